/*
 * Builds a menu screen with a top bar and four grid views, each bound to its own adapter. onCreate
 * sets the layout, then the title bar, then the grids. The bar's back image and text share one
 * listener that closes the activity.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridCardReapplyAdapter;
import com.norvilia.home.MyGridConvincedPerAdapter;
import com.norvilia.home.MyGridRailwayAssistanceHelpAdapter;
import com.norvilia.home.MyGridRailwayDriverMealDeliverAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

@SuppressLint("HandlerLeak")
public class MyConvincedPersonActivity extends BaseActivity
{

	/**
	 * Four grids, each filled once in init with an adapter built from the activity context and not
	 * changed afterwards in this class.
	 */
	private MyGridView gridviewConvinPerson;
	private MyGridView gridviewRailwayDriverMealDeliver;
	private MyGridView gridviewAssistanceHelp;
	private MyGridView gridviewCardReapply;
	/**
	 * Set to this in onCreate and handed to every adapter.
	 */
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before init, since the grid ids passed to initMyGridView belong
		// to it.
		setContentView(R.layout.activity_my_convinced_person);
		this.mContext = this;
		initTitle();
		init();
	}

	/**
	 * Builds the bar fluently: a title from resources on the main blue background, plus a back
	 * image and back text that share backOnClickListener.
	 */
	private void initTitle()
	{
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.home_convinced_person)).
		setMiddleTitleBgRes(R.color.blueMain).
		setLeftImageRes(R.drawable.back).
		setLeftText(getResources().getString(R.string.back)).
		setLeftTextOrImageListener(backOnClickListener);
	}
	
	/**
	 * finish() removes this activity, so the screen below it in the task shows again.
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	
	/**
	 * Each block pairs one grid id from the layout with its own adapter, and no block depends on
	 * another.
	 */
	private void init()
	{
		//便民服务
		gridviewConvinPerson = initMyGridView(this, R.id.gridviewConvinPerson);
		gridviewConvinPerson.setAdapter(new MyGridConvincedPerAdapter(this.mContext));
		
		//铁路司机提餐上车服务 
		gridviewRailwayDriverMealDeliver = initMyGridView(this, R.id.gridviewRailwayDriverMealDeliver);
		gridviewRailwayDriverMealDeliver.setAdapter(new MyGridRailwayDriverMealDeliverAdapter(this.mContext));
		
		//铁路困难救助
		gridviewAssistanceHelp = initMyGridView(this, R.id.gridviewAssistanceHelp);
		gridviewAssistanceHelp.setAdapter(new MyGridRailwayAssistanceHelpAdapter(this.mContext));
		
		//证件补办
		gridviewCardReapply = initMyGridView(this, R.id.gridviewCardReapply);
		gridviewCardReapply.setAdapter(new MyGridCardReapplyAdapter(this.mContext));
	}
	
}
