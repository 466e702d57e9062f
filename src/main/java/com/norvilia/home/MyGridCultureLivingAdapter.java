/*
 * Drives a three-cell grid in which each cell fetches a public-information list for one category
 * and then shows the matching PDF. A click builds an infoType parameter and starts a
 * DownloadThread against the server's queryPublicInfoXXZC endpoint, with a progress dialog that
 * the reply closes. The reply reaches that cell's own Handler, which parses a JSON array and looks
 * for entries whose FJ value ends in PDF. If the file is already in the local download directory
 * it opens in MuPDFActivity; otherwise the handler pings for a proxy server and downloads through
 * it with GetFileFromServerThread, which reports back with what 5. Error codes -4 to -1 show a
 * toast and open MyEmpConsultQuestionSubmitActivity with the category filled in, and all paths
 * share the url, fileName and typeId fields, the static download list and SystemConstant.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.dorvarel.activity.MyEmpConsultQuestionSubmitActivity;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each grid position is tied to one result Handler, and each Handler carries the category extras
 * it passes on to the viewer or the question form.
 */
public class MyGridCultureLivingAdapter extends BaseAdapter{
   
    /**
     * Used to inflate cells, show toasts, create the progress dialog and start every activity this
     * adapter launches.
     */
    private Context mContext;
    public MyGridCultureLivingAdapter(Context mContext) {
        super();
        this.mContext = mContext;
    }
    /**
     * The length of this array sets getCount, so img_sub_text and imgs need at least as many
     * entries, or getView indexes past their ends.
     */
    public  String[] img_text = {
        "电视收看咨询",
        "通信网络咨询",
        "文体设施及活动咨询"}; 
    /**
     * Subtitle shown under each title, by the same position index.
     */
    public  String[] img_sub_text = {"电视收看咨询","通信网络咨询","文体设施及活动咨询"};
    
    /**
     * Cell background drawables, indexed by position like the two label arrays.
     */
    @SuppressWarnings("unused")
    public int[] imgs = { 
            R.drawable.tv_watch,
            R.drawable.com_net,
            R.drawable.liter_acti }; 
    
    /**
     * Reads the proxy base path that the ping reply stored in SystemConstant.agencyServerPath and
     * appends the already URL-encoded attachment address as a query value. For example, a proxy
     * path P and url "a%2Fb.pdf" give "P/file/proxy.do?url=a%2Fb.pdf". The thread gets the handler
     * that should receive its what 5 reply.
     */
    public void startReadyDownload(Handler handler){
        //用代理服务器地址组合下载地址
        SystemConstant.DownloadFile=SystemConstant.agencyServerPath+"/file/proxy.do?url=";
        // url and fileName are instance fields, set by the ping reply of the entry being
        // downloaded just before this runs.
        urlString = SystemConstant.DownloadFile+url;

        downloadThread = new GetFileFromServerThread(mContext,urlString, fileName, url, handler, completeThread, DownloadFileList);
        downloadThread.start();            
        // Registering the thread lets a later reply for the same target file find it and call
        // startProgress on it instead of starting a second download.
        DownloadFileList.add(downloadThread);
    }       

    // Ping reply for one attachment; only the first reply starts its download.
    @SuppressLint("HandlerLeak")
    private Handler pingHandlerFor(final Handler handler, final String fileUrl, final String name) {
        // Each ping gets its own Handler that holds its own copies of the address and name. The
        // result loop rewrites the url and fileName fields for every entry, so these copies are
        // what tie the reply to the right file.
        return new Handler() {
            private boolean isDispose = false;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (!isDispose) {
                    isDispose = true;
                    // The reply object is the proxy base path, kept globally so startReadyDownload
                    // and any later download use it.
                    SystemConstant.agencyServerPath = (String) msg.obj;
                    // Restore this entry's values into the shared fields right before
                    // startReadyDownload reads them.
                    url = fileUrl;
                    fileName = name;
                    startReadyDownload(handler);
                }
            }
        };
    }
  
  /**
   * 工作：文章下载
   */
  public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList,String downLoadUrl) {
      // The observer and the thread get the same handler, so every result for this request goes to
      // the handler chosen for the clicked cell.
      DownloadTaskNetObserve desktop = new DownloadTaskNetObserve(downloadhandler);
 
      DownloadThread thread = new DownloadThread(downloadhandler,nameValuePairList,downLoadUrl, desktop);
      thread.start();
      
      //添加进度条
      startProgressDialog();
  }
    public int getCount() {
        // Always three cells, one per category label.
        return img_text.length;
    }

    public Object getItem(int item) {
        // Returns the position itself, boxed, rather than a data object.
        return item;
    }

    public long getItemId(int id) {
        return id;
    }
    /**
     * Set from the ID of each entry that has an FJ value, so the value passed to the viewer comes
     * from the last such entry read before the viewer opens.
     */
    public String typeId;
    @SuppressWarnings("static-access")
	public static ArrayList<GetFileFromServerThread> DownloadFileList  = new ArrayList<GetFileFromServerThread>();
	/**
	 * downloadThread holds the most recently started download. completeThread is passed into each
	 * new thread, and the what 5 branches remove whatever it refers to from DownloadFileList.
	 */
	public static GetFileFromServerThread downloadThread,completeThread ;	

	
    //获取文件信息的对应URL
    private String url;
	//将要保存在本地的文件名
    private String fileName;
	//组合下载文件的URL
  	private String urlString;
  	
	//下载文件的保存目录
  	File directory = new File(Environment.getExternalStorageDirectory()
      		.getAbsolutePath() + "/" + "InformationSystem/download");
    /**
     * Recycled views are reused, so the listener is set again on every call for the position being
     * shown.
     */
    public View getView(int position, View convertView, ViewGroup arg2) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.gridpersonalinfor_item, arg2, false);
        }

        // Child views are looked up by id through BaseViewHolder on the possibly recycled cell.
        TextView tv = (TextView) BaseViewHolder.get(convertView,
                R.id.tv_item_textview);
        TextView tv_sub = (TextView) BaseViewHolder.get(convertView,R.id.tv_item_textview_sub);
        
        ImageView iv = (ImageView) BaseViewHolder.get(convertView, R.id.iv_item_image);  
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);      
        tv_sub.setText(img_sub_text[position]);
        // Each position has its own handler, so replies for one category never reach another
        // category's handler.
        if(position==0){
            convertView.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                  // A new parameter list is built per click, with infoType set to the same text as
                  // the cell's title.
                  List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                  
                  nameValuePairList.add(new BasicNameValuePair("infoType",
                			"电视收看咨询"));
                  // The endpoint is rebuilt from serverPath on every click, so a changed
                  // serverPath takes effect on the next click.
                  SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
                			+ "/mobile/queryPublicInfoXXZC.do";
                  initDownload(tvHandler,nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
                  
                }});
        }else if(position==1){
            // Same request as position 0, but for the second category, with results going to
            // communicationHandler.
            convertView.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                
                nameValuePairList.add(new BasicNameValuePair("infoType",
      			"通信网络咨询"));
                SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
                			+ "/mobile/queryPublicInfoXXZC.do";
                initDownload(communicationHandler,nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
                
              }});
        }else if(position==2){
            // Same request for the third category, with results going to activityHandler.
            convertView.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                   	List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                    
                    nameValuePairList.add(new BasicNameValuePair("infoType",
          			"文体设施及活动咨询"));
                    SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
                			+ "/mobile/queryPublicInfoXXZC.do";
                    initDownload(activityHandler,nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
                    
                  }});  
        }
        return convertView;
    }
    
	/**
	 * One flag per pingHandler field; each handler acts on the first message only until its flag
	 * is cleared again.
	 */
	private boolean isDispose1=false;
	private boolean isDispose2=false;
	private boolean isDispose3=false;
	
  	/**
  	 * On its first message it stores the proxy path and starts a download with the current url and
  	 * fileName fields, reporting to tvHandler.
  	 */
  	private Handler pingHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDispose1) {
				isDispose1 = true;
				SystemConstant.agencyServerPath=(String) msg.obj;
				startReadyDownload(tvHandler);
			}
		}
  	};
  	
  	/**
  	 * Same as pingHandler1 but guarded by isDispose2 and reporting to communicationHandler.
  	 */
  	private Handler pingHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDispose2) {
				isDispose2= true;
				SystemConstant.agencyServerPath=(String) msg.obj;
				startReadyDownload(communicationHandler);
			}
		}
 	};	
		
 	
 	/**
 	 * Same as pingHandler1 but guarded by isDispose3 and reporting to activityHandler.
 	 */
 	private Handler pingHandler3 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDispose3) {
				isDispose3= true;
				SystemConstant.agencyServerPath=(String) msg.obj;
				startReadyDownload(activityHandler);
			}
		}
 	};	
        
// Handler: what 说明(返回结果信息)
//	1 登陆成功
//	19 有数据信息	
//  5 下载完成
 // -1 未找到相关文件
	@SuppressLint("HandlerLeak")
	private Handler tvHandler=new Handler(){
	    	@SuppressLint("DefaultLocale")
			public void handleMessage(android.os.Message msg) {
	    	super.handleMessage(msg);
	    	// Runs for every message, including the what -1 messages this handler posts to itself,
	    	// so the dialog is closed however the request ends.
	    	stopProgressDialog();
	    	switch (msg.what) {
	        // The four error codes are handled alike: obj must be the text to show, and then the
	        // question form opens prefilled with this cell's three category values.
	        case -1:
	        case -2:
	        case -3:
	        case -4:   
	        	String troMsg = (String)msg.obj;
	        	Toast.makeText(mContext, troMsg, Toast.LENGTH_SHORT).show();
    			Intent intent2 = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
    			intent2.putExtra("qqlx1", "咨询建议");
    			intent2.putExtra("qqlx2", "文化生活");
    			intent2.putExtra("qqlx3", "电视收看咨询");
    			mContext.startActivity(intent2);
	            break;
	        case 1:
	            Toast.makeText(mContext,"登录成功", Toast.LENGTH_SHORT).show(); 
	          break;
	        case 5:
            	// obj is the local path of the finished file, and the viewer opens only if that
            	// file exists.
            	DownloadFileList.remove(completeThread);
                 String desktopPath = (String)msg.obj;
                 File file = new File(desktopPath);
                 if (file.exists()) {    		
                     // The path is parsed as a Uri without adding a scheme, and MuPDFActivity gets
                     // it with ACTION_VIEW plus the category extras and typeId.
                     Uri uri = Uri.parse(desktopPath);
     		         Intent intent = new Intent(mContext, MuPDFActivity.class);
     		         intent.setAction(Intent.ACTION_VIEW);
     		         intent.setData(uri);
     		         intent.putExtra("qqlx1", "咨询建议");
		   			intent.putExtra("qqlx2", "文化生活");
		   			intent.putExtra("qqlx3", "电视收看咨询");
		   			intent.putExtra("typeId", typeId);
                     mContext.startActivity(intent);
                 }
                 break;       
	        case 19:

               	Object doStr = msg.obj;
    			// A null or empty reply is turned into a what -1 message posted back to this
    			// handler, which then runs the error branch with the not-found text.
    			if(doStr==null||"".equals(doStr.toString())){
    				Message msgType = Message.obtain();
    				msgType.what = -1;
    				msgType.obj = "未找到相关文件";
    				tvHandler.sendMessage(msgType);

    			}else{
    				try {
						// Text that is not a JSON array throws JSONException and ends in the same
						// not-found message from the outer catch.
						JSONArray jsonArray = new JSONArray(doStr.toString());
						if(jsonArray==null||jsonArray.length()<=0){
		    				Message msgType = Message.obtain();
		    				msgType.what = -1;
		     	        	msgType.obj = "未找到相关文件";
		    				tvHandler.sendMessage(msgType);
						}else{
							boolean found = false;
							// Every entry is examined; the loop does not stop at the first PDF, so
							// each PDF entry can open the viewer or start its own ping and
							// download.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject wp = jsonArray.getJSONObject(i);
								try{
                        		
                        		if(wp.getString("FJ")==null){
                        			continue;
                        		}else{
                        			try{
                        				// A missing ID is ignored and leaves typeId at its
                        				// previous value.
                        				typeId = wp.getString("ID");
                        			}catch(Exception e){

                           	        }
                        		}
	                    		//获取相关的信息链接地址
	                      		String fjStr = wp.getString("FJ");
	                      		url = null;
								try {
									// The whole FJ value is encoded, so slashes become %2F; the
									// encoded form is what the proxy URL carries.
									url = URLEncoder.encode(fjStr, "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// Only the uppercased tail is checked. For example,
								// "docs/guide.pdf" encodes to "docs%2Fguide.pdf", which ends in
								// PDF and passes, while "notes.doc" is skipped without counting as
								// found.
								if(!url.toUpperCase().endsWith("PDF")){
									continue;
								}
								found = true;
								// The local name is the last slash-separated part of the raw FJ
								// value, so "docs/guide.pdf" becomes "guide.pdf" inside the
								// download directory.
								String[] strArr = fjStr.toString().split("/");
								fileName = strArr[strArr.length-1].replace("/", "");

								file = new File(directory,fileName);
								boolean isHas = false;
	                      		// The search matches on the target File. If a download is already
	                      		// registered for it, its progress is shown again.
	                      		for (int d = 0; d < DownloadFileList.size(); d++) {
	              						if (DownloadFileList.get(d).getFile().equals(file)) {
	              							DownloadFileList.get(d).startProgress();
	              							isHas = true;
	              							break;
	              						}
	              					}
	                      		
	                      		if(isHas){
	                      			// Leaves handleMessage entirely, so later entries are not
	                      			// examined and no not-found message is sent.
	                      			return;
	                      		}
	                      		
	                      		// A file already on disk opens directly with no network call.
	                      		if(file.exists()){    		
	                          	       Uri uri = Uri.parse(file.getPath());
	                          		   Intent intent = new Intent(mContext, MuPDFActivity.class);
	                          		   intent.setAction(Intent.ACTION_VIEW);
					         		   intent.setData(uri);
							   	       try{
				        		   		intent.putExtra("qqlx1", "咨询建议");
							   			intent.putExtra("qqlx2", "文化生活");
							   			intent.putExtra("qqlx3", "电视收看咨询");
							   			intent.putExtra("typeId", typeId);
				        	           }catch(Exception e){
				            	      	
				        	           }
	                          		   mContext.startActivity(intent);
	                      		}else{
	                      		  	try {
	                      		  		isDispose1=false;
	                      		    	// The ping gets a handler that captures this entry's url
	                      		    	// and fileName. Its reply sets the proxy path and starts
	                      		    	// the download, which later reports back to tvHandler.
	                      		    	PingServerTask task = new PingServerTask(pingHandlerFor(tvHandler, url, fileName));
	                      		    	task.pingServer();
	                      		    } catch (Exception e) {
								       	    

	                      		    }
	                      		}
                      	    }catch(Exception e){
						        // Any exception while handling one entry, such as a missing FJ
						        // key, counts as found and posts the not-found message, so the
						        // toast and question form can appear even if other entries
						        // succeed. The loop then goes on to the next entry.
						        found = true;
                      	       
						        Message msgType = Message.obtain();
		    				    msgType.what = -1;
		    				    msgType.obj = "未找到相关文件";
		    				    tvHandler.sendMessage(msgType);

                      	    }
						}
							// Reached only when no entry ended in PDF and no entry threw.
							if(!found){
								Message msgType = Message.obtain();
								msgType.what = -1;
								msgType.obj = "未找到相关文件";
								tvHandler.sendMessage(msgType);
							}
	                   }
					} catch (JSONException e) {
			    				// A reply that is not a JSON array ends here.
			    				Message msgType = Message.obtain();
			    				msgType.what = -1;
			    				msgType.obj = "未找到相关文件";
			    				tvHandler.sendMessage(msgType);
	    			}
    			}

	             break;                             	          
	        }
	    }};

//Handler: what 说明(返回结果信息)
//	1 登陆成功
//	19 有数据信息	
//  5 下载完成
//  -1 未找到相关文件
        	  
	@SuppressLint("HandlerLeak")
	private Handler communicationHandler = new Handler() {
	    @SuppressLint({ "HandlerLeak", "DefaultLocale" })
		public void handleMessage(android.os.Message msg) {
	    super.handleMessage(msg);
	    // Same flow as tvHandler; only the third category extra differs, and self-posted messages
	    // and the download reply target this handler.
	    stopProgressDialog();
	        switch (msg.what) {
	        case -1:
	        case -2:
	        case -3:
	        case -4:   
	        	String troMsg = (String)msg.obj;
	        	Toast.makeText(mContext, troMsg, Toast.LENGTH_SHORT).show();
    			Intent intent2 = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
    			intent2.putExtra("qqlx1", "咨询建议");
    			intent2.putExtra("qqlx2", "文化生活");
    			// The question form is prefilled with this cell's category so the user can ask
    			// directly when no document is found.
    			intent2.putExtra("qqlx3", "通信网络咨询");
    			mContext.startActivity(intent2);
	            break;
	        case 1:
	            Toast.makeText(mContext,"登录成功", Toast.LENGTH_SHORT).show(); 
	          break;
	        case 5:
            	DownloadFileList.remove(completeThread);
                 String desktopPath = (String)msg.obj;
                 File file = new File(desktopPath);
                 if (file.exists()) {    		
                     Uri uri = Uri.parse(desktopPath);
     		         Intent intent = new Intent(mContext, MuPDFActivity.class);
     		         intent.setAction(Intent.ACTION_VIEW);
     		         intent.setData(uri);
     		         intent.putExtra("qqlx1", "咨询建议");
 	   				 intent.putExtra("qqlx2", "文化生活");
 	   				 intent.putExtra("qqlx3", "通信网络咨询");
 	   				 intent.putExtra("typeId", typeId);
                     mContext.startActivity(intent);
                 }
                 break;       
	        case 19:

               	Object doStr = msg.obj;
    			if(doStr==null||"".equals(doStr.toString())){
    				Message msgType = Message.obtain();
    				msgType.what = -1;
    				msgType.obj = "未找到相关文件";
    				// Posted to this handler, so the not-found path opens the form with the
    				// communication category.
    				communicationHandler.sendMessage(msgType);
    			}else{
    				try {
						JSONArray jsonArray = new JSONArray(doStr.toString());
						if(jsonArray==null||jsonArray.length()<=0){
		    				Message msgType = Message.obtain();
		    				msgType.what = -1;
		    				msgType.obj = "未找到相关文件";
		    				communicationHandler.sendMessage(msgType);
						}else{
							boolean found = false;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject wp = jsonArray.getJSONObject(i);
								try{
                        		
                        		if(wp.getString("FJ")==null){
                        			continue;
                        		}else{
                        			try{
                        				typeId = wp.getString("ID");
                        			}catch(Exception e){

                           	        }
                        		}
	                    		//获取相关的信息链接地址
	                      		String fjStr = wp.getString("FJ");
	                      		url = null;
								try {
									url = URLEncoder.encode(fjStr, "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// Same encoded-suffix check as in tvHandler: only entries whose
								// encoded FJ value ends in PDF go on.
								if(!url.toUpperCase().endsWith("PDF")){
									continue;
								}
								found = true;
								String[] strArr = fjStr.toString().split("/");
								fileName = strArr[strArr.length-1].replace("/", "");
								  
								file = new File(directory,fileName);
								boolean isHas = false;
	                      		for (int d = 0; d < DownloadFileList.size(); d++) {
	              						if (DownloadFileList.get(d).getFile().equals(file)) {
	              							DownloadFileList.get(d).startProgress();
	              							isHas = true;
	              							break;
	              						}
	              					}
	                      		
	                      		if(isHas){
	                      			// A download for this file is already running; its progress is
	                      			// shown again and the rest of the reply is ignored.
	                      			return;
	                      		}
	                      		
	                      		if(file.exists()){    		
	                          	       Uri uri = Uri.parse(file.getPath());
	                          		   Intent intent = new Intent(mContext, MuPDFActivity.class);
	                          		   intent.setAction(Intent.ACTION_VIEW);
					         		   intent.setData(uri);
							   	       try{
				        		   		intent.putExtra("qqlx1", "咨询建议");
							   			intent.putExtra("qqlx2", "文化生活");
							   			intent.putExtra("qqlx3", "通信网络咨询");
							   			intent.putExtra("typeId", typeId);
				        	           }catch(Exception e){
				            	      	
				        	           }
	                          		   mContext.startActivity(intent);
	                      		}else{
	                      		  	try {
	                      		  		isDispose2=false;
	                      		    	// This ping's handler sends the download result back to
	                      		    	// communicationHandler, so the viewer opens with this
	                      		    	// category's extras.
	                      		    	PingServerTask task = new PingServerTask(pingHandlerFor(communicationHandler, url, fileName));
	                      		    	task.pingServer();
	                      		    } catch (Exception e) {
								       	    
	                      		    }
	                      		}
                      	    }catch(Exception e){
						        // A failing entry posts not-found but does not stop the loop over
						        // the other entries.
						        found = true;
                      	        

						        Message msgType = Message.obtain();
		    				    msgType.what = -1;
		    				    msgType.obj = "未找到相关文件";
		    				    communicationHandler.sendMessage(msgType);

                      	    }
						}
							if(!found){
								Message msgType = Message.obtain();
								msgType.what = -1;
								msgType.obj = "未找到相关文件";
								communicationHandler.sendMessage(msgType);
							}
	                   }
					} catch (JSONException e) {
			    				Message msgType = Message.obtain();
			    				msgType.what = -1;
			    				msgType.obj = "未找到相关文件";
			    				communicationHandler.sendMessage(msgType);
	    			}
    			}

	             break;                             	          
	        }
	    }};

	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		@SuppressLint({ "HandlerLeak", "DefaultLocale" })
		public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		// Same flow as the two other result handlers, for the third category and with
		// activityHandler as the target.
		stopProgressDialog();
	    switch (msg.what) {
		case -1:
		case -2:
		case -3:
		case -4:   
			String troMsg = (String)msg.obj;
			Toast.makeText(mContext, troMsg, Toast.LENGTH_SHORT).show();
			Intent intent2 = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
			intent2.putExtra("qqlx1", "咨询建议");
			intent2.putExtra("qqlx2", "文化生活");
			intent2.putExtra("qqlx3", "文体设施及活动咨询");
			mContext.startActivity(intent2);
		break;
		case 1:
	        Toast.makeText(mContext,"登录成功", Toast.LENGTH_SHORT).show(); 
	    break;
	    case 5:
	    	// Same completion step: drop completeThread from the shared list, then open the file
	    	// at obj if it exists.
	    	DownloadFileList.remove(completeThread);
		     String desktopPath = (String)msg.obj;
	         File file = new File(desktopPath);
	         if (file.exists()) {    		
	             Uri uri = Uri.parse(desktopPath);
	  	         Intent intent = new Intent(mContext, MuPDFActivity.class);
	  	         intent.setAction(Intent.ACTION_VIEW);
	  	         intent.setData(uri);
	  	         intent.putExtra("qqlx1", "咨询建议");
				 intent.putExtra("qqlx2", "文化生活");
				 intent.putExtra("qqlx3", "文体设施及活动咨询");
				 intent.putExtra("typeId", typeId);
	             mContext.startActivity(intent);
	         }
	         break;       
	    case 19:

	    	Object doStr = msg.obj;
			if(doStr==null||"".equals(doStr.toString())){
				Message msgType = Message.obtain();
				msgType.what = -1;
				msgType.obj = "未找到相关文件";
				// An empty reply turns into the error branch with the third category's values.
				activityHandler.sendMessage(msgType);
			}else{
				try {
					JSONArray jsonArray = new JSONArray(doStr.toString());
					if(jsonArray==null||jsonArray.length()<=0){
	    				Message msgType = Message.obtain();
	    				msgType.what = -1;
	    				msgType.obj = "未找到相关文件";
	    				activityHandler.sendMessage(msgType);
					}else{
						boolean found = false;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject wp = jsonArray.getJSONObject(i);
							try{
                    		
                    		if(wp.getString("FJ")==null){
                    			continue;
                    		}    
                    		else{
                    			try{
                    				// The ID from this entry replaces typeId before the PDF check,
                    				// so non-PDF entries can also change it.
                    				typeId = wp.getString("ID");
                    			}catch(Exception e){

                       	        }
                    		}
                    		//获取相关的信息链接地址
                      		String fjStr = wp.getString("FJ");
                      		url = null;
							try {
								url = URLEncoder.encode(fjStr, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if(!url.toUpperCase().endsWith("PDF")){
								continue;
							}
							found = true;
							String[] strArr = fjStr.toString().split("/");
							// Local file name taken from the last path part of the raw FJ value,
							// as in the other two handlers.
							fileName = strArr[strArr.length-1].replace("/", "");			

							file = new File(directory,fileName);
							boolean isHas = false;
                      		for (int d = 0; d < DownloadFileList.size(); d++) {
              						if (DownloadFileList.get(d).getFile().equals(file)) {
              							DownloadFileList.get(d).startProgress();
              							isHas = true;
              							break;
              						}
              					}
                      		
                      		if(isHas){
                      			// Leaves the whole message handling, skipping the found check
                      			// below.
                      			return;
                      		}
                      		
                      		if(file.exists()){    		
                          	       Uri uri = Uri.parse(file.getPath());
                          		   Intent intent = new Intent(mContext, MuPDFActivity.class);
                          		   intent.setAction(Intent.ACTION_VIEW);
				         		   intent.setData(uri);
						   	       try{
			        		   		intent.putExtra("qqlx1", "咨询建议");
						   			intent.putExtra("qqlx2", "文化生活");
						   			intent.putExtra("qqlx3", "文体设施及活动咨询");
						   			intent.putExtra("typeId", typeId);
			        	           }catch(Exception e){
			            	    		
			        	           }
                          		   mContext.startActivity(intent);
                      		}else{
                      		  	try {
                      		  	    isDispose3=false;
                      		    	// The ping reply starts the download through the proxy, and
                      		    	// its what 5 reply comes back here.
                      		    	PingServerTask task = new PingServerTask(pingHandlerFor(activityHandler, url, fileName));
                      		    	task.pingServer();
                      		    } catch (Exception e) {
	                  	    
                      		    }
                      		}
                  	   }catch(Exception e){
					        found = true;
					        Message msgType = Message.obtain();
	    				    msgType.what = -1;
	    				    msgType.obj = "未找到相关文件";
	    				    activityHandler.sendMessage(msgType);

                  	   }
					}
						// No PDF entry was found and none failed, so the not-found message is
						// posted.
						if(!found){
							Message msgType = Message.obtain();
							msgType.what = -1;
							msgType.obj = "未找到相关文件";
							activityHandler.sendMessage(msgType);
						}
                   }
				} catch (JSONException e) {
		    				Message msgType = Message.obtain();
		    				msgType.what = -1;
		    				msgType.obj = "未找到相关文件";
		    				activityHandler.sendMessage(msgType);
    			}
			}

             break;                             	          
        }
    }};

	private CustomProgressDialog progressDialog = null;

	/**
	 * Creates the dialog only when none exists. Because the stop method clears the field, each
	 * request after a reply gets a fresh dialog, while repeated clicks before a reply reuse the
	 * one already shown.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}
	
	/**
	 * Does nothing when no dialog exists; otherwise it dismisses the dialog and clears the field
	 * so the next start builds a new one.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
