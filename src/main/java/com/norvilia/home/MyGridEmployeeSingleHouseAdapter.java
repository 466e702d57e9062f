/*
 * Shows a grid of four single-dormitory consultation topics (allocation, management, charging and
 * adjustment). A tap fetches that topic's published documents, then opens a PDF or falls back to a
 * question form. Each cell's click calls initDownload with its own Handler, which starts a
 * DownloadThread and shows a progress dialog. That Handler gets the reply as message 19 and walks
 * the JSON list. For each PDF attachment it resumes a running download, opens the local copy in
 * MuPDFActivity, or pings the server and then calls startReadyDownload. The handlers share the
 * url, fileName and typeId fields, the static thread list and SystemConstant addresses, so each
 * step reads whatever the previous step last wrote.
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

//职工个人信息的展示子项单身宿舍及住房咨询
public class MyGridEmployeeSingleHouseAdapter extends BaseAdapter{
	/**
	 * Used to inflate cells, show toasts, build the progress dialog and start activities. The
	 * handlers call startActivity on it without adding FLAG_ACTIVITY_NEW_TASK, so it needs to be
	 * an Activity context.
	 */
	private Context mContext;
	/*定义各图片对应的文字信息*/
	public String[] img_text = {
			"分配咨询",
			"管理咨询",
			"收费咨询",
			"调剂咨询",
		};
	/**
	 * Read by position alongside img_text and imgs in getView, and getCount takes its size from
	 * img_text, so all three arrays must keep the same length and order. Entries 0 to 3 match the
	 * click branches for allocation, management, charging and adjustment.
	 */
	public String[] img_sub_text = {
			"分配咨询",
			"管理咨询政策",
			"收费咨询标准",
			"调剂咨询申请",
	};
	
	/*定义各子项显示的图片*/
	public int[] imgs = {
			R.drawable.employ_hou,
			R.drawable.med_sta,
			R.drawable.pay_info,
			R.drawable.seq_pra,
	};

	/**下载线程及下载线程集合**/
	public static GetFileFromServerThread completeThread,downloadThread;
	/**
	 * Static, so every adapter instance and every handler sees the same running downloads.
	 * startReadyDownload appends each new thread, the message-5 branches remove completeThread,
	 * and the message-19 branches search the list by target file to reuse a running download
	 * instead of starting a second one.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList=new ArrayList<GetFileFromServerThread>();
	
	/**获取本地目录**/
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ "InformationSystem/download");
	
	/**下载的URL及文件名**/
	private String urlString,fileName,url;
	
	public MyGridEmployeeSingleHouseAdapter(Context mContext) {
		this.mContext=mContext;
	}

	/**
	 * 开启准备下载方法
	 * @param mHandler
	 */
	public void startReadyDownload(Handler mHandler){
		// Rebuilt on each call from agencyServerPath, which the ping handlers store just before
		// calling this method, so the proxy prefix uses the most recently stored address.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		// url already holds the URLEncoder output of the attachment path, so it fits after url= as
		// one query value. For an FJ of upload/docs/a.pdf the request ends in
		// proxy.do?url=upload%2Fdocs%2Fa.pdf.
		urlString = SystemConstant.DownloadFile + url;
		// Precondition: the url and fileName fields must already describe the wanted attachment,
		// since this method takes neither as a parameter. pingHandlerFor sets both right before
		// calling it. The handler passed in receives this thread's messages.
		downloadThread = new GetFileFromServerThread(mContext,urlString, fileName,url,mHandler,completeThread,DownloadFileList);
		downloadThread.start();
		// Adding the thread means a later message-19 pass for the same local file finds it and
		// calls startProgress on it instead of downloading again.
		DownloadFileList.add(downloadThread);   //将当前线程加入到集合中
	}

	// Ping reply for one attachment; only the first reply starts its download.
	@SuppressLint("HandlerLeak")
	private Handler pingHandlerFor(final Handler handler, final String fileUrl, final String name) {
		// A fresh Handler per attachment, each with its own isDispose flag, so one file's flag
		// never blocks another file's reply. fileUrl and name are captured because later elements
		// of the same list overwrite the shared url and fileName fields before this reply arrives.
		return new Handler() {
			private boolean isDispose = false;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					// Set before the download starts, so a second reply to this same handler does
					// nothing and one ping yields at most one download.
					isDispose = true;
					// msg.obj is cast to String and stored as the server address, which becomes
					// the proxy base that startReadyDownload reads.
					SystemConstant.agencyServerPath = (String) msg.obj;
					// The captured values are copied back into the shared fields because
					// startReadyDownload reads url and fileName from the fields.
					url = fileUrl;
					fileName = name;
					startReadyDownload(handler);
				}
			}
		};
	}

	/**
	 * 获取服务器路径并初始化请求下载
	 * @param downloadhandler
	 * @param nameValuePairList
	 * @param urlString
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString){
		// 开始线程下载
		new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(
				downloadhandler)).start();
		// 开启进度对话框
		startProgressDialog();
	}

	@Override
	public int getCount() {
		// img_text has four entries, so getView is asked for positions 0 to 3 only.
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, autoboxed to an Integer, so callers get back the index they
		// passed rather than a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/**
		 * 1、当没有给view传入convertView ---》convertView == null
		 * 2、viewholder提升了加载效率
		 */
		if(convertView == null){
			// Inflates only when no recycled view is given. A reused cell keeps its inflated views
			// and only has its text, image and click listener replaced below.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item,parent,false);
		}
		TextView tv=BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub=BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv=BaseViewHolder.get(convertView, R.id.iv_item_image);
		// position indexes all three arrays directly, so a position outside 0 to 3 would throw
		// ArrayIndexOutOfBoundsException.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);		
		tv_sub.setText(img_sub_text[position]);
		
		// The listener is set on every call, which matters for recycled views. setOnClickListener
		// keeps a single listener, so a view reused for another position drops the old position's
		// action.
		if(position ==0){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap builds a fresh parameter list. infoType is its only entry and names
					// the topic the server is asked about.
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType","单身宿舍分配咨询"));
					// The query address is rebuilt from serverPath on every tap and stored in the
					// shared SystemConstant field before use, so a serverPath changed elsewhere
					// takes effect on the next tap.
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath + "/mobile/queryPublicInfoXXZC.do";
					// allocationHandler receives every reply for this cell. Its message-19 branch
					// picks between viewer, resumed download, new download or question form.
					initDownload(allocationHandler, nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});

		}else if(position == 1){		
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType","单身宿舍管理咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath + "/mobile/queryPublicInfoXXZC.do";
					// Same request as cell 0 with a different infoType. Replies go to
					// manageHandler, whose fallback form is labelled 管理咨询.
					initDownload(manageHandler, nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});

		}else if(position == 2){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType","单身宿舍收费咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath + "/mobile/queryPublicInfoXXZC.do";
					// Replies for the charging topic go to chargeHandler, whose fallback form is
					// labelled 收费咨询.
					initDownload(chargeHandler, nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		} else if (position == 3) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType","单身宿舍调剂咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath + "/mobile/queryPublicInfoXXZC.do";
					// Replies for the adjustment topic go to regulateHandler, whose fallback form
					// is labelled 调剂咨询.
					initDownload(regulateHandler, nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		}
		
		return convertView;
	}	
	
	/*******************************申请咨询********************************/
	/**是否处理**/
	private boolean isDispose1 =false;
	
	//用于接收获取服务器路径线程回传的消息
	private Handler pingHandler1=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The flag drops every reply after the first until a message-19 branch resets
			// isDispose1. Unlike pingHandlerFor, this handler downloads whatever url and fileName
			// the shared fields hold when the reply arrives.
			if(!isDispose1){
				isDispose1 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;    //记录主服务器地址
				startReadyDownload(qualificationHandler);          	  //开启准备下载文件
			}
		}
	};
	
	//用于接收下载线程以及下载完成解析线程回传的消息
	@SuppressLint("HandlerLeak")
	private Handler qualificationHandler=new Handler(){
		@SuppressLint("DefaultLocale")
	     @Override
	     public void handleMessage(Message msg) {
	         // Every message dismisses the progress dialog first, whatever its what code, so the
	         // dialog opened by initDownload ends at the first reply.
	         super.handleMessage(msg);
	         //销毁进度框
			 stopProgressDialog();

			 // Codes -1 to -4 carry a String in obj, shown as the toast text. This handler's own
			 // message-19 branch posts -1 with 未找到相关文件 when no usable PDF is found, so a missing
			 // document leads to the question form.
			 if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what == -4){
				 String smessage = (String) msg.obj;
				 Toast.makeText(mContext, smessage, Toast.LENGTH_SHORT).show();
				 // The five qqlx extras give the category path for the submitted question. Only
				 // qqlx5 differs between the handlers, naming the consultation type.
				 Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
				 intent.putExtra("qqlx1", "咨询建议");
				 intent.putExtra("qqlx2", "民生实事");
				 intent.putExtra("qqlx3", "单身宿舍及住房咨询");
				 intent.putExtra("qqlx4", "单身宿舍咨询");
				 intent.putExtra("qqlx5", "申请咨询");
				 mContext.startActivity(intent);

			 }else if(msg.what==1){    //当登录成功时
	     	  // Code 1 only shows a fixed toast. No activity starts and nothing else changes.
	     	  Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
	     }else if(msg.what==5){
	    	 //移除该线程
	    	 DownloadFileList.remove(completeThread);
	    	 // obj must be the downloaded file's path string. The viewer opens only if that path
	    	 // exists; otherwise the message has no further effect.
	    	 String fileString=(String) msg.obj;
	    	 File file=new File(fileString);
	    	 if(file.exists()){
	    		 Uri uri = Uri.parse(fileString);
			     Intent intent = new Intent(mContext, MuPDFActivity.class);
			     intent.setAction(Intent.ACTION_VIEW);
			     intent.setData(uri);
			     intent.putExtra("qqlx1", "咨询建议");
			     intent.putExtra("qqlx2", "民生实事");
			     intent.putExtra("qqlx3", "单身宿舍及住房咨询");
			     intent.putExtra("qqlx4", "单身宿舍咨询");
			     intent.putExtra("qqlx5", "申请咨询");
			     // typeId is whatever the most recent message-19 parse on this adapter left. That
			     // may come from a different list element than the file being opened.
			     intent.putExtra("typeId", typeId);
			     mContext.startActivity(intent);
	    	 }
	     }else if(msg.what==19){
	    	 Object obj=msg.obj;
	    	 // A null or empty payload skips parsing and goes straight to the -1 fallback at the
	    	 // end of this branch.
	    	 if(obj!=null && !"".equals(obj.toString())){
	    		    try {
					    // A payload that is not a JSON array throws JSONException, which is caught
					    // below and also posts -1.
					    JSONArray array=new JSONArray(obj.toString());
					    if(array!=null && array.length()>0){
					    	// Each element overwrites typeId, url and fileName, so after the loop
					    	// typeId holds the value of the last element that reached it.
					    	boolean found = false;
					    	// Elements are handled in array order. found becomes true for any PDF
					    	// element or any element that throws. If neither happens, one -1 is
					    	// posted after the loop.
					    	for(int i=0;i<array.length();i++){
					    		JSONObject jo=array.getJSONObject(i);
					    		try {
					    			// getString throws JSONException for an element with no FJ
					    			// key. The catch at the end of the loop body handles it.
					    			if(jo.getString("FJ")!=null){
					    				try {
											// A missing ID is swallowed here, leaving typeId at
											// the previous element's value.
											typeId = jo.getString("ID");
										} catch (Exception e) {
										}
					    				String url1=jo.getString("FJ");
					    				url= null;
										try {
											// UTF-8 is a charset every Java platform must support,
											// so the catch below is not expected to run. The
											// encoded form is what startReadyDownload later
											// appends to the proxy address.
											url = URLEncoder.encode(url1, "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										// Only the end of the encoded path is compared, in any
										// letter case. upload%2Fdocs%2Fa.pdf upper-cases to a
										// string ending in PDF and passes. A .doc attachment is
										// skipped without posting anything.
										if (url.toUpperCase().endsWith("PDF")) {
											found = true;
											// The local name is the raw path's last segment.
											// upload/docs/a.pdf splits into upload, docs and
											// a.pdf, so the file is directory/a.pdf. Two
											// attachments with the same last segment map to the
											// same local file.
											String[] temp1 = url1.toString().split("/");
											fileName = temp1[temp1.length - 1].replace("/", "");
											File file=new File(directory,fileName);
											boolean flag=false;
											// Threads are matched by their target File, so a file
											// already being fetched gets startProgress rather than
											// a second thread.
											for(int j=0;j<DownloadFileList.size();j++){
												GetFileFromServerThread thread=DownloadFileList.get(j);
												if(thread.getFile().equals(file)){   //存在该文件的线程则直接使用
													DownloadFileList.get(j).startProgress();    //调用线程中的startProgress()方法
													flag=true;
													break;
												}
											}
											if(flag){
												// This return leaves handleMessage at once, so later
												// list elements and the after-loop check are
												// skipped.
												return;
											}else{
										         // A copy already in the download directory opens
										         // with no network request. The loop then continues,
										         // so each PDF element already on disk starts its own
										         // viewer.
										         if(file.exists()){    //如果文件存在
										        	 Uri uri = Uri.parse(file.getPath()); 
										        	 Intent intent = new Intent(mContext, MuPDFActivity.class);
													 intent.setAction(Intent.ACTION_VIEW);
													 intent.setData(uri);
													 try {
														 intent.putExtra("qqlx1", "咨询建议");
														 intent.putExtra("qqlx2", "民生实事");
														 intent.putExtra("qqlx3", "单身宿舍及住房咨询");
														 intent.putExtra("qqlx4", "单身宿舍咨询");
														 intent.putExtra("qqlx5", "申请咨询");
														 intent.putExtra("typeId", typeId);
													 } catch (Exception e) {
													 }
													 
													 mContext.startActivity(intent);
										        	 
										         }else{    //如果文件不存在
													//开始准备下载操作
													try {
														//获取服务器路径
								 						isDispose1 = false;
								 						// No download starts here. The server address is
								 						// pinged first, and the reply then starts this
								 						// element's download.
								 						new PingServerTask(pingHandlerFor(qualificationHandler, url, fileName)).pingServer();
													} catch (Exception e) {
													}
										         }
											}
										}
					    			}
					    		} catch (Exception e) {
					    			// A runtime failure in one element, such as a missing FJ or a
					    			// null url, posts -1 to this same handler and the loop moves
					    			// on. Several failing elements post several -1 messages, and
					    			// each one opens the question form.
					    			found = true;
					    			Message sendmsg=Message.obtain();
					    			sendmsg.what=-1;
					    			sendmsg.obj="未找到相关文件";
					    			qualificationHandler.sendMessage(sendmsg);
								}    		
					    	}
					    	if(!found){
					    		Message sendmsg=Message.obtain();
					    		sendmsg.what=-1;
					    		sendmsg.obj="未找到相关文件";
					    		qualificationHandler.sendMessage(sendmsg);
					    	}
					    }else{
					    	// An array with no elements ends here with the same -1 fallback.
					    	Message sendmsg=Message.obtain();
					    	sendmsg.what=-1;
					    	sendmsg.obj="未找到相关文件";
					    	qualificationHandler.sendMessage(sendmsg);
					    }
					} catch (JSONException e) {
						Message sendmsg=Message.obtain();
		    			sendmsg.what=-1;
		    			sendmsg.obj="未找到相关文件";
		    			qualificationHandler.sendMessage(sendmsg);
					}    		 
	    	 }else{
	    		 Message sendmsg=Message.obtain();
	    		 sendmsg.what=-1;
	    		 sendmsg.obj="未找到相关文件";
	    		 qualificationHandler.sendMessage(sendmsg);
	    	 }
	     }
	}
};
	
	/*******************************分配咨询********************************/
	/**是否处理**/
	private boolean isDispose2 =false;
	
	//用于接收获取服务器路径线程回传的消息
	private Handler pingHandler2=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Same one-shot rule as pingHandler1, but the download it starts reports to
			// allocationHandler.
			if(!isDispose2){
				isDispose2 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;    //记录主服务器地址
				startReadyDownload(allocationHandler);          	  //开启准备下载文件
			}
		}
	};
	
		//用于接收下载线程以及下载完成解析线程回传的消息
		@SuppressLint("HandlerLeak")
		private Handler allocationHandler=new Handler(){
		     @SuppressLint("DefaultLocale")
		     @Override
		     public void handleMessage(Message msg) {
		         // Mirrors qualificationHandler code for code. Only the qqlx5 label 分配咨询 differs,
		         // and this is the handler wired to grid cell 0.
		         super.handleMessage(msg);
		         //销毁进度框
				 stopProgressDialog();

				 if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what == -4){
					 String smessage = (String) msg.obj;
					 Toast.makeText(mContext, smessage, Toast.LENGTH_SHORT).show();
					 Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
					 intent.putExtra("qqlx1", "咨询建议");
					 intent.putExtra("qqlx2", "民生实事");
					 intent.putExtra("qqlx3", "单身宿舍及住房咨询");
					 intent.putExtra("qqlx4", "单身宿舍咨询");
					 intent.putExtra("qqlx5", "分配咨询");
					 mContext.startActivity(intent);

				 }else if(msg.what==1){    //当登录成功时
		     	  Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
		     }else if(msg.what==5){
		    	 //移除该线程
		    	 DownloadFileList.remove(completeThread);
		    	 String fileString=(String) msg.obj;
		    	 File file=new File(fileString);
		    	 if(file.exists()){
		    		 Uri uri = Uri.parse(fileString);
				     Intent intent = new Intent(mContext, MuPDFActivity.class);
				     intent.setAction(Intent.ACTION_VIEW);
				     intent.setData(uri);
				     intent.putExtra("qqlx1", "咨询建议");
				     intent.putExtra("qqlx2", "民生实事");
				     intent.putExtra("qqlx3", "单身宿舍及住房咨询");
				     intent.putExtra("qqlx4", "单身宿舍咨询");
				     intent.putExtra("qqlx5", "分配咨询");
				     // Carries the typeId left by the latest list parse, not necessarily the one
				     // for this downloaded file.
				     intent.putExtra("typeId", typeId);
				     mContext.startActivity(intent);
		    	 }
		     }else if(msg.what==19){
		    	 Object obj=msg.obj;
		    	 if(obj!=null && !"".equals(obj.toString())){
		    		    try {
						    JSONArray array=new JSONArray(obj.toString());
						    if(array!=null && array.length()>0){
						    	boolean found = false;
						    	// Each element rewrites typeId, url and fileName in turn, so later
						    	// steps see the values of the last element that reached them.
						    	for(int i=0;i<array.length();i++){
						    		JSONObject jo=array.getJSONObject(i);
						    		try {
						    			if(jo.getString("FJ")!=null){
						    				try {
												typeId = jo.getString("ID");
											} catch (Exception e) {
											}
						    				String url1=jo.getString("FJ");
						    				url= null;
											try {
												url = URLEncoder.encode(url1, "utf-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											// Non-PDF attachments fall through silently; only PDF
											// paths go on to the local-file and download checks.
											if (url.toUpperCase().endsWith("PDF")) {
												found = true;
												String[] temp1 = url1.toString().split("/");
												fileName = temp1[temp1.length - 1].replace("/", "");
												File file=new File(directory,fileName);
												boolean flag=false;
												// A running thread for directory plus the same last
												// path segment is resumed through startProgress.
												for(int j=0;j<DownloadFileList.size();j++){
													GetFileFromServerThread thread=DownloadFileList.get(j);
													if(thread.getFile().equals(file)){   //存在该文件的线程则直接使用
														DownloadFileList.get(j).startProgress();    //调用线程中的startProgress()方法
														flag=true;
														break;
													}
												}
												// Returning here also skips the after-loop -1, even
												// if earlier elements had failed.
												if(flag){
													return;
												}else{
											         // An existing local copy opens without contacting
											         // the server.
											         if(file.exists()){    //如果文件存在
											        	 Uri uri = Uri.parse(file.getPath()); 
											        	 Intent intent = new Intent(mContext, MuPDFActivity.class);
														 intent.setAction(Intent.ACTION_VIEW);
														 intent.setData(uri);
														 try {
															 intent.putExtra("qqlx1", "咨询建议");
														     intent.putExtra("qqlx2", "民生实事");
														     intent.putExtra("qqlx3", "单身宿舍及住房咨询");
														     intent.putExtra("qqlx4", "单身宿舍咨询");
														     intent.putExtra("qqlx5", "分配咨询");
														     intent.putExtra("typeId", typeId);
														 } catch (Exception e) {
														 }
														 
														 mContext.startActivity(intent);
											        	 
											         }else{    //如果文件不存在
														//开始准备下载操作
														try {
															//获取服务器路径
									 						isDispose2 = false;
									 						// isDispose2 is re-armed just above, but this
									 						// request reports to a fresh pingHandlerFor handler
									 						// that carries this element's url and fileName.
									 						new PingServerTask(pingHandlerFor(allocationHandler, url, fileName)).pingServer();
														} catch (Exception e) {
														}
											         }
												}
											}
						    			}
						    		} catch (Exception e) {
						    			// Marking found stops the after-loop check from adding a
						    			// second -1 for the same reply.
						    			found = true;
						    			Message sendmsg=Message.obtain();
						    			sendmsg.what=-1;
						    			sendmsg.obj="未找到相关文件";
						    			allocationHandler.sendMessage(sendmsg);
									}    		
						    	}
						    	// Reached only when every element had an FJ that was not a PDF.
						    	if(!found){
						    		Message sendmsg=Message.obtain();
						    		sendmsg.what=-1;
						    		sendmsg.obj="未找到相关文件";
						    		allocationHandler.sendMessage(sendmsg);
						    	}
						    }else{
						    	Message sendmsg=Message.obtain();
						    	sendmsg.what=-1;
						    	sendmsg.obj="未找到相关文件";
						    	allocationHandler.sendMessage(sendmsg);
						    }
						} catch (JSONException e) {
							Message sendmsg=Message.obtain();
			    			sendmsg.what=-1;
			    			sendmsg.obj="未找到相关文件";
			    			allocationHandler.sendMessage(sendmsg);
						}    		 
		    	 }else{
		    		 Message sendmsg=Message.obtain();
		    		 sendmsg.what=-1;
		    		 sendmsg.obj="未找到相关文件";
		    		 allocationHandler.sendMessage(sendmsg);
		    	 }
		     }
		}
	};
	
	
	/*******************************管理咨询********************************/
	private boolean isDispose3=false;
	
	//用于接收获取服务器路径线程回传的消息
	private Handler pingHandler3=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isDispose3){
				isDispose3 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;    //记录主服务器地址	
		    	startReadyDownload(manageHandler);          	  //开启准备下载文件
			}
		}
	};
	
	//用于接收下载线程以及下载完成解析线程回传的消息
	@SuppressLint("HandlerLeak")
	private Handler manageHandler=new Handler(){
		@SuppressLint("DefaultLocale")
	     @Override
	     public void handleMessage(Message msg) {
	         // Dismisses the dialog before any branch runs, including the -1 messages this handler
	         // posts to itself.
	         super.handleMessage(msg);
	         //销毁进度框
			 stopProgressDialog();

			 // Fallback for grid cell 1: the toast, then the question form labelled 管理咨询.
			 if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what == -4){
				 String smessage = (String) msg.obj;
				 Toast.makeText(mContext, smessage, Toast.LENGTH_SHORT).show();
				 Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
				 intent.putExtra("qqlx1", "咨询建议");
				 intent.putExtra("qqlx2", "民生实事");
				 intent.putExtra("qqlx3", "单身宿舍及住房咨询");
				 intent.putExtra("qqlx4", "单身宿舍咨询");
				 intent.putExtra("qqlx5", "管理咨询");
				 mContext.startActivity(intent);

			 }else if(msg.what==1){    //当登录成功时
	     	  Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
	     }else if(msg.what==5){
	    	 //移除该线程
	    	 DownloadFileList.remove(completeThread);
	    	 String fileString=(String) msg.obj;
	    	 File file=new File(fileString);
	    	 if(file.exists()){
	    		 Uri uri = Uri.parse(fileString);
			     Intent intent = new Intent(mContext, MuPDFActivity.class);
			     intent.setAction(Intent.ACTION_VIEW);
			     intent.setData(uri);
			     intent.putExtra("qqlx1", "咨询建议");
			     intent.putExtra("qqlx2", "民生实事");
			     intent.putExtra("qqlx3", "单身宿舍及住房咨询");
			     intent.putExtra("qqlx4", "单身宿舍咨询");
			     intent.putExtra("qqlx5", "管理咨询");
			     // Same typeId rule as the other handlers: the latest parsed value, shared across
			     // all of them.
			     intent.putExtra("typeId", typeId);
			     mContext.startActivity(intent);
	    	 }
	     }else if(msg.what==19){
	    	 Object obj=msg.obj;
	    	 if(obj!=null && !"".equals(obj.toString())){
	    		    try {
					    JSONArray array=new JSONArray(obj.toString());
					    if(array!=null && array.length()>0){
					    	boolean found = false;
					    	// Same per-element walk as qualificationHandler, reporting failures to
					    	// manageHandler.
					    	for(int i=0;i<array.length();i++){
					    		JSONObject jo=array.getJSONObject(i);
					    		try {
					    			if(jo.getString("FJ")!=null){
					    				try {
											typeId = jo.getString("ID");
										} catch (Exception e) {
										}
					    				String url1=jo.getString("FJ");
					    				url= null;
										try {
											url = URLEncoder.encode(url1, "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										// The PDF check runs on the encoded string, so the result
										// depends only on the path's final characters.
										if (url.toUpperCase().endsWith("PDF")) {
											found = true;
											String[] temp1 = url1.toString().split("/");
											fileName = temp1[temp1.length - 1].replace("/", "");
											File file=new File(directory,fileName);
											boolean flag=false;
											// Reusing a running thread keeps two taps on the same
											// topic from downloading one file twice.
											for(int j=0;j<DownloadFileList.size();j++){
												GetFileFromServerThread thread=DownloadFileList.get(j);
												if(thread.getFile().equals(file)){   //存在该文件的线程则直接使用
													DownloadFileList.get(j).startProgress();    //调用线程中的startProgress()方法
													flag=true;
													break;
												}
											}
											// Leaves the handler immediately; elements after the
											// matched one are never examined.
											if(flag){
												return;
											}else{
										         // When the file already exists, no ping or download
										         // is started for this element.
										         if(file.exists()){    //如果文件存在
										        	 Uri uri = Uri.parse(file.getPath()); 
										        	 Intent intent = new Intent(mContext, MuPDFActivity.class);
													 intent.setAction(Intent.ACTION_VIEW);
													 intent.setData(uri);
													 try {
														 intent.putExtra("qqlx1", "咨询建议");
														 intent.putExtra("qqlx2", "民生实事");
														 intent.putExtra("qqlx3", "单身宿舍及住房咨询");
														 intent.putExtra("qqlx4", "单身宿舍咨询");
														 intent.putExtra("qqlx5", "管理咨询");
														 intent.putExtra("typeId", typeId);
													 } catch (Exception e) {
													 }
													 
													 mContext.startActivity(intent);
										        	 
										         }else{    //如果文件不存在
													//开始准备下载操作
													try {
														//获取服务器路径
								 						isDispose3 = false;
								 						// The reply starts a download reported to
								 						// manageHandler, whose message-5 branch then opens
								 						// the file.
								 						new PingServerTask(pingHandlerFor(manageHandler, url, fileName)).pingServer();
													} catch (Exception e) {
													}
										         }
											}
										}
					    			}
					    		} catch (Exception e) {
					    			// One bad element produces its own -1 message while the loop
					    			// continues with the rest.
					    			found = true;
					    			Message sendmsg=Message.obtain();
					    			sendmsg.what=-1;
					    			sendmsg.obj="未找到相关文件";
					    			manageHandler.sendMessage(sendmsg);
								}    		
					    	}
					    	// One -1 message for a list with no PDF and no failing element.
					    	if(!found){
					    		Message sendmsg=Message.obtain();
					    		sendmsg.what=-1;
					    		sendmsg.obj="未找到相关文件";
					    		manageHandler.sendMessage(sendmsg);
					    	}
					    }else{
					    	Message sendmsg=Message.obtain();
					    	sendmsg.what=-1;
					    	sendmsg.obj="未找到相关文件";
					    	manageHandler.sendMessage(sendmsg);
					    }
					} catch (JSONException e) {
						Message sendmsg=Message.obtain();
		    			sendmsg.what=-1;
		    			sendmsg.obj="未找到相关文件";
		    			manageHandler.sendMessage(sendmsg);
					}    		 
	    	 }else{
	    		 Message sendmsg=Message.obtain();
	    		 sendmsg.what=-1;
	    		 sendmsg.obj="未找到相关文件";
	    		 manageHandler.sendMessage(sendmsg);
	    	 }
	     }
	}
};
	
	/*******************************收费咨询********************************/
	/**是否处理**/
	private boolean isDispose4=false;
	/**
	 * Public and shared by all five message handlers. Each message-19 parse overwrites it element
	 * by element, and each viewer launch passes its current value as the typeId extra.
	 */
	public String typeId;

	//用于接收获取服务器路径线程回传的消息
	private Handler pingHandler4=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isDispose4){
				isDispose4 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;    //记录主服务器地址	
	    		// The download started here reports to chargeHandler.
	    		startReadyDownload(chargeHandler);          	  //开启准备下载文件
			}
		}
	};
	
	//用于接收下载线程以及下载完成解析线程回传的消息
	@SuppressLint("HandlerLeak")
	private Handler chargeHandler=new Handler(){
		@SuppressLint({ "HandlerLeak", "DefaultLocale" })
		@Override
	     public void handleMessage(Message msg) {
	         // Mirrors qualificationHandler; only the qqlx5 label 收费咨询 differs. This is the
	         // handler wired to grid cell 2.
	         super.handleMessage(msg);
	         //销毁进度框
			 stopProgressDialog();

			 if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what == -4){
				 String smessage = (String) msg.obj;
				 Toast.makeText(mContext, smessage, Toast.LENGTH_SHORT).show();
				 Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
				 intent.putExtra("qqlx1", "咨询建议");
				 intent.putExtra("qqlx2", "民生实事");
				 intent.putExtra("qqlx3", "单身宿舍及住房咨询");
				 intent.putExtra("qqlx4", "单身宿舍咨询");
				 intent.putExtra("qqlx5", "收费咨询");
				 mContext.startActivity(intent);

			 }else if(msg.what==1){    //当登录成功时
	     	  Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
	     }else if(msg.what==5){
	    	 //移除该线程
	    	 DownloadFileList.remove(completeThread);
	    	 String fileString=(String) msg.obj;
	    	 File file=new File(fileString);
	    	 if(file.exists()){
	    		 Uri uri = Uri.parse(fileString);
			     Intent intent = new Intent(mContext, MuPDFActivity.class);
			     intent.setAction(Intent.ACTION_VIEW);
			     intent.setData(uri);
			     intent.putExtra("qqlx1", "咨询建议");
			     intent.putExtra("qqlx2", "民生实事");
			     intent.putExtra("qqlx3", "单身宿舍及住房咨询");
			     intent.putExtra("qqlx4", "单身宿舍咨询");
			     intent.putExtra("qqlx5", "收费咨询");
			     intent.putExtra("typeId", typeId);
			     mContext.startActivity(intent);
	    	 }
	     }else if(msg.what==19){
	    	 Object obj=msg.obj;
	    	 if(obj!=null && !"".equals(obj.toString())){
	    		    try {
					    JSONArray array=new JSONArray(obj.toString());
					    if(array!=null && array.length()>0){
					    	boolean found = false;
					    	for(int i=0;i<array.length();i++){
					    		JSONObject jo=array.getJSONObject(i);
					    		try {
					    			if(jo.getString("FJ")!=null){
					    				try {
											typeId = jo.getString("ID");
										} catch (Exception e) {
										}
					    				String url1=jo.getString("FJ");
					    				url= null;
										try {
											url = URLEncoder.encode(url1, "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										// Only PDF attachments lead to a viewer or a download;
										// others are passed over.
										if (url.toUpperCase().endsWith("PDF")) {
											found = true;
											String[] temp1 = url1.toString().split("/");
											fileName = temp1[temp1.length - 1].replace("/", "");
											File file=new File(directory,fileName);
											boolean flag=false;
											for(int j=0;j<DownloadFileList.size();j++){
												GetFileFromServerThread thread=DownloadFileList.get(j);
												if(thread.getFile().equals(file)){   //存在该文件的线程则直接使用
													DownloadFileList.get(j).startProgress();    //调用线程中的startProgress()方法
													flag=true;
													break;
												}
											}
											if(flag){
												return;
											}else{
										         if(file.exists()){    //如果文件存在
										        	 Uri uri = Uri.parse(file.getPath()); 
										        	 Intent intent = new Intent(mContext, MuPDFActivity.class);
													 intent.setAction(Intent.ACTION_VIEW);
													 intent.setData(uri);
													 try {
														 	 intent.putExtra("qqlx1", "咨询建议");
														     intent.putExtra("qqlx2", "民生实事");
														     intent.putExtra("qqlx3", "单身宿舍及住房咨询");
														     intent.putExtra("qqlx4", "单身宿舍咨询");
														     intent.putExtra("qqlx5", "收费咨询");
														     intent.putExtra("typeId", typeId);
													 } catch (Exception e) {
													 }
													 
													 mContext.startActivity(intent);
										        	 
										         }else{    //如果文件不存在
													//开始准备下载操作
													try {
														//获取服务器路径
								 						isDispose4 = false;
								 						// The fresh handler keeps this element's url and
								 						// fileName even if later elements overwrite the
								 						// shared fields before the ping replies.
								 						new PingServerTask(pingHandlerFor(chargeHandler, url, fileName)).pingServer();
													} catch (Exception e) {
													}
										         }
											}
										}
					    			}
					    		} catch (Exception e) {
					    			// A failing element posts -1 back to chargeHandler, which
					    			// opens the charging question form.
					    			found = true;
					    			Message sendmsg=Message.obtain();
					    			sendmsg.what=-1;
					    			sendmsg.obj="未找到相关文件";
					    			chargeHandler.sendMessage(sendmsg);
								}    		
					    	}
					    	if(!found){
					    		Message sendmsg=Message.obtain();
					    		sendmsg.what=-1;
					    		sendmsg.obj="未找到相关文件";
					    		chargeHandler.sendMessage(sendmsg);
					    	}
					    }else{
					    	Message sendmsg=Message.obtain();
					    	sendmsg.what=-1;
					    	sendmsg.obj="未找到相关文件";
					    	chargeHandler.sendMessage(sendmsg);
					    }
					} catch (JSONException e) {
						Message sendmsg=Message.obtain();
		    			sendmsg.what=-1;
		    			sendmsg.obj="未找到相关文件";
		    			chargeHandler.sendMessage(sendmsg);
					}    		 
	    	 }else{
	    		 Message sendmsg=Message.obtain();
	    		 sendmsg.what=-1;
	    		 sendmsg.obj="未找到相关文件";
	    		 chargeHandler.sendMessage(sendmsg);
	    	 }
	     }
	}
};
	
	/*******************************调剂咨询********************************/
	/**是否处理**/
	private boolean isDispose5 = false;

	//用于接收获取服务器路径线程回传的消息
	private Handler pingHandler5 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!isDispose5){
				isDispose5 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;    //记录主服务器地址	
		    	// The download started here reports to regulateHandler.
		    	startReadyDownload(regulateHandler);          	  //开启准备下载文件
			}
		}
	};
	
	//用于接收下载线程以及下载完成解析线程回传的消息
	@SuppressLint("HandlerLeak")
	private Handler regulateHandler=new Handler(){
		@SuppressLint("DefaultLocale")
	     @Override
	     public void handleMessage(Message msg) {
	         // Mirrors qualificationHandler; only the qqlx5 label 调剂咨询 differs. This is the
	         // handler wired to grid cell 3.
	         super.handleMessage(msg);
	         //销毁进度框
			 stopProgressDialog();

			 if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what == -4){
				 String smessage = (String) msg.obj;
				 Toast.makeText(mContext, smessage, Toast.LENGTH_SHORT).show();
				 Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
				 intent.putExtra("qqlx1", "咨询建议");
				 intent.putExtra("qqlx2", "民生实事");
				 intent.putExtra("qqlx3", "单身宿舍及住房咨询");
				 intent.putExtra("qqlx4", "单身宿舍咨询");
				 intent.putExtra("qqlx5", "调剂咨询");
				 mContext.startActivity(intent);

			 }else if(msg.what==1){    //当登录成功时
	     	  Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
	     }else if(msg.what==5){
	    	 //移除该线程
	    	 DownloadFileList.remove(completeThread);
	    	 String fileString=(String) msg.obj;
	    	 File file=new File(fileString);
	    	 if(file.exists()){
	    		 Uri uri = Uri.parse(fileString);
			     Intent intent = new Intent(mContext, MuPDFActivity.class);
			     intent.setAction(Intent.ACTION_VIEW);
			     intent.setData(uri);
			     intent.putExtra("qqlx1", "咨询建议");
			     intent.putExtra("qqlx2", "民生实事");
			     intent.putExtra("qqlx3", "单身宿舍及住房咨询");
			     intent.putExtra("qqlx4", "单身宿舍咨询");
			     intent.putExtra("qqlx5", "调剂咨询");
			     intent.putExtra("typeId", typeId);
			     mContext.startActivity(intent);
	    	 }
	     }else if(msg.what==19){
	    	 Object obj=msg.obj;
	    	 if(obj!=null && !"".equals(obj.toString())){
	    		    try {
					    JSONArray array=new JSONArray(obj.toString());
					    if(array!=null && array.length()>0){
					    	boolean found = false;
					    	for(int i=0;i<array.length();i++){
					    		JSONObject jo=array.getJSONObject(i);
					    		try {
					    			if(jo.getString("FJ")!=null){
					    				try {
											typeId = jo.getString("ID");
										} catch (Exception e) {
										}
					    				String url1=jo.getString("FJ");
					    				url= null;
										try {
											url = URLEncoder.encode(url1, "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										// The same encoded-suffix PDF test as the other handlers
										// decides whether this element is used.
										if (url.toUpperCase().endsWith("PDF")) {
											found = true;
											String[] temp1 = url1.toString().split("/");
											fileName = temp1[temp1.length - 1].replace("/", "");
											File file=new File(directory,fileName);
											boolean flag=false;
											for(int j=0;j<DownloadFileList.size();j++){
												GetFileFromServerThread thread=DownloadFileList.get(j);
												if(thread.getFile().equals(file)){   //存在该文件的线程则直接使用
													DownloadFileList.get(j).startProgress();    //调用线程中的startProgress()方法
													flag=true;
													break;
												}
											}
											if(flag){
												return;
											}else{
										         if(file.exists()){    //如果文件存在
										        	 Uri uri = Uri.parse(file.getPath()); 
										        	 Intent intent = new Intent(mContext, MuPDFActivity.class);
													 intent.setAction(Intent.ACTION_VIEW);
													 intent.setData(uri);
													 try {
														 	 intent.putExtra("qqlx1", "咨询建议");
														     intent.putExtra("qqlx2", "民生实事");
														     intent.putExtra("qqlx3", "单身宿舍及住房咨询");
														     intent.putExtra("qqlx4", "单身宿舍咨询");
														     intent.putExtra("qqlx5", "调剂咨询");
														     intent.putExtra("typeId", typeId);
													 } catch (Exception e) {
													 }
													 
													 mContext.startActivity(intent);
										        	 
										         }else{    //如果文件不存在
													//开始准备下载操作
													try {
														//获取服务器路径
								 						isDispose5 = false;
								 						// Starts the ping for a PDF that is neither running
								 						// nor on disk. The download begins only when the
								 						// ping replies.
								 						new PingServerTask(pingHandlerFor(regulateHandler, url, fileName)).pingServer();
													} catch (Exception e) {
													}
										         }
											}
										}
					    			}
					    		} catch (Exception e) {
					    			// Each failing element sends its own -1 message to
					    			// regulateHandler.
					    			found = true;
					    			Message sendmsg=Message.obtain();
					    			sendmsg.what=-1;
					    			sendmsg.obj="未找到相关文件";
					    			regulateHandler.sendMessage(sendmsg);
								}    		
					    	}
					    	if(!found){
					    		Message sendmsg=Message.obtain();
					    		sendmsg.what=-1;
					    		sendmsg.obj="未找到相关文件";
					    		regulateHandler.sendMessage(sendmsg);
					    	}
					    }else{
					    	// An empty array falls back to the adjustment question form through a
					    	// -1 message.
					    	Message sendmsg=Message.obtain();
					    	sendmsg.what=-1;
					    	sendmsg.obj="未找到相关文件";
					    	regulateHandler.sendMessage(sendmsg);
					    }
					} catch (JSONException e) {
						Message sendmsg=Message.obtain();
		    			sendmsg.what=-1;
		    			sendmsg.obj="未找到相关文件";
		    			regulateHandler.sendMessage(sendmsg);
					}    		 
	    	 }else{
	    		 Message sendmsg=Message.obtain();
	    		 sendmsg.what=-1;
	    		 sendmsg.obj="未找到相关文件";
	    		 regulateHandler.sendMessage(sendmsg);
	    	 }
	     }
	}
};
	
	/**
	 * Null whenever no dialog is showing, because stopProgressDialog clears it.
	 * startProgressDialog uses that to decide when to build a new one.
	 */
	private CustomProgressDialog progressDialog = null;// 进度对话框
	/**
	 * 激活进度对话框
	 */
	private void startProgressDialog() {
		// Created lazily, so a tap while a dialog is still up reuses it and only calls show again.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();

	}

	/**
	 * 取消进度对话框
	 */
	private void stopProgressDialog() {
		// The null check makes extra calls harmless, since every handler calls this on each
		// message, including the ones it posts to itself.
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next start builds a new dialog instead of showing a dismissed one.
			progressDialog = null;
		}
	}
}
