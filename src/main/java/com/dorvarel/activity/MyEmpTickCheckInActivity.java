/*
 * Shows a form for requesting a commuting or business-trip ticket endorsement. The personal fields
 * are prefilled from SystemConstant.person, and the train fields are filled by picking a train in
 * QueryTrainActivity. Submitting, from the title bar or the bottom button, runs one chain of field
 * checks, a format check on the number when the first apply type is chosen, and a confirmation
 * dialog. It then builds a CommunityTicket, stores the entered number in the "cardNumber"
 * preferences under a key per apply type, and starts SubmitQuestionThread. That thread posts the
 * ticket and reports back through handlerSubmit, which closes the progress dialog, shows the
 * server's message and finishes the screen on success.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.employee.element.CommunityTicket;
import com.dorvarel.layout.TopTitle;
import com.king.photo.zoom.PhotoView;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.time.WheelMain;
import com.widget.util.SystemConstant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat", "InflateParams", "WorldReadableFiles" })
public class MyEmpTickCheckInActivity extends BaseActivity {
	// Request code passed to startActivityForResult when QueryTrainActivity is opened;
	// onActivityResult only fills the train fields for this code.
	private static final int QueryTicketResult = 3;
	// The loading dialog is shared by the confirm click, its own button and handlerSubmit. Each of
	// them cancels it and sets it to null, so every check here must test it for null first.
	private ProgressDialog mpDialog;
	private Spinner seat_type, apply_type;
	private EditText // 个人用户信息
			text_card_apply_person, // 姓名
			text_card_apply_unit, // 单位
			text_card_apply_depart, // 部门
			text_card_apply_duty, // 职务
			text_card_apply_phone, // 联系电话
			// 车票信息
			free_ticket_number, // 免票号
			train_depart_time, // 发车日期
			train_number, // 车次
			start_station, // 起点站
			arrive_station; // 终点站
	private CheckBox no_ticket, // 无票通知
			no_seat; // 无座通知
	private Context mContext;
	Button submitButton;
	private SharedPreferences sp;
	private TextView ticket_apply_notice;

	/********************** 提交问题 服务类 **************************/
	class SubmitQuestionThread extends Thread {

		/**
		 * Set once by the constructor on the UI thread and only read later inside run on the
		 * worker thread.
		 */
		public Context ctxContext;
		public Handler uiHandler;
		public CommunityTicket communityTicket;
		public SubmitQuestionThread(Context content, Handler handler,
				CommunityTicket communityTicket) {
			this.ctxContext = content;
			this.uiHandler = handler;
			this.communityTicket = communityTicket;
		}

		@Override
		public void run() {
			try {
				// A new service object is made for each submission, so the entity parameters below
				// never carry over from an earlier request.
				NetConnectService service = new NetConnectService();
				// The static URL is rebuilt from serverPath on every run, so a serverPath changed
				// since the last submission is picked up.
				SystemConstant.AddTQQP = SystemConstant.serverPath
						+ "/mobile/addQP_TQQP.do";
				String strUrlString = SystemConstant.AddTQQP;
				// The ID card number is taken from EM_IDCARD and falls back to personCard. A null
				// or empty result stops before any network call and reports failure as a what = -1
				// message.
				String sfzh = SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard: SystemConstant.person.EM_IDCARD;
				if (sfzh == null || "".equals(sfzh)) {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					uiHandler.sendMessage(sendmsg);
					return;
				}
				// 设置 post 对象
				service.setEntityParams("TQQP_SFZH",
						communityTicket.TQQP_SFZH);
				service.setEntityParams("TQQP_SQR",
						communityTicket.TQQP_SQR);
				service.setEntityParams("TQQP_DW",
						communityTicket.TQQP_DW);
				service.setEntityParams("TQQP_BM",
						communityTicket.TQQP_BM);
				service.setEntityParams("TQQP_ZW",
						communityTicket.TQQP_ZW);
				service.setEntityParams("TQQP_LXDH",
						communityTicket.TQQP_LXDH);
				service.setEntityParams("TQQP_MPH",
						communityTicket.TQQP_MPH);
				service.setEntityParams("TQQP_FCRQ",
						communityTicket.TQQP_FCRQ);
				service.setEntityParams("TQQP_CC",
						communityTicket.TQQP_CC);
				service.setEntityParams("TQQP_CCZ",
						communityTicket.TQQP_CCZ);
				service.setEntityParams("TQQP_XCZ",
						communityTicket.TQQP_XCZ);
				service.setEntityParams("TQQP_WPTZ",
						communityTicket.TQQP_WPTZ);
				service.setEntityParams("TQQP_WZTZ",
						communityTicket.TQQP_WZTZ);
				service.setEntityParams("TQQP_XB",
						communityTicket.TQQP_XB);
				service.setEntityParams("TQQP_TYPE",
						communityTicket.TQQP_TYPE);
				// 连接
				service.connect(strUrlString);
				// 解析
				service.parse();
				// If the parsed object is null, no message is posted at all, so the progress
				// dialog stays up until the user closes it.
				JSONObject jo = service.getJSONObject();
				if (jo != null) {
					// The handler treats what = 1 as success and every other value as failure. A
					// missing "success" or "message" key makes getBoolean or getString throw, and
					// that case lands in the catch below with the network-check text.
					if (jo.getBoolean("success")) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = jo.getString("message");
						uiHandler.sendMessage(sendmsg);
					} else {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = jo.getString("message");
						uiHandler.sendMessage(sendmsg);
					}// if else
				}// if
			} catch (Exception e) {
				// Any exception from connect, parse or the JSON reads is reported to the UI as a
				// failure, so the loading dialog is still closed.
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}

		@SuppressLint("SimpleDateFormat")
		public String getTime(Date dateTime) {
			// Formats with minute precision in the device's default time zone; a new formatter is
			// made per call because SimpleDateFormat keeps mutable state.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return format.format(dateTime);
		}
	}
	String qqlx1 = "便民平台";
	String qqlx2 = "通勤出差签票";
	String qqlx3 = "";
	String qqlx4 = "";
	String qqlx5 = "";
	String qqnr = "";
	/*************************** 日期支撑 **************************/
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	WheelMain wheelMain;
	Handler handlerSubmit;

	// 选择免票号还是上岗证号
	private int selectApplyType = -1;
	/***************************** onCreate *******************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_employee_ticket_check);
		this.mContext = this;
		// Built with the no-argument constructor in onCreate, so it is bound to the main looper.
		// Messages from the worker thread are therefore handled on the UI thread, where touching
		// dialogs and toasts is allowed.
		handlerSubmit = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The loading dialog is closed before the message is shown, whether the result was
				// success or failure.
				if (mpDialog != null) {
					mpDialog.cancel();
					mpDialog = null;
				}
				if (msg.what == 1) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
					// 返回上界面
					MyEmpTickCheckInActivity.this.finish();
				} else {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		initTitle();
		init();
		SharedPreferences setting = getSharedPreferences(
				"com.obrotia.poiandroid", MODE_PRIVATE);
		// Defaults to true, so the notice dialog shows on the first launch only. The flag is
		// committed before the dialog is shown, which keeps it from showing again even if the
		// screen closes early. The notice can still be reopened from ticket_apply_notice.
		Boolean user_first = setting.getBoolean("firstNotice", true);
		if (user_first) {
			setting.edit().putBoolean("firstNotice", false).commit();
			showNotice();
		}
	}

	private void showNotice() {
		// Reuses the barcode_infor layout only for its zoomable PhotoView, which here holds the
		// ticket notice image.
		View v=LayoutInflater.from(mContext).inflate(R.layout.barcode_infor, null);
		PhotoView my_barcode_image=(PhotoView)v.findViewById(R.id.my_barcode_image);
		my_barcode_image.setImageDrawable(getResources().getDrawable(R.drawable.ticket_notice));
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("通勤出差签票办理提示");
		builder.setContentView(v);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// The right title text uses the same listener as submitButton, so both entry points run the
	// same checks and submission.
	private void initTitle() {
		new TopTitle(MyEmpTickCheckInActivity.this)
				.setMiddleTitleText(
						this.getResources().getString(
								R.string.my_employee_ticket_chin))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener)
				.setRightText("签票")
				.setRightTextOrImageListener(employeeCardApplyClickListener);
	}

	// Binds the views and wires their listeners, then loads the profile data. Focus ends on the
	// number field.
	private void init() {
		// 个人用户信息
		this.text_card_apply_person = (EditText) this
				.findViewById(R.id.text_card_apply_person);
		this.text_card_apply_unit = (EditText) this
				.findViewById(R.id.text_card_apply_unit);
		this.text_card_apply_depart = (EditText) this
				.findViewById(R.id.text_card_apply_depart);
		this.text_card_apply_duty = (EditText) this
				.findViewById(R.id.text_card_apply_duty);
		this.text_card_apply_phone = (EditText) this
				.findViewById(R.id.text_card_apply_phone);
		// 车票信息
		this.free_ticket_number = (EditText) this
				.findViewById(R.id.free_ticket_number);
		this.train_depart_time = (EditText) this
				.findViewById(R.id.train_depart_time);
		// The same touch listener is attached to all four train fields. Touching any of them opens
		// the train query screen instead of taking typed input directly.
		this.train_depart_time.setOnTouchListener(touchListener);
		this.train_number = (EditText) this.findViewById(R.id.train_number);
		this.start_station = (EditText) this.findViewById(R.id.start_station);
		this.arrive_station = (EditText) this.findViewById(R.id.arrive_station);
		this.train_depart_time.setOnTouchListener(touchListener);
		this.train_number.setOnTouchListener(touchListener);
		this.start_station.setOnTouchListener(touchListener);
		this.arrive_station.setOnTouchListener(touchListener);
		// 标志信息
		this.apply_type = (Spinner) this.findViewById(R.id.apply_type);
		this.no_ticket = (CheckBox) this.findViewById(R.id.no_ticket);
		this.seat_type = (Spinner) this.findViewById(R.id.seat_type);
		this.no_seat = (CheckBox) this.findViewById(R.id.no_seat);
		this.submitButton = (Button) this.findViewById(R.id.submitButton);
		this.submitButton.setOnClickListener(employeeCardApplyClickListener);
		// 下拉框
		String curs[] = { "二等座", "硬座", "硬卧", "一等座", "软卧", "动卧" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.myspinnerl, curs);
		seat_type.setAdapter(adapter);
		adapter.setDropDownViewResource(R.layout.myspinnerl);
		// 免票号、上岗证类型
		String[] apply_type_cur = { "免票号", "上岗证号" };
		ArrayAdapter<String> apply_adapter = new ArrayAdapter<String>(this,
				R.layout.myspinner, apply_type_cur);
		apply_type.setAdapter(apply_adapter);
		apply_adapter.setDropDownViewResource(R.layout.myspinner);
		// 设置选择的类型
		apply_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The first callback comes with selectApplyType at -1, so nothing is cleared and
				// only the stored number is prefilled. Example: the first call at position 0 fills
				// "free_number". Switching to 1 shows the toast, clears the four train fields and
				// fills "free_number_work" once. Switching back to 0 clears them again but leaves
				// the number field alone, because isFirstFreeNumber is already false.
				if (position != selectApplyType) {
					// 类型被重新选择 车票信息重制
					if (selectApplyType != -1) {
						Toast.makeText(mContext, "签证类型已改变，请重新输入签票信息", Toast.LENGTH_SHORT)
								.show();
						train_depart_time.setText("");
						train_number.setText("");
						start_station.setText("");
						arrive_station.setText("");
						
						train_depart_time.requestFocus();
					}
					if (position == 0) {
						if (isFirstFreeNumber) {
							// Reads sp, which is only assigned in initData. This listener
							// therefore depends on being called after init has finished.
							String cardNumber = sp.getString(
									"free_number", "");
							free_ticket_number.setText(cardNumber);
							isFirstFreeNumber = false;
						}
					} else {
						if (isFirstFreeNumberWork) {
							String cardNumber = sp.getString(
									"free_number_work", "");
							free_ticket_number.setText(cardNumber);
							isFirstFreeNumberWork = false;
						}
					}
				}
				// Updated even when the position has not changed, so repeated callbacks for the
				// same item do nothing.
				selectApplyType = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		// 初始化数据 加载时读取个人信息
		this.initData();
		ticket_apply_notice = (TextView) this
				.findViewById(R.id.ticket_apply_notice);
		ticket_apply_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNotice();
			}
			
		});

		this.free_ticket_number.requestFocus();
	}

	// Each stored number is filled in at most once per activity instance, so later type switches
	// never overwrite what the user typed.
	private boolean isFirstFreeNumber = true;
	private boolean isFirstFreeNumberWork = true;

	@SuppressLint("SimpleDateFormat")
	public void initData() {
		// 个人用户信息
		this.text_card_apply_person.setText(SystemConstant.person.EM_NAME);
		// Each profile field prefers the upper-case server attribute and falls back to the
		// alternative field when it is null.
		this.text_card_apply_unit.setText(SystemConstant.person.DWNAME==null?
				SystemConstant.person.unitName:
					SystemConstant.person.DWNAME);
		this.text_card_apply_depart.setText(SystemConstant.person.BMNAME==null?
				SystemConstant.person.departName:
					SystemConstant.person.BMNAME);
		this.text_card_apply_duty.setText(SystemConstant.person.POSITION_NAME==null?
				SystemConstant.person.job:
					SystemConstant.person.POSITION_NAME);
		this.text_card_apply_phone.setText(SystemConstant.person.phoneNumber);
		// Holds the last submitted numbers per apply type. These values are written on submit and
		// read back by the apply_type listener.
		sp = getSharedPreferences("cardNumber", MODE_PRIVATE);
	}

	/************************************** 工具方法 **************************************/
	// 手动点击 返回
	private android.view.View.OnClickListener backOnClickListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			MyEmpTickCheckInActivity.this.finish();
		}
	};

	/**
	 * 校验并提交签票申请
	 */
	private android.view.View.OnClickListener employeeCardApplyClickListener = new android.view.View.OnClickListener() {
		// Checks run top to bottom, and the first empty field wins: it gets a toast and focus, and
		// nothing is submitted. The order is person, unit, department, duty, phone, number, date,
		// train, start station, arrival station, seat.
		public void onClick(View v) {
			if (TextUtils.isEmpty(MyEmpTickCheckInActivity.this.text_card_apply_person
					.getText())) {
				Toast.makeText(MyEmpTickCheckInActivity.this.mContext,
						"请确认申请人信息", Toast.LENGTH_SHORT).show();
				MyEmpTickCheckInActivity.this.text_card_apply_person
						.requestFocus();
			} else if (TextUtils.isEmpty(MyEmpTickCheckInActivity.this.text_card_apply_unit
					.getText())) {
				Toast.makeText(MyEmpTickCheckInActivity.this.mContext, "请确认单位信息",
						Toast.LENGTH_SHORT).show();
				MyEmpTickCheckInActivity.this.text_card_apply_unit
						.requestFocus();
			} else if (TextUtils.isEmpty(MyEmpTickCheckInActivity.this.text_card_apply_depart
					.getText())) {
				Toast.makeText(MyEmpTickCheckInActivity.this.mContext, "请确认部门信息",
						Toast.LENGTH_SHORT).show();
				MyEmpTickCheckInActivity.this.text_card_apply_depart
						.requestFocus();
			} else if (TextUtils.isEmpty(MyEmpTickCheckInActivity.this.text_card_apply_duty
					.getText())) {
				Toast.makeText(MyEmpTickCheckInActivity.this.mContext, "请确认职务信息",
						Toast.LENGTH_SHORT).show();
				MyEmpTickCheckInActivity.this.text_card_apply_duty
						.requestFocus();
			} else if (TextUtils.isEmpty(MyEmpTickCheckInActivity.this.text_card_apply_phone
					.getText())) {
				Toast.makeText(MyEmpTickCheckInActivity.this.mContext,
						"请确认联系电话信息", Toast.LENGTH_SHORT).show();
				MyEmpTickCheckInActivity.this.text_card_apply_phone
						.requestFocus();
			} else if(TextUtils.isEmpty(MyEmpTickCheckInActivity.this.free_ticket_number
					.getText())){		
				// The wording follows the apply type. Any value other than 0, including the
				// initial -1, gets the work permit wording.
				if(MyEmpTickCheckInActivity.this.selectApplyType==0){
					Toast.makeText(MyEmpTickCheckInActivity.this.mContext,
							"请确认免票号信息", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MyEmpTickCheckInActivity.this.mContext,
							"请确认上岗证号信息", Toast.LENGTH_SHORT).show();
				}
				MyEmpTickCheckInActivity.this.free_ticket_number
				.requestFocus();
			} else if (TextUtils.isEmpty(MyEmpTickCheckInActivity.this.train_depart_time
					.getText())) {
				Toast.makeText(MyEmpTickCheckInActivity.this.mContext,
						"请确认发车日期信息", Toast.LENGTH_SHORT).show();
				MyEmpTickCheckInActivity.this.train_depart_time.requestFocus();
			}else if (TextUtils.isEmpty(MyEmpTickCheckInActivity.this.train_number
					.getText())) {
				Toast.makeText(MyEmpTickCheckInActivity.this.mContext,
						"请确认车次信息", Toast.LENGTH_SHORT).show();
				MyEmpTickCheckInActivity.this.train_number.requestFocus();
			}else if (TextUtils.isEmpty(MyEmpTickCheckInActivity.this.start_station
					.getText())) {
				Toast.makeText(MyEmpTickCheckInActivity.this.mContext,
						"请确认乘车站信息", Toast.LENGTH_SHORT).show();
				MyEmpTickCheckInActivity.this.start_station.requestFocus();
			}else if (TextUtils.isEmpty(MyEmpTickCheckInActivity.this.arrive_station
					.getText())) {
				Toast.makeText(MyEmpTickCheckInActivity.this.mContext,
						"请确认下车站信息", Toast.LENGTH_SHORT).show();
				MyEmpTickCheckInActivity.this.arrive_station.requestFocus();
			}else if (TextUtils.isEmpty(MyEmpTickCheckInActivity.this.seat_type
					.getSelectedItem().toString())) {
				Toast.makeText(MyEmpTickCheckInActivity.this.mContext,
						"请确认席别信息", Toast.LENGTH_SHORT).show();
				MyEmpTickCheckInActivity.this.seat_type.requestFocus();
			}else{
				// Only the free ticket number type is checked. matches() needs the whole text to
				// be three ASCII letters followed by six digits: "ABC123456" passes, while
				// "AB1234567" and "ABC1234567" fail.
				if(MyEmpTickCheckInActivity.this.selectApplyType==0){
					String regEx = "[a-zA-Z]{3}\\d{6}"; 
					Pattern pattern = Pattern.compile(regEx); 
					Matcher matcher = pattern.matcher(free_ticket_number.getText().toString()); 
					if(!matcher.matches()){
						Toast.makeText(MyEmpTickCheckInActivity.this.mContext,
								"请确认免票信息是否正确", Toast.LENGTH_SHORT).show();
						MyEmpTickCheckInActivity.this.free_ticket_number.requestFocus();
						return;
					}
				}
				String notifyString="请仔细确认签票、免票号（上岗证号）等信息，如果错误则会影响签票，是否提交?";
				SpannableStringBuilder spanStrContent = new SpannableStringBuilder(notifyString);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255, 255, 0, 0)); 
				// The span covers the whole message, so the entire warning text is drawn red.
				spanStrContent.setSpan(span, 0, notifyString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
				AlertDialog.Builder ad1=new AlertDialog.Builder(MyEmpTickCheckInActivity.this); 
				ad1.setTitle("温馨提示"); 
				ad1.setMessage(spanStrContent); 
				ad1.setCancelable(false); 
				// The buttons are created with null listeners, and the positive listener is
				// attached after show(), because getButton returns the button only once the dialog
				// is shown. Cancelable is false, so only the two buttons close it.
				ad1.setPositiveButton("确定", null); 
				ad1.setNegativeButton("取消", null); 
				final AlertDialog alertDialog= ad1.create(); 
				alertDialog.show(); 
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			           alertDialog.dismiss();
			           // 获取签票实体
			           CommunityTicket communityTicket = new CommunityTicket();
			   			// The ID card number and applicant name come from SystemConstant.person
			   			// using the same fallbacks as the thread's check. The visible name field
			   			// is only tested for being non-empty and is not sent.
			   			communityTicket.setTQQP_SFZH(SystemConstant.person.EM_IDCARD==null?
			   					SystemConstant.person.personCard:
			   					SystemConstant.person.EM_IDCARD); // 身份证号
			   			communityTicket.setTQQP_SQR(SystemConstant.person.EM_NAME==null?
			   					SystemConstant.person.personName:SystemConstant.person.EM_NAME); // 申请人
			   			communityTicket
								.setTQQP_DW(MyEmpTickCheckInActivity.this.text_card_apply_unit
										.getText().toString()); // 单位
			   			communityTicket
								.setTQQP_BM(MyEmpTickCheckInActivity.this.text_card_apply_depart
										.getText().toString()); // 部门
			   			communityTicket
								.setTQQP_ZW(MyEmpTickCheckInActivity.this.text_card_apply_duty
										.getText().toString()); // 职务
			   			communityTicket
								.setTQQP_LXDH(MyEmpTickCheckInActivity.this.text_card_apply_phone
										.getText().toString()); // 联系电话
			   			communityTicket
								.setTQQP_MPH(MyEmpTickCheckInActivity.this.free_ticket_number
								.getText().toString()); // 免票号
			   			communityTicket
								.setTQQP_FCRQ(MyEmpTickCheckInActivity.this.train_depart_time
										.getText().toString()); // 发车日期
			   			communityTicket
								.setTQQP_CC(MyEmpTickCheckInActivity.this.train_number
								.getText().toString());// 车次
			   			communityTicket
								.setTQQP_CCZ(MyEmpTickCheckInActivity.this.start_station
										.getText().toString()); // 乘车站
			   			communityTicket
								.setTQQP_XCZ(MyEmpTickCheckInActivity.this.arrive_station
										.getText().toString());// 下车站
			   			// Checkbox states are sent as the yes/no strings, not as booleans.
			   			communityTicket
								.setTQQP_WPTZ(MyEmpTickCheckInActivity.this.no_ticket.isChecked()?"是":"否"); // 无票通知
			   			communityTicket
								.setTQQP_WZTZ(MyEmpTickCheckInActivity.this.no_seat.isChecked()?"是":"否"); //无座通知
			   			communityTicket.setTQQP_XB(MyEmpTickCheckInActivity.this.seat_type
								.getSelectedItem().toString()); // 席别
			   			// Any apply type other than 0 is labelled as the work permit type.
			   			communityTicket
								.setTQQP_TYPE(selectApplyType==0?"工作证":"上岗证");
			   			// 记录免票号(上岗证号)
				   			if(MyEmpTickCheckInActivity.this.selectApplyType==0){
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("free_number",free_ticket_number.getText().toString());
								editor.commit();
				   			}else{
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("free_number_work",free_ticket_number.getText().toString());
								editor.commit();
				   			}
			   			// 线程提交
			    		new SubmitQuestionThread(MyEmpTickCheckInActivity.this.mContext, handlerSubmit, communityTicket).start();
			    		// 启动 loading 提示框
			    		if (mpDialog != null) {
			    			mpDialog.cancel();
			    		}
			    		mpDialog = null;
			    		mpDialog = new ProgressDialog(MyEmpTickCheckInActivity.this.mContext);
			    		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    		mpDialog.setTitle("温馨提示");
			    		mpDialog.setMessage("提交中,请稍后...");
			    		mpDialog.setIndeterminate(false);
			    		// Cancelling or pressing the dialog's button only hides the dialog. The
			    		// worker thread keeps running and its result toast still appears.
			    		mpDialog.setCancelable(true);
			    		mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
			    			public void onClick(DialogInterface dialog, int which) {
			    				if (mpDialog != null) {
			    					mpDialog.cancel();
			    				}
			    				mpDialog = null;
			    			}
			    		});
			    		mpDialog.show();
			        }
			    });
			}
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Reacting only to ACTION_DOWN opens one query screen per tap instead of one per event
			// in the gesture. Returning false lets the EditText still process the touch normally.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Intent intent2=new Intent(mContext, QueryTrainActivity.class);
				// The current apply type is passed along; it can still be -1 if the spinner has
				// not reported a selection yet.
				intent2.putExtra("applyType", selectApplyType);
				MyEmpTickCheckInActivity.this.startActivityForResult(intent2, QueryTicketResult);
			}
			return false;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回成功
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case QueryTicketResult: // 从上一界面跳转返回
				// Each extra is applied separately, so a result missing one value leaves that
				// field as it was.
				if (data.getStringExtra("time") != null) {
					train_depart_time.setText(data.getStringExtra("time"));
				}
				if (data.getStringExtra("trainNo") != null) {
					// Keeps only the text before the first "/", for example "G101/G104" becomes
					// "G101". A value without a slash is kept whole.
					train_number.setText(data.getStringExtra("trainNo").split("/")[0]);
				}
				if (data.getStringExtra("startStation") != null) {
					start_station.setText(data.getStringExtra("startStation"));
				}
				if (data.getStringExtra("endStation") != null) {
					arrive_station.setText(data.getStringExtra("endStation"));
				}
				break;
			default:
				break;
			}
		}
	}
}
