/*
 * Lets a user pick a year and month, fetches their personal award amounts from a remote service,
 * and shows the actual award money and the safety information award money in two text fields. The
 * query button shows a progress dialog and starts a GetDataThread, which posts an HTTP request and
 * sends the outcome to the fragment's Handler as a Message. The Handler runs on the thread that
 * created it. It dismisses the dialog, fills the fields and stores the two returned ids, and only
 * then attaches click listeners that open detail screens with those ids.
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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.veldadex.aqjd.activity.AwardList4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.SafeyAward4AqjdActivity;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

//我的奖励额度查询
public class Bounds4AqjdFragment extends Fragment {
	private Context mContext;
	private View view;
	private Spinner mSp_year, mSp_month;
	private Button mBt_query, mBt_reset;
	private LinearLayout mExceedLinearLayout, mQuantizationLinearLayout,
			mDutyLinearLayout;
	private EditText mEt_bounds, mEt_bounds_standard;
	private String safetyAwardResponsibleReturnId; // 安全奖励责任退回id
	private String employeeSafetyInfoAwardId; // 职工安全信息奖励id
	private LinearLayout mLl_submit_content;
	/**
	 * Created lazily by startProgressDialog and set back to null on dismissal, so every query
	 * shows a freshly built dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * Assigned at the end of init. The query button reads this field when clicked, not when its
	 * listener is built, so it is already set by the time any click happens.
	 */
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_bounds_aqjd, container, false);
		init();
		return view;
	}

	private void init() {
		mLl_submit_content = (LinearLayout) view
				.findViewById(R.id.ll_submit_content);
		/* ------------------------------------年月下拉选择控件 */
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH); // 返回值是0-11，所以要+1显示
		mSp_year = (Spinner) view.findViewById(R.id.sp_year);
		// Years run from 2013 up to the later of the current year and 2025. Whenever the current
		// year is at most 2025 the array holds 2025 - 2013 + 1 = 13 entries; a later current year
		// extends it to end there.
		Integer[] yearCurs = new Integer[Math.max(year, 2025) - 2013 + 1];
		for (int i = 0; i < yearCurs.length; i++) {
			yearCurs[i] = 2013 + i;
		}
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(mContext,
				R.layout.myspinnerl_aqjd, yearCurs);
		mSp_year.setAdapter(adapter);
		adapter.setDropDownViewResource(R.layout.myspinnerl_aqjd);
		// Preselects the current year; a year before 2013 matches nothing and leaves the default
		// first entry selected.
		for (int i = 0; i < yearCurs.length; i++) {
			if (year == yearCurs[i]) {
				mSp_year.setSelection(i);
				break;
			}
		}
		mSp_month = (Spinner) view.findViewById(R.id.sp_month);
		Integer[] monthCurs = new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
				11, 12 };
		ArrayAdapter<Integer> adapterMonth = new ArrayAdapter<Integer>(
				mContext, R.layout.myspinnerl_aqjd, monthCurs);
		mSp_month.setAdapter(adapterMonth);
		adapterMonth.setDropDownViewResource(R.layout.myspinnerl_aqjd);
		for (int i = 0; i < monthCurs.length; i++) {
			// Calendar.MONTH is zero-based, so a MONTH of 0 matches the entry 1 at index 0.
			if (month + 1 == monthCurs[i]) {
				mSp_month.setSelection(i);
				break;
			}
		}
		mBt_query = (Button) view.findViewById(R.id.bt_query);
		mBt_query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The spinner items are Integers, so toString yields plain digits that
				// GetDataThread parses back with Integer.valueOf.
				startProgressDialog();
				new GetDataThread(handler, mSp_year.getSelectedItem()
						.toString(), mSp_month.getSelectedItem().toString())
						.start();
			}
		});
		mBt_reset = (Button) view.findViewById(R.id.bt_reset);
		mBt_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears only the displayed amounts; the stored ids and the click listeners from
				// the last successful query stay in place.
				mEt_bounds.setText("");
				mEt_bounds_standard.setText("");
			}
		});
		mExceedLinearLayout = (LinearLayout) view
				.findViewById(R.id.exceedLinearLayout);
		mEt_bounds_standard = (EditText) view
				.findViewById(R.id.et_bounds_standard);
		mQuantizationLinearLayout = (LinearLayout) view
				.findViewById(R.id.quantizationLinearLayout);
		mEt_bounds = (EditText) view.findViewById(R.id.et_bounds);

		mDutyLinearLayout = (LinearLayout) view
				.findViewById(R.id.dutyLinearLayout);

		// Gets what = 1 with a JSONObject, or any other what with a String message, as sent by
		// GetDataThread. It dismisses the progress dialog first for every message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == 1) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						// A response without a "success" key gives no feedback beyond the dialog
						// closing.
						if (hasSuccess) {
							boolean successMessage = jsonObject
									.getBoolean("success");
							if (successMessage) {
								JSONObject jsonObject1 = jsonObject
										.getJSONObject("result");
								// getInt throws if a field is missing or not numeric, which jumps
								// to the catch below. A failure on a later field leaves the fields
								// set before it already updated.
								mEt_bounds_standard.setText(""
										+ jsonObject1.getInt("actualAwardMoney"));
								mEt_bounds.setText(""
										+ jsonObject1
												.getInt("employeeSafetyInfoAwardMoney"));
								safetyAwardResponsibleReturnId = jsonObject1
										.getString("safetyAwardResponsibleReturnId");
								employeeSafetyInfoAwardId = jsonObject1
										.getString("employeeSafetyInfoAwardId");
								// Listeners are attached only after a successful result, so
								// tapping before the first query opens no detail screen. They read
								// the id fields at click time, so they always pass the ids from
								// the latest response.
								mExceedLinearLayout
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getActivity(),
														SafeyAward4AqjdActivity.class);
												intent.putExtra(
														"safetyAwardResponsibleReturnId",
														safetyAwardResponsibleReturnId);
												startActivity(intent);
											}
										});
								mEt_bounds_standard
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getActivity(),
														SafeyAward4AqjdActivity.class);
												intent.putExtra(
														"safetyAwardResponsibleReturnId",
														safetyAwardResponsibleReturnId);
												startActivity(intent);
											}
										});
								// The safety information amount opens the award list keyed by
								// employeeSafetyInfoAwardId. The layout and the standard amount
								// field both open the responsible-return screen.
								mEt_bounds.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												getActivity(),
												AwardList4AqjdActivity.class);
										intent.putExtra(
												"employeeSafetyInfoAwardId",
												employeeSafetyInfoAwardId);
										startActivity(intent);
									}
								});
							} else {
								// optString gives an empty toast text for a missing "msg" rather
								// than throwing.
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						// Catches any failure while reading the response, such as a missing
						// "result" object or a value of the wrong type.
						Toast.makeText(mContext, "服务器忙...", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// For any what other than 1, obj must be the String failure text set in
					// GetDataThread, or this cast fails.
					Toast.makeText(mContext, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Runs the network request off the main thread and reports back only through the given
	 * Handler, never touching views itself.
	 */
	class GetDataThread extends Thread {
		private Handler mHandler;
		private String year, month;

		public GetDataThread(Handler handler, String year, String month) {
			mHandler = handler;
			this.year = year;
			this.month = month;
		}

		@Override
		public void run() {
			super.run();

			String path = "http://203.0.113.10:8797/file/proxyDate.do";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap.put("methodCode", "getPersonalAwardList");
			stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard")
					.toString());
			// An empty year or month leaves that key out of the query; non-empty values are sent
			// as ints.
			if (!year.equals("")) {
				stringMap.put("year", Integer.valueOf(year).intValue());
			}
			if (!month.equals("")) {
				stringMap.put("month", Integer.valueOf(month).intValue());
			}
			// The request body nests the query parameters under "sql", beside the fixed "code",
			// "login", "where" and "order" entries.
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"app_user\",\"PASSWORD_PLACEHOLDER\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
					path, paramsMap);
			connectionUtils.connect();
			// A null result counts as a failed request and is reported with what = -2 and a retry
			// message.
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			if (jsonObject != null) {// 请求成功
				Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			} else {// 请求失败
				Message message = Message.obtain();
				message.what = -2;
				message.obj = "服务器忙，请稍后重试…";
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Reuses a dialog that still exists, otherwise builds one with the processing message.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("处理中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the reference tells startProgressDialog that no dialog remains, so the next
			// query builds a new one.
			progressDialog = null;
		}
	}
}
