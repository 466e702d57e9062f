/*
 * Shows the signed-in person's pending workflow tasks in a paged list with pull-to-refresh, and
 * opens the screen that handles a tapped task. Each load runs GetNeedDoListThread off the main
 * thread. The thread posts either the server's JSON or an error text to one of two main-thread
 * handlers. handler appends a page to needDoTask4AqjdList, while hanlerRefresh clears the list and
 * fills it with the first page. The adapter reads needDoTask4AqjdList on every call, so that field
 * can be swapped for a new list. The start offset is shared state: paging moves it forward by
 * limit, and failed appends move it back.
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
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.NeedDoTask4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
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
 * Implements the list's listener so that pull-down calls onRefresh and pull-up calls onLoadMore.
 */
public class NeedDoTaskQuery4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    /**
     * Handles appending loads from getData; replies arrive here through GetNeedDoListThread.
     */
    private Handler handler;
    private Handler hanlerRefresh;//刷新加载的handler

    private Context mContext;

    private BaseAdapter baseAdapter;//问题列表的数据源
    private CustomProgressDialog progressDialog;//加载框

    /**
     * Time of the latest refresh. It is shown in the list header on the following refresh.
     */
    private String strtime = "";
    private boolean istrue = false;//局部刷新或是加载更多标记，true为局部刷新,false为加载更多,默认为加载更多
    /**
     * Row offset of the last page requested; it is always a multiple of limit.
     */
    private int start = 0;
    /**
     * Page size sent with every request.
     */
    private int limit = 20;

    XList4AqjdView xlistview_key_item;//问题列表的控件

    private List<NeedDoTask4Aqjd> needDoTask4AqjdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_do_infor_query_aqjd);

        mContext = this;
        // Built with the no-argument constructor on the main thread, so it is bound to the main
        // Looper and handleMessage may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed first so the loading dialog closes on every outcome, success or error.
                stopProgressDialog();
                if (msg.what == UPDATE_STATE) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        JSONArray array = null;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean is_success = jsonObject.getBoolean("success");
                            if (is_success) {
                                // "result" is a JSON object inside a string, so it is parsed a
                                // second time to reach its "list" array.
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObject1 = new JSONObject(result);
                                    array = new JSONArray(jsonObject1.getString("list"));
                                    for (int i = 0; i < array.length(); i++) {
                                        // Each array element is mapped to a NeedDoTask4Aqjd by
                                        // Gson and appended after the rows already shown.
                                        NeedDoTask4Aqjd checkNotificationName = new Gson().fromJson(array.getString(i), NeedDoTask4Aqjd.class);
                                        needDoTask4AqjdList.add(checkNotificationName);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Undoes the offset step from onLoadMore, so the next pull-up asks
                                // for the same page again. For example, start 40 becomes 20. At 0
                                // it stays 0.
                                if (start >= limit) start -= limit;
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
                    // Reached for any what other than UPDATE_STATE, such as the -2 the thread
                    // sends when it gets no JSON; in that case obj is the error text.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Same reply handling as handler, except the list is cleared before the new rows are
        // added. Used after a task screen returns, so the first page replaces what was shown.
        hanlerRefresh = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                if (msg.what == UPDATE_STATE) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean is_success = jsonObject.getBoolean("success");
                            if (is_success) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObject1 = new JSONObject(result);
                                    JSONArray array = new JSONArray(jsonObject1.getString("list"));
                                    // Cleared only after "list" parses, so a malformed reply
                                    // leaves the old rows in place.
                                    needDoTask4AqjdList.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        NeedDoTask4Aqjd needDoTask4Aqjd = new Gson().fromJson(array.getString(i), NeedDoTask4Aqjd.class);
                                        needDoTask4AqjdList.add(needDoTask4Aqjd);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // No offset rollback here, because refresh loads always request
                                // start 0.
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
        // initView must run before initData, which calls into xlistview_key_item. Both handlers
        // already exist by this point, so the first load has a target.
        initTopTitle();
        initView();
        initData();
    }

    /**
     * what code for a reply that carries a JSON object; both handlers treat any other code as an
     * error.
     */
    private static final int UPDATE_STATE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every task screen is opened with request code 1. When one returns OK, the first page is
        // reloaded through hanlerRefresh. No progress dialog is shown, and stopProgressDialog does
        // nothing when none is open.
        if (resultCode == RESULT_OK && requestCode == 1) {
            start = 0;
            new GetNeedDoListThread(hanlerRefresh, start, limit).start();
        }
    }

    private void initTopTitle() {
        // Back arrow or text simply finishes this screen.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("待办任务");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The adapter must exist before it is attached and before any handler calls
        // notifyDataSetChanged on it.
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        // 允许加载更多
        xlistview_key_item.setPullLoadEnable(true);
        // 允许下拉
        xlistview_key_item.setPullRefreshEnable(true);
        // 设置监听器
        xlistview_key_item.setXListViewListener(this);
        // Swapping the list is safe because the adapter reads the field itself instead of holding
        // its own reference.
        needDoTask4AqjdList = new ArrayList<>();
        getData();
    }

    /**
     * 加载待办任务
     */
    private void getData() {
        // The thread starts before the dialog is shown. Its reply is only handled after this
        // main-thread call returns, so show always comes before dismiss.
        new GetNeedDoListThread(handler, start, limit).start();
        startProgressDialog();
    }

    /**
     * 开启加载框
     */
    private void startProgressDialog() {
        // Created on demand, because stopProgressDialog drops the reference; each load builds a
        // new dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * 关闭加载框
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 初始化问题列表的baseadapter
     */
    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Reads the current field, so a list swapped in by onRefresh or onLoadMore shows
                // up at the next notify.
                return needDoTask4AqjdList.size();
            }

            @Override
            public Object getItem(int position) {
                return needDoTask4AqjdList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new Holder is made on every call. When the row is recycled, it is replaced by
                // the one stored in the view's tag.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_need_do_task_infor_aqjd, null);
                    holder.tv_task_type = (TextView) convertView.findViewById(R.id.tv_task_type);
                    holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                    holder.tv_start_department = (TextView) convertView.findViewById(R.id.tv_start_department);
                    holder.tv_start_person = (TextView) convertView.findViewById(R.id.tv_start_person);
                    holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                final NeedDoTask4Aqjd needDoTask4Aqjd = needDoTask4AqjdList.get(position);
                holder.tv_task_type.setText("流程类型：" + needDoTask4Aqjd.getProcessType());
                holder.tv_task_name.setText("任务名称：" + needDoTask4Aqjd.getTaskName());
                holder.tv_start_department.setText("发起部门：" + needDoTask4Aqjd.getDepartmentName());
                holder.tv_start_person.setText("流程发起人：" + needDoTask4Aqjd.getPersonName());
                holder.tv_create_time.setText("创建时间：" + needDoTask4Aqjd.getCreateTime());

                // Set again on every bind so the click uses the task now at this position, not the
                // one the recycled view showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routing first picks the flow by definition name, then the step by task
                        // name. A task matching no branch does nothing on tap.
                        if (needDoTask4Aqjd.getDefinitionName().equals("CheckNotification")){//检查通知单流程
                            // The rectification step matches any name containing the word; the
                            // other three steps must match the whole name exactly.
                            if (needDoTask4Aqjd.getTaskName() != null && needDoTask4Aqjd.getTaskName().contains("整改")){//检查任务整改
                                Intent intent = new Intent(mContext, CheckTaskRecitify4AqjdActivity.class);
                                intent.putExtra("needDoTask", new Gson().toJson(needDoTask4Aqjd));
                                startActivityForResult(intent, 1);
                            }else if ("安全科处理".equals(needDoTask4Aqjd.getTaskName())){//检查任务安全科处理
                                Intent intent = new Intent(mContext, HandleCheckTaskRecitify4AqjdActivity.class);
                                intent.putExtra("needDoTask", new Gson().toJson(needDoTask4Aqjd));
                                startActivityForResult(intent, 1);
                            }else if ("领导审核".equals(needDoTask4Aqjd.getTaskName())){//检查任务领导审核
                                Intent intent = new Intent(mContext, AuditCheckTaskRecitify4AqjdActivity.class);
                                intent.putExtra("needDoTask", new Gson().toJson(needDoTask4Aqjd));
                                startActivityForResult(intent, 1);
                            }else if ("销号".equals(needDoTask4Aqjd.getTaskName())){//检查任务销号
                                Intent intent = new Intent(mContext, RegisterCheckTaskRecitify4AqjdActivity.class);
                                intent.putExtra("needDoTask", new Gson().toJson(needDoTask4Aqjd));
                                startActivityForResult(intent, 1);
                            }
                        }else if (needDoTask4Aqjd.getDefinitionName().equals("SuperviseNotification")){//监督检查通知单流程
                            // All five steps open the same screen, and "index" 1 to 5 tells it
                            // which step to handle. The checks run in order, so a name containing
                            // both "审批" and "整改" gets index 1.
                            if (needDoTask4Aqjd.getTaskName() != null && needDoTask4Aqjd.getTaskName().contains("审批")){//监督检查任务审批
                                Intent intent = new Intent(mContext, SuperviseNotificationInforDeal4AqjdActivity.class);
                                intent.putExtra("needDoTask", new Gson().toJson(needDoTask4Aqjd));
                                intent.putExtra("index", 1);
                                startActivityForResult(intent, 1);
                            }else if (needDoTask4Aqjd.getTaskName() != null && needDoTask4Aqjd.getTaskName().contains("整改")){//监督检查任务整改
                                Intent intent = new Intent(mContext, SuperviseNotificationInforDeal4AqjdActivity.class);
                                intent.putExtra("needDoTask", new Gson().toJson(needDoTask4Aqjd));
                                intent.putExtra("index", 2);
                                startActivityForResult(intent, 1);
                            }else if (needDoTask4Aqjd.getTaskName() != null && needDoTask4Aqjd.getTaskName().contains("安全科处理")){//监督检查任务安全科处理
                                Intent intent = new Intent(mContext, SuperviseNotificationInforDeal4AqjdActivity.class);
                                intent.putExtra("needDoTask", new Gson().toJson(needDoTask4Aqjd));
                                intent.putExtra("index", 3);
                                startActivityForResult(intent, 1);
                            }else if (needDoTask4Aqjd.getTaskName() != null && needDoTask4Aqjd.getTaskName().contains("审核")){//监督检查任务审核
                                Intent intent = new Intent(mContext, SuperviseNotificationInforDeal4AqjdActivity.class);
                                intent.putExtra("needDoTask", new Gson().toJson(needDoTask4Aqjd));
                                intent.putExtra("index", 4);
                                startActivityForResult(intent, 1);
                            }else if (needDoTask4Aqjd.getTaskName() != null && needDoTask4Aqjd.getTaskName().contains("销号")){//监督检查任务销号
                                Intent intent = new Intent(mContext, SuperviseNotificationInforDeal4AqjdActivity.class);
                                intent.putExtra("needDoTask", new Gson().toJson(needDoTask4Aqjd));
                                intent.putExtra("index", 5);
                                startActivityForResult(intent, 1);
                            }
                        }else if (needDoTask4Aqjd.getDefinitionName().equals("SuperviseCommand")){//督办令流程
                            // Each step here opens its own screen, but the same "index" values 1
                            // to 5 are still passed.
                            if (needDoTask4Aqjd.getTaskName() != null && needDoTask4Aqjd.getTaskName().contains("审批")){//督办令审批
                                Intent intent = new Intent(mContext, SuperviseCommandInforDeal4AqjdActivity.class);
                                intent.putExtra("needDoTask", new Gson().toJson(needDoTask4Aqjd));
                                intent.putExtra("index", 1);
                                startActivityForResult(intent, 1);
                            }else if (needDoTask4Aqjd.getTaskName() != null && needDoTask4Aqjd.getTaskName().contains("整改")){//督办令整改
                                Intent intent = new Intent(mContext, SuperviseCommandInforRecitify4AqjdActivity.class);
                                intent.putExtra("needDoTask", new Gson().toJson(needDoTask4Aqjd));
                                intent.putExtra("index", 2);
                                startActivityForResult(intent, 1);
                            }else if (needDoTask4Aqjd.getTaskName() != null && needDoTask4Aqjd.getTaskName().contains("安全科处理")){//督办令安全科处理
                                Intent intent = new Intent(mContext, SuperviseCommandInforCheck4AqjdActivity.class);
                                intent.putExtra("needDoTask", new Gson().toJson(needDoTask4Aqjd));
                                intent.putExtra("index", 3);
                                startActivityForResult(intent, 1);
                            }else if (needDoTask4Aqjd.getTaskName() != null && needDoTask4Aqjd.getTaskName().contains("审核")){//督办令审核
                                Intent intent = new Intent(mContext, SuperviseCommandInforAudit4AqjdActivity.class);
                                intent.putExtra("needDoTask", new Gson().toJson(needDoTask4Aqjd));
                                intent.putExtra("index", 4);
                                startActivityForResult(intent, 1);
                            }else if (needDoTask4Aqjd.getTaskName() != null && needDoTask4Aqjd.getTaskName().contains("销号")){//督办令销号
                                Intent intent = new Intent(mContext, SuperviseCommandInforRegister4AqjdActivity.class);
                                intent.putExtra("needDoTask", new Gson().toJson(needDoTask4Aqjd));
                                intent.putExtra("index", 5);
                                startActivityForResult(intent, 1);
                            }
                        }
                    }
                });
                return convertView;
            }
        };
    }

    class Holder {
        TextView tv_task_type;
        TextView tv_task_name;
        TextView tv_start_department;
        TextView tv_start_person;
        TextView tv_create_time;
    }

    @Override
    public void onRefresh() {
        // The header gets the time of the previous refresh before strtime is updated. On the first
        // refresh it gets the empty string.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        start = 0;
        // The new empty list plus notify clears the rows at once. getData then appends page 0
        // through handler.
        needDoTask4AqjdList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // 判断是否局部刷新
        if (istrue) {
            // Restarts from the first page into a fresh list. The shown code only ever sets istrue
            // to false, so pull-up normally takes the else branch.
            start = 0;
            needDoTask4AqjdList = new ArrayList<>();
            getData();
        } else {
            // Moves to the next page before loading. With limit 20, start goes 0, 20, 40; handler
            // undoes the step if that load fails.
            start += limit;
            getData();
        }
    }

    /**
     * 获取控件
     */
    private void initView() {
        // Must run before initData, which uses this field.
        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_problem_item);
    }

    /**
     * 获取待办任务
     */
    class GetNeedDoListThread extends Thread {
        /**
         * Copies of the handler and paging values, taken when the thread is built, so later
         * changes to the activity's start do not alter a request already running.
         */
        private Handler mHandler;

        private int start;
        private int limit;

        public GetNeedDoListThread(Handler handler, int start, int limit) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            // The inner map names the server method and its arguments; it is sent nested under
            // "sql" with empty "where" and "order".
            stringMap.put("methodCode", "getPersonalTask");
            // The idCard is sent only when the person map holds one; otherwise the request goes
            // without it.
            if (SystemConstant4Aqjd.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            // The same three flow names that getView routes on, sent as one comma-separated
            // string.
            stringMap.put("inDefinitionName", "CheckNotification,SuperviseNotification,SuperviseCommand");//流程id
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result, which includes a failed connection, is reported as -2 with a text
            // message, so the handler's error branch can cast obj to String.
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
}
