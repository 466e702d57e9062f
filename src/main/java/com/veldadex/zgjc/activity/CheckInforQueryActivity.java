/*
 * Shows a pageable, pull-to-refresh list of check records loaded from a remote service, and lets
 * the user submit a record that is not yet submitted. GetCheckInfoListThread and
 * SubmitCheckInfoThread run the network calls off the main thread and post either the JSON reply
 * or an error string to one main-thread Handler. That Handler updates checkInfoList, the adapter
 * and the XListView's refresh and load-more state. Paging runs on the shared start and limit
 * fields: load-more moves start forward by limit, and failure paths move it back. A successful
 * submit, or a RESULT_OK return from the details screen, resets start to 0 and sets isRefresh so
 * the old rows are cleared before the new page is added.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.CheckInfo;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;
import com.dorvarel.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the XListView listener so that pull-down calls onRefresh and pull-up calls onLoadMore
 * once initData has registered this activity.
 */
public class CheckInforQueryActivity extends AppCompatActivity implements XListView.IXListViewListener {
    XListView xlistview_key_item;

    /**
     * Holds the time of the previous refresh; onRefresh shows it in the list header before
     * overwriting it with the current time.
     */
    private String strtime = "";
    private BaseAdapter baseAdapter;
    /**
     * Cleared after each finished load or error; when it is set, onLoadMore restarts from the
     * first page instead of moving forward.
     */
    private boolean istrue = false;
    /**
     * start is the offset of the most recently requested page and limit is the page size, so after
     * two load-mores start is 40.
     */
    private int start = 0, limit = 20;
    private CustomProgressDialog progressDialog;
    private Context mContext;
    private Handler handler;
    private List<CheckInfo> checkInfoList = new ArrayList<>();
    /**
     * Request code for the details screen; onActivityResult reloads the list only when that screen
     * returns RESULT_OK with this code.
     */
    private final int SubmitCheckInforCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_item);
        mContext = this;
        //查询接口和其他接口--Handler
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // Every reply, success or failure, ends the progress dialog opened for its
                // request.
                stopProgressDialog();

                if (msg.what == 1) {
                    try {

                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject
                                    .getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject
                                        .getString("result");
                                try {
                                    // On a refresh the first page replaces the existing rows;
                                    // otherwise the parsed page is added to the end as a
                                    // load-more.
                                    if (isRefresh) {
                                        checkInfoList.clear();
                                        isRefresh = false;
                                    }
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    // The "result" value is itself a JSON string whose "list"
                                    // array holds one record per element, each mapped to CheckInfo
                                    // by Gson.
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Gson checkInforGson = new Gson();
                                        CheckInfo checkInfoName = checkInforGson.fromJson(jsonArray.getString
                                                (i), CheckInfo.class);
                                        checkInfoList.add(checkInfoName);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            } else {
                                // The server refused the page, so start is moved back one page so
                                // the next load-more asks for the same offset again (for example
                                // 20 back to 0); the guard keeps start from going negative.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject
                                        .optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A reply with no "success" key counts as a failure: start is moved
                            // back the same way and the server's "msg" is shown.
                            if (start >= limit) start -= limit;
                            xlistview_key_item.stopRefresh();
                            xlistview_key_item.stopLoadMore();
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse or cast failure also moves start back and stops the list's
                        // loading indicators so the user can retry.
                        if (start >= limit) start -= limit;
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else if (msg.what == 4) {
                    try {

                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject
                                    .getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject
                                        .getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                // After a successful submit, the list is reloaded from the first
                                // page so the record's new status appears.
                                start = 0;
                                new GetCheckInfoListThread(handler, start, limit).start();
                                // Setting the flag after starting the thread still works, because
                                // the reply is handled later on this same main thread.
                                isRefresh = true;
                                startProgressDialog();
                            } else {
                                String returnMsg = jsonObject
                                        .getString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Only what -1 carries the requested offset in arg1; start is moved back only
                    // if it still equals that offset and is above 0. For example, a failed request
                    // at 40 sets start to 20, while a failure for an older page leaves a newer
                    // start unchanged.
                    if (msg.what == -1 && msg.arg1 == start && start > 0) {
                        start -= limit;
                    }
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    String returnMsg = (String) msg.obj;
                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle();
        initView();
        initData();
    }

    /**
     * 打开dialog
     */
    private void startProgressDialog() {
        // The dialog is created lazily; stopProgressDialog discards it, so each show after a
        // dismiss builds a new one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * 关闭dialog
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Builds the title bar, whose back control closes this screen.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.check_information));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == SubmitCheckInforCode) {
            start = 0;
            new GetCheckInfoListThread(handler, start, limit).start();
            isRefresh = true;
            startProgressDialog();
        }
    }

    /**
     * The adapter is attached and the listener registered before the first request, because the
     * Handler calls notifyDataSetChanged and the stop methods on this list.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        checkInfoList = new ArrayList<>();
        getData();
    }

    private void getData() {
        new GetCheckInfoListThread(handler, start, limit).start();
        startProgressDialog();
    }

    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return checkInfoList.size();
            }

            @Override
            public Object getItem(int i) {
                return checkInfoList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A recycled row reuses the holder stored in its tag; only a newly inflated row
                // looks up its views.
                Holder holder = new Holder();
                if (view == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    view = mInflater.inflate(R.layout.xlistview_check_infor,
                            null);
                    holder.tv_check_persons = (TextView) view
                            .findViewById(R.id.tv_check_persons);
                    holder.im_submit = (ImageView) view.findViewById(R.id.im_submit);
                    holder.tv_start_check_time = (TextView) view.findViewById(R.id.tv_start_check_time);
                    holder.tv_end_check_time = (TextView) view.findViewById(R.id.tv_end_check_time);
                    holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
                    holder.tv_check_persons = (TextView) view.findViewById(R.id.tv_check_persons);
                    holder.tv_submit_time = (TextView) view.findViewById(R.id.tv_submit_time);
                    holder.tv_check_place = (TextView) view.findViewById(R.id.tv_check_place);
                    holder.tv_check_content = (TextView) view.findViewById(R.id.tv_check_content);
                    holder.tv_check_problem_number = (TextView) view.findViewById(R.id.tv_check_problem_number);

                    view.setTag(holder);
                } else {
                    holder = (Holder) view.getTag();
                }
                final CheckInfo checkInfo = checkInfoList.get(i);
                holder.tv_check_persons.setText("检查人：" + checkInfo.getCheckPersonNames());
                holder.tv_start_check_time.setText("检查开始时间：" + checkInfo.getStartCheckTime());
                holder.tv_end_check_time.setText("检查结束时间：" + checkInfo.getEndCheckTime());
                // Status 0 means not submitted: the status is shown in red and the submit button
                // is shown. Any other value shows submitted and hides the button.
                if (checkInfo.getStatus() == 0) {
                    holder.tv_status.setText("状态：" + "未提交");
                    holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    holder.im_submit.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_status.setText("状态：" + "已提交");
                    holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
                    holder.im_submit.setVisibility(View.GONE);
                }

                // A missing submit time is shown as an empty string rather than the text "null".
                holder.tv_submit_time.setText("提交时间：" + (checkInfo.getSubmitTime() == null ? "" : checkInfo.getSubmitTime()));
                holder.tv_check_place.setText("检查地点：" + checkInfo.getCheckAddressNames());
                holder.tv_check_content.setText("检查项目及内容：" + checkInfo.getCheckItemNames());
                holder.tv_check_problem_number.setText("发现问题数：" + checkInfo.getProblemNumber());

                // The null check comes before the comparison so a missing count does not fail on
                // unboxing; only counts above 0 are shown in red.
                if (checkInfo.getProblemNumber()!=null && checkInfo.getProblemNumber()>0){
                    holder.tv_check_problem_number.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                }else{
                    holder.tv_check_problem_number.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
                }
                // Listeners are set again on every bind, so a recycled row opens the record it now
                // shows. The details screen receives that record as JSON under "checkInfo".
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, CheckInforQueryDetailsActivity.class);
                        intent.putExtra("checkInfo", new Gson().toJson(checkInfo));
                        startActivityForResult(intent, SubmitCheckInforCode);
                    }
                });
                holder.im_submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation first; only the confirm button starts
                        // SubmitCheckInfoThread, whose reply arrives as what 4. No progress dialog
                        // is shown while the submit runs.
                        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("温馨提示")
                                .setContentText("提交后将无法修改，请仔细确认")
                                .setCancelText("取消")
                                .setConfirmText("确定提交")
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
                                        new SubmitCheckInfoThread(handler, checkInfo).start();
                                    }
                                }).show();

                    }
                });
                return view;
            }
        };

    }

    /**
     * Caches one row's views in the row's tag so that binding a row does not search the layout
     * again.
     */
    class Holder {
        TextView tv_check_persons;
        ImageView im_submit;
        TextView tv_status;
        TextView tv_start_check_time;
        TextView tv_end_check_time;
        TextView tv_submit_time;
        TextView tv_check_place;
        TextView tv_check_content;
        TextView tv_check_problem_number;
    }

    /**
     * Tells the Handler to clear checkInfoList before adding the next page; onRefresh and the
     * reload paths set it, and onLoadMore clears it.
     */
    private boolean isRefresh = false;

    @Override
    public void onRefresh() {

        // The header shows the time of the previous refresh; the current time is then saved for
        // the next pull.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        strtime = formatter.format(curDate);
        start = 0;
        // A new empty list is put in place and the adapter is notified, so the rows disappear at
        // once; the adapter reads the field on each call and so sees the new list.
        checkInfoList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
        isRefresh = true;
    }

    @Override
    public void onLoadMore() {
        // With the flag set, paging starts again from offset 0; otherwise the next page is
        // requested.
        if (istrue) {
            start = 0;
            checkInfoList = new ArrayList<>();
            getData();
            isRefresh = false;
        } else {
            // For example, start moves from 0 to 20 to request the second page; if that request
            // fails, the Handler moves it back.
            start += limit;
            getData();
            isRefresh = false;
        }

    }

    private void initView() {
        xlistview_key_item = (XListView) findViewById(R.id.xlistview_key_item);
    }


    /**
     * Copies start and limit when it is built, so later changes to the activity's fields do not
     * alter a request already in progress. It posts what 1 with the JSON reply, or what -1 with
     * arg1 set to the requested offset.
     */
    class GetCheckInfoListThread extends Thread {
        private Handler mHandler;
        private int start, limit;

        public GetCheckInfoListThread(Handler handler, int start, int limit) {
            super();
            mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "checkInfoSearch");
            // The idCard filter is sent only when the shared person map contains that key.
            if (SystemConstant.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            }
            // Paging values are sent inside the "sql" map alongside the method code that selects
            // the search.
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            // A null result from the connection helper is treated as a failure and reported with a
            // fixed busy message.
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -1;
                message.arg1 = start;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Submits one record by its id and posts what 4 with the JSON reply, or what -2 with a busy
     * message. Because -2 sets no arg1, the Handler's paging step-back never applies to a failed
     * submit.
     */
    class SubmitCheckInfoThread extends Thread {
        private Handler mHandler;
        private CheckInfo checkInfo;

        public SubmitCheckInfoThread(Handler handler, CheckInfo checkInfo) {
            super();
            mHandler = handler;
            this.checkInfo = checkInfo;
        }

        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "submitCheckInfo");
            // Only the record's id is sent; the server decides whether the submit is accepted and
            // replies with "success" and "msg".
            stringMap.put("checkInfoId", checkInfo.getId());
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 4;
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
