/*
 * Shows one goods item, looked up by the "ID" intent extra, as an image pager with dot indicators,
 * text fields and a column of detail pictures, and lets the user add it to the cart. Loading runs
 * as a chain: onCreate starts a server ping, the first ping result stores the proxy base path and
 * calls setData, the data thread posts the item to handler, and handler starts a picture thread
 * whose result returns to the same handler. Worker threads reach the UI only through Handler
 * messages keyed by what. listViews, the dots and goodsId are shared state that handler fills and
 * the adapter, page listener and cart button read.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.king.photo.zoom.PhotoView;
import com.valvador.acitivity.service.NetConnectService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.lorvoVel.main.ShoppingMallMainActivity;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("HandlerLeak")
public class GoodsDetailActivity extends Activity {
	private ViewPager vp_image;
	LinearLayout dynamicLinear;
	private ProgressBar progressBar;
	private RadioButton btn_addToCart,btn_cart;
	List<String> imageList=new ArrayList<String>();//图片url
	/**
	 * One dot per page in listViews, rebuilt by setDots; onPageSelected indexes it by page
	 * position, so its length must match the adapter count.
	 */
	private ImageView[] dotImageViews;
	private Context mContext;
	private ViewGroup vg_dots;
	private ImageView imageView;
	private MyPagerAdapter adapter;
	TextView tv_name,tv_des,tv_score,tv_number;
	/** 数据集合*/
	private ArrayList<View> listViews = new ArrayList<View>();
	List<GoodsEntity> goodsList=new ArrayList<GoodsEntity>();
	/**
	 * ID comes from the intent and is sent to the data query; goodsId holds the last parsed item's
	 * ID, is what add-to-cart sends, and stays empty until data arrives.
	 */
	private String ID,goodsId="";
	/**
	 * Set by the first ping result so that later ping messages do not start a second load.
	 */
	private boolean isDispose1=false;
	private Handler handler,pingHandler;
	Handler addhandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoppingmall_goods_detail_item);
		// Ends an add-to-cart request for every message, whatever its what value: hides the
		// spinner the button showed and toasts the message text.
		addhandler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressBar.setVisibility(View.GONE);
				Toast.makeText(GoodsDetailActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
		
		vp_image = (ViewPager) findViewById(R.id.vp_image);
		dynamicLinear = (LinearLayout) findViewById(R.id.dynamicLinear);
		// getStringExtra gives null when no "ID" extra was passed, and that value is passed on to
		// the query as it is.
		ID = getIntent().getStringExtra("ID");
		mContext = this;
		vg_dots = (ViewGroup) findViewById(R.id.ll_dotsImg);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_des = (TextView) findViewById(R.id.tv_description);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_number = (TextView) findViewById(R.id.tv_number);
		btn_addToCart=  (RadioButton) findViewById(R.id.btn_addToCart);
		btn_cart=  (RadioButton) findViewById(R.id.btn_cart);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		// Only registers listeners; onPageSelected depends on dotImageViews, which stays null
		// until the first setDots call.
		listen();
		// Created on the main thread, so it runs there and dispatches by what: 1 carries the item
		// array, 3 the picture array, and 2, 4, -1 and -2 carry a text to toast.
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what==1){
					JSONArray jsonres=(JSONArray)msg.obj;
					for(int index=0;index<jsonres.length();index++){
						try {
							GoodsEntity ge = new Gson().fromJson(jsonres.get(index).toString(), GoodsEntity.class);//将json串转换成相应对象
							goodsList.add(ge);
							// Each item adds one pager page from its FJPOS image, while the text
							// views and goodsId are overwritten, so with several items the last
							// one wins.
							initListViews(ge.getFJPOS());
							tv_name.setText(ge.getSPB_MC());
							tv_des.setText(ge.getSPB_MS());
							tv_score.setText("积分："+ge.getSPB_NDYUEJF_JF());
							tv_number.setText("库存量："+ge.getSPB_KCL());
							goodsId=ge.getID();
							// This handler is still busy with the current message, so the what=3
							// reply can only run after the adapter below has been set.
							new GetGoodsPictureThread(handler,ge.getID(), "详细图片").start(); //获取商品详细图片
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Built after the loop so getCount already sees every page added above.
					adapter = new MyPagerAdapter();
					vp_image.setAdapter(adapter);
					setDots();//设置点
				}else if(msg.what==2){
					String res = (String)msg.obj;
					Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();
				}else if(msg.what==3){
					JSONArray jsonres=(JSONArray)msg.obj;
					for(int index=0;index<jsonres.length();index++){
						try {
							GoodsEntity ge = new Gson().fromJson(jsonres.get(index).toString(), GoodsEntity.class);//将json串转换成相应对象
							// Each detail picture becomes a PhotoView appended to dynamicLinear;
							// these views are not pager pages.
							PhotoView photoView = new PhotoView(mContext);
							initImage(ge.getFJPOS(), photoView);
							photoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							photoView.setScaleType(ScaleType.CENTER_CROP);
							dynamicLinear.addView(photoView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// This branch does not change listViews, so the page count stays the same;
					// setDots rebuilds the same dots and moves the highlight back to the first
					// one.
					adapter.notifyDataSetChanged();
					setDots();//设置点
				}else if(msg.what == 4){
					String res = (String)msg.obj;
					Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();
				}else if(msg.what==-1||msg.what==-2){
					String res = (String)msg.obj;
					Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();
				}
			}
		};
		pingHandler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(isDispose1==false){
					isDispose1=true;
					SystemConstant.agencyServerPath=(String) msg.obj;
					setData();
				}
			}
		};
		// pingHandler treats each message's obj as the proxy base path; no goods request is made
		// before the first such message.
		PingServerTask ping=new PingServerTask(pingHandler);
		ping.pingServer();
	}

	/**
	 * 初始化ListViews
	 */
	private void  initListViews(String path) {
		if (listViews == null)
			listViews = new ArrayList<View>();
		PhotoView img=new PhotoView(this);
		// With base path P and path "a.jpg" the URL is P + "/file/proxy.do?url=a.jpg"; the path is
		// appended as given.
		String proxyPath=SystemConstant.agencyServerPath+"/file/proxy.do?url="+path;
		ImageLoader.getInstance().displayImage(proxyPath, img);
		img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listViews.add(img);
	}

	/**
	 *插入数据设置轮播
	 */
	public void setData(){
		new GetGoodsDataThread(handler).start();
	}
	
	/**
	 * Pages are the prebuilt views in listViews, and each view is its own page key, so
	 * isViewFromObject is an identity check and destroyItem only detaches the view the list keeps.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listViews != null ? listViews.size() : 0;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listViews.get(position));  
			return listViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listViews.get(position));  
		}
	}

	/**
	 * 设置选中的tip的背景
	 */

	public void setDots() {
		/** 指示点集合 */
		vg_dots.removeAllViews();
		// One dot per page: with 3 pages the loop makes dots 0 to 2, and only dot 0 gets the
		// selected drawable.
		dotImageViews = new ImageView[listViews.size()];
		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		margin.setMargins(10, 0, 0, 0);
		for (int i=0;i<listViews.size();i++){
			imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(15, 15));// 创建一个宽15像素，高15像素的区域
			dotImageViews[i] = imageView;
			if (i == 0) {
				dotImageViews[i].setBackgroundResource(R.drawable.icon_point_pre);
			} else {
				dotImageViews[i].setBackgroundResource(R.drawable.icon_point);
			}
			vg_dots.addView(dotImageViews[i],margin);
		}
	}

	public void listen(){
		vp_image.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// Highlights page i and resets all the others; i stays within dotImageViews as
				// long as setDots ran after the last change to listViews.
				dotImageViews[i].setBackgroundResource(R.drawable.icon_point_pre);
				for (int j = 0; j < dotImageViews.length; j++) {
					if (i != j) {
						dotImageViews[j].setBackgroundResource(R.drawable.icon_point);// 为没有被选中的tip设置普通背景
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		//添加至购物车
		btn_addToCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares against the exact text handler wrote, so SPB_KCL "0" gives "库存量：0" and
				// a toast, while "00" or null go on to the request.
				if(tv_number.getText().toString().equals("库存量：0")){
					Toast.makeText(GoodsDetailActivity.this, "该商品暂时无货", Toast.LENGTH_SHORT).show();
				}else{
					// The quantity is fixed at one item per click.
					String number="1";
					progressBar.setVisibility(View.VISIBLE);
					new AddToCartThread(addhandler, goodsId, number).start();
				}
			}
		});
		//购物车
		btn_cart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the open main activity's pager to the cart page through its static fields, or
				// starts the main activity on its cart page when it is not open; then closes this screen.
				if (ShoppingMallMainActivity.noViewPager == null) {
					startActivity(new Intent(GoodsDetailActivity.this, ShoppingMallMainActivity.class).putExtra("type", "2"));
				} else {
					ShoppingMallMainActivity.noViewPager.setCurrentItem(ShoppingMallMainActivity.TAB_SHOPPINGCART);// 切换到购物车页
					ShoppingMallMainActivity.btn_shoppingcart.setChecked(true);
				}
				GoodsDetailActivity.this.finish();
			}
		});
	}
	
	/**
	 * 初始化图片
	 */
	public void initImage(String url,ImageView iv) {
		// Builds the same proxy URL as initListViews, from the same shared agencyServerPath.
		String proxyPath=SystemConstant.agencyServerPath+"/file/proxy.do?url="+url;
		ImageLoader.getInstance().displayImage(proxyPath, iv);
	}

	/**
	 *获取数据
	 *
	 */
	class GetGoodsDataThread extends Thread{
		Handler handler;
		public GetGoodsDataThread(Handler handler){
			this.handler=handler;
		}
		/**
		 * Runs off the main thread and posts one message: 1 with a non-empty array, 2 with a
		 * notice when the array is null or empty, -2 on any exception.
		 */
		public void run() {
			super.run();
			try{
				NetConnectService service=new NetConnectService();
				//id
				service.setEntityParams("ID",ID);
				//请求地址
				SystemConstant.QueryGoodsByType= SystemConstant.serverPath+"/mobile/queryJFSC_SPB_JF.do";
				String loginURLString = SystemConstant.QueryGoodsByType;
				service.connect(loginURLString);
				service.parse();
				JSONArray getJSONArray=service.getJSONArray();
				if(getJSONArray != null && getJSONArray.length()>0){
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
				sendmsg.what=-2;
				sendmsg.obj="服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		}
	}

	/**
	 *对应商品ID获取图片
	 *
	 */
	class GetGoodsPictureThread extends Thread{
		Handler handler;
		String FK;
		String FJTYPE;
		public GetGoodsPictureThread(Handler handler,String FK,String FJTYPE){
			this.handler=handler;
			this.FK=FK;
			this.FJTYPE=FJTYPE;
		}
		/**
		 * Posts what=3 only for a non-empty array; a null or empty result sends nothing, and any
		 * exception posts -2 to the same handler.
		 */
		public void run() {
			super.run();
			try{
				NetConnectService service=new NetConnectService();
				//ID
				service.setEntityParams("FK",FK);
				service.setEntityParams("FJTYPE", FJTYPE);
				//请求地址
				SystemConstant.QueryJFSC_SPB_ATT= SystemConstant.serverPath+"/mobile/queryJFSC_SPB_ATT.do";
				String loginURLString = SystemConstant.QueryJFSC_SPB_ATT;
				service.connect(loginURLString);
				service.parse();
				JSONArray getJSONArray=service.getJSONArray();
				if(getJSONArray!=null&&getJSONArray.length()>0){
					Message sendmsg=Message.obtain();
					sendmsg.what=3;
					sendmsg.obj=getJSONArray;
					handler.sendMessage(sendmsg);
				}
			}catch(Exception e){
				Message sendmsg=Message.obtain();
				sendmsg.what=-2;
				sendmsg.obj="服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		}
	}
	
	//	添加购物车接口
	class AddToCartThread extends Thread{
		String number,id;
		Handler handler;
		AddToCartThread(Handler addhandler,String id,String number){
			this.handler=addhandler;
			this.id=id;
			this.number=number;
		}
		/**
		 * Posts 1 when the response contains "true" and 2 when it contains "false", both if both
		 * appear; a null response or one with neither sends nothing, so the spinner stays visible.
		 */
		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();
				//身份证号
				String idCard = SystemConstant.person.EM_IDCARD;
				service.setEntityParams("GWC_SFZH",idCard);
				service.setEntityParams("SPB_ID",id);
				service.setEntityParams("GWC_SL",number);
				SystemConstant.InsertJFSC_GWC= SystemConstant.serverPath+"/mobile/insertJFSC_GWC.do";
				String loginURLString = SystemConstant.InsertJFSC_GWC;
				service.connect(loginURLString);
				service.parse();
				String res = service.getString();
				if(res != null && res.contains("true")){
					Message sendmsg=Message.obtain();
					sendmsg.what=1;
					sendmsg.obj="商品已加入购物车~";
					handler.sendMessage(sendmsg);
				}
				if(res != null && res.contains("false")){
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
}
