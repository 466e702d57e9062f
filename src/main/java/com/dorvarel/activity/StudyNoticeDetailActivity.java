/*
 * Shows one study-meeting notice, received as Gson JSON in the launching intent, and lets the user
 * confirm attendance or ask for leave. Worker threads load three people lists for the notice, plus
 * a leave-reason dictionary, from the server. Each thread reports back by posting a Message whose
 * what code selects a branch in a main-thread Handler. That Handler fills the text views or, on
 * failure, shows a toast. Submitting an answer starts an update thread; its reply sets RESULT_OK
 * and closes the screen. Every request first checks that a logged-in ID card number exists in
 * SystemConstant.person.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.employee.element.StudyNotice;
import com.google.gson.Gson;
import com.dorvarel.db.ExaminationOrganization;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.valvador.acitivity.service.PartyNetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning about inflating layouts with a null parent, which the dialogs and list
 * rows here do.
 */
@SuppressLint("InflateParams")
public class StudyNoticeDetailActivity extends BaseActivity {

	private Context mContext;

	/**
	 * The notice being shown, decoded once in onCreate; its ID keys every server request and its
	 * fields fill the text views.
	 */
	private StudyNotice studyNotice;

	private Button mBtn_yes, mBtn_no;

	private TextView mTv_title, mTv_unit, mTv_study_way, mTv_desc,
			mTv_start_time, mTv_address, mTv_target, mTv_course, mTv_require,
			mTv_emcee, mTv_end_time, mTv_auditor;

	private TextView mTv_org_label, mTv_org_label_self;

	/**
	 * Filled by code 2 messages with the names grouped by answer; they sit in sureLinearLayout,
	 * which is made visible only for the notice's TBR user.
	 */
	private TextView tv_sure, tv_no, tv_not_sure;

	/**
	 * Filled by messages with codes 3, 4 and 2 respectively.
	 */
	private TextView tv_attend_people, tv_impartant_talk, tv_participate_people;

	private LinearLayout sureLinearLayout;

	private List<HashMap<String, String>> organizationSelectedList = new ArrayList<HashMap<String, String>>();

	private int preViewPos = -1;

	private List<ExaminationOrganization> organizationList = new ArrayList<ExaminationOrganization>();

	private MyAdapter organizationAdapter;

	/**
	 * Names read from the leave-reason dictionary by cancelHandler code 19; it stays null if the
	 * list is empty or the request fails.
	 */
	private String[] curs;

	String startTime, endTime;

	Date startDate, endDate;

	String stationId, stationName, stationTime;

	/**
	 * Receives results from the three people-list threads and the update thread; it is created on
	 * the main thread, so handleMessage runs on the UI thread.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_notice_detail);
		mContext = this;

		// The caller must put the notice under the "studyNotice" extra; later steps read fields of
		// the decoded object without a null check.
		studyNotice = new Gson().fromJson(
				this.getIntent().getStringExtra("studyNotice"),
				StudyNotice.class);

		initTitle();

		// Must exist before initView runs, because the threads started there capture this
		// reference when they are constructed. Handler() binds to the main looper, so no message
		// is handled until onCreate returns, and by then every view below is bound.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every code; stopProgressDialog does nothing when no dialog is showing.
				StudyNoticeDetailActivity.this.stopProgressDialog();
				// Code 1 is the update thread's JSONObject reply. Its "msg" is shown and RESULT_OK
				// is returned before closing. If "msg" is missing, the JSONException is caught and
				// the screen stays open with no toast.
				if (msg.what == 1) {
					// 修改状态反馈的提示,并且关闭页面
					JSONObject orgArr = (JSONObject) msg.obj;
					try {
						Toast.makeText(mContext,
								orgArr.getString("msg").toString(),
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						StudyNoticeDetailActivity.this.setResult(RESULT_OK,
								intent);
						StudyNoticeDetailActivity.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (msg.what == 2) {
					// 获取参与人员的姓名和态度
					Object userData = msg.obj;
					// obj is the JSONArray posted by the thread; toString re-serialises it so it
					// can be parsed again here, and the empty check skips a blank reply.
					if (userData != null && !"".equals(userData.toString())) {
						JSONArray getJSONArray;
						try {
							getJSONArray = new JSONArray(userData.toString());
							StringBuffer partiPeople = new StringBuffer();
							StringBuffer surePeople = new StringBuffer();
							StringBuffer noPeople = new StringBuffer();
							StringBuffer notSurePeople = new StringBuffer();
							if (getJSONArray != null
									&& getJSONArray.length() > 0) {
								for (int index = 0; index < getJSONArray
										.length(); index++) {
									JSONObject jb = getJSONArray
											.getJSONObject(index);
									// Each entry's XM goes into the participant list whatever its
									// answer, followed by a space.
									partiPeople.append(jb.getString("XM") + " ");
									// Example: entries {XM:A, SFASCY:是} and {XM:B, SFASCY:否} give
									// participants "A B ", sure "A " and no "B ".
									try {
										if (jb.getString("SFASCY") != null
												&& jb.getString("SFASCY")
														.equals("是")) {
											surePeople.append(jb
													.getString("XM") + " ");
										} else if (jb.getString("SFASCY") != null
												&& jb.getString("SFASCY")
														.equals("否")) {
											noPeople.append(jb.getString("XM")
													+ " ");
										}

									} catch (Exception e) {
										// getString throws when the SFASCY key is absent, so such
										// a person is listed as not sure. A present value other
										// than 是 or 否 puts the name only in the participant list.
										notSurePeople.append(jb
												.getString("XM") + " ");
									}
								}
								// Texts are set only for a non-empty array, so an empty reply
								// leaves the layout's text in place.
								tv_participate_people.setText(partiPeople
										.toString());
								tv_sure.setText(surePeople.toString());
								tv_no.setText(noPeople.toString());
								tv_not_sure.setText(notSurePeople.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (msg.what == 3) {
					// 获取列席人员的姓名
					Object userData = msg.obj;
					if (userData != null && !"".equals(userData.toString())) {
						JSONArray getJSONArray;
						try {
							getJSONArray = new JSONArray(userData.toString());
							StringBuffer attendPeople = new StringBuffer();
							if (getJSONArray != null
									&& getJSONArray.length() > 0) {
								for (int index = 0; index < getJSONArray
										.length(); index++) {
									JSONObject jb = getJSONArray
											.getJSONObject(index);
									attendPeople.append(jb.getString("XM")
											+ " ");
								}
								tv_attend_people.setText(attendPeople
										.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (msg.what == 4) {
					// 获取中心发言的姓名
					Object userData = msg.obj;
					if (userData != null && !"".equals(userData.toString())) {
						JSONArray getJSONArray;
						try {
							getJSONArray = new JSONArray(userData.toString());
							StringBuffer attendPeople = new StringBuffer();
							if (getJSONArray != null
									&& getJSONArray.length() > 0) {
								for (int index = 0; index < getJSONArray
										.length(); index++) {
									JSONObject jb = getJSONArray
											.getJSONObject(index);
									attendPeople.append(jb.getString("XM")
											+ " ");
								}
								tv_impartant_talk.setText(attendPeople
										.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					// 请求失败
					String messageString = (String) msg.obj;
					Toast.makeText(StudyNoticeDetailActivity.this.mContext,
							messageString, Toast.LENGTH_SHORT).show();
					StudyNoticeDetailActivity.this.finish();
				}
			}

		};

		// A separate handler is used so that a failed reason-list load only toasts and leaves the
		// screen open. It does not touch the progress dialog either.
		cancelHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext,
							"登录成功".toString(), Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					// Code 19: the reply's "list" field is a JSON array string, and each item's
					// "name" is copied into curs, which is sized to the array. For example, two
					// items give curs of length 2. An empty list leaves curs unchanged.
					JSONObject orgArr = (JSONObject) msg.obj;
					try {
						String result = orgArr.getString("list");
						JSONArray jsonArray = new JSONArray(result);
						if (jsonArray.length() != 0) {
							curs = new String[jsonArray.length()];
							for (int index = 0; index < jsonArray.length(); index++) {
								curs[index] = jsonArray.getJSONObject(index)
										.getString("name");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (msg.what == 20) {
					JSONObject orgArr = (JSONObject) msg.obj;
					try {
						Toast.makeText(mContext,
								orgArr.getString("msg").toString(),
								Toast.LENGTH_SHORT).show();
						StudyNoticeDetailActivity.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};

		// Loads the leave-reason dictionary entries with code "reasonLeave", from offset 0 with
		// limit 100. cancelHandler is assigned above first, because the thread takes the reference
		// at construction.
		new CancelReasonThread(cancelHandler, 0, 100, "reasonLeave").start();

		initView();

		// Shows the notice title in a dialog on opening; its button only dismisses it.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("党委中心组学习会议通知");
		builder.setMessage(studyNotice.getBT());

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Binds the views, starts the three people-list loads and wires the answer buttons.
	 */
	private void initView() {
		tv_attend_people = (TextView) findViewById(R.id.tv_attend_people);
		tv_impartant_talk = (TextView) findViewById(R.id.tv_impartant_talk);
		tv_participate_people = (TextView) findViewById(R.id.tv_participate_people);
		// The three loads run at the same time, each keyed by the notice ID. Replies can arrive in
		// any order; each fills its own view, and the first error closes the screen.
		new GetStudyNOticeCYRYThread(handler, studyNotice.getID()).start();
		new GetStudyNOticeLXRYThread(handler, studyNotice.getID()).start();
		new GetStudyNOticeZXFYThread(handler, studyNotice.getID()).start();
		mTv_title = (TextView) this.findViewById(R.id.tv_title);
		mTv_title.setText(studyNotice.getBT());
		mTv_unit = (TextView) this.findViewById(R.id.tv_unit);
		mTv_unit.setText(studyNotice.getDEP());
		mTv_study_way = (TextView) this.findViewById(R.id.tv_study_way);
		mTv_study_way.setText(studyNotice.getXXFS());
		mTv_desc = (TextView) this.findViewById(R.id.tv_desc);
		mTv_desc.setText(studyNotice.getGS());
		mTv_start_time = (TextView) this.findViewById(R.id.tv_start_time);
		mTv_start_time.setText(studyNotice.getXXKSSJ());
		mTv_address = (TextView) this.findViewById(R.id.tv_address);
		mTv_address.setText(studyNotice.getXXDD());
		mTv_target = (TextView) this.findViewById(R.id.tv_target);
		mTv_target.setText(studyNotice.getXXMD());
		mTv_course = (TextView) this.findViewById(R.id.tv_course);
		mTv_course.setText(studyNotice.getTLKT());
		mTv_require = (TextView) this.findViewById(R.id.tv_require);
		mTv_require.setText(studyNotice.getYGYQ());
		mTv_emcee = (TextView) this.findViewById(R.id.tv_emcee);
		mTv_emcee.setText(studyNotice.getZCR());
		mTv_end_time = (TextView) this.findViewById(R.id.tv_end_time);
		mTv_end_time.setText(studyNotice.getXXJSSJ());
		mTv_auditor = (TextView) this.findViewById(R.id.tv_auditor);
		mTv_auditor.setText(studyNotice.getSHR());

		sureLinearLayout = (LinearLayout) findViewById(R.id.sureLinearLayout);
		tv_sure = (TextView) this.findViewById(R.id.tv_sure);
		tv_no = (TextView) this.findViewById(R.id.tv_no);
		tv_not_sure = (TextView) this.findViewById(R.id.tv_not_sure);

		// The answer panel is shown only when the logged-in user's EM_NAME matches the notice's
		// TBR; otherwise the layout's visibility stays.
		if (SystemConstant.person.EM_NAME.equals(studyNotice.getTBR())) {
			sureLinearLayout.setVisibility(View.VISIBLE);
		}

		mBtn_yes = (Button) this.findViewById(R.id.btn_yes);
		// "Yes" opens a dialog with an optional remark before confirming attendance.
		mBtn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.sure_remark, null);

				final EditText my_reason = (EditText) view
						.findViewById(R.id.my_reason);

				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setContentView(view);
				builder.setTitle("温馨提示");

				builder.setPositiveButton("确定参会",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								// "是" records attendance. Editable.toString never returns null, so
								// the remark is sent as typed, possibly empty.
								new UpdateStudyNOticeInforThread(handler, "是",
										my_reason.getText().toString() != null ? my_reason
												.getText().toString() : "",
										studyNotice.getID()).start();
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();

			}
		});

		mBtn_no = (Button) this.findViewById(R.id.btn_no);
		// "No" opens a dialog in which the leave reason is required.
		mBtn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.cancel_reason_input, null);

				final EditText my_reason = (EditText) view
						.findViewById(R.id.my_reason);

				CustomDialog.Builder cancelBuilder = new CustomDialog.Builder(mContext);
				cancelBuilder.setTitle("温馨提示");
				cancelBuilder.setContentView(view);

				cancelBuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// An empty reason focuses the field and shows a toast; no request
								// is sent, and the dialog is not dismissed in this branch.
								if (my_reason.getText().toString().equals("")
										|| my_reason.getText().toString()
												.equals(null)) {
									my_reason.requestFocus();
									Toast.makeText(mContext, "请输入请假事由",
											Toast.LENGTH_SHORT).show();
								} else {
									dialog.dismiss();
									// "否" records absence, with the typed reason as the
									// explanation.
									new UpdateStudyNOticeInforThread(handler,
											"否", my_reason.getText().toString(),
											studyNotice.getID()).start();
								}

							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				cancelBuilder.create().show();
			}
		});
	}

	private int runThread;

	private void updateRunThreadNum() {
		synchronized (this) {
			runThread--;
			if (runThread == 0) {
				stopProgressDialog();
			}
		}
	}

	/**
	 * Builds the title bar; its left back image closes the screen.
	 */
	private void initTitle() {
		TopTitle title = new TopTitle(this);
		title.setLeftImageRes(R.drawable.back);
		title.setLeftTextOrImageListener(backOnClickListener);
		title.setMiddleTitleText("党委中心组学习通知详情");
	}

	private android.view.View.OnClickListener backOnClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes without setResult, so the caller receives RESULT_CANCELED, unlike the code 1
			// path.
			StudyNoticeDetailActivity.this.finish();
		}
	};

	private CustomProgressDialog progressDialog = null;

	private void startProgressDialog() {

		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();
	}

	/**
	 * Dismisses and clears the reference, so a later start builds a fresh dialog; it does nothing
	 * when no dialog exists.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/* 列表内容的适配器 */
	class MyAdapter extends BaseAdapter {
		List<ExaminationOrganization> baseList = null;

		public MyAdapter(List<ExaminationOrganization> baseList) {
			this.baseList = baseList;
		}

		@Override
		public int getCount() {
			return baseList == null ? 0 : baseList.size();
		}

		@Override
		public Object getItem(int position) {
			return baseList == null ? null : baseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater
						.from(StudyNoticeDetailActivity.this.mContext)
						.inflate(
								R.layout.health_examine_orgnization_update_xlistview_item,
								null);
			}
			TextView tv_name_xl = (TextView) convertView
					.findViewById(R.id.tv_name);
			ImageView iv_detail = (ImageView) convertView
					.findViewById(R.id.iv_detail);
			final ExaminationOrganization org = organizationList.get(position);
			tv_name_xl.setText(org.getTJJG_NAME_MC());
			if (org.getTJJG_CHECKED().equals("false")) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.white));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.skyblue));
			}
			tv_name_xl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (preViewPos != -1) {
						if (preViewPos != position) {
							org.setTJJG_CHECKED("true");
							organizationList.get(preViewPos).setTJJG_CHECKED(
									"false");
							preViewPos = position;
						}
					} else {
						preViewPos = position;
						org.setTJJG_CHECKED("true");
					}
					MyAdapter.this.notifyDataSetChanged();
				}
			});
			iv_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							StudyNoticeDetailActivity.this.mContext,
							ExaminationHospitalDetaisInformationActivity.class);
					intent.putExtra("ExaminationOrganization", new Gson()
							.toJson(org));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	// 获取中心发言人员的信息
	class GetStudyNOticeZXFYThread extends Thread {
		public Handler mHandler;
		public String fkfa;

		public GetStudyNOticeZXFYThread(Handler handler, String fkfa) {
			this.mHandler = handler;
			this.fkfa = fkfa;
		}

		public void run() {
			try {
				NetConnectService service = new NetConnectService();

				// Writes the global URL field and then reads it back, so SystemConstant.serverPath
				// must be set before run.
				SystemConstant.GetZXZXX_XXFA_ZXFY = SystemConstant.serverPath
						+ "/mobile/getZXZXX_XXFA_ZXFY.do";

				String queryURLString = SystemConstant.GetZXZXX_XXFA_ZXFY;

				// EM_IDCARD is preferred and personCard is the fallback. If both are null or
				// empty, no request is made and a login-expired -2 is sent. The value is only
				// checked here, not sent as a parameter.
				String sfzh;
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				if (sfzh == null || "".equals(sfzh)) {
					// 请求失败
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				} else {

					// fkfa is the notice ID passed from initView.
					service.setEntityParams("fkfa", fkfa);

					// 发送请求
					service.connect(queryURLString);
					// 处理返回值
					service.parse();
					String str = service.getString();

					try {
						// The reply must parse as a JSON array. Any other text is treated as the
						// server's error message and shown through -2.
						JSONArray jo = new JSONArray(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = 4;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						// 不是json 则判断为 返回错误信息
						e.printStackTrace();

						// 请求失败
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				}
			} catch (Exception e) {
				// 请求失败
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	// 获取列席人员的信息
	class GetStudyNOticeLXRYThread extends Thread {
		public Handler mHandler;
		public String fkfa;

		public GetStudyNOticeLXRYThread(Handler handler, String fkfa) {
			this.mHandler = handler;
			this.fkfa = fkfa;
		}

		public void run() {
			try {
				NetConnectService service = new NetConnectService();

				SystemConstant.GetZXZXX_XXFA_LXRY = SystemConstant.serverPath
						+ "/mobile/getZXZXX_XXFA_LXRY.do";

				String queryURLString = SystemConstant.GetZXZXX_XXFA_LXRY;

				String sfzh;
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				if (sfzh == null || "".equals(sfzh)) {
					// 请求失败
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				} else {

					service.setEntityParams("fkfa", fkfa);

					// 发送请求
					service.connect(queryURLString);
					// 处理返回值
					service.parse();
					String str = service.getString();

					try {
						JSONArray jo = new JSONArray(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = 3;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						// 不是json 则判断为 返回错误信息
						e.printStackTrace();

						// 请求失败
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				}
			} catch (Exception e) {
				// 请求失败
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	// 获取参与人员的信息
	class GetStudyNOticeCYRYThread extends Thread {

		public Handler mHandler;
		public String fkfa;

		public GetStudyNOticeCYRYThread(Handler handler, String fkfa) {
			this.mHandler = handler;
			this.fkfa = fkfa;
		}

		public void run() {
			try {
				NetConnectService service = new NetConnectService();

				SystemConstant.GetZXZXX_XXFA_CYRY = SystemConstant.serverPath
						+ "/mobile/getZXZXX_XXFA_CYRY.do";

				String queryURLString = SystemConstant.GetZXZXX_XXFA_CYRY;

				String sfzh;
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				if (sfzh == null || "".equals(sfzh)) {
					// 请求失败
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				} else {

					service.setEntityParams("fkfa", fkfa);

					// 发送请求
					service.connect(queryURLString);
					// 处理返回值
					service.parse();
					String str = service.getString();

					try {
						JSONArray jo = new JSONArray(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = 2;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						// 不是json 则判断为 返回错误信息
						e.printStackTrace();

						// 请求失败
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				}
			} catch (Exception e) {
				// 请求失败
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	// 更新参会记录信息
	class UpdateStudyNOticeInforThread extends Thread {
		public Handler mHandler;
		public String wascyyy;

		public String sfascy;
		public String fkfa;

		public UpdateStudyNOticeInforThread(Handler handler, String sfascy,
				String wascyyy, String fkfa) {
			this.mHandler = handler;
			this.wascyyy = wascyyy;
			this.sfascy = sfascy;
			this.fkfa = fkfa;
		}

		public void run() {
			try {
				NetConnectService service = new NetConnectService();

				SystemConstant.updateZXXZXX_XXFA_CYRY = SystemConstant.serverPath
						+ "/mobile/updateZXXZXX_XXFA_CYRY.do";

				String queryURLString = SystemConstant.updateZXXZXX_XXFA_CYRY;

				String sfzh;
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				if (sfzh == null || "".equals(sfzh)) {
					// 请求失败
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				} else {

					service.setEntityParams("wascyyy", wascyyy);
					service.setEntityParams("sfascy", sfascy);
					service.setEntityParams("fkfa", fkfa);

					// 发送请求
					service.connect(queryURLString);
					// 处理返回值
					service.parse();
					String str = service.getString();

					try {
						// Expects a JSON object carrying "msg", posted as code 1; the main handler
						// then returns RESULT_OK and closes the screen.
						JSONObject jo = new JSONObject(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						// 不是json 则判断为 返回错误信息
						e.printStackTrace();

						// 请求失败
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				}
			} catch (Exception e) {
				// 请求失败
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	// 得到取消原因
	class CancelReasonThread extends Thread {
		public Handler mHandler;
		public String code;

		public CancelReasonThread(Handler handler, int start, int limit,
				String code) {
			this.mHandler = handler;
			this.start = start;
			this.limit = limit;
			this.code = code;
		}

		/**
		 * Field initialisers run before the constructor body, so the constructor's values win.
		 * From onCreate that is start 0 and limit 100, not the default 50.
		 */
		public int start = 0;
		public int limit = 50;

		public void run() {
			try {
				PartyNetConnectService service = new PartyNetConnectService();

				SystemConstant.QueryCancelReason = SystemConstant.PartyRequestServer
						+ "mobile/mobileGetDictionaryList.do";

				String queryURLString = SystemConstant.QueryCancelReason;

				String sfzh;
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				if (sfzh == null || "".equals(sfzh)) {
					// 请求失败
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				} else {

					// Paging values are sent as decimal strings along with the dictionary code.
					service.setEntityParams("start", String.valueOf(start));
					service.setEntityParams("limit", String.valueOf(limit));
					service.setEntityParams("code", code);
					// 发送请求
					service.connect(queryURLString);
					// 处理返回值
					service.parse();
					String str = service.getString();
					try {
						// A JSON object reply is posted as code 19; non-JSON text falls through to
						// -2 with the raw reply.
						JSONObject jo = new JSONObject(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = 19;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						// 不是json 则判断为 返回错误信息
						e.printStackTrace();

						// 请求失败
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				}
			} catch (Exception e) {
				// 请求失败
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	// 得到取消原因
	private Handler cancelHandler;
}
