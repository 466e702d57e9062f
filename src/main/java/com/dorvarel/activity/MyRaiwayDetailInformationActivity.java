/*
 * Shows one item's title and optional image with a like button, and talks to the server through
 * three handlers that receive results from background threads. On open, a non-empty image path
 * from the intent triggers a server ping whose reply supplies the proxy base for loading the
 * image. At the same time, a query with the card, typeId and type sends its reply to hasHandler to
 * set the like icon. Tapping the like area posts the card, typeId, content and type to the add
 * endpoint, and that reply goes to handler. Both request handlers treat codes -1 to -4 as a text
 * to toast and 19 as a JSON reply.
 */
package com.dorvarel.activity;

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

import com.google.gson.Gson;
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
public class MyRaiwayDetailInformationActivity extends BaseActivity {
	
	public Context mContext;
	/**
	 * Filled from the intent in onCreate; startReadyDownload later rewrites imagePath to a full
	 * proxy URL.
	 */
	private String imagePath = "",title = "";
	private PhotoView my_railway_com_image;
	private TextView addOne;
	private Animation animation;
	
	private LinearLayout like_linear;
	private String typeId = "";
	private ImageView my_imageview_like;
	/**
	 * Set only from server replies with code 19, where state "1" means liked, and never by the tap
	 * itself; the click listener reads it to choose between sending a like and showing the
	 * already-liked toast.
	 */
	boolean isLiked = false;
	
	/**
	 * Guards pingHandler so only the first ping reply sets the server path and starts the image
	 * load; a second startReadyDownload would prefix imagePath again.
	 */
	private boolean isDispose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_com_infor_more);
		mContext = this;

		title = getIntent().getStringExtra("title");
		imagePath = getIntent().getStringExtra("imagePath");
		typeId = getIntent().getStringExtra("typeId");
		
		handler = new Handler() {
			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					String messageString = (String)msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 19) {
					Object userData = msg.obj;
					if (userData != null && !"".equals(userData.toString())) {
						// A reply that fails to parse, or has no state, falls into the empty catch
						// and leaves isLiked unchanged.
						try {
							MessageObject messageObjectReturn = new Gson().fromJson(userData.toString(), MessageObject.class);
							
							// A state of "1" marks the item liked and any other state clears the
							// flag; the icon is not touched here because the click already
							// switched it.
							if (messageObjectReturn.getState().equals("1")) {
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
		
		// Handles the query made on open and sets the like icon. As in the like handler, a parse
		// failure with code 19 is ignored and leaves isLiked and the icon as they were.
		hasHandler = new Handler() {
			@SuppressLint("ShowToast")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					String messageString = (String)msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 19) {
					Object userData = msg.obj;
					if (userData != null && !"".equals(userData.toString())) {
						try {
							MessageObject messageObjectReturn = new Gson().fromJson(userData.toString(), MessageObject.class);
							
							if (messageObjectReturn.getState().equals("1")) {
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
		
		pingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(!isDispose){
					isDispose = true;
					// The ping reply's obj is taken as a String and becomes the shared base that
					// startReadyDownload builds the image URL from.
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyDownload();
				}
			}
		};
		
		initTitle();
		init();
	}
	
	Handler pingHandler;
	public void startReadyDownload() {
		// With server path S and image path P, the loaded URL becomes S + "/file/proxy.do?url=" +
		// P. The shared DownloadFile constant is overwritten on each call.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		imagePath = SystemConstant.DownloadFile + imagePath;
		my_railway_com_image.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(imagePath, my_railway_com_image);
	}
	
	private void initTitle() {
		TopTitle titleLayout = new TopTitle(this);
		titleLayout.setMiddleTitleText(title)
				.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void init() {
		my_railway_com_image = initPhotoView(this,R.id.my_railway_com_image);
		// A null or empty imagePath hides the image and skips the ping, so startReadyDownload
		// never runs for this screen.
		if (imagePath != null && !"".equals(imagePath)) {
			isDispose = false;
			PingServerTask ping = new PingServerTask(pingHandler);
			ping.pingServer();	
		}
		else {
			my_railway_com_image.setVisibility(View.GONE);
		}
		
		like_linear = initLinearLayout(this, R.id.like_linear);
		like_linear.setVisibility(View.VISIBLE);
		my_imageview_like = initImageView(this, R.id.my_imageview_like);
		addOne = initTextView(this, R.id.addOne_tv);
		animation = AnimationUtils.loadAnimation(mContext,
				R.anim.add_score_anim);
		
		like_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When not yet liked, the icon switches and the +1 label animates right away,
				// before the server replies; the label is hidden again after 1000 ms.
				if(!isLiked){
					List<NameValuePair> nameValuePairList = setNameValuePair();
					SystemConstant.AddUserJCMXNew = SystemConstant.serverPath + "/mobile/addUserJCMXNew.do";
					initDownload(handler, nameValuePairList, SystemConstant.AddUserJCMXNew);
					my_imageview_like.setImageResource(R.drawable.icon_like_click_bu);
					addOne.setVisibility(View.VISIBLE);
					addOne.startAnimation(animation);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							addOne.setVisibility(TextView.GONE);
						}
					}, 1000);
				}else{
					// Routed through handler with code -2 so the already-liked notice shows as a
					// toast, the same way as server error text.
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "您已经点过赞!";
					handler.sendMessage(sendmsg);
				}
			}
		});
		
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		// Uses EM_IDCARD when set and falls back to personCard otherwise, the same rule as
		// setNameValuePair.
		nameValuePairList.add(new BasicNameValuePair("card", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		nameValuePairList.add(new BasicNameValuePair("type", "点赞"));
		SystemConstant.HasAddUserJCMX = SystemConstant.serverPath + "/mobile/queryJCCheck.do";
		initDownload(hasHandler, nameValuePairList, SystemConstant.HasAddUserJCMX);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler, hasHandler;
	
	/**
	 * Builds the like request: the same card rule and typeId as the status query, plus a content
	 * field and the type.
	 */
	public ArrayList<NameValuePair> setNameValuePair(){
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("card", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		nameValuePairList.add(new BasicNameValuePair("content", "点赞得分"));
		nameValuePairList.add(new BasicNameValuePair("type", "点赞"));
		return nameValuePairList;
	}
	
	/**
	 * Starts a new thread for each call; its result arrives on the given handler, so the caller
	 * picks which handler parses the reply.
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList, String urlString) {
		DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}
}
