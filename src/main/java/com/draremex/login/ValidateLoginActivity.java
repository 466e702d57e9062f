/*
 * Logs a user in by ID card number and can replace the app with a newer build from the server. A
 * sign-in click saves the number when "remember" is checked, starts ValidateThread and shows a
 * spinner. The thread posts a message code to handler, which closes the spinner and then shows a
 * centered toast for failure codes or opens the screen chosen by index. The update path runs
 * through mRefreshHandler: CHECK_VERSION compares server and local version codes, two dialogs lead
 * to mdownApkRunnable streaming the APK, and DOWN_OVER hands the file to installApk. The fields
 * serverversionCode, apkUrl, progress and saveFileName are written on worker threads and read on
 * the main thread.
 */
package com.draremex.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.king.photo.activity.MainActivity;
import com.king.photo.activity.QueryDetailMessageActivity;
import com.obrotia.poiandroid.R;
import com.widget.ui.MyProgress;
import com.widget.util.SystemConstant;
import com.draremex.service.NetConnectService;
import com.draremex.util.User;
import com.draremex.util.VALIDATEUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint({ "WorldReadableFiles", "SdCardPath", "InflateParams" })
public class ValidateLoginActivity extends Activity {
	private EditText userNameView;//用户名
	private CheckBox rem_pw;
	private String userName;
	private SharedPreferences sp;
	private Button signButton;
	private ProgressDialog mpDialog;
	private Context context;
	User user = null;
	// Set from the "system" extra in onCreate; any value other than 1 or 2 makes a successful
	// login show its toast but open no screen.
	int index = 1;//1->MainActivity，2->QueryDetailMessageActivity
	Handler handler;// 定义一个消息处理的Handler
	/* 下载包安装路径 */
	private static String savePath = "/sdcard/update/";
	private static String saveFileName = savePath+"linphone-android.apk";
	private String apkUrl ="http://192.168.0.109:80/GWXT/upload/apk/mobile.apk";	
	private MyProgress mProgress;
	private Dialog downloadDialog;
	// Message codes handled by mRefreshHandler.
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int CHECK_VERSION=3;//检测最新版本
	// The download loop keeps reading while this is false.
	private boolean interceptFlag = false;
	// Percentage written by the download thread and pushed into mProgress on each DOWN_UPDATE.
	private int progress;
	private Thread downLoadThread;
	// Stays 1 until getCurrentVersion reads the installed version code.
	public int versionCode=1;
	// Zero means no server version is known, which blocks any update in checkUpdateInfo.
	public int serverversionCode=0;
	/**升级异步获取版本号**/
	GetServerVersionThread getServerVersionThread;
	
	// Created during field initialization on the main thread, so its messages run where dialogs
	// and views may be touched.
	private Handler mRefreshHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				installApk();
				break;
			case CHECK_VERSION:
				// With serverversionCode 5, versionCode 3 and a connected network this is true;
				// with 0 or 3 it is false.
				if(checkUpdateInfo()){
                    // Creates the update directory and an empty target file, then points
                    // saveFileName at it so download and install use the same path.
                    File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ "update");  
                    if(!directory.exists()){  
                            directory.mkdirs();
                    }
                    String filename = "wzzlxt.apk";
                    File myFile = new File(directory,filename);  
                    if(!myFile.exists()){
                    	try {  
                    		myFile.createNewFile();  
                    	} catch (IOException e) {  
                    		e.printStackTrace();  
                    	} 
                    }
                    saveFileName = myFile.getAbsolutePath(); 
					showNoticeDialog();
				}
				break;
			}
			super.handleMessage(msg);
    	}
	};
	
	
	@Override
	@SuppressLint("HandlerLeak") 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		// 创建一个Handler对象
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs before every branch, so any reply code closes the login spinner.
				if (mpDialog != null) {
					mpDialog.cancel();
					mpDialog = null;
				}
				// Error codes; msg.obj carries the text shown in a long, centered toast built from
				// the custom toast layout.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4 ||  msg.what == -5 || msg.what == -6 || msg.what == 0 || msg.what == -7|| msg.what == -11 || msg.what == -12 || msg.what == -13 || msg.what == -14 || msg.what == -15) {//异常
					String messageString = (String) msg.obj;
					View contentView = LayoutInflater.from(ValidateLoginActivity.this).inflate(R.layout.toast, null);  
					TextView message=(TextView) contentView.findViewById(R.id.toastTextView1);
					message.setText(messageString);
					Toast toast = new Toast(ValidateLoginActivity.this);
					toast.setGravity(Gravity.CENTER, 0, 0);
		        	toast.setView(contentView);
		        	toast.setDuration(Toast.LENGTH_LONG);
		        	toast.show();
				}else if (msg.what == -20 || msg.what == 10) {//异常
					String messageString = (String) msg.obj;
					View contentView = LayoutInflater.from(ValidateLoginActivity.this).inflate(R.layout.toast, null);  
					TextView message=(TextView) contentView.findViewById(R.id.toastTextView1);
					message.setText(messageString);
					Toast toast = new Toast(ValidateLoginActivity.this);
					toast.setGravity(Gravity.CENTER, 0, 0);
		        	toast.setView(contentView);
		        	toast.setDuration(Toast.LENGTH_LONG);
		        	toast.show();
				}else if(msg.what == 1){
					String messageString = (String) msg.obj;
					Toast.makeText(ValidateLoginActivity.this, messageString, Toast.LENGTH_SHORT).show();
					if(index == 1){
						Intent intent2 = new Intent(ValidateLoginActivity.this, MainActivity.class);
						startActivity(intent2);
						finish();
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);					
					}else if(index == 2){//进入详细信息界面
						Intent intent2 = new Intent(ValidateLoginActivity.this, QueryDetailMessageActivity.class);
						startActivity(intent2);
						finish();
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}
		 		}else if (msg.what == -10) {
		 			String messageString = (String) msg.obj;
					Toast.makeText(ValidateLoginActivity.this, messageString, Toast.LENGTH_SHORT).show();
		 			Intent intent = new Intent(ValidateLoginActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		 		}
			}
		};
		// Defaults to 1 when the launching intent carries no "system" extra.
		index = getIntent().getIntExtra("system",1);
		setContentView(R.layout.validatelogin);
		rem_pw = (CheckBox) findViewById(R.id.cb_mima);
		userNameView = (EditText) findViewById(R.id.username_edit);
		signButton = (Button) findViewById(R.id.signin_button);
		sp = this.getSharedPreferences("userID", MODE_PRIVATE);//userID是Preference的文件名
		//判读记住用户名的复选框的状态
		if (sp.getBoolean("ISCHECK", false)) {
			rem_pw.setChecked(true);
			userNameView.setText(sp.getString("USER_IDCard", ""));
		}
		if(userNameView.getText().toString().length() <= 0){
			userNameView.setText(VALIDATEUser.card);
		}
		// 登陆监听事件
		signButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			public void onClick(View v) {
				userName = userNameView.getText().toString();
				if ("".equals(userName)) {
					Toast.makeText(ValidateLoginActivity.this, "身份证号码不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					//判断记住用户名多选框的状态
					if (rem_pw.isChecked()) {
						//记住身份证号
						SharedPreferences.Editor editor = sp.edit();				
						editor.putString("USER_IDCard", userName);		
						editor.commit();
					}
					// The reply is delivered through handler and so runs only after this click
					// handler returns, by which time mpDialog below is already set.
					new ValidateThread(userName,handler).start();
					// Cancels any earlier spinner so only one is ever shown.
					if (mpDialog != null) {
						mpDialog.cancel();
					}
					mpDialog = null;
					mpDialog = new ProgressDialog(context);
					mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mpDialog.setMessage("登录中，请稍后...");
					mpDialog.setIndeterminate(false);
					// The user may dismiss the spinner, but the thread keeps running and its reply
					// is still handled.
					mpDialog.setCancelable(true);
					mpDialog.show();
				}
			}		
		});
		/**
		 * 监听Checkbox状态
		 */
		rem_pw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Writes the checkbox state to ISCHECK at once, independent of signing in.
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (rem_pw.isChecked()) {
					sp.edit().putBoolean("ISCHECK", true).commit();
				} else {
					sp.edit().putBoolean("ISCHECK", false).commit();
				}
			}
		});
	}
	/**判断当前版本是否需要更新**/
    public boolean checkUpdateInfo(){
    	// Needs a connected network, a known server version and one strictly newer than the
    	// installed one.
    	return (isNetworkAvailable()&&serverversionCode!=0&&(serverversionCode>versionCode)); 
    }
    
    /**
     * 获取现在版本号
     */
    public void getCurrentVersion(){
   	    PackageInfo info;
		try {
			// On NameNotFoundException versionCode keeps its previous value.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 获取服务器上的版本号和下载地址
     */
    public void getServerVersion(){
    	// Runs the request on the calling thread; on any failure serverversionCode and apkUrl keep
    	// their previous values.
    	NetConnectService service = new NetConnectService();
    	SystemConstant.checkApkVersion = SystemConstant.serverPath+"/admin/getAPKVersion.do?verifyCode=YOUR_VERIFY_CODE";
		service.connect(SystemConstant.checkApkVersion);
		try {
			service.parse();
			JSONObject jo = service.getJsonObject();
			// A non-numeric "version" throws, is caught, and leaves apkUrl unchanged.
			serverversionCode = Integer.parseInt(jo.getString("version"));
			apkUrl = jo.getString("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
	 * 检测网络是否连接
	 * @return
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo info = cm.getActiveNetworkInfo();
		    // True only when an active network exists and is connected; any exception yields
		    // false.
		    return !(info == null || !info.isConnected());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
    /**
     * 显示软件更新对话框
     */
    public void showNoticeDialog(){
        Dialog dialog = new AlertDialog.Builder(ValidateLoginActivity.this)
		.setIcon(android.R.drawable.btn_star)
    	.setCancelable(false)
		.setTitle("版本更新")
		.setMessage("发现新版本,请更新！")
		.setPositiveButton("下载", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int witch) {
				// The notice dialog is not cancelable, so "download" is the only way out of it.
				dialog.dismiss();
				showDownloadDialog();		
			}})	
		.create();
		dialog.show();
    }
    
    /**
     * 下载软件
     */
    protected void showDownloadDialog(){
        LayoutInflater factory = LayoutInflater.from(this); 
        View v = factory.inflate(R.layout.progress, null); 
        // Assigned before downloading starts so every DOWN_UPDATE finds a bar to update.
        mProgress = (MyProgress)v.findViewById(R.id.progress);  
        Dialog dialog = new AlertDialog.Builder(ValidateLoginActivity.this)
		.setIcon(android.R.drawable.btn_star)
		.setCancelable(false)
		.setTitle("软件版本更新")
		.setView(v)
		.create();
        dialog.show();
        downloadDialog = dialog;
        // Starts right after the non-cancelable dialog appears; the dialog closes on a failure, or
        // when install finishes the activity.
        downloadApk();
    }
    
	// Runs on downLoadThread, streaming apkUrl into saveFileName.
	private Runnable mdownApkRunnable = new Runnable(){
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);			
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();					
				conn.connect();
				// HttpURLConnection returns -1 here when the server sends no content length.
				int length = conn.getContentLength();
				InputStream ins = conn.getInputStream();			
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				File ApkFile = new File(saveFileName);
				FileOutputStream outStream = new FileOutputStream(ApkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				
				// Each pass reads up to 1024 bytes; read returns -1 at end of stream, which sends
				// DOWN_OVER and leaves the loop.
				do {
					int numread = ins.read(buf);
					count += numread;

					// For a 4096-byte file, after the second full read count is 2048 and progress
					// is 50.
					progress = (int) (((float) count / length) * 100);
					
					mRefreshHandler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {							
						mRefreshHandler.sendEmptyMessage(DOWN_OVER);							
						break;
					}
					// Written only after the end-of-stream check, so a zero or negative count is
					// never written.
					outStream.write(buf, 0, numread);
				} while (!interceptFlag);
				
				outStream.close();
				ins.close();
			} catch (Exception e) {
				e.printStackTrace();
				mRefreshHandler.post(new Runnable(){
					@Override
					public void run() {
						if (downloadDialog != null) {
							downloadDialog.dismiss();
						}
					}
				});
			}
		}			
	};
	
	private void downloadApk(){
            downLoadThread = new Thread(mdownApkRunnable);
            downLoadThread.start();
    }
	
/**
 * 安装apk文件
 */
	protected void installApk(){
	    File apkfile = new File(saveFileName);
	    // Returns without action when the file is missing or its signature check fails.
	    if(apkfile.exists() && isSignedLikeThisApp(apkfile)){
	           Intent i = new Intent(Intent.ACTION_VIEW);
	           // Opens the system package installer on the downloaded file.
	           i.setDataAndType(Uri.parse("file://"+apkfile.toString()), "application/vnd.android.package-archive");
	           startActivity(i);
	           // Finishing lets the installer replace the running app.
	           ValidateLoginActivity.this.finish();
	     }
	}

	// True only when the archive parses, has at least one signature, declares this app's package
	// name, and its signature array equals the installed one element by element in order.
	private boolean isSignedLikeThisApp(File apkfile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 异步获取服务器上的版本号
	 */
	class GetServerVersionThread extends Thread{
		Handler uiHandler;
		public GetServerVersionThread(Handler uiHandler){
			this.uiHandler=uiHandler;
		}
		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				service.setTimeout(10000);
                SystemConstant.checkApkVersion = SystemConstant.serverPath + "/admin/getAPKVersion.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(SystemConstant.checkApkVersion);
				try {
					service.parse();
					JSONObject jo = service.getJsonObject();
					serverversionCode = Integer.parseInt(jo.getString("version"));
					apkUrl = jo.getString("url");
					Message sendmsg = Message.obtain();
					sendmsg.what = CHECK_VERSION;
					uiHandler.sendMessage(sendmsg);
				} catch (Exception e) {
					e.printStackTrace();
					Message sendmsg = Message.obtain();
					sendmsg.what = CHECK_VERSION;
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = CHECK_VERSION;
				uiHandler.sendMessage(sendmsg);
			}
		}
	}
	
	/**
	 * 验证线程
	 */
	class ValidateThread extends Thread {
		public String idCard;
		public Handler uihandler;
		public ValidateThread(String idCard, Handler handle){
			this.idCard = idCard;
			uihandler = handle;
		}
		public void run() {
			super.run();
			VALIDATEUser.userName = null;
			// Cleared just above, so this branch always runs.
			if (VALIDATEUser.userName == null) {
				try {
					NetConnectService service = new NetConnectService();
					// The number goes to the server as the "idCard" parameter.
					service.setEntityParams("idCard", idCard);
                    String loginURLString = "http://203.0.113.10:9092/mobile/mobileLogin.do";
					service.connect(loginURLString);
					service.parse();
					JSONObject jo = service.getJsonObject();
					if(jo != null){
						// Any other "success" value, or a null jo, posts no message.
						if(jo.getString("success").equals("true")){
							String result = jo.getString("msg");
							Gson gson = new Gson();
			    			VALIDATEUser.map.clear();
			    			// "msg" holds JSON text for the user map, which replaces the previous
			    			// contents of VALIDATEUser.map.
			    			VALIDATEUser.map.putAll(gson.fromJson(result, HashMap.class));
			    			// The only place isOnline becomes true.
			    			SystemConstant.isOnline = true;
			    			Message sendmsg = Message.obtain();
							sendmsg.what = 1;
							sendmsg.obj = "登录成功";
							uihandler.sendMessage(sendmsg);
						}else if(jo.getString("success").equals("false")){
							SystemConstant.isOnline = false;
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = jo.getString("msg");
							uihandler.sendMessage(sendmsg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					SystemConstant.isOnline = false;
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "无法连接服务器，请检查网络,重新登录!";
					uihandler.sendMessage(sendmsg);
				}
				try {
					// 3000 * 3 + 1000 keeps the thread alive for 10000 ms after the reply has been
					// posted.
					sleep(3000 * 3 + 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
