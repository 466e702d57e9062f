/*
 * Shows the details of an examination organization passed as JSON in the "ExaminationOrganization"
 * intent extra. onCreate decodes the extra with Gson and sets up a title bar whose back control
 * finishes the activity. init then finds the text views, and initData copies one organization
 * field into each view.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvarel.db.ExaminationOrganization;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 体检机构详情页面，查看机构详细信息
 * 
 */
@SuppressLint("HandlerLeak")
public class ExaminationHospitalDetaisInformationActivity extends
		BaseActivity {
	/** 所属地 */
	private TextView text_belong;
	/** 机构名 */
	private TextView text_name;
	/** 机构地址 */
	private TextView text_address;
	/** 机构电话 */
	private TextView text_phone_number;
	/** 开始时间 */
	private TextView text_start_date;
	/** 结束时间 */
	private TextView text_end_date;
	/** 机构简介 */
	private TextView text_introduction;
	/** 机构实体类 */
	private ExaminationOrganization examinationOrganization;
	/**
	 * One listener is kept in a field and handed to the title bar's left text and image.
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examination_details_information);
		// A parse failure is silently ignored here.
		try {
			examinationOrganization = new Gson().fromJson(
					getIntent().getStringExtra("ExaminationOrganization"),
					ExaminationOrganization.class);
		} catch (Exception e) {
		}
		// Both steps run after setContentView, because init looks up views in that layout.
		initTitle();
		init();
	}

	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(
				getResources().getString(R.string.examination_details))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// 所属地
		text_belong = (TextView) findViewById(R.id.text_belong);
		// 机构名
		text_name = (TextView) findViewById(R.id.text_name);
		// 机构地址
		text_address = (TextView) findViewById(R.id.text_address);
		// 机构电话
		text_phone_number = (TextView) findViewById(R.id.text_phone_number);
		// 开始时间
		text_start_date = (TextView) findViewById(R.id.text_start_date);
		// 结束时间
		text_end_date = (TextView) findViewById(R.id.text_end_date);
		// 机构简介
		text_introduction = (TextView) findViewById(R.id.text_introduction);
		// Called after every view is found, because initData writes into all of them.
		initData();
	}

	/**
	 * 填充数据模块
	 */
	@SuppressLint("SimpleDateFormat")
	public void initData() {
		// Each line copies one organization field into one view, so a new field needs both a view
		// lookup in init and a line here.
		text_belong.setText(examinationOrganization.getTJJG_NAME_SD());
		text_name.setText(examinationOrganization.getTJJG_NAME_MC());
		text_phone_number.setText(examinationOrganization.getTJJG_NAME_ZXDH());
		text_address.setText(examinationOrganization.getTJJG_NAME_DZ());
		text_start_date.setText(examinationOrganization.getTJJG_NAME_ZDKSSJ());
		text_end_date.setText(examinationOrganization.getTJJG_NAME_ZDJSSJ());
		text_introduction.setText(examinationOrganization.getTJJG_NAME_SM());
	}
}
