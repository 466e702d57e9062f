package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.veldadex.aqjd.utils.DateAndTimePicker4AqjdUtil;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Form for entering a leader's inspection record and the problems found. Joint inspectors, train
 * affiliation and date fields are filled through child screens and pickers rather than typed in.
 */
public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener
        , View.OnTouchListener{
    private Context mContext;

    private LinearLayout ll_infor_submit, ll_infor_detail;
    private ImageView iv_folder_infor;
    private LinearLayout ll_problem_subitem, ll_problem_submit, ll_problem_detail;
    private ImageView iv_folder_problem;
    private EditText et_check_persons, et_check_start_time, et_check_end_time, et_check_place;
    private EditText et_check_type, et_check_start_range, et_check_end_range, et_check_risk;
    private EditText et_key_point, et_problem_dis, et_rectify_request;
    private EditText et_train_number, et_train_id, et_driver_infor, et_remark;
    private EditText et_problem_type, et_problem_subitem, et_problem_class, et_other_class;
    private EditText et_train_belongs, et_attachment, et_problem_recheck, et_risk_recheck;
    private EditText et_hidden_danger_recheck, et_problem_attachment;
    private TextView tv_check_place, tv_train_belongs, tv_problem_subitem, tv_train_belongs_problem;
    private TextView tv_work_procedure, tv_key_point;
    private Button bt_submit, bt_save, bt_problem, bt_problem_number;
    private LinearLayout by_train_LinearLayout;
    private EditText et_rectify_time, et_problem_point;
    private TextView tv_problem_point;
    private EditText et_workable_depart, et_check_content;
    private EditText et_train_belongs_problem;
    private TextView et_check_content_department;
    private EditText et_risk_result;
    private EditText et_risk_type;
    private List<String> checkMethodList;
    private Spinner sp_check_method;
    private List<String> checkPlaceList;
    private Spinner sp_check_place_type;
    private CheckBox ck_high_train_check, ck_coach_train_check;
    private CheckBox ck_bullet_train_check, ck_is_sidekick;
    private View v_line;
    private boolean isFolder = true;
    private boolean isFolderProblem = true;

    private EditText et_work_procedure;

    private RadioButton rb_yes, rb_no;

    private RadioGroup rg_inside_problem;

    private CheckBox cb_stride_unit, cb_work_institution;

    private CheckBox cb_outside_railway_problem;

    private ImageButton ib_seachspe_train_number, ib_seachspe_add_more, ib_seachspe_delete_more;
    private ImageButton ib_check_start_range, ib_check_end_range;

    JSONArray jsonArrayPerson ;
    private List<String> trainBelongsList;

    private String departmentNameStr;

    private int index;

    /**
     * Must run after the content view is set and after mContext is assigned, because the colour
     * lookups below read mContext.
     */
    private void initView(){
        ll_infor_submit = (LinearLayout) findViewById(R.id.ll_infor_submit);
        iv_folder_infor = (ImageView) findViewById(R.id.iv_folder_infor);
        ll_problem_subitem = (LinearLayout) findViewById(R.id.ll_problem_subitem);
        ll_problem_submit = (LinearLayout)findViewById(R.id.ll_problem_submit);
        iv_folder_problem = (ImageView) findViewById(R.id.iv_folder_problem);
        ll_infor_detail = (LinearLayout) findViewById(R.id.ll_infor_detail);
        v_line = findViewById(R.id.v_line);
        ll_problem_detail = (LinearLayout)findViewById(R.id.ll_problem_detail);

        et_check_persons = (EditText) findViewById(R.id.et_check_persons);

        // The checker name is prefilled from the logged-in person's data; the field stays empty
        // when "personName" is absent.
        if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
            et_check_persons.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
        }

        et_check_start_time = (EditText) findViewById(R.id.et_check_start_time);
        et_check_end_time = (EditText)findViewById(R.id.et_check_end_time);
        et_check_place = (EditText)findViewById(R.id.et_check_place);
        tv_check_place = (TextView) findViewById(R.id.tv_check_place);
        et_check_type = (EditText)findViewById(R.id.et_check_type);
        sp_check_method = (Spinner) findViewById(R.id.sp_check_method);
        sp_check_place_type = (Spinner) findViewById(R.id.sp_check_place_type);
        et_check_start_range = (EditText)findViewById(R.id.et_check_start_range);
        et_check_end_range = (EditText)findViewById(R.id.et_check_end_range);

        et_train_number = (EditText) findViewById(R.id.et_train_number);
        ib_seachspe_train_number=(ImageButton) findViewById(R.id.ib_seachspe_train_number);
        et_train_id = (EditText) findViewById(R.id.et_train_id);
        et_driver_infor = (EditText) findViewById(R.id.et_driver_infor);
        tv_train_belongs = (TextView) findViewById(R.id.tv_train_belongs);
        et_train_belongs = (EditText) findViewById(R.id.et_train_belongs);
        tv_train_belongs_problem = (TextView) findViewById(R.id.tv_train_belongs_problem);
        et_train_belongs_problem  = (EditText)findViewById(R.id.et_train_belongs_problem);
        // The problem-section train affiliation starts read-only and greyed out; only code that
        // calls setEnabled(true) again makes its picker (request code 22) reachable through
        // onClick.
        et_train_belongs_problem.setEnabled(false);
        tv_train_belongs_problem.setTextColor( ContextCompat.getColor(mContext,R.color.splitLine));
        by_train_LinearLayout = (LinearLayout)findViewById(R.id.by_train_LinearLayout);
        ib_seachspe_add_more = (ImageButton)findViewById(R.id.ib_seachspe_add_more);
        ib_seachspe_delete_more = (ImageButton)findViewById(R.id.ib_seachspe_delete_more);
        et_check_content = (EditText)findViewById(R.id.et_check_content);
        et_check_risk = (EditText)findViewById(R.id.et_check_risk);
        et_hidden_danger_recheck = (EditText)findViewById(R.id.et_hidden_danger_recheck);
        et_check_content_department = (EditText)findViewById(R.id.et_check_content_department);
        // the department is the first segment of the "-"-separated full name
        String[] departmentNameArr = SystemConstant4Aqjd.person_map.get("allName").toString().split("-");
        // With no "-" in the full name, split returns the whole string as its only element, so
        // index 0 always exists and the department shows the full name unchanged.
        departmentNameStr = departmentNameArr[0];
        et_check_content_department.setText(departmentNameStr);
        et_risk_recheck=(EditText) findViewById(R.id.et_risk_recheck);
        et_problem_recheck=(EditText) findViewById(R.id.et_problem_recheck);
        et_remark = (EditText)findViewById(R.id.et_remark);
        et_attachment = (EditText)findViewById(R.id.et_attachment);
        et_problem_attachment = (EditText)findViewById(R.id.et_problem_attachment);

        ck_high_train_check = (CheckBox)findViewById(R.id.ck_high_train_check);
        ck_bullet_train_check = (CheckBox)findViewById(R.id.ck_bullet_train_check);
        ck_coach_train_check = (CheckBox)findViewById(R.id.ck_coach_train_check);
        ck_is_sidekick = (CheckBox)findViewById(R.id.ck_is_sidekick);
        et_workable_depart=(EditText) findViewById(R.id.et_workable_depart);
        et_rectify_time = (EditText)findViewById(R.id.et_rectify_time);
        et_problem_point = (EditText)findViewById(R.id.et_problem_point);
        tv_problem_point = (TextView) findViewById(R.id.tv_problem_point);
        et_risk_result = (EditText)findViewById(R.id.et_risk_result);

        et_risk_type = (EditText)findViewById(R.id.et_risk_type);

        et_problem_type = (EditText)findViewById(R.id.et_problem_type);

        et_problem_subitem = (EditText)findViewById(R.id.et_problem_subitem);
        tv_problem_subitem = (TextView)findViewById(R.id.tv_problem_subitem);
        et_problem_class = (EditText)findViewById(R.id.et_problem_class);

        et_work_procedure = (EditText) findViewById(R.id.et_work_procedure);
        tv_work_procedure = (TextView)findViewById(R.id.tv_work_procedure);
        et_other_class = (EditText) findViewById(R.id.et_other_class);

        et_key_point = (EditText) findViewById(R.id.et_key_point);
        tv_key_point = (TextView) findViewById(R.id.tv_key_point);
        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
        rg_inside_problem = (RadioGroup)findViewById(R.id.rg_inside_problem);
        rb_yes = (RadioButton) findViewById(R.id.rb_yes);
        rb_no = (RadioButton) findViewById(R.id.rb_no);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_save = (Button) findViewById(R.id.bt_save);
        bt_problem = (Button)findViewById(R.id.bt_problem);
        bt_problem_number = (Button)findViewById(R.id.bt_problem_number);
        cb_stride_unit = (CheckBox)findViewById(R.id.cb_stride_unit);
        cb_work_institution = (CheckBox)findViewById(R.id.cb_work_institution);
        cb_outside_railway_problem = (CheckBox)findViewById(R.id.cb_outside_railway_problem);
        ib_check_start_range = (ImageButton)findViewById(R.id.ib_check_start_range);
        ib_check_end_range = (ImageButton) findViewById(R.id.ib_check_end_range);
    }

    /**
     * The back button on the title bar closes this screen without saving the form.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle =new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.check_information));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    /**
     * The method and place lists repeat the spinner labels in setAdapters. Any change to the
     * labels must be made in both places to keep them in the same order.
     */
    private void getData() {
        trainBelongsList = new ArrayList<>();
        trainBelongsList.add("客");
        trainBelongsList.add("货");
        trainBelongsList.add("运");
        checkMethodList = new ArrayList<>();
        checkMethodList.add("现场检查");
        checkMethodList.add("添乘检查");


        checkPlaceList = new ArrayList<>();
        checkPlaceList.add("地点");
        checkPlaceList.add("线路");

    }
    /**
     * Must run after initView, since it uses the spinners, et_train_belongs and tv_train_belongs,
     * and reads mContext for colours.
     */
    private void setAdapters() {
        String[] curs = {"现场检查", "添乘检查"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinnerl_aqjd, curs);
        sp_check_method.setAdapter(adapter);
        // The drop-down layout is set after setAdapter. The adapter reads it when it builds
        // drop-down rows, so the order does not matter.
        adapter.setDropDownViewResource(R.layout.myspinnerl_aqjd);

        String[] cursCheckPlace = {"地点", "线路"};
        ArrayAdapter<String> adapterCheckPlace = new ArrayAdapter<String>(this, R.layout.myspinnerl_aqjd, cursCheckPlace);
        sp_check_place_type.setAdapter(adapterCheckPlace);
        adapterCheckPlace.setDropDownViewResource(R.layout.myspinnerl_aqjd);

        // only this department type may edit the train affiliation
        if(SystemConstant4Aqjd.person_map.containsKey("type2")) {
            // Only an exact, case-sensitive match enables the field. When "type2" is missing from
            // person_map, neither branch runs and the field keeps whatever enabled state the
            // layout gave it.
            if(SystemConstant4Aqjd.person_map.get("type2").toString().equals("1ACE7D1C80B24456E0539106C00A2E70KSC")) {
                et_train_belongs.setEnabled(true);

                // The label colour follows the enabled state: normal text when editable,
                // split-line grey when locked.
                tv_train_belongs.setTextColor( ContextCompat.getColor(mContext,R.color.alpha_text));
            } else {

                et_train_belongs.setEnabled(false);
                tv_train_belongs.setTextColor( ContextCompat.getColor(mContext,R.color.splitLine));
            }
        }

    }
    @Override
    public void onClick(View view) {
        // The two folder headers toggle independently. Each flag is true while its section is
        // collapsed, and the icon and visibility always change together with it.
        if(view == ll_infor_submit) {
            // isFolder starts true, so the first tap expands the section.
            if(isFolder) {
                isFolder = false;
                iv_folder_infor.setImageResource(R.drawable.folder_select);
                ll_infor_detail.setVisibility(View.VISIBLE);
            } else {
                isFolder = true;
                iv_folder_infor.setImageResource(R.drawable.folder);
                ll_infor_detail.setVisibility(View.GONE);
            }
        }

        if(view == ll_problem_submit) {
            if(isFolderProblem) {
                isFolderProblem = false;
                iv_folder_problem.setImageResource(R.drawable.folder_select);
                ll_problem_detail.setVisibility(View.VISIBLE);
            } else {
                isFolderProblem = true;
                iv_folder_problem.setImageResource(R.drawable.folder);
                ll_problem_detail.setVisibility(View.GONE);
            }
        }

        // Tapping the field resets it to the logged-in person's name, or to empty when
        // "personName" is absent, discarding any typed text.
        if(view == et_check_persons) {
            if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
                et_check_persons.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
            } else {
                et_check_persons.setText("");
            }
        }

        if(view==ib_seachspe_add_more){
            Intent intent=new Intent (mContext, PersonInforQuery4AqjdActivity.class);
            startActivityForResult(intent,1);
        }


        if(view==ib_seachspe_delete_more){
            // Opening the delete screen only makes sense when extra joint inspectors were added; a
            // null or empty array falls through to the toast instead of starting an empty screen.
            if(jsonArrayPerson!=null&&jsonArrayPerson.length()>0) {
                ArrayList<PersonInfor4Aqjd> personInfor4AqjdList = new ArrayList<>();
                // This loop variable shadows the index field, so the field is neither read nor
                // changed here.
                for (int index = 0; index < jsonArrayPerson.length(); index++) {
                    try {
                        // Each array entry is read as a JSON string and mapped to
                        // PersonInfor4Aqjd. A failure on one entry drops only that person, so the
                        // delete screen can receive fewer people than jsonArrayPerson holds.
                        PersonInfor4Aqjd selectedPersonInfor4Aqjd = new Gson().fromJson(jsonArrayPerson.getString(index), PersonInfor4Aqjd.class);
                        personInfor4AqjdList.add(selectedPersonInfor4Aqjd);
                    } catch (Exception e) {
                        // entries that cannot be parsed are skipped
                    }

                }
                Intent intent = new Intent(mContext, PersonInforDelete4AqjdActivity.class);
                intent.putExtra("personInfor", new Gson().toJson(personInfor4AqjdList));
                // Request code 1 is shared with the add-person screen, so any result handler
                // cannot tell add and delete results apart by request code alone.
                startActivityForResult(intent, 1);
            } else {
                et_check_persons.requestFocus();

                //如果没有添加其他联合检查人
                Toast.makeText(mContext,"没有其他联合检查人",Toast.LENGTH_SHORT).show();
            }
        }

        if(view==et_train_belongs){
            Intent intent=new Intent(mContext,TrainBelongsQuery4AqjdActivity.class);
            // Request code 21 marks a result meant for the check-information affiliation field,
            // and 22 below marks the problem-section field. Both open the same query screen, so
            // these codes are the only way to route the chosen value.
            startActivityForResult(intent,21);
        }

        if(view==et_train_belongs_problem){
            Intent intent=new Intent(mContext,TrainBelongsQuery4AqjdActivity.class);
            startActivityForResult(intent,22);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Pickers open only on ACTION_DOWN. Reacting to every event of a touch gesture would open
        // one dialog per move and up event.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if(view == et_check_start_time) {
                DateAndTimePicker4AqjdUtil dateAndTimePicker = new DateAndTimePicker4AqjdUtil();
                dateAndTimePicker.showDateAndTimePickerDialog(et_check_start_time, mContext);
            }
            if(view == et_check_end_time) {
                DateAndTimePicker4AqjdUtil dateAndTimePicker = new DateAndTimePicker4AqjdUtil();
                dateAndTimePicker.showDateAndTimePickerDialog(et_check_end_time, mContext);
            }
            // The rectification deadline uses a date-only picker, while the check start and end
            // fields take both date and time.
            if(view == et_rectify_time) {
                DateAndTimePicker4AqjdUtil dateAndTimePicker = new DateAndTimePicker4AqjdUtil();
                dateAndTimePicker.showDatePickerDialog(et_rectify_time, mContext);
            }

        }



        // Returning false leaves the event unconsumed, so the EditText still gets its normal focus
        // and click handling after the picker opens.
        return false;
    }

}
