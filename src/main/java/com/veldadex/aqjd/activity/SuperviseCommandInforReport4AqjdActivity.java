/*
 * Shows a paged list of supervise-command records fetched from a remote service, with
 * pull-to-refresh and load-more. Each fetch runs on a GetSuperviseCommandListThread, which posts
 * the JSON reply, or a busy text, to one of two main-thread Handlers. Both handlers read success,
 * result and result.list, turn each list entry into a SuperviseCommand4Aqjd with Gson and add it
 * to superviseCommand4AqjdList. The adapter reads that field on every call, so replacing the list
 * and calling notifyDataSetChanged is enough to redraw. The start and limit fields carry the
 * paging offset between the list callbacks and the worker thread.
 */
package com.veldadex.aqjd.activity;

import android.app.Activity;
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
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.SuperviseCommand4Aqjd;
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
 * Acts as its own listener for the XList4AqjdView refresh and load-more gestures, so those
 * callbacks share the paging fields with the handlers.
 */
public class SuperviseCommandInforReport4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener{
    /**
     * Found in initView, so initView must run before initData wires the adapter and listener to
     * it.
     */
    XList4AqjdView xlistview_key_item;
    /**
     * Built by initBaseadapter; the handlers call notifyDataSetChanged on it, so it must exist
     * before the first reply arrives.
     */
    private BaseAdapter baseAdapter;

    private Context mContext;
    /**
     * Formatted time of the last refresh, shown as the refresh label on the next pull; empty until
     * the first refresh.
     */
    private String strtime = "";
    /**
     * Appends parsed rows to the current list; used for the first load, refresh and load-more.
     */
    private Handler handler;
    /**
     * Clears the list before adding the rows; used only after a result from another activity.
     */
    private Handler handlerRefresh;


    /**
     * Replaced rather than cleared in several places; the adapter always reads this field, never a
     * saved reference.
     */
    private List<SuperviseCommand4Aqjd> superviseCommand4AqjdList;

    /**
     * When true, the next load-more starts again from offset 0 with a new list; both handlers set
     * it back to false.
     */
    private boolean istrue = false;
    /**
     * Offset and page size sent to the service; start moves in steps of limit, e.g. 0, 20, 40.
     */
    private int start = 0, limit = 20;

    /**
     * Marks a message whose obj is the JSONObject reply; any other what value means obj is a
     * String error text.
     */
    private static final int UPDATE_STATE = 1;

    /**
     * The handlers must exist before initData, because initData starts the first fetch and its
     * thread posts to handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_query_aqjd);
        this.superviseCommand4AqjdList = new ArrayList();
        mContext = this;
        // Created without a Looper argument, so it is bound to the main thread that runs onCreate
        // and may touch the views.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_STATE:
                        try {
                            // A reply with no success key falls through silently and leaves the
                            // list's loading indicators as they are.
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            boolean hasSuccess = jsonObject.has("success");
                            if (hasSuccess) {
                                boolean successMessage = jsonObject.getBoolean("success");
                                if (successMessage) {
                                    String result = jsonObject.getString("result");
                                    try {
                                        JSONObject jsonObjectResult = new JSONObject(result);
                                        // The list comes inside the result string, which is parsed
                                        // as a second JSON document.
                                        JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                        SuperviseCommand4Aqjd superviseCommand4AqjdName;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Gson gson = new Gson();
                                            // Each entry is read back as a string and mapped field
                                            // by field onto SuperviseCommand4Aqjd.
                                            superviseCommand4AqjdName = new Gson().fromJson(jsonArray.getString(i), SuperviseCommand4Aqjd.class);
                                            superviseCommand4AqjdList.add(superviseCommand4AqjdName);
                                        }
                                        baseAdapter.notifyDataSetChanged();
                                        xlistview_key_item.stopRefresh();
                                        xlistview_key_item.stopLoadMore();
                                        istrue = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }

                                } else {
                                    // Rolls back the page that onLoadMore advanced, e.g. 40
                                    // becomes 20, so the next load-more asks for the same page
                                    // again; at 0 it stays 0.
                                    if (start >= limit) start -= limit;
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    String returnMsg = jsonObject.optString("msg");
                                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            // A missing or wrongly typed success or result field ends here; the
                            // indicators stop but start is left where it was.
                            e.printStackTrace();
                            baseAdapter.notifyDataSetChanged();
                            xlistview_key_item.stopRefresh();
                            xlistview_key_item.stopLoadMore();
                        }

                        break;
                    // Reached for the worker's null-reply message; obj holds the text to show, and
                    // the offset is rolled back as on a failed reply.
                    default:
                        if (start >= limit) start -= limit;
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                        istrue = false;
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // Same parsing as handler, but clears the list first, so the page replaces what is shown
        // instead of adding to it.
        handlerRefresh = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_STATE:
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
                                        // The clear happens only after both JSON layers parse, so
                                        // a malformed reply leaves the old rows visible.
                                        superviseCommand4AqjdList.clear();
                                        SuperviseCommand4Aqjd superviseCommand4AqjdName;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Gson gson = new Gson();
                                            superviseCommand4AqjdName = new Gson().fromJson(jsonArray.getString(i), SuperviseCommand4Aqjd.class);
                                            superviseCommand4AqjdList.add(superviseCommand4AqjdName);
                                        }
                                        baseAdapter.notifyDataSetChanged();
                                        xlistview_key_item.stopRefresh();
                                        xlistview_key_item.stopLoadMore();
                                        istrue = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }

                                } else {
                                    // No offset rollback here, since this path is only used with
                                    // start set to 0.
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

                        break;
                    default:
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                        istrue = false;
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // Order matters: the title and view lookup come first, and initData needs the list view
        // found by initView.
        initTopTitle();
        initView();
        initData();

    }


    /**
     * Only request code 1 with RESULT_OK reloads; other results leave the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Activity.RESULT_OK == resultCode){
            switch (requestCode){
                case 1:
                    // Reloads the first page through handlerRefresh, so the fetched rows replace
                    // the current ones.
                    start = 0;
                    GetSuperviseCommandListThread getSuperviseCommandListThread = new GetSuperviseCommandListThread(handlerRefresh, start, limit);
                    getSuperviseCommandListThread.start();
                    break;
            }
        }
    }

    /**
     * 初始化头部标题
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("查询" + getString(R.string.supervise_command));
        // The left title control closes this screen.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Connects adapter and listener, enables both pull gestures, then starts the first fetch at
     * start 0.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // A fresh list is assigned before the first fetch, so handler appends page 0 to an empty
        // list.
        this.superviseCommand4AqjdList = new ArrayList();
        getData();

    }

    /**
     * Fetches the page at the current start through the appending handler; callers set start and,
     * for a reset, the list first.
     */
    private void getData() {
        GetSuperviseCommandListThread GetSuperviseCommandListThread = new GetSuperviseCommandListThread(handler, start, limit);
        GetSuperviseCommandListThread.start();

    }

    /**
     * The adapter works directly on superviseCommand4AqjdList, so its count and rows follow any
     * replacement of that field.
     */
    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Reads the field each time, so an empty list gives zero rows while a refresh is
                // pending.
                return superviseCommand4AqjdList.size();
            }

            @Override
            public Object getItem(int i) {
                return superviseCommand4AqjdList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                // A recycled row reuses the Holder stored in its tag; only a newly inflated row
                // looks up its TextViews.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_supervise_command_infor_aqjd, null);
                    holder.tv_check_book_persons = convertView.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department = convertView.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_submit_time = convertView.findViewById(R.id.tv_check_book_submit_time);
                    holder.tv_check_book_status = convertView.findViewById(R.id.tv_check_book_status);
                    holder.tv_check_book_description = convertView.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = convertView.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = convertView.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = convertView.findViewById(R.id.tv_check_book_attachment);

                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                // Final so the click listener below can reach the record for this position.
                final SuperviseCommand4Aqjd superviseCommand4Aqjd = superviseCommand4AqjdList.get(i);
                holder.tv_check_book_persons.setText("检查人：" + superviseCommand4Aqjd.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + superviseCommand4Aqjd.getAllName());
                // A null submit time or file name prints as an empty string instead of the word
                // null.
                holder.tv_check_book_submit_time.setText("提交时间：" + (superviseCommand4Aqjd.getSubmitTime() != null ? superviseCommand4Aqjd.getSubmitTime() : ""));
                // The long status is cast to int for the switch; values outside 0 to 9 fall to the
                // default label.
                long status_long = superviseCommand4Aqjd.getStatus();
                switch ((int) status_long) {     // 0:待提交；1：审批驳回；2：安检室领导审批；3：待整改（审批通过）；4：整改驳回；5：安全科处理；6：站段领导审核；7：待销号；8：已销号；9：已撤销
                    case 0:
                        holder.tv_check_book_status.setText("状态：待提交");
                        break;
                    case 1:
                        holder.tv_check_book_status.setText("状态：审批驳回");
                        break;
                    case 2:
                        holder.tv_check_book_status.setText("状态：安检室领导审批");
                        break;
                    case 3:
                        holder.tv_check_book_status.setText("状态：待整改（审批通过）");
                        break;
                    case 4:
                        holder.tv_check_book_status.setText("状态：整改驳回");
                        break;
                    case 5:
                        holder.tv_check_book_status.setText("状态：安全科处理");
                        break;
                    case 6:
                        holder.tv_check_book_status.setText("状态：站段领导审核");
                        break;
                    case 7:
                        holder.tv_check_book_status.setText("状态：待销号");
                        break;
                    case 8:
                        holder.tv_check_book_status.setText("状态：已销号");
                        break;
                    case 9:
                        holder.tv_check_book_status.setText("状态：已撤销");
                        break;
                    // Unknown status codes show the same label as status 0.
                    default:
                        holder.tv_check_book_status.setText("状态：待提交");
                        break;
                }
                holder.tv_check_book_description.setText("问题描述：" + superviseCommand4Aqjd.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限(天)：" + superviseCommand4Aqjd.getRectifyDays());
                holder.tv_check_book_rectify.setText("整改意见：" + superviseCommand4Aqjd.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件：" + (superviseCommand4Aqjd.getFileName() != null ? superviseCommand4Aqjd.getFileName() : ""));

                // A new listener is set on every bind, so a recycled row always opens the record
                // it currently shows.
                convertView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BooksWebView4AqjdActivity.class);
                        intent.putExtra("superviseCommandId", superviseCommand4Aqjd.getId());
                        startActivity(intent);
                    }
                });

                return convertView;
            }
        };

    }


    /**
     * Shows the time of the previous refresh, then stores the current time for the next one; the
     * first pull shows an empty label.
     */
    @Override
    public void onRefresh() {
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        // Resets to the first page and empties the list at once, so the appending handler fills a
        // blank list.
        start = 0;
        superviseCommand4AqjdList = new ArrayList();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Either starts over at offset 0 with a new list or moves one page forward; both fetch through
     * the appending handler.
     */
    @Override
    public void onLoadMore() {
        if (istrue) {
            start = 0;
            superviseCommand4AqjdList = new ArrayList();
            getData();
        } else {
            // E.g. with limit 20, start goes from 20 to 40; a failed reply moves it back.
            start += limit;
            getData();
        }
    }

    /**
     * Looks up the list view by its id in the inflated layout.
     */
    private void initView() {
        xlistview_key_item = findViewById(R.id.xlistview_problem_item);
    }


    /**
     * Caches one row's TextViews in the row view's tag so rebinding skips findViewById.
     */
    class Holder {
        TextView tv_check_book_persons;
        TextView tv_check_book_department;
        TextView tv_check_book_submit_time;
        TextView tv_check_book_status;
        TextView tv_check_book_description;
        TextView tv_check_book_rectify_time;
        TextView tv_check_book_rectify;
        TextView tv_check_book_attachment;
    }



    /**
     * Performs one blocking network request off the main thread and always posts exactly one
     * message to the handler it was given.
     */
    class GetSuperviseCommandListThread extends Thread {
        private Handler mHandler;
        private int start;
        private int limit;

        /**
         * Copies start and limit, so later changes to the activity's fields do not affect a
         * request already started.
         */
        public GetSuperviseCommandListThread(Handler handler, int start, int limit) {
            mHandler = handler;
            this.start = start;
            this.limit = limit;

        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            //封装参数的集合
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            // The request details go in a nested map placed under the sql key of the outer
            // parameters.
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getSuperviseCommandList");
            // The idCard is sent only when person_map already holds one; otherwise the request
            // goes out without it.
            if (SystemConstant4Aqjd.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            // Paging values are sent as numbers, taken from this thread's copies.
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            // connect performs the request on this thread; the parsed reply is read afterwards.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();

            // A null result, such as a failed request, becomes a what value of -2 with a busy
            // text, which both handlers show in their default branch.
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if(jsonObject != null){
                Message message = Message.obtain();
                message.what = UPDATE_STATE;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else{
                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one.
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }

        }
    }



}
