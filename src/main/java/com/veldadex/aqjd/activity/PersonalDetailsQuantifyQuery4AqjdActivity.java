/*
 * Shows one person's paged list of quantified inspection records, fetched from a remote service
 * and shown in a pull-to-refresh list. onCreate builds a main-thread Handler, then the title bar,
 * the list view and the adapter, and starts the first fetch. Each fetch runs on a
 * GetquantizationRefinementQuotaListThread, which posts the JSON reply or an error text back to
 * the Handler. The Handler parses the rows into listQuantizationRefinementQuota and refreshes the
 * adapter. The paging offset start is shared state: onRefresh resets it to 0, onLoadMore advances
 * it by limit, and the Handler rolls it back when a page fails.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.QuantizationRefinementQuota4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;
import com.veldadex.aqjd.xlistview.XList4AqjdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人量化明细查询
 */
public class PersonalDetailsQuantifyQuery4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener
{
    /**
     * Looked up in initView, which must run before initData, because initData attaches the adapter
     * and listener to this view.
     */
    XList4AqjdView xlistview_key_item;
    /**
     * 上下文
     */
    private Context mContext;
    private BaseAdapter baseAdapter;
    /**
     * Time text of the last refresh. onRefresh shows the previous value before it replaces it, so
     * the first pull shows an empty time.
     */
    private String strtime = "";

    private boolean istrue = false;

    //分页
    private int start = 0;
    /**
     * Page size paired with start: start goes 0, 20, 40 as pages are loaded, and each request asks
     * for 20 rows from that offset.
     */
    private int limit = 20;

    /**
     * Backing rows for the adapter. getCount and getView read this field on every call, so
     * assigning a new list takes effect at the next notifyDataSetChanged.
     */
    private List<QuantizationRefinementQuota4Aqjd> listQuantizationRefinementQuota;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_item_aqjd);
        mContext = this;


        listQuantizationRefinementQuota = new ArrayList<QuantizationRefinementQuota4Aqjd>();

        // A Handler built without a Looper binds to the thread running onCreate, so handleMessage
        // runs on the main thread and may touch views. It must exist before initData, because
        // getData hands it to the worker. what 1 carries a JSONObject; any other what carries an
        // error string.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (msg.what == 1)
                {
                    try
                    {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // Only replies carrying a success flag are acted on.
                        if (jsonObject.has("success"))
                        {
                            boolean isSucc = jsonObject.getBoolean("success");
                            if (isSucc)
                            {
                                // 获取成功
                                String jsonString = null;
                                // The result is read as text and then parsed as a JSON array
                                // below.
                                jsonString = jsonObject.getString("result");

                                try
                                {
                                    // A page at offset 0 replaces the list; later pages append, so
                                    // a load-more at 20 adds its rows after the first 20.
                                    if (start == 0)
                                    {
                                        listQuantizationRefinementQuota.clear();
                                    }
                                    JSONArray jsonArray = new JSONArray(jsonString);
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        QuantizationRefinementQuota4Aqjd quantizationRefinementQuota4AqjdName = null;
                                        // Each element is converted on its own, so a malformed
                                        // element is logged and skipped while the rest are still
                                        // added.
                                        try
                                        {
                                            Gson gson = new Gson();
                                            quantizationRefinementQuota4AqjdName = gson.fromJson(jsonArray.getString(i), QuantizationRefinementQuota4Aqjd.class);
                                            listQuantizationRefinementQuota.add(quantizationRefinementQuota4AqjdName);
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }

                                    }
                                    // Both indicators are stopped because either a pull-down or a
                                    // pull-up may have started this request.
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();

                                }


                            }
                            else
                            {
                                // Undoes the advance made by onLoadMore, so the failed page is
                                // asked for again. For example, a failure at 40 sets start to 20,
                                // and the next load-more requests 40 again. At 0 nothing changes,
                                // since 0 < limit.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();

                                // Shows the server's own message; optString yields empty text when
                                // msg is absent.
                                String resultError = jsonObject.optString("msg");
                                Toast.makeText(mContext, resultError, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A reply that fails to parse leaves the list and start unchanged but
                        // still stops both indicators.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                }
                else
                {
                    // Reached when the worker got no JSON at all. It uses the same rollback as a
                    // failed reply and toasts the text the worker sent.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    String str = (String) msg.obj;

                    Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();

                }
            }
        };

        // Order matters: the title and list view are set up before initData uses them and fires
        // the first request.
        initTopTitle();
        initView();
        initData();

    }
    private void initTopTitle() {
        TopTitle4AqjdView topTitle4AqjdView = new TopTitle4AqjdView(this);
        topTitle4AqjdView.setLeftImageRes(R.drawable.back);
        topTitle4AqjdView.setLeftText(getResources().getString(R.string.back));
        topTitle4AqjdView.setMiddleTitleText(getResources().getString(R.string.details_quantify));
        topTitle4AqjdView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * 数据处理
     */
    private void initData()
    {
        // The adapter must exist before setAdapter. Registering this activity as listener routes
        // pulls to onRefresh and onLoadMore.
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);

        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // Replaces the list made in onCreate with a new empty one. The adapter reads the field, so
        // it follows the new list.
        listQuantizationRefinementQuota = new ArrayList<QuantizationRefinementQuota4Aqjd>();
        //获取数据方法
        getData();
    }

    private void getData()
    {
        // Each call starts a new thread with the current start and limit copied in, so later
        // changes to start do not alter a request in flight. Earlier requests are not cancelled.
        GetquantizationRefinementQuotaListThread quantizationRefinementQuotaThread = new GetquantizationRefinementQuotaListThread(handler, start, limit);
        quantizationRefinementQuotaThread.start();
    }

    /**
     * Worker that performs one page request off the main thread and reports back only through
     * mHandler.
     */
    class GetquantizationRefinementQuotaListThread extends Thread
    {
        private Handler mHandler;
        private int start;
        private int limit;

        public GetquantizationRefinementQuotaListThread(Handler handler, int start, int limit)
        {
            super();
            mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run()
        {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";

            // The inner map holds the method code, an optional idCard and the paging values. The
            // outer map nests it under "sql", beside code, login and empty where and order
            // entries.
            Map<String, Object> maps = new HashMap<String, Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("methodCode", "getQuantizationRefinementQuotaList");
            // idCard comes from the shared static person_map. When that key is missing, the
            // request is sent without it.
            if (SystemConstant4Aqjd.person_map.containsKey("idCard"))
            {
                map.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            map.put("start", start);
            map.put("limit", limit);
            maps.put("code", "KYS_WS");
            maps.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            maps.put("sql", map);
            maps.put("where", "");
            maps.put("order", "");

            // The connection is made here on the worker thread, because Android does not allow
            // network access on the main thread.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, maps);

            // 连接网络获取json串
            connectionUtils.connect();

            JSONObject mJSONObject = null;
            mJSONObject = connectionUtils.getJsonObjectResult();

            // A null result becomes what -2 with a server-busy text, which the Handler shows as a
            // toast.
            if (mJSONObject != null)
            {
                Message mMsg = Message.obtain();
                mMsg.what = 1;
                mMsg.obj = mJSONObject;
                mHandler.sendMessage(mMsg);
            }
            else
            {
                Message mMsg = Message.obtain();
                mMsg.what = -2;
                mMsg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(mMsg);
            }
        }
    }

    /**
     * Anonymous adapter over listQuantizationRefinementQuota; it creates or reuses one row view
     * per record.
     */
    private void initBaseadapter()
    {
        baseAdapter = new BaseAdapter()
        {

            @Override
            public int getCount()
            {
                return listQuantizationRefinementQuota.size();
            }

            @Override
            public Object getItem(int position)
            {
                return listQuantizationRefinementQuota.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // A fresh Holder is filled only when a row is inflated. A reused row takes its
                // Holder back from the view tag set below.
                Holder holder = new Holder();
                if (convertView == null)
                {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_details_quantify_aqjd, null);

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
                }
                else
                {
                    holder = (Holder) convertView.getTag();
                }

                QuantizationRefinementQuota4Aqjd quantizationRefinementQuota4AqjdName = listQuantizationRefinementQuota.get(position);

                try
                {
                    // Months below 10 get a leading zero, so month 3 shows as "-03" and month 11
                    // as "-11". If building this text throws, the fallback shows the year alone,
                    // or nothing after the label when the year is null.
                    holder.tv_year_month.setText("年-月：" + quantizationRefinementQuota4AqjdName.getYear() + "-" + (quantizationRefinementQuota4AqjdName.getMonth() >= 10 ? quantizationRefinementQuota4AqjdName.getMonth() : "0" + quantizationRefinementQuota4AqjdName.getMonth()));
                }
                catch (Exception e)
                {
                    holder.tv_year_month.setText("年-月：" + (quantizationRefinementQuota4AqjdName.getYear() != null ? quantizationRefinementQuota4AqjdName.getYear() : ""));
                }
                holder.tv_name.setText("姓名：" + quantizationRefinementQuota4AqjdName.getPersonName());
                holder.tv_item.setText("检查项目：" + quantizationRefinementQuota4AqjdName.getCheckItemName());

                int check_way = quantizationRefinementQuota4AqjdName.getCheckWay();
                String cw = "现场检查";
                // Codes 1 to 6 each map to a named inspection method. Any other value, including
                // 0, falls back to the same label as code 1.
                switch (check_way)
                {
                    case 1:
                        cw = "现场检查";
                        break;
                    case 2:
                        cw = "添乘检查";
                        break;
                    case 3:
                        cw = "监控调阅检查";
                        break;
                    case 4:
                        cw = "复查调阅";
                        break;
                    case 5:
                        cw = "监控检测转录";
                        break;
                    case 6:
                        cw = "职工检查";
                        break;
                    default:
                        cw = "现场检查";
                }
                holder.tv_check_way.setText("检查方式：" + cw);
                // The time range is shown only when a start time exists; the end time is appended
                // as it is, with "~" between the two.
                if (quantizationRefinementQuota4AqjdName.getStartTime() != null)
                    holder.tv_check_time.setText("检查时间：" + quantizationRefinementQuota4AqjdName.getStartTime() + "~" + quantizationRefinementQuota4AqjdName.getEndTime());
                else
                    holder.tv_check_time.setText("检查时间：");
                holder.tv_check_place.setText("检查地点：" + quantizationRefinementQuota4AqjdName.getCheckAddressName());
                holder.tv_check_risk.setText("排查风险：" + quantizationRefinementQuota4AqjdName.getCheckRiskName());
                holder.tv_type.setText("调阅类型：" + quantizationRefinementQuota4AqjdName.getMonitorType());
                // Null totals and counts are shown as 0 rather than "null".
                holder.tv_during_time.setText("调阅时长：" + (quantizationRefinementQuota4AqjdName.getMonitorTimeTotal() != null ? quantizationRefinementQuota4AqjdName.getMonitorTimeTotal() : 0) + "");
                holder.tv_complete_time.setText("完成时长：" + (quantizationRefinementQuota4AqjdName.getMonitorCompleteTime() != null ? quantizationRefinementQuota4AqjdName.getMonitorCompleteTime() : 0) + "");
                holder.tv_basic_times.setText("基本数量：" + (quantizationRefinementQuota4AqjdName.getNumberTotal() != null ? quantizationRefinementQuota4AqjdName.getNumberTotal() : 0) + "");
                holder.tv_complete_times.setText("完成数量：" + (quantizationRefinementQuota4AqjdName.getCompleteNumber() != null ? quantizationRefinementQuota4AqjdName.getCompleteNumber() : 0) + "");

                try
                {
                    // Durations turn red when the required total exceeds the completed time (for
                    // example 2.0 against 1.5) and use the link colour otherwise, including when
                    // they are equal. If the comparison throws, for instance on a null total, the
                    // row keeps whatever colours it last had.
                    if (quantizationRefinementQuota4AqjdName.getMonitorTimeTotal() > (quantizationRefinementQuota4AqjdName.getMonitorCompleteTime() != null ? quantizationRefinementQuota4AqjdName.getMonitorCompleteTime() : 0.0))
                    {
                        holder.tv_during_time.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                        holder.tv_complete_time.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    }
                    else
                    {
                        holder.tv_during_time.setTextColor(ContextCompat.getColor(mContext, R.color.link_color));
                        holder.tv_complete_time.setTextColor(ContextCompat.getColor(mContext, R.color.link_color));
                    }
                }
                catch (Exception e)
                {

                }
                try
                {

                    // Same rule for counts: 5 required against 3 completed turns both red, and 5
                    // against 5 does not. A missing completed count compares as 0.
                    if (quantizationRefinementQuota4AqjdName.getNumberTotal() > (quantizationRefinementQuota4AqjdName.getCompleteNumber() != null ? quantizationRefinementQuota4AqjdName.getCompleteNumber() : 0))
                    {
                        holder.tv_basic_times.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                        holder.tv_complete_times.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    }
                    else
                    {
                        holder.tv_basic_times.setTextColor(ContextCompat.getColor(mContext, R.color.link_color));
                        holder.tv_complete_times.setTextColor(ContextCompat.getColor(mContext, R.color.link_color));
                    }
                }
                catch (Exception e)
                {

                }

                return convertView;
            }
        };
    }

    @Override
    public void onRefresh()
    {
        // The label is updated before strtime is replaced, so it shows the time of the previous
        // refresh.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);

        // Resetting to offset 0 makes the Handler replace the list instead of appending to it.
        start = 0;//刷新是从第一条开始
        // Swapping in an empty list and notifying clears the rows at once, before the reply
        // arrives.
        listQuantizationRefinementQuota = new ArrayList<QuantizationRefinementQuota4Aqjd>();//刷新时清空数据。
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore()
    {
        // Moves the offset forward by one page, for example from 20 to 40. The Handler moves it
        // back if that request fails.
        start += limit;
        getData();
    }

    private void initView()
    {
        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_key_item);
    }

    /**
     * Caches the row's text views in the view tag, so reused rows skip the findViewById lookups.
     */
    class Holder
    {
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
}
