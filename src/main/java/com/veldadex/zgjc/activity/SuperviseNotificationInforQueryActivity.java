/*
 * Shows a paged, pull-to-refresh list of supervise notifications and lets the user open one for
 * editing. On start it asks the server for its current date, then loads the first page; each
 * request runs on its own worker thread and posts its JSON or an error text back to a main-thread
 * Handler. That Handler appends or replaces rows in superviseInfoList, moves the start offset back
 * if a page fails, and stops the list's refresh and load-more indicators. The adapter colours each
 * row by status, and for two statuses by how close the rectification deadline is to the server
 * date. Returning OK from the edit screen reloads from the first page.
 */
package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.SuperviseNotification;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;
import com.dorvarel.xlistview.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperviseNotificationInforQueryActivity extends AppCompatActivity implements XListView.IXListViewListener {
    /**
     * Set in onCreate and used for inflating rows, building intents and showing toasts from the
     * Handler.
     */
    private Context mContext;
    /**
     * Receives every result posted by the worker threads, so all list and paging state is only
     * changed on the main thread.
     */
    private Handler handler;
    /**
     * Message code for a list page result; the date thread posts 6, and any other code carries an
     * error string.
     */
    private static final int UPDATE_STATE = 1;
    /**
     * Assigned in initView, which onCreate runs before initData because initData wires the adapter
     * and listener onto it.
     */
    XListView xlistview_key_item;
    /**
     * Holds the time of the most recent refresh; onRefresh hands it to the list before overwriting
     * it, so the header shows the previous refresh time.
     */
    private String strtime="";
    /**
     * Reset to false after each successful page and after an error; onLoadMore restarts from the
     * first page only while it is true.
     */
    private boolean	istrue=false;
    // 设置从那一条开始
    private int start = 0;
    // 设置每页条数
    private int limit =20;
    /**
     * Built in initBaseadapter, and it reads the superviseInfoList field on every call, so a new
     * list assigned to the field shows after the next notifyDataSetChanged.
     */
    private BaseAdapter baseAdapter;
    private List<SuperviseNotification> superviseInfoList = new ArrayList<>();
    /**
     * Server date parsed from the date response; the adapter falls back to the device clock while
     * it is still null.
     */
    private Date nowDate;
    /**
     * Set to 1 only by onActivityResult; the next successful page then replaces the list instead
     * of appending to it, and the flag drops back to 0.
     */
    private int dataType=0;//数据类型，0加载更多，1刷新

    /**
     * Creates the Handler first, because initData starts the date thread, which posts back to it
     * straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervise_notification_infor_query);
        mContext=this;
        // Created on the main thread, so its handleMessage runs on the main thread and may touch
        // views and the list.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Expected shape: a boolean "success", a "result" string that holds JSON with a
                // "list" array, and an optional "msg" on failure.
                if (msg.what == UPDATE_STATE) {
                    try {
                        JSONObject jsonObject = ((JSONObject) msg.obj);
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult=new JSONObject(result);
                                    JSONArray jsonArray=new JSONArray(jsonObjectResult.getString("list"));
                                    // A reload after editing clears the old rows only now, so they
                                    // stay visible until the new first page arrives.
                                    if (dataType==1) {
                                        superviseInfoList.clear();
                                        dataType=0;
                                    }
                                    // Each array element is converted with Gson on its own and
                                    // appended to the end, so page order follows the server's
                                    // order.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        SuperviseNotification superviseNotification=new Gson().fromJson(jsonArray.getString(i),SuperviseNotification.class);
                                        superviseInfoList.add(superviseNotification);
                                    }
                                    // Stops both indicators whatever the user triggered, because
                                    // the same branch serves refresh, load-more and reload.
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue=false;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else {
                                // Undoes the advance made by onLoadMore: with limit 20, a failed
                                // page at start 40 returns start to 20, so the next pull asks for
                                // that page again; at start 0 nothing changes.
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
                        // Malformed JSON or a wrong cast still stops the spinners, so the list is
                        // not left stuck in a loading state.
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                }else if(msg.what==6){
                    try {
                        JSONObject jsonObject = ((JSONObject) msg.obj);
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONObject jsonObject1=new JSONObject(result);
                                try {
                                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                                    // Parsed with the same yyyy-MM-dd pattern the request asked
                                    // for; if parsing fails, the first page is not requested.
                                    nowDate=sdf.parse(jsonObject1.getString("currentDate"));
                                    new GetSuperviseInfoListThread(handler,start,limit).start();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // Same rollback of the page offset as for a reported failure, so a later
                    // load-more retries the same page.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue=false;
                    Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle();
        initView();
        initData();
    }

    /**
     * Request code 1 is the one used when a row is clicked; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK && requestCode==1){
            // Resets paging to the first page of 20 and sets dataType so the response replaces,
            // rather than extends, the current rows.
            start = 0;
            limit =20;
            dataType=1;
            getData();
        }
    }

    /**
     * Adds a title bar whose left back control closes this screen.
     */
    private void initTopTitle() {
        TopTitleView topTitleView=new TopTitleView(this);
        topTitleView.setLeftImageRes(R.drawable.back);
        topTitleView.setLeftText(getResources().getString(R.string.back));
        topTitleView.setMiddleTitleText("查询"+getString(R.string.supervise_notification));
        topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Wires the adapter and pull listeners to the list, then starts the date request, which in
     * turn starts the first page load.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // A fresh list here is still seen by the adapter, because getCount and getView read the
        // field each time.
        superviseInfoList = new ArrayList<SuperviseNotification>();
        new GetCurrentDateThread(handler).start();
    }

    /**
     * 请求数据
     *
     */
    class GetSuperviseInfoListThread extends Thread {
        private Handler mHandler;
        private int start;
        private int limit;
        /**
         * Copies start and limit when the thread is created, so later paging changes do not alter
         * a request that is already running.
         */
        public GetSuperviseInfoListThread(Handler handler, int start,int limit) {
            mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            // The request body is a map with a code, a login entry, a nested "sql" map naming the
            // method and its arguments, and empty where and order entries.
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getSuperviseNotificationList");
            // Sends the user's ID card number only if the global person map holds one; otherwise
            // the server receives no idCard argument.
            if (SystemConstant.person_map.containsKey("idCard")){
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            }
            // Paging arguments: start is the zero-based row offset, and limit is the page size.
            stringMap.put("start",start);
            stringMap.put("limit",limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<USERNAME>\",\"<PASSWORD>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // The network call runs here on the worker thread, because Android does not allow
            // network access on the main thread.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means no usable JSON came back; it is posted as code -2 with a busy
            // message rather than as a list result.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = UPDATE_STATE;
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

    /**获取当前时间线程*/
    class GetCurrentDateThread extends Thread {
        private Handler mHandler;

        /**
         * Keeps the Handler so the server date can be posted back to the main thread.
         */
        public GetCurrentDateThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCurrentDate");
            // Asks for the date in yyyy-MM-dd, the pattern the Handler uses to parse currentDate.
            stringMap.put("format", "yyyy-MM-dd");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<USERNAME>\",\"<PASSWORD>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Only a non-null result is posted, as message code 6.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * 向服务器请求数据
     *
     */
    private void getData() {
        // Uses the activity's current start and limit, so callers set them before calling.
        new GetSuperviseInfoListThread(handler,start,limit).start();
    }

    private void initBaseadapter() {
        // Adapter over superviseInfoList; the row position also serves as the item id.
        baseAdapter=new BaseAdapter() {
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
                // A new holder is only kept when a row is inflated; for a recycled view it is
                // replaced by the one stored in the view's tag.
                Holder holder = new Holder();
                if(convertView == null){
                    LayoutInflater mInflater=LayoutInflater.from(mContext);
                    convertView=mInflater.inflate(R.layout.xlistview_supervise_infor, null);
                    holder.tv_check_book_persons=(TextView)convertView.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department=(TextView)convertView.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_submit_time=(TextView)convertView.findViewById(R.id.tv_check_book_submit_time);
                    holder.tv_check_book_status=(TextView)convertView.findViewById(R.id.tv_check_book_status);
                    holder.tv_check_book_description=(TextView)convertView.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time=(TextView)convertView.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify=(TextView)convertView.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment=(TextView)convertView.findViewById(R.id.tv_check_book_attachment);
                    holder.tv_number=(TextView) convertView.findViewById(R.id.tv_number);
                    holder.tv_check_book_problem=(TextView) convertView.findViewById(R.id.tv_check_book_problem);
                    convertView.setTag(holder);
                }else {
                    holder = (Holder) convertView.getTag();
                }
                final SuperviseNotification superviseNotification=superviseInfoList.get(i);
                // The problem count is the number of comma-separated ids, for example "3,7,9"
                // gives 3; with no ids the label has no number.
                String numberArr = superviseNotification.getCheckProblemIds();
                if (numberArr!=null) {
                    int number = numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number);
                }else {
                    holder.tv_check_book_problem.setText("检查问题：");
                }
                // Rows with a number show a formatted code; otherwise the number view is hidden so
                // recycled rows do not keep an old code.
                if (superviseNotification.getNumber()!=null&&!superviseNotification.getNumber().equals("")){
                    holder.tv_number.setVisibility(View.VISIBLE);
                    int number=superviseNotification.getNumber();
                    // Left-pads to five digits by prefixing zeros and keeping the last five
                    // characters: 42 gives "0000042", then "00042".
                    String numberStr="00000"+number;
                    String numStr=numberStr.substring(numberStr.length()-5,numberStr.length());
                    holder.tv_number.setText("编号：示例"+superviseNotification.getProfession()+"监("+superviseNotification.getYear()+")第"+numStr+"号");
                }else {
                    holder.tv_number.setVisibility(View.GONE);
                }
                holder.tv_check_book_persons.setText("检查人："+superviseNotification.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门："+superviseNotification.getAllName());
                holder.tv_check_book_submit_time.setText("提交时间："+(superviseNotification.getSubmitTime()!=null?superviseNotification.getSubmitTime():""));
                // Default text colour; statuses other than 3 and 4 always use it, and it is kept
                // for those two when the submit time cannot be parsed.
                String color= "#FF0066CC";
                // Maps the numeric status to a label and a colour for all ten text views; unknown
                // values get the same label and colour as status 0.
                switch (superviseNotification.getStatus()){
                    case 0:
                        color = "#FF0066CC";
                        holder.tv_check_book_status.setText("状态：待提交");
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        break;
                    case 1:
                        color = "#FF0066CC";
                        holder.tv_check_book_status.setText("状态：审批驳回");
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        break;
                    case 2:
                        color = "#FF0066CC";
                        holder.tv_check_book_status.setText("状态：安监室领导审批");
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        break;
                    // Deadline colouring: the deadline is the submit date plus rectifyDays,
                    // compared with the server date, or the device date if none has arrived.
                    case 3:
                        holder.tv_check_book_status.setText("状态：待整改（审批通过）");
                        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date=sdf.parse(superviseNotification.getSubmitTime());
                            Calendar cl = Calendar.getInstance();
                            cl.setTime(date);
                            cl.add(Calendar.DATE,superviseNotification.getRectifyDays());
                            // For example, a deadline five days after submission, checked four
                            // days after submission, gives 1, which is within the orange range.
                            int resDays=differentDaysByMillisecond(nowDate!=null?nowDate:new Date(),cl.getTime());
                            color = "#FF0066CC";
                            // 1 or 2 whole days left turns the row orange; 0 or fewer turns it
                            // red; more than 2 stays blue.
                            if(resDays>0&&resDays<=2){
                                color = "#FF8247";//如果距离整改时限还剩一天或两天，则文字颜色改为橙色
                            }else if(resDays<=0){
                                color = "#ff0000";//超过整改时限，则文字颜色改为红色
                            }
                        }catch (ParseException e){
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
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        break;
                    // Uses the same deadline rule as status 3, with only the status label changed.
                    case 4://整改驳回
                        holder.tv_check_book_status.setText("状态：整改驳回");
                        SimpleDateFormat simpleDateFormatf=new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date=simpleDateFormatf.parse(superviseNotification.getSubmitTime());
                            Calendar cl = Calendar.getInstance();
                            cl.setTime(date);
                            cl.add(Calendar.DATE,superviseNotification.getRectifyDays());
                            int resDays=differentDaysByMillisecond(nowDate!=null?nowDate:new Date(),cl.getTime());
                            color = "#FF0066CC";
                            if(resDays>0&&resDays<=2){
                                color = "#FF8247";//如果距离整改时限还剩一天或两天，则文字颜色改为橙色
                            }else if(resDays<=0){
                                color = "#ff0000";//超过整改时限，则文字颜色改为红色
                            }
                        }catch (ParseException e){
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
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_persons=(TextView) convertView.findViewById(R.id.tv_check_book_persons);
                        holder.tv_check_book_department=(TextView) convertView.findViewById(R.id.tv_check_book_department);
                        holder.tv_check_book_submit_time=(TextView) convertView.findViewById(R.id.tv_check_book_submit_time);
                        holder.tv_check_book_status=(TextView) convertView.findViewById(R.id.tv_check_book_status);
                        holder.tv_check_book_description=(TextView) convertView.findViewById(R.id.tv_check_book_description);
                        holder.tv_check_book_rectify_time=(TextView) convertView.findViewById(R.id.tv_check_book_rectify_time);
                        holder.tv_check_book_rectify=(TextView) convertView.findViewById(R.id.tv_check_book_rectify);
                        holder.tv_check_book_attachment=(TextView) convertView.findViewById(R.id.tv_check_book_attachment);
                        holder.tv_number=(TextView) convertView.findViewById(R.id.tv_number);
                        holder.tv_check_book_problem=(TextView) convertView.findViewById(R.id.tv_check_book_problem);
                        break;
                    case 5://5:安全科处理
                        color = "#FF0066CC";
                        holder.tv_check_book_status.setText("状态：安全科处理");
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        break;
                    case 6://6:站段领导审核
                        color = "#FF0066CC";
                        holder.tv_check_book_status.setText("状态：站段领导审核");
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        break;
                    case 7:
                        color = "#FF0066CC";
                        holder.tv_check_book_status.setText("状态：待销号");
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        break;
                    case 8:
                        color = "#FF0066CC";
                        holder.tv_check_book_status.setText("状态：已销号");
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        break;
                    case 9:
                        color = "#FF0066CC";
                        holder.tv_check_book_status.setText("状态：已撤销");
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        break;
                    // Any status outside 0 to 9 is shown as status 0.
                    default:
                        color = "#FF0066CC";
                        holder.tv_check_book_status.setText("状态：待提交");
                        holder.tv_check_book_persons.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_department.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_submit_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_status.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_description.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify_time.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_rectify.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_attachment.setTextColor(Color.parseColor(color));
                        holder.tv_number.setTextColor(Color.parseColor(color));
                        holder.tv_check_book_problem.setTextColor(Color.parseColor(color));
                        break;
                }
                // Fields shared by every status are set after the switch so each status does not
                // repeat them.
                holder. tv_check_book_description.setText("问题描述："+superviseNotification.getProblemDescription());
                holder. tv_check_book_rectify_time.setText("整改时限(天)："+superviseNotification.getRectifyDays());
                holder. tv_check_book_rectify.setText("整改意见："+superviseNotification.getRectifyOpinions());
                holder. tv_check_book_attachment.setText("附件："+(superviseNotification.getFileName()!=null?superviseNotification.getFileName():""));
                // A new listener is set on each bind, capturing this position's item, so a
                // recycled row opens the item it currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =new Intent(mContext,SuperviseNotificationInforUpdateActivity.class);
                        // Passes the whole item as Gson JSON under "superviseNotification" for the
                        // edit screen to read.
                        intent.putExtra("superviseNotification",new Gson().toJson(superviseNotification));
                        // Request code 1 is what onActivityResult checks before reloading the
                        // list.
                        startActivityForResult(intent,1);
                    }
                });
                return convertView;
            }
        };
    }

    /**
     * Pull to refresh: empties the list at once, resets the offset to 0 and loads the first page,
     * which is appended to the empty list.
     */
    @Override
    public void onRefresh() {
        // Shows the time saved by the previous refresh before strtime is updated to now.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        start = 0;
        // Replacing the list and notifying clears the visible rows before the request returns.
        superviseInfoList = new ArrayList<SuperviseNotification>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Pull to load more: normally moves the offset forward by one page, or restarts from an empty
     * first page while istrue is set.
     */
    @Override
    public void onLoadMore() {
        if(istrue)  {
            start = 0;
            superviseInfoList = new ArrayList<SuperviseNotification>();
            getData();
        }else	{
            // With limit 20, the offsets go 0, 20, 40; the Handler steps back one page if a
            // request fails.
            start +=limit;
            getData();
        }
    }

    /**
     * Caches a row's text views in the row's tag so recycled rows skip the findViewById calls.
     */
    class Holder{
        TextView tv_check_book_persons; //检查人
        TextView tv_check_book_department; //责任部门
        TextView tv_check_book_submit_time; //提交时间
        TextView tv_check_book_status; //状态
        TextView tv_check_book_description; //问题描述
        TextView tv_check_book_rectify_time; //整改时限
        TextView tv_check_book_rectify; //整改意见
        TextView tv_check_book_attachment; //附件
        TextView tv_number; //编号
        /**
         * Shows the problem count worked out from the comma-separated id list.
         */
        TextView tv_check_book_problem;
    }

    private void initView() {
        // The list widget's layout id differs from the field name; views are looked up by the
        // layout's id.
        xlistview_key_item=(XListView) findViewById(R.id.xlistview_problem_item);
    }


    String getAfterDay(String startDay,int count) {
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        String afterStr="";
        try {
            Date date=simpleDateFormat.parse(startDay);
            Calendar cl = Calendar.getInstance();
            cl.setTime(date);
            cl.add(Calendar.DATE,count);
            afterStr=simpleDateFormat.format(cl.getTime());
        }catch (ParseException e){
            e.printStackTrace();
        }
        return afterStr;
    }

    /**
     * @Description 计算两个日期之间相差的天数
     */
    public static int differentDaysByMillisecond(Date startDate, Date endDate){

        // Divides the millisecond difference by 86,400,000 with integer division, which truncates
        // toward zero: 36 hours gives 1, and minus 12 hours gives 0, so part of a day never counts
        // as a whole day.
        int days = (int) ((endDate.getTime() - startDate.getTime()) / (1000*3600*24));
        return days;
    }

}
