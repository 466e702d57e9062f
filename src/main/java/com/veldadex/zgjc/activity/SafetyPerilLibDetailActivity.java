/*
 * Shows the read-only details of one safety hazard record handed over as JSON in the launching
 * intent. onCreate inflates the layout, decodes the extra into a SafetyPeriLib with Gson, builds
 * the title bar and then fills every TextView from the record. The record must be parsed before
 * initView runs, because initView reads it straight away. Coded integers for hierarchy, source and
 * level are turned into fixed Chinese labels; the rest are shown as delivered.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.SafetyPeriLib;
import com.veldadex.zgjc.view.TopTitleView;

public class SafetyPerilLibDetailActivity extends AppCompatActivity {

    /**
     * Holds the decoded record, not raw JSON; it is set once in onCreate and read only by
     * initView.
     */
    private SafetyPeriLib safetyPeriLibString;
    private TextView text_risk_hierarhy;//隐患层级
    private TextView text_risk_source;//数据来源
    private TextView text_risk_check_time;//检查时间
    private TextView text_risk_level;//隐患级别
    private TextView text_risk_person;//检查人
    private TextView text_risk_complete_time;//计划完成时间
    private TextView text_risk_income_time;//录入时间
    private TextView text_risk_title;//标 题
    private TextView text_risk_content;//检查内容
    private TextView text_risk_solution;//处 置
    private TextView text_risk_safety_precautions;//安全注意事项
    private TextView text_risk_responsible_department;//责任部门
    private TextView text_risk_cooperate_department;//协作部门
    private TextView text_risk_type_safety;//危险类型
    private TextView text_risk_remark;//备 注

    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_peri_lib_detail);
        mContext = this;
        // The extra key "safetyPeriLib" must match the key the sending screen uses, and the JSON
        // field names must match SafetyPeriLib for Gson to fill them.
        safetyPeriLibString = new Gson().fromJson(getIntent().getStringExtra("safetyPeriLib"),SafetyPeriLib.class);
        initTopTitle();
        initView();
    }

    /**
     * 初始化标题
     */
    private void initTopTitle() {
        // The left image and text both close this screen through finish(), returning to whatever
        // screen started it.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.safety_peri_lib_detail));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The view lookups only work after setContentView in onCreate has inflated the layout, and the
     * fill below relies on safetyPeriLibString already being set.
     */
    private void initView() {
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

        // Values 1, 2 and 3 map to "路局", "专业" and "站段"; any other value, such as 0 or 4, falls
        // through to "科室车间".
        text_risk_hierarhy.setText(safetyPeriLibString.getHierarchy() == 1? "路局" : safetyPeriLibString.getHierarchy() == 2? "专业" : safetyPeriLibString.getHierarchy() == 3? "站段" : "科室车间");
        // Only 1 means "手动录入"; every other value, including 0, is shown as "转录".
        text_risk_source.setText(safetyPeriLibString.getSource() == 1? "手动录入" : "转录");
        // Time and date strings go in unformatted, exactly as they came in the JSON.
        text_risk_check_time.setText(safetyPeriLibString.getCheckTime());
        // Only 1 is "一般安全隐患"; any other type, such as 2, is shown as "严重安全隐患".
        text_risk_level.setText(safetyPeriLibString.getType() == 1? "一般安全隐患" : "严重安全隐患");
        text_risk_person.setText(safetyPeriLibString.getPersonName());
        text_risk_complete_time.setText(safetyPeriLibString.getCompleteDate());
        text_risk_income_time.setText(safetyPeriLibString.getSubmitTime());
        text_risk_title.setText(safetyPeriLibString.getTitle());
        text_risk_content.setText(safetyPeriLibString.getContent());
        text_risk_solution.setText(safetyPeriLibString.getSolution());
        text_risk_safety_precautions.setText(safetyPeriLibString.getSafetyPrecautions());
        // Department and risk type names arrive as ready-made strings and are shown as is.
        text_risk_responsible_department.setText(safetyPeriLibString.getResponsibilityDepartmentNames());
        text_risk_cooperate_department.setText(safetyPeriLibString.getMatchDepartmentNames());
        text_risk_type_safety.setText(safetyPeriLibString.getRiskTypeNames());
        text_risk_remark.setText(safetyPeriLibString.getRemark());
    }
}
