/*
 * Shows the public information entries for the module named in the launching intent, with a like
 * button. Startup runs in a fixed order: onCreate pings the server, pingHandler stores the first
 * reported address and calls init, init binds the views and requests the entries, and finishTask
 * builds one row per returned item and then asks whether the user has already liked the entry.
 * Three handlers created on the main thread receive results: handler for like posts and toasts,
 * hasHandler for the like-state check, and pingHandler for the ping. The isLiked flag and typeId
 * are shared across these steps.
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
 * @description 动态信息
 */
@SuppressLint("HandlerLeak")
public class MyRailwayDynamicComInformationMoreActivity extends BaseActivity implements DownloadTask.NetObserve{
	private Context mContext;
	
	/** 模块名 */
	private String moduleName = "";
	
	/**内容图片*/
	private PhotoView text_dynamic_image;
	/**图片地址*/
	private String url;
	
	/**
	 * Loaded in init from add_score_anim and replayed on the "+1" text each time a like is posted.
	 */
	private Animation animation;
	private LinearLayout dynamicInforLinearLayout, like_linear;/**点赞*/
	private ImageView my_imageview_like;/**图像*/
	private TextView addOne;/**加一*/
	
	/**信息ID*/
	private String typeId = "";
	/**是否已点赞*/
	boolean isLiked = false;
	/**
	 * Created in onCreate; finishTask uses it to inflate one my_railway_dynamic_infor_more row per
	 * returned item.
	 */
	private LayoutInflater inflater;
	/**like result, like state check and server ping handlers*/
	private Handler handler, hasHandler, pingHandler;

	/**
	 * Set by the first ping result so init runs only once, even if pingHandler receives more
	 * messages; it is reset to false just before the ping starts.
	 */
	private boolean isDispose = false;
	
	private CustomProgressDialog progressDialog = null;
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/** 
	 * startReadyDownload: Load the image through the file proxy. 
	 */  
	public void startReadyDownload() {  
		// Overwrites the shared SystemConstant.DownloadFile prefix on every call and builds it
		// from agencyServerPath, which pingHandler sets. Example: with url "a.jpg" the loaded
		// address is agencyServerPath + "/file/proxy.do?url=a.jpg".
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String currentUrl = SystemConstant.DownloadFile + url; 
		// Loads into whatever PhotoView text_dynamic_image holds at the moment of the call;
		// finishTask calls this right after assigning that row's view, so each image lands in its
		// own row.
		getGifImage(currentUrl, text_dynamic_image);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_dynamic_com_infor);
		mContext = this;
		moduleName = getIntent().getStringExtra("moduleName");  //获取上一个页面传值
		
		/**顶部标题设置*/
		initTitle();
		inflater = LayoutInflater.from(this);
		// Created on the main thread, so its messages are handled on the UI thread. Codes -1 to -4
		// carry a String to toast, and 19 carries the JSON reply to the like post, where state "1"
		// marks the entry as liked. Parse failures are swallowed and leave isLiked unchanged.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4 ) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				} else if(msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if(msg.what == 19){
					Object userData = msg.obj;
					if(userData != null && !"".equals(userData.toString())) {
						try {
							Gson gson = new Gson();
							MessageObject messageObjectReturn = gson.fromJson(userData.toString(),MessageObject.class);
							if(messageObjectReturn.getState().equals("1")) {
								isLiked = true;
							} else {
								isLiked = false;
							}
							Toast.makeText(mContext, messageObjectReturn.getMessage(), Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
						}
					}
				}
			}
		};
		
		/**update the like state*/
		hasHandler = new Handler() {
			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4 ) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				} else if(msg.what == 19){
					Object userData = msg.obj;
					if(userData != null && !"".equals(userData.toString())) {
						try {
						Gson gson = new Gson();
						MessageObject messageObjectReturn = gson.fromJson(userData.toString(),MessageObject.class);
						// Same reply shape as the like post: state "1" shows the filled icon and
						// blocks further likes, and any other state shows the empty icon.
						if(messageObjectReturn.getState().equals("1")) {
							isLiked = true;
							my_imageview_like.setImageResource(R.drawable.icon_like_click_bu);
						} else {
							isLiked = false;
							my_imageview_like.setImageResource(R.drawable.icon_like_bu);
						}
						} catch (Exception e) {
						}
					}
				} 
			}
		};
		
		/**store the reachable server address once, then init*/
		pingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(isDispose == false) {
					isDispose = true;
					// The image proxy address in startReadyDownload is built from this value, and
					// init runs only after it is set.
					SystemConstant.agencyServerPath = (String) msg.obj;
					init();
				}
			}
		};
		isDispose = false;
		/**check whether the address can be used*/
		PingServerTask ping = new PingServerTask(pingHandler);
		// Until the ping answers, only the title is shown; init is called from nowhere but
		// pingHandler.
		ping.pingServer();
	}
	
	/**顶部标题设置*/
	private void initTitle() {
		new TopTitle(this).setMiddleTitleText(moduleName)
				.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void init() {
		/*主界面，处理点赞等*/
		dynamicInforLinearLayout = initLinearLayout(this, R.id.dynamicInforLinearLayout);
		/**like*/
		like_linear = initLinearLayout(this, R.id.like_linear);
		like_linear.setVisibility(View.VISIBLE);
		my_imageview_like = initImageView(this, R.id.my_imageview_like);
		addOne = initTextView(this, R.id.addOne_tv);
		animation = AnimationUtils.loadAnimation(mContext, R.anim.add_score_anim);
		like_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A like is posted only while isLiked is false; isLiked is changed only by server
				// replies handled by handler or hasHandler, not by the click itself.
				if(isLiked == false) {
					List<NameValuePair> nameValuePairList = setNameValuePair();
					// request url
					SystemConstant.AddUserJCMXNew = SystemConstant.serverPath + "/mobile/addUserJCMXNew.do";
					// Posts card, typeId, content and type from setNameValuePair; handler's code
					// 19 branch reads the reply.
					initDownload(handler, nameValuePairList, SystemConstant.AddUserJCMXNew);
					
					//点赞增加一分 布局实现
					my_imageview_like.setImageResource(R.drawable.icon_like_click_bu);
					addOne.setVisibility(View.VISIBLE);
					addOne.startAnimation(animation);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							addOne.setVisibility(View.GONE);
						};
					}, 1000);
				} else {
					// Already liked: this reuses handler's -2 code, which only toasts the String
					// in obj.
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "您已经点过赞!";
					handler.sendMessage(sendmsg);
				}
			}
		});
		
		// Queries the entries of the module named by the intent extra. This activity is passed as
		// the observer, and the loading dialog stays up until finishTask dismisses it.
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("infoType", moduleName));
		// request url
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath + "/mobile/queryPublicInfo.do";
		DownloadThread delDown = new DownloadThread(handler, 
				nameValuePairList, SystemConstant.DownloadModuleDynamicInfor, MyRailwayDynamicComInformationMoreActivity.this);
		delDown.start();
		startProgressDialog();
	}	
	
	/**
	 * Glide shows load_ing until the image at url arrives.
	 */
	public void getGifImage(String url, PhotoView my_railway_com_image) {
		Glide.with(this)
			.load(url)
	    	.placeholder(R.drawable.load_ing)
		   	.into(my_railway_com_image);
	}
	
	/** Overriding the method of netObserve. */
	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	@Override
	public void finishTask(Object userData) {
		// The dialog is dismissed first, so it closes even when the reply is empty or is not a
		// JSON array.
		stopProgressDialog();
		try {
			if(userData != null && !"".equals(userData.toString())) {
				// The reply must be a JSON array of objects; each object becomes one row, appended
				// to dynamicInforLinearLayout in array order.
				JSONArray getJSONArray = new JSONArray(userData.toString());
				for(int i=0; i<getJSONArray.length(); i++) {
					JSONObject jsonObject = getJSONArray.getJSONObject(i);
					View view = inflater.inflate(R.layout.my_railway_dynamic_infor_more, null);
					LinearLayout lineInforLinearLayout = (LinearLayout) view.findViewById(R.id.lineInforLinearLayout);
					/**标题*/
					TextView text_dynamic_title = (TextView) lineInforLinearLayout.findViewById(R.id.text_dynamic_title);
					/**内容*/
					TextView text_dynamic_content = (TextView) lineInforLinearLayout.findViewById(R.id.text_dynamic_content);
					/**内容图片*/
					text_dynamic_image = (PhotoView) lineInforLinearLayout.findViewById(R.id.text_dynamic_image);
					
					// A missing TM, NR or ZP key makes getString throw, and the catch hides that
					// view; the row is still added.
					try {
						if(jsonObject.getString("TM") != null) {
							text_dynamic_title.setVisibility(View.VISIBLE);
							text_dynamic_title.setText(jsonObject.getString("TM"));
						} else {
							text_dynamic_title.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						text_dynamic_title.setVisibility(View.GONE);
					}
					
					try {
						if(jsonObject.getString("NR") != null) {
							text_dynamic_content.setVisibility(View.VISIBLE);
							text_dynamic_content.setText(jsonObject.getString("NR"));
						} else {
							text_dynamic_content.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						text_dynamic_content.setVisibility(View.GONE);
					}
					
						
					try {
						if(jsonObject.getString("ZP") != null) {
							text_dynamic_image.setVisibility(View.VISIBLE);
							url = jsonObject.getString("ZP");
							startReadyDownload();
						} else {
							text_dynamic_image.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						text_dynamic_image.setVisibility(View.GONE);
					}
					
					dynamicInforLinearLayout.addView(lineInforLinearLayout);
					
					try {
						// typeId is overwritten for each row, so after the loop it holds the ID of
						// the last item that has one; a missing ID is ignored.
						typeId = jsonObject.getString("ID");
					} catch (Exception e) {
					}
				}
				
				// The like state is checked only when some item had an ID; the reply goes to
				// hasHandler, which sets the icon and isLiked.
				if(typeId != null && !"".equals(typeId)) {
					List<NameValuePair> nameValuePairList0 = new ArrayList<NameValuePair>();
					// card uses EM_IDCARD when it is non-null and otherwise personCard;
					// setNameValuePair picks it the same way.
					nameValuePairList0.add(new BasicNameValuePair("card", 
							SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
					nameValuePairList0.add(new BasicNameValuePair("typeId", typeId));
					nameValuePairList0.add(new BasicNameValuePair("type", "点赞"));
					SystemConstant.HasAddUserJCMX = SystemConstant.serverPath + "/mobile/queryJCCheck.do";
					initDownload(hasHandler, nameValuePairList0, SystemConstant.HasAddUserJCMX);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * set the like request parameters.
	 */
	public ArrayList<NameValuePair> setNameValuePair() {
		// Like-post parameters: the same card and typeId as the like-state check, plus a fixed
		// content text. typeId stays empty until finishTask has read an ID.
		ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();
		httpParams.add(new BasicNameValuePair("card", 
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		httpParams.add(new BasicNameValuePair("typeId", typeId));
		httpParams.add(new BasicNameValuePair("content", "点赞得分"));
		httpParams.add(new BasicNameValuePair("type", "点赞"));
		return httpParams;
	}
	
	/**
	 * download
	 */
	public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString) {
		// Unlike the entry query in init, the observer here is a DownloadTaskNetObserve built on
		// the given handler rather than this activity.
		DownloadThread delDown = new DownloadThread(downloadhandler, 
				nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler));
		delDown.start();
	}
	
	/**
	 * 打开加载对话框
	 */
	private void startProgressDialog() {
		// Creates the dialog lazily; because stopProgressDialog clears the field, each load after
		// a stop builds a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 关闭加载对话框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field lets startProgressDialog tell that no dialog is open, so it
			// creates a fresh one.
			progressDialog = null;
		}
	}
}
