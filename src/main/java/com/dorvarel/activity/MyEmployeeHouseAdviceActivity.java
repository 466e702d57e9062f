/*
 * Shows the single-dormitory and housing consultation screen with two grids, and opens or
 * downloads a consultation's PDF attachment. A message with what 19 brings a JSON array; for each
 * item whose FJ path ends in PDF, handler opens the local copy in MuPDFActivity, resumes a running
 * download of that file, or pings the server. pingHandler1 takes the first ping reply as the
 * server path and calls startReadyDownload. Failures post what -1 to the same handler, which shows
 * a toast and opens the question submission screen.
 */
package com.dorvarel.activity;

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
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.norvilia.home.MyGridEmployeeHouseConsultAdapter;
import com.norvilia.home.MyGridEmployeeSingleHouseAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：单身宿舍及房屋咨询
 *
 */
@SuppressLint("HandlerLeak")
public class MyEmployeeHouseAdviceActivity extends BaseActivity {
	private MyGridView gridviewEmployeeSingleHouse;
	private MyGridView gridviewEmployeeHouseConsult;
	private Context mContext;
	/**
	 * Static, so these threads outlive this screen; the what 19 branch scans it to avoid a second
	 * thread for the same file.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread completeThread;
	public static GetFileFromServerThread downloadThread;
	public String typeId;
	
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"InformationSystem/download");
	private Handler pingHandler1;
	private Handler handler;
	/**
	 * Lets pingHandler1 act only on the first reply after a reset; the what 19 branch sets it
	 * false just before each ping.
	 */
	private boolean isDispose1 = false;
	private String url;
	private String urlString;
	private String fileName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_employee_house_infor);
		mContext=this;
		initTitle();
		init();
		
		pingHandler1 = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(!isDispose1){
					isDispose1 = true;
						// msg.obj is stored as the global server path before the download, because
						// startReadyDownload builds its URL from it.
						SystemConstant.agencyServerPath =(String) msg.obj;
						startReadyDownload(handler);
				}
			}
		};
		
		handler = new Handler(){
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message, whatever its code, dismisses the loading dialog.
				stopProgressDialog();
				if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){// 判断当前返回值
					String str = (String) msg.obj;
					Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
					// All four negative codes send the user to the question form, prefilled with
					// the three category extras of this topic.
					Intent intent = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
					intent.putExtra("qqlx1","咨询建议");
					intent.putExtra("qqlx2","民生实事");
					intent.putExtra("qqlx3","单身宿舍及住房咨询");
					mContext.startActivity(intent);
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} 
				else if(msg.what==5){//已下载、完成
					// Code 5 means a download finished; msg.obj is the local path, opened only if
					// the file exists, with typeId passed to the viewer.
					DownloadFileList.remove(completeThread);
					String downloadOnFileName = (String) msg.obj;
					File file = new File(downloadOnFileName);
					if(file!=null&&file.exists()){
						Uri uri = Uri.parse(downloadOnFileName); 
						Intent intent = new Intent(mContext , MuPDFActivity.class); 
						intent.setAction(Intent.ACTION_VIEW); 
						intent.setData(uri);
						
						intent.putExtra("qqlx1","咨询建议");
						intent.putExtra("qqlx2","民生实事");
						intent.putExtra("qqlx3","单身宿舍及住房咨询");
						intent.putExtra("typeId",typeId);
						startActivity(intent); 
					}
				}else if(msg.what==19){// 获取相关信息
					Object obj = msg.obj;
					if(obj!=null&&!"".equals(obj.toString())){
						try {
							JSONArray userArray = new JSONArray(obj.toString());
							if(userArray!=null&&userArray.length()>0){
								for(int i=0;i<userArray.length();i++){
									JSONObject jsObj = userArray.getJSONObject(i);
									try {
										// getString throws JSONException when FJ is absent, so
										// such an item reaches the catch below and posts -1, not
										// the else branch.
										if(jsObj.getString("FJ")!=null){
											try {
												// ID is optional; if missing, typeId keeps its
												// earlier value.
												typeId = jsObj.getString("ID");
											} catch (Exception e) {
											}
											String resultString = jsObj.getString("FJ");
											url = null;  
											try {  
												// The whole path is encoded, slashes included;
												// letters stay unchanged, so "a/b/x.pdf" becomes
												// "a%2Fb%2Fx.pdf", which still ends in PDF after
												// toUpperCase. Other items are skipped with no
												// message.
												url = URLEncoder.encode(resultString,"utf-8");  
											} catch (UnsupportedEncodingException e) {  
												e.printStackTrace();  
											}  
											if(url.toUpperCase().endsWith("PDF")){
												String [] array = resultString.toString().split("/");
												// The local name is the last path segment, e.g.
												// "x.pdf".
												fileName  = array[array.length-1].replace("/", "");
												File file = new File(directory,  fileName);
												for(int p=0;p<DownloadFileList.size();p++){
													// A repeated tap on the same item shows the running
													// thread's progress again; return leaves
													// handleMessage, so later array items are not
													// processed.
													if(DownloadFileList.get(p).getFile().equals(file)){//---解决滑动界面 按钮重新加载解决重复加载同一文件
														DownloadFileList.get(p).startProgress();
														return;
													}
												}
												
												// A file that exists is opened at once without
												// contacting the server.
												if(file.exists()){
													Uri path = Uri.parse(file.getPath()); 
													Intent intentUrl = new Intent(mContext , MuPDFActivity.class); 
													intentUrl.setAction(Intent.ACTION_VIEW); 
													intentUrl.setData(path);
													try {
														intentUrl.putExtra("qqlx1","咨询建议");
														intentUrl.putExtra("qqlx2","民生实事");
														intentUrl.putExtra("qqlx3","单身宿舍及住房咨询");
														intentUrl.putExtra("typeId",typeId);
													} catch (Exception e) {
													}
													mContext.startActivity(intentUrl); 
												}else{
													try {
														// url and fileName set above stay in fields for
														// startReadyDownload to read when the ping answers.
														isDispose1 = false;
														new PingServerTask(pingHandler1).pingServer();//判断是否可以连接网络
													} catch (Exception e) {
													}
												}
											}
										}else{
											Message sendmsg = Message.obtain();
											sendmsg.what = -1;
											sendmsg.obj = "未找到相关文件";
											handler.sendMessage(sendmsg);
										}
									}catch (Exception e) {
										Message sendmsg = Message.obtain();
										sendmsg.what = -1;
										sendmsg.obj = "未找到相关文件";
										handler.sendMessage(sendmsg);
									}
								}
							}else{
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								handler.sendMessage(sendmsg);
							}
						} catch (JSONException e) {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							handler.sendMessage(sendmsg);
						} 
					}else{
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						handler.sendMessage(sendmsg);
					}
				}
			}
		};
	}
	
	/*从服务器下载pdf到本地*/
	public void startReadyDownload(Handler handler){
		// With base path P and url "a%2Fb%2Fx.pdf" this yields
		// "P/file/proxy.do?url=a%2Fb%2Fx.pdf"; the shared SystemConstant.DownloadFile is
		// overwritten each call.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath+"/file/proxy.do?url=";
		urlString =  SystemConstant.DownloadFile + url;
		// The thread gets the shared list and completeThread, and is listed only after it starts;
		// the code 5 branch removes completeThread from the list.
		downloadThread = new GetFileFromServerThread(mContext,urlString, fileName, url,handler,completeThread,DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}
	
	private void initTitle() {
		new TopTitle(this)
	    .setMiddleTitleText(getResources().getString(R.string.employee_house))
	    .setMiddleTitleBgRes(R.color.blueMain)
	    .setLeftImageRes(R.drawable.back)
	    .setLeftText(getResources().getString(R.string.back))
	    .setLeftTextOrImageListener(backOnClickListener);
	    
	}
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	}; 
	
	/**
	 * 启动下载线程并显示进度条
	 * */
	public void initDownload(Handler downloadhandler,List<NameValuePair>nameValuePairList,String urlString){
		// The observer reports to the same handler that the thread posts to; the loading dialog
		// shows right after the start.
		new DownloadThread(downloadhandler,nameValuePairList,urlString,new DownloadTaskNetObserve(downloadhandler)).start();
		startProgressDialog();
	}
	private void init() {
		gridviewEmployeeSingleHouse = initMyGridView(this, R.id.gridviewEmployeeSingleHouse);
		gridviewEmployeeSingleHouse.setAdapter(new MyGridEmployeeSingleHouseAdapter(mContext));
		gridviewEmployeeHouseConsult = initMyGridView(this, R.id.gridviewEmployeeHouseConsult);
		gridviewEmployeeHouseConsult.setAdapter(new MyGridEmployeeHouseConsultAdapter(mContext));
	}
	private CustomProgressDialog progressDialog = null;
	/**
     * 进度条
     * */
    private void startProgressDialog() {
        // Created lazily and nulled on dismissal, so each start after a stop builds a fresh
        // dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();

    }
    
    /**
     * 消除进度条
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
