/*
 * Replaces the background step of DownloadTask so the request goes through PartyNetConnectService:
 * it sets the form pairs, connects to url, parses and returns the response string.
 */
package AsyncTask;

import com.valvador.acitivity.service.PartyNetConnectService;

/**
 * 同DownloadTask，请求发往党建服务器(PartyNetConnectService)
 */
public class PartyDownloadTask extends DownloadTask {

	@Override
	protected Object doInBackground(Object... uerData) {
		Object object = null;
		try {
			PartyNetConnectService netConnectService=new PartyNetConnectService();
			netConnectService.setNameValuePairList(nameValuePairList);
			netConnectService.connect(url);
			netConnectService.parse();
			object=netConnectService.getString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
