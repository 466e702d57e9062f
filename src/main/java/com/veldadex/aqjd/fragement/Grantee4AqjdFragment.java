/*
 * Shows a list of departments fetched from a server for the current person. onCreateView inflates
 * the layout and calls init, which creates a main-thread Handler and starts a worker thread. The
 * thread posts a JSON request carrying the person's idCard and sends back either the reply as
 * message 1 or a busy text as message -2. The handler maps each element of the reply's result
 * array to a MainDepartment4Aqjd with Gson, fills the shared arrayList and attaches a new
 * MyAdapter to the ListView. When success is false or absent, it toasts the server's msg instead.
 */
package com.veldadex.aqjd.fragement;

import android.content.Context;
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

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.MainDepartment4Aqjd;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//主管部室列表
public class Grantee4AqjdFragment extends Base4AqjdFragment {
	private Context mContext;
	private View view;
	private ListView lv_main_department;// 主管部室
	private MyAdapter adapter;

	private Handler handler;
	private ArrayList<MainDepartment4Aqjd> arrayList = new ArrayList<MainDepartment4Aqjd>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_main_department_aqjd,
				container, false);
		init();
		return view;
	}

	private void init() {
		lv_main_department = (ListView) view
				.findViewById(R.id.lv_main_department);
		// init runs on the main thread during onCreateView, so this Handler is bound to the main
		// looper. That lets handleMessage touch views and show toasts.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1 carries the server's JSONObject. Any other value carries a ready-made
				// String to toast, such as the -2 busy text from the worker.
				if (msg.what == 1) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						if (hasSuccess) {
							boolean successMessage = jsonObject
									.getBoolean("success");
							// The list is emptied whenever success is present, even when success
							// is false.
							arrayList.clear();
							if (successMessage) {
								// result is read as text and parsed again, so it may arrive either
								// as a JSON array or as a string holding one.
								String result = jsonObject.getString("result");
								JSONArray jsonArray = new JSONArray(result);
								arrayList.clear();
								// An empty result array only shows a toast and never sets an
								// adapter.
								if (jsonArray.length() == 0) {
									Toast.makeText(mContext, "未查询到部门",
											Toast.LENGTH_SHORT).show();
								} else {
									for (int i = 0; i < jsonArray.length(); i++) {
										// Each element is turned back into JSON text and mapped by
										// Gson onto MainDepartment4Aqjd fields by name. A new Gson
										// instance is built for each element.
										MainDepartment4Aqjd mainDepartment4Aqjd = new Gson()
												.fromJson(jsonArray.getString(i),
														MainDepartment4Aqjd.class);
										arrayList.add(mainDepartment4Aqjd);
									}
									adapter = new MyAdapter(arrayList);
									lv_main_department.setAdapter(adapter);
								}
							} else {
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							String returnMsg = jsonObject.optString("msg");
							Toast.makeText(mContext, returnMsg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// A non-boolean success, a non-array result or a Gson mapping error lands
						// here and is only printed, so the user sees nothing.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		// A new thread and request start every time the view is created.
		new GetDepartmentListThread(handler).start();
	}

	class GetDepartmentListThread extends Thread {
		private Handler mHandler;

		public GetDepartmentListThread(Handler handler) {
			mHandler = handler;
		}

		@Override
		public void run() {
			super.run();

			String path = "http://203.0.113.10:8797/file/proxyDate.do";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			// The server-side method is named through sql.methodCode, with idCard and type 2 as
			// its arguments.
			stringMap.put("methodCode", "getPersonalDivisionManageDepartmentList");
			// person_map must already hold a non-null idCard value, or this toString call throws
			// on the worker thread.
			stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard")
					.toString());
			stringMap.put("type", 2);
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"app_user\",\"PASSWORD_PLACEHOLDER\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
					path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			// Any non-null object goes to the handler as message 1, even if it reports failure.
			// The success flag is checked only in handleMessage.
			if (jsonObject != null) {// 请求成功
				Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			} else {// 请求失败
				Message message = Message.obtain();
				message.what = -2;
				message.obj = "服务器忙，请稍后重试…";
				mHandler.sendMessage(message);
			}
		}
	}

	/*-------------------适配器---------------*/
	class MyAdapter extends BaseAdapter {
		/**
		 * One holder field is shared across calls and reassigned on each getView, so it points at
		 * the row being bound.
		 */
		private Holder holder;
		private ArrayList<MainDepartment4Aqjd> list;

		public MyAdapter(ArrayList<MainDepartment4Aqjd> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			// Count and getItem read the fragment's arrayList while getView reads list. The
			// handler passes arrayList itself, so both refer to the same object.
			return arrayList == null ? 0 : arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList == null ? null : arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the Holder stored in their tag. A new row is inflated without a
			// parent and gets a fresh Holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listview_item_main_department_aqjd, null);
				holder = new Holder();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The name TextView is looked up and stored on every bind, then given the department
			// name at this position.
			holder.mTv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mTv_name.setText(list.get(position).getDepartmentName());
			return convertView;
		}

		class Holder {
			private TextView mTv_name;
		}
	}
}
