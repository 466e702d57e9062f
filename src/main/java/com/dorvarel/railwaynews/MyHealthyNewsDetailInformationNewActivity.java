/*
 * Shows one news item passed in as Intent extras and lets the user like it. onCreate builds four
 * response handlers before calling initTitle and init, because init starts background requests
 * through initDownload that post back to them. Every handler toasts what -1 to -4 as error text
 * and parses what 19 as a JSON MessageObject. Images wait for a server ping: pingHandler builds
 * proxy URLs from the received address and loads each picture through Glide into a zoomable view.
 * The isLiked flag is shared by the liked check, the like reply and the click listener.
 */
package com.dorvarel.railwaynews;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 新闻详情页面  */
@SuppressLint("HandlerLeak")
public class MyHealthyNewsDetailInformationNewActivity extends BaseActivity {
	/** 上下文对象 */
	public Context mContext;
	/** 标题显示内容 */
	private String moduleName = "";
	/** 查询的图片访问地址 */
	private String imagePathArr = "";
	/** 标题  */
	private String title = "";
	/** 时间 */
	private String time = "";
	/** 内容 */
	private String content = "";
	/** 类型ID */
	private String typeId="";
	
	/**
	 * Title view; hidden when the title extra is null or empty, otherwise shown in bold.
	 */
	private TextView text_my_railway_news_detail_title; 
	/**
	 * Body text view; clicking it opens the first link found in the text in BrowserActivity.
	 */
	private TextView text_my_railway_news_detail_content;
	/** 浏览次数 */
	private TextView text_brow_number;
	/** 有多少人喜欢 */
	private TextView text_number;
	/** 时间 */
	private TextView text_time;
	/** 点赞加一动画的控件 */
	private TextView addOne;

	/**
	 * Container that each downloaded image view is added to as its download completes.
	 */
	private LinearLayout ll_image;
	/** 喜欢的ImageView*/
	private ImageView my_imageview_like;
	/** 喜欢的图标*/
	private ImageView my_news_like;
	/** 点赞的控件*/
	private LinearLayout like_linear;
	
	/** 加载动画 */
	private CustomProgressDialog progressDialog;
	/**缩放动画*/
	private  Animation  animation;
	/**查询是否已经点赞*/
	boolean isLiked = false;
	
	/**
	 * 创建消息处理者对象通过在主线程里面处理子线程的handler来改变页面上的内容
	 */
	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//设置应用程序的页面展示效果是一个xml文件，也就是一个页面
		this.setContentView(R.layout.my_healthy_news_detail_infor_new);
		mContext=this;
		// Any of these extras may be null; init hides the time, title and content views when their
		// value is null or empty.
		moduleName = getIntent().getStringExtra("moduleName");
		title=getIntent().getStringExtra("title");
		time=getIntent().getStringExtra("time");
		imagePathArr=getIntent().getStringExtra("imagePathArr");
		content=getIntent().getStringExtra("content");
		typeId=getIntent().getStringExtra("typeId");
		//新建一个消息处理者对象
		handler=new Handler(){
			//当任务完成后会发出异步消息
			@SuppressLint("ShowToast")
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){
					String Message=(String) msg.obj;
					Toast.makeText(mContext, Message, Toast.LENGTH_SHORT).show();
				}
				else if(msg.what==19){
					Object userData=msg.obj;
					// A null or empty body is ignored without any message to the user.
					if(userData==null||"".equals(userData.toString())){
					}
					else{
						try{
							Gson gson = new Gson();
							MessageObject messageObjectReturn = gson.fromJson(userData.toString(), MessageObject.class);
							// A state of "1" counts as liked; any other value lets the next tap
							// send another like request.
							if(messageObjectReturn.getState().equals("1")){
								isLiked=true;
							}else{
								isLiked=false;
							}
							Toast.makeText(mContext, messageObjectReturn.getMessage(), Toast.LENGTH_SHORT).show();
							List<NameValuePair> nameValuePairList1 = new ArrayList<NameValuePair>();
							nameValuePairList1.add(new BasicNameValuePair("typeId",typeId));
							nameValuePairList1.add(new BasicNameValuePair("type","点赞"));
							//业务访问地址
							SystemConstant.AddUserJCMXNumber=SystemConstant.serverPath+"/mobile/queryUserJCMXCount.do";
							initDownload(numberHandler,nameValuePairList1,SystemConstant.AddUserJCMXNumber);
						}
						catch(Exception e){
							
						}
					}
				}
			}
		};
		
		// Receives the initial liked check from init and sets both isLiked and the like icon, so a
		// user who already liked sees the clicked icon and gets a toast on tap instead of a second
		// request.
		hasHandler=new Handler(){
			//当任务完成后会发出异步消息
			@SuppressLint("ShowToast")
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){
					String Message=(String) msg.obj;
					Toast.makeText(mContext, Message, Toast.LENGTH_SHORT).show();
				}
				else if(msg.what==19){
					Object userData=msg.obj;
					if(userData==null||"".equals(userData.toString())){
					}
					else{
						// As in the other handlers, malformed JSON or a null state is swallowed by
						// the catch below.
						try{
						Gson gson = new Gson();
						MessageObject messageObjectReturn = gson.fromJson(userData.toString(), MessageObject.class);
						if(messageObjectReturn.getState().equals("1")){
							isLiked=true;
							my_imageview_like.setImageResource(R.drawable.icon_like_click_bu);
						}else{
							isLiked=false;
							my_imageview_like.setImageResource(R.drawable.icon_like_bu);
						}
						}
						catch(Exception e){
							
						}
					}
				}
			}
		};
		
		// Shows the like count taken from getzDate, e.g. a reply whose zDate is 12 yields "12人喜欢".
		numberHandler=new Handler(){
			//当任务完成后会发出异步消息
			@SuppressLint("ShowToast")
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){
					String Message=(String) msg.obj;
					Toast.makeText(mContext, Message, Toast.LENGTH_SHORT).show();
				}
				else if(msg.what==19){
					Object userData=msg.obj;
					if(userData==null||"".equals(userData.toString())){
					}
					else{
						try{
							Gson gson = new Gson();
							MessageObject messageObjectReturn = gson.fromJson(userData.toString(), MessageObject.class);
							text_number.setText(messageObjectReturn.getzDate()+"人喜欢");
						}
						catch(Exception e){
							
						}
					}
				}
			}
		};
		
		// Works like numberHandler but fills the view-count text, e.g. zDate 305 becomes "305人浏览".
		browNumberHandler=new Handler(){
			//当任务完成后会发出异步消息
			@SuppressLint("ShowToast")
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){
					String Message=(String) msg.obj;
					Toast.makeText(mContext, Message, Toast.LENGTH_SHORT).show();
				}
				else if(msg.what==19){
					Object userData=msg.obj;
					if(userData==null||"".equals(userData.toString())){
					}
					else{
						try{
							Gson gson = new Gson();
							MessageObject messageObjectReturn = gson.fromJson(userData.toString(), MessageObject.class);
							text_brow_number.setText(messageObjectReturn.getzDate()+"人浏览");
						}
						catch(Exception e){
							
						}
					}
				}
			}
		};	
		// Must come after the handlers are created: init passes them to initDownload, and they
		// would still be null if init ran first.
		initTitle();
		init();
	}
	
	/**
	 * Lets pingHandler act only on the first ping reply; init clears it right before starting the
	 * ping.
	 */
	private boolean isDispose = false;
	private void init() {
		text_my_railway_news_detail_title=initTextView(this, R.id.text_my_railway_news_detail_title);
		if(title==null||"".equals(title)){
			text_my_railway_news_detail_title.setVisibility(View.GONE);
		}else{
			text_my_railway_news_detail_title.setVisibility(View.VISIBLE);
			text_my_railway_news_detail_title.setText(title);
			// Rebuilds the title as a span covering its whole length so it renders bold.
			SpannableStringBuilder  ssb = new SpannableStringBuilder(text_my_railway_news_detail_title.getText());
			ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, text_my_railway_news_detail_title.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text_my_railway_news_detail_title.setText(ssb);
			text_my_railway_news_detail_title.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		// 浏览次数
		text_brow_number = initTextView(this, R.id.text_brow_number);
		// 有多少人喜欢
		text_number = initTextView(this, R.id.text_number);
		// 时间
		text_time = initTextView(this, R.id.text_time);
		if(time==null||"".equals(time)){
			text_time.setVisibility(View.GONE);
		}else{
			text_time.setVisibility(View.VISIBLE);
			text_time.setText(time);
		}
		ll_image = (LinearLayout)findViewById(R.id.ll_image);
		text_my_railway_news_detail_content=initTextView(this, R.id.text_my_railway_news_detail_content);
		if(content==null||"".equals(content)){
			text_my_railway_news_detail_content.setVisibility(View.GONE);
		}else{
			text_my_railway_news_detail_content.setText(content);
			if(content!=null&&(content.toUpperCase().contains("HTTP")||content.toUpperCase().contains("ZHCT"))){
				// 含链接时关闭文本选择，点击才能打开链接
				text_my_railway_news_detail_content.setTextIsSelectable(false);
			}
			text_my_railway_news_detail_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String path="";
					// Only the first link is used: for HTTP the URL runs from the first
					// case-insensitive match to the end of the text, cut at the first full-width
					// full stop if there is one.
					if(content.toUpperCase().contains("HTTP")){
						// The match is case-insensitive, and indexOf searches the uppercased text
						// the same way.
						int index = content.toUpperCase().indexOf("HTTP");
						urlString=content.substring(index);
						if(urlString.contains("。")){
							urlString=urlString.substring(0,urlString.indexOf("。"));
						}
						if(!isServerUrl(urlString)){
							path =  urlString;
						}else if(urlString.contains("?")){
							// The card value prefers personCard and falls back to EM_IDCARD when
							// it is null.
							path =  urlString+"&idCard="+(SystemConstant.person.personCard==null?SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard)+"&sid="+SystemConstant.person.sid;
						}else{
							path =  urlString+"?idCard="+(SystemConstant.person.personCard==null?SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard)+"&sid="+SystemConstant.person.sid;
						}
						Intent commInfor = new Intent(mContext, BrowserActivity.class);  
						commInfor.putExtra("path",path); 
						commInfor.putExtra("title",title); 
						mContext.startActivity(commInfor);
					}else if(content.toUpperCase().contains("ZHCT")){
						// For the marker form the path starts five characters after the lowercase
						// marker, skipping it and one separator, and is resolved against
						// serverPath: "see zhct/news.do。" gives serverPath + "/news.do" plus the
						// identity parameters.
						int index = content.indexOf("zhct");
						urlString=content.substring(index+5);
						if(urlString.contains("。")){
							urlString=urlString.substring(0,urlString.indexOf("。"));
						}
						if(urlString.contains("?")){
							path =  SystemConstant.serverPath+"/"+urlString+"&idCard="+(SystemConstant.person.personCard==null?SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard)+"&sid="+SystemConstant.person.sid;
						}else{
							path =  SystemConstant.serverPath+"/"+urlString+"?idCard="+(SystemConstant.person.personCard==null?SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard)+"&sid="+SystemConstant.person.sid;
						}
						Intent commInfor = new Intent(mContext, BrowserActivity.class);  
						commInfor.putExtra("path",path); 
						commInfor.putExtra("title",title); 
						mContext.startActivity(commInfor);
					}
				}
			});
		}
		
		like_linear=initLinearLayout(this, R.id.like_linear);
		like_linear.setVisibility(View.VISIBLE);
		my_imageview_like=initImageView(this, R.id.my_imageview_like);//喜欢图标
		my_news_like=initImageView(this, R.id.my_news_like);//喜欢人数图标
		addOne = initTextView(this,R.id.addOne_tv);
		animation=AnimationUtils.loadAnimation(mContext, R.anim.add_score_anim);
		like_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//当前没有点过赞 
				if(!isLiked){
					ArrayList<NameValuePair> nameValuePairList=setNameValuePair();
					SystemConstant.AddUserJCMXNew=SystemConstant.serverPath+"/mobile/addUserJCMXNew.do";
					initDownload(handler,nameValuePairList,SystemConstant.AddUserJCMXNew);
					my_imageview_like.setImageResource(R.drawable.icon_like_click_bu);
					addOne.setVisibility(View.VISIBLE);
					addOne.startAnimation(animation);
					new Handler().postDelayed(new Runnable(){  
					    public void run() {
					    	addOne.setVisibility(View.GONE);
					    }
					 }, 1000);
				}else{//点过赞回土司
					// Already liked: the toast is routed through handler with code -2 so it is
					// shown by the same branch as server errors, and the like count is refreshed
					// anyway.
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "您已经点过赞!";
					handler.sendMessage(sendmsg);
					List<NameValuePair> nameValuePairList1 = new ArrayList<NameValuePair>();
					nameValuePairList1.add(new BasicNameValuePair("typeId",typeId));
					nameValuePairList1.add(new BasicNameValuePair("type","点赞"));
					//业务访问地址
					SystemConstant.AddUserJCMXNumber=SystemConstant.serverPath+"/mobile/queryUserJCMXCount.do";
					initDownload(numberHandler,nameValuePairList1,SystemConstant.AddUserJCMXNumber);
				}
			}
		});
		
		// Modules whose name ends with this suffix show no counters and no like icons, while the
		// like area itself stays visible and clickable.
		if (moduleName.endsWith("成铁电视")){
			text_number.setVisibility(View.GONE);
			text_brow_number.setVisibility(View.GONE);
			my_news_like.setVisibility(View.GONE);
			my_imageview_like.setVisibility(View.GONE);
		}
		
		// Three requests start here, each through its own download thread: the liked check for
		// this user, the like count and the view count; each reply updates only its own view
		// through its own handler.
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		// Unlike the browser links, this card value prefers EM_IDCARD and falls back to
		// personCard.
		nameValuePairList.add(new BasicNameValuePair("card", (SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		nameValuePairList.add(new BasicNameValuePair("type", "点赞"));
		//判断用户是否已经点赞过 访问地址
		SystemConstant.HasAddUserJCMX=SystemConstant.serverPath+"/mobile/queryJCCheck.do";
		initDownload(hasHandler,nameValuePairList,SystemConstant.HasAddUserJCMX);		
				
		List<NameValuePair> nameValuePairList1 = new ArrayList<NameValuePair>();
		nameValuePairList1.add(new BasicNameValuePair("typeId",typeId));
		nameValuePairList1.add(new BasicNameValuePair("type","点赞"));
		//业务访问地址
		SystemConstant.AddUserJCMXNumber=SystemConstant.serverPath+"/mobile/queryUserJCMXCount.do";
		initDownload(numberHandler,nameValuePairList1,SystemConstant.AddUserJCMXNumber);	
		
		List<NameValuePair> nameValuePairList2 = new ArrayList<NameValuePair>();
		nameValuePairList2.add(new BasicNameValuePair("typeId",typeId));
		//业务访问地址
		SystemConstant.UserBROWERNumber=SystemConstant.serverPath+"/admin/getLogInfoTypeIdCount.do";
		initDownload(browNumberHandler,nameValuePairList2,SystemConstant.UserBROWERNumber);	
		
		isDispose = false;
		// Image loading waits for the ping reply, which supplies the server address the pictures
		// are fetched through.
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
	}
	
	/**
	 * Handles the ping reply: msg.obj becomes the global agencyServerPath, which isServerUrl also
	 * reads, then each comma-separated entry of imagePathArr is fetched through that server's file
	 * proxy.
	 */
	private Handler pingHandler = new Handler()  
    {  
        @Override  
        //当有消息发送出来的时候就执行Handler的这个方法  
        public void handleMessage(Message msg)  
        {  
            super.handleMessage(msg);  
            //处理UI  
            if(!isDispose)
            {
            	// Set first so that any later ping message does not add the same images a second
            	// time.
            	isDispose = true;
                SystemConstant.agencyServerPath=(String) msg.obj;
                // The visibility left after the loop comes from the last entry; String.split drops
                // trailing empty entries, so "a.jpg,,b.jpg" ends VISIBLE, while an empty
                // imagePathArr yields one empty entry and hides the container.
                String [] imagePathArray=imagePathArr.split(",");
        		for (int i = 0; i < imagePathArray.length; i++) {
        			ll_image.setVisibility(View.VISIBLE);
        			String imagePath=imagePathArray[i];
        			if(imagePath != null && !"".equals(imagePath))
        			{
            			SystemConstant.DownloadFile=SystemConstant.agencyServerPath+"/file/proxy.do?url=";
            			// The raw entry is appended after "url=", e.g. entry "p/1.jpg" becomes
            			// agencyServerPath + "/file/proxy.do?url=p/1.jpg".
            			imagePath=SystemConstant.DownloadFile+imagePath;
	        			final SubsamplingScaleImageView sc = new SubsamplingScaleImageView(mContext);
	        			LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
	        						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        			parm.setMargins(5, 5, 5, 5);
	        			parm.gravity = Gravity.CENTER;
	        			sc.setLayoutParams(parm);
	        			sc.setVisibility(View.VISIBLE);
	    				// All images share one dialog; the first load to finish or fail dismisses
	    				// it and clears the field, so a later start creates a new one.
	    				startProgressDialog();
	        			// downloadOnly stores the picture as a local file, which
	        			// SubsamplingScaleImageView then decodes from its file Uri.
	        			Glide.with(mContext)
	        					.load(imagePath)
	        					.downloadOnly(new SimpleTarget<File>() {
	                                        @Override
	                                        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
	                                        	if (resource != null) {
	                                        		try {
	                                        			// Starts at scale 0.01 centred on (0,0) with
	                                        			// orientation 0; the view is added to the container
	                                        			// only if setting the image does not throw.
	                                        			sc.setImage(ImageSource.uri(Uri.fromFile(resource)),new ImageViewState(0.01f, new PointF(0, 0), 0));
	    	        					         		ll_image.addView(sc);
	    												
	                                                } catch (Exception ex) {
	                                                    ex.printStackTrace();
	                                                }
	                                            }
					        					stopProgressDialog();
	                                        }
	                                        @Override
	                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
	                                        	super.onLoadFailed(e, errorDrawable);
	                                        	stopProgressDialog();
	                                        }
	        					});
        			}else{
        				ll_image.setVisibility(View.GONE);
        			}
        		}
            }
        }  
    };
	
	private Handler hasHandler;

	String urlString = "";
	
	private Handler handler;
	
	private Handler numberHandler;
	
	private Handler browNumberHandler;
	
	/** 判断链接是否指向本应用的服务器 */
	private boolean isServerUrl(String url) {
		// A URL without a host returns false. String.valueOf turns a null server path into the
		// text "null", which parses to no host, so that side never matches.
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		return host.equalsIgnoreCase(Uri.parse(String.valueOf(SystemConstant.serverPath)).getHost())
				|| host.equalsIgnoreCase(Uri.parse(String.valueOf(SystemConstant.agencyServerPath)).getHost());
	}
	
	/**
	 * Builds the like request: card prefers EM_IDCARD, then personCard, sent with typeId and fixed
	 * content and type values.
	 */
	public ArrayList<NameValuePair> setNameValuePair(){
		ArrayList<NameValuePair> nameValuePairList=new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("card", (SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)));
		nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
		nameValuePairList.add(new BasicNameValuePair("content", "点赞得分"));
		nameValuePairList.add(new BasicNameValuePair("type", "点赞"));
		return nameValuePairList;
	}
	
	/**
	 * The same handler is given both to the thread and to its DownloadTaskNetObserve; the request
	 * is started right away and nothing is returned to wait on.
	 */
	public void initDownload(Handler downloadhandler,final List<NameValuePair> nameValuePairList,final String urlString) {
		/**最后一个参数是observer*/ 
		DownloadThread registeredThread = new DownloadThread(downloadhandler,nameValuePairList,urlString,new DownloadTaskNetObserve(downloadhandler));
		registeredThread.start();
	}
	
	/**标题画面的初始化*/
	private void initTitle(){
		//初始化标题画面，设置标题和返回按钮及其监听事件
		new TopTitle(this).setMiddleTitleText(moduleName).setLeftImageRes(R.drawable.back).setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}
	
	/**
	 * Back button in the title bar just closes this screen.
	 */
	private android.view.View.OnClickListener backOnClickListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Reuses the current dialog if one exists, otherwise creates one with a loading message before
	 * showing it.
	 */
	private void startProgressDialog(){
		if (progressDialog == null){
        	progressDialog = CustomProgressDialog.createDialog(mContext);
        	progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }
    private void stopProgressDialog(){
        if (progressDialog != null){
        	progressDialog.dismiss();
        	progressDialog = null;
        }
    }
	
}
