/*
 * Shows four grids of assistance categories and, when a background request posts its JSON reply,
 * opens or downloads the PDF attachment that the reply names. initDownload starts a DownloadThread
 * with a caller's handler and shows a progress dialog, and the handler here dismisses that dialog
 * on every message. A message with what 19 is parsed as a JSON array. A PDF named by an entry is
 * opened in MuPDFActivity when already saved, or else fetched by a GetFileFromServerThread that
 * reports back with what 5. Failures become what -1 messages, which show a toast and open the
 * question submit screen.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.norvilia.home.MyGridEmployeeDisasterAssistanceAdapter;
import com.norvilia.home.MyGridEmployeeLivingAssistanceAdapter;
import com.norvilia.home.MyGridEmployeeMedicineAssistanceAdapter;
import com.norvilia.home.MyGridEmployeeStudyAssistanceAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 职员帮助救助咨询活动类
 *
 */
@SuppressLint("HandlerLeak")
public class MyEmployeeAssistanceAdviceActivity extends BaseActivity {
	
	/** 存放正在下载的任务 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	/** 下载完成的任务 */
	public static GetFileFromServerThread completeThread;
	/** 文件下载的进度任务 */
	public static GetFileFromServerThread downloadThread;
	private MyGridView gridviewEmployeeLivingAssistance;
	private MyGridView gridviewEmployeeSdutyAssistance;
	private MyGridView gridviewEmployeeMedicineAssistance;
	private MyGridView gridviewEmployeeDisasterAssistance;
	private Context mContext;
	private Handler handler;
	public String typeId;
	/**
	 * Downloaded PDFs are saved in and looked up from this folder on external storage, keyed by
	 * file name only.
	 */
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "InformationSystem/download");

	 //onCreate函数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_employee_assistance_infor);
		mContext = MyEmployeeAssistanceAdviceActivity.this;
		initTitle();
		init();
		
		
		
		 //消息提示
		 
		handler = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each message ends the wait, so the dialog from initDownload is dismissed before
				// any branch runs.
				stopProgressDialog();
				// This class posts -1 itself for empty, unparseable or failing replies, so every
				// such failure shows the text in obj and then opens the submit screen with the
				// three fixed category extras.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					String tip = (String) msg.obj;
						Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
					Intent timeout = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
					timeout.putExtra("qqlx1", "咨询建议");
					timeout.putExtra("qqlx2", "民生实事");
					timeout.putExtra("qqlx3", "帮扶救助咨询");
					mContext.startActivity(timeout);
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
					}  else if (msg.what == 5) {
					// A what 5 message carries the saved file's path, and completeThread is
					// dropped from the shared list before the file is opened.
					MyEmployeeAssistanceAdviceActivity.DownloadFileList.remove(completeThread);
					String str = (String) msg.obj;
					File file = new File(str);
					// If the reported file is not on disk, nothing further happens.
					if (file.exists()) {
						Uri path = Uri.parse(str);
						Intent intent = new Intent(mContext,MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(path);
						intent.putExtra("qqlx1", "咨询建议");
						intent.putExtra("qqlx2", "民生实事");
						intent.putExtra("qqlx3", "帮扶救助咨询");
						intent.putExtra("typeId", typeId);
						startActivity(intent);
					}
				}else if (msg.what == 19) {
					Object obj = msg.obj;

					// An empty reply is reposted as -1 through this same handler, so it shows the
					// not-found toast and opens the submit screen.
					if (obj.toString() == null || "".equals(obj.toString())) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						handler.sendMessage(sendmsg);
						return;
					}

					try {
						JSONArray jsonArray = new JSONArray(obj.toString());

						if (jsonArray == null || jsonArray.length() <= 0) {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							handler.sendMessage(sendmsg);
							return;
						}
						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							String FJ = null;
							try {
								if (json.getString("FJ") == null) {
								continue;
								}
								try {
									// typeId is overwritten by each entry that has an ID, so the
									// viewer receives the value of the latest entry read; a
									// missing ID is ignored.
									typeId=json.getString("ID");
								} catch (Exception e) {
								}
								FJ=json.getString("FJ");
								try {
									// The encoded path becomes the url query value of the proxy
									// address; if encoding fails, FJ is used as read.
									FJ = URLEncoder.encode(FJ, "utf-8");
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								String url1 = "http://203.0.113.10:8787/file/proxy.do?url="
										+ FJ;
								// Only paths ending in PDF in any letter case are handled, and
								// other entries are skipped silently.
								if (FJ.toUpperCase().endsWith("PDF")) {
									// The name comes from the unencoded path: "a/b/Guide.pdf"
									// splits into "a", "b", "Guide.pdf", giving
									// directory/Guide.pdf.
									String nameList[] = json.getString(
											"FJ").toString().split("/");
									String fileName = nameList[nameList.length-1].replace("/", "");
									File fileDestination = new File(
											directory, fileName);
									// If a running task already targets the same file, its
									// progress is shown again and the handler returns, so later
									// entries are not processed.
									for (int j = 0; j < DownloadFileList
											.size(); j++) {
										if (DownloadFileList.get(j)
												.getFile()
												.equals(fileDestination)) {
											DownloadFileList.get(j)
													.startProgress();
											return;
										}
									}
									// 如果文件已经存在
									if (fileDestination.exists()) {
										Uri path = Uri
												.parse(fileDestination
														.getPath());
										Intent intent = new Intent(
												mContext,
												MuPDFActivity.class);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(path);
										try {
											intent.putExtra("qqlx1", "咨询建议");
											intent.putExtra("qqlx2", "民生实事");
											intent.putExtra("qqlx3", "帮扶救助咨询");
											intent.putExtra("typeId", typeId);
										} catch (Exception e) {
										}
										mContext.startActivity(intent);
									} else {
										// 如果文件不存在
										try {
											// The new task gets this handler so it can post what 5
											// when finished. Adding it to the shared list lets a
											// later request for the same file reuse it instead of
											// starting a second download.
											downloadThread = new GetFileFromServerThread(
													mContext, url1,
													fileName, FJ, handler,
													completeThread,
													DownloadFileList);
											downloadThread.start();
											DownloadFileList
													.add(downloadThread);
										} catch (Exception e) {
										}
									}
								}
							} catch (Exception e1) {
								// An error reading one entry posts -1 and the loop moves on, so
								// one reply can raise several not-found messages.
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								handler.sendMessage(sendmsg);
							}
						}
					} catch (JSONException e) {
						// A reply that is not a JSON array ends the handling with a single -1
						// message.
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						handler.sendMessage(sendmsg);
						return;
					}
				}
			}
		};

	}

	
	// 加载子布局和点击事件
	private void initTitle() {
		// Builds the title bar, whose left text or image closes the screen through
		// backOnClickListener.
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(R.string.assist_help))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	// 设置点击事件
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	// 初始化控件
	private void init() {
		// Each grid gets its own adapter built with mContext, which onCreate sets before calling
		// init.
		gridviewEmployeeLivingAssistance = initMyGridView(this,
				R.id.gridviewEmployeeLivingAssistance);
		gridviewEmployeeLivingAssistance
				.setAdapter(new MyGridEmployeeLivingAssistanceAdapter(mContext));
		gridviewEmployeeSdutyAssistance = initMyGridView(this,
				R.id.gridviewEmployeeSdutyAssistance);
		gridviewEmployeeSdutyAssistance
				.setAdapter(new MyGridEmployeeStudyAssistanceAdapter(mContext));
		gridviewEmployeeMedicineAssistance = initMyGridView(this,
				R.id.gridviewEmployeeMedicineAssistance);
		gridviewEmployeeMedicineAssistance
				.setAdapter(new MyGridEmployeeMedicineAssistanceAdapter(
						mContext));
		gridviewEmployeeDisasterAssistance = initMyGridView(this,
				R.id.gridviewEmployeeDisasterAssistance);
		gridviewEmployeeDisasterAssistance
				.setAdapter(new MyGridEmployeeDisasterAssistanceAdapter(
						mContext));
	}

	
	public void initDownload(Handler handler, List<NameValuePair> params,
			String simpleUrl) {
		// The handler goes to both the thread and its observer, so results and network errors
		// arrive as the messages handled above.
		new DownloadThread(handler, params, simpleUrl, new DownloadTaskNetObserve(handler)).start();
		startProgressDialog();
	}

	// ------------------进度框---------------------------------
	private CustomProgressDialog progressDialog = null;

	private void startProgressDialog() {
		// A dialog is built only when none is held. Because stopProgressDialog clears the field,
		// each new wait creates a fresh dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	// 进度框--------------------------------------------------

}
