/*
 * Shows a two-level expandable list of award categories for one department, each category
 * expanding to its award standards. On start, a worker thread fetches the categories. Clicking a
 * group for the first time starts a second thread that fetches that group's standards. Both
 * threads post to one main-thread Handler, which branches on msg.what: 1 fills the groups, 2 fills
 * the children of the group held in selectPosition, and anything else shows a toast. The anonymous
 * adapter reads parent_text_array_list and child_text_array_map, and the shared mpDialog is shown
 * before each request and cancelled by whichever message arrives next.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.bean.ConfigMessage4Aqjd;
import com.veldadex.aqjd.bean.Person;
import com.veldadex.aqjd.bean.ProfessionTypeClass4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list data is written only inside handleMessage, which runs on the thread that created the
 * Handler in onCreate, so the adapter reads it from that same thread.
 */
public class ExpandableList4AqjdActivity extends AppCompatActivity {
    ExpandableListView expandableListView;
    private String strShow;
    Context context;
    private String professionName;
    private String departmentId;
    private ProgressDialog mpDialog;

    /**
     * Counts clicks per group: an odd count means the group was last clicked open. It stays null
     * until the category list arrives, and is then sized to that list's length with every entry at
     * zero.
     */
    private int[] group_checked = null;
    /**
     * Position of the last clicked child; -1 matches no row, so until a child is clicked every row
     * is drawn white.
     */
    private int child_groupId = -1;
    private int child_childId = -1;

    Handler handler;
    /**
     * Group index whose standards request is in flight; when a what == 2 message arrives, its rows
     * are stored under this index.
     */
    static int selectPosition = 0;

    // 分组
    List<ProfessionTypeClass4Aqjd> parent_text_array_list = new ArrayList<ProfessionTypeClass4Aqjd>();
    // 子条目
    List<ConfigMessage4Aqjd> child_text_array_list = new ArrayList<ConfigMessage4Aqjd>();

    /**
     * Group index to that group's standards. A key mapped to null means the standards have not
     * been loaded yet.
     */
    HashMap<Integer, List<ConfigMessage4Aqjd>> child_text_array_map = new HashMap<Integer, List<ConfigMessage4Aqjd>>();
    JSONArray jsonReturnArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expandable_list_aqjd);
        // If an extra is absent, departmentId or professionName stays null; it is then passed as
        // is to the request and to the title text.
        Intent intent = getIntent();
        if (intent != null) {
            departmentId = intent.getStringExtra("departmentId");
            professionName = getIntent().getStringExtra("professionName");
        }

        //初始化标题
        initTitle();
        // 由id找到相应的ExpandableListView1类对象
        expandableListView = (ExpandableListView) findViewById(R.id.list);

        strShow = String.format(getResources().getString(R.string.profess_award_standard), professionName);
        context = this;

        // Created on the main thread with no Looper argument, so handleMessage runs on the UI
        // thread and may touch views and the adapter's data.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Category list arrived; the thread sends what == 1 only with a non-empty
                // JSONArray.
                if (msg.what == 1) {
                    if (mpDialog != null) {
                        mpDialog.cancel();
                        mpDialog = null;
                    }
                    jsonReturnArray = (JSONArray) msg.obj;

                    try {
                        // Sized from the full array length before parsing, so group_checked has
                        // one slot per returned row even if parsing stops early.
                        group_checked = new int[jsonReturnArray.length()];
                        for (int k = 0; k < jsonReturnArray.length(); k++) {
                            JSONObject jsonObject = jsonReturnArray.getJSONObject(k);

                            ProfessionTypeClass4Aqjd professionTypeClass4Aqjd1 = new ProfessionTypeClass4Aqjd();
                            // getString throws JSONException for a missing key, which ends the
                            // loop; groups already added stay in the list.
                            professionTypeClass4Aqjd1.setId(jsonObject.getString("id"));
                            professionTypeClass4Aqjd1.setParentId(jsonObject.getString("departmentId"));
                            professionTypeClass4Aqjd1.setName(jsonObject.getString("name"));

                            parent_text_array_list.add(professionTypeClass4Aqjd1);
                            // A null placeholder per group marks its standards as not loaded,
                            // which the group click listener checks.
                            child_text_array_map.put(k, null);
                            group_checked[k] = 0;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Removes the default expand arrow; getGroupView draws its own state icon
                    // instead.
                    expandableListView.setGroupIndicator(null);
                    // The adapter is attached only after group_checked and the lists are filled,
                    // because getGroupView indexes group_checked.
                    expandableListView.setAdapter(adapter);

                    // 它被点击的意思就是，点击，给它添加一个不同的背景、如果被点击了，在点击，就去消它的背景。以此类推
                    expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v,
                                                    int groupPosition, long id) {
                            // Example: first click sets the count to 1 (odd) and triggers a load;
                            // the second makes it 2 (even) and loads nothing; the third makes it
                            // 3, but the map now holds a list, so there is no second request.
                            group_checked[groupPosition] = group_checked[groupPosition] + 1;
                            if (group_checked[groupPosition] % 2 == 1) {
                                // Fetches only when this group has no stored list, so each group's
                                // standards are requested once after they arrive.
                                if (!child_text_array_map.containsKey(groupPosition) || child_text_array_map.get(groupPosition) == null) {
                                    // Must be set before the thread starts, because the what == 2
                                    // branch reads it to know where to store the result.
                                    selectPosition = groupPosition;
                                    mpDialog = new ProgressDialog(context);
                                    mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
                                    mpDialog.setTitle("加载奖励分级标准提示");
                                    mpDialog.setMessage("数据努力加载中,请稍后...");
                                    mpDialog.setIndeterminate(false);// 设置进度条是否为不明确
                                    mpDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
                                    // 设置确定取消按钮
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

                                    // Requests the standards by the id of the clicked category,
                                    // read from the group list by position.
                                    new GetProblemRecordAwardStandardList(context, parent_text_array_list.get(groupPosition)
                                            .getId(), handler).start();

                                }

                            }

                            ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                            // Returning false leaves the normal expand/collapse to the
                            // ExpandableListView. An unloaded group expands with zero rows until
                            // its data arrives.
                            return false;
                        }
                    });

                    // 子条目点击事件
                    expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            // Remembers the clicked row; the redraw below then paints only that
                            // row green and every other row white.
                            child_groupId = groupPosition;
                            child_childId = childPosition;
                            ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                            return false;
                        }
                    });
                } else if (msg.what == 2) {
                    if (mpDialog != null) {
                        mpDialog.cancel();
                        mpDialog = null;
                    }

                    jsonReturnArray = (JSONArray) msg.obj;

                    try {
                        // A fresh list each time, so lists already stored in the map for other
                        // groups are not changed.
                        child_text_array_list = new ArrayList<ConfigMessage4Aqjd>();
                        for (int k = 0; k < jsonReturnArray.length(); k++) {
                            JSONObject jsonObject = jsonReturnArray.getJSONObject(k);
                            ConfigMessage4Aqjd configMessage1 = new ConfigMessage4Aqjd();
                            configMessage1.setId(jsonObject.getString("id"));
                            // Display numbering starts at 1: the row at k = 0 gets "1" and k = 4
                            // gets "5".
                            configMessage1.setIndex(String.valueOf(k + 1));
                            configMessage1.setProblemRecordAwardConfigId(jsonObject.getString("awardConfigId"));
                            configMessage1.setProblemRecordAwardConfigName(jsonObject.getString("awardConfigName"));
                            configMessage1.setDescription(jsonObject.getString("description"));

                            child_text_array_list.add(configMessage1);
                        }

                        // The redraw after storing makes getChildrenCount return the new size, so
                        // the expanded group shows its rows.
                        child_text_array_map.put(selectPosition, child_text_array_list);
                        ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mpDialog != null) {
                        mpDialog.cancel();
                        mpDialog = null;
                    }
                    String message = (String) msg.obj;
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                }
            }

        };

        // Runs after the Handler is assigned, because the request thread is given the handler
        // field's current value.
        initialData();
    }

    /**
     * Builds the title bar from professionName plus a fixed suffix; the left text/image closes the
     * activity.
     */
    private void initTitle() {

        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(professionName + "奖励分级查询");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The request thread starts before the dialog is created. Its result is handled on the main
     * thread only after onCreate returns, so by then mpDialog has already been shown and can be
     * cancelled.
     */
    private void initialData() {
        new GetProblemRecordAwardStandardTypeList(context, departmentId, handler).start();
        mpDialog = new ProgressDialog(context);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        mpDialog.setTitle("加载奖励分级提示");
        mpDialog.setMessage("数据努力加载中,请稍后...");
        mpDialog.setIndeterminate(false);// 设置进度条是否为不明确
        mpDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
        // 设置确定取消按钮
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


    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };


    /************************************
     * 实现分级分组视图
     ******************************************/

    final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

        // 分组列表状态
        int[] group_state_array = new int[]{R.drawable.group_down,
                R.drawable.group_up};

        // 获取分级数目
        public int getGroupCount() {
            return parent_text_array_list.size();
        }

        // 获取指定分级下的子条目数目
        public int getChildrenCount(int groupPosition) {

            // Zero for groups whose map entry is still null or absent, so they expand empty
            // instead of failing.
            return child_text_array_map.get(groupPosition) != null ? child_text_array_map.get(groupPosition).size() : 0;
        }

        // 获取分级
        public Object getGroup(int groupPosition) {
            return parent_text_array_list.get(groupPosition);
        }

        // 获取指定分级下的指定子条目
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null for an unloaded group rather than indexing a missing list.
            return child_text_array_map.get(groupPosition) != null ? child_text_array_map.get(groupPosition).get(childPosition) : null;
        }

        // Ids are plain positions within their group or level.
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public boolean hasStableIds() {
            return true;
        }

        // 得到分组视图
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            RelativeLayout groupView = (RelativeLayout) RelativeLayout.inflate(
                    getBaseContext(), R.layout.group_aqjd, null);

            TextView group_title = (TextView) groupView
                    .findViewById(R.id.group_title);
            ImageView group_state = (ImageView) groupView
                    .findViewById(R.id.group_state);
            group_title
                    .setText(parent_text_array_list.get(groupPosition).getName());

            // For an even count, the loop sets icon 0 whenever any group's count is zero or even.
            // Because this group's own count is even, that always happens at least once, so the
            // collapsed icon is drawn.
            if (group_checked[groupPosition] % 2 == 1) {
                group_state.setBackgroundResource(group_state_array[1]);
            } else {
                for (int test : group_checked) {
                    if (test == 0) {
                        group_state.setBackgroundResource(group_state_array[0]);
                    } else if (test % 2 == 0) {
                        group_state.setBackgroundResource(group_state_array[0]);
                    }
                }
            }
            return groupView;
        }

        // 得到展开后的子条目视图
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            LinearLayout childTextView = (LinearLayout) LinearLayout.inflate(
                    getBaseContext(), R.layout.child_aqjd, null);
            TextView child_text_1 = (TextView) childTextView.findViewById(R.id.child_text_1);
            TextView child_text_2 = (TextView) childTextView.findViewById(R.id.child_text_2);
            TextView child_text_3 = (TextView) childTextView.findViewById(R.id.child_text_3);

            // All three texts read the same child, whose index is the 1-based number set during
            // parsing.
            child_text_1.setText(child_text_array_map.get(groupPosition).get(childPosition).getIndex());
            child_text_2.setText(child_text_array_map.get(groupPosition).get(childPosition).getProblemRecordAwardConfigName());
            child_text_3.setText(child_text_array_map.get(groupPosition).get(childPosition).getDescription());

            // 点击给照上不同的颜色
            if (child_groupId == groupPosition && child_childId == childPosition) {
                childTextView.setBackgroundColor(Color.GREEN);
            } else {
                childTextView.setBackgroundColor(Color.WHITE);
            }
            return childTextView;
        }

        // 选中子条目让其有效
        public boolean isChildSelectable(int groupPosition,
                                         int childPosition) {

            // Must return true for child clicks to reach onChildClick.
            return true;
        }
    };


    // 获取奖励分级
    class GetProblemRecordAwardStandardTypeList extends Thread {
        public Context ctxContext;
        public String clickDepartmentId;
        public Handler uiHandler;

        public GetProblemRecordAwardStandardTypeList(Context content,
                                                     String departmentId, Handler handler) {
            ctxContext = content;
            clickDepartmentId = departmentId;
            uiHandler = handler;
        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate.do";

            // The outer map carries the fixed request fields; the nested map under "sql" names the
            // server method and its departmentId argument.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();

            stringMap.put("methodCode", "getEmployeeSafetyInfoAwardCategoryList");
            stringMap.put("departmentId", clickDepartmentId);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            // The network call runs here, off the main thread, and its reply is read as a
            // JSONObject.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            try {
                // Protocol: with "success" true, "result" is a string holding a JSON array that is
                // parsed a second time. With "success" false, the server's "msg" is shown. A
                // missing flag or a parse error sends the busy message. Every failure uses what ==
                // -1.
                boolean hasSuccess = jsonObject.has("success");
                if (hasSuccess) {
                    boolean flag = jsonObject.getBoolean("success");
                    if (flag) {
                        String result = jsonObject.getString("result");
                        JSONArray jsonArray = new JSONArray(result);
                        // An empty array is reported as "no categories found" instead of being
                        // sent with what == 1, so the group branch always gets at least one row.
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
                        String returnMsg = jsonObject.optString("msg");
                        Message sendmsg = Message.obtain();
                        sendmsg.what = -1;
                        sendmsg.obj = returnMsg;
                        uiHandler.sendMessage(sendmsg);
                    }
                } else {
                    Message message = new Message();
                    message.what = -1;
                    message.obj = "服务器忙，请稍后...";
                    uiHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = -1;
                message.obj = "服务器忙，请稍后...";
                uiHandler.sendMessage(message);
            }
        }
    }


    // 获取奖励分级标准
    class GetProblemRecordAwardStandardList extends Thread {
        public Context ctxContext;
        public Handler uiHandler;
        public String id;
        public String awardCategoryId;

        public GetProblemRecordAwardStandardList(Context content, String awardCategoryId, Handler handler) {
            ctxContext = content;
            this.awardCategoryId = awardCategoryId;
            uiHandler = handler;
        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate.do";

            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();

            stringMap.put("methodCode", "getEmployeeSafetyInfoAwardCategoryStandardList");
            stringMap.put("awardCategoryId", awardCategoryId);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            try {
                boolean hasSuccess = jsonObject.has("success");
                if (hasSuccess) {
                    boolean flag = jsonObject.getBoolean("success");
                    if (flag) {
                        String result = jsonObject.getString("result");
                        JSONArray jsonArray = new JSONArray(result);
                        // An empty result becomes a "no more data" toast. The group's map entry
                        // then stays null, so a later opening click requests it again.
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
                        String returnMsg = jsonObject.optString("msg");
                        Message sendmsg = Message.obtain();
                        sendmsg.what = -1;
                        sendmsg.obj = returnMsg;
                        uiHandler.sendMessage(sendmsg);
                    }
                } else {
                    Message message = new Message();
                    message.what = -1;
                    message.obj = "服务器忙，请稍后...";
                    uiHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = -1;
                message.obj = "服务器忙，请稍后...";
                uiHandler.sendMessage(message);
            }
        }
    }
}
