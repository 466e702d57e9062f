/*
 * Shows one public-information item of a module. onCreate builds the message handlers, then init
 * requests the module's items and shows a progress dialog. finishTask, the NetObserve callback,
 * parses the JSON array. Each entry either hands a PDF attachment to a download thread or loads
 * its image into a zoomable view, and then queries whether the user has already liked the item.
 * Before any download, a PingServerTask reply sets SystemConstant.agencyServerPath. The static
 * DownloadFileList lets a reopened page find a PDF download that is already running.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTask;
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
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.protocol.MessageObject;
import com.dorvarel.widgets.CustomProgressDialog;
import com.king.photo.zoom.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <h3>
 * MyRailwayComInformationMoreActivity.java
 * </h3>
 * <p>
 * 详情页面
 * </p>
 *
 */
@SuppressLint("HandlerLeak")
public class MyRailwayComInformationMoreActivity extends BaseActivity implements DownloadTask.NetObserve{
	
	/**
	 * Read from the "moduleName" intent extra and used both as the title and as the infoType
	 * request parameter.
	 */
	private String moduleName = "";
	
	/** 上下文对象 */
	private Context mContext;
	
	/** 点赞 */
	private LinearLayout like_linear;
	
	/**
	 * The "+1" label that flashes with the add_score_anim animation after a like.
	 */
	private TextView addOne;
	
	private Animation animation;
	
	private ImageView my_imageview_like;
	
	/**
	 * Set only by handler replies whose state is "1"; while true, clicking the like area shows a
	 * toast instead of submitting again.
	 */
	boolean isLiked = false;
	/**typeId*/
	private String typeId = "";
	
	/**
	 * Full proxy URL of the PDF, built in startReadyDownload from agencyServerPath and url.
	 */
	private String urlString;
	
	/**
	 * Raw FJ value of the last entry that had one; appended to the proxy prefix.
	 */
	private String url;
	
	/**
	 * Local PDF name, taken from FJNAME when present or else from the last URL segment.
	 */
	private String fileName;
	
	private Handler handler;
	
	/**
	 * Static, so it outlives this activity; threads are added when started and removed on a code-5
	 * message.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();

	public static GetFileFromServerThread downloadThread;
	
	/**
	 * Passed to every download thread and removed from DownloadFileList when a code-5 message
	 * arrives.
	 */
	public static GetFileFromServerThread completeThread;

	  /**
	   * Receives the like-status query reply and only updates isLiked and the heart icon, showing
	   * no success toast.
	   */
	  private Handler hasHandler;
	  
	  /**
	   * finishTask builds File objects in this folder to match a requested PDF against running
	   * download threads.
	   */
	  File directory = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/"
					+ "InformationSystem/download");
	  
	  private PhotoView my_railway_com_image;
	  
	  private String url1;
	  
	  /**
	   * Guards pingHandler so only the first message after a ping starts a download; finishTask
	   * resets it before each ping.
	   */
	  private boolean isDispose = false;
	  
	  Handler pingHandler;
	  
	  /**
	   * Same guard for the image ping handled by pingHandler1.
	   */
	  private boolean isDispose1 = false;
	  
	  Handler pingHandler1;
	
	  /**
	   * 重写onCreate
	   */
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_my_railway_com_infor_more);
	    mContext = this;
	    moduleName = this.getIntent().getStringExtra("moduleName");
	    // Message codes: -1 to -4 carry error text, 1 means login success, 5 carries the
	    // downloaded file path, and 19 carries the JSON reply to a like submission.
	    handler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		if(msg.what ==-1 || msg.what ==-2 || msg.what ==-3 || msg.what ==-4){
        			String messageString = (String)msg.obj;
        			Toast.makeText(mContext, messageString,Toast.LENGTH_SHORT).show();
        		}else if(msg.what == 1){
        			Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
    			}else if(msg.what == 5){
    				DownloadFileList.remove(completeThread);
    				String fileString = (String)msg.obj;
					File file = new File(fileString);
					// The viewer opens only if the file really exists; finish() then closes this
					// page so it is not left behind the viewer.
					if(file.exists()){
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(MyRailwayComInformationMoreActivity.this, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", typeId);
						intent.setData(uri);
						startActivity(intent);
						finish();
					}
    			}else if(msg.what == 19 ){
    				Object object = msg.obj;
    				if(object !=null){
    					if(!"".equals(object.toString())){
    						try{
    							Gson gson = new Gson();
    	    				    MessageObject messageReturn = gson.fromJson(object.toString(), MessageObject.class);
    	    				    // State "1" marks the item as liked, any other state clears the
    	    				    // flag, and the server message is shown either way.
    	    				    if(messageReturn.getState().equals("1")){
    	    				    	isLiked =  true;
    	    				    }else{
    	    				    	isLiked =  false;
    	    				    }
    	    				    Toast.makeText(mContext, messageReturn.getMessage(), Toast.LENGTH_SHORT).show();
    						}catch(Exception e){
    							
    						}
    					}
    				}
    			}
        	}
        };
        
        hasHandler = new Handler(){
        	@SuppressLint("ShowToast")
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		if(msg.what ==-1 || msg.what ==-2 || msg.what ==-3 || msg.what ==-4){
        			String messageString = (String)msg.obj;
        			Toast.makeText(mContext, messageString,Toast.LENGTH_SHORT).show();
        		}else if(msg.what == 19 ){
        			Object object = msg.obj;
    				if(object !=null){
    					if(!"".equals(object.toString())){
    						try{
    						Gson gson = new Gson();
    	    				MessageObject messageReturn = gson.fromJson(object.toString(), MessageObject.class);
    	    				// Here state "1" means the user already liked the item, so the filled
    	    				// heart is shown.
    	    				if(messageReturn.getState().equals("1")){
    	    					isLiked =  true;
    	    					my_imageview_like.setImageResource(R.drawable.icon_like_click_bu);
    	    				}else{
    	    					isLiked =  false;
    	    					my_imageview_like.setImageResource(R.drawable.icon_like_bu);
    	    				}
    						}catch(Exception e){
    							
    						}
    					}
    				}
    			}
        	}
        };
	  
        pingHandler = new Handler(){
    		
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				if(isDispose == false){
					isDispose = true;
					String reciver = (String)msg.obj;
					// Stores the reply as the global server path that startReadyDownload reads
					// next.
					SystemConstant.agencyServerPath = reciver;
					startReadyDownload();
				}
			}
        };
		
        
        pingHandler1 = new Handler(){
    		
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				if(isDispose1 == false){
					isDispose1 = true;
					String reciver = (String)msg.obj;
					SystemConstant.agencyServerPath = reciver;
					startReadyDownload1();
				}
			}
        };
        
        
        this.initTitle();
	    this.init();
	  }
	  
	  
	  public void startReadyDownload(){
		  
			// With agencyServerPath "S" and url "doc/r.pdf", urlString becomes
			// "S/file/proxy.do?url=doc/r.pdf".
			SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
			
			urlString = SystemConstant.DownloadFile + url;
			
			downloadThread = new GetFileFromServerThread(mContext, urlString, 
					fileName, url,handler,completeThread,DownloadFileList);
			downloadThread.start();
			
			// Registering the thread lets a later finishTask for the same file find it and resume
			// its progress instead of starting again.
			DownloadFileList.add(downloadThread);
	  }
	  
	  public void startReadyDownload1(){
		  
		  SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		
		  // This local variable shadows the field, so the PDF URL kept in urlString is left
		  // unchanged.
		  String urlString = SystemConstant.DownloadFile + url1;
			 
		  getGifImage(urlString);
	  }
	  
	  /**
	   * 设置Title 公共部分
	   */
	  private void initTitle() {
	    TopTitle title = new TopTitle(this);
	    title.setMiddleTitleText(moduleName).setMiddleTitleBgRes(R.color.blueMain)
	        .setLeftImageRes(R.drawable.back)
	        .setLeftText(this.getResources().getString(R.string.back))
	        .setLeftTextOrImageListener(backOnClickListener);
	  }
	  
	  /**
	   * 初始化控件并加载数据
	   */
	  private void init() {
		
		my_railway_com_image = initPhotoView(this, R.id.my_railway_com_image);
	
		like_linear = initLinearLayout(this,R.id.like_linear);
		
		// The like area is always shown, whether or not the item has an image or attachment.
		like_linear.setVisibility(View.VISIBLE);
		
	    my_imageview_like = initImageView(this,R.id.my_imageview_like);

	    addOne = initTextView(this,R.id.addOne_tv);
	    
	    animation = AnimationUtils.loadAnimation(mContext, R.anim.add_score_anim);
	    
        like_linear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                 
                 // The filled icon is set before the server answers; isLiked changes only when the
                 // code-19 reply arrives on handler.
                 if(!isLiked){
                	 
                	         List<NameValuePair> pairsSubmit = setNameValuePair();
							 SystemConstant.AddUserJCMXNew = SystemConstant.serverPath+"/mobile/addUserJCMXNew.do";
						     
						     initDownload(handler, pairsSubmit, SystemConstant.AddUserJCMXNew);
						    
						     my_imageview_like.setImageResource(R.drawable.icon_like_click_bu);
						     addOne.setVisibility(View.VISIBLE);
						     addOne.startAnimation(animation);
						     // Hides the "+1" label one second later, whatever the state of the
						     // animation.
						     new Handler().postDelayed(new Runnable(){
						      
						     public void run() {
						           addOne.setVisibility(View.GONE);
						     }}, 1000);
                 
                 }else{
                	        // The repeat-like toast is routed through handler's -2 branch.
                	        Message sendmsg = Message.obtain();
							sendmsg.what=-2;
							sendmsg.obj = "您已经点过赞!";
							handler.sendMessage(sendmsg);
                 }
			}
		});
        
	    // Requests the module's items; finishTask parses the result and dismisses the dialog
	    // started below.
	    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	    pairs.add(new BasicNameValuePair("infoType",moduleName));
		
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath+"/mobile/queryPublicInfo.do";
		DownloadThread thread = new DownloadThread(handler, pairs,
				SystemConstant.DownloadModuleDynamicInfor,this); 
		thread.start();
		
		this.startProgressDialog();
	  }
	  
	  public void getGifImage(String url){
		  
			// Loads the proxied ZP image asynchronously into the zoomable PhotoView.
			ImageLoader.getInstance().displayImage(url, my_railway_com_image);
	  }
	  
	  /**
	   * 返回按钮点击侦听
	   */
	  private View.OnClickListener backOnClickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	      finish();
	    }
	  };
	  
	  /**
	     * 刷新活动的AsynTask
	     */
		@Override
		@SuppressLint({ "ResourceAsColor", "DefaultLocale" })
		public void finishTask(Object object) {
			
			// Dismissed first, so a null or empty result still closes the dialog.
			this.stopProgressDialog();
			try {
				if(object !=null)
				{
					if("".equals(object.toString()))
					{
						return;
					}
					JSONArray getJSONArray =new JSONArray(object.toString());
					// typeId is overwritten per entry, so later like requests use the last
					// processed ID; an entry with FJ ends the whole loop.
					for(int i=0;i< getJSONArray.length();i++)
					{
						JSONObject jsonObject =getJSONArray.getJSONObject(i);
						
						try{
							typeId = jsonObject.getString("ID");
						}catch(Exception e){
							
						}
	                    
						try{
							
							// org.json getString throws when the key is missing, so an entry
							// without FJ falls through to the image handling below.
							if(jsonObject.getString("FJ") != null){
								
								url = jsonObject.getString("FJ");
								
			                    SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
								String urlString = SystemConstant.DownloadFile + jsonObject.getString("FJ");
								
								StringBuilder nameString = new StringBuilder(urlString);
								
								// The last "/" segment becomes the name, e.g.
								// "S/file/proxy.do?url=doc/r.pdf" gives "r.pdf".
								String[] name = nameString.toString().split("/");
								
								fileName = name[name.length-1].replace("/", "");
								
								try{
									// FJNAME, when present, replaces the derived name; a missing
									// key leaves the URL segment.
									fileName = baseFileName(jsonObject.getString("FJNAME"), fileName);
								}catch(Exception e){
									
								}
			                    
								// Case-insensitive suffix test on the whole URL; a non-PDF
								// attachment returns without showing an image or querying the like
								// status.
								if (urlString.toUpperCase().endsWith("PDF")){
			            			
									File fileString = new File(directory, fileName);
									// A running thread for the same target file only resumes its
									// progress display, and no new ping or download starts.
									for(int i1=0;i1<DownloadFileList.size();i1++){
										  if(DownloadFileList.get(i1).getFile().equals(fileString))
										  {
											  DownloadFileList.get(i1).startProgress();
											return;
										  }
									  }
            						
									// Reset before pinging so the next ping reply is allowed to
									// start the download.
									isDispose = false;
            						PingServerTask ping = new PingServerTask(pingHandler);
        							ping.pingServer();
        							return;
            				    } 
								// 有附件时不再处理图片和点赞状态
								return;
							}
	                    
						}catch(Exception e){
							
						}
						
						try{
							
							// A present ZP shows the image view and pings before loading it; a
							// missing key hides the view in the catch.
							if(jsonObject.getString("ZP") != null){
								
								my_railway_com_image.setVisibility(View.VISIBLE);
								
								url1 = jsonObject.getString("ZP");
								
								isDispose1 = false;
	            				
	        					PingServerTask ping = new PingServerTask(pingHandler1);
	        					ping.pingServer();
	        					
							}else{
								
								my_railway_com_image.setVisibility(View.GONE);
							}
	                    
						}catch(Exception e){
							my_railway_com_image.setVisibility(View.GONE);
						}
						
						// The card falls back to personCard when EM_IDCARD is null; the reply goes
						// to hasHandler to set the heart icon.
						List<NameValuePair> pairs = new ArrayList<NameValuePair>();
						pairs.add(new BasicNameValuePair("card",
								SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
						pairs.add(new BasicNameValuePair("typeId", typeId));
                        pairs.add(new BasicNameValuePair("type","点赞"));
                        
                        SystemConstant.HasAddUserJCMX = SystemConstant.serverPath + "/mobile/queryJCCheck.do";
						
						initDownload(hasHandler, pairs, SystemConstant.HasAddUserJCMX);
					}
	            }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Keeps only the last path element, e.g. "x/y/report.pdf" gives "report.pdf", while "." or
		 * ".." gives the fallback.
		 */
		private static String baseFileName(String name, String fallback) {
			String base = new File(name).getName();
			if (".".equals(base) || "..".equals(base)) {
				return fallback;
			}
			return base;
		}
		
		/**
		 * @return 设置提交数据
		 */
		public ArrayList<NameValuePair> setNameValuePair() {

			// Same card fallback as the status query, plus a content field for the like
			// submission.
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("card",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
			pairs.add(new BasicNameValuePair("typeId", typeId));
			pairs.add(new BasicNameValuePair("content", "点赞得分"));
			pairs.add(new BasicNameValuePair("type","点赞"));
			
			return pairs;
		}
		
		/**初始网络访问*/
		public void initDownload(Handler downloadhandler, List<NameValuePair> pairs,String url) {

			// The observer is a DownloadTaskNetObserve built on the given handler rather than this
			// activity.
			DownloadThread requestThread = new DownloadThread(downloadhandler,
					pairs, url, new DownloadTaskNetObserve(
							downloadhandler));

			requestThread.start();
		}
		
		/**加载框定义**/
		private CustomProgressDialog progressDialog = null;
		/**
		 * 加载进度条显示方法
		 * **/
		private void startProgressDialog() {
			// Created lazily and reused until stopProgressDialog clears it.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(mContext);
				progressDialog.setMessage("加载中...");
			}
			progressDialog.show();
			}
		/**
		 * 加载进度条结束方法
		 **/
		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Clearing the field makes the next startProgressDialog create a fresh dialog.
				progressDialog = null;
				}
		}
		
}
