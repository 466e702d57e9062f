/*
 * Lists check problems fetched page by page from a remote service, lets the user filter them by a
 * submit-date range, tick several, and send the ticked ones back to the calling activity as a JSON
 * result. getData starts a GetCheckProblemForMobileThread, which copies the paging offset and both
 * date fields, runs the request off the main thread, and passes the JSON reply back through the
 * Handler built in onCreate. That Handler appends the parsed items to checkProblemList and
 * refreshes the adapter. Pull-to-refresh, load-more and the query button each set the shared start
 * offset and checkProblemList before calling getData. Each row's checkbox writes into its item's
 * checked flag, and the confirm button reads those flags.
 */
package com.veldadex.zgjc.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.utils.DateAndTimePickerUtil;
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
 * Acts as its own XListView listener, so the list's pull-down and pull-up gestures call onRefresh
 * and onLoadMore below.
 */
public class CheckProblemNotificationQueryActivity extends AppCompatActivity implements XListView.IXListViewListener {
    XListView xlistview_key_item;
    private Context mContext;
    /**
     * Only ever set to false in the code here, so onLoadMore always takes its paging branch.
     */
    private boolean istrue = false;
    /**
     * Offset of the next page to request. It moves in steps of limit and goes back to 0 whenever
     * the list is rebuilt from scratch.
     */
    private int start = 0;
    private int limit = 20;
    /**
     * Holds the time of the previous refresh. onRefresh shows it before overwriting it, so it
     * starts empty and the first refresh shows no time.
     */
    private String strtime = "";
    /**
     * Replaced by a new list on refresh and query rather than cleared. The adapter reads this
     * field on every call, so it always shows the current list, and ticks on earlier items are
     * dropped.
     */
    private ArrayList<CheckProblem> checkProblemList = new ArrayList<CheckProblem>();
    private BaseAdapter baseAdapter;
    private ImageButton ib_seachspe_query, ib_seachspe_reset;
    private EditText et_start_time, et_end_time;
    private Handler handler;

    /**
     * Built from the ticked items' descriptions, joined with commas, when confirm is pressed.
     */
    private String selectedProblemName;
    private ArrayList<CheckProblem> selectedArrayList;

    /**
     * Shared by both date fields. A press on either field opens a date picker that writes its
     * choice back into that same field.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v == et_start_time) {
                    DateAndTimePickerUtil wheelMain = new DateAndTimePickerUtil();
                    wheelMain.showDatePickerDialog(et_start_time, mContext);
                }
                if(v == et_end_time){
                    DateAndTimePickerUtil wheelMain = new DateAndTimePickerUtil();
                    wheelMain.showDatePickerDialog(et_end_time, mContext);
                }
            }
            // Returning false leaves the touch unconsumed, so the EditText still handles it as
            // usual.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_query);
        mContext = this;
        // A no-argument Handler is bound to the thread that creates it, here the UI thread. This
        // is why the worker thread's replies can safely touch views and the adapter. It must exist
        // before initData runs, because getData passes it to the thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what == 1 carries the parsed JSONObject reply. Any other value, here -2 from the
                // thread, carries a String to show as a toast.
                if (msg.what == 1) {
                    try {
                        JSONObject jo = (JSONObject) msg.obj;
                        boolean hasSuccess = jo.has("success");
                        // A reply without a "success" key gets no further handling: the list is
                        // not redrawn and the refresh or load-more indicators are not stopped.
                        if (hasSuccess) {
                            boolean successMessage = jo.getBoolean("success");
                            // On success each element of the "result" array is turned into a
                            // CheckProblem by Gson and appended. The pull indicators stop only
                            // after the adapter has been told about the new rows.
                            if (successMessage) {
                                try {
                                    String sendJson = jo.getString("result");
                                    JSONArray ja = new JSONArray(sendJson);
                                    // 追加到当前列表，刷新和查询时列表已预先清空
                                    Gson gson = new Gson();
                                    for (int i = 0; i < ja.length(); i++) {
                                        CheckProblem checkProblem = gson.fromJson(ja.getString(i),CheckProblem.class);
                                        checkProblemList.add(checkProblem);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A failed page is undone so the next load-more asks for the same
                                // page again. For example, start 40 goes back to 20. At start 0
                                // the offset stays at 0 rather than going negative.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jo.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or cast failure still redraws the list and stops both
                        // indicators, so the list does not stay stuck in a loading state.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // Same rollback as a failed page: this branch covers a null reply, reported
                    // with the message text the thread put in msg.obj.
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

        // initView must run before initData, since initData binds the XListView and getData reads
        // the date fields that initView looks up.
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitleView topTitleView = new TopTitleView(this);
        topTitleView.setLeftImageRes(R.drawable.back);
        topTitleView.setLeftText(getResources().getString(R.string.back));
        topTitleView.setMiddleTitleText(getResources().getString(R.string.problem_find_query));
        topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topTitleView.setRightText("确定");
        topTitleView.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new list and an empty name string are made on every press, so earlier presses
                // leave nothing behind.
                selectedArrayList = new ArrayList<CheckProblem>();
                selectedProblemName = "";
                findSelectedProblemNotice();
                // With nothing ticked, pressing confirm does nothing at all.
                if (selectedArrayList.size() > 0) {
                    // Removes the trailing comma left by findSelectedProblemNotice. For example,
                    // "A,B," becomes "A,B".
                    selectedProblemName = selectedProblemName.substring(0,
                            selectedProblemName.length() - 1);
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("检查问题:已选择" + selectedArrayList.size() + "个")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            sDialog.dismiss();
                                        }
                                    })
                            .setConfirmClickListener(
                                    new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            Intent intent = new Intent();
                                            Gson gson = new Gson();
                                            // The selected items go out as a Gson JSON array, with
                                            // the joined descriptions beside it. RESULT_OK then
                                            // hands both to the activity that started this one.
                                            intent.putExtra("result",gson.toJson(selectedArrayList));
                                            intent.putExtra("selectedProblemName",selectedProblemName);
                                            setResult(RESULT_OK,intent);
                                            finish();
                                        }

                                    })
                            .show();
                }
            }
        });
    }

    /**
     * Scans every loaded item in list order. Each ticked one is added to selectedArrayList and its
     * description plus a comma is appended to selectedProblemName. Both must be set up by the
     * caller first.
     */
    private void findSelectedProblemNotice() {
        for(int i=0; i<checkProblemList.size(); i++){
            CheckProblem checkProblem = checkProblemList.get(i);
            if(checkProblem.isChecked()){
                selectedArrayList.add(checkProblem);
                selectedProblemName += checkProblem.getDescription() + ",";
            }
        }
    }

    /**
     * 任务初始化
     */
    private void initData() {
        // The adapter must exist before it is attached, and the list settings follow so the first
        // load already uses them.
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // Keeping items unfocusable and allowing multiple choice lets rows take taps while the
        // checkbox in each row holds the real selection.
        xlistview_key_item.setItemsCanFocus(false);
        xlistview_key_item.setChoiceMode(XListView.CHOICE_MODE_MULTIPLE);
        checkProblemList = new ArrayList<CheckProblem>();
        getData();
    }

    /**
     * 获取接口数据
     */
    private void getData() {
        // The date filters are read from the EditTexts at call time, so each request uses whatever
        // range is on screen then, including after a reset.
        GetCheckProblemForMobileThread thread = new GetCheckProblemForMobileThread(handler, start, limit, et_start_time.getText().toString(), et_end_time.getText().toString());
        thread.start();
    }

    /**
     * 自定义Baseadapter适配器
     */
    private void initBaseadapter() {
        // Row count, items and ids come straight from checkProblemList, and an item's id is simply
        // its position.
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return checkProblemList.size();
            }
            @Override
            public Object getItem(int i) {
                return checkProblemList.get(i);
            }
            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int position, View v, ViewGroup parent) {
                // A new row is inflated only when there is no view to reuse. A reused row takes
                // back its Holder from the view tag.
                Holder holder = new Holder();
                if (v == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    v = mInflater.inflate(R.layout.item_check_problem_query_list, parent, false);
                    holder = new Holder();
                    holder.problemType = (TextView) v.findViewById(R.id.tv_problem_type);
                    holder.problemClassify = (TextView) v.findViewById(R.id.tv_problem_classify);
                    holder.problemLevel = (TextView) v.findViewById(R.id.tv_problem_level);
                    holder.problemTime = (TextView) v.findViewById(R.id.tv_problem_time);
                    holder.problemDis = (TextView) v.findViewById(R.id.tv_problem_dis);
                    holder.cb_check = (CheckBox) v.findViewById(R.id.ck_problem_notice_check);
                    holder.cb_check.setChecked(checkProblemList.get(position).isChecked());
                    v.setTag(holder);
                } else {
                    holder = (Holder) v.getTag();
                }
                String eleList = checkProblemList.get(position).getRiskNames();
                String riskConsequenceName = checkProblemList.get(position).getRiskConsequenceNames();
                String CheckProblemName = checkProblemList.get(position).getCheckItemName();
                String problemClassifyName = checkProblemList.get(position).getProblemClassifyName();
                holder.problemType.setText("问题类型：" + CheckProblemName);
                holder.problemClassify.setText("问题归类：" + problemClassifyName);
                holder.problemLevel.setText("问题分项：" + checkProblemList.get(position).getLevel());
                holder.problemDis.setText("问题描述：" + checkProblemList.get(position).getDescription());
                holder.problemTime.setText("提交时间：" + (checkProblemList.get(position).getSubmitTime() != null ? checkProblemList.get(position).getSubmitTime() : ""));
                holder.cb_check = (CheckBox) v.findViewById(R.id.ck_problem_notice_check);
                // The checkbox is set from the model on every bind, not only when the row is
                // inflated. Otherwise a reused row would show the previous item's tick.
                holder.cb_check.setChecked(checkProblemList.get(position).isChecked());
                final Holder finalHolder = holder;
                // The listener is replaced on every bind and keeps this call's position, so a
                // click always updates the item the row now shows. notifyDataSetChanged redraws
                // the rows to match.
                holder.cb_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckProblem cp = checkProblemList.get(position);
                        cp.setChecked(finalHolder.cb_check.isChecked());
                        baseAdapter.notifyDataSetChanged();
                    }
                });
                return v;
            }

        };
    }

    @Override
    public void onRefresh() {
        // Shows the previous refresh time in the header, then records now in the form "MM月dd日
        // HH:mm:ss" for the next refresh.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        // Refresh starts paging again from offset 0 with an empty list, and the empty list is
        // drawn before the reply comes back.
        start = 0;
        checkProblemList = new ArrayList<CheckProblem>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        if (istrue) {
            start = 0;
            checkProblemList = new ArrayList<CheckProblem>();
            getData();
        } else {
            // Moves to the next page. With limit 20, successive load-mores request offsets 20, 40,
            // 60, and the handler appends each page to the list.
            start += limit;
            getData();
        }
    }

    private void initView() {
        et_start_time = (EditText) findViewById(R.id.et_start_time);
        et_end_time = (EditText) findViewById(R.id.et_end_time);
        // Both fields share one touch listener, which opens a date picker on press.
        et_start_time.setOnTouchListener(onTouchListener);
        et_end_time.setOnTouchListener(onTouchListener);
        xlistview_key_item = (XListView) findViewById(R.id.xlistview_key_item);
        ib_seachspe_query = (ImageButton) findViewById(R.id.ib_seachspe_query);
        ib_seachspe_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new query drops the loaded pages and ticks, then fetches the first page with
                // the current date range.
                start=0;
                checkProblemList=new ArrayList<CheckProblem>();
                baseAdapter.notifyDataSetChanged();
                getData();
            }
        });
        ib_seachspe_reset = (ImageButton) findViewById(R.id.ib_seachspe_reset);
        ib_seachspe_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears the date fields. The list stays as it is until the next query
                // or refresh.
                et_start_time.setText("");
                et_end_time.setText("");
            }
        });
    }

    /**
     * 检查问题查询线程
     */
    class GetCheckProblemForMobileThread extends Thread {
        /**
         * Filled from the activity's date fields. Empty strings are left out of the request.
         */
        private String startDate;  //提交起始日期
        private String endDate;  //提交结束日期
        private int start;
        private int limit;
        private Handler mHandler;

        /**
         * 有参构造
         *
         * @param handler   接收查询结果的Handler
         * @param start     分页起始位置
         * @param limit     每页条数
         * @param startDate 提交起始日期
         * @param endDate   提交结束日期
         */
        public GetCheckProblemForMobileThread(Handler handler, int start, int limit, String startDate, String endDate) {
            this.mHandler = handler;
            // start and limit are copied when the thread is built, so later changes to the
            // activity's offset do not affect a request that is already running.
            this.start = start;
            this.limit = limit;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> map = new HashMap<String, Object>();
            HashMap<String, Object> sdMap = new HashMap<String, Object>();
            sdMap.put("methodCode", "checkProblemSearch");
            sdMap.put("isNotification", 0);
            // The person's idCard is sent only when SystemConstant.person_map holds one.
            if (SystemConstant.person_map.containsKey("idCard"))
                sdMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            // Each date bound is sent only when non-empty, so a blank field leaves that end of the
            // range open.
            if (this.startDate != null && !"".equals(this.startDate))
                sdMap.put("startDate", this.startDate);
            if (this.endDate != null && !"".equals(this.endDate))
                sdMap.put("endDate", this.endDate);
            sdMap.put("start", this.start);
            sdMap.put("limit", this.limit);
            sdMap.put("isNotification", 0);
            // The search fields go inside the outer map under "sql", next to fixed "code",
            // "login", "where" and "order" entries.
            map.put("code", "KYS_WS");
            map.put("login", "[\"10.192.111.79\",\"<username>\",\"<password>\"]");
            map.put("sql", sdMap);
            map.put("where", "");
            map.put("order", "");

            //联网查询并获取服务器返回的数据
            HttpUrlConnectionUtils task = new HttpUrlConnectionUtils(path, map);
            // connect runs on this worker thread and blocks it while the request is in progress.
            // The result is then read back as a JSONObject.
            task.connect();
            JSONObject jo = task.getJsonObjectResult();

            // Every outcome sends exactly one message. A reply goes out as what 1, and no reply
            // goes out as what -2 with a busy message, so the handler always gets to end the
            // loading state.
            if (jo != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = jo;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Caches a row's child views in the view tag, so reused rows skip the findViewById lookups.
     */
    class Holder {
        TextView problemType;//问题类型
        TextView problemClassify;//问题归类
        TextView problemLevel;//问题分项
        TextView problemDis;//问题描述
        TextView problemTime;//提交时间
        CheckBox cb_check;
    }
}
