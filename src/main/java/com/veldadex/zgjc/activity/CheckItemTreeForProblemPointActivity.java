/*
 * Shows a lazily loaded tree of check items and lets the user pick some of them, returning the
 * picks to the calling screen as JSON. onCreate reads the work unit and starts a background thread
 * that asks the server for root items (node 0). The thread posts the parsed reply to `handler`,
 * which builds the top-level nodes and the adapter. Clicking a leaf starts another fetch for that
 * item's id, and `handlerChildren` attaches the reply as children. The Sure button walks the whole
 * tree for selected items, while a row's query button opens a sub-screen whose result is passed
 * straight back to the caller.
 */
package com.veldadex.zgjc.activity;

import android.app.Activity;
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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckItemForProblemPoint;
import com.veldadex.zgjc.Element.WorkUnit;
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
import tellh.com.recyclertreeview_lib.TreeViewBinder;

/**
 * 功    能：检查项目树，用于选择问题点
 */
public class CheckItemTreeForProblemPointActivity extends AppCompatActivity {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * List that shows the tree; it gets its layout manager and adapter only after the root reply
     * arrives in `handler`.
     */
    private RecyclerView rv;
    /**
     * Top-level nodes only; children hang off these nodes and are reached through getChildList,
     * not stored here.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private TreeViewAdapter adapter;
    /**
     * Set on every leaf click, but `handlerChildren` uses its own local variables of the same
     * names, taken from `pendingNodes`, instead of these fields.
     */
    private TreeNode clickNode;
    private TreeNode clickNodeRecord;
    /**
     * Maps a check item id to the leaf node whose children were requested, so each reply can be
     * matched to its node by the id echoed in the message bundle. Entries are removed only when a
     * success reply (what == 2) arrives.
     */
    private HashMap<Integer, TreeNode> pendingNodes = new HashMap<>();//请求中的节点id与节点

    /**
     * Parsed from the "workUnit" intent extra; its getType3() value is sent as departmentId in
     * every request and passed to the query screen.
     */
    WorkUnit workUnit;

    private String checkItemIds;

    /**
     * Receives the root-level reply; created with no Looper argument inside onCreate, so its
     * messages run on the main thread, where touching views is allowed.
     */
    private Handler handler;
    /**
     * Receives replies for a clicked node's children; like `handler`, it runs on the main thread.
     */
    private Handler handlerChildren;

    /**
     * Rebuilt from scratch on each Sure press by findSelectedCheckItemForProblemPoint, and
     * serialised to JSON as the activity result.
     */
    ArrayList<CheckItemForProblemPoint> selectedCheckItemForProblemPointList;
    /**
     * Comma-joined names of the selected items, built up during the same tree walk and shown in
     * the confirmation dialog.
     */
    String selectedCheckItemForProblemPointName;

    /**
     * Request code for GetProblemPointActivity; onActivityResult forwards a result only when it
     * carries this code.
     */
    private final int QueryProblemPointInforCode = 14;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree);

        mContext = this;

        // Must run before initData, because the fetch thread reads workUnit.getType3() when it
        // builds its request.
        workUnit = new Gson().fromJson(this.getIntent()
                .getStringExtra("workUnit"), WorkUnit.class);
        checkItemIds=this.getIntent().getStringExtra("checkItemIds");
        // Handles the root fetch: what == 2 carries a JSONObject, and any other code carries a
        // String message that is shown as a toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2: {
                        try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            // A reply without a "success" key is ignored silently, and no list or
                            // adapter is set up.
                            if (jsonObject.has("success")) {
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    String result = jsonObject.getString("result");
                                    // "result" holds a JSON array encoded as a string; each
                                    // element becomes one top-level node without children.
                                    JSONArray jsonArray = new JSONArray(result);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Gson gson1 = new Gson();
                                        CheckItemForProblemPoint CheckItemForProblemPointName =
                                                new Gson().fromJson(jsonArray.getString(i), CheckItemForProblemPoint.class);
                                        TreeNode<CheckItemForProblemPoint> CheckItemForProblemPointNode =
                                                new TreeNode<CheckItemForProblemPoint>(CheckItemForProblemPointName);
                                        nodes.add(CheckItemForProblemPointNode);
                                    }
                                    //设置Adapter
                                    rv.setLayoutManager(new LinearLayoutManager(mContext));
                                    // Both binder entries are the same type, so every node, at any
                                    // depth, is drawn with the same row layout.
                                    adapter = new TreeViewAdapter(
                                            nodes,
                                            Arrays.asList(
                                                    new CheckItemForProblemPointForProblemPointNodeBinder(),
                                                    new CheckItemForProblemPointForProblemPointNodeBinder())
                                    );
                                    //设置点击监听
                                    adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                        // Only leaves trigger a fetch, so a node that already has
                                        // children just toggles its arrow. A leaf fetches again on
                                        // every click, adding the reply's items as further
                                        // children.
                                        @Override
                                        public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                            CheckItemForProblemPoint selectCheckItemForProblemPoint = (CheckItemForProblemPoint) node.getContent();

                                            if (node.isLeaf()) {
                                                clickNode = node;
                                                clickNodeRecord = node;
                                                // Registers the node under its item id before the
                                                // thread starts, so the reply can find it; the
                                                // thread echoes this id back as the "node" bundle
                                                // int.
                                                pendingNodes.put(selectCheckItemForProblemPoint.getId(), node);

                                                CheckItemTreeForProblemPointActivity.GetCheckItemForProblemPointForMobileThread thread =
                                                        new CheckItemTreeForProblemPointActivity.GetCheckItemForProblemPointForMobileThread(handlerChildren, selectCheckItemForProblemPoint.getId());
                                                thread.start();
                                                // The arrow is rotated right away, before the
                                                // children arrive from the server.
                                                onToggle(!node.isExpand(), holder);
                                            } else {
                                                onToggle(!node.isExpand(), holder);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public void onToggle(boolean expand, RecyclerView.ViewHolder holder) {
                                            // The cast holds because every row is created by
                                            // CheckItemForProblemPointForProblemPointNodeBinder.
                                            CheckItemForProblemPointForProblemPointNodeBinder.ViewHolder dirViewHolder = (CheckItemForProblemPointForProblemPointNodeBinder.ViewHolder) holder;
                                            final ImageView ivArrow = dirViewHolder.getIvArrow();
                                            // Rotates relative to the current angle: expand adds
                                            // 90 degrees and collapse subtracts 90, while bindView
                                            // resets it to an absolute 0 or 90 when a row is
                                            // rebound.
                                            int rotateDegree = expand ? 90 : -90;
                                            ivArrow.animate().rotationBy(rotateDegree).start();
                                        }
                                    });
                                    // Set once per root reply, with a new adapter over the same
                                    // `nodes` list; `handlerChildren` later refreshes this
                                    // adapter.
                                    rv.setAdapter(adapter);
                                } else {
                                    // On a failed reply the server's "msg" text is shown;
                                    // optString gives an empty string when the key is missing.
                                    String returnMsg = jsonObject.optString("msg");
                                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    // Gets the what == -2 message the thread sends when no JSON came back, and
                    // shows its text.
                    default: {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        };

        // Processes child replies; failures (what == -2) fall to the default branch and produce no
        // toast.
        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case 2: {

                            // Looks up and removes the waiting node by the id the thread echoed; a
                            // reply with no pending entry, such as a repeated one, is dropped.
                            TreeNode clickNode = pendingNodes.remove(msg.getData().getInt("node"));
                            // Returning here skips the outer break, but nothing else follows in
                            // this method, so the effect is the same.
                            if (clickNode == null) {
                                return;
                            }
                            // Holds the same object as clickNode, so the index lookup below finds
                            // the node itself.
                            TreeNode clickNodeRecord = clickNode;
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            if (jsonObject.has("success")) {
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    String result = jsonObject.getString("result");
                                    JSONArray jsonArray = new JSONArray(result);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        CheckItemForProblemPoint CheckItemForProblemPointName =
                                                new Gson().fromJson(jsonArray.getString(i), CheckItemForProblemPoint.class);
                                        TreeNode<CheckItemForProblemPoint> CheckItemForProblemPointTreeNode =
                                                new TreeNode<CheckItemForProblemPoint>(CheckItemForProblemPointName);
                                        // Children are appended in reply order, and any children
                                        // already present stay in place.
                                        clickNode.addChild(CheckItemForProblemPointTreeNode);

                                    }
                                    // For a top-level node this removes it and puts the same
                                    // object back at the same index, so its position in `nodes`
                                    // stays the same.
                                    if (nodes.contains(clickNodeRecord)) {
                                        int i = nodes.indexOf(clickNodeRecord);
                                        nodes.remove(i);
                                        nodes.add(i, clickNode);
                                    } else if (clickNode.getParent() == null) {
                                        nodes.add(clickNode);
                                    }
                                    // A full refresh makes the adapter rebuild its rows from the
                                    // updated tree.
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }
                        break;
                        // Non-success codes are ignored here, which leaves the node's entry in
                        // `pendingNodes`.
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        };

        // Title and view setup run after both handlers exist, and the fetch starts last, so `rv`
        // is already found when the root reply is handled.
        initTopTitle();
        initView();
        initData();
    }

    /**
     * Builds the title bar: the left button closes without a result, and the right button confirms
     * the selection.
     */
    private void initTopTitle() {
        TopTitleView topTitleView = new TopTitleView(CheckItemTreeForProblemPointActivity.this);
        topTitleView.setLeftImageRes(R.drawable.back);
        topTitleView.setLeftText(getResources().getString(R.string.back));
        topTitleView.setMiddleTitleText(getResources().getString(R.string.check_item_content));
        topTitleView.setRightText(getString(R.string.sure));
        topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckItemTreeForProblemPointActivity.this.finish();
            }
        });

        // Nothing happens when no item is selected; otherwise a confirmation dialog lists the
        // selected names.
        topTitleView.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting both collections first keeps picks from an earlier press from carrying
                // over.
                selectedCheckItemForProblemPointList = new ArrayList<>();
                selectedCheckItemForProblemPointName = "";
                // Starts the walk from the top-level list; the recursion goes into children from
                // there.
                findSelectedCheckItemForProblemPoint(nodes);
                if (selectedCheckItemForProblemPointList.size() > 0) {
                    // Drops the trailing comma the walk appends after every name, e.g. "A,B,"
                    // becomes "A,B"; this is safe because size > 0 means at least one name was
                    // appended.
                    selectedCheckItemForProblemPointName = selectedCheckItemForProblemPointName.substring(0, selectedCheckItemForProblemPointName.length() - 1);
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
                                    // The caller gets the selected items as a JSON array under
                                    // "result".
                                    intent.putExtra("result", new Gson().toJson(selectedCheckItemForProblemPointList));
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .show();
                }
            }
        });

    }

    /**
     * Passes the query screen's "result" string on to this activity's caller unchanged, then
     * closes, so the chosen problem point skips this tree.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results are ignored, and the tree stays open.
        if (resultCode == Activity.RESULT_OK && requestCode == QueryProblemPointInforCode) {
            try {
                // If data is null, the exception is swallowed and the activity stays open.
                String result = data.getStringExtra("result");
                Intent intent = new Intent();
                intent.putExtra("result", result);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Depth-first walk that adds every item with isSelected set, in tree order, and appends its
     * name plus a comma. An item already in the list (per contains) is skipped, so it cannot be
     * counted twice.
     */
    private void findSelectedCheckItemForProblemPoint(List<TreeNode> node) {
        for (int i = 0; i < node.size(); i++) {
            TreeNode treeNode = node.get(i);
            CheckItemForProblemPoint CheckItemForProblemPointName = (CheckItemForProblemPoint) treeNode.getContent();
            // Uses the public isSelected field directly on each item, at any depth.
            if (CheckItemForProblemPointName.isSelected && !selectedCheckItemForProblemPointList.contains(CheckItemForProblemPointName)) {
                selectedCheckItemForProblemPointList.add(CheckItemForProblemPointName);
                selectedCheckItemForProblemPointName += CheckItemForProblemPointName.getName() + ",";
            }
            // Leaves end the recursion; only nodes that have children are searched further down.
            if (!treeNode.isLeaf()) {
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedCheckItemForProblemPoint(childenList);
            }
        }
    }

    private void initData() {
        // Node id 0 asks for the root level, and the reply goes to `handler` rather than
        // `handlerChildren`.
        CheckItemTreeForProblemPointActivity.GetCheckItemForProblemPointForMobileThread thread =
                new CheckItemTreeForProblemPointActivity.GetCheckItemForProblemPointForMobileThread(handler, 0);
        thread.start();
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }


    /**
     * Runs one blocking HTTP request off the main thread and reports back through the given
     * Handler. It sends what = 2 with the JSON reply and the requested node id, or what = -2 with
     * a busy message if no JSON came back.
     */
    class GetCheckItemForProblemPointForMobileThread extends Thread {

        /**
         * Decides which handler processes the reply: `handler` for the root level,
         * `handlerChildren` for a node's children.
         */
        private Handler mHandler;
        /**
         * Parent item id to list children of; 0 requests the top level.
         */
        private int node;

        public GetCheckItemForProblemPointForMobileThread(Handler handler, int node) {
            this.mHandler = handler;
            this.node = node;
        }


        /**
         * The request body nests methodCode, node and departmentId under "sql" inside the outer
         * parameter map.
         */
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getCheckItemList");
            stringMap.put("node", node);
            // Reads the outer activity's workUnit on this background thread, so workUnit has to be
            // set before the thread starts.
            stringMap.put("departmentId", workUnit.getType3());
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"<PASSWORD>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            // connect() runs synchronously on this thread, and getJsonObjectResult() returns null
            // when there is no usable JSON.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = jsonObject;
                // Echoes the requested id so `handlerChildren` can find the matching entry in
                // `pendingNodes`.
                message.getData().putInt("node", node);
                mHandler.sendMessage(message);
            } else {
                // The failure message carries only a String, with no node id in its bundle.
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }

        }
    }

    /**
     * Draws every tree row: an expand arrow, the item name and a query button that opens the
     * problem-point search for that item.
     */
    class CheckItemForProblemPointForProblemPointNodeBinder extends TreeViewBinder<CheckItemTreeForProblemPointActivity.CheckItemForProblemPointForProblemPointNodeBinder.ViewHolder> {

        @Override
        public CheckItemTreeForProblemPointActivity.CheckItemForProblemPointForProblemPointNodeBinder.ViewHolder provideViewHolder(View itemView) {
            return new CheckItemTreeForProblemPointActivity.CheckItemForProblemPointForProblemPointNodeBinder.ViewHolder(itemView);
        }

        /**
         * Rows are recycled, so the rotation, icon, listener and arrow visibility are all set
         * again for each bound node.
         */
        @Override
        public void bindView(CheckItemTreeForProblemPointActivity.CheckItemForProblemPointForProblemPointNodeBinder.ViewHolder holder, int position, TreeNode node) {
            // Clears any partial animated rotation from onToggle, then sets an absolute angle: 90
            // for expanded and 0 for collapsed.
            holder.ivArrow.setRotation(0);
            holder.ivArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp);
            int rotateDegree = node.isExpand() ? 90 : 0;
            holder.ivArrow.setRotation(rotateDegree);
            final CheckItemForProblemPoint checkTypeNode = (CheckItemForProblemPoint) node.getContent();
            holder.tvName.setText(checkTypeNode.getName());
            // The item's id is sent as a String and departmentId comes from workUnit; the result
            // comes back through onActivityResult with QueryProblemPointInforCode.
            holder.ibQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GetProblemPointActivity.class);
                    intent.putExtra("checkItemId", String.valueOf(checkTypeNode.getId()));
                    intent.putExtra("departmentId", workUnit.getType3());
                    startActivityForResult(intent, QueryProblemPointInforCode);
                }
            });
            // Leaves hide the arrow with INVISIBLE, not GONE, so the arrow keeps its space and
            // names stay aligned with rows that have one. A leaf that later gets children shows
            // the arrow on the next bind.
            if (node.isLeaf()) {
                holder.ivArrow.setVisibility(View.INVISIBLE);
            } else {
                holder.ivArrow.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Layout inflated for every row, since this binder is the only row type used.
         */
        @Override
        public int getLayoutId() {
            return R.layout.item_check_item_for_problem_point;
        }

        /**
         * Keeps the three row views found once per inflated row, so rebinding does not look them
         * up again.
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
