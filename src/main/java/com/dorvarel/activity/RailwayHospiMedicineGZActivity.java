/*
 * Shows a searchable list of pharmacies or hospitals fetched from a server, with header labels
 * picked by the "title" Intent extra. A background thread sends the name and address filters to
 * the "path" URL through NetConnectService and posts the outcome to the UI handler. The handler
 * maps each returned JSON element with Gson into the static SystemConstant.pharmacyGZArrayList,
 * which the adapter reads by index. A progress dialog covers each request and is dismissed when
 * any reply arrives.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.element.PharmacyGZ;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("SimpleDateFormat")
public class RailwayHospiMedicineGZActivity extends BaseActivity {
	Context context;
	String title=null;
	ListView listview_hospital;
	public String path;
	private BaseAdapter baseAdapter;
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private EditText editText_hos_name;
	private EditText editText_hos_addr;
	TextView name_text;
	TextView name_type;
	Handler handler;
	
	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		// title and path must be set before init, which compares title, and the handler must exist
		// before getData passes it to the worker thread.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospi_medicine_gz);
		context=this;
		title=getIntent().getStringExtra("title");
		path = getIntent().getStringExtra("path");
		initTitle();
		init();
		// Replaces the list init already reset; the adapter looks up the static field on each
		// call, so it follows this new list.
		SystemConstant.pharmacyGZArrayList=new ArrayList<PharmacyGZ>();
		// Codes from the worker: 2 carries a JSONArray, -2 an empty or null result, -1 an
		// exception; the last two carry the toast text.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == 2) {
					try {
						JSONArray jsonReturnArray = (JSONArray) msg.obj;
							try {
								for (int k = 0; k < jsonReturnArray.length(); k++) {
									// A JSONException stops parsing midway; earlier elements stay
									// in the list and the view still refreshes.
									PharmacyGZ	pharmacyGZ = new Gson().fromJson(
											jsonReturnArray.getString(k),
											PharmacyGZ.class);
									SystemConstant.pharmacyGZArrayList.add(pharmacyGZ);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					} catch (Exception e) {
					}
		            baseAdapter.notifyDataSetChanged();
		            topTitle.cancel();
				} else if (msg.what == -1) {
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT)
							.show();
					baseAdapter.notifyDataSetChanged();
					topTitle.cancel();
				} else if (msg.what == -2) {
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT)
							.show();
					baseAdapter.notifyDataSetChanged();
					topTitle.cancel();
				}
			}
		};
		getData();
	}
	/**
	 * Reads the two filters at call time; since replies are handled on the main thread, the dialog
	 * is shown before any reply can dismiss it.
	 */
	private void getData() {
		new GetPharmacyGZListFromServer(context,editText_hos_name.getText().toString()
				,editText_hos_addr.getText().toString(),handler).start();
	    startProgressDialog();
	}


	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return SystemConstant.pharmacyGZArrayList.size();
			}

			@Override
			public Object getItem(int position) {
				return SystemConstant.pharmacyGZArrayList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// The fresh Holder is dropped in favour of the tagged one when convertView is
				// recycled.
				Holder holder = new Holder();
				if (convertView == null) {
					convertView = LayoutInflater.from(
							RailwayHospiMedicineGZActivity.this).inflate(
									R.layout.xlistview_hospital_medicine_gz, null);
					holder.tv_hospital_id = (TextView) convertView.findViewById(R.id.tv_hospital_id);
					holder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
					holder.tv_hospital_type = (TextView) convertView.findViewById(R.id.tv_hospital_type);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				// One-based numbering: position 0 shows "1".
				holder.tv_hospital_id.setText(String.valueOf(position+1));
				holder.tv_hospital_name.setText(SystemConstant.pharmacyGZArrayList.get(position).getName());
				// A null address shows the literal fallback text instead; an empty string is shown
				// as is.
				holder.tv_hospital_type.setText(SystemConstant.pharmacyGZArrayList.get(position).getAddress()==null?"医院":SystemConstant.pharmacyGZArrayList.get(position).getAddress());
 
				return convertView;
			}
		};

		
	}


	private void init() {
		// The list is reset and the adapter built before setAdapter, so the first layout sees an
		// empty list.
		listview_hospital=initListView(this, R.id.listview_hospital);
		SystemConstant.pharmacyGZArrayList=new ArrayList<PharmacyGZ>();
		initBaseadapter();
		listview_hospital.setAdapter(baseAdapter);
		editText_hos_name=(EditText) findViewById(R.id.editText_hos_name);
		editText_hos_addr=(EditText) findViewById(R.id.editText_hos_addr);
		name_text=(TextView) findViewById(R.id.name_text);
		name_type=(TextView) findViewById(R.id.name_type);
		// Header labels are chosen by exact title; any other title keeps the layout's own labels.
		if (title.equals("贵州地区定点药店")){
			name_text.setText("名称");
			name_type.setText("所属统筹区");
		}else if (title.equals("贵州地区异地就医平台医院")){
			name_text.setText("定点医疗机构名称");
			name_type.setText("统筹区");
		}else if (title.equals("贵州地区定点医院")){
			name_text.setText("名称");
			name_type.setText("类型");
		}
		
		ImageButton ib_hos_add=(ImageButton) findViewById(R.id.ib_hos_add);
		ib_hos_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topTitle.showToastAlong();
				// The backing list is emptied before the new fetch and the view is told at once.
				SystemConstant.pharmacyGZArrayList.clear();
				baseAdapter.notifyDataSetChanged();
				getData();
			}
		});
	}
	class Holder {
		TextView tv_hospital_id,tv_hospital_name,tv_hospital_type;
	}

	/**
	 * Runs one request off the main thread, reading the activity's path field when it connects.
	 */
	class GetPharmacyGZListFromServer extends Thread {
		public Context ctxContext;
		public String name,addr;
		public Handler uiHandler;

		public GetPharmacyGZListFromServer(Context content,String name,String addr, Handler handler) {
			this.ctxContext = content;
			this.name=name;
			this.addr=addr;
			this.uiHandler = handler;
		}
		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				// Blank or null filters send no parameter; the address goes under the "add" key.
				if (name!=null&&name.length()>0) {
					service.setEntityParams("name", name);
				}
				if (addr!=null&&addr.length()>0) {
					service.setEntityParams("add", addr);
				}
				service.connect(path);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				// A null or zero-length array becomes code -2 rather than an error.
				if (getJSONArray!=null&&getJSONArray.length()>0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "加载完成";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
			}

		}
	}
	private void initTitle() {
		new TopTitle(this)
		.setMiddleTitleText(title)
		.setMiddleTitleBgRes(R.color.blueMain)
		.setLeftImageRes(R.drawable.back)
		.setLeftText(getResources().getString(R.string.back))
		.setLeftTextOrImageListener(backOnClickListener);
}

	private CustomProgressDialog progressDialog = null;

	/* 开启进度框 */
	private void startProgressDialog() {
		// Built lazily; because stopProgressDialog nulls the field, each request after a reply
		// creates a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/* 停止进度框 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	

}
