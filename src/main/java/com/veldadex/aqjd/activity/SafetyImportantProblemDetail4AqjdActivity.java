/*
 * Shows a read-only detail screen for one check problem that the starting screen passes in as
 * JSON. onCreate inflates the layout, parses the intent extra with Gson into a CheckProblem4Aqjd
 * kept in a field, then builds the title bar and fills each labelled TextView from that object.
 * Numeric codes become display text on the way: the status through a switch, and the flag fields
 * through a zero test. Nothing is written back, and the title bar's left control only closes the
 * activity.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

/**
 * Each TextView field holds one property of the parsed problem. They are looked up and filled once
 * in initView, with no later refresh.
 */
public class SafetyImportantProblemDetail4AqjdActivity extends AppCompatActivity {

    /**
     * Deserialized problem record that initView reads. onCreate assigns it before initView runs,
     * so it is set there unless parsing produced null.
     */
    private CheckProblem4Aqjd checkProblem4AqjdString;
    private Context mContext;
    private TextView text_problem_point_important_problem;
    private TextView text_problem_dis_important_problem;
    private TextView text_status_important_problem;
    private TextView text_workable_department_important_problem;
    private TextView text_responsible_department_important_problem;
    private TextView text_problem_level_important_problem;
    private TextView text_is_red_line_important_problem;
    private TextView text_is_assess_important_problem;
    private TextView text_risk_type_important_problem;
    private TextView text_risk_consequence_important_problem;
    private TextView text_problem_classify_important_problem;
    private TextView text_other_classify_important_problem;
    private TextView text_attachment_important_problem;
    private TextView text_is_revise_important_problem;
    private TextView text_is_analysis_important_problem;
    private TextView text_bridge_unit_important_problem;
    private TextView text_is_business_guidance_important_problem;
    private TextView text_is_external_important_problem;
    private TextView text_rectify_time_important_problem;
    private TextView text_work_procedure_important_problem;
    private TextView text_key_item_important_problem;
    private TextView text_rectify_request_important_problem;

    /**
     * The order of steps matters. The layout must be set before initView looks up views, and the
     * extra must be parsed before initView reads the record. If the "checkProblem" extra is
     * absent, Gson returns null for the null string, and the first getter call in initView throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_problem_detail_aqjd);
        mContext = this;
        // The extra must hold JSON shaped like CheckProblem4Aqjd. Gson throws JsonSyntaxException
        // on malformed text, and nothing here catches it.
        checkProblem4AqjdString = new Gson().fromJson(getIntent().getStringExtra("checkProblem"), CheckProblem4Aqjd.class);
        initTopTitle();
        initView();
    }

    private void initTopTitle() {
        // The bar gets the back icon and back text on the left and the important-problem title in
        // the middle.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.important_problem_detail));
        // Tapping the left text or image finishes this activity, which removes this screen.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initView() {

        // Every id here must exist in activity_important_problem_detail_aqjd. An id missing from
        // that layout makes findViewById return null, and the matching setText below throws.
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
        // String values go straight into the views. A null from a getter leaves that view blank,
        // because TextView.setText shows null as empty text.
        text_problem_point_important_problem.setText(checkProblem4AqjdString.getProblemPoint());
        text_problem_dis_important_problem.setText(checkProblem4AqjdString.getDescription());
        text_workable_department_important_problem.setText(checkProblem4AqjdString.getExecuteDepartmentName());
        text_responsible_department_important_problem.setText(checkProblem4AqjdString.getResponsibilityDepartmentName());
        // Maps status codes 0 through 6 to their labels. Any other code, such as 7 or -1, falls to
        // default and shows the same label as 0.
        String status;
        switch (checkProblem4AqjdString.getStatus()) {
            case 0://保存
                status = "保存";
                break;
            case 1://待分配问题库
                status = "待分配问题库";
                break;
            case 2://待整改
                status = "待整改";
                break;
            case 3://部分整改
                status = "部分整改";
                break;
            case 4://待销号
                status = "待销号";
                break;
            case 5://已销号
                status = "已销号";
                break;
            case 6://其他
                status = "其他（待确定状态）";
                break;
            default:
                status = "保存";
                break;
        }
        text_status_important_problem.setText(status);
        text_problem_level_important_problem.setText(checkProblem4AqjdString.getLevel());
        // Each flag shows the negative label only when it equals 0. Any other value, such as 1 or
        // 2, shows the affirmative label, so an unexpected code reads as yes.
        text_is_red_line_important_problem.setText(checkProblem4AqjdString.getIsRedLine() == 0 ? "否" : "是");
        text_is_assess_important_problem.setText(checkProblem4AqjdString.getIsAssess() == 0 ? "否" : "是");
        text_risk_type_important_problem.setText(checkProblem4AqjdString.getRiskNames());
        text_risk_consequence_important_problem.setText(checkProblem4AqjdString.getRiskConsequenceNames());
        text_problem_classify_important_problem.setText(checkProblem4AqjdString.getProblemClassifyName());
        text_other_classify_important_problem.setText(checkProblem4AqjdString.getProblemDivideNames());
        text_attachment_important_problem.setText(checkProblem4AqjdString.getFileName());
        text_is_revise_important_problem.setText(checkProblem4AqjdString.getIsRevise() == 0 ? "否" : "是");
        text_is_analysis_important_problem.setText(checkProblem4AqjdString.getIsAnalysis() == 0 ? "否" : "是");
        // The bridge-unit row is filled from the span-department flag, using the same zero test as
        // the other flags.
        text_bridge_unit_important_problem.setText(checkProblem4AqjdString.getIsSpanDepartment() == 0 ? "否" : "是");
        text_is_business_guidance_important_problem.setText(checkProblem4AqjdString.getIsBusinessGuidance() == 0 ? "否" : "是");
        text_is_external_important_problem.setText(checkProblem4AqjdString.getIsExternal() == 0 ? "否" : "是");
        // The rectify date is shown exactly as the record returns it, with no formatting applied
        // here.
        text_rectify_time_important_problem.setText(checkProblem4AqjdString.getRectifyDate());
        text_work_procedure_important_problem.setText(checkProblem4AqjdString.getWorkProcedure());
        text_key_item_important_problem.setText(checkProblem4AqjdString.getKeyItem());
        // The requirements text is the last field set. Adding a row means adding its field, its
        // lookup above and its setText here, in that order.
        text_rectify_request_important_problem.setText(checkProblem4AqjdString.getRequirements());

    }

}
