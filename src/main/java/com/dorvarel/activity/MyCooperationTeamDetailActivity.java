/*
 * Shows one cooperation team: its name, its members' names joined on one line, and a list of its
 * events. onCreate rebuilds the team from a JSON intent extra, then init wires two main-thread
 * handlers and the list adapter and starts the member-list thread. That thread posts to
 * handlerPerson, which fills the member line and then starts the event-list thread, whose result
 * goes to handler and refills mTeamEventsCount behind the adapter. Each background thread sends
 * what=1 with a non-empty JSONArray, or what=-1 with a message string that the handler shows as a
 * toast.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.element.PartyCooperationTeamEntity;
import com.dorvarel.element.TeamEvents;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.PartyNetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyCooperationTeamDetailActivity extends BaseActivity {
	
	private Context mContext;
	private TextView editText_work_name;
	private BaseAdapter baseAdapter;
	private PartyCooperationTeamEntity partyCooperationTeamEntity;
	private ListView my_regularoty_fm_listView;
	private TextView team_name;
	Handler handlerPerson;
	Handler handler;
	/**
	 * Holds the raw array from whichever response was handled last, so members are replaced by
	 * events once both replies arrive.
	 */
	JSONArray jsonReturnArray = new JSONArray();
	/**
	 * Backing list of the adapter; it is changed only inside the handlers, on the main thread, and
	 * cleared before each refill.
	 */
	private ArrayList<TeamEvents> mTeamEventsCount = new ArrayList<TeamEvents>();
	
	private View.OnClickListener backOnClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_team);
		mContext = this;
		Gson gson = new Gson();
		// The "teamName" extra must be a JSON form of the team entity, since its name and PK_ID
		// are read later without checks.
		partyCooperationTeamEntity = gson.fromJson(this.getIntent().getStringExtra("teamName"),PartyCooperationTeamEntity.class);
		initTitle();
		init();
	}
	
	//初始化标题
	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(getResources().getString(R.string.cooperate_name)).setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}
	
	@SuppressLint("InflateParams")
	private void init()
	{		
		// Receives the member-list reply; in both branches it goes on to start the event fetch, so
		// events are loaded only after members are settled.
		handlerPerson = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == 1) {
					jsonReturnArray = (JSONArray) msg.obj;
					mTeamEventsCount.clear();
					// Every name gets a trailing separator, e.g. "A" and "B" give "A、B、", and the
					// last character is cut below to leave "A、B".
					String nameList = "";
					for (int i = 0; i < jsonReturnArray.length(); i++) {
						try {
							JSONObject jsonObject = jsonReturnArray.getJSONObject(i);
							nameList += jsonObject.getString("name") + "、";
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// If every element failed to parse, nameList stays empty and the trim is
					// skipped, so substring never sees length zero.
					if (null != nameList && !nameList.equals("")) {
						nameList = nameList.substring(0, nameList.length() - 1);
					}
					editText_work_name.setText(nameList);
					// The progress dialog was already dismissed above, so the event fetch runs
					// with no dialog shown.
					new GetTeamEventsListThread(mContext, handler).start();// 加载组织活动
				} else {
					mTeamEventsCount.clear();
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					baseAdapter.notifyDataSetChanged();
					new GetTeamEventsListThread(mContext, handler).start();// 加载组织活动
				}
			}
		};

		// Receives the event-list reply and rebuilds the rows shown in the list.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == 1) {
					jsonReturnArray = (JSONArray) msg.obj;
					mTeamEventsCount.clear();
					for (int i = 0; i < jsonReturnArray.length(); i++) {
						try {
							Gson gson = new Gson();
							// Each element is turned back into a JSON string and parsed by Gson;
							// any element that fails is skipped silently, so the list can be
							// shorter than the array.
							TeamEvents tr = gson.fromJson(jsonReturnArray.getString(i), TeamEvents.class);
							mTeamEventsCount.add(tr);
						} catch (Exception e) {
						}
					}
					baseAdapter.notifyDataSetChanged();
				} else {
					mTeamEventsCount.clear();
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					baseAdapter.notifyDataSetChanged();
				}
			}
		};
		// The list view, adapter and text views are assigned before initialData starts the first
		// thread, because both handlers use them.
		my_regularoty_fm_listView = initListView(this, R.id.my_regularoty_fm_listView);
		initBaseadapter();
		my_regularoty_fm_listView.setAdapter(baseAdapter);
		editText_work_name = initTextView(this,R.id.editText_work_name);
		team_name = initTextView(this,R.id.team_name);
		team_name.setText(partyCooperationTeamEntity.getTeamNameStr());
		initialData();
	}
	
	private void initialData() {
		new GetPersonListThread(mContext, handlerPerson).start();// 加载队伍人员
		// The dialog is shown after the thread starts, but the reply is handled on the main looper
		// only after this returns, so show always comes before dismiss.
		startProgressDialog();
	}
	
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mTeamEventsCount.size();
			}

			@Override
			public Object getItem(int position) {
				return mTeamEventsCount.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				TextView tv_frame_name;
				// A new row is inflated only when no recycled view is given; the row's TextView is
				// kept as its tag so reuse skips findViewById.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_team_action, null);
					tv_frame_name = (TextView) convertView.findViewById(R.id.tv_frame_name);
					convertView.setTag(tv_frame_name);
				} else {
					tv_frame_name = (TextView) convertView.getTag();
				}

				String eventsTime = mTeamEventsCount.get(position).getEventsTime();
				String eventsAddress= mTeamEventsCount.get(position).getEventsAddress();
				String eventsContent= mTeamEventsCount.get(position).getEventsContent();
				// Builds three labelled lines, for time, place and activity, from one event.
				String showMessage = "时间：" + eventsTime + "\n" + "地点：" + eventsAddress + "\n" + "活动：" + eventsContent;
				tv_frame_name.setText(showMessage);
				return convertView;
			}
		};
	}
	// 显示请求动画
	private CustomProgressDialog progressDialog = null;

	/**
	 * The dialog is created lazily and reused until stopProgressDialog clears it, after which the
	 * next call creates a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes later calls a no-op, as when both handlers call stop.
			progressDialog = null;
		}
	}
	
   @Override
    public void onResume() {
        super.onResume();
        // Attaches the adapter again and refreshes it each time the screen comes back to the
        // front.
        my_regularoty_fm_listView.setAdapter(baseAdapter);
        baseAdapter.notifyDataSetChanged();
    }
   
   // 长时间并且较重的数据加载之线程
 	class GetTeamEventsListThread extends Thread {

 		public Context ctxContext;
 		public Handler uiHandler;

 		public GetTeamEventsListThread(Context content, Handler handler) {
 			this.ctxContext = content;
 			this.uiHandler = handler;
 		}

 		/**
 		 * Sends the team PK_ID as "id", reads the reply's "msg" field and turns it into a
 		 * JSONArray through its string form, so it works whether "msg" holds an array or a JSON
 		 * string of one.
 		 */
 		public void run() {

 			try {

 				PartyNetConnectService PartyNetConnectService = new PartyNetConnectService();
 				// 设置请求参数
 				PartyNetConnectService.setEntityParams("id",String.valueOf(partyCooperationTeamEntity.getPK_ID()));
 				// Sets the shared SystemConstant field to the events endpoint and then reads it
 				// back as the request URL.
 				SystemConstant.queryEventsnList = SystemConstant.PartyRequestServer + "/mobile/getTeamEventListById.do";
 				String queryURLString = SystemConstant.queryEventsnList;
 				PartyNetConnectService.connect(queryURLString);
 				PartyNetConnectService.parse();
 				// 取出数据
 				String userData = PartyNetConnectService.getString();
 				JSONObject JSONObject0 = new JSONObject(userData);
 				Object msgObject = JSONObject0.get("msg");
 				JSONArray msgArray = new JSONArray(msgObject.toString());
 				// An empty array is sent as what=-1 with a not-found text rather than as an empty
 				// success.
 				if (null != msgArray && msgArray.length() > 0) {
 					Message sendmsg = Message.obtain();
 					sendmsg.what = 1;
 					sendmsg.obj = msgArray;
 					uiHandler.sendMessage(sendmsg);
 				} else {
 					Message sendmsg = Message.obtain();
 					sendmsg.what = -1;
 					sendmsg.obj = "未查询事件信息";
 					uiHandler.sendMessage(sendmsg);
 				}

 			} catch (Exception e) {
 				e.printStackTrace();
 				Message sendmsg = Message.obtain();
 				sendmsg.what = -1;
 				sendmsg.obj = "请检查网络是否连通";
 				uiHandler.sendMessage(sendmsg);
 				System.out.println("请检查网络是否连通！");
 			}
 		}

 	}
 	
   // 长时间并且较重的数据加载之线程
 	class GetPersonListThread extends Thread {

 		public Context ctxContext;
 		public Handler uiHandler;

 		public GetPersonListThread(Context content, Handler handler) {
 			this.ctxContext = content;
 			this.uiHandler = handler;
 		}

 		/**
 		 * Same flow as the event thread, but against the team user endpoint and replying to
 		 * handlerPerson.
 		 */
 		public void run() {

 			try {

 				PartyNetConnectService PartyNetConnectService = new PartyNetConnectService();
 				// 设置请求参数
 				PartyNetConnectService.setEntityParams("id",String.valueOf(partyCooperationTeamEntity.getPK_ID()));
 				SystemConstant.queryPersonList = SystemConstant.PartyRequestServer + "/mobile/getTeamUserListById.do";
 				String queryURLString = SystemConstant.queryPersonList;
 				PartyNetConnectService.connect(queryURLString);
 				PartyNetConnectService.parse();
 				// 取出数据
 				String userData = PartyNetConnectService.getString();
 				JSONObject JSONObject0 = new JSONObject(userData);
 				Object msgObject = JSONObject0.get("msg");
 				JSONArray msgArray = new JSONArray(msgObject.toString());
 				if (null != msgArray && msgArray.length() > 0) {
 					Message sendmsg = Message.obtain();
 					sendmsg.what = 1;
 					sendmsg.obj = msgArray;
 					uiHandler.sendMessage(sendmsg);
 				} else {
 					Message sendmsg = Message.obtain();
 					sendmsg.what = -1;
 					// An empty member array is reported as a failure, so the handler shows a toast
 					// and still goes on to load events.
 					sendmsg.obj = "未查询到队伍人员";
 					uiHandler.sendMessage(sendmsg);
 				}

 			} catch (Exception e) {
 				e.printStackTrace();
 				Message sendmsg = Message.obtain();
 				sendmsg.what = -1;
 				sendmsg.obj = "请检查网络是否连通";
 				uiHandler.sendMessage(sendmsg);
 				System.out.println("请检查网络是否连通！");
 			}
 		}

 	}
}
