/*
 * Fetches a category list from the server on a background thread and shows the names for picking.
 * GetListThread posts the parsed JSON as what 1 or an error text as what -2 to the handler. The
 * handler fills two index-aligned lists, each item's JSON and its display name, and the click
 * listener returns the JSON at the tapped index. getTitleText and getQueryUrl are protected so
 * subclasses can change title and endpoint.
 */
package com.dorvarel.activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.valvador.acitivity.service.NetConnectService;
import com.widget.util.SystemConstant;

/**
 * 信访举报：选择问题类别。选中的一项以 JSON 放在 "result" 里返回（HZMC 名称、ID_ZWLB 类别号）
 */
public class ClassifyListActivity extends BaseActivity {
	private ListView lv_duty;
	public Context mContext;
	/**
	 * Stays index-aligned with nameArrayList and the list rows, so a row position picks its JSON
	 * here.
	 */
	private ArrayList<String> resultArrayList = new ArrayList<String>();// 每一项的 JSON
	private ArrayList<String> nameArrayList = new ArrayList<String>();// 每一项的 HZMC
	Handler handler;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify);
		mContext = this;
		new TopTitle(this).setMiddleTitleText(getTitleText()).setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		lv_duty = (ListView) findViewById(R.id.lv_duty);
		lv_duty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				intent.putExtra("result", resultArrayList.get(i));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1 always carries a JSONObject; every other code carries a String.
				if (msg.what == 1) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						// On success msg holds a JSON array encoded as a string; otherwise msg is
						// the error text shown in a toast.
						if (jsonObject.optBoolean("success")) {
							JSONArray jsonArray = new JSONArray(jsonObject.getString("msg"));
							// Both lists are cleared before refilling so a repeated response does
							// not duplicate rows.
							resultArrayList.clear();
							nameArrayList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								resultArrayList.add(jsonArray.getString(i));
								// An item without HZMC shows as an empty row, since optString
								// returns an empty string.
								nameArrayList.add(jsonArray.getJSONObject(i).optString("HZMC"));
							}
							lv_duty.setAdapter(new ArrayAdapter<String>(mContext,
									android.R.layout.simple_list_item_1, nameArrayList));
						} else {
							Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		new GetListThread().start();
	}

	protected String getTitleText() {
		return "问题类别";
	}

	/**
	 * 查询地址；参数 card 为登录人员身份证号
	 */
	protected String getQueryUrl() {
		// Each call also writes the built URL into the shared SystemConstant field.
		SystemConstant.GetJWZZPT_MAIN_NMJB_ZWLB_ZWXB = SystemConstant.serverPath
				+ "/mobile/getJWZZPT_MAIN_NMJB_ZWLB_ZWXB.do";
		return SystemConstant.GetJWZZPT_MAIN_NMJB_ZWLB_ZWXB;
	}

	/**
	 * Runs off the main thread and reports only through handler, which onCreate assigns before
	 * starting it.
	 */
	class GetListThread extends Thread {
		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("card", SystemConstant.person.EM_IDCARD);
				service.connect(getQueryUrl());
				service.parse();
				String jsonString = service.getString();
				Message sendmsg = Message.obtain();
				// A reply that is not a JSON object gives the data-fetch failure text; a failure
				// earlier in connect or parse lands in the outer catch with the network text.
				try {
					sendmsg.obj = new JSONObject(jsonString);
					sendmsg.what = 1;
				} catch (Exception e) {
					sendmsg.what = -2;
					sendmsg.obj = "获取数据失败";
				}
				handler.sendMessage(sendmsg);
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				handler.sendMessage(sendmsg);
			}
		}
	}
}
