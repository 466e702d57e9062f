/*
 * Shared steps for the screen tests: open screens, find views by text, and confirm a
 * SweetAlertDialog, all on top of AqjdTestBase's server and waitFor. Every open builds the
 * activity through the full setup and then drains the main looper, so work posted during start-up
 * has run by the time the test continues. The finders search view trees for text. row and treeRow
 * poll through waitFor until an asynchronous reply has filled the list. confirm waits for a
 * showing dialog with a confirm button, clicks it and drains the looper again.
 */
package com.veldadex.aqjd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the screen tests share: open a screen, find a row by its text, confirm the SweetAlertDialog. */
public abstract class AqjdScreenTestBase extends AqjdTestBase {

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass replaces any component already in the intent, so without the check in the
        // three-argument form any started intent would open cls.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling the main looper runs tasks posted while the activity started, for example reply
        // handlers that were already queued.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    /** Opens the screen that another screen started, after checking that the intent names it. */
    protected <T extends Activity> T open(Class<T> cls, Intent started, boolean checkStarted) {
        // Comparing class names makes a click that started the wrong screen fail here instead of
        // failing later, somewhere less clear.
        if (checkStarted) {
            org.junit.Assert.assertEquals(cls.getName(), started.getComponent().getClassName());
        }
        return open(cls, started);
    }

    /**
     * A depth-first search that checks the view before its children and returns the first TextView
     * whose text contains the given text, or null. EditText is a TextView, so typed text also
     * matches.
     */
    protected static TextView findText(View view, String text) {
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
        return null;
    }

    protected void waitForText(final View root, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return findText(root, text) != null;
            }
        });
    }

    /** The row of the list that shows the text, once the list has been filled. */
    protected View row(final ListView list, final String text) throws Exception {
        // A one-element array lets the anonymous Callable hand the found view back, since it can
        // only capture effectively final locals.
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter adapter = list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    // A null convertView makes the adapter build a fresh row on each poll; the
                    // returned view is that fresh row, not one attached to the list.
                    View view = adapter.getView(i, null, list);
                    if (view != null && findText(view, text) != null) {
                        found[0] = view;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The row of the tree (a RecyclerView) that shows the text, once the tree has been laid out with it. */
    protected View treeRow(final RecyclerView tree, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A RecyclerView creates its item views only when it is measured and laid out, so
                // the measure and layout are redone on each poll to pick up data that came later.
                tree.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                tree.layout(0, 0, 1080, 1920);
                return findText(tree, text) != null;
            }
        });
        View row = findText(tree, text);
        // The walk goes up from the matching TextView to the direct child of the tree, which is
        // the item view for that row.
        while (row.getParent() != tree) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Clicks the confirm button of the SweetAlertDialog shown last. */
    protected void confirm() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Waiting for a showing dialog with a SweetAlert confirm button keeps the click
                // from landing on an older or different dialog.
                return dialog != null && dialog.isShowing() && dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Idling after the click runs the work the confirm posted, such as sending the request
        // that the tests read next.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
