/*
 * Shows a scrollable list of QueryNewsMessage records and opens each record's content or
 * attachment in a detail screen, a PDF viewer, an image detail screen, a video player or a picture
 * gallery. onCreate decodes the records from the "message" extra and then pings a server through
 * PingServerTask. The first reply sets SystemConstant.agencyServerPath, and only then is the list
 * built and the "attachUrl" extra handled. PDF, video and image URLs are all built as
 * agencyServerPath + "/file/proxy.do?url=" + the raw URL. PDF downloads run on
 * GetFileFromServerThread objects kept in a static list and report back to the one message
 * handler, which also receives the operation-log replies sent after each row tap.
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
import com.employee.element.QueryNewsMessage;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationNewActivity;
import com.dorvarel.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.widget.ui.AutoScrollerGalleryActivity;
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

@SuppressLint("CutPasteId")
public class FilePartyActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Created only in init(), after the first ping reply, so onRefresh, onLoadMore and the
	 * message-19 branch all assume init() has already run.
	 */
	XListView xlistview_important_news;
	private BaseAdapter baseAdapter;
	/**
	 * Label passed to setRefreshTime on the next pull; it is empty until the first onRefresh, so
	 * the first pull shows no time.
	 */
	private String strtime = "";// 时间
	Context context;

	/**
	 * Image URL of the row being bound; getView writes it immediately before startReadyDownload
	 * reads it, so those two steps must stay in that order.
	 */
	private String url;
	private String imagePath;
	private String module;
	private String attachUrl;
	private String sendMessage;
	private String attachTypeId;

	/**
	 * Points at the image view of whichever row getView bound last; startReadyDownload displays
	 * into it.
	 */
	private ImageView tv_news_infor_image;

	/**
	 * Backing data of the adapter, read by position in getView and the click listener and replaced
	 * as a whole by message 19. When it is empty, opening a PDF or video also closes this screen.
	 */
	ArrayList<QueryNewsMessage> queryNewsMessageList = new ArrayList<QueryNewsMessage>();
	/**
	 * PDF downloads are matched against files in this directory: initData and the click listener
	 * compare each running thread's getFile() with a File built here to detect a download already
	 * in progress.
	 */
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InformationSystem/download");

	private Context mContext;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge_party);
		mContext = this;

		// 从其它页面获取需要的参数
		module = getIntent().getStringExtra("moduleName");
		attachUrl = getIntent().getStringExtra("attachUrl");
		sendMessage = getIntent().getStringExtra("message");

		// 此处将json数组转为QueryNewsMessage对象
		if (sendMessage != null) {
			// Any parse failure is swallowed; records decoded before the failing element stay, so
			// a bad third element leaves two rows.
			try {
				JSONArray jsonArray = new JSONArray(sendMessage);
				for (int index = 0; index < jsonArray.length(); index++) {
					QueryNewsMessage qm = new Gson().fromJson(jsonArray.get(index).toString(), QueryNewsMessage.class);
					queryNewsMessageList.add(qm);
				}
			} catch (Exception e) {
			}
		}

		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Codes -1 to -4 carry a String in msg.obj, which is shown as is.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast toast = Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT);
					toast.show();
				} else if (msg.what == 1) {
					Toast toast = Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT);
					toast.show();
				} else if (msg.what == 5) {
					// Code 5 means a PDF download finished and msg.obj is its local path;
					// completeThread is removed from the shared list so a later tap on the same
					// file no longer finds a running entry.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					File fileReturn = new File(fileString);
					if (fileReturn.exists()) {
						// 打开PDF文件
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
	                    intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						startActivity(intent);
						// With no list to return to, the screen closes behind the viewer.
						if(queryNewsMessageList == null || queryNewsMessageList.size() <= 0) {
							FilePartyActivity.this.finish();
						}
					}
				} else if (msg.what == 19) {
					// Code 19 carries a JSON array of records; an empty or missing payload keeps
					// the current rows but still ends the refresh and load-more animations.
					Object ms = msg.obj;
					try {
						if (ms != null && !"".equals(ms.toString())) {
							JSONArray getJSONArray = new JSONArray(ms.toString());
							if (getJSONArray != null && getJSONArray.length() > 0) {
								// A fresh list is assigned; the adapter reads the field on every
								// call, so notifyDataSetChanged is enough to show it.
								queryNewsMessageList = new ArrayList<QueryNewsMessage>();
								for (int index = 0; index < getJSONArray.length(); index++) {
									QueryNewsMessage qnm = new Gson().fromJson(getJSONArray.get(index).toString(), QueryNewsMessage.class);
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
		// Each ping handler acts on its first message only: its flag is cleared just before a ping
		// and set on the first reply, so later replies to the same ping are ignored. The reply's
		// msg.obj becomes the shared server path before the next step runs.
		pingHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					init();
				}
			}

		};
		// Same pattern as pingHandler, continuing to the video player.
		pingHandler1 = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose1) {
					isDispose1 = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyIntent();
				}
			}

		};
		// Same pattern as pingHandler, continuing to the PDF download.
		pingHandlerPDF = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDisposePDF) {
					isDisposePDF = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyPDFDownload();
				}
			}

		};

		// The title bar does not depend on the server, so it is set before the ping; the list
		// waits for pingHandler.
		initTitle();
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FilePartyActivity.this.finish();
		}
	};

	private void initTitle() {
		new TopTitle(this).setMiddleTitleText(module).setLeftImageRes(R.drawable.back).setLeftTextOrImageListener(backOnClickListener);
	}

	private Handler handler;

	Handler pingHandler1;
	private boolean isDispose1;

	Handler pingHandler;
	private boolean isDispose;

	Handler pingHandlerPDF;
	private boolean isDisposePDF;

	/**
	 * Rebuilds the shared SystemConstant.DownloadFile prefix from the current agencyServerPath on
	 * each call, so the prefix follows the latest ping. With path P and url U, the image loads
	 * from P + "/file/proxy.do?url=" + U.
	 */
	public void startReadyDownload() {
		// 此处加载列表图片
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + url;
		ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
	}

	// 打开附件视频
	public void startReadyIntent() {
		// attachUrl and attachTypeId were set by the click listener before pingHandler1 called
		// this; every attachment that is neither PDF nor image lands here.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + attachUrl;
		// 打开视频文件
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", urlString);
        intent.putExtra("typeId", attachTypeId);
		startActivity(intent);
		if(queryNewsMessageList == null || queryNewsMessageList.size() <= 0) {
			this.finish();
		}
	}

	/**
	 * fileName must already hold the target name, set in initData or the click listener. The
	 * thread is added to the static list, so a second tap on the same file only shows its progress
	 * again instead of starting another download.
	 */
	public void startReadyPDFDownload() {
		// 下载PDF文件
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + attachUrl;
		downloadThread = new GetFileFromServerThread(mContext, urlString, fileName, attachUrl, handler, completeThread, DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}

	private void init() {
		/* 初始化listview */
		xlistview_important_news = initXListView(this, R.id.xlistview_important_news);

		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
		// Both pulls only redraw the current rows; see onRefresh and onLoadMore.
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		initData();
	}

	/**
	 * Handles an attachment passed in the "attachUrl" extra once the list exists. The test runs on
	 * the upper-cased URL, so "a.pdf" and "a.PdF" both count as PDF. For any other extension
	 * nothing happens here and the list stays on screen.
	 */
	private void initData() {
		// PDF附件：已在下载则显示进度，否则开始下载
		if (attachUrl != null && attachUrl.toUpperCase().endsWith("PDF")) {
			// The file name is the last segment after "/", so ".../docs/plan.pdf" gives
			// "plan.pdf".
			String[] name = attachUrl.split("/");
			fileName = name[name.length - 1].replace("/", "");
			File fileString = new File(directory, fileName);
			// A thread already downloading the same target file only has its progress shown again,
			// and no new ping or download starts.
			for (int indexP = 0; indexP < DownloadFileList.size(); indexP++) {
				if (DownloadFileList.get(indexP).getFile().equals(fileString)) {
					DownloadFileList.get(indexP).startProgress();
					return;
				}
			}
			isDisposePDF = false;
			PingServerTask ping = new PingServerTask(pingHandlerPDF);
			ping.pingServer();
		} 
		// 图片附件：打开详情页显示
		else if (attachUrl != null && (attachUrl.toUpperCase().endsWith("JPG") || attachUrl.toUpperCase().endsWith("PNG") || attachUrl.toUpperCase().endsWith("JPEG")
				|| attachUrl.toUpperCase().endsWith("BMP") || attachUrl.toUpperCase().endsWith("ICO") || attachUrl.toUpperCase().endsWith("GIF"))) {
			Intent intent = new Intent();
			intent.setClass(mContext, MyRaiwayNewsDetailInformationNewActivity.class);
			intent.putExtra("moduleName", module);
			intent.putExtra("imagePath", attachUrl);
			startActivity(intent);
			// The image detail screen replaces this one entirely.
			this.finish();
		}
	}

	/**
	 * Static, so entries outlive this activity and running downloads stay findable after the user
	 * leaves and returns. Threads are added in startReadyPDFDownload and removed on message 5.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;
	private String fileName;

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

				final ViewHolder holder;
				// Row views are inflated only when none is offered for reuse, and the holder is
				// stored as the view's tag for later binds.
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
				// Looked up on every bind, recycled views included, and stored in the field that
				// startReadyDownload draws into.
				tv_news_infor_image = (ImageView) convertView.findViewById(R.id.tv_news_infor_image);
				// The default title is numbered from 1, so position 0 gives "1、" followed by
				// getTM(); rows with a non-empty getZP() overwrite it below without the number.
				holder.tv_news_infor_title.setText((position + 1) + "、" + queryNewsMessageList.get(position).getTM());
				// 加载图片
				LinearLayout imageLinearLayout = (LinearLayout) convertView.findViewById(R.id.imageLinearLayout);
				imageLinearLayout.setVisibility(View.GONE);
				tv_news_infor_image.setVisibility(View.GONE);
				// Both image views were hidden first and are shown only when getZP() is non-empty,
				// so a recycled row never keeps a previous row's image area.
				if (queryNewsMessageList.get(position).getZP() != null && !"".equals(queryNewsMessageList.get(position).getZP())) {
					imageLinearLayout.setVisibility(View.VISIBLE);
					tv_news_infor_image.setVisibility(View.VISIBLE);
					url = queryNewsMessageList.get(position).getZP();
					// 开始下载图片
					startReadyDownload();
					holder.tv_news_infor_title.setText(queryNewsMessageList.get(position).getTM());
				} else {
					imageLinearLayout.setVisibility(View.GONE);
					tv_news_infor_image.setVisibility(View.GONE);
				}
				// 加载是否置顶
				if (queryNewsMessageList.get(position).getSFZD() == 1) {
					// Only a getSFZD() value of exactly 1 shows the marker.
					holder.tv_news_infor_top.setVisibility(View.VISIBLE);
				} else {
					holder.tv_news_infor_top.setVisibility(View.GONE);
				}
				// 未读消息和已读消息标红和标灰
				if (queryNewsMessageList.get(position).isClicked()) {
					// Tapped rows use the grey colour; the flag is set in the click listener below
					// and exists only in the in-memory record.
					holder.tv_news_infor_title.setTextColor(mContext.getResources().getColor(R.color.greytext));
				} else {
					holder.tv_news_infor_title.setTextColor(mContext.getResources().getColor(R.color.link_color));
				}
				// 点击每条
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 已读信息标灰
						queryNewsMessageList.get(position).setClicked(true);
						// Branches are tried in order: a non-empty getNR() opens the detail
						// screen, otherwise a non-empty getFJ() is handled by extension, otherwise
						// a non-empty picture list opens the gallery. A record with none of these
						// is only logged.
						if (queryNewsMessageList.get(position).getNR() != null && !"".equals(queryNewsMessageList.get(position).getNR())) {
							Intent intent = new Intent();
							intent.setClass(mContext, MyRaiwayNewsDetailInformationNewActivity.class);
							intent.putExtra("moduleName", module);
							intent.putExtra("title", queryNewsMessageList.get(position).getTM());
							intent.putExtra("time", queryNewsMessageList.get(position).getTBSJ());
							intent.putExtra("imagePath", queryNewsMessageList.get(position).getZP());
							intent.putExtra("content", queryNewsMessageList.get(position).getNR());
							intent.putExtra("typeId", queryNewsMessageList.get(position).getID());
							intent.putExtra("fj", queryNewsMessageList.get(position).getFJ());
							intent.putExtra("fjName", queryNewsMessageList.get(position).getFJNAME());
							startActivity(intent);
						} else if (queryNewsMessageList.get(position).getFJ() != null && !"".equals(queryNewsMessageList.get(position).getFJ())) {
							// Kept in fields because the PDF and video paths continue later in the
							// ping handlers, which read them there.
							attachUrl = queryNewsMessageList.get(position).getFJ();
		                    attachTypeId = queryNewsMessageList.get(position).getID();
							// PDF附件：已在下载则显示进度，否则开始下载
							if (attachUrl.toUpperCase().endsWith("PDF")) {
								String[] name = attachUrl.split("/");
								fileName = name[name.length - 1].replace("/", "");
								
								try {
									// If the display name is null, or the helper throws, the
									// URL-derived name is kept.
									fileName = attachmentFileName(queryNewsMessageList.get(position).getFJNAME(), fileName);
								} catch (Exception e) {

								}
								// Same duplicate check as initData, but using the name chosen by
								// attachmentFileName.
								try {
									File fileString = new File(directory, fileName);
									for (int indexP = 0; indexP < DownloadFileList.size(); indexP++) {
										if (DownloadFileList.get(indexP).getFile().equals(fileString)) {
											DownloadFileList.get(indexP).startProgress();
											return;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								isDisposePDF = false;
								PingServerTask ping = new PingServerTask(pingHandlerPDF);
								ping.pingServer();
							} else if (attachUrl.toUpperCase().endsWith("JPG") || attachUrl.toUpperCase().endsWith("PNG") || attachUrl.toUpperCase().endsWith("JPEG")
									|| attachUrl.toUpperCase().endsWith("BMP") || attachUrl.toUpperCase().endsWith("ICO") || attachUrl.toUpperCase().endsWith("GIF")) {
								Intent intent = new Intent();
								intent.setClass(mContext, MyRaiwayNewsDetailInformationNewActivity.class);
								intent.putExtra("moduleName", module);
								intent.putExtra("title", queryNewsMessageList.get(position).getTM());
								intent.putExtra("time", queryNewsMessageList.get(position).getTBSJ());
								intent.putExtra("imagePath", queryNewsMessageList.get(position).getFJ());
								intent.putExtra("content", queryNewsMessageList.get(position).getNR());
								intent.putExtra("typeId", queryNewsMessageList.get(position).getID());
								startActivity(intent);
							} else {
								// Any extension other than PDF or the listed image types is opened
								// with the video player after the ping.
								isDispose1 = false;
								// 其它附件按视频打开
								PingServerTask ping = new PingServerTask(pingHandler1);
								ping.pingServer();
							}
						} else if (queryNewsMessageList.get(position).getPicArrayList() != null && queryNewsMessageList.get(position).getPicArrayList().size() > 0) {
							Intent intent = new Intent();
							intent.setClass(mContext, AutoScrollerGalleryActivity.class);
							intent.putExtra("QNM", new Gson().toJson(queryNewsMessageList.get(position)));
							startActivity(intent);
						}

						// 保存日志信息
						String operatorType = "";
						// Maps the module title to a log category; a module not listed here logs
						// an empty operatorType.
						if (module.equals("健康知识")) {
							operatorType = "个人中心";
						} else if (module.equals("社保政策宣传") || module.equals("开行计划") || module.equals("服务站点") || module.equals("开行动态") || module.equals("服务指南")) {
							operatorType = "民生实事";
						} else if (module.equals("要闻") || module.equals("微新闻")) {
							operatorType = "新闻资讯";
						} 
						List<NameValuePair> nameValuePairList = setLogInfo(operatorType, module, queryNewsMessageList.get(position).getID());
						// Logging uses SystemConstant.serverPath, not the pinged agencyServerPath,
						// and its reply comes back to the same handler as the download messages.
						SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
						// 保存日志
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
						// Redraws so the tapped row turns grey at once.
						baseAdapter.notifyDataSetChanged();
					}
				});
				return convertView;
			}

		};
	}

	/**
	 * Reduces an attachment's display name to its last path segment so it can name a file under
	 * the download directory. A null name returns the fallback. An empty name, "." or
	 * ".." returns the fallback. For example, "a/b/report.pdf" gives "report.pdf", and ".." gives
	 * the fallback.
	 */
	private static String attachmentFileName(String name, String fallback) {
		if (name == null) {
			return fallback;
		}
		String base = new File(name).getName();
		if (base.length() == 0 || ".".equals(base) || "..".equals(base)) {
			return fallback;
		}
		return base;
	}

	class ViewHolder {
		TextView tv_news_infor_title;
		ImageView tv_news_infor_images;
		TextView tv_news_infor_top;
	}

	private void getData() {
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The label shows the previous refresh time, then strtime is updated for the next pull. No
		// data is fetched: rows are only redrawn and both indicators close.
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		strtime = formatter.format(curDate);

		baseAdapter.notifyDataSetChanged();
		xlistview_important_news.stopRefresh();
		xlistview_important_news.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Like onRefresh, only redraws and closes both indicators; no further rows are requested.
		baseAdapter.notifyDataSetChanged();
		xlistview_important_news.stopRefresh();
		xlistview_important_news.stopLoadMore();
	}

	/**
	 * 设置头尾操作日志字段
	 * 
	 * @param operatorType
	 *            操作类型
	 * @param operatorContent
	 *            操作内容
	 * @param typeId
	 *            类型ID
	 */
	public ArrayList<NameValuePair> setLogInfo(String operatorType, String operatorContent, String typeId) {
		// operationNum is always "1". Operator id and name prefer the EM_ fields of
		// SystemConstant.person and fall back to personCard and personName when those are null.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType", operatorType));
		nameValuePairList.add(new BasicNameValuePair("operatorContent", operatorContent));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		return nameValuePairList;
	}

	/*
	 * 参数一：Handler, 接收结果的Handler
	 * 参数二：List<NameValuePair> nameValuePairList,向服务端发送的key-value数组
	 * 参数三: urlString, 服务端程序地址
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString) {
		// The thread is started and not kept; downloadhandler is passed both to the thread and to
		// its DownloadTaskNetObserve, so results arrive there.
		new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
