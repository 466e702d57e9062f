/*
 * Lists news items fetched from the server and opens a detail screen when a row is tapped.
 * onCreate installs the message handlers and pings the server. The first ping reply stores the
 * proxy server in SystemConstant.agencyServerPath and calls init, which builds the pull-to-refresh
 * list and requests data. The result comes back through finishTask, which rebuilds
 * queryNewsMessageList and refreshes the adapter, while each row's image loads through the proxy
 * address. The video and PDF paths also build proxy URLs from attachUrl; the PDF path runs a
 * download thread tracked in the static DownloadFileList, which reports back through handler.
 */
package com.dorvarel.railwaynews.activity;

import AsyncTask.DownloadTask;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.employee.element.QueryNewsMessage;
import com.google.gson.Gson;
import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationNewActivity;
import com.dorvarel.xlistview.XListView;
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

/**
 * 成铁电视新闻列表
 */
public class NewsRailwayTvActivity extends BaseActivity implements
		DownloadTask.NetObserve, XListView.IXListViewListener {
	private Boolean isDispose1;
	private Context mContext;
	public String moduleName;
	public String typeId;
	Handler pingHandler;
	Handler pingHandler1;
	private String attachTypeId;
	private boolean isDisposePDF;
	private String attachUrl;
	private String fileName;
	private String urlString;
	/**
	 * 新闻文件存放路径
	 */
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/InformationSystem/download");
	/**
	 * 下载文件线程
	 */
	public static GetFileFromServerThread downloadThread;
	/**
	 * 完成下载文件线程
	 */
	public static GetFileFromServerThread completeThread;
	private boolean isDispose;
	Handler pingHandlerPDF;
	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftTextOrImageListener(backOnClickListener);
		topTitle.setMiddleTitleText(moduleName);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NewsRailwayTvActivity.this.finish();
		}
	};
	/**
	 * Static, so every instance of this activity shares it and it outlives them. It is also handed
	 * to each download thread.
	 */
	public static  ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	XListView xlistview_news_small;
	private BaseAdapter baseAdapter;
	public String url;
	private Handler handler;
	private String strtime = "";
	ArrayList<QueryNewsMessage> queryNewsMessageList = new ArrayList<QueryNewsMessage>();
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_small);
		mContext = this;

		moduleName = getIntent().getStringExtra("moduleName");

		initTitle();
		// Handles status messages from the download threads on the main thread. Codes -1 to -4
		// carry a text in msg.obj that is shown as a toast, 1 shows a fixed toast, and 5 means a
		// PDF was saved at the path in msg.obj. Other codes are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 各类失败提示
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					String hint = (String) msg.obj;
					Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5) {//下载PDF
					// Removes completeThread, the static reference passed into the download
					// thread, from the shared list before the file is opened.
					DownloadFileList.remove(completeThread);
					String filePath = (String) msg.obj;
					File file = new File(filePath);
					// The viewer starts only if the file exists; otherwise the message is dropped
					// without notice.
					if (file.exists()) {
						//跳转到新页面
						Uri uri = Uri.parse(filePath);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						startActivity(intent);
					}
				}
			}
		};
		// The isDispose gate makes only the first reply count, so init runs once even if several
		// replies arrive. msg.obj must be a String server address; it is stored globally before
		// the list is built.
		pingHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (isDispose == false){
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
				init();}
			}
		};
		// Follows the same first-reply pattern, gated by isDispose1, leading to
		// startVideoActivity.
		pingHandler1 = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (isDispose1 == false){
					isDispose1 = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startVideoActivity();
					}
			}
		};
		// Follows the same first-reply pattern, gated by isDisposePDF, leading to
		// startReadyDownloadPDF.
		pingHandlerPDF = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (isDisposePDF == false){
					isDisposePDF = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyDownloadPDF();
					}
			}
		};
		// The flag is cleared before the ping starts so that the first reply is accepted.
		isDispose = false;
		PingServerTask pingServer = new PingServerTask(pingHandler);
		pingServer.pingServer();
	}


	public void startVideoActivity(){
		// Rebuilds the proxy prefix from agencyServerPath and stores it globally. attachUrl is
		// appended after "url=" without encoding.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + attachUrl;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", attachTypeId);
		this.startActivity(intent);
	}


	public void startReadyDownloadPDF(){
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile + attachUrl;
		// The thread gets the proxy URL and the raw attachUrl, plus handler for its result and the
		// shared list it belongs to.
		downloadThread = new GetFileFromServerThread(mContext, urlString,
				fileName, attachUrl, handler, completeThread, DownloadFileList);
		downloadThread.start();
		/**
		 * 添加下载文件线程到下载文件列表
		 */
		DownloadFileList.add(downloadThread);
	}
	// 图片
	public void startReadyDownload(ImageView inforImage) {
		// Uses the url field, which getView sets just before calling, so a call from elsewhere
		// gets whichever row was bound last. The prefix follows the server of the latest ping.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, inforImage);
	}

	private void init() {
		xlistview_news_small = initXListView(this, R.id.xlistview_news_small);
		initBaseadapter();
		xlistview_news_small.setAdapter(baseAdapter);
		xlistview_news_small.setPullLoadEnable(true);
		xlistview_news_small.setPullRefreshEnable(true);
		xlistview_news_small.setXListViewListener(this);
		queryNewsMessageList = new ArrayList<QueryNewsMessage>();
		getData();
	}

	/**
	 * 适配器
	 */
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		// Reads queryNewsMessageList on each call, so replacing the field and notifying the
		// adapter is enough to change the rows.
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

			@Override
			public View getView(final int position, View convertView,
								ViewGroup parent) {

				final ViewHolder holder;
				// Rows are inflated once and reused; ViewHolder caches the views so later binds
				// skip most lookups.
				if (convertView == null) {

					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_news_video, null);
					holder = new ViewHolder();
					holder.tv_news_infor_image = (ImageView) convertView
							.findViewById(R.id.tv_news_infor_image);
					holder.tv_news_infor_title = (TextView) convertView
							.findViewById(R.id.tv_news_infor_title);
					holder.tv_news_infor_directory = (TextView) convertView
							.findViewById(R.id.tv_news_infor_directory);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.tv_news_infor_title.setText(queryNewsMessageList.get(
						position).getTM());
				// 图片
				LinearLayout imageLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.imageLinearLayout);
				// A null or empty ZP hides both the image and its container, so a reused row does
				// not keep showing a previous image.
				if (queryNewsMessageList.get(position).getZP() != null
						&& !"".equals(queryNewsMessageList.get(position).getZP())) {
					imageLinearLayout.setVisibility(View.VISIBLE);
					holder.tv_news_infor_image.setVisibility(View.VISIBLE);
					// url is set right before startReadyDownload, which reads it to build the
					// proxy address.
					url = queryNewsMessageList.get(position).getZP();
					startReadyDownload(holder.tv_news_infor_image);
				} else {
					imageLinearLayout.setVisibility(View.GONE);
					holder.tv_news_infor_image.setVisibility(View.GONE);
				}
				// Clicked items are grey and others use the link color. Both flags are set in
				// onClickContent.
				if (queryNewsMessageList.get(position).isClicked()) {
					holder.tv_news_infor_title
							.setTextColor(mContext.getResources().getColor(
									R.color.greytext));
				} else {
					holder.tv_news_infor_title
							.setTextColor(mContext.getResources().getColor(
									R.color.link_color));
				}
				if (queryNewsMessageList.get(position).isClickedDir()) {
					holder.tv_news_infor_directory
							.setTextColor(mContext.getResources().getColor(R.color.greytext));
				}else {
					holder.tv_news_infor_directory
							.setTextColor(mContext.getResources().getColor(R.color.red_text));
				}
				// A new listener is attached on every bind and captures the current position, so a
				// reused row opens its present item.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickContent(position);
					}
				});
				return convertView;
			}

			// Marks the item as clicked before opening the detail screen, then notifies the
			// adapter so the grey colors show on return. The extras copy the item's TM, TBSJ, ZP,
			// NR, ID and FJ, plus a fixed module label.
			public void onClickContent(final int position) {
				queryNewsMessageList.get(position).setClickedDir(true);
				queryNewsMessageList.get(position).setClicked(true);
				Intent intent = new Intent();
				intent.setClass(mContext,
						MyRaiwayNewsDetailInformationNewActivity.class);

				intent.putExtra("moduleName", "成铁电视");

				intent.putExtra("title", queryNewsMessageList.get(position)
						.getTM());
				intent.putExtra("time", queryNewsMessageList.get(position)
						.getTBSJ());
				intent.putExtra("imagePath", queryNewsMessageList.get(position)
						.getZP());
				intent.putExtra("content", queryNewsMessageList.get(position)
						.getNR());
				intent.putExtra("typeId", queryNewsMessageList.get(position)
						.getID());
				intent.putExtra("attachUrl",  queryNewsMessageList.get(position)
						.getFJ());
				startActivity(intent);
				baseAdapter.notifyDataSetChanged();

			}
		};
	}

	class ViewHolder {
		ImageView tv_news_infor_image;// 图片
		TextView tv_news_infor_title;// 标题
		TextView tv_news_infor_directory;// 目录
	}

	/**
	 * Parses the response as a JSON array and converts each element to a QueryNewsMessage with
	 * Gson. A non-empty array replaces the whole list, so a load-more result replaces rows instead
	 * of appending. A null response, an empty string or an empty array leaves the current list as
	 * it is. Unless parsing throws, both the refresh and load-more indicators are stopped.
	 */
	@Override
	@SuppressLint("ResourceAsColor")
	public void finishTask(Object object) {

		try {
			if (null != object && !"".equals(object.toString())) {
				JSONArray jsonArray = new JSONArray(object.toString());
				if (jsonArray != null && jsonArray.length() > 0) {

					queryNewsMessageList = new ArrayList<QueryNewsMessage>();
					for (int i = 0; i < jsonArray.length(); i++) {

						QueryNewsMessage queryNewsMessage = new Gson().fromJson(
								jsonArray.get(i).toString(), QueryNewsMessage.class);

						queryNewsMessageList.add(queryNewsMessage);

					}

					baseAdapter.notifyDataSetChanged();

				}
				// 刷新新闻列表
				baseAdapter.notifyDataSetChanged();
			}
			xlistview_news_small.stopRefresh();
			xlistview_news_small.stopLoadMore();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sends a fixed infoType filter to queryPublicInfo.do on serverPath, not on the proxy address.
	 * The reply goes to this activity's finishTask.
	 */
	private void getData() {
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("infoType", "成铁电视"));
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath
					+ "/mobile/queryPublicInfo.do";
		new DownloadThread(handler, pairList,
					SystemConstant.DownloadModuleDynamicInfor, this).start();
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onRefresh() {
		// The header shows the time of the previous refresh, which is empty on the first pull. The
		// current time is then saved for the next refresh, formatted as month, day, hours, minutes
		// and seconds.
		xlistview_news_small.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);
		// The list is cleared before the request returns and the adapter is notified, so old
		// rows are removed until finishTask runs.
		queryNewsMessageList = new ArrayList<QueryNewsMessage>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Sends the same request as a refresh, with no page or offset parameter.
		getData();
	}

	/**
	 * The operator value prefers EM_IDCARD over personCard and the name prefers EM_NAME over
	 * personName. operationNum is always "1".
	 */
	public ArrayList<NameValuePair> setLogInfo(String operatorType,
			String operatorContent, String typeId) {
		ArrayList<NameValuePair> logPairList = new ArrayList<NameValuePair>();
		logPairList.add(new BasicNameValuePair("operationNum", "1"));
		logPairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		logPairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		logPairList.add(new BasicNameValuePair("operatorType", operatorType));
		logPairList.add(new BasicNameValuePair("operatorContent",
				operatorContent));
		logPairList.add(new BasicNameValuePair("typeId", typeId));
		return logPairList;
	}

	/**
	 * Unlike getData, the reply goes to a DownloadTaskNetObserve on the given handler, not to
	 * finishTask.
	 */
	public void initDownload(Handler handler, List<NameValuePair> pairList,
							 String url) {
		new DownloadThread(handler, pairList, url, new DownloadTaskNetObserve(
				handler)).start();
	}
}
