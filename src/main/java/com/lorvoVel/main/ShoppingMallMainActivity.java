/*
 * Hosts the three-tab shopping screen: a paging view fed by FragmentAdapter, radio buttons that
 * switch pages, and an award icon that runs two background requests in sequence. Button clicks
 * move the pager directly. The award icon starts a thread that fetches the draw rule; the
 * main-thread Handler stores it in SystemConstant.awardRule and starts a second thread that checks
 * the draw time. That second result sets isInTime and opens AwardActivity. The adapter, pager and
 * two buttons are static fields, so they refer to the views of the most recently created instance.
 */
package com.lorvoVel.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dorvarel.view.NoViewPager;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.lorvoVel.award.AwardActivity;
import com.widget.util.SystemConstant;

import org.json.JSONObject;

public class ShoppingMallMainActivity extends FragmentActivity {
	/**
	 * Page positions: FragmentAdapter.getItem switches on these same values, and the adapter is
	 * built with a count of 3 to cover them.
	 */
	public static final int TAB_HOMEPAGE = 0;
	public static final int TAB_SHOPPINGCART = 1;
	public static final int TAB_MY = 2;
	public static RadioButton btn_shoppingcart;
	public static RadioButton btn_my;
	private ImageView iv_award;
	private RadioButton btn_homepage;
	public static FragmentAdapter fragmentAdapter;
	public static NoViewPager noViewPager;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// "1" opens on the My tab and "2" on the cart tab; any other value, or no extra, leaves
		// the pager on position 0.
		String type=getIntent().getStringExtra("type");
		setContentView(R.layout.shoppingmall_activity_main_page);
		noViewPager = (NoViewPager) this.findViewById(R.id.noViewPager);
		android.support.v4.app.FragmentManager fm = this
				.getSupportFragmentManager();
		android.app.FragmentManager fragmentManager=this.getFragmentManager();
		// The dialog is built with the activity itself as context, so the overlay window type
		// branch in createDiaog is skipped. It must run before the adapter is made, because
		// su.alertDialog is null until then.
		ShoppingMallUtils su=new ShoppingMallUtils(this);
		//创建购物车对话框
		su.createDiaog();
		
		// Created on the main thread in onCreate, so its messages run there and may start
		// activities and show toasts. Codes 3 and 4 chain into GetAwardTimeThread, codes 1 and 2
		// end the chain in AwardActivity, and -1 shows the error text.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					SystemConstant.awardRule.put("isInTime", true);
					Intent intent = new Intent(getApplicationContext(),
							AwardActivity.class);
					ShoppingMallMainActivity.this.startActivity(intent);
				}
				if (msg.what == 2) {
					SystemConstant.awardRule.put("isInTime", false);
					Intent intent = new Intent(getApplicationContext(),
							AwardActivity.class);
					ShoppingMallMainActivity.this.startActivity(intent);
				}
				if (msg.what == 3) {
					SystemConstant.awardRule
							.put("awardRule", (String) msg.obj);
					new GetAwardTimeThread(handler).start();
				}
				if (msg.what == 4) {
					SystemConstant.awardRule.put("awardRule", "");
					new GetAwardTimeThread(handler).start();
				}
				if (msg.what == -1) {
					String res = (String) msg.obj;
					Toast.makeText(getApplicationContext(), res,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		fragmentAdapter = new FragmentAdapter(getApplicationContext(), fm,fragmentManager,
				3,su.alertDialog);
		noViewPager.setAdapter(fragmentAdapter);
		noViewPager.setScrollble(true);
		
		btn_homepage = (RadioButton) this.findViewById(R.id.btn_homepage);
		btn_shoppingcart = (RadioButton) this
				.findViewById(R.id.btn_shoppingcart);
		btn_my = (RadioButton) this.findViewById(R.id.btn_my);
		iv_award=(ImageView)this.findViewById(R.id.iv_award);
		
		listen();
		// Runs after setAdapter, since the pager needs an adapter before setCurrentItem can select
		// a page.
		if(type!=null&&type.equals("1")){
			btn_my.setChecked(true);
			noViewPager.setCurrentItem(TAB_MY);
		}
		if(type!=null&&type.equals("2")){
			btn_shoppingcart.setChecked(true);
			noViewPager.setCurrentItem(TAB_SHOPPINGCART);
		}
	}

	private void listen() {
		btn_homepage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				noViewPager.setCurrentItem(TAB_HOMEPAGE);
			}
		});
		btn_shoppingcart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				noViewPager.setCurrentItem(TAB_SHOPPINGCART);
			}
		});
		btn_my.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				noViewPager.setCurrentItem(TAB_MY);
			}
		});
		iv_award.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetAwardRuleThread(handler).start();
			}
		});
	}

	/**
	 * Posts 4 when the response text contains "false", otherwise 3 with the full text; a null
	 * response posts nothing, so the award chain stops there.
	 */
	class GetAwardRuleThread extends Thread {
		Handler handler;

		public GetAwardRuleThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();
				SystemConstant.queryAwardRule = SystemConstant.serverPath
						+ "/mobile/queryDrawRule.do";
				String loginURLString = SystemConstant.queryAwardRule;
				service.connect(loginURLString);
				service.parse();

				String res = service.getString();
				if (res != null) {
					if (res.contains("false")) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 4;
						handler.sendMessage(sendmsg);
					} else {
						Message sendmsg = Message.obtain();
						sendmsg.what = 3;
						sendmsg.obj = res;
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
	 * Posts 1 or 2 from the JSON "success" flag; a missing flag throws and is reported as -1, and
	 * a null object posts nothing.
	 */
	class GetAwardTimeThread extends Thread {
		Handler handler;

		public GetAwardTimeThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();
				SystemConstant.queryIsInAwardTime = SystemConstant.serverPath
						+ "/mobile/checkIsInTime.do";
				String loginURLString = SystemConstant.queryIsInAwardTime;
				service.connect(loginURLString);
				service.parse();

				JSONObject res = service.getJSONObject();
				if (res != null) {
					if (res.getBoolean("success")) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						handler.sendMessage(sendmsg);
					} else if (!res.getBoolean("success")) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 2;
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
}
