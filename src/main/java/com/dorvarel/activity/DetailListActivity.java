/*
 * Shows a list of detail items fetched from the server for the parent ID passed in the "fk" extra,
 * and hands the chosen item back to the caller as JSON. onCreate reads fk and sets up the title
 * bar. init then creates a main-thread Handler and starts GetDutyListThread, which posts the
 * user's card number and fk. The thread sends the parsed JSON (what 1) or an error string (what
 * -2) to the handler. The handler fills reportClassifyArrayList with Gson and binds it through
 * MyAdapter. Tapping a row or its text puts the item in the "result" extra, sets RESULT_OK and
 * finishes.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.veldadex.aqjd.bean.ReportDetail;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题细类列表
 * 
 */
public class DetailListActivity extends BaseActivity {
	
	/**
	 * 列表ListView
	 */
	private ListView lv_duty;
	
	/** ADAPTER */
	private MyAdapter adapter;
	/**
	 * 集合保存网络获取的数据
	 */
	private ArrayList<ReportDetail> reportClassifyArrayList;
	
	/**
	 * 是否第一次启动Activity
	 */
	private static boolean isFirstStart = true;
	
	/**
	 * 主父类ID号
	 */
	private String fk;
	
	/**
	 * 上下文环境
	 */
	public Context mContext;
	
	/**
	 * Built in init, which runs from onCreate on the main thread, so messages sent from
	 * GetDutyListThread are handled on the UI thread.
	 */
	Handler handler;
	
	public DetailListActivity() {
		super();
		// The list exists before any response arrives; the handler and MyAdapter share this same
		// instance, so clearing or filling it changes what the adapter reads.
		reportClassifyArrayList = new ArrayList<ReportDetail>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify);
		Intent intent = getIntent();
		// If the extra is absent, fk is null and is still sent as the "fk" request parameter.
		fk = intent.getStringExtra("fk");
		initTitle();
		// Must be set before init, because the handler's Toasts and the adapter's inflater both
		// use mContext.
		mContext = this;
		init();
	}

	private void initTitle() {
		new TopTitle(this).setMiddleTitleText("问题细类").setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Finishing here sets no result, so the caller receives the default
						// RESULT_CANCELED.
						finish();
         			}
				});
		
	}

	/** 初始化控件 */
	@SuppressLint("HandlerLeak")
	private void init() {
		lv_duty = (ListView) findViewById(R.id.lv_duty);
	
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 网络请求成功
					if (msg.what == 1) {
						// Any JSON or Gson error below is caught and only printed, which leaves
						// the list as it was.
						try {
							JSONObject jsonObject = (JSONObject) msg.obj;
							// 判断键值对是否存在
							boolean hasSuccess = jsonObject.has("success");
							if (hasSuccess) {
								// 是否有数据
								boolean successMessage = jsonObject
										.getBoolean("success");
								// Cleared whenever a "success" key exists, even when its value is
								// false.
								reportClassifyArrayList.clear();
								if (successMessage == true) {
									// 获取String数据
									String result = jsonObject.getString("msg");
									// "msg" carries the array as a string, for example
									// "[{...},{...}]". Each element is turned back into text with
									// getString(index) and mapped to ReportDetail by Gson.
									JSONArray jsonArray = new JSONArray(result);
									reportClassifyArrayList.clear();
									// An empty array sets no adapter and no click listener, so the
									// list stays as it was.
									if (jsonArray.length() != 0) {
										for (int index = 0; index < jsonArray
												.length(); index++) {
											ReportDetail reportClassify = new Gson()
													.fromJson(
															jsonArray
																	.getString(index),
															ReportDetail.class);
											reportClassifyArrayList.add(reportClassify);
										}
										// A fresh adapter is made on each response, wrapping the
										// shared list.
										adapter = new MyAdapter(
												reportClassifyArrayList);
										lv_duty.setAdapter(adapter);
										// Position i indexes the list directly, because getItemId
										// returns the position and the list has no header rows.
										lv_duty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> adapterView,
													View view, int i, long l) {

												Intent intent = new Intent();
												intent.putExtra(
														"result",
														new Gson()
																.toJson(reportClassifyArrayList
																		.get(i)));
												setResult(RESULT_OK,
														intent);
												finish();
											}
										});
									}
								} else {
									// 获取无数据原因，并显示Toast
									String returnMsg = jsonObject
											.optString("msg");
									// optString gives an empty string when "msg" is missing.
									Toast.makeText(mContext, returnMsg,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								// 获取无数据原因，并显示Toast
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// 加载问题
						Toast.makeText(mContext, (String) msg.obj,
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			// Started only after handler is assigned, because the thread posts every outcome to
			// it.
			new GetDutyListThread(handler).start();
		}
		
	/**
	 * 获取问题配置列表线程
	 */
	class GetDutyListThread extends Thread {

		/** 处理器 */
		private Handler mHandler;

		/**
		 * The thread reads the outer activity's fk, so onCreate must set fk before the thread
		 * starts.
		 */
		public GetDutyListThread( Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			try {
				final NetConnectService service = new NetConnectService();
				// 接口地址
				SystemConstant.GetJWZZPT_MAIN_NMJB_ZWLB_ZWXB = SystemConstant.serverPath
						+ "/mobile/getJWZZPT_MAIN_NMJB_ZWLB_ZWXB.do";
				String queryURLString = SystemConstant.GetJWZZPT_MAIN_NMJB_ZWLB_ZWXB;
				// 填写请要请求接口的参数
				service.setEntityParams("card",
						SystemConstant.person.EM_IDCARD);
				// 问题父类ID号
				service.setEntityParams("fk",fk);
				service.connect(queryURLString);
				// The response is parsed before getString is called for the body text.
				service.parse();
				String str = service.getString();
				// A null or empty body sends no message, so the screen stays unchanged.
				if (str != null && !str.equals("")) {
					try {
						final JSONObject jo = new JSONObject(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						// A body that is not JSON is sent as raw text with what -2, and the
						// handler shows it as a Toast.
						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}
				}
			} catch (Exception e) {
				// Any other failure in the request path sends a fixed connectivity message with
				// what -2.
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		};
	}
	/**
	 * Reads the same list the handler fills and inflates rows with the activity's mContext.
	 */
	class MyAdapter extends BaseAdapter{

		private ArrayList<ReportDetail> reportClassifyArrayList;
		

		class Holder {
			private TextView mTv_project;

		}
		public MyAdapter(ArrayList<ReportDetail> reportClassifyArrayList) {
			super();
			this.reportClassifyArrayList = reportClassifyArrayList;
		}
		
		@Override
		public int getCount() {
			
			// A null list yields zero rows.
			return reportClassifyArrayList == null ? 0 : reportClassifyArrayList.size();
		}


		@Override
		public Object getItem(int position) {
			return reportClassifyArrayList == null ? null : reportClassifyArrayList.get(position);
		}


		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A recycled row reuses the Holder kept in its tag, which saves a findViewById for
			// each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_classify_aqjd, null);
				holder = new Holder();
				holder.mTv_project = (TextView) convertView.findViewById(R.id.tv_project);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			holder.mTv_project.setText(reportClassifyArrayList.get(position).getHZMC());
			// The listener is set again on every bind, so a recycled view returns the item at its
			// current position, not an earlier one.
			holder.mTv_project.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(
							"result",
							new Gson().toJson(reportClassifyArrayList
									.get(position)));
					setResult(RESULT_OK,
							intent);
					finish();
					
				}
			});
			
			return convertView;
		}
		
	}

}
