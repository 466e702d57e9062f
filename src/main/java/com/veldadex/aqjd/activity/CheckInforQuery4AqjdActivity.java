/*
 * Shows a paged, pull-to-refresh list of inspection records fetched from a remote service, and
 * lets the user submit a record that is not yet submitted. Worker threads (GetCheckInfoListThread,
 * SubmitCheckInfoThread) post the parsed JSON reply to a main-thread Handler, keyed by
 * message.what: 1 and -1 for list replies and failures, 4 and -2 for submit replies and failures.
 * The Handler appends or replaces rows in checkInfo4AqjdList, adjusts the paging offset start, and
 * stops the list's refresh and load-more indicators. The isRefresh flag is set whenever a reload
 * starts from offset 0, and it makes the next successful list reply clear the old rows before
 * adding new ones.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;
import com.veldadex.aqjd.xlistview.XList4AqjdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInforQuery4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
    private Context mContext;
    private Handler handler;
    private CustomProgressDialog progressDialog;
    XList4AqjdView xlistview_key_item;
    private BaseAdapter baseAdapter;
    /**
     * Formatted time of the previous pull-to-refresh; onRefresh shows it before overwriting it
     * with the current time.
     */
    private String strtime = "";
    /**
     * When true, onLoadMore restarts from offset 0 instead of advancing; the handler resets it to
     * false after a parsed list reply and after failure messages.
     */
    private boolean istrue = false;
    /**
     * Offset of the most recently requested page; it grows by limit on load-more and is rolled
     * back when that page fails.
     */
    private int start = 0;
    private int limit = 20;
    /**
     * Rows behind the adapter; the adapter reads this field on every call, so replacing the list
     * in initData, onRefresh or onLoadMore is seen by the adapter.
     */
    private List<CheckInfo4Aqjd> checkInfo4AqjdList = new ArrayList<>();
    private final int SubmitCheckInforCode = 1;
    /**
     * Set when a reload from offset 0 is started; it is consumed and cleared by the next
     * successful list reply.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_item_aqjd);
        mContext = CheckInforQuery4AqjdActivity.this;
        // Created on the main thread inside onCreate, so handleMessage runs on the UI thread,
        // where it can update the adapter, the list view and toasts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message, including failures, closes the spinner; stopProgressDialog also
                // drops the instance, so the next startProgressDialog builds a new one.
                stopProgressDialog();
                if (msg.what == 1) {
                    try {
                        JSONObject jb = (JSONObject) msg.obj;
                        boolean hasSuccess = jb.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jb.getBoolean("success");

                            if (successMessage) {
                                String result = jb.getString("result");
                                try {
                                    // Clearing here, not when the reload starts, keeps the old
                                    // rows on screen until the new first page has arrived.
                                    if (isRefresh) {
                                        checkInfo4AqjdList.clear();
                                        isRefresh = false;
                                    }
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    // The "result" value is itself a JSON string whose "list"
                                    // entry holds the rows; each element is mapped to
                                    // CheckInfo4Aqjd by Gson and appended, so load-more pages
                                    // accumulate after earlier ones.
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Gson gson = new Gson();
                                        CheckInfo4Aqjd checkInfo4AqjdName = gson.fromJson(jsonArray.getString(i), CheckInfo4Aqjd.class);
                                        checkInfo4AqjdList.add(checkInfo4AqjdName);
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The server refused the page, so the load-more advance is undone
                                // and a retry asks for the same offset; e.g. with limit 20, start
                                // 40 becomes 20, while start 0 stays 0.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jb.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A reply without a "success" key is handled like a refused one: the
                            // offset rolls back and the server's "msg" is shown.
                            if (start >= limit) start -= limit;
                            xlistview_key_item.stopRefresh();
                            xlistview_key_item.stopLoadMore();
                            Toast.makeText(mContext, jb.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A reply that cannot be read as expected also rolls the offset back and
                        // stops both indicators, so the list is not left spinning.
                        e.printStackTrace();
                        if (start >= limit) start -= limit;
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else if (msg.what == 4) {
                    try {
                        JSONObject jb = (JSONObject) msg.obj;
                        boolean hasSuccess = jb.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jb.getBoolean("success");
                            if (successMessage) {
                                // A submit succeeded, so the list is reloaded from the first page
                                // to show the record's new status.
                                String result = jb.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                start = 0;
                                new GetCheckInfoListThread(handler, start, limit).start();
                                // Setting the flag after starting the thread still works, because
                                // the reply is queued to this same Handler and is handled only
                                // after this call returns.
                                isRefresh = true;
                                startProgressDialog();
                            } else {
                                String returnMsg = jb.getString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // A -1 carries in arg1 the offset its request used; the offset rolls back only
                    // if it still equals that value and is past the first page, e.g. a failed
                    // request at 40 while start is 40 gives 20, while a stale failure from an
                    // older offset leaves start alone. A -2 submit failure only stops the
                    // indicators and shows the message.
                    if (msg.what == -1 && msg.arg1 == start && start > 0) {
                        start -= limit;
                    }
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

    private void startProgressDialog() {
        // Created lazily and reused until stopProgressDialog dismisses and clears it.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.check_information));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckInforQuery4AqjdActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used when a row opens the details screen; if that screen
        // returns RESULT_OK, the list reloads from offset 0 and the reply replaces the current
        // rows.
        if (resultCode == RESULT_OK && requestCode == 1) {
            start = 0;
            new GetCheckInfoListThread(handler, start, limit).start();
            isRefresh = true;
            startProgressDialog();
        }
    }

    private void initData() {

        // The adapter must exist before getData starts, since the handler calls
        // notifyDataSetChanged on it when the reply arrives.
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        checkInfo4AqjdList = new ArrayList<>();
        getData();
    }

    /**
     * Fetches the page at the current start offset; the spinner stays up until the handler
     * receives any reply.
     */
    private void getData() {
        new GetCheckInfoListThread(handler, start, limit).start();
        startProgressDialog();
    }

    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return checkInfo4AqjdList.size();
            }

            @Override
            public Object getItem(int position) {
                return checkInfo4AqjdList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Row views are inflated and looked up only when no recycled view is given; a
                // recycled row reuses the Holder stored in its tag.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.xlistview_check_infor_aqjd, null);

                    holder.tv_check_persons = (TextView) convertView.findViewById(R.id.tv_check_persons);
                    holder.im_submit = (ImageView) convertView.findViewById(R.id.im_submit);
                    holder.tv_start_check_time = (TextView) convertView.findViewById(R.id.tv_start_check_time);
                    holder.tv_end_check_time = (TextView) convertView.findViewById(R.id.tv_end_check_time);
                    holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                    holder.tv_check_persons = (TextView) convertView.findViewById(R.id.tv_check_persons);
                    holder.tv_submit_time = (TextView) convertView.findViewById(R.id.tv_submit_time);
                    holder.tv_check_place = (TextView) convertView.findViewById(R.id.tv_check_place);
                    holder.tv_check_content = (TextView) convertView.findViewById(R.id.tv_check_content);
                    holder.tv_check_problem_number = (TextView) convertView.findViewById(R.id.tv_check_problem_number);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                // Data and both click listeners are bound on every call, so a recycled row acts on
                // the record at this position, not on the one it showed before.
                final CheckInfo4Aqjd checkInfo4Aqjd = checkInfo4AqjdList.get(position);
                holder.tv_check_persons.setText("检查人：" + checkInfo4Aqjd.getCheckPersonNames());
                holder.tv_start_check_time.setText("检查开始时间：" + checkInfo4Aqjd.getStartCheckTime());
                holder.tv_end_check_time.setText("检查结束时间：" + checkInfo4Aqjd.getEndCheckTime());
                // Status 0 marks an unsubmitted record: the status text turns red and the submit
                // button shows; any other value hides the button.
                if (checkInfo4Aqjd.getStatus() == 0) {
                    holder.tv_status.setText("状态：未提交");
                    holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                    holder.im_submit.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_status.setText("状态：已提交");
                    holder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
                    holder.im_submit.setVisibility(View.GONE);
                }
                holder.tv_submit_time.setText("提交时间：" + (checkInfo4Aqjd.getSubmitTime() == null ? "" : checkInfo4Aqjd.getSubmitTime()));
                holder.tv_check_place.setText("检查地点：" + checkInfo4Aqjd.getCheckAddressNames());
                holder.tv_check_content.setText("检查项目及内容：" + checkInfo4Aqjd.getCheckItemNames());
                holder.tv_check_problem_number.setText("发现问题数：" + checkInfo4Aqjd.getProblemNumber());
                // The count is coloured red only when it is present and above zero; null or 0 use
                // the normal text colour.
                if (checkInfo4Aqjd.getProblemNumber() != null && checkInfo4Aqjd.getProblemNumber() > 0) {
                    holder.tv_check_problem_number.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                } else {
                    holder.tv_check_problem_number.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record is passed to the details screen as Gson JSON under the key
                        // "checkInfo4Aqjd"; request code 1 routes its result to onActivityResult.
                        Intent intent = new Intent(mContext, CheckInforQueryDetails4AqjdActivity.class);
                        intent.putExtra("checkInfo4Aqjd", new Gson().toJson(checkInfo4Aqjd));
                        startActivityForResult(intent, 1);
                    }
                });
                holder.im_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation first; only the confirm button starts
                        // SubmitCheckInfoThread, whose reply comes back to the handler as what 4
                        // or -2.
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
                                        new SubmitCheckInfoThread(handler, checkInfo4Aqjd).start();
                                    }
                                })
                                .show();

                    }
                });
                return convertView;
            }
        };
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The header shows the time of the previous refresh; strtime is then set to now for the
        // next pull.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        // The rows are emptied at once, and isRefresh makes the reply replace rather than append;
        // setting it after getData works because the reply is handled later on this thread.
        start = 0;
        checkInfo4AqjdList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
        isRefresh = true;
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // The istrue path reloads from offset 0; otherwise the offset moves one page on, e.g. 0,
        // then 20, then 40 with limit 20, and failures undo the step in the handler.
        if (istrue) {
            start = 0;
            checkInfo4AqjdList = new ArrayList<>();
            getData();
            isRefresh = false;
        } else {
            start += limit;
            getData();
            isRefresh = false;
        }
    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class Holder {
        TextView tv_check_persons;
        ImageView im_submit;
        TextView tv_start_check_time;
        TextView tv_end_check_time;
        TextView tv_status;
        TextView tv_submit_time;
        TextView tv_check_place;
        TextView tv_check_content;
        TextView tv_check_problem_number;
    }

    /**
     * 初始化view
     */
    private void initView() {
        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_key_item);
    }

    /**
     * 获取数据
     */
    class GetCheckInfoListThread extends Thread {
        /**
         * Keeps its own copies of the offset and page size, so changes to the activity's fields
         * after launch do not alter this request, and the failure message can report the offset it
         * used.
         */
        private Handler mHandler;
        private int start;
        private int limit;

        public GetCheckInfoListThread(Handler handler, int start, int limit) {
            mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            // Request body: an outer map with the service code, a fixed login field and an "sql"
            // map naming the method and paging values; idCard is added only when person_map holds
            // one.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "checkInfoSearch");
            if (SystemConstant4Aqjd.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            stringMap.put("start", start);
            stringMap.put("limit", limit);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // The request runs on this worker thread, off the UI thread; a null JSON result is
            // reported as -1 with this request's offset in arg1.
            connectionUtils.connect();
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
     * 提交数据
     */
    class SubmitCheckInfoThread extends Thread {
        /**
         * Posts the outcome of submitting one record to the activity's handler as what 4 or -2.
         */
        private Handler mHandler;
        private CheckInfo4Aqjd checkInfo4Aqjd;

        public SubmitCheckInfoThread(Handler handler, CheckInfo4Aqjd checkInfo4Aqjd) {
            mHandler = handler;
            this.checkInfo4Aqjd = checkInfo4Aqjd;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "submitCheckInfo");
            // Only the record's id is sent; the server decides the new status, which the list
            // shows after the reload triggered by a successful reply.
            stringMap.put("checkInfoId", checkInfo4Aqjd.getId());

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Any parsed reply goes out as 4, and the handler checks its "success" flag; otherwise
            // -2 goes out, which changes no offset because only -1 rolls start back.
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
