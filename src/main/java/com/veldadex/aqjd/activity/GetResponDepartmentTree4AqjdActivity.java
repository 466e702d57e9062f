/*
 * Lets the user pick exactly one responsible department from a department tree that loads one
 * level at a time, and returns it as JSON to the caller. onCreate builds two main-thread Handlers,
 * then initData starts a background thread that fetches the top-level departments; that reply
 * fills `nodes` and creates the tree adapter. Tapping a leaf records the node in pendingNodes
 * under its department id and starts a child-fetch thread, whose reply is matched back to that
 * node and attached as children. The confirm button and the back key both walk the whole tree for
 * selected units and return a result only when exactly one is selected.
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
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.recyclertreeview.viewbinder.UnitWorkableNodeBinder;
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

public class GetResponDepartmentTree4AqjdActivity extends AppCompatActivity {
    private Handler handler;
    private Handler handlerChildren;
    private Context mContext;
    private TreeNode clickNode;
    private TreeNode clickNodeRecord;
    /**
     * Holds each leaf whose children are being fetched, keyed by its department id. The child
     * handler removes the entry when the reply arrives, so a reply with no matching entry is
     * dropped. Two taps on the same id leave one entry, so the second reply for it is ignored.
     */
    private HashMap<String, TreeNode> pendingNodes = new HashMap<>();//请求中的单位id与节点
    private RecyclerView rv;
    private TreeViewAdapter adapter;
    /**
     * Root nodes handed to the adapter; also the starting list that findSelectedWorkUnit walks.
     */
    List<TreeNode> nodes = new ArrayList<>();
    /**
     * Request code checked in onActivityResult before a returned result is passed on to this
     * screen's caller.
     */
    private final int QueryRiskListInforCode = 8;
    /**
     * Read from the "isAll" extra, -1 when absent; only the value 1 changes the top-level query,
     * forcing viewType 1.
     */
    private int isAll = -1;
    private String title;
    private CustomProgressDialog progressDialog = null;

    /**
     * Rebuilt from scratch on every confirm or back press, so earlier selections never accumulate.
     */
    ArrayList<WorkUnit4Aqjd> selectedWorkUnit4AqjdList;
    String selectedWorkUnitName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree_aqjd);
        mContext = this;
        isAll = getIntent().getIntExtra("isAll", -1);
        title = getIntent().getStringExtra("title");

        // Created in onCreate with no explicit Looper, so it binds to the main thread and
        // handleMessage may touch rv and the adapter. A what of 1 carries the JSONObject reply;
        // any other what carries a String to show.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed before any branch, so success, failure and parse errors all close the
                // dialog.
                stopProgressDialog();
                if (msg.what == 1) { // 连接成功
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a "success" key shows nothing and leaves the tree empty.
                        if (hasSuccess) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String result = jsonObject.getString("result");
                                // "result" holds JSON array text; each element is parsed by Gson
                                // into a WorkUnit4Aqjd and wrapped in a node with no children, so
                                // every top-level node starts as a leaf.
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    new Gson();
                                    WorkUnit4Aqjd workUnit4AqjdName = new Gson().fromJson(jsonArray.getString(i), WorkUnit4Aqjd.class);
                                    TreeNode<WorkUnit4Aqjd> WorkUnitNode = new TreeNode<WorkUnit4Aqjd>(workUnit4AqjdName);
                                    nodes.add(WorkUnitNode);
                                }

                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                adapter = new TreeViewAdapter(nodes,
                                        Arrays.<UnitWorkableNodeBinder>asList(new UnitWorkableNodeBinder(), new UnitWorkableNodeBinder()));
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                        final WorkUnit4Aqjd workUnit4Aqjd = (WorkUnit4Aqjd) node.getContent();
                                        // A leaf here means its children have not been loaded yet,
                                        // so it triggers a fetch; a node that already has children
                                        // only toggles its arrow.
                                        if (node.isLeaf()) {
                                            clickNode = node;
                                            clickNodeRecord = node;
                                            // Keyed by department id so the reply finds its own
                                            // node even if other nodes were tapped while it was
                                            // pending.
                                            pendingNodes.put(workUnit4Aqjd.departmentId, node);
                                            new GetChildrenDepartmentTreeForMobileThread(handlerChildren, workUnit4Aqjd.departmentId).start();
                                            startProgressDialog();

                                        } else {
                                            onToggle(!node.isExpand(), holder);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                        UnitWorkableNodeBinder.ViewHolder dirViewHolder = (UnitWorkableNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // Rotation is relative, so an expand (+90) followed by a
                                        // collapse (-90) returns the arrow to its starting angle.
                                        int rotateDegree = isExpand ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree)
                                                .start();
                                    }
                                });
                                rv.setAdapter(adapter);

                            } else {
                                // optString yields an empty string when "msg" is missing, so the
                                // toast may be blank.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        // A malformed reply is only printed; the tree stays as it was.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Receives child-department replies on the main thread and grafts them under the tapped
        // node.
        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                if (msg.what == 1) { // 连接成功
                    try {
                        // The thread echoes the requested department id in the message data;
                        // removing it means each reply is used once, and a null node means no
                        // pending request matches.
                        TreeNode clickNode = pendingNodes.remove(msg.getData().getString("departmentId"));
                        if (clickNode == null) {
                            return;
                        }
                        // These locals hide the fields of the same names, so the fields set on tap
                        // are not read in this handler.
                        TreeNode clickNodeRecord = clickNode;
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                // An empty array leaves the node a leaf and refreshes nothing, so
                                // tapping it again sends another request.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        WorkUnit4Aqjd workUnit4AqjdName = new Gson().fromJson(jsonArray.getString(i), WorkUnit4Aqjd.class);
                                        TreeNode<WorkUnit4Aqjd> WorkUnitTreeNode = new TreeNode<WorkUnit4Aqjd>(workUnit4AqjdName);
                                        clickNode.addChild(WorkUnitTreeNode);
                                    }

                                    // clickNodeRecord is the same object as clickNode, so a root
                                    // node is removed and put back at its own index; e.g. a node
                                    // at index 2 goes back to index 2 and the order is unchanged.
                                    // A node that has a parent is already reachable through it and
                                    // is not added; a parentless node not in the list is appended.
                                    if (nodes.contains(clickNodeRecord)) {
                                        int position = nodes.indexOf(clickNodeRecord);
                                        nodes.remove(position);
                                        nodes.add(position, clickNode);
                                    } else if (clickNode.getParent() == null) {
                                        nodes.add(clickNode);
                                    }

                                    // Refreshes the whole list so the newly added children can be
                                    // shown.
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
                    // Non-success messages carry the busy text built by the thread.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // initView runs before initData so rv is set before any reply can use it.
        initTopTitle();
        initView();
        initData();

    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        // The default title is set first and replaced by the "title" extra when one was passed.
        topTitle.setMiddleTitleText(getResources().getString(R.string.workable_department));
        if (title != null) {
            topTitle.setMiddleTitleText(title);
        }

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
                selectedWorkUnit4AqjdList = new ArrayList<>();
                selectedWorkUnitName = "";
                findSelectedWorkUnit(nodes);
                // Exactly one selection asks for confirmation showing its full name; two or more
                // shows a toast; none shows a prompt to choose first.
                if (selectedWorkUnit4AqjdList.size() == 1) {
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("温馨提示")
                            .setContentText("责任部门:" + selectedWorkUnitName)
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
                                    // The caller receives the selected unit serialized by Gson
                                    // under "result".
                                    intent.putExtra("result", new Gson().toJson(selectedWorkUnit4AqjdList.get(0)));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).show();

                } else if (selectedWorkUnit4AqjdList.size() >= 2) {
                    Toast.makeText(mContext, "责任部门只能选择一个单位", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "请先选择责任部门", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Depth-first walk: every node's own isSelected is checked whether it is a leaf or not, then
     * non-leaf nodes recurse into their children. selectedWorkUnitName ends as the last selected
     * unit found, which matters only when exactly one is found.
     */
    private void findSelectedWorkUnit(List<TreeNode> node) {
        for (int i = 0; i < node.size(); i++) {
            TreeNode treeNode = node.get(i);
            if (treeNode.isLeaf()) {
                WorkUnit4Aqjd workUnit4AqjdName = (WorkUnit4Aqjd) treeNode.getContent();
                // contains skips a unit already collected, so the same unit reached twice counts
                // once.
                if (workUnit4AqjdName.isSelected && !selectedWorkUnit4AqjdList.contains(workUnit4AqjdName)) {
                    selectedWorkUnit4AqjdList.add(workUnit4AqjdName);
                    selectedWorkUnitName = workUnit4AqjdName.getAllName();
                }
            } else {
                WorkUnit4Aqjd workUnit4AqjdName = (WorkUnit4Aqjd) treeNode.getContent();
                if (workUnit4AqjdName.isSelected && !selectedWorkUnit4AqjdList.contains(workUnit4AqjdName)) {
                    selectedWorkUnit4AqjdList.add(workUnit4AqjdName);
                    selectedWorkUnitName = workUnit4AqjdName.getAllName();
                }
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedWorkUnit(childenList);
            }
        }
    }


    private void initData() {
        // Starts from the current person's department id in person_map; its reply goes to handler.
        new GetDepartmentTreeForMobileThread(handler, SystemConstant4Aqjd.person_map.get("departmentId").toString()).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; repeats from a held key fall through to the final
        // return. Unlike the confirm button, zero selections here simply closes the screen without
        // setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            selectedWorkUnit4AqjdList = new ArrayList<>();
            selectedWorkUnitName = "";
            findSelectedWorkUnit(nodes);
            if (selectedWorkUnit4AqjdList.size() == 1) {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("温馨提示")
                        .setContentText("责任部门:" + selectedWorkUnitName)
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
                                intent.putExtra("result", new Gson().toJson(selectedWorkUnit4AqjdList.get(0)));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }).show();

            } else if (selectedWorkUnit4AqjdList.size() >= 2) {
                Toast.makeText(mContext, "责任部门只能选择一个单位", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            // super.onKeyDown is not called for this key, so the screen closes only through the
            // finish calls above.
            return false;
        }
        return false;
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the request-code 8 child are passed through unchanged to this screen's
        // caller, which then finishes.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryRiskListInforCode) {
                // If data is null the exception is swallowed and the screen stays open.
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
    }

    /**
     * The dialog is created lazily; stopProgressDialog nulls it, so each start builds a fresh one.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Fetches the direct children of one department off the main thread and posts the reply to the
     * given handler.
     */
    class GetChildrenDepartmentTreeForMobileThread extends Thread {
        private Handler mHandler;
        private String departmentId;

        /**
         * Leaves departmentId null, so no parentId is sent and the reply carries a null id.
         */
        public GetChildrenDepartmentTreeForMobileThread(Handler handler) {
            mHandler = handler;
        }

        public GetChildrenDepartmentTreeForMobileThread(Handler handler, String departmentId) {
            mHandler = handler;
            this.departmentId = departmentId;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";

            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getDepartmentTree");
            // The signed-in person's viewType is converted with stringToInt for the request.
            stringMap.put("viewType", SystemConstant4Aqjd.stringToInt(SystemConstant4Aqjd.person_map.get("viewType").toString()));
            // The parent filter is sent only for a non-empty id; otherwise the query goes out
            // without it.
            if (departmentId != null && !"".equals(departmentId)) {
                stringMap.put("parentId", departmentId);
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result is turned into what -2 with a busy text, which the handler toasts.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                // Echoes the requested id so the handler can match the reply to the pending node.
                message.getData().putString("departmentId", departmentId);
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
     * Fetches the top-level departments; differs from the child fetch by sending "departmentId"
     * rather than "parentId" and by honoring isAll.
     */
    class GetDepartmentTreeForMobileThread extends Thread {
        private Handler mHandler;
        private String departmentId;

        public GetDepartmentTreeForMobileThread(Handler handler) {
            mHandler = handler;
        }

        public GetDepartmentTreeForMobileThread(Handler handler, String departmentId) {
            mHandler = handler;
            this.departmentId = departmentId;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";

            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getDepartmentTree");
            // isAll of 1 forces viewType 1; any other value uses the person's own viewType.
            if (isAll == 1) {
                stringMap.put("viewType", 1);
            } else {
                stringMap.put("viewType", SystemConstant4Aqjd.stringToInt(SystemConstant4Aqjd.person_map.get("viewType").toString()));
            }

            if (departmentId != null && !"".equals(departmentId)) {
                stringMap.put("departmentId", departmentId);
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                // No department id is attached here, since only the single top-level request uses
                // this handler.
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
