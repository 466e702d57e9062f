/*
 * Same push-message list flow as the plain variant, with a party layout and a header that has only
 * a title, a back image and its listener. A ping reply sets the agency server path and runs init
 * once. init binds the adapter and starts a DownloadThread fetch, and the main handler turns a
 * what-code 19 JSON array into queryTrainInforList. Tapping a row opens the detail screen and
 * posts a view log through the same handler.
 */
package com.dorvarel.activity;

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

import com.google.gson.Gson;
import com.dorvarel.element.TrainInfor;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationNewActivity;
import com.dorvarel.xlistview.XListView;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("CutPasteId")
public class PushOpenMessagePartyActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private Context mContext;
	XListView xlistview_important_news;
	private BaseAdapter baseAdapter;
	/**
	 * Request filter taken from the intent, default 1, and sent as "type".
	 */
	private int type;
	/**
	 * Holds the last refresh time; the header always shows the value from before the current pull.
	 */
	private String strtime = "";
	private Handler handler;
	private String module;
	/**
	 * Shared field overwritten by each getView call; it is used only to hide that row's image.
	 */
	private ImageView tv_news_infor_image;

	Handler pingHandler;
	/**
	 * Set on the first ping reply so that later replies cannot run init again.
	 */
	private boolean isDispose;
	Context context;

	/*
	 * 最新资讯
	 */
	ArrayList<TrainInfor> queryTrainInforList = new ArrayList<TrainInfor>();

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge_party);
		mContext = this;
		type = getIntent().getIntExtra("type", 1);
		module = getIntent().getStringExtra("moduleName");
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Error codes -1 to -4 carry a message string; the toast shows it, and both pull
				// indicators are stopped.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String exception = (String) msg.obj;

					Toast.makeText(mContext, exception, Toast.LENGTH_SHORT)
							.show();
					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();
				}

				// 本地登录
				else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}
				// 推送消息列表
				else if (msg.what == 19) {
					Object object = msg.obj;
					try {
						// A null or empty payload is not parsed, but the indicators are still
						// stopped.
						if (object != null && !"".equals(object.toString())) {
							JSONArray jArray = new JSONArray(object.toString());
							if (jArray != null && jArray.length() > 0) {
								// Each non-empty reply rebuilds the list from scratch rather than
								// appending to it.
								queryTrainInforList = new ArrayList<TrainInfor>();
								for (int i = 0; i < jArray.length(); i++) {
									TrainInfor trainInfor = new Gson()
											.fromJson(jArray.get(i).toString(),
													TrainInfor.class);

									// A null or empty PUSH_TITLE is replaced by a fixed
									// placeholder before the row is stored.
									if (trainInfor.getPUSH_TITLE() == null
											|| "".equals(trainInfor.getPUSH_TITLE())) {
										trainInfor.setPUSH_TITLE("温馨提示");
									}
									queryTrainInforList.add(trainInfor);

								}
								// 发出更新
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

		initTitle();
		// Must be false before pingServer runs, or the ping reply is ignored and the list is never
		// set up.
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();

	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PushOpenMessagePartyActivity.this.finish();

		}
	};

	/**
	 * 设置头布局控制
	 */
	private void initTitle() {
		// 设置头布局控件
		new TopTitle(this)
				.setMiddleTitleText(module)
				.setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * Creates the list view and adapter that the message handler and onRefresh later use.
	 */
	private void init() {
		xlistview_important_news = initXListView(PushOpenMessagePartyActivity.this, R.id.xlistview_important_news);

		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);

		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);

		xlistview_important_news.setXListViewListener(this);
		queryTrainInforList = new ArrayList<TrainInfor>();
		getData();

	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath",
			"DefaultLocale" })
	private void initBaseadapter() {

		// getCount and getView read the current field, so replacing the list plus
		// notifyDataSetChanged is enough to refresh the rows.
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return queryTrainInforList.size();
			}

			@Override
			public Object getItem(int position) {
				return queryTrainInforList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder;
				// A fresh row inflates and caches its views; a recycled row reads the holder from
				// its tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_news_infor, null);
					holder = new ViewHolder();
					holder.tv_news_infor_images = ((ImageView) convertView
							.findViewById(R.id.tv_news_infor_image));
					holder.tv_news_infor_title = (TextView) convertView
							.findViewById(R.id.tv_news_infor_title);
					holder.tv_news_infor_top = (TextView) convertView
							.findViewById(R.id.tv_news_infor_top);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				tv_news_infor_image = (ImageView) convertView
						.findViewById(R.id.tv_news_infor_image);

				// The title is prefixed with its one-based number, so position 2 gives "3、" plus
				// the title.
				holder.tv_news_infor_title
						.setText((position + 1) + "、"
								+ queryTrainInforList.get(position)
										.getPUSH_TITLE());

				LinearLayout imageLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.imageLinearLayout);
				imageLinearLayout.setVisibility(View.GONE);
				tv_news_infor_image.setVisibility(View.GONE);
				// 是否为置顶信息
				if (queryTrainInforList.get(position).getIS_TOP() == 1) {
					holder.tv_news_infor_top.setVisibility(View.VISIBLE);
				} else {
					holder.tv_news_infor_top.setVisibility(View.GONE);
				}
				// 是否为点击过
				if (queryTrainInforList.get(position).isClicked()) {
					holder.tv_news_infor_title.setTextColor(mContext
							.getResources().getColor(R.color.greytext));

				} else {
					holder.tv_news_infor_title.setTextColor(mContext
							.getResources().getColor(R.color.link_color));
				}

				// 新闻详情页面
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The clicked flag is set before the detail screen opens, and the adapter
						// is notified at the end.
						queryTrainInforList.get(position).setClicked(true);
						Intent intent = new Intent();
						intent.setClass(mContext,
								MyRaiwayNewsDetailInformationNewActivity.class);
						intent.putExtra("moduleName", module);
						intent.putExtra("title", queryTrainInforList
								.get(position).getPUSH_TITLE());
						intent.putExtra("time", queryTrainInforList
								.get(position).getDATA_TIME());
						intent.putExtra("content", queryTrainInforList
								.get(position).getPUSH_MESSAGE());

						intent.putExtra("typeId", queryTrainInforList
								.get(position).getPK_ID());
						startActivity(intent);

						String operatorType = "个人中心";
						List<NameValuePair> nameValuePairs = setLogInfo(
								operatorType, module, queryTrainInforList
										.get(position).getPK_ID() + "");

						// The log URL is rebuilt from serverPath and stored in a shared static
						// field.
						SystemConstant.AddLogInfoList = SystemConstant.serverPath
								+ "/admin/addLogInfoList.do";
						initDownload(handler, nameValuePairs,
								SystemConstant.AddLogInfoList);

						baseAdapter.notifyDataSetChanged();
					}
				});

				return convertView;
			}

		};
	}

	/**
	 * Posts only the type filter; replies come back to the handler as what-code 19 or as an error
	 * code.
	 */
	private void getData() {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("type", String.valueOf(type)));
		SystemConstant.SendPersonnelMattersInfo = SystemConstant.serverPath
				+ "/mobile/sendPersonnelMattersInfo.do";
		new DownloadThread(handler, nameValuePairs,
				SystemConstant.SendPersonnelMattersInfo, new DownloadTaskNetObserve(
						handler)).start();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {

		// The header time trails by one pull, because strtime is reassigned after it is passed.
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		strtime = formatter.format(curDate);
		// The list is emptied before fetching, so the screen stays blank until a non-empty reply
		// arrives.
		queryTrainInforList = new ArrayList<TrainInfor>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();

	}

	class ViewHolder {
		public TextView tv_news_infor_title, tv_news_infor_top;
		public ImageView tv_news_infor_images;
	}

	/**
	 * 保存数据操作日志
	 */
	public ArrayList<NameValuePair> setLogInfo(String operatorType,
			String operatorContent, String typeId) {

		// Falls back to personCard and personName when EM_IDCARD or EM_NAME is null.
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("operationNum", "1"));
		pairs.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		pairs.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		pairs.add(new BasicNameValuePair("operatorType", operatorType));
		pairs.add(new BasicNameValuePair("operatorContent", operatorContent));
		pairs.add(new BasicNameValuePair("typeId", typeId));
		return pairs;
	}

	/**
	 * Starts a DownloadThread whose results and errors are posted to the given handler.
	 */
	public void initDownload(Handler handler, List<NameValuePair> pairs,
			String url) {
		new DownloadThread(handler, pairs, url, new DownloadTaskNetObserve(
				handler)).start();
	}

}
