/*
 * Shows one order's details from the shared SystemConstant.orderInfo, lists its goods and lets the
 * user cancel it, confirm receipt or ask for a return. onCreate fills the header views, builds the
 * list adapter and status buttons, and only then pings the server; the first ping reply stores the
 * agency path and starts QueryOrderDetailThread. Each worker thread posts a coded Message to
 * handler: 1 brings goods, 6 brings return reasons, 4 reports a successful status change, and -1
 * or -3 carry error text. A return first needs every loaded item to pass the SPFLB_SFTH check,
 * then createDialog builds the reason picker, which is shown once reasons arrive.
 */
package com.lorvoVel.my;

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
import com.lorvoVel.main.ShoppingMallMainActivity;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 说明：[订单详情]
*/

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class OrderDetailActivity extends Activity 
{
	// Kept as a field so the anonymous handlers, listeners and adapter can build toasts, intents
	// and inflaters without referring to the outer class.
	private Context mContext = this;
	
	private TextView tv_status;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_address;
	private MyListView mlv_order;
	private TextView tv_total;
	private TextView tv_orderId;
	private TextView tv_createTime;
	private TextView tv_expressId;
	private TextView tv_deliverTime;
	private TextView tv_reviveTime;
	private TextView tv_returnTime;
	// Taken from the intent extra and used only for the status label; which buttons show is
	// decided from orderInfo.getS_STATUS() instead.
	private String orderStatus;
	private BaseAdapter baseAdapter;
	// Created in onCreate with no explicit Looper, so it binds to the main thread and lets worker
	// threads hand results to code that touches views.
	Handler handler;
	private Handler pingHandler;
	// Set by the first ping reply so that any later reply does not start a second detail query and
	// append the goods twice.
	private boolean isDispose;
	// Only ever appended to, by message code 1; read by the adapter and by the return-button
	// check.
	ArrayList<GoodsEntityInOrder> goodsEntityInOrderArr = new ArrayList<GoodsEntityInOrder>();
	// Backing list of arrayAdapter; the adapter keeps this same list, so clearing and refilling it
	// in case 6 and then notifying updates the spinner.
	ArrayList<String> returnReason = new ArrayList<String>();
	private ArrayAdapter<String> arrayAdapter;
	// Built in createDialog and shown from the handler when message 6 arrives.
	private CustomDialog customDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoppingmall_order_detail);
		// If the extra is absent this is null and the label reads "订单状态：null" through string
		// concatenation.
		orderStatus = getIntent().getStringExtra("orderStatus");
		
		initTitle();
		
		tv_status = (TextView)findViewById(R.id.tv_status);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		tv_address = (TextView)findViewById(R.id.tv_address);
		mlv_order = (MyListView)findViewById(R.id.mlv_order);
		tv_total = (TextView)findViewById(R.id.tv_total);
		tv_orderId = (TextView)findViewById(R.id.tv_orderId);
		tv_createTime = (TextView)findViewById(R.id.tv_createTime);
		tv_expressId = (TextView)findViewById(R.id.tv_expressId);
		tv_deliverTime = (TextView)findViewById(R.id.tv_deliverTime);
		tv_reviveTime = (TextView)findViewById(R.id.tv_reviveTime);
		tv_returnTime = (TextView)findViewById(R.id.tv_returnTime);
		
		handler = new Handler() 
		{
			public void handleMessage(android.os.Message msg) 
			{
				super.handleMessage(msg);
				
				// Codes 1, 4 and 6 carry results; the -1 and -3 error messages sent by the
				// worker threads are shown as a toast.
				switch (msg.what) 
				{
				case 1:
					// Each element is parsed separately, so one malformed entry is skipped and the
					// rest are still added.
					JSONArray jsonres = (JSONArray)msg.obj;
					
					for (int i = 0; i < jsonres.length(); i++) 
					{
						try {
							GoodsEntityInOrder ge = new Gson().fromJson(jsonres.get(i).toString(), GoodsEntityInOrder.class);
							goodsEntityInOrderArr.add(ge);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					baseAdapter.notifyDataSetChanged();
					break;
				case 4:
					String messageString = (String)msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
					//设置跳转参数
					Intent intent = new Intent(mContext,ShoppingMallMainActivity.class);
					intent.putExtra("type", "1");
					startActivity(intent);
					break;
				case 6:
					JSONArray jsonres1 = (JSONArray)msg.obj;
					
					// Cleared first so opening the return dialog again does not repeat the reasons
					// from an earlier fetch.
					returnReason.clear();
					for (int i = 0; i < jsonres1.length(); i++) 
					{
						try {
							// An element without the DDXX_THLY key throws and is skipped, leaving
							// the other reasons in place.
							String str = jsonres1.getJSONObject(i).getString("DDXX_THLY");
							returnReason.add(str);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					arrayAdapter.notifyDataSetChanged();
					// The dialog appears only here; if the reason query returns null or an empty
					// array no message 6 is sent and nothing is shown.
					customDialog.show();
					break;
				case -1:
				case -3:
					Toast.makeText(mContext, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		
		pingHandler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				super.handleMessage(msg);
				
				if (!isDispose)
				{
					isDispose = true;
					// This path prefixes every goods image URL built in getView, so it has to be
					// set before the goods arrive, which this order guarantees.
					SystemConstant.agencyServerPath = (String)msg.obj;
					// The detail query itself goes to SystemConstant.serverPath; only images use
					// the agency path.
					new QueryOrderDetailThread(mContext,handler,SystemConstant.orderInfo.getID()).start();
				}
			};
		};
		
		tv_status.setText("订单状态：" + orderStatus);
		tv_name.setText(SystemConstant.orderInfo.getDDXX_SHXM());
		tv_phone.setText(SystemConstant.orderInfo.getDDXX_SHRDH());
		tv_address.setText(SystemConstant.orderInfo.getDDXX_SHDZ());
		tv_total.setText("消耗积分总计：" + SystemConstant.orderInfo.getDDXX_ZJF());
		tv_orderId.setText("订单编号：" + SystemConstant.orderInfo.getID());
		// Each optional line is hidden only when its value is null; an empty string is still shown
		// after its label.
		if (SystemConstant.orderInfo.getDDXX_TJSJ() == null)
		{
			tv_createTime.setVisibility(View.GONE);
		}
		else
		{
			tv_createTime.setText("提交时间：" + SystemConstant.orderInfo.getDDXX_TJSJ());
		}
		if (SystemConstant.orderInfo.getDDXX_KDDH() == null)
		{
			tv_expressId.setVisibility(View.GONE);
		}
		else
		{
			tv_expressId.setText("快递单号：" + SystemConstant.orderInfo.getDDXX_KDDH());
		}
		if (SystemConstant.orderInfo.getDDXX_FHQRSJ() == null)
		{
			tv_deliverTime.setVisibility(View.GONE);
		}
		else
		{
			tv_deliverTime.setText("发货时间：" + SystemConstant.orderInfo.getDDXX_FHQRSJ());
		}
		if (SystemConstant.orderInfo.getDDXX_SHSJ() == null)
		{
			tv_reviveTime.setVisibility(View.GONE);
		}
		else
		{
			tv_reviveTime.setText("收货时间：" + SystemConstant.orderInfo.getDDXX_SHSJ());
		}
		if (SystemConstant.orderInfo.getDDXX_THSJ() == null)
		{
			tv_returnTime.setVisibility(View.GONE);
		}
		else
		{
			tv_returnTime.setText("退货时间：" + SystemConstant.orderInfo.getDDXX_THSJ());
		}
		initBaseAdapter();
		// The list starts empty and fills when message 1 calls notifyDataSetChanged.
		mlv_order.setAdapter(baseAdapter);
		
		handleButton();
		
		// Run last so that pingHandler, handler and the adapter all exist before any reply can be
		// handled.
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
	}
	
	private void handleButton() 
	{
		Button btn_cancel = (Button)findViewById(R.id.btn_cancel);
		Button btn_confrim = (Button)findViewById(R.id.btn_confrim);
		Button btn_return = (Button)findViewById(R.id.btn_return);
		
		// 提交 and 兑换审核中 show only cancel, 确认发货 only confirm receipt, 确认收货 only return, and any
		// other status hides all three.
		if (SystemConstant.orderInfo.getS_STATUS().equals("提交"))
		{
			btn_confrim.setVisibility(View.GONE);
			btn_return.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.VISIBLE);
		}
		else if (SystemConstant.orderInfo.getS_STATUS().equals("兑换审核中"))
		{
			btn_confrim.setVisibility(View.GONE);
			btn_return.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.VISIBLE);
		}
		else if (SystemConstant.orderInfo.getS_STATUS().equals("确认发货"))
		{
			btn_cancel.setVisibility(View.GONE);
			btn_return.setVisibility(View.GONE);
			btn_confrim.setVisibility(View.VISIBLE);
		}
		else if (SystemConstant.orderInfo.getS_STATUS().equals("确认收货"))
		{
			btn_cancel.setVisibility(View.GONE);
			btn_confrim.setVisibility(View.GONE);
			btn_return.setVisibility(View.VISIBLE);
		}
		else
		{
			btn_cancel.setVisibility(View.GONE);
			btn_confrim.setVisibility(View.GONE);
			btn_return.setVisibility(View.GONE);
		}
		
		// Read once when the buttons are set up; the listeners send these captured values even if
		// orderInfo changes later.
		final String orderId = SystemConstant.orderInfo.getID();
		final String ddxx_ZJF = SystemConstant.orderInfo.getDDXX_ZJF();
		
		//取消订单监听
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends status 取消订单 with an empty return reason; on success the handler toasts
				// 取消成功！ and opens the main activity.
				new UpdateOrderStateThread(handler,orderId,ddxx_ZJF,"取消订单","","取消成功！").start();
			}
		});
		
		//确认收货监听
		btn_confrim.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new UpdateOrderStateThread(handler,orderId,ddxx_ZJF,"确认收货","","确认收货成功！").start();
			}
		});
		
		//退货监听
		btn_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Return is allowed only when no loaded item has a null SPFLB_SFTH; with items
				// [set, null] the loop stops at index 1 and refuses. An empty list, as before
				// message 1 arrives, passes.
				boolean canReturn = true;
				
				for (int i = 0; i < goodsEntityInOrderArr.size(); i++) 
				{
					if (goodsEntityInOrderArr.get(i).getSPFLB_SFTH() == null)
					{
						canReturn = false;
						break;
					}
				}
				
				if (canReturn)
				{
					createDialog(orderId,ddxx_ZJF);
				}
				else
				{
					Toast.makeText(mContext, "您的订单中含有不可退货的商品，不可以退货", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/*
	 * OnClickListener : 返回按钮监听器
	 */
	private OnClickListener backOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	
	private void initTitle()
	{
		// The title bar shows the my_order string and a back image and text that finish this
		// activity.
		TopTitle topTitle = new TopTitle(this);
		
		topTitle.setMiddleTitleText(getResources().getString(R.string.my_order))
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void initBaseAdapter()
	{
		baseAdapter = new BaseAdapter()
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A fresh holder is made each call but replaced by the tagged one when a row view
				// is reused.
				GoodsHolder holder = new GoodsHolder();
				
				if (convertView == null)
				{
					LayoutInflater inflater = LayoutInflater.from(mContext);
					convertView = inflater.inflate(R.layout.shoppingmall_confirm_order_listview_item,null);
					
					holder.iv_icon =(ImageView)convertView.findViewById(R.id.iv_icon);
					holder.tv_desc = (TextView)convertView.findViewById(R.id.tv_desc);
					holder.tv_score = (TextView)convertView.findViewById(R.id.tv_score);
					holder.tv_number = (TextView)convertView.findViewById(R.id.tv_number);
					holder.iv_offsale = (ImageView)convertView.findViewById(R.id.iv_offsale);
					convertView.setTag(holder);
				}
				else
				{
					holder = (GoodsHolder)convertView.getTag();
				}
				
				final GoodsEntityInOrder goodsInfo = goodsEntityInOrderArr.get(position);
				
				// With agency path P and FJPOS value F the image URL is P + "/file/proxy.do?url="
				// + F, with F appended as is.
				String proxyPath = SystemConstant.agencyServerPath + "/file/proxy.do?url=" + goodsInfo.getFJPOS();
				ImageLoader.getInstance().displayImage(proxyPath, holder.iv_icon);
				
				holder.tv_desc.setText(goodsInfo.getSPB_MC());
				holder.tv_score.setText("积分：" + goodsInfo.getSPB_NDYUEJF_JF());
				holder.tv_number.setText("x" + goodsInfo.getCKMX_SL());
				
				// Only items in state 发布 open the goods detail page; others are dimmed to half
				// opacity and marked off sale. The listener, alpha and badge are set on every call,
				// so a reused view shows the state of its current item.
				if (goodsInfo.getS_STATUS().equals("发布"))
				{
					holder.iv_offsale.setVisibility(View.GONE);
					convertView.setAlpha(1.0f);
					convertView.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							//跳到商品详情
							Intent intent = new Intent(mContext,GoodsDetailActivity.class);
							intent.putExtra("ID",goodsInfo.getSPB_ID());
							startActivity(intent);
						}
					});
				}
				else
				{
					convertView.setOnClickListener(null);
					holder.iv_offsale.setVisibility(View.VISIBLE);
					convertView.setAlpha(0.5f);
				}
				
				return convertView;
			}
			
			@Override
			public long getItemId(int position) 
			{
				// Row ids are simply positions; the adapter has no stable ids.
				return position;
			}
			
			@Override
			public Object getItem(int position)
			{
				if (goodsEntityInOrderArr == null) return null;
				else return goodsEntityInOrderArr.get(position);
			}
			
			@Override
			public int getCount() 
			{
				if (goodsEntityInOrderArr == null) return 0;
				else return goodsEntityInOrderArr.size();
			}
		};
	}
	
	private void createDialog(final String orderId,final String ddxx_ZJF)
	{
		View view = getLayoutInflater().inflate(R.layout.shoppingmall_retrun_reason_dialog, null);
		final Spinner sp = (Spinner) view.findViewById(R.id.sp);

		// Shares returnReason, which is empty until message 6 refills it, so the spinner starts
		// with no choices.
		arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.myspinnerreson, returnReason); // 数据源
		arrayAdapter.setDropDownViewResource(R.layout.myspinnerreson);
		sp.setAdapter(arrayAdapter);
		
		//执行子线程
		new QueryReturnReasonThread(handler).start();
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("请选择退货原因");
		builder.setContentView(view);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// The selected spinner text is sent as DDXX_THLY together with status
						// 退货申请.
						new UpdateOrderStateThread(handler,orderId,ddxx_ZJF,"退货申请",sp.getSelectedItem().toString(),"退货成功！").start();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		// Assigned here, after the reason thread has been started; case 6 shows whatever dialog
		// this field holds.
		customDialog = builder.create();
	}
		
	// Caches the row's child views in the view tag so reused rows skip findViewById.
	class GoodsHolder
	{
		ImageView iv_icon;
		TextView tv_desc;
		TextView tv_score;
		TextView tv_number;
		ImageView iv_offsale;
	}
	
	/**
	 * 说明：[获得订单详情子线程]
	 */
	class QueryOrderDetailThread extends Thread
	{
		public Handler uiHandler;
		public Context ctxContext;
		public String ID;
		
		public QueryOrderDetailThread(Context context,Handler uiHandler,String ID)
		{
			this.ctxContext = context;
			this.uiHandler = uiHandler;
			this.ID = ID;
		}
		
		public void run()
		{
			try
			{
				NetConnectService service = new NetConnectService();
				// The endpoint is rebuilt from serverPath on each run and also written into the
				// shared SystemConstant field.
				SystemConstant.QueryJFSC_DDXX = SystemConstant.serverPath + "/mobile/queryJFSC_DDXX_CKMX.do";
				String queryURLString = SystemConstant.QueryJFSC_DDXX;
				// The order ID is sent under the parameter name FK.
				service.setEntityParams("FK", ID);
				service.connect(queryURLString);
				service.parse();
				
				JSONArray jsonArray = service.getJSONArray();
				
				// A null or empty result sends no message, so the goods list simply stays empty.
				if (jsonArray != null && jsonArray.length() > 0)
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				}
			}
			catch(Exception e)
			{
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	/**
	 * 说明：[查询退货原因线程]
	 */
	class QueryReturnReasonThread extends Thread
	{
		public Handler uiHandler;
		
		public QueryReturnReasonThread(Handler uiHandler)
		{
			this.uiHandler = uiHandler;
		}
		
		public void run()
		{
			try
			{
				NetConnectService service = new NetConnectService();
				// Writes the reason URL into the same shared UpdateJFSC_DDXX field that
				// UpdateOrderStateThread also overwrites.
				SystemConstant.UpdateJFSC_DDXX = SystemConstant.serverPath + "/mobile/queryJFSC_DDXX_THLY.do";
				String queryURLString = SystemConstant.UpdateJFSC_DDXX;
				service.connect(queryURLString);
				service.parse();
				
				JSONArray jsonArray = service.getJSONArray();
				
				if (jsonArray != null && jsonArray.length() > 0)
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = 6;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				}
			}
			catch(Exception e)
			{
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	/**
	 * 说明：[修改订单状态子线程]
	 */
	class UpdateOrderStateThread extends Thread
	{
		public Handler uiHandler;
		public String ID;
		public String ddxx_ZJF;
		public String S_STATUS;
		public String DDXX_THLY;
		public String returnValue;
		
		public UpdateOrderStateThread(Handler uiHandler,String ID,String ddxx_ZJF,String S_STATUS,String DDXX_THLY,String returnValue)
		{
			this.uiHandler = uiHandler;
			this.ID = ID;
			this.ddxx_ZJF = ddxx_ZJF;
			this.S_STATUS = S_STATUS;
			this.returnValue = returnValue;
			this.DDXX_THLY = DDXX_THLY;
		}
		
		public void run()
		{
			try
			{
				NetConnectService service = new NetConnectService();
				SystemConstant.UpdateJFSC_DDXX = SystemConstant.serverPath + "/mobile/updateJFSC_DDXX.do";
				String queryURLString = SystemConstant.UpdateJFSC_DDXX;
				service.setEntityParams("S_STATUS", S_STATUS);
				service.setEntityParams("DDXX_THLY", DDXX_THLY);
				service.setEntityParams("ID", ID);
				service.setEntityParams("DDXX_ZJF", ddxx_ZJF);
				// Uses person.EM_IDCARD, falling back to personCard only when EM_IDCARD is null.
				service.setEntityParams("DDXX_SFZH", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD);
				service.connect(queryURLString);
				service.parse();
				
				JSONObject jsonObject = service.getJSONObject();
				
				// A null response object sends no message, so the user gets no feedback in that
				// case.
				if (jsonObject != null)
				{
					// equals(true) matches only a JSON boolean true; a string "true" goes to the
					// -3 branch, and a missing key throws into the catch and gives -1.
					if (jsonObject.get("success").equals(true))
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = 4;
						sendmsg.obj = returnValue;
						uiHandler.sendMessage(sendmsg);
					}
					else
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = -3;
						// The server's message object is passed as is; the handler turns it into
						// text with String.valueOf.
						sendmsg.obj = jsonObject.get("message");
						uiHandler.sendMessage(sendmsg);
					}
				}
			}
			catch(Exception e)
			{
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
}
