/*
 * Shows a pull-to-refresh list of check problems for the current person and lets the user open one
 * to cancel it or to rectify it. A worker thread posts a request and hands the result to one of
 * two main-thread handlers. On success, the handler rebuilds the shared checkProblemList and tells
 * the adapter to redraw. The pull gestures and the return from the details screen all go through
 * that same thread. They share the start offset, the list and the XListView.
 */
package com.veldadex.zgjc.activity;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;
import com.dorvarel.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own XListView listener, so the pull-down and pull-up gestures arrive as onRefresh
 * and onLoadMore.
 */
public class CheckProblemFindCancelNewActivity extends AppCompatActivity implements XListView.IXListViewListener{
    private Context mContext;
    XListView xlistview_key_item;
    private BaseAdapter baseAdapter;
    /**
     * Used for the first load, pull refresh and load more; on failure it steps start back by one
     * page.
     */
    private Handler handler;
    /**
     * Used only after returning from the details screen; unlike handler it leaves start alone,
     * since start was already reset to 0.
     */
    private Handler handlerRefresh;
    /**
     * Holds the time of the previous refresh, shown on the next pull-down, and is empty until the
     * first refresh.
     */
    private String strtime = "";
    /**
     * When true, onLoadMore starts again from offset 0 instead of advancing; both handlers set it
     * back to false after a response.
     */
    private boolean istrue = false;
    /**
     * Advanced by limit in onLoadMore, for example 0 then 20 then 40, and reset to 0 on refresh.
     */
    private int start = 0;	//分页记录开始
    private int limit =20;	//每页显示条数
    private ArrayList<CheckProblem> checkProblemList=new ArrayList<CheckProblem>();
    /**
     * Request code that lets onActivityResult recognise a return from
     * CheckProblemFindCancelDetailsActivity.
     */
    private final int CheckProblemCancelInforCode =28;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_item);
        mContext =this;
        // what == 2 carries the server JSONObject, and any other value carries an error string
        // from the worker thread.
        handler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess =jsonObject.has("success");
                        // A reply without a "success" key is ignored, and the list spinners are
                        // then left running.
                        if (hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");//得到顶层jason数据是否true 还是错误
                            if (successMessage) {
                                // Clearing before filling means each successful reply replaces the
                                // shown rows with exactly the returned array.
                                checkProblemList.clear();
                                String result =jsonObject.getString("result");
                                JSONArray jsonArray =new JSONArray(result);
                                // Each array element is read back as a JSON string and mapped by
                                // Gson onto a CheckProblem.
                                for (int i = 0; i <   jsonArray.length(); i++) {   //得到result里面数组的值
                                    Gson gson = new Gson();
                                    String info=jsonArray.getString(i);
                                    CheckProblem   checkProblem =new Gson().fromJson(info,CheckProblem.class);
                                    checkProblemList.add(checkProblem);
                                }
                                baseAdapter.notifyDataSetChanged();
                                // Both spinners are stopped on every path, because only one of
                                // them is running and the other call does nothing.
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                istrue = false;
                            } else {
                                // Undoes the page step made by onLoadMore: 40 becomes 20, while 0
                                // stays 0 because it is below limit.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg =jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    //请求服务器异常错误
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        handlerRefresh =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess =jsonObject.has("success");
                        if (hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");//得到顶层jason数据是否true 还是错误
                            if (successMessage) {
                                // The list is cleared twice on this path, before and after parsing
                                // "result", and the outcome is the same.
                                checkProblemList.clear();
                                String result =jsonObject.getString("result");
                                JSONArray jsonArray =new JSONArray(result);
                                checkProblemList.clear();
                                for (int i = 0; i <   jsonArray.length(); i++) {   //得到result里面数组的值
                                    Gson gson = new Gson();
                                    String info=jsonArray.getString(i);
                                    CheckProblem   checkProblem =new Gson().fromJson(info,CheckProblem.class);
                                    checkProblemList.add(checkProblem);
                                }
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                istrue = false;
                            } else {
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg =jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    //请求服务器异常错误
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before initData, which uses xlistview_key_item, and the handlers must
        // exist before initData starts the first request.
        initTopTitle();
        initView();
        initData();
    }

    /**
     * Builds the title bar; its back image or text simply finishes this activity.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);//设置左边图片
        topTitle.setLeftText(getResources().getString(R.string.back));//设置左边文字
        topTitle.setMiddleTitleText(getResources().getString(R.string.problem_cancel));//设置中间标题
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {//设置图片文字监听
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Wires the adapter, enables both pull directions, registers the listener and then fires the
     * first request.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // The adapter reads the checkProblemList field on every call, so swapping in a new list is
        // picked up at once.
        checkProblemList = new ArrayList<CheckProblem>();
        getData();
    }

    /**
     * Runs the request off the main thread, and its reply always comes back through handler.
     */
    private void getData() {
        new GetCheckProblemForMobileThread(handler,start,limit).start();
    }

    /**
     * The adapter keeps no list of its own; count, items and rows all come from checkProblemList
     * at call time.
     */
    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return checkProblemList.size();
            }

            @Override
            public Object getItem(int i) {
                return  checkProblemList.get(i);
            }

            @Override
            public long getItemId(int i) {
                // The row position doubles as the item id.
                return i;
            }
            @Override
            public View getView(final int position, View convertView, ViewGroup viewGroup) {
               ViewHolder holder;
                // Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups
                // run only when a row is first inflated.
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.item_check_problem_cancel_list, viewGroup,false);
                    holder = new ViewHolder();
                    holder.linearLayout =(LinearLayout)convertView.findViewById(R.id.tv_linearLayout);
                    holder.problemType =(TextView)convertView.findViewById(R.id.tv_problem_type);
                    holder.problemClassify =(TextView)convertView.findViewById(R.id.tv_problem_classify);
                    holder.problemLevel=(TextView)convertView.findViewById(R.id.tv_problem_level);
                    holder.problemTime =(TextView)convertView.findViewById(R.id.tv_problem_time);
                    holder.problemDis =(TextView)convertView.findViewById(R.id.tv_problem_dis);
                    holder.problemRectify =(TextView)convertView.findViewById(R.id.tv_problem_rectify);
                    holder.problemCancel =(TextView)convertView.findViewById(R.id.tv_problem_cancel);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Each label is a fixed prefix plus the model value; Java string concatenation
                // prints a null field as "null".
                String CheckProblemName = checkProblemList.get(position).getCheckItemName();
                String problemClassifyName = checkProblemList.get(position).getProblemClassifyName();
                holder.problemType.setText("问题类型："+CheckProblemName);
                holder.problemClassify.setText("问题归类："+problemClassifyName);
                holder.problemLevel.setText("问题分项："+checkProblemList.get(position).getLevel());
                holder.problemDis.setText("问题描述："+checkProblemList.get(position).getDescription());
                holder.problemTime.setText("提交时间："+checkProblemList.get(position).getSubmitTime());
                holder.problemRectify.setText(getString(R.string.problem_rectify));
                // Listeners are reattached on every bind, because a recycled row would otherwise
                // keep the previous row's position.
                holder.problemRectify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =new Intent(mContext,CheckProblemFindRectifyActivity.class);
                        // The rectify screen gets only the problem id, not the whole object.
                        intent.putExtra("checkProblemId",checkProblemList.get(position).getId());
                        startActivity(intent);
                    }
                });
                // The cancel button and a tap on the row body do the same thing and open the
                // cancel details screen.
                holder.problemCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckProblem checkProblem  =  checkProblemList.get(position);
                        onClickOperate(checkProblem);
                    }
                });
                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckProblem checkProblem  =  checkProblemList.get(position);
                        onClickOperate(checkProblem);
                    }
                });
                return convertView;
            }

            // Sends the whole problem as JSON under "checkProblem" and waits for a result so that
            // a cancel can trigger a reload.
            public void onClickOperate(CheckProblem checkProblem){
                Intent intent = new Intent(mContext,CheckProblemFindCancelDetailsActivity.class);
                intent.putExtra("checkProblem",new Gson().toJson(checkProblem));
                startActivityForResult(intent,  CheckProblemCancelInforCode);
            }
        };

    }
    /**
     * Shows the previous refresh time and then stores now for the next pull; on the first pull the
     * label is strtime's empty start value.
     */
    @Override
    public void onRefresh() {
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        start = 0;
        // Replacing the list and notifying at once blanks the rows while the new request is
        // running.
        checkProblemList = new ArrayList<CheckProblem>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Normally moves start one page on, for example 20 to 40; a failed reply in handler moves it
     * back.
     */
    @Override
    public void onLoadMore() {
        if (istrue){
            start = 0;
            checkProblemList = new ArrayList<CheckProblem>();
            getData();
        }else {
            start = start+limit;
            getData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the details screen reports RESULT_OK for request code 28; a cancelled
        // or backed-out return changes nothing.
        if (resultCode == Activity.RESULT_OK) {
             if (requestCode == CheckProblemCancelInforCode) {
                start = 0;
                // Goes through handlerRefresh, so a failed reload does not shift start below the 0
                // it was just set to.
                new GetCheckProblemForMobileThread(handlerRefresh, start, limit).start();
            }
        }
    }

    private void initView() {
        xlistview_key_item=  (XListView)findViewById(R.id.xlistview_key_item);
    }

    /**
     * Worker thread that builds the request map, runs the HTTP call and posts exactly one message
     * to the handler it was given.
     */
    class GetCheckProblemForMobileThread extends Thread {
        private Handler mHandler;
        private int start;
        private int limit;
        /**
         * This form leaves start and limit at 0.
         */
        public GetCheckProblemForMobileThread(Handler handler) {
            mHandler = handler;
        }
        public GetCheckProblemForMobileThread(Handler handler, int start, int limit) {
            mHandler = handler;
            this.start=start;
            this.limit=limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            // Inner map nested under "sql"; it names the server method and, when known, the
            // person's idCard.
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCheckProblemSolveListByIdCard");
            // If person_map has no "idCard", the request is sent without it and the server decides
            // what to return.
            if (SystemConstant.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            }
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            // connect() blocks this worker thread, which is why the call never runs on the main
            // thread.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means the call produced no JSON and becomes a what == -2 message
            // carrying a fixed busy string.
            if (jsonObject!=null) {
                // Message.obtain takes a message from Android's shared pool instead of allocating
                // a new one.
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            }else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Caches the row's child views in the row's tag so that getView can rebind them without
     * looking them up again.
     */
    class ViewHolder {
        LinearLayout linearLayout;
        TextView problemType;
        TextView problemClassify;
        TextView problemLevel;
        TextView problemDis;
        TextView problemTime;
        TextView problemRectify;
        TextView problemCancel;
    }
}
