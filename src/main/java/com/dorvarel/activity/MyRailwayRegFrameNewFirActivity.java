/*
 * Lists one level of regulation categories fetched from the server. init creates a main-thread
 * Handler, binds the ListView to an adapter over mTechnicalRegulCount, then starts
 * GetFirstReguloryListThread. The thread posts either the JSONArray (what 1) or a message string
 * (what -1) to the Handler. The Handler hides the loading dialog and then either turns each JSON
 * object into a TechnicalRegul and refreshes the list, or shows the string as a Toast. Tapping a
 * row with children reopens this activity with the row name as oneLevelType; any other row opens
 * MyRailwayRegFrameNewSecActivity.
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
public class MyRailwayRegFrameNewFirActivity extends BaseActivity {

	private BaseAdapter baseAdapter;
	// 上下文
	private Context mContext;
	private ListView my_regularoty_fm_listView;
	/**
	 * Backing list of the adapter. The Handler appends to it on the main thread and never clears
	 * it, so each successful response adds rows after existing ones.
	 */
	private ArrayList<TechnicalRegul> mTechnicalRegulCount = new ArrayList<TechnicalRegul>();
	JSONArray jsonReturnArray = new JSONArray();
	/**
	 * Null or empty means top level. That selects the resource title and sends the request without
	 * an oneLevelType parameter.
	 */
	private String oneLevelType;
	// 标题标题向左按钮监听
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private CustomProgressDialog progressDialog = null;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_regulatory_framework);
		mContext = this;
		// getStringExtra returns null when the Intent carries no such extra. initTitle and the
		// thread both test for null and empty.
		oneLevelType = getIntent().getStringExtra("oneLevelType");
		initTitle();
		init();
	}

	private void initTitle() {
		// A non-empty name becomes the title; otherwise the regule_name string is used.
		if (oneLevelType != null && oneLevelType.length() > 0) {
			new TopTitle(this)
					// 标题
					.setMiddleTitleText(oneLevelType)
					// 标题背景图片颜色
					.setMiddleTitleBgRes(R.color.blueMain)
					// 返回
					.setLeftImageRes(R.drawable.back)
					// 返回
					.setLeftText(getResources().getString(R.string.back))
					// 返回监听
					.setLeftTextOrImageListener(backOnClickListener);
		} else {
			new TopTitle(this)
					// 标题
					.setMiddleTitleText(
							getResources()
									.getString(R.string.regule_name))
					// 标题背景图片颜色
					.setMiddleTitleBgRes(R.color.blueMain)
					// 返回
					.setLeftImageRes(R.drawable.back)
					// 返回
					.setLeftText(getResources().getString(R.string.back))
					// 返回监听
					.setLeftTextOrImageListener(backOnClickListener);
		}
	}

	@SuppressLint("InflateParams")
	private void init() {
		// Handler() without a Looper binds to the creating thread, here the main thread, so
		// handleMessage may touch views. It must exist before initialData hands it to the thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is dismissed for both outcomes. handleMessage runs only after
				// onCreate returns to the looper, so the show in initialData always comes first.
				stopProgressDialog();
				if (msg.what == 1) {
					jsonReturnArray = (JSONArray) msg.obj;
					try {
						for (int k = 0; k < jsonReturnArray.length(); k++) {
							// 取出数组元素
							JSONObject jsonObject = jsonReturnArray
									.getJSONObject(k);
							TechnicalRegul tr = new TechnicalRegul();
							tr.setExpanded(false);
							tr.setLevel(0);
							try {
								// Any value other than "0" means the row has children; for
								// example, "3" gives true. A missing key makes getString throw,
								// and the catch treats the row as childless.
								tr.setMhasChild(!jsonObject.getString(
										"isHaveChild").equals("0"));
							} catch (Exception e) {
								tr.setMhasChild(false);
							}
							tr.setMhasParent(false);
							// A missing name throws JSONException to the outer catch, which ends
							// the loop. Rows added before it stay, and the notify below still
							// runs.
							tr.setRegulName(jsonObject.getString(
									"name"));
							tr.setTitleName(jsonObject.getString(
									"name"));
							tr.setOneLevelTypeStr(jsonObject.getString(
									"name"));
							mTechnicalRegulCount.add(tr);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					baseAdapter.notifyDataSetChanged();
				} else {
					// For every what other than 1, the thread sends a String in obj.
					Toast.makeText(mContext, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		my_regularoty_fm_listView = initListView(this,
				R.id.my_regularoty_fm_listView);
		// The adapter must be built before setAdapter, which would otherwise receive null.
		initBaseadapter();
		my_regularoty_fm_listView.setAdapter(baseAdapter);
		initialData();
	}

	private void initialData() {
		new GetFirstReguloryListThread(mContext, handler).start();
		startProgressDialog();
	}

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

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// 1.加载布局，数据绑定
				if (convertView == null) {
					// Inflated only when no recycled row is offered. The TextView is stored as the
					// tag so reused rows skip findViewById.
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xlistview_frame_reg_materials, null);
					TextView tv_frame_name = (TextView) convertView
							.findViewById(R.id.tv_frame_name);
					convertView.setTag(tv_frame_name);
				}
				TextView tv_tab_name = (TextView) convertView.getTag();
				tv_tab_name.setText(mTechnicalRegulCount.get(position)
						.getTitleName());

				// A new listener is set on every bind, so a recycled row acts on the position it
				// currently shows.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Example: a row parsed from isHaveChild "0" opens
						// MyRailwayRegFrameNewSecActivity. Any other value reopens this activity
						// one level deeper, with the row name as its title and filter.
						if (!mTechnicalRegulCount.get(position).isMhasChild()) {
							Intent intent = new Intent(mContext,
									MyRailwayRegFrameNewSecActivity.class);
							intent.putExtra(
									"oneLevelType",
									mTechnicalRegulCount.get(position)
											.getTitleName());
							startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									MyRailwayRegFrameNewFirActivity.class);
							intent.putExtra(
									"oneLevelType",
									mTechnicalRegulCount.get(position)
											.getTitleName());
							startActivity(intent);
						}
					}
				});

				return convertView;
			}
		};
	}

	/**
	 * 获取一级类别线程
	 * */
	class GetFirstReguloryListThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public GetFirstReguloryListThread(Context content, Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				if (oneLevelType != null && oneLevelType.length() > 0) {
					service.setEntityParams("oneLevelType", oneLevelType);
				}
				// Rebuilds the URL from serverPath on each run and stores it in the shared static
				// field before reading it back.
				SystemConstant.QueryTechnicalRegulTypeNew = SystemConstant.serverPath
						+ "/mobile/getTechnicalRegulTypeNew.do";
				String queryURLString = SystemConstant.QueryTechnicalRegulTypeNew;
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				// A null array after parse is reported as not-found text instead of as what 1.
				if (getJSONArray != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未查询到相关文件";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// Any exception from connect or parse still sends a what -1 message, so the dialog
				// is dismissed.
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}

	/** 开启加载提示框 **/
	private void startProgressDialog() {
		// Created lazily and reused while it exists.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/** 销毁加载提示框 **/
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulled so the next start builds a fresh dialog and a repeated stop does nothing.
			progressDialog = null;
		}
	}
}
