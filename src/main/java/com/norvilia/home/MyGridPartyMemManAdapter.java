/*
 * Backs a grid of three meeting menu tiles whose icon and label come from the parallel imgs and
 * img_text arrays. Tapping a tile opens its screen, then builds a log record with setLogInfo from
 * the signed-in person in SystemConstant.person and sends it through initDownload. A second path
 * fetches the user's meeting info: GetStudyNoticeInforThread posts the server JSON as what 19 to
 * handler, which fills queryNewsMessageList and starts a second fetch whose reply handlerMore
 * appends to the same list. All three Handlers bind to the looper of the thread that builds the
 * adapter, so their Toasts and list writes run there.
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

import com.employee.element.MeetingInfo;
import com.google.gson.Gson;
import com.dorvarel.activity.PartySummaryActivity;
import com.dorvarel.activity.PersonalPartyNoticeActivity;
import com.dorvarel.activity.PersonalPartyNoticeQueryActivity;
import com.valvador.acitivity.service.PartyNetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGridPartyMemManAdapter extends BaseAdapter{
	// 显示名称
    public String[] img_text = {
			"会议通知", 
			"会议查询",
			"会议信息"
			};
    // 显示图标
    public int[] imgs = {
			R.drawable.party_mem_name,
			R.drawable.meeting_cancel_infor,
			R.drawable.meeting_infor
                        };
    
    /**
     * Used to inflate tiles, start activities and show Toasts for as long as the adapter lives.
     */
    private Context mContext;  
    
    public MyGridPartyMemManAdapter(Context context)  
    {  
        this.mContext = context;  
    }
    
    
    // 菜单项数
    @Override
    public int getCount()
    {  
        // The count comes from img_text alone, so imgs must have at least as many entries or
        // getView throws ArrayIndexOutOfBoundsException for the extra positions.
        return img_text.length;  
    }  
 
    @Override
    public Object getItem(int position)  
    {        
        return position;  
    }  
 
    @Override
    public long getItemId(int position) 
    {        
        return position;  
    }  
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {  
    	// A recycled tile is reused and only a missing one is inflated; the click listener is set
    	// again on every bind so a reused tile does not keep another position's action.
    	if (convertView == null)
        {  
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);   
        }  
    	
    	TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);  
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);  
        iv.setBackgroundResource(imgs[position]);  
        tv.setText(img_text[position]); 
        // 第一项是会议通知
        if(0 == position){
        	 convertView.setOnClickListener(new View.OnClickListener() 
            {
     			@Override
     			public void onClick(View v) 
     			{
     				Intent intent = new Intent(mContext, PersonalPartyNoticeActivity.class);
     				// The target screen receives the label as moduleName; the position 2 tile
     				// passes no such extra.
     				intent.putExtra("moduleName", "会议通知");
     				mContext.startActivity(intent);
     				List<NameValuePair> setLogInfoList = setLogInfo("三会一课", "会议通知");
 		    		// The log URL is rebuilt from serverPath on each tap and written back into the
 		    		// shared static field before use.
 		    		SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
 		            // handlerClick is passed as the result handler; it overrides no handleMessage,
 		            // so a message posted to it triggers nothing here.
 		            initDownload(handlerClick, setLogInfoList,SystemConstant.AddLogInfoList);
     			}
             });  
        }else if(1 == position){
	        // 第二项是会议查询
	       	convertView.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(mContext, PersonalPartyNoticeQueryActivity.class);
					intent.putExtra("moduleName", "会议查询");
					mContext.startActivity(intent);
					List<NameValuePair> setLogInfoList = setLogInfo("三会一课", "会议查询");
		    		SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
		            initDownload(handlerClick, setLogInfoList,SystemConstant.AddLogInfoList);
				}
	        });  
	    }else if(2 == position){
	       	convertView.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(mContext, PartySummaryActivity.class);
					mContext.startActivity(intent);
					List<NameValuePair> setLogInfoList = setLogInfo("三会一课", "会议信息");
		    		SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
		            initDownload(handlerClick, setLogInfoList,SystemConstant.AddLogInfoList);
				}
	        });
	    }
	    return convertView;  
     }  
    
    // 会议信息列表
    ArrayList<MeetingInfo> queryNewsMessageList = new ArrayList<MeetingInfo>();
    Handler handlerClick = new Handler();
    Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// Codes -1 to -4 carry a ready String in obj; GetStudyNoticeInforThread uses -2 for a
			// lost login, a non-JSON reply and a network failure.
			if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) 
			{
				String messageString = (String)msg.obj;
				Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
			} 
			else if (msg.what == 1)
			{
				Toast.makeText(mContext,"登录成功",Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 19) 
			{
				try 
				{
					// obj is the JSONObject built from the reply, e.g.
					// {"success":true,"msg":"[{...},{...}]"}, where msg holds a JSON array written
					// as a string.
					JSONObject jo = (JSONObject) msg.obj;
					boolean hasSuccess = jo.has("success");
					if(hasSuccess){
						boolean successMessage = jo.getBoolean("success");
						queryNewsMessageList.clear();
						if (successMessage){
							String results = jo.getString("msg");
							JSONArray jsonArray = new JSONArray(results);
							queryNewsMessageList.clear();
							// An empty array starts the second query with join "0,1" and state
							// "-1" and returns here, before the later start, so that query is
							// started once.
							if (jsonArray.length() == 0) { // 结果为零
								new GetStudyNoticeInforThread(handlerMore, "1", "0,1", "-1").start();
								return;
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								// Each element is mapped to a MeetingInfo by Gson; with the
								// two-element example the list ends with two entries.
								MeetingInfo curentItem = new Gson().fromJson(jsonArray.getString(i), MeetingInfo.class);
								queryNewsMessageList.add(curentItem);
							}
						} else {
							String string = jo.optString("msg");
							Toast.makeText(mContext, string,Toast.LENGTH_SHORT).show();
						}
					}
				        // Reached after a filled list, after a failure Toast and when success is
				        // absent, so the second query follows each parsed reply; only a
				        // JSONException skips it.
				        new GetStudyNoticeInforThread(handlerMore, "1", "0,1", "-1").start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(msg.what == 20)
			{
				// A reply without msg throws JSONException, which is only printed, so no Toast
				// appears.
				JSONObject jo = (JSONObject) msg.obj;
				String message;
				try {
					message = jo.getString("msg").toString();
					Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
			}
		}	
	};

	/**
	 * Handles the second query's replies with the same codes, but on what 19 it appends to
	 * queryNewsMessageList without clearing, so its entries follow the first reply's, and it
	 * starts no further query.
	 */
	Handler handlerMore = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) 
			{
				String messageString = (String)msg.obj;
				Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
			} 
			else if (msg.what == 1)
			{
				Toast.makeText(mContext,"登录成功",Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 19) 
			{
				try 
				{
					JSONObject jo = (JSONObject) msg.obj;
					boolean hasSuccess = jo.has("success");
					if(hasSuccess){
						boolean successMessage = jo.getBoolean("success");
						if (successMessage){
							String results = jo.getString("msg");
							JSONArray jsonArray = new JSONArray(results);
							if (jsonArray.length() == 0) { // 结果为零
								return;
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								MeetingInfo curentItem = new Gson().fromJson(jsonArray.getString(i), MeetingInfo.class);
								queryNewsMessageList.add(curentItem);
							}
						} else {
							String string = jo.optString("msg");
							Toast.makeText(mContext, string,Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(msg.what == 20)
			{
				JSONObject jo = (JSONObject) msg.obj;
				String message;
				try {
					message = jo.getString("msg").toString();
					Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
			}
		}	
	};	

	// 用户会议信息数据接口
		class GetStudyNoticeInforThread extends Thread {
			public Handler mHandler;
			public String isNull;
			public String join;
			public String state;

			/**
			 * h receives every result message; join and state are sent as request parameters.
			 */
			public GetStudyNoticeInforThread(Handler h, String isNull,
					String join, String state) {
				mHandler = h;
				this.isNull = isNull;
				this.join = join;
				this.state = state;
			}

			@Override
			public void run() {
				try {
					PartyNetConnectService service = new PartyNetConnectService();
					// Meeting info is requested from PartyRequestServer, a different base from the
					// serverPath used for log uploads.
					SystemConstant.GetUserMettingInfo = SystemConstant.PartyRequestServer + "/mobile/userMettingInfo.do";
					String queryURLString = SystemConstant.GetUserMettingInfo;
					
					// The card number prefers EM_IDCARD and falls back to personCard; if the
					// chosen value is null or empty, a -2 asks for a new login and no request is
					// made.
					String sfzh = null;
					if (SystemConstant.person.EM_IDCARD == null) {
						sfzh = SystemConstant.person.personCard;
					} else {
						sfzh = SystemConstant.person.EM_IDCARD;
					}			
					if (sfzh == null || "".equals(sfzh)) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
						mHandler.sendMessage(sendmsg);
						return;
					}
					service.setEntityParams("card", sfzh);
					service.setEntityParams("join", join);
					service.setEntityParams("state", state);
					// The request runs on this worker thread; its outcome reaches the handler's
					// thread only as a Message.
					service.connect(queryURLString);
					service.parse();
					String str = service.getString();
					// A null or empty reply posts no message, so the handler is not called.
					if (str != null && !str.equals("")) {
						try {
							JSONObject jo = new JSONObject(str);
							Message sendmsg = Message.obtain();
							sendmsg.what = 19;
							sendmsg.obj = jo;
							mHandler.sendMessage(sendmsg);
						} catch (JSONException e) {
							e.printStackTrace();
							Message sendmsg = Message.obtain();
							sendmsg.what = -2;
							sendmsg.obj = str;
							mHandler.sendMessage(sendmsg);
						}
					}
				} catch (Exception e) {
					// Any other exception on the way, such as one from connect, becomes the -2
					// network Toast.
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "请检查网络是否连通";
					mHandler.sendMessage(sendmsg);
				}
			}
		}
		
		 //日志信息
	    public ArrayList<NameValuePair> setLogInfo(String operatorType,String operatorContent){
				// Builds a new list on each call with operationNum fixed at "1"; operator and
				// operatorName use EM_IDCARD and EM_NAME when set, else personCard and personName.
				ArrayList<NameValuePair> setLogInfoList = new ArrayList<NameValuePair>();
				setLogInfoList.add(new BasicNameValuePair("operationNum","1"));
				setLogInfoList.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD==null ?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
				setLogInfoList.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME==null ?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
				setLogInfoList.add(new BasicNameValuePair("operatorType",operatorType));
				setLogInfoList.add(new BasicNameValuePair("operatorContent",operatorContent));
				return setLogInfoList;
		 }
	    /**
	     * Starts a DownloadThread given the handler, the pairs, the URL and a
	     * DownloadTaskNetObserve wrapping the same handler, and returns without waiting for it.
	     */
	    public void initDownload(Handler downloadhandler, List<NameValuePair> setLogInfoList, String AddLogInfoList){
	    	DownloadThread downloadThread = new DownloadThread(downloadhandler, setLogInfoList,AddLogInfoList,new DownloadTaskNetObserve(downloadhandler));
			downloadThread.start();
		}
}
