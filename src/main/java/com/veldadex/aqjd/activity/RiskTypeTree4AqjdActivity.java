/*
 * Shows a tree of risk types that loads one level at a time from a remote service, lets the user
 * pick up to three entries and returns them as JSON to the calling activity. A background thread
 * posts each request and sends the parsed reply to one of two main-thread handlers: one builds the
 * root list and the adapter, the other attaches the children of a clicked leaf. The pendingNodes
 * map links each reply to the node that asked for it. The title bar's right button and the back
 * key run the same depth-first scan for selected entries, then confirm in a dialog before
 * finishing.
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
import com.veldadex.aqjd.Element.RiskType4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.veldadex.aqjd.recyclertreeview.viewbinder.RiskTypeNodeBinder;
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

public class RiskTypeTree4AqjdActivity extends AppCompatActivity {

    private RecyclerView rv;
    private Context mContext;
    private String departmentId;
    /**
     * Root-level nodes; the adapter is given this same list object, so changes to it appear once
     * the adapter is notified.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private TreeViewAdapter adapter;
    private Handler handler;
    private Handler handlerChildren;
    /**
     * Set on every leaf click; the child handler declares locals with the same names and reads
     * only those.
     */
    private TreeNode clickNodeRecord;
    private TreeNode clickNode;
    /**
     * Keys are risk-type ids, which the request thread echoes back in the message data under
     * "node".
     */
    private HashMap<Integer, TreeNode> pendingNodes = new HashMap<>();//请求中的节点id与节点
    WorkUnit4Aqjd workUnit4Aqjd;
    /**
     * Never assigned in this class, so it keeps the int default of 0, which initData sends as the
     * root request's node.
     */
    private int node;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree_aqjd);
        mContext = this;
        // Parsed before any request starts, because every request thread reads getType2() from it
        // as the department id.
        workUnit4Aqjd = new Gson().fromJson(getIntent().getStringExtra("workUnit4Aqjd"), WorkUnit4Aqjd.class);
        // Created on the main thread in onCreate, so handleMessage runs there and may touch rv and
        // show toasts directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 carries the reply JSON; the other value, -2, carries a plain message
                // string that the else branch shows as a toast.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                // "result" holds a JSON array encoded as a string, so it is parsed
                                // a second time; each element becomes a root TreeNode.
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    new Gson();
                                    RiskType4Aqjd checkTypeName = new Gson().fromJson(jsonArray.getString(i), RiskType4Aqjd.class);
                                    TreeNode checkTypeNode = new TreeNode<>(checkTypeName);
                                    nodes.add(checkTypeNode);
                                }
                                // The layout manager and adapter are set up only after the first
                                // successful reply, so adapter stays null until then.
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                adapter = new TreeViewAdapter(
                                        nodes,
                                        Arrays.asList(new RiskTypeNodeBinder(), new RiskTypeNodeBinder()));
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                        RiskType4Aqjd riskType4Aqjd = (RiskType4Aqjd) node.getContent();
                                        // Inner nodes only rotate their arrow; a leaf may simply
                                        // have no children loaded yet, so it also starts a child
                                        // request keyed by its id.
                                        if (!node.isLeaf()) {
                                            onToggle(!node.isExpand(), holder);
                                        } else {
                                            new GetRiskTypeForMobileThread(handlerChildren, riskType4Aqjd.getId())
                                                    .start();
                                            clickNodeRecord = node;
                                            clickNode = node;
                                            // Clicking the same leaf twice before a reply
                                            // overwrites the same key, so only the first reply
                                            // finds the entry and the second is dropped.
                                            pendingNodes.put(riskType4Aqjd.getId(), node);
                                            onToggle(!node.isExpand(), holder);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean expand, RecyclerView.ViewHolder holder) {
                                        RiskTypeNodeBinder.ViewHolder dirViewHolder = (RiskTypeNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // rotationBy is relative, so every expand must be matched
                                        // by a collapse for the arrow to return to its starting
                                        // angle.
                                        int rotateDegree = expand ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree).start();
                                    }
                                });
                                rv.setAdapter(adapter);
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(RiskTypeTree4AqjdActivity.this, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(RiskTypeTree4AqjdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Handles replies for child requests; the message data's "node" id selects which pending
        // node gets the children.
        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        // remove, rather than get, makes each pending request count once; a late
                        // or repeated reply with no entry is ignored.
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
                                    RiskType4Aqjd riskType4AqjdName = new Gson().fromJson(jsonArray.getString(i), RiskType4Aqjd.class);
                                    TreeNode riskTypeTreeNode = new TreeNode<>(riskType4AqjdName);
                                    // After this, the node is no longer a leaf, so later clicks on
                                    // it only toggle instead of asking the server again.
                                    clickNode.addChild(riskTypeTreeNode);
                                }
                                // clickNodeRecord is the same object as clickNode, so a root
                                // already in the list keeps its index; a parentless node that is
                                // missing is appended.
                                if (nodes.contains(clickNodeRecord)) {
                                    int recordNodeIndex = nodes.indexOf(clickNodeRecord);
                                    nodes.remove(recordNodeIndex);
                                    nodes.add(recordNodeIndex, clickNode);
                                } else if (clickNode.getParent() == null) {
                                    nodes.add(clickNode);
                                }
                                // A full refresh lets the adapter rebuild its visible rows from
                                // the changed tree.
                                adapter.notifyDataSetChanged();
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(RiskTypeTree4AqjdActivity.this, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            Toast.makeText(RiskTypeTree4AqjdActivity.this, returnMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(RiskTypeTree4AqjdActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before initData, because the reply handler reads rv once the root
        // request returns.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.risk_type_query));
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
                // Both accumulators are rebuilt on each press, so the result reflects only the
                // current selection.
                selectedRiskType4AqjdList = new ArrayList<>();
                selectedRiskTypeName = "";
                findSelectedRiskType(nodes);
                // Zero selections pass too; the dialog then shows an empty name and the result is
                // an empty JSON array.
                if (selectedRiskType4AqjdList.size() <= 3) {
                    // drop the trailing line break
                    if (selectedRiskTypeName.length() > 0) {
                        // Every name ends with "\n"; with names A and B, "A\nB\n" becomes "A\nB".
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
                                    // The caller receives the selected objects serialized by Gson
                                    // under the "result" extra.
                                    intent.putExtra("result", new Gson().toJson(selectedRiskType4AqjdList));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .show();
                } else {
                    // With four or more selected entries, a toast is shown and the activity stays
                    // open.
                    Toast.makeText(mContext, "风险类型最多只能选择3项", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Filled by findSelectedRiskType; the dialog listeners read them later, when the user
     * confirms.
     */
    ArrayList<RiskType4Aqjd> selectedRiskType4AqjdList;
    String selectedRiskTypeName;

    /**
     * Walks the tree depth-first in display order and collects every selected node, whether leaf
     * or inner, so a parent and its child can both be counted toward the limit of three.
     */
    private void findSelectedRiskType(List<TreeNode> node) {
        for (int i = 0; i < node.size(); i++) {
            TreeNode treeNode = node.get(i);
            if (treeNode.isLeaf()) {
                RiskType4Aqjd riskType4AqjdName = (RiskType4Aqjd) treeNode.getContent();
                if (riskType4AqjdName.isSelected) {
                    selectedRiskType4AqjdList.add(riskType4AqjdName);
                    selectedRiskTypeName = selectedRiskTypeName + riskType4AqjdName.getName() + "\n";
                }
            } else {
                RiskType4Aqjd riskType4AqjdName = (RiskType4Aqjd) treeNode.getContent();
                if (riskType4AqjdName.isSelected) {
                    selectedRiskType4AqjdList.add(riskType4AqjdName);
                    selectedRiskTypeName = selectedRiskTypeName + riskType4AqjdName.getName() + "\n";
                }
                // Child lists come only from replies to leaf clicks, so unloaded branches add
                // nothing.
                List childenList = treeNode.getChildList();
                findSelectedRiskType(childenList);
            }
        }
    }

    private void initData() {
        // Loads the root level; its reply goes to handler, not handlerChildren, so it never
        // touches pendingNodes.
        new GetRiskTypeForMobileThread(handler, node).start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat count check keeps a held-down back key from opening more than one dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            selectedRiskType4AqjdList = new ArrayList<>();
            selectedRiskTypeName = "";
            findSelectedRiskType(nodes);
            if (selectedRiskType4AqjdList.size() <= 3) {
                // drop the trailing line break
                if (selectedRiskTypeName.length() > 0) {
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
                                intent.putExtra("result", new Gson().toJson(selectedRiskType4AqjdList));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        })
                        .show();
            } else {
                Toast.makeText(mContext, "风险类型最多只能选择3项", Toast.LENGTH_SHORT).show();
            }
        }
        // Returns false for every key, reporting the event as not handled, including after the
        // dialog is shown.
        return false;
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * Runs one blocking request off the main thread and reports to the handler it was given, so
     * one class serves both the root load and the child loads.
     */
    class GetRiskTypeForMobileThread extends Thread {

        private Handler mHandler;
        private int node;

        public GetRiskTypeForMobileThread(Handler handler, int node) {
            this.mHandler = handler;
            this.node = node;

        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> sqlMap = new HashMap<>();
            sqlMap.put("methodCode", "getRiskList");
            // The department comes from the work unit passed in the intent, not from the
            // departmentId field.
            sqlMap.put("departmentId", workUnit4Aqjd.getType2());
            // node is 0 for the root request, or a clicked risk type's id for its children.
            sqlMap.put("node", node);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", sqlMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            // connect blocks this thread until the request ends; a null JSON result means it
            // produced no parsed reply.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                // The id is echoed back so handlerChildren can find the matching entry in
                // pendingNodes.
                message.getData().putInt("node", node);
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // A failure message carries no node id, so the pending entry for that node stays
                // in the map until a later reply for the same id removes it.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

}
