/*
 * Shows a department's risk categories as an expandable tree and lets the user pick entries to
 * hand back to the caller. A worker thread fetches the top-level list and posts the reply to
 * handler, which turns it into TreeNodes in nodes and attaches the adapter. Tapping a node that
 * has no children yet starts another worker thread, whose reply goes through handlerChildren and
 * adds the returned items under that node. The network threads only post Messages, so every tree
 * and view change happens on the main thread. Confirming, from the title bar's right button or the
 * back key, walks the tree for selected entries and returns them as JSON under the "result" extra
 * with RESULT_OK.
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
import com.veldadex.aqjd.Element.Risk4Aqjd;
import com.veldadex.aqjd.bean.Person;
import com.veldadex.aqjd.recyclertreeview.viewbinder.RiskNodeBinder;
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

public class GetRiskTree4AqjdActivity extends AppCompatActivity {
    /**
     * Read once from the launching intent and sent with every request, for the root list and for
     * child lists alike.
     */
    private String departmentId;
    /**
     * Receives the root-list reply: what 1 carries a JSONObject, and any other value carries a
     * String to show as a toast.
     */
    private Handler handler;
    private Context mContext;
    private RecyclerView rv;
    /**
     * Holds only the top-level nodes given to the adapter; children hang off these nodes, so any
     * walk over the whole tree must recurse from here.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private TreeViewAdapter adapter;
    /**
     * Applies child-list replies to the node in clickNode; it is called directly instead of
     * through its message queue.
     */
    private Handler handlerChildren;
    /**
     * Set just before handlerChildren runs, naming the node that receives the fetched children;
     * both this and clickNodeRecord are only ever assigned the same node.
     */
    private TreeNode clickNode;
    private TreeNode clickNodeRecord;
    /**
     * Rebuilt from scratch on every confirm attempt by findSelectedRisk and serialized as the
     * activity result.
     */
    ArrayList<Risk4Aqjd> selectedRisk4AqjdList;
    /**
     * Comma-joined display names of the selected entries, shown in the confirm dialog.
     */
    String selectedRiskName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree_aqjd);
        mContext = this;
        // Expects the intent to carry extras holding departmentId; with no extras, getExtras
        // returns null and the next line throws.
        Bundle extras = getIntent().getExtras();
        departmentId = extras.getString("departmentId");
        // Created on the main thread in onCreate, so this Handler is bound to the main looper and
        // its messages run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what is 1 when the worker got a non-null JSON reply; -2 comes with the busy text
                // as a String.
                if (msg.what == 1) {

                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without success is treated as an error and its msg is shown;
                        // success false is handled the same way in the inner else.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                // result is a string holding a JSON array, so it is parsed a
                                // second time; each element becomes one top-level node, in server
                                // order.
                                JSONArray jsonArray = new JSONArray(result);
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    Gson gson = new Gson();
                                    Risk4Aqjd risk4Aqjd = new Gson().fromJson(jsonArray.getString(index), Risk4Aqjd.class);
                                    TreeNode<Risk4Aqjd> RiskNode = new TreeNode<>(risk4Aqjd);
                                    nodes.add(RiskNode);
                                }
                                // 3.新建适配器
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                adapter = new TreeViewAdapter(nodes, Arrays.asList(new RiskNodeBinder(), new RiskNodeBinder()));
                                // 4.设置监听器
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                        Risk4Aqjd risk4Aqjd = (Risk4Aqjd) node.getContent();
                                        // A leaf here means no children have been loaded yet, or
                                        // the server returned none, so a tap asks the server for
                                        // this node's children by its id.
                                        if (node.isLeaf()) {
                                            final TreeNode requestNode = node;
                                            new GetChildrenRiskListForMobileThread(new Handler() {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    // If the node gained children while this request was
                                                    // in flight, for example from an earlier tap, the
                                                    // reply is dropped so the same children are not
                                                    // added twice; error replies (what other than 1)
                                                    // still pass on so their toast shows.
                                                    if (msg.what == 1 && !requestNode.isLeaf()) {
                                                        return;
                                                    }
                                                    // clickNode is set when the reply arrives, not at
                                                    // tap time, so overlapping requests each add
                                                    // children to their own node.
                                                    clickNode = requestNode;
                                                    clickNodeRecord = requestNode;
                                                    // Called directly on the main thread, so
                                                    // handlerChildren reads clickNode before any other
                                                    // reply can change it.
                                                    handlerChildren.handleMessage(msg);
                                                }
                                            }, risk4Aqjd.getId()).start();
                                            // The arrow rotates at once, before the children
                                            // arrive.
                                            onToggle(!node.isExpand(), holder);
                                        } else {
                                            onToggle(!node.isExpand(), holder);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                        RiskNodeBinder.ViewHolder dirViewHolder = (RiskNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // Relative rotation: expanding turns the arrow by +90
                                        // degrees and collapsing by -90, so each toggle undoes the
                                        // one before.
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
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // The only non-JSON outcome the worker sends is its busy message.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                // An empty array adds nothing and skips the refresh, so the node
                                // stays a leaf and the next tap asks again.
                                if (jsonArray.length() > 0) {
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        Risk4Aqjd risk4Aqjd = new Gson().fromJson(jsonArray.getString(index), Risk4Aqjd.class);
                                        TreeNode<Risk4Aqjd> riskTreeNode = new TreeNode<>(risk4Aqjd);
                                        // Children are appended under the tapped node in server
                                        // order.
                                        clickNode.addChild(riskTreeNode);
                                    }
                                    // A top-level node is put back at the same index, which keeps
                                    // its place in the adapter list; nested nodes are not in nodes
                                    // and are reached through their parent.
                                    if (nodes.contains(clickNodeRecord)) {
                                        int pos = nodes.indexOf(clickNodeRecord);
                                        nodes.remove(pos);
                                        nodes.add(pos, clickNode);
                                    } else if (clickNode.getParent() == null) {
                                        nodes.add(clickNode);
                                    }
                                    // A full refresh redraws the tree with the new children.
                                    adapter.notifyDataSetChanged();
                                }


                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception exception) {

                    }
                } else {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before initData starts the request, because the root reply handler
        // uses rv.
        initTopTitle();
        initView();
        initData();
    }


    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(GetRiskTree4AqjdActivity.this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.risk_type_query));
        topTitle.setRightText(getString(R.string.sure));
        // The title bar's back button leaves without setting a result, even when entries are
        // selected.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh list and name on each press, so repeated presses do not pile up earlier
                // picks.
                selectedRisk4AqjdList = new ArrayList<>();
                selectedRiskName = "";
                findSelectedRisk(nodes);
                // With nothing selected, the button does nothing.
                if (selectedRisk4AqjdList.size() > 0) {
                    // Drops the comma added after every name, so "A,B," becomes "A,B".
                    selectedRiskName = selectedRiskName.substring(0, selectedRiskName.length() - 1);
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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
                                    // The list is sent as a JSON array string under result, which
                                    // the caller must decode back into Risk4Aqjd objects.
                                    intent.putExtra("result", new Gson().toJson(selectedRisk4AqjdList));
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
     * Depth-first walk over one list of siblings: each selected entry is recorded in visiting
     * order, and nodes with children are descended into whether or not they are selected. An entry
     * already in the list, by Risk4Aqjd's equals, is not added again. Example: a selected root R
     * with a selected child C gives the list [R, C] and the name "R,C,".
     */
    private void findSelectedRisk(List<TreeNode> node) {
        Risk4Aqjd risk4Aqjd;
        for (int index = 0; index < node.size(); index++) {
            TreeNode treeNode = node.get(index);
            // Leaves include nodes whose children were never fetched, so only the loaded part of
            // the tree is searched.
            if (treeNode.isLeaf()) {
                risk4Aqjd = (Risk4Aqjd) treeNode.getContent();
                if (risk4Aqjd.isSelected) {
                    if (!selectedRisk4AqjdList.contains(risk4Aqjd)) {
                        selectedRisk4AqjdList.add(risk4Aqjd);
                        selectedRiskName += risk4Aqjd.getAllName() + ",";
                    }
                }
            } else {//根节点和中间节点
                risk4Aqjd = (Risk4Aqjd) treeNode.getContent();
                if (risk4Aqjd.isSelected) {
                    if (!selectedRisk4AqjdList.contains(risk4Aqjd)) {
                        selectedRisk4AqjdList.add(risk4Aqjd);
                        selectedRiskName += risk4Aqjd.getAllName() + ",";
                    }
                }
                // Recursion goes as deep as the tree loaded so far.
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedRisk(childenList);
            }
        }
    }

    private void initData() {
        // Starts the root fetch off the main thread; the reply lands in handler.
        new GetRiskListForMobileThread(handler, departmentId).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is handled here; held-key repeats and other keys
        // fall to the final return.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            selectedRisk4AqjdList = new ArrayList<>();
            selectedRiskName = "";
            findSelectedRisk(nodes);
            // With selections, back asks for confirmation and returns them just as the title
            // button does; without any, the default back behaviour runs.
            if (selectedRisk4AqjdList.size() > 0) {
                selectedRiskName = selectedRiskName.substring(0, selectedRiskName.length() - 1);
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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
                                intent.putExtra("result", new Gson().toJson(selectedRisk4AqjdList));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        })
                        .show();
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }

        return false;
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * Fetches the children of one node, sending its id as the node parameter.
     */
    class GetChildrenRiskListForMobileThread extends Thread {
        private Handler mHandler;
        private int id;

        public GetChildrenRiskListForMobileThread(Handler handler, int id) {
            this.mHandler = handler;
            this.id = id;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";

            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getRiskList");
            // Reads the activity's departmentId, so children are queried for the same department
            // as the root list.
            stringMap.put("departmentId", departmentId);
            stringMap.put("node", String.valueOf(id));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_NAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            // The request runs on this worker thread and only its outcome is posted to mHandler;
            // no view is touched here.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            // A null result from the utility, whatever its cause, is reported as the busy message
            // with what -2.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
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

    /**
     * Fetches the top-level list with the same request as the child fetch, except that node is 0.
     */
    class GetRiskListForMobileThread extends Thread {
        private Handler mHandler;
        /**
         * Copy passed in at construction; it hides the activity field of the same name inside this
         * class.
         */
        private String departmentId;

        public GetRiskListForMobileThread(Handler handler, String departmentId) {
            this.mHandler = handler;
            this.departmentId = departmentId;

        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate.do";

            HashMap<String, Object> paramsMap = new HashMap<>();

            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getRiskList");
            stringMap.put("departmentId", departmentId);
            // The root fetch sends 0 here, where the child fetch sends a tapped node's id.
            stringMap.put("node", String.valueOf(0));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_NAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();


            // The same reply shape as the child fetch, so handler and handlerChildren read both
            // kinds of reply the same way.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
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
