/*
 * Shows a horizontal strip of two entries under a fixed title and opens the matching detail screen
 * when one is tapped. init builds the adapter from two parallel lists, registers the click
 * listener, and only then hands the adapter to the scroll view.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.zhy_horizontalscrollview.HorizontalScrollViewAdapter;
import com.zhy_horizontalscrollview.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
 * @description 铁路信息
 */
@SuppressLint("HandlerLeak")
public class MyRailwayInformationActivity extends BaseActivity {
	private Context mContext;
	
	private HorizontalScrollViewAdapter mAdapter;
	private MyHorizontalScrollView mHorizontalScrollView;
	/**
	 * Icons and labels are parallel lists: index 0 is the basic-information entry and index 1 the
	 * production entry. Adding an entry means adding to both lists and to the click switch in
	 * init.
	 */
	private List<Integer> mDatas = new ArrayList<Integer>(Arrays.asList(
			R.drawable.cdinfor,
			R.drawable.cdmanagenew));
	private List<String> mDataString = new ArrayList<String>(Arrays.asList(
			"基本情况",
			"生产经营"));
	
	/** A back event */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_infor);
		mContext = this;
		
		/**顶部设置*/
		initTitle();
		init();
	}
	
	/**顶部标题设置*/
	private void initTitle() {
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.home_railway_infor))
				.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void init() {
		/**More information*/
		mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView_rail_infor);
		mAdapter = new HorizontalScrollViewAdapter(this, mDatas, mDataString);
		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				// Position follows list order: 0 opens MyRailwayBasicInformationActivity, 1 opens
				// MyRailwayProductManageInformationActivity, and any other position does nothing.
				if(position == 0) {
					Intent intent = new Intent(mContext, 
							MyRailwayBasicInformationActivity.class);
					mContext.startActivity(intent);
				} else if(1 == position) {
					Intent intent = new Intent(mContext, 
							MyRailwayProductManageInformationActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		mHorizontalScrollView.initDatas(mAdapter);
	}
}
