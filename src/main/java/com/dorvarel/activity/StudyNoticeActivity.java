/*
 * Shows a pull-to-refresh list of study notices for the logged-in person and opens a detail screen
 * when a row is tapped. On create it pings for a server through PingServerTask; the first reply
 * stores the chosen server path and calls init, which wires the list and adapter and starts a
 * background fetch. The fetch thread posts its outcome to the shared handler, which either parses
 * a JSON array into StudyNotice rows or shows a toast, and in both cases stops the list's refresh
 * and load-more indicators. Other methods build proxy URLs from the same stored server path to
 * show an image, play an attachment in a video screen or download a PDF, and downloads are tracked
 * in a static list shared by every instance.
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
import com.employee.element.NoticeMessage;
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
public class StudyNoticeActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Running PDF download threads: startReadyPDFDownload adds each new thread here, and message 5
	 * on the handler removes completeThread once a file is ready.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList= new ArrayList<GetFileFromServerThread>();
	Handler  pingHandler;
	private Context mContext;
	private String module;
	private Handler handler;
	public static GetFileFromServerThread downloadThread,completeThread;
	/**
	 * Set by pingHandler on its first reply so later ping replies cannot run init a second time;
	 * pingHandler1 and pingHandlerPDF use isDispose1 and isDisposePDF the same way.
	 */
	private boolean isDispose;
	Handler pingHandler1;
	private boolean isDispose1;
	private boolean isDisposePDF;
	Handler pingHandlerPDF;
	private String attachUrl;
	private String fileName;
	private String imagePath;
	private String attachTypeId;
	private ImageView tv_news_infor_image;
	private String url;
	/**
	 * Time of the previous refresh, shown in the list header on the next pull; it stays empty
	 * until the first refresh finishes.
	 */
	private String strtime = "";
	/**
	 * Caches the four text views of one row so recycled row views skip the findViewById lookups.
	 */
	class ViewHolder{
		TextView tv_news_infor_study_way,tv_news_infor_title,tv_news_infor_time,tv_news_infor_end_time;
	}
	Context context;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge_party);
		mContext = StudyNoticeActivity.this;
		module = getIntent().getStringExtra("moduleName");
		// 消息处理对象
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes -1 to -4 carry a message string; GetStudyNOticeInforThread only sends -2,
				// and stopping both indicators keeps the list from spinning after a failure.
				if(msg.what == -1 || msg.what == -2 ||msg.what == -3 || msg.what == -4){
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();
				}else if(msg.what == 1){
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}else if(msg.what == 5){
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					File file = new File(fileString);
					if(file.exists()){
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						startActivity(intent);
					}
				}else if(msg.what==19){
	        		Object jsonobj=msg.obj;
	        		try {
	        			if(jsonobj!=null&&!"".equals(jsonobj.toString())){
	        				JSONArray ja = new JSONArray(jsonobj.toString());
	        				// A successful reply replaces the whole list rather than appending to
	        				// it, so both refresh and load-more end with exactly the rows the
	        				// server returned.
	        				queryNewsMessageList = new ArrayList<NoticeMessage>();
		                    if(ja != null && ja.length()>0){
		            			for(int i=0;i<ja.length();i++){
		            				StudyNotice qnm = new Gson().fromJson(ja.get(i).toString(), StudyNotice.class);
		            				queryNewsMessageList.add(qnm);
		            			}
		            		}
		            		
	        			}
	        			// Runs even when the reply is empty, so the adapter always sees the
	        			// current list and the indicators always stop.
	        			baseAdapter.notifyDataSetChanged();
	        			xlistview_important_news.stopRefresh();
	        			xlistview_important_news.stopLoadMore();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		pingHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) { // 当检测完毕以后调用的Handler，更新UI界面
				super.handleMessage(msg);
				// Only the first reply is used: the server path it carries is stored globally
				// before init, because getData and the URL builders read it.
				if(!isDispose){
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					init();
				}
			}
		};
		pingHandler1 = new Handler(){
			@Override
			public void handleMessage(Message msg) { // 当检测完毕以后调用的Handler，更新UI界面
				super.handleMessage(msg);
				if(!isDispose1){
					isDispose1 = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyIntent();
				}
			}
		};
		pingHandlerPDF = new Handler(){
			@Override
			public void handleMessage(Message msg) { // 当检测完毕以后调用的Handler，更新UI界面
				super.handleMessage(msg);
				if(!isDisposePDF){
					isDisposePDF = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyPDFDownload();
				}
			}
		};
		initTitle();
		// Clears the guard before the ping, so the first reply to arrive will run init.
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();

	}
    
    
    private void initTitle() {
  		TopTitle lt = new TopTitle(this);
  		lt.setMiddleTitleText("党委中心组学习通知");
  		lt.setLeftImageRes(R.drawable.back);
  		lt.setLeftTextOrImageListener(backOnClickListener);
  	}
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
  		@Override
  		public void onClick(View v) {
  			finish();
  		}
  	};
  	
  	public void startReadyDownload(){
		// Every URL builder sets the shared proxy prefix from the stored server path and then
		// appends the raw attachment or image URL after "url=".
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}
  	
  	public void startReadyIntent(){
  		// Hands the proxied attachment URL and its type id to the video screen, which does the
  		// streaming.
  		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String dowmloadPath = SystemConstant.DownloadFile + attachUrl;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", dowmloadPath);
		intent.putExtra("typeId", attachTypeId);
		startActivity(intent);
  	}
  	
    public void startReadyPDFDownload(){
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String dowmloadPath = SystemConstant.DownloadFile + attachUrl;
		// The thread receives the shared handler and the static list, so a finished download comes
		// back through message 5 on this activity.
		downloadThread = new GetFileFromServerThread(mContext, dowmloadPath, fileName, attachUrl, handler, completeThread, DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}
    
    XListView xlistview_important_news;
	private BaseAdapter baseAdapter;
  	/**
  	 * Runs once after the first ping reply: it binds the list to the adapter, turns on pull-down
  	 * refresh and pull-up load-more with this activity as listener, then loads the first page.
  	 */
  	private void init(){
  		xlistview_important_news = initXListView(this, R.id.xlistview_important_news);
  		
  		initBaseadapter();
  		xlistview_important_news.setAdapter(baseAdapter);
  		//设置是否可以上拉加载更多
		xlistview_important_news.setPullLoadEnable(true);
		//设置是否可以下拉刷新
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		queryNewsMessageList = new ArrayList<NoticeMessage>();
		getData();
  	}
  	
  	ArrayList<NoticeMessage> queryNewsMessageList = new ArrayList<NoticeMessage>();
	/**
	 * Download folder under external storage, fixed when the activity is constructed.
	 */
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InformationSystem/download");
	
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
  		baseAdapter = new BaseAdapter() {
  			@Override
  			public View getView(final int position, View convertView, ViewGroup parent) {
  				ViewHolder holder;
  				// Inflates a new row only when the list has no recycled view, and otherwise reuses
  				// the holder stored in its tag.
  				if(convertView == null){
  					convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_study_notice_info, null);
  					holder = new ViewHolder();

  					holder.tv_news_infor_study_way = (TextView) convertView.findViewById(R.id.tv_news_infor_study_way);
  					holder.tv_news_infor_title = (TextView) convertView.findViewById(R.id.tv_news_infor_title);
  					holder.tv_news_infor_time = (TextView) convertView.findViewById(R.id.tv_news_infor_time);
  					holder.tv_news_infor_end_time = (TextView) convertView.findViewById(R.id.tv_news_infor_end_time);
  					convertView.setTag(holder);
  				}else{
  					holder = (ViewHolder) convertView.getTag();
  				}
  				// The cast works because handler code 19 fills the list only with StudyNotice
  				// objects.
  				final StudyNotice studyNotice = (StudyNotice)queryNewsMessageList.get(position);
  				// Rows already opened are drawn in grey and unopened rows in the link colour,
  				// based on each notice's clicked flag.
  				if(studyNotice.isClicked()){
					holder.tv_news_infor_study_way.setTextColor(mContext.getResources().getColor(R.color.greytext));
					holder.tv_news_infor_title.setTextColor(mContext.getResources().getColor(R.color.greytext));
					holder.tv_news_infor_time.setTextColor(mContext.getResources().getColor(R.color.greytext));
					holder.tv_news_infor_end_time.setTextColor(mContext.getResources().getColor(R.color.greytext));
				}else{
					holder.tv_news_infor_study_way.setTextColor(mContext.getResources().getColor(R.color.link_color));
					holder.tv_news_infor_title.setTextColor(mContext.getResources().getColor(R.color.link_color));
					holder.tv_news_infor_time.setTextColor(mContext.getResources().getColor(R.color.link_color));
					holder.tv_news_infor_end_time.setTextColor(mContext.getResources().getColor(R.color.link_color));
				}
  				
				holder.tv_news_infor_study_way.setText("学习方式：" + studyNotice.getXXFS());
				holder.tv_news_infor_title.setText("会议名称：" + studyNotice.getBT());
				holder.tv_news_infor_time.setText("开始学习时间：" + studyNotice.getXXKSSJ());
				holder.tv_news_infor_end_time.setText("结束学习时间：" + studyNotice.getXXJSSJ());
				
				// Marks the notice as clicked before opening the detail screen, and
				// notifyDataSetChanged then redraws that row in grey.
				convertView.setOnClickListener(new View.OnClickListener() {
	  	  			@Override
	  	  			public void onClick(View v) {
						studyNotice.setClicked(true);
	  	  				Intent intent = new Intent();
	  	  				intent.setClass(mContext, StudyNoticeDetailActivity.class);
	  					// The detail screen receives the notice as a JSON string, and request code
	  					// 0 leads back to onActivityResult.
	  					intent.putExtra("studyNotice", new Gson().toJson(queryNewsMessageList.get(position)));
	  					startActivityForResult(intent,0);
	  					baseAdapter.notifyDataSetChanged();
	  	  			}
  	  			});		  
  				return convertView;
  			}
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
  			
  		};
  		
  	}
	
  	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the detail screen reloads the list.
		if(resultCode == RESULT_OK){
			getData();
		}
	}
	
	/**
	 * Starts a fetch with isNull set to "1"; the reply arrives later on handler as code 19 or -2.
	 */
	private void getData() {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        nps.add(new BasicNameValuePair("infoType",module));
		GetStudyNOticeInforThread getQueryNewsMessageListThread = new GetStudyNOticeInforThread(handler, "1");
		getQueryNewsMessageListThread.start();
	}

  	@SuppressLint("SimpleDateFormat")
  	@Override
	public void onRefresh() {
		// Shows the previous refresh time in the header, then saves the current time, formatted as
		// month, day, two spaces and 24-hour time, for the next pull.
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date  curDate    =   new    Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);
		// Empties the list and redraws it at once, so old rows disappear while the new fetch runs.
		queryNewsMessageList = new ArrayList<NoticeMessage>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}
	@Override
	public void onLoadMore() {
		// Repeats the same full fetch; handler code 19 replaces the list instead of adding a page.
		getData();
	}
	
	/**
	 * Builds log parameters with a fixed operationNum of 1, using EM_IDCARD and EM_NAME when they
	 * are not null and personCard and personName otherwise.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content,String typeId) {
		ArrayList<NameValuePair> nps = new ArrayList<NameValuePair>();
		nps.add(new BasicNameValuePair("operationNum", "1"));
		nps.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD==null? SystemConstant.person.personCard :SystemConstant.person.EM_IDCARD));
		nps.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME==null? SystemConstant.person.personName :SystemConstant.person.EM_NAME));
		nps.add(new BasicNameValuePair("operatorType", module));
		nps.add(new BasicNameValuePair("operatorContent", content));
		nps.add(new BasicNameValuePair("typeId", typeId));
		return nps;
	}
	
	/**
	 * 启动下载线程
	 * @param handler
	 * @param nps
	 * @param downloadPath
	 */
	public void initDownload(final Handler handler,final List<NameValuePair> nps,final String downloadPath) {
		// The download thread and its DownloadTaskNetObserve share the same handler, so both
		// report to the caller's handler.
		DownloadThread downloadThread = new DownloadThread(
				handler,nps,downloadPath,new DownloadTaskNetObserve(handler));
		downloadThread.start();
	}
	
    
	/**
	 * Fetches the notice list off the main thread and reports through mHandler: code 19 with a
	 * JSONArray on success, or code -2 with a message to show.
	 */
	class GetStudyNOticeInforThread extends Thread {
        public Handler mHandler;
        public String isNull;
        
        public GetStudyNOticeInforThread(Handler handler,String isNull) {
            this.mHandler = handler;
            this.isNull=isNull;
        }
        
        @Override
        public void run() {
        	
        	try{
        		NetConnectService ncs= new NetConnectService();
        		// Uses serverPath, not agencyServerPath set by the ping handlers, to build the
        		// request URL.
        		SystemConstant.GetStudyNOticeInfor = SystemConstant.serverPath + "/mobile/getZXZXX_XXFA.do" ;
        		String URLString = SystemConstant.GetStudyNOticeInfor;
        		Message sendmsg;
        		
        		// The ID number comes from EM_IDCARD, or from personCard when EM_IDCARD is null;
        		// if the result is null or empty the fetch stops and reports an expired login
        		// instead.
        		String sfzh =SystemConstant.person.EM_IDCARD==null? SystemConstant.person.personCard :SystemConstant.person.EM_IDCARD;
        		if(sfzh== null|| "".equals(sfzh)){
        			sendmsg = Message.obtain();
                    sendmsg.what = -2;
                    sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
                    mHandler.sendMessage(sendmsg);
                	return;
        		}
                
                // The isNull value passed to the constructor is sent as a request parameter.
                ncs.setEntityParams("isNull", this.isNull);
                ncs.connect(URLString);
                ncs.parse();
                String str = ncs.getString();
			                                
                try{
    				JSONArray jo =new JSONArray(str);
	                sendmsg = Message.obtain();
	                sendmsg.what = 19;
	                sendmsg.obj = jo;
	                mHandler.sendMessage(sendmsg);
                }catch(JSONException e){
                	e.printStackTrace();
                	sendmsg = Message.obtain();
                    sendmsg.what = -2;
                    sendmsg.obj = str;
                    mHandler.sendMessage(sendmsg);
                	return;
                }
                
        	}catch (Exception e) {
        		Message sendmsg= Message.obtain();
        		sendmsg.what = -2;
        		sendmsg.obj = "请检查网络是否连通";
                mHandler.sendMessage(sendmsg);
			}
        }
    }
}
