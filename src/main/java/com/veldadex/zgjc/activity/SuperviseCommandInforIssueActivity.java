/*
 * Shows the user's supervise commands that have status 0 in a paged XListView with pull-to-refresh
 * and load-more, and lets the user submit one of them to a leader chosen on another screen.
 * getData starts GetSuperviseCommandListThread, which posts either the server JSON (what 1) or an
 * error text (what -2) to the handler. The handler parses the page, adds the rows to
 * superviseCommandList and stops the list's loading indicators. Tapping a row's image saves that
 * row, opens AuditPersonInforQueryActivity, and after confirmation runs IssueAsynTask; when it
 * succeeds, paging restarts from the first page and the list is replaced rather than appended to.
 */
package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.Element.SuperviseCommand;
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
 * The XListView calls back into onRefresh for pull-down and onLoadMore for pull-up, and both reuse
 * getData with the shared start and limit fields.
 */
public class SuperviseCommandInforIssueActivity extends AppCompatActivity implements XListView.IXListViewListener {

    XListView xlistview_key_item;
    private Context mContext;
    private Handler handler;
    private BaseAdapter baseAdapter;

    /**
     * Holds the time of the previous refresh, and is empty before the first one; onRefresh shows
     * this value before it stores the current time, so the label always shows the last refresh.
     */
    private String strtime = "";
    /**
     * Set to false after every load that ends; when it is true, onLoadMore restarts from offset 0
     * instead of moving to the next page.
     */
    private boolean istrue = false;

    /**
     * Offset of the page to request; onLoadMore adds limit to it and a failed load subtracts
     * limit, so it always moves in steps of limit.
     */
    private int start = 0;
    private int limit = 20;
    /**
     * The adapter reads this field on every call, so replacing the list object with a new one
     * takes effect at the next notifyDataSetChanged.
     */
    private List<SuperviseCommand> superviseCommandList = new ArrayList();
    /**
     * Written by IssueAsynTask.doInBackground and read in onPostExecute: 1 means the submit
     * succeeded and -1 means it failed; returnMessage holds the text to toast.
     */
    private int state;
    private String returnMessage;
    /**
     * Created on first use and set back to null when dismissed, so the next start builds a new
     * dialog.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * The row whose submit image was tapped; its id is sent when the user confirms, because the
     * picker result does not say which row it belongs to.
     */
    SuperviseCommand superviseCommandInfoSelect;
    /**
     * When 1, the next successful list response clears the list before adding rows, and the
     * handler then resets it to 0; only a successful submit sets it.
     */
    private int classify = 0;
    /**
     * The person returned by the picker; their id card is sent as leaderIdCard.
     */
    PersonInfor leaderPersonInfor;
    private final int QueryPersonInforCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_delete);
        mContext = this;
        // The no-argument Handler binds to the Looper of the thread that creates it, here the main
        // thread, so handleMessage may touch the adapter and the XListView while the worker thread
        // only posts messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 carries the parsed JSONObject; the worker thread sends -2 with a String
                // text, which the else branch casts and shows.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // Rows are processed only when the response has a success key.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    // The result value is a JSON string, and its list field is
                                    // itself a JSON array string, so each is parsed again from
                                    // text.
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    // The list is cleared here, only once new rows have arrived,
                                    // so the old rows stay visible while a post-submit reload is
                                    // pending.
                                    if (classify == 1) {
                                        superviseCommandList.clear();
                                        classify = 0;
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        SuperviseCommand superviseCommandInfoName = new Gson().fromJson(jsonArray.getString(i), SuperviseCommand.class);
                                        // Only status 0 rows are kept, so a page can add fewer
                                        // than limit rows even though start still moves by the
                                        // full server page size.
                                        if (superviseCommandInfoName.getStatus() == 0) {
                                            superviseCommandList.add(superviseCommandInfoName);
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
                                // Rolls back the offset that onLoadMore advanced, so the next pull
                                // asks for the same page again; for example, start 40 with limit
                                // 20 goes back to 20, while start 0 stays 0.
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
                    // Any non-1 message is a transport failure; the offset rollback is the same as
                    // for a server-reported failure.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }

        };
        // initView must run before initData, because initData configures xlistview_key_item and
        // gives it the adapter.
        initTopTitle();
        initView();
        initData();

    }


    /**
     * The title reads 提交 followed by the supervise command string, and the left button or image
     * closes the screen.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));    //设置左边按钮文本
        topTitle.setMiddleTitleText("提交"+getString(R.string.supervise_command));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        // 开启下拉刷新功能
        xlistview_key_item.setPullRefreshEnable(true);
        // 设置上拉、下拉的监听
        xlistview_key_item.setXListViewListener(this);
        // The list is replaced before the first fetch; the adapter reads the field directly, so it
        // needs no new reference.
        superviseCommandList = new ArrayList();
        getData();
    }

    /**
     * The thread copies start and limit when it is built, so changes to start after this call do
     * not affect a request that is already running.
     */
    private void getData() {
        new GetSuperviseCommandListThread(handler, start, limit).start();
    }

    /**
     * Every method reads superviseCommandList through the outer field rather than holding a copy,
     * which is why onRefresh can swap in a new list.
     */
    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return superviseCommandList.size();
            }

            @Override
            public Object getItem(int i) {
                return superviseCommandList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A fresh Holder is made on every call, but on a recycled view it is replaced by
                // the one saved in the view's tag.
                Holder holder = new Holder();
                if (view == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    view = mInflater.inflate(R.layout.xlistview_supervise_command_info_issue, null);
                    holder.tv_check_book_persons = (TextView) view.findViewById(R.id.tv_check_book_persons);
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
                SuperviseCommand superviseCommandInfo = superviseCommandList.get(i);
                String numberArr = superviseCommandInfo.getCheckProblemIds();
                // The problem count is the number of comma-separated ids: "3,7,9" gives 3, and
                // "3,7," gives 2 because split drops trailing empty parts; a null value shows only
                // the label.
                if (numberArr != null) {
                    int number = numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number);
                } else {
                    holder.tv_check_book_problem.setText("检查问题：");
                }
                holder.tv_check_book_persons.setText("检查人：" + superviseCommandInfo.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + superviseCommandInfo.getAllName());
                holder.tv_check_book_description.setText("问题描述：" + superviseCommandInfo.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限：" + superviseCommandInfo.getRectifyDays());
                holder.tv_check_book_rectify.setText("整改意见：" + superviseCommandInfo.getRectifyOpinions());
                // A null file name shows an empty attachment label instead of the word null.
                holder.tv_check_book_attachment.setText("附件：" + ((superviseCommandInfo.getFileName() != null) ? superviseCommandInfo.getFileName() : ""));
                // Every row is labelled pending submission in red, since the handler keeps only
                // status 0 commands.
                holder.tv_status.setText("状态：待提交");
                holder.tv_status.setTextColor(Color.RED);
                holder.iv_issue.setVisibility(View.VISIBLE);
                // The listener is set again on every bind, so a recycled view always submits the
                // row it currently shows.
                holder.iv_issue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        superviseCommandInfoSelect = superviseCommandInfo;
                        Intent intent = new Intent(mContext, AuditPersonInforQueryActivity.class);
                        startActivityForResult(intent, QueryPersonInforCode);
                    }
                });
                return view;
            }

        };
    }

    /**
     * Caches the row's child views in the view tag, so findViewById runs only when a row is first
     * inflated.
     */
    class Holder {
        TextView tv_check_book_persons, tv_check_book_department,
                tv_check_book_problem, tv_check_book_description, tv_check_book_rectify_time, tv_check_book_rectify, tv_check_book_attachment, tv_status;
        ImageView iv_issue;
    }

    /**
     * 上拉加载更多数据
     */
    @Override
    public void onLoadMore() {
        // With a limit of 20 and start 0, a normal pull-up asks for offset 20; the istrue branch
        // instead drops all rows and requests the first page.
        if (istrue) {
            start = 0;
            superviseCommandList = new ArrayList();
            getData();
        } else {
            start += limit;
            getData();
        }
    }

    private void initView() {
        xlistview_key_item = (XListView) findViewById(R.id.xlistview_problem_item);
    }

    /**
     * 下拉刷新数据
     */
    @Override
    public void onRefresh() {
        // Shows the previous refresh time first, then stores the current time for the next pull.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        // Resets to the first page and shows an empty list at once, before the new rows arrive.
        start = 0;
        superviseCommandList = new ArrayList();
        baseAdapter.notifyDataSetChanged();
        getData();
    }


    /**
     * Runs the list request on its own thread and hands the outcome to the handler; its start and
     * limit fields shadow the activity's fields and keep the values it was built with.
     */
    class GetSuperviseCommandListThread extends Thread {

        private Handler mHandler;
        private int start, limit;

        public GetSuperviseCommandListThread(Handler handler, int start, int limit) {
            mHandler = handler;
            this.start = start;
            this.limit = limit;

        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getSuperviseCommandList");
            // The id card is sent only if the logged-in person map has one.
            if (SystemConstant.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            }
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            // The server method and its arguments go inside the nested sql map under methodCode;
            // IssueAsynTask uses the same outer envelope.
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result from HttpUrlConnectionUtils is reported as what -2 with a busy message
            // instead of a JSON object.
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
     * 处理返回的界面数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the person-picker request code is handled, so backing out of the
        // picker changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryPersonInforCode) {
                try {
                    Gson gson = new Gson();
                    // The picker returns the chosen person as a JSON string under the result key.
                    String resultJSON = data.getStringExtra("result");
                    leaderPersonInfor = gson.fromJson(resultJSON, PersonInfor.class);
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
                                    // execute runs onPreExecute on this thread before it returns,
                                    // so the dialog already exists here, and this call just shows
                                    // that same dialog again.
                                    new IssueAsynTask(superviseCommandInfoSelect.getId()).execute();
                                    startProgressDialog();
                                }
                            })
                            .show();
                } catch (Exception e) {

                }


            }
        }
    }

    /**
     * Sends the submit request in the background; the command id comes through the constructor,
     * and the execute arguments are not used.
     */
    private class IssueAsynTask extends AsyncTask<String, Integer, String> {
        private int superviseCommandId;

        public IssueAsynTask(int superviseCommandId) {
            this.superviseCommandId = superviseCommandId;
        }

        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "submitSuperviseCommand");
            stringMap.put("superviseCommandId", String.valueOf(superviseCommandId));
            // leaderPersonInfor was set in onActivityResult before the confirm button could start
            // this task.
            stringMap.put("leaderIdCard", leaderPersonInfor.getIdCard());
            // Each optional identity field from the person map is added only if it is present and
            // not an empty string.
            if (SystemConstant.person_map.get("idCard") != null && !SystemConstant.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if (SystemConstant.person_map.get("personName") != null && !SystemConstant.person_map.get("personName").equals("")) {
                stringMap.put("personName", SystemConstant.person_map.get("personName"));
            }
            if (SystemConstant.person_map.get("departmentId") != null && !SystemConstant.person_map.get("departmentId").equals("")) {
                stringMap.put("departmentId", SystemConstant.person_map.get("departmentId"));
            }
            if (SystemConstant.person_map.get("allName") != null && !SystemConstant.person_map.get("allName").equals("")) {
                stringMap.put("allName", SystemConstant.person_map.get("allName"));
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
                        if (successMessage) {
                            // On success the server's msg text is what the user sees in the toast.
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
            // After a successful submit, the list is rebuilt from offset 0, and classify 1 makes
            // the handler clear the old rows before adding the new ones.
            if (state == 1) {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                start = 0;
                classify = 1;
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
     * 显示进度对话框
     */
    private void startProgressDialog() {
        // Reuses the existing dialog if one is open, so calling this twice shows one dialog, not
        // two.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();
    }

    /**
     * 关闭进度对话框
     */
    private void stopProgressDialog() {
        // Clearing the reference makes the next startProgressDialog create a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
