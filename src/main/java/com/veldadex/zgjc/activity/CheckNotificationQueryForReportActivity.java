/*
 * Shows a pageable, pull-to-refresh list of check notifications fetched from a remote service,
 * each row opening a detail screen when tapped. A background thread posts one JSON request with a
 * page offset and size, then hands the parsed reply or an error string to a main-thread Handler.
 * One Handler appends rows for initial loads and load-more. The other replaces the list after a
 * returning activity reports success. Both Handlers share the row list, the adapter, the page
 * offset and the list view, and always stop the list's refresh and load-more indicators so the
 * XListView can accept the next pull.
 */
package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckNotification;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;
import com.dorvarel.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own XListView listener, so pull-down calls onRefresh and pull-up calls onLoadMore.
 */
public class CheckNotificationQueryForReportActivity extends AppCompatActivity implements XListView.IXListViewListener{

    /**
     * Holds the formatted time of the last refresh; onRefresh shows it in the header before
     * overwriting it.
     */
    private String strtime = "";
    /**
     * Chooses in onLoadMore between restarting from the first page and advancing a page; the
     * Handlers reset it to false after each successful load.
     */
    private boolean istrue = false;
    /**
     * Row offset of the page requested next; moves in steps of limit, so with limit 20 the pages
     * start at 0, 20, 40 and so on.
     */
    private int start = 0;
    private int limit = 20;

    private Context mContext;
    private Handler handler;
    /**
     * Handler for a full reload, which clears the list before adding rows, unlike handler, which
     * appends.
     */
    private Handler hanlerRefresh;
    private BaseAdapter baseAdapter;
    private static final int UPDATE_STATE = 1;

    /**
     * Backs the adapter's count and rows; replaced by a new list in initData, onRefresh and
     * onLoadMore, so never keep a reference to an old instance.
     */
    private List<CheckNotification> checkNotificationList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_query);
        mContext = this;
        // A no-argument Handler binds to the looper of the thread that runs onCreate, the main
        // thread, so the list and Toasts here are only touched from it.
        handler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // UPDATE_STATE carries a JSONObject reply; any other code, such as -2 for no
                // reply, carries a String message for the Toast.
                if(msg.what==UPDATE_STATE){
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a "success" key falls through both branches, so the list
                        // keeps its rows and its indicators stay active.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    // The "result" value is itself a JSON string whose "list"
                                    // holds the page's rows; each row string is mapped to a
                                    // CheckNotification by Gson.
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        CheckNotification checkNotificationName = new
                                                Gson()
                                                .fromJson(jsonArray.getString(index), CheckNotification.class);
                                        // Appends, so a load-more page of 20 rows following a
                                        // first page of 20 leaves 40 rows in the list.
                                        checkNotificationList.add(checkNotificationName);
                                    }
                                    // Redraws only after every row is added, so the adapter never
                                    // sees a partly filled page.
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Undoes the offset step taken by onLoadMore, so the next pull
                                // asks for the same page again; with start 20 and limit 20 it goes
                                // back to 0, and a failed first page at 0 stays at 0 rather than
                                // going negative.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any cast or JSON error still stops both indicators, so the list does not
                        // stay stuck in a loading state.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // Same offset rollback as a server-reported failure, used when the worker got
                    // no reply at all.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Used only from onActivityResult, with start reset to 0, so its reply is always the first
        // page.
        hanlerRefresh =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==UPDATE_STATE){
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    // Clears only after the reply has parsed far enough to build
                                    // the array, so a malformed reply keeps the old rows on
                                    // screen.
                                    checkNotificationList.clear();
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        CheckNotification checkNotificationName = new
                                                Gson()
                                                .fromJson(jsonArray.getString(index), CheckNotification.class);
                                        checkNotificationList.add(checkNotificationName);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A full reload always starts at 0, so there is no offset to roll
                                // back here.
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

        // Order matters: initData sets the adapter on the list view found in initView and then
        // starts the first request, which needs both in place.
        initTopTitle();
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK means a returning screen wants the list redone from the
        // first page.
        if(resultCode==RESULT_OK&&requestCode==1){
            start = 0;
            new GetCheckNotificationListThread(hanlerRefresh, start, limit).start();
        }
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("查询"+getString(R.string.check_notification));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The adapter must exist before setAdapter and before getData, since the reply Handler calls
     * notifyDataSetChanged on it.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        checkNotificationList = new ArrayList<>();
        getData();
    }

    // 查询整改通知书信息列表
    private void getData() {
        // 开启线程
        new GetCheckNotificationListThread(handler, start, limit).start();
    }

    /**
     * Every method reads checkNotificationList on each call, so swapping the list and calling
     * notifyDataSetChanged is enough to change what is shown.
     */
    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return checkNotificationList.size();
            }

            @Override
            public Object getItem(int position) {
                return checkNotificationList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Views are looked up only when a row is first inflated; recycled rows reuse the
                // Holder stored in their tag.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_problem_infor, null);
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
                // Final so the click listener below can capture the row and send its id to
                // BooksWebViewActivity under the key "checkNotificationId".
                final CheckNotification checkNotification = checkNotificationList.get(position);
                holder.tv_check_book_persons.setText("检查人：" + checkNotification.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + checkNotification.getAllName());
                holder.tv_check_book_submit_time.setText("下发时间：" + (checkNotification.getIssueTime() != null? checkNotification.getIssueTime() : ""));
                // Maps status codes 0 to 7 to fixed labels; any other code gets the default label.
                switch (checkNotification.getStatus()){
                    case 0: holder.tv_check_book_status.setText("状态：待下发"); break;
                    case 1: holder.tv_check_book_status.setText("状态：待整改"); break;
                    case 2: holder.tv_check_book_status.setText("状态：整改驳回"); break;
                    case 3: holder.tv_check_book_status.setText("状态：安全科处理"); break;
                    case 4: holder.tv_check_book_status.setText("状态：领导审核"); break;
                    case 5: holder.tv_check_book_status.setText("状态：待销号"); break;
                    case 6: holder.tv_check_book_status.setText("状态：已销号"); break;
                    case 7: holder.tv_check_book_status.setText("状态：已撤销"); break;
                    default: holder.tv_check_book_status.setText("状态：待提交"); break;
                }
                String numberArr = checkNotification.getCheckProblemIds();
                if (numberArr != null) {
                    // Shows the number of comma-separated problem ids, for example "3,7,9" shows
                    // 3; String.split drops trailing empty parts, so "3,7," shows 2.
                    int number = numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number);
                }else {
                    holder.tv_check_book_problem.setText("检查问题：");
                }
                holder.tv_check_book_description.setText("问题描述：" + checkNotification.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限：" + checkNotification.getRectifyTime());
                holder.tv_check_book_rectify.setText("整改意见：" + checkNotification.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件：" + (checkNotification.getFileName() != null? checkNotification.getFileName() : ""));
                // A new listener is set on every bind, so a recycled row always opens the
                // notification it currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BooksWebViewActivity.class);
                        intent.putExtra("checkNotificationId", checkNotification.getId());
                        startActivity(intent);
                    }
                });
                return convertView;
            }

        };
    }

    @Override
    public void onRefresh() {
        // The header shows the previous refresh time, and the current time is stored for next
        // time; the first refresh shows the initial value.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        // Starts again from offset 0 and an empty list, and uses the appending handler, which is
        // equivalent to a replace because the list is already empty.
        start = 0;
        checkNotificationList = new ArrayList<CheckNotification>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // When istrue is set, load-more restarts from the first page; otherwise it moves the
        // offset one page forward before fetching.
        if (istrue) {
            start = 0;
            checkNotificationList = new ArrayList<CheckNotification>();
            getData();
        } else {
            // The Handler subtracts limit again if this page fails, so a failed pull does not skip
            // a page.
            start += limit;
            getData();
        }
    }

    private void initView(){
        // Must run before initData, which configures this view.
        xlistview_key_item = findViewById(R.id.xlistview_problem_item);
    }

    /**
     * Caches one row's TextViews in the row view's tag so getView avoids repeated findViewById
     * calls.
     */
    class Holder {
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

    /**
     * Assigned in initView and used by both Handlers to stop the refresh and load-more indicators.
     */
    XListView xlistview_key_item;
    //线程查询整改通知书信息
    class GetCheckNotificationListThread extends Thread {
        /**
         * The target Handler decides whether the reply appends a page or replaces the list.
         */
        private Handler mHandler;
        private int start;
        private int limit;

        /**
         * Copies start and limit at creation, so later changes to the activity's fields do not
         * alter a request already running.
         */
        public GetCheckNotificationListThread(Handler handler, int start, int limit) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
        }
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCheckNotificationList");
            // The identity card number is sent only when present in the shared person map;
            // otherwise the request goes without it.
            if (SystemConstant.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            }
            // start and limit are nested inside the "sql" map, which is the paging contract this
            // request uses.
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order","");
            // connect blocks this worker thread until the exchange ends, and a null result
            // afterwards is treated as no usable reply.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Exactly one message is posted per request, so every request ends with the Handler
            // stopping the list's indicators.
            if(jsonObject!=null){
                Message msg=Message.obtain();
                msg.what = UPDATE_STATE;
                msg.obj=jsonObject;
                mHandler.sendMessage(msg);
            }else{
                // Code -2 differs from UPDATE_STATE, so the Handler rolls back the offset and
                // shows this fixed text as a Toast.
                Message msg=Message.obtain();
                msg.what=-2;
                msg.obj="服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }
}
