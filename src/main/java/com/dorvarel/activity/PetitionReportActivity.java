/*
 * Shows a report form in three collapsible sections: the reporter, the reported person and the
 * report content. The form is sent to the server on a background thread. Picker fields open list
 * screens with startActivityForResult, and onActivityResult parses each returned JSON "result"
 * with Gson into a bean field and shows its HZMC text. Submitting checks the required fields in a
 * fixed order, asks for confirmation, then starts UpdateStudyNOticeInforThread. That thread posts
 * the field texts and selected IDs and reports back through the handler built in onCreate, which
 * shows the outcome and closes the screen on success.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.tools.ToastUtils;
import com.veldadex.aqjd.bean.LevelBean;
import com.veldadex.aqjd.bean.PolityBean;
import com.veldadex.aqjd.bean.PositionBean;
import com.veldadex.aqjd.bean.ReportClassify;
import com.veldadex.aqjd.bean.ReportDetail;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the widgets, the current picker selections and the section open flags for one report form.
 * All of these are read when the submission thread runs.
 */
@SuppressLint("CutPasteId")
public class PetitionReportActivity  extends BaseActivity{

	private LinearLayout mLl_report;// 举报人信息
	private TextView mTv_report;
	private Button mBtn_report;
	private LinearLayout mLl_report_content;	
	private TextView mTv_report_name;//姓名
	private EditText mEt_name;
	private TextView mTv_report_idcard;//身份证号
	private EditText mEt_idcard;
	private TextView mTv_phone;//联系电话
	private EditText mEt_phone;
	private TextView mTv_political;//政治面貌
	private EditText mEt_political;
	private TextView mTv_address;//现居住地
	private EditText mEt_address;
	private TextView mTv_level;//人员级别
	private EditText mEt_level;
	
		
	private LinearLayout mLl_report_unit;//被举报人信息
	private TextView mTv_report_unit;
	private Button mBtn_report_unit;
	private LinearLayout mLl_reported_content;	
	private TextView mTv_reported_name;//姓名
	private EditText mEt_reported_name;
	private TextView mTv_position;//职位
	private EditText mEt_position;
	private TextView mTv_reported_level;//行政级别
	private EditText mEt_reported_level;
	private TextView mTv_reported_unit;//部门单位
	private EditText mEt_reported_unit;
	private TextView mTv_reported_degree;//身份
	private EditText et_reported_degree;
	
	private LinearLayout mLl_report_text;//举报内容
	private TextView mTv_report_text;
	private Button mBtn_report_text;
	private LinearLayout mLl_content;	
	private TextView mTv_title;//标题
	private EditText mEt_title;
	private TextView mTv_classify;//问题类别
	private EditText et_reported_classify;
	private TextView mTv_detail;//问题细类
	private EditText et_detail;
	private TextView mTv_problem;//主要问题
	private EditText mEt_problem;
	private Button bt_submit;
	
	
	private Context mContext;
	/**
	 * One flag per section, each starting true. A click on a section header flips its flag and
	 * hides or shows the matching content layout, so the flag must stay in step with that layout's
	 * visibility.
	 */
	private boolean is_open_optional = true;	
	private boolean is_open_optional_one = true;
	private boolean is_open_optional_two = true;
	
	/**
	 * Last selection from each picker, parsed from the JSON the picker returned. These stay null
	 * until a picker comes back with RESULT_OK. The thread sends reportClassify and reportDetail
	 * IDs unconditionally, but sends the polity and level IDs only when they are non-null.
	 */
	private ReportClassify reportClassify;
	private ReportDetail reportDetail;
	private PolityBean polityBean;
	private LevelBean levelBean;
	private LevelBean reportedLevelBean;
	private PositionBean positionBean;
	/**
	 * Request codes for startActivityForResult, matched by value in onActivityResult, so each must
	 * be distinct. Both level fields open LevelListActivity, but codes 13 and 14 route the answer
	 * to the reporter's level or the reported person's level.
	 */
	private int QueryClassifyInforCode = 10;
	private int QueryDetailInforCode = 11;
	private int QueryPolityInforCode = 12;
	private int QueryLevelInforCode = 13;
	private int QueryReportedLevelInforCode = 14;
	private int QueryPositionInforCode = 15;
	
	/**
	 * Created in onCreate on the main thread, so messages from the submission thread are handled
	 * on the UI thread, where toasts and finish() may run.
	 */
	private Handler handler;
	private String sendMessage;
	private String module;
	private String attachUrl;
	private String attachTypeId;

	/**
	 * Reads the title from the "moduleName" extra before initTitle uses it. The handler must also
	 * exist before bindViews wires the submit button that passes it to the thread.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_petition_report);
		mContext = PetitionReportActivity.this;
		module = this.getIntent().getStringExtra("moduleName");
		attachUrl= this.getIntent().getStringExtra("attachUrl");
		
		// 网络返回的后续处理
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes -1 to -4 carry a String in obj, shown as-is. The submission thread only
				// ever sends -2: either the raw response when it is not JSON, or a fixed network
				// message.
				if(msg.what == -1||msg.what == -2||msg.what == -3||msg.what == -4 ){
					//失败
					String messageString = (String) msg.obj;
					Toast.makeText(PetitionReportActivity.this.mContext, messageString, Toast.LENGTH_SHORT).show();
								
				}else if(msg.what == 1){					
					//提交成功
					try {
						// Code 1 carries the parsed response. On "success" true, the "message"
						// text is shown and the screen closes. On false or a missing flag,
						// optString("msg") is shown, which is an empty toast when "msg" is absent.
						// If "message" is missing on success, getString throws, the stack trace is
						// printed, and the screen stays open with no toast.
						JSONObject jsonObject= (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						if (hasSuccess) {
							boolean successMessage = jsonObject.getBoolean("success");
							if (successMessage) {	
								String result = jsonObject.getString("message");
								Toast.makeText(PetitionReportActivity.this.mContext, result, Toast.LENGTH_SHORT).show();
								finish();
								
							} else {
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(PetitionReportActivity.this.mContext, returnMsg, Toast.LENGTH_SHORT).show();
								
							}
						}else {
							String returnMsg = jsonObject.optString("msg");
							Toast.makeText(PetitionReportActivity.this.mContext, returnMsg, Toast.LENGTH_SHORT).show();
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		};
		// initTitle depends on module, which is read above.
		initTitle();
		bindViews();
	}
	

	/**
	 * Looks up every view, makes each picker field open its list screen, makes each section header
	 * collapse or expand its content, and wires submit to validation plus a confirmation dialog.
	 */
	private void bindViews() {
		mLl_report = (LinearLayout) findViewById(R.id.ll_report);
		mTv_report = (TextView) findViewById(R.id.tv_report);
		mBtn_report = (Button) findViewById(R.id.btn_report);
		mLl_report_content = (LinearLayout) findViewById(R.id.ll_report_content);
		
		mTv_report_name = (TextView) findViewById(R.id.tv_report_name);
		mEt_name = (EditText) findViewById(R.id.et_name);// 姓名
		mTv_report_idcard = (TextView) findViewById(R.id.tv_report_idcard);// 身份证号
		mEt_idcard = (EditText) findViewById(R.id.et_idcard);// 身份证号
		mTv_phone = (TextView) findViewById(R.id.tv_phone);//联系电话
		mEt_phone = (EditText) findViewById(R.id.et_phone);
		mTv_political = (TextView) findViewById(R.id.tv_political);//政治面貌
		mEt_political = (EditText) findViewById(R.id.et_political);
		// Making the field non-focusable keeps the keyboard from opening, so its text comes from
		// the picker's result rather than from typing.
		mEt_political.setFocusable(false);
		mEt_political.setFocusableInTouchMode(false);
		mEt_political.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PetitionReportActivity.this,PolityListActivity.class);
				startActivityForResult(intent,QueryPolityInforCode);
			}
		});
		mTv_address = (TextView) findViewById(R.id.tv_address);
		mEt_address = (EditText) findViewById(R.id.et_address);
		mTv_level = (TextView) findViewById(R.id.tv_level);
		mEt_level = (EditText) findViewById(R.id.et_level);
		mEt_level.setFocusable(false);
		mEt_level.setFocusableInTouchMode(false);
		mEt_level.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PetitionReportActivity.this,LevelListActivity.class);
				startActivityForResult(intent,QueryLevelInforCode);
			}
		});
		
		mLl_report_unit = (LinearLayout) findViewById(R.id.ll_report_unit);
		mTv_report_unit = (TextView) findViewById(R.id.tv_report_unit);
		mBtn_report_unit = (Button) findViewById(R.id.btn_report_unit);		
		mLl_reported_content = (LinearLayout) findViewById(R.id.ll_reported_content);
		mTv_reported_name = (TextView) findViewById(R.id.tv_reported_name);
		mEt_reported_name = (EditText) findViewById(R.id.et_reported_name);// 姓名
		mTv_position = (TextView) findViewById(R.id.tv_position);// 职位
		mEt_position = (EditText) findViewById(R.id.et_position);
		mEt_position.setFocusable(false);
		mEt_position.setFocusableInTouchMode(false);
		mEt_position.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PetitionReportActivity.this,PositionListActivity.class);
				startActivityForResult(intent,QueryPositionInforCode);
			}
		});
		mTv_reported_level = (TextView) findViewById(R.id.tv_reported_level);//行政级别
		mEt_reported_level = (EditText) findViewById(R.id.et_reported_level);
		mEt_reported_level.setFocusable(false);
		mEt_reported_level.setFocusableInTouchMode(false);
		mEt_reported_level.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PetitionReportActivity.this,LevelListActivity.class);
				startActivityForResult(intent,QueryReportedLevelInforCode);
			}
		});
		mTv_reported_unit = (TextView) findViewById(R.id.tv_reported_unit);//部门单位
		mEt_reported_unit = (EditText) findViewById(R.id.et_reported_unit);
		mTv_reported_degree = (TextView) findViewById(R.id.tv_reported_degree);//身份
		et_reported_degree = (EditText) findViewById(R.id.et_reported_degree);
		
		mLl_report_text = (LinearLayout) findViewById(R.id.ll_report_text);
		mTv_report_text = (TextView) findViewById(R.id.tv_report_text);
		mBtn_report_text = (Button) findViewById(R.id.btn_report_text);
		mLl_content = (LinearLayout) findViewById(R.id.ll_content);
		mTv_title = (TextView) findViewById(R.id.tv_title);// 标题
		mEt_title = (EditText) findViewById(R.id.et_title);
		mTv_classify = (TextView) findViewById(R.id.tv_classify);//问题类别
		et_reported_classify = (EditText) findViewById(R.id.et_reported_classify);
		et_reported_classify.setFocusable(false);
		et_reported_classify.setFocusableInTouchMode(false);
		et_reported_classify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PetitionReportActivity.this.mContext,ClassifyListActivity.class);
				startActivityForResult(intent,QueryClassifyInforCode);
			}
		});
		mTv_detail = (TextView) findViewById(R.id.tv_detail);//问题细类
		et_detail = (EditText) findViewById(R.id.et_detail);
		et_detail.setFocusable(false);
		et_detail.setFocusableInTouchMode(false);
		// The detail list depends on the chosen category. Its ID_ZWLB is passed as the "fk" extra,
		// and without a category only a prompt toast is shown.
		et_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(reportClassify != null && reportClassify.getID_ZWLB() != null){
					Intent intent = new Intent(PetitionReportActivity.this.mContext,DetailListActivity.class);
					intent.putExtra("fk", reportClassify.getID_ZWLB());
					startActivityForResult(intent,QueryDetailInforCode);
				}else{
					ToastUtils.showToast(mContext, "请选择问题类别");
				}
				
			}
		});
		mTv_problem = (TextView) findViewById(R.id.tv_problem);// 主要问题
		mEt_problem = (EditText) findViewById(R.id.et_problem);
		
		
		bt_submit = (Button) findViewById(R.id.bt_submit);

		
		

		// 政治面貌选项
		String[] curs = { "中共党员", "中共预备党员", "共青团员", "民革党员", "民盟盟员",
				"民建会员", "民进会员", "农工党党员", "致公党党员", "九三学社社员", "台盟盟员", "民主人士",
				"工商联", "无党派人士", "群众" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.myspinnerl, curs);
		adapter.setDropDownViewResource(R.layout.myspinnerl);
				
		// 级别选项（由低到高）
		String[] curs1 = { "科员", "副科级", "正科级", "副处级", "正处级", "副局级", "正局级" };
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,R.layout.myspinnerl, curs1);
		adapter1.setDropDownViewResource(R.layout.myspinnerl);
		
		// 级别选项（由高到低）
		String[] curs2 = { "正局级", "副局级", "正处级", "副处级", "正科级", "副科级", "科员" };
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,R.layout.myspinnerl, curs2);
		adapter2.setDropDownViewResource(R.layout.myspinnerl);
		
		
		// Each header works the same way. If the flag is true, the section is hidden and the close
		// icon is shown. Otherwise the section is shown with the open icon. The flag is then
		// inverted.
		mLl_report.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (is_open_optional) {// 打开
					mBtn_report.setBackgroundResource(R.drawable.close);
					mLl_report_content.setVisibility(View.GONE);
					is_open_optional = false;
				} else {// 关闭
					mBtn_report.setBackgroundResource(R.drawable.open);
					mLl_report_content.setVisibility(View.VISIBLE);
					is_open_optional = true;
				}

			}
		});
		
		mLl_report_unit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (is_open_optional_one) {// 打开
					mBtn_report_unit.setBackgroundResource(R.drawable.close);
					mLl_reported_content.setVisibility(View.GONE);
					is_open_optional_one = false;
				} else {// 关闭
					mBtn_report_unit.setBackgroundResource(R.drawable.open);
					mLl_reported_content.setVisibility(View.VISIBLE);
					is_open_optional_one = true;
				}

			}
		});
		
		mLl_report_text.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (is_open_optional_two) {// 打开
					mBtn_report_text.setBackgroundResource(R.drawable.close);
					mLl_content.setVisibility(View.GONE);
					is_open_optional_two = false;
				} else {// 关闭
					mBtn_report_text.setBackgroundResource(R.drawable.open);
					mLl_content.setVisibility(View.VISIBLE);
					is_open_optional_two = true;
				}

			}
		});

		// Only the reported-person and content fields are required. The reporter's own fields may
		// be empty.
		bt_submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// Checks run in this order: reported name, position, unit, identity, title,
				// category, detail, main problem. The first empty one shows a toast and requests
				// focus. For example, a filled name with an empty position toasts "请输入职务" and
				// stops there.
				if(mEt_reported_name!=null && !mEt_reported_name.getText().toString().equals("")){
					if(mEt_position!=null && !mEt_position.getText().toString().equals("")){
						if(mEt_reported_unit!=null && !mEt_reported_unit.getText().toString().equals("")){
							if(et_reported_degree!=null && !et_reported_degree.getText().toString().equals("")){
								if(mEt_title!=null && !mEt_title.getText().toString().equals("")){
									if(et_reported_classify!=null && !et_reported_classify.getText().toString().equals("")){
										if(et_detail!=null && !et_detail.getText().toString().equals("")){
											if(mEt_problem!=null && !mEt_problem.getText().toString().equals("")){
												// The submission starts only from the dialog's
												// confirm button. Each confirmation starts a new
												// thread with the shared handler.
												CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
												builder.setTitle("温馨提示");
												builder.setMessage("是否确认提交?");
												builder.setPositiveButton("确定",
														new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int which) {
																dialog.dismiss();
																new UpdateStudyNOticeInforThread(handler).start();
															}
														}).setNegativeButton("取消",
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int which) {
																		dialog.dismiss();
																	}
																});
												builder.create().show();
											}else{
												ToastUtils.showToast(mContext, "请选择问题细类");
												mEt_problem.requestFocus();
											}
										}else{
											ToastUtils.showToast(mContext, "请选择问题细类");
											et_detail.requestFocus();
										}
									}else{
										ToastUtils.showToast(mContext, "请选择问题类别");
										et_reported_classify.requestFocus();
									}
								}else{
									ToastUtils.showToast(mContext, "请输入标题");
									mEt_title.requestFocus();
								}
							}else{
								ToastUtils.showToast(mContext, "请输入身份");
								et_reported_degree.requestFocus();
							}
						}else{
							ToastUtils.showToast(mContext, "请输入部门单位");
							mEt_reported_unit.requestFocus();
						}
					}else{
						ToastUtils.showToast(mContext, "请输入职务");
						mEt_position.requestFocus();
					}
				}else{
					ToastUtils.showToast(mContext, "请输入被举报人信息");
					mEt_reported_name.requestFocus();
				}
				
								
			}
		});
	}

	/**
	 * Builds the top bar with the module name as its title and a back image that closes the
	 * screen.
	 */
	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(module)
				.setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener);
		
	}
	/**
	 * A field initializer, so the listener already exists when initTitle runs from onCreate.
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns another code, which leaves the previous selection and field
		// text unchanged.
		if (resultCode == RESULT_OK) {
			if(requestCode == QueryClassifyInforCode){
				// A new category replaces the old one. Both the stored detail and its text are
				// cleared, so the next submission cannot pair it with a detail from an earlier
				// category.
				reportClassify  = new Gson().fromJson(data.getStringExtra("result"), ReportClassify.class);				
				et_reported_classify.setText(reportClassify.getHZMC());
				reportDetail = null;
				et_detail.setText("");
			}
			// Choosing a new problem category clears an earlier detail selection, so the detail
			// always belongs to the current category.
			if(requestCode == QueryDetailInforCode){
				// The returned JSON supplies both the shown HZMC text and the ID_ZWXB sent on
				// submit.
				reportDetail  = new Gson().fromJson(data.getStringExtra("result"), ReportDetail.class);	
				et_detail.setText(reportDetail.getHZMC());
			}
			if(requestCode == QueryPolityInforCode){
				polityBean = new PolityBean();
				polityBean  = new Gson().fromJson(data.getStringExtra("result"), PolityBean.class);	
				mEt_political.setText(polityBean.getHZMC());
			}
			// Level code 13 fills the reporter's level, while code 14 below fills the reported
			// person's level from the same list screen.
			if(requestCode == QueryLevelInforCode){
				levelBean = new LevelBean();
				levelBean = new Gson().fromJson(data.getStringExtra("result"), LevelBean.class);	
				mEt_level.setText(levelBean.getHZMC());
			}
			if(requestCode == QueryReportedLevelInforCode){
				reportedLevelBean = new LevelBean();
				reportedLevelBean = new Gson().fromJson(data.getStringExtra("result"), LevelBean.class);	
				mEt_reported_level.setText(reportedLevelBean.getHZMC());
			}
			if(requestCode == QueryPositionInforCode){
				positionBean = new PositionBean();
				positionBean = new Gson().fromJson(data.getStringExtra("result"), PositionBean.class);	
				mEt_position.setText(positionBean.getHZMC());
			}
		}
	
	}
	
	/**
	 * An inner class, so run() reads the activity's EditText texts and picker beans as they are at
	 * that moment. Results go back only through the handler passed in.
	 */
	class UpdateStudyNOticeInforThread extends Thread {
		private Handler mHandler;

		public UpdateStudyNOticeInforThread(Handler handler) {
			this.mHandler = handler;
		}

		public void run() {
			
			try {
				NetConnectService service = new NetConnectService();
				// Rebuilds the save URL from serverPath on every run and stores it in the shared
				// SystemConstant field before using it.
				SystemConstant.SaveJWZZPT_NMJB_NMJB_SYS = SystemConstant.serverPath
						+ "/mobile/saveJWZZPT_NMJB_NMJB_SYS.do";
				String queryURLString = SystemConstant.SaveJWZZPT_NMJB_NMJB_SYS;
				// Sends each field's current text under the server's parameter keys. Empty
				// optional reporter fields are sent as empty strings.
				service.setEntityParams("title", mEt_title.getText().toString());//标题
				service.setEntityParams("jbrxm", mEt_name.getText().toString());//举报人姓名
				service.setEntityParams("jbrsfz", mEt_idcard.getText().toString());//举报人身份证号
				service.setEntityParams("jbrlxfs", mEt_phone.getText().toString());//举报人联系方式
				service.setEntityParams("jbrzzmm", mEt_political.getText().toString());//政治面貌
				service.setEntityParams("jbrxjzd", mEt_address.getText().toString());//现居住地
				service.setEntityParams("jbrjb", mEt_level.getText().toString());//人员级别
				service.setEntityParams("bjbxm", mEt_reported_name.getText().toString());//被举报人姓名
				service.setEntityParams("bjbzw", mEt_position.getText().toString());//职务
				service.setEntityParams("bjbjb", mEt_reported_level.getText().toString());//级别
				service.setEntityParams("bjbbmdw", mEt_reported_unit.getText().toString());//部门单位
				service.setEntityParams("bjbsf", et_reported_degree.getText().toString());//身份
				service.setEntityParams("zwlb", et_reported_classify.getText().toString());//问题类别
				service.setEntityParams("zwxb", et_detail.getText().toString());//问题细类
				service.setEntityParams("zywt", mEt_problem.getText().toString());//主要问题描述
				// Validation requires non-empty category and detail texts. In this code those
				// texts are set only together with reportClassify and reportDetail, which is what
				// these two unguarded calls depend on.
				service.setEntityParams("zwlbid", reportClassify.getID_ZWLB());//ID_ZWLB		
				service.setEntityParams("zwxbid", reportDetail.getID_ZWXB());//ID_ZWXB		
				// XH from the polity and level picks is added only when that picker was used, so
				// unselected items send no ID key.
				if(polityBean != null){
					service.setEntityParams("jbrzzmmId", polityBean.getXH());					
				}
				if(levelBean != null){
					service.setEntityParams("jbrjbId", levelBean.getXH());					
				}
				if(reportedLevelBean != null){
					service.setEntityParams("bjbjbId", reportedLevelBean.getXH());					
				}
				// The reply text from getString decides the message. If the reply is null or
				// empty, no message is sent and the screen shows nothing.
				service.connect(queryURLString);
				service.parse();
				String str = service.getString();
				if (str != null && !str.equals("")) {
					try {
						// A reply that parses as JSON goes out as code 1. Otherwise the raw text
						// is sent as code -2 so the handler shows it.
						JSONObject jo = new JSONObject(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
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
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}

	}

}
