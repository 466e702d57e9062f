/*
 * Lets the user choose responsible departments for one check problem from a tree fetched from a
 * server, and returns the choice to the caller. onCreate reads the problem id, builds a
 * main-thread Handler, and starts a background thread that posts either the server's JSON (what =
 * 1) or a busy text (what = -2). The handler turns the JSON array into root TreeNodes held in
 * nodes and attaches a TreeViewAdapter. The title's confirm button or the back key walks nodes for
 * units flagged isSelected, asks for confirmation, then finishes with the selection serialized as
 * JSON under the "result" extra.
 */
package com.veldadex.aqjd.activity;

import android.app.Activity;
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
import com.veldadex.aqjd.recyclertreeview.viewbinder.UnitResponsibleNodeBinder;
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

public class GetResponsibleDepartmentTree4AqjdActivity extends AppCompatActivity {

    private Context mContext;
    private TreeViewAdapter adapter;
    /**
     * Root nodes of the tree, filled by the handler and walked by findSelectedWorkUnit; stays
     * empty until a successful reply arrives.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private RecyclerView rv;

    private Handler handler;
    private final int QueryRiskListInforCode = 8;

    /**
     * Sent to the server as a string, so a missing extra is requested as "-1".
     */
    private int checkProblemId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree_aqjd);
        mContext = this;

        // The id must be read before initData starts the request thread, because that thread reads
        // this field.
        checkProblemId = getIntent().getIntExtra("checkProblemId", -1);

        // Builds the department tree from the server response
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what == 1 means obj is a JSONObject; any other code means obj is a String to
                // show as-is.
                if(msg.what==1){
                    try{
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a "success" key is ignored silently, and parse errors
                        // only reach the catch below.
                        if(hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");
                            if(successMessage){
                                // "result" holds the array as a string, so it is read as a string
                                // and parsed again.
                                String result = jsonObject.getString("result");

                                JSONArray jsonArray = new JSONArray(result);
                                for(int j = 0;j<jsonArray.length();j++){
                                    WorkUnit4Aqjd workUnit4AqjdName = new Gson().fromJson(jsonArray.getString(j),WorkUnit4Aqjd.class);

                                    // Each element becomes a root node; no children are attached
                                    // here, so the tree shown is one level deep.
                                    TreeNode<WorkUnit4Aqjd> WorkUnitNode = new TreeNode<>(workUnit4AqjdName);
                                    nodes.add(WorkUnitNode);
                                }
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                // Both binder entries are the same type, so every row is drawn by
                                // UnitResponsibleNodeBinder.
                                adapter = new TreeViewAdapter(nodes, Arrays.asList(
                                        new UnitResponsibleNodeBinder(),
                                        new UnitResponsibleNodeBinder()));
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                        WorkUnit4Aqjd content = (WorkUnit4Aqjd) node.getContent();
                                        // Leaf and non-leaf nodes get the same arrow rotation.
                                        if (!node.isLeaf()) {
                                            //Update and toggle the node.
                                            onToggle(!node.isExpand(), holder);
                                        }else{
                                            onToggle(!node.isExpand(), holder);

                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                        UnitResponsibleNodeBinder.ViewHolder dirViewHolder = (UnitResponsibleNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // rotationBy is relative to the current angle, so an
                                        // expand followed by a collapse returns the arrow to its
                                        // starting angle.
                                        int rotateDegree = isExpand ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree)
                                                .start();
                                    }
                                });
                                rv.setAdapter(adapter);
                            }else{
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else{
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };
        // initView must run before initData so rv is assigned when the handler builds the list.
        initTopTitle();
        initView();
        initData();

    }


    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.problem_responsible_depart_query));
        topTitle.setRightText(getString(R.string.sure));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Unlike the back key, this shows the dialog even with nothing selected, in which case the
        // label is followed by an empty name.
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list and name are reset first because findSelectedWorkUnit only appends to
                // them.
                selectedWorkUnit4AqjdList = new ArrayList<>();
                selectedWorkUnitName = "";
                findSelectedWorkUnit(nodes);
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext,SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("温馨提示").setContentText("责任部门:"+selectedWorkUnitName).setCancelText("取消").setConfirmText("确定").
                        showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        Intent intent = new Intent();
                        // The whole selected list, not only the name shown in the dialog, is
                        // returned as a JSON array.
                        intent.putExtra("result",new Gson().toJson(selectedWorkUnit4AqjdList));
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                }).show();
            }
        });
    }

    /**
     * Output of findSelectedWorkUnit; must be non-null before each call, which both callers ensure
     * by resetting it.
     */
    ArrayList<WorkUnit4Aqjd> selectedWorkUnit4AqjdList;
    /**
     * Holds only the name of the last selected unit found, not a joined list.
     */
    String selectedWorkUnitName;
    /**
     * Pre-order depth-first walk: a node is checked before its children, and both branches apply
     * the same selection test. For example, with parent A and its child B both selected, the list
     * becomes [A, B] and selectedWorkUnitName ends as B's getAllName(). Duplicates are skipped
     * using WorkUnit4Aqjd's equals.
     */
    private void findSelectedWorkUnit(List<TreeNode> nodes){
        for(int i = 0;i<nodes.size();i++){
            TreeNode treeNode = nodes.get(i);
            if(treeNode.isLeaf()){
                WorkUnit4Aqjd workUnit4AqjdName = (WorkUnit4Aqjd)treeNode.getContent();
                if(workUnit4AqjdName.isSelected){
                    if(!selectedWorkUnit4AqjdList.contains(workUnit4AqjdName)){
                        selectedWorkUnit4AqjdList.add(workUnit4AqjdName);
                        selectedWorkUnitName = workUnit4AqjdName.getAllName();
                    }
                }
            }else{
                WorkUnit4Aqjd workUnit4AqjdName = (WorkUnit4Aqjd)treeNode.getContent();
                if(workUnit4AqjdName.isSelected){
                    if(!selectedWorkUnit4AqjdList.contains(workUnit4AqjdName)){
                        selectedWorkUnit4AqjdList.add(workUnit4AqjdName);
                        selectedWorkUnitName = workUnit4AqjdName.getAllName();
                    }
                }
                // Recursion depth equals tree depth.
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedWorkUnit(childenList);
            }
        }
    }
    private void initData() {
        GetDepartmentTreeForMobileThread getDepartmentTreeForMobileThread = new GetDepartmentTreeForMobileThread(handler);
        getDepartmentTreeForMobileThread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first press counts, not the auto-repeats of a held
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
            selectedWorkUnit4AqjdList = new ArrayList<>();
            selectedWorkUnitName = "";
            findSelectedWorkUnit(nodes);
            // With nothing selected the activity closes without setting a result; otherwise the
            // user confirms first, and cancelling leaves the activity open.
            if(selectedWorkUnit4AqjdList.size()>=1){
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext,SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("温馨提示").setContentText("落实部门:"+selectedWorkUnitName).setCancelText("取消").setConfirmText("确定").
                        showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        Intent intent = new Intent();
                        intent.putExtra("result",new Gson().toJson(selectedWorkUnit4AqjdList));
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                }).show();
            }else{
                finish();
            }
        }
        // false is returned for every key, including the back key handled above.
        return false;
    }

    private void initView() {
        rv = (RecyclerView)findViewById(R.id.rv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the "result" string of a child activity started with QueryRiskListInforCode
        // through unchanged as this activity's own result.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode==QueryRiskListInforCode){
                // If data is null the exception is caught and the activity stays open.
                try {
                    String result = data.getStringExtra("result");
                    Intent intent = new Intent();
                    intent.putExtra("result",result);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }catch (Exception e){

                }

            }

        }
    }

    /**
     * Requests the departments linked to checkProblemId; the reply goes only through the Handler,
     * so UI work stays on the main thread.
     */
    class GetDepartmentTreeForMobileThread extends Thread{

        private Handler mHandler;
        public GetDepartmentTreeForMobileThread(Handler handler){
            mHandler = handler;
        }

        @Override
        public void run() {
            // Thread.run with no Runnable does nothing, so this call has no effect on the request.
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap = new HashMap<String,Object>();
            // Inner map with the remote method name and its argument, nested under the "sql" key
            // of the outer parameters.
            HashMap<String,Object> stringMap = new HashMap<String,Object>();

            stringMap.put("methodCode","getDepartmentByCheckProblemId");
            stringMap.put("checkProblemId",String.valueOf(checkProblemId));

            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            // where and order are sent as empty strings rather than left out.
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            // A null result means the request or its parsing failed, and it is reported with what
            // = -2 and a busy message.
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                // Message.obtain reuses a pooled Message instead of allocating a new one.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else{
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }


    /**
     * Requests a department tree by view type, optionally under a parent id, and reports back
     * through the given Handler with the same what codes as the thread above.
     */
    class GetChildrenDepartmentTreeForMobileThread extends Thread{

        private Handler mHandler;
        private String departmentId;
        /**
         * Leaves departmentId null, so the request omits parentId.
         */
        public GetChildrenDepartmentTreeForMobileThread(Handler handler){
            mHandler = handler;
        }

        public GetChildrenDepartmentTreeForMobileThread(Handler handler,String departmentId){
            mHandler = handler;
            this.departmentId = departmentId;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap = new HashMap<String,Object>();
            HashMap<String,Object> stringMap = new HashMap<String,Object>();

            stringMap.put("methodCode","getDepartmentTree");
            // viewType comes from SystemConstant4Aqjd.person_map; a missing key would throw a
            // NullPointerException on this background thread.
            stringMap.put("viewType", SystemConstant4Aqjd.stringToInt(SystemConstant4Aqjd.person_map.get("viewType").toString()));
            // parentId is sent only for a non-null, non-empty id; an empty string is treated the
            // same as no id.
            if(departmentId!=null && !"".equals(departmentId))
                stringMap.put("parentId",departmentId);

            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // If this reply reaches the handler above with what = 1, its units are appended to
            // nodes and a new adapter replaces the current one.
            if(jsonObject!=null){
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else{
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

}
