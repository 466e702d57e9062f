/*
 * Uploads and downloads files over FTP with resume. upload compares the remote file's size with
 * the local one and appends the missing tail. download restarts the transfer at the local file's
 * length and appends to that file. Both stream through copy in 1 KB chunks, and copy posts the
 * percentage to the constructor's Handler each time it changes. connect must succeed first; it
 * records the login directory, which createDirectory uses as the base for relative paths, and the
 * client stays connected between calls.
 */
package ftp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * 支持断点续传的FTP上传下载，进度(百分比)以Message.obj发给构造时传入的Handler
 */
public class ContinueFTP {
	private FTPClient ftpClient = new FTPClient();
	private Context context;
	private Handler progressHandler;
	private String home = "/";

	public ContinueFTP(Context context, Handler progressHandler) {
		this.context = context;
		this.progressHandler = progressHandler;
		ftpClient.setControlEncoding("UTF-8");
	}

	public FTPClient getFtpClient() {
		return ftpClient;
	}

	/**
	 * 连接并登录FTP服务器，登录失败时断开并抛出IOException
	 */
	public void connect(String hostname, int port, String username, String password) throws IOException {
		ftpClient.connect(hostname, port);
		// Both the connect reply and the login must succeed; otherwise the socket is closed before
		// throwing, so a failed login leaves no open connection.
		if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())
				&& ftpClient.login(username, password)) {
			home = ftpClient.printWorkingDirectory();
			return;
		}
		ftpClient.disconnect();
		throw new IOException("FTP登录失败: " + hostname + ":" + port);
	}

	/**
	 * 上传文件，远程已有部分文件时从断点续传
	 * @param local 本地文件路径
	 * @param remote 远程文件路径，目录不存在时先创建
	 */
	public UploadStatus upload(String local, String remote) throws IOException {
		ftpClient.enterLocalPassiveMode();
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		String remoteFileName = remote;
		if (remote.contains("/")) {
			// From here on only the bare name is used, because createDirectory leaves the client
			// inside the target directory; "/android/video.mp4" gives "video.mp4".
			remoteFileName = remote.substring(remote.lastIndexOf("/") + 1);
			if (createDirectory(remote) == UploadStatus.Create_Directory_Fail) {
				return UploadStatus.Create_Directory_Fail;
			}
		}
		File localFile = new File(local);
		// Exactly one match means a remote copy exists. Its size then decides: equal means already
		// uploaded, larger is an error, and smaller means append from that offset.
		FTPFile[] files = ftpClient.listFiles(remoteFileName);
		if (files.length == 1) {
			long remoteSize = files[0].getSize();
			if (remoteSize == localFile.length()) {
				return UploadStatus.File_Exits;
			} else if (remoteSize > localFile.length()) {
				return UploadStatus.Remote_Bigger_Local;
			}
			// 断点续传，失败则删除远程文件后重新上传
			UploadStatus result = uploadFile(remoteFileName, localFile, remoteSize);
			if (result == UploadStatus.Upload_From_Break_Failed) {
				if (!ftpClient.deleteFile(remoteFileName)) {
					return UploadStatus.Delete_Remote_Faild;
				}
				result = uploadFile(remoteFileName, localFile, 0);
			}
			return result;
		}
		return uploadFile(remoteFileName, localFile, 0);
	}

	/**
	 * 下载文件，本地已有部分文件时从断点续传
	 * @param remote 远程文件路径
	 * @param local 本地文件路径
	 */
	public DownloadStatus download(String remote, String local) throws IOException {
		ftpClient.enterLocalPassiveMode();
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		FTPFile[] files = ftpClient.listFiles(remote);
		if (files.length != 1) {
			return DownloadStatus.Remote_File_Noexist;
		}
		long remoteSize = files[0].getSize();
		File localFile = new File(local);
		long localSize = localFile.exists() ? localFile.length() : 0;
		// A local file at least as long as the remote one counts as finished, so nothing is
		// fetched.
		if (localFile.exists() && localSize >= remoteSize) {
			return DownloadStatus.Local_Bigger_Remote;
		}
		if (localFile.getParentFile() != null) {
			localFile.getParentFile().mkdirs();
		}
		// Appends when part of the file exists, while setRestartOffset asks the server to start
		// sending at that byte, so the two parts line up.
		OutputStream out = new FileOutputStream(localFile, localSize > 0);
		ftpClient.setRestartOffset(localSize);
		InputStream in = ftpClient.retrieveFileStream(remote);
		if (in == null) {
			out.close();
			return localSize > 0 ? DownloadStatus.Download_From_Break_Failed : DownloadStatus.Download_New_Failed;
		}
		copy(in, out, localSize, remoteSize);
		// completePendingCommand reads the server's final transfer reply; it has to come after the
		// data stream is closed, which copy does in its finally block.
		boolean done = ftpClient.completePendingCommand();
		if (localSize > 0) {
			return done ? DownloadStatus.Download_From_Break_Success : DownloadStatus.Download_From_Break_Failed;
		}
		return done ? DownloadStatus.Download_New_Success : DownloadStatus.Download_New_Failed;
	}

	/**
	 * 在服务器上逐级创建remote所在的目录并进入该目录
	 */
	private UploadStatus createDirectory(String remote) throws IOException {
		String directory = remote.substring(0, remote.lastIndexOf("/") + 1);
		// An absolute path starts from the root and a relative one from the login directory; empty
		// segments from a leading or doubled slash are skipped below.
		ftpClient.changeWorkingDirectory(directory.startsWith("/") ? "/" : home);
		for (String subDirectory : directory.split("/")) {
			if (subDirectory.length() == 0) {
				continue;
			}
			if (!ftpClient.changeWorkingDirectory(subDirectory)) {
				if (!ftpClient.makeDirectory(subDirectory) || !ftpClient.changeWorkingDirectory(subDirectory)) {
					return UploadStatus.Create_Directory_Fail;
				}
			}
		}
		return UploadStatus.Create_Directory_Success;
	}

	private UploadStatus uploadFile(String remoteFileName, File localFile, long remoteSize) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(localFile, "r");
		OutputStream out = remoteSize > 0 ? ftpClient.appendFileStream(remoteFileName)
				: ftpClient.storeFileStream(remoteFileName);
		if (out == null) {
			raf.close();
			return remoteSize > 0 ? UploadStatus.Upload_From_Break_Failed : UploadStatus.Upload_New_File_Failed;
		}
		// Skips the bytes the server already holds; the FileInputStream below shares this file
		// descriptor and therefore this position.
		raf.seek(remoteSize);
		copy(new FileInputStream(raf.getFD()), out, remoteSize, localFile.length());
		raf.close();
		boolean done = ftpClient.completePendingCommand();
		if (remoteSize > 0) {
			return done ? UploadStatus.Upload_From_Break_Success : UploadStatus.Upload_From_Break_Failed;
		}
		return done ? UploadStatus.Upload_New_File_Success : UploadStatus.Upload_New_File_Failed;
	}

	// 复制数据并按百分比报告进度
	private void copy(InputStream in, OutputStream out, long done, long total) throws IOException {
		byte[] bytes = new byte[1024];
		// One percent of the total. For 307200 bytes, step is 3072, so 6144 bytes done gives 2. A
		// file under 100 bytes gives step 0, and then only 100 is reported, after copying.
		long step = total / 100;
		long process = step > 0 ? done / step : 0;
		int c;
		try {
			while ((c = in.read(bytes)) != -1) {
				out.write(bytes, 0, c);
				done += c;
				if (step > 0 && done / step != process) {
					process = done / step;
					sendProgress(process);
				}
			}
		} finally {
			out.flush();
			out.close();
			in.close();
		}
		if (step == 0) {
			sendProgress(100);
		}
	}

	private void sendProgress(long process) {
		if (progressHandler != null) {
			Message message = Message.obtain();
			message.what = 1;
			message.obj = process;
			progressHandler.sendMessage(message);
		}
	}
}
