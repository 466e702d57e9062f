/*
 * Shows the signed-in user's points-mall orders for one status. Each order has a nested list of
 * its goods and buttons to cancel, confirm receipt or request a return. onCreate maps the status
 * label from the intent to a server status, pings for a proxy server and, on the first reply,
 * starts QueryOrderStateThread. Worker threads talk to the server and post their results to one
 * Handler, whose message codes drive every UI update: 1 and 2 fill or empty the order list, 3
 * fills one order's goods, 4 reloads after a state change, 6 loads return reasons and 19 carries
 * the user's points during a submit. Per-order views and goods are kept in three maps keyed by
 * order ID, so code 3 can update the right row.
 */
package com.lorvoVel.my;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.lorvoVel.homepage.GoodsDetailActivity;
import com.lorvoVel.homepage.MyListView;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class QueryOrderActivity extends Activity {
	// 定义Context
	private Context mContext;
	// 定义ListView
	private ListView lv_order;
	// 定义TextView
	private TextView tv_type;
	// 定义CustomDialog
	private CustomDialog customDialog;
	// 定义ArrayAdapter
	private ArrayAdapter<String> arrayAdapter;
	// 定义ArrayList订单集合
	private ArrayList<OrderGoodsEntity> orderEntity = new ArrayList<OrderGoodsEntity>();
	// 定义BaseAdapter
	private BaseAdapter baseAdapter;
	// 定义订单内商品列表
	private BaseAdapter goodBbaseAdapter;
	// Order ID to the row's total TextView. The outer getView fills it, so that message 3 can
	// write the item count and point sum into the right row.
	HashMap<String, TextView> totalMap = new HashMap<String, TextView>();
	// Order ID to that row's nested goods adapter, so message 3 refreshes only the order whose
	// goods just arrived.
	HashMap<String, BaseAdapter> adapterMap = new HashMap<String, BaseAdapter>();
	// Order ID to its goods list. An entry appears only after message 3 parses a non-empty detail
	// reply, and the nested adapters read their rows from here.
	HashMap<String, ArrayList<GoodsEntityInOrder>> goodsEntityInOrderMap = new HashMap<String, ArrayList<GoodsEntityInOrder>>();
	// 定义Handler处理消息
	private Handler handler;
	// 定义积分
	private int point = 0;
	// 定义订单类型
	private String type;

	// Order ID and total points picked by the submit button. They are held in fields because the
	// submit finishes later in the message 19 branch, which passes them to UpdateOrderStateThread.
	private String submitOrderId = "";
	private String submit_ddxx_ZJF;
	// Return reasons from the server. This list backs arrayAdapter, so message 6 refills it in
	// place and then notifies that adapter.
	ArrayList<String> returnReason = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must supply the "type" extra: it is shown as the page label and
		// then compared with equals below.
		type = getIntent().getStringExtra("type");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoppingmall_query_order);
		initTitle();
		mContext = this;
		// Runs on the main thread and receives every result posted by the worker threads in this
		// class. msg.what selects the action, and msg.obj carries a JSONArray, JSON text or a
		// message string depending on the code.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					JSONArray jsonres = (JSONArray) msg.obj;
					// Replaces the order list rather than appending to it. An entry whose JSON
					// fails to parse is logged and skipped.
					orderEntity.clear();
					for (int index = 0; index < jsonres.length(); index++) {
						try {
							Gson gson = new Gson();
							OrderGoodsEntity ge = gson.fromJson(jsonres.get(index).toString(), OrderGoodsEntity.class);
							orderEntity.add(ge);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					baseAdapter.notifyDataSetChanged();
				} else if (msg.what == 2) {
					// Code 2 means the query returned nothing, so both the orders and any cached
					// goods are dropped and the label shows an empty-state text.
					orderEntity.clear();
					goodsEntityInOrderMap.clear();
					baseAdapter.notifyDataSetChanged();
					tv_type.setText("亲，还没有相关订单数据哦~");
				} else if (msg.what == 3) {
					// Code 3 carries the goods of one order, summing quantities CKMX_SL and points
					// CKMX_DYJF. For example, two items with 2 and 1 pieces at 50 and 30 points
					// give "共3件商品    合计积分：80"; the submit button later parses the text after the
					// full-width colon.
					synchronized (this) {
						JSONArray jsonres = (JSONArray) msg.obj;
						int num = 0;
						int jf = 0;
						ArrayList<GoodsEntityInOrder> goodsEntityInOrderArr = new ArrayList<GoodsEntityInOrder>();
						for (int index = 0; index < jsonres.length(); index++) {
							try {
								Gson gson = new Gson();
								GoodsEntityInOrder ge = gson.fromJson(jsonres.get(index).toString(), GoodsEntityInOrder.class);
								num += Integer.parseInt(ge.getCKMX_SL().trim());
								jf += Integer.parseInt(ge.getCKMX_DYJF().trim());
								goodsEntityInOrderArr.add(ge);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// For an empty result nothing is stored or updated, so the order's map
						// entry and row text stay as they were.
						if (goodsEntityInOrderArr.isEmpty()) {
							return;
						}
						// 将HashMap和GoodsEntityInOrder做映射
						goodsEntityInOrderMap.put(goodsEntityInOrderArr.get(0).getFK(), goodsEntityInOrderArr);
						// 赋值当前订单的总数和总积分
						totalMap.get(goodsEntityInOrderArr.get(0).getFK()).setText("共" + num + "件商品    合计积分：" + jf);
						// All items are filed under the FK of the first one, which is the order ID
						// the detail query was sent with. The totalMap and adapterMap entries for
						// that ID were put there by the outer getView before it started the query.
						adapterMap.get(goodsEntityInOrderArr.get(0).getFK()).notifyDataSetChanged();
					}
				} else if (msg.what == 4) {
					// Code 4 follows a successful state change. The list is cleared and reloaded
					// with the same status filter, since the changed order may no longer match it,
					// and the success text is toasted.
					orderEntity.clear();
					goodsEntityInOrderMap.clear();
					baseAdapter.notifyDataSetChanged();
					new QueryOrderStateThread(mContext, handler, type).start();
					String returnValue = (String) msg.obj;
					Toast.makeText(mContext, returnValue, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 6) {
					JSONArray jsonres = (JSONArray) msg.obj;
					// Code 6 rebuilds the reasons from each element's DDXX_THLY and shows the
					// return dialog again, so the spinner reflects the new list.
					returnReason.clear();
					for (int index = 0; index < jsonres.length(); index++) {
						try {
							returnReason.add(jsonres.getJSONObject(index).getString("DDXX_THLY"));
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
					arrayAdapter.notifyDataSetChanged();
					customDialog.show();
				} else if (msg.what == 19) {
					// Code 19 holds the user's data as JSON text. Its LJJF value becomes the
					// global point balance, and then the submit held in submitOrderId is sent with
					// status "提交". Empty or unparsable data ends here and nothing is sent.
					Object userData = msg.obj;
					if (userData != null && !"".equals(userData.toString())) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(userData.toString());
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonObject != null) {
							try {
								SystemConstant.point = jsonObject.getString("LJJF");
								new UpdateOrderStateThread(handler, submitOrderId, submit_ddxx_ZJF, "提交", "", "提交成功！").start();
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					// The remaining codes, -1 for a network failure and -3 for a server refusal,
					// only toast msg.obj.
					String returnValue = (String) msg.obj;
					Toast.makeText(mContext, returnValue, Toast.LENGTH_SHORT).show();
				}
			}
		};
		/**
		 * 根据传递过来的type设置订单状态
		 */
		tv_type = (TextView) findViewById(R.id.tv_type);
		// The label keeps the display text from the intent. type is then rewritten to the status
		// value the server filters on, for example "待审核" becomes "提交", and "全部订单" becomes an empty
		// status.
		tv_type.setText(type);
		if (type.equals("待审核")) {
			type = "提交";
		}
		if (type.equals("待发货")) {
			type = "订单确认";
		}
		if (type.equals("已发货")) {
			type = "确认发货";
		}
		if (type.equals("已收货")) {
			type = "确认收货";
		}
		if (type.equals("已退货")) {
			type = "已退货";
		}
		if (type.equals("全部订单")) {
			type = "";
		}
		lv_order = (ListView) findViewById(R.id.lv_order);
		initBaseAdapter();
		lv_order.setAdapter(baseAdapter);
		// Only the first message this handler processes sets the proxy server path and starts the
		// order query. isDispose is cleared just before the ping, and it turns any later message
		// into a no-op.
		pingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					new QueryOrderStateThread(mContext, handler, type).start();
				}
			}
		};
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
	}

	private Handler pingHandler;

	// Set once a ping reply has been acted on; see pingHandler.
	private boolean isDispose;

	// Sets the title bar; its left text and image both finish the activity.
	private void initTitle() { // 初始化页面标题
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(getResources().getString(R.string.my_order)).setLeftImageRes(R.drawable.back).setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private OnClickListener backOnClickListener = new OnClickListener() { // 返回按钮监听
		public void onClick(View v) {
			QueryOrderActivity.this.finish();
		}
	};

	/**
	 * 数据适配
	 */
	private void initBaseAdapter() {
		// Outer adapter with one row per entry in orderEntity.
		baseAdapter = new BaseAdapter() {
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A fresh Holder is built on each call, but it is replaced by the tagged one when
				// the row view is recycled.
				Holder holder = new Holder();
				if (convertView == null) {
					convertView = LayoutInflater.from(QueryOrderActivity.this).inflate(R.layout.xlistview_order, null);
					holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
					holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
					holder.mlv_order = (MyListView) convertView.findViewById(R.id.mlv_order);
					holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
					holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
					holder.btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);
					holder.btn_submit = (Button) convertView.findViewById(R.id.btn_submit);
					holder.btn_confrim = (Button) convertView.findViewById(R.id.btn_confrim);
					holder.btn_return = (Button) convertView.findViewById(R.id.btn_return);
					convertView.setTag(holder);
				}
				else {
					holder = (Holder) convertView.getTag();
				}

				final OrderGoodsEntity orderInfo = orderEntity.get(position);
				// The visible button depends on the order status. "提交" and "兑换审核中" show only
				// cancel, "确认发货" only confirm receipt, "确认收货" only return, and any other status
				// shows none.
				if (orderEntity.get(position).getS_STATUS().equals("提交")) {
					holder.btn_delete.setVisibility(View.GONE);
					holder.btn_submit.setVisibility(View.GONE);
					holder.btn_confrim.setVisibility(View.GONE);
					holder.btn_return.setVisibility(View.GONE);
					holder.btn_cancel.setVisibility(View.VISIBLE);
				} else if (orderEntity.get(position).getS_STATUS().equals("兑换审核中")) {
					holder.btn_delete.setVisibility(View.GONE);
					holder.btn_submit.setVisibility(View.GONE);
					holder.btn_confrim.setVisibility(View.GONE);
					holder.btn_return.setVisibility(View.GONE);
					holder.btn_cancel.setVisibility(View.VISIBLE);
				} else if (orderEntity.get(position).getS_STATUS().equals("确认发货")) {
					holder.btn_delete.setVisibility(View.GONE);
					holder.btn_cancel.setVisibility(View.GONE);
					holder.btn_submit.setVisibility(View.GONE);
					holder.btn_return.setVisibility(View.GONE);
					holder.btn_confrim.setVisibility(View.VISIBLE);
				} else if (orderEntity.get(position).getS_STATUS().equals("确认收货")) {
					holder.btn_delete.setVisibility(View.GONE);
					holder.btn_cancel.setVisibility(View.GONE);
					holder.btn_submit.setVisibility(View.GONE);
					holder.btn_confrim.setVisibility(View.GONE);
					holder.btn_return.setVisibility(View.VISIBLE);
				} else {
					holder.btn_delete.setVisibility(View.GONE);
					holder.btn_cancel.setVisibility(View.GONE);
					holder.btn_submit.setVisibility(View.GONE);
					holder.btn_confrim.setVisibility(View.GONE);
					holder.btn_return.setVisibility(View.GONE);
				}

				holder.tv_status.setText("订单状态：" + orderEntity.get(position).getS_STATUS());
				// 得到订单编号与订单总积分
				final String orderId = orderInfo.getID();
				final String ddxx_ZJF = orderInfo.getDDXX_ZJF();
				holder.tv_order.setText("订单编号：" + orderId);
				// The row's total view and a new goods adapter are registered under the order ID
				// before the detail query starts, so message 3 can reach this row. A recycled row
				// overwrites these entries for its new order.
				totalMap.put(orderId, holder.tv_total); // 与订单编号做映射
				// 赋值商品数据
				initGoodsBaseAdapter(orderId);
				holder.mlv_order.setAdapter(goodBbaseAdapter);
				adapterMap.put(orderId, goodBbaseAdapter); // 给每个子listview设置了adapter，并与订单编号做映射，便于更新以及数据分离
				// A detail query starts on every getView call for the row, so scrolling or
				// notifyDataSetChanged reloads that order's goods.
				new QueryOrderDetailThread(mContext, handler, orderInfo.getID()).start();
				
				// Each state-changing button asks for confirmation first. It then sends the action
				// name as the new S_STATUS, with an empty return reason and the text to toast on
				// success.
				holder.btn_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
						builder.setTitle("温馨提示");
						builder.setMessage("是否确定删除订单?");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new UpdateOrderStateThread(handler, orderId, ddxx_ZJF, "删除订单", "", "删除成功！").start();
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
				
				holder.btn_submit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the points back from the row's total text: "共3件商品    合计积分：80"
						// split on the full-width colon gives "80". It then requests the user's
						// data, and the message 19 branch finishes the submit using the fields set
						// here.
						String totalpoint = totalMap.get(orderId).getText().toString().split("：")[1];
						point = Integer.parseInt(totalpoint);
						submitOrderId = orderId;
						submit_ddxx_ZJF = ddxx_ZJF;
						List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
						// The card number is EM_IDCARD when it is set, otherwise personCard; the
						// thread classes below pick the ID the same way.
						nameValuePairList.add(new BasicNameValuePair("card", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
						SystemConstant.InternalGoalQueryString = SystemConstant.serverPath + "/mobile/queryUserJC.do";
						new DownloadThread(handler, nameValuePairList, SystemConstant.InternalGoalQueryString, new DownloadTaskNetObserve(handler)).start();
					}
				});
				
				holder.btn_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
						builder.setTitle("温馨提示");
						builder.setMessage("是否确定取消订单?");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new UpdateOrderStateThread(handler, orderId, ddxx_ZJF, "取消订单", "", "取消成功！").start();
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
				
				holder.btn_confrim.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
						builder.setTitle("温馨提示");
						builder.setMessage("是否确认收货?");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new UpdateOrderStateThread(handler, orderId, ddxx_ZJF, "确认收货", "", "确认收货成功！").start();
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
				
				holder.btn_return.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A return is allowed only when the order's goods have loaded and every
						// item has a non-null SPFLB_SFTH. A list that has not loaded yet is null,
						// so it takes the refusal path.
						ArrayList<GoodsEntityInOrder> goodsList = goodsEntityInOrderMap.get(orderId);
						boolean canReturn = goodsList != null;
						for (int i = 0; canReturn && i < goodsList.size(); i++) {
							if (goodsList.get(i).getSPFLB_SFTH() == null) {
								canReturn = false;
								break;
							}
						}
						if (canReturn)
							createDialog(orderId, ddxx_ZJF);
						else	Toast.makeText(mContext, "您的订单中含有不可退货的商品，不可以退货", Toast.LENGTH_SHORT).show();
					}
				});
				
				// position is captured, so a tap reads the order at that index when clicked. The
				// order is passed on through SystemConstant.orderInfo, and its status as an extra.
				convertView.setOnClickListener(new OnClickListener() { // 跳转到订单详情页面
					public void onClick(View v) {
						SystemConstant.orderInfo = orderEntity.get(position);
						Intent intent = new Intent(mContext, OrderDetailActivity.class);
						intent.putExtra("orderStatus", orderEntity.get(position).getS_STATUS());
						startActivity(intent);
					}
				});
				return convertView;
			}

			// 返回每条记录的ID
			public long getItemId(int position) {
				return position;
			}

			// 返回每条记录
			public Object getItem(int position) {
				return orderEntity.get(position);
			}

			// 返回总数
			public int getCount() {
				return orderEntity.size();
			}
		};
	}

	/**
	 * 订单列表项控件
	 */
	class Holder {
		TextView tv_order; // 订单编号
		TextView tv_total; // 订单商品数与积分合计
		TextView tv_status; // 订单状态
		MyListView mlv_order; // ListView数据集
		Button btn_delete; // 删除订单
		Button btn_submit; // 提交订单
		Button btn_cancel; // 取消订单
		Button btn_confrim; // 确认收货
		Button btn_return; // 退货
	}

	/**
	 * 子ListView数据适配相应的内部类
	 */
	class GoodsHolder {
		ImageView iv_icon;
		ImageView iv_offsale;
		TextView tv_desc;
		TextView tv_score;
		TextView tv_number;
	}

	/**
	 * 生成订单内商品列表的数据适配
	 */
	private void initGoodsBaseAdapter(final String orderId) {
		// Nested adapter for one order. It reads goodsEntityInOrderMap at call time, so it reports
		// zero rows until message 3 has stored that order's goods.
		goodBbaseAdapter = new BaseAdapter() {
			public View getView(int position, View convertView, ViewGroup parent) {
				GoodsHolder holder = new GoodsHolder();
				if (convertView == null) {
					convertView = LayoutInflater.from(QueryOrderActivity.this).inflate(R.layout.shoppingmall_confirm_order_listview_item, null);
					holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
					holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
					holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
					holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
					holder.iv_offsale = (ImageView) convertView.findViewById(R.id.iv_offsale);
					convertView.setTag(holder);
				}
				else {
					holder = (GoodsHolder) convertView.getTag();
				}
				final GoodsEntityInOrder goodsInfo = goodsEntityInOrderMap.get(orderId).get(position);
				// 下载商品图片进行展示
				SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
				ImageLoader.getInstance().displayImage(SystemConstant.DownloadFile + goodsInfo.getFJPOS(), holder.iv_icon);
				holder.tv_desc.setText(goodsInfo.getSPB_MC());
				holder.tv_score.setText("积分：" + goodsInfo.getSPB_NDYUEJF_JF());
				holder.tv_number.setText("x" + goodsInfo.getCKMX_SL());
				if (goodsInfo.getS_STATUS().equals("发布")) { // 该条商品处于发布状态，可以转到商品详情页
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, GoodsDetailActivity.class);
							intent.putExtra("ID", goodsInfo.getSPB_ID());
							startActivity(intent);
						}
					});
				} else { // 该条商品处于未发布状态，不能转到商品详情页，添加已下架遮罩
					holder.iv_offsale.setVisibility(View.VISIBLE);
					convertView.setAlpha(0.5f);
				}
				return convertView;
			}

			public long getItemId(int position) {
				return position;
			}

			public Object getItem(int position) {
				return goodsEntityInOrderMap != null && goodsEntityInOrderMap.containsKey(orderId) && goodsEntityInOrderMap.get(orderId) != null ? goodsEntityInOrderMap.get(orderId).get(
						position) : null;
			}

			public int getCount() {
				// Zero rows until the order has a map entry; message 3 adds that entry and then
				// notifies this adapter.
				return goodsEntityInOrderMap != null && goodsEntityInOrderMap.containsKey(orderId) && goodsEntityInOrderMap.get(orderId) != null ? goodsEntityInOrderMap.get(orderId).size()
						: 0;
			}
		};
	}

	// Loads the current user's orders with status S_STATUS. It posts code 1 with the JSON array,
	// code 2 when the array is missing or empty, and -1 on any exception.
	class QueryOrderStateThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String S_STATUS;

		public QueryOrderStateThread(Context content, Handler handler, String S_STATUS) {
			ctxContext = content;
			uiHandler = handler;
			this.S_STATUS = S_STATUS;
		}

		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				SystemConstant.QueryJFSC_DDXX = SystemConstant.serverPath + "/mobile/queryJFSC_DDXX.do";
				String queryURLString = SystemConstant.QueryJFSC_DDXX;
				service.setEntityParams("S_STATUS", S_STATUS);
				service.setEntityParams("DDXX_SFZH", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD);
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				if (jsonArray != null && jsonArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = "加载完成";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}

	// Loads the goods of order ID through the FK parameter. It posts code 3 only for a non-empty
	// result, so an empty reply leaves the row unchanged, and -1 on an exception.
	class QueryOrderDetailThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String ID;

		public QueryOrderDetailThread(Context content, Handler handler, String ID) {
			ctxContext = content;
			uiHandler = handler;
			this.ID = ID;
		}

		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				SystemConstant.QueryJFSC_DDXX = SystemConstant.serverPath + "/mobile/queryJFSC_DDXX_CKMX.do";
				String queryURLString = SystemConstant.QueryJFSC_DDXX;
				service.setEntityParams("FK", ID);
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				if (jsonArray != null && jsonArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 3;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}

	// Sends an order action. S_STATUS carries the action, DDXX_THLY the return reason (empty
	// unless a return is requested) and DDXX_ZJF the order's total points. A "success" of true
	// posts code 4 with returnValue, any other value posts -3 with the server's message, and a
	// null JSON reply posts nothing.
	class UpdateOrderStateThread extends Thread {
		public Handler uiHandler;
		public String ID;
		public String ddxx_ZJF;
		public String S_STATUS;
		public String returnValue;
		public String DDXX_THLY;

		public UpdateOrderStateThread(Handler uiHandler, String ID, String ddxx_ZJF, String S_STATUS, String DDXX_THLY, String returnValue) {
			this.uiHandler = uiHandler;
			this.ID = ID;
			this.ddxx_ZJF = ddxx_ZJF;
			this.S_STATUS = S_STATUS;
			this.returnValue = returnValue;
			this.DDXX_THLY = DDXX_THLY;
		}

		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				SystemConstant.UpdateJFSC_DDXX = SystemConstant.serverPath + "/mobile/updateJFSC_DDXX.do";
				String queryURLString = SystemConstant.UpdateJFSC_DDXX;
				service.setEntityParams("S_STATUS", S_STATUS);
				service.setEntityParams("DDXX_THLY", DDXX_THLY);
				service.setEntityParams("ID", ID);
				service.setEntityParams("DDXX_ZJF", ddxx_ZJF);
				service.setEntityParams("DDXX_SFZH", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD);
				service.connect(queryURLString);
				service.parse();
				JSONObject jsonObject = service.getJSONObject();
				if (jsonObject != null) {
					if (jsonObject.get("success").equals(true)) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 4;
						sendmsg.obj = returnValue;
						uiHandler.sendMessage(sendmsg);
					} else {
						Message sendmsg = Message.obtain();
						sendmsg.what = -3;
						sendmsg.obj = jsonObject.get("message");
						uiHandler.sendMessage(sendmsg);
					}
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}

	// Fetches the return reasons and posts code 6 only when the list is non-empty.
	class QueryReturnReasonThread extends Thread {
		public Handler uiHandler;

		public QueryReturnReasonThread(Handler uiHandler) {
			this.uiHandler = uiHandler;
		}

		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				SystemConstant.UpdateJFSC_DDXX = SystemConstant.serverPath + "/mobile/queryJFSC_DDXX_THLY.do";
				String queryURLString = SystemConstant.UpdateJFSC_DDXX;
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				if (jsonArray != null && jsonArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 6;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	// Builds the return dialog around the shared returnReason list, starts the reason query and
	// shows the dialog at once. Message 6 later refills the list and calls show on the
	// customDialog stored here.
	private void createDialog(final String orderId, final String ddxx_ZJF) {
		View dialogView = getLayoutInflater().inflate(R.layout.shoppingmall_retrun_reason_dialog, null);
		final Spinner sp = (Spinner) dialogView.findViewById(R.id.sp);
		arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.myspinnerreson, returnReason);
		arrayAdapter.setDropDownViewResource(R.layout.myspinnerreson);
		sp.setAdapter(arrayAdapter);
		new QueryReturnReasonThread(handler).start();
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("请选择退货原因");
		builder.setContentView(dialogView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no reasons loaded, getSelectedItem returns null and nothing is sent.
				if (sp.getSelectedItem() == null) {
					return;
				}
				// The chosen reason text is sent as DDXX_THLY with status "退货申请".
				new UpdateOrderStateThread(handler, orderId, ddxx_ZJF, "退货申请", sp.getSelectedItem().toString(), "退货成功！").start();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customDialog = builder.create();
		customDialog.show();
	}
}
