/*
 * Base class for Robolectric tests of the app's screens: each test gets a fresh StandInServer,
 * started before the test and stopped after it and kept in server, so subclasses can script
 * replies and read what the app sent. Screens are built through their full lifecycle, and the main
 * looper is drained so that posted work runs. Asynchronous results are awaited by polling:
 * waitUntil repeatedly drains the looper and checks a condition, and request, nextStarted and
 * waitForText are built on it. findText searches a view tree depth first.
 */
package com.widget;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/**
 * Common set-up of the safety/material tests: the stand-in server answers the app's calls. Screens are
 * started by class name, so a test file compiles while a screen waits for classes of other modules.
 */
public abstract class SafetyTestSupport {
    /**
     * Replaced for every test by startServer, so scripted replies and recorded requests never
     * carry over from one test to the next.
     */
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    protected static Activity start(String className, Intent intent) throws Exception {
        // The cast is unchecked, so a class name that is not an Activity is not caught here; an
        // unknown name throws ClassNotFoundException.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        // Sets the component on the caller's Intent, so the screen's getIntent names the screen
        // itself and still carries any extras the caller added.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        // setup runs create, start, postCreate, resume and visible in order, so the view tree
        // exists when this returns.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work that the lifecycle posted to the main looper before the test inspects the
        // screen.
        idle();
        return activity;
    }

    protected static Activity start(String className) throws Exception {
        return start(className, new Intent());
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper that are due now, including results posted
        // there from background threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A deadline of 15 seconds; with 20 ms sleeps this is at most about 750 polls.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The looper is drained before each check, so results posted from other threads become
            // visible to the condition.
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Reached only when the deadline passes and the condition never held; an exception thrown
        // by the condition propagates at once instead.
        fail("condition not met in time");
    }

    /** Waits for the app to call path and returns its last request. */
    protected StandInServer.Request request(final String path) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !server.requests(path).isEmpty();
            }
        });
        // Reads the list again after the wait; when the app called the same path several times,
        // the last recorded call is returned, so calls a then b give b.
        List<StandInServer.Request> requests = server.requests(path);
        return requests.get(requests.size() - 1);
    }

    /** Waits for the screen started next by the app. */
    protected static Intent nextStarted() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity takes the intent off the shadow's queue, so each
                // successful call yields a different started screen.
                found[0] = shadowOf(app).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] found = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Reads the intents started from this activity's own shadow, not the application's
                // shadow that the no-argument form uses.
                found[0] = shadowOf(activity).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected static void waitForText(final View root, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return findText(root, text) != null;
            }
        });
    }

    protected static TextView findText(View view, String text) {
        // Matches by substring, so "Save" also finds a view showing "Save all"; the first match in
        // depth-first order over the children wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null means no view in the tree contains the text, which waitForText treats as not shown
        // yet.
        return null;
    }
}
