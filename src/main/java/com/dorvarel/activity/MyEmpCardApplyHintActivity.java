/*
 * Shows the notice screen that comes before the card application form, with the work-card or
 * all-in-one-card notice chosen by the "index" extra. The next button stays disabled until the
 * agreement checkbox is ticked, and tapping the bold hint text toggles that checkbox. Next passes
 * title and index on to MyEmpCardApplyActivity and finishes this screen.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 我的--工作证或者一卡通申请界面1
 */
@SuppressLint("HandlerLeak")
public class MyEmpCardApplyHintActivity extends BaseActivity
{
	/**
	 * A missing extra also yields 0, the work-card variant.
	 */
	int index = 0;
	private Context mContext;
	private LinearLayout cardHintLinear,interLinearLayout;
	
	private TextView text_card_apply_hint, text_card_apply_next;
	private CheckBox nextCheckBox;
	
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_emp_card_apply_hint);
		mContext = this;
		index = getIntent().getIntExtra("index", 0);
		title = getIntent().getStringExtra("title");
		initTitle();
		init();
	}

	private void initTitle() 
	{
		// The top bar always shows a fixed string resource; the incoming title is only passed on
		// to the form.
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.my_employeecard_apply_hint))
			.setMiddleTitleBgRes(R.color.blueMain)
			.setLeftImageRes(R.drawable.back)//显示图片
			.setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void init()
	{
		cardHintLinear =(LinearLayout) findViewById(R.id.cardHintLinear);
		interLinearLayout =(LinearLayout) findViewById(R.id.internalCardHintLinear);
		// Exactly one of the two notice panels is visible: cardHintLinear for index 0, the
		// internal panel otherwise.
		if(index == 0){
			cardHintLinear.setVisibility(View.VISIBLE);
			interLinearLayout.setVisibility(View.GONE);
		}
		else{
			cardHintLinear.setVisibility(View.GONE);
			interLinearLayout.setVisibility(View.VISIBLE);
		}
		nextCheckBox = (CheckBox) findViewById(R.id.nextCheckBox);
		text_card_apply_hint = (TextView) findViewById(R.id.text_card_apply_hint);
		// Makes the hint's whole existing text bold, and the movement method lets any link spans
		// in it respond to taps.
		SpannableStringBuilder ssb = new SpannableStringBuilder(text_card_apply_hint.getText()); 
		ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, text_card_apply_hint.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		text_card_apply_hint.setText(ssb);
		text_card_apply_hint.setMovementMethod(LinkMovementMethod.getInstance());
		text_card_apply_next = (TextView) findViewById(R.id.text_card_apply_next);
		// Listeners are attached first; setChecked(false) fires the listener only on a change, so
		// next is also disabled explicitly.
		initListener();
		nextCheckBox.setChecked(false);
		text_card_apply_next.setEnabled(false);
	}
	
	/**
	 * 监听器响应部分
	 */
	private OnClickListener backOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			MyEmpCardApplyHintActivity.this.finish();
		}
	};
	
	public void initListener()
	{
		//checkbox选择监听
		nextCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if (isChecked) {
					text_card_apply_next.setEnabled(true);
				} else {
					text_card_apply_next.setEnabled(false);
				}
			}
		});
		// Toggling the box here enables or disables next through the change listener above.
		text_card_apply_hint.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				nextCheckBox.setChecked(!nextCheckBox.isChecked());
			}
		});
		text_card_apply_next.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Checks the box state again, so a click cannot open the form unless it is ticked.
				if (nextCheckBox.isChecked()){
					Intent cardApply = new Intent(mContext, MyEmpCardApplyActivity.class);
					cardApply.putExtra("title", title);
					cardApply.putExtra("index", index);
					startActivity(cardApply);
					// Finishing here means back from the form skips this notice screen.
					MyEmpCardApplyHintActivity.this.finish();
				}
			}
		});
	}
}
