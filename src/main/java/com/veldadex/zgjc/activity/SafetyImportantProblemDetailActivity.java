/*
 * Shows a read-only detail screen for one check problem that arrives as JSON in the launching
 * Intent. onCreate sets the layout, parses the extra with Gson into a CheckProblem, then builds
 * the title bar and fills the views. initView finds each TextView and copies the problem's values
 * into it. Along the way it turns the numeric status into a Chinese label and each numeric flag
 * into 否 or 是. Nothing is edited or written back; the parsed problem and the view references are
 * the only state the methods share.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.view.TopTitleView;

/**
 * 安全重要问题详情类
 */
public class SafetyImportantProblemDetailActivity extends AppCompatActivity {

    /**
     * Each of these TextView fields is looked up and written only once, in initView, using the
     * layout id of the same name.
     */
    private TextView text_status_important_problem;
    private TextView text_problem_point_important_problem, text_problem_dis_important_problem, text_workable_department_important_problem;
    private TextView text_responsible_department_important_problem, text_problem_level_important_problem, text_is_red_line_important_problem;
    private TextView text_is_assess_important_problem, text_risk_type_important_problem, text_risk_consequence_important_problem, text_problem_classify_important_problem;
    private TextView text_other_classify_important_problem, text_attachment_important_problem, text_is_revise_important_problem, text_is_analysis_important_problem;
    private TextView text_bridge_unit_important_problem, text_is_business_guidance_important_problem, text_is_external_important_problem, text_rectify_time_important_problem;
    private TextView text_work_procedure_important_problem, text_key_item_important_problem,text_rectify_request_important_problem;
    private Context mContext;
    /**
     * The problem decoded from the Intent extra. Every value on screen is read from it, so it must
     * be assigned before initView runs.
     */
    private CheckProblem checkProblemString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches this content view
        // and finds nothing until it exists.
        setContentView(R.layout.activity_important_problem_detail);

        mContext = this;
        Gson gson = new Gson();
        Intent intent = getIntent();
        // The starting Intent must carry a "checkProblem" string extra holding JSON that Gson can
        // map onto CheckProblem. Fields missing from the JSON are not set by Gson.
        checkProblemString = gson.fromJson(intent.getStringExtra("checkProblem"), CheckProblem.class);

        // The title bar and the detail views are independent, but initView has to come after the
        // parse above because it dereferences checkProblemString for every row.
        initTopTitle();
        initView();
    }

    /**
     * Gives the title bar a back icon, a back label and the detail title. Tapping the left text or
     * image calls finish(), which returns to the screen that started this one.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.important_problem_detail));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds all twenty-two detail TextViews first and then fills them. A view that is missing from
     * the layout would come back null here and fail at its setText call.
     */
    private void initView() {
        text_problem_point_important_problem = (TextView) findViewById(R.id.text_problem_point_important_problem);
        text_problem_dis_important_problem = (TextView) findViewById(R.id.text_problem_dis_important_problem);
        text_workable_department_important_problem = (TextView) findViewById(R.id.text_workable_department_important_problem);
        text_responsible_department_important_problem = (TextView) findViewById(R.id.text_responsible_department_important_problem);
        text_status_important_problem = (TextView) findViewById(R.id.text_status_important_problem);
        text_problem_level_important_problem = (TextView) findViewById(R.id.text_problem_level_important_problem);
        text_is_red_line_important_problem = (TextView) findViewById(R.id.text_is_red_line_important_problem);
        text_is_assess_important_problem = (TextView) findViewById(R.id.text_is_assess_important_problem);
        text_risk_type_important_problem = (TextView) findViewById(R.id.text_risk_type_important_problem);
        text_risk_consequence_important_problem = (TextView) findViewById(R.id.text_risk_consequence_important_problem);
        text_problem_classify_important_problem = (TextView) findViewById(R.id.text_problem_classify_important_problem);
        text_other_classify_important_problem = (TextView) findViewById(R.id.text_other_classify_important_problem);
        text_attachment_important_problem = (TextView) findViewById(R.id.text_attachment_important_problem);
        text_is_revise_important_problem = (TextView) findViewById(R.id.text_is_revise_important_problem);
        text_is_analysis_important_problem = (TextView) findViewById(R.id.text_is_analysis_important_problem);
        text_bridge_unit_important_problem = (TextView) findViewById(R.id.text_bridge_unit_important_problem);
        text_is_business_guidance_important_problem = (TextView) findViewById(R.id.text_is_business_guidance_important_problem);
        text_is_external_important_problem = (TextView) findViewById(R.id.text_is_external_important_problem);
        text_rectify_time_important_problem = (TextView) findViewById(R.id.text_rectify_time_important_problem);
        text_work_procedure_important_problem = (TextView) findViewById(R.id.text_work_procedure_important_problem);
        text_key_item_important_problem = (TextView) findViewById(R.id.text_key_item_important_problem);
        text_rectify_request_important_problem = (TextView) findViewById(R.id.text_rectify_request_important_problem);
        text_problem_point_important_problem.setText(checkProblemString.getProblemPoint());
        text_problem_dis_important_problem.setText(checkProblemString.getDescription());
        text_workable_department_important_problem.setText(checkProblemString.getExecuteDepartmentName());
        text_responsible_department_important_problem.setText(checkProblemString.getResponsibilityDepartmentName());
        // Starts empty, but every branch of the switch below, including default, overwrites it, so
        // the view never shows a blank status.
        String status = "";
        // Maps status codes 0 through 6 to fixed labels. For example, a status of 4 yields "待销号"
        // and 5 yields "已销号".
        switch (checkProblemString.getStatus()) {
            case 0:
                status = "保存";
                break;
            case 1:
                status = "待分配问题库";
                break;
            case 2:
                status = "待整改";
                break;
            case 3:
                status = "部分整改";
                break;
            case 4:
                status = "待销号";
                break;
            case 5:
                status = "已销号";
                break;
            case 6:
                status = "其他（待确定状态）";
                break;
            // Any code outside 0–6, such as 7 or -1, gets the same label as code 0.
            default:
                status = "保存";
                break;
        }
        text_status_important_problem.setText(status);
        text_problem_level_important_problem.setText(checkProblemString.getLevel());
        // A flag shows 否 only when its value is exactly 0. Any other value, such as 1 or even 2,
        // shows 是. The other flag rows below use the same rule.
        text_is_red_line_important_problem.setText(checkProblemString.getIsRedLine() == 0 ? "否" : "是");
        text_is_assess_important_problem.setText(checkProblemString.getIsAssess() == 0 ? "否" : "是");
        text_risk_type_important_problem.setText(checkProblemString.getRiskNames());
        text_risk_consequence_important_problem.setText(checkProblemString.getRiskConsequenceNames());
        text_problem_classify_important_problem.setText(checkProblemString.getProblemClassifyName());
        text_other_classify_important_problem.setText(checkProblemString.getProblemDivideNames());
        text_attachment_important_problem.setText(checkProblemString.getFileName());
        text_is_revise_important_problem.setText(checkProblemString.getIsRevise() == 0 ? "否" : "是");
        text_is_analysis_important_problem.setText(checkProblemString.getIsAnalysis() == 0 ? "否" : "是");
        // The bridge-unit row is filled from getIsSpanDepartment and follows the same zero-means-否
        // rule.
        text_bridge_unit_important_problem.setText(checkProblemString.getIsSpanDepartment() == 0 ? "否" : "是");
        text_is_business_guidance_important_problem.setText(checkProblemString.getIsBusinessGuidance() == 0 ? "否" : "是");
        text_is_external_important_problem.setText(checkProblemString.getIsExternal() == 0 ? "否" : "是");
        // The rectify date and the remaining text fields are shown exactly as CheckProblem returns
        // them, with no formatting or validation here.
        text_rectify_time_important_problem.setText(checkProblemString.getRectifyDate());
        text_work_procedure_important_problem.setText(checkProblemString.getWorkProcedure());
        text_key_item_important_problem.setText(checkProblemString.getKeyItem());
        text_rectify_request_important_problem.setText(checkProblemString.getRequirements());
    }
}
