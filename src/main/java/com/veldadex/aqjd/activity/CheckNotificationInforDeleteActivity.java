/*
 * Shows a paged, pull-to-refresh list of check notifications with status 0 and lets the user
 * delete one after confirming. A background thread posts the list request with the current
 * start/limit offset. It passes the JSON reply, or a failure text, to a main-thread Handler, which
 * appends the parsed items (clearing first when dataType is 1) and rewinds the offset on failure.
 * Deleting runs an AsyncTask that records its outcome in the shared state and returnMessage
 * fields; on success it resets the offset, sets dataType to 1 and reloads from the first page. The
 * adapter reads the list field on each call, so a replaced list is picked up on the next redraw.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.CheckNotification4Aqjd;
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
import org.json.JSONException;
import org.json.JSONObject;

public class CheckNotificationInforDeleteActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    XList4AqjdView xlistview_key_item;
    private BaseAdapter baseAdapter;
    private Context mContext;
    private Handler handler;
    private String returnMessage;
    /**
     * Set to 1 by a successful delete and to -1 by a failed one in DeleteAsynTask.doInBackground,
     * then read in onPostExecute on the main thread.
     */
    private int state;//操作结果标志
    /**
     * Holds the time of the previous refresh; onRefresh shows this value before overwriting it, so
     * the header displays when the list was last refreshed (empty on the first pull).
     */
    private String strtime = "";//系统时间;
    private boolean istrue = false;
    /**
     * Row offset of the page being requested, advanced by limit on each load-more: 0, then 20,
     * then 40 with the 20-row page size below.
     */
    private int start = 0;
    private int limit = 20;
    private List<CheckNotification4Aqjd> checkNotification4AqjdList = new ArrayList<>();//分页列表类
    private CustomProgressDialog progressDialog = null;
    private int dataType = 0;//请求方式  0 追加  1 清空后重新加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_delete_aqjd);
        mContext = this;

        // Runs on the main thread; what == 1 carries the JSONObject reply from
        // GetcheckNotificationListThread, and any other code carries a String message to show.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {//成功
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    // The "result" value is itself a JSON string whose "list"
                                    // field holds the array of notification objects.
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    // Set only by a successful delete, so the old rows are dropped
                                    // before page 0 is appended; resetting to 0 makes later
                                    // load-more pages append again.
                                    if (dataType == 1) {
                                        checkNotification4AqjdList.clear();
                                        dataType = 0;
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        CheckNotification4Aqjd checkNotification4AqjdName = new Gson().fromJson(jsonArray.getString(i), CheckNotification4Aqjd.class);
                                        // Only status 0 items are kept, so a page of 20 rows from
                                        // the server may add fewer, or none, to the list.
                                        if (checkNotification4AqjdName.getStatus() == 0) {
                                            checkNotification4AqjdList.add(checkNotification4AqjdName);
                                        }
                                    }
                                    baseAdapter.notifyDataSetChanged();//通知数据源已经改变
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // Undoes the step onLoadMore added so the next load-more asks for
                                // the same page again; at start 40 this gives 20, and at 0 it
                                // stays 0 so the offset never goes negative.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();//通知数据源已经改变
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Reply without a "success" key: rewinds the offset the same way and
                            // shows the server's msg, if any.
                            if (start >= limit) start -= limit;
                            xlistview_key_item.stopRefresh();
                            xlistview_key_item.stopLoadMore();
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (start >= limit) start -= limit;
                        baseAdapter.notifyDataSetChanged();//通知数据源已经改变
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // Request failure (what -2 from the list thread) with the busy text as
                    // msg.obj.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();//通知数据源已经改变
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle();
        initView();
        initData();
    }

    /**
     * 初始化顶部标题
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(CheckNotificationInforDeleteActivity.this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("删除" + this.getString(R.string.check_notification));
        // The back control only finishes this activity.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            //左侧返回事件监听
            @Override
            public void onClick(View v) {
                CheckNotificationInforDeleteActivity.this.finish();
            }
        });

    }

    /**
     * The adapter must exist before setAdapter, and the listener is registered so pull gestures
     * call onRefresh and onLoadMore; the first page is then requested with start 0.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        checkNotification4AqjdList = new ArrayList<CheckNotification4Aqjd>();
        getData();
    }

    private void getData() {
        // Each call starts a new thread that captures the current start and limit; the reply comes
        // back through handler.
        new GetcheckNotificationListThread(handler, start, limit).start();
    }

    private void initBaseadapter() {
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
            public View getView(final int i, View convertView, ViewGroup viewGroup) {
                // A fresh Holder is built each time but is replaced by the tagged one when a row
                // view is recycled.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_problem_info_delete_aqjd, null);
                    holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                    holder.tv_check_book_persons = (TextView) convertView.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department = (TextView) convertView.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_status = (TextView) convertView.findViewById(R.id.tv_check_book_status);
                    holder.tv_check_book_problem = (TextView) convertView.findViewById(R.id.tv_check_book_problem);
                    holder.tv_check_book_description = (TextView) convertView.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = (TextView) convertView.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = (TextView) convertView.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = (TextView) convertView.findViewById(R.id.tv_check_book_attachment);
                    holder.iv_delete = (ImageView) convertView.findViewById(R.id.im_delete);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                final CheckNotification4Aqjd checkNotification4Aqjd = checkNotification4AqjdList.get(i);
                // Rows without a number hide the number line instead of showing an empty label.
                if (checkNotification4Aqjd.getNumber() != null && !checkNotification4Aqjd.getNumber().equals("")) {
                    holder.tv_number.setVisibility(View.VISIBLE);
                    int number = checkNotification4Aqjd.getNumber();
                    // 编号补零到5位
                    String numStr = "00000" + number;
                    // Keeps the last five characters, so 7 becomes "00007" and 123456 becomes
                    // "23456".
                    numStr = numStr.substring(numStr.length() - 5, numStr.length());
                    holder.tv_number.setText("编号：示例" + checkNotification4Aqjd.getProfession() + "检(" + checkNotification4Aqjd.getYear() + ")第" + numStr + "号");
                } else {
                    holder.tv_number.setVisibility(View.GONE);
                }
                holder.tv_check_book_persons.setText("检查人：" + checkNotification4Aqjd.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + checkNotification4Aqjd.getAllName());

                // Maps status codes 0–7 to their labels; any other code shows the
                // pending-submission label.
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
                String numberArr = checkNotification4Aqjd.getCheckProblemIds();
                if (numberArr != null) {
                    // Counts comma-separated ids, so "3,5,9" shows 3; an empty string still splits
                    // into one element and shows 1.
                    int number = numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number + "");
                } else {
                    holder.tv_check_book_problem.setText("检查问题：");
                }
                holder.tv_check_book_description.setText("问题描述：" + checkNotification4Aqjd.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限：" + checkNotification4Aqjd.getRectifyTime());
                holder.tv_check_book_rectify.setText("整改意见：" + checkNotification4Aqjd.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件：" + (checkNotification4Aqjd.getFileName() != null ? checkNotification4Aqjd.getFileName() : ""));
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.im_delete);
                // Rebound on every bind so a recycled row deletes the item now at position i,
                // captured in the final local above.
                holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("温馨提示")
                                .setContentText("是否确定删除？")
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
                                        // Starts the delete with this row's id; the progress
                                        // dialog is also shown in onPreExecute, and the second
                                        // show reuses the same instance because
                                        // startProgressDialog only creates one when none exists.
                                        new DeleteAsynTask(checkNotification4Aqjd.getId()).execute();
                                        startProgressDialog();
                                    }
                                }).show();
                    }
                });
                return convertView;
            }
        };

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Shows the previous refresh time in the header, then records the current time for the
        // next pull.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        start = 0;
        // Clears the rows at once so stale items vanish while page 0 is loading.
        checkNotification4AqjdList.clear();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // When istrue is set, restarts from offset 0 with a new list; otherwise moves one page
        // forward, and the handler rolls this back if the request fails.
        if (istrue) {
            start = 0;
            checkNotification4AqjdList = new ArrayList<CheckNotification4Aqjd>();
            getData();
        } else {
            start = start + limit;
            getData();
        }

    }

    private void initView() {
        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_problem_item);
    }

    /**
     * Fetches one page off the main thread; its own start and limit copy the values passed in, so
     * later changes to the activity fields do not affect a request already running.
     */
    class GetcheckNotificationListThread extends Thread {
        private Handler mHandler;
        private int start;
        private int limit;

        public GetcheckNotificationListThread(Handler handler, int start, int limit) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            // Method name and arguments travel inside the "sql" map of the outer request body;
            // idCard is sent only when the logged-in person map holds it.
            stringMap.put("methodCode", "getCheckNotificationList");
            if (SystemConstant4Aqjd.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means the connection or parse failed, which the handler reports with
            // code -2.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                //请求失败
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * 开启等待框
     */
    private void startProgressDialog() {
        // Created lazily and reused until stopProgressDialog dismisses it and clears the
        // reference.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * 结束等待框
     */
    private void stopProgressDialog() {
        // Safe to call when no dialog is showing; clearing the reference makes the next start
        // build a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Deletes one notification by id in doInBackground, then reports the result on the main
     * thread; the outcome is passed through the activity's state and returnMessage fields rather
     * than the task's return value.
     */
    private class DeleteAsynTask extends AsyncTask<String, Integer, String> {

        private int checkNotificationId;

        public DeleteAsynTask(int cheeckId) {
            super();
            this.checkNotificationId = cheeckId;
        }

        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "deleteCheckNotification");
            stringMap.put("checkNotificationId", checkNotificationId);
            // idCard and personName are sent only when present and non-empty in the shared person
            // map.
            if (SystemConstant4Aqjd.person_map.get("idCard") != null && !SystemConstant4Aqjd.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            }
            if (SystemConstant4Aqjd.person_map.get("personName") != null && !SystemConstant4Aqjd.person_map.get("personName").equals("")) {
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
            }
            if (SystemConstant4Aqjd.person_map.get("idCard") != null && !SystemConstant4Aqjd.person_map.get("idCard").equals("")) {
                stringMap.put("type2", SystemConstant4Aqjd.person_map.get("type2"));
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {//成功
                            // On success the server's msg is kept and shown as the toast text.
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            state = 1;
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    } else {
                        // A reply without "success" is treated as a failed delete with a fixed
                        // message.
                        state = -1;
                        returnMessage = "删除失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Message message = Message.obtain();
                message.what = -1;
                message.obj = "服务器忙，请稍后...";
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }
            // The result is read from the fields in onPostExecute, so the return value is unused.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // After a successful delete, the list reloads from offset 0 with dataType 1 so the
            // reply replaces all rows instead of appending.
            if (state == 1) {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                start = 0;
                dataType = 1;
                getData();
            } else {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the waiting dialog on the main thread before the request runs.
            startProgressDialog();
        }
    }

    /**
     * Caches a row's views on the row via setTag so recycled rows skip findViewById.
     */
    class Holder {
        TextView tv_number;//编号
        TextView tv_check_book_persons;//检查人
        TextView tv_check_book_department;//责任部门
        TextView tv_check_book_status;//状态
        TextView tv_check_book_problem;//问题
        TextView tv_check_book_description;//问题描述
        TextView tv_check_book_rectify_time;//整改时限
        TextView tv_check_book_rectify;//整改意见
        TextView tv_check_book_attachment;//附件

        ImageView iv_delete;//删除

    }
}
