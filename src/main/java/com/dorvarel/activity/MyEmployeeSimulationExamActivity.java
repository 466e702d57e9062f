/*
 * Mock-exam screen: it reuses the grades-query layout and fills its one grid from
 * MyGridSimulationExaminationAdapter.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridSimulationExaminationAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 服务：模拟考试
 */
@SuppressLint("HandlerLeak")
public class MyEmployeeSimulationExamActivity extends BaseActivity{
	private Context mContext;
	private MyGridView gridviewEmployeeCommuting;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_employee_grades_query);
		mContext = this;
		initTitle();
		init();
	}
    
	/**
	 * 初始化topTitle
	 */
	private void initTitle(){
		// Sets the mock-exam title on a blue bar; the back icon and text both finish the activity.
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.simulation_examination)).setMiddleTitleBgRes(R.color.blueMain)
		.setLeftImageRes(R.drawable.back).setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void init(){
		// Only the grid's adapter differs from the grades-query screen; the layout and grid id are
		// the same.
		gridviewEmployeeCommuting = initMyGridView(MyEmployeeSimulationExamActivity.this, R.id.gridviewEmployeeCommuting);
		gridviewEmployeeCommuting.setAdapter(new MyGridSimulationExaminationAdapter(mContext));
		
	}
	
	/**
	 * 左侧返回
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
