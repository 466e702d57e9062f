/*
 * Shows the shopping-cart items the user checked, lets the user pick a delivery address, and
 * places a points-paid order on a worker thread. onCreate starts a server ping and an address
 * fetch in parallel. The first ping reply builds the checked-item list and the points total, fills
 * the list view and wires the click listeners. The order button asks the server for the user's
 * points balance; if it covers the total, a no-return notice, a phone check and possibly a second
 * warning come before AddOrderThread posts the order. addHandler then updates the draw record or
 * deletes the settled cart rows, switches to the "my" tab and finishes. Addresses, cart items,
 * person data and server paths all live in shared SystemConstant fields.
 */
package com.lorvoVel.my;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.PingServerTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.lorvoVel.homepage.MyListView;
import com.lorvoVel.main.ShoppingMallMainActivity;
import com.lorvoVel.main.ShoppingMallUtils;
import com.lorvoVel.shoppingcart.GoodsEntityInShoppingCart;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单页面
 * 
 */
public class ConfirmOrderActivity extends Activity {
	/**
	 * Request code for AddAddressActivity; on RESULT_OK the screen shows entry 0 of the shared
	 * address list.
	 */
	protected static final int AddAddressResult = 0;
	/**
	 * Request code for AddressManagementActivity; its result carries a "position" extra that
	 * selects the address to show.
	 */
	private static final int AddressMaResult = 3;
	private Context mContext;
	private LinearLayout ll_address, ll_new_address;
	private TextView tv_name, tv_phone, tv_default, tv_address, tv_score;
	private MyListView mlv_order;
	private Handler handler, addHandler, deleteHandler;
	Handler pingHandler;
	private Button btn_place_order;
	/**
	 * Sum of points times quantity over the checked items, built by getSettlementData and compared
	 * with the user's balance before ordering.
	 */
	int score = 0;
	/**
	 * Comma-joined IDs of the checked cart rows, used to delete them from the cart after a normal
	 * order succeeds.
	 */
	String gwcId = "";
	/**
	 * -1 means no explicit choice, so setAddressData falls back to the entry flagged as default,
	 * or else the first entry.
	 */
	private int addressPosition = -1;
	/**
	 * Count of checked items whose SPFLB_SFTH is null; any nonzero count routes a normal order
	 * through tips() for a second confirmation.
	 */
	int notReturnSize = 0;
	/**
	 * 1 switches the screen into prize-claim mode: button label, dialog texts, back confirmation,
	 * the isDraw flag and the draw-record update after ordering.
	 */
	private int type = 0;
	private String drawRecordId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, giving the normal order flow; drawRecordId stays
		// null in that case.
		type = intent.getIntExtra("type", 0);
		drawRecordId = intent.getStringExtra("drawRecordId");

		setContentView(R.layout.shoppingmall_confirm_order);

		mContext = this;

		initTitle();

		// Receives AddOrderThread results: 1 with the response JSONObject, 2 with the server
		// message and -1 with a connection error; UpdateDrawInfoThread also reports -1 here.
		addHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					Toast.makeText(getApplicationContext(), "订单已生成~", Toast.LENGTH_SHORT).show();
					
					if (type == 1) {
						// In prize mode the new order's "id" becomes the cjddid of the draw-record
						// update; a missing id is only logged, and the navigation below still
						// runs.
						JSONObject obj = (JSONObject) msg.obj;
						try {
							String id = obj.getString("id");
							new UpdateDrawInfoThread(addHandler, id).start();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// 删除结算商品缓存
						ShoppingMallUtils smUtils = new ShoppingMallUtils(
								ConfirmOrderActivity.this);
						// Deletes the settled rows, identified by gwcId, through
						// ShoppingMallUtils; failures show up in deleteHandler.
						smUtils.DeleteSettlementData(deleteHandler, gwcId);
					}
					
					// With no live main-activity pager, a fresh main activity is started with
					// extra "1"; otherwise the existing one switches to its "my" tab. This screen
					// finishes in both cases.
					if (ShoppingMallMainActivity.noViewPager == null) {
						startActivity(new Intent(ConfirmOrderActivity.this, ShoppingMallMainActivity.class).putExtra("type", "1"));
					} else {
						ShoppingMallMainActivity.noViewPager.setCurrentItem(ShoppingMallMainActivity.TAB_MY);
						ShoppingMallMainActivity.btn_my.setChecked(true);
					}
					ConfirmOrderActivity.this.finish();
				}
				
				// Failure messages from the order or draw threads carry a ready-to-show String in
				// obj.
				if (msg.what == -1 || msg.what == 2) {
					String res = (String) msg.obj;
					Toast.makeText(ConfirmOrderActivity.this, res,
							Toast.LENGTH_SHORT).show();
				}
			};
		};

		// Only failures of the cart deletion are shown; a success message passes silently.
		deleteHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == 2) {
					String res = (String) msg.obj;
					Toast.makeText(ConfirmOrderActivity.this, res,
							Toast.LENGTH_SHORT).show();
				}
			};
		};

		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_new_address = (LinearLayout) findViewById(R.id.ll_new_address);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_default = (TextView) findViewById(R.id.tv_default);
		tv_address = (TextView) findViewById(R.id.tv_address);

		mlv_order = (MyListView) findViewById(R.id.mlv_order);
		tv_score = (TextView) findViewById(R.id.tv_score);

		btn_place_order = (Button) findViewById(R.id.btn_place_order);
		
		// Prize mode relabels the order button to a prize-claim label.
		if (type == 1) {
			btn_place_order.setText("领取奖品");
		}

		// Serves two sources: the address fetch (1 array, 2 empty, -1 error) and the
		// points-balance query started by the order button (19).
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {
						JSONArray jsonres = (JSONArray) msg.obj;
						// Clearing first means a repeated reply replaces the shared list instead
						// of appending; server column names are mapped to the keys setAddressData
						// reads.
						SystemConstant.deliveryAddress.clear();
						for (int i = 0; i < jsonres.length(); i++) {
							HashMap<String, Object> address = new HashMap<String, Object>();
							address.put("id", jsonres.getJSONObject(i)
									.getString("ID"));
							address.put("name", jsonres.getJSONObject(i)
									.getString("DDXX_SHXM"));
							address.put("phone", jsonres.getJSONObject(i)
									.getString("DDXX_SHRDH"));
							address.put("isDefault", jsonres.getJSONObject(i)
									.getString("TBFLAG"));
							address.put("address", jsonres.getJSONObject(i)
									.getString("DDXX_SHDZ"));
							SystemConstant.deliveryAddress.add(address);
						}
						setAddressData();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// An empty-result reply clears the list so setAddressData shows the add-address
				// prompt.
				if (msg.what == 2) {
					SystemConstant.deliveryAddress.clear();
					setAddressData();
				}

				if (msg.what == -1) {
					String res = (String) msg.obj;
					Toast.makeText(ConfirmOrderActivity.this, res,
							Toast.LENGTH_SHORT).show();
				}

				// 用户积分信息返回
				if (msg.what == 19) {
					// A reply that doesn't parse as a JSON object leaves jsonObject null, and
					// nothing happens.
					Object userData = msg.obj;
					if (userData != null && !"".equals(userData.toString())) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(userData.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (jsonObject != null) {
							try {
								SystemConstant.point = jsonObject
										.getString("LJJF");

								// Equality passes: with a balance of 500 and score 480 or 500 the
								// notice dialog opens; with 400 the "insufficient points" toast
								// shows and no order is made.
								if (Integer.parseInt(SystemConstant.point) >= score) {
									CustomDialog.Builder builder = new CustomDialog.Builder(
											ConfirmOrderActivity.this);
									builder.setTitle("温馨提示");
									builder.setMessage(
											"亲，由于该商品为积分兑换商品，除质量问题外概不退货，谢谢支持！");
									if (type == 1) {
										builder.setMessage(
												"亲，由于该商品为抽奖商品，除质量问题外概不退货，谢谢支持！");
									}

									builder.setPositiveButton(
											"已阅并同意",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int arg1) {
													dialog.dismiss();
													// The displayed phone must pass isPhoneNumberValid;
													// otherwise focus moves there and no order thread
													// starts.
													if (!isPhoneNumberValid(tv_phone.getText())) {
														tv_phone.requestFocus();
														Toast.makeText(
																mContext,
																"请确认手机号有效",
																Toast.LENGTH_SHORT).show();
													} else {
														// Prize claims skip the no-return check and send
														// isDraw "0"; normal orders with any non-returnable
														// item need the extra confirmation from tips().
														if (type == 1) {
															new AddOrderThread(addHandler, "0").start();
														} else {
															if (notReturnSize == 0) {
																new AddOrderThread(addHandler, "").start();
															} else {
																// 说明订单不可退货
																tips();
															}
														}
													}
												}
											});
									builder.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int arg1) {
													dialog.dismiss();
												}
											});
									builder.create().show();
								} else {
									Toast.makeText(ConfirmOrderActivity.this,
											"您的积分不足", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};

		// Handles the PingServerTask reply, whose obj becomes the agency server path used for item
		// image URLs; isDispose makes the setup run for the first message only.
		pingHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					// Must run before the adapter is set, since getCount reads selectList, and
					// before tv_score is written, since it fills score.
					getSettlementData();
					mlv_order.setAdapter(new MyListViewAdapter());
					// Listeners are wired only here, so the address rows and the order button do
					// nothing until the ping answers.
					setListener();

					tv_score.setText("商品积分：" + score);
				}
			};
		};

		// Reset before the ping starts so that its first reply is the one that gets processed.
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);

		ping.pingServer();

		// Runs alongside the ping; the address reply fills the address area on its own,
		// independent of ping timing.
		getAddressData();

	}

	private void getAddressData() {
		new ShoppingMallUtils(getApplicationContext()).getAddressData(handler);
	}

	/**
	 * Second confirmation for non-returnable items: with 3 checked items of which 1 is
	 * non-returnable it suggests splitting the order; with all 3 non-returnable it gives a plain
	 * warning. Confirming posts a normal order.
	 */
	private void tips() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		if (notReturnSize < selectList.size()) {
			builder.setMessage("您的订单中含有不可退货商品，一起下单会导致全部商品不可退货，建议您分开下单，请确认是否提交订单");
		} else if (notReturnSize == selectList.size()) {
			builder.setMessage("您订单中的商品不可退货，请确认是否提交订单");
		}
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
				new AddOrderThread(addHandler, "").start();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Set true by the first ping reply so that later replies can't rebuild the list or add score
	 * again.
	 */
	private boolean isDispose = false;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, such as backing out of the child screen, leaves the
		// shown address unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case AddAddressResult:
				addressPosition = 0;
				setAddressData();
				break;

			case AddressMaResult:
				// The returned position indexes SystemConstant.deliveryAddress directly and
				// defaults to 0.
				addressPosition = data.getIntExtra("position", 0);
				setAddressData();
				break;
			}
		}
	}

	/**
	 * Renders the chosen address from the shared list; an empty list hides the address row and
	 * shows the add-new row.
	 */
	private void setAddressData() {
		if (SystemConstant.deliveryAddress.size() == 0) {
			ll_new_address.setVisibility(View.VISIBLE);
			ll_address.setVisibility(View.GONE);
		} else {
			ll_new_address.setVisibility(View.GONE);
			ll_address.setVisibility(View.VISIBLE);

			HashMap<String, Object> address = new HashMap<String, Object>();
			// Without an explicit choice, the first entry whose isDefault text equals the default
			// label wins and shows the default tag; for entries A, B (default), C, B is shown.
			// With no default flagged, A is shown untagged.
			if (addressPosition == -1) {
				address = SystemConstant.deliveryAddress.get(0);
				tv_default.setVisibility(View.GONE);
				for (int i = 0; i < SystemConstant.deliveryAddress.size(); i++) {
					if (("" + SystemConstant.deliveryAddress.get(i).get(
							"isDefault")).equals("默认")) {
						address = SystemConstant.deliveryAddress.get(i);
						tv_default.setVisibility(View.VISIBLE);
						break;
					}
				}
			} else {
				address = SystemConstant.deliveryAddress.get(addressPosition);
				// An explicit choice shows the default tag only if that entry carries the default
				// label.
				if (!("" + address.get("isDefault")).equals("默认")) {
					tv_default.setVisibility(View.GONE);
				} else {
					tv_default.setVisibility(View.VISIBLE);
				}
			}

			// String concatenation turns a missing value into the text "null" instead of throwing.
			tv_name.setText("" + address.get("name"));
			tv_phone.setText("" + address.get("phone"));
			tv_address.setText("" + address.get("address"));
		}
	}

	/**
	 * Shown when ordering with no address; its positive button opens AddAddressActivity under
	 * AddAddressResult, so the new address flows back through onActivityResult.
	 */
	private void createDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				ConfirmOrderActivity.this);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.shoppingmall_cart_dialog, null);
		TextView tv_content = (TextView) (view.findViewById(R.id.tv_content));
		tv_content.setText("请添加收货地址");
		dialog.setView(view);
		dialog.setPositiveButton("添加地址",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(ConfirmOrderActivity.this,
								AddAddressActivity.class);
						startActivityForResult(intent, AddAddressResult);
					}
				});
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(getResources().getString(R.string.confirm_order)) 
		.setLeftImageRes(R.drawable.back) // 图标
		.setLeftText(getResources().getString(R.string.back)) // 文字(按钮文字)
			.setLeftTextOrImageListener(backOnClickListener);
	}

    /**
     * In prize mode, leaving asks for confirmation and notes that the prize can still be claimed
     * from the draw module until month end; otherwise it finishes at once. onKeyDown repeats this
     * logic.
     */
    private OnClickListener backOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (type == 1) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						ConfirmOrderActivity.this);
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(
						R.layout.shoppingmall_cart_dialog, null);
				TextView tv_content = (TextView) (view
						.findViewById(R.id.tv_content));
				tv_content.setText("返回后，奖品可在我的抽奖模块进行领取，领取时限为月底，超时后奖品将作废");
				dialog.setView(view);
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				dialog.setNegativeButton("取消",
						null);
				dialog.show();
			} else {
				finish();
			}
		}
	};

	private void setListener() {
		ll_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ConfirmOrderActivity.this,
						AddressManagementActivity.class);
				startActivityForResult(intent, AddressMaResult);
			}
		});

		ll_new_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ConfirmOrderActivity.this,
						AddAddressActivity.class);
				startActivityForResult(intent, AddAddressResult);
			}
		});

		btn_place_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no address, the add-address dialog replaces the balance query.
				if (SystemConstant.deliveryAddress.size() == 0) {
					createDialog();
				} else {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					// The ID card prefers EM_IDCARD and falls back to personCard, the same rule
					// AddOrderThread uses.
					nameValuePairList.add(new BasicNameValuePair("card",
							SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
									: SystemConstant.person.EM_IDCARD));

					// The query URL is rebuilt from serverPath on every press and stored in a
					// shared field.
					SystemConstant.InternalGoalQueryString = SystemConstant.serverPath
							+ "/mobile/queryUserJC.do";
					// The reply goes to handler, whose 19 branch compares the balance with score
					// and opens the notice dialog.
					DownloadThread downloadThread = new DownloadThread(handler,
							nameValuePairList,
							SystemConstant.InternalGoalQueryString,
							new DownloadTaskNetObserve(handler));
					downloadThread.start();
				}
			}
		});
	}

	/**
	 * Indices into SystemConstant.goodsListInCart of the checked items, in cart order; null until
	 * the first ping reply runs getSettlementData.
	 */
	private List<Integer> selectList;

	/**
	 * Each row reaches its cart item through selectList, so position 0 is the first checked item,
	 * not the first cart item.
	 */
	class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return selectList.size();
		}

		@Override
		public Object getItem(int position) {
			return SystemConstant.goodsListInCart.get(selectList.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.shoppingmall_confirm_order_listview_item, null);
			}

			ImageView iv_icon = (ImageView) (convertView
					.findViewById(R.id.iv_icon));
			TextView tv_desc = (TextView) (convertView
					.findViewById(R.id.tv_desc));
			TextView tv_score = (TextView) (convertView
					.findViewById(R.id.tv_score));
			TextView tv_number = (TextView) (convertView
					.findViewById(R.id.tv_number));

			int pos = selectList.get(position);
			GoodsEntityInShoppingCart goodsEntityInShoppingCart = SystemConstant.goodsListInCart
					.get(pos);

			// The image URL is the agency path from the ping reply, then the proxy path, then the
			// item's FJPOS.
			SystemConstant.DownloadFile = SystemConstant.agencyServerPath
					+ "/file/proxy.do?url=";
			ImageLoader.getInstance().displayImage(
					SystemConstant.DownloadFile
							+ goodsEntityInShoppingCart.getGoodsInfo().getFJPOS(),
					iv_icon);
			tv_desc.setText(goodsEntityInShoppingCart.getGoodsInfo()
					.getSPB_MC());
			tv_score.setText("积分：" + goodsEntityInShoppingCart.getGoodsInfo()
					.getSPB_NDYUEJF_JF());
			tv_number.setText("x"
					+ goodsEntityInShoppingCart.getGWC_SL());

			return convertView;
		}

	}

	/**
	 * Example: checked items with points "100" and quantity "2", and points "50" and quantity "1",
	 * IDs 7 and 9, give score 250 and gwcId "7,9".
	 */
	private void getSettlementData() {

		selectList = new ArrayList<Integer>();

		for (int i = 0; i < SystemConstant.goodsListInCart.size(); i++) {
			if (SystemConstant.goodsListInCart.get(i).getIsChecked()) {
				selectList.add(i);

				GoodsEntityInShoppingCart goods = SystemConstant.goodsListInCart
						.get(i);

				// Points and quantity are decimal strings; a non-numeric value throws
				// NumberFormatException out of the ping handler.
				int jf = Integer.parseInt(goods.getGoodsInfo()
						.getSPB_NDYUEJF_JF());
				int sl = Integer.parseInt(goods.getGWC_SL());
				score += jf * sl;
				
				gwcId += goods.getID() + ",";
				
				// A null SPFLB_SFTH counts the item as non-returnable.
				if (goods.getGoodsInfo().getSPFLB_SFTH() == null) {
					notReturnSize++;
				}
			}
		}
		// Drops the trailing comma; gwcId stays empty when nothing is checked.
		if (gwcId != null && !gwcId.equals("")) {
			gwcId = gwcId.substring(0, gwcId.length() - 1);
		}
	}

	/**
	 * Posts an ID to deleteJFSC_GWC and reports to its handler: a reply containing "true" gives 1,
	 * "false" gives 2, and an exception gives -1.
	 */
	class DeleteSettlementData extends Thread {

		Handler handler;
		String ID;

		DeleteSettlementData(Handler handler, String ID) {
			this.handler = handler;
			this.ID = ID;
		}

		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("ID", ID);
				SystemConstant.DeleteJFSC_GWC = SystemConstant.serverPath
						+ "/mobile/deleteJFSC_GWC.do";
				String loginURLString = SystemConstant.DeleteJFSC_GWC;
				service.connect(loginURLString);
				service.parse();

				String res = service.getString();

				// These are plain substring checks on the raw reply, so a reply with neither word
				// sends no message at all.
				if (res != null && res.contains("true")) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = "结算商品删除成功~";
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

	/**
	 * Returning false after the back key skips the default back handling, so in prize mode the
	 * screen stays open until the dialog is confirmed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type == 1) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						ConfirmOrderActivity.this);
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(
						R.layout.shoppingmall_cart_dialog, null);
				TextView tv_content = (TextView) (view
						.findViewById(R.id.tv_content));
				tv_content.setText("返回后，奖品可在我的抽奖模块进行领取，领取时限为月底，超时后奖品将作废");
				dialog.setView(view);
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				dialog.setNegativeButton("取消",
						null);
				dialog.show();
			} else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 创建单据记录
	 * 
	 */
	class AddOrderThread extends Thread {

		Handler handler;
		/**
		 * "0" marks a prize claim and adds DDXX_SFCJ=1 to the request; any other value sends a
		 * normal order.
		 */
		String isDraw;

		AddOrderThread(Handler handler, String isDraw) {
			this.handler = handler;
			this.isDraw = isDraw;
		}

		@Override
		public void run() {
			super.run();
			try {

				// Each person field prefers one source and falls back on a second one when the
				// first is null.
				String idCard = SystemConstant.person.EM_IDCARD != null ? SystemConstant.person.EM_IDCARD
						: SystemConstant.person.personCard;
				// The delivery details come from the views that setAddressData filled, so what the
				// user sees is what gets submitted.
				String deliveryName = tv_name.getText().toString();
				String deliveryPhone = tv_phone.getText().toString();
				String deliveryAddress = tv_address.getText().toString();
				String unit = SystemConstant.person.DWNAME != null ? SystemConstant.person.DWNAME
						: SystemConstant.person.unitName;
				String depart = SystemConstant.person.BMNAME != null ? SystemConstant.person.BMNAME
						: SystemConstant.person.departName;
				String userName = SystemConstant.person.EM_NAME != null ? SystemConstant.person.EM_NAME
						: SystemConstant.person.personName;
				// The total is recomputed here with the same per-item products as score, not taken
				// from that field.
				int zjf = 0;

				JSONArray jsonarray = new JSONArray();
				for (int i = 0; i < selectList.size(); i++) {
					JSONObject obj = new JSONObject();

					int k = selectList.get(i);
					GoodsEntityInShoppingCart geCart = SystemConstant.goodsListInCart
							.get(k);

					int gwc_sl = Integer.parseInt(geCart.getGWC_SL());
					Double sp_je = Double.parseDouble(geCart.getGoodsInfo()
							.getSPB_JE());
					int sp_jf = Integer.parseInt(geCart.getGoodsInfo()
							.getSPB_NDYUEJF_JF());
					obj.put("SPB_ID", geCart.getGoodsInfo().getID());
					obj.put("CKMX_SL", gwc_sl);
					// Line totals are unit value times quantity: SPB_JE "12.5" with quantity 2
					// gives CKMX_DYJE 25.0; points 100 with quantity 2 gives CKMX_DYJF 200.
					obj.put("CKMX_DYJF", sp_jf * gwc_sl);
					obj.put("CKMX_DYJE", sp_je * gwc_sl);

					zjf += sp_jf * gwc_sl;

					jsonarray.put(obj);
				}

				String goodsJson = jsonarray.toString();

				NetConnectService service = new NetConnectService();
				service.setEntityParams("DDXX_SFZH", idCard); // 身份证号
				service.setEntityParams("DDXX_SHXM", deliveryName); // 收货姓名
				service.setEntityParams("DDXX_SHRDH", deliveryPhone); // 收货电话
				service.setEntityParams("DDXX_SHDZ", deliveryAddress); // 地址
				service.setEntityParams("DDXX_DEP", unit); // 单位
				service.setEntityParams("DDXX_XM", userName); // 姓名
				service.setEntityParams("DDXX_BM", depart); // 部门
				service.setEntityParams("S_STATUS", "提交"); // 状态：提交
				service.setEntityParams("DDXX_ZJF", zjf + ""); // 总积分
				service.setEntityParams("SP_LIST", goodsJson); // 积分商品数组
				
				if (isDraw.equals("0")) {
					service.setEntityParams("DDXX_SFCJ", "1");
				}
				
				service.setEntityParams("SP_LIST", goodsJson);

				// 提交订单
				SystemConstant.InsertJFSC_DDXX = SystemConstant.serverPath
						+ "/mobile/insertJFSC_DDXX.do";
				String loginURLString = SystemConstant.InsertJFSC_DDXX;
				service.connect(loginURLString);
				service.parse();

				// A success reply is passed whole as 1 so addHandler can read its "id"; otherwise
				// "message" is sent as 2. A null reply sends nothing, and a missing key falls into
				// the catch, which reports -1.
				JSONObject res = service.getJSONObject();

				if (res != null ) {
					if (res.getBoolean("success")) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = res;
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
	 * Accepts exactly 11 digits starting with 1 whose second digit is anything but 6:
	 * "13812345678" passes, while "16812345678" and the 10-digit "1381234567" fail. The pattern is
	 * compiled on each call.
	 */
	public static boolean isPhoneNumberValid(CharSequence phoneNumber) {
		boolean isValid = false;

		String expression = "^1[012345789]\\d{9}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(phoneNumber);
		if (matcher.matches()) {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * 积分抽奖
	 */

	class UpdateDrawInfoThread extends Thread {

		/**
		 * Links the draw record in drawRecordId to the new order id, sending status "zt" as "3";
		 * the reply is parsed but never examined, so only an exception reports anything (-1) to
		 * its handler.
		 */
		Handler handler;
		String cjddid;

		public UpdateDrawInfoThread(Handler handler, String cjddid) {
			this.handler = handler;
			this.cjddid = cjddid;
		}

		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("id", drawRecordId); 
				service.setEntityParams("cjddid", cjddid); 
				service.setEntityParams("zt", "3");
				SystemConstant.updateDrawInfo = SystemConstant.serverPath + "/mobile/updateDrawInfo.do";
				String loginURLString = SystemConstant.updateDrawInfo;
				service.connect(loginURLString);
				service.parse();

			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		}
	}
}
