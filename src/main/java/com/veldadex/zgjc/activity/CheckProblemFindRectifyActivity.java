/*
 * Shows the rectification records of one check problem in a list. onCreate reads the problem id
 * from the launching intent, builds a main-thread Handler, sets up the title bar and list, then
 * starts a background thread that posts a request and sends the JSON reply back to that Handler.
 * On message code 2 the Handler turns each element of the result array into a record with Gson,
 * appends it to the list the adapter reads, and refreshes the view. Any other code shows the text
 * it carries as a toast. Only the Handler, which runs on the main thread, ever appends to that
 * list.
 */
package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckProblemAndResponsibleDepartment;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckProblemFindRectifyActivity extends AppCompatActivity {
    private ListView problem_infor_list_query;
    private StringAdapter mStringAdapter;
    private Handler handler;
    private Context mContext;
    private HashMap PersonInforMap = new HashMap();
    /**
     * Backing data for StringAdapter; only the Handler appends to it and nothing in this class
     * clears it.
     */
    private ArrayList<CheckProblemAndResponsibleDepartment> checkProblemAndResponsibleDepartmentList = new ArrayList<>();
    /**
     * Stays -1 when the intent carries no id, and is then still sent in the request as the string
     * "-1".
     */
    private int checkProblemId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_problem_find_query);
        checkProblemId = getIntent().getIntExtra("checkProblemId", -1);
        // A Handler built with no looper argument here binds to the main thread's looper, so
        // handleMessage may update views and the adapter's list.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply with no success key is dropped without any message to the user.
                        if (jsonObject.has("success")) {
                            boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                String result = jsonObject.getString("result");
                                // The result value is a JSON array held as a string, so it is
                                // parsed a second time, and each element is passed to Gson as its
                                // own JSON text.
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    CheckProblemAndResponsibleDepartment checkProblemAndResponsibleDepartment = gson.fromJson(jsonArray.getString(i), CheckProblemAndResponsibleDepartment.class);
                                    checkProblemAndResponsibleDepartmentList.add(checkProblemAndResponsibleDepartment);
                                }
                                // Notifying once after the loop redraws the list a single time per
                                // reply, not once per added record.
                                mStringAdapter.notifyDataSetChanged();
                            } else {
                                // optString is used so a reply without a msg key still reaches the
                                // toast instead of throwing.
                                String msgStr = jsonObject.optString("msg");
                                Toast.makeText(mContext, msgStr, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Codes other than 2 carry a String in obj, as the worker thread sends when
                    // the reply is null.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before getData, because the Handler refreshes through mStringAdapter,
        // which initView creates.
        initTopTitle();
        initView();
        getData();
    }

    private void getData() {
        GetCheckProblemAndResponsibleDepartmentForMobileThread thread = new GetCheckProblemAndResponsibleDepartmentForMobileThread(handler, checkProblemId);
        thread.start();
    }

    private void initView() {
        problem_infor_list_query = findViewById(R.id.problem_infor_list_query);
        mStringAdapter = new StringAdapter(mContext);
        problem_infor_list_query.setAdapter(mStringAdapter);
    }


    private void initTopTitle() {
        final TopTitleView topTitleView = new TopTitleView(this);
        topTitleView.setLeftImageRes(R.drawable.back);
        topTitleView.setLeftText(getResources().getString(R.string.back));
        topTitleView.setMiddleTitleText(getResources().getString(R.string.problem_rectify));
        // The back control on the title bar closes this screen.
        topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Performs the blocking request off the main thread and reports back only by sending messages
     * to mHandler. It never touches views itself.
     */
    class GetCheckProblemAndResponsibleDepartmentForMobileThread extends Thread {
        private Handler mHandler;
        private int checkProblemId;

        public GetCheckProblemAndResponsibleDepartmentForMobileThread(Handler handler, int checkProblemId) {
            this.mHandler = handler;
            this.checkProblemId = checkProblemId;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            // The request nests a method code and the problem id under the sql key, and sends
            // where and order as empty strings.
            HashMap params = new HashMap();
            HashMap sqlMethodCodeAndParams = new HashMap();
            sqlMethodCodeAndParams.put("methodCode", "getCheckProblemRectifyList");
            sqlMethodCodeAndParams.put("checkProblemId", String.valueOf(checkProblemId));
            params.put("code", "KYS_WS");
            params.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            params.put("sql", sqlMethodCodeAndParams);
            params.put("where", "");
            params.put("order", "");


            // connect blocks this worker thread until the request ends. A null JSON result is then
            // reported to the user as a busy server.
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, params);
            httpUrlConnectionUtils.connect();
            JSONObject result = httpUrlConnectionUtils.getJsonObjectResult();
            if (result != null) {
                Message message = Message.obtain();
                // Code 2 with a JSONObject and code -2 with a String are the two shapes that
                // handleMessage expects.
                message.what = 2;
                message.obj = result;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    class StringAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        public StringAdapter(Context mContext) {
            this.mContext = mContext;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Gives the list size, which is zero for an empty list, so the view shows no rows
            // until the reply arrives.
            return checkProblemAndResponsibleDepartmentList.size() > 0 ? checkProblemAndResponsibleDepartmentList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return checkProblemAndResponsibleDepartmentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id, since the records carry no id that the adapter
            // uses.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // The nine text views are looked up only when a new row is inflated. Recycled rows
            // reuse the holder stored in the view's tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_check_problem_rectify_list, viewGroup, false);
                holder = new ViewHolder();
                holder.responsibleDepartment = view.findViewById(R.id.tv_responsible_department);
                holder.status = view.findViewById(R.id.tv_status);

                holder.responsibilityPersonNames = view.findViewById(R.id.tv_responsibility_person_names);
                holder.rectifyTime = view.findViewById(R.id.tv_rectify_time);
                holder.rectifyPersonName = view.findViewById(R.id.tv_rectify_person_name);
                holder.problemCause = view.findViewById(R.id.tv_problem_cause);
                holder.rectifyCondition = view.findViewById(R.id.tv_rectify_condition);
                holder.fileName = view.findViewById(R.id.tv_file_name);
                holder.remark = view.findViewById(R.id.tv_remark);
                view.setTag(holder);
            } else {
                holder = ((ViewHolder) view.getTag());
            }
            CheckProblemAndResponsibleDepartment cPRD = checkProblemAndResponsibleDepartmentList.get(position);
            String rectifyTime = cPRD.getRectifyTime();
            String responsibilityPersonNames = checkProblemAndResponsibleDepartmentList.get(position).getResponsibilityPersonNames();
            String rectifyCondition = checkProblemAndResponsibleDepartmentList.get(position).getRectifyCondition();
            int status = checkProblemAndResponsibleDepartmentList.get(position).getStatus();


            // Codes 0, 1 and 2 map to three different labels. Any other code, such as 5, falls to
            // the default branch and gets the same label as 0.
            String statusString = "待整改";

            switch (status) {
                case 0:
                    statusString = "待整改";
                    break;
                case 1:
                    statusString = "驳回";
                    break;
                case 2:
                    statusString = "已整改";
                    break;
                default:
                    statusString = "待整改";
                    break;
            }


            // Department, person names, time and filler are joined as returned, so a null value
            // appears as the text "null". The last four fields are swapped for an empty string
            // when null.
            holder.responsibleDepartment.setText("责任部门：" + (cPRD.getAllName()));
            holder.status.setText("状态：" + statusString);
            holder.responsibilityPersonNames.setText("责任人：" + (cPRD.getResponsibilityPersonNames()));
            holder.rectifyTime.setText("完成时间：" + (cPRD.getRectifyTime()));
            holder.rectifyPersonName.setText("填写人：" + (cPRD.getRectifyPersonName()));
            holder.problemCause.setText("问题原因：" + (cPRD.getProblemCause() == null ? "" : cPRD.getProblemCause()));
            holder.rectifyCondition.setText("整改描述：" + (cPRD.getRectifyCondition() == null ? "" : cPRD.getRectifyCondition()));
            holder.fileName.setText("附件：" + (cPRD.getFileName() == null ? "" : cPRD.getFileName()));
            holder.remark.setText("备注：" + (cPRD.getRemark() == null ? "" : cPRD.getRemark()));

            return view;
        }

        /**
         * Holds the row's views so getView can fill a recycled row without searching it again.
         */
        public class ViewHolder {
            TextView responsibleDepartment, status, responsibilityPersonNames, rectifyTime, rectifyPersonName, problemCause, rectifyCondition, fileName, remark;
        }
    }


}
