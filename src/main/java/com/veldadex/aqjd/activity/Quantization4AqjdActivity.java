/*
 * Shows the quantified deduction breakdown for one assessment month. onCreate reads year, month
 * and safetyAssessMonthId from the launching Intent, sets up the title bar and binds the text
 * views, then starts GetDataThread. That thread posts a request built from those fields and the
 * current user's idCard. It never touches views; instead it hands the parsed JSON (what 1) or a
 * busy notice (what -2) to the Handler made in onCreate. Because onCreate runs on the main thread,
 * that Handler also runs there and either fills the views from the Gson-decoded result or shows a
 * Toast.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.Exceed4Aqjd;
import com.veldadex.aqjd.Element.QuantizationScore4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能 量化扣款详情
 */

public class Quantization4AqjdActivity extends AppCompatActivity {
    /**
     * Kept so the Toast calls inside the anonymous Handler can reach the activity, since there
     * `this` means the Handler.
     */
    private Context mContext;
    private Handler handler;
    /**
     * These three request fields are set once in onCreate and only read later by GetDataThread.
     */
    private String safetyAssessMonthId;
    private int year;
    private int month;
    private TextView mCheckNumber;
    private TextView mCheckCount;
    private TextView mRefinementQuotaNumber;
    private TextView mRefinementQuotaCount;
    private TextView mCheckNotificationNumber;
    private TextView mCheckNotificationCount;
    private TextView mMediaNumber;
    private TextView mMediaCount;
    private TextView mProblemQuantifyNumber;
    private TextView mProblemQuantifyCount;
    private TextView mWorkItemProblemNumber;
    private TextView mWorkItemProblem;
    private TextView mMediaProblemNumber;
    private TextView mMediaProblemCount;
    private TextView mHiddenDangerRecheckNumber;
    private TextView mHiddenDangerRecheckCount;
    private TextView mRiskRecheckNumber;
    private TextView mRiskRecheckCount;
    private TextView mImportantProblemRecheckNumber;
    private TextView mImportantProblemRecheckCount;
    private TextView mMinQualityGradesNumber;
    private TextView mMinQualityGradesCount;
    private ArrayList<Exceed4Aqjd> arrayList = new ArrayList<>();
    private TextView mTotalMoney;
    private TextView mActualMoney;
    private TextView mRemark;
    private TextView mModifyPersonName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quantization_aqjd);

        mContext = this;
        // getIntExtra falls back to 0, so a launch without year or month sends 0 for that field to
        // the server.
        year = getIntent().getIntExtra("year", 0);
        month = getIntent().getIntExtra("month", 0);
        // getStringExtra yields null when the extra is absent, and that null is put into the
        // request map unchanged.
        safetyAssessMonthId = getIntent().getStringExtra("safetyAssessMonthId");

        initTopTitle();
        // Views are bound before the thread starts, so the handler finds its TextView fields
        // already assigned when a response arrives.
        bindViews();
        // Created on the main thread, so handleMessage runs there too and may update views that
        // the worker thread must not touch.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 is sent only when the thread received a non-null JSONObject.
                if (msg.what == 1) { // 数据表中的数据
                    try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            boolean hasSuccess = jsonObject.has("success");
                            // A response with no success key falls through both branches, so
                            // nothing changes on screen and no Toast appears.
                            if(hasSuccess) {
                                boolean successMessage = jsonObject.getBoolean("success");
                                if(successMessage) {
                                    // getString throws when result is missing, and Gson throws on
                                    // malformed text; either way control jumps to the catch below.
                                    String result = jsonObject.getString("result");
                                    QuantizationScore4Aqjd quantizationScore4Aqjd = new Gson().fromJson(result, QuantizationScore4Aqjd.class);
                                    // The twenty-six views are filled one to one from the decoded
                                    // object, in the same order bindViews binds them.
                                    mCheckNumber.setText(quantizationScore4Aqjd.getCheckNumber());
                                    mCheckCount.setText(quantizationScore4Aqjd.getCheckCount());
                                    mRefinementQuotaNumber.setText(quantizationScore4Aqjd.getRefinementQuotaNumber());
                                    mRefinementQuotaCount.setText(quantizationScore4Aqjd.getRefinementQuotaCount());
                                    mCheckNotificationNumber.setText(quantizationScore4Aqjd.getCheckNotificationNumber());
                                    mCheckNotificationCount.setText(quantizationScore4Aqjd.getCheckNotificationCount());
                                    mMediaNumber.setText(quantizationScore4Aqjd.getMediaNumber());
                                    mMediaCount.setText(quantizationScore4Aqjd.getMediaCount());
                                    mProblemQuantifyNumber.setText(quantizationScore4Aqjd.getProblemQuantifyNumber());
                                    mProblemQuantifyCount.setText(quantizationScore4Aqjd.getProblemQuantifyCount());
                                    mWorkItemProblemNumber.setText(quantizationScore4Aqjd.getWorkItemProblemNumber());
                                    mWorkItemProblem.setText(quantizationScore4Aqjd.getWorkItemProblem());
                                    mMediaProblemNumber.setText(quantizationScore4Aqjd.getMediaProblemNumber());
                                    mMediaProblemCount.setText(quantizationScore4Aqjd.getMediaProblemCount());
                                    mHiddenDangerRecheckNumber.setText(quantizationScore4Aqjd.getHiddenDangerRecheckNumber());
                                    mHiddenDangerRecheckCount.setText(quantizationScore4Aqjd.getHiddenDangerRecheckCount());
                                    mRiskRecheckNumber.setText(quantizationScore4Aqjd.getRiskRecheckNumber());
                                    mRiskRecheckCount.setText(quantizationScore4Aqjd.getRiskRecheckCount());
                                    mImportantProblemRecheckNumber.setText(quantizationScore4Aqjd.getImportantProblemRecheckNumber());
                                    mImportantProblemRecheckCount.setText(quantizationScore4Aqjd.getImportantProblemRecheckCount());
                                    mMinQualityGradesNumber.setText(quantizationScore4Aqjd.getMinQualityGradesNumber());
                                    mMinQualityGradesCount.setText(quantizationScore4Aqjd.getMinQualityGradesCount());
                                    mTotalMoney.setText(quantizationScore4Aqjd.getTotalMoney());
                                    mActualMoney.setText(quantizationScore4Aqjd.getActualMoney());
                                    mRemark.setText(quantizationScore4Aqjd.getRemark());
                                    mModifyPersonName.setText(quantizationScore4Aqjd.getModifyPersonName());
                                } else {
                                    // optString returns an empty string when msg is absent, so the
                                    // Toast may show no text.
                                    String returnMsg = jsonObject.optString("msg");
                                    Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                                }
                            }
                    } catch (Exception e) {
                        // Catches every failure in this branch, including the cast of msg.obj,
                        // JSON access, Gson decoding and setText, and reports them all with the
                        // same no-data Toast.
                        Toast.makeText(mContext,"未获取到当月数据...",Toast.LENGTH_SHORT).show();
                    }
                } else { // 提示更改时Toast
                    // Reached for what -2 and any other code; msg.obj must be a String here or the
                    // cast throws.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // One request is made per onCreate, so a recreated activity, such as after rotation,
        // fetches the data again.
        new GetDataThread(handler).start();
    }

    /**
     * 设置头部标题栏
     */
    private void initTopTitle() {
        // The title bar offers back navigation and a fixed heading; its click listener is the only
        // way this screen closes itself.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("量化扣款详细");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Quantization4AqjdActivity.this.finish();
            }
        });
    }

    /**
     * 绑定各个View
     */
    private void bindViews() {
        // Each id must exist in activity_quantization_aqjd, otherwise findViewById returns null
        // and the matching setText in the handler throws, ending in the catch Toast.
        mCheckNumber = (TextView) findViewById(R.id.checkNumber);
        mCheckCount = (TextView) findViewById(R.id.checkCount);
        mRefinementQuotaNumber = (TextView) findViewById(R.id.refinementQuotaNumber);
        mRefinementQuotaCount = (TextView) findViewById(R.id.refinementQuotaCount);
        mCheckNotificationNumber = (TextView) findViewById(R.id.checkNotificationNumber);
        mCheckNotificationCount = (TextView) findViewById(R.id.checkNotificationCount);
        mMediaNumber = (TextView) findViewById(R.id.mediaNumber);
        mMediaCount = (TextView) findViewById(R.id.mediaCount);
        mProblemQuantifyNumber = (TextView) findViewById(R.id.problemQuantifyNumber);
        mProblemQuantifyCount = (TextView) findViewById(R.id.problemQuantifyCount);
        mWorkItemProblemNumber = (TextView) findViewById(R.id.workItemProblemNumber);
        mWorkItemProblem = (TextView) findViewById(R.id.workItemProblem);
        mMediaProblemNumber = (TextView) findViewById(R.id.mediaProblemNumber);
        mMediaProblemCount = (TextView) findViewById(R.id.mediaProblemCount);
        mHiddenDangerRecheckNumber = (TextView) findViewById(R.id.hiddenDangerRecheckNumber);
        mHiddenDangerRecheckCount = (TextView) findViewById(R.id.hiddenDangerRecheckCount);
        mRiskRecheckNumber = (TextView) findViewById(R.id.riskRecheckNumber);
        mRiskRecheckCount = (TextView) findViewById(R.id.riskRecheckCount);
        mImportantProblemRecheckNumber = (TextView) findViewById(R.id.importantProblemRecheckNumber);
        mImportantProblemRecheckCount = (TextView) findViewById(R.id.importantProblemRecheckCount);
        mMinQualityGradesNumber = (TextView) findViewById(R.id.minQualityGradesNumber);
        mMinQualityGradesCount = (TextView) findViewById(R.id.minQualityGradesCount);
        mTotalMoney = (TextView) findViewById(R.id.totalMoney);
        mActualMoney = (TextView) findViewById(R.id.actualMoney);
        mRemark = (TextView) findViewById(R.id.remark);
        mModifyPersonName = (TextView) findViewById(R.id.modifyPersonName);
    }

    /**
     * 获取当前月份的考核数据
     */
    class GetDataThread extends Thread {
        /**
         * The only path back to the UI thread; each result is delivered as a Message to this
         * handler.
         */
        private Handler mHandler;

        public GetDataThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            // Thread was built without a Runnable, so this call does nothing.
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            // paramsMap is the outer request body; the per-query fields go into stringMap, which
            // is nested under the sql key.
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getSafetyAssessQuantifyDetailList"); // 方法名
            // SystemConstant4Aqjd.person_map must already hold an idCard entry when this screen
            // opens, because toString is called on that value directly.
            stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString()); // 查询条件 根据idCard查询
            // year and month go in as boxed Integers, not strings.
            stringMap.put("year",year);
            stringMap.put("month",month);
            stringMap.put("safetyAssessMonthId",safetyAssessMonthId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            // where and order are sent as empty strings; the query is identified by methodCode
            // together with the fields in stringMap.
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // A blocking network call, which is why it sits on this worker thread rather than in
            // onCreate.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Only a null result counts as failure here; a response with success set to false
            // still goes out as what 1 and is handled by the handler.
            if (jsonObject != null) { // 数据信息有回应
                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one for each send.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // The handler treats any what other than 1 as a plain Toast, so -2 only needs to
                // differ from 1.
                message.what = -2;
                message.obj = "服务器忙，请稍后重试…";
                mHandler.sendMessage(message);
            }
        }
    }
}
