/*
 * Turns a finished DownloadTask result into a Message with what 19 and the result as obj (null on
 * failure), and sends it to the given handler.
 */
package AsyncTask;

import android.os.Handler;
import android.os.Message;

public class DownloadTaskNetObserve implements DownloadTask.NetObserve {
	public Handler uihandler;

	public DownloadTaskNetObserve(Handler uihandler) {
		this.uihandler = uihandler;
	}

	public void finishTask(Object object) {
		Message sendmsg = Message.obtain();
		sendmsg.what = 19;
		sendmsg.obj = object;
		uihandler.sendMessage(sendmsg);
	}
}
