/*
 * Shows the "微新闻" news list in a pull-to-refresh XListView, and opens a detail screen or a video
 * player when a row is tapped. onCreateView pings the server through PingServerTask, and the first
 * reply stores the agency server path in SystemConstant and runs init. init binds the adapter and
 * calls getData, whose DownloadThread hands the JSON reply back to finishTask. A tap on a row with
 * an attachment stores url and typeId and pings again, and pingHandler1 then launches
 * VideoViewDemo from those fields. Every tap also posts a log record through initDownload.
 */
package com.dorvarel.railwaynews.fragment;

import AsyncTask.DownloadTask;
import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.employee.element.QueryNewsMessage;
import com.google.gson.Gson;
import com.dorvarel.fragment.BaseFragment;
import com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationActivity;
import com.dorvarel.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import io.vov.vitamio.demo.VideoViewDemo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class NewsQuickViewFragment extends BaseFragment  implements DownloadTask.NetObserve ,XListView.IXListViewListener{
	private View rootView;
	private Context mContext;
	Context context;
	XListView xlistview_news_quick_view;
	private Handler handler;
	private BaseAdapter baseAdapter;
	/**
	 * Points at the image view of the row most recently built by getView. startReadyDownload loads
	 * into whatever this holds when it is called, so it must be set just before each call.
	 */
	private ImageView tv_news_infor_image;
	Handler pingHandler;
	/**
	 * Reset to false just before a ping. The first ping message sets it and runs init, and any
	 * later message is ignored until the next reset.
	 */
	private boolean isDispose;
	/**
	 * Holds the attachment or picture path that startReadyDownload and startReadyIntent append to
	 * the proxy prefix. It is shared between row rendering and taps.
	 */
	private String url;
	private String typeId;
	Handler pingHandler1;
	/**
	 * Works like isDispose but guards the ping a tap starts. onClick resets it, so each tap can
	 * launch the player once.
	 */
	private boolean isDispose1;
	private String imagePath;
	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is kept across calls. When it is reused, it is first detached from its
		// old parent, because a view that still has a parent cannot be added again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_news_quick_view,container, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		mContext = getActivity();
		// Shows the results of background requests: what 1 gives a fixed success toast, what -1 to
		// -4 show the String carried in obj, and any other code is ignored.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				String Message;
				switch (msg.what) {
				case 1:
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
					break;
				case -1:
				case -2:
				case -3:
				case -4:
					Message = (String) msg.obj;
					Toast.makeText(mContext, Message, Toast.LENGTH_SHORT).show();
					break;
				}
			};
		};
		pingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					init();
				}
			}
		};
		pingHandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose1) {
					isDispose1 = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyIntent();
				}
			}
		};
		// Cleared before pinging, so that a reused fragment whose flag is already true still
		// reaches init.
		isDispose =false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
		return rootView;
	}
	/**
	 * 开始下载图片
	 */
	public void startReadyDownload(){
		// The prefix is rebuilt on each call from the latest agencyServerPath. With server path P
		// and picture path Z, the loaded address is P/file/proxy.do?url=Z.
		SystemConstant.DownloadFile = String.valueOf(SystemConstant.agencyServerPath + "/file/proxy.do?url=");
		imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}
	
	/**
	 * 跳转到播播放器
	 */
	public void startReadyIntent(){
		SystemConstant.DownloadFile = String.valueOf(SystemConstant.agencyServerPath + "/file/proxy.do?url=");
		String urlString= SystemConstant.DownloadFile + url;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", typeId);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	/**
	 * 初始化BASEADAPTER
	 */
	private void init(){
		// Runs only after the first ping reply, so the list view and adapter do not exist until
		// the server path is known.
		xlistview_news_quick_view = initXListView(rootView,R.id.xlistview_news_quick_view);
		initBaseadapter();
		xlistview_news_quick_view.setAdapter(baseAdapter);
		xlistview_news_quick_view.setPullLoadEnable(true);
		xlistview_news_quick_view.setPullRefreshEnable(true);
		xlistview_news_quick_view.setXListViewListener(this);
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
				// A fresh row is inflated for every position and convertView is not reused, so
				// each row gets its own image view and click listener.
				View view = LayoutInflater.from(mContext).inflate(R.layout.xlistview_news_infor, null);
				tv_news_infor_image = (ImageView) view.findViewById(R.id.tv_news_infor_image);
				TextView tv_news_infor_title = (TextView) view.findViewById(R.id.tv_news_infor_title);
				tv_news_infor_title.setText(queryNewsMessageList.get(position).getTM());
				LinearLayout imageLinearLayout = (LinearLayout) view.findViewById(R.id.imageLinearLayout);
				String ZP =  queryNewsMessageList.get(position).getZP();
				// When the picture path is null or empty, both the image container and the image
				// are hidden. Otherwise the picture is loaded through the proxy.
				if(ZP==null||"".equals(ZP)){
					imageLinearLayout.setVisibility(View.GONE);
					tv_news_infor_image.setVisibility(View.GONE);
				}else{
					imageLinearLayout.setVisibility(View.VISIBLE);
					tv_news_infor_image.setVisibility(View.VISIBLE);
					// url and typeId are shared fields. Rendering a row sets them for
					// startReadyDownload and then restores them, so a pending tap keeps its values.
					String pendingUrl = url;
					String pendingTypeId = typeId;
					url = queryNewsMessageList.get(position).getZP();
					typeId = queryNewsMessageList.get(position).getID();
					startReadyDownload();		      
					url = pendingUrl;
					typeId = pendingTypeId;
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String videoPath =  queryNewsMessageList.get(position).getFJ();
						// An empty attachment path means a text item, which opens in the detail
						// activity with its title, time, picture path, content and id. A non-empty
						// path is played as a video.
						if(videoPath==null||"".equals(videoPath)){
							Intent intent = new Intent();
							intent.setClass(mContext, MyRaiwayNewsDetailInformationActivity.class);
							intent.putExtra("moduleName", "微新闻");
							intent.putExtra("title",queryNewsMessageList.get(position).getTM());
							intent.putExtra("time",queryNewsMessageList.get(position).getTBSJ());
							intent.putExtra("imagePath",queryNewsMessageList.get(position).getZP());
							intent.putExtra("content",queryNewsMessageList.get(position).getNR());
							intent.putExtra("typeId",queryNewsMessageList.get(position).getID());
							startActivity(intent);
						}else{
							url = queryNewsMessageList.get(position).getFJ();
							typeId = queryNewsMessageList.get(position).getID();
							// Clearing the flag lets pingHandler1 act once on this tap's reply.
							// url and typeId must already be set, because startReadyIntent reads
							// them only when that reply arrives.
							isDispose1 =false;
							PingServerTask ping = new PingServerTask(pingHandler1);
							ping.pingServer();
						}
						// The log is sent in both branches, with fixed module and content labels
						// and the tapped item's id.
						List<NameValuePair> nameValuePairList = setLogInfo("新闻资讯", "微新闻",queryNewsMessageList.get(position).getID());
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList,SystemConstant.AddLogInfoList);
					}
				});
				return view;
			}
		};
	}
	ArrayList<QueryNewsMessage> queryNewsMessageList = new ArrayList<QueryNewsMessage>();
	@SuppressLint("ResourceAsColor")
	@Override
	public void finishTask(Object userData) {
		try {
			// A null or empty reply leaves the current list as it is, but still stops the refresh
			// and load-more indicators below.
			if(userData!=null &&!"".equals(userData.toString())){
				JSONArray getJSONArray = new JSONArray(userData.toString());
				if(getJSONArray!=null && getJSONArray.length()>0){
					// The list is replaced rather than appended to, so a load-more reloads the
					// whole set. An empty array keeps the old list.
					queryNewsMessageList = new ArrayList<QueryNewsMessage>();
					for(int i= 0;i<getJSONArray.length();i++){
						QueryNewsMessage qnm = new Gson().fromJson(getJSONArray.get(i).toString(),QueryNewsMessage.class);
						queryNewsMessageList.add(qnm);
					}
					baseAdapter.notifyDataSetChanged();
				}
				baseAdapter.notifyDataSetChanged();
			}
			xlistview_news_quick_view.stopRefresh();  
			xlistview_news_quick_view.stopLoadMore(); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void getData(){
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("infoType","微新闻"));
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath + "/mobile/queryPublicInfo.do";
		new DownloadThread(handler, nameValuePairList, SystemConstant.DownloadModuleDynamicInfor, this).start();
	}
	private String strtime = "";

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The header shows the time of the previous refresh, which is empty on the first one.
		// strtime is then set to the current month, day, hour, minute and second for the next
		// refresh.
		xlistview_news_quick_view.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		strtime = formatter.format(curDate);
		// Emptying the list and notifying clears the visible rows before the new request, and
		// finishTask fills the list again.
		queryNewsMessageList = new ArrayList<QueryNewsMessage>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}
	@Override
	public void onLoadMore() {
		// Requests the same full list as a refresh. Because finishTask replaces the list, no
		// paging state is kept.
		getData();
	}
	public ArrayList<NameValuePair> setLogInfo(String module,String content,String typeId) {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		// Operator id and name fall back to personCard and personName when the EM_ fields are
		// null.
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",
				module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",
				content));
		nameValuePairList.add(new BasicNameValuePair("typeId",
				typeId));
		return nameValuePairList;
	}
	public void initDownload(Handler handler,
			List<NameValuePair> nameValuePairList, String webUrl) {
		// The reply goes to a DownloadTaskNetObserve built on the given handler, not to
		// finishTask, so logging never changes the list.
		new DownloadThread(handler, nameValuePairList, webUrl,
				new DownloadTaskNetObserve(handler)).start();
	}
}
