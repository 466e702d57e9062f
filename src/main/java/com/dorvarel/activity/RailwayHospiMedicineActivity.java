/*
 * Shows a searchable list of hospitals or pharmacies fetched from a server, with the columns and
 * the tap behaviour picked by the "title" Intent extra. A background thread sends the name,
 * address and area filters to the "path" URL through NetConnectService and posts the outcome to
 * the UI handler as a Message. The handler parses each returned JSON element with Gson into the
 * static SystemConstant.hospitalsSCArrayList, which the adapter reads directly by index. A
 * progress dialog is shown for each request and dismissed when any reply message arrives.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.employee.element.HospitalsSC;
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
public class RailwayHospiMedicineActivity extends BaseActivity {
	Context context;
	/**
	 * Compared by literal text in init, the adapter and the worker thread; it must be non-null
	 * before init runs, or the first equals/contains call throws.
	 */
	String title=null;
	ListView listview_hospital;
	/**
	 * Server URL taken from the Intent; the worker thread reads this field when it runs.
	 */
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
	private EditText editText_hos_area;
	private LinearLayout areaLinearLayout;
	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: title and path must be set before init, init must bind the edit texts
		// before getData reads them, and handler must be assigned before getData hands it to the
		// thread.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospi_medicine);
		context=this;
		title=getIntent().getStringExtra("title");
		path = getIntent().getStringExtra("path");
		initTitle();
		init();
		// The list is replaced a second time after init, so the adapter, which looks the static
		// field up on every call, sees this new empty list.
		SystemConstant.hospitalsSCArrayList=new ArrayList<HospitalsSC>();
		// Reply codes from the worker: 2 carries a JSONArray of results, -2 means an empty or null
		// result and -1 means an exception; each carries a toast text except code 2.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every reply dismisses the dialog first, whatever its code.
				stopProgressDialog();
				if (msg.what == 2) {
					try {
						JSONArray jsonReturnArray = (JSONArray) msg.obj;
							try {
								for (int k = 0; k < jsonReturnArray.length(); k++) {
									// Each element is read back as a string and mapped by Gson; a
									// JSONException ends the loop, but items already added stay in
									// the list.
									HospitalsSC	hospitalsSC = new Gson().fromJson(
											jsonReturnArray.getString(k),
											HospitalsSC.class);
									SystemConstant.hospitalsSCArrayList.add(hospitalsSC);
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
	 * The filters are read at call time, so a button press searches with the current input. The
	 * handler runs on the main thread, so no reply can be handled before show() returns.
	 */
	private void getData() {
		new GetHospitalListFromServer(context,editText_hos_name.getText().toString()
				,editText_hos_addr.getText().toString(),editText_hos_area.getText().toString(),handler).start();
	    startProgressDialog();	
	}


	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return SystemConstant.hospitalsSCArrayList.size();
			}

			@Override
			public Object getItem(int position) {
				return SystemConstant.hospitalsSCArrayList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A new Holder is made on each call but is swapped for the tagged one when a row
				// is recycled.
				Holder holder = new Holder();
				if (convertView == null) {
					convertView = LayoutInflater.from(
							RailwayHospiMedicineActivity.this).inflate(
									R.layout.xlistview_hospital_medicine, null);
					holder.tv_hospital_id = (TextView) convertView.findViewById(R.id.tv_hospital_id);
					holder.tv_hospital_addre = (TextView) convertView.findViewById(R.id.tv_hospital_addre);
					holder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
					holder.tv_hospital_type = (TextView) convertView.findViewById(R.id.tv_hospital_type);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				// Row numbers are one-based: position 0 shows "1".
				holder.tv_hospital_id.setText(String.valueOf(position+1));
				
				final HospitalsSC hospitalsSC=SystemConstant.hospitalsSCArrayList.get(position);
				
				// For the pharmacy title the name goes into the address view and the address into
				// the name view, matching the header labels init sets for that title. A title
				// matching no branch leaves the row's texts unset.
				if (title.equals("四川地区定点药店")){
					holder.tv_hospital_addre.setText(hospitalsSC.getName());
					holder.tv_hospital_name.setText(hospitalsSC.getAddress());
					holder.tv_hospital_type.setText(hospitalsSC.getPointType());
				}else if (title.contains("异地就医平台")){
					holder.tv_hospital_addre.setText(hospitalsSC.getArea());
					holder.tv_hospital_name.setText(hospitalsSC.getName());
					holder.tv_hospital_type.setText(hospitalsSC.getGrade());
				}else if (title.equals("四川地区定点医院")) {
					holder.tv_hospital_addre.setText(hospitalsSC.getArea());
					holder.tv_hospital_name.setText(hospitalsSC.getName());
					holder.tv_hospital_type.setText(hospitalsSC.getGrade());
				}
				
				// The listener is set on each bind so it captures the current position and item,
				// not those of a recycled row.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only these two title cases react to a tap; for the pharmacy title a tap
						// does nothing.
						if (title.equals("四川地区定点医院")){
						    Intent intent2 = new Intent(context, HospitalInformationSCActivity.class);
						    // Passes the list position, so the index refers to the static list as
						    // it stands now.
						    intent2.putExtra("index", position);
						    context.startActivity(intent2);
						}else if (title.contains("异地就医平台")){
							// The dialog text is built from the item's fields, one label and value
							// per line.
							String message="所属省份："+hospitalsSC.province+"\n";
							message+="所属行政区："+hospitalsSC.area+"\n";
							message+="医疗机构名称："+hospitalsSC.name+"\n";
							message+="医院等级："+hospitalsSC.grade+"\n";
							message+="医疗机构分类："+hospitalsSC.type+"\n";
							message+="地址："+hospitalsSC.address;
							showNoticeDialog(message);
						}
					}
				});
 
				return convertView;
			}
		};

		
	}

	/**
	 * Builds a dialog with a title, the given message and one confirm button that only dismisses
	 * it.
	 */
	protected void showNoticeDialog(String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	private void init() {
		// The list is reset and the adapter built before setAdapter, so the ListView starts on an
		// empty list.
		listview_hospital=initListView(this, R.id.listview_hospital);
		SystemConstant.hospitalsSCArrayList=new ArrayList<HospitalsSC>();
		initBaseadapter();
		listview_hospital.setAdapter(baseAdapter);
		editText_hos_name=(EditText) findViewById(R.id.editText_hos_name);
		editText_hos_addr=(EditText) findViewById(R.id.editText_hos_addr);
		areaLinearLayout=(LinearLayout) findViewById(R.id.areaLinearLayout);
		editText_hos_area=(EditText) findViewById(R.id.editText_hos_area);
		text_me_address=(TextView) findViewById(R.id.text_me_address);
		text_me_name=(TextView) findViewById(R.id.text_me_name);
		text_me_level=(TextView) findViewById(R.id.text_me_level);
		// The area filter row is made visible only for titles containing this phrase; otherwise it
		// keeps the layout's visibility, though getData still reads its text.
		if (title.contains("异地就医平台")){
			text_me_address.setText("所属行政区");
			text_me_name.setText("医疗机构名称");
			text_me_level.setText("医院等级");
			areaLinearLayout.setVisibility(View.VISIBLE);
		}else if (title.equals("四川地区定点药店")){
			text_me_address.setText("药店名称");
			text_me_name.setText("药店地址");
			text_me_level.setText("定点类型");
		}else if (title.equals("四川地区定点医院")){
			text_me_address.setText("地区");
			text_me_name.setText("医疗机构名称");
			text_me_level.setText("医院等级");
		}
		ImageButton ib_hos_add=(ImageButton) findViewById(R.id.ib_hos_add);
		ib_hos_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topTitle.showToastAlong();
				// Clears old results before the new fetch so the reply replaces them rather than
				// appending.
				SystemConstant.hospitalsSCArrayList.clear();
				getData();
			}
		});
	}
	class Holder {
		TextView tv_hospital_id,tv_hospital_name,tv_hospital_addre,tv_hospital_type;
	}

	/**
	 * Runs one request off the main thread; it also reads the activity's title and path fields
	 * directly.
	 */
	class GetHospitalListFromServer extends Thread {
		public Context ctxContext;
		public String hospitalName,hospitalAddr,hospitalArea;
		public Handler uiHandler;

		public GetHospitalListFromServer(Context content,String hospitalName,String hospitalAddr,String hospitalArea, Handler handler) {
			this.ctxContext = content;
			this.hospitalName=hospitalName;
			this.hospitalAddr=hospitalAddr;
			this.hospitalArea=hospitalArea;
			this.uiHandler = handler;
		}
		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				// Empty or null filters add no parameter at all, so with all three blank the
				// request carries none.
				if (hospitalName!=null&&hospitalName.length()>0) {
					service.setEntityParams("name", hospitalName);
				}
				// The address filter is sent as "address" only when the title contains this
				// phrase, otherwise as "add".
				if (title.contains("异地平台医院")) {
					if (hospitalAddr!=null&&hospitalAddr.length()>0) {
						service.setEntityParams("address", hospitalAddr);
					}
				}else {
					if (hospitalAddr!=null&&hospitalAddr.length()>0) {
						service.setEntityParams("add", hospitalAddr);
					}
				}
				if (hospitalArea!=null&&hospitalArea.length()>0) {
					service.setEntityParams("area", hospitalArea);
				}
				service.connect(path);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				// A null or zero-length array is reported as code -2, not as an error.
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
	Handler handler;
	private TextView text_me_address;
	private TextView text_me_name;
	private TextView text_me_level;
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
		// Created lazily; stopProgressDialog nulls the field, so each load after a reply gets a
		// fresh dialog.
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
