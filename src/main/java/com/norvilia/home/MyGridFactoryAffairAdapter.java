/*
 * Fills a two-cell grid whose taps each request a list of public documents from the server, then
 * opens each PDF attachment in that list in a PDF viewer, downloading it first when it is not
 * already in the local download folder. A tap calls initDownload, which starts a background
 * request and shows a progress dialog. The reply arrives as message code 19 on institutionHandler
 * or contentHandler, which parse the JSON array, check the shared DownloadFileList for a download
 * of the same file, and either open the local copy or ping the server so that startReadyDownload
 * can start a GetFileFromServerThread. Failures show a toast and fall back to the
 * question-submission screen; the two handlers differ only in the qqlx3 label they pass on.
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

public class MyGridFactoryAffairAdapter extends BaseAdapter {

	/**
	 * 下载线程列表对象
	 */
	public static GetFileFromServerThread completeThread,downloadThread;
	/**
	 * Static, so it is shared by every adapter instance; startReadyDownload adds each started
	 * download thread, and code 5 removes completeThread, so a later tap for the same file can
	 * find a download that is still running.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	// 网址
	public String typeId;
	/**
	 * url holds the URL-encoded FJ path and fileName its last path segment; code 19 sets both for
	 * each attachment, and pingHandlerFor sets them again just before startReadyDownload reads
	 * them.
	 */
	private String url, fileName,urlString;
	 /**
	  * getCount uses the length of img_text, and getView indexes img_sub_text and imgs by the same
	  * position, so all three arrays need at least as many entries.
	  */
	 public String[] img_text = { "制度公开咨询", "内容公开咨询" };
	public String[] img_sub_text={"制度公开咨询","内容公开咨询"};
	public int[] imgs = { R.drawable.library, R.drawable.tech_reg, };
	
	/**
	 * Local folder where a file is looked up by its name before any download is started.
	 */
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "InformationSystem" + "/" + "download");
	private Context mContext;
	/**
	 * Let pingHandler1 and pingHandler2 act only on the first reply each receives; code 19 sets
	 * the matching flag back to false before it sends a new ping.
	 */
	private boolean isDispose1 = false,isDispose2=false;

	/**
	 * Stores the server path carried in the ping reply globally, then starts the download with
	 * institutionHandler receiving its results.
	 */
	private Handler pingHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isDispose1){
				isDispose1=true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(institutionHandler);
			}
		}
	};
	private Handler pingHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isDispose2){
				isDispose2=true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(contentHandler);
				}
		}
	};
	/**
	 * 下载文档完成后重新打开
	 */
	@SuppressLint("HandlerLeak")
	private Handler institutionHandler = new Handler() {
		// Dismisses the progress dialog before anything else, because both the list request and
		// the download threads report here. Codes -1 to -4 carry a String message, 1 reports a
		// login, 5 carries the path of a finished file, and 19 carries the JSON list.
		@SuppressLint("DefaultLocale")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case -1:
			case -2:
			case -3:
			case -4:
				String InforMation=(String) msg.obj;
				Toast.makeText(mContext,InforMation , Toast.LENGTH_SHORT).show();
				// After any error the user is sent on to the submission screen, with labels that
				// pre-select the category.
				Intent intent0 = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
				intent0.putExtra("qqlx1", "咨询建议");
				intent0.putExtra("qqlx2", "厂务公开");
				intent0.putExtra("qqlx3", "制度公开咨询");
				mContext.startActivity(intent0);
				break;
			// 登录成功
			case 1:
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				break;
			// 用于下载独立的文档
			case 5:
				// Takes the finished thread out of the shared list, so the running-download check
				// in code 19 no longer matches this file.
				DownloadFileList.remove(completeThread);
				String fileString = (String) msg.obj;
				File file = new File(fileString);
				if (file.exists()) {
					// The plain path is parsed as-is, giving a URI without a scheme that the
					// viewer receives as its data.
					Uri uri = Uri.parse(fileString);
					Intent intent = new Intent(mContext, com.artifex.mupdf.MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "厂务公开");
					intent.putExtra("qqlx3", "制度公开咨询");
					intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}
				break;
			case 19:
				Object contentString = msg.obj;
				// A null or empty reply is handled the same way as a list with no PDF: a -1
				// message is posted back to this handler, which shows the toast and opens the
				// submission screen.
				if (contentString != null && !contentString.toString().equals("")) {
					JSONArray data1;
					try {
						data1 = new JSONArray(contentString.toString());
						if (data1 != null && data1.length() > 0) {
							boolean found = false;
							for (int i = 0; i < data1.length(); i++) {
								JSONObject jsonObject = data1.getJSONObject(i);
								try {
									// getString throws when FJ is missing; the catch below then
									// marks the entry as found and posts -1, and the loop goes on
									// with the next entry.
									if (jsonObject.getString("FJ") != null) {
										try{
											// ID is optional; when it is missing, typeId keeps the
											// value from an earlier entry.
											typeId = jsonObject.getString("ID");
										}catch(Exception e){
										}
										String fjString = jsonObject.getString("FJ");
										url = null;
										try {
											// The encoding turns "/" into %2F but leaves letters
											// alone, so the suffix test still works: "doc/a.pdf"
											// becomes "doc%2Fa.pdf", which ends with PDF after
											// upper-casing.
											url = URLEncoder.encode(fjString, "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										// The suffix test is case-insensitive. Entries not ending
										// in PDF are skipped.
										if (url.toUpperCase().endsWith("PDF")) {
											found = true;
											String[] strArray = fjString.toString().split("/");
											// The name comes from the raw path, not the encoded
											// one; for example, "files/2/rule.pdf" gives
											// "rule.pdf".
											fileName = strArray[strArray.length - 1].replace("/", "");
											File file3 = new File(directory, fileName);
											// When a thread already targets this file, it shows
											// that thread's progress and leaves the handler, which
											// skips the remaining entries and the not-found check.
											for (int index = 0; index < DownloadFileList.size(); index++) {
												if (DownloadFileList.get(index).getFile().equals(file3)) {
													DownloadFileList.get(index).startProgress();
													return;
												}
											}
											// A copy that already exists is opened directly,
											// without contacting the server.
											if (file3.exists()) {
												Uri uri = Uri.parse(file3.getPath());
												Intent intent = new Intent(mContext, com.artifex.mupdf.MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(uri);
												try{
													intent.putExtra("qqlx1", "咨询建议");
													intent.putExtra("qqlx2", "厂务公开");
													intent.putExtra("qqlx3", "制度公开咨询");
													intent.putExtra("typeId", typeId);
												}catch(Exception e){}
												mContext.startActivity(intent);
											}else{
												try {
													isDispose1 = false;
													// The url and fileName captured here are used once
													// the ping replies, because later entries in the
													// array may overwrite the fields before then.
													PingServerTask task1 = new PingServerTask(pingHandlerFor(institutionHandler, url, fileName));
													task1.pingServer();
												} catch (Exception e) {
												}
											}
										}
									}
								} catch (Exception e) {
									found = true;
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									institutionHandler.sendMessage(sendmsg);
								}
							}
							// found is still false only when no entry ended in PDF and no entry
							// threw an exception.
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								institutionHandler.sendMessage(sendmsg);
							}
						} else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							institutionHandler.sendMessage(sendmsg);
						}
					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						institutionHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					institutionHandler.sendMessage(sendmsg);
				}
				break;
			}
		}

	};
	@SuppressLint("HandlerLeak")
	private Handler contentHandler = new Handler() {
		@SuppressLint("DefaultLocale")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case -1:
			case -2:
			case -3:
			case -4:
				String InforMation=(String) msg.obj;
				Toast.makeText(mContext,InforMation , Toast.LENGTH_SHORT).show();
				Intent intent0 = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
				intent0.putExtra("qqlx1", "咨询建议");
				intent0.putExtra("qqlx2", "厂务公开");
				intent0.putExtra("qqlx3", "内容公开咨询");
				mContext.startActivity(intent0);
				break;
			// 登录成功
			case 1:
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				break;
			// 用于下载独立的文档
			case 5:
				DownloadFileList.remove(completeThread);
				String fileString = (String) msg.obj;
				File file = new File(fileString);
				if (file.exists()) {
					Uri uri = Uri.parse(fileString);
					Intent intent = new Intent(mContext, com.artifex.mupdf.MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "厂务公开");
					intent.putExtra("qqlx3", "内容公开咨询");
					intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}
				break;
			case 19:
				Object contentString = msg.obj;
				if (contentString != null && !contentString.toString().equals("")) {
					JSONArray data1;
					try {
						data1 = new JSONArray(contentString.toString());
						if (data1 != null && data1.length() > 0) {
							boolean found = false;
							for (int i = 0; i < data1.length(); i++) {
								JSONObject jsonObject = data1.getJSONObject(i);
								try {
									if (jsonObject.getString("FJ") != null) {
										try{
											typeId = jsonObject.getString("ID");
										}catch(Exception e){
										}
										String fjString = jsonObject.getString("FJ");
										url = null;
										try {
											url = URLEncoder.encode(fjString, "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										if (url.toUpperCase().endsWith("PDF")) {
											found = true;
											String[] strArray = fjString.toString().split("/");
											fileName = strArray[strArray.length - 1].replace("/", "");
											File file3 = new File(directory, fileName);
											for (int index = 0; index < DownloadFileList.size(); index++) {
												if (DownloadFileList.get(index).getFile().equals(file3)) {
													DownloadFileList.get(index).startProgress();
													return;
												}
											}
											if (file3.exists()) {
												Uri uri = Uri.parse(file3.getPath());
												Intent intent = new Intent(mContext, com.artifex.mupdf.MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(uri);
												try{
													intent.putExtra("qqlx1", "咨询建议");
													intent.putExtra("qqlx2", "厂务公开");
													intent.putExtra("qqlx3", "内容公开咨询");
													intent.putExtra("typeId", typeId);
												}catch(Exception e){}
												mContext.startActivity(intent);
											}else{
												try {
													isDispose2 = false;
													PingServerTask task1 = new PingServerTask(pingHandlerFor(contentHandler, url, fileName));
													task1.pingServer();
												} catch (Exception e) {
												}
											}
										}
									}
								} catch (Exception e) {
									found = true;
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									contentHandler.sendMessage(sendmsg);
								}
							}
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								contentHandler.sendMessage(sendmsg);
							}
						} else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							contentHandler.sendMessage(sendmsg);
						}
					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						contentHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					contentHandler.sendMessage(sendmsg);
				}
				break;
			}
		}

	};

	public MyGridFactoryAffairAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Must be called after agencyServerPath, url and fileName are set. The address is built as
	 * agencyServerPath + "/file/proxy.do?url=" + url, so for a server path S and url "doc%2Fa.pdf"
	 * it requests S/file/proxy.do?url=doc%2Fa.pdf. The thread is started before it is registered
	 * in the shared list.
	 */
	public void startReadyDownload(Handler handler){
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		urlString=SystemConstant.DownloadFile+url;
		downloadThread = new GetFileFromServerThread(mContext, urlString, fileName, url, handler, completeThread,DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}

	// Ping reply for one attachment; only the first reply starts its download.
	@SuppressLint("HandlerLeak")
	private Handler pingHandlerFor(final Handler handler, final String fileUrl, final String name) {
		// Each call makes a handler with its own isDispose flag, so pings for different
		// attachments do not block one another. Before the download starts, it restores the
		// captured url and fileName.
		return new Handler() {
			private boolean isDispose = false;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					url = fileUrl;
					fileName = name;
					startReadyDownload(handler);
				}
			}
		};
	}
	/**
	 * DownloadThread posts the parameters to downloadurl and reports to downloadhandler. The
	 * dialog shown here is closed by that handler when its first message arrives.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> downloadparams, String downloadurl) {
		DownloadThread downloadThread = new DownloadThread(downloadhandler, downloadparams, downloadurl,new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
		startProgressDialog();
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, since the cells have no separate data objects.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused; only a null view is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// Both cells send the same query with the same parameters; only the handler differs, and
		// the handler decides which category label is passed on. The listener is set on every bind
		// because a recycled view may still carry the other cell's listener.
		if(position==0){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> downloadparams = new ArrayList<NameValuePair>();
					BasicNameValuePair basicvalue = new BasicNameValuePair("infoType", "厂务公开");
					downloadparams.add(basicvalue);
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath + "/mobile/queryPublicInfoXXZC.do";
					initDownload(institutionHandler, downloadparams, SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		}else if(position==1){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> downloadparams = new ArrayList<NameValuePair>();
					BasicNameValuePair basicvalue = new BasicNameValuePair("infoType", "厂务公开");
					downloadparams.add(basicvalue);
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath + "/mobile/queryPublicInfoXXZC.do";
					initDownload(contentHandler, downloadparams, SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		}
		return convertView;
	}

	/**
	 * Created when it is first shown and set back to null when dismissed, so the next request
	 * builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	private void startProgressDialog() {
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
