/*
 * Shows a pull-to-refresh list of training records fetched from a server. onCreate sets up the
 * title bar and pings for a server; the first ping reply stores that server path in SystemConstant
 * and runs init, which attaches the list to an adapter and requests queryTrainList.do on a
 * background DownloadThread. All request replies come back through one Handler. Code 19 carries a
 * JSON array that Gson turns into queryTrainingMessageList, codes -1 to -4 show an error toast,
 * and code 5 opens a finished PDF download in MuPDFActivity. Each row's two buttons open the class
 * or course list for that record's CLASSNO and post a usage log entry.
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
import com.employee.element.TrainingMessage;
import com.google.gson.Gson;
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

public class TrainListActivity extends BaseActivity implements XListView.IXListViewListener {
	XListView xlistview_important_news;
	private ImageView tv_news_infor_image;
	private Context mContext;
	private Handler handler;
	private boolean isDispose;
	private boolean isDispose1;
	private boolean isDisposePDF;
	private String typeId;
	private String imagePath;
	private String url;
	Context context;
	private String fileName;
	/**
	 * These static download fields are shared by every instance of this activity.
	 */
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;
	/**
	 * startReadyPDFDownload adds each running file download to this list, and message 5 removes
	 * the completeThread entry.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	/**
	 * onRefresh shows the previous value of this as the last refresh time before storing the
	 * current time, so the first pull shows the initial text.
	 */
	private String strtime = "";
	/**
	 * This list is replaced, not cleared, on each reload, and the adapter reads the field on every
	 * call, so a new list shows up once notifyDataSetChanged runs.
	 */
	ArrayList<TrainingMessage> queryTrainingMessageList = new ArrayList<TrainingMessage>();

	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/InformationSystem/download");
	private BaseAdapter baseAdapter;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge);
		mContext = this;
		// The handler is built in onCreate on the main thread, so messages posted from
		// DownloadThread and the ping task run on the UI thread and can touch views.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// These negative codes carry a String message in obj; the list's refresh and
				// load-more indicators are stopped so they do not keep spinning.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5) {

					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					File file = new File(fileString);
					if (file.exists()) {
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(mContext,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", typeId);
						intent.setData(uri);
						startActivity(intent);
						// The activity finishes after starting the viewer, so Back from the PDF
						// leaves this list.
						finish();
					}
				} else if (msg.what == 19) {
					Object object = msg.obj;
					try {
						// A null or blank reply, or an empty array, leaves the current list as it
						// is; after onRefresh has emptied it, the list stays empty.
						if (object != null && !"".equals(object.toString())) {
							JSONArray arr = new JSONArray(object.toString());
							if (arr != null && arr.length() > 0) {
								// Each reply replaces the whole list, so load-more results are not
								// appended to earlier rows.
								queryTrainingMessageList = new ArrayList<TrainingMessage>();
								for (int i = 0; i < arr.length(); i++) {
									TrainingMessage personInfo = new Gson()
											.fromJson(
													arr.get(i)
															.toString(),
													TrainingMessage.class);
									queryTrainingMessageList.add(personInfo);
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
		// only the first ping reply is handled
		pingHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// obj is the server base path from the ping; it is stored globally because the
				// startReady methods and other screens build request URLs from agencyServerPath.
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					init();

				}

			}
		};

		// This follows the same run-once pattern, but its reply launches the video player through
		// startReadyIntent.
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

		// This follows the run-once pattern too, and its reply starts the PDF download through
		// startReadyPDFDownload.
		pingHandlerPDF = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDisposePDF) {
					isDisposePDF = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyPDFDownload();
				}

			}
		};

		initTitle();
		// The flag is cleared before the ping starts, so the first reply triggers init.
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();

	}

	Handler pingHandler;
	Handler pingHandler1;
	Handler pingHandlerPDF;

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * The proxy URL is built from the pinged server: a base path P and url u give
	 * P/file/proxy.do?url=u, which is then loaded into the image view.
	 */
	public void startReadyDownload() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}

	public void startReadyIntent() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";

		// The video path uses the same proxy form as the image download and is passed as the
		// "path" extra together with typeId.
		String port = SystemConstant.DownloadFile + url;
		Intent in = new Intent();
		in.setClass(mContext, VideoViewDemo.class);
		in.putExtra("path", port);
		in.putExtra("typeId", typeId);
		startActivity(in);

	}

	public void startReadyPDFDownload() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		String downloadFileUrl = SystemConstant.DownloadFile + url;
		// fileName, url, the shared handler and DownloadFileList go to the thread; when it reports
		// code 5, the handler above opens the file.
		downloadThread = new GetFileFromServerThread(mContext,
				downloadFileUrl, fileName, url, handler, completeThread,
				DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}

	/**
	 * This runs only from the ping handler, so the list view and adapter do not exist before a
	 * server path is known.
	 */
	private void init() {

		xlistview_important_news = initXListView(this, R.id.xlistview_important_news);
		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		queryTrainingMessageList = new ArrayList<TrainingMessage>();
		getData();
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		// getView inflates a new row on every call and does not reuse convertView.
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return queryTrainingMessageList.size();
			}

			@Override
			public Object getItem(int position) {
				return queryTrainingMessageList.get(position);

			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				View view = mInflater.inflate(
						R.layout.xlistview_train_query, null);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_place = (TextView) view
						.findViewById(R.id.tv_place);
				TextView tv_hours = (TextView) view
						.findViewById(R.id.tv_hours);
				TextView tv_score = (TextView) view
						.findViewById(R.id.tv_score);
				TextView tv_class = (TextView) view
						.findViewById(R.id.tv_class);
				TextView tv_course = (TextView) view
						.findViewById(R.id.tv_course);
				// The stored dates use a day/month/year pattern with a 12-hour clock; the display
				// keeps only year-month-day and drops the time.
				SimpleDateFormat sdf = new SimpleDateFormat( 
						"dd/MM/yyyy hh:mm:ss"); 
				SimpleDateFormat sdf1 = new SimpleDateFormat( 
						"yyyy-MM-dd");  
				String STARTDATE = queryTrainingMessageList.get(position).getSTARTDATE();
				String ENDDATE = queryTrainingMessageList.get(position).getENDDATE();
				
				// If parsing fails for any reason, including a null value or a different format,
				// the raw text is shown unchanged.
				try {
					 Date date = sdf.parse(STARTDATE);  
					STARTDATE =  sdf1.format(date);  
				} catch (Exception e) {
				}
				
				try {
					 Date date = sdf.parse(ENDDATE);  
					ENDDATE =  sdf1.format(date);  
				} catch (Exception e) {
				}
				tv_time.setText(STARTDATE + "至" + ENDDATE);

				tv_name.setText(queryTrainingMessageList.get(position)
						.getCLASSNAME());
				tv_place.setText("开班基地："
						+ queryTrainingMessageList.get(position).getCLASSPLACE());
				tv_hours.setText("学时："
						+ queryTrainingMessageList.get(position)
								.getCLASSHOURS());
				tv_score.setText("考核成绩："
						+ queryTrainingMessageList.get(position).getSCORE());
				// The listener captures position and reads the list at click time, so it uses
				// whatever list is current when the user taps.
				tv_class.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								TrainClassListActivity.class);
						intent.putExtra(
								"classNo",
								queryTrainingMessageList.get(position)
										.getCLASSNO());
						mContext.startActivity(intent);
						String operatorType = "个人中心";
						List<NameValuePair> nameValuePairList = setLogInfo(
								operatorType, "培训记录", queryTrainingMessageList
										.get(position).getCLASSNO());
						// The log URL is built from serverPath, not from the pinged
						// agencyServerPath.
						SystemConstant.AddLogInfoList = SystemConstant.serverPath
								+ "/admin/addLogInfoList.do";

						// Replies to the log post arrive on the same handler as the list data, so
						// an error there also shows a toast and stops the list indicators.
						initDownload(handler, nameValuePairList,
								SystemConstant.AddLogInfoList);
					}
				});
				tv_course.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								TrainCourseListActivity.class);
						intent.putExtra(
								"classNo",
								queryTrainingMessageList.get(position)
										.getCLASSNO());
						mContext.startActivity(intent);
						String operatorType = "个人中心";
						List<NameValuePair> nameValuePairList = setLogInfo(
								operatorType, "培训记录", queryTrainingMessageList
										.get(position).getCLASSNO());
						SystemConstant.AddLogInfoList = SystemConstant.serverPath
								+ "/admin/addLogInfoList.do";

						initDownload(handler, nameValuePairList,
								SystemConstant.AddLogInfoList);
					}
				});

				return view;
			}
		};
	}

	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText("培训记录")
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * The request sends no parameters, so each call asks for the full list; the reply reaches
	 * handler through DownloadThread and its net observer.
	 */
	private void getData() {
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		SystemConstant.QueryTrainList = SystemConstant.serverPath
				+ "/mobile/queryTrainList.do";
		new DownloadThread(handler, nameValuePairList,
				SystemConstant.QueryTrainList, new DownloadTaskNetObserve(
						handler)).start();

	}

	/**
	 * This empties the list and redraws before fetching, so old rows disappear while the new
	 * request is pending.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);
		queryTrainingMessageList = new ArrayList<TrainingMessage>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	/**
	 * Load-more repeats the same unpaged request, and its reply replaces the list.
	 */
	@Override
	public void onLoadMore() {
		getData();
	}
	
	/**
	 * This builds the log request fields: operationNum is fixed at 1, and operator and
	 * operatorName fall back to personCard and personName when the EM_ fields are null.
	 */
	public ArrayList<NameValuePair> setLogInfo(String OperatorType, String typeName, String id) {

		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
				: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
				: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", OperatorType));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", typeName));
		nameValuePairList.add(new BasicNameValuePair("typeId", id));

		return nameValuePairList;
	}
	
	/**
	 * This posts nameValuePairList to url on a new DownloadThread, and both the thread and its net
	 * observer report to downloadhandler.
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String url) {
		new DownloadThread(downloadhandler, nameValuePairList, url, new DownloadTaskNetObserve(downloadhandler)).start();

	}
}
