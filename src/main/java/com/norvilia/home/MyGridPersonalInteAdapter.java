/*
 * Shows a three-tile grid for points query, points mall and points lottery. Each click opens its
 * screen or flow and also posts a usage log entry, built by setLogInfo, through initDownload. The
 * lottery tile runs a chain on one handler: GetAwardRuleThread fetches the rule (codes 3/4), the
 * handler stores it in SystemConstant.awardRule and starts GetAwardTimeThread, whose reply (codes
 * 1/2) stores isInTime and opens AwardActivity. Network failures in either thread arrive as code
 * -1 and show a toast.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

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

import com.dorvarel.activity.MyEmployeePersonalInternalActivity;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.lorvoVel.award.AwardActivity;
import com.lorvoVel.main.ShoppingMallMainActivity;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyGridPersonalInteAdapter extends BaseAdapter

{

	/**
	 * Parallel by position with img_sub_text and imgs; getCount uses this length, so all three
	 * must match.
	 */
	public String[] img_text = { "积分查询","积分商城","积分抽奖" };

    public String[] img_sub_text = { "积分查询信息","积分商城", "积分抽奖"};
    
    public int[] imgs = {R.drawable.jifen, R.drawable.duihuan,R.drawable.salary_pol};
	
	private Context mContext;	

	public MyGridPersonalInteAdapter(Context context)

	{

		mContext = context;

	}
	
	/**
	 * Created without a Looper argument, so it runs on the thread that built the adapter; the
	 * worker threads post here, and this handler starts the activities and writes awardRule.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			if (msg.what == 1) {
				// isInTime is stored before AwardActivity starts, so it is already set when the
				// activity launches.
				SystemConstant.awardRule.put("isInTime", true);
				Intent allInfor = new Intent(mContext, AwardActivity.class);
				mContext.startActivity(allInfor);	
			}
			if (msg.what == 2) {
				SystemConstant.awardRule.put("isInTime", false);
				Intent allInfor = new Intent(mContext, AwardActivity.class);
				mContext.startActivity(allInfor);	
			}
			// The rule is stored first and only then is the time window checked, so AwardActivity
			// opens only after both requests return.
			if (msg.what == 3) {				
				String res = (String) msg.obj;	
				SystemConstant.awardRule.put("awardRule", res);			
				new GetAwardTimeThread(handler).start();
			}
			if (msg.what == 4) {				
				// A rule reply containing "false" still continues the chain, with an empty rule.
				SystemConstant.awardRule.put("awardRule", "");			
				new GetAwardTimeThread(handler).start();
			}
			if (msg.what == -1) {

				String res = (String) msg.obj;
				Toast.makeText(mContext,res, Toast.LENGTH_SHORT).show();
			}
		}		
		
	};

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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false); 
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// Tiles 0 and 1 open their activity at once and then log; tile 2 opens AwardActivity only
		// later, through the handler chain.
		if(position==0)
		{
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Intent allInfor = new Intent(mContext, MyEmployeePersonalInternalActivity.class);
					mContext.startActivity(allInfor);	
					
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心","积分查询");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
					// The log request replies to the same handler as the lottery chain.
					initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);	
				}
			});
		}
		else if(position==1)
		{
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Intent commInfor = new Intent(mContext, ShoppingMallMainActivity.class);
					mContext.startActivity(commInfor);
					
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心","积分商城");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
					initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);	
				}
			});
		}
		else if(position==2)
		{
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {					
					new GetAwardRuleThread(handler).start();		
					
					List<NameValuePair> nameValuePairList = setLogInfo("个人中心","积分抽奖");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath+"/admin/addLogInfoList.do";
					initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);	
				
				}
			});
		}
		return convertView;
	}
	
	class GetAwardRuleThread extends Thread {

		Handler handler;

		public GetAwardRuleThread(Handler handler) {
			this.handler = handler;
		}

		public void run() {
			super.run();
			
			try {

				NetConnectService service = new NetConnectService();
				SystemConstant.queryAwardRule = SystemConstant.serverPath
						+ "/mobile/queryDrawRule.do";
				String loginURLString = SystemConstant.queryAwardRule;

				service.connect(loginURLString);
			    service.parse();
				
				String res = service.getString();

				if (res != null) {
					// Any "false" substring anywhere in the reply selects code 4; for example
					// {"success":false} gives 4, and any other text is passed on as the rule. A
					// null reply sends nothing, so the chain stops without feedback.
					if (res.contains("false")) {
					    	Message sendmsg = Message.obtain();
							sendmsg.what = 4;
							handler.sendMessage(sendmsg);		
					} else {
						Message sendmsg = Message.obtain();
						sendmsg.what = 3;
						sendmsg.obj = res;
						handler.sendMessage(sendmsg);			
					}
                 }

			} catch (Exception e) {
				 
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "服务器连接失败,请检查网络";
					handler.sendMessage(sendmsg);
				 
			}
		}
	};
	
	class GetAwardTimeThread extends Thread {

		Handler handler;

		public GetAwardTimeThread(Handler handler) {
			this.handler = handler;
		}

		public void run() {
			super.run();
			
			try {

				NetConnectService service = new NetConnectService();
				SystemConstant.queryIsInAwardTime = SystemConstant.serverPath
						+ "/mobile/checkIsInTime.do";

				service.connect(SystemConstant.queryIsInAwardTime);
			    service.parse();
				
				JSONObject res = service.getJSONObject();

				if (res != null) {
					// success true gives code 1 and false gives code 2; a reply without "success"
					// throws and is reported as a network failure, and a null reply sends nothing.
					if (res.getBoolean("success")) {
				    	Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						handler.sendMessage(sendmsg);	
					} else if(res.getBoolean("success") == false){
						Message sendmsg = Message.obtain();
						sendmsg.what = 2;
						handler.sendMessage(sendmsg);	
					}
                 }

			} catch (Exception e) {
				 
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "服务器连接失败,请检查网络";
					handler.sendMessage(sendmsg);
				 
			}
		}
	};
	
	/**
	 * Builds the form fields for one log entry: the module goes to operatorType and the action to
	 * operatorContent.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content)
	{
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		
		nameValuePairList.add(new BasicNameValuePair("operationNum","1"));
		// Uses EM_IDCARD when set and falls back to personCard; the name uses the same fallback.
		nameValuePairList.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",content));
		
		return nameValuePairList;
	}
	
	/**
	 * Starts the request thread and returns at once; any reply arrives on downloadhandler.
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString)
	{
   		DownloadThread downThread = new DownloadThread(
				downloadhandler,
					nameValuePairList,urlString, new DownloadTaskNetObserve(
                        downloadhandler));
            downThread.start();
       
	}

}
