/*
 * Shows a paged, pull-to-refresh list of supervision notifications fetched from a remote service,
 * and opens a web view for a tapped item. Each fetch runs on a GetSuperviseInfoListThread, which
 * posts the JSON reply to a main-thread Handler, tagged with the offset it asked for. The handler
 * parses the "result.list" array with Gson, appends the items to superviseInfoList and redraws the
 * adapter. The fields start, limit and dataType are shared between the paging callbacks and the
 * handler: start is advanced before a load and rolled back when it fails. Returning from another
 * screen with RESULT_OK on request code 1 reloads from the first page.
 */
package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.Element.SuperviseNotification;
import com.veldadex.zgjc.R;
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
import org.json.JSONObject;

public class SuperviseNotificationInforReportActivity extends AppCompatActivity  implements XListView.IXListViewListener {

    /**
     * Message code for a reply that carried a JSON object; the handler treats any other what value
     * as a failure whose obj is a message string.
     */
    private static final int UPDATE_STATE = 1;
    //定义刷新出来的最新时间
    private String strtime="";
    private boolean istrue=false;
    /**
     * Offset of the page last requested; each load-more moves it by limit, e.g. 0, 20, 40.
     */
    private int start = 0;
    private int limit = 20;
    private BaseAdapter baseAdapter;
    /**
     * The adapter reads this field on every call, so assigning a new list here (as onRefresh and
     * onLoadMore do) changes what the list shows at the next notifyDataSetChanged.
     */
    private List<SuperviseNotification> superviseInfoList = new ArrayList<>();
    private Context mContext;
    XListView xlistview_key_item;
    private Handler handler;
    /**
     * When 1, the next successful reply clears the old items before adding its own and resets this
     * to 0, so the previous rows stay on screen until new data arrives.
     */
    private int dataType = 0;   // 0:初始化,并新增,1重新加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervise_notification_infor_query);
        mContext = this;
        // Created in onCreate on the UI thread, so the no-argument Handler is bound to the main
        // looper and handleMessage can touch views while worker threads send to it.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==UPDATE_STATE){
                    // Drops replies for an offset that is no longer current; e.g. a load-more for
                    // start 20 that returns after a pull-to-refresh has reset start to 0 is
                    // ignored.
                    if (msg.arg1 != start) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;

                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    // The "result" value is itself a JSON string, so it is parsed
                                    // a second time before its "list" array is read.
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    if (dataType == 1) {
                                        superviseInfoList.clear();
                                        dataType = 0;
                                    }
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        // Each element is turned back into a string and mapped by
                                        // Gson, so the field names in the reply must match
                                        // SuperviseNotification.
                                        SuperviseNotification superviseNotification = new Gson().fromJson(jsonArray.getString(index), SuperviseNotification.class);
                                        superviseInfoList.add(superviseNotification);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    // Both indicators are stopped whichever gesture started the
                                    // load.
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue=false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A rejected page undoes the offset advance, so the next load-more
                                // asks for the same page again; e.g. 40 goes back to 20, while at
                                // 0 nothing is subtracted.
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
                    }catch (Exception e){
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                }else{
                    // Failure path for a null reply: it restores the header and footer, rolls back
                    // the offset as above and shows the text carried in obj.
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue=false;
                    if (start > 0) {
                        start -= limit;
                    }
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }

        };
        initTopTitle();
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK triggers a reload; it resets paging to the first page
        // of 20 and marks the list to be replaced when the reply arrives.
        if( resultCode == RESULT_OK && requestCode ==1){
            start = 0;
            limit = 20;
            dataType = 1;
            getData();
        }
    }

    /*
     * init title
     */
    private void initTopTitle() {
        // Builds the title bar with a back control that closes this screen.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(this.getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("查询"+this.getString(R.string.supervise_notification));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    /**
     * Must run after initView, since it configures the XListView found there, and after the
     * handler exists, since getData posts to it.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // The list is replaced after the adapter is attached; this takes effect because the
        // adapter reads the field on each call rather than keeping its own reference.
        superviseInfoList = new ArrayList<SuperviseNotification>();
        getData();
    }

    /**
     * Each call starts a new thread with the current start and limit copied in, so later changes
     * to these fields do not alter a request already sent.
     */
    private void getData() {
        new GetSuperviseInfoListThread(handler,start,limit).start();
    }

    //配置Adapter
    private void initBaseadapter() {
        baseAdapter=new BaseAdapter() {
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A fresh Holder is built on every call, but for a recycled view it is replaced by
                // the tagged one; only newly inflated rows fill in and tag it.
                Holder holder=new Holder();
                if (convertView == null) {
                    // 获取LayoutInflater对象
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_supervise_infor, null);

                    holder.tv_check_book_persons = (TextView)convertView.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department = (TextView)convertView.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_submit_time = (TextView)convertView.findViewById(R.id.tv_check_book_submit_time);
                    holder.tv_check_book_status = (TextView)convertView.findViewById(R.id.tv_check_book_status);
                    holder.tv_check_book_description = (TextView)convertView.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = (TextView)convertView.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = (TextView)convertView.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = (TextView)convertView.findViewById(R.id.tv_check_book_attachment);
                    convertView.setTag(holder);

                } else {
                    holder = (Holder)convertView.getTag();
                }

                final SuperviseNotification superviseNotification = superviseInfoList.get(position);
                holder.tv_check_book_persons.setText("检查人："+superviseNotification.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门："+superviseNotification.getAllName());
                // A null submit time or file name is shown as empty text after the label.
                holder.tv_check_book_submit_time.setText("提交时间："+(superviseNotification.getSubmitTime()!=null?superviseNotification.getSubmitTime():""));
                // Status codes 0 to 9 each get a fixed label; any other value falls back to the
                // label used for 0.
                switch (superviseNotification.getStatus()){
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
                holder.tv_check_book_description.setText("问题描述："+superviseNotification.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限(天)："+superviseNotification.getRectifyDays());
                holder.tv_check_book_rectify.setText("整改意见："+superviseNotification.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件："+(superviseNotification.getFileName()!=null?superviseNotification.getFileName():""));
                // The listener is reattached on every bind, so a recycled row opens the item now
                // at its position and passes that item's id to BooksWebViewActivity.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,BooksWebViewActivity.class);
                        intent.putExtra("superviseNotificationId",superviseNotification.getId());
                        startActivity(intent);
                    }
                });
                return convertView;
            }
        };
    }


    @Override
    public void onRefresh() {
        // Shows the time of the previous refresh (empty on the first one), then records the
        // current time for the next refresh to show.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter  = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);

        // Resets to the first page and empties the list at once, so the screen is blank until the
        // reply arrives.
        start = 0;
        superviseInfoList = new ArrayList<SuperviseNotification>();
        baseAdapter.notifyDataSetChanged();
        getData();

    }

    @Override
    public void onLoadMore() {
        // When istrue is set, load-more restarts from offset 0 with an empty list; otherwise it
        // advances to the next page, e.g. start 20 becomes 40 with limit 20.
        if(istrue){
            start = 0;
            superviseInfoList = new ArrayList<>();
            getData();
        }else{
            start += limit;
            getData();
        }

    }

    class Holder{
        TextView tv_check_book_persons;
        TextView tv_check_book_department;
        TextView tv_check_book_submit_time;
        TextView tv_check_book_status;
        TextView tv_check_book_description;
        TextView tv_check_book_rectify_time;
        TextView tv_check_book_rectify;
        TextView tv_check_book_attachment;
    }

    /**
     * Fetches one page off the UI thread and reports the outcome through the handler it was given.
     */
    class GetSuperviseInfoListThread extends Thread{
        private Handler mHandler;
        /**
         * Copies of the activity's offset and page size, taken at construction; start is echoed
         * back in arg1 so the handler can spot stale replies.
         */
        private int start;
        private int limit;

        public GetSuperviseInfoListThread(Handler handler,int start,int limit) {
            mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String,Object> stringMap = new HashMap<>();

            stringMap.put("methodCode","getSuperviseNotificationList");

            // The idCard is added only when the shared person map holds one; otherwise the request
            // is sent without it.
            if(SystemConstant.person_map.containsKey("idCard")){
                stringMap.put("idCard",SystemConstant.person_map.get("idCard").toString());
            }

            stringMap.put("start",start);
            stringMap.put("limit",limit);

            // The method name and page parameters travel nested under "sql", next to fixed code,
            // login, where and order entries.
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // connect() blocks this worker thread; a null result object afterwards is reported as
            // a busy-server failure.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message=Message.obtain();
                message.what=UPDATE_STATE;
                message.arg1=start;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else {
                Message message=Message.obtain();
                // This failure message carries no arg1, and the handler's offset check applies
                // only to UPDATE_STATE, so this message is always shown.
                message.what=-2;
                message.obj="服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }

        }
    }

    /**
     * Looks up the list view; this must run before initData, which configures it.
     */
    private void initView() {
        xlistview_key_item=(XListView) this.findViewById(R.id.xlistview_problem_item);
    }

}
