/*
 * Shows the reward categories of one profession type as the groups of an expandable list and loads
 * each category's reward standards only when its group is first opened. onCreate reads the intent
 * extras, builds the title and the main-thread Handler, then initialData starts a worker thread
 * that fetches the groups behind a spinner. Worker threads only post messages: what 1 carries the
 * group array, what 2 carries the children of the group in selectPosition, and any other what
 * carries a String to toast. The lists, map and counters are written only in handleMessage and
 * read by the adapter, so all of them are touched on the UI thread.
 */
package com.myproject.test;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gx.select.ProfessionTypeClass;
import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.veldadex.zgjc.bean.ConfigMessage;
import com.obrotia.poiandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖励标准扩展界面
 */
@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class ExpandableList extends BaseActivity {
	
	// One click counter per group, created when the group array arrives. An odd value means the
	// group was last clicked open; an even value, including 0, means closed.
	private int[] group_checked = null;
	// Position of the last clicked child, paired with child_childId. Both start at -1, which
	// matches no row, so every child is drawn white until one is clicked.
	private int child_groupId = -1;
	private int child_childId = -1;
	ExpandableListView expandableListView;
	Context context;
	Handler handler;
	
	// Groups in the order the server returned them. A group's index here is its group position and
	// its key in child_text_array_map.
	List<ProfessionTypeClass> parent_text_array_list = new ArrayList<ProfessionTypeClass>();
	List<ConfigMessage> child_text_array_list = new ArrayList<ConfigMessage>();  
	List<ConfigMessage> child_text_array_list_1 = new ArrayList<ConfigMessage>();
	// Children per group position. A null value means not loaded yet, and the click listener
	// fetches only in that case. A stored list is kept, so reopening that group does not fetch
	// again.
	HashMap<Integer, List<ConfigMessage>> child_text_array_map = new HashMap<Integer, List<ConfigMessage>>(); 
	JSONArray jsonReturnArray = new JSONArray();
	
	private ProgressDialog mpDialog;  
	String professionType;
	String professionName;
	String strShow;//标题显示的内容
	// The group whose children the pending what 2 reply belongs to. The reply message carries no
	// position, so this value set before the fetch is the only link back to the group.
	static int selectPosition = 0; 
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.expandable_list);  
		//获取控件
		expandableListView = (ExpandableListView)findViewById(R.id.list);
		//获取专业类型ID
		professionType = getIntent().getStringExtra("professionType");
		professionName = getIntent().getStringExtra("professionName");
		// professionName fills the placeholder of the format resource. This must run before
		// initTitle, which reads strShow.
		strShow = String.format(getResources().getString(R.string.profess_award_standard), professionName);
		initTitle();//初始化标题
		// Must be set before initialData runs, because the spinner and both threads are built with
		// this context.
		context = this;
		
		// The Handler is created on the main thread, so handleMessage runs there. This is why the
		// worker threads can hand over their arrays without any locking.
		handler=new Handler(){
			@Override 
			public void handleMessage(Message msg) 
			{ 
				super.handleMessage(msg); 
				// 1 means group list, 2 means children for selectPosition. Both threads send -1
				// with a String for an empty reply or a failure.
				if(msg.what==1)
				{
					// Dismisses the spinner shown by initialData. Nulling the field lets later
					// null checks see that no dialog is open.
					if(mpDialog!=null)
					{
						mpDialog.cancel();
						mpDialog=null;
					}
					
					jsonReturnArray = (JSONArray)msg.obj;
					try {
						JSONObject jsonTemp;
						ProfessionTypeClass professionTypeTemp;
						// Every group starts at 0, meaning closed. If a getJSONObject or getString
						// call throws partway through, the groups already added stay and the array
						// keeps its full length.
						group_checked = new int[jsonReturnArray.length()];
						for (int j = 0; j < jsonReturnArray.length(); j++) 
						{
							jsonTemp = jsonReturnArray.getJSONObject(j);
							professionTypeTemp = new ProfessionTypeClass();
							professionTypeTemp.setId(jsonTemp.getString("id"));
							professionTypeTemp.setParentId(jsonTemp.getString("parentId"));
							professionTypeTemp.setLeaf(jsonTemp.getString("leaf"));
							professionTypeTemp.setDescription(jsonTemp.getString("description"));
							professionTypeTemp.setProfessionType(jsonTemp.getString("professionType"));
							
							parent_text_array_list.add(professionTypeTemp);
							// The group is registered with null rather than an empty list, so the
							// first opening click sees it as not loaded and fetches.
							child_text_array_map.put(j, null); 
							group_checked[j] = 0;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					expandableListView.setGroupIndicator(null);//去掉向下小箭头
					// The adapter and both listeners are attached only once the groups exist, so
					// nothing reacts to clicks before the first reply.
					expandableListView.setAdapter(adapter);  
					//监听父节点  
					expandableListView.setOnGroupClickListener(new OnGroupClickListener() { 
						public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) { 
							// Returning false below lets the view expand or collapse by itself, so
							// the parity of this counter tracks that state. Example: click 1 gives
							// 1, odd, so the group opens and fetches; click 2 gives 2, so it
							// closes and does nothing; click 3 gives 3, so it opens and uses the
							// list already stored.
							group_checked[groupPosition] = group_checked[groupPosition] + 1;  
			                if (group_checked[groupPosition] % 2 == 1) 
			                {//单数  
			                	//展开的那一组
			                	if(!child_text_array_map.containsKey(groupPosition) || child_text_array_map.get(groupPosition) == null)
			                	{
			                		// selectPosition is written before the thread starts, so the
			                		// what 2 reply files its list under this group.
			                		selectPosition = groupPosition;
			                		mpDialog = new ProgressDialog(context);  
									mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
									mpDialog.setTitle("加载奖励分级标准提示");  
									mpDialog.setMessage("数据努力加载中,请稍后...");  
									mpDialog.setIndeterminate(false);  
									mpDialog.setCancelable(true);  
									mpDialog.setButton("确定", new DialogInterface.OnClickListener() { 
										public void onClick(DialogInterface dialog, int which) { 
											if(mpDialog!=null)
											{
												mpDialog.cancel();
											}
											mpDialog=null;
										}
									});
									mpDialog.show();  
									// The group's server id is sent with the profession type. The
									// reply comes back through the same handler.
									new GetProblemRecordAwardStandardList(context,professionType,parent_text_array_list.get(groupPosition).getId(),handler).start();

									
			                	}
			                }  
			                ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();  
							return false;  
						}
					});  
					
					 //监听子节点  
					expandableListView.setOnChildClickListener(new OnChildClickListener() { 
						public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) { 
							// Records the clicked child. The notify call that follows repaints it
							// green and turns every other child white.
							child_groupId = groupPosition;  
				            child_childId = childPosition;  
				            ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();  
							return false;
						}
					});  
				}
				else if(msg.what==2)
				{
					if(mpDialog!=null)
					{
						mpDialog.cancel();
						mpDialog=null;
					}
					jsonReturnArray = (JSONArray)msg.obj;
					try {
						JSONObject jsonTemp;
						ConfigMessage configMessageTemp;
						// A new list is built on each reply, so the list already stored for
						// another group is never changed.
						child_text_array_list = new ArrayList<ConfigMessage>();
						for (int j = 0; j < jsonReturnArray.length(); j++) 
						{
							jsonTemp = jsonReturnArray.getJSONObject(j);
							configMessageTemp = new ConfigMessage();
							configMessageTemp.setId(jsonTemp.getString("id"));
							// The display number is 1-based, so the third object in the reply
							// shows "3".
							configMessageTemp.setIndex(String.valueOf(j+1));//动态添加索引序号
							configMessageTemp.setProblemRecordAwardConfigId(jsonTemp.getString("problemRecordAwardConfigId"));
							configMessageTemp.setProblemRecordAwardConfigName(jsonTemp.getString("problemRecordAwardConfigName"));
							configMessageTemp.setDescription(jsonTemp.getString("description"));
							
							child_text_array_list.add(configMessageTemp);
						}
						//下载完成后直接把数据集添加至HashMap中
						child_text_array_map.put(selectPosition, child_text_array_list); //当前组id为selectPosition
						((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				else
				{
					if(mpDialog!=null)
					{
						mpDialog.cancel();
						mpDialog=null;
					}
					// Every reply other than 1 or 2 comes from the threads' -1 paths, and those
					// always put a String in obj.
					String str = (String)msg.obj; 
					Toast.makeText(context,str, Toast.LENGTH_SHORT).show();
				}
			}
		};
		initialData();
	}
	

	
	// Chains setters on TopTitle to set the text from strShow, the background, the back icon and
	// text, and the back listener.
	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(strShow)//标题内容
				.setMiddleTitleBgRes(R.color.blueMain)//标题背景
				.setLeftImageRes(R.drawable.back)//左边图标
				.setLeftText(getResources().getString(R.string.back))//左边标题
				.setLeftTextOrImageListener(backOnClickListener);//添加回退监听
	} 
	
	private OnClickListener backOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ExpandableList.this.finish();//关闭当前界面
		}
	};
	
	// The thread is started before the dialog exists. Its reply is handled on the main thread only
	// after onCreate returns, so mpDialog is already set when the what 1 branch cancels it.
	private void initialData()
	{
		new GetProblemRecordAwardStandardTypeList(context, professionType, handler).start();
		
		
		mpDialog = new ProgressDialog(context);  
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		mpDialog.setTitle("加载奖励分级提示");  
		mpDialog.setMessage("数据努力加载中,请稍后...");  
		mpDialog.setIndeterminate(false);  
		mpDialog.setCancelable(true);  
		// The button only closes the dialog and does not stop the thread. Its reply still arrives
		// and fills the list.
		mpDialog.setButton("确定", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
				if(mpDialog!=null)
				{
					mpDialog.cancel();
				}
				mpDialog=null;
			}
		});
		mpDialog.show();
	}
	
	/**
	 * 内容信息显示
	 */
	final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {  
		//父项图片 收缩与展开  
		int[] group_state_array = { R.drawable.group_down, R.drawable.group_up };  
		@Override  
		public int getGroupCount() {  
			return parent_text_array_list.size();  
		}  
		@Override  
		public Object getGroup(int groupPosition) {  
			return parent_text_array_list.get(groupPosition);
		}  
		@Override  
		public long getGroupId(int groupPosition) {  
			return groupPosition;  
		}  
		@Override  
		public int getChildrenCount(int groupPosition) {  
			// Groups that are not loaded report 0 children. A group opened before its reply
			// arrives shows as empty until the what 2 refresh.
			if (child_text_array_map.get(groupPosition) != null) 
			{  
				return child_text_array_map.get(groupPosition).size();  
			} 
			else 
			{  
				return 0;  
			}  
		}  
		@Override  
		public Object getChild(int groupPosition, int childPosition) {  
			if (child_text_array_map.get(groupPosition) != null) 
			{  
				return child_text_array_map.get(groupPosition).get(childPosition);  
			} 
			else 
			{  
				return null;  
			}  
		}  
		@Override  
		public long getChildId(int groupPosition, int childPosition) {  
			return childPosition;  
		}  
		@Override  
		public boolean hasStableIds() {  
			return true;  
		}  
		@Override  
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {  
			//填充父项布局  
			RelativeLayout group_layout = (RelativeLayout) RelativeLayout.inflate(getBaseContext(), R.layout.group, null);  
			//填充文本内容  
			TextView group_title = (TextView) group_layout.findViewById(R.id.group_title);  
			ImageView group_state = (ImageView) group_layout.findViewById(R.id.group_state);  
			group_title.setText(parent_text_array_list.get(groupPosition).getDescription()); 
			// An odd counter means open, so the second icon is shown.
			if (group_checked[groupPosition] % 2 == 1) 
			{//展开  
				group_state.setBackgroundResource(group_state_array[1]);  
			} 
			else
			{//收缩  
				// This branch runs only when this group's counter is even. That counter matches
				// one of the two tests in the loop, so the first icon is always set here.
				for (int x : group_checked) 
				{  
					if (x == 0)
					{
						group_state.setBackgroundResource(group_state_array[0]);  
					} 
					else if(x % 2 == 0)
					{
						group_state.setBackgroundResource(group_state_array[0]);
					}
				}  
			}  
			return group_layout;  
		}  

		@Override  
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {  
			//填充子项布局  
			LinearLayout child_layout = (LinearLayout) LinearLayout.inflate(getBaseContext(), R.layout.child, null);
			//填充文本内容  
			TextView child_text_1 = (TextView) child_layout.findViewById(R.id.child_text_1);  
			TextView child_text_2 = (TextView) child_layout.findViewById(R.id.child_text_2);
			TextView child_text_3 = (TextView) child_layout.findViewById(R.id.child_text_3);
			child_text_1.setText(child_text_array_map.get(groupPosition).get(childPosition).getIndex()); 
			child_text_2.setText(child_text_array_map.get(groupPosition).get(childPosition).getProblemRecordAwardConfigName());
			child_text_3.setText(child_text_array_map.get(groupPosition).get(childPosition).getDescription());
			//当子项被选中时添加背景颜色  
			if (child_groupId == groupPosition && child_childId == childPosition) 
			{  
				child_layout.setBackgroundColor(Color.GREEN);  
			} 
			else
			{  
				child_layout.setBackgroundColor(Color.WHITE);  
			}  
			return child_layout;  
		}  

		@Override  
		public boolean isChildSelectable(int groupPosition, int childPosition) {  
			// Returning true lets child clicks reach onChildClick.
			return true;  
		}  

	};  
	
	/**
	 *  根据专业类型标识获取奖励分级
	 */
	class GetProblemRecordAwardStandardTypeList extends Thread
	{
		public Handler uiHandler;  
		public Context ctxContext;   
		public String professionType;
		public GetProblemRecordAwardStandardTypeList(Context ctx,String str,Handler hanler) 
		{   
			this.ctxContext = ctx; 
			this.professionType = str;
			this.uiHandler = hanler;   
		}  
		@Override 
		public void run() 
		{
			try 
			{
				// The connection object is used in a fixed order: set the parameters, connect,
				// parse, then read the JSON array.
				NetConnectService connect = new NetConnectService();
				connect.setEntityParams("professionType", professionType);
				// 提交的url根地址    
				String url = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordAwardStandardTypeList.do?verifyCode=YOUR_VERIFY_CODE";
				connect.connect(url);
				connect.parse();
				
				JSONArray returnArray = connect.getJSONArray();
				
				// Only a non-empty array is sent as what 1. A null or empty result becomes a -1
				// toast, and no groups are built.
				if(returnArray!=null && returnArray.length()>0)
				{
					Message sendmsg = Message.obtain();    
					sendmsg.what = 1;  
					sendmsg.obj = returnArray;   
					uiHandler.sendMessage(sendmsg);  
				}
				else
				{
					Message sendmsg = Message.obtain();    
					sendmsg.what = -1;  
					sendmsg.obj = "未查询到奖励分级";
					uiHandler.sendMessage(sendmsg);  
				}
			}
			catch (Exception e) 
			{
				// Any exception, including one raised while connecting or parsing, ends as a -1
				// message. The handler then closes the spinner and shows the text.
				e.printStackTrace();
				Message sendmsg = Message.obtain();    
				sendmsg.what = -1;  
				sendmsg.obj = "请检查网络是否连通"; 
				uiHandler.sendMessage(sendmsg);  
			
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	/**
	 *  获取问题记录奖励标准配置列表
	 */
	class GetProblemRecordAwardStandardList extends Thread
	{
		public Handler uiHandler;  
		public Context ctxContext;   
		public String professionType;
		public String id;
		public GetProblemRecordAwardStandardList(Context ctx,String str,String strId,Handler hanler) 
		{   
			this.ctxContext = ctx; 
			this.professionType = str;
			id = strId;
			this.uiHandler = hanler;   
		}  
		@Override 
		public void run() 
		{
			try 
			{
				NetConnectService connect = new NetConnectService();
				connect.setEntityParams("professionType", professionType);  
				// Adds the clicked group's id to the same profession type sent for the group list.
				connect.setEntityParams("id", id); 
				// 提交的url根地址    
				String url = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordAwardStandardList.do?verifyCode=YOUR_VERIFY_CODE";
				connect.connect(url);
				connect.parse();
				
				JSONArray returnArray = connect.getJSONArray();
				
				// Only a non-empty array is sent as what 2. Otherwise the -1 path leaves the
				// group's map entry null.
				if(returnArray!=null && returnArray.length()>0)
				{
					Message sendmsg = Message.obtain();    
					sendmsg.what = 2;  
					sendmsg.obj = returnArray;   
					uiHandler.sendMessage(sendmsg);  
				}
				else
				{
					Message sendmsg = Message.obtain();    
					sendmsg.what = -1;  
					sendmsg.obj = "未查询到奖励分级标准";
					uiHandler.sendMessage(sendmsg);  
				}
			}
			catch (Exception e) 
			{
				// Like the group thread, a failure toasts a message and stores nothing, so
				// reopening the group retries the fetch.
				e.printStackTrace();
				Message sendmsg = Message.obtain();    
				sendmsg.what = -1;  
				sendmsg.obj = "请检查网络是否连通"; 
				uiHandler.sendMessage(sendmsg);  
			
				System.out.println("请检查网络是否连通！");
			}
		}
	}
}
