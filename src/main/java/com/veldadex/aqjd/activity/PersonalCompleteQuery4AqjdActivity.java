/*
 * Shows one person's quantified assessment as pairs of boxes: each target value sits beside its
 * actual value, and both turn red when the target is larger than the actual. onCreate builds a
 * Handler on the main thread and then starts two worker threads. Each thread posts one server
 * reply back to that Handler. A reply with what 1 fills the per-metric pairs, and a reply with
 * what 2 carries a list of detail items whose completion is counted. A reply with what -2 carries
 * a text message that is shown as a toast. Tapping the detail row or either of its boxes opens the
 * detail screen.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.QuantizationRefinementQuota4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the views and the Handler as fields, so the worker threads and the click listeners share
 * one set of state with the UI code.
 */
public class PersonalCompleteQuery4AqjdActivity extends AppCompatActivity {

    private Context mContext;
    private Handler handler;
    /**
     * Receives every item Gson parses from a what 2 reply, including null ones, because the add
     * happens before the null check; the list is never cleared, so a second reply would append to
     * it.
     */
    private List<QuantizationRefinementQuota4Aqjd> quantizationRefinementQuota4AqjdList = new ArrayList<>();
    /**
     * Fields without the _real suffix form the target column; each one is paired with the _real
     * field of the same stem, which forms the actual column.
     */
    private EditText et_details_quantify;//详情定量考核
    private EditText et_min_quality_grades;//必检安健环质量标准化最低等级

    private EditText et_important_problem_recheck;//重要环节作业中现场干部带班检查次数
    private EditText et_inner_risk_recheck;//内部风险视频查岗次数
    private EditText et_hidden_danger_recheck_quantify;//隐患上报及整改次数
    private EditText et_media_quantify;//媒体曝光次数
    private EditText et_media_problem_quantify;//媒体曝光问题数
    private EditText et_work_item_problem_quantify;//工作任务超项评价定量考核
    private EditText et_problem_number_quantify;//累计问题数量
    private EditText et_check_notifiation_quantify;//安检通未受到查处次数
    private EditText et_check_time_quantify;//安检通未受到查处次数


    private EditText et_details_quantify_real;//详情定量实际完成情况
    private EditText et_min_quality_grades_real;//必检安健环质量标准化最低等级
    private EditText et_important_problem_recheck_real;//重要环节作业中现场干部带班检查次数
    private EditText et_inner_risk_recheck_real;//内部风险视频查岗次数
    private EditText et_hidden_danger_recheck_quantify_real;//隐患上报及整改次数
    private EditText et_media_quantify_real;//媒体曝光次数
    private EditText et_media_problem_quantify_real;//媒体曝光问题数
    private EditText et_work_item_problem_quantify_real;//工作任务超项评价定量考核
    private EditText et_problem_number_quantify_real;//累计问题数量
    private EditText et_check_notifiation_quantify_real;//安检通未受到查处次数
    private EditText et_check_time_quantify_real;//安检通未受到查处次数
    /**
     * Row container for the detail-item pair; it shares one click action with the two boxes inside
     * it.
     */
    private LinearLayout detailsQuantifyLinearLayout;//详情定量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_personal_complete_aqjd);
        // The no-argument Handler binds to the looper of the thread that creates it, which is the
        // main thread here, so handleMessage may update views. It must be assigned before getData
        // hands it to the threads.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Outer guard: a malformed reply or an obj of the wrong type is only printed, and
                // the screen keeps whatever it already shows.
                try {
                    if (msg.what == 1) {
                        JSONObject resultJSONOBject = (JSONObject) msg.obj;
                        // A reply that lacks a success key is dropped silently. When success is
                        // false, the server's msg is shown; optString yields an empty string if
                        // msg is absent.
                        boolean isHasSucceed = resultJSONOBject.has("success");
                        if (!isHasSucceed) return;
                        boolean isSucceed = resultJSONOBject.getBoolean("success");
                        if (!isSucceed) {
                            String message = resultJSONOBject.optString("msg");
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //获取result的值
                        String result = resultJSONOBject.getString("result");
                        JSONObject infoJSONObject = new JSONObject(result);
                        // Every setText has its own try, so one missing key leaves only that box
                        // unchanged and the remaining boxes still get filled.
                        try {
                            et_min_quality_grades.setText(
                                    infoJSONObject.getString("quantifyMinQualityGrades"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }try {
                            et_min_quality_grades_real.setText(
                                    infoJSONObject.getString("realityMinQualityGrades"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The pair is compared as doubles and turns red only when the target is
                        // strictly greater, for example "3" against "2.5". Equal values keep their
                        // default color. A missing or non-numeric value throws here, and the
                        // colors then stay as they were.
                        try {
                            if (Double.parseDouble(infoJSONObject.getString("quantifyMinQualityGrades")) >
                                    Double.parseDouble(infoJSONObject.getString("realityMinQualityGrades"))) {
                                et_min_quality_grades.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                et_min_quality_grades_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            et_important_problem_recheck.setText(
                                    infoJSONObject.getString("importantProblemRecheckQuantifyNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            et_important_problem_recheck_real.setText(
                                    infoJSONObject.getString("importantProblemRecheckRealityNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This pair is compared with Integer.parseInt, so a value such as "2.0"
                        // throws NumberFormatException and skips the red marking, even though the
                        // double comparison above would accept it.
                        try {
                            if (Integer.parseInt(infoJSONObject.getString("importantProblemRecheckQuantifyNumber")) >
                                    Integer.parseInt(infoJSONObject.getString("importantProblemRecheckRealityNumber"))) {
                                et_important_problem_recheck.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                et_important_problem_recheck_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            et_inner_risk_recheck.setText(
                                    infoJSONObject.getString("riskRecheckQuantifyNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            et_inner_risk_recheck_real.setText(
                                    infoJSONObject.getString("riskRecheckRealityNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Same integer comparison as above, applied to the risk recheck pair.
                        try {
                            if (Integer.parseInt(infoJSONObject.getString("riskRecheckQuantifyNumber")) >
                                    Integer.parseInt(infoJSONObject.getString("riskRecheckRealityNumber"))) {
                                et_inner_risk_recheck.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                et_inner_risk_recheck_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            et_hidden_danger_recheck_quantify.setText(
                                    infoJSONObject.getString("hiddenDangerRecheckQuantifyNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            et_hidden_danger_recheck_quantify_real.setText(
                                    infoJSONObject.getString("hiddenDangerRecheckRealityNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Integer comparison for the hidden-danger pair; for example a target of 4
                        // and an actual of 4 stays uncolored.
                        try {
                            if (Integer.parseInt(infoJSONObject.getString("hiddenDangerRecheckQuantifyNumber")) >
                                    Integer.parseInt(infoJSONObject.getString("hiddenDangerRecheckRealityNumber"))) {
                                et_hidden_danger_recheck_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                et_hidden_danger_recheck_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            et_media_quantify.setText(
                                    infoJSONObject.getString("mediaQuantifyTime"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            et_media_quantify_real.setText(
                                    infoJSONObject.getString("mediaRealityTime"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The media pairs use doubles, so fractional values such as "1.5" still
                        // get compared.
                        try {
                            if (Double.parseDouble(infoJSONObject.getString("mediaQuantifyTime")) >
                                    Double.parseDouble(infoJSONObject.getString("mediaRealityTime"))) {
                                et_media_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                et_media_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }try {
                            et_media_problem_quantify.setText(
                                    infoJSONObject.getString("mediaQuantifyProblemNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }try {
                            et_media_problem_quantify_real.setText(
                                    infoJSONObject.getString("mediaRealityProblemNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (Double.parseDouble(infoJSONObject.getString("mediaQuantifyProblemNumber")) >
                                    Double.parseDouble(infoJSONObject.getString("mediaRealityProblemNumber"))) {
                                et_media_problem_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                et_media_problem_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            et_work_item_problem_quantify.setText(
                                    infoJSONObject.getString("quantifyWorkItemProblemNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            et_work_item_problem_quantify_real.setText(
                                    infoJSONObject.getString("realityWorkItemProblemNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Integer comparison for the work-item pair, with the same keys that
                        // filled its two boxes.
                        try {
                            if (Integer.parseInt(infoJSONObject.getString("quantifyWorkItemProblemNumber")) >
                                    Integer.parseInt(infoJSONObject.getString("realityWorkItemProblemNumber"))) {
                                et_work_item_problem_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                et_work_item_problem_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            et_problem_number_quantify.setText(
                                    infoJSONObject.getString("quantifyProblemNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            et_problem_number_quantify_real.setText(
                                    infoJSONObject.getString("realityProblemNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }try {
                            // Integer comparison for the accumulated-problem pair.
                            if (Integer.parseInt(infoJSONObject.getString("quantifyProblemNumber")) >
                                    Integer.parseInt(infoJSONObject.getString("realityProblemNumber"))) {
                                et_problem_number_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                et_problem_number_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            et_check_notifiation_quantify.setText(
                                    infoJSONObject.getString("checkNotifiationQuantifyNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            et_check_notifiation_quantify_real.setText(
                                    infoJSONObject.getString("checkNotifiationRealityNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }try {
                            // Integer comparison for the check-notification pair.
                            if (Integer.parseInt(infoJSONObject.getString("checkNotifiationQuantifyNumber")) >
                                    Integer.parseInt(infoJSONObject.getString("checkNotifiationRealityNumber"))) {
                                et_check_notifiation_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                et_check_notifiation_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The generic keys quantifyNumber and realityNumber feed the last pair of
                        // boxes.
                        try {
                            et_check_time_quantify.setText(
                                    infoJSONObject.getString("quantifyNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            et_check_time_quantify_real.setText(
                                    infoJSONObject.getString("realityNumber"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Last comparison; it is still inside the what 1 branch, so any failure
                        // here is caught locally and the branch ends normally.
                        try {
                            if (Integer.parseInt(infoJSONObject.getString("quantifyNumber")) >
                                    Integer.parseInt(infoJSONObject.getString("realityNumber"))) {
                                et_check_time_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                et_check_time_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (msg.what == 2) {
                        // Unlike what 1, a reply with success false ends this branch without any
                        // toast.
                        JSONObject resultJSONOBject = (JSONObject) msg.obj;
                        boolean isHasSucceed = resultJSONOBject.has("success");
                        if (!isHasSucceed) return;
                        boolean isSucceed = resultJSONOBject.getBoolean("success");
                        if (!isSucceed) {
                            return;
                        }
                        String result = resultJSONOBject.getString("result");
                        // The result text must parse as a JSON array. If it is an object instead,
                        // JSONArray throws and the outer catch drops the whole reply.
                        JSONArray resultJSONArray = new JSONArray(result);
                        int completedNumber = 0;
                        for (int i = 0; i < resultJSONArray.length(); i++) {
                            Gson gson = new Gson();
                            // Each element is taken back out as a string and mapped by Gson onto
                            // the detail item type.
                            QuantizationRefinementQuota4Aqjd quantizationRefinementQuota4Aqjd =
                                    gson.fromJson(resultJSONArray.getString(i), QuantizationRefinementQuota4Aqjd.class);
                            quantizationRefinementQuota4AqjdList.add(quantizationRefinementQuota4Aqjd);
                            if (quantizationRefinementQuota4Aqjd != null) {
                                try {
                                    // A missing completion count or monitor time counts as 0, so
                                    // such an item can only be complete if its total is also 0 or
                                    // below.
                                    int completeNumber = 0;
                                    if (quantizationRefinementQuota4Aqjd.getCompleteNumber() != null) {
                                        completeNumber = quantizationRefinementQuota4Aqjd.getCompleteNumber().intValue();
                                    }
                                    double monitorCompleteTime = 0;
                                    if (quantizationRefinementQuota4Aqjd.getMonitorCompleteTime() != null) {
                                        monitorCompleteTime = quantizationRefinementQuota4Aqjd.getMonitorCompleteTime().doubleValue();
                                    }
                                    // An item is complete only when both its count and its
                                    // monitored time reach their totals. For example, a count of 3
                                    // against 3 with a time of 1.5 against 2.0 is not counted.
                                    if (completeNumber >= quantizationRefinementQuota4Aqjd.getNumberTotal().intValue() &&
                                            monitorCompleteTime >= quantizationRefinementQuota4Aqjd.getMonitorTimeTotal()) {
                                        completedNumber++;
                                    }
                                } catch (Exception e) {
                                    // items with incomplete totals are not counted as completed
                                }
                            }
                        }
                        // The target box shows how many items came back, and the actual box shows
                        // how many of them are complete.
                        et_details_quantify.setText(String.valueOf(resultJSONArray.length()));
                        et_details_quantify_real.setText(String.valueOf(completedNumber));
                        try {
                            // With 5 items and 3 complete, both boxes turn red. With an empty
                            // array, both boxes show "0" and keep their default color.
                            if (resultJSONArray.length()>completedNumber) {
                                et_details_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                et_details_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other what value, including -2 from both threads, is expected to
                        // carry a String; any other object type throws ClassCastException, and the
                        // outer catch takes it.
                        String message = (String) msg.obj;
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // initView must run before setListener, which registers listeners on the fields that
        // initView assigns. Replies posted by the threads are queued on the main looper, so they
        // are handled only after onCreate returns.
        initTopTitle();
        initView();
        setListener();
        getData();
    }

    /**
     * Binds each field to its layout view. Every id must exist in activity_personal_complete_aqjd,
     * or the later setText and listener calls fail with a null reference.
     */
    private void initView() {
        detailsQuantifyLinearLayout = (LinearLayout) this.findViewById(R.id.detailsQuantifyLinearLayout);//详情定量
        et_details_quantify = (EditText) this.findViewById(R.id.et_details_quantify);//详情定量EditText
        et_min_quality_grades = (EditText) this.findViewById(R.id.et_min_quality_grades);//必检安健环质量标准化最低等级
        et_important_problem_recheck = (EditText) this.findViewById(R.id.et_important_problem_recheck);//重要环节作业中现场干部带班检查次数
        et_inner_risk_recheck = (EditText) this.findViewById(R.id.et_inner_risk_recheck);//内部风险视频查岗次数
        et_hidden_danger_recheck_quantify = (EditText) this.findViewById(R.id.et_hidden_danger_recheck_quantify);//隐患上报及整改次数
        et_media_quantify = (EditText) this.findViewById(R.id.et_media_quantify);//媒体曝光次数
        et_media_problem_quantify = (EditText) this.findViewById(R.id.et_media_problem_quantify);//媒体曝光问题数
        et_work_item_problem_quantify = (EditText) this.findViewById(R.id.et_work_item_problem_quantify);//工作任务超项评价定量考核
        et_problem_number_quantify = (EditText) this.findViewById(R.id.et_problem_number_quantify);//累计问题数量
        et_check_notifiation_quantify = (EditText) this.findViewById(R.id.et_check_notifiation_quantify);//安检通未受到查处次数
        et_check_time_quantify = (EditText) this.findViewById(R.id.et_check_time_quantify);//安检通未受到查处次数


        et_details_quantify_real = (EditText) this.findViewById(R.id.et_details_quantify_real);//详情定量EditText
        et_min_quality_grades_real = (EditText) this.findViewById(R.id.et_min_quality_grades_real);//必检安健环质量标准化最低等级
        et_important_problem_recheck_real = (EditText) this.findViewById(R.id.et_important_problem_recheck_real);//重要环节作业中现场干部带班检查次数
        et_inner_risk_recheck_real = (EditText) this.findViewById(R.id.et_inner_risk_recheck_real);//内部风险视频查岗次数
        et_hidden_danger_recheck_quantify_real = (EditText) this.findViewById(R.id.et_hidden_danger_recheck_quantify_real);//隐患上报及整改次数
        et_media_quantify_real = (EditText) this.findViewById(R.id.et_media_quantify_real);//媒体曝光次数
        et_media_problem_quantify_real = (EditText) this.findViewById(R.id.et_media_problem_quantify_real);//媒体曝光问题数
        et_work_item_problem_quantify_real = (EditText) this.findViewById(R.id.et_work_item_problem_quantify_real);//工作任务超项评价定量考核
        et_problem_number_quantify_real = (EditText) this.findViewById(R.id.et_problem_number_quantify_real);//累计问题数量
        et_check_notifiation_quantify_real = (EditText) this.findViewById(R.id.et_check_notifiation_quantify_real);//安检通未受到查处次数
        et_check_time_quantify_real = (EditText) this.findViewById(R.id.et_check_time_quantify_real);//安检通未受到查处次数
    }

    private void setListener() {
        // The three click targets all start the same detail activity, and none of their Intents
        // carries any extras.
        et_details_quantify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent personalDetailsQuery4AqjdActivityIntent = new Intent(mContext,
                        PersonalDetailsQuantifyQuery4AqjdActivity.class);
                startActivity(personalDetailsQuery4AqjdActivityIntent);
            }
        });

        et_details_quantify_real.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent personalDetailsQuery4AqjdActivityIntent = new Intent(mContext,
                        PersonalDetailsQuantifyQuery4AqjdActivity.class);
                startActivity(personalDetailsQuery4AqjdActivityIntent);
            }
        });
        detailsQuantifyLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent personalDetailsQuery4AqjdActivityIntent = new Intent(mContext,
                        PersonalDetailsQuantifyQuery4AqjdActivity.class);
                startActivity(personalDetailsQuery4AqjdActivityIntent);
            }
        });

    }


    /**
     * The left text or image of the title bar closes this screen with finish(); the middle title
     * shows the personal-quantify string.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle4AqjdView = new TopTitle4AqjdView(this);
        topTitle4AqjdView.setLeftText(getString(R.string.back));
        topTitle4AqjdView.setLeftImageRes(R.drawable.back);
        topTitle4AqjdView.setMiddleTitleText(getString(R.string.personal_quantify));
        topTitle4AqjdView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Both threads start at once, so their replies can come back in either order. That is harmless
     * because what 1 and what 2 write to separate boxes.
     */
    private void getData() {
        new GetPersonalCompleteInforForMobileThread(handler).start();
        new GetQuantizationRefinementQuotaListThread(handler).start();
    }


    /**
     * 1.获取人员定量完成情况
     */
    class GetPersonalCompleteInforForMobileThread extends Thread {
        /**
         * Handler of the activity, kept so that run, which executes off the main thread, can post
         * its result back.
         */
        private Handler mHandler;

        public GetPersonalCompleteInforForMobileThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            // Both threads post to the same proxy path; only the methodCode inside sql and the
            // what of the reply differ between them.
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> params = new HashMap<String, Object>();
            HashMap<String, Object> sql = new HashMap<String, Object>();
            //方法代码
            sql.put("methodCode", "getRealTimeQuantifyAssessByIdCard");
            if (SystemConstant4Aqjd.person_map.containsKey("idCard"))
                sql.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            params.put("code", "KYS_WS");
            params.put("login", "[\"10.192.111.79\",\"<USERNAME>\",\"<PASSWORD>\"]");
            params.put("sql", sql);
            // The where and order parameters are sent as empty strings.
            params.put("where", "");
            params.put("order", "");

            // connect performs blocking network I/O, which is why it runs on this worker thread;
            // Android rejects network calls on the main thread.
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, params);
            httpUrlConnectionUtils.connect();
            JSONObject jsonObject = httpUrlConnectionUtils.getJsonObjectResult();
            // A null JSON result is reported as a busy-server message with what -2 instead of
            // being parsed.
            if (jsonObject != null) {
                // Message.obtain takes a message from the system pool rather than allocating a new
                // one on each reply.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }

    }

    /**
     * 1.获取定量考核详情信息
     */
    class GetQuantizationRefinementQuotaListThread extends Thread {
        private Handler mHandler;
        private int start;
        private int limit;

        public GetQuantizationRefinementQuotaListThread(Handler handler, int start, int limit) {
            mHandler = handler;
            this.start = start;
            this.limit = limit;
        }

        /**
         * getData uses this constructor, which leaves start and limit at their default of 0.
         */
        public GetQuantizationRefinementQuotaListThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> params = new HashMap<String, Object>();
            HashMap<String, Object> sql = new HashMap<String, Object>();
            //方法代码
            sql.put("methodCode", "getQuantizationRefinementQuotaList");
            if (SystemConstant4Aqjd.person_map.containsKey("idCard"))
                sql.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());

            params.put("code", "KYS_WS");
            params.put("login", "[\"10.192.111.79\",\"<USERNAME>\",\"<PASSWORD>\"]");
            params.put("sql", sql);
            params.put("where", "");
            params.put("order", "");

            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, params);
            httpUrlConnectionUtils.connect();
            JSONObject jsonObject = httpUrlConnectionUtils.getJsonObjectResult();
            // A non-null result goes to the what 2 branch, which counts the completed items. A
            // null result falls back to the same -2 busy toast as the other thread.
            if (jsonObject != null) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }

        }

    }

}
