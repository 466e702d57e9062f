/*
 * Static menu for the health-education screen, with no network or list data. Each of the four text
 * rows opens its own fixed activity without extras, and the title bar's right button opens
 * MyEmpConsultQuestionSubmitActivity. That button passes four preset category strings under the
 * keys qqlx1 to qqlx4. init runs before initTitle, but neither uses anything the other sets up.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 健康知识宣教列表
 */
@SuppressLint("HandlerLeak") public class MyRailwayMedicinePublicityListActivity extends BaseActivity {
	private Context mContext;
	private TextView text_my_railway_medicine_publicity_list_1;//条1
	private TextView text_my_railway_medicine_publicity_list_2;//条2
	private TextView text_my_railway_medicine_publicity_list_3;//条3
	private TextView text_my_railway_medicine_publicity_list_4;//条4

	// 咨询按钮点击监听
		private View.OnClickListener consultOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "健康体检咨询");
				intent.putExtra("qqlx4", "医疗列车咨询");
				// mContext is this activity, so the new screen is started from it and Back returns
				// here.
				mContext.startActivity(intent);
			}
		};
		// 返回按钮点击监听
		private View.OnClickListener backOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.activity_my_railway_medicine_publicity_list);
		mContext = this;
		init();
		initTitle();
	}

	// 初始化标题栏
	private void initTitle() {
		new TopTitle(this)
				//设置标题文本
				.setMiddleTitleText(getResources().getString(R.string.railway_medicine))
				//设置标题背景颜色
				.setMiddleTitleBgRes(R.color.blueMain)				
				//设置左侧返回按钮图片
				.setLeftImageRes(R.drawable.back)
				//设置左侧返回按钮文本
				.setLeftText(getResources().getString(R.string.back))
				//设置左侧返回按钮按钮监听
				.setLeftTextOrImageListener(backOnClickListener)
				//设置右侧咨询按钮文本
				.setRightText(getResources().getString(R.string.employee_question_query))
				//设置右侧咨询按钮监听
				.setRightTextOrImageListener(consultOnClickListener);
	}

	@SuppressLint("InflateParams") private void init() {
		
		// Each row is found by id in the layout set in onCreate; if an id were missing,
		// findViewById would return null and the next line would throw.
		text_my_railway_medicine_publicity_list_1 = 
				(TextView) findViewById(R.id.text_my_railway_medicine_publicity_list_1);
		text_my_railway_medicine_publicity_list_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row's target is fixed at build time, so the mapping of row to activity only
				// changes here.
				Intent intent = new Intent(mContext, MyRailwayMedicinePublicityPartOneActivity.class);
				mContext.startActivity(intent);
			}
		});
		text_my_railway_medicine_publicity_list_2 = 
				(TextView) findViewById(R.id.text_my_railway_medicine_publicity_list_2);
		text_my_railway_medicine_publicity_list_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyRailwayMedicinePublicityPartTwoActivity.class);
				mContext.startActivity(intent);
			}
		});
		text_my_railway_medicine_publicity_list_3 = 
				(TextView) findViewById(R.id.text_my_railway_medicine_publicity_list_3);
		text_my_railway_medicine_publicity_list_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyRailwayMedicinePublicityPartThreeActivity.class);
				mContext.startActivity(intent);
			}
		});
		text_my_railway_medicine_publicity_list_4 = 
				(TextView) findViewById(R.id.text_my_railway_medicine_publicity_list_4);
		text_my_railway_medicine_publicity_list_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyRailwayMedicinePublicityPartFourActivity.class);
				mContext.startActivity(intent);
			}
		});
	}
}
