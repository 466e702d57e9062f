/*
 * Loads a list of check types from a server on a background thread and shows them as a two-level
 * expandable tree in a RecyclerView. The worker thread posts the parsed JSON to a main-thread
 * Handler, which turns each entry and its direct children into TreeNode objects in `nodes` and
 * only then builds and attaches the TreeViewAdapter. When the user confirms with the top-right
 * button or the back key, the tree is walked recursively to collect every selected leaf. A dialog
 * lists those leaves, and accepting it returns them as a JSON string in the "result" extra with
 * RESULT_OK.
 */
package com.veldadex.zgjc.activity;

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

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckType;
import com.veldadex.zgjc.bean.Person;
import com.dyr.custom.CustomDialog;
import com.veldadex.zgjc.recyclertreeview.viewbinder.CheckTypeNodeBinder;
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

public class ObsTreeActivity extends AppCompatActivity {

    private RecyclerView rv;
    private TreeViewAdapter adapter;

    /**
     * Root-level nodes, shared by the adapter built in `handler` and by the selection walk in
     * `findSelectedCheckType`, so both always see the same tree.
     */
    List<TreeNode> nodes = new ArrayList<>();

    private Context mContext;
    private Handler handler;
    private Handler handlerChildren;
    private TreeNode clickNodeRecord;
    private TreeNode clickNode;
    /**
     * Scratch results that are rebuilt on every confirm; `selectedCheckTypeName` carries a
     * trailing comma until the caller trims it.
     */
    ArrayList<CheckType> selectedCheckTypeList;
    String selectedCheckTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree);
        mContext = this;
        // Runs on the main thread: what == 1 carries the server's JSONObject, and any other value
        // carries a String message to toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a "success" key and a reply with success false are both
                        // reported only by toasting the "msg" field.
                        boolean hasSuccess = jsonObject.has("success");
                        if(hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                // The "result" field holds JSON array text as a string, so it is
                                // parsed a second time here.
                                JSONArray jsonArray = new JSONArray(result);
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    Gson gson = new Gson();
                                    CheckType checkTypeName = gson.fromJson(jsonArray.getString(index), CheckType.class);
                                    TreeNode<CheckType> checkTypeNode = new TreeNode<>(checkTypeName);
                                    // Only the direct children become nodes, so the tree is at
                                    // most two levels deep; an entry with children X and Y becomes
                                    // one root with two leaves.
                                    ArrayList<CheckType> checkTypeChildrenArray = checkTypeName.getChildren();
                                    for (int indexChildren = 0; indexChildren < checkTypeChildrenArray.size(); indexChildren++) {
                                        CheckType checkTypeChildren = checkTypeChildrenArray.get(indexChildren);
                                        TreeNode<CheckType> checkTypeChildrenNode = new TreeNode<>(checkTypeChildren);
                                        checkTypeNode.addChild(checkTypeChildrenNode);
                                    }
                                    nodes.add(checkTypeNode);
                                }
                                // The layout manager and adapter are set only after the data
                                // arrives. `rv` is already assigned because this message cannot be
                                // handled until onCreate, which runs on the same thread, has
                                // returned.
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                // 1.2 设置数据
                                adapter = new TreeViewAdapter(nodes, Arrays.asList(new CheckTypeNodeBinder(), new CheckTypeNodeBinder()));
                                // 1.3 监听
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                        if (!node.isLeaf()) {
                                            //Update and toggle the node.
                                            onToggle(!node.isExpand(), holder);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                        CheckTypeNodeBinder.ViewHolder dirViewHolder = (CheckTypeNodeBinder.ViewHolder) holder;
                                        ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // Expanding rotates the arrow by +90 and collapsing by
                                        // -90, so an expand followed by a collapse leaves it where
                                        // it started.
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
                    // Carries the String sent by the worker thread when it got no JSON back.
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        handlerChildren = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONArray jsonArray = new JSONArray(String.valueOf(msg.obj));
                        for (int index = 0; index < jsonArray.length(); index++) {
                            Gson gson = new Gson();
                            CheckType CheckTypeName = gson.fromJson(jsonArray.getString(index), CheckType.class);
                            TreeNode<CheckType> CheckTypeTreeNode = new TreeNode<>(CheckTypeName);
                            clickNode.addChild(CheckTypeTreeNode);
                        }
                        if (nodes.contains(clickNodeRecord)) {
                            int index = nodes.indexOf(clickNodeRecord);
                            nodes.remove(index);
                            nodes.add(index, clickNode);
                        } else {
                            nodes.add(clickNode);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // `handler` must exist before initData starts the thread that posts to it.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.obs_tree_query));
        topTitle.setRightText(getString(R.string.sure));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both accumulators are reset because `findSelectedCheckType` only appends to
                // them.
                selectedCheckTypeList = new ArrayList<CheckType>();
                selectedCheckTypeName = "";
                findSelectedCheckType(nodes);
                if (selectedCheckTypeList.size() > 0) {
                    // Drops the trailing comma, so leaves "A" and "B" give "A,B," and then "A,B".
                    // The size check above ensures the string is not empty here.
                    selectedCheckTypeName = selectedCheckTypeName.substring(0, selectedCheckTypeName.length() - 1);
                    final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("检查类型:" + selectedCheckTypeName);
                    builder.setTitle("温馨提示");

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            // The whole selection is serialized with Gson so the calling screen
                            // can rebuild the list of CheckType objects.
                            intent.putExtra("result", new Gson().toJson(selectedCheckTypeList));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });

                    // Cancelling from the top-bar button only closes the dialog and keeps the user
                    // on this screen.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }

            }
        });
    }

    /**
     * Depth-first walk that recurses into every non-leaf and appends each selected leaf, in tree
     * order, to the two fields. Callers must reset those fields first.
     */
    private void findSelectedCheckType(List<TreeNode> node) {
        for (int index = 0 ; index < node.size(); index++) {
            TreeNode treeNode = node.get(index);
            if (treeNode.isLeaf()) {
                CheckType CheckTypeName = (CheckType) treeNode.getContent();
                // Only leaves are checked, so a selected parent node is never added to the result.
                if (CheckTypeName.isSelected) {
                    selectedCheckTypeList.add(CheckTypeName);
                    selectedCheckTypeName += (CheckTypeName.getText() + ",");
                }
            } else {
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedCheckType(childenList);
            }
        }
    }

    private void initData() {
        new GetCheckTypeForMobileThread(handler).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The zero repeat-count check makes a held back key trigger the walk and dialog only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            selectedCheckTypeList = new ArrayList<CheckType>();
            selectedCheckTypeName = "";
            findSelectedCheckType(nodes);
            if (selectedCheckTypeList.size() > 0) {
                selectedCheckTypeName = selectedCheckTypeName.substring(0, selectedCheckTypeName.length() - 1);
                final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage("检查类型:" + selectedCheckTypeName);
                builder.setTitle("温馨提示");

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("result", new Gson().toJson(selectedCheckTypeList));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

                // Unlike the top-bar cancel, this also closes the screen without calling
                // setResult, so the caller receives Android's default cancelled result.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.create().show();
                // Consuming the key stops the default back handling while the dialog is shown.
                return true;
            }
        }
        // When nothing is selected, normal back handling runs and the screen closes with no
        // result.
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * Performs the blocking network request off the main thread and reports back only through the
     * Handler it was given.
     */
    class GetCheckTypeForMobileThread extends Thread {
        private Handler mHandler;

        public GetCheckTypeForMobileThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";

            // The request body nests a second map under "sql" that names the server method to run,
            // next to the fixed code, login, where and order fields.
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCheckType");

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"demo_user\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result is sent as what == 2 with a busy message, which the handler shows as a
            // toast instead of building the tree.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
