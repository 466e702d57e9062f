/*
 * Shows a pull-to-refresh list of news items for one module and opens each item in a way that
 * depends on its attachment. Startup pings for a server first, and the first reply stores that
 * server path and then builds the list and posts the query. finishTask receives the JSON reply and
 * rebuilds the rows. A row click opens the detail screen, the video player or a PDF download, and
 * each of these except an ongoing PDF download also posts a log record. The ping, image and
 * download helpers pass their results through shared fields (attachUrl, attachTypeId, fileName,
 * url) that must be set before the helper runs.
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

@SuppressLint("CutPasteId")
public class NewsExampleVideoActivity extends BaseActivity implements DownloadTask.NetObserve, XListView.IXListViewListener{

	/**
	 * Activity context captured in onCreate for toasts, inflation and intents used inside the
	 * anonymous handlers and listeners.
	 */
	private Context mContext;
	private View rootView;
	private BaseAdapter baseAdapter;
	private String moduleName;
	XListView xlistview_news_example;
	private Handler handler;
	private String strtime="";
	/**
	 * Backing list for the adapter; it is replaced, not cleared, by init, onRefresh and
	 * finishTask, so the adapter always reads whatever object this field holds at draw time.
	 */
	ArrayList<QueryNewsMessage> queryNewsMessageList = new ArrayList<QueryNewsMessage>();
	/**
	 * Reassigned in every getView call to the current row's image view, so startReadyDownload
	 * loads into the row being drawn.
	 */
	ImageView tv_news_infor_image;	
	/**
	 * Each ping handler acts only on the first message after its flag is reset to false, so later
	 * replies from the same ping are ignored.
	 */
	private boolean isDispose;
	private boolean isDispose1;
	private boolean isDisposePDF;
	private String fileName;
	private String attachUrl;
	private String attachTypeId;
	private String urlString;
	/**
	 * Static, so downloads in progress are shared by every instance of this screen; click handling
	 * scans it to avoid starting a second download of the same file.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();// 下载线程集合
	public static GetFileFromServerThread downloadThread; // 用于下载文件的线程
	public static GetFileFromServerThread completeThread; // 下载文件完成的线程对象
	public String url;
	public String typeId;
	/**
	 * Local folder that in-progress PDF downloads are matched against, built as external storage
	 * path plus the subfolder shown.
	 */
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/InformationSystem/download");
	Handler pingHandlerPDF;
	Handler pingHandler1;
	Handler pingHandler;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_example);
		mContext=this;
		Intent intent=getIntent();
		moduleName=intent.getStringExtra("moduleName");
		initTitle();
		
		//刷新PDF
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what==-2 || msg.what==-3 || msg.what==-4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5) {//下载完成，打开PDF
					// The finished thread is dropped from the shared list so a later click on the
					// same file starts a new download instead of showing progress.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					File file = new File(fileString);
					// The viewer is started only if the downloaded path exists on disk; otherwise
					// nothing is shown.
					if(file.exists()){
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(NewsExampleVideoActivity.this, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						startActivity(intent);
					}
				}
			}
		};
		
		//测试网络
				pingHandler=new Handler(){
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						if(!isDispose){
							isDispose=true;
							// The replying server address becomes the base for all later proxy
							// URLs before the list is built.
							SystemConstant.agencyServerPath=(String)msg.obj;
							init();
						}
					}
		    	};
		    	//测试网络
    	pingHandler1=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(!isDispose1){
					isDispose1=true;
					SystemConstant.agencyServerPath=(String)msg.obj;
					startVideoActivity();
				}
			}
    	};
    	
    	//测试pdf网络
				pingHandlerPDF=new Handler(){
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						if(!isDisposePDF){
							isDisposePDF=true;
							SystemConstant.agencyServerPath=(String)msg.obj;
							startReadyDownloadPDF();
						}
					}
		    	};
		    	
		    	//先ping通外网
		isDispose=false;
		PingServerTask ping=new PingServerTask(pingHandler);
		ping.pingServer();
	}
	
	//初始化标题
	private void initTitle(){
		TopTitle topTitle = new TopTitle(this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftTextOrImageListener(backOnClickListener);
		topTitle.setMiddleTitleText(moduleName);
		// moduleName must be present in the intent because equals is called on it; for the literal
		// shown the title text is replaced.
		if(moduleName.equals("榜样")){
			topTitle.setMiddleTitleText("党建视频");
		}
	}
	
	// 返回
		private View.OnClickListener backOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		
		public void startVideoActivity() {
			// Sets the shared proxy prefix from the pinged server; attachUrl and attachTypeId must
			// already hold the clicked row's values.
			SystemConstant.DownloadFile = SystemConstant.agencyServerPath
					+ "/file/proxy.do?url=";
			String urlString = SystemConstant.DownloadFile + attachUrl;
			Intent mIntent = new Intent();
			mIntent.setClass(mContext, VideoViewDemo.class);
			mIntent.putExtra("path", urlString);
			mIntent.putExtra("typeId", attachTypeId);
			startActivity(mIntent);
		}

		public void startReadyDownload() {
			SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
			String path = SystemConstant.DownloadFile + url;
			// Reads the shared url and tv_news_infor_image fields, so the caller sets both first.
			ImageLoader.getInstance().displayImage(path, tv_news_infor_image);
		}
		
		public void startReadyDownloadPDF() {//从服务器下载pdf
			SystemConstant.DownloadFile = SystemConstant.agencyServerPath
					+ "/file/proxy.do?url=";

			urlString = SystemConstant.DownloadFile+attachUrl;
			// Completion is reported to handler as code 5 with the saved path; the thread is added
			// to the shared list right after it starts.
			downloadThread = new GetFileFromServerThread(mContext, urlString,
					fileName, attachUrl, handler, completeThread,
					DownloadFileList);
			downloadThread.start();
			DownloadFileList.add(downloadThread);
		}
		
		private void init(){
			
			// Runs after the first ping reply, so the list view exists only from then on.
			xlistview_news_example=initXListView(this, R.id.xlistview_news_example);
			initBaseadapter();
			xlistview_news_example.setAdapter(baseAdapter);
			xlistview_news_example.setPullLoadEnable(true);
			xlistview_news_example.setPullRefreshEnable(true);
			xlistview_news_example.setXListViewListener(this);
			queryNewsMessageList= new ArrayList<QueryNewsMessage>();
			getData();

		}
		@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
		private void initBaseadapter(){
			baseAdapter=new BaseAdapter() {
				
				@Override
				public View getView(final int position, View convertView, ViewGroup arg2) {
					final ViewHolder holder;
					if (convertView==null) {
						convertView=LayoutInflater.from(mContext).inflate(R.layout.xlistview_news_video_example,null);
						holder=new ViewHolder();
						holder.tv_news_infor_images=(ImageView) convertView.findViewById(R.id.tv_news_infor_image);
						holder.tv_news_infor_title=(TextView) convertView.findViewById(R.id.tv_news_infor_title);
						convertView.setTag(holder);
					}else {
						holder=(ViewHolder) convertView.getTag();
					}
					// Looked up again from the row view rather than from the holder, and stored in
					// the shared field that startReadyDownload reads.
					tv_news_infor_image=(ImageView) convertView.findViewById(R.id.tv_news_infor_image);
					holder.tv_news_infor_title.setText(queryNewsMessageList.get(position).getTM());
					LinearLayout imageLinearLayout = (LinearLayout) convertView.findViewById(R.id.imageLinearLayout);
					//判断是否有图片
					if (queryNewsMessageList.get(position).getZP()!=null && !"".equals(queryNewsMessageList.get(position).getZP())) {//图片不为空
						imageLinearLayout.setVisibility(View.VISIBLE);
						tv_news_infor_image.setVisibility(View.VISIBLE);
						String mUrl = queryNewsMessageList.get(position).getZP();;
						url = mUrl;
						startReadyDownload();
					} else {//图已不存在
						imageLinearLayout.setVisibility(View.GONE);
						tv_news_infor_image.setVisibility(View.GONE);
					}
					
					//判断点击过后，颜色变灰
					if (queryNewsMessageList.get(position).isClicked()) {//变灰
						holder.tv_news_infor_title.setTextColor(mContext.getResources().getColor(R.color.greytext));
					}else {
						holder.tv_news_infor_title.setTextColor(mContext.getResources().getColor(R.color.link_color));
					}
					
					convertView.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							//点击监听
						
							queryNewsMessageList.get(position).setClicked(true);//已经点击过
							//先判断是否是附件
							if (queryNewsMessageList.get(position).getFJ()!=null && !"".equals(queryNewsMessageList.get(position).getFJ())) {//附件地址不为空，有附件
								attachUrl = queryNewsMessageList.get(position).getFJ();
								attachTypeId = queryNewsMessageList.get(position).getID();
								// The file name is the last "/" segment of the proxy URL: for an
								// attachment "docs/2/report.pdf" it is "report.pdf", and FJNAME
								// replaces it when that value is not null.
								String urlString = SystemConstant.DownloadFile + queryNewsMessageList.get(position).getFJ();
								String name[] = urlString.toString().split("/");
								fileName = name[name.length - 1].replace("/", "");
								try {
									if (queryNewsMessageList.get(position).getFJNAME() != null)
										fileName = queryNewsMessageList.get(position).getFJNAME();
								} catch (Exception e) {
									
								}
								// The type check is on the upper-cased URL ending, so "report.pdf"
								// and "REPORT.PDF" both take the PDF branch.
								if (urlString.toUpperCase().endsWith("PDF")) {//点击网址超链接，为PDF文件
									File file = new File(directory, fileName);
									for (int i = 0; i < DownloadFileList.size(); i++) {
										// Files are matched by the full local path (directory plus
										// fileName); a match only shows progress and returns,
										// which also skips the log post and the redraw below.
										if (DownloadFileList.get(i).getFile().equals(file)) {
											// 已在下载，只显示进度
											DownloadFileList.get(i).startProgress();
											return;
										}
									}
									// 从服务器下载
									isDisposePDF=false;
									PingServerTask ping=new PingServerTask(pingHandlerPDF);
									ping.pingServer();
								} else if(urlString.toUpperCase().endsWith("JPG")
										|| urlString.toUpperCase().endsWith("PNG")
										|| urlString.toUpperCase().endsWith("JPEG")
										|| urlString.toUpperCase().endsWith("BMP")
										|| urlString.toUpperCase().endsWith("ICO")
										|| urlString.toUpperCase().endsWith("GIF")){
									//点击附件地址链接，为图片类型文件
									Intent intent=new Intent();
									intent.setClass(mContext, MyRaiwayNewsDetailInformationNewActivity.class);
									// Image attachments open the detail screen with the attachment
									// address as imagePath, and the body branch below passes the
									// row picture instead.
									intent.putExtra("moduleName", "榜样");
									intent.putExtra("title", queryNewsMessageList.get(position).getTM());
									intent.putExtra("time", queryNewsMessageList.get(position).getTBSJ());
									intent.putExtra("imagePath", queryNewsMessageList.get(position).getFJ());
									intent.putExtra("content", queryNewsMessageList.get(position).getNR());
									intent.putExtra("typeId", queryNewsMessageList.get(position).getID());
									startActivity(intent);
								} else {//点击附件地址链接，为其他类型
									// Any other attachment type is sent to the video player once a
									// fresh ping reply arrives.
									isDispose1=false;
									PingServerTask ping=new PingServerTask(pingHandler1);
									ping.pingServer();
								}
							} else {//点击正文
								Intent intent=new Intent();
								intent.setClass(mContext, MyRaiwayNewsDetailInformationNewActivity.class);
								intent.putExtra("moduleName", "榜样");
								intent.putExtra("title", queryNewsMessageList.get(position).getTM());
								intent.putExtra("time", queryNewsMessageList.get(position).getTBSJ());
								intent.putExtra("imagePath", queryNewsMessageList.get(position).getZP());
								intent.putExtra("content", queryNewsMessageList.get(position).getNR());
								intent.putExtra("typeId", queryNewsMessageList.get(position).getID());
								startActivity(intent);
							}
							// 保存log信息
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					List<NameValuePair> nameValuePairLogInfo = setLogInfo("新闻资讯", "榜样", queryNewsMessageList.get(position).getID());
					initDownload(handler, nameValuePairLogInfo, SystemConstant.AddLogInfoList);
							baseAdapter.notifyDataSetChanged();
						}
					});
					return convertView;
				}
				
				@Override
				public long getItemId(int position) {
					// Row ID is the position itself.
					return position;
				}
				
				@Override
				public Object getItem(int position) {
					return queryNewsMessageList.get(position);
				}
				
				@Override
				public int getCount() {
					return queryNewsMessageList.size();
				}
			};
		}
		
		/**
		 * Holds a row's title and image views so recycled rows skip the title lookup.
		 */
		class ViewHolder{
			ImageView tv_news_infor_images;
			TextView tv_news_infor_title;
		}
		@Override
		@SuppressLint("ResourceAsColor")
		public void finishTask(Object object) {
			try {
				//获取数据的集合
				if (object!=null && !"".equals(object.toString())) {
					JSONArray jsonArray=new JSONArray(object.toString());
					if (jsonArray!=null && jsonArray.length()>0) {
						queryNewsMessageList=new ArrayList<QueryNewsMessage>();
						for (int i = 0; i < jsonArray.length(); i++) {
							QueryNewsMessage qnm=new Gson().fromJson(jsonArray.get(i).toString(), QueryNewsMessage.class);
							queryNewsMessageList.add(qnm);
						}
						baseAdapter.notifyDataSetChanged();
					}
					baseAdapter.notifyDataSetChanged();
				}
				// The refresh and load-more indicators are stopped only when parsing raises no
				// JSONException.
				xlistview_news_example.stopRefresh();
				xlistview_news_example.stopLoadMore();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		private void getData(){
			// The only query parameter is infoType, set to moduleName, so every call asks for the
			// same list.
			List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
			nameValuePairList.add(new BasicNameValuePair("infoType", moduleName));
			// 获取新闻列表
			SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath + "/mobile/queryPublicInfo.do";

			new DownloadThread(handler, nameValuePairList, SystemConstant.DownloadModuleDynamicInfor,
				NewsExampleVideoActivity.this).start();
		}
		
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onRefresh() {
			// Shows the time of the previous refresh, then stores the current time for the next
			// one; the first refresh shows an empty string.
			xlistview_news_example.setRefreshTime(strtime);
			SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");    
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
			strtime  = formatter.format(curDate); 
			// The old list is dropped here and the adapter told at once, so no rows show until
			// finishTask fills it.
			queryNewsMessageList=new ArrayList<QueryNewsMessage>();
			baseAdapter.notifyDataSetChanged();
			getData();
		}
		
		@Override
		public void onLoadMore() {
			// Repeats the same query as a refresh; finishTask replaces the list rather than
			// appending to it.
			getData();
		}
		
		/**
		 * 记录log日志
		 * @param module  "模块"
		 * @param content  "资讯"
		 * @param typeId 新闻资讯id
		 * @return
		 */
		public ArrayList<NameValuePair> setLogInfo(String module, String content, String typeId){
			// operator and operatorName use the employee ID card and name when these are non-null,
			// otherwise the person card and person name.
			ArrayList<NameValuePair> nameValuePairLogInfo = new ArrayList<NameValuePair>();
			nameValuePairLogInfo.add(new BasicNameValuePair("operationNum", "1"));
			nameValuePairLogInfo.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
			nameValuePairLogInfo.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
			nameValuePairLogInfo.add(new BasicNameValuePair("operatorType", module));
			nameValuePairLogInfo.add(new BasicNameValuePair("operatorContent", content));
			nameValuePairLogInfo.add(new BasicNameValuePair("typeId", typeId));
			return nameValuePairLogInfo;
		}
		
		/**
		 * 提交log信息到服务器
		 * @param handler
		 * @param nameValuePairList
		 * @param path
		 */
		public void initDownload(Handler handler,
				List<NameValuePair> nameValuePairList, String path) {

			// Results go to a DownloadTaskNetObserve built on the given handler, not to this
			// activity's finishTask.
			new DownloadThread(handler, nameValuePairList, path,
					new DownloadTaskNetObserve(handler)).start();
		}
	}
