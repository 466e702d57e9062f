/*
 * Shows a pull-to-refresh list of training courses for the class number passed in the launching
 * intent. On creation the activity pings for a server through PingServerTask. The first answer on
 * pingHandler stores the agency server path and calls init, which wires up the list and adapter
 * and posts the query. Network replies passed to handler land in its handleMessage, whose branch
 * for what 19 turns a JSON array into course objects with Gson and redraws the list. Two other
 * ping handlers each act once per flag: one starts a video player, the other starts a PDF download
 * whose completion message opens MuPDFActivity.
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
import com.employee.element.TrainingCourseNewMessage;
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

public class TrainCourseListActivity extends BaseActivity implements
	XListView.IXListViewListener
{
	/**
	 * Time text of the last refresh. It is empty until the first onRefresh, so the first pull
	 * shows an empty refresh time.
	 */
	private String strtime = "";
	/**
	 * Backing list of the adapter. It is replaced, not cleared, on init, on refresh and on each
	 * non-empty reply, so code must read it through this field rather than keep a reference to it.
	 */
	ArrayList<TrainingCourseNewMessage> queryTrainingCourseNewMessageList = new ArrayList<TrainingCourseNewMessage>();

	/**
	 * Folder under external storage for downloads, built when the activity object is created.
	 */
	File directory = new File(
		Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/InformationSystem/download");
	private String url;
	private Handler handler;
	private Context mContext;

	private String imagePath;
	private ImageView tv_news_infor_image;
	private String classNo;
	private BaseAdapter baseAdapter;
	private String fileName;
	private String typeId;
	XListView xlistview_important_news;

	/**
	 * Downloads in progress, static and so shared by every instance of this activity. Each PDF
	 * download is added when it starts, and the what 5 branch removes completeThread.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread downloadThread;// 下载文件的线程
	public static GetFileFromServerThread completeThread;// 下载完成的线程

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge);
		classNo = getIntent().getStringExtra("classNo");
		mContext = this;
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Codes -1 to -4 carry a message string in obj and are only shown as a toast.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4)
				{
					String messageString = (String) msg.obj;
					Toast.makeText(TrainCourseListActivity.this.mContext,
						messageString, Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 1)
				{
					Toast.makeText(TrainCourseListActivity.this.mContext,
						"登录成功", Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 5)
				{// 下载完成
					// Removes the entry equal to the static completeThread from the shared list
					// before the downloaded file is checked and opened.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					File f = new File(fileString);
					if (f.exists())
					{
						// The local path becomes the intent data for the viewer, typeId goes along
						// with it, and this activity is closed after the viewer starts.
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(
							TrainCourseListActivity.this.mContext,
							MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", typeId);
						intent.setData(uri);
						startActivity(intent);
						TrainCourseListActivity.this.finish();
					}
				}
				else if (msg.what == 19)
				{
					Object userData = msg.obj;
					try
					{

						// A null or empty reply leaves the list as it is, but the refresh and
						// load-more indicators below are still stopped.
						if (userData != null
							&& !"".equals(userData.toString()))
						{

							JSONArray getJSONArray = new JSONArray(
								userData.toString());
							if (getJSONArray != null
								&& getJSONArray.length() > 0)
							{
								// Each non-empty reply replaces the whole list, so a load-more
								// fetch does not append. For example, ten rows followed by a reply
								// of ten rows still shows ten rows, not twenty.
								queryTrainingCourseNewMessageList = new ArrayList<TrainingCourseNewMessage>();
								for (int i = 0; i < getJSONArray.length(); i++)
								{
									TrainingCourseNewMessage qnm = new Gson()
										.fromJson(getJSONArray.get(i)
											.toString(),
											TrainingCourseNewMessage.class);
									queryTrainingCourseNewMessageList.add(qnm);
								}
								baseAdapter.notifyDataSetChanged();
							}
						}
						xlistview_important_news.stopRefresh();
						xlistview_important_news.stopLoadMore();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		pingHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// The flag makes only the first answer count. Later answers are ignored, so init
				// runs at most once after each creation.
				if (!isDispose)
				{
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					init();
				}
			}
		};
		pingHandler1 = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (!isDispose1)
				{
					isDispose1 = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyIntent();
				}
			}
		};
		pingHandlerPDF = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (!isDisposePDF)
				{
					isDisposePDF = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyPDFDownload();
				}
			}
		};
		initTitle();
		// 初始化界面
		isDispose = false;
		// isDispose was just set to false, so the first answer of this ping runs init.
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
	}

	Handler pingHandlerPDF;
	Handler pingHandler;
	private boolean isDispose;
	private boolean isDispose1;
	private boolean isDisposePDF;
	Handler pingHandler1;
	Context context;

	private void initTitle()
	{
		new TopTitle(this).setMiddleTitleText("课程计划")
			.setLeftImageRes(R.drawable.back)
			.setLeftText(getResources().getString(R.string.back))
			.setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * Builds the proxy prefix from the agency path that a ping handler stored, so it must run
	 * after a ping has answered. The item's url is appended as given.
	 */
	public void startReadyDownload()
	{
		// 下载图片
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
			+ "/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + this.url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}

	/**
	 * Uses the same proxy URL and hands it to VideoViewDemo as path, together with typeId. This
	 * activity stays open.
	 */
	public void startReadyIntent()
	{
		// 开始播放视频
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
			+ "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + url;

		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", typeId);
		startActivity(intent);
	}

	/**
	 * Starts the file thread with the main handler, whose what 5 branch later opens the file. The
	 * thread is added to the shared list right after it starts.
	 */
	public void startReadyPDFDownload()
	{
		// PDF下载
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
			+ "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + url;
		downloadThread = new GetFileFromServerThread(mContext, urlString,
			fileName, url, handler, completeThread, DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}

	/**
	 * Needs the layout set in onCreate. The list is reset before the first query so the adapter
	 * starts empty.
	 */
	private void init()
	{
		xlistview_important_news = initXListView(this,
			R.id.xlistview_important_news);
		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		queryTrainingCourseNewMessageList = new ArrayList<TrainingCourseNewMessage>();
		getData();
	}

	@SuppressLint(
	{"ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale"})
	private void initBaseadapter()
	{
		baseAdapter = new BaseAdapter()
		{
			@Override
			public int getCount()
			{

				return queryTrainingCourseNewMessageList.size();
			}

			@Override
			public Object getItem(int position)
			{

				return queryTrainingCourseNewMessageList.get(position);
			}

			@Override
			public long getItemId(int position)
			{

				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{

				// A new row is inflated on every call, and convertView is not reused.
				View view = LayoutInflater.from(mContext).inflate(
					R.layout.xlistview_train_course, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				TextView tv_person = (TextView) view
					.findViewById(R.id.tv_person);
				TextView tv_address = (TextView) view
					.findViewById(R.id.tv_address);
				TextView tv_hours = (TextView) view
					.findViewById(R.id.tv_hours);
				// Course dates come as a date plus a 12-hour time, and the row shows only the date
				// part. If parsing fails, including on a null value, the raw text is kept, so a
				// null date shows as "null".
				SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss");
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				String dateTime = queryTrainingCourseNewMessageList
					.get(position).getKcrq();
				try
				{
					Date da = sdf.parse(dateTime);
					dateTime = sdf1.format(da);
				}
				catch (Exception e)
				{}
				tv_name.setText("课程名称："
					+ queryTrainingCourseNewMessageList.get(position).getKcmc());
				tv_time.setText("课程日期：" + dateTime);
				tv_person
					.setText("教学老师："
						+ queryTrainingCourseNewMessageList.get(position)
							.getTeachername());
				tv_address.setText("授课地点："
					+ queryTrainingCourseNewMessageList.get(position).getCdmc());
				tv_hours.setText("授课时长："
					+ queryTrainingCourseNewMessageList.get(position).getXs()
					+ "小时");
				return view;
			}
		};
	}

	/**
	 * Posts classNo to the query endpoint on serverPath, not on the agency path, in a background
	 * thread. Both the thread and its observer get handler, so their messages arrive in
	 * handleMessage.
	 */
	private void getData()
	{
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("classNo", classNo));
		SystemConstant.QueryTrainingCourseListNew = SystemConstant.serverPath
			+ "/mobile/queryCourseListNew.do";
		new DownloadThread(handler, nameValuePairList,
			SystemConstant.QueryTrainingCourseListNew,
			new DownloadTaskNetObserve(handler)).start();
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener()
	{
		/**
		 * 左边按钮(图片或文本)监听事件的具体业务
		 */
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onRefresh()
	{
		// Shows the time of the previous refresh, then records the current time for the next one.
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		strtime = formatter.format(curDate);
		// Empties the list at once, so the old rows disappear while the query runs.
		queryTrainingCourseNewMessageList = new ArrayList<TrainingCourseNewMessage>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore()
	{
		// Repeats the same query with the same classNo. There is no page parameter, so the reply
		// replaces the list.
		getData();
	}

	/**
	 * Builds the parameters for a log entry. operator and operatorName fall back to personCard and
	 * personName when the employee fields are null, and operationNum is always "1".
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content,
		String typeId)
	{
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList
			.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
					: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
			SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
				: SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",
			content));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		return nameValuePairList;
	}

	/**
	 * Runs a query with the caller's handler, so its results go to that handler and not to this
	 * activity's handleMessage.
	 */
	public void initDownload(Handler downloadhandler,
		List<NameValuePair> nameValuePairList, String urlString)
	{
		new DownloadThread(downloadhandler, nameValuePairList,
			urlString, new DownloadTaskNetObserve(downloadhandler)).start();

	}

}
