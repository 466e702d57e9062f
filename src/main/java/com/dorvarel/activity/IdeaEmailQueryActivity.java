/*
 * Fetches and lists the messages for the module named by the "moduleName" intent extra, and opens
 * a reply screen for a tapped row. onCreate creates four handlers, sets the title and pings the
 * server through PingServerTask with pingHandler. The first ping reply stores the server path
 * globally and calls init. init builds the pull-to-refresh list and calls getData, whose reply
 * comes back to handler as what 19 and replaces queryPetitionMessageList. pingHandler1 and
 * pingHandlerPDF follow the same act-once pattern but lead to startReadyIntent and
 * startReadyPDFDownload. Those open a video player, or download a file and show it in
 * MuPDFActivity through handler case 5.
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
import com.employee.element.QueryPetitionMessage;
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

/**
 * 信箱-信息列表
 */
@SuppressLint("CutPasteId")
public class IdeaEmailQueryActivity extends BaseActivity implements XListView.IXListViewListener {
	 /**
	  * Static, so it is shared by every instance of this activity. startReadyPDFDownload adds each
	  * thread it starts, and handler case 5 removes whatever completeThread holds.
	  */
	 public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	 public static GetFileFromServerThread downloadThread;
	 /**
	  * Its value at the moment a download starts is handed to the new GetFileFromServerThread
	  * together with the shared list.
	  */
	 public static GetFileFromServerThread completeThread;
	XListView xlistview_important_news;
	private ImageView tv_news_infor_image;
	private Context mContext;
	private BaseAdapter baseAdapter;
	private String url;
	private String imagePath;
	/**
	 * Holds the time of the previous refresh, so onRefresh shows the old value before recording
	 * the new one. It is empty before the first refresh.
	 */
	private String strtime = "";
	ArrayList<QueryPetitionMessage> queryPetitionMessageList=new ArrayList<QueryPetitionMessage>();
	private Handler handler;
	private String module;
	/**
	 * Each of the three flags makes its ping handler act only on the first message it receives and
	 * ignore any later replies.
	 */
	private boolean isDispose;
	private String attachUrl;// 路径
	private String fileName;
	private String attachTypeId;
	Handler pingHandler;
	Handler pingHandler1;
	Handler pingHandlerPDF;
	Context context;
	private boolean isDispose1;
	private boolean isDisposePDF;
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InformationSystem/download");
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge_party);
		mContext = this;
		module=getIntent().getStringExtra("moduleName");
		// Message codes are 19 for the list reply (JSON array text), 5 for a finished download
		// (file path) and -1 to -4 for error text to toast.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
					break;
				case 19:
					Object object = msg.obj;
					try {
						// A null or empty reply, or an empty array, leaves the current list
						// untouched. The refresh and load-more indicators are still stopped.
						if (object != null && !object.toString().equals("")) {
							JSONArray array = new JSONArray(object.toString());
							if (array != null && array.length() > 0) {
								// The list is replaced, not appended to, so a load-more reply
								// shows only the rows of that reply. The adapter reads this field
								// on every call, so it picks up the new list.
								queryPetitionMessageList = new ArrayList<QueryPetitionMessage>();
								for (int i = 0; i < array.length(); i++) {
									Gson gson = new Gson();
									QueryPetitionMessage qnm = gson.fromJson(array.get(i).toString(), QueryPetitionMessage.class);
									queryPetitionMessageList.add(qnm);
								}
								baseAdapter.notifyDataSetChanged();
							}
						}
						xlistview_important_news.stopRefresh();
						xlistview_important_news.stopLoadMore();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 5:
					// Runs before the file check, so the thread is dropped from the shared list
					// even when the file is missing.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					File file = new File(fileString);
					// The viewer is started only when the reported path exists on disk, and it
					// receives the current attachTypeId.
					if (file.exists()) {
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						startActivity(intent);
					}
					break;
				case -4:
				case -3:
				case -2:
				case -1:
					String object1 = (String) msg.obj;
					Toast.makeText(mContext, object1, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		pingHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;

					// The path from the ping reply becomes the base that the startReady methods
					// use to build their proxy URLs.
					SystemConstant.agencyServerPath = (String) msg.obj;

					init();
				}
			};
		};
		pingHandler1 = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose1) {
					isDispose1 = true;

					SystemConstant.agencyServerPath = (String) msg.obj;

					startReadyIntent();
				}
			};
		};
		pingHandlerPDF = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDisposePDF) {
					isDisposePDF = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyPDFDownload();
				}
			};
		};
		// The title is set before the ping, but the list view and adapter do not exist until
		// pingHandler calls init.
		initTitle();
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
	}

	private void initTitle() {
		TopTitle topTitle = new TopTitle((BaseActivity) this);
		topTitle.setMiddleTitleText(module).setLeftImageRes(R.drawable.back).setLeftTextOrImageListener(backOnClickListener);
	}
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * 准备下载信息
	 */
	public void startReadyDownload() {
		// Each startReady method rebuilds the proxy prefix from the current agencyServerPath and
		// then appends a raw path. For example, base B and path P give B + "/file/proxy.do?url=" +
		// P.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}

	/**
	 * 准备查看
	 */
	public void startReadyIntent() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String url1 = SystemConstant.DownloadFile + attachUrl;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", url1);
		intent.putExtra("typeId", attachTypeId);
		startActivity(intent);
	}

	/**
	 * 准备下载PDF文件
	 */
	public void startReadyPDFDownload() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String url1 = SystemConstant.DownloadFile + attachUrl;
		// The thread gets handler, so its results arrive as case 5 or as the negative error codes.
		// It is started first and then recorded in the shared list.
		downloadThread = new GetFileFromServerThread(mContext, url1, fileName,
				attachUrl, handler, completeThread, DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}

	private void init() {
		xlistview_important_news = initXListView(this,R.id.xlistview_important_news);
		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		// Starts from an empty list, so the first getData reply fills it from scratch.
		queryPetitionMessageList = new ArrayList<QueryPetitionMessage>();
		getData();
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// Reads the activity field directly, so replacing the list anywhere in the
				// activity followed by notifyDataSetChanged is enough to redraw.
				return queryPetitionMessageList.size();
			}
			@Override
			public Object getItem(int position) {
				return queryPetitionMessageList.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_news_infor, null);
					holder = new ViewHolder();
					holder.tv_news_infor_images = (ImageView) convertView.findViewById(R.id.tv_news_infor_image);
					holder.tv_news_infor_title = (TextView) convertView.findViewById(R.id.tv_news_infor_title);
					holder.tv_news_infor_top = (TextView) convertView.findViewById(R.id.tv_news_infor_top);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Overwrites the activity field on every bind, so it ends up pointing at the image
				// view of the most recently bound row. startReadyDownload draws into that view.
				tv_news_infor_image = (ImageView) convertView.findViewById(R.id.tv_news_infor_image);
				// Rows are numbered from 1. For example, position 0 with title T shows "1、T".
				holder.tv_news_infor_title.setText((position+1)+ "、" + queryPetitionMessageList.get(position).getTITLE());
				LinearLayout imageLinearLayout = (LinearLayout) convertView.findViewById(R.id.imageLinearLayout);
				// The image area is always hidden in this list.
				imageLinearLayout.setVisibility(View.GONE);
				tv_news_infor_image.setVisibility(View.GONE);
					// Set again on every bind so that a recycled row opens the item at its current
					// position. The item is passed on as Gson JSON along with the module name.
					convertView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext, IdeaEmailAndReplyActivity.class);
							intent.putExtra("moduleName",module);
							intent.putExtra("queryPetitionMessage", new Gson().toJson(queryPetitionMessageList.get(position)));
							startActivity(intent);
						}
					});
				return convertView;
			}
		};
	}

	/**
	 * Caches the row's views when the layout is inflated. getView only reads the title back from
	 * it.
	 */
	class ViewHolder {
		ImageView tv_news_infor_images;
		TextView tv_news_infor_title;
		TextView tv_news_infor_top;
	}

	@SuppressLint("ViewHolder")
	private void getData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    params.add(new BasicNameValuePair("infoType",module));
	    // Rebuilt from serverPath on every call, not from the pinged agencyServerPath. The request
	    // posts infoType=module, and the reply goes to handler.
	    SystemConstant.QueryAnswerQuestion = SystemConstant.serverPath + "/mobile/queryAnswerQuestion.do";
		new DownloadThread(handler, params, SystemConstant.QueryAnswerQuestion, new DownloadTaskNetObserve(handler)).start();
	}
	/**
	 * 刷新和加载更多
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// Shows the previous refresh time, then records the current time for the next refresh in
		// the form month, day and time.
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);
		// Cleared before the request and the adapter notified at once, so no rows show until a
		// non-empty reply arrives.
		queryPetitionMessageList = new ArrayList<QueryPetitionMessage>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}
	@Override
	public void onLoadMore() {
		// Repeats the same request without any paging parameter. The reply replaces the list in
		// handler case 19.
		getData();
	}
	/**
	 * Builds a log parameter list for the current person. It takes EM_IDCARD or EM_NAME when they
	 * are set and falls back to personCard or personName when they are null.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content, String typeId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("operationNum", "1"));
		params.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		params.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		params.add(new BasicNameValuePair("operatorType", module));
		params.add(new BasicNameValuePair("operatorContent", content));
		params.add(new BasicNameValuePair("typeId", typeId));
		return params;
	}

	/**
	 * 数据下载
	 * 
	 * @param handler
	 * @param params
	 * @param postUrl
	 */
	public void initDownload(Handler handler, List<NameValuePair> params, String postUrl) {
		// Runs a generic POST on a DownloadThread, and the result is reported to the handler the
		// caller supplies.
		DownloadThread downloadThread = new DownloadThread(handler, params, postUrl, new DownloadTaskNetObserve(handler));
		downloadThread.start();
	}
}
