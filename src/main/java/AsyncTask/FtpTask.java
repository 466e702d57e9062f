/*
 * Uploads or downloads one file over a ContinueFTP client in the background, connecting first only
 * when the client is not already connected, then passes a result to a NetObserve. setServerInf and
 * setLoadFile must both be called before execute.
 */
package AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import ftp.ContinueFTP;

import java.io.IOException;

public class FtpTask extends AsyncTask<Object, Integer, Object> {
	public static interface NetObserve {
		public void finishTask(Object object);
	}

	private NetObserve mObserve;
	private Context context;
	private ContinueFTP mFtp;
	private String mIp;
	private String mUser;
	private String mpwd;
	private int mPort;
	private String mServerPath;
	private String mLocalPath;
	private Boolean isUpload;

	public void setServerInf(String mIp, int port, String mUser, String mpwd) {
		this.mIp = mIp;
		this.mUser = mUser;
		this.mpwd = mpwd;
		this.mPort = port;
	}

	public void setLoadFile(NetObserve observer, ContinueFTP vftp,
			Boolean isUpload, String serverPath, String localPath) {
		this.mFtp = vftp;
		this.mServerPath = serverPath;
		this.mLocalPath = localPath;
		this.mObserve = observer;
		this.isUpload = isUpload;

	}

	@Override
	protected Object doInBackground(Object... uerData) {
		try {
			assert (mFtp != null);
			if (!mFtp.getFtpClient().isConnected()) {
				mFtp.connect(mIp, mPort, mUser, mpwd);
			}
			// 上传文件
			if (isUpload == true) {
				mFtp.upload(mLocalPath, mServerPath);
			} else {
				mFtp.download(mServerPath, mLocalPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// On success the first execute argument becomes the result, so execute needs at least one
		// argument. An IOException yields null instead, while other exceptions are not caught
		// here.
		return uerData[0];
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
