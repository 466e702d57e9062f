/*
 * Shows a paged, searchable list of safety hazard library entries for one department and lets the
 * user tick entries and return them to the caller. onCreate reads the department id and hierarchy
 * level from the launching intent, then builds the Handler, title bar, views and adapter, and
 * starts the first fetch. Each fetch runs on a background thread that posts the server reply to
 * the Handler on the main thread. The Handler parses the rows into safetyPeriLibList, redraws the
 * adapter and stops the pull indicators. The start offset, the classify flag and the list are
 * shared by the list callbacks, the query button and the Handler.
 */
package com.veldadex.zgjc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.SafetyPeriLib;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;
import com.dorvarel.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看安全隐患库
 */
public class GetSafetyPerilLibActivity extends AppCompatActivity implements XListView.IXListViewListener{
	
	private Context mContext;
	
	/**
	 * Taken from the departmentId intent extra and sent with every request as
	 * responsibilityDeptId.
	 */
	private String responsibilityDeptId;
	
	/**
	 * Read from the hierarchy extra, defaulting to 0 when absent, and sent unchanged with each
	 * request.
	 */
	private int hierarchy; //组织机构层级编号
	
	/**
	 * Holds the time of the previous refresh. onRefresh shows this value first and only then
	 * stores the current time, so the header shows the last refresh and is empty on the first one.
	 */
	private String strtime = "";
	
	/**
	 * When true, onLoadMore restarts from offset 0 with a new list instead of paging on. The
	 * handler resets it to false after a successful load or a connection failure.
	 */
	private boolean istrue = false;//是否执行
	
	/**
	 * Advanced by limit on load-more and rolled back by limit when a request fails, so the failed
	 * page is asked for again. For example, with start at 40 a failed fetch returns it to 20.
	 */
	private int start = 0;//记录起始
	private int limit = 20;//记录限制

	/**
	 * The adapter reads this field on every call, so replacing the list object, as initData and
	 * onRefresh do, takes effect without setting a new adapter.
	 */
	private List<SafetyPeriLib> safetyPeriLibList = new ArrayList<SafetyPeriLib>();
	
	/**
	 * Rebuilt by findSelectPerilib from each entry's isSelected flag; its contents are what get
	 * serialised into the result.
	 */
	private List<SafetyPeriLib> selectedSafetyPeriLibList = new ArrayList<SafetyPeriLib>();//选择隐患库集合
	
	/**
	 * Holds the selected titles, each followed by a newline; callers strip the last character
	 * before showing it.
	 */
	private String selectedSafetyPeriLibName = "";
	
	private BaseAdapter baseAdapter;
	XListView xlistview_safety_peri_lib;
		
	private Handler handler;
	
	/**
	 * The query button sets it to 1 so the next successful reply clears the list before adding
	 * rows. The handler then sets it back to 0 so later pages append.
	 */
	private int classify; //是否分类（0时代表非分类，下拉加载刷新，1时，代表分类查询）
	
	private EditText et_key_word; //输入隐患标题或隐患内容
	
	private Button bt_query; //查询按钮
	
	private Button bt_reset; //重置按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety_peri_lib);
		mContext = GetSafetyPerilLibActivity.this;
		responsibilityDeptId = getIntent().getStringExtra("departmentId");
		hierarchy = getIntent().getIntExtra("hierarchy", 0);
		
		// Runs on the main thread. A what of 1 carries the reply JSONObject; any other what
		// carries an error text to toast.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						if (hasSuccess) {
							boolean successMessage = jsonObject.getBoolean("success");
							if (successMessage) {
								String result = jsonObject.getString("result");
								JSONObject results = new JSONObject(result);
								JSONArray jsonArray = results.getJSONArray("list");
								// A search replaces the earlier rows instead of appending.
								// Clearing here, after the reply arrives, keeps the old rows
								// visible while the request runs.
								if(classify==1){
									safetyPeriLibList.clear();
									classify = 0;
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									String json_dan = jsonArray.getString(i);
									// Each element is read as a string and mapped with Gson, so
									// the JSON field names must match SafetyPeriLib's fields.
									SafetyPeriLib safetyPeriLib = new Gson().fromJson(json_dan, SafetyPeriLib.class);
									safetyPeriLibList.add(safetyPeriLib);
								}
								
								baseAdapter.notifyDataSetChanged();
								xlistview_safety_peri_lib.stopRefresh();
								xlistview_safety_peri_lib.stopLoadMore();
								istrue = false;
							}else{
								
								// A success of false rolls back the offset that onLoadMore
								// advanced. The check keeps start from going negative while it is
								// still below limit, as on the first page.
								if (start >= limit) start -= limit;
								baseAdapter.notifyDataSetChanged();
								xlistview_safety_peri_lib.stopRefresh();
								xlistview_safety_peri_lib.stopLoadMore();
								
								String returnMsg = jsonObject.optString("msg"); //错误信息
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						} else {
							// A reply without a success key is treated as a failure, but the list
							// is not redrawn.
							if (start >= limit) start -= limit;
							xlistview_safety_peri_lib.stopRefresh();
							xlistview_safety_peri_lib.stopLoadMore();
							Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// Any parse error, such as a missing result or list key, rolls back the
						// offset and stops the indicators without showing a message.
						e.printStackTrace();
						if (start >= limit) start -= limit;
						baseAdapter.notifyDataSetChanged();
						xlistview_safety_peri_lib.stopRefresh();
						xlistview_safety_peri_lib.stopLoadMore();
					}
				} else {
					// This is the connection failure path; msg.obj is the busy text posted by the
					// thread.
					if (start >= limit) start -= limit;
					baseAdapter.notifyDataSetChanged();
					xlistview_safety_peri_lib.stopRefresh();
					xlistview_safety_peri_lib.stopLoadMore();
					istrue = false;
					Toast.makeText(mContext,(String)msg.obj, Toast.LENGTH_SHORT).show();
				}
				
			}
		};
		
		initTopTitle();
		
		initView();
		
		initData();
		
	}
	
	/**
	 * The left button closes without a result. The right button asks the user to confirm the
	 * ticked titles and does nothing when none are ticked.
	 */
	private void initTopTitle(){
		TopTitleView title = new TopTitleView(GetSafetyPerilLibActivity.this);
		title.setLeftImageRes(R.drawable.back);
		title.setLeftText(this.getResources().getString(R.string.back));
		title.setMiddleTitleText(this.getResources().getString(R.string.safety_peri_lib));
		title.setRightText(getString(R.string.sure));
		title.setLeftTextOrImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetSafetyPerilLibActivity.this.finish();
			}
		});
		
		title.setRightTextOrImageListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findSelectPerilib();
				if (selectedSafetyPeriLibList.size() > 0) {
					// The size check ensures at least one title plus a newline exists, so there is
					// always a last character to drop.
					selectedSafetyPeriLibName = selectedSafetyPeriLibName.substring(0, selectedSafetyPeriLibName.length() - 1);
					new SweetAlertDialog(mContext,SweetAlertDialog.WARNING_TYPE)
					    .setTitleText("温馨提示")
					    .setContentText("库内隐患:" + selectedSafetyPeriLibName)
					    .setCancelText("取消")
					    .setConfirmText("确定")
					    .showCancelButton(true)
					    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					    	@Override
					    	public void onClick(SweetAlertDialog sDialog) {
					    		sDialog.dismiss();
					    	}
					    })
					    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					    	@Override
					    	public void onClick(SweetAlertDialog sDialog) {					    			
					    		sDialog.dismissWithAnimation();
					    		Intent intent = new Intent();
								// The selected entries go back as a Gson JSON array under result,
								// with RESULT_OK.
								intent.putExtra("result",new Gson().toJson(selectedSafetyPeriLibList));
								setResult(Activity.RESULT_OK, intent);
								finish();
					    	}
					    })
					    .show();
				} 
			}
		});
	}
	
	//提取用户所选隐患库
	private void findSelectPerilib(){
		// Clearing both fields first makes each call reflect only the current ticks. For example,
		// ticked entries titled A and B give the name "A\nB\n".
		selectedSafetyPeriLibList.clear();
		selectedSafetyPeriLibName = "";
		for (int i = 0; i < safetyPeriLibList.size(); i++) {
			SafetyPeriLib safetyPeriLib = safetyPeriLibList.get(i);
			if (safetyPeriLib.isSelected) {
				selectedSafetyPeriLibList.add(safetyPeriLib);
				selectedSafetyPeriLibName = selectedSafetyPeriLibName + safetyPeriLib.getTitle() + "\n";
			}
		}
	}
	
	private void initData(){
		initBaseadapter();
    	
		xlistview_safety_peri_lib.setAdapter(baseAdapter);
		xlistview_safety_peri_lib.setPullLoadEnable(true);
		xlistview_safety_peri_lib.setPullRefreshEnable(true);
		xlistview_safety_peri_lib.setXListViewListener(this);
		
		// This replaces the list after the adapter is attached; the adapter still sees it because
		// it reads the field on each call.
		safetyPeriLibList = new ArrayList<SafetyPeriLib>();
		
		//第一次进入获取所有安全隐患
		getData("");
	}
	
	/**
	 * The thread captures the current start and limit when it is created. An empty title sends no
	 * title filter.
	 */
	private void getData(String title){
		new SafetyPerilLibForMobileThread(handler, start, limit, title).start();
	}
	
	private void initBaseadapter(){
		baseAdapter = new BaseAdapter() {
			
			@Override
			public int getCount() {

				return safetyPeriLibList.size();
			}
			
			@Override
			public Object getItem(int position) {

				return safetyPeriLibList.get(position);
			}
			
			@Override
			public long getItemId(int position) {

				return (long)position;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new Holder is built on every call but is discarded when a recycled view
				// already carries one in its tag.
				Holder holder = new Holder();
				if (convertView == null) {
					LayoutInflater mInflater = LayoutInflater.from(mContext);
					convertView = mInflater.inflate(R.layout.xlistview_safety_peri_lib_infor, null);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_risk_title);
					holder.tv_content = (TextView) convertView.findViewById(R.id.tv_risk_content);
					holder.tv_level = (TextView) convertView.findViewById(R.id.tv_risk_level);
					holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				
				final SafetyPeriLib safetyPeriLib = safetyPeriLibList.get(position);
				
				holder.tv_title.setText("隐患标题：" + safetyPeriLib.getTitle());
				holder.tv_content.setText("隐患内容：" + safetyPeriLib.getContent());
				// A type of 1 shows the general hazard label; any other value shows the serious
				// label.
				holder.tv_level.setText("隐患等级：" + (safetyPeriLib.getType() == 1 ? "一般安全隐患" : "严重安全隐患"));
				
				// The listener is replaced before setChecked below. setChecked therefore fires
				// this row's own listener, which writes the entry's current state back to itself
				// and not to the entry a recycled view showed before.
				holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							safetyPeriLib.setSelected(true);
						} else {
							safetyPeriLib.setSelected(false);
						}
					}
				});
				
				// The title, content and level each open SafetyPerilLibDetailActivity, passing the
				// entry as Gson JSON under safetyPeriLib.
				holder.tv_title.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, SafetyPerilLibDetailActivity.class);
						intent.putExtra("safetyPeriLib", new Gson().toJson(safetyPeriLib));
						startActivity(intent);
					}
				});
				
				holder.tv_content.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, SafetyPerilLibDetailActivity.class);
						intent.putExtra("safetyPeriLib", new Gson().toJson(safetyPeriLib));
						startActivity(intent);
					}
				});
				
				holder.tv_level.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, SafetyPerilLibDetailActivity.class);
						intent.putExtra("safetyPeriLib", new Gson().toJson(safetyPeriLib));
						startActivity(intent);
					}
				});
				
				if (safetyPeriLib.isSelected) {
					holder.cb_select.setChecked(true);
				} else {
					holder.cb_select.setChecked(false);
				}
				return convertView;
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first press is handled; repeats reach return false. With a selection, back
		// shows the same confirm dialog as the title bar and then returns false. With none, the
		// default handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			findSelectPerilib();
			if (selectedSafetyPeriLibList.size() > 0) {
				selectedSafetyPeriLibName = selectedSafetyPeriLibName.substring(0, selectedSafetyPeriLibName.length() - 1);
				new SweetAlertDialog(mContext,SweetAlertDialog.WARNING_TYPE)
				    .setTitleText("温馨提示")
				    .setContentText("库内隐患:" + selectedSafetyPeriLibName)
				    .setCancelText("取消")
				    .setConfirmText("确定")
				    .showCancelButton(true)
				    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				    	@Override
				    	public void onClick(SweetAlertDialog sDialog) {
				    		sDialog.dismiss();
				    	}
				    })
				    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				    	@Override
				    	public void onClick(SweetAlertDialog sDialog) {					    			
				    		sDialog.dismissWithAnimation();
				    		Intent intent = new Intent();
							intent.putExtra("result",new Gson().toJson(selectedSafetyPeriLibList));
							setResult(Activity.RESULT_OK, intent);
							finish();
				    	}
				    })
				    .show();
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} 
		
		return false;
	}
	
	@Override
	public void onRefresh() {
		
		xlistview_safety_peri_lib.setRefreshTime(strtime);
		
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");    
        Date curDate = new Date(System.currentTimeMillis());   
        strtime = formatter.format(curDate);  
		
		// A refresh resets to the first page and empties the list at once, then reloads with the
		// current keyword.
		start = 0;
		safetyPeriLibList = new ArrayList<SafetyPeriLib>();
		baseAdapter.notifyDataSetChanged();
		
		getData(et_key_word.getText().toString());
		
	}

	@Override
	public void onLoadMore() {
		if (istrue) {
			start = 0;
			safetyPeriLibList = new ArrayList<SafetyPeriLib>();
			
			getData(et_key_word.getText().toString());
		}else{
			// For example, with limit 20 a load-more from start 0 requests offset 20, and the
			// handler appends the new rows.
			start = start + limit;
			getData(et_key_word.getText().toString());
		}
	}
    
	/**
	 * 初始化控件
	 */
	private void initView(){
		xlistview_safety_peri_lib = (XListView) this.findViewById(R.id.xlistview_safety_peri_lib);
		
		et_key_word = (EditText) this.findViewById(R.id.et_key_word);
		
		bt_query = (Button) this.findViewById(R.id.bt_query);
		bt_query.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A query restarts at offset 0 and sets classify, so the reply replaces the list
				// instead of extending it.
				start = 0;
				classify=1;
				new SafetyPerilLibForMobileThread(handler, start, limit, et_key_word.getText().toString()).start();
			}
		});
		
		bt_reset = (Button) this.findViewById(R.id.bt_reset);
		bt_reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset only clears the keyword; the list stays until the next query or refresh.
				et_key_word.setText("");
			}
		});
		
	}
	
	/**
	 * Caches the row views in the row's tag, so findViewById runs only when a row is inflated.
	 */
	class Holder {
		TextView tv_title;
		TextView tv_content;
		TextView tv_level;
		CheckBox cb_select;
	}
	
	/**
	 * Fetches one page off the main thread and reports only through the Handler, so no view is
	 * touched here. It reads responsibilityDeptId and hierarchy from the activity.
	 */
	class SafetyPerilLibForMobileThread extends Thread{
		
		private Handler mHandler;
		/**
		 * These are the thread's own copies, fixed at construction, so later changes to the
		 * activity's offset do not alter a request in flight.
		 */
		private int start = 0;//记录起始
		private int limit = 20;//记录限制
		private String title;
		
		public SafetyPerilLibForMobileThread(Handler handler, int start, int limit, String title){
			mHandler = handler;
			this.start = start;
			this.limit = limit;
			this.title = title;
		}
		
		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate2.do";
			// The query parameters are nested under sql, next to fixed code, login, where and
			// order entries.
			HashMap<String, Object> params1 = new HashMap<String, Object>();
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("methodCode", "getSafetyPerilLibList");
			map.put("responsibilityDeptId", responsibilityDeptId);
			map.put("hierarchy", hierarchy);
			map.put("start", start);
			map.put("limit", limit);
			// The title filter is sent only when the keyword is non-empty.
			if (!(title.equals("") || title.equals(null))) {
				map.put("title", title);
			}
			
			params1.put("code", "KYS_WS");
			params1.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
			params1.put("sql", map);
			params1.put("where", "");
			params1.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, params1);
			connectionUtils.connect();
			JSONObject jobj = connectionUtils.getJsonObjectResult();
			// A null result is reported as what -2 with a busy message. Any non-null object goes
			// as what 1, and the handler checks its success flag.
			if (jobj!=null) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = jobj;
				mHandler.sendMessage(msg);
			}else{
				Message msg = Message.obtain();
				msg.what = -2;
				msg.obj = "服务器忙，请稍后...";
				mHandler.sendMessage(msg);
			}
		}
	}
	
}
