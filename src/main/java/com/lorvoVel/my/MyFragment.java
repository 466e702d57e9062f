/*
 * Shows the user's account screen: a points label and a grid of six order-status tiles, each with
 * a count badge. On each resume it starts six background threads, one per status, plus a points
 * download, and each posts its result to one of two main-thread handlers. numhandler stores each
 * count in nums by position and rebuilds the grid list once replies have arrived for all six
 * tiles, then refreshes the adapter. Tapping the award row starts a thread that fills
 * SystemConstant.drawRecordStatus and then opens MyAwardActivity. Failures in the inner threads
 * arrive as what -1 and show a toast.
 */
package com.lorvoVel.my;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvilia.home.MyGridView;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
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
public class MyFragment extends Fragment{

	private View rootView;
	Context context;
	private MyGridView gview_order;
	private TextView tv_introduction;
	private Handler handler;
	private Handler numhandler;


	// imageIds, texts and nums are parallel arrays, so index i in each, and the position a query
	// thread reports, all refer to the same tile; nums is sized from imageIds so the lengths stay
	// equal.
	private int[] imageIds = new int[]{
			R.drawable.draft,R.drawable.waitdeliver,
			R.drawable.transport,R.drawable.orderfinish,
			R.drawable.returns,R.drawable.order
	};
	String[] texts = new String[]{"待审核","待发货","已发货","已收货","已退货","全部订单"};
	int[] nums = new int[imageIds.length];
	
	private BaseAdapter baseAdapter;
	// Counts successful count replies since the last onResume; the grid is rebuilt only when this
	// reaches imageIds.length.
	int index;
	// Stays null until the first full round of counts, and the adapter reports zero items until
	// then.
	List<Map<String, Object>> list;
	
	public MyFragment(){
	}

	public MyFragment(Context context){
		 
	 }


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is reused across view recreation, so it is detached from its old parent first;
		// Android throws if a view that already has a parent is added again.
		if (rootView == null) {
			rootView=inflater.inflate(R.layout.shoppingmall_my, container, false);
		}else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		context = getActivity();

		
		/**
		 * 处理从该线程发送过来的消息，刷新UI
		 */
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// The body must be a JSON object string whose LJJF field becomes the stored point
				// total; if parsing fails the total resets to "0", and if the field is missing the
				// label is left unchanged.
				if(msg.what == 19 )
				{
					Object userData = msg.obj;
					if(null!=userData&&!"".equals(userData.toString()))
					{
						JSONObject userREturnData = null;
						try {
							userREturnData = new JSONObject(userData.toString()) ;
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if(userREturnData!=null)
						{
							try {
								SystemConstant.point = userREturnData.getString("LJJF");
								tv_introduction.setText("可用积分："+SystemConstant.point);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							SystemConstant.point = "0";
							tv_introduction.setText("可用积分："+SystemConstant.point);
						}

					}
				}
				
			}

		};
		numhandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				
				if(msg.what == 1 )
				{
					synchronized(this)
					{
						try {
							JSONObject jsonres = (JSONObject)msg.obj;
							int num = jsonres.getInt("num");
							int position = jsonres.getInt("position");
							nums[position] = num;
							// index rises only when the reply parses, so every tile must reply
							// once before a refresh; for example, five replies plus one network
							// error leave index at 5 and the grid unchanged.
							index++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(index == imageIds.length)
						{
							setGridViewData();
							baseAdapter.notifyDataSetChanged();
						}
						
					}	
				}
				
				// Copies each stateNum to stateStr pair into the shared map, then opens
				// MyAwardActivity even if parsing stopped partway.
				if(msg.what == 2 )
				{
					try {
						JSONArray jsonres = (JSONArray)msg.obj;
						
						for(int i=0;i<jsonres.length();i++)
						{
							String key = jsonres.getJSONObject(i).getString("stateNum");
							String value = jsonres.getJSONObject(i).getString("stateStr");
							SystemConstant.drawRecordStatus.put(key, value);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					

				Intent intent = new Intent(getActivity(), MyAwardActivity.class);
				getActivity().startActivity(intent);
					
					
					
				}
				if(msg.what == -1 )
				{
					// The body is the plain message string sent by a query thread's catch block.
					String messageString = (String)msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
				}

				
			}

		};

		
		tv_introduction = (TextView)rootView.findViewById(R.id.tv_introduction);
		gview_order = (MyGridView)rootView.findViewById(R.id.gview_order);

		LinearLayout ll_myaward = (LinearLayout)rootView.findViewById(R.id.ll_myaward);
		ll_myaward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a new thread; its reply comes back to numhandler as what 2 or
				// -1.
				QueryDrawRecordState qdrs = new QueryDrawRecordState(context,numhandler);
				qdrs.start();
			}
		});
		
		initBaseAdapter();
		gview_order.setAdapter(baseAdapter);
		
		// onResume also calls queryPoint after this, so on first display the points are requested
		// twice.
		queryPoint();
		
		
		return rootView;
	}

	
	// Rebuilds the list from the three arrays, keyed by imageId, text and num, which are the keys
	// getView reads back.
	private void setGridViewData() {
		list=new ArrayList<Map<String,Object>>();
		for(int i=0;i<imageIds.length;i++){
			Map<String, Object> map = new HashMap<String,Object>();
			map.put("imageId", imageIds[i]);
			map.put("text", texts[i]);
			map.put("num", nums[i]);
			list.add(map);
		}
	}
	
	// The six threads run at the same time and may reply in any order, so each carries its tile
	// position and the reply lands in the right slot of nums; position 5 passes an empty status
	// string.
	private void getNumData()
	{
		QueryOrderStateThread qos = null;
		qos = new QueryOrderStateThread(context,numhandler,"提交",0);
		qos.start();
		qos = new QueryOrderStateThread(context,numhandler,"订单确认",1);
		qos.start();
		qos = new QueryOrderStateThread(context,numhandler,"确认发货",2);
		qos.start();
		qos = new QueryOrderStateThread(context,numhandler,"确认收货",3);
		qos.start();
		qos = new QueryOrderStateThread(context,numhandler,"已退货",4);
		qos.start();
		qos = new QueryOrderStateThread(context,numhandler,"",5);
		qos.start();
		
	}
	
	
	/**
	 * 根据得到的服务器 的参数，地址，开启下载任务
	 */
	private void queryPoint(){
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		// The card is EM_IDCARD, falling back to personCard when that is null; the order query
		// thread uses the same rule.
		nameValuePairList.add(new BasicNameValuePair("card",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD) );
		
		SystemConstant.InternalGoalQueryString = SystemConstant.serverPath+"/mobile/queryUserJC.do";
		
		// Results reach the handler above, which reacts only to what 19.
		final DownloadThread downloadthread = new DownloadThread(handler,nameValuePairList,SystemConstant.InternalGoalQueryString,new DownloadTaskNetObserve(handler));
		
		downloadthread.start();
	}
	
	private void initBaseAdapter() {
		baseAdapter = new BaseAdapter() {
			public View getView(int position, View convertView, ViewGroup parent) {
				
				// Recycled rows are reused as they are; a new row is inflated only when none is
				// given.
				if(convertView == null)
				{
					convertView = LayoutInflater.from(context).inflate(R.layout.shoppingmall_myorder_item, null);
				}

				ImageView iv_order = (ImageView)convertView.findViewById(R.id.iv_order);
				TextView tv_num = (TextView)convertView.findViewById(R.id.tv_num);
				TextView tv_order = (TextView)convertView.findViewById(R.id.tv_order);
				
				iv_order.setImageResource(Integer.parseInt(""+list.get(position).get("imageId")));
				tv_order.setText(""+list.get(position).get("text"));
				// The count is compared as text, so a count of 0 hides the badge and any other
				// value shows it.
				if((""+list.get(position).get("num")).equals("0"))
				{
					tv_num.setVisibility(View.GONE);
				}else{
					tv_num.setVisibility(View.VISIBLE);
					tv_num.setText(""+list.get(position).get("num"));
				}
				
				// The listener is set again on every bind, so a recycled row opens the query for
				// its current tile and passes that tile's label as the type extra.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),QueryOrderActivity.class);
						intent.putExtra("type", ""+list.get(position).get("text"));
						getActivity().startActivity(intent);
					}
				});
				
				return convertView;
			}
			
			public long getItemId(int position) {
				return position;
			}
			
			public Object getItem(int position) {
				return list == null?null:list.get(position);
			}
			
			public int getCount() {
				return list == null?0:list.size();
			}
		};
	}

		
	// Queries orders for one status and reports the number of returned records, with its tile
	// position, to numhandler as what 1.
	class QueryOrderStateThread extends Thread {
		public Handler uiHandler;
		public Context ctxContext;
		
		public String S_STATUS;
		
		public int position;
		
		public QueryOrderStateThread(Context content, Handler handler,String S_STATUS,int position) {
			this.ctxContext = content;
			this.uiHandler = handler;
			this.S_STATUS = S_STATUS;
			this.position = position;
		}

		public void run(){

			synchronized(this) {
				try  {

					NetConnectService netconnect = new NetConnectService();
					/**
					 * 获取服务器的参数，地址
					 */
					SystemConstant.QueryJFSC_DDXX =  SystemConstant.serverPath+"/mobile/queryJFSC_DDXX.do";

					String queryURLString = SystemConstant.QueryJFSC_DDXX;

					netconnect.setEntityParams("S_STATUS", S_STATUS);
					netconnect.setEntityParams("DDXX_SFZH", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD);
					netconnect.connect(queryURLString);
					netconnect.parse();
					
					JSONArray jsonArray = netconnect.getJSONArray();
					
					// A null array sends no message, so index is not incremented for this tile in
					// the current round.
					if(null != jsonArray){
						
						JSONObject obj = new JSONObject();
						obj.put("position", position);
						obj.put("num", jsonArray.length());
						
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = obj;
						uiHandler.sendMessage(sendmsg);
					}

				} catch (Exception e) {
					// Any exception, including a JSON error, is reported as what -1 with the
					// network message.
					Message sendmsg = Message.obtain();
					sendmsg.what = -1; 
					sendmsg.obj = "请检查网络是否连通";
					uiHandler.sendMessage(sendmsg);

					System.out.println("请检查网络是否连通！");
				}
			
			}
		}
	}
	
	
	// Fetches the list of draw-record states, with no request parameters, and posts the raw array
	// as what 2.
	class QueryDrawRecordState extends Thread {
		public Handler uiHandler;
		public Context ctxContext;
		

		public QueryDrawRecordState(Context content, Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
		}

		public void run() {
			synchronized (this) {
				try {

					NetConnectService netconnect = new NetConnectService();
					/**
					 * 获取服务器的参数，地址
					 */
					SystemConstant.queryDrawState = SystemConstant.serverPath+ "/mobile/queryDrawState.do";

					String queryURLString = SystemConstant.queryDrawState;
					netconnect.connect(queryURLString);
					netconnect.parse();
					JSONArray jsonArray = netconnect.getJSONArray();

					if (null != jsonArray) {

			
						Message sendmsg = Message.obtain();
						sendmsg.what = 2;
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
	}


	@Override
	public void onResume() {
		super.onResume();
		// Resetting index before starting a new round makes the count start from zero again; nums
		// keeps its old values until each slot is overwritten.
		index = 0;
		getNumData();
		queryPoint();
	}

}
