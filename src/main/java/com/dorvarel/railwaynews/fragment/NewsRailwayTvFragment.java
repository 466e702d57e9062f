/*
 * Shows the "成铁电视" video list in a pull-to-refresh XListView and plays the tapped item.
 * onCreateView pings through PingServerTask with pingHandler1, and its first reply stores the
 * agency server path and runs init. init binds the adapter, and getData's DownloadThread passes
 * the JSON reply to finishTask. Each tap stores the item's attachment path and id in url and
 * typeId, then pings with pingHandler, and that handler's first reply launches VideoViewDemo from
 * those fields. The tap is also logged through initDownload.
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

import com.employee.element.QueryNewsMessage;
import com.google.gson.Gson;
import com.dorvarel.fragment.BaseFragment;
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

public class NewsRailwayTvFragment extends BaseFragment implements DownloadTask.NetObserve,XListView.IXListViewListener {
	XListView xlistview_news_small;  
	private Context mContext;
	private View rootView;
	Context context;
	private Handler handler;
	private BaseAdapter baseAdapter;
	/**
	 * Points at the image view of the row last built by getView, which is the target
	 * startReadyDownload loads into.
	 */
	ImageView tv_news_infor_image;
	Handler pingHandler;
	/**
	 * Guards the ping a tap starts. onClick resets it, and the first reply sets it, so the player
	 * opens once per tap.
	 */
	private boolean isDispose;
	/**
	 * Holds the tapped attachment path for startVideoActivity. getView borrows it briefly for
	 * picture paths.
	 */
	public String url;
	Handler pingHandler1;
	/**
	 * This is a boxed Boolean. It is set to false before the first ping, so the unboxing in
	 * pingHandler1 always finds a value.
	 */
	private Boolean isDispose1;
	public String typeId;
	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is kept across calls. On reuse it is first detached from its old
		// parent, because a view that has a parent cannot be added again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_news_small,container, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		mContext = getActivity();
		// Code 1 shows a fixed success toast, codes -1 to -4 show the String in obj, and any other
		// code is ignored.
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
					startVideoActivity();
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
					init();
				}
			}
		};
		// Cleared before pinging so that pingHandler1 runs init for this view.
		isDispose1 =false;
		PingServerTask ping = new PingServerTask(pingHandler1);
		ping.pingServer();
		return rootView;
	}

	/**
	 * 跳转到播播放器
	 */
	public void startVideoActivity(){
		SystemConstant.DownloadFile = String.valueOf(SystemConstant.agencyServerPath + "/file/proxy.do?url=");
		// With server path P and attachment path F, the player receives P/file/proxy.do?url=F
		// together with typeId.
		String urlString= SystemConstant.DownloadFile + url;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", typeId);
		startActivity(intent);
	}
	/**
	 * 开始下载图片
	 */
	public void startReadyDownload(){
		// Builds the prefix from the server path set by the latest ping.
		SystemConstant.DownloadFile = String.valueOf(SystemConstant.agencyServerPath + "/file/proxy.do?url=");
		String imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}
	
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * 初始化BASEADAPTER
	 */
	private void init(){
		// Runs only after the first ping reply, so the list view and adapter exist only once the
		// server path is known.
		xlistview_news_small = initXListView(rootView,R.id.xlistview_news_small);
		initBaseadapter();
		xlistview_news_small.setAdapter(baseAdapter);
		xlistview_news_small.setPullLoadEnable(true);
		xlistview_news_small.setPullRefreshEnable(true);
		xlistview_news_small.setXListViewListener(this);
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
				// Every position inflates a new row without reusing convertView, giving each row
				// its own image view and listener.
				View view = LayoutInflater.from(mContext).inflate(R.layout.xlistview_news_video, null);
				tv_news_infor_image = (ImageView) view.findViewById(R.id.tv_news_infor_image);
				TextView tv_news_infor_title = (TextView) view.findViewById(R.id.tv_news_infor_title);
				tv_news_infor_title.setText(queryNewsMessageList.get(position).getTM());
				LinearLayout imageLinearLayout = (LinearLayout) view.findViewById(R.id.imageLinearLayout);
				String ZP =  queryNewsMessageList.get(position).getZP();
				// When the picture path is null or empty, the image area is hidden. Otherwise the
				// picture is loaded through the proxy.
				if(ZP==null||"".equals(ZP)){
					imageLinearLayout.setVisibility(View.GONE);
					tv_news_infor_image.setVisibility(View.GONE);
				}else{
					imageLinearLayout.setVisibility(View.VISIBLE);
					tv_news_infor_image.setVisibility(View.VISIBLE);
					// Sets the shared url to the picture path only while the image load starts,
					// then puts back the value a tap may have stored for the player.
					String tapUrl = url;
					url = queryNewsMessageList.get(position).getZP();
					startReadyDownload();		      
					url = tapUrl;
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every tap goes to the player, with no check on the attachment path. Both
						// fields must be set before the ping, because startVideoActivity reads
						// them when the reply arrives.
						url = queryNewsMessageList.get(position).getFJ();
						typeId = queryNewsMessageList.get(position).getID();
						isDispose =false;
						PingServerTask ping = new PingServerTask(pingHandler);
						ping.pingServer();
						// The log uses fixed module and content labels and the tapped item's id.
						List<NameValuePair> nameValuePairList = setLogInfo("新闻资讯", "成铁电视",queryNewsMessageList.get(position).getID());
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
			// A null or empty reply keeps the current list, but the indicators below are still
			// stopped.
			if(userData!=null &&!"".equals(userData.toString())){
				JSONArray getJSONArray = new JSONArray(userData.toString());
				if(getJSONArray!=null && getJSONArray.length()>0){
					// The list is replaced rather than appended to, so a load-more reloads
					// everything. An empty array keeps the old list.
					queryNewsMessageList = new ArrayList<QueryNewsMessage>();
					for(int i= 0;i<getJSONArray.length();i++){
						QueryNewsMessage qnm = new Gson().fromJson(getJSONArray.get(i).toString(),QueryNewsMessage.class);
						queryNewsMessageList.add(qnm);
					}
					baseAdapter.notifyDataSetChanged();
				}
				baseAdapter.notifyDataSetChanged();
			}
			xlistview_news_small.stopRefresh();  
			xlistview_news_small.stopLoadMore(); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void getData(){
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("infoType","成铁电视"));
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath + "/mobile/queryPublicInfo.do";
		new DownloadThread(handler, nameValuePairList, SystemConstant.DownloadModuleDynamicInfor, this).start();
	}
	private String strtime = "";

	@SuppressLint("SimpleDateFormat")
	@Override  
	public void onRefresh() {
		// The header shows the previous refresh time, which is empty the first time. strtime is
		// then set to the current time for the next refresh.
		xlistview_news_small.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		strtime = formatter.format(curDate);
		// Clears the visible rows before the request, and finishTask fills the list again.
		queryNewsMessageList = new ArrayList<QueryNewsMessage>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Fetches the same full list as a refresh, since finishTask replaces the list instead of
		// paging.
		getData();
	}

	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"InformationSystem"+"/"+"download");
	
	public ArrayList<NameValuePair> setLogInfo(String module,String content,String typeId) {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		// The operator id and name fall back to personCard and personName when the EM_ fields are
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
		// The reply goes to a DownloadTaskNetObserve on the given handler instead of finishTask,
		// so logging leaves the list unchanged.
		new DownloadThread(handler, nameValuePairList, webUrl,
				new DownloadTaskNetObserve(handler)).start();
	}

}
