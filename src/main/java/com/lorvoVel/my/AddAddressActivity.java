/*
 * A form for adding a delivery address. The user enters a recipient, a phone number and a detail
 * address, and picks province, city and county from lists loaded from the server in a popup
 * dialog. Tapping an area field calls createDialog, which starts QueryProvinceThread; the thread
 * posts its result to handler, which fills the dialog list with MyDqListViewAdapter, and a tapped
 * row writes its name into the field and stores the ids that filter the next query. The flags
 * isCity and isCounty are shared by the click listener, the handler and the adapter, and they
 * decide which level is being picked. Saving runs saveValidate, then AddAddressThread posts to
 * addHandler, which reloads the address list into setAddresshandler; that handler rebuilds
 * SystemConstant.deliveryAddress and finishes with RESULT_OK.
 */
package com.lorvoVel.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.lorvoVel.main.ShoppingMallUtils;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 添加收货地址
 */
@SuppressLint({  "HandlerLeak", "InflateParams" })
public class AddAddressActivity extends Activity{
	
	private TextView tv_title; //头标题
	private ListView lv_dq;    //地区
	private TextView tv_dq;    //加载提示
	private LinearLayout ll_dq; //保存地区的内容
	// Starts true when the intent carries any non-null "type" extra. saveValidate overwrites it
	// from the checkbox, and it is then sent as TBFLAG.
	private boolean checked = false; //复选框状态
	private EditText et_deliver_person;        //收货人
	private EditText et_delivery_phone;    //电话号码
	private EditText et_delivery_province;       //省
	private EditText et_delivery_city;      //市
	private EditText et_delivery_country;   //县/区
	private EditText et_delivery_detail_address; //详细地址
	private CheckBox cb_default; //默认
	private Button btn_save_address; //保存地址按钮
	// These strings are filled by saveValidate and read by AddAddressThread on its own thread, so
	// validation must run before that thread starts.
	private String person;      //收货人
	private String phone;       //手机号码
	private String province;    //省
	private String city;        //市
	private String country;     //县/区
	private String detailAddress;  //详细地址
	
	private Handler addHandler;   //添加收货地址 handler
	private Handler setAddresshandler;  
	
	// Keeps the last chosen province id, because the province and county branches of dqClickLister
	// reset provinceId to "" and the city branch restores it from here.
	private String provinceIdTemp = ""; //设置省id的缓存数据
	private String provinceId = "";  //设置省id
	private String cityId = "";     //市id
	// dqClickLister sets exactly three combinations: both false means province level, isCity alone
	// means city level, and isCounty alone means county level.
	boolean isCity = false;         //市
	boolean isCounty = false;     //县/区

	// The area dialog currently shown. A tapped adapter row dismisses it.
	private AlertDialog aDialog; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (getIntent().getStringExtra("type") != null) {
			checked = true;
		}
		setContentView(R.layout.shoppingmall_add_address);
		initTitle();
		// A message with what 1 arrives after a successful insert and triggers a reload of the
		// saved address list into setAddresshandler; what -1 carries an error text to show.
		addHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what==1){
					String res="添加成功";
					Toast.makeText(AddAddressActivity.this, res, Toast.LENGTH_SHORT).show();
					ShoppingMallUtils smu = new ShoppingMallUtils(getApplicationContext());
					smu.getAddressData(setAddresshandler);
				}
				if(msg.what==-1){
					String res=(String) msg.obj;
					Toast.makeText(AddAddressActivity.this, res, Toast.LENGTH_SHORT).show();
				}
			};
		};
		
		// Turns each JSON record into a map with the keys id, name, phone, isDefault and address.
		// For example, a two-record array leaves exactly two maps in deliveryAddress. A
		// JSONException part way through leaves the list partly filled and the screen open.
		setAddresshandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what==1){
					try {
						JSONArray jsonres =(JSONArray)msg.obj;
						//数据添加之前先初始化，避免数据不断刷新累计叠加到数据集合上
						SystemConstant.deliveryAddress.clear();
						for(int i=0;i<jsonres.length();i++){
							HashMap<String, Object> address = new HashMap<String, Object>();
							address.put("id", jsonres.getJSONObject(i).getString("ID"));
							address.put("name", jsonres.getJSONObject(i).getString("DDXX_SHXM"));
							address.put("phone", jsonres.getJSONObject(i).getString("DDXX_SHRDH"));
							address.put("isDefault", jsonres.getJSONObject(i).getString("TBFLAG"));
							address.put("address", jsonres.getJSONObject(i).getString("DDXX_SHDZ"));
						    SystemConstant.deliveryAddress.add(address);
						}
						setResult(RESULT_OK);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(msg.what==-1){
					String res=(String) msg.obj;
					Toast.makeText(AddAddressActivity.this, res, Toast.LENGTH_SHORT).show();
				}
			};
		};
		
		et_deliver_person = (EditText)findViewById(R.id.et_delivery_person);
		et_delivery_phone = (EditText)findViewById(R.id.et_delivery_phone);
		et_delivery_province= (EditText)findViewById(R.id.et_delivery_province);
		et_delivery_city = (EditText)findViewById(R.id.et_delivery_city);
		et_delivery_country = (EditText)findViewById(R.id.et_delivery_country);
		et_delivery_detail_address = (EditText)findViewById(R.id.et_delivery_detail_address);
		cb_default = (CheckBox)findViewById(R.id.cb_default);
		btn_save_address = (Button)findViewById(R.id.btn_save_address);
		
		// Must come after findViewById, since it applies the initial state taken from the intent
		// to the checkbox.
		cb_default.setChecked(checked);
		listener();
	}

	/**
	 * 初始化头标题
	 */
	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(getResources().getString(R.string.add_delivery_address))
		                .setLeftImageRes(R.drawable.back)
						.setLeftText(getResources().getString(R.string.back))
						.setLeftTextOrImageListener(backOnClickListener);
	}

	// At first only the province field has the area listener; createDialog attaches it to the city
	// and county fields as they become reachable.
	private void listener() {
		et_delivery_province.setOnClickListener(dqClickLister);
		btn_save_address.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String res=saveValidate();
				// An empty string means every check passed.
				if(res.equals("")){
					new AddAddressThread(addHandler).start();
				}else{
					Toast.makeText(AddAddressActivity.this.getApplicationContext(), res, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	// Replaced on each createDialog call, so only the latest request's thread posts to the handler
	// created in that call.
	private Handler handler; //省市地区加载数据handler
	/**
	 * 获取地区信息
	 * @param action     JFSC_DQ_SF   JFSC_DQ_SHI   JFSC_DQ_QU
	 * @param provinceId 省id
	 * @param cityId     市id
	 * @param et_delivery_dq   文本框控件
	 */
	private void createDialog( final String action,final String provinceId,final String cityId,final EditText et_delivery_dq){
		// A what of 1 builds one row per record and reads the name from SF_MC, SHI_MC or QU_MC
		// depending on the level; a what of 2, for an empty or missing result, hides the list and
		// shows the message text instead.
		handler = new Handler(){
			
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				
				if(msg.what==1){
					try {
						JSONArray jsonres =(JSONArray)msg.obj;
						List<Map<String, Object>> dqList=new ArrayList<Map<String,Object>>();
						// Given the flag combinations dqClickLister sets, at most one of these
						// three branches runs.
						if(!isCity && !isCounty){ //如果没选市和县/区
							tv_title.setText("省份");
							for(int i=0;i<jsonres.length();i++){
								Map<String, Object> info = new HashMap<String, Object>();
								info.put("MC", jsonres.getJSONObject(i).getString("SF_MC"));
								info.put("ID", jsonres.getJSONObject(i).getString("ID"));
								dqList.add(info);
							}
						}
						if(isCity && !isCounty){ //如果选择了市名 "市"选项框启用
							tv_title.setText("城市");
							for(int i=0;i<jsonres.length();i++){
								Map<String, Object> info = new HashMap<String, Object>();
								info.put("MC", jsonres.getJSONObject(i).getString("SHI_MC"));
								info.put("ID", jsonres.getJSONObject(i).getString("ID"));
								dqList.add(info);
							}
						}
						if(!isCity && isCounty){ //如果选择了县/区名 "县/区" 选项框启用
							tv_title.setText("县/区");
							for(int i=0;i<jsonres.length();i++){
								Map<String, Object> info = new HashMap<String, Object>();
								info.put("MC", jsonres.getJSONObject(i).getString("QU_MC"));
								info.put("ID", jsonres.getJSONObject(i).getString("ID"));
								dqList.add(info);
							}
						}
						lv_dq.setAdapter(new MyDqListViewAdapter(dqList));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(msg.what==2){
					String res=(String) msg.obj;
					if(!isCity && !isCounty){ //如果没选市和县/区
						tv_title.setText("省份");
					}
					if(isCity && !isCounty){ //如果选择了市名 "市"选项框启用
						tv_title.setText("城市");
					}
					if(!isCity && isCounty){ //如果选择了县/区名 "县/区" 选项框启用
						tv_title.setText("县/区");
					}
					lv_dq.setVisibility(View.GONE);
					ll_dq.setVisibility(View.VISIBLE);
					tv_dq.setText(res);
				}
				
			};
		};
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.shoppingmall_address_dq_dialog, null);
		lv_dq = (ListView) view.findViewById(R.id.lv_dq);
		tv_title =(TextView)view.findViewById(R.id.tv_title);
		ll_dq = (LinearLayout)view.findViewById(R.id.ll_dq);
		tv_title=(TextView) view.findViewById(R.id.tv_title);
		tv_dq=(TextView) view.findViewById(R.id.tv_dq);
		// The request starts before the dialog is built, but its reply is handled on the main
		// thread only after this method returns, so the dialog views assigned above already exist.
		getQuData(handler, action, provinceId, cityId);
		dialog.setView(view);
		dialog.setNegativeButton("取消", null);
		aDialog = dialog.create();
		aDialog.show();
		// Makes the next field tappable: the province dialog passes the city field, and the city
		// dialog passes the county field.
		et_delivery_dq.setOnClickListener(dqClickLister);
	}
	

	private OnClickListener backOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	// Picks the level and the query path from the id of the tapped field, then opens a new dialog
	// for it.
	private OnClickListener dqClickLister = new OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.et_delivery_province:
				isCity = false;
				isCounty =false;
				// Clearing provinceId means the province query is sent without an SF_ID filter.
				provinceId = "";
				createDialog("/mobile/queryJFSC_DQ_SF.do", provinceId, cityId, 
				             et_delivery_city);
				break;
			case R.id.et_delivery_city:
				// Puts back the province id that the province or county branch cleared. cityId is
				// passed as it stands, so SHI_ID is sent only if a city is currently held.
				if (!provinceIdTemp.equals("")) {
					provinceId = provinceIdTemp;
				}
				isCity = true;
				isCounty = false;
				createDialog("/mobile/queryJFSC_DQ_SHI.do", provinceId, cityId, 
						et_delivery_country);
				// Re-enables the county field, which the adapter disables whenever the province
				// changes.
				et_delivery_country.setEnabled(true);
				break;
			case R.id.et_delivery_country:
				isCity = false;
				isCounty =true;
				// With provinceId empty, only cityId (as SHI_ID) filters the county query.
				provinceId = "";
				createDialog("/mobile/queryJFSC_DQ_QU.do", provinceId, cityId,
						et_delivery_country);
				et_delivery_detail_address.setFocusable(true);
				et_delivery_detail_address.setFocusableInTouchMode(true);
				break;
			}
		}
	};
	
	
	
	/**
	 * 省市县向服务器请求数据
	 * @param handler 加载Handler
	 * @param action  JFSC_DQ_SF   JFSC_DQ_SHI   JFSC_DQ_QU
	 */
	private void getQuData(Handler handler,String action,String provinceId,String cityId){
		new QueryProvinceThread(handler,action,provinceId,cityId).start();
	}
	
	// Runs the area query off the main thread. SF_ID and SHI_ID are added only when non-empty, and
	// the full URL is stored in the shared SystemConstant.QueryProvince before connecting. A
	// non-empty array posts what 1, a null or empty array posts what 2 with a text, and any
	// exception posts what -2.
	class QueryProvinceThread extends Thread{
		Handler handler;
		String action;
		String provinceId;
		String cityId;
		QueryProvinceThread( Handler handler,String action,String provinceId,String cityId){
			this.handler=handler;
			this.action = action;
			this.provinceId = provinceId;
			this.cityId = cityId;
		}
		
		public void run() {
			super.run();
			try {
				NetConnectService conn = new NetConnectService();
				if(!provinceId.equals("")){
					conn.setEntityParams("SF_ID", provinceId);
				}
				if(!cityId.equals("")){
					conn.setEntityParams("SHI_ID", cityId);
				}
				SystemConstant.QueryProvince=SystemConstant.serverPath+action;
				String loginURLString =SystemConstant.QueryProvince;
				conn.connect(loginURLString);
				conn.parse();
				JSONArray getJSONArray=conn.getJSONArray();
				if (getJSONArray!= null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what =1;
					sendmsg.obj=getJSONArray;
					handler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what=2;
					sendmsg.obj="加载完成";
					handler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what=-2;
				sendmsg.obj="服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		}
	}
	
	/**
	 * 验证保存地址框
	 * @return 错误提示，验证通过时为空字符串
	 */
	private String saveValidate(){
		// Copies every field into the member strings and returns the message for the first failing
		// check, focusing that field. The county is not checked, so it may be left empty. For
		// example, a filled person with an empty phone yields "电话号码不能为空".
		person = et_deliver_person.getText().toString();
		phone = et_delivery_phone.getText().toString();
		province = et_delivery_province.getText().toString();
		city = et_delivery_city.getText().toString();
		country = et_delivery_country.getText().toString();
		detailAddress = et_delivery_detail_address.getText().toString();
		checked = cb_default.isChecked();
		String s="";
		if (person.equals("")) {
			et_deliver_person.requestFocus();
			s="收货人不能为空";
		} else if (phone.equals("")) {
			et_delivery_phone.requestFocus();
			s="电话号码不能为空";
		} else if (!isPhoneNumberValid(phone)) {
			et_delivery_phone.requestFocus();
			s="请确认手机号有效";
		} else if (province.equals("")) {
			et_delivery_province.requestFocus();
			s="省份不能为空";
		} else if (city.equals("")) {
			et_delivery_city.requestFocus();
			s="市不能为空";
		} else if (detailAddress.equals("")) {
			et_delivery_detail_address.requestFocus();
			s="详细地址不能为空";
		}
		return s;
	}
	
	/** 验证手机号码
	 * @param phoneNumber
	 * @return 是否为有效的手机号码
	 */
	public static boolean isPhoneNumberValid(CharSequence phoneNumber) {
		boolean isValid = false;
 
		// Accepts exactly eleven digits that start with 1 and whose second digit is anything but
		// 6. For example, "13800000000" passes, while "16800000000" and the ten-digit "1380000000"
		// fail.
		String expression = "^1[012345789]\\d{9}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(phoneNumber);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
 
	
	// Sends the validated fields as a new address. A what of 1 is posted only when the server
	// string is non-null, so a null reply posts nothing; any exception posts what -1.
	class AddAddressThread extends Thread{
		Handler handler;
		AddAddressThread(Handler handler){
			this.handler=handler;
		}
		public void run() {
			super.run();
			try {
				NetConnectService conn = new NetConnectService();
				//获取当前用户id
				String idCard = SystemConstant.person.EM_IDCARD;
				//地址详细信息：省+市+区+详细地址
				String address = province+" "+city+" "+country+" "+detailAddress;
				// Leaves out an empty county so no double space appears. For example, province
				// "P", city "C", county "" and detail "D" give "P C D".
				if (country.equals("")) {
					address = province+" "+city+" "+detailAddress;
				}
				
				//拼接请求服务器的条件
				conn.setEntityParams("SHDZ_SFZH",idCard);
				conn.setEntityParams("DDXX_SHXM", person);
				conn.setEntityParams("DDXX_SHRDH", phone);
				conn.setEntityParams("DDXX_SHDZ",  address);
				// A checked default box sends "默认"; otherwise it sends "0".
				conn.setEntityParams("TBFLAG", checked?"默认":"0");
				
				SystemConstant.InsertJFSC_SHDZ = SystemConstant.serverPath + "/mobile/insertJFSC_SHDZ.do";
				String loginURLString = SystemConstant.InsertJFSC_SHDZ;
				conn.connect(loginURLString);
				conn.parse();
				String res=conn.getString();
				if(res!=null){
				Message sendmsg = Message.obtain();
				sendmsg.what=1;
				sendmsg.obj=res;
				handler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		}
	}
	
	/**
	 * 地区选择适配器
	 * 
	 */
	private class MyDqListViewAdapter extends BaseAdapter {
		
		List<Map<String, Object>> dqList = new ArrayList<Map<String, Object>>();
		
		public MyDqListViewAdapter(List<Map<String, Object>> dqList) {
			this.dqList = dqList;
		}
		
		public int getCount() {
			return dqList != null ? dqList.size() : 0;
		}

		public Object getItem(int position) {
			return dqList != null ? dqList.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.shoppingmall_address_dq_dialog, null);
			}

			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			View v_view = convertView.findViewById(R.id.v_view);
			ListView lv_dq = (ListView) convertView.findViewById(R.id.lv_dq);
			LinearLayout ll_dq = (LinearLayout) convertView.findViewById(R.id.ll_dq);
			final TextView tv_dq=(TextView) convertView.findViewById(R.id.tv_dq);
			
			tv_title.setVisibility(View.GONE);
			v_view.setVisibility(View.GONE);
			lv_dq.setVisibility(View.GONE);
			ll_dq.setVisibility(View.VISIBLE);
			
			final String dq = "" + dqList.get(position).get("MC");
			tv_dq.setText(dq);
			
			convertView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// A different province sets both province ids and clears cityId and the lower
					// fields. It disables the county field and detail editing until a city is
					// chosen; picking the same name changes nothing.
					if (!isCity && !isCounty) {
						if(!dq.equals("" + et_delivery_province.getText())){
							et_delivery_province.setText("" + dqList.get(position).get("MC"));
							provinceId = "" + dqList.get(position).get("ID");
							provinceIdTemp = "" + dqList.get(position).get("ID");
							cityId = "";
							et_delivery_city.setText("");
							et_delivery_country.setText("");
							et_delivery_detail_address.setText("");
							et_delivery_country.setEnabled(false);
							et_delivery_detail_address.setFocusable(false);
							et_delivery_detail_address.setFocusableInTouchMode(false);
						}
					}
					
					// A different city stores its id, clears the county and makes the detail
					// address editable.
					if (isCity && !isCounty) {
						if(!dq.equals(""+et_delivery_city.getText())){
							et_delivery_city.setText(""
									+ dqList.get(position).get("MC"));
							cityId = "" + dqList.get(position).get("ID");
							et_delivery_country.setText("");
							et_delivery_detail_address.setFocusable(true);
							et_delivery_detail_address.setFocusableInTouchMode(true);
						}
					}
					
					// A different county replaces the county text and clears the detail address.
					if (!isCity && isCounty) {
						if(!dq.equals(""+et_delivery_country.getText())){
							et_delivery_country.setText(""
									+ dqList.get(position).get("MC"));
							et_delivery_detail_address.setText("");
						}
					}
					
					// The dialog closes on every row tap, whether or not the value changed.
					if (aDialog != null) {
						aDialog.dismiss();
					}
				}
			});
			return convertView;
		}
	}
	
}
