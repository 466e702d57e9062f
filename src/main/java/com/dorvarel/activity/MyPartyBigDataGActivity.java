/*
 * Party big-data screen that fills five grids in activity_big_data, each from a different adapter,
 * under a back-enabled title bar.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridPartyConAdapter;
import com.norvilia.home.MyGridPartyNewsAdapter;
import com.norvilia.home.MyGridPartyPersonAdapter;
import com.norvilia.home.MyGridPartyWorkManAdapter;
import com.norvilia.home.MyGridView;
import com.norvilia.home.MyGridYouthLeagueAdapter;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 我的大数据
 */
@SuppressLint("HandlerLeak")
public class MyPartyBigDataGActivity extends BaseActivity{
	private Context mContext;
	private MyGridView gridviewCardReapply,gridviewConvinPerson,gridviewRailwayDriverMealDeliver,gridviewAssistanceHelp,gridviewYouthLeagueData;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_big_data);
		mContext = this;
		initTitle();
		init();
	}
    
	/**
	 * 初始化topTitle
	 */
	private void initTitle(){
		// Sets the big-data title; tapping the back icon calls finish.
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.party_bigdata))
		.setLeftImageRes(R.drawable.back).setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void init(){
		// The field names do not match the content. The first grid gets party work staff, then
		// party contacts, party persons, party news and youth league data, in layout order.
		gridviewCardReapply = initMyGridView(MyPartyBigDataGActivity.this, R.id.gridviewCardReapply);
		gridviewCardReapply.setAdapter(new MyGridPartyWorkManAdapter(mContext));
		gridviewConvinPerson = initMyGridView(MyPartyBigDataGActivity.this, R.id.gridviewConvinPerson);
		gridviewConvinPerson.setAdapter(new MyGridPartyConAdapter(mContext));
		gridviewRailwayDriverMealDeliver = initMyGridView(MyPartyBigDataGActivity.this, R.id.gridviewRailwayDriverMealDeliver);
		gridviewRailwayDriverMealDeliver.setAdapter(new MyGridPartyPersonAdapter(mContext));
		gridviewAssistanceHelp = initMyGridView(MyPartyBigDataGActivity.this, R.id.gridviewAssistanceHelp);
		gridviewAssistanceHelp.setAdapter(new MyGridPartyNewsAdapter(mContext));
		gridviewYouthLeagueData = initMyGridView(MyPartyBigDataGActivity.this, R.id.gridviewYouthLeagueData);
		gridviewYouthLeagueData.setAdapter(new MyGridYouthLeagueAdapter(mContext));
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
