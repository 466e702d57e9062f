/*
 * Shows a department tree that loads one level at a time, lets the user tick exactly one unit, and
 * returns that unit as JSON to the calling activity. onCreate builds two main-thread handlers,
 * then initData starts a worker thread that fetches the top level; its handler fills nodes and
 * creates the TreeViewAdapter. Clicking a leaf stores it in pendingNodes under its departmentId
 * and starts a child fetch. That reply's handler looks the node up by id, attaches the children
 * and refreshes the adapter. The progress dialog opens before each request and is closed by
 * whichever handler gets the reply. Both the title bar's confirm button and the back key collect
 * ticked units through findSelectedWorkUnit.
 */
package com.veldadex.zgjc.activity;

import android.annotation.SuppressLint;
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
import com.veldadex.zgjc.Element.WorkUnit;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.recyclertreeview.viewbinder.UnitWorkableNodeBinder;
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
 * Activity whose result is the "result" extra holding one WorkUnit serialized by Gson, set only
 * after the user confirms a single selection.
 */
public class GetWorkDepartmentTreeActivity extends AppCompatActivity {
    private RecyclerView rv;
    private Context mContext;

    private TreeViewAdapter adapter;
    /**
     * Top-level nodes handed to the adapter; later replies change this same list in place and then
     * call notifyDataSetChanged instead of building a new adapter.
     */
    List<TreeNode> nodes = new ArrayList<>();

    /**
     * Both handlers are created in onCreate on the main thread, so messages posted from the worker
     * threads are handled on the UI thread, where touching views is allowed.
     */
    private Handler handler;
    private Handler handlerChildren;

    private TreeNode clickNode;
    private TreeNode clickNodeRecord;
    /**
     * Keyed by departmentId so each child reply finds the node it was requested for, even with
     * several requests in flight; a second click on the same id before its reply just replaces the
     * entry.
     */
    private HashMap<String, TreeNode> pendingNodes = new HashMap<>();//请求中的单位id与节点

    private String title;

    /**
     * Request code that onActivityResult must match before it forwards a result.
     */
    private final int QueryRiskListInforCode = 0x8;

    /**
     * Stays -1 when the intent has no "isAll" extra; only the value 1 changes the root request.
     */
    private int isAll = -1;

    /**
     * Rebuilt on each confirm or back press; selectedWorkUnitName holds the full name of the last
     * unit added, which is the only one when the list has one entry.
     */
    ArrayList<WorkUnit> selectedWorkUnitList;
    String selectedWorkUnitName;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree);
        mContext = GetWorkDepartmentTreeActivity.this;

        // Read before initTopTitle runs, because the title bar uses title and the root request
        // thread reads isAll.
        isAll = getIntent().getIntExtra("isAll", -1);
        title = getIntent().getStringExtra("title");

        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is closed before msg.what is checked, so it goes away on success and
                // on failure alike.
                stopProgressDialog();
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a "success" key does nothing at all: no toast and no
                        // tree.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                // Each array element is a JSON string that Gson parses into a
                                // WorkUnit, wrapped as a root node and appended to nodes; the list
                                // is never cleared first.
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    Gson gson = new Gson();
                                    WorkUnit WorkUnitName = gson.fromJson(
                                            jsonArray.getString(index), WorkUnit.class);
                                    TreeNode<WorkUnit> WorkUnitNode = new TreeNode<WorkUnit>(
                                            WorkUnitName);
                                    nodes.add(WorkUnitNode);
                                }
                                // The layout manager and adapter are set only here. Child fetches
                                // start only from this adapter's click listener, so the adapter
                                // already exists when handlerChildren uses it.
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                adapter = new TreeViewAdapter(nodes, Arrays.asList(
                                        new UnitWorkableNodeBinder(), new UnitWorkableNodeBinder()));
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node,
                                                           RecyclerView.ViewHolder holder) {
                                        WorkUnit workUnit = (WorkUnit) node.getContent();
                                        // A leaf has no children yet, either because they were
                                        // never loaded or because the server returned none, so
                                        // clicking it fetches children; units whose business
                                        // classify contains the marker text never fetch.
                                        if (node.isLeaf()) {
                                            if (null == workUnit.getBusinessClassify() || !workUnit.getBusinessClassify().contains("党群部")) {
                                                // The fields are set here, but handlerChildren works
                                                // with its own locals, taken from pendingNodes.
                                                clickNode = node;
                                                clickNodeRecord = node;
                                                pendingNodes.put(workUnit.departmentId, node);
                                                // The thread starts before the dialog is shown, yet
                                                // its reply is queued on the main looper and cannot
                                                // be handled until this click callback returns, so
                                                // show always comes before the matching dismiss.
                                                new GetChildrenDepartmentTreeForMobileThread(handlerChildren, workUnit.departmentId).start();
                                                startProgressDialog();
                                            }
                                        } else {
                                            // A node that already has children only passes the
                                            // opposite of its current expand state to onToggle,
                                            // which rotates the arrow.
                                            onToggle(!node.isExpand(), holder);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand,
                                                         RecyclerView.ViewHolder holder) {
                                        UnitWorkableNodeBinder.ViewHolder dirViewHolder = (UnitWorkableNodeBinder.ViewHolder) holder;
                                        ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // Expanding rotates by +90 and collapsing by -90, so an
                                        // arrow at 0 goes to 90 and back to 0 over one
                                        // open-and-close cycle; rotationBy is relative to the
                                        // current angle.
                                        int rotateDegree = isExpand ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree).start();
                                    }
                                });
                                rv.setAdapter(adapter);
                            } else {
                                // On success false, the server's "msg" text is shown, or an empty
                                // toast if there is none.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other what, -2 from the thread, carries a String in obj, so the cast
                    // holds for messages from the request thread.
                    Toast.makeText(mContext, ((String) msg.obj),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        handlerChildren = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                if (msg.what == 1) {
                    try {
                        // The departmentId comes back in the message Bundle. Removing it means a
                        // reply whose id is no longer pending is ignored, and a repeated reply
                        // cannot add the children twice.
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
                                // With an empty array nothing is added and the adapter is not
                                // refreshed, so the node stays a leaf and the next click fetches
                                // again.
                                if (jsonArray.length() > 0) {
                                    // The person type is stored as a string and converted. When
                                    // person_map has no "type" key, every child is added without
                                    // filtering.
                                    if (SystemConstant.person_map.containsKey("type")) {
                                        int type = SystemConstant.stringToInt(SystemConstant.person_map.get("type").toString());
                                        if (type == 5 || type == 6) {
                                            WorkUnit workUnitName = (WorkUnit) clickNode.getContent();
                                            // 类型5、6的人员在类型4的单位下只显示党群部
                                            if (workUnitName.getType() == 4) {
                                                WorkUnit workUnitNameChild;
                                                for (int index = 0; index < jsonArray.length(); index++) {
                                                    workUnitNameChild = new Gson().fromJson(jsonArray.getString(index), WorkUnit.class);
                                                    if (null != workUnitNameChild.getBusinessClassify() && workUnitNameChild.getBusinessClassify().contains("党群部")) {
                                                        TreeNode<WorkUnit> workUnitTreeNode = new TreeNode<>(workUnitNameChild);
                                                        clickNode.addChild(workUnitTreeNode);
                                                    }
                                                }

                                                // clickNodeRecord is the same object as clickNode,
                                                // so removing it and inserting it at the same index
                                                // leaves the list order as it was. A node that is
                                                // neither listed nor has a parent is appended as a
                                                // new root; child nodes are reached through their
                                                // parent.
                                                if (nodes.contains(clickNodeRecord)) {
                                                    int index = nodes.indexOf(clickNodeRecord);
                                                    nodes.remove(index);
                                                    nodes.add(index, clickNode);
                                                } else if (clickNode.getParent() == null) {
                                                    nodes.add(clickNode);
                                                }
                                            } else {
                                                // For person types 5 and 6 under any other unit
                                                // type, all children are added exactly as in the
                                                // unfiltered branches below.
                                                for (int index = 0; index < jsonArray.length(); index++) {
                                                    Gson gson = new Gson();
                                                    WorkUnit WorkUnitName = gson.fromJson(
                                                            jsonArray.getString(index), WorkUnit.class);
                                                    TreeNode<WorkUnit> WorkUnitTreeNode = new TreeNode<WorkUnit>(
                                                            WorkUnitName);
                                                    clickNode.addChild(WorkUnitTreeNode);
                                                }
                                                if (nodes.contains(clickNodeRecord)) {
                                                    int index = nodes.indexOf(clickNodeRecord);
                                                    nodes.remove(index);
                                                    nodes.add(index, clickNode);
                                                } else if (clickNode.getParent() == null) {
                                                    nodes.add(clickNode);
                                                }
                                            }
                                        } else {
                                            for (int index = 0; index < jsonArray.length(); index++) {
                                                Gson gson = new Gson();
                                                WorkUnit WorkUnitName = gson.fromJson(
                                                        jsonArray.getString(index), WorkUnit.class);
                                                TreeNode<WorkUnit> WorkUnitTreeNode = new TreeNode<WorkUnit>(
                                                        WorkUnitName);
                                                clickNode.addChild(WorkUnitTreeNode);
                                            }
                                            if (nodes.contains(clickNodeRecord)) {
                                                int index = nodes.indexOf(clickNodeRecord);
                                                nodes.remove(index);
                                                nodes.add(index, clickNode);
                                            } else if (clickNode.getParent() == null) {
                                                nodes.add(clickNode);
                                            }
                                        }
                                    } else {
                                        for (int index = 0; index < jsonArray.length(); index++) {
                                            Gson gson = new Gson();
                                            WorkUnit WorkUnitName = gson.fromJson(
                                                    jsonArray.getString(index), WorkUnit.class);
                                            TreeNode<WorkUnit> WorkUnitTreeNode = new TreeNode<WorkUnit>(
                                                    WorkUnitName);
                                            clickNode.addChild(WorkUnitTreeNode);
                                        }
                                        if (nodes.contains(clickNodeRecord)) {
                                            int index = nodes.indexOf(clickNodeRecord);
                                            nodes.remove(index);
                                            nodes.add(index, clickNode);
                                        } else if (clickNode.getParent() == null) {
                                            nodes.add(clickNode);
                                        }
                                    }

                                    // Runs once after the children have been attached on any
                                    // branch, but only when the array was non-empty.
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // Same handling as the root handler: a failed reply shows the
                                // server's "msg".
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // A failed child request posts no departmentId, so its pendingNodes entry
                    // stays until the same unit is clicked again.
                    Toast.makeText(mContext, ((String) msg.obj),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before initData so that rv is assigned before the first reply can
        // reach handler.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        // The default title comes from the string resource and is replaced only when the intent
        // supplied a non-null title.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.workable_department));
        if (title != null) {
            topTitle.setMiddleTitleText(title);
        }
        // The right-hand "sure" button builds the result from whatever is ticked in the tree at
        // that moment.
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
                //组装数据
                selectedWorkUnitList = new ArrayList<>();
                // The list and name are reset on every press so that ticks counted on an earlier
                // press do not add up.
                selectedWorkUnitName = "";
                findSelectedWorkUnit(nodes);
                // Exactly one ticked unit opens a confirm dialog showing its name; two or more, or
                // none, show a toast and leave the activity open.
                if (selectedWorkUnitList.size() == 1) {
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("温馨提示").setContentText("落实部门:" + selectedWorkUnitName)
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
                                    // The unit is passed back as Gson JSON under "result", with
                                    // RESULT_OK.
                                    intent.putExtra("result", new Gson().toJson(selectedWorkUnitList.get(0)));
                                    setResult(RESULT_OK, intent);
                                    GetWorkDepartmentTreeActivity.this.finish();
                                }
                            })
                            .show();
                } else if (selectedWorkUnitList.size() >= 2) {
                    Toast.makeText(mContext, "落实部门只能选择一个单位", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "请先选择落实部门", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Walks the tree depth-first, checking both leaves and inner nodes for isSelected. Duplicates
     * are skipped by List.contains, which depends on WorkUnit's equals. Example: a root A and its
     * child B both ticked give [A, B], size 2, so the "only one" toast appears.
     */
    private void findSelectedWorkUnit(List<TreeNode> node) {
        TreeNode treeNode;
        for (int i = 0; i < node.size(); i++) {
            treeNode = node.get(i);
            if (treeNode.isLeaf()) {
                WorkUnit workUnitName = (WorkUnit) treeNode.getContent();
                if (workUnitName.isSelected) {
                    if (!selectedWorkUnitList.contains(workUnitName)) {
                        selectedWorkUnitList.add(workUnitName);
                        selectedWorkUnitName = workUnitName.getAllName();
                    }
                }
            } else {
                WorkUnit workUnitName = (WorkUnit) treeNode.getContent();
                if (workUnitName.isSelected) {
                    if (!selectedWorkUnitList.contains(workUnitName)) {
                        selectedWorkUnitList.add(workUnitName);
                        selectedWorkUnitName = workUnitName.getAllName();
                    }
                }
                List<TreeNode> childenList = treeNode.getChildList();
                // Recurses into the children, so units ticked at any loaded depth are found.
                findSelectedWorkUnit(childenList);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 获取部门树
        new GetDepartmentTreeForMobileThread(handler, SystemConstant.person_map.get("departmentId").toString()).start();
        // The root request is sent with the signed-in person's departmentId from person_map, so
        // that key must be present before this activity starts.
        startProgressDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking getRepeatCount() == 0 means that holding the key down does not open the dialog
        // again for each repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            //组装数据
            selectedWorkUnitList = new ArrayList<>();
            selectedWorkUnitName = "";
            findSelectedWorkUnit(nodes);
            // Same rules as the confirm button, except that with nothing ticked the activity
            // simply closes.
            if (selectedWorkUnitList.size() == 1) {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("温馨提示").setContentText("落实部门:" + selectedWorkUnitName)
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
                                intent.putExtra("result", new Gson().toJson(selectedWorkUnitList.get(0)));
                                setResult(RESULT_OK, intent);
                                GetWorkDepartmentTreeActivity.this.finish();
                            }
                        })
                        .show();
            } else if (selectedWorkUnitList.size() >= 2) {
                Toast.makeText(mContext, "落实部门只能选择一个单位", Toast.LENGTH_SHORT).show();
            } else {
                // finish without setResult leaves the caller with Android's default cancelled
                // result.
                finish();
            }
        }
        // false is returned on every path, including the handled back press.
        return false;
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards a result from a child activity started with QueryRiskListInforCode unchanged to
        // this activity's own caller, then closes. Any exception, such as when data is null, is
        // caught and ignored.
        if (resultCode == RESULT_OK) {
            //start activity for result
            try {
                if (requestCode == QueryRiskListInforCode) {

                    String result = data.getStringExtra("result");
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * 请求网络,获取部门树
     */
    class GetDepartmentTreeForMobileThread extends Thread {
        /**
         * The thread class is an inner class, so run() reads the activity's isAll field directly.
         */
        private Handler mHandler;
        private String departmentId;

        /**
         * Built with this constructor, departmentId stays null and the request carries no
         * department filter.
         */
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
            //GetDepartmentTreeForMobile
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();// 第一部分map
            HashMap<String, Object> stringMap = new HashMap<>();// 第二部分map
            stringMap.put("methodCode", "getDepartmentTree");
            // isAll == 1 forces viewType 1; any other value uses the person's own viewType from
            // person_map.
            if (isAll == 1) {
                stringMap.put("viewType", 1);
            } else {
                stringMap.put("viewType", SystemConstant.stringToInt(SystemConstant.person_map.get("viewType").toString()));
            }
            // A null or empty id is left out, not sent as an empty value.
            if (departmentId != null && !"".equals(departmentId)) {
                stringMap.put("departmentId", departmentId);
            }

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            // The method parameters are nested under "sql"; "code", "where" and "order" are fixed
            // for both request types.
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            // connect blocks, which is why it runs on this worker thread and not on the UI thread.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
                    path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils
                    .getJsonObjectResult();
            // A null result, meaning no parsed JSON, becomes what -2 with a "busy" text, which the
            // handler shows as a toast.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                // The root reply carries no departmentId, since handler does not need to match it
                // to a node.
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
     * 请求网络,获取子节点部门树
     */
    class GetChildrenDepartmentTreeForMobileThread extends Thread {
        private Handler mHandler;
        private String departmentId;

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
            //GetChildrenDepartmentTreeForMobile
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();// 第一部分map
            HashMap<String, Object> stringMap = new HashMap<>();// 第二部分map
            stringMap.put("methodCode", "getDepartmentTree");
            // Child requests always use the person's viewType; isAll affects only the root
            // request.
            stringMap.put("viewType", SystemConstant.stringToInt(SystemConstant.person_map.get("viewType").toString()));
            if (departmentId != null && !"".equals(departmentId)) {
                // Here the id is sent as "parentId", so the server is asked for that unit's
                // children rather than for the unit itself.
                stringMap.put("parentId", departmentId);
            }

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
                    path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils
                    .getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                // The id goes into the message Bundle so handlerChildren can find the clicked node
                // in pendingNodes.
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
     * Created on first use and set back to null on dismiss, so each start after a stop builds a
     * new dialog.
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * 弹出加载框信息提示
     */
    private void startProgressDialog() {
        // If a dialog still exists, for example with two requests in flight, it is shown again and
        // not created twice.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * 关闭加载框信息提示
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            // Setting the field to null after dismiss makes a second stop, for example from
            // another reply, a no-op.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
