/*
 * Shows a one-item grid whose tap asks the server for disaster assistance consultation records,
 * then either opens an attached PDF or falls back to the question submission screen. The click
 * starts a DownloadThread, and its replies reach the shared handler, which closes the progress
 * dialog and branches on msg.what. For message 19, each record's attachment is checked against
 * downloads already running in the static DownloadFileList and against the local download
 * directory before a server ping is sent. The ping reply sets SystemConstant.agencyServerPath, and
 * startReadyDownload starts a GetFileFromServerThread whose finished file arrives as message 5 and
 * opens in MuPDFActivity.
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
 * 灾害救助咨询
 */
public class MyGridEmployeeDisasterAssistanceAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance shares it; it is passed to each new download thread and is
	 * the entry removed from DownloadFileList when message 5 arrives.
	 */
	public static GetFileFromServerThread completeThread;
	// 下载文件文件对应的线程
	public static GetFileFromServerThread downloadThread;
	/**
	 * Static list of started download threads shared by all instances; message 19 searches it by
	 * target file, so a file already being fetched has its progress shown again instead of
	 * starting a second download.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	private Context mContext;

	// 定义基本数据的数组
	public String[] img_text = { "灾害救助咨询" };
	/**
	 * Parallel by position to img_text and imgs; getCount uses img_text's length, so these arrays
	 * must be at least as long.
	 */
	public String[] img_sub_text = { "灾害救助咨询" };
	// 定义基本数据的数组
	public int[] imgs = { R.drawable.safety_goal };

	public MyGridEmployeeDisasterAssistanceAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled row is reused, and attachToRoot is false
		// so the AdapterView adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);

		// 设置控件的相关内容
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 灾害救助咨询
					// 通过访问后台咨询信息接口获得信息
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					// The item title doubles as the infoType filter sent to the server, so
					// changing img_text[0] changes the query.
					nameValuePairList.add(new BasicNameValuePair("infoType", img_text[0]));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
							+ "/mobile/queryPublicInfoXXZC.do";
					// The reply comes back to the shared handler below, where message 19 carries
					// the JSON record list.
					initDownload(handler, nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		}

		return convertView;
	}

	/**
	 * 初始化下载操作
	 * 
	 * @param downloadhandler
	 * @param nameValuePairList
	 * @param urlString
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString) {
		// The thread starts before the dialog shows; the handler closes the dialog on whatever
		// message arrives, so any reply ends the spinner.
		new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler))
				.start();
		// 显示进度圈
		startProgressDialog();
	}

	/**
	 * 开始下载
	 * 
	 * @param handler
	 */

	private String url;
	private String fileName;
	public String typeId;
	/**
	 * Needs url, already URL-encoded, and fileName to be set first, as the ping handlers do.
	 * Example: url upload%2Fdocs%2Fguide.pdf becomes agencyServerPath +
	 * /file/proxy.do?url=upload%2Fdocs%2Fguide.pdf, with file name guide.pdf.
	 */
	public void startReadyDownload(Handler handler) {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile +url;
		downloadThread = new GetFileFromServerThread(mContext, urlString, fileName,
				url, handler, completeThread, DownloadFileList);
		downloadThread.start();
		// Added after start, so the duplicate check in message 19 finds it on later taps.
		DownloadFileList.add(downloadThread);
	}

	private String urlString;
	/**
	 * Acts only on its first message, guarded by isDispose1: the reply's obj becomes the agency
	 * server path, and a download starts with whatever url and fileName hold at that moment.
	 */
	private Handler pingHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDispose1) {
				isDispose1 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(handler);
			}
		};
	};
	private boolean isDispose1 = false;

	/**
	 * Receives every result for this adapter; the dialog is closed before branching, so each reply
	 * ends the spinner, including the -1 messages this handler posts to itself.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("DefaultLocale")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 关闭进度圈
			stopProgressDialog();
			// Codes -1 to -4 count as failures: the text in obj is shown and the user is sent to
			// the question submission screen with the category extras.
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) {
				String messageString = (String) msg.obj;
				// 显示提醒信息
				Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
						.show();
				// 提交咨询
				Intent intent = new Intent(mContext,
						MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "帮扶救助咨询");
				intent.putExtra("qqlx4", img_text[0]);
				mContext.startActivity(intent);

			} else if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				// Code 5 marks a finished download; obj is the local path, and the file opens only
				// if it exists on disk.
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
					intent.putExtra("qqlx3", "帮扶救助咨询");
					intent.putExtra("qqlx4", img_text[0]);
					 intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}
			}
			else if (msg.what == 19) {
				Object object = msg.obj;
				if (object != null && !"".equals(object.toString())) {
					// 先看看本地文件有没有
					try {
						// In each record, FJ holds the attachment path and ID holds the type id;
						// records without a PDF attachment are skipped, and found stays false only
						// if no record qualifies.
						JSONArray jsonArray = new JSONArray(object.toString());
						if (jsonArray != null && jsonArray.length() > 0) {
							// 循环显示信息列表
							boolean found = false;
							for (int i = 0; i < jsonArray.length(); i++) {
								// 取得已封装好的JSONObject对象
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								try {
									if (jsonObj.getString("FJ") == null) {
										continue;
									}
									try {
										typeId = jsonObj.getString("ID");
									} catch (Exception e) {
									}
									String urlString = jsonObj.getString("FJ");
									url = null;
									try {
										url = URLEncoder.encode(urlString, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// The test ignores case, so guide.PDF and guide.pdf both pass;
									// any other ending skips the record.
									if (!url.toUpperCase().endsWith("PDF")) {
										continue;
									}
									found = true;
									String urls[] = urlString.toString().split( "/" );
	                                // The last path segment names the local file, so
	                                // upload/docs/guide.pdf becomes guide.pdf inside directory.
	                                fileName = urls[urls.length - 1].replace("/",  "" );
									File file = new File(directory, fileName);
									// A running thread for the same file means it is already
									// downloading: its progress is shown again, and the return
									// leaves the whole handler, skipping later records and the
									// not-found message.
									for (int j = 0; j < DownloadFileList.size(); j++) {
										if (DownloadFileList.get(j).getFile()
												.equals(file)) {
											DownloadFileList.get(j)
													.startProgress();
											return;
										}
									}
									// A file already in the download directory opens at once, and
									// no ping is made for this record.
									if (file.exists()) {
										Uri uri = Uri.parse(file.getPath());
										Intent intent = new Intent(mContext,
												MuPDFActivity.class);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(uri);
										try {
											intent.putExtra("qqlx1", "咨询建议");
											intent.putExtra("qqlx2", "民生实事");
											intent.putExtra("qqlx3", "帮扶救助咨询");
											intent.putExtra("qqlx4", img_text[0]);
											intent.putExtra("typeId", typeId);
										} catch (Exception e) {

										}
										mContext.startActivity(intent);
										continue;
									}
								} catch (Exception e) {
									// Any failure while reading this record, such as a missing FJ
									// key, marks found so the closing not-found message is not
									// repeated, and posts its own -1 message instead.
									found = true;
									// json解析错误
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									handler.sendMessage(sendmsg);
									continue;
								}
								try {
									// Each qualifying record that is neither local nor in progress
									// sends its own ping, so several PDFs can start several
									// downloads.
									isDispose1 = false;
									// Each ping gets its own handler that keeps this record's
									// url and file name, so its reply downloads this record.
									final String pingUrl = url;
									final String pingFileName = fileName;
									PingServerTask pingServerTask = new PingServerTask(
											new Handler() {
												private boolean isDisposed = false;
												public void handleMessage(Message msg) {
													super.handleMessage(msg);
													// Only this ping's first reply is used; url and
													// fileName are fields that later records overwrite,
													// so they are restored from the captured copies
													// before the download starts.
													if (!isDisposed) {
														isDisposed = true;
														SystemConstant.agencyServerPath = (String) msg.obj;
														url = pingUrl;
														fileName = pingFileName;
														startReadyDownload(handler);
													}
												}
											});
									pingServerTask.pingServer();
								} catch (Exception e) {
								}
							}
							// If no record holds a PDF, a -1 is posted, which comes back through
							// this handler to the submission screen.
							if (!found) {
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
					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						handler.sendMessage(sendmsg);
					}
				} else {
					// Null or empty obj, an empty array and unparsable JSON all end in the same -1
					// message.
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					handler.sendMessage(sendmsg);
				}
			}
		}
	};

	// 定义下载目录
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "InformationSystem/download");
	// 定义进度对话框
	private CustomProgressDialog progressDialog = null;

	/**
	 * 显示进度圈
	 */
	private void startProgressDialog() {
		// Built lazily; stopProgressDialog sets the field to null, so the next call builds a fresh
		// dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 关闭进度圈
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes a second stop do nothing, as happens when the handler
			// handles its own -1 messages.
			progressDialog = null;
		}
	}
}
