/*
 * Shows a basic-information screen made of a title bar with a back control and a single grid whose
 * cells are supplied by MyGridRailwayBasicInforAdapter.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridRailwayBasicInforAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/** 路局基本信息    */
@SuppressLint("HandlerLeak")
public class MyRailwayBasicInformationActivity extends BaseActivity {
	
	private Context mContext;
	private MyGridView gridviewRailwayBasicInfor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_basic_infor);
		// Assigned before init because the grid adapter is constructed with mContext.
		mContext = this;
		initTitle();
		init();
	}
	
	/**  title初始化    */
	private void initTitle(){
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.railway_basic_infor))
		.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
		.setLeftText(getResources().getString(R.string.back))
		.setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void init(){
		// The adapter receives only the context, so the grid's items come entirely from the
		// adapter.
		gridviewRailwayBasicInfor = initMyGridView(this, R.id.gridviewRailwayBasicInfor);
		gridviewRailwayBasicInfor.setAdapter(new MyGridRailwayBasicInforAdapter(mContext));
	}
	
	/**  返回按钮监听   */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping back simply finishes this activity.
			MyRailwayBasicInformationActivity.this.finish();
		}
	};

}
