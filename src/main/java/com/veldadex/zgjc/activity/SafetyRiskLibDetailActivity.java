/*
 * Shows the full detail of one safety-risk library entry. onCreate decodes the summary entry
 * passed as a JSON intent extra, sets up the title bar and text views, then creates a main-thread
 * Handler and starts a GetRiskLibDetailThread with the entry's id, level, hierarchy and
 * department. The thread sends the server's JSON reply (what 1) or an error text (what -2) to that
 * Handler, which fills the views or shows a toast. The Handler must exist before the thread
 * starts, because the thread only keeps the reference passed to its constructor.
 */
package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.SafeRiskLib;
import com.veldadex.zgjc.Element.SafeRiskLibDetail;
import com.veldadex.zgjc.bean.Person;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.HashMap;

import org.json.JSONObject;

public class SafetyRiskLibDetailActivity extends AppCompatActivity {


    /**
     * Summary entry decoded from the "safetyRiskLib" extra; only its riskId, riskLevel, hierarchy
     * and departmentId are read, and only as request parameters.
     */
    private SafeRiskLib safetyRiskLibString;
    private Context mContext;

    /**
     * Created on the UI thread in onCreate, so handleMessage runs there and may write to the
     * views; the worker thread reaches it only through its constructor.
     */
    private Handler handler;
    private TextView mText_safety_risk_hierarhy;//风险层级
    private TextView mText_safety_risk_name;//风险名称
    private TextView mText_safety_risk_classify;//风险分类
    private TextView mText_safety_risk_result;//事故后果
    private TextView mText_safety_risk_description;//风险描述
    private TextView mText_safety_risk_measure;//预防及管控措施
    private TextView mText_safety_risk_emergency_measure;//应急安全措施
    private TextView mText_safety_risk_check_plan;//检查计划
    private TextView mText_safety_risk_department;//管控部门
    private TextView mText_safety_risk_work_station;//管控岗位
    private TextView mText_safety_risk_unit;//应知(会)知道单位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_risk_lib_detail);
        mContext = this;
        // The caller must put this extra as the JSON form of SafeRiskLib, since its getters feed
        // the request started at the end of onCreate.
        safetyRiskLibString = new Gson().fromJson(getIntent().getStringExtra("safetyRiskLib"),SafeRiskLib.class);
        initTopTitle();
        // Must run before any message can arrive, because handleMessage writes straight into the
        // fields this call assigns.
        bindViews();
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 carries a JSONObject; every other value is treated as a String message,
                // which is what the worker sends with -2.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a "success" key and one with success false both end in a
                        // toast of the optional "msg" text, which is empty when the key is absent.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String jb = jsonObject.getString("result");
                                SafeRiskLibDetail safeRiskLibDetail = new Gson().fromJson(jb,SafeRiskLibDetail.class);
                                // Levels 1, 2 and 3 get their own labels; any other number, such
                                // as 0 or 5, falls through to the low-risk label.
                                if(safeRiskLibDetail.getRiskLevel() == 1){
                                    mText_safety_risk_hierarhy.setText("重大安全风险");
                                }else if (safeRiskLibDetail.getRiskLevel() == 2){
                                    mText_safety_risk_hierarhy.setText("较大安全风险");
                                }else if (safeRiskLibDetail.getRiskLevel() == 3){
                                    mText_safety_risk_hierarhy.setText("一般安全风险");
                                }else{
                                    mText_safety_risk_hierarhy.setText("低安全风险");
                                }
                                mText_safety_risk_name.setText(safeRiskLibDetail.getRiskName());
                                String riskClassify = safeRiskLibDetail.getRiskTypeName();
                                // Splits the comma list, keeps the first occurrence of each name
                                // in input order and rejoins with commas. Example: "A,B,A" splits
                                // into A, B, A; the map skips the second A, riskName builds to
                                // "A,B," and the substring below trims it to "A,B".
                                String[] riskClassifyArr = riskClassify.split(",");
                                String riskName = "";
                                // Used only as a seen-set; each key and its value are the same
                                // name.
                                HashMap<String,Object> hashMap = new HashMap<>();
                                for(int i = 0;i< riskClassifyArr.length;i++){
                                    if(!hashMap.containsKey(riskClassifyArr[i])){
                                        hashMap.put(riskClassifyArr[i],riskClassifyArr[i]);
                                        riskName = riskName + riskClassifyArr[i] +",";
                                    }
                                }
                                // Drops the comma appended after every kept name; an empty input
                                // splits into one empty name, so riskName is "," and becomes "".
                                riskName = riskName.substring(0,riskName.length()-1);
                                mText_safety_risk_classify.setText(riskName);
                                // Same order-preserving de-duplication as the classification list,
                                // applied to the consequence names.
                                String riskConsequenceNames = safeRiskLibDetail.getRiskConsequenceNames();
                                String[] riskConsequenceNamesArr = riskConsequenceNames.split(",");
                                String consequence = "";
                                HashMap<String,Object> hashMap1 = new HashMap<>();
                                for(int i = 0;i< riskConsequenceNamesArr.length;i++){
                                    if(!hashMap1.containsKey(riskConsequenceNamesArr[i])){
                                        hashMap1.put(riskConsequenceNamesArr[i],riskConsequenceNamesArr[i]);
                                        consequence = consequence + riskConsequenceNamesArr[i] +",";
                                    }
                                }
                                consequence =consequence.substring(0,consequence.length()-1);
                                mText_safety_risk_result.setText(consequence);
                                mText_safety_risk_description.setText(safeRiskLibDetail.getProblemPoint());
                                // Text depends on hierarchy: 1 or 2 shows bureau and station
                                // counts, 3 shows station office and workshop counts, 4 shows
                                // workshop only, and any other value leaves the check plan empty.
                                // Example: hierarchy 4 with 5 planned and 3 completed reads as
                                // workshop 5 people, completed 3 people.
                                String checkPlan = "";
                                if(safeRiskLibDetail.getHierarchy() == 1 || safeRiskLibDetail.getHierarchy() == 2){
                                    checkPlan = "路局"+safeRiskLibDetail.getCheckPlanJuNumber() +"人，完成"+safeRiskLibDetail.getCheckPlanJuCompleteNumber()+"人。站段"
                                            +safeRiskLibDetail.getCheckPlanDuanNumber() +"人，完成"+safeRiskLibDetail.getCheckPlanDuanCompleteNumber()+"人。";
                                }
                                if(safeRiskLibDetail.getHierarchy() == 3){
                                    checkPlan = "站段机关"+safeRiskLibDetail.getCheckPlanDuanNumber() +"人，完成"+safeRiskLibDetail.getCheckPlanDuanCompleteNumber()+
                                            "人。车间"+safeRiskLibDetail.getCheckPlanChejianNumber()+"人，完成"+safeRiskLibDetail.getCheckPlanChejianCompleteNumber()+"人。";
                                }
                                if(safeRiskLibDetail.getHierarchy() == 4){
                                    checkPlan = "车间"+safeRiskLibDetail.getCheckPlanChejianNumber()+"人，完成"+safeRiskLibDetail.getCheckPlanChejianCompleteNumber()+"人。";
                                }
                                // The remaining fields are copied as the server sent them, without
                                // any reformatting.
                                mText_safety_risk_measure.setText(safeRiskLibDetail.getPreventiveMeasures());
                                mText_safety_risk_emergency_measure.setText(safeRiskLibDetail.getEmergencyMeasures());
                                mText_safety_risk_check_plan.setText(checkPlan);
                                mText_safety_risk_department.setText(safeRiskLibDetail.getControlDepartment());
                                mText_safety_risk_work_station.setText(safeRiskLibDetail.getControlPosition());
                                mText_safety_risk_unit.setText(safeRiskLibDetail.getRiskLibProblems());
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Error path from the worker; the cast relies on obj being the String the
                    // worker set for non-1 codes.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }

        };
        // One request per onCreate; the reply comes back asynchronously through handler.
        new GetRiskLibDetailThread(handler,safetyRiskLibString.getRiskId(),safetyRiskLibString.getRiskLevel(),safetyRiskLibString.getHierarchy(),safetyRiskLibString.getDepartmentId()).start();
    }




    /**
     * Worker that makes one blocking request and sends exactly one Message to the given Handler,
     * keeping network work off the UI thread.
     */
    class GetRiskLibDetailThread extends Thread{
        private int riskId;//风险库id
        private Handler mHandler;
        private int hierarchy;
        private int riskLevel; //风险等级
        private String departmentId;//部门id
        /**
         * Parameters take riskLevel before hierarchy, unlike the field order, and the call in
         * onCreate passes them in that order.
         */
        public GetRiskLibDetailThread(Handler handler,int riskId,int riskLevel,int hierarchy,String departmentId){
            this.mHandler = handler;
            this.hierarchy = hierarchy; //站段传3车间传4
            this.riskId = riskId;
            this.departmentId = departmentId;
            this.riskLevel = riskLevel;
        }
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            // Request envelope: paramsMap holds the fixed code, login, where and order entries
            // plus "sql", a nested map naming the server method and its four arguments.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();//总部分
            HashMap<String, Object> stringMap = new HashMap<String,Object>();//sql部分
            stringMap.put("methodCode", "getRiskLibDetail");
            stringMap.put("hierarchy", hierarchy);
            stringMap.put("riskLevel", riskLevel);
            stringMap.put("riskId", riskId);
            stringMap.put("departmentId", departmentId);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            // connect must run before getJsonObjectResult; a null result is the only failure
            // signal checked here.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A non-null reply goes out as what 1 with the JSON object; null goes out as what -2
            // with a busy text that the handler toasts.
            if(jsonObject != null){
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else{
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }

        }
    }

    /**
     * 初始化标题
     */
    private void initTopTitle() {
        // The title view is built against this activity; tapping its left image or text only calls
        // finish, returning to the previous screen.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.safety_risk_lib_detail));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Looks up each detail view in the layout set in onCreate; it must run after setContentView,
     * or the lookups find nothing.
     */
    private void bindViews() {
        mText_safety_risk_hierarhy = (TextView)findViewById(R.id.text_safety_risk_hierarhy);
        mText_safety_risk_name = (TextView)findViewById(R.id.text_safety_risk_name);
        mText_safety_risk_classify = (TextView)findViewById(R.id.text_safety_risk_classify);
        mText_safety_risk_result = (TextView)findViewById(R.id.text_safety_risk_result);
        mText_safety_risk_description = (TextView)findViewById(R.id.text_safety_risk_description);
        mText_safety_risk_measure = (TextView)findViewById(R.id.text_safety_risk_measure);
        mText_safety_risk_emergency_measure = (TextView)findViewById(R.id.text_safety_risk_emergency_measure);
        mText_safety_risk_check_plan = (TextView)findViewById(R.id.text_safety_risk_check_plan);
        mText_safety_risk_department = (TextView)findViewById(R.id.text_safety_risk_department);
        mText_safety_risk_work_station = (TextView)findViewById(R.id.text_safety_risk_work_station);
        mText_safety_risk_unit = (TextView)findViewById(R.id.text_safety_risk_unit);
    }
}
