/*
 * Shows a rewards and punishments screen as a grid. onCreate sets the layout, builds a title bar
 * whose back button finishes the activity, and then binds a MyGridRewardsAndPunishmentsAdapter
 * made from this context to the grid view.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridRewardsAndPunishmentsAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 奖惩
 */
@SuppressLint("HandlerLeak")
public class RewardsAndPunishamentsActivity extends BaseActivity {

	private Context mContext;
	private MyGridView gridviewGradesQuery;//表格
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewards_and_punishments);

		mContext = this;
		
		initTitle();
		init();
	}
	
	private void initTitle() {
		new TopTitle(this).
		setMiddleTitleText(getResources().getString(R.string.rewards_punishments)).
		setLeftImageRes(R.drawable.back).
		setLeftText(getResources().getString(R.string.back)).
		setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void init(){
		
		// Works only after setContentView in onCreate, because the grid is looked up in that
		// layout.
		gridviewGradesQuery = initMyGridView(this, R.id.gridviewGradesQuery);
		//初始化设置
		MyGridRewardsAndPunishmentsAdapter myGridRewardsAndPunishmentsAdapter = new MyGridRewardsAndPunishmentsAdapter(mContext);
        gridviewGradesQuery.setAdapter(myGridRewardsAndPunishmentsAdapter);
	}
	
	/**
	 * Assigned when the activity object is constructed, so it already exists when onCreate's
	 * initTitle passes it to the title bar.
	 */
	private android.view.View.OnClickListener backOnClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	}; 
}
