/*
 * Shows a paged, pull-to-refresh list of check notifications whose status is 0, labels each row as
 * pending issue, and lets the user issue one after confirming in a dialog. A background thread
 * posts each page response to a Handler built in onCreate, either as a JSON object or as a
 * server-busy string. That Handler runs on the main thread, appends the matching items to the list
 * the adapter reads, and stops the list's refresh and load-more indicators. The start and limit
 * fields hold the paging offset: load-more advances start by limit, and the failure paths step it
 * back by one page. Issuing runs an AsyncTask that posts the issue request, keeps its outcome in
 * the state and returnMessage fields, and on success reloads the first page with classify set so
 * the Handler replaces the list instead of appending to it.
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

public class CheckNotificationInforIssue4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {

    private Context mContext;
    private BaseAdapter baseAdapter;
    private Handler handler;
    /**
     * Label shown as the last refresh time; onRefresh passes the old value to the list before
     * formatting a new one, so the header always shows the previous refresh (empty on the first).
     */
    private String strtime = "";
    /**
     * When set, the next load-more starts again from offset 0 with an empty list; each successful
     * page load and the server-busy path clear it.
     */
    private boolean istrue=false;
    /**
     * start is the offset of the page being requested and limit the page size, so start moves in
     * steps of 20: 0, 20, 40.
     */
    private int start = 0,limit = 20;
    /**
     * The adapter reads this field on every call, so assigning a new list here takes effect on the
     * next notifyDataSetChanged.
     */
    private List<CheckNotification4Aqjd> checkNotification4AqjdList = new ArrayList<>();
    XList4AqjdView xlistview_key_item;
    private CustomProgressDialog progressDialog = null;
    /**
     * One-shot flag: 1 makes the next successful page response clear the list before appending,
     * then resets to 0.
     */
    private int classify=0;
    /**
     * Written by IssueAsynTask in the background and read in onPostExecute; state 1 means the
     * issue succeeded, -1 that it failed.
     */
    private String returnMessage;
    private int state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_delete_aqjd);
        mContext = CheckNotificationInforIssue4AqjdActivity.this;
        // A Handler built with no Looper argument binds to the looper of the creating thread,
        // which is the main thread here, so handleMessage may touch views and the list; what 1
        // carries a JSONObject and any other value carries a String.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 1){
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A response without a success flag goes to the failure branch below.
                        boolean hasSuccess = jsonObject.has("success");
                        if(hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");
                            if(successMessage){
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    // result is itself a JSON string whose list member is another
                                    // JSON string of items, hence the two parse steps.
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));

                                    // Set after a successful issue, so the refreshed first page
                                    // replaces the old rows instead of being appended after them.
                                    if(classify==1){
                                        checkNotification4AqjdList.clear();
                                        classify=0;
                                    }
                                    for(int index = 0;index<jsonArray.length();index++){
                                        CheckNotification4Aqjd checkNotification4AqjdName = new Gson().fromJson(jsonArray.getString(index),CheckNotification4Aqjd.class);
                                        // Only items with status 0 are kept, so a page of 20 may
                                        // add fewer rows.
                                        if(checkNotification4AqjdName.getStatus() == 0){
                                            checkNotification4AqjdList.add(checkNotification4AqjdName);
                                        }
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue=false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // Rolls the offset back one page so the next load-more asks again
                                // for the page that failed, e.g. 40 becomes 20; on the first page
                                // start stays 0.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // Same rollback when the response has no success flag; here the
                            // adapter is not notified.
                            if (start >= limit) start -= limit;
                            xlistview_key_item.stopRefresh();
                            xlistview_key_item.stopLoadMore();
                            Toast.makeText(mContext,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reached when the outer response cannot be read; it rolls back and stops
                        // the indicators without a toast.
                        if (start >= limit) start -= limit;
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                }else{
                    // Reached for what -2, sent by the list thread when no JSON came back; the
                    // message text is shown as given.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue=false;
                    Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before initData, because initData hands the adapter to
        // xlistview_key_item.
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
                CheckNotificationInforIssue4AqjdActivity.this.finish();
            }
        });
        topTitle.setMiddleTitleText("下发"+getString(R.string.check_notification));
    }

    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // The adapter already exists, but it reads the field on each call, so it sees this new
        // list.
        checkNotification4AqjdList = new ArrayList<>();
        getData();
    }

    /**
     * Each call starts a new thread that copies the current start and limit, so later changes to
     * the fields do not affect a request already running.
     */
    private void getData() {
        new GetcheckNotificationListThread(handler,start,limit).start();
    }
    class GetcheckNotificationListThread extends Thread{
        private Handler mHandler;
        private int start;
        private int limit;
        public GetcheckNotificationListThread(Handler handler,int start,int limit){
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";//访问路径
            // paramsMap is the outer request; stringMap, nested under sql, carries the method code
            // and its arguments.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            paramsMap.put("code", "KYS_WS");
            stringMap.put("methodCode","getCheckNotificationList");
            // idCard is sent only when the shared person map holds that key.
            if(SystemConstant4Aqjd.person_map.containsKey("idCard")){
                stringMap.put("idCard",SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            stringMap.put("start",start);
            stringMap.put("limit",limit);
            paramsMap.put("login", "[\"10.192.111.79\",\"USER\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result is reported as what -2 with a server-busy message instead of what 1.
            if(jsonObject != null){
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else{
                Message message = Message.obtain();
                message.what = -2;
                message.obj="服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    private void initBaseadapter() {
        // Binds rows from checkNotification4AqjdList by position; getItemId simply returns the
        // position.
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
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                Holder holder = new Holder();
                // Child views are looked up only when a row is inflated and kept in the view's
                // tag, so recycled rows reuse them.
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_problem_info_issue_aqjd, null);
                    holder.tv_check_book_persons = (TextView) convertView.findViewById(R.id.tv_check_book_persons);
                    holder.tv_number = (TextView)convertView.findViewById(R.id.tv_number);
                    holder.tv_check_book_department = (TextView)convertView.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_problem = (TextView)convertView.findViewById(R.id.tv_check_book_problem);
                    holder.tv_check_book_description = (TextView)convertView.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = (TextView)convertView.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = (TextView)convertView.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = (TextView)convertView.findViewById(R.id.tv_check_book_attachment);
                    holder.iv_issue=(ImageView)convertView.findViewById(R.id.im_issue);
                    holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                // final so the click listener below captures the item of this row.
                final CheckNotification4Aqjd checkNotification4Aqjd = checkNotification4AqjdList.get(i);
                if(checkNotification4Aqjd.getNumber()!=null&&!checkNotification4Aqjd.getNumber().equals("")){
                    holder.tv_number.setVisibility(View.VISIBLE);
                    int number = checkNotification4Aqjd.getNumber();
                    // zero-pad the number to five digits
                    String str1 = "00000"+number;
                    // Keeps the last five characters, e.g. 42 gives "0000042" and then "00042"; a
                    // six-digit 123456 gives "23456".
                    String str2= str1.substring(str1.length()-5,str1.length());
                    holder.tv_number.setText("编号：示例"+checkNotification4Aqjd.getProfession()+"检("+checkNotification4Aqjd.getYear()+")"+"第"+str2+"号");
                }else{
                    holder.tv_number.setVisibility(View.GONE);
                }
                holder.tv_check_book_persons.setText("检查人："+checkNotification4Aqjd.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门："+checkNotification4Aqjd.getAllName());
                String numberArr = checkNotification4Aqjd.getCheckProblemIds();
                if(numberArr!=null){
                    // Counts the comma-separated problem ids, e.g. "3,7,9" shows 3.
                    int number = numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题："+number);
                }else{
                    holder.tv_check_book_problem.setText("检查问题："+"");
                }
                holder.tv_check_book_description.setText("问题描述："+checkNotification4Aqjd.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限："+checkNotification4Aqjd.getRectifyTime());
                holder.tv_check_book_rectify.setText("整改意见："+checkNotification4Aqjd.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件："+(checkNotification4Aqjd.getFileName()!=null?checkNotification4Aqjd.getFileName():""));
                holder.iv_issue=(ImageView)convertView.findViewById(R.id.im_issue);
                holder.tv_status.setText("状态：待下发");
                // ARGB value for opaque red.
                holder.tv_status.setTextColor(0xffff0000);
                holder.iv_issue.setVisibility(View.VISIBLE);
                // Set on every bind, replacing any listener left on a recycled view, so a tap
                // always issues the item the row currently shows.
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
                                        // The task returns no value; its outcome reaches
                                        // onPostExecute through the state and returnMessage
                                        // fields.
                                        new IssueAsynTask(checkNotification4Aqjd.getId()).execute();
                                        startProgressDialog();
                                    }
                                })
                                .show();

                    }
                });
                return convertView;
            }
        };
    }


    @Override  //下拉刷新
    public void onRefresh() {
        // Shows the previous refresh time before strtime is updated to now.
        xlistview_key_item.setRefreshTime(strtime);//设置上次刷新的时间
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        strtime = formatter.format(curDate);
        // A refresh resets the offset and swaps in an empty list; notifying clears the rows before
        // the first page arrives.
        start=0;
        checkNotification4AqjdList=new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override  //上拉加载更多
    public void onLoadMore() {
        // istrue forces a restart from the first page; otherwise the offset moves one page
        // forward.
        if (istrue) {
            start=0;
            checkNotification4AqjdList=new ArrayList<>();
            getData();
        } else {
            start+=limit;
            getData();
        }
    }

    private void initView() {
        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_problem_item);
    }

    /**
     * Caches the child views of a row so getView does not look them up again when a view is
     * recycled.
     */
    class Holder{
        TextView tv_check_book_persons,tv_number,tv_check_book_problem,tv_check_book_department,
                tv_check_book_description,tv_check_book_attachment,tv_check_book_rectify_time,
                tv_check_book_rectify,tv_status;
        ImageView iv_issue;
    }

    /**
     * Creates the dialog lazily and reuses it until stopProgressDialog drops it, so a second start
     * while it is showing just shows the same dialog again.
     */
    private void startProgressDialog(){
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();
    }
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            // Dropping the reference makes the next startProgressDialog build a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * Sends one issue request for the notification id given to the constructor, then reports the
     * result on the main thread.
     */
    private class IssueAsynTask extends AsyncTask<String,Integer,String>{
        private int checkNotificationId;

        public IssueAsynTask(int cheeckId){
            this.checkNotificationId = cheeckId;
        }
        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.10:8797/file/proxyDate.do";//访问路径
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode","issuedCheckNotification");
            stringMap.put("checkNotificationId",checkNotificationId);
            // Each person field is added only when it is present and not an empty string.
            if(SystemConstant4Aqjd.person_map.get("idCard")!=null&&!SystemConstant4Aqjd.person_map.get("idCard").equals("")){
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            }
            if(SystemConstant4Aqjd.person_map.get("personName")!=null&&!SystemConstant4Aqjd.person_map.get("personName").equals("")){
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
            }
            if(SystemConstant4Aqjd.person_map.get("type")!=null&&!SystemConstant4Aqjd.person_map.get("type").equals("")){
                stringMap.put("type", SystemConstant4Aqjd.person_map.get("type"));
            }
            if(SystemConstant4Aqjd.person_map.get("allName")!=null&&!SystemConstant4Aqjd.person_map.get("allName").equals("")){
                stringMap.put("allName", SystemConstant4Aqjd.person_map.get("allName"));
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");


            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if(jsonObject != null){
                try {
                    // success true gives state 1 with the server's msg; success false gives -1
                    // with the server's msg; no flag gives -1 with a fixed failure text.
                    boolean hasSuccess = jsonObject.has("success");
                    if(hasSuccess){
                        boolean successMessage = jsonObject.getBoolean("success");
                        if(successMessage){
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            state = 1;
                        }else{
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    }else{
                        state = -1;
                        returnMessage = "删除失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // With no JSON response, state is -1 and returnMessage holds the server-busy text
                // for onPostExecute.
                Message message = Message.obtain();
                message.what = -1;
                message.obj = "服务器忙，请稍后...";
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success the first page is reloaded with classify 1 so the Handler replaces the
            // list, and start is reset so load-more continues from that page.
            if(state == 1){
                    stopProgressDialog();
                    Toast.makeText(mContext,returnMessage,Toast.LENGTH_SHORT).show();
                    start=0;
                    classify=1;
                    new GetcheckNotificationListThread(handler,start,limit).start();
            }else{
                stopProgressDialog();
                Toast.makeText(mContext,returnMessage,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }
    }
}
