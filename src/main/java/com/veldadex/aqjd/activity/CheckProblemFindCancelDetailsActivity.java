/*
 * Displays one check problem record, received as JSON in the intent extra "checkProblem4Aqjd", and
 * lets the user open a cancel screen for it. onCreate decodes the record first, then builds the
 * title bar, looks up the views, fills them from the record and wires the buttons. getData and the
 * listeners depend on the record and the views already being set. The cancel button hands the same
 * record, as JSON, to CheckProblemCancel4AqjdActivity and waits for its result. An OK result for
 * request code 28 is passed up to this screen's caller as RESULT_OK, and this screen then closes.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.OtherType4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

/**检查问题查询详情（查看）
 */

public class CheckProblemFindCancelDetailsActivity extends AppCompatActivity {

    private EditText et_inside_problem,et_stride_unit,et_work_institution,et_outside_railway_problem,et_train_belongs_problem,
            et_workable_depart,et_rectify_time,et_problem_point,et_risk_result,et_risk_type,et_problem_type,et_problem_subitem,
            et_problem_class,et_work_procedure,et_other_class,et_key_point,et_problem_dis,et_rectify_request,et_problem_attachment;
    private Button bt_problem_cancel,bt_problem_close;
    /**
     * Request code for the cancel screen; onActivityResult acts only on results that carry this
     * code.
     */
    private final int CheckProblemCancelInforCode=28;

    private Context mContext;
    /**
     * Decoded once in onCreate and read by both getData and the cancel button listener.
     */
    private CheckProblem4Aqjd checkProblem4Aqjd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_check_problem_find_cancel_details_aqjd);
        // Must run before getData and setListener, because both read this field.
        checkProblem4Aqjd=new Gson().fromJson(getIntent().getStringExtra("checkProblem4Aqjd"),CheckProblem4Aqjd.class);
        initTopTitle();
        // initView must come before getData, which writes into the EditText fields looked up here.
        initView();
        getData();
        setListener();
    }

    private void initView(){
        et_train_belongs_problem= (EditText) findViewById(R.id.et_train_belongs_problem);
        // Starts disabled; getData enables it only when the record has a non-empty chewuOwn value.
        et_train_belongs_problem.setEnabled(false);
        et_workable_depart= (EditText) findViewById(R.id.et_workable_depart);
        et_rectify_time= (EditText) findViewById(R.id.et_rectify_time);
        et_problem_point= (EditText) findViewById(R.id.et_problem_point);
        et_risk_result= (EditText) findViewById(R.id.et_risk_result);
        et_risk_type= (EditText) findViewById(R.id.et_risk_type);
        et_problem_type= (EditText) findViewById(R.id.et_problem_type);
        et_problem_subitem= (EditText) findViewById(R.id.et_problem_subitem);
        et_problem_class= (EditText) findViewById(R.id.et_problem_class);
        et_work_procedure= (EditText) findViewById(R.id.et_work_procedure);
        et_other_class= (EditText) findViewById(R.id.et_other_class);
        et_key_point= (EditText) findViewById(R.id.et_key_point);
        et_problem_dis= (EditText) findViewById(R.id.et_problem_dis);
        et_rectify_request= (EditText) findViewById(R.id.et_rectify_request);

        et_stride_unit= (EditText) findViewById(R.id.et_stride_unit);
        et_work_institution= (EditText) findViewById(R.id.et_work_institution);
        et_outside_railway_problem= (EditText) findViewById(R.id.et_outside_railway_problem);
        et_inside_problem= (EditText) findViewById(R.id.et_inside_problem);
        et_problem_attachment= (EditText) findViewById(R.id.et_problem_attachment);

        bt_problem_cancel= (Button) findViewById(R.id.bt_problem_cancel);
        bt_problem_close= (Button) findViewById(R.id.bt_problem_close);
    }

    private void setListener(){
        bt_problem_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,CheckProblemCancel4AqjdActivity.class);
                // Sends the record on under the same extra key this activity reads, so the cancel
                // screen can decode it the same way.
                intent.putExtra("checkProblem4Aqjd",new Gson().toJson(checkProblem4Aqjd));
                // The outcome comes back through onActivityResult with
                // CheckProblemCancelInforCode.
                startActivityForResult(intent,CheckProblemCancelInforCode);
            }
        });

        bt_problem_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here sets no result, so the caller receives Activity's default
                // RESULT_CANCELED.
                finish();
            }
        });
    }

    private void initTopTitle(){
        TopTitle4AqjdView topTitle4AqjdView=new TopTitle4AqjdView(this);
        topTitle4AqjdView.setLeftText(getString(R.string.back));
        topTitle4AqjdView.setLeftImageRes(R.drawable.back);
        topTitle4AqjdView.setMiddleTitleText(getString(R.string.problem_find_query_detail));
        // The title bar's back text or image closes the screen like the close button, also without
        // setting a result.
        topTitle4AqjdView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getData(){
        // For isLibraryInnerProblem, 1 shows 是 and 0 shows 否. Any other value leaves the field
        // unset, unlike the next three flags, where every value other than 1 shows 否.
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
        // chewuOwn is matched by substring, not parsed, so "1,3" and "13" both match 1 and 3.
        // Labels are always added in the fixed order 客, 货, 运, so "3,1" also yields "客,运". A null
        // or empty chewuOwn skips this block and leaves the field disabled and untouched.
        if (checkProblem4Aqjd.getChewuOwn() != null && checkProblem4Aqjd.getChewuOwn().length() > 0) {
            et_train_belongs_problem.setEnabled(true);
            String chewu = "";
            if (checkProblem4Aqjd.getChewuOwn().contains("1")) {
                OtherType4Aqjd message1 = new OtherType4Aqjd();
                message1.setText("客");
                message1.setValue(1);
                chewu += "客,";
            }
            if (checkProblem4Aqjd.getChewuOwn().contains("2")) {
                OtherType4Aqjd message1 = new OtherType4Aqjd();
                message1.setText("货");
                message1.setValue(2);
                chewu += "货,";
            }
            if (checkProblem4Aqjd.getChewuOwn().contains("3")) {
                OtherType4Aqjd message1 = new OtherType4Aqjd();
                message1.setText("运");
                message1.setValue(3);
                et_train_belongs_problem.append("运,");
                chewu += "运,";
            }
            // Drops the trailing comma, e.g. "1,3" builds "客,运," and shows "客,运". If chewuOwn is
            // non-empty but holds none of 1, 2 or 3, chewu is still "" here and is shown empty.
            if (chewu.length() > 0) {
                chewu = chewu.substring(0, chewu.length() - 1);
            }
            // setText replaces all earlier content of the field, so only the joined labels remain
            // shown.
            et_train_belongs_problem.setText(chewu);
        }
        // Each of these fields receives its getter's value directly, with no formatting or null
        // handling in this method.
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
        et_problem_attachment.setText(checkProblem4Aqjd.getFileName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as the user backing out of the cancel screen, leave
        // this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == CheckProblemCancelInforCode) {
                // The result intent carries no extras, so the caller learns only that the cancel
                // completed, not which record was cancelled.
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                // Finishing after setResult closes the screen and delivers RESULT_OK to its
                // caller.
                finish();
            }
        }
    }
}
