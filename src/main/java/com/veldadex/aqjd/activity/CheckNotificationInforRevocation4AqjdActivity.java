/*
 * Shows a paged, pull-to-refresh list of check notifications that can still be revoked, and sends
 * a revocation for a chosen row. A background thread fetches one page and hands the parsed JSON to
 * a main-thread Handler. The Handler keeps only rows with status 1 or 2, appends them to the
 * shared list and tells the adapter to redraw. Tapping a row's issue icon asks for a reason and a
 * confirmation, then an AsyncTask posts the revocation. On success it reloads from offset 0 with
 * the classify flag set, so the next page replaces the list instead of extending it.
 */
package com.veldadex.aqjd.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Implements the list view's refresh and load-more callbacks so that pull gestures drive the start
 * offset used by getData.
 */
public class CheckNotificationInforRevocation4AqjdActivity extends AppCompatActivity implements
        XList4AqjdView.IXListViewListener {

    /**
     * Bound in initView, which onCreate calls before initData sets the adapter on it, so initView
     * must run first.
     */
    XList4AqjdView xlistview_key_item;

    //处理列表数据的handler
    private Handler handler;
    //上次刷新时间
    private String strtime = "";
    //列表view的适配器
    private BaseAdapter baseAdapter;
    //是否在下拉刷新
    private boolean istrue = false;
    //请求数据的开始和最大条数
    private int start = 0;
    /**
     * Page size sent with every list request. It is also the step by which start moves forward on
     * load-more and back again on a failed page.
     */
    private int limit = 20;
    //上下文
    private Context mContext;
    //存放检查通知书
    private List<CheckNotification4Aqjd> checkNotification4AqjdList = new ArrayList<>();

    /**
     * Written by IssueAsynTask on its background thread and read in onPostExecute on the main
     * thread to build the result toast.
     */
    private String returnMessage;

    /**
     * Outcome of the last revocation call: 1 means success and -1 means failure. onPostExecute
     * uses it to decide whether to reload the list.
     */
    private int state;

    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so every
     * start after a stop builds a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * Set to 1 after a successful revocation so the next successful page clears the list before
     * adding rows; the handler then resets it to 0.
     */
    private int classify = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_delete_aqjd);
        mContext = this;
        // Created on the main thread without a Looper argument, so it runs on the main looper and
        // may touch views. what == 1 carries the response JSONObject; any other value carries an
        // error string.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A response without a "success" key falls through both branches, so
                        // nothing in the list changes.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONObject jsonObjectResult = null;
                                JSONArray jsonArray = null;
                                try {
                                    // The "result" field is itself a JSON string that wraps a
                                    // "list" array; it is parsed twice to reach the rows.
                                    jsonObjectResult = new JSONObject(result);
                                    jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    // The clear happens here, after a good response arrives, so
                                    // the rows already shown stay on screen until their
                                    // replacements are ready.
                                    if (classify == 1) {
                                        checkNotification4AqjdList.clear();
                                        classify = 0;
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Gson gson = new Gson();

                                        // Each array element is deserialized on its own through
                                        // its string form into the notification model.
                                        CheckNotification4Aqjd checkNotification4AqjdName = gson.fromJson(jsonArray.getString(i), CheckNotification4Aqjd.class);
                                        // Only statuses 1 and 2 are kept, because those are the
                                        // states whose rows offer the revoke icon in getView.
                                        // Other rows in the page are dropped, so one page can add
                                        // fewer than limit rows.
                                        if(checkNotification4AqjdName.getStatus() == 1 || checkNotification4AqjdName.getStatus() == 2){
                                            checkNotification4AqjdList.add(checkNotification4AqjdName);
                                        }
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    // Both indicators are stopped because the same handler serves
                                    // refresh and load-more, and it cannot tell which one started
                                    // the request.
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // Rolls back the load-more step so the same page is asked for
                                // again next time. For example, start 40 goes back to 20, while
                                // start 0 stays at 0 because 0 < limit.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                // optString returns an empty string rather than throwing when
                                // "msg" is absent, so the toast may be blank.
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
                    // Reached when the fetch thread got no JSON (what == -2). It undoes the offset
                    // step the same way as a server-side failure.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    // For this branch msg.obj is always the String set by
                    // GetcheckNotificationListThread.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Order matters: initView must bind the list view before initData attaches the adapter and
        // listener to it and starts the first fetch.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle(){
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CheckNotificationInforRevocation4AqjdActivity.this.finish();
            }
        });
        // The prefix string is joined in front of the localized check-notification label.
        topTitle.setMiddleTitleText("撤销"+getString(R.string.check_notification));
    }

    /**
     * Builds the adapter, turns on both pull gestures and then fires the first page request with
     * start 0.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);//加载更多
        xlistview_key_item.setPullRefreshEnable(true);//下拉刷新
        xlistview_key_item.setXListViewListener(this);
        // Replaces the list object rather than clearing it. This is safe for the adapter because
        // getCount and getView read the field on every call.
        checkNotification4AqjdList = new ArrayList<>();
        getData();

    }

    /**
     * Each call starts a new thread with the current start and limit captured by value, so later
     * changes to start do not affect a request already in flight.
     */
    private void getData() {
        //传入开始数据和每次加载的总条数
        new GetcheckNotificationListThread(handler, start, limit).start();
    }


    private void initBaseadapter() {
        // Reads checkNotification4AqjdList on every call, so swapping the field for a new list is
        // enough for the next notifyDataSetChanged to show it.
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
            public View getView(int i, View view, ViewGroup viewGroup) {
                Holder holder = new Holder();
                // Recycled row views keep their Holder in the view tag, so findViewById runs only
                // when a new row is inflated.
                if (view == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    view = mInflater.inflate(R.layout.xlistview_problem_info_revocation_aqjd, null);
                    holder.tv_check_book_persons = view.findViewById(R.id.tv_check_book_persons);
                    holder.tv_number = view.findViewById(R.id.tv_number);
                    holder.tv_check_book_department = view.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_submit_time = view.findViewById(R.id.tv_check_book_submit_time);
                    holder.tv_check_book_problem = view.findViewById(R.id.tv_check_book_problem);
                    holder.tv_check_book_description = view.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = view.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = view.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = view.findViewById(R.id.tv_check_book_attachment);
                    holder.iv_issue = view.findViewById(R.id.im_issue);
                    holder.tv_status = view.findViewById(R.id.tv_status);
                    view.setTag(holder);
                } else {
                    holder = (Holder) view.getTag();
                }

                final CheckNotification4Aqjd checkNotification4Aqjd = checkNotification4AqjdList.get(i);

                if (checkNotification4Aqjd.getNumber() == null || checkNotification4Aqjd.getNumber().equals("")) {
                    holder.tv_number.setVisibility(View.GONE);
                } else {
                    holder.tv_number.setVisibility(View.VISIBLE);
                    int number = checkNotification4Aqjd.getNumber();
                    // Pads the number to five digits by adding five zeros and keeping the last
                    // five characters. For example, 42 becomes "0000042" and then "00042". Numbers
                    // of six or more digits are cut down to their last five digits.
                    String numberStr = "00000" + number;
                    String numStr = numberStr.substring(numberStr.length() - 5, numberStr.length());
                    holder.tv_number.setText("编号：华路" + checkNotification4Aqjd.getProfession() +
                            "检(" + checkNotification4Aqjd.getYear() + ")第" + numStr + "号");
                }

                holder.tv_check_book_persons.setText("检查人：" + checkNotification4Aqjd.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + checkNotification4Aqjd.getAllName());
                holder.tv_check_book_submit_time.setVisibility(View.VISIBLE);
                // A null issue time shows as an empty value rather than the text "null".
                holder.tv_check_book_submit_time.setText("下发时间："+(checkNotification4Aqjd.getIssueTime()!=null?checkNotification4Aqjd.getIssueTime():""));
                // The problem count is the number of comma-separated ids. For example, "3,7,9"
                // splits into 3 parts and shows 3, and an empty string still shows 1.
                String numberArr = checkNotification4Aqjd.getCheckProblemIds();
                if(numberArr != null){
                    int number = numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number);
                } else{
                    holder.tv_check_book_problem.setText("检查问题：");
                }
                holder.tv_check_book_description.setText("问题描述：" + checkNotification4Aqjd.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限：" + checkNotification4Aqjd.getRectifyTime());
                holder.tv_check_book_rectify.setText("整改意见：" + checkNotification4Aqjd.getRectifyOpinions());

                holder.tv_check_book_attachment.setText("附件：" + (checkNotification4Aqjd.getFileName() != null ? checkNotification4Aqjd.getFileName() : ""));
                holder.iv_issue = view.findViewById(R.id.im_issue);


                // Because the handler keeps only status 1 and 2, rows here always take case 1 or
                // 2, which both show the revoke icon. The other cases only set labels for values
                // that are already filtered out.
                switch (checkNotification4Aqjd.getStatus()) {
                    case 0:
                        holder.tv_status.setText("状态：待撤销");
                        holder.iv_issue.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.tv_status.setText("状态：待整改");
                        holder.iv_issue.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.tv_status.setText("状态：整改驳回");
                        holder.iv_issue.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.tv_status.setText("状态：安全科处理");
                        holder.iv_issue.setVisibility(View.GONE);
                        break;
                    case 4:
                        holder.tv_status.setText("状态：领导审核");
                        holder.iv_issue.setVisibility(View.GONE);
                        break;
                    case 5:
                        holder.tv_status.setText("状态：待销号");
                        holder.iv_issue.setVisibility(View.GONE);
                        break;
                    case 6:
                        holder.tv_status.setText("状态：已销号");
                        holder.iv_issue.setVisibility(View.GONE);
                        break;
                    case 7:
                        holder.tv_status.setText("状态：已撤销");
                        holder.iv_issue.setVisibility(View.GONE);
                        break;
                    default:
                        holder.tv_status.setText("状态：待撤销");
                        holder.iv_issue.setVisibility(View.VISIBLE);
                        break;
                }

                /**
                 * 点击撤销按钮
                 */
                holder.iv_issue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LayoutInflater factory = LayoutInflater.from(mContext);
                        final View textEntryView = factory.inflate(R.layout.reason_dialog_aqjd, null);
                        final EditText et_reason = (EditText) textEntryView.findViewById(R.id.et_reason);
                        AlertDialog.Builder ad1 = new AlertDialog.Builder(mContext);
                        ad1.setTitle("温馨提示");
                        ad1.setView(textEntryView);
                        ad1.setCancelable(false);
                        // The positive button gets a null listener here, and its real handler is
                        // set after show(). This keeps the dialog open when the reason is empty,
                        // because the builder's default button handling would close it.
                        ad1.setPositiveButton("确定", null);
                        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        });

                        final AlertDialog alertDialog = ad1.create();
                        alertDialog.show();
                        // getButton returns the button only after show() has created the dialog's
                        // views, so this call must come after alertDialog.show().
                        Button addBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        addBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty reason keeps the dialog open, moves focus to the field
                                // and shows a toast instead of going on.
                                if (TextUtils.isEmpty(et_reason.getText())) {
                                    et_reason.requestFocus();
                                    Toast.makeText(mContext, "请输入撤销原因", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A second confirmation step runs before anything is sent;
                                    // cancelling it leaves the row unchanged.
                                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("温馨提示")
                                            .setContentText("是否确定撤销？")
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
                                                    // The revoker name and reason are written onto the
                                                    // row object only when the session map has a
                                                    // personName. Without one, the notification is sent
                                                    // without them.
                                                    if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
                                                        checkNotification4Aqjd.setRevocationPerson(String.valueOf(SystemConstant4Aqjd.person_map.get("personName")));
                                                        checkNotification4Aqjd.setRevocationReason(et_reason.getText().toString());
                                                    }
                                                    // The task serializes this same row object, so it
                                                    // includes the fields set just above.
                                                    new IssueAsynTask(checkNotification4Aqjd).execute();
                                                    // The progress dialog was already shown in
                                                    // onPreExecute, so this call only calls show() again
                                                    // on the same instance.
                                                    startProgressDialog();
                                                }
                                            }).show();
                                    // The reason dialog is closed as soon as the confirmation
                                    // dialog appears; the reason text has already been captured by
                                    // the listener through et_reason.
                                    alertDialog.dismiss();
                                }
                            }
                        });
                    }
                });

                return view;
            }
        };
    }


    /**
     * View cache for one list row, stored in the row view's tag.
     */
    class Holder {
        TextView tv_number;
        TextView tv_check_book_persons;
        TextView tv_check_book_department;
        TextView tv_check_book_submit_time;
        TextView tv_check_book_problem;
        TextView tv_check_book_description;
        TextView tv_check_book_rectify_time;
        TextView tv_check_book_rectify;
        TextView tv_check_book_attachment;
        TextView tv_status;
        ImageView iv_issue;
    }


    /**
     * Pull-down refresh: it resets paging to the first page and empties the list before asking for
     * data again.
     */
    @Override
    public void onRefresh() {
        // The header is given the time saved by the previous refresh before strtime is updated, so
        // it shows when the last refresh happened. On the first refresh it shows the initial empty
        // string.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        // start goes back to 0 so the request asks for the first page. The list is replaced at
        // once, so the screen is empty until the response arrives.
        start = 0;
        checkNotification4AqjdList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Load-more moves the offset forward one page, for example from 0 to 20 and then to 40. The
     * handler rolls it back if that page fails.
     */
    @Override
    public void onLoadMore() {
        // When istrue is set, load-more restarts from the first page with an empty list instead of
        // moving forward.
        if (istrue) {
            start = 0;
            checkNotification4AqjdList = new ArrayList<>();
            getData();
        } else {
            start += limit;
            getData();
        }
    }

    private void initView() {
        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_problem_item);
    }

    /**
     * Posts one revocation. The outcome goes through the outer state and returnMessage fields, not
     * through the task's result value.
     */
    private class IssueAsynTask extends AsyncTask<String, Integer, String> {

        private CheckNotification4Aqjd checkNotification4Aqjd;

        public IssueAsynTask(CheckNotification4Aqjd checkNotification4Aqjd) {
            this.checkNotification4Aqjd = checkNotification4Aqjd;
        }

        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.1:8797/file/proxyDate.do";
            //创建map集合封装提交的数据
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "revocationCheckNotification");
            // The whole notification, including any revoker name and reason set before execute(),
            // travels as one JSON string.
            stringMap.put("checkNotificationJson", (new Gson()).toJson(checkNotification4Aqjd));
            // Each session value is added only when it is present and not empty, so the request
            // leaves out missing keys rather than sending blanks.
            if (SystemConstant4Aqjd.person_map.get("idCard") != null && !SystemConstant4Aqjd.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            }
            if (SystemConstant4Aqjd.person_map.get("personName") != null && !SystemConstant4Aqjd.person_map.get("personName").equals("")) {
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
            }
            if (SystemConstant4Aqjd.person_map.get("type") != null && !SystemConstant4Aqjd.person_map.get("type").equals("")) {
                stringMap.put("type", SystemConstant4Aqjd.person_map.get("type"));
            }
            if (SystemConstant4Aqjd.person_map.get("allName") != null && !SystemConstant4Aqjd.person_map.get("allName").equals("")) {
                stringMap.put("allName", SystemConstant4Aqjd.person_map.get("allName"));
            }
            // The outer map wraps the inner call map under "sql" together with fixed code, login,
            // where and order entries, the same layout the list request uses.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            //调用工具类的方法请求技术服务的方法
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // connect() runs the network call synchronously, which is why it sits in
            // doInBackground off the main thread.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        // On success the server's "msg" text becomes the toast shown in
                        // onPostExecute.
                        if (successMessage) {
                            final String result = jsonObject.getString("msg");
                            returnMessage = result;
                            state = 1;
                        } else {
                            final String returnMsg = jsonObject.optString("msg");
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
                Message message = Message.obtain();
                message.what = -1;
                message.obj = "服务器忙，请稍后...";
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }
            // The return value is not used; onPostExecute reads the outer fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(state == 1){
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                // After a successful revocation the list reloads from the first page. classify
                // makes the handler clear the old rows once the new page arrives, so the revoked
                // row disappears.
                start = 0;
                classify = 1;
                new GetcheckNotificationListThread(handler, start, limit).start();
            }else{
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }
    }

    /**
     * Fetches one page on a plain background thread. It copies start and limit at construction, so
     * it always asks for the page that was current when it was created.
     */
    class GetcheckNotificationListThread extends Thread {
        private Handler mHandler;

        private int start;

        private int limit;

        public GetcheckNotificationListThread(Handler handler, int start, int limit) {
            mHandler = handler;

            this.start = start;

            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.1:8797/file/proxyDate.do";
            //创建map集合封装提交的数据
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getCheckNotificationList");
            // Only the idCard is sent as the user filter, and only when the session map holds that
            // key.
            if (SystemConstant4Aqjd.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            // Offset and page size travel inside the inner call map beside the method code.
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            //调用工具类的方法请求技术服务的方法
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A good response is handed over whole, as what == 1; the handler checks "success" and
            // parses it on the main thread.
            if (jsonObject != null) {
                android.os.Message message = android.os.Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                android.os.Message message = android.os.Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    //开启进度条
    private void startProgressDialog() {
        // Reuses the existing dialog when one is already open, so calling this twice does not
        // stack a second dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    //关闭进度条
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next startProgressDialog build a new dialog instead of
            // showing one that was dismissed.
            progressDialog = null;
        }
    }
}
