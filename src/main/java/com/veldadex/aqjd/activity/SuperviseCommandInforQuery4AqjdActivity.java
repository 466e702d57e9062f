/*
 * Shows a paged, pull-to-refresh list of supervise command records fetched from a remote endpoint,
 * colours each row by its status and rectification deadline, and opens an editing screen when a
 * row is tapped. Start-up first fetches the server's current date on a background thread and only
 * then asks for the first page of records. Both kinds of worker thread post their JSON back
 * through Handlers created on the main thread, which decode it with Gson into the shared list that
 * backs the adapter. Paging lives in the start and limit fields: load-more advances start, refused
 * or failed requests step it back, and refresh or a successful edit reset it to zero.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.SuperviseCommand4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;
import com.veldadex.aqjd.xlistview.XList4AqjdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the list view's own pull listener, so the user's drag gestures on xlistview_key_item
 * drive onRefresh and onLoadMore below.
 */
public class SuperviseCommandInforQuery4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    private Context mContext;
    /**
     * Main-thread receiver for three kinds of message: list pages that are appended (what 1), the
     * server date reply (what 6), and failure strings (any other what).
     */
    private Handler handler;
    /**
     * Main-thread receiver used after an edit returns. Unlike handler, it clears the list before
     * filling it, so the first page replaces everything shown, and it never changes start.
     */
    private Handler handlerRefresh;
    private static final int UPDATE_STATE = 1;
    /**
     * Text of the previous refresh moment. onRefresh shows it in the header before overwriting it
     * with the current time, so the first pull shows an empty string.
     */
    private String strtime = "";
    XList4AqjdView xlistview_key_item;
    private BaseAdapter baseAdapter;
    /**
     * Reset to false after every successful page. onLoadMore restarts paging from offset zero when
     * it is true.
     */
    private boolean istrue = false;
    /**
     * Offset of the next page sent to the server. It moves in steps of limit, e.g. 0, 20, 40.
     */
    private int start = 0;
    /**
     * Page size. It is also the step by which start advances on load-more and steps back after a
     * failure.
     */
    private int limit = 20;
    /**
     * Backing store for the adapter, read and changed only on the main thread. Several methods
     * swap in a new list object, which works because the adapter always reads this field rather
     * than a saved reference.
     */
    private List<SuperviseCommand4Aqjd> superviseCommand4AqjdList = new ArrayList<>();
    /**
     * Server's current date parsed at day precision, used to count the days left before a
     * rectification deadline. It stays null until the date reply arrives.
     */
    private Date nowDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_query_aqjd);
        mContext = this;
        // Both Handlers use the no-argument constructor inside onCreate, so they bind to the main
        // looper and run their bodies on the UI thread, where the adapter and list view may be
        // touched.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A page of records. Each entry of the array is decoded by Gson and appended after
                // the rows already shown, which is what makes load-more grow the list.
                if(msg.what == 1){
                    try {
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        boolean hasSuccess = jsonObject.has("success");//解析到json串中为success的值
                        if(hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");
                            if(successMessage){
                                // result arrives as a string that holds JSON, so it is parsed a
                                // second time before its list key is read.
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    for (int index = 0; index < jsonArray.length(); index ++) {
                                        Gson gson = new Gson();
                                        SuperviseCommand4Aqjd superviseCommand4AqjdName = new Gson().fromJson(jsonArray.getString(index), SuperviseCommand4Aqjd.class);
                                        superviseCommand4AqjdList.add(superviseCommand4AqjdName);
                                    }
                                    // Notifying the adapter and stopping both pull indicators
                                    // closes the request; without stopRefresh and stopLoadMore the
                                    // header or footer would keep spinning.
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }else{
                                // The server refused the request, so the offset that load-more
                                // advanced is stepped back one page, e.g. 40 becomes 20, and the
                                // next pull asks for the same page again. At 0 it stays 0.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any cast or parse error still stops the pull indicators so the list
                        // stays usable, but start is left where load-more put it.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }

                } else if (msg.what == 6) {
                    // Reply from GetCurrentDateThread. The server date is stored in nowDate before
                    // the first list page is requested, so deadline colours are computed against
                    // it rather than the device clock; chaining the list request here keeps that
                    // order.
                    try {
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        boolean hasSuccess = jsonObject.has("success");//解析到json串中为success的值
                        if(hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");
                            if(successMessage){
                                String result = jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    // Only yyyy-MM-dd is read, so nowDate falls at midnight of the
                                    // server's day, matching the midnight deadlines built in
                                    // getView.
                                    nowDate = sdf.parse(jsonObject1.getString("currentDate"));
                                    // Reached only after the date parsed; if the date reply is
                                    // refused or malformed, the list is not requested from here.
                                    new GetSuperviseCommandListThread(handler, start, limit).start();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }else{
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    // Failure path for what -2 and any other code. msg.obj is cast to String here,
                    // which GetSuperviseCommandListThread supplies along with -2.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    //断网或服务器卡，或接口异常处理
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        handlerRefresh = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Same message codes as handler, but start is never adjusted, because the request
                // this handler serves always asks for offset 0.
                if(msg.what == 1){
                    try {
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        boolean hasSuccess = jsonObject.has("success");//解析到json串中为success的值
                        if(hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");
                            if(successMessage){
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    // The list is cleared only after the reply has parsed far
                                    // enough to yield the array, so a malformed reply leaves the
                                    // old rows in place.
                                    superviseCommand4AqjdList.clear();
                                    for (int index = 0; index < jsonArray.length(); index ++) {
                                        Gson gson = new Gson();
                                        SuperviseCommand4Aqjd superviseCommand4AqjdName = new Gson().fromJson(jsonArray.getString(index), SuperviseCommand4Aqjd.class);
                                        superviseCommand4AqjdList.add(superviseCommand4AqjdName);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }else{
                                // On a refused refresh, the existing rows stay on screen and only
                                // the indicators stop.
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
                }else {
                    // Network failure: rows stay as they were, and the toast shows the string sent
                    // with what -2.
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    //断网或服务器卡，或接口异常处理
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };
        // Order matters here. initView must find the list view before initData attaches the
        // adapter and listener to it, and initData starts the first network call, so both handlers
        // must already exist.
        initTopTitle();
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when a row is tapped. On RESULT_OK only the first page
        // (offset 0, limit 20) is fetched again through handlerRefresh, so rows from later pages
        // disappear until the user loads more.
        if (resultCode == RESULT_OK && requestCode == 1) {
            start = 0;
            new GetSuperviseCommandListThread(handlerRefresh, start, limit).start();
        }
    }

    /**
     * Builds the title bar with a back control that just finishes this activity.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("查询" + getString(R.string.supervise_command));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Wires the adapter and both pull directions, then starts the date request, whose reply in
     * turn starts the first page request.
     */
    private void initData(){
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);//需要设置监听，处理刷新
        // The adapter reads the field on every call, so replacing the list here after setAdapter
        // is still seen by it.
        superviseCommand4AqjdList = new ArrayList<SuperviseCommand4Aqjd>();
        new GetCurrentDateThread(handler).start();
    }

    /**
     * Always posts to handler, so the reply is appended to the current list, and a failure steps
     * start back.
     */
    private void getData(){
        new GetSuperviseCommandListThread(handler, start, limit).start();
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

            // Rows are recycled. A new layout and holder are made only when convertView is null;
            // otherwise the holder kept in the tag is reused, so every text and colour below must
            // be set on each call, or a recycled row would show stale values.
            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                Holder holder = new Holder();
                if(convertView == null){

                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_supervise_command_infor_aqjd, null);
                    holder.tv_check_book_persons = convertView.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department = convertView.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_submit_time = convertView.findViewById(R.id.tv_check_book_submit_time);
                    holder.tv_check_book_status = convertView.findViewById(R.id.tv_check_book_status);
                    holder.tv_check_book_description = convertView.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = convertView.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = convertView.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = convertView.findViewById(R.id.tv_check_book_attachment);
                    holder.tv_check_book_problem = convertView.findViewById(R.id.tv_check_book_problem);
                    holder.tv_number = convertView.findViewById(R.id.tv_number);
                    // Storing the holder in the tag is what lets the else branch recover the views
                    // without looking them up again.
                    convertView.setTag(holder);
                } else {
                    holder  = (Holder) convertView.getTag();
                }

                final SuperviseCommand4Aqjd superviseCommand4Aqjd = superviseCommand4AqjdList.get(i);
                // The number line is shown only when the record carries a number, and is hidden
                // otherwise so a recycled row does not keep an old one.
                if (superviseCommand4Aqjd.getNumber() != null && !superviseCommand4Aqjd.getNumber().equals("")) {
                    holder.tv_number.setVisibility(View.VISIBLE);
                    int number = superviseCommand4Aqjd.getNumber();
                    // Pads to five digits by prefixing five zeros and keeping the last five
                    // characters. For example, 42 gives 0000042 and then 00042, while 123456 gives
                    // 00000123456 and then 23456.
                    String numberStr = "00000" + number;
                    String numStr = numberStr.substring(numberStr.length()-5, numberStr.length());
                    holder.tv_number.setText("编号：示例" + superviseCommand4Aqjd.getProfession() + "令(" + superviseCommand4Aqjd.getYear() + ")第" + numStr + "号");
                } else {
                    holder.tv_number.setVisibility(View.GONE);
                }
                holder.tv_check_book_persons.setText("检查人：" + superviseCommand4Aqjd.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + superviseCommand4Aqjd.getAllName());
                // A null submit time shows as empty text rather than the word null.
                holder.tv_check_book_submit_time.setText("提交时间：" + (superviseCommand4Aqjd.getSubmitTime() != null ? superviseCommand4Aqjd.getSubmitTime() : ""));
                // Default blue. Every status except 3 and 4 uses it, and those two keep it when
                // the submit time cannot be parsed.
                String color = "#FF0066CC";
                // Each case sets the label and the same colour on all ten text views, since a
                // recycled row may still carry the colour of a previous status.
                switch (superviseCommand4Aqjd.getStatus()) {
                    case 0:
                        holder.tv_check_book_status.setText("状态：待提交");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        break;
                    case 1:
                        holder.tv_check_book_status.setText("状态：审批驳回");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        break;
                    case 2:
                        holder.tv_check_book_status.setText("状态：安检室领导审批");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        break;
                    case 3:
                        holder.tv_check_book_status.setText("状态：待整改（审批通过）");
                        // Deadline is the submit day plus rectifyDays, and resDays counts whole
                        // days from nowDate to it. For example, submitted on day D with 5 rectify
                        // days: nowDate D+2 gives 3 (blue), D+4 gives 1 (orange), and D+5 or later
                        // gives 0 or less (red).
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            // A date-only pattern reads just the leading date, so any time part
                            // after it in the submit time is ignored.
                            Date date = sdf.parse(superviseCommand4Aqjd.getSubmitTime());
                            Calendar cl = Calendar.getInstance();
                            cl.setTime(date);
                            cl.add(Calendar.DAY_OF_MONTH, superviseCommand4Aqjd.getRectifyDays());
                            // Without the server date this falls back to the device clock,
                            // including its time of day, so the truncating day count can come out
                            // one lower than with the midnight-based nowDate.
                            int resDays = differentDaysByMillisecond(nowDate != null ? nowDate : new Date(), cl.getTime());
                            color = "#FF0066CC";
                            if (resDays > 0 && resDays <= 2) {
                                color = "#FF8247";
                            } else if (resDays  <= 0) {
                                color = "#ff0000";
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        break;
                    // Same deadline colouring as status 3, worked out from the submit time plus
                    // rectifyDays against nowDate.
                    case 4:
                        holder.tv_check_book_status.setText("状态：整改驳回");
                        SimpleDateFormat simpleDateFor = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date = simpleDateFor.parse(superviseCommand4Aqjd.getSubmitTime());
                            Calendar cl = Calendar.getInstance();
                            cl.setTime(date);
                            cl.add(Calendar.DAY_OF_MONTH, superviseCommand4Aqjd.getRectifyDays());
                            int resDays = differentDaysByMillisecond(nowDate != null ? nowDate : new Date(), cl.getTime());
                            color = "#FF0066CC";
                            if (resDays > 0 && resDays <= 2) {
                                color = "#FF8247";
                            } else if (resDays <= 0) {
                                color = "#ff0000";
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        break;
                    case 5:
                        holder.tv_check_book_status.setText("状态：安全科处理");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        break;
                    case 6:
                        holder.tv_check_book_status.setText("状态：站段领导审核");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        break;
                    case 7:
                        holder.tv_check_book_status.setText("状态：待销号");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        break;
                    case 8:
                        holder.tv_check_book_status.setText("状态：已销号");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        break;
                    case 9:
                        holder.tv_check_book_status.setText("状态：已撤销");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        break;
                    // Unknown status codes are labelled and coloured like status 0.
                    default:
                        holder.tv_check_book_status.setText("状态：待提交");
                        color = "#FF0066CC";
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        break;
                }
                String numberArr = superviseCommand4Aqjd.getCheckProblemIds();
                if (numberArr != null) {
                    // The problem count is the number of comma-separated ids, e.g. 3,7,9 gives 3.
                    // A null id string leaves the label without a number.
                    int number = numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number);
                } else {
                    holder.tv_check_book_problem.setText("检查问题：");
                }
                holder.tv_check_book_description.setText("问题描述：" + superviseCommand4Aqjd.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限(天)：" + superviseCommand4Aqjd.getRectifyDays());
                holder.tv_check_book_rectify.setText("整改意见：" + superviseCommand4Aqjd.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件：" + (superviseCommand4Aqjd.getFileName() != null ? superviseCommand4Aqjd.getFileName() : ""));
                // A fresh listener is set on every bind so its closure holds the record now at
                // this position, not the one the recycled view showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, SuperviseCommandInforUpdate4AqjdActivity.class);
                        // The whole record travels as a Gson JSON string under the extra key
                        // superviseCommand4Aqjd, so the edit screen receives it only in that form.
                        intent.putExtra("superviseCommand4Aqjd", new Gson().toJson(superviseCommand4Aqjd));
                        // Request code 1 ties the result to onActivityResult, which reloads the
                        // first page on RESULT_OK.
                        startActivityForResult(intent, 1);
                    }
                });
                return convertView;
            }
        };
    }

    @Override
    public void onRefresh() {
        // The header gets the previous refresh time first; strtime is then updated for the next
        // pull.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        // Refresh restarts at offset 0 with a fresh empty list and redraws before the request, so
        // old rows vanish at once. The reply, posted to handler, then appends the first page into
        // the empty list.
        start = 0;
        superviseCommand4AqjdList = new ArrayList<SuperviseCommand4Aqjd>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // When istrue is set, paging starts over from offset 0 with an empty list. Otherwise the
        // offset advances one page, e.g. from 20 to 40, and handler appends the reply or steps
        // start back on failure.
        if(istrue){
            start = 0;
            superviseCommand4AqjdList = new ArrayList<SuperviseCommand4Aqjd>();
            getData();
        }else{
            start = start + limit;
            getData();
        }
    }

    /**
     * Must run before initData, which uses the view found here.
     */
    private void initView() {
        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_problem_item);
    }

    /**
     * Background request for the server's current date. The reply goes to the given handler with
     * what 6.
     */
    class GetCurrentDateThread extends Thread {
        private Handler mHandler;
        public GetCurrentDateThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";

            // The request nests the call: methodCode and its arguments go in the sql map, while
            // code, login, where and order sit at the top level.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();//要传递的请求参数
            HashMap<String, Object> stringMap = new HashMap<String, Object>();//要传递的请求参数
            stringMap.put("methodCode", "getCurrentDate");
            // Asks for a date-only string, matching the yyyy-MM-dd pattern that handler parses.
            stringMap.put("format", "yyyy-MM-dd");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<USERNAME>\",\"<PASSWORD>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            final HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // connect makes the network call, which is why it runs on this worker thread and not
            // on the main thread.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // When no JSON comes back, nothing is posted, so neither a toast nor the first list
            // request follows.
            if(jsonObject != null){
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Background request for one page of records. start and limit are copied when the thread is
     * built, so later changes to the activity's fields do not affect a request already running.
     */
    class GetSuperviseCommandListThread extends Thread {
        private Handler mHandler;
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

            HashMap<String, Object> paramsMap = new HashMap<String, Object>();//要传递的请求参数
            HashMap<String, Object> stringMap = new HashMap<String, Object>();//要传递的请求参数
            stringMap.put("methodCode", "getSuperviseCommandList");
            // When the shared person_map holds an idCard, it is added to the call; otherwise the
            // request goes out without one.
            if(SystemConstant4Aqjd.person_map .containsKey("idCard")){
                stringMap.put("idCard", SystemConstant4Aqjd.person_map .get("idCard").toString());
            }
            // Offset and page size go to the server as numbers; e.g. the third load-more after a
            // refresh sends start 60, limit 20.
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<USERNAME>\",\"<PASSWORD>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            final HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Success hands the JSON over with what 1. A null result becomes what -2 carrying a
            // message string, which both handlers show as a toast.
            if(jsonObject != null){
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else{
                //服务器异常，例如没有网络，服务器正常响应，但是客户端接收不到数据
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Whole days from date1 to date2, positive when date2 is later. Integer division truncates
     * toward zero, so 36 hours gives 1 and minus 12 hours gives 0, and a deadline passed less than
     * a day ago still counts as 0.
     */
    public static int differentDaysByMillisecond(Date date1, Date date2) {
        int days = (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
        return days;
    }

    /**
     * Caches a row's text views in the row's tag so that rebinding a recycled row skips
     * findViewById.
     */
    class Holder{
        TextView tv_check_book_persons;
        TextView tv_check_book_department;
        TextView tv_check_book_submit_time;
        TextView tv_check_book_status;
        TextView tv_check_book_description;
        TextView tv_check_book_rectify_time;
        TextView tv_check_book_problem;
        TextView tv_check_book_rectify;
        TextView tv_check_book_attachment;
        TextView tv_number;

    }
}
