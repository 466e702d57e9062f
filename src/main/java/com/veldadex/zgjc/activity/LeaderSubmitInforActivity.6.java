package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.utils.DateAndTimePickerUtil;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener {
    private EditText et_check_persons, et_check_start_time, et_check_end_time,
            et_check_place, et_check_type;
    private Spinner sp_check_method, sp_check_place_type;//检查方式，检查地点类型，
    private EditText et_check_start_range, et_check_end_range;

    private TextView et_check_content_department;
    private EditText et_train_number, et_train_id, et_driver_infor,
            et_train_belongs, et_check_content, et_check_risk, et_hidden_danger_recheck,
            et_risk_recheck, et_problem_recheck, et_remark, et_attachment,
            et_problem_attachment, et_workable_depart, et_rectify_time,
            et_risk_result, et_risk_type, et_problem_type, et_problem_subitem,
            et_problem_class, et_work_procedure, et_other_class, et_key_point,
            et_problem_dis, et_rectify_request, et_train_belongs_problem;
    private EditText et_problem_point;//问题处所

    private ImageButton ib_seachspe_train_number;
    private CheckBox ck_bullet_train_check, ck_coach_train_check, ck_high_train_check,
            ck_is_sidekick;//是否动车检查，是否客车检查,是否高铁检查，是否有副手添乘
    private ImageView iv_folder_infor, iv_folder_problem;

    private LinearLayout ll_infor_submit, ll_problem_submit,
            ll_infor_detail, ll_problem_detail, by_train_LinearLayout;
    private LinearLayout ll_problem_subitem;//问题细目

    private RadioGroup rg_inside_problem;
    private RadioButton rb_yes, rb_no;

    private Button bt_submit, bt_save, bt_problem, bt_problem_number;
    private ImageButton ib_check_start_range, ib_check_end_range, ib_seachspe_add_more, ib_seachspe_delete_more;//打开检查开始地点查询界面按钮, 打开检查结束地点查询界面按钮，打开联合检查人查询界面按钮，删除联合检查人按钮
    private CheckBox cb_stride_unit, cb_work_institution, cb_outside_railway_problem;
    private String departmentNameStr;
    private List<String> checkMethodList;//检查方式
    private List<String> checkPlaceList;//检查处所类型

    private List<String> trainBelongsList;//车籍地列表
    private boolean isFolder = true, isFolderProblem = true;
    private Context mContext;
    private TextView tv_check_place,tv_train_belongs, tv_train_belongs_problem, tv_problem_point, tv_work_procedure, tv_key_point, tv_problem_subitem;
    JSONArray jsonArrayPerson;
    private View v_line;
    private int index;
    private void initView() {
        ll_infor_submit = (LinearLayout) findViewById(R.id.ll_infor_submit);
        iv_folder_infor = (ImageView) findViewById(R.id.iv_folder_infor);
        ll_problem_subitem = (LinearLayout) findViewById(R.id.ll_problem_subitem);
        ll_problem_submit = (LinearLayout) findViewById(R.id.ll_problem_submit);
        iv_folder_problem = (ImageView) findViewById(R.id.iv_folder_problem);
        ll_infor_detail = (LinearLayout) findViewById(R.id.ll_infor_detail);
        v_line = findViewById(R.id.v_line);
        ll_problem_detail = (LinearLayout) findViewById(R.id.ll_problem_detail);
        //以下为控件初始化以及布局加载逻辑段落
        et_check_persons = (EditText) findViewById(R.id.et_check_persons);
        // The field is prefilled only when a name is stored, and otherwise keeps its layout
        // default.
        if (SystemConstant.person_map.containsKey("personName")) {
            et_check_persons.setText(SystemConstant.person_map.get("personName").toString());
        }
        et_check_start_time = (EditText) findViewById(R.id.et_check_start_time);
        et_check_end_time = (EditText) findViewById(R.id.et_check_end_time);
        et_check_place = (EditText) findViewById(R.id.et_check_place);
        tv_check_place = (TextView) findViewById(R.id.tv_check_place);
        et_check_type = (EditText) findViewById(R.id.et_check_type);
        sp_check_method = (Spinner) findViewById(R.id.sp_check_method);
        sp_check_place_type = (Spinner) findViewById(R.id.sp_check_place_type);
        et_check_start_range = (EditText) findViewById(R.id.et_check_start_range);
        et_check_end_range = (EditText) findViewById(R.id.et_check_end_range);
        et_train_number = (EditText) findViewById(R.id.et_train_number);
        ib_seachspe_train_number = (ImageButton) findViewById(R.id.ib_seachspe_train_number);
        et_train_id = (EditText) findViewById(R.id.et_train_id);
        et_driver_infor = (EditText) findViewById(R.id.et_driver_infor);
        tv_train_belongs = (TextView) findViewById(R.id.tv_train_belongs);
        et_train_belongs = (EditText) findViewById(R.id.et_train_belongs);
        tv_train_belongs_problem = (TextView) findViewById(R.id.tv_train_belongs_problem);
        et_train_belongs_problem = (EditText) findViewById(R.id.et_train_belongs_problem);
        et_train_belongs_problem.setEnabled(false);
        // This needs mContext to be set before initView runs. The problem-side train belongs field
        // starts disabled and its label greyed, so it cannot be chosen until some other code
        // enables it.
        tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));
        by_train_LinearLayout = (LinearLayout) findViewById(R.id.by_train_LinearLayout);
        ib_seachspe_add_more = (ImageButton) findViewById(R.id.ib_seachspe_add_more);
        ib_seachspe_delete_more = (ImageButton) findViewById(R.id.ib_seachspe_delete_more);
        et_check_content = (EditText) findViewById(R.id.et_check_content);
        et_check_risk = (EditText) findViewById(R.id.et_check_risk);
        et_hidden_danger_recheck = (EditText) findViewById(R.id.et_hidden_danger_recheck);
        et_check_content_department = (EditText) findViewById(R.id.et_check_content_department);
        //主要处理检查内容通知部门
        String[] departmentNameArr = SystemConstant.person_map.get("allName").toString().split("-");
        // Only the part of "allName" before the first "-" is kept as the notified department. For
        // example, "A-B-C" gives "A", and a value with no "-" is used whole. The map must hold
        // "allName", or the chained toString() call fails before the rest of the views are looked
        // up.
        departmentNameStr = departmentNameArr[0];
        et_check_content_department.setText(departmentNameStr);

        et_risk_recheck = (EditText) findViewById(R.id.et_risk_recheck);
        et_problem_recheck = (EditText) findViewById(R.id.et_problem_recheck);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_attachment = (EditText) findViewById(R.id.et_attachment);
        et_problem_attachment = (EditText) findViewById(R.id.et_problem_attachment);
        ck_high_train_check = (CheckBox) findViewById(R.id.ck_high_train_check);
        ck_bullet_train_check = (CheckBox) findViewById(R.id.ck_bullet_train_check);
        ck_coach_train_check = (CheckBox) findViewById(R.id.ck_coach_train_check);
        ck_is_sidekick = (CheckBox) findViewById(R.id.ck_is_sidekick);
        et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);
        et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);
        et_problem_point = (EditText) findViewById(R.id.et_problem_point);
        tv_problem_point = (TextView) findViewById(R.id.tv_problem_point);
        et_risk_result = (EditText) findViewById(R.id.et_risk_result);
        et_risk_type = (EditText) findViewById(R.id.et_risk_type);
        et_problem_type = (EditText) findViewById(R.id.et_problem_type);
        et_problem_subitem = (EditText) findViewById(R.id.et_problem_subitem);
        tv_problem_subitem = (TextView) findViewById(R.id.tv_problem_subitem);
        et_problem_class = (EditText) findViewById(R.id.et_problem_class);
        et_work_procedure = (EditText) findViewById(R.id.et_work_procedure);
        tv_work_procedure = (TextView) findViewById(R.id.tv_work_procedure);
        et_other_class = (EditText) findViewById(R.id.et_other_class);
        et_key_point = (EditText) findViewById(R.id.et_key_point);
        tv_key_point = (TextView) findViewById(R.id.tv_key_point);
        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
        rg_inside_problem = (RadioGroup) findViewById(R.id.rg_inside_problem);
        rb_yes = (RadioButton) findViewById(R.id.rb_yes);
        rb_no = (RadioButton) findViewById(R.id.rb_no);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_save = (Button) findViewById(R.id.bt_save);

        bt_problem = (Button) findViewById(R.id.bt_problem);

        bt_problem_number = (Button) findViewById(R.id.bt_problem_number);

        cb_stride_unit = (CheckBox) findViewById(R.id.cb_stride_unit);
        cb_work_institution = (CheckBox) findViewById(R.id.cb_work_institution);
        cb_outside_railway_problem = (CheckBox) findViewById(R.id.cb_outside_railway_problem);
        ib_check_start_range = (ImageButton) findViewById(R.id.ib_check_start_range);
        ib_check_end_range = (ImageButton) findViewById(R.id.ib_check_end_range);
    }

    /**
     * The title bar's back control only finishes this screen. It returns no result to the caller.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.check_information));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 以下为处理spinner等数据绑定代码段
     */
    private void getData() {
        //检查方式spinner
        checkMethodList = new ArrayList<>();
        checkMethodList.add("现场检查");
        checkMethodList.add("添乘检查");
        //检查处所spinner
        checkPlaceList = new ArrayList<>();
        checkPlaceList.add("地点");
        checkPlaceList.add("线路");
        //车籍地spinner
        trainBelongsList = new ArrayList<>();
        trainBelongsList.add("客");
        trainBelongsList.add("货");
        trainBelongsList.add("运");

    }

    private void setAdapters() {
        //检查方式spinner
        String[] curs = {"现场检查"};
        // The method spinner is built from its own one-item array, so it offers only 现场检查. The
        // two-item checkMethodList from getData does not feed it.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.myspinnerl, curs);
        sp_check_method.setAdapter(adapter);
        // The drop-down layout is set after setAdapter. It still applies because the adapter
        // inflates drop-down rows only when the list is opened.
        adapter.setDropDownViewResource(R.layout.myspinnerl);
        //检查处所spinner
        String[] cursCheckPlace = {"地点", "线路"};
        ArrayAdapter<String> adapterCheckPlace = new ArrayAdapter<>(this, R.layout.myspinnerl, cursCheckPlace);
        sp_check_place_type.setAdapter(adapterCheckPlace);
        adapterCheckPlace.setDropDownViewResource(R.layout.myspinnerl);
        if (SystemConstant.person_map.containsKey("type2")) {
            // Only this exact "type2" value unlocks the train belongs field and gives its label
            // the normal text color. Any other value disables the field and greys the label. If
            // "type2" is absent, neither branch runs and the field keeps its layout defaults.
            if (SystemConstant.person_map.get("type2").toString().equals("1ACE7D1C80B24456E0539106C00A2E70KSC")) {
                et_train_belongs.setEnabled(true);
                tv_train_belongs.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
            } else {
                et_train_belongs.setEnabled(false);
                tv_train_belongs.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));
            }
        }
    }

    @Override
    public void onClick(View view) {
        //以下为点击段逻辑代码
        if (view == ll_infor_submit) {
            // The branches flip isFolder first, so the next tap takes the opposite branch. Both
            // flags start as true, meaning the first tap expands the section.
            if (isFolder) {
                isFolder = false;
                iv_folder_infor.setImageResource(R.drawable.folder_select);
                ll_infor_detail.setVisibility(View.VISIBLE);
            } else {
                isFolder = true;
                iv_folder_infor.setImageResource(R.drawable.folder);
                ll_infor_detail.setVisibility(View.GONE);
            }
        }
        if (view == ll_problem_submit) {
            if (isFolderProblem) {
                isFolderProblem = false;
                iv_folder_problem.setImageResource(R.drawable.folder_select);
                ll_problem_detail.setVisibility(View.VISIBLE);
            } else {
                isFolderProblem = true;
                iv_folder_problem.setImageResource(R.drawable.folder);
                ll_problem_detail.setVisibility(View.GONE);
            }
        }
        // Tapping the inspector field resets it to the logged-in person's name, or clears it when
        // no name is stored. Any typed text is overwritten.
        if (view == et_check_persons) {
            if (SystemConstant.person_map.containsKey("personName")) {
                et_check_persons.setText(SystemConstant.person_map.get("personName").toString());
            } else {
                et_check_persons.setText("");
            }
        }
        if (view == ib_seachspe_add_more) {
            //跳转至联合检查人界面查询
            Intent intent = new Intent(mContext, PersonInforQueryActivity.class);
            // Adding and deleting joint inspectors both use request code 1. A result handler
            // therefore cannot tell from the code alone which screen returned.
            startActivityForResult(intent, 1);
        }
        if (view == ib_seachspe_delete_more) {
            //跳转至联合检查人删除界面查询
            if(jsonArrayPerson!=null&&jsonArrayPerson.length()>0) {
                ArrayList<PersonInfor> personInforList =new ArrayList<>();
                for (int index = 0; index < jsonArrayPerson.length(); index++) {
                    try {
                        // Each array entry is parsed on its own. An entry that fails to parse is
                        // dropped silently, so the delete screen may receive fewer people than
                        // jsonArrayPerson holds.
                        PersonInfor selectedPersonInfor = new Gson().fromJson(jsonArrayPerson.getString(index), PersonInfor.class);
                        personInforList.add(selectedPersonInfor);
                    } catch (Exception e) {
                    }
                }
                Intent intent = new Intent(mContext, PersonInforDeleteActivity.class);
                // The people are passed as a single JSON string of the whole list, not as separate
                // extras.
                intent.putExtra("personInfor", new Gson().toJson(personInforList));
                startActivityForResult(intent, 1);
            }else{
                et_check_persons.requestFocus();
                Toast.makeText(mContext,"没有其他联合检查人",Toast.LENGTH_SHORT).show();
            }
        }
        if (view == et_train_belongs) {
            //跳转至车籍地界面查询
            Intent intent = new Intent(mContext, TrainBelongsQueryActivity.class);
            // The two train belongs fields open the same query screen. They differ only in the
            // request code, 21 for the check section and 22 for the problem section, and that code
            // is how a returned choice finds its field.
            startActivityForResult(intent, 21);
        }
        if (view == et_train_belongs_problem) {
            //跳转至车籍地问题界面查询
            Intent intent = new Intent(mContext, TrainBelongsQueryActivity.class);
            startActivityForResult(intent, 22);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Pickers open only on ACTION_DOWN, so one tap opens one dialog and not a second one on
        // ACTION_UP.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            //以下为时间选择弹框

            if (view == et_check_start_time) {
                DateAndTimePickerUtil util = new DateAndTimePickerUtil();
                util.showDateAndTimePickerDialog(et_check_start_time, mContext);//让返回的是年月日时分
            }
            if (view == et_check_end_time) {
                //选择时间
                DateAndTimePickerUtil util = new DateAndTimePickerUtil();

                util.showDateAndTimePickerDialog(et_check_end_time, mContext);//让返回的是年月日时分
            }
            if (view == et_rectify_time) {
                DateAndTimePickerUtil util = new DateAndTimePickerUtil();
                // The rectify time takes a date only, while the start and end times take both a
                // date and a time.
                util.showDatePickerDialog(et_rectify_time, mContext);//让返回的是年月日

            }
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles it normally,
        // including focus and click.
        return false;
    }


}
