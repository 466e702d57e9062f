/*
 * Shows one news item passed in through intent extras and fills in its like state, like count and
 * view count from the server; each query runs on its own DownloadThread and reports back to its
 * own Handler. The image, video and PDF links can only be built after a PingServerTask reply
 * stores a proxy server path in SystemConstant.agencyServerPath, which is then prefixed with
 * "/file/proxy.do?url=". Tapping the content opens a link from the text in BrowserActivity, or
 * fetches the attachment as a PDF or plays it as a video. A finished PDF download comes back to
 * handler with what 5 and opens in MuPDFActivity. Each ping handler acts only on the first reply
 * after its flag is reset.
 */
package com.dorvarel.railwaynews;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.example.test_webview_demo.BrowserActivity;
import com.google.gson.Gson;
import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.protocol.MessageObject;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import io.vov.vitamio.demo.VideoViewDemo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 新闻公告详细信息界面
 */

@SuppressLint("HandlerLeak")
public class MyRaiwayNewsDetailInformationNewActivity extends BaseActivity {
	/**
	 * Shown as the title bar text; a value ending in "成铁电视" also hides the counters and like icons
	 * in init().
	 */
	private String moduleName = "";
	private TextView text_my_railway_news_detail_title,
			text_my_railway_news_detail_content;
	private SubsamplingScaleImageView my_railway_news_detail_image;
	/**
	 * imagePath starts as the relative path from the extras and is replaced by the full proxied
	 * URL once pingHandler runs.
	 */
	private String imagePath = "", title = "", time = "", content = "",
			typeId = "";
	private TextView text_brow_number;// 新闻浏览数
	private TextView text_number;// 新闻点赞数
	private TextView text_time;// 新闻时间
	private ImageView my_imageview_like;// 如果已点赞，then为心颜色变成红色
	private ImageView my_news_like;// 点赞图标
	private LinearLayout like_linear;// 点赞线性布局
	/**
	 * Set from the queryJCCheck reply and from the like reply; while true, a tap on the like area
	 * only shows a toast and refreshes the count.
	 */
	boolean isLiked = false;
	private TextView addOne;
	private Animation animation;
	/**
	 * Guards pingHandler so only the first ping reply after init() loads the image.
	 */
	private boolean isDispose = false;
	/**
	 * Set to false before each video ping and checked by pingHandler1, so only one video activity
	 * starts per ping.
	 */
	private Boolean isDispose1;
	/**
	 * Same one-shot guard as isDispose1, used for the PDF ping.
	 */
	private boolean isDisposePDF ;
	public Context mContext;
	/**
	 * Each handler takes the reply of one kind of request, so a reply updates only its own view.
	 */
	private Handler handler, hasHandler, numberHandler, browNumberHandler,
			pingHandler;
	Handler pingHandler1, pingHandlerPDF;
	// PDF下载
	private String fileName;
	/**
	 * Static, so the list and thread references are shared by every instance of this activity.
	 */
	public static GetFileFromServerThread downloadThread;
	/**
	 * Running PDF downloads; the click listener searches it so a second tap on the same file shows
	 * that thread's progress instead of starting another.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();// 存储下载thread的List
	/**
	 * Passed into each GetFileFromServerThread; handler removes it from DownloadFileList when a
	 * download finishes with what 5.
	 */
	public static GetFileFromServerThread completeThread;// DownloadFileList中已完成的Thread
	
	// 内容中的链接
	String urlString = "";
	// 附件判断
	private String fj;
	/**
	 * Taken from the extras; replaced by fj when a PDF attachment is tapped, so the PDF download
	 * uses the fj path.
	 */
	private String attachUrl;// 附件路径
	private String attachTypeId;
	/**
	 * Becomes the saved PDF file name, taking the place of the last URL segment.
	 */
	private String fjName;// 附件名称
	// 附件默认下载文件文件夹
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/InformationSystem/download");

	/**
	 * Built lazily and set to null on dismiss, so each startProgressDialog after a stop builds a
	 * new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * Handlers are created before init() because init() passes them to the request threads right
	 * away; initListener() needs the views that init() binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_news_detail_infor_new);
		mContext = this;
		moduleName = getIntent().getStringExtra("moduleName");
		title = getIntent().getStringExtra("title");
		time = getIntent().getStringExtra("time");
		imagePath = getIntent().getStringExtra("imagePath");
		content = getIntent().getStringExtra("content");
		typeId = getIntent().getStringExtra("typeId");
		attachUrl = getIntent().getStringExtra("attachUrl");

		fj = getIntent().getStringExtra("fj");
		fjName = getIntent().getStringExtra("fjName");
		handler = new Handler() {

			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes -1 to -4 carry a message string shown as a toast; the like listener uses
				// -2 itself to show its own text.
				if (msg.what == -1
						|| msg.what == -2
						|| msg.what == -3
						|| msg.what == -4) {
					String result = (String) msg.obj;
					Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				}

				// obj is the path of the finished file; the finished thread leaves the shared list
				// first, and the viewer opens only if the file is on disk.
				if (msg.what == 5) {
					DownloadFileList.remove(completeThread);// 移除已下载的对象
					String fileStr = (String) msg.obj;
					File ff = new File(fileStr);
					if (ff.exists()) {
						Uri uri = Uri.parse(fileStr);
						Intent intent = new Intent(mContext,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId",typeId);
						intent.setData(uri);
						startActivity(intent);
					}
				} else if (msg.what == 19) {
					// Reply to the like post: state "1" marks the item as liked, the server
					// message is toasted, and the like count is queried again so numberHandler
					// updates text_number.
					Object result = msg.obj;
					if (result != null && !"".equals(result.toString())) {
						try {
							Gson gson = new Gson();
							MessageObject messageObject = gson.fromJson(
									result.toString(), MessageObject.class);
							// A reply with no state throws here and the catch drops it silently,
							// leaving isLiked unchanged.
							if (messageObject.getState().equals("1")) {
								isLiked = true;
							} else {
								isLiked = false;
							}
							Toast.makeText(mContext,
									messageObject.getMessage(),
									Toast.LENGTH_SHORT).show();
							List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
							nameValuePairList.add(new BasicNameValuePair(
									"typeId", typeId));
							nameValuePairList.add(new BasicNameValuePair(
									"type", "点赞"));
							SystemConstant.AddUserJCMXNumber = SystemConstant.serverPath
									+ "/mobile/queryUserJCMXCount.do";
							initDownload(numberHandler, nameValuePairList,
									SystemConstant.AddUserJCMXNumber);
						} catch (Exception e) {

						}

					}
				}
			}
		};

		// Takes the queryJCCheck reply from init() and sets the heart icon to match whether the
		// user has already liked this item.
		hasHandler = new Handler() {

			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1
						|| msg.what == -2
						|| msg.what == -3
						|| msg.what == -4) {
					String result = (String) msg.obj;
					Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object result = msg.obj;
					if (result != null && !"".equals(result.toString())) {
						try {
						Gson gson = new Gson();
						MessageObject messageObject = gson.fromJson(
								result.toString(), MessageObject.class);
						if (messageObject.getState().equals("1")) {
							isLiked = true;
							my_imageview_like
									.setImageResource(R.drawable.icon_like_click_bu);
						} else {
							isLiked = false;
							my_imageview_like
									.setImageResource(R.drawable.icon_like_bu);
						}
						} catch (Exception e) {
						}
					}
				}
			}

		};

		// getzDate() holds the count, so a reply with "12" shows "12人喜欢".
		numberHandler = new Handler() {

			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1
						|| msg.what == -2
						|| msg.what == -3
						|| msg.what == -4) {
					String result = (String) msg.obj;
					Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object result = msg.obj;
					if (result != null && !"".equals(result.toString())) {
						try {
							Gson gson = new Gson();
							MessageObject messageObject = gson.fromJson(
									result.toString(), MessageObject.class);
							text_number.setText(messageObject.getzDate() + "人喜欢");
						} catch (Exception e) {

						}

					}
				}
			}

		};

		// Same parsing as numberHandler, for the view count from getLogInfoTypeIdCount.do.
		browNumberHandler = new Handler() {

			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1
						|| msg.what == -2
						|| msg.what == -3
						|| msg.what == -4) {
					String result = (String) msg.obj;
					Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object result = msg.obj;
					if (result != null && !"".equals(result.toString())) {
						try {
							Gson gson = new Gson();
							MessageObject messageObject = gson.fromJson(
									result.toString(), MessageObject.class);
							text_brow_number.setText(messageObject.getzDate()
									+ "人浏览");
						} catch (Exception e) {

						}

					}
				}
			}

		};

		pingHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Stops the dialog that init() left for the ping, whether or not this reply is the
				// first.
				stopProgressDialog();
				if (!isDispose) {
					isDispose = true;
					// The ping reply is the proxy base path; every later proxied URL is built from
					// it.
					SystemConstant.agencyServerPath = (String) msg.obj;
					// 如果imagePath不为空，则为图片
					if (imagePath != null && !"".equals(imagePath)) {
						SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
						// With base P and path a.jpg this gives P/file/proxy.do?url=a.jpg; the
						// isDispose guard keeps the prefix from being added twice.
						imagePath = SystemConstant.DownloadFile + imagePath;
						my_railway_news_detail_image.setVisibility(View.VISIBLE);
						startProgressDialog();
						// Glide only downloads the file, and SubsamplingScaleImageView displays it
						// from disk, starting at scale 0.3 with centre (0,0) and orientation 0.
						Glide.with(mContext)
								.load(imagePath)
								.downloadOnly(new SimpleTarget<File>() {
									@Override
									public void onResourceReady(File resource,
											GlideAnimation<? super File> glideAnimation) {
										if (resource != null) {
											try {
												my_railway_news_detail_image.setImage(ImageSource
														.uri(Uri.fromFile(resource)),
														new ImageViewState(0.3f, new PointF(0.0f,0.0f), 0));
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										// The dialog is stopped on success and on failure, so it
										// never stays up after the image request ends.
										stopProgressDialog();
									}
									@Override
									public void onLoadFailed(Exception e, Drawable errorDrawable) {
										super.onLoadFailed(e, errorDrawable);
										stopProgressDialog();
									}
								});
						// With an attachment present, tapping the image pings again and plays the
						// attachment as a video.
						if (!(attachUrl == null || attachUrl.equals(""))) {
							my_railway_news_detail_image
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											isDispose1 = false;
											PingServerTask lp = new PingServerTask(
													pingHandler1);
											lp.pingServer();
										}
									});
						}
					} else {
						my_railway_news_detail_image.setVisibility(View.GONE);
					}
				}

			}

		};

		// Starts the video after its ping, using the returned proxy path.
		pingHandler1 = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose1) {
					isDispose1 = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startVideoActivity();
				}
			}

		};

		// Starts the PDF download after its ping, using the returned proxy path.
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
		init();
		initListener();
	}

	/**
	 * Plays the proxied attachUrl in VideoViewDemo and passes typeId along.
	 */
	public void startVideoActivity() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
        String url = SystemConstant.DownloadFile + attachUrl;
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", url);
		intent.putExtra("typeId", typeId);
		startActivity(intent);
	}

	/**
	 * fileName must already be set by the content click listener; the thread reports to handler
	 * and shares DownloadFileList and completeThread with the other downloads.
	 */
	public void startReadyPDFDownload() {
		// PDF下载
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String url = SystemConstant.DownloadFile + attachUrl;
		downloadThread = new GetFileFromServerThread(mContext, url,
				fileName, attachUrl, handler, completeThread, DownloadFileList);
		downloadThread.start();
		// 将新开启的线程存入List
		DownloadFileList.add(downloadThread);
	}

	/**
	 * Reuses a dialog that is already open, so repeated calls show only one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			finish();
		}
	};

	/**
	 * Title bar shows moduleName, and its back button closes the activity.
	 */
	private void initTitle() {
		new TopTitle(this).setMiddleTitleText(moduleName)
				.setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * Binds the views, hides empty title, time and content, then sends the like-check, like-count
	 * and view-count queries and the ping for the image.
	 */
	private void init() {
		text_my_railway_news_detail_title = initTextView(this,
				R.id.text_my_railway_news_detail_title);
		if (title != null && !"".equals(title)) {
			text_my_railway_news_detail_title.setVisibility(View.VISIBLE);
			text_my_railway_news_detail_title.setText(title);
			SpannableStringBuilder ssb = new SpannableStringBuilder(
					text_my_railway_news_detail_title.getText());
			// Bolds the whole title by spanning from 0 to the text length.
			ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
					text_my_railway_news_detail_title.getText().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			text_my_railway_news_detail_title.setText(ssb);
			text_my_railway_news_detail_title
					.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			text_my_railway_news_detail_title.setVisibility(View.GONE);
		}
		text_brow_number = initTextView(this, R.id.text_brow_number);
		text_number = initTextView(this, R.id.text_number);
		text_time = initTextView(this,
				R.id.text_time);
		if (time != null && !"".equals(time)) {
			text_time.setVisibility(View.VISIBLE);
			text_time.setText(time);
		} else {
			text_time.setVisibility(View.GONE);
		}
		my_railway_news_detail_image = initSubsamplingScaleImageView(this,
				R.id.my_railway_news_detail_image);
		text_my_railway_news_detail_content = initTextView(this,
				R.id.text_my_railway_news_detail_content);
		if (content != null && !"".equals(content)) {
			text_my_railway_news_detail_content.setText(content);
		} else {
			text_my_railway_news_detail_content.setVisibility(View.GONE);
		}
		like_linear = initLinearLayout(this, R.id.like_linear);
		// The like area is hidden when the logged-in user's ID card equals
		// SystemConstant.SpeLoginName.
		if(SystemConstant.person.getEM_IDCARD().equals(SystemConstant.SpeLoginName))
		{
			like_linear.setVisibility(View.GONE);
		}else {
			like_linear.setVisibility(View.VISIBLE);
		}
		my_imageview_like = initImageView(this, R.id.my_imageview_like);
		my_news_like = initImageView(this, R.id.my_news_like);
		addOne = initTextView(this, R.id.addOne_tv);
		animation = AnimationUtils.loadAnimation(mContext,
				R.anim.add_score_anim);
		// Only the views are hidden here; the count queries below are still sent.
		if (moduleName.endsWith("成铁电视")) {
			text_number.setVisibility(View.GONE);
			text_brow_number.setVisibility(View.GONE);
			my_news_like.setVisibility(View.GONE);
			my_imageview_like.setVisibility(View.GONE);
		}
		// EM_IDCARD is sent as card and personCard is used only when it is null; the link builders
		// below prefer personCard instead.
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList
				.add(new BasicNameValuePair(
						"card",
						SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
								: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		nameValuePairList.add(new BasicNameValuePair("type", "点赞"));
		SystemConstant.HasAddUserJCMX = SystemConstant.serverPath
				+ "/mobile/queryJCCheck.do";
		initDownload(hasHandler, nameValuePairList,
				SystemConstant.HasAddUserJCMX);

		List<NameValuePair> nameValuePairList1 = new ArrayList<NameValuePair>();
		nameValuePairList1.add(new BasicNameValuePair("typeId", typeId));
		nameValuePairList1.add(new BasicNameValuePair("type", "点赞"));
		SystemConstant.AddUserJCMXNumber = SystemConstant.serverPath
				+ "/mobile/queryUserJCMXCount.do";
		initDownload(numberHandler, nameValuePairList1,
				SystemConstant.AddUserJCMXNumber);
		
		List<NameValuePair> nameValuePairList2 = new ArrayList<NameValuePair>();
		nameValuePairList2.add(new BasicNameValuePair("typeId", typeId));
		SystemConstant.UserBROWERNumber = SystemConstant.serverPath
				+ "/admin/getLogInfoTypeIdCount.do";
		initDownload(browNumberHandler, nameValuePairList2,
				SystemConstant.UserBROWERNumber);

		// Reset before the ping so pingHandler acts on its reply.
		isDispose = false;
		PingServerTask lp = new PingServerTask(pingHandler);
		lp.pingServer();
	}

	private void initListener() {
		// Selection is turned off when the content can be tapped for a link or attachment, so a
		// tap reaches the click listener.
		if ((content != null && (content.toUpperCase().contains("HTTP") || content
				.toUpperCase().contains("ZHCT"))) || fj != null) {
			text_my_railway_news_detail_content.setTextIsSelectable(false);
		}
		text_my_railway_news_detail_content
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 打开浏览器需要做的事情
						if (content != null && content.toUpperCase().contains("HTTP")) {
							int index = content.toUpperCase().indexOf("HTTP");
							// The link runs from the first "HTTP", in any case, to the end of the
							// text, or up to the first "。" if there is one.
							urlString = content.substring(index);
							if (urlString.contains("。")) {
								urlString = urlString.substring(0, urlString
										.indexOf("。"));
							}
							String path = "";
							// Only links whose host is serverPath or agencyServerPath get idCard
							// and sid; "&" or "?" is chosen by whether the link already has a
							// query.
							if (!isServerUrl(urlString)) {
								path = urlString;
							} else if (urlString.contains("?")) {
								path = urlString
										+ "&idCard="
										+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
												: SystemConstant.person.personCard)
										+ "&sid=" + SystemConstant.person.sid;
							} else {
								path = urlString
										+ "?idCard="
										+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
												: SystemConstant.person.personCard)
										+ "&sid=" + SystemConstant.person.sid;
							}

							Intent commInfor = new Intent(mContext,
									BrowserActivity.class);
							commInfor.putExtra("path", path);
							commInfor.putExtra("title", title);
							mContext.startActivity(commInfor);
							// For links containing that domain, the content text is also sent to a
							// fixed component of another app; if starting it throws, a toast asks
							// the user to install that app.
							if (path.contains("weixin.qq.com")) {
								try {
									Intent intent2 = new Intent();
									ComponentName comp = new ComponentName(
											"com.tencent.mm",
											"com.tencent.mm.ui.tools.ShareImgUI");
									intent2.setComponent(comp);
									intent2.setAction(Intent.ACTION_SEND);
									intent2.putExtra(Intent.EXTRA_TEXT,
											content);
									startActivity(intent2);
								} catch (Exception e) {
									Toast.makeText(mContext,
											"打开微信失败，请下载安装微信应用",
											Toast.LENGTH_SHORT).show();
								}
							}
						} else if (content != null && content.toUpperCase().contains("ZHCT")) {
							int index = content.indexOf("zhct");
							// The 5 skipped characters are "zhct" plus one separator, and the rest
							// is treated as a path on serverPath. Only the lowercase form is
							// found by indexOf.
							urlString = content.substring(index + 5);
							if (urlString.contains("。")) {
								urlString = urlString.substring(0, urlString
										.indexOf("。"));
							}
							String path = "";
							// zhct paths are always built on serverPath, so they always get idCard
							// and sid.
							if (urlString.contains("?")) {
								path = SystemConstant.serverPath
										+ "/"
										+ urlString
										+ "&idCard="
										+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
												: SystemConstant.person.personCard)
										+ "&sid=" + SystemConstant.person.sid;
							} else {
								path = SystemConstant.serverPath
										+ "/"
										+ urlString
										+ "?idCard="
										+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
												: SystemConstant.person.personCard)
										+ "&sid=" + SystemConstant.person.sid;
							}

							Intent commInfor = new Intent(mContext,
									BrowserActivity.class);
							commInfor.putExtra("path", path);
							commInfor.putExtra("title", title);
							mContext.startActivity(commInfor);
						} else if (fj != null) {
							// A case-insensitive "PDF" ending means a download; any other
							// attachment is played as a video.
							if (fj.toUpperCase().endsWith("PDF")) {
								attachUrl = fj;
								String[] nameParts = attachUrl.split("/");
								fileName = nameParts[nameParts.length - 1].replace("/", "");
								try {
									fileName = fjName;
								} catch (Exception e) {
								}
								try {
									// The file is compared with each running thread's target; on a
									// match that thread's progress is shown and no ping is sent.
									File f = new File(directory, fileName);
									for (int j = 0; j < DownloadFileList.size(); j++)// 遍历所有的添加进来的线程
									{
										if (DownloadFileList.get(j).getFile()
												.equals(f)) {// 如果要下载的文件已在下载，则显示进度并返回
											DownloadFileList.get(j)
													.startProgress();
											return;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								isDisposePDF = false;
								PingServerTask lp = new PingServerTask(
										pingHandlerPDF);
								lp.pingServer();
							}else {
								isDispose1 = false;
								PingServerTask lp = new PingServerTask(
										pingHandler1);
								lp.pingServer();
							}
						}
					}
				});

		like_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon and the +1 animation change before the server answers; isLiked turns
				// true only when handler gets state "1".
				if (!isLiked) {
					// 加入执行点赞代码
					List<NameValuePair> nameValuePairList = setNameValuePair();
					SystemConstant.AddUserJCMXNew = SystemConstant.serverPath
							+ "/mobile/addUserJCMXNew.do";
					initDownload(handler, nameValuePairList,
							SystemConstant.AddUserJCMXNew);
					// 设置添加一分的动画，并延迟消除
					my_imageview_like
							.setImageResource(R.drawable.icon_like_click_bu);
					addOne.setVisibility(View.VISIBLE);
					addOne.startAnimation(animation);
					// Hides the +1 label 1000 ms after the animation starts.
					Handler changeHandler = new Handler();
					changeHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							addOne.setVisibility(View.GONE);
						}
					}, 1000);
				} else {
					// Sent through handler so it shows as a toast via the -2 branch, then the like
					// count is refreshed.
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "您已经点过赞!";
					handler.sendMessage(sendmsg);
					// 获取点赞总数
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("typeId",
							typeId));
					nameValuePairList.add(new BasicNameValuePair("type", "点赞"));
					SystemConstant.AddUserJCMXNumber = SystemConstant.serverPath
							+ "/mobile/queryUserJCMXCount.do";
					initDownload(numberHandler, nameValuePairList,
							SystemConstant.AddUserJCMXNumber);
				}
			}

		});
	}

	/**
	 * Compares the link's host with the hosts of both server paths, ignoring case; a missing host,
	 * a null server or a parse exception gives false.
	 */
	private boolean isServerUrl(String url) {
		try {
			String host = Uri.parse(url).getHost();
			if (host == null) {
				return false;
			}
			String[] servers = { SystemConstant.serverPath,
					SystemConstant.agencyServerPath };
			for (String server : servers) {
				if (server != null
						&& host.equalsIgnoreCase(Uri.parse(server).getHost())) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Body of the like post: card (EM_IDCARD, else personCard), typeId, a fixed content string and
	 * type "点赞".
	 */
	public ArrayList<NameValuePair> setNameValuePair() {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList
				.add(new BasicNameValuePair(
						"card",
						SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
								: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		nameValuePairList.add(new BasicNameValuePair("content", "点赞得分"));
		nameValuePairList.add(new BasicNameValuePair("type", "点赞"));
		return nameValuePairList;
	}

	/**
	 * Each call starts a new thread; its result, and the net observer's, are posted to the given
	 * handler on the main thread.
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String url) {
		DownloadThread downloadThread = new DownloadThread(downloadhandler,
				nameValuePairList, url, new DownloadTaskNetObserve(
						downloadhandler));
		downloadThread.start();
	}

}
