/*
 * Lets the user pick inspection locations from a tree that is loaded from a server one level at a
 * time. On create, a background thread fetches the top level and posts the reply to the first
 * handler, which turns each JSON item into a root node and builds the tree adapter. Tapping a node
 * that has no children yet starts another thread for that node's id, department and children type,
 * and its reply goes to a second handler that attaches the items as children and refreshes the
 * list. Confirming through the title bar or the back key walks the whole tree for selected items
 * and returns them as a JSON array under the "result" extra.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.DialogInterface;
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
import com.veldadex.aqjd.Element.CheckAddress4Aqjd;
import com.veldadex.aqjd.bean.Person;
import com.dyr.custom.CustomDialog;
import com.veldadex.aqjd.recyclertreeview.viewbinder.CheckAddressNodeBinder;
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

public class CheckAddressTree4AqjdActivity extends AppCompatActivity {
    private Context mContext;
    private RecyclerView rv;
    private TreeViewAdapter adapter;
    /**
     * Set on every leaf tap; the child-loading handler works on the node carried inside its
     * message and declares locals of the same names, so these fields are not read there.
     */
    private TreeNode clickNode;
    private TreeNode clickNodeRecord;
    /**
     * Rebuilt from scratch before every confirmation, by both the title-bar button and the back
     * key, so items deselected since the last attempt are not kept.
     */
    ArrayList<CheckAddress4Aqjd> selectedCheckAddressList;
    String selectedCheckAddressName;
    /**
     * Top-level nodes only; deeper levels hang off these nodes as children. The same list is
     * handed to the adapter, so changes here show after a data-set notification.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private Handler handler;
    private Handler handlerChildren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_address_aqjd);
        mContext = CheckAddressTree4AqjdActivity.this;
        // Created without a Looper argument inside onCreate, so it is bound to the main thread and
        // may touch views even though the network call runs on a worker thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A what of 2 means the worker got a JSON reply; any other value carries a
                // ready-made message string for the toast.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                // Each array entry is parsed separately into a node and appended
                                // to the shared roots, so a second top-level reply would add to
                                // the existing roots rather than replace them.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    CheckAddress4Aqjd checkAddressName = gson.fromJson(jsonArray.getString(i), CheckAddress4Aqjd.class);
                                    TreeNode<CheckAddress4Aqjd> CheckAddressNode = new TreeNode<>(checkAddressName);
                                    nodes.add(CheckAddressNode);
                                }

                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                // The adapter is built only after the first reply arrives, because
                                // the roots are not known before then; until it is set the
                                // RecyclerView shows nothing.
                                adapter = new TreeViewAdapter(
                                        nodes,
                                        Arrays.asList(new CheckAddressNodeBinder(), new CheckAddressNodeBinder())
                                );
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder viewHolder) {
                                        CheckAddress4Aqjd checkAddress4Aqjd = (CheckAddress4Aqjd) node.getContent();
                                        // A leaf here can mean a node whose children have not been
                                        // fetched yet, so every tap on a leaf asks the server for
                                        // its children and passes the node along so the reply can
                                        // be attached to it.
                                        if (node.isLeaf()) {
                                            clickNode = node;
                                            clickNodeRecord = node;
                                            GetCheckAddressForMobileThread goToSelectThread = new GetCheckAddressForMobileThread(handlerChildren, checkAddress4Aqjd.getId(), checkAddress4Aqjd.getDepartmentId(), checkAddress4Aqjd.getChildrenType());
                                            goToSelectThread.parentNode = node;
                                            goToSelectThread.start();
                                            onToggle(!node.isExpand(), viewHolder);
                                        } else {
                                            onToggle(!node.isExpand(), viewHolder);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder viewHolder) {
                                        CheckAddressNodeBinder.ViewHolder dirViewHolder = (CheckAddressNodeBinder.ViewHolder) viewHolder;
                                        ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // Expanding turns the arrow by +90 degrees and collapsing
                                        // by -90, so an expand followed by a collapse brings it
                                        // back to where it started.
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
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    try {
                        // Child replies arrive as a pair built by the worker: the JSON reply
                        // first, then the node that was tapped.
                        Object[] pair = (Object[]) msg.obj;
                        JSONObject jsonObject = (JSONObject) pair[0];
                        TreeNode clickNode = (TreeNode) pair[1];
                        TreeNode clickNodeRecord = clickNode;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            // The leaf check stops a second reply for the same node from adding
                            // duplicate children: if two taps each started a request, the first
                            // reply makes the node a parent and the second is ignored.
                            if (successMessage && clickNode.isLeaf()) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CheckAddress4Aqjd checkAddressName = new Gson().fromJson(jsonArray.getString(i), CheckAddress4Aqjd.class);
                                    TreeNode<CheckAddress4Aqjd> checkAddressTreeNode = new TreeNode<>(checkAddressName);
                                    clickNode.addChild(checkAddressTreeNode);
                                }
                                // When the node is a root it is removed and put back at the same
                                // index, keeping its position; a node that is not a root and has
                                // no parent is appended as a new root. Nested nodes fall through
                                // both branches and only rely on the refresh below.
                                if (nodes.contains(clickNodeRecord)) {
                                    int index = nodes.indexOf(clickNodeRecord);
                                    nodes.remove(index);
                                    nodes.add(index, clickNode);
                                } else if (clickNode.getParent() == null) {
                                    nodes.add(clickNode);
                                }
                                // A full refresh is used because the number of visible rows
                                // changes by the number of new children.
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The handlers must exist before initData starts the worker, and initView must bind the
        // RecyclerView before the first reply reaches the handler.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitle4AqjdView mTitleBar = new TopTitle4AqjdView(this);
        mTitleBar.setLeftImageRes(R.drawable.back);
        mTitleBar.setLeftText(getResources().getString(R.string.back));
        mTitleBar.setMiddleTitleText(getResources().getString(R.string.check_address));
        mTitleBar.setRightText(getString(R.string.sure));
        mTitleBar.setLeftTextOrImageListener(v -> finish());
        // With nothing selected the button does nothing; otherwise a dialog shows the collected
        // names, cancel keeps the screen open, and confirm returns the list.
        mTitleBar.setRightTextOrImageListener(v -> {
            selectedCheckAddressList = new ArrayList<>();
            selectedCheckAddressName = "";
            findSelectedCheckAddress(nodes);
            if (selectedCheckAddressList.size() > 0) {
                // The collected names always end with one trailing comma, which is cut off here:
                // "A," then "B," gives "A,B," and is shown as "A,B". The size check guarantees at
                // least one comma exists.
                selectedCheckAddressName = selectedCheckAddressName.substring(0, selectedCheckAddressName.length() - 1);
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("检查地点:" + selectedCheckAddressName)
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
                                // The selected items are serialised with Gson and sent back to the
                                // caller with RESULT_OK before the screen closes.
                                intent.putExtra("result", new Gson().toJson(selectedCheckAddressList));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }).show();
            }
        });
    }

    /**
     * Depth-first walk over the given nodes and all loaded descendants, adding every selected item
     * to the shared list and its full name plus a comma to the shared string. The contains check
     * skips an item equal to one already collected, so it is listed once.
     */
    private void findSelectedCheckAddress(List<TreeNode> node) {
        for (int i = 0; i < node.size(); i++) {
            TreeNode treeNode = node.get(i);
            CheckAddress4Aqjd checkAddressName = (CheckAddress4Aqjd) treeNode.getContent();
            if (checkAddressName.isSelected) {
                if (!selectedCheckAddressList.contains(checkAddressName)) {
                    selectedCheckAddressList.add(checkAddressName);
                    selectedCheckAddressName += checkAddressName.getAllName() + ",";
                }
            }
            // Only nodes with children are descended into; branches never expanded have no loaded
            // children and contribute nothing below themselves.
            if (!treeNode.isLeaf()) {
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedCheckAddress(childenList);
            }
        }
    }

    private void initData() {
        // Requests the top level: node is 0 and no id, department or children type is set, so
        // those keys are left out of the request.
        GetCheckAddressForMobileThread goToSelectThread = new GetCheckAddressForMobileThread(handler,0);
        goToSelectThread.start();
    }

    /**
     * Runs one request to the server and posts the outcome to the handler it was given; the
     * handler decides whether the reply becomes roots or children.
     */
    class GetCheckAddressForMobileThread extends Thread {     //线程
        private Handler mHandler;
        private int node;
        private String id;
        private String departmentId;
        private String childrenType;
        /**
         * Set from the outer class after construction for child requests only; when present, the
         * reply is posted together with this node so the handler knows where to attach the
         * children.
         */
        private TreeNode parentNode;

        public GetCheckAddressForMobileThread(Handler mHandler, int node) {
            this.mHandler = mHandler;
            this.node = node;
        }

        /**
         * Used for child requests; node is not set here, so it keeps its default of 0 and is still
         * sent.
         */
        public GetCheckAddressForMobileThread(Handler mHandler, String id, String departmentId,String childrenType) {
            this.mHandler = mHandler;
            this.id = id;
            this.departmentId = departmentId;
            this.childrenType = childrenType;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCheckAddressList");
            stringMap.put("node", node);
            // The stored view type is turned to text and cut at the dot, so a value such as "3.0"
            // is sent as 3.
            stringMap.put("viewType", stringToInt(SystemConstant4Aqjd.person_map.get("viewType").toString()));
            stringMap.put("type1", SystemConstant4Aqjd.person_map.get("type1").toString());
            stringMap.put("type2", SystemConstant4Aqjd.person_map.get("type2").toString());
            stringMap.put("type3", SystemConstant4Aqjd.person_map.get("type3").toString());
            // Optional keys are added only when non-null and non-empty, so a top-level request
            // carries none of them.
            if (id != null && !"".equals(id)) {
                stringMap.put("id", id);
            }
            if (departmentId != null && !"".equals(departmentId)) {
                stringMap.put("departmentId", departmentId);
            }
            if (childrenType != null && !"".equals(childrenType)) {
                stringMap.put("childrenType", childrenType);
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
                message.what = 2;
                // The message object differs by request kind: a bare JSON object for the top level
                // and a two-element array for children, matching the casts in the two handlers.
                message.obj = parentNode != null ? new Object[]{jsonObject, parentNode} : jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // A null result is reported with what -2 and a text message, which both handlers
                // show as a toast.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * 点击返回键判断检查地点是否选择，有选择弹出提示框
     *
     * @param keyCode
     * @param event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled; key repeats from holding the button fall through
        // to the final return.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            selectedCheckAddressList = new ArrayList<>();
            selectedCheckAddressName = "";
            findSelectedCheckAddress(nodes);
            if (selectedCheckAddressList.size() > 0) {
                // Same trailing-comma trim as the title-bar confirmation; safe because at least
                // one name was collected.
                selectedCheckAddressName = selectedCheckAddressName.substring(0, selectedCheckAddressName.length() - 1);
                final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage("配合单位:" + selectedCheckAddressName);
                builder.setTitle("温馨提示");
                builder.setPositiveButton("确定", new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("result", new Gson().toJson(selectedCheckAddressList));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                // Cancelling here still closes the screen but without setting a result, so the
                // selection is not returned.
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                builder.create().show();
                // Returning false while the dialog is open keeps the default back handling from
                // closing the activity at once.
                return false;
            } else {
                // With nothing selected, back is left to the default behaviour.
                return super.onKeyDown(keyCode, event);
            }
        }
        // Other keys and repeated back presses are consumed here without reaching the default
        // handling.
        return false;
    }


    /**
     * 字符串转换成int
     *
     * @param string
     * @return
     */
    public int stringToInt(String string) {
        // Keeps the text before the first dot and parses it, so "12.0" gives 12. The input must
        // contain a dot, since indexOf returns -1 otherwise and substring then throws.
        String str = string.substring(0, string.indexOf("."));
        return Integer.parseInt(str);
    }

    private void initView() {
        rv = findViewById(R.id.rv);
    }
}
