/*
 * Shows a department tree fetched from a remote proxy service, loading each branch only when it is
 * opened, and returns either the user's checked leaves or a lookup screen's result to the calling
 * screen. onCreate builds two main-thread Handlers, then initData starts a background thread whose
 * reply the first handler turns into root TreeNodes in the shared nodes list and a
 * TreeViewAdapter. Tapping a leaf below hierarchy 4 starts a child thread, and the second handler
 * attaches that thread's reply under the tapped node and refreshes the adapter. The title bar's
 * right button walks nodes for selected leaves and, after a confirm dialog, returns them as JSON.
 * Each row's query button opens one of three lookup screens chosen by the index extra, and
 * onActivityResult passes their OK result straight back.
 */
package com.veldadex.aqjd.activity;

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

public class GetDepartmentObsTree4AqjdActivity extends AppCompatActivity {
    private RecyclerView rv;
    private TreeViewAdapter adapter;
    /**
     * The node whose children were last requested; the child handler overwrites it with the node
     * carried in the reply, so children attach to the node they were asked for.
     */
    private TreeNode clickNode;
    /**
     * Kept equal to clickNode and used to find that node's position in nodes when the children
     * arrive.
     */
    private TreeNode clickNodeRecord;
    private Handler handler;
    /**
     * Top-level nodes given to the adapter; filled by the first reply and walked by
     * findSelectedUnitObs when the user confirms.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private Handler handlerChildren;
    private Context mContext;
    /**
     * Both are rebuilt on every press of the confirm button and read by its dialog.
     */
    ArrayList<UnitObs4Aqjd> selectedUnitObs4AqjdList;
    String selectedUnitObsName;
    //安全隐患查询Code
    private final int QuerySafetyPerilLibInforCode = 10;
    //安全风险编码
    private final int QuerySafetyRiskLibInforCode = 11;
    //重要问题查询
    private final int QueryImportantProblemLibInforCode = 12;
    /**
     * Taken from the "index" extra: 0 opens the safety peril lookup, 1 the safety risk lookup, and
     * any other value, including the default -1, the important problem lookup.
     */
    private int index =-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree_aqjd);
        mContext=this;
        index=getIntent().getIntExtra("index",-1);
        // A Handler made with no Looper is bound to the thread that creates it, here the main
        // thread, so the replies from the worker threads can touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 carries the reply JSONObject; the only other value the threads send is
                // -2, whose obj is a String shown as a toast.
                if (msg.what == 1) {
                    try{
                        JSONObject jsonObject = (JSONObject) msg.obj;

                        // A reply without a "success" key is dropped with no message to the user.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // "result" holds the array as JSON text, so it is parsed again and
                                // each element is mapped by Gson onto a UnitObs4Aqjd that becomes
                                // one root node.
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    UnitObs4Aqjd unitObs4AqjdName = new Gson().fromJson(jsonArray.getString(i), UnitObs4Aqjd.class);
                                    TreeNode<UnitObs4Aqjd> UnitObsNode = new TreeNode<>(unitObs4AqjdName);
                                    // nodes is never cleared, so every root reply appends to it.
                                    nodes.add(UnitObsNode);
                                }
                                // rv must already be set by initView, which runs before initData
                                // starts the request.
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                adapter = new TreeViewAdapter(
                                        nodes,
                                        Arrays.asList(new UnitObsNodeBinder(), new UnitObsNodeBinder()));
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                        UnitObs4Aqjd UnitObs4Aqjd = (UnitObs4Aqjd) node.getContent();
                                        // Nodes at hierarchy 4 or deeper only toggle their arrow
                                        // and never request children.
                                        if (UnitObs4Aqjd.getHierarchy() >= 4) {
                                            onToggle(!node.isExpand(), holder);
                                        } else {
                                            // A node with no children yet triggers a fetch;
                                            // addChild later makes it non-leaf, so a node stays a
                                            // leaf and is fetched again on each tap only while its
                                            // replies bring no children.
                                            if (node.isLeaf()) {
                                                clickNode = node;
                                                clickNodeRecord = node;
                                                // targetNode is set before start(), so the thread
                                                // sees it and sends it back with the reply.
                                                GetChildrenDepartmentTreeForMobileThread childThread = new GetChildrenDepartmentTreeForMobileThread(handlerChildren, UnitObs4Aqjd.departmentId);
                                                childThread.targetNode = node;
                                                childThread.start();
                                                onToggle(!node.isExpand(), holder);
                                                return false;
                                            }
                                            onToggle(!node.isExpand(), holder);

                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                        UnitObsNodeBinder.ViewHolder dirViewHolder = (UnitObsNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // rotationBy is relative, so expanding turns the arrow +90
                                        // and collapsing -90; bindView resets it to an absolute
                                        // value whenever the row is rebound.
                                        int rotateDegree = isExpand ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree)
                                                .start();
                                    }
                                });
                                rv.setAdapter(adapter);
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(GetDepartmentObsTree4AqjdActivity.this.mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                } else {
                    Toast.makeText(GetDepartmentObsTree4AqjdActivity.this.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try{
                        // Child replies carry a pair: element 0 is the JSONObject and element 1
                        // the node the request was started for.
                        Object[] pair = (Object[]) msg.obj;
                        JSONObject jsonObject = (JSONObject) pair[0];
                        clickNode = (TreeNode) pair[1];
                        clickNodeRecord = clickNode;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);

                                // An empty child array changes nothing, and the node stays a leaf.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        UnitObs4Aqjd unitObs4AqjdName = new Gson().fromJson(jsonArray.getString(i), UnitObs4Aqjd.class);
                                        TreeNode<UnitObs4Aqjd> UnitObsTreeNode = new TreeNode<UnitObs4Aqjd>(unitObs4AqjdName);
                                        clickNode.addChild(UnitObsTreeNode);
                                    }
                                    // For a root node the entry is taken out and put back at the
                                    // same position; clickNode and clickNodeRecord are the same
                                    // object at this point, so the list keeps its order. A deeper
                                    // node is in neither branch because it is reached through its
                                    // parent's child list.
                                    if (nodes.contains(clickNodeRecord)) {
                                        int index = nodes.indexOf(clickNodeRecord);
                                        nodes.remove(index);
                                        nodes.add(index, clickNode);
                                    } else if (clickNode.getParent() == null) {
                                        nodes.add(clickNode);
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(GetDepartmentObsTree4AqjdActivity.this.mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception ex){
                    }
                } else {
                    Toast.makeText(GetDepartmentObsTree4AqjdActivity.this.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The handlers must exist before initData starts the thread that posts to them, and
        // initView must set rv before the first reply uses it.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle(){

        // Left control closes the screen with no result; right control confirms the selection.
        final TopTitle4AqjdView topTitle=new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes((R.drawable.back));
        topTitle.setLeftText(getResources().getString((R.string.back)));
        topTitle.setMiddleTitleText(getResources().getString(R.string.obs_tree_query));
        topTitle.setRightText(getString(R.string.sure));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetDepartmentObsTree4AqjdActivity.this.finish();
            }
        });
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset on each press so a repeated press does not build on the earlier list and
                // text.
                selectedUnitObs4AqjdList= new ArrayList<>();
                selectedUnitObsName="";
                findSelectedUnitObs(nodes);
                // With nothing selected no dialog is shown and the screen stays open.
                if(selectedUnitObs4AqjdList.size()>0){
                    // Drops the trailing comma from the joined names, for example "A,B," becomes
                    // "A,B"; the list is non-empty here, so the text has at least one comma to
                    // remove.
                    selectedUnitObsName=selectedUnitObsName.substring(0,selectedUnitObsName.length()-1);
                    CustomDialog.Builder builder = new CustomDialog.Builder(GetDepartmentObsTree4AqjdActivity.this.mContext);
                    builder.setMessage("检查类型:"+selectedUnitObsName);
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent=new Intent();
                            // The caller receives the selected UnitObs4Aqjd objects as one JSON
                            // array string under "result".
                            intent.putExtra("result",new Gson().toJson(selectedUnitObs4AqjdList));
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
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
     * Depth-first walk that collects selected entries from leaves only; a selected node that has
     * children is not added, and its children are searched instead. Duplicates are skipped by
     * contains, which uses UnitObs4Aqjd's equals, and each added entry's text is appended with a
     * comma.
     */
    private void findSelectedUnitObs(List<TreeNode> node) {
        for (int i = 0; i < node.size(); i++) {
            TreeNode treeNode = node.get(i);
            if (treeNode.isLeaf()) {
                UnitObs4Aqjd unitObs4Aqjd = (UnitObs4Aqjd) treeNode.getContent();
                if (unitObs4Aqjd.isSelected){
                    if(!selectedUnitObs4AqjdList.contains(unitObs4Aqjd)){
                        selectedUnitObs4AqjdList.add(unitObs4Aqjd);
                        selectedUnitObsName+=unitObs4Aqjd.getText()+",";
                    }

                }
                continue;
            }
            List<TreeNode> childenList = treeNode.getChildList();
            findSelectedUnitObs(childenList);
        }
    }

    private void initData() {
        // The root request is scoped by the user's departmentId from person_map; toString throws
        // if that entry is absent.
        new GetDepartmentTreeForMobileThread(handler, SystemConstant4Aqjd.person_map.get("departmentId").toString()).start();
    }

    /**
     * Keeps the digits before the first "." and parses them, for example "3.0" gives "3" and then
     * 3, and "2.5" gives 2. Text with no "." makes indexOf return -1, so substring throws.
     */
    public int stringToInt(String str) {
        String string = str.substring(0, str.indexOf("."));
        return Integer.parseInt(string);
    }

    /**
     * The same binder class is used for every row.
     */
    class UnitObsNodeBinder extends TreeViewBinder<UnitObsNodeBinder.ViewHolder> {

        @Override
        public ViewHolder provideViewHolder(View itemView) {
            return new ViewHolder(itemView);
        }

        @Override
        public void bindView(ViewHolder holder, int position, TreeNode node) {
            // Rows are recycled, so the arrow rotation is reset and then set absolutely to 90 for
            // expanded nodes or 0 otherwise.
            holder.ivArrow.setRotation(0);
            holder.ivArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp);
            int rotateDegree = node.isExpand() ? 90 : 0;
            holder.ivArrow.setRotation(rotateDegree);
            final UnitObs4Aqjd unitNode = (UnitObs4Aqjd) node.getContent();
            holder.tvName.setText(unitNode.getText());
            // The listener is set again on every bind so it uses this row's unitNode and not a
            // recycled row's.
            holder.ibQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every target screen gets the row's departmentId and hierarchy; the request
                    // code chosen here tells onActivityResult which screen answered.
                    if(index==0){
                        Intent intent=new Intent(mContext, GetSafetyPerilLib4AqjdActivity.class);
                        intent.putExtra("departmentId",unitNode.getDepartmentId());
                        intent.putExtra("hierarchy",unitNode.getHierarchy());
                        startActivityForResult(intent,QuerySafetyPerilLibInforCode);
                    }else if(index==1){
                        Intent intent=new Intent(mContext, GetSafetyRiskLib4AqjdActivity.class);
                        intent.putExtra("departmentId",unitNode.getDepartmentId());
                        intent.putExtra("hierarchy",unitNode.getHierarchy());
                        startActivityForResult(intent,QuerySafetyRiskLibInforCode);
                    }else {
                        Intent intent=new Intent(mContext, GetImportantProblem4AqjdActivity.class);
                        intent.putExtra("departmentId",unitNode.getDepartmentId());
                        intent.putExtra("hierarchy",unitNode.getHierarchy());
                        startActivityForResult(intent,QueryImportantProblemLibInforCode);
                    }
                }
            });
            // INVISIBLE keeps the arrow's space, so leaf names stay aligned with the names of
            // branch rows.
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

        public class ViewHolder extends TreeViewBinder.ViewHolder {
            public ImageView ivArrow;
            public TextView tvName;
            public ImageButton ibQuery;

            /**
             * Looks up the arrow, name and query button in item_depart_obs_aqjd, the layout
             * getLayoutId supplies.
             */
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
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled lookups leave this screen open; an OK from any of the three lookups forwards
        // its "result" string unchanged to this screen's own caller and closes it.
        if (resultCode == RESULT_OK) {
            if(requestCode==QuerySafetyPerilLibInforCode){
                try{
                    // With null data this line throws, the catch swallows it and the screen stays
                    // open.
                    String result=data.getStringExtra("result");
                    Intent intent=new Intent();
                    intent.putExtra("result",result);
                    setResult(RESULT_OK,intent);
                    finish();
                }catch (Exception ex){}
            }
            if(requestCode==QuerySafetyRiskLibInforCode){
                try{
                    String result=data.getStringExtra("result");
                    Intent intent=new Intent();
                    intent.putExtra("result",result);
                    setResult(RESULT_OK,intent);
                    finish();
                }catch (Exception ex){}
            }
            if(requestCode==QueryImportantProblemLibInforCode){
                try{
                    String result=data.getStringExtra("result");
                    Intent intent=new Intent();
                    intent.putExtra("result",result);
                    setResult(RESULT_OK,intent);
                    finish();
                }catch (Exception ex){}
            }

        }
    }
    /**
     * Fetches the children of one department and replies with the node they belong to.
     */
    class GetChildrenDepartmentTreeForMobileThread extends Thread {

        private Handler mHandler;
        private String departmentId;//父机构
        TreeNode targetNode;

        /**
         * With this constructor departmentId stays null, so no parentId is sent.
         */
        public GetChildrenDepartmentTreeForMobileThread(Handler handler) {
            mHandler = handler;
        }

        public GetChildrenDepartmentTreeForMobileThread(Handler handler, String departmentId) {
            mHandler = handler;
            this.departmentId = departmentId;
        }

        @Override
        public void run() {
            super.run();
            // Both threads call the same endpoint with methodCode "getDepartmentTree"; the child
            // request sends parentId, while the root request sends typeIn, departmentId and
            // assignDepartmentId.
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getDepartmentTree");
            // viewType is stored as text with a decimal point and sent as the integer stringToInt
            // gets from it.
            stringMap.put("viewType", GetDepartmentObsTree4AqjdActivity.this.stringToInt(SystemConstant4Aqjd.person_map.get("viewType").toString()));
            // parentId is sent only when a non-empty id was given.
            if (departmentId != null && !departmentId.equals("")) {
                stringMap.put("parentId", departmentId);
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            // The request fields are nested under "sql", and the map is handed to
            // HttpUrlConnectionUtils to send.
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            // A null result from the connection helper becomes a what -2 message with a
            // server-busy text, which the handler shows as a toast.
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                // The node travels with the reply so the handler attaches the children to the node
                // the request was made for.
                message.obj = new Object[]{jsonObject, targetNode};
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
     * Fetches the root level of the tree for the user's department and replies to the first
     * handler.
     */
    class GetDepartmentTreeForMobileThread extends Thread {

        private Handler mHandler;
        private String departmentId;

        public GetDepartmentTreeForMobileThread(Handler handler) {
            mHandler = handler;
        }

        public GetDepartmentTreeForMobileThread(Handler handler, String departmentId) {
            mHandler = handler;
            this.departmentId = departmentId;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getDepartmentTree");
            stringMap.put("viewType", GetDepartmentObsTree4AqjdActivity.this.stringToInt(SystemConstant4Aqjd.person_map.get("viewType").toString()));
            // Only the root request sends this typeIn list.
            stringMap.put("typeIn", "1,2,4,7,8");
            if (departmentId != null && !departmentId.equals("")) {
                stringMap.put("departmentId", departmentId);
            }
            // An empty type1 sends no assignDepartmentId; any other value is sent as that field.
            if (SystemConstant4Aqjd.person_map.get("type1").toString().equals("")||SystemConstant4Aqjd.person_map.get("type1").toString()==null){

            }else{
                stringMap.put("assignDepartmentId",SystemConstant4Aqjd.person_map.get("type1").toString());
            }

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                // The root reply carries the bare JSONObject, not a pair, matching the cast in the
                // first handler.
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
}
