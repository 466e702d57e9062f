/*
 * Shows a paged, searchable list of line records fetched from a server, and returns the one the
 * user taps to the caller as JSON. getData starts a worker thread with the current page, page size
 * and search text. The thread posts either what=2 with a non-empty JSONArray or what=-2 with a
 * text message to the main-thread handler. The handler turns each array element into a LineBean,
 * appends it to lineArrayList, refreshes the adapter and stops the list indicators and the
 * progress dialog. Pull-to-refresh, load-more and the search button all reset or advance page
 * before calling getData.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.element.LineBean;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.dorvarel.xlistview.XListView;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("SimpleDateFormat")
public class LineActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Refresh and search replace this list instead of clearing it, and the handler appends each
	 * page to whichever list is current.
	 */
	public ArrayList<LineBean> lineArrayList;
	private BaseAdapter baseAdapter;
	Context context;
	Handler handler;
	XListView xlistview_studymaterials;
	private EditText editText_materials_name;
	private int page = 1;// 页数
	private int limit = 25; // 一页显示多少个
	/**
	 * Holds the time of the previous refresh, which the list shows on the next pull.
	 */
	private String strtime = "";
	/**
	 * When true, onLoadMore restarts from page 1 instead of advancing, and the handler sets it
	 * back to false after a successful load.
	 */
	private boolean istrue = false;
	/**
	 * Set in onCreate and read by the worker thread when it connects.
	 */
	String queryURLString = null;
	String title = null;

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Created on first show and nulled on dismiss, so each load after a dismissal builds a new
	 * dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line);
		
		context=this;
		queryURLString=SystemConstant.LINE_LIST;
		initTitle();
		init();
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Each element is read back as a JSON string and mapped by Gson onto LineBean, so
				// the field names must match the server keys.
				if (msg.what == 2) {
					try {
						JSONArray jsonReturnArray = (JSONArray) msg.obj;
						try {
							for (int k = 0; k < jsonReturnArray.length(); k++) {
								LineBean lineString = new Gson().fromJson(
										jsonReturnArray.getString(k),
										LineBean.class);
								lineArrayList.add(lineString);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} catch (Exception e) {
					}

					baseAdapter.notifyDataSetChanged();
					xlistview_studymaterials.stopRefresh();
					xlistview_studymaterials.stopLoadMore();
					topTitle.cancel();
					istrue = false;
					stopProgressDialog();
				} else if (msg.what == -2) {
					stopProgressDialog();
					if (page > 1) {
						page--;
					}
					String notifyString = (String) msg.obj;

					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT)
							.show();
					baseAdapter.notifyDataSetChanged();
					xlistview_studymaterials.setSelection(lineArrayList.size() - 1);
					xlistview_studymaterials.stopRefresh();
					xlistview_studymaterials.stopLoadMore();
					topTitle.cancel();
				}
			};
		};
		getData();
	}

	@Override
	public void onRefresh() {
		// The indicator first shows the previous time, then the current time is stored as month,
		// day and hh:mm:ss for the next pull.
		xlistview_studymaterials.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		strtime = str;
		page = 1;
		// A fresh list is assigned rather than cleared. The adapter reads this field on every
		// call, so it is notified of the new list at once.
		lineArrayList = new ArrayList<LineBean>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}

	private void getData() {
		// The worker copies page, limit and the search text at this moment, so later changes to
		// these fields do not affect a request already running.
		new GetTextBooksByPageListFromServer(context, page, limit,
				editText_materials_name.getText().toString(), handler).start();
		startProgressDialog();
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath",
			"DefaultLocale" })
	private void initBaseadapter() {

		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				// Reads the field on every call, so a newly assigned list is picked up without
				// resetting the adapter.
				return lineArrayList.size();
			}

			@Override
			public Object getItem(int position) {
				return lineArrayList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A recycled row keeps its Holder in the view tag, so the row is inflated and
				// findViewById runs only for new rows.
				Holder holder = new Holder();
				if (convertView == null) {
					convertView = LayoutInflater.from(LineActivity.this)
							.inflate(R.layout.xlistview_line, null);

					holder.tv_line_name = (TextView) convertView
							.findViewById(R.id.tv_line_name);

					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				

				holder.tv_line_name.setText(lineArrayList.get(position)
						.getName());
				// Tapping a row serialises its LineBean into the "line" extra, sets RESULT_OK and
				// closes the activity.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.putExtra("line", new Gson().toJson(lineArrayList.get(position)));
						
						LineActivity.this.setResult(RESULT_OK, intent);
						LineActivity.this.finish();;
					}
				});

				return convertView;
			}
		};

	}

	class Holder {

		TextView tv_line_name;
	}

	@Override
	public void onLoadMore() {
		// Normally moves to the next page. For example, after page 1 the next call requests page 2
		// and appends its rows.
		if (istrue) {
			page = 1;
			lineArrayList = new ArrayList<LineBean>();
			getData();
		} else {
			page++;
			getData();
		}
	}

	private void init() {
		xlistview_studymaterials = initXListView(LineActivity.this,
				R.id.xlistview_studymaterials);
		lineArrayList = new ArrayList<LineBean>();

		initBaseadapter();
		xlistview_studymaterials.setAdapter(baseAdapter);
		xlistview_studymaterials.setPullLoadEnable(true);
		xlistview_studymaterials.setPullRefreshEnable(true);
		xlistview_studymaterials.setXListViewListener(this);

		editText_materials_name = (EditText) findViewById(R.id.editText_materials_name);

		ImageButton ib_seachmat_name = (ImageButton) findViewById(R.id.ib_seachspename);
		ib_seachmat_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				topTitle.showToastAlong();
				// A search restarts at page 1 with an empty list, so results for the new name are
				// not mixed with earlier rows.
				page = 1;
				lineArrayList = new ArrayList<LineBean>();
				getData();
			}
		});

	}

	private void initTitle() {
		new TopTitle(LineActivity.this)
				.setMiddleTitleText(
						getResources().getString(R.string.lineQuery))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(LineActivity.this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field lets startProgressDialog create a fresh dialog for the next load.
			progressDialog = null;
		}
	}

	/**
	 * Runs the request off the main thread and reports back only through uiHandler messages.
	 */
	class GetTextBooksByPageListFromServer extends Thread {

		public Context ctxContext;
		public int page;
		public int limit;
		public String textbookName;
		public Handler uiHandler;

		public GetTextBooksByPageListFromServer(Context ctxContext, int page,
				int limit, String textbookName, Handler uiHandler) {
			this.ctxContext = ctxContext;
			this.page = page;
			this.limit = limit;
			this.textbookName = textbookName;
			this.uiHandler = uiHandler;
		}

		public void run() {

			String connectString = null;
			NetConnectService service = null;
			JSONArray returnlist = null;
			try {
				service = new NetConnectService();
				service.setEntityParams("page", String.valueOf(page));
				service.setEntityParams("limit", String.valueOf(limit));
				// The name filter is sent only when the search text is non-empty.
				if (textbookName != null && !textbookName.equals(""))
					service.setEntityParams("lineName", textbookName);

				// The session id comes from the shared SystemConstant.person.
				service.setSid(SystemConstant.person.emergencySid);
				service.connect(queryURLString);
				service.parse();
				connectString = service.getString();
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				return;
			}
			// A message is posted only when the response string is non-null.
			if (connectString != null) {
				try {
					returnlist = service.getJSONArray();
					// Only a non-empty array counts as success. An empty or missing array sends a
					// completion message, which makes the handler step page back.
					if (returnlist != null && returnlist.length() > 0) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 2;
						sendmsg.obj = returnlist;
						uiHandler.sendMessage(sendmsg);
					} else {
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = "加载完成";
						uiHandler.sendMessage(sendmsg);
					}
				} catch (Exception e1) {
					// If the array can't be extracted, the raw response string is shown to the
					// user as the toast text.
					try {
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = connectString;
						uiHandler.sendMessage(sendmsg);
					} catch (Exception e2) {
						e2.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
					}
				}
			}

		}

	}

}
