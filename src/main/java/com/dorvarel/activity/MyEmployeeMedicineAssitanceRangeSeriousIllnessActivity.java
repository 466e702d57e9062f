/*
 * Shows the serious-illness medical-assistance information screen, with a title bar whose left
 * control closes the screen and whose right control opens the question-submission screen. In
 * onCreate the layout is inflated first, then init bolds the static texts, and only after that is
 * the title bar built. The consult listener passes the submission screen a five-level category
 * path as the extras qqlx1 to qqlx5. Nothing is loaded from the network, and no state is shared
 * beyond the context field.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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

@SuppressLint("HandlerLeak")
public class MyEmployeeMedicineAssitanceRangeSeriousIllnessActivity extends BaseActivity{
	
	/**
	 * Holds this activity, set in onCreate, so the anonymous listeners can build intents and start
	 * activities from it.
	 */
	private Context mContext; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before init, because initFirstView looks up its TextViews in this layout and
		// would get null without it.
		setContentView(R.layout.activity_my_medicine_assistance_first_range);
		
		mContext = this;
		
		init();
		
		initTitle();
	}
	
	/**
	 * Opens the question-submission screen with five fixed category labels, from broad to narrow;
	 * only the fifth label differs from the special-illness screen's listener.
	 */
	private OnClickListener consultOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
			intent.putExtra("qqlx1", "咨询建议");
			intent.putExtra("qqlx2", "民生实事");
			intent.putExtra("qqlx3", "帮扶救助咨询");
			intent.putExtra("qqlx4", "医疗救助咨询");
			intent.putExtra("qqlx5", "大病咨询");
			mContext.startActivity(intent);
		}
	};
	
	/**
	 * Closes this screen and returns to the previous one in the back stack.
	 */
	private OnClickListener backOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Builds the shared title bar through chained setters: a blue middle title, a back image and
	 * text wired to finish, and a right-hand text that opens the consultation form.
	 */
	private void initTitle()
	{	
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(getResources().getString(R.string.medicine_serious_ill))
		.setMiddleTitleBgRes(R.color.blueMain)
		.setLeftImageRes(R.drawable.back)
		.setLeftText(getResources().getString(R.string.back))
		.setLeftTextOrImageListener(backOnClickListener)
		.setRightText(getResources().getString(R.string.employee_question_query))
		.setRightTextOrImageListener(consultOnClickListener);
	}
	
	@SuppressLint("InflateParams")
	private void init(){
		
		initFirstView();
		
	}
	
	/**
	 * For each of the four TextViews, copies the layout text into a builder and applies one bold
	 * span over its whole length, so the entire text shows in bold. An empty text gives a span
	 * from 0 to 0, which has no effect. The link movement method makes any clickable spans already
	 * in the text respond to taps.
	 */
	public void initFirstView(){
		
		TextView text_my_medicine_assistance_first_title = (TextView)findViewById(R.id.text_my_medicine_assistance_first_title);
		SpannableStringBuilder ssb = new SpannableStringBuilder(text_my_medicine_assistance_first_title.getText());
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text inserted at either edge
		// later, though nothing here edits the text again.
		ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, text_my_medicine_assistance_first_title.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_my_medicine_assistance_first_title.setText(ssb);
		text_my_medicine_assistance_first_title.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView text_my_my_medicine_assistance_1 = (TextView)findViewById(R.id.text_my_my_medicine_assistance_1);
		SpannableStringBuilder ssb1 = new SpannableStringBuilder(text_my_my_medicine_assistance_1.getText());
		ssb1.setSpan(new StyleSpan(Typeface.BOLD), 0, text_my_my_medicine_assistance_1.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_my_my_medicine_assistance_1.setText(ssb1);
		text_my_my_medicine_assistance_1.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView text_my_my_medicine_assistance_2 = (TextView)findViewById(R.id.text_my_my_medicine_assistance_2);
		SpannableStringBuilder ssb2 = new SpannableStringBuilder(text_my_my_medicine_assistance_2.getText());
		ssb2.setSpan(new StyleSpan(Typeface.BOLD), 0, text_my_my_medicine_assistance_2.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_my_my_medicine_assistance_2.setText(ssb2);
		text_my_my_medicine_assistance_2.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView text_my_my_medicine_assistance_3 = (TextView)findViewById(R.id.text_my_my_medicine_assistance_3);
		SpannableStringBuilder ssb3 = new SpannableStringBuilder(text_my_my_medicine_assistance_3.getText());
		ssb3.setSpan(new StyleSpan(Typeface.BOLD), 0, text_my_my_medicine_assistance_3.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_my_my_medicine_assistance_3.setText(ssb3);
		text_my_my_medicine_assistance_3.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
}
