/*
 * Shows the signed-in person's work indicator list. A background thread sends a request carrying
 * the person's idCard, and the reply comes back as a message to a Handler on the UI thread. The
 * Handler parses the JSON reply into IndexDetail objects in the shared arrayList, wraps them in
 * MyAdapter and shows them in the ListView; failures show a toast instead. A progress dialog opens
 * before each request and closes when any reply message arrives. Tapping a row's detail text opens
 * PersonalWorkingIndexDetailMoreActivity with that row serialized to JSON.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.bean.IndexDetail;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人工作指标明细
 */

public class PersonalWorkingIdexDetailActivity extends AppCompatActivity {
    public static final String TAG = "PWIdexDetailActivity";
    private MyAdapter adapter;
    private EditText et_key_word;
    private Button bt_query;
    private Button bt_reset;
    private ListView lv_idex_detail;
    /**
     * Shared with MyAdapter by reference, so clearing it here also empties the list the current
     * adapter shows.
     */
    private ArrayList<IndexDetail> arrayList = new ArrayList<IndexDetail>();
    private Handler handler;

    private Context mContext;
    /**
     * Lookup from an IndexDetail's numeric checkWay to its display label; created lazily by
     * getView.
     */
    private HashMap<Integer, String> checkWayMap;
    /**
     * Non-null only while a dialog is open, because stopProgressDialog resets it to null after
     * dismissing.
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * Called from onCreate and again from onResume, so every time the activity comes to the
     * foreground it builds a new Handler and starts a new fetch.
     */
    private void initViews() {
        //绑定控件，设置监听器
        lv_idex_detail = (ListView) findViewById(R.id.lv_idex_detail);
        lv_idex_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        //接受消息
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The no-argument Handler binds to the thread that created it, which is the UI
                // thread here, so this code may update views and show toasts; what 1 carries the
                // JSON reply and any other value carries a message string.
                if (msg.what == 1) {   //连接网络成功，解析数据
                    stopProgressDialog();   //停止Dialog
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a success key is treated as a server-side error, and
                        // only its msg is shown.
                        boolean hasSuccess = jsonObject.has("success");   //是否获取到数据
                        if (hasSuccess) {   //获取到
                            boolean successMessage = jsonObject.getBoolean("success");   //是否数据查询成功
                            // Clearing and notifying before checking success removes the old rows
                            // even when the new query fails or returns nothing.
                            arrayList.clear();   //无论如何都要清空
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            if (successMessage) {   //查询成功
                                String result = jsonObject.getString("result");   //查询结果
                                JSONArray jsonArray = new JSONArray(result);   //转为JsonArray
                                arrayList.clear();   //先清空集合
                                // An empty array keeps the old adapter, which now shows zero rows
                                // because it shares the cleared list.
                                if (jsonArray.length() == 0) {
                                    Toast.makeText(mContext, "未查询到相关信息", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Each element is read back as a JSON string and mapped onto
                                    // IndexDetail by Gson; a malformed element throws into the
                                    // catch below, which only prints the stack trace.
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        //添加到集合中
                                        IndexDetail indexDetail = new Gson().fromJson(jsonArray.getString(j), IndexDetail.class);
                                        arrayList.add(indexDetail);
                                    }
                                    //适配器
                                    adapter = new MyAdapter(arrayList);
                                    //显示
                                    lv_idex_detail.setAdapter(adapter);
                                }
                            } else {   //查询失败(msg)
                                // optString returns an empty string when msg is absent, so a
                                // missing message gives a blank toast instead of an exception.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }

                        } else {   //未获取到（出现异常）
                            String returnMsg = jsonObject.optString("msg");
                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {   //网络连接失败
                    // Handles the what -2 message the thread sends when no JSON came back; obj is
                    // then the text to show.
                    stopProgressDialog();   //停止Dialog
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        //开启Dialog
        startProgressDialog();
        //开启线程获取数据
        new RetreivalIdexDetailThread(handler).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //初始化控件
        initViews();
    }

    /*
* 初始化顶部title
* */
    private void initTopTitle() {
        TopTitleView mTopTitle = new TopTitleView(this);
        mTopTitle.setLeftImageRes(R.drawable.back);
        mTopTitle.setLeftText(getResources().getString(R.string.back));
        mTopTitle.setMiddleTitleText(getResources().getString(R.string.personal_working_idex_detail_title));
        mTopTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalWorkingIdexDetailActivity.this.finish();
            }
        });
    }

    /**
     * Reuses a dialog that is already open instead of stacking a second one, so overlapping
     * requests share one dialog, and the first reply closes it.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_working_idex_detail);
        // mContext must be set before initViews runs, because startProgressDialog and the toasts
        // depend on it.
        mContext = this;
        //初始化顶部标题
        initTopTitle();
        //初始化控件
        initViews();

    }

    //适配器
    class MyAdapter extends BaseAdapter {
        private ArrayList<IndexDetail> arrayList;

        public MyAdapter(ArrayList<IndexDetail> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView draws no rows.
            return arrayList == null ? 0 : arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return arrayList == null ? null : arrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions; rows have no stable id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflating with a null parent drops the layout params declared on the item
                // layout's root view.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_index_detail, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //绑定控件，显示数据
            viewHolder.tv_project = (TextView) convertView.findViewById(R.id.tv_project);
            viewHolder.tv_check_type = (TextView) convertView.findViewById(R.id.tv_check_type);
            viewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            //初始化检查方式的Map
            if (checkWayMap == null) {
                checkWayMap = new HashMap<Integer, String>();
            }
            checkWayMap.put(1, "现场检查");
            checkWayMap.put(2, "添乘检查");
            checkWayMap.put(3, "监控调阅检查");
            checkWayMap.put(4, "复查调阅");
            checkWayMap.put(5, "转录");
            checkWayMap.put(6, "职工检查");

            //显示数据
            viewHolder.tv_project.setText("检查项目：" + arrayList.get(position).getCheckItemName());
            // A checkWay outside 1 to 6, for example 7, has no map entry, so the label after the
            // prefix is empty.
            viewHolder.tv_check_type.setText("检测类型：" + (checkWayMap.get(arrayList.get(position).getCheckWay()) == null ? "" : checkWayMap.get(arrayList.get(position).getCheckWay())));
            // A months value that is blank after trimming, such as "  ", shows as 长期; any other
            // value is shown as is, untrimmed.
            viewHolder.tv_month.setText("执行月份：" + (arrayList.get(position).getMonths().trim().equals("") ? "长期" : arrayList.get(position).getMonths()));
            viewHolder.tv_amount.setText("基本数量：" + arrayList.get(position).getNumber());

            //查看详情text设置监听器
            viewHolder.tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PersonalWorkingIndexDetailMoreActivity.class);
                    // The whole row goes to the next screen as a Gson JSON string under the duty
                    // key; position is final, so each listener opens its own row.
                    intent.putExtra("duty", new Gson().toJson(arrayList.get(position)));
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView tv_project;   //项目
            private TextView tv_check_type;  //检测类型
            private TextView tv_month;   //执行月份
            private TextView tv_amount;   //基本数量
            private TextView tv_detail;   //详情点击
        }
    }

    //获取网络数据线程
    class RetreivalIdexDetailThread extends Thread {
        private Handler mHandler;

        public RetreivalIdexDetailThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            //网络请求
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";   //网络地址
            // The request body nests the sql map inside paramsMap; methodCode selects the
            // server-side query, and idCard limits it to the current person.
            HashMap<String, Object> paramsMap = new HashMap<>();   //请求参数Map
            HashMap<String, Object> stringMap = new HashMap<>();   //sql对应的Map
            stringMap.put("methodCode", "getPersonalDivisionRefinementQuotaList");   //sql中的关键字methodCode
            // Requires SystemConstant.person_map to hold an idCard entry; if it is missing,
            // toString throws before any request is sent.
            stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());   //sql中的关键字idCard
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"DB_USER\",\"DB_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // connect runs the blocking request on this worker thread; a null result from
            // getJsonObjectResult is the only failure signal checked here.
            httpUrlConnectionUtils.connect();
            JSONObject jsonObject = httpUrlConnectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // Message.obtain takes a message from the shared pool; sending it queues it for
                // handleMessage on the Handler's thread.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                //未取得结果，网络访问失败
                message.what = -2;
                message.obj = "服务器忙，请稍后重试…";
                mHandler.sendMessage(message);
            }
        }
    }
}
