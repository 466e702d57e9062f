/*
 * Handles the login screen and the app's self-update flow. A sign-in click checks that both fields
 * are filled, can save the entered name and password to SharedPreferences, and starts a
 * RegisterThread that posts result codes back to handler. handler shows each result as a toast
 * and, on success, opens MainActivity or simply finishes. On the update side,
 * GetServerVersionThread fetches the server version and url and posts CHECK_VERSION to
 * mRefreshHandler. There checkUpdateInfo compares the versions, a dialog leads to mdownApkRunnable
 * downloading to saveFileName, and DOWN_OVER triggers installApk. Worker threads never touch
 * views; they send Messages or Runnables to the two handlers on the main thread.
 */
package com.valvador.acitivity;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvador.acitivity.service.NetConnectService;
import com.valvador.acitivity.util.User;
import com.obrotia.poiandroid.R;
import com.veldadex.aqjd.pagers.UserSettingPager4Aqjd;
import com.widget.time.MainActivity;
import com.widget.ui.MyProgress;
import com.widget.util.SystemConstant;
import com.widget.util.USERInfo;
import com.widget.util.VALIDATEUSERInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录界面
 */
@SuppressLint({ "WorldReadableFiles", "SdCardPath" })
public class LoginActivity extends Activity {
	Context context ;
	private EditText userNameView;
	private EditText passwordView;
	private MyProgress mProgress;
	private Button signButton;
	private TextView rigister;
	private ProgressDialog mpDialog;
	private String userName;
	private String password;
	private CheckBox rem_pw;
	private SharedPreferences sp;
	// Holds the credentials of the most recent sign-in attempt; each click on the sign-in button
	// replaces it.
	User user = null;
	// Taken from the "system" intent extra in onCreate; on a successful login, 0 opens
	// MainActivity and any other value only finishes this activity.
	int index = 0;
	// Message codes for mRefreshHandler: DOWN_UPDATE refreshes the bar, DOWN_OVER installs,
	// CHECK_VERSION runs the update check.
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int CHECK_VERSION = 3;
	private static String savePath = "/sdcard/update/";
	// Default download target; the CHECK_VERSION branch overwrites this static with the path of
	// update/wtgl.apk under external storage before any download starts.
	private static String saveFileName = savePath + "linphone-android.apk";

	// Initial download address; replaced by the "url" field whenever a version reply parses.
	private String apkUrl = "http://192.168.0.109:80/GWXT/upload/apk/mobile.apk";
	private Thread downLoadThread;
	// When true, the download loop exits after writing its current chunk and sends no DOWN_OVER.
	private boolean interceptFlag = false;
	private Dialog downloadDialog;

	Handler handler ;
	// Stays 1 unless getCurrentVersion reads the installed package's versionCode.
	public int versionCode = 1;
	// 0 means no server version is known yet, and checkUpdateInfo then reports no update.
	public int serverversionCode = 0;
	
	GetServerVersionThread getServerVersionThread;
	@SuppressLint("HandlerLeak")
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		context = this;
		// Created in onCreate, so it runs on the main thread and may show toasts and start
		// activities for results posted by the worker threads.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message dismisses the spinner, including a -2 retry error, so later
				// retries of RegisterThread run with no spinner shown.
				if(mpDialog!=null){
					mpDialog.cancel();
					mpDialog = null;
				}
            	
				// These codes carry their toast text in msg.obj, which must be a String or the
				// cast fails; codes outside this list and other than 1 do nothing beyond closing
				// the spinner.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4 || msg.what == -5 || msg.what == -6
						|| msg.what == 0 || msg.what == -7 || msg.what == -11
						|| msg.what == -12 || msg.what == -13 || msg.what == -14
						|| msg.what == -15 || msg.what == -20 || msg.what == 10) {
					String messageString = (String) msg.obj;
					Toast.makeText(LoginActivity.this, messageString, Toast.LENGTH_SHORT).show();
				}else{
					// Code 1 is sent by RegisterThread and ValidateThread once the user info has
					// been stored.
					if (msg.what == 1) {
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						// 判断跳转
						if(index == 0){
							// Only index 0 leads to MainActivity; finish() below runs in both
							// cases.
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
								
							startActivity(intent);
						}
						// 跳转后直接finish
						finish();
						//退场的动画效果
						overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
					}
				}
				

			}
		};
		
		
		
		// Replaces the Handler created by the field initializer; both are built on the main
		// thread, and the download code reaches whichever instance the field holds when it runs.
		mRefreshHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
	                    switch (msg.what) {
	                    case DOWN_UPDATE:
	                        // progress is written by the download thread just before DOWN_UPDATE
	                        // is sent, so the bar shows the latest percentage.
	                        mProgress.setProgress(progress);
	                        break;
	                    case DOWN_OVER:
	                        installApk();
	                        break;
	                case CHECK_VERSION:
	                    // Reached when GetServerVersionThread finishes, whether its request
	                    // succeeded or failed; on failure serverversionCode stays 0 and nothing is
	                    // shown.
	                    if(checkUpdateInfo()){
	                    		//如果sdcard没有update文件夹，则新建
	                    	  File directory=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"update");

	                          if(!directory.exists())
	                              directory.mkdirs();
	                          //新建update文件夹中的.apk文件
	                          String filename = "wtgl.apk";

	                          // An existing file is kept; the download later opens a
	                          // FileOutputStream on it, which truncates it.
	                          File file = new File(directory, filename);
	                          if(!file.exists()){
	                              try {
	                                  file.createNewFile();
	                              } catch (IOException e) {
	                                  e.printStackTrace();
	                              }
	                          }//文件新建已完成

	                          // Points the download and installApk at this file instead of the
	                          // static default.
	                          saveFileName=file.getAbsolutePath();
	                          showNoticeDialog();
	                         
	                    }
	                    break;
	                    default:
	                    	break;
	                    }
	                    super.handleMessage(msg);
			}
	               
	        };
	        // Must run before any CHECK_VERSION message is handled so that versionCode holds the
	        // installed value.
	        getCurrentVersion();
		index = getIntent().getIntExtra("system", 0);
		setContentView(R.layout.login);
		rem_pw = (CheckBox) findViewById(R.id.cb_mima);
		userNameView = (EditText) findViewById(R.id.username_edit);
		passwordView = (EditText) findViewById(R.id.password_edit);
		signButton = (Button)findViewById(R.id.signin_button);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Restores the saved name and password only if the checkbox was ticked last time.
		if (sp.getBoolean("ISCHECK", false)) {
			rem_pw.setChecked(true);
			// 设置默认值，上次保存的数据
			userNameView.setText(sp.getString("USER_NAME", ""));
			passwordView.setText(sp.getString("PASSWORD", ""));
		}
		signButton.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			public void onClick(View v) {
				userName = userNameView.getText().toString();
				password = passwordView.getText().toString();
				// An empty user name is reported first; the password is checked only when a name
				// is present.
				if ("".equals(userName)) {
					Toast.makeText(LoginActivity.this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
					
				}else if("".equals(password)){
					Toast.makeText(LoginActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
					
				} else {
					// 判断记住密码多选框的状态
					if (rem_pw.isChecked()) {
						// 记住用户名、密码、
						SharedPreferences.Editor editor = sp.edit();
						// Credentials are written before the login result is known, so a failed
						// attempt still overwrites the saved ones.
						editor.putString("USER_NAME", userName);
						editor.putString("PASSWORD", password);
						editor.commit();
					}
				 user = new User();
					user.setUserName(userName);
					user.setPassword(password);
					// The thread starts before the dialog is shown; a very fast reply reaches
					// handler while mpDialog may still be null, and the dialog then stays open.
					RegisterThread registerThread = new RegisterThread(user,handler);
					registerThread.start();
					if(mpDialog!=null){
						mpDialog.cancel();
					}
					mpDialog = null;
			
					mpDialog = new ProgressDialog(context);
					mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mpDialog.setMessage("登录中，请稍后...");
					mpDialog.setIndeterminate(false);
					mpDialog.setCancelable(true);
					mpDialog.show();
				}

			}

		});
		
		
				
		//注册
		rigister = (TextView) findViewById(R.id.register_link);
		// Only shows a toast; there is no registration flow.
		rigister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(LoginActivity.this, "Sorry,此功能还未开通", Toast.LENGTH_SHORT).show();
			}
		});
		
		//记住密码
		rem_pw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes the checkbox state at once, so it persists even if no login follows.
				if (rem_pw.isChecked()) {
					// 记住密码的状态
					sp.edit().putBoolean("ISCHECK", true).commit();
				}else{
					//更新数据
					sp.edit().putBoolean("ISCHECK", false).commit();
				}
			}

			
		});
		
		
	}
	
	
	/**
	 * 检测软件更新
	 */
	public boolean checkUpdateInfo(){
	   
	        // With no active connected network the check fails whatever the versions are.
	        if (isNetworkAvailable() == false) {
	                return false;
	        } 
	        // Example: installed versionCode 3 with server 5 gives true; server 3 or 2 gives
	        // false, and 0 always gives false.
	        if(serverversionCode == 0){
	                return false;
	        } else if (serverversionCode > versionCode ) {
	                return true;
	        } else {
	                return false;
	        }
	}
	
	//获取当前版本号  
	/**
	 * Read current version code.
	 */
	public void getCurrentVersion() {
		try {
			// Flag 0 requests the basic PackageInfo, which is enough for versionCode.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Get server version code.
	 */
	public void getServerVersion() {
		// Performs the request on the calling thread and overwrites the shared
		// SystemConstant.checkApkVersion with the composed URL.
		NetConnectService service = new NetConnectService();
		
		SystemConstant.checkApkVersion =   SystemConstant.serverPath
				+  "/admin/getAPKVersion.do?verifyCode=YOUR_VERIFY_CODE";
		service.connect(SystemConstant.checkApkVersion);
		try {
			service.parse();
			JSONObject jo = service.getJSONObject();
			
			// If the reply lacks "version" or it is not an integer, the exception is caught and
			// both fields keep their previous values.
			serverversionCode = Integer.parseInt(jo.getString("version"));
			apkUrl = jo.getString("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 判断网络是否已经连接
	 */
	public boolean isNetworkAvailable() {
		// Returns false when there is no active network or when the lookup throws.
		boolean isnet = false;
	    try {
	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = cm.getActiveNetworkInfo();
	        if ( info != null) {
	           isnet = info.isConnected();
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return isnet;
	}
	/**
	 * 针对新版本显示提示信息
	 */
	public void showNoticeDialog(){
		// The dialog cannot be cancelled and offers only "下载", so the user's only way out of it is
		// to start the download.
		Dialog dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.btn_star)
			.setCancelable(false)
			.setTitle("版本更新")
			.setMessage("发现新版本,请更新！")
			.setPositiveButton("下载", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showDownloadDialog();
					
				}
			})
			.create();
		
		dialog.show();
	}
	
	/**
	 * 软件更新
	 */
	@SuppressLint("InflateParams")
	protected void showDownloadDialog() {
		// mProgress must be assigned here before the download thread starts, since DOWN_UPDATE
		// messages call setProgress on it.
		View v = LayoutInflater.from(this).inflate(R.layout.progress, null);
		mProgress = (MyProgress) v.findViewById(R.id.progress);
    	
    	Dialog dialog = new AlertDialog.Builder(this)
    		.setIcon(android.R.drawable.btn_star)
    		.setCancelable(false)
    		.setTitle("软件版本更新")
    		.setView(v)
			.create();
    	
    	dialog.show();
    	// Kept so the failure Runnable can dismiss this dialog from the main thread.
    	downloadDialog = dialog;
    	
    	downloadApk();
	}
	
	/**
	 * Start the download thread.
	 */
	private void downloadApk(){
		// The download runs off the main thread; its results arrive only through mRefreshHandler.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}
	
	
	// Percentage written by the download thread and read in the DOWN_UPDATE branch.
	private int progress;//下载进度
    
	/**
	 * Download the apk file from server.
	 */
    private Runnable mdownApkRunnable = new Runnable() {
            @Override
            public void run() {
                    try {
                            URL url = new URL(apkUrl);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.connect();
                            // The total length from the response header is used as the divisor for
                            // progress.
                            int length = conn.getContentLength();
                            InputStream ins = conn.getInputStream();
                            // Creates savePath, which may differ from the parent folder of
                            // saveFileName after CHECK_VERSION replaced it.
                            File file = new File(savePath);
                            if (!file.exists()) {
                                    file.mkdir();
                            }
                            File ApkFile = new File(saveFileName);
                            FileOutputStream outStream = new FileOutputStream(ApkFile);
                            int count = 0;
                            byte[] buf = new byte[1024];
                            while (true) {
                                    // read returns up to 1024 bytes per pass, or -1 at end of
                                    // stream.
                                    int numread = ins.read(buf);
                                    count += numread;
                                    // Example: length 2048 and count 1024 after the first read
                                    // give (1024/2048)*100 = 50.
                                    progress = (int) (((float) count / length) * 100);
                                    // 更新进度
                                    mRefreshHandler.sendEmptyMessage(DOWN_UPDATE);
                                    // End of stream posts DOWN_OVER before the loop ends, so
                                    // installApk can run while the stream is still being closed
                                    // here.
                                    if (numread <= 0) {
                                            // 下载完成通知安装
                                    	mRefreshHandler.sendEmptyMessage(DOWN_OVER);
                                            break;
                                    }
                                    outStream.write(buf, 0, numread);
                                    if(interceptFlag){
                                            break;
                                    }
                            }
                            outStream.close();
                            ins.close();
                    } catch (Exception e) {
                            e.printStackTrace();
                            // Posted to the main thread because dismissing the dialog and showing
                            // a toast must happen there.
                            mRefreshHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                            if (downloadDialog != null) {
                                                    downloadDialog.dismiss();
                                            }
                                            Toast.makeText(LoginActivity.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                            });
                    }
            }
    };
    // Placeholder instance that onCreate replaces with the handler that actually processes the
    // codes.
    private Handler mRefreshHandler = new Handler();
    
    /**
     * Install apk file.
     */
    protected void installApk(){
        File apkfile = new File(saveFileName);
        // Installs nothing unless the file exists and
        // UserSettingPager4Aqjd.isSignedLikeInstalledApp returns true for it.
        if (!apkfile.exists() || !UserSettingPager4Aqjd.isSignedLikeInstalledApp(this, apkfile)) {
                return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive"); 
        startActivity(i);
        // Closes the login screen once the installer has been launched.
        finish();
    }
    
    // Fetches the server version off the main thread and always posts CHECK_VERSION, so the UI
    // re-evaluates on success, on bad JSON and on connection failure alike.
    class GetServerVersionThread extends Thread{
        Handler uiHandler;
        public GetServerVersionThread(Handler uiHandler) {
                super();
                this.uiHandler = uiHandler;
        }
        @Override
        public void run() {
                try {
                        NetConnectService service = new NetConnectService();
                        // Passes 1000*60*2 = 120000 as the timeout of this request.
                        service.setTimeout(1000*60*2);
                        SystemConstant.checkApkVersion =   SystemConstant.serverPath
                        		+  "/admin/getAPKVersion.do?verifyCode=YOUR_VERIFY_CODE";
                        service.connect(SystemConstant.checkApkVersion);
                        try {
                                service.parse();
                                JSONObject jo = service.getJSONObject();
                                
                                // Both fields are written from this worker thread and read later
                                // on the main thread in checkUpdateInfo and the download.
                                serverversionCode = Integer.parseInt(jo.getString("version"));
                                apkUrl = jo.getString("url");
                                Message sendmsg = Message.obtain();
								sendmsg.what = CHECK_VERSION;
								uiHandler.sendMessage(sendmsg);
                        	}catch(Exception jsonException){
                        		jsonException.printStackTrace();
                        		// A parse failure still notifies the UI, which then sees the
                        		// unchanged serverversionCode.
                        		Message sendmsg = Message.obtain();
                        		sendmsg.what = CHECK_VERSION;
                        		uiHandler.sendMessage(sendmsg);
                        	}
						
                } catch (Exception e) {
                        e.printStackTrace();
                        Message sendmsg = Message.obtain();
						sendmsg.what = CHECK_VERSION;
						uiHandler.sendMessage(sendmsg);
                }
                
        }
            
}
    
    
	
	
	// Logs in with the given User, retrying every 10 seconds until USERInfo.userName is set, the
	// activity is finishing, or the server answers success "false".
	class RegisterThread extends Thread {
		public User user;
		public Handler uihandler;

		public RegisterThread(User user, Handler handle) {
			this.user = user;
			uihandler = handle;
		}

		@Override
		public void run() {
			super.run();

			// Clearing the static name first makes the loop condition below depend only on this
			// attempt.
			USERInfo.userName = null;
			
			// 每10秒重试一次登录
			while (USERInfo.userName== null && !isFinishing()) {
				try {
					// 服务器连接
					NetConnectService service = new NetConnectService();
					service.setEntityParams("loginName", user.getUserName());
					service.setEntityParams("password", user.getPassword());
					String loginURLString = "http://203.0.113.10:8298/WTGL/mobile/mobileLogin.do?verifyCode=YOUR_VERIFY_CODE";
					// 连接服务器并获取返回消息
					service.connect(loginURLString);

					// 解析json数据,,如果连接成功需要加载的数据
					service.parse();
					JSONObject jo = service.getJSONObject();
					// A null reply, or a "success" value other than "true" or "false", sends no
					// message and leads to another try after the sleep.
					if (jo != null) {
						if (jo.getString("success").equals("true")) {
							// 把消息里面的内容读取出来，并存储到系统常量中
							String result = jo.getString("result");

							USERInfo.userID = new JSONObject(result).getInt("userId");
							// userName is set before the remaining fields; if a later getInt
							// throws, the catch sends -2 and the loop still ends because the name
							// is now set.
							USERInfo.userName = new JSONObject(result).getString("userName");
							USERInfo.unitId = new JSONObject(result).getInt("unitId");
							USERInfo.unitName = new JSONObject(result).getString("unitName");
							USERInfo.personId = new JSONObject(result).getInt("personId");
							USERInfo.unitType = new JSONObject(result).getInt("unitType");
							USERInfo.professionType = new JSONObject(result).getInt("professionType");
							USERInfo.realId = new JSONObject(result).getInt("realId");
							// 以下字段可能不存在，忽略缺失
							try{
								// type_1 and type3 are optional: a missing or non-integer value
								// leaves the old static value in place.
								USERInfo.type_1 = new JSONObject(result).getInt("type_1");
							}catch(Exception e){
							}
							try{
								USERInfo.type3 = new JSONObject(result).getInt("type3");
							}catch(Exception e){
							}
							Message sendmsg = Message.obtain();
							sendmsg.what = 1;
							sendmsg.obj = "登录成功";
							uihandler.sendMessage(sendmsg);
							// Leaves the loop right away so no further sleep or retry happens.
							break;//后续数据加载请开一个新线程
							
						} else if (jo.getString("success").equals("false")) {
							// 提示错误信息
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = jo.getString("result");
							uihandler.sendMessage(sendmsg);
							// The server's "result" text is shown as the toast and no retry
							// follows.
							break;
						}
					}
				}catch (Exception e) {
						// Any network or parse error is reported as -2 and the loop retries after
						// the sleep.
						e.printStackTrace();
						// 提示连接服务器错误
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = "无法连接服务器，请检查网络是否连通！";
						uihandler.sendMessage(sendmsg);
				}

				// 每检测一次间隔10秒
				try {
					// The 10 second pause also follows each error, so a failing server receives
					// one attempt per interval.
					sleep(10 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	
	// Looks up a user by ID card number and fills VALIDATEUSERInfo from the first array element,
	// retrying every 10 seconds.
	class ValidateThread extends Thread {
		public String idCard;
		public Handler uihandler;

		public ValidateThread(String idCard, Handler handle) {
			this.idCard = idCard;
			uihandler = handle;
		}

		@Override
		public void run() {
			super.run();
			
			// Does nothing when a user name is already stored in USERInfo.
			if (USERInfo.userName== null) {
			// 每10秒重试一次验证
			while (USERInfo.userName== null) {
				try {
					// 服务器连接
					NetConnectService service = new NetConnectService();
					service.setEntityParams("idCard", idCard);
					String loginURLString = "http://203.0.113.10:8298/WTGL/mobile/remoteLogin.do?verifyCode=YOUR_VERIFY_CODE";
					// 连接服务器并获取返回消息
					service.connect(loginURLString);

					// 解析json数据,如果连接成功需要加载的数据
					service.parse();
					JSONArray jsonArray = service.getJSONArray();
					// An empty or null array is treated as a failed validation, not as a
					// connection error.
					if (jsonArray!=null&&jsonArray.length()>0) {
						
							// 把消息里面的内容读取出来，并存储到系统常量中
							
							VALIDATEUSERInfo.NAME = jsonArray.getJSONObject(0).getString("NAME");
							VALIDATEUSERInfo.XSBMMC = jsonArray.getJSONObject(0).getString("XSBMMC");
							VALIDATEUSERInfo.EM_ID = jsonArray.getJSONObject(0).getString("EM_ID");
							VALIDATEUSERInfo.EM_IDCARD = jsonArray.getJSONObject(0).getString("EM_IDCARD");
							VALIDATEUSERInfo.POSITION_NAME = jsonArray.getJSONObject(0).getString("POSITION_NAME");
							VALIDATEUSERInfo.EM_JOBLEVEL = jsonArray.getJSONObject(0).getString("EM_JOBLEVEL");
							VALIDATEUSERInfo.EM_NAME = jsonArray.getJSONObject(0).getString("EM_NAME");
							VALIDATEUSERInfo.PL_NAME = jsonArray.getJSONObject(0).getString("PL_NAME");
							
							Message sendmsg = Message.obtain();
							sendmsg.what = 1;
							sendmsg.obj = "登录成功";
							uihandler.sendMessage(sendmsg);
							// This loop never sets USERInfo.userName, so this break is the only
							// way it ends on success.
							break;//后续数据加载请开一个新线程
							
						 
					} else {
						// 提示错误信息
						Message sendmsg = Message.obtain();
						// After reporting -1 the loop sleeps and asks again, so the toast repeats
						// every 10 seconds until a lookup succeeds.
						sendmsg.what = -1;
						sendmsg.obj = "用户验证失败,请确认";
						uihandler.sendMessage(sendmsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 提示连接服务器错误
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "无法连接服务器，请检查网络是否连通！";
					uihandler.sendMessage(sendmsg);
				}

				// 每检测一次间隔10秒
				try {
					// The sleep also runs after a -2 error, so the thread keeps polling while the
					// connection is down.
					sleep(10 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			}
		}
	}
}
