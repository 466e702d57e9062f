/*
 * Loads the signed-in person's check programs on a worker thread and lists them as text rows.
 * onCreateView builds a main-thread Handler and starts GetCheckProgramListThread with it. The
 * thread posts either the server JSON (what 1) or a busy message (what -2), and handleMessage
 * turns each result item into "name（type label）". getProgramType is the one hook that changes the
 * request, so the secondary subclass reuses everything else.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.bean.CheckProgram;
import com.veldadex.zgjc.fragement.BaseFragment;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 检查方案：主要检查项目（type 1）
 */
public class CheckProgramsMainFragment extends BaseFragment {
	private Context mContext;
	private ListView lv_check_program;
	/**
	 * Reused across responses and cleared before each refill, so it only ever holds the latest
	 * result.
	 */
	private ArrayList<String> programList = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_check_program, container, false);
		lv_check_program = (ListView) view.findViewById(R.id.lv_check_program);
		// Created inside onCreateView on the main thread, so handleMessage also runs there. That
		// is what lets it show Toasts and set the adapter.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 1 carries a JSONObject. Every other value carries a String text to toast.
				if (msg.what == 1) {
					try {
						JSONObject json = (JSONObject) msg.obj;
						if (json.optBoolean("success")) {
							// result arrives as a string holding a JSON array, not as a nested
							// array, so it is parsed a second time.
							JSONArray jsonArray = new JSONArray(json.getString("result"));
							programList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								CheckProgram checkProgram = new Gson().fromJson(jsonArray.getString(i), CheckProgram.class);
								// For example, a program named A with type 5 becomes "A（专项检查）".
								// Unknown types leave empty brackets.
								programList.add(checkProgram.getCheckItemName() + "（" + typeName(checkProgram.getType()) + "）");
							}
							// An empty result still falls through to setAdapter, so the list is
							// emptied as well as toasted.
							if (programList.size() == 0) {
								Toast.makeText(mContext, "未查询到检查方案", Toast.LENGTH_SHORT).show();
							}
							lv_check_program.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, programList));
						} else {
							Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		// A new request thread starts every time the view is created.
		new GetCheckProgramListThread(handler).start();
		return view;
	}

	/**
	 * 1 主要检查项目，2 次要检查项目
	 */
	protected int getProgramType() {
		return 1;
	}

	/**
	 * Maps 1, 5 and 4 to their labels. Any other code, including 2 or 3, gives an empty string.
	 */
	private String typeName(int type) {
		// 1：常规检查，5：专项检查,4:表单法
		return type == 1 ? "常规检查" : type == 5 ? "专项检查" : type == 4 ? "表单法" : "";
	}

	/**
	 * Runs the network call off the main thread and reports back only by sending one Message to
	 * the given Handler.
	 */
	class GetCheckProgramListThread extends Thread {
		private Handler mHandler;

		public GetCheckProgramListThread(Handler h) {
			this.mHandler = h;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate2.do";
			// The outer map carries routing fields, and innerMap, sent under "sql", carries the
			// method and its arguments.
			HashMap<String, Object> outMap = new HashMap<String, Object>();
			HashMap<String, Object> innerMap = new HashMap<String, Object>();
			innerMap.put("methodCode", "getPersonalDivisionCheckProgramList");
			// Needs login to have filled person_map first. A missing idCard makes toString throw
			// on this thread, and no message is then sent.
			innerMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
			innerMap.put("type", getProgramType());
			outMap.put("code", "KYS_WS");
			outMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			outMap.put("sql", innerMap);
			outMap.put("where", "");
			outMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, outMap);
			connectionUtils.connect();
			JSONObject jsonObj = connectionUtils.getJsonObjectResult();
			Message msg = Message.obtain();
			// A null result means no JSON came back, so it is reported as -2 with a busy text.
			if (jsonObj != null) {
				msg.what = 1;
				msg.obj = jsonObj;
			} else {
				msg.what = -2;
				msg.obj = "服务器忙，请稍后重试…";
			}
			mHandler.sendMessage(msg);
		}
	}
}
