/*
 * Shows the commuting-advice screen: three grid views, each filled by its own adapter, plus a
 * main-thread Handler that reacts to numeric message codes. Codes -1 to -4 show the message text
 * and open the question form; code 1 shows a login toast; code 19 carries a JSON array of
 * attachments, and each PDF entry is either opened from the local download folder or fetched by a
 * new GetFileFromServerThread; code 5 carries a finished file path and opens it in MuPDFActivity.
 * Every message first dismisses the progress dialog that initDownload shows.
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
import com.norvilia.home.MyGridEmployeeCommutHighAdapter;
import com.norvilia.home.MyGridEmployeeCommutPathAdapter;
import com.norvilia.home.MyGridEmployeeCommutPivotalAdapter;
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
 * 职工通勤 通勤建议
 */
@SuppressLint("HandlerLeak")
public class MyEmployeeCommutingAdviceActivity extends BaseActivity {

	private Context mContext;

	private MyGridView gridviewEmployeeCommutHigh, gridviewEmployeeCommutPath, gridviewEmployeeCommutPivotal;

	/**
	 * Overwritten with the ID of each JSON entry read under code 19 and forwarded as the typeId
	 * extra, so a later viewer launch carries the most recently read ID.
	 */
	public String typeId;

	// 下载目录
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "InformationSystem/download");

	// 创建handler
	private Handler handler;

	// 返回按钮监听
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Static, so shared by every instance and kept after the activity finishes; completeThread is
	 * passed into each new download thread and is the entry removed from DownloadFileList when
	 * code 5 arrives.
	 */
	public static GetFileFromServerThread downloadThread, completeThread;

	/**
	 * Static registry of running downloads; code 19 checks it so a file already being fetched
	 * shows its progress instead of starting a second thread.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_employee_commuting_infor);
		this.mContext = this;
		initTitle();
		init();

		handler = new Handler() {

			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs before any branch, so any reply, even a code not matched below, ends the
				// dialog.
				stopProgressDialog();
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {

					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();

					// An error sends the user to the question form with the three category extras
					// already filled in.
					Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);

					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "职工通勤咨询");
					mContext.startActivity(intent);

				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

				} else if (msg.what == 5) {
					// Code 5 means a download finished: the current completeThread leaves the
					// registry, and the path in msg.obj is opened only if that file exists.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;

					File file = new File(fileString);

					if (file.exists()) {
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("qqlx1", "咨询建议");
						intent.putExtra("qqlx2", "民生实事");
						intent.putExtra("qqlx3", "职工通勤咨询");
						intent.putExtra("typeId", typeId);
						startActivity(intent);

					}
				} else if (msg.what == 19) {
					Object obj = msg.obj;

					// An empty payload is treated like a failed lookup and reported through code
					// -1.
					if (obj.toString() != null && !"".equals(obj.toString())) {

						try {
							JSONArray jsonArray;
							jsonArray = new JSONArray(obj.toString());

							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonobj = jsonArray.getJSONObject(i);
									String url = null;
									String urlString = null;
									String name = null;

									try {
										if (jsonobj.getString("FJ") != null) {
											try {
												typeId = jsonobj.getString("ID");
											} catch (Exception ex) {

											}

											url = jsonobj.getString("FJ");
											try {
												url = URLEncoder.encode(url, "utf-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											urlString = "http://203.0.113.1:8787/file/proxy.do?url=" + url;
											// Percent-encoding leaves letters unchanged, so this
											// suffix test matches the end of the raw FJ value;
											// "docs/route.pdf" passes, "docs/route.jpg" is
											// skipped.
											if (!(url.toUpperCase()).endsWith("PDF")) {
												continue;

											}

											// The name is the last '/'-separated segment of the
											// raw FJ value, e.g. "docs/2/route.pdf" gives
											// "route.pdf"; after split no slash is left for
											// replace to remove.
											String[] urls = (jsonobj.getString("FJ")).toString().split("/");
											name = urls[urls.length - 1].replace("/", "");

											File file = new File(directory, name);

											// 已在下载中则只显示进度
											for (int m = 0; m < DownloadFileList.size(); m++) {
												// Matching is by target File; the return leaves
												// handleMessage entirely, so later entries in the
												// array are not processed.
												if (DownloadFileList.get(m).getFile().equals(file)) {
													DownloadFileList.get(m).startProgress();
													return;
												}
											}

											// A PDF already on disk opens at once and the loop
											// moves on, so each such entry launches its own
											// viewer.
											if (file.exists()) {
												Uri uri = Uri.parse(file.getPath());
												Intent intent = new Intent(mContext, MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(uri);
												try {
													intent.putExtra("qqlx1", "咨询建议");
													intent.putExtra("qqlx2", "民生实事");
													intent.putExtra("qqlx3", "职工通勤咨询");
													intent.putExtra("typeId", typeId);
												} catch (Exception ex) {

												}
												mContext.startActivity(intent);
												continue;
											}

										} else {
											continue;
										}

									} catch (Exception ex) {
										// Any failure reading this entry, such as getString
										// throwing for a missing FJ key, posts code -1 back to
										// this same handler and the loop continues with the next
										// entry.
										Message sendmsg = Message.obtain();
										sendmsg.what = -1;
										sendmsg.obj = "未找到相关文件";
										handler.sendMessage(sendmsg);
										continue;
									}
									try {
										// Reached only for PDF entries neither on disk nor
										// downloading; the thread gets the proxy URL, file name,
										// encoded URL, this handler and the shared list, and is
										// registered after start so later code-19 messages find
										// it.
										downloadThread = new GetFileFromServerThread(mContext, urlString, name, url, handler, completeThread, DownloadFileList);
										downloadThread.start();

										DownloadFileList.add(downloadThread);
									} catch (Exception ex) {
									}

								}
							} else {
								// An empty array counts as no file found.
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								handler.sendMessage(sendmsg);
							}
						} catch (JSONException e) {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							handler.sendMessage(sendmsg);

						}

					} else {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						handler.sendMessage(sendmsg);
					}

				}

			}
		};

	}

	private void initTitle() {
		new TopTitle(MyEmployeeCommutingAdviceActivity.this).setMiddleTitleText(getResources().getString(R.string.employee_commut)).setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back).setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * 初始化页面
	 */
	private void init() {
		gridviewEmployeeCommutHigh = initMyGridView(this, R.id.gridviewEmployeeCommutHigh);
		gridviewEmployeeCommutHigh.setAdapter(new MyGridEmployeeCommutHighAdapter(mContext));

		gridviewEmployeeCommutPath = initMyGridView(this, R.id.gridviewEmployeeCommutPath);
		gridviewEmployeeCommutPath.setAdapter(new MyGridEmployeeCommutPathAdapter(mContext));

		gridviewEmployeeCommutPivotal = initMyGridView(this, R.id.gridviewEmployeeCommutPivotal);
		gridviewEmployeeCommutPivotal.setAdapter(new MyGridEmployeeCommutPivotalAdapter(mContext));

	}

	private CustomProgressDialog progressDialog = null;

	/**
	 * 下载
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> params, String URL) {
		// Results go to the caller's handler, not necessarily this activity's; the dialog appears
		// right after the thread starts.
		new DownloadThread(downloadhandler, params, URL, new DownloadTaskNetObserve(downloadhandler)).start();
		startProgressDialog();
	}

	private void startProgressDialog() {
		// Created lazily and set to null on stop, so each start after a stop builds a fresh
		// dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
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
}
