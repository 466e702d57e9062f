/*
 * Shows the signed-in person's duty list, fetched from a remote service on a background thread and
 * rendered in a ListView. init builds a Handler on the main thread and starts GetDutyListThread,
 * which posts what=1 with the parsed JSON reply, or what=-2 with a busy message when no JSON came
 * back. The Handler closes the progress dialog, refills the shared arrayList from the "result"
 * array and attaches a new MyAdapter. Each row's detail link opens DutyDetail4AqjdActivity with
 * that duty serialized as JSON.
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
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.bean.Duty4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonDuty4AqjdActivity extends AppCompatActivity {

    /**
     * Created in init on the main thread, so handleMessage runs on the UI thread and may touch
     * views; the worker thread only posts to it.
     */
    Handler handler;

    private TextView tv_result;
    public Context mContext;
    private ListView lv_duty;
    private MyAdapter adapter;
    private ArrayList<Duty4Aqjd> arrayList;
    /**
     * Null whenever no dialog is showing; stopProgressDialog resets it so the next start builds a
     * fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;
    private static boolean isFirstStart = true;

    /**
     * The list is created once and kept for the activity's life; both the handler and the adapter
     * read this same instance.
     */
    public PersonDuty4AqjdActivity() {
        arrayList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_person_duty_aqjd);

        initTopTitle();

        mContext = this;

        init();
    }

    // 初始化topTitle
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("个人职责");
        // Back only finishes this activity, returning to whichever screen started it.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonDuty4AqjdActivity.this.finish();
            }
        });
    }

    private void init() {
        lv_duty = (ListView) findViewById(R.id.lv_duty);
        tv_result = (TextView) findViewById(R.id.tv_result);

        // what=1 carries a JSONObject from the worker thread; any other value carries a String to
        // show as a toast.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                if (msg.what == 1) {
                    stopProgressDialog();
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            // Cleared and announced before the reply is inspected, so old rows
                            // disappear even when the reply reports failure.
                            arrayList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            if (successMessage) {
                                String result = jsonObject.getString("result");

                                JSONArray jsonArray = new JSONArray(result);
                                arrayList.clear();
                                // An empty array shows tv_result and leaves the list empty, since
                                // the clear above already emptied it.
                                if (jsonArray.length() == 0) {
                                    tv_result.setVisibility(View.VISIBLE);
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each array element is read back as a string and mapped
                                        // onto Duty4Aqjd by Gson, so field names must match the
                                        // JSON keys.
                                        Duty4Aqjd duty4Aqjd = new Gson().fromJson(jsonArray.getString(i), Duty4Aqjd.class);
                                        arrayList.add(duty4Aqjd);
                                    }
                                    // A new adapter wraps the same arrayList on every successful
                                    // load, so any earlier adapter is replaced.
                                    adapter = new MyAdapter(arrayList);
                                    lv_duty.setAdapter(adapter);
                                }

                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // The dialog was already dismissed above, so a malformed reply fails
                        // silently apart from this stack trace.
                        e.printStackTrace();
                    }

                } else {
                    // Reached for what=-2, where msg.obj is the busy text set by
                    // GetDutyListThread.
                    stopProgressDialog();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        startProgressDialog();
        new GetDutyListThread(handler).start();

    }

    private void startProgressDialog() {
        // Reuses a dialog that is already open instead of stacking a second one.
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
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground: rows are cleared and init fetches the list
        // again.
        arrayList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        init();
    }

    /**
     * Runs the network call off the UI thread and reports only through mHandler; it never touches
     * views itself.
     */
    class GetDutyListThread extends Thread {
        private Handler mHandler;

        public GetDutyListThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            // 服务器地址
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            // 传递的参数
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();

            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getPersonalDivisionResponsibilityList");
            // Requires person_map to hold an "idCard" entry; if it is missing, toString throws on
            // this worker thread and no message is posted.
            stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());

            // The request is a nested map: the method code and idCard go under "sql", beside the
            // fixed code, login, where and order fields.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            // HttpUrlConnection
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);

            connectionUtils.connect();

            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            // A null result covers every case where connectionUtils produced no JSON, and becomes
            // one generic busy message.
            if (jsonObject != null) {
                android.os.Message message = android.os.Message.obtain();
                message.what = 1;
                message.obj = jsonObject;

                mHandler.sendMessage(message);
            } else {
                android.os.Message message = android.os.Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后重试…";

                mHandler.sendMessage(message);
            }


        }
    }

    class MyAdapter extends BaseAdapter {
        private ArrayList<Duty4Aqjd> list;

        public MyAdapter(ArrayList<Duty4Aqjd> arrayList) {
            list = arrayList;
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

        class Holder {
            private TextView mTv_project;
            private TextView mTv_problem_type;
            private TextView mTv_month;
            private TextView mTv_detail;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // New rows are inflated with a null parent, and the Holder is stored as a tag so
            // recycled rows get it back.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_duty_aqjd, null);
                holder = new Holder();
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The four views are looked up again on every bind, whether the row was just inflated
            // or recycled.
            holder.mTv_project = (TextView) convertView.findViewById(R.id.tv_project);
            holder.mTv_problem_type = (TextView) convertView.findViewById(R.id.tv_problem_type);
            holder.mTv_month = (TextView) convertView.findViewById(R.id.tv_month);
            holder.mTv_detail = (TextView) convertView.findViewById(R.id.tv_detail);

            holder.mTv_project.setText("检查项目：" + list.get(position).getItem());

            // Types 1, 2 and 3 map to three category labels; any other value sets no text, so the
            // view keeps whatever it already showed.
            if (list.get(position).getType() == 1) {
                holder.mTv_problem_type.setText("类别：基础管理");
            } else if (list.get(position).getType() == 2) {
                holder.mTv_problem_type.setText("类别：风险管控");
            } else if (list.get(position).getType() == 3) {
                holder.mTv_problem_type.setText("类别：专业管理");
            }

            // An empty months string is shown as long-term, for example "" gives "月份：长期", while
            // "3" gives "月份：3".
            if (list.get(position).getMonths().equals("")) {
                holder.mTv_month.setText("月份：长期");
            } else {
                holder.mTv_month.setText("月份：" + list.get(position).getMonths());
            }

            // The listener is replaced on each bind, so a recycled row always opens the duty at
            // its current position.
            holder.mTv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DutyDetail4AqjdActivity.class);
                    // The detail screen receives the whole duty as a JSON string under the "duty"
                    // key, not an id.
                    intent.putExtra("duty", new Gson().toJson(list.get(position)));
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
}
