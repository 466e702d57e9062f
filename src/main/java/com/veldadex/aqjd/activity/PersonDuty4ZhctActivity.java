/*
 * Shows the signed-in person's list of duties fetched from a server. init builds a main-thread
 * Handler, shows a progress dialog and starts GetDutyListThread. That thread sends the request
 * keyed by the ID card number from SystemConstant4Aqjd.person_map and posts either the JSON reply
 * (what 1) or an error text (what -2) back to the Handler. The Handler parses the "result" array
 * into Duty4Aqjd objects in arrayList and binds them through MyAdapter, whose rows open
 * DutyDetail4AqjdActivity. Because onResume also calls init, every return to the screen clears the
 * list and starts a fresh fetch.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.bean.Duty4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonDuty4ZhctActivity extends AppCompatActivity{
    private  ListView lv_duty;
    private MyAdapter adapter;
    public Context mContext;
    /**
     * Shared backing list: the Handler fills it on the main thread, and MyAdapter's getCount and
     * getItem read it directly.
     */
    private ArrayList<Duty4Aqjd> arrayList = new ArrayList<>();
    private static boolean isFirstStart = true;
    /**
     * Replaced on every init call; a running fetch thread keeps the instance it was started with.
     */
    Handler handler;
    private TextView tv_result;
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * fetch gets a new dialog.
     */
    private CustomProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_duty);
        initTopTitle();
        // mContext must be set before init, which uses it for the dialog, toasts and row
        // inflation.
        mContext=this;
        init();

    }
    private void initTopTitle() {
        TopTitle4AqjdView topTitle4AqjdView = new TopTitle4AqjdView(this);
        topTitle4AqjdView.setLeftImageRes(R.drawable.back);
        topTitle4AqjdView.setLeftText(this.getResources().getString(R.string.back));
        topTitle4AqjdView.setMiddleTitleText("个人职责");
        topTitle4AqjdView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonDuty4ZhctActivity.this.finish();
            }
        });
    }

    private void init() {
        lv_duty= (ListView) findViewById(R.id.lv_duty);
        tv_result = (TextView) findViewById(R.id.tv_result);
        // Created on the main thread, so handleMessage runs there and can update views and
        // arrayList without locking.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        stopProgressDialog();
                        try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            // A reply without a "success" key takes the else branch below, which
                            // toasts "msg"; optString gives an empty string when "msg" is missing.
                            boolean success=jsonObject.has("success");
                            if (success) {
                                boolean result1=jsonObject.getBoolean("success");
                                // The list is cleared and the current adapter is notified before
                                // the flag is checked, so a reply with success false also leaves
                                // an empty list instead of stale rows.
                                arrayList.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                if (result1){
                                    String result = jsonObject.getString("result");
                                    JSONArray resultJsonArray = new JSONArray(result);
                                    arrayList.clear();
                                    // An empty array shows tv_result and returns before any new
                                    // adapter is set; an earlier adapter, if present, now reports
                                    // zero rows.
                                    if (resultJsonArray.length() == 0) {//获取数据为空
                                        tv_result.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                    for (int i = 0; i < resultJsonArray.length(); i++) {
                                        String guardian = resultJsonArray.getString(i);
                                        // Each array element is read as a JSON string and mapped
                                        // by Gson onto Duty4Aqjd.
                                        Duty4Aqjd duty4Aqjd = new Gson().fromJson(guardian,
                                                Duty4Aqjd.class);
                                        arrayList.add(duty4Aqjd);
                                    }
                                    // A new adapter wraps arrayList itself, so the adapter and the
                                    // outer field refer to the same list object.
                                    adapter =new MyAdapter(arrayList);
                                    lv_duty.setAdapter(adapter);
                                }else {
                                    String s = jsonObject.optString("msg");
                                    Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                //执行失败
                                String s = jsonObject.optString("msg");
                                Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Handles what -2 from the fetch thread, whose obj is a String.
                    default:
                        stopProgressDialog();
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        };
        startProgressDialog();
        new PersonDuty4ZhctActivity.GetDutyListThread(handler).start();
    }
    /**
     * 获取责任清单数据子线程
     */
    class GetDutyListThread extends Thread {
        private Handler mHandler;

        public GetDutyListThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();

            String url = "http://203.0.113.10:8797/file/proxyDate.do";

            // The request is a nested map: sql holds the method code and ID card and goes into
            // sql0 under "sql", with "where" and "order" left empty.
            HashMap<String, Object> sql0 = new HashMap<>();
            HashMap<String, Object> sql = new HashMap<>();
            sql.put("methodCode", "getPersonalDivisionResponsibilityList");//调用的 方法
            // If person_map has no "idCard" entry, toString throws on this worker thread and no
            // message reaches the Handler.
            sql.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());//身份证号

            sql0.put("code", "KYS_WS");
            sql0.put("login", "[\"10.192.111.79\",\"YOUR_USER\",\"YOUR_PASSWORD\"]");
            sql0.put("sql", sql);
            sql0.put("where", "");
            sql0.put("order", "");

            HttpUrlConnectionUtils uu = new HttpUrlConnectionUtils(url, sql0);
            uu.connect();
            JSONObject jo = uu.getJsonObjectResult();
            // A null result from HttpUrlConnectionUtils becomes a what -2 message carrying a busy
            // text for the default branch.
            if (jo != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jo;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后重试…";
               mHandler.sendMessage(message);
            }
        }
    }



    //启动ProgressDialog
    private void startProgressDialog(){
        // Reuses a dialog that already exists, so calling start twice without a stop shows the
        // same dialog.
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    //结束ProgressDialog
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            // Setting the field to null makes a repeated stop a no-op and lets the next start
            // build a new dialog.
            progressDialog=null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before init empties the visible list while the new request is in progress.
        arrayList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        init();
    }


    /**
     * Stores the list it is given, but getCount and getItem read the outer arrayList; with the
     * constructor call above, both are the same object.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<Duty4Aqjd> list;

        public MyAdapter(ArrayList<Duty4Aqjd> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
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
            Holder holder = null;
            // The Holder is kept in the view tag so recycled rows reuse it, but its views are
            // still looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.listview_item_duty_aqjd, null);
                holder = new Holder();
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }

            holder.mTv_project = (TextView) convertView.findViewById(R.id.tv_project);
            holder.mTv_problem_type = (TextView) convertView.findViewById(R.id.tv_problem_type);
            holder.mTv_month = (TextView) convertView.findViewById(R.id.tv_month);
            holder.mTv_detail = (TextView) convertView.findViewById(R.id.tv_detail);

            holder.mTv_project.setText("检查项目：" +list.get(position).getItem());

            // Only types 1, 2 and 3 set a category label; for any other value the view's text is
            // left unchanged.
            if (list.get(position).getType()==1){
                holder.mTv_problem_type.setText("类别：基础管理");
            }else if (list.get(position).getType()==2){
                holder.mTv_problem_type.setText("类别：风险管控");
            }else if (list.get(position).getType()==3){
                holder.mTv_problem_type.setText("类别：专业管理");
            }

            // An empty months string is shown as long-term. getMonths must not return null,
            // because equals is called on it directly.
            if (list.get(position).getMonths().equals("")){
                holder.mTv_month.setText("月份：长期");
            }else {
                holder.mTv_month.setText("月份：" +list.get(position).getMonths());
            }

            holder.mTv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DutyDetail4AqjdActivity.class);
                    // The whole duty is serialized back to JSON under the "duty" key for the
                    // detail screen; position is final so the listener can capture it.
                    intent.putExtra("duty", new Gson().toJson(list.get(position)));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class Holder {
            private TextView mTv_detail;
            private TextView mTv_month;
            private TextView mTv_problem_type;
            private TextView mTv_project;
        }
    }
}
