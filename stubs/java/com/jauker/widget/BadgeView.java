// Stand-in for jauker BadgeView: a number badge over a target view; it is the q.rorbin QBadgeView stand-in under this library's names.
package com.jauker.widget;

import android.content.Context;
import android.view.View;

import q.rorbin.badgeview.QBadgeView;

public class BadgeView extends QBadgeView {
    public BadgeView(Context context) {
        super(context);
    }

    public void setTargetView(View target) {
        bindTarget(target);
    }

    public void setBadgeCount(int count) {
        setBadgeNumber(count);
    }
}
