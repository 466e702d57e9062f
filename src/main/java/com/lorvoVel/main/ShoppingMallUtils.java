/*
 * Groups the cart screen's network calls and widgets. Each public fetch method starts a worker
 * thread that posts to a URL built from SystemConstant.serverPath, parses the reply and reports
 * back through the caller's Handler with a numeric message code. Cart rows live in the shared
 * lists of SystemConstant, which the select-all listener edits directly before refreshing the list
 * adapter. The settlement button checks a server-side time window before opening the order
 * confirmation screen. createDiaog must be called before alertDialog is read.
 */
package com.lorvoVel.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.lorvoVel.homepage.GoodsEntity;
import com.lorvoVel.my.ConfirmOrderActivity;
import com.lorvoVel.shoppingcart.GoodsEntityInShoppingCart;
import com.lorvoVel.shoppingcart.ShoppingCartListViewAdapter;
import com.widget.util.SystemConstant;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class ShoppingMallUtils {
	Context context;
	/**
	 * Null until createDiaog has run.
	 */
	public AlertDialog alertDialog;

	public ShoppingMallUtils(Context context) {
		this.context = context;
	}

	/**
	 * Empties goodsListInCart at once, before the fetch starts; the thread refills only
	 * jsonArrayInCart and never touches goodsListInCart.
	 */
	public void getCartData(Handler handler) {
		SystemConstant.goodsListInCart.clear();
		new GetGoodsInCartThread(handler).start();
	}

	/**
	 * SPB_ID selects the goods record to look up, while GWC_SL and ID are carried unchanged into
	 * the resulting cart entry.
	 */
	public void getGoodsInCartData(Handler handler, String SPB_ID,
			String GWC_SL, String ID) {
		new GetGoodsDataThread(handler, SPB_ID, GWC_SL,ID).start();
	}

	// 监听器
	public void setCheckAllAndSettlementListenere(CheckBox cb_checkall,
			final Button btn_settlement, final ShoppingCartListViewAdapter myAdapter) {
		// 所有点击全选/取消全选的点击事件
		cb_checkall
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking sets every cart item. Unchecking clears them only when the
						// adapter's checkedNumber equals the cart size, so an uncheck while some
						// items are already cleared leaves the rest as they are. The list is
						// refreshed in both cases.
						if (isChecked) {
							for (int i = 0; i < SystemConstant.goodsListInCart
									.size(); i++) {
								SystemConstant.goodsListInCart.get(i)
										.setIsChecked(true);
							}
						} else {
							if (myAdapter.checkedNumber == SystemConstant.goodsListInCart
									.size()) {
								for (int i = 0; i < SystemConstant.goodsListInCart
										.size(); i++) {
									SystemConstant.goodsListInCart.get(i)
											.setIsChecked(false);
								}
							}
						}
						myAdapter.notifyDataSetChanged();
					}
				});

		btn_settlement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is read back from the button label, which must have the form 去结算(N).
				// For 去结算(3) both replacements leave "3" and num is 3; any other label makes
				// parseInt throw.
				int num = Integer.parseInt(((String) btn_settlement.getText())
						.replace("去结算(", "").replace(")", ""));
				if (num == 0) {
					Toast.makeText(context, "您还没有选择商品哦~",
							Toast.LENGTH_SHORT).show();
				} else {
					// Built on the click's thread, the main thread, so the reply from
					// CheckIsDHTimeThread is handled there. Code 1 opens ConfirmOrderActivity;
					// codes 2 and -1 show the text carried in the message.
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (msg.what == 1) {
								Intent intent = new Intent(context,
										ConfirmOrderActivity.class);
								context.startActivity(intent);
							}
							if (msg.what == 2) {
								String res = (String) msg.obj;
								Toast.makeText(context, res,
										Toast.LENGTH_SHORT).show();
							}
							if (msg.what == -1) {
								String res = (String) msg.obj;
								Toast.makeText(context, res,
										Toast.LENGTH_SHORT).show();
							}
						}
					};
					new CheckIsDHTimeThread(handler).start();
				}
			}
		});
	}

	@SuppressLint({ "InflateParams", "ShowToast" })
	public void createDiaog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.shoppingmall_cart_dialog, null);
		dialog.setView(view);
		// The confirm button only shows a toast and removes nothing itself; the cancel button with
		// a null listener just dismisses.
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(context, "商品删除成功", Toast.LENGTH_SHORT).show();
			}
		});
		dialog.setNegativeButton("取消", null);
		alertDialog = dialog.create();
		// An overlay window can be shown from the application context the adapter passes around,
		// but needs the system alert window permission; an Activity context needs no special type.
		if (!(context instanceof Activity)) {
			alertDialog.getWindow().setType(
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
							? LayoutParams.TYPE_APPLICATION_OVERLAY
							: LayoutParams.TYPE_SYSTEM_ALERT);
		}
	}
	
	
	public void getAddressData(Handler handler) {
		new GetAddressThread(handler).start();
	}

	public void DeleteSettlementData(Handler handler,String ids) {
		new DeleteSettlementData(handler,ids).start();
	}

	/**
	 * Posts 1 when "success" is true, or 2 with the server's "message" text when it is false. A
	 * null reply posts nothing, and a missing key throws and becomes -1.
	 */
	class CheckIsDHTimeThread extends Thread {
		Handler handler;

		CheckIsDHTimeThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();
				// As in every thread here, the endpoint URL is rebuilt and stored in a
				// SystemConstant field on each run, then read back to connect.
				SystemConstant.checkIsDJTime = SystemConstant.serverPath
						+ "/mobile/checkIsDJTime.do";
				String loginURLString = SystemConstant.checkIsDJTime;
				service.connect(loginURLString);
				service.parse();

				JSONObject res = service.getJSONObject();
				if (res != null) {
					if (res.getBoolean("success")) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						handler.sendMessage(sendmsg);
					}
				}
				if (res != null) {
					if (!res.getBoolean("success")) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 2;
						sendmsg.obj = res.getString("message");
						handler.sendMessage(sendmsg);
					}
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		}
	}

	/**
	 * The ids string is sent unchanged as the single ID parameter.
	 */
	class DeleteSettlementData extends Thread{

		Handler handler;
		String ID;
		DeleteSettlementData(Handler handler,String ids){
			this.handler=handler;
			this.ID=ids;
		}
		
		@Override
		public void run() {
			super.run();
			try{
				NetConnectService service=new NetConnectService();
				service.setEntityParams("ID", ID);
				SystemConstant.DeleteJFSC_GWC = SystemConstant.serverPath+"/mobile/deleteJFSC_GWC.do";
				String loginURLString = SystemConstant.DeleteJFSC_GWC;
				service.connect(loginURLString);
				service.parse();
				
				String res=service.getString();
				// Both checks are plain substring tests. A reply containing both words posts 1 and
				// then 2, and one containing neither posts nothing.
				if(res!=null&&res.contains("true")){
					Message sendmsg=Message.obtain();
					sendmsg.what=1;
					sendmsg.obj="结算商品删除成功~";
					handler.sendMessage(sendmsg);
				}
				if(res!=null&&res.contains("false")){
					Message sendmsg=Message.obtain();
					sendmsg.what=2;
					sendmsg.obj="服务器忙";
					handler.sendMessage(sendmsg);
				}
			}catch(Exception e){
				Message sendmsg=Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		}
	}
	
	class GetAddressThread extends Thread{
		Handler handler;
		GetAddressThread(Handler handler){
			this.handler=handler;
		}
		
		@Override
		public void run() {
			super.run();
			try{
				NetConnectService service=new NetConnectService();
				// Addresses are looked up by the EM_IDCARD of SystemConstant.person. A null or
				// empty array is reported as code 2, not as an error.
				String idCard=SystemConstant.person.EM_IDCARD;
				service.setEntityParams("SHDZ_SFZH", idCard);
				SystemConstant.QueryJFSC_SHDZ = SystemConstant.serverPath+"/mobile/queryJFSC_SHDZ.do"
						;
				String loginURLString = SystemConstant.QueryJFSC_SHDZ;
				service.connect(loginURLString);
				service.parse();
				
				JSONArray getJSONArray=service.getJSONArray();
				if(getJSONArray!=null&&getJSONArray.length()>0){
					Message sendmsg=Message.obtain();
					sendmsg.what=1;
					sendmsg.obj=getJSONArray;
					handler.sendMessage(sendmsg);
				}else{
					Message sendmsg=Message.obtain();
					sendmsg.what=2;
					sendmsg.obj="加载完成";
					handler.sendMessage(sendmsg);
				}
			}catch(Exception e){
				Message sendmsg=Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		}
	}
	
	class GetGoodsDataThread extends Thread {
		Handler handler;
		String SPB_ID, GWC_SL,ID;

		public GetGoodsDataThread(Handler handler, String SPB_ID,
				String GWC_SL, String ID) {
			this.handler = handler;
			this.SPB_ID = SPB_ID;
			this.GWC_SL = GWC_SL;
			this.ID=ID;
		}

		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("ID", SPB_ID);
				SystemConstant.QueryGoodsByType = SystemConstant.serverPath
						+ "/mobile/queryJFSC_SPB_JF.do";
				String loginURLString = SystemConstant.QueryGoodsByType;
				service.connect(loginURLString);
				service.parse();

				JSONArray getJSONArray = service.getJSONArray();
				// Only the first element of the reply is used: Gson maps it onto GoodsEntity,
				// which is wrapped with the cart row's ID and quantity given to the constructor.
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Gson gson = new Gson();
					GoodsEntity ge = gson.fromJson(getJSONArray.get(0).toString(),
							GoodsEntity.class);
					GoodsEntityInShoppingCart gecart = new GoodsEntityInShoppingCart();
					gecart.setID(ID);
					gecart.setGWC_SL(GWC_SL);
					gecart.setGoodsInfo(ge);
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = gecart;
					handler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = "加载完成";
					handler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				// Failures here use code -2, unlike the -1 of the other threads, so a handler for
				// this thread must test for -2.
				sendmsg.what = -2;
				sendmsg.obj = "服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		}
	}

	// 获取购物车数据
	class GetGoodsInCartThread extends Thread {
		Handler handler;

		GetGoodsInCartThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();
				String idCard = SystemConstant.person.EM_IDCARD;
				service.setEntityParams("GWC_SFZH", idCard);
				SystemConstant.QueryJFSC_GWC = SystemConstant.serverPath
						+ "/mobile/queryJFSC_GWC.do";
				String loginURLString = SystemConstant.QueryJFSC_GWC;
				service.connect(loginURLString);
				service.parse();

				JSONArray getJSONArray = service.getJSONArray();
				if (getJSONArray != null && getJSONArray.length() > 0) {
					// 购物车记录存入jsonArrayInCart，消息中只带记录条数
					SystemConstant.jsonArrayInCart.clear();
					// Filled on this worker thread after the clear above; a null or empty reply
					// takes the else branch and leaves the previous rows in place.
					for (int i = 0; i < getJSONArray.length(); i++) {
						SystemConstant.jsonArrayInCart.add(getJSONArray.getJSONObject(i));
					}
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					// Boxed as an Integer, so the handler must cast msg.obj to Integer, not
					// String.
					sendmsg.obj = getJSONArray.length();
					handler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = "加载完成";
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
