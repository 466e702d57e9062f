package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

/**
 * Stand-in for the app's back ends. It holds no answers of its own: it answers
 * from replies registered with {@link #reply} or from a folder of reply files, else 404. proxyDate*.do calls
 * are answered by the methodCode of their sql field, every other call by its path. It is reached as the
 * JVM's HTTP proxy (absolute URLs) or directly (plain paths), records each request, and runs a WebSocket
 * server that the autobahn stand-in reaches through the ws.proxyHost/ws.proxyPort properties.
 */
public class StandInServer {

	/** One request as the app sent it. */
	public static class Request {
		public String method;
		/** as received: an absolute URL when it came as a proxy request */
		public String url;
		/** path without query, "//" collapsed */
		public String path;
		/** query and form fields, decoded as UTF-8 */
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/** the sql field parsed, for proxyDate*.do calls; else null */
		public JSONObject sql;
		/** methodCode of sql, else null */
		public String methodCode;
		/** the body when it was not a form */
		public byte[] body;

		public String param(String name) {
			return params.get(name);
		}

		@Override
		public String toString() {
			return method + " " + url + " " + params;
		}
	}

	private final File repliesDir;
	private final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	private final Map<String, Integer> statuses = new ConcurrentHashMap<String, Integer>();
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private final List<String> wsMessages = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer http;
	private WebSocketServer ws;

	/** Answers only what a test registers. */
	public StandInServer() {
		this(null);
	}

	/** Answers from the files in repliesDir (and what is registered, first). */
	public StandInServer(File repliesDir) {
		this.repliesDir = repliesDir;
	}

	/** Starts on a free port and points the JVM's HTTP proxy and the WebSocket stand-in at it. */
	public StandInServer start() throws IOException {
		return start(0, 0);
	}

	public StandInServer start(int httpPort, int wsPort) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		http.start();
		final CountDownLatch started = new CountDownLatch(1);
		ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", wsPort)) {
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
				Request request = new Request();
				request.method = "WEBSOCKET";
				request.url = request.path = handshake.getResourceDescriptor();
				requests.add(request);
			}

			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			}

			public void onMessage(WebSocket conn, String message) {
				wsMessages.add(message);
			}

			public void onError(WebSocket conn, Exception ex) {
				started.countDown();
			}

			public void onStart() {
				started.countDown();
			}
		};
		ws.setReuseAddr(true);
		ws.start();
		try {
			started.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("ws.proxyHost", "127.0.0.1");
		System.setProperty("ws.proxyPort", String.valueOf(wsPort()));
		return this;
	}

	/** Stops answering; the proxy properties keep pointing here, so later calls are refused, never sent out. */
	public void stop() {
		if (http != null) {
			http.stop(0);
		}
		if (ws != null) {
			try {
				ws.stop(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public int wsPort() {
		return ws.getPort();
	}

	/**
	 * Registers the body answered to a path ("/mobile/mobileLogin.do"; "host:port/path" for one host
	 * only) or, for proxyDate*.do calls, to a methodCode.
	 */
	public StandInServer reply(String pathOrMethodCode, String body) {
		return reply(pathOrMethodCode, 200, body);
	}

	/** As reply(key, body), answered with that HTTP status (e.g. a refusal text with 401). */
	public StandInServer reply(String pathOrMethodCode, int status, String body) {
		statuses.put(pathOrMethodCode, status);
		replies.put(pathOrMethodCode, body);
		return this;
	}

	/** Every request so far, oldest first (WebSocket opens have method "WEBSOCKET"). */
	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/** The requests to a path or methodCode. */
	public List<Request> requests(String pathOrMethodCode) {
		List<Request> found = new ArrayList<Request>();
		for (Request request : requests()) {
			if (pathOrMethodCode.equals(request.path) || pathOrMethodCode.equals(request.methodCode)) {
				found.add(request);
			}
		}
		return found;
	}

	/** Text frames the app sent over its WebSockets. */
	public List<String> webSocketMessages() {
		synchronized (wsMessages) {
			return new ArrayList<String>(wsMessages);
		}
	}

	/** Sends text to each open WebSocket whose path ends with "/" + idcard; returns how many got it. */
	public int push(String idcard, String text) {
		int sent = 0;
		for (WebSocket conn : ws.getConnections()) {
			if (conn.isOpen() && conn.getResourceDescriptor().endsWith("/" + idcard)) {
				conn.send(text);
				sent++;
			}
		}
		return sent;
	}

	private void answer(HttpExchange exchange) throws IOException {
		Request request = new Request();
		try {
			URI uri = exchange.getRequestURI();
			request.method = exchange.getRequestMethod();
			request.url = uri.toString();
			request.path = uri.getPath() == null ? "/" : uri.getPath().replaceAll("/{2,}", "/");
			byte[] body = readAll(exchange.getRequestBody());
			decode(uri.getRawQuery(), request.params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				decode(new String(body, "UTF-8"), request.params);
			} else if (body.length > 0) {
				request.body = body;
			}
			if (request.path.matches(".*/proxyDate\\d*\\.do") && request.params.get("sql") != null) {
				try {
					request.sql = new JSONObject(request.params.get("sql"));
					request.methodCode = request.sql.optString("methodCode", null);
				} catch (Exception e) {
					// not JSON: answered by path
				}
			}
		} finally {
			requests.add(request);
		}
		String host = exchange.getRequestURI().getHost() == null ? exchange.getRequestHeaders().getFirst("Host")
				: exchange.getRequestURI().getAuthority();
		int[] status = {200};
		byte[] reply = null;
		if (request.methodCode != null) {
			reply = find(request.methodCode, "methodCode/" + request.methodCode + ".json", status);
		} else {
			reply = find(host + request.path, null, status);
			if (reply == null) {
				reply = find(request.path, request.path.substring(1) + ".json", status);
			}
			if (reply == null) {
				reply = find(null, request.path.substring(1), status);
			}
		}
		if (reply == null) {
			reply = "no reply for this request".getBytes("UTF-8");
			exchange.sendResponseHeaders(404, reply.length);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			exchange.sendResponseHeaders(status[0], reply.length == 0 ? -1 : reply.length);
		}
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private byte[] find(String key, String fileName, int[] status) throws IOException {
		if (key != null && replies.containsKey(key)) {
			status[0] = statuses.get(key);
			return replies.get(key).getBytes("UTF-8");
		}
		if (repliesDir != null && fileName != null && fileName.length() > 0) {
			File file = new File(repliesDir, fileName);
			if (file.isFile() && file.getCanonicalPath().startsWith(repliesDir.getCanonicalPath())) {
				return Files.readAllBytes(file.toPath());
			}
		}
		return null;
	}

	private static void decode(String text, Map<String, String> into) throws IOException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		return bytes.toByteArray();
	}

	/** For a run of the app: java stubs.server.StandInServer HTTP_PORT WS_PORT REPLIES_DIR */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File(args.length > 2 ? args[2] : "stubs/server/replies"))
				.start(args.length > 0 ? Integer.parseInt(args[0]) : 8099, args.length > 1 ? Integer.parseInt(args[1]) : 8115);
		System.out.println("stand-in server: http proxy 127.0.0.1:" + server.port() + ", websocket 127.0.0.1:"
				+ server.wsPort());
	}
}
