/*
 * Shows five consultation-category grids and a title bar whose right-hand text opens
 * ShowHistoryActivity. On creation it also asks the server whether replies have been checked.
 * onCreate builds the views, then creates handlerCheckReply on the main thread and passes it to
 * initDownload together with the sfzh parameter and the isCheckReply.do URL. initDownload starts a
 * DownloadThread, and the results come back as Messages to that handler. A reply with what 19
 * whose JSON "success" is "false" opens a CustomDialog showing the server's "message".
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.norvilia.home.MyGridCultureLivingAdapter;
import com.norvilia.home.MyGridFactoryAffairAdapter;
import com.norvilia.home.MyGridLivelihoodAdapter;
import com.norvilia.home.MyGridOtherAdviceAdapter;
import com.norvilia.home.MyGridView;
import com.norvilia.home.MyGridWorkProtectAdapter;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyEmpConsultAdviceActivity extends BaseActivity {
	private MyGridView gridviewLivelihood;
	private MyGridView gridviewFactoryAffair;
	private MyGridView gridviewWorkProtect;
	private MyGridView gridviewCultrueLiving;
	private MyGridView gridviewOtherAdvice;
	private Context mContext;
	
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	
	/**
	 * 用于更新界面数据的handler
	 */
	private Handler handlerCheckReply;
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;
	
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "InformationSystem/download");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_consult_advice);
		mContext = this;
		initTitle();
		init();
		
				/**
				 * 处理是否已查看回复的查询结果
				 */
				handlerCheckReply = new Handler() {

					@Override
					@SuppressLint("DefaultLocale")
					public void handleMessage(android.os.Message msg) {

						super.handleMessage(msg);

						// Codes -1 to -4 each cast obj to String and toast it, so a sender using
						// these codes must put a String in obj. Code 1 shows fixed text. Any other
						// code apart from 19 is ignored.
						if (msg.what == -1 || msg.what == -2) {
							String result = (String) msg.obj;
							Toast.makeText(mContext, result,
									Toast.LENGTH_SHORT).show();
						} else if (msg.what == -3) {
							String result = (String) msg.obj;
							Toast.makeText(mContext, result,
									Toast.LENGTH_SHORT).show();
						} else if (msg.what == -4) {
							String result = (String) msg.obj;
							Toast.makeText(mContext, result,
									Toast.LENGTH_SHORT).show();
						} else if (msg.what == 1) {
							Toast.makeText(mContext, "登录成功",
									Toast.LENGTH_SHORT).show();
						} else if (msg.what == 19) {
							Object result = msg.obj;

							// A null or empty body skips parsing. Text that is not JSON, or that
							// lacks "success" or "message", throws a JSONException that is
							// swallowed, so no dialog appears. For example,
							// {"success":"false","message":"X"} opens a dialog with X, while
							// {"success":"true"} does nothing.
							if (result != null && !"".equals(result.toString())) {

								try {
									JSONObject jo = new JSONObject(result.toString());
									if (jo.getString("success").equals("false")) {
										showNoticeDialog(jo.getString("message"));
									}
								} catch (JSONException e) {
								}
							}

						}
					};
				};

				// sfzh falls back to personCard only when EM_IDCARD is null. An empty EM_IDCARD is
				// still sent as it is.
				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				nameValuePairList
						.add(new BasicNameValuePair(
								"sfzh",
								SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
										: SystemConstant.person.EM_IDCARD));
				// The URL is rebuilt from serverPath on every creation and stored in the shared
				// static SystemConstant.QueryIsCheckReply before it is used.
				SystemConstant.QueryIsCheckReply = SystemConstant.serverPath
						+ "/mobile/isCheckReply.do";
				initDownload(handlerCheckReply, nameValuePairList,
						SystemConstant.QueryIsCheckReply);
	}
	
	/**
	 * 初始化下载
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {

		// 启动一个线程专门用来进行数据采集服务
		DownloadThread download = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, new DownloadTaskNetObserve(
						downloadhandler));

		// start() returns at once, and the thread reports back only through downloadhandler, which
		// also backs the DownloadTaskNetObserve. That is why onCreate builds handlerCheckReply
		// before calling this method.
		download.start();

	}
	
	@SuppressLint("InflateParams")
	protected void showNoticeDialog(String message) {
		// This runs from the handler on the main thread, which the dialog needs. The single
		// positive button only dismisses the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
		
	};
	private void initTitle(){

		new TopTitle(this)
				.setMiddleTitleText(getResources().getString(R.string.consule_advice))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener)
				.setRightText(getResources().getString(R.string.query_history))
				.setRightTextOrImageListener(query_historyOnClickListener);
	}
	
	/**
	 * Like backOnClickListener, this is a field initializer, so it is not null when initTitle
	 * registers it as the right-text listener.
	 */
	private View.OnClickListener query_historyOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ShowHistoryActivity.class);
			startActivity(intent);
		}
		
	};
	
	/**
	 * Each of the five grids is found by its layout id and gets its own adapter built on mContext.
	 * The grids share no state.
	 */
	private void init(){
		gridviewLivelihood = initMyGridView(this, R.id.gridviewLivelihood);
		gridviewLivelihood.setAdapter(new MyGridLivelihoodAdapter(mContext));
		
		gridviewFactoryAffair = initMyGridView(this, R.id.gridviewFactoryAffair);
		gridviewFactoryAffair.setAdapter(new MyGridFactoryAffairAdapter(mContext));
		
		gridviewWorkProtect = initMyGridView(this, R.id.gridviewWorkProtect);
		gridviewWorkProtect.setAdapter(new MyGridWorkProtectAdapter(mContext));
		
		gridviewCultrueLiving = initMyGridView(this, R.id.gridviewCultrueLiving);
		gridviewCultrueLiving.setAdapter(new MyGridCultureLivingAdapter(mContext));
		
		gridviewOtherAdvice = initMyGridView(this, R.id.gridviewOtherAdvice);
		gridviewOtherAdvice.setAdapter(new MyGridOtherAdviceAdapter(mContext));
	}
}
