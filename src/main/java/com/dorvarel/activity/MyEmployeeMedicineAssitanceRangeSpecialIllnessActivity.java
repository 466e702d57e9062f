/*
 * Shows the outpatient special-illness medical-assistance information screen and shares its
 * structure with the serious-illness screen: a different layout, title string, view ids and fifth
 * consultation category. onCreate inflates the layout, bolds four static texts through init, and
 * then builds the title bar. The back control finishes the activity, and the right control opens
 * the question-submission form with a preset category path.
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
public class MyEmployeeMedicineAssitanceRangeSpecialIllnessActivity extends BaseActivity{
	
	/**
	 * Set in onCreate to this activity and read by the click listeners when they build and start
	 * intents.
	 */
	private Context mContext; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The view lookups in initSecView depend on this layout, so the content view must be set
		// before init runs.
		setContentView(R.layout.activity_my_medicine_assistance_second_range);
		
		mContext = this;
		
		init();
		
		initTitle();
	}
	
	/**
	 * Starts the submission screen with five category extras, qqlx1 to qqlx5; the last one carries
	 * this screen's special-illness consultation label, so the form opens already scoped to that
	 * topic.
	 */
	private OnClickListener consultOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
			intent.putExtra("qqlx1", "咨询建议");
			intent.putExtra("qqlx2", "民生实事");
			intent.putExtra("qqlx3", "帮扶救助咨询");
			intent.putExtra("qqlx4", "医疗救助咨询");
			intent.putExtra("qqlx5", "门诊特殊疾病咨询");
			mContext.startActivity(intent);
		}
	};
	
	/**
	 * Finishes the activity so the user returns to the previous screen.
	 */
	private OnClickListener backOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Configures the title bar through chained TopTitle setters: a middle title from resources on
	 * a blue background, a back icon and label that finish the screen, and a right label that
	 * opens consultation.
	 */
	private void initTitle()
	{	
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(getResources().getString(R.string.medicine_special_ill))
		.setMiddleTitleBgRes(R.color.blueMain)
		.setLeftImageRes(R.drawable.back)
		.setLeftText(getResources().getString(R.string.back))
		.setLeftTextOrImageListener(backOnClickListener)
		.setRightText(getResources().getString(R.string.employee_question_query))
		.setRightTextOrImageListener(consultOnClickListener);
	}
	
	@SuppressLint("InflateParams")
	private void init(){
		
		initSecView();
		
	}
	
	/**
	 * Applies the same treatment to the title and three body texts: it wraps each current text in
	 * a SpannableStringBuilder, adds one bold StyleSpan covering every character, and sets the
	 * result back. The link movement method lets any clickable spans in those texts react to taps.
	 * An empty text gives a zero-length span, which leaves it unchanged.
	 */
	public void initSecView(){
		
		TextView text_my_medicine_assistance_second_title = (TextView)findViewById(R.id.text_my_medicine_assistance_second_title);
		SpannableStringBuilder ssb = new SpannableStringBuilder(text_my_medicine_assistance_second_title.getText());
		// The span runs from index 0 to the current text length, so a twelve-character title gets
		// a bold span over 0 to 12.
		ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, text_my_medicine_assistance_second_title.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_my_medicine_assistance_second_title.setText(ssb);
		text_my_medicine_assistance_second_title.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView text_my_my_medicine_assistance_fr_1 = (TextView)findViewById(R.id.text_my_my_medicine_assistance_fr_1);
		SpannableStringBuilder ssb1 = new SpannableStringBuilder(text_my_my_medicine_assistance_fr_1.getText());
		ssb1.setSpan(new StyleSpan(Typeface.BOLD), 0, text_my_my_medicine_assistance_fr_1.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_my_my_medicine_assistance_fr_1.setText(ssb1);
		text_my_my_medicine_assistance_fr_1.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView text_my_my_medicine_assistance_fr_2 = (TextView)findViewById(R.id.text_my_my_medicine_assistance_fr_2);
		SpannableStringBuilder ssb2 = new SpannableStringBuilder(text_my_my_medicine_assistance_fr_2.getText());
		ssb2.setSpan(new StyleSpan(Typeface.BOLD), 0, text_my_my_medicine_assistance_fr_2.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_my_my_medicine_assistance_fr_2.setText(ssb2);
		text_my_my_medicine_assistance_fr_2.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView text_my_my_medicine_assistance_fr_3 = (TextView)findViewById(R.id.text_my_my_medicine_assistance_fr_3);
		SpannableStringBuilder ssb3 = new SpannableStringBuilder(text_my_my_medicine_assistance_fr_3.getText());
		ssb3.setSpan(new StyleSpan(Typeface.BOLD), 0, text_my_my_medicine_assistance_fr_3.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_my_my_medicine_assistance_fr_3.setText(ssb3);
		text_my_my_medicine_assistance_fr_3.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
}
