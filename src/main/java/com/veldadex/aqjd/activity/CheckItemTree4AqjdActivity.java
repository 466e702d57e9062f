/*
 * Shows check items as a tree that loads lazily from the server and returns the items the user
 * ticks to the calling screen. initData starts a background request for node 0, and handler turns
 * the reply into root nodes and builds the adapter. Clicking a leaf records it in pendingNodes
 * under its id and starts another request whose reply goes to handlerChildren, which attaches the
 * children under that node. The confirm button and the back key both walk the whole loaded tree,
 * list the selected names in a dialog, and on confirm return the items as JSON under "result".
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.CheckItem4Aqjd;
import com.veldadex.aqjd.recyclertreeview.viewbinder.CheckItemNodeBinder;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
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
 * Desc : 检查项目及内容（树状图）
 */

@SuppressWarnings("all")
public class CheckItemTree4AqjdActivity extends AppCompatActivity {

    /**
     * Root nodes only, in display order. Loaded children hang off these nodes rather than being
     * added here, and findSelectedCheckItem starts its walk from this list.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private TreeNode clickNode, clickNodeRecord;
    /**
     * Maps an item id to the leaf whose child request is in flight. handlerChildren removes the
     * entry when the reply arrives, so a reply whose id is not registered is dropped, and a second
     * click on the same leaf just overwrites the entry with the same node.
     */
    private HashMap<Integer, TreeNode> pendingNodes = new HashMap<>();//请求中的节点id与节点
    private RecyclerView rv;
    private TreeViewAdapter adapter;
    private Context mContext;
    /**
     * handler receives the root-level reply and handlerChildren receives replies for clicked
     * leaves; both are created on the main thread, so UI work in them runs there.
     */
    private Handler handler, handlerChildren;
    String departmentId;
    //最终被选中的检查项目
    ArrayList<CheckItem4Aqjd> selectedCheckItemList;
    //最终被选中的检查项目名称
    String selectedCheckItemName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree_aqjd);
        mContext = this;
        // Must be set before initData starts the first thread, because every request thread reads
        // this field; it is null when the starting intent lacks the extra.
        departmentId = getIntent().getStringExtra("departmentId");
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 2 carries the parsed JSON reply; any other value carries a String, which is
                // shown as a toast.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a "success" key is ignored without any message to the
                        // user.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                // "result" holds a JSON array as a string; each element is
                                // deserialized into a CheckItem4Aqjd and wrapped as a root node.
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    CheckItem4Aqjd checkItemName = new Gson().fromJson(jsonArray.getString(i), CheckItem4Aqjd.class);
                                    TreeNode<CheckItem4Aqjd> checkItemNode = new TreeNode<>(checkItemName);
                                    nodes.add(checkItemNode);
                                }
                                // The adapter exists only after the root list arrives, and every
                                // later refresh in handlerChildren relies on it.
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                adapter = new TreeViewAdapter(nodes, Arrays.asList(new CheckItemNodeBinder(), new CheckItemNodeBinder()));
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                        CheckItem4Aqjd checkItem = (CheckItem4Aqjd) node.getContent();
                                        // A node counts as a leaf while none of its children are
                                        // loaded. Clicking it registers it in pendingNodes and
                                        // requests its children using its id as the node
                                        // parameter, while the arrow turns at once.
                                        if (node.isLeaf()) {
                                            clickNode = node;
                                            clickNodeRecord = node;
                                            pendingNodes.put(checkItem.getId(), node);

                                            new GetCheckItemForMobileThread(handlerChildren, checkItem.getId()).start();
                                            onToggle(!node.isExpand(), holder);
                                        } else {
                                            onToggle(!node.isExpand(), holder);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                        CheckItemNodeBinder.ViewHolder dirViewHolder = (CheckItemNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // Rotates relative to the current angle, +90 to open and
                                        // -90 to close, so the arrow matches the expand state only
                                        // while every toggle passes through here.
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
                } else {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                try {

                    if (what == 2) {
                        // The id the thread echoed in the message bundle finds the node this reply
                        // belongs to; remove makes sure each reply is applied at most once.
                        TreeNode clickNode = pendingNodes.remove(msg.getData().getInt("node"));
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
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CheckItem4Aqjd checkItemName = new Gson().fromJson(jsonArray.getString(i), CheckItem4Aqjd.class);
                                    TreeNode<CheckItem4Aqjd> checkItemTreeNode = new TreeNode<>(checkItemName);
                                    // Children are added to the clicked node, not to nodes. An
                                    // empty array leaves it a leaf, so clicking it again repeats
                                    // the request.
                                    clickNode.addChild(checkItemTreeNode);
                                }

                                // A root node is taken out and put back at the same index, for
                                // example index 3 stays index 3. A deeper node is not in nodes and
                                // has a parent, so neither branch runs and it is reached through
                                // that parent.
                                if (nodes.contains(clickNodeRecord)) {
                                    int positionClickNode = nodes.indexOf(clickNodeRecord);
                                    nodes.remove(positionClickNode);
                                    nodes.add(positionClickNode, clickNode);
                                } else if (clickNode.getParent() == null) {
                                    nodes.add(clickNode);
                                }
                                // Redraws the whole list, not only the expanded branch.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.check_item_content));
        topTitle.setRightText(getString(R.string.sure));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List and name string are rebuilt from scratch on each press, so earlier presses
                // do not pile up.
                selectedCheckItemList = new ArrayList<>();
                selectedCheckItemName = "";
                findSelectedCheckItem(nodes);

                // With nothing selected the button does nothing and the screen stays open.
                if (selectedCheckItemList.size() > 0) {
                    // Drops the trailing comma added by findSelectedCheckItem, so "A,B," becomes
                    // "A,B"; this only runs when at least one item was found, so the string is
                    // never empty here.
                    selectedCheckItemName = selectedCheckItemName.substring(0, selectedCheckItemName.length() - 1);

                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("检查项目及内容:" + selectedCheckItemName)
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    // Cancel here only closes the dialog and keeps the screen
                                    // open, unlike the back-key dialog.
                                    sDialog.dismiss();

                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    Intent intent = new Intent();
                                    // The caller receives the selected items as a JSON array
                                    // string under "result".
                                    intent.putExtra("result", new Gson().toJson(selectedCheckItemList));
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
     * Depth-first walk in display order over the given list and each loaded child list, adding
     * every selected item not already in the list and appending its full name plus a comma.
     */
    private void findSelectedCheckItem(List<TreeNode> node) {
        for (int i = 0; i < node.size(); i++) {
            TreeNode treeNode = node.get(i);
            CheckItem4Aqjd checkItemName = (CheckItem4Aqjd) treeNode.getContent();
            if (checkItemName.isSelected) {
                if (!selectedCheckItemList.contains(checkItemName)) {
                    selectedCheckItemList.add(checkItemName);
                    selectedCheckItemName =  selectedCheckItemName+ checkItemName.getAllName() + ",";
                }
            }
            // Only branches whose children were fetched have a child list, so items under
            // unexpanded nodes are never counted.
            if (!treeNode.isLeaf()) {
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedCheckItem(childenList);
            }
        }
    }

    private void initData() {
        // Node 0 asks for the root level, and the reply goes to handler rather than
        // handlerChildren.
        new GetCheckItemForMobileThread(handler, 0).start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first press, so holding the key does not open more than one dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            selectedCheckItemList = new ArrayList<>();
            selectedCheckItemName = "";
            findSelectedCheckItem(nodes);

            if (selectedCheckItemList.size() > 0) {
                selectedCheckItemName = selectedCheckItemName.substring(0, selectedCheckItemName.length() - 1);
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("检查项目及内容:" + selectedCheckItemName)
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                // Cancel here leaves the screen without setting a result,
                                // discarding the selection.
                                sDialog.dismiss();
                                finish();

                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                Intent intent = new Intent();
                                intent.putExtra("result", new Gson().toJson(selectedCheckItemList));
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        })
                        .show();

            }else{
                // With nothing selected, back simply closes the screen.
                finish();
            }
        }
        return false;
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }


    /**
     * Each instance makes one blocking HTTP request off the main thread and posts exactly one
     * message to the handler it was given.
     */
    class GetCheckItemForMobileThread extends Thread {
        private Handler mHandler;
        /**
         * Id of the item whose children are wanted, or 0 for the root level; it is echoed back so
         * handlerChildren can match the reply.
         */
        private int node;

        public GetCheckItemForMobileThread(Handler mHandler, int node) {
            this.mHandler = mHandler;
            this.node = node;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap();
            // Nested under "sql": the method to call, the node id and the department.
            HashMap<String, Object> stringMap = new HashMap();
            stringMap.put("methodCode", "getCheckItemList");
            stringMap.put("node", node);
            stringMap.put("departmentId", departmentId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<USERNAME>\",\"<PASSWORD>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");


            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means the request or parse failed, and a what value of -2 is sent
            // instead.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = jsonObject;
                // Lets handlerChildren find the pending node by id even when several requests
                // overlap.
                message.getData().putInt("node", node);
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // handlerChildren acts only on what 2, so a failed child request shows nothing and
                // leaves its entry in pendingNodes, while handler shows this text as a toast.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }


}
