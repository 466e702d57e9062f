/*
 * Shows a department tree in a RecyclerView and returns the departments the user picks to the
 * calling activity through setResult. onCreate builds two main-thread Handlers, then initData
 * starts a worker thread whose reply goes to handler, which turns each JSON item into a root
 * TreeNode and installs the TreeViewAdapter. Clicking a leaf above hierarchy 3 records it in
 * pendingNodes by departmentId and starts a child request; handlerChildren attaches the returned
 * departments under that node. The title bar's right action collects selected leaves and, after a
 * confirm dialog, returns them as JSON under "result". A row's query button returns one
 * department's id and name, but only when the launch extra index is 0.
 */
package com.veldadex.zgjc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.UnitObs;
import com.dyr.custom.CustomDialog;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class GetDepartmentObsTreeForContentDepartmentActivity extends AppCompatActivity {
	private Context mContext;
    
    /**
     * Both handlers are created in onCreate on the main thread, so handleMessage runs there and
     * may touch views and nodes; the worker threads only post messages to them.
     */
    private static Handler handler;  
    private static Handler handlerChildren;  
     
    private TreeViewAdapter adapter;
    /**
     * Root-level nodes given to the adapter; filled by handler and walked by findSelectedUnitObs
     * when the user confirms a selection.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private TreeNode clickNode;
    private TreeNode clickNodeRecord;
    /**
     * Keyed by departmentId so a child reply finds the node its request was made for, even when
     * several requests are in flight at once.
     */
    private HashMap<String, TreeNode> pendingNodes = new HashMap<>();//请求中的单位id与节点

    private RecyclerView rv;
    /**
     * Launch extra, -1 when absent; only 0 makes a row's query button return that department.
     */
    private int index = -1;
    
    /**
     * Request codes checked in onActivityResult; all three are handled the same way.
     */
    private static final int QuerySafetyPerilLibInforCode = 10;
    private static final int QuerySafetyRiskLibInforCode = 11;
    private static final int QueryImportantProblemLibInforCode = 12;

    @SuppressLint("HandlerLeak")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree);
        this.mContext = this;
        index = this.getIntent().getIntExtra("index", -1);

        handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what == 1 means the worker got a non-null JSON object; any other value carries a
				// String message in obj.
				if(msg.what==1){
					try {
						JSONObject jsonObject = (JSONObject)msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						// A reply without a "success" key is ignored, and no adapter is installed.
						if(hasSuccess){
							boolean successMessage = jsonObject.getBoolean("success");
							if(successMessage){
								String result = jsonObject.getString("result");
								// "result" holds a JSON array as text; each element becomes one
								// root node, in array order.
								JSONArray jsonArray = new JSONArray(result);
								for (int j = 0; j < jsonArray.length(); j++) {
									Gson gson=new Gson();
									UnitObs UnitObsName = new Gson().fromJson(jsonArray.getString(j), UnitObs.class);
									TreeNode<UnitObs> UnitObsNode = new TreeNode<>(UnitObsName);
									nodes.add(UnitObsNode);
								}

								rv.setLayoutManager(new LinearLayoutManager(mContext));
								// The adapter receives two binders of the same type, so every row
								// uses item_depart_obs.
								adapter = new TreeViewAdapter(nodes, Arrays.asList(new UnitObsNodeBinder(), new UnitObsNodeBinder()));
								adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
									@Override
									public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
										UnitObs UnitObs = (UnitObs) node.getContent();
										// Nodes at hierarchy 3 or deeper never request children; a
										// click on them only rotates the arrow.
										if (UnitObs.getHierarchy() >= 3) {
											onToggle(!node.isExpand(), holder);}
										else{
											if (node.isLeaf()) {
												// Children are loaded lazily the first time a leaf is opened
												clickNode = node;
												clickNodeRecord = node;
												// Clicking the same leaf twice before a reply puts
												// the same key twice; the first reply removes the
												// entry and the second finds null and is dropped.
												pendingNodes.put(UnitObs.departmentId, node);
												GetChildrenDepartmentTreeForMobileThread getChildrenDepartmentTreeForMobile = new GetChildrenDepartmentTreeForMobileThread(handlerChildren,UnitObs.departmentId);
												getChildrenDepartmentTreeForMobile.start();
												// The arrow turns at once, before the children
												// arrive; the reply later refreshes the rows.
												onToggle(!node.isExpand(), holder);												
											} else {
												onToggle(!node.isExpand(), holder);
											}
										}
										return false;
									}
									
									@Override
									public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
										UnitObsNodeBinder.ViewHolder dirViewHolder = (UnitObsNodeBinder.ViewHolder) holder;
										final ImageView ivArrow = dirViewHolder.getIvArrow();
										// Rotation is relative to the current angle, so a row
										// bound at 0 reaches 90 on expand and returns to 0 on
										// collapse.
										int rotateDegree = isExpand ? 90 : -90;
										ivArrow.animate().rotationBy(rotateDegree).start();
									}
								});
								rv.setAdapter(adapter);
							}
							else{
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					String returnMsg =  (String)msg.obj;
					Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		handlerChildren = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {
						// The id comes from the bundle the child thread attached; a reply with no
						// pending entry is discarded.
						TreeNode clickNode = pendingNodes.remove(msg.getData().getString("departmentId"));
						if (clickNode == null) {
							return;
						}
						TreeNode clickNodeRecord = clickNode;
						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						if (hasSuccess) {
							boolean successMessage = jsonObject.getBoolean("success");
							if (successMessage) {
								String result = jsonObject.getString("result");

								JSONArray jsonArray = new JSONArray(result);

								// An empty array adds nothing, so the node stays a leaf and no
								// refresh is made.
								if (jsonArray.length() > 0) {
									for (int j = 0; j < jsonArray.length(); j++) {
										UnitObs unitObsName = new Gson().fromJson(jsonArray.getString(j), UnitObs.class);
										TreeNode<UnitObs> UnitObsTreeNode = new TreeNode<>(unitObsName);
										clickNode.addChild(UnitObsTreeNode);

									}

									// A root node is put back at its own position; a parentless
									// node not yet in the list is appended. Deeper nodes are
									// already reachable through their parent.
									if (nodes.contains(clickNodeRecord)) {
										int index = nodes.indexOf(clickNodeRecord);
										nodes.remove(index);
										nodes.add(index, clickNode);
									} else if (clickNode.getParent() == null) {
										nodes.add(clickNode);
									}
									// A full refresh, so bindView shows or hides arrows based on
									// the new children.
									adapter.notifyDataSetChanged();
								}
								
							}
							else{
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}							
						}
					} catch (Exception e) {

					}
				} else {
					// Failure replies carry no departmentId, so only the message is shown and
					// pendingNodes keeps that entry.
					String returnMsg = (String) msg.obj;
					Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
				}
			}
		};
          
    	// The handlers must exist before initData starts the thread that posts to handler, and
    	// initView must set rv before that reply uses it.
    	initTopTitle();
        initView();
        initData();
    }

	private void initTopTitle() {
	       TopTitleView topTitle = new TopTitleView(this);
	       topTitle.setLeftImageRes(R.drawable.back);
	       topTitle.setLeftText(this.getResources().getString(R.string.back));
	       topTitle.setMiddleTitleText(this.getResources().getString(R.string.obs_tree_query));

	       topTitle.setLeftTextOrImageListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}   });

	       topTitle.setRightTextOrImageListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The list and name are reset on every tap, so repeated taps don't add the same
				// departments again.
				selectedUnitObsList = new ArrayList<UnitObs>();
				selectedUnitObsName = "";
				findSelectedUnitObs(nodes);
				if(selectedUnitObsList.size()>0){
					// Drops the trailing comma, e.g. "A,B," becomes "A,B".
					selectedUnitObsName=selectedUnitObsName.substring(0, selectedUnitObsName.length()-1);
					CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			        builder.setMessage("检查类型:"+selectedUnitObsName);
			        builder.setTitle("温馨提示");
			        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent();
								// The caller receives the selected UnitObs objects serialized by
								// Gson under "result".
								intent.putExtra("result", new Gson().toJson(selectedUnitObsList));
								setResult(RESULT_OK, intent);
								finish();
							}
						});
			        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			        builder.create().show();
		            
				}

			}   });

    }

	/**
	 * Depth-first walk: leaves are collected if isSelected, and non-leaf nodes only pass the walk
	 * on to their children. A selected node that has children is therefore never returned.
	 * contains() skips a UnitObs already in the list.
	 */
	private void findSelectedUnitObs(List<TreeNode> node){
		for(int i=0;i<node.size();i++){
			TreeNode treeNode = node.get(i);
			if(treeNode.isLeaf()){
				UnitObs unitObsName = (UnitObs) treeNode.getContent();
				if(unitObsName.isSelected){
					if(!selectedUnitObsList.contains(unitObsName)){
						selectedUnitObsList.add(unitObsName);
						selectedUnitObsName=selectedUnitObsName+unitObsName.getText()+",";
					}
				}
			}
			else{
				List<TreeNode> childenList = treeNode.getChildList();
				findSelectedUnitObs(childenList);
			}
				
		}
	}
	
	ArrayList<UnitObs> selectedUnitObsList;
	String selectedUnitObsName;

	private void initData() {
    	// The root request uses the departmentId stored in SystemConstant.person_map.
    	GetDepartmentTreeForMobileThread getDepartmentTreeForMobile = new GetDepartmentTreeForMobileThread(handler,
                 SystemConstant.person_map.get("departmentId").toString());
         getDepartmentTreeForMobile.start();
	}
	

    /**
     * Keeps the text before the first '.', e.g. "2.0" gives 2. The input must contain a '.';
     * otherwise indexOf returns -1 and substring throws.
     */
    public int stringToInt (String s) {
        String str = s.substring(0,s.indexOf("."));
        int intValue= Integer.parseInt(str);
        return intValue;
    }
	
	/**
	 * Runs the root-tree request off the main thread and posts the result to mHandler.
	 */
	class GetDepartmentTreeForMobileThread extends Thread {
    	private Handler mHandler;
    	private String departmentId;

 		public GetDepartmentTreeForMobileThread(Handler handler) {
 			this.mHandler = handler;
 		}
 		
 		public GetDepartmentTreeForMobileThread(Handler handler, String departmentId) {
 			this.mHandler = handler;
 			this.departmentId=departmentId;
 		}
 		
 		@Override
 		public void run() {
 			super.run();
 			String path = "http://203.0.113.10:8797/file/proxyDate2.do";
 			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
 			HashMap<String, Object> stringMap = new HashMap<String, Object>();
 			stringMap.put("methodCode", "getDepartmentTree");

 			// viewType comes from person_map as text and passes through stringToInt.
 			stringMap.put("viewType", stringToInt(SystemConstant.person_map.get("viewType").toString()));
 			// Sent as a fixed comma-separated list.
 			stringMap.put("typeIn", "1,2,4,7,8");

 			// departmentId is sent only when non-null and non-empty.
 			if(departmentId!=null&&!"".equals(departmentId)){
 				stringMap.put("departmentId", departmentId);}

 			// assignDepartmentId is added only when type1 is non-empty.
 			if(!SystemConstant.person_map.get("type1").toString().equals("") && SystemConstant.person_map.get("type1").toString()!=null){
				stringMap.put("assignDepartmentId", SystemConstant.person_map.get("type1").toString());}
 			
 			// The request parameters go in the "sql" map; code, login, where and order are sent as
 			// fixed values.
 			paramsMap.put("code", "KYS_WS");
 			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
 			paramsMap.put("sql", stringMap);
 			paramsMap.put("where", "");
 			paramsMap.put("order", "");
 			HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			 // 请求
 			httpUrlConnectionUtils.connect();
 			JSONObject jsonObject = httpUrlConnectionUtils.getJsonObjectResult();
 			//响应
 			if (jsonObject != null) {
 				Message msg = Message.obtain();
 				msg.what = 1;
 				msg.obj = jsonObject;
 				mHandler.sendMessage(msg);
 			} else {
 				Message msg = Message.obtain();
 				msg.what = -2;
 				msg.obj = "服务器忙，请稍后...";
 				mHandler.sendMessage(msg);
 			}
 		}
     }
	
	
	/**
	 * Child request: it sends parentId instead of departmentId, omits typeIn and
	 * assignDepartmentId, and tags successful replies with the id.
	 */
	class GetChildrenDepartmentTreeForMobileThread extends Thread {
        private Handler mHandler;
        private String departmentId;

	        public GetChildrenDepartmentTreeForMobileThread(Handler handler) {
				this.mHandler = handler;
			}
			
			public GetChildrenDepartmentTreeForMobileThread(Handler handler, String departmentId) {
				this.mHandler = handler;
				this.departmentId=departmentId;
			}
		
			@Override
			public void run() {
				super.run();
				
				String path = "http://203.0.113.10:8797/file/proxyDate2.do";
				HashMap<String, Object> paramsMap = new HashMap<String, Object>();
				HashMap<String, Object> stringMap = new HashMap<String, Object>();
				stringMap.put("methodCode", "getDepartmentTree");	
				stringMap.put("viewType", stringToInt(SystemConstant.person_map.get("viewType").toString()));

				if(departmentId!=null&&!"".equals(departmentId)){
					stringMap.put("parentId", departmentId);}

				paramsMap.put("code", "KYS_WS");
				paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
				paramsMap.put("sql", stringMap);
				paramsMap.put("where", "");
				paramsMap.put("order", "");
				HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
				// 请求
				httpUrlConnectionUtils.connect();
				JSONObject jsonObject = httpUrlConnectionUtils.getJsonObjectResult();
				//响应
				if (jsonObject != null) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = jsonObject;
					// handlerChildren uses this bundle entry to find the clicked node in
					// pendingNodes.
					msg.getData().putString("departmentId", departmentId);
					mHandler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = -2;
					msg.obj = "服务器忙，请稍后...";
					mHandler.sendMessage(msg);
				}
			}
	    }

     
      /**
       * Must run before any handler message arrives, since both handlers use rv.
       */
      private void initView() {
   	   rv = (RecyclerView) findViewById(R.id.rv);
       }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) 
     { 	 
     // For any of the three request codes, the returned "result" string is passed on to this
     // activity's caller unchanged, and the activity finishes.
     if (resultCode == RESULT_OK) 
    { 
         if(requestCode==QuerySafetyPerilLibInforCode)
         {
         	try{
         		String result = data.getStringExtra("result");
         		Intent intent = new Intent();
     			intent.putExtra("result", result);
     			setResult(RESULT_OK, intent);
     			finish();
         	}catch(Exception e)
         	{}
         }
         if(requestCode==QuerySafetyRiskLibInforCode)
         {
         	try{
         		String result = data.getStringExtra("result");
         		Intent intent = new Intent();
     			intent.putExtra("result", result);
     			setResult(RESULT_OK, intent);
     			finish();
         	}catch(Exception e)
         	{}
         }
         if(requestCode==QueryImportantProblemLibInforCode)
         {
         	try{
         		String result = data.getStringExtra("result");
         		Intent intent = new Intent();
     			intent.putExtra("result", result);
     			setResult(RESULT_OK, intent);
     			finish();
         	}catch(Exception e)
         	{}
         }
     }
    } 
      
    /**
     * Binds one tree row; the same binder serves every level.
     */
    class UnitObsNodeBinder extends TreeViewBinder<UnitObsNodeBinder.ViewHolder> {
        @Override
        public ViewHolder provideViewHolder(View itemView) {
            return new ViewHolder(itemView);
        }

		@Override
        public void bindView(ViewHolder holder, int position, TreeNode node) {
            // Holders are recycled, so rotation is reset and set to 90 for expanded nodes or 0 for
            // collapsed ones, matching onToggle's ±90 steps.
            holder.ivArrow.setRotation(0);
            holder.ivArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp);
            int rotateDegree = node.isExpand() ? 90 : 0;
            holder.ivArrow.setRotation(rotateDegree);
            final UnitObs unitNode = (UnitObs)node.getContent();
            holder.tvName.setText(unitNode.getText());
            
            
            holder.ibQuery.setOnClickListener(
                    new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					// With any other index the query button does nothing.
        					if(index==0){
								Intent intent = new Intent();
								intent.putExtra("departmentId", unitNode.getDepartmentId());
								intent.putExtra("departmentName", unitNode.getText());
								setResult(RESULT_OK, intent);
								finish();
								
							}
        				}   });

            // Leaves hide the arrow, so a department whose children are not loaded yet shows none
            // until the refresh after its reply.
            if (node.isLeaf()) {
                holder.ivArrow.setVisibility(View.INVISIBLE);
            } else {
                holder.ivArrow.setVisibility(View.VISIBLE);
            }          
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_depart_obs;
        }

        /**
         * Holds the arrow, name and query button; onToggle reaches the arrow through getIvArrow.
         */
        public class ViewHolder extends TreeViewBinder.ViewHolder {
            public ImageView ivArrow;
            public TextView tvName;
            public ImageButton ibQuery;

            public ViewHolder(View rootView) {
                super(rootView);
                ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
                tvName = (TextView) rootView.findViewById(R.id.tv_name);
                ibQuery = (ImageButton) rootView.findViewById(R.id.ib_query);
            }

            public ImageView getIvArrow() {
                return ivArrow;
            }

            public TextView getTvName() {
                return tvName;
            }
            
            public ImageButton getIbQuery() {
                return ibQuery;
            }
            
        }
    }
}
