/*
 * Shows the third page of the publicity text. It follows the same sequence as the other parts: set
 * the layout, keep mContext, style the body text, then configure the title bar. Here initThrView
 * bolds the first thirteen characters of four TextViews (content_2 to content_5). The bar's back
 * action finishes the page, and its consult action opens MyEmpConsultQuestionSubmitActivity with
 * the shared four preset extras.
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
 * 铁路卫生科普知识 第三部分内容
 */
@SuppressLint("HandlerLeak")
public class MyRailwayMedicinePublicityPartThreeActivity extends BaseActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init(), because initThrView finds its views in this layout.
        setContentView(R.layout.activity_my_railway_med_publ_thr_view);
        mContext = this;
        init();
        initTitle();
    }

    private void initTitle() {
        // Differs from the sibling pages only in the title string resource it reads.
        new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.railway_medicine_publicity_third_title))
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
        initThrView();
    }

    /**
     * Every block copies a view's text, bolds indices 0 to 12 (end index 13, exclusive), writes
     * the styled copy back and enables LinkMovementMethod. For a 40-character paragraph, 13
     * characters are bold and 27 stay plain.
     */
    public void initThrView() {
        TextView third_text_my_railway_medicine_publicity_content_2 = (TextView) findViewById(R.id.third_text_my_railway_medicine_publicity_content_2);
        SpannableStringBuilder ssb = new SpannableStringBuilder(third_text_my_railway_medicine_publicity_content_2
                .getText());
        // This page has the longest prefix, so each text here must hold at least thirteen
        // characters, or setSpan throws IndexOutOfBoundsException and onCreate stops.
        ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        third_text_my_railway_medicine_publicity_content_2.setText(ssb);

        // Makes any clickable spans in the copied text tappable.
        third_text_my_railway_medicine_publicity_content_2.setMovementMethod(LinkMovementMethod.getInstance());

        TextView third_text_my_railway_medicine_publicity_content_3 = (TextView) findViewById(R.id.third_text_my_railway_medicine_publicity_content_3);
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(third_text_my_railway_medicine_publicity_content_3
                .getText());
        ssb1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        third_text_my_railway_medicine_publicity_content_3.setText(ssb1);

        third_text_my_railway_medicine_publicity_content_3.setMovementMethod(LinkMovementMethod.getInstance());

        TextView third_text_my_railway_medicine_publicity_content_4 = (TextView) findViewById(R.id.third_text_my_railway_medicine_publicity_content_4);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(third_text_my_railway_medicine_publicity_content_4
                .getText());
        ssb2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        third_text_my_railway_medicine_publicity_content_4.setText(ssb2);

        third_text_my_railway_medicine_publicity_content_4.setMovementMethod(LinkMovementMethod.getInstance());

        TextView third_text_my_railway_medicine_publicity_content_5 = (TextView) findViewById(R.id.third_text_my_railway_medicine_publicity_content_5);
        SpannableStringBuilder ssb3 = new SpannableStringBuilder(third_text_my_railway_medicine_publicity_content_5
                .getText());
        ssb3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        third_text_my_railway_medicine_publicity_content_5.setText(ssb3);

        // The last view on this page, content_5, uses the same thirteen-character prefix as the
        // three before it.
        third_text_my_railway_medicine_publicity_content_5.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
