/*
 * Shows the logged-in member's meeting notices and center study notices in one pull-to-refresh
 * list. getData starts a worker thread for the first meeting query. Its reply reaches handler,
 * which fills the shared list and starts a second meeting query. That reply goes to handlerMore,
 * which in turn starts the study notice query for handlerCenter, so each reply in the chain
 * appends to queryNewsMessageList. In parallel, a separate thread fetches the leave reason
 * dictionary into curs through cancelHandler. Worker threads report only by posting Messages, and
 * every list change and adapter refresh happens in the handlers on the main thread.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.element.MeetingInfo;
import com.employee.element.NoticeMessage;
import com.employee.element.StudyNotice;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.xlistview.XListView;
import com.valvador.acitivity.service.NetConnectService;
import com.valvador.acitivity.service.PartyNetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 党员通知-我的通知
 *
 */
public class MyPartyCallActivity extends BaseActivity implements XListView.IXListViewListener {
	
	/**
	 * Set in onCreate and used for toasts, inflation and detail intents inside the anonymous
	 * handlers and adapter, where this would refer to the inner object.
	 */
	private Context mContext;
	Context context;
	XListView xlistview_important_news;
	
	// 给xListView的标准适配器
	private BaseAdapter baseAdapter;

	private Handler handler; // 党员通知-党会请假
	private Handler handlerMore; // 党员通知-无未读消息时获取党会列表
	private Handler handlerCenter; // 党员通知-无未读消息时获取中心学习
	private Handler cancelHandler; // 党会请假-请假原因
	
	// 新闻时间标记
	private String strtime = "";
	
	/**
	 * Filled by cancelHandler with the name field of each leave reason entry; it is replaced only
	 * when the returned list is non-empty.
	 */
	private String [] curs ;
	/**
	 * One-shot flag shared by onActivityResult and onResume; while it is false, the next onResume
	 * loads the data itself.
	 */
	private boolean resultReloaded = false;
	private final int QueryPartyCall = 1; 
	// 存放搜索结果数据的集合
	ArrayList<NoticeMessage> queryNewsMessageList = new ArrayList<NoticeMessage>();

	// 初始化控件并赋值
	private void init() {
		//新闻列表，上下滚动的类
		xlistview_important_news = this.initXListView(MyPartyCallActivity.this, R.id.xlistview_important_news);
		// Must run before setAdapter below, since baseAdapter stays null until initBaseadapter
		// assigns it.
		initBaseadapter();
		// 为listview设置baseadpter
		xlistview_important_news.setAdapter(baseAdapter);
		
		// 是否允许加载
		xlistview_important_news.setPullLoadEnable(true);
		// 是否允许刷新
		xlistview_important_news.setPullRefreshEnable(true);
		// 加载监听
		xlistview_important_news.setXListViewListener(this);
		// 存放查询时的新闻新闻列表集合
		queryNewsMessageList = new ArrayList<NoticeMessage>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_party_call);
		// Captured here because inside the anonymous Handler and adapter classes, this no longer
		// means the activity.
		mContext = this;

		// Handles the first meeting query started by getData (join -1, state 1). Codes -1 to -4
		// carry an error text to show and also end both pull indicators; code 19 carries the
		// parsed JSONObject.
		handler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(msg.what == -1 ||msg.what == -2||msg.what == -3||msg.what == -4){
					String message = (String)msg.obj;
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();
				}else if(msg.what == 1){
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}else if(msg.what == 19){
					//命令码19：党员通知-党会请假
					JSONObject jObject=(JSONObject)msg.obj; 
					try {
						boolean hasSuccess = jObject.has("success");
						if(hasSuccess){
							boolean isSuccess = jObject.getBoolean("success");
							// Clearing whenever the reply has a success key makes each full reload
							// start from an empty list, even when onRefresh did not run first, as
							// with onLoadMore or a return from a detail screen.
							queryNewsMessageList.clear();
							if(isSuccess){
								String partyCallGson = jObject.getString("msg");
								JSONArray jsonArray = new JSONArray(partyCallGson);
								queryNewsMessageList.clear();
								// With no meetings in this first result, the second query starts
								// at once, and the return skips the call at the end, so one parsed
								// reply never starts it twice.
								if(jsonArray.length() == 0){
									new GetStudyNoticeInforThread(handlerMore, "1","0,1","-1").start();	// 查询其他党会通知
									return;
								}
								for(int i=0;i<jsonArray.length();i++){
									// Each array element is a JSON string that Gson maps to a
									// MeetingInfo, stored in the shared list as a NoticeMessage.
									MeetingInfo personInfoGson = new Gson().fromJson(jsonArray.getString(i), MeetingInfo.class);
									queryNewsMessageList.add(personInfoGson);
								}
								baseAdapter.notifyDataSetChanged();
								xlistview_important_news.stopRefresh();
								xlistview_important_news.stopLoadMore();
							}
							else{
								String strMsg = jObject.optString("msg");
								Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
							}
						}
						// Reached after a non-empty success, after a success:false reply and when
						// the success key is missing, so the second query (join 0,1, state -1)
						// follows unless the empty branch already started it or parsing threw.
						new GetStudyNoticeInforThread(handlerMore, "1","0,1","-1").start();		// 查询其他党会通知
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(msg.what == 20){
					//命令码20：提交
					JSONObject jObject=(JSONObject)msg.obj; 

					try {
						// Code 20 is posted only by SubmitThread; the server's message is shown
						// and the screen then closes.
						Toast.makeText(mContext, jObject.getString("msg").toString(), Toast.LENGTH_SHORT).show();
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		// Handles the second meeting query. Unlike handler, it never clears the list, so these
		// meetings are appended after those of the first query.
		handlerMore =  new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(msg.what == -1 ||msg.what == -2||msg.what == -3||msg.what == -4){
					String message = (String)msg.obj;
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();
				}else if(msg.what == 1){
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}
				else if(msg.what == 19){
					//命令码19：党员通知-党会请假
					JSONObject jObject=(JSONObject)msg.obj; 
					try {
						boolean hasSuccess = jObject.has("success");
						if(hasSuccess){
							boolean isSuccess = jObject.getBoolean("success");
							if(isSuccess){
								String partyCallGson = jObject.getString("msg");
								JSONArray jsonArray = new JSONArray(partyCallGson);
								// An empty second result moves straight on to the center study
								// query, like the early return in handler.
								if(jsonArray.length() == 0){
									new GetCenterStudyNoticeInforThread(handlerCenter, "1").start();	//发送异步请求，查询中心学习
									return;
								}
								for(int i=0;i<jsonArray.length();i++){
									MeetingInfo personInfoGson = new Gson().fromJson(jsonArray.getString(i), MeetingInfo.class);
									queryNewsMessageList.add(personInfoGson);
								}
								baseAdapter.notifyDataSetChanged();
								xlistview_important_news.stopRefresh();
								xlistview_important_news.stopLoadMore();
							}
							else{
								String strMsg = jObject.optString("msg");
								Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
							}
						}
						// The study query is the last step of the chain; handlerCenter starts
						// nothing further.
						new GetCenterStudyNoticeInforThread(handlerCenter, "1").start();//发送异步请求，查询中心学习
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(msg.what == 20){
					//命令码20：提交
					JSONObject jObject=(JSONObject)msg.obj; 

					try {
						Toast.makeText(mContext, jObject.getString("msg").toString(), Toast.LENGTH_SHORT).show();
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};
		
		//中心学习的请求Handler
		handlerCenter = new Handler(){
			// Receives the JSONArray posted by GetCenterStudyNoticeInforThread, turns it back into
			// text and reparses it. A null or empty payload still refreshes the list and ends the
			// pull indicators.
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(msg.what == -1 ||msg.what == -2||msg.what == -3||msg.what == -4){
					String message = (String)msg.obj;
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					xlistview_important_news.stopRefresh();
					xlistview_important_news.stopLoadMore();
				}else if(msg.what == 1){
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}else if(msg.what == 19){
					//命令码19：中心学习学习通知
					Object data = msg.obj;
					JSONArray getJSONArray; 
					try {
						if(data != null &&!"".equals(data.toString())){
							getJSONArray = new JSONArray(data.toString());
							if(getJSONArray != null && getJSONArray.length() > 0){
								for(int i=0;i<getJSONArray.length();i++){
									// Each element becomes a StudyNotice, appended after any
									// meetings already in the list.
									StudyNotice qnm = new Gson().fromJson(getJSONArray.get(i).toString(), StudyNotice.class);
									queryNewsMessageList.add(qnm);
								}
							}
						}
						
						baseAdapter.notifyDataSetChanged();
						xlistview_important_news.stopRefresh();
						xlistview_important_news.stopLoadMore();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		//党会请假-请假原因的请求Handler
		cancelHandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				// Errors here only show a toast and leave the pull indicators alone, since the
				// list's own queries end them.
				if(msg.what == -1 ||msg.what == -2||msg.what == -3||msg.what == -4){
					String message = (String)msg.obj;
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}else if(msg.what == 1){
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}else if(msg.what == 19){
					//命令码19：党员通知-党会请假 请假原因
					JSONObject jObject=(JSONObject)msg.obj; 
					try {
						String partyCallGson = jObject.getString("list");
						JSONArray jsonArray = new JSONArray(partyCallGson);
						// An empty reason list returns early and leaves any earlier curs array in
						// place.
						if(jsonArray.length() == 0){
							return;
						}
						curs = new String[jsonArray.length()];
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jo = jsonArray.getJSONObject(i);
							curs[i] = jo.getString("name");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(msg.what == 20){
					//命令码20：提交
					JSONObject jObject=(JSONObject)msg.obj; 

					try {
						Toast.makeText(mContext, jObject.getString("msg").toString(), Toast.LENGTH_SHORT).show();
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		initTitle();
		init();
	}
	
	/**
	 * 初始化标题，此方法中为自定义标题栏，可以自己定制所需要的标题栏方法
	 */
	private void initTitle(){
		new TopTitle(this)
		.setMiddleTitleText(getResources().getString(R.string.study_manage))
		.setLeftImageRes(R.drawable.back)
		.setLeftText(getResources().getString(R.string.back))
		.setLeftTextOrImageListener(backOnClickListener);
	}
	
	/**
	 * 初始化baseadapter，
	 */
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter(){
		// Reads the queryNewsMessageList field at call time, so the new list that onRefresh
		// assigns is picked up by the next notifyDataSetChanged.
		baseAdapter = new BaseAdapter(){
			@Override
			public int getCount() {
				return queryNewsMessageList.size();
			}

			@Override
			public Object getItem(int position) {
				return queryNewsMessageList.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Ids are plain positions, so they change whenever the list is rebuilt.
				return position;
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Rows are inflated once and then recycled; the ViewHolder stored as the tag saves
				// the findViewById calls on reused views.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_party_notice_info, null);
					holder = new ViewHolder();
					holder.meetingTitle = (TextView) convertView.findViewById(R.id.meetingTitle);
					holder.tv_meetingAddr = (TextView) convertView.findViewById(R.id.tv_meetingAddr);
					holder.meetingAddr = (TextView) convertView.findViewById(R.id.meetingAddr);
					holder.tv_meetingTime = (TextView) convertView.findViewById(R.id.tv_meetingTime);
					holder.meetingTime = (TextView) convertView.findViewById(R.id.meetingTime);
					holder.hostPerson = (TextView) convertView.findViewById(R.id.hostPerson);
					holder.tv_hostPerson = (TextView) convertView.findViewById(R.id.tv_hostPerson);
					
					holder.otherLinearLayout = (LinearLayout) convertView.findViewById(R.id.otherLinearLayout);
					holder.other_persons = (TextView) convertView.findViewById(R.id.other_persons);
					
					holder.meetingContentLinearLayout = (LinearLayout) convertView.findViewById(R.id.meetingContentLinearLayout);
					holder.meetingContent = (TextView) convertView.findViewById(R.id.meetingContent);
					holder.meetingRequestLinearLayout = (LinearLayout) convertView.findViewById(R.id.meetingRequestLinearLayout);
					holder.meetingRequest = (TextView) convertView.findViewById(R.id.meetingRequest);
					holder.createPersonNameLinearLayout = (LinearLayout) convertView.findViewById(R.id.createPersonNameLinearLayout);
					holder.createPersonName = (TextView) convertView.findViewById(R.id.createPersonName);
					holder.treeNameLinearLayout = (LinearLayout) convertView.findViewById(R.id.treeNameLinearLayout);
					holder.treeName = (TextView) convertView.findViewById(R.id.treeName);
					holder.btn_no = (TextView) convertView.findViewById(R.id.btn_no);
					holder.btn_yes = (TextView) convertView.findViewById(R.id.btn_yes);
					// The layout's original label texts are saved per view here. Study rows
					// overwrite these three labels, and meeting rows restore them from these
					// copies.
					holder.meetingAddrLabel = holder.tv_meetingAddr.getText();
					holder.meetingTimeLabel = holder.tv_meetingTime.getText();
					holder.hostPersonLabel = holder.tv_hostPerson.getText();
					
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Both action buttons are hidden for every row type, including on recycled views.
				holder.btn_yes.setVisibility(View.GONE);
				holder.btn_no.setVisibility(View.GONE);
				final NoticeMessage n = queryNewsMessageList.get(position);
				// The row type is chosen by comparing the notice class name string, and the
				// matching branch then casts the list element to that type.
				if(n.getNoticeClassName().equals("MeetingInfo")){
					final MeetingInfo nm = (MeetingInfo) queryNewsMessageList.get(position);
					holder.tv_meetingAddr.setText(holder.meetingAddrLabel);
					holder.tv_meetingTime.setText(holder.meetingTimeLabel);
					holder.tv_hostPerson.setText(holder.hostPersonLabel);
					holder.otherLinearLayout.setVisibility(View.VISIBLE);
					holder.meetingContentLinearLayout.setVisibility(View.VISIBLE);
					holder.meetingRequestLinearLayout.setVisibility(View.VISIBLE);
					holder.createPersonNameLinearLayout.setVisibility(View.VISIBLE);
					holder.treeNameLinearLayout.setVisibility(View.VISIBLE);

					// A null title shows as empty; the other fields are passed to setText as they
					// come.
					holder.meetingTitle.setText(nm.getZbTitle()==null ? "":nm.getZbTitle());
					holder.treeName.setText(nm.getTreeName());
					holder.meetingAddr.setText(nm.getMeetingAddr());
					holder.meetingTime.setText(nm.getMeetingTime());
					holder.createPersonName.setText(nm.getCreatePersonName());
					holder.other_persons.setText(nm.getJoinMeetingPerson());
					holder.hostPerson.setText(nm.getHostPerson());
					
					holder.meetingContent.setText(nm.getMeetingContent());
					holder.meetingRequest.setText(nm.getRequirement());
					
					// The listener is rebound on every getView so a recycled view opens the notice
					// now at its position. The item is looked up again at click time and sent to
					// the detail screen as Gson JSON, with request code 0.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, PersonalPartyNoticeDetailActivity.class);
							intent.putExtra("meetingInfo",new Gson().toJson(queryNewsMessageList.get(position)));
							startActivityForResult(intent, 0);
						}
					});
				}else if(n.getNoticeClassName().equals("StudyNotice")){
					final StudyNotice nm = (StudyNotice) queryNewsMessageList.get(position);
					// Study rows reuse the meeting layout: the time, address and host slots show
					// study method, start time and end time under relabelled headings.
					holder.meetingTitle.setText(nm.getBT());
					holder.tv_meetingTime.setText("学习方式");
					holder.meetingTime.setText(nm.getXXFS());
					
					holder.tv_meetingAddr.setText("开始学习时间");
					holder.meetingAddr.setText(nm.getXXKSSJ());
					
					holder.tv_hostPerson.setText("结束学习时间");
					holder.hostPerson.setText(nm.getXXJSSJ());
					
					
					// Study rows hide these sections; the meeting branch sets them back to visible
					// and restores the label texts changed below, since a recycled view may have
					// shown either row type.
					holder.otherLinearLayout.setVisibility(View.GONE);
					holder.meetingContentLinearLayout.setVisibility(View.GONE);
					holder.meetingRequestLinearLayout.setVisibility(View.GONE);
					holder.createPersonNameLinearLayout.setVisibility(View.GONE);
					holder.treeNameLinearLayout.setVisibility(View.GONE);
					// Same click pattern as meeting rows, but the JSON goes under the studyNotice
					// extra to StudyNoticeDetailActivity.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext, StudyNoticeDetailActivity.class);
							intent.putExtra("studyNotice", new Gson().toJson(queryNewsMessageList.get(position)));
							startActivityForResult(intent, 0);
						}
					});
				}
				

				return convertView;
			}
		};

	}
	
	/**
	 * 为左侧的返回按钮设置监听器
	 * 
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	//点击进详情界面之后返回刷新列表
	public void onActivityResult(int requestCode, int resultCode, Intent data)  //请求码 返回码和携带数据
	{          //根据返回码来进行数据的更新 
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from a detail screen reloads the list. onResume runs on return anyway and
		// then skips its own getData.
		if (resultCode == RESULT_OK) { //判断返回的返回码
			// The request code is not checked; both detail screens are started with 0.
			getData();
			resultReloaded = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is consumed here, so only the one onResume right after a RESULT_OK return skips
		// loading. The first onResume after onCreate does the initial load.
		if (resultReloaded) {
			resultReloaded = false;
		} else {
			getData();
		}
	}
	
	/**
	 * 获取网络数据
	 */
	private void getData() {
		// Starts the first step of the chain and, at the same time, the leave reason query. The
		// two threads run independently, so their replies may arrive in either order.
		new GetStudyNoticeInforThread(handler, "1","-1","1").start();
		new CancelReasonThread(cancelHandler,0,100,"reasonLeave").start();
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The pull header shows the time of the previous refresh, empty on the first pull, and
		// strtime is then updated for the next pull.
		xlistview_important_news.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat ("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间     
		strtime = formatter.format(curDate); 
		
		// A new empty list is shown at once, so the view clears before the reload; handler's
		// success branch clears it again when the first reply arrives.
		queryNewsMessageList = new ArrayList<NoticeMessage>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// No offset is kept, so loading more reruns the full chain, and its first reply clears and
		// rebuilds the list.
		getData();
	}
	
	// 自定义控件
	class ViewHolder {
		
		TextView meetingTitle; //会议
		TextView tv_meetingAddr ; //地点
		TextView meetingAddr;
		TextView tv_meetingTime;//时间
		TextView meetingTime;
		TextView hostPerson; //主持人
		TextView tv_hostPerson; //主持人
		
		LinearLayout otherLinearLayout;
		TextView other_persons;  //与会人员
		
		LinearLayout meetingContentLinearLayout;
		TextView meetingContent;
		
		LinearLayout createPersonNameLinearLayout;
		TextView createPersonName;
		
		LinearLayout meetingRequestLinearLayout;
		TextView meetingRequest;
		
		LinearLayout treeNameLinearLayout;
		TextView treeName;  //所属组织
		
		TextView btn_no;
		TextView btn_yes;
		TextView card;
		CharSequence meetingAddrLabel;
		CharSequence meetingTimeLabel;
		CharSequence hostPersonLabel;
	}
	
	/**
	 * 日志操作方法！
	 * @param module  类型
	 * @param content 内容
	 * @param type   类型
	 * @return 
	 */
	public ArrayList<NameValuePair> setLogInfo(String module,String content,String type){

		// Operator fields prefer EM_IDCARD and EM_NAME and fall back to personCard and personName
		// when those are null; operationNum is fixed at 1.
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("operationNum","1"));
		pairs.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD==null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		pairs.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		pairs.add(new BasicNameValuePair("operatorType",module));
		pairs.add(new BasicNameValuePair("operatorContent",content));
		pairs.add(new BasicNameValuePair("typeId",type));
		
		return pairs;
	}
	
	/**
	 * 下载文件
	 */
	public void initDownload(Handler handler,List<NameValuePair> pairs,String url){
		// Hands the request pairs and URL to a DownloadThread, with a DownloadTaskNetObserve built
		// on the same handler.
		new DownloadThread(handler,pairs,url,new DownloadTaskNetObserve(handler)).start();
	}
	
	//获取党会请假原因
	class CancelReasonThread extends Thread {
		/**
		 * Sent as the start and limit paging values; getData passes 0 and 100 instead of these
		 * defaults.
		 */
		public int start = 0;
		public int limit = 50;
		public Handler mHandler;
		public String code ;

		public CancelReasonThread(Handler mHandler,int start, int limit,String code) {
			this.mHandler = mHandler;
			this.start = start;
			this.limit = limit;
			this.code = code;
		}

		@Override
		public void run() {
			try {
				PartyNetConnectService service = new PartyNetConnectService();
				// The URL is written into the shared SystemConstant field and then read back, so
				// other code reading QueryCancelReason sees this value after the first run.
				SystemConstant.QueryCancelReason = SystemConstant.PartyRequestServer + "mobile/mobileGetDictionaryList.do";
				String queryURLString = SystemConstant.QueryCancelReason;
				
				// 当前登录用户的身份证号
				String sfzh = (SystemConstant.person.EM_IDCARD==null? SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD); 
				// A null or empty ID card, after the EM_IDCARD to personCard fallback, skips the
				// request, and a -2 message asks the user to log in again. The card is only
				// checked here, not sent.
				if(sfzh != null && !"".equals(sfzh)){
					service.setEntityParams("start", String.valueOf(start));
					service.setEntityParams("limit", String.valueOf(limit));
					service.setEntityParams("code", code);
					service.connect(queryURLString);
					service.parse();

					String str = service.getString();

					try {
						// A parsed body is posted as code 19. Text that is not a JSON object is
						// posted raw as code -2, so the handler shows the server's text as a
						// toast.
						JSONObject jo = new JSONObject(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = 19;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						// 解析失败
						e.printStackTrace();

						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// 链接异常
				Message sendmsg = Message.obtain();
				// Any other exception, including a failed connection, becomes this fixed -2
				// network message.
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}

		}
	}
	
	/**
	 * Fetches the current user's meetings with the given join and state filters and posts the
	 * reply as code 19 to whichever handler it was given; getData and handler start it with (-1,
	 * 1) and (0,1, -1).
	 */
	class GetStudyNoticeInforThread extends Thread {
		public Handler mHandler;
		public String isNull;
		public String join; 
		public String state;

		public GetStudyNoticeInforThread(Handler mHandler,String isNull,String join,String state) {
			this.mHandler = mHandler;
			this.isNull = isNull;
			this.join = join;
			this.state = state;
		}

		@Override
		public void run() {
			try {
				PartyNetConnectService service = new PartyNetConnectService();
				SystemConstant.GetUserMettingInfo = SystemConstant.PartyRequestServer + "/mobile/userMettingInfo.do";
				String queryURLString = SystemConstant.GetUserMettingInfo;

				// 当前登录用户的身份证号
				String sfzh = (SystemConstant.person.EM_IDCARD==null? SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD); 
				if(sfzh != null && !"".equals(sfzh)){
					service.setEntityParams("card", sfzh);
					service.setEntityParams("join", join);
					service.setEntityParams("state", state);
					
					service.connect(queryURLString);
					service.parse();

					String str = service.getString();

					// A null or empty body ends the thread without posting any message.
					if (str == null || str.equals("")){
						return;
					}else{
						try {
							// The reply must be a JSON object; handler and handlerMore then read
							// its success and msg keys.
							JSONObject jo = new JSONObject(str);
							Message sendmsg = Message.obtain();
							sendmsg.what = 19;
							sendmsg.obj = jo;
							mHandler.sendMessage(sendmsg);
						} catch (JSONException e) {
							// 解析失败
							e.printStackTrace();

							Message sendmsg = Message.obtain();
							sendmsg.what = -2;
							sendmsg.obj = str;
							mHandler.sendMessage(sendmsg);
						}
					}
					
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// 链接异常
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}

		}
	}
	
	/**
	 * Queries the study notices through NetConnectService at serverPath rather than
	 * PartyRequestServer, and expects a JSON array rather than an object.
	 */
	class GetCenterStudyNoticeInforThread extends Thread {
		public Handler mHandler;
		public String isNull;

		public GetCenterStudyNoticeInforThread(Handler mHandler,String isNull) {
			this.mHandler = mHandler;
			this.isNull = isNull;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				SystemConstant.GetStudyNOticeInfor = SystemConstant.serverPath + "/mobile/getZXZXX_XXFA.do";
				String queryURLString = SystemConstant.GetStudyNOticeInfor;

				// 当前登录用户的身份证号
				String sfzh = (SystemConstant.person.EM_IDCARD==null? SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD); 
				if(sfzh != null && !"".equals(sfzh)){
					// isNull is the only parameter sent; the ID card is only checked to confirm a
					// login.
					service.setEntityParams("isNull", isNull);
					
					service.connect(queryURLString);
					service.parse();

					String str = service.getString();

					try {
						// An object or any other non-array text fails to parse here and is posted
						// raw as -2.
						JSONArray jo = new JSONArray(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = 19;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						// 解析失败
						e.printStackTrace();

						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// 链接异常
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}

		}
	}
	
	/**
	 * Posts the card, meeting id, isJoin and text to the meeting join endpoint, and passes the
	 * reply as code 20 to the given handler.
	 */
	class SubmitThread extends Thread {
		public Handler mHandler;
		public int isJoin;
		public String text;
		public String id;

		public SubmitThread(Handler mHandler,String id,int isJoin,String text) {
			this.mHandler = mHandler;
			this.isJoin = isJoin;
			this.text = text;
			this.id = id;
		}

		@Override
		public void run() {
			try {
				PartyNetConnectService service = new PartyNetConnectService();
				SystemConstant.userMeetingJoin = SystemConstant.PartyRequestServer + "/mobile/userMettingJoin.do";
				String queryURLString = SystemConstant.userMeetingJoin;
				
				// 当前登录用户的身份证号
				String sfzh = (SystemConstant.person.EM_IDCARD==null? SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD); 
				if(sfzh != null && !"".equals(sfzh)){
					service.setEntityParams("card", sfzh);
					service.setEntityParams("id", id);
					// isJoin is sent as its decimal string.
					service.setEntityParams("isJoin", ""+isJoin);
					service.setEntityParams("text", text);
					service.connect(queryURLString);
					service.parse();

					String str = service.getString();

					try {
						JSONObject jo = new JSONObject(str);
						Message sendmsg = Message.obtain();
						// Code 20 rather than 19 routes the reply to the handlers' submit branch,
						// which shows the message and finishes the activity.
						sendmsg.what = 20;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						// 解析失败
						e.printStackTrace();

						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// 链接异常
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}

		}
	}
}
