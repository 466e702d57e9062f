/*
 * Lists public information items for the module named by the moduleName extra and opens the one
 * the user taps. onCreate first pings for a reachable server. The first reply sets
 * SystemConstant.agencyServerPath, and only then is the XListView built and the list fetched from
 * SystemConstant.serverPath. Tapping a row opens a detail screen for an item with no attachment.
 * Otherwise it pings again and then either downloads a PDF attachment or streams any other
 * attachment in a video player, both through the server's proxy URL. One shared handler receives
 * fetch results, download completion and message text, and each tap also posts a log record.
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
import com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationActivity;
import com.dorvarel.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import io.vov.vitamio.demo.VideoViewDemo;

import java.io.File;
import java.io.IOException;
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
 *首页
 */
public class HealthyKnowledgeActivity extends BaseActivity implements XListView.IXListViewListener{
	Context context;
	/**
	 * Time of the previous refresh, shown in the header on the next pull-to-refresh; empty until
	 * the first refresh.
	 */
	private String strtime="";
	/**
	 * typeId and url hold the ID and attachment path of the last tapped attachment row; the ping
	 * callbacks read them later, so they are set before each ping starts.
	 */
	private String typeId;
	private String url;
	private ImageView tv_news_infor_image;
	XListView xlistview_important_news;
	/**
	 * Local name for the PDF download, taken from FJNAME when present, otherwise from the last URL
	 * segment.
	 */
	private String fileName;
	private  String module;
	/**
	 * Each flag guards its ping handler: it is cleared just before a ping starts and set on the
	 * first reply, so later replies to the same ping are ignored.
	 */
	private boolean isDispose;
    Handler pingHandler;
    private boolean isDispose1;
    Handler pingHandler1;
    private boolean isDisposePDF;
    Handler pingHandlerPDF;
	/**
	 * Backing list for baseAdapter; each fetch replaces it with a new list, and the adapter reads
	 * this field on every call, so the new list is picked up.
	 */
	ArrayList<QueryNewsMessage> queryNewsMessageList= new ArrayList<QueryNewsMessage>();
	private BaseAdapter baseAdapter;
	private String imagePath;
	private Handler handler;
	//线程对象，用于添加到数组中进行管理
	public static GetFileFromServerThread completeThread;
	/**
	 * Static, so the running downloads in DownloadFileList are shared by all instances of this
	 * screen; each tap checks that list before starting another download of the same file.
	 */
	public static GetFileFromServerThread downloadThread;
	//保存下载线程对象的数组，用于对象判断和管理
	public static ArrayList<GetFileFromServerThread> DownloadFileList=new ArrayList<GetFileFromServerThread>();
	//保存下载文件夹的路径
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"InformationSystem/download");
	private Context mContext;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge);
		mContext=this;
		module = getIntent().getStringExtra("moduleName");
		// Shared result handler: codes -1 to -4 carry text to show, 1 shows a fixed toast, 5
		// carries the path of a finished PDF and 19 carries a JSON array of list items.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what== -1 || msg.what== -2|| msg.what== -3 || msg.what== -4){
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				}else if(msg.what == 1){
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}else if (msg.what == 5) {
					// The finished download leaves the running list before the viewer opens; if
					// the file does not exist, nothing opens.
					DownloadFileList.remove(completeThread);
					String fileString=(String) msg.obj;
					File filePath=new File(fileString);
					if(filePath.exists()){
						Uri uri = Uri.parse(fileString);
						// The PDF opens in MuPDFActivity with the item's typeId, and this screen
						// finishes.
						Intent intent = new Intent(mContext,MuPDFActivity.class);
					    intent.setAction(Intent.ACTION_VIEW);
					    intent.putExtra("typeId", typeId);
						intent.setData(uri);
			            startActivity(intent);
		                finish();
					}
				}else if(msg.what == 19) {
					Object userData =  msg.obj;
					JSONArray getJSONArray;
					try {
						// A null or empty payload leaves the current list as it is but still stops
						// the refresh and load-more spinners.
						if(userData!=null && !"".equals(userData.toString())){
							getJSONArray = new JSONArray(userData.toString());
							if(getJSONArray!=null && getJSONArray.length()>0){
								// Each array element is parsed into a QueryNewsMessage with Gson,
								// so an array of three objects yields a new list of three rows.
								queryNewsMessageList= new ArrayList<QueryNewsMessage>();
								for(int i=0;i<getJSONArray.length();i++){
									Gson gson = new Gson();
									QueryNewsMessage qnm = gson.fromJson(getJSONArray.get(i).toString(), QueryNewsMessage.class);
									queryNewsMessageList.add(qnm);
								}
								baseAdapter.notifyDataSetChanged();  
							}
						}
				        xlistview_important_news.stopRefresh();  
				        xlistview_important_news.stopLoadMore(); 
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		};

        //获取可用的服务器地址
        pingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only the first reply after isDispose was cleared is used; it stores the server
                // path and builds the list, so init runs once per ping.
                if (!isDispose){
                    isDispose = true;
                    SystemConstant.agencyServerPath = (String) msg.obj;
                    init();
                }
            }
        };
        //获取可用的服务器地址后播放视频
        pingHandler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Same one-shot guard; the server path is stored before startReadyIntent builds
                // the video URL from it.
                if (!isDispose1){
                    isDispose1 = true;
                    SystemConstant.agencyServerPath = (String) msg.obj;
                    startReadyIntent();
                }
            }
        };
        //获取可用的服务器地址后下载PDF
        pingHandlerPDF = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Same one-shot guard, feeding startReadyPDFDownload.
                if (!isDisposePDF){
                    isDisposePDF = true;
                    SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyPDFDownload();
                }
            }
        };

		initTitle();
        //获取可用的服务器地址
        isDispose = false;
        // The list is not built until this ping answers, because init runs only from pingHandler.
        PingServerTask ping = new PingServerTask(pingHandler);
        ping.pingServer();
	}
	private void initTitle(){
		TopTitle title = new TopTitle(this);
		title.setMiddleTitleText(module)
			.setMiddleTitleBgRes(R.color.blueMain)
			.setLeftImageRes(R.drawable.back)
			.setLeftText(getResources().getString(R.string.back))
			.setLeftTextOrImageListener(backOnClickListener);
	}

    private View.OnClickListener backOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
	};
    //显示图片
	public void startReadyDownload(){
		// Every proxy URL is the server path, then /file/proxy.do?url=, then the raw attachment
		// path: server S and url docs/a.jpg give S/file/proxy.do?url=docs/a.jpg.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath +"/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + url;
		// 可以将一个远程的图片url，显示到一个ImageView中
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}
    //播放视频
	public void startReadyIntent(){
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath +"/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + url;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		// VideoViewDemo receives the full proxy URL as path, together with the item's typeId.
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", typeId);
		startActivity(intent);
	}
    //下载文件
	public void startReadyPDFDownload(){
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath +"/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + url;
		// The thread gets the shared handler and DownloadFileList, and it is added to that list,
		// so a later tap on the same file shows its progress instead of starting again.
		downloadThread =new GetFileFromServerThread(mContext, urlString,fileName,url,handler,completeThread,DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}
	private void init(){
		xlistview_important_news=initXListView(this,R.id.xlistview_important_news);
		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter); 
		xlistview_important_news.setPullLoadEnable(true); 
		xlistview_important_news.setPullRefreshEnable(true); 
		xlistview_important_news.setXListViewListener(this);; 
		queryNewsMessageList =  new ArrayList<QueryNewsMessage>();
		getData();
	}
	
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter(){
		baseAdapter=new BaseAdapter() {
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
				// Each row is inflated anew, and the image area is hidden, so rows show only the
				// numbered title.
				View view = LayoutInflater.from(mContext).inflate(R.layout.xlistview_news_infor, null);
				tv_news_infor_image = (ImageView) view.findViewById(R.id.tv_news_infor_image);
				TextView tv_news_infor_title=(TextView) view.findViewById(R.id.tv_news_infor_title);
				// Titles are numbered from 1: position 0 with title T shows 1、T.
				tv_news_infor_title.setText(position+1+"、"+queryNewsMessageList.get(position).getTM());
				LinearLayout imageLinearLayout=(LinearLayout) view.findViewById(R.id.imageLinearLayout);
				imageLinearLayout.setVisibility(View.GONE);
				tv_news_infor_image.setVisibility(View.GONE);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An item whose FJ is null or empty opens the detail screen with its text
						// fields; any other FJ is treated as an attachment path.
						if ( queryNewsMessageList.get(position).getFJ()==null
	                             || "".equals( queryNewsMessageList.get(position).getFJ())){
							Intent intent = new Intent();
							intent.setClass(mContext, MyRaiwayNewsDetailInformationActivity.class);
						    intent.putExtra("moduleName", module);
					        intent.putExtra("title", queryNewsMessageList.get(position).getTM());
						    intent.putExtra("time", queryNewsMessageList.get(position).getTBSJ());
						    intent.putExtra("imagePath", queryNewsMessageList.get(position).getZP());
						    intent.putExtra("content", queryNewsMessageList.get(position).getNR());
						    intent.putExtra("typeId", queryNewsMessageList.get(position).getID());
						    startActivity(intent);
						} else {
							//判断文件类型，并展示文件
							url = queryNewsMessageList.get(position).getFJ();
							typeId = queryNewsMessageList.get(position).getID();
							// The suffix test ignores case, so a.pdf and A.PDF both take the PDF
							// path; any other attachment goes to the video player.
							if(url.toUpperCase().endsWith("PDF")){
                                // The default name is the last URL segment: docs/2/a.pdf gives
                                // a.pdf. A non-null FJNAME then overrides it.
                                String[] name = url.split("/");
                                fileName = name[name.length-1].replace("/", "");
                                try {
                                	String fjName = queryNewsMessageList.get(position).getFJNAME();
                                	if(fjName != null){
                                		fileName = fjName;
                                	}
								} catch (Exception e) {
								}
                                File fileString=new File(directory,fileName);
                                // If the chosen name resolves outside the download directory, for
                                // example through .. segments, the name from the URL segment is
                                // used instead.
                                if(!isInsideDirectory(fileString)){
                                	fileName = name[name.length-1].replace("/", "");
                                	fileString=new File(directory,fileName);
                                }
                                // When a thread for the same file already exists, its progress is
                                // shown and the method returns, so no ping and no log record
                                // follow.
                                for(int i=0;i<DownloadFileList.size();i++){//判断该文件的下载线程是否已存在，存在则显示其进度，不存在则开始下载
                                    if(DownloadFileList.get(i).getFile().equals(fileString)){
                                        DownloadFileList.get(i).startProgress();
                                        return;
                                    }
                                }
								// Clearing the flag before pinging lets pingHandlerPDF act on the
								// first reply to this ping.
								isDisposePDF = false;
					            PingServerTask ping = new PingServerTask(pingHandlerPDF);
					            ping.pingServer();
							} else {
								isDispose1 = false;
					            PingServerTask ping = new PingServerTask(pingHandler1);
					            ping.pingServer();
							}
						}
					    //模块名称，用于添加到日志中去
	                	String operatorType = "";
	                    if(module.equals("健康知识")){
	                    	operatorType = "个人中心";
	            		} else if(module.equals("社保政策宣传") || module.equals("开行计划") || module.equals("服务站点") || module.equals("开行动态") || module.equals("服务指南")){
	            			operatorType = "民生实事";
	            		} else if(module.equals("要闻") || module.equals("微新闻")){
	            			operatorType = "新闻资讯";
	            		}
						//添加日志
	                    List<NameValuePair> params=setLogInfo(operatorType,module,queryNewsMessageList.get(position).getID());
						// The log goes to SystemConstant.serverPath, not to the pinged agency
						// path, and its reply arrives on the shared handler.
						SystemConstant.AddLogInfoList = (SystemConstant.serverPath+"/admin/addLogInfoList.do");
						initDownload(handler, params, SystemConstant.AddLogInfoList);
					}
				});
				return view;
			}
		};

	}
	
	
	
	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
	 * separator keeps a sibling such as download2 from matching, and an IOException counts as
	 * outside.
	 */
	private boolean isInsideDirectory(File file){
		try {
			String base = directory.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	//添加日志
	 public ArrayList<NameValuePair> setLogInfo( String module,String content,String typeId){
		 	// Builds the form fields of one log record; the ID card and name fall back to
		 	// personCard and personName when the EM_ fields are null.
		 	ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
		 	params.add(new BasicNameValuePair("operationNum","1"));//操作数量，1就行
		 	params.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));//员工身份证号码
		 	params.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));//员工姓名
		 	params.add(new BasicNameValuePair("operatorType",module));//模块名称
		 	params.add(new BasicNameValuePair("operatorContent",content));//内容
		 	params.add(new BasicNameValuePair("typeId",typeId));//信息的ID
		 	return params;
	}
	
	
	private void getData(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("infoType",module));
		// Posts infoType=module; the reply is handled by handler, whose code 19 branch rebuilds
		// the list.
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath+"/mobile/queryPublicInfo.do";
		DownloadThread ddt =new DownloadThread(handler, params, SystemConstant.DownloadModuleDynamicInfor,new DownloadTaskNetObserve(handler));
		ddt.start();
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		//刷新第一页的时候刷新时间
		xlistview_important_news.setRefreshTime(strtime);
	    SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
	    Date curDate    =   new    Date(System.currentTimeMillis());
	    strtime = formatter.format(curDate);
	    // The list empties on screen before the new fetch starts.
	    queryNewsMessageList =  new ArrayList<QueryNewsMessage>();
	    baseAdapter.notifyDataSetChanged();
	    getData();
	}

	@Override
	public void onLoadMore() {
		// Sends the same request as onRefresh but keeps the current rows until a reply arrives.
		getData();
	}

	
	//通用下载
	public void initDownload(Handler downloadhandler,List<NameValuePair> params,String url){
		// Starts one request thread; its reply goes to downloadhandler.
		DownloadThread downloadthread =new DownloadThread(downloadhandler, params, url,new DownloadTaskNetObserve(downloadhandler));
		downloadthread.start();
	}
}
