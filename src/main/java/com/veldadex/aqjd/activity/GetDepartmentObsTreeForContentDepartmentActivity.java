/*
 * Shows a department tree that loads level by level from a remote proxy endpoint and lets the user
 * pick from it. onCreate creates two main-thread handlers. initData then starts a background
 * thread that fetches the top-level departments; its handler turns the JSON reply into root
 * TreeNodes and installs the adapter. Clicking an unloaded leaf above hierarchy 3 registers it in
 * pendingNodes and starts a child fetch, whose handler attaches the returned children to that
 * node. The choice goes back through setResult: either the selected leaves as JSON from the
 * title's right button, or one department id and name from a row's query button when the launching
 * intent passed index 0.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.UnitObs4Aqjd;
import com.dyr.custom.CustomDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

/**
 * nodes holds only the top-level TreeNodes; deeper nodes are reached through their parents' child
 * lists, which is how the adapter and findSelectedUnitObs walk the tree.
 */
public class GetDepartmentObsTreeForContentDepartmentActivity extends AppCompatActivity {
    private Context mContext;
   private RecyclerView rv;
    List<TreeNode> nodes = new ArrayList<>();
    private TreeViewAdapter adapter;
    /**
     * Both handlers are static and reassigned on each onCreate; a thread keeps the handler
     * reference it was given at construction and delivers to that one.
     */
    private static Handler handler;
    private static Handler handlerChildren;
    /**
     * Written on every click that starts a child fetch; the child handler works from its own
     * locals taken from pendingNodes instead.
     */
    private TreeNode clickNode;
	private TreeNode clickNodeRecord;
	private HashMap<String, TreeNode> pendingNodes = new HashMap<>();//请求中的单位id与节点
	/**
	 * Request codes checked in onActivityResult; a RESULT_OK reply to any of them forwards the
	 * child's "result" extra to this activity's caller.
	 */
	private static final int QuerySafetyPerilLibInforCode = 10;
    private static final int QuerySafetyRiskLibInforCode = 11;
    private static final int QueryImportantProblemLibInforCode = 12;
    /**
     * Rebuilt on each press of the title's right button; selectedUnitObsName collects "text,"
     * pieces that are trimmed before display.
     */
    ArrayList<UnitObs4Aqjd> selectedUnitObs4AqjdList;
    String selectedUnitObsName;
    /**
     * Taken from the launching intent's "index" extra, -1 when absent; the row query buttons act
     * only when it is 0.
     */
    private int index = -1;
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree_aqjd);
        mContext = this;
        index = getIntent().getIntExtra("index", -1);
        // Handles the top-level fetch: what 1 carries the parsed JSON reply, and any other value
        // carries a message string for a toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
	                    JSONObject jsonObject = (JSONObject) msg.obj;
	                    // A reply without "success" is ignored with no message; one with success
	                    // false shows its "msg" text.
	                    boolean hasSuccess = jsonObject.has("success");
	                    if (hasSuccess) {
		                    boolean successMessage = jsonObject.getBoolean("success");
		                    if (successMessage) {
			                    String result = jsonObject.getString("result");
			                    // "result" is read as text and parsed into an array, and each
			                    // element becomes one root node appended to nodes.
			                    JSONArray jsonArray = new JSONArray(result);
			                    // This loop variable shadows the index field, which keeps its
			                    // intent value.
			                    for (int index = 0; index < jsonArray.length(); index++) {
				                    Gson gson = new Gson();
				                    UnitObs4Aqjd unitObs4AqjdName = gson.fromJson(jsonArray.getString(index), UnitObs4Aqjd.class);
				                    TreeNode<UnitObs4Aqjd> UnitObsNode = new TreeNode<>(unitObs4AqjdName);
				                    nodes.add(UnitObsNode);

			                    }
			                    // The layout manager and adapter are installed only after a
			                    // successful top-level reply, so the list stays empty until then;
			                    // child fetches can only start from clicks on this adapter's rows.
			                    rv.setLayoutManager(new LinearLayoutManager(mContext));
			                    // Both binders are UnitObsNodeBinder, so every row at every level
			                    // uses item_depart_obs_aqjd.
			                    adapter = new TreeViewAdapter(nodes, Arrays.asList(new UnitObsNodeBinder(), new UnitObsNodeBinder()));
			                    adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
				                    @Override
				                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
					                    UnitObs4Aqjd UnitObs4Aqjd = (UnitObs4Aqjd) node.getContent();
					                    // Nodes at hierarchy 3 or deeper only rotate their arrow
					                    // and never request children; for example, a hierarchy-2
					                    // leaf starts a fetch keyed by its departmentId, while a
					                    // hierarchy-3 leaf does not.
					                    if (    UnitObs4Aqjd.getHierarchy() >= 3) {

						                    onToggle(!node.isExpand(), holder);
					                    } else {
						                    // A leaf here means no children are loaded yet; once a
						                    // fetch adds children the node is no longer a leaf and
						                    // later clicks only toggle, while an empty reply
						                    // leaves it a leaf so the next click fetches again.
						                    if (node.isLeaf()) {
							                    clickNode = node;
							                    clickNodeRecord = node;
							                    // The node is registered before the thread starts so
							                    // the reply can find it; if the same node is clicked
							                    // twice before a reply, the first reply removes the
							                    // entry and the second finds nothing and is dropped.
							                    pendingNodes.put(UnitObs4Aqjd.departmentId, node);
							                    new GetChildrenDepartmentTreeForMobileThread(handlerChildren,    UnitObs4Aqjd.departmentId).start();
							                    onToggle(!node.isExpand(), holder);
						                    } else {
							                    onToggle(!node.isExpand(), holder);
						                    }
					                    }
					                    return false;
				                    }

				                    @Override
				                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
					                    // The cast holds because both registered binders create
					                    // UnitObsNodeBinder.ViewHolder.
					                    UnitObsNodeBinder.ViewHolder dirViewHolder = (UnitObsNodeBinder.ViewHolder) holder;
					                    ImageView ivArrow = dirViewHolder.getIvArrow();
					                    // Rotation is relative, +90 on expand and -90 on collapse,
					                    // so an arrow at 0 goes to 90 and back; bindView sets the
					                    // absolute angle again when the row is rebound.
					                    int rotateDegree = isExpand ? 90 : -90;
					                    ivArrow.animate().rotationBy(rotateDegree).start();
				                    }
			                    });
			                    rv.setAdapter(adapter);
		                    } else {
			                    String returnMsg = jsonObject.optString("msg");
			                    Toast.makeText(   mContext, returnMsg, Toast.LENGTH_SHORT).show();
		                    }
	                    }
                    } catch (Exception e) {
	                    e.printStackTrace();
                    }
                } else {
                    // A thread reports what -2 with the busy text, shown here as a toast.
                    Toast.makeText(  mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Handles child fetches; each reply is matched to its node through the departmentId in the
        // message data, so replies that arrive out of order still reach the right node.
        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
         try {
             // Removing the entry means each registered request is applied at most once; a reply
             // with no matching entry is dropped.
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
                     // An empty array changes nothing: the node stays a leaf and the adapter is
                     // not refreshed.
                     if(jsonArray.length()>0) {

                         for (int index = 0; index < jsonArray.length(); index++) {
                             UnitObs4Aqjd unitObs4AqjdName = new Gson().fromJson(jsonArray.getString(index), UnitObs4Aqjd.class);
                             TreeNode<UnitObs4Aqjd> UnitObsTreeNode = new TreeNode<>(unitObs4AqjdName);
                             // Children are added in the order the reply lists them.
                             clickNode.addChild(UnitObsTreeNode);
                         }
                         // clickNodeRecord is the same object as clickNode here, so a root node is
                         // put back at its own index; a deeper node is not in nodes and stays
                         // reachable through its parent.
                         if (nodes.contains(clickNodeRecord)) {
                             int index = nodes.indexOf(clickNodeRecord);
                             nodes.remove(index);
                             nodes.add(index, clickNode);
                         } else if (clickNode.getParent() == null) {
                             nodes.add(clickNode);
                         }
                         // A full refresh makes the adapter re-read the tree including the new
                         // children.
                         adapter.notifyDataSetChanged();

                     }
                 } else {
                     String returnMsg = jsonObject.optString("msg");
                     Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                 }
             }
         }catch (Exception e){

         }
                } else {
                    // A failed child request shows the busy text; its message carries no
                    // departmentId, so its pendingNodes entry stays.
                    Toast.makeText(  mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Both handlers already exist before initData starts the first thread, and initView sets
        // rv before the first reply uses it.
        initTopTitle();
        initView();
        initData();
    }
    /**
     * 初始化头部
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.obs_tree_query));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back control closes without setting a result.
                finish();
            }
        });
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
	            // Both fields are reset first because findSelectedUnitObs only appends to them.
	            selectedUnitObs4AqjdList = new ArrayList<>();
	            selectedUnitObsName = "";
                findSelectedUnitObs(nodes);
	            // Nothing happens when no leaf is selected.
	            if (selectedUnitObs4AqjdList.size() > 0) {
                    // Drops the trailing comma: selected leaves "A" and "B" give "A,B," and then
                    // "A,B".
                    selectedUnitObsName = selectedUnitObsName.substring(0, selectedUnitObsName.length() - 1);
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("检查类型:" + selectedUnitObsName);
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            // The selected UnitObs4Aqjd objects go to the caller as one JSON array
                            // string under "result".
                            intent.putExtra("result", new Gson().toJson(selectedUnitObs4AqjdList));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }
    /**
     * Depth-first walk that collects selected leaves in tree order; inner nodes are only searched,
     * never collected. The contains check uses UnitObs4Aqjd's equals, so an item equal to one
     * already collected is added once and its text appears once.
     */
    private void findSelectedUnitObs(List<TreeNode> node) {
        for (int index = 0; index < node.size(); index++) {
            TreeNode treeNode = node.get(index);
            if (treeNode.isLeaf()) {
                UnitObs4Aqjd unitObs4AqjdName =   (UnitObs4Aqjd) treeNode.getContent();
                if (unitObs4AqjdName.isSelected&&!selectedUnitObs4AqjdList.contains(unitObs4AqjdName)) {
	                    selectedUnitObs4AqjdList.add(unitObs4AqjdName);
                    selectedUnitObsName += unitObs4AqjdName.getText() + ",";

                }
            } else {
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedUnitObs(childenList);
            }
        }
    }

      private void initData() {
          // Starts the top-level fetch for the departmentId stored in person_map; that entry must
          // be present, since toString is called on it.
          new GetDepartmentTreeForMobileThread(handler, SystemConstant4Aqjd.person_map.get("departmentId").toString()).start();
    }
	/**
	 * Keeps the text before the first '.', so "2.0" gives "2" and then 2; the input must contain
	 * '.', because indexOf returning -1 makes substring throw.
	 */
	public int stringToInt(String string) {
		String str = string.substring(0, string.indexOf("."));
		return Integer.parseInt(str);
	}
    /**
     * 初始化视图
     */
    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * Binds every row's arrow, name and query button from the node's UnitObs4Aqjd content.
     */
    class UnitObsNodeBinder extends TreeViewBinder<UnitObsNodeBinder.ViewHolder> {
        public class ViewHolder extends TreeViewBinder.ViewHolder {
            public ImageView ivArrow;
            public TextView tvName;
            public ImageButton ibQuery;
            public ViewHolder(View rootView) {
                super(rootView);
                this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
                this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
                this.ibQuery = (ImageButton) rootView.findViewById(R.id.ib_query);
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

        @Override
        public GetDepartmentObsTreeForContentDepartmentActivity.UnitObsNodeBinder.ViewHolder provideViewHolder(View itemView) {
            return new UnitObsNodeBinder.ViewHolder(itemView);
        }

        @Override
        public void bindView( UnitObsNodeBinder.ViewHolder holder, int position, TreeNode node) {
            // The angle is reset to an absolute 0 or 90 from the node's expand state, because a
            // recycled view may carry rotation left by onToggle's animation.
            int rotateDegree = 0;
            holder.ivArrow.setRotation(0);
            holder.ivArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp);
            if (node.isExpand()) {
                rotateDegree = 90;
            }
            holder.ivArrow.setRotation(rotateDegree);
	         UnitObs4Aqjd unitNode = (UnitObs4Aqjd) node.getContent();
            holder.tvName.setText(unitNode.getText());
	             // A new listener is set on each bind, replacing the one from the view's previous
	             // node; when index is 0, pressing it returns this row's departmentId and text and
	             // closes, otherwise it does nothing.
	             holder.ibQuery.setOnClickListener(new View.OnClickListener() {
		             @Override
		             public void onClick(View view) {
			             if(index ==0) {
				             Intent intent = new Intent();
				             intent.putExtra("departmentId", unitNode.getDepartmentId());
				             intent.putExtra("departmentName", unitNode.getText());
				             setResult(RESULT_OK, intent);
				             finish();
			             }
		             }
	             });
            // Leaves hide the arrow with INVISIBLE, which keeps its space so names stay aligned.
            if (node.isLeaf()) {
                holder.ivArrow.setVisibility(View.INVISIBLE);
             } else {
                holder.ivArrow.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_depart_obs_aqjd;
        }
    }
    /**
     * Fetches the top-level tree on a background thread and posts what 1 with the JSON, or what -2
     * with a busy text, to mHandler.
     */
    class GetDepartmentTreeForMobileThread extends Thread {
        private Handler mHandler;
        private String departmentId;

        /**
         * This constructor leaves departmentId null, so no departmentId parameter is sent.
         */
        public GetDepartmentTreeForMobileThread(final Handler handler) {
            mHandler = handler;
        }
        public GetDepartmentTreeForMobileThread(final Handler handler, final String departmentId) {
            mHandler = handler;
            this.departmentId = departmentId;
        }
        @Override
        public void run() {
            super.run();

            String path =  "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getDepartmentTree");
            // viewType from person_map goes through stringToInt, so it must be a decimal string
            // such as "1.0".
            stringMap.put("viewType", stringToInt(SystemConstant4Aqjd.person_map.get("viewType").toString()));
            stringMap.put("typeIn", "1,2,4,7,8");
            // departmentId is sent only when it is non-empty.
            if (departmentId != null && !"".equals(departmentId)) {
                stringMap.put("departmentId", departmentId);
            }
	        // assignDepartmentId is added only when type1 in person_map is non-empty.
	        if(!SystemConstant4Aqjd.person_map.get("type1").toString().equals("")&&SystemConstant4Aqjd.person_map.get("type1").toString()!=null) {
		        stringMap.put("assignDepartmentId", SystemConstant4Aqjd.person_map.get("type1").toString());

	        }
	        paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_NAME\",\"PASSWORD\"]");
            // The method-specific values are nested under "sql" in the outer parameter map.
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // connect runs the request on this background thread; a null result becomes the what
            // -2 message.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
    /**
     * Builds the same request as the top-level thread, but keyed by parentId and without typeIn or
     * assignDepartmentId.
     */
    class GetChildrenDepartmentTreeForMobileThread extends Thread {
        private Handler mHandler;
        private String departmentId;

        public GetChildrenDepartmentTreeForMobileThread(final Handler handler) {
            mHandler = handler;
        }
        public GetChildrenDepartmentTreeForMobileThread(final Handler handler, final String departmentId) {
            mHandler = handler;
            this.departmentId = departmentId;
        }
        @Override
        public void run() {
            super.run();
            String path =  "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getDepartmentTree");
            stringMap.put("viewType", stringToInt(SystemConstant4Aqjd.person_map.get("viewType").toString()));
            if (departmentId != null && !"".equals(departmentId)) {
                stringMap.put("parentId", departmentId);
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_NAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                // The departmentId goes into the message data so handlerChildren can find the
                // pending node for this reply.
                message.getData().putString("departmentId", departmentId);
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
    /**
     * Only RESULT_OK is handled; for each of the three request codes, the child's "result" extra
     * is passed unchanged to this activity's caller and the activity closes. If data is null,
     * getStringExtra throws, the empty catch absorbs it, and the activity stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == QuerySafetyPerilLibInforCode) {
                try {
                    String result = data.getStringExtra("result");
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                }
            }
            if (requestCode == QuerySafetyRiskLibInforCode) {
                try {
                    String result = data.getStringExtra("result");
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                }
            }
            if (requestCode == QueryImportantProblemLibInforCode) {
                try {
                    String result = data.getStringExtra("result");
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                }
            }
        }
    }
}
