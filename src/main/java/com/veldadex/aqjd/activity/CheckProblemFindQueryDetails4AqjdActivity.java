/*
 * Shows one check problem in form fields. onCreate deserializes the CheckProblem4Aqjd that the
 * list screen passed as Gson JSON under checkProblem. initView then looks up the fields and
 * getData fills them, so initView must run first. Yes/no flags are shown as 是 or 否, and the digit
 * codes in chewuOwn become a comma-separated label list.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.OtherType4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

public class CheckProblemFindQueryDetails4AqjdActivity extends AppCompatActivity {


    /**
     * Starts disabled in initView and is enabled only when the problem has a non-empty chewuOwn
     * value.
     */
    private EditText et_train_belongs_problem;
    private EditText et_workable_depart;
    private EditText et_rectify_time;
    private EditText et_problem_point;
    private EditText et_risk_result;
    private EditText et_risk_type;
    private EditText et_problem_type;
    private EditText et_problem_subitem;
    private EditText et_problem_class;
    private EditText et_work_procedure;
    private EditText et_other_class;
    private EditText et_key_point;
    private EditText et_problem_dis;
    private EditText et_rectify_request;
    private EditText et_stride_unit;
    private EditText et_outside_railway_problem;
    private EditText et_work_institution;
    private EditText et_inside_problem;
    private EditText et_problem_attachment;
    private Context mContext;
    /**
     * A new object rebuilt from the intent extra, not the list screen's instance, so changes made
     * to it here do not reach that list.
     */
    private CheckProblem4Aqjd checkProblem4Aqjd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_check_problem_find_query_details_aqjd);
        Gson gson = new Gson();
        // The JSON comes from the list screen's row click; any field missing from it keeps its
        // default value in the new object.
        checkProblem4Aqjd = gson.fromJson(getIntent().getStringExtra("checkProblem"), CheckProblem4Aqjd.class);
        initTopTitle();
        initView();
        getData();
    }


    /**
     * Each field is looked up by ID in the layout set in onCreate. findViewById returns null for
     * an ID that is absent from that layout, so getData relies on all nineteen fields being
     * present.
     */
    private void initView() {
        et_train_belongs_problem = (EditText) findViewById(R.id.et_train_belongs_problem);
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
        et_outside_railway_problem = (EditText) findViewById(R.id.et_outside_railway_problem);
        et_work_institution = (EditText) findViewById(R.id.et_work_institution);
        et_inside_problem = (EditText) findViewById(R.id.et_inside_problem);
        et_problem_attachment = (EditText) findViewById(R.id.et_problem_attachment);

    }

    /**
     * The back control finishes this screen and returns to the list.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(CheckProblemFindQueryDetails4AqjdActivity.this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.problem_find_query_detail));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckProblemFindQueryDetails4AqjdActivity.this.finish();
            }
        });
    }

    private void getData() {
        // Only the values 1 and 0 set this field; any other value leaves it empty. The three flags
        // below differ: they show 否 for any value other than 1.
        if (checkProblem4Aqjd.getIsLibraryInnerProblem() == 1) {
            et_inside_problem.setText("是");
        }
        if (checkProblem4Aqjd.getIsLibraryInnerProblem() == 0) {
            et_inside_problem.setText("否");
        }


        if (checkProblem4Aqjd.getIsSpanDepartment() == 1) {
            et_stride_unit.setText("是");
        } else {
            et_stride_unit.setText("否");
        }

        if (checkProblem4Aqjd.getIsBusinessGuidance() == 1) {
            et_work_institution.setText("是");
        } else {
            et_work_institution.setText("否");
        }

        if (checkProblem4Aqjd.getIsExternal() == 1) {
            et_outside_railway_problem.setText("是");
        } else {
            et_outside_railway_problem.setText("否");
        }

        et_workable_depart.setText(checkProblem4Aqjd.getExecuteDepartmentName());
        // A null or empty chewuOwn leaves the field disabled and blank.
        if (checkProblem4Aqjd.getChewuOwn() != null && checkProblem4Aqjd.getChewuOwn().length() > 0) {
            et_train_belongs_problem.setEnabled(true);
            String chewuBelong = "";
            // Membership is a substring test, so separators in chewuOwn do not matter. For
            // example, "1,3" and "13" both match 1 and 3, which builds 客,运, and then becomes 客,运
            // once the trailing comma is removed. Labels always come out in the order 1, 2, 3.
            if (checkProblem4Aqjd.getChewuOwn().contains("1")) {
                OtherType4Aqjd otherType4Aqjd = new OtherType4Aqjd();
                otherType4Aqjd.setText("客");
                otherType4Aqjd.setValue(1);
                chewuBelong += "客,";
            }
            if (checkProblem4Aqjd.getChewuOwn().contains("2")) {
                OtherType4Aqjd otherType4Aqjd = new OtherType4Aqjd();
                otherType4Aqjd.setText("货");
                otherType4Aqjd.setValue(2);
                chewuBelong += "货,";
            }
            if (checkProblem4Aqjd.getChewuOwn().contains("3")) {
                OtherType4Aqjd otherType4Aqjd = new OtherType4Aqjd();
                otherType4Aqjd.setText("运");
                otherType4Aqjd.setValue(3);
                et_train_belongs_problem.append("运,");
                chewuBelong += "运,";
            }
            // drop the trailing comma
            if (chewuBelong.length() > 0) {
                chewuBelong = chewuBelong.substring(0, chewuBelong.length() - 1);
            }
            // setText replaces whatever the field held before, so its final text is exactly
            // chewuBelong.
            et_train_belongs_problem.setText(chewuBelong);
        }
        // The remaining fields copy item values straight across with no conversion.
        et_rectify_time.setText(checkProblem4Aqjd.getRectifyDate());
        et_problem_point.setText(checkProblem4Aqjd.getProblemPoint());

        et_risk_result.setText(checkProblem4Aqjd.getRiskConsequenceNames());

        et_risk_type.setText(checkProblem4Aqjd.getRiskNames());


        et_problem_type.setText(checkProblem4Aqjd.getCheckItemName());


        et_problem_subitem.setText(checkProblem4Aqjd.getLevel());
        et_problem_class.setText(checkProblem4Aqjd.getProblemClassifyName());
        et_work_procedure.setText(checkProblem4Aqjd.getWorkProcedure());
        et_other_class.setText(checkProblem4Aqjd.getProblemDivideNames());

        et_key_point.setText(checkProblem4Aqjd.getKeyItem());
        et_problem_dis.setText(checkProblem4Aqjd.getDescription());
        et_rectify_request.setText(checkProblem4Aqjd.getRequirements());
        // Shows only the attachment's file name string, not the file itself.
        et_problem_attachment.setText(checkProblem4Aqjd.getFileName());
    }
}
