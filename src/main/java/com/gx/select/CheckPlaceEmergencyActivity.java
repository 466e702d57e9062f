/*
 * Lets the user pick a unit from a tree that loads on demand, shown as a flat indented list, and
 * hands the choice back to the calling activity through setResult. onCreate starts a background
 * thread for the top-level units. The threads post JSON arrays to a UI Handler under message
 * codes: 1 for top-level rows, 2 for children, and -1 for an error text. Expanding a row records
 * its level, position and name path in shared fields, then fetches its children, which the handler
 * inserts directly after that row. Collapsing removes every descendant found by parent id, and
 * choosing a leaf asks for confirmation before finishing with its title, id, profession type and
 * full name path.
 */
package com.gx.select;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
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

import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ViewHolder", "HandlerLeak" })
public class CheckPlaceEmergencyActivity extends ListActivity {

	// The one list the adapter shows. Each row's children are inserted right after it, so the list
	// reads as a depth-first view of the expanded nodes.
	private ArrayList<UNITOutlineElement> mPdfOutlinesCount=new ArrayList<UNITOutlineElement>();
	private TreeViewAdapter treeViewAdapter = null;
	private ProgressDialog mpDialog;
	Context context;
	Handler handler;
	Intent intent;
	JSONArray jsonReturnArray =new JSONArray();
	public String isLeaf =null;
	// nextLevel, positionRecord and allUnitName are written on the UI thread before a child fetch
	// starts. They are read again when message 2 arrives, and that message first recomputes them
	// from the returned parentId.
	public int nextLevel=0;
	public int positionRecord;//记录点子节点时的位置
	public String parent ="";
	public String allUnitName;
	// Accumulator that AddAllUNITOutlineElement appends to across its recursion; it must be
	// cleared before each top-level call or earlier results would also be removed.
	ArrayList<UNITOutlineElement> tempArrayList=new ArrayList<UNITOutlineElement>();
	// Passed unchanged as the showAqk request parameter by both fetch threads.
	String showAqk="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.notitle);
		context=this;
		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.backgroud_color)); 
		// Runs on the main thread, so every change to mPdfOutlinesCount and every adapter refresh
		// made here happens where the ListView reads them.
		handler =new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				// Message 1 carries the top-level array; every entry becomes a level-0 row with
				// parent id "0".
				if(msg.what ==1 ){
					if(mpDialog!=null){
						mpDialog.cancel();
						mpDialog = null;
					}
					jsonReturnArray =(JSONArray)msg.obj;
					JSONObject jsonObject;
					UNITOutlineElement unitOutlineElement;
					try {
						for (int i = 0; i < jsonReturnArray.length(); i++) {
							jsonObject = jsonReturnArray.getJSONObject(i);
							unitOutlineElement = new UNITOutlineElement();
							unitOutlineElement.setId(jsonObject.getString("id"));
							unitOutlineElement.setExpanded(false);
							unitOutlineElement.setLevel(0);
							// Every row starts as expandable; only unitType 3 or 0 below turns it
							// into a selectable leaf.
							unitOutlineElement.setMhasChild(true);
							unitOutlineElement.setMhasParent(false);
							unitOutlineElement.setOutlineTitle(jsonObject
									.getString("text"));
							unitOutlineElement.setParentId("0");
							unitOutlineElement.setProfessionType(jsonObject.getInt("professionType"));
							int isLeaf = jsonObject.getInt("unitType");
							// A negative unitType keeps the row expandable but not selectable, 3
							// or 0 makes a selectable leaf, and any other value keeps the
							// defaults.
							if(isLeaf < 0){
								unitOutlineElement.setAllowSelected(false);
							}else if(isLeaf == 3 || isLeaf == 0){
								unitOutlineElement.setAllowSelected(true);
								unitOutlineElement.setMhasChild(false);
							}
							// A top-level row's full name path is just its own text; child rows
							// extend it with "-".
							allUnitName=jsonObject.getString("text");
							unitOutlineElement.setAllUnitName(allUnitName);
							mPdfOutlinesCount.add(unitOutlineElement);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The adapter is created only here and wraps the same list object, so later
					// inserts and removals need only notifyDataSetChanged.
					treeViewAdapter = new TreeViewAdapter(context,
							R.layout.outline, mPdfOutlinesCount);
					setListAdapter(treeViewAdapter);
					registerForContextMenu(getListView());
				}else if(msg.what ==2){
					if(mpDialog!=null){
						mpDialog.cancel();
						mpDialog = null;
					}
					JSONArray jsonArrayReturn=new JSONArray();
					// A null obj is sent by the child thread when a node turned out to have no
					// children; the list is then only refreshed.
					if((JSONArray)msg.obj != null)   {
						jsonArrayReturn=(JSONArray)msg.obj;
						JSONObject jsonObject;
						// Finds the parent row by the first child's parentId and recomputes level,
						// position and name prefix from it. For example, a parent at index 4 with
						// level 1 gives children level 2, inserted from index 5.
						for (int i = 0; i <  mPdfOutlinesCount.size(); i++) {
							UNITOutlineElement unitOutlineElement = mPdfOutlinesCount.get(i);
							try {
								if(unitOutlineElement.getId().equals(String.valueOf(jsonArrayReturn.getJSONObject(0).getInt("parentId")))){
									nextLevel = unitOutlineElement.getLevel() + 1;
									positionRecord =i;
									allUnitName=unitOutlineElement.getAllUnitName()+"-";
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// On a JSON failure the search stops, keeping the values recorded
								// when the row was clicked.
								break;
							}
						}

						try {
							for (int i = 0; i < jsonArrayReturn.length(); i++) {
								UNITOutlineElement unitOutlineElement =new UNITOutlineElement();
								jsonObject = jsonArrayReturn.getJSONObject(i);
								unitOutlineElement.setId(jsonObject.getString("id"));
								unitOutlineElement.setExpanded(false);
								unitOutlineElement.setLevel(nextLevel);
								unitOutlineElement.setMhasChild(true);
								unitOutlineElement.setMhasParent(true);
								unitOutlineElement.setOutlineTitle(jsonObject
										.getString("text"));
								unitOutlineElement.setParentId(String.valueOf(jsonObject.getInt("parentId")));
								unitOutlineElement.setProfessionType(jsonObject.getInt("professionType"));
								int isLeaf = jsonObject.getInt("unitType");
								if(isLeaf < 0){
									unitOutlineElement.setAllowSelected(false);
								}else if(isLeaf == 3 || isLeaf == 0){
									unitOutlineElement.setAllowSelected(true);
									unitOutlineElement.setMhasChild(false);
								}
								// Name path is the parent's path plus "-" plus this text, e.g.
								// parent "A-B" and text "C" give "A-B-C".
								String tempString=allUnitName+jsonObject.getString("text");
								unitOutlineElement.setAllUnitName(tempString);
								// List.contains uses UNITOutlineElement.equals, so a child equal
								// to a row already present is not inserted a second time.
								if(!mPdfOutlinesCount.contains(unitOutlineElement))
								{
									// Index positionRecord+i+1 keeps response order directly under
									// the parent: the first child goes at parent+1, the second at
									// parent+2.
									mPdfOutlinesCount.add(positionRecord+i+1, unitOutlineElement);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					treeViewAdapter.notifyDataSetChanged();
				}else if(msg.what == -1){
					if(mpDialog!=null){
						mpDialog.cancel();
						mpDialog = null;
					}
					Toast.makeText(context, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
			}

		};

		initialData();
	}

	/**
	 * 数据初始化 
	 */
	private void initialData(){
		// Requests with unitId 1, root "true" and node 1. The thread is started before the dialog,
		// but its reply cannot be handled until this method and onCreate return, because the
		// handler uses the main thread.
		getUnitTreeThread t=new getUnitTreeThread(context,1,"true",showAqk,1, handler);  
		t.start();  
		mpDialog=new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("加载报告部门提示");
		mpDialog.setMessage("数据努力加载中,请稍后...");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		// The button only dismisses the spinner; the fetch keeps running and the list still fills
		// when the reply arrives.
		mpDialog.setButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,   
					int which) {                           //处理按钮1点击事件
				if (mpDialog != null) {
					mpDialog.cancel();
				}
				mpDialog=null;

			}
		});
		mpDialog.show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		UNITOutlineElement unitOutlineElement;
		// Rows without children are choices and open a confirmation; other rows toggle between
		// expanded and collapsed.
		if(mPdfOutlinesCount.get(position).isMhasChild()==false){
			// Highlights the chosen row in red by forcing every visible row to be redrawn.
			treeViewAdapter.setSelectItem(position);
			treeViewAdapter.notifyDataSetInvalidated();
			// The intent is kept in a field so the confirm listener can read it when the button is
			// pressed.
			intent=new Intent();
			intent.putExtra("reportDepartment", mPdfOutlinesCount.get(position).getOutlineTitle());
			intent.putExtra("reportDepartmentId", mPdfOutlinesCount.get(position).getId());
			intent.putExtra("professionType", mPdfOutlinesCount.get(position).getProfessionType());
			intent.putExtra("reportDepartmentAllUnitName", mPdfOutlinesCount.get(position).getAllUnitName());
			AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setTitle("报告部门确认提示")
					.setMessage("是否选择\""+mPdfOutlinesCount.get(position).getOutlineTitle()+"\"报告部门")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setResult(RESULT_OK, intent);
							finish();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();             //创建AlertDialog对象
			alertDialog.show();
		}else{
			// Collapse: clears the accumulator, collects every descendant of this row, and removes
			// them all by equals.
			if(mPdfOutlinesCount.get(position).isExpanded()==true){			
				mPdfOutlinesCount.get(position).setExpanded(false);
				unitOutlineElement=mPdfOutlinesCount.get(position);
				tempArrayList.clear();
				ArrayList<UNITOutlineElement> tempArrayList2=new ArrayList<UNITOutlineElement>();
				tempArrayList2=AddAllUNITOutlineElement(unitOutlineElement,position);
				mPdfOutlinesCount.removeAll(tempArrayList2);
				treeViewAdapter.notifyDataSetChanged();
			}else{
				// Expand: the flag is set at once so the icon changes, and the shared fields are
				// recorded for the message-2 handler before the fetch thread starts.
				mPdfOutlinesCount.get(position).setExpanded(true);
				int level=mPdfOutlinesCount.get(position).getLevel();
				nextLevel=level+1;
				positionRecord=position;
				allUnitName=mPdfOutlinesCount.get(position).getAllUnitName()+"-";
				// The row id is passed both as unitId and as node.
				getChildrenUnitTreeThread t=new getChildrenUnitTreeThread(context,mPdfOutlinesCount.get(position).getId(),mPdfOutlinesCount.get(position).getId(),positionRecord, handler);  
				t.start();   
				mpDialog=new ProgressDialog(context);
				mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mpDialog.setTitle("加载报告部门提示");
				mpDialog.setMessage("数据努力加载中,请稍后...");
				mpDialog.setIndeterminate(false);
				mpDialog.setCancelable(true);
				mpDialog.setButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,   
							int which) {                           //处理按钮1点击事件
						if (mpDialog != null) {
							mpDialog.cancel();
						}
						mpDialog=null;

					}
				});
				mpDialog.show();
			}
		}

	}

	//递归查找其子节点元素
	public ArrayList<UNITOutlineElement> AddAllUNITOutlineElement(UNITOutlineElement ue ,int positon)
	{
		// Scans every row after the given position for children of ue and recurses into each
		// match, so deeper levels are collected too. For A(0) with child B(1) and grandchild C(2),
		// collapsing A collects B, then the recursion from index 1 collects C.
		for (int i=positon+1;i<mPdfOutlinesCount.size();i++) {
			if(ue.getId().equals(mPdfOutlinesCount.get(i).getParentId())){
				tempArrayList.add(mPdfOutlinesCount.get(i));
				AddAllUNITOutlineElement(mPdfOutlinesCount.get(i),i);
			}
		}	
		// Returns the shared tempArrayList itself, so results pile up until the caller clears it.
		return tempArrayList;
	}
	// Draws each row with an indent by level and an icon for its expand state, reading the
	// activity's list directly through mfilelist.
	private class TreeViewAdapter extends ArrayAdapter {
		private LayoutInflater mInflater;
		private List<UNITOutlineElement> mfilelist;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		/**
		 * Position of the highlighted row; -1 means none, so no row is red until a leaf is
		 * clicked.
		 */
		private int selectItem = -1;

		public TreeViewAdapter(Context context, int textViewResourceId,
				List<UNITOutlineElement> objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.outline_list_collapse);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.outline_list_expand);
		}

		@Override
		public int getCount() {
			return mfilelist.size();
		}

		@Override
		public Object getItem(int position) {
			return mfilelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is never reused, so each
			// row is built from scratch.
			convertView = mInflater.inflate(R.layout.outline, null);  
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
			int level = mfilelist.get(position).getLevel(); // Element level
			// Left padding grows 25 px per level, e.g. level 2 gives 75 px.
			holder.icon.setPadding((level + 1) * 25, // Indent 25 px for each
					// depth level
					holder.icon.getPaddingTop(), 0, holder.icon
					.getPaddingBottom());

			holder.text.setText( mfilelist.get(position).getOutlineTitle()); // Load outline

			// Closed parents show the collapse icon and open parents the expand icon. Leaves get
			// an INVISIBLE icon, which still takes up space so titles at the same level stay
			// aligned.
			if (mfilelist.get(position).isMhasChild()
					&& !mfilelist.get(position).isExpanded())
				holder.icon.setImageBitmap(mIconCollapse); // Display correct
			// image by state
			else if (mfilelist.get(position).isMhasChild()
					&& mfilelist.get(position).isExpanded())
				holder.icon.setImageBitmap(mIconExpand);
			else if (mfilelist.get(position).isMhasChild() == false) {
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			if (selectItem == position) {    //点击的cell换色
				convertView.setBackgroundColor(Color.RED);
			} else {
				// Every other row gets the normal background, so only selectItem stays red after a
				// redraw.
				convertView.setBackgroundColor(getResources().getColor(R.color.backgroud_color));
			}
			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		class ViewHolder {
			ImageView icon;
			TextView text;
		}
	}
	//报告部门（单位树）
	class getChildrenUnitTreeThread extends Thread {
		/**
		 * Fetches the children of one row. unitId and node both hold that row's id, and index is
		 * the clicked row's position.
		 */
		public  Context ctxContext;
		public  String unitId;
		public  String node;	
		public int index;
		public  Handler uiHandler;
		public getChildrenUnitTreeThread(Context content,String realId,String node,int index, Handler handler){  
			super();  
			this.ctxContext=content;
			this.unitId=realId;
			this.node=node;	
			this.index=index;
			this.uiHandler=handler;
		}  
		/**
		 * A non-empty reply goes to the handler as message 2. An empty or null reply means the row
		 * has no children: it is turned into a leaf, offered for confirmation, and a message 2
		 * with a null obj asks only for a refresh.
		 */
		public void run() {  
			try {
				NetConnectService nct=new NetConnectService();
				nct.setEntityParams("node", node);
				nct.setEntityParams("unitId", unitId);
				nct.setEntityParams("showAqk", showAqk);
				String queryURLString="http://203.0.113.10:8298/WTGL/mobile/queryUnitTree.do?verifyCode=YOUR_VERIFY_CODE";
				nct.connect(queryURLString);
				nct.parse();
				final JSONArray jParray=nct.getJSONArray();
				if(jParray!=null && jParray.length()>0){
					Message msg=Message.obtain();
					msg.what=2;			
					msg.obj=jParray;					
					uiHandler.sendMessage(msg);	
				}else{	
					if(mpDialog!=null){
						mpDialog.cancel();
						mpDialog = null;
					}
					// The clicked row becomes a non-expandable leaf, so later clicks take the
					// direct selection path in onListItemClick.
					UNITOutlineElement tep = mPdfOutlinesCount.get(index);
					tep.setExpanded(false);
					tep.setMhasChild(false);
					intent=new Intent();
					intent.putExtra("reportDepartment", mPdfOutlinesCount.get(index).getOutlineTitle());
					intent.putExtra("reportDepartmentId", mPdfOutlinesCount.get(index).getId());
					intent.putExtra("prefessionType", mPdfOutlinesCount.get(index).getProfessionType());
					intent.putExtra("reportDepartmentAllUnitName", mPdfOutlinesCount.get(index).getAllUnitName());
					// The title is copied into a final local so the Runnable below can use it.
					final String outlineTitle = mPdfOutlinesCount.get(index).getOutlineTitle();
					// dialogs must be built on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog alertDialog = new AlertDialog.Builder(context)
									.setTitle("确认提示")
									.setMessage("是否选择\""+ outlineTitle+"\"检查部门")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											setResult(RESULT_OK, intent);
											finish();
										}
									})
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create();             //创建AlertDialog对象
							alertDialog.show();
						}
					});
					Message msg=Message.obtain();
					msg.what=2;			
					msg.obj=null;					
					uiHandler.sendMessage(msg);
					mPdfOutlinesCount.set(index, tep);
				}
			}catch(Exception e){
				e.printStackTrace();
				// Any failure during the request or parsing is reported as message -1 with a
				// connection hint.
				Message msg=Message.obtain();
				msg.what=-1;
				msg.obj="请检查网络是否连通";
				uiHandler.sendMessage(msg);
				System.out.println("请检查网络是否连通！");
			}

		}
	}
	// Fetches the top-level units once at startup and posts them to the handler as message 1.
	class getUnitTreeThread extends Thread {
		public  Context ctxContext;
		public  int unitId;
		public  String root;
		public  int node;	
		public  Handler uiHandler;
		public String showAqk;
		public getUnitTreeThread(Context content,int id,String root,String showAqk,int realId, Handler handler){  
			super();   
			this.ctxContext=content;
			this.unitId=id;
			this.root=root;
			this.node=realId;	
			this.uiHandler=handler;
			this.showAqk=showAqk;
		}  
		/**
		 * A non-empty reply goes out as message 1. A null or empty reply is reported as message -1
		 * with a "not found" text, and the list stays empty.
		 */
		public void run() {  
			try {
				NetConnectService nct=new NetConnectService();
				nct.setEntityParams("node", String.valueOf(node));
				nct.setEntityParams("unitId",String.valueOf(unitId));
				nct.setEntityParams("root", root);
				nct.setEntityParams("showAqk", showAqk);
				String queryURLString="http://203.0.113.10:8298/WTGL/mobile/queryUnitTree.do?verifyCode=YOUR_VERIFY_CODE";
				nct.connect(queryURLString);
				nct.parse();
				final JSONArray jParray=nct.getJSONArray();
				if(jParray!=null && jParray.length()>0){
					Message msg=Message.obtain();
					msg.what=1;			
					msg.obj=jParray;					
					uiHandler.sendMessage(msg);	
				}else{								
					Message msg=Message.obtain();
					msg.what=-1;			
					msg.obj="未找到参数";
					uiHandler.sendMessage(msg);		
				}
			}catch(Exception e){
				e.printStackTrace();
				Message msg=Message.obtain();
				msg.what=-1;
				msg.obj="请检查网络是否连通";
				uiHandler.sendMessage(msg);
				System.out.println("请检查网络是否连通！");
			}

		}
	}

}
