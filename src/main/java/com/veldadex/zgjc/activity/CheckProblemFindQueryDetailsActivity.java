/*
 * Displays the details of one check problem that the launching screen passes in as JSON. onCreate
 * decodes the "checkProblem" intent extra with Gson, builds the title bar, binds every EditText,
 * and then calls getData to copy the problem's values into those fields. getData must run last,
 * because it reads both the decoded object and the bound views. Yes/no flags become "是" or "否",
 * and the comma-separated chewuOwn codes become a joined list of labels.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.OtherType;
import com.veldadex.zgjc.view.TopTitleView;

public class CheckProblemFindQueryDetailsActivity extends AppCompatActivity
{
    private Context mContext;

    private EditText et_problem_type;
    private EditText et_problem_subitem;
    private EditText et_problem_class;
    private EditText et_work_procedure;
    private EditText et_other_class;
    private EditText et_key_point;
    private EditText et_problem_dis;
    private EditText et_problem_attachment;
    private EditText et_rectify_time;
    private EditText et_rectify_request;
    private EditText et_problem_point;
    private EditText et_risk_result;
    private EditText et_risk_type;
    private EditText et_workable_depart;
    private EditText et_train_belongs_problem;
    private EditText et_outside_railway_problem;
    private EditText et_work_institution;
    private EditText et_stride_unit;
    private EditText et_inside_problem;

    /**
     * Holds the problem decoded in onCreate; getData only reads it.
     */
    private CheckProblem checkProblem;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_check_problem_find_query_details);
        // The launching screen must supply the "checkProblem" extra as a JSON CheckProblem,
        // because getData reads this object without a null check.
        checkProblem = new Gson().fromJson(getIntent().getStringExtra("checkProblem"),CheckProblem.class);
        initTopTitle();
        initView();
        getData();
    }

    private void initView()
    {
        et_train_belongs_problem = (EditText) findViewById(R.id.et_train_belongs_problem);
        // Starts disabled; getData enables it again only when the problem has a non-empty chewuOwn
        // value.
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

    private void initTopTitle()
    {
        // The back text and image in the title bar both call finish(), which returns to the screen
        // that opened this one.
        TopTitleView topTitle=new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.problem_find_query_detail));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    private void getData()
    {
        // Only the values 1 and 0 set this field; any other value leaves it with whatever the
        // layout supplies.
        if(checkProblem.getIsLibraryInnerProblem()==1)
        {
            et_inside_problem.setText("是");
        }
        if(checkProblem.getIsLibraryInnerProblem()==0)
        {
            et_inside_problem.setText("否");
        }
        // Unlike the library-inner flag, this flag and the ones after it use else, so any value
        // other than 1, including 0 or 2, shows "否".
        if(checkProblem.getIsSpanDepartment()==1)
        {
            et_stride_unit.setText("是");
        }
        else
        {
            et_stride_unit.setText("否");
        }
        if(checkProblem.getIsBusinessGuidance()==1)
        {
            et_work_institution.setText("是");
        }
        else
        {
            et_work_institution.setText("否");
        }
        if(checkProblem.getIsExternal()==1)
        {
            et_outside_railway_problem.setText("是");
        }
        else
        {
            et_outside_railway_problem.setText("否");
        }
        et_workable_depart.setText(checkProblem.getExecuteDepartmentName());
        // When chewuOwn is null or empty, the field stays disabled and keeps its layout content.
        if(checkProblem.getChewuOwn() != null &&checkProblem.getChewuOwn().length()>0)
        {
            et_train_belongs_problem.setEnabled(true);
            // Each code is tested with contains, so the labels always come out in the order 客, 货,
            // 运, whatever order the input uses; for example, "3,1" gives "客,运,".
            String chewuBelong ="";//车务所属。1：客 ；2：货；3：运。逗号分隔
            if(checkProblem.getChewuOwn().contains("1"))
            {
                OtherType otherType = new OtherType();
                otherType.setText("客");
                otherType.setValue(1);
                chewuBelong+="客,";
            }
            if(checkProblem.getChewuOwn().contains("2"))
            {
                OtherType otherType = new OtherType();
                otherType.setText("货");
                otherType.setValue(2);
                chewuBelong+="货,";
            }
            if(checkProblem.getChewuOwn().contains("3"))
            {
                OtherType otherType = new OtherType();
                otherType.setText("运");
                otherType.setValue(3);
                et_train_belongs_problem.append("运,");
                chewuBelong+="运,";
            }
            // Removes the trailing comma, so "客,运," becomes "客,运". The string stays empty only
            // when chewuOwn holds none of the digits 1 to 3, for example "4", and the field is
            // then enabled but blank.
            if (chewuBelong.length() > 0) {
                chewuBelong = chewuBelong.substring(0,chewuBelong.length()-1);
            }
            // setText replaces the field's entire text, so this joined string is what the field
            // finally shows.
            et_train_belongs_problem.setText(chewuBelong);
        }
        // The remaining fields are copied straight from the decoded problem's getters, with no
        // formatting or fallback text.
        et_rectify_time.setText(checkProblem.getRectifyDate());
        et_problem_point.setText(checkProblem.getProblemPoint());
        et_risk_result.setText(checkProblem.getRiskConsequenceNames());
        et_risk_type.setText(checkProblem.getRiskNames());
        et_problem_type.setText(checkProblem.getCheckItemName());
        // The subitem field shows the problem's level value.
        et_problem_subitem.setText(checkProblem.getLevel());
        et_problem_class.setText(checkProblem.getProblemClassifyName());
        et_work_procedure.setText(checkProblem.getWorkProcedure());
        et_other_class.setText(checkProblem.getProblemDivideNames());
        et_key_point.setText(checkProblem.getKeyItem());
        et_problem_dis.setText(checkProblem.getDescription());
        et_rectify_request.setText(checkProblem.getRequirements());
        et_problem_attachment.setText(checkProblem.getFileName());
    }
}
