/*
 * Screen for looking up employee grades: it shows a titled page with one grid whose items come
 * from MyGridGradesQueryAdapter.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridGradesQueryAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 服务：员工成绩查询
 */
@SuppressLint("HandlerLeak")
public class MyEmployeeGradesQueryActivity extends BaseActivity{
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
		// Sets the grades-query title on a blue bar, with a back icon and text that close this
		// screen.
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.grades_query)).setMiddleTitleBgRes(R.color.blueMain)
		.setLeftImageRes(R.drawable.back).setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void init(){
		// The grid id is looked up in the shared activity_my_employee_grades_query layout, which
		// the exam and training-book screens also use.
		gridviewEmployeeCommuting = initMyGridView(MyEmployeeGradesQueryActivity.this, R.id.gridviewEmployeeCommuting);
		gridviewEmployeeCommuting.setAdapter(new MyGridGradesQueryAdapter(mContext));
		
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
