/*
 * Shows the logged-in person's sign-in records in a paged list with pull-to-refresh, optionally
 * filtered by start and end dates picked from date dialogs. Every load starts a
 * GetRegistrantListThread, which sends the request and posts the JSON reply to a main-thread
 * Handler. The handler appends the parsed Registrant rows to registrantList and refreshes the
 * adapter. The start and limit fields are the paging window shared by the query button, refresh,
 * load-more and the handler, which moves start back one page when a request fails. initView must
 * run before initData, because getData reads the date fields that initView binds.
 */
package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.bean.Registrant;
import com.veldadex.zgjc.utils.DateAndTimePickerUtil;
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

/**
 * Registers itself as the XListView listener, so pulling down calls onRefresh and pulling up calls
 * onLoadMore.
 */
public class SignQueryActivity extends AppCompatActivity implements XListView.IXListViewListener {
    private Context mContext;
    private Handler handler;
    XListView xlistview_key_item;
    /**
     * Holds the time of the latest refresh, formatted as month, day and clock time; it is shown in
     * the list header at the next refresh.
     */
    private String strtime = "";
    private boolean istrue = false;// 是否加载完全
    /**
     * Offset sent with each request; each load-more advances it by limit, so after two load-mores
     * it is 40.
     */
    private int start = 0;// 加载数据的总数
    private int limit = 20;// 每次加载的条数
    /**
     * Reset by assigning a new list rather than clearing the old one; the adapter reads this field
     * on every call, so it always shows the current list.
     */
    private List<Registrant> registrantList = new ArrayList<>();
    private BaseAdapter baseAdapter;
    private EditText et_start_time,et_end_time;
    private ImageButton ib_seachspe_query,ib_seachspe_reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_query);
        mContext = this;
        // Created on the main thread, so messages posted by the worker thread are handled there
        // and can update views; what 1 carries the server JSONObject, and any other value carries
        // an error string.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply with no success key matches neither branch, so the list's
                        // refresh and load-more indicators are not stopped.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            // 得到执行状况的判断
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // 执行操作,得到服务器返回的结果
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    // The result string is itself JSON, and its list field holds a
                                    // JSON array string; each element is mapped to a Registrant by
                                    // Gson and appended, so load-more pages follow the rows
                                    // already loaded.
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Gson gson = new Gson();
                                        Registrant registrantName = gson.fromJson(jsonArray.getString(i), Registrant.class);
                                        registrantList.add(registrantName);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue= false;
                                } catch (Exception e) {
                                e.printStackTrace();
                                }
                            }
                            else {
                                // A rejected request moves start back one page, so the next
                                // load-more asks for the same rows; with limit 20, start 40
                                // becomes 20, while start 0 stays 0 because of the guard.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Even when the reply can't be read, the indicators are stopped so the
                        // list does not keep spinning.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else{
                    // Runs when the thread got no reply. It uses the same one-page rollback,
                    // clears istrue and toasts the text the thread sent.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue= false;
                    Toast.makeText(SignQueryActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };
        initTopTitle();
        initView();
        initData();
    }

    /**
     * Builds the title bar; its back control finishes the activity.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.sign_information));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The adapter is attached before getData starts a request, because the handler calls
     * notifyDataSetChanged on it when the reply arrives.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        // 设置可以下拉和上拉
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);

        registrantList = new ArrayList<>();
        getData();
    }

    /**
     * The date fields are read at call time, so a load-more uses the dates shown now even if they
     * changed after the last query; every call starts a new thread.
     */
    private void getData() {
        // 传信息
        new GetRegistrantListThread(handler, start, limit, et_start_time.getText().toString(), et_end_time.getText().toString()).start();
    }

    /**
     * Each row shows sign time, detected address, typed address, remark and attachment name; when
     * an optional field is null, only its label is shown.
     */
    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return registrantList.size();
            }

            @Override
            public Object getItem(int i) {
                return registrantList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                // A new Holder is made on every call but is only filled when a row is inflated;
                // for a reused convertView, the Holder stored in its tag replaces it.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_sign_infor, null);
                    holder.tv_sign_time = (TextView) convertView.findViewById(R.id.tv_sign_time);
                    holder.tv_sign_address = (TextView) convertView.findViewById(R.id.tv_sign_address);
                    holder.tv_sign_input_address = (TextView) convertView.findViewById(R.id.tv_sign_input_address);
                    holder.tv_sign_remark = (TextView) convertView.findViewById(R.id.tv_sign_remark);
                    holder.tv_sign_attachment = (TextView) convertView.findViewById(R.id.tv_sign_attachment);

                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                Registrant registrant = registrantList.get(i);
                holder.tv_sign_time.setText("签到时间："+registrant.getSignTime());
                holder.tv_sign_address.setText("签到地址："+registrant.getAutoAddress());
                if(registrant.getHandAddress() != null){
                    holder.tv_sign_input_address.setText("输入地址："+registrant.getHandAddress());
                } else{
                    holder.tv_sign_input_address.setText("输入地址："+"");
                }
                if(registrant.getRemark() != null){
                    holder.tv_sign_remark.setText("备注："+registrant.getRemark());
                } else{
                    holder.tv_sign_remark.setText("备注："+"");
                }
                if(registrant.getFileName() != null){
                    holder.tv_sign_attachment.setText("附件："+registrant.getFileName());
                } else{
                    holder.tv_sign_attachment.setText("附件："+"");
                }
                return convertView;
            }
        };
    }

    @Override
    public void onRefresh() {
        // The header gets strtime before it is updated, so it shows when the list was last
        // refreshed rather than the current time.
        xlistview_key_item.setRefreshTime(strtime); // 显示时间
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        // Resetting start to 0 and swapping in an empty list clears the rows on screen at once,
        // before the first page comes back.
        start = 0;
        registrantList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // If istrue is set, paging starts again from the first page; otherwise start moves on by
        // limit, for example from 0 to 20, and the next page is appended.
        if (istrue == true) {
            start = 0;
            registrantList = new ArrayList<>();
            getData();
        } else {
            start = start + limit;
            getData();
        }
    }
    /** TextView事件 */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Opens the date dialog for whichever date field was touched, on touch-down only;
            // returning false lets the EditText still handle the touch itself.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if(view == et_start_time){
                    DateAndTimePickerUtil util = new DateAndTimePickerUtil();
                    //初始化提示框
                    util.showDatePickerDialog(et_start_time, mContext);
                }
                if(view == et_end_time){
                    DateAndTimePickerUtil util = new DateAndTimePickerUtil();
                    //初始化提示框
                    util.showDatePickerDialog(et_end_time, mContext);
                }


            }
            return false;
        }
    };

    private void initView() {
        et_start_time = (EditText) findViewById(R.id.et_start_time);
        et_end_time = (EditText) findViewById(R.id.et_end_time);
        et_start_time.setOnTouchListener(onTouchListener);
        et_end_time.setOnTouchListener(onTouchListener);
        xlistview_key_item = (XListView) findViewById(R.id.xlistview_key_item);

        ib_seachspe_query = (ImageButton) findViewById(R.id.ib_seachspe_query);
        ib_seachspe_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as a pull-down refresh, so a new date range always starts from the
                // first page.
                start = 0;
                registrantList = new ArrayList<>();
                baseAdapter.notifyDataSetChanged();
                getData();
            }
        });

        ib_seachspe_reset = (ImageButton) findViewById(R.id.ib_seachspe_reset);
        ib_seachspe_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the fields and does not reload; the next query leaves out startTime
                // and endTime because the thread skips empty values.
                et_start_time.setText("");
                et_end_time.setText("");
            }
        });



    }

    /**
     * Copies the paging and date values when it is built, so later changes to the activity's
     * fields do not affect a request already running.
     */
    class GetRegistrantListThread extends Thread {
        private Handler mHandler;
        private int start;
        private int limit;
        private String startTime;
        private String endTime;


        public GetRegistrantListThread(Handler handler, int start, int limit, String startTime, String endTime) {
            mHandler = handler;
            this.start = start;
            this.limit = limit;
            this.startTime = startTime;
            this.endTime = endTime;

        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            // The request is nested: stringMap holds the method code, the person's idCard when it
            // is present, the optional dates and the paging values, and it is sent under the outer
            // map's sql key.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getRegistrantList");
            if(SystemConstant.person_map.containsKey("idCard")){
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            }
            // A null or empty date is left out of the request entirely rather than sent blank.
            if (startTime != null && ! "".equals(startTime)) {
                stringMap.put("startTime", startTime);
            }
            if (endTime != null && ! "".equals(endTime)) {
                stringMap.put("endTime", endTime);
            }

            // Paging values go in as Integer objects, not strings; for example, the second page is
            // sent as start 20 and limit 20.
            stringMap.put("start", start);
            stringMap.put("limit", limit);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result from the connection utility is reported as what -2 with a busy
            // message, which the handler shows as a toast after rolling back the page.
            if (jsonObject != null) {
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

    /**
     * Keeps a row's TextViews on its convertView tag, so findViewById runs only when a row is
     * first inflated.
     */
    class Holder{
        TextView tv_sign_time;// 签到时间
        TextView tv_sign_address;// 签到地址
        TextView tv_sign_input_address;// 输入地址
        TextView tv_sign_remark;// 备注
        TextView tv_sign_attachment;// 附件
    }
}
