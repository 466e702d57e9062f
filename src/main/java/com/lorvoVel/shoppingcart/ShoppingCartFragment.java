/*
 * Shows the same cart inside a support Fragment, keeping one inflated view across onCreateView
 * calls. onCreateView builds the two handlers and looks up the views, and onResume then creates a
 * fresh adapter, resets the totals and counters, and starts the cart fetch. handler turns the cart
 * count into one JsonReq per entry, and goodshandler appends each returned item to
 * SystemConstant.goodsListInCart and switches between the filled and empty layouts. A dialog
 * passed to the second constructor is dismissed when handler receives what 802.
 */
package com.lorvoVel.shoppingcart;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.lorvoVel.main.ShoppingMallUtils;
import com.widget.util.SystemConstant;

/**
 * 购物车界面
 */
@SuppressLint("InflateParams")
public class ShoppingCartFragment extends Fragment {

	private Button btn_settlement;// 结算按钮
	LinearLayout ll_empty;// 购物车为空时的布局
	RelativeLayout rl_notempty;

	private CheckBox cb_checkall;// 全选复选框
	private TextView tv_count;// 积分

	TextView tv_nogoods;

	// 外部传入的对话框
	AlertDialog dialog;
	// ListView lv_goods
	ListView lv_goods;
	// ListView Adapter
	public static ShoppingCartListViewAdapter myAdapter;
	public static Handler handler;
	Context context;// Activity Context

	private View rootView;

	ShoppingMallUtils shoppingMallUtils;

	static int numOfqueryGoods = 0; // 根据购物车信息查询返回商品信息的次数
	static int numOfgwcsize = 0; // 购物车商品数量
	/**
	 * 根据购物车中得ID查询到相应的商品数据的HANDLER
	 */
	Handler goodshandler;

	public ShoppingCartFragment() {
	}

	/**
	 * Only the dialog is kept from these arguments; context is set from getActivity() in
	 * onCreateView.
	 */
	public ShoppingCartFragment(Context context, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated only on the first call and reused after that, so the views
		// looked up below are the same objects each time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.shoppingmall_shopping_cart,
					container, false);
		} else {
			// A reused view may still be attached to its old container, and Android will not add a
			// view that already has a parent. It is therefore detached before being returned.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		context = this.getActivity();
		initTitle();

		/**
		 * Initialize shoppingMallUtils
		 */
		shoppingMallUtils = new ShoppingMallUtils(context);

		// 获取购物车信息成功后的HaNDLER
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {

					// The count sets both the number of loop passes and the number of goods
					// replies the round expects. Each of the first count entries of
					// SystemConstant.jsonArrayInCart is sent with goodshandler as its reply
					// target.
					numOfgwcsize = (Integer) msg.obj;
					for (int i = 0; i < (Integer) msg.obj; i++) {
						// 循环读取购物车中的某个商品，并找到商品ID和数量
						JsonReq jsonreq = new JsonReq();
						jsonreq.getGoodsFromCartListViewItem(
								SystemConstant.jsonArrayInCart.get(i),
								goodshandler);

					}

				} else if (msg.what == -1) {
					String res = (String) msg.obj;
					Toast.makeText(context, res, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 802) {

					// dialog is null when the no-argument constructor was used.
					if (dialog != null) {
						dialog.dismiss();
					}

				}

			}
		};

		/**
		 * 根据购物车中的商品ID，查询获得GoodEntity，success 时HaNDLER
		 */
		goodshandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Counts every reply, including failures, so the check below can tell when the
				// round is over. Example: with 2 entries that both fail, the counter reaches 2 and
				// the list is empty, so the off-shelf message is shown.
				numOfqueryGoods++;
				if (msg.what == 1) {
					GoodsEntityInShoppingCart cartItem = (GoodsEntityInShoppingCart) msg.obj;
					SystemConstant.goodsListInCart.add(cartItem);
					// Any goods item that arrives switches the screen from the empty layout to the
					// list.
					ll_empty.setVisibility(View.GONE);
					rl_notempty.setVisibility(View.VISIBLE);
					myAdapter.notifyDataSetChanged();
				} else if (msg.what == -1) {
					String res = (String) msg.obj;
					Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
				}
				// 当商品返回数量与购物车商品数量一致并且自变量列表为空时，
				// 说明购物车商品都已下架
				if (numOfqueryGoods == numOfgwcsize
						&& SystemConstant.goodsListInCart.size() == 0) {
					ll_empty.setVisibility(View.VISIBLE);
					rl_notempty.setVisibility(View.GONE); 
					tv_nogoods.setText("亲，您购物车中的商品已下架~");
					myAdapter.notifyDataSetChanged(); 
				}
			}
		};

		ll_empty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
		tv_nogoods = (TextView) rootView.findViewById(R.id.tv_nogoods);
		rl_notempty = (RelativeLayout) rootView.findViewById(R.id.rl_notempty);
		lv_goods = (ListView) rootView.findViewById(R.id.lv_goods);
		cb_checkall = (CheckBox) rootView.findViewById(R.id.cb_checkall);
		tv_count = (TextView) rootView.findViewById(R.id.tv_count);
		btn_settlement = (Button) rootView.findViewById(R.id.btn_settlement);

		return rootView;

	}

	private void initTitle() {
		TopTitle topTitle = new TopTitle(rootView);
		topTitle.setMiddleTitleText(
				getResources().getString(R.string.shopping_cart));

	}

	@Override
	public void onResume() {
		super.onResume();
		numOfqueryGoods = 0;
		numOfgwcsize = 0;
		// Each resume replaces the static myAdapter with a new adapter and rebinds the select-all
		// and settlement listeners to it, so they act on the adapter that is now shown.
		myAdapter = new ShoppingCartListViewAdapter(context,
				tv_count, btn_settlement, cb_checkall, 1);
		lv_goods.setAdapter(myAdapter);
		
		shoppingMallUtils.setCheckAllAndSettlementListenere(cb_checkall,
				btn_settlement, myAdapter);
		// The totals and the select-all box are reset to zero and unchecked before the new fetch
		// begins.
		tv_count.setText("积分合计：" + 0);
		btn_settlement.setText("去结算(" + 0 + ")");
		cb_checkall.setChecked(false);
		// 每次在activity恢复时（即进入动态或从下一层返回时，刷新布局和刷新数据【getCartData】）

		shoppingMallUtils.getCartData(handler);
	}
}
