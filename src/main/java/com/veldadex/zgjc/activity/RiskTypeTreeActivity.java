/*
 * Shows a lazily loaded tree of risk types and lets the user pick at most three, returning them to
 * the caller as a JSON list. onCreate reads the work unit from the intent and builds two
 * main-thread handlers. initData then starts a background fetch of the top level, whose handler
 * builds the adapter and click listener. Tapping a node with no children fetches its children
 * through the second handler, which attaches them and refreshes the list. The title's confirm
 * button and the back key both walk the whole tree for selected items, confirm in a dialog and
 * finish with RESULT_OK.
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
import com.veldadex.zgjc.Element.RiskType;
import com.veldadex.zgjc.Element.WorkUnit;
import com.veldadex.zgjc.recyclertreeview.viewbinder.RiskTypeNodeBinder;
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

/**
 * 风险类型树类
 */
public class RiskTypeTreeActivity extends AppCompatActivity {

    private RecyclerView rv;
    private Handler handler;
    private Handler handlerChildren;
    private TreeViewAdapter adapter;
    /**
     * Top-level nodes only; deeper levels are reached through each node's child list, both by the
     * adapter and by findSelectedRiskType.
     */
    List<TreeNode> nodes = new ArrayList<>();//定义一个存放树中节点的list
    private Context mContext;
    private TreeNode clickNode;
    private TreeNode clickNodeRecord;
    /**
     * Maps a requested node's id to its tree node, so a child response can find the node it
     * belongs to without relying on which node was tapped last.
     */
    private HashMap<Integer, TreeNode> pendingNodes = new HashMap<>();//请求中的节点id与节点
    /**
     * Never assigned here, so the root request in initData sends the int default 0 as the node id.
     */
    private int node;
    private String departmentId;
    /**
     * Needed by every request thread, which reads its getType2() as the departmentId parameter, so
     * the "workUnit" extra must be present.
     */
    WorkUnit workUnit;
    /**
     * Rebuilt from scratch on every confirm or back press, so earlier passes never leave stale
     * entries.
     */
    ArrayList<RiskType> selectedRiskTypeList;
    String selectedRiskTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree);
        mContext = this;
        Gson gson = new Gson();
        Intent intent = getIntent();
        // The no-argument Handler constructor binds to the looper of the calling thread, here the
        // main thread, so both handlers may touch views and the adapter.
        workUnit = gson.fromJson(intent.getStringExtra("workUnit"), WorkUnit.class);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 carries the parsed JSON object from the request thread; any other value
                // carries a plain message string, shown in the else branch.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                // Each array element is itself a JSON string that Gson turns into
                                // a RiskType, wrapped as a node and appended at top level.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    RiskType RiskTypeName = gson.fromJson(jsonArray.getString(i), RiskType.class);
                                    TreeNode<RiskType> checkTypeNode = new TreeNode<>(RiskTypeName);
                                    nodes.add(checkTypeNode);
                                }
                                // The layout manager and adapter are created only here, when the
                                // root list arrives, so child fetches, which need the adapter, can
                                // only start after this point.
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                adapter = new TreeViewAdapter(
                                        nodes,
                                        Arrays.asList(
                                                new RiskTypeNodeBinder(),
                                                new RiskTypeNodeBinder())
                                );
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                        final RiskType riskType = (RiskType) node.getContent();
                                        // A node with no children may simply not have been fetched
                                        // yet, so every tap on one starts a request for its id; if
                                        // the server returns an empty array, the node stays a leaf
                                        // and the next tap asks again.
                                        if (node.isLeaf()) {
                                            new GetRiskTypeForMobileThread(handlerChildren, riskType.getId()).start();
                                            clickNodeRecord = node;
                                            clickNode = node;
                                            // Two quick taps on the same leaf overwrite this
                                            // entry, so the first response removes it and the
                                            // second finds nothing and is dropped.
                                            pendingNodes.put(riskType.getId(), node);
                                            // The arrow turns on every tap, even before any
                                            // children exist.
                                            onToggle(!node.isExpand(), holder);
                                        } else {
                                            onToggle(!node.isExpand(), holder);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                        RiskTypeNodeBinder.ViewHolder dirViewHolder = (RiskTypeNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // Expanding turns the arrow by +90 degrees and collapsing
                                        // by -90, so its angle always goes by relative steps from
                                        // where it is.
                                        int rotateDegree = isExpand ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree)
                                                .start();
                                    }
                                });
                                rv.setAdapter(adapter);
                            } else {
                                // A response with success false shows the server's "msg" text; one
                                // with no "success" key is ignored in this handler.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached for what -2, when the request returned no JSON, showing the busy
                    // text the thread put in obj.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Handles child lists for a node that was tapped, matching the response to its node
        // through the id the thread put in the message data.
        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        // Removing the entry means each pending request is answered at most once;
                        // a missing entry ends the handling silently.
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
                                // Children are appended to whatever the node already holds, so a
                                // second response for the same node would add the items again.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    RiskType RiskTypeName = gson.fromJson(jsonArray.getString(i), RiskType.class);
                                    TreeNode<RiskType> riskTypeTreeNode = new TreeNode<>(RiskTypeName);
                                    clickNode.addChild(riskTypeTreeNode);
                                }
                                // The record is the same object as the node, so a top-level node
                                // is put back at its own index, and a node not in the list that
                                // has no parent is appended at the end.
                                if (nodes.contains(clickNodeRecord)) {
                                    int index = nodes.indexOf(clickNodeRecord);
                                    nodes.remove(index);
                                    nodes.add(index, clickNode);
                                } else if (clickNode.getParent() == null) {
                                    nodes.add(clickNode);
                                }
                                // Redraws the whole list so the adapter picks up the newly
                                // attached children.
                                adapter.notifyDataSetChanged();
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.risk_type_query));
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
                // Starts from an empty list and string so that each tap counts only the current
                // selection.
                selectedRiskTypeList = new ArrayList<>();
                selectedRiskTypeName = "";
                findSelectedRiskType(nodes);
                // An empty selection also passes this check, so the dialog then shows an empty
                // type list and confirming returns an empty JSON array.
                if (selectedRiskTypeList.size() <= 3) {
                    if (selectedRiskTypeName.length() > 0) {
                        // Drops the trailing newline added after the last name, so "A\nB\n"
                        // becomes "A\nB".
                        selectedRiskTypeName = selectedRiskTypeName.substring(0, selectedRiskTypeName.length() - 1);
                    }
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("风险类型:" + selectedRiskTypeName)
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
                                    // The caller receives the chosen RiskType objects as a Gson
                                    // JSON array under the "result" extra.
                                    intent.putExtra("result", new Gson().toJson(selectedRiskTypeList));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .show();
                } else {
                    Toast.makeText(mContext, "风险类型最多只能选择3项", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Walks the nodes depth-first, recording each selected node before going into its children, so
     * parents that are selected are counted too and the result is in tree order.
     */
    private void findSelectedRiskType(List<TreeNode> node) {
        for (int i = 0; i < node.size(); i++) {
            TreeNode treeNode = node.get(i);
            // A leaf only needs its own selected flag checked; the else branch does the same check
            // and then descends into the child list.
            if (treeNode.isLeaf()) {
                RiskType RiskTypeName = (RiskType) treeNode.getContent();
                if (RiskTypeName.isSelected) {
                    selectedRiskTypeList.add(RiskTypeName);
                    selectedRiskTypeName = selectedRiskTypeName + RiskTypeName.getName() + "\n";
                }
            } else {
                RiskType RiskTypeName = (RiskType) treeNode.getContent();
                if (RiskTypeName.isSelected) {
                    selectedRiskTypeList.add(RiskTypeName);
                    selectedRiskTypeName = selectedRiskTypeName + RiskTypeName.getName() + "\n";
                }
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedRiskType(childenList);
            }
        }
    }

    private void initData() {
        // Fetches the top level, using the node field's value as the id and the root handler to
        // build the tree.
        new GetRiskTypeForMobileThread(handler, node).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check acts only on the first key-down of a held back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            selectedRiskTypeList = new ArrayList<>();
            selectedRiskTypeName = "";
            findSelectedRiskType(nodes);
            // With nothing selected, the back key goes to the default handling and leaves the
            // activity without a result.
            if (selectedRiskTypeName.equals("")) {
                return super.onKeyDown(keyCode, event);
            } else {
                if (selectedRiskTypeList.size() <= 3) {
                    // The selection is known to be non-empty here, so trimming the last newline
                    // cannot hit a negative length.
                    selectedRiskTypeName = selectedRiskTypeName.substring(0, selectedRiskTypeName.length() - 1);
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("风险类型:" + selectedRiskTypeName)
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
                                    intent.putExtra("result", new Gson().toJson(selectedRiskTypeList));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .show();
                } else {
                    // With more than three selected, the activity stays open and no result is set.
                    Toast.makeText(mContext, "风险类型最多只能选择3项", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return false;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * Runs one request on a background thread and reports back only through the handler it was
     * given, so the root list and child lists use the same code with different handlers.
     */
    class GetRiskTypeForMobileThread extends Thread {
        private Handler mHandler;
        /**
         * The id whose children are asked for; it goes into the request and is echoed back in the
         * message data.
         */
        private int node;

        public GetRiskTypeForMobileThread(Handler handler, int node) {
            this.mHandler = handler;
            this.node = node;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getRiskList");
            // Throws if workUnit is null, which happens when the activity was started without the
            // "workUnit" extra.
            stringMap.put("departmentId", workUnit.getType2());
            stringMap.put("node", node);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result from the connection helper is treated as a failed request, not as an
            // empty list.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                // The id in the data bundle lets handlerChildren look the node up in pendingNodes;
                // the root handler does not read it.
                message.getData().putInt("node", node);
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // Failure messages carry no node id, so a node still pending from a failed child
                // request stays in pendingNodes until it is tapped again.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
