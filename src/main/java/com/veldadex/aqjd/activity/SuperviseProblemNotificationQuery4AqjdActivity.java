/*
 * Shows a paged, pull-to-refresh list of check problems fetched from a remote service, filtered by
 * optional start and end dates, and lets the user tick several and send them back to the calling
 * activity. Each fetch runs on a GetCheckProblemForMobileThread that posts either a JSON reply
 * (what 1) or an error string (what -2) to the handler built in onCreate. That handler parses
 * items into checkProblem4AqjdList on the main thread and stops the list's refresh and load-more
 * indicators. The start and limit fields are a paging offset shared by refresh, load-more and the
 * query button. The confirm button gathers the ticked items and returns them as JSON through
 * setResult.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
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

public class SuperviseProblemNotificationQuery4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    /**
     * Time of the previous pull-to-refresh, already formatted for the list header; empty until the
     * first refresh finishes.
     */
    private String strtime = "";
    /**
     * When set, the next load-more restarts from offset 0 with a fresh list instead of advancing;
     * a successful reply or a what -2 failure clears it.
     */
    private boolean istrue = false;
    private BaseAdapter baseAdapter;
    /**
     * Offset of the page most recently requested, moved in steps of limit: 0, 20, 40, and so on.
     */
    private int start = 0;
    private int limit = 20;
    /**
     * The adapter reads this field on every call, so assigning a new empty list and notifying the
     * adapter clears the visible rows.
     */
    private ArrayList<CheckProblem4Aqjd> checkProblem4AqjdList = new ArrayList<CheckProblem4Aqjd>();
    /**
     * Rebuilt on each confirm press from the items whose checked flag is set.
     */
    private ArrayList<CheckProblem4Aqjd> selectedArrayList;
    /**
     * Descriptions of the selected items joined by commas, built alongside selectedArrayList.
     */
    private String selectedProblemName;
    private Handler handler;
    private Context mContext;
    private EditText et_start_time;
    private EditText et_end_time;
    XList4AqjdView xlistview_key_item;
    private ImageButton ib_seachspe_query;
    private ImageButton ib_seachspe_reset;

    /**
     * 设置日期框listener 取得日期框TextBox
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Both date fields share this listener; only the press-down event opens the picker, so a
        // single tap does not open it twice.
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v == et_start_time) {
                    DateAndTimePicker4AqjdUtil dateAndTimePickerUtil = new DateAndTimePicker4AqjdUtil();
                    dateAndTimePickerUtil.showDatePickerDialog(et_start_time, mContext);
                }
                if (v == et_end_time) {
                    DateAndTimePicker4AqjdUtil dateAndTimePickerUtil = new DateAndTimePicker4AqjdUtil();
                    dateAndTimePickerUtil.showDatePickerDialog(et_end_time, mContext);
                }
            }
            // Returning false leaves the event unconsumed, so the EditText still gets its normal
            // touch handling.
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_query_aqjd);
        mContext = this;
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so this code may touch views and the adapter even though the messages come from
        // a worker thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 carries the parsed JSONObject reply; any other value means the connection
                // gave no JSON, and obj is then a message string to toast.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                try {
                                    String result = jsonObject.getString("result");
                                    JSONArray jsonArray = new JSONArray(result);
                                    // Each array element is a JSON string turned into a
                                    // CheckProblem4Aqjd by Gson and appended, so pages pile up in
                                    // order: offsets 0 and 20 give up to 40 rows.
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        CheckProblem4Aqjd checkProblem4Aqjd = new Gson().fromJson(jsonArray.getString(index), CheckProblem4Aqjd.class);
                                        checkProblem4AqjdList.add(checkProblem4Aqjd);
                                    }
                                    // Both indicators are stopped on every outcome, so the list
                                    // never stays stuck in a loading state after a reply.
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The server rejected the request, so the offset goes back one
                                // page to let the next load-more ask for it again; for example
                                // start 40 with limit 20 becomes 20, while start 0 stays 0.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                // optString yields an empty string when there is no msg key, so
                                // the toast cannot fail on a missing field.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // A cast or parse failure lands here; the rows already present stay and
                        // only the indicators are stopped.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // No JSON arrived, so the offset is rolled back one page as in the rejected
                    // case, and the what -2 string, for example the busy message, is toasted.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The handler must exist before initData, and initView before initData, because getData
        // hands over the handler and reads the date fields and initData configures the list view.
        initTopTitle();
        initView();
        initData();
    }

    /**
     * 初始化顶部标题栏
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.problem_find_query));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right-hand "确定" button confirms the selection.
        topTitle.setRightText("确定");
        topTitle.setRightTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both holders are reset on each press, so pressing twice does not duplicate
                // earlier selections.
                selectedArrayList = new ArrayList<>();
                selectedProblemName = "";
                findSelectedProblemNotice();
                // With nothing ticked the press does nothing: no dialog and no result.
                if (selectedArrayList.size() > 0) {
                    // Drops the trailing comma left by findSelectedProblemNotice, so "A,B,"
                    // becomes "A,B"; this is safe only because at least one item was appended.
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
                                    Intent intent = new Intent();
                                    // The caller receives the selected objects as a Gson JSON
                                    // array under "result" and the joined descriptions under
                                    // "selectedProblemName", with RESULT_OK.
                                    intent.putExtra("result", new Gson().toJson(selectedArrayList));
                                    intent.putExtra("selectedProblemName", selectedProblemName);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * 查询检查问题列表中选中的项
     */
    private void findSelectedProblemNotice() {
        // Walks the rows in list order, so the selection and the joined names keep the order of
        // display.
        for (int i = 0; i < checkProblem4AqjdList.size(); i++) {
            CheckProblem4Aqjd checkProblem4Aqjd = checkProblem4AqjdList.get(i);
            if (checkProblem4Aqjd.isChecked()) {
                selectedArrayList.add(checkProblem4Aqjd);
                selectedProblemName += checkProblem4Aqjd.getDescription() + ",";
            }
        }
    }

    /**
     * Sets up the list once: the adapter, pull-to-refresh and load-more enabled, this activity as
     * their listener, and then the first page.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        xlistview_key_item.setItemsCanFocus(false);
        xlistview_key_item.setChoiceMode(xlistview_key_item.CHOICE_MODE_MULTIPLE);//设置多选
        // Swapping in a new list after setAdapter is harmless because the adapter reads the field
        // itself rather than holding a reference.
        checkProblem4AqjdList = new ArrayList<CheckProblem4Aqjd>();
        getData();
    }

    /**
     * Captures the current offset and the two date texts at call time; later edits to them do not
     * affect a request already started.
     */
    private void getData() {
        GetCheckProblemForMobileThread getCheckProblemForMobileThread =
                new GetCheckProblemForMobileThread(handler, start, limit, et_start_time.getText().toString(), et_end_time.getText().toString());
        getCheckProblemForMobileThread.start();
    }

    /**
     * 按日期条件分页查询检查问题
     */
    class GetCheckProblemForMobileThread extends Thread {
        /**
         * Copies taken when the thread was made, so the request matches the state at the moment
         * getData was called.
         */
        private Handler mHandler;
        private int start;
        private int limit;
        private String startDate;
        private String endDate;

        public GetCheckProblemForMobileThread(Handler handler, int start, int limit, String startDate, String endDate) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public void run() {
            super.run();
            // Every query goes to one fixed endpoint; the request body comes entirely from the
            // maps built below.
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "checkProblemSearch");
            // The idCard from the shared person_map is sent only when that key exists, so the
            // request still goes out with no logged-in identity.
            if (SystemConstant4Aqjd.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            // An empty date field is left out of the query entirely rather than sent as an empty
            // value.
            if (startDate != null && !"".equals(startDate)) {
                stringMap.put("startDate", startDate);
            }
            if (endDate != null && !"".equals(endDate)) {
                stringMap.put("endDate", endDate);
            }
            // Paging travels as raw integers inside the sql map, for example start 20 and limit 20
            // for the second page.
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // connect runs the network call on this worker thread; a null result from
            // getJsonObjectResult is treated as a failed connection.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                // The reply is only posted here; all parsing and view updates happen in the
                // handler on the main thread.
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    private void initBaseadapter() {
        // Every method indexes checkProblem4AqjdList afresh, so the rows shown always follow
        // whichever list the field holds at that moment.
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return checkProblem4AqjdList.size();
            }

            @Override
            public Object getItem(int i) {
                return checkProblem4AqjdList.get(i);
            }

            @Override
            public long getItemId(int i) {
                // The row position doubles as the id; no stable id comes from the data.
                return i;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup viewGroup) {
                // A new row is inflated only when there is no view to reuse; a reused row brings
                // its Holder back through its tag, so lookups by id happen once per view.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);//利用inflater得到view
                    convertView = mInflater.inflate(R.layout.item_supervise_check_problem_query_list_aqjd, viewGroup,
                            false);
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
                checkProblem4AqjdList.get(position)
                        .getRiskNames();
                checkProblem4AqjdList.get(position)
                        .getRiskConsequenceNames();
                String CheckProblemName = checkProblem4AqjdList.get(position)
                        .getCheckItemName();
                String ProblemClassifyName = checkProblem4AqjdList.get(position)
                        .getProblemClassifyName();

                holder.problemType.setText("问题类型：" + CheckProblemName);
                holder.problemClassify.setText("问题归类：" + ProblemClassifyName);
                holder.problemLevel.setText("问题分项：" + checkProblem4AqjdList.get(position)
                        .getLevel());
                holder.problemDis.setText("问题描述：" + checkProblem4AqjdList.get(position)
                        .getDescription());
                // A null submit time shows as an empty value rather than the text "null".
                holder.problemTime.setText("提交时间：" + ((checkProblem4AqjdList.get(position)
                        .getSubmitTime() != null) ? checkProblem4AqjdList.get(position)
                        .getSubmitTime() : "").toString());
                holder.cb_check = (CheckBox) convertView.findViewById(R.id.ck_problem_notice_check);
                // The check state is reapplied on every bind, because a reused row would otherwise
                // keep the tick of the item it showed before.
                holder.cb_check.setChecked(checkProblem4AqjdList.get(position)
                        .isChecked());
                final Holder finalHolder = holder;
                // The listener is replaced on every bind, so it always writes to the item at the
                // current position, not to the item the reused row showed before.
                holder.cb_check.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CheckProblem4Aqjd cp = checkProblem4AqjdList.get(position);
                        // The tick is stored on the model object, which is where
                        // findSelectedProblemNotice later reads it; the refresh redraws the rows
                        // from it.
                        cp.setChecked(finalHolder.cb_check.isChecked());
                        baseAdapter.notifyDataSetChanged();
                    }
                });
                return convertView;
            }
        };
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // The header gets the time of the previous refresh before strtime is updated, so the first
        // refresh shows an empty time.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        // 获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        // 格式化时间
        strtime = formatter.format(curDate);
        // A refresh always restarts at offset 0 with an empty list, dropping every loaded page
        // before asking again.
        start = 0;
        checkProblem4AqjdList = new ArrayList<CheckProblem4Aqjd>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // Otherwise load-more advances one page: start 0 becomes 20, and the rows returned are
        // appended to those already shown.
        if (istrue) {
            start = 0;
            checkProblem4AqjdList = new ArrayList<CheckProblem4Aqjd>();
            getData();
        } else {
            start += limit;
            getData();
        }
    }

    /**
     * Caches one row's views so a reused row is filled without calling findViewById again.
     */
    class Holder {
        TextView problemType;       //隐患名称
        TextView problemClassify;   //隐患分类
        TextView problemDis;        //隐患描述
        TextView problemLevel;      //隐患级别
        TextView problemTime;       //隐患时间
        CheckBox cb_check;
    }

    /**
     * 初始化组件
     */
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
                // The query button applies the current date filters from offset 0 and clears the
                // rows already shown first.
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

}
