/*
 * Shows one module's dynamic-information page. init sends the module name to the server, and
 * finishTask reads the returned JSON array to fill the text, start a server ping that leads to the
 * picture loading through a proxy URL, and ask whether the user already liked the item. Three
 * handlers take results: handler takes the like reply and notices, hasHandler takes the liked
 * check, and pingHandler takes the ping reply. They share isLiked, typeId, url and isDispose, and
 * finishTask must have set typeId before a like sends a useful id.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTask;
import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.protocol.MessageObject;
import com.dorvarel.widgets.CustomProgressDialog;
import com.king.photo.zoom.PhotoView;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态信息页面
 */
@SuppressLint("HandlerLeak")
public class MyRailwayComInformationActivity extends BaseActivity implements
		DownloadTask.NetObserve {

	/** 动态信息模块名称 */
	private String moduleName = "";
	/** 模块内容 */
	private TextView text_my_railway_com_content;
	/** 点赞的布局 */
	private LinearLayout like_linear;
	/** 点赞图片 */
	private ImageView my_imageview_like;
	/** 点赞添加一次的字段 */
	private TextView addOne;
	/**
	 * Loaded once in init and replayed on addOne for every like tap.
	 */
	private Animation animation;
	/** 模块图片 */
	private PhotoView my_railway_com_image;

	/**
	 * Receives the like reply (what 19) and error codes -1 to -4, which are shown as a toast of
	 * the string in msg.obj.
	 */
	private Handler handler;
	
	public Context mContext;
	
	/** 点击信息的类型Id */
	private String typeId = "";
	/** 是否点过赞 */
	boolean isLiked = false;

	/**
	 * Receives the liked check sent from finishTask and updates both isLiked and the like icon.
	 */
	private Handler hasHandler;
	private Handler pingHandler;
	/**
	 * Picture address taken from the last ZP value; startReadyDownload appends it to the proxy
	 * path.
	 */
	private String url;
	/**
	 * Lets only the first ping reply after each ping start a download; finishTask sets it back to
	 * false just before it pings.
	 */
	private boolean isDispose = false;

	/**
	 * The handlers are built before init, because init registers the click listener and starts the
	 * first download, and both use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_com_infor);
		mContext = this;
		this.moduleName = getIntent().getStringExtra("moduleName");
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The like click also sends -2 itself to show its already-liked notice through
				// this branch.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object userData = msg.obj;
					if (userData != null && !"".equals(userData.toString())) {
						try {
							MessageObject messageObjectReturn = new Gson()
									.fromJson(userData.toString(),
											MessageObject.class);
							// A state of "1" marks the like as recorded, so later taps only show
							// the already-liked notice.
							if (messageObjectReturn.getState().equals("1")) {
								isLiked = true;
							} else {
								isLiked = false;
							}
							Toast.makeText(mContext,
									messageObjectReturn.getMessage(),
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
						}
					}
				}
			};
		};
		hasHandler = new Handler() {// 查询是否点过赞
			@SuppressLint("ShowToast")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 19) {
					Object userData = msg.obj;
					if (userData != null && !"".equals(userData.toString())) {
						try {
						MessageObject messageObjectReturn = new Gson()
								.fromJson(userData.toString(),
										MessageObject.class);
						// The JSON is parsed inside a try block, so a reply that is not a
						// MessageObject, or one with a null state, is ignored.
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
			};
		};
		pingHandler = new Handler() {// 下载图片
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Further replies to the same ping are ignored, so the picture is requested once
				// per ZP value.
				if (!isDispose) { 
					isDispose = true;
					// The ping reply becomes the global agency path that startReadyDownload reads.
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyDownload();
				}
			};
		};
		
		initTitle();
		this.init();
	}

	/**
	 * 开始下载图片
	 */
	public void startReadyDownload() {
		// For agency path P and url U the request becomes P/file/proxy.do?url=U.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile + url;
		getGifImage(urlString, my_railway_com_image);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);

		topTitle.setMiddleTitleText(moduleName)
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * 返回监听器
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyRailwayComInformationActivity.this.finish();
		}
	};

	/**
	 * 初始化页面
	 */
	private void init() {
		my_railway_com_image = this
				.initPhotoView(this, R.id.my_railway_com_image);
		text_my_railway_com_content = this.initTextView(this,
				R.id.text_my_railway_com_content);
		// Only the two modules named here keep the text view. Every other module hides it from the
		// start, and finishTask applies the same test.
		if(moduleName.equals("成铁概况")||moduleName.equals("医疗列车宣传")){
			
		}else{
			text_my_railway_com_content.setVisibility(View.GONE);
		}
		like_linear = this
				.initLinearLayout(this, R.id.like_linear);
		like_linear.setVisibility(View.VISIBLE);
		my_imageview_like = this.initImageView(this,
				R.id.my_imageview_like);
		addOne = initTextView(this, R.id.addOne_tv);
		animation = AnimationUtils.loadAnimation(mContext, R.anim.add_score_anim);
		
		like_linear.setOnClickListener(new android.view.View.OnClickListener() {// 点击点赞监听
					@Override
					public void onClick(View v) {
						// When isLiked is false, the tap sends the like request and shows the
						// liked icon and the +1 text at once, before any reply. isLiked changes
						// only when handler later gets state "1".
						if (!isLiked) {
							List<NameValuePair> nameValuePairList = setNameValuePair();
							SystemConstant.AddUserJCMXNew = SystemConstant.serverPath
									+ "/mobile/addUserJCMXNew.do";
							initDownload(handler, nameValuePairList,
									SystemConstant.AddUserJCMXNew);
							my_imageview_like
									.setImageResource(R.drawable.icon_like_click_bu);
							addOne.setVisibility(View.VISIBLE);
							addOne.startAnimation(animation);
							// The +1 text is hidden again after 1000 ms.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									addOne.setVisibility(View.GONE);
								}
							}, 1000);
						} else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -2;
							sendmsg.obj = "您已经点过赞!";
							handler.sendMessage(sendmsg);
						}
					}
				});

		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("infoType", moduleName));
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath
				+ "/mobile/queryPublicInfo.do";// 得到对应的模块动态信息
		// This activity is passed as the NetObserve, so its finishTask handles the module data
		// from this request.
		DownloadThread downloadThread = new DownloadThread(handler, nameValuePairList,
				SystemConstant.DownloadModuleDynamicInfor, this);
		downloadThread.start();

		// The dialog stays up until finishTask dismisses it.
		startProgressDialog();
	}

	/** 添加进度对话框 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * 利用Glide来实现动态图片
	 * 
	 * @param url
	 * @param my_railway_com_image
	 */
	@SuppressWarnings("deprecation")
	public void getGifImage(String url, PhotoView my_railway_com_image) {
		// The load_ing drawable shows until the picture arrives.
		Glide.with(this).load(url).placeholder(R.drawable.load_ing)
				.into(my_railway_com_image);
	}

	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	@Override
	public void finishTask(Object userData) {
		// The dialog is dismissed first, so it closes even when the data is empty or cannot be
		// parsed.
		stopProgressDialog();
		try {
			if (userData != null && !"".equals(userData.toString())) {
				JSONArray getJSONArray = new JSONArray(userData.toString());
				// Elements are handled in order, so with several elements the last one's text,
				// picture URL and ID take effect.
				for (int i = 0; i < getJSONArray.length(); i++) {
					JSONObject jsonObject = getJSONArray.getJSONObject(i);
					try {
						// org.json's getString throws on a missing key instead of returning null,
						// so the catch below is what hides the text when NR is absent.
						if (jsonObject.getString("NR") != null) {
							if(moduleName.equals("成铁概况")||moduleName.equals("医疗列车宣传")){
								text_my_railway_com_content.setVisibility(View.VISIBLE);
								text_my_railway_com_content.setText(jsonObject
										.getString("NR"));
							}else{
								text_my_railway_com_content.setVisibility(View.GONE);
							}
						} else {
							text_my_railway_com_content.setVisibility(View.GONE);
						}
					} catch (Exception e) {// 内容设置为不可见
						text_my_railway_com_content.setVisibility(View.GONE);
					}

					// A missing ZP works the same way: the exception hides the picture view.
					try {
						if (jsonObject.getString("ZP") != null) {

							my_railway_com_image.setVisibility(View.VISIBLE);
							url = jsonObject.getString("ZP");
							// Clearing the guard before each ping lets the reply to this ping
							// start the download.
							isDispose = false;
							PingServerTask ping = new PingServerTask(pingHandler);// 检测图片地址
							ping.pingServer();
						} else {
							my_railway_com_image.setVisibility(View.GONE);
						}
					} catch (Exception e) {// 图片设置为不可见
						my_railway_com_image.setVisibility(View.GONE);
					}
					
					try {
						// Without an ID, the liked check is skipped, and typeId keeps its previous
						// value, empty at first.
						typeId = jsonObject.getString("ID");// 得到模块的Id
						List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
						// The card is EM_IDCARD when it is set and otherwise personCard.
						// setNameValuePair uses the same rule.
						nameValuePairList
								.add(new BasicNameValuePair(
										"card",
										SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
												: SystemConstant.person.EM_IDCARD));
						nameValuePairList.add(new BasicNameValuePair("typeId",
								typeId));
						nameValuePairList.add(new BasicNameValuePair("type",
								"点赞"));
						SystemConstant.HasAddUserJCMX = SystemConstant.serverPath
								+ "/mobile/queryJCCheck.do";// 判断是否点过赞
						initDownload(hasHandler, nameValuePairList,
								SystemConstant.HasAddUserJCMX);
					} catch (Exception e) {

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置点赞的方法
	 */
	public ArrayList<NameValuePair> setNameValuePair() {
		// Builds the like request: the same card, typeId and type as the liked check, plus a
		// content field.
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
	 * 初始化执行下载线程的方法
	 * 
	 * @param downloadhandler
	 * @param nameValuePairList
	 * @param urlString
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		// Unlike the first query in init, which passes the activity as observer, this wraps the
		// given handler in a DownloadTaskNetObserve.
		DownloadThread downloadThread = new DownloadThread(downloadhandler, nameValuePairList,
				urlString, new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}

	/**
	 * 开始对话框加载
	 */
	private void startProgressDialog() {
		// A dialog is created only when none exists. stopProgressDialog nulls the field, so the
		// next start builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 停止对话框加载
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
