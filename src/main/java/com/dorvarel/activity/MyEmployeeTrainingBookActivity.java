/*
 * Training-book screen: it reuses the grades-query layout and fills its one grid from
 * MyGridTrainPaperAdapter.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridTrainPaperAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 服务：培训书
 */
@SuppressLint("HandlerLeak")
public class MyEmployeeTrainingBookActivity extends BaseActivity{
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
		// Sets the training-book title on a blue bar with a back control that closes the screen.
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.train_paper)).setMiddleTitleBgRes(R.color.blueMain)
		.setLeftImageRes(R.drawable.back).setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void init(){
		// Same grid id as the other two employee screens; only the adapter changes what it lists.
		gridviewEmployeeCommuting = initMyGridView(MyEmployeeTrainingBookActivity.this, R.id.gridviewEmployeeCommuting);
		gridviewEmployeeCommuting.setAdapter(new MyGridTrainPaperAdapter(mContext));
		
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
