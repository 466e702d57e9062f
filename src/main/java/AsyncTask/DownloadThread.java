/*
 * Starts a DownloadTask with the given observer only when a person name is set. Otherwise it sends
 * uihandler a what -2 message carrying a text notice.
 */
package AsyncTask;

import android.os.Handler;
import android.os.Message;

import com.widget.util.SystemConstant;

import java.util.List;

import org.apache.http.NameValuePair;

public class DownloadThread extends Thread {
	public Handler uihandler;
	public DownloadTask.NetObserve netObserve;
	public List<NameValuePair> nameValuePairList;
	public String url;

	public DownloadThread(Handler uihandler,
			List<NameValuePair> nameValuePairList, String url,
			DownloadTask.NetObserve netObserve) {
		this.uihandler = uihandler;
		this.nameValuePairList = nameValuePairList;
		this.url = url;
		this.netObserve = netObserve;
	}

	@Override
	public void run() {
		super.run();
		try {
			// If SystemConstant.person is null this throws, and the catch below sends a different
			// what -2 notice, so the handler tells the two cases apart only by the obj text.
			String personName = SystemConstant.person.getPersonName();
			if (personName != null) {
				DownloadTask downloadTask = new DownloadTask();
				downloadTask.setParameters(netObserve, nameValuePairList, url);
				downloadTask.execute();
			} else {
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "登录超时,请重新登录";
				uihandler.sendMessage(sendmsg);
			}

		} catch (Exception e) {
			Message sendmsg = Message.obtain();
			sendmsg.what = -2;
			sendmsg.obj = "服务器连接失败,请检查网络";
			uihandler.sendMessage(sendmsg);
		}
	}
}
