/*
 * Backs a three-cell grid on a railway information screen. Cells 0 and 2 open activities with a
 * moduleName extra. Cell 1 posts an infoType query to queryPublicInfo.do and shows a progress
 * dialog; the reply reaches handler as what 19. There each JSON element with an FJ field is
 * URL-encoded into url, its optional ID goes into typeId, and a PingServerTask is started.
 * pingHandler takes the first reply as the agency server base and calls startReadyDownload, which
 * opens VideoViewDemo on a proxy URL. url, typeId and isDispose are the state these steps share.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.activity.MyRailwayComInformationActivity;
import com.dorvarel.activity.MyRailwayComInformationMoreActivity;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import io.vov.vitamio.demo.VideoViewDemo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGridRailwayBasicInforAdapter extends BaseAdapter {
	private Context mContext;
	public String url;
	public String typeId;
	/**
	 * Set false just before each ping; pingHandler sets it true on the first reply it sees, so
	 * later replies are ignored until the next ping resets it.
	 */
	private boolean isDispose;
	public String[] img_text = { "成铁概况", "印象成铁", "管辖示意图" };
	public String[] img_sub_text = { "企业属性、管辖范围", "印象成铁", "成都铁路局管辖示意图" };
	public int[] imgs = { R.drawable.cd_railway, R.drawable.develop_ma,
			R.drawable.tech_reg };

	/**
	 * Dismisses the progress dialog before anything else on every message. Codes -1 to -4 toast
	 * the String in obj, 1 toasts a fixed text, and 19 carries the query result.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("DefaultLocale")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) {
				String str = (String) msg.obj;
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
		    	Toast.makeText(mContext,"登录成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 19) {
				Object obj = msg.obj;
				// A null or empty reply, a parse failure, an empty array and a bad element each
				// send a -1 message back to this same handler, which then toasts the fixed
				// not-found text.
				if (obj != null && !"".equals(obj.toString())) {
					try {
						JSONArray array = new JSONArray(obj.toString());
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								try {
									// getString throws JSONException when FJ is absent, and the
									// catch below turns that into the same -1 message as the else
									// branch.
									if (json.getString("FJ") != null) {
                                      String urlStringText = json.getString("FJ");
                                      				// Cleared first so that a failed encoding leaves
                                      				// null rather than an earlier element's value; for
                                      				// example, "a b/c" encodes to "a+b%2Fc".
                                      				url = null;
                            			try {
											url = URLEncoder.encode(urlStringText, "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									// ID is read in its own try, so a missing ID does not stop
									// playback, but typeId then keeps whatever value it held
									// before.
									try{
                                      typeId =json.getString("ID");
									}catch(Exception e){
										// the ID field is optional
									}
                                      // Each qualifying element resets isDispose and starts its
                                      // own ping, overwriting url and typeId, which
                                      // startReadyDownload reads later.
                                      isDispose=false;
                                      PingServerTask ping=new PingServerTask(pingHandler);
                                      ping.pingServer();	
										
									} else {
										Message sendmsg = Message.obtain();
										sendmsg.what = -1;
										sendmsg.obj = "未找到相关文件";
										handler.sendMessage(sendmsg);
									}

								} catch (Exception e) {
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									handler.sendMessage(sendmsg);
								}
							}
						} else {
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
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					handler.sendMessage(sendmsg);
				}

			} 
		}
	};

	private Handler pingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 if(!isDispose){
				 isDispose=true;
		    	// msg.obj is cast to String and stored globally as the agency server base; it is
		    	// read back in startReadyDownload.
		    	SystemConstant.agencyServerPath=(String)msg.obj;
		       startReadyDownload();
			 }
		}
	};

	public MyGridRailwayBasicInforAdapter(Context context) {
		mContext = context;
	}
    /**
     * With agencyServerPath A and url "a+b%2Fc", this opens VideoViewDemo with path
     * A/file/proxy.do?url=a+b%2Fc; it also overwrites the global DownloadFile.
     */
    public void startReadyDownload(){
    	SystemConstant.DownloadFile=SystemConstant.agencyServerPath+"/file/proxy.do?url=";
    	String urlString = SystemConstant.DownloadFile + url;
    	Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);//进入播放页面
	    intent.putExtra("path", urlString);
	    intent.putExtra("typeId", typeId);
	    mContext.startActivity(intent);//启动播放器		
    }
	private CustomProgressDialog progressDialog = null;

	/**
	 * Creates the dialog lazily and reuses it until stopProgressDialog clears it.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Nulls the field after dismissing so the next start builds a new dialog; a call when no
	 * dialog exists does nothing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public int getCount() {
		return img_text.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView,
				R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// Only positions 0, 1 and 2 get a listener, so a recycled view shown at any other position
		// would keep its old listener.
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent commInfor=new Intent(mContext, MyRailwayComInformationActivity.class);
	    			commInfor.putExtra("moduleName", "成铁概况");
	    			mContext.startActivity(commInfor);
				}
			});
		} else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					// The reply to this request goes to handler, which dismisses the dialog that
					// initDownload shows.
					List<NameValuePair> nameValuePairList=new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType", "印像成铁"));
					SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath
		    					+ "/mobile/queryPublicInfo.do";
					initDownload(handler,nameValuePairList,SystemConstant.DownloadModuleDynamicInfor);
				}
			});
		} else if (position == 2) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent commInfor=new Intent(mContext, MyRailwayComInformationMoreActivity.class);
	    			commInfor.putExtra("moduleName", "管辖示意图");
	    			mContext.startActivity(commInfor);
				}
			});
		}
		return convertView;
	}

	/**
	 * Shows the dialog right after starting the thread; it stays up until handler receives its
	 * first message.
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString) {
		DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
		startProgressDialog();

	}
}
