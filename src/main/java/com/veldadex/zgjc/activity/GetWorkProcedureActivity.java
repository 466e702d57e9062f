/*
 * Runs a picker screen that lists the work procedures of one problem base and hands the tapped one
 * back to its caller. A background thread posts a single request for the problem base id taken
 * from the launching intent. It sends the reply to a main-thread Handler, which parses the entries
 * into the shared list and tells the adapter to redraw. Pull-to-refresh and load-more both clear
 * the list and repeat the same request. Tapping a row returns that procedure as JSON under
 * "result" with RESULT_OK and closes the screen.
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
import com.veldadex.zgjc.Element.WorkProcedure;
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

/**
 * 工序选择
 */
public class GetWorkProcedureActivity extends AppCompatActivity implements XListView.IXListViewListener {
    /**
     * Created in onCreate on the main thread, so its handleMessage runs there and may touch the
     * list and views that the worker thread cannot.
     */
    private Handler handler;
    private Context mContext;
    /**
     * Holds the time of the last refresh, formatted in onRefresh; it starts empty.
     */
    private String strtime = "";
    private boolean istrue = false;
    private int start = 0;
    private int limit = 20;
    private int problemBaseId;  //问题库ID

    // 列表对象
    private List<WorkProcedure> WorkProcedureList = new ArrayList<WorkProcedure>();
    private BaseAdapter baseAdapter;
    XListView xlistview_key_item;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_item);
        mContext = this;
        Intent intent = getIntent();
        // -1 stands for a missing extra and is still sent to the server unchanged.
        problemBaseId = intent.getIntExtra("problemBaseId", -1);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        JSONObject jsonObject = null;
                        boolean hasSuccess;
                        try {
                            jsonObject = (JSONObject) msg.obj;
                            // A reply without a "success" key leaves the list and the refresh
                            // indicators untouched.
                            hasSuccess = jsonObject.has("success");
                            if (hasSuccess) {
                                boolean successMessage = jsonObject.getBoolean("success");
                                if (successMessage) {
                                    String result = jsonObject.getString("result");
                                    JSONArray jsonArray = new JSONArray(result);
                                    // Each array element is parsed on its own into a WorkProcedure
                                    // and appended, so a result of two objects adds two rows after
                                    // whatever the list already holds.
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        Gson gson = new Gson();
                                        WorkProcedure WorkProcedureName = new Gson().fromJson(jsonArray.getString(index), WorkProcedure.class);
                                        WorkProcedureList.add(WorkProcedureName);
                                    }
                                    // The list only changes on the main thread, and this notify
                                    // must follow the appends so the adapter's count matches the
                                    // list.
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } else {
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    // On a failed reply the list is redrawn as it is and the
                                    // server's "msg" text, or an empty string if it is absent, is
                                    // toasted.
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
                        break;
                    // Catches the worker's what == -2 message, whose obj is the String shown in
                    // the toast.
                    default:
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                        istrue = false;
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // initView must run before initData, because initData configures the XListView that
        // initView looks up.
        initTopTitle();
        initView();
        initData();
    }

    /**
     * 提供标题栏
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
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

    /***
     * 加载数据
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // The adapter reads the field on every call, so swapping in a new list here is visible to
        // it without recreating the adapter.
        WorkProcedureList = new ArrayList<>();
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // A new thread is started per request, and nothing stops an earlier one, so two quick
        // pulls can both post results into the list.
        new GetWorkProcedureListThread(handler, problemBaseId).start();
    }

    /**
     * 显示数据
     */
    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The count comes straight from the current list object, which is why every
                // replacement of the list is followed by notifyDataSetChanged.
                return WorkProcedureList.size();
            }

            @Override
            public Object getItem(int position) {
                return WorkProcedureList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                // The fresh Holder is used only when a row is inflated; recycled rows carry their
                // Holder in the view tag and replace it.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater
                            .from(mContext);
                    convertView = mInflater.inflate(
                            R.layout.xlistview_key_item, null);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_risk_title);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                final WorkProcedure WorkProcedure = WorkProcedureList.get(position);
                holder.tv_title.setText(WorkProcedure.getWorkProceduresName());
                // The listener is set again on every bind, so a recycled row returns the item now
                // at its position and not the one it first showed.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The caller gets the whole procedure serialized by Gson and can rebuild
                        // it with Gson.fromJson into WorkProcedure.
                        intent.putExtra("result", new Gson().toJson(WorkProcedure));
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                return convertView;
            }
        };
    }

    @Override
    public void onRefresh() {
        // The header shows the previous pull's time, and strtime is then updated to now for the
        // next pull, so the first refresh shows an empty time.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        // Clearing the list before the request means the rows vanish until the reply arrives, and
        // a failed reply leaves the list empty.
        start = 0;
        WorkProcedureList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // Works the same as onRefresh without the time update, so it fetches the same full list
        // again instead of a further page.
        start = 0;
        WorkProcedureList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    private void initView() {
        xlistview_key_item = (XListView) findViewById(R.id.xlistview_key_item);
    }

    /**
     * Performs the network call off the main thread and reports only through mHandler, using what
     * 1 with a JSONObject or what -2 with a message string.
     */
    class GetWorkProcedureListThread extends Thread {
        private Handler mHandler;
        private int problemBaseId;

        public GetWorkProcedureListThread(Handler handler, int problemBaseId) {
            this.mHandler = handler;
            this.problemBaseId = problemBaseId;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            // The method code and problem base id travel nested inside the "sql" entry, not as
            // top-level parameters.
            stringMap.put("methodCode", "getProblemBaseWorkProcedureList");
            stringMap.put("problemBaseId", problemBaseId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // Blocks this worker thread until the request finishes; getJsonObjectResult is read
            // afterwards and a null result is taken as a failed call.
            connectionUtils.connect();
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

    /**
     * Caches the title view of one row so a recycled row does not look it up again.
     */
    class Holder {
        TextView tv_title;
    }
}
