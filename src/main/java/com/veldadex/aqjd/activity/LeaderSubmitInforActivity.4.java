package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.CheckItemForProblemType4Aqjd;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.KeyItem4Aqjd;
import com.veldadex.aqjd.Element.OtherType4Aqjd;
import com.veldadex.aqjd.Element.ProblemBase4Aqjd;
import com.veldadex.aqjd.Element.RiskConsequence4Aqjd;
import com.veldadex.aqjd.Element.RiskType4Aqjd;
import com.veldadex.aqjd.Element.Station4Aqjd;
import com.veldadex.aqjd.Element.WorkProcedure4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 * Screen where a leader records one inspection and a list of the problems found in it. Most fields
 * are filled by launching picker activities and reading their results back by request code.
 */
public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private View.OnClickListener onClickListener;
    private View.OnClickListener onSaveClickListener;
    private Context mContext;
    private int QuerySContentDepartmentInforCode;
    private RadioButton rb_yes;
    private EditText et_check_start_time, et_check_end_time, et_rectify_time;
    private EditText et_check_persons, et_check_type, et_check_place, et_check_start_range, et_attachment;
    private EditText et_check_end_range, et_check_content, et_check_risk, et_hidden_danger_recheck, et_risk_recheck, et_problem_recheck, et_problem_attachment, et_problem_dis, et_rectify_request;
    private EditText et_workable_depart, et_problem_point, et_risk_result, et_risk_type, et_problem_type, et_problem_subitem, et_problem_class, et_other_class, et_work_procedure, et_key_point, et_train_belongs_problem;
    private EditText et_train_belongs;
    private CheckBox cb_stride_unit, cb_work_institution, cb_outside_railway_problem;
    private Button bt_submit, bt_save;
    private Button bt_problem_number, bt_problem;
    private RadioGroup rg_inside_problem;
    private LinearLayout ll_infor_submit, ll_problem_submit, by_train_LinearLayout;
    private Spinner sp_check_method, sp_check_place_type;
    private ImageButton ib_seachspe_add_more, ib_seachspe_delete_more, ib_seachspe_train_number, ib_check_start_range, ib_check_end_range;
    private String departmentId, checkItemIds;
    private WorkUnit4Aqjd workableUnit;
    private WorkProcedure4Aqjd workProcedure4Aqjd;
    private KeyItem4Aqjd keyItem4Aqjd;
    private TextView et_check_content_department;
    private TextView tv_check_place;
    private ProblemBase4Aqjd problemBase4Aqjd;
    private CheckItemForProblemType4Aqjd checkItemForProblemType4Aqjd;
    private RiskConsequence4Aqjd riskConsequence4AqjdProblemLevel, riskConsequence4AqjdFromProblemClass;
    private int index;
    JSONArray jsonArrayRiskType, jsonArrayRiskConsequence, jsonArrayOtherClass, jsonArrayTrainBelongProblem;
    private ArrayList<CheckProblem4Aqjd> checkProblem4AqjdList;
    private String problemAttachPath, departmentNameStr;
    Station4Aqjd trainStartStation4Aqjd, trainEndStation4Aqjd;
    Date currentDate;
    SimpleDateFormat sdf;

    /**
     * Wires every widget on the form. All view fields, mContext, onClickListener and
     * onSaveClickListener must be assigned before this runs. Otherwise a null view throws here,
     * and a null listener leaves the save or submit button without a handler.
     */
    private void setListeners() {
        //设置不可编辑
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
        //对布局设置单击事件
        ll_infor_submit.setOnClickListener(this);
        ll_problem_submit.setOnClickListener(this);
        //对编辑框设置触摸事件
        et_check_start_time.setOnTouchListener(this);
        et_check_end_time.setOnTouchListener(this);
        et_rectify_time.setOnTouchListener(this);
        //检查方式其selectitem监听事件
        sp_check_method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the single-place check method. Hiding the train section is not
                // enough on its own. The chosen start and end stations and their texts are cleared
                // too, so a range picked under another method is not carried into this record.
                if (position == 0) {
                    //只能检查一个地点
                    by_train_LinearLayout.setVisibility(View.GONE);
                    trainStartStation4Aqjd = null;
                    trainEndStation4Aqjd = null;
                    et_check_start_range.setText("");
                    et_check_end_range.setText("");
                } else {
                    by_train_LinearLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_check_place_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The place field's meaning depends on the place type. It is emptied on every
                // change, and its click handler is replaced so it starts the matching picker.
                // Request codes 9 and 2 let the result handler tell a place from a railway line,
                // so the two must stay different.
                if (position == 0) {
                    et_check_place.setText("");
                    tv_check_place.setText(getText(R.string.check_place));
                    et_check_place.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, CheckAddressTree4AqjdActivity.class);
                            startActivityForResult(intent, 9);
                        }
                    });
                } else {
                    et_check_place.setText("");
                    tv_check_place.setText(getText(R.string.check_line));
                    et_check_place.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, RailwayLineQuery4AqjdActivity.class);
                            startActivityForResult(intent, 2);
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // These go to this activity's onClick, which tells them apart by view id.
        et_check_persons.setOnClickListener(this);
        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);
        et_check_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CheckTypeTree4AqjdActivity.class);
                startActivityForResult(intent, 3);
            }
        });
        ib_seachspe_train_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TrainNumberQuery4AqjdActivity.class);
                startActivityForResult(intent, 4);
            }
        });
        ib_check_start_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TrainStationQuery4AqjdActivity.class);
                startActivityForResult(intent, 5);
            }
        });
        ib_check_end_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TrainStationQuery4AqjdActivity.class);
                startActivityForResult(intent, 6);
            }
        });
        et_check_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CheckItemTree4AqjdActivity.class);
                String parm;
                // The department is matched by its display text against departmentNameStr. When it
                // equals the user's own department, the "type3" value from person_map is sent
                // instead of departmentId. If person_map has no "type3" entry, toString() throws
                // here.
                if (et_check_content_department.getText().toString().equals(departmentNameStr)) {
                    //选择的是本人所在部门时，传入type3
                    parm = SystemConstant4Aqjd.person_map.get("type3").toString();
                } else {
                    parm = departmentId;
                }
                intent.putExtra("departmentId", parm);
                startActivityForResult(intent, 7);
            }
        });
        et_check_risk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GetDepartmentTree4AqjdActivity.class);
                startActivityForResult(intent, 8);
            }
        });
        et_hidden_danger_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GetDepartmentObsTree4AqjdActivity.class);
                // The same tree activity serves three recheck fields. The "index" extra (0, 1 or
                // 2) and the request codes 10, 11 and 12 must agree with what the result handler
                // expects for each field.
                intent.putExtra("index", 0);
                startActivityForResult(intent, 10);
            }
        });
        et_check_content_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GetDepartmentObsTreeForContentDepartmentActivity.class);
                intent.putExtra("index", 0);
                // This request code comes from a field, not a literal. Its value must not equal
                // any of the fixed codes used in this class (2 to 27), or the result would be
                // routed to the wrong field.
                startActivityForResult(intent, QuerySContentDepartmentInforCode);
            }
        });
        et_risk_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GetDepartmentObsTree4AqjdActivity.class);
                intent.putExtra("index", 1);
                startActivityForResult(intent, 11);
            }
        });
        et_problem_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GetDepartmentObsTree4AqjdActivity.class);
                intent.putExtra("index", 2);
                startActivityForResult(intent, 12);
            }
        });
        et_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any MIME type may be picked. CATEGORY_OPENABLE limits the choice to items the
                // app can open as a stream. Code 26 is the inspection attachment and 27 is the
                // problem attachment.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 26);
            }
        });
        //问题录入部分
        //选择问题附件
        et_problem_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 27);
            }
        });
        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GetWorkDepartmentTree4AqjdActivity.class);
                // When the problem spans departments or is business guidance, "isAll" = 1 is
                // passed so the department tree is not limited. When neither box is ticked, the
                // extra is omitted.
                if (cb_stride_unit.isChecked() || cb_work_institution.isChecked()) {
                    intent.putExtra("isAll", 1);
                }
                startActivityForResult(intent, 13);
            }
        });
        cb_stride_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking or unticking either box changes which departments and problem points are
                // valid, so the whole problem form is reset to keep earlier picks out of the new
                // scope.
                clearAllContent();
            }
        });
        cb_work_institution.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clearAllContent();
            }
        });
        et_problem_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A problem point needs the inspection's check items first. Among the inner
                // conditions, only workableUnit and the two check boxes decide the branch, because
                // checkItemIds is already known to be non-empty here.
                if (checkItemIds == null || checkItemIds.equals("")) {
                    Toast.makeText(mContext, "\u8bf7\u5148\u9009\u62e9\u68c0\u67e5\u9879\u76ee\u53ca\u5185\u5bb9", Toast.LENGTH_SHORT).show();
                } else {
                    // Both branches use request code 14 so one result path handles the chosen
                    // point. Only the activity differs: a flat point list for a single department,
                    // and a tree when the problem spans units or is business guidance.
                    if (workableUnit != null && checkItemIds != null && !checkItemIds.equals("")
                            && !cb_stride_unit.isChecked() && !cb_work_institution.isChecked()) {
                        Intent intent = new Intent(mContext, CheckItemPointList4AqjdActivity.class);
                        intent.putExtra("workUnit", new Gson().toJson(workableUnit));
                        intent.putExtra("checkItemIds", checkItemIds);
                        startActivityForResult(intent, 14);
                    } else if (workableUnit != null && checkItemIds != null && !checkItemIds.equals("") && (cb_stride_unit.isChecked() || cb_work_institution.isChecked())) {
                        Intent intent = new Intent(mContext, CheckItemTreeForProblemPoint4AqjdActivity.class);
                        intent.putExtra("workUnit", new Gson().toJson(workableUnit));
                        intent.putExtra("checkItemIds", checkItemIds);
                        startActivityForResult(intent, 14);
                    } else {
                        Toast.makeText(mContext, "\u8bf7\u5148\u9009\u62e9\u843d\u5b9e\u90e8\u95e8", Toast.LENGTH_SHORT).show();
                        et_workable_depart.requestFocus();
                    }

                }
            }
        });
        et_risk_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RiskConsequenceQuery4AqjdActivity.class);
                startActivityForResult(intent, 15);
            }
        });
        et_risk_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The risk type and problem type pickers are filtered by the chosen executing
                // department, so that department must be picked first.
                if (workableUnit != null) {
                    Intent intent = new Intent(mContext, RiskTypeTree4AqjdActivity.class);
                    intent.putExtra("workUnit4Aqjd", new Gson().toJson(workableUnit));
                    startActivityForResult(intent, 16);
                } else {
                    Toast.makeText(mContext, "\u8bf7\u5148\u9009\u62e9\u843d\u5b9e\u90e8\u95e8", Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();
                }

            }
        });
        et_problem_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workableUnit != null) {
                    Intent intent = new Intent(mContext, CheckItemTreeForProblemType4AqjdActivity.class);
                    intent.putExtra("workUnit4Aqjd", new Gson().toJson(workableUnit));
                    startActivityForResult(intent, 17);
                } else {
                    Toast.makeText(mContext, "\u8bf7\u5148\u9009\u62e9\u843d\u5b9e\u90e8\u95e8", Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();
                }
            }
        });
        et_problem_subitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProblemLevelQuery4AqjdActivity.class);
                startActivityForResult(intent, 18);
            }
        });
        et_problem_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProblemClassifyQuery4AqjdActivity.class);
                startActivityForResult(intent, 19);
            }
        });
        et_other_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OtherClassifyQuery4AqjdActivity.class);
                startActivityForResult(intent, 20);
            }
        });
        et_work_procedure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A work procedure, and likewise a key item, exists only for an in-library problem
                // that already has a problem base chosen. Its id is passed as "problemBaseId".
                if (rb_yes.isChecked()) {
                    if (problemBase4Aqjd != null) {
                        Intent intent = new Intent(mContext, GetWorkProcedure4AqjdActivity.class);
                        intent.putExtra("problemBaseId", problemBase4Aqjd.getId());
                        startActivityForResult(intent, 23);
                    } else {
                        Toast.makeText(mContext, "\u8bf7\u5148\u9009\u62e9\u95ee\u9898\u9879\u70b9", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "\u5e93\u5916\u95ee\u9898\u6ca1\u6709\u4f5c\u4e1a\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
                }
            }
        });
        et_key_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_yes.isChecked()) {
                    if (problemBase4Aqjd != null) {
                        Intent intent = new Intent(mContext, GetKeyItem4AqjdActivity.class);
                        intent.putExtra("problemBaseId", problemBase4Aqjd.getId());
                        startActivityForResult(intent, 24);
                    } else {
                        Toast.makeText(mContext, "\u8bf7\u5148\u9009\u62e9\u95ee\u9898\u9879\u70b9", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "\u5e93\u5916\u95ee\u9898\u6ca1\u6709\u5173\u952e\u9879\u70b9", Toast.LENGTH_SHORT).show();
                }
            }
        });
        et_train_belongs.setOnClickListener(this);
        et_train_belongs_problem.setOnClickListener(this);
        //radiobutton的监听事件
        rg_inside_problem.setOnCheckedChangeListener(new MyCheckedChangeListener());
        rg_inside_problem.check(R.id.rb_yes);
        // The sub-item field starts disabled. Something else has to enable it before the
        // ProblemLevel picker can be opened.
        et_problem_subitem.setEnabled(false);
        bt_save.setOnClickListener(onSaveClickListener);
        bt_submit.setOnClickListener(onClickListener);
        bt_problem_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The problem list screen is opened only after at least one problem has been
                // added. The list goes over as a Gson JSON string, together with the check item
                // ids.
                if (checkProblem4AqjdList != null && checkProblem4AqjdList.size() > 0) {
                    Intent intent = new Intent(mContext, ProblemFindQuery4AqjdActivity.class);
                    intent.putExtra("checkProblem4AqjdList", new Gson().toJson(checkProblem4AqjdList));
                    intent.putExtra("checkItemIds", checkItemIds);
                    startActivityForResult(intent, 25);
                } else {
                    Toast.makeText(mContext, "\u8bf7\u5148\u786e\u5b9a\u95ee\u9898", Toast.LENGTH_SHORT).show();
                }
            }
        });
        bt_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds one problem to checkProblem4AqjdList. The checks run in order, and only the
                // first failure is reported: its field gets focus, a toast is shown, and nothing
                // is added.
                if (workableUnit != null && !TextUtils.isEmpty(et_workable_depart.getText())) {
                    if (TextUtils.isEmpty(et_risk_type.getText())) {
                        et_risk_type.requestFocus();
                        Toast.makeText(mContext, "\u8bf7\u5148\u9009\u62e9\u98ce\u9669\u7c7b\u578b", Toast.LENGTH_SHORT).show();
                    } else if (checkItemForProblemType4Aqjd == null || TextUtils.isEmpty(et_problem_type.getText())) {
                        et_problem_type.requestFocus();
                        Toast.makeText(mContext, "\u8bf7\u786e\u5b9a\u95ee\u9898\u7c7b\u578b", Toast.LENGTH_SHORT).show();
                    } else if (riskConsequence4AqjdProblemLevel == null || TextUtils.isEmpty(et_problem_subitem.getText())) {
                        et_problem_subitem.requestFocus();
                        Toast.makeText(mContext, "\u8bf7\u786e\u5b9a\u95ee\u9898\u5206\u9879", Toast.LENGTH_SHORT).show();
                    } else if (workableUnit != null && workableUnit.getType2().equals("1ACE7D1C80B24456E0539106C00A2E70KSC") && TextUtils.isEmpty(et_train_belongs_problem.getText())) {
                        et_train_belongs_problem.requestFocus();
                        Toast.makeText(mContext, "\u8bf7\u786e\u5b9a\u8f66\u52a1\u6240\u5c5e", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(et_rectify_time.getText())) {
                        et_rectify_time.requestFocus();
                        Toast.makeText(mContext, "\u8bf7\u786e\u5b9a\u6574\u6539\u65f6\u9650", Toast.LENGTH_SHORT).show();
                    } else if (riskConsequence4AqjdFromProblemClass == null || TextUtils.isEmpty(et_problem_class.getText())) {
                        et_problem_class.requestFocus();
                        Toast.makeText(mContext, "\u8bf7\u786e\u5b9a\u95ee\u9898\u5f52\u7c7b", Toast.LENGTH_SHORT).show();
                    } else if (jsonArrayOtherClass == null || TextUtils.isEmpty(et_other_class.getText())) {
                        et_other_class.requestFocus();
                        Toast.makeText(mContext, "\u8bf7\u786e\u5b9a\u5176\u4ed6\u5f52\u7c7b", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(et_problem_dis.getText())) {
                        et_problem_dis.requestFocus();
                        Toast.makeText(mContext, "\u8bf7\u786e\u5b9a\u95ee\u9898\u63cf\u8ff0", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(et_rectify_request.getText())) {
                        et_rectify_request.requestFocus();
                        Toast.makeText(mContext, "\u8bf7\u786e\u5b9a\u6574\u6539\u8981\u6c42", Toast.LENGTH_SHORT).show();
                    } else if (rb_yes.isChecked() && problemBase4Aqjd == null) {
                        et_problem_point.requestFocus();
                        Toast.makeText(mContext, "\u8bf7\u5148\u9009\u62e9\u95ee\u9898\u9879\u70b9", Toast.LENGTH_SHORT).show();
                    } else {
                        // The rectify date is parsed as midnight of the chosen day and compared
                        // with currentDate. If currentDate holds a time later in the day, picking
                        // today counts as earlier and is rejected. If parsing fails, the exception
                        // is swallowed and the date check is skipped, and the problem is still
                        // added.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            long startTime = sdf.parse(et_rectify_time.getText().toString()).getTime();
                            if (startTime < currentDate.getTime()) {
                                Toast.makeText(mContext, "\u6574\u6539\u65f6\u9650\u4e0d\u80fd\u4f4e\u4e8e\u5f53\u524d\u65f6\u95f4", Toast.LENGTH_SHORT).show();
                                et_rectify_time.requestFocus();
                                return;
                            }
                        } catch (Exception e) {

                        }
                        // Optional parts are filled inside their own try blocks. A failure in one
                        // list only leaves that part unset; it does not stop the problem from
                        // being added.
                        CheckProblem4Aqjd abcCheckProblem4Aqjd = new CheckProblem4Aqjd();
                        try {
                            abcCheckProblem4Aqjd.setIsSpanDepartment(cb_stride_unit.isChecked() ? 1 : 0);
                            abcCheckProblem4Aqjd.setIsBusinessGuidance(cb_work_institution.isChecked() ? 1 : 0);
                            abcCheckProblem4Aqjd.setIsExternal(cb_outside_railway_problem.isChecked() ? 1 : 0);
                            // Each selected train-belongs value goes through stringToInt and is
                            // joined with commas. The trailing comma is then cut, so values 3 and
                            // 5 give "3,5". An empty selection leaves ChewuOwn unset.
                            if (jsonArrayTrainBelongProblem != null && jsonArrayTrainBelongProblem.length() > 0) {
                                String text = "";
                                for (int i = 0; i < jsonArrayTrainBelongProblem.length(); i++) {
                                    OtherType4Aqjd otherType4Aqjd = new Gson().fromJson(jsonArrayTrainBelongProblem.getString(i), OtherType4Aqjd.class);
                                    text += SystemConstant4Aqjd.stringToInt(otherType4Aqjd.getValue().toString()) + ",";
                                }
                                if (text != null && !text.equals("")) {
                                    text = text.substring(0, text.length() - 1);
                                    abcCheckProblem4Aqjd.setChewuOwn(text);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        abcCheckProblem4Aqjd.setExecuteDepartmentId(workableUnit.getDepartmentId());
                        // allName is preferred for the stored department name, and the short name
                        // is used only when allName is null.
                        abcCheckProblem4Aqjd.setExecuteDepartmentName(workableUnit.getAllName() == null ? workableUnit.getName() : workableUnit.getAllName());
                        abcCheckProblem4Aqjd.setRectifyDate(et_rectify_time.getText().toString());
                        abcCheckProblem4Aqjd.setIsLibraryInnerProblem(rb_yes.isChecked() ? 1 : 0);
                        // An in-library problem takes its id, point and assess flag from
                        // problemBase4Aqjd, which the validation above guarantees is non-null
                        // here. An out-of-library problem is always stored with assess 0 and no
                        // procedure or key item.
                        if (rb_yes.isChecked()) {//录入库内问题
                            abcCheckProblem4Aqjd.setProblemBaseId(problemBase4Aqjd.getId());
                            abcCheckProblem4Aqjd.setProblemPoint(et_problem_point.getText().toString());
                            abcCheckProblem4Aqjd.setIsAssess(problemBase4Aqjd.getIsProfessionAssess());
                            if (workProcedure4Aqjd != null) {
                                abcCheckProblem4Aqjd.setWorkProcedureId(workProcedure4Aqjd.getWorkProceduresId());
                                abcCheckProblem4Aqjd.setWorkProcedure(workProcedure4Aqjd.getWorkProceduresName());
                            }
                            if (keyItem4Aqjd != null) {
                                abcCheckProblem4Aqjd.setKeyItemId(keyItem4Aqjd.getKeyItemId());
                                abcCheckProblem4Aqjd.setKeyItem(keyItem4Aqjd.getKeyItemName());
                            }
                        } else {
                            abcCheckProblem4Aqjd.setIsAssess(0);
                        }
                        if (jsonArrayRiskConsequence != null && jsonArrayRiskConsequence.length() > 0) {
                            try {
                                String names = "";
                                String ids = "";
                                // Entries can come in either of two shapes. The name/id pair is
                                // used first, and riskConsequenceName/riskConsequenceId is the
                                // fallback. An entry with neither name is skipped. For entries
                                // A(1) and B(2), names "A,B," becomes "A,B" and ids become "1,2".
                                // A parse error stops the loop, and since the joined strings are
                                // set only after it, neither field is set.
                                for (int i = 0; i < jsonArrayRiskConsequence.length(); i++) {
                                    RiskConsequence4Aqjd riskConsequence4Aqjd = new Gson().fromJson(jsonArrayRiskConsequence.getString(i), RiskConsequence4Aqjd.class);
                                    if (riskConsequence4Aqjd.getName() != null) {
                                        names += riskConsequence4Aqjd.getName() + ",";
                                        ids += riskConsequence4Aqjd.getId() + ",";
                                    } else if (riskConsequence4Aqjd.getRiskConsequenceName() != null) {
                                        names += riskConsequence4Aqjd.getRiskConsequenceName() + ",";
                                        ids += riskConsequence4Aqjd.getRiskConsequenceId() + ",";
                                    }
                                }
                                if (names != null && !names.equals("")) {
                                    names = names.substring(0, names.length() - 1);
                                    ids = ids.substring(0, ids.length() - 1);
                                    abcCheckProblem4Aqjd.setRiskConsequenceNames(names);
                                    abcCheckProblem4Aqjd.setRiskConsequenceIds(ids);
                                }

                            } catch (Exception e) {

                            }
                        }


                        if (jsonArrayRiskType != null && jsonArrayRiskType.length() > 0) {
                            try {
                                String names = "";
                                String ids = "";
                                // Same two-shape rule as the risk consequences: name/id first,
                                // riskName/riskId as the fallback, and entries with neither are
                                // skipped. The ids are stored as CheckProblemRiskIds.
                                for (int i = 0; i < jsonArrayRiskType.length(); i++) {
                                    RiskType4Aqjd riskType4Aqjd = new Gson().fromJson(jsonArrayRiskType.getString(i), RiskType4Aqjd.class);
                                    if (riskType4Aqjd.getName() != null) {
                                        names += riskType4Aqjd.getName() + ",";
                                        ids += riskType4Aqjd.getId() + ",";
                                    } else if (riskType4Aqjd.getRiskName() != null) {
                                        names += riskType4Aqjd.getRiskName() + ",";
                                        ids += riskType4Aqjd.getRiskId() + ",";
                                    }
                                }
                                if (names != null && !names.equals("")) {
                                    names = names.substring(0, names.length() - 1);
                                    ids = ids.substring(0, ids.length() - 1);
                                    abcCheckProblem4Aqjd.setCheckProblemRiskIds(ids);
                                    abcCheckProblem4Aqjd.setRiskNames(names);
                                }

                            } catch (Exception e) {

                            }
                        }
                        if (checkItemForProblemType4Aqjd != null) {
                            abcCheckProblem4Aqjd.setCheckItemId(checkItemForProblemType4Aqjd.getId());
                            abcCheckProblem4Aqjd.setCheckItemName(checkItemForProblemType4Aqjd.getAllName());
                        }

                        if (riskConsequence4AqjdProblemLevel != null) {
                            abcCheckProblem4Aqjd.setLevel(riskConsequence4AqjdProblemLevel.getName());//问题分项
                        }
                        if (riskConsequence4AqjdFromProblemClass != null) {
                            abcCheckProblem4Aqjd.setProblemClassifyId(riskConsequence4AqjdFromProblemClass.getId());//问题归类
                            abcCheckProblem4Aqjd.setProblemClassifyName(riskConsequence4AqjdFromProblemClass.getName());//问题归类
                        }
                        // The text and value of each "other class" entry are joined with commas.
                        // Unlike the lists above, both fields are set even if parsing stops
                        // partway, so whatever was gathered before the error is kept.
                        if (jsonArrayOtherClass != null && jsonArrayOtherClass.length() > 0) {
                            String problemDivideIds = "";
                            String problemDivideNames = "";
                            try {
                                for (int i = 0; i < jsonArrayOtherClass.length(); i++) {
                                    OtherType4Aqjd otherType4Aqjd = new Gson().fromJson(jsonArrayOtherClass.getString(i), OtherType4Aqjd.class);
                                    problemDivideNames += otherType4Aqjd.getText() + ",";
                                    problemDivideIds += otherType4Aqjd.getValue() + ",";
                                }
                                if (problemDivideNames != null && !problemDivideNames.equals("")) {
                                    problemDivideNames = problemDivideNames.substring(0, problemDivideNames.length() - 1);
                                    problemDivideIds = problemDivideIds.substring(0, problemDivideIds.length() - 1);
                                }
                            } catch (Exception e) {


                            }
                            abcCheckProblem4Aqjd.setProblemDivideIds(problemDivideIds);
                            abcCheckProblem4Aqjd.setProblemDivideNames(problemDivideNames);
                        }


                        abcCheckProblem4Aqjd.setDescription(et_problem_dis.getText().toString());//问题描述
                        abcCheckProblem4Aqjd.setRequirements(et_rectify_request.getText().toString());//问题整改要求
                        // The file name and path are stored only after a problem attachment has
                        // been picked, which is what sets problemAttachPath.
                        if (problemAttachPath != null) {
                            abcCheckProblem4Aqjd.setFileName(et_problem_attachment.getText().toString());
                            try {
                                abcCheckProblem4Aqjd.setFilePath(problemAttachPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The selected unit and problem base objects are also kept on the problem
                        // so the list screen can show them.
                        abcCheckProblem4Aqjd.setWorkUnit4Aqjd(workableUnit);
                        abcCheckProblem4Aqjd.setProblemBase4Aqjd(problemBase4Aqjd);
                        // checkProblem4AqjdList must already exist before this point. The button
                        // label shows the new count, e.g. a label followed by "(3)" after the
                        // third problem.
                        checkProblem4AqjdList.add(abcCheckProblem4Aqjd);
                        bt_problem_number.setText(getString(R.string.problem_number) + "(" + checkProblem4AqjdList.size() + ")");//问题个数
                        Toast.makeText(mContext, "\u6dfb\u52a0\u6210\u529f", Toast.LENGTH_SHORT).show();
                        // The form is cleared after a successful add so the next problem starts
                        // empty. If it were not cleared, pressing the button again would add a
                        // duplicate of the same problem.
                        clearAllContent();
                    }
                } else {
                    et_workable_depart.requestFocus();
                    Toast.makeText(mContext, "\u8bf7\u5148\u9009\u62e9\u843d\u5b9e\u90e8\u95e8", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
