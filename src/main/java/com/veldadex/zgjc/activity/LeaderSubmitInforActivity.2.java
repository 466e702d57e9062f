package com.veldadex.zgjc.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.CheckItemForProblemType;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.CheckType;
import com.veldadex.zgjc.Element.IntentSafeRiskLib;
import com.veldadex.zgjc.Element.OtherType;
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.Element.Risk;
import com.veldadex.zgjc.Element.RiskConsequence;
import com.veldadex.zgjc.Element.SafetyPeriLib;
import com.veldadex.zgjc.Element.SafetyRiskLib;
import com.veldadex.zgjc.Element.Station;
import com.veldadex.zgjc.Element.SubmitLine;
import com.veldadex.zgjc.Element.SubmitPlace;
import com.veldadex.zgjc.com.information.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.SystemConstant;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 * 提交检查信息
 */

public class LeaderSubmitInforActivity  extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private Spinner sp_check_method;
    private Spinner sp_check_place_type;

    private EditText et_check_type;
    private EditText et_check_start_range;
    private EditText et_check_end_range;
    private EditText et_check_start_time;
    private EditText et_check_end_time;
    private EditText et_train_id;
    private EditText et_driver_infor;
    private EditText et_check_place;
    private EditText et_check_content;
    private EditText et_check_risk;
    private EditText et_remark;
    private EditText et_train_number;
    private EditText et_train_belongs;
    private EditText et_attachment;


    private Context mContext;

    CheckType checkType;
    CheckInfo checkInfo;

    private String checkPersonIdCards;
    private String riskIds;
    private String safetyPerilLibIds;
    private String safetyRiskLibIds;
    private String problemLibIds;
    private String personName;
    private String allName;
    private String idCard;

    JSONArray jsonArrayPerson;
    JSONArray jsonArrayTrainBelong;
    JSONArray jsonArrayRisk;
    JSONArray jsonArrayPerilLib;
    JSONArray jsonArrayRiskLib;
    JSONArray jsonArrayImportantProblem;

    Station trainStartStation;
    Station trainEndStation;

    private CheckBox ck_high_train_check;
    private CheckBox ck_bullet_train_check;
    private CheckBox ck_coach_train_check;
    private CheckBox ck_is_sidekick;
    private int type;

    private final int QueryPersonInforCode = 1;
    private final int QueryLineInforCode = 2;
    private final int QueryCheckTypeInforCode = 3;
    private final int QueryTrainNumerInforCode = 4;
    private final int QueryStartStationInforCode = 5;
    private final int QueryEndStationInforCode = 6;
    private final int QueryCheckItemInforCode = 7;
    private final int QueryRiskListInforCode = 8;
    private final int QueryAddressInforCode = 9;
    private final int QuerySafetyPerilLibInforCode = 10;
    private final int QuerySafetyRiskLibInforCode = 11;
    private final int QueryImportantProblemInforCode = 12;
    private final int QueryWorkableUnitInforCode = 13;
    private final int QueryProblemPointInforCode = 14;
    private final int QueryRiskConsequenceInforCode = 15;
    private final int QueryRiskTypeInforCode = 16;
    private final int QueryProblemTypeInforCode = 17;
    private final int QueryProblemLevelInforCode = 18;
    private final int QueryProblemClassifyInforCode = 19;
    private final int QueryOtherClassifyInforCode = 20;
    private final int QueryTrainBelongInforCode = 21;
    private final int QueryTrainBelongProblemInforCode = 22;
    private final int QueryWorkProceduresInforCode = 23;
    private final int QueryKeyItemInforCode = 24;
    private final int QueryProblemFindInforCode = 25;
    private final int QueryAttachmentFileInforCode = 26;
    private final int QueryProblemAttachmentFileInforCode = 27;
    private CheckItemForProblemType checkItemForProblemType = new CheckItemForProblemType();
    private final String trainString = "1ACE7D1C80B24456E0539106C00A2E70KSC";
    private RiskConsequence riskConsequenceProblemLevel = new RiskConsequence();
    private RiskConsequence riskConsequenceFromProblemClass = new RiskConsequence();
    private ArrayList<SubmitLine> submitLineList = new ArrayList<>();
    private ArrayList<SubmitPlace> submitPlaceList = new ArrayList<>();
    private ArrayList<String> selectDepartmentAllName = new ArrayList<>();
    private ArrayList<CheckProblem> checkProblemList = new ArrayList<>();

    private String attachPath = "";
    private String problemAttachPath = "";
    private final int PermissionInfoCode = 28;
    private int index = -1;
    private int indexPosition = -1;
    long total = -1;
    int lenth = -1;
    String uuid = "";
    String exp = "";
    ArrayList<String> byteArrayList = new ArrayList<>();
    private CustomProgressDialog progressDialog = null;
    Date currentDate = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    private int QuerySContentDepartmentInforCode = 125;


    /**
     * Submit handler: validates the form in a fixed order, stops at the first empty required field
     * with a toast and focus on that field, then builds a new CheckInfo from the form and the
     * logged-in person and passes it to submitNotice().
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (TextUtils.isEmpty(et_check_start_time.getText())) {
                Toast.makeText(mContext, "请确定检查开始时间", Toast.LENGTH_SHORT).show();
                et_check_start_time.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(et_check_end_time.getText())) {
                Toast.makeText(mContext, "请确定检查结束时间", Toast.LENGTH_SHORT).show();
                et_check_end_time.requestFocus();
                return;
            }
            if (checkType == null || TextUtils.isEmpty(et_check_type.getText())) {
                Toast.makeText(mContext, "请确定检查类型", Toast.LENGTH_SHORT).show();
                et_check_type.requestFocus();
                return;
            }
            // Spinner position 1 is the only check method that requires the start range, end range
            // and train number; other positions skip these three checks.
            if (sp_check_method.getSelectedItemPosition() ==1) {



                if (TextUtils.isEmpty(et_check_start_range.getText())) {
                    Toast.makeText(mContext, "请确定开始添乘区间", Toast.LENGTH_SHORT).show();
                    et_check_start_range.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(et_check_end_range.getText())) {
                    Toast.makeText(mContext, "请确定结束添乘区间", Toast.LENGTH_SHORT).show();
                    et_check_end_range.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(et_train_number.getText())) {
                    Toast.makeText(mContext, "请确定车次信息", Toast.LENGTH_SHORT).show();
                    et_train_number.requestFocus();
                    return;
                }
            }
            // The train-belongs field is required only when the logged-in person's "type2" entry
            // equals trainString; without a "type2" key it stays optional.
            if (SystemConstant.person_map.containsKey("type2") && SystemConstant.person_map.get("type2").toString().equals(trainString))
            {
                if (TextUtils.isEmpty(et_train_belongs.getText())) {
                    Toast.makeText(mContext, "请确定车务所属", Toast.LENGTH_SHORT).show();
                    et_train_belongs.requestFocus();
                    return;
                }
            }
            if (TextUtils.isEmpty(et_check_place.getText())) {
                Toast.makeText(mContext, "请确定检查地点", Toast.LENGTH_SHORT).show();
                et_check_place.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(et_check_content.getText())) {
                Toast.makeText(mContext, "请确定检查内容", Toast.LENGTH_SHORT).show();
                et_check_content.requestFocus();
                return;
            }

            String person_department = "";
            // The department list is cleared on every click so that repeated submits do not carry
            // departments over from an earlier attempt.
            selectDepartmentAllName.clear();
            checkInfo = new CheckInfo();
            // The logged-in person always comes first in the department, name and id-card lists;
            // selected companions are appended after, comma separated.
            person_department = SystemConstant.person_map.get("allName").toString();
            selectDepartmentAllName.add(person_department);
            checkPersonIdCards = SystemConstant.person_map.get("idCard").toString();
            idCard = SystemConstant.person_map.get("idCard").toString();
            String person_name = SystemConstant.person_map.get("personName").toString();
            personName = SystemConstant.person_map.get("personName").toString();
            allName = SystemConstant.person_map.get("allName").toString();
            type=SystemConstant.stringToInt(SystemConstant.person_map.get("type").toString());
            // Departments are de-duplicated through selectDepartmentAllName, but names and id
            // cards are not. For example, two companions from the logged-in person's own
            // department give a department of "A" and names of "Me,P1,P2".
            if(jsonArrayPerson != null && jsonArrayPerson.length()>0 )
            {
                PersonInfor personInfor;
                for(int i = 0; i < jsonArrayPerson.length(); i++)
                {
                    // A companion entry that fails to parse is skipped without a message, and the
                    // remaining entries are still added.
                    try {
                        personInfor = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor.class);
                        if(!selectDepartmentAllName.contains(personInfor.getAllName()))
                        {
                            person_department = person_department + "," + personInfor.getAllName();
                            selectDepartmentAllName.add(personInfor.getAllName());
                        }
                        person_name  = person_name + ","+personInfor.getPersonName() ;
                        checkPersonIdCards =checkPersonIdCards + "," +personInfor.getIdCard();
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
            checkInfo.setDepartmentAllName(person_department);
            checkInfo.setCheckPersonNames(person_name);
            // The start and end times were already checked for emptiness above, so these else
            // branches are reached only if the fields change in between.
            if(!TextUtils.isEmpty(et_check_start_time.getText()))
            {
                checkInfo.setStartCheckTime(et_check_start_time.getText().toString());
            } else
            {
                Toast.makeText(mContext, "请选择检查开始时间", Toast.LENGTH_SHORT).show();
                et_check_start_time.requestFocus();
                return;
            }
            if(!TextUtils.isEmpty(et_check_end_time.getText()))
            {
                checkInfo.setEndCheckTime(et_check_end_time.getText().toString());
                checkInfo.setEndCheckTime(et_check_end_time.getText().toString());
                // Both times are parsed with sdf ("yyyy-MM-dd HH:mm:ss"). An end time equal to or
                // earlier than the start time stops the submit. If either text does not parse, the
                // exception is swallowed and the ordering check is skipped.
                try {
                    Date dt1= sdf.parse(et_check_start_time.getText().toString());
                    Date dt2= sdf.parse(et_check_end_time.getText().toString());
                    if ((dt1.getTime()>= dt2.getTime()))
                    {
                        Toast.makeText(mContext, "检查结束时间不能小于检查开始时间", Toast.LENGTH_SHORT).show();
                        et_check_end_time.requestFocus();
                        return;
                    }} catch (Exception e) { }
            } else
            {
                Toast.makeText(mContext, "请选择检查结束时间", Toast.LENGTH_SHORT).show();
                et_check_end_time.requestFocus();
                return;
            }
            if (checkType!=null)
                checkInfo.setCheckType(Integer.parseInt(checkType.getValue()));
            // Spinner positions are zero-based and the stored codes are one-based, so position 0
            // is sent as 1.
            checkInfo.setCheckWay(sp_check_method.getSelectedItemPosition()+1);
            checkInfo.setIsGaotie(ck_high_train_check.isChecked()?1:0);
            checkInfo.setIsDongche(ck_bullet_train_check.isChecked()?1:0);
            checkInfo.setIsKeche(ck_coach_train_check.isChecked()?1:0);
            checkInfo.setIsGenban(ck_is_sidekick.isChecked()?1:0);
            // Train details are filled only for check method position 1, matching the validation
            // above. The area "start-end" is set only when both stations were chosen.
            if (sp_check_method.getSelectedItemPosition() ==1) {
                if(trainStartStation!=null && trainEndStation!=null)
                    checkInfo.setAddArea(trainStartStation.getName()+"-"+trainEndStation.getName());
                checkInfo.setTrainNumber(et_train_number.getText().toString());
                checkInfo.setTrainCode(et_train_id.getText().toString());
                checkInfo.setDriverInfo(et_driver_infor.getText().toString());

            }
            checkInfo.setCheckAddressType(sp_check_place_type.getSelectedItemPosition()+1);
            checkInfo.setCheckAddressNames(et_check_place.getText().toString());
            checkInfo.setCheckItemNames(et_check_content.getText().toString());
            // Risk ids are joined with commas and the trailing comma is cut off, e.g. ids 3 and 7
            // give "3,7". A parse failure leaves the partly built string without trimming.
            if (jsonArrayRisk!=null && jsonArrayRisk.length()>0)
            {
                checkInfo.setRiskName(et_check_risk.getText().toString());
                riskIds="";
                try {
                    for (int i=0; i<jsonArrayRisk.length(); i++)
                    {
                        Risk risk =   new Gson().fromJson(jsonArrayRisk.getString(i), Risk.class);
                        riskIds =riskIds+ risk.getId()+",";
                    }
                    if (riskIds != null && !riskIds.equals(""))
                    {
                        riskIds=riskIds.substring(0, riskIds.length()-1 );
                    }
                } catch (Exception e) {
                }
            }
            // The review number is the count of selected entries, and it is set before the ids are
            // joined, so it is kept even if parsing fails part way.
            if (jsonArrayPerilLib!=null && jsonArrayPerilLib.length()>0)
            {
                checkInfo.setPerilReviewNumber(jsonArrayPerilLib.length());
                safetyPerilLibIds="";
                try {
                    for (int i=0; i<jsonArrayPerilLib.length(); i++)
                    {
                        SafetyPeriLib safetyPeriLib =   new Gson().fromJson(jsonArrayPerilLib.getString(i), SafetyPeriLib.class);
                        safetyPerilLibIds =safetyPerilLibIds+ safetyPeriLib.getSafetyPerilLibId()+",";
                    }
                    if (safetyPerilLibIds != null && !safetyPerilLibIds.equals(""))
                    {
                        safetyPerilLibIds=safetyPerilLibIds.substring(0, safetyPerilLibIds.length()-1 );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // In this handler the risk-lib entries are read as IntentSafeRiskLib and their
            // getRiskId values are joined.
            if (jsonArrayRiskLib!=null && jsonArrayRiskLib.length()>0)
            {
                checkInfo.setRiskReviewNumber(jsonArrayRiskLib.length());
                safetyRiskLibIds="";
                try {
                    for (int i=0; i<jsonArrayRiskLib.length(); i++)
                    {
                        IntentSafeRiskLib safetyRiskLib =   new Gson().fromJson(jsonArrayRiskLib.getString(i), IntentSafeRiskLib.class);
                        safetyRiskLibIds =safetyRiskLibIds+ safetyRiskLib.getRiskId()+",";
                    }
                    if (safetyRiskLibIds != null && !safetyRiskLibIds.equals(""))
                    {
                        safetyRiskLibIds=safetyRiskLibIds.substring(0, safetyRiskLibIds.length()-1 );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (jsonArrayImportantProblem!=null && jsonArrayImportantProblem.length()>0)
            {
                checkInfo.setProblemReviewNumber(jsonArrayImportantProblem.length());
                problemLibIds="";
                try {
                    for (int i=0; i<jsonArrayImportantProblem.length(); i++)
                    {
                        CheckProblem checkProblem =   new Gson().fromJson(jsonArrayImportantProblem.getString(i), CheckProblem.class);
                        problemLibIds =problemLibIds +checkProblem.getId()+",";
                    }
                    if (problemLibIds != null && !problemLibIds.equals(""))
                    {
                        problemLibIds=problemLibIds.substring(0, problemLibIds.length()-1 );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Train-belong values are converted with SystemConstant.stringToInt before joining,
            // e.g. values "2" and "5" give "2,5". The result is stored only when at least one
            // entry was read.
            if(jsonArrayTrainBelong != null && jsonArrayTrainBelong.length() > 0)
            {
                try {
                    OtherType otherType;
                    String join = "";
                    for(int i = 0; i<jsonArrayTrainBelong.length(); i++)
                    {
                        otherType = new Gson().fromJson(jsonArrayTrainBelong.getString(i),
                                OtherType.class);
                        join = join + SystemConstant.stringToInt(otherType.getValue().toString())+",";
                    }
                    if(join != null && !join.equals(""))
                    {
                        join = join.substring(0,join.length()-1);
                        checkInfo.setChewuOwn(join);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            checkInfo.setRemark(et_remark.getText().toString());
            // attachPath starts as "", so this condition holds unless attachPath is later set to
            // null; the attachment field text is then sent as the file name.
            if (attachPath != null)
                checkInfo.setFileName(et_attachment.getText().toString());
            // The CheckInfo is handed on only after all validations above have passed.
            submitNotice();
        }
    };


    /**
     * Save handler: runs the same validations and builds the CheckInfo the same way as the submit
     * handler, then calls saveNotice() instead of submitNotice().
     */
    private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (TextUtils.isEmpty(et_check_start_time.getText())) {
                Toast.makeText(mContext, "请确定检查开始时间", Toast.LENGTH_SHORT).show();
                et_check_start_time.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(et_check_end_time.getText())) {
                Toast.makeText(mContext, "请确定检查结束时间", Toast.LENGTH_SHORT).show();
                et_check_end_time.requestFocus();
                return;
            }
            if (checkType == null || TextUtils.isEmpty(et_check_type.getText())) {
                Toast.makeText(mContext, "请确定检查类型", Toast.LENGTH_SHORT).show();
                et_check_type.requestFocus();
                return;
            }
            // Check method position 1 again requires the start range, end range and train number
            // before saving.
            if (sp_check_method.getSelectedItemPosition() ==1) {



                if (TextUtils.isEmpty(et_check_start_range.getText())) {
                    Toast.makeText(mContext, "请确定开始添乘区间", Toast.LENGTH_SHORT).show();
                    et_check_start_range.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(et_check_end_range.getText())) {
                    Toast.makeText(mContext, "请确定结束添乘区间", Toast.LENGTH_SHORT).show();
                    et_check_end_range.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(et_train_number.getText())) {
                    Toast.makeText(mContext, "请确定车次信息", Toast.LENGTH_SHORT).show();
                    et_train_number.requestFocus();
                    return;
                }
            }

            // As with submit, the train-belongs field is required only for a "type2" entry equal
            // to trainString.
            if (SystemConstant.person_map.containsKey("type2") && SystemConstant.person_map.get("type2").toString().equals(trainString))
            {
                if (TextUtils.isEmpty(et_train_belongs.getText())) {
                    Toast.makeText(mContext, "请确定车务所属", Toast.LENGTH_SHORT).show();
                    et_train_belongs.requestFocus();
                    return;
                }
            }

            if (TextUtils.isEmpty(et_check_place.getText())) {
                Toast.makeText(mContext, "请确定检查地点", Toast.LENGTH_SHORT).show();
                et_check_place.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(et_check_content.getText())) {
                Toast.makeText(mContext, "请确定检查内容", Toast.LENGTH_SHORT).show();
                et_check_content.requestFocus();
                return;
            }

            String person_department = "";
            // The department list is cleared so that repeated saves do not keep departments from
            // an earlier click.
            selectDepartmentAllName.clear();
            checkInfo = new CheckInfo();
            person_department = SystemConstant.person_map.get("allName").toString();
            selectDepartmentAllName.add(person_department);
            checkPersonIdCards = SystemConstant.person_map.get("idCard").toString();
            idCard = SystemConstant.person_map.get("idCard").toString();
            String person_name = SystemConstant.person_map.get("personName").toString();
            personName = SystemConstant.person_map.get("personName").toString();
            allName = SystemConstant.person_map.get("allName").toString();
            type=SystemConstant.stringToInt(SystemConstant.person_map.get("type").toString());
            // Companions are appended after the logged-in person. Departments are de-duplicated,
            // names and id cards are not, and an entry that fails to parse is skipped.
            if(jsonArrayPerson != null && jsonArrayPerson.length()>0 )
            {
                PersonInfor personInfor;
                for(int i = 0; i < jsonArrayPerson.length(); i++)
                {
                    try {
                        personInfor = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor.class);
                        if(!selectDepartmentAllName.contains(personInfor.getAllName()))
                        {
                            person_department = person_department + "," + personInfor.getAllName();
                            selectDepartmentAllName.add(personInfor.getAllName());
                        }
                        person_name  = person_name + ","+personInfor.getPersonName() ;
                        checkPersonIdCards =checkPersonIdCards + "," +personInfor.getIdCard();
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
            checkInfo.setDepartmentAllName(person_department);
            checkInfo.setCheckPersonNames(person_name);
            if(!TextUtils.isEmpty(et_check_start_time.getText()))
            {
                checkInfo.setStartCheckTime(et_check_start_time.getText().toString());
            } else
            {
                Toast.makeText(mContext, "请选择检查开始时间", Toast.LENGTH_SHORT).show();
                et_check_start_time.requestFocus();
                return;
            }
            if(!TextUtils.isEmpty(et_check_end_time.getText()))
            {
                checkInfo.setEndCheckTime(et_check_end_time.getText().toString());
                checkInfo.setEndCheckTime(et_check_end_time.getText().toString());
                // The ordering check uses sdf. An end time that is not after the start time blocks
                // saving, and an unparsable time skips the check without a message.
                try {
                    Date dt1= sdf.parse(et_check_start_time.getText().toString());
                    Date dt2= sdf.parse(et_check_end_time.getText().toString());
                    if ((dt1.getTime()>= dt2.getTime()))
                    {
                        Toast.makeText(mContext, "检查结束时间不能小于检查开始时间", Toast.LENGTH_SHORT).show();
                        et_check_end_time.requestFocus();
                        return;
                    }} catch (Exception e) { }
            } else
            {
                Toast.makeText(mContext, "请选择检查结束时间", Toast.LENGTH_SHORT).show();
                et_check_end_time.requestFocus();
                return;
            }
            if (checkType!=null)
                checkInfo.setCheckType(Integer.parseInt(checkType.getValue()));
            checkInfo.setCheckWay(sp_check_method.getSelectedItemPosition()+1);
            checkInfo.setIsGaotie(ck_high_train_check.isChecked()?1:0);
            checkInfo.setIsDongche(ck_bullet_train_check.isChecked()?1:0);
            checkInfo.setIsKeche(ck_coach_train_check.isChecked()?1:0);
            checkInfo.setIsGenban(ck_is_sidekick.isChecked()?1:0);
            if (sp_check_method.getSelectedItemPosition() ==1) {
                if(trainStartStation!=null && trainEndStation!=null)
                    checkInfo.setAddArea(trainStartStation.getName()+"-"+trainEndStation.getName());
                checkInfo.setTrainNumber(et_train_number.getText().toString());
                checkInfo.setTrainCode(et_train_id.getText().toString());
                checkInfo.setDriverInfo(et_driver_infor.getText().toString());

            }
            checkInfo.setCheckAddressType(sp_check_place_type.getSelectedItemPosition()+1);
            checkInfo.setCheckAddressNames(et_check_place.getText().toString());
            checkInfo.setCheckItemNames(et_check_content.getText().toString());
            if (jsonArrayRisk!=null && jsonArrayRisk.length()>0)
            {
                checkInfo.setRiskName(et_check_risk.getText().toString());
                riskIds="";
                try {
                    for (int i=0; i<jsonArrayRisk.length(); i++)
                    {
                        Risk risk =   new Gson().fromJson(jsonArrayRisk.getString(i), Risk.class);
                        riskIds =riskIds+ risk.getId()+",";
                    }
                    if (riskIds != null && !riskIds.equals(""))
                    {
                        riskIds=riskIds.substring(0, riskIds.length()-1 );
                    }
                } catch (Exception e) {
                }
            }
            if (jsonArrayPerilLib!=null && jsonArrayPerilLib.length()>0)
            {
                checkInfo.setPerilReviewNumber(jsonArrayPerilLib.length());
                 safetyPerilLibIds="";
                try {
                    for (int i=0; i<jsonArrayPerilLib.length(); i++)
                    {
                        SafetyPeriLib safetyPeriLib =   new Gson().fromJson(jsonArrayPerilLib.getString(i), SafetyPeriLib.class);
                        safetyPerilLibIds =safetyPerilLibIds+ safetyPeriLib.getSafetyPerilLibId()+",";
                    }
                    if (safetyPerilLibIds != null && !safetyPerilLibIds.equals(""))
                    {
                        safetyPerilLibIds=safetyPerilLibIds.substring(0, safetyPerilLibIds.length()-1 );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // In this handler the risk-lib entries are read as SafetyRiskLib and their
            // getRiskTypeIds values are joined, so the joined string may differ from the one built
            // on submit.
            if (jsonArrayRiskLib!=null && jsonArrayRiskLib.length()>0)
            {
                checkInfo.setRiskReviewNumber(jsonArrayRiskLib.length());
                 safetyRiskLibIds="";
                try {
                    for (int i=0; i<jsonArrayRiskLib.length(); i++)
                    {
                        SafetyRiskLib safetyRiskLib =   new Gson().fromJson(jsonArrayRiskLib.getString(i), SafetyRiskLib.class);
                        safetyRiskLibIds =safetyRiskLibIds+ safetyRiskLib.getRiskTypeIds()+",";
                    }
                    if (safetyRiskLibIds != null && !safetyRiskLibIds.equals(""))
                    {
                        safetyRiskLibIds=safetyRiskLibIds.substring(0, safetyRiskLibIds.length()-1 );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (jsonArrayImportantProblem!=null && jsonArrayImportantProblem.length()>0)
            {
                checkInfo.setProblemReviewNumber(jsonArrayImportantProblem.length());
                 problemLibIds="";
                try {
                    for (int i=0; i<jsonArrayImportantProblem.length(); i++)
                    {
                        CheckProblem checkProblem =   new Gson().fromJson(jsonArrayImportantProblem.getString(i), CheckProblem.class);
                        problemLibIds =problemLibIds +checkProblem.getId()+",";
                    }
                    if (problemLibIds != null && !problemLibIds.equals(""))
                    {
                        problemLibIds=problemLibIds.substring(0, problemLibIds.length()-1 );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Train-belong values go through SystemConstant.stringToInt and are joined with
            // commas. setChewuOwn is called only when at least one value was read.
            if(jsonArrayTrainBelong != null && jsonArrayTrainBelong.length() > 0)
            {
                try {
                    OtherType otherType;
                    String join = "";
                    for(int i = 0; i<jsonArrayTrainBelong.length(); i++)
                    {
                        otherType = new Gson().fromJson(jsonArrayTrainBelong.getString(i),
                                OtherType.class);
                        join = join + SystemConstant.stringToInt(otherType.getValue().toString())+",";
                    }
                    if(join != null && !join.equals(""))
                    {
                        join = join.substring(0,join.length()-1);
                        checkInfo.setChewuOwn(join);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            checkInfo.setRemark(et_remark.getText().toString());
            if (attachPath != null)
                checkInfo.setFileName(et_attachment.getText().toString());
            // The CheckInfo is handed on only after every validation above has passed.
            saveNotice();

        }
    };

}
