/*
 * Shows a tree of problem categories that loads from a server one level at a time, and returns the
 * one category the user picks to the calling screen. onCreate reads departmentId and versionType
 * from the intent and builds two main-thread Handlers. initData starts a background request for
 * parentId 0, and handler turns that reply into the root nodes and the adapter. Tapping a node
 * with no children records it in pendingNodes under its item id and requests its children;
 * handlerChildren matches the reply back to that node and attaches them. The title's confirm text
 * and the back key both walk the whole tree and go on only when exactly one item is selected.
 */
package com.veldadex.aqjd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.ProblemClassifyItem4Aqjd;
import com.veldadex.aqjd.bean.Person;
import com.dyr.custom.CustomDialog;
import com.veldadex.aqjd.recyclertreeview.viewbinder.ProblemClassifyNodeBinder;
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

/**
 * 选择问题分类及内容
 */
public class ProblemClassifyTree4AqjdActivity extends AppCompatActivity {
    /**
     * Receives the root-level reply: what 2 carries the JSONObject from
     * GetCheckItemForMobileThread, and any other value carries a String to show as a toast.
     */
    private Handler handler;
    private Context mContext;
    private RecyclerView rv;
    private String departmentId;
    private int versionType;
    /**
     * Top-level nodes, handed to the adapter as the same list object, so handlerChildren can edit
     * it in place and then call notifyDataSetChanged.
     */
    List<TreeNode> nodes = new ArrayList<>();
    /**
     * Receives child-level replies from GetCheckItemForTypeThread; only what 2 is handled, and
     * other values are dropped.
     */
    private Handler handlerChildren;
    /**
     * Assigned only when a successful root reply arrives; child requests start only from its click
     * listener, so handlerChildren finds it set.
     */
    private TreeViewAdapter adapter;
    /**
     * Rebuilt from scratch by every confirm or back press, so selections from earlier presses
     * never pile up.
     */
    ArrayList<ProblemClassifyItem4Aqjd> selectedCheckItemList;
    private String selectedCheckItemName;
    private int selectedCheckItemId;
    private TreeNode clickNode;
    private TreeNode clickNodeRecord;
    /**
     * A leaf tap adds an entry and the matching reply removes it. If the same leaf is tapped twice
     * before any reply, both requests run, but the first reply takes the entry and the second
     * finds null and is ignored, so children are added only once.
     */
    private HashMap<Integer, TreeNode> pendingNodes = new HashMap<>();//请求中的节点id与节点
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_classify_aqjd);
        mContext = this;
        Intent intent = getIntent();
        departmentId = intent.getStringExtra("departmentId");
         // Defaults to 0 when the caller sends no value; this and departmentId go into every
         // request.
         versionType = intent.getIntExtra("versionType",0);

        // Created in onCreate on the main thread, so handleMessage runs there and may touch rv,
        // the adapter and toasts.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2){
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;

                        // A reply counts only when it has a "success" key set to true; otherwise
                        // its "msg" text is toasted, and optString gives an empty string when
                        // "msg" is absent.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // "result" holds a JSON array as a string; Gson turns each element
                                // into an item, and each item becomes a root node.
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i=0;i<jsonArray.length();i++){
                                    Gson gson = new Gson();
                                    ProblemClassifyItem4Aqjd checkItemName = gson.fromJson(jsonArray.getString(i),ProblemClassifyItem4Aqjd.class);
                                    TreeNode<ProblemClassifyItem4Aqjd> checkItemNode = new TreeNode<>(checkItemName);
                                    nodes.add(checkItemNode);
                                }
                                // The layout manager and adapter are set only here, so the list
                                // stays empty until the first successful root reply.
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                adapter = new TreeViewAdapter(
                                        nodes,
                                        Arrays.asList(new ProblemClassifyNodeBinder(), new ProblemClassifyNodeBinder()));
                                adapter.setOnTreeNodeListener(
                                        new TreeViewAdapter.OnTreeNodeListener() {
                                            @Override
                                            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                                ProblemClassifyItem4Aqjd checkItem = (ProblemClassifyItem4Aqjd) node.getContent();
                                                    // isLeaf is true for any node without children,
                                                    // including ones never loaded. A node whose reply
                                                    // was an empty array stays a leaf, and every tap on
                                                    // it asks the server again.
                                                    if (node.isLeaf()) {
                                                        clickNode = node;
                                                        clickNodeRecord = node;
                                                        pendingNodes.put(checkItem.getId(), node);
                                                        //如果是叶子节点，就去请求服务器动态加入其下一级子元素
                                                        new GetCheckItemForTypeThread(handlerChildren,checkItem.getId()).start();
                                                        // The arrow turns at once, before the children
                                                        // arrive.
                                                        onToggle(!node.isExpand(), holder);
                                                    }else {
                                                        onToggle(!node.isExpand(), holder);
                                                    }

                                                return false;
                                            }

                                            @Override
                                            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                                // Every row is bound by ProblemClassifyNodeBinder,
                                                // which is what makes this cast hold.
                                                ProblemClassifyNodeBinder.ViewHolder dirViewHolder = (ProblemClassifyNodeBinder.ViewHolder) holder;
                                                final ImageView ivArrow = dirViewHolder.getIvArrow();
                                                // rotationBy is relative: +90 on expand and -90 on
                                                // collapse, so an expand followed by a collapse
                                                // brings the arrow back to its start angle.
                                                int rotateDegree = isExpand ? 90 : -90;
                                                ivArrow.animate().rotationBy(rotateDegree).start();
                                            }
                                        });
                                rv.setAdapter(adapter);
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Parse errors are only printed; the list then stays empty and no message
                        // is shown.
                        e.printStackTrace();
                    }
                }else {
                    // Reached when the thread gets no JSON back and sends what -2 with its "server
                    // busy" text.
                    Toast.makeText(mContext, (String) msg.obj,Toast.LENGTH_SHORT).show();
                }
            }
        };
        handlerChildren = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 2:
                        try{
                            // The id travels in the message's data bundle; removing it here both
                            // finds the node and marks the request as answered.
                            TreeNode clickNode = pendingNodes.remove(msg.getData().getInt("node"));
                            if (clickNode == null) {
                                return;
                            }
                            TreeNode clickNodeRecord = clickNode;
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            boolean hasSuccess = jsonObject.has("success");
                            if (hasSuccess) {
                                boolean successMessage = jsonObject.getBoolean("success");
                                // A reply with success false is dropped without a toast, unlike
                                // the root handler.
                                if (successMessage){
                                    String result = jsonObject.getString("result");
                                    JSONArray jsonArray = new JSONArray(result);
                                    // Each array element becomes a child of the tapped node, in
                                    // server order.
                                    for (int i=0;i<jsonArray.length();i++) {
                                        ProblemClassifyItem4Aqjd checkItemName = new Gson().fromJson(jsonArray.getString(i), ProblemClassifyItem4Aqjd.class);
                                        TreeNode<ProblemClassifyItem4Aqjd> checkItemTreeNode = new TreeNode<>(checkItemName);
                                        //添加子节点
                                        clickNode.addChild(checkItemTreeNode);
                                    }
                                    //用带子节点的节点替换nodes中原来的节点
                                    if(nodes.contains(clickNodeRecord)){
                                        // The record and the node are the same object, so a root
                                        // node is put back at the same index with its new
                                        // children.
                                        int index = nodes.indexOf(clickNodeRecord);
                                        nodes.remove(index);
                                        nodes.add(index,clickNode);
                                    }else if (clickNode.getParent() == null) {
                                        nodes.add(clickNode);
                                    }
                                    // Redraws the whole list so the new children appear under
                                    // their parent.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        // initView must run before initData: it assigns rv before the thread starts, and the root
        // handler uses rv.
        initTopTitle();
        initView();
        initData();

    }
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        //设置左图标，左文字，中间标题，右文字
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("问题分类");
        topTitle.setRightText(getString(R.string.sure));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {//标题左边图标可作撤销或返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Confirm action: it needs exactly one selected item anywhere in the tree.
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before the walk, because findSelectedCheckItem appends to both fields.
                selectedCheckItemList = new ArrayList<>();
                selectedCheckItemName = "";
                findSelectedCheckItem(nodes);

                if (selectedCheckItemList.size() == 1){
                    // Removes the trailing comma left by the walk, so "Fire," becomes "Fire".
                    selectedCheckItemName = selectedCheckItemName.substring(0,selectedCheckItemName.length()-1);
                    selectedCheckItemId = selectedCheckItemList.get(0).getId();

                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("问题分类及内容:" + selectedCheckItemName)
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    Intent intent = new Intent();
                                    // The caller gets the item name under "result" and its id
                                    // under "selectedCheckItemId".
                                    intent.putExtra("result",selectedCheckItemName);
                                    intent.putExtra("selectedCheckItemId",selectedCheckItemId);
                                    setResult(Activity.RESULT_OK,intent);
                                    finish();
                                }
                            })
                            .show();
                }else {
                    // Zero or several selected items both end here, and the screen stays open.
                    Toast.makeText(mContext,"请选择一个问题分类！",Toast.LENGTH_SHORT).show();
                }

            }
        });


    }
    /**
     * Depth-first, pre-order walk that adds each item flagged isSelected to selectedCheckItemList
     * and appends its name plus a comma to selectedCheckItemName. An item already in the list, as
     * judged by its class's equals, is skipped.
     */
    private void findSelectedCheckItem(List<TreeNode> node){
        for(int i=0;i<node.size();i++ ){
            TreeNode treeNode = node.get(i);
            ProblemClassifyItem4Aqjd checkItemName = (ProblemClassifyItem4Aqjd) treeNode.getContent();
            if(checkItemName.isSelected && !selectedCheckItemList.contains(checkItemName)){
                selectedCheckItemList.add(checkItemName);
                selectedCheckItemName += checkItemName.getName()+",";
            }
            // Only loaded children are visited; an unexpanded branch has none, so nothing under it
            // can count.
            if (!treeNode.isLeaf()){
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedCheckItem(childenList);
            }

        }
    }
    /**
     * Root items are those with parentId 0; their reply goes to handler, not handlerChildren.
     */
    private void initData() {
        new GetCheckItemForMobileThread(handler, 0).start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first event of a held key, so holding back does
        // not open several dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            selectedCheckItemList = new ArrayList<>();
            selectedCheckItemName = "";
            findSelectedCheckItem(nodes);
                // Same one-item rule as the confirm action; this path also sends the list itself
                // under "selectedCheckItemList".
                if (selectedCheckItemList.size() == 1){
                    selectedCheckItemName = selectedCheckItemName.substring(0,selectedCheckItemName.length()-1);
                    selectedCheckItemId = selectedCheckItemList.get(0).getId();
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("配合单位:"+selectedCheckItemName);
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("result",selectedCheckItemName);
                                    intent.putExtra("selectedCheckItemList",selectedCheckItemList);
                                    intent.putExtra("selectedCheckItemId",selectedCheckItemId);
                                    setResult(Activity.RESULT_OK,intent);
                                    finish();
                                }
                            });

                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cancel closes the screen without setting a result.
                                    finish();
                                }
                            });
                    builder.create().show();
                }else {
                    // With zero or several items selected, the back key only shows this toast and
                    // the screen stays open.
                    Toast.makeText(mContext,"请选择一个问题分类！",Toast.LENGTH_SHORT).show();
                }
            return false;
        }

        return false;
    }
    private void initView() {
        // Must be set before the root reply arrives, since the handler calls setLayoutManager and
        // setAdapter on it.
        rv = findViewById(R.id.rv);

    }


    /**
     * Runs the root request off the main thread and always answers through mHandler: what 2 with
     * the JSONObject, or what -2 with a busy message when connectionUtils gives null.
     */
    class GetCheckItemForMobileThread extends Thread{
        private Handler mHandler=null;
        private int  node;
        public GetCheckItemForMobileThread(Handler mHandler, int node) {
            this.mHandler = mHandler;
            this.node = node;
        }
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String,Object>();

            HashMap<String, Object> stringMap = new HashMap<>();
            // The inner "sql" map names the server method and carries parentId, versionType and
            // departmentId; the outer map wraps it with fixed "code", "where" and "order" fields.
            stringMap.put("methodCode", "getEmployeeSafetyInfoCategoryConfigList");
            stringMap.put("parentId", 0);
            stringMap.put("versionType", versionType);
            stringMap.put("departmentId", departmentId);
            paramsMap.put("code","KYS_WS");

            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result covers any failed connection or unreadable reply, as seen from
            // getJsonObjectResult.
            if (jsonObject != null){
                Message message = Message.obtain();
                message.what = 2;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
    /**
     * Same request as the root thread, but parentId is the tapped item's id, and a successful
     * message carries that id so handlerChildren can find the node in pendingNodes.
     */
    class GetCheckItemForTypeThread extends Thread{
        private Handler mHandler=null;
        private int  node;
        public GetCheckItemForTypeThread(Handler mHandler, int node) {
            this.mHandler = mHandler;
            this.node = node;
        }
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String,Object>();

            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getEmployeeSafetyInfoCategoryConfigList");
            stringMap.put("parentId", node);
            stringMap.put("versionType", versionType);
            stringMap.put("departmentId", departmentId);
            paramsMap.put("code","KYS_WS");

            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null){
                Message message = Message.obtain();
                message.what = 2;
                message.obj = jsonObject;
                // getData creates the bundle when the message has none, so this put always has
                // somewhere to go.
                message.getData().putInt("node", node);
                mHandler.sendMessage(message);
            }else {
                // handlerChildren has no case for -2, so a failed child request shows nothing and
                // its pendingNodes entry stays. Tapping the leaf again puts the same node back
                // under that id and retries.
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
