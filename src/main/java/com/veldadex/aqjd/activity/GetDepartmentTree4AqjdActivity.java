/*
 * Shows a department tree loaded from a remote service and lets the user drill down until a
 * department with no children is reached, then opens the risk tree for it. In onCreate two
 * Handlers are created, which therefore run on the main thread. A background thread fetches the
 * first level and posts the JSON to handler, which builds root TreeNodes and installs the adapter.
 * Tapping a node without children records it in pendingNodes under its department id and starts a
 * child request whose reply goes to handlerChildren. That handler attaches the children, or opens
 * GetRiskTree4AqjdActivity when none return, and an OK result from that screen is passed back to
 * this activity's caller.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.Unit4Aqjd;
import com.veldadex.aqjd.recyclertreeview.viewbinder.UnitNodeBinder;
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

public class GetDepartmentTree4AqjdActivity extends AppCompatActivity{
    private Context mContext;
    private RecyclerView rv;
    private TreeViewAdapter adapter;
    private Handler handler;
    private Handler handlerChildren;
    /**
     * Root list given to the adapter; handlerChildren changes it in place and then calls
     * notifyDataSetChanged, so it must stay the same list instance.
     */
    List<TreeNode> nodes = new ArrayList<>();
    private TreeNode clickNode;//点击的节点
    private TreeNode clickNodeRecord;
    /**
     * Each child reply removes its entry by parentId. If a node is tapped twice before its reply,
     * the second put keeps the same node, the first reply consumes the entry, and the second reply
     * finds null and is dropped.
     */
    private HashMap<String,TreeNode> pendingNodes = new HashMap<>();//请求中的单位id与节点
    ArrayList<Unit4Aqjd> selectedUnit4AqjdList;
    String selectedUnitName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obs_tree_aqjd);
        mContext = this;
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Both handlers use the same convention: what == 1 carries the server JSONObject,
                // and any other value carries a String for a toast.
                if(msg.what==1){
                    try{
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        // A reply without a "success" key is ignored, and nothing is shown.
                        if(jsonObject.has("success")) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                // "result" is read as a string and parsed again as an array; each
                                // element becomes a Unit4Aqjd through Gson and a childless root
                                // TreeNode.
                                JSONArray jsonArray = new JSONArray(result);
                                for(int i = 0;i<jsonArray.length();i++){
                                    Gson gson = new Gson();
                                    String jsonStr = jsonArray.getString(i);
                                    Unit4Aqjd unit4AqjdName = gson.fromJson(jsonStr,Unit4Aqjd.class);
                                    TreeNode<Unit4Aqjd> UnitNode = new TreeNode<>(unit4AqjdName);
                                    nodes.add(UnitNode);
                                }

                                // The adapter exists only after this first successful reply, and
                                // node taps, and so child requests, come through it.
                                rv.setLayoutManager(new LinearLayoutManager(mContext));
                                adapter = new TreeViewAdapter(nodes, Arrays.asList(new UnitNodeBinder(),new UnitNodeBinder()));
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(final TreeNode node, RecyclerView.ViewHolder holder) {
                                        Unit4Aqjd unit4Aqjd = (Unit4Aqjd) node.getContent();
                                        // A node is a leaf until children are attached, so its
                                        // children are requested on every tap until some arrive; a
                                        // department whose reply has no children stays a leaf and
                                        // opens the risk tree each time.
                                        if(node.isLeaf()){
                                            //获得子单位
                                            clickNode = node;
                                            clickNodeRecord = node;//单位树点击的node记录
                                            pendingNodes.put(unit4Aqjd.departmentId, node);
                                            new GetChildrenDepartmentTreeForMobileThread(handlerChildren,unit4Aqjd.departmentId).start();
                                            // The arrow turns at once, before the child request
                                            // has answered.
                                            onToggle(!node.isExpand(), holder);
                                        }else{
                                            onToggle(!node.isExpand(), holder);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                        UnitNodeBinder.ViewHolder dirViewHolder = (UnitNodeBinder.ViewHolder) holder;
                                        final ImageView ivArrow = dirViewHolder.getIvArrow();
                                        // The rotation is relative, +90 to expand and -90 to
                                        // collapse, so an expand followed by a collapse returns
                                        // the arrow to where it started.
                                        int rotateDegree = isExpand ? 90 : -90;
                                        ivArrow.animate().rotationBy(rotateDegree)
                                                .start();
                                    }
                                });
                                rv.setAdapter(adapter);
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                }


            }
        };

        handlerChildren = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                    try{
                        // The parentId stored in the message Bundle picks out which tapped node
                        // this reply belongs to; this local clickNode hides the field of the same
                        // name.
                        TreeNode clickNode = pendingNodes.remove(msg.getData().getString("parentId"));
                        if (clickNode == null) {
                            return;
                        }
                        // Because clickNodeRecord is the same node, the remove and insert below
                        // put the node back at its own index.
                        TreeNode clickNodeRecord = clickNode;
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        if(jsonObject.has("success")) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                if(jsonArray.length()>0){
                                    for(int i = 0;i<jsonArray.length();i++) {
                                        Gson gson = new Gson();
                                        String jsonStr = jsonArray.getString(i);
                                        Unit4Aqjd unit4AqjdName = gson.fromJson(jsonStr,Unit4Aqjd.class);
                                        TreeNode<Unit4Aqjd> UnitTreeNode = new TreeNode<>(unit4AqjdName);
                                        clickNode.addChild(UnitTreeNode);
                                    }
                                    //如果nodes已包含clickNode则remove再add到nodes
                                    if(nodes.contains(clickNodeRecord)){
                                        int index = nodes.indexOf(clickNodeRecord);
                                        nodes.remove(index);
                                        nodes.add(index,clickNode);
                                    }else if (clickNode.getParent() == null){
                                        nodes.add(clickNode);
                                    }
                                    // Refreshes the whole list so the newly attached children can
                                    // be shown under their parent.
                                    adapter.notifyDataSetChanged();
                                }else{
                                    //null children跳转风险树
                                    Intent intent = new Intent(mContext,GetRiskTree4AqjdActivity.class);
                                    // Reached only when the server returns an empty array. The
                                    // tapped department's id goes to the risk screen under
                                    // "departmentId", and the request code is matched in
                                    // onActivityResult.
                                    intent.putExtra("departmentId",((Unit4Aqjd)clickNodeRecord.getContent()).getDepartmentId());
                                    startActivityForResult(intent,QueryRiskListInforCode);
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                    Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                    }


                }else{
                    Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                }


            }
        };
        initTopTitle();
        initView();
        initData();
    }
    /**
     * Builds the title bar; its left back control closes the screen without setting a result.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.obs_tree_query));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Recursively walks the tree and collects selected leaves. For example, selected leaves with
     * text A and B are added to selectedUnit4AqjdList, and "A,B," is appended to selectedUnitName.
     * A unit already in the list is skipped, and selectedUnit4AqjdList must be assigned before the
     * call.
     */
    private void findSelectedUnit(List<TreeNode> node){
        for(int i =0;i<node.size();i++){
            TreeNode treeNode = node.get(i);
            if(treeNode.isLeaf()){
                Unit4Aqjd unit4AqjdName = (Unit4Aqjd) treeNode.getContent();
                //找出被选中单位
                if(unit4AqjdName.isSelected&&!selectedUnit4AqjdList.contains(unit4AqjdName)){
                    selectedUnit4AqjdList.add(unit4AqjdName);
                    selectedUnitName+=(unit4AqjdName.getText()+",");
                }
            }else{
                List<TreeNode> childenList = treeNode.getChildList();
                findSelectedUnit(childenList);
            }
        }
    }
    /**
     * Starts the first-level load; its reply is handled by handler.
     */
    private void initData() {
        new GetDepartmentTreeForMobileThread(handler).start();
    }

    private void initView() {
        rv = (RecyclerView)findViewById(R.id.rv);
    }
    /**
     * Request code used for the risk tree screen.
     */
    private final int QueryRiskListInforCode = 8;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. On OK, the "result" string is forwarded
        // unchanged to this activity's caller and this screen closes, so both screens leave
        // together.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    case QueryRiskListInforCode:
                        String result = data.getStringExtra("result");
                        Intent intent = new Intent();
                        intent.putExtra("result", result);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    }


    //    根据单位id获取下级单位树
    class GetChildrenDepartmentTreeForMobileThread extends Thread{
        /**
         * Handler that receives the reply on the main thread.
         */
        private Handler mHandler;
        private String parentId;
        public GetChildrenDepartmentTreeForMobileThread(Handler handler,String parentId){
            mHandler = handler;
            this.parentId= parentId;
        }
        /**
         * Runs the blocking HTTP call off the main thread; the result goes back only through
         * mHandler messages.
         */
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap = new HashMap<>();
            HashMap<String,Object> stringMap  = new HashMap<>();
            //种类标识 方法内用
            stringMap.put("methodCode","getDepartmentTree");
            stringMap.put("parentId",parentId);
            stringMap.put("typeIn","1,2");
            // assignDepartmentId starts empty and takes "type2" from person_map when present. When
            // viewType equals 1, "type1" is used instead; for example, type1 "A" and type2 "B"
            // with viewType "1" send "A".
            String departmentId = "";
            if(SystemConstant4Aqjd.person_map.containsKey("type2")){
                departmentId = SystemConstant4Aqjd.person_map.get("type2").toString();
            }
            if(SystemConstant4Aqjd.person_map.containsKey("viewType")){
                // viewType is compared as an int here but through Double.parseDouble in the
                // first-level thread.
                if(SystemConstant4Aqjd.stringToInt(SystemConstant4Aqjd.person_map.get("viewType").toString())==1){
                    departmentId = SystemConstant4Aqjd.person_map.get("type1").toString();
                }
            }
            stringMap.put("assignDepartmentId", departmentId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");;
            // The query parameters are nested under "sql", while "code", "login", "where" and
            // "order" form the outer request.
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();


            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                // The parentId goes in the data Bundle so handlerChildren can find the pending
                // node. The failure message below has no parentId, so its pendingNodes entry stays
                // until a later success for the same id.
                message.getData().putString("parentId", parentId);
                mHandler.sendMessage(message);

            }else{
                Message message = Message.obtain();
                // A missing JSON result is reported as what -2 with a fixed busy message, which
                // the handler shows as a toast.
                message.what = -2;
                message.obj  = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }


        }
    }
    // 获取顶层单位树
    class GetDepartmentTreeForMobileThread extends Thread{
        private Handler mHandler;
        public GetDepartmentTreeForMobileThread(Handler handler){
            mHandler = handler;
        }
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap = new HashMap<>();
            HashMap<String,Object> stringMap  = new HashMap<>();
            //种类标识 方法内用
            stringMap.put("methodCode","getDepartmentTree");
            // Sends the same request as the child thread but with no parentId, and its reply
            // carries no Bundle entry.
            stringMap.put("typeIn","1,2");
            String departmentId = "";
            if(SystemConstant4Aqjd.person_map.containsKey("type2")){
                departmentId = SystemConstant4Aqjd.person_map.get("type2").toString();
            }
            if(SystemConstant4Aqjd.person_map.containsKey("viewType")){
                // Parsing as double means a viewType of "1.0" also selects "type1".
                if(Double.parseDouble(SystemConstant4Aqjd.person_map.get("viewType").toString())==1){
                    departmentId = SystemConstant4Aqjd.person_map.get("type1").toString();
                }
            }
            stringMap.put("assignDepartmentId", departmentId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");;
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();


            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);

            }else{
                Message message = Message.obtain();
                message.what = -2;
                message.obj  = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }


        }
    }
}
