package stubs.server;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test support, not a stand-in for the app: in Robolectric's sandbox the old org.apache.http classes of android-all
 * take the place of httpclient 4.5's, and SystemDefaultHttpClient's connection manager asks them for a method they
 * lack. This builds that manager from the classes that are there; the client itself, with the JVM's proxy (the
 * stand-in server), runs as it is. Registered for every test in robolectric.properties.
 */
@Implements(SystemDefaultHttpClient.class)
public class ShadowSystemDefaultHttpClient {

    @Implementation
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return new ThreadSafeClientConnManager(new BasicHttpParams(), schemes);
    }
}
