/*
 * Fetches a list of names from the server for the system name passed in the launching intent,
 * shows them in a list, and opens a detail screen for the tapped name. onCreate reads the
 * "systemName" extra, builds the title bar, then init creates the main-thread handler, binds the
 * adapter to workInsArrayList and starts a background thread. The thread posts a Message whose
 * what is 1 with the JSON array, or -1 with an error text. The handler dismisses the progress
 * dialog, then either fills the list from each entry's "cwdmc" field and refreshes the adapter, or
 * shows a toast.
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
import android.view.View.OnClickListener;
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
public class WorkInstittutionTypeActivity extends BaseActivity {

	private ListView my_regularoty_fm_listView;
	private Context mContext;
	String systemName;
	JSONArray jsonReturnArray = new JSONArray();
	ArrayList<String> workInsArrayList = new ArrayList<String>();
	private BaseAdapter baseAdapter;
	Handler handler;
	private OnClickListener backOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			WorkInstittutionTypeActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_regulatory_framework);
		mContext = this;
		// May be null if the extra is absent; it is used both as the title text and as the request
		// parameter.
		systemName = getIntent().getStringExtra("systemName");
		initTitle();
		init();
	}

	private void initTitle() {
		new TopTitle(this).setMiddleTitleText(systemName)
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	@SuppressLint("InflateParams")
	private void init() {

		// Created on the main thread, so handleMessage runs there and may touch the adapter and
		// its backing list.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Dismissed for every message kind, success or failure.
				stopProgressDialog();
				if (msg.what == 1) {

					// Names are appended to workInsArrayList, so each delivery adds to the names
					// already shown rather than replacing them.
					jsonReturnArray = (JSONArray) msg.obj;

					try {
						for (int k = 0; k < jsonReturnArray.length(); k++) {
							JSONObject jsonObject = jsonReturnArray
									.getJSONObject(k);
							// An entry without a "cwdmc" string is skipped, so the list can be
							// shorter than the array; three entries with the second lacking the
							// key give two rows.
							try {
								String orgName = jsonObject.getString("cwdmc");
								workInsArrayList.add(orgName);
							} catch (Exception e2) {
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even when no entry parsed, so the list redraws with whatever count the
					// list now has.
					baseAdapter.notifyDataSetChanged();

				} else if (msg.what == -1) {
					Toast.makeText(mContext, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
			};
		};
		my_regularoty_fm_listView = initListView(this,
				R.id.my_regularoty_fm_listView);
		// The adapter is bound before the thread starts so the handler's notifyDataSetChanged
		// always has an adapter to refresh.
		initBaseadapter();
		my_regularoty_fm_listView.setAdapter(baseAdapter);

		initialData();
	}

	/**
	 * 初始化数据
	 */
	private void initialData() {

		new GetWorkInstituListThread(mContext, handler).start();
		// The handler's dismissal is queued on the main thread, so it cannot run before this show
		// call returns.
		startProgressDialog();
	}

	/**
	 * 适配器
	 */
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
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				TextView tv_frame_name;
				// The TextView is kept as the row's tag so recycled rows skip findViewById.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_frame_reg_materials, null);
					tv_frame_name = (TextView) convertView
							.findViewById(R.id.tv_frame_name);
					convertView.setTag(tv_frame_name);
				} else {
					tv_frame_name = (TextView) convertView.getTag();
				}
				tv_frame_name.setText(workInsArrayList.get(position));
				// A fresh listener is attached on every bind, capturing the current position, so a
				// recycled row opens the name it now shows, passed as "unitName".
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								WorkInstitutionBookActivity.class);
						intent.putExtra("unitName",
								workInsArrayList.get(position));
						startActivity(intent);
					}
				});
				return convertView;
			}
		};
	}

	/**
	 * 查询单位分类列表
	 */
	class GetWorkInstituListThread extends Thread {

		public Context ctxContext;
		public Handler uiHandler;

		public GetWorkInstituListThread(Context content, Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
		}

		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				// Rebuilds the shared SystemConstant.QueryUnit from serverPath before every
				// request.
				SystemConstant.QueryUnit = SystemConstant.serverPath
						+ "/mobile/queryUnitName.do";
				String queryURLString = SystemConstant.QueryUnit;

				service.setEntityParams("systemName", systemName);
				// Sends DWNAME when it is non-null, otherwise falls back to unitName.
				service.setEntityParams(
						"unitName",
						SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName
								: SystemConstant.person.DWNAME);
				service.connect(queryURLString);
				service.parse();
				JSONArray jarray = service.getJSONArray();
				// A null array yields what -1 with a no-categories message; any exception from
				// connecting or parsing yields what -1 with a check-network message.
				if (jarray != null) {
					android.os.Message sendmsg = android.os.Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = jarray;
					this.uiHandler.sendMessage(sendmsg);
				} else {
					android.os.Message sendmsg = android.os.Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未查询到相关分类";
					this.uiHandler.sendMessage(sendmsg);
				}

			} catch (Exception e) {
				e.printStackTrace();
				android.os.Message sendmsg = android.os.Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				this.uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}

	private CustomProgressDialog progressDialog = null;

	private void startProgressDialog() {
		// Created lazily; stopProgressDialog nulls the field, so each load builds a new dialog.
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
