/*
 * Shows a hint screen for an employee card application, where the user must tick a checkbox before
 * the next step can be used. onCreate loads the layout, builds a title bar whose back action
 * closes the screen, then bolds the hint text and wires the listeners. The checkbox state decides
 * whether the next button is enabled, and tapping the hint text toggles that checkbox. The next
 * button opens the application screen and closes this one.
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
public class MyEmployeeCardApplyHintActivity extends BaseActivity {
	private Context mContext;
	// 布局变量
	private TextView text_card_apply_hint;
	private CheckBox nextCheckBox;
	private TextView text_card_apply_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because every findViewById lookup depends on it.
		setContentView(R.layout.activity_my_employee_card_apply_hint);
		mContext = this;
		initTitle();
		init();
	}

	private void initTitle() {
		TopTitle top = new TopTitle(this);
		top.setMiddleTitleText(getResources().getString(R.string.my_employeecard_apply_hint))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void init() {
		nextCheckBox = (CheckBox) findViewById(R.id.nextCheckBox);
		// 设置字体为粗体
		text_card_apply_hint = (TextView) findViewById(R.id.text_card_apply_hint);
		SpannableStringBuilder ssb = new SpannableStringBuilder(
				text_card_apply_hint.getText());
		// The span runs from 0 to the text length, so all of the hint is bold; a 20-character hint
		// gets a span from 0 to 20.
		ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
				text_card_apply_hint.getText().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text_card_apply_hint.setText(ssb);
		text_card_apply_hint.setMovementMethod(LinkMovementMethod.getInstance());
		text_card_apply_next = (TextView) findViewById(R.id.text_card_apply_next);

		initListener();
		// setChecked only notifies listeners on a real change, and the box may already be
		// unchecked, so the next line disables the button directly.
		nextCheckBox.setChecked(false);
		text_card_apply_next.setEnabled(false);
	}

	public void initListener() {
		// 勾选协议
		nextCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							text_card_apply_next.setEnabled(true);
						} else {
							text_card_apply_next.setEnabled(false);
						}
					}
				});
		// 同意协议
		text_card_apply_hint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling through setChecked runs the listener above, so this tap also enables or
				// disables the next button.
				nextCheckBox.setChecked(!nextCheckBox.isChecked());
			}
		});

		// 下一步
		text_card_apply_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nextCheckBox.isChecked()) {
					Intent cardApply = new Intent(mContext,
							MyEmployeeCardApplyActivity.class);
					startActivity(cardApply);
					// Finishing here means pressing back on the application screen skips this
					// hint.
					finish();
				}
			}
		});
	}
}
