package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a stand-in's own test: the app's Application is not needed
public class HttpUtilsTest {
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void multipartUploadReachesServerAndAnswerComesBackOnMainThread() throws Exception {
        final List<String> seen = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                        + " sid=" + exchange.getRequestHeaders().getFirst("sid"));
                seen.add(exchange.getRequestHeaders().getFirst("Content-Type"));
                seen.add(body.toString("UTF-8"));
                byte[] answer = "{\"success\":true,\"msg\":\"上报成功\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        File photo = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write("JPEGDATA".getBytes(StandardCharsets.US_ASCII));
        out.close();
        RequestParams rp = new RequestParams();
        rp.addHeader("sid", "S1");
        rp.addBodyParameter("eventSubmit.content", "道岔故障");
        rp.addBodyParameter("attach", photo);
        final List<String> answers = new ArrayList<>();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/mobile/addEventSubmit.do", rp,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        answers.add(Thread.currentThread() == Looper.getMainLooper().getThread()
                                ? responseInfo.result : "wrong thread");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        answers.add("failure " + msg);
                    }
                });
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[{\"success\":true,\"msg\":\"上报成功\"}]", answers.toString());
        assertEquals("POST /mobile/addEventSubmit.do sid=S1", seen.get(0));
        assertTrue(seen.get(1), seen.get(1).startsWith("multipart/form-data"));
        String body = seen.get(2);
        assertTrue(body, body.contains("name=\"eventSubmit.content\"") && body.contains("道岔故障"));
        assertTrue(body, body.contains("name=\"attach\"; filename=\"" + photo.getName() + "\"") && body.contains("JPEGDATA"));
    }
}
