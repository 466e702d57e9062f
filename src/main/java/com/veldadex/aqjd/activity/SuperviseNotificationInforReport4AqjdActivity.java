/*
 * Shows a paged, pull-to-refresh list of supervise notifications fetched from a remote service,
 * and opens a web view for a tapped row. onCreate builds a main-thread Handler, then the title
 * bar, list view and adapter, and starts the first fetch. Each fetch runs
 * GetSuperviseInfoListThread, which posts either the JSON reply, tagged with the offset it asked
 * for, or an error string back to the Handler. The Handler appends parsed rows to
 * superviseInfoList, notifies the adapter and stops the list's refresh and load indicators. The
 * fields start, limit, dataType and superviseInfoList are read and written on the main thread; the
 * worker only gets copies of start and limit.
 */
package com.veldadex.aqjd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.veldadex.aqjd.Element.SuperviseNotification4Aqjd;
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
import org.json.JSONObject;

public class SuperviseNotificationInforReport4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    private Context mContext;
    XList4AqjdView xlistview_key_item;
    private Handler handler;
    private BaseAdapter baseAdapter;
    /**
     * Formatted time of the last pull-to-refresh; it is handed to the list view on the next
     * refresh.
     */
    private String strtime = "";
    /**
     * When true, the next load-more restarts from offset 0 with a new list instead of advancing;
     * the Handler sets it back to false after a successful page or a failed request.
     */
    private boolean istrue = false;
    private static final int UPDATE_STATE = 1;
    /**
     * Offset of the page most recently requested; it moves by limit on load-more and is stepped
     * back when a request fails.
     */
    private int start = 0;
    private int limit = 20;
    private List<SuperviseNotification4Aqjd> superviseInfoList = new ArrayList<>();
    /**
     * Set to 1 to make the Handler clear the list just before appending the next reply, so the old
     * rows stay visible until new data arrives.
     */
    private int dataType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervise_notification_infor_query_aqjd);
        mContext=this;
        // Runs on the main thread, so it can touch the adapter and list view that the worker
        // thread must not.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == UPDATE_STATE) {
                    // Drops replies for an offset no longer current. For example, load-more sends
                    // offset 20; if a refresh then resets start to 0, the late reply tagged 20 is
                    // ignored.
                    if (msg.arg1 != start) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // When the reply has no "success" key, nothing is changed.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    // The "result" value is itself a JSON string whose "list"
                                    // entry is a JSON array string; each element is mapped with
                                    // Gson and appended in order.
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    if(dataType==1){
                                        superviseInfoList.clear();
                                        dataType=0;
                                    }
                                    for(int i=0;i<jsonArray.length();i++){
                                        SuperviseNotification4Aqjd info = new Gson().fromJson(jsonArray.getString(i),SuperviseNotification4Aqjd.class);
                                        superviseInfoList.add(info);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Steps the offset back so the next load-more asks for the same
                                // page again. For example, a failed page at 40 leaves start at 20,
                                // and the next load-more requests 40 again; at 0 the offset stays
                                // 0.
                                if (start > 0) {
                                    start -= limit;
                                }
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure still stops both indicators, but the offset is not
                        // rolled back here.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // Reached for the worker's no-reply message (what = -2); msg.obj is then a
                    // String, not a JSONObject.
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    if (start > 0) {
                        start -= limit;
                    }
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // initView must run before initData, because initData configures the list view that
        // initView looks up.
        initTopTitle();
        initView();
        initData();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 reloads the first page; dataType = 1 makes the Handler clear
        // the list only when the reply arrives.
        if(resultCode== Activity.RESULT_OK && requestCode==1){
            start=0;
            limit=20;
            dataType=1;
            getData();
        }
    }
    private void initTopTitle(){
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("查询"+ getString(R.string.supervise_notification));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initData(){
        // The adapter must exist before setAdapter is called on the next line.
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        superviseInfoList = new ArrayList<>();
        getData();
    }
    private void getData(){
        // Each call starts a new thread with the current start and limit, so later changes to
        // those fields do not alter a request already in flight.
        new GetSuperviseInfoListThread(handler,start,limit).start();
    }
    class GetSuperviseInfoListThread extends Thread{
        private Handler mHandler;
        /**
         * These copies shadow the Activity's start and limit; start is echoed back in arg1 so the
         * Handler can detect stale replies.
         */
        private int start;
        private int limit;
        public GetSuperviseInfoListThread(Handler handler,int start,int limit) {
            this.mHandler=handler;
            this.start=start;
            this.limit=limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.1:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap = new HashMap<String, Object>();
            HashMap<String,Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode","getSuperviseNotificationList");
            // The user's ID card number is added only when person_map holds an "idCard" entry.
            if(SystemConstant4Aqjd.person_map.containsKey("idCard")){
                stringMap.put("idCard",SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            stringMap.put("start",start);
            stringMap.put("limit",limit);
            // The query map goes under "sql" next to fixed code and login entries and empty
            // where/order values; HttpUrlConnectionUtils sends the whole map.
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"<USER>\",\"<PASSWORD>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils =new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            // A null result covers any failure inside HttpUrlConnectionUtils; the Handler then
            // receives a busy message in place of JSON.
            if (jsonObject!= null){
                Message message = Message.obtain();
                message.what = UPDATE_STATE;
                message.arg1 = start;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
    private void initBaseadapter(){
        // Reads the superviseInfoList field on every call, so replacing the list in onRefresh or
        // onLoadMore takes effect on the next notifyDataSetChanged.
        this.baseAdapter=new BaseAdapter() {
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
            public View getView(final int i, View convertView, ViewGroup viewGroup) {
                final Holder holder;
                // A recycled row already carries its Holder in its tag, so the eight findViewById
                // lookups happen only once per inflated row.
                if(convertView==null){
                    holder = new Holder();
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_supervise_infor_aqjd, null);
                    holder.tv_check_book_persons=(TextView)convertView.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department=(TextView)convertView.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_submit_time=(TextView)convertView.findViewById(R.id.tv_check_book_submit_time);
                    holder.tv_check_book_status=(TextView)convertView.findViewById(R.id.tv_check_book_status);
                    holder.tv_check_book_description=(TextView)convertView.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time=(TextView)convertView.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify=(TextView)convertView.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment=(TextView)convertView.findViewById(R.id.tv_check_book_attachment);
                    convertView.setTag(holder);
                }else {
                    holder = (Holder) convertView.getTag();
                }
                final SuperviseNotification4Aqjd superviseNotification4Aqjd= superviseInfoList.get(i);
                //设置内容
                holder.tv_check_book_persons.setText("检查人："+ superviseNotification4Aqjd.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" +superviseNotification4Aqjd.getAllName());
                // A null submit time is shown as an empty string rather than "null".
                holder.tv_check_book_submit_time.setText("提交时间："+(superviseNotification4Aqjd.getSubmitTime()!=null? superviseNotification4Aqjd.getSubmitTime():""));
                // Maps status codes 0 to 9 to their workflow labels.
                switch (superviseNotification4Aqjd.getStatus()){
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
                    // Any code outside 0 to 9 is shown with the same label as 0.
                    default:
                        holder.tv_check_book_status.setText("状态：待提交");
                        break;
                }
                holder.tv_check_book_description.setText("问题描述：" +superviseNotification4Aqjd.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限(天)："+superviseNotification4Aqjd.getRectifyDays());
                holder.tv_check_book_rectify.setText("整改意见："+superviseNotification4Aqjd.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件：" +(superviseNotification4Aqjd.getFileName()!=null? superviseNotification4Aqjd.getFileName():"") );
                //点击每一项
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext,BooksWebView4AqjdActivity.class);
                        intent.putExtra("superviseNotificationId",superviseNotification4Aqjd.getId());
                        startActivity(intent);
                    }
                });
                return convertView;
            }
        };
    }
    class Holder {
        TextView tv_check_book_persons,tv_check_book_department,tv_check_book_submit_time,tv_check_book_status,
                tv_check_book_description,tv_check_book_rectify_time,tv_check_book_rectify,tv_check_book_attachment;
    }

    @Override
    public void onRefresh() {
        // Passes the time stored by the previous refresh before strtime is updated, so the header
        // shows when the list was last refreshed.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        start=0;
        // Replacing the list and notifying at once empties the view before the first page is
        // fetched again.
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
            // Advances to the next page. For example, with limit 20, offsets go 0, 20, 40; a
            // failed page is stepped back by the Handler.
            start += limit;
            getData();
        }
    }

    private void initView(){
        // The field's name differs from the layout id it is bound to.
        xlistview_key_item=(XList4AqjdView)findViewById(R.id.xlistview_problem_item);
    }
}
