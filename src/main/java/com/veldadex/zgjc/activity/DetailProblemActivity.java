/*
 * Shows one reported safety problem in a detail screen. The problem is taken from the static list
 * `ProblemType.detailProblemList`, at the index passed in the launching intent's "position" extra.
 * That list must already be filled, and must hold that index, before this activity starts.
 * `onCreate` copies each field of that entry into its matching `EditText`. When the version type
 * is "1", it also reveals the emergency-report row. The title bar's back control finishes the
 * activity.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.veldadex.zgjc.bean.ProblemType;
import com.veldadex.zgjc.view.TopTitleView;

public class DetailProblemActivity extends AppCompatActivity {
    Context context;

    /**
     * 隐患单位
     */
    private EditText problemDepartment;
    /**
     * 隐患状态
     */
    private EditText problemStatus;
    /**
     * 隐患类别
     */
    private EditText problemClassEditText;
    /**
     * 紧要问题报告情况
     */
    private LinearLayout reportLinearLayout;
    private EditText problemReportEditText;
    /**
     * 隐患发现时间
     */
    private EditText findTimeEditText;
    /**
     * 隐患提交时间
     */
    private EditText submitTimeEditText;
    /**
     * 隐患发现地点
     */
    private EditText findPlace;
    /**
     * 隐患专业类型
     */
    private EditText problemProfessionType;
    /**
     * 隐患类别
     */
    private EditText problemTypeEditText;
    /**
     * 隐患分级
     */
    private EditText problemDivideEditText;

    /**
     * 填写人
     */
    private EditText problemUsername;
    /**
     * 安全问题描述
     */
    private EditText questionDiscriptionEditText;

    /**
     * Defaults to 0 when the intent carries no "position" extra, so a missing extra shows the
     * first list entry rather than failing.
     */
    int index=0;//获取传过来的list下的位置，为获取单条问题做准备

  //返回键
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DetailProblemActivity.this.finish();
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.detailproblem);
        initTopTitle();
        // Must be read after `setContentView` and before any list lookup below. Every `get(index)`
        // call relies on it, and an index outside the list makes `get` throw.
        index = getIntent().getIntExtra("position", 0);

        //1.隐患填报人
        problemUsername = (EditText)findViewById(R.id.detail_problem_problem_username_id);
        problemUsername.setText(ProblemType.detailProblemList.get(index).getUserName());
        //2.隐患单位
        problemDepartment =(EditText)findViewById(R.id.detail_problem_problem_department_id);
        problemDepartment.setText(ProblemType.detailProblemList.get(index).getAllUnitName());
        //3.隐患状态
        problemStatus =(EditText)findViewById(R.id.detail_problem_problem_status_id);
        problemStatus.setText(ProblemType.detailProblemList.get(index).getStatusName());
        //4.隐患类别
        problemClassEditText =(EditText)findViewById(R.id.detail_problem_problem_class_id);
        // The raw version type written here is replaced in both branches below by a readable
        // label.
        problemClassEditText.setText(ProblemType.detailProblemList.get(index).getVersionType());
        // The string literal is compared to the version type, so a null version type throws here.
        // "1" marks an emergency problem; any other value, such as "0" or "2", falls to the
        // general label.
        if (ProblemType.detailProblemList.get(index).getVersionType().equals("1"))
        {
            problemClassEditText.setText("职工安监紧要安全问题");
            // The emergency-report row is made visible, and its text filled, only in this branch.
            // For other types the layout's own visibility for that row stays as declared.
            reportLinearLayout =(LinearLayout)findViewById(R.id.detail_problem_problem_report);
            reportLinearLayout.setVisibility(View.VISIBLE);
            problemReportEditText =(EditText)findViewById(R.id.detail_problem_problem_report_id);
            problemReportEditText.setText(ProblemType.detailProblemList.get(index).getEmergencyInfo());
        }
        else {
            problemClassEditText.setText("职工安监一般安全问题");
        }
        //5.隐患发现时间
        findTimeEditText =(EditText)findViewById(R.id.detail_problem_et_check_time);
        findTimeEditText.setText(ProblemType.detailProblemList.get(index).getDateTime());
        //6.隐患提交时间
        submitTimeEditText = (EditText)findViewById(R.id.detail_problem_problemsubtime_id);
        submitTimeEditText.setText(ProblemType.detailProblemList.get(index).getCreateTime());
        //7.隐患发现地点
        findPlace = (EditText)findViewById(R.id.detail_problem_findPlace_id);
        findPlace.setText(ProblemType.detailProblemList.get(index).getAddress());
        //8.隐患类别
        problemTypeEditText = (EditText)findViewById(R.id.detail_problem_problemType_id);
        problemTypeEditText.setText(ProblemType.detailProblemList.get(index).getProblemTypeName());
        //隐患分级
        problemDivideEditText = (EditText)findViewById(R.id.detail_problem_problemDivide_id);
        problemDivideEditText.setText(ProblemType.detailProblemList.get(index).getCategoryName());
        //安全问题描述
        questionDiscriptionEditText = (EditText)findViewById(R.id.detail_problem_questionDiscriptionEditText);
        questionDiscriptionEditText.setText(ProblemType.detailProblemList.get(index).getDescription());
    }


    /**
     * Builds the top bar with a back image, back text and the fixed title "安全问题详情". Tapping the
     * left text or image finishes this activity, returning to the screen that launched it.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(this.getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("安全问题详情");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailProblemActivity.this.finish();
            }
        });
    }
    
    /**
     * Only defers to the superclass; the fields are filled once in `onCreate` and are not
     * refreshed when the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
    
    }
}
