/*
 * Shows a pageable, pull-to-refresh list of supervise commands and lets the user revoke the ones
 * in status 1 or 2. A background thread fetches one page and hands the JSON to a main-thread
 * Handler, which appends the filtered items to the shared list and notifies the adapter. Revoking
 * is a two-dialog flow: first a reason, then a confirmation. It then runs an AsyncTask that posts
 * the edited item and, on success, reloads from offset 0. The paging fields start, limit, classify
 * and istrue are read and written by both paths, so their order of updates matters.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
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
 * Implements the XListView listener so that pull-down calls onRefresh and pull-up calls
 * onLoadMore.
 */
public class SuperviseCommandInforRevocationActivity extends AppCompatActivity implements XListView.IXListViewListener {
    private Context mContext;
    /**
     * Result code written by IssueAsynTask.doInBackground on the worker thread and read in
     * onPostExecute; 1 means success and -1 means failure.
     */
    private int state;
    /**
     * Message text from the revoke request, toasted in onPostExecute whether the request succeeded
     * or failed.
     */
    private String returnMessage;
    private BaseAdapter baseAdapter;
    private Handler handler;
    XListView xlistview_key_item;
    /**
     * Holds the time of the previous refresh; onRefresh shows it first and only then overwrites it
     * with the current time.
     */
    private String strtime = "";
    private boolean istrue = false;//是否刷新
    /**
     * Offset of the next page requested from the server; it moves in steps of limit, for example
     * 0, then 20, then 40.
     */
    private int start = 0;
    private int limit = 20;
    private List<SuperviseCommand> superviseCommandList = new ArrayList<>();
    private CustomProgressDialog progressDialog = null;
    /**
     * Set to 1 only after a successful revocation, so that the next list response clears the old
     * rows before adding new ones.
     */
    private int classify = 0;//为1时，下次收到列表数据前先清空列表

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_delete);
        mContext = this;
        // This Handler is created in onCreate, so handleMessage runs on the main thread and can
        // touch the adapter and the views. Messages arrive from GetSuperviseCommandListThread:
        // what 1 carries a JSONObject, and what -2 carries an error string.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // Expected reply shape: {"success": true, "result": "{\"list\": [...]}"}, where
                // result is a JSON string that is parsed a second time.
                if (msg.what == 1) {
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
                                    // Clearing here, rather than when the reload starts, keeps the
                                    // old rows visible until the replacement page has arrived.
                                    if (classify == 1) {
                                        superviseCommandList.clear();
                                        classify = 0;

                                    }
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        SuperviseCommand superviseCommandInfoName = new Gson().fromJson(jsonArray.getString(index), SuperviseCommand.class);
                                        // Only statuses 1 and 2 are kept, which are the statuses
                                        // that show the revoke button in getView. A page of 20
                                        // items may therefore add fewer than 20 rows, or none at
                                        // all.
                                        if (superviseCommandInfoName.getStatus() == 1 || superviseCommandInfoName.getStatus() == 2)
                                        {
                                            superviseCommandList.add(superviseCommandInfoName);
                                        }
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    // Both stop calls are needed on every path; otherwise the
                                    // header or footer spinner of XListView keeps running.
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // A failed page takes back the offset that onLoadMore just added.
                                // For example, a failed load at start 20 goes back to 0, so the
                                // same page is asked for again next time; at start 0 nothing
                                // changes.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        // A parse error keeps the list as it was, but still ends the refresh and
                        // load-more animations.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // The what -2 path is for a null server response; it gets the same offset
                    // rollback and shows the error string carried in msg.obj.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before initData, because initData uses xlistview_key_item, which
        // findViewById sets in initView.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        // The title text is formed by putting the literal "撤销" in front of the supervise_command
        // string resource.
        topTitle.setMiddleTitleText("撤销" + getString(R.string.supervise_command));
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
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // The list is replaced before the first fetch. The adapter reads the field each time, so
        // it always sees the current list object.
        superviseCommandList = new ArrayList<>();
        getData();
    }

    private void getData() {
        // Each call starts a new thread with the current start and limit copied in, so later
        // changes to the fields do not affect a request already running.
        new GetSuperviseCommandListThread(handler, start, limit).start();
    }

    /**
     * The adapter holds no data of its own. Every method reads superviseCommandList, so replacing
     * or clearing that field followed by notifyDataSetChanged is enough to update the view.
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
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                // A new Holder is built on every call, but it is thrown away when a recycled view
                // already carries a Holder in its tag.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_supervise_command_info_revocation, null);
                    holder.tv_check_book_persons = (TextView) convertView.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department = (TextView) convertView.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_submit_time = (TextView) convertView.findViewById(R.id.tv_check_book_submit_time);
                    holder.tv_check_book_problem = (TextView) convertView.findViewById(R.id.tv_check_book_problem);
                    holder.tv_check_book_description = (TextView) convertView.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = (TextView) convertView.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = (TextView) convertView.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = (TextView) convertView.findViewById(R.id.tv_check_book_attachment);
                    holder.iv_issue = (ImageView) convertView.findViewById(R.id.im_issue);
                    holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                final SuperviseCommand superviseCommandInfo = superviseCommandList.get(i);
                holder.tv_check_book_persons.setText("检查人：" + superviseCommandInfo.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + superviseCommandInfo.getAllName());
                holder.tv_check_book_submit_time.setVisibility(View.VISIBLE);
                // A null submit time or file name is replaced by an empty string, so the label
                // never shows the text "null".
                String strSubmitTime = superviseCommandInfo.getSubmitTime() != null ? superviseCommandInfo.getSubmitTime() : "";
                holder.tv_check_book_submit_time.setText("提交时间：" + strSubmitTime);
                holder.tv_check_book_description.setText("问题描述：" + superviseCommandInfo.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限(天)：" + superviseCommandInfo.getRectifyDays());
                holder.tv_check_book_rectify.setText("整改意见：" + superviseCommandInfo.getRectifyOpinions());
                String strFileName = superviseCommandInfo.getFileName() != null ? superviseCommandInfo.getFileName() : "";
                holder.tv_check_book_attachment.setText("附件：" + strFileName);
                holder.iv_issue = (ImageView) convertView.findViewById(R.id.im_issue);
                // Each status gets a label and a visibility for the revoke icon. The icon is shown
                // for 1, 2 and unknown values, and hidden for most other statuses; case 7 leaves
                // it as it was.
                switch (superviseCommandInfo.getStatus()) {
                    case 0:
                        holder.tv_status.setText("状态：待提交");
                        holder.iv_issue.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.tv_status.setText("状态：审批驳回");
                        holder.iv_issue.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.tv_status.setText("状态：安检室领导审批");
                        holder.iv_issue.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.tv_status.setText("状态：待整改（审批通过）");
                        holder.iv_issue.setVisibility(View.GONE);
                        break;
                    case 4:
                        holder.tv_status.setText("状态：整改驳回");
                        holder.iv_issue.setVisibility(View.GONE);
                        break;
                    case 5:
                        holder.tv_status.setText("状态：安全科处理");
                        holder.iv_issue.setVisibility(View.GONE);
                        break;
                    case 6:
                        holder.tv_status.setText("状态：站段领导审核");
                        holder.iv_issue.setVisibility(View.GONE);
                        break;
                    case 7:
                        holder.tv_status.setText("状态：待销号");
                        break;
                    case 8:
                        holder.tv_status.setText("状态：已销号");
                        holder.iv_issue.setVisibility(View.GONE);
                        break;
                    case 9:
                        holder.tv_status.setText("状态：已撤销");
                        holder.iv_issue.setVisibility(View.GONE);
                        break;
                    default:
                        holder.tv_status.setText("状态：待提交");
                        holder.iv_issue.setVisibility(View.VISIBLE);
                        break;
                }
                // The count of check problems is the number of comma-separated ids. For example,
                // "3,8,11" gives 3. An empty string still gives 1, because split returns a single
                // element.
                String numberArr = superviseCommandInfo.getCheckProblemIds();
                if (numberArr != null) {
                    int number = numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number);
                } else {
                    holder.tv_check_book_problem.setText("检查问题：");
                }

                // superviseCommandInfo is the row's own list item. The revocation later sets
                // fields on that same object before it is sent.
                holder.iv_issue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutInflater factory = LayoutInflater.from(mContext);//提示框
                        final View textEntryView = factory.inflate(R.layout.reason_dialog, null);
                        final EditText et_reason = (EditText) textEntryView.findViewById(R.id.et_reason);
                        final AlertDialog.Builder ad1 = new AlertDialog.Builder(mContext);
                        ad1.setTitle("温馨提示");
                        ad1.setView(textEntryView);
                        ad1.setCancelable(false);
                        // The positive button is given a null listener here and is wired up after
                        // show(). This way, tapping it with no reason entered does not close the
                        // dialog.
                        ad1.setPositiveButton("确定", null);
                        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        });
                        final AlertDialog alertDialog = ad1.create();
                        alertDialog.show();
                        // getButton only returns a button once the dialog has been shown, so this
                        // line must come after show().
                        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (TextUtils.isEmpty(et_reason.getText())) {
                                    et_reason.requestFocus();
                                    Toast.makeText(mContext, "请输入撤销原因", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A second confirmation dialog appears once a reason has been
                                    // entered. The reason dialog is closed right after it opens.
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
                                                    // The revoking person and the reason are only set
                                                    // when person_map holds personName. Otherwise the
                                                    // item is sent without them.
                                                    if (SystemConstant.person_map.containsKey("personName")) {
                                                        //保存撤销人和撤销原因
                                                        superviseCommandInfo.setRevocationPerson(String.valueOf(SystemConstant.person_map.get("personName")));
                                                        superviseCommandInfo.setRevocationReason(et_reason.getText().toString());
                                                    }
                                                    new IssueAsynTask(superviseCommandInfo).execute();
                                                    // onPreExecute has already shown the progress
                                                    // dialog. Because progressDialog is then not null,
                                                    // this call shows that same instance again.
                                                    startProgressDialog();
                                                }
                                            })
                                            .show();
                                    alertDialog.dismiss();
                                }
                            }
                        });
                    }
                });
                return convertView;
            }
        };
    }

    /**
     * Pull-to-refresh resets to offset 0 and swaps in an empty list, so the screen empties at once
     * while the first page is fetched.
     */
    @Override
    public void onRefresh() {
        // The header shows when the previous refresh happened; strtime is empty on the first pull.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss"); //获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        start = 0;
        superviseCommandList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // When istrue is set, load-more restarts from offset 0 with a fresh list; otherwise it
        // moves forward one page.
        if (istrue) {
            start = 0;
            superviseCommandList = new ArrayList<>();
            getData();
        } else {
            // The offset moves forward before the request is made. The Handler takes it back if
            // the request fails, so failed pages are not skipped.
            start += limit;
            getData();
        }
    }

    /**
     * View holder stored in each row's tag so that findViewById runs only when a row is first
     * inflated.
     */
    class Holder {
        TextView tv_check_book_persons, tv_check_book_department,
                tv_check_book_submit_time, tv_check_book_problem,
                tv_check_book_description, tv_check_book_rectify_time,
                tv_check_book_rectify, tv_check_book_attachment, tv_status;
        ImageView iv_issue;
    }

    private void initView() {
        xlistview_key_item = (XListView) findViewById(R.id.xlistview_problem_item);
    }

    /**
     * 数据提交
     */
    private class IssueAsynTask extends AsyncTask<String, Integer, String> {

        /**
         * The same object the adapter shows; it already carries the revocation person and reason
         * when this task is created.
         */
        private SuperviseCommand superviseCommandInfo;

        public IssueAsynTask(SuperviseCommand superviseCommandInfo) {
            this.superviseCommandInfo = superviseCommandInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        /**
         * Runs on a worker thread and returns nothing. The result reaches onPostExecute only
         * through the activity fields state and returnMessage.
         */
        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "revocationSuperviseCommand");
            // The whole item, including the revocation fields set in the dialog, is serialized
            // with Gson as the request payload.
            stringMap.put("superviseCommandJson", new Gson().toJson(superviseCommandInfo));
            // Each user field from person_map is only added when it is present and not an empty
            // string.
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
            // connect() is called here on the worker thread, and the parsed reply is then read
            // back with getJsonObjectResult.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();

            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    // A reply that has no success key counts as a failure, with the message
                    // "提交失败".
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
                        returnMessage = "提交失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null result means the request produced no usable JSON; this gives the same
                // "server busy" text the list thread uses.
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success the offset is reset and classify is set, so the next page replaces the
            // list instead of adding to it. This drops the item that was just revoked if the
            // server no longer lists it with status 1 or 2.
            if (state == 1) {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                start = 0;
                classify = 1;//重新加载时先清空列表
                new GetSuperviseCommandListThread(handler, start, limit).start();

            } else {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }

        }

    }


    /**
     * The dialog is created lazily with the message "处理中..." and reused until stopProgressDialog
     * sets it back to null.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting the field to null makes the next startProgressDialog build a new dialog.
            progressDialog = null;
        }
    }

    /**
     * A one-shot worker that fetches one page of supervise commands and reports back to the given
     * Handler with a Message.
     */
    class GetSuperviseCommandListThread extends Thread {
        private Handler mHandler;
        private int start;
        private int limit;

        /**
         * Keeps its own copies of start and limit, so the request uses the values from when it was
         * created even if the activity fields change later.
         */
        public GetSuperviseCommandListThread(Handler handler, int start, int limit) {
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
            stringMap.put("methodCode", "getSuperviseCommandList");
            // idCard is added only when the key exists in person_map. A key that exists with a
            // null value would throw on toString.
            if (SystemConstant.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            }
            // The server is given the offset and the page size. For example, the second page is
            // start 20 and limit 20.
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
                // Message.obtain reuses pooled messages. what 1 tells handleMessage to treat obj
                // as the JSON reply.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // what -2 (any value other than 1) sends handleMessage down its error path, with
                // the string as the toast text.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }

        }
    }
}
