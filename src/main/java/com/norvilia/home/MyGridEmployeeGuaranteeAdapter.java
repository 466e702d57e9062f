/*
 * Backs a six-tile grid of consultation topics and turns a tile tap into a document lookup,
 * download and PDF view. A tap sends the same query through initDownload, and the tile's own
 * Handler receives the result. An error opens MyEmpConsultQuestionSubmitActivity, code 19 carries
 * a JSON list of attachments, and code 5 reports a finished download. For each PDF entry the
 * handler does one of three things: it opens a cached copy, calls startProgress on a listed
 * download of the same file, or pings the server and calls startReadyDownload on the first reply.
 * The static download fields are shared by every adapter instance, and each scan overwrites url,
 * fileName and typeId.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.dorvarel.activity.MyEmpConsultQuestionSubmitActivity;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each view is one topic tile. Its position picks the label, sub-label, icon and which of the six
 * result handlers a tap reports to.
 */
public class MyGridEmployeeGuaranteeAdapter extends BaseAdapter {
	/**
	 * Points to the thread most recently started by startReadyDownload. Because it is static,
	 * every instance of this adapter shares it, and each download overwrites it.
	 */
	public static GetFileFromServerThread downloadThread = null;
	/**
	 * Handed to each new GetFileFromServerThread, and removed from DownloadFileList when a handler
	 * gets message 5. If it is null or not in the list, ArrayList.remove leaves the list
	 * unchanged.
	 */
	public static GetFileFromServerThread completeThread = null;
	/**
	 * Holds the download threads added by startReadyDownload. The code-19 scan compares each
	 * thread's getFile() with the target File by path, so a file already listed is not pinged or
	 * started again. It is static, so the check spans all adapter instances.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	/**
	 * url and fileName are written while the document list is scanned and read later by
	 * startReadyDownload. Each ping reply restores the values of the entry that sent the ping
	 * before the download starts.
	 */
	private String url, urlString, fileName;	
	/**
	 * Set from the ID of each scanned entry whose FJ lookup succeeds, so after a scan it holds the
	 * last such ID. A missing ID keeps the previous value. Message 5 and cached opens pass
	 * whatever value it currently holds as the typeId extra.
	 */
	public String typeId;
	/**
	 * getCount returns this array's length, and getView indexes img_sub_text and imgs by the same
	 * position. The three arrays must therefore stay the same length and order.
	 */
	public String[] img_text = { "养老保险咨询", "医疗保险咨询", "工伤保险咨询","失业保险咨询",
			"企业年金咨询", "基金征缴和社保待遇咨询" };
	
	public String[] img_sub_text={"养老保险咨询咨询","医疗保险咨询咨询","工伤保险咨询咨询","失业保险咨询咨询",
			"企业年金咨询咨询","基金征缴和社保待遇咨询咨询"};

	/**
	 * One drawable per tile, set as the ImageView background in getView.
	 */
	public int[] imgs = { R.drawable.so_sec_bas,R.drawable.med_info, R.drawable.safety_goal,
			R.drawable.liter_acti ,R.drawable.cd_railway , R.drawable.pay_info};

	private Context mContext;
	
	/**
	 * Local folder under external storage where documents are looked for. The scan builds each
	 * target as new File(directory, fileName) and tests it with exists().
	 */
	File directory=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + "InformationSystem/download");
	
	//判断是否已访问服务器
	private boolean isDispose1 = false;
	/**
	 * One flag per tile. Each is reset just before a ping. Pings sent by the document scan reply
	 * to a handler made for that entry, which ignores later replies to the same ping.
	 */
	private boolean isDispose2 = false;
	private boolean isDispose3 = false;
	private boolean isDispose4 = false;
	private boolean isDispose5 = false;
	private boolean isDispose6 = false;
	
	//Ping服务器是否正常
	private Handler pingHandler1 = new Handler() {
		// The first message after isDispose1 is cleared stores msg.obj as the agency server path
		// and starts a download that reports to oldHandler. Further messages do nothing until the
		// flag is cleared again.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isDispose1) {
				// 已被处理
				return;
			}
			isDispose1 = true;

			// msg.obj is cast to String, so a reply carrying any other non-null type throws
			// ClassCastException here.
			SystemConstant.agencyServerPath = (String) msg.obj;
			
			// startReadyDownload reads the url and fileName fields exactly as they stand when this
			// message arrives.
			startReadyDownload(oldHandler);
		}
	};
	
	/**
	 * Same pattern as pingHandler1, guarded by isDispose2 and reporting to medicineHandler.
	 * pingHandler3 to pingHandler6 follow it for the remaining tiles in grid order.
	 */
	private Handler pingHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isDispose2) {
				// 已被处理
				return;
			}
			isDispose2 = true;

			SystemConstant.agencyServerPath = (String) msg.obj;

			startReadyDownload(medicineHandler);
		}
	};
	
	private Handler pingHandler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isDispose3) {
				// 已被处理
				return;
			}
			isDispose3 = true;

			SystemConstant.agencyServerPath = (String) msg.obj;
			
			startReadyDownload(emInjuryHandler);
		}
	};
	
	private Handler pingHandler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isDispose4) {
				// 已被处理
				return;
			}
			isDispose4 = true;

			SystemConstant.agencyServerPath = (String) msg.obj;
			
			startReadyDownload(unemployHandler);
		}
	};
	
	private Handler pingHandler5 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isDispose5) {
				// 已被处理
				return;
			}
			isDispose5 = true;

			SystemConstant.agencyServerPath = (String) msg.obj;
			
			startReadyDownload(enterpriseHandler);
		}
	};
	
	private Handler pingHandler6 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isDispose6) {
				// 已被处理
				return;
			}
			isDispose6 = true;

			SystemConstant.agencyServerPath = (String) msg.obj;
			
			startReadyDownload(chargeHandler);
		}
	};
	
	//养老保险咨询
	@SuppressLint("HandlerLeak")
	private Handler oldHandler = new Handler() {
		// Handles every message for the first tile. The progress dialog is dismissed before
		// anything else, so any reply ends the loading state, even one with an unmatched what
		// code. Codes -1 to -4 are failures, 1 is a login toast, 5 is a finished download and 19
		// is the document list; other codes do nothing further.
		@SuppressLint("DefaultLocale")
		public void handleMessage(Message msg) {
			// 停止进度圈
			stopProgressDialog();
			super.handleMessage(msg);
			// 显示查询结果
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) // 获取服务器信息失败
			{
				// The error text comes in msg.obj. The scan below reuses this branch by posting -1
				// to its own handler with the not-found text, so each of its failure paths ends in
				// a toast plus the submit screen.
				String errMsg = (String) msg.obj;
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				
				//跳转到页面进行自定义事项填写
				Intent intent = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
				// The four qqlx extras give the submit screen its category path. Across the six
				// handlers only qqlx4 differs.
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "社会保障咨询");
				intent.putExtra("qqlx4", "养老保险咨询");
				mContext.startActivity(intent);
			} else // 登录成功
			if (msg.what == 1) {
				// Code 1 only shows a toast; no navigation follows.
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				// Code 5 carries the downloaded file's full path in msg.obj. completeThread is
				// removed from the shared list before the file check, so the list changes even
				// when the file turns out to be missing.
				DownloadFileList.remove(completeThread);
				String fileName = (String) msg.obj;
				File file = new File(fileName);
				if (file.exists()) {
					// Uri.parse on a plain path gives a Uri with no scheme. MuPDFActivity receives
					// it as the intent data.
					Uri path = Uri.parse(fileName);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(path);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "社会保障咨询");
					intent.putExtra("qqlx4", "养老保险咨询");
					intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}

			} else if (msg.what == 19) {
				// Code 19 carries the server's answer to the tile query as text. Null or empty
				// text counts as no documents.
				Object msgObject = msg.obj;
				if (msgObject == null || "".equals(msgObject.toString())) {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					oldHandler.sendMessage(sendmsg);
				} else {

					try {
						// Text that is not a JSON array throws JSONException, and the outer catch
						// turns it into the not-found error.
						JSONArray array = new JSONArray(msgObject.toString());
						if (array != null && array.length() != 0) {
							// Becomes true once any entry passes the PDF test or fails with an
							// exception. The not-found message after the loop therefore fires only
							// when no entry produced any result.
							boolean found = false;
							for (int i = 0; i < array.length(); i++) {

								JSONObject object = array.getJSONObject(i);

								try {
									// With org.json, a missing FJ key makes getString throw
									// JSONException. That sends the entry to the catch below
									// rather than to this test.
									if (object.getString("FJ") == null) {
										continue;
									}
									try {
										// A missing ID is swallowed, leaving typeId with whatever
										// an earlier entry or scan set.
										typeId = object.getString("ID");
									} catch (Exception e) {

									}
									String ss = object.getString("FJ");

									// url is cleared first, so an encoding failure leaves it null.
									// toUpperCase then throws NullPointerException and the entry
									// goes to the catch.
									url = null;
									try {
										url = URLEncoder.encode(ss, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// A case-insensitive suffix test on the encoded path. For
									// example, "docs/A.Pdf" encodes to "docs%2FA.Pdf" and passes.
									// Non-PDF entries are skipped.
									if (!url.toUpperCase().endsWith("PDF")) {
										continue;
									}
									// From here on the entry counts as found. A PDF that is
									// cached, already listed or pinged therefore suppresses the
									// final not-found message.
									found = true;

									// The name is the last '/' segment of the raw FJ path, not of
									// the encoded url. For example, "docs/guide.pdf" splits into
									// ["docs", "guide.pdf"] and gives "guide.pdf"; a path without
									// '/' is used whole.
									String array1[] = ss.toString().split("/");
									fileName = array1[array1.length - 1]
											.replace("/", "");
									final File file = new File(directory,
											fileName);

									// Scans the shared thread list by File equality. A hit means a
									// thread for this same target file is still listed.
									for (int j = 0; j < DownloadFileList.size(); j++) {
										if (DownloadFileList.get(j).getFile()
												.equals(file)) {
											DownloadFileList.get(j)
													.startProgress();
											// return leaves handleMessage entirely. Entries after
											// this one are not examined, and the found check after
											// the loop is skipped.
											return;
										}
									}

									// A cached copy opens at once and the loop goes on, so each
									// cached PDF in the list launches its own viewer.
									if (file.exists()) {
										Uri path = Uri.parse(file.getPath());
										Intent intent = new Intent(mContext,
												MuPDFActivity.class);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(path);
										try {
											intent.putExtra("qqlx1", "咨询建议");
											intent.putExtra("qqlx2", "民生实事");
											intent.putExtra("qqlx3", "社会保障咨询");
											intent.putExtra("qqlx4", "养老保险咨询");
											intent.putExtra("typeId", typeId);
										} catch (Exception e) {
											
										}
										mContext.startActivity(intent);
										continue;
									}
									
									// With no local copy, only a ping is sent here. The download
									// starts from the ping reply and uses this entry's url and
									// fileName.
									try {
										//本地无文件，检测服务器后开始下载
										isDispose1 = false;
										// The handler from pingHandlerFor captures this entry's
										// url and fileName now, before later entries overwrite the
										// fields.
										PingServerTask task = new PingServerTask(
												pingHandlerFor(oldHandler, url, fileName));
										task.pingServer();
									} catch (Exception e) {
										
									}

								} catch (Exception e) {
									// Any exception in this entry's steps posts one not-found
									// error and moves on to the next entry. Several failing
									// entries therefore post several -1 messages, each handled
									// separately.
									found = true;
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									oldHandler.sendMessage(sendmsg);
								}

							}
							// Reached only when the loop ran to its end with no PDF entry and no
							// failure.
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								oldHandler.sendMessage(sendmsg);
							}
						} else {
							// An empty array is treated the same as no text at all.
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							oldHandler.sendMessage(sendmsg);
						}

					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						oldHandler.sendMessage(sendmsg);
					}

				}
			}

		}
	};
	
	//医疗保险咨询
	@SuppressLint("HandlerLeak")
	private Handler medicineHandler = new Handler() {
		// Same dispatch as oldHandler for the second tile. Every error, cached open and finished
		// download carries the text of img_text[1] as qqlx4.
		@SuppressLint("DefaultLocale")
		public void handleMessage(Message msg) {
			// 停止进度圈
			stopProgressDialog();
			super.handleMessage(msg);
			// 显示查询结果
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) // 获取服务器信息失败
			{
				String errMsg = (String) msg.obj;
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				
				//跳转到页面进行自定义事项填写
				Intent intent = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "社会保障咨询");
				intent.putExtra("qqlx4", "医疗保险咨询");
				mContext.startActivity(intent);
			} else // 登录成功
			if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				DownloadFileList.remove(completeThread);
				String fileName = (String) msg.obj;
				// The reported path is checked with exists() before the viewer opens. A missing
				// file ends the message with nothing shown.
				File file = new File(fileName);
				if (file.exists()) {
					Uri path = Uri.parse(fileName);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(path);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "社会保障咨询");
					intent.putExtra("qqlx4", "医疗保险咨询");
					intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}

			} else if (msg.what == 19) {
				Object msgObject = msg.obj;
				if (msgObject == null || "".equals(msgObject.toString())) {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					medicineHandler.sendMessage(sendmsg);
				} else {

					try {
						JSONArray array = new JSONArray(msgObject.toString());
						if (array != null && array.length() != 0) {
							boolean found = false;
							for (int i = 0; i < array.length(); i++) {

								JSONObject object = array.getJSONObject(i);

								try {
									if (object.getString("FJ") == null) {
										continue;
									}
									try {
										typeId = object.getString("ID");
									} catch (Exception e) {

									}
									String ss = object.getString("FJ");

									url = null;
									try {
										url = URLEncoder.encode(ss, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									if (!url.toUpperCase().endsWith("PDF")) {
										continue;
									}
									found = true;

									// fileName is the field, not a local, so every PDF entry
									// overwrites it. startReadyDownload reads it only after
									// pingHandlerFor has restored this entry's value.
									String array1[] = ss.toString().split("/");
									fileName = array1[array1.length - 1]
											.replace("/", "");
									final File file = new File(directory,
											fileName);

									for (int j = 0; j < DownloadFileList.size(); j++) {
										if (DownloadFileList.get(j).getFile()
												.equals(file)) {
											DownloadFileList.get(j)
													.startProgress();
											return;
										}
									}

									if (file.exists()) {
										Uri path = Uri.parse(file.getPath());
										Intent intent = new Intent(mContext,
												MuPDFActivity.class);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(path);
										try {
											intent.putExtra("qqlx1", "咨询建议");
											intent.putExtra("qqlx2", "民生实事");
											intent.putExtra("qqlx3", "社会保障咨询");
											intent.putExtra("qqlx4", "医疗保险咨询");
											intent.putExtra("typeId", typeId);
										} catch (Exception e) {
											
										}
										mContext.startActivity(intent);
										continue;
									}
									
									try {
										//本地无文件，检测服务器后开始下载
										isDispose2 = false;
										// A PingServerTask is made for every uncached PDF entry,
										// so one scan can start several pings, each with its own
										// reply handler.
										PingServerTask task = new PingServerTask(
												pingHandlerFor(medicineHandler, url, fileName));
										task.pingServer();
									} catch (Exception e) {
										
									}

								} catch (Exception e) {
									found = true;
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									medicineHandler.sendMessage(sendmsg);
								}
							}
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								medicineHandler.sendMessage(sendmsg);
							}
						} else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							medicineHandler.sendMessage(sendmsg);
						}

					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						medicineHandler.sendMessage(sendmsg);
					}

				}
			}

		}
	};
	
	//工伤保险咨询
	@SuppressLint("HandlerLeak")
	private Handler emInjuryHandler = new Handler() {
		// Third tile's handler, with the same flow as oldHandler. Only the qqlx4 text differs; it
		// matches img_text[2].
		@SuppressLint("DefaultLocale")
		public void handleMessage(Message msg) {
			// 停止进度圈
			stopProgressDialog();
			super.handleMessage(msg);
			// 显示查询结果
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) // 获取服务器信息失败
			{
				String errMsg = (String) msg.obj;
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();

				//跳转到页面进行自定义事项填写
				Intent intent = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "社会保障咨询");
				intent.putExtra("qqlx4", "工伤保险咨询");
				mContext.startActivity(intent);
			} else // 登录成功
			if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				DownloadFileList.remove(completeThread);
				String fileName = (String) msg.obj;
				File file = new File(fileName);
				if (file.exists()) {
					Uri path = Uri.parse(fileName);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(path);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "社会保障咨询");
					intent.putExtra("qqlx4", "工伤保险咨询");
					intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}

			} else if (msg.what == 19) {
				Object msgObject = msg.obj;
				if (msgObject == null || "".equals(msgObject.toString())) {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					emInjuryHandler.sendMessage(sendmsg);
				} else {

					try {
						// The message object is parsed through toString(), so a String or any
						// object whose text is a JSON array is accepted.
						JSONArray array = new JSONArray(msgObject.toString());
						if (array != null && array.length() != 0) {
							boolean found = false;
							for (int i = 0; i < array.length(); i++) {

								JSONObject object = array.getJSONObject(i);

								try {
									if (object.getString("FJ") == null) {
										continue;
									}
									try {
										typeId = object.getString("ID");
									} catch (Exception e) {

									}
									String ss = object.getString("FJ");

									url = null;
									try {
										url = URLEncoder.encode(ss, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									if (!url.toUpperCase().endsWith("PDF")) {
										continue;
									}
									found = true;

									String array1[] = ss.toString().split("/");
									fileName = array1[array1.length - 1]
											.replace("/", "");
									final File file = new File(directory,
											fileName);

									// DownloadFileList is static, so the duplicate check also sees
									// threads started from other tiles or from another adapter
									// instance.
									for (int j = 0; j < DownloadFileList.size(); j++) {
										if (DownloadFileList.get(j).getFile()
												.equals(file)) {
											DownloadFileList.get(j)
													.startProgress();
											return;
										}
									}

									if (file.exists()) {
										Uri path = Uri.parse(file.getPath());
										Intent intent = new Intent(mContext,
												MuPDFActivity.class);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(path);
										try {
											intent.putExtra("qqlx1", "咨询建议");
											intent.putExtra("qqlx2", "民生实事");
											intent.putExtra("qqlx3", "社会保障咨询");
											intent.putExtra("qqlx4", "工伤保险咨询");
											intent.putExtra("typeId", typeId);
										} catch (Exception e) {
											
										}
										mContext.startActivity(intent);
										continue;
									}
									
									try {
										//本地无文件，检测服务器后开始下载
										isDispose3 = false;
										// pingServer runs inside a try with an empty catch. If
										// starting the ping throws, no download starts and no
										// error is shown for this entry.
										PingServerTask task = new PingServerTask(
												pingHandlerFor(emInjuryHandler, url, fileName));
										task.pingServer();
									} catch (Exception e) {
										
									}

								} catch (Exception e) {
									found = true;
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									emInjuryHandler.sendMessage(sendmsg);
								}

							}
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								emInjuryHandler.sendMessage(sendmsg);
							}
						} else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							emInjuryHandler.sendMessage(sendmsg);
						}

					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						emInjuryHandler.sendMessage(sendmsg);
					}

				}
			}

		}
	};
	
	//失业保险咨询
	@SuppressLint("HandlerLeak")
	private Handler unemployHandler = new Handler() {
		// Fourth tile's handler, with the same flow and the text of img_text[3] as qqlx4.
		@SuppressLint({ "HandlerLeak", "DefaultLocale" })
		public void handleMessage(Message msg) {
			// 停止进度圈
			stopProgressDialog();
			super.handleMessage(msg);
			// 显示查询结果
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) // 获取服务器信息失败
			{
				String errMsg = (String) msg.obj;
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				
				//跳转到页面进行自定义事项填写
				Intent intent = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "社会保障咨询");
				intent.putExtra("qqlx4", "失业保险咨询");
				mContext.startActivity(intent);
			} else // 登录成功
			if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				DownloadFileList.remove(completeThread);
				String fileName = (String) msg.obj;
				File file = new File(fileName);
				if (file.exists()) {
					Uri path = Uri.parse(fileName);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(path);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "社会保障咨询");
					intent.putExtra("qqlx4", "失业保险咨询");
					intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}

			} else if (msg.what == 19) {
				Object msgObject = msg.obj;
				if (msgObject == null || "".equals(msgObject.toString())) {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					unemployHandler.sendMessage(sendmsg);
				} else {

					try {
						JSONArray array = new JSONArray(msgObject.toString());
						if (array != null && array.length() != 0) {
							boolean found = false;
							for (int i = 0; i < array.length(); i++) {

								JSONObject object = array.getJSONObject(i);

								try {
									if (object.getString("FJ") == null) {
										continue;
									}
									try {
										typeId = object.getString("ID");
									} catch (Exception e) {

									}
									String ss = object.getString("FJ");

									url = null;
									try {
										url = URLEncoder.encode(ss, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									if (!url.toUpperCase().endsWith("PDF")) {
										continue;
									}
									found = true;

									String array1[] = ss.toString().split("/");
									fileName = array1[array1.length - 1]
											.replace("/", "");
									final File file = new File(directory,
											fileName);

									for (int j = 0; j < DownloadFileList.size(); j++) {
										if (DownloadFileList.get(j).getFile()
												.equals(file)) {
											DownloadFileList.get(j)
													.startProgress();
											return;
										}
									}

									// Opening a cached file needs no server contact: no ping, no
									// thread and no list entry.
									if (file.exists()) {
										Uri path = Uri.parse(file.getPath());
										Intent intent = new Intent(mContext,
												MuPDFActivity.class);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(path);
										try {
											intent.putExtra("qqlx1", "咨询建议");
											intent.putExtra("qqlx2", "民生实事");
											intent.putExtra("qqlx3", "社会保障咨询");
											intent.putExtra("qqlx4", "失业保险咨询");
											intent.putExtra("typeId", typeId);
										} catch (Exception e) {
											
										}
										mContext.startActivity(intent);
										continue;
									}
									
									try {
										//本地无文件，检测服务器后开始下载
										isDispose4 = false;
										PingServerTask task = new PingServerTask(
												pingHandlerFor(unemployHandler, url, fileName));
										task.pingServer();
									} catch (Exception e) {
										
									}

								} catch (Exception e) {
									found = true;
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									unemployHandler.sendMessage(sendmsg);
								}

							}
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								unemployHandler.sendMessage(sendmsg);
							}
						} else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							unemployHandler.sendMessage(sendmsg);
						}

					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						unemployHandler.sendMessage(sendmsg);
					}

				}
			}

		}
	};
	
	//企业年金咨询
	@SuppressLint("HandlerLeak")
	private Handler enterpriseHandler = new Handler() {
		// Fifth tile's handler, with the same flow and the text of img_text[4] as qqlx4.
		@SuppressLint({ "HandlerLeak", "DefaultLocale" })
		public void handleMessage(Message msg) {
			// 停止进度圈
			stopProgressDialog();
			super.handleMessage(msg);
			// 显示查询结果
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) // 获取服务器信息失败
			{
				String errMsg = (String) msg.obj;
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				
				//跳转到页面进行自定义事项填写
				Intent intent = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "社会保障咨询");
				intent.putExtra("qqlx4", "企业年金咨询");
				mContext.startActivity(intent);
			} else // 登录成功
			if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				DownloadFileList.remove(completeThread);
				String fileName = (String) msg.obj;
				File file = new File(fileName);
				if (file.exists()) {
					Uri path = Uri.parse(fileName);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(path);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "社会保障咨询");
					intent.putExtra("qqlx4", "企业年金咨询");
					// typeId here is whatever the latest scan left, which came from the last entry
					// whose ID could be read.
					intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}

			} else if (msg.what == 19) {
				Object msgObject = msg.obj;
				if (msgObject == null || "".equals(msgObject.toString())) {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					enterpriseHandler.sendMessage(sendmsg);
				} else {

					try {
						JSONArray array = new JSONArray(msgObject.toString());
						if (array != null && array.length() != 0) {
							boolean found = false;
							for (int i = 0; i < array.length(); i++) {

								JSONObject object = array.getJSONObject(i);

								try {
									if (object.getString("FJ") == null) {
										continue;
									}
									try {
										typeId = object.getString("ID");
									} catch (Exception e) {

									}
									String ss = object.getString("FJ");

									url = null;
									try {
										url = URLEncoder.encode(ss, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									if (!url.toUpperCase().endsWith("PDF")) {
										continue;
									}
									found = true;

									String array1[] = ss.toString().split("/");
									fileName = array1[array1.length - 1]
											.replace("/", "");
									final File file = new File(directory,
											fileName);

									for (int j = 0; j < DownloadFileList.size(); j++) {
										if (DownloadFileList.get(j).getFile()
												.equals(file)) {
											DownloadFileList.get(j)
													.startProgress();
											return;
										}
									}

									if (file.exists()) {
										Uri path = Uri.parse(file.getPath());
										Intent intent = new Intent(mContext,
												MuPDFActivity.class);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(path);
										try {
											intent.putExtra("qqlx1", "咨询建议");
											intent.putExtra("qqlx2", "民生实事");
											intent.putExtra("qqlx3", "社会保障咨询");
											intent.putExtra("qqlx4", "企业年金咨询");
											intent.putExtra("typeId", typeId);
										} catch (Exception e) {
											
										}
										mContext.startActivity(intent);
										continue;
									}
									
									// With no local copy, the flag is reset and the server is
									// pinged. The download begins in the ping reply.
									try {
										isDispose5 = false;
										PingServerTask task = new PingServerTask(
												pingHandlerFor(enterpriseHandler, url, fileName));
										task.pingServer();
									} catch (Exception e) {
										
									}

								} catch (Exception e) {
									found = true;
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									enterpriseHandler.sendMessage(sendmsg);
								}

							}
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								enterpriseHandler.sendMessage(sendmsg);
							}
						} else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							enterpriseHandler.sendMessage(sendmsg);
						}

					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						enterpriseHandler.sendMessage(sendmsg);
					}

				}
			}

		}
	};
	
	//基金征缴和社保待遇咨询
	@SuppressLint({ "HandlerLeak", "DefaultLocale" })
	private Handler chargeHandler = new Handler() {
		// Sixth tile's handler, with the same flow as oldHandler.
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// 停止进度圈
			stopProgressDialog();
			super.handleMessage(msg);
			// 显示查询结果
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) // 获取服务器信息失败
			{
				String errMsg = (String) msg.obj;
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				
				//跳转到页面进行自定义事项填写
				Intent intent = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "社会保障咨询");
				// This qqlx4 value ends in two spaces, so it is not the same string as
				// img_text[5].
				intent.putExtra("qqlx4", "基金征缴和社保待遇咨询  ");
				mContext.startActivity(intent);
			} else // 登录成功
			if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				DownloadFileList.remove(completeThread);
				String fileName = (String) msg.obj;
				File file = new File(fileName);
				if (file.exists()) {
					Uri path = Uri.parse(fileName);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(path);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "社会保障咨询");
					intent.putExtra("qqlx4", "基金征缴和社保待遇咨询  ");
					intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}

			} else if (msg.what == 19) {
				Object msgObject = msg.obj;
				if (msgObject == null || "".equals(msgObject.toString())) {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					chargeHandler.sendMessage(sendmsg);
				} else {

					try {
						JSONArray array = new JSONArray(msgObject.toString());
						if (array != null && array.length() != 0) {
							boolean found = false;
							for (int i = 0; i < array.length(); i++) {

								JSONObject object = array.getJSONObject(i);

								try {
									if (object.getString("FJ") == null) {
										continue;
									}
									try {
										typeId = object.getString("ID");
									} catch (Exception e) {

									}
									String ss = object.getString("FJ");

									url = null;
									try {
										url = URLEncoder.encode(ss, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									if (!url.toUpperCase().endsWith("PDF")) {
										continue;
									}
									found = true;

									String array1[] = ss.toString().split("/");
									fileName = array1[array1.length - 1]
											.replace("/", "");
									final File file = new File(directory,
											fileName);

									for (int j = 0; j < DownloadFileList.size(); j++) {
										if (DownloadFileList.get(j).getFile()
												.equals(file)) {
											DownloadFileList.get(j)
													.startProgress();
											return;
										}
									}

									if (file.exists()) {
										Uri path = Uri.parse(file.getPath());
										Intent intent = new Intent(mContext,
												MuPDFActivity.class);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(path);
										try {
											intent.putExtra("qqlx1", "咨询建议");
											intent.putExtra("qqlx2", "民生实事");
											intent.putExtra("qqlx3", "社会保障咨询");
											intent.putExtra("qqlx4",
													"基金征缴和社保待遇咨询  ");
											intent.putExtra("typeId", typeId);
										} catch (Exception e) {
											
										}
										mContext.startActivity(intent);
										continue;
									}
									
									try {
										//本地无文件，检测服务器后开始下载
										isDispose6 = false;
										PingServerTask task = new PingServerTask(
												pingHandlerFor(chargeHandler, url, fileName));
										task.pingServer();
									} catch (Exception e) {
										
									}

								} catch (Exception e) {
									found = true;
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									chargeHandler.sendMessage(sendmsg);
								}

							}
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								chargeHandler.sendMessage(sendmsg);
							}
						} else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							chargeHandler.sendMessage(sendmsg);
						}

					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						chargeHandler.sendMessage(sendmsg);
					}

				}
			}

		}
	};

	// 创建构造方法
	public MyGridEmployeeGuaranteeAdapter(Context context) {
		// Only the context is stored. It inflates tiles and builds toasts, the progress dialog and
		// every activity launch.
		mContext = context;
	}

	// Ping reply for one document entry; only the first reply starts its download.
	@SuppressLint("HandlerLeak")
	private Handler pingHandlerFor(final Handler handler, final String fileUrl, final String name) {
		// Each call makes a separate Handler with its own flag, so replies to pings for different
		// entries are guarded independently of each other and of isDispose1 to isDispose6.
		return new Handler() {
			private boolean isDispose = false;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (isDispose) {
					return;
				}
				isDispose = true;
				// The reply object becomes the shared agency server path, which startReadyDownload
				// uses to build the proxy address.
				SystemConstant.agencyServerPath = (String) msg.obj;
				// Restores this entry's values into the shared fields, because the scan may have
				// overwritten them with a later entry before the reply arrives.
				url = fileUrl;
				fileName = name;
				// The download reports to the tile handler that ran the scan, so its code 5 opens
				// the viewer with that tile's extras.
				startReadyDownload(handler);
			}
		};
	}
	
	/**
	 * Builds the proxy download address from the current agency server path and the encoded url
	 * field, then starts a GetFileFromServerThread and records it. agencyServerPath, url and
	 * fileName must already hold the target's values when this is called.
	 */
	public void startReadyDownload(Handler handler) {
		// 请求服务器端口获取文件
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		// With agencyServerPath P and url docs%2Fguide.pdf, urlString becomes
		// P/file/proxy.do?url=docs%2Fguide.pdf. Because url is already encoded, the FJ path
		// travels as one query value.
		urlString = SystemConstant.DownloadFile + url;

		// The thread receives the reporting handler together with the shared completeThread
		// reference and the list itself.
		downloadThread = new GetFileFromServerThread(mContext,urlString,fileName,url,handler,completeThread,DownloadFileList);
		downloadThread.start();
		// Added after start(). Until this line runs, the scan's duplicate check cannot see the new
		// thread.
		DownloadFileList.add(downloadThread);
	}
	
	/**
	 * Starts the tile query on a DownloadThread and shows the progress dialog. The reply reaches
	 * downloadhandler, whose handleMessage dismisses the dialog first.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> valuePairs,String UrlStr) {
		// The thread and its DownloadTaskNetObserve are both built with the same handler, so both
		// report to the tile that was tapped.
		DownloadThread downloadThread=new DownloadThread(downloadhandler,valuePairs,UrlStr,	new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
		// The dialog is shown after the thread starts; stopProgressDialog in the tile handler is
		// what closes it.
		startProgressDialog();
	}

	@Override
	public int getCount() {
		// Six tiles, one per entry of img_text.
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself as a boxed Integer; there are no separate item objects.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view is reused as is. Its labels, icon and click listener are all replaced
		// below, so it keeps no earlier tile's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		}
		TextView tv = (TextView) BaseViewHolder.get(convertView,
				R.id.tv_item_textview);
		TextView tv_sub=(TextView) BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = (ImageView) BaseViewHolder.get(convertView,
				R.id.iv_item_image);
		// setBackgroundResource is used, not setImageResource, so the icon is drawn as the view
		// background.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		
		// The branches differ only in the handler given to initDownload. Positions outside 0 to 5
		// would get no listener, but getCount never yields them.
		if( position == 0){				
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<NameValuePair> valuePairs=new ArrayList<NameValuePair>();
					// Every tile sends the same infoType value to the same endpoint, so the server
					// answers with the same list for all six. The tile only decides which handler,
					// and so which qqlx4 label, deals with it.
					valuePairs.add(new BasicNameValuePair("infoType","社会保障咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
							+ "/mobile/queryPublicInfoXXZC.do";
					// serverPath must be set before the tap. The query uses serverPath, while the
					// later downloads use the agency path taken from the ping reply.
					initDownload(oldHandler,valuePairs,SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		} else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<NameValuePair> valuePairs=new ArrayList<NameValuePair>();
					valuePairs.add(new BasicNameValuePair("infoType","社会保障咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
							+ "/mobile/queryPublicInfoXXZC.do";
					initDownload(medicineHandler,valuePairs,SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		} else if (position == 2) {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<NameValuePair> valuePairs=new ArrayList<NameValuePair>();
					valuePairs.add(new BasicNameValuePair("infoType","社会保障咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
							+ "/mobile/queryPublicInfoXXZC.do";
					initDownload(emInjuryHandler,valuePairs,SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		} else if (position == 3) {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<NameValuePair> valuePairs=new ArrayList<NameValuePair>();
					valuePairs.add(new BasicNameValuePair("infoType","社会保障咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
							+ "/mobile/queryPublicInfoXXZC.do";
					initDownload(unemployHandler,valuePairs,SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		} else if (position == 4) {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<NameValuePair> valuePairs=new ArrayList<NameValuePair>();
					valuePairs.add(new BasicNameValuePair("infoType","社会保障咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
							+ "/mobile/queryPublicInfoXXZC.do";
					initDownload(enterpriseHandler,valuePairs,SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		} else if (position == 5) {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<NameValuePair> valuePairs=new ArrayList<NameValuePair>();
					valuePairs.add(new BasicNameValuePair("infoType","社会保障咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
							+ "/mobile/queryPublicInfoXXZC.do";
					// Last tile reports to chargeHandler, whose qqlx4 carries the spaced label.
					initDownload(chargeHandler,valuePairs,SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		}
		return convertView;

	}
	
	/**
	 * Created lazily by startProgressDialog and set back to null when dismissed, so each load
	 * builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	// 启动进度圈
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		// A second tap before any reply reuses the existing dialog and calls show() on it again.
		progressDialog.show();
	}
	
	// 停止进度圈
		private void stopProgressDialog() {
			// Called at the top of every tile handler message, including the -1 messages the scan
			// posts to itself. By then the field is usually null and the call does nothing.
			if (progressDialog != null) {			
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

}
