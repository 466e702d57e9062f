/*
 * Shows a selectable tree of risk categories for one department and returns the ticked ones to the
 * caller. On start a worker thread fetches the top-level risks and posts the JSON reply to
 * `handler`, which builds `nodes` and attaches a `TreeViewAdapter`. Tapping a node that has no
 * children starts a second thread for that risk's id. Its reply goes through `handlerChildren`,
 * which hangs the new nodes under the tapped node and refreshes the adapter. Pressing Back or the
 * title bar's confirm button walks the tree for selected risks, asks for confirmation, and returns
 * them as JSON under "result" with `RESULT_OK`.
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
import com.veldadex.zgjc.Element.Risk;
import com.veldadex.zgjc.bean.Person;
import com.veldadex.zgjc.recyclertreeview.viewbinder.RiskNodeBinder;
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

public class GetRiskTreeActivity extends AppCompatActivity {

    // control
    private Context mContext;
    /**
     * Created only once the first successful top-level reply arrives, so `handlerChildren` relies
     * on a root list having loaded before any child reply comes in.
     */
    private TreeViewAdapter adapter;
    private RecyclerView rv;

    //element
    List<TreeNode> nodes = new ArrayList<>();
    /**
     * The node whose children are being loaded. It is set just before `handlerChildren` runs so
     * that method knows where to attach the fetched children.
     */
    private TreeNode clickNode;
    private TreeNode clickNodeRecord;
    /**
     * Rebuilt from scratch on every confirm attempt by `findSelectedRisk`, then serialized into
     * the result `Intent`.
     */
    ArrayList<Risk> selectedRiskList;
    /**
     * Accumulates "name," per selected risk, so it always ends with a trailing comma that is
     * trimmed before it is shown.
     */
    String selectedRiskName;

    //Thread
    private Handler handler;
    /**
     * Never given messages through `sendMessage`. Each per-node request handler calls its
     * `handleMessage` directly, after setting `clickNode`.
     */
    private Handler handlerChildren;
    // parameter
    private String departmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_obs_tree);

        mContext=this;

        // 接收参数
        departmentId = getIntent().getExtras().getString("departmentId");

        // Created on the main thread, so its `handleMessage` runs there and may touch views. The
        // worker threads post `what == 1` with a `JSONObject`, or `-2` with a plain message
        // string.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any code other than 1 carries a `String` in `obj`, which is shown as a toast.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                // Each array element is re-read as a JSON string and mapped to a
                                // `Risk`. Every one becomes a top-level node with no children yet.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    Risk riskName = new Gson().fromJson(jsonArray.getString(i), Risk.class);
                                    TreeNode<Risk> defaultNode = new TreeNode<>(riskName);
                                    nodes.add(defaultNode);
                                }
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                // Both binders are the same type, so root and child rows share one
                                // layout and one `ViewHolder` class. `onToggle` depends on that
                                // when it casts the holder.
                                adapter = new TreeViewAdapter(
                                        nodes,
                                        Arrays.asList(new RiskNodeBinder(), new RiskNodeBinder())
                                );
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder viewHolder) {
                                        // The node's content is always a `Risk` here, because
                                        // every node in this screen is built from one.
                                        Risk risk = (Risk) node.getContent();
                                        // 如果是叶子节点，根据id获取子节点，再生成新的树
                                        if (node.isLeaf()) {
                                            // Captured as final so the asynchronous reply still
                                            // knows which node asked, even if the user taps
                                            // elsewhere meanwhile.
                                            final TreeNode requestNode = node;
                                            // This anonymous `Handler` is created during a click
                                            // on the main thread, so it also runs there. It can
                                            // safely update the shared fields and call
                                            // `handlerChildren`.
                                            new GetChildrenRiskListForMobileThread(new Handler() {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    // A node that already has children has had an
                                                    // earlier reply applied. This guard stops a second
                                                    // fetch for the same node from appending its
                                                    // children twice.
                                                    if (msg.what == 1 && !requestNode.isLeaf()) {
                                                        return;
                                                    }
                                                    clickNode = requestNode;
                                                    clickNodeRecord = requestNode;
                                                    handlerChildren.handleMessage(msg);
                                                }
                                            }, risk.getId()).start();
                                            // The arrow rotates right away, before the children
                                            // arrive. Both branches toggle the same way, so the
                                            // arrow direction follows `isExpand` whether or not a
                                            // fetch was started.
                                            onToggle(!node.isExpand(), viewHolder);
                                        } else {
                                            onToggle(!node.isExpand(), viewHolder);
                                        }
                                        // Returning false keeps the library's own expand/collapse
                                        // handling for this click.
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                        RiskNodeBinder.ViewHolder dirViewHolder = (RiskNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // Rotation is relative, so 90 then -90 returns the arrow
                                        // to its start. Example: expanding turns it from 0 to 90
                                        // degrees, and collapsing turns it back to 0.
                                        int rotateDegree = isExpand ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree).start();
                                    }
                                });

                                // The adapter is attached only after `nodes` is filled, so the
                                // list first appears with every top-level risk at once.
                                rv.setAdapter(adapter);

                            } else {
                                // A reply whose "success" is false carries its reason in "msg".
                                // `optString` gives an empty toast if that key is absent.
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
        // It assumes `clickNode` and `clickNodeRecord` are already set and `adapter` already
        // exists. An empty result array changes nothing, so the node stays a leaf and can be
        // fetched again.
        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        Risk riskName = new Gson().fromJson(jsonArray.getString(i), Risk.class);
                                        TreeNode<Risk> child = new TreeNode<>(riskName);
                                        // Children go under the tapped node itself, so they appear
                                        // beneath it when the adapter refreshes.
                                        clickNode.addChild(child);
                                    }
                                    // 如果包含此节点，删除并添加原来的
                                    if (nodes.contains(clickNodeRecord)) {
                                        // Both fields hold the same node, so the top-level entry
                                        // is put back in the same position. Nested nodes are not
                                        // in `nodes` and skip this branch.
                                        int index = nodes.indexOf(clickNodeRecord);
                                        nodes.remove(index);
                                        nodes.add(index, clickNode);
                                    } else if (clickNode.getParent() == null) {
                                        // A parentless node missing from the root list is
                                        // appended, so it stays reachable by both the adapter and
                                        // `findSelectedRisk`.
                                        nodes.add(clickNode);
                                    }

                                    // Without this the `RecyclerView` would keep showing the old
                                    // rows and not list the new children.
                                    adapter.notifyDataSetChanged();

                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // The handlers are created first, so the fetch started by `initData` always has a handler
        // ready to post to. `initView` runs before `initData` so `rv` is set before any reply can
        // use it.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(GetRiskTreeActivity.this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.risk_type_query));
        topTitle.setRightText(getString(R.string.sure));

        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Nothing happens when no risk is selected. The dialog and the finish only follow a
        // non-empty selection.
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 必须传nodes
                selectedRiskList = new ArrayList<>();
                // Both accumulators are reset, so an earlier cancelled dialog leaves no duplicates
                // behind.
                selectedRiskName = "";

                // The search must start from the root list. Nodes added below a root are reached
                // only through `getChildList` recursion.
                findSelectedRisk(nodes);

                if (selectedRiskList.size() > 0) {

                    // Drops the trailing comma. Example: "A,B," becomes "A,B".
                    selectedRiskName = selectedRiskName.substring(0, selectedRiskName.length() - 1);

                    SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("风险类型:" + selectedRiskName)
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
                                    /*
                                    把value 传递进去
                                     */
                                    Intent intent = new Intent();
                                    // The caller receives the selected `Risk` objects as one JSON
                                    // array string under "result".
                                    intent.putExtra("result", new Gson().toJson(selectedRiskList));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                    dialog.show();

                }
            }
        });
    }


    /*
    收集选中的风险；带有子级节点时递归查找子级。
     */
    private void findSelectedRisk(List<TreeNode> list) {

        // Depth-first and in list order, so names appear parent before child, the same order as on
        // screen.
        for (int i = 0; i < list.size(); i++) {
            TreeNode treeNode = list.get(i);
            // Leaves and inner nodes check selection in the same way. Only inner nodes also
            // recurse into their children.
            if (treeNode.isLeaf()) {
                // 是叶子节点不再查找
                Risk selectedRisk = (Risk) treeNode.getContent();
                if (selectedRisk.isSelected) {
                    // The `contains` check, based on `Risk`'s `equals`, keeps a risk from being
                    // listed twice.
                    if (!selectedRiskList.contains(selectedRisk)) {
                        selectedRiskList.add(selectedRisk);
                        selectedRiskName += selectedRisk.getAllName() + ",";
                    }
                }
            } else {
                Risk selectedRisk = (Risk) treeNode.getContent();
                if (selectedRisk.isSelected) {
                    if (!selectedRiskList.contains(selectedRisk)) {
                        selectedRiskList.add(selectedRisk);
                        selectedRiskName += selectedRisk.getAllName() + ",";
                    }
                }
                List<TreeNode> children = treeNode.getChildList();
                findSelectedRisk(children);
            }
        }
    }


    /**
     * The root request asks for node "0", which is the top level. Child requests send the tapped
     * risk's id instead.
     */
    private void initData() {
        new GetRiskListForMobileThread(handler, departmentId).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press event is handled. Auto-repeated Back events and all other keys
        // return false without reaching `super`.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            // 必须传nodes
            selectedRiskList = new ArrayList<Risk>();
            selectedRiskName = "";

            findSelectedRisk(nodes);

            // With a selection, Back opens the same confirmation as the title bar's confirm button
            // instead of closing the screen.
            if (selectedRiskList.size() > 0) {

                selectedRiskName = selectedRiskName.substring(0, selectedRiskName.length() - 1);

                SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("风险类型:" + selectedRiskName)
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
                                intent.putExtra("result", new Gson().toJson(selectedRiskList));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                dialog.show();

                // `super.onKeyDown` is skipped here, so the activity stays open until the dialog
                // is confirmed.
                return false;

            }

            // With nothing selected, normal Back handling runs and the screen closes without
            // setting a result.
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }


    /**
     * An inner class, so it reads the activity's `departmentId` field. Only the risk id is passed
     * in.
     */
    class GetChildrenRiskListForMobileThread extends Thread {

        private Handler mHandler;
        private int id;

        /**
         * `handler` gets exactly one message per run: `what` 1 with the parsed reply, or -2 with a
         * busy notice.
         */
        public GetChildrenRiskListForMobileThread(Handler handler, int id) {
            mHandler = handler;
            this.id = id;
        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> map = new HashMap<String, Object>();
            HashMap<String, Object> sqlMap = new HashMap<String, Object>();

            sqlMap.put("methodCode", "getRiskList");

            sqlMap.put("departmentId", departmentId);
            // Asks for the direct children of this risk id within the department.
            sqlMap.put("node", String.valueOf(id));

            map.put("code", "KYS_WS");
            map.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            map.put("sql", sqlMap);
            map.put("where", "");
            map.put("order", "");

            // `connect` runs synchronously on this worker thread, which is why the request happens
            // here and not on the main thread.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, map);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result covers any failure that yields no JSON. It becomes the -2 message that
            // the handlers show as a toast.
            if (jsonObject != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }


    /*
    刚开始需要的数据
     */
    class GetRiskListForMobileThread extends Thread {

        private Handler mHandler;
        private String departmentId;

        /**
         * Keeps its own copy of the department id, taken once when `initData` starts the thread.
         */
        public GetRiskListForMobileThread(Handler handler, String departmentId) {
            mHandler = handler;
            this.departmentId = departmentId;
        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> map = new HashMap<String, Object>();
            HashMap<String, Object> sqlMap = new HashMap<String, Object>();

            sqlMap.put("methodCode", "getRiskList");

            sqlMap.put("departmentId", departmentId);
            // Node 0 means no parent, so the reply lists the top-level risks that `handler` turns
            // into root nodes.
            sqlMap.put("node", String.valueOf(0));


            map.put("code", "KYS_WS");
            map.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            map.put("sql", sqlMap);
            map.put("where", "");
            map.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, map);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // The same success/failure contract as the child request, so both replies are parsed
            // by the same `what` and `obj` rules.
            if (jsonObject != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }
}
