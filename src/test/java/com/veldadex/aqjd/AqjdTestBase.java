package com.veldadex.aqjd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import stubs.server.StandInServer;

/**
 * Stand-in server and session for the aqjd tests; the app's threads answer through the main looper.
 */
public abstract class AqjdTestBase {
    /**
     * Each test gets its own server, started before it and stopped after it.
     */
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        // person_map is static and outlives a test. Clearing it keeps one test's login from
        // leaking into the next.
        SystemConstant4Aqjd.person_map.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A cadre of a station as the login leaves him; permission for both supervise books. */
    protected void cadre() {
        // Both permission flags are 1, which reach the map as 1.0.
        login("干部", "{\"superviseNotificationInput\":1,\"superviseCommandInput\":1}");
    }

    /** The session as Login4AqjdActivity leaves it: the login's reply read by Gson, so numbers arrive as 1.0. */
    protected void login(String identity, String personPermission) {
        String reply = "{\"idCard\":\"510100198001010011\",\"personName\":\"张三\",\"allName\":\"示例车务段安全科\","
                + "\"departmentId\":\"D100\",\"job\":\"科长\",\"identity\":" + JSONObject.quote(identity) + ","
                + "\"personPermission\":" + personPermission + ",\"type\":1,\"type1\":\"T1\",\"type2\":\"T2\",\"type3\":\"T3\",\"viewType\":2}";
        SystemConstant4Aqjd.person_map.clear();
        // Gson reads untyped JSON numbers as Double, so type arrives as 1.0 and viewType as 2.0,
        // as the screens see them after a real login.
        SystemConstant4Aqjd.person_map.putAll(new Gson().fromJson(reply, HashMap.class));
    }

    protected static String ok(String result) {
        // Wraps a result in the success envelope. Replies without a result are written out in
        // full.
        return "{\"success\":true,\"result\":" + result + "}";
    }

    /** Runs the main looper until the condition holds (the app's threads post their replies to it). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets replies already posted be handled before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails once the 10 s budget from above has passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The last request with this methodCode or path, once it has been sent and answered. */
    protected StandInServer.Request sent(final String methodCodeOrPath) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.requests(methodCodeOrPath).isEmpty();
            }
        });
        // Seeing the request is not enough. The short pause and a further idle give its reply time
        // to be handled on the main looper before the test goes on.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        List<StandInServer.Request> list = server.requests(methodCodeOrPath);
        // The last request is taken, so a methodCode sent twice (getDepartmentTree for roots, then
        // children) yields the latest.
        return list.get(list.size() - 1);
    }

    /** The next activity the given one starts. */
    protected Intent started(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Peeking leaves the intent queued. getNextStartedActivity then removes it, so
                // each call consumes exactly one start.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }
}
