/*
 * Lets the user pick a department from a unit tree that is loaded one level at a time from a
 * remote service and shown as an indented list, then returns the choice to the calling activity.
 * Background threads fetch the root units or the children of one unit and post the JSON back to a
 * UI handler as message 1 (roots), 2 (children) or -1 (error text). The handler turns each JSON
 * object into a UNITOutlineElement and inserts it into mPdfOutlinesCount, the single flat list
 * that the adapter renders in tree order. Tapping a row either toggles its expansion or, for
 * selectable units, asks for confirmation and finishes with the unit's title, id, profession type
 * and full path name.
 */
package com.gx.select;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.USERInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List screen whose rows are the visible tree nodes; a node's depth is given only by its level
 * field and its place in the flat list.
 */
@SuppressLint({ "ViewHolder", "HandlerLeak" })
public class ModifyDepartmentActivity extends ListActivity{
	// Flat, depth-first tree: each expanded node is directly followed by its descendants, which is
	// what insertion and collapse both rely on.
	private ArrayList<UNITOutlineElement> mPdfOutlinesCount = new ArrayList<UNITOutlineElement>();
	private TreeViewAdapter treeViewAdapter = null;
	Handler handler;
	Context context;
	JSONArray jsonReturnArray = new JSONArray();
	public String isLeaf = null;
	public int nextLevel = 0;
	public String parent = "";
	// Path prefix for nodes being added, built as the parent's full name plus "-", so expanding
	// "A" yields children named "A-B".
	public String allUnitName;//所有单位名称
	// List index of the node whose children are being inserted; children go right after it.
	public int positionRecord;
	
	// Both flags come from the launching intent and pick which root node the first request asks
	// for.
	int isAllRailway = 0;
	int isContact = 0;
	// Sent as the showAqk request parameter by both request threads; "1" or empty.
	String showAqk = "";
	// Accumulator for AddAllUNITOutlineElement; it must be cleared before each collapse or earlier
	// results would be removed again.
	ArrayList<UNITOutlineElement> tempArrayList = new ArrayList<UNITOutlineElement>();
	// Row positions marked as selected; shared with the adapter through setSelectItem.
	public ArrayList<Integer> selectInteger = new ArrayList<Integer>();
	
	private CustomProgressDialog progressDialog = null;
	
	// Kept as a field because the dialog's confirm listener reads it after onListItemClick has
	// returned.
	Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.notitle); 
		context = this;
		
		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.backgroud_color));
		
		// Runs on the main thread; every message first hides the loading dialog, then handles 1
		// (root list), 2 (children of one node, or null when there are none) or anything else as a
		// toast text.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				stopProgressDialog();
				
				// Roots get level 0, parent id "0" and are assumed to have children until a fetch
				// returns none.
				if(msg.what == 1){
					jsonReturnArray = (JSONArray)msg.obj;
				
					try {
						for(int i=0; i<jsonReturnArray.length(); i++){
							JSONObject jsonObject = jsonReturnArray.getJSONObject(i);
							
							UNITOutlineElement unitOutlineElement = new UNITOutlineElement();
							unitOutlineElement.setId(jsonObject.getString("id")); 
							unitOutlineElement.setExpanded(false); 
							unitOutlineElement.setLevel(0); // 设置树节点的等级比如最外层是层数为0，下一层为1
							unitOutlineElement.setMhasChild(true); // 初始设为有孩子节点
							unitOutlineElement.setMhasParent(false);
							unitOutlineElement.setOutlineTitle(jsonObject.getString("text")); // 节点的文本显示
							unitOutlineElement.setParentId("0");//根节点的父亲节点设为"0"
							unitOutlineElement.setProfessionType(jsonObject.getInt("professionType"));
							int unitType = jsonObject.getInt("unitType");
							// Units whose unitType is zero or less, or exactly 3, can be expanded
							// but not chosen; for example 2 is selectable, 3 is not.
							if(unitType<=0 || unitType==3){
								unitOutlineElement.setAllowSelected(false);
							}else{
								unitOutlineElement.setAllowSelected(true);
							}
							// A root's full name is just its own text.
							allUnitName = jsonObject.getString("text");
							unitOutlineElement.setAllUnitName(allUnitName);
							mPdfOutlinesCount.add(unitOutlineElement);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					treeViewAdapter = new TreeViewAdapter(context, R.layout.outline, mPdfOutlinesCount);
					setListAdapter(treeViewAdapter);
					registerForContextMenu(getListView());
				}else if(msg.what == 2){
					if((JSONArray)msg.obj != null){
						JSONArray jsonArrayReturn = new JSONArray();
						jsonArrayReturn = (JSONArray)msg.obj;
						// Recomputes level, insert position and name prefix from the parentId of
						// the first returned child rather than trusting the values set at click
						// time.
						for(int i=0; i<mPdfOutlinesCount.size(); i++){
							UNITOutlineElement unitOutlineElement2 = mPdfOutlinesCount.get(i);
							try{
								if(unitOutlineElement2.getId().equals(String.valueOf(jsonArrayReturn.getJSONObject(0).getInt("parentId")))){
									nextLevel = unitOutlineElement2.getLevel() + 1;
									positionRecord = i;//找到选中item的位置
									allUnitName = unitOutlineElement2.getAllUnitName() + "-";
									break;
								}
							}catch (JSONException e) {
								e.printStackTrace();
								break;
							}
						}
						try {
							for(int i=0; i<jsonArrayReturn.length(); i++){
								UNITOutlineElement unitOutlineElement = new UNITOutlineElement();
								JSONObject jsonObject = jsonArrayReturn.getJSONObject(i);
								
								unitOutlineElement.setId(jsonObject.getString("id")); 
								unitOutlineElement.setExpanded(false); 
								unitOutlineElement.setLevel(nextLevel); // 设置树节点的等级比如最外层是层数为0，下一层为1
								unitOutlineElement.setMhasChild(true); // 初始设为有孩子节点
								unitOutlineElement.setMhasParent(true);
								unitOutlineElement.setOutlineTitle(jsonObject.getString("text")); // 节点的文本显示
								unitOutlineElement.setParentId(String.valueOf(jsonObject.getInt("parentId")));
								unitOutlineElement.setProfessionType(jsonObject.getInt("professionType"));
								int unitType = jsonObject.getInt("unitType");
								if(unitType<=0 || unitType==3){
									unitOutlineElement.setAllowSelected(false);
								}else{
									unitOutlineElement.setAllowSelected(true);
								}
								// Each child's full name is the parent's path plus its own text,
								// e.g. prefix "A-" and text "B" give "A-B".
								String tempString = allUnitName;
								tempString += jsonObject.getString("text");
								unitOutlineElement.setAllUnitName(tempString);
								// The duplicate check depends on how UNITOutlineElement defines
								// equality.
								if(!mPdfOutlinesCount.contains(unitOutlineElement)){
									// Offset by i so children keep server order: a parent at index
									// 3 gets its children at 4, 5, 6 and so on.
									mPdfOutlinesCount.add(positionRecord+i+1, unitOutlineElement);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					treeViewAdapter.notifyDataSetChanged();
				}else{
					// Error messages carry a String in obj, sent by either request thread.
					Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		// This local shadows the intent field; it only reads the two launch flags.
		Intent intent = getIntent();
		isAllRailway = intent.getIntExtra("isAllRailway", 0);
		isContact = intent.getIntExtra("isContact", 0);
		
		initialData();
	}
	
	// Users whose unitType is 1 or 2 request with showAqk "1"; a contact lookup always does.
	private void initialData(){
		if(USERInfo.unitType == 1 || USERInfo.unitType == 2){
			showAqk = "1";
		}else{
			showAqk = "";
		}
		
		// Contact and all-railway lookups start from node 1, otherwise from the user's realId; for
		// any other flag combination no request starts.
		if(isContact == 1){
			showAqk = "1";
			new getUnitTreeThread(context, USERInfo.unitId, "true", showAqk, 1, handler).start();
		}else if(isAllRailway == 1 && isContact == 0){
			new getUnitTreeThread(context, USERInfo.unitId, "true", showAqk, 1, handler).start();
		}else if(isAllRailway == 0 && isContact == 0){
			new getUnitTreeThread(context, USERInfo.unitId, "true", showAqk, USERInfo.realId, handler).start();
		}
		// Shown after the thread starts; the handler dismisses it when any message arrives.
		startProgressDialog();
	}
	
	@Override  
	protected void onListItemClick(ListView l, View v, int position, long id) {  
		super.onListItemClick(l, v, position, id);  
		int positionIndex = position;//记录选择的位置
		
		// Rows already known to have no children are only selectable: they get highlighted and a
		// confirmation dialog.
		if(mPdfOutlinesCount.get(position).isMhasChild() == false){
			selectInteger.add(position);
			treeViewAdapter.setSelectItem(selectInteger);
    		treeViewAdapter.notifyDataSetInvalidated();
			intent = new Intent();
			intent.putExtra("modifyDepartment", mPdfOutlinesCount.get(positionIndex).getOutlineTitle());
			intent.putExtra("modifyDepartmentId", mPdfOutlinesCount.get(positionIndex).getId());
			intent.putExtra("prefessionType", mPdfOutlinesCount.get(positionIndex).getProfessionType());
			intent.putExtra("modifyDepartmentAllUnitName", mPdfOutlinesCount.get(positionIndex).getAllUnitName());//记录所有父路径单位名称
			//点击确认提示框 
			AlertDialog alertDialog = new AlertDialog.Builder(context).
					setTitle("落实部门确认提示").
					setMessage("是否选择\""+mPdfOutlinesCount.get(positionIndex).getAllUnitName()+"\"落实部门").
					setPositiveButton("确定", new DialogInterface.OnClickListener() {  
						@Override  
						public void onClick(DialogInterface dialog, int which) {  
							setResult(RESULT_OK, intent);
							finish();
						}  
					}).  
					setNegativeButton("取消", new DialogInterface.OnClickListener() {  
						@Override  
						public void onClick(DialogInterface dialog, int which) {  
						}  
					}).  
					create();  
			alertDialog.show();
		}else{
			// A selectable parent row shows the confirmation and also expands or collapses below.
			if(mPdfOutlinesCount.get(position).isAllowSelected() == true){
				selectInteger.add(position);
				treeViewAdapter.setSelectItem(selectInteger);
				treeViewAdapter.notifyDataSetInvalidated();
				intent = new Intent();
				intent.putExtra("modifyDepartment", mPdfOutlinesCount.get(positionIndex).getOutlineTitle());
				intent.putExtra("modifyDepartmentId", mPdfOutlinesCount.get(positionIndex).getId());
				intent.putExtra("prefessionType", mPdfOutlinesCount.get(positionIndex).getProfessionType());
				intent.putExtra("modifyDepartmentAllUnitName", mPdfOutlinesCount.get(positionIndex).getAllUnitName());//记录所有父路径单位名称
				//点击确认提示框 
				AlertDialog alertDialog = new AlertDialog.Builder(context).
						setTitle("落实部门确认提示").
						setMessage("是否选择\""+mPdfOutlinesCount.get(positionIndex).getAllUnitName()+"\"落实部门").
						setPositiveButton("确定", new DialogInterface.OnClickListener() {  
							@Override  
							public void onClick(DialogInterface dialog, int which) {  
								setResult(RESULT_OK, intent);
								finish();
							}  
						}).  
						setNegativeButton("取消", new DialogInterface.OnClickListener() {  
							@Override  
							public void onClick(DialogInterface dialog, int which) {  
							}  
						}).  
						create();  
				alertDialog.show();
			}
			
			// Collapsing removes every loaded descendant from the flat list; they are fetched
			// again on the next expand.
			if(mPdfOutlinesCount.get(position).isExpanded() == true){
				mPdfOutlinesCount.get(position).setExpanded(false);
				UNITOutlineElement pdfOutlineElement = mPdfOutlinesCount.get(position);
				tempArrayList.clear();
				ArrayList<UNITOutlineElement> arrayList = new ArrayList<UNITOutlineElement>();
				arrayList = AddAllUNITOutlineElement(pdfOutlineElement, position);
				
				// removeAll drops every element equal to a collected one.
				mPdfOutlinesCount.removeAll(arrayList);
				treeViewAdapter.notifyDataSetChanged();
			}else{
				// The expanded flag is set before the fetch, so the icon flips at once; if no
				// children come back the worker resets it.
				mPdfOutlinesCount.get(position).setExpanded(true);
				int level = mPdfOutlinesCount.get(position).getLevel();
				nextLevel = level + 1;
				positionRecord = position;//记录选择的位置
				allUnitName = mPdfOutlinesCount.get(position).getAllUnitName() + "-";
				// Passes the row index so the worker can mark this node as a leaf when the result
				// is empty.
				new getChildrenUnitTreeThread(context, String.valueOf(USERInfo.unitId), mPdfOutlinesCount.get(position).getId(), positionRecord ,handler).start();
				startProgressDialog();
			}
		}
	}
	
	// Recursively gathers descendants by walking forward from positon and matching parent ids; a
	// child at index i is searched from i + 1 for its own children. Results accumulate in
	// tempArrayList, which the caller clears first.
	public ArrayList<UNITOutlineElement> AddAllUNITOutlineElement(UNITOutlineElement ue, int positon)
	{
		//收集该节点之后的所有子孙节点
		for (int i = positon + 1; i < mPdfOutlinesCount.size(); i ++)
		{
			if (ue.getId().equals(mPdfOutlinesCount.get(i).getParentId()))
			{
				tempArrayList.add(mPdfOutlinesCount.get(i));
				AddAllUNITOutlineElement(mPdfOutlinesCount.get(i), i);
			}
		}
		return tempArrayList;
	}
	
	// Renders mfilelist, the same list object as mPdfOutlinesCount, so changes to that list show
	// after a notify call.
	private class TreeViewAdapter extends ArrayAdapter {
		private ArrayList<Integer> selectItem = new ArrayList<Integer>();  
		
		private List<UNITOutlineElement> mfilelist;
		private LayoutInflater mInflater;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;

		/**
		 * Both icons are decoded once here and reused for every row.
		 */
		public TreeViewAdapter(Context context, int textViewResourceId,List<UNITOutlineElement> objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(context.getResources(),R.drawable.outline_list_collapse);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),R.drawable.outline_list_expand);
		}

		public int getCount() {
			return mfilelist.size();
		}

		public Object getItem(int position) {
			return mfilelist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}  

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(final int position, View convertView, ViewGroup parent) {   
			// A new row view is inflated on every call and convertView is not reused, so no state
			// carries over between rows.
			View view = mInflater.inflate(R.layout.outline,null);
			ViewHolder holder = new ViewHolder();

			holder.text = (TextView) view.findViewById(R.id.text);
			holder.icon = (ImageView) view.findViewById(R.id.icon);

			view.setTag(holder);
	
			int level = mfilelist.get(position).getLevel();
			// Indents by depth: level 0 gets 25 pixels of left padding, level 2 gets 75.
			holder.icon.setPadding(25 * (level + 1), holder.icon.getPaddingTop(), 0,holder.icon.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getOutlineTitle());
			// Collapsed parents show the collapse icon, expanded ones the expand icon.
			if (mfilelist.get(position).isMhasChild() && !mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(position).isMhasChild() && mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if(!mfilelist.get(position).isMhasChild()){
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			
			// Each pass overwrites the background, so the row ends up red only when its position
			// equals the last entry of selectItem.
			if (selectItem.size() > 0 ) {
				for (int i = 0; i < selectItem.size();i++) {
					if (Integer.valueOf(position).equals(selectItem.get(i))) {
						//判断点击变色
						view.setBackgroundColor(Color.RED);
					}else {
						view.setBackgroundColor(getResources().getColor(R.color.backgroud_color));
					}
				}
				
			}else{
				view.setBackgroundColor(getResources().getColor(R.color.backgroud_color));
			}
			
			return view;
		}  

		/**
		 * Keeps the caller's list itself, so later additions to selectInteger are seen without
		 * calling this again.
		 */
		public void setSelectItem(ArrayList<Integer> num){
			selectItem = num;
		}

		class ViewHolder {

			TextView text;

			ImageView icon;
		}
	}
	
	//获取单位树根节点的线程
	class getUnitTreeThread extends Thread{
		
		/**
		 * Fields of the thread that loads the root level; results go to uiHandler as message 1, or
		 * -1 with a text.
		 */
		public Context ctxContext;
		public int unitId;
		public String root;
		public int node;
		public Handler uiHandler;
		public String showAqk;
		
		public getUnitTreeThread(Context content, int unitId, String root, String showAqk, int node, Handler uiHandler){
			this.ctxContext = content;
			this.unitId = unitId;
			this.root = root;
			this.node = node;
			this.uiHandler = uiHandler;
			this.showAqk = showAqk;
		}
		
		@Override
		public void run() {
			try{
				NetConnectService netConnectService = new NetConnectService();
				// All parameters are sent as strings; root is always "true" from initialData.
				netConnectService.setEntityParams("node", String.valueOf(node));
				netConnectService.setEntityParams("unitId", String.valueOf(unitId));
				netConnectService.setEntityParams("root", root);
				netConnectService.setEntityParams("showAqk", showAqk);
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/queryUnitTree.do?verifyCode=YOUR_VERIFY_CODE";
				netConnectService.connect(queryURLString);
				netConnectService.parse();
				
				JSONArray getJSONArray = netConnectService.getJSONArray();
				// A null array is reported as an error text instead of message 1.
				if(getJSONArray != null){
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;

					uiHandler.sendMessage(sendmsg);
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到参数";
					
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception e){
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				
				uiHandler.sendMessage(sendmsg);
				
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	// Loads the children of one node; showAqk is read from the enclosing activity's field, since
	// this class has none of its own.
	class getChildrenUnitTreeThread extends Thread{
		
		public Context ctxContext;
		public String unitId;
		public String node;
		public int index;
		public Handler uiHandler;
		
		public getChildrenUnitTreeThread(Context content, String unitId, String node, int index, Handler uiHandler){
			this.ctxContext = content;
			this.unitId = unitId;
			this.node = node;
			this.index = index;
			this.uiHandler = uiHandler;
		}
		
		@Override
		public void run() {
			try{
				NetConnectService netConnectService = new NetConnectService();
				netConnectService.setEntityParams("node", node);//node = id;取当前节点的子节点
				netConnectService.setEntityParams("unitId", unitId);
				netConnectService.setEntityParams("showAqk", showAqk);
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/queryUnitTree.do?verifyCode=YOUR_VERIFY_CODE";
				netConnectService.connect(queryURLString);
				netConnectService.parse();
				JSONArray jsonArray = netConnectService.getJSONArray();
				// A non-empty array goes to the handler as message 2 for insertion under the
				// clicked row.
				if(jsonArray != null && jsonArray.length() > 0 ){
					Message mMessage = Message.obtain();
					mMessage.what = 2;
					mMessage.obj = jsonArray;
					
					uiHandler.sendMessage(mMessage);
				}else{
					//更改mPdfOutlinesCount.get(index).isExpanded()为false
					UNITOutlineElement pdfOutlineElement = mPdfOutlinesCount.get(index);
					// An empty result turns the clicked node into a collapsed leaf, so its icon is
					// hidden and later taps only select it.
					pdfOutlineElement.setExpanded(false);
					pdfOutlineElement.setMhasChild(false);
					mPdfOutlinesCount.set(index, pdfOutlineElement);
					
					Message mMessage = Message.obtain();
					mMessage.what = 2;
					// Still sent so the handler hides the loading dialog and refreshes the row.
					mMessage.obj = null;
					uiHandler.sendMessage(mMessage);
				}
			}catch(Exception e){
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				
				uiHandler.sendMessage(sendmsg);
				
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	// Creates the dialog lazily and reuses it until stopProgressDialog releases it.
	private void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("加载中...");
	    }
		
		progressDialog.show();
	}
	
	// Nulling the field makes the next start build a fresh dialog instead of showing a dismissed
	// one.
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog=null;
	    }
	    
	}
}
