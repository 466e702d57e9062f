/*
 * Robolectric tests that drive the app's HTTP helpers against a fresh StandInServer, started
 * before each test and stopped after it. A test registers canned bodies with reply(), keyed by
 * method code or URL path. It then runs the app code and checks both the parsed result and what
 * the server recorded through requests(). Asynchronous paths post to a Handler on the main looper,
 * so tests poll while idling that looper. The ping test also swaps the JVM-wide ProxySelector and
 * restores it in finally.
 */
package AsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valvador.acitivity.service.NetConnectService;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.widget.util.SystemConstant;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StandInServer;

/**
 * The app's two ways to the back end (HttpUrlConnectionUtils to proxyDate*.do, NetConnectService behind
 * DownloadThread to /mobile/*.do), answered by the stand-in server through the JVM proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
	/**
	 * A new server per test, so recorded requests never carry over between tests.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = new StandInServer().start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** As the zgjc/aqjd screens build a query. */
	private static JSONObject proxyDate2(String methodCode) {
		// The sql entry is a nested map (methodCode and idCard), which the server exposes parsed
		// as Request.sql. The other entries go as plain form fields. connect() finishes before the
		// result is read; the result is null when the body is not JSON.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		HashMap<String, Object> stringMap = new HashMap<String, Object>();
		stringMap.put("methodCode", methodCode);
		stringMap.put("idCard", "510100198001010011");
		paramsMap.put("code", "KYS_WS");
		paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
		paramsMap.put("sql", stringMap);
		paramsMap.put("where", "");
		paramsMap.put("order", "");
		HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
				"http://203.0.113.10:8797/file/proxyDate2.do", paramsMap);
		connectionUtils.connect();
		return connectionUtils.getJsonObjectResult();
	}

	@Test
	public void proxyDate2QuerySendsFormWithSqlAsJsonAndParsesReply() throws Exception {
		// Keyed by method code. The result field is a JSON array held as a string, so the test
		// parses it a second time.
		server.reply("getPersonResume", "{\"success\":true,\"result\":\"[{\\\"name\\\":\\\"张三\\\"}]\"}");

		JSONObject jsonObject = proxyDate2("getPersonResume");

		assertTrue(jsonObject.getBoolean("success"));
		assertEquals("张三", new org.json.JSONArray(jsonObject.getString("result")).getJSONObject(0).getString("name"));
		StandInServer.Request sent = server.requests("getPersonResume").get(0);
		assertEquals("http://203.0.113.10:8797/file/proxyDate2.do", sent.url);
		assertEquals("KYS_WS", sent.param("code"));
		assertEquals("510100198001010011", sent.sql.getString("idCard"));
		assertEquals("[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]", sent.param("login"));
	}

	@Test
	public void proxyDateResultIsNullWithoutAnswerOrJson() {
		// the callers then show "服务器忙，请稍后重试…"
		assertNull(proxyDate2("noSuchMethod"));
		server.reply("brokenReply", "<html>500</html>");
		assertNull(proxyDate2("brokenReply"));
	}

	@Test
	public void downloadThreadPostsFormAndHandsReplyToHandler() throws Exception {
		// DownloadThread refuses to send without a signed-in name, as the no-sign-in test shows.
		SystemConstant.person.personName = "张三";
		server.reply("/mobile/queryTrainList.do", "[{\"id\":\"1\"}]");
		final List<Message> messages = new ArrayList<Message>();
		// Message.obtain copies each message, because the one handed to handleMessage is recycled
		// after the call returns.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("idCard", "510100198001010011"));

		new DownloadThread(handler, nameValuePairList, SystemConstant.QueryTrainList,
				new DownloadTaskNetObserve(handler)).start();

		// Waits at most 200 x 25 ms = 5 s, idling the main looper so posted messages are
		// delivered.
		for (int i = 0; i < 200 && messages.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(19, messages.get(0).what);
		// The raw reply body arrives as the first message's obj.
		assertEquals("[{\"id\":\"1\"}]", messages.get(0).obj);
		StandInServer.Request sent = server.requests("/mobile/queryTrainList.do").get(0);
		assertEquals("POST", sent.method);
		assertEquals("510100198001010011", sent.param("idCard"));
	}

	@Test
	public void netConnectServiceReportsStatusAndNullForNonJson() throws Exception {
		NetConnectService service = new NetConnectService();
		// Parameters are set before connect(); parse() then returns the HTTP status to the caller.
		service.setEntityParams("card", "510100198001010011");
		service.connect(SystemConstant.serverPath + "/mobile/mobileLogin.do");
		// no answer: the status goes back to the caller (MainRetireActivity shows the text as -1)
		assertEquals(404, service.parse());
		assertNull(service.getJSONObject());

		server.reply("/mobile/mobileLogin.do", "登录失败");
		// A non-JSON 200 body is kept as text, while both the object and array getters return
		// null.
		assertEquals(HttpStatus.SC_OK, service.parse());
		assertEquals("登录失败", service.getStringBuilder());
		assertNull(service.getJSONObject());
		assertNull(service.getJSONArray());
		// Index 1 is the second call: the unanswered first attempt was recorded too.
		assertEquals("510100198001010011", server.requests("/mobile/mobileLogin.do").get(1).param("card"));
	}

	private static Handler handlerInto(final List<Message> messages) {
		return new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
	}

	/**
	 * Returns quietly after 5 s; the following get(0) then fails the test.
	 */
	private static void awaitMessage(List<Message> messages) throws InterruptedException {
		for (int i = 0; i < 200 && messages.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** An attachment is saved under InformationSystem/download; a PDF's path goes back as 5, a missing file as -1 */
	@Test
	public void attachmentIsSavedForOfflineViewingAndAMissingOneIsReported() throws Exception {
		// External storage must report mounted for the save to happen, and the Activity supplies
		// the Context.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		server.reply("/upload/rules.pdf", "%PDF-1.4 规章制度");
		List<Message> messages = new ArrayList<Message>();
		// The thread removes itself from this list when done, which the later isEmpty check relies
		// on.
		ArrayList<GetFileFromServerThread> downloads = new ArrayList<GetFileFromServerThread>();
		GetFileFromServerThread download = new GetFileFromServerThread(screen, SystemConstant.serverPath + "/upload/rules.pdf",
				"rules.pdf", "pdf", handlerInto(messages), null, downloads);
		downloads.add(download);
		download.start();
		awaitMessage(messages);
		File saved = new File(Environment.getExternalStorageDirectory(), "InformationSystem/download/rules.pdf");
		assertEquals(5, messages.get(0).what);
		// obj is the absolute path of the saved file.
		assertEquals(saved.getAbsolutePath(), messages.get(0).obj);
		assertEquals("%PDF-1.4 规章制度", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		assertTrue(downloads.isEmpty());

		// no such file on the server: nothing is left behind that the screens would open as downloaded
		messages.clear();
		download = new GetFileFromServerThread(screen, SystemConstant.serverPath + "/upload/gone.pdf", "gone.pdf", "pdf",
				handlerInto(messages), null, downloads);
		download.start();
		awaitMessage(messages);
		assertEquals(-1, messages.get(0).what);
		assertEquals("未找到相关文件", messages.get(0).obj);
		// A failed download must not leave a file under the name the screens would open.
		assertTrue(!new File(saved.getParentFile(), "gone.pdf").exists());
	}

	/** Nothing is sent while nobody is signed in; the screen is told the login timed out */
	@Test
	public void downloadThreadSendsNothingWhenNobodyIsSignedIn() throws Exception {
		// Saved and restored in finally so later tests still see a signed-in user.
		String signedIn = SystemConstant.person.personName;
		SystemConstant.person.personName = null;
		List<Message> messages = new ArrayList<Message>();
		Handler handler = handlerInto(messages);
		try {
			new DownloadThread(handler, new ArrayList<NameValuePair>(), SystemConstant.QueryTrainList,
					new DownloadTaskNetObserve(handler)).start();
			awaitMessage(messages);
		} finally {
			SystemConstant.person.personName = signedIn;
		}
		assertEquals(-2, messages.get(0).what);
		assertEquals("登录超时,请重新登录", messages.get(0).obj);
		// The server recorded no request of any kind.
		assertTrue(server.requests().isEmpty());
	}

	/** the ping races twelve servers: one refusing the connection does not beat the one that answers */
	@Test
	public void pingReportsTheServerThatAnswers() throws Exception {
		// Binds a free port and closes it, so connections through that proxy are refused.
		ServerSocket closed = new ServerSocket(0);
		final Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed.getLocalPort()));
		closed.close();
		final Proxy live = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()));
		ProxySelector system = ProxySelector.getDefault();
		// Only the one authority reaches the live server; every other ping goes through the
		// refused proxy.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList("203.0.113.20:8793".equals(uri.getAuthority()) ? live : dead);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		List<Message> messages = new ArrayList<Message>();
		try {
			new PingServerTask(handlerInto(messages)).pingServer();
			awaitMessage(messages);
		} finally {
			ProxySelector.setDefault(system);
		}
		// obj is the winning base URL, and checkApkVersion is rebuilt from it.
		assertEquals(10, messages.get(0).what);
		assertEquals("http://203.0.113.20:8793", messages.get(0).obj);
		assertEquals("http://203.0.113.20:8793/admin/getAPKVersion.do?verifyCode=VERIFY_CODE_PLACEHOLDER", SystemConstant.checkApkVersion);
	}
}
