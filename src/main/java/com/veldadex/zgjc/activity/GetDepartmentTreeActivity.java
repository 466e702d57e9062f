/*
 * Shows a department hierarchy as an expandable tree and lets the user drill down into it. On
 * start, a background thread fetches the top-level departments and posts the JSON to `handler`,
 * which fills `nodes` and builds the adapter. Tapping a node that has no children yet records it
 * in `pendingNodes` and starts a second thread keyed by its department id. `handlerChildren` then
 * either attaches the returned children or, if none come back, opens `GetRiskTreeActivity`. That
 * activity's result is passed back to this activity's caller.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.Unit;
import com.veldadex.zgjc.recyclertreeview.viewbinder.UnitNodeBinder;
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

/**
 * 树形列表
 */

public class GetDepartmentTreeActivity extends AppCompatActivity {

    private RecyclerView rv;
    private TreeViewAdapter adapter;
    /**
     * Top-level tree nodes given to the adapter; child nodes hang off these through `addChild`
     * rather than being added here.
     */
    List<TreeNode> nodes = new ArrayList();
    ArrayList<Unit> selectedUnitList;
    private Context mContext;
    private Handler handler;
    private TreeNode clickNode, clickNodeRecord;
    /**
     * Maps a department id to the tapped node while its child request runs; the child handler
     * removes the entry when a successful reply arrives. Tapping the same department twice before
     * a reply overwrites the entry, so only one reply finds the node.
     */
    private HashMap<String, TreeNode> pendingNodes = new HashMap<>();//请求中的单位id与节点
    private Handler handlerChildren;
    String selectedUnitName;
    /**
     * Request code used to start `GetRiskTreeActivity` and to pick out its reply in
     * `onActivityResult`.
     */
    private final int QueryRiskListInforCode = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree);
        mContext = this;

        // Created on the main thread, so the worker thread's messages are handled on the UI
        // thread, where touching `rv` and showing toasts is allowed. `what` 1 carries the JSON
        // reply and any other value carries an error string.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            boolean hasSuccess = jsonObject.has("success");
                            // A reply with no "success" key is ignored without any toast.
                            if(hasSuccess){
                                boolean successMessage = jsonObject.getBoolean("success");
                                if (successMessage) {
                                    String result = jsonObject.getString("result");
                                    JSONArray jsonArray = new JSONArray(result);
                                    // Each array element is parsed into a `Unit` and wrapped in a
                                    // new node with no children, so every top-level node starts
                                    // out as a leaf.
                                    for(int i=0;i<jsonArray.length();i++){
                                        Gson gson = new Gson();
                                        Unit unitName = gson.fromJson(jsonArray.getString(i),Unit.class);
                                        TreeNode<Unit> UnitNode = new TreeNode<>(unitName);
                                        nodes.add(UnitNode);
                                    }
                                    rv.setLayoutManager(new LinearLayoutManager(mContext));
                                    // The adapter is built only here, after the first reply, so
                                    // `adapter` stays null until the top-level list has loaded.
                                    adapter = new TreeViewAdapter(nodes, Arrays.asList(new UnitNodeBinder(), new UnitNodeBinder()));
                                    adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                        @Override
                                        public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                            Unit unit = (Unit) node.getContent();
                                            // A leaf is a node whose children have not been loaded
                                            // or which has none. Once children are attached it is
                                            // no longer a leaf, so later taps only toggle it and
                                            // never request its children again.
                                            if(node.isLeaf()){
                                                // 叶子节点：加载其子部门
                                                clickNode = node;
                                                clickNodeRecord = clickNode;
                                                pendingNodes.put(unit.getDepartmentId(), node);
                                                new GetChildrenDepartmentTreeForMobileThread(handlerChildren,unit.getDepartmentId()).start();
                                                // The arrow is turned at once, before the child
                                                // reply arrives.
                                                onToggle(!node.isExpand(), holder);
                                            }else {
                                                onToggle(!node.isExpand(), holder);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                            UnitNodeBinder.ViewHolder dirViewHolder = (UnitNodeBinder.ViewHolder) holder;
                                            ImageView ivArrow = dirViewHolder.getIvArrow();
                                            // The rotation is relative, so an expand (+90)
                                            // followed by a collapse (-90) brings the arrow back
                                            // to where it started.
                                            int rotateDegree = isExpand ? 90 : -90;
                                            ivArrow.animate().rotationBy(rotateDegree)
                                                    .start();
                                        }
                                    });
                                    rv.setAdapter(adapter);
                                } else {
                                    String returnMsg = jsonObject.optString("msg");
                                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    default:
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // Handles replies for child requests; the matching node is found through the "parentId"
        // carried in the message's data bundle.
        handlerChildren = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        try {
                            // Removing the entry means each reply is used once. A reply whose id
                            // is not pending, for example a duplicate, is dropped here.
                            TreeNode clickNode = pendingNodes.remove(msg.getData().getString("parentId"));
                            if (clickNode == null) {
                                return;
                            }
                            TreeNode clickNodeRecord = clickNode;
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            boolean hasSuccess = jsonObject.has("success");
                            if(hasSuccess){
                                boolean successMessage = jsonObject.getBoolean("success");
                                if (successMessage) {
                                    String result = jsonObject.getString("result");
                                    JSONArray jsonArray = new JSONArray(result);
                                    // With children, the node gains new child nodes. With an empty
                                    // array, the department is treated as the bottom of the
                                    // hierarchy and the risk tree opens instead.
                                    if(jsonArray.length()>0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Gson gson = new Gson();
                                            Unit unitName = gson.fromJson(jsonArray.getString(i), Unit.class);
                                            TreeNode<Unit> UnitTreeNode = new TreeNode<>(unitName);
                                            clickNode.addChild(UnitTreeNode);
                                        }
                                        // A top-level node is put back at its own index, so its
                                        // place in the list is kept. A node that is neither in the
                                        // list nor has a parent is appended as a new root. A
                                        // nested node is left alone because it is reached through
                                        // its parent.
                                        if (nodes.contains(clickNodeRecord)) {
                                            int index = nodes.indexOf(clickNodeRecord);
                                            nodes.remove(index);
                                            nodes.add(index, clickNode);
                                        } else if (clickNode.getParent() == null) {
                                            nodes.add(clickNode);
                                        }

                                    // Redraws the whole list so the newly attached children can be
                                    // shown.
                                    adapter.notifyDataSetChanged();
                                    }
                                    else {
                                        // 没有子部门时进入风险树
                                        Intent intent2 = new Intent(mContext,GetRiskTreeActivity.class);
                                        // The risk tree is opened for the department that was
                                        // tapped, taken from the node's `Unit` content.
                                        intent2.putExtra("departmentId", ((Unit)clickNodeRecord.getContent()).getDepartmentId());
                                        startActivityForResult(intent2,QueryRiskListInforCode);
                                    }
                                } else {
                                    String returnMsg = jsonObject.optString("msg");
                                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        // Error messages (`what` -2) carry no "parentId", so the pending entry for
                        // that department stays in the map.
                        Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // The handlers are created before `initData` starts the thread, and `initView` sets `rv`
        // before the reply is handled on the main thread, so neither is null when the handler uses
        // them.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.obs_tree_query));
        // The back button in the title bar closes this activity with no result set.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findSelectedUnit(List<TreeNode> node){
        for(int i=0;i<node.size();i++){
            TreeNode treeNode = node.get(i);
            if(treeNode.isLeaf()){
                Unit unitName = (Unit)treeNode.getContent();
                if(unitName.isSelected){
                    if(!selectedUnitList.contains(unitName)){
                        selectedUnitList.add(unitName);
                        selectedUnitName += unitName.getText()+",";
                    }
                }
            }else {
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedUnit(childenList);
            }

        }
    }

    private void initData() {
        // Network work runs on its own thread because Android does not allow network calls on the
        // main thread; the reply comes back through `handler`.
        new GetDepartmentTreeForMobileThread(handler).start();
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * Builds the top-level department request, sends it and posts either the parsed JSON (`what`
     * 1) or a busy message (`what` -2) to the given handler.
     */
    class GetDepartmentTreeForMobileThread extends Thread{
        private Handler mHandler;

        public GetDepartmentTreeForMobileThread(Handler handler){
            this.mHandler = handler;
        }
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap = new HashMap<>();
            HashMap<String,Object> stringMap = new HashMap<>();
            stringMap.put("methodCode","getDepartmentTree");
            stringMap.put("typeIn","1,2");
            // The department sent to the server defaults to the "type2" entry of `person_map`.
            // When "viewType" parses to 1, for example "1" or "1.0" giving 1.0, the "type1" entry
            // is used instead. If neither key exists, an empty id is sent.
            String departmentId ="";
            if(SystemConstant.person_map.containsKey("type2")){
                departmentId= SystemConstant.person_map.get("type2").toString();
            }
            if(SystemConstant.person_map.containsKey("viewType")){
                double viewType = Double.parseDouble(SystemConstant.person_map.get("viewType").toString());
                if(viewType==1){
                    departmentId = SystemConstant.person_map.get("type1").toString();
                }
            }
            stringMap.put("assignDepartmentId",departmentId );
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connection = new HttpUrlConnectionUtils(path,paramsMap);
            // Blocks this worker thread until the request finishes; the result is then read from
            // the same connection object.
            connection.connect();
            JSONObject resultData = connection.getJsonObjectResult();
            // A null result means no usable JSON came back, and it is reported as the busy message
            // rather than as a server error text.
            if(resultData!=null){
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = resultData;
                mHandler.sendMessage(msg);
            }else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj ="服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Same request as the top-level one, plus a "parentId" condition, so the server returns only
     * that department's direct children.
     */
    class GetChildrenDepartmentTreeForMobileThread extends Thread{
        private Handler mHandler;
        private String parentId;

        public GetChildrenDepartmentTreeForMobileThread(Handler handler,String parentId){
            this.mHandler = handler;
            this.parentId =parentId;
        }
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap = new HashMap<>();
            HashMap<String,Object> stringMap = new HashMap<>();
            stringMap.put("methodCode","getDepartmentTree");
            stringMap.put("parentId",parentId);
            stringMap.put("typeIn","1,2");
            String departmentId ="";
            if(SystemConstant.person_map.containsKey("type2")){
                departmentId= SystemConstant.person_map.get("type2").toString();
            }
            if(SystemConstant.person_map.containsKey("viewType")){
                // Unlike the top-level request, "viewType" is converted with
                // `SystemConstant.stringToInt` here; the resulting value is still compared with 1.
                double viewType = SystemConstant.stringToInt(SystemConstant.person_map.get("viewType").toString());
                if(viewType==1){
                    departmentId = SystemConstant.person_map.get("type1").toString();
                }
            }
            stringMap.put("assignDepartmentId",departmentId );
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connection = new HttpUrlConnectionUtils(path,paramsMap);
            connection.connect();
            JSONObject resultData = connection.getJsonObjectResult();
            if(resultData!=null){
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = resultData;
                // The parent id goes into the message's data bundle so `handlerChildren` can find
                // the node it belongs to in `pendingNodes`.
                msg.getData().putString("parentId", parentId);
                mHandler.sendMessage(msg);
            }else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj ="服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a `RESULT_OK` reply from the risk tree is handled; cancelled or other results leave
        // this activity open.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case QueryRiskListInforCode:{
                    try {
                        // The "result" string from the risk tree is passed unchanged to this
                        // activity's caller with `RESULT_OK`, and this activity closes, so one
                        // pick finishes both screens.
                        String result = data.getStringExtra("result");
                        Intent intent =new Intent();
                        intent.putExtra("result",result);
                        setResult(RESULT_OK,intent);
                        finish();
                    }catch (Exception ex){

                    }
                }
                break;
            }
        }
    }

}
