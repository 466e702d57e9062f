/*
 * Binds each entry of the shared SystemConstant.goodsListInCart to a cart row and keeps running
 * totals of the checked rows, namely the row count, the summed score and the summed quantity, in
 * the footer views passed to the constructor. The minus and add buttons change the stored
 * quantity, start an UpdateGWCSLThread that posts the server's answer to the current handler, and
 * rebind the list. A long press confirms and deletes one entry, and on success the deleteHandler
 * resets the totals and asks the fragment or activity, chosen by type, to reload the cart. The
 * constructor pings the server, and the first reply on pingHandler sets the agency path used to
 * build thumbnail addresses.
 */
package com.lorvoVel.shoppingcart;

import AsyncTask.PingServerTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvador.acitivity.service.NetConnectService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.lorvoVel.homepage.GoodsDetailActivity;
import com.lorvoVel.homepage.GoodsEntity;
import com.lorvoVel.main.ShoppingMallUtils;
import com.widget.util.SystemConstant;

public class ShoppingCartListViewAdapter extends BaseAdapter {
	/**
	 * Shared by all rows and reassigned on every getView, so the handlers and listeners below read
	 * the holder of the row bound last, not one captured per row.
	 */
	ViewHolder viewHolder;
	/**
	 * Replaced on every getView; modifyGoodsNumber hands whichever instance is current to the
	 * update thread.
	 */
	Handler handler;
	/**
	 * 统计选中了几件商品
	 */
	public int checkedNumber=0;
	/**
	 * Sum of quantity times per-item score over checked rows, shown in tv_count.
	 */
	int totalScore=0;
	/**
	 * Sum of quantities of checked rows, shown on the settlement button.
	 */
	int goodsNumber=0;
	TextView tv_count;
	Context context;
	Button btn_settlement;
	CheckBox cb_checkall;
	private AlertDialog alertDialog;
	private Handler deleteHandler;
	/**
	 * Also picks which screen's handler reloads the cart after a delete, and whether tapping the
	 * icon finishes the hosting Activity.
	 */
	int type;//1表示不是由详情页进入而来，2表示由详情页进入而来
	/**
	 * Guard so that only the first ping message sets SystemConstant.agencyServerPath; later
	 * messages are ignored.
	 */
	private boolean isDispose;
	Handler pingHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(!isDispose){
				isDispose=true;
				SystemConstant.agencyServerPath=(String) msg.obj;
			}
		};
	};
	/**
	 * Counters are reset here because they are fields that only the listeners below change; the
	 * ping starts at once so the agency path can be set before thumbnails load.
	 */
	ShoppingCartListViewAdapter(Context context,TextView tv_count,Button btn_settlement,CheckBox cb_checkall,int type){
		this.context=context;
		this.tv_count=tv_count;
		this.btn_settlement=btn_settlement;
		this.cb_checkall=cb_checkall;
		this.type=type;
		
		goodsNumber=0;
		totalScore=0;
		checkedNumber=0;
		isDispose=false;
		PingServerTask ping=new PingServerTask(pingHandler);
		ping.pingServer();
		
	}
	/**
	 * 开始下载缩略图
	 * @param imagePath
	 * @param tv_goods_image
	 */
	public void startReadyDownload(String imagePath, ImageView tv_goods_image) {
		// 加载缩略图
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		// Read at call time, so thumbnails requested before the ping answers use whatever
		// agencyServerPath held then; with path P and image a.jpg the address is
		// P/file/proxy.do?url=a.jpg.
		String s = SystemConstant.DownloadFile + imagePath;
		ImageLoader.getInstance().displayImage(s, tv_goods_image);
	}

	@Override
	public int getCount() {
		// The count follows the shared list directly, so notifyDataSetChanged picks up any change
		// made to that list elsewhere.
		return  SystemConstant.goodsListInCart.size();
	}

	@Override
	public Object getItem(int position) {
		return  SystemConstant.goodsListInCart.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row looks up its child views; recycled rows reuse the holder
		// stored in the tag.
		if(convertView==null){
			convertView = View.inflate(context,R.layout.shoppingmall_goods_in_cart_listview_item, null);
			CheckBox cb_checkSingle=(CheckBox) convertView.findViewById(R.id.cb_checkSingle);
			ImageView iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			TextView tv_des=(TextView) convertView.findViewById(R.id.tv_desc);
			TextView tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			ImageButton ibtn_minus=(ImageButton) convertView.findViewById(R.id.ibtn_minus);
			ImageButton ibtn_add=(ImageButton) convertView.findViewById(R.id.ibtn_add);
			TextView tv_number=(TextView) convertView.findViewById(R.id.tv_number);
			viewHolder=new ViewHolder();
			viewHolder.cb_checkSingle=cb_checkSingle;
			viewHolder.iv_icon=iv_icon;
			viewHolder.tv_des=tv_des;
			viewHolder.tv_score=tv_score;
			viewHolder.ibtn_minus=ibtn_minus;
			viewHolder.ibtn_add=ibtn_add;
			viewHolder.tv_number=tv_number;
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final GoodsEntity goods=SystemConstant.goodsListInCart.get(position).getGoodsInfo();
		//下载缩略图
		startReadyDownload(goods.getFJPOS(), viewHolder.iv_icon);
		// Result codes from UpdateGWCSLThread: 1 refreshes the quantity text from the shared list;
		// 2 (server busy) and -1 (connection failure) show the message carried in obj.
		handler=new Handler(){
	        public void handleMessage(android.os.Message msg) {
	        	super.handleMessage(msg);
	        	if(msg.what==1){
	        		viewHolder.tv_number.setText(SystemConstant.goodsListInCart.get(position).getGWC_SL());
	        	}
	        	if(msg.what==2){
	        		String res=(String) msg.obj;
	        		Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
	        	}
	        	if(msg.what==-1){
	        		String res=(String) msg.obj;
	        		Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
	        	}
	        };
	        };
	        // On code 1 the dialog stored by the long-press listener is dismissed, and the totals
	        // are zeroed because the cart is fetched again and every row is rebound.
	        deleteHandler=new Handler(){
	        	  public void handleMessage(android.os.Message msg) {
	        		super.handleMessage(msg);
	        		  if(msg.what==1){
	        			  if(alertDialog!=null){
	      					alertDialog.dismiss();
	  					}	
	        			Toast.makeText(context, "商品删除成功", Toast.LENGTH_SHORT).show();
	        			//重置全局变量值
	        			checkedNumber=0;
	        			totalScore=0;
	        			goodsNumber=0;
	        			tv_count.setText("积分合计："+totalScore);
	        			btn_settlement.setText("去结算("+goodsNumber+")");
	        			// Type 1 reloads through ShoppingCartFragment and any other type through
	        			// ShoppingCartActivity; the two counters are zeroed before the fetch
	        			// starts.
	        			if(type==1){
		        			//重新查询购物车中的商品数据
		 					ShoppingCartFragment.numOfqueryGoods=0;
		 					ShoppingCartFragment.numOfgwcsize=0;
		 					new ShoppingMallUtils(context).getCartData(ShoppingCartFragment.handler);
	        			}else{
	        				//重新查询购物车中的商品数据
		 					ShoppingCartActivity.numOfqueryGoods=0;
		 					ShoppingCartActivity.numOfgwcsize=0;
		 					new ShoppingMallUtils(context).getCartData(ShoppingCartActivity.handler);
	        			}
	        		  }
	        		  if(msg.what==2){
	        				String res=(String) msg.obj;
	        				Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
	        		  	}
	        			if(msg.what==-1){
	        				String res=(String) msg.obj;
	        				Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
	        		 	}
	        	};
	        };
		viewHolder.tv_des.setText(goods.getSPB_MC());
		viewHolder.tv_score.setText("积分："+goods.getSPB_NDYUEJF_JF());
		// Both values are parsed from strings, so a non-numeric quantity or stock throws out of
		// getView. They are final captures, so the buttons act on the quantity as it was at bind
		// time until notifyDataSetChanged rebinds the row.
		final int number=Integer.parseInt(SystemConstant.goodsListInCart.get(position).getGWC_SL());
		final int sp_kc=Integer.parseInt(SystemConstant.goodsListInCart.get(position).getGoodsInfo().getSPB_KCL());
		final String id=SystemConstant.goodsListInCart.get(position).getID();
		//初始化减法按钮是否可用
		if(number==1){
			viewHolder.ibtn_minus.setImageResource(R.drawable.goods_minus_disable);	
		}else {
			viewHolder.ibtn_minus.setImageResource(R.drawable.goods_minus_ok);	
		}
		
		//初始化加法按钮是否可用
		if(sp_kc<=number){
			viewHolder.ibtn_add.setImageResource(R.drawable.goods_add_disable);		
		}else{
			viewHolder.ibtn_add.setImageResource(R.drawable.goods_add_ok);					
		}
		viewHolder.tv_number.setText(number+"");
		// Attached before setChecked below, so restoring the saved state on a recycled checkbox
		// whose state differs runs this listener and changes the totals.
		viewHolder.cb_checkSingle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SystemConstant.goodsListInCart.get(position).setIsChecked(true);
					checkedNumber++;
					// checkedNumber and the flag are updated before the try, so a non-numeric
					// score leaves them changed while the totals stay as they were. Checking a row
					// with quantity 3 and score 10 adds 30 to totalScore and 3 to goodsNumber.
					try {
						int score=Integer.parseInt(goods.getSPB_NDYUEJF_JF().trim());
						totalScore+=number*score;
						tv_count.setText("积分合计："+totalScore);
						goodsNumber=goodsNumber+number;
						btn_settlement.setText("去结算("+goodsNumber+")");
						// Ticks select-all only when every row is checked; for example, 4 checked
						// of 4 entries.
						if(checkedNumber==SystemConstant.goodsListInCart.size()&&!cb_checkall.isChecked()){
							cb_checkall.setChecked(true);
						}
					} catch (Exception e) {
					}		
				} else {
					SystemConstant.goodsListInCart.get(position).setIsChecked(false);
					// Each total is reduced only while it is above zero, so unchecking when a
					// total is already 0 leaves that total unchanged.
					if(checkedNumber>0){
						checkedNumber--;
					}
					if(totalScore>0){
						int score=Integer.parseInt(goods.getSPB_NDYUEJF_JF());
						totalScore-=number*score;
					}
					if(goodsNumber>0){
						goodsNumber=goodsNumber-number;
					}
					tv_count.setText("积分合计："+totalScore);
					btn_settlement.setText("去结算("+goodsNumber+")");
					// Unchecking any single row clears select-all.
					if(cb_checkall.isChecked()){
						cb_checkall.setChecked(false);
					}
				}
			}
		});
		viewHolder.cb_checkSingle.setChecked(SystemConstant.goodsListInCart.get(position).getIsChecked());
		viewHolder.ibtn_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does the server update, the display and the rebind first; then, for a checked
				// row, one unit's score comes off, so score 10 with total 30 becomes 20 and
				// goodsNumber drops by 1.
				if(number>1){
					modifyGoodsNumber(number-1,id,position);
					viewHolder.tv_number.setText(String.valueOf(number-1));
					notifyDataSetChanged();
					SystemConstant.goodsListInCart.get(position).setGWC_SL(String.valueOf(number-1));	
					//商品被选中时同步更新合计
					if(SystemConstant.goodsListInCart.get(position).getIsChecked()){
						int score=Integer.parseInt(goods.getSPB_NDYUEJF_JF());
						totalScore-=score;
						tv_count.setText("积分合计："+totalScore);
						goodsNumber=goodsNumber-1;
						btn_settlement.setText("去结算("+goodsNumber+")");
					}
				}
			}
		});
		viewHolder.ibtn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the minus listener, capped at stock. Here the score parse sits in a try,
				// so a bad score skips only the total update.
				if(number<sp_kc){
					modifyGoodsNumber(number+1,id,position);
					viewHolder.tv_number.setText(String.valueOf(number+1));
					notifyDataSetChanged();
					//商品被选中时同步更新合计
					if(SystemConstant.goodsListInCart.get(position).getIsChecked()){
						try {
							int score=Integer.parseInt(goods.getSPB_NDYUEJF_JF());
							totalScore+=score;
							tv_count.setText("积分合计："+totalScore);
							goodsNumber=goodsNumber+1;
							btn_settlement.setText("去结算("+goodsNumber+")");
						} catch (Exception e) {
						}
					}
				}
			}
		});

		viewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For type 2 the hosting Activity, when context is one, is finished before the
				// detail screen opens.
				if(type==2){
					//销毁由GoodsDetail进入购物车页面的那个页面
					if (Activity.class.isInstance(context)) {
						Activity activity = (Activity) context;
						activity.finish();
					}
				}
				Intent intent = new Intent(context,
						GoodsDetailActivity.class);
				intent.putExtra("ID",
						SystemConstant.goodsListInCart.get(position).getGoodsInfo().getID());
				context.startActivity(intent);
			}
		});
		// Opens the same detail screen as the icon, but never finishes the host.
		viewHolder.tv_des.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						GoodsDetailActivity.class);
				intent.putExtra("ID",
						SystemConstant.goodsListInCart.get(position).getGoodsInfo().getID());
				context.startActivity(intent);
			}
		});
		// The dialog is kept in alertDialog so that deleteHandler can dismiss it after a
		// successful delete. Returning true consumes the long press.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				View view = LayoutInflater.from(context).inflate(
						R.layout.shoppingmall_cart_dialog, null);
				dialog.setView(view);
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//删除单个商品
								new ShoppingMallUtils(
										context)
										.DeleteSettlementData(deleteHandler,
												id);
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

	/**
	 * 减少或者增加商品数量
	 * @param number
	 * 商品加入购物车的数量
	 * @param id
	 * ID
	 * @param position
	 * 点击的条目位置
	 */
	public void modifyGoodsNumber(int number,String id,int position){
		// The new quantity is stored locally before the request, so a rebind shows it at once. The
		// thread reports to the handler that is current at call time.
		SystemConstant.goodsListInCart.get(position).setGWC_SL(number+"");
		new UpdateGWCSLThread(handler, id,  number+"").start();
	}
	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		CheckBox cb_checkSingle;
		ImageView iv_icon;
		TextView tv_des;
		TextView tv_score;
		ImageButton ibtn_minus;
		ImageButton ibtn_add;
		TextView tv_number;
	}

	// 修改购物车中的商品数量
	class UpdateGWCSLThread extends Thread {
		/**
		 * Receives code 1, 2 or -1 from run, matching the cases handled in getView's handler.
		 */
		Handler handler;
		String ID;
		String GWC_SL;

		UpdateGWCSLThread(Handler handler, String ID,
				String GWC_SL) {
			super();
			this.handler = handler;
			this.ID = ID;
			this.GWC_SL = GWC_SL;
		}

		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("ID", ID);
				service.setEntityParams("GWC_SL", GWC_SL);
				// Built from SystemConstant.serverPath, not the agency path used for images, and
				// rebuilt on every run.
				SystemConstant.UpdateJFSC_GWC = SystemConstant.serverPath + "/mobile/updateJFSC_GWC.do";
				String loginURLString = SystemConstant.UpdateJFSC_GWC;
				service.connect(loginURLString);
				service.parse();
				String res = service.getString();
				// Matching is by substring, so a reply holding both words sends both codes, and a
				// reply holding neither sends nothing.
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
				// Any failure while connecting, parsing or reading ends up here and is reported as
				// code -1.
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		}
	}
}
