/*
 * Shows the supervise commands that are still at status 0 (待提交) in a paged pull-to-refresh list,
 * and lets the user delete one after confirming. A page is loaded on a
 * GetsuperviseCommandListThread, which posts a Message to the main-thread handler; the handler
 * appends the rows and stops the list indicators. Deletion runs in a DeleteAsynTask, which hands
 * its outcome back through the state and returnMessage fields and reloads from the first page on
 * success. The paging offset start, the page size limit and the list field are shared by the
 * handler, the list callbacks and both background tasks.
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
import com.veldadex.aqjd.R;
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
 * 
* @ClassName: SuperviseCommandInforDelete4AqjdActivity
* @Description: 督办指令信息的删除
 */
public class SuperviseCommandInforDelete4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    /**
     * Set to the activity itself and used for toasts, row inflation and dialogs.
     */
    private Context mContext;
    /**
     * Built in initBaseadapter, so it is null until initData runs.
     */
    private BaseAdapter baseAdapter;
    /**
     * Refresh time text; each refresh displays the value stored by the previous refresh and then
     * stores the current time.
     */
    private String strtime = "";
    private Handler handler;
    /**
     * Cleared after each successfully parsed page and checked by onLoadMore to choose between
     * restarting and advancing.
     */
    private boolean istrue = false;
    /**
     * Offset of the next page request; onLoadMore advances it by limit and failed loads move it
     * back.
     */
    private int start = 0;
    private int limit = 20;
    /**
     * The adapter reads this field on every call, so assigning a new list and notifying is enough
     * to empty the view.
     */
    private List<SuperviseCommand4Aqjd> superviseCommand4AqjdList = new ArrayList<SuperviseCommand4Aqjd>();
    XList4AqjdView xlistview_key_item;

    //弹出窗口
    private CustomProgressDialog progressDialog = null;

    /**
     * 返回服务器返回情况的信息
     */
    private String returnMessage;
    /**
     * 服务器返回状态
     */
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_delete_aqjd);
        mContext = SuperviseCommandInforDelete4AqjdActivity.this;
        // Created on the main thread in onCreate, so handleMessage runs on the UI thread; what 1
        // carries the response JSONObject and any other value carries a String error text.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            Boolean succMessage = jsonObject.getBoolean("success");
                            if(succMessage) {
                                // The "result" value is itself JSON text holding an object whose
                                // "list" entry is parsed again as an array.
                                String str = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObject2 = new JSONObject(str);
                                    JSONArray array = new JSONArray(jsonObject2.getString("list"));
                                    for (int i = 0; i < array.length(); i++) {
                                        Gson gson2 = new Gson();
                                        // Rows with a status other than 0 are dropped, so a page
                                        // of 20 rows with 5 non-zero statuses adds only 15 rows.
                                        SuperviseCommand4Aqjd superviseCommand4AqjdName = gson2.fromJson(array.getString(i), SuperviseCommand4Aqjd.class);
                                        // 只显示待提交的督办指令
                                        if(superviseCommand4AqjdName.getStatus() == 0) {
                                            // Rows are appended so that pages accumulate; refresh,
                                            // delete and restart replace the list before
                                            // requesting.
                                            superviseCommand4AqjdList.add(superviseCommand4AqjdName);
                                        }
                                    }
                                    // The same handler serves both pull gestures, so both
                                    // indicators are stopped whichever one started the request.
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Undoes the advance made by onLoadMore, for example 40 back to
                                // 20; the guard keeps a failed first page at 0.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                // optString gives an empty text when the server sends no msg.
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // When the outer response cannot be read, the indicators are still
                        // stopped, but start is not moved back.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // No usable response (what -2 from the thread): move the offset back the same
                    // way and show the busy text carried in obj.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg
                            .obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before initData, because initData configures the list view it looks
        // up.
        initTopTitle();
        initView();
        initData();
    }

    /**
     * 标题设定
     */
    private void initTopTitle() {
        // Back arrow and text close the activity; the middle title joins 删除 with the supervise
        // command string.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("删除" + getString(R.string.supervise_command));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SuperviseCommandInforDelete4AqjdActivity.this.finish();

            }
        });
    }


    /**
     * @Title: initData
     * @Description: 设置组件数据
     * @return: void
     */
    private void initData() {
        // The adapter must exist before it is attached.
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        // Pull-down calls onRefresh and pull-up calls onLoadMore on this activity.
        xlistview_key_item.setXListViewListener(this);
        superviseCommand4AqjdList = new ArrayList<SuperviseCommand4Aqjd>();
        getData();
    }

    /**
     * @Title: getData
     * @Description: 请求数据接口
     * @return: void
     */
    private void getData() {
        // start and limit are copied into the thread when it is built, so later changes to start
        // do not affect a request already running.
        new GetsuperviseCommandListThread(handler,
                start, limit).start();
    }

    /**
     * @Title: initBaseadapter
     * @Description: Adapter设置
     * @return: void
     */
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
            public View getView(int position, View covertView, ViewGroup viewGroup) {
                // On the first use of a row view, the child views are looked up once and cached as
                // its tag; recycled views reuse that tag.
                Holder holder = new Holder();

                if (covertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    covertView = mInflater.inflate(R.layout.xlistview_supervise_command_info_delete_aqjd, null);
                    holder.tv_check_book_persons = (TextView) covertView.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department = (TextView) covertView.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_status = (TextView) covertView.findViewById(R.id.tv_check_book_status);
                    holder.tv_check_book_description = (TextView) covertView.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = (TextView) covertView.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = (TextView) covertView.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = (TextView) covertView.findViewById(R.id.tv_check_book_attachment);
                    holder.tv_check_book_problem = (TextView) covertView.findViewById(R.id.tv_check_book_problem);
                    holder.iv_delete = (ImageView)covertView.findViewById(R.id.im_delete);
                    covertView.setTag(holder);
                } else {
                    holder = (Holder) covertView.getTag();
                }
                // Captured as final so the delete listener removes the record shown at this
                // position when the row was bound.
                final SuperviseCommand4Aqjd checkInfo = superviseCommand4AqjdList.get(position);
                holder.tv_check_book_persons.setText("检查人：" + checkInfo.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + checkInfo.getAllName());
                // Maps status codes 0 to 9 to labels; any other code shows the same label as 0.
                switch (checkInfo.getStatus()) {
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
                    default:
                        holder.tv_check_book_status.setText("状态：待提交");
                        break;
                }
                String str =checkInfo.getCheckProblemIds();
                if(str!=null) {
                    // Counts the comma-separated problem ids, so "3,7,9" shows 检查问题：3.
                    int number = str.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number);
                }
                else
                {
                    holder.tv_check_book_problem.setText("检查问题：");
                }
                holder.tv_check_book_description.setText("问题描述：" + checkInfo.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限(天)：" + checkInfo.getRectifyDays());
                holder.tv_check_book_rectify.setText("整改意见：" + checkInfo.getRectifyOpinions());
                // A missing file name shows as a blank after the label.
                holder.tv_check_book_attachment.setText("附件：" + (checkInfo.getFileName() != null ? checkInfo.getFileName() : ""));
                holder.iv_delete = (ImageView) covertView.findViewById(R.id.im_delete);
                // The listener is replaced on every bind, so a recycled row deletes its current
                // record, not the one it showed before.
                holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirmation dialog; cancel only dismisses it, and confirm starts the
                        // delete.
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
                                        // Deletes by record id on a background task; the row stays
                                        // in the list until the task's reload completes.
                                        new DeleteAsynTask(checkInfo.getId()).execute();
                                        // startProgressDialog reuses the dialog once it exists, so
                                        // this call and onPreExecute show the same dialog.
                                        startProgressDialog();
                                    }
                                })
                                .show();

                    }
                });
                return covertView;
            }

        };
    }

    /**
     * Caches a row's child views; it is stored with setTag so recycled rows skip findViewById.
     */
    class Holder{
        TextView tv_check_book_persons;
        TextView tv_check_book_department;
        TextView tv_check_book_status;
        TextView tv_check_book_description;
        TextView tv_check_book_rectify_time;
        TextView tv_check_book_rectify;
        TextView tv_check_book_attachment;
        TextView tv_check_book_problem;
        ImageView iv_delete;
    }

    /*
    * Title: onRefresh
    * @see com.veldadex.aqjd.xlistview.XList4AqjdView.IXListViewListener
    */
    @Override
    public void onRefresh() {
        // Shows the time of the previous refresh (empty on the first one) before recording the
        // current time.
        xlistview_key_item.setRefreshTime(strtime);
        // Month, day and 24-hour time with seconds, for display only.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        strtime = str;

        // Restart from the first page and show an empty list at once, before the new page arrives.
        start = 0;
        superviseCommand4AqjdList = new ArrayList<SuperviseCommand4Aqjd>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }
    /*
    * Title: onLoadMore
    * @see com.veldadex.aqjd.xlistview.XList4AqjdView.IXListViewListener
    */
    @Override
    public void onLoadMore() {
        // When istrue is set, loading starts again from offset 0 with a fresh list.
        if (istrue == true) {
            start = 0;
            superviseCommand4AqjdList = new ArrayList<SuperviseCommand4Aqjd>();
            getData();
        } else {
            // Advance to the next page: from start 0 with limit 20 this requests the rows from
            // offset 20.
            start = start + limit;
            getData();
        }
    }

    /**
     * @Title: initView
     * @Description: 组件初始化
     * @return: void
     */
    private void initView() {
        // Must run before initData, which attaches the adapter and listeners to this view.
        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_problem_item);
    }

    /**
     * @Title: startProgressDialog
     * @Description: 数据请求提示对话框
     * @return: void
     */
    private void startProgressDialog() {
        // Created lazily with its message set once; stopProgressDialog nulls it, so the next call
        // builds a new one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * @Title: stopProgressDialog
     * @Description: 关闭数据请求提示对话框
     * @return: void
     */
    private void stopProgressDialog() {
        // Dismisses and drops the dialog; does nothing when none is showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Reports its result through the activity's state and returnMessage fields, not through the
     * return value, which is always null.
     */
    private class DeleteAsynTask extends AsyncTask<String, Integer, String> {
        private int superviseCommandId;
        public DeleteAsynTask(int id){
            superviseCommandId = id;
        }
        @Override
        protected String doInBackground(String... strings) {
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            // The inner map names the server method and its arguments and is sent under the "sql"
            // key.
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "deleteSuperviseCommand");
            stringMap.put("superviseCommandId", superviseCommandId);
            // Each identity value from SystemConstant4Aqjd.person_map is added only when it is
            // non-null and not empty.
            if(SystemConstant4Aqjd.person_map.get("idCard") != null && !SystemConstant4Aqjd.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            }
            if(SystemConstant4Aqjd.person_map.get("personName") != null && !SystemConstant4Aqjd.person_map.get("personName").equals("")) {
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
            }
            if(SystemConstant4Aqjd.person_map.get("type2") != null && !SystemConstant4Aqjd.person_map.get("type2").equals("")) {
                stringMap.put("type2",SystemConstant4Aqjd.person_map.get("type2"));
            }

            // Same envelope as the list request: code, login, the method map, and empty where and
            // order entries.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            // A blocking request, allowed here because doInBackground runs off the main thread.
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            httpUrlConnectionUtils.connect();
            // A null result is treated as a busy server.
            JSONObject jsonResult = httpUrlConnectionUtils.getJsonObjectResult();
            if(jsonResult != null) {
                try {
                    if(jsonResult.has("success")) {
                        Boolean succMessage = jsonResult.getBoolean("success");
                        if(succMessage){
                            // On success the server's msg text becomes the toast text.
                            String jsonStr = jsonResult.getString("msg");
                            returnMessage = jsonStr;
                            state = 1;
                        }else{
                            // On failure msg may be absent, in which case an empty toast text is
                            // used.
                            String returnMsg=jsonResult.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    } else {
                        // A reply without "success" counts as a failure with the generic 删除失败
                        // text.
                        state = -1;
                        returnMessage = "删除失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Message msg = Message.obtain();
                msg.what = -1;
                msg.obj = "服务器忙，请稍后...";
                // With no response, a busy text is shown and state -1 blocks the reload.
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after doInBackground, so the dialog is closed before any toast
            // or reload.
            stopProgressDialog();
            // On success, reload from the first page so the deleted row disappears; otherwise only
            // the message is shown.
            if(state == 1){
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                start = 0;
                superviseCommand4AqjdList = new ArrayList<SuperviseCommand4Aqjd>();
                baseAdapter.notifyDataSetChanged();
                getData();
            }else{
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            startProgressDialog();
        }
    }
    /**
     * @ClassName: GetsuperviseCommandListThread
     * @Description: 督办指令列表请求
     */
    class GetsuperviseCommandListThread extends Thread {
        /**
         * The start and limit fields hide the activity's fields of the same names and keep the
         * values passed in.
         */
        private Handler mHandler;
        private int start;
        private int limit;

        public GetsuperviseCommandListThread(Handler handler,
                                              int start, int limit) {
            mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();


            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getSuperviseCommandList");
            // idCard is sent whenever person_map holds the key.
            if(SystemConstant4Aqjd.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            // Paging parameters: offset and page size, for example 20 and 20 for the second page.
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            httpUrlConnectionUtils.connect();
            JSONObject jsonResult = httpUrlConnectionUtils.getJsonObjectResult();
            // A non-null reply goes to the handler as what 1; otherwise what -2 carries the busy
            // text, which the handler's else branch shows while moving start back.
            if(jsonResult != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = jsonResult;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }
}
