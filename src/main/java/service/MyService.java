/*
 * A single worker thread loops until onDestroy clears flagThread. It publishes connection state
 * through SystemConstant.isAlive, which other code reads. Reconnects and heartbeats share that
 * loop, and the connection callbacks swap mConnection for a fresh instance after a close or a
 * failed connect, so the next pass sees it as disconnected and reconnects.
 */
package service;

import java.util.ArrayList;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorvarel.element.TrainInfor;
import com.dorvarel.protocol.PongPong;
import com.dorvarel.util.ReportUtil;
import com.google.gson.Gson;
import com.widget.util.SystemConstant;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

/**
 * 培训班点名推送：与推送服务保持 WebSocket 连接（未连上每 7 秒重连，连上后每 15 秒发心跳），
 * 每收到一条推送就广播 "location.reportsucc"，附带本条（trainInfor）和已收到的全部（trainInforList）
 */
public class MyService extends Service {

	/**
	 * Replaced by a fresh instance after a close or a failed connect, so the worker's isConnected
	 * check starts over from an unconnected object.
	 */
	private WebSocketConnection mConnection = new WebSocketConnection();
	/**
	 * Grows for the service's lifetime, and each broadcast serializes all of it.
	 */
	private ArrayList<TrainInfor> trainInforList = new ArrayList<TrainInfor>();
	/**
	 * Volatile so the worker thread sees the false written by onDestroy.
	 */
	private volatile boolean flagThread = true;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new Thread() {
			public void run() {
				try {
					while (flagThread) {
						if (!mConnection.isConnected()) {
							SystemConstant.isAlive = false;
							connect();
							sleep(1000 * 7);
						} else {
							// 发送心跳包
							SystemConstant.isAlive = true;
							PongPong pp = new PongPong();
							pp.setBody("-1");
							mConnection.sendTextMessage(new Gson().toJson(pp));
							sleep(1000 * 15);
						}
					}
				} catch (InterruptedException e) {
					// An interrupt ends the loop for good; nothing restarts the thread.
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void connect() {
		// With no id card nothing is attempted, and the loop tries again 7 s later.
		if (SystemConstant.person.EM_IDCARD == null || "".equals(SystemConstant.person.EM_IDCARD.trim())) {
			return;
		}
		// The id card is the last path segment, and the whole address is passed through
		// ReportUtil.cjkEncode.
		String wsuri = ReportUtil.cjkEncode("ws://203.0.113.10:8115/websocket/zhctTrainWebsocket/"
				+ SystemConstant.person.EM_IDCARD);
		try {
			mConnection.connect(wsuri, new WebSocketConnectionHandler() {
				@Override
				public void onTextMessage(String payload) {
					// Any text containing the quoted word PongPong counts as a heartbeat reply and
					// is neither stored nor broadcast.
					if (payload.contains("\"PongPong\"")) {
						return;// 心跳回应
					}
					try {
						TrainInfor trainInfor = new Gson().fromJson(payload, TrainInfor.class);
						// Added only after the parse succeeds, so a malformed payload leaves the
						// list unchanged.
						trainInforList.add(trainInfor);
						Intent intent = new Intent("location.reportsucc");
						// Limits the broadcast to receivers in this app's package.
						intent.setPackage(getPackageName());
						// The raw payload is forwarded as received, not re-serialized from the
						// parsed object.
						intent.putExtra("trainInfor", payload);
						intent.putExtra("trainInforList", new Gson().toJson(trainInforList));
						sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onClose(int code, String reason) {
					mConnection = new WebSocketConnection();
				}
			});
		} catch (WebSocketException e) {
			mConnection = new WebSocketConnection();
		}
	}

	@Override
	public void onDestroy() {
		// The worker notices only after its current sleep, which can last up to 15 s.
		flagThread = false;
		mConnection.disconnect();
		super.onDestroy();
	}
}
