/*
 * Shows one party-brand record passed in the starting Intent under "brandInfo" and opens its
 * attached file in a way chosen by the file URL's extension. onCreate reads the record, builds
 * four Handlers, then fills the views. Tapping the attachment area does one of two things. For
 * video or PDF it pings a proxy server, and the first reply sets SystemConstant.agencyServerPath
 * and starts playback or a download; for an image it opens a viewer directly. A file name ending
 * in TXT instead starts a background fetch whose text is posted back to the main thread for
 * display.
 */
package com.dorvarel.activity;

import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.dorvarel.element.PartyBrandApplication;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationNewActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import io.vov.vitamio.demo.VideoViewDemo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BrandItemInfoActivity extends BaseActivity {
	private Context mContext;
	private TextView mTv_public_name;
	private TextView mTv_create_party_name;
	private TextView mTv_header;
	private TextView mTv_application_unitn;
	private TextView mTv_create_person;
	private TextView mTv_apply_time;
	private TextView mTv_main_story;
	private TextView mTv_award_aondition;
	private TextView mTv_basic_information;
	private TextView mTv_state;
	private LinearLayout mNewsLinearLayout;
	PartyBrandApplication pba;
	private TextView tv_main_file;
	private LinearLayout mienLinearLayout;
	/**
	 * Guards against handling more than one ping reply per tap; it is reset to false just before
	 * each video ping, and only the first reply after that starts playback.
	 */
	private boolean isDispose1;
	private String textStr;
	private Handler textHandler;
	/**
	 * Same one-reply guard as isDispose1, but for the PDF ping.
	 */
	private boolean isDisposePDF;
	Handler pingHandlerPDF;
	private Handler pingHandler1;
	private String attachTypeId;
	private String attachUrl;
	private String fileName;
	private Handler handler;
	public static GetFileFromServerThread downloadThread = null;		//文件下载线程
	/**
	 * Static, so download threads started from any instance of this activity collect here until
	 * the completion message removes one.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread completeThread;				//完成后的文件下载线程
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InformationSystem/download"); //要保存到的文件目录
	private OnClickListener backOnClickListener = new OnClickListener(){			//返回事件
		@Override
		public void onClick(View v) {
			finish();//关闭当前页面
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_item_info);
		mContext = this;
		Intent intent = getIntent();
		// The record must be present, because every later step reads pba without a null check.
		pba = (PartyBrandApplication) intent.getSerializableExtra("brandInfo");
		attachUrl=pba.getFILE_URL();
		fileName = pba.getFILE_NAME();
		// Holds the file name, the same value as fileName; it is forwarded as the typeId extra to
		// the PDF viewer.
		attachTypeId = pba.getFILE_NAME();//附件类型id,文件类型TYPE_ID
		// Main-thread handler for the download thread: codes -1 to -4 carry a message string to
		// toast, 1 toasts a login notice, and 5 means a download finished, with the saved file's
		// path in obj.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if(msg.what==5){//下载完成
					// Removes whatever thread completeThread refers to, then opens the file in
					// MuPDFActivity only if it exists on disk.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					if(new File(fileString).exists()){
						Uri uri2 = Uri.parse(fileString);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
		                intent.setAction(Intent.ACTION_VIEW);
		                intent.putExtra("typeId", attachTypeId);
		                intent.setData(uri2);
		                startActivity(intent);
					}
				}
			}
		
		};
	    // Receives the ping result for a video tap; the server path in obj becomes the proxy base
	    // that startReadyIntent builds its URL from.
	    pingHandler1 = new Handler(){
	    	public void handleMessage(android.os.Message msg) {
	    		super.handleMessage(msg);
	    		if (!isDispose1) {
					isDispose1 = true;
					//测试代理服务器地址
					String serverPath = (String) msg.obj;
					SystemConstant.agencyServerPath = serverPath;
					//开始准备下载
					startReadyIntent();
				}
	    	};
	    };
	    // PDF counterpart of pingHandler1: the first reply sets the proxy base and starts the
	    // download.
	    pingHandlerPDF = new Handler(){
	    	public void handleMessage(android.os.Message msg) {
	    		super.handleMessage(msg);
	    		if(!isDisposePDF){
	    			isDisposePDF = true;
	    			//测试代理服务器地址
	    			String serverPath = (String)msg.obj;
	    			SystemConstant.agencyServerPath = serverPath;
	    			startReadyPDFDownload();
	    		}
	    	};
	    };
		// Runs on the main thread so the text read by getTextInfo's worker thread can be placed in
		// tv_main_file; msg.what is not checked.
		textHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				tv_main_file.setText((String)msg.obj);
			};
		};
		initTitle();
		bindViews();
		bindData();
	}
	
	private void initTitle() {
		new TopTitle(this).setMiddleTitleText("我的品牌详情").setLeftImageRes(R.drawable.back).
		setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}
	private void bindViews() {	
		mNewsLinearLayout = (LinearLayout) findViewById(R.id.newsLinearLayout);
		mTv_public_name = (TextView) findViewById(R.id.tv_public_name);
		mTv_create_party_name = (TextView) findViewById(R.id.tv_create_party_name);
		mTv_header = (TextView) findViewById(R.id.tv_header);
		mTv_application_unitn = (TextView) findViewById(R.id.tv_application_unitn);
		mTv_create_person = (TextView) findViewById(R.id.tv_create_person);
		mTv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
		mTv_main_story = (TextView) findViewById(R.id.tv_main_story);
		mTv_award_aondition = (TextView) findViewById(R.id.tv_award_aondition);
		mTv_basic_information = (TextView) findViewById(R.id.tv_basic_information);
		mTv_state = (TextView) findViewById(R.id.tv_state);
		tv_main_file = (TextView)findViewById(R.id.tv_main_file);
		mienLinearLayout = (LinearLayout)findViewById(R.id.mienLinearLayout);
	}
	private void bindData() {
		mTv_public_name.setText(pba.getPUBLIC_NAME());
		mTv_create_party_name.setText(pba.getCREATE_PARTY_NAME());
		mTv_application_unitn.setText(pba.getAPPLICATION_UNIT());
		mTv_create_person.setText(pba.getCREATE_PERSON());
		mTv_apply_time.setText(pba.getAPPLY_TIME());
		mTv_main_story.setText(pba.getMAIN_STORY());
		mTv_award_aondition.setText(pba.getAWARD_CONDITION());
		mTv_basic_information.setText(pba.getBASIC_INFORMATION());
		mTv_header.setText(pba.getCREATE_PERSON());
		//文本文件读取文字
		if(pba.getFILE_NAME()!=null && pba.getFILE_NAME().toUpperCase().endsWith("TXT")) {
			getTextInfo();
		}else{
			tv_main_file.setText(pba.getFILE_NAME());
		}
		mienLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String fileUrl = pba.getFILE_URL();
				// Video extensions are matched by upper-cased suffix, so "clip.mp4" becomes
				// "CLIP.MP4" and matches MP4. This test stands apart from the PDF/image chain
				// below, so each URL is checked against both.
				if(pba.getFILE_URL().toUpperCase().endsWith("FLV")||
				   pba.getFILE_URL().toUpperCase().endsWith("MP4")||
				   pba.getFILE_URL().toUpperCase().endsWith("3GP")||
				   pba.getFILE_URL().toUpperCase().endsWith("RM") ||
				   pba.getFILE_URL().toUpperCase().endsWith("RMVB")||
				   pba.getFILE_URL().toUpperCase().endsWith("MKV")||
				   pba.getFILE_URL().toUpperCase().endsWith("MOV")||
				   pba.getFILE_URL().toUpperCase().endsWith("AVI")||
				   pba.getFILE_URL().toUpperCase().endsWith("MPEG")||
				   pba.getFILE_URL().toUpperCase().endsWith("M4V")||
				   pba.getFILE_URL().toUpperCase().endsWith("F4V")||
				   pba.getFILE_URL().toUpperCase().endsWith("WMV")||
				   pba.getFILE_URL().toUpperCase().endsWith("VOB")){
					//播放视频文件
					isDispose1 = false;
					PingServerTask ping = new PingServerTask(pingHandler1);
					ping.pingServer();
				}
				// A PDF is fetched through the proxy and opened once the handler gets code 5. The
				// image branch skips the ping and passes the raw URL straight to the viewer.
				if(fileUrl.toUpperCase().endsWith("PDF")){
					//下载完成后打开PDF文件
					isDisposePDF = false;
					PingServerTask ping = new PingServerTask(pingHandlerPDF);
					ping.pingServer();
				}else if(fileUrl.toUpperCase().endsWith("JPG")||
						   fileUrl.toUpperCase().endsWith("PNG")||
						   fileUrl.toUpperCase().endsWith("JPEG")||
						   fileUrl.toUpperCase().endsWith("BMP")||
						   fileUrl.toUpperCase().endsWith("ICO")||
		    			   fileUrl.toUpperCase().endsWith("GIF")){
					//单张图片查看
					Intent intent = new Intent();
					intent.setClass(mContext, MyRaiwayNewsDetailInformationNewActivity.class);
					intent.putExtra("moduleName", "风采展示");
	    			intent.putExtra("title", "风采展示");
	    			Date now = new Date(); 
	    			// The pattern uses hyphens in the time part too, so the viewer receives the
	    			// tap time in the form yyyy-MM-dd HH-mm-ss.
	    			SimpleDateFormat time=new SimpleDateFormat("yyyy-MM-dd HH-mm-ss"); 
	    			String formatTime =time.format(now).toString();
	    			intent.putExtra("time", formatTime);
	    			intent.putExtra("imagePath", fileUrl);
	    			intent.putExtra("typeId", fileName);
	    			startActivity(intent);
				}
			}
		});
	}
	public void startReadyIntent(){
    	// The proxy URL is agencyServerPath followed by "/file/proxy.do?url=" and then the raw
    	// file URL; for example, base P and file U give P/file/proxy.do?url=U.
    	SystemConstant.DownloadFile = SystemConstant.agencyServerPath +  "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + pba.getFILE_URL();
		Intent intent = new Intent();
		//调用vitamio播放视频
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", pba.getFILE_NAME());
		startActivity(intent);
    }
	public void getTextInfo(){
		Thread thread = new Thread(){
			public void run() {
				// Unlike the video and PDF paths, no ping runs first, so this uses whatever
				// agencyServerPath already holds when the thread starts.
				SystemConstant.DownloadFile = SystemConstant.agencyServerPath +  "/file/proxy.do?url=";
				String urlString = SystemConstant.DownloadFile + pba.getFILE_URL();
				try {
					URL url = new URL(urlString);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					//设置请求的方式
					conn.setRequestMethod("GET");
					// Connect and read are each limited to 5000 ms; a timeout throws into the
					// catch below, so nothing is posted and the label is never filled.
					conn.setConnectTimeout(5000);
			    	conn.setReadTimeout(5000);
			    	//获得相应码
				    int code = conn.getResponseCode();
				    // Only HTTP 200 is read; any other response code posts nothing.
				    if(code==200){
				    	//连接成功
				    	InputStream is = conn.getInputStream();
				    	boolean b = readText(is);
				    	if(b){
				    		Message msg = new Message();
				    		msg.what = 0x1000;
				    		msg.obj = textStr;
				    		textHandler.sendMessage(msg);
				    	}
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			};
		};
		thread.start();
	}
	private boolean readText(InputStream is) throws IOException{
		// textStr is a field that getTextInfo posts after this returns, so it is reset before each
		// read.
		textStr = "";
		if(is!=null){
			//创建InputStreamReader对象
			InputStreamReader inputReader = new InputStreamReader(is,"GBK");
			BufferedReader bufferedReader = new BufferedReader(inputReader);
			//每次读取文件的一行
			String str = "";
			// Each line gets a trailing newline, so lines "a" and "b" become "a\nb\n".
			while((str = bufferedReader.readLine())!=null){
				textStr = textStr + str +"\n";
			}
			//关闭文件流
			is.close();
			return true;
		}else{
			return false;
		}
	}
	//开始下载PDF文件
	public void startReadyPDFDownload(){
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath +  "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + attachUrl;
		// Passes the current completeThread value and the shared static list into the thread;
		// downloadThread is static too, so it points at the latest download started from any
		// instance.
		downloadThread = new GetFileFromServerThread(mContext, urlString, fileName, attachUrl, handler, completeThread,DownloadFileList);//开始下载
	    downloadThread.start();
	    // Added after start, so the thread is already running when it enters DownloadFileList.
	    DownloadFileList.add(downloadThread);
	}
}
