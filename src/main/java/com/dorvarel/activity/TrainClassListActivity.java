/*
 * Pings a server first, stores the address it answers with in SystemConstant.agencyServerPath,
 * then builds a pull-to-refresh list and asks the server for the training class whose number came
 * in the "classNo" intent extra. Worker threads report back through one shared Handler, keyed by
 * msg.what. Negative codes show the message text as a toast. Code 19 parses the JSON reply into
 * one TrainingClassNewMessage for the list, and code 5 opens a downloaded file. Three ping
 * handlers each act only on their first reply, leading to list loading, video playback or PDF
 * download. The proxy URL depends on agencyServerPath, so the start methods rely on a ping having
 * answered first.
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
import com.employee.element.TrainingClassNewMessage;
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
import org.json.JSONException;
import org.json.JSONObject;

public class TrainClassListActivity extends BaseActivity implements XListView.IXListViewListener {
	private Context mContext;
	private Handler handler;
	private ImageView tv_news_infor_image;
	private BaseAdapter baseAdapter;
	private String strtime = "";
	XListView xlistview_important_news;
	/**
	 * Static, so the download threads and the list of running downloads are shared by every
	 * instance of this activity; startReadyPDFDownload adds to the list and message 5 removes
	 * completeThread from it.
	 */
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	private String url;
	Handler pingHandler;
	/**
	 * Each flag lets its ping handler act only once, so later ping replies cannot rerun init or
	 * start a second playback or download.
	 */
	private boolean isDispose;
	Handler pingHandler1;
	private boolean isDispose1;
	Handler pingHandlerPDF;
	private boolean isDisposePDF;
	private String typeId;
	private String imagePath;
	private String fileName;
	private String classNo;
	/**
	 * Backs the adapter. init, onRefresh and message 19 replace it with a new list instead of
	 * clearing it, and the adapter reads the field on each call, so it always sees the newest
	 * list.
	 */
	ArrayList<TrainingClassNewMessage> queryTrainingClassNewMessageList = new ArrayList<TrainingClassNewMessage>();
	/** 文件夹 */
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InformationSystem/download");
	Context context;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge);
		classNo=getIntent().getStringExtra("classNo");
		mContext = this;

		handler = new Handler() {
			@SuppressWarnings("unlikely-arg-type")
			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes -1 to -4 carry a ready-made error text in msg.obj, which is shown as is.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					String mm = (String) msg.obj;
					Toast.makeText(mContext, mm, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5) {
					// Code 5 carries the local file path. The file opens in the PDF viewer only if
					// it exists, and this activity then finishes, so Back does not return to the
					// list.
					DownloadFileList.remove(completeThread);
					String mm = (String) msg.obj;
					File file = new File(mm);
					if (file.exists()) {
						Uri uri = Uri.parse(mm);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", typeId);
						intent.setData(uri);
						startActivity(intent);
						finish();
					}

				} else if (msg.what == 19) {
					Object object = msg.obj;
					// A null or empty reply skips parsing, but the refresh and load-more
					// indicators below are still stopped.
					if (object != null && !"".equals(object.toString())) {
						// A fresh list holding at most one record, so each reply replaces what was
						// shown rather than appending to it.
						queryTrainingClassNewMessageList = new ArrayList<TrainingClassNewMessage>();
						Gson gson=new Gson();
						try {
							TrainingClassNewMessage qnm = gson.fromJson(object.toString(), TrainingClassNewMessage.class);

							// zsinfo is read with org.json and attached to the record. If the key
							// is missing or not an object, the error is ignored and the record is
							// still added without it.
							try {
								JSONObject jsonObject=new JSONObject(object.toString());
								JSONObject zsinfo=jsonObject.getJSONObject("zsinfo");
								qnm.setZsinfo(zsinfo);
							}catch (Exception e){

							}
							queryTrainingClassNewMessageList.add(qnm);
						} catch (Exception e) {
							e.printStackTrace();
						}
						baseAdapter.notifyDataSetChanged();
					}
					// Runs for every code-19 message, so the pull indicators stop even when the
					// reply was empty or unparsable.
					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();
				}
			}
		};
		// ping服务器后加载列表
		pingHandler = new Handler() {
			public void handleMessage(Message message) {
				super.handleMessage(message);
				// The first reply wins. The server address it carries becomes the base for every
				// proxy URL, and then the list is built.
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) message.obj;
					TrainClassListActivity.this.init();
				}
			}
		};

		// 视频ping服务器
		pingHandler1 = new Handler() {
			public void handleMessage(Message message) {
				super.handleMessage(message);
				if (!isDispose1) {
					isDispose1 = true;
					SystemConstant.agencyServerPath = (String) message.obj;
					TrainClassListActivity.this.startReadyIntent();
				}
			}
		};

		// pdfping服务器
		pingHandlerPDF = new Handler() {
			public void handleMessage(Message message) {
				super.handleMessage(message);
				if (!isDisposePDF) {
					isDisposePDF = true;
					SystemConstant.agencyServerPath = (String) message.obj;
					TrainClassListActivity.this.startReadyPDFDownload();
				}
			}
		};

		initTitle();
		// Cleared just before the ping so that its first reply is handled.
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
	}

	// 标题控件初始化
	private void initTitle() {
		new TopTitle(this).setMiddleTitleText("教学计划").setLeftImageRes(R.drawable.back).setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	public void startReadyDownload() {// 加载缩略图
		// Builds the proxy prefix from the pinged address, then appends the raw url field as the
		// query value.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}

	public void startReadyIntent() {
		// Same proxy URL as for thumbnails, passed with typeId to the video player screen.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String path = SystemConstant.DownloadFile + url;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", path);
		intent.putExtra("typeId", typeId);
		startActivity(intent);
	}
	
	public void startReadyPDFDownload() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url="; 
		String path = SystemConstant.DownloadFile + url;
		// Receives the shared handler, so the thread's completion message (code 5) comes back here
		// and opens the file. The thread is recorded in the static list after it starts.
		downloadThread = new GetFileFromServerThread(mContext, path, fileName, url, handler, completeThread, DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}

	/**
	 * Runs only from pingHandler's first reply, so the list view and adapter exist only after the
	 * server has answered.
	 */
	private void init() {
		// 初始化listView对象
		xlistview_important_news = this.initXListView(this, R.id.xlistview_important_news);
		// 初始化baseAdapter对象
		this.initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		queryTrainingClassNewMessageList = new ArrayList<TrainingClassNewMessage>();
		//启动线程
		getData();
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return queryTrainingClassNewMessageList.size();
			}

			@Override
			public Object getItem(int position) {
				return queryTrainingClassNewMessageList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a new row for every call and never reuses convertView.
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				View view = mInflater.inflate(R.layout.xlistview_train_class, null);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
				TextView tv_person = (TextView) view.findViewById(R.id.tv_person);
				TextView tv_way = (TextView) view.findViewById(R.id.tv_way);
				TextView tv_place = (TextView) view.findViewById(R.id.tv_place);
				TextView tv_room = (TextView) view.findViewById(R.id.tv_room);
				TextView tv_student = (TextView) view.findViewById(R.id.tv_student);
				TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
				TextView tv_real_number = (TextView) view.findViewById(R.id.tv_real_number);
				TextView tv_hours = (TextView) view.findViewById(R.id.tv_hours);
				TextView tv_day = (TextView) view.findViewById(R.id.tv_day);

				// Dates are expected as "yyyy-MM-dd hh:mm:ss" and cut to the date part. If a value
				// does not match, or is null, parse throws, the error is ignored and the raw value
				// is shown; null shows as the text "null".
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");

				String startdate=queryTrainingClassNewMessageList.get(position).getStartdate();
				String enddate=queryTrainingClassNewMessageList.get(position).getEnddate();
				try{
					Date date=sdf.parse(startdate);
					startdate=sdf1.format(date);
				}catch (Exception e){

				}
				try{
					Date date=sdf.parse(enddate);
					enddate=sdf1.format(date);
				}catch (Exception e){

				}

				// The period reads as start, then "至", then end.
				tv_time.setText(startdate+"至"+enddate);

				tv_name.setText(queryTrainingClassNewMessageList.get(position).getClassname());
				tv_unit.setText("主办单位："+queryTrainingClassNewMessageList.get(position).getExecunit());
				tv_person.setText("项目负责人："+queryTrainingClassNewMessageList.get(position).getProjman());
				tv_way.setText("培训形式："+queryTrainingClassNewMessageList.get(position).getClassform());
				tv_place.setText("培训地点："+queryTrainingClassNewMessageList.get(position).getClassplace());

				JSONObject zsinfo=queryTrainingClassNewMessageList.get(position).getZsinfo();
				// Lodging text is ld_mc followed by rm_name in parentheses. Each key is read on
				// its own, so if only rm_name exists the text is just "(" + rm_name + ")", and no
				// zsinfo leaves the label empty.
				if(zsinfo!=null){
					String room="";
					try {
						String ld_mc=zsinfo.getString("ld_mc");
						room+=ld_mc;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						String rm_name=zsinfo.getString("rm_name");
						room+=("("+rm_name+")");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					tv_room.setText("住宿安排："+room);
				}else{
					tv_room.setText("住宿安排：");
				}
				tv_student.setText("培训对象："+queryTrainingClassNewMessageList.get(position).getStudentscope());
				tv_number.setText("培训人数："+queryTrainingClassNewMessageList.get(position).getStudentnum());
				tv_real_number.setText("实到人数："+queryTrainingClassNewMessageList.get(position).getReal_stu_nums());
				tv_hours.setText("学时："+queryTrainingClassNewMessageList.get(position).getClasshours());
				tv_day.setText("人天数："+queryTrainingClassNewMessageList.get(position).getStudentdays());

				return view;
			}
		};
	}

	/**
	 * 启动线程
	 */
	private void getData() {
		// classNo is sent as given; it is null if the launching intent had no "classNo" extra.
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("classNo",classNo));
		// The query endpoint is rebuilt from SystemConstant.serverPath on each call, not from the
		// pinged agencyServerPath. Replies go to the shared handler as code 19 or an error code.
		SystemConstant.QueryTrainingCourseByNew = SystemConstant.serverPath + "/mobile/queryTrainingCourseByNew.do";
		DownloadThread dt = new DownloadThread(handler, nameValuePairList, SystemConstant.QueryTrainingCourseByNew, new DownloadTaskNetObserve(handler));
		dt.start();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The header shows the time of the previous refresh before the current time is recorded,
		// so the first pull shows an empty time.
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		strtime = formatter.format(curDate);
		// Empties the list at once, so rows disappear until the new reply arrives.
		queryTrainingClassNewMessageList = new ArrayList<TrainingClassNewMessage>();
		baseAdapter.notifyDataSetChanged();
		// 启动线程
		getData();
	}

	@Override
	public void onLoadMore() {
		//启动线程
		getData();
	}
	
	// 构造操作日志参数
	public ArrayList<NameValuePair> setLogInfo(String module, String content, String typeId) {
		// Builds one log entry. Operator ID and name come from the EM_ fields, falling back to
		// personCard and personName when those are null.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));		

		nameValuePairList.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", content));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		return nameValuePairList;
	}

	/**
	 * 下载
	 * 
	 * @param downloadhandler
	 * @param nameValuePairList
	 * @param urlString
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString) {
		// The caller's handler gets both the result and the network notices, unlike getData, which
		// always uses this activity's handler.
		DownloadThread dt = new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler));
		dt.start();
	}
}
