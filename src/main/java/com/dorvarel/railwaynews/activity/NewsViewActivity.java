/*
 * Shows a pull-to-refresh list of news items for the module name passed in the intent, and opens
 * each item according to its attachment type. onCreate builds one UI handler and three ping
 * handlers, then pings the server. The first ping reply stores the server path in
 * SystemConstant.agencyServerPath and calls init, which wires the list and calls getData. The
 * activity is the observer passed to DownloadThread, and finishTask parses the JSON array it gets
 * back into queryNewsMessageList. A row click sets attachUrl, attachTypeId and fileName before it
 * starts a new ping, because the PDF and video ping handlers read those fields when the reply
 * arrives.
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
 * 新闻资讯列表
 * 
 */
@SuppressLint("CutPasteId")
public class NewsViewActivity extends BaseActivity implements DownloadTask.NetObserve,
		XListView.IXListViewListener {
	/**
	 * UI-thread handler: codes -1 to -4 toast the string in msg.obj, 1 toasts a login message, and
	 * 5 treats msg.obj as the path of a finished download.
	 */
	private android.os.Handler handler ;
	
	/** 上下文 */
	private Context mContext;
	/** 跳转接收的模块名称 */
	public String moduleName;
	XListView xlistview_news_quick_view;
	private BaseAdapter baseAdapter;
	// 本地日期格式转换
	private String strtime = "";
	private ImageView tv_news_infor_image;
	private String url;
	private String typeId;
	// 要显示的数据集合
	ArrayList<QueryNewsMessage> queryNewsMessageList = new ArrayList<QueryNewsMessage>();

	private String attachUrl;
	private String fileName;
	private String attachTypeId;
	private String imagePath;
	/**
	 * Static, so the list of running downloads is shared by every instance of this screen and
	 * outlives it; a click on a PDF that is already listed resumes that thread instead of starting
	 * a second one.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread completeThread, downloadThread;
	Context context;
	
	
	/**
	 * Download folder under external storage; a File built from it and fileName is compared with
	 * each listed thread's file to find a duplicate download.
	 */
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/InformationSystem/download");
	Handler pingHandler,pingHandler1,pingHandlerPDF;
	/**
	 * Each flag lets only the first message from its ping handler act; the click or onCreate code
	 * clears the flag just before it pings.
	 */
	private boolean isDispose;
	private boolean isDispose1;
	private boolean isDisposePDF;

	private String urlString;

	private View rootView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_view);
		mContext = NewsViewActivity.this;
		// 初始化标题
		moduleName = getIntent().getStringExtra("moduleName");
		initTitle();
		handler=new android.os.Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				
				}else if (msg.what == 5) {
					// Removes whatever completeThread refers to from the shared list before the
					// file is opened, so a later click on the same PDF starts a new download.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					File file=new File(fileString);
					// The viewer opens only if the file exists at that path; otherwise message 5
					// only removes the thread from the list.
					if (file.exists()) {
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						startActivity(intent);
					}
					
				}
			}

		};
		  
			// Stores the reply as the server path and builds the list once; init is not repeated
			// even if later replies arrive.
			pingHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (isDispose != true) {
						isDispose = true;
						SystemConstant.agencyServerPath = (String) msg.obj;
						
						init();
					}
				}

			};
			
			pingHandler1= new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (isDispose1 != true) {
						isDispose1 = true;
						SystemConstant.agencyServerPath = (String) msg.obj;
						
						startReadyIntent();
					}
				}

			};
			
			pingHandlerPDF= new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (isDisposePDF != true) {
						isDisposePDF = true;
						SystemConstant.agencyServerPath = (String) msg.obj;
						
						startReadyDownloadPDF();
					}
				}
			};
			
			// Cleared before pinging so the first reply is handled.
			isDispose = false;
			final PingServerTask ping = new PingServerTask(pingHandler);
			ping.pingServer();
	}

	private void initTitle() {
		
		// 初始化标题
		TopTitle title = new TopTitle(this);
		title.setLeftImageRes(R.drawable.back);
		title.setLeftTextOrImageListener(backOnClickListener);
		title.setMiddleTitleText(moduleName);
	}
	
	/**
	 * Builds the image URL as agencyServerPath + "/file/proxy.do?url=" + url, so with url
	 * "img/a.jpg" it loads ".../file/proxy.do?url=img/a.jpg" into tv_news_infor_image. getView
	 * sets both fields for the current row just before calling this. It also rewrites the global
	 * SystemConstant.DownloadFile that the click handler reads.
	 */
	public void startReadyDownload(){
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}
	
	
	/**
	 * Plays attachUrl through the proxy path in the video activity, passing the item id as typeId.
	 */
	public void startReadyIntent(){
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile+attachUrl;
		Intent intent = new Intent();
		intent.setClass(mContext,VideoViewDemo.class);
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", attachTypeId);
		startActivity(intent);
		
	}
	
	/**
	 * Starts the PDF download through the proxy and adds the thread to the shared list; it reports
	 * to handler, where message 5 opens the file.
	 */
	public void startReadyDownloadPDF(){
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile
				+ attachUrl;
		downloadThread=new GetFileFromServerThread(mContext, urlString, fileName, attachUrl, handler, completeThread, DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}

	private void init() {
		// 初始化XListView
		xlistview_news_quick_view = initXListView(this,
				R.id.xlistview_news_quick_view);
		initBaseadapter();
		xlistview_news_quick_view.setAdapter(baseAdapter);
		xlistview_news_quick_view.setPullLoadEnable(true);
		xlistview_news_quick_view.setPullRefreshEnable(true);
		xlistview_news_quick_view.setXListViewListener(this);
		// Replaced after the adapter is created; this works only because the adapter reads the
		// field on each call rather than holding a list reference.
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

			// Rows reuse convertView through ViewHolder. The image view is looked up again into
			// the field tv_news_infor_image because startReadyDownload reads that field rather
			// than the holder.
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_news_infor, null);
					holder = new ViewHolder();

					holder.tv_news_infor_images = ((ImageView) convertView
							.findViewById(R.id.tv_news_infor_image));
					
					holder.tv_news_infor_title = ((TextView) convertView
							.findViewById(R.id.tv_news_infor_title));

					holder.tv_news_infor_top = ((TextView) convertView
							.findViewById(R.id.tv_news_infor_top));
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				tv_news_infor_image = (ImageView) convertView
						.findViewById(R.id.tv_news_infor_image);
				holder.tv_news_infor_title.setText(queryNewsMessageList.get(
						position).getTM());

				LinearLayout imageLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.imageLinearLayout);
				// 设置图片
				if (queryNewsMessageList.get(position).getZP() == null
						|| "".equals(queryNewsMessageList.get(position).getZP())) {
					imageLinearLayout.setVisibility(View.GONE);
					tv_news_infor_image.setVisibility(View.GONE);
				} else {
					imageLinearLayout.setVisibility(View.VISIBLE);
					tv_news_infor_image.setVisibility(View.VISIBLE);
					url = queryNewsMessageList.get(position).getZP();
					typeId = queryNewsMessageList.get(position).getID();
					// 通过代理地址加载新闻图片
					startReadyDownload();
				}

				// SFZD equal to 1 shows the top marker; any other value hides it.
				if (queryNewsMessageList.get(position).getSFZD() == 1) {
					holder.tv_news_infor_top.setVisibility(View.VISIBLE);
				} else {
					holder.tv_news_infor_top.setVisibility(View.GONE);
				}
				// 判断新闻是否被点击过
				if (queryNewsMessageList.get(position).isClicked() == true) {
					holder.tv_news_infor_title.setTextColor(mContext
							.getResources().getColor(R.color.greytext));
				} else {
					holder.tv_news_infor_title.setTextColor(mContext
							.getResources().getColor(R.color.link_color));
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// 设置新闻被点击过
						queryNewsMessageList.get(position).setClicked(true);

						// No attachment: the detail screen gets the photo as imagePath.
						if (queryNewsMessageList.get(position).getFJ() == null
								|| "".equals(queryNewsMessageList
										.get(position).getFJ())) {
							Intent intent = new Intent();
							intent.setClass(mContext,
									MyRaiwayNewsDetailInformationNewActivity.class);
							intent.putExtra("moduleName", moduleName);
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
							startActivity(intent);
						}else {
							attachUrl = queryNewsMessageList.get(position)
									.getFJ();
							attachTypeId = queryNewsMessageList.get(position)
									.getID();
							String urlString = SystemConstant.DownloadFile
									+ queryNewsMessageList.get(position)
											.getFJ();
							// The file name is the last path segment of the URL, e.g.
							// ".../files/report.pdf" gives "report.pdf"; split already drops every
							// slash.
							String[] name = urlString.toString().split("/");
							fileName = name[name.length - 1]
									.replace("/", "");

							try {
								String attachName = queryNewsMessageList.get(position).getFJNAME();
								// A null attachment name keeps the URL name. Any exception here
								// keeps the URL-derived name.
								fileName = attachName == null ? fileName : baseFileName(attachName, fileName);
							} catch (Exception e) {
							
							}

							// The type test is case-insensitive on the end of the URL, so "x.pdf"
							// and "x.PDF" both take the download path.
							if (urlString.toUpperCase().endsWith("PDF")) {
								File fileString = new File(directory, fileName);
								// If a thread for the same file is already listed, its progress is
								// shown and the click returns early, skipping the log request and
								// the adapter refresh below.
								for (int i = 0; i < DownloadFileList.size(); i++) {
									if (DownloadFileList.get(i).getFile()
											.equals(fileString)) {
										DownloadFileList.get(i).startProgress();
										return;
									}
								}
								isDisposePDF = false;
								final PingServerTask ping = new PingServerTask(pingHandlerPDF);
								ping.pingServer();
								
								
							}else if (urlString.toUpperCase().endsWith("JPG")
									|| urlString.toUpperCase().endsWith("PNG")
									|| urlString.toUpperCase().endsWith("JPEG")
									|| urlString.toUpperCase().endsWith("BMP")
									|| urlString.toUpperCase().endsWith("ICO")
									|| urlString.toUpperCase().endsWith("GIF")) {
								Intent intent = new Intent();
								intent.setClass(mContext,
										MyRaiwayNewsDetailInformationNewActivity.class);
								intent.putExtra("moduleName", moduleName);
								intent.putExtra("title", queryNewsMessageList.get(position)
										.getTM());
								intent.putExtra("time", queryNewsMessageList.get(position)
										.getTBSJ());
								intent.putExtra("imagePath", queryNewsMessageList.get(position)
										.getFJ());
								intent.putExtra("content", queryNewsMessageList.get(position)
										.getNR());
								intent.putExtra("typeId", queryNewsMessageList.get(position)
										.getID());
								startActivity(intent);
							}else {
								isDispose1 = false;
								
								final PingServerTask ping = new PingServerTask(pingHandler1);
								ping.pingServer();
							
							}
						}
						// Every click that is not a repeated PDF sends a log entry to serverPath,
						// not to the pinged proxy path.
						List<NameValuePair> nameValuePairList = setLogInfo(
								"新闻资讯", moduleName, queryNewsMessageList.get(position)
										.getID());

						SystemConstant.AddLogInfoList = SystemConstant.serverPath
								+ "/admin/addLogInfoList.do";

						initDownload(handler, nameValuePairList,
								SystemConstant.AddLogInfoList);
						// 刷新适配器
						baseAdapter.notifyDataSetChanged();
					}

				});
				return convertView;
			}
		};
	}

	/** ViewHolder */
	class ViewHolder {
		TextView tv_news_infor_title;
		ImageView tv_news_infor_images;
		TextView tv_news_infor_top;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void finishTask(Object userData) {
		try {
			// Null or empty data leaves the list as is. An empty array also keeps the old list,
			// but any non-empty array replaces it entirely.
			if (userData != null && !"".equals(userData.toString())) {
				JSONArray getJSONArray = new JSONArray(userData.toString());
				if (getJSONArray != null && getJSONArray.length() > 0) {
					queryNewsMessageList = new ArrayList<QueryNewsMessage>();
					for (int i = 0; i < getJSONArray.length(); i++) {
						QueryNewsMessage qnm = new Gson().fromJson(
								getJSONArray.get(i).toString(),
								QueryNewsMessage.class);
						queryNewsMessageList.add(qnm);
					}
				}
				baseAdapter.notifyDataSetChanged();
			}
			
			// Ends both the pull-down and the load-more indicators, whichever started this
			// request.
			xlistview_news_quick_view.stopRefresh();
			xlistview_news_quick_view.stopLoadMore();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 加载认列表数据 */
	private void getData() {
		// The request sends only infoType, so each call fetches the same result set.
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		// 添加模块名称参数
		nameValuePairList.add(new BasicNameValuePair("infoType", moduleName));

		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath
				+ "/mobile/queryPublicInfo.do";
		new DownloadThread(handler, nameValuePairList,
				SystemConstant.DownloadModuleDynamicInfor, this).start();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The time shown is the one saved by the previous refresh, so the first pull shows an
		// empty string and later pulls show the prior time.
		xlistview_news_quick_view.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);
		//查询最新数据
		queryNewsMessageList = new ArrayList<QueryNewsMessage>();
		baseAdapter.notifyDataSetChanged();
		getData();
		
	}

	@Override
	public void onLoadMore() {
		// Sends the same request as a refresh; the reply replaces the list rather than appending
		// to it.
		getData();
	}
	/**
	 * Builds the log request fields. The operator id and name fall back to personCard and
	 * personName when the EM_ fields are null.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,
			String content, String typeId) {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",
				content));
		nameValuePairList.add(new BasicNameValuePair("typeId",
				typeId ));
		return nameValuePairList;
	}
	/**
	 * Keeps the text after the last slash or backslash, e.g. "dir\\sub/file.doc" gives "file.doc".
	 * If that part is empty, "." or "..", as with "a/" or "..", fallback is returned.
	 */
	private static String baseFileName(String name, String fallback) {
		String base = name.substring(Math.max(name.lastIndexOf('/'),
				name.lastIndexOf('\\')) + 1);
		if (base.length() == 0 || ".".equals(base) || "..".equals(base)) {
			return fallback;
		}
		return base;
	}

	/**
	 * Passes a DownloadTaskNetObserve built on the given handler instead of this activity, so the
	 * reply does not reach finishTask or change the list.
	 */
	public void initDownload(android.os.Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		new DownloadThread(downloadhandler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler)).start();
	}

	/** 顶部 返回 点击事件 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			NewsViewActivity.this.finish();
		}
	};
}
