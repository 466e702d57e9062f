/*
 * Shows the goods of one goods type named in the launching intent. onCreate sets up a result
 * handler, binds an adapter over goodsList, then starts a ping task whose handler stores the first
 * proxy path it receives and calls getData. getData empties the list and starts a background
 * thread that queries the server and posts back code 1, 2 or -1. The handler turns code 1 into
 * GoodsEntity objects on the main thread and refreshes the adapter. Rows load images through the
 * proxy path, and tapping a row opens the detail screen.
 */
package com.lorvoVel.homepage;

import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** 商品类型列表
  * @ClassName GoodsListActivity.java
  */
@SuppressLint("HandlerLeak")
public class GoodsListActivity extends Activity {

	// 宝贝列表显示ListView
	private ListView lv_goods;
	// 商品列表
	List<GoodsEntity> goodsList = new ArrayList<GoodsEntity>();
	// 商品类型ID
	private String typeId;
	// 商品类型名称
	private String typeName;

	public Context mContext;

	private Handler handler;
	private BaseAdapter baseAdapter;
	/** 代理路径是否已经处理过的标志 */
	private boolean isDispose1 = false;
	private Handler pingHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView further down, because Android rejects window
		// features requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取商品类型名称
		typeName = getIntent().getStringExtra("typeName");
		typeId = getIntent().getStringExtra("typeId");
		setContentView(R.layout.shoppingmall_goods_listview_item);
		initTitle();
		mContext = GoodsListActivity.this;
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		// 处理商品数据请求结果
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Code 1 carries a non-empty JSONArray; codes 2 and -1 carry a message string that
				// is only toasted. Each array element is parsed on its own, so a malformed element
				// is logged and skipped while the rest are still added.
				if (msg.what == 1) {
					JSONArray jsonres = (JSONArray) msg.obj;
					for (int i = 0; i < jsonres.length(); i++) {
						try {
							GoodsEntity ge = new Gson().fromJson(jsonres.get(i)
									.toString(), GoodsEntity.class);
							goodsList.add(ge);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// 适配器刷新数据
					baseAdapter.notifyDataSetChanged();
				} else if (msg.what == 2) {
					String res = (String) msg.obj;
					Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();
				} else if (msg.what == -1) {
					String res = (String) msg.obj;
					Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();
				}

			}
		};

		// 必须要初始化适配器
		initBaseAdapter();
		// initBaseAdapter runs just above, so baseAdapter is non-null both here and when the
		// result handler calls notifyDataSetChanged.
		lv_goods.setAdapter(baseAdapter);// 给listview设置适配器
		// 得到代理路径后，分发各个请求
		pingHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// 只处理第一次得到的代理路径
				if (!isDispose1) {
					// The flag is set before getData, so any later message from the ping task is
					// ignored and the goods are requested only once per screen.
					isDispose1 = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					// 加载商品数据
					getData();
				}

			};
		};
		// 获取代理服务器
		PingServerTask ping = new PingServerTask(pingHandler);
		// No goods request is made until the ping handler receives its first message.
		ping.pingServer();

	}

	/** 标题栏相关 */
	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(typeName).setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	/** 标题栏返回按钮监听事件 */
	private OnClickListener backOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			GoodsListActivity.this.finish();
		}
	};

	/** 启动线程加载商品数据 */
	public void getData() {
		// The list is cleared here and refilled by the handler, so stale rows stay visible until
		// the new results arrive.
		goodsList.clear();
		// 获取线程
		GetGoodsDataThread gt = new GetGoodsDataThread(handler);
		gt.start();
	}

	/**
	 * 获取商品数据的线程
	 */
	class GetGoodsDataThread extends Thread {
		Handler handler;

		public GetGoodsDataThread(Handler handler) {
			this.handler = handler;
		}

		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();
				// The type ID from the intent is the only request parameter.
				service.setEntityParams("SPFLB_ID", typeId);
				// The query URL is built from serverPath, not from the agency path the ping task
				// stored.
				SystemConstant.QueryGoodsByType = SystemConstant.serverPath
						+ "/mobile/queryJFSC_SPB_JF.do";
				String loginURLString = SystemConstant.QueryGoodsByType;
				service.connect(loginURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				// A null or empty array gives code 2 with a "加载完成" toast and leaves the list
				// empty; any exception while connecting or parsing gives code -1.
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;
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

	public void initImage(String url, final ImageView iv) {
		// DownloadFile is rebuilt from the current agency path on every call, so agency path P and
		// url U give P + "/file/proxy.do?url=" + U.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		String proxyPath = SystemConstant.DownloadFile + url;
		// 设置商品图片
		ImageLoader.getInstance().displayImage(proxyPath, iv);
	}

	/** 初始化适配器 */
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
				// The row position doubles as the item id.
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A recycled row view is reused, but its child views are looked up again on every
				// bind.
				if (convertView == null) {
					convertView = View.inflate(getApplicationContext(),
							R.layout.shoppingmall_goods_in_listview_item, null);
				}
				ImageView iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				TextView tv_desc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				TextView tv_score = (TextView) convertView
						.findViewById(R.id.tv_score);
				initImage(goodsList.get(position).getFJPOS(), iv_icon);
				tv_desc.setText(goodsList.get(position).getSPB_MC());
				tv_score.setText("积分："
						+ goodsList.get(position).getSPB_NDYUEJF_JF());
				// A new listener is attached on each bind, and the final position ties it to the
				// row currently shown.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GoodsListActivity.this,
								GoodsDetailActivity.class);
						intent.putExtra("ID", goodsList.get(position).getID());
						startActivity(intent);
						// The list screen closes after starting the detail screen, so going back
						// from the detail screen does not return to this list.
						finish();
					}
				});
				return convertView;
			}
		};

	}
}
