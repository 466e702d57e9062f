/*
 * Shows a two-level expandable list of award categories for the department named in the launching
 * intent, and the award standards under each category. initialData starts a worker thread whose
 * reply reaches the handler as what 1. That branch fills parent_text_array_list, puts a null child
 * entry and a zero click counter for each group, then binds the adapter and the click listeners.
 * Opening a group whose children are still null records selectPosition, shows a progress dialog
 * and starts a second thread. Its what 2 reply fills child_text_array_map under that position.
 * Every other message code closes the dialog and toasts the text in obj.
 */
package com.veldadex.zgjc.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.bean.ConfigMessage;
import com.veldadex.zgjc.bean.Person;
import com.veldadex.zgjc.bean.ProfessionTypeClass;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandableListActivity extends AppCompatActivity {

    /**
     * Progress dialog shared by both loads; each handler branch and the dialog button cancel it
     * and set it to null, so the next load always builds a new one.
     */
    private ProgressDialog mpDialog;
    private String departmentId;
    private String professionName;
    /**
     * Static group index set just before a standards request starts and read when its what 2 reply
     * arrives, to choose the key in child_text_array_map.
     */
    static int selectPosition=0;
    Context context;
    private String strShow;
    ExpandableListView expandableListView;
    Handler handler;

    /**
     * One click counter per group, incremented on every group click; an odd value picks the up
     * arrow and triggers loading, an even value the down arrow. It stays null until the first what
     * 1 message sizes it.
     */
    private int[] group_checked = null;
    /**
     * Group and child position of the last clicked child, -1 until a child is clicked;
     * getChildView paints the matching row green.
     */
    private int child_groupId = -1;
    private int child_childId = -1;
    List<ProfessionTypeClass> parent_text_array_list=new ArrayList<ProfessionTypeClass>();
    List<ConfigMessage> child_text_array_list=new ArrayList<ConfigMessage>();
    /**
     * Keyed by group position; a null value means the standards for that group are not loaded yet,
     * which getChildrenCount reports as zero children.
     */
    HashMap<Integer, List<ConfigMessage>> child_text_array_map = new HashMap<Integer, List<ConfigMessage>>();
    /**
     * Holds whichever array arrived last; both the what 1 and the what 2 branch overwrite it.
     */
    JSONArray jsonReturnArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expandable_list);
        Intent intent = getIntent();
        if (intent!=null){
            // Both extras stay null when the intent lacks them, and string concatenation then puts
            // "null" into the title.
            departmentId=intent.getStringExtra("departmentId");
            professionName=getIntent().getStringExtra("professionName");
        }
        // Called after professionName is read, because the title text is built from it.
        initTitle();
        expandableListView = (ExpandableListView) findViewById(R.id.list);
        strShow=String.format(getResources().getString(R.string.profess_award_standard),professionName);
        context=this;
        // Created on the main thread in onCreate, so handleMessage runs there and may touch views;
        // the worker threads only post messages to it.
        handler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                    if(mpDialog != null){
                        mpDialog.cancel();
                        mpDialog = null;
                    }
                    jsonReturnArray = (JSONArray) msg.obj;
                    try {
                        // One counter per category; for a reply of 3 objects the counters are
                        // [0,0,0] and the map keys 0, 1 and 2 hold null.
                        group_checked = new int[jsonReturnArray.length()];
                        for (int k = 0; k < jsonReturnArray.length(); k++) {
                            JSONObject jsonObject = jsonReturnArray.getJSONObject(k);
                            ProfessionTypeClass professionTypeClass = new ProfessionTypeClass();
                            professionTypeClass.setId(jsonObject.getString("id"));
                            professionTypeClass.setParentId(jsonObject.getString("departmentId"));
                            professionTypeClass.setName(jsonObject.getString("name"));
                            // Appended to the existing list, which starts empty, so group position
                            // k matches index k of the reply.
                            parent_text_array_list.add(professionTypeClass);
                            child_text_array_map.put(k, null);
                            group_checked[k] = 0;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The default indicator is removed because getGroupView draws its own arrow
                    // image.
                    expandableListView.setGroupIndicator(null);
                    // The adapter is attached only once the group data exists, since getGroupView
                    // indexes group_checked, which is null before this branch.
                    expandableListView.setAdapter(adapter);

                    expandableListView
                            .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                public boolean onGroupClick(ExpandableListView parent, View v,
                                                            int groupPosition, long id) {
                                    // Trace: the first click makes the counter 1 (odd) and loads;
                                    // the second makes it 2 and collapses without a request; the
                                    // third makes it 3, but the children are no longer null, so no
                                    // new request starts.
                                    group_checked[groupPosition]++;
                                    if (group_checked[groupPosition] % 2 == 1) {
                                        if (!child_text_array_map
                                                .containsKey(groupPosition)
                                                || child_text_array_map
                                                .get(groupPosition) == null) {
                                            // Recorded before the thread starts so the what 2
                                            // branch stores the reply under this group.
                                            selectPosition=groupPosition;
                                            mpDialog = new ProgressDialog(context);
                                            // 设置进度条风格，风格为圆形，旋转的
                                            mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            // 设置ProgressDialog 标题
                                            mpDialog.setTitle("加载奖励分级标准提示");
                                            // 设置ProgressDialog 提示信息
                                            mpDialog.setMessage("数据努力加载中,请稍后...");
                                            // 设置ProgressDialog 的进度条是否不明确
                                            mpDialog.setIndeterminate(false);
                                            // 设置ProgressDialog 是否可以按退回按键取消
                                            mpDialog.setCancelable(true);
                                            mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (mpDialog != null) {
                                                        mpDialog.cancel();
                                                    }
                                                    mpDialog = null;
                                                }
                                            });
                                            mpDialog.show();
                                            // The clicked category's id is sent as
                                            // awardCategoryId; the reply comes back as what 2 or
                                            // -1.
                                            new GetProblemRecordAwardStandardList(context,parent_text_array_list.get(groupPosition).getId(),handler).start();
                                        }
                                    }
                                    ((BaseExpandableListAdapter) adapter)
                                            .notifyDataSetChanged();
                                    // Returning false lets ExpandableListView perform its own
                                    // expand or collapse after the counter update.
                                    return false;
                                }
                            });
                    expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            // Stores the clicked child and redraws, so the green highlight moves
                            // to the new row.
                            child_groupId = groupPosition;
                            child_childId = childPosition;
                            ((BaseExpandableListAdapter) adapter)
                                    .notifyDataSetChanged();
                            return false;
                        }
                    });
                }else if(msg.what==2){
                    if(mpDialog != null){
                        mpDialog.cancel();
                        mpDialog = null;
                    }
                    jsonReturnArray = (JSONArray) msg.obj;
                    try {
                        // A new list for each reply, so lists already stored in the map for other
                        // groups stay unchanged.
                        child_text_array_list=new ArrayList<ConfigMessage>();
                        for (int k = 0; k < jsonReturnArray.length(); k++) {
                            JSONObject jsonObject = jsonReturnArray.getJSONObject(k);
                            ConfigMessage configMessage = new ConfigMessage();
                            configMessage.setId(jsonObject.getString("id"));
                            // The display index is 1-based: the object at k = 0 shows as "1".
                            configMessage.setIndex(String.valueOf(k+1));
                            configMessage.setProblemRecordAwardConfigId(jsonObject.getString("awardConfigId"));
                            configMessage.setProblemRecordAwardConfigName(jsonObject.getString("awardConfigName"));
                            configMessage.setDescription(jsonObject.getString("description"));
                            child_text_array_list.add(configMessage);
                        }
                        // Replaces the null entry, and getChildrenCount then reports the new size.
                        child_text_array_map.put(selectPosition,child_text_array_list);
                        ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Code -1 from either thread: obj holds the error text, which is toasted after
                    // the dialog closes.
                    if(mpDialog != null){
                        mpDialog.cancel();
                        mpDialog = null;
                    }
                    String message=(String) msg.obj;
                    Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                }
            }
        };


        // Runs last, after handler exists, because the thread it starts posts to that handler.
        initialData();
    }

    /**
     * Builds the top bar with the profession name in the title; the left text and image close the
     * activity.
     */
    private void initTitle() {
        TopTitleView topTitle=new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(professionName+"奖励分级查询");
        topTitle.setLeftTextOrImageListener(backOnClickListener);
    }
    /** 返回按钮 */
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    /** 初始化数据(树形图) */
    private void initialData(){
        // The thread starts before the dialog is built. This is harmless because its reply is
        // handled on the main thread, which cannot process it until onCreate returns and the
        // dialog is showing.
        new GetProblemRecordAwardStandardTypeList(context,departmentId,handler).start();

        mpDialog = new ProgressDialog(context);
        // 设置进度条风格，风格为圆形，旋转的
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置ProgressDialog 标题
        mpDialog.setTitle("加载奖励分级提示");
        // 设置ProgressDialog 提示信息
        mpDialog.setMessage("数据努力加载中,请稍后...");
        // 设置ProgressDialog 的进度条是否不明确
        mpDialog.setIndeterminate(false);
        // 设置ProgressDialog 是否可以按退回按键取消
        mpDialog.setCancelable(true);
        // The button only closes the dialog; the running thread still posts, and the handler still
        // processes its reply.
        mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mpDialog != null) {
                    mpDialog.cancel();
                }
                mpDialog = null;
            }
        });
        mpDialog.show();
    }

    /** 自定义扩展列表适配器类 */
    final ExpandableListAdapter adapter = new BaseExpandableListAdapter()
    {
        // Index 1 is drawn for groups with an odd counter, index 0 for the others.
        int[] group_state_array = { R.drawable.group_down,R.drawable.group_up
        };

        @Override
        public int getGroupCount() {
            return parent_text_array_list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parent_text_array_list.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions serve as ids; hasStableIds returns true on that basis.
            return groupPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Null entries, meaning not loaded yet, count as zero children.
            return child_text_array_map.get(groupPosition) != null ? child_text_array_map
                    .get(groupPosition).size()
                    : 0;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return child_text_array_map.get(groupPosition) != null ? child_text_array_map
                    .get(groupPosition).get(childPosition)
                    : null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        // 组视图
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // A new layout is inflated on every call and convertView is ignored, so no state
            // carries over between rows.
            RelativeLayout relativeLayout = (RelativeLayout) RelativeLayout
                    .inflate(getBaseContext(), R.layout.group, null);
            TextView group_title = (TextView) relativeLayout
                    .findViewById(R.id.group_title);
            ImageView group_state = (ImageView) relativeLayout
                    .findViewById(R.id.group_state);

            group_title.setText(parent_text_array_list.get(groupPosition).getName());
            // Odd counter picks index 1. In the else branch this group's own counter is 0 or even,
            // so the loop sets index 0 at least once; for counters [2,1], group 0 ends with index
            // 0.
            if (group_checked[groupPosition] % 2 == 1) {
                group_state.setBackgroundResource(group_state_array[1]);
            } else
                for (int test : group_checked) {
                    if (test == 0)
                        group_state.setBackgroundResource(group_state_array[0]);
                    else if (test % 2 == 0) {
                        group_state.setBackgroundResource(group_state_array[0]);
                    }
                }

            return relativeLayout;
        }

        // 子视图
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(
                    getBaseContext(), R.layout.child, null);
            TextView child_text_1 = (TextView) linearLayout
                    .findViewById(R.id.child_text_1);
            TextView child_text_2 = (TextView) linearLayout
                    .findViewById(R.id.child_text_2);
            TextView child_text_3 = (TextView) linearLayout
                    .findViewById(R.id.child_text_3);
            // The map entry is non-null here, because children are requested only for groups whose
            // count is above zero.
            child_text_1.setText(child_text_array_map.get(groupPosition).get(childPosition).getIndex());
            child_text_2.setText(child_text_array_map.get(groupPosition).get(childPosition).getProblemRecordAwardConfigName());
            child_text_3.setText(child_text_array_map.get(groupPosition).get(childPosition).getDescription());

            // Only the single row matching both stored positions turns green; every other row is
            // reset to white because views are inflated fresh.
            if (child_groupId == groupPosition && child_childId == childPosition) {
                linearLayout.setBackgroundColor(Color.GREEN);
            } else
                linearLayout.setBackgroundColor(Color.WHITE);

            return linearLayout;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }
    };

    /**
     * Background thread that fetches the category list for one department and reports to uiHandler
     * with what 1 or -1.
     */
    class GetProblemRecordAwardStandardTypeList extends Thread {
        public Context ctxContext;
        public String clickDepartmentId;
        public Handler uiHandler;
        public GetProblemRecordAwardStandardTypeList(Context content, String departmentId, Handler handler){
            this.ctxContext = content;
            this.clickDepartmentId = departmentId;
            this.uiHandler = handler;
        }

        /**
         * Runs off the main thread, so it touches no views and only posts messages.
         */
        public void run() {
            super.run();
            //声明url
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            // The nested map carries the method code and department id; the outer map wraps it
            // under "sql" together with the other request fields.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String,Object> stringMap=new HashMap<String, Object>();
            stringMap.put("methodCode", "getEmployeeSafetyInfoAwardCategoryList");
            stringMap.put("departmentId",clickDepartmentId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            // The parsed response object; every outcome below ends in exactly one message to the
            // handler.
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            boolean returnSuccess = false;
            String returnMsg = "";
            JSONArray jsonArray = null;
            try {
                // Outcomes: success true with a non-empty array gives what 1; an empty array,
                // success false, a missing success key or a JSONException give what -1 with text.
                boolean hasSuccess = jsonObject.has("success");
                if (hasSuccess) {
                    returnSuccess = jsonObject.getBoolean("success");
                    if (returnSuccess) {
                        String result = jsonObject.getString("result");
                        // The result arrives as a string and is parsed a second time into an
                        // array.
                        jsonArray = new JSONArray(result);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Message sendmsg = Message.obtain();
                            sendmsg.what = 1;
                            sendmsg.obj = jsonArray;
                            uiHandler.sendMessage(sendmsg);
                        } else {
                            Message sendmsg = Message.obtain();
                            sendmsg.what = -1;
                            sendmsg.obj = "未查询到奖励分级";
                            uiHandler.sendMessage(sendmsg);
                        }
                    } else {
                        // optString yields an empty string when msg is absent, so the toast may be
                        // blank.
                        returnMsg = jsonObject.optString("msg");
                        Message sendmsg = Message.obtain();
                        sendmsg.what = -1;
                        sendmsg.obj = returnMsg;
                        uiHandler.sendMessage(sendmsg);
                    }
                } else {
                    Message message=new Message();
                    message.what=-1;
                    message.obj="服务器忙，请稍后...";
                    uiHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Message message=new Message();
                message.what=-1;
                message.obj="服务器忙，请稍后...";
                uiHandler.sendMessage(message);
            }
        }
    }

    /**
     * Background thread that fetches the standards of one award category and reports with what 2
     * or -1.
     */
    class GetProblemRecordAwardStandardList extends Thread {
        public Context ctxContext;
        public String id;
        public String awardCategoryId;
        public Handler uiHandler;
        public GetProblemRecordAwardStandardList(Context content, String awardCategoryId, Handler handler){
            this.ctxContext = content;
            this.awardCategoryId=awardCategoryId;
            this.uiHandler = handler;
        }

        /**
         * Same request and reply flow as the category thread, with a different method code and
         * key.
         */
        public void run() {
            super.run();
            //声明url
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String,Object> stringMap=new HashMap<String, Object>();
            stringMap.put("methodCode", "getEmployeeSafetyInfoAwardCategoryStandardList");
            // The category id comes from the clicked group in the group click listener.
            stringMap.put("awardCategoryId",awardCategoryId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            boolean returnSuccess = false;
            String returnMsg = "";
            JSONArray jsonArray = null;
            try {
                boolean hasSuccess = jsonObject.has("success");
                if (hasSuccess) {
                    returnSuccess = jsonObject.getBoolean("success");
                    if (returnSuccess) {
                        String result = jsonObject.getString("result");
                        jsonArray = new JSONArray(result);
                        // A non-empty array goes out as what 2 and is stored under selectPosition;
                        // an empty one leaves that group's entry null, so a later odd click
                        // requests it again.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Message sendmsg = Message.obtain();
                            sendmsg.what = 2;
                            sendmsg.obj = jsonArray;
                            uiHandler.sendMessage(sendmsg);
                        } else {
                            Message sendmsg = Message.obtain();
                            sendmsg.what = -1;
                            sendmsg.obj = "没有更多数据…";
                            uiHandler.sendMessage(sendmsg);
                        }
                    } else {
                        // A failed call forwards the server's msg text as a -1 message.
                        returnMsg = jsonObject.optString("msg");
                        Message sendmsg = Message.obtain();
                        sendmsg.what = -1;
                        sendmsg.obj = returnMsg;
                        uiHandler.sendMessage(sendmsg);
                    }
                } else {
                    Message message=new Message();
                    message.what=-1;
                    message.obj="服务器忙，请稍后...";
                    uiHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                // Parse failures map to the same busy message as a reply without a success key.
                e.printStackTrace();
                Message message=new Message();
                message.what=-1;
                message.obj="服务器忙，请稍后...";
                uiHandler.sendMessage(message);
            }

        }
    }

}
