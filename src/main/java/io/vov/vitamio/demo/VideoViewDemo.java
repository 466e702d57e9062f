/*
 * Plays a video whose path comes from the launching Intent. On an active non-WiFi connection it
 * first asks the user to confirm, otherwise it starts at once. When playback completes, and only
 * if both type and typeId are non-empty, it measures the time since onCreate and the video length
 * and posts them with the user's card through a DownloadThread. The shared handler turns replies
 * into toasts, and the activity finishes right after the request is started.
 */
package io.vov.vitamio.demo;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.google.gson.Gson;
import com.dorvarel.protocol.MessageObject;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The <code>VideoViewDemo</code> activity shows how to play online or local
 * video in your application.
 */
public class VideoViewDemo extends Activity {
	private VideoView mVideoView;
	public MediaController mc;
	 private String path;
	private Date startDate;// 视频开始时间
	private Date endDate;// 视频结束时间
	public String typeId;// 执法行为ID
	public String type;
	private Context mContext;
	private Handler handler;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Vitamio.isInitialized(getApplicationContext());
		setContentView(R.layout.videoview);

		mContext = this;

		// 获取文件路径 -----------------------
		path = getIntent().getStringExtra("path");	        
		typeId = getIntent().getStringExtra("typeId");
		type = getIntent().getStringExtra("type");
		//------------------------------------------
		startDate = new Date();
		// Receives results from the request thread: codes -1 to -4 must carry a String in obj,
		// shown as a toast; 19 carries the server reply; other codes are ignored.
		handler = new Handler() {
			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1
						|| msg.what == -2
						|| msg.what == -3
						|| msg.what == -4) {
					// 网络异常
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 19) {// 提交执法
					Object userData=msg.obj;
					
					// A null or empty reply is skipped, and any exception from parsing or the
					// toast is caught and dropped, so a malformed reply shows nothing.
					if(userData!=null&&!"".equals(userData.toString())){
						try {
							Gson gson=new Gson();
							MessageObject messageObjectReturn=gson.fromJson(userData.toString(),MessageObject.class);
							Toast.makeText(mContext, messageObjectReturn.getMessage(),Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
						}
				    	
				    }
				}
			}
		};
		// 代码实现Videoview的一些配置
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		
		// True only with an active connection that is not WiFi; no connection (after its toast) or
		// WiFi goes to the else branch and plays immediately.
		if(checkNetwork()){
			CustomDialog.Builder builder=new CustomDialog.Builder(this);
			builder.setMessage("正在使用非WiFi网络，播放将产生流量费用");
			builder.setTitle("温馨提示");
			builder.setPositiveButton("继续播放", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The player is set up only after the user confirms; this block repeats the
					// else branch's setup.
					if (path != null)
					mVideoView.setVideoPath(path);

					// 控制视频质量
					mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);

					mc = new MediaController(mContext);
					mVideoView.setMediaController(mc);
					mVideoView.requestFocus();
					mVideoView
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									/** 获取视频播放时间 */
									if(type!=null && !"".equals(type) && typeId!=null && !"".equals(typeId)){
										// 计算播放时长
										Calendar calendar = Calendar.getInstance();
										calendar.setTime(startDate);
										long timeBeg = calendar.getTimeInMillis();
										endDate = new Date();
										calendar.setTime(endDate);
										long timeEnd = calendar.getTimeInMillis();
										//毫秒
										long durationTotal = mVideoView.getDuration();
										//毫秒
										long durationYou = timeEnd - timeBeg;
										// The (String, long, long) overload is used here, so the
										// request carries "you" and "total" rather than a score.
										ArrayList<NameValuePair> nameValuePair=setNameValuePair(type,durationYou,durationTotal);
										// 用户操作记录表
										SystemConstant.AddUserJCMXNew=SystemConstant.serverPath+"/mobile/addUserJCMXNew.do";
										initDownload(handler, nameValuePair, SystemConstant.AddUserJCMXNew);
									}
	
									// Runs whether or not a report was sent; the request thread is
									// not awaited.
									finish();
								}

							});
					
				}
			});
			// Declining closes the activity without ever setting the video path.
			builder.setNegativeButton("退出播放", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			builder.create().show();
		}else{
			if (path != null)
				mVideoView.setVideoPath(path);
	
			// 控制视频质量
			mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
	
			mc = new MediaController(mContext);
			mVideoView.setMediaController(mc);
			mVideoView.requestFocus();
			mVideoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	
						@Override
						public void onCompletion(MediaPlayer mp) {
							/** 获取视频播放时间 */
							if(type!=null && !"".equals(type) && typeId!=null && !"".equals(typeId)){
								// 计算播放时长
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(startDate);
								long timeBeg = calendar.getTimeInMillis();
								endDate = new Date();
								calendar.setTime(endDate);
								long timeEnd = calendar.getTimeInMillis();
								//毫秒
								long durationTotal = mVideoView.getDuration();
								//毫秒
								long durationYou = timeEnd - timeBeg;
								ArrayList<NameValuePair> nameValuePair=setNameValuePair(type,durationYou,durationTotal);
								// 用户操作记录表
								SystemConstant.AddUserJCMXNew=SystemConstant.serverPath+"/mobile/addUserJCMXNew.do";
								initDownload(handler, nameValuePair, SystemConstant.AddUserJCMXNew);
							}
	
							finish();
						}
	
					});

		}
			
		

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rescales the video to the new screen shape; the null check covers a change arriving
		// before the view is found.
		if (mVideoView != null)
			mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Only the toast for "no connection" matters here; the returned value is discarded.
		checkNetwork();
		super.onResume();
	}
	/*
	 * 判断网络：有网络且不是WiFi时返回true
	 */
	public boolean checkNetwork(){
		boolean isNotWifi=true;
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// A null active network means no connection, so no cost warning is needed.
		if (info == null) {
			Toast.makeText(mContext, "当前无网络连接状态", Toast.LENGTH_SHORT).show();
			isNotWifi=false;
		} else if(info.getType()==ConnectivityManager.TYPE_WIFI){
			isNotWifi=false;
		}else{
			isNotWifi=true;
		}
	    return isNotWifi;
	}
	/**
	 * 设置请求参数
	 */
	public ArrayList<NameValuePair> setNameValuePair(int score){
		//参数列表
		ArrayList<NameValuePair> nameValuePairList= new ArrayList<NameValuePair>();
		// Uses EM_IDCARD when it is non-null, otherwise personCard; SystemConstant.person must
		// already be set or this throws.
		nameValuePairList.add(new BasicNameValuePair("card", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		// Sends a fixed content and type label for video playback, unlike the overload that takes
		// a type.
		nameValuePairList.add(new BasicNameValuePair("score", String.valueOf(score)));
		nameValuePairList.add(new BasicNameValuePair("content", "视频播放得分"));
		nameValuePairList.add(new BasicNameValuePair("type", "视频播放"));
		return nameValuePairList;		
	}
	/**
	 * 设置请求参数
	 */
	public ArrayList<NameValuePair> setNameValuePair(int score,String type){
		//参数列表
		ArrayList<NameValuePair> nameValuePairList= new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("card", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		nameValuePairList.add(new BasicNameValuePair("score", String.valueOf(score)));
		// Content is the given type with a fixed suffix, so type appears in both the content and
		// the type fields.
		nameValuePairList.add(new BasicNameValuePair("content", type+"得分"));
		nameValuePairList.add(new BasicNameValuePair("type", type));
		return nameValuePairList;		
	}
	/**
	 * 设置请求参数
	 */
	public ArrayList<NameValuePair> setNameValuePair(String type,long time,long during){
		//参数列表
		ArrayList<NameValuePair> nameValuePairList= new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("card", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		nameValuePairList.add(new BasicNameValuePair("content", type+"得分"));
		nameValuePairList.add(new BasicNameValuePair("type", type));
		// "you" is elapsed wall-clock milliseconds since onCreate; "total" is the video length in
		// milliseconds.
		nameValuePairList.add(new BasicNameValuePair("you", String.valueOf(time)));
		nameValuePairList.add(new BasicNameValuePair("total", String.valueOf(during)));
		return nameValuePairList;		
	}
	/**
	 * 初始化下载线程
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString){
	     // Starts the request immediately on its own thread; the same handler is passed directly
	     // and wrapped in the observer, and results come back to it as messages.
	     new DownloadThread(downloadhandler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler)).start();
    }
}
