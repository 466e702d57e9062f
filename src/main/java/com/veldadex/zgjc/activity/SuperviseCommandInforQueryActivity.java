/*
 * Shows a paged, pull-to-refresh list of supervise commands fetched from a remote service, and
 * opens an edit screen when a row is tapped. At startup a worker thread asks the server for its
 * current date. The main-thread handler parses that date into nowDate and only then requests the
 * first page, so deadline colours are measured against the server's day. Each page request runs on
 * a GetSuperviseCommandListThread, which posts back either a JSONObject (what UPDATE_STATE) or a
 * String message (what -2). handler appends rows for the first load and for load-more, while
 * handlerRefresh clears and replaces the rows after the edit screen returns RESULT_OK.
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
import com.veldadex.zgjc.Element.SuperviseCommand;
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

/**
 * Acts as its own XListView listener, so pull-down lands in onRefresh and pull-up lands in
 * onLoadMore. All paging state is read and written on the main thread, because both handlers are
 * created in onCreate.
 */
public class SuperviseCommandInforQueryActivity  extends AppCompatActivity implements XListView.IXListViewListener{

    /**
     * Message code for a reply carrying the list JSON. The date reply uses 6, and a list fetch
     * that returns no JSON uses -2.
     */
    private static final int UPDATE_STATE = 1;
    private Context mContext;
    XListView xlistview_key_item;
    private BaseAdapter baseAdapter;
    /**
     * Text for the list's refresh-time label. onRefresh shows the stored value first and then
     * stores the current time, so the label always shows the previous refresh; it starts empty.
     */
    private String strtime="";
    private Handler handler;
    private Handler handlerRefresh;
    /**
     * Read only by onLoadMore, where true restarts from the first page. The handlers set it back
     * to false after a page loads and after a -2 failure.
     */
    private boolean istrue = false;
    /**
     * Row offset of the most recently requested page. onLoadMore advances it by limit, a failed
     * page rolls it back by limit, and refresh resets it to 0.
     */
    private int start = 0;
    /**
     * Page size sent as the request's limit, so each page asks for rows start to start+19.
     */
    private int limit = 20;
    /**
     * Backing list for the adapter. The adapter reads this field on every call, so replacing the
     * reference, as onRefresh and initData do, is picked up on the next notifyDataSetChanged.
     */
    private List<SuperviseCommand> superviseCommandList=new ArrayList<SuperviseCommand>();
    /**
     * Null until the date reply parses. getView falls back to the device clock while it is null.
     */
    private Date nowDate;//服务器当前时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_query);
        mContext=this;
        // Handles the startup date reply and every append-style page reply. It runs on the main
        // thread, so it can touch the adapter and views directly.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A page arrived. On success its rows are appended after the existing ones rather
                // than replacing them.
                if(msg.what==UPDATE_STATE){
                    try{
                        JSONObject jsonObject=(JSONObject)msg.obj;
                        if(jsonObject.has("success")){
                            boolean successMessage=jsonObject.getBoolean("success");
                            if(successMessage){
                                String result=jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult=new JSONObject(result);
                                    // The "result" value is itself JSON text whose "list" field
                                    // holds a JSON array string. Each element is deserialised with
                                    // Gson into one SuperviseCommand.
                                    JSONArray jsonArray=new JSONArray(jsonObjectResult.getString("list"));
                                    for(int i=0;i<jsonArray.length();i++){
                                        Gson gson=new Gson();
                                        SuperviseCommand superviseCommandName=new Gson().fromJson(jsonArray.getString(i),SuperviseCommand.class);
                                        superviseCommandList.add(superviseCommandName);
                                    }
                                    // Both stop calls run because the same reply ends either a
                                    // pull-down or a pull-up gesture, and the code does not track
                                    // which one started the request.
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            else
                            {
                                // The server refused the page, so the offset advance from
                                // onLoadMore is undone and the next pull-up asks for the same page
                                // again. For example, start 20 becomes 0. The guard keeps start
                                // from going negative when the first page (start 0) fails.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }

                        }

                    }catch (Exception ex){
                        // A cast or parse failure only stops the indicators and refreshes the
                        // list. start is left as it was here.
                        ex.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }

                }//获取服务器当前时间
                else if(msg.what==6){
                    try{
                        JSONObject jsonObject=(JSONObject)msg.obj;
                        if(jsonObject.has("success")){
                            boolean successMessage=jsonObject.getBoolean("success");
                            if(successMessage){
                                String result=jsonObject.getString("result");
                                JSONObject jsonObject1=new JSONObject(result);
                                try {
                                    // Same pattern as the "format" parameter sent in
                                    // GetCurrentDateThread. The parsed Date is midnight of that
                                    // day, which keeps the day differences in getView whole.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    nowDate=sdf.parse(jsonObject1.getString("currentDate"));
                                    //获取督办指令列表
                                    new GetSuperviseCommandListThread(handler, start, limit).start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            else
                            {
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }

                        }

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                else {
                    //当发生异常的时候也要让下拉刷新
                    if (start >= limit) start -= limit;
                    // Reached for what -2, whose obj is the String message built in
                    // GetSuperviseCommandListThread. start has already been rolled back just
                    // above, so a retry re-requests the failed page.
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    //提示信息
                    Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Used only by onActivityResult. It differs from handler in that it clears the list before
        // adding, so the first page replaces everything shown, and it never rolls back start
        // because that request always has start 0.
        handlerRefresh=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==UPDATE_STATE){
                    try{
                        JSONObject jsonObject=(JSONObject)msg.obj;
                        if(jsonObject.has("success")){
                            boolean successMessage=jsonObject.getBoolean("success");
                            if(successMessage){
                                String result=jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult=new JSONObject(result);
                                    JSONArray jsonArray=new JSONArray(jsonObjectResult.getString("list"));
                                    //清除数据
                                    superviseCommandList.clear();
                                    // The list was just cleared, so after this loop the list holds
                                    // exactly the first page returned by the server.
                                    for(int i=0;i<jsonArray.length();i++){
                                        Gson gson=new Gson();
                                        SuperviseCommand superviseCommandName=new Gson().fromJson(jsonArray.getString(i),SuperviseCommand.class);
                                        superviseCommandList.add(superviseCommandName);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            else
                            {
                                // On a refused refresh the old rows stay on screen, because the
                                // clear above happens only on success.
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }

                        }

                    }catch (Exception ex){
                        ex.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }

                }
                else {
                    //当发生异常的时候也要让下拉刷新
                    baseAdapter.notifyDataSetChanged();
                    // Any non-UPDATE_STATE message here is the -2 failure from the list thread,
                    // and its obj is the message text toasted below.
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    //提示信息
                    Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Order matters. initView must find the XListView before initData configures it, and
        // initData creates baseAdapter before any thread can post a reply that calls
        // notifyDataSetChanged.
        initTopTitle();
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 is the one used when a row opens the edit screen. Only a RESULT_OK return
        // triggers a reload, so a cancelled edit leaves the list as it is.
        super.onActivityResult(requestCode, resultCode, data);
        //刷新列表
        if (resultCode==RESULT_OK &&requestCode==1)
        {
            // Reloads from the first page through handlerRefresh, so the edited row shows its new
            // state. A later pull-up continues from offset 20.
            start=0;
            new GetSuperviseCommandListThread(handlerRefresh, start, limit).start();
        }
    }

    private void initTopTitle()
    {
        // Builds the title bar against this activity. The left back control simply closes the
        // screen.
        TopTitleView topTitle=new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(this.getResources().getString(R.string.back));
        // The title joins a fixed query prefix with the supervise_command string resource.
        topTitle.setMiddleTitleText("查询"+getString(R.string.supervise_command));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData()
    {
        // The adapter must exist before it is attached just below.
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        // Enables both gestures, which route to onRefresh and onLoadMore through the listener set
        // next.
        xlistview_key_item.setPullRefreshEnable(true);//上下拉监听
        xlistview_key_item.setXListViewListener(this);

        // Installs a fresh empty list before the first fetch. The adapter reads the field, so it
        // shows zero rows until the first page arrives.
        superviseCommandList=new ArrayList<SuperviseCommand>();
        // Starts the date-then-list chain. The list request is issued from handler's what 6
        // branch, not from here.
        new GetCurrentDateThread(handler).start();
    }
    /**
     * Requests a page at the current start through handler, so rows are appended. Callers set
     * start, and reset or replace the list, before calling.
     */
    private void getData() {
        //获取督办指令列表
        new GetSuperviseCommandListThread(handler, start, limit).start();
    }

    private void initBaseadapter()
    {
        // Anonymous adapter over superviseCommandList. Every method reads the field afresh, so a
        // replaced list reference is picked up immediately.
        baseAdapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return superviseCommandList.size();
            }

            @Override
            public Object getItem(int i) {
                return superviseCommandList.get(i);
            }

            @Override
            public long getItemId(int i) {
                // Row id is simply the position, so ids change whenever the list is cleared or
                // refilled.
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {

                // A fresh Holder is used only when inflating. For a recycled view it is replaced
                // by the one stored in the view's tag.
                Holder holder=new Holder();
                if(view==null){
                    LayoutInflater mInflater=LayoutInflater.from(mContext);
                    // Inflated with a null parent, so the row layout's own layout params are not
                    // applied against the list.
                    view=mInflater.inflate(R.layout.xlistview_supervise_command_infor,null);
                    //对应控件
                    holder.tv_check_book_persons = (TextView) view.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department = (TextView) view.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_submit_time = (TextView) view.findViewById(R.id.tv_check_book_submit_time);
                    holder.tv_check_book_status = (TextView) view.findViewById(R.id.tv_check_book_status);
                    holder.tv_check_book_description = (TextView) view.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = (TextView) view.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = (TextView) view.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = (TextView) view.findViewById(R.id.tv_check_book_attachment);
                    holder.tv_check_book_problem = (TextView) view.findViewById(R.id.tv_check_book_problem);
                    holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
                    // Stores the looked-up TextViews on the view so a recycled row skips the
                    // findViewById calls.
                    view.setTag(holder);
                }
                else{
                    holder=(Holder)view.getTag();
                }
                final SuperviseCommand superviseCommand=superviseCommandList.get(i);
                //编号
                if(superviseCommand.getNumber()!=null &&!superviseCommand.getNumber().equals(""))
                {
                    holder.tv_number.setVisibility(View.VISIBLE);
                    int number=superviseCommand.getNumber();
                    // Pads to five digits by prefixing five zeros and keeping the last five
                    // characters. For example, 42 gives "0000042" and then "00042". A number
                    // longer than five digits keeps only its last five, so 123456 shows as
                    // "23456".
                    String numberStr="00000"+number;
                    String numStr=numberStr.substring(numberStr.length()-5,numberStr.length());
                    // The label combines the profession, the year in brackets and the padded
                    // number.
                    holder.tv_number.setText("编号："+"成铁"+superviseCommand.getProfession()+"令("+superviseCommand.getYear()+")第"+numStr+"号");
                }
                else
                {
                    // Hiding must be explicit, because a recycled view may still be visible from a
                    // numbered row.
                    holder.tv_number.setVisibility(View.GONE);
                }
                //检查人员
                holder.tv_check_book_persons.setText("检查人："+superviseCommand.getCheckPersonNames());
                //责任部门
                holder.tv_check_book_department.setText("责任部门："+superviseCommand.getAllName());
                //提交时间
                holder.tv_check_book_submit_time.setText("提交时间："+(superviseCommand.getSubmitTime()!=null?superviseCommand.getSubmitTime():""));
                //状态:0:待提交1:审批驳回2:安检室领导审批3:待整改4:整改驳回5:安全科处理6:站段领导审核7:待销号8:已销号9:已撤销
                String color="#FF0066CC";
                // Each branch sets both the status text and all ten text colours. Views are
                // recycled, so any view not recoloured would keep the previous row's colour.
                switch (superviseCommand.getStatus())
                {
                    case 0:
                        holder.tv_check_book_status.setText("状态：待提交");
                        color="#FF0066CC";
                        //设置字体颜色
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
                        color="#FF0066CC";
                        //设置字体颜色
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
                        color="#FF0066CC";
                        //设置字体颜色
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
                        //时间未到紧急程度变色#FF8247   时间到了显示红色#ff0000
                        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date=sdf.parse(superviseCommand.getSubmitTime());
                            Calendar cl = Calendar.getInstance();
                            cl.setTime(date);
                            cl.add(Calendar.DATE, superviseCommand.getRectifyDays());

                            // With nowDate from the server, both dates fall at midnight and the
                            // difference is whole days. With the device-clock fallback the time of
                            // day counts: a deadline at tomorrow's midnight seen at 15:00 today is
                            // 9 hours away, which truncates to 0 and shows red.
                            int resDays=differentDaysByMillisecond(nowDate!=null?nowDate:new Date(),cl.getTime());
                            // 1 or 2 days left gives orange, 0 or fewer gives red, and anything
                            // above 2 gives blue.
                            if(resDays>0 && resDays<=2)//紧急程度
                            {
                                color="#FF8247";
                            }
                            else if(resDays<=0)//时间到了
                            {
                                color="#ff0000";
                            }
                            else {
                                color="#FF0066CC";
                            }
                        } catch (ParseException e) {
                            // If the submit time does not parse, color keeps the blue assigned
                            // before the switch, so the row is still coloured.
                            e.printStackTrace();
                        }
                        //设置字体颜色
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
                    case 4:
                        // Same deadline rule as status 3, applied to commands whose rectification
                        // was rejected.
                        holder.tv_check_book_status.setText("状态：整改驳回");
                        //时间未到紧急程度变色#FF8247   时间到了显示红色#ff0000
                        SimpleDateFormat simpleDateFor=new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            // Deadline is again the submit day plus rectifyDays, measured against
                            // the server date when it is known.
                            Date date=simpleDateFor.parse(superviseCommand.getSubmitTime());
                            Calendar cl = Calendar.getInstance();
                            cl.setTime(date);
                            cl.add(Calendar.DATE, superviseCommand.getRectifyDays());

                            // The difference is positive while the deadline is still ahead and
                            // negative once it has passed.
                            int resDays=differentDaysByMillisecond(nowDate!=null?nowDate:new Date(),cl.getTime());
                            if(resDays>0 && resDays<=2)//紧急程度
                            {
                                color="#FF8247";
                            }
                            else if(resDays<=0)//时间到了
                            {
                                color="#ff0000";
                            }
                            else {
                                color="#FF0066CC";
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        //设置字体颜色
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
                        color="#FF0066CC";
                        //设置字体颜色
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
                        color="#FF0066CC";
                        //设置字体颜色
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
                        color="#FF0066CC";
                        //设置字体颜色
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
                        color="#FF0066CC";
                        //设置字体颜色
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
                        color="#FF0066CC";
                        //设置字体颜色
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
                    default:
                        // Any status outside 0 to 9 is shown with the same text and colour as
                        // status 0.
                        holder.tv_check_book_status.setText("状态：待提交");
                        color="#FF0066CC";
                        //设置字体颜色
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
                //检查问题
                String numberArr=superviseCommand.getCheckProblemIds();
                if(numberArr!=null)
                {
                    String[] arr=numberArr.split(",");
                    int number=arr.length;
                    holder.tv_check_book_problem.setText("检查问题："+number);
                }
                else
                {
                    // With no id string, the count is left blank rather than shown as 0.
                    holder.tv_check_book_problem.setText("检查问题："+"");
                }

                //问题描述
                holder.tv_check_book_description.setText("问题描述："+superviseCommand.getProblemDescription());
                //整改时限
                holder.tv_check_book_rectify_time.setText("整改时限(天)："+superviseCommand.getRectifyDays());
                //整改意见
                holder.tv_check_book_rectify.setText("整改意见："+superviseCommand.getRectifyOpinions());

                //附件
                holder.tv_check_book_attachment.setText("附件："+(superviseCommand.getFileName()!=null?superviseCommand.getFileName():""));

                // The listener is reattached on every getView so a recycled view opens the row it
                // now shows. superviseCommand is final so the click captures this row.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext,SuperviseCommandInforUpdateActivity.class);
                        // The whole row is sent as Gson JSON under "superviseCommand". Request
                        // code 1 ties the result back to onActivityResult.
                        intent.putExtra("superviseCommand",new Gson().toJson(superviseCommand));
                        startActivityForResult(intent,1);
                    }
                });

                return view;
            }
        };
    }

    @Override
    public void onRefresh() {
        // Shows the time of the previous refresh before recording the current one.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        // Restarts paging at offset 0 and swaps in an empty list, so the screen clears at once.
        // getData then appends the first page to that empty list through handler.
        start = 0;
        superviseCommandList=new ArrayList<SuperviseCommand>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // When istrue is set, load-more restarts from the first page on a fresh list. Otherwise it
        // advances one page, so start 0 becomes 20 and rows 20 to 39 are requested. A failed page
        // rolls start back in handler.
        if(istrue){
            start=0;
            superviseCommandList=new ArrayList<SuperviseCommand>();
            getData();
        }else {
            start +=limit;
            getData();
        }
    }

    private void initView()
    {
        // The list's view id and the layout set in onCreate carry names different from this
        // screen's; they are used as they stand.
        xlistview_key_item=(XListView)findViewById(R.id.xlistview_problem_item);
    }

    /**
     * Caches the ten TextViews of one row so they are looked up once per inflated view.
     */
    class Holder{
        TextView tv_check_book_persons;
        TextView tv_check_book_department;
        TextView tv_check_book_submit_time;
        TextView tv_check_book_status;
        TextView tv_check_book_description;
        TextView tv_check_book_rectify_time;
        TextView tv_check_book_rectify;
        TextView tv_check_book_attachment;
        TextView tv_check_book_problem;
        TextView tv_number;
    }

    /**
     * Fetches the server's current date on a worker thread. It posts what 6 only when a JSONObject
     * came back; otherwise it posts nothing.
     */
    class GetCurrentDateThread extends Thread {
        private Handler mHandler;
        public GetCurrentDateThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            // Both worker threads post to the same endpoint. The "methodCode" in the sql map
            // selects the server operation.
            String path= "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap = new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode", "getCurrentDate");
            // Asks for the date in the same yyyy-MM-dd pattern the what 6 branch parses.
            stringMap.put("format", "yyyy-MM-dd");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils= new HttpUrlConnectionUtils(path,paramsMap);
            // The request is made on this worker thread, not the main thread. Only the JSONObject
            // read back afterwards is handed to the main thread.
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            if(jsonObject!=null) {
                // Message.obtain reuses a pooled message. sendMessage queues it for handleMessage
                // on the main thread.
                android.os.Message message = android.os.Message.obtain();
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }
    /**
     * Fetches one page of commands. start and limit are copied at construction, so later changes
     * to the activity's fields do not affect a request already running.
     */
    class  GetSuperviseCommandListThread extends Thread {
        private Handler mHandler;
        private int start;
        private int limit;
        public GetSuperviseCommandListThread(Handler handler,int start,int limit) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
        }
        @Override
        public void run() {
            super.run();
            String path= "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap = new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode", "getSuperviseCommandList");
            // The id card number is added to the query only when the shared person map holds one;
            // otherwise the request is sent without it.
            if(SystemConstant.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            }
            // Paging parameters: row offset and page size, taken from the constructor arguments.
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils= new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            // A JSONObject is posted as UPDATE_STATE. Which handler receives it decides whether
            // the rows are appended or replaced.
            if(jsonObject!=null) {
                android.os.Message message = android.os.Message.obtain();
                message.what = UPDATE_STATE;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
            else
            {
                android.os.Message message = android.os.Message.obtain();
                // A null result becomes what -2 carrying a String message. Both handlers toast
                // that message and stop the list indicators.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * 按毫秒差计算两个日期相差的天数
     */
    public static int differentDaysByMillisecond(Date date1,Date date2)
    {
        // Divides the millisecond gap by 86,400,000, and the int cast truncates toward zero. For
        // example, 36 hours gives 1, 23 hours gives 0, and minus 36 hours gives -1. The result is
        // positive when date2 is later than date1.
        int days = (int) ((date2.getTime() - date1.getTime()) / (1000*3600*24));
        return days;
    }
}
