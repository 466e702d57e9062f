/*
 * Shows the signed-in person's check problems in a pull-to-refresh list and lets them open a
 * problem to cancel it or to rectify it. GetCheckProblemForMobileThread fetches the list on a
 * worker thread and posts the JSON reply to a Handler on the main thread. That Handler parses the
 * reply into checkProblem4AqjdList, and the anonymous BaseAdapter reads that list to fill the
 * rows. Pulling down, loading more and returning from the details screen with RESULT_OK all go
 * back through the same thread class. Both Handlers must exist before initData runs, because
 * initData starts the first fetch.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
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

public class CheckProblemFindCancelNew4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {

    /**
     * Receives replies for the first load, pull-to-refresh and load-more, and steps the paging
     * offset back when a load fails.
     */
    private Handler handler;
    private Context mContext;
    private BaseAdapter baseAdapter;
    XList4AqjdView xlistview_key_item;
    /**
     * Holds the time of the last pull-to-refresh, formatted when the refresh starts, so the header
     * can show it on the next pull.
     */
    private String strtime = "";
    /**
     * Chooses how onLoadMore behaves: true restarts from offset 0, false advances by one page.
     * Every reply path in the shown code sets it to false.
     */
    private boolean istrue = false;
    /**
     * Paging offset, kept as a multiple of limit: onLoadMore adds 20, a failed load takes 20 off,
     * and refresh resets it to 0.
     */
    private int start = 0;
    private int limit = 20;
    /**
     * Rows shown by the adapter. It is replaced or cleared on refresh and refilled from each
     * successful reply.
     */
    private ArrayList<CheckProblem4Aqjd> checkProblem4AqjdList = new ArrayList<>();
    /**
     * Request code for the details screen; onActivityResult reloads the list only when that screen
     * returns RESULT_OK with this code.
     */
    private final int CheckProblemCancelInforCode = 28;
    /**
     * Receives replies for the reload that follows a cancel. Unlike handler it never moves start,
     * because onActivityResult has already set it to 0.
     */
    private Handler handlerRefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_item_aqjd);
        mContext = this;
        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread. Replies posted from the worker thread can therefore touch views safely.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // What 2 carries the parsed JSONObject; any other code (the worker sends -2)
                // carries a String to show as a toast.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {

                                // The reply replaces the whole list rather than appending to it,
                                // so the rows always match the last successful reply.
                                checkProblem4AqjdList.clear();
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                //把后台传回来的json数组，专为CheckProblem对象，添加到集合对象中去
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each array element is read back as a JSON string and mapped
                                    // onto CheckProblem4Aqjd by field name.
                                    Gson gson = new Gson();
                                    CheckProblem4Aqjd checkProblem4Aqjd = gson.fromJson(jsonArray.getString(i), CheckProblem4Aqjd.class);
                                    checkProblem4AqjdList.add(checkProblem4Aqjd);
                                }
                                //通知适配器更新列表数据
                                baseAdapter.notifyDataSetChanged();
                                // Both indicators are stopped because the same handler serves
                                // pull-to-refresh and load-more.
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                istrue = false;

                            } else {
                                // Undoes the page advance made by onLoadMore so the next try asks
                                // for the same page. For example, start 40 with limit 20 goes back
                                // to 20, while start 0 stays 0 and never goes negative.
                                if (start >= limit) start -= limit;
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // A malformed reply only stops the indicators. No toast is shown and start
                        // is left as it is.
                        e.printStackTrace();
                        baseAdapter.notifyDataSetChanged();
                        xlistview_key_item.stopRefresh();
                        xlistview_key_item.stopLoadMore();
                    }
                } else {
                    // Same offset rollback as a rejected reply, followed by the worker's busy
                    // message as a toast.
                    if (start >= limit) start -= limit;
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };
        handlerRefresh = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {

                                // On success the list is cleared and refilled from the reply, the
                                // same as in handler.
                                checkProblem4AqjdList.clear();
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                checkProblem4AqjdList.clear();
                                //把后台传回来的json数组，专为CheckProblem对象，添加到集合对象中去
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    CheckProblem4Aqjd checkProblem4Aqjd = gson.fromJson(jsonArray.getString(i), CheckProblem4Aqjd.class);
                                    checkProblem4AqjdList.add(checkProblem4Aqjd);
                                }
                                //通知适配器更新列表数据
                                baseAdapter.notifyDataSetChanged();
                                xlistview_key_item.stopRefresh();
                                xlistview_key_item.stopLoadMore();
                                istrue = false;

                            } else {
                                // A rejected reload keeps the current rows, stops the indicators
                                // and shows the server's msg text.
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
                    baseAdapter.notifyDataSetChanged();
                    xlistview_key_item.stopRefresh();
                    xlistview_key_item.stopLoadMore();
                    istrue = false;
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };
        // Order matters: initView must find the list view before initData attaches the adapter and
        // starts the first fetch.
        initTopTitle();
        initView();
        initData();
    }

    private void initTopTitle() {

        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.problem_cancel));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {//点击了返回键
            @Override
            public void onClick(View view) {
                CheckProblemFindCancelNew4AqjdActivity.this.finish();
            }
        });

    }

    private void initData() {

        initBaseadapter();
        xlistview_key_item.setAdapter(baseAdapter);
        xlistview_key_item.setPullLoadEnable(true);
        xlistview_key_item.setPullRefreshEnable(true);
        xlistview_key_item.setXListViewListener(this);
        // The adapter methods read this field on every call, so they see the new list after it is
        // reassigned.
        checkProblem4AqjdList = new ArrayList<CheckProblem4Aqjd>();
        getData();

    }

    private void getData() {


        // Each call starts a new thread. Nothing here stops overlapping requests when a refresh
        // and a load-more happen close together.
        new GetCheckProblemForMobileThread(handler, start, limit).start();
    }

    private void initBaseadapter() {

        // Every method reads checkProblem4AqjdList at call time rather than holding its own copy.
        // That is why reassigning the field in onRefresh and onLoadMore is reflected in the rows.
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
                return i;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup viewGroup) {

                ViewHolder holder;

                // Rows are inflated once and then recycled; the ViewHolder stored in the tag saves
                // repeated findViewById lookups.
                if (convertView == null) {
                    //首次加载布局
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    convertView = mInflater.inflate(R.layout.item_check_problem_cancel_list_aqjd, viewGroup, false);

                    //新建ViewHolder对象，方便convertView复用
                    holder = new ViewHolder();
                    //得到控件对象
                    holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.tv_linearLayout);
                    holder.problemType = (TextView) convertView.findViewById(R.id.tv_problem_type);
                    holder.problemClassify = (TextView) convertView.findViewById(R.id.tv_problem_classify);
                    holder.problemLevel = (TextView) convertView.findViewById(R.id.tv_problem_level);
                    holder.problemTime = (TextView) convertView.findViewById(R.id.tv_problem_time);
                    holder.problemDis = (TextView) convertView.findViewById(R.id.tv_problem_dis);
                    holder.problemRectify = (TextView) convertView.findViewById(R.id.tv_problem_rectify);
                    holder.problemCancel = (TextView) convertView.findViewById(R.id.tv_problem_cancel);
                    convertView.setTag(holder);//绑定ViewHolder对象
                } else {
                    //取出绑定的ViewHolder对象
                    holder = (ViewHolder) convertView.getTag();
                }

                // Every field is rewritten on each bind, so a recycled row never keeps text from
                // its earlier position.
                String CheckProblemName = checkProblem4AqjdList.get(position).getCheckItemName();
                String problemClassifyName = checkProblem4AqjdList.get(position).getProblemClassifyName();
                holder.problemType.setText("问题类型：" + CheckProblemName);
                holder.problemClassify.setText("问题归类：" + problemClassifyName);
                holder.problemLevel.setText("问题分项：" + checkProblem4AqjdList.get(position).getLevel());
                holder.problemDis.setText("问题描述：" + checkProblem4AqjdList.get(position).getDescription());
                holder.problemTime.setText("提交时间：" + checkProblem4AqjdList.get(position).getSubmitTime());
                holder.problemRectify.setText(getString(R.string.problem_rectify));
                // Listeners are set again on every bind so that the captured position belongs to
                // the row's current item and not to its recycled past. The rectify screen receives
                // only the problem id.
                holder.problemRectify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, CheckProblemFindRectify4AqjdActivity.class);
                        intent.putExtra("checkProblemId", checkProblem4AqjdList.get(position).getId());
                        startActivity(intent);

                    }
                });
                // The cancel label and the row body both open the details screen for the same
                // problem.
                holder.problemCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckProblem4Aqjd checkProblem4Aqjd = checkProblem4AqjdList.get(position);
                        onClickOperate(checkProblem4Aqjd);
                    }
                });
                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckProblem4Aqjd checkProblem4Aqjd = checkProblem4AqjdList.get(position);
                        onClickOperate(checkProblem4Aqjd);
                    }
                });

                return convertView;
            }

            public void onClickOperate(CheckProblem4Aqjd checkProblem4Aqjd) {

                Intent intent = new Intent(mContext, CheckProblemFindCancelDetailsActivity.class);
                // The whole problem object is passed as a JSON string, so the details screen gets
                // every field without a second request.
                intent.putExtra("checkProblem4Aqjd", new Gson().toJson(checkProblem4Aqjd));
                startActivityForResult(intent, CheckProblemCancelInforCode);
            }
        };


    }

    /**
     * Caches the views of one row layout; one instance is stored in each inflated row's tag.
     */
    class ViewHolder {
        LinearLayout linearLayout;
        TextView problemType;
        TextView problemClassify;
        TextView problemLevel;
        TextView problemTime;
        TextView problemDis;
        TextView problemRectify;
        TextView problemCancel;
    }

    @Override
    public void onRefresh() {
        // The header is given the previous refresh time before strtime is updated to the current
        // time for the next pull.
        xlistview_key_item.setRefreshTime(strtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        strtime = formatter.format(curDate);
        // A refresh always restarts paging from the first page and empties the rows until the
        // reply arrives.
        start = 0;
        checkProblem4AqjdList = new ArrayList<>();
        baseAdapter.notifyDataSetChanged();
        getData();

    }

    @Override
    public void onLoadMore() {
        // When istrue is set, load-more behaves like a refresh from offset 0; otherwise it
        // advances one page, and handler undoes the step if the load fails.
        if (istrue) {
            start = 0;
            checkProblem4AqjdList = new ArrayList<>();
            getData();
        } else {
            start = start + limit;
            getData();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads the list, so backing out of the details screen leaves it
        // unchanged.
        if (resultCode == RESULT_OK) {


            switch (requestCode) {

                case CheckProblemCancelInforCode:
                    start = 0;
                    // handlerRefresh is used here so that a failed reload does not move the offset
                    // that onLoadMore manages.
                    new GetCheckProblemForMobileThread(handlerRefresh, start, limit).start();
                    break;
            }

        }
    }

    private void initView() {

        xlistview_key_item = (XList4AqjdView) findViewById(R.id.xlistview_key_item);

    }


    /**
     * Makes one blocking HTTP request and reports back by sending exactly one Message to mHandler:
     * what 2 with the JSONObject, or what -2 with a busy text.
     */
    class GetCheckProblemForMobileThread extends Thread {
        private Handler mHandler = null;
        private int start;
        private int limit;

        /**
         * With this constructor start and limit stay 0.
         */
        public GetCheckProblemForMobileThread(Handler handler) {
            mHandler = handler;
        }

        public GetCheckProblemForMobileThread(Handler handler, int start, int limit) {
            mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();

            //查询条件
            HashMap<String, Object> stringMap = new HashMap<>();
            // The query names a server method and filters by the person's idCard. The idCard is
            // added only when person_map holds one, so without it the request goes out with no
            // idCard filter.
            stringMap.put("methodCode", "getCheckProblemSolveListByIdCard");

            if (SystemConstant4Aqjd.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            // connect runs on this worker thread, so the network call never blocks the UI thread.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result, whatever the cause inside HttpUrlConnectionUtils, is reported as the
            // generic busy message with what -2.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 2;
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
