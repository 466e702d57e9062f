/*
 * Fills a points-mall home page in three stages: ping a server, load data over the network, then
 * fill the views. A ping result is delivered to pingHandler, which stores the returned server
 * address and calls initData exactly once. initData starts three threads (carousel images,
 * categories, hot goods) and a points download; each posts its result to its own main-thread
 * Handler, which rebuilds the matching list and view. Static fields in SystemConstant are shared
 * with the rest of the app, both read and overwritten here, so the proxy image base always follows
 * the latest pinged address.
 */
package com.lorvoVel.homepage;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.lorvoVel.cycleViewPager.bean.ADInfo;
import com.lorvoVel.cycleViewPager.lib.CycleViewPager;
import com.lorvoVel.cycleViewPager.utils.ViewFactory;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class HomePageFragment extends Fragment {
	private View rootView;
	JSONArray jsonres = new JSONArray();
	Context context;
	private BaseAdapter baseAdapter;
	private BaseAdapter hotGoodsBaseAdapter;
	private CycleViewPager cycleViewPager;
	private Handler handler;
	private Handler imageHandler;//轮播图片Handler
	private Handler classifyHandler;//主题分类
	private Handler hotGoodsHandler;//精品推荐
	// Makes pingHandler call initData only for the first ping message after onCreateView resets it
	// to false; later messages are ignored.
	private boolean isDispose;
	Handler pingHandler;

	private MyGridView gview;
	private MyGridView gv_hot;

	List<Map<String, Object>> classifyList = new ArrayList<Map<String, Object>>();
	List<GoodsEntity> goodsList = new ArrayList<GoodsEntity>();
	List<ADInfo> infos = new ArrayList<ADInfo>();

	private TextView tv_hot_ch;
	private TextView tv_introduction;
	
    FragmentManager fragmentManager;
	

	public HomePageFragment() {
	}

	// Either constructor may be used; the no-argument one leaves context and fragmentManager null,
	// and onCreateView then takes both from the host activity.
	public HomePageFragment(Context context,FragmentManager fragmentManager) {
		this.context = context;
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Create the Home Page View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		if (fragmentManager == null) {
			fragmentManager = getActivity().getFragmentManager();
		}
		// The inflated view is kept across view recreation. When reused, it is detached from its
		// previous parent first, because a View can have only one parent and adding it again would
		// throw IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.shoppingmall_home_page,
					container, false);

		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		initTitle();
		
		// The carousel fragment is looked up through the manager passed to the constructor (or the
		// activity's manager when recreated without one), not
		// the child manager, so it must already be attached when this runs or the calls below fail
		// on null.
		cycleViewPager = (CycleViewPager) fragmentManager
				.findFragmentById(R.id.fragment_cycle_viewpager);
		// Only sets up the carousel here; its images are supplied later by imageHandler.
		cycleViewPager.setCycle(true);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(2000);
		cycleViewPager.setIndicatorCenter();
		gview =(MyGridView) rootView.findViewById(R.id.gview);
		gv_hot = (MyGridView) rootView.findViewById(R.id.gview_hot);
		tv_hot_ch = (TextView) rootView.findViewById(R.id.tv_hot_ch);
		tv_introduction = (TextView) rootView.findViewById(R.id.tv_introduction);

		// 个人积分信息
		handler = new Handler() {
			@SuppressLint("HandlerLeak")
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 19) {
					Object result = msg.obj;
					if (result == null || "".equals(result.toString())) {						
						String personName="";
						if(SystemConstant.person.EM_NAME == null){
							personName = SystemConstant.person.personName;
						}else{
							personName = SystemConstant.person.EM_NAME;
						}
						tv_introduction.setText(personName+"，您的个人积分："
								+SystemConstant.point);
					} else {
	
						// If the result is not valid JSON, jsonObject stays null and the label is
						// left unchanged.
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(result.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
	
						if (jsonObject != null) {
							try {
									String personName="";
									if(SystemConstant.person.EM_NAME == null){
										personName = SystemConstant.person.personName;
									}else{
										personName = SystemConstant.person.EM_NAME;
									}
									
									// A missing LJJF key throws JSONException before the label is
									// set, so the old text stays.
									SystemConstant.point = jsonObject.getString("LJJF");
	
									tv_introduction.setText(personName+"，您的个人积分："
											+SystemConstant.point);	
									
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
	
				}
	
			};
		};
		
		
		// Code 1 builds the carousel, 2 (empty result) hides it, and -2 hides it and shows the
		// error text in a toast.
		imageHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1){
					// infos is replaced rather than cleared; the click listener below reads the
					// field, so it sees this newest list.
					infos=new ArrayList<ADInfo>();
					List<ImageView> views = new ArrayList<ImageView>();
					String url ="";
					try {
						JSONArray jsonres = (JSONArray) msg.obj;
						for(int i = 0;i<jsonres.length();i++){
							ADInfo info = new ADInfo();
							info.setId(jsonres.getJSONObject(i).getString("ID"));
							// Rebuilt from agencyServerPath on every entry so image URLs go
							// through the pinged server's proxy, e.g. path P and FJPOS a.jpg give
							// P/file/proxy.do?url=a.jpg.
							SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
							url = SystemConstant.DownloadFile + jsonres.getJSONObject(i).getString("FJPOS");
							info.setUrl(url);
							infos.add(info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Relies on at least one entry having parsed; GetActiveImageThread only sends
					// code 1 for a non-empty array.
					url = infos.get(infos.size() - 1).getUrl();
					// views is padded with the last image in front and the first image at the end,
					// so for infos A, B, C it holds C, A, B, C, A, two more than infos.
					views.add(ViewFactory.getImageView(context, url));
					for(int i =0 ;i<infos.size();i++){
						views.add(ViewFactory.getImageView(context, infos.get(i).getUrl()));
					}
					
					views.add(ViewFactory.getImageView(context, infos.get(0).getUrl()));
					
					cycleViewPager.setData(views,infos, null);
					
					//设置图片被点击后监听事件
					CycleViewPager.ImageCycleViewListener listener = new CycleViewPager.ImageCycleViewListener() {
						
						@Override
						public void onImageClick(ADInfo info, final int postion, View imageView) {
						    	try {
						    		Intent intent=new Intent(getActivity(), GoodsDetailActivity.class);
						    		// Subtracting 1 undoes the leading padding view, e.g. position
						    		// 1 maps to infos[0]. Any exception is caught and ignored, so
						    		// the click then does nothing.
						    		intent.putExtra("ID", infos.get(postion-1).getId());
						    		getActivity().startActivity(intent);
						    		
						    	} catch (Exception e) {
						    		
						    	}
						}
					};
					cycleViewPager.setImageCycleViewListener(listener);					
					
				}
				
				if(msg.what == 2){
					cycleViewPager.hide();
				}
				
				if(msg.what == -2){
					cycleViewPager.hide();
					Toast.makeText(context, (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
				}

				// Runs for every message code, including the hide cases.
				cycleViewPager.refreshData();
			}
		};
		

		
		
		// On code 1 the list is cleared in place and refilled. Each element is decoded by Gson
		// separately, so an entry that fails to decode is skipped while the others are still
		// shown.
		hotGoodsHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1){
					JSONArray jsonres = (JSONArray) msg.obj;
					goodsList.clear();
					for(int index = 0 ;index<jsonres.length();index++){
						try {
							GoodsEntity ge = new Gson().fromJson(jsonres.get(index).toString(),GoodsEntity.class);
							goodsList.add(ge);
						} catch (Exception e) {
							e.printStackTrace();
						}	
					}
					// A new adapter is built on each result; the hot-goods heading is made visible
					// only after a successful load.
					initHotGoodsBaseAdapter();
					gv_hot.setAdapter(hotGoodsBaseAdapter);
					hotGoodsBaseAdapter.notifyDataSetChanged();
					tv_hot_ch.setVisibility(View.VISIBLE);

				}
				if(msg.what == -2){

					
					Toast.makeText(context, (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		// Each entry maps SPFLB_LXMC to LXMC and ID to ID, and SPFLB_TPLJ to TPLJ only when
		// present. A JSONException stops the loop before the adapter is set.
		classifyHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				
				if(msg.what == 1){
					try {
						JSONArray jsonres = (JSONArray) msg.obj;
						classifyList = new ArrayList<Map<String,Object>>();
						for(int i = 0;i<jsonres.length();i++){
							Map<String,Object> map = new HashMap<String, Object>();
							map.put("LXMC",jsonres.getJSONObject(i).getString("SPFLB_LXMC"));
							map.put("ID",jsonres.getJSONObject(i).getString("ID"));
							if(jsonres.getJSONObject(i).has("SPFLB_TPLJ")){						
								map.put("TPLJ",jsonres.getJSONObject(i).getString("SPFLB_TPLJ"));
							}
							classifyList.add(map);
						}
						initBaseAdapter();
						gview.setAdapter(baseAdapter);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(msg.what == -2){
					Toast.makeText(context, (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		// msg.obj is taken to be the server address string; it must be stored before initData
		// runs, because the image URLs are built from it.
		pingHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				
				if(!isDispose){
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;					
					initData();
				}
				
			};
		};
		
		// Reset before each ping so that every view creation loads the data again.
		isDispose = false;
		PingServerTask ping = new PingServerTask(pingHandler);		
		ping.pingServer();
		return rootView;
	}
	
	// The adapter reads the classifyList field on every call, so a list replaced by
	// classifyHandler is picked up after the adapter is set again.
	public void initBaseAdapter() {
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return classifyList == null ? 0 : classifyList.size();
			}

			@Override
			public Object getItem(int position) {

				return classifyList.get(position);
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@SuppressLint("InflateParams")
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {

				// Recycled rows are reused as they are; a new row is inflated only when there is
				// none to recycle.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.shoppingmall_goods_category_item, null);
				}
				ImageView iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				TextView tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);

				// The image is loaded only for categories that have a TPLJ path, through the same
				// proxy prefix as the carousel.
				if(classifyList.get(position).containsKey("TPLJ")){
					
					SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
					String url = SystemConstant.DownloadFile+classifyList.get(position).get("TPLJ").toString();
					ImageLoader.getInstance().displayImage(url, iv_image);						
				}
				
				tv_text.setText((CharSequence) classifyList.get(position).get("LXMC"));

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								GoodsListActivity.class);
						// String concatenation turns both map values into strings, as the list
						// screen receives them as strings.
						intent.putExtra("typeName", "" + classifyList.get(position).get("LXMC"));
						intent.putExtra("typeId", "" + classifyList.get(position).get("ID"));
						getActivity().startActivity(intent);
					}
				});
				return convertView;
			}
		};
	}
	
	// Prefixes url with the proxy path of the current agencyServerPath and loads the result into
	// iv; hot-goods rows use this for FJPOS.
	public void initImage(String url,ImageView iv){
		
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		String proxyPath = SystemConstant.DownloadFile+url;

		
		ImageLoader.getInstance().displayImage(proxyPath, iv);
		
	}
	
	
	// Like the category adapter, it reads goodsList at call time; each row shows one product image
	// and opens GoodsDetailActivity with that product's ID.
	public void initHotGoodsBaseAdapter(){
		hotGoodsBaseAdapter = new BaseAdapter() {
			
			@Override
			public int getCount() {
				return goodsList==null ? 0 : goodsList.size();
			}
			
			@Override
			public Object getItem(int position) {
				return goodsList.get(position);
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@SuppressLint("InflateParams")
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.shoppingmall_hot_goods_item, null);		
				}
				ImageView iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
				initImage(goodsList.get(position).getFJPOS(), iv_hot);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,GoodsDetailActivity.class);
						intent.putExtra("ID", goodsList.get(position).getID());
						getActivity().startActivity(intent);
					}
				});
				return convertView;
			}
		};
	
	}
	
	
	private void initTitle(){
		TopTitle topTitle = new TopTitle(rootView);
		topTitle.setMiddleTitleText(getResources().getString(R.string.point_mall));
	}
	
	// The three threads run at the same time, so their handlers may fire in any order. The points
	// query card is EM_IDCARD, or personCard when that is null, and its URL is built from
	// serverPath rather than the pinged address.
	public void initData(){
		
		new GetActiveImageThread(imageHandler).start();
		new GetGoodsClassifyThread(classifyHandler).start();
		new GetHotGoodsThread(hotGoodsHandler).start();
		
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("card",SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		SystemConstant.InternalGoalQueryString = SystemConstant.serverPath + "/mobile/queryUserJC.do";
		initDownload(handler,nameValuePairList,SystemConstant.InternalGoalQueryString);
		
	}

	// The same handler receives both the download result and the network observer's messages.
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString) {
		DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList,urlString,
				new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
	}
			
	// Sends code 1 with the array when it has entries, 2 when it is null or empty, and -2 with an
	// error text on any exception. The request filters with the parameter SPFLB_HDSP.
	class GetActiveImageThread extends Thread{
		
		Handler handler;
		
		public GetActiveImageThread(Handler handler) {
			this.handler = handler;
		}
		
		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service =  new NetConnectService();
				service.setEntityParams("SPFLB_HDSP", "是");
				SystemConstant.QueryActiveImage = SystemConstant.serverPath+"/mobile/QUERYJFSC_SPB_PIC.do";
				String loginURLString = SystemConstant.QueryActiveImage;
				service.connect(loginURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();

				if(getJSONArray != null && getJSONArray.length()>0){
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;
					handler.sendMessage(sendmsg);
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = "加载完成";
					handler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}

		}
	};
	
	// Sends code 1 only for a non-empty array; an empty result sends nothing, so the category grid
	// keeps its previous state. Any exception sends -2.
	class GetGoodsClassifyThread extends Thread{
		
		Handler handler;
		
		public GetGoodsClassifyThread(Handler handler) {
			this.handler = handler;
		}
		
		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service =  new NetConnectService();
				SystemConstant.QueryGoodsClassify = SystemConstant.serverPath+"/mobile/queryJFSC_SPFLB.do";
				String loginURLString = SystemConstant.QueryGoodsClassify;
				service.connect(loginURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();

				if(getJSONArray != null && getJSONArray.length()>0){
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;
					handler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}

		}
	};
	
	// Follows the same rules as the category thread, sending no message on an empty result, so the
	// hot-goods heading stays hidden.
	class GetHotGoodsThread extends Thread{
		Handler handler;
		
		public GetHotGoodsThread(Handler handler) {
			this.handler = handler;
		}
		
		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service =  new NetConnectService();
				SystemConstant.QueryJFSC_SPB_JF_RM = SystemConstant.serverPath+"/mobile/queryJFSC_SPB_JF_RM.do";
				String loginURLString = SystemConstant.QueryJFSC_SPB_JF_RM;
				service.connect(loginURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();

				if(getJSONArray != null && getJSONArray.length()>0){
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;
					handler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "服务器连接失败,请检查网络";
				handler.sendMessage(sendmsg);
			}
		
		}
	}
}
