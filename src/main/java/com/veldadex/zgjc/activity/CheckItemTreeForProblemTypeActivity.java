/*
 * Shows a tree of problem types loaded from a server and lets the user pick exactly one, which is
 * returned to the caller as JSON. initData starts a worker thread for the root level (node 0). Its
 * JSON reply reaches handler on the main thread, which builds the top-level TreeNodes, the adapter
 * and the click listener. Tapping a leaf starts another thread for that node's id and records the
 * node in pendingNodes, and handlerChildren then attaches the returned children under it. The
 * confirm button and the back key both walk the whole tree for selected items, and when exactly
 * one is found they confirm it in a dialog and finish with RESULT_OK.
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
import com.veldadex.zgjc.Element.CheckItemForProblemType;
import com.veldadex.zgjc.Element.WorkUnit;
import com.veldadex.zgjc.bean.Person;
import com.veldadex.zgjc.recyclertreeview.viewbinder.CheckItemForProblemTypeNodeBinder;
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
 * Description:  选择问题类型
 */
public class CheckItemTreeForProblemTypeActivity extends AppCompatActivity {
    /**
     * Shows the tree; it gets its layout manager and adapter only once the root-level reply has
     * been handled.
     */
    private RecyclerView rv;
    private Context mContext;
    /**
     * Both handlers are created in onCreate on the main thread, so their handleMessage runs there
     * and may touch views, nodes and the adapter that the worker threads never touch.
     */
    private Handler handler;
    private Handler handlerChildren;
    /**
     * Top-level nodes only; deeper nodes hang under them as children, and the selection walk
     * starts here.
     */
    List<TreeNode> nodes = new ArrayList<>();
    /**
     * Rebuilt on every confirm or back press; holds each distinct selected item found in the tree.
     */
    ArrayList<CheckItemForProblemType> selectedCheckItemForProblemTypeList;  // 遍历接收者，查找打钩的检查问题类型
    /**
     * Selected names, each followed by a comma, e.g. "A," when one item named A is selected.
     */
    String selectedCheckItemForProblemTypeName;  // 遍历接收者，查找打钩的检查问题类型
    private TreeViewAdapter adapter;
    /**
     * Written on each leaf tap; handlerChildren uses its own local looked up from pendingNodes
     * instead of this field.
     */
    private TreeNode clickNode;
    private TreeNode clickNodeRecord;
    /**
     * Lets a reply find the node it belongs to; the entry is removed when the reply is handled, so
     * a second reply for the same id is dropped.
     */
    private HashMap<Integer, TreeNode> pendingNodes = new HashMap<>();//请求中的节点id与节点
    WorkUnit workUnit;
    /**
     * Request code that onActivityResult checks before forwarding a result.
     */
    private final int QueryProblemPointInforCode = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree);
        mContext = this;
        // The type3 value of this unit is sent as departmentId in every request.
        workUnit = new Gson().fromJson(getIntent().getStringExtra("workUnit"), WorkUnit.class);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 2 means the thread got non-null JSON; any other what carries a String in
                // msg.obj.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;

                        // A usable reply needs success true and a result string holding a JSON
                        // array; if success is missing or false, the reply's msg text is shown
                        // instead.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                // Each array element becomes a childless root node; its children
                                // are fetched only when it is tapped.
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    Gson gson = new Gson();
                                    CheckItemForProblemType CheckItemForProblemTypeName = gson.fromJson(jsonArray.getString(index), CheckItemForProblemType.class);
                                    TreeNode<CheckItemForProblemType> CheckItemForProblemTypeNode = new TreeNode<>(CheckItemForProblemTypeName);
                                    nodes.add(CheckItemForProblemTypeNode);
                                }
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                // The adapter wraps the shared nodes list, so later changes to
                                // that list or to node children show up after
                                // notifyDataSetChanged.
                                adapter = new TreeViewAdapter(
                                        nodes,
                                        Arrays.asList(new CheckItemForProblemTypeNodeBinder(), new CheckItemForProblemTypeNodeBinder()));
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                        CheckItemForProblemType CheckItemForProblemType = (CheckItemForProblemType) node.getContent();
                                        // A leaf here is a node with no children yet, either never
                                        // fetched or fetched with an empty reply; tapping it again
                                        // sends a new request.
                                        if (node.isLeaf()) {
                                            clickNode = node;
                                            clickNodeRecord = node;
                                            // The key must match the node id that the thread
                                            // echoes back in its message.
                                            pendingNodes.put(CheckItemForProblemType.getId(), node);
                                            new GetCheckItemForProblemTypeForMobileThread(handlerChildren, CheckItemForProblemType.getId()).start();
                                            // The arrow rotates at tap time, before any children
                                            // have arrived.
                                            onToggle(!node.isExpand(), holder);
                                        } else {
                                            //Update and toggle the node.
                                            onToggle(!node.isExpand(), holder);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                        CheckItemForProblemTypeNodeBinder.ViewHolder dirViewHolder = (CheckItemForProblemTypeNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // Rotation is relative: expanding adds 90 degrees and
                                        // collapsing subtracts 90, so one expand followed by one
                                        // collapse brings the arrow back to its start.
                                        int rotateDegree = isExpand ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree).start();
                                    }
                                });

                                rv.setAdapter(adapter);
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The -2 case from the thread, carrying its text.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 2 is handled here; failed child requests show nothing.
                int what = msg.what;
                try {
                    if (what == 2) {
                        // The id comes from the message bundle. The lookup is null when there is
                        // no pending entry, e.g. for the second reply after one leaf was tapped
                        // twice, so children are never added twice.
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
                                // An empty array adds no children and shows the node's full name;
                                // the node stays a leaf.
                                if (jsonArray.length() > 0) {
                                    for ( int index = 0; index < jsonArray.length(); index ++) {
                                        Gson gson = new Gson();
                                        CheckItemForProblemType CheckItemForProblemTypeName = gson.fromJson(jsonArray.getString(index), CheckItemForProblemType.class);
                                        TreeNode<CheckItemForProblemType> CheckItemForProblemTypeTreeNode = new TreeNode<>(CheckItemForProblemTypeName);
                                        clickNode.addChild(CheckItemForProblemTypeTreeNode);
                                    }
                                    // clickNodeRecord is the same object as clickNode, so a
                                    // top-level node is put back at its own index. A parentless
                                    // node that is not in the list is appended, and a nested node
                                    // is already reachable through its parent.
                                    if (nodes.contains(clickNodeRecord)) {
                                        int index = nodes.indexOf(clickNodeRecord);
                                        nodes.remove(index);
                                        nodes.add(index, clickNode);
                                    } else if (clickNode.getParent() == null) {
                                        nodes.add(clickNode);
                                    }
                                    // A full refresh, because the adapter is not told which rows
                                    // changed.
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext, ((CheckItemForProblemType) clickNode.getContent()).getAllName(), Toast.LENGTH_SHORT).show();
                                }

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

    /**
     * Back finishes with no result, and the right-hand confirm text validates the selection.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.problem_type_query));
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
                // Reset before the walk so that earlier presses do not accumulate.
                selectedCheckItemForProblemTypeList = new ArrayList<>();
                selectedCheckItemForProblemTypeName = "";
                findSelectedCheckItemForProblemType(nodes);

                // Exactly one item is accepted; zero and more than one both get the same toast.
                if (selectedCheckItemForProblemTypeList.size() == 1) {
                    // 去掉最后一个逗号
                    selectedCheckItemForProblemTypeName = selectedCheckItemForProblemTypeName.substring(0, selectedCheckItemForProblemTypeName.length() - 1);

                    // 详情介绍
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("问题类型:" + selectedCheckItemForProblemTypeName)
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
                                    // The single item is serialized to JSON under "result".
                                    intent.putExtra("result", new Gson().toJson(selectedCheckItemForProblemTypeList.get(0)));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .show();
                } else {
                    Toast.makeText(mContext, "问题类型只能选择一项", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only when the result is RESULT_OK and the request code matches, passing the
        // result string through unchanged. An exception such as a null data intent is swallowed,
        // so nothing happens.
        if (resultCode == RESULT_OK && requestCode == QueryProblemPointInforCode) {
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

    // 递归查找打钩的检查问题类型
    private void findSelectedCheckItemForProblemType(List<TreeNode> node) {
        // Depth-first: each node is checked before its children, so selections at any depth are
        // counted.
        for (int index = 0; index < node.size(); index ++) {
            TreeNode treeNode = node.get(index);
            CheckItemForProblemType CheckItemForProblemType = (CheckItemForProblemType) treeNode.getContent();
            if (CheckItemForProblemType.isSelected) {
                // Uses CheckItemForProblemType's equals, so an item already in the list is neither
                // added again nor appended to the name twice.
                if (!selectedCheckItemForProblemTypeList.contains(CheckItemForProblemType)) {
                    selectedCheckItemForProblemTypeList.add(CheckItemForProblemType);
                    selectedCheckItemForProblemTypeName = selectedCheckItemForProblemTypeName + CheckItemForProblemType.getName() + ",";
                }
            }

            // Children exist only after handlerChildren has loaded them, so unfetched branches are
            // not visited.
            if (!treeNode.isLeaf()) {
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedCheckItemForProblemType(childenList);
            }
        }
    }

    private void initData() {
        // Node 0 asks for the root level, and the reply goes to handler, not handlerChildren.
        new GetCheckItemForProblemTypeForMobileThread(handler, 0).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first back event, not to auto-repeats.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            selectedCheckItemForProblemTypeList = new ArrayList<>();
            selectedCheckItemForProblemTypeName = "";
            // The walk runs twice; the contains check keeps the second pass from adding anything,
            // so the count reflects distinct items.
            findSelectedCheckItemForProblemType(nodes);
            findSelectedCheckItemForProblemType(nodes);
            // One item opens the confirm dialog, more than one shows a toast, and none falls
            // through to the default back handling.
            if (selectedCheckItemForProblemTypeList.size() == 1) {
                // 去掉最后一个逗号
                selectedCheckItemForProblemTypeName = selectedCheckItemForProblemTypeName.substring(0, selectedCheckItemForProblemTypeName.length() - 1);

                // 详情介绍
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("问题类型:" + selectedCheckItemForProblemTypeName)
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
                                intent.putExtra("result", new Gson().toJson(selectedCheckItemForProblemTypeList.get(0)));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        })
                        .show();
            } else if (selectedCheckItemForProblemTypeList.size() > 1) {
                Toast.makeText(mContext, "问题类型只能选择一项", Toast.LENGTH_SHORT).show();
            } else {
                // The only path passed to the default handling, which closes the activity with no
                // result.
                return super.onKeyDown(keyCode, event);
            }
            // After the dialog or toast the event is not passed on, so the activity stays open.
            return false;
        }
        // Other keys return false here without reaching the superclass.
        return false;
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * Description:  获取检查项
     */
    class GetCheckItemForProblemTypeForMobileThread extends Thread {
        /**
         * Receives the reply on the main thread; set once per thread.
         */
        private Handler mHandler;
        /**
         * Id of the node whose children are requested, 0 for the root level; it is echoed back in
         * the message data.
         */
        private int node;

        public GetCheckItemForProblemTypeForMobileThread(Handler handler, int node) {
            mHandler = handler;
            this.node = node;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            // The query (method code, node, department id) is nested under "sql" inside the outer
            // parameters.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getCheckItemList");
            stringMap.put("node", node);
            stringMap.put("departmentId", workUnit.getType3());
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // A blocking network call, run on this worker thread rather than the main thread.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            // A null JSON result becomes what -2 with a text message; only the success path
            // carries the node id.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = jsonObject;
                // Lets handlerChildren match the reply to its pending node.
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
