/*
 * Shows one petition record that the query list passes in as a JSON extra. onCreate decodes it
 * with Gson into petitionReplyMessage, builds a main-thread handler, sets the title, then
 * bindViews copies each record field into its EditText. The handler shows error texts as toasts
 * and reads a what 1 reply as a JSON object whose success flag decides between closing the screen
 * and showing the returned message.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.element.PetitionReplyMessage;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.veldadex.aqjd.bean.ReportClassify;
import com.veldadex.aqjd.bean.ReportDetail;
import com.obrotia.poiandroid.R;

import org.json.JSONObject;

/**
 * Fills a form of reporter, reported-person and petition fields from one PetitionReplyMessage.
 */
@SuppressLint("CutPasteId")
public class PetitionReplyActivity extends BaseActivity {

	private Context mContext;
	private Handler handler;
	private String attachUrl;// 文件路径
	private String attachTypeId;
	private String module;
       /**
        * Set once in onCreate and read by every setText in bindViews, so it must be decoded before
        * bindViews runs.
        */
       private PetitionReplyMessage petitionReplyMessage;
	private TextView mTv_title;
	private EditText mEt_title;
	private TextView mTv_classify;
	private EditText mEt_reported_classify;
	private TextView mTv_detail;
	private EditText mEt_detail;
	private TextView mTv_problem;
	private EditText mEt_problem;
	private LinearLayout mLl_report;
	private TextView mTv_report;
	private Button mBtn_report;
	private LinearLayout mLl_report_content;
	private TextView mTv_report_name;
	private EditText mEt_name;
	private TextView mTv_report_idcard;
	private EditText mEt_idcard;
	private TextView mTv_phone;
	private EditText mEt_phone;
	private TextView mTv_political;
	private EditText mSp_political;
	private TextView mTv_address;
	private EditText mEt_address;
	private TextView mTv_level;
	private EditText mSp_level;
	private LinearLayout mLl_report_unit;
	private TextView mTv_report_unit;
	private Button mBtn_report_unit;
	private LinearLayout mLl_reported_content;
	private TextView mTv_reported_name;
	private EditText mEt_reported_name;
	private TextView mTv_position;
	private EditText mEt_position;
	private TextView mTv_reported_level;
	private EditText mSp_reported_level;
	private TextView mTv_reported_unit;
	private EditText mEt_reported_unit;
	private TextView mTv_reported_degree;
	private EditText mEt_reported_degree;
	private LinearLayout mLl_report_text;
	private TextView mTv_report_text;
	private Button mBtn_report_text;
	private LinearLayout mLl_content;
	
	private EditText reply_classify;
	private EditText reported_content;

	private int QueryClassifyInforCode = 10;
	private int QueryDetailInforCode = 11;

	private ReportClassify reportClassify;
	private ReportDetail reportDetail;
	private String sendMessage;

	private boolean is_open_optional = true;
	private boolean is_open_optional_one = true;
	private boolean is_open_optional_two = true;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_petition_reply);// 加载绑定布局
		mContext = this;
		module = getIntent().getStringExtra("moduleName");
		// The query list puts only "moduleName" and "petitionReplyActivity" in its intent, so this
		// stays null when opened from there.
		attachUrl = getIntent().getStringExtra("attachUrl");
		String infoData = getIntent().getStringExtra("petitionReplyActivity");		
		// bindViews dereferences this object for every field, so the intent must carry the
		// "petitionReplyActivity" extra.
		petitionReplyMessage = new Gson().fromJson(infoData, PetitionReplyMessage.class);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Negative codes carry a ready-made error text in msg.obj.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					try {
						// what 1 expects a JSONObject; a cast failure or a missing key is caught
						// below and only logged.
						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						// Three outcomes: success true shows "message" and closes, success false
						// shows "msg", and no success key also shows "msg"; optString gives an
						// empty string when "msg" is absent.
						if (hasSuccess) {

							boolean successMessage = jsonObject
									.getBoolean("success");

							if (successMessage) {
								// getString throws when "message" is missing, which skips the
								// toast and the finish.
								String result = jsonObject.getString("message");
								Toast.makeText(mContext, result,
										Toast.LENGTH_SHORT).show();

								// The screen closes only after a successful reply.
								PetitionReplyActivity.this.finish();
							} else {
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							String returnMsg = jsonObject.optString("msg");
							Toast.makeText(mContext, returnMsg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		};

		// bindViews runs after setContentView so that findViewById can find the form views.
		initTitle();
		bindViews();
	}

	private void bindViews() {
		// Header rows and buttons of the reporter section; they get no text or listeners here.
		mLl_report = (LinearLayout) findViewById(R.id.ll_report);
		mTv_report = (TextView) findViewById(R.id.tv_report);
		mBtn_report = (Button) findViewById(R.id.btn_report);

		mLl_report_content = (LinearLayout) findViewById(R.id.ll_report_content);
		mTv_report_name = (TextView) findViewById(R.id.tv_report_name);
		mEt_name = (EditText) findViewById(R.id.et_name);
		// Reporter fields, each filled from its getter on the decoded record.
		mEt_name.setText(petitionReplyMessage.getJBRXM());

		mTv_report_idcard = (TextView) findViewById(R.id.tv_report_idcard);
		mEt_idcard = (EditText) findViewById(R.id.et_idcard);
		mEt_idcard.setText(petitionReplyMessage.getJBRSFZH());
		
		mTv_phone = (TextView) findViewById(R.id.tv_phone);
		mEt_phone = (EditText) findViewById(R.id.et_phone);
		mEt_phone.setText(petitionReplyMessage.getJBRLXFS());
		
		mTv_political = (TextView) findViewById(R.id.tv_political);
		mSp_political = (EditText) findViewById(R.id.sp_political);
		mSp_political.setText(petitionReplyMessage.getJBRZZMM());
		
		mTv_address = (TextView) findViewById(R.id.tv_address);
		mEt_address = (EditText) findViewById(R.id.et_address);
		mEt_address.setText(petitionReplyMessage.getJBRXJZD());
		
		mTv_level = (TextView) findViewById(R.id.tv_level);
		mSp_level = (EditText) findViewById(R.id.sp_level);
		mSp_level.setText(petitionReplyMessage.getJBRJB());

		mLl_report_unit = (LinearLayout) findViewById(R.id.ll_report_unit);
		mTv_report_unit = (TextView) findViewById(R.id.tv_report_unit);
		mBtn_report_unit = (Button) findViewById(R.id.btn_report_unit);
		mLl_reported_content = (LinearLayout) findViewById(R.id.ll_reported_content);
		mTv_reported_name = (TextView) findViewById(R.id.tv_reported_name);
		mEt_reported_name = (EditText) findViewById(R.id.et_reported_name);
		// Reported-person fields start here.
		mEt_reported_name.setText(petitionReplyMessage.getBJBXM());
		
		
		mTv_position = (TextView) findViewById(R.id.tv_position);
		mEt_position = (EditText) findViewById(R.id.et_position);
		mEt_position.setText(petitionReplyMessage.getBJBZW());
		
		mTv_reported_level = (TextView) findViewById(R.id.tv_reported_level);
		mSp_reported_level = (EditText) findViewById(R.id.sp_reported_level);
		mSp_reported_level.setText(petitionReplyMessage.getBJBJB());
		
		mTv_reported_unit = (TextView) findViewById(R.id.tv_reported_unit);
		mEt_reported_unit = (EditText) findViewById(R.id.et_reported_unit);
		mEt_reported_unit.setText(petitionReplyMessage.getBJBBMDW());
		
		mTv_reported_degree = (TextView) findViewById(R.id.tv_reported_degree);
		mEt_reported_degree = (EditText) findViewById(R.id.et_reported_degree);
		// Filled from getBJBJB, the same getter used for the reported level field.
		mEt_reported_degree.setText(petitionReplyMessage.getBJBJB());
		
		mLl_report_text = (LinearLayout) findViewById(R.id.ll_report_text);
		mTv_report_text = (TextView) findViewById(R.id.tv_report_text);
		mBtn_report_text = (Button) findViewById(R.id.btn_report_text);
		mLl_content = (LinearLayout) findViewById(R.id.ll_content);
		
		mTv_title = (TextView) findViewById(R.id.tv_title);
		mEt_title = (EditText) findViewById(R.id.et_title);
		// Title and content fields of the petition itself.
		mEt_title.setText(petitionReplyMessage.getTITLE());
		
		mTv_classify = (TextView) findViewById(R.id.tv_classify);
		mEt_reported_classify = (EditText) findViewById(R.id.et_reported_classify);
		mEt_reported_classify.setText(petitionReplyMessage.getZWLB());
		
		
		mTv_detail = (TextView) findViewById(R.id.tv_detail);
		mEt_detail = (EditText) findViewById(R.id.et_detail);
		mEt_detail.setText(petitionReplyMessage.getZWXB());
		
		mTv_problem = (TextView) findViewById(R.id.tv_problem);
		mEt_problem = (EditText) findViewById(R.id.et_problem);
		mEt_problem.setText(petitionReplyMessage.getZYWT());
		
		// The last two fields, filled from getYJLB and getBMYJ.
		reply_classify = (EditText) findViewById(R.id.reply_classify);
		reply_classify.setText(petitionReplyMessage.getYJLB());
		
		reported_content = (EditText) findViewById(R.id.reported_content);
		reported_content.setText(petitionReplyMessage.getBMYJ());
	}

	private void initTitle() {
		// The title bar shows the module name passed from the list screen.
		new TopTitle(this).setMiddleTitleText(module)
				.setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back only closes this screen; nothing is sent.
			PetitionReplyActivity.this.finish();
		}
	};

}
