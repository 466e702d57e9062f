/*
 * Shows a pull-to-refresh list of news items of info type "要闻". onCreateView pings through
 * PingServerTask. The first reply stores the server path in SystemConstant.agencyServerPath and
 * runs init, which binds the adapter and requests the list on a DownloadThread. The list comes
 * back to handler as message 19, and its JSON array replaces queryNewsMessageList before the
 * adapter is refreshed. Tapping a row either pings again and opens the video player for the row's
 * attachment, or opens the detail activity; in both cases it then posts a log entry.
 */
package com.dorvarel.railwaynews.fragment;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

/**
 * Implementing IXListViewListener lets the list's pull-down and pull-up gestures call onRefresh
 * and onLoadMore once init registers this fragment.
 */
public class ImportantNewsFragment extends BaseFragment implements XListView.IXListViewListener {

	private View rootView;
	private Handler handler;
	XListView xlistview_important_news;
	private BaseAdapter baseAdapter;
	private ImageView tv_news_infor_image;
	private String url;
	private Context mContext;
	Context context;
	private String typeId;
	private String videoUrl;
	private String videoTypeId;

	/** 刷新的时间 **/
	private String strtime = "";
	/**
	 * The adapter always reads this field. handler, init and onRefresh swap in a new list rather
	 * than clearing it, and the change shows after notifyDataSetChanged.
	 */
	ArrayList<QueryNewsMessage> queryNewsMessageList = new ArrayList<QueryNewsMessage>();
	private String imagePath;
	/**
	 * isDispose guards pingHandler and isDispose1 guards pingHandler1. Each is set on the first
	 * reply, so later replies do nothing until the flag is reset to false before the next ping.
	 */
	private boolean isDispose;
	private boolean isDispose1;
	
	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls. When reused, it is first detached
		// from its old parent, because a view that still has a parent cannot be added to a new
		// container.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_important_news, container, false);

		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		mContext = getActivity();

		// Serves both the list request and the log posts. Codes -1 to -4 show the text in obj as a
		// toast, 1 shows a fixed toast, and 19 carries the JSON array of news items.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {// 登录成功
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

				} else if (msg.what == 19) {
					Object userData = msg.obj;
					JSONArray getJSONArray;
					try {
						// A null or empty reply, or an empty array, keeps the current list, and
						// the indicators are still stopped below. A JSONException from parsing
						// jumps past the stop calls.
						if (userData != null && !"".equals(userData.toString())) {
							getJSONArray = new JSONArray(userData.toString());
							if (getJSONArray != null && getJSONArray.length() > 0) {
								queryNewsMessageList = new ArrayList<QueryNewsMessage>();
								for (int i = 0; i < getJSONArray.length(); i++) {
									// Each element is turned back into text and mapped by Gson
									// onto QueryNewsMessage fields.
									QueryNewsMessage qnm = new Gson().fromJson(getJSONArray.get(i).toString(),
											QueryNewsMessage.class);
									queryNewsMessageList.add(qnm);
								}
								baseAdapter.notifyDataSetChanged();
							}
						}
						xlistview_important_news.stopRefresh();
						xlistview_important_news.stopLoadMore();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};

		// Handles the startup ping: it makes the path in msg.obj global through SystemConstant and
		// then builds the list.
		pingHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(!isDispose){
				isDispose = true;
				String agencyServerPath = (String) msg.obj;
				SystemConstant.agencyServerPath = agencyServerPath;
				init();
				}
			}
		};
		// Handles the ping started by tapping a row with an attachment, and opens the player using
		// the path from this reply.
		pingHandler1 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (!isDispose1) {
					isDispose1 = true;
					String agencyServerPath = (String) msg.obj;
					SystemConstant.agencyServerPath = agencyServerPath;
					startReadyIntent();
				}
			}
		};
		// Reset before pinging so that the first reply of this view creation runs init.
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
		return rootView;
	}

	Handler pingHandler;
	Handler pingHandler1;

	public void startReadyDownload() {
		// Example: with agencyServerPath P and url a.jpg, the image loads from
		// P/file/proxy.do?url=a.jpg. This reads tv_news_infor_image and url as last set, so it
		// must run right after getView assigns both for the same row.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath+ "/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);

	}
	public void startReadyIntent() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath+ "/file/proxy.do?url=";
		// videoUrl and videoTypeId are set from the tapped row in onClick before the ping. The
		// player gets the proxied path under "path" and the row ID under "typeId".
		String urlString = SystemConstant.DownloadFile + videoUrl;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", videoTypeId);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Runs only from pingHandler, so the list view, adapter and listener exist only after the
	 * first startup ping reply.
	 */
	private void init() {
		xlistview_important_news = initXListView(rootView, R.id.xlistview_important_news);
		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
		// 初始化设置小部件是否可用
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		queryNewsMessageList = new ArrayList<QueryNewsMessage>();
		getData();

	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		// Every adapter method reads queryNewsMessageList at call time, so the count and rows
		// follow whichever list the field points to.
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
				// The row position doubles as its id.
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call and convertView is not reused, so each row
				// gets its own ImageView and click listener.
				View view = LayoutInflater.from(mContext).inflate(R.layout.xlistview_news_infor, null);
				tv_news_infor_image = (ImageView) view.findViewById(R.id.tv_news_infor_image);
				TextView tv_news_infor_title = (TextView) view.findViewById(R.id.tv_news_infor_title);
				tv_news_infor_title.setText(queryNewsMessageList.get(position).getTM());
				LinearLayout imageLinearLayout = (LinearLayout) view.findViewById(R.id.imageLinearLayout);

				// A row whose ZP is null or empty hides its image area entirely.
				if (queryNewsMessageList.get(position).getZP() != null
						&& !"".equals(queryNewsMessageList.get(position).getZP())) {
					imageLinearLayout.setVisibility(View.VISIBLE);
					tv_news_infor_image.setVisibility(View.VISIBLE);
					// url and typeId are shared fields. Rows built later overwrite
					// them, so they hold the last value written, not a value per row.
					url = queryNewsMessageList.get(position).getZP();
					typeId = queryNewsMessageList.get(position).getID();
					startReadyDownload();
				} else {
					imageLinearLayout.setVisibility(View.GONE);
					tv_news_infor_image.setVisibility(View.GONE);
				}
				// The listener captures the final position and indexes the list at click time, so
				// it relies on the list still holding that row.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A non-empty FJ means the row plays in the video player after a fresh
						// ping. Otherwise its text fields go to the detail activity.
						if ((queryNewsMessageList.get(position).getFJ() != null
								&& !"".equals(queryNewsMessageList.get(position).getFJ()))) {
							videoUrl = queryNewsMessageList.get(position).getFJ();
							videoTypeId = queryNewsMessageList.get(position).getID();
							isDispose1 = false;
							PingServerTask ping = new PingServerTask(pingHandler1);
							ping.pingServer();

						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, MyRaiwayNewsDetailInformationActivity.class);
							intent.putExtra("moduleName", "要闻");
							intent.putExtra("title", queryNewsMessageList.get(position).getTM());
							intent.putExtra("time", queryNewsMessageList.get(position).getTBSJ());
							intent.putExtra("imagePath", queryNewsMessageList.get(position).getZP());
							intent.putExtra("content", queryNewsMessageList.get(position).getNR());
							intent.putExtra("typeId", queryNewsMessageList.get(position).getID());
							startActivity(intent);
						}
						// The log entry is posted in both branches, to serverPath rather than the
						// proxy path, and its reply returns through handler.
						List<NameValuePair> nameValuePairList = setLogInfo("新闻资讯", "要闻",
								queryNewsMessageList.get(position).getID());
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);

					}
				});

				return view;
			}
		};
	}

	private void getData() {
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("infoType", "要闻"));
		// The list is fetched from serverPath with only infoType set, so refresh and load-more
		// send the same request.
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath + "/mobile/queryPublicInfo.do";
		DownloadTaskNetObserve downloadTaskNetObserve = new DownloadTaskNetObserve(handler);
		new DownloadThread(handler, nameValuePairList, SystemConstant.DownloadModuleDynamicInfor,
				downloadTaskNetObserve).start();

	}

	/** 下拉刷新监听 **/
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The header shows the time of the previous refresh, and strtime then becomes the current
		// time in MM月dd日  HH:mm:ss form for the next pull. The first refresh shows an empty
		// string.
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);// 重写设置
		// The list is emptied and redrawn before the request, so rows stay blank until message 19
		// brings a non-empty array.
		queryNewsMessageList = new ArrayList<QueryNewsMessage>();
		baseAdapter.notifyDataSetChanged();
		getData();

	}

	/** 上拉加载更多监听 **/
	@Override
	public void onLoadMore() {
		// Sends the same query as a refresh. A non-empty reply replaces the list rather than
		// appending to it.
		getData();

	}

	/**
	 * SystemConstant.person must be set, since its fields are read directly. operator is EM_IDCARD
	 * unless that is null, then personCard, and operatorName falls back from EM_NAME to
	 * personName. Example: with EM_IDCARD null and personCard X, operator is X.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content, String typeId) {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		return nameValuePairList;
	}

	/**
	 * Starts the request on its own thread, giving it downloadhandler both directly and wrapped in
	 * a DownloadTaskNetObserve.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString) {
		DownloadTaskNetObserve downloadTaskNetObserve = new DownloadTaskNetObserve(downloadhandler);
		new DownloadThread(downloadhandler, nameValuePairList, urlString, downloadTaskNetObserve).start();

	}
}
