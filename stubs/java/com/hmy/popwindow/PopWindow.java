// Stand-in for hmy PopWindow: a menu dialog rising from the bottom of the screen (PopUp style), a title over one row per PopItemAction; a tap closes it and runs the action.
package com.hmy.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopWindow extends Dialog {

    public enum PopWindowStyle {
        PopUp
    }

    private PopWindow(Activity activity, String title, List<PopItemAction> actions) {
        super(activity);
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        if (title != null) {
            TextView titleView = row(activity, title, Color.GRAY);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            menu.addView(titleView);
        }
        for (final PopItemAction action : actions) {
            TextView item = row(activity, action.text,
                    action.style == PopItemAction.PopItemStyle.Warning ? Color.RED : Color.rgb(0x33, 0x66, 0xcc));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (action.onClickListener != null) {
                        action.onClickListener.onClick();
                    }
                }
            });
            menu.addView(item);
        }
        setContentView(menu);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView row(Activity activity, String text, int color) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        row.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private final List<PopItemAction> actions = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The style is ignored, so every menu rises from the bottom, while the library uses the
         * style to choose how the menu appears.
         */
        public Builder setStyle(PopWindowStyle style) {
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder addItemAction(PopItemAction action) {
            actions.add(action);
            return this;
        }

        public PopWindow create() {
            return new PopWindow(activity, title, actions);
        }
    }
}
