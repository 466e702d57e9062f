/*
 * Lists supervise notifications from the server page by page and lets the user revoke those still
 * in approval (status 1 or 2), entering a reason first. A GetCheckInfoListThread posts each page
 * response to the UI-thread handler, which filters and appends items to superviseInfoList and
 * stops the XListView's refresh and load-more animations. Pull-to-refresh and load-more only move
 * the shared start offset and start a new thread. A revocation goes through a reason dialog, then
 * a confirm dialog, then SubmitAsynTask. On success that task sets classify so the next page
 * response replaces the list with a fresh first page.
 */
package com.veldadex.zgjc.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.SuperviseNotification;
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
 * 监督通知单信息撤销
 */
public class SuperviseNotificationInforRevocationActivity extends AppCompatActivity implements XListView.IXListViewListener {

    private BaseAdapter baseAdapter;//适配器
    private Context mContext;
    private Handler handler;
    XListView xlistview_key_item;
    /**
     * Refresh label kept between pulls. onRefresh shows the previous value on the list header and
     * only then stores the current time for the next pull.
     */
    private String strtime = "";
    /**
     * When true, the next onLoadMore restarts paging at offset 0 instead of moving forward. The
     * handler resets it to false after a page is applied and on a network failure.
     */
    private boolean istrue = false;
    private int start = 0;// 开始页表示加载的表格中第几条数据开始加载
    private int limit = 20;// 每页显示的数据条数
    /**
     * Backing store read by the adapter through this field on every call, so replacing the list
     * object (as onRefresh does) changes what the adapter shows.
     */
    private List<SuperviseNotification> superviseInfoList = new ArrayList<>();
    private CustomProgressDialog progressDialog = null;
    /**
     * One-shot flag: 1 means the next successful page replaces the list instead of appending to
     * it. SubmitAsynTask sets it after a revocation, and the handler clears it back to 0 once
     * used.
     */
    private int classify = 0;
    /**
     * Result of the last SubmitAsynTask: 1 for success, -1 for failure. It is written on the
     * background thread and read in onPostExecute.
     */
    private int state;//标识
    /**
     * Server or fallback text shown in a toast after a revocation attempt, whether it succeeded or
     * failed.
     */
    private String returnMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervise_notification_infor_delete);
        mContext = this;
        // Created in onCreate, so handleMessage runs on the main thread and can touch the adapter
        // and list view. what == 1 carries the parsed JSONObject response and any other value
        // carries an error string (GetCheckInfoListThread sends -2).
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A response with no "success" key changes nothing here, so the list
                        // view's refresh and load-more animations keep running.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    // The payload is nested twice: "result" is itself a JSON
                                    // string whose "list" field is a JSON array string, and both
                                    // are parsed again here.
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    // Clearing here, once the new page has arrived, keeps the old
                                    // rows visible until replacement data is ready. classify is
                                    // reset so later load-more pages append normally.
                                    if (classify == 1) {
                                        superviseInfoList.clear();
                                        classify = 0;
                                    }
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        //解析
                                        SuperviseNotification superviseNotificationName = new Gson().fromJson(jsonArray.getString(index), SuperviseNotification.class);
                                        // Only status 1 and 2 are kept, the same statuses for
                                        // which getView shows the revoke button. A page can
                                        // therefore add fewer than limit rows, or none at all.
                                        if (superviseNotificationName.getStatus() == 1 || superviseNotificationName.getStatus() == 2) {
                                            superviseInfoList.add(superviseNotificationName);
                                        }
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    // Marks the page as applied so the next onLoadMore moves
                                    // forward from start.
                                    istrue = false;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // Undoes the step onLoadMore added before the request, so the page
                                // can be fetched again. Example: start 40 after a failed load-more
                                // goes back to 20, while start 0 stays 0 because the guard stops
                                // it from going negative.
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
                    // Network failure from the thread: the same rollback as a server-reported
                    // failure. Example: a failed load-more from start 20 leaves start at 0 again.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The order matters: initView must find the XListView before initData attaches the adapter
        // and listener to it and starts the first fetch.
        initTopTitle();
        initView();
        initData();
    }

    /**
     * 初始化顶部title
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuperviseNotificationInforRevocationActivity.this.finish();
            }
        });
        // The title combines the revoke prefix with the shared supervise notification string
        // resource.
        topTitle.setMiddleTitleText("撤销"+getString(R.string.supervise_notification));
    }


    private void initData() {
        initBaseadapter();
        // The adapter must exist before it is attached, and the listener must be set before any
        // pull gesture reaches onRefresh or onLoadMore.
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // Replaces the list created at field initialisation. The adapter reads the field on every
        // call, so it sees the new list.
        superviseInfoList = new ArrayList<>();
        getData();
    }

    //获取监督通知单列表
    private void getData() {
        // Each call sends a snapshot of the current start and limit. The response reaches the
        // handler on the main thread asynchronously, so several requests can overlap if the user
        // pulls repeatedly.
        new GetCheckInfoListThread(handler, start, limit).start();
    }


    /**
     * xlistview的适配器
     */
    private void initBaseadapter() {
        // The anonymous adapter reads superviseInfoList through the outer instance, so it always
        // reflects the field's current list. getItemId returns the position itself.
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return superviseInfoList.size();
            }

            @Override
            public Object getItem(int i) {
                return superviseInfoList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A new Holder is built on every call, but for a recycled row it is replaced by
                // the one stored in the view's tag. Only freshly inflated rows look up their child
                // views.
                Holder holder = new Holder();
                if (view == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    view = mInflater.inflate(R.layout.xlistview_supervise_info_revocation, null);
                    holder.tv_check_book_persons = (TextView) view.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department = (TextView) view.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_submit_time = (TextView) view.findViewById(R.id.tv_check_book_submit_time);
                    holder.tv_check_book_description = (TextView) view.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = (TextView) view.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = (TextView) view.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = (TextView) view.findViewById(R.id.tv_check_book_attachment);
                    holder.tv_check_book_problem = (TextView) view.findViewById(R.id.tv_check_book_problem);
                    holder.iv_submit = (ImageView) view.findViewById(R.id.im_submit);
                    holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
                    // Storing the holder in the tag lets the recycled-view branch below reuse the
                    // child lookups.
                    view.setTag(holder);
                } else {
                    holder = (Holder) view.getTag();
                }
                // This is the same object held in the list, so the revocation person and reason
                // set later in the confirm handler are written onto that list entry before it is
                // serialised.
                final SuperviseNotification superviseNotification = superviseInfoList.get(i);
                holder.tv_check_book_persons.setText("检查人：" + superviseNotification.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + superviseNotification.getAllName());
                holder.tv_check_book_submit_time.setVisibility(View.VISIBLE);
                // A null submit time or file name shows as an empty value instead of the text
                // "null". Other fields are concatenated as they are.
                holder.tv_check_book_submit_time.setText("提交时间：" + (superviseNotification.getSubmitTime() != null ? superviseNotification.getSubmitTime() : ""));
                holder.tv_check_book_description.setText("问题描述：" + superviseNotification.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限(天)：" + superviseNotification.getRectifyDays());
                holder.tv_check_book_rectify.setText("整改意见：" + superviseNotification.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件：" + (superviseNotification.getFileName() != null ? superviseNotification.getFileName() : ""));
                holder.iv_submit = (ImageView) view.findViewById(R.id.im_submit);
                //状态
                switch (superviseNotification.getStatus()) {
                    case 0:
                        holder.tv_status.setText("状态：待提交");
                        holder.iv_submit.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.tv_status.setText("状态：审批驳回");
                        holder.iv_submit.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.tv_status.setText("状态：安检室领导审批");
                        holder.iv_submit.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.tv_status.setText("状态：待整改（审批通过）");
                        holder.iv_submit.setVisibility(View.GONE);
                        break;
                    case 4:
                        holder.tv_status.setText("状态：整改驳回");
                        holder.iv_submit.setVisibility(View.GONE);
                        break;
                    case 5:
                        holder.tv_status.setText("状态：安全科处理");
                        holder.iv_submit.setVisibility(View.GONE);
                        break;
                    case 6:
                        holder.tv_status.setText("状态：站段领导审核");
                        holder.iv_submit.setVisibility(View.GONE);
                        break;
                    case 7:
                        holder.tv_status.setText("状态：待销号");
                        holder.iv_submit.setVisibility(View.GONE);
                        break;
                    case 8:
                        holder.tv_status.setText("状态：已销号");
                        holder.iv_submit.setVisibility(View.GONE);
                        break;
                    case 9:
                        holder.tv_status.setText("状态：已撤销");
                        holder.iv_submit.setVisibility(View.GONE);
                        break;
                    default:
                        holder.tv_status.setText("状态：待提交");
                        holder.iv_submit.setVisibility(View.VISIBLE);
                        break;
                }
                //检查问题
                String numberArr = superviseNotification.getCheckProblemIds();
                if (numberArr != null) {
                    int number = numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number);
                } else {
                    holder.tv_check_book_problem.setText("检查问题：");
                }
                // A new listener is set each time the row is bound, so a recycled view always
                // revokes the notification currently at position i.
                holder.iv_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final LayoutInflater factory = LayoutInflater.from(mContext);
                        final View textEntryView = factory.inflate(R.layout.reason_dialog, null);
                        //撤销原因
                        final EditText et_reason = (EditText) textEntryView.findViewById(R.id.et_reason);
                        AlertDialog.Builder ad1 = new AlertDialog.Builder(mContext);
                        ad1.setTitle("温馨提示");
                        ad1.setView(textEntryView);
                        ad1.setCancelable(false);
                        // A null handler here still creates the button. The real listener is
                        // attached after show(), so the dialog does not close by itself when the
                        // reason is empty.
                        ad1.setPositiveButton("确定", null);
                        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        });
                        final AlertDialog alertDialog = ad1.create();
                        alertDialog.show();
                        // getButton returns the button only after show() has built the dialog,
                        // which is why the listener is set at this point and not on the builder.
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty reason keeps the dialog open, moves focus back to the
                                // field and shows a prompt. Only a non-empty reason moves on to
                                // the confirmation step.
                                if (TextUtils.isEmpty(et_reason.getText())) {
                                    et_reason.requestFocus();
                                    Toast.makeText(mContext, "请输入撤销原因", Toast.LENGTH_SHORT).show();
                                } else {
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
                                                    // Revocation person and reason are copied onto the
                                                    // notification only when the session map holds
                                                    // personName. Without it, the task still submits the
                                                    // notification without these two fields.
                                                    if (SystemConstant.person_map.containsKey("personName")) {
                                                        superviseNotification.setRevocationPerson(String.valueOf(SystemConstant.person_map.get("personName")));
                                                        superviseNotification.setRevocationReason(et_reason.getText().toString());
                                                    }
                                                    // The reason dialog is dismissed just after the
                                                    // confirmation dialog is shown. The EditText text is
                                                    // read here, inside the confirm click, after that
                                                    // dismissal.
                                                    new SubmitAsynTask(superviseNotification).execute();
                                                    startProgressDialog();
                                                }
                                            })
                                            .show();
                                    // Closing the reason dialog leaves only the confirmation
                                    // dialog on screen. Cancelling the confirmation drops the
                                    // entered reason.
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

    //提交撤销
    private class SubmitAsynTask extends AsyncTask<String, Integer, String> {
        /**
         * The notification to revoke, taken from the list row, with revocation fields possibly
         * already set by the confirm handler.
         */
        private SuperviseNotification superviseNotification;

        public SubmitAsynTask(SuperviseNotification superviseNotification) {
            this.superviseNotification = superviseNotification;
        }

        @Override
        protected String doInBackground(String... params) {
            // The same proxy endpoint as the list request. methodCode in the sql map selects
            // revoke or list.
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "revocationSuperviseNotification");
            // The whole notification object is sent as one JSON string, including any
            // revocationPerson and revocationReason set before execute.
            stringMap.put("superviseNotificationJson", new Gson().toJson(superviseNotification));
            // Each of the four session fields is added only when it is non-null and non-empty, so
            // the server may receive any subset of them.
            if (SystemConstant.person_map.get("idCard") != null && !SystemConstant.person_map.get("idCard").equals("")){
                stringMap.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if (SystemConstant.person_map.get("personName") != null && !SystemConstant.person_map.get("personName").equals("")){
                stringMap.put("personName", SystemConstant.person_map.get("personName"));
            }
            if (SystemConstant.person_map.get("departmentId") != null && !SystemConstant.person_map.get("departmentId").equals("")){
                stringMap.put("departmentId", SystemConstant.person_map.get("departmentId"));
            }
            if (SystemConstant.person_map.get("allName") != null && !SystemConstant.person_map.get("allName").equals("")){
                stringMap.put("allName", SystemConstant.person_map.get("allName"));
            }
            // The outer envelope wraps stringMap under "sql" and sends fixed values for code,
            // login, where and order, the same as the list thread.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // connect runs the blocking request on this background thread. A null result below is
            // treated as the server being unavailable.
            connectionUtils.connect();

            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            // On success the server's msg text is shown to the user as the
                            // confirmation.
                            returnMessage = result;
                            state = 1;
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    } else {
                        // The response has no success key: counted as a failure with a fixed
                        // fallback message.
                        state = -1;
                        returnMessage = "删除失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }
            // The return value is unused. onPostExecute reads the outer state and returnMessage
            // fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Both branches close the progress dialog and toast returnMessage. Only success
            // triggers a reload.
            if (state == 1) {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                // Resetting to offset 0 and setting classify makes the handler clear the list
                // before adding the new first page. The revoked item then drops out if the server
                // no longer returns it with status 1 or 2.
                start = 0;
                classify = 1;
                new GetCheckInfoListThread(handler, start, limit).start();
            } else {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The confirm handler calls startProgressDialog again right after execute. The second
            // call only shows the existing dialog because progressDialog is no longer null.
            startProgressDialog();
        }

    }

    // 下拉刷新数据
    @Override
    public void onRefresh() {
        // Shows the time saved on the previous pull before strtime is overwritten with the current
        // time.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate); // 记录系统当前时间为刷新时间
        // Refresh always starts again at the first page.
        start = 0;// 开始页表示加载的表格中第几条数据开始加载
        // Clearing before the request empties the view right away. The new rows arrive when the
        // handler appends the response.
        superviseInfoList = new ArrayList<SuperviseNotification>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    // 加载更多数据
    @Override
    public void onLoadMore() {
        // When istrue is set, load-more behaves like a refresh from offset 0.
        if (istrue == true) {
            start = 0;
            superviseInfoList = new ArrayList<SuperviseNotification>();
            getData();
        } else {
            // Moves the offset forward one page. Example: start 20 with limit 20 requests rows
            // from 40. The handler rolls this back by limit if the request fails.
            start = start + limit;// 开始页加上每页显示的数据条数就是要显示的下一页
            getData();
        }
    }


    private void initView() {
        // Must run before initData, which sets the adapter and listener on this view.
        xlistview_key_item = (XListView) findViewById(R.id.xlistview_problem_item);
    }

    /**
     * 启动进度条框
     */
    private void startProgressDialog() {
        // The dialog is created lazily and reused while it exists. stopProgressDialog clears the
        // reference, so a later start builds a new one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * 停止进度条框
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting the reference to null lets the next startProgressDialog create a new dialog
            // instead of reusing one that was dismissed.
            progressDialog = null;
        }
    }

    /**
     * 控件Holder
     */
    class Holder {
        /**
         * Child views of one row, looked up once when the row is inflated and reused through the
         * view tag.
         */
        private TextView tv_check_book_persons, tv_check_book_department, tv_check_book_submit_time, tv_check_book_description, tv_check_book_rectify_time, tv_check_book_rectify, tv_check_book_attachment, tv_check_book_problem, tv_status;
        private ImageView iv_submit;
    }

    /**
     * Background fetch of one page. It only builds the request and posts the raw response or an
     * error to the handler, which does all parsing and list changes on the main thread.
     */
    class GetCheckInfoListThread extends Thread {

        private Handler mHandler;
        /**
         * These copies are fixed at construction, so later changes to the activity's start do not
         * affect a request already running.
         */
        private int start;
        private int limit;

        public GetCheckInfoListThread(Handler handler, int start, int limit) {
            mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getSuperviseNotificationList");
            // The idCard is sent whenever the key exists. Unlike SubmitAsynTask, there is no
            // empty-value check, and toString is called on the stored value.
            if (SystemConstant.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            }
            // start and limit are put into the map as integers, not strings.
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
            // Both outcomes post exactly one message, so the handler always runs and stops the
            // refresh and load-more animations.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // Any code other than 1 sends the handler to its error branch, which rolls back
                // start and toasts this string.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
