/*
 * Gives the four housing-consultation cells of a grid and, when a cell is tapped, queries the
 * server for that category's attachments and opens a PDF. A tap posts the category to the query
 * endpoint through DownloadThread and shows a progress dialog; the reply reaches that position's
 * result handler as message 19 with a JSON array. For each PDF entry the handler reuses a running
 * download, opens an existing local copy, or queues the file and pings for an agency server path.
 * The matching ping handler stores that path and calls startReadyDownload, which starts one
 * GetFileFromServerThread per queued file; message 5 then opens the finished file, and messages -1
 * to -4 show the error and open the question-submission screen.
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
 * 住房咨询网格，点击条目查询并打开相关PDF文件
 */
public class MyGridEmployeeHouseConsultAdapter extends BaseAdapter {
	/**
	 * Used to inflate cells, show toasts, start activities and build the progress dialog, so it
	 * must be a context that can start activities.
	 */
	private Context mContext;
	/**
	 * Set from the ID of each attachment entry the result handlers read, and passed to the viewer
	 * as the typeId extra; if an entry has no ID the old value stays.
	 */
	public String typeId;
	/**
	 * Shared across all adapter instances: holds the download threads started by
	 * startReadyDownload, and the handlers scan it by target file so a second tap on the same PDF
	 * resumes its progress instead of starting another download.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();// 正在下载的文件列表
	/**
	 * downloadThread is the thread most recently started; completeThread is passed to each new
	 * thread and is the entry the handlers remove from DownloadFileList on message 5.
	 */
	public static GetFileFromServerThread downloadThread,completeThread;
	/**
	 * Written by the result handlers for each entry and again by startReadyDownload per queued
	 * item, so their values after a call reflect the last item processed.
	 */
	private String fileName;
	private String urlString;
	private String url;
	/**
	 * Each element is {URL-encoded attachment path, local file name}; filled by the result
	 * handlers and emptied by startReadyDownload once the threads are started.
	 */
	private List<String[]> pendingDownloads = new ArrayList<String[]>();
	/**
	 * Its length is the cell count, and the click branches in getView expect positions 0 to 3 to
	 * match these four labels in order.
	 */
	public String[] img_text = {"腾退调剂咨询", "资产处置咨询", "建设申购咨询","住房公积金咨询"};
	public String[] img_sub_text = {"腾退调剂咨询", "资产处置咨询", "建设申购咨询","住房公积金咨询"};
	/**
	 * Read by position in getView, so it must hold at least as many entries as img_text.
	 */
	public int[] imgs = { R.drawable.employ_hou,R.drawable.med_sta,
	                        R.drawable.person_infor, R.drawable.pay_info,
			                R.drawable.stasti};
	/**
	 * Local folder on external storage where the handlers look for an already downloaded PDF and
	 * build the File each running thread is compared against.
	 */
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/"+ "InformationSystem/download");
	/**
	 * Construct on a thread with a Looper, since the handler fields are created with the
	 * no-argument Handler constructor and bind to the current thread's looper.
	 */
	public MyGridEmployeeHouseConsultAdapter(Context c) {
		mContext = c;
	}
	/**
	 * Gate for pingHandler1: reset to false each time a download is queued, set to true by the
	 * first ping reply handled afterwards, so one reply drains the whole queue and later replies
	 * are ignored.
	 */
	private boolean isDispose1 = false;
	/**
	 * Receives the ping result for position 0, stores msg.obj as the agency server base path, then
	 * starts the queued downloads with oldHandler as their callback.
	 */
	private Handler pingHandler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDispose1) {
				isDispose1 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(oldHandler);
			}
		}

	};
	
	/**
	 * Same gate as isDispose1, for the queue filled by allocationHandler.
	 */
	private boolean isDispose2 = false;
	/**
	 * Ping result for position 1; starts queued downloads reporting to allocationHandler.
	 */
	private Handler pingHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDispose2) {
				isDispose2 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(allocationHandler);
			}
		}

	};
	
	/**
	 * Same gate as isDispose1, for the queue filled by manageHandler.
	 */
	private boolean isDispose3 = false;
	/**
	 * Ping result for position 2; starts queued downloads reporting to manageHandler.
	 */
	private Handler pingHandler3 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDispose3) {
				isDispose3 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(manageHandler);
			}
		}

	};
	/**
	 * Same gate as isDispose1, for the queue filled by chargeHandler; pingHandler4 starts
	 * downloads reporting to chargeHandler.
	 */
	private boolean isDispose4 = false;
	private Handler pingHandler4 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDispose4) {
				isDispose4 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(chargeHandler);
			}
		}

	};
	/**
	 * Turns every queued {url, fileName} pair into a running download thread whose messages go to
	 * the given handler; call it only after agencyServerPath has been set, because the proxy URL
	 * is built from it.
	 */
	public void startReadyDownload(Handler handler){
		// Example: with a base path P and an encoded path upload%2Fdoc%2Fa.pdf, the request URL
		// becomes P/file/proxy.do?url=upload%2Fdoc%2Fa.pdf.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		for (String[] pending : pendingDownloads) {
			url = pending[0];
			fileName = pending[1];
			urlString = SystemConstant.DownloadFile + url;
			// Each thread gets the shared list and the current completeThread value at creation
			// time.
			downloadThread = new GetFileFromServerThread(mContext, urlString,
					fileName, url, handler, completeThread, DownloadFileList);
			downloadThread.start();
			// Added after start so the handlers' duplicate check finds it on the next tap for the
			// same file.
			DownloadFileList.add(downloadThread);
		}
		// Cleared after the loop so a later ping reply cannot start the same files twice; entries
		// queued after this point wait for the next reply.
		pendingDownloads.clear();
	}
	
	/**
	 * Sends the query form to urlString on a background DownloadThread whose result goes to
	 * downloadhandler, then shows the loading dialog that the handler's first message dismisses.
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		new DownloadThread(downloadhandler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler)).start();
		startProgressDialog();
	}

	@Override
	public int getCount() {
		// Always four cells, one per label.
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself stands in for the item, since cells carry no data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when given one; text, image and click listener are all set again
		// below, so a recycled cell never keeps another position's listener.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		}
		// Child views are fetched through BaseViewHolder by id on every bind.
		TextView tv = (TextView) BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = (TextView) BaseViewHolder.get(convertView,R.id.tv_item_textview_sub);
		ImageView iv = (ImageView) BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// Each position sends its own category label as infoType and routes the reply to its own
		// handler; the endpoint is the same for all four.
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType","腾退调剂咨询"));
					// Rebuilt from serverPath on every tap, so a change to serverPath takes effect
					// on the next click.
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath+"/mobile/queryPublicInfoXXZC.do";
					initDownload(oldHandler, nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
				}

			});
		} else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType","资产处置咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath+"/mobile/queryPublicInfoXXZC.do";
					initDownload(allocationHandler, nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
				}

			});
		} else if (position == 2) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType","建设申购咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath+"/mobile/queryPublicInfoXXZC.do";
					initDownload(manageHandler, nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
				}

			});
		} else if (position == 3) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType","住房公积金咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath+"/mobile/queryPublicInfoXXZC.do";
					initDownload(chargeHandler, nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
				}

			});
		} 
		return convertView;
	}
	
	/**
	 * Result handler for position 0; every message it receives, including the error messages it
	 * sends to itself, first dismisses the loading dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler oldHandler = new Handler() {
		@SuppressLint("DefaultLocale")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			// 出错时提示并跳转到提交页面
			if (msg.what == -1
					|| msg.what == -2
					|| msg.what == -3
					|| msg.what == -4) {
				String errorStringMsg = (String) msg.obj;
				Toast.makeText(mContext, errorStringMsg, Toast.LENGTH_SHORT)
						.show();
				
				// The qqlx1 to qqlx5 extras name the category levels; only qqlx5 differs between
				// the four handlers.
				Intent Intent1 = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);// 跳转到提交页面
				Intent1.putExtra("qqlx1", "咨询建议");
				Intent1.putExtra("qqlx2", "民生实事");
				Intent1.putExtra("qqlx3", "单身宿舍及住房咨询");
				Intent1.putExtra("qqlx4", "职工住房咨询");
				Intent1.putExtra("qqlx5", "腾退调剂咨询");
				mContext.startActivity(Intent1);
				
			} else if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			}else if(msg.what==5){
				// 下载完成，打开文件
				DownloadFileList.remove(completeThread);
				// Message 5 means a download finished: obj is the local file path, which is opened
				// in the PDF viewer only if it exists on disk.
				String file =(String) msg.obj;
			    File aFile =new File(file);
			    if(aFile.exists()){
			    	Uri uri = Uri.parse(file);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("qqlx1", "咨询建议");
						intent.putExtra("qqlx2", "民生实事");
						intent.putExtra("qqlx3", "单身宿舍及住房咨询");
						intent.putExtra("qqlx4", "职工住房咨询");
						intent.putExtra("qqlx5", "腾退调剂咨询");
						intent.putExtra("typeId",typeId);
					mContext.startActivity(intent);
			    }
			}else if (msg.what == 19) {
				// 查询结果
				Object userData = msg.obj;
				// A null or empty reply is treated as no file found.
				if(userData != null && !"".equals(userData.toString())){
					try {
						JSONArray Jsonarray = new JSONArray(userData.toString());
						if(Jsonarray != null && Jsonarray.length() > 0){
							
							// Becomes true once any PDF entry, or an entry that threw, is seen; if
							// still false after the loop a single not-found error is sent.
							boolean found = false;
							for (int i = 0; i < Jsonarray.length(); i++) {
								JSONObject JsonObj = Jsonarray.getJSONObject(i);
								
								try {
									// getString throws when FJ is absent, so an entry without FJ
									// lands in the catch below and posts a not-found error.
									if (JsonObj.getString("FJ") != null) {
										try {
											typeId = JsonObj.getString("ID");
										} catch (Exception e1) {
										}
										// 附件路径
										String fj = JsonObj.getString("FJ");
										url = null;

										try {
											// Encoding the path replaces slashes but keeps letters
											// and dots, so the PDF test on the uppercased result
											// still sees the ending; for example upload/doc/a.pdf
											// becomes upload%2Fdoc%2Fa.pdf, which ends in PDF.
											url = URLEncoder.encode(fj,"utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										//判断是否是Pdf文件
										if(url.toUpperCase().endsWith("PDF")){
											found = true;
											String[] fileName1 = fj.toString().split("/");
											// Takes the last path segment as the local name; for
											// upload/doc/a.pdf this gives a.pdf.
											fileName = fileName1[fileName1.length - 1].replace("/", "");
											File localFile0 = new File(directory, fileName);
											// 当前列表中已有该文件的下载线程时，只显示其进度
											for (int j = 0; j < DownloadFileList.size(); j++) {
												// A running thread writing the same local file only
												// has its progress shown, and the return ends the
												// whole message, so later entries in the array are
												// not processed.
												GetFileFromServerThread compareDownloadThread = DownloadFileList
														.get(j);
												if (compareDownloadThread.getFile().equals(
														localFile0)) {
													compareDownloadThread.startProgress();
													return;
												}
											}
											// 如果本地文件已经下载，则直接打开
											if (localFile0 != null && localFile0.exists()) {
												// A local copy is opened straight away and the entry
												// skips the download step.
												Uri uri = Uri.parse(localFile0.getPath());
												Intent intent = new Intent(mContext,MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(uri);
												
												try {
													intent.putExtra("qqlx1", "咨询建议");
													intent.putExtra("qqlx2", "民生实事");
													intent.putExtra("qqlx3", "单身宿舍及住房咨询");
													intent.putExtra("qqlx4", "职工住房咨询");
													intent.putExtra("qqlx5", "腾退调剂咨询");
													intent.putExtra("typeId",typeId);
												} catch (Exception e) {
												}
												
												mContext.startActivity(intent);
												continue;
											}
										}else{
											continue;
										}
									}else{
										continue;
									}
								} catch (Exception e) {
									// Any exception while reading an entry posts a not-found error
									// to this handler and marks found so no second error follows
									// at the end.
									found = true;
									Message msg1 = Message.obtain();
									msg1.what = -1;
									msg1.obj = "未找到相关文件";
									oldHandler.sendMessage(msg1);
									continue;
								}
								// 开始下载
								try {
									// Queues the file, reopens the gate and pings; the download
									// starts only when pingHandler1 receives the server path.
									pendingDownloads.add(new String[]{url, fileName});
									isDispose1 = false;
									new PingServerTask(pingHandler1).pingServer();
								} catch (Exception e) {
								}
							}
							// Sent to this same handler, so it follows the error branch above.
							if (!found) {
								Message msg1 = Message.obtain();
								msg1.what = -1;
								msg1.obj = "未找到相关文件";
								oldHandler.sendMessage(msg1);
							}
							
							
						}else{
							// An empty array also counts as no file found.
							Message msg1 = Message.obtain();
							msg1.what = -1;
							msg1.obj = "未找到相关文件";
							oldHandler.sendMessage(msg1);
						}
						
					} catch (JSONException e) {
						// Reply text that is not a JSON array is reported as no file found.
						Message msg1 = Message.obtain();
						msg1.what = -1;
						msg1.obj = "未找到相关文件";
						oldHandler.sendMessage(msg1);
					}
				}else{
					// Same not-found error for a null or empty reply.
					Message msg1 = Message.obtain();
					msg1.what = -1;
					msg1.obj = "未找到相关文件";
					oldHandler.sendMessage(msg1);
				}
			}
		}

	};
	
	/**
	 * Result handler for position 1; same steps as oldHandler, with its own qqlx5 value, error
	 * messages sent to itself and pingHandler2 for downloads.
	 */
	@SuppressLint("HandlerLeak")
	private Handler allocationHandler = new Handler() {
		@SuppressLint({ "HandlerLeak", "DefaultLocale" })
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			// 出错时提示并跳转到提交页面
			if (msg.what == -1
					|| msg.what == -2
					|| msg.what == -3
					|| msg.what == -4) {
				String errorStringMsg = (String) msg.obj;
				Toast.makeText(mContext, errorStringMsg, Toast.LENGTH_SHORT)
						.show();
				
				Intent Intent1 = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);//跳转到提交页面
				Intent1.putExtra("qqlx1", "咨询建议");
				Intent1.putExtra("qqlx2", "民生实事");
				Intent1.putExtra("qqlx3", "单身宿舍及住房咨询");
				Intent1.putExtra("qqlx4", "职工住房咨询");
				Intent1.putExtra("qqlx5", "资产处置咨询");
				mContext.startActivity(Intent1);
				
			} else if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			}else if(msg.what==5){
				// 下载完成，打开文件
				DownloadFileList.remove(completeThread);
				String file =(String) msg.obj;
			    File aFile =new File(file);
			    if(aFile.exists()){
			    	Uri uri = Uri.parse(file);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("qqlx1", "咨询建议");
						intent.putExtra("qqlx2", "民生实事");
						intent.putExtra("qqlx3", "单身宿舍及住房咨询");
						intent.putExtra("qqlx4", "职工住房咨询");
						intent.putExtra("qqlx5", "资产处置咨询");
						intent.putExtra("typeId",typeId);
					mContext.startActivity(intent);
			    }
			}else if (msg.what == 19) {
				// 查询结果
				Object userData = msg.obj;
				if(userData != null && !"".equals(userData.toString())){
					try {
						JSONArray Jsonarray = new JSONArray(userData.toString());
						if(Jsonarray != null && Jsonarray.length() > 0){
							
							boolean found = false;
							for (int i = 0; i < Jsonarray.length(); i++) {
								JSONObject JsonObj = Jsonarray.getJSONObject(i);
								
								try {
									if (JsonObj.getString("FJ") != null) {
										try {
											typeId = JsonObj.getString("ID");
										} catch (Exception e1) {
										}
										// 附件路径
										String fj = JsonObj.getString("FJ");
										url = null;

										try {
											url = URLEncoder.encode(fj,"utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										//判断是否是Pdf文件
										if(url.toUpperCase().endsWith("PDF")){
											found = true;
											String[] fileName1 = fj.toString().split("/");
											fileName = fileName1[fileName1.length - 1].replace("/", "");
											File localFile0 = new File(directory, fileName);
											// 当前列表中已有该文件的下载线程时，只显示其进度
											for (int j = 0; j < DownloadFileList.size(); j++) {
												GetFileFromServerThread compareDownloadThread = DownloadFileList
														.get(j);
												if (compareDownloadThread.getFile().equals(
														localFile0)) {
													compareDownloadThread.startProgress();
													// Returning here ends the message without processing
													// the remaining entries.
													return;
												}
											}
											// 如果本地文件已经下载，则直接打开
											if (localFile0 != null && localFile0.exists()) {
												Uri uri = Uri.parse(localFile0.getPath());
												Intent intent = new Intent(mContext,MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(uri);
												
												try {
													intent.putExtra("qqlx1", "咨询建议");
													intent.putExtra("qqlx2", "民生实事");
													intent.putExtra("qqlx3", "单身宿舍及住房咨询");
													intent.putExtra("qqlx4", "职工住房咨询");
													intent.putExtra("qqlx5", "资产处置咨询");
													intent.putExtra("typeId",typeId);
												} catch (Exception e) {
												}
												
												mContext.startActivity(intent);
												continue;
											}
										}else{
											continue;
										}
									}else{
										continue;
									}
								} catch (Exception e) {
									found = true;
									Message msg1 = Message.obtain();
									msg1.what = -1;
									msg1.obj = "未找到相关文件";
									allocationHandler.sendMessage(msg1);
									continue;
								}
							
								// 开始下载
								try {
									pendingDownloads.add(new String[]{url, fileName});
									isDispose2 = false;
									// The download starts when pingHandler2 receives the server
									// path.
									new PingServerTask(pingHandler2).pingServer();
								} catch (Exception e) {
								}
							}
							if (!found) {
								Message msg1 = Message.obtain();
								msg1.what = -1;
								msg1.obj = "未找到相关文件";
								allocationHandler.sendMessage(msg1);
							}
							
							
						}else{
							Message msg1 = Message.obtain();
							msg1.what = -1;
							msg1.obj = "未找到相关文件";
							allocationHandler.sendMessage(msg1);
						}
						
					} catch (JSONException e) {
						Message msg1 = Message.obtain();
						msg1.what = -1;
						msg1.obj = "未找到相关文件";
						allocationHandler.sendMessage(msg1);
					}
				}else{
					Message msg1 = Message.obtain();
					msg1.what = -1;
					msg1.obj = "未找到相关文件";
					allocationHandler.sendMessage(msg1);
				}
			}
		}

	};
	
	/**
	 * Result handler for position 2; same steps as oldHandler, with its own qqlx5 value, error
	 * messages sent to itself and pingHandler3 for downloads.
	 */
	@SuppressLint({ "HandlerLeak", "DefaultLocale" })
	private Handler manageHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			// 出错时提示并跳转到提交页面
			if (msg.what == -1
					|| msg.what == -2
					|| msg.what == -3
					|| msg.what == -4) {
				String errorStringMsg = (String) msg.obj;
				Toast.makeText(mContext, errorStringMsg, Toast.LENGTH_SHORT)
						.show();
				
				Intent Intent1 = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);//跳转到提交页面
				Intent1.putExtra("qqlx1", "咨询建议");
				Intent1.putExtra("qqlx2", "民生实事");
				Intent1.putExtra("qqlx3", "单身宿舍及住房咨询");
				Intent1.putExtra("qqlx4", "职工住房咨询");
				Intent1.putExtra("qqlx5", "建设申购咨询");
				mContext.startActivity(Intent1);
			} else if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			}else if(msg.what==5){
				// 下载完成，打开文件
				DownloadFileList.remove(completeThread);
				String file =(String) msg.obj;
			    File aFile =new File(file);
			    if(aFile.exists()){
			    	Uri uri = Uri.parse(file);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("qqlx1", "咨询建议");
						intent.putExtra("qqlx2", "民生实事");
						intent.putExtra("qqlx3", "单身宿舍及住房咨询");
						intent.putExtra("qqlx4", "职工住房咨询");
						intent.putExtra("qqlx5", "建设申购咨询");
						intent.putExtra("typeId",typeId);
					mContext.startActivity(intent);
			    }
			}else if (msg.what == 19) {
				// 查询结果
				Object userData = msg.obj;
				if(userData != null && !"".equals(userData.toString())){
					try {
						JSONArray Jsonarray = new JSONArray(userData.toString());
						if(Jsonarray != null && Jsonarray.length() > 0){
							
							boolean found = false;
							for (int i = 0; i < Jsonarray.length(); i++) {
								JSONObject JsonObj = Jsonarray.getJSONObject(i);
								
								try {
									if (JsonObj.getString("FJ") != null) {
										try {
											typeId = JsonObj.getString("ID");
										} catch (Exception e1) {
										}
										// 附件路径
										String fj = JsonObj.getString("FJ");
										url = null;

										try {
											url = URLEncoder.encode(fj,"utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										//判断是否是Pdf文件
										if(url.toUpperCase().endsWith("PDF")){
											found = true;
											String[] fileName1 = fj.toString().split("/");
											fileName = fileName1[fileName1.length - 1].replace("/", "");
											File localFile0 = new File(directory, fileName);
											// 当前列表中已有该文件的下载线程时，只显示其进度
											for (int j = 0; j < DownloadFileList.size(); j++) {
												GetFileFromServerThread compareDownloadThread = DownloadFileList
														.get(j);
												if (compareDownloadThread.getFile().equals(
														localFile0)) {
													compareDownloadThread.startProgress();
													// Returning here ends the message without processing
													// the remaining entries.
													return;
												}
											}
											// 如果本地文件已经下载，则直接打开
											if (localFile0 != null && localFile0.exists()) {
												Uri uri = Uri.parse(localFile0.getPath());
												Intent intent = new Intent(mContext,MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(uri);
												
												try {
													intent.putExtra("qqlx1", "咨询建议");
													intent.putExtra("qqlx2", "民生实事");
													intent.putExtra("qqlx3", "单身宿舍及住房咨询");
													intent.putExtra("qqlx4", "职工住房咨询");
													intent.putExtra("qqlx5", "建设申购咨询");
													intent.putExtra("typeId",typeId);
												} catch (Exception e) {
												}
												
												mContext.startActivity(intent);
												continue;
											}
										}else{
											continue;
										}
									}else{
										continue;
									}
								} catch (Exception e) {
									found = true;
									Message msg1 = Message.obtain();
									msg1.what = -1;
									msg1.obj = "未找到相关文件";
									manageHandler.sendMessage(msg1);
									continue;
								}
							
								// 开始下载
								try {
									pendingDownloads.add(new String[]{url, fileName});
									isDispose3 = false;
									// The download starts when pingHandler3 receives the server
									// path.
									new PingServerTask(pingHandler3).pingServer();
								} catch (Exception e) {
								}
							}
							if (!found) {
								Message msg1 = Message.obtain();
								msg1.what = -1;
								msg1.obj = "未找到相关文件";
								manageHandler.sendMessage(msg1);
							}
							
							
						}else{
							Message msg1 = Message.obtain();
							msg1.what = -1;
							msg1.obj = "未找到相关文件";
							manageHandler.sendMessage(msg1);
						}
						
					} catch (JSONException e) {
						Message msg1 = Message.obtain();
						msg1.what = -1;
						msg1.obj = "未找到相关文件";
						manageHandler.sendMessage(msg1);
					}
				}else{
					Message msg1 = Message.obtain();
					msg1.what = -1;
					msg1.obj = "未找到相关文件";
					manageHandler.sendMessage(msg1);
				}
			}
		}

	};
	
	/**
	 * Result handler for position 3; same steps as oldHandler, with its own qqlx5 value, error
	 * messages sent to itself and pingHandler4 for downloads.
	 */
	@SuppressLint("HandlerLeak")
	private Handler chargeHandler = new Handler() {
		@SuppressLint({ "HandlerLeak", "DefaultLocale" })
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			// 出错时提示并跳转到提交页面
			if (msg.what == -1
					|| msg.what == -2
					|| msg.what == -3
					|| msg.what == -4) {
				String errorStringMsg = (String) msg.obj;
				Toast.makeText(mContext, errorStringMsg, Toast.LENGTH_SHORT)
						.show();
				
				Intent Intent1 = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);//跳转到提交页面
				Intent1.putExtra("qqlx1", "咨询建议");
				Intent1.putExtra("qqlx2", "民生实事");
				Intent1.putExtra("qqlx3", "单身宿舍及住房咨询");
				Intent1.putExtra("qqlx4", "职工住房咨询");
				Intent1.putExtra("qqlx5", "住房公积金咨询");
				mContext.startActivity(Intent1);
				
			} else if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			}else if(msg.what==5){
				// 下载完成，打开文件
				DownloadFileList.remove(completeThread);
				String file =(String) msg.obj;
			    File aFile =new File(file);
			    if(aFile.exists()){
			    	Uri uri = Uri.parse(file);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.putExtra("qqlx1", "咨询建议");
						intent.putExtra("qqlx2", "民生实事");
						intent.putExtra("qqlx3", "单身宿舍及住房咨询");
						intent.putExtra("qqlx4", "职工住房咨询");
						intent.putExtra("qqlx5", "住房公积金咨询");
						intent.putExtra("typeId",typeId);
					mContext.startActivity(intent);
			    }
			}else if (msg.what == 19) {
				// 查询结果
				Object userData = msg.obj;
				if(userData != null && !"".equals(userData.toString())){
					try {
						JSONArray Jsonarray = new JSONArray(userData.toString());
						if(Jsonarray != null && Jsonarray.length() > 0){
							
							boolean found = false;
							for (int i = 0; i < Jsonarray.length(); i++) {
								JSONObject JsonObj = Jsonarray.getJSONObject(i);
								
								try {
									if (JsonObj.getString("FJ") != null) {
										try {
											typeId = JsonObj.getString("ID");
										} catch (Exception e1) {
										}
										// 附件路径
										String fj = JsonObj.getString("FJ");
										url = null;

										try {
											url = URLEncoder.encode(fj,"utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										//判断是否是Pdf文件
										if(url.toUpperCase().endsWith("PDF")){
											found = true;
											String[] fileName1 = fj.toString().split("/");
											fileName = fileName1[fileName1.length - 1].replace("/", "");
											File localFile0 = new File(directory, fileName);
											// 当前列表中已有该文件的下载线程时，只显示其进度
											for (int j = 0; j < DownloadFileList.size(); j++) {
												GetFileFromServerThread compareDownloadThread = DownloadFileList
														.get(j);
												if (compareDownloadThread.getFile().equals(
														localFile0)) {
													compareDownloadThread.startProgress();
													// Returning here ends the message without processing
													// the remaining entries.
													return;
												}
											}
											// 如果本地文件已经下载，则直接打开
											if (localFile0 != null && localFile0.exists()) {
												Uri uri = Uri.parse(localFile0.getPath());
												Intent intent = new Intent(mContext,MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(uri);
												
												try {
													intent.putExtra("qqlx1", "咨询建议");
													intent.putExtra("qqlx2", "民生实事");
													intent.putExtra("qqlx3", "单身宿舍及住房咨询");
													intent.putExtra("qqlx4", "职工住房咨询");
													intent.putExtra("qqlx5", "住房公积金咨询");
													intent.putExtra("typeId",typeId);
												} catch (Exception e) {
												}
												
												mContext.startActivity(intent);
												continue;
											}
										}else{
											continue;
										}
									}else{
										continue;
									}
								} catch (Exception e) {
									found = true;
									Message msg1 = Message.obtain();
									msg1.what = -1;
									msg1.obj = "未找到相关文件";
									chargeHandler.sendMessage(msg1);
									continue;
								}
							
								// 开始下载 
								try {
									pendingDownloads.add(new String[]{url, fileName});
									isDispose4 = false;
									// The download starts when pingHandler4 receives the server
									// path.
									new PingServerTask(pingHandler4).pingServer();
								} catch (Exception e) {
								}
							}
							if (!found) {
								Message msg1 = Message.obtain();
								msg1.what = -1;
								msg1.obj = "未找到相关文件";
								chargeHandler.sendMessage(msg1);
							}
							
							
						}else{
							Message msg1 = Message.obtain();
							msg1.what = -1;
							msg1.obj = "未找到相关文件";
							chargeHandler.sendMessage(msg1);
						}
						
					} catch (JSONException e) {
						Message msg1 = Message.obtain();
						msg1.what = -1;
						msg1.obj = "未找到相关文件";
						chargeHandler.sendMessage(msg1);
					}
				}else{
					Message msg1 = Message.obtain();
					msg1.what = -1;
					msg1.obj = "未找到相关文件";
					chargeHandler.sendMessage(msg1);
				}
			}
		}

	};
	
	/**
	 * Null whenever no dialog is showing; recreated for each query.
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * Creates the dialog lazily on first use after a dismissal and shows it; called by
	 * initDownload on every tap.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Dismisses and drops the dialog so the next query builds a fresh one; safe to call repeatedly
	 * because of the null check, which matters since every handler message calls it.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
