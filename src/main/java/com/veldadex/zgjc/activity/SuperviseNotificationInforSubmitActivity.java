/*
 * Lists the current user's supervision notices that are still waiting to be submitted and lets the
 * user send one to a chosen person. A background thread fetches one page of notices from the
 * server and posts the JSON back to a Handler on the main thread, which keeps only rows with
 * status 0 and feeds them to the list adapter. Pull-to-refresh and load-more move the shared start
 * offset and fetch again. Tapping a row's submit icon opens a person picker, then a confirmation
 * dialog. After confirmation, SubmitAsynTask posts the submission and, on success, reloads the
 * first page.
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
 * 督查通知书提交
 */
public class SuperviseNotificationInforSubmitActivity extends AppCompatActivity implements XListView.IXListViewListener {

    private Context mContext;
    /**
     * Created in onCreate on the main thread, so it is bound to the main looper and its
     * handleMessage may touch views even though the list thread sends from the background.
     */
    private Handler handler;

    /**
     * Time of the previous refresh; onRefresh shows this value before replacing it, so the header
     * shows when the last refresh happened.
     */
    private String strtime = "";
    /**
     * When true, the next load-more restarts from the first page instead of advancing; every
     * successful or failed page response resets it to false.
     */
    private boolean istrue = false;
    /**
     * Paging offset sent to the server; load-more adds limit to it and failed responses take limit
     * back off so the same page is asked for again.
     */
    private int start = 0;
    private int limit = 20;

    private BaseAdapter baseAdapter;
    XListView xlistview_key_item;
    /**
     * Backs the adapter; the adapter reads this field on every call, so replacing the list object,
     * as onRefresh does, is seen by the view after notifyDataSetChanged.
     */
    private List<SuperviseNotification> superviseInfoList = new ArrayList<>();
    private CustomProgressDialog progressDialog = null;
    /**
     * Written by SubmitAsynTask on its background thread and read in onPostExecute to choose and
     * show the toast.
     */
    private String returnMessage;
    private int state;
    /**
     * Set to 1 after a successful submit so that the next page response clears the old rows before
     * adding new ones; the handler sets it back to 0.
     */
    private int classify = 0;
    /**
     * Request code for the person picker; onActivityResult only reacts to results carrying this
     * code.
     */
    private int QueryPersonInforCode = 1;
    private PersonInfor personInfor;
    /**
     * The notice whose submit icon was tapped last; kept here because the picker result arrives
     * later in onActivityResult, which submits this notice's id.
     */
    private SuperviseNotification superviseInfoSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervise_notification_infor_delete);
        mContext = this;
        // Receives what 1 with a JSONObject body when the server answered, or another code with a
        // String message when it did not.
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
                                    // The result field is itself a JSON string, so it is parsed
                                    // again and its list field parsed a third time into an array
                                    // of notices.
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    // A reload after a submit replaces the list instead of
                                    // appending to it, so the submitted notice disappears and no
                                    // row is shown twice.
                                    if (classify == 1) {
                                        superviseInfoList.clear();
                                        classify = 0;
                                    }
                                    // The server's status filter is applied here, so a page of 20
                                    // may add fewer rows; for example 20 rows with 5 at status 0
                                    // add 5.
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        SuperviseNotification checkInfoName = new Gson().fromJson(jsonArray.getString(index), SuperviseNotification.class);
                                        //未提交的
                                        if (checkInfoName.getStatus() == 0) {
                                            superviseInfoList.add(checkInfoName);
                                        }
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    // Clears the restart flag so the next load-more advances to
                                    // the next page.
                                    istrue = false;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // Undoes the load-more step: with start 40 and limit 20 it goes
                                // back to 20, so pulling again asks for the page that failed; on
                                // the first page it stays 0.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // A missing or mistyped field lands here; the list is redrawn and both
                        // pull indicators are stopped so the list does not keep spinning.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // Reached when the thread got no JSON from the server; the page offset is
                    // rolled back as in the server-failure branch and the thread's message is
                    // shown.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before initData, because initData sets the adapter and listener on the
        // list view that initView looks up.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        topTitle.setMiddleTitleText("提交" + getString(R.string.supervise_notification));
    }

    /**
     * Builds the adapter, turns on both pull directions with this activity as listener, and starts
     * the first fetch at start 0.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        superviseInfoList = new ArrayList<>();
        getData();
    }

    /**
     * Each call starts a new thread with the current start and limit, so those fields must be set
     * before the call.
     */
    private void getData() {
        new GetCheckInfoListThread(handler, start, limit).start();
    }

    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return superviseInfoList.size();
            }

            @Override
            public Object getItem(int position) {
                return superviseInfoList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                // A fresh Holder is made every time, but for a recycled row it is replaced by the
                // one stored in the view's tag, so the lookups run only when a row is first
                // inflated.
                Holder holder = new Holder();
                if (null == convertView) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(
                            R.layout.xlistview_supervise_info_submit, null);
                    holder.tv_check_book_persons = (TextView) convertView
                            .findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department = (TextView) convertView
                            .findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_description = (TextView) convertView
                            .findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = (TextView) convertView
                            .findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = (TextView) convertView
                            .findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = (TextView) convertView
                            .findViewById(R.id.tv_check_book_attachment);
                    holder.tv_check_book_problem = (TextView) convertView
                            .findViewById(R.id.tv_check_book_problem);
                    holder.iv_submit = (ImageView) convertView.findViewById(R.id.im_submit);
                    holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                    holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                final SuperviseNotification superviseNotification = superviseInfoList.get(position);
                //检查编号
                if (superviseNotification.getNumber() != null && !superviseNotification.getNumber().equals("")) {
                    holder.tv_number.setVisibility(View.VISIBLE);
                    int number = superviseNotification.getNumber();
                    // Left-pads to five digits by prefixing zeros and keeping the last five
                    // characters: 42 gives "0000042" and then "00042"; a number with more than
                    // five digits keeps only its last five.
                    String num = "00000" + number;
                    String num1 = num.substring(num.length() - 5, num.length());
                    holder.tv_number.setText("编号：成铁" + superviseNotification.getProfession() + "监(" + superviseNotification.getYear() + ")第" + num1 + "号");
                } else {
                    holder.tv_number.setVisibility(View.GONE);
                }

                // Shows how many problem ids the comma-separated field holds, for example "3,7,9"
                // gives 3.
                String numberArr = superviseNotification.getCheckProblemIds();
                if (numberArr != null) {
                    int number = numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number);
                } else {
                    holder.tv_check_book_problem.setText("检查问题：");
                }
                holder.tv_check_book_persons.setText("检查人：" + superviseNotification.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + superviseNotification.getAllName());
                holder.tv_check_book_description.setText("问题描述：" + superviseNotification.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限(天)：" + superviseNotification.getRectifyDays());
                holder.tv_check_book_rectify.setText("整改意见：" + superviseNotification.getRectifyOpinions());
                // A null file name is shown as an empty attachment label instead of the text null.
                holder.tv_check_book_attachment.setText("附件：" + (superviseNotification.getFileName() != null ? superviseNotification.getFileName() : ""));
                holder.iv_submit = (ImageView) convertView.findViewById(R.id.im_submit);
                holder.tv_status.setText("状态：待提交");
                holder.tv_status.setTextColor(Color.RED);
                holder.iv_submit.setVisibility(View.VISIBLE);
                // The listener captures this row's notice, so the picker result is tied to the row
                // that was tapped and not to the recycled view.
                holder.iv_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        superviseInfoSelect = superviseNotification;
                        Intent intent = new Intent(mContext, SupervisePersonInforQueryActivity.class);
                        startActivityForResult(intent, QueryPersonInforCode);
                    }
                });
                return convertView;
            }

        };
    }

    @Override
    public void onRefresh() {
        // Shows the old timestamp, then records now for the next pull; on the first refresh the
        // header gets the empty initial value.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        strtime = formatter.format(curDate);
        start = 0;
        // The list is emptied at once and redrawn, and the first page is fetched again from offset
        // 0.
        superviseInfoList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Normally moves to the next page: start goes 0, 20, 40 with limit 20, and the handler appends
     * what comes back.
     */
    @Override
    public void onLoadMore() {
        if (istrue) {
            start = 0;
            superviseInfoList = new ArrayList<>();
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
     * Reuses an existing dialog, so the two calls made during a submit show one dialog and do not
     * stack two.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();
    }

    /**
     * Dropping the reference makes the next start build a new dialog.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryPersonInforCode) {
                try {
                    String text = data.getStringExtra("result");
                    personInfor = new Gson().fromJson(text, PersonInfor.class);
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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
                                    // Sends the remembered notice's id together with the chosen
                                    // person's idCard.
                                    new SubmitAsynTask(superviseInfoSelect.getId(), personInfor.getIdCard()).execute();
                                    startProgressDialog();
                                }
                            });

                    sweetAlertDialog.show();
                } catch (Exception e) {
                }
            }
        }
    }

    //提交
    private class SubmitAsynTask extends AsyncTask<String, Integer, String> {
        /**
         * Id of the notice to submit and idCard of the chosen person, both fixed when the task is
         * built.
         */
        private int superviseNotificationId;
        private String leaderIdCard;

        public SubmitAsynTask(int cheeckId, String leaderIdCard) {
            superviseNotificationId = cheeckId;
            this.leaderIdCard = leaderIdCard;
        }

        @Override
        protected String doInBackground(String... params) {
            // Same endpoint as the list request; the methodCode in the sql map decides what the
            // server does.
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> params1 = new HashMap<String, Object>();

            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "submitSuperviseNotification");
            stringMap.put("superviseNotificationId", superviseNotificationId);//监督通知书id
            stringMap.put("leaderIdCard", leaderIdCard);//领导身份证号
            // Each user field from the shared person map is sent only when it is present and not
            // empty, so missing profile data leaves the key out instead of sending null.
            if (SystemConstant.person_map.get("idCard") != null && !SystemConstant.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard"));//身份证号
            }
            if (SystemConstant.person_map.get("personName") != null && !SystemConstant.person_map.get("personName").equals("")) {
                stringMap.put("personName", SystemConstant.person_map.get("personName"));//员工姓名
            }
            if (SystemConstant.person_map.get("departmentId") != null && !SystemConstant.person_map.get("departmentId").equals("")) {
                stringMap.put("departmentId", SystemConstant.person_map.get("departmentId"));//部门id
            }
            if (SystemConstant.person_map.get("allName") != null && !SystemConstant.person_map.get("allName").equals("")) {
                stringMap.put("allName", SystemConstant.person_map.get("allName"));//部门名称
            }

            // The actual call arguments travel inside the sql map; the outer map carries the fixed
            // code, login, where and order fields.
            params1.put("code", "KYS_WS");
            params1.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            params1.put("sql", stringMap);
            params1.put("where", "");
            params1.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, params1);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means the connection gave no JSON; state -1 makes onPostExecute show
            // the busy message.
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
                        // A reply without a success flag counts as a failure with a fixed message.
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
            // The outcome is passed through the state and returnMessage fields, not through the
            // return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success the first page is fetched again with classify set, so the handler
            // replaces the list once the new data arrives; until then the old rows stay visible.
            if (state == 1) {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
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
            // Runs on the main thread before doInBackground, so the progress dialog is already up
            // while the request is in flight.
            startProgressDialog();
        }
    }

    /**
     * 请求督查通知书信息
     */

    class GetCheckInfoListThread extends Thread {
        /**
         * Copies of the paging values taken at construction, so later changes to the activity's
         * start do not affect a request already running.
         */
        private Handler mHandler;
        private int start;
        private int limit;

        public GetCheckInfoListThread(Handler handler, int start, int limit) {
            super();
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> params = new HashMap<String, Object>();

            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getSuperviseNotificationList");
            // idCard is added only when the shared person map holds that key; its value is sent as
            // a string.
            if (SystemConstant.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());//身份证号
            }
            stringMap.put("start", start);
            stringMap.put("limit", limit);

            params.put("code", "KYS_WS");
            params.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            params.put("sql", stringMap);
            params.put("where", "");
            params.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, params);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Wraps the reply in a Message with what 1 so the handler takes the parsing path.
            if (jsonObject != null) {

                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;

                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // Any code other than 1 sends the handler to its error branch, which treats obj as
                // a String to show.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }


    /**
     * Row view cache stored in each inflated row's tag so recycled rows skip the findViewById
     * calls.
     */
    class Holder {
        TextView tv_check_book_problem;
        TextView tv_check_book_description;
        TextView tv_check_book_persons;
        TextView tv_check_book_department;
        TextView tv_check_book_rectify_time;
        TextView tv_check_book_rectify;
        TextView tv_check_book_attachment;
        TextView tv_number;
        ImageView iv_submit;
        TextView tv_status;
    }

}
