package q.rorbin.badgeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jauker.widget.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a stand-in's own test: the app's Application is not needed
public class QBadgeViewTest {

    @Test
    public void badgesShowTheCountTheyAreGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        RadioGroup tabs = new RadioGroup(activity);
        RadioButton btnGrouping = new RadioButton(activity);
        tabs.addView(btnGrouping, new RadioGroup.LayoutParams(200, 100));
        TextView tvNumber = new TextView(activity);
        root.addView(tabs);
        root.addView(tvNumber, new LinearLayout.LayoutParams(200, 100));
        activity.setContentView(root);

        QBadgeView first = new QBadgeView(activity);
        first.bindTarget(btnGrouping).setBadgeNumber(3).setShowShadow(false)
                .setBadgeGravity(Gravity.START | Gravity.TOP).setGravityOffset(50, -2, true);
        assertEquals("3", first.getText().toString());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertTrue(first.getParent() != null);
        assertEquals(btnGrouping, tabs.getChildAt(0)); // the tab stays a direct child of its RadioGroup

        QBadgeView second = new QBadgeView(activity);
        Badge badge = second.bindTarget(btnGrouping).setBadgeNumber(7);
        assertNull(first.getParent()); // a new count replaces the old badge
        assertEquals("7", second.getText().toString());
        badge.setBadgeNumber(0);
        assertEquals(View.GONE, second.getVisibility());

        BadgeView badgeView = new BadgeView(activity);
        badgeView.setTargetView(tvNumber);
        badgeView.setBadgeGravity(Gravity.LEFT | Gravity.BOTTOM);
        badgeView.setBadgeCount(12);
        assertEquals("12", badgeView.getText().toString());
        assertEquals(View.VISIBLE, badgeView.getVisibility());
    }
}
