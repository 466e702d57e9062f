/*
 * Shows a list of overdue safety-assessment problems for the year, month and assessment id passed
 * in the launching Intent. onCreate reads those extras, sets up the title bar and views, then
 * starts GetDataThread, which sends the request off the main thread. That thread hands the parsed
 * JSON reply, or an error text, to a Handler. The Handler turns each element of the reply's result
 * array into an Exceed4Aqjd with Gson, fills arrayList and attaches a MyAdapter that draws each
 * entry as a card. Failures end in a Toast.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.Exceed4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Exceed4AqjdActivity extends AppCompatActivity {

    private Context mContext;
    private ListView lv_xm;
    private MyAdapter adapter;
    /**
     * Shared between the Handler, which clears and refills it, and MyAdapter, which reads it; both
     * run on the main thread.
     */
    private ArrayList<Exceed4Aqjd> arrayList = new ArrayList<>();
    private Handler handler;
    /**
     * Both year and month default to 0 when the launching Intent carries no such extra.
     */
    private int year;
    private int month;
    private String safetyAssessMonthId;
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exceed_list_aqjd);
        mContext = this;
        year = getIntent().getIntExtra("year", 0);
        month = getIntent().getIntExtra("month", 0);
        safetyAssessMonthId = getIntent().getStringExtra("safetyAssessMonthId");
        initTopTitle();
        bindViews();
        // Created in onCreate without a Looper argument, so it binds to the main thread's Looper
        // and handleMessage runs on the UI thread, where the views may be touched. A what of 1
        // carries a JSONObject; any other what carries a String to show.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a success key is dropped silently: no rows, no
                        // empty-state text and no message.
                        boolean has_success = jsonObject.has("success");
                        if (has_success) {
                            boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                // The result value is itself a JSON array held as a string, so it
                                // is read as a string and parsed a second time.
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);

                                // Cleared before refilling so that a repeated reply does not
                                // append to earlier rows.
                                arrayList.clear();
                                // An empty array only reveals the empty-state text; no adapter is
                                // set in that case.
                                if (jsonArray.length() == 0) {
                                    tv_result.setVisibility(View.VISIBLE);
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each element is read back as a JSON string and mapped by
                                        // Gson onto Exceed4Aqjd fields by name.
                                        Exceed4Aqjd project = new Gson().fromJson(jsonArray.getString(i), Exceed4Aqjd.class);
                                        arrayList.add(project);
                                    }
                                    adapter = new MyAdapter(arrayList);
                                    lv_xm.setAdapter(adapter);
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the reply, such as a missing result key or a
                        // malformed array, ends here with a generic busy-server notice.
                        Toast.makeText(mContext, "服务器忙...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached for what -2 from GetDataThread, whose obj is the error text.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Started last, after the views are bound and the handler exists, because the reply path
        // uses both.
        new GetDataThread(handler).start();
    }

    private void initTopTitle() {
        //标题文字的显示
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("超期问题详细");
        //左上角图标的点击事件
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindViews() {
        lv_xm = (ListView) findViewById(R.id.lv_xm);
        tv_result = (TextView) findViewById(R.id.tv_result);
    }

    /**
     * Runs the network request away from the main thread and reports back only through the handler
     * given to its constructor.
     */
    class GetDataThread extends Thread {
        private Handler mHandler;

        public GetDataThread(Handler mHandler) {
            this.mHandler = mHandler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> map = new HashMap<>();
            HashMap<String, Object> params = new HashMap<>();
            // The request names a server method plus filter values: the current user's idCard
            // comes from SystemConstant4Aqjd.person_map, and year, month and assessment id come
            // from the Intent.
            params.put("methodCode", "getSafetyAssessProblemDetailList");
            params.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            params.put("year", year);
            params.put("month", month);
            params.put("safetyAssessMonthId", safetyAssessMonthId);
            map.put("code", "KYS_WS");
            map.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            // The filter map is nested under the sql key of the outer request map.
            map.put("sql", params);
            map.put("where", "");
            map.put("order", "");

            HttpUrlConnectionUtils conn = new HttpUrlConnectionUtils(path, map);
            conn.connect();
            // A null result is treated as a failed request and reported with what -2 and a retry
            // message.
            JSONObject json = conn.getJsonObjectResult();
            if (json != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = json;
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
     * Draws each Exceed4Aqjd as a card and holds the same ArrayList instance that the activity
     * fills.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<Exceed4Aqjd> list;

        public MyAdapter(ArrayList<Exceed4Aqjd> arrayList) {
            this.list = arrayList;
        }

        @Override
        public int getCount() {
            // Counts from the activity's arrayList field, which is the same object passed to the
            // constructor.
            return arrayList == null ? 0 : arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return arrayList == null ? null : arrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            Holder holder = null;
            // A fresh row is inflated and its views are looked up once, then cached in a Holder
            // stored as the view's tag. Recycled rows reuse that Holder and skip the lookups.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.activity_exceed_aqjd, null);
                holder = new Holder();
                holder.cardView = (CardView) view.findViewById(R.id.cardView);
                holder.cardView.setRadius(8); // 设置卡片圆角的半径大小
                holder.cardView.setCardElevation(8); // 设置阴影部分大小
                holder.cardView.setContentPadding(5, 5, 5, 5); // 设置卡片内容的内边距
                holder.mText_check_person = (TextView) view.findViewById(R.id.text_check_person);
                holder.mTv_check_department = (TextView) view.findViewById(R.id.tv_check_department);
                holder.mTv_problem_description = (TextView) view.findViewById(R.id.tv_problem_description);
                holder.mTv_recify_time = (TextView) view.findViewById(R.id.tv_recify_time);
                holder.mTv_recify_data = (TextView) view.findViewById(R.id.tv_recify_data);
                holder.mTv_destory_time = (TextView) view.findViewById(R.id.tv_destory_time);
                holder.mTv_exceed_days = (TextView) view.findViewById(R.id.tv_exceed_days);
                holder.mTv_should_money = (TextView) view.findViewById(R.id.tv_should_money);
                holder.mTv_actual_money = (TextView) view.findViewById(R.id.tv_actual_money);
                holder.mTv_reduce_describle = (TextView) view.findViewById(R.id.tv_reduce_describle);
                holder.mTv_reduce_person = (TextView) view.findViewById(R.id.tv_reduce_person);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Every field is rewritten on each call, because a recycled row still shows the
            // previous item's values.
            holder.mText_check_person.setText(list.get(i).getCheckPersonNames());
            holder.mTv_check_department.setText(list.get(i).getDepartmentAllName());
            holder.mTv_problem_description.setText(list.get(i).getDescription());
            holder.mTv_recify_time.setText(list.get(i).getRectifyDate());
            holder.mTv_recify_data.setText(list.get(i).getRectifyTime());
            holder.mTv_destory_time.setText(list.get(i).getSolveTime());
            // Appending an empty string turns the value into a String, so setText treats it as
            // text rather than, for an int, as a resource id.
            holder.mTv_exceed_days.setText(list.get(i).getOverdueDays() + "");
            holder.mTv_should_money.setText(list.get(i).getTotalMoney() + "");
            holder.mTv_actual_money.setText(list.get(i).getActualMoney() + "");
            holder.mTv_reduce_describle.setText(list.get(i).getRemark());
            holder.mTv_reduce_person.setText(list.get(i).getModifyPersonName());

            return view;
        }

        /**
         * Caches the card and its text views for one row layout.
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
            private CardView cardView ;
        }
    }
}
