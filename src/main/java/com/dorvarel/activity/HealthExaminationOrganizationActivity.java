/*
 * Searches health examination organizations by location and name, pages through the results in a
 * pull-to-refresh list and opens one for details. Two worker thread classes post to a single
 * main-thread Handler, sending either a success code with a JSONArray or an error code with a
 * message. The Handler fills the location spinner or appends organizations, and then calls
 * updateRunThread, which counts down runThread and stops the list indicators at zero. Each caller
 * that starts requests sets runThread to the number it starts, and a new search resets page, the
 * list and the highlighted row first.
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.db.ExaminationOrganization;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.dorvarel.xlistview.XListView;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检机构信息查询界面
 */
public class HealthExaminationOrganizationActivity extends BaseActivity implements XListView.IXListViewListener {
	private Spinner sp_location;
	private EditText et_name;
	private Button btn_search, btn_reset;
	private XListView xlv_orgnization;

	private BaseAdapter baseAdapter;
	private Handler handler;
	private Context mContext;
	/**
	 * Message codes shared with the worker threads: what selects the handler branch; for errors,
	 * arg1 carries the page that failed and obj the text to show.
	 */
	private static final int HANDLER_GET_SD_SUCCESS = 1;
	private static final int HANDLER_GET_ORGANIZATION_SUCCESS = 2;
	private static final int HANDLER_ERROR = -1;

	private List<ExaminationOrganization> organizationList = new ArrayList<ExaminationOrganization>();
	private List<String> sdList = new ArrayList<String>();
	private ArrayAdapter<String> sdAdapter;
	/**
	 * One-based page number sent as start; load-more increments it and a failed load rolls it
	 * back.
	 */
	private int page = 1;
	private int limit = 10;
	private int runThread = 0;// 未完成的请求数，判断加载情况
	/**
	 * Set back to -1 whenever the list is cleared, so it never points into an older result set.
	 */
	private int preViewPos = -1;//最近点击的view

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_examine_orgnization);
		mContext = this;
		initTitle();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message dismisses the dialog, including errors. Errors also decrement
				// runThread, so the list indicators stop after a failure.
				stopProgressDialog();
				if (msg.what == HANDLER_GET_SD_SUCCESS) {
					// The placeholder is added first so that it sits at position 0, which the
					// reset button selects and which the request thread turns into an empty
					// location filter.
					sdList.add("-请选择-");
					JSONArray sdArr = (JSONArray) msg.obj;
					try {
						for (int i = 0; i < sdArr.length(); i++) {
							JSONObject sd = sdArr.getJSONObject(i);
							// optString returns an empty string when the key is absent, so a
							// missing name adds a blank spinner entry instead of failing.
							sdList.add(sd.optString("TJJG_NAME_SD"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sdAdapter.notifyDataSetChanged();
					updateRunThread();
				}
				if (msg.what == HANDLER_GET_ORGANIZATION_SUCCESS) {
					JSONArray orgArr = (JSONArray) msg.obj;
					try {
						for (int i = 0; i < orgArr.length(); i++) {
							JSONObject sd = orgArr.getJSONObject(i);
							ExaminationOrganization org = new Gson().fromJson(sd.toString(),
									ExaminationOrganization.class);
							// Every parsed organization starts unhighlighted; the adapter calls
							// equals("false") on this flag, so it has to be set here.
							org.setTJJG_CHECKED("false");
							// Results are appended, so pages from load-more accumulate; search,
							// reset and refresh clear the list before requesting.
							organizationList.add(org);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					baseAdapter.notifyDataSetChanged();
					updateRunThread();
				}
				if (msg.what == HANDLER_ERROR && msg.obj != null) {
					// Example: load-more moves page from 2 to 3; if page 3 fails, arg1 is 3, page
					// drops back to 2, and the next load-more asks for 3 again. Location-list
					// errors leave arg1 at 0, so they never change page.
					if (msg.arg1 > 1 && msg.arg1 == page) {
						page--;
					}
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					updateRunThread();
				}
			}
		};
		initView();
		initData();
	}

	private void initView() {
		sp_location = (Spinner) findViewById(R.id.sp_location);
		sdAdapter = new ArrayAdapter<String>(this, R.layout.myspinner_sd, sdList);
		sdAdapter.setDropDownViewResource(R.layout.myspinner);
		sp_location.setAdapter(sdAdapter);
		et_name = (EditText) findViewById(R.id.et_name);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_reset = (Button) findViewById(R.id.btn_reset);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One request follows, so its single report brings the counter to zero.
				runThread = 1;
				organizationList.clear();
				page = 1;
				preViewPos = -1;
				startProgressDialog();
				new GetExaminationOrganizitionInfoThread(handler,
						sp_location.getSelectedItem() == null ? "" : sp_location.getSelectedItem().toString(),
						et_name.getText().toString()).start();
			}
		});
		btn_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runThread = 1;
				organizationList.clear();
				page = 1;
				preViewPos = -1;
				startProgressDialog();
				// Position 0 is the placeholder, so the spinner shows no location; the request
				// itself is sent with empty filters.
				sp_location.setSelection(0);
				et_name.getText().clear();
				new GetExaminationOrganizitionInfoThread(handler, "", "").start();
			}
		});
		xlv_orgnization = initXListView(this, R.id.xlv_orgnization);
		initBaseadapter();
		xlv_orgnization.setAdapter(baseAdapter);
		xlv_orgnization.setPullLoadEnable(true);// 是否允许上拉加载
		xlv_orgnization.setPullRefreshEnable(true);// 是否允许下拉刷新
		xlv_orgnization.setXListViewListener(this);// 建立回调
	}

	private void initData() {
		// Two requests start here, the organization list and the location list; the indicators
		// stop only after both have reported.
		runThread = 2;
		startProgressDialog();
		new GetExaminationOrganizitionInfoThread(handler, "", "").start();
		new GetSDInfoThread(handler).start();
	}

	/**
	 * Runs on the main thread through the handler; when the last outstanding request reports, the
	 * pull-refresh header and the load-more footer are closed.
	 */
	private void updateRunThread() {
		synchronized (this) {
			runThread--;
			if (runThread == 0) {
				stopProgressDialog();
				xlv_orgnization.stopRefresh();
				xlv_orgnization.stopLoadMore();
			}
		}
	}

	private void initTitle() {
		TopTitle title = new TopTitle(this);
		title.setLeftImageRes(R.drawable.back);
		title.setLeftText("返回");
		title.setLeftTextOrImageListener(backOnClickListener);
		title.setMiddleTitleText("体检机构信息查询");
	}

	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return organizationList == null ? 0 : organizationList.size();
			}

			@Override
			public Object getItem(int position) {
				return organizationList == null ? null : organizationList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@SuppressLint("InflateParams")
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.health_examine_orgnization_xlistview_item, null);
				}
				TextView tv_location_xl = (TextView) convertView.findViewById(R.id.tv_location);
				TextView tv_name_xl = (TextView) convertView.findViewById(R.id.tv_name);
				final ExaminationOrganization org = organizationList.get(position);
				tv_location_xl.setText(org.getTJJG_NAME_SD());
				tv_name_xl.setText(org.getTJJG_NAME_MC());
				// The background is set on every bind because convertView may come from another
				// row with a different highlight.
				if(org.getTJJG_CHECKED().equals("false")){
					convertView.setBackgroundColor(getResources().getColor(R.color.white));
				}else{
					convertView.setBackgroundColor(getResources().getColor(R.color.skyblue));
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Single selection: clicking a new row highlights it and clears the
						// previous one; clicking the highlighted row again leaves the flags
						// unchanged but still opens the details.
						if(preViewPos != -1){
							if(preViewPos != position){
								org.setTJJG_CHECKED("true");
								organizationList.get(preViewPos).setTJJG_CHECKED("false");
								preViewPos = position;
							}
						}else{
							preViewPos = position;
							org.setTJJG_CHECKED("true");
						}
						notifyDataSetChanged();
						// The organization is passed to the details screen as a Gson JSON string
						// under the key ExaminationOrganization.
						Intent intent = new Intent(mContext, ExaminationHospitalDetaisInformationActivity.class);
						intent.putExtra("ExaminationOrganization", new Gson().toJson(org));
						startActivity(intent);
					}
				});
				return convertView;
			}
		};
	}

	@Override
	public void onRefresh() {
		// Refresh shows the list header instead of the progress dialog and reuses the current
		// spinner and name filters.
		runThread = 1;
		page = 1;
		preViewPos = -1;
		organizationList.clear();
		new GetExaminationOrganizitionInfoThread(handler,
				sp_location.getSelectedItem() == null ? "" : sp_location.getSelectedItem().toString(),
				et_name.getText().toString()).start();
	}

	@Override
	public void onLoadMore() {
		// The list is not cleared, so the next page is appended; page is incremented before the
		// thread starts because run reads the field when it builds the request.
		page++;
		runThread = 1;
		new GetExaminationOrganizitionInfoThread(handler,
				sp_location.getSelectedItem() == null ? "" : sp_location.getSelectedItem().toString(),
				et_name.getText().toString()).start();
	}

	/**
	 * 体检机构信息查询
	 */
	class GetExaminationOrganizitionInfoThread extends Thread {
		public Handler mHandler;
		public String sd;
		public String orgName;

		public GetExaminationOrganizitionInfoThread(Handler handler, String sd, String orgName) {
			this.mHandler = handler;
			this.sd = sd;
			// The spinner placeholder becomes an empty string, so the server gets no location
			// filter.
			if (sd.equals("-请选择-"))
				this.sd = "";
			this.orgName = orgName;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				// Rebuilds the endpoint from serverPath on every request and stores it back in the
				// shared constant.
				SystemConstant.GetTJJGBasicInfo = SystemConstant.serverPath + "/mobile/queryTJJGBasicInfo.do";
				String queryURLString = SystemConstant.GetTJJGBasicInfo;
				String sfzh = "";
				// The identity number, EM_IDCARD if set and otherwise personCard, serves only as a
				// login check here; when it is empty no request is sent and an expired-login error
				// is posted.
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				if (sfzh != null && !"".equals(sfzh)) {
					// page and limit are the activity's fields as they are at this moment, not
					// values captured when the thread was created.
					service.setEntityParams("start", String.valueOf(page));// 页码
					service.setEntityParams("limit", String.valueOf(limit));// 每页条数
					service.setEntityParams("TJJGNameSd",sd);// 体检机构所在地
					service.setEntityParams("TJJGNameMc",orgName);// 体检机构名称
					service.connect(queryURLString);
					service.parse();
					String returnString = service.getString();
					if (returnString != null) {
						try {
							// A response that is not a JSON array lands in the catch below, and
							// its raw text becomes the error toast.
							JSONArray jo = new JSONArray(returnString);
							if (jo != null) {
								Message sendmsg = Message.obtain();// 激活handler
								sendmsg.what = HealthExaminationOrganizationActivity.HANDLER_GET_ORGANIZATION_SUCCESS;
								sendmsg.obj = jo;
								mHandler.sendMessage(sendmsg);
							}
						} catch (Exception e) {
							// 数据异常
							Message sendmsg = Message.obtain();// 激活handler
							sendmsg.what = HealthExaminationOrganizationActivity.HANDLER_ERROR;
							sendmsg.arg1 = page;
							sendmsg.obj = returnString;
							mHandler.sendMessage(sendmsg);
						}
					} else {
						// 服务器忙
						Message sendmsg = Message.obtain();// 激活handler
						sendmsg.what = HealthExaminationOrganizationActivity.HANDLER_ERROR;
						sendmsg.arg1 = page;
						sendmsg.obj = "服务器忙，请稍后";
						mHandler.sendMessage(sendmsg);
					}
				} else {
					// 登录状态失效,提示重新登陆
					Message sendmsg = Message.obtain();// 激活handler
					sendmsg.what = HealthExaminationOrganizationActivity.HANDLER_ERROR;
					sendmsg.arg1 = page;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// 网络不畅通
				Message sendmsg = Message.obtain();// 激活handler
				sendmsg.what = HealthExaminationOrganizationActivity.HANDLER_ERROR;
				sendmsg.arg1 = page;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}

	}

	/**
	 * 获取体检机构所在地列表
	 */
	class GetSDInfoThread extends Thread {
		public Handler mHandler;

		public GetSDInfoThread(Handler handler) {
			mHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				String queryURLString = SystemConstant.GetAddresses;
				String sfzh = "";
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				if (sfzh != null && !"".equals(sfzh)) {
					service.connect(queryURLString);
					service.parse();
					// Uses the service's own parsed array; null is reported as server busy. Errors
					// from this thread carry no page in arg1.
					JSONArray jo = service.getJSONArray();
					if (jo != null) {
						Message sendmsg = Message.obtain();// 激活handler
						sendmsg.what = HealthExaminationOrganizationActivity.HANDLER_GET_SD_SUCCESS;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} else {
						// 服务器忙
						Message sendmsg = Message.obtain();// 激活handler
						sendmsg.what = HealthExaminationOrganizationActivity.HANDLER_ERROR;
						sendmsg.obj = "服务器忙，请稍后";
						mHandler.sendMessage(sendmsg);
					}
				} else {
					// 登录状态失效,提示重新登陆
					Message sendmsg = Message.obtain();// 激活handler
					sendmsg.what = HealthExaminationOrganizationActivity.HANDLER_ERROR;
					sendmsg.obj = "当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// 网络不畅通
				Message sendmsg = Message.obtain();// 激活handler
				sendmsg.what = HealthExaminationOrganizationActivity.HANDLER_ERROR;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private CustomProgressDialog progressDialog = null;

	/**
	 * Creates the dialog lazily; stopProgressDialog discards it, so each start after a stop builds
	 * a new one, while a second start before a stop reuses the one already showing.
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
