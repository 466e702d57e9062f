/*
 * Shows the employee card application notice and holds the user back until a confirmation box is
 * checked. The notice is bolded, tapping it toggles the box, and the next button is enabled only
 * while the box is checked. Pressing next opens MyEmpCardApplyActivity and closes this screen.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

@SuppressLint("HandlerLeak")
public class MyEmpInterCardApplyHintActivity extends BaseActivity
{
	private Context mContext;
	private CheckBox nextCheckBox;
	private TextView text_card_apply_hint,text_card_apply_next;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_emp_card_apply_hint);
		mContext = this;
		initTitle();
		init();
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			
			finish();
		}
	};

	private void initTitle()
	{
		new TopTitle(this).setMiddleTitleText(
				getResources().getString(
						R.string.my_employeecard_apply_hint))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private void init()
	{
		nextCheckBox = (CheckBox) findViewById(R.id.nextCheckBox);
		text_card_apply_hint = (TextView) findViewById(R.id.text_card_apply_hint);
		SpannableStringBuilder ssb=new SpannableStringBuilder(text_card_apply_hint.getText());
	    // The span runs from 0 to the full text length, so the whole notice is bold.
	    ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,text_card_apply_hint.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    text_card_apply_hint.setText(ssb);
	    text_card_apply_hint.setMovementMethod(LinkMovementMethod.getInstance());
	    text_card_apply_next = (TextView) findViewById(R.id.text_card_apply_next);
	    // Listeners go on before the reset below so every later toggle updates the button.
	    initListener();
	    // Unchecking an already unchecked box fires no change event, so the button is disabled
	    // directly to start in the right state.
	    nextCheckBox.setChecked(false);
	    text_card_apply_next.setEnabled(false);
	}
	
	public void initListener(){
		//注册事件来设置控件样式。  
		nextCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{ 
			@Override  
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
				if(isChecked)
				{
					text_card_apply_next.setEnabled(true);
				}else
				{
					text_card_apply_next.setEnabled(false);
				}
			}  
		});
		
		text_card_apply_hint.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				nextCheckBox.setChecked(!nextCheckBox.isChecked());
			}
		});
		
		text_card_apply_next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Repeats the checkbox test as a guard before leaving the screen.
				if(nextCheckBox.isChecked())
				{
					Intent intent = new Intent(mContext, MyEmpCardApplyActivity.class);
					intent.putExtra("title", getResources().getString(R.string.my_employeecard_apply));
					// Passes the apply title and index 0 to the application screen.
					intent.putExtra("index", 0);
					startActivity(intent);
					finish();
				}
			}
		});
	}
}
