/*
 * Shows a paged, pull-to-refresh list of check notifications fetched from a remote proxy service.
 * A worker thread posts the query, including the user's idCard when known and the start/limit
 * paging window, then hands the JSON reply or an error string to one of two main-thread Handlers.
 * The append Handler adds a page to the shared list, and the refresh Handler replaces the list.
 * The adapter re-reads the shared list field on every call, so replacing or clearing it and
 * calling notifyDataSetChanged keeps the rows in sync. Tapping a row opens
 * BooksWebView4AqjdActivity for that notification's id.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.CheckNotification4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;
import com.veldadex.aqjd.xlistview.XList4AqjdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：上报按钮里面的 监督单位检查通知书查询界面
 */
public class CheckNotificationQueryForReportActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    private Context mContext;
    /**
     * Receives replies for requests that must replace the whole list (returning from a child
     * activity with RESULT_OK); it clears the list before adding rows and never changes start.
     */
    private Handler hanlerRefresh;
    /**
     * Receives replies for the first load, pull-to-refresh and load-more; it appends rows and
     * rolls start back by one page when a request fails.
     */
    private Handler handler;
    /**
     * Holds the time of the last pull-to-refresh, formatted in onRefresh and shown as the list's
     * refresh label on the next pull.
     */
    private String strtime = "";// 获取系统时间
    XList4AqjdView xlistview_key_item;//视图
    private BaseAdapter baseAdapter;//适配器
    /**
     * Shared by both Handlers and the adapter; the field is reassigned in several places, so
     * nothing may keep its own reference to an older list.
     */
    private List<CheckNotification4Aqjd> checkNotification4AqjdList = new ArrayList<>();
    /**
     * Worker threads post this what-code when the server returned a JSON body, and -2 with a text
     * message when it did not.
     */
    private static final int UPDATE_STATE = 1;
    /**
     * Reset to false after each finished request; when true, onLoadMore starts over from offset 0
     * instead of fetching the next page.
     */
    private boolean istrue = false;
    /**
     * Row offset sent as "start"; it advances by limit for each load-more and returns to 0 on
     * refresh.
     */
    private int start = 0;
    /**
     * Page size sent with every request, so pages cover rows 0-19, 20-39 and so on.
     */
    private int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_query_aqjd);
        mContext = this;
        // Created on the main thread, so handleMessage runs there and may touch the adapter and
        // list view directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == UPDATE_STATE) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a "success" key is ignored, and the list's refresh/load
                        // spinners are not stopped in that case.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObject1 = new JSONObject(result);
                                    // The "result" value is itself a JSON string whose "list"
                                    // entry holds the array of notification objects, each mapped
                                    // with Gson.
                                    JSONArray jsonArray = new JSONArray(jsonObject1.getString("list"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Gson gson = new Gson();
                                        String datas = jsonArray.getString(i);
                                        CheckNotification4Aqjd ai = new Gson().fromJson(datas, CheckNotification4Aqjd.class);
                                        checkNotification4AqjdList.add(ai);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    // Stopping both the refresh and the load-more indicators
                                    // together covers whichever gesture started this request.
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Undoes the offset that onLoadMore added, so the next pull asks
                                // for the same page again; with start 20 and limit 20 it goes back
                                // to 0, and at 0 it stays 0.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Covers a non-JSONObject msg.obj or a missing or non-boolean "success";
                        // the indicators are still stopped so the list does not stay busy.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // Reached for the -2 "server busy" message, where msg.obj is a String; the
                    // offset is rolled back just as for a failed reply.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };
        // Same parsing as the append handler, but it replaces the list; it is used only from
        // onActivityResult after start was set to 0.
        hanlerRefresh = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == UPDATE_STATE) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObject1 = new JSONObject(result);
                                    JSONArray jsonArray = new JSONArray(jsonObject1.getString("list"));
                                    // Clearing just before the loop keeps the old rows on screen
                                    // if "result" or "list" fails to parse.
                                    checkNotification4AqjdList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Gson gson = new Gson();
                                        String datas = jsonArray.getString(i);
                                        CheckNotification4Aqjd ai = new Gson().fromJson(datas, CheckNotification4Aqjd.class);
                                        checkNotification4AqjdList.add(ai);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Unlike the append handler, the offset is not rolled back here
                                // because the request already used start 0.
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };
        // initView must run before initData, which sets up xlistview_key_item and starts the first
        // request.
        initTopTitle();
        initView();
        initData();
    }

    /**
     * 开起一个线程用来获取 检查通知书 列表
     */
    class GetCheckNotificationListThread extends Thread {
        /**
         * Fields shadow the activity's start and limit, so the request uses the values captured at
         * construction even if the activity changes them meanwhile.
         */
        private Handler mHandler;
        private int start;
        private int limit;

        public GetCheckNotificationListThread(Handler mHandler, int start, int limit) {
            this.mHandler = mHandler;
            this.start = start;
            this.limit = limit;
        }

        /**
         * Runs the blocking network call off the main thread and reports only through mHandler,
         * which decides whether rows are appended or replaced.
         */
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.1:8797/file/proxyDate.do";
            //定义键值对象
            HashMap<String, Object> paramsMap = new HashMap<>();
            //定义sql对象
            HashMap<String, Object> stringMap = new HashMap<>();

            stringMap.put("methodCode", "getCheckNotificationList");
            // The idCard filter is added only when the logged-in person's map holds it; otherwise
            // the query is sent without it.
            if (SystemConstant4Aqjd.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            // Paging is passed inside the "sql" map rather than at the top level of the request
            // parameters.
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<user>\",\"<password>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            //连接服务器
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // Blocks this worker thread until the HTTP exchange ends; getJsonObjectResult
            // returning null is treated as a failed request below.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Every path sends exactly one message, so the list's refresh or load indicator is
            // always handed back to the Handler to stop.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = UPDATE_STATE;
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

    /**
     * 刷新数据
     *
     * @param resultCode 处理结果返回码
     * @param data       处理结果数据Intent对象
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 1 with RESULT_OK triggers a reload; other codes and cancelled results
        // leave the list as it is.
        super.onActivityResult(requestCode, resultCode, data);
        // 被启动活动执行操作成功
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Reloads the first page through hanlerRefresh so the returned rows replace
                    // the current list.
                    start = 0;
                    GetCheckNotificationListThread getCheckNotificationListThread = new GetCheckNotificationListThread(hanlerRefresh, start, limit);
                    getCheckNotificationListThread.start();
                    break;
            }
        }
    }

    /**
     * 初始化顶部Title视图
     */
    private void initTopTitle() {
        // The back control on the title bar closes this screen.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("查询" + getString(R.string.check_notification));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter must exist before it is attached to the list view and before any reply
        // arrives that calls notifyDataSetChanged.
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // Starts the first load with an empty list; the reply is appended to it by handler.
        checkNotification4AqjdList = new ArrayList<>();
        getData();
    }

    /**
     * 从服务端获取数据
     */
    private void getData() {
        // Always uses the append handler with the activity's current start, so callers set start
        // (and reset the list when needed) before calling this.
        GetCheckNotificationListThread getCheckNotificationListThread = new GetCheckNotificationListThread(handler, start, limit);
        getCheckNotificationListThread.start();
    }

    private void initBaseadapter() {
        // Each method reads checkNotification4AqjdList at call time rather than a captured copy,
        // which is why the list field can be swapped out.
        baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return checkNotification4AqjdList.size();
            }

            @Override
            public Object getItem(int i) {
                return checkNotification4AqjdList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // A fresh Holder is made on each call but is replaced by the tagged one when a
                // recycled row view is reused.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_problem_infor_aqjd, null);
                    holder.tv_check_book_persons = (TextView) convertView.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department = (TextView) convertView.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_submit_time = (TextView) convertView.findViewById(R.id.tv_check_book_submit_time);
                    holder.tv_check_book_status = (TextView) convertView.findViewById(R.id.tv_check_book_status);
                    holder.tv_check_book_problem = (TextView) convertView.findViewById(R.id.tv_check_book_problem);
                    holder.tv_check_book_description = (TextView) convertView.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = (TextView) convertView.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = (TextView) convertView.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = (TextView) convertView.findViewById(R.id.tv_check_book_attachment);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                final CheckNotification4Aqjd checkNotification4Aqjd = checkNotification4AqjdList.get(i);
                holder.tv_check_book_persons.setText("检查人：" + checkNotification4Aqjd.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + checkNotification4Aqjd.getAllName());
                holder.tv_check_book_submit_time.setText("下发时间：" + (checkNotification4Aqjd.getIssueTime() != null ? checkNotification4Aqjd.getIssueTime() : ""));
                // Maps status codes 0 to 7 to fixed labels; any other value shows the "to be
                // submitted" label.
                switch (checkNotification4Aqjd.getStatus()) {
                    case 0:
                        holder.tv_check_book_status.setText("状态：待下发");
                        break;
                    case 1:
                        holder.tv_check_book_status.setText("状态：待整改");
                        break;
                    case 2:
                        holder.tv_check_book_status.setText("状态：整改驳回");
                        break;
                    case 3:
                        holder.tv_check_book_status.setText("状态：安全科处理");
                        break;
                    case 4:
                        holder.tv_check_book_status.setText("状态：领导审核");
                        break;
                    case 5:
                        holder.tv_check_book_status.setText("状态：待销号");
                        break;
                    case 6:
                        holder.tv_check_book_status.setText("状态：已销号");
                        break;
                    case 7:
                        holder.tv_check_book_status.setText("状态：已撤销");
                        break;
                    default:
                        holder.tv_check_book_status.setText("状态：待提交");
                        break;
                }
                // Shows a count rather than the ids: "3,7,9" splits into three parts and displays
                // 3; a null value shows the label with no number.
                String numberArr = checkNotification4Aqjd.getCheckProblemIds();
                if (numberArr != null) {
                    int number = numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number);
                } else {
                    holder.tv_check_book_problem.setText("检查问题：");
                }
                holder.tv_check_book_description.setText("问题描述：" + checkNotification4Aqjd.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限：" + checkNotification4Aqjd.getRectifyTime());
                holder.tv_check_book_rectify.setText("整改意见：" + checkNotification4Aqjd.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件：" + (checkNotification4Aqjd.getFileName() != null ? checkNotification4Aqjd.getFileName() : ""));
                // The listener is set again on every bind so a recycled view always opens the
                // notification it currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, BooksWebView4AqjdActivity.class);
                        intent.putExtra("checkNotificationId", checkNotification4Aqjd.getId());
                        startActivity(intent);
                    }
                });
                return convertView;
            }
        };

    }

    /**
     * 下拉刷新后
     */
    @Override
    public void onRefresh() {
        //下拉刷新后
        xlistview_key_item.setRefreshTime(strtime);
        // The label was set above from the previous strtime, so the time stored here is shown on
        // the next pull.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        start = 0;
        // The list is replaced and the view is notified before the request, so the old rows
        // disappear while the first page loads.
        checkNotification4AqjdList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * 上拉加载后
     */
    @Override
    public void onLoadMore() {
        //加载更多数据
        if (istrue) {
            // Restarts from the first page with an empty list instead of moving the offset
            // forward.
            start = 0;
            checkNotification4AqjdList = new ArrayList<>();
            getData();
        } else {
            // Moves to the next page, for example from start 0 to 20, and the append handler adds
            // the rows below those already shown; a failure moves it back.
            start += limit;
            getData();
        }
    }

    private void initView() {
        // The list view comes from the layout set in onCreate and must be found before initData
        // uses it.
        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_problem_item);
    }

    //内部类 布局
    class Holder {
        /**
         * Holds the row's text views so a recycled row skips findViewById; all nine are filled
         * again on every getView call.
         */
        TextView tv_check_book_persons;
        TextView tv_check_book_department;
        TextView tv_check_book_submit_time;
        TextView tv_check_book_status;
        TextView tv_check_book_problem;
        TextView tv_check_book_description;
        TextView tv_check_book_rectify_time;
        TextView tv_check_book_rectify;
        TextView tv_check_book_attachment;
    }

}
