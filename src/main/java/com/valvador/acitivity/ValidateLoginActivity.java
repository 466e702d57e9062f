/*
 * Validates a user by ID-card number against a remote service and, on success, opens one of
 * several screens chosen by the "system" intent extra. It also carries a self-update path: a
 * version check posts CHECK_VERSION to mRefreshHandler, which compares the server's version with
 * the installed one, downloads an APK, checks its package name and signatures and opens the
 * installer. Worker threads never touch views. They send Message codes to handler (login) or
 * mRefreshHandler (update), which run on the UI thread. Worker threads also write the static
 * fields of VALIDATEUser, USERInfo and SystemConstant, and the shared fields progress, apkUrl and
 * serverversionCode.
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
import android.content.pm.Signature;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.gx.select.DialTelephoneActivity;
import com.gx.select.ProblemDescriptionActivity;
import com.gx.select.ProblemDescriptionNoDialActivity;
import com.king.photo.activity.MainActivity;
import com.valvador.acitivity.service.NetConnectService;
import com.valvador.acitivity.util.User;
import com.obrotia.poiandroid.R;
import com.test.list.HListActivity;
import com.widget.ui.MyProgress;
import com.widget.util.SystemConstant;
import com.widget.util.USERInfo;
import com.widget.util.VALIDATEUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Suppresses lint warnings for the hard-coded /sdcard path, world-readable file use and inflating
 * a layout with a null parent.
 */
@SuppressLint({ "WorldReadableFiles", "SdCardPath", "InflateParams" })
public class ValidateLoginActivity extends Activity {
	
	private Button signButton;
	// Preferences file "userID" holding the ISCHECK flag and the saved ID under USER_IDCard;
	// writes use commit, so they are written synchronously.
	private SharedPreferences sp;
	private CheckBox rem_pw;
	// Spinner shown while ValidateThread runs; the login handler cancels it and sets it to null on
	// every message it receives.
	private ProgressDialog mpDialog;
	private Context context;

	private EditText userNameView;
	private String userName;
	User user = null;
	// Chooses the screen opened after a successful login; onCreate overwrites it from the "system"
	// extra, again defaulting to 2.
	int index = 2;
	
	// Codes handled by mRefreshHandler; the third code, CHECK_VERSION = 3, is declared further
	// down.
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	// Assigned in showDownloadDialog, before the download thread that sends DOWN_UPDATE is
	// started.
	private MyProgress mProgress;
	private Dialog downloadDialog;
	private Thread downLoadThread; // 下载线程
	Handler handler;
	GetServerVersionThread getServerVersionThread;
	private static String savePath = "/sdcard/update/";
	// Static and reassigned in the CHECK_VERSION branch to a file under external storage's
	// "update" folder, so the download writes there; savePath is then only used to create a
	// directory.
	private static String saveFileName = savePath + "linphone-android.apk";
	// Replaced by the "url" field of the server's version response.
	private String apkUrl = "http://192.168.0.109:80/GWXT/upload/apk/mobile.apk"; // URL
	private boolean interceptFlag = false; // 为 true 时停止下载
	// Percentage written by the download thread and read by mRefreshHandler on the UI thread.
	private int progress;// 下载进度

	// Stays 1 if the package lookup fails; serverversionCode 0 means the server version is not
	// known and blocks an update.
	public int versionCode = 1;
	public int serverversionCode = 0;
	// Replaced in onCreate by a handler that understands the update codes; the instance created
	// here handles no messages.
	private Handler mRefreshHandler = new Handler();

	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		// Receives login results: first dismisses the spinner, then shows msg.obj as a toast for
		// error codes or routes on code 1.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (mpDialog != null) {
					mpDialog.cancel();
					mpDialog = null;
				}
				// Every code in this list must carry a String in msg.obj, e.g. -1 carries the
				// server's result text and -2 the network-failure text; codes outside the list and
				// other than 1 only dismiss the spinner.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4 || msg.what == -5 || msg.what == -6 || msg.what == 0 || msg.what == -7 || msg.what == -11
						|| msg.what == -12 || msg.what == -13 || msg.what == -14 || msg.what == -15 || msg.what == -20 || msg.what == 10) {
					String messageString = (String) msg.obj;
					Toast.makeText(ValidateLoginActivity.this, messageString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(ValidateLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					// For index 1 the user says whether the problem was already reported: item 0
					// opens DialTelephoneActivity, item 1 ProblemDescriptionNoDialActivity, both
					// only if ValidateThread stored a personId.
					if(index ==1){
						final AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("问题报告情况确认");
						builder.setNegativeButton("取消", null);
						builder.setItems(new String[] { "尚未报告", "已经报告" }, new DialogInterface.OnClickListener() {
							@SuppressLint("WorldWriteableFiles")
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									if(VALIDATEUser.personId != null ){
										Intent intent = new Intent(ValidateLoginActivity.this, DialTelephoneActivity.class);
										startActivity(intent);
										ValidateLoginActivity.this.finish();
										// The transition override follows startActivity and finish
										// so the slide animations replace the default ones.
										ValidateLoginActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
									}else{
										Toast.makeText(ValidateLoginActivity.this, "无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
									}
									break;
								case 1:
									if(VALIDATEUser.personId != null ){
										Intent intent = new Intent(ValidateLoginActivity.this, ProblemDescriptionNoDialActivity.class);
										startActivity(intent);
										ValidateLoginActivity.this.finish();
										ValidateLoginActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
									}else{
										Toast.makeText(ValidateLoginActivity.this, "无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
									}
									break;
								}
							}
						});
						builder.create().show();
					}else if(index == 2){
						Intent intent = new Intent(ValidateLoginActivity.this, ProblemDescriptionActivity.class);
						startActivity(intent);
						ValidateLoginActivity.this.finish();
						ValidateLoginActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}else if(index ==3){
						Intent intent = new Intent(ValidateLoginActivity.this, HListActivity.class);
						startActivity(intent);
						ValidateLoginActivity.this.finish();
						ValidateLoginActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}else if(index == 4){
						Intent intent = new Intent(ValidateLoginActivity.this, MainActivity.class);
						startActivity(intent);
						ValidateLoginActivity.this.finish();
						ValidateLoginActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}
				}  
			}
		};
		// Runs on the UI thread: DOWN_UPDATE refreshes the bar, DOWN_OVER starts installation,
		// CHECK_VERSION decides whether to offer an update.
		mRefreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_UPDATE:
					mProgress.setProgress(progress);
					break;
				case DOWN_OVER:
					installApk();
					break;
				case CHECK_VERSION:
					// CHECK_VERSION arrives after both successful and failed checks; after a
					// failure serverversionCode is normally still 0, so checkUpdateInfo returns
					// false and nothing is shown.
					if (checkUpdateInfo()) {
						// 指定保存文件名称
						File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "update");
						if (!directory.exists()) {
							directory.mkdirs();
						}
						// 以此作为更新apk名称
						String filename = "wtgl.apk";
						File file = new File(directory, filename);// 要下载的文件名称
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						saveFileName = file.getAbsolutePath();
						showNoticeDialog();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// 获得当前版本号
		getCurrentVersion();
		index = this.getIntent().getIntExtra("system", 2);
		this.setContentView(R.layout.validatelogin);
		rem_pw = (CheckBox) this.findViewById(R.id.cb_mima);
		userNameView = (EditText) this.findViewById(R.id.username_edit);
		signButton = (Button) this.findViewById(R.id.signin_button);
		sp = this.getSharedPreferences("userID", Context.MODE_PRIVATE);
		// The saved ID is restored only while the remember box was left checked.
		if (sp.getBoolean("ISCHECK", false)) {
			rem_pw.setChecked(true);
			userNameView.setText(sp.getString("USER_IDCard", ""));
		}
		// An empty field falls back to the idCard kept in VALIDATEUser by an earlier successful
		// validation in this process.
		if(userNameView.getText().toString().length()>0){
		}else{
			userNameView.setText(VALIDATEUser.idCard);
		}
		
		// 登录
		signButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			public void onClick(View v) {
				userName = userNameView.getText().toString();
				// Only an exactly empty string is rejected; spaces pass and are sent as typed.
				if ("".equals(userName)) {
					Toast.makeText(ValidateLoginActivity.this, "身份证号码不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					// The ID is saved only when the box is checked; unchecking does not erase it,
					// but ISCHECK false stops it being restored.
					if (rem_pw.isChecked()) {// 记住密码选中
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("USER_IDCard", userName);
						editor.commit();
					}
					// The thread reports back through handler, which closes the spinner created
					// below.
					new ValidateThread(userName, handler).start();
					if (mpDialog != null) {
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
		// The checkbox state is persisted as soon as it changes, independently of signing in.
		rem_pw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (rem_pw.isChecked()) {
					sp.edit().putBoolean("ISCHECK", true).commit();
				} else {
					sp.edit().putBoolean("ISCHECK", false).commit();
				}
			}
		});
	}
	
	private static final int CHECK_VERSION = 3;// 从服务器中获取版本信息
	// True only with a connected network, a known server code and a newer one; e.g. installed 5
	// and server 6 gives true, server 5 gives false.
	public boolean checkUpdateInfo() {
		return (isNetworkAvailable() && serverversionCode !=0 && serverversionCode > versionCode) ? true : false;
	}
	// 获得当前应用的版本号
	public void getCurrentVersion() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// 当前版本的版本号
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	// 获取服务器版本
	public void getServerVersion() {
		NetConnectService service = new NetConnectService();
		SystemConstant.checkApkVersion = SystemConstant.serverPath + "/admin/getAPKVersion.do?verifyCode=YOUR_VERIFY_CODE";
		service.connect(SystemConstant.checkApkVersion); // 打开网络链接
		try {
			service.parse();
			JSONObject jo = service.getJSONObject();
			serverversionCode = Integer.parseInt(jo.getString("version"));
			apkUrl = jo.getString("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Returns false when there is no active network or the lookup throws.
	public boolean isNetworkAvailable() {
		boolean bisConnFlag = false;
		try {
			ConnectivityManager conManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null) {
				bisConnFlag = network.isConnected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bisConnFlag;
	}

	// The dialog cannot be dismissed with back and offers only the download button, so the update
	// prompt stays until the user accepts.
	public void showNoticeDialog() {
		Dialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.btn_star).setCancelable(false).setTitle("版本更新").setMessage("发现新版本,请更新！")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).create();
		dialog.show();
	}

	// The progress view is inflated and mProgress assigned before downloadApk starts the thread
	// that updates it.
	protected void showDownloadDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.progress, null);
		mProgress = (MyProgress) v.findViewById(R.id.progress);

		Dialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.btn_star).setCancelable(false).setTitle("软件版本更新").setView(v).create();
		dialog.show();
		downloadDialog = dialog;
		downloadApk();
	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	// Reads the response in 1 KB chunks and posts DOWN_UPDATE after each read; e.g. with length
	// 2048, the first 1024 bytes give progress 50. A read returning 0 or less ends the loop and
	// posts DOWN_OVER before anything is written for that read.
	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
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
				do {
					int numread = ins.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mRefreshHandler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						// 下载完成通知安装
						mRefreshHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					outStream.write(buf, 0, numread);
				} while (!interceptFlag);// 取消时停止下载
				outStream.close();
				ins.close();
			} catch (Exception e) {
				e.printStackTrace();
				mRefreshHandler.post(new Runnable() {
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

	protected void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		if (!isSignedLikeThisApp(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		startActivity(i);
		this.finish();
	}

	// 校验下载的apk与当前应用的包名和签名是否一致
	private boolean isSignedLikeThisApp(File apkfile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			Signature[] installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return archive.signatures != null && installed != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/** 获取服务器版本线程 */
	class GetServerVersionThread extends Thread {
		Handler uiHandler;

		public GetServerVersionThread(Handler uiHandler) {
			this.uiHandler = uiHandler;
		}

		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				service.setTimeout(120000);
				SystemConstant.checkApkVersion = SystemConstant.serverPath + "/admin/getAPKVersion.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(SystemConstant.checkApkVersion); // 打开网络链接
				try {
					service.parse();

					JSONObject jo = service.getJSONObject();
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
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = CHECK_VERSION;
				uiHandler.sendMessage(sendmsg);
			}
		}
	}
	
	/** 登录线程 */
	class RegisterThread extends Thread {
		public User user; // 要登录的用户对象
		public Handler uihandler; // UI回调线程

		public RegisterThread(User user, Handler handle) {
			this.user = user;
			this.uihandler = handle;
		}

		@Override
		public void run() {
			super.run();
			if(USERInfo.userName == null){
				while (USERInfo.userName == null) {
					try {
						NetConnectService service = new NetConnectService();
						service.setEntityParams("loginName", user.getUserName());
						service.setEntityParams("password", user.getPassword());
						String loginURLString = "http://203.0.113.10:8298/WTGL/mobile/mobileLogin.do?verifyCode=YOUR_VERIFY_CODE";
						service.connect(loginURLString);
						service.parse();
						JSONObject jo = service.getJSONObject();
						if (jo != null) {
							if (jo.getString("success").equals("true")) {
								String result = jo.getString("result");
								// The "result" field is itself a JSON string, parsed again for
								// each field; a missing or non-numeric key throws into the catch
								// below.
								USERInfo.userID = new JSONObject(result).getInt("userId");
								USERInfo.userName = new JSONObject(result).getString("userName");
								USERInfo.unitId = new JSONObject(result).getInt("unitId");
								USERInfo.unitName = new JSONObject(result).getString("unitName");
								USERInfo.personId = new JSONObject(result).getInt("personId");
								USERInfo.unitType = new JSONObject(result).getInt("unitType");
								USERInfo.professionType = new JSONObject(result).getInt("professionType");
								USERInfo.realId = new JSONObject(result).getInt("realId");
								Message sendmsg = Message.obtain();
								sendmsg.what = 1;
								sendmsg.obj = "登录成功";
								uihandler.sendMessage(sendmsg);
								return;
							} else if (jo.getString("success").equals("false")) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = jo.getString("result");
								uihandler.sendMessage(sendmsg);
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = "无法连接服务器，请检查网络是否连通！";
						uihandler.sendMessage(sendmsg);
					}
					try {
						sleep(10000); // 失败了，10秒后再重试一次
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	// Validates an ID-card number, repeating the request until a personId is stored or the
	// activity is finishing; results go to handler with the same codes as RegisterThread.
	class ValidateThread extends Thread {
		public String idCard; // 要登录的身份证号
		public Handler uihandler; // UI回调线程

		public ValidateThread(String idCard, Handler handle) {
			this.idCard = idCard;
			this.uihandler = handle;
		}

		public void run() {
			super.run();
			// Clearing personId first makes the loop run at least once and stops an earlier result
			// from satisfying the personId checks in the login handler.
			VALIDATEUser.personId = null;
			if (VALIDATEUser.personId == null ) {
				while (VALIDATEUser.personId == null && !isFinishing()) {
					try {
						NetConnectService service = new NetConnectService();
						service.setEntityParams("idCard", idCard);
						String loginURLString = "http://203.0.113.10:8298/WTGL/mobile/remoteLogin.do?verifyCode=YOUR_VERIFY_CODE";
						service.connect(loginURLString);
						service.parse();
						JSONObject jo = service.getJSONObject();
						if (jo != null) {
							if (jo.getString("success").equals("true")) {
								String result = jo.getString("result");
								VALIDATEUser.userName = new JSONObject(result).getString("userName");
								VALIDATEUser.personId = new JSONObject(result).getString("personId");
								VALIDATEUser.unitId = new JSONObject(result).getString("unitId");
								VALIDATEUser.unitName = new JSONObject(result).getString("unitName");
								VALIDATEUser.allUnitName = new JSONObject(result).getString("allUnitName");
								VALIDATEUser.professionType = new JSONObject(result).getString("professionType");
								VALIDATEUser.idCard = new JSONObject(result).getString("idCard");
								Gson gson = new Gson();
								// The map is emptied, then filled with every field of "result";
								// Gson's untyped HashMap mapping turns JSON numbers into Double
								// values.
								VALIDATEUser.map.clear();
								VALIDATEUser.map.putAll(gson.fromJson(result, HashMap.class));
								// unitType0 and unitType3 are optional in the reply and default to
								// an empty string when absent.
								try {
									VALIDATEUser.unitType0 = new JSONObject(result).getString("unitType0");
								} catch (Exception e) {
									VALIDATEUser.unitType0 ="";
								}
								try {
									VALIDATEUser.unitType3 = new JSONObject(result).getString("unitType3");
								} catch (Exception e) {
									VALIDATEUser.unitType3 ="";
								}
								Message sendmsg = Message.obtain();
								sendmsg.what = 1;
								sendmsg.obj = "登录成功";
								uihandler.sendMessage(sendmsg);
								return;
							} else if (jo.getString("success").equals("false")) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = jo.getString("result");
								uihandler.sendMessage(sendmsg);
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = "无法连接服务器，请检查网络是否连通！";
						uihandler.sendMessage(sendmsg);
					}
					// Waits 10 s before the next attempt; with the network down each attempt shows
					// the -2 toast again.
					try {
						sleep(10000); // 失败了，10秒后再重试一次
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
