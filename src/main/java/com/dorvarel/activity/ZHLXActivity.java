/*
 * Lets the user pick one or more ZHLXBean entries from a server list and hands the picks back to
 * the calling activity. onCreate reads planId and carType from the starting intent, builds the
 * list and a main-thread Handler, and then calls getData, which starts a GetZHLXListFromServer
 * thread. That thread posts message code 2, -2 or -1 to the Handler, which fills zhlxArrayList;
 * the adapter reads that list directly, and each check box writes its state into its bean. The
 * confirm button joins the selected names and ids and finishes, while pull-to-refresh and
 * load-more swap in a fresh list and fetch again.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.element.ZHLXBean;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.dorvarel.xlistview.XListView;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("SimpleDateFormat") public class ZHLXActivity extends BaseActivity
		implements XListView.IXListViewListener {
	
	Context context;//上下文环境
	private String strtime="";
	public ArrayList<ZHLXBean> zhlxArrayList; //初始化xlistView列表的数组队列
	private BaseAdapter baseAdapter;
	/**
	 * False until the first code-2 message; only onLoadMore reads it, and nothing sets it back to
	 * false.
	 */
	private boolean istrue= false;
	XListView xlistview_studymaterials;
	Handler handler;
	Handler pingHandler;
	String planId,carType;
	/**
	 * Endpoint the fetch thread connects to; it is set from SystemConstant.KEY_WORDS in onCreate
	 * before the first fetch.
	 */
	String queryURLString=null;
	String title=null;
	//确定
	private View.OnClickListener sureOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String name="";
			String id="";
			// Collects every checked bean in list order, appending a comma after each; for
			// example, checked beans named A and C with ids 1 and 3 give "A,C," and "1,3,".
			for(int i=0;i<zhlxArrayList.size();i++)
			{
				ZHLXBean zhlxBean = zhlxArrayList.get(i);
				if(zhlxBean.isSelected())
				{
					name=name+zhlxBean.getName()+",";
					id = id+zhlxBean.getId()+",";
				}
			}
			// Both strings are empty only when nothing is checked; then no result is set, so the
			// caller gets the default RESULT_CANCELED.
			if(!"".equals(name)&&!"".equals(id))
			{
				// Drops the trailing comma, so "A,C," becomes "A,C".
				name = name.substring(0, name.length()-1);
				id = id.substring(0, id.length()-1);
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("id", id);
				setResult(RESULT_OK, intent);
			}
			finish();//关闭该Activity
		}
	};
	//返回
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private CustomProgressDialog progressDialog = null;
	@SuppressLint("HandlerLeak") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhlx);
		context=this;
		queryURLString = SystemConstant.KEY_WORDS;
		planId =  getIntent().getStringExtra("planId");
		carType=  getIntent().getStringExtra("carType");
		initTitle();
		init();
		// Built on the main thread, so handleMessage runs there and may touch the list and views;
		// it must be assigned before getData below, which passes it to the thread.
		handler = new Handler()
		{
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Code 2 appends the parsed beans to the current list, which a refresh, or a
				// load-more after an earlier load, has already swapped for an empty one.
				if (msg.what==2)
	               {
					   try
					   {
						   // The thread sends a JSONArray with code 2 only when it has at least
						   // one element; a JSONException on one element stops the loop but keeps
						   // the beans already added.
						   JSONArray jsonReturnArray=(JSONArray) msg.obj;
			               try {
			            	   Gson gson = new Gson();
			            	   for(int i=0;i<jsonReturnArray.length();i++)
			            	   {
				            	ZHLXBean bean = gson.fromJson(jsonReturnArray.getString(i), ZHLXBean.class);
				            	zhlxArrayList.add(bean);
			            	   }
			               } catch (JSONException e) {
			                e.printStackTrace();
			               }
					   }
					   catch(Exception e)
					   {
						   
					   } 
	                   // Runs even when parsing failed, so the view, pull headers and dialog are
	                   // reset after every code-2 message.
	                   baseAdapter.notifyDataSetChanged();
               	   xlistview_studymaterials.stopRefresh();
               	   xlistview_studymaterials.stopLoadMore();
               	   topTitle.cancel();
					   	// Set after every successful load, so a later load-more restarts the list
					   	// instead of appending the same rows again.
					   	istrue=true;
					   	stopProgressDialog();
	                }
	                else if(msg.what==-2)
	                {
	                	// Code -2 means the server returned an empty array or a reply getJSONArray
	                	// could not read; obj holds either the done text or the raw reply, shown
	                	// as a toast.
	                	stopProgressDialog();
	                   String  no_resultString="";
	     				   no_resultString=(String) msg.obj;
	                    Toast.makeText(context, no_resultString, Toast.LENGTH_SHORT).show();
	                   baseAdapter.notifyDataSetChanged();
	                   xlistview_studymaterials.setSelection(zhlxArrayList.size() - 1);	
	                   xlistview_studymaterials.stopRefresh();
	                   xlistview_studymaterials.stopLoadMore();
	                   topTitle.cancel();
	                }
	                else if(msg.what==-1)
	                {
	                	// Code -1 is sent when the request itself threw; the rows are left as they
	                	// were.
	                	stopProgressDialog();
	                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
	                   xlistview_studymaterials.stopRefresh();
	                   xlistview_studymaterials.stopLoadMore();
	                   topTitle.cancel();
	                }
			}
		};
		getData();
	}
	/**
	 * 启动线程从服务器获取列表，并显示加载框
	 **/
	private void getData() {
		// Each call starts a new thread with the current planId and carType, then shows the dialog
		// on the main thread.
		new GetZHLXListFromServer(context, planId,carType, handler).start();
		startProgressDialog();
	}
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" }) 
	private void initBaseadapter() {//初始化XListView中的适配器
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return zhlxArrayList.size();
			}

			@Override
			public Object getItem(int position) {
				return zhlxArrayList.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Positions double as ids, since the beans are not keyed here.
				return position;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {//获得每个列表中显示的内容
				// A new Holder is made on every call but kept only when a row is inflated;
				// recycled rows use the one stored in their tag.
				Holder holder=new Holder();
				if (convertView==null)
				{
					convertView=LayoutInflater.from(ZHLXActivity.this).inflate(R.layout.xlistview_zhlx, null);
					holder.tv_zhlx_name = (TextView) convertView.findViewById(R.id.tv_zhlx_name);
					holder.ck_zhlx = (CheckBox)convertView.findViewById(R.id.ck_zhlx)	;		
					convertView.setTag(holder);
				}
				else
				{
					holder=(Holder) convertView.getTag();
				}
				final ZHLXBean zhlxBean = zhlxArrayList.get(position);
				holder.tv_zhlx_name.setText(zhlxArrayList.get(position).getName());
				//复用的视图需先移除旧监听，再按数据恢复勾选状态
				holder.ck_zhlx.setOnCheckedChangeListener(null);
				holder.ck_zhlx.setChecked(zhlxBean.isSelected());
				//checkbox事件监听
				holder.ck_zhlx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked)
						{
							zhlxBean.setSelected(true);
							zhlxArrayList.set(position, zhlxBean);
						}
						else
						{
							zhlxBean.setSelected(false);
							zhlxArrayList.set(position, zhlxBean);
						}
						
					}
				});
				return convertView;
			}
		};
	}
	class Holder
	{
		TextView tv_zhlx_name;
		CheckBox ck_zhlx;
	}
	

	/**
	 * 下拉刷新列表的方法
	 */
	@Override
	public void onRefresh() {
		// Shows the time of the previous refresh and then stores the current time for the next
		// one; on the first refresh strtime is still empty.
		xlistview_studymaterials.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);
		// The adapter always reads the zhlxArrayList field, so replacing it here clears the rows
		// at once; any check states held in the old list are lost.
		zhlxArrayList = new ArrayList<ZHLXBean>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}
	/**
	 * 加载更多数据的方法
	 */
	@Override
	public void onLoadMore() {
		// Both branches fetch with the same planId and carType; they differ only in whether the
		// old rows are cleared first.
		if(istrue)
		{
			zhlxArrayList = new ArrayList<ZHLXBean>();//从新开队列，防止排重复的数据
			baseAdapter.notifyDataSetChanged();
			getData();
		}
		else
		{
			getData();//再次获取数据
		}
	}
	/**
	 * 从服务器获取列表的线程 
	 *
	 */
	class GetZHLXListFromServer extends Thread 
	{
		public Context ctxContext;
		public String planId,carType;
		public Handler uiHandler;
		
		public GetZHLXListFromServer(Context content, String planId,String carType,
				Handler handler) {
			this.ctxContext=content;
			this.planId= planId;
			this.carType=carType;
			this.uiHandler=handler;

		}
		@Override
		public void run() 
		{
			try
			{
				// Sends planId and carType with the session id held in SystemConstant.person, then
				// connects to queryURLString, which is read from the activity when the thread
				// runs.
				NetConnectService netConnectService = new NetConnectService();
				netConnectService.setEntityParams("planId", planId);
				netConnectService.setEntityParams("carType", carType);
				netConnectService.setSid(SystemConstant.person.emergencySid);
				netConnectService.connect(queryURLString);
				netConnectService.parse();
				String returnMessage = netConnectService.getString();
				// A null reply ends the thread without posting any message.
				if (returnMessage == null) return;
				try
				{
					JSONArray jsonArray= netConnectService.getJSONArray();
					// A non-empty array goes out as code 2, and a null or empty one as code -2
					// with a done text.
					if (jsonArray != null && jsonArray.length() > 0)
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = 2;
						sendmsg.obj = jsonArray;
						uiHandler.sendMessage(sendmsg);
					}
					else
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = "加载完成";
						uiHandler.sendMessage(sendmsg);
					}
				} catch (Exception e)
				{
					// If getJSONArray throws, the raw reply text is shown to the user instead of
					// rows.
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = returnMessage;
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				// Any failure before the reply is read, such as in connect or parse, is reported
				// as code -1 with a network check text.
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
			}
		}
	}
	/**
	 * 初始化列表控件
	 */
	private void init() {
		
		// The list must exist before the adapter is built and attached, because getCount reads it.
		xlistview_studymaterials = this.initXListView(ZHLXActivity.this, R.id.xlistview_studymaterials);
		zhlxArrayList = new ArrayList<ZHLXBean>();
		initBaseadapter();//初始化xlistView
		xlistview_studymaterials.setAdapter(baseAdapter);//设置每个item的显示的内容
		xlistview_studymaterials.setPullLoadEnable(true);
		xlistview_studymaterials.setPullRefreshEnable(true);
		// Registers this activity so that pulls call onRefresh and onLoadMore.
		xlistview_studymaterials.setXListViewListener(this);

	}
	//设置标题部分信息，初始化时调用
		private void initTitle()
		{
			
			// The left control closes the screen with no result, and the right control runs the
			// confirm listener.
			new TopTitle(this).setMiddleTitleText(getResources()
					.getString(R.string.emerType))
					.setMiddleTitleBgRes(R.color.blueMain)
					.setLeftImageRes(R.drawable.back)
					.setLeftText(getResources().getString(R.string.back))
					.setLeftTextOrImageListener(backOnClickListener)
					.setRightText(getResources().getString(R.string.sure))
					.setRightTextOrImageListener(sureOnClickListener);
		}
		private void startProgressDialog(){
			// Reuses the dialog while one exists, so overlapping fetches share a single dialog.
			if (progressDialog == null){
				progressDialog = CustomProgressDialog.createDialog(this);
				progressDialog.setMessage("加载中...");
			}
			progressDialog.show();
		}
		
		private void stopProgressDialog(){
			if (progressDialog != null){
				progressDialog.dismiss();
				// Cleared so the next start builds a fresh dialog; the first stop call closes it
				// even if another fetch is still running.
				progressDialog = null;
			}
		}
}
