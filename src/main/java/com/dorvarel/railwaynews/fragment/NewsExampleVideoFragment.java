/*
 * Lists news items of info type "榜样" in a pull-to-refresh list and plays a row's attachment in the
 * video player when the row is tapped. onCreateView pings through PingServerTask. The first reply
 * sets SystemConstant.agencyServerPath and runs init, which binds the adapter and requests the
 * list. getData passes this fragment as the DownloadTask.NetObserve, so the list reply arrives in
 * finishTask, while handler only shows toasts. A tap stores the row's attachment and ID, pings
 * again, starts the player on the reply, and posts a log entry.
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

/**
 * Acts as the NetObserve for the list request, so finishTask receives that reply, and as the
 * XListView listener for refresh and load-more.
 */
public class NewsExampleVideoFragment extends BaseFragment  implements DownloadTask.NetObserve,XListView.IXListViewListener   {

	private View rootView;
	private Handler handler;
	XListView xlistview_news_example;
	private BaseAdapter baseAdapter;
	 ImageView tv_news_infor_image;
	/**
	 * url holds the image path while getView runs and the attachment path after a tap.
	 * startVideoActivity reads whatever url and typeId hold when the ping reply arrives.
	 */
	public String url;
	private Context mContext;
	Context context;
	public String typeId;
	
	/**刷新的时间**/
	private String strtime = "";
	ArrayList<QueryNewsMessage> queryNewsMessageList = new ArrayList<QueryNewsMessage>();
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "InformationSystem/download");

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView==null){
			rootView=inflater.inflate(R.layout.fragment_news_example, container,false);
		}else{
			ViewGroup parent=(ViewGroup) rootView.getParent();
			if(parent!=null){
				parent.removeView(rootView);
			}
		}
		mContext = getActivity();
		// Only shows toasts: codes -1 to -4 show the text in obj, 1 shows a fixed text, and other
		// codes are ignored.
		handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what == -1||msg.what == -2||msg.what == -3||msg.what == -4){
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				}else if(msg.what == 1 ){//登录成功
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} 
			}
		};
		// Handles the ping started by a tap. It opens the player once per tap, since isDispose is
		// reset only in onClick.
		pingHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(!isDispose){
				isDispose = true;
				String agencyServerPath = (String) msg.obj;
				SystemConstant.agencyServerPath = agencyServerPath;
				startVideoActivity();
				}
			}
		};
		
		// Handles the startup ping. isDispose1 is reset before each onCreateView ping, so init
		// runs once per view creation.
		pingHandler1 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(!isDispose1){
					isDispose1 = true;
				String agencyServerPath = (String) msg.obj;
				SystemConstant.agencyServerPath = agencyServerPath;
				init();
				}
			}
		};
		isDispose1 = false;
		PingServerTask ping = new PingServerTask(pingHandler1);
		ping.pingServer();
		return rootView;
	}
	private boolean isDispose;
	private boolean isDispose1;
	
	public void startVideoActivity() {
		// Example: with agencyServerPath P and attachment url v.mp4, the player receives
		// P/file/proxy.do?url=v.mp4 as "path".
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + url;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", typeId);
		startActivity(intent);
	}
	Handler pingHandler;
	Handler pingHandler1;
	
	public void startReadyDownload() {
		// Builds the prefix from the server path set by the latest ping.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		// tv_news_infor_image and url are the ones getView has just set, so this must run inside
		// getView right after both are assigned.
		String imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Called only from pingHandler1, so the list view and adapter are set up only after the
	 * startup ping reply.
	 */
	private void init() {
		xlistview_news_example = initXListView(rootView, R.id.xlistview_news_example);
		initBaseadapter();
		xlistview_news_example.setAdapter(baseAdapter);
		// 初始化设置小部件是否可用
		xlistview_news_example.setPullLoadEnable(true);
		xlistview_news_example.setPullRefreshEnable(true);
		xlistview_news_example.setXListViewListener(this);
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
						// Each call inflates a new row and ignores convertView, so every row keeps
						// its own image view and listener.
						View view = LayoutInflater.from(mContext).inflate(R.layout.xlistview_news_video, null);
						tv_news_infor_image = (ImageView) view.findViewById(R.id.tv_news_infor_image);
						TextView tv_news_infor_title = (TextView) view.findViewById(R.id.tv_news_infor_title);
						tv_news_infor_title.setText(queryNewsMessageList.get(position).getTM());
						LinearLayout imageLinearLayout = (LinearLayout) view.findViewById(R.id.imageLinearLayout);
						
						// Rows whose ZP is null or empty hide their image area. Other rows load
						// their image through the proxy path.
						if(queryNewsMessageList.get(position).getZP() != null &&!"".equals(queryNewsMessageList.get(position).getZP()))
						{				
							imageLinearLayout.setVisibility(View.VISIBLE);				
							tv_news_infor_image.setVisibility(View.VISIBLE);	
							url = queryNewsMessageList.get(position).getZP();
							startReadyDownload();							
						}else{
							imageLinearLayout.setVisibility(View.GONE);
							tv_news_infor_image.setVisibility(View.GONE);						
						}					
						view.setOnClickListener(new View.OnClickListener() {	
							@Override
							public void onClick(View v) {						
							// FJ is taken without a null or empty check, unlike ZP above, and it
							// overwrites the same url field used for images.
							url = queryNewsMessageList.get(position).getFJ();
							typeId = queryNewsMessageList.get(position).getID();
							
							// Reset before this tap's ping so that its first reply opens the
							// player once.
							isDispose = false;
							PingServerTask ping = new PingServerTask(pingHandler);
							ping.pingServer();
							// The log entry is posted on every tap to serverPath without waiting
							// for the ping, and its reply goes to handler.
							List<NameValuePair> nameValuePairList = setLogInfo("新闻资讯", "榜样", queryNewsMessageList.get(position).getID());
							SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
							initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
							}
						});

				return view;
			}
		};
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void finishTask(Object userData) {

		JSONArray getJSONArray;
		try {
			// A null or empty reply, or an empty array, keeps the current list, and the indicators
			// are still stopped. A JSONException from parsing skips the stop calls.
			if(userData != null && !"".equals(userData.toString()))
			{
			getJSONArray = new JSONArray(userData.toString());
			if(getJSONArray != null && getJSONArray.length()>0)
			{
				queryNewsMessageList = new ArrayList<QueryNewsMessage>();
				for (int i = 0; i < getJSONArray.length(); i++) {
					// Each array element is turned back into text and mapped by Gson onto
					// QueryNewsMessage.
					QueryNewsMessage	qnm=new Gson().fromJson(getJSONArray.get(i).toString(),
							QueryNewsMessage.class);
					queryNewsMessageList.add(qnm);
				}
				baseAdapter.notifyDataSetChanged();
			}
			baseAdapter.notifyDataSetChanged();
			}
			xlistview_news_example.stopRefresh();
			xlistview_news_example.stopLoadMore();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getData() {
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("infoType", "榜样"));
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath + "/mobile/queryPublicInfo.do";
		// Passing this as the observer routes the list reply to finishTask. The same query, with
		// only infoType set, serves both refresh and load-more.
		new DownloadThread(handler, nameValuePairList, SystemConstant.DownloadModuleDynamicInfor, this).start();

	}
	/** 下拉刷新监听 **/
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The header shows the previous refresh time before strtime is set to now. The first pull
		// therefore shows an empty string.
		xlistview_news_example.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);// 重写设置
		// Cleared before fetching and the adapter is notified, so a failed or empty reply leaves
		// the list blank.
		queryNewsMessageList = new ArrayList<QueryNewsMessage>();
		baseAdapter.notifyDataSetChanged();
		getData();

	}
	/** 上拉加载更多监听 **/
	@Override
	public void onLoadMore() {
		// A non-empty reply replaces the list in finishTask rather than appending to it.
		getData();
		
	}
	
	/**
	 * SystemConstant.person must be set. operator falls back from EM_IDCARD to personCard and
	 * operatorName from EM_NAME to personName when the first value is null.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content,String typeId)
	{
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null? SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null? SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		return nameValuePairList;
	}
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString)
	{
		// The request runs on its own thread, with downloadhandler passed both directly and
		// wrapped in a DownloadTaskNetObserve.
		new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler)).start();

	}

}
