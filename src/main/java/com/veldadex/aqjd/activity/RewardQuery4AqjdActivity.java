/*
 * Fetches a flat list of professional categories from a remote service on a background thread and
 * shows each one as a tree node in a RecyclerView. GetRewardQueryThread builds the request
 * parameters and posts either the parsed JSON reply or an error text to the activity's Handler.
 * The Handler runs on the main thread, fills the node list and attaches the adapter. The
 * professionalType extra read at start decides both the title text and what a tap does: types 1
 * and 2 return the chosen department to the caller, and any other value opens a detail screen.
 * onCreate must create the Handler before initData starts the thread, since the thread is given
 * that Handler.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.bean.Person;
import com.veldadex.aqjd.bean.Professional4Aqjd;
import com.veldadex.aqjd.recyclertreeview.viewbinder.ProfessionalNodeBinder;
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

public class RewardQuery4AqjdActivity extends AppCompatActivity {
    private RecyclerView rv_reward_search;
    private Handler handler;
    private Context mContext;
    /**
     * Read from the launching intent. 1 or 2 means picker mode; anything else, including the
     * default 0, means browse mode.
     */
    private int professionalType;
    /**
     * Filled by the Handler from the service result and never cleared, so each successful reply
     * delivered appends to the nodes already held.
     */
    List<TreeNode> nodes = new ArrayList<TreeNode>();
    private TreeViewAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_search_aqjd);
        professionalType = getIntent().getIntExtra("professionalType", 0);
        rv_reward_search = (RecyclerView) findViewById(R.id.rv_reward_search);
        mContext = this;
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 2 carries a JSONObject reply. Every other code, here -2 from the thread,
                // carries a plain message string that is shown as a toast.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply with no success key is handled like a failed one: its msg text
                        // is shown instead of building the list.
                        if (hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage){
                                // The result field holds the array as a string, so it is parsed
                                // again into a JSONArray. Each element's own JSON text is then
                                // mapped to a Professional4Aqjd by Gson, and that object becomes
                                // the content of one TreeNode.
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i= 0 ; i<jsonArray.length() ; i++){
                                    new Gson();
                                    Professional4Aqjd professional4Aqjd = new Gson().fromJson(jsonArray.getString(i), Professional4Aqjd.class);
                                    TreeNode<Professional4Aqjd> professionalNode = new TreeNode<>(professional4Aqjd);
                                    nodes.add(professionalNode);
                                }
                                // The layout manager and adapter are attached only after all nodes
                                // are built, so the list stays empty until a successful reply
                                // arrives.
                                rv_reward_search.setLayoutManager(new LinearLayoutManager(mContext));
                                adapter = new TreeViewAdapter(nodes, Arrays.asList(new ProfessionalNodeBinder(), new ProfessionalNodeBinder()));
                                adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                                    @Override
                                    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                                        // Picker mode: the department id and name go back through
                                        // setResult and this screen closes. The caller must have
                                        // started this screen for a result to receive them.
                                        if (professionalType == 1 || professionalType == 2) {
                                            Professional4Aqjd professioanl = (Professional4Aqjd) node.getContent();
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("departmentId", professioanl.getDepartmentId());
                                            returnIntent.putExtra("professionName", professioanl.getName());
                                            setResult(RESULT_OK, returnIntent);
                                            finish();
                                        }else {
                                            Professional4Aqjd professioanl = (Professional4Aqjd) node.getContent();
                                            Intent intent = new Intent(RewardQuery4AqjdActivity.this, ExpandableList4AqjdActivity.class);
                                            intent.putExtra("departmentId",professioanl.getDepartmentId());
                                            intent.putExtra("professionName", professioanl.getName());
                                            startActivity(intent);
                                        }
                                        // Returning false leaves the tap to the adapter's own
                                        // handling after the navigation above.
                                        return false;
                                    }

                                    @Override
                                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                                    }
                                });
                                rv_reward_search.setAdapter(adapter);
                            }else{
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Runs after professionalType has been read, so the mode-dependent title text is chosen
        // correctly.
        initTopTitle();
        initData();
    }

    private void initData() {
        // The node argument of 0 is stored by the thread but never used in the request it sends.
        new GetRewardQueryThread(handler, 0).start();
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        if (professionalType == 1 || professionalType == 2) {
            topTitle.setMiddleTitleText("问题专业选择");
        }else {
            topTitle.setMiddleTitleText("奖励分级查询");
        }
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    private class GetRewardQueryThread extends Thread{
        /**
         * Kept from the constructor; run does not read it.
         */
        private int node;
        private Handler mHandler;
        public GetRewardQueryThread(Handler handler, int node){
            this.mHandler = handler;
            this.node = node;
        }
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getDepartmentTree");
            // The parentId comes from the shared person_map entry under type1, so that map must be
            // filled before this screen opens.
            stringMap.put("parentId", SystemConstant4Aqjd.person_map.get("type1").toString());
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login",
                    "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
                    path, paramsMap);
            // The result is read right after connect on this same worker thread, and a null result
            // leads to the busy message below.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // Message.obtain takes a message from the shared pool; the what code tells the
                // Handler how to read obj.
                Message message = Message.obtain();
                message.what = 2;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
