/*
 * A grid adapter with two fixed tiles, both of which open QuestionnaireActivity on a URL built
 * from the logged-in person's ID card and session id, then upload an operation-log entry on a
 * background DownloadThread. The upload and the two award threads all report through the shared
 * handler field, which maps message codes to updates of SystemConstant.awardRule, starts
 * AwardActivity, or shows a toast. In the award flow, GetAwardRuleThread posts 3 or 4, each of
 * which stores a rule and starts GetAwardTimeThread. That thread then posts 1 or 2 to set isInTime
 * before AwardActivity opens. SystemConstant.serverPath and SystemConstant.person must be filled
 * before any tile is clicked.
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

import com.dorvarel.activity.QuestionnaireActivity;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.lorvoVel.award.AwardActivity;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyGridInvestigateAdapter extends BaseAdapter {


	/**
	 * Labels and drawables are parallel arrays indexed by grid position. getCount uses the label
	 * count, so imgs must be at least as long or getView goes out of bounds.
	 */
	public String[] img_text = { "问卷调查","调查结果展示"};
	public int[] imgs = {R.drawable.other_query,R.drawable.inves_result};
	
	private Context mContext;
	
	public MyGridInvestigateAdapter(Context mContext) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled cell is reused as is, and only a new cell is inflated. Either way, its text
		// and image views are then fetched and overwritten for this position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);

		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
			
			//问卷调查
			if(position == 0)
			{
				// The listener is set again on every bind, so a recycled cell does not keep the
				// click action of the position it showed before.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						//组织url
						SystemConstant.QuestionNaire = SystemConstant.serverPath + "/ios/questionNaire.do";
						// EM_IDCARD is preferred, with personCard used when it is null. For
						// example, EM_IDCARD null, personCard "X" and sid "s" give
						// "?idCard=X&sid=s". The values are concatenated without URL encoding.
						String webUrlString = SystemConstant.QuestionNaire + "?idCard=" + (SystemConstant.person.EM_IDCARD == null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)
								 + "&sid=" + SystemConstant.person.sid;
				    	
						Intent intent = new Intent(mContext,QuestionnaireActivity.class);  
					    intent.putExtra("path", webUrlString);  
					    mContext.startActivity(intent);	
					    
					    //添加记录条目
					    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					    // The log upload starts after the activity launch and runs on its own
					    // thread, so the click does not wait for the network.
					    List<NameValuePair> nameValuePairList = setLogInfo("个人中心","问卷调查");
						initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
					}
				});
			}
			//调查结果展示(同样打开问卷页面)
			else if(position == 1)
			{
				// This tile repeats the position 0 flow exactly: the same questionnaire URL and
				// the same log module and content.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						//组织url
						SystemConstant.QuestionNaire = SystemConstant.serverPath + "/ios/questionNaire.do";
						String webUrlString = SystemConstant.QuestionNaire + "?idCard=" + (SystemConstant.person.EM_IDCARD == null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)
								 + "&sid=" + SystemConstant.person.sid;
				    	
						Intent intent = new Intent(mContext,QuestionnaireActivity.class);  
					    intent.putExtra("path", webUrlString);  
					    mContext.startActivity(intent);	
					    
					    //添加记录条目
					    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
					    List<NameValuePair> nameValuePairList = setLogInfo("个人中心","问卷调查");
						initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
				    }
			    });		
		  }		 
		    
		// Only positions 0 and 1 get a listener. getCount never yields any other position.
		return convertView;
    }
	
	/**
	 * 设置添加记录条目的内容
	 * @param module
	 * @param content
	 * @return
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content)
	{
		// Fields are added in a fixed order, and operationNum is always "1". operator falls back
		// from EM_IDCARD to personCard, and operatorName falls back from EM_NAME to personName.
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		
		nameValuePairList.add(new BasicNameValuePair("operationNum","1"));
		nameValuePairList.add(new BasicNameValuePair("operator", (SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)));
		nameValuePairList.add(new BasicNameValuePair("operatorName", (SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME)));
		nameValuePairList.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",content));
		
		
		return nameValuePairList;
	}
	
	/**
	 * 上传记录条目
	 */
	public void initDownload(Handler handler,List<NameValuePair> nameValuePairList,String urlString)
	{
        // The same handler goes to the thread and to its observer, so any messages they post reach
        // this adapter's handleMessage.
        DownloadThread downloadThread = new DownloadThread(handler, nameValuePairList, urlString, new DownloadTaskNetObserve(handler));
        
        downloadThread.start();
	}
	
	
	/**
	 * 处理消息
	 */
	 Handler handler=new Handler()
	 {
		 // Message codes are handled as follows: 1 and 2 set isInTime to true or false and open
		 // AwardActivity; 3 and 4 store a rule and start the time check; -1 toasts the String in
		 // obj. Any other code is ignored.
		 @Override
		 public void handleMessage(Message msg) {
			
			 super.handleMessage(msg);
			 
			 //在抽奖有效时间内
			if(msg.what==1)
			{	
				SystemConstant.awardRule.put("isInTime", true);
				Intent intent = new Intent(mContext,AwardActivity.class);  
				mContext.startActivity(intent);	
			}
			 
			if(msg.what == 2)
			{
				SystemConstant.awardRule.put("isInTime", false);
				Intent intent = new Intent(mContext,AwardActivity.class);  
				mContext.startActivity(intent);	
			}
			if(msg.what == 3)
			{
				// obj must be a String here, or the cast throws on the main thread.
				SystemConstant.awardRule.put("awardRule", (String)msg.obj);	
				
				//判断抽奖是否在有效时间内
				new GetAwardTimeThread(handler).start();
		    }
			if(msg.what == 4)
			{
				// With no rule from the server, an empty string is stored, so AwardActivity still
				// finds the key once the time check completes.
				SystemConstant.awardRule.put("awardRule", "");	
				
				//判断抽奖是否在有效时间内
				new GetAwardTimeThread(handler).start();
		    }
			if(msg.what == -1)
			{
				String res = (String)msg.obj;
		        Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();      
			} 
		 }
	};
	
	
	/**
	 * 连接服务器获取奖励规则
	 */
	class GetAwardRuleThread extends Thread
	{
		Handler handler;
		 
		 public  GetAwardRuleThread(Handler handler)
		 {
			 this.handler = handler;
		 }
		
		/**
		 * Fetches the draw rule. If the raw response text contains "false" anywhere, it posts 4.
		 * Any other non-null text is posted as 3 with the text in obj, so a rule whose wording
		 * contains "false" is also treated as 4. A null result posts nothing, and any exception
		 * posts -1 with the network-failure text.
		 */
		public void run()
		{
		   super.run();
		   try 
		   {
				  NetConnectService service=new NetConnectService();
			   
				  SystemConstant.queryAwardRule = SystemConstant.serverPath + "/mobile/queryDrawRule.do";
				  // The URL is rebuilt from serverPath on each run, so a changed server path takes
				  // effect on the next request.
				  String loginURLString = SystemConstant.queryAwardRule;
							   
				  //网络连接
				  service.connect(loginURLString);
				  
				  //解析连接过程中得到的JSON
				  service.parse();
				  
				  //得到服务器返回的结果
				  String res = service.getString();
				  
				  if(res != null)
				  {
				       //解析返回的结果
				      if(res.contains("false"))
				      {
				    	  Message sendmsg=Message.obtain();
				    	  sendmsg.what=4;
				    	  handler.sendMessage(sendmsg);
				      }
				      else
				      {
				    	  Message sendmsg=Message.obtain();
				    	  sendmsg.what=3;
				    	  sendmsg.obj = res;
				    	  handler.sendMessage(sendmsg);
				      }
				  }
				  
			}
			catch (Exception e) 
			{
				Message sendmsg=Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}	
		  }
	}
	
	/**
	 * 连接服务器判断抽奖是否在有效时间内
	 */
	class GetAwardTimeThread extends Thread
	{
		Handler handler;
		 
		 public  GetAwardTimeThread(Handler handler)
		 {
			 this.handler = handler;
		 }
		
		/**
		 * Reads the boolean "success" from the parsed JSON and posts 1 for true or 2 for false. A
		 * missing or non-boolean "success" makes org.json throw, and the catch then posts -1. A
		 * null JSON object posts nothing.
		 */
		public void run()
		{
		   super.run();
		   try 
		   {
				  NetConnectService service=new NetConnectService();
			   
				  SystemConstant.queryIsInAwardTime = SystemConstant.serverPath + "/mobile/checkIsInTime.do";
							   
				  //网络连接
				  service.connect(SystemConstant.queryIsInAwardTime);
				  
				  //解析连接过程中得到的JSON
				  service.parse();
				  
				  //得到服务器返回的结果
				  JSONObject res = service.getJSONObject();
				  
				  if(res != null)
				  {
				       //解析返回的结果
				      if(res.getBoolean("success") == true)
				      {
				    	  Message sendmsg=Message.obtain();
				    	  sendmsg.what=1;
				    	  handler.sendMessage(sendmsg);
				      }
				      else if (res.getBoolean("success") == false)
				      {
				    	  Message sendmsg=Message.obtain();
				    	  sendmsg.what=2;
				    	  handler.sendMessage(sendmsg);
				      }
				  }
				  
			}
			catch (Exception e) 
			{
				Message sendmsg=Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}	
		  }
	}

}
