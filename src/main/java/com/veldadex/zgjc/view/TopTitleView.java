/*
 * Wraps an already inflated title bar with id title_bar, taken from an activity or a given view,
 * and fills its views through chained setters that return this. Text setters hide their view for
 * null or empty text. Image setters hide theirs unless the resource id is positive. The listener
 * setters pick targets from current visibility, so they must come after the matching text and
 * image setters. build hands back the title bar itself.
 */
package com.veldadex.zgjc.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.zgjc.activity.R;

public class TopTitleView {

    private View titleView;
    private Context mContext;
    private TextView middle_textview;
    private TextView left_textview;
    private ImageView left_imageview;
    private TextView right_textview;
    private ImageView right_imageview;

    /**
     * With a null activity nothing is looked up, and every field, mContext included, stays null.
     */
    public TopTitleView(Activity context) {
        if (context != null) {
            this.mContext = context;
            titleView = context.findViewById(R.id.title_bar);
            left_textview = (TextView) titleView.findViewById(R.id.tv_left);
            left_imageview = (ImageView) titleView.findViewById(R.id.iv_left);
            middle_textview = (TextView) titleView.findViewById(R.id.tv_title);
            right_imageview = (ImageView) titleView.findViewById(R.id.iv_right);
            right_textview = (TextView) titleView.findViewById(R.id.tv_right);
        }
    }

    /**
     * Unlike the activity constructor, this one has no null check and never sets mContext.
     */
    public TopTitleView(View context) {
        titleView = context.findViewById(R.id.title_bar);
        left_textview = (TextView) titleView.findViewById(R.id.tv_left);
        left_imageview = (ImageView) titleView.findViewById(R.id.iv_left);
        middle_textview = (TextView) titleView.findViewById(R.id.tv_title);
        right_imageview = (ImageView) titleView.findViewById(R.id.iv_right);
        right_textview = (TextView) titleView.findViewById(R.id.tv_right);
    }

    public TopTitleView setMiddleTitleBgRes(int resid) {

        middle_textview.setBackgroundResource(resid);
        return this;
    }

    public TopTitleView setMiddleTitleText(String text) {
        middle_textview.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        middle_textview.setText(text);
        return this;
    }

    public TopTitleView setLeftImageRes(int resId) {
        // An id of 0 or below hides the image view, and a positive id shows it.
        left_imageview.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        left_imageview.setImageResource(resId);
        return this;
    }

    public TopTitleView setLeftText(String text) {
        left_textview.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        left_textview.setText(text);
        return this;
    }

    public TopTitleView setLeftTextOrImageListener(View.OnClickListener listener) {
        // For example, after setLeftImageRes with a positive id and setLeftText(null), the image
        // is VISIBLE and the text GONE, so only the image gets the listener. When both are hidden
        // neither gets it, and an INVISIBLE view matches no branch.
        if (left_imageview.getVisibility() == View.VISIBLE && left_textview.getVisibility() == View.GONE) {
            left_imageview.setOnClickListener(listener);
        } else if (left_textview.getVisibility() == View.VISIBLE && left_imageview.getVisibility() == View.GONE) {
            left_textview.setOnClickListener(listener);
        } else if (left_textview.getVisibility() == View.VISIBLE && left_imageview.getVisibility() == View.VISIBLE) {
            left_imageview.setOnClickListener(listener);
            left_textview.setOnClickListener(listener);
        }
        return this;
    }

    public TopTitleView setRightText(String text) {
        right_textview.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        right_textview.setText(text);
        return this;
    }

    public TopTitleView setRightImageRes(int resId) {
        right_imageview.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        right_imageview.setImageResource(resId);
        return this;
    }

    public TopTitleView setRightTextOrImageListener(View.OnClickListener listener) {

        // This is the same selection as the left side: the listener goes to whichever right view
        // is VISIBLE, to both if both are, and otherwise to neither.
        if (right_imageview.getVisibility() == View.VISIBLE && right_textview.getVisibility() == View.GONE) {
            right_imageview.setOnClickListener(listener);
        } else if (right_textview.getVisibility() == View.VISIBLE && right_imageview.getVisibility() == View.GONE) {
            right_textview.setOnClickListener(listener);
        } else if (right_textview.getVisibility() == View.VISIBLE && right_imageview.getVisibility() == View.VISIBLE) {
            right_textview.setOnClickListener(listener);
            right_imageview.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Returns the wrapped title bar, not a copy, which the setters have already changed in place.
     */
    public View build() {
        return titleView;
    }
}
