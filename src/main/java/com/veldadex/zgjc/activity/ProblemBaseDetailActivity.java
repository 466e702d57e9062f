/*
 * Shows a read-only detail screen for one problem-base record handed over by the screen that
 * launched it. onCreate inflates the layout and parses the record from a JSON string extra with
 * Gson. The parsed ProblemBase is held in a field, and then the title bar is set up and the labels
 * are filled. initView reads that parsed record, so the parse must come first. Each label gets
 * either a raw field value or a fixed text chosen from a numeric code, and nothing is ever written
 * back to the record.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.ProblemBase;
import com.veldadex.zgjc.view.TopTitleView;

/**
 * Activity whose state is the parsed record plus one TextView per displayed field; the views are
 * looked up in initView and only written to there.
 */
public class ProblemBaseDetailActivity extends AppCompatActivity {


    /**
     * Holds this activity as a Context; none of the shown code reads it.
     */
    private Context mContext;
    /**
     * Despite its name, this holds the parsed ProblemBase object rather than a string. It is null
     * when the extra is missing, and initView would then throw on its first getter call.
     */
    private ProblemBase problemBaseString;

    /**
     * Each label field is bound to the view id of the same name in the layout.
     */
    private TextView text_status_problem_base;
    private TextView text_check_item_problem_base;
    private TextView text_problem_point_problem_base;
    private TextView text_problem_subitem_problem_base;
    private TextView text_responsible_job_problem_base;
    private TextView text_risk_big_problem_base;
    private TextView text_risk_type_problem_base;
    private TextView text_risk_consequence_problem_base;
    private TextView text_serious_value_problem_base;
    private TextView text_check_score_problem_base;
    private TextView text_deduct_score_problem_base;
    private TextView text_is_profession_assess_problem_base;
    private TextView text_is_office_red_line_problem_base;
    private TextView text_is_temp_office_red_line_problem_base;
    private TextView text_office_red_line_date_problem_base;
    private TextView text_handle_way_problem_base;
    private TextView text_handle_level_problem_base;
    private TextView text_work_procedures_problem_base;
    private TextView text_key_items_problem_base;
    private TextView text_is_unit_assess_problem_base;
    private TextView text_is_unit_red_line_problem_base;
    private TextView text_is_temp_unit_red_line_problem_base;
    private TextView text_unit_red_line_date_problem_base;
    private TextView text_assess_money_problem_base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because findViewById searches this content
        // view and otherwise finds nothing.
        setContentView(R.layout.activity_problem_base_detail);
        this.mContext = this;
        Intent intent = getIntent();
        // The launching intent must put the record under the key "problemBase" as JSON whose names
        // match ProblemBase's fields, since Gson maps JSON names onto field names by default.
        String problemBase = intent.getStringExtra("problemBase");
        Gson gson = new Gson();
        // Gson returns null for a null input string, so a missing extra leaves the field null and
        // the later setText calls throw.
        this.problemBaseString = gson.fromJson(problemBase, ProblemBase.class);

        // Title setup does not use the record, but view setup reads problemBaseString and so must
        // run after the parse above.
        initTopTitle();
        initView();
    }

    /**
     * Builds the top bar with a back icon and label on the left and the detail title string in the
     * middle.
     */
    private void initTopTitle() {
        TopTitleView topTitleView = new TopTitleView(this);
        topTitleView.setLeftImageRes(R.drawable.back);
        topTitleView.setLeftText(getResources().getString(R.string.back));
        topTitleView.setMiddleTitleText(getResources().getString(R.string.problem_base_detail));

        // Tapping the left text or image finishes this activity, so the user returns to whichever
        // screen started it.
        topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProblemBaseDetailActivity.this.finish();
            }
        });
    }

    /**
     * Binds every label first, then copies each record field into it. Text fields pass through
     * unchanged, while numeric codes are turned into fixed labels.
     */
    private void initView() {
        this.text_status_problem_base = (TextView) findViewById(R.id.text_status_problem_base);
        this.text_check_item_problem_base = (TextView) findViewById(R.id.text_check_item_problem_base);
        this.text_problem_point_problem_base = (TextView) findViewById(R.id.text_problem_point_problem_base);
        this.text_problem_subitem_problem_base = (TextView) findViewById(R.id.text_problem_subitem_problem_base);
        this.text_responsible_job_problem_base = (TextView) findViewById(R.id.text_responsible_job_problem_base);
        this.text_risk_big_problem_base = (TextView) findViewById(R.id.text_risk_big_problem_base);
        this.text_risk_type_problem_base = (TextView) findViewById(R.id.text_risk_type_problem_base);
        this.text_risk_consequence_problem_base = (TextView) findViewById(R.id.text_risk_consequence_problem_base);
        this.text_serious_value_problem_base = (TextView) findViewById(R.id.text_serious_value_problem_base);
        this.text_check_score_problem_base = (TextView) findViewById(R.id.text_check_score_problem_base);
        this.text_deduct_score_problem_base = (TextView) findViewById(R.id.text_deduct_score_problem_base);
        this.text_is_profession_assess_problem_base = (TextView) findViewById(R.id.text_is_profession_assess_problem_base);
        this.text_is_office_red_line_problem_base = (TextView) findViewById(R.id.text_is_office_red_line_problem_base);
        this.text_is_temp_office_red_line_problem_base = (TextView) findViewById(R.id.text_is_temp_office_red_line_problem_base);
        this.text_office_red_line_date_problem_base = (TextView) findViewById(R.id.text_office_red_line_date_problem_base);
        this.text_handle_way_problem_base = (TextView) findViewById(R.id.text_handle_way_problem_base);
        this.text_handle_level_problem_base = (TextView) findViewById(R.id.text_handle_level_problem_base);
        this.text_work_procedures_problem_base = (TextView) findViewById(R.id.text_work_procedures_problem_base);
        this.text_key_items_problem_base = (TextView) findViewById(R.id.text_key_items_problem_base);
        this.text_is_unit_assess_problem_base = (TextView) findViewById(R.id.text_is_unit_assess_problem_base);
        this.text_is_unit_red_line_problem_base = (TextView) findViewById(R.id.text_is_unit_red_line_problem_base);
        this.text_is_temp_unit_red_line_problem_base = (TextView) findViewById(R.id.text_is_temp_unit_red_line_problem_base);
        this.text_unit_red_line_date_problem_base = (TextView) findViewById(R.id.text_unit_red_line_date_problem_base);
        this.text_assess_money_problem_base = (TextView) findViewById(R.id.text_assess_money_problem_base);
        this.text_problem_subitem_problem_base = (TextView) findViewById(R.id.text_problem_subitem_problem_base);

        // Status 1 and status 2 each get their own label; any other value, such as 0 or 3, falls
        // through to the third label.
        this.text_status_problem_base.setText(this.problemBaseString.getStatus() == 1 ? "保存" :(this.problemBaseString.getStatus() == 2 ? "待细化":"提交"));
        this.text_check_item_problem_base.setText(this.problemBaseString.getCheckItemName());
        this.text_problem_point_problem_base.setText(this.problemBaseString.getProblemPoint());
        this.text_problem_subitem_problem_base.setText(this.problemBaseString.getLevel());
        this.text_responsible_job_problem_base.setText(this.problemBaseString.getPosition());
        this.text_risk_big_problem_base.setText(this.problemBaseString.getRiskTypeName());
        this.text_risk_type_problem_base.setText(this.problemBaseString.getRiskNames());
        this.text_risk_consequence_problem_base.setText(this.problemBaseString.getRiskConsequenceNames());
        // These three numbers are shown through toString, so each one must be non-null or a
        // NullPointerException stops the screen from opening.
        this.text_serious_value_problem_base.setText(this.problemBaseString.getSeriousValue().toString());
        this.text_check_score_problem_base.setText(this.problemBaseString.getCheckScore().toString());
        this.text_deduct_score_problem_base.setText(this.problemBaseString.getDeductScore().toString());
        // This flag and the flags below share one rule: 0 shows "否", and any other value, for
        // example 1 or -1, shows "是".
        this.text_is_profession_assess_problem_base.setText(this.problemBaseString.getIsProfessionAssess() == 0 ? "否" : "是");
        this.text_is_office_red_line_problem_base.setText(this.problemBaseString.getIsOfficeRedLine() == 0 ? "否" : "是");
        this.text_is_temp_office_red_line_problem_base.setText(this.problemBaseString.getIsTempOfficeRedLine() == 0 ? "否" : "是");
        this.text_office_red_line_date_problem_base.setText(this.problemBaseString.getOfficeRedLineDate());
        this.text_handle_way_problem_base.setText(this.problemBaseString.getHandleWay());
        // Handle level 1 and handle level 2 pick the first two labels; every other value, for
        // example 5, shows the last one.
        this.text_handle_level_problem_base.setText(this.problemBaseString.getHandleLevel() == 1 ? "局督办" : (this.problemBaseString.getHandleLevel() == 2 ? "站段督办" : "其他"));
        this.text_work_procedures_problem_base.setText(this.problemBaseString.getWorkProcedures());
        this.text_key_items_problem_base.setText(this.problemBaseString.getKeyItems());
        this.text_is_unit_assess_problem_base.setText(this.problemBaseString.getIsUnitAssess() == 0 ? "否" : "是");
        this.text_is_unit_red_line_problem_base.setText(this.problemBaseString.getIsUnitRedLine() == 0 ? "否" : "是");
        this.text_is_temp_unit_red_line_problem_base.setText(this.problemBaseString.getIsTempUnitRedLine() == 0 ? "否" : "是");
        this.text_unit_red_line_date_problem_base.setText(this.problemBaseString.getUnitRedLineDate());
        // Like the scores above, the amount must be non-null for toString to succeed.
        this.text_assess_money_problem_base.setText(this.problemBaseString.getAssessMoney().toString());

    }

}
