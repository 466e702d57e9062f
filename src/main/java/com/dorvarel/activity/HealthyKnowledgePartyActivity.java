/*
 * Shows a pull-to-refresh list of information items for the module named by the "moduleName"
 * extra, and opens each item's detail page, picture, video or PDF attachment. Every network step
 * first runs PingServerTask with one of three ping handlers; the first reply stores the server
 * base path in SystemConstant.agencyServerPath and then loads the list, starts the video player or
 * starts a PDF download. List data and all log-post replies come back to the single main handler:
 * code 19 carries the list JSON and code 5 a finished PDF path. The item list, the attachment
 * fields and the download thread list are shared between the adapter, the click listeners and
 * these handlers.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.employee.element.QueryNewsMessage;
import com.google.gson.Gson;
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
 * 健康知识
 * */
@SuppressLint("CutPasteId")
public class HealthyKnowledgePartyActivity extends BaseActivity implements XListView.IXListViewListener {
	
	/**
	 * Both this and context refer to the screen, but only mContext is assigned (in onCreate).
	 */
	private Context mContext;
	private String module;
	private Handler handler;
	Handler pingHandler1;
	Handler pingHandlerPDF;
	
	/**
	 * isDispose, isDispose1 and isDisposePDF each guard one ping handler: after one is set, later
	 * messages to that handler do nothing until code resets it before a new ping.
	 */
	private boolean isDispose;
	private boolean isDispose1;
	XListView xlistview_important_news;
	private String strtime = "";
	private BaseAdapter baseAdapter;
	private String url;
	/**
	 * attachUrl, attachTypeId and fileName are set by a row click and read later by the ping
	 * handlers, so they describe the most recently clicked attachment.
	 */
	private String attachUrl;
	private String attachTypeId;
	private String fileName;
	Handler pingHandler;
	
	private ImageView tv_news_infor_image;
	
	/**
	 * Replaced, not cleared, on refresh and on each non-empty server reply, so the adapter always
	 * reads this field's current list.
	 */
	ArrayList<QueryNewsMessage> queryNewsMessageList = new ArrayList<QueryNewsMessage>();
	
	private boolean isDisposePDF;
	private String imagePath;
	Context context;

	// 下载线程
	public static GetFileFromServerThread downloadThread;
	// 完成线程
	public static GetFileFromServerThread completeThread;
	// 定义下载的文件集合
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	/**
	 * Folder checked for an existing download: a click compares new File(directory, fileName) with
	 * each running thread's getFile().
	 */
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/InformationSystem/download");
	
	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge_party);
		mContext = this;
		
		module = getIntent().getStringExtra("moduleName");
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes -1 to -4 carry a ready-made error text in msg.obj and only toast it.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				}else if(msg.what==1){
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}else if(msg.what==5){
					// A finished PDF download arrives as code 5 with its local path; the static
					// completeThread is taken out of the shared list before the viewer opens, and
					// nothing opens if the file is missing.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					
					File file = new File(fileString);
					if (file != null && file.exists()) {
						Uri uri = Uri.parse(fileString); 
					    Intent intent = new Intent(mContext,MuPDFActivity.class);
					    intent.setAction(Intent.ACTION_VIEW);
					    intent.putExtra("typeId", attachTypeId);
					    intent.setData(uri);
					    startActivity(intent);
					}
				}else if (msg.what == 19) {
					Object userData = msg.obj;
					try {
						// Only a non-empty array replaces the list, so an empty reply leaves the
						// current rows in place; after a refresh that list is already empty.
						if (userData != null && !"".equals(userData.toString())) {
							JSONArray getJSONArray = new JSONArray(userData.toString());
							if(getJSONArray!=null){
								if (getJSONArray.length() > 0) {
									queryNewsMessageList = new ArrayList<QueryNewsMessage>();
									for (int i = 0; i < getJSONArray.length(); i++) {
										// Each array element is mapped to QueryNewsMessage by
										// Gson, which fills fields by their JSON names.
										QueryNewsMessage qnm = new Gson().fromJson(getJSONArray.get(i).toString(), QueryNewsMessage.class);
										queryNewsMessageList.add(qnm);
									}
									baseAdapter.notifyDataSetChanged();
								}
							}
						}
						// Both the refresh and load-more spinners are stopped for any code-19
						// reply that parses, whether or not rows were added.
						xlistview_important_news.stopRefresh();
						xlistview_important_news.stopLoadMore();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		 
		// Starts the list only once per ping: the first reply sets the server path and calls
		// init().
		pingHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					init();

				}

			};
		};

		// Ping handler for video attachments; its first reply opens the player through
		// startReadyIntent().
		pingHandler1 = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose1) {
					isDispose1 = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyIntent();
				}

			};
		};
		// Ping handler for PDF attachments; its first reply starts the download thread.
		pingHandlerPDF = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDisposePDF) {
					isDisposePDF = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyPDFDownload();
				}

			};
		};
		
		initTitle();
		isDispose = false;
		// 首先判断服务端
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
	}
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void initTitle() {
		new TopTitle(HealthyKnowledgePartyActivity.this).setMiddleTitleText(module).setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener);
	}
	
	/**
	 * Builds the proxy URL for url and loads it into the ImageView held in tv_news_infor_image,
	 * which points at the most recently bound row.
	 */
	public void startReadyDownload() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}
	
	public void startReadyIntent() {
		// Attachment URLs go through the proxy: with base S and attachUrl A the player gets S +
		// "/file/proxy.do?url=" + A.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + attachUrl;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", attachTypeId);
		startActivity(intent);
	}
	
	public void startReadyPDFDownload() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + attachUrl;
		// The thread is given the main handler, the current value of the static completeThread and
		// the shared list; it is added to the list after start().
		downloadThread = new GetFileFromServerThread(mContext,urlString,fileName, attachUrl,handler, completeThread,
				DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}
	
	private void init() {
		
		// Called only from the first ping reply, so the list view and adapter exist only after the
		// server has answered.
		xlistview_important_news = initXListView(this,R.id.xlistview_important_news);
		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		queryNewsMessageList = new ArrayList<QueryNewsMessage>();
		getData();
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

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_news_infor, null);
					holder = new ViewHolder();
					holder.tv_news_infor_images = (ImageView) convertView.findViewById(R.id.tv_news_infor_image);
					holder.tv_news_infor_title = (TextView) convertView.findViewById(R.id.tv_news_infor_title);
					holder.tv_news_infor_top = (TextView) convertView.findViewById(R.id.tv_news_infor_top);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				tv_news_infor_image = (ImageView) convertView.findViewById(R.id.tv_news_infor_image);
				// Rows are numbered from 1: position 0 shows "1、" followed by the title.
				holder.tv_news_infor_title.setText((position + 1) +"、" + queryNewsMessageList.get(position).getTM());
				
				LinearLayout imageLinearLayout = (LinearLayout) convertView.findViewById(R.id.imageLinearLayout);
				
				// The image area of the row layout is always hidden here, so rows show text only.
				imageLinearLayout.setVisibility(android.view.View.GONE);
				
				tv_news_infor_image.setVisibility(android.view.View.GONE);
				// The top label shows only when SFZD equals 1.
				if(queryNewsMessageList.get(position).getSFZD()==1){
					holder.tv_news_infor_top.setVisibility(android.view.View.VISIBLE);
				}else {
					holder.tv_news_infor_top.setVisibility(android.view.View.GONE);
				}
				// Items already clicked on this screen are drawn grey and others in link colour;
				// the flag lives only in memory and is lost when a refresh replaces the list.
				if(queryNewsMessageList.get(position).isClicked()){
					holder.tv_news_infor_title.setTextColor(mContext.getResources().getColor(R.color.greytext));
				}else{
					holder.tv_news_infor_title.setTextColor(mContext.getResources().getColor(R.color.link_color));
				}
				
				// A new listener is bound on every getView call so it captures this row's
				// position.
				convertView.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							queryNewsMessageList.get(position).setClicked(true);
							// Items without an attachment (FJ null or empty) open the detail page
							// with the item's own picture field ZP.
							if(queryNewsMessageList.get(position).getFJ()==null||"".equals(queryNewsMessageList.get(position).getFJ())){
								Intent intent = new Intent();
								intent.setClass(mContext,MyRaiwayNewsDetailInformationNewActivity.class);
								intent.putExtra("moduleName", module);
								intent.putExtra("title", queryNewsMessageList.get(position).getTM());
								intent.putExtra("time", queryNewsMessageList.get(position).getTBSJ());
								intent.putExtra("imagePath", queryNewsMessageList.get(position).getZP());
								intent.putExtra("content", queryNewsMessageList.get(position).getNR());
								intent.putExtra("typeId", queryNewsMessageList.get(position).getID());
								startActivity(intent);
							}else {
								attachUrl = queryNewsMessageList.get(position).getFJ();
								attachTypeId = queryNewsMessageList.get(position).getID();
								// The attachment type is chosen by the end of the upper-cased URL:
								// PDF, then six image endings, and anything else is treated as
								// video.
								if(attachUrl.toUpperCase().endsWith("PDF")){
									String[] name = attachUrl.split("/");
									// The file name is the last path segment, so "doc/a.pdf" gives
									// "a.pdf"; a non-null FJNAME replaces it.
									fileName = name[name.length - 1].replace("/","");
									try {
										String fjName = queryNewsMessageList.get(position).getFJNAME() ;
										if (fjName != null) {
											fileName = fjName;
										}
									} catch (Exception e) {
									}

									File fileString = new File(directory,fileName);
									// If a thread for the same local file is already in the list,
									// its progress is shown and the method returns, so no log
									// entry is posted and the list is not redrawn for that click.
									for (int i = 0; i < DownloadFileList.size(); i++) {
										if (DownloadFileList.get(i).getFile().equals(fileString)) {
											DownloadFileList.get(i).startProgress();
											return;
										}
									}
									
									// The flag is reset so this ping's first reply starts the
									// download.
									isDisposePDF = false;
									PingServerTask ping = new PingServerTask(pingHandlerPDF);
									ping.pingServer();
								}else if(attachUrl.toUpperCase().endsWith("JPG")||attachUrl.toUpperCase().endsWith("PNG")||attachUrl.toUpperCase().endsWith("JPEG")
										||attachUrl.toUpperCase().endsWith("BMP")||attachUrl.toUpperCase().endsWith("ICO")||attachUrl.toUpperCase().endsWith("GIF")){
									//跳转到大图
									Intent intent = new Intent();
									intent.setClass(mContext,MyRaiwayNewsDetailInformationNewActivity.class);
									intent.putExtra("moduleName", module);
									intent.putExtra("title", queryNewsMessageList.get(position).getTM());
									intent.putExtra("time", queryNewsMessageList.get(position).getTBSJ());
									// For image attachments the attachment URL is passed as
									// imagePath instead of ZP.
									intent.putExtra("imagePath", queryNewsMessageList.get(position).getFJ());
									intent.putExtra("content", queryNewsMessageList.get(position).getNR());
									intent.putExtra("typeId", queryNewsMessageList.get(position).getID());
									startActivity(intent);
								}else{
									//跳转到播放视频页面
									isDispose1 = false;
									PingServerTask ping = new PingServerTask(pingHandler1);
									ping.pingServer();
								}
							}
							
							// Maps the module name to a log category; other module names leave it
							// empty.
							String operatorType = "";
							if(module.equals("健康知识")){
								operatorType = "个人中心";
							}else if (module.equals("社保政策宣传")||module.equals("开行计划") || module.equals("服务站点")
									|| module.equals("开行动态")|| module.equals("服务指南")) {
								operatorType = "民生实事";
							}else if (module.equals("要闻")||module.equals("微新闻")) {
								operatorType = "新闻资讯";
							}
							List<NameValuePair> nameValuePairList = setLogInfo(
									operatorType, module, queryNewsMessageList.get(position).getID());
							// The log is posted to serverPath, not the ping-chosen
							// agencyServerPath, and its reply goes to the main handler.
							SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
							initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
							// Redraws the list so the clicked row turns grey.
							baseAdapter.notifyDataSetChanged();
						}
					});
				return convertView;
			}
		};
	}

	private void getData() {
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		
		nameValuePairList.add(new BasicNameValuePair("infoType",module));
		// The whole list for the module is requested by infoType alone; code 19 of the main
		// handler receives the reply.
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath + "/mobile/queryPublicInfo.do";
		new DownloadThread(handler, nameValuePairList,SystemConstant.DownloadModuleDynamicInfor, new DownloadTaskNetObserve(handler))
				.start();
		
	}
	
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onRefresh() {
		// The label shows the time of the previous refresh, or empty on the first; the current
		// time is then stored for the next one.
		xlistview_important_news.setRefreshTime(strtime);
		// 以当前时间刷新
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		// 获取系统时间
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);
		// Rows disappear at once and return when the new reply is handled.
		queryNewsMessageList = new ArrayList<QueryNewsMessage>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Sends the same query as a refresh; a non-empty reply replaces the list instead of
		// appending to it.
		getData();
	}

	/**
	 * The first parameter becomes operatorType and the second operatorContent, so callers pass the
	 * log category first and the module name second.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content,String typeId) {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		// The ID card and name fields EM_IDCARD and EM_NAME are used when set, with personCard and
		// personName as fallbacks when they are null.
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));

		return nameValuePairList;
	}

	/**
	 * Posts the given pairs to urlString on a background DownloadThread; replies go to
	 * downloadhandler.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString) {
		new DownloadThread(downloadhandler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler)).start();
	}
	
	class ViewHolder {
		TextView tv_news_infor_title,tv_news_infor_top;
		ImageView tv_news_infor_images;
	}
}
