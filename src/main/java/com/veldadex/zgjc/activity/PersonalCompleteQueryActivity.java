/*
 * Shows one person's current performance as pairs of boxes, a target (定量) and an achieved value
 * (实到), for eleven metrics, and marks a pair red when the target exceeds what was achieved.
 * onCreate builds a main-thread Handler first, then sets up the title bar, the views and the click
 * listeners, and finally starts two background threads through getData. Each thread sends a
 * request tagged with the person's idCard from SystemConstant.person_map and returns its JSON
 * through the Handler. Code 1 carries the per-metric summary, code 2 carries the array of
 * supervision plans and -2 carries an error text to toast. All view updates happen in
 * handleMessage, so the threads never touch views.
 */
package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.QuantizationRefinementQuota;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：个人完成情况
 */
public class PersonalCompleteQueryActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate and used by the Handler for colours and toasts, and by the click
     * listeners to build Intents.
     */
    private Context mContext; // 上下文对象
    /**
     * Filled from the code-2 response with the total number of plans in the array, not from the
     * summary object; clicking it opens the plan detail screen.
     */
    private EditText et_details_quantify; // 监督计划完成情况定量
    private EditText et_min_quality_grades; // 最小质量等级评价定量
    private EditText et_important_problem_recheck; // 重大问题复检完成情况定量
    private EditText et_inner_risk_recheck; // 内部风险复检完成情况定量
    private EditText et_hidden_danger_recheck_quantify; //  隐患复检完成情况定量
    private EditText et_media_quantify; // 示范解读时间定量
    private EditText et_media_problem_quantify; // 借助媒体发现问题定量
    private EditText et_work_item_problem_quantify; //  工作事项问题通报完成情况定量
    private EditText et_problem_number_quantify; //  发现问题数定量
    private EditText et_check_notifiation_quantify; // 被检查上报整改通知书定量
    private EditText et_check_time_quantify; // 检查次数定量
    /**
     * Receives one entry for every array element of each code-2 response, including plans whose
     * completion check throws; nothing in this class clears it.
     */
    private List<QuantizationRefinementQuota> quantizationRefinementQuotaList = new ArrayList<>();//存放所有监督计划完成情况的list集合
    /**
     * Row that also opens PersonalDetailsQuantifyQueryActivity, the same screen the two plan boxes
     * open.
     */
    private LinearLayout detailsQuantifyLinearLayout; //跳转到个人监督计划完成情况的入口线性布局

    /**
     * Holds the number of plans that met both their count goal and their time goal, as counted by
     * the code-2 branch.
     */
    private EditText et_details_quantify_real; // 监督计划完成情况实到
    private EditText et_min_quality_grades_real; // 最小质量等级评价实到
    private EditText et_important_problem_recheck_real; // 重大问题复检完成情况实到
    private EditText et_inner_risk_recheck_real; // 内部风险复检完成情况实到
    private EditText et_hidden_danger_recheck_quantify_real; //  隐患复检完成情况实到
    private EditText et_media_quantify_real; // 示范解读时间实到
    private EditText et_media_problem_quantify_real; // 借助媒体发现问题实到
    private EditText et_work_item_problem_quantify_real; //  工作事项问题通报完成情况实到
    private EditText et_problem_number_quantify_real; //  发现问题数实到
    private EditText et_check_notifiation_quantify_real; // 被检查上报整改通知书实到
    private EditText et_check_time_quantify_real; // 检查次数实到


    /**
     * Receives every result from the two request threads; the value of msg.what picks the branch
     * that handles it.
     */
    private Handler handler; // 处理handle事件
    /**
     * Creates the Handler before anything starts, then runs the init steps in the order the later
     * steps need.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the Handler or the listeners can run, because both read mContext.
        mContext = this;
        setContentView(R.layout.activity_personal_complete);
        // Built on the UI thread with no Looper argument, so it binds to the main Looper and
        // handleMessage runs where setText and setTextColor are allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 即时定量 获取当前结果
                if (msg.what == 1) {
                    // Code 1 holds the envelope with success, result and msg. If "success" is
                    // absent nothing is shown, and any exception in the envelope handling is only
                    // printed.
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                // The result field is read as a string and parsed again into a
                                // second JSONObject that holds the metric keys.
                                String result = jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);

                                // Each box is filled in its own try, so a missing key leaves only
                                // that box empty and the remaining metrics still load.
                                try {
                                    et_min_quality_grades.setText(jsonObject1.getString("quantifyMinQualityGrades"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    et_min_quality_grades_real.setText(jsonObject1.getString("realityMinQualityGrades"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // Both values are parsed as doubles, so decimals are accepted. For
                                // example, target "3" and achieved "2.5" give 3 > 2.5 and both
                                // boxes turn red, while equal values leave the colour unchanged. A
                                // missing or non-numeric value throws, and then neither box is
                                // coloured.
                                try {
                                    double et_min_quality_grades_quantif = Double.parseDouble(jsonObject1.getString("quantifyMinQualityGrades")); //最小质量等级评价 - 定量
                                    double et_min_quality_grades_real1 = Double.parseDouble(jsonObject1.getString("realityMinQualityGrades")); //最小质量等级评价 - 实到
                                    if (et_min_quality_grades_quantif > et_min_quality_grades_real1) {
                                        et_min_quality_grades.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                        et_min_quality_grades_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    et_important_problem_recheck.setText(jsonObject1.getString("importantProblemRecheckQuantifyNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                try {
                                    et_important_problem_recheck_real.setText(jsonObject1.getString("importantProblemRecheckRealityNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // This metric is parsed with Integer.parseInt, so a value such as
                                // "2.0" throws NumberFormatException and the pair stays uncoloured
                                // even if the target is higher. Target 4 with achieved 3 turns
                                // both red.
                                try {
                                    int important_problem_recheck_quantify = Integer.parseInt(jsonObject1.getString("importantProblemRecheckQuantifyNumber")); //重大问题复检完成情况 - 定量
                                    int important_problem_recheck_quantify_real = Integer.parseInt(jsonObject1.getString("importantProblemRecheckRealityNumber")); //重大问题复检完成情况 - 实到
                                    if (important_problem_recheck_quantify > important_problem_recheck_quantify_real) {
                                        et_important_problem_recheck.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                        et_important_problem_recheck_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    et_inner_risk_recheck.setText(jsonObject1.getString("riskRecheckQuantifyNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                try {
                                    et_inner_risk_recheck_real.setText(jsonObject1.getString("riskRecheckRealityNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // Integer comparison of the risk recheck target and achieved
                                // counts. Target 2 with achieved 2 stays the default colour,
                                // target 2 with achieved 1 goes red.
                                try {
                                    int inner_risk_recheck_quantify = Integer.parseInt(jsonObject1.getString("riskRecheckQuantifyNumber")); //内部风险复检完成情况 - 定量
                                    int et_inner_risk_recheck_real1 = Integer.parseInt(jsonObject1.getString("riskRecheckRealityNumber")); //内部风险复检完成情况 - 实到
                                    if (inner_risk_recheck_quantify > et_inner_risk_recheck_real1) {
                                        et_inner_risk_recheck.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                        et_inner_risk_recheck_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                try {
                                    et_hidden_danger_recheck_quantify.setText(jsonObject1.getString("hiddenDangerRecheckQuantifyNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    et_hidden_danger_recheck_quantify_real.setText(jsonObject1.getString("hiddenDangerRecheckRealityNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // Hidden-danger recheck uses the same integer rule: both boxes go
                                // red only when the target count is strictly greater than the
                                // achieved count.
                                try {
                                    int hidden_danger_recheck_quantify = Integer.parseInt(jsonObject1.getString("hiddenDangerRecheckQuantifyNumber")); // 隐患复检完成情况 - 定量
                                    int hidden_danger_recheck_quantify_rea = Integer.parseInt(jsonObject1.getString("hiddenDangerRecheckRealityNumber")); // 隐患复检完成情况 - 实到
                                    if (hidden_danger_recheck_quantify > hidden_danger_recheck_quantify_rea) {
                                        et_hidden_danger_recheck_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                        et_hidden_danger_recheck_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    et_media_quantify.setText(jsonObject1.getString("mediaQuantifyTime"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    et_media_quantify_real.setText(jsonObject1.getString("mediaRealityTime"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                // The time metric is compared as doubles, so fractional times
                                // work. Target 1.5 with achieved 1.0 marks both boxes red.
                                try {
                                    double et_media_quantify_real1 = Double.parseDouble(jsonObject1.getString("mediaQuantifyTime")); //专家示范解读时间 - 定量
                                    double media_quantify_quantify_real1 = Double.parseDouble(jsonObject1.getString("mediaRealityTime")); //专家示范解读时间 - 实到
                                    if (et_media_quantify_real1 > media_quantify_quantify_real1) {
                                        et_media_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                        et_media_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                try {
                                    et_media_problem_quantify.setText(jsonObject1.getString("mediaQuantifyProblemNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    et_media_problem_quantify_real.setText(jsonObject1.getString("mediaRealityProblemNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                // Media-found problem counts are parsed as doubles too, unlike the
                                // other counts, so "2.0" against "1" still compares and marks red.
                                try {
                                    double et_media_problem_quantify_real1 = Double.parseDouble(jsonObject1.getString("mediaQuantifyProblemNumber")); //借助媒体发现问题 - 定量
                                    double media_problem_quantify_real = Double.parseDouble(jsonObject1.getString("mediaRealityProblemNumber")); //借助媒体发现问题 - 实到
                                    if (et_media_problem_quantify_real1 > media_problem_quantify_real) {
                                        et_media_problem_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                        et_media_problem_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                try {
                                    et_work_item_problem_quantify.setText(jsonObject1.getString("quantifyWorkItemProblemNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    et_work_item_problem_quantify_real.setText(jsonObject1.getString("realityWorkItemProblemNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // Integer comparison for work-item notifications; a non-integer
                                // string on either side skips the colouring for this pair only.
                                try {
                                    int work_item_problem_quantify = Integer.parseInt(jsonObject1.getString("quantifyWorkItemProblemNumber")); // 工作事项问题通报完成情况 - 定量
                                    int work_item_problem_quantify_real1 = Integer.parseInt(jsonObject1.getString("realityWorkItemProblemNumber")); // 工作事项问题通报完成情况 - 实到
                                    if (work_item_problem_quantify > work_item_problem_quantify_real1) {
                                        et_work_item_problem_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                        et_work_item_problem_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }


                                try {
                                    et_problem_number_quantify.setText(jsonObject1.getString("quantifyProblemNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    et_problem_number_quantify_real.setText(jsonObject1.getString("realityProblemNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                // Problems-found counts, compared as integers: target 5 with
                                // achieved 6 stays uncoloured, because exceeding the target is not
                                // flagged.
                                try {
                                    int problem_number_quantify = Integer.parseInt(jsonObject1.getString("quantifyProblemNumber")); //  发现问题数 - 定量
                                    int problem_number_quantify_real1 = Integer.parseInt(jsonObject1.getString("realityProblemNumber")); //  发现问题数 - 实到
                                    if (problem_number_quantify > problem_number_quantify_real1) {
                                        et_problem_number_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                        et_problem_number_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                try {
                                    et_check_notifiation_quantify.setText(jsonObject1.getString("checkNotifiationQuantifyNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                try {
                                    et_check_notifiation_quantify_real.setText(jsonObject1.getString("checkNotifiationRealityNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // Rectification-notice counts follow the same integer test; only
                                // the pair's own two boxes change colour.
                                try {
                                    int check_notifiation_quantify = Integer.parseInt(jsonObject1.getString("checkNotifiationQuantifyNumber")); //被检查上报整改通知书 - 定量
                                    int check_notifiation_quantify_real = Integer.parseInt(jsonObject1.getString("checkNotifiationRealityNumber")); // 被检查上报整改通知书 - 实到
                                    if (check_notifiation_quantify > check_notifiation_quantify_real) {
                                        et_check_notifiation_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                        et_check_notifiation_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                try {
                                    et_check_time_quantify.setText(jsonObject1.getString("quantifyNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                try {
                                    et_check_time_quantify_real.setText(jsonObject1.getString("realityNumber"));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // The first local holds quantifyNumber, the target, and the second
                                // holds realityNumber, the achieved value, so the test still reads
                                // target > achieved despite the local names. Target 3 with
                                // achieved 2 turns both red.
                                try {
                                    int check_time_quantify_real = Integer.parseInt(jsonObject1.getString("quantifyNumber")); //检查次数 - 定量
                                    int check_time_quantify_quantify = Integer.parseInt(jsonObject1.getString("realityNumber")); //检查次数 - 实到
                                    if (check_time_quantify_real > check_time_quantify_quantify) {
                                        et_check_time_quantify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                        et_check_time_quantify_real.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                // When success is false, the server's msg text is shown as a short
                                // toast and no box is changed.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // 返回结果为空报错
                        e.printStackTrace();
                    }
                } else if (msg.what == 2 ) {
                    // Code 2 carries the same envelope, but its result is a string holding a JSON
                    // array of plan objects.
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                // Counts the plans judged complete; it becomes the achieved value
                                // for the plan row.
                                int zouxiang = 0; // 记录正常完成计划
                                // 遍历所有监督计划
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each array element is taken as a string and mapped by Gson
                                    // onto QuantizationRefinementQuota.
                                    Gson gson1 = new Gson();
                                    QuantizationRefinementQuota quantizationRefinementQuotaName = gson1.fromJson(jsonArray.getString(i), QuantizationRefinementQuota.class);
                                    // The plan is stored before the completion check, so a plan
                                    // whose check fails is still kept in the list.
                                    quantizationRefinementQuotaList.add(quantizationRefinementQuotaName);
                                    // 判断是否完成计划
                                    try {
                                        // A null completion count is treated as 0, so a plan with
                                        // no recorded completions can only pass when its total is
                                        // 0 or less.
                                        int completeNumber = 0; // 完成次数
                                        if (quantizationRefinementQuotaName.getCompleteNumber() != null) {
                                            completeNumber = quantizationRefinementQuotaName.getCompleteNumber().intValue();
                                        }
                                        // Unboxed with no null check; a null total throws, the
                                        // catch below swallows it and the plan is not counted as
                                        // complete.
                                        int numberTotal = quantizationRefinementQuotaName.getNumberTotal().intValue(); // 总次数
                                        // A null completion time is treated as 0 in the same way
                                        // as the count.
                                        double completeTime = 0d; // 完成时间
                                        if (quantizationRefinementQuotaName.getMonitorCompleteTime() != null) {
                                            completeTime = quantizationRefinementQuotaName.getMonitorCompleteTime().doubleValue();
                                        }
                                        // Unboxed into a double, so a null total time also ends in
                                        // the catch and leaves the plan uncounted.
                                        double timeTotal = quantizationRefinementQuotaName.getMonitorTimeTotal(); // 总时间
                                        // Both conditions must hold. For example, 4 of 4 checks
                                        // done but 10.5 of 12 time gives 4 >= 4 true and 10.5 >=
                                        // 12 false, so zouxiang is not increased.
                                        if (completeNumber >= numberTotal && completeTime >= timeTotal) {// 实测巡检频次大于定量巡检频次，判断为完成计划
                                            zouxiang++;
                                        }

                                    } catch (Exception e1) {
                                    }
                                }
                                // 计算完成监督计划的个数
                                et_details_quantify.setText( String.valueOf(jsonArray.length()));
                                // Example: an array of 5 plans with 3 complete shows "5" as the
                                // target and "3" as achieved.
                                et_details_quantify_real.setText(String.valueOf(zouxiang));
                                try {
                                    // Red only when at least one plan is incomplete. An empty
                                    // array gives 0 and 0 and stays the default colour, and if
                                    // every plan passes the counts are equal and also stay
                                    // uncoloured.
                                    if (jsonArray.length() > zouxiang) {
                                        et_details_quantify.setTextColor( ContextCompat.getColor(mContext, R.color.red));
                                        et_details_quantify_real.setTextColor( ContextCompat.getColor(mContext, R.color.red));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Any other code, in practice -2 from either thread, carries a String in obj
                    // that is toasted as is.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The order matters: views are looked up before listeners are attached to them, and the
        // requests start last so the boxes exist before any response arrives.
        initTopTitle();
        initView();
        setListener();
        getData();
    }
    /**
     * 查找控件
     */
    private void initView() {
        // Each lookup relies on the generic findViewById to match the field's type; an id missing
        // from activity_personal_complete leaves the field null.
        detailsQuantifyLinearLayout = findViewById(R.id.detailsQuantifyLinearLayout);
        et_details_quantify = findViewById(R.id.et_details_quantify); // 监督计划完成情况定量
        et_min_quality_grades = findViewById(R.id.et_min_quality_grades);// 最小质量等级评价定量
        et_min_quality_grades_real =  findViewById(R.id.et_min_quality_grades_real);// 最小质量等级评价实到
        et_important_problem_recheck = findViewById(R.id.et_important_problem_recheck); // 重大问题复检完成情况定量
        et_inner_risk_recheck = findViewById(R.id.et_inner_risk_recheck); // 内部风险复检完成情况定量
        et_hidden_danger_recheck_quantify = findViewById(R.id.et_hidden_danger_recheck_quantify); //  隐患复检完成情况定量
        et_media_quantify = findViewById(R.id.et_media_quantify); //  示范解读时间定量
        et_media_problem_quantify = findViewById(R.id.et_media_problem_quantify); //  借助媒体发现问题定量
        et_work_item_problem_quantify = findViewById(R.id.et_work_item_problem_quantify); //  工作事项问题通报完成情况定量
        et_problem_number_quantify = findViewById(R.id.et_problem_number_quantify); //  发现问题数定量
        et_check_notifiation_quantify = findViewById(R.id.et_check_notifiation_quantify); // 被检查上报整改通知书定量
        et_check_time_quantify = findViewById(R.id.et_check_time_quantify); // 检查次数定量

        // The achieved-value boxes, looked up so the Handler and the listeners can write to them
        // and attach to them.
        et_details_quantify_real = findViewById(R.id.et_details_quantify_real); // 监督计划完成情况实到
        et_min_quality_grades_real = findViewById(R.id.et_min_quality_grades_real); // 最小质量等级评价实到
        et_important_problem_recheck_real = findViewById(R.id.et_important_problem_recheck_real); // 重大问题复检完成情况实到
        et_inner_risk_recheck_real  = findViewById(R.id.et_inner_risk_recheck_real); // 内部风险复检完成情况实到
        et_hidden_danger_recheck_quantify_real = findViewById(R.id.et_hidden_danger_recheck_quantify_real); //  隐患复检完成情况实到
        et_media_quantify_real = findViewById(R.id.et_media_quantify_real); //  示范解读时间实到
        et_media_problem_quantify_real = findViewById(R.id.et_media_problem_quantify_real); //  借助媒体发现问题实到
        et_work_item_problem_quantify_real = findViewById(R.id.et_work_item_problem_quantify_real); //  工作事项问题通报完成情况实到
        et_problem_number_quantify_real = findViewById(R.id.et_problem_number_quantify_real); //  发现问题数实到
        et_check_notifiation_quantify_real = findViewById(R.id.et_check_notifiation_quantify_real); // 被检查上报整改通知书实到
        et_check_time_quantify_real = findViewById(R.id.et_check_time_quantify_real); // 检查次数实到
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // 监督计划完成情况 - 定量 跳转监督计划完成情况
        et_details_quantify.setOnClickListener(new View.OnClickListener() {
            // The plan target box, the plan achieved box and the plan row all start the same
            // detail screen with no extras.
            @Override
            public void onClick(View view) {
                // The detail screen receives nothing from this one; the Intent carries only its
                // target class.
                Intent intent = new Intent(mContext, PersonalDetailsQuantifyQueryActivity.class);
                startActivity(intent);
            }
        });

        // 监督计划完成情况 - 实到 跳转监督计划完成情况
        et_details_quantify_real.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PersonalDetailsQuantifyQueryActivity.class);
                startActivity(intent);
            }
        });

        // 跳转监督计划完成情况
        detailsQuantifyLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PersonalDetailsQuantifyQueryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化头部
     */
    private void initTopTitle() {
        // The title bar gets the back text and icon and the personal quantify title; its left
        // control ends this screen.
        TopTitleView topTitleView = new TopTitleView(this);
        topTitleView.setLeftText(getString(R.string.back));
        topTitleView.setLeftImageRes(R.drawable.back);
        topTitleView.setMiddleTitleText(getString(R.string.personal_quantify));
        topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this activity and returns to whatever screen started it.
                finish();
            }
        });
    }
    // 获取web端的信息   即时定量
    private void getData() {
        // 即时定量 获取当前统计情况
        GetPersonalCompleteInforForMobileThread getPersonalCompleteInforForMobileThread = new GetPersonalCompleteInforForMobileThread(handler);
        // The two threads run at the same time and their replies can reach the Handler in either
        // order. This is fine because the code-1 and code-2 branches write to different boxes.
        getPersonalCompleteInforForMobileThread.start();
        GetQuantizationRefinementQuotaListThread getQuantizationRefinementQuotaListThread = new GetQuantizationRefinementQuotaListThread(handler);
        // The one-argument constructor is used, so this request is built from methodCode and
        // idCard only.
        getQuantizationRefinementQuotaListThread.start();
    }

    // 即时定量 获取当前统计情况
    class GetPersonalCompleteInforForMobileThread extends Thread {
        /**
         * The activity's Handler; run only posts Messages to it and never touches views directly.
         */
        private Handler mHandler; // 处理
        public GetPersonalCompleteInforForMobileThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            // Both request threads post to the same endpoint and differ only in methodCode and in
            // the message code they send back.
            String path =  "http://203.0.113.10:8797/file/proxyDate2.do"; // 服务器路径
            HashMap<String, Object> value = new HashMap<String, Object>();
            HashMap<String, Object> sqls = new HashMap<String, Object>();
            // methodCode selects the server-side query that returns the per-metric summary read in
            // the code-1 branch.
            sqls.put("methodCode", "getRealTimeQuantifyAssessByIdCard");// 方法名称
            // idCard is added only when person_map has it, so without a logged-in identity the
            // request goes out with no idCard entry.
            if (SystemConstant.person_map.containsKey("idCard")){ // 身份证
                sqls.put("idCard", SystemConstant.person_map.get("idCard").toString());// 参数1：身份证
            }
            // The outer map wraps the sql map with the fixed code, login, where and order fields
            // that this endpoint's request envelope uses.
            value.put("code", "KYS_WS");//code
            value.put("login", "[\"10.192.111.79\",\"<USER>\",\"<PASSWORD>\"]");//login
            value.put("sql", sqls);
            value.put("where", "");
            value.put("order", "");


            HttpUrlConnectionUtils hc = new HttpUrlConnectionUtils(path, value);
            // connect runs on this background thread and blocks it, which keeps network I/O off
            // the UI thread.
            hc.connect();
            JSONObject jsonObject = hc.getJsonObjectResult();
            // A null result is treated as a failure and turned into a busy message instead of a
            // summary.
            if(jsonObject != null) {
                // Message.obtain takes a message from the system pool instead of allocating a new
                // one.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // Code -2 matches neither 1 nor 2 in handleMessage, so it falls to the branch that
                // toasts obj as a String.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
    // 即时定量 获取所有监督计划统计情况
    class GetQuantizationRefinementQuotaListThread extends Thread {
        /**
         * The same activity Handler; replies are tagged with code 2 so they reach the plan-array
         * branch.
         */
        private Handler mHandler; // 处理
        private int start; // 开始
        private int limit; // 查看数量

        public GetQuantizationRefinementQuotaListThread(Handler handler, int start, int limit) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
        }
        public GetQuantizationRefinementQuotaListThread(Handler handler) {
            this.mHandler = handler;
        }
        @Override
        public void run() {
            super.run();
            String path =  "http://203.0.113.10:8797/file/proxyDate2.do"; // 服务器路径
            HashMap<String, Object> value = new HashMap<String, Object>();
            HashMap<String, Object> sqls = new HashMap<String, Object>();
            // Selects the query that returns the array of supervision plans read in the code-2
            // branch.
            sqls.put("methodCode", "getQuantizationRefinementQuotaList");// 方法名称
            // Sends the same idCard rule as the summary request, so both results describe the same
            // person.
            if (SystemConstant.person_map.containsKey("idCard")){ // 身份证
                sqls.put("idCard", SystemConstant.person_map.get("idCard").toString());// 参数1：身份证
            }
            value.put("code", "KYS_WS");//code
            value.put("login", "[\"10.192.111.79\",\"<USER>\",\"<PASSWORD>\"]");//login
            value.put("sql", sqls);
            value.put("where", "");
            value.put("order", "");

            // Same blocking request as the summary thread, built from this thread's own value map.
            HttpUrlConnectionUtils hc = new HttpUrlConnectionUtils(path, value);
            hc.connect();
            JSONObject jsonObject = hc.getJsonObjectResult();
            if(jsonObject != null) {
                Message message = Message.obtain();
                // Code 2 sends the envelope to the branch that counts completed plans.
                message.what = 2;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // A failed plan request shows the same busy toast as a failed summary request, and
                // the plan boxes stay unchanged.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
