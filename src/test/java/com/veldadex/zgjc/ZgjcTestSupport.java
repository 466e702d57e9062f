/*
 * Provides the common set-up and waiting helpers for the zgjc tests. Before each test it starts a
 * StandInServer and fills the static SystemConstant.person_map with a logged-in cadre, and after
 * each test it stops the server and clears the map. The helpers build the JSON envelopes the app
 * reads, start activities, and poll the main looper while background threads answer. They also
 * find views by their text and fetch the last request recorded for a method code. Each waiting
 * helper runs through waitUntil, so all of them share its 15-second limit.
 */
package com.veldadex.zgjc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.veldadex.zgjc.utils.SystemConstant;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/**
 * Common set-up of the zgjc tests: the stand-in server answers the app's calls, a cadre is logged in.
 */
public abstract class ZgjcTestSupport {
    /**
     * A new server per test, so requests recorded by one test never show up in another.
     */
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        // person_map is static and shared by every activity, so it is cleared first and fully
        // rewritten. The tests read type3 as the dial department and viewType as the tree's view
        // type.
        SystemConstant.person_map.clear();
        SystemConstant.person_map.put("idCard", "110101198001010011");
        SystemConstant.person_map.put("personName", "张检查");
        SystemConstant.person_map.put("allName", "某站段安全科");
        SystemConstant.person_map.put("departmentId", "D100");
        SystemConstant.person_map.put("job", "安全科长");
        SystemConstant.person_map.put("identity", "干部");
        SystemConstant.person_map.put("personPermission", "{\"superviseNotificationInput\":1,\"superviseCommandInput\":1}");
        SystemConstant.person_map.put("type", "1.0");
        SystemConstant.person_map.put("type1", "T1");
        SystemConstant.person_map.put("type2", "T2");
        SystemConstant.person_map.put("type3", "T3");
        SystemConstant.person_map.put("viewType", "1.0");
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing here keeps the logged-in cadre from leaking into tests that do not extend this
        // class.
        SystemConstant.person_map.clear();
    }

    /**
     * result is inserted as raw JSON: ok("[]") gives an empty array and ok("null") a JSON null, so
     * strings must arrive already quoted.
     */
    protected static String ok(String result) {
        return "{\"success\":true,\"msg\":\"操作成功\",\"result\":" + result + "}";
    }

    /**
     * msg is placed between quotes without escaping, so it must not contain a double quote or
     * backslash.
     */
    protected static String refused(String msg) {
        return "{\"success\":false,\"msg\":\"" + msg + "\"}";
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Pointing the intent at cls keeps the extras the caller set while making the component
        // match the activity being built.
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Runs the tasks that setup posted to the main looper before the caller looks at the
        // activity.
        idle();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads answer meanwhile). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls about every 20 ms for at most 15 seconds. Each round first drains the main looper,
        // so callbacks posted by background threads run before the condition is checked. If time
        // runs out, the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Waits for the app to send methodCode and returns its last request. */
    protected StandInServer.Request request(final String methodCode) throws Exception {
        // Waits for at least one request with this method code. Earlier calls are kept, so the
        // last one is returned; with two recorded calls, index 1 is chosen.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !server.requests(methodCode).isEmpty();
            }
        });
        List<StandInServer.Request> requests = server.requests(methodCode);
        return requests.get(requests.size() - 1);
    }

    /** Waits until a list adapter or similar has been filled: the view is found and visible text appears. */
    protected static void waitForText(final View root, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return findText(root, text) != null;
            }
        });
    }

    /**
     * Searches depth-first, checking the view itself before its children, and returns the first
     * TextView whose text contains the given text. A partial match counts: "028" would match
     * "028-1234".
     */
    protected static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the confirm button of the SweetAlertDialog shown last. */
    protected static void confirmSweetDialog() throws Exception {
        // The dialog is shown asynchronously, so the test waits until it is showing and its
        // confirm button exists before clicking.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Lets whatever the confirm click posted run before the caller continues.
        idle();
    }

    /** The row (built by the list's adapter) that shows text; waits for the list to be filled. */
    protected static View row(final android.widget.ListView list, final String text) throws Exception {
        // A one-element array lets the anonymous Callable hand the matching view back out.
        final View[] found = new View[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                android.widget.ListAdapter adapter = list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    // Rows are built fresh from the adapter, so the list needs no layout. The
                    // returned view is this built copy, not a child attached to the list.
                    View view = adapter.getView(i, null, list);
                    if (findText(view, text) != null) {
                        found[0] = view;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** How many rows of the list show text. */
    protected static int rows(android.widget.ListView list, String text) {
        int count = 0;
        android.widget.ListAdapter adapter = list.getAdapter();
        // The null check stops the loop before the list has an adapter, so an unfilled list counts
        // zero rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (findText(adapter.getView(i, null, list), text) != null) {
                count++;
            }
        }
        return count;
    }

    protected static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so each call yields the next launch, or null
        // when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
