/*
 * Shows the employee health examination screen: onCreate sets the layout, builds the title bar
 * whose back button closes the screen, and then fills the single grid with
 * MyGridEmployeeHealthyExamAdapter.
 */
package com.dorvarel.activity;

import AsyncTask.GetFileFromServerThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.norvilia.home.MyGridEmployeeHealthyExamAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * 功能描述：职工体检医疗 和健康体检咨询和建议
 *
 */
@SuppressLint("HandlerLeak")
public class MyEmployeeHealthyExamAdviceActivity extends BaseActivity {
	private MyGridView gridviewEmployeeHealthyExam;
	private Context mContext;
	/**
	 * Static, so this list and the two thread fields below belong to the class and are shared by
	 * every instance of this screen.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread completeThread;
	public static GetFileFromServerThread downloadThread;
	public String typeId;
	/**
	 * Local download folder under external storage, resolved when the activity object is created.
	 */
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"InformationSystem/download");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_employee_healthy_exam_infor);
		// Set before init so the grid adapter receives this activity as its context.
		mContext=this;
		initTitle();
		init();
	}
	
	private void initTitle() {
		new TopTitle(this)
	    .setMiddleTitleText(getResources().getString(R.string.healthy_examination))
	    .setMiddleTitleBgRes(R.color.blueMain)
	    .setLeftImageRes(R.drawable.back)
	    .setLeftText(getResources().getString(R.string.back))
	    .setLeftTextOrImageListener(backOnClickListener);
	    
	}
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	}; 
	private void init() {
		// The grid is looked up by id after setContentView, so the layout must already be
		// inflated.
		gridviewEmployeeHealthyExam = initMyGridView(this, R.id.gridviewEmployeeHealthyExam);
		gridviewEmployeeHealthyExam.setAdapter(new MyGridEmployeeHealthyExamAdapter(mContext));
	}
	
}
