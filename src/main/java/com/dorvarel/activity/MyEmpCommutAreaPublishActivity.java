/*
 * Shows one of two hub bus timetables, chosen by the "index" intent extra, which defaults to 0.
 * Index 0 selects the cd_hub_bus_table title and any other value selects cq_hub_bus_table. The
 * same index goes to the grid's adapter.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridEmployeeCommutingHubBusInforAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 区域关键发布信息
 */
@SuppressLint("HandlerLeak")
public class MyEmpCommutAreaPublishActivity extends BaseActivity{

	private Context mContext;

	private MyGridView gridviewEmployeeAreaHubBusInfor;

	public String title;
	
	public int index;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_employee_area_infor_publish);

		mContext = this;
		
		// Read before initTitle and init, because both depend on it. A missing extra gives 0.
		index = getIntent().getIntExtra("index", 0);

		initTitle();

		init();

	}

	/** 初始化标题栏 */
	private void initTitle() {
		// Only 0 is matched here. For example, index 1 or 5 both give the cq title.
		if(index == 0){
			title = getResources().getString(R.string.cd_hub_bus_table);
		}
		else{
			title = getResources().getString(R.string.cq_hub_bus_table);
		}
		new TopTitle(this).setMiddleTitleText(title)
				.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
 
	}

	private void init() {

		gridviewEmployeeAreaHubBusInfor = initMyGridView(
				this, R.id.gridviewEmployeeAreaHubBusInfor);

		// The adapter gets the raw index, so it decides what to show for values other than 0.
		MyGridEmployeeCommutingHubBusInforAdapter myGridEmployeeAreaHubBusInforAdapter = new MyGridEmployeeCommutingHubBusInforAdapter(
				mContext,index);
		gridviewEmployeeAreaHubBusInfor
				.setAdapter(myGridEmployeeAreaHubBusInforAdapter);

	}
	

	/** 返回键 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

}
