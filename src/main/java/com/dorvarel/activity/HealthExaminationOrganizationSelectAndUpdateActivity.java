/*
 * Shows the signed-in person's chosen health examination organization and any pending change to
 * it, and lets them submit a new hospital or a train station with a planned date. onCreate builds
 * a main-thread Handler; the worker thread classes at the bottom do the network calls and post
 * results to it as messages, keyed by the HANDLER_ constants. The order is: initData fetches the
 * current selection; that response fills the screen and starts the fetch of candidate
 * organizations; that list feeds MyAdapter. The user marks one row, which sets preViewPos. The
 * update button then confirms and submits, and a successful submit opens
 * HealthyProjectUpdateActivity and closes this screen.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.google.gson.Gson;
import com.dorvarel.db.ExaminationOrganization;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.lorvoVel.homepage.MyListView;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.widget.util.SystemConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检机构选择及变更
 */
@SuppressLint("InflateParams")
public class HealthExaminationOrganizationSelectAndUpdateActivity extends BaseActivity {

	// 获取已选体检机构
	private static final int HANDLER_GET_SELECTED_ORGANIZATION_SUCCESS = 1;
	// 获取体检机构列表
	private static final int HANDLER_GET_ORGANIZATION_SUCCESS = 2;
	// 更新已选定体检机构
	private static final int HANDLER_UPDATE_ORGANIZATION_SUCCESS = 3;
	// 请求失败
	private static final int HANDLER_ERROR = -1;

	private TextView tv_name;// 姓名
	private TextView tv_unit;// 单位
	private TextView tv_item;// 体检类型
	private TextView tv_set_date;// 时间设置信息
	private TextView tv_is_register;// 是否登记
	private TextView tv_is_prof;// 是否职业体检
	private TextView tv_is_other;// 是否其他体检
	private TextView tv_org_label;// 已选体检机构标签
	private TextView tv_sel_organization;// 已选体检机构
	private TextView tv_org_label_self;// 已选体检机构标签-自定
	private TextView tv_sel_organization_self;// 已选体检机构-自定
	private TextView tv_start_date;// 开始时间
	private TextView tv_end_date;// 结束时间
	private TextView tv_plan_date;// 预计体检日期
	// 变更的体检机构
	private LinearLayout ll_update_organization;
	private TextView tv_update_org_label;// 变更体检机构标签
	private TextView tv_update_organization;// 变更体检机构
	private TextView tv_update_org_label_self;// 变更体检机构标签-自定
	private TextView tv_update_organization_self;// 变更体检机构-自定
	private TextView tv_update_start_date;// 开始时间
	private TextView tv_update_end_date;// 结束时间
	private TextView tv_update_plan_date;// 预计体检日期
	private TextView tv_update_status;// 审核状态

	private Spinner sp_type;// 体检医院类型
	private LinearLayout spLinearLayout;
	private MyListView lv_organization;
	private Button btn_update;
	private MyAdapter organizationAdapter;
	/**
	 * Parsed rows of the current-selection response; the handler only reads index 0, and every
	 * value comes from optString, so a missing key is an empty string rather than null.
	 */
	private List<HashMap<String, String>> organizationSelectedList = new ArrayList<HashMap<String, String>>();
	/**
	 * Index into organizationList of the row the user marked, or -1 when none is marked; the
	 * update button refuses to act while it is -1, and a new spinner choice resets it because the
	 * list is about to be replaced.
	 */
	private int preViewPos = -1;// 点击的位置
	/**
	 * Candidate organizations shown by MyAdapter; the same list object is handed to the adapter,
	 * so clearing and refilling it here followed by notifyDataSetChanged refreshes the list view.
	 */
	private List<ExaminationOrganization> organizationList = new ArrayList<ExaminationOrganization>();

	private Context mContext;

	/**
	 * Created in onCreate on the main thread, so every handleMessage call runs on the UI thread
	 * and may touch views, while the worker threads only post Messages to it.
	 */
	private Handler handler;
	private OnClickListener backOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * show after a stop builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	// 尚未返回的请求数，归零时关闭进度框
	private int runThread;
	/**
	 * Station submission state filled when the update button takes the non-hospital branch;
	 * stationTime stays empty until the date picker accepts a day, and the confirm button checks
	 * that before submitting.
	 */
	String stationId;
	String stationName;
	String stationTime;
	String startTime;
	String endTime;
	/**
	 * Start and end of the station's allowed window, parsed from startTime and endTime with
	 * yyyy-MM-dd; they keep their previous values when parsing fails, and the range check is
	 * skipped while either is null.
	 */
	Date startDate;
	Date endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_examine_orgnization_select_update);
		mContext = this;
		initTitle();
		// Handles every worker result in one place; each message first dismisses the progress
		// dialog and finally calls updateRunThreadNum, whatever its type.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == HANDLER_GET_ORGANIZATION_SUCCESS) {
					JSONArray orgArr = (JSONArray) msg.obj;
					try {
						// Clears before refilling so a repeated fetch, for example after a spinner
						// change, replaces the rows instead of appending to them.
						organizationList.clear();
						for (int i = 0; i < orgArr.length(); i++) {
							JSONObject sd = orgArr.getJSONObject(i);
							ExaminationOrganization org = new Gson().fromJson(sd.toString(),
									ExaminationOrganization.class);
							// Every parsed row starts unmarked; MyAdapter calls equals on this
							// flag, so leaving it as Gson produced it could give a null there.
							org.setTJJG_CHECKED("false");
							organizationList.add(org);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even if parsing stopped part way with a JSONException, so the rows
					// parsed before the bad element are still shown.
					organizationAdapter.notifyDataSetChanged();
				}
				// The current-selection response: each array element is copied key by key into a
				// map, then only the first map drives the screen.
				if (msg.what == HANDLER_GET_SELECTED_ORGANIZATION_SUCCESS) {
					JSONArray orgArr = (JSONArray) msg.obj;
					JSONObject org;
					try {
						for (int i = 0; i < orgArr.length(); i++) {
							org = orgArr.getJSONObject(i);
							HashMap<String, String> orgMap = new HashMap<String, String>();
							orgMap.put("REPORT_INFO_SZRQ", org.optString("REPORT_INFO_SZRQ"));
							orgMap.put("REPORT_INFO_TJLX", org.optString("REPORT_INFO_TJLX"));
							orgMap.put("REPORT_INFO_TJLX_ID", org.optString("REPORT_INFO_TJLX_ID"));
							orgMap.put("ISHAVE", org.optString("ISHAVE"));
							orgMap.put("REPORT_INFO_SFDJ", org.optString("REPORT_INFO_SFDJ"));
							orgMap.put("UNIT", org.optString("UNIT"));
							orgMap.put("TJJG_NAME_ID", org.optString("TJJG_NAME_ID"));
							orgMap.put("REPORT_INFO_ZD", org.optString("REPORT_INFO_ZD"));
							orgMap.put("REPORT_INFO_ZD_ID", org.optString("REPORT_INFO_ZD_ID"));
							orgMap.put("REPORT_INFO_YJTJSJ", org.optString("REPORT_INFO_YJTJSJ"));
							orgMap.put("TJJG_NAME_SFTGTJ", org.optString("TJJG_NAME_SFTGTJ"));
							orgMap.put("TJJG_NAME_SFYLLC", org.optString("TJJG_NAME_SFYLLC"));
							orgMap.put("TJJG_NAME_SFTGTJ_ZD", org.optString("TJJG_NAME_SFTGTJ_ZD"));
							orgMap.put("TJJG_NAME_SFYLLC_ZD", org.optString("TJJG_NAME_SFYLLC_ZD"));
							orgMap.put("TJJG_NAME_ZDKSSJ", org.optString("TJJG_NAME_ZDKSSJ"));
							orgMap.put("TJJG_NAME_ZDJSSJ", org.optString("TJJG_NAME_ZDJSSJ"));
							orgMap.put("TJJG_NAME_ZDKSSJ_ZD", org.optString("TJJG_NAME_ZDKSSJ_ZD"));
							orgMap.put("TJJG_NAME_ZDJSSJ_ZD", org.optString("TJJG_NAME_ZDJSSJ_ZD"));
							orgMap.put("UNIT_CJ", org.optString("UNIT_CJ"));
							orgMap.put("TJJG_NAME_ID_CJ", org.optString("TJJG_NAME_ID_CJ"));
							orgMap.put("REPORT_INFO_ZD_CJ", org.optString("REPORT_INFO_ZD_CJ"));
							orgMap.put("REPORT_INFO_ZD_ID_CJ", org.optString("REPORT_INFO_ZD_ID_CJ"));
							orgMap.put("REPORT_INFO_YJTJSJ_CJ", org.optString("REPORT_INFO_YJTJSJ_CJ"));
							orgMap.put("UNIT_S_STATUS", org.optString("UNIT_S_STATUS"));
							orgMap.put("TJJG_NAME_SFTGTJ_CJ", org.optString("TJJG_NAME_SFTGTJ_CJ"));
							orgMap.put("TJJG_NAME_SFYLLC_CJ", org.optString("TJJG_NAME_SFYLLC_CJ"));
							orgMap.put("TJJG_NAME_SFTGTJ_ZD_CJ", org.optString("TJJG_NAME_SFTGTJ_ZD_CJ"));
							orgMap.put("TJJG_NAME_SFYLLC_ZD_CJ", org.optString("TJJG_NAME_SFYLLC_ZD_CJ"));
							orgMap.put("TJJG_NAME_ZDKSSJ_CJ", org.optString("TJJG_NAME_ZDKSSJ_CJ"));
							orgMap.put("TJJG_NAME_ZDJSSJ_CJ", org.optString("TJJG_NAME_ZDJSSJ_CJ"));
							orgMap.put("TJJG_NAME_ZDKSSJ_ZD_CJ", org.optString("TJJG_NAME_ZDKSSJ_ZD_CJ"));
							orgMap.put("TJJG_NAME_ZDJSSJ_ZD_CJ", org.optString("TJJG_NAME_ZDJSSJ_ZD_CJ"));
							orgMap.put("REPORT_INFO_ZD_S_STATUS", org.optString("REPORT_INFO_ZD_S_STATUS"));
							// 是否职业体检&&是否其他体检
							orgMap.put("REPORT_INFO_SFZYTJ", org.optString("REPORT_INFO_SFZYTJ"));
							orgMap.put("REPORT_INFO_SFCYTJ", org.optString("REPORT_INFO_SFCYTJ"));
							orgMap.put("REPORT_INFO_ZXX", org.optString("REPORT_INFO_ZXX"));
							orgMap.put("REPORT_INFO_ZXX_CJ", org.optString("REPORT_INFO_ZXX_CJ"));
							// Appends without clearing, so rows accumulate if this message arrives
							// more than once; index 0 stays the first row received.
							organizationSelectedList.add(orgMap);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// An empty array leaves every label at its layout value and never starts the
					// organization-list fetch, so the list stays empty.
					if (organizationSelectedList != null && organizationSelectedList.size() > 0) {
						tv_item.setText(organizationSelectedList.get(0).get("REPORT_INFO_TJLX"));
						tv_set_date.setText(organizationSelectedList.get(0).get("REPORT_INFO_SZRQ"));
						String REPORT_INFO_SFDJ = organizationSelectedList.get(0).get("REPORT_INFO_SFDJ");
						// "0" shows the update button and "1" hides it; any other value leaves
						// both the register label and the button as they were.
						if (REPORT_INFO_SFDJ.equals("0")) {
							tv_is_register.setText("未体检");
							btn_update.setVisibility(View.VISIBLE);
						}else if (REPORT_INFO_SFDJ.equals("1")) {
							tv_is_register.setText("已体检");
							btn_update.setVisibility(View.GONE);
						}
						// 是否职业体检
						if (organizationSelectedList.get(0).get("REPORT_INFO_SFZYTJ") != null) {
							tv_is_prof.setText(organizationSelectedList.get(0).get("REPORT_INFO_SFZYTJ"));
						}
						// 是否其他体检
						if (organizationSelectedList.get(0).get("REPORT_INFO_SFCYTJ") != null) {
							tv_is_other.setText(organizationSelectedList.get(0).get("REPORT_INFO_SFCYTJ"));
						}
						// 已选择体检机构
						String UNIT = organizationSelectedList.get(0).get("UNIT");
						String REPORT_INFO_ZD = organizationSelectedList.get(0).get("REPORT_INFO_ZD");
						// Each date prefers the _ZD variant and falls back to the plain one when
						// it is empty; for example ZDKSSJ_ZD "" and ZDKSSJ "X" gives a start date
						// of "X".
						if (!organizationSelectedList.get(0).get("TJJG_NAME_ZDKSSJ_ZD").equals("")) {
							tv_start_date.setText(organizationSelectedList.get(0).get("TJJG_NAME_ZDKSSJ_ZD"));
						}else {
							tv_start_date.setText(organizationSelectedList.get(0).get("TJJG_NAME_ZDKSSJ"));
						}
						if (!organizationSelectedList.get(0).get("TJJG_NAME_ZDJSSJ_ZD").equals("")) {
							tv_end_date.setText(organizationSelectedList.get(0).get("TJJG_NAME_ZDJSSJ_ZD"));
						}else {
							tv_end_date.setText(organizationSelectedList.get(0).get("TJJG_NAME_ZDJSSJ"));
						}
						tv_plan_date.setText(organizationSelectedList.get(0).get("REPORT_INFO_YJTJSJ"));

						// 变更的体检机构
						String UNIT_CJ = organizationSelectedList.get(0).get("UNIT_CJ");
						String REPORT_INFO_ZD_CJ = organizationSelectedList.get(0).get("REPORT_INFO_ZD_CJ");
						String TJJG_NAME_SFTGTJ = organizationSelectedList.get(0).get("TJJG_NAME_SFTGTJ");
						String TJJG_NAME_SFYLLC = organizationSelectedList.get(0).get("TJJG_NAME_SFYLLC");
						String TJJG_NAME_SFTGTJ_CJ = organizationSelectedList.get(0).get("TJJG_NAME_SFTGTJ_CJ");
						String TJJG_NAME_SFYLLC_CJ = organizationSelectedList.get(0).get("TJJG_NAME_SFYLLC_CJ");
						String REPORT_INFO_ZXX = organizationSelectedList.get(0).get("REPORT_INFO_ZXX");
						String REPORT_INFO_ZXX_CJ = organizationSelectedList.get(0).get("REPORT_INFO_ZXX_CJ");
						// 已选体检机构判断
						if (UNIT.equals("")) {
							ll_update_organization.setVisibility(View.GONE);
						}else if (!TJJG_NAME_SFTGTJ.equals("") && TJJG_NAME_SFTGTJ.equals("是") && 
								!TJJG_NAME_SFYLLC.equals("") &&TJJG_NAME_SFYLLC.equals("是")) {
							// Reached only when both SFTGTJ and SFYLLC are "是"; a non-empty
							// REPORT_INFO_ZD is then appended in brackets, so UNIT "A" with ZD "B"
							// shows "A(B)" under the train-station label.
							if (!REPORT_INFO_ZD.equals("")) {
								tv_sel_organization.setText(UNIT + "(" + REPORT_INFO_ZD + ")");
								tv_sel_organization_self.setText(REPORT_INFO_ZXX);
								tv_org_label.setText("已选择体检站点(医疗列车)");
							}else {
								tv_sel_organization.setText(UNIT);
								tv_sel_organization_self.setText(REPORT_INFO_ZXX);
								tv_org_label.setText("已选择体检机构");
							}
						}else {
							tv_sel_organization.setText(UNIT);
							tv_sel_organization_self.setText(REPORT_INFO_ZXX);
							tv_org_label.setText("已选择体检机构");
						}

						// 变更的体检机构判断
						if (UNIT_CJ.equals("") && REPORT_INFO_ZD_CJ.equals("")) {
							ll_update_organization.setVisibility(View.GONE);
						}else {
							ll_update_organization.setVisibility(View.VISIBLE);
							// A changed station wins over the other checks: with UNIT_CJ empty and
							// ZD_CJ "B" the text is "医疗列车(B)", with UNIT_CJ "A" it becomes "A(B)".
							if (!REPORT_INFO_ZD_CJ.equals("")) {
								if (UNIT_CJ.equals("")) {
									tv_update_organization.setText("医疗列车(" + REPORT_INFO_ZD_CJ + ")");
									tv_update_organization_self.setText(REPORT_INFO_ZXX_CJ);
									tv_update_org_label.setText("体检站点(医疗列车)");
								}else {
									tv_update_organization.setText(UNIT_CJ+"(" + REPORT_INFO_ZD_CJ + ")");
									tv_update_organization_self.setText(REPORT_INFO_ZXX_CJ);
									tv_update_org_label.setText("体检站点(医疗列车)");
								}
							}else if (!TJJG_NAME_SFTGTJ_CJ.equals("") && TJJG_NAME_SFTGTJ_CJ.equals("是") && 
									!TJJG_NAME_SFYLLC_CJ.equals("") &&TJJG_NAME_SFYLLC_CJ.equals("是")) {
									// Both _CJ flags are "是" but no changed station is set, so
									// only the changed unit name is shown under the station label.
									tv_update_organization.setText(UNIT_CJ);
									tv_update_organization_self.setText(REPORT_INFO_ZXX_CJ);
									tv_update_org_label.setText("体检站点(医疗列车)");
							}else {
								// With UNIT_CJ empty the organization text view is not set here,
								// so it keeps whatever it held before.
								if (UNIT_CJ.equals("")) {
									tv_update_org_label.setText("体检机构名称");
									tv_update_organization_self.setText(REPORT_INFO_ZXX_CJ);
								}else {
									tv_update_organization.setText(UNIT_CJ);
									tv_update_organization_self.setText(REPORT_INFO_ZXX_CJ);
									tv_update_org_label.setText("体检机构名称");
								}
							}

							// Same _ZD-first fallback as the current dates, applied to the _CJ
							// fields of the pending change.
							if (!organizationSelectedList.get(0).get("TJJG_NAME_ZDKSSJ_ZD_CJ").equals("")) {
								tv_update_start_date.setText(organizationSelectedList.get(0).get("TJJG_NAME_ZDKSSJ_ZD_CJ"));
							}else {
								tv_update_start_date.setText(organizationSelectedList.get(0).get("TJJG_NAME_ZDKSSJ_CJ"));
							}
							if (!organizationSelectedList.get(0).get("TJJG_NAME_ZDJSSJ_ZD_CJ").equals("")) {
								tv_update_end_date.setText(organizationSelectedList.get(0).get("TJJG_NAME_ZDJSSJ_ZD_CJ"));
							}else {
								tv_update_end_date.setText(organizationSelectedList.get(0).get("TJJG_NAME_ZDJSSJ_CJ"));
							}
							tv_update_plan_date.setText(organizationSelectedList.get(0).get("REPORT_INFO_YJTJSJ_CJ"));

							// 审核状态判断
							if (!organizationSelectedList.get(0).get("REPORT_INFO_ZD_S_STATUS").equals("")) {
								// The station review status is preferred; the unit status is used
								// only when the station status is empty, and with both empty the
								// status text is left unchanged.
								tv_update_status.setText(organizationSelectedList.get(0).get("REPORT_INFO_ZD_S_STATUS"));
							} else if(!organizationSelectedList.get(0).get("UNIT_S_STATUS").equals("")) {
								tv_update_status.setText(organizationSelectedList.get(0).get("UNIT_S_STATUS"));
							}
						}

						// The spinner gets a single hospital entry, and the list fetch below is
						// started directly with the same type, so the hospital list is what the
						// user sees.
						ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(mContext, R.layout.myspinner_sd, new String[] { "体检医院"});
						typeAdapter.setDropDownViewResource(R.layout.myspinner);
						sp_type.setAdapter(typeAdapter);
						sp_type.setSelection(0);
						// Second response counted by runThread, which initData set to 2 before
						// starting the first fetch.
						new GetExaminationOrganizitionInfoThread(handler,"体检医院").start();
						spLinearLayout.setVisibility(View.GONE);
					}
				}
				// Shared by both submit threads; a false success flag shows the server's message
				// and keeps the user on this screen.
				if (msg.what == HANDLER_UPDATE_ORGANIZATION_SUCCESS) {
					JSONObject resObj = (JSONObject) msg.obj;
					boolean success = resObj.optBoolean("success");
					if (success) {
						Intent intent = new Intent(mContext,
								HealthyProjectUpdateActivity.class);
						//接收数据
						Bundle bundle = msg.getData();
						// Only the hospital submit thread attaches this bundle; for a station
						// submit getData is empty, so these strings are null.
						String hospitalId = bundle.getString("hospitalId");
						String hospital = bundle.getString("hospital");

						intent.putExtra("hospitalId", hospitalId);
						intent.putExtra("hospital", hospital);
						intent.putExtra("type", 1);
						// Finishing after starting the next activity removes this screen from the
						// back stack once a submit succeeds.
						mContext.startActivity(intent);
						finish();
					}else {
						Toast.makeText(mContext, resObj.optString("message"),Toast.LENGTH_SHORT).show();
					}
				}

				// obj is either a fixed text from a worker thread or the raw server reply that
				// failed to parse as JSON; a null obj shows nothing.
				if (msg.what == HANDLER_ERROR) {
					if (msg.obj != null) {
						Toast.makeText(mContext, (String) msg.obj,Toast.LENGTH_SHORT).show();
					}
				}
				// Explicit outer reference because this code runs inside the anonymous Handler
				// subclass.
				HealthExaminationOrganizationSelectAndUpdateActivity.this.updateRunThreadNum();
			}
		};
		// Runs after the Handler is assigned, since the listeners and threads created here capture
		// the handler field.
		initView();
		initData();
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		tv_item = (TextView) findViewById(R.id.tv_item);
		tv_set_date = (TextView) findViewById(R.id.tv_set_date);
		tv_is_register = (TextView) findViewById(R.id.tv_is_register);
		tv_is_prof = (TextView) findViewById(R.id.tv_is_prof);
		tv_is_other = (TextView) findViewById(R.id.tv_is_other);
		tv_org_label = (TextView) findViewById(R.id.tv_org_label);
		tv_sel_organization = (TextView) findViewById(R.id.tv_sel_organization);
		tv_org_label_self = (TextView) findViewById(R.id.tv_org_label_self);
		tv_sel_organization_self = (TextView) findViewById(R.id.tv_sel_organization_self);
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		tv_plan_date = (TextView) findViewById(R.id.tv_plan_date);
		// 变更的体检机构
		ll_update_organization = (LinearLayout) findViewById(R.id.ll_update_organization);
		tv_update_org_label = (TextView) findViewById(R.id.tv_update_org_label);
		tv_update_organization = (TextView) findViewById(R.id.tv_update_organization);
		tv_update_org_label_self = (TextView) findViewById(R.id.tv_update_org_label_self);
		tv_update_organization_self = (TextView) findViewById(R.id.tv_update_organization_self);
		tv_update_start_date = (TextView) findViewById(R.id.tv_update_start_date);
		tv_update_end_date = (TextView) findViewById(R.id.tv_update_end_date);
		tv_update_plan_date = (TextView) findViewById(R.id.tv_update_plan_date);
		tv_update_status = (TextView) findViewById(R.id.tv_update_status);

		sp_type = (Spinner) findViewById(R.id.sp_type);
		spLinearLayout = (LinearLayout)findViewById(R.id.spLinearLayout);
		// Each spinner choice refetches the list: position 0 asks for type "体检医院", any other
		// position sends an empty type.
		sp_type.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				preViewPos = -1;
				if (position == 0) {
					new GetExaminationOrganizitionInfoThread(handler,"体检医院").start();
				}else {
					new GetExaminationOrganizitionInfoThread(handler,"").start();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The adapter wraps organizationList itself, which the handler clears and refills in
		// place.
		lv_organization = (MyListView) findViewById(R.id.lv_organization);
		organizationAdapter = new MyAdapter(organizationList);
		lv_organization.setAdapter(organizationAdapter);

		btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guard needed because the code below indexes organizationList with preViewPos.
				if (preViewPos == -1) {
					Toast.makeText(mContext, "请先选择体检机构", Toast.LENGTH_SHORT).show();
					return;
				}

				// Reads the first current-selection row, so it relies on that response having
				// produced at least one row.
				String TJJG_NAME_ID = organizationSelectedList.get(0).get("TJJG_NAME_ID");
				String TJJG_NAME_ID_CJ = organizationSelectedList.get(0).get("TJJG_NAME_ID_CJ");
				
				// Hospital path: position 0 submits a hospital after a confirm dialog; any other
				// position takes the station path that also asks for a date.
				if (sp_type.getSelectedItemPosition() == 0) {
					// 防止重复选择同一机构
					String compareString = TJJG_NAME_ID;
					// Compares against the pending change when one exists, else the current
					// choice; for example ID "7" with ID_CJ "" rejects picking the row whose id is
					// "7", while ID_CJ "9" rejects "9" instead.
					if (!TJJG_NAME_ID_CJ.equals("")) {
						compareString = TJJG_NAME_ID_CJ;
					}
					// Captured as final locals so the confirm listener submits the row that was
					// marked when the dialog opened.
					final String hospitalId = organizationList.get(preViewPos).getTJJG_NAME_ID();
					final String hospital = organizationList.get(preViewPos).getTJJG_NAME_MC();
					if (!compareString.equals(hospitalId)) {
						CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
						builder.setTitle("温馨提示");
						builder.setMessage("确认选择体检机构:" + hospital + "？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The progress dialog is shown after the thread starts; the
								// thread's reply reaches the handler, which dismisses it.
								new UpdateSelectedExaminationOrganizitionThread(handler, hospitalId, hospital).start();
								startProgressDialog();
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}else {
						Toast.makeText(mContext, "请选择不同的医疗机构", Toast.LENGTH_SHORT).show();
					}
				}else {
					// Copied into fields because the nested date-picker and confirm listeners read
					// and update them after this method returns.
					stationId = organizationList.get(preViewPos).getTJJG_NAME_ID();
					stationName = organizationList.get(preViewPos).getTJJG_NAME_MC();
					// Cleared on each open so a date chosen for an earlier station cannot be
					// submitted with this one.
					stationTime = "";
					startTime = organizationList.get(preViewPos).getTJJG_NAME_ZDKSSJ();
					endTime = organizationList.get(preViewPos).getTJJG_NAME_ZDJSSJ();
					View view = LayoutInflater.from(mContext).inflate(R.layout.time_examination_dialog, null);
					final EditText editExaminationTime = (EditText) view.findViewById(R.id.editExaminationTime);
					// The date field is driven by touch: each press opens a wheel picker instead
					// of typing, and returning false lets the touch continue to the field.
					editExaminationTime.setOnTouchListener(new OnTouchListener() {
						@SuppressLint({ "ClickableViewAccessibility", "SimpleDateFormat" })
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction()==MotionEvent.ACTION_DOWN){
								LayoutInflater inflater = LayoutInflater.from(mContext);
								final View timepickerview = inflater.inflate(R.layout.timepicker, null);
								ScreenInfo screenInfo = new ScreenInfo(HealthExaminationOrganizationSelectAndUpdateActivity.this);
								final WheelMain wheelMain = new WheelMain(timepickerview,false);
								wheelMain.screenheight = screenInfo.getHeight();
								// Both bounds and the picked value use day precision, so each
								// parses to the start of its day and the range check below is
								// inclusive at both ends.
								final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								try {
									startDate = sdf.parse(startTime);
									endDate = sdf.parse(endTime);
								} catch (ParseException e1) {
									e1.printStackTrace();
								}

								// Opens the picker on the station's start day when it parsed,
								// otherwise on today.
								Calendar calendar = Calendar.getInstance();  
								// 默认显示开始日期，没有则为当前日期
								if(startDate!=null){  
									calendar.setTime(startDate);  
								}else {  
									calendar.setTimeInMillis(System.currentTimeMillis());  
								}
								int year = calendar.get(Calendar.YEAR);  
								int month = calendar.get(Calendar.MONTH);  
								int day = calendar.get(Calendar.DAY_OF_MONTH);

								wheelMain.initDateTimePicker(year,month,day);

								AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("请选择预计体检时间")
										.setView(timepickerview)
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												try {
													// Parses the wheel's text back with the same pattern
													// so it can be compared with the window in
													// milliseconds.
													Date date = sdf.parse(wheelMain.getTime());
													if (startDate != null && endDate != null) {
														// Inclusive test: a pick on the end day equals
														// endDate and is accepted, while the day after is
														// rejected with a dialog showing the allowed range.
														if (date.getTime()>=startDate.getTime()&&date.getTime()<=endDate.getTime()) {
															stationTime = wheelMain.getTime();
															editExaminationTime.setText(wheelMain.getTime());
															dialog.dismiss();
														}else {
															// On a rejected pick the stored stationTime is left
															// unchanged.
															editExaminationTime.requestFocus();
															CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
								                			builder.setTitle("温馨提示");
								                			builder.setMessage(stationName + "站体检时间范围为:" + startTime + "~" + endTime);
								    						builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								    							@Override
								    							public void onClick(DialogInterface dialog,int which) {
								    								dialog.dismiss();
								    							}
								    						});
								    						builder.create().show();
														}
													}else {
														// Without a complete window any picked day is
														// accepted.
														stationTime = wheelMain.getTime();
														editExaminationTime.setText(wheelMain.getTime());
														dialog.dismiss();
													}
												} catch (ParseException e) {
													e.printStackTrace();
													// A wheel value that does not parse is still
													// accepted and stored as text.
													stationTime = wheelMain.getTime();
													editExaminationTime.setText(wheelMain.getTime());
													dialog.dismiss();
												}
											}
										}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}).create();  
								Window window = alertDialog.getWindow();  
								WindowManager.LayoutParams lp = window.getAttributes();  
								lp.alpha = 1.0f;  
								window.setAttributes(lp);  
								alertDialog.show();
							}return false;
						}
					});
					
					// The outer confirm dialog hosts the date field; submitting requires that a
					// date was accepted, else focus returns to the field with a toast.
					CustomDialog.Builder builder2 = new CustomDialog.Builder(mContext);
					builder2.setTitle("温馨提示");
					builder2.setContentView(view);
					builder2.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							if (stationTime != null && !stationTime.equals("")) {
								new UpdateSelectedExaminationStationThread(handler,stationId,stationName,stationTime).start();
								startProgressDialog();
								dialog.dismiss();
							}else {
								editExaminationTime.requestFocus();
								Toast.makeText(mContext, "请先选择预计体检时间",Toast.LENGTH_SHORT).show();
							}
						}
					});
					builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
					builder2.create().show();
				}
			}
		});
	}

	/**
	 * Name and unit come from SystemConstant.person, which must be set before this screen opens.
	 */
	private void initData() {
		// 获取姓名 单位
		tv_name.setText(SystemConstant.person.getEM_NAME());
		tv_unit.setText(SystemConstant.person.getDWNAME());
		// 获取已选体检机构信息
		runThread = 2;
		new GetSelectedExaminationOrganizitionInfoThread(handler).start();
		startProgressDialog();
	}

	/**
	 * Decremented after every handled message; the dialog is closed when the count reaches exactly
	 * zero.
	 */
	private void updateRunThreadNum() {
		synchronized (this) {
			runThread--;
			if (runThread == 0) {
				stopProgressDialog();
			}
		}
	}

	private void initTitle() {
		TopTitle title = new TopTitle(this);
		title.setLeftImageRes(R.drawable.back);
		title.setLeftText("返回");
		title.setLeftTextOrImageListener(backOnClickListener);
		title.setMiddleTitleText("体检机构选择及变更");
	}

	/**
	 * Reuses the existing dialog if one is still open, so repeated calls do not stack dialogs.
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
			progressDialog = null;
		}
	}

	/**
	 * 更新已选择体检机构
	 */
	class UpdateSelectedExaminationOrganizitionThread extends Thread {
		/**
		 * Submits the chosen hospital on a background thread and reports to the activity's
		 * handler; the id and name are also put into the reply's bundle for the next screen.
		 */
		public Handler mHandler;
		public String hospitalId;
		public String hospital;

		public UpdateSelectedExaminationOrganizitionThread(Handler handler,String hospitalId,String hospital) {
			this.mHandler = handler;
			this.hospitalId = hospitalId;
			this.hospital = hospital;
		}

		/**
		 * Every exit path posts exactly one message: success, unparsable reply, missing login
		 * identity, or any other exception reported as a network problem.
		 */
		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				// The endpoint URL is rebuilt from serverPath on each run and stored in the static
				// SystemConstant field before it is read.
				SystemConstant.AddReportInfo = SystemConstant.serverPath+ "/mobile/addReportInfo.do";
				String queryURLString = SystemConstant.AddReportInfo;
				// Uses EM_IDCARD, falling back to personCard only when EM_IDCARD is null; the
				// value is not sent, it only gates the request as a login check.
				String sfzh = (SystemConstant.person.EM_IDCARD==null) ? SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD;
				if (sfzh != null && !"".equals(sfzh)) {
					service.setEntityParams("hospitalId", hospitalId);
					service.setEntityParams("hospital", hospital);
					service.connect(queryURLString);
					service.parse();
					String str = service.getString();
					try {
						JSONObject jo = new JSONObject(str);
						// Message.obtain reuses a pooled instance instead of allocating a new one.
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_UPDATE_ORGANIZATION_SUCCESS;
						//创建bundle，并设置数据
						Bundle bundle = new Bundle();
						bundle.putString("hospitalId", hospitalId);
						bundle.putString("hospital", hospital);
						sendmsg.setData(bundle);
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not a JSON object is passed on as the error text, so the
						// handler toasts the raw reply.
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
	 * 更新已选择体检站点
	 */
	class UpdateSelectedExaminationStationThread extends Thread {
		/**
		 * Submits a station with the planned date; it shares the update message type with the
		 * hospital submit but attaches no bundle.
		 */
		public Handler mHandler;
		public String stationId;
		public String stationName;
		public String stationTime;

		public UpdateSelectedExaminationStationThread(Handler handler,String stationId,String stationName,String stationTime) {
			this.mHandler = handler;
			this.stationId = stationId;
			this.stationName = stationName;
			this.stationTime = stationTime;
		}

		/**
		 * Same gating and error handling as the hospital submit, with the station id, name and
		 * date as request parameters.
		 */
		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				SystemConstant.AddStationTrain = SystemConstant.serverPath+ "/mobile/addStationTrain.do";
				String queryURLString = SystemConstant.AddStationTrain;
				String sfzh = (SystemConstant.person.EM_IDCARD==null) ? SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD;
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
						// Routed to the same handler branch as a hospital submit, so success also
						// opens HealthyProjectUpdateActivity.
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

	/**
	 * 获取已选择体检机构
	 */
	class GetSelectedExaminationOrganizitionInfoThread extends Thread {
		/**
		 * Fetches the signed-in person's current selection with no request parameters; the reply
		 * must be a JSON array.
		 */
		public Handler mHandler;

		public GetSelectedExaminationOrganizitionInfoThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				SystemConstant.QueryTJJGInfoByPerson = SystemConstant.serverPath+ "/mobile/queryTJJGInfoByPerson.do";
				String queryURLString = SystemConstant.QueryTJJGInfoByPerson;
				String sfzh = (SystemConstant.person.EM_IDCARD==null) ? SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD;
				if (sfzh != null && !"".equals(sfzh)) {
					service.connect(queryURLString);
					service.parse();
					String str = service.getString();
					try {
						// A reply that is a JSON object rather than an array fails here and is
						// reported as an error with the raw text.
						JSONArray jo = new JSONArray(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_GET_SELECTED_ORGANIZATION_SUCCESS;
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
	 * 按类型获取体检机构列表
	 */
	class GetExaminationOrganizitionInfoThread extends Thread {
		/**
		 * Fetches candidate organizations filtered by the type string passed from the spinner.
		 */
		public Handler mHandler;
		public String type;

		public GetExaminationOrganizitionInfoThread(Handler handler,String type) {
			this.mHandler = handler;
			this.type = type;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				SystemConstant.GetTJJGInfoByDWId = SystemConstant.serverPath+ "/mobile/queryTJJGInfoByDWId.do";
				String queryURLString = SystemConstant.GetTJJGInfoByDWId;
				String sfzh = (SystemConstant.person.EM_IDCARD==null) ? SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD;
				if (sfzh != null && !"".equals(sfzh)) {
					// The filter sent to the server is either "体检医院" or an empty string, as chosen
					// by the spinner position.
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
	 * List adapter that paints each organization row and updates the single-selection state in
	 * preViewPos and the rows' checked flags.
	 */
	class MyAdapter extends BaseAdapter {
		List<ExaminationOrganization> baseList;

		public MyAdapter(List<ExaminationOrganization> baseList) {
			super();
			this.baseList = baseList;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of throwing.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			 // Recycles a row view when the list passes one in, inflating a new row only when none
			 // is available.
			 if (convertView==null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.health_examine_orgnization_update_xlistview_item, null);
			}
			TextView tv_name_xl = (TextView)convertView.findViewById(R.id.tv_name);
			ImageView iv_detail = (ImageView)convertView.findViewById(R.id.iv_detail);
			// Reads the activity's organizationList rather than baseList; both refer to the same
			// list object passed in initView.
			final ExaminationOrganization org = organizationList.get(position);
			tv_name_xl.setText(org.getTJJG_NAME_MC());
			// The checked flag picks the row background: exactly "false" is white, any other value
			// is sky blue.
			if (org.getTJJG_CHECKED().equals("false")) {
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
			}else {
				convertView.setBackgroundColor(getResources().getColor(R.color.skyblue)); 
			}

            // Only the name text marks a row; the row background alone is not clickable.
            tv_name_xl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moves the mark from the old row to this one; tapping the already marked row
					// changes nothing, so a choice cannot be cleared by tapping again.
					if (preViewPos != -1) {
						if (preViewPos != position) {
							org.setTJJG_CHECKED("true");
							organizationList.get(preViewPos).setTJJG_CHECKED("false");
							preViewPos = position;
						}
					}else {
						// First mark since the list was loaded or the spinner changed.
						preViewPos = position;
						org.setTJJG_CHECKED("true");
					}
					// Repaints all visible rows so the old row turns white and the new one blue.
					notifyDataSetChanged();
				}
			});
            
            // The detail icon opens a detail screen without changing the selection.
            iv_detail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ExaminationHospitalDetaisInformationActivity.class);
					// The row is passed as a Gson JSON string, so the detail screen must read it
					// back from that extra.
					intent.putExtra("ExaminationOrganization", new Gson().toJson(org));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
