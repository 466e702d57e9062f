/*
 * Shows a pull-to-refresh list of work procedures for one problem base and returns the tapped one
 * to the calling screen. onCreate reads problemBaseId from the launching Intent and builds a
 * Handler. It then sets up the title bar, the list view and the adapter before the first fetch
 * starts. GetWorkProcedureListThread sends one request on a background thread and hands the JSON
 * reply, or an error text, to the Handler on the main thread. The Handler parses each array
 * element with Gson into the shared list and stops the list's refresh and load-more indicators.
 * Tapping a row returns that item as JSON under "result" with RESULT_OK and closes the screen.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.WorkProcedure4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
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
 * 查询工序
 *
 */
public class GetWorkProcedure4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    private Context mContext;
    private Handler handler;
    /**
     * Shared by the Handler, which appends to it, and the adapter, which reads this field on every
     * call; refresh and load-more replace it with a new list, and the adapter always sees the
     * current one.
     */
    private List<WorkProcedure4Aqjd> workProcedure4AqjdList = new ArrayList<>();
    private BaseAdapter baseAdapter;
    XList4AqjdView xlistview_key_item;
    /**
     * Holds the time of the latest refresh, which becomes the last-refresh label on the next pull.
     */
    private  String strtime = "";
    private boolean istrue = false;
    private int start = 0;
    private int limit = 20;
    /**
     * Set to -1 when the launching Intent has no problemBaseId extra; the value is sent to the
     * server unchanged either way.
     */
    private int problemBaseId;
    /**
     * 打开当前Activity
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_item_aqjd);
        mContext=this;
        problemBaseId = getIntent().getIntExtra("problemBaseId",-1);
        // Created on the main thread, so handleMessage runs on the UI thread and is the only place
        // fetched entries are added to the list.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 carries a JSONObject reply; any other code, such as the -2 the thread
                // sends, carries a String shown as a toast.
                if(msg.what==1)
                {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a success key matches no branch, so the list is not
                        // notified and the indicators are not stopped.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                // The result field is read as text and parsed again as an array;
                                // for example, a result holding two objects adds two entries.
                                JSONArray jsonArray = new JSONArray(result);
                                for(int i=0;i<jsonArray.length();i++)
                                {
                                    Gson gson=new Gson();
                                    // Each element is taken back out as a string and mapped onto
                                    // WorkProcedure4Aqjd by field name.
                                    WorkProcedure4Aqjd workProcedure4AqjdName=gson.fromJson(jsonArray.getString(i), WorkProcedure4Aqjd.class);
                                    workProcedure4AqjdList.add(workProcedure4AqjdName);
                                }
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                istrue = false;
                            }else{
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e)
                    {
                        // Any parse failure, such as a result that is not an array, is logged and
                        // the view is still notified so the indicators stop; entries added before
                        // the failure stay in the list.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                }else{
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        //初始化TopTitle
        initTopTitle();
        //初始化view
        initView();
        //初始化数据
        initData();
    }

    /**
     * 初始化TopTitle
     *
     */
    private void initTopTitle()
    {
        TopTitle4AqjdView  topTitle=new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.work_procedure_query));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化数据
     *
     */
    private void initData()
    {
        //初始化BaseAdapter
        initBaseadapter();
        // initBaseadapter must run first so the adapter exists here, and initView must already
        // have set xlistview_key_item.
        xlistview_key_item.setAdapter(baseAdapter);
        //设置下拉和上拉
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // Replacing the list after the adapter is attached works because the adapter reads the
        // field on every call.
        workProcedure4AqjdList=new ArrayList<>();
        //获取数据
        getData();
    }




    /**
     * 获取基础表的工序
     *
     */
    private void getData()
    {
        // Each call starts a new thread that answers through handler, passing the id read in
        // onCreate.
        new GetWorkProcedureListThread(handler,problemBaseId).start();
    }



    /**
     * 初始化BaseAdapter
     *
     */
    private void initBaseadapter()
    {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return workProcedure4AqjdList.size();
            }

            @Override
            public Object getItem(int i) {
                return workProcedure4AqjdList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup)
            {
                // When a recycled view is given, this fresh Holder is replaced by the one stored
                // in that view's tag.
                Holder holder=new Holder();
                if(convertView==null)
                {
                    LayoutInflater mInflater=LayoutInflater.from(mContext);
                    convertView=mInflater.inflate(R.layout.xlistview_key_item_aqjd, null);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_risk_title);
                    convertView.setTag(holder);
                }
                else
                {
                    holder=(Holder)convertView.getTag();
                }
                final WorkProcedure4Aqjd workProcedure4Aqjd = workProcedure4AqjdList.get(i);
                holder.tv_title.setText(workProcedure4Aqjd.getWorkProceduresName());
                // A new listener is set on every bind, so a recycled row returns the item at its
                // current position, not the one it was first built for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // The caller receives the item serialized by Gson under the "result" key
                        // and must parse it back.
                        intent.putExtra("result",new Gson().toJson(workProcedure4Aqjd));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                return convertView;
            }
        };
    }

    @Override
    public void onRefresh() {
        // The label is set before strtime is updated, so it shows when the previous refresh
        // happened, not the current one.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat   formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        // The list is emptied and redrawn before the fetch, so the reply replaces the old entries
        // instead of adding to them.
        start = 0;
        workProcedure4AqjdList=new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // Does the same as a refresh apart from the timestamp: the offset goes back to 0, the list
        // is emptied and one fetch is started.
        start = 0;
        workProcedure4AqjdList=new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }
    /**
     * Stores the row's title view in the row's tag, so findViewById runs only once for each
     * inflated row.
     */
    class Holder{
        TextView tv_title;
    }

    private void initView()
    {
        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_key_item);
    }



    /**
     * Runs one blocking HTTP request off the main thread and reports only through the Handler it
     * is given; it keeps its own copy of the id.
     */
    class GetWorkProcedureListThread extends Thread
    {
        private Handler mHandler;
        private int problemBaseId;

        public GetWorkProcedureListThread(Handler handler, int problemBaseId)
        {
            this.mHandler=handler;
            this.problemBaseId = problemBaseId;
        }

        @Override
        public void run()
        {
            super.run();
            //地址
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            //参数
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String,Object> stringMap = new HashMap<>();
            // The server-side method name and its argument go in a nested map under "sql", while
            // where and order are sent as empty strings.
            stringMap.put("methodCode", "getProblemBaseWorkProcedureList");
            stringMap.put("problemBaseId", problemBaseId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result is reported as what -2 with a busy-server text, which the Handler
            // shows as a toast after stopping the indicators.
            if (jsonObject != null) {
                // Message.obtain takes a Message from the platform's shared pool instead of
                // creating a new one.
                Message message = Message.obtain();
                message.what = 1;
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



}
