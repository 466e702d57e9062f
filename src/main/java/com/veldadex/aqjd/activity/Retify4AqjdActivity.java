/*
 * Fetches one month's problem-correction deduction records for a safety assessment and shows them
 * as a card list. onCreate reads year, month and the assessment id from the launching Intent,
 * builds the title bar and views, then starts GetDataThread. The thread posts a JSON request to a
 * proxy endpoint and hands the parsed reply, or an error string, back to the main-thread Handler
 * as a Message. The Handler turns the "result" array into ProblemDuty4Aqjd objects in arrayList
 * and attaches a MyAdapter that renders each one as a card. getMethodCode and getTitleText supply
 * the request method and the title, so a subclass can override them.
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
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.ProblemDuty4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Retify4AqjdActivity extends AppCompatActivity {
    private Context mContext;
    private ListView lv_xm;
    private Handler handler;
    private TextView tv_result;
    /**
     * year and month default to 0 when the Intent carries no such extras, and are sent to the
     * server unchanged.
     */
    private int year;
    private int month;
    private String safetyAssessMonthId;
    /**
     * Filled only inside handleMessage, which runs on the main thread, and shared by reference
     * with the adapter.
     */
    private ArrayList<ProblemDuty4Aqjd> arrayList = new ArrayList<>();
    private MyAdapter adapter;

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
        // Created on the main thread in onCreate, so handleMessage runs on the UI thread where
        // views may be changed; what 1 carries a JSONObject and any other what carries a String.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply with no "success" key is dropped silently, with no list update
                        // and no toast.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage){
                                String result = jsonObject.getString("result");
                                // "result" is read as a string holding a JSON array, so it is
                                // parsed a second time here.
                                JSONArray jsonArray = new JSONArray(result);
                                // Cleared before refilling so that a repeated reply does not
                                // duplicate rows.
                                arrayList.clear();
                                // An empty array only reveals the tv_result placeholder and leaves
                                // any current adapter in place.
                                if (jsonArray.length() == 0){
                                    tv_result.setVisibility(View.VISIBLE);
                                }else {
                                    for (int index = 0 ; index<jsonArray.length() ; index++){
                                        // Each element is taken as a JSON string and mapped by
                                        // Gson onto ProblemDuty4Aqjd fields by name.
                                        ProblemDuty4Aqjd duty = new Gson().fromJson(jsonArray.getString(index), ProblemDuty4Aqjd.class);
                                        arrayList.add(duty);
                                    }
                                    adapter = new MyAdapter(arrayList);
                                    lv_xm.setAdapter(adapter);
                                }
                            }else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        Toast.makeText(mContext, "服务器忙...", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // Error path from GetDataThread, where obj is the String it set alongside what
                    // -2.
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };
        // Started only after handler is assigned and the views are bound, because the reply uses
        // both.
        new GetDataThread(handler).start();
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getTitleText());
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void bindViews() {
        lv_xm = (ListView) findViewById(R.id.lv_xm);
        tv_result = (TextView) findViewById(R.id.tv_result);
    }

    /**
     * getCount and getItem read the activity's arrayList, while getView reads list; both point to
     * the same object passed to the constructor.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<ProblemDuty4Aqjd> list;

        public MyAdapter(ArrayList<ProblemDuty4Aqjd> arrayList) {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a new row is inflated and its views looked up once, then reused
            // through the tag.
            Holder holder = null;
            if(convertView ==null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_problem_retify_aqjd, null);
                holder = new Holder();
                holder.cardView = (CardView) convertView.findViewById(R.id.cardView);
                holder.cardView.setRadius(8.0f);//卡片圆角半径
                holder.cardView.setCardElevation(8.0f);//卡片阴影
                holder.cardView.setContentPadding(5, 5, 5, 5);//内边距
                holder.mNumber = (TextView) convertView.findViewById(R.id.number);
                holder.mTotalMoney = (TextView) convertView.findViewById(R.id.totalMoney);
                holder.mActualMoney = (TextView) convertView.findViewById(R.id.actualMoney);
                holder.mRemark = (TextView) convertView.findViewById(R.id.remark);
                holder.mModifyPersonName = (TextView) convertView.findViewById(R.id.modifyPersonName);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            // Concatenating with empty strings turns numbers into text, and a null field shows as
            // "null".
            holder.mNumber.setText(""+ list.get(position).getNumber()+"");
            holder.mTotalMoney.setText(""+list.get(position).getTotalMoney() + "");
            holder.mActualMoney.setText(""+list.get(position).getActualMoney()+"");
            holder.mRemark.setText(""+list.get(position).getRemark()+"");
            holder.mModifyPersonName.setText(""+list.get(position).getModifyPersonName()+"");
            return convertView;
        }

        class Holder{
            private TextView mNumber;
            private TextView mTotalMoney;
            private TextView mActualMoney;
            private TextView mRemark;
            private TextView mModifyPersonName;
            private CardView cardView;
        }
    }

    /**
     * Hook for subclasses: the methodCode value decides which server list comes back.
     */
    protected String getMethodCode() {
        return "getSafetyAssessReviseDetailList";
    }

    /**
     * Title shown in the middle of the top bar, read by initTopTitle.
     */
    protected String getTitleText() {
        return "问题纠偏扣款";
    }

    class GetDataThread extends Thread{
        private Handler mHandler;
        public GetDataThread(Handler handler){
            this.mHandler = handler;
        }
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            // stringMap holds the query parameters and is nested under the "sql" key of the outer
            // paramsMap.
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", getMethodCode());
            // Requires SystemConstant4Aqjd.person_map to already hold "idCard"; a missing entry
            // throws a NullPointerException on this thread, and then no message is ever sent.
            stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            stringMap.put("year", year);
            stringMap.put("month", month);
            stringMap.put("safetyAssessMonthId",safetyAssessMonthId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login",
                    "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
                    path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result counts as failure and is reported with what -2 and a retry message.
            if (jsonObject != null) {
                // Message.obtain takes a Message from the shared pool instead of allocating a new
                // one.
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
}
