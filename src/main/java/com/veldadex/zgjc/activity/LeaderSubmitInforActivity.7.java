package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckAddress;
import com.veldadex.zgjc.Element.CheckItem;
import com.veldadex.zgjc.Element.CheckItemForProblemType;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.CheckType;
import com.veldadex.zgjc.Element.KeyItem;
import com.veldadex.zgjc.Element.Line;
import com.veldadex.zgjc.Element.OtherType;
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.Element.ProblemBase;
import com.veldadex.zgjc.Element.Risk;
import com.veldadex.zgjc.Element.RiskConsequence;
import com.veldadex.zgjc.Element.RiskType;
import com.veldadex.zgjc.Element.Station;
import com.veldadex.zgjc.Element.SubmitLine;
import com.veldadex.zgjc.Element.SubmitPlace;
import com.veldadex.zgjc.Element.TrainNumer;
import com.veldadex.zgjc.Element.WorkProcedure;
import com.veldadex.zgjc.Element.WorkUnit;
import com.veldadex.zgjc.utils.FileToolUtils;
import com.veldadex.zgjc.utils.SystemConstant;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Screen where a leader fills in and submits an inspection record. Each field is chosen in a
 * picker activity, and the picker's result comes back through onActivityResult, keyed by request
 * code.
 */
public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private Button bt_problem_number;
    CheckType checkType;
    private TextView et_check_content_department;
    private EditText et_check_start_range;
    private EditText et_check_end_range;
    private EditText et_check_place;
    private EditText et_check_persons;
    private EditText et_train_belongs_problem;
    private EditText et_work_procedure;
    private EditText et_key_point;
    private EditText et_problem_type;
    private EditText et_other_class;
    private EditText et_problem_subitem;
    private EditText et_problem_class;
    private EditText et_train_number;
    JSONArray jsonArrayPerson;
    JSONArray jsonArrayRisk;
    JSONArray jsonArrayPerilLib;
    JSONArray jsonArrayRiskLib;
    JSONArray jsonArrayImportantProblem;
    JSONArray jsonArrayRiskConsequence;
    JSONArray jsonArrayRiskType;
    JSONArray jsonArrayOtherClass;
    JSONArray jsonArrayTrainBelong;
    JSONArray jsonArrayTrainBelongProblem;
    private EditText et_workable_depart;
    private EditText et_train_belongs;
    private EditText et_problem_point;
    private EditText et_rectify_request;
    private EditText et_check_type;
    private EditText et_risk_type;
    private EditText et_risk_result;
    private EditText et_risk_recheck;
    private EditText et_problem_recheck;
    private EditText et_hidden_danger_recheck;
    private EditText et_check_risk;
    private EditText et_problem_dis;
    private EditText et_check_content;
    private EditText et_problem_attachment;
    private EditText et_attachment;
    private TextView tv_train_belongs_problem;
    private Handler handler;
    private String checkItemIds;
    private String departmentId;
    private String departmentName;
    private KeyItem keyItem;
    private WorkProcedure workProcedure;
    private WorkUnit workableUnit;


    private Context mContext;
    private ProblemBase problemBase;
    private ProblemBase selectProblemBase;
    private CheckItemForProblemType checkItemForProblemType;
    private RiskConsequence riskConsequenceProblemLevel;
    private RiskConsequence riskConsequenceFromProblemClass;
    private ArrayList<SubmitLine> submitLineList;
    private ArrayList<SubmitPlace> submitPlaceList;
    private ArrayList<CheckProblem> checkProblemList;

    private String attachPath;
    private String problemAttachPath;
    Station trainStartStation;
    Station trainEndStation;
    private int index;
    private int QuerySContentDepartmentInforCode;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. A cancelled picker leaves every field and list
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    jsonArrayPerson = new JSONArray(data.getStringExtra("result"));
                    // The name stored under "personName" in person_map is written first. Each
                    // picked person is then appended with a leading comma, so "A" plus picks B and
                    // C gives "A,B,C". If the map has no such key, setText is not called, so the
                    // field keeps its old text and the picks are appended to it.
                    if (SystemConstant.person_map.containsKey("personName")) {
                        et_check_persons.setText(SystemConstant.person_map.get("personName").toString());
                    }
                    if (jsonArrayPerson.length() > 0) {
                        for (int i = 0; i < jsonArrayPerson.length(); i++) {
                            PersonInfor personInfor;
                            personInfor = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor.class);
                            // Gson returns null for a JSON null element. Such entries are skipped
                            // instead of adding an empty name.
                            if (personInfor != null) {
                                et_check_persons.append("," + personInfor.getPersonName());
                            }

                        }
                    }
                } catch (Exception ex) {
                }
            }
            if (requestCode == 2) {
                try {
                    JSONArray json = new JSONArray(data.getStringExtra("result"));
                    Line line;
                    // The list and the text are both reset first, so a new selection replaces the
                    // previous one rather than adding to it.
                    submitLineList.clear();
                    et_check_place.setText("");
                    if (json.length() > 0) {
                        int i = 0;
                        // The loop stops one short of the end, so every line but the last gets a
                        // trailing comma. With three lines, the first two are appended as
                        // "name(row:start~end)," and the third is appended after the loop without
                        // the comma.
                        for (int n = json.length() - 1; i < n; i++) {
                            line = new Gson().fromJson(json.getString(i), Line.class);
                            if (line != null) {
                                et_check_place.append(line.getName() + "(" + line.getSelectLineRowName() + ":" + line.getStartKilometer() + "~" + line.getEndKilometer() + "),");
                                SubmitLine submitLine = new SubmitLine();
                                submitLine.setLineId(line.getId());
                                submitLine.setLineName(line.getName());
                                submitLine.setRowType(line.getSelectLineRow());
                                submitLine.setStartKilometerPost(line.getStartKilometer());
                                submitLine.setEndKilometerPost(line.getEndKilometer());
                                submitLineList.add(submitLine);
                            }

                        }
                        // Here i equals length - 1, so this is the last element. Unlike the loop
                        // body, it has no null check before use.
                        line = new Gson().fromJson(json.getString(i), Line.class);
                        et_check_place.append(line.getName() + "(" + line.getSelectLineRowName() + ":" + line.getStartKilometer() + "~" + line.getEndKilometer() + ")");
                        SubmitLine submitLine = new SubmitLine();
                        submitLine.setLineId(line.getId());
                        submitLine.setLineName(line.getName());
                        submitLine.setRowType(line.getSelectLineRow());
                        submitLine.setStartKilometerPost(line.getStartKilometer());
                        submitLine.setEndKilometerPost(line.getEndKilometer());
                        submitLineList.add(submitLine);
                    }
                } catch (Exception ex) {
                }
            }
            if (requestCode == 9) {
                try {
                    JSONArray json = new JSONArray(data.getStringExtra("result"));
                    CheckAddress checkAddress;
                    // Only the text is reset here; submitPlaceList is appended to as it stands.
                    et_check_place.setText("");
                    if (json.length() > 0) {
                        int i = 0;
                        // Same last-element-without-comma pattern as the line selection. For
                        // example, ids for "A" and "B" produce the text "A,B" and two entries in
                        // submitPlaceList.
                        for (int n = json.length() - 1; i < n; i++) {
                            checkAddress = new Gson().fromJson(json.getString(i), CheckAddress.class);
                            if (checkAddress != null) {
                                et_check_place.append(checkAddress.getAllName() + ",");
                                SubmitPlace submitPlace = new SubmitPlace();
                                submitPlace.setId(checkAddress.getId());
                                submitPlaceList.add(submitPlace);
                            }

                        }
                        // This is the final element (i == length - 1). Its name is appended
                        // without a separator.
                        checkAddress = new Gson().fromJson(json.getString(i), CheckAddress.class);

                        et_check_place.append(checkAddress.getAllName());
                        SubmitPlace submitPlace = new SubmitPlace();
                        submitPlace.setId(checkAddress.getId());
                        submitPlaceList.add(submitPlace);
                    }
                } catch (Exception ex) {
                }
            }
            if (requestCode == 3) {
                try {
                    checkType = new Gson().fromJson(data.getStringExtra("result"), CheckType.class);
                    et_check_type.setText(checkType.getAllName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == 4) {
                try {
                    TrainNumer trainNumer = new Gson().fromJson(data.getStringExtra("result"), TrainNumer.class);
                    et_train_number.setText(trainNumer.getName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == 5) {
                try {
                    trainStartStation = new Gson().fromJson(data.getStringExtra("result"), Station.class);
                    et_check_start_range.setText(trainStartStation.getName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == 6) {
                try {
                    trainEndStation = new Gson().fromJson(data.getStringExtra("result"), Station.class);
                    et_check_end_range.setText(trainEndStation.getName());
                } catch (Exception ex) {
                }
            }

            if (requestCode == 7) {
                try {
                    String checkItemStr = "";
                    checkItemIds = "";
                    JSONArray jsonArrayCheckItem = new JSONArray(data.getStringExtra("result"));
                    CheckItem checkItem;
                    for (int i = 0; i < jsonArrayCheckItem.length(); i++) {
                        checkItem = new Gson().fromJson(jsonArrayCheckItem.getString(i), CheckItem.class);
                        checkItemStr = checkItemStr + checkItem.getAllName() + ",";
                        checkItemIds = checkItemIds + checkItem.getId() + ",";
                    }
                    // The names are accumulated with a trailing comma, which is stripped here:
                    // "x,y," becomes "x,y". On an empty result the field is untouched, and
                    // checkItemIds stays "".
                    if (checkItemStr != null && !checkItemStr.equals("")) {
                        checkItemStr = checkItemStr.substring(0, checkItemStr.length() - 1);
                        et_check_content.setText(checkItemStr);
                        // The ids keep the same order and count as the names shown, separated by
                        // commas without a trailing one.
                        checkItemIds = checkItemIds.substring(0, checkItemIds.length() - 1);
                    }

                } catch (Exception ex) {
                }
            }

            if (requestCode == 8) {
                try {
                    String riskStr = "";
                    jsonArrayRisk = new JSONArray(data.getStringExtra("result"));

                    for (int i = 0; i < jsonArrayRisk.length(); i++) {
                        Risk risk = new Gson().fromJson(jsonArrayRisk.getString(i), Risk.class);
                        riskStr = riskStr + risk.getAllName() + ",";
                    }
                    // Same trailing-comma trim as the check items. An empty risk list leaves
                    // et_check_risk showing its earlier text, while jsonArrayRisk is already
                    // replaced.
                    if (riskStr != null && !riskStr.equals("")) {
                        riskStr = riskStr.substring(0, riskStr.length() - 1);
                        et_check_risk.setText(riskStr);
                    }

                } catch (Exception ex) {
                }
            }
            if (requestCode == 10) {
                try {
                    jsonArrayPerilLib = new JSONArray(data.getStringExtra("result"));
                    // Only the count of the selection is shown. The selected entries themselves
                    // stay in jsonArrayPerilLib.
                    et_hidden_danger_recheck.setText("已选择" + jsonArrayPerilLib.length() + "个");
                } catch (Exception ex) {
                }
            }

            // This compares against a field rather than a literal, so its value must differ from
            // every other code handled here, or two blocks would run for one result. This block
            // has no try, so a missing extra just sets a null text.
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
                    et_risk_recheck.setText("已选择" + jsonArrayRiskLib.length() + "个");
                } catch (Exception ex) {
                }
            }

            if (requestCode == 12) {
                try {
                    jsonArrayImportantProblem = new JSONArray(data.getStringExtra("result"));
                    et_problem_recheck.setText("已选择" + jsonArrayImportantProblem.length() + "个");
                } catch (Exception ex) {
                }
            }

            if (requestCode == 13) {
                try {
                    WorkUnit workUnit = new Gson().fromJson(data.getStringExtra("result"), WorkUnit.class);
                    et_workable_depart.setText(workUnit.getAllName());
                    // The chosen work unit decides whether "问题所属" may be typed manually. Only a
                    // unit whose getType2() equals the constant below enables the field.
                    workableUnit = workUnit;//只有该类型的工区才可以手动输入“问题所属”，否则不能输入
                    // getType2() is dereferenced directly, so a unit without type2 throws here.
                    // The exception is swallowed after et_workable_depart and workableUnit have
                    // already been updated.
                    if (workableUnit.getType2().equals("1ACE7D1C80B24456E0539106C00A2E70KSC")) {
                        et_train_belongs_problem.setEnabled(true);
                        tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
                    } else {
                        et_train_belongs_problem.setEnabled(false);
                        tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));
                    }
                    // The earlier "问题所属" text and its selection array are cleared on every unit
                    // change, so a value picked under another unit is not carried over.
                    et_train_belongs_problem.setText("");
                    jsonArrayTrainBelongProblem = null;//隐患的问题所属也要清空

                    // Runs last, after the unit and its dependent field state are settled.
                    clearContent();
                } catch (Exception ex) {
                }
            }
            if (requestCode == 14) {
                //选择隐患库
                try {

                    problemBase = new Gson().fromJson(data.getStringExtra("result"), ProblemBase.class);
                    //初始化具体内容等内容
                    jsonArrayRiskConsequence = new JSONArray();
                    jsonArrayRiskType = new JSONArray();
                    checkItemForProblemType = new CheckItemForProblemType();
                    riskConsequenceProblemLevel = new RiskConsequence();
                    riskConsequenceFromProblemClass = new RiskConsequence();

                    et_problem_point.setText(problemBase.getProblemPoint());
                    et_risk_result.setText(problemBase.getRiskConsequenceNames());
                    et_risk_type.setText(problemBase.getRiskTypeName());
                    et_problem_type.setText(problemBase.getCheckItemName());//检查项目
                    // The id is copied only when present. The name is copied even when null.
                    if (problemBase.getCheckItemId() != null) {
                        checkItemForProblemType.setId(problemBase.getCheckItemId());
                    }

                    checkItemForProblemType.setAllName(problemBase.getCheckItemName());

                    et_problem_subitem.setText(problemBase.getLevel());
                    // The level text and riskConsequenceProblemLevel are kept in step, so what is
                    // shown matches what is stored.
                    riskConsequenceProblemLevel.setName(problemBase.getLevel());

                    et_problem_class.setText(problemBase.getProblemClassifyName());//问题分类
                    riskConsequenceFromProblemClass.setName(problemBase.getProblemClassifyName());
                    riskConsequenceFromProblemClass.setId(problemBase.getProblemClassifyId());

                    // Work procedure and key point are cleared because they were chosen under the
                    // previous base.
                    et_work_procedure.setText("");
                    et_key_point.setText("");

                    // The description is built as "(check item)problem point". For example, item
                    // "X" and point "Y" give "(X)Y".
                    et_problem_dis.setText("(" + problemBase.getCheckItemName() + ")" + problemBase.getProblemPoint());
                    et_rectify_request.setText(problemBase.getHandleWay());//处理方式

                    selectProblemBase = problemBase;
                    // The risk consequences for this base load on a background thread. The result
                    // is delivered through handler with the trailing value 2 as its identifier.
                    new GetProblemBaseRiskConsequenceList(handler, problemBase.getId(), "getProblemBaseRiskConsequenceList", 2).start();

                } catch (Exception ex) {
                    // Unlike the other blocks, a failure here is printed rather than silently
                    // ignored.
                    ex.printStackTrace();
                }

            }
            if (requestCode == 15) {
                try {
                    String riskConsequenceStr = "";
                    jsonArrayRiskConsequence = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayRiskConsequence.length(); i++) {
                        RiskConsequence riskConsequence = new Gson().fromJson(jsonArrayRiskConsequence.getString(i), RiskConsequence.class);
                        riskConsequenceStr = riskConsequenceStr + riskConsequence.getName() + ",";
                    }
                    // Same trailing-comma trim. An empty selection keeps the text set earlier, for
                    // example from the problem base.
                    if (riskConsequenceStr != null && !riskConsequenceStr.equals("")) {
                        riskConsequenceStr = riskConsequenceStr.substring(0, riskConsequenceStr.length() - 1);
                        et_risk_result.setText(riskConsequenceStr);
                    }

                } catch (Exception ex) {
                }

            }
            if (requestCode == 16) {
                try {
                    String riskTypeStr = "";
                    jsonArrayRiskType = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayRiskType.length(); i++) {
                        RiskType riskType = new Gson().fromJson(jsonArrayRiskType.getString(i), RiskType.class);
                        riskTypeStr = riskTypeStr + riskType.getName() + ",";
                    }
                    if (riskTypeStr != null && !riskTypeStr.equals("")) {
                        riskTypeStr = riskTypeStr.substring(0, riskTypeStr.length() - 1);
                        et_risk_type.setText(riskTypeStr);
                    }

                } catch (Exception ex) {
                }

            }
            if (requestCode == 17) {
                try {
                    checkItemForProblemType = new Gson().fromJson(data.getStringExtra("result"), CheckItemForProblemType.class);
                    et_problem_type.setText(checkItemForProblemType.getAllName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == 18) {
                try {
                    // This replaces the object built from the problem base, so the stored level
                    // follows the latest manual pick.
                    riskConsequenceProblemLevel = new Gson().fromJson(data.getStringExtra("result"), RiskConsequence.class);
                    et_problem_subitem.setText(riskConsequenceProblemLevel.getName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == 19) {
                try {
                    riskConsequenceFromProblemClass = new Gson().fromJson(data.getStringExtra("result"), RiskConsequence.class);
                    et_problem_class.setText(riskConsequenceFromProblemClass.getName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == 20) {
                try {
                    String otherClassStr = "";
                    jsonArrayOtherClass = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayOtherClass.length(); i++) {
                        OtherType otherType = new Gson().fromJson(jsonArrayOtherClass.getString(i), OtherType.class);
                        otherClassStr = otherClassStr + otherType.getText() + ",";
                    }
                    if (otherClassStr != null && !otherClassStr.equals("")) {
                        otherClassStr = otherClassStr.substring(0, otherClassStr.length() - 1);
                        et_other_class.setText(otherClassStr);
                    }

                } catch (Exception ex) {
                }

            }

            if (requestCode == 21) {
                try {
                    String otherClassStr = "";
                    // Same join-and-trim pattern as code 20, but it writes to et_train_belongs and
                    // jsonArrayTrainBelong.
                    jsonArrayTrainBelong = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayTrainBelong.length(); i++) {
                        OtherType otherType = new Gson().fromJson(jsonArrayTrainBelong.getString(i), OtherType.class);
                        otherClassStr = otherClassStr + otherType.getText() + ",";
                    }
                    if (otherClassStr != null && !otherClassStr.equals("")) {
                        otherClassStr = otherClassStr.substring(0, otherClassStr.length() - 1);
                        et_train_belongs.setText(otherClassStr);
                    }

                } catch (Exception ex) {
                }

            }

            if (requestCode == 22) {
                try {
                    String otherClassStr = "";
                    // This fills the array that code 13 clears whenever the work unit changes.
                    jsonArrayTrainBelongProblem = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayTrainBelongProblem.length(); i++) {
                        OtherType otherType = new Gson().fromJson(jsonArrayTrainBelongProblem.getString(i), OtherType.class);
                        otherClassStr = otherClassStr + otherType.getText() + ",";
                    }
                    if (otherClassStr != null && !otherClassStr.equals("")) {
                        otherClassStr = otherClassStr.substring(0, otherClassStr.length() - 1);
                        et_train_belongs_problem.setText(otherClassStr);
                    }

                } catch (Exception ex) {
                }

            }
            if (requestCode == 23) {
                try {
                    workProcedure = new Gson().fromJson(data.getStringExtra("result"), WorkProcedure.class);
                    et_work_procedure.setText(workProcedure.getWorkProceduresName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == 24) {
                try {
                    keyItem = new Gson().fromJson(data.getStringExtra("result"), KeyItem.class);
                    et_key_point.setText(keyItem.getKeyItemName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == 25) {
                try {
                    JSONArray jsonArray = new JSONArray(data.getStringExtra("result"));
                    // The list is rebuilt on every result, so the count on the button always
                    // reflects only the latest selection.
                    checkProblemList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CheckProblem checkProblem = new Gson().fromJson(jsonArray.getString(i), CheckProblem.class);
                        checkProblemList.add(checkProblem);
                    }
                    // The button shows "(n)" after its label only when at least one problem is
                    // selected. Otherwise it shows the bare label.
                    if (checkProblemList.size() > 0) {
                        bt_problem_number.setText(getString(R.string.problem_number) + "(" + checkProblemList.size() + ")");
                    } else {
                        bt_problem_number.setText(getString(R.string.problem_number));
                    }
                } catch (Exception ex) {
                }

            }

            if (requestCode == 26) {
                Uri uri = data.getData();

                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    attachPath = uri.getPath();
                    File file = new File(attachPath);
                    et_attachment.setText(file.getName());
                    return;
                }
                //4.4以后
                if (Build.VERSION.SDK_INT > 19) {
                    attachPath = FileToolUtils.getPath(this, uri);
                    File file = new File(attachPath);
                    et_attachment.setText(file.getName());
                } else {//4.4及以下系统调用方法
                    // The result of FileToolUtils is passed straight to new File, which throws
                    // NullPointerException for a null path.
                    attachPath = FileToolUtils.getRealPathFromURI(this, uri);
                    File file = new File(attachPath);
                    et_attachment.setText(file.getName());
                }
            }

            if (requestCode == 27) {
                Uri uri = data.getData();
                // Same path resolution as code 26, but it stores the result in problemAttachPath
                // and et_problem_attachment.
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    problemAttachPath = uri.getPath();
                    File file = new File(problemAttachPath);
                    et_problem_attachment.setText(file.getName());
                    return;
                }
                //4.4以后
                if (Build.VERSION.SDK_INT > 19) {
                    problemAttachPath = FileToolUtils.getPath(this, uri);
                    File file = new File(problemAttachPath);
                    et_problem_attachment.setText(file.getName());
                } else {//4.4及以下系统调用方法
                    problemAttachPath = FileToolUtils.getRealPathFromURI(this, uri);
                    File file = new File(problemAttachPath);
                    et_problem_attachment.setText(file.getName());
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
