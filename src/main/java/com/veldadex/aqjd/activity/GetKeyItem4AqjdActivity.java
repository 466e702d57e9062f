/*
 * Shows a pull-to-refresh list of key items for the problem base whose id arrives in the launching
 * Intent, and returns the tapped item to the caller. onCreate builds a main-thread Handler, then
 * the title, list view and adapter, and starts the first load. Each load runs a
 * GetkeyItemListThread that posts the server reply back to the Handler as a Message. The Handler
 * appends the parsed items to keyItem4AqjdList, which the adapter reads on every call. A tap packs
 * the chosen item as JSON into the result Intent and closes the page.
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
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.KeyItem4Aqjd;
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
 * 获取关键项页面
 */
public class GetKeyItem4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    private BaseAdapter baseAdapter;
    // the context of this view
    private Context mContext;
    /**
     * Created in onCreate on the main thread, so handleMessage runs on the UI thread and may touch
     * the adapter and list view.
     */
    private Handler handler;
    private int problemBaseId;
    /**
     * Holds the time of the latest refresh; it stays empty until the first pull-to-refresh.
     */
    private String strtime = "";
    //标志，标志着是否处于加载的过程中
    private boolean istrue = false;
    //开始
    private int start = 0;
    //每次加载的条数
    private int limit = 20;
    //获取关键项集合
    private List<KeyItem4Aqjd> keyItem4AqjdList = new ArrayList<KeyItem4Aqjd>();
    /**
     * The adapter reads this field on every call, so assigning a new list here changes what the
     * list view shows after notifyDataSetChanged.
     */
    XList4AqjdView xlistview_key_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_item_aqjd);
        mContext = GetKeyItem4AqjdActivity.this;
        //获取问题库ID
        Intent data = getIntent();
        // -1 is used when the caller passed no id, and it is sent to the server as it is.
        problemBaseId = data.getIntExtra("problemBaseId", -1);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what == 1 means the worker got a JSON object back; any other value carries a
                // String to show in a Toast.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // When the reply has no "success" key, none of the branches below run.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                //获取result
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    Gson gson = new Gson();
                                    // Each element is read as a JSON string and mapped onto
                                    // KeyItem4Aqjd by Gson, then appended after any items already
                                    // in the list.
                                    KeyItem4Aqjd keyItem4AqjdName = gson.fromJson(jsonArray.getString(index), KeyItem4Aqjd.class);
                                    keyItem4AqjdList.add(keyItem4AqjdName);
                                }
                                //通知刷新
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                istrue = false;
                            } else {
                                //通知刷新
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                // optString gives an empty string when "msg" is absent, so the
                                // Toast may be blank.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // A parse or type error still stops both header and footer indicators, so
                        // the list does not stay in a loading state.
                        e.printStackTrace();
                        //通知刷新
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    //通知刷新
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The order matters: initView must set xlistview_key_item before initData uses it, and the
        // Handler must exist before initData starts the first load.
        initTopTitle();
        initView();
        initData();
    }

    /**
     * 初始换top title控件
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(GetKeyItem4AqjdActivity.this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.key_item_query));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The adapter is attached before the list is replaced; this works because getCount and getView
     * read the field rather than a stored reference.
     */
    private void initData() {
        //activitiy界面第一次去过来
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        //允许加载更多，和刷新
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        //设置监听器，用户刷新或加载更多时回调onRefresh()或onLoadMore()
        xlistview_key_item.setXListViewListener(this);
        //初始化集合
        keyItem4AqjdList = new ArrayList<KeyItem4Aqjd>();
        //获取数据
        getData();
    }

    /**
     *  线程获取数据;
     */
    private void getData() {
        // Each call starts a new thread; nothing stops two loads from running at once, and both
        // would append to the list.
        GetkeyItemListThread getkeyItemListThread = new GetkeyItemListThread(handler, problemBaseId);
        getkeyItemListThread.start();
    }


    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return keyItem4AqjdList.size();
            }

            @Override
            public Object getItem(int i) {
                return keyItem4AqjdList.get(i);
            }

            @Override
            public long getItemId(int i) {
                // The position doubles as the id.
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                // When convertView is reused this new Holder is discarded and the one stored in
                // the view's tag is used.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_key_item_aqjd, null);
                    //初始话Holder
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_risk_title);
                    //存储Holder到view中
                    convertView.setTag(holder);
                } else {
                    //获取Holder
                    holder = (Holder) convertView.getTag();
                }
                // 获取Bean里面的每个值
                final KeyItem4Aqjd keyItem4Aqjd = keyItem4AqjdList.get(i);
                //viewholder重用
                holder.tv_title.setText(keyItem4Aqjd.getKeyItemName());
                // The listener is set again on every bind so that a recycled row hands back the
                // item now at its position, not the one it first showed.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent();
                        // The caller gets RESULT_OK and the item as a JSON string under "result".
                        intent.putExtra("result",new Gson().toJson(keyItem4Aqjd));
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                return convertView;
            }

        };
    }

    /*
     * 重写根据标志刷新函数
     */
    @Override
    public void onRefresh() {
        // The header is given the previous time before strtime is updated, so it shows when the
        // last refresh happened: the first refresh shows an empty string, and one made at 09:05
        // after a refresh at 09:00 shows 09:00.
        xlistview_key_item.setRefreshTime(strtime);
        // 获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        start = 0;
        // The list is emptied and the view redrawn before the new request, so old rows vanish
        // while the load runs.
        keyItem4AqjdList = new ArrayList<KeyItem4Aqjd>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    /*
     * 重写根据标志加载函数
     */
    @Override
    public void onLoadMore() {
        // Load-more resets the offset and the list just as refresh does, so it reloads from the
        // start.
        start = 0;
        keyItem4AqjdList = new ArrayList<KeyItem4Aqjd>();
        baseAdapter.notifyDataSetChanged();
        getData();

    }


    /**
     * 初始化控件
     */
    private void initView() {
        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_key_item);
    }

    /**
     * Runs the network call off the main thread and always reports back through the Handler, with
     * either a JSONObject or an error string.
     */
    class GetkeyItemListThread extends Thread {
        private Handler mHandler;
        private int problemBaseId;

        public GetkeyItemListThread(Handler handler, int problemBaseId) {
            this.mHandler = handler;
            this.problemBaseId = problemBaseId;
        }

        @Override
        public void run() {
            // Thread.run with no Runnable target does nothing, so this call has no effect.
            super.run(); // 父类的run()方法也要调用
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            // The method code and problem base id are nested under the "sql" key of the outer
            // parameter map.
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getProblemBaseKeyItemList"); //方法代码
            stringMap.put("problemBaseId", problemBaseId); //问题库ID
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            //connect是耗时操作，需开启线程防止阻塞
            httpUrlConnectionUtils.connect();
            //获取json
            JSONObject jsonObjectResult = httpUrlConnectionUtils.getJsonObjectResult();
            // A null result is reported as what = -2 with a busy message, and the Handler shows it
            // as a Toast.
            if (jsonObjectResult != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObjectResult;
                //发送消息
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                //发送数据
                mHandler.sendMessage(message);
            }
        }
    }

    class Holder {
        TextView tv_title;//标题
    }
}
