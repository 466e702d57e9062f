/*
 * Shows a paged, pull-to-refresh list of check notifications fetched from a remote proxy endpoint,
 * and opens an edit screen for any row that is tapped. On creation it first asks the server for
 * the current date and stores it in nowDate; only when that reply arrives does it request the
 * first page. Each request runs on a worker thread that posts its JSON reply to one of two
 * main-thread Handlers. handler appends pages to the list and undoes the offset step when a page
 * fails. hanlerRefresh replaces the whole list after the edit screen returns OK. The adapter
 * colors each row by the number of whole days between nowDate and the row's rectification
 * deadline.
 */
package com.veldadex.aqjd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.CheckNotification4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;
import com.veldadex.aqjd.xlistview.XList4AqjdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The XList4AqjdView calls onRefresh and onLoadMore on this activity once initData has registered
 * it as the list listener.
 */
public class CheckNotificationInforQuery4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener{
    /**
     * Message code for a list-page reply from GetCheckNotificationListThread. The date reply uses
     * 6, and a failed list request uses -2.
     */
    private static final int UPDATE_STATE=1;


    /**
     * Handles the date reply, appended list pages and failed requests. It is created on the main
     * thread, so its messages run where the adapter and list view may be touched.
     */
    private Handler handler;
    /**
     * Used only for the reload after the edit screen returns. It clears the list before adding the
     * new rows instead of appending them.
     */
    private Handler hanlerRefresh;
    private Context mContext;

    private BaseAdapter baseAdapter;

    XList4AqjdView xlistview_key_item;
    /**
     * Time of the previous pull-to-refresh. onRefresh shows it in the list header before replacing
     * it with the current time, so the first pull shows an empty time.
     */
    private String strtime="";
    /**
     * When true, onLoadMore restarts from offset 0 instead of advancing. Every reply that
     * completes a load sets it back to false.
     */
    private boolean istrue=false;

    /**
     * Offset of the page most recently requested. Each load-more adds limit (0, 20, 40…), a failed
     * page subtracts it again (40 back to 20), and a refresh resets it to 0.
     */
    private int start=0;
    private int limit=20;

    /**
     * Rows shown by the adapter, read and written only from main-thread handlers and callbacks.
     * The adapter reads this field on every call, so assigning a new list here also changes what
     * it shows.
     */
    private List<CheckNotification4Aqjd> checkNotification4AqjdList =new ArrayList<CheckNotification4Aqjd>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_query_aqjd);
        mContext=this;
        // Anonymous Handler bound to the main looper, because it is built inside onCreate.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==UPDATE_STATE){
                    // arg1 is the offset the request was sent with. A reply whose offset no longer
                    // matches start is dropped. For example, if a page at offset 20 is still in
                    // flight when a refresh resets start to 0, that page is not appended after the
                    // refreshed rows.
                    if (msg.arg1 != start) {
                        return;
                    }
                    try {
                        // The reply has a boolean "success", a "result" string and an optional
                        // "msg". A missing or non-boolean success, or a wrong obj type, falls
                        // through to the outer catch.
                        JSONObject jsonObject= (JSONObject) msg.obj;
                        boolean hasSuccess=jsonObject.has("success");
                        if (hasSuccess){
                            boolean successMessage=jsonObject.getBoolean("success");
                            if (successMessage){
                                String result=jsonObject.getString("result");
                                try {
                                    // "result" holds JSON text rather than an object, so it is
                                    // parsed again, and its "list" entry is parsed once more as an
                                    // array.
                                    JSONObject jsonObjectResult =new JSONObject(result);
                                    JSONArray jsonArray=new JSONArray(jsonObjectResult.getString("list"));
                                    for (int index=0;index<jsonArray.length();index++){
                                        Gson gson=new Gson();
                                        // Each element is decoded with Gson and appended, so pages
                                        // accumulate in request order: offset 0 first, then 20,
                                        // and so on.
                                        CheckNotification4Aqjd checkNotification4AqjdName= gson.fromJson(jsonArray.getString(index),CheckNotification4Aqjd.class);
                                        checkNotification4AqjdList.add(checkNotification4AqjdName);

                                    }
                                    // The adapter is notified before both list indicators are
                                    // stopped, whichever gesture started the request.
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue=false;

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }else {
                                // The server refused the page, so the earlier offset step is
                                // undone and the next load-more asks for the same page. The guard
                                // keeps start at 0 or above: 20 becomes 0, and 0 stays 0.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }

                        }

                    }catch (Exception e){
                        // Any parse or cast failure still refreshes the list and stops the
                        // spinners, so the list does not stay stuck in a loading state.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                }else if (msg.what==6){
                    try {
                        JSONObject jsonObject= (JSONObject) msg.obj;
                        boolean hasSuccess=jsonObject.has("success");
                        if (hasSuccess){
                            boolean successMessage=jsonObject.getBoolean("success");
                            if (successMessage){
                                String result=jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);
                                try {
                                    // "currentDate" is parsed as yyyy-MM-dd, giving local
                                    // midnight. The adapter's day differences between nowDate and
                                    // deadlines, which are parsed the same way, therefore start at
                                    // whole days.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    nowDate = sdf.parse(jsonObject1.getString("currentDate"));
                                    // Uses start as it is now (0 on first load) and the appending
                                    // handler, so this first page behaves like any other page.
                                    new GetCheckNotificationListThread(handler,start,limit).start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    // Reached for code -2, when the connection gave no JSON. obj is then the fixed
                    // busy text, shown as a toast after the offset is rolled back as on a refused
                    // page.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue=false;
                    Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Same reply format as handler, but it does no stale-offset check and no offset rollback,
        // because it is always sent with start 0.
        hanlerRefresh=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==UPDATE_STATE){
                    try {
                        JSONObject jsonObject= (JSONObject) msg.obj;
                        boolean hasSuccess=jsonObject.has("success");
                        if (hasSuccess){
                            boolean successMessage=jsonObject.getBoolean("success");
                            if (successMessage){
                                String result=jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult =new JSONObject(result);
                                    JSONArray jsonArray=new JSONArray(jsonObjectResult.getString("list"));
                                    // The list is cleared only after the "list" array has been
                                    // parsed, so a malformed reply leaves the old rows on screen.
                                    checkNotification4AqjdList.clear();
                                    for (int index=0;index<jsonArray.length();index++){
                                        Gson gson=new Gson();
                                        CheckNotification4Aqjd checkNotification4AqjdName= gson.fromJson(jsonArray.getString(index),CheckNotification4Aqjd.class);
                                        checkNotification4AqjdList.add(checkNotification4AqjdName);

                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue=false;

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }else {
                                // On a refused reload the existing rows stay and only the
                                // indicators and a toast change.
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }

                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue=false;
                    Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before initData, which attaches the adapter and listener to the view
        // that initView looks up.
        initTopTitle();
        initView();
        initData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the row click. A result of OK reloads the first page through
        // hanlerRefresh, which replaces the list, and the reset offset makes the next load-more
        // ask for offset 20.
        if (resultCode==Activity.RESULT_OK&&requestCode==1){
            start=0;
            new CheckNotificationInforQuery4AqjdActivity.GetCheckNotificationListThread(hanlerRefresh,start,limit).start();

        }
    }

    //头部处理
    private void initTopTitle(){
        // Header bar whose left image and text close this screen.
        TopTitle4AqjdView topTitle=new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("查询"+getString(R.string.check_notification));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData(){
        // The adapter must exist before setAdapter. Enabling both pull directions and registering
        // this activity is what makes onRefresh and onLoadMore fire.
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // Replaces the field with a fresh empty list. The adapter reads the field on each call, so
        // it shows the new one.
        checkNotification4AqjdList = new ArrayList<>();

        // Only starts the date request. The list request follows from the handler once a what-6
        // reply arrives.
        new CheckNotificationInforQuery4AqjdActivity.GetCurrentDateThread(handler).start();
    }

    /**
     * Requests limit rows at the current start and appends them through handler, which also checks
     * the offset on return.
     */
    private void getData(){
        new CheckNotificationInforQuery4AqjdActivity.GetCheckNotificationListThread(handler,start,limit).start();
    }

    private void initBaseadapter(){
        baseAdapter=new BaseAdapter() {
            @Override
            public int getCount() {
                // Reads the field at call time, so the count follows whichever list object the
                // field currently holds.
                return checkNotification4AqjdList.size();
            }

            @Override
            public Object getItem(int i) {
                return checkNotification4AqjdList.get(i);
            }

            @Override
            public long getItemId(int i) {
                // Row id is just the position; no stable id from the item is used.
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                // Uses the view-holder pattern: a new row is inflated and its text views are
                // looked up once, then later binds on that recycled view reuse the holder stored
                // in its tag.
                final CheckNotificationInforQuery4AqjdActivity.Holder holder;
                if(convertView==null){
                    holder = new CheckNotificationInforQuery4AqjdActivity.Holder();
                    LayoutInflater mInflater= LayoutInflater.from(mContext);
                    convertView=mInflater.inflate(R.layout.xlistview_problem_infor_aqjd,null);
                    holder.tv_check_book_persons= (TextView) convertView.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department=(TextView) convertView.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_submit_time=(TextView) convertView.findViewById(R.id.tv_check_book_submit_time);
                    holder.tv_check_book_status=(TextView) convertView.findViewById(R.id.tv_check_book_status);
                    holder.tv_check_book_problem=(TextView) convertView.findViewById(R.id.tv_check_book_problem);
                    holder.tv_check_book_description=(TextView) convertView.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time=(TextView) convertView.findViewById(R.id.tv_check_book_rectify_time);

                    holder.tv_check_book_rectify=(TextView) convertView.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment=(TextView) convertView.findViewById(R.id.tv_check_book_attachment);
                    holder.tv_number=(TextView) convertView.findViewById(R.id.tv_number);

                    convertView.setTag(holder);
                }else {
                    holder= (CheckNotificationInforQuery4AqjdActivity.Holder) convertView.getTag();
                }
                CheckNotification4Aqjd checkNotification4Aqjd=checkNotification4AqjdList.get(i);

                // Only a present number shows the number line; otherwise it is hidden so a
                // recycled row does not keep an old value.
                if(checkNotification4Aqjd.getNumber()!=null && !"".equals(checkNotification4Aqjd.getNumber())){
                    holder.tv_number.setVisibility(View.VISIBLE);
                    int number=checkNotification4Aqjd.getNumber();
                    String numberStr="00000"+number;
                    // Left-pads to five digits by keeping the last five characters: 42 gives
                    // "0000042", then "00042". A number over five digits keeps only its last five,
                    // so 123456 gives "23456".
                    String numStr = numberStr.substring(numberStr.length()-5, numberStr.length());
                    // The shown code is built from profession, year and the padded number.
                    holder.tv_number.setText( "编号：示例"+checkNotification4Aqjd.getProfession()+"检("+checkNotification4Aqjd.getYear()+")第"+numStr+"号");
                }else{
                    holder.tv_number.setVisibility(View.GONE);
                }
                holder.tv_check_book_persons.setText("检查人："+checkNotification4Aqjd.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门："+checkNotification4Aqjd.getAllName());
                // A missing issue time shows an empty value instead of "null".
                holder.tv_check_book_submit_time.setText("下发时间："+(checkNotification4Aqjd.getIssueTime()!=null?checkNotification4Aqjd.getIssueTime():""));

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date rectifyDate = null;
                try {
                    // A missing or malformed deadline leaves rectifyDate null, and the next step
                    // maps that to Integer.MAX_VALUE, so the row is treated as far from due.
                    rectifyDate = sdf.parse(checkNotification4Aqjd.getRectifyTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Signed whole days from nowDate to the deadline: the day after gives 1, the same
                // day gives 0, the day before gives -1.
                int days = rectifyDate != null ? differentDaysByMillisecond(nowDate,rectifyDate) : Integer.MAX_VALUE;
                // Items due in 1 or 2 days get one page color, and items due today or overdue get
                // the other. Any other item keeps whatever page color it already has.
                if(days > 0 && days <= 2){
                    checkNotification4Aqjd.setPageColor("#EECBAD");
                }
                else if(days <= 0){
                    checkNotification4Aqjd.setPageColor("#EEA2AD");
                }
                // Every branch below sets the color of all ten text views, because recycled rows
                // would otherwise keep the previous item's colors.
                String color = "#FF0066CC";
                switch (checkNotification4Aqjd.getStatus()){
                    case 0:
                        holder.tv_check_book_status.setText("状态：待下发");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        break;
                    case 1:
                        // Only status 1 and status 2 depend on the deadline. Here a deadline 1–2
                        // days away gives #FF8247, today or past gives #ff0000, and later (or no
                        // parseable date) keeps the default.
                        holder.tv_check_book_status.setText("状态：待整改");
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                        Date rectifyDate1 = null;
                        try {
                            rectifyDate1 = sdf1.parse(checkNotification4Aqjd.getRectifyTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int days1 = rectifyDate1 != null ? differentDaysByMillisecond(nowDate,rectifyDate1) : Integer.MAX_VALUE;
                        if(days1 > 0 && days1 <= 2){
                            color = "#FF8247";
                        }
                        else if(days1 <= 0){
                            color = "#ff0000";
                        }else{
                            color = "#FF0066CC";
                        }
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        break;
                    case 2:
                        // Same day thresholds as status 1, but 1–2 days away gives #EECBAD.
                        holder.tv_check_book_status.setText("状态：整改驳回");

                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                        Date rectifyDate2 = null;
                        try {
                            rectifyDate2 = sdf.parse(checkNotification4Aqjd.getRectifyTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int days2 = rectifyDate2 != null ? differentDaysByMillisecond(nowDate,rectifyDate2) : Integer.MAX_VALUE;
                        if(days2 > 0 && days2 <= 2){
                            color = "#EECBAD";
                        }
                        else if(days2 <= 0){
                            color = "#ff0000";
                        }else{
                            color = "#FF0066CC";
                        }
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        break;
                    case 3:
                        holder.tv_check_book_status.setText("状态：安全科处理");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        break;
                    case 4:
                        holder.tv_check_book_status.setText("状态：领导审核");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        break;
                    case 5:
                        holder.tv_check_book_status.setText("状态：待销号");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        break;
                    case 6:
                        holder.tv_check_book_status.setText("状态：已销号");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        break;
                    case 7:
                        holder.tv_check_book_status.setText("状态：已撤销");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        break;
                    // Any status outside 0–7 is labelled with this default text and the default
                    // color.
                    default:
                        holder.tv_check_book_status.setText("状态：待提交");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        break;
                }
                String numberArr=checkNotification4Aqjd.getCheckProblemIds();
                // The count is the number of comma-separated ids, so "3,7,9" shows 3. A null value
                // shows the label with no count.
                if(numberArr!=null){
                    int number=numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题："+number);
                }else{
                    holder.tv_check_book_problem.setText("检查问题：");
                }

                holder.tv_check_book_description.setText("问题描述："+checkNotification4Aqjd.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限："+checkNotification4Aqjd.getRectifyTime());
                rectifyTime = checkNotification4Aqjd.getRectifyTime();
                holder.tv_check_book_rectify.setText("整改意见："+checkNotification4Aqjd.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件："+(checkNotification4Aqjd.getFileName()!=null?checkNotification4Aqjd.getFileName():""));
                // The listener is set again on every bind so that it captures this row's item
                // rather than the one the recycled view showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(mContext, CheckNotificationInforUpdate4AqjdActivity.class);
                        // The item travels to the edit screen as Gson JSON under the
                        // "checkNotification4Aqjd" key. Request code 1 ties the result back to
                        // onActivityResult.
                        intent.putExtra("checkNotification4Aqjd", new Gson().toJson(checkNotification4Aqjd));
                        startActivityForResult(intent,1);
                    }
                });

                return convertView;
            }
        };
    }

    @Override
    public void onRefresh() {
        // The header shows the previous refresh time, and the current time is stored for the next
        // pull.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        // The offset is reset and the rows are cleared at once, so the empty list shows during the
        // request. The stale-offset check then drops any older page still in flight.
        start=0;
        checkNotification4AqjdList.clear();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // A restart replaces the list and asks for offset 0. Otherwise start moves one page
        // forward, for example from 20 to 40, and the handler undoes the step if that page fails.
        if(istrue){
            start=0;
            checkNotification4AqjdList = new ArrayList<>();
            getData();
        }else{
            start+=limit;
            getData();
        }
    }
    private void initView(){
        // The list view is looked up from the layout set in onCreate; it must exist before
        // initData uses it.
        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_problem_item);
    }


    /**
     * Caches the ten text views of one row so getView does not search the row again on each bind.
     */
    class Holder{
        TextView tv_check_book_persons;
        TextView tv_check_book_department;
        TextView tv_check_book_submit_time;
        TextView tv_check_book_status;
        TextView tv_check_book_problem;
        TextView tv_check_book_description;
        TextView tv_check_book_rectify_time;

        TextView tv_check_book_rectify;
        TextView tv_check_book_attachment;
        TextView tv_number;
    }
    /**
     * Fetches one page off the main thread. start and limit are copied at construction, so the
     * request and the arg1 it reports keep the values from that moment even if the activity's
     * start changes later.
     */
    class GetCheckNotificationListThread extends Thread {
        private Handler mHandler;
        private int start;
        private int limit;
        public GetCheckNotificationListThread(Handler handler,int start,int limit) {
            mHandler = handler;
            this.start = start;
            this.limit = limit;
        }
        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate.do";

            // Request envelope: service code, login list, an "sql" map holding the method name and
            // paging values, and empty where/order.
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCheckNotificationList");
            // The user's idCard is added only when person_map holds that key; otherwise the
            // request is sent without it.
            if (SystemConstant4Aqjd.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // connect blocks this worker thread until the server answers. The JSON result is read
            // afterwards.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Any JSON reply goes back as UPDATE_STATE with the request offset in arg1. A null
            // result becomes code -2 with a fixed busy message, which the handler shows as a
            // toast.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = UPDATE_STATE;
                message.arg1 = start;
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
    String currentDate="";
    /**
     * Reference date for deadline coloring. It holds the device time from construction until the
     * server date replaces it.
     */
    Date nowDate = new Date();
    /**
     * Asks the server for today's date in yyyy-MM-dd and posts the reply as code 6. A null result
     * posts nothing.
     */
    class GetCurrentDateThread extends Thread {
        private Handler mHandler;
        public GetCurrentDateThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";

            HashMap<String,Object> paramsMap=new HashMap<>();

            HashMap<String, Object> stringMap = new HashMap<>();
            // The requested format matches the pattern the handler uses to parse currentDate.
            stringMap.put("methodCode","getCurrentDate");
            stringMap.put("format", "yyyy-MM-dd");

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                Message message=Message.obtain();
                message.what=6;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }

        }
    }

    /**
     * Whole days from date1 to date2, counted from the millisecond gap and cut toward zero by
     * integer division. A gap of 36 hours gives 1, and a gap of minus 12 hours gives 0, not -1.
     * Callers pass midnight dates, so gaps are normally whole days.
     */
    public static int differentDaysByMillisecond(Date date1,Date date2)
    {
        int days = (int) ((date2.getTime() - date1.getTime()) / (1000*3600*24));
        return days;
    }
    private String rectifyTime;
}
