/*
 * Shows a paged, pull-to-refresh list of supervise notifications whose status is 0, and lets the
 * user delete one after confirming in a dialog. Pages are fetched on a background thread that
 * posts the parsed JSON reply to a main-thread Handler, which appends the rows to
 * superviseInfoList and redraws the adapter. Deletion runs in an AsyncTask, which reports through
 * the shared state and returnMessage fields; on success it sets dataType to 1 and reloads from
 * offset 0, so the Handler clears the old rows before adding the new page. The start, limit,
 * istrue and dataType fields are shared by the loading, refresh and delete paths.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.SuperviseNotification;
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
import org.json.JSONException;
import org.json.JSONObject;

public class SuperviseNotificationInforDeleteActivity extends AppCompatActivity implements XListView.IXListViewListener {
    private Context mContext;
    private Handler handler;
    /**
     * Text given to the list's refresh-time label. It is empty until the first pull-to-refresh.
     */
    private String strtime = "";
    /**
     * When true, onLoadMore reloads from offset 0 instead of moving to the next page. Each
     * successful page and each failed request sets it back to false.
     */
    private boolean istrue = false;
    /**
     * Offset of the next page to request. It moves up by limit on each load-more and goes back one
     * page when a request fails.
     */
    private int start = 0;
    private int limit = 20;
    XListView xlistview_key_item;
    private BaseAdapter baseAdapter;
    private List<SuperviseNotification> superviseInfoList = new ArrayList<SuperviseNotification>();
    private CustomProgressDialog progressDialog = null;
    private String returnMessage;
    /**
     * Set by DeleteAsynTask in the background and read in onPostExecute: 1 means the delete
     * succeeded, -1 means it failed.
     */
    private int state;
    /**
     * A value of 1 tells the Handler to clear the list before adding the next successful page, so
     * the reload after a delete replaces the rows instead of repeating them. The Handler resets it
     * to 0 once it has done this.
     */
    private int dataType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervise_notification_infor_delete);
        mContext = this;

        // The Handler is created here on the main thread, so handleMessage runs on the UI thread
        // and can touch the adapter and list view. It must exist before initData calls getData,
        // which passes it to the loader thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what == 1 carries the server's JSONObject. Any other value carries a String
                // error message from the loader thread.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    // The reply nests a JSON string under "result", which in turn
                                    // holds the row array under "list". Each level is parsed
                                    // separately.
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    if (dataType == 1) {
                                        superviseInfoList.clear();
                                        dataType = 0;
                                    }
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        SuperviseNotification superviseNotification = new Gson().fromJson(jsonArray.getString(index), SuperviseNotification.class);
                                        // Only rows with status 0 are kept, so a page of 20 rows
                                        // from the server can add fewer than 20 rows here, or
                                        // none.
                                        if (superviseNotification.getStatus().intValue() == 0) {
                                            superviseInfoList.add(superviseNotification);
                                        }
                                    }
                                    baseAdapter.notifyDataSetChanged();
                                    // Both the refresh and load-more indicators are stopped,
                                    // because either gesture may have started this request.
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // Rolls back the page step that onLoadMore made, so the next
                                // load-more asks for the same offset again. For example, start
                                // goes 20 to 40, this fails, start returns to 20, and the next
                                // load-more requests 40 again. At start 0 nothing changes.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // This branch handles a null reply from the server. It rolls back the page
                    // step the same way as a rejected reply, then shows the thread's message in a
                    // toast.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Order matters: initView finds the list view that initData configures and then uses to
        // load the first page.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("删除" + getString(R.string.supervise_notification));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets up the adapter and listeners, then starts the first page load with start at 0. The list
     * field can be replaced after setAdapter because the adapter reads superviseInfoList each time
     * it is asked, not a copy.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        superviseInfoList = new ArrayList<SuperviseNotification>();
        getData();
    }

    /**
     * Each call starts a new thread with the current start and limit values. Later changes to
     * these fields do not affect a request that is already running.
     */
    private void getData() {
        new GetCheckInfoListThread(handler, start, limit).start();
    }

    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return superviseInfoList.size();
            }

            @Override
            public Object getItem(int i) {
                return superviseInfoList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // When view is recycled, the holder stored in its tag replaces this new one. Only
                // new rows inflate the layout and look up their child views.
                Holder holder = new Holder();
                if (view == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    view = mInflater.inflate(R.layout.xlistview_supervise_info_delete, null);
                    holder.tv_check_book_persons = (TextView) view.findViewById(R.id.tv_check_book_persons);
                    holder.tv_check_book_department = (TextView) view.findViewById(R.id.tv_check_book_department);
                    holder.tv_check_book_status = (TextView) view.findViewById(R.id.tv_check_book_status);
                    holder.tv_check_book_description = (TextView) view.findViewById(R.id.tv_check_book_description);
                    holder.tv_check_book_rectify_time = (TextView) view.findViewById(R.id.tv_check_book_rectify_time);
                    holder.tv_check_book_rectify = (TextView) view.findViewById(R.id.tv_check_book_rectify);
                    holder.tv_check_book_attachment = (TextView) view.findViewById(R.id.tv_check_book_attachment);
                    holder.tv_check_book_problem = (TextView) view.findViewById(R.id.tv_check_book_problem);
                    holder.iv_delete = (ImageView) view.findViewById(R.id.im_delete);
                    view.setTag(holder);
                } else {
                    holder = (Holder) view.getTag();
                }

                final SuperviseNotification superviseNotification = superviseInfoList.get(i);
                holder.tv_check_book_persons.setText("检查人：" + superviseNotification.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + superviseNotification.getAllName());
                // Maps the status codes 0 to 9 to fixed labels. Any other code falls back to the
                // same label as 0.
                switch (superviseNotification.getStatus()) {
                    case 0:
                        holder.tv_check_book_status.setText("状态：待提交");
                        break;
                    case 1:
                        holder.tv_check_book_status.setText("状态：审批驳回");
                        break;
                    case 2:
                        holder.tv_check_book_status.setText("状态：安检室领导审批");
                        break;
                    case 3:
                        holder.tv_check_book_status.setText("状态：待整改（审批通过）");
                        break;
                    case 4:
                        holder.tv_check_book_status.setText("状态：整改驳回");
                        break;
                    case 5:
                        holder.tv_check_book_status.setText("状态：安全科处理");
                        break;
                    case 6:
                        holder.tv_check_book_status.setText("状态：站段领导审核");
                        break;
                    case 7:
                        holder.tv_check_book_status.setText("状态：待销号");
                        break;
                    case 8:
                        holder.tv_check_book_status.setText("状态：已销号");
                        break;
                    case 9:
                        holder.tv_check_book_status.setText("状态：已撤销");
                        break;
                    default:
                        holder.tv_check_book_status.setText("状态：待提交");
                        break;
                }
                // The number of problems is the count of comma-separated ids. For example, "3,7,9"
                // gives 3. An empty string still splits into one element, so it shows 1.
                String numberArr = superviseNotification.getCheckProblemIds();
                if (numberArr != null) {
                    int number = numberArr.split(",").length;
                    holder.tv_check_book_problem.setText("检查问题：" + number);
                } else {
                    holder.tv_check_book_problem.setText("检查问题：");
                }
                holder.tv_check_book_description.setText("问题描述：" + superviseNotification.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限：" + superviseNotification.getRectifyDays() + "天");
                holder.tv_check_book_rectify.setText("整改意见：" + superviseNotification.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件：" + (superviseNotification.getFileName() != null ? superviseNotification.getFileName() : ""));
                holder.iv_delete = (ImageView) view.findViewById(R.id.im_delete);
                // The listener is set again on every bind so that it captures this position's
                // superviseNotification. A recycled row therefore deletes the item it currently
                // shows, not the one it showed before.
                holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("温馨提示")
                                .setContentText("是否确定删除？")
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
                                        // Calling startProgressDialog after execute reuses the
                                        // dialog that onPreExecute has already created and shown,
                                        // because the dialog field is no longer null.
                                        new DeleteAsynTask(superviseNotification.getId()).execute();
                                        startProgressDialog();
                                    }
                                })
                                .show();
                    }
                });
                return view;
            }
        };
    }

    @Override
    public void onRefresh() {
        // The label is set before strtime is updated, so it shows the time of the previous
        // refresh, or an empty string on the first one.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        start = 0;
        // Replacing the list and calling notifyDataSetChanged empties the view right away. The
        // fresh page from offset 0 is then added to the new list when it arrives.
        superviseInfoList = new ArrayList<SuperviseNotification>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        if (istrue) {
            start = 0;
            superviseInfoList = new ArrayList<SuperviseNotification>();
            getData();
        } else {
            // Moves to the next page. For example, with limit 20, start goes 0, 20, 40. The
            // Handler undoes this step if the request fails.
            start += limit;
            getData();
        }
    }

    private void initView() {
        xlistview_key_item = (XListView) findViewById(R.id.xlistview_problem_item);
    }

    class Holder {
        TextView tv_check_book_persons;
        TextView tv_check_book_department;
        TextView tv_check_book_status;
        TextView tv_check_book_description;
        TextView tv_check_book_rectify_time;
        TextView tv_check_book_rectify;
        TextView tv_check_book_attachment;
        TextView tv_check_book_problem;
        ImageView iv_delete;
    }

    /**
     * Runs one list request off the main thread and always posts exactly one Message to mHandler.
     * It posts what 1 with the JSONObject, or what -2 with a busy message when the reply is null.
     */
    class GetCheckInfoListThread extends Thread {
        private Handler mHandler;
        /**
         * These fields shadow the activity's start and limit, so the request uses the values
         * captured when the thread was built.
         */
        private int start;
        private int limit;

        public GetCheckInfoListThread(Handler handler, int start, int limit) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getSuperviseNotificationList");
            // idCard is sent only when the shared person map has that key.
            if (SystemConstant.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            }
            stringMap.put("start", start);
            stringMap.put("limit", limit);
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


    /**
     * Deletes one notification by id in the background and stores the outcome in the activity's
     * state and returnMessage fields. onPostExecute reads them back on the UI thread.
     */
    private class DeleteAsynTask extends AsyncTask<String, Integer, String> {
        private int superviseNotificationId;

        public DeleteAsynTask(int cheeckId) {
            this.superviseNotificationId = cheeckId;
        }

        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "deleteSuperviseNotification");
            stringMap.put("superviseNotificationId", superviseNotificationId);
            // idCard, personName and type2 are added only when they are present and not an empty
            // string. Otherwise the request is sent without them.
            if (SystemConstant.person_map.get("idCard") != null && !SystemConstant.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if (SystemConstant.person_map.get("personName") != null && !SystemConstant.person_map.get("personName").equals("")) {
                stringMap.put("personName", SystemConstant.person_map.get("personName"));
            }
            if (SystemConstant.person_map.get("type2") != null && !SystemConstant.person_map.get("type2").equals("")) {
                stringMap.put("type2", SystemConstant.person_map.get("type2"));
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Outcomes are stored as follows. success true gives state 1 and the server's msg.
            // success false gives state -1 and its msg, or an empty string if msg is missing. A
            // reply with no success key gives -1 and a generic failure text. A null reply gives -1
            // and the busy text.
            if (jsonObject != null) {
                boolean hasSuccess;
                try {
                    hasSuccess = jsonObject.has("success");
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            state = 1;
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    } else {
                        state = -1;
                        returnMessage = "删除失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Message message = Message.obtain();
                message.what = -1;
                message.obj = "服务器忙，请稍后...";
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success the first page is reloaded with limit reset to 20. dataType 1 makes the
            // Handler drop the old rows, so the deleted item disappears once the reload arrives.
            if (state == 1) {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                start = 0;
                limit = 20;
                dataType = 1;
                new GetCheckInfoListThread(handler, start, limit).start();
            } else {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }
    }

    /**
     * Creates the dialog only if none exists, then shows it. Because of this, calling it twice for
     * one delete reuses the same dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * Clearing the field after dismiss means the next startProgressDialog builds a new dialog.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
