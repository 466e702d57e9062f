/*
 * Shows a title bar and a MyGridView filled by MyGridRailwayProductManageInforAdapter. The bar's
 * left image and text close the activity. onCreate sets the layout, stores the activity as
 * mContext and builds the title bar. init then obtains the grid through initMyGridView and
 * attaches the adapter.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridRailwayProductManageInforAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

@SuppressLint("HandlerLeak")
public class MyRailwayProductManageInformationActivity extends BaseActivity {

	// 上下文
	private Context mContext;
	private MyGridView gridviewRailwayProductManagerInfor;
	// 标题标题向左按钮监听
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_product_manage_infor);
		// mContext must be set before init runs, because the adapter is constructed with it.
		mContext = this;
		initTitle();
		init();
	}

	private void initTitle() {
		new TopTitle(this)
				// 标题
				.setMiddleTitleText(
						getResources().getString(
								R.string.railway_product_manage))
				// 标题背景图片颜色
				.setMiddleTitleBgRes(R.color.blueMain)
				// 返回
				.setLeftImageRes(R.drawable.back)
				// 返回
				.setLeftText(getResources().getString(R.string.back))
				// 返回监听
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private void init() {
		gridviewRailwayProductManagerInfor = initMyGridView(this,
				R.id.gridviewRailwayProductManagerInfor);
		// The adapter is attached once here, and this class never replaces or refreshes it.
		gridviewRailwayProductManagerInfor
				.setAdapter(new MyGridRailwayProductManageInforAdapter(mContext));
	}
}
