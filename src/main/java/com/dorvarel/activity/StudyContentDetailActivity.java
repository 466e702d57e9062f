/*
 * Shows one study notice that arrives as JSON and lets the user answer it. The yes button sends
 * "是"; the no button requires a typed reason and sends "否" with it. Each answer runs on a worker
 * thread that builds its URL from SystemConstant.serverPath, checks the logged-in person's ID card
 * number, calls NetConnectService and posts one Message to the handler built in onCreate. That
 * handler runs on the main thread: it dismisses the progress dialog, toasts the server's "msg" or
 * an error text, and finishes the activity. The other worker threads and MyAdapter follow the same
 * connect, parse and post pattern for organizations and stations.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.employee.element.StudyNotice;
import com.google.gson.Gson;
import com.dorvarel.db.ExaminationOrganization;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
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
 * The lint suppression covers getView in MyAdapter, which inflates row layouts with a null parent.
 */
@SuppressLint("InflateParams")
public class StudyContentDetailActivity extends BaseActivity {
	private Context mContext;
	private StudyNotice studyNotice;
	private TextView mTv_title;
	private TextView mTv_unit;
	private TextView mTv_study_way;
	private TextView mTv_desc;
	private TextView mTv_start_time;
	private TextView mTv_address;
	private TextView mTv_target;
	private TextView mTv_course;
	private TextView mTv_require;
	private TextView mTv_emcee;
	private TextView mTv_end_time;
	private TextView mTv_auditor;
	private EditText et_reason;
	private Button mBtn_yes;
	private TextView mTv_org_label;
	private Button mBtn_no;

	private TextView mTv_org_label_self;

	/**
	 * Selected organizations, held as string maps.
	 */
	private List<HashMap<String, String>> organizationSelectedList = new ArrayList<HashMap<String, String>>();


	/**
	 * Position of the row last tapped in MyAdapter; -1 means no row has been tapped yet.
	 */
	private int preViewPos = -1;

	private List<ExaminationOrganization> organizationList = new ArrayList<ExaminationOrganization>();

	private MyAdapter organizationAdapter;
	/**
	 * Count of worker threads still running, decremented by updateRunThreadNum; the loading dialog
	 * is dismissed when it reaches zero.
	 */
	private int runThread;

	String startTime;
	String endTime;
	Date startDate;
	Date endDate;

	String stationId;
	String stationName;
	String stationTime;

	private Handler handler;

	/**
	 * Message codes shared by the worker threads and the handler: -1 is the general error code,
	 * and the notice-reply thread reports its failures as -2 (HANDLER_ERROR - 1).
	 */
	private static final int HANDLER_ERROR = -1;
	private static final int HANDLER_GET_SELECTED_ORGANIZATION_SUCCESS = 1;
	private static final int HANDLER_GET_ORGANIZATION_SUCCESS = 2;
	private static final int HANDLER_UPDATE_ORGANIZATION_SUCCESS = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_notice_content);
		mContext = this;

		// initView reads this object at once, so the starting Intent must carry the "studyNotice"
		// extra as JSON matching StudyNotice.
		studyNotice = new Gson().fromJson(
				getIntent().getStringExtra("studyNotice"), StudyNotice.class);
		initTitle();
		// A Handler created here with no Looper argument is bound to the main thread, so toasts
		// and finish() run on the UI thread even though the messages come from worker threads.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Whatever code arrives, the loading dialog is dismissed first; stopProgressDialog
				// does nothing if no dialog is showing.
				stopProgressDialog();
				
				// Code 1 is read as a JSONObject and its "msg" text is toasted before closing. If
				// "msg" is absent, the JSONException is only printed and the activity stays open.
				if (msg.what == HANDLER_GET_SELECTED_ORGANIZATION_SUCCESS) {
					JSONObject orgArr = (JSONObject) msg.obj;

					try {
						Toast.makeText(mContext,
								orgArr.getString("msg").toString(), Toast.LENGTH_SHORT).show();
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (msg.what == HANDLER_ERROR
						|| msg.what == HANDLER_ERROR - 1
						|| msg.what == HANDLER_ERROR - 2
						|| msg.what == HANDLER_ERROR - 3) {

					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
					finish();
				}
			}

		};
		initView();
	}

	private void initView() {
		mTv_title = (TextView) findViewById(R.id.tv_title);
		// Each StudyNotice getter is copied into its matching TextView, from title through
		// auditor.
		mTv_title.setText(studyNotice.getBT());
		mTv_unit = (TextView) findViewById(R.id.tv_unit);
		mTv_unit.setText(studyNotice.getDEP());
		mTv_study_way = (TextView) findViewById(R.id.tv_study_way);
		mTv_study_way.setText(studyNotice.getXXFS());
		mTv_desc = (TextView) findViewById(R.id.tv_desc);
		mTv_desc.setText(studyNotice.getGS());
		mTv_start_time = (TextView) findViewById(R.id.tv_start_time);
		mTv_start_time.setText(studyNotice.getXXKSSJ());
		mTv_address = (TextView) findViewById(R.id.tv_address);
		mTv_address.setText(studyNotice.getXXDD());
		mTv_target = (TextView) findViewById(R.id.tv_target);
		mTv_target.setText(studyNotice.getXXMD());
		mTv_course = (TextView) findViewById(R.id.tv_course);
		mTv_course.setText(studyNotice.getTLKT());
		mTv_require = (TextView) findViewById(R.id.tv_require);
		mTv_require.setText(studyNotice.getYGYQ());
		mTv_emcee = (TextView) findViewById(R.id.tv_emcee);
		mTv_emcee.setText(studyNotice.getZCR());
		mTv_end_time = (TextView) findViewById(R.id.tv_end_time);
		mTv_end_time.setText(studyNotice.getXXJSSJ());
		mTv_auditor = (TextView) findViewById(R.id.tv_auditor);
		mTv_auditor.setText(studyNotice.getSHR());

		et_reason = (EditText) findViewById(R.id.et_reason);

		// The yes path needs no reason: after confirmation it sends "是", an empty reason and the
		// notice ID.
		mBtn_yes = (Button) findViewById(R.id.btn_yes);
		mBtn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setTitle("温馨提示");
				builder.setMessage("是否确认提交?");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The confirm dialog closes before the thread starts. The thread's
								// single reply message then closes this activity, whether it
								// reports success or failure.
								dialog.dismiss();
								new UpdateStudyNOticeInforThread(handler, "是",
										"", studyNotice.getID()).start();
							}
						});
				builder.create().show();
			}
		});
		mBtn_no = (Button) findViewById(R.id.btn_no);
		mBtn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// toString() on an empty field gives "", so an empty reason shows a toast and
				// returns focus to the field instead of opening the dialog. Any other text,
				// including only spaces, goes through.
				if (et_reason.getText().toString().equals("")
						|| et_reason.getText().toString().equals(null)) {
					Toast.makeText(mContext, "请输入原因", Toast.LENGTH_SHORT).show();
					et_reason.requestFocus();
				} else {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							mContext);
					builder.setTitle("温馨提示");
					builder.setMessage("是否确认提交?");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The reason is read again when 确定 is tapped, so any edit made
									// between the check and the confirmation is what gets sent.
									new UpdateStudyNOticeInforThread(handler,
											"否", et_reason.getText().toString(),
											studyNotice.getID()).start();
								}
							});
					builder.create().show();

				}

			}
		});
	}

	/**
	 * 每完成一个线程，即将线程数减1，当所有线程执行完后将提示框消除
	 */
	private void updateRunThreadNum() {
		// Decrementing under the activity's monitor keeps simultaneous finishes from losing a
		// count. Only an exact zero dismisses the dialog, so a count that starts at 0 goes to -1
		// and leaves the dialog up.
		synchronized (this) {
			this.runThread--;
			if (this.runThread == 0)
				stopProgressDialog();
		}
	}

	/**
	 * 初始化标题，例如增加标题的点击事件，获取标题的实例
	 */
	private void initTitle() {
		TopTitle title = new TopTitle(this);
		title.setLeftImageRes(R.drawable.back);

		// backOnClickListener is a field initializer, so it already exists when onCreate calls
		// initTitle.
		title.setLeftTextOrImageListener(backOnClickListener);
		title.setMiddleTitleText("学习内容详情");

	}

	/*
	 * 回退事件
	 */
	private android.view.View.OnClickListener backOnClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/*
	 * 读取信息的数据框
	 */
	private CustomProgressDialog progressDialog = null;

	private void startProgressDialog() {
		// The dialog is created lazily. Because stopProgressDialog clears the reference, each
		// start after a stop builds a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 停止读取信息
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes repeated stops harmless and lets the next start create
			// a new dialog.
			progressDialog = null;
		}
	}

	/**
	 * Asks queryTJJGInfoByPerson for the person's selected organizations with no request
	 * parameters. A JSON-array reply is posted as code 1; any other outcome is posted as -1 with a
	 * String.
	 */
	class GetSelectedExaminationOrganizitionInfoThread extends Thread {

		public Handler mHandler;

		public GetSelectedExaminationOrganizitionInfoThread(Handler h) {
			mHandler = h;

		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();

				// The static URL field is rebuilt on every run, so it always follows the current
				// serverPath before it is read.
				SystemConstant.QueryTJJGInfoByPerson = SystemConstant.serverPath
						+ "/mobile/queryTJJGInfoByPerson.do";
				String queryURLString = SystemConstant.QueryTJJGInfoByPerson;

				// EM_IDCARD is preferred and personCard is the fallback. Null or empty counts as
				// logged out; the value is only checked here and is not sent.
				String sfzh = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD;

				if (sfzh != null && !"".equals(sfzh)) {

					// Every thread in this class calls connect, parse and getString in this order,
					// then turns the string into JSON.
					service.connect(queryURLString);

					service.parse();

					String str = service.getString();
					try {
						JSONArray jo = new JSONArray(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_GET_SELECTED_ORGANIZATION_SUCCESS;

						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {

						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_ERROR;
						// The unparsable body itself becomes the toast text, so the user sees
						// whatever the server returned.
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = HANDLER_ERROR;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = HANDLER_ERROR;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	/**
	 * Same flow as the selected-organization query, but it sends type as a parameter to
	 * queryTJJGInfoByDWId and posts a JSON array as code 2.
	 */
	class GetExaminationOrganizitionInfoThread extends Thread {

		public Handler mHandler;

		public String type;

		public GetExaminationOrganizitionInfoThread(Handler h, String type) {
			mHandler = h;
			this.type = type;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();

				SystemConstant.GetTJJGInfoByDWId = SystemConstant.serverPath
						+ "/mobile/queryTJJGInfoByDWId.do";
				String queryURLString = SystemConstant.GetTJJGInfoByDWId;

				String sfzh = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD;

				if (sfzh != null && !"".equals(sfzh)) {

					service.setEntityParams("type", type);

					service.connect(queryURLString);

					service.parse();

					String str = service.getString();
					try {
						JSONArray jo = new JSONArray(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_GET_ORGANIZATION_SUCCESS;

						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {

						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_ERROR;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = HANDLER_ERROR;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = HANDLER_ERROR;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	/**
	 * Posts the station id, name and time to addStationTrain and reports a JSON-object reply as
	 * code 3.
	 */
	class UpdateSelectedExaminationStationThread extends Thread {

		public Handler mHandler;

		public String stationId;
		public String stationName;
		public String stationTime;

		public UpdateSelectedExaminationStationThread(Handler h,
				String stationId, String stationName, String stationTime) {
			mHandler = h;
			this.stationId = stationId;
			this.stationName = stationName;
			this.stationTime = stationTime;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();

				SystemConstant.AddStationTrain = SystemConstant.serverPath
						+ "/mobile/addStationTrain.do";
				String queryURLString = SystemConstant.AddStationTrain;

				String sfzh = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD;

				if (sfzh != null && !"".equals(sfzh)) {

					service.setEntityParams("stationId", stationId);
					service.setEntityParams("stationName", stationName);
					service.setEntityParams("stationTime", stationTime);

					service.connect(queryURLString);

					service.parse();

					String str = service.getString();
					try {
						JSONObject jo = new JSONObject(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_UPDATE_ORGANIZATION_SUCCESS;

						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {

						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_ERROR;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = HANDLER_ERROR;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = HANDLER_ERROR;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	class UpdateSelectedExaminationOrganizitionThread extends Thread {

		public Handler mHandler;

		public String hospitalId;
		public String hospital;

		/**
		 * The constructor's type and type2 arguments are stored as hospitalId and hospital, and
		 * sent under those keys.
		 */
		public UpdateSelectedExaminationOrganizitionThread(Handler h,
				String type, String type2) {
			mHandler = h;
			this.hospitalId = type;
			this.hospital = type2;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();

				SystemConstant.AddReportInfo = SystemConstant.serverPath
						+ "/mobile/addReportInfo.do";
				String queryURLString = SystemConstant.AddReportInfo;

				String sfzh = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD;

				if (sfzh != null && !"".equals(sfzh)) {

					service.setEntityParams("hospitalId", hospitalId);
					service.setEntityParams("hospital", hospital);

					service.connect(queryURLString);

					service.parse();

					String str = service.getString();
					try {
						JSONObject jo = new JSONObject(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_UPDATE_ORGANIZATION_SUCCESS;
						// On success the chosen hospital id and name are also attached as a
						// Bundle, so the receiver has them without parsing the reply.
						Bundle bundle = new Bundle();
						bundle.putString("hospitalId", hospitalId);
						bundle.putString("hospital", hospital);
						sendmsg.setData(bundle);
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {

						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_ERROR;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = HANDLER_ERROR;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = HANDLER_ERROR;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	/**
	 * Sends the user's answer to a study notice. Success is posted as code 1, so the handler
	 * toasts the server's "msg" and closes; every failure is posted as -2.
	 */
	class UpdateStudyNOticeInforThread extends Thread {

		public Handler mHandler;
		public String wascyyy;
		public String sfascy;
		public String fkfa;

		/**
		 * The arguments are stored under the request key names. For example, the yes button's
		 * ("是", "", id) goes out as sfascy="是", wascyyy="" and fkfa=id.
		 */
		public UpdateStudyNOticeInforThread(Handler h, String isparticipated,
				String fkyy, String ZXXZXX_ID) {
			mHandler = h;
			this.wascyyy = fkyy;
			this.sfascy = isparticipated;
			this.fkfa = ZXXZXX_ID;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();

				SystemConstant.updateZXXZXX_XXFA_CYRY = SystemConstant.serverPath
						+ "/mobile/updateZXXZXX_XXFA_CYRY.do";
				String queryURLString = SystemConstant.updateZXXZXX_XXFA_CYRY;

				String sfzh = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD;

				if (sfzh != null && !"".equals(sfzh)) {

					service.setEntityParams("wascyyy", wascyyy);
					service.setEntityParams("sfascy", sfascy);
					service.setEntityParams("fkfa", fkfa);

					service.connect(queryURLString);

					service.parse();

					String str = service.getString();
					try {
						JSONObject jo = new JSONObject(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_GET_SELECTED_ORGANIZATION_SUCCESS;

						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {

						e.printStackTrace();
						Message sendmsg = Message.obtain();
						// -2 is covered by the handler's error branch, which shows this raw body
						// and finishes.
						sendmsg.what = HANDLER_ERROR - 1;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = HANDLER_ERROR - 1;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = HANDLER_ERROR - 1;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	/**
	 * getCount and getItem use baseList, but getView reads rows from the activity's
	 * organizationList, so the two agree only when the adapter is built over that same list.
	 */
	class MyAdapter extends BaseAdapter {
		List<ExaminationOrganization> baseList;

		public MyAdapter(List<ExaminationOrganization> bases) {
			baseList = bases;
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// Recycled row views are reused, and only a missing one is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.health_examine_orgnization_update_xlistview_item,
						null);
			}
			TextView tv_name_xl = (TextView) convertView
					.findViewById(R.id.tv_name);
			ImageView iv_detail = (ImageView) convertView
					.findViewById(R.id.iv_detail);

			final ExaminationOrganization org = organizationList.get(position);
			tv_name_xl.setText(org.getTJJG_NAME_MC());

			// Only the exact string "false" gives a white background; any other value, such as
			// "true", shows the row as selected in sky blue.
			if (org.getTJJG_CHECKED().equals("false")) {
				convertView.setBackgroundColor(StudyContentDetailActivity.this
						.getResources().getColor(R.color.white));

			} else {
				convertView.setBackgroundColor(StudyContentDetailActivity.this
						.getResources().getColor(R.color.skyblue));
			}

			tv_name_xl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Keeps at most one row marked by taps. For example, a first tap on row 2 sets
					// preViewPos to 2 and marks it "true". A later tap on row 5 marks 5, clears
					// row 2 and stores 5. Tapping row 5 again changes nothing.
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
					// Redrawing the list repaints both the newly marked row and the cleared one.
					MyAdapter.this.notifyDataSetChanged();
				}
			});

			iv_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The detail screen receives the organization serialized with Gson under the
					// "ExaminationOrganization" extra.
					Intent intent = new Intent(mContext,
							ExaminationHospitalDetaisInformationActivity.class);
					intent.putExtra("ExaminationOrganization", new Gson()
							.toJson(org));
					startActivity(intent);
				}
			});

			return convertView;

		}
	}
}
