package de.tavendo.autobahn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a stand-in's own test: the app's Application is not needed
public class WebSocketConnectionTest {
    private WebSocketServer server;

    @After
    public void tearDown() throws Exception {
        System.clearProperty("ws.proxyHost");
        System.clearProperty("ws.proxyPort");
        server.stop(1000);
    }

    @Test
    public void pushMessageFromServerReachesHandler() throws Exception {
        final BlockingQueue<String> serverSide = new ArrayBlockingQueue<>(10);
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                serverSide.add(handshake.getResourceDescriptor() + " " + handshake.getFieldValue("Host"));
                conn.send("{\"body\":\"新通知\"}");
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                serverSide.add(message);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                serverSide.add("started");
            }
        };
        server.setReuseAddr(true);
        server.start();
        assertEquals("started", serverSide.poll(10, TimeUnit.SECONDS));
        // the app's fixed address is never reached: the run's WebSocket stand-in is named by ws.proxyHost/Port
        System.setProperty("ws.proxyHost", "127.0.0.1");
        System.setProperty("ws.proxyPort", String.valueOf(server.getPort()));

        final BlockingQueue<String> received = new ArrayBlockingQueue<>(10);
        WebSocketConnection connection = new WebSocketConnection();
        connection.connect("ws://203.0.113.10:8115/websocket/zhctTrainWebsocket/110101199001011234",
                new WebSocketConnectionHandler() {
                    @Override
                    public void onOpen() {
                        received.add("open");
                    }

                    @Override
                    public void onTextMessage(String payload) {
                        received.add(payload);
                    }
                });

        assertEquals("/websocket/zhctTrainWebsocket/110101199001011234 203.0.113.10:8115",
                serverSide.poll(10, TimeUnit.SECONDS));
        assertEquals("open", received.poll(10, TimeUnit.SECONDS));
        assertEquals("{\"body\":\"新通知\"}", received.poll(10, TimeUnit.SECONDS));
        assertTrue(connection.isConnected());
        connection.sendTextMessage("{\"body\":\"-1\"}");
        assertEquals("{\"body\":\"-1\"}", serverSide.poll(10, TimeUnit.SECONDS));
        connection.disconnect();
    }
}
