/*
 * Shows a tree of check-item problem types that loads one level at a time, and returns the one
 * item the user picks to the calling activity. On creation it reads a work unit from the
 * "workUnit4Aqjd" extra. A background thread then fetches the top-level items (node 0) and posts
 * the JSON reply to handler, which builds the root nodes and the adapter. Tapping a leaf starts
 * another thread for that item's id, and handlerChildren attaches the returned children to the
 * node kept in pendingNodes. The confirm button and the back key both walk the whole tree for
 * items flagged isSelected, and only exactly one selected item lets a dialog finish with it as the
 * "result" extra.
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
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.CheckItemForProblemType4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.veldadex.aqjd.bean.Person;
import com.veldadex.aqjd.recyclertreeview.viewbinder.CheckItemForProblemTypeNodeBinder;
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
 * 问题类型查询
 */
public class CheckItemTreeForProblemType4AqjdActivity extends AppCompatActivity {
    private Context mContext;
    private RecyclerView rv;
    private Handler handler;
    private TreeViewAdapter adapter;
    /**
     * Root nodes only, filled once by handler; deeper nodes are reached through their parents'
     * child lists, both by the adapter and by the selection walk.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private Handler handlerChildren;
    private TreeNode clickNode;
    private TreeNode clickNodeRecord;
    /**
     * An entry is added when a leaf is tapped and removed when its reply arrives, so a reply whose
     * id is no longer here is dropped. Tapping the same leaf twice before the reply just
     * overwrites the entry, so the first reply is applied and the second finds nothing.
     */
    private HashMap<Integer, TreeNode> pendingNodes = new HashMap<>();//请求中的节点id与节点
    /**
     * Rebuilt on every walk as a comma-separated list of the selected names, each followed by a
     * comma.
     */
    String selectedCheckItemForProblemTypeName;
    ArrayList<CheckItemForProblemType4Aqjd> selectedCheckItemForProblemType4AqjdList;
    /**
     * Request code that onActivityResult must match before it passes a child activity's result on
     * to this activity's caller.
     */
    private final int QueryProblemPointInforCode = 14;
    /**
     * Every request thread reads getType3 from this object and sends it as departmentId, so it
     * must be set before initData starts the first thread.
     */
    WorkUnit4Aqjd workUnit4Aqjd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree_aqjd);
        mContext =this;
        workUnit4Aqjd = new Gson().fromJson(getIntent().getStringExtra("workUnit4Aqjd"),WorkUnit4Aqjd.class);
        // Created on the main thread, so replies posted from the request threads are handled here
        // on the UI thread. Only the root-level reply comes here: what 2 carries a JSONObject, and
        // any other what carries a String that is shown as a toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // The reply is used only when "success" is true. "result" holds the array
                        // as a JSON string, so it is parsed a second time here. A missing or false
                        // "success" shows the reply's "msg" instead.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                // Each array element becomes a root node with no children; its
                                // children are requested only when the user taps it.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    CheckItemForProblemType4Aqjd checkItemForProblemType4AqjdName = new Gson().fromJson(jsonArray.getString(i), CheckItemForProblemType4Aqjd.class);
                                    TreeNode<CheckItemForProblemType4Aqjd> checkItemForProblemTypeNode = new TreeNode<>(checkItemForProblemType4AqjdName);
                                    nodes.add(checkItemForProblemTypeNode);
                                }
                                //创建Adapter
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                adapter = new TreeViewAdapter(
                                        nodes,
                                        Arrays.asList(new CheckItemForProblemTypeNodeBinder(), new CheckItemForProblemTypeNodeBinder()));
                                //监听事件
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                        CheckItemForProblemType4Aqjd CheckItemForProblemType4Aqjd = (CheckItemForProblemType4Aqjd) node.getContent();
                                        // A node counts as a leaf until its children have been
                                        // loaded, so the first tap on any item sends the request
                                        // and later taps only toggle it.
                                        if (!node.isLeaf()) {
                                            //Update and toggle the node.
                                            onToggle(!node.isExpand(), holder);
                                        } else {
                                            //点击请求数据
                                            clickNode = node;
                                            clickNodeRecord = node;
                                            // The item id is both the key here and the node
                                            // parameter of the request, which lets handlerChildren
                                            // find this node again from the id echoed in the reply
                                            // message.
                                            pendingNodes.put(CheckItemForProblemType4Aqjd.getId(), node);
                                            // The reply goes to handlerChildren rather than
                                            // handler, so it is added under this node instead of
                                            // being treated as a new root list.
                                            new GetCheckItemForProblemTypeForMobileThread(handlerChildren, CheckItemForProblemType4Aqjd.getId()).start();
                                            // The arrow turns at tap time, before any children
                                            // exist. If the server returns none, the node stays a
                                            // leaf, and the next tap sends the request again and
                                            // turns the arrow again.
                                            onToggle(!node.isExpand(), holder);
                                            //Update and toggle the node.
                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                        CheckItemForProblemTypeNodeBinder.ViewHolder dirViewHolder = (CheckItemForProblemTypeNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // rotationBy is relative, so an expand (+90) followed by a
                                        // collapse (-90) brings the arrow back to its starting
                                        // angle.
                                        int rotateDegree = isExpand ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree)
                                                .start();
                                    }
                                });
                                //设置Adapter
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
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Handles replies for child requests; messages with a what other than 2, and replies
        // without a true "success", are dropped without any message to the user.
        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                try {
                    if (what == 2) {

                        // Removing the entry both looks up the tapped node and clears its pending
                        // state, so a repeated reply for the same id is ignored.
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
                                // An empty array means the item has no sub-items: the node stays a
                                // leaf, and its full name from getAllName is shown as a toast
                                // instead.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        CheckItemForProblemType4Aqjd checkItemForProblemType4AqjdName = new Gson().fromJson(jsonArray.getString(i), CheckItemForProblemType4Aqjd.class);
                                        TreeNode<CheckItemForProblemType4Aqjd> CheckItemForProblemTypeTreeNode = new TreeNode<>(checkItemForProblemType4AqjdName);
                                        // Children are appended in the order the server returned
                                        // them.
                                        clickNode.addChild(CheckItemForProblemTypeTreeNode);
                                    }
                                    // A tapped root is put back at its own index, so the order of
                                    // roots is kept. A node with no parent that is missing from
                                    // the list is appended. A deeper node is already reachable
                                    // through its parent, so nodes is left unchanged.
                                    if (nodes.contains(clickNodeRecord)) {
                                        int indexOf = nodes.indexOf(clickNodeRecord);
                                        nodes.remove(indexOf);
                                        nodes.add(indexOf,clickNode);
                                    }else if (clickNode.getParent() == null) {
                                        nodes.add(clickNode);
                                    }
                                    // A full refresh lets the adapter pick up the new children,
                                    // wherever they sit in the tree.
                                    adapter.notifyDataSetChanged();
                                } else {
                                    CheckItemForProblemType4Aqjd checkItemForProblemType4Aqjd = (CheckItemForProblemType4Aqjd) clickNode.getContent();
                                    Toast.makeText(mContext, checkItemForProblemType4Aqjd.getAllName(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // initView must run before initData, because the reply to the first request uses rv.
        initTopTitle();
        initView();
        initData();
    }
    /**
     * 初始化头标题
     */
    private void initTopTitle() {
        // Title bar: the left side closes the activity without a result, and the right side
        // confirms the selection.
        TopTitle4AqjdView TopTitle4AqjdView = new TopTitle4AqjdView(this);
        TopTitle4AqjdView.setLeftImageRes(R.drawable.back);
        TopTitle4AqjdView.setLeftText(getResources().getString(R.string.back));
        TopTitle4AqjdView.setMiddleTitleText(getResources().getString(R.string.problem_type_query));
        TopTitle4AqjdView.setRightText(getString(R.string.sure));
        TopTitle4AqjdView.setLeftTextOrImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TopTitle4AqjdView.setRightTextOrImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh list and name on every tap, so results from earlier walks do not build
                // up.
                selectedCheckItemForProblemType4AqjdList = new ArrayList<CheckItemForProblemType4Aqjd>();
                selectedCheckItemForProblemTypeName = "";
                findSelectedCheckItemForProblemType(nodes);
                // Exactly one selected item is needed; zero and several both lead to the same
                // toast.
                if (selectedCheckItemForProblemType4AqjdList.size() == 1) {
                    // Drops the trailing comma that the walk appends after each name, so "A,"
                    // becomes "A".
                    selectedCheckItemForProblemTypeName = selectedCheckItemForProblemTypeName.substring(0, selectedCheckItemForProblemTypeName.length() - 1);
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
                                    // The caller receives the selected item serialized back to
                                    // JSON with Gson.
                                    intent.putExtra("result", new Gson().toJson(selectedCheckItemForProblemType4AqjdList.get(0)));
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
    /**
     * 子页面返回结果的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from the child activity is forwarded unchanged as this activity's own "result".
        // Any exception, such as one from a null data intent, is swallowed, and the activity stays
        // open.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryProblemPointInforCode) {
                try {
                    String result = data.getStringExtra("result");
                    //返回
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 收集树中已选的检查项
     */
    private void findSelectedCheckItemForProblemType(List<TreeNode> node) {
        // Depth-first walk in pre-order: each node is checked before its children, so for a single
        // selection the order does not matter. contains relies on the item's equals, so an item
        // already in the list is skipped and its name is not appended again.
        for (int i = 0; i < node.size(); i++) {
            TreeNode treeNode = node.get(i);
            CheckItemForProblemType4Aqjd checkItemForProblemType4AqjdName = (CheckItemForProblemType4Aqjd) treeNode.getContent();
            if (checkItemForProblemType4AqjdName.isSelected) {
                if (!selectedCheckItemForProblemType4AqjdList.contains(checkItemForProblemType4AqjdName)) {
                    selectedCheckItemForProblemType4AqjdList.add(checkItemForProblemType4AqjdName);
                    selectedCheckItemForProblemTypeName += checkItemForProblemType4AqjdName.getName() + ",";
                }
            }
            // Only loaded children exist in the tree, so items under a node that was never tapped
            // cannot be selected or found here.
            if (!treeNode.isLeaf()) {
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedCheckItemForProblemType(childenList);
            }
        }
    }

    private void initData() {
        // Node 0 requests the top-level items, and handler builds the root list from the reply.
        new GetCheckItemForProblemTypeForMobileThread(handler, 0).start();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled. One selection opens the confirm
        // dialog, and several selections show a toast; both consume the key. No selection falls
        // through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            selectedCheckItemForProblemType4AqjdList = new ArrayList<CheckItemForProblemType4Aqjd>();
            selectedCheckItemForProblemTypeName = "";
            findSelectedCheckItemForProblemType(nodes);
            findSelectedCheckItemForProblemType(nodes);
            if (selectedCheckItemForProblemType4AqjdList.size() == 1) {
                selectedCheckItemForProblemTypeName = selectedCheckItemForProblemTypeName.substring(0, selectedCheckItemForProblemTypeName.length() - 1);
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
                                intent.putExtra("result", new Gson().toJson(selectedCheckItemForProblemType4AqjdList.get(0)));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        })
                        .show();
            } else if (selectedCheckItemForProblemType4AqjdList.size() > 1) {
                Toast.makeText(mContext, "问题类型只能选择一项", Toast.LENGTH_SHORT).show();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        // Reached for keys other than back, for repeated back events, and after the dialog or
        // toast cases.
        return false;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // rv must be set here, before the first reply reaches handler.
        rv = (RecyclerView) findViewById(R.id.rv);
    }
    /**
     * 根据父节点查询检查项列表
     */
    class GetCheckItemForProblemTypeForMobileThread extends Thread {
        /**
         * Fetches the children of one item on a background thread and posts the outcome to the
         * given handler.
         */
        private Handler mHandler;
        private int node;

        public GetCheckItemForProblemTypeForMobileThread(Handler handler, int node) {
            this.mHandler = handler;
            this.node = node;
        }

        @Override
        public void run() {
            // The request nests the method name, the parent id and the department under "sql". The
            // reply is read through HttpUrlConnectionUtils as one JSON object.
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getCheckItemList");
            stringMap.put("node", node);
            stringMap.put("departmentId", workUnit4Aqjd.getType3());
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(
                    path, paramsMap);
            httpUrlConnectionUtils.connect();
            JSONObject jsonobject = httpUrlConnectionUtils
                    .getJsonObjectResult();
            // A JSON result is posted as what 2, with the requested id under "node" in the message
            // data so handlerChildren can match it to the tapped node; handler ignores that id.
            if (jsonobject != null) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = jsonobject;
                msg.getData().putInt("node", node);
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                // A what of -2 carries a busy text and no node id. handler shows it as a toast,
                // while handlerChildren ignores it and leaves the pending entry in place.
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }

        }
    }
}
