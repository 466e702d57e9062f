/*
 * Shows a lazily loaded tree of check items for one work unit, lets the user pick items, and hands
 * the picked items back to the caller as a JSON list. On create, a background thread asks the
 * server for the children of node 0, and the first handler turns that reply into root nodes and
 * builds the RecyclerView adapter. Clicking a node with no loaded children sends a request for
 * that node's id, recorded in pendingNodes, and the second handler attaches the reply as children
 * and refreshes the list. The confirm button walks the whole tree for selected items, and a
 * problem-point lookup started from any row can also close this screen by passing back its own
 * result.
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
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.CheckItemForProblemPoint4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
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
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class CheckItemTreeForProblemPoint4AqjdActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * Root-level nodes. They are shared by both handlers, the adapter and the selection walk, and
     * all are touched only on the main thread.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private TreeViewAdapter adapter;
    private RecyclerView rv;
    private Handler handler;
    private Handler handlerChildren;
    ArrayList<CheckItemForProblemPoint4Aqjd> selectedCheckItemForProblemPoint4AqjdList;
    private TreeNode clickNode = null;
    private TreeNode clickNodeRecord;
    /**
     * Maps a requested item id to the node that asked for it. Two quick clicks on the same node
     * start two requests under one key: the first reply removes the entry and adds the children,
     * and the second finds null and is dropped, so children are not added twice.
     */
    private HashMap<Integer, TreeNode> pendingNodes = new HashMap<>();//请求中的节点id与节点
    String selectedCheckItemForProblemPointName;
    WorkUnit4Aqjd workUnit4Aqjd;
    private String checkItemIds;
    /**
     * Request code used for the problem-point lookup, so onActivityResult can tell its answer
     * apart.
     */
    private final int QueryProblemPointInforCode = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree_aqjd);
        mContext = this;
        // The work unit arrives as JSON in the intent. Its getType3 value is sent as departmentId
        // in every request and to the lookup screen, so it must be set before any request thread
        // runs.
        workUnit4Aqjd =new Gson().fromJson(getIntent().getStringExtra("workUnit"),WorkUnit4Aqjd.class);
        checkItemIds=getIntent().getStringExtra("checkItemIds");
        // The Handler is created on the main thread, so handleMessage runs there and may touch rv
        // and show toasts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The thread sends what 2 with a JSONObject on a reply, and otherwise sends a
                // plain message string, which is shown in the else branch.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a "success" key is ignored silently. A reply with
                        // success false shows its "msg" text instead.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                // "result" holds a JSON array as a string. Each element becomes
                                // one root node with no children yet.
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    CheckItemForProblemPoint4Aqjd checkItemForProblemPoint4AqjdName = new Gson().fromJson(jsonArray.getString(i), CheckItemForProblemPoint4Aqjd.class);
                                    TreeNode<CheckItemForProblemPoint4Aqjd> CheckItemForProblemPointNode = new TreeNode<>(checkItemForProblemPoint4AqjdName);
                                    nodes.add(CheckItemForProblemPointNode);
                                }
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                // The adapter is created only here, after the root reply.
                                // handlerChildren relies on it existing, which holds because child
                                // requests start only from clicks on this adapter's rows.
                                adapter = new TreeViewAdapter(nodes, Arrays.asList(new CheckItemForProblemPointForProblemPointNodeBinder(), new
                                        CheckItemForProblemPointForProblemPointNodeBinder()));
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                        CheckItemForProblemPoint4Aqjd selectCheckItemForProblemPoint4Aqjd = (CheckItemForProblemPoint4Aqjd) node.getContent();
                                        // isLeaf is true both before children are loaded and when
                                        // the server returned none. Such a node sends a fresh
                                        // request on every click.
                                        if (node.isLeaf()) {
                                            // Children of a leaf are loaded from the server on click
                                            clickNode = node;
                                            clickNodeRecord = node;
                                            pendingNodes.put(selectCheckItemForProblemPoint4Aqjd.getId(), node);
                                            new GetCheckItemForProblemPointForMobileThread(handlerChildren, selectCheckItemForProblemPoint4Aqjd.getId()).start();
                                            // The arrow turns at once, before any children arrive.
                                            onToggle(!node.isExpand(), holder);
                                        } else {
                                            onToggle(!node.isExpand(), holder);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                        CheckItemForProblemPointForProblemPointNodeBinder.ViewHolder dirViewHolder = (CheckItemForProblemPointForProblemPointNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // The rotation is relative: plus 90 on expand and minus 90
                                        // on collapse. bindView later resets it to 0 or 90 from
                                        // the node's expand state.
                                        int rotateDegree = isExpand ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree).start();
                                    }
                                });
                                rv.setAdapter(adapter);
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // For example, the thread's busy text is shown when no JSON came back.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                try {
                    if (what == 2) {
                        // The Bundle's "node" value is the id that was requested, which ties this
                        // reply back to its node. Null means an earlier reply for the same id was
                        // already applied.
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
                                    CheckItemForProblemPoint4Aqjd checkItemForProblemPoint4AqjdName = new Gson().fromJson(jsonArray.getString(i), CheckItemForProblemPoint4Aqjd.class);
                                    TreeNode<CheckItemForProblemPoint4Aqjd> CheckItemForProblemPointTreeNode = new TreeNode<>(checkItemForProblemPoint4AqjdName);
                                    // New children are appended. Nothing here removes older
                                    // children, so only the pendingNodes check stops repeats.
                                    clickNode.addChild(CheckItemForProblemPointTreeNode);
                                }
                                // clickNodeRecord is the same object as clickNode, so for a root
                                // the remove-and-insert keeps it at the same index. A node that is
                                // not a root and has no parent is appended as a new root. A nested
                                // node is reached through its parent.
                                if (nodes.contains(clickNodeRecord)) {
                                    int childIndex = nodes.indexOf(clickNodeRecord);
                                    nodes.remove(childIndex);
                                    nodes.add(childIndex, clickNode);
                                } else if (clickNode.getParent() == null) {
                                    nodes.add(clickNode);
                                }
                                // Redraws the whole list so the rows reflect the node's new
                                // children.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // initView must run before initData, so rv is set before the root reply's handler uses it.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.check_item_content));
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

                // Both the list and the name string are reset on each tap, so repeated confirms do
                // not pile up earlier picks.
                selectedCheckItemForProblemPoint4AqjdList = new ArrayList<>();
                selectedCheckItemForProblemPointName = "";
                findSelectedCheckItemForProblemPoint(nodes);
                if (selectedCheckItemForProblemPoint4AqjdList.size() > 0) {
                    // Drops the trailing comma, so "A,B," becomes "A,B". It runs only when
                    // something was picked, so the string is never empty here. With no picks the
                    // tap does nothing.
                    selectedCheckItemForProblemPointName = selectedCheckItemForProblemPointName.substring(0,selectedCheckItemForProblemPointName.length()-1);
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("检查项目及内容:" + selectedCheckItemForProblemPointName)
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
                                    // The caller gets the picked items as a JSON array under
                                    // "result".
                                    intent.putExtra("result",(new Gson().toJson(selectedCheckItemForProblemPoint4AqjdList)));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK answer from the lookup screen is passed straight through under the same "result"
        // key, and this screen closes. A null data intent throws inside the try, is swallowed, and
        // leaves the screen open.
        if (resultCode == RESULT_OK && requestCode == QueryProblemPointInforCode) {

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

    /**
     * Depth-first walk that visits a parent before its children and recurses only into nodes whose
     * children are loaded. Only items with isSelected true are collected, and any item already in
     * the list by contains is skipped, so its name is not repeated.
     */
    private void findSelectedCheckItemForProblemPoint(List<TreeNode> nodes) {
        TreeNode node;
        for (int i = 0; i < nodes.size(); i++) {
            node = nodes.get(i);
            CheckItemForProblemPoint4Aqjd checkItemForProblemPoint4AqjdName = (CheckItemForProblemPoint4Aqjd) node.getContent();
            if (checkItemForProblemPoint4AqjdName.isSelected) {
                if (!selectedCheckItemForProblemPoint4AqjdList.contains(checkItemForProblemPoint4AqjdName)) {
                    selectedCheckItemForProblemPoint4AqjdList.add(checkItemForProblemPoint4AqjdName);
                    selectedCheckItemForProblemPointName += (checkItemForProblemPoint4AqjdName.getName() + ",");
                }
            }
            if (!node.isLeaf()) {
                List<TreeNode> childenList = node.getChildList();
                findSelectedCheckItemForProblemPoint(childenList);
            }
        }
    }

    private void initData() {
        // Id 0 asks for the top level, and the reply goes to the root handler rather than
        // handlerChildren.
        new GetCheckItemForProblemPointForMobileThread(handler, 0).start();
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * Makes one request per instance, then posts to the given handler. It sends what 2 with the
     * JSON and the node id, or what -2 with a busy text when no JSON was parsed.
     */
    class GetCheckItemForProblemPointForMobileThread extends Thread {
        private Handler mHandler;
        private int node;

        public GetCheckItemForProblemPointForMobileThread(Handler handler, int node) {
            this.mHandler = handler;
            this.node = node;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap =new HashMap<>();
            stringMap.put("methodCode","getCheckItemList");
            // The id of the item whose children are listed. It is 0 for the top level.
            stringMap.put("node",node);
            stringMap.put("departmentId",workUnit4Aqjd.getType3());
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
                message.obj = jsonObject;
                // Only replies carry the id. On failure handlerChildren does nothing, because it
                // handles only what 2, so the pendingNodes entry stays until a later click puts it
                // again and a reply removes it.
                message.getData().putInt("node", node);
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
     * Binds every row, root or child, to the same item layout.
     */
    class CheckItemForProblemPointForProblemPointNodeBinder extends TreeViewBinder<CheckItemForProblemPointForProblemPointNodeBinder.ViewHolder> {
        @Override
        public ViewHolder provideViewHolder(View itemView) {
            return new ViewHolder(itemView);
        }

        @Override
        public void bindView(ViewHolder holder, int position, TreeNode node) {
            // Rows are recycled, so the arrow is reset to an absolute 0 or 90 from the node's
            // expand state, undoing any relative turns left by onToggle.
            holder.ivArrow.setRotation(0);
            holder.ivArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp);
            int rotateDegree = node.isExpand() ? 90 : 0;
            holder.ivArrow.setRotation(rotateDegree);
            final CheckItemForProblemPoint4Aqjd checkTypeNode = (CheckItemForProblemPoint4Aqjd) node.getContent();
            holder.tvName.setText(checkTypeNode.getName());
            // The listener is set again on each bind so it opens the lookup for this row's item,
            // not a recycled row's.
            holder.ibQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GetProblemPoint4AqjdActivity.class);
                    intent.putExtra("checkItemId", String.valueOf(checkTypeNode.getId()));
                    intent.putExtra("departmentId", workUnit4Aqjd.getType3());
                    startActivityForResult(intent, QueryProblemPointInforCode);
                }
            });
            // The arrow is hidden for nodes without loaded children, but the row still takes
            // clicks that load them.
            if (node.isLeaf()) {
                holder.ivArrow.setVisibility(View.INVISIBLE);
            } else {
                holder.ivArrow.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_check_item_for_problem_point_aqjd;
        }

        /**
         * Holds the row's views. onToggle casts the adapter's holder to this type to reach the
         * arrow.
         */
        public class ViewHolder extends TreeViewBinder.ViewHolder {
            private ImageView ivArrow;
            private TextView tvName;
            private ImageButton ibQuery;

            public ViewHolder(View rootView) {
                super(rootView);
                this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
                this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
                this.ibQuery = (ImageButton) rootView.findViewById(R.id.ib_query);
            }

            public ImageView getIvArrow() {
                return ivArrow;
            }

            public TextView getTvName() {
                return tvName;
            }

            public ImageButton getIbvQuery() {
                return ibQuery;
            }
        }
    }
}
