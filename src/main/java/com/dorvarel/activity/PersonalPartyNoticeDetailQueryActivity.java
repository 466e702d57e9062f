/*
 * Shows the details of one meeting, passed in as JSON through the "meetingInfo" intent extra, and
 * lists that meeting's feature modules. onCreate parses the JSON with Gson, builds two main-thread
 * Handlers, fills the views through init(), and then starts CancelReasonThread. That thread
 * fetches the leave-reason dictionary in the background and posts it to cancelHandler as code 19,
 * which stores the names in curs. SubmitThread posts a join or leave answer and reports back with
 * code 20, which toasts the server's message, returns RESULT_OK and closes the screen. Both
 * threads report failures as code -2 carrying a text to toast.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.element.MeetingAdditionalFeatures;
import com.employee.element.MeetingInfo;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.PartyNetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人会议查询
 */
@SuppressLint("CutPasteId")
public class PersonalPartyNoticeDetailQueryActivity extends BaseActivity {
	/**
	 * Used by the handlers, the adapter and the row click listeners for Toasts, inflation and
	 * starting activities; set to this activity in onCreate.
	 */
	private Context mContext;

	/** 会议信息 */
	private MeetingInfo meetingInfo;
	/** 内容 */
	TextView meetingTitle, treeName, meetingAddr, meetingTime, createPersonName,
	other_persons, meetingContent, meetingRequest, hostPerson, tv_reason, tv_isjoin,
			card;
	/**
	 * Shown only when the meeting has a non-empty reason; it is hidden together with tv_reason
	 * otherwise.
	 */
	private LinearLayout reasonLinearLayout;

	/**
	 * 
	 * 会议请假
	 */
	class SubmitThread extends Thread {
		public Handler mHandler;
		public String id;
		public int isJoin;
		public String text;

		/**
		 * Keeps the handler that receives the outcome and the values to send; isJoin is later sent
		 * as its decimal text, so 1 becomes "1".
		 */
		public SubmitThread(Handler h, String id, int isJoin, String text) {
			mHandler = h;
			this.isJoin = isJoin;
			this.text = text;
			this.id = id;
		}

		/**
		 * Runs off the main thread, so every outcome reaches the UI only as a message to mHandler.
		 * The ID card comes from EM_IDCARD, falling back to personCard when that is null.
		 */
		public void run() {
			try {
				PartyNetConnectService connectService = new PartyNetConnectService();
				// The shared URL field is rebuilt from PartyRequestServer on each run, so a
				// changed server address is used by the next submit.
				SystemConstant.userMeetingJoin = SystemConstant.PartyRequestServer
						+ "/mobile/userMettingJoin.do";
				String url1 = SystemConstant.userMeetingJoin;
				String sfzh;
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}

				// A null or empty card means no usable login, so no request is sent and a relogin
				// message goes out as -2 instead.
				if ((sfzh != null) && (!"".equals(sfzh))) {

					connectService.setEntityParams("card", sfzh);
					connectService.setEntityParams("id", id);
					connectService.setEntityParams("isJoin", "" + isJoin);
					connectService.setEntityParams("text", text);

					// connect must come before parse, and getString is read only after parse.
					connectService.connect(url1);
					connectService.parse();
					String result = connectService.getString();
					try {
						JSONObject jo = new JSONObject(result);
						Message msg = Message.obtain();
						// Code 20 tells handler the join or leave answer parsed; handler shows its
						// "msg" field, sets RESULT_OK and closes the screen.
						msg.what = 20;
						msg.obj = jo;
						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not JSON is passed on unchanged as -2, so the handler
						// toasts the raw text.
						Message msg = Message.obtain();
						msg.what = -2;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				} else {

					Message nameMessage = Message.obtain();
					nameMessage.what = -2;
					nameMessage.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(nameMessage);
				}
			} catch (Exception e) {
				// Any other failure, such as a connection error, is reported with the fixed
				// network message.
				Message nameMessage = Message.obtain();
				nameMessage.what = -2;
				nameMessage.obj = "请检查网络是否连通";
				mHandler.sendMessage(nameMessage);
			}

		}
	}

	/**
	 * Fetches one page of a server dictionary list by code and posts the parsed reply as code 19.
	 * start and limit pick the page; for example, start 0 and limit 100 ask for the first 100
	 * entries.
	 */
	class CancelReasonThread extends Thread {

		/**
		 * These defaults are always replaced by the constructor arguments.
		 */
		public int start = 0;
		public int limit = 50;
		public Handler mHandler;
		public String code;

		public CancelReasonThread(Handler h, int start, int limit, String code) {
			mHandler = h;
			this.start = start;
			this.limit = limit;
			this.code = code;
		}

		public void run() {
			try {
				PartyNetConnectService connectService = new PartyNetConnectService();
				SystemConstant.QueryCancelReason = SystemConstant.PartyRequestServer
						+ "mobile/mobileGetDictionaryList.do";
				String url1 = SystemConstant.QueryCancelReason;
				String sfzh;
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}

				// The card is not sent here; it only gates the request, the same way as in
				// SubmitThread.
				if ((sfzh != null) && (!"".equals(sfzh))) {
					connectService.setEntityParams("start", String.valueOf(start));
					connectService.setEntityParams("limit", String.valueOf(limit));
					connectService.setEntityParams("code", code);

					connectService.connect(url1);
					connectService.parse();
					String result = connectService.getString();
					try {
						JSONObject jo = new JSONObject(result);
						Message msg = Message.obtain();
						msg.what = 19;
						msg.obj = jo;

						mHandler.sendMessage(msg);

					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = -2;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}

				else {
					Message nameMessage = Message.obtain();
					nameMessage.what = -2;
					nameMessage.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(nameMessage);
				}
			} catch (Exception e) {
				Message nameMessage = Message.obtain();
				nameMessage.what = -2;
				nameMessage.obj = "请检查网络是否连通";
				mHandler.sendMessage(nameMessage);
			}
		}
	}

	/**
	 * Handles error codes and code 20; cancelHandler handles those as well as the reason list,
	 * code 19.
	 */
	private Handler handler;
	private Handler cancelHandler;

	/**
	 * 请假原因列表
	 * */
	private String[] curs;

	private ListView my_regularoty_fm_listView;
	private BaseAdapter baseAdapter;
	/**
	 * Starts empty so that getCount returns 0 when the meeting has no modules.
	 */
	private ArrayList<MeetingAdditionalFeatures> mMeetingAdditionalFeaturesCount = new ArrayList<MeetingAdditionalFeatures>();

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before init() calls findViewById.
		setContentView(R.layout.activity_party_notice_detail_query);

		mContext = this;

		// 获取参数
		String myMeetingInfo = getIntent().getStringExtra("meetingInfo");

		Gson gson = new Gson();
		// Gson maps the extra's JSON fields onto MeetingInfo by name.
		meetingInfo = gson.fromJson(myMeetingInfo, MeetingInfo.class);
		// Only a non-empty list replaces the default empty one.
		if (meetingInfo.getMfList() != null && meetingInfo.getMfList().size() > 0) {
			mMeetingAdditionalFeaturesCount = meetingInfo.getMfList();
		}
		// Created on the main thread, so handleMessage runs on the UI thread, where Toasts and
		// finish() are allowed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// 判断返回的消息是否为错误消息
				if ((msg.what == -1) || (msg.what == -2) || (msg.what == -3)
						|| (msg.what == -4)) {
					String errorMsg = (String) msg.obj;
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 20) {

					JSONObject jo = (JSONObject) msg.obj;
					// If the reply lacks "msg", getString throws; the exception is printed, no
					// result is set and the screen stays open.
					try {
						Toast.makeText(mContext, jo.getString("msg").toString(),
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// RESULT_OK tells the caller the feedback was submitted.
						setResult(RESULT_OK, intent);
						PersonalPartyNoticeDetailQueryActivity.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
		cancelHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// 判断返回的消息是否为错误消息
				if ((msg.what == -1) || (msg.what == -2) || (msg.what == -3)
						|| (msg.what == -4)) {
					String errorMsg = (String) msg.obj;
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						// The "list" field's text is reparsed as an array, and each entry's "name"
						// fills curs in order; for example, three entries give a curs of length 3.
						String cjl = jsonObject.getString("list");
						JSONArray ja = new JSONArray(cjl);
						// An empty list leaves curs as it was, which is null on the first load.
						if (ja.length() != 0) {
							curs = new String[ja.length()];
							for (int i = 0; i < ja.length(); i++) {
								curs[i] = ja.getJSONObject(i).getString("name");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 20) {

					JSONObject jo = (JSONObject) msg.obj;
					try {
						Toast.makeText(mContext, jo.getString("msg").toString(),
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						PersonalPartyNoticeDetailQueryActivity.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
		// The reply from the reason fetch is handled on the main looper only after onCreate
		// returns, so the views from init() already exist when code 19 arrives.
		initTitle();
		init();
		// Requests up to 100 entries of the "reasonLeave" dictionary.
		new CancelReasonThread(cancelHandler, 0, 100, "reasonLeave").start();
	}

	/**
	 * 返回
	 * */
	private OnClickListener backOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * The left back image is wired to backOnClickListener, which only finishes the screen without
	 * setting a result.
	 */
	private void initTitle() {
		new TopTitle(this).setMiddleTitleText("会议查询")
				.setLeftImageRes(R.drawable.back).setLeftTextOrImageListener(backOnClickListener);
	}

	private void init() {
		meetingTitle = (TextView) findViewById(R.id.meetingTitle);
		treeName = (TextView) findViewById(R.id.treeName);
		meetingAddr = (TextView) findViewById(R.id.meetingAddr);
		meetingTime = (TextView) findViewById(R.id.meetingTime);
		createPersonName = (TextView) findViewById(R.id.createPersonName);
		other_persons = (TextView) findViewById(R.id.other_persons);
		meetingContent = (TextView) findViewById(R.id.meetingContent);
		meetingRequest = (TextView) findViewById(R.id.meetingRequest);
		hostPerson = (TextView) findViewById(R.id.hostPerson);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_isjoin = (TextView) findViewById(R.id.tv_isjoin);

		reasonLinearLayout = (LinearLayout) findViewById(R.id.reasonLinearLayout);

		// A null title is shown as empty text rather than passed to setText.
		meetingTitle.setText(meetingInfo.getZbTitle() == null ? ""
				: meetingInfo.getZbTitle());
		treeName.setText(meetingInfo.getTreeName());
		meetingAddr.setText(meetingInfo.getMeetingAddr());
		meetingTime.setText(meetingInfo.getMeetingTime());
		createPersonName.setText(meetingInfo.getCreatePersonName());
		// Maps the feedback state to a label: 0 attend, 1 leave, -1 no feedback, -2 cancellation
		// read. Any other value leaves the text the layout gives it.
		if (meetingInfo.getIsJoin() == 0) {
			tv_isjoin.setText("参会");
		} else if (meetingInfo.getIsJoin() == 1) {
			tv_isjoin.setText("请假");
		} else if (meetingInfo.getIsJoin() == -1) {
			tv_isjoin.setText("未反馈");
		} else if (meetingInfo.getIsJoin() == -2) {
			tv_isjoin.setText("会议取消已读");
		}

		other_persons.setText(meetingInfo.getJoinMeetingPerson());

		hostPerson.setText(meetingInfo.getHostPerson());
		meetingContent.setText(meetingInfo.getMeetingContent());
		meetingRequest.setText(meetingInfo.getRequirement());

		// A null or empty reason hides both the row and its text.
		if (meetingInfo.getReason() != null && !meetingInfo.getReason().equals("")) {
			reasonLinearLayout.setVisibility(View.VISIBLE);
			tv_reason.setText(meetingInfo.getReason());
		} else {
			reasonLinearLayout.setVisibility(View.GONE);
			tv_reason.setVisibility(View.GONE);
		}

		my_regularoty_fm_listView = initListView(this, R.id.my_regularoty_fm_listView);
		// The adapter must exist before setAdapter, so it is built first.
		initBaseadapter();
		my_regularoty_fm_listView.setAdapter(baseAdapter);

	}

	/**
	 * 模块化ListView
	 * */
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		// Reads mMeetingAdditionalFeaturesCount on every call, and an item's id is simply its
		// position.
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return mMeetingAdditionalFeaturesCount.size();
			}

			@Override
			public Object getItem(int position) {
				return mMeetingAdditionalFeaturesCount.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder = null;
				// Inflates and looks up the child views only for a new row; a recycled row gets
				// its views back from the tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_meeting_add, null);
					viewHolder = new ViewHolder();
					viewHolder.tv_frame_name = (TextView) convertView
							.findViewById(R.id.tv_frame_name);// 模块名称
					viewHolder.tv_frame_handle = (ImageButton) convertView
							.findViewById(R.id.tv_frame_handle);// 模块操作

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.tv_frame_name.setText(mMeetingAdditionalFeaturesCount
						.get(position).getTypeStr());
				// The listeners are set again on every bind, so a recycled row opens the module
				// for its current position, passing the type text as "moduleName".
				viewHolder.tv_frame_handle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, MyPartyEventActivity.class);
						intent.putExtra("moduleName",
								mMeetingAdditionalFeaturesCount.get(position).getTypeStr());
						mContext.startActivity(intent);

					}
				});

				// Tapping anywhere on the row does the same as its button.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, MyPartyEventActivity.class);
						intent.putExtra("moduleName",
								mMeetingAdditionalFeaturesCount.get(position).getTypeStr());
						mContext.startActivity(intent);

					}
				});
				return convertView;
			}
		};

	}

	/**
	 * Caches the two child views of a row so that findViewById runs only when the row is inflated.
	 */
	class ViewHolder {
		TextView tv_frame_name;

		ImageButton tv_frame_handle;

	}
}
