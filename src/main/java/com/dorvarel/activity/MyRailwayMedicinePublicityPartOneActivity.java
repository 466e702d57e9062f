/*
 * Shows the first page of the publicity text. onCreate sets the layout and stores mContext,
 * initFirstView bolds the first eight characters of four TextViews (content_2 to content_5), and
 * initTitle wires the title bar. The bar's back action finishes the page, and its consult action
 * opens MyEmpConsultQuestionSubmitActivity with the same four preset extras as the other parts.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 铁路卫生科普知识 第一部分内容
 */
@SuppressLint("HandlerLeak")
public class MyRailwayMedicinePublicityPartOneActivity extends BaseActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede init(), since the TextView lookups search this layout.
        setContentView(R.layout.activity_my_railway_med_publ_fir_view);
        mContext = this;
        init();
        initTitle();
    }

    private void initTitle() {
        // Only the title string resource differs from the other part pages; the colours, icons and
        // both listeners are the same.
        new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.railway_medicine_publicity_first_title))
                .setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
                .setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener)
                .setRightText(getResources().getString(R.string.employee_question_query))
                .setRightTextOrImageListener(consultOnClickListener);
    }

    private OnClickListener consultOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
            intent.putExtra("qqlx1", "咨询建议");
            intent.putExtra("qqlx2", "民生实事");
            intent.putExtra("qqlx3", "健康体检咨询");
            intent.putExtra("qqlx4", "医疗列车咨询");
            mContext.startActivity(intent);
        }
    };

    private OnClickListener backOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @SuppressLint("InflateParams")
    private void init() {
        initFirstView();
    }

    /**
     * Each block copies a view's text, bolds indices 0 to 7 (end index 8, exclusive), sets the
     * styled copy back and attaches LinkMovementMethod. For a 30-character paragraph, that leaves
     * 22 characters plain.
     */
    public void initFirstView() {
        TextView first_text_my_railway_medicine_publicity_content_2 = (TextView) findViewById(R.id.first_text_my_railway_medicine_publicity_content_2);
        SpannableStringBuilder ssb = new SpannableStringBuilder(first_text_my_railway_medicine_publicity_content_2
                .getText());
        // Each of the four texts needs at least eight characters, or setSpan throws
        // IndexOutOfBoundsException during onCreate.
        ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        first_text_my_railway_medicine_publicity_content_2.setText(ssb);

        // Makes clickable spans in the text respond to taps and lets the view scroll its content.
        first_text_my_railway_medicine_publicity_content_2.setMovementMethod(LinkMovementMethod.getInstance());

        TextView first_text_my_railway_medicine_publicity_content_3 = (TextView) findViewById(R.id.first_text_my_railway_medicine_publicity_content_3);
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(first_text_my_railway_medicine_publicity_content_3
                .getText());
        ssb1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        first_text_my_railway_medicine_publicity_content_3.setText(ssb1);

        first_text_my_railway_medicine_publicity_content_3.setMovementMethod(LinkMovementMethod.getInstance());

        TextView first_text_my_railway_medicine_publicity_content_4 = (TextView) findViewById(R.id.first_text_my_railway_medicine_publicity_content_4);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(first_text_my_railway_medicine_publicity_content_4
                .getText());
        ssb2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        first_text_my_railway_medicine_publicity_content_4.setText(ssb2);

        first_text_my_railway_medicine_publicity_content_4.setMovementMethod(LinkMovementMethod.getInstance());

        TextView first_text_my_railway_medicine_publicity_content_5 = (TextView) findViewById(R.id.first_text_my_railway_medicine_publicity_content_5);
        SpannableStringBuilder ssb3 = new SpannableStringBuilder(first_text_my_railway_medicine_publicity_content_5
                .getText());
        ssb3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        first_text_my_railway_medicine_publicity_content_5.setText(ssb3);

        // The last of the four views; all of them share the same prefix length of 8.
        first_text_my_railway_medicine_publicity_content_5.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
