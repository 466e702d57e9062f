/*
 * Shows one month's quantified deduction record for the current person, fetched from a remote
 * proxy service and laid out as labelled text fields. onCreate reads year, month and an
 * assessment-month id from the launching Intent, binds the views, builds a main-thread Handler and
 * then starts GetDataThread. The thread posts the request and hands the outcome back through that
 * Handler: a JSONObject with what 1, or a String with what -2. The Handler parses the JSON's
 * result member into a QuantizationScore and copies each of its fields into the matching TextView,
 * or shows a toast on any failure.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.Exceed;
import com.veldadex.zgjc.Element.QuantizationScore;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Each field below is filled only by the Handler, once a successful response arrives; until then
 * the views keep whatever the layout gives them.
 */
public class QuantizationActivity extends AppCompatActivity {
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
    private TextView mTotalMoney;
    private TextView mActualMoney;
    private TextView mRemark;
    private TextView mModifyPersonName;

    /**
     * Read from the Intent with a default of 0 when the extra is absent, and sent to the server as
     * given.
     */
    private int year;
    private int month;
    /**
     * Null when the launching Intent lacks the extra; it is still put into the request map, which
     * accepts null values.
     */
    private String safetyAssessMonthId;
    private ArrayList<Exceed> arrayList = new ArrayList<>();

    private Context mContext;
    /**
     * Created inside onCreate on the main thread, so it is bound to the main looper and
     * handleMessage runs where views may be changed.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quantization);
        mContext = this;
        year = getIntent().getIntExtra("year", 0);
        month = getIntent().getIntExtra("month", 0);
        safetyAssessMonthId = getIntent().getStringExtra("safetyAssessMonthId");
        initTopTitle();
        bindViews();
        // Only what 1 carries a JSONObject; every other code is treated as carrying a String
        // message for a toast.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A response without a success key falls through both branches and changes
                        // nothing, with no toast.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // getString throws if result is missing, and Gson throws on
                                // malformed JSON; both are caught below and end in the generic
                                // toast.
                                String result = jsonObject.getString("result");
                                QuantizationScore quantizationScore = new Gson().fromJson(result, QuantizationScore.class);
                                mCheckNumber.setText(quantizationScore.getCheckNumber());
                                mCheckCount.setText(quantizationScore.getCheckCount());
                                mRefinementQuotaNumber.setText(quantizationScore.getRefinementQuotaNumber());
                                mRefinementQuotaCount.setText(quantizationScore.getRefinementQuotaCount());
                                mCheckNotificationNumber.setText(quantizationScore.getCheckNotificationNumber());
                                mCheckNotificationCount.setText(quantizationScore.getCheckNotificationCount());
                                mMediaNumber.setText(quantizationScore.getMediaNumber());
                                mMediaCount.setText(quantizationScore.getMediaCount());
                                mProblemQuantifyNumber.setText(quantizationScore.getProblemQuantifyNumber());
                                mProblemQuantifyCount.setText(quantizationScore.getProblemQuantifyCount());
                                mWorkItemProblemNumber.setText(quantizationScore.getWorkItemProblemNumber());
                                mWorkItemProblem.setText(quantizationScore.getWorkItemProblem());
                                mMediaProblemNumber.setText(quantizationScore.getMediaProblemNumber());
                                mMediaProblemCount.setText(quantizationScore.getMediaProblemCount());
                                mHiddenDangerRecheckNumber.setText(quantizationScore.getHiddenDangerRecheckNumber());
                                mHiddenDangerRecheckCount.setText(quantizationScore.getHiddenDangerRecheckCount());
                                mRiskRecheckNumber.setText(quantizationScore.getRiskRecheckNumber());
                                mRiskRecheckCount.setText(quantizationScore.getRiskRecheckCount());
                                mImportantProblemRecheckNumber.setText(quantizationScore.getImportantProblemRecheckNumber());
                                mImportantProblemRecheckCount.setText(quantizationScore.getImportantProblemRecheckCount());
                                mMinQualityGradesNumber.setText(quantizationScore.getMinQualityGradesNumber());
                                mMinQualityGradesCount.setText(quantizationScore.getMinQualityGradesCount());
                                mTotalMoney.setText(quantizationScore.getTotalMoney());
                                mActualMoney.setText(quantizationScore.getActualMoney());
                                mRemark.setText(quantizationScore.getRemark());
                                mModifyPersonName.setText(quantizationScore.getModifyPersonName());
                            } else {
                                // optString returns an empty string instead of throwing when msg
                                // is absent, so the toast still shows.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Catches any failure from casting, reading or parsing the response,
                        // including errors raised while copying fields into the views.
                        Toast.makeText(mContext, "未获取到当月数据...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached for what -2, whose obj is the fixed String set by GetDataThread; a
                    // non-String obj here would throw ClassCastException.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Started last because the Handler it posts to and the views that Handler writes must
        // already exist; the request then runs off the main thread.
        new GetDataThread(handler).start();
    }

    /**
     * Sets the title bar's back image, back text and title, and makes its left element close this
     * screen.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("量化扣款详细");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuantizationActivity.this.finish();
            }
        });
    }

    /**
     * Must run after setContentView, since findViewById looks the ids up in the layout set there.
     */
    private void bindViews() {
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
     * A non-static inner class, so run reads year, month and safetyAssessMonthId straight from the
     * enclosing activity; the Handler passed in is its only channel back to the UI.
     */
    class GetDataThread extends Thread {
        private Handler mHandler;

        public GetDataThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            // All request parameters are assembled into a nested map and handed to
            // HttpUrlConnectionUtils, which performs the call.
            String path = "http://203.0.113.1:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            // Holds the method-specific arguments; it is nested under the sql key of the outer
            // map, while code, login, where and order sit beside it.
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getSafetyAssessQuantifyDetailList");
            // Requires person_map to hold an idCard entry; if it is missing, toString throws on
            // this worker thread before any message is sent, so the screen gets neither data nor a
            // toast.
            stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            stringMap.put("year", year);
            stringMap.put("month", month);
            stringMap.put("safetyAssessMonthId", safetyAssessMonthId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // connect must complete before getJsonObjectResult is read, because the result comes
            // from that call.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result is the only failure signal checked here; a non-null object is
            // forwarded even if it reports success false, leaving that case to the Handler.
            if (jsonObject != null) {
                // Message.obtain reuses a pooled Message rather than allocating a new one.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // Any code other than 1 sends the Handler to its toast branch, which shows this
                // obj as text.
                message.what = -2;
                message.obj = "服务器忙，请稍后重试…";
                mHandler.sendMessage(message);
            }
        }
    }
}
