/*
 * Shows the employee commuting screen: a titled page with a back button and three grid views. Each
 * grid is looked up through initMyGridView and given its own adapter, which is built with the
 * activity context. The static download-thread fields and the download directory are declared on
 * the class, so they are shared by every instance for the life of the process.
 */
package com.dorvarel.activity;

import AsyncTask.GetFileFromServerThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.norvilia.home.MyGridEmployeeCommutHighAdapter;
import com.norvilia.home.MyGridEmployeeCommutPathAdapter;
import com.norvilia.home.MyGridEmployeeCommutPivotalAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class MyEmpCommutAdviceActivity extends BaseActivity {

	private Context mContext;

	private MyGridView gridviewEmployeeCommutHigh;

	private MyGridView gridviewEmployeeCommutPath;

	private MyGridView gridviewEmployeeCommutPivotal;

	/**
	 * Static, so the list and the two thread references outlive this activity and are shared by
	 * all instances.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;

	public String typeId;

	/**
	 * Resolves to the download folder InformationSystem under the external storage root. The path
	 * is computed when each instance is constructed.
	 */
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "InformationSystem"
			+ "/" + "download");

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_employee_commuting_infor);

		mContext = this;

		initTitle();

		init();

	}

	/** 初始化标题栏 */
	private void initTitle() {
		// Only the left side of the title bar has a listener, and it closes the screen.
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.employee_commut))
				.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
 
	}

	private void init() {

		// Each grid is found by id and then gets its adapter. The three pairs do not depend on
		// each other, so their order does not matter.
		gridviewEmployeeCommutHigh = initMyGridView(this, R.id.gridviewEmployeeCommutHigh);

		MyGridEmployeeCommutHighAdapter myGridEmployeeCommutHighAdapter = new MyGridEmployeeCommutHighAdapter(mContext);
		gridviewEmployeeCommutHigh.setAdapter(myGridEmployeeCommutHighAdapter);

		gridviewEmployeeCommutPath = initMyGridView(this, R.id.gridviewEmployeeCommutPath);

		MyGridEmployeeCommutPathAdapter myGridEmployeeCommutPathAdapter = new MyGridEmployeeCommutPathAdapter(mContext);
		gridviewEmployeeCommutPath.setAdapter(myGridEmployeeCommutPathAdapter);

		gridviewEmployeeCommutPivotal = initMyGridView(this, R.id.gridviewEmployeeCommutPivotal);

		MyGridEmployeeCommutPivotalAdapter myGridEmployeeCommutPivotalAdapter = new MyGridEmployeeCommutPivotalAdapter(
				mContext);
		gridviewEmployeeCommutPivotal.setAdapter(myGridEmployeeCommutPivotalAdapter);

	}

	/** 返回键 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

}
