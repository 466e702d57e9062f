/*
 * Shows a titled screen holding a grid whose items come from MyGridTickAdapter, with a back
 * control in the title bar that closes the screen.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridTickAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

@SuppressLint("HandlerLeak")
public class MyEmpTickOpActivity extends BaseActivity
{
	private MyGridView gridviewTick;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tick_op);
		mContext = this;
		initTitle();
		init();
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			finish();
		}
	};

	private void initTitle()
	{
		new TopTitle(this).setMiddleTitleText(
				getResources().getString(R.string.my_employee_ticket_chin))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private void init()
	{
		gridviewTick = initMyGridView(this, R.id.gridviewTick);
		// The adapter gets this activity as its context; what the grid shows and what a tap does
		// are left to the adapter.
		gridviewTick.setAdapter(new MyGridTickAdapter(mContext));
	}
}
