/*
 * Shows the shared delivery-address list in a ListView and lets the user pick an address, delete
 * one, or make one the default. The adapter reads SystemConstant.deliveryAddress directly, so
 * every change is made to that static list and then followed by notifyDataSetChanged. Delete and
 * set-default requests run on worker threads and report back through Handlers with what codes: 1
 * when the reply contains "true", 2 when it contains "false", and -1 on an exception. On success
 * the handler closes the open dialog and calls ShoppingMallUtils.getAddressData with
 * setAddresshandler, which rebuilds the list from a JSON array. Tapping a row returns its index to
 * the caller and closes the screen.
 */
package com.lorvoVel.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.lorvoVel.main.ShoppingMallUtils;
import com.widget.util.SystemConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class AddressManagementActivity extends Activity {
	
	// Request code for the add-address screen; onActivityResult matches it to redraw the list.
	private static final int AddressAddResult = 3;
	private ListView lv_address;
	private Button btn_new_address;
	private Handler handler;
	protected Handler setAddresshandler;
	private Handler deleteAddresshandler;
	private Handler updateAddresshandler;
	// Holds the confirm dialog shown most recently, for either delete or set-default; the result
	// handlers dismiss whichever one it points at.
	private AlertDialog alertDialog;
	BaseAdapter baseAdapter;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.shoppingmall_address_manage);
		initTitle();
		// Handlers created here bind to the main thread's Looper, so worker threads can post to
		// them while the toasts and adapter updates run on the UI thread.
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1){
					Toast.makeText(AddressManagementActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					new ShoppingMallUtils(getApplicationContext()).getAddressData(setAddresshandler);
				}
				if(msg.what == -1 || msg.what == 2){
					String res = (String)msg.obj;
					Toast.makeText(AddressManagementActivity.this, res, Toast.LENGTH_SHORT).show();
				}
			};
		};
		// Replaces the shared list as a whole: each JSON element becomes a map with keys id, name,
		// phone, isDefault and address, which getView reads back.
		setAddresshandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1){
					try {
						JSONArray jsonres = (JSONArray) msg.obj;
						// Clearing first keeps a reload from duplicating rows. If a JSONException
						// occurs partway, the entries added so far stay in the list and the
						// adapter is not notified.
						SystemConstant.deliveryAddress.clear();
						for(int i = 0 ; i < jsonres.length(); i++){
							HashMap<String,Object> address = new HashMap<String, Object>();
							address.put("id", jsonres.getJSONObject(i).getString("ID"));
							address.put("name", jsonres.getJSONObject(i).getString("DDXX_SHXM"));
							address.put("phone", jsonres.getJSONObject(i).getString("DDXX_SHRDH"));
							address.put("isDefault", jsonres.getJSONObject(i).getString("TBFLAG"));
							address.put("address", jsonres.getJSONObject(i).getString("DDXX_SHDZ"));
							SystemConstant.deliveryAddress.add(address);
						}
						baseAdapter.notifyDataSetChanged(); 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Code 2 empties the list, so the ListView shows no rows.
				if(msg.what == 2){
					SystemConstant.deliveryAddress.clear();
					baseAdapter.notifyDataSetChanged(); 
				}
				if(msg.what == -1){
					String res = (String)msg.obj;
					Toast.makeText(AddressManagementActivity.this, res, Toast.LENGTH_SHORT).show();
				}
			};
		};
		deleteAddresshandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Success: close the confirm dialog, show the message, then reload so the deleted
				// row disappears.
				if(msg.what == 1){
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					Toast.makeText(AddressManagementActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					new ShoppingMallUtils(getApplicationContext()).getAddressData(setAddresshandler);
				}
				if(msg.what == 2){
					String res = (String)msg.obj;
					Toast.makeText(AddressManagementActivity.this, res, Toast.LENGTH_SHORT).show();
				}
				if(msg.what == -1){
					String res = (String)msg.obj;
					Toast.makeText(AddressManagementActivity.this, res, Toast.LENGTH_SHORT).show();
				}
			};
		};
		updateAddresshandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Success: close the dialog and reload so the default badge moves to the chosen
				// row.
				if(msg.what == 1){
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					Toast.makeText(AddressManagementActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					new ShoppingMallUtils(getApplicationContext()).getAddressData(setAddresshandler);
				}
				if(msg.what == 2){
					String res = (String)msg.obj;
					Toast.makeText(AddressManagementActivity.this, res, Toast.LENGTH_SHORT).show();
				}
				if(msg.what == -1){
					String res = (String)msg.obj;
					Toast.makeText(AddressManagementActivity.this, res, Toast.LENGTH_SHORT).show();
				}
			};
		};
		lv_address = (ListView) findViewById(R.id.lv_address);
		btn_new_address = (Button) findViewById(R.id.btn_new_address);
		initBaseAdapter();
		lv_address.setAdapter(baseAdapter);
		listener();
	}

	private void listener() {
		btn_new_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressManagementActivity.this,AddAddressActivity.class);
				startActivityForResult(intent, AddressAddResult);
			}
		});
	}

	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(getResources().getString(R.string.delivery_address))
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}
	
	private OnClickListener backOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			AddressManagementActivity.this.finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the add-address request triggers a redraw from whatever
		// SystemConstant.deliveryAddress now holds; nothing is fetched from the server here.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case AddressAddResult:
				baseAdapter.notifyDataSetChanged(); 
				break;

			}
		}
	}

	public void initBaseAdapter() {
		baseAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// Count and items come straight from the static list, which this class changes
				// only inside the handlers on the UI thread.
				return SystemConstant.deliveryAddress.size();
			}
			@Override
			public Object getItem(int position) {
				return SystemConstant.deliveryAddress.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = getLayoutInflater().inflate(R.layout.shoppingmall_address_manage_item, null);
				}
				ImageView iv_default = (ImageView) convertView.findViewById(R.id.iv_default);
				TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				TextView tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				TextView tv_default = (TextView) convertView.findViewById(R.id.tv_default);
				TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				ImageView iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
				// Recycled rows may still show the default badge, so both views are hidden first
				// and shown again only for a default entry.
				iv_default.setVisibility(View.GONE);
				tv_default.setVisibility(View.GONE);
				final HashMap<String,Object> address = SystemConstant.deliveryAddress.get(position);
				// Concatenating with "" turns a missing value into the text "null" instead of
				// throwing. Such an entry fails the 默认 comparison and is treated as non-default.
				final String isDefault = "" + address.get("isDefault");
				if(isDefault.equals("默认")){
					iv_default.setVisibility(View.VISIBLE);
					tv_default.setVisibility(View.VISIBLE);
				}
				tv_name.setText("" + address.get("name"));
				tv_phone.setText("" + address.get("phone"));
				tv_address.setText("" + address.get("address"));
				iv_edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Choosing an entry that already carries the 默认 flag only shows a toast.
						// Otherwise a confirm dialog starts updateAddressThread with this row's id
						// and the flag 默认.
						if(isDefault.equals("默认")){
							Toast.makeText(AddressManagementActivity.this, "该地址已经为默认地址", Toast.LENGTH_SHORT).show();
						}else{
							AlertDialog.Builder dialog = new AlertDialog.Builder(AddressManagementActivity.this);
							View view = getLayoutInflater().inflate(R.layout.shoppingmall_cart_dialog, null);
							TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
							tv_content.setText("确定将该地址修改为默认地址吗");
							dialog.setView(view);
							dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									new updateAddressThread(updateAddresshandler, ""+address.get("id"), "默认").start();
								}
							});
							dialog.setNegativeButton("取消", null);
							alertDialog = dialog.create();
							alertDialog.show();
						}
						
					}
				});
				// Tapping a row ends the screen with RESULT_OK and the row index in the "position"
				// extra, which the caller can use to index SystemConstant.deliveryAddress.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AddressManagementActivity.this,ConfirmOrderActivity.class);
						intent.putExtra("position", position);
						AddressManagementActivity.this.setResult(RESULT_OK, intent);
						AddressManagementActivity.this.finish();
					}
				});
				// A long press asks for confirmation and then deletes this row's id. Returning
				// true consumes the event, so the tap listener does not also fire.
				convertView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(AddressManagementActivity.this);
						View view = getLayoutInflater().inflate(R.layout.shoppingmall_cart_dialog, null);
						TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
						tv_content.setText("确定将删除该收货地址吗");
						dialog.setView(view);
						dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								new deleteAddressThread(deleteAddresshandler, ""+address.get("id")).start();
							}
						});
						dialog.setNegativeButton("取消", null);
						alertDialog = dialog.create();
						alertDialog.show();
						return true;
					}
				});
				return convertView;
			}
		};
	}
	
	// Sends a delete for one address id from a background thread and reports through the given
	// handler. A null reply, or one containing neither "true" nor "false", sends no message, and
	// the dialog stays open.
	class deleteAddressThread extends Thread{
		Handler handler;
		String id;

		deleteAddressThread(Handler handler,String id) {
			this.handler = handler;
			this.id = id;
		}

		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("ID", id);
				// The endpoint is rebuilt from SystemConstant.serverPath on every run and stored
				// back into SystemConstant, so a changed server path applies to the next request.
				SystemConstant.DeleteJFSC_SHDZ = SystemConstant.serverPath+"/mobile/deleteJFSC_SHDZ.do";
				String loginURLString = SystemConstant.DeleteJFSC_SHDZ;
				service.connect(loginURLString);
				service.parse();
				String res = service.getString();
				// The two checks are independent, so a reply containing both words sends a 1
				// followed by a 2.
				if (res != null && res.contains("true")) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = "删除成功";
					handler.sendMessage(sendmsg);
				}
				if (res != null && res.contains("false")) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = "服务器忙";
					handler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		}
	}
	
	// Follows the same request and reply pattern as deleteAddressThread. It also sends
	// SystemConstant.person.EM_IDCARD and a TBFLAG value, and the only caller here passes 默认.
	class updateAddressThread extends Thread{
		Handler handler;
		String id;
		String defaultInfo;
		
		updateAddressThread(Handler handler,String id,String defaultInfo) {
			this.handler = handler;
			this.id = id;
			this.defaultInfo = defaultInfo;
		}

		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("ID", id);
				// SystemConstant.person must be set before this runs. If it is null, the field
				// read throws, and the catch turns that into a -1 message.
				service.setEntityParams("SHDZ_SFZH", SystemConstant.person.EM_IDCARD);
				service.setEntityParams("TBFLAG", defaultInfo);
				SystemConstant.UpdateJFSC_SHDZ = SystemConstant.serverPath+"/mobile/updateJFSC_SHDZ.do";
				String loginURLString = SystemConstant.UpdateJFSC_SHDZ;
				service.connect(loginURLString);
				service.parse();
				String res = service.getString();
				if (res != null && res.contains("true")) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = "修改成功";
					handler.sendMessage(sendmsg);
				}
				if (res != null && res.contains("false")) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = "服务器忙";
					handler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		}
	}
}
