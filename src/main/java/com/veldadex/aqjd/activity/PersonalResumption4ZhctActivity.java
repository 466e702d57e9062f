/*
 * Shows a paged, filterable list of records fetched from a remote proxy service, with a detail
 * screen per row. Each request runs GetProblemBaseForMobileThread off the UI thread with the
 * current offset, page size and filter inputs. The thread posts either the parsed JSON or an error
 * text to the activity's Handler, which decodes items with Gson into ProblemBaseList and refreshes
 * the adapter. The fields start, classify and istrue are shared by the list callbacks, the buttons
 * and the Handler, and they decide whether a response replaces the rows or extends them.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.ProblemDictionary4Aqjd;
import com.veldadex.aqjd.Element.Resumption4Aqjd;
import com.veldadex.aqjd.bean.Person;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;
import com.veldadex.aqjd.xlistview.XList4AqjdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalResumption4ZhctActivity extends AppCompatActivity implements
		XList4AqjdView.IXListViewListener {

	/**
	 * Built in initBaseadapter; it reads the ProblemBaseList field on every call, so replacing
	 * that field with a new list takes effect at the next notifyDataSetChanged.
	 */
	private BaseAdapter baseAdapter;
	private Context mContext;
	private Handler handler;
	private XList4AqjdView mXlistview_resumption;// 条件展示
	private EditText mEt_num;
	private EditText mEt_att_mark;
	private Spinner mSp_judge_way;
	private Button mBt_reset;
	private Button mBt_query;

	/**
	 * Time of the last pull-to-refresh, shown as the refresh time on the following pull.
	 */
	private String strtime = "";
	/**
	 * Cleared after each successful page and after a transport error; while true, onLoadMore
	 * restarts from offset 0 with an empty list.
	 */
	private boolean istrue = false;
	/**
	 * Offset of the page requested: advanced by limit on load-more, reset to 0 by refresh and
	 * query, and stepped back by limit when a request fails.
	 */
	private int start = 0;
	private int limit = 20;

	/**
	 * 1 means the next successful response must clear the list before appending; the Handler
	 * resets it to 0 once it has done so.
	 */
	private int classify = 0; // 有标识则从新排列否则往后排列

	private List<Resumption4Aqjd> ProblemBaseList = new ArrayList<Resumption4Aqjd>();

	private List<ProblemDictionary4Aqjd> spinnerList1 = new ArrayList<ProblemDictionary4Aqjd>();

	private boolean isSpinnerFirst3 = true;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resumption_zhct);

		mContext = this;
		// Runs on the main thread: what == 1 carries a JSONObject response, and any other value
		// carries a String error text.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismissed before any branching, so the dialog closes for every outcome,
				// including exceptions.
				stopProgressDialog();
				if (msg.what == 1) {

					try {
						JSONObject jsonObject = (JSONObject) msg.obj;

						// A response without a success key only stops the list indicators and
						// shows msg; start is left unchanged.
						boolean hasSuccess = jsonObject.has("success");// 判断是否回话过期
						if (hasSuccess) {
							boolean success = jsonObject.getBoolean("success");

							if (success) {// 成功

								String result = jsonObject.getString("result");
								JSONObject problemJson = new JSONObject(result);
								JSONArray jsonArray = problemJson
										.getJSONArray("list");
								// Only the query button sets classify, so load-more results are
								// appended, while refresh empties the list itself before sending
								// its request.
								if (classify == 1) {// 点击按钮
									ProblemBaseList.clear();
									classify = 0;
								}
								for (int i = 0; i < jsonArray.length(); i++) {// 组装数据
									Gson gson = new Gson();
									Resumption4Aqjd problemBase = gson
											.fromJson(jsonArray.getString(i),
													Resumption4Aqjd.class);
									ProblemBaseList.add(problemBase);
								}
								baseAdapter.notifyDataSetChanged();
								mXlistview_resumption.stopRefresh();
								mXlistview_resumption.stopLoadMore();
								istrue = false;

							} else {// 失败

								// Undoes the page advance of a failed load-more: for example,
								// start 40 with limit 20 goes back to 20, so the next pull retries
								// that page; start 0 stays 0.
								if (start >= limit) start -= limit;
								baseAdapter.notifyDataSetChanged();
								mXlistview_resumption.stopRefresh();
								mXlistview_resumption.stopLoadMore();

								String return_msg = jsonObject.optString("msg");
								Toast.makeText(mContext, return_msg,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							mXlistview_resumption.stopRefresh();
							mXlistview_resumption.stopLoadMore();
							Toast.makeText(mContext, jsonObject.optString("msg"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// A malformed result still stops the refresh and load-more animations so
						// the list does not stay stuck; start is not rolled back on this path.
						e.printStackTrace();
						baseAdapter.notifyDataSetChanged();
						mXlistview_resumption.stopRefresh();
						mXlistview_resumption.stopLoadMore();
					}

				} else {
					// Transport failure: same offset rollback as a server-side failure, and istrue
					// is also cleared.
					if (start >= limit) start -= limit;
					baseAdapter.notifyDataSetChanged();
					mXlistview_resumption.stopRefresh();
					mXlistview_resumption.stopLoadMore();
					istrue = false;
					Toast.makeText(mContext, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		initTopTitle();
		initView();
		initData();
	}

	// 初始化标题栏
	private void initTopTitle() {
		TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(getResources().getString(R.string.back));
		topTitle.setMiddleTitleText("履职计分");

		topTitle.setLeftTextOrImageListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initData() {

		initBaseadapter();
		mXlistview_resumption.setAdapter(baseAdapter);
		mXlistview_resumption.setPullLoadEnable(true);
		mXlistview_resumption.setPullRefreshEnable(true);
		mXlistview_resumption.setXListViewListener(this);
		// Replacing the list after the adapter exists is fine, because the adapter reads the field
		// rather than holding this instance.
		ProblemBaseList = new ArrayList<Resumption4Aqjd>();
		getData();
	}

	/**
	 * Filter inputs are read at call time, so edits made while a request is running only affect
	 * the next one; the spinner's selected item is sent as text and mapped in the thread.
	 */
	private void getData() {
		new GetProblemBaseForMobileThread(handler, start, limit,
				mEt_att_mark.getText().toString(), mEt_num.getText()
						.toString(), mSp_judge_way.getSelectedItem()
						.toString()).start();
		startProgressDialog();
	}

	private void startProgressDialog() {
		// A dialog that is still open is reused; stopProgressDialog nulls the field, so the next
		// call creates a fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("处理中...");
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
	 * Takes its own copies of start and limit, so later changes to the activity's fields do not
	 * alter a request already in flight.
	 */
	class GetProblemBaseForMobileThread extends Thread {
		private Handler mHandler;
		private int start = 0;
		private int limit = 20;
		private String codeAddition;
		private String code;
		private String evaluateWay;

		public GetProblemBaseForMobileThread(Handler handler, int start,
				int limit, String codeAddition, String code, String evaluateWay) {
			mHandler = handler;
			this.start = start;
			this.limit = limit;
			this.codeAddition = codeAddition;
			this.code = code;
			this.evaluateWay = evaluateWay;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.1:8797/file/proxyDate.do";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();

			// 组装接口
			stringMap.put("methodCode", "getCheckEvaluateInfoList");
			// Requires person_map to hold an idCard before any request is made; its string form
			// goes into every request.
			stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard")
					.toString());
			stringMap.put("start", start);
			stringMap.put("limit", limit);
			// An empty filter field is left out of the request entirely, instead of being sent as
			// an empty value.
			if (!codeAddition.equals("")) {
				if (!codeAddition.equals(null)) {
					stringMap.put("codeAddition", codeAddition);
				}
			}
			if (!code.equals("")) {
				if (!code.equals(null)) {
					stringMap.put("code", code);
				}
			}
			if (!evaluateWay.equals("")) {
				if (!evaluateWay.equals(null)) {
					// Maps the spinner label to a code: 不限 sends an empty string, and the three
					// named ways send 1, 2 or 3; any other label sends no evaluateWay key.
					if (evaluateWay.equals("不限")) {
						stringMap.put("evaluateWay", "");
					} else if (evaluateWay.equals("逐条评价")) {
						stringMap.put("evaluateWay", 1);
					} else if (evaluateWay.equals("定期评价")) {
						stringMap.put("evaluateWay", 2);
					} else if (evaluateWay.equals("阶段评价")) {
						stringMap.put("evaluateWay", 3);
					}
				}
			}
			// The per-query fields travel nested under "sql", beside fixed envelope fields.
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");

			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
					path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			// A null result becomes what = -2 with a busy text, which the Handler treats as a
			// failure and uses to roll back start.
			if (jsonObject != null) {
				Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what = -2;
				message.obj = "服务器忙，请稍后...";
				mHandler.sendMessage(message);
			}
		}
	}

	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				Holder holder = new Holder();
				if (convertView == null) {
					LayoutInflater mInflater = LayoutInflater
							.from(mContext);
					convertView = mInflater.inflate(
							R.layout.xlistview_resumption_aqjd, null);
					holder.mTv_check_item_name = (TextView) convertView
							.findViewById(R.id.tv_check_item_name);
					holder.mTv_num = (TextView) convertView
							.findViewById(R.id.tv_num);
					holder.mTv_att_mark = (TextView) convertView
							.findViewById(R.id.tv_att_mark);
					holder.mTv_detail = (TextView) convertView
							.findViewById(R.id.tv_detail);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}

				// position indexes ProblemBaseList directly, so the list and getCount must agree;
				// this is why every change to the list is followed by notifyDataSetChanged.
				Resumption4Aqjd resumption = ProblemBaseList.get(position);

				// 赋值名称
				if (resumption.getCheckType() == 1) {
					holder.mTv_check_item_name.setText("检查类型：路局检查");
				} else if (resumption.getCheckType() == 2) {
					holder.mTv_check_item_name.setText("检查类型：站段检查");
				} else {
					holder.mTv_check_item_name.setText("其他");
				}
				holder.mTv_num.setText("编号：" + resumption.getCode());
				holder.mTv_att_mark.setText("附标" + resumption.getCodeAddition());

				// Rebound on every getView, so a recycled row opens the item at its current
				// position, passed as JSON in the "resumption" extra.
				holder.mTv_detail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,
								ResumptionDetail4AqjdActivity.class);
						intent.putExtra("resumption",
								new Gson().toJson(ProblemBaseList.get(position)));
						startActivity(intent);
					}
				});
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return ProblemBaseList.get(position);
			}

			@Override
			public int getCount() {
				return ProblemBaseList.size();
			}
		};
	}

	class Holder {
		private TextView mTv_check_item_name;
		private TextView mTv_num;
		private TextView mTv_att_mark;
		private TextView mTv_detail;
	}

	@Override
	public void onRefresh() {
		// Shows the previous refresh time before recording the new one, so the first refresh shows
		// an empty time.
		mXlistview_resumption.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat(
				"MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		strtime = formatter.format(curDate);

		start = 0;

		// Swapping in an empty list and notifying clears the visible rows before the first page
		// comes back.
		ProblemBaseList = new ArrayList<Resumption4Aqjd>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {

		if (istrue) {
			start = 0;
			ProblemBaseList = new ArrayList<Resumption4Aqjd>();
			getData();
		} else {
			// Example: with start 0 and limit 20, the next request asks for offset 20, i.e. the
			// second page.
			start += limit;
			getData();
		}

	}

	private void initView() {
		mXlistview_resumption=(XList4AqjdView) findViewById(R.id.xlistview_resumption);
		mEt_num = (EditText) findViewById(R.id.et_num);
		mEt_att_mark = (EditText) findViewById(R.id.et_att_mark);
		mSp_judge_way = (Spinner) findViewById(R.id.sp_judge_way);
		mBt_reset = (Button) findViewById(R.id.bt_reset);
		mBt_query = (Button) findViewById(R.id.bt_query);
		mBt_query.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Resets the offset and sets classify so the response replaces the current rows
				// instead of being appended.
				start = 0;
				classify = 1;
				getData();
				startProgressDialog();
			}
		});
		mBt_reset = (Button) findViewById(R.id.bt_reset);
		mBt_reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only clears the inputs; no request is sent until query is pressed.
				mEt_num.setText("");
				mEt_att_mark.setText("");
				mSp_judge_way.setSelection(0);
			}
		});
	}

	// 下拉选择框数据适配
	private class MySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
		/**
		 * Keeps the given list reference, so later changes to that list show up here after a
		 * notify.
		 */
		private final List<ProblemDictionary4Aqjd> data;

		public MySpinnerAdapter(List<ProblemDictionary4Aqjd> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View recycle, ViewGroup parent) {
			TextView text;
			// A recycled view is cast directly, while a new one is searched for text1, so both
			// paths agree only when the layout's root is that TextView.
			if (recycle != null) {
				text = (TextView) recycle;
			} else {
				recycle = getLayoutInflater().inflate(R.layout.myspinnerl_aqjd,
						parent, false);
				text = (TextView) recycle.findViewById(android.R.id.text1);
			}
			text.setText(data.get(position).name);
			return recycle;
		}
	}

}
