/*
 * Shows the employee assistance menu: a top bar whose back control closes the activity, and four
 * grids for living, study, medical and disaster assistance, each bound to its own adapter.
 * onCreate sets the layout first, then builds the title bar, then fills the grids. The class also
 * declares static download-thread fields, a list of such threads, a type id and a download folder
 * path.
 */
package com.dorvarel.activity;

import AsyncTask.GetFileFromServerThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.norvilia.home.MyGridEmployeeDisasterAssistanceAdapter;
import com.norvilia.home.MyGridEmployeeLivingAssistanceAdapter;
import com.norvilia.home.MyGridEmployeeMedicineAssistanceAdapter;
import com.norvilia.home.MyGridEmployeeStudyAssistanceAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class MyEmpAssAdActivity extends BaseActivity
{

	/**
	 * Set to this in onCreate and passed to each grid adapter.
	 */
	private Context mContext;

	/**
	 * Each grid is assigned and given its adapter once, in init.
	 */
	private MyGridView gridviewEmployeeLivingAssistance;
	private MyGridView gridviewEmployeeSdutyAssistance;
	private MyGridView gridviewEmployeeMedicineAssistance;
	private MyGridView gridviewEmployeeDisasterAssistance;

	/**
	 * Static, so one value is shared by every instance of this activity and lives as long as the
	 * class does.
	 */
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;
	/**
	 * Created once when the class loads and shared by all instances, not reset when a new activity
	 * opens.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	/**
	 * Public and with no initial value, so it starts as null.
	 */
	public String  typeId;
	/**
	 * Built when the activity object is constructed, as the external storage root followed by
	 * InformationSystem/download.
	 */
	File directory = new File(
			Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ "InformationSystem/download");

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because the grid ids passed to initMyGridView come
		// from it.
		setContentView(R.layout.activity_my_emp_assist_infor);
		this.mContext = this;
		initTitle();
		init();
	}

	/**
	 * The title text comes from the assist_help resource; the back image and back text share one
	 * listener.
	 */
	private void initTitle()
	{
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(R.string.assist_help))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * finish() closes this screen and returns to the one below it in the task.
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
	 * The study grid's field and id use the spelling Sduty, which has to match the layout id
	 * exactly.
	 */
	private void init()
	{

		// 生活救助
		gridviewEmployeeLivingAssistance = initMyGridView(this,
				R.id.gridviewEmployeeLivingAssistance);
		gridviewEmployeeLivingAssistance
				.setAdapter(new MyGridEmployeeLivingAssistanceAdapter(
						this.mContext));

		// 助学救助
		gridviewEmployeeSdutyAssistance = initMyGridView(this,
				R.id.gridviewEmployeeSdutyAssistance);
		gridviewEmployeeSdutyAssistance
				.setAdapter(new MyGridEmployeeStudyAssistanceAdapter(
						this.mContext));

		// 医疗救助
		gridviewEmployeeMedicineAssistance = initMyGridView(this,
				R.id.gridviewEmployeeMedicineAssistance);
		gridviewEmployeeMedicineAssistance
				.setAdapter(new MyGridEmployeeMedicineAssistanceAdapter(
						this.mContext));

		// 灾害救助
		gridviewEmployeeDisasterAssistance = initMyGridView(this,
				R.id.gridviewEmployeeDisasterAssistance);
		gridviewEmployeeDisasterAssistance
				.setAdapter(new MyGridEmployeeDisasterAssistanceAdapter(
						this.mContext));

	}
}
