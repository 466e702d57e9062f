/*
 * Shows a pull-to-refresh list of items for the module name passed in the launching intent, and
 * opens a tapped item's PDF, video or detail page. onCreate builds the handlers and pings a server
 * with PingServerTask. The first reply stores the server path in SystemConstant.agencyServerPath
 * and calls init, which wires the XListView and calls getData; list replies with code 19 arrive on
 * handler. A row tap starts GetExaminationOrganizitionInfoThread, whose reply on attachmentHandler
 * opens a local file, starts a download after another ping, or launches a detail activity and
 * posts a log record. Download threads are tracked in the static DownloadFileList, which is shared
 * by every instance of the activity.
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
import java.io.IOException;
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
public class PushMessagePartyActivity extends BaseActivity implements
		XListView.IXListViewListener {

	// Read from the "moduleName" extra; it becomes the title text, the infoType query value, an
	// extra for the detail pages and the source of the log's operatorType.
	private String module;
	// Holds the time of the previous refresh; onRefresh shows this value before overwriting it, so
	// the first pull shows an empty label.
	private String strtime = "";
	private BaseAdapter baseAdapter;
	XListView xlistview_important_news;
	// Reassigned as a whole by init, onRefresh and each non-empty list reply; the adapter reads
	// whichever list the field holds at that moment.
	ArrayList<HealthMaintenance> queryNewsMessageList = new ArrayList<>();
	ArrayList<HealthyAttachment> healtyAttachmentList = new ArrayList<>();
	private Handler handler;
	private ImageView tv_news_infor_image;
	private Context mContext;
	private String attachUrl;
	// Each ping handler acts only on the first reply after its flag is reset to false, then sets
	// the flag to true, so later replies are ignored; isDispose is shared by pingHandler and
	// pingVideoHandler.
	private boolean isDisposePDF;
	private boolean isDispose;
	private boolean isDispose1;
	// Set by attachmentHandler before a ping and read later by startReadyDownload and
	// startReadyPDFDownload, so it must stay unchanged between those two steps.
	private String fileName;
	// URL-encoded attachment URL used by the video download path; it stays null if encoding fails.
	private String url;

	Context context;
	Handler attachmentHandler;
	private String urlString;
	private String attachTypeId;
	// Download folder under external storage; local existence checks and isInDirectory both
	// resolve names against it.
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/InformationSystem/download");
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	public static GetFileFromServerThread completeThread;
	public static GetFileFromServerThread downloadThread;
	// Static, so it outlives a single activity instance; a later tap on the same file finds its
	// running thread here instead of starting a second download.
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	Handler pingHandler;
	Handler pingHandler1;
	Handler pingHandlerPDF;
	Handler pingVideoHandler;

	@SuppressLint({ "HandlerLeak", "DefaultLocale" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_knowledge_party);
		mContext = this;
		module = getIntent().getStringExtra("moduleName");
		// Receives list replies, error messages and download results; getData, initDownload and
		// every GetFileFromServerThread report to it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Negative codes carry an error text in obj; stopping both spinners keeps the list
				// from staying in its loading state.
				if (msg.what == -1
						|| msg.what == -2
						|| msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;

					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();
				} else if (msg.what == 1) {
					// 验证通过
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 5) {

					// The finished thread is removed before the file is opened, so a later tap on
					// the same file is no longer redirected to startProgress.
					DownloadFileList.remove(completeThread);

					String fileString = (String) msg.obj;

					File file = new File(fileString);

					// Only an existing file is handed to MuPDFActivity, with attachTypeId as its
					// typeId extra.
					if (file.exists()) {

						Uri uri = Uri.parse(fileString);

						// 在这里我们用自己定义的一个类，MuPDFActivity来打开pdf，你可以用你自己的pdf阅读器
						Intent intent = new Intent(mContext,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", attachTypeId);
						intent.setData(uri);

						startActivity(intent);
					}

				} else if (msg.what == 19) {// 获取要闻微新闻列表
					Object userData = msg.obj;
					try {
						// A null or empty reply leaves the current list unchanged but still stops
						// the spinners below.
						if (userData != null && !"".equals(userData.toString())) {
							JSONArray getJSONArray = new JSONArray(userData
									.toString());
							if (getJSONArray != null
									&& getJSONArray.length() > 0) {
								// A fresh list replaces the old one instead of extending it, so
								// load-more shows the same full result again.
								queryNewsMessageList = new ArrayList<>();
								for (int i = 0; i < getJSONArray.length(); i++) {
									// Each array element is serialized back to text and parsed by
									// Gson into a HealthMaintenance.
									HealthMaintenance qnm = new Gson()
											.fromJson(
													getJSONArray.get(i)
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

		// Receives the attachment list for a tapped row; arg1 carries that row's position in
		// queryNewsMessageList.
		attachmentHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int position = msg.arg1;
				super.handleMessage(msg);
				if (msg.what == -1
						|| msg.what == -2
						|| msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;

					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {// 获取附件列表
					Object userData = msg.obj;
					try {
						// The thread puts a JSONArray in obj; its text is parsed again here.
						if (userData != null && !"".equals(userData.toString())) {
							JSONArray getJSONArray = new JSONArray(userData
									.toString());
							if (getJSONArray != null
									&& getJSONArray.length() > 0) {
								healtyAttachmentList = new ArrayList<>();
								for (int i = 0; i < getJSONArray.length(); i++) {
									HealthyAttachment ha = new Gson()
											.fromJson(
													getJSONArray.get(i)
															.toString(),
													HealthyAttachment.class);
									healtyAttachmentList.add(ha);
								}
								// Attachments are scanned in order; the first with a non-empty
								// FJNAME whose FJPOS ends in PDF or one of the listed video
								// suffixes decides the outcome, and each branch returns, skipping
								// the detail page and the log.
								for (int i = 0; i < healtyAttachmentList.size(); i++) {
									if (healtyAttachmentList.get(i).getFJNAME() != null
											&& !""
													.equals(healtyAttachmentList
															.get(i).getFJNAME())) {
										attachUrl = healtyAttachmentList
												.get(i).getFJPOS();
										// Uppercasing makes the suffix test case-insensitive, so
										// "docs/report.pdf" matches "PDF".
										if (attachUrl.toUpperCase().endsWith(
												"PDF")) {
											// The last path segment becomes the local name; for
											// "docs/2/report.pdf" the parts are "docs", "2",
											// "report.pdf", giving "report.pdf".
											String[] name = attachUrl
													.split("/");
											fileName = name[name.length - 1]
													.replace("/", "");

											// 获取文件名称
											try {
												// The attachment's own name replaces the URL-derived
												// one only when it resolves inside directory; any
												// exception keeps the URL-derived name.
												String attachName = healtyAttachmentList
														.get(i).getFJNAME();
												if (isInDirectory(new File(
														directory, attachName))) {
													fileName = attachName;
												}
											} catch (Exception e) {
											}
											File fileString = new File(
													directory, fileName);
											// If the chosen name resolves outside directory,
											// nothing is opened or downloaded.
											if (!isInDirectory(fileString)) {
												return;
											}
											// A thread already downloading the same File gets
											// startProgress and the handler returns, so no second
											// download starts.
											for (int pos = 0; pos < DownloadFileList
													.size(); pos++) {
												if (DownloadFileList.get(pos)
														.getFile()
														.equals(fileString)) {
													DownloadFileList.get(pos)
															.startProgress();

													return;
												}
											}

											// A missing file resets isDisposePDF and pings;
											// pingHandlerPDF then calls startReadyPDFDownload,
											// which reads attachUrl and fileName as set here.
											if (!fileString.exists()) {// 文件不存在
												// 判断内外网自适应
												isDisposePDF = false;
												PingServerTask ping = new PingServerTask(
														pingHandlerPDF);
												ping.pingServer();
												return;

											}
											// An existing PDF opens in MuPDFActivity with the
											// attachment's FK as typeId.
											Uri uri = Uri.parse(fileString
													.getPath());

											// 在这里我们用自己定义的一个类，MuPDFActivity来打开pdf，你可以用你自己的pdf阅读器
											Intent intent = new Intent(
													mContext,
													MuPDFActivity.class);
											intent.putExtra("typeId",
													healtyAttachmentList
															.get(i).getFK());
											intent.setAction(Intent.ACTION_VIEW);
											intent.setData(uri);
											startActivity(intent);
											return;
										} else if (attachUrl.toUpperCase()
												.endsWith("FLV")
												|| attachUrl.toUpperCase()
														.endsWith("MP4")
												|| attachUrl.toUpperCase()
														.endsWith("3GP")
												|| attachUrl.toUpperCase()
														.endsWith("AVI")
												|| attachUrl.toUpperCase()
														.endsWith("RM")
												|| attachUrl.toUpperCase()
														.endsWith("WMV")
												|| attachUrl.toUpperCase()
														.endsWith("MKV")
												|| attachUrl.toUpperCase()
														.endsWith("RMVB")
												|| attachUrl.toUpperCase()
														.endsWith("MPEG")) {
											url = null;
											try {
												// Encoding the whole URL lets it travel as the url
												// parameter of proxy.do; for example "/" becomes
												// "%2F" while "." and the suffix stay as they are.
												url = URLEncoder.encode(
														attachUrl, "utf-8");

											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											String[] name = attachUrl
													.split("/");
											fileName = name[name.length - 1]
													.replace("/", "");

											// 获取文件名称
											try {
												String attachName = healtyAttachmentList
														.get(i).getFJNAME();
												if (isInDirectory(new File(
														directory, attachName))) {
													fileName = attachName;
												}
											} catch (Exception e) {
											}
											File fileString = new File(
													directory, fileName);
											if (!isInDirectory(fileString)) {
												return;
											}
											for (int pos = 0; pos < DownloadFileList
													.size(); pos++) {
												if (DownloadFileList.get(pos)
														.getFile()
														.equals(fileString)) {
													DownloadFileList.get(pos)
															.startProgress();

													return;
												}
											}

											if (!fileString.exists()) {// 文件不存在

												// 判断内外网自适应
												isDispose = false;
												PingServerTask ping = new PingServerTask(
														pingVideoHandler);
												ping.pingServer();
												return;

											}

											String filePath = "file:///sdcard/InformationSystem/download/"
													+ fileName;

											Intent intent = new Intent();
											intent.setClass(mContext,
													VideoViewDemo.class);

											intent.putExtra("type", "视频学习");
											intent.putExtra("typeId",
													healtyAttachmentList
															.get(i).getFK());
											intent.putExtra("path", filePath);
											startActivity(intent);
											return;
										}
									}

								}
								// 获取多附件路径拼接成字符
								String imagePathArr = "";
								// Reached only when no attachment triggered a return; every FJPOS
								// is joined with commas, so "a.jpg" and "b.jpg" give
								// "a.jpg,b.jpg," and the substring drops the final comma; the list
								// is non-empty here, so the string is never empty.
								for (int i = 0; i < healtyAttachmentList.size(); i++) {
									imagePathArr = imagePathArr
											+ healtyAttachmentList.get(i)
													.getFJPOS() + ",";
								}
								imagePathArr = imagePathArr.substring(0,
										imagePathArr.length() - 1);
								// 启动二级详情页面
								Intent intent = new Intent();
								intent.setClass(
										mContext,
										MyHealthyNewsDetailInformationNewActivity.class);
								intent.putExtra("moduleName", module);
								intent.putExtra("title",
										queryNewsMessageList.get(position)
												.getTITLE());
								intent.putExtra("time",
										queryNewsMessageList.get(position)
												.getCREATETIMESTR());// 创建时间
								intent.putExtra("imagePathArr", imagePathArr);// 获取多附件
								intent.putExtra("content",
										queryNewsMessageList.get(position)
												.getTSNR());
								intent.putExtra("typeId",
										queryNewsMessageList.get(position)
												.getID());
								startActivity(intent);
							} else {

								// 启动二级详情页面
								Intent intent = new Intent();
								// An empty attachment reply opens the other detail page, which
								// gets no imagePathArr extra.
								intent.setClass(
										mContext,
										MyRaiwayNewsDetailInformationNewActivity.class);
								intent.putExtra("moduleName", module);
								intent.putExtra("title",
										queryNewsMessageList.get(position)
												.getTITLE());
								intent.putExtra("time",
										queryNewsMessageList.get(position)
												.getCREATETIMESTR());// 创建时间
								intent.putExtra("content",
										queryNewsMessageList.get(position)
												.getTSNR());
								intent.putExtra("typeId",
										queryNewsMessageList.get(position)
												.getID());
								startActivity(intent);
							}

							// Module names outside the listed ones leave operatorType empty.
							String operatorType = "";
							if (module.equals("健康知识")) {
								operatorType = "个人中心";
							} else if (module.equals("社保政策宣传")
									|| module.equals("开行计划")
									|| module.equals("服务站点")
									|| module.equals("开行动态")
									|| module.equals("服务指南")) {
								operatorType = "民生实事";
							} else if (module.equals("要闻") || module.equals("微新闻")) {
								operatorType = "新闻资讯";
							}
							// Arguments are positional: setLogInfo's first parameter receives the
							// operator type and its second the module name, which is logged as
							// operatorContent.
							List<NameValuePair> nameValuePairList = setLogInfo(
									operatorType,
									module,
									queryNewsMessageList.get(position).getID());
							// The log URL is rebuilt from serverPath on each tap and posted
							// through initDownload, whose reply goes to handler.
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

		};
		// 判断内外网自适应
		pingHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The first reply supplies the server path and builds the list; the video path
				// reuses this flag but is answered through pingVideoHandler.
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					init();

				}

			}

		};

		// 判断内外网自适应
		pingVideoHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;

					// Starts the video download using the url and fileName that attachmentHandler
					// stored before the ping.
					startReadyDownload();

				}

			}

		};
		// On the first reply while isDispose1 is false, stores the server path and plays the
		// attachment through the proxy URL without downloading it.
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

		pingHandlerPDF = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDisposePDF) {
					isDisposePDF = true;
					SystemConstant.agencyServerPath = (String) msg.obj;

					// Starts the PDF download using the attachUrl and fileName stored before the
					// ping.
					startReadyPDFDownload();

				}

			}

		};
		// 初始化标题
		initTitle();
		// 判断内外网自适应
		isDispose = false;
		// The list view is created only in init, after this ping's first reply, so the list is not
		// populated before then.
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();

	}

	// Returns true only when the file's canonical path lies under directory; a name such as
	// "../x.pdf" resolves outside and gives false.
	private boolean isInDirectory(File file) {
		try {
			// The trailing separator stops a sibling folder such as ".../download2/x" from
			// matching ".../download"; an IOException counts as outside.
			String base = directory.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void initTitle() {
		new TopTitle(this).setMiddleTitleText(module)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);

	}

	// Builds the proxy URL from the pinged server path and the encoded url, starts a
	// GetFileFromServerThread for fileName and registers it; for a video suffix it also opens
	// VideoViewDemo on the proxy URL at once.
	public void startReadyDownload() {

		// 判断内外网自适应
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile + url;
		downloadThread = new GetFileFromServerThread(mContext, urlString,
				fileName, url, handler, completeThread, DownloadFileList);
		downloadThread.start();

		// The thread is added after start; it also holds a reference to the list.
		DownloadFileList.add(downloadThread);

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

	// Opens VideoViewDemo on the proxy URL for attachUrl with attachTypeId, downloading nothing.
	public void startReadyIntent() {

		// 判断内外网自适应
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + attachUrl;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);

		intent.putExtra("path", urlString);
		intent.putExtra("typeId", attachTypeId);
		startActivity(intent);

	}

	// Same as the video download but appends the unencoded attachUrl to the proxy URL and opens no
	// viewer.
	public void startReadyPDFDownload() {

		// 判断内外网自适应
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + attachUrl;
		downloadThread = new GetFileFromServerThread(mContext, urlString,
				fileName, attachUrl, handler, completeThread, DownloadFileList);
		downloadThread.start();

		DownloadFileList.add(downloadThread);

	}

	// Called from pingHandler after the server path is known; it sets up the list, its adapter and
	// listener, clears the data and fetches it.
	private void init() {
		xlistview_important_news = initXListView(this,
				R.id.xlistview_important_news);
		initBaseadapter();
		xlistview_important_news.setAdapter(baseAdapter);
		xlistview_important_news.setPullLoadEnable(true);
		xlistview_important_news.setPullRefreshEnable(true);
		xlistview_important_news.setXListViewListener(this);
		queryNewsMessageList = new ArrayList<>();
		getData();

	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath",
			"DefaultLocale" })
	private void initBaseadapter() {
		// Every method reads the field queryNewsMessageList, so reassigning it and calling
		// notifyDataSetChanged shows the new list.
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
				ViewHolder viewHolder;
				// A recycled row reuses the views cached in its ViewHolder tag instead of looking
				// them up again.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_news_infor, null);
					viewHolder = new ViewHolder();
					viewHolder.tv_news_infor_images = (ImageView) convertView
							.findViewById(R.id.tv_news_infor_image);
					viewHolder.tv_news_infor_title = (TextView) convertView
							.findViewById(R.id.tv_news_infor_title);
					viewHolder.tv_news_infor_top = (TextView) convertView
							.findViewById(R.id.tv_news_infor_top);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// The shared image field is overwritten on every call and hidden just below,
				// together with the image layout.
				tv_news_infor_image = (ImageView) convertView
						.findViewById(R.id.tv_news_infor_image);

				// Titles are numbered from 1: position 0 with title "Notice" shows "1、Notice".
				viewHolder.tv_news_infor_title.setText((position + 1) + "、"
						+ queryNewsMessageList.get(position).getTITLE());
				LinearLayout imageLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.imageLinearLayout);
				imageLinearLayout.setVisibility(View.GONE);
				tv_news_infor_image.setVisibility(View.GONE);
				// An SFZD value of 1 shows the top marker; any other value hides it.
				if (queryNewsMessageList.get(position).getSFZD() == 1) {
					viewHolder.tv_news_infor_top.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_news_infor_top.setVisibility(View.GONE);
				}

				// Rows already tapped are drawn in greytext, the others in link_color.
				if (queryNewsMessageList.get(position).isClicked()) {
					viewHolder.tv_news_infor_title.setTextColor(mContext
							.getResources().getColor(R.color.greytext));
				} else {
					viewHolder.tv_news_infor_title.setTextColor(mContext
							.getResources().getColor(R.color.link_color));
				}
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The row is marked clicked, the attachment fetch starts on a thread, and
						// the redraw turns the title grey at once.
						queryNewsMessageList.get(position).setClicked(true);
						// 获取附件信息列表
						new GetExaminationOrganizitionInfoThread(
								attachmentHandler, queryNewsMessageList
										.get(position).getID(), position)
								.start();
						baseAdapter.notifyDataSetChanged();

					}
				});

				return convertView;

			}

		};
	}

	// Fetches an item's attachment list off the UI thread and posts the result to the given
	// handler with the row position in arg1.
	class GetExaminationOrganizitionInfoThread extends Thread {

		public Handler mHandler;
		public String fk_id;
		public int position;

		public GetExaminationOrganizitionInfoThread(Handler handler,
				String fk_id, int position) {
			mHandler = handler;
			this.fk_id = fk_id;
			this.position = position;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				String queryURLString = SystemConstant.GetAttachmentList;
				String sfzh;
				// The ID card is taken from EM_IDCARD, falling back to personCard; it only gates
				// the request and is not sent.
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				// Only the fk parameter is sent; a null or empty card yields code -1 asking the
				// user to log in again.
				if (sfzh != null && !"".equals(sfzh)) {
					service.setEntityParams("fk", fk_id);
					service.connect(queryURLString);
					service.parse();
					String responseString = service.getString();

					try {
						// A reply that is not a JSON array is sent as code -1 with the raw
						// response as the message.
						JSONArray jo = new JSONArray(responseString);

						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.arg1 = position;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = responseString;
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

	class ViewHolder {

		ImageView tv_news_infor_images;
		TextView tv_news_infor_title;
		TextView tv_news_infor_top;
	}

	// Posts infoType set to the module name to queryZDRQList.do; results and errors go to handler,
	// also through the DownloadTaskNetObserve.
	private void getData() {
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

		nameValuePairList.add(new BasicNameValuePair("infoType", module));

		SystemConstant.GetZDRQList = SystemConstant.serverPath
				+ "/mobile/queryZDRQList.do";

		DownloadThread downSubtree = new DownloadThread(handler,
				nameValuePairList, SystemConstant.GetZDRQList,
				new DownloadTaskNetObserve(handler));

		downSubtree.start();

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The label shows the previous refresh time before strtime is updated.
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		strtime = formatter.format(curDate);
		// The list is emptied and redrawn before the fetch, so rows disappear until the reply
		// arrives.
		queryNewsMessageList = new ArrayList<>();
		baseAdapter.notifyDataSetChanged();
		getData();

	}

	@Override
	public void onLoadMore() {

		// Repeats the same query with no page parameter; the reply replaces the list.
		getData();
	}

	/*
	 * 日志记录
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,
			String content, String typeId) {
		// operationNum is fixed at "1"; operator and operatorName fall back to personCard and
		// personName when the EM_ fields are null.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

		nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
		nameValuePairList
				.add(new BasicNameValuePair(
						"operator",
						SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
								: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		nameValuePairList
				.add(new BasicNameValuePair("operatorType", module));
		nameValuePairList
				.add(new BasicNameValuePair("operatorContent", content));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		return nameValuePairList;

	}

	// Starts a DownloadThread posting nameValuePairList to urlString, with replies and network
	// status sent to downloadhandler.
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {

		DownloadThread downSubtree = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, new DownloadTaskNetObserve(
						downloadhandler));

		downSubtree.start();

	}
}
