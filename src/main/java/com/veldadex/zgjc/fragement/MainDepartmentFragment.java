/*
 * Shows the department list for the current person. onCreateView inflates the layout and calls
 * init, which sets up a Handler on the UI thread and starts a worker thread that sends the
 * request. The worker posts the JSON reply as what 1, or a busy text as what -2. The handler
 * parses the result array into MainDepartment objects in the shared arrayList and attaches a fresh
 * adapter, showing a toast when the reply is empty or reports failure. The request carries type 1;
 * apart from that the code is the same as GranteeFragment.
 */
package com.veldadex.zgjc.fragement;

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
import com.veldadex.zgjc.Element.MainDepartment;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主管部门
 */
public class MainDepartmentFragment extends BaseFragment {
	
	private Context mContext;
	private View view;
	private ListView lv_main_department;
	/**数据集合**/
	private ArrayList<MainDepartment> arrayList = new ArrayList<MainDepartment>();
	private Handler handler;
	private MyAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_main_department,container,false);
		init();
		return view;
	}

	/**初始化**/
	private void init() {
		lv_main_department = (ListView) view.findViewById(R.id.lv_main_department);
		// Created on the thread that runs onCreateView, so messages are handled there and can
		// change the list view safely from that thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only what 1 carries a JSONObject; every other value is cast to String, matching
				// the -2 busy text from the worker.
				if(msg.what == 1){
					try{
						JSONObject json = (JSONObject) msg.obj;
						boolean hasKey = json.has("success");
						if(hasKey){
							boolean success = json.getBoolean("success");
							// The list is emptied whenever a success flag is present, so an
							// unsuccessful reply also clears data an existing adapter holds.
							arrayList.clear();
							if(success){
								String result =json.getString("result");
								// The result field holds the array as text; each element is mapped
								// by Gson, e.g. two elements yield two list rows.
								JSONArray jsonArray = new JSONArray(result);
								arrayList.clear();
								// With no elements, only a toast appears and the previous adapter
								// stays in place.
								if(jsonArray.length() == 0){
									Toast.makeText(mContext, "未查询到部门", Toast.LENGTH_SHORT).show();
								}else{
									for (int i = 0; i < jsonArray.length(); i++) {
										MainDepartment mainDepartment = new Gson().fromJson(jsonArray.getString(i),MainDepartment.class);
										arrayList.add(mainDepartment);
									}
									adapter = new MyAdapter(arrayList);
									lv_main_department.setAdapter(adapter);
								}
							}else{
								String returnMsg = json.optString("msg");
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						}else{
							String returnMsg = json.optString("msg");
							Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		new GetDepartmentListThread(handler).start();
	}
	
	/**数据适配器**/
	class MyAdapter extends BaseAdapter {
		private ArrayList<MainDepartment> list;

		public MyAdapter(ArrayList<MainDepartment> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Uses the outer arrayList, which is the very list handed to the constructor, so size
			// and rows match.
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
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_main_department, null);
				holder = new Holder();
				convertView.setTag(holder);
			} else
				holder = (Holder) convertView.getTag();

			// The text view is found again on each call, for both freshly inflated and recycled
			// rows.
			holder.mTv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mTv_name.setText(list.get(position).getDepartmentName());
			return convertView;
		}

		class Holder {
			private TextView mTv_name;
		}
	}
	
	
	/**查询所属部门**/
	class GetDepartmentListThread extends Thread {
		// 设置内部类的属性和带参数的构造方法
		private Handler mHandler;

		public GetDepartmentListThread(Handler h) {
			this.mHandler = h;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate2.do";
			HashMap<String, Object> outMap = new HashMap<String, Object>();// 最外层的map
			HashMap<String, Object> innerMap = new HashMap<String, Object>();// 内层的map
			// The inner map carries the remote method name, the person's id card and type 1; the
			// outer map nests it under sql with code, login and blank where and order values.
			innerMap.put("methodCode", "getPersonalDivisionManageDepartmentList");
			// Requires SystemConstant.person_map to contain idCard; otherwise toString throws in
			// this worker thread and the handler never hears back.
			innerMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
			innerMap.put("type", 1);
			outMap.put("code", "KYS_WS");
			outMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			outMap.put("sql", innerMap);
			outMap.put("where", "");
			outMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, outMap);
			connectionUtils.connect();
			JSONObject jsonObj = connectionUtils.getJsonObjectResult();
			// When HttpUrlConnectionUtils yields no JSON object, the handler gets what -2 with a
			// busy text instead.
			if (jsonObj != null) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = jsonObj;
				mHandler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = -2;
				msg.obj = "服务器忙，请稍后重试…";
				mHandler.sendMessage(msg);
			}
		}
	}
}
