/*
 * Activity whose doClick handler routes three buttons: open a local-video list, launch the system
 * camera to record, or close. It reads an employeeSafetyInfo object and a "time" string from its
 * starting Intent and passes both on to VideoListActivity. When that screen returns RESULT_OK,
 * this one sends RESULT_OK back to its own caller and finishes. A Handler shows String toasts for
 * a fixed set of message codes, and the Back key asks for confirmation before closing.
 */
package com.veldadex.zgjc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.veldadex.zgjc.bean.EmployeeSafetyInfo;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoManagerActivity extends Activity {
	/**
	 * Request code for the camera intent; onActivityResult has no case for it, so a finished
	 * recording triggers nothing here.
	 */
	private static final int VIDEO_CAPTURE = 0;
	private static final int MEDIA_TYPE_VIDEO = 1;
	/**
	 * Request code for VideoListActivity; a RESULT_OK under this code is what makes this activity
	 * finish with RESULT_OK.
	 */
	private static final int ProblemSubmitResult = 6;
	//是否是第一次进入
	public static boolean isFirstTime = true;
	EmployeeSafetyInfo employeeSafetyInfo;
	Context context;
	Handler handler;
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	Date videoTime = null;
	private String  findTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recorder_amain);
		context = this;
		employeeSafetyInfo = (EmployeeSafetyInfo) getIntent().getSerializableExtra ("employeeSafetyInfo");
		
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				
				// Only the listed what codes produce a toast, and any other code is dropped;
				// msg.obj is cast to String, so a non-String obj under a listed code throws
				// ClassCastException.
				if (msg.what == 1 || msg.what == -1 || msg.what == -2
						|| msg.what == -3 || msg.what == -4 || msg.what == -5
						|| msg.what == -6 || msg.what == 0 || msg.what == -7 
						|| msg.what == -11 || msg.what == -12 || msg.what == -13
						|| msg.what == -14 || msg.what == -15 || msg.what == -20
						|| msg.what == 10) {
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
						
					}
				
			}
		};
		findTime = getIntent().getStringExtra("time");
	
		
		try {
			// A string that does not match yyyy-MM-dd HH:mm raises ParseException, which is only
			// printed, leaving videoTime null.
			videoTime = df.parse(findTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	

	public void doClick(View v){
		int id = v.getId();
		if (id == R.id.play_local_video) {
			Intent intent = new Intent(VideoManagerActivity.this,VideoListActivity.class);//播放本地视频
			// The raw time string and the employee object are forwarded unchanged, not the parsed
			// videoTime.
			intent.putExtra("time",findTime );
	        intent.putExtra("employeeSafetyInfo", employeeSafetyInfo);
			startActivityForResult(intent, ProblemSubmitResult);	
		} else if (id == R.id.record_video) {
			
			if(ExistSDCard())//判断SD卡是否挂载
			{ 
			Intent recordintent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// Quality value 1 asks the camera app for high quality; 0 would ask for low.
			recordintent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
			startActivityForResult(recordintent, VIDEO_CAPTURE);
			}
			else
			{
				Toast.makeText(context, "系统空间不足", Toast.LENGTH_SHORT).show();
			}									
		} else if (id == R.id.finish) {
			finish();   
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only RESULT_OK from VideoListActivity is handled; cancelled or failed results and
			// other request codes leave this activity open.
			switch (requestCode) {
			case ProblemSubmitResult:
				Intent intent = new Intent();
		        setResult(RESULT_OK, intent);   
		        finish();        	
				break;

			}
			
		}
		
	}
	private boolean ExistSDCard() //判断SD卡是否挂载
	{
	// True only for MEDIA_MOUNTED (read-write); read-only, removed or unmounted storage gives
	// false.
	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
	{
	return true;
	}
	else 
	return false;
	}
	/** Create a file Uri for saving an image or video */
	public Uri getOutputMediaFile(int type) {
		// Builds <external storage>/Movies/SMW_VIDEO/VID_yyyyMMdd_HHmmss.mp4, creating the folder
		// when absent. It returns null when the folder cannot be made or when type is not
		// MEDIA_TYPE_VIDEO. Two calls within the same second give the same name.
		Uri uri = null;
		File mediaFile = null;
		String state = Environment.getExternalStorageState();
		if (state != null) {
			File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath() 
					+ File.separator + "Movies" + File.separator 
					+ "SMW_VIDEO");
			if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				
				if (type == MEDIA_TYPE_VIDEO) {
					mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
					uri = Uri.fromFile(mediaFile);
				}
			} 
		} 
		return uri;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// A repeat count of 0 means holding Back opens one dialog, not one per repeat. Back is
		// consumed (true); every other key returns false without reaching super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("退出视频录制程序").setMessage("是否退出视频录制程序").setIcon(android.R.drawable.star_on)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						// An empty handler: the dialog closes itself and the activity stays.
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			alertDialog.show();

			result = true;
		} else {
			result = false;
		}
		return result;
	}

}
