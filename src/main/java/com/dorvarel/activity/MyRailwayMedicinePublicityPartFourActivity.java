/*
 * Shows one page of a multi-part health publicity text. onCreate sets a fixed layout and stores
 * mContext. initFouView then bolds a leading run of the text in eleven TextViews, content_2
 * through content_12. Last, initTitle configures the TopTitle bar. Its left side closes the page
 * through backOnClickListener, and its right side opens MyEmpConsultQuestionSubmitActivity through
 * consultOnClickListener with four preset string extras.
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
 * 铁路卫生科普知识 第四部分内容
 */
@SuppressLint("HandlerLeak")
public class MyRailwayMedicinePublicityPartFourActivity extends BaseActivity {

    /**
     * Holds this activity for the anonymous listeners. onCreate assigns it before the title bar
     * and its click handlers exist, so a click never reads it as null.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init(), because initFouView looks up its TextViews in this layout;
        // without it every findViewById returns null.
        setContentView(R.layout.activity_my_railway_med_publ_fou_view);
        mContext = this;
        init();
        initTitle();
    }

    private void initTitle() {
        // Builds the title bar with chained setters: a title from a string resource on a blueMain
        // background, a back drawable and text on the left wired to backOnClickListener, and
        // question-query text on the right wired to consultOnClickListener. Both listener fields
        // are initialised when the activity object is constructed, before onCreate, so they are
        // non-null here.
        new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.railway_medicine_publicity_fourth_title))
                .setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
                .setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener)
                .setRightText(getResources().getString(R.string.employee_question_query))
                .setRightTextOrImageListener(consultOnClickListener);
    }

    /**
     * The extras under keys qqlx1 to qqlx4 are fixed strings. They are identical in every part
     * activity, so the submit screen gets the same preset values whichever page started it.
     */
    private OnClickListener consultOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
            intent.putExtra("qqlx1", "咨询建议");
            intent.putExtra("qqlx2", "民生实事");
            intent.putExtra("qqlx3", "健康体检咨询");
            intent.putExtra("qqlx4", "医疗列车咨询");
            // Starting from this activity pushes the new screen above this page, so going back
            // from it returns here.
            mContext.startActivity(intent);
        }
    };

    private OnClickListener backOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes only this page; the previous activity in the back stack shows again.
            finish();
        }
    };

    @SuppressLint("InflateParams")
    private void init() {

        initFouView();

    }

    /**
     * Every block repeats one recipe. It copies the view's current text into a
     * SpannableStringBuilder, bolds from index 0 up to an exclusive end index, writes the result
     * back and attaches LinkMovementMethod. The end index is 6 for even-numbered views (2, 4 … 12)
     * and 5 for odd ones (3, 5 … 11). For example, a 20-character text with end 6 gets characters
     * 0–5 bold and 14 plain.
     */
    public void initFouView() {
        TextView fourth_text_my_railway_medicine_publicity_content_2 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_2);
        // The copy keeps spans already present in the resource text, so the new bold span is added
        // alongside them.
        SpannableStringBuilder ssb = new SpannableStringBuilder(fourth_text_my_railway_medicine_publicity_content_2
                .getText());
        // The text must have at least six characters; if the end index passes the text length,
        // setSpan throws IndexOutOfBoundsException and onCreate aborts. EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge of the range out of the bold style.
        ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span exists only on the copy until it is set back on the view.
        fourth_text_my_railway_medicine_publicity_content_2.setText(ssb);

        // Lets taps trigger any clickable spans carried in the text and lets the view scroll its
        // own content.
        fourth_text_my_railway_medicine_publicity_content_2.setMovementMethod(LinkMovementMethod.getInstance());

        TextView fourth_text_my_railway_medicine_publicity_content_3 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_3);
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(fourth_text_my_railway_medicine_publicity_content_3
                .getText());
        // The odd-numbered views use a five-character prefix, so their text needs at least five
        // characters.
        ssb1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fourth_text_my_railway_medicine_publicity_content_3.setText(ssb1);

        fourth_text_my_railway_medicine_publicity_content_3.setMovementMethod(LinkMovementMethod.getInstance());

        TextView fourth_text_my_railway_medicine_publicity_content_4 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_4);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(fourth_text_my_railway_medicine_publicity_content_4
                .getText());
        ssb2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fourth_text_my_railway_medicine_publicity_content_4.setText(ssb2);

        fourth_text_my_railway_medicine_publicity_content_4.setMovementMethod(LinkMovementMethod.getInstance());

        TextView fourth_text_my_railway_medicine_publicity_content_5 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_5);
        SpannableStringBuilder ssb3 = new SpannableStringBuilder(fourth_text_my_railway_medicine_publicity_content_5
                .getText());
        ssb3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fourth_text_my_railway_medicine_publicity_content_5.setText(ssb3);

        fourth_text_my_railway_medicine_publicity_content_5.setMovementMethod(LinkMovementMethod.getInstance());

        TextView fourth_text_my_railway_medicine_publicity_content_6 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_6);
        SpannableStringBuilder ssb4 = new SpannableStringBuilder(fourth_text_my_railway_medicine_publicity_content_6
                .getText());
        ssb4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fourth_text_my_railway_medicine_publicity_content_6.setText(ssb4);

        fourth_text_my_railway_medicine_publicity_content_6.setMovementMethod(LinkMovementMethod.getInstance());

        TextView fourth_text_my_railway_medicine_publicity_content_7 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_7);
        SpannableStringBuilder ssb5 = new SpannableStringBuilder(fourth_text_my_railway_medicine_publicity_content_7
                .getText());
        ssb5.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fourth_text_my_railway_medicine_publicity_content_7.setText(ssb5);

        fourth_text_my_railway_medicine_publicity_content_7.setMovementMethod(LinkMovementMethod.getInstance());

        TextView fourth_text_my_railway_medicine_publicity_content_8 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_8);
        SpannableStringBuilder ssb6 = new SpannableStringBuilder(fourth_text_my_railway_medicine_publicity_content_8
                .getText());
        ssb6.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fourth_text_my_railway_medicine_publicity_content_8.setText(ssb6);

        fourth_text_my_railway_medicine_publicity_content_8.setMovementMethod(LinkMovementMethod.getInstance());

        TextView fourth_text_my_railway_medicine_publicity_content_9 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_9);
        SpannableStringBuilder ssb7 = new SpannableStringBuilder(fourth_text_my_railway_medicine_publicity_content_9
                .getText());
        ssb7.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fourth_text_my_railway_medicine_publicity_content_9.setText(ssb7);

        fourth_text_my_railway_medicine_publicity_content_9.setMovementMethod(LinkMovementMethod.getInstance());

        TextView fourth_text_my_railway_medicine_publicity_content_10 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_10);
        SpannableStringBuilder ssb8 = new SpannableStringBuilder(fourth_text_my_railway_medicine_publicity_content_10
                .getText());
        ssb8.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fourth_text_my_railway_medicine_publicity_content_10.setText(ssb8);

        fourth_text_my_railway_medicine_publicity_content_10.setMovementMethod(LinkMovementMethod.getInstance());

        TextView fourth_text_my_railway_medicine_publicity_content_11 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_11);
        SpannableStringBuilder ssb9 = new SpannableStringBuilder(fourth_text_my_railway_medicine_publicity_content_11
                .getText());
        ssb9.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fourth_text_my_railway_medicine_publicity_content_11.setText(ssb9);

        fourth_text_my_railway_medicine_publicity_content_11.setMovementMethod(LinkMovementMethod.getInstance());

        TextView fourth_text_my_railway_medicine_publicity_content_12 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_12);
        SpannableStringBuilder ssb10 = new SpannableStringBuilder(fourth_text_my_railway_medicine_publicity_content_12
                .getText());
        // The final block, for content_12, uses end index 6. A new paragraph view needs the same
        // four steps with its own id and prefix length.
        ssb10.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fourth_text_my_railway_medicine_publicity_content_12.setText(ssb10);

        fourth_text_my_railway_medicine_publicity_content_12.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
