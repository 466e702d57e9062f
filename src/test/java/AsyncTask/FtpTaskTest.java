/*
 * Runs FtpTask and ContinueFTP against an embedded Apache FtpServer on the loopback address. It
 * has one user whose name and password come from ServerConfig and whose home is a temporary
 * folder. Each test gets a fresh server on a free port, written into ServerConfig.ftpPort, and the
 * same 300 KB of seeded random data. The upload helper executes the task and pumps the main looper
 * until the finish callback fires. The second test drives ContinueFTP directly to check resume in
 * both directions.
 */
package AsyncTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ftp.ContinueFTP;
import ftp.DownloadStatus;
import ftp.ServerConfig;
import ftp.UploadStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Picture/video upload as TouchDrawDemoActivity and VideoList run it (FtpTask + ContinueFTP to
 * ServerConfig's server), against a real FTP server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FtpServer ftpServer;
	private File home;
	/**
	 * 300 KB makes progress get reported many times, and Random(1) gives the same bytes on every
	 * run.
	 */
	private byte[] data = new byte[300 * 1024];

	@Before
	public void startFtpServer() throws Exception {
		new Random(1).nextBytes(data);
		home = tmp.newFolder("ftp");
		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(ServerConfig.ftpUserName);
		user.setPassword(ServerConfig.ftpUserPassword);
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		userManager.save(user);
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system choose a free port, which is read back from the listener after
		// start.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		factory.setUserManager(userManager);
		ftpServer = factory.createServer();
		ftpServer.start();
		ServerConfig.setServerIp("127.0.0.1");
		ServerConfig.ftpPort = ((DefaultFtpServer) ftpServer).getListener("default").getPort();
	}

	@After
	public void stopFtpServer() {
		ftpServer.stop();
		// ServerConfig's fields are static, so the port is put back to 21 after each test.
		ServerConfig.ftpPort = 21;
	}

	private Object upload(String password, String serverPath, File local, Handler progress) throws Exception {
		final List<Object> finished = new ArrayList<Object>();
		FtpTask task = new FtpTask();
		task.setServerInf(ServerConfig.ftpServer, ServerConfig.ftpPort, ServerConfig.ftpUserName, password);
		task.setLoadFile(new FtpTask.NetObserve() {
			public void finishTask(Object object) {
				// A null result is stored as the string "null", so the list becomes non-empty and
				// the wait loop can end.
				finished.add(object == null ? "null" : object);
			}
		}, new ContinueFTP(null, progress), true, serverPath, local.getAbsolutePath());
		task.execute("entity");
		// Up to 400 rounds of 25 ms, about ten seconds; idling the main looper delivers the task's
		// result and the progress messages posted to it.
		for (int i = 0; i < 400 && finished.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Throws IndexOutOfBoundsException if the task did not finish in time.
		return finished.get(0);
	}

	@Test
	public void uploadCreatesDirectoriesAndReportsProgress() throws Exception {
		File local = tmp.newFile("photo.jpg");
		Files.write(local.toPath(), data);
		final List<Object> progress = new ArrayList<Object>();
		Handler progresshandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				progress.add(msg.obj);
			}
		};

		assertEquals("entity", upload(ServerConfig.ftpUserPassword, "/android/wtgl_zgb/abc123photo.jpg", local,
				progresshandler));

		assertArrayEquals(data, Files.readAllBytes(new File(home, "android/wtgl_zgb/abc123photo.jpg").toPath()));
		// Progress messages may still be queued, and idling delivers them before the last one is
		// checked against 100.
		shadowOf(Looper.getMainLooper()).idle();
		// The value is a Long because sendProgress puts a boxed long into Message.obj.
		assertEquals(100L, progress.get(progress.size() - 1));
		// a wrong login ends the task with null, which the screens take as a failed upload
		assertEquals("null", upload("wrong", "/android/wtgl_zgb/other.jpg", local, null));
	}

	@Test
	public void uploadAndDownloadResumeFromBreak() throws Exception {
		File local = tmp.newFile("video.mp4");
		Files.write(local.toPath(), data);
		new File(home, "android").mkdirs();
		// Seeds the server with the first 1000 bytes, so the upload must append the rest.
		Files.write(new File(home, "android/video.mp4").toPath(), Arrays.copyOf(data, 1000));
		ContinueFTP ftp = new ContinueFTP(null, null);
		ftp.connect(ServerConfig.ftpServer, ServerConfig.ftpPort, ServerConfig.ftpUserName, ServerConfig.ftpUserPassword);

		assertEquals(UploadStatus.Upload_From_Break_Success, ftp.upload(local.getAbsolutePath(), "/android/video.mp4"));
		assertArrayEquals(data, Files.readAllBytes(new File(home, "android/video.mp4").toPath()));
		// A second upload finds equal sizes and transfers nothing.
		assertEquals(UploadStatus.File_Exits, ftp.upload(local.getAbsolutePath(), "/android/video.mp4"));

		File partial = new File(tmp.getRoot(), "down.mp4");
		// A 5000-byte local prefix makes download resume at offset 5000.
		Files.write(partial.toPath(), Arrays.copyOf(data, 5000));
		assertEquals(DownloadStatus.Download_From_Break_Success, ftp.download("/android/video.mp4", partial.getAbsolutePath()));
		assertArrayEquals(data, Files.readAllBytes(partial.toPath()));
		assertEquals(DownloadStatus.Remote_File_Noexist, ftp.download("/android/none.mp4", partial.getAbsolutePath() + "2"));
		// The client stays connected across every call on the same ContinueFTP.
		assertTrue(ftp.getFtpClient().isConnected());
	}
}
