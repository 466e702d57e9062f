/*
 * Shows the logged-in person's award details for one award record. onCreate reads
 * employeeSafetyInfoAwardId from the launching Intent, builds the title bar and views, creates a
 * main-thread Handler and then starts GetDataThread. The thread posts a request carrying the
 * person's idCard and that award id. It sends the parsed reply to the handler as what=1, or an
 * error text as what=-2. The handler turns the "result" array into AwardDetail objects and either
 * reveals tv_result when the array is empty or binds a new MyAdapter to lv_xm.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.AwardDetail;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员奖励详情
 */
public class AwardListActivity extends AppCompatActivity {

	/**
	 * 上下文
	 */
	private Context mContext;
	private ListView lv_xm;
	private MyAdapter adapter;
	private Handler handler;
	/**
	 * Filled only by the handler on the main thread; MyAdapter counts and fetches items from this
	 * same list.
	 */
	private ArrayList<AwardDetail> arrayList = new ArrayList<>();
	private String employeeSafetyInfoAwardId; //人员奖励单id
	private int year, month;
	private TextView tv_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exceed_list);
		mContext = this;
		//获取传过来的数据
		Intent intent = getIntent();
		// Null if the caller put no such extra; the value is then sent on unchanged in the
		// request.
		employeeSafetyInfoAwardId = intent.getStringExtra("employeeSafetyInfoAwardId");

		initTopTitle();

		bindViews();

		// Created on the main thread, so handleMessage may touch views; it must exist before the
		// thread starts because the thread sends every reply through it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;

						// A reply with no "success" key falls through silently: no list, no empty
						// label and no toast.
						boolean hasSuccess = jsonObject.has("success");
						if (hasSuccess) {
							boolean successMessage = jsonObject.getBoolean("success");
							if (successMessage) {
								// "result" holds the array as text, so it is parsed a second time;
								// a missing key throws and ends in the busy toast below.
								String result = jsonObject.getString("result");
								JSONArray jsonArray = new JSONArray(result);
								// Cleared before refilling so a repeated reply does not duplicate
								// rows.
								arrayList.clear();
								if (jsonArray.length() == 0) {
									// For an empty array only the label is shown; lv_xm keeps
									// whatever adapter it had, which on first load is none.
									tv_result.setVisibility(View.VISIBLE);
								} else {
									for (int i = 0; i < jsonArray.length(); i++) {
										// Each element is re-read as a JSON string and mapped
										// field by field onto AwardDetail by Gson.
										AwardDetail duty = new Gson().fromJson(jsonArray.getString(i), AwardDetail.class);
										arrayList.add(duty);
									}
									adapter = new MyAdapter(arrayList);
									lv_xm.setAdapter(adapter);
								}
							} else {
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						// Any JSON or parsing error in the block above lands here.
						Toast.makeText(mContext, "服务器忙...", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Handles every what other than 1, such as the -2 error text sent by
					// GetDataThread.
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};

		// Runs the blocking network call off the main thread; results return only through the
		// handler.
		new GetDataThread(handler).start();

	}
	private void initTopTitle() {
		TopTitleView topTitle = new TopTitleView(this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(getResources().getString(R.string.back));
		topTitle.setMiddleTitleText("个人奖励");
		topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AwardListActivity.this.finish();
			}
		});
	}

	private void bindViews() {
		lv_xm = (ListView) findViewById(R.id.lv_xm);
		tv_result = (TextView) findViewById(R.id.tv_result);

	}
	/**
	 * 数据获取线程
	 */
	class GetDataThread extends Thread {
		private Handler mHandler;
		public GetDataThread(Handler handler) {
			this.mHandler = handler;
		}

		public void run() {
			super.run();

			String path = "http://203.0.113.10:8797/file/proxyDate2.do";
			HashMap<String, Object> paramsMap = new HashMap<>();
			HashMap<String, Object> stringMap = new HashMap<>();
			stringMap.put("methodCode", "getPersonalInfoAwardDetailList");
			// Needs person_map to hold "idCard" before this screen opens; a missing entry throws
			// here on the worker thread, and no message ever reaches the handler.
			stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
			stringMap.put("employeeSafetyInfoAwardId", employeeSafetyInfoAwardId);
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");

			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			// Blocks this thread until the call finishes; a null result is then reported to the
			// handler as what=-2.
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			if (jsonObject != null) {
				Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what = -2;
				message.obj = "服务器忙，请稍后重试…";
				mHandler.sendMessage(message);
			}
		}
	}


	/**
	 * 人员奖励详情列表
	 */
	class MyAdapter extends BaseAdapter {

		private ArrayList<AwardDetail> list;
		class Holder {
			private CardView cardView;
			private TextView mAwardConfigName;
			private TextView mMoney;
			private TextView mRemark;
		}

		public MyAdapter(ArrayList<AwardDetail> arrayList) {
			this.list = arrayList;
		}

		@Override
		public int getCount() {
			// Reads the outer arrayList rather than list; both refer to the same object because
			// the constructor is handed arrayList.
			return arrayList == null ? 0 : arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList == null ? null : arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id, since AwardDetail supplies none here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A recycled row reuses the Holder stored in its tag, so the views are looked up and
			// the card styled only once per row view.
			if (convertView == null) {
				// Inflated with a null parent, so the layout's root layout parameters are not
				// applied.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_award_detail, null);
				holder = new Holder();
				holder.cardView = (CardView) convertView.findViewById(R.id.cardView);
				holder.cardView.setRadius(8);//设置卡片圆角的半径大小
				holder.cardView.setCardElevation(8);//设置阴影部分大小
				holder.cardView.setContentPadding(5, 5, 5, 5);//设置内容内边距
				holder.mAwardConfigName = (TextView) convertView.findViewById(R.id.awardConfigName);
				holder.mMoney = (TextView) convertView.findViewById(R.id.money);
				holder.mRemark = (TextView) convertView.findViewById(R.id.remark);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.mAwardConfigName.setText(list.get(position).getAwardConfigName());
			holder.mMoney.setText(list.get(position).getMoney());
			holder.mRemark.setText(list.get(position).getRemark());

			return convertView;
		}
	}

}
