/*
 * Lists inspection notifications that are still awaiting issue and lets the user delete them one
 * at a time. A background thread posts each page request to a proxy endpoint, and the main-thread
 * handler turns the JSON reply into list rows. The pull-to-refresh and load-more callbacks move
 * the shared `start` offset before each fetch, and failure paths step it back. A delete runs in an
 * AsyncTask, reports through the `state` and `returnMessage` fields, and on success reloads from
 * offset zero. The `dataType` flag makes that reload replace the list instead of appending to it.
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
import com.veldadex.zgjc.Element.CheckNotification;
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

/**
 * The activity registers itself as the XListView listener, so pull gestures call onRefresh and
 * onLoadMore below.
 */
public class CheckNotificationInforDeleteActivity extends AppCompatActivity implements XListView.IXListViewListener {
    private Context mContext;
    private Handler handler;
    /**
     * Holds the time of the last refresh, formatted as month, day and time; it starts empty.
     */
    private String strtime = "";
    XListView xlistview_key_item;
    /**
     * When true, the next load-more starts again from offset zero instead of advancing; the
     * handler resets it to false after a successful parse and on transport errors.
     */
    private boolean istrue = false; // 刷新标志
    /**
     * `start` is the row offset of the next page request and `limit` is the page size; load-more
     * adds `limit`, refresh and successful deletes reset it to 0.
     */
    private int start = 0, limit = 20;
    /**
     * Read directly by the adapter on every getCount/getView call, so replacing this reference (as
     * onRefresh and onLoadMore do) takes effect at the next notifyDataSetChanged.
     */
    private List<CheckNotification> checkNotificationList = new ArrayList<>();
    private CustomProgressDialog progressDialog = null; // 自定义进度条
    private BaseAdapter baseAdapter;
    /**
     * Set to 1 by a successful delete so the following list response clears the old rows before
     * appending; the handler sets it back to 0 after clearing.
     */
    private int dataType = 0; // 1为删除操作后的;0为非删除操作
    /**
     * Written by DeleteAsynTask.doInBackground and read in onPostExecute: 1 means the server
     * confirmed the delete, -1 covers every failure path.
     */
    private int state;
    private String returnMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_notification_infor_delete);
        mContext = this;
        // Runs on the main thread; it gets what == 1 with the parsed JSON reply, or another code
        // with a plain message string when the request returned nothing.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A reply that has `success` true is expected to carry `result`, a JSON string
                // whose `list` field is itself a JSON array string, so both are parsed again here.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectResult = new JSONObject(result);
                                    JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                    // After a delete the page at offset 0 is fetched again;
                                    // clearing here, rather than before the request, keeps the old
                                    // rows visible until the new ones arrive.
                                    if (dataType == 1) {
                                        checkNotificationList.clear();
                                        dataType = 0;
                                    }
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        Gson gson = new Gson();
                                        CheckNotification checkNotificationName = gson.fromJson(jsonArray.getString(index), CheckNotification.class);
                                        // Only notifications with status 0 (shown as awaiting
                                        // issue) are kept, so a page can add fewer than `limit`
                                        // rows, or none, even when the server returned a full
                                        // page.
                                        if (checkNotificationName.getStatus() == 0) {
                                            checkNotificationList.add(checkNotificationName);
                                        }
                                    }
                                    // Stopping both the refresh and the load-more animations on
                                    // every branch keeps the list header and footer from staying
                                    // in the loading state whatever gesture started the request.
                                    baseAdapter.notifyDataSetChanged();
                                    xlistview_key_item.stopRefresh();
                                    xlistview_key_item.stopLoadMore();
                                    istrue = false;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // A rejected page rolls the offset back one page so the next
                                // load-more asks for the same rows again; for example start 40
                                // becomes 20, while start 0 stays 0.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The reply had no `success` key at all; the offset is rolled back and
                            // the server's `msg`, or an empty string, is shown.
                            if (start >= limit) start -= limit;
                            xlistview_key_item.stopRefresh();
                            xlistview_key_item.stopLoadMore();
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (start >= limit) start -= limit;
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // The fetch thread found no JSON reply, so msg.obj is the busy text it set;
                    // the offset is rolled back and `istrue` cleared as on the other failure
                    // paths.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle(); // 初始化头部标题
        initView(); // 加载视图文件
        initData();
    }

    /**
     * Sets up the header bar with a back control that simply finishes the activity and a title
     * built from a fixed prefix plus the notification string resource.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("删除" + getString(R.string.check_notification));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Wires the adapter and both pull gestures to the list, then requests the first page at offset
     * 0.
     */
    private void initData() {
        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // The adapter has only just been created at this point, so replacing the list here does
        // not leave any adapter holding an older list.
        checkNotificationList = new ArrayList<>();
        getData();
    }

    /**
     * Each call starts a new thread with the current `start` and `limit` values copied in, so
     * later changes to those fields do not affect a request already in flight.
     */
    private void getData() {
        new GetcheckNotificationListThread(handler, start, limit).start();
    }

    /**
     * BaseAdapter数据适配
     */
    private void initBaseadapter() {
        // Rows mirror `checkNotificationList` one to one; the row position doubles as the item id.
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return checkNotificationList.size();

            }

            @Override
            public Object getItem(int i) {
                return checkNotificationList.get(i);

            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                // A fresh Holder is built for each call; when a recycled view is passed in it is
                // replaced by the one stored in the view's tag.
                Holder holder = new Holder();
                if (convertView == null) {
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(
                            R.layout.xlistview_problem_info_delete, null);
                    holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number); // 编号
                    holder.tv_check_book_persons = (TextView) convertView.findViewById(R.id.tv_check_book_persons); // 检查人
                    holder.tv_check_book_department = (TextView) convertView.findViewById(R.id.tv_check_book_department); // 责任部门
                    holder.tv_check_book_status = (TextView) convertView.findViewById(R.id.tv_check_book_status); // 状态
                    holder.tv_check_book_problem = (TextView) convertView.findViewById(R.id.tv_check_book_problem); // 检查问题
                    holder.tv_check_book_description = (TextView) convertView.findViewById(R.id.tv_check_book_description); // 问题描述
                    holder.tv_check_book_rectify_time = (TextView) convertView.findViewById(R.id.tv_check_book_rectify_time); // 整改时限
                    holder.tv_check_book_rectify = (TextView) convertView.findViewById(R.id.tv_check_book_rectify); // 整改意见
                    holder.tv_check_book_attachment = (TextView) convertView.findViewById(R.id.tv_check_book_attachment); // 附件
                    holder.iv_delete = (ImageView) convertView.findViewById(R.id.im_delete); // 删除
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                final CheckNotification checkNotification = checkNotificationList.get(i);
                // The number line is hidden when the notification carries no number; otherwise it
                // is shown with profession and year around a five-digit sequence number.
                if (checkNotification.getNumber() != null && !checkNotification.getNumber().equals("")) {
                    holder.tv_number.setVisibility(View.VISIBLE);
                    int number = checkNotification.getNumber();
                    String numberStr = "00000" + number;
                    // The number is left-padded with five zeros and the last five characters are
                    // kept: 42 gives "0000042", which becomes "00042", and 123456 gives
                    // "00000123456", which becomes "23456".
                    String numStr = numberStr.substring(numberStr.length() - 5, numberStr.length());
                    holder.tv_number.setText("编号：" + "示例" + checkNotification.getProfession() + "检(" + checkNotification.getYear() + ")第" + numStr + "号");
                } else {
                    holder.tv_number.setVisibility(View.GONE);
                }
                holder.tv_check_book_persons.setText("检查人：" + checkNotification.getCheckPersonNames());
                holder.tv_check_book_department.setText("责任部门：" + checkNotification.getAllName());
                // Maps the numeric status to its label; any value outside 0 to 7 falls to the
                // default label.
                switch (checkNotification.getStatus()) {
                    case 0:
                        holder.tv_check_book_status.setText("状态：" + "待下发");
                        break;
                    case 1:
                        holder.tv_check_book_status.setText("状态：" + "待整改");
                        break;
                    case 2:
                        holder.tv_check_book_status.setText("状态：" + "整改驳回");
                        break;
                    case 3:
                        holder.tv_check_book_status.setText("状态：" + "安全科处理");
                        break;
                    case 4:
                        holder.tv_check_book_status.setText("状态：" + "领导审核");
                        break;
                    case 5:
                        holder.tv_check_book_status.setText("状态：" + "待销号");
                        break;
                    case 6:
                        holder.tv_check_book_status.setText("状态：" + "已销号");
                        break;
                    case 7:
                        holder.tv_check_book_status.setText("状态：" + "已撤销");
                        break;
                    default:
                        holder.tv_check_book_status.setText("状态：" + "待提交");
                        break;
                }

                // The problem count is the number of comma-separated ids: "3,7,9" shows 3. Java's
                // split gives one element for an empty string, so "" shows 1, and null shows no
                // count.
                String numberArr = checkNotification.getCheckProblemIds();
                if(numberArr != null){
                        // `split` treats its argument as a regular expression, and a plain comma
                        // matches literally.
                        int number = numberArr.split(",").length;
                        holder.tv_check_book_problem.setText("检查问题：" + number);
                } else {
                    holder.tv_check_book_problem.setText("检查问题：");
                }
                holder.tv_check_book_description.setText("问题描述：" + checkNotification.getProblemDescription());
                holder.tv_check_book_rectify_time.setText("整改时限：" + checkNotification.getRectifyTime());
                holder.tv_check_book_rectify.setText("整改意见：" + checkNotification.getRectifyOpinions());
                holder.tv_check_book_attachment.setText("附件：" + (checkNotification.getFileName() != null ? checkNotification.getFileName() : ""));
                // The click listener is set again on every bind, so a recycled row always deletes
                // the notification it currently shows, which is captured in the final
                // `checkNotification`.
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.im_delete);
                holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete only starts after the user confirms in this dialog;
                        // cancelling just closes it.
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
                                        // Passes only the notification id; the list is not changed
                                        // locally and the rows are refreshed through the reload
                                        // that onPostExecute starts on success.
                                        new DeleteAsynTask(checkNotification.getId()).execute();
                                        startProgressDialog();
                                    }
                                }).show();
                    }
                });
                return convertView;
            }
        };
    }

    /**
     * Sends a single delete request off the main thread and reports the outcome on the main
     * thread; its result travels through the activity's `state` and `returnMessage` fields rather
     * than the return value, which is always null.
     */
    private class DeleteAsynTask extends AsyncTask<String, Integer, String> {

        private int checkNotificationId;

        public DeleteAsynTask(int cheeckId) {
            this.checkNotificationId = cheeckId;
        }

        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "deleteCheckNotification"); // 安全检查通知书删除
            stringMap.put("checkNotificationId", this.checkNotificationId);
            // The caller's id card and name are added only when present and non-empty in the
            // shared person map, so the request can carry neither, either or both.
            if (SystemConstant.person_map.get("idCard") != null && !SystemConstant.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if (SystemConstant.person_map.get("personName") != null && !SystemConstant.person_map.get("personName").equals("")) {
                stringMap.put("personName", SystemConstant.person_map.get("personName"));
            }
            // `type2` is sent only when `idCard` is non-empty, and its own value is copied as is,
            // which may be null.
            if (SystemConstant.person_map.get("idCard") != null && !SystemConstant.person_map.get("idCard").equals("")) {
                stringMap.put("type2", SystemConstant.person_map.get("type2"));
            }
            // The request uses the same envelope as the list request: a service code, a login
            // array, the method parameters under `sql`, and empty `where` and `order`.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<username>\",\"<password>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            // A null result here means no usable reply, which leads to the busy message below.
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                try{
                    if (jsonObject.has("success")) {
                        boolean successMessage = jsonObject.getBoolean("success");// 获取返回状态
                        if (successMessage) {
                            // On success the server's `msg` text is what the user sees in the
                            // toast.
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            state = 1;
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    } else {
                        // A reply without a `success` key is treated as a failed delete with a
                        // fixed failure message.
                        state = -1;
                        returnMessage = "删除失败";
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            } else {
                // This Message is built but not sent; the failure reaches the user only through
                // `state` and `returnMessage`.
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
            // On success the offset goes back to 0 and `dataType` is set so the handler replaces
            // the list with the fresh first page instead of appending to it.
            if (state == 1) {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                start = 0;
                dataType = 1;
                getData();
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
     * View holder stored in each row's tag so the row's child views are looked up only when the
     * row is first inflated.
     */
    class Holder {
        TextView tv_number; // 编号
        TextView tv_check_book_persons; // 检查人
        TextView tv_check_book_department; // 责任部门
        TextView tv_check_book_status; // 状态
        TextView tv_check_book_problem; // 检查问题
        TextView tv_check_book_description; // 问题描述
        TextView tv_check_book_rectify_time; // 整改时限
        TextView tv_check_book_rectify; // 整改意见
        TextView tv_check_book_attachment; // 附件
        ImageView iv_delete; // 删除
    }

    @Override
    public void onRefresh() {
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        strtime = formatter.format(curDate);
        start = 0;
        // Emptying the list before the request clears the rows on screen at once; a failed reload
        // leaves the list empty.
        checkNotificationList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        if (istrue) {
            start = 0;
            checkNotificationList = new ArrayList<>();
            getData();
        } else {
            // For example, with limit 20, offsets go 0, 20, 40; if the request fails the handler
            // subtracts 20 again.
            start += limit;
            getData();
        }
    }

    private void initView() {
        xlistview_key_item = (XListView) findViewById(R.id.xlistview_problem_item);
    }

    /**
     * Fetches one page of notifications on a plain thread and hands the raw JSON, or an error
     * string, to the activity's handler.
     */
    class GetcheckNotificationListThread extends Thread {
        private Handler mHandler;
        private int limit;
        private int start;

        public GetcheckNotificationListThread(Handler handler, int start, int limit) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();

            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCheckNotificationList");
            // Only the id card from the shared person map scopes the list; no name is sent.
            if (SystemConstant.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            }
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<username>\",\"<password>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A reply is passed on with what 1 however it is shaped; checking `success` and
            // parsing are left to the handler on the main thread.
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
     * 开始进度条
     */
    private void startProgressDialog() {
        // The dialog is created lazily and reused, so calling this more than once shows the same
        // dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * 停止进度条
     */
    private void stopProgressDialog() {
        // Clearing the reference after dismissing means the next start creates a new dialog, and
        // calling this when nothing is showing does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
