/*
 * Shows a grid of five questionnaire buttons and opens QuestionnaireActivity with a web address
 * chosen by the tapped button. onCreate stores the report number from the launching intent, then
 * builds the title bar and the buttons. A single listener is shared by all buttons; it picks a
 * query type from 1 to 5 by view id. It then builds the URL from static SystemConstant fields and
 * passes it as the "path" extra.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;
import com.yangsl.ctrip.widget.HomeButtonView;

/**
 * 问卷调查
 */
@SuppressLint("HandlerLeak")
public class QuestionnaireInformationActivity extends BaseActivity {

	/**
	 * Holds the activity itself so the anonymous listener can build intents with it.
	 */
	private Context mContext;
	private HomeButtonView home_index_common,home_index_psychology,home_index_Chinese_medicine,home_index_xjgs_risk,home_index_nzz_risk;
	
	/**
	 * Appended as reportId to every URL; if the extra is absent this is null and string
	 * concatenation writes the text "null".
	 */
	private String reportNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire_infor_grid);
		mContext = this;
		// The listener reads this field when a button is tapped, not when the listener is created.
		reportNo = getIntent().getStringExtra("reportNo");

		initTitle();
		initView();

	}

	/** 初始化头部View */
	private void initTitle() {
		// Tapping the left back image or text runs backOnClickListener.
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.healthy_evaluate))
				.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes this screen and returns to whichever activity started it.
			finish();
		}
	};

	/***
	 * 根据id初始化HomeButtonView
	 */
	private void initView() {
		// One listener serves all five buttons and tells them apart by view id.
		HomeButtonView.HomeClickListener home = new HomeButtonView.HomeClickListener() {

			@Override
			public void onclick(HomeButtonView homebtn) {
				String webUrlString;
				switch (homebtn.getId()) {
				//综合调查
				case R.id.home_index_common:
					Intent intent = new Intent(mContext, QuestionnaireActivity.class);
					// Only this case assigns the shared static URL from serverPath; the other four
					// cases use QueryHealthyInfoUrl with whatever value it holds at that moment.
					SystemConstant.QueryHealthyInfoUrl = SystemConstant.serverPath + "/mobile/queryHealthyAskList.do";
					// idCard uses EM_IDCARD unless it is null, then personCard, and personName
					// falls back the same way; e.g. with EM_IDCARD null the query reads
					// type=1&idCard=<personCard>&personName=...&sid=...&reportId=<reportNo>.
					webUrlString = SystemConstant.QueryHealthyInfoUrl + "?type=1&idCard="
							+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)
							+ "&personName=" 
							+ (SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME)
							+ "&sid=" + SystemConstant.person.sid
							+ "&reportId=" + reportNo;
					intent.putExtra("path", webUrlString);
					startActivity(intent);
					break;
				//心理测评
				case R.id.home_index_psychology:
					Intent intent1 = new Intent(mContext, QuestionnaireActivity.class);
					// Types 2 to 5 differ only in the type number and leave out personName.
					webUrlString = SystemConstant.QueryHealthyInfoUrl + "?type=2&idCard="
							+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)
							+ "&sid=" + SystemConstant.person.sid
							+ "&reportId=" + reportNo;
					intent1.putExtra("path", webUrlString);
					startActivity(intent1);
					break;
				//中医体质
				case R.id.home_index_Chinese_medicine:
					Intent intent2 = new Intent(mContext, QuestionnaireActivity.class);
					webUrlString = SystemConstant.QueryHealthyInfoUrl + "?type=3&idCard="
							+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)
							+ "&sid=" + SystemConstant.person.sid
							+ "&reportId=" + reportNo;
					intent2.putExtra("path", webUrlString);
					startActivity(intent2);
					break;
				case R.id.home_index_xjgs_risk:
					Intent intent3 = new Intent(mContext, QuestionnaireActivity.class);
					webUrlString = SystemConstant.QueryHealthyInfoUrl + "?type=4&idCard="
							+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)
							+ "&sid=" + SystemConstant.person.sid
							+ "&reportId=" + reportNo;
					intent3.putExtra("path", webUrlString);
					startActivity(intent3);
					break;
				//脑卒中风险评估
				case R.id.home_index_nzz_risk:
					Intent intent4 = new Intent(mContext, QuestionnaireActivity.class);
					webUrlString = SystemConstant.QueryHealthyInfoUrl + "?type=5&idCard="
							+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)
							+ "&sid=" + SystemConstant.person.sid
							+ "&reportId=" + reportNo;
					intent4.putExtra("path", webUrlString);
					startActivity(intent4);
					break;
				// Views whose id matches none of the five cases start nothing.
				default:
					break;
				}

			}

		};

		// The ids here are the same five that the switch above handles.
		home_index_common = initHomeButtonView(this, R.id.home_index_common);
		home_index_psychology = initHomeButtonView(this, R.id.home_index_psychology);
		home_index_Chinese_medicine = initHomeButtonView(this, R.id.home_index_Chinese_medicine);
		home_index_xjgs_risk = initHomeButtonView(this, R.id.home_index_xjgs_risk);
		home_index_nzz_risk = initHomeButtonView(this, R.id.home_index_nzz_risk);

		// All buttons get the same listener instance, so changing it affects all five.
		home_index_common.setOnHomeClick(home);
		home_index_psychology.setOnHomeClick(home);
		home_index_Chinese_medicine.setOnHomeClick(home);
		home_index_xjgs_risk.setOnHomeClick(home);
		home_index_nzz_risk.setOnHomeClick(home);

	}

}
