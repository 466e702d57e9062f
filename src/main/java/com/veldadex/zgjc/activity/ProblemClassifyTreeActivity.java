/*
 * Shows a tree of problem categories loaded from a server and returns exactly one chosen category
 * to the caller. On start a background thread asks for the top-level categories (parentId 0) and
 * posts the JSON reply to handler, which builds the root TreeNodes and the adapter on the main
 * thread. Tapping a leaf starts another thread for that item's id, and handlerChildren matches the
 * reply to the waiting node through pendingNodes and attaches the children. The title bar's
 * confirm button and the back key both walk the whole tree for items whose isSelected flag is set,
 * and only a single selection is sent back with setResult.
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.ProblemClassifyItem;
import com.veldadex.zgjc.bean.Person;
import com.dyr.custom.CustomDialog;
import com.veldadex.zgjc.recyclertreeview.viewbinder.ProblemClassifyNodeBinder;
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

public class ProblemClassifyTreeActivity extends AppCompatActivity
{

    /**
     * Kept so the anonymous handlers and listeners can build toasts and dialogs.
     */
    private Context mContext;
    /**
     * Receives the top-level reply: what 2 carries a JSONObject, any other value carries a message
     * string.
     */
    private Handler handler;
    /**
     * Receives child-category replies and acts only on what 2.
     */
    private Handler handlerChildren;
    private RecyclerView rv;
    /**
     * Root-level nodes handed to the adapter; fetched children live under their parents, not in
     * this list. It is also where every selection search starts.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private TreeViewAdapter adapter;
    /**
     * Set on each leaf tap, but the child handler declares locals with the same names, so these
     * fields only hold the last tapped leaf.
     */
    private TreeNode clickNode;
    private TreeNode clickNodeRecord;
    /**
     * An entry is added before each child request and removed by the first reply for that id, so a
     * second reply for the same id is dropped.
     */
    private HashMap<Integer, TreeNode> pendingNodes = new HashMap<>();//请求中的节点id与节点
    /**
     * Comma-joined names of selected items, rebuilt from empty on every confirm or back press.
     */
    private String selectedCheckItemName;
    private String departmentId;
    private int versionType;
    private int selectedCheckItemId;

    /**
     * Recreated before each search so repeated presses do not pile up earlier results.
     */
    ArrayList<ProblemClassifyItem> selectedCheckItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_classify);
        mContext = this;

        Intent intent = getIntent();
        // Both extras are forwarded unchanged in every request; versionType is 0 when the caller
        // did not pass it.
        departmentId = intent.getStringExtra("departmentId");
        versionType = intent.getIntExtra("versionType",0);

        // A Handler built with no looper on the main thread runs handleMessage on that thread, so
        // views can be touched here while the network work stays on the worker threads.
        handler=new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==2){
                    try
                    {

                        JSONObject jsonObject= (JSONObject) msg.obj;
                        boolean hasSuccess=jsonObject.has("success");
                        // A reply without a "success" key shows its "msg" as a toast instead of a
                        // tree.
                        if(hasSuccess){
                            boolean successMessage=jsonObject.getBoolean("success");
                            if(successMessage){
                                String result=jsonObject.getString("result");
                                JSONArray jsonArray=new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each array element is parsed from its own JSON text into one
                                    // item and wrapped as a root node; an array of three items
                                    // adds three roots.
                                    Gson gson=new Gson();
                                    ProblemClassifyItem problemClassifyItemName=gson.fromJson(jsonArray.getString(i),ProblemClassifyItem.class);
                                    TreeNode<ProblemClassifyItem> checkItemNode = new TreeNode<>(problemClassifyItemName);
                                    nodes.add(checkItemNode);
                                }
                                // rv is already set by initView, because this message can only be
                                // handled after onCreate has returned on the same thread.
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                adapter = new TreeViewAdapter(
                                        nodes, Arrays.asList(new ProblemClassifyNodeBinder(),new ProblemClassifyNodeBinder()));

                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder viewHolder) {
                                        ProblemClassifyItem checkItem=(ProblemClassifyItem)node.getContent();
                                        if (!node.isLeaf()) {
                                            onToggle(!node.isExpand(), viewHolder);

                                        } else{
                                            // The node goes into pendingNodes before the thread
                                            // starts, so the entry always exists when the reply is
                                            // handled; a second tap on the same leaf replaces the
                                            // entry with the same node and sends another request.
                                            clickNode=node;
                                            clickNodeRecord = node;
                                            pendingNodes.put(checkItem.getId(), node);
                                            new GetCheckItemForTypeThread(handlerChildren,checkItem.getId()).start();
                                            // 收起或展开点击的节点
                                            onToggle(!node.isExpand(), viewHolder);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                        ProblemClassifyNodeBinder.ViewHolder dirViewHolder = (ProblemClassifyNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // rotationBy is relative, so +90 on expand and -90 on
                                        // collapse cancel out and the arrow is back where it
                                        // started after each pair.
                                        int rotateDegree = isExpand ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree)
                                                .start();
                                    }
                                });
                                rv.setAdapter(adapter);
                            }else{
                                // With success false the server's message is shown and no adapter
                                // is created.
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(mContext,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any parse failure is only printed; the list and adapter stay as they
                        // were.
                        e.printStackTrace();
                    }
                }else {
                    // Reached for what -2, whose obj is the busy-server text from the thread.
                    Toast.makeText(mContext,(String) msg.obj,Toast.LENGTH_SHORT).show();
                }
            }
        };

        handlerChildren=new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what=msg.what;
                try
                {
                    switch (what)
                    {
                        case 2://检查项分类成功并返回结果
                            // The id comes from the data bundle filled by
                            // GetCheckItemForTypeThread; removing it means only the first reply
                            // for an id is used, and a later one finds null and stops here.
                            TreeNode clickNode = pendingNodes.remove(msg.getData().getInt("node"));
                            if (clickNode == null) {
                                return;
                            }
                            // These locals shadow the fields of the same names; both point at the
                            // node the reply belongs to.
                            TreeNode clickNodeRecord = clickNode;
                            JSONObject jsonObject= (JSONObject) msg.obj;
                            boolean hasSuccess=jsonObject.has("success");
                            if(hasSuccess){
                                boolean successMessage=jsonObject.getBoolean("success");
                                if(successMessage){
                                    String result=jsonObject.getString("result");
                                    JSONArray jsonArray=new JSONArray(result);
                                    // Children are added in array order; an empty array adds none
                                    // and leaves the node a leaf.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        //创建节点
                                        ProblemClassifyItem checkItemName=new Gson().fromJson(jsonArray.getString(i),ProblemClassifyItem.class);
                                        TreeNode<ProblemClassifyItem> checkItemTreeNode = new TreeNode<>(checkItemName);
                                        //添加子节点
                                        clickNode.addChild(checkItemTreeNode);
                                    }

                                    // As both names hold the same object, a root node is removed
                                    // and put back at its own index, a parentless node missing
                                    // from the list is appended, and a node with a parent stays
                                    // only in its parent's child list.
                                    if (nodes.contains(clickNodeRecord)) {
                                        int i = nodes.indexOf(clickNodeRecord);
                                        nodes.remove(i);
                                        nodes.add(i, clickNode);
                                    } else if (clickNode.getParent() == null) {
                                        nodes.add(clickNode);
                                    }
                                    // A full refresh makes the adapter re-read the tree with the
                                    // new children.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        // Case 2 has no break and runs into default, which only breaks; a what -2
                        // failure reply is ignored here, so child requests show no toast.
                        default:
                            break;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        initTopTitle();
        initView();
        initData();
    }

    /**
     * Left control closes without a result; the right control validates the selection before
     * returning it.
     */
    private void initTopTitle() {
        TopTitleView topTitle=new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("问题分类");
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
                selectedCheckItemList = new ArrayList<ProblemClassifyItem>();
                selectedCheckItemName="";
                findSelectedCheckItem(nodes);
                // Zero or several selections give a toast; with exactly one the name ends in the
                // comma added by findSelectedCheckItem, so "A," becomes "A".
                if(selectedCheckItemList.size()==1){
                    selectedCheckItemName = selectedCheckItemName.substring(0, selectedCheckItemName.length() - 1);
                    selectedCheckItemId = selectedCheckItemList.get(0).getId();
                    // The dialog shows the chosen name; cancel only dismisses and keeps the screen
                    // open, confirm returns the result.
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("问题分类及内容:" + selectedCheckItemName)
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
                                    intent.putExtra("result", selectedCheckItemName);
                                    intent.putExtra("selectedCheckItemId", selectedCheckItemId);
                                    // This path returns the name under "result" and the id, but
                                    // not the item list.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .show();
                }else{
                    Toast.makeText(mContext, "请选择一个问题分类！", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void initData()
    {
        // The 0 is stored in the thread but the request always asks for parentId 0.
        new GetCheckItemForMobileThread(handler,0).start();
    }

    /**
     * Depth-first, parent before children, so names are joined in tree order. The contains check
     * keeps an item already collected from being added twice.
     */
    private void findSelectedCheckItem(List<TreeNode> node) {
        for (int i = 0; i < node.size(); i++)
        {
            TreeNode treeNode = node.get(i);
            ProblemClassifyItem checkItemName=(ProblemClassifyItem)treeNode.getContent();
            if (checkItemName.isSelected&&!selectedCheckItemList.contains(checkItemName)) {//查询到已选择的检查项
                selectedCheckItemList.add(checkItemName);
                selectedCheckItemName += checkItemName.getName()+",";
            }
            // Only nodes with attached children are searched further, so categories never expanded
            // from the server add nothing below them.
            if (!treeNode.isLeaf())
            {
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedCheckItem(childenList);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held key act only once.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            selectedCheckItemList = new ArrayList<ProblemClassifyItem>();
            selectedCheckItemName="";
            findSelectedCheckItem(nodes);
            // Same single-selection rule and comma trimming as the confirm button.
            if(selectedCheckItemList.size()==1){
                selectedCheckItemName = selectedCheckItemName.substring(0, selectedCheckItemName.length() - 1);
                selectedCheckItemId = selectedCheckItemList.get(0).getId();
                // Unlike the confirm path, this dialog also returns the whole selected list.
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage("配合单位:" + selectedCheckItemName);
                builder.setTitle("温馨提示");

                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("result", selectedCheckItemName);
                                intent.putExtra("selectedCheckItemList", selectedCheckItemList);
                                intent.putExtra("selectedCheckItemId", selectedCheckItemId);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });

                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Finishing without setResult leaves the caller with the default
                                // RESULT_CANCELED.
                                dialog.dismiss();
                                finish();
                            }
                        });

                builder.create().show();

            }else{
                Toast.makeText(mContext, "请选择一个问题分类！", Toast.LENGTH_SHORT).show();
            }



        }

        // The event is reported as not consumed in every case.
        return false;
    }

    private void initView() {
        rv = (RecyclerView)findViewById(R.id.rv);
    }


    /**
     * Performs the root request off the UI thread and posts what 2 with the JSON reply, or what -2
     * with a busy-server string, to the handler it was given.
     */
    class GetCheckItemForMobileThread extends Thread{

        private Handler mHandler;
        private int node;
        public GetCheckItemForMobileThread(Handler handler,int node){
            this.mHandler=handler;
            this.node=node;
        }

        @Override
        public void run()
        {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            // The query fields, including the parent id and the caller's versionType and
            // departmentId, go under "sql"; the outer fields are fixed.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getEmployeeSafetyInfoCategoryConfigList");
            stringMap.put("parentId", 0);// 父类别id 父节点的值为0
            stringMap.put("versionType", versionType);
            stringMap.put("departmentId", departmentId);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils httpClientUtils = new HttpUrlConnectionUtils(path, paramsMap);
            httpClientUtils.connect();
            JSONObject jo = httpClientUtils.getJsonObjectResult();
            // A null result is reported to the handler as what -2.
            if (jo != null)
            {

                // Message.obtain takes a message from the system pool instead of allocating one.
                Message message = Message.obtain();
                message.what = 2;
                message.obj = jo;
                mHandler.sendMessage(message);
            } else
            {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Same request as the root thread but with parentId set to the tapped item's id.
     */
    class GetCheckItemForTypeThread extends Thread{
        private Handler mHandler;
        private int node;
        public GetCheckItemForTypeThread(Handler handler,int node){
            this.mHandler=handler;
            this.node=node;
        }

        @Override
        public void run()
        {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getEmployeeSafetyInfoCategoryConfigList");
            stringMap.put("parentId", node);// 父类别id 父节点的值为0
            stringMap.put("versionType", versionType);
            stringMap.put("departmentId", departmentId);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils httpClientUtils = new HttpUrlConnectionUtils(path, paramsMap);
            httpClientUtils.connect();
            JSONObject jo = httpClientUtils.getJsonObjectResult();
            if (jo != null)
            {

                Message message = Message.obtain();
                message.what = 2;
                message.obj = jo;
                // getData creates the bundle when empty; the id lets handlerChildren find the
                // waiting node, while the failure message carries no id and leaves the
                // pendingNodes entry in place.
                message.getData().putInt("node", node);
                mHandler.sendMessage(message);
            } else
            {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

}
