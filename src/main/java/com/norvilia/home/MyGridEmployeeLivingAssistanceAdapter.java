/*
 * Backs a three-cell grid of hardship-assistance consultation topics and turns a tap on a cell
 * into fetching and opening a PDF attachment. A tap posts the cell's infoType to the query address
 * on a DownloadThread and shows a loading dialog. The reply reaches that cell's handler as code 19
 * with a JSON array. For each PDF entry the handler does one of three things: it opens a local
 * copy, re-shows a download already held in the shared static DownloadFileList, or pings for a
 * server. After the ping, pingHandlerFor and startReadyDownload start a GetFileFromServerThread,
 * and its code 5 reply opens the finished file. Failure codes -1 to -4, including the handler's
 * own not-found messages, show a toast and open the question-submit screen instead.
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

@SuppressLint("HandlerLeak")
public class MyGridEmployeeLivingAssistanceAdapter extends BaseAdapter {

	/**
	 * Cell titles. getCount returns this array's length, so img_sub_text and imgs must hold at
	 * least as many entries, in the same order as the position branches in getView.
	 */
	public String[] img_text = { "困难界定咨询", "补助标准咨询", "助困流程咨询" };
	public String[] img_sub_text = { "困难界定咨询", "补助标准咨询", "查看助困流程咨询" };
	/**
	 * Icon for each cell, read by position in getView alongside the two text arrays.
	 */
	public int[] imgs = { R.drawable.person_infor, R.drawable.library,
			R.drawable.rand_pra };
	
	/** 动态附件下载服务 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	/**
	 * Set by each startReadyDownload call. Being static, it is shared by every adapter instance,
	 * like DownloadFileList.
	 */
	public static GetFileFromServerThread downloadThread;// 附件下载线程
	/**
	 * Passed to each new GetFileFromServerThread, and removed from DownloadFileList when a code 5
	 * reply arrives.
	 */
	public static GetFileFromServerThread completeThread;// 完成线程
	/**
	 * Full proxy address of the latest download, built in startReadyDownload.
	 */
	private String urlString;
	/**
	 * Local name of the attachment being handled. It is set from the last path segment of FJ, and
	 * set again by the ping reply just before a download starts.
	 */
	private String fileName;
	/**
	 * Download folder under external storage. Files are looked up here by name, so a file already
	 * present opens without contacting the server.
	 */
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "InformationSystem/download");
	/**
	 * Holds the UTF-8 URL-encoded FJ value, which is appended to the proxy address as its url
	 * query parameter.
	 */
	private String url;// 需要下载附件的地址
	/**
	 * ID of the latest entry read from any code 19 reply, sent as the typeId extra to the PDF
	 * viewer. The field is shared by all three handlers.
	 */
	public String typeId;
	
	/** 联系服务器测试标志 １、困难界定　２、补助标准　３、助困流程 */
	private boolean isDispose1 = false;
	private boolean isDispose2 = false;
	private boolean isDispose3 = false;

	/** 联系服务器测试handler */
	private Handler pingHandler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDispose1) {
				isDispose1 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(rangeHandler);// 开始下载困难界定文件
			}
		}
	};
	
	/** 联系服务器测试handler */
	private Handler pingHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDispose2) {
				isDispose2 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(standardHandler);// 开始下载补助标准文件
			}
		}
	};
	
	/** 联系服务器测试handler */
	private Handler pingHandler3 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDispose3) {
				isDispose3 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(progressHandler);// 开始下载助困流程文件
			}
		}
	};

	// Ping reply for one attachment; only the first reply starts its download.
	@SuppressLint("HandlerLeak")
	private Handler pingHandlerFor(final Handler handler, final String fileUrl, final String name) {
		// fileUrl and name are captured for each entry, so a late reply starts the download for
		// its own entry. They are copied into the url and fileName fields because
		// startReadyDownload reads them from there.
		return new Handler() {
			private boolean isDispose = false;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					// The reply's obj is taken as the server base path that startReadyDownload
					// puts in front of the proxy address.
					SystemConstant.agencyServerPath = (String) msg.obj;
					url = fileUrl;
					fileName = name;
					startReadyDownload(handler);
				}
			}
		};
	}

	/** 困难界定查询及下载handler */
	@SuppressLint("HandlerLeak")
	private Handler rangeHandler = new Handler() {

		// Handles the first cell's messages: query results (19), finished downloads (5), login (1)
		// and failures (-1 to -4). The failures include the not-found messages it posts to itself.
		@SuppressLint("DefaultLocale")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the loading dialog first, so a failure or a finished download
			// also ends the spinner started by initDownload.
			stopProgressDialog();// 关闭加载动画
			// Any failure falls back to the question-submit screen with the five qqlx extras
			// fixed, qqlx5 naming this cell's topic.
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) {
				String str = (String) msg.obj;
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext,
						MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "帮扶救助咨询");
				intent.putExtra("qqlx4", "困难补助咨询");
				intent.putExtra("qqlx5", "困难界定咨询");
				mContext.startActivity(intent);
			} else if (msg.what == 1) {// 登录成功
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				// 移除下载线程
				DownloadFileList.remove(completeThread);
				
				// obj is the local path of the finished file. Nothing opens if the file no longer
				// exists when the reply is handled.
				String filePath = (String) msg.obj;
				// 检查文件是否存在
				File file = new File(filePath);
				if (file.exists()) {
					// The plain file path is parsed as the Uri handed to MuPDFActivity, the same
					// way as for an already-downloaded file below.
					Uri uri = Uri.parse(filePath);// 最终是的一个uiri文件路径
					
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "帮扶救助咨询");
					intent.putExtra("qqlx4", "困难补助咨询");
					intent.putExtra("qqlx5", "困难界定咨询");
					intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}
			} else if (msg.what == 19) {
				// 困难界定
				Object obj = msg.obj;
				// A null or empty reply, unparsable JSON or an empty array each post a -1
				// not-found message to this handler, which then runs the failure branch above.
				if (obj != null && !"".equals(obj.toString())) {
					try {
						JSONArray array = new JSONArray(obj.toString());
						if (array != null && array.length() > 0) {
							// found turns true once an entry reaches the PDF stage or throws, so
							// the single after-loop not-found message is sent only when no entry
							// qualified.
							boolean found = false;
							// The loop does not stop at the first PDF. Each PDF entry is opened or
							// downloaded in turn, unless a match with a listed download returns
							// early.
							for (int j = 0; j < array.length(); j++) {
								// 下载附件
								
								JSONObject jsonStr = array.getJSONObject(j);
								
								try {
									// An entry without FJ makes getString throw, which sends it to
									// the catch below, where it counts as not found.
									if (jsonStr.getString("FJ") == null) {
										continue;
									}
									try {
										// A missing ID is ignored, and typeId keeps its previous
										// value.
										typeId = jsonStr.getString("ID");
									} catch (Exception e) {
											
									}
									String rs = jsonStr.getString("FJ");
									
									url = null;
									try {
										// Encoding turns slashes into %2F, so the whole path
										// travels as one query value. For example,
										// upload/doc/guide.pdf becomes upload%2Fdoc%2Fguide.pdf,
										// which ends in PDF once upper-cased and passes the check.
										url = URLEncoder.encode(rs, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									
									// Only attachments whose encoded path ends in PDF, in any
									// letter case, are handled. Other entries are skipped without
									// setting found.
									if (!url.toUpperCase().endsWith("PDF")) {
										continue;
									}
									found = true;
									// The local name is the last path segment of the raw value,
									// e.g. guide.pdf for upload/doc/guide.pdf.
									String[] fileBeanStrSplit = rs.toString()
											.split("/");
									String fstring = fileBeanStrSplit[fileBeanStrSplit.length - 1];
									fileName = fstring.replace("/", "");

									// 文件名
									File file = new File(directory, fileName);
									// 检查本地下载列表中是否存在正在下载
									for (int k = 0; k < DownloadFileList.size(); k++) {
										// Matching uses File equality with a listed thread's file.
										// A tap whose file is still downloading re-shows that
										// thread's progress instead of starting a second download,
										// then returns before later entries or the not-found check
										// run.
										if (DownloadFileList.get(k).getFile()
												.equals(file)) {
											DownloadFileList.get(k)
													.startProgress();
											return;// 已经下载已经返回
										}
									}
									// A local copy wins over the server. It opens in MuPDFActivity
									// with the same extras the code 5 branch sends.
									if (file.exists()) {// 判断文件是否存在
										Uri uri = Uri.parse(file.getPath());// 最终是的一个uiri文件路径

										// 将Uri文件路径打开
										Intent intent = new Intent(mContext,
												MuPDFActivity.class);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(uri);
										try {
											intent.putExtra("qqlx1", "咨询建议");
											intent.putExtra("qqlx2", "民生实事");
											intent.putExtra("qqlx3", "帮扶救助咨询");
											intent.putExtra("qqlx4", "困难补助咨询");
											intent.putExtra("qqlx5", "困难界定咨询");
											intent.putExtra("typeId", typeId);
										} catch (Exception e) {

										}
										mContext.startActivity(intent);
									} else {// 文件不存在需要到服务器上下载
										try {
											// 需要从新测试一下服务器互联 不成功时就切换
											isDispose1 = false;
											// A new ping handler is built for each entry, so
											// several missing PDFs in one reply each get their own
											// ping and download, all reporting back to
											// rangeHandler.
											new PingServerTask(pingHandlerFor(rangeHandler, url, fileName))
													.pingServer();
										} catch (Exception e) {
										}
									}

								} catch (Exception e) {
									// Any failure inside one entry posts a not-found message and
									// marks found, so the after-loop message is not sent a second
									// time. Later entries still run.
									found = true;
									Message message = Message.obtain();
									message.what = -1;
									message.obj = "未找到相关文件";
									rangeHandler.sendMessage(message);
								}
							}
							if (!found) {
								Message message = Message.obtain();
								message.what = -1;
								message.obj = "未找到相关文件";
								rangeHandler.sendMessage(message);
							}
						} else {
							/** 未找到对应文件 */
							Message message = Message.obtain();
							message.what = -1;
							message.obj = "未找到相关文件";
							rangeHandler.sendMessage(message);
						}
					} catch (JSONException e) {
						/** 未找到对应文件 */
						Message message = Message.obtain();
						message.what = -1;
						message.obj = "未找到相关文件";
						rangeHandler.sendMessage(message);
					}
				} else {
					/** 未找到对应文件 */
					Message message = Message.obtain();
					message.what = -1;
					message.obj = "未找到相关文件";
					rangeHandler.sendMessage(message);
				}
			}
		}

	};

	/** 补助标准查询及下载handler */
	@SuppressLint("HandlerLeak")
	private Handler standardHandler = new Handler() {

		// Handles the second cell's messages with the same codes and flow as rangeHandler. Only
		// qqlx5 differs, so a change to one handler's flow has to be repeated in the other two.
		@SuppressLint("DefaultLocale")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();// 关闭加载动画
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) {
				String str = (String) msg.obj;
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext,
						MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "帮扶救助咨询");
				intent.putExtra("qqlx4", "困难补助咨询");
				// qqlx5 carries this cell's topic and is the only extra that differs between the
				// three handlers' failure screens.
				intent.putExtra("qqlx5", "补助标准咨询");
				mContext.startActivity(intent);
			} else if (msg.what == 1) {// 登录成功
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				// 移除下载线程
				DownloadFileList.remove(completeThread);
				
				String filePath = (String) msg.obj;
				// 检查文件是否存在
				File file = new File(filePath);
				if (file.exists()) {
					Uri uri = Uri.parse(filePath);// 最终是的一个uiri文件路径

					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "帮扶救助咨询");
					intent.putExtra("qqlx4", "困难补助咨询");
					intent.putExtra("qqlx5", "补助标准咨询");
					// typeId is the ID of the last entry read by any handler's code 19 reply,
					// since the field is shared.
					intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}
			} else if (msg.what == 19) {
				// 补助标准
				Object obj = msg.obj;
				// Same flow as rangeHandler, but using "补助标准咨询" as qqlx5.
				if (obj != null && !"".equals(obj.toString())) {
					try {
						JSONArray array = new JSONArray(obj.toString());
						if (array != null && array.length() > 0) {
							boolean found = false;
							for (int j = 0; j < array.length(); j++) {
								JSONObject jsonStr = array.getJSONObject(j);
								try {
									if (jsonStr.getString("FJ") == null) {
										continue;
									}
									try {
										typeId = jsonStr.getString("ID");
									} catch (Exception e) {
									}
									String rs = jsonStr.getString("FJ");
									url = null;
									try {
										url = URLEncoder.encode(rs, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}

									// Same PDF filter as in rangeHandler: non-PDF entries leave
									// found unchanged.
									if (!url.toUpperCase().endsWith("PDF")) {
										continue;
									}
									found = true;
									String[] fileBeanStrSplit = rs.toString()
											.split("/");
									String fstring = fileBeanStrSplit[fileBeanStrSplit.length - 1];
									fileName = fstring.replace("/", "");

									// 文件名
									File file = new File(directory, fileName);
									// 检查本地下载列表中是否存在正在下载
									for (int k = 0; k < DownloadFileList.size(); k++) {
										// A download already listed for the same file name matches
										// no matter which cell started it, because
										// DownloadFileList is static.
										if (DownloadFileList.get(k).getFile()
												.equals(file)) {
											DownloadFileList.get(k)
													.startProgress();
											return;// 已经下载已经返回
										}
									}
									if (file.exists()) {// 判断文件是否存在
										Uri uri = Uri.parse(file.getPath());// 最终是的一个uiri文件路径

										// 将Uri文件路径打开
										Intent intent = new Intent(mContext,
												MuPDFActivity.class);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(uri);
										try {
											intent.putExtra("qqlx1", "咨询建议");
											intent.putExtra("qqlx2", "民生实事");
											intent.putExtra("qqlx3", "帮扶救助咨询");
											intent.putExtra("qqlx4", "困难补助咨询");
											intent.putExtra("qqlx5", "补助标准咨询");
											intent.putExtra("typeId", typeId);
										} catch (Exception e) {

										}
										mContext.startActivity(intent);
									} else {// 文件不存在需要到服务器上下载
										try {
											// 需要从新测试一下服务器互联 不成功时就切换
											isDispose2 = false;
											// The download result returns to standardHandler, so
											// its code 5 reply opens the file with this cell's
											// qqlx5.
											new PingServerTask(pingHandlerFor(standardHandler, url, fileName))
													.pingServer();
										} catch (Exception e) {
										}
									}

								} catch (Exception e) {
									// Marking found here keeps the after-loop not-found message
									// from repeating the one just posted.
									found = true;
									Message message = Message.obtain();
									message.what = -1;
									message.obj = "未找到相关文件";
									standardHandler.sendMessage(message);
								}
							}
							if (!found) {
								Message message = Message.obtain();
								message.what = -1;
								message.obj = "未找到相关文件";
								standardHandler.sendMessage(message);
							}
						} else {
							/** 未找到对应文件 */
							Message message = Message.obtain();
							message.what = -1;
							message.obj = "未找到相关文件";
							standardHandler.sendMessage(message);
						}
					} catch (JSONException e) {
						/** 未找到对应文件 */
						Message message = Message.obtain();
						message.what = -1;
						message.obj = "未找到相关文件";
						standardHandler.sendMessage(message);
					}
				} else {
					/** 未找到对应文件 */
					Message message = Message.obtain();
					message.what = -1;
					message.obj = "未找到相关文件";
					standardHandler.sendMessage(message);
				}
			}
		}

	};

	/** 助困流程查询及下载handler */
	@SuppressLint("HandlerLeak")
	private Handler progressHandler = new Handler() {
		
		// Third cell's handler. Its flow is the same as the other two, with its own qqlx5 on every
		// screen it opens.
		@SuppressLint("DefaultLocale")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();// 关闭加载动画
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) {
				String str = (String) msg.obj;
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext,
						MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "帮扶救助咨询");
				intent.putExtra("qqlx4", "困难补助咨询");
				intent.putExtra("qqlx5", "助困流程咨询");
				mContext.startActivity(intent);
			} else if (msg.what == 1) {// 登录成功
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				// 移除下载线程
				DownloadFileList.remove(completeThread);
				
				String filePath = (String) msg.obj;
				// 检查文件是否存在
				File file = new File(filePath);
				// If the downloaded file is missing when the reply arrives, the reply is dropped
				// with no message, and the loading dialog is already closed.
				if (file.exists()) {
					Uri uri = Uri.parse(filePath);// 最终是的一个uiri文件路径

					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "帮扶救助咨询");
					intent.putExtra("qqlx4", "困难补助咨询");
					intent.putExtra("qqlx5", "助困流程咨询");
					intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}
			} else if (msg.what == 19) {
				// 助困流程
				Object obj = msg.obj;
				// Same flow as rangeHandler, but using "助困流程咨询" as qqlx5.
				if (obj != null && !"".equals(obj.toString())) {
					try {
						JSONArray array = new JSONArray(obj.toString());
						if (array != null && array.length() > 0) {
							boolean found = false;
							for (int j = 0; j < array.length(); j++) {
								// 下载附件
								
								JSONObject jsonStr = array.getJSONObject(j);
								
								try {
									if (jsonStr.getString("FJ") == null) {
										continue;
									}
									try {
										typeId = jsonStr.getString("ID");
									} catch (Exception e) {
									}
									String rs = jsonStr.getString("FJ");

									url = null;
									try {
										url = URLEncoder.encode(rs, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}

									if (!url.toUpperCase().endsWith("PDF")) {
										continue;
									}
									found = true;
									String[] fileBeanStrSplit = rs.toString()
											.split("/");
									String fstring = fileBeanStrSplit[fileBeanStrSplit.length - 1];
									fileName = fstring.replace("/", "");
									// 文件名
									File file = new File(directory, fileName);
									// 检查本地下载列表中是否存在正在下载
									for (int k = 0; k < DownloadFileList.size(); k++) {
										if (DownloadFileList.get(k).getFile()
												.equals(file)) {
											DownloadFileList.get(k)
													.startProgress();
											// Returning here also skips the not-found check, even
											// when every earlier entry was a non-PDF.
											return;// 已经下载已经返回
										}
									}
									if (file.exists()) {// 判断文件是否存在
										Uri uri = Uri.parse(file.getPath());// 最终是的一个uiri文件路径

										// 将Uri文件路径打开
										Intent intent = new Intent(mContext,
												MuPDFActivity.class);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(uri);
										try {
											intent.putExtra("qqlx1", "咨询建议");
											intent.putExtra("qqlx2", "民生实事");
											intent.putExtra("qqlx3", "帮扶救助咨询");
											intent.putExtra("qqlx4", "困难补助咨询");
											intent.putExtra("qqlx5", "助困流程咨询");
											intent.putExtra("typeId", typeId);
										} catch (Exception e) {

										}
										mContext.startActivity(intent);
									} else {// 文件不存在需要到服务器上下载
										try {
											// 需要从新测试一下服务器互联 不成功时就切换
											isDispose3 = false;
											// The per-entry ping handler carries this entry's url
											// and fileName, so the download it starts reports back
											// to progressHandler.
											new PingServerTask(pingHandlerFor(progressHandler, url, fileName))
													.pingServer();
										} catch (Exception e) {
										}
									}
								} catch (Exception e) {
									// An exception in one entry posts a -1 message that this
									// handler handles later as a failure, opening the submit
									// screen.
									found = true;
									Message message = Message.obtain();
									message.what = -1;
									message.obj = "未找到相关文件";
									progressHandler.sendMessage(message);
								}
							}
							if (!found) {
								Message message = Message.obtain();
								message.what = -1;
								message.obj = "未找到相关文件";
								progressHandler.sendMessage(message);
							}
						} else {
							/** 未找到对应文件 */
							Message message = Message.obtain();
							message.what = -1;
							message.obj = "未找到相关文件";
							progressHandler.sendMessage(message);
						}
					} catch (JSONException e) {
						/** 未找到对应文件 */
						Message message = Message.obtain();
						message.what = -1;
						message.obj = "未找到相关文件";
						progressHandler.sendMessage(message);
					}
				} else {
					/** 未找到对应文件 */
					Message message = Message.obtain();
					message.what = -1;
					message.obj = "未找到相关文件";
					progressHandler.sendMessage(message);
				}
			}
		}

	};
	
	/** 开始准备下载 */
	public void startReadyDownload(Handler handler) {
		// url and fileName are fields set by the ping reply of the entry being downloaded, just
		// before this runs.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";// 附件地址
		// With server base S and url upload%2Fdoc%2Fguide.pdf this gives
		// S/file/proxy.do?url=upload%2Fdoc%2Fguide.pdf. SystemConstant.DownloadFile is a shared
		// static and is overwritten on each call.
		urlString = SystemConstant.DownloadFile + url;// 附件详细路径
		// The thread receives the result handler, so its code 5 completion reaches the cell that
		// asked, together with the shared list it belongs to.
		downloadThread = new GetFileFromServerThread(mContext, urlString,
				fileName, url, handler, completeThread, DownloadFileList);
		downloadThread.start();
		// Listed after it starts, so later code 19 replies find it by file and re-show its
		// progress instead of downloading again.
		DownloadFileList.add(downloadThread);
	}

	private Context mContext;

	/**
	 * The context inflates cells, shows toasts and the loading dialog, and starts the viewer and
	 * submit activities.
	 */
	public MyGridEmployeeLivingAssistanceAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	/**
	 * Returns the position itself, since the cells have no backing data objects.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled views are reused. A click listener is set on every call for positions 0 to 2,
	 * replacing any listener left from the view's earlier position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView,
				R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// Each position binds its own topic string and handler, so the reply to a tap goes to that
		// cell's handler.
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<NameValuePair> pairList = new ArrayList<NameValuePair>();
					pairList.add(new BasicNameValuePair("infoType", "困难界定咨询"));
					// The query address is rebuilt from serverPath on every tap, so a changed
					// serverPath takes effect on the next tap.
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
							+ "/mobile/queryPublicInfoXXZC.do";
					// 参数依次为 结果handler、提交给服务器的参数、请求地址
					initDownload(rangeHandler, pairList,
							SystemConstant.DownloadModuleDynamicXXZCInfor);// 开始下载
				}
			});
		} else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<NameValuePair> pairList = new ArrayList<NameValuePair>();
					pairList.add(new BasicNameValuePair("infoType", "补助标准咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
							+ "/mobile/queryPublicInfoXXZC.do";
					// 参数依次为 结果handler、提交给服务器的参数、请求地址
					initDownload(standardHandler, pairList,
							SystemConstant.DownloadModuleDynamicXXZCInfor);// 开始下载
				}
			});
		} else if (position == 2) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<NameValuePair> pairList = new ArrayList<NameValuePair>();
					pairList.add(new BasicNameValuePair("infoType", "助困流程咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
							+ "/mobile/queryPublicInfoXXZC.do";
					// 参数依次为 结果handler、提交给服务器的参数、请求地址
					initDownload(progressHandler, pairList,
							SystemConstant.DownloadModuleDynamicXXZCInfor);// 开始下载
				}
			});
		}
		return convertView;
	}

	/**
	 * 封装utl的参数 写在日志消息里面。
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content) {
		// Builds log parameters, using personCard and personName when the employee ID card or name
		// is null.
		ArrayList<NameValuePair> kv1 = new ArrayList<NameValuePair>();
		kv1.add(new BasicNameValuePair("operationNum", "1"));
		kv1.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		kv1.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		// module and content are passed through unchanged as the operation type and content.
		kv1.add(new BasicNameValuePair("operatorType", module));// 操作消息
		kv1.add(new BasicNameValuePair("operatorContent", content));// 操作内容
		return kv1;
	}

	/**
	 * 弹出加载框 并初始化下载工作线程
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> param, String path) {
		// 参数 handler对象、参数、访问路径、观察者对象
		new DownloadThread(downloadhandler, param, path,
				new DownloadTaskNetObserve(downloadhandler)).start();// 开启工作线程
		// The dialog is shown after the worker thread starts. Each handler closes it as the first
		// step of handling any reply.
		startProgressDialog();// 开启加载动画
	}

	/**
	 * Created lazily and set back to null when dismissed, so each load after a stop gets a new
	 * dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * 开始加载动画
	 */
	private void startProgressDialog() {
		// Creates the dialog only when none is held, so a second call before a stop re-shows the
		// same dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 结束加载动画
	 */
	private void stopProgressDialog() {
		// Does nothing when no dialog is held, so the handlers can call it for every message,
		// including repeated failures.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
