/*
 * The outer object holds the state shared by all twelve threads, isStop and failCount. Each thread
 * locks that object before reading or changing them, so at most one message is posted per round.
 * Thread number n uses entry n - 1 of its own copies of the two address tables. Neither field is
 * ever reset, so a second pingServer call on the same instance posts nothing once the first round
 * has reported.
 */
package AsyncTask;

import android.os.Handler;
import android.os.Message;

import com.valvador.acitivity.service.NetConnectService;
import com.widget.util.SystemConstant;

/**
 * Races twelve threads against the server endpoints. Only the first thread to get a response posts
 * a message, or the last thread to fail if every endpoint fails. Its what field is 1 to 12, and
 * obj is the matching base address.
 */
public class PingServerTask {
	public Handler pingHandler;
	/**
	 * Public, and set to true by whichever thread reports; the success and failure paths both
	 * check it under the lock.
	 */
	public boolean isStop;
	/**
	 * Counts failures only while isStop is false, since the && short-circuits. For example, 11
	 * failures then one success posts the success, while 12 failures post from the twelfth.
	 */
	private int failCount;

	public PingServerTask(Handler pingHandler) {
		this.pingHandler = pingHandler;
		isStop = false;
	}

	/**
	 * Each call builds and starts twelve fresh threads and returns at once; the result arrives
	 * later on pingHandler.
	 */
	public void pingServer() {
		GetServerVersionPingThread getServerVersionThread1 = new GetServerVersionPingThread(
				pingHandler, 1);
		GetServerVersionPingThread getServerVersionThread2 = new GetServerVersionPingThread(
				pingHandler, 2);
		GetServerVersionPingThread getServerVersionThread3 = new GetServerVersionPingThread(
				pingHandler, 3);
		GetServerVersionPingThread getServerVersionThread4 = new GetServerVersionPingThread(
				pingHandler, 4);
		GetServerVersionPingThread getServerVersionThread5 = new GetServerVersionPingThread(
				pingHandler, 5);
		GetServerVersionPingThread getServerVersionThread6 = new GetServerVersionPingThread(
				pingHandler, 6);
		GetServerVersionPingThread getServerVersionThread7 = new GetServerVersionPingThread(
				pingHandler, 7);
		GetServerVersionPingThread getServerVersionThread8 = new GetServerVersionPingThread(
				pingHandler, 8);
		GetServerVersionPingThread getServerVersionThread9 = new GetServerVersionPingThread(
				pingHandler, 9);
		GetServerVersionPingThread getServerVersionThread10 = new GetServerVersionPingThread(
				pingHandler, 10);
		GetServerVersionPingThread getServerVersionThread11 = new GetServerVersionPingThread(
				pingHandler, 11);
		GetServerVersionPingThread getServerVersionThread12 = new GetServerVersionPingThread(
				pingHandler, 12);
		getServerVersionThread1.start();
		getServerVersionThread2.start();
		getServerVersionThread3.start();
		getServerVersionThread4.start();
		getServerVersionThread5.start();
		getServerVersionThread6.start();
		getServerVersionThread7.start();
		getServerVersionThread8.start();
		getServerVersionThread9.start();
		getServerVersionThread10.start();
		getServerVersionThread11.start();
		getServerVersionThread12.start();
	}

	class GetServerVersionPingThread extends Thread {
		Handler uiHandler;
		int number;
		/**
		 * Entries 0 to 5 share one host and entries 6 to 11 another, each over the same six ports;
		 * loginPathString holds the base address of the same entry without the request path.
		 */
		String[] pathString = new String[12];
		public String[] loginPathString = new String[12];

		/**
		 * number must be 1 to 12, since it picks entry number - 1 of both tables.
		 */
		public GetServerVersionPingThread(Handler uiHandler, int number) {
			this.uiHandler = uiHandler;
			this.number = number;
			pathString[0] = "http://203.0.113.10:8790/admin/getAPKVersion.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
			pathString[1] = "http://203.0.113.10:8791/admin/getAPKVersion.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
			pathString[2] = "http://203.0.113.10:8792/admin/getAPKVersion.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
			pathString[3] = "http://203.0.113.10:8793/admin/getAPKVersion.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
			pathString[4] = "http://203.0.113.10:8794/admin/getAPKVersion.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
			pathString[5] = "http://203.0.113.10:8795/admin/getAPKVersion.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
			pathString[6] = "http://203.0.113.20:8790/admin/getAPKVersion.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
			pathString[7] = "http://203.0.113.20:8791/admin/getAPKVersion.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
			pathString[8] = "http://203.0.113.20:8792/admin/getAPKVersion.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
			pathString[9] = "http://203.0.113.20:8793/admin/getAPKVersion.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
			pathString[10] = "http://203.0.113.20:8794/admin/getAPKVersion.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
			pathString[11] = "http://203.0.113.20:8795/admin/getAPKVersion.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
			loginPathString[0] = "http://203.0.113.10:8790";
			loginPathString[1] = "http://203.0.113.10:8791";
			loginPathString[2] = "http://203.0.113.10:8792";
			loginPathString[3] = "http://203.0.113.10:8793";
			loginPathString[4] = "http://203.0.113.10:8794";
			loginPathString[5] = "http://203.0.113.10:8795";
			loginPathString[6] = "http://203.0.113.20:8790";
			loginPathString[7] = "http://203.0.113.20:8791";
			loginPathString[8] = "http://203.0.113.20:8792";
			loginPathString[9] = "http://203.0.113.20:8793";
			loginPathString[10] = "http://203.0.113.20:8794";
			loginPathString[11] = "http://203.0.113.20:8795";
		}

		@Override
		public void run() {
			long time1 = System.currentTimeMillis();
			try {
				NetConnectService softService = new NetConnectService();
				softService.setTimeout(10 * 1000);
				// The shared static is set only by the thread that reports its server.
				softService.connect(pathString[number - 1]);
				try {
					softService.parse();
					long time2 = System.currentTimeMillis();
					long time = time2 - time1;
					// only the first thread to finish reports its server
					synchronized (PingServerTask.this) {
						if (isStop == false) {
							isStop = true;
							SystemConstant.checkApkVersion = pathString[number - 1];
							Message sendmsg = Message.obtain();
							sendmsg.what = number;

							sendmsg.obj = loginPathString[number - 1];
							// Sent while still holding the lock; sendMessage only queues the
							// message, so the handler runs later on its own thread.
							uiHandler.sendMessage(sendmsg);
						}
					}

				} catch (Exception e) {
					synchronized (PingServerTask.this) {
						// When all twelve fail, the twelfth failure posts its own number and base
						// address, the same shape as a success, so the handler cannot tell the two
						// apart from the message.
						if (isStop == false && ++failCount == 12) {
							isStop = true;
							SystemConstant.checkApkVersion = pathString[number - 1];
							Message sendmsg = Message.obtain();
							sendmsg.what = number;

							sendmsg.obj = loginPathString[number - 1];
							uiHandler.sendMessage(sendmsg);
						}
					}
				}

			} catch (Exception e) {
				synchronized (PingServerTask.this) {
					if (isStop == false && ++failCount == 12) {
						isStop = true;
						SystemConstant.checkApkVersion = pathString[number - 1];
						Message sendmsg = Message.obtain();
						sendmsg.what = number;
						sendmsg.obj = loginPathString[number - 1];
						uiHandler.sendMessage(sendmsg);
					}
				}
			}
		}
	}
}
