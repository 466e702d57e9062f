/*
 * Shows every field of one problem-base record that arrives as JSON in the "problemBase4Aqjd"
 * extra. onCreate parses it with Gson into problemBase4AqjdString, sets up the title bar whose
 * left control closes the screen, then calls initView to find the TextViews and fill them. Numeric
 * codes become labels: status 1, 2 or any other value; yes/no flags, where 0 means "否" and
 * anything else means "是"; and handle level 1, 2 or other. Object-valued numbers are shown through
 * toString, and string fields are set as they are.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.ProblemBase4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

public class ProblemBaseDetail4AqjdActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * Holds the parsed record object rather than a string; initView reads all displayed values
     * from it.
     */
    private ProblemBase4Aqjd problemBase4AqjdString;
    /**
     * Each of these views shows one record field, and all of them are assigned in initView before
     * any text is set.
     */
    private TextView text_status_problem_base;
    private TextView text_check_item_problem_base;
    private TextView text_problem_point_problem_base;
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
    private TextView text_problem_subitem_problem_base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_base_detail_aqjd);
        mContext=this;
        Intent intent=getIntent();
        String problemBase4AqjdS=intent.getStringExtra("problemBase4Aqjd");
        // Parsing has to finish here, before initView runs, because initView reads every value
        // from this object.
        problemBase4AqjdString=new Gson().fromJson(problemBase4AqjdS, ProblemBase4Aqjd.class);
        initTopTitle();
        initView();
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle4AqjdView = new TopTitle4AqjdView(this);
        topTitle4AqjdView.setLeftImageRes(R.drawable.back);
        topTitle4AqjdView.setLeftText(getResources().getString(R.string.back));
        // The middle title text comes from the problem_base_detail string resource, not from the
        // record.
        topTitle4AqjdView.setMiddleTitleText(getResources().getString(R.string.problem_base_detail));
        topTitle4AqjdView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        text_status_problem_base= (TextView) findViewById(R.id.text_status_problem_base);
        text_check_item_problem_base= (TextView) findViewById(R.id.text_check_item_problem_base);
        text_problem_point_problem_base= (TextView) findViewById(R.id.text_problem_point_problem_base);
        text_problem_subitem_problem_base= (TextView) findViewById(R.id.text_problem_subitem_problem_base);
        text_responsible_job_problem_base= (TextView) findViewById(R.id.text_responsible_job_problem_base);
        text_risk_big_problem_base= (TextView) findViewById(R.id.text_risk_big_problem_base);
        text_risk_type_problem_base= (TextView) findViewById(R.id.text_risk_type_problem_base);
        text_risk_consequence_problem_base= (TextView) findViewById(R.id.text_risk_consequence_problem_base);
        text_serious_value_problem_base= (TextView) findViewById(R.id.text_serious_value_problem_base);
        text_check_score_problem_base= (TextView) findViewById(R.id.text_check_score_problem_base);
        text_deduct_score_problem_base= (TextView) findViewById(R.id.text_deduct_score_problem_base);
        text_is_profession_assess_problem_base= (TextView) findViewById(R.id.text_is_profession_assess_problem_base);
        text_is_office_red_line_problem_base= (TextView) findViewById(R.id.text_is_office_red_line_problem_base);
        text_is_temp_office_red_line_problem_base= (TextView) findViewById(R.id.text_is_temp_office_red_line_problem_base);
        text_office_red_line_date_problem_base= (TextView) findViewById(R.id.text_office_red_line_date_problem_base);
        text_handle_way_problem_base= (TextView) findViewById(R.id.text_handle_way_problem_base);
        text_handle_level_problem_base= (TextView) findViewById(R.id.text_handle_level_problem_base);
        text_work_procedures_problem_base= (TextView) findViewById(R.id.text_work_procedures_problem_base);
        text_key_items_problem_base= (TextView) findViewById(R.id.text_key_items_problem_base);
        text_is_unit_assess_problem_base= (TextView) findViewById(R.id.text_is_unit_assess_problem_base);
        text_is_unit_red_line_problem_base= (TextView) findViewById(R.id.text_is_unit_red_line_problem_base);
        text_is_temp_unit_red_line_problem_base= (TextView) findViewById(R.id.text_is_temp_unit_red_line_problem_base);
        text_unit_red_line_date_problem_base= (TextView) findViewById(R.id.text_unit_red_line_date_problem_base);
        text_assess_money_problem_base= (TextView) findViewById(R.id.text_assess_money_problem_base);
        text_problem_subitem_problem_base= (TextView) findViewById(R.id.text_problem_subitem_problem_base);
        // Status is compared with ==, so a value such as 0 or 3 falls through to the last branch
        // and shows "提交".
        if(problemBase4AqjdString.getStatus()==1) {//1：保存，2：待细化，其他：提交
            text_status_problem_base.setText("保存");
        }else  if(problemBase4AqjdString.getStatus()==2) {
            text_status_problem_base.setText("待细化");
        }else{
            text_status_problem_base.setText("提交");
        }
        text_check_item_problem_base.setText(problemBase4AqjdString.getCheckItemName());
        text_problem_point_problem_base.setText(problemBase4AqjdString.getProblemPoint());
        // The subitem view is filled from the record's level value.
        text_problem_subitem_problem_base.setText(problemBase4AqjdString.getLevel());
        text_responsible_job_problem_base.setText(problemBase4AqjdString.getPosition());
        text_risk_big_problem_base.setText(problemBase4AqjdString.getRiskTypeName());
        text_risk_type_problem_base.setText(problemBase4AqjdString.getRiskNames());
        text_risk_consequence_problem_base.setText(problemBase4AqjdString.getRiskConsequenceNames());
        // These getters are called with toString, so they return objects; a serious value of 3,
        // for example, shows as "3".
        text_serious_value_problem_base.setText(problemBase4AqjdString.getSeriousValue().toString());
        text_check_score_problem_base.setText(problemBase4AqjdString.getCheckScore().toString());//检查分数
        text_deduct_score_problem_base.setText(problemBase4AqjdString.getDeductScore().toString());//指定扣分
        // Only 0 maps to "否"; any other value, such as 1 or 2, shows "是".
        text_is_profession_assess_problem_base.setText(problemBase4AqjdString.getIsProfessionAssess()==0?"否":"是");
        text_is_office_red_line_problem_base.setText(problemBase4AqjdString.getIsOfficeRedLine()==0?"否":"是");
        text_is_temp_office_red_line_problem_base.setText(problemBase4AqjdString.getIsTempOfficeRedLine()==0?"否":"是");
        // The office red-line date is shown exactly as the record holds it, with no formatting.
        text_office_red_line_date_problem_base.setText(problemBase4AqjdString.getOfficeRedLineDate());
        text_handle_way_problem_base.setText(problemBase4AqjdString.getHandleWay());
        // Handle level 1 shows "局督办" and 2 shows "站段督办"; any other value, such as 0 or 3, shows
        // "其他".
        text_handle_level_problem_base.setText(problemBase4AqjdString.getHandleLevel()==1?"局督办":(problemBase4AqjdString.getHandleLevel()==2?"站段督办":"其他"));
        text_work_procedures_problem_base.setText(problemBase4AqjdString.getWorkProcedures());
        text_key_items_problem_base.setText(problemBase4AqjdString.getKeyItems());
        // The unit flags follow the same rule as the office flags above: 0 shows "否" and any other
        // value shows "是".
        text_is_unit_assess_problem_base.setText(problemBase4AqjdString.getIsUnitAssess() ==0? "否":"是");
        text_is_unit_red_line_problem_base.setText(problemBase4AqjdString.getIsUnitRedLine()==0?"否":"是");
        text_is_temp_unit_red_line_problem_base.setText(problemBase4AqjdString.getIsTempUnitRedLine()==0?"否":"是");
        // The unit red-line date, like the office one, is shown unformatted.
        text_unit_red_line_date_problem_base.setText(problemBase4AqjdString.getUnitRedLineDate());
        // The assessment amount is shown as its toString text, with no currency or rounding
        // applied.
        text_assess_money_problem_base.setText(problemBase4AqjdString.getAssessMoney().toString());
    }

}
