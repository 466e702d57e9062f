/*
 * Shows the current user's supervise notifications that still have status 0 and lets one of them
 * be submitted to a person chosen on another screen. GetCheckInfoListThread fetches pages on a
 * plain thread and hands them to the main-thread handler, which parses them into
 * superviseInfoList, the list the adapter reads. The start and limit values drive paging, and
 * classify tells the handler to clear the list before adding rows. Tapping a row's submit icon
 * stores that item in superviseInfoSelect and opens SupervisePersonInforQuery4AqjdActivity for a
 * result. onActivityResult then asks for confirmation and runs SubmitAsynTask, and a successful
 * submit reloads the first page.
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
import com.veldadex.aqjd.Element.SuperviseNotification4Aqjd;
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

public class SuperviseNotificationInforSubmit4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    /**
     * Bound in initView; it must be found before initData sets its adapter and listener.
     */
    XList4AqjdView xlistview_key_item;
    private BaseAdapter baseAdapter;
    private Context mContext;
    /**
     * Time text of the previous refresh, shown in the pull header at the next refresh; it is empty
     * until the first refresh.
     */
    private String strtime = "";
    /**
     * Cleared after every successful page and after a failed fetch; when set, onLoadMore restarts
     * from offset zero instead of advancing.
     */
    private boolean istrue = false;
    /**
     * Offset of the page last requested: advanced by limit on each load more, stepped back by
     * limit when a fetch fails, reset to 0 on refresh and after a submit.
     */
    private int start = 0;
    /**
     * Page size sent with every list request.
     */
    private int limit = 20;
    private CustomProgressDialog progressDialog = null;
    /**
     * Backing data for the adapter, which reads this field on every call, so reassigning it takes
     * effect at the next notifyDataSetChanged.
     */
    private List<SuperviseNotification4Aqjd> superviseInfoList = new ArrayList<>();
    private Handler handler;
    /**
     * Outcome of the last submit, written by SubmitAsynTask in the background and read in
     * onPostExecute: 1 means success, -1 failure, with returnMessage holding the text to toast.
     */
    private int state;
    private String returnMessage;
    /**
     * Set to 1 after a successful submit so the next successful list response clears the old rows
     * before adding new ones; the handler then resets it to 0.
     */
    private int classify = 0;
    /**
     * Request code that onActivityResult matches to recognise a reply from the person query
     * screen.
     */
    private int QueryPersonInforCode=1;
    /**
     * Notification whose submit icon was tapped last; its id is sent once the confirmation dialog
     * is accepted.
     */
    private SuperviseNotification4Aqjd superviseInfoSelect;
    private PersonInfor4Aqjd personInfor4Aqjd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervise_notification_infor_delete_aqjd);
        mContext = this;
        // Created in onCreate on the main thread, so results posted from the worker thread are
        // applied on the UI thread. A what of 1 carries the server JSON; any other what carries an
        // error string.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    // The result field is itself a JSON string, and its list field
                                    // is a JSON array string, so each level is parsed again.
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    if (classify == 1) {
                                        superviseInfoList.clear();
                                        classify = 0;
                                    }
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        SuperviseNotification4Aqjd checkInfoName = new Gson().fromJson(jsonArray.getString(index), SuperviseNotification4Aqjd.class);
                                        // Only status 0 rows are kept, which is why every row is
                                        // labelled as pending submit; a page can therefore add
                                        // fewer than limit rows.
                                        if(checkInfoName.getStatus()==0) {
                                            superviseInfoList.add(checkInfoName);
                                        }
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // Rolls the offset back one page so the next load more asks for
                                // the same page again, e.g. start 40 with limit 20 becomes 20; at
                                // 0 it stays 0.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Reached on malformed JSON or a missing field; the rows stay as they are
                        // and both list indicators are stopped so the view does not stay busy.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Order matters: initView finds the list view, and initData then configures it and loads
        // the first page into it.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                finish();
            }

        });
        topTitle.setMiddleTitleText("提交" + getString(R.string.supervise_notification));


    }

    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        // 设置允许上拉或者下拉
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // A fresh list before the first fetch; the adapter reads the field, so it sees this one.
        superviseInfoList = new ArrayList<>();
        getData();
    }

    private void getData() {
        // Each call starts a new thread with the current start and limit, and the response arrives
        // through handler.
        new GetCheckInfoListThread(handler, start, limit).start();
    }

    private void initBaseadapter() {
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
            public View getView(int i, View convertView, ViewGroup viewGroup) {

                Holder holder = new Holder();

                // Rows are inflated once and then reused; the Holder stored in the tag keeps the
                // views already looked up.
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(
                            mContext);
                    convertView = mInflater.inflate(
                            R.layout.xlistview_supervise_info_submit_aqjd, null);
                    holder.tv_check_book_persons = (TextView) convertView.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department = (TextView) convertView.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_description = (TextView) convertView.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = (TextView) convertView.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = (TextView) convertView.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = (TextView) convertView.findViewById(R.id.tv_check_book_attachment);
                    holder.tv_check_book_problem = (TextView) convertView.findViewById(R.id.tv_check_book_problem);
                    holder.iv_submit = (ImageView) convertView.findViewById(R.id.im_submit);
                    holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                    holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                final SuperviseNotification4Aqjd superviseNotification4Aqjd = superviseInfoList.get(i);
                // The notification number line is shown only when a number is present.
                if(superviseNotification4Aqjd.getNumber()!=null&&!superviseNotification4Aqjd.getNumber().equals("")) {
                    holder.tv_number.setVisibility(View.VISIBLE);
                    int number=superviseNotification4Aqjd.getNumber();
                    // Left-pads to five digits by prepending zeros and keeping the last five
                    // characters, e.g. 42 gives 0000042 and then 00042; a number longer than five
                    // digits keeps only its last five.
                    String numberStr = "00000" + number;
                    String numStr = numberStr.substring(numberStr.length() - 5, numberStr.length());
                    holder.tv_number.setText("编号：示例"+superviseNotification4Aqjd.getProfession()+"监("+superviseNotification4Aqjd.getYear()+")第"+numStr+"号");
                }else {
                    holder.tv_number.setVisibility(View.GONE);
                }
                // The problem count is the number of comma-separated ids, e.g. 3,7,9 shows 3;
                // without ids the label shows no count.
                String numberArr=superviseNotification4Aqjd.getCheckProblemIds();
                if(numberArr!=null){
                    int number=numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number);
                }else{
                    holder.tv_check_book_problem.setText("检查问题：" );
                }
                holder.tv_check_book_persons.setText("检查人：" + superviseNotification4Aqjd.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + superviseNotification4Aqjd.getAllName());
                holder.tv_check_book_description.setText("问题描述：" + superviseNotification4Aqjd.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限(天)：" + superviseNotification4Aqjd.getRectifyDays());
                holder.tv_check_book_rectify.setText("整改意见：" + superviseNotification4Aqjd.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件：" + (superviseNotification4Aqjd.getFileName() != null ? superviseNotification4Aqjd.getFileName() : ""));
                holder.iv_submit=(ImageView)convertView.findViewById(R.id.im_submit);
                holder.tv_status.setText("状态：待提交");
                holder.tv_status.setTextColor(Color.RED);
                holder.iv_submit.setVisibility(View.VISIBLE);
                // A new listener is set on every bind and captures this row's notification, so a
                // recycled view always submits the item it currently shows.
                holder.iv_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Kept in a field because the choice is needed later in onActivityResult,
                        // after the person picker returns.
                        superviseInfoSelect=superviseNotification4Aqjd;
                        Intent intent =new Intent(mContext, SupervisePersonInforQuery4AqjdActivity.class);
                        startActivityForResult(intent,QueryPersonInforCode);
                    }
                });
                return convertView;
            }
        };
    }

    @Override
    public void onRefresh() {
        // Shows the time of the previous refresh, then stores the current time for the next one.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        // Restarts paging at the first page and empties the list at once, so stale rows disappear
        // while the request runs.
        start = 0;
        superviseInfoList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        if (istrue) {
            start = 0;
            superviseInfoList = new ArrayList<>();
            getData();
        } else {
            // Moves to the next page, e.g. 0 to 20; the handler appends those rows, or rolls start
            // back if the fetch fails.
            start += limit;
            getData();
        }
    }

    private void initView() {
        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_problem_item);

    }

    /**
     * Reuses the dialog object if one exists; stopProgressDialog drops it, so the next call
     * creates a new one.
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
            progressDialog = null;
        }
    }
    /**
     * Row view cache, stored as the convert view's tag.
     */
    class Holder {
        TextView tv_check_book_persons, tv_check_book_department, tv_check_book_description, tv_check_book_rectify_time;
        TextView tv_check_book_rectify, tv_check_book_attachment, tv_check_book_problem, tv_status, tv_number;
        ImageView iv_submit;
    }
    /**
     * 获取督办通知书列表线程
     */
    class GetCheckInfoListThread extends Thread {

        private Handler mHandler;
        private int start;
        private int limit;

        /**
         * Copies start and limit when the thread is created, so later changes to the activity's
         * fields do not affect a request already under way.
         */
        public GetCheckInfoListThread(Handler handler, int start, int limit) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.1:8797/file/proxyDate.do";// 请求地址
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getSuperviseNotificationList");
            // The user's id card from the shared person_map is sent only when present, so the list
            // request carries the current user.
            if(SystemConstant4Aqjd.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            // The method name and paging values go nested under sql; the outer map holds fixed
            // code and login fields and empty where and order values.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // connect runs the blocking request on this worker thread; a null result is reported
            // to the handler as the server being busy.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // Any what other than 1 sends the handler down its error path, which rolls back
                // the paging offset and toasts the string in obj.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the person query screen leads to a submit; a cancelled pick does
        // nothing.
        if (resultCode == RESULT_OK) {
           if ( requestCode==QueryPersonInforCode) {
               try{
                // The picker returns the chosen person as JSON under result, which Gson parses
                // into PersonInfor4Aqjd.
                String resultMessage = data.getStringExtra("result");
                personInfor4Aqjd=new Gson().fromJson(resultMessage,PersonInfor4Aqjd.class);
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
                                // Sends the tapped notification's id, with the picked person's id
                                // card as leaderIdCard.
                                new SubmitAsynTask(superviseInfoSelect.getId(),personInfor4Aqjd.getIdCard()).execute();
                                startProgressDialog();
                            }

                        }).show();

            }catch(Exception ex){

            }
        }
        }
    }
    /**
     * 提交异步
     */
    private class SubmitAsynTask extends AsyncTask<String, Integer, String> {
    /**
     * Arguments for one submit call, fixed when the task is constructed.
     */
    private  int superviseNotificationId;
        private  String leaderIdCard;
        public SubmitAsynTask(int cheeckId,String leaderIdCard) {
            this.superviseNotificationId = cheeckId;
            this.leaderIdCard=leaderIdCard;
        }

        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.1:8797/file/proxyDate.do";// 请求地址
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            // Uses the same request shape as the list thread, but with the submit method, the
            // notification id and the leader id card.
            stringMap.put("methodCode", "submitSuperviseNotification");
            stringMap.put("superviseNotificationId",superviseNotificationId);
            stringMap.put("leaderIdCard", leaderIdCard);

            // Each of the user's own fields from person_map is sent only when it is non-null and
            // not empty.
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
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("success")) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            // On success the server's msg becomes the toast text; state and
                            // returnMessage are outer-class fields that onPostExecute reads on the
                            // UI thread.
                            returnMessage = result;
                            state = 1;

                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    } else {
                        // A reply with no success field counts as a failure.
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
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // 在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用，
            // 后台的计算结果将通过该方法传递到UI 线程，并且在界面上展示给用户.
            super.onPostExecute(s);
            // After a successful submit the list reloads from offset 0 with classify set, so the
            // handler replaces all rows and the submitted item drops out if its status is no
            // longer 0.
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
            // 在doInBackground 方法执行之前,onPreExecute 方法会被调用.
            super.onPreExecute();
            // Shows the busy dialog on the UI thread before the background request starts.
            startProgressDialog();
        }
    }
}
