/*
 * Streams one URL in 8 KB chunks into a fixed folder on external storage. For formats outside the
 * listed video types, an internal handler shows a progress dialog. On finish the thread removes
 * itself from the shared list and posts to uiHandler what 5 with the path for PDF, 6 for PPT, or 7
 * with a notice otherwise. On error it deletes the partial file, removes itself and posts what -1;
 * after setStop no finish message is sent.
 */
package AsyncTask;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.widget.ui.MyProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class GetFileFromServerThread extends Thread {
	private MyProgress mProgress;
	public Handler uiHandler;
	public GetFileFromServerThread completeThread = null;
	/**
	 * Shared list of active downloads; this thread removes itself on completion or failure, but
	 * stays listed when stopped.
	 */
	public ArrayList<GetFileFromServerThread> DownloadFileList = null;
	private static final int START_DOWNLOAD = 1;
	private static final int DOWN_UPDATE = 2;
	private Dialog dialog;
	public String fileName = null;
	public String formatString = null;
	public Context ctxContext= null;
	public File file = null;
	public boolean isStop = false;
	/**
	 * Percent done, 0 to 100. The handler reads the latest value when a DOWN_UPDATE arrives, not
	 * the value at send time.
	 */
	private int downlod_progress;
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "InformationSystem/download");
	public String urlString;
	/**
	 * -1 means unknown size, which is also what getContentLength returns without a length; it
	 * disables the dialog and updates.
	 */
	int contentLength = -1;

	@SuppressLint("HandlerLeak")
	private Handler mRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_DOWNLOAD:
				startProgress();
				break;
			case DOWN_UPDATE:
				if (mProgress != null)
					mProgress.setProgress(downlod_progress);
				// Reaching 100 closes the dialog at once instead of waiting for the post after the
				// loop.
				if (downlod_progress == 100) {
					endProgress();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public GetFileFromServerThread(Context ct, String urlString,
			String fileName, String formatString, Handler uiHandler,
			GetFileFromServerThread completeThread,
			ArrayList<GetFileFromServerThread> DownloadFileList) {
		this.ctxContext = ct;
		this.urlString = urlString;
		this.fileName = fileName;
		this.formatString = formatString;
		this.uiHandler = uiHandler;
		this.file = new File(directory, fileName);
		this.isStop = false;
		this.completeThread = completeThread;
		this.DownloadFileList = DownloadFileList;

	}

	public File getFile() {
		return file;
	}

	public void setStop(boolean isstop) {
		isStop = isstop;
	}

	public void run() {
		URL url;
		try {
			url = new URL(urlString);
			URLConnection con = url.openConnection();
			try {
				if (!ExistSDCard() && directory.exists()) {
					deleteDirectory(directory);
				}
				contentLength = con.getContentLength();
				// When free space is below the content length the whole download folder is wiped,
				// earlier files included; with contentLength -1 this test is never true.
				if (getSDFreeSize() < contentLength && directory.exists()) {
					deleteDirectory(directory);
				}
				if (!directory.exists()) {
					directory.mkdirs();
				}
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (!formatString.toUpperCase().endsWith("FLV")
						&& !formatString.toUpperCase().endsWith("MP4")
						&& !formatString.toUpperCase().endsWith("3GP")
						&& !formatString.toUpperCase().endsWith("AVI")
						&& !formatString.toUpperCase().endsWith("RM")
						&& !formatString.toUpperCase().endsWith("WMV")
						&& !formatString.toUpperCase().endsWith("MKV")
						&& !formatString.toUpperCase().endsWith("RMVB")
						&& !formatString.toUpperCase().endsWith("MPEG")) {
					mRefreshHandler.sendEmptyMessage(START_DOWNLOAD);
				}
				InputStream is = con.getInputStream();
				byte[] bs = new byte[8 * 1024];
				OutputStream os = new FileOutputStream(file);
				int len;
				int count = 0;
				// The stop flag is checked after each read, so a chunk read after setStop is
				// dropped rather than written, and the partial file is kept.
				while ((len = is.read(bs)) != -1 && !isStop) {
					os.write(bs, 0, len);
					count += len;
					if (contentLength != -1) {
						// Dividing in float keeps the fraction: 4096 of 8192 bytes gives 0.5 * 100
						// = 50, where int division would give 0.
						downlod_progress = (int) ((float) count
								/ contentLength * 100);
						mRefreshHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				}
				os.close();
				is.close();
				// Through mRefreshHandler, so that it runs after START_DOWNLOAD has shown the dialog.
				mRefreshHandler.post(new Runnable() {
					public void run() {
						endProgress();
					}
				});
				if (formatString.toUpperCase().endsWith("PDF")) {
					if (!isStop) {
						completeThread = this;
						DownloadFileList.remove(this);
						Message sendmsg = Message.obtain();
						sendmsg.what = 5;
						sendmsg.obj = file.getAbsolutePath();
						uiHandler.sendMessage(sendmsg);
					}
				} else if (formatString.toUpperCase().endsWith("PPT")) {
					if (!isStop) {
						completeThread = this;
						DownloadFileList.remove(this);
						Message sendmsg = Message.obtain();
						sendmsg.what = 6;
						sendmsg.obj = file.getAbsolutePath();
						uiHandler.sendMessage(sendmsg);
					}
				} else {

					if (!isStop) {
						completeThread = this;
						DownloadFileList.remove(this);
						Message sendmsg = Message.obtain();
						sendmsg.what = 7;
						sendmsg.obj = "文件下载完成并保存于" + file.getAbsolutePath();
						uiHandler.sendMessage(sendmsg);
					}
				}
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (file.exists()) {
				file.delete();
			}
			DownloadFileList.remove(this);
			Message sendmsg = Message.obtain();
			sendmsg.what = -1;
			sendmsg.obj = "未找到相关文件";
			uiHandler.sendMessage(sendmsg);
		}
	}

	/**
	 * Shows a non-cancelable dialog only when the size is known, replacing any open one. Its text
	 * view closes the dialog and drops mProgress, so the download keeps running without the bar.
	 */
	@SuppressLint("InflateParams")
	public void startProgress() {
		if (contentLength != -1) {
			if (dialog != null) {
				dialog.cancel();
			}
			View v = LayoutInflater.from(ctxContext).inflate(
					R.layout.progress_download, null);
			mProgress = (MyProgress) v.findViewById(R.id.progress);
			TextView progress_button = (TextView) v
					.findViewById(R.id.progress_textview);

			dialog = new AlertDialog.Builder(ctxContext).setCancelable(false)
					.setTitle("加载进度").setView(v).create();
			progress_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (dialog != null) {
						dialog.cancel();
					}
					dialog = null;
					if (mProgress != null) {
						mProgress = null;
					}
				}
			});
			dialog.show();
		}
	}

	public void endProgress() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		if (mProgress != null) {
			mProgress = null;
		}
	}

	private boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * Deletes children before their folder because File.delete removes only empty directories;
	 * returns true whatever the deletes report.
	 */
	private static boolean deleteDirectory(File file) {
		if (file.isFile()) {
			file.delete();
			return true;
		} else {
			String[] childFilePaths = file.list();
			for (String childFilePath : childFilePaths) {
				File childFile = new File(file.getAbsolutePath() + "/"
						+ childFilePath);
				deleteDirectory(childFile);
			}
			file.delete();
			return true;
		}
	}

	/**
	 * Free bytes usable by apps, computed as available blocks times block size: 1000 blocks of
	 * 4096 bytes give 4096000.
	 */
	public long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSizeLong();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocksLong();
		// 返回SD卡空闲大小
		return freeBlocks * blockSize; // 单位Byte
	}
}
