/*
 * Shows a pull-to-refresh list of study notices fetched from the server, and opens a notice's
 * details, a video player or a downloaded PDF. onCreate pings for a server through PingServerTask.
 * The first reply on pingHandler stores the reported path in SystemConstant.agencyServerPath and
 * runs init, which wires up the list and starts GetStudyNOticeInforThread. That worker posts its
 * result to handler: code 19 carries the notice array that replaces queryNewsMessageList, and
 * negative codes carry error text. pingHandler1 and pingHandlerPDF likewise build proxied
 * attachment URLs from the reported path, before starting video playback or a PDF download whose
 * code 5 opens MuPDFActivity.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.employee.element.StudyNotice;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.xlistview.XListView;
import com.valvador.acitivity.service.NetConnectService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import io.vov.vitamio.demo.VideoViewDemo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("CutPasteId")
public class StudyContentActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView xlistview_important_news;
	private BaseAdapter baseAdapter;
	private Context mContext;
	private Handler handler;
	private String strtime = "";
	/**
	 * The adapter reads this field on every call, so the list is replaced by assigning a new
	 * instance and then calling notifyDataSetChanged.
	 */
	ArrayList<StudyNotice> queryNewsMessageList = new ArrayList<StudyNotice>();

	private String module;
	Context context;
	Handler pingHandler;

	Handler pingHandler1;

	// pdf里面信息
	private String url;
	private String imagePath;
	private ImageView tv_news_infor_image;
	// 下载线程
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();

	private String attachUrl;
	private String fileName;
	private String attachTypeId;
	Handler pingHandlerPDF;
	/**
	 * Each flag lets its ping handler act on the first message only and ignore later replies;
	 * isDispose is set false again just before the ping in onCreate.
	 */
	private boolean isDispose,isDispose1,isDisposePDF;

	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/InformationSystem/download");

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge_party);
		mContext = this;

		Intent intent = getIntent();
		module = intent.getStringExtra("moduleName");
		// Created on the main thread, so messages posted by worker threads run on the UI thread,
		// where toasts and list updates are allowed. Codes are: negative for error text in obj, 1
		// for a login toast, 5 for a finished file path, and 19 for the notice array.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				// For these codes obj must be a String. Stopping refresh and load-more keeps the
				// list's header and footer from spinning after a failure.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();
					return;
				}
				if (msg.what == 1) {
					String messageString = "登录成功";
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (msg.what == 5) {
					// This removes whatever the static completeThread holds at that moment, which
					// need not be the thread that sent this message.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					File existFile = new File(fileString);
					// If nothing exists at the reported path, the message is dropped without any
					// feedback.
					if (existFile.exists()) {
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						startActivity(intent);
					}

					return;
				} else if (msg.what == 19) {
					// 查询信息返回

					JSONArray jo =null;
					try {
						// The worker sends a JSONArray, which is turned back into text and parsed
						// again here, so a String reply would parse the same way.
						Object obj = msg.obj;
						if(obj!=null&&!"".equals(obj.toString())){
							jo = new JSONArray(obj.toString());
							// An empty array leaves the list and the adapter unchanged. Since
							// onRefresh has already cleared the list, an empty reply shows no rows.
							if (jo != null && jo.length() > 0) {
								queryNewsMessageList = new ArrayList<StudyNotice>();
								for (int i = 0; i < jo.length(); i++) {
									// Each element is serialized again and mapped onto StudyNotice
									// by Gson, which matches fields by name.
									StudyNotice qnm = new Gson().fromJson(jo.get(i)
											.toString(), StudyNotice.class);
									queryNewsMessageList.add(qnm);
								}
								baseAdapter.notifyDataSetChanged();
							}
						}
						// Reached only when parsing succeeds. A JSONException skips these two
						// calls.
						xlistview_important_news.stopRefresh();
						xlistview_important_news.stopLoadMore();

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

			}

		};

		pingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Several servers may answer the ping, and only the first answer triggers init.
				if(!isDispose){
					isDispose = true;
					String path = (String) msg.obj;
					// Every later proxy URL in this activity is built from this path.
					SystemConstant.agencyServerPath=path;
					init();
				}
				
			}
		};
		pingHandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if(!isDispose1){
					isDispose1 = true;
					String path = (String) msg.obj;
					SystemConstant.agencyServerPath=path;
					startReadyIntent();
				}
				
			}
		};

		pingHandlerPDF = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(!isDisposePDF){
					isDisposePDF = true;
					String path = (String) msg.obj;
					SystemConstant.agencyServerPath=path;
					startReadyPDFDownload();
				}
				
			}
		};

		initTitle();
		
		isDispose = false;
		// PingServerTask reports a server path back through pingHandler.
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
	}

	private void initTitle() {
		new TopTitle(this).setMiddleTitleText("学习内容")
				.setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private android.view.View.OnClickListener backOnClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			StudyContentActivity.this.finish();

		}
	};




	public void startReadyDownload() {
		// With a server path P and url U, this gives P/file/proxy.do?url=U. U is appended
		// unchanged.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);

	}

	public void startReadyIntent() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		// The same proxy prefix is built for attachUrl, and VideoViewDemo receives the full URL as
		// "path" along with the type id.
		String urlString = SystemConstant.DownloadFile + attachUrl;
		// 跳转视频的intent
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", attachTypeId);
		startActivity(intent);

	}

	public void startReadyPDFDownload() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		// The thread gets handler so it can post code 5 with the saved file path. It is added to
		// DownloadFileList after it starts.
		String urlString = SystemConstant.DownloadFile + attachUrl;
		// 开始下载
		downloadThread = new GetFileFromServerThread(mContext, urlString,
				fileName, attachUrl, handler, completeThread, DownloadFileList);
		// 开始下载
		downloadThread.start();
		// 把该下载线程记录在该集合中
		DownloadFileList.add(downloadThread);

	}

	private void init() {

		// The list view is created here rather than in onCreate, so it stays null until the first
		// ping reply arrives.
		xlistview_important_news = initXListView(this,
				R.id.xlistview_important_news);
		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		
		// Starting from an empty list means the adapter shows no rows until the first reply
		// arrives.
		queryNewsMessageList = new ArrayList<StudyNotice>();
		getData();
	}

	class ViewHolder {
		TextView tv_news_infor_study_way;
		TextView tv_news_infor_title;
		TextView tv_news_infor_time;
		TextView tv_news_infor_end_time;
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {

		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return queryNewsMessageList.size();
			}

			@Override
			public Object getItem(int position) {
				return queryNewsMessageList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			public View getView(final int position, View convertView,
					ViewGroup parent) {

				ViewHolder holder = null;
				// Only a new row inflates its layout and looks up its TextViews. A recycled row
				// reuses the holder stored in its tag.
				if (convertView == null) {
					// 找到布局文件所转成的View

					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_study_notice_info, null);
					holder = new ViewHolder();
					holder.tv_news_infor_study_way = (TextView) convertView
							.findViewById(R.id.tv_news_infor_study_way);
					holder.tv_news_infor_title = (TextView) convertView
							.findViewById(R.id.tv_news_infor_title);
					holder.tv_news_infor_time = (TextView) convertView
							.findViewById(R.id.tv_news_infor_time);
					holder.tv_news_infor_end_time = (TextView) convertView
							.findViewById(R.id.tv_news_infor_end_time);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.tv_news_infor_study_way.setText("学习方式："
						+ queryNewsMessageList.get(position).getXXFS());
				holder.tv_news_infor_title.setText("标题："
						+ queryNewsMessageList.get(position).getBT());
				holder.tv_news_infor_time.setText("开始学习时间："
						+ queryNewsMessageList.get(position).getXXKSSJ());
				holder.tv_news_infor_end_time.setText("结束学习时间："
						+ queryNewsMessageList.get(position).getXXJSSJ());

				// The listener is bound again on every call, so a recycled row opens the notice at
				// its current position. The notice is passed as JSON under "studyNotice".
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.setClass(mContext, StudyContentDetailActivity.class);
						intent.putExtra("studyNotice", new Gson().toJson(queryNewsMessageList.get(position)));
						startActivity(intent);
					}

				});
				return convertView;
			}

		};
	}

	private void getData() {
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("infoType", module));
		
		// Each call starts a new thread with "1" as isNull. The reply replaces the whole list.
		GetStudyNOticeInforThread getDangJianInforThread = new GetStudyNOticeInforThread(
				handler, "1");
		getDangJianInforThread.start();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The header is given the time of the previous refresh before strtime is updated, so the
		// first refresh shows the empty initial value.
		xlistview_important_news.setRefreshTime(strtime);
		// 设置更新时间
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		strtime = formatter.format(curDate);
		// The old rows are cleared before the request, so the list stays empty if the request
		// fails.
		queryNewsMessageList = new ArrayList<StudyNotice>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Load-more sends the same query again. Code 19 replaces the list instead of appending to
		// it.
		getData();

	}

	class GetStudyNOticeInforThread extends Thread {

		public Handler mHandler;
		public String isNull;

		public GetStudyNOticeInforThread(Handler handler, String isNull) {
			this.mHandler = handler;
			this.isNull = isNull;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				// The query goes to serverPath, not to the agencyServerPath set by the ping.
				SystemConstant.GetStudyNOticeInfor = SystemConstant.serverPath
						+ "/mobile/getZXZXX_XXFA.do";
				String queryURLString = SystemConstant.GetStudyNOticeInfor;
				String sfzh;
				// EM_IDCARD is preferred, and personCard is used only when EM_IDCARD is null.
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				// With no usable ID the request is not sent, and the user is asked to log in again
				// through code -2.
				if (sfzh == null || "".equals(sfzh)) {
					// 应该重新登录
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					String info = "提交失败，当前登录状态失效，请重新登录";
					sendmsg.obj = info;
					mHandler.sendMessage(sendmsg);
					return;
				} else {

					// Only isNull is sent as a request parameter.
					service.setEntityParams("isNull", isNull);
					service.connect(queryURLString);
					service.parse();
					String response = service.getString();
					try {
						JSONArray jo = new JSONArray(response);
						Message sendmsg = Message.obtain();
						sendmsg.what = 19;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = response;
						mHandler.sendMessage(sendmsg);
					}
				}

			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				String info = "请检查网络是否连通";
				sendmsg.obj = info;
				mHandler.sendMessage(sendmsg);
				return;
			}

		}

	}

	/**
	 * Builds the parameters for an operation-log record. The operator ID and name come from the
	 * EM_ fields, or from personCard and personName when those are null.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content,
			String typeId) {

		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("operationNum", "1"));
		list.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		list.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		list.add(new BasicNameValuePair("operatorType", module));
		list.add(new BasicNameValuePair("operatorContent", content));
		list.add(new BasicNameValuePair("typeId", typeId));

		return list;

	}

	/**
	 * Starts a DownloadThread that reports to the given handler through a DownloadTaskNetObserve
	 * wrapping that same handler.
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> arrayList, String urlString) {
		DownloadThread downloadThread = new DownloadThread(downloadhandler,
				arrayList, urlString, new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}

}
