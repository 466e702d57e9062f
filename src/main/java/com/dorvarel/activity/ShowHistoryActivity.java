/*
 * Lists the logged-in employee's submitted requests and the replies to them as a chat-style
 * conversation. onCreate creates the static Handler first, then init attaches ChatMsgViewAdapter
 * to the static mDataArrays, and initData starts DownloadMessageThread and shows a progress
 * dialog. The thread posts either the server's JSON array (code 1) or an error string (code -1) to
 * the Handler. The Handler closes the dialog, maps each element to a QueryAnswerMessage in
 * messages and calls refreshData to rebuild the displayed entries. The title bar's refresh button
 * repeats the fetch through the static initRefreshData.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.employee.element.QueryAnswerMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.messageadapter.ChatMsgEntity;
import com.dorvarel.messageadapter.ChatMsgViewAdapter;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ShowHistoryActivity extends BaseActivity {
	
	/**
	 * Static and shared with the adapter, which reads this same list object, so it is cleared and
	 * refilled in place and never replaced.
	 */
	private static List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	private ChatMsgViewAdapter mAdapter;
	private ListView mListView;
	/**
	 * Set in onCreate and used by the static helpers; initRefreshData casts it to
	 * ShowHistoryActivity, so it must hold this activity.
	 */
	public static Context mContext;
	public static Handler handler=null;
	static ArrayList<QueryAnswerMessage> messages=new ArrayList<QueryAnswerMessage>();
	private static CustomProgressDialog progressDialog = null;
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_history);
		mContext=this;
		// Assigned before init because initData starts the download thread with whatever Handler
		// is in this field at that moment.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				// Every reply, whether success or error, closes the progress dialog first.
				stopProgressDialog();
				
				if(msg.what==-1){
					String messageString=(String)msg.obj;
					Toast toast=Toast.makeText(ShowHistoryActivity.mContext, messageString,Toast.LENGTH_SHORT);
					toast.show();
				}else 
					if(msg.what==1){
					
					// Both lists are emptied before parsing so a result replaces the old one
					// rather than appending. Elements Gson cannot map are skipped after printing a
					// stack trace.
					mDataArrays.clear();
					messages.clear();
					
					JSONArray jsonArray=(JSONArray)msg.obj;

					for(int k=0;k<jsonArray.length();k++){
						try {
							QueryAnswerMessage qam=new Gson().fromJson(jsonArray.get(k).toString(), QueryAnswerMessage.class);
							messages.add(qam);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					refreshData();
				}
			}
			
		};
		
		initTitle();
		init();
		showNoticeDialog("点击某行可确认领取已制作好的岗位培训合格证");
	}
	
	protected void showNoticeDialog(String text) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(text);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	
	/**
	 * Creates a dialog only when none exists. Because stopProgressDialog nulls the field, each
	 * load after a stop builds a new dialog bound to the current mContext.
	 */
	private static void startProgressDialog(){
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setMessage("加载中...");
        }
 
        progressDialog.show();
    }
 
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}
	
	private void initTitle(){
		new TopTitle(this)
        .setMiddleTitleText(this.getResources().getString(R.string.query_consule_advice))
        .setMiddleTitleBgRes(R.color.blueMain)
        .setLeftImageRes(R.drawable.back).setLeftText(this.getResources().getString(R.string.back))
        .setLeftTextOrImageListener(backOnClickListener)
        .setRightText(this.getResources().getString(R.string.refresh))
        .setRightTextOrImageListener(refreshOnClickListener);
	}
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ShowHistoryActivity.this.finish();
		}
	};
	
	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			initRefreshData();
		}
	};
	
	
	public void init() {
		
		mListView = (ListView) findViewById(R.id.history_listview);
		
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
		
		initData();
	}
	
	
	public void initData() {
		mDataArrays.clear();
		messages.clear();
		
		DownloadMessageThread thread=new DownloadMessageThread(handler);
		thread.start();
		
		// Showing the dialog after starting the thread still works: the Handler runs on this same
		// main thread, so the reply cannot be handled, and the dialog cannot be stopped, until
		// this method returns.
		startProgressDialog();
	}
	
	/**
	 * Static so the refresh listener can call it. It empties the lists and notifies the adapter at
	 * once, so the old conversation disappears while the new request runs.
	 */
	public static void initRefreshData() {
		mDataArrays.clear();
		messages.clear();
		((ShowHistoryActivity) mContext).mAdapter.notifyDataSetChanged();
		
		DownloadMessageThread thread=new DownloadMessageThread(handler);
		thread.start();
		
		startProgressDialog();
	}
	
	/**
	 * Rebuilds mDataArrays from messages. Each request gives one entry marked setMsgType(0,true)
	 * with the sender's name; a non-empty reply adds a second entry marked false with the replying
	 * department's name. For example, 3 requests with 2 replies give 5 rows.
	 */
	public void refreshData() {
		mDataArrays.clear();
		ChatMsgEntity entityTemp;
		
		for(QueryAnswerMessage message:messages){
			entityTemp=new ChatMsgEntity();
			entityTemp.setId(message.getID());
			entityTemp.setDate(message.getQQSJ());
			entityTemp.setName(message.getXM());
			entityTemp.setMsgType(0,true);
			entityTemp.setText(message.getQQNR());
			entityTemp.setType(message.getQQLX());
			entityTemp.setStatus(message.getS_STATUS());
			
			// For a lost work ID reissue, QQNR is parsed as JSON and only its "card" value is
			// shown: {"card":"A12"} gives the type, a comma and "工作证号：A12". If parsing fails, the
			// raw QQNR is kept.
			if(message.getQQLX()!=null&&message.getQQLX().equals("工作证遗失补办")){
				try{
					JSONObject json=new JSONObject(message.getQQNR());
					String workNumber=json.getString("card");
					entityTemp.setText(message.getQQLX()+"，"+"工作证号："+workNumber);
				}catch(Exception ex){
					entityTemp.setText(message.getQQNR());
				}
				
			}else if(message.getQQLX()!=null&&message.getQQLX().equals("岗位培训合格证补办")){
				// For a training certificate reissue, the request text is followed by the status
				// in parentheses, as in "content(status)".
				try{
					entityTemp.setText(message.getQQNR()+"("+message.getS_STATUS()+")");
				}catch(Exception ex){
					entityTemp.setText(message.getQQNR());
				}
			}else if(message.getQQLX()!=null&&message.getQQLX().equals("一卡通遗失补办")){
				try{
					entityTemp.setText(message.getQQNR());
				}catch(Exception ex){
					entityTemp.setText(message.getQQNR());
				}
			}else if(message.getQQLX()!=null&&message.getQQLX().equals("帮扶救助")){
				try{
					// For an assistance request, the "reason" value from the JSON follows the
					// type. If QQNR is not JSON or has no "reason", the whole QQNR is shown in its
					// place.
					JSONObject json=new JSONObject(message.getQQNR());
					String reason=json.getString("reason");
					entityTemp.setText(message.getQQLX()+"，"+"困难原因："+reason);
				}catch(Exception ex){
					entityTemp.setText(message.getQQLX()+"，"+"困难原因："+message.getQQNR());
				}
			}else{
				// Any other type shows "type，content"; the staff physical-exam type is shown with
				// the staff health consultation label instead.
				entityTemp.setText(message.getQQLX()+"，"+message.getQQNR());
				if("职工体检咨询".equals(message.getQQLX())){
					entityTemp.setText("职工健康咨询，"+message.getQQNR());
				}
			}
			
			mDataArrays.add(entityTemp);
			
			// Null and empty replies are both skipped, so an unanswered request shows only its own
			// entry.
			if (message.getDFNR() != null && !"".equals(message.getDFNR())) {
				
				entityTemp=new ChatMsgEntity();
				entityTemp.setId(message.getID());
				entityTemp.setDate(message.getDFSJ());
				entityTemp.setName(message.getDFNRDEP());
				entityTemp.setMsgType(0,false);
				entityTemp.setText(message.getDFNR());
				entityTemp.setType(message.getQQLX());
				entityTemp.setStatus(message.getS_STATUS());
				mDataArrays.add(entityTemp);
			} 
		}
		
		mAdapter.notifyDataSetChanged();
	}

	private String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH));
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH) + 1);
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins);

		return sbBuffer.toString();
	}
	
	
	 /**
	  * A static nested class, so it holds only the Handler passed in and reads the login data from
	  * SystemConstant.person.
	  */
	 static class DownloadMessageThread extends Thread{
		
			public Handler uihandler;
			
			 public DownloadMessageThread(Handler handler){
				 uihandler=handler;
			 }
			 
			 @Override
				public void run() 
				{
					super.run();
					
					// When neither ID field is set, the thread reports a timed-out session with
					// code -1 and makes no request.
					if (SystemConstant.person.personCard==null&&SystemConstant.person.EM_IDCARD==null) 
					{
						Message sendmsg1 = Message.obtain();
						sendmsg1.what = -1;
						String notifyString ="当前状态超时，请重新登录";
						sendmsg1.obj =notifyString;
						uihandler.sendMessage(sendmsg1);
						
						return;
					}
					
					try													
					{
						
						NetConnectService service=new NetConnectService();
						
						// EM_IDCARD is sent as the sfzh parameter; personCard is used only when
						// EM_IDCARD is null.
						service.setEntityParams("sfzh",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD);
						
						String serverPath =SystemConstant.serverPath;
						// The URL is rebuilt from serverPath on each run and stored in the shared
						// SystemConstant.DownloadMessageInfor.
						SystemConstant.DownloadMessageInfor = serverPath+"/mobile/queryReplyProcessList.do";
						
						String loginURLString=SystemConstant.DownloadMessageInfor;
						service.connect(loginURLString);
						service.parse();
						
						JSONArray jsonArray=service.getJSONArray();
						

						// A null or empty array is reported with code -1 and a no-records message,
						// so the Handler's code 1 branch always gets at least one element.
						if ((jsonArray!=null&&jsonArray.length()>0)) {
							Message sendmsg1 = Message.obtain();
							sendmsg1.what = 1;
							sendmsg1.obj = jsonArray;
							uihandler.sendMessage(sendmsg1);
							
						}else {
							
							Message sendmsg1 = Message.obtain();
							sendmsg1.what = -1;
							String notifyString ="未查询到相关记录";
							sendmsg1.obj =notifyString;
							uihandler.sendMessage(sendmsg1);
							
						}
						
					}catch (Exception e)
					{
						// Any failure while connecting, parsing or reading is reported with code
						// -1 and a network message; no stack trace is printed here.
						Message sendmsg1 = Message.obtain();
						sendmsg1.what = -1;
						String notifyString ="网络连接不可用，请检查您的网络设置";
						sendmsg1.obj =notifyString;
						uihandler.sendMessage(sendmsg1);
					}
				}
	}
}
