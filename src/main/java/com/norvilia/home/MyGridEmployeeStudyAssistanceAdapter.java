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
 * 助学救助咨询
 */
public class MyGridEmployeeStudyAssistanceAdapter extends BaseAdapter {
	public static GetFileFromServerThread completeThread;
	// 下载文件文件对应的线程
	public static GetFileFromServerThread downloadThread;
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	private Context mContext;

	// 定义基本数据的数组
	public String[] img_text = { "助学救助咨询" };
	public String[] img_sub_text = { "助学救助咨询" };
	// 定义基本数据的数组
	public int[] imgs = { R.drawable.study_help };

	public MyGridEmployeeStudyAssistanceAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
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
					// 助学救助咨询
					// 通过访问后台咨询信息接口获得信息
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType", "助学救助咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
							+ "/mobile/queryPublicInfoXXZC.do";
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
	public void startReadyDownload(Handler handler) {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile +url;
		downloadThread = new GetFileFromServerThread(mContext, urlString, fileName,
				url, handler, completeThread, DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}

	private String urlString;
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

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("DefaultLocale")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 关闭进度圈
			stopProgressDialog();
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
				intent.putExtra("qqlx4", "助学救助咨询");
				mContext.startActivity(intent);

			} else if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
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
					intent.putExtra("qqlx4", "助学救助咨询");
					 intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}
			}
			else if (msg.what == 19) {
				Object object = msg.obj;
				if (object != null && !"".equals(object.toString())) {
					// 先看看本地文件有没有
					try {
						JSONArray jsonArray = new JSONArray(object.toString());
						if (jsonArray != null && jsonArray.length() > 0) {
							// 循环显示信息列表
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
									if (!url.toUpperCase().endsWith("PDF")) {
										continue;
									}
									String urls[] = urlString.toString().split( "/" );
	                                fileName = urls[urls.length - 1].replace("/",  "" );
									File file = new File(directory, fileName);
									for (int j = 0; j < DownloadFileList.size(); j++) {
										if (DownloadFileList.get(j).getFile()
												.equals(file)) {
											DownloadFileList.get(j)
													.startProgress();
											return;
										}
									}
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
											intent.putExtra("qqlx4", "助学救助咨询");
											intent.putExtra("typeId", typeId);
										} catch (Exception e) {

										}
										mContext.startActivity(intent);
										continue;
									}
								} catch (Exception e) {
									// json解析错误
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									handler.sendMessage(sendmsg);
									continue;
								}
								try {
									isDispose1 = false;
									PingServerTask pingServerTask = new PingServerTask(
											pingHandler1);
									pingServerTask.pingServer();
								} catch (Exception e) {
								}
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
			progressDialog = null;
		}
	}
}
