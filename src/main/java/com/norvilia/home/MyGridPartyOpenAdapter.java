/*
 * Shows two grid tiles whose clicks post the same infoType query to the same endpoint, and show a
 * progress dialog while it runs. The tiles differ only in which Handler receives the reply,
 * institutionHandler or contentHandler, so the extras passed on differ. A reply with what 19 is
 * parsed as a JSON array, and each entry whose encoded FJ link ends in PDF is handled in one of
 * three ways. If a download of that file is already listed, its progress is shown again. If a
 * local copy exists, it opens in MuPDFActivity. Otherwise a server ping runs, and its reply starts
 * a GetFileFromServerThread, whose what 5 message opens the finished file. The typeId, url and
 * fileName fields are shared between these steps, and the download list and thread fields are
 * static, so they are shared across all instances.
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

@SuppressLint("HandlerLeak") public class MyGridPartyOpenAdapter extends BaseAdapter{

			private Context mContext;
			/**
			 * Overwritten by each entry that has both FJ and ID, and sent to MuPDFActivity as the
			 * "typeId" extra; if an entry lacks ID, the value from an earlier entry remains.
			 */
			public String typeId;
			public MyGridPartyOpenAdapter (Context context){
		this.mContext=context;
	}
	
    /**
     * Only positions 0 and 1 get click listeners in getView, so any tile added here also needs a
     * branch there.
     */
    public String[] img_text = {  "制度公开","内容公开"};  
    public int[] imgs = {R.drawable.library, R.drawable.content_que};
    
    /**
     * Existence and in-progress checks compare against files in this folder, using the last path
     * segment of the link as the name.
     */
    File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/InformationSystem/download");
    /**
     * Holds the most recently started download thread; being static, it is overwritten by any
     * instance.
     */
    public static GetFileFromServerThread downloadThread;
    /**
     * This class only reads completeThread: it passes it to each new thread and removes it from
     * DownloadFileList when a what 5 message arrives.
     */
    public static GetFileFromServerThread completeThread;
    /**
     * Static and shared by all instances; startReadyDownload adds to it, and the reply handlers
     * scan it to detect a file that is already downloading.
     */
    public static ArrayList<GetFileFromServerThread> DownloadFileList=new ArrayList<GetFileFromServerThread>();
    /**
     * url, fileName and urlString act as scratch space: the JSON loop overwrites them for each
     * entry, and each ping reply restores the values of its own entry.
     */
    private String fileName;
    private String urlString;
    private String url;

    @Override  
    public int getCount(){  
                return img_text.length;  
    }
    @Override  
    public Object getItem(int position) {  
                return position;  
    }  
    @Override  
    public long getItemId(int position) {
                return position;  
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;  
        if(convertView == null){  
              LayoutInflater inflater = LayoutInflater.from(mContext);  
              view = inflater.inflate(R.layout.gridpersonalinfor_item_new, parent,false);  
        }  
         TextView tv = BaseViewHolder.get(view, R.id.tv_item_textview);  
         ImageView iv = BaseViewHolder.get(view, R.id.iv_item_image);  
         iv.setBackgroundResource(imgs[position]);
         tv.setText(img_text[position]);  
         // Both branches send identical parameters; only the reply handler differs, and that
         // handler decides which extras are sent to the next screen.
         if(position==0){
        	 view.setOnClickListener(new View.OnClickListener() {
     			
     			@Override
     			public void onClick(View v) {
     				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
     				nameValuePairList.add(new BasicNameValuePair("infoType", "厂务公开"));
     				SystemConstant.DownloadModuleDynamicXXZCInfor =SystemConstant.serverPath
     														+"/mobile/queryPublicInfoXXZC.do";
     				// initDownload also shows the progress dialog, which the reply handler
     				// dismisses first thing on any message.
     				initDownload(institutionHandler, nameValuePairList,SystemConstant.DownloadModuleDynamicXXZCInfor);
     			}
     		});
		}else if(position==1){
        	 view.setOnClickListener(new View.OnClickListener() {
      			
      			@Override
      			public void onClick(View v) {
      				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
      				nameValuePairList.add(new BasicNameValuePair("infoType", "厂务公开"));
      				SystemConstant.DownloadModuleDynamicXXZCInfor =SystemConstant.serverPath
      															+"/mobile/queryPublicInfoXXZC.do";
      				initDownload(contentHandler, nameValuePairList,SystemConstant.DownloadModuleDynamicXXZCInfor);
      			}
      		});
         }
        return view;  
    }
    
    /**
     * 判断服务器端是否可访问
     */
	private boolean isDispose1 = false;
	private boolean isDispose2 = false;
	
	/**
	 * Acts only on its first message: it stores msg.obj as the agency server path and starts the
	 * download through institutionHandler, ignoring later messages until isDispose1 is false
	 * again.
	 */
	private Handler pingHandler1 = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 避免两个handler重复执行
			if (!isDispose1) {
				// 设置当前handler以执行完毕
				isDispose1 = true;
				// 获取返回的可请求的服务器地址
				SystemConstant.agencyServerPath = (String) msg.obj;
				// 开始下载文件
				startReadyDownload(institutionHandler);
			}

		}
	};
	
	/**
	 * Same pattern as pingHandler1, guarded by isDispose2 and routing the download through
	 * contentHandler.
	 */
	private Handler pingHandler2 = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 避免两个handler重复执行
			if (!isDispose2) {
				// 设置当前handler以执行完毕
				isDispose2 = true;
				// 获取返回的可请求的服务器地址
				SystemConstant.agencyServerPath = (String) msg.obj;
				// 开始下载文件
				startReadyDownload(contentHandler);
			}

		}
	};
    
    //准备下载
	public void startReadyDownload(Handler handler){
		//下载地址urlString
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath+"/file/proxy.do?url=";
		// This uses the url, fileName and agencyServerPath fields set by the ping reply of the
		// entry being downloaded, so those must be assigned before this runs.
		urlString=SystemConstant.DownloadFile+url;
		//启动下载线程
		downloadThread = new GetFileFromServerThread(mContext,urlString,
				fileName,url,handler,completeThread,DownloadFileList);
		// The thread is added to DownloadFileList only after start; that list is what later clicks
		// scan to resume progress rather than start a second download of the same file.
		downloadThread.start();
		//加入下载列表
		DownloadFileList.add(downloadThread);
	}

	// Ping reply for one attachment; only the first reply starts its download.
	@SuppressLint("HandlerLeak")
	private Handler pingHandlerFor(final Handler handler, final String fileUrl, final String name) {
		// Each attachment gets its own Handler with its own flag, so concurrent pings for
		// different entries do not block each other the way one shared flag would.
		return new Handler() {
			private boolean isDispose = false;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					// Restoring url and fileName is required because the JSON loop has usually
					// moved on to later entries by the time the ping reply arrives.
					url = fileUrl;
					fileName = name;
					startReadyDownload(handler);
				}
			}
		};
	}
	//启动下载
	public void initDownload(Handler downloadhandler, 
			List<NameValuePair> nameValuePairList,String urlString){
		// The request thread is started before the dialog is shown; a reply of any kind dismisses
		// the dialog in the handler.
		DownloadThread downloadThread = new DownloadThread(
				downloadhandler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
		startProgressDialog();
	}
	
	//ProgressDialog
	private CustomProgressDialog progressDialog = null;
	/**
	 * Reuses a dialog that is still open; otherwise it creates a new one, because
	 * stopProgressDialog nulls the field after dismissing.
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
    
    private Handler institutionHandler=new Handler(){
		@SuppressLint("DefaultLocale")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including the what -1 messages this handler posts to itself,
			// so stopProgressDialog must tolerate a null dialog, which it does.
			stopProgressDialog();
			
			// For codes -1 to -4, msg.obj must be a String; it is shown as a toast and the
			// question-submission screen opens with institution-disclosure extras.
			if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){
				String noInsti = (String)msg.obj;
				Toast.makeText(mContext,noInsti ,Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext,
						MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "厂务公开");
				intent.putExtra("qqlx3", "制度公开咨询");
				mContext.startActivity(intent);
			}else if(msg.what==1){
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			}else if(msg.what==5){
				// msg.obj carries the local path of the finished file, and the viewer opens only
				// if that file exists; Uri.parse on a bare path yields a Uri with no scheme.
				DownloadFileList.remove(completeThread);
				String filePath = (String) msg.obj;
				// 下载完毕后，打开PDF
				File file = new File(filePath);
				if(file.exists()){
					Uri path = Uri.parse(filePath);
					Intent intent = new Intent(mContext,MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(path);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "厂务公开");
					intent.putExtra("qqlx3", "制度公开咨询");
					intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}
			}
			
       else if(msg.what==19){
    	   	
    	   	
   			Object obj =  msg.obj;
   			//判断Object的内容是否为空
   			if(obj!=null&&!"".equals(obj.toString())){
   				try {
					//将Object的内容转化为 JSONArray 
					JSONArray jsonArray = new JSONArray(obj.toString());
					//判断jsonArray的长度
					if(jsonArray!=null&&jsonArray.length()>0){
						// Every array entry is processed in turn, and the typeId, url and fileName
						// fields are overwritten each time. Each ping reply restores the url and
						// fileName of the entry that sent it.
						boolean found = false;
						// found becomes true once any entry is acted on or throws; if it is still
						// false after the loop, a single not-found message is posted.
						for (int i = 0; i < jsonArray.length(); i++) {
							//获取jsonArray中的子对象 JsonObject
							JSONObject jsonObject=jsonArray.getJSONObject(i);

							try {//判断当前对象中是否有 FJ属性，添加异常处理
								
								// getString throws JSONException when FJ is missing, which the
								// catch below turns into a not-found message while the loop
								// continues with the next entry.
								if(jsonObject.getString("FJ")!= null){
									try {//判断当前对象中是否有 ID属性，添加异常处理
										//有 则获取
										typeId=jsonObject.getString("ID");
									} catch (Exception e) {
										// 无，则添加异常处理
									}
									//超链接
									String fileLink = jsonObject.getString("FJ");
									  
									url = null;  
									try {  
										// The PDF test and the download URL both use the encoded
										// form; for example, "docs/rule.pdf" becomes
										// "docs%2Frule.pdf", which still ends in PDF once
										// uppercased.
										url = URLEncoder.encode(fileLink, "utf-8");  
									} catch (UnsupportedEncodingException e1) {  
										e1.printStackTrace();  
									}  
									
									//判断超链接末尾是否为PDF
									if(url.toUpperCase().endsWith("PDF")){
										found = true;
									   //================查询本地是否已存在当前文件==================
										String[] nameParts = fileLink.toString().split("/");
										//获取文件名
										fileName = nameParts[nameParts.length-1].replace("/", "");
										File existFile = new File(directory, fileName);
										//判断文件是否正在下载，正在下载则显示进度并结束处理
										for(int l=0;l<DownloadFileList.size();l++){
											if(DownloadFileList.get(l).getFile().equals(existFile)){
												DownloadFileList.get(l).startProgress();
												// The return leaves handleMessage entirely, so later
												// entries and the not-found check are skipped.
												return;
											}
										}
										//文件在安卓目录中已存在
										if(existFile.exists()){
											Uri path = Uri.parse(existFile.getPath());
											Intent intent = new Intent(mContext,MuPDFActivity.class);
											intent.setAction(Intent.ACTION_VIEW);
											intent.setData(path);
											
											try {
													intent.putExtra("qqlx1", "咨询建议");
													intent.putExtra("qqlx2", "厂务公开");
													intent.putExtra("qqlx3", "制度公开咨询");
													intent.putExtra("typeId", typeId);
											} catch (Exception e) {
											}
											mContext.startActivity(intent);
										}else{//文件在安卓目录中不存在
											// 获取可访问的服务器
                                            try {

                                                isDispose1 = false;
                                                // The ping handler captures the current url and
                                                // fileName now, because these fields change on the
                                                // next loop iteration.
                                                new PingServerTask(pingHandlerFor(institutionHandler, url, fileName))
                                                        .pingServer();
                                            } catch (Exception e) {
                                            }
										}
									}
								}
								
							} catch (Exception e) {
								// Setting found here stops the post-loop check from posting a
								// second not-found message for the same reply.
								found = true;
								// 发送提示信息
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								institutionHandler.sendMessage(sendmsg);
								
							}
							
						}
						// Reached when no entry has a link ending in PDF and none threw an
						// exception.
						if(!found){
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							institutionHandler.sendMessage(sendmsg);
						}
					}else {
						// 发送提示信息
						Message sendmsg = Message.obtain();
						// An array that parses but is empty is treated the same as a missing
						// reply.
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						institutionHandler.sendMessage(sendmsg);
					}
				} catch (JSONException e) {
					// 发送提示信息
					Message sendmsg = Message.obtain();
					// Reached when the reply text is not a JSON array.
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					institutionHandler.sendMessage(sendmsg);
				}
   			}else{
   				// 发送提示信息
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "未找到相关文件";
				institutionHandler.sendMessage(sendmsg);
   			}
		}
       
		};
    };
    
    /**
     * Mirrors institutionHandler message for message; it differs only in the "qqlx3" extras and in
     * posting its own not-found messages and ping downloads back to itself.
     */
    private Handler contentHandler=new Handler(){
		@SuppressLint("DefaultLocale")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			
			// Codes -1 to -4 show msg.obj as a toast and open the submission screen with
			// content-disclosure extras.
			if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){
				String noContent = (String)msg.obj;
				Toast.makeText(mContext,noContent ,Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext,
						MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "厂务公开");
				intent.putExtra("qqlx3", "内容公开咨询");
				mContext.startActivity(intent);
			}else if(msg.what==1){
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			}else if(msg.what==5){
				// A what 5 message removes completeThread from the shared list and opens the
				// finished file if it exists on disk.
				DownloadFileList.remove(completeThread);
				String filePath = (String) msg.obj;
				// 下载完毕后，打开PDF
				File file = new File(filePath);
				if(file.exists()){
					Uri path = Uri.parse(filePath);
					Intent intent = new Intent(mContext,MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(path);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "厂务公开");
					intent.putExtra("qqlx3", "内容公开咨询");
					intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}
			}
			
       else if(msg.what==19){
    	   	
    	   	
   			Object obj =  msg.obj;
   			//判断Object的内容是否为空
   			if(obj!=null&&!"".equals(obj.toString())){
   				try {
					//将Object的内容转化为 JSONArray 
					JSONArray jsonArray = new JSONArray(obj.toString());
					//判断jsonArray的长度
					if(jsonArray!=null&&jsonArray.length()>0){
						// found follows the same rule as in institutionHandler: any PDF entry, or
						// any entry that throws, counts as handled.
						boolean found = false;
						for (int i = 0; i < jsonArray.length(); i++) {
							//获取jsonArray中的子对象 JsonObject
							JSONObject jsonObject=jsonArray.getJSONObject(i);

							try {//判断当前对象中是否有 FJ属性，添加异常处理
								
								// A missing FJ throws and is reported as not found, while the loop
								// still goes on to later entries.
								if(jsonObject.getString("FJ")!= null){
									try {//判断当前对象中是否有 ID属性，添加异常处理
										//有 则获取
										typeId=jsonObject.getString("ID");
									} catch (Exception e) {
										// 无，则添加异常处理
									}
									//超链接
									String fileLink = jsonObject.getString("FJ");
									  
									url = null;  
									try {  
										// The encoded link is what the PDF test checks and what
										// startReadyDownload appends to the proxy URL.
										url = URLEncoder.encode(fileLink, "utf-8");  
									} catch (UnsupportedEncodingException e1) {  
										e1.printStackTrace();  
									}  
									
									//判断超链接末尾是否为PDF
									if(url.toUpperCase().endsWith("PDF")){
										found = true;
									   //================查询本地是否已存在当前文件==================
										String[] nameParts = fileLink.toString().split("/");
										//获取文件名
										fileName = nameParts[nameParts.length-1].replace("/", "");
										File existFile = new File(directory, fileName);
										//判断文件是否正在下载，正在下载则显示进度并结束处理
										for(int l=0;l<DownloadFileList.size();l++){
											if(DownloadFileList.get(l).getFile().equals(existFile)){
												DownloadFileList.get(l).startProgress();
												// This leaves the handler at once, so remaining
												// entries are not processed.
												return;
											}
										}
										//文件在安卓目录中已存在
										if(existFile.exists()){
											Uri path = Uri.parse(existFile.getPath());
											Intent intent = new Intent(mContext,MuPDFActivity.class);
											intent.setAction(Intent.ACTION_VIEW);
											intent.setData(path);
											
											try {
													intent.putExtra("qqlx1", "咨询建议");
													intent.putExtra("qqlx2", "厂务公开");
													intent.putExtra("qqlx3", "内容公开咨询");
													intent.putExtra("typeId", typeId);
											} catch (Exception e) {
											}
											mContext.startActivity(intent);
										}else{//文件在安卓目录中不存在
											// 获取可访问的服务器
                                            try {
                                                // The ping reply starts the download through
                                                // contentHandler, so completion and errors come
                                                // back to this handler.
                                                isDispose2 = false;
                                                // Each entry gets its own ping handler carrying its
                                                // url and fileName, so a late reply still downloads
                                                // the right file.
                                                new PingServerTask(pingHandlerFor(contentHandler, url, fileName))
                                                        .pingServer();
                                            } catch (Exception e) {
                                            }
										}
									}
								}
								
							} catch (Exception e) {
								// Prevents the post-loop check from adding a duplicate not-found
								// message.
								found = true;
								// 发送提示信息
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								contentHandler.sendMessage(sendmsg);
								
							}
							
						}
						// Posts not-found only when no entry was acted on and none threw an
						// exception.
						if(!found){
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							contentHandler.sendMessage(sendmsg);
						}
					}else {
						// 发送提示信息
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						contentHandler.sendMessage(sendmsg);
					}
				} catch (JSONException e) {
					// 发送提示信息
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					contentHandler.sendMessage(sendmsg);
				}
   			}else{
   				// 发送提示信息
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "未找到相关文件";
				contentHandler.sendMessage(sendmsg);
   			}
		}
       
		};
    };
}
