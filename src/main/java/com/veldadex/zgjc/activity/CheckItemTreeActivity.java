/*
 * Shows a tree of check items loaded one level at a time from a remote service, lets the user mark
 * items, and returns the marked ones to the caller. On start, initData requests the top level on a
 * background thread, and `handler` turns the reply into root nodes and builds the adapter. Tapping
 * a leaf stores it in pendingNodes under its item id and requests its children through
 * `handlerChildren`, which attaches them and redraws. The title bar's confirm button and the back
 * key both walk the whole tree for selected items, ask for confirmation in a dialog, and return
 * the list as JSON under "result".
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckItem;
import com.veldadex.zgjc.recyclertreeview.viewbinder.CheckItemNodeBinder;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

public class CheckItemTreeActivity  extends AppCompatActivity {
    private RecyclerView rv;
    private Context mContext;
    /**
     * handler takes the reply for the top level and handlerChildren takes replies for a tapped
     * leaf's children. Both are created on the main thread here, so their handleMessage runs there
     * and may touch views and the node list.
     */
    private Handler handler,handlerChildren;
    /**
     * Top-level nodes; this same list object is given to TreeViewAdapter, so edits here become
     * visible after notifyDataSetChanged. It is also the root of the selection walk.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private TreeViewAdapter adapter;
    private TreeNode clickNode;
    private TreeNode clickNodeRecord;
    /**
     * An entry is added when a child request starts and removed when its reply arrives. Because
     * the key is the CheckItem id, tapping the same leaf twice before a reply keeps one entry, and
     * only the first reply to arrive finds it.
     */
    private HashMap<Integer, TreeNode> pendingNodes = new HashMap<>();//请求中的节点id与节点
    /**
     * Rebuilt from scratch each time the confirm button or the back key is pressed.
     */
    ArrayList<CheckItem> selectedCheckItemList;
    String selectedCheckItemName;
    String departmentId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree);
        mContext = this;
        // Read once from the launching Intent and sent with every request; getStringExtra gives
        // null if the extra is absent.
        departmentId = getIntent().getStringExtra("departmentId");
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 2 carries the reply JSON; any other value (the thread sends -2 with a text)
                // is shown as a toast.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a "success" key is ignored silently; "success": false
                        // shows its "msg" field.
                        boolean hasSuccess = jsonObject.has("success");
                        if(hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if(successMessage) {
                                String result = jsonObject.getString("result");
                                // "result" holds a JSON array as text; each element is parsed by
                                // Gson into a CheckItem and wrapped as a root node.
                                JSONArray jsonArray = new JSONArray(result);
                                for(int i=0;i<jsonArray.length();i++){
                                    Gson gson = new Gson();
                                    CheckItem checkItemName = gson.fromJson(jsonArray.getString(i),CheckItem.class);
                                    TreeNode<CheckItem> checkItemNode = new TreeNode<>(checkItemName);
                                    nodes.add(checkItemNode);
                                }
                                // The layout manager and adapter are created only once this
                                // top-level reply arrives, so adapter stays null until then.
                                // handlerChildren can only get a reply after a row tap, which
                                // needs the adapter to exist.
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                adapter = new TreeViewAdapter(nodes, Arrays.asList(new CheckItemNodeBinder(), new CheckItemNodeBinder()));
                                // 设置节点点击时，所触发的操作
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                        CheckItem checkItem = (CheckItem) node.getContent();
                                        // Here a leaf is a node whose children have not been
                                        // fetched yet. Each tap on a leaf starts a request using
                                        // its item id as the parent. A node that already has
                                        // children only turns its arrow.
                                        if (node.isLeaf()){
                                            clickNode = node;
                                            clickNodeRecord = node;
                                            pendingNodes.put(checkItem.getId(), node);
                                            new GetCheckItemForMobileThread(handlerChildren,checkItem.getId()).start();
                                            // b is the state the node is about to enter. A
                                            // collapsed node (isExpand false) gives b true, so the
                                            // arrow turns +90; an expanded node turns it back by
                                            // -90.
                                            onToggle(!node.isExpand(), holder);
                                        } else {
                                            onToggle(!node.isExpand(), holder);
                                        }
                                        return false;
                                    }
                                    @Override
                                    public void onToggle(boolean b, RecyclerView.ViewHolder holder) {
                                        // The cast holds because CheckItemNodeBinder is the only
                                        // binder type given to the adapter.
                                        CheckItemNodeBinder.ViewHolder dirViewHolder = (CheckItemNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        int rotateDegree = b ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree).start();
                                    }
                                });
                                rv.setAdapter(adapter);

                            }else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    String returnMsg = (String) msg.obj;
                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        handlerChildren = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                try {
                    if (what == 2) {
                        // The parent id echoed in the message data locates the tapped node.
                        // Removing it means a second reply for the same id returns here without
                        // adding the children twice.
                        TreeNode clickNode = pendingNodes.remove(msg.getData().getInt("node"));
                        if (clickNode == null) {
                            return;
                        }
                        TreeNode clickNodeRecord = clickNode;
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if(hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if(successMessage){
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                for(int j=0;j<jsonArray.length();j++){
                                    Gson gson = new Gson();
                                    CheckItem checkItemName = gson.fromJson(jsonArray.getString(j),CheckItem.class);
                                    TreeNode<CheckItem> checkItemTreeNode = new TreeNode<>(checkItemName);
                                    // Once children are added the node is no longer a leaf, so
                                    // later taps only toggle it and send no new request.
                                    clickNode.addChild(checkItemTreeNode);
                                }
                                // clickNodeRecord is the same object as clickNode, so a top-level
                                // node keeps its index. A parentless node that is not in the list
                                // is appended.
                                if(nodes.contains(clickNodeRecord)){
                                    int removeIndex = nodes.indexOf(clickNodeRecord);
                                    nodes.remove(removeIndex);
                                    nodes.add(removeIndex,clickNode);
                                } else if (clickNode.getParent() == null) {
                                    nodes.add(clickNode);
                                }
                                // Redraws every row, because children may have been added under
                                // any visible node.
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                } catch(Exception e){
                    e.printStackTrace();
                }


            }};
        // initView assigns rv before any reply is handled, because handleMessage only runs on the
        // main thread after onCreate returns.
        initTopTitle();
        initView();
        initData();

    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.check_item_content));
        topTitle.setRightText(getString(R.string.sure));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset before every walk so that repeated presses do not build up duplicates.
                selectedCheckItemList = new ArrayList<CheckItem>();
                selectedCheckItemName = "";
                findSelectedCheckItem(nodes);
                if(selectedCheckItemList.size()>0){
                    // Drops the trailing comma, so "A,B," becomes "A,B". The list is non-empty
                    // here, so at least one comma exists. With nothing selected the button does
                    // nothing.
                    selectedCheckItemName = selectedCheckItemName.substring(0,selectedCheckItemName.length()-1);
                    SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                    mSweetAlertDialog.setTitleText("温馨提示")
                            .setContentText("检查项目及内容:"+selectedCheckItemName)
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
                                    Gson gson = new Gson();
                                    Intent intent = new Intent();
                                    // The selected items are serialized with Gson and returned
                                    // with RESULT_OK.
                                    intent.putExtra("result",gson.toJson(selectedCheckItemList));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .show();

                }
            }
        });
    }

    /**
     * Depth-first recursion over the nodes and their loaded children. Children that were never
     * fetched are not visited. Example: root A selected with a loaded selected child B gives list
     * [A, B] and name "allName(A),allName(B),".
     */
    private void findSelectedCheckItem(List<TreeNode> node){
        for(int i=0;i<node.size();i++){
            TreeNode treeNode = node.get(i);
            CheckItem checkItemName =(CheckItem)treeNode.getContent();
            // The contains check skips an item that is already in the list.
            if(checkItemName.isSelected&&!selectedCheckItemList.contains(checkItemName)){
                selectedCheckItemList.add(checkItemName);
                selectedCheckItemName += checkItemName.getAllName()+",";
            }
            if(!treeNode.isLeaf()){
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedCheckItem(childenList);
            }
        }
    }

    private void initData(){
        // Node 0 asks for the top level; its reply goes to handler, not handlerChildren.
        new GetCheckItemForMobileThread(handler,0).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 limits this to the first key-down of a press, so holding the key does not
        // open several dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            selectedCheckItemList = new ArrayList<CheckItem>();
            selectedCheckItemName = "";
            findSelectedCheckItem(nodes);
            if(selectedCheckItemList.size()>0){
                selectedCheckItemName = selectedCheckItemName.substring(0,selectedCheckItemName.length()-1);
                SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                mSweetAlertDialog.setTitleText("温馨提示")
                        .setContentText("检查项目及内容:"+selectedCheckItemName)
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Unlike the title bar's cancel, cancelling here also closes the
                                // activity without setting a result.
                                sDialog.dismiss();
                                finish();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                Gson gson = new Gson();
                                Intent intent = new Intent();
                                intent.putExtra("result",gson.toJson(selectedCheckItemList));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        })
                        .show();

            } else {
                // With nothing selected, back closes the activity at once.
                finish();
            }
        }
        return false;
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * One thread per request. The request runs on this background thread, and its outcome is
     * posted to the handler passed in, so the reply is handled on the main thread. As an inner
     * class it reads departmentId from the activity.
     */
    class GetCheckItemForMobileThread extends Thread {

        private Handler mHandler;
        private int node;
        public GetCheckItemForMobileThread(Handler handler,int node) {
            this.mHandler = handler;
            this.node = node;
        }
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getCheckItemList");
            // node is the parent item id, with 0 for the top level. The nested "sql" map carries
            // the method code, parent id and department.
            stringMap.put("node", node);
            stringMap.put("departmentId", departmentId);
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result is sent as what -2 with a text. The root handler shows that text,
            // while handlerChildren ignores it and leaves the node's pendingNodes entry in place.
            if(jsonObject!=null){
                Message message = Message.obtain();
                message.what = 2;
                message.obj = jsonObject;
                // The parent id goes into the message data so handlerChildren can find the tapped
                // node in pendingNodes.
                message.getData().putInt("node", node);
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
