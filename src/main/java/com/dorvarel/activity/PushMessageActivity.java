/*
 * Shows the list of items for the module named by the "moduleName" extra, opens a tapped item's
 * attachment or detail page, and logs each view to the server. onCreate pings the server first;
 * pingHandler then runs init, which builds the list and calls getData, and the reply arrives at
 * handler as what 19. Tapping a row starts GetExaminationOrganizitionInfoThread, whose reply goes
 * to attachmentHandler. That handler opens a PDF or video (reused, downloaded through the proxy,
 * or already on disk) or a detail activity. The attachUrl, url, fileName and attachTypeId fields
 * are written before a ping and read by the startReady* methods once the ping answers.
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
import com.employee.element.HealthMaintenance;
import com.employee.element.HealthyAttachment;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.railwaynews.MyHealthyNewsDetailInformationNewActivity;
import com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationNewActivity;
import com.dorvarel.xlistview.XListView;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import io.vov.vitamio.demo.VideoViewDemo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint({ "DefaultLocale", "CutPasteId", "SdCardPath" })
public class PushMessageActivity extends BaseActivity implements
		XListView.IXListViewListener {
	Context context;
	private String urlString;
	private String fileName;
	// Static, so it is shared by every instance of this activity; each entry is a running
	// download, and its target file is compared to find a download already in progress for the
	// same file.
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	// Static; passed into every GetFileFromServerThread, and removed from DownloadFileList when
	// handler receives what 5.
	public static GetFileFromServerThread completeThread;
	public static GetFileFromServerThread downloadThread;
	private String strtime = "";
	private Context mContext;
	private BaseAdapter baseAdapter;
	private ImageView tv_news_infor_image;
	private Handler handler;
	private String module;
	// Set by attachmentHandler just before a ping and read by the startReady* methods after the
	// ping reply, so a second tap before the reply overwrites the target.
	private String attachUrl;
	private String url;
	private String attachTypeId;
	// Guard flags: each is cleared before its ping, and the matching ping handler acts only on the
	// first reply while the flag is false. isDispose is shared by pingHandler and
	// pingVideoHandler.
	private boolean isDispose;
	private boolean isDispose1;
	private boolean isDisposePDF;
	// Rows shown by the adapter; replaced wholesale (never appended to) on each non-empty query
	// reply, and indexed by row position when a tapped row's attachment reply arrives.
	ArrayList<HealthMaintenance> queryNewsMessageList = new ArrayList<HealthMaintenance>();
	ArrayList<HealthyAttachment> healtyAttachmentList = new ArrayList<HealthyAttachment>();
	// Download folder under external storage; PDF and video files are looked up and saved here by
	// name.
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/InformationSystem/download");

	@SuppressLint({ "HandlerLeak", "DefaultLocale" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge);
		mContext = this;
		// Used as the infoType query parameter, as the title text, and to choose the log category.
		module = getIntent().getStringExtra("moduleName");
		// Receives replies for the list query, for the log post, and for downloads started from
		// this activity; negative codes carry an error text in obj.
		handler = new Handler() {
			@SuppressWarnings("resource")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any error ends the list's pull-to-refresh and load-more animations so the list
				// does not stay in a loading state.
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
					// what 5 carries the path of a downloaded file in obj; if the file is on disk
					// it opens in MuPDFActivity with attachTypeId as typeId.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					File file = new File(fileString);
					if (file.exists()) {
						Uri uri = Uri.parse(fileString);

						Intent intent = new Intent(mContext,
								MuPDFActivity.class);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);
						startActivity(intent);
					}
				} else if (msg.what == 19) {
					// what 19 is the list query reply: a JSON array whose elements each map onto
					// one HealthMaintenance row through Gson.
					Object userData = msg.obj;
					try {
						if (userData != null
								&& !"".equals(userData.toString())) {
							org.json.JSONArray getJSONArray = new org.json.JSONArray(
									userData.toString());
							if (getJSONArray != null
									&& getJSONArray.length() > 0) {
								// Only a non-empty array replaces the rows; an empty or blank
								// reply keeps the current list and just stops the loading
								// animations below.
								queryNewsMessageList = new ArrayList<HealthMaintenance>();
								for (int i = 0; i < getJSONArray.length(); i++) {
									HealthMaintenance qnm = new Gson()
											.fromJson(getJSONArray.get(i)
													.toString(),
													HealthMaintenance.class);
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
		// Handles the attachment query for one tapped row; arg1 is that row's position in
		// queryNewsMessageList.
		attachmentHandler = new Handler() {
			@SuppressWarnings("resource")
			@Override
			public void handleMessage(Message msg) {
				final int position1 = msg.arg1;
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					Object userData = msg.obj;
					if (userData != null) {
						try {
							if (!"".equals(userData.toString())) {
								org.json.JSONArray getJSONArray = new org.json.JSONArray(
										userData.toString());
								if (getJSONArray != null
										&& getJSONArray.length() > 0) {
									healtyAttachmentList = new ArrayList<HealthyAttachment>();
									for (int i = 0; i < getJSONArray.length(); i++) {
										HealthyAttachment ha = new Gson()
												.fromJson(getJSONArray.get(i)
														.toString(),
														HealthyAttachment.class);
										healtyAttachmentList.add(ha);
									}
									// 仅支持一个附件下载
									String strMessage = "";
									for (int i = 0; i < healtyAttachmentList
											.size(); i++) {
										// Attachments with a null or empty FJNAME are skipped here
										// but still added to the comma list built after this loop.
										if (healtyAttachmentList.get(i)
												.getFJNAME() == null
												|| "".equals(healtyAttachmentList
														.get(i).getFJNAME())) {
										} else {
											attachUrl = healtyAttachmentList
													.get(i).getFJPOS();
											// The suffix test is case-insensitive and has no dot,
											// so any FJPOS ending in these letters counts as a
											// PDF; the first named PDF or video attachment ends
											// the handler through return.
											if (attachUrl.toUpperCase()
													.endsWith("PDF")) {
												String[] name = attachUrl
														.split("/");

												fileName = name[name.length - 1]
														.replace("/", "");
												// 获取附件名称
												try {
													// FJNAME is reduced to its last path component, e.g.
													// "docs/guide.pdf" becomes "guide.pdf"; if it yields
													// an empty name, "." or "..", or throws, the
													// URL-derived name is kept.
													fileName = baseName(
															healtyAttachmentList
																	.get(i)
																	.getFJNAME(),
															fileName);
												} catch (Exception e) {
												}
												File file = new File(
														directory, fileName);
												// If a download to the same file is already running,
												// its progress is shown again instead of starting a
												// second download.
												for (int j = 0; j < DownloadFileList
														.size(); j++) {
													if (DownloadFileList
															.get(j)
															.getFile()
															.equals(file)) {
														DownloadFileList
																.get(j)
																.startProgress();
														return;
													}
												}
												// A missing file needs a fresh ping first;
												// pingHandlerPDF then starts the download into
												// directory.
												if (!file.exists()) {
													isDisposePDF = false;
													new PingServerTask(
															pingHandlerPDF)
															.pingServer();
												} else {
													// A file already on disk opens at once, with the
													// attachment's FK as typeId.
													Uri uri = Uri.parse(file
															.getPath());
													Intent intent = new Intent(
															mContext,
															MuPDFActivity.class);
													intent.putExtra(
															"typeId",
															healtyAttachmentList
																	.get(i)
																	.getFK());
													intent.setAction(android.content.Intent.ACTION_VIEW);
													intent.setData(uri);
													startActivity(intent);
												}
												return;
											} else if (attachUrl
													.toUpperCase()
													.endsWith("FLV")
													|| attachUrl
															.toUpperCase()
															.endsWith("MP4")
													|| attachUrl
															.toUpperCase()
															.endsWith("3GP")
													|| attachUrl
															.toUpperCase()
															.endsWith("AVI")
													|| attachUrl
															.toUpperCase()
															.endsWith("RM")
													|| attachUrl
															.toUpperCase()
															.endsWith("WMV")
													|| attachUrl
															.toUpperCase()
															.endsWith("MKV")
													|| attachUrl
															.toUpperCase()
															.endsWith("RMVB")
													|| attachUrl
															.toUpperCase()
															.endsWith("MPEG")) {
												// The video URL is URL-encoded with UTF-8 so it can
												// be appended as the url parameter of the proxy
												// address; url stays null if encoding fails.
												url = null;
												try {
													url = URLEncoder
															.encode(attachUrl,
																	"utf-8");
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
												String[] name = attachUrl
														.split("/");
												fileName = name[name.length - 1]
														.replace("/", "");
												try {
													fileName = baseName(
															healtyAttachmentList
																	.get(i)
																	.getFJNAME(),
															fileName);
												} catch (Exception e) {
												}
												File file1 = new File(
														directory, fileName);
												for (int j = 0; j < DownloadFileList
														.size(); j++) {
													if (DownloadFileList
															.get(j)
															.getFile()
															.equals(file1)) {
														DownloadFileList
																.get(j)
																.startProgress();
														return;
													}
												}
												// A missing video triggers a ping whose reply,
												// through pingVideoHandler, starts the download and
												// streaming playback.
												if (!file1.exists()) {
													isDispose = false;
													new PingServerTask(
															pingVideoHandler)
															.pingServer();
												} else {
													// The path uses a fixed /sdcard prefix rather than
													// directory, and is passed to the player as a file
													// URI.
													String filePath = "file:///sdcard/InformationSystem/download/"
															+ fileName;
													Intent intent = new Intent();
													intent.setClass(
															mContext,
															VideoViewDemo.class);
													intent.putExtra("type",
															"视频学习");
													intent.putExtra(
															"typeId",
															healtyAttachmentList
																	.get(i)
																	.getFK());
													intent.putExtra("path",
															filePath);
													startActivity(intent);
												}
												return;
											}
										}
									}
									// Reached when no attachment with a name is a PDF or video;
									// every FJPOS is joined with commas, e.g. "a.jpg,b.jpg".
									for (int i = 0; i < healtyAttachmentList
											.size(); i++) {
										strMessage += healtyAttachmentList
												.get(i).getFJPOS() + ",";
									}
									// Drops the trailing comma; the list is non-empty in this
									// branch, so strMessage holds at least one character here.
									strMessage = strMessage.substring(0,
											strMessage.length() - 1);
									Intent intent = new Intent();
									
									intent.setClass(mContext,
											MyHealthyNewsDetailInformationNewActivity.class);
									intent.putExtra("moduleName", module);
									intent.putExtra("title",
											queryNewsMessageList
													.get(position1).getTITLE());
									intent.putExtra(
											"time",
											queryNewsMessageList
													.get(position1)
													.getCREATETIMESTR());
									intent.putExtra("imagePathArr", strMessage);
									intent.putExtra(
											"content",
											queryNewsMessageList
													.get(position1).getTSNR());
									intent.putExtra(
											"typeId",
											queryNewsMessageList
													.get(position1).getID());
									startActivity(intent);
								} else {
									// An empty attachment array opens the plain detail page with
									// no image list.
									Intent intent = new Intent();
									
									intent.setClass(mContext,
											MyRaiwayNewsDetailInformationNewActivity.class);
									intent.putExtra("moduleName", module);
									intent.putExtra("title",
											queryNewsMessageList
													.get(position1).getTITLE());
									intent.putExtra(
											"time",
											queryNewsMessageList
													.get(position1)
													.getCREATETIMESTR());
									intent.putExtra(
											"content",
											queryNewsMessageList
													.get(position1).getTSNR());
									intent.putExtra(
											"typeId",
											queryNewsMessageList
													.get(position1).getID());
									startActivity(intent);
								}
								// Maps the module name to a log category; any other module logs an
								// empty category.
								String operatorType = "";
								if (module.equals("健康知识")) {
									operatorType = "个人中心";
								} else if (module.equals("社保政策宣传")
										|| module.equals("开行计划")
										|| module.equals("服务站点")
										|| module.equals("开行动态")
										|| module.equals("服务指南")) {
									operatorType = "民生实事";
								} else if (module.equals("要闻")
										|| module.equals("微新闻")) {
									operatorType = "新闻资讯";
								}
								List<NameValuePair> nameValuePairList = setLogInfo(
										operatorType, module,
										queryNewsMessageList.get(position1)
												.getID());
								// The log post is sent after either detail page opens, but not
								// after a PDF or video is opened, since those paths return
								// earlier.
								SystemConstant.AddLogInfoList = SystemConstant.serverPath
										+ "/admin/addLogInfoList.do";
								initDownload(handler, nameValuePairList,
										SystemConstant.AddLogInfoList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// The list is built only after the first ping reply, because init runs from pingHandler.
		initTitle();
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
	}

	// Returns the last path component of name, or fallback when that component is empty, "." or
	// ".."; e.g. ("a/b.mp4", "x.mp4") gives "b.mp4" and ("", "x.mp4") gives "x.mp4".
	private static String baseName(String name, String fallback) {
		String base = new File(name).getName();
		if (base.length() == 0 || ".".equals(base) || "..".equals(base)) {
			return fallback;
		}
		return base;
	}

	private void initTitle() {
		new TopTitle(this)
				.setMiddleTitleText(module)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	// The ping reply obj becomes the app-wide agencyServerPath before the list is loaded.
	Handler pingHandler = new Handler() {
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
	// Stores the pinged proxy address, then starts the video download set up by attachmentHandler.
	Handler pingVideoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDispose) {
				isDispose = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload();
			}
		}
	};
	// Uses its own flag isDispose1, so its reply is handled independently of the other ping
	// handlers.
	Handler pingHandler1 = new Handler() {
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
	// Stores the pinged proxy address, then starts the PDF download for the current attachUrl and
	// fileName.
	Handler pingHandlerPDF = new Handler() {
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

	/**
	 * 通过PING得到的服务地址下载附件，视频文件同时打开播放
	 */
	public void startReadyDownload() {
		// The proxy address is rebuilt from the latest ping, and the encoded url becomes its url
		// query value.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile + url;
		downloadThread = new GetFileFromServerThread(mContext, urlString,
				fileName, url, handler, completeThread, DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
		// The encoded URL keeps its extension at the end, so this test matches the same suffixes
		// as attachmentHandler; playback streams from the proxy URL while the file downloads, with
		// fileName as typeId.
		if (url.toUpperCase().endsWith("FLV")
				|| url.toUpperCase().endsWith("MP4")
				|| url.toUpperCase().endsWith("3GP")
				|| url.toUpperCase().endsWith("AVI")
				|| url.toUpperCase().endsWith("RM")
				|| url.toUpperCase().endsWith("WMV")
				|| url.toUpperCase().endsWith("MKV")
				|| url.toUpperCase().endsWith("RMVB")
				|| url.toUpperCase().endsWith("MPEG")) {
			Intent intent = new Intent();
			intent.setClass(mContext, VideoViewDemo.class);
			intent.putExtra("type", "视频学习");
			intent.putExtra("typeId", fileName);
			intent.putExtra("path", urlString);
			startActivity(intent);
		}
	}

	// Opens the player on the proxy URL of attachUrl without downloading; attachUrl is appended
	// unencoded.
	public void startReadyIntent() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + attachUrl;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", attachTypeId);
		startActivity(intent);
	}

	public void startReadyPDFDownload() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		// Unlike the video path, attachUrl is appended to the proxy address without URL encoding.
		final String urlString = SystemConstant.DownloadFile + attachUrl;
		downloadThread = new GetFileFromServerThread(mContext, urlString,
				fileName, attachUrl, handler, completeThread, DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}

	XListView xlistview_important_news;

	// The list view, adapter and listeners must exist before getData, because the reply handler
	// touches both the adapter and the list view.
	private void init() {
		xlistview_important_news = initXListView(this,
				R.id.xlistview_important_news);
		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		queryNewsMessageList = new ArrayList<HealthMaintenance>();
		getData();
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath",
			"DefaultLocale" })
	private void initBaseadapter() {
		// Rows read queryNewsMessageList directly, so after that field is replaced,
		// notifyDataSetChanged is enough to show the new rows.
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
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {

					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_news_infor, null);
					holder = new ViewHolder();
					holder.tv_news_infor_images = (ImageView) convertView
							.findViewById(R.id.tv_news_infor_image);
					holder.tv_news_infor_title = (TextView) convertView
							.findViewById(R.id.tv_news_infor_title);
					holder.tv_news_infor_top = (TextView) convertView
							.findViewById(R.id.tv_news_infor_top);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The field is pointed at the current row's image, which is then hidden; each row
				// also hides its imageLinearLayout.
				tv_news_infor_image = (ImageView) convertView
						.findViewById(R.id.tv_news_infor_image);
				// Titles are numbered from 1, e.g. position 0 shows "1、" followed by the title.
				holder.tv_news_infor_title.setText(position + 1 + "、"
						+ queryNewsMessageList.get(position).getTITLE());
				LinearLayout imageLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.imageLinearLayout);
				imageLinearLayout.setVisibility(View.GONE);
				tv_news_infor_image.setVisibility(View.GONE);// 去掉所有图片
				// SFZD equal to 1 shows the row's top marker; any other value hides it.
				if (queryNewsMessageList.get(position).getSFZD() == 1) {
					holder.tv_news_infor_top.setVisibility(View.VISIBLE);
				} else {
					holder.tv_news_infor_top.setVisibility(View.GONE);
				}
				if (queryNewsMessageList.get(position).isClicked()) {
					holder.tv_news_infor_title.setTextColor(mContext
							.getResources().getColor(R.color.greytext));
				} else {
					holder.tv_news_infor_title.setTextColor(mContext
							.getResources().getColor(R.color.link_color));
				}
				// A tap marks the row clicked so it redraws grey, then queries its attachments on
				// a background thread keyed by the row's ID and position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						queryNewsMessageList.get(position).setClicked(true);
						new GetExaminationOrganizitionInfoThread(
								attachmentHandler, queryNewsMessageList.get(
										position).getID(), position).start();
						baseAdapter.notifyDataSetChanged();
					}
				});
				return convertView;
			}

		};
	}

	// Posts infoType=module to the list endpoint; the reply reaches handler, which fills the rows
	// on what 19.
	private void getData() {
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("infoType", module));
		SystemConstant.GetZDRQList = SystemConstant.serverPath
				+ "/mobile/queryZDRQList.do";
		new DownloadThread(handler, nameValuePairList,
				SystemConstant.GetZDRQList, new DownloadTaskNetObserve(handler))
				.start();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The label shows the previous refresh time (empty on the first refresh) before strtime is
		// updated to now.
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);
		// The list is emptied and the adapter notified before the query, so a reply with no items
		// leaves the list empty.
		queryNewsMessageList = new ArrayList<HealthMaintenance>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Sends the same query as a refresh, with no paging parameter, so a non-empty reply
		// replaces the rows rather than adding to them.
		getData();
	}

	// Posts the pairs to urlString on a background thread; the reply and any network status go to
	// downloadhandler.
	public void initDownload(final Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		new DownloadThread(downloadhandler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler)).start();
	}

	// The operator ID and name fall back to personCard and personName when the EM_ fields are
	// null; operationNum is always "1".
	public ArrayList<NameValuePair> setLogInfo(String operationType,
					String operatorContent, String typeId) {
				ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
				nameValuePairList.add(new BasicNameValuePair("operator",
						SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
								: SystemConstant.person.EM_IDCARD));
				nameValuePairList.add(new BasicNameValuePair("operatorName",
						SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
								: SystemConstant.person.EM_NAME));
				nameValuePairList.add(new BasicNameValuePair("operatorType",
						operationType));
				nameValuePairList.add(new BasicNameValuePair("operatorContent",
						operatorContent));
				nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
				return nameValuePairList;
	}

	Handler attachmentHandler;

	// Fetches one row's attachment list off the UI thread and reports to mHandler: what 1 with the
	// JSONArray and the row position on success, what -1 with a text otherwise.
	class GetExaminationOrganizitionInfoThread extends Thread {
		public int position;
		public Handler mHandler;
		public String fk_id;

		public GetExaminationOrganizitionInfoThread(Handler handler,
				String id, int position) {
			this.mHandler = handler;
			this.fk_id = id;
			this.position = position;
		}

		public void run() {
			NetConnectService service = null;
			try {
				service = new NetConnectService();
				// Uses the attachment URL as set elsewhere in SystemConstant; this class does not
				// assign it.
				String queryURLString = SystemConstant.GetAttachmentList;
				String sfzh;
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				// The request is sent only when the current person has a non-empty ID card number;
				// otherwise a re-login message is sent.
				if (sfzh != null && !"".equals(sfzh)) {
					service.setEntityParams("fk", fk_id);
					service.connect(queryURLString);
					service.parse();
					String str = service.getString();
					try {
						// The reply must parse as a JSON array; the array itself travels in obj,
						// and attachmentHandler parses its string form again.
						JSONArray jo = new JSONArray(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.arg1 = position;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);

					} catch (JSONException e) {
						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	// Caches a row's views on its tag so recycled rows skip the findViewById lookups.
	class ViewHolder {
		TextView tv_news_infor_title;
		TextView tv_news_infor_top;
		ImageView tv_news_infor_images;
	}
}
