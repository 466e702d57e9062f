/*
 * Shows a pageable, pull-to-refresh list of sign-in records for the current person, optionally
 * filtered by a start and end time typed through date-picker dialogs. Every load runs on a
 * GetRegistrantListThread that posts one parameter map to a server and sends the parsed JSON reply
 * back to the handler built in onCreate as a Message. The handler appends the decoded
 * Registrant4Aqjd records to registrant4AqjdList, which the anonymous BaseAdapter reads directly,
 * then stops the list's refresh and load-more indicators. The start and limit fields form the
 * paging window shared by onRefresh, onLoadMore, the query button and the handler.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.bean.Registrant4Aqjd;
import com.veldadex.aqjd.utils.DateAndTimePicker4AqjdUtil;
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

/**
 * 签到信息查询
 */
public class SignQuery4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener{
    /**
     * Created in onCreate on the main thread, so its handleMessage runs there and can touch views
     * even though the request finished on a worker thread.
     */
    private Handler handler;
    private Context mContext;
    private EditText et_start_time,et_end_time;
    /**
     * Holds the time of the last pull-to-refresh, formatted as month, day and clock time, for the
     * list header.
     */
    private String strtime="";
    private boolean istrue=false;
    XList4AqjdView xlistview_key_item;
    private int start=0;//当前请求的数据是第几条数据
    private int limit=20;//每次请求数据的条数
    /**
     * The adapter reads this field on every call, so replacing it with a new list clears what is
     * shown once notifyDataSetChanged runs.
     */
    private List<Registrant4Aqjd> registrant4AqjdList= new ArrayList<>();
    private BaseAdapter baseAdapter;
    private ImageButton ib_seachspe_query,ib_seachspe_reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_query_aqjd);
        mContext=this;
        // Must exist before initData, because getData passes it to the worker thread, which posts
        // its result here.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A what of 1 carries a parsed JSONObject; any other value (the thread sends -2)
                // carries a message String to show.
                if(msg.what==1){
                    try {
                        JSONObject jsonObject=(JSONObject)msg.obj;
                        // A reply with no success key matches neither branch, so nothing is added
                        // or shown.
                        boolean hasSuccess=jsonObject.has("success");
                        if(hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");
                            if(successMessage){
                                // The result is read as a string and parsed again, so the server
                                // sends the object that holds list as JSON text or as a nested
                                // object.
                                String result=jsonObject.getString("result");
                                try {
                                    JSONObject jsonObject3=new JSONObject(result);
                                    //获取签到列表list
                                    JSONArray jsonArray=new JSONArray(jsonObject3.getString("list"));
                                    // Each array element is re-serialised to a string and mapped
                                    // by Gson onto Registrant4Aqjd, then appended, so a load-more
                                    // page lands after the rows already shown.
                                    for (int i=0;i<jsonArray.length();i++) {
                                        Gson gson=new Gson();
                                        Registrant4Aqjd registrantName= gson.fromJson(jsonArray.getString(i),Registrant4Aqjd.class);
                                        registrant4AqjdList.add(registrantName);
                                    }
                                    // Updating the adapter and stopping both indicators happens
                                    // here, after every record of the page has been added.
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue=false;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                // Undoes the offset step taken by onLoadMore, e.g. start 40 with
                                // limit 20 goes back to 20, so the next load asks for the same
                                // page again; at 0 it stays 0.
                                if(start>=limit) start-=limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                // optString gives an empty string when the reply has no msg, so
                                // the toast still shows without throwing.
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        // A parse failure still stops both indicators so the list does not stay
                        // stuck in its loading state.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                }else{
                    // Same paging rollback as for a rejected reply, used when the worker thread
                    // got no JSON at all.
                    if(start>=limit) start-=limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue=false;
                    // The cast relies on the worker thread always putting a String in obj for
                    // non-1 messages.
                    Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before initData, since initData and getData use the list view and the
        // two time fields it looks up.
        initTopTitle();
        initView();
        initData();
    }

    /**
     * Sets a back control on the title bar that closes this screen, and a title taken from
     * resources.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle=new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.sign_information));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignQuery4AqjdActivity.this.finish();
            }
        });
    }


    /**
     * 初始化列表数据
     */
    private void initData() {
        // The adapter has to exist before it is attached and before any reply calls
        // notifyDataSetChanged on it.
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        //创建list集合
        registrant4AqjdList= new ArrayList<Registrant4Aqjd>();
        // Starts the first page at offset 0 with whatever the time fields hold, which is empty
        // unless the layout sets text.
        getData();
    }


    //获取数据
    private void getData() {
        // The current offset and time-field text are copied into the thread when it is built, so
        // edits made while the request runs do not change it.
        GetRegistrantListThread registrantListThread = new GetRegistrantListThread(handler,start,limit,et_start_time.getText().toString(),et_end_time.getText().toString());
        registrantListThread.start();
    }

    /**
     * 构造BaseAdapter
     */
    private void initBaseadapter() {
        // The adapter keeps no copy of the rows; count and items always come from the current
        // registrant4AqjdList field.
        baseAdapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return registrant4AqjdList.size();
            }

            @Override
            public Object getItem(int i) {
                return registrant4AqjdList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                // A new row inflates its layout and caches its five TextViews in the view tag; a
                // recycled row takes the cached holder back from the tag.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater
                            .inflate(R.layout.xlistview_sign_infor_aqjd,
                                    null);

                    holder.tv_sign_time=(TextView) convertView.findViewById(R.id.tv_sign_time);
                    holder.tv_sign_address=(TextView) convertView.findViewById(R.id.tv_sign_address);
                    holder.tv_sign_input_address=(TextView) convertView.findViewById(R.id.tv_sign_input_address);
                    holder.tv_sign_remark=(TextView) convertView.findViewById(R.id.tv_sign_remark);
                    holder.tv_sign_attachment=(TextView) convertView.findViewById(R.id.tv_sign_attachment);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                Registrant4Aqjd registrant4Aqjd=registrant4AqjdList.get(i);

                holder.tv_sign_time.setText("签到时间："+registrant4Aqjd.getSignTime());
                holder.tv_sign_address.setText("签到地址："+registrant4Aqjd.getAutoAddress());
                // A null hand-entered address, remark or file name shows only its label, never the
                // word null.
                if(registrant4Aqjd.getHandAddress()!=null){
                    holder.tv_sign_input_address.setText("输入地址："+registrant4Aqjd.getHandAddress());
                }else{
                    holder.tv_sign_input_address.setText("输入地址："+"");
                }
                if(registrant4Aqjd.getRemark()!=null){
                    holder.tv_sign_remark.setText("备注："+registrant4Aqjd.getRemark());
                }else{
                    holder.tv_sign_remark.setText("备注："+"");
                }
                if(registrant4Aqjd.getFileName()!=null){
                    holder.tv_sign_attachment.setText("附件："+registrant4Aqjd.getFileName());
                }else{
                    holder.tv_sign_attachment.setText("附件："+"");
                }



                return convertView;
            }
        };
    }


    /**
     * Caches the row's TextViews so rebinding a recycled row does not repeat findViewById.
     */
    class Holder {
        TextView tv_sign_time,tv_sign_address,tv_sign_input_address,tv_sign_remark,tv_sign_attachment;
    }

    @Override
    public void onRefresh() {
        // The header receives the time of the previous refresh, because strtime is only updated
        // after this call.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat ("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        // A refresh always starts again from the first page and empties the list before the reply
        // arrives.
        start=0;
        registrant4AqjdList= new ArrayList<Registrant4Aqjd>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        if(istrue){
            start=0;
            //创建list集合
            registrant4AqjdList= new ArrayList<Registrant4Aqjd>();
            getData();
        }else{
            // Moves the window to the next page, e.g. from 0 to 20 with limit 20; the handler
            // rolls this back if the request fails.
            start +=limit;
            getData();
        }
    }

    private void initView() {
        et_start_time = (EditText) findViewById(R.id.et_start_time);
        et_end_time = (EditText) findViewById(R.id.et_end_time);

        // Both time fields share one listener that opens a date picker instead of relying on typed
        // input.
        et_start_time.setOnTouchListener(onTouchListener);
        et_end_time.setOnTouchListener(onTouchListener);


        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_key_item);

        ib_seachspe_query = (ImageButton)findViewById(R.id.ib_seachspe_query);
        ib_seachspe_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new query resets paging and clears the shown rows so the filtered results
                // replace rather than extend them.
                start=0;
                //创建list集合
                registrant4AqjdList= new ArrayList<Registrant4Aqjd>();
                baseAdapter.notifyDataSetChanged();
                getData();
            }
        });
        ib_seachspe_reset = (ImageButton)findViewById(R.id.ib_seachspe_reset);
        ib_seachspe_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the filters; the list keeps its rows until the next query or
                // refresh.
                et_start_time.setText("");
                et_end_time.setText("");
            }
        });

    }
    /**
     * 时间选择
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the down event opens a picker, so one tap does not open a second dialog on
            // release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v == et_start_time) {
                    // 创建一个DateAndTimePicker4AqjdUtil(日期选择控件)的对象
                    DateAndTimePicker4AqjdUtil dateTimePicKDialog = new DateAndTimePicker4AqjdUtil();
                    // 日期选择控件使用：
                    dateTimePicKDialog.showDatePickerDialog(et_start_time,mContext);
                } if (v == et_end_time) {
                    // 创建一个DateAndTimePicker4AqjdUtil(日期选择控件)的对象
                    DateAndTimePicker4AqjdUtil dateTimePicKDialog = new DateAndTimePicker4AqjdUtil();
                    // 日期选择控件使用：
                    dateTimePicKDialog.showDatePickerDialog(et_end_time,mContext);
                }
            }
            // Returning false leaves the touch event unconsumed, so the EditText still gets its
            // normal handling.
            return false;
        }
    };


    /**
     * 获取数据的线程
     */
    class GetRegistrantListThread extends Thread{
        private Handler mHandler;
        /**
         * These shadow the activity's paging fields and hold the values copied at construction.
         */
        private int start;
        private int limit;
        private String startTime;
        private String endTime;
        public GetRegistrantListThread(Handler handler, int start,int limit,String startTime,String endTime){
            this.mHandler=handler;
            this.start=start;
            this.limit=limit;
            this.startTime=startTime;
            this.endTime=endTime;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap=new HashMap<String, Object>();
            HashMap<String,Object> stringMap=new HashMap<String, Object>();

            // methodCode selects the server operation; the filter values and paging window go into
            // this inner map, which is nested under the sql key.
            stringMap.put("methodCode","getRegistrantList");
            //getRegistrantList   签到信息查询  的查询条件    idCard 、 startTime   、endTime
            if(SystemConstant4Aqjd.person_map.containsKey("idCard")){
                // Adds the signed-in person's idCard only if person_map has one, so the request
                // can go out without it.
                stringMap.put("idCard",SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            // Empty or null time bounds are left out of the map rather than sent as blank values.
            if(startTime!=null&& !"".equals(startTime)){
                stringMap.put("startTime",startTime);
            }
            if(endTime!=null&& !"".equals(endTime)){
                stringMap.put("endTime",endTime);
            }
            // Sent as numbers, e.g. start 20 and limit 20 asks for the rows after the first
            // twenty.
            stringMap.put("start",start);
            stringMap.put("limit",limit);

            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            // connect runs on this worker thread, which keeps the network call off the main
            // thread.
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            //解析数据
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            // A null result, whatever its cause, becomes message -2 with a fixed busy-server text
            // that the handler shows as a toast.
            if(jsonObject!=null){
                Message message= Message.obtain();
                message.what=1;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else{
                Message message= Message.obtain();
                message.what=-2;
                message.obj="服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
