/*
 * Shows the current person's list of duties fetched from a remote service. init builds a Handler
 * on the UI thread, shows a progress dialog, and starts GetDutyListThread. That thread posts the
 * request and sends back either what=1 with the JSON reply or what=-2 with an error text. The
 * handler turns the reply's "result" array into Duty objects with Gson, fills arrayList and binds
 * a new MyAdapter. Each row's detail view opens DutyDetailActivity with that Duty as JSON.
 * onResume clears the list and reruns init, so the list is fetched again whenever the screen comes
 * back into view.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.bean.Duty;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人职责页面
 */
public class PersonDutyActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before init runs; the handler's toasts, the progress dialog and the
     * adapter's inflater all read it.
     */
    public Context mContext;
    private static boolean isFirstStart = true;
    private ListView lv_duty;
    /**
     * Shared by the handler and MyAdapter: it is cleared before each reload and refilled in place,
     * and the adapter is given this same instance.
     */
    private ArrayList<Duty> arrayList = new ArrayList<Duty>();
    private MyAdapter adapter;
    /**
     * Created in init without a Looper argument, so it is tied to the UI thread that calls init
     * and handleMessage may touch views.
     */
    Handler handler;
    /*** 功能描述：加载进度动画*/
    private CustomProgressDialog progressDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_duty);
        initTopTitle();
        // Must be set before init, because startProgressDialog builds its dialog from mContext.
        mContext = this;

        init();
    }

    /***
     * 初始化标题
     */
    private void initTopTitle() {
        TopTitleView topTitleView=new TopTitleView(this);
        topTitleView.setLeftImageRes(R.drawable.back);
        topTitleView.setLeftText(getResources().getString(R.string.back));
        topTitleView.setMiddleTitleText("个人职责");
        topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonDutyActivity.this.finish();
            }
        });
    }
    /**
     * 初始化
     */
    private void init() {
        lv_duty = (ListView) findViewById(R.id.lv_duty);

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what=1 carries a JSONObject; every other code carries a String message that
                // is shown as a toast.
                if (msg.what == 1) {
                	stopProgressDialog();
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a "success" key is treated as a failure and only its
                        // "msg" text is shown.
                        boolean success = jsonObject.has("success");
                        if (success) {
                            boolean is_success = jsonObject
                                    .getBoolean("success");
                            // The old rows are cleared and the adapter notified before the outcome
                            // is checked, so stale duties vanish even when the request reports
                            // failure.
                            arrayList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            if (is_success) {
                                String result = jsonObject.getString("result");
                                // "result" holds a JSON array as text; each element is read back
                                // as a string and parsed by Gson into a Duty.
                                JSONArray jsonArray = new JSONArray(result);
                                arrayList.clear();
                                // On an empty array no new adapter is set; the list stays blank
                                // because the old adapter was already notified after the clear.
                                if(jsonArray.length()==0){
                                    Toast.makeText(mContext, "未查询到个人职责", Toast.LENGTH_SHORT)
                                            .show();
                                }else{
                                    for(int i=0; i<jsonArray.length();i++){
                                        Duty duty = new Gson().fromJson(jsonArray.getString(i), Duty.class);
                                        arrayList.add(duty);
                                    }
                                    // A new adapter is bound on every successful load rather than
                                    // reusing the old one.
                                    adapter = new MyAdapter(arrayList);
                                    lv_duty.setAdapter(adapter);
                                }
                            } else {
                                String msg1 = jsonObject.optString("msg");
                                Toast.makeText(mContext, msg1, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            String msg1 = jsonObject.optString("msg");
                            Toast.makeText(mContext, msg1, Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    stopProgressDialog();
                    Toast.makeText(mContext, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                }

            }
        };
        //开启动画
        startProgressDialog();
        GetDutyListThread thread = new GetDutyListThread(handler);
        thread.start();
    }

    /**
     * <b>功能描述：</b>进度条启动<br>
     */
    private void startProgressDialog() {
        // After a stop the field is null, so each start creates a fresh dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setMessage("处理中...");
        }


        progressDialog.show();
    }

    //进度条结束
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Resetting to null makes a second stop a no-op and forces the next start to build a
            // new dialog.
            progressDialog = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The list is emptied and redrawn before init fetches it again, so the previous rows are
        // not shown while the new request runs.
        arrayList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        init();
    }


    /**
     * 介绍：获取个人职责列表
     */
    class GetDutyListThread extends Thread {
        private Handler mHandler;

        public GetDutyListThread(Handler handler) {
            this.mHandler = handler;
        }

        /**
         * Runs on a worker thread because the HTTP call blocks; results reach the UI only through
         * mHandler.
         */
        public void run() {
            super.run();

            String urlPath = "http://203.0.113.10:8797/file/proxyDate2.do";
            // map1 is the outer envelope with code, login, sql, where and order; map2, nested
            // under "sql", names the remote method and the person to query.
            HashMap<String, Object> map1 = new HashMap<String, Object>();// 参数报文实体
            HashMap<String, Object> map2 = new HashMap<String, Object>();// 参数报文实体
            map2.put("methodCode", "getPersonalDivisionResponsibilityList");

            // Requires SystemConstant.person_map to already hold an "idCard" entry; its toString
            // value is sent.
            map2.put("idCard",SystemConstant.person_map.get("idCard").toString());

            map1.put("code", "KYS_WS");
            map1.put("login", "[\"10.192.111.79\",\"USERNAME_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            map1.put("sql", map2);
            map1.put("where", "");
            map1.put("order", "");

            HttpUrlConnectionUtils utils = new HttpUrlConnectionUtils(urlPath, map1);
            utils.connect();
            JSONObject jsonObject = utils.getJsonObjectResult();
            // A null JSON result counts as a server failure and is sent as what=-2 with a retry
            // message.
            if (jsonObject != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后重试…";
                mHandler.sendMessage(msg);
            }
        }
    }

    class MyAdapter extends BaseAdapter{
        private ArrayList<Duty> list;

            public MyAdapter(ArrayList<Duty> list){
                this.list = list;
        }

        @Override
        public int getCount() {
            // This reads the activity's arrayList field rather than list; the handler passes
            // arrayList in, so both refer to the same data.
            return arrayList == null ? 0 : arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList == null ? null : arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled row keeps its Holder in the view tag; only a new row is inflated.
            if (convertView==null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_duty, null);
                holder = new Holder();
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }

            holder.mTv_project = (TextView) convertView.findViewById(R.id.tv_project);
            holder.mTv_problem_type = (TextView) convertView.findViewById(R.id.tv_problem_type);
            holder.mTv_month = (TextView) convertView.findViewById(R.id.tv_month);
            holder.mTv_detail = (TextView) convertView.findViewById(R.id.tv_detail);

            holder.mTv_project.setText("检查项目："+list.get(position).getItem());

            // Type 1 maps to basic management, 2 to risk control and 3 to professional management;
            // any other value sets no text.
            if(list.get(position).getType() == 1){
                holder.mTv_problem_type.setText("类别：基础管理");
            }else if (list.get(position).getType() == 2){
                holder.mTv_problem_type.setText("类别：风险管控");
            }else if (list.get(position).getType() == 3){
                holder.mTv_problem_type.setText("类别：专业管理");
            }
            // An empty months value is shown as long-term; otherwise the months text is appended
            // after the label.
            if (list.get(position).getMonths().equals("")) {
                holder.mTv_month.setText("月份：长期");
            }else {
                holder.mTv_month.setText("月份："+list.get(position).getMonths());
            }

            // The listener is set again on every bind so it captures this row's position; the Duty
            // is passed as Gson JSON under the "duty" extra.
            holder.mTv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(mContext,DutyDetailActivity.class);
                    intent.putExtra("duty",new Gson().toJson(list.get(position)));
                    startActivity(intent);
                }
            });
            return convertView;
        }
        /**
         * Caches the row's four text views; one is attached to each inflated row through setTag.
         */
        class Holder{
            private TextView mTv_project;
            private TextView mTv_problem_type;
            private TextView mTv_month;
            private TextView mTv_detail;
        }
    }

}
