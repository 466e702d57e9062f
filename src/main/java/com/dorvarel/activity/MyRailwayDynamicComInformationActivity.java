/*
 * Shows a list of short bulletin items for the module name passed in the intent, and lets the user
 * like the content. init wires the views and pings the server through PingServerTask. On its first
 * reply, pingHandler starts a DownloadThread with this activity as the DownloadTask.NetObserve,
 * and finishTask later turns the JSON array it receives into one inflated row per item. finishTask
 * then asks the server whether the last item's ID was already liked. Like clicks send a request
 * whose reply reaches handler. isLiked, typeId and several static SystemConstant URLs are shared
 * state between these steps.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.protocol.MessageObject;
import com.dorvarel.widgets.CustomProgressDialog;
import com.king.photo.zoom.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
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
 * 路局动态(路局简讯)
 * 
 */
@SuppressLint("HandlerLeak")
public class MyRailwayDynamicComInformationActivity extends BaseActivity implements DownloadTask.NetObserve{

	private Context mContext;

	// 加载动画效果显示
	private CustomProgressDialog progressDialog = null;
	// 页面名称
	private String moduleName = "";
	// 下载动态详细内容的handler
	private Handler handler;
	// 查询是否点过赞的hasHandler
	private Handler hasHandler;
	// 获取连接的handler
	private Handler pingHandler;
	// 布局
	private LayoutInflater inflater;
	// 集团内容
	private LinearLayout dynamicInforLinearLayout;
	// 实现图片缩放效果
	private PhotoView text_dynamic_image;
	// 文件名称
	private String url;
	/**
	 * Clickable like row. Its icon, my_imageview_like, switches between the liked and not-liked
	 * drawables, and addOne is a "+1" label shown briefly when the row is tapped.
	 */
	private LinearLayout like_linear;
	private ImageView my_imageview_like;
	private TextView addOne;
	private Animation animation;
	// 载件类型(通过调用jsonArray得到)
	private String typeId = "";
	// 判断是否点过赞
	boolean isLiked = false;
	/**
	 * Makes only the first ping reply start the bulletin download; init resets it to false just
	 * before pinging.
	 */
	private boolean isDispose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_dynamic_com_infor);
		this.mContext = this;
		// moduleName serves both as the title text and as the infoType request parameter; it is
		// null if the intent lacks the extra.
		this.moduleName = this.getIntent().getStringExtra("moduleName");
		this.initTitle();
		inflater = LayoutInflater.from(this);
		// Shared by the bulletin download and the like request. Codes -1 to -4 carry a string to
		// toast, 1 toasts a login message, and 19 carries MessageObject JSON whose state "1" sets
		// isLiked.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1
						|| msg.what == -2
						|| msg.what == -3
						|| msg.what == -4) {
					String temp = (String) msg.obj;
					Toast.makeText(mContext, temp, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object object = msg.obj;
					if (object != null && !"".equals(object.toString())) {
						try {
							Gson gson = new Gson();
							MessageObject messageObject = gson.fromJson(
									object.toString(), MessageObject.class);
							if (messageObject.getState().equals("1")) {
								isLiked = true;
							} else {
								isLiked = false;
							}
							Toast.makeText(mContext,
									messageObject.getMessage(),
									Toast.LENGTH_SHORT).show();
						} catch (Exception ex) {
							// JSON解析异常
						}
					}
				}
			}
		};
		// Handles only the reply to the like-state query: same error codes as handler, but code 19
		// also sets the like icon to match state.
		hasHandler = new Handler(){
			@SuppressLint("ShowToast")
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1
						|| msg.what == -2
						|| msg.what == -3
						|| msg.what == -4) {
					String temp = (String) msg.obj;
					Toast.makeText(mContext, temp, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object object = msg.obj;
					if (object != null && !"".equals(object.toString())) {
						try {
						Gson gson = new Gson();
						MessageObject messageObject = gson.fromJson(object.toString(), MessageObject.class);
						if (messageObject.getState().equals("1")) {
							isLiked = true;
							my_imageview_like.setImageResource(R.drawable.icon_like_click_bu);
						} else {
							isLiked = false;
							my_imageview_like.setImageResource(R.drawable.icon_like_bu);
						}
						} catch (Exception ex) {
							// JSON解析异常
						}
					}
				}
			};
		};
		// msg.obj is taken as the agency server path, which finishTask later uses for image proxy
		// URLs. The list itself is requested from serverPath.
		pingHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (isDispose == false) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					List<NameValuePair> paramsDownload = new ArrayList<NameValuePair>();
					paramsDownload.add(new BasicNameValuePair("infoType",
							moduleName));
					SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath
							+ "/mobile/queryPublicInfo.do";
					new DownloadThread(handler, paramsDownload,
							SystemConstant.DownloadModuleDynamicInfor,
							MyRailwayDynamicComInformationActivity.this)
					.start();
					// 加载动画
					MyRailwayDynamicComInformationActivity.this.startProgressDialog();
				}
			}
		};
		// Runs last because init starts the ping, whose reply needs pingHandler and handler to
		// exist.
		init();
	}

	public void startReadyDownload() {
		// Uses the DownloadFile prefix that finishTask sets. Before then it uses whatever
		// SystemConstant holds, and text_dynamic_image points at the last row's image.
		String fileUrl = SystemConstant.DownloadFile + this.url;
		this.getGifImage(fileUrl, text_dynamic_image);
	}

	// 头部
	private void initTitle() {
		// 设置title内容
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(moduleName)
				.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(
						R.drawable.back).setLeftText(
								getResources().getString(R.string.back))
								.setLeftTextOrImageListener(backOnClickListener);
	}

	@SuppressWarnings("unused")
	private void init() {
		dynamicInforLinearLayout = initLinearLayout(this,
				R.id.dynamicInforLinearLayout);
		like_linear = initLinearLayout(this,
				R.id.like_linear);
		// The like row is forced visible.
		like_linear.setVisibility(View.VISIBLE);
		my_imageview_like = initImageView(this,
				R.id.my_imageview_like);
		addOne = initTextView(this, R.id.addOne_tv);
		// Loaded once and reused for every like tap.
		animation = AnimationUtils.loadAnimation(mContext, R.anim.add_score_anim);
		// 点赞逻辑
		like_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isLiked is not set here; it only becomes true when handler receives code 19 with
				// state "1". The icon switches to liked immediately, before any reply.
				if (isLiked == false) {
					List<NameValuePair> paramsDownload = setNameValuePair();
					SystemConstant.AddUserJCMXNew = SystemConstant.serverPath
							+ "/mobile/addUserJCMXNew.do";
					MyRailwayDynamicComInformationActivity.this.initDownload(
							handler, paramsDownload,
							SystemConstant.AddUserJCMXNew);
					my_imageview_like.setImageResource(R.drawable.icon_like_click_bu);
					addOne.setVisibility(View.VISIBLE);
					addOne.startAnimation(animation);
					// Hides the "+1" label 1000 ms after the tap, on the thread that created this
					// Handler.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							addOne.setVisibility(View.GONE);
						}
					}, 1000);
				} else {
					// Repeat likes are reported through handler's -2 path, so they are toasted
					// like the error strings.
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj ="您已经点过赞!";
					handler.sendMessage(sendmsg);
				}
			}
		});
		isDispose = false;
		PingServerTask pingServerTask = new PingServerTask(pingHandler);
		pingServerTask.pingServer();
	}

	/**
	 * 功能描述：加载图片并显示到控件上
	 */
	public void getGifImage(String fileUrl, PhotoView text_dynamic_image) {
		// ImageLoader loads and displays the image into the view without returning a result.
		ImageLoader.getInstance().displayImage(fileUrl, text_dynamic_image);
	}

	/**
	* 结束时调用 更新界面
	* 
	*/
	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	@Override
	public void finishTask(Object result) {
		// The dialog is closed first, so it also goes away when the result is empty or fails to
		// parse.
		this.stopProgressDialog();
		JSONArray jsonArray;
		try {
			// A null or empty result adds no rows and sends no like-state query.
			if (null != result && !"".equals(result.toString())) {
				jsonArray = new JSONArray(result.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					View layout_dynamic_infor = inflater.inflate(R.layout.my_railway_dynamic_infor, null);
					LinearLayout lineInforLinearLayout = (LinearLayout) layout_dynamic_infor.findViewById(R.id.lineInforLinearLayout);
					TextView text_dynamic_title = (TextView) lineInforLinearLayout.findViewById(R.id.text_dynamic_title);
					TextView text_dynamic_content = (TextView) lineInforLinearLayout.findViewById(R.id.text_dynamic_content);
					// The field is overwritten for each row, so after the loop it refers to the
					// last row's image view.
					text_dynamic_image = (PhotoView) lineInforLinearLayout.findViewById(R.id.text_dynamic_image);
					try {
						// getString throws when "TM" is missing, so the catch hides the title in
						// that case. The same pattern follows for "NR" and "ZP".
						if(jsonObject.getString("TM")!=null)
						{
							text_dynamic_title.setVisibility(View.VISIBLE);
							text_dynamic_title.setText(jsonObject.getString("TM"));
						}else
						{
							text_dynamic_title.setVisibility(View.GONE);
						}
					} catch (Exception exception) {
						text_dynamic_title.setVisibility(View.GONE);
					}
					try {
						if(jsonObject.getString("NR")!=null)
						{
							text_dynamic_content.setVisibility(View.VISIBLE);
							text_dynamic_content.setText(jsonObject.getString("NR"));
						}else
						{
							text_dynamic_content.setVisibility(View.GONE);
						}
					} catch (Exception exception) {
						text_dynamic_content.setVisibility(View.GONE);
					}
					// 如果文件存在就下载。文件不存在将控件隐藏
					try { 
						if (jsonObject.getString("ZP") != null) {
							text_dynamic_image.setVisibility(View.VISIBLE);
							// 完美填充图片
							text_dynamic_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
							// The static DownloadFile prefix is rewritten for every row. For
							// example, ZP "a.jpg" gives agencyServerPath +
							// "/file/proxy.do?url=a.jpg".
							SystemConstant.DownloadFile=SystemConstant.agencyServerPath+"/file/proxy.do?url=";
							String fileUrl = SystemConstant.DownloadFile
									+ jsonObject.getString("ZP");
							this.getGifImage(fileUrl, text_dynamic_image);
						} else {
							text_dynamic_image.setVisibility(View.GONE);
						}
					} catch (Exception exception) {
						text_dynamic_image.setVisibility(View.GONE);
					}
					dynamicInforLinearLayout.addView(lineInforLinearLayout);
					try {
						// typeId ends up as the last "ID" found; rows without an ID leave the
						// previous value in place.
						typeId = jsonObject.getString("ID");
					} catch (Exception e) {
					}
				}
				// 查询是否点过赞
				if (typeId != null && !"".equals(typeId)) {
						List<NameValuePair> param = new ArrayList<NameValuePair>();
						// The card parameter uses EM_IDCARD, or personCard when EM_IDCARD is null.
						param.add(new BasicNameValuePair("card",
									SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
											: SystemConstant.person.EM_IDCARD));
						param.add(new BasicNameValuePair("typeId",
									typeId));
						// 是否点过赞 1->点过 0->没有点过
						param.add(new BasicNameValuePair("type",
									"点赞"));
						SystemConstant.HasAddUserJCMX = SystemConstant.serverPath+ "/mobile/queryJCCheck.do";
						initDownload(hasHandler, param,
									SystemConstant.HasAddUserJCMX);
				}
			}
		} catch (JSONException e) {
			// If parsing fails partway, rows already added stay on screen and no like-state query
			// is sent.
			e.printStackTrace();
		}
	}

	/**
	 * 功能描述：设置点赞参数
	 * 
	 */
	public ArrayList<NameValuePair> setNameValuePair() {
		// Builds the add-like parameters with the same card rule as the query. typeId is still ""
		// if finishTask has not set it.
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("card",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		param.add(new BasicNameValuePair("typeId",
				typeId));
		param.add(new BasicNameValuePair("content","点赞得分"));
		param.add(new BasicNameValuePair("type","点赞"));
		return param;
	}

	// 后退按钮点击事件
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyRailwayDynamicComInformationActivity.this.finish();
		}
	};

	public void initDownload(Handler handler, List<NameValuePair> param,
			String url) {
		// Wraps the given handler in a DownloadTaskNetObserve instead of passing this activity, so
		// these replies go to the handler rather than to finishTask.
		new DownloadThread(handler, param, url, new DownloadTaskNetObserve(
				handler)).start();

	}

	/**
	 * 开启动画
	 */
	private void startProgressDialog() {
		// Created lazily. stopProgressDialog nulls the field, so the next start builds a new
		// dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 关闭动画
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
