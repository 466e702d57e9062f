/*
 * Shows a paged, pull-to-refresh list of cooperation teams and opens a detail screen for the one
 * tapped. onCreate first pings the server through PingServerTask; the first reply on pingHandler
 * stores the agency server path and runs init, which wires the adapter and asks for page 1.
 * getData starts a PartyDownloadThread that reports back through finishTask, which parses the
 * reply into entityList and stops the list's refresh and load-more spinners. A tap marks its row
 * as read, opens MyCooperationTeamDetailActivity and posts a log record to the server. The page
 * counter gStart and the download list are static, so every instance of this activity shares them.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;
import AsyncTask.PartyDownloadTask;
import AsyncTask.PartyDownloadThread;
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
import com.google.gson.Gson;
import com.dorvarel.element.PartyCooperationTeamEntity;
import com.dorvarel.layout.TopTitle;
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
import org.json.JSONObject;

/**
 * 应用服务：我的三支队伍
 */
public class MyCooperationTeamsActivity extends BaseActivity implements PartyDownloadTask.NetObserve, XListView.IXListViewListener{
	XListView xlistview_news_quick_view;
	/**
	 * Last PDF download thread started by startReadyDownloadPDF.
	 */
	public static GetFileFromServerThread downloadThread;
	/**
	 * Passed to each new download thread, and removed from DownloadFileList when a what == 5
	 * message arrives.
	 */
	public static GetFileFromServerThread completeThread;
	/**
	 * Built in initBaseadapter and read by finishTask, so finishTask must not run before init.
	 */
	private BaseAdapter baseAdapter;
	Context context;
	private View rootView;
	private String url;
	private String imagePath;
	/**
	 * Reassigned to the image view of whichever row getView bound last, so startReadyDownload
	 * draws into that row.
	 */
	private ImageView tv_news_infor_image;
	/**
	 * Text shown as "last refreshed" on the next pull-to-refresh; it stays empty until the first
	 * refresh.
	 */
	private String strtime = "";
	private Handler handler;
	Handler pingHandler;
	Handler pingHandler1;
	Handler pingHandlerPDF;
	private String fileName;
	private String attachTypeId;
	private String attachUrl;
	private Context mContext;
	private String urlString;
	private String typeId;
	/**
	 * Rows behind the adapter, by position; getView, the click handler and finishTask all index
	 * into this list.
	 */
	ArrayList<PartyCooperationTeamEntity> entityList = new ArrayList<PartyCooperationTeamEntity>();
	/**
	 * Folder under external storage named InformationSystem/download.
	 */
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InformationSystem/download");
	/**
	 * Page number of the last request, starting at 1; onLoadMore raises it and finishTask lowers
	 * it again after an empty reply.
	 */
	private static int gStart = 1;
	/**
	 * Page size that init passes to getData.
	 */
	private static int gLimit = 20;
	public String moduleName;
	public int type;
	/**
	 * Each flag makes its ping handler act only on the first reply it gets; later replies are
	 * ignored.
	 */
	private boolean isDispose, isDispose1,isDisposePDF;
	
	/**
	 * Download threads still running, shared by all instances; startReadyDownloadPDF adds to it
	 * and the what == 5 branch removes from it.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_news_view);
		mContext = this;
		moduleName = getIntent().getStringExtra("moduleName");
		// Falls back to 1 when the intent has no "type" extra; the value is sent as the TYPE
		// parameter in getData.
		type = getIntent().getIntExtra("type", 1);
		initTitle();
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes -1 to -4 carry a message string in obj, which is shown as a short toast.
				if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4){
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				}else if(msg.what == 1){
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}else if(msg.what == 5){
					// ArrayList.remove leaves the list unchanged if completeThread is not in it.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					/**
					 * 打开PDF
					 */
					File fileTemp = new File(fileString);
					// The viewer only opens when the downloaded path exists on disk; otherwise the
					// message is dropped without feedback.
					if(fileTemp.exists()){
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
		    			intent.putExtra("typeId", attachTypeId);
		    			intent.setData(uri);
		    			startActivity(intent);
	    			}}
			}
		};
		
		pingHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(!isDispose){
				isDispose = true;
				// The ping reply's obj is the server base path that every proxy URL below is built
				// from, so it must be set before init requests data.
				SystemConstant.agencyServerPath = (String) msg.obj;
				init();}
			}
		};
		
		pingHandler1 = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(!isDispose1){
				isDispose1 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				// Same guard, but the first reply opens the attachment in the video player.
				startReadyIntent();}
			}
		};
		
		pingHandlerPDF = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isDisposePDF){
			isDisposePDF	= true;
			SystemConstant.agencyServerPath = (String) msg.obj;
			// Same guard, but the first reply starts the PDF download.
			startReadyDownloadPDF();
			}
			}
		};
		
		initTitle();
		// Cleared just before the ping so the first reply of this run is allowed through to init.
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
	}
    
	/**
	 * 初始化Title
	 */
	private void initTitle(){
		TopTitle topTitle = new TopTitle(this);
		topTitle.setLeftImageRes(R.drawable.back).setLeftTextOrImageListener(backOnClickListener);
		topTitle.setMiddleTitleText("我的队伍（三支队伍）");
	}

	/**
	 * 加载图片
	 */
	public void startReadyDownload() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath+"/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}
	
	/**
	 * Streams attachUrl through the same server proxy in VideoViewDemo, passing attachTypeId
	 * along.
	 */
	public void startReadyIntent() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath+"/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + attachUrl;
    	Intent intent = new Intent();
    	intent.setClass(mContext, VideoViewDemo.class);
    	intent.putExtra("path", urlString);
    	intent.putExtra("typeId", attachTypeId);
		startActivity(intent);
	}
	
	/**
	 * 下载PDF
	 */
	public void startReadyDownloadPDF(){
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath+"/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile + attachUrl;
		// Turns backslashes in the attachment path into forward slashes, e.g. "a\b.pdf" becomes
		// "a/b.pdf", so the proxy URL is well formed.
		urlString = urlString.replace("\\", "/");
		// The worker gets handler, so when it posts what == 5 with the local file path, the
		// handler opens that file in MuPDFActivity.
		downloadThread = new GetFileFromServerThread(mContext, urlString, fileName, attachUrl, handler,completeThread,DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}
	
	private void init(){
		// The adapter must be created before it is attached here, and entityList is reset before
		// the first page is requested.
		this.xlistview_news_quick_view = this.initXListView(this,R.id.xlistview_news_quick_view);
		initBaseadapter();
		this.xlistview_news_quick_view.setAdapter(baseAdapter);
		this.xlistview_news_quick_view.setPullLoadEnable(true);
		this.xlistview_news_quick_view.setPullRefreshEnable(true);
		this.xlistview_news_quick_view.setXListViewListener(this);
		entityList = new ArrayList<PartyCooperationTeamEntity>();
		// Resets the shared page counter, which may hold a higher value left by another instance,
		// before loading page 1.
		gStart = 1;
		getData(1, gLimit);
	}
	
	/**
	 * baseadapter
	 */
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter(){
		baseAdapter = new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder myViewHolder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_news_infor, null);
					myViewHolder = new ViewHolder();

					myViewHolder.tv_news_infor_images = (ImageView) convertView
							.findViewById(R.id.tv_news_infor_image);
					myViewHolder.tv_news_infor_title = (TextView) convertView
							.findViewById(R.id.tv_news_infor_title);
					
					myViewHolder.tv_news_infor_top = (TextView) convertView
							.findViewById(R.id.tv_news_infor_top);
					convertView.setTag(myViewHolder);
				} else {
					myViewHolder = (ViewHolder) convertView.getTag();
				}
				
				tv_news_infor_image = (ImageView) convertView.findViewById(R.id.tv_news_infor_image);
				
				// Rows are numbered from 1, e.g. position 0 with team "A" shows "1、A".
				myViewHolder.tv_news_infor_title.setText((position + 1) + "、" + entityList.get(position).getTeamNameStr());
				
				LinearLayout imageLinearLayout = (LinearLayout) convertView.findViewById(R.id.imageLinearLayout);
				
				/**
				 * 都设为不可视状态
				 */
				tv_news_infor_image.setVisibility(View.GONE);
					imageLinearLayout.setVisibility(View.GONE);
				PartyCooperationTeamEntity entityTemp = entityList.get(position);
				// Rows already opened are drawn grey; all others use the link color.
				if(entityTemp.isClicked()){
					myViewHolder.tv_news_infor_title.setTextColor(mContext.getResources().getColor(R.color.greytext));
				}else{
					myViewHolder.tv_news_infor_title.setTextColor(mContext.getResources().getColor(R.color.link_color));
				}
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads the row again by position when tapped, so it uses the list as it
						// is at click time.
						PartyCooperationTeamEntity entityTemp = entityList.get(position);
						entityTemp.setClicked(true);
						Intent intent = new Intent();
						intent.setClass(mContext, MyCooperationTeamDetailActivity.class);
						// The whole entity is sent to the detail screen as a Gson JSON string
						// under "teamName".
						intent.putExtra("teamName",new Gson().toJson(entityList.get(position)));
						MyCooperationTeamsActivity.this.startActivity(intent);
						// The team name goes into the log's typeId field and moduleName into
						// operatorContent.
						List<NameValuePair> nameValuePairList = setLogInfo("党内活动", moduleName, entityList.get(position).getTeamNameStr()+"");
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						// The log post reports to the same handler, so its result codes can show
						// toasts.
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					// Redraws the list so the tapped row turns grey.
					baseAdapter.notifyDataSetChanged();
					}
				});
				
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return entityList.get(position);
			}
			
			@Override
			public int getCount() {
				return entityList.size();
			}
		};
	}
	
	/**
	 * Holds the views of one row; it is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		ImageView tv_news_infor_images;
		TextView tv_news_infor_title;
		TextView tv_news_infor_top;
	}
	
	/**
	 * 左侧返回
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void finishTask(Object userData) {
		try {
			// The reply's "msg" field must hold a JSON array of PartyCooperationTeamEntity
			// objects, one per row.
			if(userData != null && !"".equals(userData.toString())){
			    JSONObject jObject = new JSONObject(userData.toString());
			    Object msg = jObject.get("msg");
			    JSONArray jsonArray = new JSONArray(msg.toString());
				// A non-empty first page replaces the whole list; later pages are appended so
				// load-more accumulates rows; an empty page keeps the current rows.
				if(jsonArray != null && jsonArray.length()>0){
					if(gStart <= 1){
						entityList = new ArrayList<PartyCooperationTeamEntity>();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						PartyCooperationTeamEntity entity = new Gson().fromJson(jsonArray.get(i).toString(), PartyCooperationTeamEntity.class);
						entityList.add(entity);
					}
				}
				
				baseAdapter.notifyDataSetChanged();
			}else if(gStart > 1){
				// An empty reply to a load-more rolls the page back, e.g. gStart 2 returns to 1 so
				// the next pull asks for page 2 again.
				gStart--;
			}
			// A JSONException skips both stop calls, because they sit inside the try block.
			xlistview_news_quick_view.stopRefresh();
			xlistview_news_quick_view.stopLoadMore();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分页请求队伍数据
	 */
	private void getData(int start,int limit){
		// Clamps the arguments, e.g. getData(0, -5) sends start=1 and limit=20.
		limit = (limit <= 0) ? 20: limit;
		start = (start <= 1) ? 1:start;

		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("infoType", moduleName));
		pairList.add(new BasicNameValuePair("TYPE", String.valueOf(type)));
		pairList.add(new BasicNameValuePair("start", start + ""));
		pairList.add(new BasicNameValuePair("limit", limit + ""));
		// Results are scoped to the current party organization by its sid.
		pairList.add(new BasicNameValuePair("sid", SystemConstant.partyOrganizationSid));
		// The thread calls finishTask on this activity with the server reply.
		PartyDownloadThread thread = new PartyDownloadThread(handler, pairList, SystemConstant.MyCooperationTeam,this);
		thread.start();
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// Sets the label to the previous refresh time before strtime is updated to now for the
		// next refresh.
		xlistview_news_quick_view.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");     
	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
	    strtime= formatter.format(curDate);
		// Clears the rows first so the list is empty until page 1 arrives.
		entityList = new ArrayList<PartyCooperationTeamEntity>();
		baseAdapter.notifyDataSetChanged();
		getData(1, 20);
		gStart = 1;
	}
	
	@Override
	public void onLoadMore() {
		// Asks for the next page; finishTask appends it, or rolls gStart back if the reply is
		// empty.
		++gStart;
		getData(gStart, 20);
	}
	
	
	/**
	 * 设置日志部分
	 * @param module
	 * @param content
	 * @param typeId
	 * @return
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content,String typeId){
		ArrayList<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("operationNum", "1"));
		// Uses EM_IDCARD when it is set and falls back to personCard when it is null; the name on
		// the next line follows the same rule.
		pairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		pairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		pairList.add(new BasicNameValuePair("operatorType", module));
		pairList.add(new BasicNameValuePair("operatorContent", content));
		pairList.add(new BasicNameValuePair("typeId", typeId));
		return pairList;
	}
	
	/**
	 * Sends pairList to urlString on a background DownloadThread, reporting results to
	 * downloadhandler.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> pairList,
			String urlString) {
		DownloadThread thread = new DownloadThread(downloadhandler, pairList, urlString,
				new DownloadTaskNetObserve(downloadhandler));
		thread.start();
	}
}
