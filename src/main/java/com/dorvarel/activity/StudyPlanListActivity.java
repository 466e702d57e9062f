/*
 * Shows a paged, pull-to-refresh list of study-plan records for the unitId passed in the intent,
 * and opens a record's detail screen on tap. Startup pings the server first, and the first ping
 * reply stores the proxy server path and calls init, which builds the list and adapter and asks
 * for the first page. Each request runs on GetStudyNOticeInforThread, which posts the rows or
 * error text back to the main-thread handler. That handler turns JSON rows into StudyContentList
 * objects in queryNewsMessageList, which the adapter reads. The start and limit fields carry the
 * paging position shared by refresh, load-more and the request thread.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.employee.element.StudyContentList;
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

@SuppressLint("CutPasteId") public class StudyPlanListActivity  extends BaseActivity implements XListView.IXListViewListener {
	private ImageView tv_news_infor_image;//图片浏览
	private String imagePath;
	private String module;
	public String unitId;
	private String strtime="";
	private String fileName;//文件名
	private String attachTypeId;
	/**
	 * Rows shown by the adapter. The field is replaced by a fresh list on init, on refresh and for
	 * each first page, and the adapter reads the field on every call rather than keeping a
	 * reference.
	 */
	ArrayList<StudyContentList> queryNewsMessageList =new  ArrayList<StudyContentList>();
	private BaseAdapter baseAdapter;
	private Handler handler;
	private Context mContext;
	Context context;
	private String attachUrl;
	private String url;
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InformationSystem/download");
	/**
	 * Offset of the next page, 1 for the first page. onLoadMore adds limit, so with the default of
	 * 20 the pages start at 1, 21 and 41.
	 */
	private int start=1;
	private int limit=20;
	/**
	 * These are static, so the running file downloads and the current and complete threads are
	 * shared by every instance of this screen and outlive it.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList=new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread downloadThread,  completeThread;
	private boolean isDisposePDF;
	Handler pingHandlerPDF,pingHandler,pingHandler1;
	/**
	 * Each flag lets its ping handler act only on the first reply it receives; later replies to
	 * that handler are ignored.
	 */
	private boolean isDispose,isDispose1;
    @SuppressLint("HandlerLeak") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge_party);
		mContext=this;
		module=this.getIntent().getStringExtra("moduleName");
		unitId=this.getIntent().getStringExtra("unitId");
		// Main-thread handler for results: negative codes carry text to toast, 5 carries a
		// downloaded file path, and 19 carries the JSON array of list rows.
		handler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){
					String messageString=(String)msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				}else if(msg.what==1){
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}else if(msg.what==5){
					// The finished download is dropped from the shared list before the viewer
					// opens; if the file is missing, no viewer is started.
					DownloadFileList.remove(completeThread);
					String fileString=(String)msg.obj;
					if(new File(fileString).exists()){
						Uri uri = Uri.parse(fileString);
						Intent intent=new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						startActivity(intent);
					}
				}else if(msg.what==19){
					Object userData=msg.obj;
					try {
						// obj arrives from the request thread as a JSONArray, and its string form
						// is parsed again here; null or empty text goes straight to stopping the
						// list indicators.
						if (userData != null && !"".equals(userData.toString())) {
							JSONArray getJSONArray=null;
							getJSONArray= new JSONArray(userData.toString());
							if(getJSONArray!=null&&getJSONArray.length()>0){
								StudyContentList qnm=null;
								// The list is replaced only for the first page; a load-more page of
								// 20 rows is appended to the earlier rows.
								// notifyDataSetChanged only runs when the array is non-empty.
								if(start==1){
									queryNewsMessageList= new ArrayList<StudyContentList>();
								}
								 for (int index = 0; index < getJSONArray.length(); index++) {
									// Each element's JSON text is mapped onto the StudyContentList
									// fields, with a new Gson made for each row.
									Gson gson = new Gson();
									qnm=gson.fromJson(getJSONArray.get(index).toString(), StudyContentList.class);
									queryNewsMessageList.add(qnm);
								}
							    baseAdapter.notifyDataSetChanged();
							}
						}
						// Both pull indicators are stopped after any code-19 message, including an
						// empty page; a JSONException skips these two calls.
						xlistview_important_news.stopRefresh();
						xlistview_important_news.stopLoadMore();
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			}
		};
		 // onCreate starts the ping with this handler, and its first reply sets agencyServerPath
		 // and calls init, so the list is built only after a reply.
		 pingHandler = new Handler() {
	        	@Override
	        	public void handleMessage(Message msg) {
	        		super.handleMessage(msg);
	        		if(isDispose==false){
	        			isDispose=true;
	        			SystemConstant.agencyServerPath=(String)msg.obj;
	        			init();
	        		}
	        		}

	        	};
	        	 //视频播放
		pingHandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(isDispose1==false){
					isDispose1=true;
					SystemConstant.agencyServerPath=(String)msg.obj;
					startReadyIntent();
				}
			}
		};
		pingHandlerPDF = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(isDisposePDF==false){
					isDisposePDF=true;
					SystemConstant.agencyServerPath=(String)msg.obj;
					startReadyPDFDownload();
				}
			}
		};
		
		initTitle();
		// The flag is cleared just before the ping starts so that the first reply is handled.
		isDispose = false;
       PingServerTask ping=new PingServerTask(pingHandler);
       ping.pingServer();
	}
	//顶部菜单
	private void initTitle() {
		new TopTitle(this).setMiddleTitleText("学习计划").setLeftImageRes(R.drawable.back).setLeftTextOrImageListener(backOnClickListener);
	}
	//图片加载
	public void startReadyDownload(){
		// Each start method rebuilds the proxy prefix from agencyServerPath, so the latest ping
		// reply decides the host; the target URL is appended as it is after url=.
		SystemConstant.DownloadFile=SystemConstant.agencyServerPath+"/file/proxy.do?url=";
		imagePath=SystemConstant.DownloadFile+url;
		//加载图片
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}
	
	//视频播放
	public void startReadyIntent(){
		SystemConstant.DownloadFile=SystemConstant.agencyServerPath+"/file/proxy.do?url=";
		String urlString=SystemConstant.DownloadFile+attachUrl;
		//跳转视频预览页面
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", attachTypeId);
		startActivity(intent);
	}
	//PDF文件下载到本地
	public void startReadyPDFDownload(){
		SystemConstant.DownloadFile=SystemConstant.agencyServerPath+"/file/proxy.do?url=";
		String urlString=SystemConstant.DownloadFile+attachUrl;
		// The thread is given the main handler, whose code 5 branch opens a PDF path and removes
		// completeThread from the shared list; the new thread is added to DownloadFileList after
		// it starts.
		downloadThread = new GetFileFromServerThread(mContext,urlString,fileName,attachUrl,handler,completeThread,DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onRefresh() {
		// The label is set from strtime before strtime is updated, so it shows when the previous
		// refresh happened, or an empty string on the first pull.
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate =new Date(System.currentTimeMillis());//获取当前时间 
        // Resetting start to 1 makes the next code-19 message replace the list instead of
        // appending to it.
        start=1;
        strtime = formatter.format(curDate); 
		// The adapter reads whichever list the field holds, so it is told at once that the list
		// is now empty.
		queryNewsMessageList=new ArrayList<StudyContentList>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}
	@Override
	public void onLoadMore() {
		// Example: from start 1 with limit 20, one load-more asks for start 21, and the next asks
		// for 41.
		start=start+limit;
		getData();
	}
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
		    finish();
        }
    };
    
	XListView xlistview_important_news;
	private void init() {
		// init runs from the first ping reply, so the list view, adapter and listener are set up
		// only then, and onRefresh and onLoadMore cannot fire before it.
		xlistview_important_news=initXListView(this, R.id.xlistview_important_news);
		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
        xlistview_important_news.setPullLoadEnable(true);
        xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		queryNewsMessageList=new ArrayList<StudyContentList>();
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
				// Rows are recycled. Views are looked up, and the attachment label underlined,
				// once per inflated view; after that only the texts are rebound.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_study_content_item, null);
					holder = new ViewHolder();   
					holder.tv_news_infor_unit=(TextView)convertView.findViewById(R.id.tv_news_infor_unit);
					holder.tv_news_infor_year=(TextView)convertView.findViewById(R.id.tv_news_infor_year);
					holder.tv_news_infor_type=(TextView)convertView.findViewById(R.id.tv_news_infor_type);
					holder.tv_news_infor_remark=(TextView)convertView.findViewById(R.id.tv_news_infor_remark); 
					holder.tv_shyj=(TextView)convertView.findViewById(R.id.tv_shyj);
					holder.tv_kssj=(TextView)convertView.findViewById(R.id.tv_kssj);
					holder.tv_jssj=(TextView)convertView.findViewById(R.id.tv_jssj);
					holder.tv_tbsj=(TextView)convertView.findViewById(R.id.tv_tbsj);
					holder.tv_tbr=(TextView)convertView.findViewById(R.id.tv_tbr);
					holder.tv_shr=(TextView)convertView.findViewById(R.id.tv_shr);
					holder.tv_fj = (TextView) convertView.findViewById(R.id.tv_fj);
					holder.tv_fj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Each label is followed by its field value; for the fields checked for null, an
				// empty string follows the label instead.
				holder.tv_news_infor_unit.setText("单位："+queryNewsMessageList.get(position).getFBDW());
				holder.tv_news_infor_year.setText("年度："+queryNewsMessageList.get(position).getND());
				holder.tv_news_infor_type.setText("计划类型："+(queryNewsMessageList.get(position).getJHLX()==null?"":queryNewsMessageList.get(position).getJHLX()));
				holder.tv_news_infor_remark.setText("备注："+(queryNewsMessageList.get(position).getBZ()==null?"":queryNewsMessageList.get(position).getBZ()));
				holder.tv_shyj.setText("审核意见："+(queryNewsMessageList.get(position).getSHYJ()==null?"":queryNewsMessageList.get(position).getSHYJ()));
				holder.tv_kssj.setText("开始时间："+(queryNewsMessageList.get(position).getKSSJ()==null?"":queryNewsMessageList.get(position).getKSSJ()));
				holder.tv_jssj.setText("结束时间："+(queryNewsMessageList.get(position).getJSSJ()==null?"":queryNewsMessageList.get(position).getJSSJ()));
				holder.tv_tbsj.setText("填报时间："+(queryNewsMessageList.get(position).getTBSJ()==null?"":queryNewsMessageList.get(position).getTBSJ()));
				holder.tv_tbr.setText("填报人："+(queryNewsMessageList.get(position).getTBR()==null?"":queryNewsMessageList.get(position).getTBR()));
				holder.tv_shr.setText("审核人："+(queryNewsMessageList.get(position).getSHR()==null?"":queryNewsMessageList.get(position).getSHR()));
				// A new listener is set on each bind, so a recycled view opens the row now at its
				// position; the row's ID goes as fk and the whole row goes as JSON.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
					    intent.setClass(StudyPlanListActivity.this, AttachmentDetailActivity.class);
					   	intent.putExtra("fk", queryNewsMessageList.get(position).getID());
					    intent.putExtra("studyContentList", new Gson().toJson(queryNewsMessageList.get(position)));
					    startActivity(intent);
					}
				});
				return convertView;
			}
		};
	}

	class ViewHolder {
		TextView tv_news_infor_unit,tv_news_infor_year,tv_news_infor_type,tv_news_infor_remark,tv_shyj,
		tv_kssj,tv_jssj,tv_tbsj,tv_tbr,tv_shr,tv_fj;
	}
    /**
     * Builds request parameters for an operation log entry; operator and operatorName fall back to
     * personCard and personName when the EM_ fields are null.
     */
    public ArrayList<NameValuePair>setLogInfo(String module,String content,String typeId){       
		ArrayList<NameValuePair> entity=new ArrayList<NameValuePair>();
		entity.add(new BasicNameValuePair("operationNum","1"));
		entity.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		entity.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		entity.add(new BasicNameValuePair("operatorType",module));
		entity.add(new BasicNameValuePair("operatorContent",content));
		entity.add(new BasicNameValuePair("typeId",typeId));
       return entity;
}
    
    /**
     * Starts a download thread with the given handler, parameters and URL, and gives the same
     * handler to its network observer.
     */
    public void initDownload(Handler downloadhandler,List<NameValuePair> list,String urlString){
    	new DownloadThread(downloadhandler, list, urlString, new DownloadTaskNetObserve(downloadhandler)).start();//下载任务启动
    }
	/**
	 * Only start and limit are handed to the thread; it reads unitId from the activity field when
	 * it runs.
	 */
	private void getData() {
		List<NameValuePair> entity=new ArrayList<NameValuePair>();
		entity.add(new BasicNameValuePair("unitId",unitId));
		 //在子线程中发送请求
        new GetStudyNOticeInforThread(handler,start,limit).start();
	}
	 /**
	  * Runs one page request off the main thread and reports through mHandler: code 19 with a
	  * JSONArray on success, code -2 with text otherwise.
	  */
	 class GetStudyNOticeInforThread extends Thread{
		 
	    	public  String isNull;
	    	public Handler mHandler;
	    	public int start,limit;
	    	/**
	    	 * start and limit are copied here, so a later onLoadMore or onRefresh does not change
	    	 * a request already running.
	    	 */
	    	public GetStudyNOticeInforThread(Handler handler,int start,int limit) {
	    		this.mHandler = handler;
	    		this.start = start;
	    		this.limit = limit;
			}

			@Override
			public void run() {
	            //新建一个NetConnectService对象
	            try {
	            	NetConnectService netConnectService = new NetConnectService();
	                // The request goes to serverPath, not to the agencyServerPath set by the ping.
	                SystemConstant.QueryLearningPlanInfo=SystemConstant.serverPath+"/mobile/queryLearningPlanInfo.do";
	                String queryURLString = SystemConstant.QueryLearningPlanInfo;
	               	String sfzh=SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD;
	               	// Without an id-card value no request is sent, and the user is told the login
	               	// has expired.
	               	if(sfzh!=null&&!"".equals(sfzh)){
	               		//设置访问参数
		                 netConnectService.setEntityParams("start", start+"");
		                 netConnectService.setEntityParams("limit", limit+"");
		                 netConnectService.setEntityParams("unitId", unitId);
		                
		                //连接
		                netConnectService.connect(queryURLString);
		                //解析
		                netConnectService.parse();
		                //发送查询结果
	            		String str = netConnectService.getString();
						JSONArray jo;
						try {
							// The body is parsed here only to check that it is a JSON array; if it
							// is not, the raw body is sent as the -2 text, so the server's message
							// is toasted.
							jo = new JSONArray(str);
							Message sendmsg = Message.obtain();
							sendmsg.what =19;
							sendmsg.obj =jo;
							mHandler.sendMessage(sendmsg);
						} catch (JSONException e) {
							 e.printStackTrace();
							Message sendmsg = Message.obtain();
							sendmsg.what =-2;
							sendmsg.obj =str;
							mHandler.sendMessage(sendmsg);
						}
	                }else{
	                	Message sendmsg = Message.obtain();
						sendmsg.what =-2;
						sendmsg.obj ="提交失败，当前登录状态失效，请重新登录";
						mHandler.sendMessage(sendmsg);
	                }
	            } catch (Exception e) {
	            	Message sendmsg = Message.obtain();
					sendmsg.what =-2;
					sendmsg.obj ="请检查网络是否连通";
					mHandler.sendMessage(sendmsg);
	            }
		      
			}
	    }
	
}
