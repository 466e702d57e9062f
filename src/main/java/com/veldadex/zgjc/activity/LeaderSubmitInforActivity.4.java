package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckItemForProblemType;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.KeyItem;
import com.veldadex.zgjc.Element.OtherType;
import com.veldadex.zgjc.Element.ProblemBase;
import com.veldadex.zgjc.Element.RiskConsequence;
import com.veldadex.zgjc.Element.RiskType;
import com.veldadex.zgjc.Element.Station;
import com.veldadex.zgjc.Element.WorkProcedure;
import com.veldadex.zgjc.Element.WorkUnit;
import com.veldadex.zgjc.utils.SystemConstant;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 * Form for a leader's check record and the problems found. Each confirmed problem is appended to
 * checkProblemList.
 */
public class LeaderSubmitInforActivity extends AppCompatActivity  implements View.OnClickListener,View.OnTouchListener{

    private Context mContext;

    private LinearLayout ll_infor_submit;
    private LinearLayout ll_problem_submit;

    private LinearLayout by_train_LinearLayout;
    //信息提交
    private EditText et_check_start_time;
    private EditText et_check_end_time;
    private EditText et_rectify_time;
    //检查人员
    private EditText et_check_persons;
    private String departmentNameStr;
    private String departmentId;
    //检查类型
    private EditText et_check_type;
    //检查方式
    private Spinner sp_check_method;
    //检查地点类型
    private Spinner sp_check_place_type;
    //检查地点
    private TextView tv_check_place;
    private EditText et_check_place;
    //检查地点范围
    private EditText et_check_start_range;
    private ImageButton ib_check_start_range;
    private EditText et_check_end_range;
    private ImageButton ib_check_end_range;
    //检查内容
    private EditText et_check_content;
    //检查组织部门
    private CheckBox cb_stride_unit; //跨部门检查
    private CheckBox cb_work_institution; //业务指导机构
    private TextView et_check_content_department;
    //是否有库外问题
    private RadioGroup rg_inside_problem;
    private RadioButton rb_yes;
    private CheckBox cb_outside_railway_problem;
    //检查风险
    private EditText et_check_risk;
    //隐患复查
    private EditText et_hidden_danger_recheck;
    //风险管控复查
    private EditText et_risk_recheck;
    //问题复查
    private EditText et_problem_recheck;
    //附件
    private EditText et_attachment;

    //问题提交
    private EditText et_problem_attachment;

    /**
     * The implementing department chosen for the current problem. Most problem pickers require it
     * first.
     */
    private WorkUnit workableUnit;//同步保存了落实部门

    private EditText et_workable_depart;//落实部门

    private EditText et_problem_point;//问题项点

    private EditText et_risk_result;//风控后果
    private EditText et_risk_type;//风险类型
    private EditText et_problem_type;//问题类型
    private EditText et_problem_subitem;//问题分项
    private EditText et_problem_class;//问题分类
    private EditText et_other_class;//其他分类
    private WorkProcedure workProcedure;//作业程序
    private EditText et_work_procedure;
    private KeyItem keyItem;//关键项点
    private EditText et_key_point;


    //车间所属
    private EditText et_train_belongs;
    //所属车务
    private EditText et_train_belongs_problem;
    //问题描述
    private EditText et_problem_dis;
    //整改要求
    private EditText et_rectify_request;

    private Button bt_save;
    private Button bt_submit;

    private Button bt_problem_number;//问题罗列
    private Button bt_problem;//确定

    private ImageButton  ib_seachspe_add_more;
    private ImageButton ib_seachspe_delete_more;
    private ImageButton ib_seachspe_train_number;
    JSONArray jsonArrayTrainBelongProblem;
    JSONArray jsonArrayRiskType;
    JSONArray jsonArrayRiskConsequence;
    JSONArray jsonArrayOtherClass;


    private CheckItemForProblemType checkItemForProblemType;//问题类型


    private RiskConsequence riskConsequenceProblemLevel;//问题分项
    private RiskConsequence riskConsequenceFromProblemClass;//问题分类

    private ArrayList<CheckProblem> checkProblemList;

    private String problemAttachPath;//问题附件路径

    private String checkItemIds;

    private ProblemBase problemBase;

    private int index;

    Station trainStartStation;
    Station trainEndStation;

    Date currentDate;

    SimpleDateFormat sdf;

    private int QuerySContentDepartmentInforCode;

    private View.OnClickListener onClickListener;
    private View.OnClickListener onSaveClickListener;

    private void setListeners() {
        // These fields are made unfocusable, so the keyboard never opens. Values come only from
        // pickers or the touch listener.
        et_check_start_time.setFocusable(false);
        et_check_start_time.setFocusableInTouchMode(false);
        et_check_end_time.setFocusable(false);
        et_check_end_time.setFocusableInTouchMode(false);
        et_rectify_time.setFocusable(false);
        et_rectify_time.setFocusableInTouchMode(false);
        et_check_persons.setFocusable(false);
        et_check_persons.setFocusableInTouchMode(false);
        et_check_type.setFocusable(false);
        et_check_type.setFocusableInTouchMode(false);
        et_check_place.setFocusable(false);
        et_check_place.setFocusableInTouchMode(false);
        et_check_content.setFocusable(false);
        et_check_content.setFocusableInTouchMode(false);
        et_check_risk.setFocusable(false);
        et_check_risk.setFocusableInTouchMode(false);
        et_hidden_danger_recheck.setFocusable(false);
        et_hidden_danger_recheck.setFocusableInTouchMode(false);
        et_check_content_department.setFocusable(false);
        et_check_content_department.setFocusableInTouchMode(false);
        et_risk_recheck.setFocusable(false);
        et_risk_recheck.setFocusableInTouchMode(false);
        et_problem_recheck.setFocusable(false);
        et_problem_recheck.setFocusableInTouchMode(false);
        et_attachment.setFocusable(false);
        et_attachment.setFocusableInTouchMode(false);
        et_problem_attachment.setFocusable(false);
        et_problem_attachment.setFocusableInTouchMode(false);
        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);
        et_problem_point.setFocusable(false);
        et_problem_point.setFocusableInTouchMode(false);
        et_risk_result.setFocusable(false);
        et_risk_result.setFocusableInTouchMode(false);
        et_risk_type.setFocusable(false);
        et_risk_type.setFocusableInTouchMode(false);
        et_problem_type.setFocusable(false);
        et_problem_type.setFocusableInTouchMode(false);
        et_problem_subitem.setFocusable(false);
        et_problem_subitem.setFocusableInTouchMode(false);
        et_problem_class.setFocusable(false);
        et_problem_class.setFocusableInTouchMode(false);
        et_other_class.setFocusable(false);
        et_other_class.setFocusableInTouchMode(false);
        et_work_procedure.setFocusable(false);
        et_work_procedure.setFocusableInTouchMode(false);
        et_key_point.setFocusable(false);
        et_key_point.setFocusableInTouchMode(false);
        et_train_belongs.setFocusable(false);
        et_train_belongs.setFocusableInTouchMode(false);
        et_train_belongs_problem.setFocusable(false);
        et_train_belongs_problem.setFocusableInTouchMode(false);


        // The two section headers and the three date fields are routed to this activity's onClick
        // and onTouch.
        ll_infor_submit.setOnClickListener(this);
        ll_problem_submit.setOnClickListener(this);
        et_check_start_time.setOnTouchListener(this);
        et_check_end_time.setOnTouchListener(this);
        et_rectify_time.setOnTouchListener(this);

        sp_check_method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 hides the train section and clears both stations and range texts, so
                // no stale range is kept.
                if(i==0){
                    by_train_LinearLayout.setVisibility(View.GONE);
                    trainStartStation = null;
                    trainEndStation = null;
                    et_check_start_range.setText("");
                    et_check_end_range.setText("");
                }else{
                    by_train_LinearLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_check_place_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Choosing a place type replaces the place click handler. Position 0 opens the
                // address tree (code 9); any other position opens the line query (code 2). The
                // text is cleared in both cases.
                if(i==0){
                    et_check_place.setText("");
                    tv_check_place.setText(getText(R.string.check_place));

                    et_check_place.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext,CheckAddressTreeActivity.class);
                            startActivityForResult(intent,9);
                        }
                    });
                }else{
                    et_check_place.setText("");
                    tv_check_place.setText(getText(R.string.check_line));

                    et_check_place.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext,RailwayLineQueryActivity.class);
                            startActivityForResult(intent,2);
                        }
                    });
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        et_check_persons.setOnClickListener(this);
        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);

        et_check_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,CheckTypeTreeActivity.class);
                startActivityForResult(intent,3);
            }
        });
        ib_seachspe_train_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,TrainNumberQueryActivity.class);
                startActivityForResult(intent,4);
            }
        });
        ib_check_start_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,TrainStationQueryActivity.class);
                startActivityForResult(intent,5);
            }
        });
        ib_check_end_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,TrainStationQueryActivity.class);
                startActivityForResult(intent,6);
            }
        });

        et_check_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,CheckItemTreeActivity.class);
                String parm="";
                // If the organising department is still the user's own department, the id comes
                // from person_map "type3". Otherwise the id saved with the chosen department is
                // used.
                if (et_check_content_department.getText().toString().equals(departmentNameStr)){
                    parm = SystemConstant.person_map.get("type3").toString();
                }else{
                    parm = departmentId;
                }
                intent.putExtra("departmentId",parm);
                startActivityForResult(intent,7);
            }
        });

        et_check_risk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,GetDepartmentTreeActivity.class);
                startActivityForResult(intent,8);
            }
        });

        et_hidden_danger_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,GetDepartmentObsTreeActivity.class);
                // The same department tree serves three fields, told apart by "index" 0, 1 or 2
                // and by request codes 10, 11 and 12.
                intent.putExtra("index",0);
                startActivityForResult(intent,10);
            }
        });

        et_check_content_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,GetDepartmentObsTreeForContentDepartmentActivity.class);
                intent.putExtra("index",0);
                // This uses the request code held in the field rather than a literal, so results
                // must be matched against the same field.
                startActivityForResult(intent,QuerySContentDepartmentInforCode);
            }
        });

        et_risk_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,GetDepartmentObsTreeActivity.class);
                intent.putExtra("index",1);
                startActivityForResult(intent,11);
            }
        });

        et_problem_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,GetDepartmentObsTreeActivity.class);
                intent.putExtra("index",2);
                startActivityForResult(intent,12);
            }
        });

        et_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any openable file type may be picked. Code 26 is for the check attachment and 27
                // for the problem attachment.
                Intent it = new Intent(Intent.ACTION_GET_CONTENT);
                it.setType("*/*");
                it.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(it, 26);
            }
        });

        et_problem_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_GET_CONTENT);
                it.setType("*/*");
                it.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(it, 27);
            }
        });


        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,GetWorkDepartmentTreeActivity.class);
                // With either box checked, the department picker is asked for the whole list
                // ("isAll" = 1). Otherwise the extra is absent.
                if(cb_stride_unit.isChecked() || cb_work_institution.isChecked()){
                    intent.putExtra("isAll",1); //全部
                }
                startActivityForResult(intent,13);
            }
        });

        cb_stride_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Toggling either organisation box clears the problem form, because the department
                // and problem point choices depend on these boxes.
                clearAllContent();
            }
        });
        // Same clearing as for the cross-department box.
        cb_work_institution.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                clearAllContent();
            }
        });

        et_problem_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check items must be chosen before problem points, since their ids are passed to
                // the picker.
                if(checkItemIds==null || checkItemIds.equals("")){
                    Toast.makeText(mContext,"请先选择检查项目及内容",Toast.LENGTH_SHORT).show();
                }else{
                    // The problem point list is chosen by the checkboxes. Unchecked uses the flat
                    // list; either box checked uses the tree picker. Both return on request code
                    // 14.
                    if(workableUnit!=null && checkItemIds!=null && !checkItemIds.equals("") && !cb_stride_unit.isChecked() && !cb_work_institution.isChecked()){
                        Intent intent = new Intent(mContext,CheckItemPointListActivity.class);
                        intent.putExtra("workUnit",new Gson().toJson(workableUnit));
                        intent.putExtra("checkItemIds",checkItemIds);
                        startActivityForResult(intent,14);
                    }else if(workableUnit!=null && checkItemIds!=null && !checkItemIds.equals("") && (cb_stride_unit.isChecked() || cb_work_institution.isChecked() )){
                        Intent intent = new Intent(mContext,CheckItemTreeForProblemPointActivity.class);
                        intent.putExtra("workUnit",new Gson().toJson(workableUnit));
                        intent.putExtra("checkItemIds",checkItemIds);
                        startActivityForResult(intent,14);
                    }
                    else{
                        Toast.makeText(mContext,"请先选择落实部门",Toast.LENGTH_SHORT).show();
                        et_workable_depart.requestFocus();
                    }
                }
            }
        });

        //风控后果
        et_risk_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,RiskConsequenceQueryActivity.class);
                startActivityForResult(intent,15);
            }
        });

        //风险类型
        et_risk_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(workableUnit!=null){
                    Intent intent = new Intent(mContext,RiskTypeTreeActivity.class);
                    intent.putExtra("workUnit",new Gson().toJson(workableUnit));
                    startActivityForResult(intent,16);
                }else{
                    Toast.makeText(mContext,"请先选择落实部门",Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();
                }

            }
        });

        //问题类型
        et_problem_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(workableUnit!=null){
                    Intent intent = new Intent(mContext,CheckItemTreeForProblemTypeActivity.class);
                    intent.putExtra("workUnit",new Gson().toJson(workableUnit));
                    startActivityForResult(intent,17);
                }else{
                    Toast.makeText(mContext,"请先选择落实部门",Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();
                }

            }
        });

        //问题分项
        et_problem_subitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,ProblemLevelQueryActivity.class);
                startActivityForResult(intent,18);
            }
        });

        //问题分类
        et_problem_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,ProblemClassifyQueryActivity.class);
                startActivityForResult(intent,19);
            }
        });

        //其他分类
        et_other_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext,OtherClassifyQueryActivity.class);

                startActivityForResult(intent,20);
            }
        });


        et_work_procedure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Work procedures exist only for in-library problems and need the chosen problem
                // base id.
                if(rb_yes.isChecked()){
                    if(problemBase!=null){
                        Intent intent = new Intent(mContext,GetWorkProcedureActivity.class);
                        intent.putExtra("problemBaseId",problemBase.getId());
                        startActivityForResult(intent,23);
                    }else{
                        Toast.makeText(mContext,"请先选择问题项点",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mContext,"库外问题没有作业程序",Toast.LENGTH_SHORT).show();
                }


            }
        });
        et_key_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Key points follow the same rule as work procedures: in-library only, and the
                // problem base must be chosen first.
                if(rb_yes.isChecked()){
                    if(problemBase!=null){
                        Intent intent = new Intent(mContext,GetKeyItemActivity.class);
                        intent.putExtra("problemBaseId",problemBase.getId());
                        startActivityForResult(intent,24);
                    }else{
                        Toast.makeText(mContext,"请先选择问题项点",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mContext,"库外问题没有关键项点",Toast.LENGTH_SHORT).show();
                }

            }
        });

        et_train_belongs.setOnClickListener(this);
        et_train_belongs_problem.setOnClickListener(this);

        rg_inside_problem.setOnCheckedChangeListener(new MyCheckedChangeListener());
        // The radio group is checked after the listener is attached, so the listener also runs for
        // the initial "yes" state.
        rg_inside_problem.check(R.id.rb_yes);

        // The problem subitem field starts disabled, so its click handler does nothing until the
        // field is enabled.
        et_problem_subitem.setEnabled(false);

        // The save and submit listener fields must be assigned before this method runs, or the
        // buttons get null listeners.
        bt_save.setOnClickListener(onSaveClickListener);
        bt_submit.setOnClickListener(onClickListener);


        bt_problem_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list screen opens only when at least one problem has been added. The list
                // travels as Gson JSON.
                if(checkProblemList!=null && checkProblemList.size()>0){
                    Intent intent = new Intent(mContext,ProblemFindQueryActivity.class);
                    intent.putExtra("checkProblemList",new Gson().toJson(checkProblemList));
                    intent.putExtra("checkItemIds",checkItemIds);
                    startActivityForResult(intent,25);
                }else{
                    Toast.makeText(mContext,"请先确定问题",Toast.LENGTH_SHORT).show();
                }

            }
        });



        //问题确定
        bt_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in this order. Only the first missing field gets focus and a
                // toast, and nothing is added until every check passes.
                if(workableUnit==null || TextUtils.isEmpty(et_workable_depart.getText())){
                    et_workable_depart.requestFocus();
                    Toast.makeText(mContext,"请先选择落实部门",Toast.LENGTH_SHORT).show();
                }else{

                    if(TextUtils.isEmpty(et_risk_type.getText())){
                        et_risk_type.requestFocus();
                        Toast.makeText(mContext,"请先选择风险类型",Toast.LENGTH_SHORT).show();
                    }else if(checkItemForProblemType==null || TextUtils.isEmpty(et_problem_type.getText())){
                        et_problem_type.requestFocus();
                        Toast.makeText(mContext,"请确定问题类型",Toast.LENGTH_SHORT).show();
                    }else if(riskConsequenceProblemLevel==null || TextUtils.isEmpty(et_problem_subitem.getText())){
                        et_problem_subitem.requestFocus();
                        Toast.makeText(mContext,"请确定问题分项",Toast.LENGTH_SHORT).show();
                    }else if(workableUnit!=null && workableUnit.getType2().equals("1ACE7D1C80B24456E0539106C00A2E70KSC") && TextUtils.isEmpty(et_train_belongs_problem.getText())){
                        et_train_belongs_problem.requestFocus();
                        Toast.makeText(mContext,"请确定车务所属",Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(et_rectify_time.getText())){
                        et_rectify_time.requestFocus();
                        Toast.makeText(mContext,"请确定整改时限",Toast.LENGTH_SHORT).show();
                    }else if(riskConsequenceFromProblemClass==null || TextUtils.isEmpty(et_problem_class.getText())){
                        et_problem_class.requestFocus();
                        Toast.makeText(mContext,"请确定问题归类",Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(et_problem_dis.getText())){
                        et_problem_dis.requestFocus();
                        Toast.makeText(mContext,"请确定问题描述",Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(et_rectify_request.getText())){
                        et_rectify_request.requestFocus();
                        Toast.makeText(mContext,"请确定整改要求",Toast.LENGTH_SHORT).show();
                    }else if(rb_yes.isChecked() && problemBase==null){
                        //库内问题需先选定问题项点
                        et_problem_point.requestFocus();
                        Toast.makeText(mContext,"请先选择问题项点",Toast.LENGTH_SHORT).show();
                    }else{

                        //验证整改时限不早于当前时间
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try{
                            // The entered date is parsed at midnight and compared with
                            // currentDate. Any parse exception is swallowed, so the problem is
                            // still built below.
                            if(sdf.parse(et_rectify_time.getText().toString()).getTime() < currentDate.getTime()){
                                Toast.makeText(mContext,"整改时限不能低于当前时间",Toast.LENGTH_SHORT).show();
                                et_rectify_time.requestFocus();
                                return;
                            }
                        }catch (Exception e){}


                        CheckProblem checkProblem = new CheckProblem();
                        try{
                            // The flags are stored as 1/0 integers rather than booleans.
                            checkProblem.setIsSpanDepartment(cb_stride_unit.isChecked()?1:0);//跨部门检查
                            checkProblem.setIsBusinessGuidance(cb_work_institution.isChecked()?1:0); //业务指导机构
                            checkProblem.setIsExternal(cb_outside_railway_problem.isChecked()?1:0);

                            if(jsonArrayTrainBelongProblem!=null && jsonArrayTrainBelongProblem.length()>0){
                                String chewuOwn = "";
                                for(int i = 0; i < jsonArrayTrainBelongProblem.length();i++){
                                    OtherType otherType = new Gson().fromJson(jsonArrayTrainBelongProblem.getString(i),OtherType.class);
                                    // Each value goes through SystemConstant.stringToInt before
                                    // joining, so the stored string holds that numeric form.
                                    chewuOwn = chewuOwn + SystemConstant.stringToInt(otherType.getValue().toString())+",";
                                }

                                if(chewuOwn!=null && !chewuOwn.equals("")){
                                    // Drops the trailing comma left by the loop, so two selected
                                    // entries with values 3 and 5 give "3,5". The loop adds a
                                    // comma after every entry, so this string is never empty here.
                                    chewuOwn = chewuOwn.substring(0,chewuOwn.length()-1);
                                    checkProblem.setChewuOwn(chewuOwn);//车务所属
                                }
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // workableUnit is non-null here because the first check returns early
                        // otherwise.
                        checkProblem.setExecuteDepartmentId(workableUnit.getDepartmentId());
                        // The full name is used when present, otherwise the short name.
                        checkProblem.setExecuteDepartmentName(workableUnit.getAllName()==null?workableUnit.getName():workableUnit.getAllName());
                        checkProblem.setRectifyDate(et_rectify_time.getText().toString());
                        checkProblem.setIsLibraryInnerProblem(rb_yes.isChecked()?1:0);//库内问题
                        if(rb_yes.isChecked()){
                            checkProblem.setProblemBaseId(problemBase.getId());
                            checkProblem.setProblemPoint(et_problem_point.getText().toString());
                            checkProblem.setIsAssess(problemBase.getIsProfessionAssess());
                            if(workProcedure!=null){
                                checkProblem.setWorkProcedureId(workProcedure.getWorkProceduresId());
                                checkProblem.setWorkProcedure(workProcedure.getWorkProceduresName());
                            }if(keyItem!=null){
                                checkProblem.setKeyItemId(keyItem.getKeyItemId());
                                checkProblem.setKeyItem(keyItem.getKeyItemName());
                            }


                        }else{
                            checkProblem.setIsAssess(0);//是否考核
                        }

                        if(jsonArrayRiskConsequence!=null && jsonArrayRiskConsequence.length()>0){
                            String riskConsequenceNames = "";
                            String riskConsequenceIds = "";
                            try {
                                for(int i = 0; i < jsonArrayRiskConsequence.length();i++){
                                    RiskConsequence riskConsequence = new Gson().fromJson(jsonArrayRiskConsequence.getString(i),RiskConsequence.class);
                                    if(riskConsequence.getName()!=null){
                                        riskConsequenceNames = riskConsequenceNames + riskConsequence.getName()+",";
                                        riskConsequenceIds = riskConsequenceIds + riskConsequence.getId()+",";
                                    }else if(riskConsequence.getRiskConsequenceName()!=null){
                                        riskConsequenceNames = riskConsequenceNames + riskConsequence.getRiskConsequenceName()+",";
                                        riskConsequenceIds = riskConsequenceIds + riskConsequence.getRiskConsequenceId()+",";
                                    }

                                }

                                if(riskConsequenceNames!=null && !riskConsequenceNames.equals("")){
                                    // Names and ids are built in the same loop iteration and
                                    // always gain a comma together, so both lose exactly one
                                    // trailing character here. Two consequences with ids 7 and 9
                                    // give "7,9".
                                    riskConsequenceNames = riskConsequenceNames.substring(0,riskConsequenceNames.length()-1);
                                    riskConsequenceIds = riskConsequenceIds.substring(0,riskConsequenceIds.length()-1);

                                    checkProblem.setRiskConsequenceNames(riskConsequenceNames);
                                    checkProblem.setRiskConsequenceIds(riskConsequenceIds);
                                }

                            }catch (Exception e){
                            }
                        }

                        if(jsonArrayRiskType!=null && jsonArrayRiskType.length()>0){
                            String riskNames = "";
                            String riskIds = "";
                            try {
                                for(int i = 0; i < jsonArrayRiskType.length();i++){
                                    RiskType riskType = new Gson().fromJson(jsonArrayRiskType.getString(i),RiskType.class);
                                    if(riskType.getName()!=null){
                                        riskNames = riskNames + riskType.getName()+",";
                                        riskIds = riskIds + riskType.getId()+",";
                                    }else if(riskType.getRiskName()!=null){
                                        riskNames = riskNames + riskType.getRiskName()+",";
                                        riskIds = riskIds + riskType.getRiskId()+",";
                                    }

                                }
                                if(riskNames!=null && !riskNames.equals("")){
                                    // Trims one trailing comma from both lists. This relies on the
                                    // names and ids having been appended in step.
                                    riskNames = riskNames.substring(0,riskNames.length()-1);
                                    riskIds = riskIds.substring(0,riskIds.length()-1);

                                    checkProblem.setCheckProblemRiskIds(riskIds);
                                    checkProblem.setRiskNames(riskNames);
                                }

                            }catch (Exception e){
                            }
                        }

                        if(checkItemForProblemType!=null){
                            checkProblem.setCheckItemId(checkItemForProblemType.getId());
                            checkProblem.setCheckItemName(checkItemForProblemType.getAllName());
                        }
                        if(riskConsequenceProblemLevel!=null){
                            checkProblem.setLevel(riskConsequenceProblemLevel.getName());//问题分项
                        }

                        if(riskConsequenceFromProblemClass!=null){
                            checkProblem.setProblemClassifyId(riskConsequenceFromProblemClass.getId());
                            checkProblem.setProblemClassifyName(riskConsequenceFromProblemClass.getName());
                        }

                        if(jsonArrayOtherClass!=null && jsonArrayOtherClass.length()>0){
                            String otherClassNames = "";
                            String otherClassIds = "";
                            try {
                                for(int i = 0; i < jsonArrayOtherClass.length();i++){
                                    OtherType otherType = new Gson().fromJson(jsonArrayOtherClass.getString(i),OtherType.class);
                                    otherClassNames = otherClassNames + otherType.getText()+",";
                                    otherClassIds = otherClassIds + otherType.getValue()+",";

                                }
                                if(otherClassNames!=null && !otherClassNames.equals("")) {
                                    // The ids are trimmed only when the names are non-empty. Both
                                    // gain a comma per entry, so they are trimmed together.
                                    otherClassNames = otherClassNames.substring(0, otherClassNames.length() - 1);
                                    otherClassIds = otherClassIds.substring(0, otherClassIds.length() - 1);

                                }

                            }catch (Exception e){
                            }

                            checkProblem.setProblemDivideIds(otherClassIds);
                            checkProblem.setProblemDivideNames(otherClassNames);

                        }

                        // These are assigned after the block above, so the stored divide ids and
                        // names are always "06" and "其他" when the problem is added.
                        checkProblem.setProblemDivideIds("06");
                        checkProblem.setProblemDivideNames("其他");
                        checkProblem.setDescription(et_problem_dis.getText().toString());
                        checkProblem.setRequirements(et_rectify_request.getText().toString());

                        // The file name and path are set only when an attachment path has been
                        // chosen.
                        if(problemAttachPath!=null){
                            checkProblem.setFileName(et_problem_attachment.getText().toString());
                            try{
                                checkProblem.setFilePath(problemAttachPath);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        checkProblem.setWorkUnit(workableUnit);
                        checkProblem.setProblemBase(problemBase);

                        // checkProblemList is not null-checked here, so it must be created before
                        // this listener can fire.
                        checkProblemList.add(checkProblem);
                        // The button label shows the running count, e.g. "(3)" after three
                        // problems are added.
                        bt_problem_number.setText(getString(R.string.problem_number)+"("+checkProblemList.size()+")");

                        Toast.makeText(mContext,"添加成功",Toast.LENGTH_SHORT).show();
                        // The form is cleared only after a successful add, so a failed check
                        // leaves the entered values in place.
                        clearAllContent();

                    }
                }

            }
        });
    }

}
