/*
 * A two-item grid adapter for commute consultations: each tap sends a query for its category to
 * the server and opens the PDF attachment that the reply points to. The query runs through
 * initDownload, and its reply comes back as message 19 on rangeHandler or cardHandler. For each
 * entry whose FJ path is a PDF, the handler does one of three things: it shows the progress of a
 * running download, opens an existing local copy in MuPDFActivity, or pings for an agency host and
 * then calls startReadyDownload. A finished download (message 5) opens the file, and error codes
 * open the question submission screen instead. The url, fileName and typeId fields are shared
 * across these steps, along with the static DownloadFileList and the SystemConstant paths.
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
 * Item count, labels and icons come from three parallel arrays indexed by grid position.
 */
public class MyGridEmployeeCommutHighAdapter extends BaseAdapter {
	private Context mContext;
	private String fileName;
	/**
	 * Overwritten from each reply entry's "ID" and passed to the PDF viewer as the "typeId" extra.
	 */
	public String typeId;
	/**
	 * URL-encoded attachment path that startReadyDownload appends to the proxy address.
	 */
	private String url;
	private String urlString;
	/**
	 * Its length decides getCount, so img_sub_text and imgs must be at least as long.
	 */
	public String[] img_text = { "通勤范围咨询", "一卡通使用咨询"};
	public String[] img_sub_text = { "通勤范围咨询", "一卡通使用咨询"};
	public int[] imgs = { R.drawable.tongqing, R.drawable.tongqcard};
	/**
	 * Local download folder; a reply entry maps to the file named by the last segment of its path
	 * inside this folder.
	 */
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "InformationSystem/download");
	/**
	 * Lets pingHandler1 act on only the first ping reply until this flag is reset to false.
	 */
	private boolean isDispose1 = false; // 是否处理过了
	private boolean isDispose2 = false; // 是否处理过了
	/**
	 * Static, so every instance shares it; a download counts as running when one of these threads'
	 * getFile() equals the target file.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>(); //下载
	public static GetFileFromServerThread downloadThread; //下载线程
	/**
	 * Passed into each new download thread, and removed from DownloadFileList when a what == 5
	 * message arrives.
	 */
	public static GetFileFromServerThread completeThread; //下载完毕queue

	public MyGridEmployeeCommutHighAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * Needs url, fileName and SystemConstant.agencyServerPath set first. It builds
	 * agencyServerPath + "/file/proxy.do?url=" + url and hands the given handler to the new
	 * thread.
	 */
	public void startReadyDownload(Handler handler) {
		// 启动获取文件（各模块下下载内容列表）
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile + url;
		downloadThread = new GetFileFromServerThread(mContext, urlString, fileName, url, handler, completeThread, DownloadFileList);
		downloadThread.start();
		// Registering the thread lets a later tap on the same file show its progress instead of
		// starting a second download.
		DownloadFileList.add(downloadThread);// 用来下载中刷新
	}

	// Ping reply for one attachment; only the first reply starts its download.
	@SuppressLint("HandlerLeak")
	private Handler pingHandlerFor(final Handler handler, final String fileUrl, final String name) {
		// Each call makes its own handler with its own flag, so repeated replies to one ping start
		// just one download. It captures fileUrl and name because the reply loop keeps overwriting
		// url and fileName for later entries.
		return new Handler() {
			private boolean isDispose = false;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					// The reply object is the agency host string, and it becomes the global prefix
					// used by startReadyDownload.
					SystemConstant.agencyServerPath = (String) msg.obj;
					url = fileUrl;
					fileName = name;
					startReadyDownload(handler);
				}
			}
		};
	}

	/**
	 * The query reply is posted to downloadhandler, and that handler's handleMessage dismisses
	 * this dialog whenever it receives any message.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> checkParams, String urlString) {
		new DownloadThread(downloadhandler, checkParams, urlString, new DownloadTaskNetObserve(downloadhandler)).start();
		startProgressDialog();
	}

	@SuppressLint("HandlerLeak")
	private Handler rangeHandler = new Handler() {
		@SuppressLint("DefaultLocale")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			// Codes -1 to -4 toast the text in msg.obj. They then open the submission screen with
			// a category chain that ends in the range consultation category.
			if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
				String message = (String) msg.obj;
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "职工通勤咨询");
				intent.putExtra("qqlx4", "高铁通勤咨询");
				intent.putExtra("qqlx5", "通勤范围咨询");
				mContext.startActivity(intent);
			} else if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			}else if (msg.what == 5) {
				DownloadFileList.remove(completeThread);// 用来下载中刷新
				String fileString = (String) msg.obj;
				File f = new File(fileString);
				// If the downloaded path no longer exists, nothing is shown.
				if (f.exists()) {
					Uri uri = Uri.parse(fileString);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "职工通勤咨询");
					intent.putExtra("qqlx4", "高铁通勤咨询");
					intent.putExtra("qqlx5", "通勤范围咨询");
					intent.putExtra("typeId",typeId);
					mContext.startActivity(intent);
				}		
			}else if (msg.what == 19) {
				// Code 19 carries the query reply. A null or empty reply becomes a -1 "file not
				// found" message to this same handler, which then reaches the error branch above.
				Object jsonStr = msg.obj; // 获取响应的报文信息
				JSONArray arr = null;
				if (jsonStr != null && !"".equals(jsonStr.toString())) {
					try {
						arr = new JSONArray(jsonStr.toString());
						if (arr != null && arr.length() > 0) {
							// The fields typeId, url and fileName are overwritten on each entry.
							// Each ping reply restores the url and fileName of the entry that sent it.
							boolean found = false;
							for (int i = 0; i < arr.length(); i++) {
								JSONObject job = arr.getJSONObject(i);
								String path = null;
								try {
									// org.json's getString throws when "FJ" is missing, so such an
									// entry lands in the catch below and sends a -1 message.
									if (job.getString("FJ") != null) {
										try {
											// A missing "ID" is ignored, and typeId keeps the
											// value from the previous entry.
											typeId = job.getString("ID");
										} catch (Exception e) {
										}
										path = job.getString("FJ");
										url = null;
										try {
											// Encoding turns "/" into "%2F" and a space into "+",
											// so "a/b 1.pdf" becomes "a%2Fb+1.pdf". Uppercased,
											// that still ends in "PDF".
											url = URLEncoder.encode(path,"utf-8");// utf-8
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}							
										if (url.toUpperCase().endsWith("PDF")) {
											found = true;
											// The file name comes from the raw path, so "a/b
											// 1.pdf" gives "b 1.pdf".
											String[] str = path.toString().split("/");
											fileName = str[str.length - 1].replace("/", "");
											File file = new File(directory,fileName);
											int index = 0;
											// A match returns from handleMessage entirely, so the
											// remaining entries are skipped and the not-found
											// check below never runs.
											while (index < DownloadFileList.size()) {
												if (DownloadFileList.get(index).getFile().equals(file)) {
													// 已在下载中，只显示进度
													DownloadFileList.get(index).startProgress();
													return;
												} else {
													index = index + 1;
												}
											}
											// An existing local copy opens directly, without any
											// network call.
											if (file.exists()) {// 判断是否存在
												Uri uri = Uri.parse(file.getPath());
												Intent intent = new Intent(mContext, MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(uri);
												try {
													intent.putExtra("qqlx1", "咨询建议");
													intent.putExtra("qqlx2", "民生实事");
													intent.putExtra("qqlx3", "职工通勤咨询");
													intent.putExtra("qqlx4", "高铁通勤咨询");
													intent.putExtra("qqlx5", "通勤范围咨询");
													intent.putExtra("typeId",typeId);
												} catch (Exception e) {
												}
												mContext.startActivity(intent);
											} else {
												try {
													isDispose1 = false;
													// The per-entry handler restores this entry's url
													// and fileName when the host reply arrives, then
													// downloads with rangeHandler as the receiver.
													new PingServerTask(pingHandlerFor(rangeHandler, url, fileName)).pingServer();
												}catch (Exception e) {
												}
											}
										}
									}
								} catch (Exception e1) {									 
									// Counting a failing entry as found stops the extra not-found
									// message below, since this catch has already sent one.
									found = true;
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									rangeHandler.sendMessage(sendmsg);
								}
							}
							// No entry had a path ending in PDF, so the user is sent to the
							// submission screen.
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								rangeHandler.sendMessage(sendmsg);
							}
						} else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							rangeHandler.sendMessage(sendmsg);
						}
					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						rangeHandler.sendMessage(sendmsg);
					}

				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					rangeHandler.sendMessage(sendmsg);
				}
			}
		}
	};
	
	
	@SuppressLint("HandlerLeak")
	private Handler pingHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDispose1) {
				isDispose1 = true;
				SystemConstant.agencyServerPath = (String) msg.obj; // 拿到中转主机（辖属机构）
				startReadyDownload(rangeHandler);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler pingHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDispose2) {
				isDispose2 = true;
				SystemConstant.agencyServerPath = (String) msg.obj; // 拿到中转主机（辖属机构）
				startReadyDownload(cardHandler);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler cardHandler = new Handler() {
		@SuppressLint({ "HandlerLeak", "DefaultLocale" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
				String message = (String) msg.obj;
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "职工通勤咨询");
				intent.putExtra("qqlx4", "高铁通勤咨询");
				// The last category extra here is card-usage consultation rather than range
				// consultation.
				intent.putExtra("qqlx5", "一卡通使用咨询");
				mContext.startActivity(intent);
			} else if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			}else if (msg.what == 5) {
				DownloadFileList.remove(completeThread);// 用来下载中刷新
				String fileString = (String) msg.obj;
				File f = new File(fileString);
				if (f.exists()) {
					Uri uri = Uri.parse(fileString);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "职工通勤咨询");
					intent.putExtra("qqlx4", "高铁通勤咨询");
					intent.putExtra("qqlx5", "一卡通使用咨询");
					intent.putExtra("typeId",typeId);
					mContext.startActivity(intent);
				}		
			}else if (msg.what == 19) {
				Object jsonStr = msg.obj; // 获取响应的报文信息
				JSONArray arr = null;
				if (jsonStr != null && !"".equals(jsonStr.toString())) {
					try {
						arr = new JSONArray(jsonStr.toString());
						if (arr != null && arr.length() > 0) {
							boolean found = false;
							for (int i = 0; i < arr.length(); i++) {
								JSONObject job = arr.getJSONObject(i);
								String path = null;
								try {
									if (job.getString("FJ") != null) {
										try {
											typeId = job.getString("ID");
										} catch (Exception e) {
										}
										path = job.getString("FJ");
										url = null;
										try {
											url = URLEncoder.encode(path,"utf-8");// utf-8

										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										// A path that does not end in PDF is skipped silently; it
										// only counts toward the not-found message if no other
										// entry matches.
										if (url.toUpperCase().endsWith("PDF")) {
											found = true;
											String[] str = path.toString().split("/");
											fileName = str[str.length - 1].replace("/", "");
											File file = new File(directory,
													fileName);
											int index = 0;
											while (index < DownloadFileList.size()) {
												if (DownloadFileList.get(index)
														.getFile()
														.equals(file)) {
													// 已在下载中，只显示进度
													DownloadFileList.get(index)
															.startProgress();
													return;
												} else {
													index = index + 1;
												}
											}
											if (file.exists()) {// 判断是否存在
												Uri uri = Uri.parse(file.getPath());
												Intent intent = new Intent(
														mContext,
														MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(uri);
												try {
													intent.putExtra("qqlx1", "咨询建议");
													intent.putExtra("qqlx2", "民生实事");
													intent.putExtra("qqlx3", "职工通勤咨询");
													intent.putExtra("qqlx4", "高铁通勤咨询");
													intent.putExtra("qqlx5", "一卡通使用咨询");
													intent.putExtra("typeId",typeId);
												} catch (Exception e) {
												}
												mContext.startActivity(intent);
											} else {
												try {
													isDispose2 = false;
													// The per-entry handler makes the download report
													// back to cardHandler, so its completion opens the
													// file with card-usage extras.
													new PingServerTask(pingHandlerFor(cardHandler, url, fileName))
															.pingServer();
												} catch (Exception e) {
												}
											}
										}
									}
								} catch (Exception e1) {
									found = true;
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									cardHandler.sendMessage(sendmsg);
								}
							}
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								cardHandler.sendMessage(sendmsg);
							}
						} else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							cardHandler.sendMessage(sendmsg);
						}
					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						cardHandler.sendMessage(sendmsg);
					}

				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					cardHandler.sendMessage(sendmsg);
				}
			}
		}
	};

	@Override
	public int getCount() {
		// Fixed at 2 because img_text has two entries.
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, since the items have no separate model objects.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row view is reused, and only a missing one is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// The listener is set on every bind, so a recycled view gets the query for its current
		// position.
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<NameValuePair> checkParams = new ArrayList<NameValuePair>();
					checkParams.add(new BasicNameValuePair("infoType", "通勤范围咨询"));
					
					// The query address is rebuilt on each tap from the current serverPath.
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath + "/mobile/queryPublicInfoXXZC.do";
					
					initDownload(rangeHandler, checkParams, SystemConstant.DownloadModuleDynamicXXZCInfor);// 用来获得服务器返回的信息
				}
			});
		} else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<NameValuePair> checkParams = new ArrayList<NameValuePair>();
					checkParams.add(new BasicNameValuePair("infoType", "一卡通使用咨询"));
					
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath + "/mobile/queryPublicInfoXXZC.do";
				
					initDownload(cardHandler, checkParams, SystemConstant.DownloadModuleDynamicXXZCInfor);// 用来获得服务器返回的信息
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Created lazily and set to null on dismiss, so each start after a stop builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		// Showing an already visible dialog again leaves it visible, since the same instance is
		// reused until stopProgressDialog runs.
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// Guards against a reply arriving when no dialog is showing, such as the -1 messages the
		// handlers send to themselves.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
