/*
 * Lets the user pick supervision check problems from a paged, date-filtered list and hands the
 * chosen ones back to the calling screen. A worker thread posts the server's JSON reply to a
 * Handler on the main thread. That handler appends pages to checkProblemList and refreshes the
 * adapter. start and limit are the shared paging state: refresh, load-more and the query button
 * move them, and the handler rolls them back on failure. Each row's checkbox writes its state into
 * the CheckProblem it shows, and the title's right action gathers checked items, asks for
 * confirmation and returns them with RESULT_OK before finishing.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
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
 * Implements the XListView listener so that pull-down refresh and pull-up load-more call back into
 * onRefresh and onLoadMore below.
 */
public class SuperviseProblemNotificationQueryActivity extends AppCompatActivity implements XListView.IXListViewListener {

    private EditText et_start_time;
    private EditText et_end_time;

    XListView xlistview_key_item;

    private BaseAdapter baseAdapter;
    /**
     * Rows backing the adapter; a new search replaces the list object rather than clearing it, and
     * the adapter always reads the current field through getCount and getView.
     */
    private ArrayList<CheckProblem> checkProblemList;

    private ImageButton ib_seachspe_query;// 查询
    private ImageButton ib_seachspe_reset;// 重置

    private Context mContext;
    private Handler handler;

    /**
     * Label for the last refresh; onRefresh shows the previous value before storing the new one.
     */
    private String strtime = "";
    private boolean istrue = false;

    /**
     * Offset of the page most recently requested; with limit 20, the third page has start 40.
     */
    private int start = 0;// 分页开始
    private int limit = 20;// 每页条数

    /**
     * Filled by findSelectedProblemNotice when the confirm action is pressed, together with
     * selectedProblemName, a comma-joined list of descriptions.
     */
    private ArrayList<CheckProblem> selectedArrayList;
    private String selectedProblemName;

    public SuperviseProblemNotificationQueryActivity() {
        super();
        checkProblemList=new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_query);

        mContext = this;
        // Runs on the main thread, so the list and adapter only change here and in UI callbacks;
        // what 1 carries a JSONObject reply, and any other value carries a message string.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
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
                                    // A first page replaces the rows and later pages are appended,
                                    // so pages at start 0 and 20 together give up to 40 rows.
                                    if (start == 0)
                                        checkProblemList = new ArrayList<CheckProblem>();
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        // Each array element is parsed on its own by Gson into a
                                        // CheckProblem, so element fields must match that class.
                                        CheckProblem checkProblem = new Gson().fromJson(jsonArray.getString(index), CheckProblem.class);
                                        checkProblemList.add(checkProblem);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    // Both indicators are stopped whatever gesture started the
                                    // request, since the reply does not say which one did.
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // Steps the offset back to the last page that loaded, so the next
                                // load-more asks for the same page again: a failed request at
                                // start 40 leaves start 20, and the next load-more retries 40; a
                                // first page keeps start 0.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();

                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();

                            }
                        }
                    } catch (Exception e) {
                        // A parsing error still stops both list indicators so the list does not
                        // stay in its loading state.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }

                } else {
                    // Network failure path: same rollback as a refused reply, and the toast shows
                    // the text the worker thread put in msg.obj.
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

    private void initTopTitle() {
        TopTitleView topTitleView = new TopTitleView(SuperviseProblemNotificationQueryActivity.this);
        topTitleView.setLeftImageRes(R.drawable.back);
        topTitleView.setLeftText(getResources().getString(R.string.back));
        topTitleView.setMiddleTitleText(getResources().getString(R.string.problem_find_query));
        topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The right title action confirms the selection; nothing happens when no row is checked.
        topTitleView.setRightText("\u786e\u5b9a");
        topTitleView.setRightTextOrImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields are reset before each collection because findSelectedProblemNotice
                // appends to them.
                selectedArrayList = new ArrayList<CheckProblem>();
                selectedProblemName = "";
                findSelectedProblemNotice();
                if (selectedArrayList.size() > 0) {
                    // Drops the trailing comma left by the loop, so descriptions A and B give
                    // "A,B," and then "A,B"; this only runs when at least one item was added, so
                    // the string is never empty here.
                    selectedProblemName = selectedProblemName.substring(0, selectedProblemName.length() - 1);
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("\u6e29\u99a8\u63d0\u793a").setContentText(
                            "\u68c0\u67e5\u95ee\u9898:\u5df2\u9009\u62e9" + selectedArrayList.size() + "\u4e2a")
                            .setCancelText("\u53d6\u6d88").setConfirmText("\u786e\u5b9a").showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();

                                }
                            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            Intent intent = new Intent();
                            // The whole selected list goes back as one JSON array string under
                            // result, with the joined names alongside.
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
     * Scans every loaded row, not only visible ones, so ticks on rows scrolled off screen are
     * included; rows on pages not yet loaded can't be selected.
     */
    private void findSelectedProblemNotice() {
        for (int i = 0; i < checkProblemList.size(); i++) {
            CheckProblem cp = checkProblemList.get(i);
            if (cp.isChecked()) {
                selectedArrayList.add(cp);
                selectedProblemName += cp.getDescription() + ",";
            }
        }
    }

    /**
     * Must run after initView, which finds the list view, and after initBaseadapter so the adapter
     * exists before any reply arrives; it then requests the first page.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(SuperviseProblemNotificationQueryActivity.this);
        xlistview_key_item.setItemsCanFocus(false);
        // The list is put in multiple-choice mode, while the tick each row shows comes from its
        // CheckProblem.
        xlistview_key_item.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        checkProblemList = new ArrayList<CheckProblem>();
        getData();
    }

    /**
     * Starts a new worker thread on each call, passing the current offset, page size and date
     * texts by value so later changes don't reach a request already in flight.
     */
    private void getData() {
        new GetCheckProblemForMobileThread(handler, start, limit, et_start_time.getText().toString(), et_end_time.getText().toString()).start();
    }

    private void initBaseadapter() {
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
                // Row position doubles as the item id.
                return i;
            }

            // Reuses recycled rows through the Holder tag; every bind resets all texts, the
            // checkbox state and its listener, because a recycled row still shows the previous
            // item's values.
            public View getView(final int position, View convertView, ViewGroup viewGroup) {
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.item_supervise_check_problem_query_list, viewGroup, false);
                    holder = new Holder();
                    holder.problemType = (TextView) convertView.findViewById(R.id.tv_problem_type);
                    holder.problemClassify = (TextView) convertView.findViewById(R.id.tv_problem_classify);
                    holder.problemLevel = (TextView) convertView.findViewById(R.id.tv_problem_level);
                    holder.problemTime = (TextView) convertView.findViewById(R.id.tv_problem_time);
                    holder.problemDis = (TextView) convertView.findViewById(R.id.tv_problem_dis);
                    holder.cb_check = (CheckBox) convertView.findViewById(R.id.ck_problem_notice_check);
                    holder.cb_check.setChecked(checkProblemList.get(position).isChecked());

                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();

                }
                String risk = checkProblemList.get(position).getRiskNames();
                String risk_cons = checkProblemList.get(position).getRiskConsequenceNames();
                String CheckProblemName = checkProblemList.get(position).getCheckItemName();
                String problemClassifyName = checkProblemList.get(position).getProblemClassifyName();
                holder.problemType.setText("问题类型：" + CheckProblemName);
                holder.problemClassify.setText("问题归类：" + problemClassifyName);
                holder.problemLevel.setText("问题分项：" + checkProblemList.get(position).getLevel());
                holder.problemDis.setText("问题描述：" + checkProblemList.get(position).getDescription());
                // A missing submit time shows as an empty value instead of the text null.
                holder.problemTime.setText("提交时间：" + (checkProblemList.get(position).getSubmitTime() != null
                        ? checkProblemList.get(position).getSubmitTime() : ""));

                holder.cb_check = (CheckBox) convertView.findViewById(R.id.ck_problem_notice_check);
                // The checkbox state is taken from the model on every bind so a recycled row
                // doesn't keep another item's tick.
                holder.cb_check.setChecked(checkProblemList.get(position).isChecked());

                final Holder finalHolder = holder;
                // The listener is replaced on each bind to capture the current position; a click
                // writes the box's new state into that CheckProblem.
                holder.cb_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckProblem cp = checkProblemList.get(position);
                        cp.setChecked(finalHolder.cb_check.isChecked());
                        baseAdapter.notifyDataSetChanged();
                    }
                });

                return convertView;
            }

            class Holder {
                TextView problemType;
                TextView problemLevel;
                TextView problemTime;
                TextView problemDis;
                TextView problemClassify;
                CheckBox cb_check;
            }
        };

    }

    @Override
    public void onRefresh() {
        // Shows the time of the previous refresh, then records now for the next one; the first
        // refresh shows an empty label.
        xlistview_key_item.setRefreshTime(strtime);
        @SuppressWarnings("SimpleDateFormat")
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        // Pull-down always restarts from the first page and empties the shown rows at once.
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
            // Advances one page: from start 0 with limit 20 the next request asks for rows 20 to
            // 39.
            start += limit;
            getData();
        }
    }

    private void initView() {
        et_start_time = (EditText) findViewById(R.id.et_start_time);
        et_end_time = (EditText) findViewById(R.id.et_end_time);
        // Both date fields share one touch listener that opens a date picker.
        et_start_time.setOnTouchListener(onTouchListener);
        et_end_time.setOnTouchListener(onTouchListener);

        xlistview_key_item = (XListView) findViewById(R.id.xlistview_key_item);

        ib_seachspe_query = (ImageButton) findViewById(R.id.ib_seachspe_query);
        ib_seachspe_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new query restarts paging with the current date range and clears the shown
                // rows before the reply arrives.
                start = 0;
                checkProblemList = new ArrayList<CheckProblem>();
                baseAdapter.notifyDataSetChanged();
                getData();
            }
        });

        ib_seachspe_reset = (ImageButton) findViewById(R.id.ib_seachspe_reset);
        ib_seachspe_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset only clears the dates; the list keeps its rows until the next query or
                // refresh.
                et_start_time.setText("");
                et_end_time.setText("");
            }
        });
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the press opens a picker, so one touch opens one dialog rather than one per
            // move event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v == et_start_time) {
                    DateAndTimePickerUtil dp = new DateAndTimePickerUtil();
                    dp.showDatePickerDialog(et_start_time, mContext);
                }
                if (v == et_end_time) {
                    DateAndTimePickerUtil dp = new DateAndTimePickerUtil();
                    dp.showDatePickerDialog(et_end_time, mContext);
                }
            }
            // Returning false lets the EditText handle the touch as usual as well.
            return false;
        }
    };

    /**
     * Worker that sends one search request and posts exactly one message back to the handler.
     */
    class GetCheckProblemForMobileThread extends Thread {
        private Handler mHandler;
        /**
         * Copies of the paging values taken at construction; they shadow the activity's fields of
         * the same names.
         */
        private int start;
        private int limit;
        private String endDate;
        private String startDate;

        public GetCheckProblemForMobileThread(Handler handler, int start, int limit, String startDate,
                                              String endDate) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "checkProblemSearch");

            // The user's idCard is sent only when person_map holds that key.
            if (SystemConstant.person_map.containsKey("idCard"))
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            // Empty or null dates are left out of the request rather than sent as blank values.
            if (startDate != null && !"".equals(startDate)) {
                stringMap.put("startDate", startDate);
            }
            if (endDate != null && !"".equals(endDate)) {
                stringMap.put("endDate", endDate);
            }

            stringMap.put("start", start);//当前的索引
            stringMap.put("limit", limit);//每页的大小

            // The search parameters travel nested under sql inside an outer map with fixed code,
            // login, where and order entries.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils h = new HttpUrlConnectionUtils(path, paramsMap);
            h.connect();
            JSONObject jsonObject = h.getJsonObjectResult();
            // A null result from the HTTP helper is reported as what -2 with a busy message, which
            // the handler shows as a toast.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }

    }

}
