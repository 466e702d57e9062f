/*
 * Lets the user pick a reviewing leader from a server-supplied, searchable person list and then
 * submits the supervise notification to that leader. onCreate parses the notification from the
 * intent's JSON extra, builds a main-thread handler, wires the views, starts a background fetch
 * and attaches listeners. The fetch thread posts its JSON to the handler, which replaces the data,
 * refreshes the adapter's unfiltered copy and reapplies the current search text. Tapping a row
 * stores selectedPersonInfor4Aqjd. Confirming runs ComfirmAsynTask, whose state, returnMessage and
 * uuid fields carry the outcome to onPostExecute; that method either finishes with RESULT_OK or
 * splits the attachment into Base64 slices and sends the first one through UploadFileThread.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.veldadex.aqjd.Element.SuperviseNotification4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.editsearch.widget.ClearEditText;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperviseNotificationAqk4AqjdActivity extends AppCompatActivity {
	/**
	 * Filled in onCreate from the "superviseNotification4Aqjd" intent extra; its department id
	 * scopes the person list and its id is sent on submit.
	 */
	private SuperviseNotification4Aqjd superviseNotification4Aqjd;
	/***
	 * 上下文
	 */
	private Context mContext;
	/***
	 * 可编辑框，显示已选人员
	 */
	private EditText et_person_infor_select;
	/***
	 * 已选人员
	 */
	private PersonInfor4Aqjd selectedPersonInfor4Aqjd;
	/***
	 * 确定按钮
	 */
	private Button bt_person_infor_sure;
	/***
	 * 清空按钮
	 */
	private Button bt_person_infor_clear;
	/**
	 * 可编辑查询框对象
	 */
	private ClearEditText et_railway_PersonInfor_query;
	/**
	 * 列表对象
	 */
	private ListView railway_PersonInfor_list_query;
	/***
	 * 存放人员Map集合
	 */
	private HashMap PersonInforMap	=	new HashMap();
	/**
	 * Handler对象
	 */
	private Handler handler;
	/**
	 * List存放数据
	 */
	private List<PersonInfor4Aqjd> mDatas = new ArrayList<PersonInfor4Aqjd>();
	/**
	 * 适配器对象
	 */
	private StringAdapter mStringAdapter;
	/***
	 * 进度条对话框
	 */
	private CustomProgressDialog progressDialog;

	/** 提交状态 */
	private int state;
	/***
	 * 返回信息
	 */
	private String returnMessage;
	/**
	 * Attachment to upload after a successful submit; when it is null, onPostExecute finishes
	 * right away instead of slicing a file.
	 */
	private File   filePath;
	private String attachPath	=	"";
	/**
	 * 授权请求码
	 */
	private final int PermissionInfoCode = 0x1c;
	/**
	 * 下标
	 */
	private int index = -1;
	private int indexPosition	=	-1;
	/**
	 * Number of slices, rounded up: a 2500-byte file with a bufferSize of 1024 gives 2, plus 1 for
	 * the 452-byte remainder, so 3.
	 */
	long total	=	-1;
	/**
	 * Byte count of the latest read in onPostExecute, -1 once the stream ends.
	 */
	int lenth	=	-1;
	/**
	 * Set from the submit response; null, empty or any casing of "null" means no upload is
	 * started.
	 */
	String	uuid		=	"";
	/**
	 * File extension including the dot, cut at the last "." of the name, so "report.pdf" gives
	 * ".pdf".
	 */
	String  exp			=	"";
	/** 附件分片的Base64字符串 **/
	ArrayList<String>  byteArrayList=new ArrayList<String>();
	/**
	 * Passed to UploadFileThread, which posts a what 5 message to it after each slice request.
	 */
	private Handler  uploadHandler;
	/**
	 * Zero-based index of the slice being sent; reset to 0 before the first slice and raised by
	 * UploadFileThread after a non-null response.
	 */
	private int  fileIndex	=	1;
	JSONArray  jsonArrayList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext	=	this;
		setContentView(R.layout.activity_supervise_notification_aqk_aqjd);
		superviseNotification4Aqjd		=	new Gson().fromJson(getIntent().getStringExtra("superviseNotification4Aqjd"), SuperviseNotification4Aqjd.class);
		// The no-argument Handler binds to the looper of the thread that creates it, here the UI
		// thread, so handleMessage may touch the list and show toasts. what 2 carries the server
		// JSON; any other value carries a text in obj.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 2) {
					try {
						JSONObject jsonObject		= (JSONObject) msg.obj;
						boolean	hasSuccess			= jsonObject.has("success");
						if (hasSuccess){
							boolean successMessage	= jsonObject.getBoolean("success");
							if (successMessage){
								// "result" holds a JSON array string; each element is parsed
								// separately by Gson into a PersonInfor4Aqjd.
								String result 		= jsonObject.getString("result");
								mDatas.clear();
								JSONArray jsonArray	= new JSONArray(result);
								for (int index = 0;index < jsonArray.length();index ++){
									mDatas.add(new Gson().fromJson(jsonArray.getString(index),PersonInfor4Aqjd.class));
								}
								// mOriginalValues is the unfiltered source the filter copies from;
								// swapping it under mLock keeps a filter running on its worker
								// thread from copying a half-replaced list.
								synchronized (mStringAdapter.mLock) {
									mStringAdapter.mOriginalValues = new ArrayList<PersonInfor4Aqjd>(mDatas);
								}
								mStringAdapter.notifyDataSetChanged();
								// Reapplies the text already in the search box, so rows fetched
								// after the user typed stay filtered instead of showing the whole
								// list.
								mStringAdapter.getFilter().filter(et_railway_PersonInfor_query.getText().toString());
							}else{
								String returnMsg	= jsonObject.optString("msg");
								Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						// A parsing failure is only printed; the list keeps its earlier rows and
						// no message is shown.
						e.printStackTrace();
					}
				}else{
					// Reached for what -2 from the fetch thread, whose obj is the "server busy"
					// text.
					Toast.makeText(mContext,msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		};
		// initView must run before getData and setListeners, because the handler and the listeners
		// use the adapter and views it creates.
		initTopTitle();
		initView();
		getData();
		setListeners();
	}

	private void setListeners(){
		/***
		 * 搜索框监听器
		 */
		et_railway_PersonInfor_query.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each text change starts a new asynchronous filter pass; its result arrives in
				// publishResults on the UI thread.
				mStringAdapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		/***
		 * 确定上传按钮监听事件
		 */
		bt_person_infor_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the text and the selected object are required; a name typed by hand without
				// tapping a row leaves the selection null and is rejected.
				if (TextUtils.isEmpty(et_person_infor_select.getText()) || selectedPersonInfor4Aqjd == null){
					Toast.makeText(mContext,"请选择审核领导",Toast.LENGTH_SHORT).show();
					et_person_infor_select.requestFocus();
					return;
				}
				new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("温馨提示")
						.setContentText("是否确定提交？")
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
								// onPreExecute already shows the dialog; startProgressDialog
								// reuses the existing instance, so this second call only calls
								// show again.
								new ComfirmAsynTask().execute();
								startProgressDialog();
							}
						})
						.show();


			}
		});
		/***
		 * 删除所选人员
		 */
		bt_person_infor_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the object and the text together so they stay in step for the check in
				// the confirm listener.
				selectedPersonInfor4Aqjd	=	null;
				et_person_infor_select.setText("");
			}
		});
	}

	private void initView(){
		et_railway_PersonInfor_query = (ClearEditText)findViewById(R.id.search_edit);
		railway_PersonInfor_list_query 		= (ListView) findViewById(R.id.person_infor_list_query);
		// The adapter receives the same list object as the activity's mDatas, so until a filter
		// result replaces the adapter's list, the handler's clear and add change what is shown
		// directly.
		mStringAdapter 						= new StringAdapter(mContext,mDatas);
		railway_PersonInfor_list_query.setAdapter(mStringAdapter);
		et_person_infor_select		= (EditText)findViewById(R.id.et_person_infor_select);
		bt_person_infor_sure		= (Button)findViewById(R.id.bt_person_infor_sure);
		bt_person_infor_clear		= (Button)findViewById(R.id.bt_person_infor_clear);
	}

	/***
	 * 初始化标题
	 */
	private void initTopTitle(){
		/***
		 * 标题
		 */
		TopTitle4AqjdView topTitle 	   = new TopTitle4AqjdView(this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(getResources().getString(R.string.back));
		topTitle.setMiddleTitleText(getResources().getString(R.string.leader_confirm));
		topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without setting a result.
				finish();
			}
		});
	}

	private void getData(){
		// The fetch runs on a plain thread; its answer returns only through handler.
		new GetAllPersonInforForMobileThread(handler).start();
	}

	/**
	 * 显示进度条对话框
	 */
	private void startProgressDialog() {
		// Created lazily and set to null in stopProgressDialog, so repeated starts before a stop
		// reuse one dialog and the next submit builds a fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("处理中...");
		}
		progressDialog.show();
	}
	/**
	 * 隐藏进度条对话框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 适配器，对ListView进行填充
	 */
	class StringAdapter extends BaseAdapter implements Filterable {

		public StringAdapter(Context context, List<PersonInfor4Aqjd> mDatas) {
			this.mContext = context;
			this.mDatas = mDatas;
			mInflater = LayoutInflater.from(context);
		}

		public class ViewHolder {
			/**
			 * 姓名对象
			 */
			TextView name;
			/***
			 * 单位
			 */
			TextView unitName;
			/***
			 * 职务
			 */
			TextView job;
		}

		private LayoutInflater mInflater;

		/**
		 * 数据源
		 */
		private List<PersonInfor4Aqjd> mDatas;

		@Override
		public int getCount() {
			// Returns the size of the adapter's current list, which after filtering is the
			// filtered result.
			return mDatas.size() > 0 ? mDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions in the current filtered list, so the same person gets different
			// ids as the search text changes.
			return position;
		}

		private Context mContext;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so findViewById runs once per
			// inflated row rather than on every bind.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_person_list_aqjd, parent, false);
				holder = new ViewHolder();
				/***
				 * 获取姓名对象
				 */
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				/***
				 * 获取单位对象
				 */
				holder.unitName	= (TextView) convertView.findViewById(R.id.tv_unit);
				/***
				 * 获取职务
				 */
				holder.job      = (TextView)convertView.findViewById(R.id.tv_job);
				convertView.setTag(holder);				//通过setTag将ViewHolder与convertView绑定
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			/***
			 * 设置值
			 */
			String	stringName		= mDatas.get(position).getPersonName();
			String	stringUnitName	= mDatas.get(position).getAllName();
			String	stringjob		= mDatas.get(position).getJob();
			holder.name.setText("姓名：" +stringName);
			holder.unitName.setText("单位：" + stringUnitName);
			// Only job is guarded; a null name or unit is concatenated and prints as "null".
			holder.job.setText("职务：" + (stringjob == null ? "" : stringjob));
			// Rebound on every call so a recycled row captures its current position, which indexes
			// the adapter's list as it is at bind time.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPersonInfor4Aqjd	=	mDatas.get(position);
					et_person_infor_select.setText(selectedPersonInfor4Aqjd.getPersonName());
				}
			});
			return convertView;
		}

		/**
		 * 在这个地方进行搜索过滤
		 */
		private ArrayFilter mFilter;

		@Override
		public Filter getFilter() {
			// One filter instance is reused for every query, so all filtering goes through the
			// same Filter object.
			if (mFilter == null) {
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}

		/**
		 * Filter的实现类。
		 * Filter：
		 * 用于对任意数据进行过滤的接口。
		 * 如果要对这个接口进行实现，则需要在performFiltering(CharSequence)里面去过滤数据、
		 * 并且在publishResults(CharSequence, Filter.FilterResults)去发布过滤结果。
		 * 1、performFiltering(CharSequence constraint)：过滤数据
		 * CharSequence constraint:可以理解为过滤的规则
		 * FilterResults  里面封装了过滤的结果
		 * FilterResults.values:  过滤的结果 集合数据
		 * FilterResults.count:  过滤的结果的个数
		 * 2、void publishResults(CharSequence constraint, Filter.FilterResults results)
		 * 主要是将过滤的结果 告知给 ListView。
		 * 在publishResults方法当中。接收过滤结果。然后通知listView更新数据
		 */

		private class ArrayFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// The first pass snapshots the adapter's list as the unfiltered source before any
				// filtered list replaces it.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<PersonInfor4Aqjd>(mDatas);
					}
				}

				// An empty or null query returns a copy of every original entry.
				if (prefix == null || prefix.length() == 0) {
					ArrayList<PersonInfor4Aqjd> list;
					synchronized (mLock) {
						list = new ArrayList<PersonInfor4Aqjd>(mOriginalValues);
					}
					results.values = list;
					results.count = list.size();
				} else {
					// Matching ignores case: a person is kept when the lowercased name contains
					// the query anywhere, so "an" keeps "Zhang San".
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<PersonInfor4Aqjd> values;
					synchronized (mLock) {
						values = new ArrayList<PersonInfor4Aqjd>(mOriginalValues);
					}

					final int count = values.size();
					final ArrayList<PersonInfor4Aqjd> newValues = new ArrayList<PersonInfor4Aqjd>();

					for (int i = 0; i < count; i++) {
						final PersonInfor4Aqjd value = values.get(i);
						final String valueText = value.getPersonName().toLowerCase();

						// First match against the whole, non-splitted value
						if (valueText.startsWith(prefixString)
								|| valueText.indexOf(prefixString.toString())!=-1 ) {
							newValues.add(value);
						} else {
							final String[] words = valueText.split(" ");
							final int wordCount = words.length;

							// Start at index 0, in case valueText starts with space(s)
							for (int k = 0; k < wordCount; k++) {
								if (words[k].startsWith(prefixString)) {
									newValues.add(value);
									break;
								}
							}
						}
					}

					results.values = newValues;
					results.count = newValues.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence prefix, FilterResults results) {
				//noinspection unchecked
				mDatas = (List<PersonInfor4Aqjd>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					// An empty result invalidates the data set instead of reporting a change.
					notifyDataSetInvalidated();
				}
			}
		}

		/**
		 * <p>包含所有原始数据的对象字符串锁</p>
		 */
		private final Object mLock = new Object();

		/**
		 * <p>包含字符串原始数据列表</p>
		 */
		private ArrayList<PersonInfor4Aqjd> mOriginalValues;

	}

	/**
	 * 获取所有人员
	 */
	class GetAllPersonInforForMobileThread extends Thread {

		public GetAllPersonInforForMobileThread(Handler handler) {
			this.mHandler = handler;
		}
		private Handler mHandler;

		@Override
		public void run() {
			super.run();
			String path 								 ="http://203.0.113.10:8797/file/proxyDate.do";
			HashMap<String, Object> paramsMap 			 = new HashMap<String, Object>();
			HashMap<String, Object> stringMap 			 = new HashMap<String, Object>();
			// The "sql" map names the server method and its arguments; the notification's
			// department id limits which persons are returned.
			stringMap.put("methodCode", "getProcessPersonList");
			stringMap.put("businessClassify","ld");
			stringMap.put("type","2");
			stringMap.put("departmentId",superviseNotification4Aqjd.getDepartmentId())	;
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql",stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			// Any non-null JSON is sent as what 2 even when "success" is false, leaving that check
			// to the handler; a null result becomes what -2 with a busy message.
			if (jsonObject != null) {
				Message message = Message.obtain();
				message.what	= 2;
				message.obj		= jsonObject;
				mHandler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what	=	-2;
				message.obj 	= "服务器忙，请稍后...";
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Returns null from doInBackground and hands its outcome to onPostExecute through the activity
	 * fields state, returnMessage and uuid.
	 */
	private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String path 								 = "http://203.0.113.10:8797/file/proxyDate.do";
			HashMap<String, Object> paramsMap 			 = new HashMap<String, Object>();
			HashMap<String, Object> stringMap 			 = new HashMap<String, Object>();
			stringMap.put("methodCode", "handSuperviseNotificationToLeader");
			stringMap.put("superviseNotificationId", superviseNotification4Aqjd.getId());
			stringMap.put("leaderIdCard", selectedPersonInfor4Aqjd.getIdCard());
			// The submitter's idCard and personName from SystemConstant4Aqjd.person_map are added
			// only when present and non-empty.
			if (SystemConstant4Aqjd.person_map.get("idCard")!=null&&!"".equals(SystemConstant4Aqjd.person_map.get("idCard"))){
				stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
			}
			if (SystemConstant4Aqjd.person_map.get("personName")!=null&&!"".equals(SystemConstant4Aqjd.person_map.get("personName"))){
				stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
			}
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			if (jsonObject != null) {
				try {
					boolean hasSuccess = jsonObject.has("success");
					if (hasSuccess) {
						boolean successMessage = jsonObject.getBoolean("success");
						if (successMessage) {
							String result = jsonObject.getString("msg");
							returnMessage = result;
							try {
								// A response without "uuid" throws here and is only printed,
								// leaving uuid at its earlier value, initially empty, which skips
								// the upload.
								uuid	=	jsonObject.getString("uuid");
							}catch (Exception ex){
								ex.printStackTrace();
							}
							state = 1;
						} else {
							String returnMsg = jsonObject.optString("msg");
							returnMessage	 = returnMsg;
							state = -1;
						}
					} else {
						state = -1;
						returnMessage = "提交失败";
					}
				} catch (JSONException e) {
					// A JSONException here leaves state at its previous value; on a first attempt
					// that is 0, so onPostExecute takes the failure branch.
					e.printStackTrace();
				}
			} else {
				returnMessage = "服务器忙，请稍后...";
				state = -1;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (state == 1) {
				// Without a usable uuid or an attachment the submit is complete, so the activity
				// closes with RESULT_OK.
				if (uuid==null||"".equals(uuid)||"NULL".equals(uuid.toUpperCase())||filePath==null){
					stopProgressDialog();
					Toast.makeText(mContext,returnMessage,Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}else{
					try {
						FileInputStream inputFile 				= new FileInputStream(filePath);
						// The whole file is read into Base64 slices before any request, each slice
						// being one read of at most bufferSize bytes.
						byte[] buffer							= new byte[SystemConstant4Aqjd.bufferSize];
						total			=	(filePath.length() / SystemConstant4Aqjd.bufferSize);
						if ((filePath.length() % SystemConstant4Aqjd.bufferSize) != 0){
							total	+=	1;
						}
						String   fileName 		  =   filePath.getName();
						exp	= fileName.substring(fileName.lastIndexOf("."));
						while ((lenth = inputFile.read(buffer)) != -1) {
							byte[] bufferRead = new byte[lenth];
							// Copies only the bytes just read, so a short final read does not
							// encode stale bytes left in buffer from the previous read.
							System.arraycopy(buffer, 0, bufferRead, 0, lenth);
							// NO_WRAP keeps each slice free of line breaks.
							String  encode	=	Base64.encodeToString(bufferRead, Base64.NO_WRAP); 	//注意这里一定要采用Base64.NO_WRAP
							byteArrayList.add(encode);
						}
						inputFile.close();
						fileIndex	=	0;
						// Only slice 0 is sent here; the thread reports back through uploadHandler
						// with what 5.
						new UploadFileThread(uploadHandler,byteArrayList.get(fileIndex),uuid,exp,fileIndex,total).start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// On failure the message is shown and the activity stays open, so the user can
				// submit again.
				stopProgressDialog();
				Toast.makeText(mContext,returnMessage,Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the dialog on the UI thread before the request starts.
			startProgressDialog();
		}
	}

	/**
	 * Sends one Base64 slice per thread, tagged with the uuid from the submit response so the
	 * server can join it to that submission.
	 */
	class UploadFileThread extends Thread {

		public UploadFileThread(Handler handler,String fileSlice,String uuid,String exp,int sort,long total) {
			this.mHandler	=	handler;
			this.fileSlice	=	fileSlice;
			this.uuid		=	uuid;
			this.exp		=	exp;
			this.sort		=	sort;
			this.total		=	total;
		}
		private Handler mHandler;
		private String  fileSlice;
		private String  uuid;
		private String  exp;
		private long  total;
		private int   sort;

		@Override
		public void run() {
			super.run();
			String path 								 ="http://203.0.113.10:8797/file/proxyDate.do";
			HashMap<String, Object> paramsMap 			 = new HashMap<String, Object>();
			HashMap<String, Object> stringMap 			 = new HashMap<String, Object>();
			stringMap.put("methodCode", "uploadAttachment");
			stringMap.put("fileSlice", fileSlice);
			stringMap.put("uuid", uuid);
			stringMap.put("exp",exp);
			// sort is sent one-based, so fileIndex 0 goes out as "1", alongside the total slice
			// count.
			stringMap.put("sort",String.valueOf(sort + 1));
			stringMap.put("total",String.valueOf(total));
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql",stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			if (jsonObject != null) {
				// fileIndex is an activity field changed from this worker thread and only after a
				// non-null response; both branches post what 5, with a null obj on failure, so the
				// receiver must check obj.
				fileIndex	+=	1;
				Message message = Message.obtain();
				message.what		= 5;
				message.obj	= jsonObject;
				mHandler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what	= 5;
				message.obj 	= jsonObject;
				mHandler.sendMessage(message);
			}
		}
	}
}
