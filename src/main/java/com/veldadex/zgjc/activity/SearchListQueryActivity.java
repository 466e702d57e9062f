/*
 * Shared base for the pick-from-list screens. onCreate inflates the subclass layout, sets up the
 * title bar and the search box, and calls initView. It then starts GetListThread, which posts
 * methodCode and the subclass's query parameters to proxyDate2.do off the main thread. The reply
 * comes back through the Handler: a successful result is parsed into allList with Gson and run
 * through filter. filter copies the items whose name contains the search text into showList, which
 * the adapter reads.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.editsearch.widget.ClearEditText;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择列表的共用部分：经 proxyDate2.do 取回全部条目，按名称筛选显示；
 * 子类给出布局、查询条件、条目的名称、行的显示和点选
 */
public abstract class SearchListQueryActivity<T> extends AppCompatActivity {
    protected Context mContext;
    /**
     * Created in onCreate on the main thread, so its messages are handled there and both lists are
     * changed only on the UI thread.
     */
    private Handler handler;
    private ClearEditText search_edit;
    /**
     * The full server result; showList holds the subset matching the current search text.
     */
    private List<T> allList = new ArrayList<>();
    private List<T> showList = new ArrayList<>();
    private ListAdapter listAdapter;
    private int layoutId;
    private int listId;
    private int itemLayoutId;
    private Class<T> itemClass;

    /**
     * Subclasses pass the page layout, the ListView id inside it, the row layout, and the row
     * class that Gson parses each element into.
     */
    protected SearchListQueryActivity(int layoutId, int listId, int itemLayoutId, Class<T> itemClass) {
        this.layoutId = layoutId;
        this.listId = listId;
        this.itemLayoutId = itemLayoutId;
        this.itemClass = itemClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(layoutId);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 2 carries a parsed reply; any other value carries a message string that is
                // shown as a toast.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.optBoolean("success")) {
                            // The result field is read as a string and parsed into a JSONArray,
                            // then each element is converted to itemClass with Gson.
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
                            allList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                allList.add(new Gson().fromJson(jsonArray.getString(i), itemClass));
                            }
                            // Reapplies whatever was typed while the list was loading, so the rows
                            // match the search box.
                            filter(search_edit.getText().toString());
                        } else {
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged, and the shown list is not refreshed.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle();
        search_edit = (ClearEditText) findViewById(R.id.search_edit);
        listAdapter = new ListAdapter();
        ((ListView) findViewById(listId)).setAdapter(listAdapter);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change; an empty string matches every named item, because
                // contains("") is true.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Subclass controls are set up after the shared views exist; the fetch starts last.
        initView();
        new GetListThread(handler).start();
    }

    /**
     * Title for the top bar; called from onCreate.
     */
    protected abstract String getTitleText();

    /**
     * The methodCode sent inside the request's sql map; called on the fetch thread.
     */
    protected abstract String getMethodCode();

    /**
     * 查询条件
     */
    protected abstract void putQueryParams(HashMap<String, Object> stringMap);

    /**
     * 按此名称筛选
     */
    protected abstract String getName(T item);

    /**
     * 本页其余的控件（确定、清空按钮等）
     */
    protected abstract void initView();

    /**
     * 显示一行并设置其点选
     */
    protected abstract void bindView(View convertView, T item);

    private void filter(String keyword) {
        showList.clear();
        for (T item : allList) {
            // A case-sensitive substring match: the keyword Li keeps Li Lei but not li lei. Items
            // whose name is null are never shown.
            if (getName(item) != null && getName(item).contains(keyword)) {
                showList.add(item);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getTitleText());
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showList.size();
        }

        @Override
        public Object getItem(int position) {
            return showList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and then reused, so bindView must set every view it
                // touches; otherwise a recycled row keeps the previous item's state.
                convertView = LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false);
            }
            bindView(convertView, showList.get(position));
            return convertView;
        }
    }

    class GetListThread extends Thread {
        private Handler mHandler;

        public GetListThread(Handler handler) {
            this.mHandler = handler;
        }

        /**
         * Runs on a background thread, and getMethodCode and putQueryParams are called here, so
         * those implementations must not touch views.
         */
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", getMethodCode());
            putQueryParams(stringMap);
            // sql nests the method call and its parameters, while code, login, where and order are
            // fixed fields of the request.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            Message message = Message.obtain();
            // A null reply becomes what -2 with a busy message; the handler shows it and the list
            // stays as it was.
            if (jsonObject != null) {
                message.what = 2;
                message.obj = jsonObject;
            } else {
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
            }
            mHandler.sendMessage(message);
        }
    }
}
