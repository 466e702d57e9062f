/*
 * Lets the user pick exactly one work unit from a department tree that is loaded level by level
 * from a remote service, and returns it to the caller as JSON. onCreate builds two main-thread
 * handlers, then initData starts a worker thread whose response fills the root list and creates
 * the tree adapter. Tapping a leaf starts a second kind of worker thread that fetches that unit's
 * children, and its handler attaches them under the tapped node. The Sure button and the back key
 * both walk the whole tree to collect selected units, and only a single selection can be confirmed
 * and sent back with RESULT_OK.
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

/**
 * The selection result is put in the "result" extra as the Gson JSON of one WorkUnit4Aqjd.
 */
public class GetWorkDepartmentTree4AqjdActivity extends AppCompatActivity {

    /**
     * Receives the first-level tree response; it is created in onCreate on the main thread, so its
     * handleMessage runs there.
     */
    private Handler handler;
    /**
     * Receives child-level responses; each message carries the requested department id so it can
     * be matched to a node in pendingNodes.
     */
    private Handler handlerChildren;

    /**
     * Created only after the first-level response succeeds, so it stays null until then.
     */
    private TreeViewAdapter adapter;
    /**
     * Root nodes given to the adapter; the same list is changed later and the adapter is told with
     * notifyDataSetChanged.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private RecyclerView rv;

    private Context mContext;

    /**
     * Set on every child request; handlerChildren works from its own locals found through
     * pendingNodes, not from this field.
     */
    private TreeNode clickNode;

    private TreeNode clickNodeRecord;
    /**
     * Keyed by departmentId; a second tap on the same unit before the reply overwrites the entry,
     * and the first reply removes it, so a later duplicate reply finds null and adds nothing.
     */
    private HashMap<String, TreeNode> pendingNodes = new HashMap<>();//请求中的单位id与节点

    private String title;

    /**
     * Request code matched in onActivityResult to forward a result from another screen.
     */
    private final int QueryRiskListInforCode = 8;
    /**
     * Stays -1 when the extra is absent; only the value 1 changes the first-level request, which
     * then sends viewType 1.
     */
    private int isAll = -1;//标识 是否全部单位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree_aqjd);
        mContext = this;
        // Both extras are read before initTopTitle runs, because the title replaces the default
        // middle text there.
        isAll = this.getIntent().getIntExtra("isAll", -1);
        title = this.getIntent().getStringExtra("title");
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The wait dialog is closed first, whatever the outcome, including failure and a
                // missing "success" key.
                stopProgressDialog();
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A response without "success" is ignored with no message.
                        boolean hasSuccess = jsonObject.has("success");

                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");

                            if (successMessage) {
                                // "result" holds a JSON array as a string; each element becomes
                                // one root node, so an array of two units gives two top-level
                                // rows.
                                String result = jsonObject.getString("result");

                                JSONArray jsonArray = new JSONArray(result);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    WorkUnit4Aqjd workUnit4Aqjd = gson.fromJson(jsonArray.getString(i), WorkUnit4Aqjd.class);
                                    TreeNode<WorkUnit4Aqjd> node = new TreeNode<>(workUnit4Aqjd);
                                    nodes.add(node);
                                }

                                // The layout manager and adapter are set only here, so a failed
                                // first load leaves the list empty.
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                // The same binder type is passed twice, so every row is bound by
                                // UnitWorkableNodeBinder and the toggle code can cast any holder
                                // to its ViewHolder.
                                adapter = new TreeViewAdapter(nodes, Arrays.asList(new UnitWorkableNodeBinder(), new UnitWorkableNodeBinder()));
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode treeNode, RecyclerView.ViewHolder viewHolder) {

                                        // Every node in this tree holds a WorkUnit4Aqjd, so the
                                        // cast holds for roots and loaded children alike.
                                        WorkUnit4Aqjd workUnitNameChild = (WorkUnit4Aqjd) treeNode.getContent();

                                        // A node with no children yet is treated as unloaded: a
                                        // tap on it asks the server for its children rather than
                                        // toggling it.
                                        if (treeNode.isLeaf()) {
                                            // Units whose business classification contains this
                                            // fixed text never request children; a tap on such a
                                            // leaf does nothing here.
                                            if (workUnitNameChild.getBusinessClassify() != null && workUnitNameChild.getBusinessClassify().contains("安全科")) {

                                            } else {
                                                clickNode = treeNode;
                                                clickNodeRecord = treeNode;
                                                // Registering the node before starting the thread
                                                // ensures the reply cannot arrive before its entry
                                                // exists.
                                                pendingNodes.put(workUnitNameChild.departmentId, treeNode);
                                                GetChildrenDepartmentTreeForMobileThread getDepartmentTreeForMobileThread = new GetChildrenDepartmentTreeForMobileThread(handlerChildren, workUnitNameChild.departmentId);
                                                getDepartmentTreeForMobileThread.start();
                                                // Every request shows the dialog and every reply,
                                                // success or not, closes it in the handler.
                                                startProgressDialog();
                                            }
                                        } else {
                                            // For a node that already has children only the arrow
                                            // is rotated here; the tree itself is expanded or
                                            // collapsed by the adapter.
                                            if (!treeNode.isExpand()) {
                                                onToggle(true, viewHolder);
                                            } else {
                                                onToggle(false, viewHolder);
                                            }
                                        }
                                        return false;
                                    }

                                    // Rotates by a relative amount, so alternating expand (+90)
                                    // and collapse (-90) returns the arrow to where it started.
                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder viewHolder) {
                                        UnitWorkableNodeBinder.ViewHolder dirViewHolder = (UnitWorkableNodeBinder.ViewHolder) viewHolder;
                                        ImageView ivArrow = dirViewHolder.getIvArrow();
                                        int rotateDegree = isExpand ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree)
                                                .start();
                                    }
                                });
                                rv.setAdapter(adapter);
                            } else {
                                // On success false the server's "msg" text is shown; a missing
                                // "msg" gives an empty toast.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-1 messages carry a plain text in obj, set by the worker thread when no
                    // JSON came back.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Attaches the children of one tapped unit under its node and refreshes the list.
        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                if (msg.what == 1) {

                    try {
                        // The id comes from the message data, which only the success path of the
                        // child thread fills in.
                        TreeNode clickNode = pendingNodes.remove(msg.getData().getString("departmentId"));
                        // No pending entry means this reply is a duplicate or unmatched, so it is
                        // dropped.
                        if (clickNode == null) {
                            return;
                        }
                        // The record is the same object as clickNode, so the contains and indexOf
                        // below look for the tapped node itself.
                        TreeNode clickNodeRecord = clickNode;
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");

                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");

                            if (successMessage) {
                                String result = jsonObject.getString("result");

                                JSONArray jsonArray = new JSONArray(result);
                                // An empty array changes nothing and skips the refresh, so the
                                // node stays a leaf and a later tap asks again.
                                if (jsonArray.length() > 0) {
                                    // The user's type is read from the shared person_map; without
                                    // a "type" key every child is added.
                                    if (SystemConstant4Aqjd.person_map.containsKey("type")) {

                                        int type = SystemConstant4Aqjd.stringToInt(SystemConstant4Aqjd.person_map.get("type").toString());
                                        // Only users of type 5 or 6 tapping a unit of type 4 get
                                        // the filtered child list below; all other combinations
                                        // add every child.
                                        if (type == 5 || type == 6) {
                                            WorkUnit4Aqjd workUnitName = (WorkUnit4Aqjd) clickNode.getContent();
                                            if (workUnitName.getType() == 4) {
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    Gson gson = new Gson();
                                                    WorkUnit4Aqjd workUnitNameChild = gson.fromJson(jsonArray.getString(i), WorkUnit4Aqjd.class);
                                                    // Only children whose classification contains this
                                                    // fixed text are kept; for example, of three
                                                    // children where one matches, only that one is
                                                    // attached.
                                                    if (workUnitNameChild.getBusinessClassify() != null && workUnitNameChild.getBusinessClassify().contains("安全科")) {
                                                        TreeNode<WorkUnit4Aqjd> node = new TreeNode<>(workUnitNameChild);
                                                        clickNode.addChild(node);
                                                    }
                                                }
                                                //判断已经有这个节点没有，没有的话，添加
                                                if (nodes.contains(clickNodeRecord)) {
                                                    // A root already in the list is put back at the same
                                                    // index, so its place is kept; a child node has a
                                                    // parent and is not added to the root list.
                                                    int location = nodes.indexOf(clickNodeRecord);
                                                    nodes.remove(location);
                                                    nodes.add(location, clickNode);
                                                } else if (clickNode.getParent() == null) {
                                                    nodes.add(clickNode);
                                                }
                                            } else {
                                                // Type 5 or 6 users tapping a unit not of type 4 get
                                                // every child.
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    Gson gson = new Gson();
                                                    WorkUnit4Aqjd workUnit4Aqjd = gson.fromJson(jsonArray.getString(i), WorkUnit4Aqjd.class);
                                                    TreeNode<WorkUnit4Aqjd> node = new TreeNode<>(workUnit4Aqjd);
                                                    clickNode.addChild(node);
                                                }
                                                //判断已经有这个节点没有，没有的话，添加
                                                if (nodes.contains(clickNodeRecord)) {
                                                    int location = nodes.indexOf(clickNodeRecord);
                                                    nodes.remove(location);
                                                    nodes.add(location, clickNode);
                                                } else if (clickNode.getParent() == null) {
                                                    nodes.add(clickNode);
                                                }
                                            }
                                        } else {
                                            // Users of any other type get every child without
                                            // filtering.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                Gson gson = new Gson();
                                                WorkUnit4Aqjd workUnit4Aqjd = gson.fromJson(jsonArray.getString(i), WorkUnit4Aqjd.class);
                                                TreeNode<WorkUnit4Aqjd> node = new TreeNode<>(workUnit4Aqjd);
                                                clickNode.addChild(node);
                                            }
                                            //判断已经有这个节点没有，没有的话，添加
                                            if (nodes.contains(clickNodeRecord)) {
                                                int location = nodes.indexOf(clickNodeRecord);
                                                nodes.remove(location);
                                                nodes.add(location, clickNode);
                                            } else if (clickNode.getParent() == null) {
                                                nodes.add(clickNode);
                                            }
                                        }
                                    } else {
                                        // Without a type on record every child is added as well.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Gson gson = new Gson();
                                            WorkUnit4Aqjd workUnit4Aqjd = gson.fromJson(jsonArray.getString(i), WorkUnit4Aqjd.class);
                                            TreeNode<WorkUnit4Aqjd> node = new TreeNode<>(workUnit4Aqjd);
                                            clickNode.addChild(node);
                                        }
                                        //判断已经有这个节点没有，没有的话，添加
                                        if (nodes.contains(clickNodeRecord)) {
                                            int location = nodes.indexOf(clickNodeRecord);
                                            nodes.remove(location);
                                            nodes.add(location, clickNode);
                                        } else if (clickNode.getParent() == null) {
                                            nodes.add(clickNode);
                                        }
                                    }

                                    // One refresh after the children are attached, so the new rows
                                    // appear under the tapped node.
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // Parse errors in this handler are caught and ignored, which
                                // leaves the tree as it was.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();

                            }

                        }
                    } catch (Exception e) {

                    }

                } else {
                    // A failed child request only shows the text; its pending entry is not removed
                    // here because the message carries no id.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();

                }
            }
        };

        // initView must run before a reply can arrive, since both handlers use rv; initData starts
        // the first request last.
        initTopTitle();
        initView();
        initData();

    }

    /**
     * Builds the top bar: back closes without a result, Sure validates and returns the selection.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.workable_department));
        // The caller's title, when given, replaces the default department title.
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
                // The list and name are reset before each walk so an earlier press does not leave
                // stale entries.
                selectedWorkUnitList = new ArrayList<WorkUnit4Aqjd>();//每次选择之前先清空
                selectedWorkUnitName = "";//每次选择之前先清空
                // The walk starts at the roots and covers every loaded node, whether expanded or
                // not.
                findSelectedWorkUnit(nodes);
                // Only exactly one selected unit can be confirmed; the dialog shows its full name
                // before anything is returned.
                if (selectedWorkUnitList.size() == 1) {

                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("落实部门:" + selectedWorkUnitName)
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    Intent intent = new Intent();
                                    // The single selected unit is serialised with Gson and
                                    // returned under "result".
                                    intent.putExtra("result", new Gson().toJson(selectedWorkUnitList.get(0)));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .show();

                } else if (selectedWorkUnitList.size() >= 2) {
                    // Two or more selections are refused with a message and the screen stays open.
                    Toast.makeText(mContext, "落实部门只能选择一个单位", Toast.LENGTH_SHORT).show();
                } else {
                    // With nothing selected Sure only shows a message, unlike the back key, which
                    // then closes the screen.
                    Toast.makeText(mContext, "请先选择落实部门", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Filled only by findSelectedWorkUnit; callers must set it to a new list first, since the walk
     * adds to it without checking for null.
     */
    ArrayList<WorkUnit4Aqjd> selectedWorkUnitList;
    String selectedWorkUnitName;

    /**
     * Depth-first walk that adds every node whose unit has isSelected set, checking both leaves
     * and inner nodes, then descends into children.
     */
    private void findSelectedWorkUnit(List<TreeNode> node) {
        for (int i = 0; i < node.size(); i++) {
            TreeNode nodeTemp = node.get(i);
            if (nodeTemp.isLeaf()) {
                WorkUnit4Aqjd workUnitName = (WorkUnit4Aqjd) nodeTemp.getContent();
                if (workUnitName.isSelected) {
                    // The contains check keeps a unit from being added twice if it is reached more
                    // than once.
                    if (!selectedWorkUnitList.contains(workUnitName)) {
                        selectedWorkUnitList.add(workUnitName);
                        // Holds the last selected name found; it is shown only when exactly one
                        // unit was found, so it always matches that unit then.
                        selectedWorkUnitName = workUnitName.getAllName();
                    }
                }
            } else {
                WorkUnit4Aqjd workUnitName = (WorkUnit4Aqjd) nodeTemp.getContent();
                if (workUnitName.isSelected) {
                    if (!selectedWorkUnitList.contains(workUnitName)) {
                        selectedWorkUnitList.add(workUnitName);
                        selectedWorkUnitName = workUnitName.getAllName();
                    }
                }

                List<TreeNode> childenList = nodeTemp.getChildList();

                // Recursion covers all loaded levels, so a unit selected deep inside a collapsed
                // branch is still counted.
                findSelectedWorkUnit(childenList);
            }
        }
    }

    /**
     * Loads the first level starting from the logged-in user's own department.
     */
    private void initData() {

        // person_map must hold "departmentId", since its toString is called directly.
        GetDepartmentTreeForMobileThread getDepartmentTreeForMobileThread = new GetDepartmentTreeForMobileThread(handler, SystemConstant4Aqjd.person_map.get("departmentId").toString());
        getDepartmentTreeForMobileThread.start();
        startProgressDialog();
    }

    /**
     * Back with a single selection asks for confirmation, with several it refuses, and with none
     * it closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Repeated key events from a held button are ignored, so one press opens at most one
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            selectedWorkUnitList = new ArrayList<WorkUnit4Aqjd>();//每次选择之前先清空
            selectedWorkUnitName = "";//每次选择之前先清空
            findSelectedWorkUnit(nodes);
            if (selectedWorkUnitList.size() == 1) {

                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("落实部门:" + selectedWorkUnitName)
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                Intent intent = new Intent();
                                intent.putExtra("result", new Gson().toJson(selectedWorkUnitList.get(0)));
                                setResult(RESULT_OK, intent);
                                finish();

                            }
                        })
                        .show();

            } else if (selectedWorkUnitList.size() >= 2) {
                Toast.makeText(mContext, "落实部门只能选择一个单位", Toast.LENGTH_SHORT).show();

            } else {
                // With nothing selected the screen closes without setting a result.
                finish();
            }

        }

        // False is returned for every key, including back, and the superclass method is not
        // called.
        return false;
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * Passes a result from another screen straight back to this screen's caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK replies for request code 8 are forwarded; all others are ignored.
            if (requestCode == QueryRiskListInforCode) {
                try {
                    // The "result" string is copied unchanged; a null intent throws and is
                    // silently ignored, leaving this screen open.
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
     * 获取单位树
     */
    class GetDepartmentTreeForMobileThread extends Thread {
        private Handler mHandler;
        private String departmentId;

        /**
         * Without a department id the request is sent with no departmentId entry.
         */
        public GetDepartmentTreeForMobileThread(Handler handler) {
            this.mHandler = handler;
        }

        /**
         * The id is the unit at which the server should start the tree.
         */
        public GetDepartmentTreeForMobileThread(Handler handler, String departmentId) {
            this.mHandler = handler;
            this.departmentId = departmentId;
        }

        /**
         * Runs on a worker thread, so the blocking connection does not stall the UI; the reply
         * reaches the UI through mHandler.
         */
        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();

            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getDepartmentTree");

            // isAll of 1 forces viewType 1; otherwise the user's own viewType from person_map is
            // parsed with stringToInt.
            if (isAll == 1) {
                stringMap.put("viewType", 1);
            } else {
                stringMap.put("viewType", SystemConstant4Aqjd.stringToInt(SystemConstant4Aqjd.person_map.get("viewType").toString()));
            }
            // A null or empty id is left out of the request rather than sent empty.
            if (departmentId != null && !"".equals(departmentId)) {
                stringMap.put("departmentId", departmentId);
            }
            // The inner map goes under "sql", wrapped with fixed code, login, where and order
            // entries.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USER\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            // connect blocks until the server replies; a null JSON result is treated as failure.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            // what 1 carries the JSON; the handler treats every other value as a text message.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);

            } else {
                // Failure sends what -2 with a fixed busy text that the handler shows as a toast.
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }

        }
    }

    /**
     * 获取单位树(多级联查)
     */
    class GetChildrenDepartmentTreeForMobileThread extends Thread {
        private Handler mHandler;
        private String departmentId;

        public GetChildrenDepartmentTreeForMobileThread(Handler handler) {
            this.mHandler = handler;
        }

        /**
         * The id is sent as parentId, so the server returns that unit's direct children.
         */
        public GetChildrenDepartmentTreeForMobileThread(Handler handler, String departmentId) {
            this.mHandler = handler;
            this.departmentId = departmentId;
        }

        /**
         * Same request as the first-level thread except for the key of the id and the viewType
         * rule.
         */
        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();

            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getDepartmentTree");

            // The isAll extra is not applied here; children always use the user's own viewType.
            stringMap.put("viewType", SystemConstant4Aqjd.stringToInt(SystemConstant4Aqjd.person_map.get("viewType").toString()));

            if (departmentId != null && !"".equals(departmentId)) {
                // With no id, no parentId is sent.
                stringMap.put("parentId", departmentId);
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USER\",\"YOUR_PASSWORD\"]");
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
                // The requested id travels in the message data so handlerChildren can find the
                // tapped node in pendingNodes.
                message.getData().putString("departmentId", departmentId);
                mHandler.sendMessage(message);

            } else {
                // The failure message carries no id, only the fixed busy text.
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }

        }
    }


    /**
     * 出现等待框
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * A new dialog is created whenever the field is null, which is after every stop, and then
     * shown.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }

        // show is called even if the dialog already exists, for example while an earlier request
        // is still running.
        progressDialog.show();
    }

    /**
     * 结束等待框
     */
    private void stopProgressDialog() {
        // Dismisses and clears the field, so the next start builds a fresh dialog; with two
        // requests in flight the first reply closes the dialog for both.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
