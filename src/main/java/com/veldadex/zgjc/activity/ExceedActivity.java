/*
 * Shows the overdue-problem records for one month's safety assessment. onCreate reads year, month
 * and safetyAssessMonthId from the launching intent, sets up the title bar and views, then starts
 * GetDataThread. That thread sends the request off the UI thread and passes back either the JSON
 * reply (what 1) or an error string (what -2) through a Handler built on the main thread. The
 * handler maps each element of the reply's "result" array to an Exceed with Gson, refills the
 * shared arrayList and attaches a MyAdapter, whose getView binds each record into a recycled card
 * row.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.Exceed;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExceedActivity extends AppCompatActivity {
    private Context mContext;
    private ListView lv_xm;
    private TextView tv_result;
    private MyAdapter adapter;
    /**
     * Shared by the handler, which refills it, and MyAdapter, whose count and item lookups read
     * this same list; it is changed only inside handleMessage on the main thread.
     */
    private ArrayList<Exceed> arrayList = new ArrayList<>();
    private String safetyAssessMonthId;
    private int year, month;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exceed_list);
        mContext = this;
        // Missing extras become 0 for year and month and null for the id, and these values are
        // sent unchanged in the request.
        year = getIntent().getIntExtra("year", 0);
        month = getIntent().getIntExtra("month", 0);
        safetyAssessMonthId = getIntent().getStringExtra("safetyAssessMonthId");
        initTopTitle();
        bindViews();

        // Built in onCreate, so it is tied to the main looper and handleMessage runs on the UI
        // thread, where views and arrayList may be touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply with no "success" key is dropped silently: no list is shown and
                        // no toast appears.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // "result" holds the array as a string, so it is parsed a second
                                // time into a JSONArray.
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                // Clearing before filling makes a repeated reply replace the rows
                                // instead of appending to them.
                                arrayList.clear();
                                // An empty array only reveals tv_result; the ListView keeps
                                // whatever adapter it already had, if any.
                                if (jsonArray.length() == 0) {
                                    tv_result.setVisibility(View.VISIBLE);
                                } else {
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        // Each element is read back as a JSON string and mapped
                                        // onto Exceed's fields by Gson.
                                        Exceed project = new Gson().fromJson(jsonArray.getString(index), Exceed.class);
                                        arrayList.add(project);
                                    }
                                    // A fresh adapter is set on every successful reply instead of
                                    // notifying an existing one.
                                    adapter = new MyAdapter(arrayList);
                                    lv_xm.setAdapter(adapter);

                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, "服务器忙...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Every code other than 1 must carry a String in obj, as GetDataThread's -2
                    // branch does; otherwise the cast throws.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Network access has to stay off the main thread; this thread only hands its result back
        // through the handler.
        new GetDataThread(handler).start();


    }


    /**
     * TopTitleView's back control just finishes the activity.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("超期问题详细");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExceedActivity.this.finish();
            }
        });
    }

    private void bindViews() {
        lv_xm = (ListView) findViewById(R.id.lv_xm);
        tv_result = (TextView) findViewById(R.id.tv_result);
    }

    /**
     * An inner, non-static class, so run can read year, month and safetyAssessMonthId straight
     * from the activity.
     */
    class GetDataThread extends Thread {
        private Handler mHandler;

        public GetDataThread(Handler handler) {
            mHandler = handler;

        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            // The request body is nested: the method-specific fields in stringMap go under the
            // "sql" key of paramsMap, next to the fixed "code", "login", "where" and "order"
            // entries.
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getSafetyAssessProblemDetailList");
            // Requires SystemConstant.person_map to already hold an "idCard" entry, because the
            // value is dereferenced with toString and nothing in run catches an exception.
            stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            stringMap.put("year", year);
            stringMap.put("month", month);
            stringMap.put("safetyAssessMonthId", safetyAssessMonthId);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);//URL 设置
            connectionUtils.connect();//连接
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result counts as failure and is sent as code -2 with a fixed message string,
            // which the handler shows as a toast.
            if (jsonObject != null) {
                // Message.obtain takes a message from the framework pool instead of allocating a
                // new one.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后重试…";
                mHandler.sendMessage(message);
            }

        }
    }


    /**
     * The adapter is always constructed with arrayList, so its own list is that same object and
     * the counts from getCount agree with the rows getView binds.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<Exceed> list;

        public MyAdapter(ArrayList<Exceed> arrayList) {
            list = arrayList;
        }

        @Override
        public int getCount() {
            // With the list cleared or empty this returns 0, and the ListView asks for no rows.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // View-holder pattern: a row is inflated and its children are looked up once, then the
            // Holder is stored as the tag and reused when the ListView hands back a recycled
            // convertView.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_exceed, null);
                holder = new Holder();
                holder.cardView = (CardView) convertView.findViewById(R.id.cardView);
                // Card styling is applied only when a row is inflated, because recycled rows keep
                // it.
                holder.cardView.setRadius(8);//设置卡片圆角的半径大小
                holder.cardView.setCardElevation(8);//设置阴影部分大小
                holder.cardView.setContentPadding(5, 5, 5, 5);//设置内容边距
                holder.mText_check_person = (TextView) convertView.findViewById(R.id.text_check_person);
                holder.mTv_check_department = (TextView) convertView.findViewById(R.id.tv_check_department);
                holder.mTv_problem_description = (TextView) convertView.findViewById(R.id.tv_problem_description);
                holder.mTv_recify_time = (TextView) convertView.findViewById(R.id.tv_recify_time);
                holder.mTv_recify_data = (TextView) convertView.findViewById(R.id.tv_recify_data);
                holder.mTv_destory_time = (TextView) convertView.findViewById(R.id.tv_destory_time);
                holder.mTv_exceed_days = (TextView) convertView.findViewById(R.id.tv_exceed_days);
                holder.mTv_should_money = (TextView) convertView.findViewById(R.id.tv_should_money);
                holder.mTv_actual_money = (TextView) convertView.findViewById(R.id.tv_actual_money);
                holder.mTv_reduce_describle = (TextView) convertView.findViewById(R.id.tv_reduce_describle);
                holder.mTv_reduce_person = (TextView) convertView.findViewById(R.id.tv_reduce_person);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();

            }

            holder.mText_check_person.setText(list.get(position).getCheckPersonNames());
            holder.mTv_check_department.setText(list.get(position).getDepartmentAllName());
            holder.mTv_problem_description.setText(list.get(position).getDescription());
            holder.mTv_recify_time.setText(list.get(position).getRectifyDate());
            holder.mTv_recify_data.setText(list.get(position).getRectifyTime());
            holder.mTv_destory_time.setText(list.get(position).getSolveTime());
            // Numeric values are joined with "" so setText gets text; an int passed directly would
            // be read as a string resource id.
            holder.mTv_exceed_days.setText(list.get(position).getOverdueDays() + "");
            holder.mTv_should_money.setText(list.get(position).getTotalMoney() + "");
            holder.mTv_actual_money.setText(list.get(position).getActualMoney() + "");
            holder.mTv_reduce_describle.setText(list.get(position).getRemark());
            holder.mTv_reduce_person.setText(list.get(position).getModifyPersonName());

            return convertView;
        }


        /**
         * Caches one row's views so that binding skips findViewById on every scroll.
         */
        class Holder {
            private TextView mText_check_person;
            private TextView mTv_check_department;
            private TextView mTv_problem_description;
            private TextView mTv_recify_time;
            private TextView mTv_recify_data;
            private TextView mTv_destory_time;
            private TextView mTv_exceed_days;
            private TextView mTv_should_money;
            private TextView mTv_actual_money;
            private TextView mTv_reduce_describle;
            private TextView mTv_reduce_person;
            private CardView cardView;
        }
    }
}
