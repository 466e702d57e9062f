/*
 * Shows a paged, pull-to-refresh list of quantified refinement-quota records for the current
 * person. getData starts a worker thread that posts a request carrying the person's idCard from
 * SystemConstant.person_map plus the start offset and limit. The thread sends either the parsed
 * JSON reply or an error text to the main-thread handler built in onCreate. The handler adds
 * Gson-parsed rows to the shared list, clearing it first when start is 0, then refreshes the
 * adapter and ends the XListView refresh or load-more animation. onRefresh resets start to 0,
 * onLoadMore advances it by one page, and a failed reply moves it back one page.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.QuantizationRefinementQuota;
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

public class PersonalDetailsQuantifyQueryActivity extends AppCompatActivity implements XListView.IXListViewListener {
    private Context mContext;

    private BaseAdapter baseAdapter;

    XListView xlistview_key_item;
    /**
     * Text of the last refresh time. onRefresh shows the previous value as the list's refresh
     * label before overwriting it with the current time, so each pull displays when the one before
     * it happened.
     */
    private String strtime = "";

    private boolean istrue = false;

    /**
     * Offset of the page being requested, paired with limit as the page size: pages go 0, 20, 40
     * and so on. A start of 0 is what tells the handler to clear the list before adding rows.
     */
    private int start = 0;
    private int limit = 20;

    private Handler handler;

    /**
     * Rows behind the adapter. initData and onRefresh replace the whole list, and the adapter
     * reads this field on every call, so it always sees the current list.
     */
    private List<QuantizationRefinementQuota> quantizationRefinementQuotaList = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_item);
        mContext = this;
        // Created in onCreate, so it runs on the main thread and may touch views. A what of 1
        // carries a JSONObject reply; any other what carries a String error message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // result is expected to hold a JSON array text of record objects;
                                // if it does not parse, the inner catch skips the adapter update.
                                String result = jsonObject.getString("result");
                                try {
                                    // Only the first page clears existing rows, so load-more
                                    // replies are appended after the rows already shown.
                                    if (PersonalDetailsQuantifyQueryActivity.this.start == 0) {
                                        PersonalDetailsQuantifyQueryActivity.this.quantizationRefinementQuotaList.clear();
                                    }
                                    JSONArray jsonArray = new JSONArray(result);

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each element is parsed on its own, so a malformed
                                        // element is skipped while the rest of the page is still
                                        // added.
                                        Gson gson = new Gson();
                                        try {
                                            QuantizationRefinementQuota indexPerfect = gson.fromJson(jsonArray.getString(i), QuantizationRefinementQuota.class);
                                            PersonalDetailsQuantifyQueryActivity.this.quantizationRefinementQuotaList.add(indexPerfect);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    PersonalDetailsQuantifyQueryActivity.this.baseAdapter.notifyDataSetChanged();
                                    PersonalDetailsQuantifyQueryActivity.this.xlistview_key_item.stopRefresh();
                                    PersonalDetailsQuantifyQueryActivity.this.xlistview_key_item.stopLoadMore();
                                    PersonalDetailsQuantifyQueryActivity.this.istrue = false;

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } else {
                                // A reply with success false undoes the page step made by
                                // onLoadMore, so the next load-more asks for the same page again.
                                // For example, 40 becomes 20 with a limit of 20, while a start
                                // below limit stays as it is.
                                if (start >= limit) start -= limit;
                                PersonalDetailsQuantifyQueryActivity.this.baseAdapter.notifyDataSetChanged();
                                PersonalDetailsQuantifyQueryActivity.this.xlistview_key_item.stopRefresh();
                                PersonalDetailsQuantifyQueryActivity.this.xlistview_key_item.stopLoadMore();
                                // optString gives an empty text when the reply has no msg key, so
                                // the toast still shows, just without text.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(PersonalDetailsQuantifyQueryActivity.this.mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PersonalDetailsQuantifyQueryActivity.this.baseAdapter.notifyDataSetChanged();
                        PersonalDetailsQuantifyQueryActivity.this.xlistview_key_item.stopRefresh();
                        PersonalDetailsQuantifyQueryActivity.this.xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // No JSON came back from the worker thread, so the page step is undone as in
                    // the failure branch and msg.obj, a String here, is shown as a toast.
                    if (start >= limit) start -= limit;
                    PersonalDetailsQuantifyQueryActivity.this.baseAdapter.notifyDataSetChanged();
                    PersonalDetailsQuantifyQueryActivity.this.xlistview_key_item.stopRefresh();
                    PersonalDetailsQuantifyQueryActivity.this.xlistview_key_item.stopLoadMore();
                    PersonalDetailsQuantifyQueryActivity.this.istrue = false;
                    Toast.makeText(PersonalDetailsQuantifyQueryActivity.this.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Order matters: the handler must exist before initData starts the first request, and
        // initView must bind xlistview_key_item before initData configures it.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitleView topTitleView = new TopTitleView(this);
        topTitleView.setLeftImageRes(R.drawable.back);
        topTitleView.setLeftText(this.getResources().getString(R.string.back));
        topTitleView.setMiddleTitleText(this.getResources().getString(R.string.details_quantify));
        topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {//监听返回按钮
            @Override
            public void onClick(View v) {
                PersonalDetailsQuantifyQueryActivity.this.finish();
            }
        });
    }

    /**
     * Wires the list to the adapter and to this activity's refresh and load-more callbacks, then
     * loads the first page with start still at 0.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(this.baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);

        quantizationRefinementQuotaList = new ArrayList<QuantizationRefinementQuota>();
        getData();
    }

    private void getData() {
        // Each call starts a new thread with start and limit copied into it, so changing start
        // afterwards does not alter a request already in flight.
        new GetquantizationRefinementQuotaListThread(handler, start, limit).start();
    }

    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return quantizationRefinementQuotaList.size();
            }

            @Override
            public Object getItem(int position) {

                return quantizationRefinementQuotaList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A new Holder is made on every call, but on a recycled row it is replaced by the
                // one stored in the view's tag, so the view lookups happen only once per row view.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(
                            R.layout.xlistview_details_quantify, null);
                    holder.tv_year_month = (TextView) convertView.findViewById(R.id.tv_year_month);
                    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
                    holder.tv_check_way = (TextView) convertView.findViewById(R.id.tv_check_way);
                    holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
                    holder.tv_check_place = (TextView) convertView.findViewById(R.id.tv_check_place);
                    holder.tv_check_risk = (TextView) convertView.findViewById(R.id.tv_check_risk);
                    holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    holder.tv_during_time = (TextView) convertView.findViewById(R.id.tv_during_time);
                    holder.tv_complete_time = (TextView) convertView.findViewById(R.id.tv_complete_time);
                    holder.tv_basic_times = (TextView) convertView.findViewById(R.id.tv_basic_times);
                    holder.tv_complete_times = (TextView) convertView.findViewById(R.id.tv_complete_times);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                QuantizationRefinementQuota quantizationRefinementQuota = quantizationRefinementQuotaList.get(position);
                try {
                    // Months below 10 get a leading zero, so 3 shows as 03 and 12 stays 12. If
                    // building this text throws, the catch shows the year alone, or only the
                    // prefix when the year is null.
                    holder.tv_year_month.setText("年-月：" + quantizationRefinementQuota.getYear() + "-" + (quantizationRefinementQuota.getMonth() >= 10 ? quantizationRefinementQuota.getMonth() : "0" + quantizationRefinementQuota.getMonth()));
                } catch (Exception e) {
                    holder.tv_year_month.setText("年-月：" + (quantizationRefinementQuota.getYear() != null ? quantizationRefinementQuota.getYear() : ""));
                }
                holder.tv_name.setText("姓名：" + quantizationRefinementQuota.getPersonName());
                holder.tv_item.setText("检查项目：" + quantizationRefinementQuota.getCheckItemName());
                String checkMethod = "";
                // Codes 1 to 6 each get their own label. Any other code falls back to the label
                // for 1, and a null code leaves only the prefix.
                if (quantizationRefinementQuota.getCheckWay() != null) {
                    switch (quantizationRefinementQuota.getCheckWay()) {
                        case 1:
                            checkMethod = "现场检查";
                            break;
                        case 2:
                            checkMethod = "添乘检查";
                            break;
                        case 3:
                            checkMethod = "监控调阅检查";
                            break;
                        case 4:
                            checkMethod = "复查调阅";
                            break;
                        case 5:
                            checkMethod = "监控检测转录";
                            break;
                        case 6:
                            checkMethod = "职工检查";
                            break;
                        default:
                            checkMethod = "现场检查";
                            break;
                    }
                }
                holder.tv_check_way.setText("检查方式：" + checkMethod);
                // The time range is shown only when a start time exists; the end time is appended
                // as it is.
                if (quantizationRefinementQuota.getStartTime() != null) {
                    holder.tv_check_time.setText("检查时间：" + quantizationRefinementQuota.getStartTime() + "~" + quantizationRefinementQuota.getEndTime());
                } else {
                    holder.tv_check_time.setText("检查时间：");
                }
                holder.tv_check_place.setText("检查地点：" + quantizationRefinementQuota.getCheckAddressName());
                holder.tv_check_risk.setText("排查风险：" + quantizationRefinementQuota.getCheckRiskName());
                holder.tv_type.setText("调阅类型：" + quantizationRefinementQuota.getMonitorType());
                // Missing durations display as 0.0 and missing counts as 0, so no row shows a null
                // value.
                holder.tv_during_time.setText("调阅时长：" + (quantizationRefinementQuota.getMonitorTimeTotal() != null ? quantizationRefinementQuota.getMonitorTimeTotal() : 0d));
                holder.tv_complete_time.setText("完成时长：" + (quantizationRefinementQuota.getMonitorCompleteTime() != null ? quantizationRefinementQuota.getMonitorCompleteTime() : 0d));
                holder.tv_basic_times.setText("基本数量：" + (quantizationRefinementQuota.getNumberTotal() != null ? quantizationRefinementQuota.getNumberTotal() : 0));
                holder.tv_complete_times.setText("完成数量：" + (quantizationRefinementQuota.getCompleteNumber() != null ? quantizationRefinementQuota.getCompleteNumber() : 0));
                // Both duration texts turn red when the total monitor time exceeds the completed
                // time, with a null completed time counted as 0. For example, 5.0 against 3.0 is
                // red, while 3.0 against 3.0 uses the link color. Both branches set a color
                // because recycled rows keep the last one.
                try {
                    if (quantizationRefinementQuota.getMonitorTimeTotal() > (quantizationRefinementQuota.getMonitorCompleteTime() != null ? quantizationRefinementQuota.getMonitorCompleteTime() : 0d)) {
                        holder.tv_during_time.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                        holder.tv_complete_time.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    } else {
                        holder.tv_during_time.setTextColor(ContextCompat.getColor(mContext, R.color.link_color));
                        holder.tv_complete_time.setTextColor(ContextCompat.getColor(mContext, R.color.link_color));
                    }
                } catch (Exception e) {

                }
                // The same rule applies to counts: a basic count of 10 against 7 completed shows
                // red, and 10 against 10 uses the link color. If the comparison throws, the colors
                // are left as they were.
                try {
                    if (quantizationRefinementQuota.getNumberTotal() > (quantizationRefinementQuota.getCompleteNumber() != null ? quantizationRefinementQuota.getCompleteNumber() : 0)) {
                        holder.tv_basic_times.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                        holder.tv_complete_times.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    } else {
                        holder.tv_basic_times.setTextColor(ContextCompat.getColor(mContext, R.color.link_color));
                        holder.tv_complete_times.setTextColor(ContextCompat.getColor(mContext, R.color.link_color));
                    }
                } catch (Exception e) {

                }


                return convertView;
            }
        };
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Shows when the previous refresh happened, then records the current time for the next
        // pull.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 当前时间

        strtime = formatter.format(curDate); // 记录此时时间为最近更新的时间
        // Going back to the first page and swapping in an empty list, then notifying the adapter,
        // clears old rows at once, before the reply arrives.
        start = 0;
        quantizationRefinementQuotaList = new ArrayList<QuantizationRefinementQuota>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // Moves one page forward, for example from 0 to 20. If the request fails, the handler
        // moves it back.
        start += limit;
        getData();
    }

    private void initView() {
        xlistview_key_item = (XListView) findViewById(R.id.xlistview_key_item);
    }

    /**
     * Caches one row's twelve TextViews in the view's tag so getView can fill recycled rows
     * without looking them up again.
     */
    class Holder {
        TextView tv_year_month;
        TextView tv_name;
        TextView tv_item;
        TextView tv_check_way;
        TextView tv_check_time;
        TextView tv_check_place;
        TextView tv_check_risk;
        TextView tv_type;
        TextView tv_during_time;
        TextView tv_complete_time;
        TextView tv_basic_times;
        TextView tv_complete_times;
    }


    //获取量化细化指标列表线程
    class GetquantizationRefinementQuotaListThread extends Thread {
        private Handler mHandler;
        private int start;
        private int limit;

        /**
         * Keeps its own copies of the handler, start and limit so the request uses the values
         * current when the thread was created.
         */
        public GetquantizationRefinementQuotaListThread(Handler handler, int start, int limit) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";

            // keyMap is the outer request envelope. Its sql entry nests the method code, the
            // optional idCard and the paging values.
            HashMap<String, Object> keyMap = new HashMap<>();
            HashMap<String, Object> value = new HashMap<>();
            value.put("methodCode", "getQuantizationRefinementQuotaList");
            // idCard is left out of the request when the logged-in person map has none.
            if (SystemConstant.person_map.containsKey("idCard")) {
                value.put("idCard", SystemConstant.person_map.get("idCard").toString());
            }
            value.put("start", start);
            value.put("limit", limit);
            keyMap.put("code", "KYS_WS");
            keyMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            keyMap.put("sql", value);
            keyMap.put("where", "");
            keyMap.put("order", "");

            // connect does the network call on this worker thread. A null result is reported with
            // what -2 and a fixed message, which the handler shows as a toast.
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, keyMap);
            httpUrlConnectionUtils.connect();
            JSONObject jsonObject = httpUrlConnectionUtils.getJsonObjectResult();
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
