/*
 * Inflates a row holding a left icon, a left label and a right label, and fills them from the
 * FunctionBarView XML attributes. The constructor reads the attributes, then inflates the layout
 * into this LinearLayout and finds the three child views, and only then copies the values across,
 * since bindData needs both. After construction, only the right label can be changed, through
 * setRightText.
 */
package com.veldadex.zgjc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldadex.zgjc.activity.R;

public class FunctionBarView extends LinearLayout {
    private ImageView left_img;
    private TextView left_text;
    private TextView right_text;
    private Drawable leftImg;
    private String leftText;
    private String rightText;

    public FunctionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindStyleable(context, attrs);
        bindView(context);
        bindData();
    }

    /**
     * An absent or empty right_text attribute keeps the right label's layout text. The left label
     * and image are always overwritten, even with null.
     */
    private void bindData() {
        left_img.setImageDrawable(leftImg);
        left_text.setText(leftText);
        if (!TextUtils.isEmpty(rightText)) {
            right_text.setText(rightText);
        }
    }

    private void bindView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.function_bar_view, this);
        left_img = (ImageView) findViewById(R.id.left_img);
        left_text = (TextView) findViewById(R.id.left_text);
        right_text = (TextView) findViewById(R.id.right_text);
    }

    private void bindStyleable(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FunctionBarView);
        leftText = ta.getString(R.styleable.FunctionBarView_left_text);
        rightText = ta.getString(R.styleable.FunctionBarView_right_text);
        leftImg = ta.getDrawable(R.styleable.FunctionBarView_left_image);
    }

    /**
     * This works any time after construction, because the constructor has already looked up
     * right_text.
     */
    public void setRightText(String s) {
        right_text.setText(s);
    }
}
