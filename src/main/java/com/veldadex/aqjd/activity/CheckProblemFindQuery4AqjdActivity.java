/*
 * Shows the problems recorded under one check as a list and opens a detail screen or a
 * production-status page for each. onCreate reads checkInfoId from the launching intent, builds a
 * main-thread Handler, sets up the title bar and list, then starts a background thread that posts
 * the server reply back to that Handler. The Handler parses the reply into CheckProblem4Aqjd
 * objects held in checkProblem4AqjdList, which the inner StringAdapter reads for every row, and
 * then refreshes the list. Tapping a row passes the item as Gson JSON to the detail screen.
 * Tapping the status text of a row in state 1 or 2 opens a web view whose URL is chosen from the
 * item's type2.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckProblemFindQuery4AqjdActivity extends AppCompatActivity {
    private Context mContext;
    private ListView problem_infor_list_query;
    private StringAdapter mStringAdapter;
    private Handler handler;
    private HashMap PersonInforMap = new HashMap<>();
    /**
     * Shared between the Handler, which appends parsed items, and the adapter, which reads them by
     * position. It is only touched on the main thread, because the worker thread hands its reply
     * over through a Message.
     */
    private ArrayList<CheckProblem4Aqjd> checkProblem4AqjdList = new ArrayList<>();
    /**
     * Stays -1 when the intent carries no checkInfoId extra, and that value is still sent in the
     * request.
     */
    private int checkInfoId = -1;

    /**
     * Holds the last URL that TransformUrl built for a matched department; a type2 that matches
     * none of them leaves it unchanged.
     */
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_problem_find_query_aqjd);
        checkInfoId =getIntent().getIntExtra("checkInfoId",-1);
        // Created on the main thread without an explicit Looper, so handleMessage runs on the UI
        // thread and can touch the adapter and show toasts. A message with what == 2 carries the
        // JSONObject reply; any other what is treated as carrying a String.
        handler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 2){
                    try{
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a success key is dropped silently: no rows are added and
                        // no toast is shown.
                        if(hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");
                            if(successMessage){
                                String result =jsonObject.getString("result");
                                // The result value is read as a string and parsed again as a JSON
                                // array, and each element of that array is mapped to one
                                // CheckProblem4Aqjd.
                                JSONArray jsonArray = new JSONArray(result);
                                for(int i=0;i<jsonArray.length();i++){
                                    Gson gson =new Gson();
                                    CheckProblem4Aqjd checkProblemForMobileData= gson.fromJson(jsonArray.getString(i),CheckProblem4Aqjd.class);
                                    // Items are appended and the list is never cleared, so it
                                    // holds a single copy of the data only because getData runs
                                    // once per onCreate.
                                    checkProblem4AqjdList.add(checkProblemForMobileData);
                                }
                                mStringAdapter.notifyDataSetChanged();
                            }else{
                                // optString yields an empty string when msg is absent, so the
                                // toast can be blank instead of the call failing.
                                String message = jsonObject.optString("msg");
                                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }else{
                    // Shows the busy text that the worker thread posts when the request returned
                    // no JSON.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Order matters here: the adapter created in initView must exist before getData starts the
        // thread whose reply leads to notifyDataSetChanged.
        initTopTitle();
        initView();
        getData();
    }

    //根据type2判断属于哪个部门的调转
    private String TransformUrl(String problemId, String type2, String type3) {
        String url;
        // Compares type2 with the IDs that getProfessionId returns for three department labels and
        // picks the matching URL template. problemId is appended as the query value, and the third
        // template also appends type3 as departmentId. For example, a type2 equal to
        // getProfessionId("电务") gives a URL ending in
        // checkProblemId=<problemId>&departmentId=<type3>. Any other type2 returns an empty
        // string.
        if (type2.equals(CheckProblemFindQuery4AqjdActivity.this.getProfessionId("供电"))) {
            this.url = "http://192.168.80.118:8080/GDXT/production-jcw/deviceDefectLabFromAJDetail.do?checkProblemId="+problemId;
            url = this.url;
        } else if (type2.equals(CheckProblemFindQuery4AqjdActivity.this.getProfessionId("工务"))) {
            this.url = "http://10.192.32.117:8181/ReportServer?reportlet=工务三期/日计划/日计划派工单.cpt&__bypagesize__=false&planId=" + problemId;
            url = this.url;
        } else if (type2.equals(CheckProblemFindQuery4AqjdActivity.this.getProfessionId("电务"))) {
            this.url = "http://192.168.80.125/DWXT/xhproduction/getAjDeviceDefectLab.do?checkProblemId="+problemId+"&departmentId="+type3;
            url = this.url;
        } else {
            url = "";
        }
        return url;
    }

    /**
     * Maps a fixed department label to a fixed ID string by exact equals; an unknown label, or one
     * that differs even by spacing, returns an empty string. Only three of the labels are used in
     * this file, all by TransformUrl.
     */
    private String getProfessionId(String value) {
        if(value.equals("车务")){
            return "1ACE7D1C80B24456E0539106C00A2E70KSC";
        }else if(value.equals("安监室")){
            return "19B8C3534E015665E0539106C00A58FD";
        }else if(value.equals("调度所")){
            return "19B8C3534E455665E0539106C00A58FD";
        }else if(value.equals("电务")){
            return "1ACE7D1C80B34456E0539106C00A2E70KSC";
        }else if(value.equals("供电")){
            return "1ACE7D1C80B04456E0539106C00A2E70KSC";
        }else if(value.equals("工务")){
            return "1ACE7D1C80AF4456E0539106C00A2E70KSC";
        }else if(value.equals("机务")){
            return "1ACE7D1C80B14456E0539106C00A2E70KSC";
        }else if(value.equals("车辆")){
            return "1ACE7D1C80B44456E0539106C00A2E70KSC";
        }else if(value.equals("土房")){
            return "1ACE7D1C12349456E0539106C00A2E70KSC";
        }else if(value.equals("安监")){
            return "1ACE7D1C12345456E0539106C00A2E70KSC";
        }else if(value.equals("财务处")){
            return "19B8C3534E3E5665E0539106C00A58FD";
        }else if(value.equals("计统处")){
            return "19B8C3534DDD5665E0539106C00A58FD";
        }else if(value.equals("局领导")){
            return "23012134BF481580E053BC04C00A22C4";
        }else if(value.equals("总工")){
            return "1ACE7D3C13459456E0539106C00A2E70KSC";
        }else {
            return "";
        }
    }

    //向服务器请求数据
    private void getData() {
        // Runs the request off the main thread; the thread reports back only through handler.
        new GetCheckProblemForMobileThread(handler,checkInfoId).start();
    }

    private void initView() {
        problem_infor_list_query = (ListView)findViewById(R.id.problem_infor_list_query);
        mStringAdapter = new StringAdapter(mContext);
        // The adapter reads the outer list directly, so later changes to it appear once
        // notifyDataSetChanged is called.
        problem_infor_list_query.setAdapter(mStringAdapter);
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(CheckProblemFindQuery4AqjdActivity.this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.problem_find_query));
        // The back control simply finishes this activity.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckProblemFindQuery4AqjdActivity.this.finish();
            }
        });
    }
    /**
     * Worker that posts exactly one Message per run: what = 2 with the JSONObject for any non-null
     * reply, otherwise what = -2 with a busy text. It keeps its own copies of the handler and
     * checkInfoId, so it reads no other activity state.
     */
    class GetCheckProblemForMobileThread extends Thread {
        private Handler mHandler;
        private int checkInfoId;
        public GetCheckProblemForMobileThread(Handler handler, int checkInfoId){
            this.mHandler = handler;
            this.checkInfoId = checkInfoId;
        }

        @Override
        public void run() {
            super.run();
            String path ="http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap =new HashMap<>();
            // Nested map sent under the sql key: methodCode names the server query and checkInfoId
            // selects the check.
            HashMap<String,Object> stringMap =new HashMap<>();
            stringMap.put("methodCode","checkProblemSearch");
            stringMap.put("checkInfoId",checkInfoId);
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"demo\",\"demo\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils =new HttpUrlConnectionUtils(path,paramsMap);
            // connect performs the request and getJsonObjectResult is read only afterwards. A null
            // result is treated as a failure, whatever its cause.
            connectionUtils.connect();
            JSONObject jsonObject= connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                // Message.obtain takes a message from the global pool instead of allocating a new
                // one.
                Message message = Message.obtain();
                message.what=2;
                message.obj= jsonObject;
                mHandler.sendMessage(message);
            }else{
                Message message =Message.obtain();
                message.what=-2;
                message.obj="服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
    class StringAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        public StringAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Returns the list size, so an empty list gives zero rows.
            return checkProblem4AqjdList.size() > 0 ? checkProblem4AqjdList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return checkProblem4AqjdList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are plain positions, not item IDs.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Uses the ViewHolder pattern: the view lookups run only when a row is inflated, and
            // the holder rides on the view's tag for recycled rows.
            if(convertView==null){
                convertView = mInflater.inflate(R.layout.item_check_problem_find_query_list_aqjd,parent,false);
                holder = new ViewHolder();
                holder.problemType = (TextView)convertView.findViewById(R.id.tv_problem_type);
                holder.problemClassify = (TextView)convertView.findViewById(R.id.tv_problem_classify);
                holder.problemLevel = (TextView)convertView.findViewById(R.id.tv_problem_level);
                holder.problemTime = (TextView)convertView.findViewById(R.id.tv_problem_time);
                holder.problemDis = (TextView) convertView.findViewById(R.id.tv_problem_dis);
                holder.tv_product_status = (TextView) convertView.findViewById(R.id.tv_product_status);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            checkProblem4AqjdList.get(position).getRiskNames();
            checkProblem4AqjdList.get(position).getRiskConsequenceNames();
            String CheckProblemName = checkProblem4AqjdList.get(position).getCheckItemName();
            String problemClassifyName = checkProblem4AqjdList.get(position).getProblemClassifyName();
            holder.problemType.setText("问题类型："+CheckProblemName);
            holder.problemClassify.setText("问题归类："+problemClassifyName);
            holder.problemLevel.setText("问题分项："+checkProblem4AqjdList.get(position).getLevel());
            holder.problemDis.setText("问题描述："+checkProblem4AqjdList.get(position).getDescription());
            // A null submit time shows as an empty string after the label instead of the text
            // null.
            holder.problemTime.setText("提交时间："+(checkProblem4AqjdList.get(position).getSubmitTime()!=null?checkProblem4AqjdList.get(position).getSubmitTime():"").toString());
            // Any status other than 0, 1 or 2 (e.g. -1 when the reply has none) blanks the text and
            // clears the listener, so a reused row shows nothing from the previous row.
            if(checkProblem4AqjdList.get(position).getProductStatus()==0){
                // Status 0 clears any click listener left on a recycled view by status 1 or 2, so
                // a tap falls through to the row.
                holder.tv_product_status.setText("生产系统状态：待处理");
                holder.tv_product_status.setTextColor(Color.RED);
                holder.tv_product_status.setOnClickListener(null);
                holder.tv_product_status.setClickable(false);
            }else if(checkProblem4AqjdList.get(position).getProductStatus()==1){
                holder.tv_product_status.setText("生产系统状态：处理中");
                holder.tv_product_status.setTextColor(Color.RED);
                // The listener captures the final position of this binding. Because getView sets
                // it again on every bind, a recycled view always opens the item it currently
                // shows.
                holder.tv_product_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ProductStatusWebView4AqjdActivity.class);
                        TransformUrl(checkProblem4AqjdList.get(position).getId().toString(),
                                checkProblem4AqjdList.get(position).getType2().toString(),
                                checkProblem4AqjdList.get(position).getType3().toString());
                        // The url extra is empty when the item's type2 matches none of the three
                        // department IDs checked in TransformUrl.
                        intent.putExtra("url",TransformUrl(checkProblem4AqjdList.get(position).getId().toString(),
                                checkProblem4AqjdList.get(position).getType2().toString(),
                                checkProblem4AqjdList.get(position).getType3().toString()));
                        startActivity(intent);
                    }
                });
            }else if(checkProblem4AqjdList.get(position).getProductStatus()==2){
                holder.tv_product_status.setText("生产系统状态：已销号");
                holder.tv_product_status.setTextColor(Color.RED);
                // Same target as status 1: both states let the user open the production-system
                // page for the item.
                holder.tv_product_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ProductStatusWebView4AqjdActivity.class);
                        intent.putExtra("url",TransformUrl(checkProblem4AqjdList.get(position).getId().toString(),
                                checkProblem4AqjdList.get(position).getType2().toString(),
                                checkProblem4AqjdList.get(position).getType3().toString()));
                        startActivity(intent);
                    }
                });
            }else{
                holder.tv_product_status.setText("");
                holder.tv_product_status.setOnClickListener(null);
                holder.tv_product_status.setClickable(false);
            }
            // Replaced on every bind, so a recycled row opens the item it currently shows. The
            // item is sent as Gson JSON under checkProblem, which
            // CheckProblemFindQueryDetails4AqjdActivity deserializes back into a
            // CheckProblem4Aqjd.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext,CheckProblemFindQueryDetails4AqjdActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra("checkProblem",gson.toJson(checkProblem4AqjdList.get(position)));
                    startActivity(intent);
                }
            });
            return convertView;
        }
        /**
         * Caches the six TextViews of one row so that they are looked up only once per inflated
         * view.
         */
        public class ViewHolder{
            TextView problemType;
            TextView problemClassify;
            TextView problemLevel;
            TextView problemTime;
            TextView problemDis;
            TextView tv_product_status;
        }
    }
}
