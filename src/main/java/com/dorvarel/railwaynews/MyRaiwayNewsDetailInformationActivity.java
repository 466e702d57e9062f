/*
 * Shows one news item whose title, time, image path, body text, module name and item id arrive as
 * Intent extras, and lets the user like it. onCreate builds four Handlers before calling init(),
 * because init() starts background DownloadThreads and a PingServerTask that post their replies to
 * those handlers. hasHandler sets the starting like state and icon, numberHandler writes the like
 * count, handler takes the reply to a posted like and then asks for a fresh count, and pingHandler
 * builds the proxied image URL. isLiked is the shared state the like button reads to choose
 * between posting a like and only refreshing the count.
 */
package com.dorvarel.railwaynews;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorvarel.activity.BaseActivity;
import com.dorvarel.activity.OtherLinkActivity;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.protocol.MessageObject;
import com.king.photo.zoom.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class MyRaiwayNewsDetailInformationActivity extends BaseActivity {

	/**
	 * Receives the reply to the add-like request; the click listener also sends it a local what =
	 * -2 message so that the already-liked notice goes through the same toast path.
	 */
	private Handler handler;
	private Handler hasHandler;// 当页面进来判断用户是否已经点过赞
	/**
	 * Receives the like-count reply; it is the target both of the count request made at start and
	 * of every later refresh.
	 */
	private Handler numberHandler;
	private String moduleName = "";
	private String imagePath = "";
	private String title = "";
	private String time = "";
	private String content = "";
	private TextView text_my_railway_news_detail_title;
	private PhotoView my_railway_news_detail_image;
	private TextView text_my_railway_news_detail_content;
	private TextView text_number;
	private LinearLayout like_linear;
	private TextView text_time;
	private ImageView my_imageview_like;
	private TextView addOne;
	private Animation animation;
	public Context mContext;
	private String typeId = "";
	/**
	 * Written by hasHandler when the screen loads and by handler after a like is posted, and read
	 * by the like button. It stays false until the server's reply arrives, so taps made before
	 * then take the posting branch again.
	 */
	boolean isLiked = false;
	private Handler pingHandler;
	/**
	 * Makes pingHandler act on the first ping reply only; init() sets it back to false just before
	 * starting the ping.
	 */
	private boolean isDispose = false;
	/**
	 * Holds the link most recently cut out of the body text when the body is tapped.
	 */
	String urlString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_news_detail_infor);
		mContext = MyRaiwayNewsDetailInformationActivity.this;
		// Each extra is read once here, and a missing one leaves the field null; the later view
		// setup checks title, time, content and imagePath for null or empty.
		moduleName = this.getIntent().getStringExtra("moduleName");
		title = this.getIntent().getStringExtra("title");
		time = this.getIntent().getStringExtra("time");
		imagePath = this.getIntent().getStringExtra("imagePath");
		content = this.getIntent().getStringExtra("content");
		typeId = this.getIntent().getStringExtra("typeId"); // 用于传点赞
															// 探报流水的标识
		handler = new Handler() {
			@Override
			@SuppressLint("ShowToast")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The four negative codes mean failure, and their obj is shown as a toast text;
				// only what == 19 carries a JSON reply body.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
					return;
				}
				if (msg.what == 19) {

					Object userData = msg.obj;
					if (userData != null && !"".equals(userData.toString())) {
						try {
							// A "1" state marks the item as liked. Any other state clears isLiked
							// without changing the icon, which the click listener already
							// switched.
							MessageObject messageObjectReturn = new Gson()
									.fromJson(userData.toString(),
											MessageObject.class);
							// 服务器端点赞判断 1.为点过赞 0.没点过赞
							if (messageObjectReturn.getState().equals("1")) {
								isLiked = true;
							} else {
								isLiked = false;
							}

							Toast.makeText(mContext,
									messageObjectReturn.getMessage(), Toast.LENGTH_SHORT).show();
							// 点赞后后，点赞人数+1方法
							List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
							// After a like reply, the like count is requested again so the
							// displayed number includes the new like.
							nameValuePairList.add(new BasicNameValuePair(
									"typeId", typeId));
							nameValuePairList.add(new BasicNameValuePair(
									"type", "点赞"));

							// The count URL is rebuilt from serverPath into a shared static field
							// on every use, so it follows any change to serverPath.
							SystemConstant.AddUserJCMXNumber = SystemConstant.serverPath
									+ "/mobile/queryUserJCMXCount.do";
							// 统计点赞总数
							initDownload(numberHandler, nameValuePairList,
									SystemConstant.AddUserJCMXNumber);
						} catch (Exception e) {
						}
					}
				}
			}
		};

		// 页面进来 判断当前用户是否点过赞 如果点过赞
		// 在点赞按钮上显示已点赞的图标
		hasHandler = new Handler() {
			@Override
			@SuppressLint("ShowToast")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
					return;
				}
				if (msg.what == 19) {

					Object userData = msg.obj;
					if (userData != null && !"".equals(userData.toString())) {
						// Like the other two handlers, malformed JSON or a null state is caught
						// here and the like state stays as it was.
						try {
						MessageObject messageObjectReturn = new Gson()
								.fromJson(userData.toString(),
										MessageObject.class);

						// A "1" state shows the clicked icon, and any other state shows the plain
						// one, so the button matches the server's record when the screen opens.
						if (messageObjectReturn.getState().equals("1")) {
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

		numberHandler = new Handler() {
			@Override
			@SuppressLint("ShowToast")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
					return;
				}
				if (msg.what == 19) {

					Object userData = msg.obj;
					if (userData != null && !"".equals(userData.toString())) {
						try {
							MessageObject messageObjectReturn = new Gson()
									.fromJson(userData.toString(),
											MessageObject.class);

							// The count is read from zDate and shown followed by "人喜欢"; for
							// example, a zDate of "12" gives "12人喜欢".
							text_number.setText(messageObjectReturn.getzDate()
									+ "人喜欢");

						} catch (Exception e) {
						}
					}
				}
			}
		};

		// msg.obj is taken as the agency server base path. It is stored in a global field, which
		// isServerUrl also consults when deciding whether a tapped link gets user parameters.
		pingHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Only the first reply is processed. A second run would prefix imagePath with the
				// proxy path again, since the prefixed value is written back into the same field.
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					if (imagePath != null && !"".equals(imagePath)) {
						SystemConstant.DownloadFile = SystemConstant.agencyServerPath
								+ "/file/proxy.do?url=";
						// The image path is appended as it is, without encoding; with a base B and
						// a path p, the result is B + "/file/proxy.do?url=" + p.
						imagePath = SystemConstant.DownloadFile + imagePath;
						my_railway_news_detail_image
								.setVisibility(View.VISIBLE);

						// Three module names load the image with Glide and a loading placeholder,
						// and all other modules use ImageLoader with center-crop scaling.
						if (moduleName.equals("开行动态")
								|| moduleName.equals("开行计划")
								|| moduleName.equals("服务指南"))
							Glide.with(mContext).load(imagePath)
									.placeholder(R.drawable.load_ing)
									.into(my_railway_news_detail_image);
						else {
							my_railway_news_detail_image
									.setScaleType(ImageView.ScaleType.CENTER_CROP);
							ImageLoader.getInstance().displayImage(imagePath,
									my_railway_news_detail_image);
						}

					} else {
						// With no image path, the image view is hidden and nothing is loaded.
						my_railway_news_detail_image.setVisibility(View.GONE);
					}
				}
			};
		};

		// This runs after the handlers are assigned, because init() starts threads that post to
		// them and would otherwise hand the threads null handlers.
		initTitle();
		init();
	}

	private android.view.View.OnClickListener backOnClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Puts the module name in the top bar and wires the back button to finish this screen.
	 */
	private void initTitle() {
		new TopTitle(MyRaiwayNewsDetailInformationActivity.this)
				.setMiddleTitleText(moduleName)
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * Binds the views and fills them from the extras, attaches the body and like listeners, then
	 * starts the like-state request, the like-count request and the server ping.
	 */
	private void init() {
		text_my_railway_news_detail_title = initTextView(this,
				R.id.text_my_railway_news_detail_title);
		if (title != null && !"".equals(title)) {
			text_my_railway_news_detail_title.setVisibility(View.VISIBLE);
			text_my_railway_news_detail_title.setText(title);
			SpannableStringBuilder ssb = new SpannableStringBuilder(
					text_my_railway_news_detail_title.getText());
			StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
			// The bold span covers the whole title, from 0 to its length.
			ssb.setSpan(bold, 0,
					text_my_railway_news_detail_title.getText().length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text_my_railway_news_detail_title.setText(ssb);
			text_my_railway_news_detail_title.setMovementMethod(LinkMovementMethod
					.getInstance());
		} else {
			text_my_railway_news_detail_title.setVisibility(View.GONE);
		}

		// 点赞人数
		text_number = initTextView(this, R.id.text_number);

		text_time = initTextView(this, R.id.text_time);
		if (time != null && !"".equals(time)) {
			text_time.setVisibility(View.VISIBLE);
			text_time.setText(time);
		} else {
			text_time.setVisibility(View.GONE);
		}
		my_railway_news_detail_image = initPhotoView(this,
				R.id.my_railway_news_detail_image);

		text_my_railway_news_detail_content = initTextView(this,
				R.id.text_my_railway_news_detail_content);
		if (content != null && !"".equals(content)) {
			text_my_railway_news_detail_content.setText(content);
			text_my_railway_news_detail_content
					.setOnClickListener(new View.OnClickListener() {
						@SuppressWarnings("static-access")
						@Override
						public void onClick(View v) {
							// 内容中含链接时打开链接，链接指向本系统服务器时带上身份证号和sid
							if (content.toUpperCase().contains("HTTP")) {
								// The link runs from the first "http" in any letter case to the
								// end of the body, or to the first "。" after it when there is one.
								int index = content.toUpperCase().indexOf("HTTP");
								urlString = content.substring(index);

								if (urlString.contains("。")) {
									urlString = urlString.substring(0,
											urlString.indexOf("。"));
								}
								String path = urlString;
								// idCard and sid are added only when the link's host matches the
								// main or agency server, and any other link opens unchanged. A
								// link that already has "?" gets the values after "&"; one without
								// gets "?".
								if (isServerUrl(urlString)) {
									if (urlString.contains("?")) {
										path = urlString
												+ "&idCard="
												+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
														: SystemConstant.person.personCard)
												+ "&sid="
												+ SystemConstant.person.sid;
									} else {
										path = urlString
												+ "?idCard="
												+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
														: SystemConstant.person.personCard)
												+ "&sid="
												+ SystemConstant.person.sid;
									}
								}
								Intent conInfor = new Intent(mContext,
										OtherLinkActivity.class);
								conInfor.putExtra("path", path);
								mContext.startActivity(conInfor);
							} else if (content.toUpperCase().contains("ZHCT")) {
								// zhct后面是服务器上的相对路径
								int index = content.indexOf("zhct");
								// The 5 skips "zhct" and the one character after it; for example,
								// "zhct/a/b.do" becomes "a/b.do".
								urlString = content.substring(index + 5);
								if (urlString.contains("。")) {
									urlString = urlString.substring(0,
											urlString.indexOf("。"));
								}
								// The relative path is joined to serverPath with "/", and it
								// always gets idCard and sid, since the result always points at
								// the main server.
								String path = "";
								if (urlString.contains("?")) {
									path = SystemConstant.serverPath
											+ "/"
											+ urlString
											+ "&idCard="
											+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
													: SystemConstant.person.personCard)
											+ "&sid="
											+ SystemConstant.person.sid;
								} else {
									path = SystemConstant.serverPath
											+ "/"
											+ urlString
											+ "?idCard="
											+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
													: SystemConstant.person.personCard)
											+ "&sid="
											+ SystemConstant.person.sid;
								}
								Intent conInfor = new Intent(mContext,
										OtherLinkActivity.class);
								conInfor.putExtra("path", path);
								mContext.startActivity(conInfor);

							}
						}
					});

		} else {
			// An empty body is hidden and gets no click listener.
			text_my_railway_news_detail_content.setVisibility(View.GONE);
		}
		like_linear = initLinearLayout(this,
				R.id.like_linear);
		// The like area is always visible, whatever the like state.
		like_linear.setVisibility(View.VISIBLE);
		my_imageview_like = initImageView(this,
				R.id.my_imageview_like);
		addOne = initTextView(this, R.id.addOne_tv);
		// 动画效果
		animation = AnimationUtils.loadAnimation(mContext,
				R.anim.add_score_anim);

		like_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts the like, switches the icon at once, and shows the "+1" animation for 1000
				// ms without waiting for the server.
				if (!isLiked) {
					List<NameValuePair> nameValuePairList = setNameValuePair();

					SystemConstant.AddUserJCMXNew = SystemConstant.serverPath
							+ "/mobile/addUserJCMXNew.do";
					initDownload(handler, nameValuePairList,
							SystemConstant.AddUserJCMXNew);

					my_imageview_like
							.setImageResource(R.drawable.icon_like_click_bu);
					// 点赞动画
					addOne.setVisibility(View.VISIBLE);
					addOne.startAnimation(animation);
					// A new Handler on the main thread hides the "+1" view again after 1000 ms.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							addOne.setVisibility(View.GONE);
						}
					}, 1000);
				} else {
					// If the item is already liked, no like is posted; the user gets the notice,
					// and only the count is requested again.
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "您已经点过赞!";
					handler.sendMessage(sendmsg);

					// 更新点赞人数
					// typeId点赞内容id
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("typeId",
							typeId));
					nameValuePairList
							.add(new BasicNameValuePair("type", "点赞"));

					SystemConstant.AddUserJCMXNumber = SystemConstant.serverPath
							+ "/mobile/queryUserJCMXCount.do";
					// 统计点赞总数
					initDownload(numberHandler, nameValuePairList,
							SystemConstant.AddUserJCMXNumber);

				}
			}
		});

		// 显示点赞状态
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		// The card sent prefers EM_IDCARD and falls back to personCard.
		nameValuePairList.add(new BasicNameValuePair("card",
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

		// This count request runs alongside the like-state request, and the two replies can come
		// back in either order, since each one updates its own view.
		SystemConstant.AddUserJCMXNumber = SystemConstant.serverPath
				+ "/mobile/queryUserJCMXCount.do";
		// 统计点赞总数
		initDownload(numberHandler, nameValuePairList1,
				SystemConstant.AddUserJCMXNumber);

		// Reset before the ping, so that the first ping reply for this screen is accepted.
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
	}

	/**
	 * Compares the link's host, ignoring case, with the hosts of the main and agency server paths.
	 * A link with no parsable host, or a server path that is null, counts as no match.
	 */
	private static boolean isServerUrl(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		return sameHost(host, SystemConstant.serverPath)
				|| sameHost(host, SystemConstant.agencyServerPath);
	}

	private static boolean sameHost(String host, String serverUrl) {
		if (serverUrl == null) {
			return false;
		}
		return host.equalsIgnoreCase(Uri.parse(serverUrl).getHost());
	}

	/**
	 * Builds the four parameters of an add-like request: the user's card, the item id, a fixed
	 * content text and the like type.
	 */
	public ArrayList<NameValuePair> setNameValuePair() {
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("card",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		nameValuePairList.add(new BasicNameValuePair("content", "点赞得分"));
		nameValuePairList.add(new BasicNameValuePair("type", "点赞"));
		return nameValuePairList;
	}

	/**
	 * Each call starts a new DownloadThread that posts its results to the given handler, and the
	 * network observer reports to the same handler. No reference to the thread is kept.
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		DownloadThread thread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, new DownloadTaskNetObserve(
						downloadhandler));
		thread.start();
	}
}
