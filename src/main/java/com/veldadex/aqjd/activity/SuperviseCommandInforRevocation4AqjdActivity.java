/*
 * Shows a pageable, pull-to-refresh list of supervise commands fetched from a remote proxy
 * endpoint, and lets the user revoke one after typing a reason. A background
 * GetSuperviseCommandListThread posts the JSON reply to the main-thread handler. The handler keeps
 * only status 1 or 2 items, appends them to the adapter's list or replaces it, and stops the XList
 * refresh and load indicators. Revocation passes through a reason dialog, a confirm dialog and
 * IssueAsynTask; on success it resets paging and sets classify, so the reloaded first page
 * replaces the list. The paging state in start and limit is shared by onRefresh, onLoadMore and
 * the handler's rollback.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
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

/**
 * Acts as its own XList listener, so pull-down and pull-up gestures call onRefresh and onLoadMore.
 */
public class SuperviseCommandInforRevocation4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {

    XList4AqjdView xlistview_key_item;

    private BaseAdapter baseAdapter;
    private Handler handler;
    /**
     * Time text given to the list header on the next refresh; it starts empty and is updated after
     * each refresh.
     */
    private String strtime = "";
    /**
     * When true, the next load-more restarts from offset 0; the shown code only ever sets it back
     * to false after a handled reply.
     */
    private boolean istrue = false;
    /**
     * start is the offset of the page requested next and limit is the page size, so offsets go 0,
     * 20, 40; the handler rolls start back by limit when a load fails.
     */
    private int start = 0, limit = 20;
    /**
     * Backing list that the adapter reads through this field on every call, so onRefresh and
     * initData can swap in a new list and the adapter follows it.
     */
    private List<SuperviseCommand4Aqjd> superviseCommand4AqjdList = new ArrayList<>();
    private CustomProgressDialog progressDialog = null;
    /**
     * Outcome code and message written by IssueAsynTask on its background thread and read in
     * onPostExecute: 1 means the server accepted the revocation and -1 means it did not.
     */
    private int state;
    private String returnMessage;
    private Context mContext;
    /**
     * Set to 1 after a successful revocation so the handler clears the list before adding the
     * reloaded first page; the handler then resets it to 0.
     */
    private int classify = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_delete_aqjd);
        mContext = this;
        // Created on the main thread, so replies posted from GetSuperviseCommandListThread run
        // here on the UI thread, where the adapter and list view may be touched. A what of 1
        // carries the parsed JSON object; any other value carries a message string.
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
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    // The reply's result field is a JSON string whose list field
                                    // is itself an array string, so each level is parsed again
                                    // from text.
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    if (classify == 1) {
                                        superviseCommand4AqjdList.clear();
                                        classify = 0;
                                    }
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        SuperviseCommand4Aqjd superviseCommand4AqjdInfoName = new Gson().fromJson(jsonArray.getString(index), SuperviseCommand4Aqjd.class);
                                        // Only items with status 1 or 2 are kept, so a page of 20
                                        // rows may add fewer rows, or none, while the offset still
                                        // advances by the full limit.
                                        if(superviseCommand4AqjdInfoName.getStatus() == 1 || superviseCommand4AqjdInfoName.getStatus() == 2) {
                                            superviseCommand4AqjdList.add(superviseCommand4AqjdInfoName);
                                        }
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } else {
                                // A rejected page is undone so the next load-more asks for the
                                // same offset again: start 40 with limit 20 goes back to 20, while
                                // start 0 stays at 0.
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
                    // A network failure (what -2) gets the same rollback as a rejected reply and
                    // shows the busy message carried in msg.obj.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // initView must run before initData, because initData binds the adapter to the list view
        // that initView looks up.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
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
        // The first fetch asks for offset 0 because start has not moved yet.
        superviseCommand4AqjdList = new ArrayList<>();
        getData();
    }

    private void getData() {
        // Each call copies the current start and limit into a new thread, so later changes to
        // start do not affect a request already in flight.
        new GetSuperviseCommandListThread(handler,start,limit).start();
    }

    /**
     * Row views cached in each row's tag so that recycled rows skip the findViewById lookups.
     */
    class Holder {
        TextView tv_check_book_persons, tv_check_book_department, tv_check_book_submit_time,
                tv_check_book_problem, tv_check_book_description,
                tv_check_book_rectify_time, tv_check_book_rectify,
                tv_check_book_attachment, tv_status;
        ImageView iv_issue;
    }

    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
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
                // A new holder is made on every call, but it is replaced by the tagged one when a
                // recycled row is reused.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_supervise_command_info_revocation_aqjd, null);

                    holder.tv_check_book_persons = convertView.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department = convertView.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_submit_time = convertView.findViewById(R.id.tv_check_book_submit_time);
                    holder.tv_check_book_problem = convertView.findViewById(R.id.tv_check_book_problem);
                    holder.tv_check_book_description = convertView.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = convertView.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = convertView.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = convertView.findViewById(R.id.tv_check_book_attachment);
                    holder.iv_issue = convertView.findViewById(R.id.im_issue);
                    holder.tv_status = convertView.findViewById(R.id.tv_status);


                    convertView.setTag(holder);
                } else {
                    //取出holder
                    holder = (Holder) convertView.getTag();
                }
                //绑定数据
                final SuperviseCommand4Aqjd superviseCommand4AqjdInfo = superviseCommand4AqjdList.get(i);


                holder.tv_check_book_persons.setText("检查人：" + superviseCommand4AqjdInfo.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + superviseCommand4AqjdInfo.getAllName());
                holder.tv_check_book_submit_time.setVisibility(View.VISIBLE);
                holder.tv_check_book_submit_time.setText("提交时间：" + (superviseCommand4AqjdInfo.getSubmitTime() != null ? superviseCommand4AqjdInfo.getSubmitTime() : ""));
                holder.tv_check_book_description.setText("问题描述：" + superviseCommand4AqjdInfo.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限(天)：" + superviseCommand4AqjdInfo.getRectifyDays());
                holder.tv_check_book_rectify.setText("整改意见：" + superviseCommand4AqjdInfo.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件：" + (superviseCommand4AqjdInfo.getFileName() != null ? superviseCommand4AqjdInfo.getFileName() : ""));
                holder.iv_issue = convertView.findViewById(R.id.im_issue);
                // Maps the numeric status to its label and decides whether the revoke icon shows;
                // apart from the default branch, only statuses 1 and 2 show it, which matches the
                // handler's filter.
                switch (superviseCommand4AqjdInfo.getStatus()) {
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


                // Counts the comma-separated problem ids, e.g. "12,15,20" shows 3; a null value
                // shows the label with no number.
                String numberArr = superviseCommand4AqjdInfo.getCheckProblemIds();
                if (numberArr != null) {
                    int number = numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number);

                } else {
                    holder.tv_check_book_problem.setText("检查问题：");
                }


                // A new listener is attached on every bind and captures this row's item, so a
                // click acts on the item the row currently shows.
                holder.iv_issue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LayoutInflater factory = LayoutInflater.from(mContext);
                        final View textEntryView = factory.inflate(R.layout.reason_dialog_aqjd, null);
                        final EditText et_reason = textEntryView.findViewById(R.id.et_reason);
                        final AlertDialog.Builder ad1 = new AlertDialog.Builder(mContext);
                        ad1.setTitle("温馨提示");
                        ad1.setView(textEntryView);
                        ad1.setCancelable(false);

                        // The positive button gets a null listener here and a real one after
                        // show(), because a builder-set button dismisses the dialog automatically;
                        // overriding it keeps the dialog open while the reason is empty.
                        ad1.setPositiveButton("确定", null);

                        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        });

                        final AlertDialog alertDialog = ad1.create();
                        alertDialog.show();
                        // getButton only returns the button once the dialog is shown, so this must
                        // come after show().
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (TextUtils.isEmpty(et_reason.getText())) {
                                    et_reason.requestFocus();
                                    Toast.makeText(mContext, "请输入撤销原因", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The confirm dialog opens only after a reason is typed, and
                                    // the reason dialog closes right after; et_reason stays
                                    // readable for the confirm listener.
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
                                                    // The list item is changed in place with the current
                                                    // person's name and the typed reason; without a
                                                    // personName entry neither is set, but the request
                                                    // is still sent.
                                                    if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
                                                        superviseCommand4AqjdInfo.setRevocationPerson(String.valueOf(SystemConstant4Aqjd.person_map.get("personName")));
                                                        superviseCommand4AqjdInfo.setRevocationReason(et_reason.getText().toString());
                                                    }
                                                    // execute() runs onPreExecute on this thread, which
                                                    // already shows the progress dialog; the next call
                                                    // reuses that same instance and shows it again.
                                                    new IssueAsynTask(superviseCommand4AqjdInfo).execute();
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
     * Sends one revocation request off the main thread and reports back through the activity's
     * state and returnMessage fields, not through its String result, which is always null.
     */
    private class IssueAsynTask extends AsyncTask<String, Integer, String> {
        private SuperviseCommand4Aqjd superviseCommand4AqjdInfo;

        public IssueAsynTask(SuperviseCommand4Aqjd superviseCommand4AqjdInfo) {
            this.superviseCommand4AqjdInfo = superviseCommand4AqjdInfo;
        }

        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HttpUrlConnectionUtils connectionUtils;
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "revocationSuperviseCommand");
            // The whole item is serialized, including the revocation person and reason set before
            // the task started.
            stringMap.put("superviseCommandJson", new Gson().toJson(superviseCommand4AqjdInfo));
            // Each identity field from the shared person_map is sent only when it is present and
            // non-empty.
            if (SystemConstant4Aqjd.person_map.get("idCard") != null && !(SystemConstant4Aqjd.person_map.get("idCard").equals(""))) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            }

            if (SystemConstant4Aqjd.person_map.get("personName") != null && !(SystemConstant4Aqjd.person_map.get("personName").equals(""))) {
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
            }
            if (SystemConstant4Aqjd.person_map.get("departmentId") != null && !(SystemConstant4Aqjd.person_map.get("departmentId").equals(""))) {
                stringMap.put("departmentId", SystemConstant4Aqjd.person_map.get("departmentId"));
            }
            if (SystemConstant4Aqjd.person_map.get("allName") != null && !(SystemConstant4Aqjd.person_map.get("allName").equals(""))) {
                stringMap.put("allName", SystemConstant4Aqjd.person_map.get("allName"));
            }

            // Envelope sent to the proxy endpoint: the fixed code and login fields, the method
            // call under sql, and empty where and order.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means no usable reply and is reported as the busy message; a
            // JSONException leaves state and returnMessage as an earlier run set them.
            if (jsonObject != null) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            returnMessage =  result;
                            state = 1;
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage =  returnMsg;
                            state = -1;
                        }
                    } else {
                        state = -1;
                        returnMessage =  "提交失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                state = -1;
                returnMessage =  "服务器忙，请稍后...";
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success, paging restarts at 0 and classify is set, so the reply to this reload
            // replaces the list instead of being appended to it.
            if (state == 1) {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                start = 0;
                classify = 1;
                new GetSuperviseCommandListThread(handler,start, limit).start();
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
     * Fetches one page on its own thread and hands the handler either the JSON reply or a busy
     * message with what -2; the handler does all the parsing.
     */
    class GetSuperviseCommandListThread extends Thread{

        private Handler mHandler;
        /**
         * Own copies of start and limit, fixed when the thread is created.
         */
        private int start;
        private int limit;

        public GetSuperviseCommandListThread(Handler handler,int start, int limit) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HttpUrlConnectionUtils connectionUtils;
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getSuperviseCommandList");
            // idCard is added only when person_map has that key.
            if(SystemConstant4Aqjd.person_map.containsKey("idCard")){
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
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

    @Override
    public void onRefresh() {
        // The header gets the time of the previous refresh before strtime is updated, so the first
        // pull shows the initial empty text.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        start = 0;
        // The list is emptied and the adapter notified at once, so rows disappear while page 0
        // loads; the reply is then appended to this new list.
        superviseCommand4AqjdList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();

        getData();
    }

    @Override
    public void onLoadMore() {
        // Normally moves to the next page, e.g. start 20 becomes 40 with limit 20; a failed load
        // later rolls it back.
        if (istrue) {
            start = 0;
            superviseCommand4AqjdList = new ArrayList<>();
            getData();
        } else {
            start = start + limit;
            getData();
        }
    }

    private void initView() {
        xlistview_key_item = findViewById(R.id.xlistview_problem_item);
    }

    /**
     * Creates the dialog lazily and keeps it until stopProgressDialog, so repeated calls show the
     * same instance.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        // Clearing the field makes the next start create a new dialog, and the null check lets
        // this run when no dialog exists.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
