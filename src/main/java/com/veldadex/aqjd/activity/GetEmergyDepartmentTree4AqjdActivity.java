/*
 * Shows a department tree from which the user picks exactly one unit, and returns that unit as
 * JSON to the calling screen. initData starts a worker thread that posts a request for the root
 * departments. Its JSON reply comes back through handler, which builds the root TreeNodes and the
 * TreeViewAdapter. Tapping a leaf at hierarchy 2 or less starts a second thread for that unit's
 * children; the node is held in pendingNodes until handlerChildren attaches them and refreshes the
 * list. The title bar's right button and the back key both walk the whole tree for selected units
 * and confirm the choice only when exactly one is found.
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
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.veldadex.aqjd.recyclertreeview.viewbinder.UnitEmergencyNodeBinder;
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
 * Both handlers are created in onCreate on the main thread, so every change to nodes and adapter
 * runs there, while the network work stays on the two Thread subclasses.
 */
public class GetEmergyDepartmentTree4AqjdActivity extends AppCompatActivity {

    private RecyclerView rv;
    /**
     * Root nodes of the tree; the adapter is built over this same list, and handlerChildren edits
     * it in place before calling notifyDataSetChanged.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private Context mContext;
    private Handler handler;
    private Handler handlerChildren;
    /**
     * Null until the first successful root response arrives, so handlerChildren can only be
     * reached after taps on a built tree.
     */
    private TreeViewAdapter adapter;
    /**
     * Request code compared in onActivityResult; a result with any other code is ignored.
     */
    private final int QueryRiskListInforCode = 8;
    /**
     * Last tapped node awaiting children; handlerChildren does not read this field and looks the
     * node up in pendingNodes instead.
     */
    private TreeNode clickNode;
    private TreeNode clickNodeRecord;
    /**
     * Keyed by departmentId; an entry is removed when its child response arrives, so a second
     * response for the same id is dropped rather than adding the children twice.
     */
    private HashMap<String, TreeNode> pendingNodes = new HashMap<>();//请求中的单位id与节点
    /**
     * Rebuilt from scratch on every confirm or back press by findSelectedWorkUnit.
     */
    ArrayList<WorkUnit4Aqjd> selectedWorkUnit4AqjdList;
    /**
     * Holds the name of the last selected unit found during the walk; it is only shown when
     * exactly one unit is selected, so it always names that unit.
     */
    String selectedWorkUnitName;
    /**
     * Read from the launching intent; 1 makes the root request use viewType 1 instead of the
     * logged-in person's viewType, and -1 is the default when the extra is absent.
     */
    private int isAll = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree_aqjd);
        mContext = this;
        // Read before initData starts the root thread, which checks isAll inside run.
        isAll = getIntent().getIntExtra("isAll", -1);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 carries the parsed JSONObject; any other what carries a plain message
                // string for a toast.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a "success" key is ignored silently, with no toast and
                        // no tree.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                // "result" is itself a JSON array encoded as a string, so it is
                                // parsed a second time; each element becomes one root node.
                                JSONArray jsonArray = new JSONArray(result);
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    //解析每条数据为WorkUnit4Aqjd对象，并作为节点添加至列表中
                                    Gson gson = new Gson();
                                    WorkUnit4Aqjd workUnit4AqjdName = gson.fromJson(jsonArray.getString(index), WorkUnit4Aqjd.class);
                                    TreeNode<WorkUnit4Aqjd> WorkUnitNode = new TreeNode<>(workUnit4AqjdName);
                                    nodes.add(WorkUnitNode);
                                }
                                // The layout manager and adapter are created only here, after the
                                // roots are known, so the RecyclerView stays empty until the first
                                // successful reply.
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                adapter = new TreeViewAdapter(
                                        nodes,
                                        Arrays.asList(
                                                new UnitEmergencyNodeBinder(),
                                                new UnitEmergencyNodeBinder()
                                        ));
                                // onClick handles both leaves and expanded nodes: a leaf may load
                                // children from the server, and a node with children only turns
                                // its arrow.
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                        Object baseNode = node.getContent();
                                        WorkUnit4Aqjd workUnit4Aqjd = (WorkUnit4Aqjd) baseNode;
                                        // A node counts as a leaf until its children are attached;
                                        // after handlerChildren adds them, later taps on it go to
                                        // the else branch.
                                        if (node.isLeaf()) {
                                            WorkUnit4Aqjd workUnit4AqjdNameChild = (WorkUnit4Aqjd) baseNode;
                                            // Only units at hierarchy 0 to 2 fetch children; for
                                            // example, a hierarchy 3 leaf does nothing when
                                            // tapped.
                                            if (workUnit4AqjdNameChild.getHierarchy() <= 2) {
                                                clickNode = (TreeNode<WorkUnit4Aqjd>) node;
                                                clickNodeRecord = (TreeNode<WorkUnit4Aqjd>) node;
                                                // The node is registered before the thread starts,
                                                // so the reply cannot arrive before its entry
                                                // exists; tapping twice puts the same key again and
                                                // starts two requests.
                                                pendingNodes.put(workUnit4Aqjd.departmentId, node);
                                                GetChildrenDepartmentTreeForMobileThread childrenDepartmentTree4AqjdThread = new GetChildrenDepartmentTreeForMobileThread(handlerChildren, workUnit4Aqjd.departmentId);
                                                childrenDepartmentTree4AqjdThread.start();
                                            }
                                        } else {
                                            // Turns the arrow for the new state: expanding, which
                                            // is true when the node is collapsed now, turns it by
                                            // +90, and collapsing turns it by -90.
                                            onToggle(!node.isExpand(), holder);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                        final UnitEmergencyNodeBinder.ViewHolder dirViewHolder = (UnitEmergencyNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // rotationBy is relative, so the arrow stays right only if
                                        // every expand is matched by one collapse; two expands in
                                        // a row would rotate it 180 degrees.
                                        int rotateDegree = isExpand ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree)
                                                .start();
                                    }
                                });
                                rv.setAdapter(adapter);
                            } else {
                                // On success false, the server's "msg" text is shown; optString
                                // gives an empty string when it is missing.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
                if (msg.what == 1) {
                    try {
                        // The departmentId put into the message's data by the child thread ties
                        // this reply to the node that was tapped; a null result means the id was
                        // already handled and the reply is dropped.
                        TreeNode clickNode = pendingNodes.remove(msg.getData().getString("departmentId"));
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
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    Gson gson = new Gson();
                                    WorkUnit4Aqjd workUnit4AqjdNameChild = gson.fromJson(jsonArray.getString(index), WorkUnit4Aqjd.class);
                                    TreeNode<WorkUnit4Aqjd> workUnitTreeNode = new TreeNode<>(workUnit4AqjdNameChild);
                                    // Each child is parsed the same way as the roots and attached
                                    // under the tapped node, which stops that node from being a
                                    // leaf.
                                    clickNode.addChild(workUnitTreeNode);
                                }
                                // A tapped root stays at its current index in nodes; a node with
                                // no parent that is missing from nodes is appended as a new root;
                                // a deeper node is only reached through its parent.
                                if (nodes.contains(clickNodeRecord)) {
                                    int indexTmp = nodes.indexOf(clickNodeRecord);
                                    nodes.remove(indexTmp);
                                    nodes.add(indexTmp, clickNode);
                                } else if (clickNode.getParent() == null) {
                                    nodes.add(clickNode);
                                }
                                // Refreshes the adapter over nodes so the newly attached children
                                // can be shown.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception ex) {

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

    /**
     * Builds the title bar: back on the left, "选择部门" in the middle, and a confirm action on the
     * right.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        //左边图片
        topTitle.setLeftImageRes(R.drawable.back);
        //左边title
        topTitle.setLeftText(getResources().getString(R.string.back));
        //中间title
        topTitle.setMiddleTitleText("选择部门");
        //右边title
        topTitle.setRightText(getString(R.string.sure));
        //左边图片的点击事件监听
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //右边的点击事件监听
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset before each walk, so units deselected since the last press are not carried
                // over.
                selectedWorkUnit4AqjdList = new ArrayList<>();
                selectedWorkUnitName = "";
                findSelectedWorkUnit(nodes);
                // One selection opens a confirm dialog, two or more get a toast, and none get a
                // prompt to choose; only the confirm button sets a result.
                if (selectedWorkUnit4AqjdList.size() == 1) {
                    new SweetAlertDialog(GetEmergyDepartmentTree4AqjdActivity.this.mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("落实部门:" + selectedWorkUnitName)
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
                                    // The single unit is serialized with Gson under the "result"
                                    // extra before the activity finishes with RESULT_OK.
                                    intent.putExtra("result", new Gson().toJson(selectedWorkUnit4AqjdList.get(0)));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).show();
                } else if (selectedWorkUnit4AqjdList.size() >= 2) {
                    Toast.makeText(mContext, "落实部门只能选择一个单位", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "请先选择落实部门", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 查找已选择的组织相关对象
     */
    private void findSelectedWorkUnit(List<TreeNode> node) {
        // Depth-first walk that checks every node, leaf or not, so a selected parent and a
        // selected child under it are both counted, which gives a size of 2 and the "only one
        // unit" toast.
        for (int index = 0; index < node.size(); index++) {
            TreeNode nodeTmp = node.get(index);
            if (nodeTmp.isLeaf()) {
                WorkUnit4Aqjd workUnit4AqjdName = (WorkUnit4Aqjd) nodeTmp.getContent();
                // Duplicates are skipped through the list's contains check, which compares with
                // WorkUnit4Aqjd's equals.
                if (workUnit4AqjdName.isSelected && !selectedWorkUnit4AqjdList.contains(workUnit4AqjdName)) {
                    selectedWorkUnit4AqjdList.add(workUnit4AqjdName);
                    selectedWorkUnitName = workUnit4AqjdName.getAllName();
                }
            } else {
                WorkUnit4Aqjd workUnit4AqjdName = (WorkUnit4Aqjd) nodeTmp.getContent();
                if (workUnit4AqjdName.isSelected && !selectedWorkUnit4AqjdList.contains(workUnit4AqjdName)) {
                    selectedWorkUnit4AqjdList.add(workUnit4AqjdName);
                    selectedWorkUnitName = workUnit4AqjdName.getAllName();
                }
                // Only non-leaf nodes are descended into, so the recursion ends at the leaves;
                // collapsed children are walked as well, because this reads the child lists and
                // not the visible rows.
                List<TreeNode> childenList = nodeTmp.getChildList();
                findSelectedWorkUnit(childenList);
            }
        }
    }

    private void initData() {
        // The root request is scoped to the logged-in person's departmentId taken from
        // SystemConstant4Aqjd.person_map.
        GetDepartmentTreeForMobileThread getDepartmentTree4AqjdThread = new GetDepartmentTreeForMobileThread(handler, SystemConstant4Aqjd.person_map.get("departmentId").toString());
        getDepartmentTree4AqjdThread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat events from a held key are ignored, so holding back opens the dialog only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            selectedWorkUnit4AqjdList = new ArrayList<>();
            selectedWorkUnitName = "";
            findSelectedWorkUnit(nodes);
            // Same checks as the confirm button, except that with nothing selected the screen just
            // finishes without setting a result.
            if (selectedWorkUnit4AqjdList.size() == 1) {
                new SweetAlertDialog(GetEmergyDepartmentTree4AqjdActivity.this.mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("落实部门:" + selectedWorkUnitName)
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
                Toast.makeText(mContext, "落实部门只能选择一个单位", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }
        // false is returned for every key, including back after it has been handled here.
        return false;
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the "result" string from a screen opened with code 8 straight back to this
        // activity's caller, then finishes.
        if (resultCode == RESULT_OK && requestCode == QueryRiskListInforCode) {
            try {
                String result = data.getStringExtra("result");//获取信息
                Intent intent = new Intent();
                intent.putExtra("result", result);
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * 获取组织单位信息
     */
    class GetDepartmentTreeForMobileThread extends Thread {
        private String departmentId;
        private Handler mHandler;

        public GetDepartmentTreeForMobileThread(Handler handler, String departmentId) {
            mHandler = handler;
            this.departmentId = departmentId;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";//网络请求的url
            //封装post请求的参数
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> sqlMap = new HashMap<>();
            sqlMap.put("methodCode", "getDepartmentTree");
            // Only the root request honours isAll; the child thread always sends the person's own
            // viewType.
            if (isAll == 1) {
                sqlMap.put("viewType", 1);
            } else {
                sqlMap.put("viewType", SystemConstant4Aqjd.stringToInt(SystemConstant4Aqjd.person_map.get("viewType").toString()));
            }
            // departmentId is sent only when it is non-null and non-empty; otherwise the request
            // carries no department filter.
            if (departmentId != null && !"".equals(departmentId)) {
                sqlMap.put("departmentId", departmentId);
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", sqlMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            // connect blocks this worker thread; getJsonObjectResult returning null is treated as
            // a failed request.
            HttpUrlConnectionUtils httpconnection = new HttpUrlConnectionUtils(path, paramsMap);
            httpconnection.connect();
            JSONObject jsonObject = httpconnection.getJsonObjectResult();
            //根据返回的状态，发送消息通知主线程
            if (jsonObject != null) {
                Message msg = Message.obtain();
                msg.what = 1;//请求成功
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
                return;
            }
            // On failure no departmentId is attached, and the handler just shows the message.
            Message msg = Message.obtain();
            msg.what = -2;//请求失败
            msg.obj = "服务器忙，请稍后...";
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 获取组织单位信息
     */
    class GetChildrenDepartmentTreeForMobileThread extends Thread {
        private String departmentId;
        private Handler mHandler;

        public GetChildrenDepartmentTreeForMobileThread(Handler handler, String departmentId) {
            mHandler = handler;
            this.departmentId = departmentId;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";//网络请求的url
            //封装post请求的参数
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> sqlMap = new HashMap<>();
            sqlMap.put("methodCode", "getDepartmentTree");
            sqlMap.put("viewType", SystemConstant4Aqjd.stringToInt(SystemConstant4Aqjd.person_map.get("viewType").toString()));
            if (departmentId != null && !"".equals(departmentId)) {
                // "parentId" here, not "departmentId", asks the server for the units directly
                // under the tapped one.
                sqlMap.put("parentId", departmentId);
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", sqlMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils httpconnection = new HttpUrlConnectionUtils(path, paramsMap);
            httpconnection.connect();
            JSONObject jsonObject = httpconnection.getJsonObjectResult();
            //根据返回的状态，发送消息通知主线程
            if (jsonObject != null) {
                Message msg = Message.obtain();
                msg.what = 1;//请求成功
                msg.obj = jsonObject;
                // The id is put into the message's data Bundle so handlerChildren can find the
                // matching node in pendingNodes.
                msg.getData().putString("departmentId", departmentId);
                mHandler.sendMessage(msg);
                return;
            }
            // A failed child request carries no id, so its pendingNodes entry remains until a
            // later tap on that node puts it again and its reply arrives.
            Message msg = Message.obtain();
            msg.what = -2;//请求失败
            msg.obj = "服务器忙，请稍后...";
            mHandler.sendMessage(msg);
        }
    }
}
