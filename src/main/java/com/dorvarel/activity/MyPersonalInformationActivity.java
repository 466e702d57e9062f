/*
 * Shows a person's profile on a read-only screen, filling each TextView from the shared static
 * SystemConstant.person record, which must be set before this activity is created because its
 * fields are read without a null check. onCreate inflates the layout and builds the title bar.
 * init then looks up every view, trims the layout for workers and hands off to initData, which
 * writes the values. Most fields prefer one field of the record and fall back to another when it
 * is null. The join-date rows are hidden when no date exists.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

/**
 * 我的个人信息
 */

@SuppressLint("HandlerLeak")
public class MyPersonalInformationActivity extends BaseActivity {
	
	/**
	 * Value fields of the profile screen, each filled once by initData; text_part_duty is a row
	 * label rather than a value, and it is relabelled for workers.
	 */
	private TextView text_my_ps_infor_name, text_my_ps_infor_sex,
			text_my_ps_infor_nation, text_my_ps_infor_birthday,
			text_my_ps_infor_id_cards, text_my_ps_infor_job_number,
			text_my_ps_infor_first_time, text_my_ps_infor_work_time,
			text_my_ps_infor_address, text_my_ps_infor_political_status,
			text_my_ps_infor_join_party_time, text_my_ps_infor_join_uni_time,
			text_my_ps_infor_education, text_my_ps_infor_unit,
			text_my_ps_infor_depart, text_my_ps_technical_level,
			text_my_ps_part_duty, text_my_ps_duty_time, text_my_ps_major_job,
			text_part_duty;
	/**
	 * Whole rows that are shown or hidden as a unit: partyLine and unionLine by whether a join
	 * date exists, and the other three when GBBZ marks the person as a worker.
	 */
	private LinearLayout partyLine, unionLine,technical_level_line, duty_time_line, major_job_line;
	/**
	 * Divider views hidden together with the worker-only rows.
	 */
	private View viewFirst,viewSecond,viewLast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before init, since every findViewById there would otherwise
		// return null.
		setContentView(R.layout.activity_my_personal_information);
		initTitle();
		init();
	}
	
	/**  title初始化    */
	private void initTitle(){
		// Builds the title bar with a blue background and a back control that closes the screen
		// through backOnClickListener.
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.personal_information))
		.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
		.setLeftText(getResources().getString(R.string.back))
		.setLeftTextOrImageListener(backOnClickListener);
	}
	
	/**
	 * Binds all views, then applies the worker-specific layout before filling values, so initData
	 * always runs against views that have already been looked up.
	 */
	private void init() {
		text_my_ps_infor_name = (TextView) findViewById(R.id.text_my_ps_infor_name);
		text_my_ps_infor_sex = (TextView) findViewById(R.id.text_my_ps_infor_sex);
		text_my_ps_infor_nation = (TextView) findViewById(R.id.text_my_ps_infor_nation);
		text_my_ps_infor_birthday = (TextView) findViewById(R.id.text_my_ps_infor_birthday);
		text_my_ps_infor_id_cards = (TextView) findViewById(R.id.text_my_ps_infor_id_cards);
		text_my_ps_infor_job_number = (TextView) findViewById(R.id.text_my_ps_infor_job_number);
		text_my_ps_infor_first_time = (TextView) findViewById(R.id.text_my_ps_infor_first_time);
		text_my_ps_infor_work_time = (TextView) findViewById(R.id.text_my_ps_infor_work_time);
		text_my_ps_infor_address = (TextView) findViewById(R.id.text_my_ps_infor_address);
		text_my_ps_infor_political_status = (TextView) findViewById(R.id.text_my_ps_infor_political_status);
		text_my_ps_infor_join_party_time = (TextView) findViewById(R.id.text_my_ps_infor_join_party_time);
		text_my_ps_infor_join_uni_time = (TextView) findViewById(R.id.text_my_ps_infor_join_uni_time);
		partyLine = (LinearLayout) findViewById(R.id.partyLine);
		unionLine = (LinearLayout) findViewById(R.id.unionLine);
		text_my_ps_infor_education = (TextView) findViewById(R.id.text_my_ps_infor_education);
		text_my_ps_infor_unit = (TextView) findViewById(R.id.text_my_ps_infor_unit);
		text_my_ps_infor_depart = (TextView) findViewById(R.id.text_my_ps_infor_depart);
		text_my_ps_technical_level = (TextView) findViewById(R.id.text_my_ps_technical_level);
		text_my_ps_part_duty = (TextView) findViewById(R.id.text_my_ps_part_duty);
		text_my_ps_duty_time = (TextView) findViewById(R.id.text_my_ps_duty_time);
		text_my_ps_major_job = (TextView) findViewById(R.id.text_my_ps_major_job);
		technical_level_line = (LinearLayout) findViewById(R.id.technical_level_line);
		duty_time_line = (LinearLayout) findViewById(R.id.duty_time_line);
		major_job_line = (LinearLayout)findViewById(R.id.major_job_line);
		text_part_duty = (TextView) findViewById(R.id.text_part_duty);
		viewFirst = findViewById(R.id.viewFirst);
		viewSecond = findViewById(R.id.viewSecond);
		viewLast = findViewById(R.id.viewLast);
		
		// The null check comes first, so a missing GBBZ keeps the full layout. Only the exact
		// string 工人 (worker) switches the duty label to R.string.infor_duty and hides technical
		// level, duty time, major job and the three dividers. Their text is still set later by
		// initData, just not shown.
		if(SystemConstant.person.GBBZ != null && SystemConstant.person.GBBZ.equals("工人")){
			text_part_duty.setText(this.getResources().getString(R.string.infor_duty));
			technical_level_line.setVisibility(View.GONE);
			duty_time_line.setVisibility(View.GONE);
			major_job_line.setVisibility(View.GONE);
			viewFirst.setVisibility(View.GONE);
			viewSecond.setVisibility(View.GONE);
			viewLast.setVisibility(View.GONE);
		}
		// initData fills values with a fallback for most fields: when a field such as EM_NAME is
		// null, its alternative such as personName is shown instead. Gender maps EM_EGENDER "1" to
		// 男 and any other non-null value, for example "2" or "", to 女.
		initData();
	}
	
	/** 初始化数据 */
	@SuppressLint("SimpleDateFormat")
	public void initData() {
		// 姓名
		text_my_ps_infor_name
				.setText(SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME);
		// 性别
		text_my_ps_infor_sex
				.setText(SystemConstant.person.EM_EGENDER == null ? SystemConstant.person.sex
						: SystemConstant.person.EM_EGENDER.equals("1") ? "男" : "女");
		// 民族
		text_my_ps_infor_nation
				.setText(SystemConstant.person.NATIONALITY_DESCRIPTION);
		// 出生时间
		text_my_ps_infor_birthday.setText(SystemConstant.person.EM_BIRTHDAY);
		// 身份证号
		text_my_ps_infor_id_cards
				.setText(SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD);
		// 工号
		text_my_ps_infor_job_number.setText(SystemConstant.person.EM_NUMBER);
		// 参加工作时间
		text_my_ps_infor_first_time.setText(SystemConstant.person.EM_WORKDATE);
		// 入厂时间
		text_my_ps_infor_work_time.setText(SystemConstant.person.EM_RLRQ);
		// 家庭住址
		text_my_ps_infor_address.setText(SystemConstant.person.EM_HOMEADDRESS);
		// 政治面貌
		text_my_ps_infor_political_status
				.setText(SystemConstant.person.EM_POLITICALSTATUS == null ? SystemConstant.person.politicalStatus
						: SystemConstant.person.EM_POLITICALSTATUS);
		// 入党时间
		if(SystemConstant.person.EM_RDRQ != null && SystemConstant.person.EM_RDRQ.length() > 0){
			// The join-party row appears only for a non-empty EM_RDRQ; both null and "" take the
			// else branch and remove the row from the layout.
			partyLine.setVisibility(View.VISIBLE);	
			text_my_ps_infor_join_party_time.setText(SystemConstant.person.EM_RDRQ);
		}else{
			partyLine.setVisibility(View.GONE);	
		}
		
		// 入团时间
		if(SystemConstant.person.EM_RTRQ != null && SystemConstant.person.EM_RTRQ.length() > 0){
			// The same rule applies to EM_RTRQ and unionLine: a value such as "2001-05" shows the
			// row, while "" hides it.
			unionLine.setVisibility(View.VISIBLE);	
			text_my_ps_infor_join_uni_time.setText(SystemConstant.person.EM_RTRQ);
		}else{
			unionLine.setVisibility(View.GONE);	
		}
		// 学历
		text_my_ps_infor_education
				.setText(SystemConstant.person.EM_EDUBACK == null ? SystemConstant.person.education
						: SystemConstant.person.EM_EDUBACK);
		// 单位
		text_my_ps_infor_unit
				.setText(SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName
						: SystemConstant.person.DWNAME);
		// 所在部门
		text_my_ps_infor_depart
				.setText(SystemConstant.person.BMNAME == null ? SystemConstant.person.departName
						: SystemConstant.person.BMNAME);
		// 技术等级
		text_my_ps_technical_level.setText(SystemConstant.person.PL_DESCRIPTION);
		// 现任职务
		text_my_ps_part_duty
				.setText(SystemConstant.person.POSITION_NAME == null ? SystemConstant.person.job
						: SystemConstant.person.POSITION_NAME);
		// 现任职务时间
		text_my_ps_duty_time.setText(SystemConstant.person.EM_XZSJ);
		// 专业岗位
		text_my_ps_major_job
				.setText(SystemConstant.person.POSITION_NAME == null ? SystemConstant.person.job
						: SystemConstant.person.POSITION_NAME);
	}
	
	/**  返回按钮监听   */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes this screen without setting any result.
			MyPersonalInformationActivity.this.finish();
		}
	};
}
