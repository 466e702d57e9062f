/*
 * Shows a title bar whose only action is going back, and four MyGridView grids, each given its own
 * adapter. onCreate inflates the layout before building the title and the grids, because both look
 * up views inside that layout. Nothing is reloaded after creation, and the activity keeps no other
 * state.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridEmployeeAreaHubBusInforAdapter;
import com.norvilia.home.MyGridEmployeeCommutingHubInforAdapter;
import com.norvilia.home.MyGridEmployeeCommutingRailwayInforAdapter;
import com.norvilia.home.MyGridEmployeeCommutingRailwayWindowInforAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

@SuppressLint("HandlerLeak")
public class MyEmpCommutInformationPublishActivity extends BaseActivity {
	private MyGridView gridviewEmployeeCommutingHubInfor;
	private MyGridView gridviewEmployeeCommutingHubBusInfor ;
	private MyGridView gridviewEmployeeCommutingRailwayInfor;
	private MyGridView gridviewEmployeeCommutingRailwayWindowInfor;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_employee_commuting_infor_publish);
		// mContext must be set before init(), because every adapter below is constructed with it.
		mContext = this;
		initTitle();
		init();
	}
	
	private void initTitle(){

		new TopTitle(this)
				.setMiddleTitleText(getResources().getString(R.string.employee_commuting_railway_info_publish))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}
	
	
	/**
	 * The listener is a field initializer, so it already exists when onCreate calls initTitle.
	 * Tapping the left text or image finishes this activity, which returns to the previous screen
	 * on the back stack.
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
		
	};
	
	
	/**
	 * Each grid is looked up by its id in activity_my_employee_commuting_infor_publish, and each
	 * gets its own new adapter built on mContext. The four grids share no data, so the order they
	 * are set up in does not matter.
	 */
	private void init(){
		gridviewEmployeeCommutingHubInfor = initMyGridView(this, R.id.gridviewEmployeeCommutingHubInfor);
		gridviewEmployeeCommutingHubInfor.setAdapter(new MyGridEmployeeCommutingHubInforAdapter(mContext));
		
		gridviewEmployeeCommutingHubBusInfor  = initMyGridView(this, R.id.gridviewEmployeeCommutingHubBusInfor);
		gridviewEmployeeCommutingHubBusInfor .setAdapter(new MyGridEmployeeAreaHubBusInforAdapter(mContext));
		
		gridviewEmployeeCommutingRailwayInfor = initMyGridView(this, R.id.gridviewEmployeeCommutingRailwayInfor);
		gridviewEmployeeCommutingRailwayInfor.setAdapter(new MyGridEmployeeCommutingRailwayInforAdapter(mContext));
		
		gridviewEmployeeCommutingRailwayWindowInfor = initMyGridView(this, R.id.gridviewEmployeeCommutingRailwayWindowInfor);
		gridviewEmployeeCommutingRailwayWindowInfor.setAdapter(new MyGridEmployeeCommutingRailwayWindowInforAdapter(mContext));
	}
}
