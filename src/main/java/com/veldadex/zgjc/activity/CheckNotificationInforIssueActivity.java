/*
 * Shows a paged, pull-to-refresh list of check notifications whose status is 0, and lets the user
 * issue each one after a confirmation dialog. Page requests run on a
 * GetcheckNotificationListThread, which posts the server's JSON to the main-thread handler. The
 * handler appends the parsed items to checkNotificationList and notifies the adapter. The start
 * and limit fields give the page offset and size, and start is stepped back one page when a load
 * fails. Issuing runs IssueAsynTask, which reloads from offset 0 on success with classify set so
 * the handler clears the list before refilling it. Both requests post a parameter map to the same
 * endpoint, with a methodCode naming the server operation.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.graphics.Color;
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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckNotification;
import com.dorvarel.widgets.CustomProgressDialog;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own XListView listener, so pull-down calls onRefresh and pull-up calls onLoadMore,
 * and each of them starts a page request.
 */
public class CheckNotificationInforIssueActivity extends AppCompatActivity implements XListView.IXListViewListener {
    private Context mContext;
    XListView xlistview_key_item;
    /**
     * Time of the previous refresh, shown as the list header's refresh time on the next pull; it
     * is empty before the first refresh.
     */
    private String strtime = "";
    /**
     * When true, onLoadMore restarts from offset 0 instead of advancing; the handler sets it back
     * to false after a successful parse or a no-JSON failure.
     */
    private boolean istrue = false;
    private BaseAdapter baseAdapter;
    private Handler handler;
    private int start = 0;//请求参数，分页数
    /**
     * Page size; start moves in steps of this value, so subtracting limit undoes exactly one
     * onLoadMore advance.
     */
    private int limit = 20;
    /**
     * The adapter reads this field on every call, so assigning a new list here and then notifying
     * the adapter is enough to show the new contents.
     */
    private List<CheckNotification> checkNotificationList = new ArrayList<CheckNotification>();
    private CustomProgressDialog progressDialog = null;
    private String returnMessage;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background writes
     * visible to the main thread.
     */
    private int state;//0为默认值，1为下发成功，-1为下发失败
    /**
     * The handler clears the list only while this is 1 and then resets it to 0, so only the first
     * response after a successful issue replaces the rows.
     */
    private int classify = 0;// 0为下拉刷新，1为下发，避免重复

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_delete);
        mContext = this;
        // Created in onCreate on the main thread, so handleMessage runs on the UI thread and may
        // touch the list view and adapter, which the worker thread must not.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 carries the server's JSONObject; any other value (the worker sends -2
                // when no JSON came back) carries a String message in obj.
                if (msg.what == 1) {
                    JSONObject jsonObjectResult;
                    try {
                        jsonObjectResult = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObjectResult.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObjectResult.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObjectResult.getString("result");
                                try {
                                    JSONObject resultJasonObject = new JSONObject(result);
                                    JSONArray jsonArray = new JSONArray(resultJasonObject.getString("list"));
                                    // After a successful issue, the reload response replaces the
                                    // old rows instead of being appended to them.
                                    if (classify == 1) {
                                        checkNotificationList.clear();
                                        classify = 0;
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        CheckNotification checkNotificationName = new Gson().fromJson(
                                                jsonArray.getString(i), CheckNotification.class);
                                        // Only status 0 records are kept, so a page of 20 from the
                                        // server can add fewer rows while the offset still moves
                                        // by limit.
                                        if (checkNotificationName.getStatus() == 0) {
                                            checkNotificationList.add(checkNotificationName);
                                        }
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Undo the advance made by onLoadMore, e.g. a failed load at start
                                // 40 returns to 20; at 0 the check keeps start from going
                                // negative.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObjectResult.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (start >= limit) start -= limit;
                            xlistview_key_item.stopRefresh();
                            xlistview_key_item.stopLoadMore();
                            Toast.makeText(mContext, jsonObjectResult.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (start >= limit) start -= limit;
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // The worker got no JSON; obj is the String it sent, shown as a toast after
                    // the page offset is rolled back.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before initData, because initData configures xlistview_key_item; the
        // handler is already set, so the first response can be handled.
        initTopTitle();
        initView();
        initData();
    }

    /**
     * Builds the title bar; its left back control closes the activity.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        topTitle.setMiddleTitleText("下发" + getString(R.string.check_notification));
    }

    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // Assigned after setAdapter; this is harmless because the adapter reads the field itself.
        // getData then requests the page at offset 0.
        checkNotificationList = new ArrayList<CheckNotification>();

        getData();
    }

    /**
     * Each call starts a new thread that copies start and limit at construction, so changing start
     * later does not affect a request already in flight.
     */
    private void getData() {
        new GetcheckNotificationListThread(handler, start, limit).start();

    }

    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return checkNotificationList.size();
            }

            @Override
            public Object getItem(int i) {
                return checkNotificationList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            // A recycled view's Holder comes from its tag; every field is set again for each row,
            // so a recycled view shows no values from its previous row.
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                Holder holder = new Holder();
                if (view == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    view = mInflater.inflate(R.layout.xlistview_problem_info_issue, null);
                    holder.tv_check_book_persons = (TextView) view.findViewById(R.id.tv_check_book_persons);
                    holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
                    holder.tv_check_book_department = (TextView) view.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_problem = (TextView) view.findViewById(R.id.tv_check_book_problem);
                    holder.tv_check_book_description = (TextView) view.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = (TextView) view.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = (TextView) view.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = (TextView) view.findViewById(R.id.tv_check_book_attachment);
                    holder.iv_issue = (ImageView) view.findViewById(R.id.im_issue);
                    holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
                    view.setTag(holder);
                } else {
                    holder = (Holder) view.getTag();
                }
                final CheckNotification checkNotification = checkNotificationList.get(i);
                // A null or empty number hides the number line entirely instead of showing a blank
                // label.
                if (checkNotification.getNumber() == null || checkNotification.getNumber().equals("")) {
                    holder.tv_number.setVisibility(View.GONE);
                } else {
                    holder.tv_number.setVisibility(View.VISIBLE);
                    // getNumber must be a decimal integer string here. Padding with five zeros and
                    // keeping the last five characters turns 7 into "00007"; a value over five
                    // digits keeps only its last five.
                    int number = Integer.valueOf(checkNotification.getNumber());
                    String numberStr = "00000" + number;
                    String numStr = numberStr.substring(numberStr.length() - 5, numberStr.length());
                    holder.tv_number.setText("编号：示例" + checkNotification.getProfession() + "检(" + checkNotification.getYear() + ")第" + numStr + "号");
                }
                holder.tv_check_book_persons.setText("检查人：" + checkNotification.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + checkNotification.getAllName());
                String numberArr = checkNotification.getCheckProblemIds();
                if (numberArr != null) {
                    // Counts comma-separated ids, e.g. "3,5,9" gives 3; an empty string splits to
                    // one element and so shows 1.
                    int number = numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number);
                } else {
                    holder.tv_check_book_problem.setText("检查问题：");
                }
                holder.tv_check_book_description.setText("问题描述：" + checkNotification.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限：" + checkNotification.getRectifyTime());
                holder.tv_check_book_rectify.setText("整改意见：" + checkNotification.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件：" + (checkNotification.getFileName() != null ? checkNotification.getFileName() : ""));
                holder.iv_issue = (ImageView) view.findViewById(R.id.im_issue);
                holder.tv_status.setText("状态：待下发");
                holder.tv_status.setTextColor(Color.RED);
                holder.iv_issue.setVisibility(View.VISIBLE);
                // Set on every bind so the listener captures this row's final checkNotification
                // and issues the matching id even when views are recycled.
                holder.iv_issue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("温馨提示")
                                .setContentText("是否确定下发？")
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
                                        // execute() runs onPreExecute on this thread, which
                                        // already shows the dialog; the next startProgressDialog
                                        // finds progressDialog set and shows the same instance.
                                        new IssueAsynTask(checkNotification.getId()).execute();
                                        startProgressDialog();
                                    }
                                })
                                .show();
                    }
                });
                return view;
            }
        };
    }

    @Override
    public void onRefresh() {
        // The header shows the time of the previous refresh, then strtime is updated for the next
        // pull, so the first pull shows an empty time.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        // Return to the first page and drop the current rows before the request; the handler
        // appends the new page to the fresh list.
        start = 0;
        checkNotificationList = new ArrayList<CheckNotification>();
        baseAdapter.notifyDataSetChanged();
        getData();

    }

    @Override
    public void onLoadMore() {
        // Restarting from offset 0 here leaves the list empty until the response arrives, when the
        // handler refills it.
        if (istrue) {
            start = 0;
            checkNotificationList = new ArrayList<CheckNotification>();
            getData();
        } else {
            // Advance one page, e.g. 0 to 20 to 40; the handler subtracts limit again if this load
            // fails.
            start = start + limit;
            getData();
        }

    }

    private void initView() {
        xlistview_key_item = (XListView) findViewById(R.id.xlistview_problem_item);
    }


    /**
     * The dialog is created lazily and reused while the field is non-null, so repeated calls show
     * a single dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * The field is cleared so the next startProgressDialog builds a new dialog instead of
     * reshowing a dismissed one.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * View holder stored in each row's tag, so the findViewById lookups run only when a row view
     * is first inflated.
     */
    class Holder {
        TextView tv_check_book_persons;
        TextView tv_number;
        TextView tv_check_book_department;
        TextView tv_check_book_problem;
        TextView tv_check_book_description;
        TextView tv_check_book_rectify_time;
        TextView tv_check_book_rectify;
        TextView tv_check_book_attachment;
        ImageView iv_issue;
        TextView tv_status;
    }

    /**
     * Performs the blocking HTTP request off the main thread and reports the outcome to the
     * handler passed in. Its start and limit fields hide the activity's fields and hold the values
     * from construction.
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
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getCheckNotificationList");
            // The idCard is sent only when the logged-in person map holds one; otherwise the
            // request goes without it.
            if (SystemConstant.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            }

            stringMap.put("start", start);
            stringMap.put("limit", limit);

            // Outer envelope for the endpoint: sql carries the operation name and its parameters,
            // while where and order are sent empty.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means the response gave no JSON object, so the handler receives -2
            // with a busy message instead of a JSONObject.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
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
     * Issues one notification by id. doInBackground sends the request and sets state and
     * returnMessage; onPostExecute shows the message and, on success, reloads the first page.
     */
    private class IssueAsynTask extends AsyncTask<String, Integer, String> {

        private int checkNotificationId;

        public IssueAsynTask(int cheeckId) {
            this.checkNotificationId = cheeckId;
        }

        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "issuedCheckNotification");
            stringMap.put("checkNotificationId", checkNotificationId);
            // Each person attribute is sent only when it is present and non-empty in
            // SystemConstant.person_map.
            if (SystemConstant.person_map.get("idCard") != null && !SystemConstant.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if (SystemConstant.person_map.get("personName") != null && !SystemConstant.person_map.get("personName").equals("")) {
                stringMap.put("personName", SystemConstant.person_map.get("personName"));
            }
            if (SystemConstant.person_map.get("type") != null && !SystemConstant.person_map.get("type").equals("")) {
                stringMap.put("type", SystemConstant.person_map.get("type"));
            }
            if (SystemConstant.person_map.get("allName") != null && !SystemConstant.person_map.get("allName").equals("")) {
                stringMap.put("allName", SystemConstant.person_map.get("allName"));
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Maps the reply to state: success true gives 1 with the server msg, success false
            // gives -1 with its msg, and a missing success key gives -1 with a fixed message.
            if (jsonObject != null) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            state = 1;
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }

                    } else {
                        state = -1;
                        returnMessage = "删除失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Message message2 = Message.obtain();
                message2.what = -1;
                message2.obj = "服务器忙，请稍后...";
                // No JSON came back, so the outcome is a failure with a busy message for the
                // toast.
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }

            return null;
        }

        /**
         * Runs on the main thread, so it may dismiss the dialog, show the toast and start the
         * reload that GetcheckNotificationListThread posts back to handler.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (state == 1) {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                // Reload from offset 0; classify 1 makes the handler replace the current rows with
                // this response instead of appending to them.
                start = 0;
                classify = 1;
                new GetcheckNotificationListThread(handler, start, limit).start();
            } else {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Shows the progress dialog on the main thread before doInBackground starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }
    }
}
