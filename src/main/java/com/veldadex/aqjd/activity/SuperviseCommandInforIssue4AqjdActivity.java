/*
 * Shows a paged, pull-to-refresh list of supervise command records that are still waiting to be
 * submitted (status 0), and lets the user submit one to a chosen leader. A background thread
 * fetches a page from the proxy endpoint and posts the JSON to a main-thread handler. The handler
 * appends the matching records and stops the list's refresh and load-more indicators. Tapping a
 * row's icon remembers that record and opens a person picker. The picker's result leads to a
 * confirmation dialog, then an AsyncTask that submits the record and, on success, reloads the
 * first page. The activity fields start, classify, state and returnMessage carry paging and
 * submission state between these callbacks.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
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
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.veldadex.aqjd.Element.SuperviseCommand4Aqjd;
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

public class SuperviseCommandInforIssue4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {

    XList4AqjdView xlistview_key_item;

    private Context mContext;

    /**
     * Text of the previous refresh time, shown as the label on the next pull.
     */
    private String strtime = "";

    /**
     * Picks which branch onLoadMore takes; the handler resets it to false after each successful
     * page.
     */
    private boolean istrue = false;
    /**
     * Row offset of the page being requested; onLoadMore and onRefresh move it, and a failed
     * response rolls it back.
     */
    private int start = 0;
    /**
     * Page size, and also the step by which start moves.
     */
    private int limit = 20;

    //定义handler
    private Handler handler;
    private BaseAdapter baseAdapter;
    /**
     * Rows shown by the adapter. This list is replaced by a new object on refresh, so code must
     * read the field each time rather than keep a reference to the old list.
     */
    private List<SuperviseCommand4Aqjd> superviseCommand4AqjdList = new ArrayList<SuperviseCommand4Aqjd>();
    private CustomProgressDialog progressDialog = null;
    /**
     * Record whose icon was tapped; it is read later when the picker's result comes back.
     */
    SuperviseCommand4Aqjd superviseCommand4AqjdInfoSelect;
    PersonInfor4Aqjd leaderPersonInfor4Aqjd;
    /**
     * Written by the submission task in the background and read in onPostExecute on the main
     * thread.
     */
    private String returnMessage;

    /**
     * Result of the last submission: 1 on success, -1 on failure.
     */
    private int state;
    /**
     * Message code for a list response that carries JSON.
     */
    private final int QueryPersonInforCode = 1;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_delete_aqjd);
        mContext = this;
        // The handler is created here on the main thread, so handleMessage runs on the main
        // looper. That lets fetch results posted from worker threads update the adapter and list
        // view.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 1 carries the parsed JSON response. Any other code (the thread sends -2)
                // carries a String message for the case where no JSON came back.
                if (msg.what == QueryPersonInforCode) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObject1 = new JSONObject(result);
                                    // The array is nested as a JSON string under result, so it is
                                    // parsed in two steps: result into an object, then that
                                    // object's list field into an array.
                                    JSONArray jsonArray = new JSONArray(jsonObject1.getString("list"));

                                    // classify is set to 1 only after a successful submission. The
                                    // first successful page after that clears the old rows, so
                                    // they are replaced rather than added to.
                                    if (classify == 1) {
                                        superviseCommand4AqjdList.clear();
                                        classify = 0;
                                    }

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        SuperviseCommand4Aqjd superviseCommand4AqjdInfoName = new Gson().fromJson(jsonArray.getString(i), SuperviseCommand4Aqjd.class);
                                        // Only status 0 records are kept, which matches the fixed
                                        // red pending label each row shows. A page of 20 may
                                        // therefore add fewer than 20 rows.
                                        if (superviseCommand4AqjdInfoName.getStatus() == 0) {
                                            superviseCommand4AqjdList.add(superviseCommand4AqjdInfoName);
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
                                // Rolls back the offset that onLoadMore advanced, so the same page
                                // is asked for again next time. For example, start 40 with limit
                                // 20 becomes 20, while start 0 stays 0.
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
                        // A response that cannot be read still stops both indicators, so the list
                        // does not stay in a loading state.
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();

                    }

                } else {
                    // No JSON was returned. This does the same offset rollback as the failure
                    // branch, then shows the text the thread sent.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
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

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("提交" + getString(R.string.supervise_command));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Must run after initView, because it configures the list view found there. Page loading is
     * wired to this activity through the listener.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        superviseCommand4AqjdList = new ArrayList<SuperviseCommand4Aqjd>();
        // The first request uses start 0 and limit 20.
        getData();
    }

    /**
     * 获取列表
     */
    private void getData() {
        // The thread copies start and limit when it is constructed, so later changes to these
        // fields do not alter a request already in flight.
        new GetSuperviseCommandListThread(handler, start, limit).start();
    }

    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return superviseCommand4AqjdList.size();
            }

            @Override
            public Object getItem(int position) {
                return superviseCommand4AqjdList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }


            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                Holder holder = new Holder();
                // Views are inflated only when convertView is null; recycled rows reuse the Holder
                // stored in the tag.
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_supervise_command_info_issue_aqjd, null);
                    holder.tv_check_book_persons = (TextView) convertView.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department = (TextView) convertView.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_problem = (TextView) convertView.findViewById(R.id.tv_check_book_problem);
                    holder.tv_check_book_description = (TextView) convertView.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = (TextView) convertView.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = (TextView) convertView.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = (TextView) convertView.findViewById(R.id.tv_check_book_attachment);
                    holder.iv_issue = (ImageView) convertView.findViewById(R.id.im_issue);
                    holder.tv_status=(TextView)convertView.findViewById(R.id.tv_status);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                final SuperviseCommand4Aqjd superviseCommand4AqjdInfo = superviseCommand4AqjdList.get(position);
                // Problem ids arrive as a comma-separated string and only their count is shown.
                // For example, "3,7,9" splits into 3 parts and displays 3.
                String problemIds = superviseCommand4AqjdInfo.getCheckProblemIds();
                if (problemIds != null) {
                    int problems = problemIds.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + problems);
                } else {
                    holder.tv_check_book_problem.setText("检查问题：");
                }

                holder.tv_check_book_persons.setText("检查人：" + superviseCommand4AqjdInfo.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + superviseCommand4AqjdInfo.getAllName());
                holder.tv_check_book_description.setText("问题描述：" + superviseCommand4AqjdInfo.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限：" + superviseCommand4AqjdInfo.getRectifyDays());
                holder.tv_check_book_rectify.setText("整改意见：" + superviseCommand4AqjdInfo.getRectifyOpinions());
                // A null file name shows an empty attachment label instead of the text null.
                holder.tv_check_book_attachment.setText("附件：" + (superviseCommand4AqjdInfo.getFileName() == null ? "" : superviseCommand4AqjdInfo.getFileName()));
                holder.tv_status.setText("状态：待提交");
                holder.tv_status.setTextColor(Color.RED);
                holder.iv_issue.setVisibility(View.VISIBLE);
                // The listener is reattached on every bind, so it always captures the record now
                // at this position, even for a recycled row.
                holder.iv_issue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record is kept in a field because the picker's answer arrives later
                        // in onActivityResult, which has no row position to go on.
                        superviseCommand4AqjdInfoSelect = superviseCommand4AqjdInfo;
                        Intent intent = new Intent(mContext, AuditPersonInforQuery4AqjdActivity.class);
                        // Request code 1 is what onActivityResult checks before it reads the
                        // picked person.
                        startActivityForResult(intent, 1);

                    }
                });
                return convertView;
            }
        };

    }

    @Override
    public void onRefresh() {
        // The label is set before strtime is updated, so it shows the previous refresh time. The
        // very first pull shows an empty string.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        strtime = formatter.format(curDate).toString();
        // Resetting to offset 0 with a fresh empty list makes the next handler response rebuild
        // the list from the first page.
        start = 0;
        superviseCommand4AqjdList = new ArrayList<SuperviseCommand4Aqjd>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // When istrue is set, loading restarts from the first page. Otherwise the offset advances
        // by one page, for example from 0 to 20, and the handler rolls it back if that request
        // fails.
        if (istrue) {
            start = 0;
            superviseCommand4AqjdList = new ArrayList<SuperviseCommand4Aqjd>();
            getData();
        } else {
            start = start + limit;
            getData();
        }
    }

    private void initView() {
        // Looks up the list view that initData then configures, so this must run first.
        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_problem_item);

    }

    //定义ViewHolder类
    class Holder {
        /**
         * Caches a row's views so a recycled row can skip the findViewById lookups.
         */
        TextView tv_check_book_persons;
        TextView tv_check_book_department;
        TextView tv_check_book_problem;
        TextView tv_check_book_description;
        TextView tv_check_book_rectify_time;
        TextView tv_check_book_rectify;
        TextView tv_check_book_attachment;
        TextView tv_status;
        ImageView iv_issue;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick for the request made in the row listener goes on; cancelling the
        // picker leaves nothing to submit.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // The picker returns the person as a JSON string under result. It is decoded
                    // into the person whose id card becomes the submission's leader.
                    String personInforJosn = data.getStringExtra("result");
                    leaderPersonInfor4Aqjd = new Gson().fromJson(personInforJosn, PersonInfor4Aqjd.class);
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("是否确定提交？")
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
                                    // Submission starts only after the user confirms, using the
                                    // record captured when its icon was tapped; cancelling just
                                    // dismisses the dialog.
                                    new IssueAsynTask(superviseCommand4AqjdInfoSelect.getId()).execute();
                                    // execute has already run onPreExecute on this thread and
                                    // shown the dialog, so this call shows the same dialog
                                    // instance again.
                                    startProgressDialog();
                                }
                            }).show();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Sends one submission and reports the outcome through the activity fields state and
     * returnMessage.
     */
    private class IssueAsynTask extends AsyncTask<String, Integer, String> {
        private int superviseCommandId;

        public IssueAsynTask(int superviseCommandId) {
            this.superviseCommandId = superviseCommandId;
        }

        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "submitSuperviseCommand");
            stringMap.put("superviseCommandId", String.valueOf(superviseCommandId));
            // The leader comes from the person picked in onActivityResult, so
            // leaderPersonInfor4Aqjd must be set before this task runs.
            stringMap.put("leaderIdCard", leaderPersonInfor4Aqjd.getIdCard());
            // The current user's details from person_map are added only when they are present and
            // non-empty. Missing values are left out of the request instead of being sent as empty
            // strings.
            if (SystemConstant4Aqjd.person_map.get("idCard") != null && !SystemConstant4Aqjd.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            }
            if (SystemConstant4Aqjd.person_map.get("personName") != null && !SystemConstant4Aqjd.person_map.get("personName").equals("")) {
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
            }
            if (SystemConstant4Aqjd.person_map.get("departmentId") != null && !SystemConstant4Aqjd.person_map.get("departmentId").equals("")) {
                stringMap.put("departmentId", SystemConstant4Aqjd.person_map.get("departmentId"));
            }
            if (SystemConstant4Aqjd.person_map.get("allName") != null && !SystemConstant4Aqjd.person_map.get("allName").equals("")) {
                stringMap.put("allName", SystemConstant4Aqjd.person_map.get("allName"));
            }


            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means no usable JSON came back, and it is reported as a busy server.
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("success")) {
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            String returnMsg = jsonObject.getString("msg");//"msg":返回的说明信息
                            returnMessage = returnMsg;
                            // state 1 tells onPostExecute to reload the list; -1 means it only
                            // shows the message.
                            state = 1;

                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    } else {
                        state = -1;
                        returnMessage = "提交失败";

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                returnMessage = "服务器忙，请稍后...";
                state = -1;

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (state == 1) {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                // On success, the list restarts from offset 0 and classify makes the handler clear
                // the old rows before adding the new first page. This rebuilds the list from the
                // server's current data.
                start=0;
                classify=1;
                new GetSuperviseCommandListThread(handler, start, limit).start();
            } else {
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
     * Set to 1 by a successful submission. The handler sets it back to 0 once it has emptied the
     * list for the fresh first page.
     */
    private int classify = 0;

    /**
     * Fetches one page for the current user on its own thread and passes the result to the
     * main-thread handler; it never touches views itself.
     */
    class GetSuperviseCommandListThread extends Thread {
        private Handler mHandler;
        /**
         * Shadows the activity's paging fields with the values captured at construction.
         */
        private int start;
        private int limit;

        public GetSuperviseCommandListThread(Handler handler, int start, int limit) {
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
            stringMap.put("methodCode", "getSuperviseCommandList");
            // idCard is sent only when person_map holds that key.
            if (SystemConstant4Aqjd.person_map.containsKey("idCard"))
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());

            // start is a row offset and limit is the page size; for example, start 20 with limit
            // 20 asks for the second page.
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
            if (jsonObject != null) {
                // Message.obtain reuses pooled messages. what 1 routes to the handler's JSON
                // branch.
                Message message = Message.obtain();
                message.what = QueryPersonInforCode;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // -2 routes to the handler's error branch, which expects a String in obj.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }


        }
    }

    private void startProgressDialog() {

        // The dialog is created lazily and reused until stopProgressDialog discards it.
        if (progressDialog == null) {

            progressDialog = CustomProgressDialog.createDialog(this);

            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();

    }

    /**
     * 停止进度条
     */

    private void stopProgressDialog() {

        if (progressDialog != null) {
            progressDialog.dismiss();

            // Clearing the reference makes the next startProgressDialog build a new dialog.
            // Calling this when no dialog exists does nothing.
            progressDialog = null;

        }

    }
}
