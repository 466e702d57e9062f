/*
 * Lets the user pick one check type from a two-level tree and returns it to the caller. onCreate
 * starts GetCheckTypeForMobileThread, whose single Message reaches a main-thread Handler. The
 * Handler wraps each top-level CheckType and its direct children in TreeNodes and shows them
 * through TreeViewAdapter. Selection lives in each CheckType's isSelected flag. On confirm,
 * findSelectedCheckType walks the tree to collect flagged items and accepts only a result of
 * exactly one, which it sends back as JSON under "result".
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
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.CheckType;
import com.veldadex.zgjc.recyclertreeview.viewbinder.CheckTypeNodeBinder;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

/**
 * 检查类型选择：检查类型树（getCheckType），勾选一项后按确定返回该检查类型
 */
public class CheckTypeTreeActivity extends AppCompatActivity {
    private Context mContext;
    private RecyclerView rv;
    /**
     * Holds only root nodes. Children are attached to them, not added here.
     */
    private List<TreeNode> nodes = new ArrayList<>();
    /**
     * Rebuilt from scratch on every confirm tap, so it reflects only the current flags.
     */
    private ArrayList<CheckType> selectedCheckTypeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree);
        mContext = this;
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // Created on the main thread in onCreate, so the tree adapter and Toasts are set from the
        // UI thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.optBoolean("success")) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
                            // Each top-level item becomes a root with one level of children.
                            // Grandchildren inside a child's own children are not wrapped as
                            // nodes.
                            for (int index = 0; index < jsonArray.length(); index++) {
                                CheckType checkType = new Gson().fromJson(jsonArray.getString(index), CheckType.class);
                                TreeNode<CheckType> checkTypeNode = new TreeNode<>(checkType);
                                // An item whose children are null becomes a childless root.
                                if (checkType.getChildren() != null) {
                                    for (CheckType checkTypeChildren : checkType.getChildren()) {
                                        checkTypeNode.addChild(new TreeNode<>(checkTypeChildren));
                                    }
                                }
                                nodes.add(checkTypeNode);
                            }
                            // One binder handles every node, which holds because every node's
                            // content is a CheckType.
                            rv.setAdapter(new TreeViewAdapter(nodes, Arrays.asList(new CheckTypeNodeBinder())));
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
        // The title bar and its confirm handler exist before the data arrives. A confirm tap
        // before loading finds an empty tree, gets zero selections and shows the toast.
        initTopTitle();
        new GetCheckTypeForMobileThread(handler).start();
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.check_type_query));
        topTitle.setRightText(getString(R.string.sure));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cleared first because findSelectedCheckType only appends.
                selectedCheckTypeList.clear();
                findSelectedCheckType(nodes);
                // Exactly one flag must be set anywhere in the tree. For example, a parent plus
                // one of its children flagged gives size 2 and shows the toast instead of
                // returning.
                if (selectedCheckTypeList.size() == 1) {
                    Intent intent = new Intent();
                    // The whole CheckType, including its children and selection flag, is
                    // serialized for the caller.
                    intent.putExtra("result", new Gson().toJson(selectedCheckTypeList.get(0)));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(mContext, "请选择一个检查类型", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Depth-first walk that visits a node before its children and appends every flagged CheckType
     * in that order.
     */
    private void findSelectedCheckType(List<TreeNode> nodeList) {
        for (TreeNode treeNode : nodeList) {
            // The cast assumes every node's content is a CheckType, which the Handler guarantees
            // for the nodes it builds.
            CheckType checkType = (CheckType) treeNode.getContent();
            if (checkType.isSelected) {
                selectedCheckTypeList.add(checkType);
            }
            findSelectedCheckType(treeNode.getChildList());
        }
    }

    class GetCheckTypeForMobileThread extends Thread {
        private Handler mHandler;

        public GetCheckTypeForMobileThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            // Only methodCode is sent, so the check type list does not depend on the signed-in
            // person.
            stringMap.put("methodCode", "getCheckType");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"demo_user\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            Message message = Message.obtain();
            if (jsonObject != null) {
                message.what = 1;
                message.obj = jsonObject;
            } else {
                // Any value other than 1 is treated by the Handler as a String message to toast.
                message.what = 2;
                message.obj = "服务器忙，请稍后...";
            }
            mHandler.sendMessage(message);
        }
    }
}
