/*
 * Shows a one-cell grid whose tap queries the server for labour-protection information, then opens
 * a PDF attachment named in the reply in the MuPDF viewer, downloading it first if needed. The tap
 * posts the query through DownloadThread under a progress dialog, and the handler treats message
 * 19 as the JSON reply. From there it opens a local copy, resumes a running download, or pings
 * servers through pingHandler1. The ping result sets the agency path and starts a
 * GetFileFromServerThread; message 5 carries a finished file path. Failures come back as message
 * -1, which opens the question submission screen instead.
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

public class MyGridWorkProtectAdapter extends BaseAdapter {

	private Context mContext;
	public String[] img_text = { "劳动保护咨询" };
	public String[] img_sub_text = { "劳动保护咨询咨询" };

	public int[] imgs = { R.drawable.work_prote };
	
	public String typeId;
	
	/**
	 * Static, so in-flight downloads are shared across adapter instances; message 19 checks this
	 * list to avoid a second download of the same file.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;
	/**
	 * fileName and url are filled in while message 19 is handled and read later by
	 * startReadyDownload, so a download must start after that parsing.
	 */
	private String fileName;
	
	private String url;
	private String urlString;
	/**
	 * Local download folder under external storage; a file already here is opened without
	 * contacting the server.
	 */
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "InformationSystem/download");
	
	public MyGridWorkProtectAdapter(Context conext) {
		this.mContext = conext;
	}
	
	/********************** 服务器探测结果处理Start *******************************/
	private boolean isDispose1 = false;
	/**
	 * The ping may report more than once; isDispose1, reset before each ping, lets only the first
	 * result set the agency path and start a download.
	 */
	private Handler pingHandler1 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (isDispose1) {
				return;
			}
			isDispose1 = true;

			// 设置请求服务器地址
			SystemConstant.agencyServerPath = (String) msg.obj;

			startReadyDownload(handler);
		}
	};
	/********************** 服务器探测结果处理End *******************************/
	/**
	 * 监听文件下载
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressLint("DefaultLocale")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 取消进度条显示
			stopProgressDialog();
			// Every reply closes the dialog first; the four error codes show their text and route
			// the user to the question submission form with the consult and labour-protection
			// types.
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) {
				String  mString = (String)msg.obj;
				Toast.makeText(mContext, mString, Toast.LENGTH_SHORT)
						.show();
				
				Intent intent = new Intent(mContext,
						MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1","咨询建议");
				intent.putExtra("qqlx2","劳动保护");
				mContext.startActivity(intent);
				
			} else if (msg.what == 1) {// 操作成功后收到返回数据
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 5) {
				// The finished download leaves the shared list; the file path in msg.obj is opened
				// only if that file is on disk.
				DownloadFileList.remove(completeThread);
				String fileString = (String) msg.obj;
				File file = new File(fileString);

				if (file.exists()) {
					Uri uri = Uri.parse(fileString);
					Intent intent = new Intent(mContext,
							MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.putExtra("qqlx1","咨询建议");
					intent.putExtra("qqlx2","劳动保护");
					intent.putExtra("typeId",typeId);
					mContext.startActivity(intent);
				}
			} else if (msg.what == 19) {// 操作成功后收到返回数据
				Object obj = msg.obj;
				if (obj != null && !"".equals(obj.toString())) {
					JSONArray ja;
					try {
						ja = new JSONArray(obj.toString());
						if (ja != null && ja.length() > 0) {
							boolean found = false;
							// Entries are scanned in order; each pass ends by moving to the next
							// entry, returning, or breaking once a download is requested.
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								try {
									if (jo.getString("FJ") == null) {
										continue;
									}
									try {
										typeId = jo.getString("ID");
									} catch (Exception e) {

									}
									String urlStringText = jo
											.getString("FJ");

									// The FJ path is URL-encoded for the proxy query and must end
									// in PDF in any case: "doc/guide.pdf" encodes to
									// "doc%2Fguide.pdf", which passes, and its last segment
									// "guide.pdf" becomes fileName.
									url = null;
									try {
										url = URLEncoder.encode(
												urlStringText, "utf-8");
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}

									if (!(url.toUpperCase())
											.endsWith("PDF")) {
										continue;
									}
									found = true;
									String[] rts = urlStringText
											.toString().split("/");
									fileName = rts[rts.length - 1]
											.replace("/", "");

									File allFile = new File(directory,
											fileName);
									// If a thread already holds the same file, its startProgress
									// is called instead of starting another download, and handling
									// stops here.
									for (int j = 0; j < DownloadFileList
											.size(); j++) {
										if (DownloadFileList.get(j)
												.getFile()
												.equals(allFile)) {
											DownloadFileList.get(j)
													.startProgress();
											return;
										}
									}

									// A copy already on disk opens straight away, and the scan
									// moves on to the next entry.
									if (allFile.exists()) {
										Uri uri = Uri.parse(allFile
												.getPath());
										Intent intent = new Intent(
												mContext,
												MuPDFActivity.class);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(uri);
										try {
											intent.putExtra("qqlx1","咨询建议");
											intent.putExtra("qqlx2","劳动保护");
											intent.putExtra("typeId",typeId);
										} catch (Exception e) {
										}
										mContext.startActivity(intent);
										continue;
									}
								} catch (Exception e) {
									// A failing entry counts as found, so the final check does not
									// send a second not-found message.
									found = true;

									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj="未找到相关文件";
									handler.sendMessage(sendmsg);
									continue;
								}

								try {
									// 设置请求服务器地址
									isDispose1 = false;

									// Reached only when the file is neither downloading nor on
									// disk; the ping's answer drives startReadyDownload through
									// pingHandler1.
									new PingServerTask(pingHandler1)
											.pingServer();
								} catch (Exception e) {
								}
								break;
							}
							// Sending -1 to this same handler reuses the error path, which opens
							// the submission form.
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj="未找到相关文件";
								handler.sendMessage(sendmsg);
							}
						}else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj="未找到相关文件";
							handler.sendMessage(sendmsg);
						}
					} catch (JSONException e) {

						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj="未找到相关文件";
						handler.sendMessage(sendmsg);
					}
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj="未找到相关文件";
					handler.sendMessage(sendmsg);
				}
			}
		}
	};
	
	/**
	 * Builds the proxy address from the agency path set by the ping plus the encoded attachment
	 * url, then starts the file thread and records it in the shared list.
	 */
	public void startReadyDownload(Handler handler) {

		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";

		urlString = SystemConstant.DownloadFile + url;
		
		downloadThread = new GetFileFromServerThread(mContext, urlString, fileName, url,
				handler, completeThread, DownloadFileList);
			downloadThread.start();
			DownloadFileList.add(downloadThread);
	}
	
	@Override
	public int getCount() {
		// The cell count follows img_text, which holds one entry; imgs and img_sub_text must keep
		// the same length, or getView indexes past their ends.
		return img_text.length;
	}
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView,
				R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder
				.get(convertView, R.id.iv_item_image);

		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		
		if(position == 0){
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request goes to the main server path, and its reply reaches this
					// adapter's handler, where message 19 processes it.
					List<NameValuePair> keyValues1 = new ArrayList<NameValuePair>();
					keyValues1.add(new BasicNameValuePair("infoType", "劳动保护"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
							+ "/mobile/queryPublicInfoXXZC.do";
					
					initDownload(
							MyGridWorkProtectAdapter.this.handler,
							keyValues1,
							SystemConstant.DownloadModuleDynamicXXZCInfor);

				}

			});
		}
		return convertView;
	}
	
	/**
	 * 发起下载请求并显示等待框
	 * 
	 * @param downloadhandler
	 * @param nameValuePairList
	 * @param urlString
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		new DownloadThread(downloadhandler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler)).start();
		startProgressDialog();
	}

	/*************************************************************************
	 * 设置等待框
	 *************************************************************************/
	private CustomProgressDialog progressDialog = null;// 等待进度条

	/**
	 * The dialog is created lazily and dropped on dismiss, so each request gets a new one.
	 */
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
