/*
 * Loads the signed-in person's basic quantization figures from a remote proxy and shows them in
 * nine text fields. onCreate first inflates the layout and binds the fields, then creates a
 * main-thread Handler, then starts a worker thread that receives that handler. The thread posts a
 * request carrying a method code and, when SystemConstant.person_map holds one, the person's
 * idCard. It reports back through the handler with what 1 and the JSON reply, or with what -2 and
 * a busy text. On a reply whose success is true, the "result" string is decoded by Gson into
 * BaseQuantization and each value is written to its field.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.BaseQuantization;
import com.veldadex.zgjc.Element.QuantizationRefinementQuota;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * 描述：个人 基础量化跳转页面
 *
 */
public class PersonBaseQuantizationActivity extends AppCompatActivity {

	private Context mContext;
	private List<QuantizationRefinementQuota> quantizationRefinementQuotaList = new ArrayList<QuantizationRefinementQuota>();// 量化细化基础量化项List
	private Handler handler;// 请求数据线程Handler

	private LinearLayout mLl_submit_content;// 量化基础条目列表（填写内容）布局
	private  LinearLayout mDetailsQuantifyLinearLayout ;
	
	private EditText mEt_check_times; // 检查次数
	private EditText mEt_check_problem_times; // 巡/抽查问题个数
	private EditText mEt_work_problem_times; // 作风问题个数
	private EditText mEt_media_problem_times; // 媒体发现问题个数
	private EditText mEt_monitor_hours; // 全程监控时长（小时）
	private EditText mEt_check_notify_times; // 巡/抽查通报次数
	private EditText mEt_min_quantify_score; // 年度量化综合评分成绩为近三年最低（是或者否）
	private EditText mEt_safe_review_times; // 安全项内复检次数
	private EditText mEt_import_review_times; // 重要项内复检次数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_personal_base_quantization_zg);
		initView();
		// Created before getData runs, because the thread copies this reference in its
		// constructor; starting the thread first would hand it a null handler.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1 carries a JSONObject; any other what is expected to carry a String, which
				// the worker sends with -2.
				if (msg.what == 1) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						// A reply without a "success" key does nothing: the fields stay as they
						// are and no toast appears.
						if (hasSuccess) {
							boolean boolSuccess = jsonObject
									.getBoolean("success");
							if (boolSuccess) {
								String result = jsonObject.getString("result");
								BaseQuantization baseQuantization = new Gson()
										.fromJson(result,
												BaseQuantization.class);
								
								// Appending "" turns each value into text; if a getter returns a
								// null reference, the field shows the word null.
								mEt_check_times.setText(baseQuantization.getCheckTimes()+"");
								mEt_check_problem_times.setText(baseQuantization.getProblemNumber()+"");
								mEt_work_problem_times.setText(baseQuantization.getWorkProblemNumber()+"");
								mEt_media_problem_times.setText(baseQuantization.getMonitorProblemNumber()+"");
								mEt_monitor_hours.setText(baseQuantization.getMonitorNumber()+"");
								mEt_check_notify_times.setText(baseQuantization.getCheckNotificationTimes()+"");
								mEt_min_quantify_score.setText(baseQuantization.getMinQualityGrades()+"");
								mEt_safe_review_times.setText(baseQuantization.getRiskRecheckTimes()+"");
								mEt_import_review_times.setText(baseQuantization.getImportantProblemRecheckTimes()+"");
							} else {
								// optString gives an empty string when "msg" is absent, so the
								// toast is then blank.
								String pMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, pMsg,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						// Catches a missing "result" key, JSON that Gson cannot map, and a
						// non-JSONObject payload; these are only logged.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}

			}
		};
		initTopTitle();
		getData();
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout, and before
	 * any handler message arrives.
	 */
	private void initView() {
		mLl_submit_content = (LinearLayout) findViewById(R.id.ll_submit_content);
		mDetailsQuantifyLinearLayout =  (LinearLayout)findViewById(R.id.detailsQuantifyLinearLayout);
		
		mEt_check_times = (EditText) findViewById(R.id.et_check_times);
		mEt_check_problem_times = (EditText) findViewById(R.id.et_check_problem_times);
		mEt_work_problem_times = (EditText) findViewById(R.id.et_work_problem_times);
		mEt_media_problem_times = (EditText) findViewById(R.id.et_media_problem_times);
		mEt_monitor_hours = (EditText) findViewById(R.id.et_monitor_hours);
		mEt_check_notify_times = (EditText) findViewById(R.id.et_check_notify_times);
		mEt_min_quantify_score = (EditText) findViewById(R.id.et_min_quantify_score);
		mEt_safe_review_times = (EditText) findViewById(R.id.et_safe_review_times);
		mEt_import_review_times = (EditText) findViewById(R.id.et_import_review_times);
	}

	/**
	 * 显示标题
	 */
	private void initTopTitle() {
		TopTitleView topTitleView = new TopTitleView(this);
		topTitleView.setLeftText(getString(R.string.back));
		topTitleView.setLeftImageRes(R.drawable.back);
		topTitleView.setMiddleTitleText("基础指标");
		topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	// 获取填写信息数据
	private void getData() {
		new GetPersonalCompleteInforForMobileThread(handler).start();
	}

	/**
	 * 介绍：获取个人基础量化指标
	 */
	class GetPersonalCompleteInforForMobileThread extends Thread {
		private Handler mHandler;
	
		public GetPersonalCompleteInforForMobileThread(Handler handlerParams) {
			this.mHandler = handlerParams;
		}
	
		/**
		 * The request is nested: map2 holds the call itself (methodCode plus idCard) and goes
		 * under the "sql" key of the outer map1.
		 */
		public void run() {
			super.run();
			String urlPath = "http://203.0.113.10:8797/file/proxyDate2.do";
			HashMap<String, Object> map1 = new HashMap<String, Object>();// 参数报文实体
			HashMap<String, Object> map2 = new HashMap<String, Object>();// 参数报文实体
			map2.put("methodCode", "getPersonalDivisionBaseQuota");
			// Without an idCard entry the key is simply left out of the request.
			if (SystemConstant.person_map.containsKey("idCard")) {
				map2.put("idCard", SystemConstant.person_map.get("idCard").toString());
			}
			
			map1.put("code", "KYS_WS");
			map1.put("login", "[\"10.192.111.79\",\"USERNAME_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
			map1.put("sql", map2);
			map1.put("where", "");
			map1.put("order", "");
	
			HttpUrlConnectionUtils utils = new HttpUrlConnectionUtils(urlPath, map1);
			utils.connect();
			JSONObject jsonObject = utils.getJsonObjectResult();
			// A null result from the utility is shown to the user as the busy message.
			if (jsonObject != null) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = jsonObject;
				mHandler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = -2;
				msg.obj = "服务器忙，请稍后...";
				mHandler.sendMessage(msg);
			}
		}
	}

}
