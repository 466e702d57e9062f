/*
 * Shows one person's penalty amounts for a chosen month. The year and month spinners default to
 * the current date. Pressing query shows a progress dialog and starts GetDataThread, which sends
 * the selected year and month, together with the idCard from SystemConstant4Aqjd.person_map,
 * through HttpUrlConnectionUtils. The thread then posts either the parsed JSON object or an error
 * string to handler. On the main thread, handler closes the dialog and fills ten text views: the
 * should and actual amounts for four categories, plus the totals. It also attaches click listeners
 * that open a detail activity for each category, passing month, year and safetyAssessMonthId.
 */
package com.veldadex.aqjd.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.veldadex.aqjd.activity.Duty4AqjdActivity;
import com.veldadex.aqjd.activity.Exceed4AqjdActivity;
import com.veldadex.aqjd.activity.Quantization4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.Retify4AqjdActivity;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Penalty4AqjdFragment extends Fragment {
	private static final String TAG = "Penalty4AqjdFragment"; // 日志标记
	// UI控件
	private Spinner mSp_year, mSp_month;
	/**
	 * mBt_query starts a background query; mBt_reset only clears the amount texts.
	 */
	private Button mBt_query, mBt_reset;
	private TextView mTv_ecxeed_should_money, mTv_ecxeed_actual_money,
			mTv_quantization_should_money, mTv_quantization_actual_money,
			mTv_duty_should_money, mTv_duty_actual_money,
			mTv_retify_should_money, mTv_retify_actual_money,
			mTv_total_should_money, mTv_total_actual_money;
	private LinearLayout mLl_submit_content, mExceedLinearLayout,
			mQuantizationLinearLayout, mDutyLinearLayout, mRetifyLinearLayout,
			mTotalLinearLayout;

	// 变量定义
	private View view;// 页面对象
	/**
	 * Written by every detail click listener from the spinners' current selection just before the
	 * intent is built. They therefore reflect the spinners at click time, not at query time.
	 */
	private int passMonth, passYear;
	private Context mContext;
	/**
	 * Created lazily in startProgressDialog and set back to null in stopProgressDialog, so each
	 * query gets a new dialog instance.
	 */
	private CustomProgressDialog progressDialog = null;
	// 线程相关
	private Handler handler;// 线程消息处理对象

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity; used as the Context for the spinner adapters, the progress dialog
		// and every toast.
		mContext = this.getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater
				.inflate(R.layout.fragment_penalty_aqjd, container, false);
		// 初始化UI
		init();
		return view;
	}

	/**
	 * 初始化加载
	 * */
	private void init() {
		mLl_submit_content = (LinearLayout) view
				.findViewById(R.id.ll_submit_content);
		// Calendar.MONTH is zero-based, so the +1 below turns January's 0 into 1 to match the 1–12
		// values in the month spinner.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;

		// 加载年份下拉列表
		mSp_year = (Spinner) view.findViewById(R.id.sp_year);
		// The years run from 2013 up to the later of the current year and 2025, so the list is
		// never shorter than 2013..2025. For example, when the last year is 2025 the length is
		// 2025 - 2013 + 1 = 13. In later years the list grows by one entry per year.
		Integer[] yearCurs = new Integer[Math.max(y, 2025) - 2013 + 1];
		for (int i = 0; i < yearCurs.length; i++) {
			yearCurs[i] = 2013 + i;
		}
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(mContext,
				R.layout.myspinnerl_aqjd, yearCurs);
		mSp_year.setAdapter(adapter);
		adapter.setDropDownViewResource(R.layout.myspinnerl_aqjd);
		// Preselects the current year. Because the list always extends to at least the current
		// year, a match is found whenever the current year is 2013 or later; otherwise the spinner
		// stays on index 0.
		for (int i = 0; i < yearCurs.length; i++) {
			if (y == yearCurs[i]) {
				mSp_year.setSelection(i);
				break;
			}
		}

		// 加载月份下拉列表
		mSp_month = (Spinner) view.findViewById(R.id.sp_month);
		// Values 1–12 line up with the +1 conversion above, so index m - 1 is selected for month
		// m.
		Integer[] monthCurs = new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
		ArrayAdapter<Integer> adapterMonth = new ArrayAdapter<Integer>(
				mContext, R.layout.myspinnerl_aqjd, monthCurs);
		mSp_month.setAdapter(adapterMonth);
		adapterMonth.setDropDownViewResource(R.layout.myspinnerl_aqjd);
		for (int i = 0; i < monthCurs.length; i++) {
			if (m == monthCurs[i]) {
				mSp_month.setSelection(i);
				break;
			}
		}

		// 查询关联方法
		mBt_query = (Button) view.findViewById(R.id.bt_query);
		// The spinner values are read as strings here on the UI thread and handed to the worker,
		// so the thread never touches views. The handler field is assigned at the end of init,
		// which finishes before any click can arrive.
		mBt_query.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown before the thread starts; the handler dismisses it whatever
				// message comes back.
				startProgressDialog();
				new GetDataThread(handler, mSp_year.getSelectedItem()
						.toString(), mSp_month.getSelectedItem().toString())
						.start();

			}
		});
		// 重置关联方法
		mBt_reset = (Button) view.findViewById(R.id.bt_reset);
		// Reset only clears the texts. Click listeners installed by an earlier successful query
		// stay attached, so tapping a cleared field still opens its detail screen with the
		// previous result's safetyAssessMonthId.
		mBt_reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTv_ecxeed_should_money.setText("");
				mTv_ecxeed_actual_money.setText("");
				mTv_quantization_actual_money.setText("");
				mTv_quantization_should_money.setText("");
				mTv_duty_actual_money.setText("");
				mTv_duty_should_money.setText("");
				mTv_retify_actual_money.setText("");
				mTv_retify_should_money.setText("");
				mTv_total_actual_money.setText("");
				mTv_total_should_money.setText("");
			}
		});
		// Each category has a row layout plus a should-amount view and an actual-amount view. All
		// three open the same detail activity once a query has succeeded.
		mExceedLinearLayout = (LinearLayout) view
				.findViewById(R.id.exceedLinearLayout);
		mTv_ecxeed_should_money = (TextView) view
				.findViewById(R.id.et_ecxeed_should_money);
		mTv_ecxeed_actual_money = (TextView) view
				.findViewById(R.id.tv_ecxeed_actual_money);
		mQuantizationLinearLayout = (LinearLayout) view
				.findViewById(R.id.quantizationLinearLayout);
		mTv_quantization_should_money = (TextView) view
				.findViewById(R.id.et_quantization_should_money);
		mTv_quantization_actual_money = (TextView) view
				.findViewById(R.id.tv_quantization_actual_money);
		mDutyLinearLayout = (LinearLayout) view
				.findViewById(R.id.dutyLinearLayout);
		mTv_duty_should_money = (TextView) view
				.findViewById(R.id.et_duty_should_money);
		mTv_duty_actual_money = (TextView) view
				.findViewById(R.id.tv_duty_actual_money);
		mRetifyLinearLayout = (LinearLayout) view
				.findViewById(R.id.retifyLinearLayout);
		mTv_retify_should_money = (TextView) view
				.findViewById(R.id.et_retify_should_money);
		mTv_retify_actual_money = (TextView) view
				.findViewById(R.id.tv_retify_actual_money);
		mTotalLinearLayout = (LinearLayout) view
				.findViewById(R.id.totalLinearLayout);
		mTv_total_should_money = (TextView) view
				.findViewById(R.id.et_total_should_money);
		mTv_total_actual_money = (TextView) view
				.findViewById(R.id.tv_total_actual_money);
		// 初始化消息队列
		handler = new Handler() {
			// A Handler built with no Looper argument binds to the creating thread's looper. Since
			// init runs from onCreateView on the main thread, this method runs on the main thread
			// even though the worker sends the messages.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismissed first, so the dialog closes for success, failure and error replies
				// alike.
				stopProgressDialog();
				// what == 1 means the worker received a non-null JSONObject in msg.obj. Any other
				// value (the worker sends -2) carries a String that is shown as a toast.
				if (msg.what == 1) {
					try {
						final JSONObject jsonObject = (JSONObject) msg.obj;
						// If the reply has no "success" key, nothing is shown and no toast
						// appears; only the dialog closes.
						boolean hasSuccess = jsonObject.has("success");// 查询有无success属性项
						if (hasSuccess) {
							boolean successMessage = jsonObject
									.getBoolean("success");// 判断success属性是否等于true
							if (successMessage) {
								// success属性为true，说明返回结果成功
								// 获取属性result
								final JSONObject jsonObject1 = jsonObject
										.getJSONObject("result");
								// getString throws JSONException when a key is missing, and the
								// outer catch then shows the busy toast. Texts and listeners set
								// before the missing key keep their new state; those after it are
								// left unchanged.
								mTv_ecxeed_should_money
										.setText(jsonObject1
												.getString("problemTotalMoney"));
								mTv_ecxeed_actual_money
										.setText(jsonObject1
												.getString("problemActualMoney"));
								// jsonObject1 is captured by every listener, and
								// safetyAssessMonthId is read only when the view is tapped. If
								// that key is absent, the exception is printed and the activity
								// still starts, just without that extra.
								mTv_ecxeed_should_money
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getActivity(),
														Exceed4AqjdActivity.class);
												// Integer.valueOf parses the spinner item's text,
												// for example "7" to 7; it never fails here because
												// the adapter holds only Integer values.
												passMonth = Integer
														.valueOf(mSp_month
																.getSelectedItem()
																.toString());
												passYear = Integer
														.valueOf(mSp_year
																.getSelectedItem()
																.toString());
												intent.putExtra("month",
														passMonth);
												intent.putExtra("year",
														passYear);
												try {
													intent.putExtra(
															"safetyAssessMonthId",
															jsonObject1
																	.getString("safetyAssessMonthId"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												startActivity(intent);
											}
										});
								// Same intent as the should-amount listener above, so either
								// exceed amount opens Exceed4AqjdActivity with identical extras.
								mTv_ecxeed_actual_money
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getActivity(),
														Exceed4AqjdActivity.class);
												passMonth = Integer
														.valueOf(mSp_month
																.getSelectedItem()
																.toString());
												passYear = Integer
														.valueOf(mSp_year
																.getSelectedItem()
																.toString());
												intent.putExtra("month",
														passMonth);
												intent.putExtra("year",
														passYear);
												try {
													intent.putExtra(
															"safetyAssessMonthId",
															jsonObject1
																	.getString("safetyAssessMonthId"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												startActivity(intent);
											}
										});
								// Quantization uses the quantifyActualMoney and quantifyTotalMoney
								// keys. Both of its views open Quantization4AqjdActivity.
								mTv_quantization_actual_money
										.setText(jsonObject1
												.getString("quantifyActualMoney"));
								mTv_quantization_should_money
										.setText(jsonObject1
												.getString("quantifyTotalMoney"));
								mTv_quantization_actual_money
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getActivity(),
														Quantization4AqjdActivity.class);
												passMonth = Integer
														.valueOf(mSp_month
																.getSelectedItem()
																.toString());
												passYear = Integer
														.valueOf(mSp_year
																.getSelectedItem()
																.toString());
												intent.putExtra("month",
														passMonth);
												intent.putExtra("year",
														passYear);
												try {
													intent.putExtra(
															"safetyAssessMonthId",
															jsonObject1
																	.getString("safetyAssessMonthId"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												startActivity(intent);
											}
										});
								mTv_quantization_should_money
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getActivity(),
														Quantization4AqjdActivity.class);
												passMonth = Integer
														.valueOf(mSp_month
																.getSelectedItem()
																.toString());
												passYear = Integer
														.valueOf(mSp_year
																.getSelectedItem()
																.toString());
												intent.putExtra("month",
														passMonth);
												intent.putExtra("year",
														passYear);
												try {
													intent.putExtra(
															"safetyAssessMonthId",
															jsonObject1
																	.getString("safetyAssessMonthId"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												startActivity(intent);
											}
										});
								// Duty uses the responsible* keys. Both duty views open
								// Duty4AqjdActivity with the same three extras as the other
								// categories.
								mTv_duty_actual_money
										.setText(jsonObject1
												.getString("responsibleActualMoney"));
								mTv_duty_should_money
										.setText(jsonObject1
												.getString("responsibleTotalMoney"));
								mTv_duty_actual_money
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getActivity(),
														Duty4AqjdActivity.class);
												passMonth = Integer
														.valueOf(mSp_month
																.getSelectedItem()
																.toString());
												passYear = Integer
														.valueOf(mSp_year
																.getSelectedItem()
																.toString());
												intent.putExtra("month",
														passMonth);
												intent.putExtra("year",
														passYear);
												try {
													intent.putExtra(
															"safetyAssessMonthId",
															jsonObject1
																	.getString("safetyAssessMonthId"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												startActivity(intent);
											}
										});
								mTv_duty_should_money
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getActivity(),
														Duty4AqjdActivity.class);
												passMonth = Integer
														.valueOf(mSp_month
																.getSelectedItem()
																.toString());
												passYear = Integer
														.valueOf(mSp_year
																.getSelectedItem()
																.toString());
												intent.putExtra("month",
														passMonth);
												intent.putExtra("year",
														passYear);
												try {
													intent.putExtra(
															"safetyAssessMonthId",
															jsonObject1
																	.getString("safetyAssessMonthId"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												startActivity(intent);
											}
										});
								// The retify views take the revise* keys and open
								// Retify4AqjdActivity.
								mTv_retify_actual_money
										.setText(jsonObject1
												.getString("reviseActualMoney"));
								mTv_retify_should_money
										.setText(jsonObject1
												.getString("reviseTotalMoney"));
								mTv_retify_actual_money
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getActivity(),
														Retify4AqjdActivity.class);
												passMonth = Integer
														.valueOf(mSp_month
																.getSelectedItem()
																.toString());
												passYear = Integer
														.valueOf(mSp_year
																.getSelectedItem()
																.toString());
												intent.putExtra("month",
														passMonth);
												intent.putExtra("year",
														passYear);
												try {
													intent.putExtra(
															"safetyAssessMonthId",
															jsonObject1
																	.getString("safetyAssessMonthId"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												startActivity(intent);
											}
										});
								mTv_retify_should_money
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getActivity(),
														Retify4AqjdActivity.class);
												passMonth = Integer
														.valueOf(mSp_month
																.getSelectedItem()
																.toString());
												passYear = Integer
														.valueOf(mSp_year
																.getSelectedItem()
																.toString());
												intent.putExtra("month",
														passMonth);
												intent.putExtra("year",
														passYear);
												try {
													intent.putExtra(
															"safetyAssessMonthId",
															jsonObject1
																	.getString("safetyAssessMonthId"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												startActivity(intent);
											}
										});
								// The totals come from actualMoney and totalMoney. Unlike the four
								// categories, no click listener is attached to them.
								mTv_total_actual_money
										.setText(jsonObject1
												.getString("actualMoney"));
								mTv_total_should_money
										.setText(jsonObject1
												.getString("totalMoney"));
								// The row layouts repeat the amount-view listeners, so tapping
								// anywhere on a row opens the same detail screen as its amounts.
								mExceedLinearLayout
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getActivity(),
														Exceed4AqjdActivity.class);
												passMonth = Integer
														.valueOf(mSp_month
																.getSelectedItem()
																.toString());
												passYear = Integer
														.valueOf(mSp_year
																.getSelectedItem()
																.toString());
												intent.putExtra("month",
														passMonth);
												intent.putExtra("year",
														passYear);
												try {
													intent.putExtra(
															"safetyAssessMonthId",
															jsonObject1
																	.getString("safetyAssessMonthId"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												startActivity(intent);
											}
										});
								mQuantizationLinearLayout
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getActivity(),
														Quantization4AqjdActivity.class);
												passMonth = Integer
														.valueOf(mSp_month
																.getSelectedItem()
																.toString());
												passYear = Integer
														.valueOf(mSp_year
																.getSelectedItem()
																.toString());
												intent.putExtra("month",
														passMonth);
												intent.putExtra("year",
														passYear);
												try {
													intent.putExtra(
															"safetyAssessMonthId",
															jsonObject1
																	.getString("safetyAssessMonthId"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												startActivity(intent);
											}
										});
								mDutyLinearLayout
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getActivity(),
														Duty4AqjdActivity.class);
												passMonth = Integer
														.valueOf(mSp_month
																.getSelectedItem()
																.toString());
												passYear = Integer
														.valueOf(mSp_year
																.getSelectedItem()
																.toString());
												intent.putExtra("month",
														passMonth);
												intent.putExtra("year",
														passYear);
												try {
													intent.putExtra(
															"safetyAssessMonthId",
															jsonObject1
																	.getString("safetyAssessMonthId"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												startActivity(intent);
											}
										});
								mRetifyLinearLayout
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getActivity(),
														Retify4AqjdActivity.class);
												passMonth = Integer
														.valueOf(mSp_month
																.getSelectedItem()
																.toString());
												passYear = Integer
														.valueOf(mSp_year
																.getSelectedItem()
																.toString());
												intent.putExtra("month",
														passMonth);
												intent.putExtra("year",
														passYear);
												try {
													intent.putExtra(
															"safetyAssessMonthId",
															jsonObject1
																	.getString("safetyAssessMonthId"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												startActivity(intent);
											}
										});
							} else {
								// success属性为false，说明返回结果失败
								String returnMsg = jsonObject.optString("msg");
								// optString returns an empty string when "msg" is missing, so a
								// failed reply with no message shows an empty toast rather than
								// throwing.
								Toast.makeText(mContext, returnMsg,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						// Catches JSONException from missing keys, ClassCastException if msg.obj
						// is not a JSONObject, and any other runtime error in the fill-in code.
						Toast.makeText(mContext, "服务器忙...", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					// The cast relies on the worker's convention that non-1 messages always carry
					// a String.
					Toast.makeText(mContext, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
			}
		};

	}

	/**
	 *
	 * @MethodName: startProgressDialog
	 * @Description: 显示自定义风格的ProgressDialog
	 */
	private void startProgressDialog() {
		// Reuses the existing dialog if one is still open, so two quick query taps show a single
		// dialog. After stopProgressDialog clears the field, the next call creates a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("处理中...");
		}
		progressDialog.show();
	}

	/**
	 *
	 * @MethodName: stopProgressDialog
	 * @Description: 关闭自定义风格的ProgressDialog
	 */
	private void stopProgressDialog() {
		// The null check makes repeated calls harmless, for example when several replies arrive
		// after a single dialog was shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 查询数据线程
	 */
	class GetDataThread extends Thread {
		/**
		 * The handler that receives the result; messages posted to it run on the main thread, as
		 * set up in init.
		 */
		private Handler mHandler;
		private String year, month;

		/**
		 * year and month are the spinner texts captured at click time, so later spinner changes do
		 * not affect this request.
		 */
		public GetDataThread(Handler aHandler, String year, String month) {
			this.mHandler = aHandler;
			this.year = year;
			this.month = month;
		}

		@Override
		public void run() {
			// Runs on the background thread, so the blocking network call below does not stall the
			// UI.
			super.run();
			// 1.定义常量
			final String path = "http://203.0.113.10:8797/file/proxyDate.do";
			// 2.创建Map，添加参数集合
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			// 3.添加查询字段字段
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			// The inner map holds the query fields. It is nested under the "sql" key of the outer
			// request map.
			stringMap.put("methodCode", "getPersonalPunishment");
			// Requires person_map to hold an "idCard" entry; otherwise toString throws on this
			// thread before any message is posted.
			stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
			// year and month are sent as integers and omitted when empty. Coming from the
			// spinners, they are always numeric strings such as "2024" or "7".
			if (!year.equals("")) {
				stringMap.put("year", Integer.valueOf(year));
			}
			if (!month.equals("")) {
				stringMap.put("month", Integer.valueOf(month));
			}
			// The outer map adds fixed request fields around the query map; "where" and "order"
			// are sent as empty strings.
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			// 4.连接网络，获取数据
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
					path, paramsMap);
			// connect blocks until the request finishes. getJsonObjectResult is then checked for
			// null, which is treated as a network failure.
			connectionUtils.connect();
			// 5.得到响应内容,消息记录
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			if (jsonObject != null) {
				// Message.obtain takes a pooled Message. what = 1 tells the handler that obj is
				// the parsed JSONObject.
				Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			} else {
				// 网络错误，给主线程发送消息
				Message message = Message.obtain();
				// what = -2 with a String obj makes the handler show that text as a toast after
				// closing the dialog.
				message.what = -2;
				message.obj = "服务器忙，请稍后重试…";
				mHandler.sendMessage(message);
			}
		}
	}

}
