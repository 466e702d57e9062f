/*
 * Drives a four-cell grid of commute timetable topics. Tapping a cell posts that topic as
 * "infoType" through a DownloadThread and shows a progress dialog until the topic's handler gets
 * its first message. Each of the four topic handlers parses the JSON array reply (what 19) and
 * keeps entries whose FJ path ends in PDF. For each such entry it resumes a matching in-flight
 * download, opens a local copy in MuPDFActivity, or pings for a server and downloads through that
 * server's proxy. A finished download (what 5) opens the file, and error codes -1 to -4 show a
 * toast and open the consultation form with five preset qqlx extras. The url, fileName and typeId
 * fields and the static download list are shared by all handlers, so whichever step writes them
 * last decides what the next step uses.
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
 * 信息中心-职工通勤
 */
public class MyGridEmployeeCommutPivotalAdapter extends BaseAdapter {
    /**
     * Used to inflate cells, show toasts and dialogs, and start every activity, so all of these
     * run against the context passed to the constructor.
     */
    private Context mContext;
    /**
     * url holds the URL-encoded FJ path of the entry being handled, fileName its last path
     * segment, and urlString the full proxy URL built from them. Each array entry and each ping
     * reply overwrites them.
     */
    private String url,urlString,fileName;
    /**
     * Static, so shared by every adapter instance. downloadThread points at the newest thread
     * started by startReadyDownload. completeThread is passed into each new thread, and it is the
     * object the what 5 branches remove from DownloadFileList.
     */
    public static GetFileFromServerThread downloadThread,completeThread;
    /**
     * Set from the "ID" of array entries and sent as the "typeId" extra whenever the PDF viewer is
     * opened.
     */
    public String typeId;
    //存储下载文件的对象
    public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
    //在sdcard上新建文件夹  Environment.getExternalStorageDirectory()获取SD 该方法返回SDcard的根目录
    File directory = new File(Environment.getExternalStorageDirectory()
            .getAbsolutePath() +"/"+"InformationSystem/download");

    //图片名称 -- 名称
    public String[] img_text = { "接驳车时刻咨询", "直达车时刻咨询", "摆渡车线路咨询",
            "通勤列车时刻咨询"};
    //侧边名称 -- 名称
    public String[] img_sub_text = { "接驳车时刻咨询", "直达车时刻咨询", "摆渡车线路咨询",
            "通勤列车时刻咨询"};
    //名称图片
    public int[] imgs = { R.drawable.bojieche,
    		R.drawable.zhida,R.drawable.bdtrain,R.drawable.tongqtrain
            };
    /**
     * Each flag gates the pingHandler with the same number: the first message sets it, and later
     * messages are ignored while it stays true.
     */
    private boolean isDispose1 = false;
    private boolean isDispose2 = false;
    private boolean isDispose3 = false;
    private boolean isDispose4 = false;
    
    /**
     * 检测可用服务器的转发
     */
	private Handler pingHandler1 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// Only the first reply gets through, so several servers answering one ping cannot
			// start several downloads of the same file.
			if (isDispose1 == false) {
				isDispose1 = true;
			}else{
				return;
			}

			// msg.obj must be the String base path of the answering server; startReadyDownload
			// builds the proxy URL from this static.
			SystemConstant.agencyServerPath = (String) msg.obj;
			// Downloads whatever url and fileName currently hold, and reports back to
			// connectionHandler.
			startReadyDownload(connectionHandler);
		}
	};
    
	/**
	 * Same gate as pingHandler1, with its own flag, and it reports downloads to noneStopHandler.
	 */
	private Handler pingHandler2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (isDispose2 == false) {
				isDispose2 = true;
			}else{
				return;
			}

			SystemConstant.agencyServerPath = (String) msg.obj;
			startReadyDownload(noneStopHandler);
		}
	};
	
	/**
	 * Same gate with isDispose3, and it reports downloads to ferryHandler.
	 */
	private Handler pingHandler3 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (isDispose3 == false) {
				isDispose3 = true;
			}else{
				return;
			}

			SystemConstant.agencyServerPath = (String) msg.obj;
			startReadyDownload(ferryHandler);
		}
	};
	
	/**
	 * Same gate with isDispose4, and it reports downloads to commuHandler.
	 */
	private Handler pingHandler4 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (isDispose4 == false) {
				isDispose4 = true;
			}else{
				return;
			}

			SystemConstant.agencyServerPath = (String) msg.obj;
			startReadyDownload(commuHandler);
		}
	};

	// Ping reply for one attachment; only the first reply starts its download.
	@SuppressLint("HandlerLeak")
	private Handler pingHandlerFor(final Handler handler, final String fileUrl, final String name) {
		// A fresh Handler with its own isDispose flag is built for each ping. Entries pinged in
		// the same loop therefore do not block each other.
		return new Handler() {
			private boolean isDispose = false;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					// The captured fileUrl and name are written back into the shared fields
					// because startReadyDownload reads the fields, not parameters. The loop may
					// have moved url and fileName on to a later entry before this reply arrives.
					SystemConstant.agencyServerPath = (String) msg.obj;
					url = fileUrl;
					fileName = name;
					startReadyDownload(handler);
				}
			}
		};
	}
    
    
    /**
     * 开始准备下文件
     */
    public void startReadyDownload(Handler handler){

		SystemConstant.DownloadFile =  SystemConstant.agencyServerPath
												+ "/file/proxy.do?url=";
		// The proxy path is rebuilt from agencyServerPath on every call, so it always points at
		// the server from the latest ping reply. The url and fileName fields hold the entry whose
		// ping reply calls this. For example, with an entry "a/b/x.pdf",
		// urlString ends in "/file/proxy.do?url=a%2Fb%2Fx.pdf".
		urlString = SystemConstant.DownloadFile + url;
		// The thread gets the topic handler, so its messages, including the what 5 completion,
		// reach the handler that started the request. It is added to DownloadFileList so that a
		// later tap on the same file finds it by File equality and calls startProgress instead of
		// downloading twice.
		downloadThread = new GetFileFromServerThread(mContext,urlString,fileName,url,handler,completeThread,DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
    }
    
    /**
     *将信息传送给服务器,服务器收到请求后,下载文件的一个列表给客户端.
     */
    public void  initDownload(Handler downloadhandler,List<NameValuePair> parame,String url){
    	// The thread is given the topic handler and an observer built on that same handler. The
    	// handlers expect the reply as what 19 with a JSON array string in obj.
    	DownloadThread downloadthread = new DownloadThread(downloadhandler,parame,url,new DownloadTaskNetObserve(downloadhandler));
    	downloadthread.start();
    	// Every topic handler calls stopProgressDialog at the start of handleMessage, so the first
    	// message of any kind closes this dialog.
    	startProgressDialog();
    }    
    
	@SuppressLint("HandlerLeak")
	private Handler connectionHandler = new Handler() {	
		@SuppressLint("DefaultLocale")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including the -1 messages this handler sends to itself.
			// stopProgressDialog does nothing once the dialog reference is null.
			stopProgressDialog();
			// All four negative codes carry a String in obj. The handler's own "未找到相关文件" messages
			// use -1, so any failure to find a PDF ends on the consultation form preset to this
			// topic.
			if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){
				String str = (String) msg.obj;
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
				//服务器异常跳转页面.
				Intent consultIntent = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
        		consultIntent.putExtra("qqlx1", "咨询建议");
        		consultIntent.putExtra("qqlx2", "民生实事");
        		consultIntent.putExtra("qqlx3", "职工通勤咨询");
        		consultIntent.putExtra("qqlx4", "枢纽通勤咨询");
        		consultIntent.putExtra("qqlx5", "接驳车时刻咨询");
        		mContext.startActivity(consultIntent);
			}else if(msg.what==1){
				// what 1 only shows a toast and starts no screen.
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 5){
				// The completed thread is taken out of the shared list before the viewer opens, so
				// the next tap on this file checks the disk instead of resuming a download.
				DownloadFileList.remove(completeThread);
				
				// obj for what 5 is the local path of the downloaded file. Uri.parse on a plain
				// path such as "/sdcard/x.pdf" yields a URI with no scheme, which the viewer
				// receives as data.
				String fileString = (String) msg.obj;
				File fileCompleltd = new File(fileString);
				//判断文件是否存在
				if(fileCompleltd.exists()){
					Uri uri = Uri.parse(fileString);
					Intent intent = new Intent(mContext,MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.putExtra("qqlx1", "咨询建议");
		    		intent.putExtra("qqlx2", "民生实事");
		    		intent.putExtra("qqlx3", "职工通勤咨询");
					intent.putExtra("qqlx4", "枢纽通勤咨询");
					intent.putExtra("qqlx5", "接驳车时刻咨询");
		    		intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}
			
			}else if(msg.what==19){	
				// obj for what 19 is the server's reply text. A null or empty reply becomes a -1
				// message to this same handler, which then takes the error branch above.
				Object str = msg.obj;

					if(str==null||"".equals(str.toString())){
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj="未找到相关文件";
						connectionHandler.sendMessage(sendmsg);
						return;
					}
					try {
						// Text that is not a JSON array makes the constructor throw JSONException.
						// The outer catch turns that into the same -1 message.
						JSONArray array = new JSONArray(str.toString());
						// 判断服务器返回的文件数组是否为空
						if(array==null||array.length()<=0){
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj="未找到相关文件";
							connectionHandler.sendMessage(sendmsg);
							return;
						}
						// found turns true once any entry reaches the PDF stage or throws. If the
						// loop ends with it still false, one -1 message follows. Example: entries
						// with FJ "a.doc" and "b.jpg" are both skipped, so exactly one "not found"
						// message is sent.
						boolean found = false;
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							try{
								//判断服务器返回的对象中是否有附件
								if(obj.getString("FJ")==null){
									continue;
								}
								
								//取得附件上的类型
								try {
									// Read before the PDF test, so every entry carrying an ID
									// overwrites typeId, including entries skipped below.
									typeId = obj.getString("ID");
								} catch (Exception e) {
								}
								
								//取得文件url
								String fileUrl = obj.getString("FJ");
								// Cleared before encoding, so the previous entry's encoded path
								// cannot carry over into this one.
								url = null;
								
								//对url进行编码
								try {
									url = URLEncoder.encode(fileUrl, "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								
								//判断url是否以PDF结尾
								if(!url.toUpperCase().endsWith("PDF")){
									continue;
								}
								found = true;
								//截取以（"/"）对url进行分割
								String[] split = fileUrl.toString().split("/");
								fileName = split[split.length - 1];
								fileName = fileName.replace("/", "");
								//下载目录中对应的本地文件
								File file = new  File(directory,fileName); 
								//遍历下载请求列表
								for (int kk=0;kk<DownloadFileList.size();kk++) {
									// A match resumes the running download and returns from
									// handleMessage. Remaining entries are not processed, and the
									// final not-found check does not run.
									if (DownloadFileList.get(kk).getFile().equals(file)) {
										DownloadFileList.get(kk).startProgress();
										return;
									}
								}
								
								// A file already on disk opens straight away. A missing file
								// triggers a server ping, and the ping reply starts the download
								// using this entry's url and fileName.
								if(file.exists()){
									// The loop goes on after opening, so a reply with several PDF
									// entries can open the viewer or start a ping once for each of
									// them.
									Uri uri = Uri.parse(file.getPath());
									Intent intent = new Intent(mContext,MuPDFActivity.class);
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(uri);
									try {
										intent.putExtra("qqlx1", "咨询建议");
							    		intent.putExtra("qqlx2", "民生实事");
							    		intent.putExtra("qqlx3", "职工通勤咨询");
										intent.putExtra("qqlx4", "枢纽通勤咨询");
										intent.putExtra("qqlx5", "接驳车时刻咨询");
							    		intent.putExtra("typeId", typeId);
									} catch (Exception e) {
									}
									mContext.startActivity(intent);
								} else {
                                    try {
                                    	/* 检测可用的服务器 */
                                    	isDispose1 = false;
										// The ping handler is bound to this topic's handler, so
										// the download's messages return here. An exception from
										// the ping is swallowed; by then the dialog is already
										// gone and no message is shown.
										PingServerTask pst = new PingServerTask(pingHandlerFor(connectionHandler, url, fileName));
										pst.pingServer();
                                    } catch (Exception e) {
                                    }
								}
							}catch (Exception e) {
								// Set to true so the final not-found message is not added on top
								// of this one. Each entry that throws sends its own -1 message.
								found = true;
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj="未找到相关文件";
								connectionHandler.sendMessage(sendmsg);
							}
						}
						// Reached only when no entry got past the PDF suffix test and none threw.
						if(!found){
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj="未找到相关文件";
							connectionHandler.sendMessage(sendmsg);
						}
					} catch (JSONException e) {
						// Covers text that is not a JSON array and a failing getJSONObject(i), for
						// example an element that is not an object. The element failure ends the
						// whole loop.
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj="未找到相关文件";
						connectionHandler.sendMessage(sendmsg);
					}
			
			} 
				 
		}   	
    };

    /* 直达车 */
	@SuppressLint("HandlerLeak")
	private Handler noneStopHandler = new Handler() {	
		// Mirrors connectionHandler step for step. The only differences are that every message and
		// ping reply targets noneStopHandler and every screen it opens gets the direct-bus qqlx5.
		@SuppressLint({ "HandlerLeak", "DefaultLocale" })
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			// Same message codes as connectionHandler. Here qqlx5 is "直达车时刻咨询".
			if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){
				String str = (String) msg.obj;
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
				//服务器异常跳转页面.
				Intent consultIntent = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
        		consultIntent.putExtra("qqlx1", "咨询建议");
        		consultIntent.putExtra("qqlx2", "民生实事");
        		consultIntent.putExtra("qqlx3", "职工通勤咨询");
        		consultIntent.putExtra("qqlx4", "枢纽通勤咨询");
        		consultIntent.putExtra("qqlx5", "直达车时刻咨询");
                mContext.startActivity(consultIntent);
			}else if(msg.what==1){
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 5){
				// Removes the same shared completeThread as the other topic handlers, since the
				// field is static and not tied to a topic.
				DownloadFileList.remove(completeThread);
				
				String fileString = (String) msg.obj;
				File fileCompleltd = new File(fileString);
				//判断文件是否存在
				if(fileCompleltd.exists()){
					Uri uri = Uri.parse(fileString);
					Intent intent = new Intent(mContext,MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.putExtra("qqlx1", "咨询建议");
		    		intent.putExtra("qqlx2", "民生实事");
		    		intent.putExtra("qqlx3", "职工通勤咨询");
					intent.putExtra("qqlx4", "枢纽通勤咨询");
					intent.putExtra("qqlx5", "直达车时刻咨询");
		    		intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}
			
			}else if(msg.what==19){			
				Object str = msg.obj;

					if(str==null||"".equals(str.toString())){
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj="未找到相关文件";
						// Sent to noneStopHandler itself, so the error branch opens the
						// consultation form preset to the direct-bus topic.
						noneStopHandler.sendMessage(sendmsg);
						return;
					}
					try {
						JSONArray array = new JSONArray(str.toString());
						// 判断服务器返回的文件数组是否为空
						if(array==null||array.length()<=0){
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj="未找到相关文件";
							noneStopHandler.sendMessage(sendmsg);
							return;
						}
						boolean found = false;
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							try{
								//判断服务器返回的对象中是否有附件
								if(obj.getString("FJ")==null){
									continue;
								}
								
								//取得附件上的类型
								try {
									typeId = obj.getString("ID");
								} catch (Exception e) {
								}
								
								//取得文件url
								String fileUrl = obj.getString("FJ");
								url = null;
								
								//对url进行编码
								try {
									url = URLEncoder.encode(fileUrl, "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								
								//判断url是否以PDF结尾
								if(!url.toUpperCase().endsWith("PDF")){
									continue;
								}
								found = true;
								//截取以（"/"）对url进行分割
								String[] split = fileUrl.toString().split("/");
								fileName = split[split.length - 1];
								fileName = fileName.replace("/", "");
								//下载目录中对应的本地文件
								File file = new  File(directory,fileName); 
								//遍历下载请求列表
								for (int kk=0;kk<DownloadFileList.size();kk++) {
									// Matching uses the shared static list, so a download started
									// from any topic for the same local file is resumed here.
									if (DownloadFileList.get(kk).getFile().equals(file)) {
										DownloadFileList.get(kk).startProgress();
										return;
									}
								}
								
								if(file.exists()){
									Uri uri = Uri.parse(file.getPath());
									Intent intent = new Intent(mContext,MuPDFActivity.class);
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(uri);
									try {
										intent.putExtra("qqlx1", "咨询建议");
							    		intent.putExtra("qqlx2", "民生实事");
							    		intent.putExtra("qqlx3", "职工通勤咨询");
										intent.putExtra("qqlx4", "枢纽通勤咨询");
										intent.putExtra("qqlx5", "直达车时刻咨询");
							    		intent.putExtra("typeId", typeId);
									} catch (Exception e) {
									}
									mContext.startActivity(intent);
								} else {
                                    try {
                                    	/* 检测可用的服务器 */
                                    	isDispose2 = false;
										// The ping reply later calls startReadyDownload with
										// noneStopHandler, so the download's completion opens the
										// viewer with this topic's extras.
										PingServerTask pst = new PingServerTask(pingHandlerFor(noneStopHandler, url, fileName));
										pst.pingServer();
                                    } catch (Exception e) {
                                    }
								}
							
							}catch (Exception e) {
								found = true;
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj="未找到相关文件";
								noneStopHandler.sendMessage(sendmsg);
							}
						}
						if(!found){
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj="未找到相关文件";
							noneStopHandler.sendMessage(sendmsg);
						}
					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj="未找到相关文件";
						noneStopHandler.sendMessage(sendmsg);
					}
			    }			 
		   }
	
  };
	
	/* 摆渡车 */
	@SuppressLint("HandlerLeak")
	private Handler ferryHandler = new Handler() {	
		// Same flow as connectionHandler, with every message and ping reply targeting ferryHandler
		// and qqlx5 set to the ferry-route topic.
		@SuppressLint({ "HandlerLeak", "DefaultLocale" })
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			// Same message codes as connectionHandler. Here qqlx5 is "摆渡车线路咨询".
			if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){
				String str = (String) msg.obj;
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
				//服务器异常跳转页面.
				Intent consultIntent = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
        		consultIntent.putExtra("qqlx1", "咨询建议");
        		consultIntent.putExtra("qqlx2", "民生实事");
        		consultIntent.putExtra("qqlx3", "职工通勤咨询");
        		consultIntent.putExtra("qqlx4", "枢纽通勤咨询");
        		consultIntent.putExtra("qqlx5", "摆渡车线路咨询");
                mContext.startActivity(consultIntent);
			}else if(msg.what==1){
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 5){
				DownloadFileList.remove(completeThread);
				
				String fileString = (String) msg.obj;
				File fileCompleltd = new File(fileString);
				//判断文件是否存在
				if(fileCompleltd.exists()){
					Uri uri = Uri.parse(fileString);
					Intent intent = new Intent(mContext,MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.putExtra("qqlx1", "咨询建议");
		    		intent.putExtra("qqlx2", "民生实事");
		    		intent.putExtra("qqlx3", "职工通勤咨询");
					intent.putExtra("qqlx4", "枢纽通勤咨询");
					intent.putExtra("qqlx5", "摆渡车线路咨询");
		    		intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}
			
			}else if(msg.what==19){		
				Object str = msg.obj;
					if(str==null||"".equals(str.toString())){
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj="未找到相关文件";
						// Self-addressed, so the toast and consultation form come from this
						// handler's error branch.
						ferryHandler.sendMessage(sendmsg);
						return;
					}
					try {
						JSONArray array = new JSONArray(str.toString());
						// 判断服务器返回的文件数组是否为空
						if(array==null||array.length()<=0){
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj="未找到相关文件";
							ferryHandler.sendMessage(sendmsg);
							return;
						}
						boolean found = false;
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							try{
								//判断服务器返回的对象中是否有附件
								if(obj.getString("FJ")==null){
									continue;
								}
								
								//取得附件上的类型
								try {
									typeId = obj.getString("ID");
								} catch (Exception e) {
								}
								
								//取得文件url
								String fileUrl = obj.getString("FJ");
								url = null;
								
								//对url进行编码
								try {
									url = URLEncoder.encode(fileUrl, "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								
								//判断url是否以PDF结尾
								if(!url.toUpperCase().endsWith("PDF")){
									continue;
								}
								found = true;
								//截取以（"/"）对url进行分割
								String[] split = fileUrl.toString().split("/");
								fileName = split[split.length - 1];
								fileName = fileName.replace("/", "");
								//下载目录中对应的本地文件
								File file = new  File(directory,fileName); 
								//遍历下载请求列表
								for (int kk=0;kk<DownloadFileList.size();kk++) {
									// A match returns at once, so a file already downloading
									// ignores any other PDF entries in this reply.
									if (DownloadFileList.get(kk).getFile().equals(file)) {
										DownloadFileList.get(kk).startProgress();
										return;
									}
								}
								
								if(file.exists()){
									Uri uri = Uri.parse(file.getPath());
									Intent intent = new Intent(mContext,MuPDFActivity.class);
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(uri);
									try {
										intent.putExtra("qqlx1", "咨询建议");
							    		intent.putExtra("qqlx2", "民生实事");
							    		intent.putExtra("qqlx3", "职工通勤咨询");
										intent.putExtra("qqlx4", "枢纽通勤咨询");
										intent.putExtra("qqlx5", "摆渡车线路咨询");
							    		intent.putExtra("typeId", typeId);
									} catch (Exception e) {
									}
									mContext.startActivity(intent);
								} else {
                                    try {
                                    	/* 检测可用的服务器 */
                                    	isDispose3 = false;
										// Binds the download to ferryHandler, which receives its
										// completion message.
										PingServerTask pst = new PingServerTask(pingHandlerFor(ferryHandler, url, fileName));
										pst.pingServer();
                                    } catch (Exception e) {
                                    }
								}
							}catch (Exception e) {
								found = true;
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj="未找到相关文件";
								ferryHandler.sendMessage(sendmsg);
							}
						}
						if(!found){
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj="未找到相关文件";
							ferryHandler.sendMessage(sendmsg);
						}
					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj="未找到相关文件";
						ferryHandler.sendMessage(sendmsg);
					}
			    }			 
		   }
	   };
	
	/* 通勤列车 */
	@SuppressLint("HandlerLeak")
	private Handler commuHandler = new Handler() {	
		// Same flow as connectionHandler, with every message and ping reply targeting commuHandler
		// and qqlx5 set to the commuter-train topic.
		@SuppressLint({ "HandlerLeak", "DefaultLocale" })
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			// Same message codes as connectionHandler. Here qqlx5 is "通勤列车时刻咨询".
			if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){
				String str = (String) msg.obj;
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
				//服务器异常跳转页面.
				Intent consultIntent = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
        		consultIntent.putExtra("qqlx1", "咨询建议");
        		consultIntent.putExtra("qqlx2", "民生实事");
        		consultIntent.putExtra("qqlx3", "职工通勤咨询");
        		consultIntent.putExtra("qqlx4", "枢纽通勤咨询");
        		consultIntent.putExtra("qqlx5", "通勤列车时刻咨询");
        		mContext.startActivity(consultIntent);
			}else if(msg.what==1){
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 5){
				DownloadFileList.remove(completeThread);
				
				String fileString = (String) msg.obj;
				File fileCompleltd = new File(fileString);
				//判断文件是否存在
				if(fileCompleltd.exists()){
					Uri uri = Uri.parse(fileString);
					Intent intent = new Intent(mContext,MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.putExtra("qqlx1", "咨询建议");
		    		intent.putExtra("qqlx2", "民生实事");
		    		intent.putExtra("qqlx3", "职工通勤咨询");
					intent.putExtra("qqlx4", "枢纽通勤咨询");
					intent.putExtra("qqlx5", "通勤列车时刻咨询");
		    		intent.putExtra("typeId", typeId);
					mContext.startActivity(intent);
				}
			
			}else if(msg.what==19){		
				Object str = msg.obj;
				if(str==null||"".equals(str.toString())){
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj="未找到相关文件";
					// Self-addressed, so the empty reply ends on this topic's consultation form.
					commuHandler.sendMessage(sendmsg);
					return;
				}
				try {
					JSONArray array = new JSONArray(str.toString());
					// 判断服务器返回的文件数组是否为空
					if(array==null||array.length()<=0){
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj="未找到相关文件";
						commuHandler.sendMessage(sendmsg);
						return;
					}
					boolean found = false;
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						try{
							//判断服务器返回的对象中是否有附件
							if(obj.getString("FJ")==null){
								continue;
							}
							
							//取得附件上的类型
							try {
								typeId = obj.getString("ID");
							} catch (Exception e) {
							}
							
							//取得文件url
							String fileUrl = obj.getString("FJ");
							url = null;
							
							//对url进行编码
							try {
								url = URLEncoder.encode(fileUrl, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
							//判断url是否以PDF结尾
							if(!url.toUpperCase().endsWith("PDF")){
								continue;
							}
							found = true;
							//截取以（"/"）对url进行分割
							String[] split = fileUrl.toString().split("/");
							fileName = split[split.length - 1];
							fileName = fileName.replace("/", "");
							//下载目录中对应的本地文件
							File file = new  File(directory,fileName); 
							//遍历下载请求列表
							for (int kk=0;kk<DownloadFileList.size();kk++) {
								// Same File-equality match against the shared list as the other
								// topics, so one file is never downloaded twice at once.
								if (DownloadFileList.get(kk).getFile().equals(file)) {
									DownloadFileList.get(kk).startProgress();
									return;
								}
							}
							
							if(file.exists()){
								Uri uri = Uri.parse(file.getPath());
								Intent intent = new Intent(mContext,MuPDFActivity.class);
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(uri);
								try {
									intent.putExtra("qqlx1", "咨询建议");
						    		intent.putExtra("qqlx2", "民生实事");
						    		intent.putExtra("qqlx3", "职工通勤咨询");
									intent.putExtra("qqlx4", "枢纽通勤咨询");
									intent.putExtra("qqlx5", "通勤列车时刻咨询");
						    		intent.putExtra("typeId", typeId);
								} catch (Exception e) {
								}
								mContext.startActivity(intent);
							} else { 
                                try {
                                	/* 检测可用的服务器 */
                                	isDispose4 = false;
									// The download reports back to commuHandler, whose what 5
									// branch opens the finished file.
									PingServerTask pst = new PingServerTask(pingHandlerFor(commuHandler, url, fileName));
									pst.pingServer();
                                } catch (Exception e) {
                                }
							}
						
						}catch (Exception e) {
							found = true;
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj="未找到相关文件";
							commuHandler.sendMessage(sendmsg);
						}
					}
					if(!found){
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj="未找到相关文件";
						commuHandler.sendMessage(sendmsg);
					}
				} catch (JSONException e) {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj="未找到相关文件";
					commuHandler.sendMessage(sendmsg);
				}
				 }			 
		   }
		    
	   };
    
    /**
     * Starting an activity from a non-Activity context throws without FLAG_ACTIVITY_NEW_TASK, and
     * no intent here sets that flag, so c needs to be an Activity.
     */
    public MyGridEmployeeCommutPivotalAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        // Four cells, one per img_text entry. img_sub_text and imgs are indexed by the same
        // position, so they need at least as many entries.
        return img_text.length;
    }

    public Object getItem(int position) {
        // Returns the boxed position itself, since the cells have no model objects.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as-is; only a null one inflates gridpersonalinfor_item.
        View layoutView = convertView;
        if (layoutView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            layoutView = mInflater.inflate(R.layout.gridpersonalinfor_item,parent, false);
        }
        TextView tv = BaseViewHolder.get(layoutView, R.id.tv_item_textview);
        TextView tv_sub = BaseViewHolder.get(layoutView, R.id.tv_item_textview_sub);
        ImageView iv = BaseViewHolder.get(layoutView, R.id.iv_item_image);
        iv.setBackgroundResource(imgs[position]);	//背景图
        tv.setText(img_text[position]);				//标题
        tv_sub.setText(img_sub_text[position]);		//侧边字          
        //接驳车时刻咨询
        if(position == 0){
        	// A new listener is set on every bind and replaces the one a recycled view carried, so
        	// a reused cell always queries its current position's topic. Positions above 3 would
        	// get no new listener.
        	layoutView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {		

					 List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					 nameValuePairList.add(new BasicNameValuePair("infoType", "接驳车时刻咨询"));		
					 // The query URL is rebuilt from serverPath on each tap and stored in a shared
					 // static before use, so a changed serverPath takes effect on the next tap.
					 SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
														+ "/mobile/queryPublicInfoXXZC.do";
					 // The handler passed here decides which qqlx5 the error form and the PDF
					 // viewer receive.
					 initDownload(connectionHandler,nameValuePairList,SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
        	});
        
        //直达车时刻咨询
        }else if(position == 1){
        	layoutView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType", "直达车时刻咨询"));		
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
													+ "/mobile/queryPublicInfoXXZC.do";
					// Same query, with the direct-bus topic; replies go to noneStopHandler.
					initDownload(noneStopHandler,nameValuePairList,SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
        	});
        
        //摆渡车线路咨询
        }else if(position == 2){
        	layoutView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType", "摆渡车线路咨询"));		
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
														+ "/mobile/queryPublicInfoXXZC.do";
					// Same query, with the ferry-route topic; replies go to ferryHandler.
					initDownload(ferryHandler,nameValuePairList,SystemConstant.DownloadModuleDynamicXXZCInfor);
							
				}
        	});
        
        //通勤列车时刻咨询
        }else if(position == 3){
    		layoutView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType", "通勤列车时刻咨询"));		
					SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath
														+ "/mobile/queryPublicInfoXXZC.do";
					// Same query, with the commuter-train topic; replies go to commuHandler.
					initDownload(commuHandler,nameValuePairList,SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
        	});
        }     
        
        
        
        // The returned view keeps the listener set above until the next bind.
        return layoutView;
    }
    
	/**
	 * Non-null only between startProgressDialog and the next stopProgressDialog.
	 */
	private CustomProgressDialog progressDialog = null;
	
	/**
	 * Builds the dialog lazily and reuses it until stop clears it, so two taps before any reply
	 * show the same dialog again rather than stacking two.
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
			// Dropping the reference makes the next start build a fresh dialog and lets later stop
			// calls do nothing.
			progressDialog = null;
		}
	}

}
