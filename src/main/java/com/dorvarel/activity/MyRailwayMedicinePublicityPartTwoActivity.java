/*
 * Shows a text page from a layout, with a title bar. The bar's left control closes the activity
 * and its right control opens a consultation form with four fixed string extras. onCreate sets the
 * layout and stores the activity as mContext. init then runs initSecView, which bolds the leading
 * characters of two TextViews, and only after that is the title bar built. initThrView and
 * initFouView repeat the same bolding step for further TextView ids, each with its own set of
 * lengths.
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
import android.widget.TextView;

import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

@SuppressLint("HandlerLeak")
public class MyRailwayMedicinePublicityPartTwoActivity extends BaseActivity {

	// 上下文
	private Context mContext;
	/**
	 * Handler for the right control of the title bar. It starts MyEmpConsultQuestionSubmitActivity
	 * from mContext, which onCreate has already set to this activity before any click can reach
	 * it.
	 */
	private View.OnClickListener consultOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,
					MyEmpConsultQuestionSubmitActivity.class);
			// The four extras go under the keys qqlx1 to qqlx4 as fixed strings, and the receiving
			// activity has to read exactly these key names to get them.
			intent.putExtra("qqlx1", "咨询建议");
			intent.putExtra("qqlx2", "民生实事");
			intent.putExtra("qqlx3", "健康体检咨询");
			intent.putExtra("qqlx4", "医疗列车咨询");
			// mContext is this activity, so the form opens on top of this page and this page stays
			// in the back stack.
			mContext.startActivity(intent);
		}
	};
	// 标题标题向左按钮监听
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// finish closes this screen and returns to whichever activity started it.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because initSecView looks up its TextViews with
		// findViewById. Without a content view that returns null, and the first getText call would
		// throw.
		setContentView(R.layout.activity_my_railway_med_publ_sec_view);
		// The consult listener is the only reader of mContext in this class.
		mContext = this;
		init();
		initTitle();
	}

	/**
	 * The title is a string resource on the blueMain colour. The left image and text share
	 * backOnClickListener, and the right text uses consultOnClickListener.
	 */
	private void initTitle() {
		new TopTitle(this)
				// 标题
				.setMiddleTitleText(
						getResources().getString(
								R.string.railway_medicine_publicity_second_title))
				// 标题背景图片颜色
				.setMiddleTitleBgRes(R.color.blueMain)
				// 返回
				.setLeftImageRes(R.drawable.back)
				// 返回
				.setLeftText(getResources().getString(R.string.back))
				// 返回监听
				.setLeftTextOrImageListener(backOnClickListener)
				// 咨询
				.setRightText(
						getResources().getString(
								R.string.employee_question_query))
				// 咨询监听
				.setRightTextOrImageListener(consultOnClickListener);
	}

	@SuppressLint("InflateParams")
	private void init() {
		initSecView();
	}

	/**
	 * Bolds the start of two paragraphs in three steps: copy the layout text into a
	 * SpannableStringBuilder, lay a bold StyleSpan over a fixed range from index 0, and write the
	 * result back. Because it copies, any spans already in the layout text survive.
	 * LinkMovementMethod then lets clickable spans among them respond to taps and lets the text
	 * scroll.
	 */
	public void initSecView() {
		// 加粗2
		TextView second_text_my_railway_medicine_publicity_content_2 = (TextView) findViewById(R.id.second_text_my_railway_medicine_publicity_content_2);
		// The builder copies the current text, including its spans, into a mutable buffer. getText
		// may return a plain CharSequence that cannot take spans itself.
		SpannableStringBuilder ssb1_2 = new SpannableStringBuilder(
				second_text_my_railway_medicine_publicity_content_2.getText());
		// Marks characters 0 to 10, the first 11, since the end index is exclusive. The text must
		// be at least 11 characters long, or setSpan throws IndexOutOfBoundsException and onCreate
		// fails. EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the range from
		// turning bold.
		ssb1_2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 11,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Writing the builder back replaces the plain layout text. Without this call the span
		// exists only on the local copy and the view keeps showing unstyled text.
		second_text_my_railway_medicine_publicity_content_2.setText(ssb1_2);
		// The movement method is set after setText. Setting it again on a later setText is not
		// needed, because it belongs to the view, not the text.
		second_text_my_railway_medicine_publicity_content_2
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 加粗4
		TextView second_text_my_railway_medicine_publicity_content_4 = (TextView) findViewById(R.id.second_text_my_railway_medicine_publicity_content_4);
		SpannableStringBuilder ssb1_4 = new SpannableStringBuilder(
				second_text_my_railway_medicine_publicity_content_4.getText());
		// Same steps with end index 8, so the first 8 characters turn bold and this text needs at
		// least 8 characters.
		ssb1_4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		second_text_my_railway_medicine_publicity_content_4.setText(ssb1_4);
		second_text_my_railway_medicine_publicity_content_4
				.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Runs the copy, bold, write-back and movement-method steps for four TextViews whose ids start
	 * with third_. These ids must exist in the layout current when this runs. findViewById returns
	 * null for an id the layout lacks, and the following getText then throws.
	 */
	public void initThrView() {
		// 加粗2
		TextView third_text_my_railway_medicine_publicity_content_2 = (TextView) findViewById(R.id.third_text_my_railway_medicine_publicity_content_2);
		SpannableStringBuilder ssb2_2 = new SpannableStringBuilder(
				third_text_my_railway_medicine_publicity_content_2.getText());
		// End index 13 bolds indices 0 to 12. All four views in this method use the same length,
		// so each of their texts needs at least 13 characters.
		ssb2_2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 13,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		third_text_my_railway_medicine_publicity_content_2.setText(ssb2_2);
		third_text_my_railway_medicine_publicity_content_2
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 加粗3
		TextView third_text_my_railway_medicine_publicity_content_3 = (TextView) findViewById(R.id.third_text_my_railway_medicine_publicity_content_3);
		SpannableStringBuilder ssb2_3 = new SpannableStringBuilder(
				third_text_my_railway_medicine_publicity_content_3.getText());
		ssb2_3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 13,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		third_text_my_railway_medicine_publicity_content_3.setText(ssb2_3);
		third_text_my_railway_medicine_publicity_content_3
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 加粗4
		TextView third_text_my_railway_medicine_publicity_content_4 = (TextView) findViewById(R.id.third_text_my_railway_medicine_publicity_content_4);
		SpannableStringBuilder ssb2_4 = new SpannableStringBuilder(
				third_text_my_railway_medicine_publicity_content_4.getText());
		ssb2_4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 13,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		third_text_my_railway_medicine_publicity_content_4.setText(ssb2_4);
		third_text_my_railway_medicine_publicity_content_4
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 加粗5
		TextView third_text_my_railway_medicine_publicity_content_5 = (TextView) findViewById(R.id.third_text_my_railway_medicine_publicity_content_5);
		SpannableStringBuilder ssb2_5 = new SpannableStringBuilder(
				third_text_my_railway_medicine_publicity_content_5.getText());
		ssb2_5.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 13,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		third_text_my_railway_medicine_publicity_content_5.setText(ssb2_5);
		third_text_my_railway_medicine_publicity_content_5
				.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Applies the bolding steps to eleven TextViews, fourth_..._2 through fourth_..._12. The bold
	 * length alternates with the id suffix: even suffixes get 6 characters and odd ones get 5. For
	 * example, suffix 2 bolds indices 0 to 5 and suffix 3 bolds 0 to 4. As in the other methods,
	 * every id must be present in the current layout.
	 */
	public void initFouView() {
		// 加粗2
		TextView fourth_text_my_railway_medicine_publicity_content_2 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_2);
		SpannableStringBuilder ssb3_2 = new SpannableStringBuilder(
				fourth_text_my_railway_medicine_publicity_content_2.getText());
		// Even suffix, end index 6, so this view's text needs at least 6 characters.
		ssb3_2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fourth_text_my_railway_medicine_publicity_content_2.setText(ssb3_2);
		fourth_text_my_railway_medicine_publicity_content_2
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 加粗3
		TextView fourth_text_my_railway_medicine_publicity_content_3 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_3);
		SpannableStringBuilder ssb3_3 = new SpannableStringBuilder(
				fourth_text_my_railway_medicine_publicity_content_3.getText());
		// Odd suffix, end index 5, so only the first five characters are bold.
		ssb3_3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fourth_text_my_railway_medicine_publicity_content_3.setText(ssb3_3);
		fourth_text_my_railway_medicine_publicity_content_3
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 加粗4
		TextView fourth_text_my_railway_medicine_publicity_content_4 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_4);
		SpannableStringBuilder ssb3_4 = new SpannableStringBuilder(
				fourth_text_my_railway_medicine_publicity_content_4.getText());
		ssb3_4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fourth_text_my_railway_medicine_publicity_content_4.setText(ssb3_4);
		fourth_text_my_railway_medicine_publicity_content_4
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 加粗5
		TextView fourth_text_my_railway_medicine_publicity_content_5 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_5);
		SpannableStringBuilder ssb3_5 = new SpannableStringBuilder(
				fourth_text_my_railway_medicine_publicity_content_5.getText());
		ssb3_5.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fourth_text_my_railway_medicine_publicity_content_5.setText(ssb3_5);
		fourth_text_my_railway_medicine_publicity_content_5
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 加粗6
		TextView fourth_text_my_railway_medicine_publicity_content_6 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_6);
		SpannableStringBuilder ssb3_6 = new SpannableStringBuilder(
				fourth_text_my_railway_medicine_publicity_content_6.getText());
		ssb3_6.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fourth_text_my_railway_medicine_publicity_content_6.setText(ssb3_6);
		fourth_text_my_railway_medicine_publicity_content_6
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 加粗7
		TextView fourth_text_my_railway_medicine_publicity_content_7 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_7);
		SpannableStringBuilder ssb3_7 = new SpannableStringBuilder(
				fourth_text_my_railway_medicine_publicity_content_7.getText());
		ssb3_7.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fourth_text_my_railway_medicine_publicity_content_7.setText(ssb3_7);
		fourth_text_my_railway_medicine_publicity_content_7
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 加粗8
		TextView fourth_text_my_railway_medicine_publicity_content_8 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_8);
		SpannableStringBuilder ssb3_8 = new SpannableStringBuilder(
				fourth_text_my_railway_medicine_publicity_content_8.getText());
		// Suffix 8 is even, so it gets the 6-character range, the same as suffixes 2, 4, 6, 10 and
		// 12.
		ssb3_8.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fourth_text_my_railway_medicine_publicity_content_8.setText(ssb3_8);
		fourth_text_my_railway_medicine_publicity_content_8
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 加粗9
		TextView fourth_text_my_railway_medicine_publicity_content_9 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_9);
		SpannableStringBuilder ssb3_9 = new SpannableStringBuilder(
				fourth_text_my_railway_medicine_publicity_content_9.getText());
		ssb3_9.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fourth_text_my_railway_medicine_publicity_content_9.setText(ssb3_9);
		fourth_text_my_railway_medicine_publicity_content_9
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 加粗10
		TextView fourth_text_my_railway_medicine_publicity_content_10 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_10);
		SpannableStringBuilder ssb3_10 = new SpannableStringBuilder(
				fourth_text_my_railway_medicine_publicity_content_10.getText());
		ssb3_10.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fourth_text_my_railway_medicine_publicity_content_10.setText(ssb3_10);
		fourth_text_my_railway_medicine_publicity_content_10
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 加粗11
		TextView fourth_text_my_railway_medicine_publicity_content_11 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_11);
		SpannableStringBuilder ssb3_11 = new SpannableStringBuilder(
				fourth_text_my_railway_medicine_publicity_content_11.getText());
		// Suffix 11 is odd, so it gets the 5-character range, the same as suffixes 3, 5, 7 and 9.
		ssb3_11.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fourth_text_my_railway_medicine_publicity_content_11.setText(ssb3_11);
		fourth_text_my_railway_medicine_publicity_content_11
				.setMovementMethod(LinkMovementMethod.getInstance());
		// 加粗12
		TextView fourth_text_my_railway_medicine_publicity_content_12 = (TextView) findViewById(R.id.fourth_text_my_railway_medicine_publicity_content_12);
		SpannableStringBuilder ssb3_12 = new SpannableStringBuilder(
				fourth_text_my_railway_medicine_publicity_content_12.getText());
		// The last view, suffix 12, closes the alternation with a 6-character bold range.
		ssb3_12.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fourth_text_my_railway_medicine_publicity_content_12.setText(ssb3_12);
		fourth_text_my_railway_medicine_publicity_content_12
				.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
