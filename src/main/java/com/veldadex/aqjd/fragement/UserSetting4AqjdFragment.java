/*
 * Builds the user settings screen: it shows the signed-in person's unit and name from the shared
 * person map and wires each row to open another activity. It also holds an app update flow. A
 * version thread sends the server's JSON reply to the handler as a message with what 3. The
 * handler compares the server's version code with the installed one and offers an update.
 * Accepting starts a download thread, which writes the package to a fixed folder and posts
 * progress and completion messages back to the same handler; on completion the handler launches
 * the installer. The handler, the progress value, the download URL and the progress view are
 * shared between the main thread and these worker threads, so the handler has to exist before any
 * thread posts to it.
 */
package com.veldadex.aqjd.fragement;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldadex.aqjd.activity.FeedBack4AqjdActivity;
import com.veldadex.aqjd.activity.Notice4AqjdActivity;
import com.veldadex.aqjd.activity.PersonMsg4AqjdActivity;
import com.veldadex.aqjd.activity.PersonalBounsPenalty4AqjdActivity;
import com.veldadex.aqjd.activity.PersonalDivision4AqjdActivity;
import com.veldadex.aqjd.activity.PersonalResumption4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.pagers.UserSettingPager4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.FunctionBar4AqjdView;
import com.veldadex.aqjd.view.MyProgress4Aqjd;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class UserSetting4AqjdFragment extends Base4AqjdFragment {
	private TextView mWorkPlace,
			mName, mLogout, personJob;
	private FunctionBar4AqjdView mVersion, mAbout_app, feedback, mNotice;
	/* 下载中 */
	private static final int DOWN_UPDATE = 8;
	/* 下载完毕 */
	private static final int DOWN_OVER = 9;
	/**
	 * Written by the download thread and read by the handler on DOWN_UPDATE; holds a 0–100
	 * percentage of bytes received over the content length.
	 */
	private int progress;
	private Thread downLoadThread;
	/**
	 * Checked as the download loop's condition; once true, the loop stops after writing the
	 * current chunk and never sends DOWN_OVER.
	 */
	private boolean interceptFlag = false;
	private MyProgress4Aqjd mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Used both as a directory and as a prefix joined directly to "aqjd.apk", so it must end with
	 * a slash.
	 */
	private String filePath = "/sdcard/update/";
	public Context mContext;
	private Handler handler;
	/**
	 * Set by the handler from the reply's "url" before the notice dialog appears, then read by the
	 * download thread.
	 */
	private String APK_PATH;// 升级包下载地址
	private LinearLayout mPersonInfo, ll_personalDuty, ll_personalScore, ll_personalAwards;
	private RoundedImageView mPersonalProtrait, mUserImageView;
	private View rootView;

	/**
	 * Looks up every view in rootView, so it must run after onCreateView has inflated it; each
	 * call also replaces the handler and every click listener.
	 */
	private void init() {
		this.mWorkPlace = (TextView) rootView.findViewById(R.id.workPlace);
		//用户的单位
		if (SystemConstant4Aqjd.person_map.containsKey("allName")) {
			mWorkPlace.setText(SystemConstant4Aqjd.person_map.get("allName").toString());
		}

		this.mUserImageView = (RoundedImageView) rootView.findViewById(R.id.userImageView);
		this.mName = (TextView) rootView.findViewById(R.id.name);
		if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
			mName.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
		}

		this.mPersonInfo = (LinearLayout) rootView.findViewById(R.id.personInfo);
		this.mPersonalProtrait = (RoundedImageView) rootView.findViewById(R.id.personalProtrait);
		this.personJob = (TextView) rootView.findViewById(R.id.personJob);

		mPersonInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentPerson = new Intent(getContext(), PersonMsg4AqjdActivity.class);
				startActivity(intentPerson);
			}
		});
		mPersonalProtrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentPerson = new Intent(getContext(), PersonMsg4AqjdActivity.class);
				startActivity(intentPerson);
			}
		});

		this.mVersion = (FunctionBar4AqjdView) rootView.findViewById(R.id.version);
		// Any failure reading the package info is swallowed and the right text is left unchanged.
		try {
			PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
			mVersion.setRightText("当前版本：" + packageInfo.versionName);
		} catch (Exception e) {
		}
		// Tapping this row only shows a fixed toast; it does not start GetVersionThread.
		mVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "当前无更新版本", Toast.LENGTH_SHORT).show();
			}
		});
		// Dispatches on msg.what: DOWN_UPDATE refreshes the bar, DOWN_OVER installs and closes the
		// host activity, 3 carries a JSON reply, and anything else (GetVersionThread sends 2)
		// shows msg.obj as toast text.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==DOWN_UPDATE){
					mProgress.setProgress(progress);
				}else if(msg.what==DOWN_OVER){
					installApk();
					getActivity().finish();
				}else if(msg.what == 3){
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						// A reply without a "success" key is ignored without feedback; when
						// success is false the server's "msg" is shown, and optString makes that
						// an empty string if "msg" is missing.
						boolean hasSuccess = jsonObject.has("success");
						if(hasSuccess){
							boolean successMessage = jsonObject.getBoolean("success");
							if(successMessage){
								int appVersion = jsonObject.getInt("appVersion");
								APK_PATH = jsonObject.getString("url");
								// Any difference triggers the prompt, not only a newer version: a
								// server code of 5 against a local 6 still offers an update.
								if(appVersion != getLocalVersion(mContext)){
									// Creates the folder and an empty aqjd.apk in advance; the
									// later download overwrites this file through a new
									// FileOutputStream.
									File directory = new File(filePath);
									if(!directory.exists()){
										directory.mkdirs();
									}
									String filename = "aqjd.apk";
									File file = new File(directory, filename);
									if(!file.exists()){
										try {
											file.createNewFile();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									showNoticeDialog();
								}else{
									Toast.makeText(mContext, "当前为最新版本", Toast.LENGTH_SHORT).show();
								}
							}else{
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						// Malformed replies, such as one missing "appVersion" or "url", end up
						// here and are only printed.
						e.printStackTrace();
					}
				}else{
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};

		mAbout_app = (FunctionBar4AqjdView) rootView.findViewById(R.id.about_app);

		this.mLogout = (TextView) rootView.findViewById(R.id.logout);
		mLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logging out only finishes the host activity; nothing else is cleared here.
				UserSetting4AqjdFragment.this.getActivity().finish();
			}
		});

		this.feedback = (FunctionBar4AqjdView) rootView.findViewById(R.id.feedback);
		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FeedBack4AqjdActivity.class);
				mContext.startActivity(intent);
			}
		});

		this.mNotice = (FunctionBar4AqjdView) rootView.findViewById(R.id.notice);
		mNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Notice4AqjdActivity.class);
				mContext.startActivity(intent);
			}
		});

		ll_personalDuty = (LinearLayout) rootView.findViewById(R.id.ll_personalDuty);
		ll_personalDuty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalDivision4AqjdActivity.class);
				mContext.startActivity(intent);
			}
		});
		ll_personalScore = (LinearLayout)rootView.findViewById(R.id.ll_personalScore);
		ll_personalScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalResumption4AqjdActivity.class);
				mContext.startActivity(intent);
			}
		});
		ll_personalAwards = (LinearLayout) rootView.findViewById(R.id.ll_personalAwards);
		ll_personalAwards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalBounsPenalty4AqjdActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept across view recreation. A view can have only one parent, so it is
		// detached from its old parent before being returned again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_usersetting_aqjd, container, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		// mContext is the host activity and is used for toasts, dialogs and starting activities.
		mContext = getActivity();
		init();
		return rootView;
	}

	/**
	 * 发现新版本弹出升级框
	 */
	public void showNoticeDialog() {
		// Because the dialog is not cancelable, it closes only through one of its two buttons.
		Dialog dialog = new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.btn_star)
				.setCancelable(false)
				.setTitle("版本更新")
				.setMessage("发现新版本,请更新！")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).create();
		dialog.show();
	}

	/**
	 * 显示下载进度框并执行下载
	 */
	protected void showDownloadDialog() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.progress_aqjd, null);
		// mProgress is assigned before downloadApk runs, so DOWN_UPDATE messages always have a bar
		// to update.
		mProgress = (MyProgress4Aqjd) v.findViewById(R.id.progress);
		Dialog dialog = new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.btn_star)
				.setCancelable(false)
				.setTitle("软件版本更新").setView(v)
				.create();
		mDownloadDialog = dialog;
		dialog.show();
		// The download starts at once. The dialog has no buttons and cannot be cancelled; in the
		// code shown, only the download thread's error path dismisses it.
		downloadApk();
	}

	private Runnable mDownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(APK_PATH);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// getContentLength returns -1 when the server does not send a length.
				int length = conn.getContentLength();
				InputStream ins = conn.getInputStream();
				File file = new File(filePath);
				if (!file.exists()) {
					file.mkdir();
				}
				String apkFile = filePath + "aqjd.apk";
				File ApkFile = new File(apkFile);
				FileOutputStream outStream = new FileOutputStream(ApkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				// Reads up to 1024 bytes per pass and recomputes the percentage; for example,
				// 51200 of 102400 bytes gives 50. The progress message goes out before the end
				// check, and a read of -1 at end of stream sends DOWN_OVER and breaks out of the
				// loop.
				do {
					int numread = ins.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					handler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						// 下载完成通知安装
						handler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					outStream.write(buf, 0, numread);
				} while (!interceptFlag);
				// The streams are closed only when the loop exits normally; an exception skips
				// these calls.
				outStream.close();
				ins.close();
			} catch (Exception e) {
				e.printStackTrace();
				// The failure is posted to the handler so that dismissing the dialog and showing
				// the toast happen on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
							mDownloadDialog.dismiss();
						}
						Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	private void downloadApk() {
		downLoadThread = new Thread(mDownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装apk
	 */
	protected void installApk() {
		File apkFile = new File(filePath+"aqjd.apk");
		// The installer is launched only if the file exists and UserSettingPager4Aqjd's signature
		// check passes; otherwise nothing happens.
		if(apkFile.exists() && UserSettingPager4Aqjd.isSignedLikeInstalledApp(mContext, apkFile)){
			Intent i = new Intent(Intent.ACTION_VIEW);
			// A file URI with the package-archive MIME type routes the intent to the system
			// installer.
			i.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

	/**
	 * 获取当前版本
	 */
	public static int getLocalVersion(Context ctx) {
		// Returns 0 when the package lookup fails, so any server version other than 0 then counts
		// as different.
		int localVersion = 0;
		try {
			PackageInfo packageInfo = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersion;
	}

	/**
	 * Fetches the server's app version off the main thread and reports to whichever handler it is
	 * given. Only this fragment's handler understands codes 3 and 2.
	 */
	class GetVersionThread extends Thread{
		private Handler mHandler;
		public GetVersionThread(Handler handler){
			this.mHandler = handler;
		}

		@Override
		public void run() {
			super.run();
			// The request body asks for the getAppVersion method through the nested "sql" map,
			// alongside a code, a login list and empty where and order fields.
			String path = "http://203.0.113.10:8797/file/proxyDate.do";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap.put("methodCode", "getAppVersion");
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			// A null result becomes a what-2 message whose text the handler shows as a toast.
			if(jsonObject !=null) {
				Message message = Message.obtain();
				message.what = 3;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			}else{
				Message message = Message.obtain();
				message.what = 2;
				message.obj = "服务器忙，请稍后...";
				mHandler.sendMessage(message);
			}
		}
	}
}
