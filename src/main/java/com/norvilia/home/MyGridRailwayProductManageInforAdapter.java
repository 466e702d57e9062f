/*
 * Drives a five-cell grid of production and transport figures: each cell shows a label, subtitle
 * and drawable by position and opens a screen when tapped. Cells 0 and 1 open their activities
 * directly. Cells 2 and 3 build a server URL carrying the user's id card and sid, store it in a
 * shared SystemConstant field and pass it as the "path" extra to QuestionnaireActivity. Cell 4
 * first asks the server whether the user may view the daily report: initDownload starts a
 * DownloadThread and shows a progress dialog, and the handler dismisses the dialog when the reply
 * arrives and then either opens the report or shows a toast.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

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

import com.google.gson.Gson;
import com.dorvarel.activity.MyRailwayComInformationMoreActivity;
import com.dorvarel.activity.MyRailwaySafetyGoalActivity;
import com.dorvarel.activity.MyRaiwayTransManaActivity;
import com.dorvarel.activity.QuestionnaireActivity;
import com.dorvarel.protocol.MessageObject;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridRailwayProductManageInforAdapter extends BaseAdapter {
	
	
	public String[] img_text = {"安全指标","运输经营","月度统计","月度同期对比","生产日况"};//图片文字	
	public String[] img_sub_text = {"安全生产主要指标", "运输经营主要指标", "月度指标","月度同期对比","生产日况"};//图片文字
	/**
	 * Read by position in getView. getCount comes from img_text, so only the first img_text.length
	 * drawables are shown.
	 */
	public int[] imgs = {R.drawable.safety_goal,R.drawable.transport_mana,R.drawable.stasti,R.drawable.cd_railway,R.drawable.develop_ma,R.drawable.tech_reg};//图片ID
	private Context mContext;	
	public MyGridRailwayProductManageInforAdapter(final Context mContext){
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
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
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false);
		}
		
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		
		if(position==0){
			convertView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,MyRailwaySafetyGoalActivity.class);
					mContext.startActivity(intent);
					
				}
			});	
		}
		else if(position==1)
		{
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent railwayProfessional = new Intent(mContext,MyRaiwayTransManaActivity.class);
					mContext.startActivity(railwayProfessional);
				}	
			});
		}	
		else if(position==2)
		{
			convertView.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					Intent railway = new Intent(mContext, QuestionnaireActivity.class);
					
					// The id sent is EM_IDCARD when it is set and personCard otherwise. The URL is
					// rebuilt from serverPath and sid on each tap and is kept in the shared static
					// field as well as sent as the extra.
					SystemConstant.MonthTransportInfoString = new StringBuilder(String.valueOf(SystemConstant.serverPath)).append("/mobile/monthTransportInfo.do")
							.append("?idCard=")
							.append(SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)
							.append("&sid=")
							.append(SystemConstant.person.sid)
							.toString();	
					
					railway.putExtra("path", SystemConstant.MonthTransportInfoString);	
					
					mContext.startActivity(railway);
				}	
			});
		}
		else if(position==3)
		{
			convertView.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					Intent railway = new Intent(mContext, QuestionnaireActivity.class);
					
					// Built the same way as for cell 2 but against the same-month comparison
					// endpoint, giving serverPath + "/mobile/sameMonthTransportInfo.do?idCard=" +
					// id + "&sid=" + sid.
					SystemConstant.MonthTransportCompareInfoString = new StringBuilder(String.valueOf(SystemConstant.serverPath)).append("/mobile/sameMonthTransportInfo.do")
							.append("?idCard=")
							.append(SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)
							.append("&sid=")
							.append(SystemConstant.person.sid)
							.toString();	
					
					railway.putExtra("path", SystemConstant.MonthTransportCompareInfoString);	
					
					mContext.startActivity(railway);
				}	
			});
		}
		else if(position==4)
		{
			convertView.setOnClickListener(new View.OnClickListener(){				
				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					// Only the id card goes to the permission check. The outcome reaches the
					// handler field, so the screen opens later, and only if the reply allows it.
					nameValuePairList.add(new BasicNameValuePair("idCard", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
					
					//检查用户权限是否能查看
					SystemConstant.IsCheckUserAQRK = 
							new StringBuilder(String.valueOf(SystemConstant.serverPath)).append("/mobile/isCheckUserAQRK.do")
							.toString();
					initDownload(handler, nameValuePairList, SystemConstant.IsCheckUserAQRK);	
				}
			});			
		}
		
		return convertView;
		
	}
	
	/**
	 * Runs on the Looper of the thread that built the adapter and dismisses the progress dialog
	 * before it looks at any message. Codes -1 to -4 carry an error text that is shown as a toast,
	 * and code 19 carries the JSON reply of the permission check.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new  Handler(){
		
		@SuppressLint("DefaultLocale")
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			stopProgressDialog();
			if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4){
				String messageString = (String)msg.obj;
				Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == 19){
			
				// A null or empty reply counts as a refusal: a -1 message with the refusal text is
				// posted back to this same handler, which shows it as a toast on its next pass.
				if(msg.obj != null && !"".equals(msg.obj.toString())){
					
					try{
						//得到返回数据
						String message = (String)msg.obj;
						//解析JSON数据
						Gson gson = new Gson();
						MessageObject messageObjectReturn = gson.fromJson(message, MessageObject.class);
						
						if(messageObjectReturn != null){
							
							// State "-1" means the user may not view the report, and any other
							// state opens the daily report screen with its module name. A null
							// state, or JSON that Gson cannot parse, throws, and the catch below
							// turns that into the same refusal toast.
							if(messageObjectReturn.getState().equals("-1")){
								
								Toast.makeText(mContext, "您没有权限查看相关内容!", Toast.LENGTH_SHORT).show();
							}
							else{															
								Intent railway = new Intent(mContext,MyRailwayComInformationMoreActivity.class);
								railway.putExtra("moduleName", "生产日况");
								mContext.startActivity(railway);
							}
						}
					
					}catch (Exception e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "您没有权限查看相关内容!";
						handler.sendMessage(sendmsg);
					}
				}
				else{
					
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "您没有权限查看相关内容!";
					handler.sendMessage(sendmsg);
				}
			}
		}
	};
	
	//下载
		public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString)
		{
			// Starts the request on its own thread, then shows the loading dialog, which
			// handleMessage dismisses when either the reply or an error arrives.
			DownloadThread downloadThread = new DownloadThread(downloadhandler, nameValuePairList, urlString,
					new DownloadTaskNetObserve(downloadhandler));
			downloadThread.start();
			startProgressDialog();
		}
		//-------------------------------------------加载提示框
		//加载等待框对象
		private CustomProgressDialog progressDialog = null;
		//加载等待框
		private void startProgressDialog(){
			// Created lazily and set back to null on dismissal, so each request gets a fresh
			// dialog and a second stop call does nothing.
			if (progressDialog == null){
				 progressDialog = CustomProgressDialog.createDialog(mContext);
				 progressDialog.setMessage("加载中...");
			}
			progressDialog.show();
		}
		//去除加载等待框
		private void stopProgressDialog(){
			if (progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}	
}
