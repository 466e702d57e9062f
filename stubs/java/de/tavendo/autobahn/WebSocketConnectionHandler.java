// Stand-in for the autobahn (Android) WebSocketConnectionHandler: the events of a WebSocketConnection; override those wanted.
package de.tavendo.autobahn;

public class WebSocketConnectionHandler {
    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    public void onBinaryMessage(byte[] payload) {
    }

    public void onClose(int code, String reason) {
    }
}
