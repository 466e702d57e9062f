/*
 * Shows the details of one safety risk entry. onCreate decodes the entry passed as JSON in the
 * "safetyRiskLib" intent extra, binds the title bar and text views, builds a Handler on the UI
 * thread, and starts a worker thread. That thread posts the entry's id, level, hierarchy and
 * department to a server. It hands back what 1 with the parsed JSONObject, or what -2 with a
 * notice string when no JSON came back. The handler checks the success flag, decodes the result
 * into a detail object and fills each TextView. Along the way it removes duplicates from the
 * comma-separated type and consequence names and builds a check-plan line chosen by hierarchy.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.SafeRiskLib4Aqjd;
import com.veldadex.aqjd.Element.SafeRiskLibDetail4Aqjd;
import com.veldadex.aqjd.bean.Person;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 安全生产风险库详情页面
 */

public class SafetyRiskLibDetail4AqjdActivity extends AppCompatActivity {

    /**
     * Entry decoded from the intent extra; its riskId, riskLevel, hierarchy and departmentId are
     * the only values the request thread receives.
     */
    private SafeRiskLib4Aqjd safetyRiskLibString;
    private Context mContext;
    /**
     * Created in onCreate with no Looper argument, so it is bound to the UI thread and may touch
     * the views when the worker thread posts to it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_risk_lib_detail_aqjd);
        mContext = this;
        // The caller must put a Gson-compatible JSON form of SafeRiskLib4Aqjd under this key,
        // since the thread start at the end of onCreate reads four getters from the decoded
        // object.
        String safetyRiskLibStringJson = getIntent().getStringExtra("safetyRiskLib");
        Gson gson = new Gson();
        safetyRiskLibString = gson.fromJson(safetyRiskLibStringJson, SafeRiskLib4Aqjd.class);
        // Views are bound before the request thread starts, so every TextView field is set by the
        // time a reply is handled.
        initTopTitle();
        bindViews();
        // 创建一个handler对象
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 means the worker got a JSONObject in obj; any other what carries a String
                // in obj, which the else branch shows as a toast.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply with no "success" key, or with success false, only shows its
                        // "msg" text; the views are then left as they were.
                        boolean hasSuccess = jsonObject.has("success");
                        if(hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // getString yields the result value as JSON text, which Gson then
                                // maps onto SafeRiskLibDetail4Aqjd.
                                String jb = jsonObject.getString("result");
                                Gson gson = new Gson();
                                // 解析JSON格式的数据
                                SafeRiskLibDetail4Aqjd safeRiskLibDetail4Aqjd = gson.fromJson(jb, SafeRiskLibDetail4Aqjd.class);
                                // Levels 1, 2 and 3 each get their own label; any other value
                                // falls through to the final label.
                                if (safeRiskLibDetail4Aqjd.getRiskLevel() == 1) {
                                    mText_safety_risk_hierarhy.setText("重大安全风险");
                                } else if (safeRiskLibDetail4Aqjd.getRiskLevel() == 2) {
                                    mText_safety_risk_hierarhy.setText("较大安全风险");
                                } else if (safeRiskLibDetail4Aqjd.getRiskLevel() == 3) {
                                    mText_safety_risk_hierarhy.setText("一般安全风险");
                                } else {
                                    mText_safety_risk_hierarhy.setText("低安全风险");
                                }
                                mText_safety_risk_name.setText(safeRiskLibDetail4Aqjd.getRiskName());
                                String riskClassify = safeRiskLibDetail4Aqjd.getRiskTypeName();
                                // 以逗号分割
                                String[] riskClassifyArr = riskClassify.split(",");
                                // 后台返回的数据有重复值，这里过滤一次
                                String riskName = "";
                                // 利用map存储
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                // Keeps the first occurrence of each piece in its original order.
                                // For example, "A,B,A" gives "A,B," and the trim below leaves
                                // "A,B". Each key maps to itself because the map serves only as a
                                // seen-set.
                                for (int i = 0; i < riskClassifyArr.length; i++) {
                                    // 如果HashMap中含有riskClassifyArr[i]这个key的话，那么就不添加到riskName中
                                    if (!hashMap.containsKey(riskClassifyArr[i])) {
                                        /**
                                         * 手动过滤掉String[]中的重复值，这里判断map中是否有这个key，如果没有就添加到集合中
                                         * 如果map遍历中有key与riskClassifyArr[i]的数据相同，那么就不添加
                                         * */
                                        hashMap.put(riskClassifyArr[i], riskClassifyArr[i]);
                                        riskName += riskClassifyArr[i] + ",";
                                    }
                                }
                                // 去掉最后一个,
                                riskName = riskName.substring(0, riskName.length() - 1);
                                mText_safety_risk_classify.setText(riskName);
                                // 同样过滤重复的风险后果名称
                                String riskConsequenceNames = safeRiskLibDetail4Aqjd.getRiskConsequenceNames();
                                // Same de-duplication as the type names, so "X,Y,X,Y" is shown as
                                // "X,Y".
                                String[] riskConsequenceNamesArr = riskConsequenceNames.split(",");
                                String consequence = "";
                                HashMap<String, String> hashMap1 = new HashMap<String, String>();
                                for (int i = 0; i < riskConsequenceNamesArr.length; i++) {
                                    if (!hashMap1.containsKey(riskConsequenceNamesArr[i])) {
                                        hashMap1.put(riskConsequenceNamesArr[i], riskConsequenceNamesArr[i]);
                                        consequence = consequence + riskConsequenceNamesArr[i] + ",";
                                    }
                                }
                                // Drops the trailing comma that the loop appends after the last
                                // kept name.
                                consequence = consequence.substring(0, consequence.length() - 1);
                                mText_safety_risk_result.setText(consequence);
                                mText_safety_risk_description.setText(safeRiskLibDetail4Aqjd.getProblemPoint());
                                // 通过判断级别，获得各个地方的检查情况
                                String checkPlan = "";
                                // Hierarchy picks which plan/complete counts appear. 1 or 2 uses
                                // the Ju and Duan counts, 3 uses Duan and Chejian, and 4 only
                                // Chejian. Any other value leaves checkPlan empty. For example,
                                // hierarchy 4 with 5 planned and 3 completed gives one sentence
                                // holding 5 and 3.
                                if (safeRiskLibDetail4Aqjd.getHierarchy() == 1 || safeRiskLibDetail4Aqjd.getHierarchy()==2) {
                                    checkPlan =
                                            "路局"+safeRiskLibDetail4Aqjd.getCheckPlanJuNumber() + "人，完成" + safeRiskLibDetail4Aqjd.getCheckPlanJuCompleteNumber() + "人。"
                                            + "站段"+safeRiskLibDetail4Aqjd.getCheckPlanDuanNumber() + "人，完成" + safeRiskLibDetail4Aqjd.getCheckPlanDuanCompleteNumber() + "人。";
                                }
                                if(safeRiskLibDetail4Aqjd.getHierarchy()==3){
                                    checkPlan =
                                            "站段机关"+safeRiskLibDetail4Aqjd.getCheckPlanDuanNumber() + "人，完成" + safeRiskLibDetail4Aqjd.getCheckPlanDuanCompleteNumber() + "人。"
                                                    + "车间"+safeRiskLibDetail4Aqjd.getCheckPlanChejianNumber() + "人，完成" + safeRiskLibDetail4Aqjd.getCheckPlanChejianCompleteNumber() + "人。";
                                }
                                if(safeRiskLibDetail4Aqjd.getHierarchy()==4){
                                    checkPlan =
                                            "车间"+safeRiskLibDetail4Aqjd.getCheckPlanChejianNumber() + "人，完成" + safeRiskLibDetail4Aqjd.getCheckPlanChejianCompleteNumber() + "人。";
                                }
                                // The remaining fields are copied straight from the detail object
                                // with no formatting.
                                mText_safety_risk_measure.setText(safeRiskLibDetail4Aqjd.getPreventiveMeasures());
                                mText_safety_risk_emergency_measure.setText(safeRiskLibDetail4Aqjd.getEmergencyMeasures());
                                mText_safety_risk_check_plan.setText(checkPlan);
                                mText_safety_risk_department.setText(safeRiskLibDetail4Aqjd.getControlDepartment());
                                mText_safety_risk_work_station.setText(safeRiskLibDetail4Aqjd.getControlPosition());
                                mText_safety_risk_unit.setText(safeRiskLibDetail4Aqjd.getRiskLibProblems());
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any parse or lookup error is only logged, so no toast appears and views
                        // already set before the failure keep their new text.
                        e.printStackTrace();
                    }
                } else {
                    // Non-1 messages carry the String set by the worker, such as the busy notice
                    // sent when no JSON was returned.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // 开启线程发送请求
        new GetRiskLibDetailThread(handler, safetyRiskLibString.getRiskId(), safetyRiskLibString.getRiskLevel(),
                safetyRiskLibString.getHierarchy(), safetyRiskLibString.getDepartmentId()).start();
    }

    /**
     * Builds the title bar with a back icon and label; tapping the left icon or text finishes this
     * activity.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.safety_risk_lib_detail));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Assigned once by bindViews and written only from the handler on the UI thread.
     */
    private TextView mText_safety_risk_hierarhy;
    private TextView mText_safety_risk_name;
    private TextView mText_safety_risk_classify;
    private TextView mText_safety_risk_result;
    private TextView mText_safety_risk_description;
    private TextView mText_safety_risk_measure;
    private TextView mText_safety_risk_emergency_measure;
    private TextView mText_safety_risk_check_plan;
    private TextView mText_safety_risk_department;
    private TextView mText_safety_risk_work_station;
    private TextView mText_safety_risk_unit;

    /**
     * Looks up every detail TextView in the layout set by setContentView, which must run first for
     * findViewById to find them.
     */
    private void bindViews() {
        mText_safety_risk_hierarhy = (TextView) findViewById(R.id.text_safety_risk_hierarhy);
        mText_safety_risk_name = (TextView) findViewById(R.id.text_safety_risk_name);
        mText_safety_risk_classify = (TextView) findViewById(R.id.text_safety_risk_classify);
        mText_safety_risk_result = (TextView) findViewById(R.id.text_safety_risk_result);
        mText_safety_risk_description = (TextView) findViewById(R.id.text_safety_risk_description);
        mText_safety_risk_measure = (TextView) findViewById(R.id.text_safety_risk_measure);
        mText_safety_risk_emergency_measure = (TextView) findViewById(R.id.text_safety_risk_emergency_measure);
        mText_safety_risk_check_plan = (TextView) findViewById(R.id.text_safety_risk_check_plan);
        mText_safety_risk_department = (TextView) findViewById(R.id.text_safety_risk_department);
        mText_safety_risk_work_station = (TextView) findViewById(R.id.text_safety_risk_work_station);
        mText_safety_risk_unit = (TextView) findViewById(R.id.text_safety_risk_unit);
    }

    /**
     * 提交请求，获取风险源详细信息的线程
     */
    class GetRiskLibDetailThread extends Thread {
        // 声明一个handler对象
        private Handler mHandler;
        /**
         * Copied from the list entry at construction and sent unchanged inside the "sql" map.
         */
        private int hierarchy;
        private int riskLevel;
        private int riskId;
        private String departmentId;

        /**
         * Parameters run riskId, riskLevel, hierarchy, departmentId, unlike the field order; the
         * call in onCreate passes them in this parameter order.
         */
        public GetRiskLibDetailThread(Handler handler, int riskId,int riskLevel, int hierarchy, String departmentId) {
            this.mHandler = handler;
            this.hierarchy = hierarchy;
            this.riskId = riskId;
            this.departmentId = departmentId;
            this.riskLevel = riskLevel;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            // The outer map holds a fixed code, a login list, empty where and order values, and
            // the request fields nested under "sql", with methodCode naming the server operation.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getRiskLibDetail");
            stringMap.put("hierarchy", hierarchy);
            stringMap.put("riskLevel", riskLevel);
            stringMap.put("riskId", riskId);
            stringMap.put("departmentId", departmentId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            // The request is issued from this worker thread, not the UI thread, and its result is
            // read only after connect returns.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // 提交请求，并获取结果
            connectionUtils.connect();
            // 获取JSONObject类型的结果值
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // 判断请求连接是否成功，并拿到返回的数据
            if (jsonObject != null) {
                // jsonObject不为空的话，就拿到该对象，并且通过handler发送消息出去
                Message message = Message.obtain();
                // what 1 tells handleMessage to cast obj to JSONObject; the -2 branch below sends
                // a String instead.
                message.what = 1;
                message.obj = jsonObject;
                // The message is queued to the UI thread through the handler created in onCreate,
                // where handleMessage processes it.
                mHandler.sendMessage(message);
            } else {
                // 如果HttpUrlConnectionUtils返回的jsonObject对象为空，则表示连接失败，然后通过handler发送异常消息出去
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
