/*
 * Shows a pull-to-refresh list of key items for the problem base named in the launching intent,
 * and returns the tapped item to the caller as JSON. onCreate builds a Handler first, then sets up
 * the title bar, the list view and its adapter, and starts a background thread that posts the
 * server reply back to that Handler. The Handler appends parsed items to keyItemList and stops the
 * list's refresh and load-more indicators. Refresh and load-more both swap in an empty list and
 * fetch again. The adapter reads the keyItemList field on every call, so a replaced list shows
 * once notifyDataSetChanged runs.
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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.KeyItem;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;
import com.dorvarel.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetKeyItemActivity extends AppCompatActivity implements XListView.IXListViewListener {

    private Context mContext;
    /**
     * Assigned in initView, which must run before initData configures it.
     */
    XListView xlistview_key_item;

    /**
     * Text of the last refresh time; it starts empty, so the first refresh shows an empty label.
     */
    private String strtime = "";
    private boolean istrue = false;
    private int start = 0;
    private int limit = 20;
    /**
     * Backing data for the adapter; reloads replace the whole list instead of clearing it.
     */
    private List<KeyItem> keyItemList = new ArrayList<>();
    private int problemBaseId;
    private BaseAdapter baseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_item);
        mContext = this;
        // Falls back to -1 when the caller passes no extra, and that value is still sent to the
        // server.
        problemBaseId = getIntent().getIntExtra("problemBaseId", -1);
        // Created in onCreate on the UI thread, so handleMessage runs there and may touch views.
        // It must exist before initData starts the thread that captures it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 carries the JSONObject reply; any other value (the thread sends -2)
                // carries a String to show as a toast.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a "success" key falls through here without stopping the
                        // refresh or load-more indicators.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // "result" is a JSON array stored as a string, so it is parsed
                                // again and each element is turned into a KeyItem by Gson. New
                                // items are appended to whatever the list already holds.
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    KeyItem keyItemName = gson.fromJson(jsonArray.getString(i), KeyItem.class);
                                    keyItemList.add(keyItemName);
                                }
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                istrue = false;
                            } else {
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
                } else {
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Order matters: initView finds the list view that initData then configures.
        initTopTitle();
        initView();
        initData();
    }


    //构造头布局
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.key_item_query));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The adapter must exist before setAdapter and before the Handler calls
        // notifyDataSetChanged on it.
        initBaseadapter();

        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        keyItemList = new ArrayList<>();
        getData();
    }

    private void getData() {
        new GetkeyItemListThread(handler, problemBaseId).start();
    }

    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return keyItemList.size();
            }

            @Override
            public Object getItem(int position) {
                return keyItemList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh Holder is made on every call but is replaced by the tagged one when a
                // recycled view is passed in.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_key_item, null);
                    holder.tv_title = (TextView) convertView
                            .findViewById(R.id.tv_risk_title);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                final KeyItem keyItem = keyItemList.get(position);
                holder.tv_title.setText(keyItem.getKeyItemName());
                // The listener is set again on every bind, so a recycled row returns the item now
                // at its position. Tapping sends that item back as Gson JSON under "result" with
                // RESULT_OK and closes the screen.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("result", new Gson().toJson(keyItem));
                        setResult(RESULT_OK, intent);
                        GetKeyItemActivity.this.finish();
                    }
                });
                return convertView;
            }
        };
    }

    @Override
    public void onRefresh() {
        // The label is set before strtime is updated, so it shows the previous refresh time, which
        // is empty on the first refresh.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        strtime = formatter.format(curDate);
        start = 0;
        // With the list emptied before the fetch, the view shows no rows until the reply arrives.
        keyItemList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // Sends the same full request as a refresh, starting from an empty list, but leaves the
        // time label unchanged.
        start = 0;
        keyItemList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    private void initView() {
        xlistview_key_item = (XListView) findViewById(R.id.xlistview_key_item);
    }

    /**
     * Caches a row's title TextView through setTag so recycled rows skip findViewById.
     */
    class Holder {
        TextView tv_title;
    }

    /**
     * Assigned in onCreate before any request thread is started.
     */
    private Handler handler;

    //请求关键项列表的线程
    class GetkeyItemListThread extends Thread {
        private Handler mHandler;
        private int problemBaseId;

        public GetkeyItemListThread(Handler handler, int problemBaseId) {
            mHandler = handler;
            this.problemBaseId = problemBaseId;
        }

        /**
         * Runs off the UI thread and reports back only through mHandler. It posts the method code
         * and problem base id nested under "sql", then sends what 1 with the JSONObject when one
         * comes back, or what -2 with a server-busy message shown as a toast.
         */
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.1:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getProblemBaseKeyItemList");
            stringMap.put("problemBaseId", problemBaseId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            // The result is read only after connect; a null result is treated as a failed request.
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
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
}
