/*
 * Runs one request through NetConnectService off the UI thread and hands the result string to a
 * NetObserve. Callers call setParameters first, then execute; the observer receives null when any
 * step throws.
 */
package AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.valvador.acitivity.service.NetConnectService;

import java.util.List;

import org.apache.http.NameValuePair;

public class DownloadTask extends AsyncTask<Object, Integer, Object> {
	/**
	 * Callback that onPostExecute calls on the UI thread; UserData is null when the request
	 * failed.
	 */
	public static interface NetObserve {
		void finishTask(Object UserData);
	}

	private NetObserve mObserve;
	private Context context;
	String url="";
	List<NameValuePair> nameValuePairList;

	/**
	 * Must be called before execute, with a non-null observer, or onPostExecute throws.
	 */
	public void setParameters(NetObserve observer,List<NameValuePair> nameValuePairList,String url) {
		mObserve = observer;
		this.nameValuePairList=nameValuePairList;
		this.url=url;
	}

	@Override
	protected Object doInBackground(Object... uerData) {
		Object object = null;
		try {
			NetConnectService netConnectService=new NetConnectService();
			netConnectService.setNameValuePairList(nameValuePairList);
			netConnectService.connect(url);
			netConnectService.parse();
			object=netConnectService.getString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	protected void onPostExecute(Object result) {
		mObserve.finishTask(result);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onCancelled() {
	}
}
