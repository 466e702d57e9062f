/*
 * Shows one safety hazard record, read-only. onCreate decodes a JSON string from the launching
 * intent into a SafetyPeriLib4Aqjd object. It then builds the title bar and calls initView, which
 * copies each field of that object into its TextView and turns numeric codes into display labels.
 * initView reads the object parsed in onCreate, so the parse must come first.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.SafetyPeriLib4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

/**
 * 安全生产隐患库详情页面
 */

public class SafetyPerilLibDetail4AqjdActivity extends AppCompatActivity {

    /**
     * Holds the record decoded in onCreate; despite the name it is the parsed object, not the JSON
     * text, and initView reads all its fields from here.
     */
    private SafetyPeriLib4Aqjd safetyPeriLib4AqjdString;
    private TextView text_risk_hierarhy, text_risk_source, text_risk_check_time, text_risk_level, text_risk_person, text_risk_complete_time, text_risk_income_time, text_risk_title,
    text_risk_content, text_risk_solution, text_risk_safety_precautions, text_risk_responsible_department, text_risk_cooperate_department, text_risk_type_safety, text_risk_remark;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_peri_lib_detail_aqjd);
        mContext = this;
        // 解析通过intent传递的隐患数据
        String safetyPeriLibString = getIntent().getStringExtra("safetyPeriLib");
        Gson gson = new Gson();
        // This must finish before initView, because initView dereferences this object for every
        // field it displays.
        safetyPeriLib4AqjdString = gson.fromJson(safetyPeriLibString, SafetyPeriLib4Aqjd.class);
        initTopTitle();
        initView();

    }

    private void initTopTitle() {
        // Both the left image and the left text act as the back control, and the middle title
        // names this detail page.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.safety_peri_lib_detail));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the activity returns to whichever screen launched it.
                finish();
            }
        });
    }

    private void initView() {
        // The lookups run after setContentView, so each id must exist in that layout for the
        // setText calls below to have a view to write to.
        text_risk_hierarhy = (TextView) findViewById(R.id.text_risk_hierarhy);
        text_risk_source = (TextView) findViewById(R.id.text_risk_source);
        text_risk_check_time = (TextView) findViewById(R.id.text_risk_check_time);
        text_risk_level = (TextView) findViewById(R.id.text_risk_level);
        text_risk_person = (TextView) findViewById(R.id.text_risk_person);
        text_risk_complete_time = (TextView) findViewById(R.id.text_risk_complete_time);
        text_risk_income_time = (TextView) findViewById(R.id.text_risk_income_time);
        text_risk_title = (TextView) findViewById(R.id.text_risk_title);
        text_risk_content = (TextView) findViewById(R.id.text_risk_content);
        text_risk_solution = (TextView) findViewById(R.id.text_risk_solution);
        text_risk_safety_precautions = (TextView) findViewById(R.id.text_risk_safety_precautions);
        text_risk_responsible_department = (TextView) findViewById(R.id.text_risk_responsible_department);
        text_risk_cooperate_department = (TextView) findViewById(R.id.text_risk_cooperate_department);
        text_risk_type_safety = (TextView) findViewById(R.id.text_risk_type_safety);
        text_risk_remark = (TextView) findViewById(R.id.text_risk_remark);

        // 设置TextView的值
        text_risk_hierarhy.setText(safetyPeriLib4AqjdString.getHierarchy()==1?"路局":safetyPeriLib4AqjdString.getHierarchy()==2?"专业":
                safetyPeriLib4AqjdString.getHierarchy()==3?"站段":"科室车间");
        // Coded fields become labels through chained conditionals. For hierarchy, 1, 2 and 3 each
        // get their own label and any other value, such as 0 or 4, falls through to the last one.
        // For source, 1 reads as manual entry and every other value as transcribed.
        text_risk_source.setText(safetyPeriLib4AqjdString.getSource()==1?"手动录入":"转录");
        // Times and text fields are shown exactly as stored, with no formatting or null
        // substitution.
        text_risk_check_time.setText(safetyPeriLib4AqjdString.getCheckTime());
        // Only type 1 counts as a general hazard; any other value, for example 2 or 0, is labelled
        // serious.
        text_risk_level.setText(safetyPeriLib4AqjdString.getType() == 1 ? "一般安全隐患" : "严重安全隐患");
        text_risk_person.setText(safetyPeriLib4AqjdString.getPersonName());
        text_risk_complete_time.setText(safetyPeriLib4AqjdString.getCompleteDate());
        text_risk_income_time.setText(safetyPeriLib4AqjdString.getSubmitTime());
        text_risk_title.setText(safetyPeriLib4AqjdString.getTitle());
        text_risk_content.setText(safetyPeriLib4AqjdString.getContent());
        text_risk_solution.setText(safetyPeriLib4AqjdString.getSolution());
        text_risk_safety_precautions.setText(safetyPeriLib4AqjdString.getSafetyPrecautions());
        text_risk_responsible_department.setText(safetyPeriLib4AqjdString.getResponsibilityDepartmentNames());
        text_risk_cooperate_department.setText(safetyPeriLib4AqjdString.getMatchDepartmentNames());
        text_risk_type_safety.setText(safetyPeriLib4AqjdString.getRiskTypeNames());
        text_risk_remark.setText(safetyPeriLib4AqjdString.getRemark());
    }
}
