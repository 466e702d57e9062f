/*
 * Shows a titled screen with a grid filled by MyGridEmployeeGuaranteeAdapter, plus a back button
 * that finishes the activity. onCreate sets the layout, then builds the title bar, then binds the
 * grid adapter. The static download-thread fields are shared by all instances and outlive any
 * single activity.
 */
package com.dorvarel.activity;

import AsyncTask.GetFileFromServerThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.norvilia.home.MyGridEmployeeGuaranteeAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class MyEmployeeGuaranteeAdviceActivity extends BaseActivity
{
	private MyGridView gridviewEmployeeGuarantee;
	public static GetFileFromServerThread completeThread;
	public static GetFileFromServerThread downloadThread;
	/**
	 * Static, so one list is shared across every instance of this activity.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	private Context mContext;
	public String typeId;
	/**
	 * The path under the external storage root is built when each instance is constructed.
	 */
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "InformationSystem/download");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_employee_guarantee_infor);
		
		mContext = this;
		initTitle();
		
		init();
		
	}
	
	private void initTitle()
	{
		new TopTitle(this)
		.setMiddleTitleText(getResources().getString(R.string.living_guarantee)).setMiddleTitleBgRes(R.color.blueMain)
		.setLeftImageRes(R.drawable.back).setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}
	
	/**
	 * 点击返回事件
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	
	private void init() 
	{
		gridviewEmployeeGuarantee = initMyGridView(this, R.id.gridviewEmployeeGuarantee);
		// The adapter receives this activity as its context.
		gridviewEmployeeGuarantee.setAdapter(new MyGridEmployeeGuaranteeAdapter(mContext));
	}
}
