/*
 * Shows the details of a checked problem passed in as JSON, filling a form of text fields from its
 * getters. The cancel button hands the same problem, re-serialised, to CheckProblemCancelActivity
 * and waits for its result. When that screen reports RESULT_OK, this screen also returns RESULT_OK
 * and closes, so the outcome reaches its own caller. initView must run before getData and
 * setListener, since both use the views it finds.
 */
package com.veldadex.zgjc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.OtherType;
import com.veldadex.zgjc.view.TopTitleView;

/**
 * 检查问题发现撤销详情
 */
public class CheckProblemFindCancelDetailsActivity extends AppCompatActivity {

    private Context mContext;

    private EditText et_train_belongs_problem;      //车务所属问题
    private EditText et_workable_depart;           //执行部门
    private EditText et_rectify_time;              //整改期限
    private EditText et_problem_point;             //问题点
    private EditText et_risk_result;               //风险后果
    private EditText et_risk_type;                 //风险分类
    private EditText et_problem_type;              //问题类型
    private EditText et_problem_subitem;           //问题子项
    private EditText et_problem_class;             //问题分类
    private EditText et_work_procedure;            //作业程序
    private EditText et_other_class;               //其他分类
    private EditText et_key_point;                 //重点项
    private EditText et_problem_dis;               //问题描述
    private EditText et_rectify_request;           //整改要求
    private EditText et_stride_unit;               //跨单位
    private EditText et_work_institution;          //业务指导机构
    private EditText et_outside_railway_problem;   //外部铁路问题
    private EditText et_inside_problem;            //内部问题
    private EditText et_problem_attachment;        //附件
    private Button bt_problem_cancel;              //问题撤销按钮
    private Button bt_problem_close;               //问题关闭按钮

    /**
     * Parsed from the "checkProblem" extra and passed on unchanged to the cancel screen.
     */
    private CheckProblem checkProblem;     //检查问题实体类

    /**
     * Request code for the cancel screen, matched in onActivityResult. It is separate from the
     * codes that CheckProblemCancelActivity uses for its own requests.
     */
    private final int CheckProblemCancelInforCode = 28;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_check_problem_find_cancel_details);
        String json = getIntent().getStringExtra("checkProblem");
        Gson gson = new Gson();
        checkProblem = gson.fromJson(json, CheckProblem.class);
        initTopTitle();
        initView();
        getData();
        setListener();
    }

    private void initView(){
        et_train_belongs_problem = (EditText) findViewById(R.id.et_train_belongs_problem);
        // Stays disabled unless getData finds a non-empty getChewuOwn value.
        et_train_belongs_problem.setEnabled(false);
        et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);
        et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);
        et_problem_point = (EditText) findViewById(R.id.et_problem_point);
        et_risk_result = (EditText) findViewById(R.id.et_risk_result);
        et_risk_type = (EditText) findViewById(R.id.et_risk_type);
        et_problem_type = (EditText) findViewById(R.id.et_problem_type);
        et_problem_subitem = (EditText) findViewById(R.id.et_problem_subitem);
        et_problem_class = (EditText) findViewById(R.id.et_problem_class);
        et_work_procedure = (EditText) findViewById(R.id.et_work_procedure);
        et_other_class = (EditText) findViewById(R.id.et_other_class);
        et_key_point = (EditText) findViewById(R.id.et_key_point);
        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
        et_stride_unit = (EditText) findViewById(R.id.et_stride_unit);
        et_work_institution = (EditText) findViewById(R.id.et_work_institution);
        et_outside_railway_problem = (EditText) findViewById(R.id.et_outside_railway_problem);
        et_inside_problem = (EditText) findViewById(R.id.et_inside_problem);
        et_problem_attachment = (EditText) findViewById(R.id.et_problem_attachment);
        bt_problem_cancel = (Button) findViewById(R.id.bt_problem_cancel);
        bt_problem_close = (Button) findViewById(R.id.bt_problem_close);
    }

    private void setListener(){
        bt_problem_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(mContext, CheckProblemCancelActivity.class);
                    // Re-encodes the parsed problem, so the cancel screen receives the same fields
                    // this screen shows.
                    intent.putExtra("checkProblem", new Gson().toJson(checkProblem));
                    startActivityForResult(intent, CheckProblemCancelInforCode);
                }
        });

        bt_problem_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTopTitle(){
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.problem_find_query_detail));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData(){
        // Only the values 1 and 0 set this field, to yes or no. Any other value leaves the field
        // as the layout defines it.
        if(checkProblem.getIsLibraryInnerProblem()==1) {
            et_inside_problem.setText("是");
        }
        if (checkProblem.getIsLibraryInnerProblem()==0) {
            et_inside_problem.setText("否");
        }
        // The remaining flags show yes for 1 and no for any other value.
        if (checkProblem.getIsSpanDepartment() == 1) {
            et_stride_unit.setText("是");
        } else {
            et_stride_unit.setText("否");
        }

        if (checkProblem.getIsBusinessGuidance() == 1) {
            et_work_institution.setText("是");
        } else {
            et_work_institution.setText("否");
        }

        if (checkProblem.getIsExternal() == 1) {
            et_outside_railway_problem.setText("是");
        } else {
            et_outside_railway_problem.setText("否");
        }
        et_workable_depart.setText(checkProblem.getExecuteDepartmentName());
        // getChewuOwn is matched by substring: "1", "2" and "3" anywhere in it add 客, 货 and 运. For
        // example, "13" yields "客,运," and the trim below turns it into "客,运".
        if (checkProblem.getChewuOwn() != null && checkProblem.getChewuOwn().length() > 0) {
            et_train_belongs_problem.setEnabled(true);
            String chewuBelong = "";
            if (checkProblem.getChewuOwn().contains("1")) {
                OtherType otherType = new OtherType();
                otherType.setText("客");
                otherType.setValue(1);
                chewuBelong = chewuBelong + "客,";
            }

            if (checkProblem.getChewuOwn().contains("2")) {
                OtherType otherType = new OtherType();
                otherType.setText("货");
                otherType.setValue(2);
                chewuBelong = chewuBelong + "货,";
            }

            if (checkProblem.getChewuOwn().contains("3")) {
                OtherType otherType = new OtherType();
                otherType.setText("运");
                otherType.setValue(3);
                // The setText below replaces the field's whole content, including this appended
                // text.
                et_train_belongs_problem.append("运,");
                chewuBelong = chewuBelong + "运,";
            }
            // The length check stops substring from running when no digit matched and the string
            // is still empty.
            if (chewuBelong.length() > 0) {
                chewuBelong = chewuBelong.substring(0, chewuBelong.length() - 1);
            }
            et_train_belongs_problem.setText(chewuBelong);
        }
        et_rectify_time.setText(checkProblem.getRectifyDate());
        et_problem_point.setText(checkProblem.getProblemPoint());
        et_risk_result.setText(checkProblem.getRiskConsequenceNames());
        et_risk_type.setText(checkProblem.getRiskNames());
        et_problem_type.setText(checkProblem.getCheckItemName());
        et_problem_subitem.setText(checkProblem.getLevel());
        et_problem_class.setText(checkProblem.getProblemClassifyName());
        et_work_procedure.setText(checkProblem.getWorkProcedure());
        et_other_class.setText(checkProblem.getProblemDivideNames());
        et_key_point.setText(checkProblem.getKeyItem());
        et_problem_dis.setText(checkProblem.getDescription());
        et_rectify_request.setText(checkProblem.getRequirements());
        et_problem_attachment.setText(checkProblem.getFileName());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the cancel screen closes this screen. Backing out of the cancel
        // screen keeps the details open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CheckProblemCancelInforCode:
                    // The result intent carries no extras, so the caller learns only that the
                    // cancel succeeded.
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    default:
                        break;
            }
        }
    }
}
