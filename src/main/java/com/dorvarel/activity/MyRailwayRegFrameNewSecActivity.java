/*
 * Shows a list of second-level technical regulation categories for the first-level type passed in
 * the launching Intent. onCreate sets up the title bar, then init creates a main-thread Handler,
 * binds the list to an adapter and starts a worker thread with a progress dialog. The worker
 * queries the server and posts either the result array (what 2) or a text message (what -1). The
 * handler turns each array element's "name" into a TechnicalRegul in mTechnicalRegulCount, which
 * the adapter reads. Tapping a row opens MyRailwayRegFrameNewThdActivity with both level types.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.layout.TopTitle;
import com.dorvarel.railway.technicalregul.TechnicalRegul;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyRailwayRegFrameNewSecActivity extends BaseActivity {
	private ListView my_regularoty_fm_listView;
	private BaseAdapter baseAdapter;
	/**
	 * Written only by the handler and read only by the adapter, both on the main thread, so it
	 * needs no locking.
	 */
	private ArrayList<TechnicalRegul> mTechnicalRegulCount = new ArrayList<TechnicalRegul>();
	private Context mContext;
	String oneLevelType;// 一级类型
	JSONArray jsonReturnArray = new JSONArray();
	Handler handler;
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_regulatory_framework);
		mContext = this;
		// Null when the extra is absent, and that null is then passed to both the title and the
		// request.
		oneLevelType = getIntent().getStringExtra("oneLevelType");
		initTitle();
		init();
	}

	private void initTitle() {
		TopTitle title = new TopTitle(this);
		title.setMiddleTitleText(oneLevelType)
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	@SuppressLint("InflateParams")
	private void init() {
		// The no-argument Handler binds to the looper of the thread that creates it, which is the
		// main thread here, so the worker's messages can safely touch the list and the views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);// 在从服务器加载数据结束后，停止显示进度。
				// Runs for every message, on success and failure alike.
				stopProgressDialog();
				switch (msg.what) {
				case 2:
					if (msg.obj != null) {
						JSONArray jsonArrayReturn = (JSONArray) msg.obj;
						if (jsonArrayReturn != null) {
							try {
								JSONObject jsonObject;
								// For example, a three-element array appends three rows, each
								// using its "name" as title, regulation name and second-level
								// type.
								for (int i = 0; i < jsonArrayReturn.length(); i++) {
									jsonObject = jsonArrayReturn
											.getJSONObject(i);
									TechnicalRegul tr = new TechnicalRegul();
									tr.setExpanded(false);
									tr.setMhasChild(true);
									tr.setMhasParent(true);
									tr.setTitleName(jsonObject
											.getString("name"));
									tr.setRegulName(jsonObject
											.getString("name"));
									tr.setOneLevelTypeStr(oneLevelType);
									tr.setTwoLevelTypeStr(jsonObject
											.getString("name"));
									mTechnicalRegulCount.add(tr);
								}
							} catch (JSONException e) {
								// A missing "name" stops the loop at that element; rows added
								// before it stay in the list and the adapter is still notified.
								e.printStackTrace();
							}
						}
					}
					// Must follow the loop so the ListView reads the new getCount and redraws.
					baseAdapter.notifyDataSetChanged();
					break;
				// Only the worker's -1 messages land here, and they always carry a String, which
				// the cast relies on.
				default:
					Toast.makeText(mContext, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		// The handler must exist before initialData, because the thread captures it, and the
		// adapter must exist before setAdapter.
		my_regularoty_fm_listView = initListView(this,
				R.id.my_regularoty_fm_listView);
		initBaseadapter();
		my_regularoty_fm_listView.setAdapter(baseAdapter);
		initialData();

	}

	/*
	 * 初始化查询数据
	 */
	private void initialData() {
		// Showing the dialog after start is still in time, because the reply is handled on this
		// same main thread only after this method returns.
		new GetSecondReguloryListThread(mContext, oneLevelType, handler).start();
		startProgressDialog();
	}

	/*
	 * 初始化BaseAdapter
	 */
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath",
			"DefaultLocale" })
	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return mTechnicalRegulCount.size();
			}

			@Override
			public Object getItem(int position) {
				return mTechnicalRegulCount.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			public View getView(final int position, View convertView,
					ViewGroup parent) {
				TextView tv_frame_name;
				// Caches the TextView as the row tag so recycled rows skip findViewById.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_frame_reg_materials, null);
					tv_frame_name = (TextView) convertView
							.findViewById(R.id.tv_frame_name);
					convertView.setTag(tv_frame_name);
				} else {
					tv_frame_name = (TextView) convertView.getTag();
				}
				tv_frame_name.setText(mTechnicalRegulCount.get(position)
						.getTitleName());
				// Set again on every bind so that a recycled row opens the item it now shows, not
				// the one it showed before.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								MyRailwayRegFrameNewThdActivity.class);
						intent.putExtra("oneLevelType",
								mTechnicalRegulCount.get(position)
										.getOneLevelTypeStr());
						intent.putExtra("twoLevelType",
								mTechnicalRegulCount.get(position)
										.getTwoLevelTypeStr());
						startActivity(intent);
					}
				});
				return convertView;
			}
		};
	}

	// 显示Dialog
	private CustomProgressDialog progressDialog = null;

	private void startProgressDialog() {
		// Reuses the existing dialog until stopProgressDialog clears it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next startProgressDialog builds a new dialog.
			progressDialog = null;
		}
	}

	/**
	 * 线程调用网络加载技术法规二级类别。
	 */
	class GetSecondReguloryListThread extends Thread {
		public Context ctxContext;
		public String oneLevelType;
		public Handler uiHandler;

		public GetSecondReguloryListThread(Context content, String oneLevelType,
				Handler handler) {
			this.ctxContext = content;
			this.oneLevelType = oneLevelType;
			this.uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("oneLevelType", oneLevelType);
				// The URL is rebuilt from serverPath on every run and stored in the shared static
				// field before it is read.
				SystemConstant.QueryTechnicalRegulTypeNew = SystemConstant.serverPath
						+ "/mobile/getTechnicalRegulTypeNew.do";
				String queryURLString = SystemConstant.QueryTechnicalRegulTypeNew;
				// 连接网络
				service.connect(queryURLString);
				// 执行解析
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				// An empty array is treated like null and reported as "no more data" rather than
				// shown as an empty list.
				if (getJSONArray != null && getJSONArray.length() > 0) {
					// 显示数据
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "没有查询更多了";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// 否则显示请检查网络
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
			}
		}

	}

}
