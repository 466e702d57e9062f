/*
 * Fetches the rectification records for one check problem from a remote JSON service on a
 * background thread and shows them in a list. onCreate reads the problem id from the intent,
 * builds a Handler on the UI thread, sets up the title bar and the list, then starts the request
 * thread. The thread posts either the reply object (what 2) or an error text (what -2) to the
 * handler. The handler turns each array element into a bean with Gson, appends it to the shared
 * list and tells the adapter to redraw. initView must run before getData so the adapter exists
 * when a reply arrives.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.CheckProblemAndResponsibleDepartment4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 安全监督------检查------记录表------问题整改
 */

public class CheckProblemFindRectify4AqjdActivity extends AppCompatActivity {
    private ListView problem_infor_list_query;
    private Context mContext;
    private Handler handler;//接收消息
    private HashMap PersonInforMap = new HashMap<>();
    private StringAdapter mStringAdapter;
    /**
     * Shared between the handler, which appends to it on the UI thread, and the adapter, which
     * reads it when drawing rows.
     */
    private ArrayList<CheckProblemAndResponsibleDepartment4Aqjd> checkProblemAndResponsibleDepartment4AqjdList = new ArrayList<>();
    private int checkProblemId = -1;//问题id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_problem_find_query_aqjd);
        // A missing extra leaves -1, which is still sent to the server as the string "-1".
        checkProblemId = getIntent().getIntExtra("checkProblemId", -1);
        // Created with no Looper argument, so it binds to the thread running onCreate, the UI
        // thread; messages from the request thread are therefore handled where views and the list
        // may be touched.
        handler = new Handler() {//接收消息
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 2 carries a JSONObject; the other value the thread sends, -2, carries
                // a String, which keeps the cast in the else branch valid.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a "success" key is dropped with no message to the user.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");//数据
                                // "result" is read as a string and parsed again, because the array
                                // is delivered as JSON text inside the reply.
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson mGson = new Gson();
                                    CheckProblemAndResponsibleDepartment4Aqjd checkProblemAndResponsibleDepartment4Aqjd = mGson.fromJson(jsonArray.getString(i), CheckProblemAndResponsibleDepartment4Aqjd.class);//解析json数据为bean对象
                                    // The list is only appended to, never cleared, so each reply
                                    // adds its rows to those already shown.
                                    checkProblemAndResponsibleDepartment4AqjdList.add(checkProblemAndResponsibleDepartment4Aqjd);
                                }
                                mStringAdapter.notifyDataSetChanged();
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shows the error text the thread put in msg.obj, such as the busy message
                    // when no reply object was obtained.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle();
        initView();
        getData();//请求数据
    }

    /**
     * Runs the network call off the UI thread; the result comes back only through handler.
     */
    private void getData() {
        GetCheckProblemAndResponsibleDepartmentForMobileThread getCheckProblemAndResponsibleDepartmentForMobileThread =
                new GetCheckProblemAndResponsibleDepartmentForMobileThread(handler, checkProblemId);
        getCheckProblemAndResponsibleDepartmentForMobileThread.start();
    }

    private void initView() {
        problem_infor_list_query = (ListView) findViewById(R.id.problem_infor_list_query);
        mStringAdapter = new StringAdapter(mContext);
        problem_infor_list_query.setAdapter(mStringAdapter);

    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.problem_rectify));//抬头
        // Both the back image and the back text close this screen and return to the previous one.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProblemFindRectify4AqjdActivity.this.finish();//返回上个activity
            }
        });
    }

    /**
     * 请求问题整改列表数据线程
     */
    class GetCheckProblemAndResponsibleDepartmentForMobileThread extends Thread {
        private Handler mHandler;
        private int checkProblemId;

        public GetCheckProblemAndResponsibleDepartmentForMobileThread(Handler mHandler, int checkProblemId) {
            this.mHandler = mHandler;
            this.checkProblemId = checkProblemId;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            // The request is nested: the outer map holds code, login, sql, where and order, and
            // sql is an inner map that names the server-side query in methodCode and passes the
            // problem id as a string.
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCheckProblemRectifyList");//方法名,通过判断方法名,解析当前数据
            stringMap.put("checkProblemId", String.valueOf(checkProblemId));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");

            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            httpUrlConnectionUtils.connect();
            JSONObject jsonObject = null;
            // A null result is treated as failure and reported as what -2 with a busy text instead
            // of a JSONObject.
            jsonObject = httpUrlConnectionUtils.getJsonObjectResult();//获取服务器返回数据信息
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = jsonObject;
                // Sending through the handler moves the reply to the UI thread before any list or
                // adapter work happens.
                mHandler.sendMessage(message);//发送消息
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);//发送消息
            }
        }
    }

    /**
     * listview--适配器
     */

    class StringAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public StringAdapter(Context mContext) {
            this.mContext = mContext;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Equivalent to returning the size; an empty list yields 0 rows.
            return checkProblemAndResponsibleDepartment4AqjdList.size() > 0 ? checkProblemAndResponsibleDepartment4AqjdList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return checkProblemAndResponsibleDepartment4AqjdList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.item_check_problem_rectify_list_aqjd, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.responsibleDepartment = (TextView) view.findViewById(R.id.tv_responsible_department);
                viewHolder.status = (TextView) view.findViewById(R.id.tv_status);
                viewHolder.responsibilityPersonNames = (TextView) view.findViewById(R.id.tv_responsibility_person_names);
                viewHolder.rectifyTime = (TextView) view.findViewById(R.id.tv_rectify_time);
                viewHolder.rectifyPersonName = (TextView) view.findViewById(R.id.tv_rectify_person_name);
                viewHolder.problemCause = (TextView) view.findViewById(R.id.tv_problem_cause);
                viewHolder.rectifyCondition = (TextView) view.findViewById(R.id.tv_rectify_condition);
                viewHolder.fileName = (TextView) view.findViewById(R.id.tv_file_name);
                viewHolder.remark = (TextView) view.findViewById(R.id.tv_remark);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            CheckProblemAndResponsibleDepartment4Aqjd cPRD = checkProblemAndResponsibleDepartment4AqjdList.get(position);
            String rectifyTime = cPRD.getRectifyTime();
            String responsibilityPersonNames = checkProblemAndResponsibleDepartment4AqjdList.get(position).getResponsibilityPersonNames();
            String rectifyCondition = checkProblemAndResponsibleDepartment4AqjdList.get(position).getRectifyCondition();
            // Status codes map to labels: 0 pending, 1 rejected, 2 rectified; any other value, for
            // example 3, falls to default and is shown as pending.
            int status = checkProblemAndResponsibleDepartment4AqjdList.get(position).getStatus();//整改状态0待整改,1.驳回,2.已整改
            String statusStr = "";
            switch (status) {
                case 0:
                    statusStr = "待整改";
                    break;
                case 1:
                    statusStr = "驳回";
                    break;
                case 2:
                    statusStr = "已整改";
                    break;
                default:
                    statusStr = "待整改";
            }

            // These first five fields are not null-checked, so a null value is shown as the text
            // "null" after its label by string concatenation.
            viewHolder.responsibleDepartment.setText("责任部门：" + cPRD.getAllName());
            viewHolder.status.setText("状态：" + statusStr);
            viewHolder.responsibilityPersonNames.setText("责任人：" + cPRD.getResponsibilityPersonNames());
            viewHolder.rectifyTime.setText("完成时间：" + cPRD.getRectifyTime());
            viewHolder.rectifyPersonName.setText("填写人：" + cPRD.getRectifyPersonName());
            // The remaining four fields are null-guarded, so a missing value shows only its label,
            // such as "备注：".
            viewHolder.problemCause.setText("问题原因：" + (cPRD.getProblemCause() == null ? "" : cPRD.getProblemCause()));
            viewHolder.rectifyCondition.setText("整改描述：" + (cPRD.getRectifyCondition() == null ? "" : cPRD.getRectifyCondition()));
            viewHolder.fileName.setText("附件：" + (cPRD.getFileName() == null ? "" : cPRD.getFileName()));
            viewHolder.remark.setText("备注：" + (cPRD.getRemark() == null ? "" : cPRD.getRemark()));

            return view;
        }

        /**
         * Caches the nine TextViews of one row so getView does not repeat the findViewById lookups
         * on recycled rows.
         */
        public class ViewHolder {
            TextView responsibleDepartment;
            TextView status;
            TextView responsibilityPersonNames;
            TextView rectifyTime;
            TextView rectifyPersonName;
            TextView problemCause;
            TextView rectifyCondition;
            TextView fileName;
            TextView remark;


        }

    }
}
