// Stand-in for the autobahn (Android) WebSocketConnection: a client WebSocket, handed on to Java-WebSocket (org.java_websocket).
package de.tavendo.autobahn;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

public class WebSocketConnection {
    private WebSocketClient client;

    /** Opens the connection in the background; the handler hears of it on Java-WebSocket's thread. */
    public void connect(String wsUri, final WebSocketConnectionHandler handler) throws WebSocketException {
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException(e.getMessage());
        }
        if (!"ws".equals(uri.getScheme()) || uri.getHost() == null) {
            throw new WebSocketException("not a ws:// address: " + wsUri);
        }
        int port = uri.getPort() == -1 ? 80 : uri.getPort();
        // The connection goes to ws.proxyHost:ws.proxyPort when set, else where the JVM's http proxy settings send
        // http:// (ws:// is http:// upgraded), with the same path and its own Host header
        String pathAndQuery = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        URI target = uri;
        Proxy proxy = ProxySelector.getDefault().select(URI.create("http://" + uri.getHost() + ":" + port + "/")).get(0);
        if (System.getProperty("ws.proxyPort") != null) {
            target = URI.create("ws://" + System.getProperty("ws.proxyHost", "127.0.0.1") + ":"
                    + System.getProperty("ws.proxyPort") + pathAndQuery);
        } else if (proxy.type() == Proxy.Type.HTTP) {
            InetSocketAddress address = (InetSocketAddress) proxy.address();
            target = URI.create("ws://" + address.getHostString() + ":" + address.getPort() + pathAndQuery);
        }
        if (client != null) {
            client.close();
        }
        client = new WebSocketClient(target) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                handler.onOpen();
            }

            @Override
            public void onMessage(String message) {
                handler.onTextMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] payload = new byte[bytes.remaining()];
                bytes.get(payload);
                handler.onBinaryMessage(payload);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // The close code passed on is the WebSocket protocol's own code, such as 1000 for
                // a normal close, unlike autobahn, whose handler gets its small CLOSE_* constants
                // instead.
                handler.onClose(code, reason);
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        client.addHeader("Host", uri.getHost() + ":" + port);
        client.connect();
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    public void sendTextMessage(String payload) {
        client.send(payload);
    }

    public void disconnect() {
        if (client != null) {
            client.close();
        }
    }
}
