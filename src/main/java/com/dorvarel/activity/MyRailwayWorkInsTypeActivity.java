/*
 * Lists units belonging to the system named by the "systemName" extra and opens a book screen for
 * the tapped unit. The worker thread sends that name as the systemName parameter to
 * queryUnitName.do and posts the array or an error text to the main-thread handler. The handler
 * hides the loading dialog, appends each cwdmc value and refreshes the adapter. A tap starts
 * WorkInstitutionBookActivity with the unit as the "unitName" extra.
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
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyRailwayWorkInsTypeActivity extends BaseActivity{

	Handler handler;
	private ListView my_regularoty_fm_listView;
	private Context mContext;
	JSONArray jsonReturnArray = new JSONArray();
	ArrayList<String> workInsArrayList = new ArrayList<String>();
	private BaseAdapter baseAdapter;
	/**
	 * getStringExtra returns null when the extra is absent. That null is then used as both the
	 * title and the request parameter.
	 */
	String systemName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_regulatory_framework);
		// Must run before initTitle and init, which both read systemName.
		systemName = getIntent().getStringExtra("systemName");
		mContext=this;
		initTitle();
		init();
	}

	private void initTitle() {
		new TopTitle(this)
				.setMiddleTitleText(systemName).setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyRailwayWorkInsTypeActivity.this.finish();
		}
	};

	@SuppressLint("InflateParams")
	private void init() {
		// Created before the list and the thread, so the worker has a handler to post to. It is
		// bound to the main looper because init runs in onCreate.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every reply, success or error, ends the loading state.
				stopProgressDialog();
					if (msg.what == 1) {
						// Code 1 carries the worker's JSONArray; every other code carries a String
						// message.
						jsonReturnArray = (JSONArray) msg.obj;
						try {
							for (int i = 0; i < jsonReturnArray.length(); i++) {
								JSONObject jsonObject = jsonReturnArray.getJSONObject(i);
								try {
									// A unit without cwdmc is logged and skipped, and the rest are
									// still added.
									String dwName = jsonObject.getString("cwdmc");
									workInsArrayList.add(dwName);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Also runs after a parse failure, so units added before it still show.
						baseAdapter.notifyDataSetChanged();
					}
					else {
						String messageString = (String) msg.obj;
						Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
					}
			}
		};
		my_regularoty_fm_listView=initListView(this,R.id.my_regularoty_fm_listView);
		initBaseadapter();
		my_regularoty_fm_listView.setAdapter(baseAdapter);
		initialData();
	}

	private void initialData() {
		// The dialog is shown before any reply is handled, since handleMessage cannot run on the
		// main thread until onCreate returns.
		new GetWorkInstituListThread(mContext,handler).start();

		startProgressDialog();
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath",
			"DefaultLocale" })
	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return workInsArrayList.size();
			}

			@Override
			public Object getItem(int position) {
				return workInsArrayList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_frame_reg_materials, null);
				}
				TextView tv_frame_name = (TextView) convertView
						.findViewById(R.id.tv_frame_name);
				tv_frame_name.setText(workInsArrayList.get(position));

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, WorkInstitutionBookActivity.class);
						intent.putExtra("unitName",	workInsArrayList.get(position));
						startActivity(intent);
					}
				});
				return convertView;
			}
		};
	}

	class GetWorkInstituListThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public GetWorkInstituListThread(Context content, Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				// Sets the shared endpoint field before reading it.
				SystemConstant.QueryUnitName = SystemConstant.serverPath
						+ "/mobile/queryUnitName.do";
				String queryURLString = SystemConstant.QueryUnitName;
				// Reads the outer systemName on this worker thread. onCreate writes it before
				// start, and Thread.start makes that write visible here.
				service.setEntityParams("systemName", systemName);
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();

				// A null array is reported as code -1 with a "no related unit" text. Any exception
				// is reported as -1 asking to check the network.
				if (jsonArray != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未查询到相关单位";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}

	private CustomProgressDialog progressDialog = null;

	/**
	 * Creates the dialog lazily and shows it. stopProgressDialog sets it to null, so the next
	 * start builds a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
