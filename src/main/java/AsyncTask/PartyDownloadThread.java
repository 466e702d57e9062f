/*
 * Checks the login session on the worker thread and, if a person name is stored, starts a
 * PartyDownloadTask with this thread's observer, form pairs and URL. Otherwise, or on any
 * exception, it sends the UI handler a what = -2 message whose obj is an error text.
 */
package AsyncTask;

import android.os.Handler;
import android.os.Message;

import com.widget.util.SystemConstant;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 同DownloadThread，请求由PartyDownloadTask发往党建服务器
 */
public class PartyDownloadThread extends DownloadThread {

	public PartyDownloadThread(Handler uihandler,
			List<NameValuePair> nameValuePairList, String url,
			PartyDownloadTask.NetObserve netObserve) {
		super(uihandler, nameValuePairList, url, netObserve);
	}

	@Override
	public void run() {
		try {
			String personName = SystemConstant.person.getPersonName();
			if (personName != null) {
				PartyDownloadTask downloadTask = new PartyDownloadTask();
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
