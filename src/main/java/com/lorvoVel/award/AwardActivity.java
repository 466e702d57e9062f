/*
 * Shows the points-lottery page: the prize grid, the draw rules and a button that leads to the
 * turntable once the user may draw. Every network call runs on its own thread and reports back
 * through a main-thread Handler by message code. After a server ping, pingHandler loads the prize
 * list into goodsList for the grid adapter. A button press chains draw-record check, level query
 * and user-points query through luckyHandler and handler. These steps share state in
 * SystemConstant (server paths, awardRule, drawLevel, point).
 */
package com.lorvoVel.award;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.lorvoVel.homepage.GoodsDetailActivity;
import com.lorvoVel.homepage.GoodsEntity;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AwardActivity extends Activity {
	private Context mContext;
	private MyGridView gv_award_goods;
	private Button btn_gotoaward;
	private TextView tv_rule;
	
	//弹出框
	private TextView tv_title;				
	/**
	 * Rebound to the newest dialog's views each time a dialog is built, so they only point at the
	 * latest popup.
	 */
	private TextView tv_content;
	
	/**
	 * Handles prize-list results (1, 2, -1) and the user-points reply (19) that decides whether
	 * the turntable opens.
	 */
	private Handler handler;
	/**
	 * Receives the server chosen by PingServerTask and starts the prize download.
	 */
	private Handler pingHandler;
	/**
	 * Drives the draw check: 1 means already drawn, 2 starts the level query, 3 stores the levels
	 * and requests the user's points.
	 */
	private Handler luckyHandler;
	
	private BaseAdapter baseAdapter;
	/**
	 * Filled by handler on the main thread and read by baseAdapter; getAwardData clears it before
	 * each reload.
	 */
	List<GoodsEntity> goodsList = new ArrayList<GoodsEntity>();
	
	/**
	 * Makes pingHandler act on the first reply only, so the prize list is fetched once even if
	 * several replies arrive.
	 */
	private boolean isDispose = false;
	
	private OnClickListener backOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@SuppressLint({ "HandlerLeak", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoppingmall_award_main);
		mContext = this;
		initTitle();
		
		handler = new Handler(){
			@SuppressLint("InflateParams")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					JSONArray jsonres = (JSONArray) msg.obj;
					int index = 0;
					GoodsEntity ge;
					// Each element is parsed separately, so an element Gson cannot map is skipped
					// and the rest are still added.
					while(index<jsonres.length()){
						try {
							ge = new Gson().fromJson(jsonres.get(index).toString(), GoodsEntity.class);
							goodsList.add(ge);
						} catch (Exception e) {
							e.printStackTrace();
						}
						index++;
					}
					// 更新列表
					baseAdapter.notifyDataSetChanged();
					gv_award_goods.setVisibility(View.VISIBLE);
					btn_gotoaward.setVisibility(View.VISIBLE);
					tv_rule.setVisibility(View.VISIBLE);
				}else if (msg.what == 2) {
					// 没有奖品数据
					tv_rule.setText("\t\t\t\t奖品未完善，待完善奖品后再来抽奖\n\n"+tv_rule.getText().toString());
					tv_rule.setVisibility(View.VISIBLE);
				} else if (msg.what == -1) {
					// 连接服务器失败
					String res = (String) msg.obj;
					Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
				}else if (msg.what == 19) {
					Object userData = msg.obj;
					JSONObject jsonObject = null;
					// A null or empty reply skips parsing and goes straight to the
					// not-enough-points dialog in the else branch.
					if (userData != null && !"".equals(userData.toString())) {
						try {
							jsonObject = new JSONObject(userData.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonObject != null) {
							try {
								// The user's points ("LJJF") are kept globally as text and parsed
								// again for the comparison below.
								SystemConstant.point = jsonObject.getString("LJJF");
								int requestPoint;
								try {
									// The required points come from awardRule, which
									// luckyHandler's code 3 fills just before this query is sent;
									// if that key is missing or not a number, the user sees a busy
									// message and nothing opens.
									requestPoint = Integer.parseInt(SystemConstant.awardRule.get("point")+"");
								} catch (Exception e) {
									Toast.makeText(mContext, "服务器忙，请稍候~", Toast.LENGTH_SHORT).show();
									return;
								}
								// For example, 30 points against a requirement of 50 shows the
								// dialog, while 50 or more opens TurntableActivity.
								if (Integer.parseInt(SystemConstant.point)<requestPoint) {
									final AlertDialog dialog = new AlertDialog.Builder(AwardActivity.this)
											.create();
									String title = "很遗憾";
									dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {

												}
											});
									View view = LayoutInflater.from(AwardActivity.this).inflate(R.layout.shoppingmall_award_dialog, null);
									tv_title = (TextView) view.findViewById(R.id.tv_title);
									tv_content = (TextView) view.findViewById(R.id.tv_content);
									tv_title.setText(title);
									tv_content.setText("您的积分不足，赚足积分在来抽奖吧~");
									dialog.setView(view);
									dialog.show();
									Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
									btnNegative.setTextColor(getResources().getColor(R.color.colorPrimary));
									btnNegative.setTextSize(18);
								}else{
									Intent intent = new Intent(AwardActivity.this, TurntableActivity.class);
									startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						final AlertDialog dialog = new AlertDialog.Builder(AwardActivity.this)
								.create();
						String title = "很遗憾";
						dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								});
						View view = LayoutInflater.from(AwardActivity.this).inflate(R.layout.shoppingmall_award_dialog, null);
						tv_title = (TextView) view.findViewById(R.id.tv_title);
						tv_content = (TextView) view.findViewById(R.id.tv_content);
						tv_title.setText(title);
						tv_content.setText("您的积分不足，赚足积分在来抽奖吧~");
						dialog.setView(view);
						dialog.show();
					}
				}
			}
		};
		
		luckyHandler = new Handler(){
			@SuppressLint("InflateParams")
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					final AlertDialog dialog = new AlertDialog.Builder(AwardActivity.this)
							.create();
					String title = "很遗憾";
					dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					View view = LayoutInflater.from(AwardActivity.this).inflate(R.layout.shoppingmall_award_dialog, null);
					tv_title = (TextView) view.findViewById(R.id.tv_title);
					tv_content = (TextView) view.findViewById(R.id.tv_content);
					tv_title.setText(title);
					tv_content.setText("您本月已经抽过奖，下月再来抽奖吧~");
					dialog.setView(view);
					dialog.show();
					Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
					btnNegative.setTextColor(getResources().getColor(R.color.colorPrimary));
					btnNegative.setTextSize(18);
				}
				if (msg.what == 2) {
					// Only a successful draw-record check goes on to fetch level information, on a
					// new thread replying to this same handler.
					new GetLuckyDrawLevelInfoThread(luckyHandler).start();
				}
				if (msg.what == 3) {
					JSONArray jsonres = (JSONArray) msg.obj;
					JSONObject jsonObject;
					// Levels are rebuilt from scratch on each check, so stale levels from an
					// earlier press do not remain.
					SystemConstant.drawLevel.clear();
					try {
						int index = 0;
						while(index<jsonres.length()){
							jsonObject = jsonres.getJSONObject(index);
							try {
								SystemConstant.drawLevel.add(jsonObject.getString("SPB_NDYUEJF_DJDJ"));
							} catch (Exception e) {}
							index++;
						}
						// The points needed to draw are taken from the first level entry only.
						SystemConstant.awardRule.put("point", jsonres.getJSONObject(0).getString("YFDHJF_DJFS"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 获得抽奖页面的数据
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					// The ID card number is sent when present, otherwise the person's card field
					// is used.
					nameValuePairList.add(new BasicNameValuePair("card", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
							: SystemConstant.person.EM_IDCARD));
					SystemConstant.InternalGoalQueryString = SystemConstant.serverPath+ "/mobile/queryUserJC.do";
					// The reply goes to handler, not luckyHandler; handler's code 19 branch reads
					// the user's points from it.
					new DownloadThread(handler, nameValuePairList, SystemConstant.InternalGoalQueryString, new DownloadTaskNetObserve(
							handler)).start();
				}
				if (msg.what == -1) {
					// 连接服务器失败
					String res = (String) msg.obj;
					Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		pingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					getAwardData();
				} 
			}
		};
		
		gv_award_goods = (MyGridView) findViewById(R.id.gv_award_goods);
		btn_gotoaward = (Button) findViewById(R.id.btn_gotoaward);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		
		// Outside the draw period only the rule text is shown, and no data is loaded.
		if (!((Boolean)SystemConstant.awardRule.get("isInTime"))) {
			gv_award_goods.setVisibility(View.GONE);
			btn_gotoaward.setVisibility(View.GONE);
			tv_rule.setVisibility(View.VISIBLE);
		} else {
			// Concatenating with "" turns the stored value into text, so only an empty string
			// counts as no rule.
			String rule = SystemConstant.awardRule.get("awardRule") + "";
			if(rule.equals("")){
				gv_award_goods.setVisibility(View.GONE);
				btn_gotoaward.setVisibility(View.GONE);
				tv_rule.setVisibility(View.VISIBLE);
			}
			// With a rule present, everything stays hidden until the prize data arrives. Adapter
			// and button listener are set before the ping, so the grid is ready when pingHandler
			// starts the download.
			if(!rule.equals("")){
				gv_award_goods.setVisibility(View.GONE);
				btn_gotoaward.setVisibility(View.GONE);
				tv_rule.setVisibility(View.GONE);
				initBaseAdapter();
				gv_award_goods.setAdapter(baseAdapter);
				
				setListen();
				
				// 服务器分流
				PingServerTask ping = new PingServerTask(pingHandler);
				ping.pingServer();
			}
		}
		
		// Runs last in onCreate, so tv_rule has its text before any Handler message is processed.
		setRule();
	}
	
	private void setRule() {
		String rule = SystemConstant.awardRule.get("awardRule") + "";
		if(rule.equals("")){
			tv_rule.setText("抽奖规则暂未完善，请等待规则完善后再来抽奖");
		}else{
			// "%_%" marks line breaks in the stored rule, e.g. "A%_%B" shows as two lines.
			rule = rule.replace("%_%", "\n");
			tv_rule.setText(rule);
		}
	}

	private void setListen() {
		btn_gotoaward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press starts a fresh draw-record check, whose result arrives in
				// luckyHandler.
				new GetDrawRecordThread(luckyHandler).start();
			}
		});
	}

	/**
	 * Clearing first keeps a reload from appending duplicates to the grid.
	 */
	private void getAwardData() {
		goodsList.clear();
		new GetAwardGoodsDataThread(handler).start();
	}

	private void initTitle() {
		new TopTitle(this).setMiddleTitleText("积分抽奖").
		setLeftImageRes(R.drawable.back).
		setLeftText(getResources().getString(R.string.back)).
		setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * 初始化图片(imageLoader)
	 * 
	 * @param url
	 *            网址路径
	 * @param iv
	 *            图片控件
	 */
	public void initImage(String url,ImageView iv) {
		// The proxy prefix is rebuilt on every call from agencyServerPath, which pingHandler sets
		// before any goods load. So "x.jpg" becomes agencyServerPath + "/file/proxy.do?url=x.jpg".
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath+"/file/proxy.do?url=";
		String proxyPath = SystemConstant.DownloadFile + url;

		ImageLoader.getInstance().displayImage(proxyPath, iv);
	}

	/**
	 * 初始化数据适配器
	 */
	public void initBaseAdapter() {
		baseAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return goodsList.size();
			}

			@Override
			public Object getItem(int position) {
				return goodsList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,ViewGroup parent) {
				// Recycled cells are reused, but their child views and click listener are bound
				// again, so a reused cell always shows and opens the item at its current position.
				if (convertView == null) {
					convertView = View.inflate(getApplicationContext(),R.layout.shoppingmall_hot_goods_item, null);
				}
				
				ImageView iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
				TextView tv_level = (TextView) convertView.findViewById(R.id.tv_level);
				TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				
				initImage(goodsList.get(position).getFJPOS(), iv_hot);
				tv_level.setVisibility(View.VISIBLE);
				tv_num.setVisibility(View.VISIBLE);
				tv_level.setText(goodsList.get(position).getSPB_NDYUEJF_DJDJ());
				tv_num.setText("奖品个数："+goodsList.get(position).getSPB_NDYUEJF_DJGS());
				
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AwardActivity.this , GoodsDetailActivity.class);
						// The detail screen gets only the goods ID and looks up the rest itself.
						intent.putExtra("ID", goodsList.get(position).getID());
						startActivity(intent);
					}
				});
				return convertView;
			}
		};
	}

	/**
	 * Downloads the prize list and posts code 1 with the array, code 2 when it is null or empty,
	 * or -1 with an error text on any exception.
	 */
	class GetAwardGoodsDataThread extends Thread {
		Handler handler;

		public GetAwardGoodsDataThread(Handler handler) {
			super();
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			try {
				// 获取奖品数据
				NetConnectService service = new NetConnectService();
				// The query URL is rebuilt from serverPath on every run and stored globally before
				// use.
				SystemConstant.queryAwardGoods = SystemConstant.serverPath+"/mobile/queryDrawGoods.do";
				String loginURLString = SystemConstant.queryAwardGoods;
				service.connect(loginURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;
					handler.sendMessage(sendmsg);
				} else {
					// 数据加载完成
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
	
	/**
	 * Asks whether this user may draw: a false "success" field posts 1, a true one posts 2. A null
	 * response posts nothing, and any exception, including a missing "success" field, posts -2
	 * with an error text.
	 */
	class GetDrawRecordThread extends Thread {
		Handler handler;
	
		public GetDrawRecordThread(Handler handler) {
			super();
			this.handler = handler;
		}
	
		@Override
		public void run() {
			super.run();
			try {
				// 查询抽奖记录
				NetConnectService service = new NetConnectService();
				service.setEntityParams("sfzh", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD);
				SystemConstant.checkDrawRecord = SystemConstant.serverPath + "/mobile/checkDrawRecord.do";
				String loginURLString = SystemConstant.checkDrawRecord;
				service.connect(loginURLString);
				service.parse();
				JSONObject getJSONObject = service.getJSONObject();
				if (getJSONObject != null) {
					// Both checks read the same field, so exactly one of the two messages is sent
					// for a valid response.
					if (!getJSONObject.getBoolean("success")) {
						// 不允许抽奖
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = true;
						handler.sendMessage(sendmsg);
					}
					if (getJSONObject.getBoolean("success")) {
						// 允许抽奖
						Message sendmsg = Message.obtain();
						sendmsg.what = 2;
						sendmsg.obj = true;
						handler.sendMessage(sendmsg);
					}
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		}
	}
	
	/**
	 * Fetches the draw levels and posts code 3 with the array. An empty or null result posts
	 * nothing, so the draw flow stops there without feedback.
	 */
	class GetLuckyDrawLevelInfoThread extends Thread {
		Handler handler;
	
		public GetLuckyDrawLevelInfoThread(Handler handler) {
			super();
			this.handler = handler;
		}
	
		@Override
		public void run() {
			super.run();
			try {
				// 获取抽奖等级信息
				NetConnectService service = new NetConnectService();
				SystemConstant.queryDrawLevel = SystemConstant.serverPath + "/mobile/queryDrawLevel.do";
				String loginURLString = SystemConstant.queryDrawLevel;
				service.connect(loginURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 3;
					sendmsg.obj = getJSONArray;
					handler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				// Failures are reported with code -2, the same code as the draw-record thread.
				sendmsg.what = -2;
				sendmsg.obj = "服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		}
	}
}
