/*
 * Lets the user search inspection problems by a submit date range, page through them in a
 * pull-to-refresh list, tick some, and return the ticked ones to the calling screen. A background
 * thread posts a paged request and passes the JSON reply to a main-thread handler, which appends
 * rows and ends the list's refresh or load-more state. start and limit act as a shared paging
 * cursor: query, refresh and load-more set start, and failed loads step it back one page. onCreate
 * must build the handler before initView and initData, because the first fetch reads the date
 * fields and posts to the handler.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.utils.DateAndTimePicker4AqjdUtil;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;
import com.veldadex.aqjd.xlistview.XList4AqjdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 隐患告知书查询
 */
public class CheckProblemNotificationQuery4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    /**
     * Time of the previous refresh, shown as the list's refresh label on the next pull; it stays
     * empty until the first refresh.
     */
    private String strtime = "";
    /**
     * Read by onLoadMore to choose between restarting from the first page and advancing one page.
     * The success path and the no-reply path both clear it.
     */
    private boolean istrue = false;
    private Handler handler;
    private BaseAdapter baseAdapter;
    private EditText et_start_time;
    private EditText et_end_time;
    private ImageButton ib_seachspe_reset;
    private ImageButton ib_seachspe_query;
    XList4AqjdView xlistview_key_item;
    /**
     * Offset of the page last requested. It moves in steps of limit, so with limit 20 it goes 0,
     * 20, 40 as more pages load.
     */
    private int start = 0;
    private int limit = 20;
    /**
     * The adapter reads this field on every call, so replacing the list and then notifying empties
     * the view. Each item carries its own checked flag.
     */
    private ArrayList<CheckProblem4Aqjd> checkProblem4AqjdList = new ArrayList<CheckProblem4Aqjd>();
    private Context mContext;
    /**
     * Rebuilt on every confirm press from the ticked rows, and the name string joins their
     * descriptions with commas.
     */
    private ArrayList<CheckProblem4Aqjd> selectedArrayList;
    private String selectedProblemName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_query_aqjd);
        this.mContext = this;
        // Created on the main thread in onCreate, so the fetch thread's messages are handled here,
        // where views may be touched. what 1 carries the server's JSONObject, and any other value
        // carries an error text.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply with no success key takes neither branch below, so nothing
                        // further runs for it.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean success_message = jsonObject.getBoolean("success");
                            if (success_message) {
                                try {
                                    String result = jsonObject.getString("result");
                                    // result holds the rows as a JSON array in string form, and
                                    // Gson parses each element again into a CheckProblem4Aqjd.
                                    JSONArray array_userinfomessage = new JSONArray(result);
                                    // 刷新和查询前已清空列表，此处追加本页数据
                                    for (int i = 0; i < array_userinfomessage.length(); i++) {
                                        String problemBean = array_userinfomessage.getString(i);
                                        CheckProblem4Aqjd problems = new Gson().fromJson(problemBean, CheckProblem4Aqjd.class);
                                        // Rows are appended rather than replaced, so during
                                        // load-more the rows of page two land after those of page
                                        // one.
                                        checkProblem4AqjdList.add(problems);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The page was not delivered, so the cursor steps back. A failed
                                // load at start 40 returns it to 20, and the next load-more asks
                                // for 40 again. At 0 it stays where it is.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                // optString returns an empty string when msg is absent, so the
                                // toast may be blank instead of throwing.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // A malformed reply ends the indicators without moving start back.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // When no server reply arrives, start rolls back the same way as after a
                    // server-side failure, and the toast shows the text the thread put in msg.obj.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle();
        initView();
        initData();
    }

    /**
     * Sets up the title bar. The left control closes the screen without a result, and the right
     * one returns the ticked problems.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle4AqjdView = new TopTitle4AqjdView(this);
        topTitle4AqjdView.setLeftImageRes(R.drawable.back);
        topTitle4AqjdView.setLeftText(this.getResources().getString(R.string.back));
        topTitle4AqjdView.setMiddleTitleText(this.getResources().getString(R.string.problem_find_query));
        topTitle4AqjdView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProblemNotificationQuery4AqjdActivity.this.finish();
            }
        });
        topTitle4AqjdView.setRightText("确定");
        topTitle4AqjdView.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出对话框
                //弹出对话框并关闭本页，并把结果返回到前页
                selectedArrayList = new ArrayList<>();
                // Both values are reset before each scan, so repeated presses do not pile up
                // earlier selections.
                selectedProblemName = "";
                //遍历 找出所有选中的checkbox
                findSelectedProblemNotice();
                // With nothing ticked, no dialog appears and the screen stays open.
                if (selectedArrayList.size() > 0) {
                    // Drops the trailing comma the scan leaves behind: descriptions A and B give
                    // A,B, which becomes A,B.
                    selectedProblemName = selectedProblemName.substring(0, selectedProblemName.length() - 1);
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("检查问题:已选择" + selectedArrayList.size() + "个")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    //把选中的问题返回到前页
                                    Intent intent = new Intent();
                                    // The caller receives the ticked items as a JSON array under
                                    // result and their joined descriptions under
                                    // selectedProblemName; RESULT_OK marks that a choice was made.
                                    intent.putExtra("result", new Gson().toJson(selectedArrayList));
                                    intent.putExtra("selectedProblemName", selectedProblemName);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Scans every loaded row, including rows scrolled off screen, because the tick state lives on
     * the model items and not on the views.
     */
    private void findSelectedProblemNotice() {
        for (int i = 0; i < checkProblem4AqjdList.size(); i++) {
            CheckProblem4Aqjd cp = checkProblem4AqjdList.get(i);
            if (cp.isChecked()) {
                selectedArrayList.add(cp);
                selectedProblemName = selectedProblemName + cp.getDescription() + ",";
            }
        }
    }

    /**
     * Requires initView to have run first, because the adapter is attached to the list found there
     * and getData reads the date fields.
     */
    private void initData() {
        //得到界面
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        xlistview_key_item.setItemsCanFocus(false);//是否获得焦点
        xlistview_key_item.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);//设置模式
        // Starts with an empty list and the offset still at 0, so the first fetch loads page one
        // with whatever dates the fields hold, usually none.
        checkProblem4AqjdList = new ArrayList<CheckProblem4Aqjd>();
        getData();
    }

    /**
     * Each call starts a new thread that captures the current start, limit and date text. Changing
     * them later does not affect a request already running.
     */
    private void getData() {
        //获取网络数据
        new GetCheckProblemForMobileThread(handler, start, limit, et_start_time.getText().toString(), et_end_time.getText().toString()).start();
    }

    private void initBaseadapter() {
        // Adapter over the field list. getItemId returns the position, so ids are not stable
        // across refreshes.
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return checkProblem4AqjdList.size();
            }

            @Override
            public Object getItem(int position) {
                return checkProblem4AqjdList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                Holder holder = new Holder();
                // Views are inflated once and their Holder is stored as the tag. A recycled row
                // reuses that Holder and only has its texts rebound below.
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.item_check_problem_query_list_aqjd, parent, false);
                    holder = new Holder();
                    holder.problemType = (TextView) convertView.findViewById(R.id.tv_problem_type);
                    holder.problemClassify = (TextView) convertView.findViewById(R.id.tv_problem_classify);
                    holder.problemLevel = (TextView) convertView.findViewById(R.id.tv_problem_level);
                    holder.problemTime = (TextView) convertView.findViewById(R.id.tv_problem_time);
                    holder.problemDis = (TextView) convertView.findViewById(R.id.tv_problem_dis);
                    holder.cb_check = (CheckBox) convertView.findViewById(R.id.ck_problem_notice_check);
                    holder.cb_check.setChecked(checkProblem4AqjdList.get(position).isChecked());
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                checkProblem4AqjdList.get(position).getRiskNames();
                checkProblem4AqjdList.get(position).getRiskConsequenceNames();
                String CheckProblemName = checkProblem4AqjdList.get(position).getCheckItemName();
                String problemClassifyName = checkProblem4AqjdList.get(position).getProblemClassifyName();

                holder.problemType.setText("问题类型：" + CheckProblemName);
                holder.problemClassify.setText("问题归类：" + problemClassifyName);
                holder.problemLevel.setText("问题分项：" + checkProblem4AqjdList.get(position).getLevel());
                holder.problemDis.setText("问题描述：" + checkProblem4AqjdList.get(position).getDescription());
                // A missing submit time shows as an empty value instead of the text null.
                holder.problemTime.setText("提交时间：" + (checkProblem4AqjdList.get(position).getSubmitTime() != null ? checkProblem4AqjdList.get(position).getSubmitTime() : "").toString());

                holder.cb_check = (CheckBox) convertView.findViewById(R.id.ck_problem_notice_check);
                // The checkbox is reset from the model on every bind, so a recycled row never
                // shows the tick of the item it displayed before.
                holder.cb_check.setChecked(checkProblem4AqjdList.get(position).isChecked());
                final Holder finalHolder = holder;
                // The listener is replaced on each bind so that it always refers to the current
                // position. A click copies the box's new state into that item.
                holder.cb_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckProblem4Aqjd cp = checkProblem4AqjdList.get(position);
                        cp.setChecked(finalHolder.cb_check.isChecked());
                        baseAdapter.notifyDataSetChanged();
                    }
                });
                return convertView;
            }
        };
    }

    @Override
    public void onRefresh() {
        // The label is set to the previous refresh time before strtime is updated, so it shows
        // when the list was last refreshed; on the first pull it is empty.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        //处理网络数据
        start = 0;
        // A refresh discards the loaded rows and their ticks and restarts at offset 0 with the
        // current date filter.
        checkProblem4AqjdList = new ArrayList<CheckProblem4Aqjd>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    class Holder {
        TextView problemType;
        TextView problemClassify;
        TextView problemLevel;
        TextView problemTime;
        TextView problemDis;
        CheckBox cb_check;
    }

    @Override
    public void onLoadMore() {
        // When istrue is false, this advances one page: with limit 20, start goes from 0 to 20 and
        // the returned rows are appended.
        if (istrue) {
            start = 0;
            checkProblem4AqjdList = new ArrayList<CheckProblem4Aqjd>();
            getData();
        } else {
            start += limit;
            getData();
        }
    }

    private void initView() {
        et_start_time = (EditText) findViewById(R.id.et_start_time);
        et_end_time = (EditText) findViewById(R.id.et_end_time);
        et_start_time.setOnTouchListener(onTouchListener);
        et_end_time.setOnTouchListener(onTouchListener);

        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_key_item);
        ib_seachspe_query = (ImageButton) findViewById(R.id.ib_seachspe_query);
        ib_seachspe_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new query always starts at offset 0 on an empty list, so rows from an earlier
                // date range are not mixed in. Ticks are lost as well.
                start = 0;
                checkProblem4AqjdList = new ArrayList<CheckProblem4Aqjd>();
                baseAdapter.notifyDataSetChanged();
                getData();
            }
        });

        ib_seachspe_reset = (ImageButton) findViewById(R.id.ib_seachspe_reset);
        ib_seachspe_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears the date fields; the list keeps its rows until the next query
                // or refresh.
                et_start_time.setText("");
                et_end_time.setText("");
            }
        });
    }

    /**
     * Opens a date picker for whichever date field is touched, on ACTION_DOWN only. Returning
     * false lets the EditText still handle the touch itself.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v == et_start_time) {
                        DateAndTimePicker4AqjdUtil dateAndTimePicker = new DateAndTimePicker4AqjdUtil();
                        dateAndTimePicker.showDatePickerDialog(et_start_time, mContext);
                    }
                    if (v == et_end_time) {
                        DateAndTimePicker4AqjdUtil dateAndTimePicker = new DateAndTimePicker4AqjdUtil();
                        dateAndTimePicker.showDatePickerDialog(et_end_time, mContext);
                    }
                    break;
            }
            return false;
        }
    };

    //获取服务器数据
    class GetCheckProblemForMobileThread extends Thread {
        /**
         * These copies are taken at construction and shadow the activity's start and limit, so the
         * request uses the values from the moment getData ran.
         */
        private Handler mHandler;
        private int start;
        private int limit;
        private String startDate;
        private String endDate;

        public GetCheckProblemForMobileThread(Handler handler, int start, int limit, String startDate, String endDate) {
            mHandler = handler;
            this.start = start;
            this.limit = limit;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "checkProblemSearch");
            stringMap.put("isNotification", 0);
            // idCard is sent only when the shared person map has one; otherwise the query goes out
            // without it.
            if (SystemConstant4Aqjd.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            // Blank dates are left out of the request instead of being sent as empty strings.
            if (startDate != null && !"".equals(startDate)) {
                stringMap.put("startDate", startDate);
            }
            if (endDate != null && !"".equals(endDate)) {
                stringMap.put("endDate", endDate);
            }

            stringMap.put("start", start);
            stringMap.put("limit", limit);
            stringMap.put("isNotification", 0);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            // The search parameters travel nested under sql inside the outer parameter map.
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // This runs on the worker thread, so the network call does not block the UI, and the
            // result goes back only through mHandler.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            // A null result means no usable reply. what -2 sends the handler into its error
            // branch, which shows this text as a toast.
            if (jsonObject != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else {//未获取到服务器数据
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }
}
