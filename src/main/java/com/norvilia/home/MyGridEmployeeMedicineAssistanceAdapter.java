/*
 * Backs a three-item grid of medical-assistance consultation topics, where tapping an item asks
 * the server for that topic's published records and opens their PDF attachments. A click builds an
 * infoType parameter and calls initDownload, which starts a DownloadThread that reports to that
 * topic's handler and shows a progress dialog. The handler parses the returned JSON list for each
 * PDF record. It opens the file if it is already on disk, resumes a download already listed in
 * DownloadFileList, or pings the server and then fetches the file through startReadyDownload.
 * Every topic handler message dismisses the dialog, and each failure it detects becomes a what -1
 * message that shows a toast and opens the question submission screen.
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
 * The Handler fields are anonymous inner classes that hold a reference to the adapter; this
 * annotation only silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class MyGridEmployeeMedicineAssistanceAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, show toasts and the dialog, and start both the question and the PDF
	 * activities.
	 */
	private Context mContext;

	//选择项文字
	public String[] img_text = { "大病咨询","住院救助咨询","门诊特殊疾病咨询" };
	/**
	 * getCount takes the row count from img_text, so img_sub_text and imgs must be at least as
	 * long, or getView indexes past their ends.
	 */
	public String[] img_sub_text = {"大病咨询","住院救助咨询","门诊特殊疾病咨询"
	};

	//选择项图标
	public int[] imgs = {
			 R.drawable.med_info, 
			 R.drawable.pro_intr,
			 R.drawable.med_pub
			};


	/**
	 * fileName, url and typeId describe the record being handled now; the handlers overwrite them
	 * for every JSON record, and startReadyDownload reads fileName and url.
	 */
	private String fileName;
  private String url;
  /**
   * Full proxy URL of the download most recently started.
   */
  private String urlString;
  /**
   * Sent to MuPDFActivity as the typeId extra; the what 5 branch sends whatever this field holds
   * when the download finishes.
   */
  public	String typeId;
  /**
   * Static, so shared by every adapter instance: startReadyDownload appends each started thread,
   * the what 19 branch scans it by target file to reuse a running download, and the what 5 branch
   * removes completeThread from it.
   */
  public  static ArrayList<GetFileFromServerThread> DownloadFileList =
			new ArrayList<GetFileFromServerThread>();
  /**
   * This class only reads it: it is handed to each new download thread and removed from
   * DownloadFileList when a what 5 message arrives.
   */
  public static GetFileFromServerThread completeThread;
	/**
	 * Most recently started download thread.
	 */
	public static GetFileFromServerThread downloadThread;
	/**
	 * Local folder on external storage; a record's PDF counts as already downloaded when
	 * directory/fileName exists.
	 */
	File directory = new File (Environment.getExternalStorageDirectory()
			.getAbsolutePath() +"/" + "InformationSystem/download");

    /**
     * Builds the proxy URL from agencyServerPath, which the ping reply has just set, and the
     * already URL-encoded url, so the file path travels as the url query parameter. For example,
     * base P and url x%2Fz.pdf give P/file/proxy.do?url=x%2Fz.pdf. The thread gets the topic
     * handler, so its reports reach that handler's what 5 branch.
     */
    public void startReadyDownload(Handler handler){
    	SystemConstant.DownloadFile = SystemConstant.agencyServerPath+"/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile+url;
		downloadThread = new GetFileFromServerThread(mContext,urlString,
				fileName,url,handler,completeThread,DownloadFileList);
		downloadThread.start();
      // Added after start so that later taps on the same record find this thread and do not start
      // a second download.
      DownloadFileList.add(downloadThread);
    }
	   

    /**
     * Guards for pingHandler1 to pingHandler3: each acts only on the first reply after its flag
     * was last cleared, and the topic handlers reset the matching flag to false before each ping.
     */
    private boolean isDispose1 = false;
    private boolean isDispose2 = false;
    private boolean isDispose3 = false;
	/**
	 * The handler fields are created with the adapter, so the no-argument Handler constructor
	 * binds them to the looper of the thread that constructs it.
	 */
	public MyGridEmployeeMedicineAssistanceAdapter(Context context) {
		this.mContext = context;
	}
	@Override
	public int getCount() {
		// Row count comes from img_text alone.
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a data object; getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused, so the listener set below replaces any listener left from the
		// row's earlier position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false);
		}
		
		// BaseViewHolder.get looks up each child view by id within this row.
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);

		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// Positions 0, 1 and 2 choose the topic: the click sends that topic's name as infoType and
		// routes the reply to sicknessHandler, hospitalHandler or specialHandler. Another position
		// would get no listener, but getCount allows only these three.
		if(position == 0){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType","大病咨询"));
					// Rebuilds the shared query URL from serverPath on every click, so the current
					// serverPath is always used.
					SystemConstant.DownloadModuleDynamicXXZCInfor= SystemConstant.serverPath+"/mobile/queryPublicInfoXXZC.do";
					initDownload(sicknessHandler,nameValuePairList,SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		}else if(position == 1){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType","住院救助咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor= SystemConstant.serverPath+"/mobile/queryPublicInfoXXZC.do";
					initDownload(hospitalHandler,nameValuePairList,SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		}else if(position == 2){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType","门诊特殊疾病咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor= SystemConstant.serverPath+"/mobile/queryPublicInfoXXZC.do";
					initDownload(specialHandler,nameValuePairList,SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		}
		return convertView;
	}
	//日志记录
		/**
		 * 操作日志记录
		 * @param module 操作模块
		 * @param content 操作内容
		 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content){
		// Builds the parameters for one operation log entry: operationNum is always 1, and
		// operator and operatorName use the EM_ fields of SystemConstant.person, falling back to
		// personCard and personName when those are null.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("operationNum","1"));
		nameValuePairList.add(new BasicNameValuePair("operator",
				(SystemConstant.person.EM_IDCARD==null)?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",
				(SystemConstant.person.EM_NAME==null)?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",		//操作类型
				module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",
				content));
		return nameValuePairList;
	}
    
	/**
	 * Uses the shared fields rather than captured ones: on its first reply it stores msg.obj in
	 * agencyServerPath and downloads whatever url and fileName hold at that moment, reporting to
	 * sicknessHandler.
	 */
	private Handler pingHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isDispose1){
				isDispose1 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(sicknessHandler);
			}
		}
	};
	
	/**
	 * Same as pingHandler1, guarded by isDispose2 and reporting to hospitalHandler.
	 */
	private Handler pingHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isDispose2){
				isDispose2 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(hospitalHandler);
			}
		}
	};
	
	/**
	 * Same as pingHandler1, guarded by isDispose3 and reporting to specialHandler.
	 */
	private Handler pingHandler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isDispose3){
				isDispose3 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(specialHandler);
			}
		}
	};
    
	// Ping reply for one record; only the first reply starts its download.
	@SuppressLint("HandlerLeak")
	private Handler pingHandlerFor(final Handler handler, final String fileUrl, final String name, final String id) {
		// Each call makes a new handler with its own isDispose flag, so pings for different
		// records in one list do not share a guard.
		return new Handler() {
			private boolean isDispose = false;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					// msg.obj is taken as the server path from PingServerTask and becomes the base
					// of the proxy URL.
					SystemConstant.agencyServerPath = (String) msg.obj;
					// Restores this record's values, because later records in the same list may
					// have overwritten the shared fields before the reply arrives.
					url = fileUrl;
					fileName = name;
					typeId = id;
					startReadyDownload(handler);
				}
			}
		};
	}
    
	/**
	 * Handles every message for the first grid topic: the query reply, the download reports and
	 * the -1 messages it posts to itself.
	 */
	@SuppressLint("HandlerLeak")
	private Handler sicknessHandler =  new Handler() {
        @SuppressLint("DefaultLocale")
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs first for every message, including self-posted -1 messages, so the dialog is
            // gone before a toast or a new screen appears.
            stopProgressDialog();
            // Codes -1 to -4 are failures. msg.obj must be a String; the user sees it and is sent
            // to the question submission screen, with category extras qqlx1 to qqlx5 whose last
            // value names this topic.
            if(msg.what == -1||msg.what == -2
    				||msg.what == -3||msg.what == -4)
    	    {    
    	    	String exceptionMessage = (String) msg.obj;
    			Toast.makeText(mContext, exceptionMessage, Toast.LENGTH_SHORT).show();
    			Intent intent_submitquestion = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
    		    intent_submitquestion.putExtra("qqlx1","咨询建议");
    		    intent_submitquestion.putExtra("qqlx2","民生实事");
    		    intent_submitquestion.putExtra("qqlx3","帮扶救助咨询");
    		    intent_submitquestion.putExtra("qqlx4","医疗救助咨询");
    		    intent_submitquestion.putExtra("qqlx5","大病咨询");
    		    mContext.startActivity(intent_submitquestion);
    		}
    	    else if(msg.what == 1){
                Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
    		}else if(msg.what == 5){
    			   DownloadFileList.remove(completeThread);
    			   String fileString = (String) msg.obj;
	                    File file = new File(fileString);
	                    if (file.exists()) {
	                        Uri uri = Uri.parse(fileString);
	                        Intent intent = new Intent(mContext, MuPDFActivity.class);
	                        intent.setAction(Intent.ACTION_VIEW);
	                        intent.setData(uri);
	                        intent.putExtra("qqlx1","咨询建议");
	            		    intent.putExtra("qqlx2","民生实事");
	            		    intent.putExtra("qqlx3","帮扶救助咨询");
	            		    intent.putExtra("qqlx4","医疗救助咨询");
	            		    intent.putExtra("qqlx5","大病咨询");
	                        intent.putExtra("typeId", typeId);
	                        mContext.startActivity(intent);
	                    }
    	    	}else if(msg.what == 19){
    	    		Object object = msg.obj;
    	    		if(object == null || "".equals(object.toString())){
    	    			Message sendmsg = Message.obtain();
    		            sendmsg.what = -1;
    		            sendmsg.obj = "未找到相关文件";
    		            sicknessHandler.sendMessage(sendmsg);
    		            return;
    				}
    				JSONArray jsonArray = null;
    				try {
    					jsonArray = new JSONArray(object.toString());
    					// An empty array goes to the else branch below and is reported the same
    					// way.
    					if(jsonArray != null && jsonArray.length() > 0){
    	    				boolean found = false;
    	    				for (int i = 0; i < jsonArray.length(); i++) {
    	    					JSONObject obj = jsonArray.getJSONObject(i);
    	    					try{
    	    						// getString throws JSONException when FJ is absent instead of
    	    						// returning null, so a record without FJ goes to the catch at
    	    						// the end of this try.
    	    						if(obj.getString("FJ") == null){
    	    							continue;
    	    						}
    	    						try{
    	    							// ID is optional; without it typeId keeps its earlier
    	    							// value. It is read before the PDF test, so a skipped
    	    							// non-PDF record still overwrites typeId.
    	    							typeId = obj.getString("ID");
    	    						}catch(Exception e){
    	    						}
    	    						String urlObject = obj.getString("FJ");
    	    				        url = null;
								try {
									// This encoded form is what startReadyDownload appends to the
									// proxy URL; encoding does not change a trailing .pdf, so the
									// suffix test on it matches the raw path.
									url = URLEncoder.encode(urlObject, "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
    	    				        // Example: records {ID 7, FJ a/b/c.doc} then {ID 9, FJ
    	    				        // x/y/z.PDF}. The first ends in DOC and is skipped after
    	    				        // setting typeId to 7. The second encodes to x%2Fy%2Fz.PDF,
    	    				        // passes, sets typeId to 9 and gives fileName z.PDF.
    	    				        if(!(url.toUpperCase().endsWith("PDF"))){
    	    				        	continue;
    	    				        }
    	    				        found = true;
    	    				        // The file name is the last segment of the raw FJ path, and it
    	    				        // is looked up in directory.
    	    				        String[] temp = urlObject.toString().split("/");
    	    				        fileName = temp[temp.length-1].replace("/", "");
    	                            //判断本地文件夹是否有相同文件
    	                            File file = new File(directory,fileName);
    	                            // If a listed download already targets this file, its
    	                            // startProgress is called and handleMessage returns at once,
    	                            // so later records and the not-found check are skipped.
    	                            for(int index = 0;index < DownloadFileList.size();index++){
    	                            	if(DownloadFileList.get(index).getFile().equals(file)){
    	                            		DownloadFileList.get(index).startProgress();
    	                            		return;
    	                            	}
    	                                    }
    	                            // Already downloaded: it opens directly in MuPDFActivity, with
    	                            // the bare path as intent data plus the topic extras and
    	                            // typeId.
    	                            if (file.exists()) {
    	                                Uri uri = Uri.parse(file.getPath());
    	                                Intent intent = new Intent(mContext, MuPDFActivity.class);
    	                                intent.setAction(Intent.ACTION_VIEW);
    	                                intent.setData(uri);
    	                                try{
    	                                intent.putExtra("qqlx1","咨询建议");
    	                    		    intent.putExtra("qqlx2","民生实事");
    	                    		    intent.putExtra("qqlx3","帮扶救助咨询");
    	                    		    intent.putExtra("qqlx4","医疗救助咨询");
    	                    		    intent.putExtra("qqlx5","大病咨询");
    	                                intent.putExtra("typeId", typeId);
    	                                }catch(Exception exp){

										}
    	                                mContext.startActivity(intent);
    	                            } else {
    	                              	try{
    	                                // Each missing record pings with its own reply handler, which
    	                                // restores this record's fileName, url and typeId.
    	                                isDispose1 = false;
    	                            	// The reply handler later starts startReadyDownload with
    	                            	// sicknessHandler, whose what 5 branch then opens the
    	                            	// file.
    	                            	new PingServerTask(pingHandlerFor(sicknessHandler, url, fileName, typeId)).pingServer();
    	                              	}catch(Exception exp){
    	                              		
    	                              	}
    	           			        }
    	    				}catch(Exception exp){
    	    					// A record that throws counts as found, so the final check posts
    	    					// no second message; each failing record posts its own -1, so
    	    					// several bad records give several toasts and screens.
    	    					found = true;
    	    					Message sendmsg = Message.obtain();
	    			            sendmsg.what = -1;
	    			            sendmsg.obj = "未找到相关文件";
	    			            sicknessHandler.sendMessage(sendmsg);
    	    				}
						    	           			        
							}
    	    				// Posts not found only when no record had a PDF path and none threw.
    	    				if(!found){
    	    					Message sendmsg = Message.obtain();
    	    					sendmsg.what = -1;
    	    					sendmsg.obj = "未找到相关文件";
    	    					sicknessHandler.sendMessage(sendmsg);
    	    				}
    			      }else{
	    		           Message sendmsg = Message.obtain();
				            sendmsg.what = -1;
				            sendmsg.obj = "未找到相关文件";
				            sicknessHandler.sendMessage(sendmsg);
  		              	}
    				} catch (JSONException e) {
    					 // Text that is not a JSON array ends up here and is reported as not
    					 // found.
    					 Message sendmsg = Message.obtain();
  			            sendmsg.what = -1;
  			            sendmsg.obj = "未找到相关文件";
  			            sicknessHandler.sendMessage(sendmsg);
    				}
    	    	}
          }
	};
	
	/**
	 * Same flow as sicknessHandler for the second topic; only the qqlx5 extra, the isDispose2 flag
	 * and the handler used for self-posted messages and downloads differ.
	 */
	@SuppressLint("HandlerLeak")
	private Handler hospitalHandler =  new Handler() {
        @SuppressLint("DefaultLocale")
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses on every message, as in sicknessHandler.
            stopProgressDialog();
            if(msg.what == -1||msg.what == -2
    				||msg.what == -3||msg.what == -4)
    	    {    
    	    	String exceptionMessage = (String) msg.obj;
    			Toast.makeText(mContext, exceptionMessage, Toast.LENGTH_SHORT).show();
    			Intent intent_submitquestion = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
    		    intent_submitquestion.putExtra("qqlx1","咨询建议");
    		    intent_submitquestion.putExtra("qqlx2","民生实事");
    		    intent_submitquestion.putExtra("qqlx3","帮扶救助咨询");
    		    intent_submitquestion.putExtra("qqlx4","医疗救助咨询");
    		    intent_submitquestion.putExtra("qqlx5","住院救助咨询");
    		    mContext.startActivity(intent_submitquestion);
    		}else if(msg.what == 1){
                Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
    		} else if(msg.what == 5){
    			   DownloadFileList.remove(completeThread);
    			   String fileString = (String) msg.obj;
	                    File file = new File(fileString);
	                    if (file.exists()) {
	                        Uri uri = Uri.parse(fileString);
	                        Intent intent = new Intent(mContext, MuPDFActivity.class);
	                        intent.setAction(Intent.ACTION_VIEW);
	                        intent.setData(uri);
	                        intent.putExtra("qqlx1","咨询建议");
	            		    intent.putExtra("qqlx2","民生实事");
	            		    intent.putExtra("qqlx3","帮扶救助咨询");
	            		    intent.putExtra("qqlx4","医疗救助咨询");
	            		    intent.putExtra("qqlx5","住院救助咨询");
	                        intent.putExtra("typeId", typeId);
	                        mContext.startActivity(intent);
	                    }
    	    	}else if(msg.what == 19){
    	    		Object object = msg.obj;
    	    		if(object == null || "".equals(object.toString())){
    	    			Message sendmsg = Message.obtain();
		            sendmsg.what = -1;
		            sendmsg.obj = "未找到相关文件";
		            hospitalHandler.sendMessage(sendmsg);
		            return;
    				}
    				JSONArray jsonArray = null;
    				try {
    					jsonArray = new JSONArray(object.toString());
    					if(jsonArray != null && jsonArray.length() > 0){
    	    				boolean found = false;
    	    				for (int i = 0; i < jsonArray.length(); i++) {
    	    					JSONObject obj = jsonArray.getJSONObject(i);
    	    					try{
    	    						if(obj.getString("FJ") == null){
    	    							continue;
    	    						}
    	    						try{
    	    							typeId = obj.getString("ID");
    	    						}catch(Exception e){
    	    						}
    	    						String urlObject = obj.getString("FJ");
    	    				        url = null;
								try {
									url = URLEncoder.encode(urlObject, "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
    	    				        if(!(url.toUpperCase().endsWith("PDF"))){
    	    				        	continue;
    	    				        }
    	    				        found = true;
    	    				        String[] temp = urlObject.toString().split("/");
    	    				        fileName = temp[temp.length-1].replace("/", "");
    	                            //判断本地文件夹是否有相同文件
    	                            File file = new File(directory,fileName);
    	                            // A running download for the same file is reused and
    	                            // processing stops here.
    	                            for(int index = 0;index < DownloadFileList.size();index++){
    	                            	if(DownloadFileList.get(index).getFile().equals(file)){
    	                            		DownloadFileList.get(index).startProgress();
    	                            		return;
    	                            	}
    	                                    }
    	                            if (file.exists()) {
    	                                Uri uri = Uri.parse(file.getPath());
    	                                Intent intent = new Intent(mContext, MuPDFActivity.class);
    	                                intent.setAction(Intent.ACTION_VIEW);
    	                                intent.setData(uri);
    	                                try{
    	                                	intent.putExtra("qqlx1","咨询建议");
    	                        		    intent.putExtra("qqlx2","民生实事");
    	                        		    intent.putExtra("qqlx3","帮扶救助咨询");
    	                        		    intent.putExtra("qqlx4","医疗救助咨询");
    	                        		    intent.putExtra("qqlx5","住院救助咨询");
    	                                intent.putExtra("typeId", typeId);
    	                                }catch(Exception exp){
	
									}
    	                                mContext.startActivity(intent);
    	                            } else {
    	                              	try{
    	                                isDispose2 = false;
    	                            	// The captured record values come back when the ping
    	                            	// replies; the download then reports to hospitalHandler.
    	                            	new PingServerTask(pingHandlerFor(hospitalHandler, url, fileName, typeId)).pingServer();
    	                              	}catch(Exception exp){
    	                              		
    	                              	}
    	           			        }
    	    				}catch(Exception exp){
    	    					// Counts as found so the final check does not report this record a
    	    					// second time.
    	    					found = true;
    	    					Message sendmsg = Message.obtain();
	    			            sendmsg.what = -1;
	    			            sendmsg.obj = "未找到相关文件";
	    			            hospitalHandler.sendMessage(sendmsg);
    	    				}
						    	           			        
							}
    	    				if(!found){
    	    					Message sendmsg = Message.obtain();
    	    					sendmsg.what = -1;
    	    					sendmsg.obj = "未找到相关文件";
    	    					hospitalHandler.sendMessage(sendmsg);
    	    				}
    			      }else{
	    		           Message sendmsg = Message.obtain();
				            sendmsg.what = -1;
				            sendmsg.obj = "未找到相关文件";
				            hospitalHandler.sendMessage(sendmsg);
  		              	}
    				} catch (JSONException e) {
    					Message sendmsg = Message.obtain();
  			            sendmsg.what = -1;
  			            sendmsg.obj = "未找到相关文件";
  			            hospitalHandler.sendMessage(sendmsg);
    				}
    	    	}
         }
	};

	/**
	 * Same flow as sicknessHandler for the third topic; only the qqlx5 extra, the isDispose3 flag
	 * and the handler used for self-posted messages and downloads differ.
	 */
	@SuppressLint("HandlerLeak")
	private Handler specialHandler =  new Handler() {
        @SuppressLint("DefaultLocale")
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses on every message, as in the other two topic handlers.
            stopProgressDialog();
            if(msg.what == -1||msg.what == -2
    				||msg.what == -3||msg.what == -4)
    	    {    
    	    	String exceptionMessage = (String) msg.obj;
    			Toast.makeText(mContext, exceptionMessage, Toast.LENGTH_SHORT).show();
    			Intent intent_submitquestion = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
    		    intent_submitquestion.putExtra("qqlx1","咨询建议");
    		    intent_submitquestion.putExtra("qqlx2","民生实事");
    		    intent_submitquestion.putExtra("qqlx3","帮扶救助咨询");
    		    intent_submitquestion.putExtra("qqlx4","医疗救助咨询");
    		    intent_submitquestion.putExtra("qqlx5","门诊特殊疾病咨询");
    		    mContext.startActivity(intent_submitquestion);
    		}  else if(msg.what == 1){
                Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
    		}else if(msg.what == 5){
    			   DownloadFileList.remove(completeThread);
    			   String fileString = (String) msg.obj;
	                    File file = new File(fileString);
	                    if (file.exists()) {
	                        Uri uri = Uri.parse(fileString);
	                        Intent intent = new Intent(mContext, MuPDFActivity.class);
	                        intent.setAction(Intent.ACTION_VIEW);
	                        intent.setData(uri);
	                        intent.putExtra("qqlx1","咨询建议");
	            		    intent.putExtra("qqlx2","民生实事");
	            		    intent.putExtra("qqlx3","帮扶救助咨询");
	            		    intent.putExtra("qqlx4","医疗救助咨询");
	            		    intent.putExtra("qqlx5","门诊特殊疾病咨询");
	                        intent.putExtra("typeId", typeId);
	                        mContext.startActivity(intent);
	                    }
    	    	}else if(msg.what == 19){
    	    		Object object = msg.obj;
    	    		if(object == null || "".equals(object.toString())){
    	    			Message sendmsg = Message.obtain();
		            sendmsg.what = -1;
		            sendmsg.obj = "未找到相关文件";
		            specialHandler.sendMessage(sendmsg);
		            return;
    				}
    				JSONArray jsonArray = null;
    				try {
    					jsonArray = new JSONArray(object.toString());
    					if(jsonArray != null && jsonArray.length() > 0){
    	    				boolean found = false;
    	    				for (int i = 0; i < jsonArray.length(); i++) {
    	    					JSONObject obj = jsonArray.getJSONObject(i);
    	    					try{
    	    						if(obj.getString("FJ") == null){
    	    							continue;
    	    						}
    	    						try{
    	    							typeId = obj.getString("ID");
    	    						}catch(Exception e){
    	    						}
    	    						String urlObject = obj.getString("FJ");
    	    				        url = null;
								try {
									url = URLEncoder.encode(urlObject, "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
    	    				        if(!(url.toUpperCase().endsWith("PDF"))){
    	    				        	continue;
    	    				        }
    	    				        found = true;
    	    				        String[] temp = urlObject.toString().split("/");
    	    				        fileName = temp[temp.length-1].replace("/", "");

    	                            //判断本地文件夹是否有相同文件
    	                            File file = new File(directory,fileName);
    	                            // A running download for the same file is reused and
    	                            // processing stops here.
    	                            for(int index = 0;index < DownloadFileList.size();index++){
    	                            	if(DownloadFileList.get(index).getFile().equals(file)){
    	                            		DownloadFileList.get(index).startProgress();
    	                            		return;
    	                            	}
    	                                    }
    	                            if (file.exists()) {
    	                                Uri uri = Uri.parse(file.getPath());
    	                                Intent intent = new Intent(mContext, MuPDFActivity.class);
    	                                intent.setAction(Intent.ACTION_VIEW);
    	                                intent.setData(uri);
    	                                try{
    	                                	intent.putExtra("qqlx1","咨询建议");
    	                        		    intent.putExtra("qqlx2","民生实事");
    	                        		    intent.putExtra("qqlx3","帮扶救助咨询");
    	                        		    intent.putExtra("qqlx4","医疗救助咨询");
    	                        		    intent.putExtra("qqlx5","门诊特殊疾病咨询");
    	                                intent.putExtra("typeId", typeId);
    	                                }catch(Exception exp){
		
									}
    	                                mContext.startActivity(intent);
    	                            } else {
    	                              	try{
    	                                isDispose3 = false;
    	                            	// The captured record values come back when the ping
    	                            	// replies; the download then reports to specialHandler.
    	                            	new PingServerTask(pingHandlerFor(specialHandler, url, fileName, typeId)).pingServer();
    	                              	}catch(Exception exp){
    	                              		
    	                              	}
    	           			        }
    	    				}catch(Exception exp){
    	    					// Counts as found so the final check does not report this record a
    	    					// second time.
    	    					found = true;
    	    					 Message sendmsg = Message.obtain();
 	    			            sendmsg.what = -1;
 	    			            sendmsg.obj = "未找到相关文件";
 	    			            specialHandler.sendMessage(sendmsg);
    	    				}
						    	           			        
							}
    	    				if(!found){
    	    					Message sendmsg = Message.obtain();
    	    					sendmsg.what = -1;
    	    					sendmsg.obj = "未找到相关文件";
    	    					specialHandler.sendMessage(sendmsg);
    	    				}
    			      }else{
	    		           Message sendmsg = Message.obtain();
				            sendmsg.what = -1;
				            sendmsg.obj = "未找到相关文件";
				            specialHandler.sendMessage(sendmsg);
  		              	}
    				} catch (JSONException e) {
    					 Message sendmsg = Message.obtain();
  			            sendmsg.what = -1;
  			            sendmsg.obj = "未找到相关文件";
  			            specialHandler.sendMessage(sendmsg);
    				}
    	    	}
          }
	};

	/**
	 * Created lazily by startProgressDialog and set to null on dismissal, so each load gets a
	 * fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * 初始化获取动态信息相关文件名
	 * @param nameValuePairList 请求参数
	 */
    public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString){
		// The thread starts before the dialog is shown; its replies reach downloadhandler through
		// the looper's queue. When this runs on that looper's thread, as from a click, the dialog
		// shows before any reply is handled. The handler's stopProgressDialog then closes it.
		new DownloadThread(downloadhandler,nameValuePairList,
				  urlString,
				new DownloadTaskNetObserve(downloadhandler)).start();
        startProgressDialog();
    }

    /**
     * Reuses a dialog that is still open, so repeated taps before a reply show the same dialog
     * instead of stacking several.
     */
    private void startProgressDialog(){
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog exists, which is the case for every message after the first in a
     * load.
     */
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
	
}
