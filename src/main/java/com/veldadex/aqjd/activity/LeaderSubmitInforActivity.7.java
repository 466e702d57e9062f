package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.CheckAddress4Aqjd;
import com.veldadex.aqjd.Element.CheckItem4Aqjd;
import com.veldadex.aqjd.Element.CheckItemForProblemType4Aqjd;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.CheckType4Aqjd;
import com.veldadex.aqjd.Element.KeyItem4Aqjd;
import com.veldadex.aqjd.Element.Line4Aqjd;
import com.veldadex.aqjd.Element.OtherType4Aqjd;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.veldadex.aqjd.Element.ProblemBase4Aqjd;
import com.veldadex.aqjd.Element.Risk4Aqjd;
import com.veldadex.aqjd.Element.RiskConsequence4Aqjd;
import com.veldadex.aqjd.Element.RiskType4Aqjd;
import com.veldadex.aqjd.Element.Station4Aqjd;
import com.veldadex.aqjd.Element.SubmitLine4Aqjd;
import com.veldadex.aqjd.Element.SubmitPlace4Aqjd;
import com.veldadex.aqjd.Element.TrainNumer4Aqjd;
import com.veldadex.aqjd.Element.WorkProcedure4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.veldadex.aqjd.utils.FileTool4AqjdUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private Context mContext;
    private Button bt_problem_number;
    private String checkItemIds;
    private EditText et_check_start_range;
    private EditText et_check_end_range;
    private TextView et_check_content_department;
    CheckType4Aqjd checkType4Aqjd;
    private CheckItemForProblemType4Aqjd checkItemForProblemType4Aqjd;
    private RiskConsequence4Aqjd riskConsequence4AqjdProblemLevel;
    private RiskConsequence4Aqjd riskConsequence4AqjdFromProblemClass;
    Station4Aqjd trainStartStation4Aqjd;
    Station4Aqjd trainEndStation4Aqjd;
    JSONArray jsonArrayPerson;
    JSONArray jsonArrayRisk;
    JSONArray jsonArrayRiskType;
    JSONArray jsonArrayRiskConsequence;
    JSONArray jsonArrayRiskLib;
    JSONArray jsonArrayPerilLib;
    JSONArray jsonArrayImportantProblem;
    JSONArray jsonArrayOtherClass;
    JSONArray jsonArrayTrainBelong;
    JSONArray jsonArrayTrainBelongProblem;
    private ArrayList<SubmitPlace4Aqjd> submitPlace4AqjdList;
    private ArrayList<SubmitLine4Aqjd> submitLine4AqjdList;
    private WorkProcedure4Aqjd workProcedure4Aqjd;
    private KeyItem4Aqjd keyItem4Aqjd;
    private ArrayList<CheckProblem4Aqjd> checkProblem4AqjdList;
    private ProblemBase4Aqjd problemBase4Aqjd;
    private ProblemBase4Aqjd selectProblemBase4Aqjd;
    private int index;
    private WorkUnit4Aqjd workableUnit;
    private String attachPath;
    private EditText et_train_belongs_problem;
    private TextView tv_train_belongs_problem;
    private String departmentName;
    private String departmentId;
    private int QuerySContentDepartmentInforCode;
    private Handler handler;
    private EditText et_work_procedure;
    private EditText et_key_point;
    private EditText et_problem_point;
    private EditText et_risk_result;
    private EditText et_risk_type;
    private EditText et_problem_type;
    private EditText et_problem_subitem;
    private EditText et_problem_class;
    private EditText et_problem_dis;
    private EditText et_rectify_request;
    private EditText et_check_content;
    private EditText et_check_persons;
    private EditText et_check_place;
    private EditText et_check_risk;
    private EditText et_check_type;
    private EditText et_hidden_danger_recheck;
    private EditText et_other_class;
    private EditText et_problem_recheck;
    private EditText et_risk_recheck;
    private EditText et_train_belongs;
    private EditText et_train_number;
    private EditText et_workable_depart;

    private EditText et_attachment;
    private EditText et_problem_attachment;
    private String problemAttachPath;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    jsonArrayPerson = new JSONArray(data.getStringExtra("result"));
                    // The preset name from person_map goes first, and each picked person is then
                    // appended with a leading comma. If the key is absent, the field is not reset,
                    // so the appended names follow whatever text is already shown.
                    if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
                        et_check_persons.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
                    }
                    // Entries that parse to null are skipped. Every other name adds ",name" to the
                    // field.
                    if (jsonArrayPerson.length() > 0) {
                        for (int i = 0; i < jsonArrayPerson.length(); i++) {
                            PersonInfor4Aqjd item = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor4Aqjd.class);
                            if (item != null) {
                                et_check_persons.append("," + item.getPersonName());
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (requestCode == 2) {
                try {
                    JSONArray jsonArray = new JSONArray(data.getStringExtra("result"));
                    // Requests 2 and 9 both rewrite et_check_place, but each clears only its own
                    // list. Choosing lines leaves any earlier submitPlace4AqjdList entries in
                    // place, and choosing addresses leaves earlier submitLine4AqjdList entries.
                    submitLine4AqjdList.clear();
                    et_check_place.setText("");
                    if (jsonArray.length() > 0) {
                        // The loop stops one short of the end, and the last entry is written after
                        // the loop without a trailing comma. Three lines A, B and C display as
                        // "A(..),B(..),C(..)". An item that parses to null is skipped here, but
                        // the last item gets no such null check.
                        for (int i = 0; i < jsonArray.length() - 1; i++) {
                            Line4Aqjd item = new Gson().fromJson(jsonArray.getString(i), Line4Aqjd.class);
                            if (item != null) {
                                et_check_place.append(item.getName() + "(" + item.getSelectLineRowName() + ":" + item.getStartKilometer() + "~" + item.getEndKilometer() + ")," );
                                SubmitLine4Aqjd submitLine4Aqjd = new SubmitLine4Aqjd();
                                submitLine4Aqjd.setLineId(item.getId());
                                submitLine4Aqjd.setLineName(item.getName());
                                submitLine4Aqjd.setRowType(item.getSelectLineRow());
                                submitLine4Aqjd.setStartKilometerPost(item.getStartKilometer());
                                submitLine4Aqjd.setEndKilometerPost(item.getEndKilometer());
                                submitLine4AqjdList.add(submitLine4Aqjd);
                            }
                        }
                        // This is the final element, handled apart so that it gets no separating
                        // comma. The array has at least one element here because of the length
                        // check above.
                        Line4Aqjd item = new Gson().fromJson(jsonArray.getString(jsonArray.length() - 1), Line4Aqjd.class);
                        et_check_place.append(item.getName() + "(" + item.getSelectLineRowName() + ":" + item.getStartKilometer() + "~" + item.getEndKilometer() + ")");
                        SubmitLine4Aqjd submitLine4Aqjd = new SubmitLine4Aqjd();
                        submitLine4Aqjd.setLineId(item.getId());
                        submitLine4Aqjd.setLineName(item.getName());
                        submitLine4Aqjd.setRowType(item.getSelectLineRow());
                        submitLine4Aqjd.setStartKilometerPost(item.getStartKilometer());
                        submitLine4Aqjd.setEndKilometerPost(item.getEndKilometer());
                        submitLine4AqjdList.add(submitLine4Aqjd);
                    }
                } catch (Exception e) {
                }
            }
            if (requestCode == 9) {
                try {
                    JSONArray jsonArray = new JSONArray(data.getStringExtra("result"));
                    submitPlace4AqjdList.clear();
                    et_check_place.setText("");
                    if (jsonArray.length() > 0) {
                        // This uses the same split as request 2. Every entry but the last gets a
                        // trailing comma; for example, "X,Y" for two addresses.
                        for (int i = 0; i < jsonArray.length() - 1; i++) {
                            CheckAddress4Aqjd item = new Gson().fromJson(jsonArray.getString(i), CheckAddress4Aqjd.class);
                            if (item != null) {
                                et_check_place.append(item.getAllName() + ",");
                                SubmitPlace4Aqjd submitLine4Aqjd = new SubmitPlace4Aqjd();
                                submitLine4Aqjd.setId(item.getId());
                                submitPlace4AqjdList.add(submitLine4Aqjd);
                            }
                        }
                        CheckAddress4Aqjd item = new Gson().fromJson(jsonArray.getString(jsonArray.length() - 1), CheckAddress4Aqjd.class);
                        et_check_place.append(item.getAllName());
                        SubmitPlace4Aqjd submitLine4Aqjd = new SubmitPlace4Aqjd();
                        submitLine4Aqjd.setId(item.getId());
                        submitPlace4AqjdList.add(submitLine4Aqjd);
                    }
                } catch (Exception e) {
                }
            }
            if (requestCode == 3) {
                try {
                    // If parsing fails, the catch leaves the old checkType4Aqjd and its displayed
                    // name in place.
                    checkType4Aqjd = new Gson().fromJson(data.getStringExtra("result"), CheckType4Aqjd.class);
                    et_check_type.setText(checkType4Aqjd.getAllName());
                } catch (Exception e) {
                }
            }
            if (requestCode == 4) {
                try {
                    TrainNumer4Aqjd item = new Gson().fromJson(data.getStringExtra("result"), TrainNumer4Aqjd.class);
                    et_train_number.setText(item.getName());
                } catch (Exception e) {
                }
            }
            if (requestCode == 5) {
                try {
                    // The start station object is kept in a field alongside its displayed name, so
                    // later code can read the full station.
                    trainStartStation4Aqjd = new Gson().fromJson(data.getStringExtra("result"), Station4Aqjd.class);
                    et_check_start_range.setText(trainStartStation4Aqjd.getName());
                } catch (Exception e) {

                }
            }
            if (requestCode == 6) {
                try {
                    // The end station is stored the same way, and the field text shows only its
                    // name.
                    trainEndStation4Aqjd = new Gson().fromJson(data.getStringExtra("result"), Station4Aqjd.class);
                    et_check_end_range.setText(trainEndStation4Aqjd.getName());
                } catch (Exception e) {

                }
            }

            if (requestCode == 7) {
                try {
                    String checkItemNames = "";
                    checkItemIds = "";
                    JSONArray jsonArray = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CheckItem4Aqjd checkItem4Aqjd = new Gson().fromJson(jsonArray.getString(i), CheckItem4Aqjd.class);
                        // Names and ids are built in the same order, so the n-th name lines up
                        // with the n-th id in the comma-separated strings.
                        checkItemNames = checkItemNames + checkItem4Aqjd.getAllName() + ",";
                        checkItemIds = checkItemIds + checkItem4Aqjd.getId() + ",";
                    }
                    // This drops the trailing comma left by the loop, so "a,b," becomes "a,b". If
                    // the array is empty, the field keeps its old text while checkItemIds stays
                    // "".
                    if (checkItemNames != null && !checkItemNames.equals("")) {
                        checkItemNames = checkItemNames.substring(0, checkItemNames.length() - 1);
                        et_check_content.setText(checkItemNames);
                        checkItemIds = checkItemIds.substring(0, checkItemIds.length() - 1);
                    }
                } catch (Exception e) {

                }
            }
            if (requestCode == 8) {
                try {
                    String riskNames = "";
                    jsonArrayRisk = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayRisk.length(); i++) {
                        Risk4Aqjd name = new Gson().fromJson(jsonArrayRisk.getString(i), Risk4Aqjd.class);
                        riskNames = riskNames + name.getAllName() + ",";
                    }
                    // This trims the trailing comma as above. With no risks picked, et_check_risk
                    // keeps its previous text, but jsonArrayRisk now holds the empty array.
                    if (riskNames != null && !riskNames.equals("")) {
                        riskNames = riskNames.substring(0, riskNames.length() - 1);
                        et_check_risk.setText(riskNames);
                    }
                } catch (Exception e) {

                }
            }
            if (requestCode == 10) {
                try {
                    jsonArrayPerilLib = new JSONArray(data.getStringExtra("result"));
                    // Only the count is shown, as "已选择N个". The picked items are kept in
                    // jsonArrayPerilLib.
                    et_hidden_danger_recheck.setText("已选择" + jsonArrayPerilLib.length() + "个");
                } catch (Exception e) {

                }
            }
            // This code is compared like the fixed codes. If its value equals any of them, both
            // branches run for one result. Unlike its neighbours, this branch has no try, so a
            // null data Intent throws here.
            if (requestCode == QuerySContentDepartmentInforCode) {
                departmentName = data.getStringExtra("departmentName");
                departmentId = data.getStringExtra("departmentId");
                et_check_content_department.setText(departmentName);
            }
            if (requestCode == 11) {
                try {
                    jsonArrayRiskLib = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayRiskLib.length(); i++) {

                    }
                    // The label shows only the count of risk-library picks. The items themselves
                    // stay in jsonArrayRiskLib.
                    et_risk_recheck.setText("已选择" + jsonArrayRiskLib.length() + "个");
                } catch (Exception e) {
                }
            }
            if (requestCode == 12) {
                try {
                    jsonArrayImportantProblem = new JSONArray(data.getStringExtra("result"));
                    // The label shows the count of important problems picked. The items are held
                    // in jsonArrayImportantProblem.
                    et_problem_recheck.setText("已选择" + jsonArrayImportantProblem.length() + "个");
                } catch (Exception e) {
                }
            }
            if (requestCode == 13) {
                try {
                    WorkUnit4Aqjd workUnit = new Gson().fromJson(data.getStringExtra("result"), WorkUnit4Aqjd.class);
                    et_workable_depart.setText(workUnit.getAllName());
                    workableUnit = workUnit;
                    // Only this exact Type2 value enables the train-belongs-problem field and
                    // gives its label the normal colour. Any other unit disables the field and
                    // greys the label. A null Type2 throws into the catch, after the unit text and
                    // workableUnit have already been set.
                    if (workableUnit.getType2().equals("1ACE7D1C80B24456E0539106C00A2E70KSC")) {
                        et_train_belongs_problem.setEnabled(true);
                        tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
                    } else {
                        et_train_belongs_problem.setEnabled(false);
                        tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));
                    }
                    // Changing the unit always drops the previous train-belongs-problem choice and
                    // then calls clearContent(). This happens whether the field ended up enabled
                    // or disabled.
                    et_train_belongs_problem.setText("");
                    jsonArrayTrainBelongProblem = null;
                    clearContent();
                } catch (Exception e) {
                }
            }
            if (requestCode == 14) {
                try {
                    problemBase4Aqjd = new Gson().fromJson(data.getStringExtra("result"), ProblemBase4Aqjd.class);

                    // Each new problem base starts from fresh consequence and type arrays and
                    // fresh type, level and class holders. This ensures that no picks from an
                    // earlier problem base carry over into the new one.
                    jsonArrayRiskConsequence = new JSONArray();
                    jsonArrayRiskType = new JSONArray();
                    checkItemForProblemType4Aqjd = new CheckItemForProblemType4Aqjd();
                    riskConsequence4AqjdProblemLevel = new RiskConsequence4Aqjd();
                    riskConsequence4AqjdFromProblemClass = new RiskConsequence4Aqjd();

                    et_problem_point.setText(problemBase4Aqjd.getProblemPoint());
                    et_risk_result.setText(problemBase4Aqjd.getRiskConsequenceNames());
                    et_risk_type.setText(problemBase4Aqjd.getRiskTypeName());
                    et_problem_type.setText(problemBase4Aqjd.getCheckItemName());
                    // The check-item id is copied only when it is present. A null id leaves the
                    // fresh holder without one, while its name is still copied.
                    if (problemBase4Aqjd.getCheckItemId() != null) {
                        checkItemForProblemType4Aqjd.setId(problemBase4Aqjd.getCheckItemId());
                    }
                    checkItemForProblemType4Aqjd.setAllName(problemBase4Aqjd.getCheckItemName());
                    et_problem_subitem.setText(problemBase4Aqjd.getLevel());
                    riskConsequence4AqjdProblemLevel.setName(problemBase4Aqjd.getLevel());
                    et_problem_class.setText(problemBase4Aqjd.getProblemClassifyName());
                    riskConsequence4AqjdFromProblemClass.setName(problemBase4Aqjd.getProblemClassifyName());
                    riskConsequence4AqjdFromProblemClass.setId(problemBase4Aqjd.getProblemClassifyId());
                    // Work procedure and key point are cleared because they belong to the previous
                    // problem base selection.
                    et_work_procedure.setText("");
                    et_key_point.setText("");
                    // The description is built as "(check item name)problem point". For example,
                    // an item "Brakes" with point "worn" gives "(Brakes)worn".
                    et_problem_dis.setText("(" + problemBase4Aqjd.getCheckItemName() + ")" + problemBase4Aqjd.getProblemPoint());
                    et_rectify_request.setText(problemBase4Aqjd.getHandleWay());
                    selectProblemBase4Aqjd = problemBase4Aqjd;
                    // The background thread posts its outcome to handler, tagged with 2. It runs
                    // after the form fields have been filled from the selection.
                    new GetProblemBaseRiskConsequenceList(handler, problemBase4Aqjd.getId(), "getProblemBaseRiskConsequenceList", 2).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == 15) {
                try {
                    String consequenceNames = "";
                    jsonArrayRiskConsequence = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayRiskConsequence.length(); i++) {
                        RiskConsequence4Aqjd riskConsequence4Aqjd = new Gson().fromJson(jsonArrayRiskConsequence.getString(i), RiskConsequence4Aqjd.class);
                        consequenceNames = consequenceNames + riskConsequence4Aqjd.getName() + ",";
                    }
                    // This trims the trailing comma. An empty pick leaves the displayed
                    // consequences unchanged even though jsonArrayRiskConsequence is now empty.
                    if (consequenceNames != null && !consequenceNames.equals("")) {
                        consequenceNames = consequenceNames.substring(0, consequenceNames.length() - 1);
                        et_risk_result.setText(consequenceNames);
                    }
                } catch (Exception e) {
                }
            }
            if (requestCode == 16) {
                try {
                    String typeNames = "";
                    jsonArrayRiskType = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayRiskType.length(); i++) {
                        RiskType4Aqjd riskType4Aqjd = new Gson().fromJson(jsonArrayRiskType.getString(i), RiskType4Aqjd.class);
                        typeNames = typeNames + riskType4Aqjd.getName() + ",";
                    }
                    // The same trim applies here. With an empty pick, the text and
                    // jsonArrayRiskType can disagree.
                    if (typeNames != null && !typeNames.equals("")) {
                        typeNames = typeNames.substring(0, typeNames.length() - 1);
                        et_risk_type.setText(typeNames);
                    }
                } catch (Exception e) {

                }
            }

            if (requestCode == 17) {
                try {
                    // A manual pick replaces the holder that was built from the problem base under
                    // request 14.
                    checkItemForProblemType4Aqjd = new Gson().fromJson(data.getStringExtra("result"), CheckItemForProblemType4Aqjd.class);
                    et_problem_type.setText(checkItemForProblemType4Aqjd.getAllName());
                } catch (Exception e) {

                }
            }

            if (requestCode == 18) {
                try {
                    // This overrides the level that request 14 copied from the problem base.
                    riskConsequence4AqjdProblemLevel = new Gson().fromJson(data.getStringExtra("result"), RiskConsequence4Aqjd.class);
                    et_problem_subitem.setText(riskConsequence4AqjdProblemLevel.getName());
                } catch (Exception e) {

                }
            }

            if (requestCode == 19) {
                try {
                    // This overrides the class name and id that request 14 set from the problem
                    // base.
                    riskConsequence4AqjdFromProblemClass = new Gson().fromJson(data.getStringExtra("result"), RiskConsequence4Aqjd.class);
                    et_problem_class.setText(riskConsequence4AqjdFromProblemClass.getName());
                } catch (Exception e) {

                }
            }
            if (requestCode == 20) {
                try {
                    String names = "";
                    jsonArrayOtherClass = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayOtherClass.length(); i++) {
                        OtherType4Aqjd riskType4Aqjd = new Gson().fromJson(jsonArrayOtherClass.getString(i), OtherType4Aqjd.class);
                        names = names + riskType4Aqjd.getText() + ",";
                    }
                    // This trims the trailing comma from the joined getText() values of the
                    // other-class picks.
                    if (names != null && !names.equals("")) {
                        names = names.substring(0, names.length() - 1);
                        et_other_class.setText(names);
                    }
                } catch (Exception e) {

                }
            }
            if (requestCode == 21) {
                try {
                    String names = "";
                    jsonArrayTrainBelong = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayTrainBelong.length(); i++) {
                        OtherType4Aqjd riskType4Aqjd = new Gson().fromJson(jsonArrayTrainBelong.getString(i), OtherType4Aqjd.class);
                        names = names + riskType4Aqjd.getText() + ",";
                    }
                    // This trims the trailing comma for the train-belongs text. An empty pick
                    // leaves the previous text in the field.
                    if (names != null && !names.equals("")) {
                        names = names.substring(0, names.length() - 1);
                        et_train_belongs.setText(names);
                    }
                } catch (Exception e) {
                }
            }
            if (requestCode == 22) {
                try {
                    String names = "";
                    jsonArrayTrainBelongProblem = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayTrainBelongProblem.length(); i++) {
                        OtherType4Aqjd riskType4Aqjd = new Gson().fromJson(jsonArrayTrainBelongProblem.getString(i), OtherType4Aqjd.class);
                        names = names + riskType4Aqjd.getText() + ",";
                    }
                    // This trims the trailing comma for the train-belongs-problem text. The array
                    // is stored even when it is empty.
                    if (names != null && !names.equals("")) {
                        names = names.substring(0, names.length() - 1);
                        et_train_belongs_problem.setText(names);
                    }
                } catch (Exception e) {
                }
            }
            if (requestCode == 23) {
                try {
                    // The full work-procedure object is kept, and only its name is shown.
                    workProcedure4Aqjd = new Gson().fromJson(data.getStringExtra("result"), WorkProcedure4Aqjd.class);
                    et_work_procedure.setText(workProcedure4Aqjd.getWorkProceduresName());
                } catch (Exception e) {
                }
            }
            if (requestCode == 24) {
                try {
                    // The full key-item object is kept, and only its name is shown.
                    keyItem4Aqjd = new Gson().fromJson(data.getStringExtra("result"), KeyItem4Aqjd.class);
                    et_key_point.setText(keyItem4Aqjd.getKeyItemName());
                } catch (Exception e) {
                }
            }
            if (requestCode == 25) {
                try {
                    JSONArray jsonArray = new JSONArray(data.getStringExtra("result"));
                    // The list is replaced rather than added to, so the button count reflects only
                    // the latest result.
                    checkProblem4AqjdList = new ArrayList<CheckProblem4Aqjd>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CheckProblem4Aqjd item = new Gson().fromJson(jsonArray.getString(i), CheckProblem4Aqjd.class);
                        checkProblem4AqjdList.add(item);
                    }
                    // The button label reads "label(n)" when n is greater than 0, and just the
                    // plain label when nothing was returned.
                    if(checkProblem4AqjdList.size()>0){
                        bt_problem_number.setText(getString(R.string.problem_number)+"("+checkProblem4AqjdList.size()+")");
                    }else{
                        bt_problem_number.setText(getString(R.string.problem_number));
                    }
                } catch (Exception e) {
                }
            }
            if (requestCode == 26) {
                Uri uri = data.getData();
                // file 协议的 Uri 可以直接获得真实路径
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    attachPath = uri.getPath();
                    File file = new File(attachPath);
                    et_attachment.setText(file.getName());
                    return;
                }
                // API 19 itself is not greater than 19, so it takes the getRealPathFromURI branch.
                // Only 20 and above use getPath.
                if (Build.VERSION.SDK_INT > 19) {
                    // API 19 以上的系统使用这个方法获取路径
                    attachPath = FileTool4AqjdUtils.getPath(this, uri);
                    // The File is built only to take the last path segment for display. The file
                    // itself is not opened.
                    File file = new File(attachPath);
                    et_attachment.setText(file.getName());
                } else {
                    attachPath = FileTool4AqjdUtils.getRealPathFromURI(this, uri);
                    File file = new File(attachPath);
                    et_attachment.setText(file.getName());
                }
            }

            if (requestCode == 27) {
                Uri uri = data.getData();
                // file 协议的 Uri 可以直接获得真实路径
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    problemAttachPath = uri.getPath();
                    File file = new File(problemAttachPath);
                    et_problem_attachment.setText(file.getName());
                    return;
                }
                // As with request 26, API 19 itself takes the else branch.
                if (Build.VERSION.SDK_INT > 19) {
                    // API 19 以上的系统使用这个方法获取路径
                    problemAttachPath = FileTool4AqjdUtils.getPath(this, uri);
                    File file = new File(problemAttachPath);
                    et_problem_attachment.setText(file.getName());
                } else {
                    problemAttachPath = FileTool4AqjdUtils.getRealPathFromURI(this, uri);
                    File file = new File(problemAttachPath);
                    et_problem_attachment.setText(file.getName());
                }
            }
            // This call is reached only for RESULT_OK results. Requests 26 and 27 return early for
            // file-scheme Uris, so those paths never reach it.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
