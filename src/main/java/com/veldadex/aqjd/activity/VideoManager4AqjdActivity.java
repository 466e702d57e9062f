/*
 * Screen that lets a user either record a video with the device's capture app or open
 * VideoList4AqjdActivity, carrying a time string and an employee record passed in by its caller.
 * onCreate reads both extras and parses the time. doClick starts the chosen activity.
 * onActivityResult closes this screen with RESULT_OK when the video list reports success, so the
 * caller sees that result in turn. The back key asks for confirmation before closing, and a
 * main-thread Handler shows text sent to it as a short toast.
 */
package com.veldadex.aqjd.activity;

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

import com.veldadex.aqjd.bean.EmployeeSafetyInfo4Aqjd;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoManager4AqjdActivity extends Activity{
	
	/**
	 * Set to this activity in onCreate and used as the toast context, including from the handler.
	 */
	Context context;
	Handler handler;
	/**
	 * Same value as the request code passed with the capture intent; onActivityResult has no case
	 * for it, so a finished recording leaves this screen open.
	 */
	private static final int VIDEO_CAPTURE = 0;
	
	EmployeeSafetyInfo4Aqjd employeeSafetyInfo4Aqjd;
	/**
	 * Built in the constructor so it exists before onCreate parses the time extra; the extra must
	 * match its year-month-day hour:minute shape.
	 */
	DateFormat df;
	/**
	 * Stays null when the time extra can't be parsed.
	 */
	Date videoTime;
	private String findTime;
	/**
	 * Request code for the video list; onActivityResult acts only on this code.
	 */
	private static final int ProblemSubmitResult=6;//问题提交
	
	/**
	 * The only type value for which getOutputMediaFile returns a URI.
	 */
	private static final int MEDIA_TYPE_VIDEO = 1;
	
	/**
	 * Static, so one value is shared by every instance and outlives any single activity.
	 */
	public static boolean isFirstTime = true;
	
	public VideoManager4AqjdActivity(){
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		videoTime = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recorder_amain_aqjd);
		context=this;
		// The cast throws ClassCastException if the extra has another type; a missing extra leaves
		// the field null, and it is forwarded to the video list as is.
		employeeSafetyInfo4Aqjd=(EmployeeSafetyInfo4Aqjd)this.getIntent().getSerializableExtra("employeeSafetyInfo4Aqjd");
		
		// Created in onCreate on the main thread, so handleMessage runs there and may show toasts.
		// For the listed what codes it expects msg.obj to be a String; messages with any other
		// code are dropped without effect.
		handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if(msg.what==1||msg.what==-1||msg.what==-2||msg.what==-3
						||msg.what==-4||msg.what==-5||msg.what==-6||msg.what==0
						||msg.what==-7||msg.what==-11||msg.what==-12||msg.what==-13||msg.what==-14||msg.what==-15
						||msg.what==-20||msg.what==10){
					String messageString = (String)msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
				}
	        };
        };
	
        // Kept as the raw string so it can be forwarded to the video list unchanged.
        findTime=this.getIntent().getStringExtra("time");
        // A ParseException is only logged, which leaves videoTime null; the screen still opens.
        try {
			videoTime = df.parse(findTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
	}
	
	public void doClick(View v){
		int id=v.getId();        
       	// Starting with request code 6 ties the list's result to the only case in
       	// onActivityResult.
       	if(id==R.id.play_local_video){//播放本地视频
       		Intent intent=new Intent(this,VideoList4AqjdActivity.class);
       		intent.putExtra("time", findTime);
       		intent.putExtra("employeeSafetyInfo4Aqjd", employeeSafetyInfo4Aqjd);
			startActivityForResult(intent,ProblemSubmitResult ); 
       	}else if(id==R.id.record_video){//录制视频
       		 // Only the MEDIA_MOUNTED state passes; otherwise a toast is shown and no intent is
       		 // started.
       		 if(ExistSDCard()){
  	       	      Intent recordintent = new Intent(
  	                  android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
  			      // Quality 1 asks the capture app for high quality; no output location is given,
  			      // so that app chooses where the file goes.
  			      recordintent.putExtra(
  			      MediaStore.EXTRA_VIDEO_QUALITY, 1);

  			      // start the Video Capture Intent
  			      startActivityForResult(recordintent, 0);
       	}else{
			 Toast.makeText(context, "系统空间不足", Toast.LENGTH_SHORT).show();
		 }
       	}else if(id==R.id.finish){//关闭
       	   finish();
       	}
     }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results fall through, and this screen stays open.
		if (resultCode == RESULT_OK){  
            switch(requestCode){
                case ProblemSubmitResult:
                	// An empty intent is enough because the caller sees only RESULT_OK; finishing
                	// here passes the list's success back through both screens.
                	Intent intent = new Intent();
            		setResult(RESULT_OK, intent);
            		finish();
                }
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		
		// Repeat count 0 limits this to the first event of a press, so holding the key doesn't
		// stack dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("退出视频录制程序")
					.setMessage(
							"是否退出视频录制程序")
					.setIcon(android.R.drawable.star_on)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									VideoManager4AqjdActivity.this.finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
								}
							}).create();
			alertDialog.show();
			// Returning true consumes the press, so the activity stays open until the positive
			// button is chosen; held repeats and other keys return false.
			flag = true;
		} 
		
		return flag;

	}
	
	/**
	 * A read-only mount reports a different state and so counts as absent.
	 */
	private boolean ExistSDCard() {//判断内存卡是否存在  
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {  
            return true;  
        } else  
            return false;  
    }  
	
	 /**
	  * Builds the path Movies/SMW_VIDEO/VID_<timestamp>.mp4 under external storage and creates the
	  * folder first, but not the file. It returns null if the folder can't be made or the type
	  * isn't MEDIA_TYPE_VIDEO. The timestamp uses yyyyMMdd_HHmmss, so two calls within the same
	  * second give the same name.
	  */
	 public Uri getOutputMediaFile(int type){
		 if(Environment.getExternalStorageState()==null) return null;
		 File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Movies" 
         + File.separator + "SMW_VIDEO");

	    // Create the storage directory if it does not exist
		    if (! mediaStorageDir.exists()){
		        if (! mediaStorageDir.mkdirs()){
		            return null;
		        }
		    }

		    // Create a media file name
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		    String timeStamp = formatter.format(new Date());
		    File mediaFile;
		    if (type == MEDIA_TYPE_VIDEO){
		    	
		        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"
		        +timeStamp + ".mp4");
		        return Uri.fromFile(mediaFile);
		    } else {
		        return null;
		    }
	}
}
