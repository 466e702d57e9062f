/*
 * Collects one inspection record and any number of problems found during it, then saves or submits
 * them to a web service and uploads their attachment files. Picker screens are started with
 * startActivityForResult, and onActivityResult stores each returned JSON selection in fields and
 * shows its names in the form; the problem button turns the current problem fields into a
 * CheckProblem and appends it to checkProblemList. The save and submit buttons validate the form,
 * build a CheckInfo and, after a confirmation dialog, start SubmitCheckInfoThread, which reads the
 * activity's id strings and lists at run time and posts its reply to handler as what 4. That reply
 * lists files to upload; each file is cut into Base64 slices and sent one slice per
 * UploadFileThread, with uploadHandler starting the next slice or file until the list is done and
 * the screen closes. Both handlers run on the main thread, and the threads reach them only through
 * posted messages plus the shared index counter.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.CheckItemForProblemType;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.CheckType;
import com.veldadex.zgjc.Element.KeyItem;
import com.veldadex.zgjc.Element.ProblemBase;
import com.veldadex.zgjc.Element.RiskConsequence;
import com.veldadex.zgjc.Element.Station;
import com.veldadex.zgjc.Element.SubmitLine;
import com.veldadex.zgjc.Element.SubmitPlace;
import com.veldadex.zgjc.Element.WorkProcedure;
import com.veldadex.zgjc.Element.WorkUnit;
import com.dorvarel.widgets.CustomProgressDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import android.text.TextUtils;
import android.widget.Toast;
import com.google.gson.Gson;
import com.veldadex.zgjc.Element.IntentSafeRiskLib;
import com.veldadex.zgjc.Element.OtherType;
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.Element.Risk;
import com.veldadex.zgjc.Element.SafetyPeriLib;
import com.veldadex.zgjc.Element.SafetyRiskLib;
import com.veldadex.zgjc.utils.SystemConstant;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import com.veldadex.zgjc.R;
import java.io.File;
import java.io.FileInputStream;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import com.veldadex.zgjc.Element.RiskType;
import cn.pedant.SweetAlert.SweetAlertDialog;
import android.view.MotionEvent;
import com.veldadex.zgjc.utils.DateAndTimePickerUtil;
import com.veldadex.zgjc.view.TopTitleView;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import com.veldadex.zgjc.Element.CheckAddress;
import com.veldadex.zgjc.Element.CheckItem;
import com.veldadex.zgjc.Element.Line;
import com.veldadex.zgjc.Element.TrainNumer;
import com.veldadex.zgjc.utils.FileToolUtils;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.CheckItemForProblemType;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.CheckType;
import com.veldadex.zgjc.Element.KeyItem;
import com.veldadex.zgjc.Element.ProblemBase;
import com.veldadex.zgjc.Element.RiskConsequence;
import com.veldadex.zgjc.Element.Station;
import com.veldadex.zgjc.Element.SubmitLine;
import com.veldadex.zgjc.Element.SubmitPlace;
import com.veldadex.zgjc.Element.WorkProcedure;
import com.veldadex.zgjc.Element.WorkUnit;
import com.dorvarel.widgets.CustomProgressDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements OnClickListener for the two fold headers, the co-checker buttons and the two
 * train-belongs fields, and OnTouchListener for the three date fields; every other view gets an
 * anonymous listener in setListeners, and the save and submit buttons use the listener fields
 * declared below.
 */
public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private EditText et_check_content, et_check_persons;        // 检查内容、检查人员信息
    /**
     * Filled by DateAndTimePickerUtil on touch. Their text is parsed with sdf (yyyy-MM-dd
     * HH:mm:ss), so the start-before-end check and the duration dialogs in submitNotice and
     * saveNotice only run when the text matches that pattern.
     */
    private EditText et_check_start_time, et_check_end_time;
    /**
     * Caption above et_check_place; the place-type spinner switches it between the place and the
     * line wording whenever the selection changes.
     */
    private TextView tv_check_place;
    private EditText et_check_place;
    /**
     * Filled from TrainStationQueryActivity results; they are required only while the method
     * spinner is at position 1, and selecting position 0 empties both texts and drops the station
     * objects.
     */
    private EditText et_check_start_range, et_check_end_range;
    private EditText et_train_number;
    private EditText et_key_point, et_work_procedure;

    /**
     * Starts with the first dash-separated part of the user's allName and is replaced by the name
     * returned from the content-department picker; its text decides which department id the
     * check-item picker receives.
     */
    private TextView et_check_content_department;//任务来源部门
    private ImageButton ib_seachspe_delete_more, ib_seachspe_add_more;

    /**
     * Each box becomes a 0/1 flag on CheckInfo on save or submit: coach goes to isKeche, high to
     * isGaotie, bullet to isDongche and sidekick to isGenban.
     */
    private CheckBox ck_coach_train_check, ck_high_train_check, ck_bullet_train_check, ck_is_sidekick;
    private RadioButton rb_no, rb_yes;
    private RadioGroup rg_inside_problem;

    /**
     * cb_stride_unit and cb_work_institution widen the work-unit and problem-point pickers, and
     * toggling either one clears the whole problem section; all three boxes become 0/1 flags on
     * each CheckProblem when it is added.
     */
    private CheckBox cb_stride_unit, cb_work_institution, cb_outside_railway_problem;
    private EditText et_problem_recheck, et_problem_type, et_problem_subitem,
            et_problem_class, et_other_class, et_problem_dis, et_hidden_danger_recheck,
            et_rectify_request, et_rectify_time,
            et_risk_recheck, et_risk_type,
            et_risk_result, et_workable_depart, et_train_belongs_problem;

    private EditText et_problem_attachment, et_problem_point;    //调查发现问题
    private TextView tv_problem_point;    //调查发现问题
    private TextView tv_problem_subitem;  //中层问题  检查项
    private TextView tv_key_point;
    private TextView tv_train_belongs;
    private TextView tv_train_belongs_problem;
    private TextView tv_work_procedure;

    /**
     * et_attachment only shows the file name of the check-level attachment; the path itself is
     * kept in attachPath and read when the upload starts.
     */
    private EditText et_check_risk,
            et_attachment, et_remark, et_train_belongs, et_driver_infor, et_train_id, et_check_type;   // attachment 照片

    /**
     * bt_save ends in saveNotice (isSubmit 0) and bt_submit in submitNotice (isSubmit 1); both
     * first run the same validation and CheckInfo build.
     */
    private Button bt_save, bt_submit;
    private ImageButton ib_check_start_range, ib_check_end_range, ib_seachspe_train_number;

    /**
     * Spinner position plus one is what gets sent: sp_check_method gives checkWay and
     * sp_check_place_type gives checkAddressType, so the first entry of each spinner is sent as 1.
     */
    private Spinner sp_check_place_type, sp_check_method;

    private LinearLayout ll_problem_detail, ll_problem_subitem;
    /**
     * Holds the by-train inputs (stations, train number, train id, driver) and is visible only
     * while the method spinner is away from position 0.
     */
    private LinearLayout by_train_LinearLayout;

    private Context mContext;

    private ImageView iv_folder_infor, iv_folder_problem;
    private LinearLayout ll_infor_detail, ll_problem_submit;
    private LinearLayout ll_infor_submit;

    /**
     * true means the section is folded; the first tap on a header shows its detail and swaps the
     * icon to the selected folder image, the next tap hides it again.
     */
    private boolean isFolder = true, isFolderProblem = true;

    private View v_line;


    private WorkProcedure workProcedure;                // 用于选择问题库的作业工序 如果存在值的话，  给相应的控件赋值， 为值的话， 都置空。
    private WorkUnit workableUnit;                        // 用于选择问题库的问题库所属工区  如果存在值的话，  给相应的控件赋值， 为值的话， 都置空。
    /**
     * Picked through GetKeyItemActivity for an in-library problem; copied into the CheckProblem as
     * key item id and name, and reset to null by both clear methods.
     */
    private KeyItem keyItem;
    /**
     * Set from the CheckTypeTreeActivity result; save and submit refuse to run while it is null,
     * and its value string is parsed with Integer.parseInt into the int check type.
     */
    CheckType checkType;

    /**
     * departmentId and departmentName come from the content-department picker; departmentId is
     * only read when the content-department text no longer equals departmentNameStr.
     */
    private String departmentId, departmentName;            // (可能还需要其他的接口信息) 责任单位  ， 存放格式：id , id,.... 用的时候进行拆分    ， 在相对应的地方显示名字。
    private String departmentNameStr;        // 用于保存申请单位显示名字的
    private String allName;
    /**
     * Main-thread receiver for query, save/submit and server-date replies, dispatched on msg.what;
     * slice replies go to uploadHandler instead.
     */
    private Handler handler;        // 显示时间使用
    private Handler uploadHandler;
    /**
     * Copied from person_map on every save or submit and sent by SubmitCheckInfoThread as idCard
     * and personName.
     */
    private String idCard, personName;                    // 当前检查负责人对应的id卡号和 名字
    /**
     * Also gates the problem-point picker, which refuses to open while this string is null or
     * empty, and it is passed to the problem-point and problem-list screens.
     */
    private String checkItemIds;                        // 当前检查项对应的所有问题项点信息的ID号     (为字符串格式 id , id,id,id )
    /**
     * These three id strings and riskIds are rebuilt only while the matching selection array is
     * non-empty; otherwise they keep whatever the last save or submit left, which is null before
     * the first one.
     */
    private String safetyRiskLibIds;                    // 安全风险项点id
    private String safetyPerilLibIds;                    // 安全隐患id
    private String problemLibIds;                        // 要道问题项点id
    /**
     * Comma-joined ids of the risks in jsonArrayRisk, rebuilt on each save or submit and sent as
     * riskIds.
     */
    private String riskIds;                    // 问题附件地址
    /**
     * Comma-joined id cards of the user followed by each co-checker, rebuilt on each save or
     * submit and sent as checkPersonIdCards.
     */
    private String checkPersonIdCards;        // 用于储存用户权限信息
    /**
     * Built fresh on each save or submit click and read later by the SubmitCheckInfoThread that
     * the confirm button of the dialog starts.
     */
    CheckInfo checkInfo;
    /**
     * problemBase is the problem point picked for the problem being entered; selectProblemBase is
     * set to the same object on pick and both are nulled together by the clear methods.
     */
    private ProblemBase problemBase, selectProblemBase;        // 文件的长度

    /**
     * Upload list from the save/submit reply; each entry is an underscore-separated string whose
     * parts are read by position, and indexPosition walks through it.
     */
    JSONArray jsonArrayList;        // 用于干警提交
    /**
     * Holds the co-checkers as JSON strings; their names, departments and id cards are merged into
     * CheckInfo on save or submit, and the delete screen receives them as a list.
     */
    JSONArray jsonArrayPerson;        // 查询检查负责人
    /**
     * jsonArrayTrainBelongProblem, jsonArrayOtherClass, jsonArrayRiskType and
     * jsonArrayRiskConsequence describe the problem being entered and are nulled by
     * clearAllContent; the remaining arrays describe the whole check and survive each added
     * problem.
     */
    JSONArray jsonArrayTrainBelongProblem;// 查询列车配属问题项
    JSONArray jsonArrayTrainBelong;// 查询列车配属
    JSONArray jsonArrayOtherClass;// 查询其他分类
    JSONArray jsonArrayRiskType;// 查询风险类型
    JSONArray jsonArrayRiskConsequence;// 查询风险后果
    /**
     * Besides its id list, this array is sent whole as safetyRiskLibArray when it has entries.
     */
    JSONArray jsonArrayRiskLib;// 查询安全风险库
    JSONArray jsonArrayPerilLib;// 查询安全隐患库
    JSONArray jsonArrayImportantProblem;// 查询重要信息库
    JSONArray jsonArrayRisk;// 查询安全风险

    private List<String> checkMethodList;        // 检查方式数据源
    private List<String> checkPlaceList;
    private ArrayAdapter<String> checkMethodAdapter;
    private ArrayAdapter<String> checkPlaceAdapter;
    private ArrayAdapter<String> checkTypeAdapter;
    private ArrayAdapter<String> trainBelongsAdapter;
    private ArrayAdapter<String> trainBelongsProblemAdapter;
    private List<String> trainBelongsList;        // 用于搜索问题库时输入条件
    /**
     * Both are set from station picker results; addArea is written only when both are non-null, as
     * start name, a dash and end name, e.g. "S1-S2".
     */
    Station trainStartStation, trainEndStation;            // 用于更改记别数组那个数据
    /**
     * User type read from person_map through SystemConstant.stringToInt on save or submit and sent
     * as type.
     */
    private int type;

    private Button bt_problem, bt_problem_number;

    /**
     * Request codes route onActivityResult to the right branch; together with PermissionInfoCode
     * (28) and QuerySContentDepartmentInforCode (125) they must stay distinct. They share no
     * namespace with the msg.what values used by the handlers.
     */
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
    /**
     * Starts as an empty object so the problem button's null test passes before any pick; it is
     * replaced by the problem-type result or refilled from a picked problem point, and the clear
     * methods leave it as it is.
     */
    private CheckItemForProblemType checkItemForProblemType = new CheckItemForProblemType();
    /**
     * Compared with person_map type2 for the check-level train-belongs rule; setAdapters, the
     * problem button and the work-unit result compare the same literal text against a type2 value,
     * so all four places use one value.
     */
    private final String trainString = "1ACE7D1C80B24456E0539106C00A2E70KSC";
    /**
     * Problem level and problem class also start as empty objects; both clear methods set them to
     * null, after which the problem button asks for a fresh pick or a problem point.
     */
    private RiskConsequence riskConsequenceProblemLevel = new RiskConsequence();
    private RiskConsequence riskConsequenceFromProblemClass = new RiskConsequence();
    /**
     * Line selections from RailwayLineQueryActivity, sent as checkAddressArray when
     * checkAddressType is not 1.
     */
    private ArrayList<SubmitLine> submitLineList = new ArrayList<>();
    /**
     * Place selections from CheckAddressTreeActivity, holding only ids, sent as checkAddressArray
     * when checkAddressType is 1, which is spinner position 0.
     */
    private ArrayList<SubmitPlace> submitPlaceList = new ArrayList<>();
    /**
     * Scratch list used to add each department name only once while co-checkers are merged on save
     * or submit.
     */
    private ArrayList<String> selectDepartmentAllName = new ArrayList<>();
    /**
     * Problems added with the problem button or returned by ProblemFindQueryActivity; upload
     * entries refer to them by 1-based position, so their order must not change between submit and
     * upload.
     */
    private ArrayList<CheckProblem> checkProblemList = new ArrayList<>();

    /**
     * Starts as an empty string; the what 4 branch treats a non-empty value as a sign that the
     * first upload entry belongs to the check-level attachment.
     */
    private String attachPath = "";
    /**
     * Path of the attachment for the problem being entered; copied into CheckProblem.filePath when
     * the problem is added and set to null by clearAllContent.
     */
    private String problemAttachPath = "";
    /**
     * Request code of the startup permission request, matched in onRequestPermissionsResult.
     */
    private final int PermissionInfoCode = 28;
    /**
     * Position of the next slice in byteArrayList; reset to 0 per file by the main thread and
     * incremented by UploadFileThread after each reply that carried JSON.
     */
    private int index = -1;
    /**
     * Position of the current entry in jsonArrayList; starts at 0 for the first file and
     * uploadHandler increments it when a file's slices are done.
     */
    private int indexPosition = -1;
    /**
     * Slice count of the current file: whole buffers plus one for any remainder, sent with every
     * slice as total.
     */
    long total = -1;
    /**
     * Byte count of the last read from the current file, or -1 once the stream is exhausted.
     */
    int lenth = -1;
    /**
     * Upload id of the current file, taken from part 3 of its upload entry and sent with every
     * slice.
     */
    String uuid = "";
    /**
     * Extension of the current file including its dot, e.g. ".jpg", sent with every slice.
     */
    String exp = "";
    /**
     * Base64 slices of the current file, filled completely before the first slice is sent and
     * cleared on failure, on completion and before the next file.
     */
    ArrayList<String> byteArrayList = new ArrayList<>();
    /**
     * Created lazily by startProgressDialog and set to null by stopProgressDialog, so each show
     * after a stop builds a new dialog.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Device time captured at construction until the server date arrives as what 6; the problem
     * button compares the rectify date against it.
     */
    Date currentDate = new Date();
    /**
     * Pattern for the start and end times; the server-date and rectify-date checks use separate
     * yyyy-MM-dd formats.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Request code of the content-department picker, kept apart from the 1 to 28 range of the
     * other codes.
     */
    private int QuerySContentDepartmentInforCode = 125;


    /**
     * Submit button handler: checks the required fields in form order and stops at the first empty
     * one with a toast and focus on that field, then builds a new checkInfo from the form and
     * hands it to submitNotice.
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
            // Both the picked object and its displayed text must be present, because the numeric
            // type is parsed from checkType further down.
            if (checkType == null || TextUtils.isEmpty(et_check_type.getText())) {
                Toast.makeText(mContext, "请确定检查类型", Toast.LENGTH_SHORT).show();
                et_check_type.requestFocus();
                return;
            }
            // Position 1 of the method spinner is the by-train mode, which needs a start station,
            // an end station and a train number; other positions skip these three checks.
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
            // Users whose type2 equals trainString must pick a check-level train-belongs value;
            // for everyone else the field is disabled in setAdapters and the check is skipped.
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

            // A new CheckInfo replaces the previous one on each click, and the user's own
            // department seeds the list used to skip repeated department names.
            String person_department = "";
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
            // Merges co-checkers after the user: every name and id card is appended, but a
            // department name only when it is new. With the user in D1 and co-checkers P in D1 and
            // Q in D2, departments become "D1,D2", names "me,P,Q" and id cards "c0,c1,c2"; an
            // entry that fails to parse is skipped silently.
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
                // The start must be strictly earlier than the end, so 10:00:00 to 10:00:00 is
                // rejected like a reversed pair. If either text does not parse with sdf, the
                // exception is swallowed and the order check is skipped.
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
            // The type value must be a numeric string, since Integer.parseInt throws on anything
            // else.
            if (checkType!=null)
                checkInfo.setCheckType(Integer.parseInt(checkType.getValue()));
            // checkWay is the method spinner position plus one, so on-site (position 0) is sent as
            // 1 and by-train as 2.
            checkInfo.setCheckWay(sp_check_method.getSelectedItemPosition()+1);
            checkInfo.setIsGaotie(ck_high_train_check.isChecked()?1:0);
            checkInfo.setIsDongche(ck_bullet_train_check.isChecked()?1:0);
            checkInfo.setIsKeche(ck_coach_train_check.isChecked()?1:0);
            checkInfo.setIsGenban(ck_is_sidekick.isChecked()?1:0);
            // Train details are stored only in by-train mode; in on-site mode the new CheckInfo
            // leaves them unset.
            if (sp_check_method.getSelectedItemPosition() ==1) {
                if(trainStartStation!=null && trainEndStation!=null)
                    checkInfo.setAddArea(trainStartStation.getName()+"-"+trainEndStation.getName());
                checkInfo.setTrainNumber(et_train_number.getText().toString());
                checkInfo.setTrainCode(et_train_id.getText().toString());
                checkInfo.setDriverInfo(et_driver_infor.getText().toString());

            }
            // Position 0 (place) gives type 1, which makes SubmitCheckInfoThread send
            // submitPlaceList; position 1 (line) gives 2 and sends submitLineList.
            checkInfo.setCheckAddressType(sp_check_place_type.getSelectedItemPosition()+1);
            checkInfo.setCheckAddressNames(et_check_place.getText().toString());
            checkInfo.setCheckItemNames(et_check_content.getText().toString());
            // Each selection array becomes a comma-joined id string: every id is appended with a
            // trailing comma which is then cut off, so ids 3 and 7 become "3,7," and then "3,7". A
            // parse error part way leaves the string as built so far.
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
            // The review counts set here are the number of selected entries, but
            // SubmitCheckInfoThread sets all three to 0 before it serializes the CheckInfo.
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

            // Important-problem entries are read as CheckProblem only to take their id.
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
            // Each train-belong value goes through SystemConstant.stringToInt before it is joined,
            // and chewuOwn is set only when the joined string is not empty.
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
            // attachPath starts as "" and is non-null unless a path lookup returned null, so the
            // file name is copied from et_attachment in nearly every case, empty when no file was
            // picked.
            if (attachPath != null)
                checkInfo.setFileName(et_attachment.getText().toString());
            // Only opens a confirmation dialog; the request starts when the user confirms it.
            submitNotice();
        }
    };


    /**
     * Save button handler: the same validation and CheckInfo build as the submit handler, field
     * for field, ending in saveNotice so the request goes out with isSubmit 0; a rule changed in
     * one handler is not picked up by the other.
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

            // person_department and person_name are locals, while checkPersonIdCards, idCard,
            // personName, allName and type are fields that SubmitCheckInfoThread reads when it
            // runs.
            String person_department = "";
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
            // Times are compared as milliseconds since the epoch; a start of 09:00:00 against an
            // end of 08:59:59 is rejected because the start is later.
            if(!TextUtils.isEmpty(et_check_end_time.getText()))
            {
                checkInfo.setEndCheckTime(et_check_end_time.getText().toString());
                checkInfo.setEndCheckTime(et_check_end_time.getText().toString());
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
            // In this handler the risk-lib entries are read as IntentSafeRiskLib and their
            // getRiskId values are joined, as on submit.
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

            // problemReviewNumber is the number of picked entries, e.g. 4 after choosing four
            // important problems, until the submit thread resets it.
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

            // With no train-belong value picked, chewuOwn stays unset on the new CheckInfo.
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
            // saveNotice uses the same duration thresholds as submitNotice and differs only in
            // wording and in passing isSubmit 0.
            saveNotice();

        }
    };

    /**
     * Requests missing permissions, creates both handlers, builds the form and its listeners, then
     * asks the server for today's date. The handlers touch views only when messages arrive, which
     * is after initView has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_leader_submit);

        // Collects only the permissions not yet granted, so the system request is skipped entirely
        // when all three are already held.
        List<String> permissionList=new ArrayList<>();
        if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if(!permissionList.isEmpty()){
            String[] permissions=permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(this,permissions,PermissionInfoCode);
        }

        // Dispatches replies of the lookup, save/submit and server-date threads by msg.what; each
        // branch expects a JSONObject in obj except the fallback, which expects a String.
        handler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Every reply on this handler closes the progress dialog first, including
                // server-date and problem-base replies that never opened one.
                LeaderSubmitInforActivity.this.stopProgressDialog();
                // what 1: a plain reply whose msg is shown both on success and on failure.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(msg.what==2)
                {
                    // what 2: risk consequences of the picked problem point replace the empty
                    // array set in onActivityResult. As long as the reply has a success key, the
                    // risk-type request (what 3) follows, even after a failure.
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                jsonArrayRiskConsequence=new JSONArray(result);

                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }

                            //加载风险类型
                            new GetProblemBaseRiskConsequenceList(handler,problemBase.getId(), "getProblemBaseRiskList", 3).start();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                //获取风险类型
                else if (msg.what == 3) {
                    // what 3 replaces jsonArrayRiskType; the problem button later joins these
                    // entries into riskNames and checkProblemRiskIds.
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                jsonArrayRiskType=new JSONArray(result);
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(msg.what==4)
                {
                    // what 4: reply to save or submit. A reply without a success key is ignored, a
                    // failed one shows its msg and stays on the form, and a successful one keeps
                    // msg in result for the closing toast.
                    JSONObject jsonObject;
                    String result;
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (!hasSuccess) {
                            return;
                        }
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (!successMessage) {
                            String returnMsg = jsonObject.getString("msg");
                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        result = jsonObject.getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                               // The list field names the files to upload; when it is missing,
                               // empty, the text "NULL", or an empty array, the problem list, the
                               // counter caption and the problem section are reset and the screen
                               // closes with the server message.
                               try{
                                   String list = jsonObject.getString("list");
                                   if (list != null && !"".equals(list) && !"NULL".equals(list)) {
                                       jsonArrayList = new JSONArray(list);
                                       if (jsonArrayList != null && jsonArrayList.length() > 0) {
                                           // Uploads walk jsonArrayList from position 0, and
                                           // uploadHandler advances indexPosition after each
                                           // finished file.
                                           indexPosition=0;

                                           String message = jsonArrayList.getString(indexPosition);
                                           // Entries are split on underscores: part 3 is the
                                           // upload id and part 1 the 1-based position of the
                                           // problem in checkProblemList, so an entry shaped
                                           // a_2_b_u stands for checkProblemList.get(1) with id u.
                                           // Fewer than four parts throws and lands in the outer
                                           // catch.
                                           String[] messageString = message.split("_");
                                           // With a check-level attachment chosen, the first entry
                                           // is taken as that file and read from attachPath;
                                           // otherwise the first entry is already a problem file.
                                           if(attachPath!=null&&!"".equals(attachPath))
                                           {
                                               uuid = messageString[3];
                                               try{
                                                   byteArrayList.clear();
                                                   // An empty id or "NULL" in any letter case
                                                   // (toUpperCase) means there is nothing to upload; in
                                                   // this branch that shows the server message and
                                                   // closes the screen.
                                                   if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {

                                                       File file = new File(attachPath);
                                                       FileInputStream inputFile = new FileInputStream(file);
                                                       // Slice count: with a bufferSize of 1024, a
                                                       // 2500-byte file gives 2500 / 1024 = 2 whole
                                                       // buffers, and the remainder of 452 adds 1, so total
                                                       // is 3.
                                                       byte[] buffer = new byte[SystemConstant.bufferSize];
                                                       total = file.length() / SystemConstant.bufferSize;
                                                       if ((file.length() % SystemConstant.bufferSize != 0)) {
                                                           total = total + 1;
                                                       }

                                                       String fileName = file.getName();
                                                       // exp keeps the dot, so photo.jpg gives ".jpg"; a
                                                       // file name without a dot makes substring(-1) throw,
                                                       // which the catch below swallows, so no upload
                                                       // starts.
                                                       exp= fileName.substring(fileName.lastIndexOf("."));
                                                       // The whole file is read into memory as Base64
                                                       // slices before the first request, and each read is
                                                       // copied into an array of exactly lenth bytes so a
                                                       // short last read encodes no leftover bytes from the
                                                       // previous one.
                                                       while ((lenth = inputFile.read(buffer)) != -1) {
                                                           byte[] bufferRead = new byte[lenth];
                                                           System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                           String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                           byteArrayList.add(fileSlice);
                                                       }
                                                       inputFile.close();
                                                       // index is reset so the first thread sends slice 0
                                                       // as sort 1; each later slice is started by
                                                       // uploadHandler.
                                                       index = 0;
                                                       //显示进度条
                                                       startProgressDialog();
                                                       UploadFileThread uploadFileThread = new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid,exp, index, total);
                                                       uploadFileThread.start();



                                                   }
                                                   else {
                                                       String returnMsg = jsonObject.optString("msg");

                                                       Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                                       LeaderSubmitInforActivity.this.finish();
                                                   }
                                               }catch (Exception e)
                                               {
                                                   e.printStackTrace();
                                               }
                                           }
                                          else
                                           {
                                               uuid = messageString[3];

                                               try {
                                                   // Part 1 of the entry is the 1-based problem
                                                   // position, hence the minus one below; a part that
                                                   // is not a number throws and is caught.
                                                   int problemIndex = Integer.parseInt(messageString[1]);
                                                   byteArrayList.clear();
                                                   if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                       File file = new File(checkProblemList.get(problemIndex - 1).getFilePath());
                                                       FileInputStream inputFile = new FileInputStream(file);
                                                       byte[] buffer = new byte[SystemConstant.bufferSize];
                                                       total = file.length() / SystemConstant.bufferSize;
                                                       if ((file.length() % SystemConstant.bufferSize != 0)) {
                                                           total = total + 1;
                                                       }
                                                       String fileName = file.getName();
                                                       exp= fileName.substring(fileName.lastIndexOf("."));

                                                       while ((lenth = inputFile.read(buffer)) != -1) {
                                                           byte[] bufferRead = new byte[lenth];
                                                           System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                           String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                           byteArrayList.add(fileSlice);
                                                       }
                                                       inputFile.close();
                                                       index = 0;
                                                       //显示进度条
                                                       startProgressDialog();
                                                       UploadFileThread uploadFileThread = new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp,index, total);
                                                       uploadFileThread.start();

                                                   }
                                               } catch (Exception e) {
                                                   e.printStackTrace();
                                               }
                                           }

                                       }
                                       else {
                                           // No upload entries: the save or submit is already
                                           // complete, so the local problem list, the counter
                                           // caption and the problem section are reset before the
                                           // screen closes.
                                           Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                           checkProblemList.clear();
                                           bt_problem_number.setText(LeaderSubmitInforActivity.this.getString(R.string.problem_number));
                                           LeaderSubmitInforActivity.this.clearAllContent();
                                           LeaderSubmitInforActivity.this.finish();
                                       }
                                   }
                                   else {
                                       Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                       checkProblemList.clear();
                                       bt_problem_number.setText(LeaderSubmitInforActivity.this.getString(R.string.problem_number));
                                       LeaderSubmitInforActivity.this.clearAllContent();
                                       LeaderSubmitInforActivity.this.finish();
                                   }
                               }
                               catch (Exception e)
                               {

                               }

                }

                else if(msg.what==6)
                {
                    // what 6: the server date for the rectify-time check; only the date part is
                    // parsed, so currentDate becomes midnight of the server's day.
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");

                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");

                            if (successMessage) {

                                String result = jsonObject.getString("result");
                                JSONObject jsonObject1=new JSONObject(result);
                                try
                                {
                                    // This local yyyy-MM-dd format hides the field sdf, whose
                                    // pattern expects a time part and would fail on a bare date.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    currentDate = sdf.parse(jsonObject1.getString("currentDate"));

                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else {
                    // Any other what value, including the -2 the threads post when no JSON came
                    // back, carries a plain message string in obj.
                    String returnMsg = (String) msg.obj;
                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };




        // Drives the upload chain on the main thread: each what 5 reply either stops the chain on
        // failure, sends the next slice, moves on to the next upload entry, or finishes and closes
        // the screen.
        uploadHandler=new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if(msg.what==5)
                {
                    try{

                        JSONObject sliceResult = (JSONObject) msg.obj;
                        // A reply without a success key counts as success thanks to the default
                        // true; an explicit false stops the chain, drops the remaining slices and
                        // shows the server message.
                        if(!sliceResult.optBoolean("success", true))
                        {
                            stopProgressDialog();
                            byteArrayList.clear();
                            Toast.makeText(mContext, sliceResult.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        else if(index<byteArrayList.size())
                        {
                            // index was already advanced by the thread that posted this reply, so
                            // it points at the next slice; with 3 slices, replies arrive with
                            // index 1, 2 and 3, and 3 ends the file.
                            UploadFileThread uploadFileThread=new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid,exp, index, total);
                            uploadFileThread.start();
                        }
                        else
                        {
                            // File finished: move to the next entry. Entries from position 1 on
                            // are always read as problem files, since only position 0 can stand
                            // for the check-level attachment.
                            indexPosition++;
                            if(indexPosition<jsonArrayList.length())
                            {
                                String message = jsonArrayList.getString(indexPosition);
                                String[] messageString = message.split("_");
                                uuid = messageString[3];

                                try {
                                    int problemIndex = Integer.parseInt(messageString[1]);
                                    byteArrayList.clear();
                                    // An entry with an empty id sends nothing and passes the reply
                                    // on as what 5, so the handler moves to the next entry.
                                    if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                        File file = new File(checkProblemList.get(problemIndex - 1).getFilePath());
                                        FileInputStream inputFile = new FileInputStream(file);
                                        byte[] buffer = new byte[SystemConstant.bufferSize];
                                        total = file.length() / SystemConstant.bufferSize;
                                        if ((file.length() % SystemConstant.bufferSize != 0)) {
                                            total = total + 1;
                                        }
                                        String fileName = file.getName();
                                        exp= fileName.substring(fileName.lastIndexOf("."));

                                        while ((lenth = inputFile.read(buffer)) != -1) {
                                            byte[] bufferRead = new byte[lenth];
                                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                            byteArrayList.add(fileSlice);
                                        }
                                        inputFile.close();
                                        index = 0;
                                        //显示进度条
                                        startProgressDialog();
                                        UploadFileThread uploadFileThread = new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid,exp, index, total);
                                        uploadFileThread.start();

                                    } else {
                                        Message nextMessage = Message.obtain();
                                        nextMessage.what = 5;
                                        nextMessage.obj = msg.obj;
                                        uploadHandler.sendMessage(nextMessage);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                try
                                {
                                    // Last entry finished: the reply to the final slice decides
                                    // the outcome; success shows the upload message and closes the
                                    // screen, failure stays on the form with the server message.
                                    LeaderSubmitInforActivity.this.stopProgressDialog();
                                    JSONObject jsonObject = (JSONObject) msg.obj;
                                    boolean hasSuccess = jsonObject.has("success");
                                    if (hasSuccess) {
                                        byteArrayList.clear();

                                        boolean successMessage = jsonObject.getBoolean("success");

                                        String result = "";
                                        if (successMessage) {
                                            result = "上传成功";
                                            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                            LeaderSubmitInforActivity.this.finish();
                                        } else {
                                            String returnMsg = jsonObject.optString("msg");
                                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }catch (JSONException je)
                                {
                                    je.printStackTrace();
                                }
                            }
                        }

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else {
                    // Busy messages from a failed slice request land here; the dialog closes and
                    // no further slice is started.
                    stopProgressDialog();
                    String returnMsg = (String) msg.obj;
                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // initView comes first because every later step uses the views it looks up, and
        // setListeners comes last so its spinner callbacks find adapters already set.
        initTopTitle();
        initView();
        getData();
        setAdapters();
        setListeners();
        //获取系统当前时间
        GetCurrentDateThread getCurrentDateThread=new GetCurrentDateThread(handler);
        // Fire and forget: a failed request posts nothing, so currentDate keeps the device time
        // captured when the activity was created.
        getCurrentDateThread.start();

    }

    /**
     * Reuses a live dialog when one exists, otherwise builds one with the processing message, then
     * shows it.
     */
    private void startProgressDialog() {
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();
    }

    /**
     * Setting the reference to null after dismiss makes the next start build a fresh dialog and
     * makes a second stop do nothing.
     */
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A single denied permission, or an empty result array, shows a message and closes the
     * activity; the loop breaks after the first denial so the toast and finish run once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        switch (requestCode){
            case PermissionInfoCode:
                if(grantResults.length>0){
                    for(int result:grantResults){
                        if(result!= PackageManager.PERMISSION_GRANTED){
                            Toast.makeText(this,"权限必须同意程序才能正常运行",Toast.LENGTH_LONG).show();
                            finish();
                            break;
                        }
                    }
                }else{
                    Toast.makeText(this,"未知错误",Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wires every form field: picker fields are made non-focusable so a tap opens a picker rather
     * than a keyboard, each picker is started with its own request code, and the problem button
     * validates and appends a CheckProblem.
     */
    private void setListeners() {
        // Without focus these fields cannot be typed into, so their text only ever comes from
        // picker results, the date pickers or the clear methods.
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


        // The fold headers and the three date fields go through the activity's own onClick and
        // onTouch.
        ll_infor_submit.setOnClickListener(this);
        ll_problem_submit.setOnClickListener(this);
        et_check_start_time.setOnTouchListener(this);
        et_check_end_time.setOnTouchListener(this);
        et_rectify_time.setOnTouchListener(this);

        // Position 0 hides the by-train block and drops both stations and their texts, so an
        // on-site check never carries an old range into addArea.
        sp_check_method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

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

        // et_check_place gets its click listener only from this callback: position 0 opens the
        // address tree with QueryAddressInforCode, any other position the line query with
        // QueryLineInforCode. Each switch also empties the place text and resets its caption.
        sp_check_place_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if(i==0){
                    et_check_place.setText("");
                    tv_check_place.setText(getText(R.string.check_place));

                    et_check_place.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext,CheckAddressTreeActivity.class);
                            startActivityForResult(intent,QueryAddressInforCode);
                        }
                    });
                }else{
                    et_check_place.setText("");
                    tv_check_place.setText(getText(R.string.check_line));

                    et_check_place.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext,RailwayLineQueryActivity.class);
                            startActivityForResult(intent,QueryLineInforCode);
                        }
                    });
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A tap on the persons field only resets its text to the user's name; co-checkers are
        // added and removed with the two image buttons.
        et_check_persons.setOnClickListener(this);
        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);

        et_check_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,CheckTypeTreeActivity.class);
                startActivityForResult(intent,QueryCheckTypeInforCode);
            }
        });
        ib_seachspe_train_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,TrainNumberQueryActivity.class);
                startActivityForResult(intent,QueryTrainNumerInforCode);
            }
        });
        ib_check_start_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,TrainStationQueryActivity.class);
                startActivityForResult(intent,QueryStartStationInforCode);
            }
        });
        ib_check_end_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,TrainStationQueryActivity.class);
                startActivityForResult(intent,QueryEndStationInforCode);
            }
        });

        // While the department text still equals departmentNameStr, the check-item picker gets
        // person_map type3; once another department was picked, it gets that departmentId instead.
        et_check_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,CheckItemTreeActivity.class);
                String parm="";
                if (et_check_content_department.getText().toString().equals(departmentNameStr)){
                    parm = SystemConstant.person_map.get("type3").toString();
                }else{
                    parm = departmentId;
                }
                intent.putExtra("departmentId",parm);
                startActivityForResult(intent,QueryCheckItemInforCode);
            }
        });

        // Risks come from GetDepartmentTreeActivity, while the peril, risk-lib and
        // important-problem pickers share GetDepartmentObsTreeActivity and are told apart by the
        // index extra 0, 1 and 2.
        et_check_risk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,GetDepartmentTreeActivity.class);
                startActivityForResult(intent,QueryRiskListInforCode);
            }
        });

        et_hidden_danger_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,GetDepartmentObsTreeActivity.class);
                intent.putExtra("index",0);
                startActivityForResult(intent,QuerySafetyPerilLibInforCode);
            }
        });

        et_check_content_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,GetDepartmentObsTreeForContentDepartmentActivity.class);
                intent.putExtra("index",0);
                startActivityForResult(intent,QuerySContentDepartmentInforCode);
            }
        });

        et_risk_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,GetDepartmentObsTreeActivity.class);
                intent.putExtra("index",1);
                startActivityForResult(intent,QuerySafetyRiskLibInforCode);
            }
        });

        et_problem_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,GetDepartmentObsTreeActivity.class);
                intent.putExtra("index",2);
                startActivityForResult(intent,QueryImportantProblemInforCode);
            }
        });

        // Both attachment fields open the system content picker for any MIME type; separate
        // request codes send the resolved path to attachPath or to problemAttachPath.
        et_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_GET_CONTENT);
                it.setType("*/*");
                it.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(it, QueryAttachmentFileInforCode);
            }
        });

        et_problem_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_GET_CONTENT);
                it.setType("*/*");
                it.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(it, QueryProblemAttachmentFileInforCode);
            }
        });


        // With either wide-scope box ticked the work-unit picker receives isAll 1; otherwise the
        // extra is left out.
        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,GetWorkDepartmentTreeActivity.class);
                if(cb_stride_unit.isChecked() || cb_work_institution.isChecked()){
                    intent.putExtra("isAll",1); //全部
                }
                startActivityForResult(intent,QueryWorkableUnitInforCode);
            }
        });

        // Toggling either scope box runs clearAllContent, which drops the chosen work unit
        // together with every problem pick and text.
        cb_stride_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                clearAllContent();
            }
        });
        cb_work_institution.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                clearAllContent();
            }
        });

        // A problem point needs both check items and a work unit: the list picker is used when
        // neither scope box is ticked, the tree picker when one is, and both receive the unit as
        // JSON plus the item ids.
        et_problem_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkItemIds==null || checkItemIds.equals("")){
                    Toast.makeText(mContext,"请先选择检查项目及内容",Toast.LENGTH_SHORT).show();
                }else{
                    if(workableUnit!=null && checkItemIds!=null && !checkItemIds.equals("") && !cb_stride_unit.isChecked() && !cb_work_institution.isChecked()){
                        Intent intent = new Intent(mContext,CheckItemPointListActivity.class);
                        intent.putExtra("workUnit",new Gson().toJson(workableUnit));
                        intent.putExtra("checkItemIds",checkItemIds);
                        startActivityForResult(intent,QueryProblemPointInforCode);
                    }else if(workableUnit!=null && checkItemIds!=null && !checkItemIds.equals("") && (cb_stride_unit.isChecked() || cb_work_institution.isChecked() )){
                        Intent intent = new Intent(mContext,CheckItemTreeForProblemPointActivity.class);
                        intent.putExtra("workUnit",new Gson().toJson(workableUnit));
                        intent.putExtra("checkItemIds",checkItemIds);
                        startActivityForResult(intent,QueryProblemPointInforCode);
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
                startActivityForResult(intent,QueryRiskConsequenceInforCode);
            }
        });

        //风险类型
        et_risk_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Risk-type and problem-type pickers are filtered by the chosen work unit, passed
                // as JSON, so both refuse to open until a unit is set.
                if(workableUnit!=null){
                    Intent intent = new Intent(mContext,RiskTypeTreeActivity.class);
                    intent.putExtra("workUnit",new Gson().toJson(workableUnit));
                    startActivityForResult(intent,QueryRiskTypeInforCode);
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
                    startActivityForResult(intent,QueryProblemTypeInforCode);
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
                startActivityForResult(intent,QueryProblemLevelInforCode);
            }
        });

        //问题分类
        et_problem_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,ProblemClassifyQueryActivity.class);
                startActivityForResult(intent,QueryProblemClassifyInforCode);
            }
        });

        //其他分类
        et_other_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext,OtherClassifyQueryActivity.class);

                startActivityForResult(intent,QueryOtherClassifyInforCode);
            }
        });


        // Work procedure and key item exist only for in-library problems and are looked up by the
        // id of the picked problem point.
        et_work_procedure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rb_yes.isChecked()){
                    if(problemBase!=null){
                        Intent intent = new Intent(mContext,GetWorkProcedureActivity.class);
                        intent.putExtra("problemBaseId",problemBase.getId());
                        startActivityForResult(intent,QueryWorkProceduresInforCode);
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
                if(rb_yes.isChecked()){
                    if(problemBase!=null){
                        Intent intent = new Intent(mContext,GetKeyItemActivity.class);
                        intent.putExtra("problemBaseId",problemBase.getId());
                        startActivityForResult(intent,QueryKeyItemInforCode);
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

        // The listener is attached before check is called, so the rb_yes branch runs once at
        // startup and sets the initial enabled states and label colours.
        rg_inside_problem.setOnCheckedChangeListener(new MyCheckedChangeListener());
        rg_inside_problem.check(R.id.rb_yes);

        et_problem_subitem.setEnabled(false);

        // Save and submit share their validation and CheckInfo build but use separate listener
        // fields, each ending in its own notice method.
        bt_save.setOnClickListener(onSaveClickListener);
        bt_submit.setOnClickListener(onClickListener);


        // The counter opens ProblemFindQueryActivity with the current list as JSON; its result
        // replaces checkProblemList wholesale, so removals made there take effect here.
        bt_problem_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkProblemList!=null && checkProblemList.size()>0){
                    Intent intent = new Intent(mContext,ProblemFindQueryActivity.class);
                    intent.putExtra("checkProblemList",new Gson().toJson(checkProblemList));
                    intent.putExtra("checkItemIds",checkItemIds);
                    startActivityForResult(intent,QueryProblemFindInforCode);
                }else{
                    Toast.makeText(mContext,"请先确定问题",Toast.LENGTH_SHORT).show();
                }

            }
        });



        //问题确定
        bt_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in form order and stop at the first gap; the work unit comes first
                // because the train-belongs test further down reads its type2.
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
                            // The rectify date parses to midnight and is compared with
                            // currentDate. With the server date, today passes because both are
                            // midnight; with the device-time fallback at, say, 14:00, today fails
                            // since midnight is earlier. Unparseable text skips the check.
                            if(sdf.parse(et_rectify_time.getText().toString()).getTime() < currentDate.getTime()){
                                Toast.makeText(mContext,"整改时限不能低于当前时间",Toast.LENGTH_SHORT).show();
                                et_rectify_time.requestFocus();
                                return;
                            }
                        }catch (Exception e){}


                        // From here every field of the problem is copied in; the checks above
                        // ensured required texts are present, but picked objects may still carry
                        // only a name.
                        CheckProblem checkProblem = new CheckProblem();
                        try{
                            checkProblem.setIsSpanDepartment(cb_stride_unit.isChecked()?1:0);//跨部门检查
                            checkProblem.setIsBusinessGuidance(cb_work_institution.isChecked()?1:0); //业务指导机构
                            checkProblem.setIsExternal(cb_outside_railway_problem.isChecked()?1:0);

                            // Problem train belongs follows the same rule as the check level: each
                            // value through SystemConstant.stringToInt, joined with commas,
                            // trailing comma removed.
                            if(jsonArrayTrainBelongProblem!=null && jsonArrayTrainBelongProblem.length()>0){
                                String chewuOwn = "";
                                for(int i = 0; i < jsonArrayTrainBelongProblem.length();i++){
                                    OtherType otherType = new Gson().fromJson(jsonArrayTrainBelongProblem.getString(i),OtherType.class);
                                    chewuOwn = chewuOwn + SystemConstant.stringToInt(otherType.getValue().toString())+",";
                                }

                                if(chewuOwn!=null && !chewuOwn.equals("")){
                                    chewuOwn = chewuOwn.substring(0,chewuOwn.length()-1);
                                    checkProblem.setChewuOwn(chewuOwn);//车务所属
                                }
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        checkProblem.setExecuteDepartmentId(workableUnit.getDepartmentId());
                        // Uses the unit's allName when present and falls back to its short name.
                        checkProblem.setExecuteDepartmentName(workableUnit.getAllName()==null?workableUnit.getName():workableUnit.getAllName());
                        checkProblem.setRectifyDate(et_rectify_time.getText().toString());
                        checkProblem.setIsLibraryInnerProblem(rb_yes.isChecked()?1:0);//库内问题
                        // In-library problems take their base id, point text and assessment flag
                        // from problemBase and optionally the procedure and key item;
                        // out-of-library problems are always stored with isAssess 0.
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

                        // Consequences come in two shapes: picker results carry name and id, while
                        // those loaded for a problem point may carry riskConsequenceName and
                        // riskConsequenceId instead. Entries with neither name are skipped.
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

                                // Names and ids grow in step, so both lose their trailing comma
                                // together; a parse error part way leaves the problem without
                                // either field.
                                if(riskConsequenceNames!=null && !riskConsequenceNames.equals("")){
                                    riskConsequenceNames = riskConsequenceNames.substring(0,riskConsequenceNames.length()-1);
                                    riskConsequenceIds = riskConsequenceIds.substring(0,riskConsequenceIds.length()-1);

                                    checkProblem.setRiskConsequenceNames(riskConsequenceNames);
                                    checkProblem.setRiskConsequenceIds(riskConsequenceIds);
                                }

                            }catch (Exception e){
                            }
                        }

                        // Risk types follow the same two-shape rule, reading name and id first and
                        // riskName and riskId otherwise.
                        if(jsonArrayRiskType!=null && jsonArrayRiskType.length()>0){
                            String riskNames = "";
                            // This local riskIds hides the field of the same name, so the
                            // check-level risk ids built on save or submit are not touched here.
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
                                    riskNames = riskNames.substring(0,riskNames.length()-1);
                                    riskIds = riskIds.substring(0,riskIds.length()-1);

                                    checkProblem.setCheckProblemRiskIds(riskIds);
                                    checkProblem.setRiskNames(riskNames);
                                }

                            }catch (Exception e){
                            }
                        }

                        // After a problem-point pick the item id is set only if the base had one,
                        // while the item name is always copied.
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

                        // Other classes join text and value: picks named N1 and N2 with values 01
                        // and 02 give names "N1,N2" and ids "01,02".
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
                                    otherClassNames = otherClassNames.substring(0, otherClassNames.length() - 1);
                                    otherClassIds = otherClassIds.substring(0, otherClassIds.length() - 1);

                                }

                            }catch (Exception e){
                            }

                            checkProblem.setProblemDivideIds(otherClassIds);
                            checkProblem.setProblemDivideNames(otherClassNames);

                        }

                        // When no other class is picked, the stored divide ids and names default
                        // to "06" and "其他".
                        if(jsonArrayOtherClass==null || jsonArrayOtherClass.length()==0){
                            checkProblem.setProblemDivideIds("06");
                            checkProblem.setProblemDivideNames("其他");
                        }
                        checkProblem.setDescription(et_problem_dis.getText().toString());
                        checkProblem.setRequirements(et_rectify_request.getText().toString());

                        // problemAttachPath starts as "" and becomes null after the first clear,
                        // so a name and path are copied only while it is non-null; the upload
                        // later opens this path through the problem's position.
                        if(problemAttachPath!=null){
                            checkProblem.setFileName(et_problem_attachment.getText().toString());
                            try{
                                checkProblem.setFilePath(problemAttachPath);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        // The problem keeps references to the unit and base objects;
                        // clearAllContent only nulls the activity's fields, so these objects stay
                        // with the added problem.
                        checkProblem.setWorkUnit(workableUnit);
                        checkProblem.setProblemBase(problemBase);

                        // The caption is the problem-number text followed by the list size, e.g.
                        // three added problems show it with "(3)".
                        checkProblemList.add(checkProblem);
                        bt_problem_number.setText(getString(R.string.problem_number)+"("+checkProblemList.size()+")");

                        Toast.makeText(mContext,"添加成功",Toast.LENGTH_SHORT).show();
                        // A full clear follows each added problem, so the next one starts with no
                        // work unit, no picks and no attachment.
                        clearAllContent();

                    }
                }

            }
        });
    }

	/**
	 * Shows one confirmation dialog chosen by the check duration and starts SubmitCheckInfoThread
	 * with isSubmit 1 only when it is confirmed, showing the progress dialog alongside; cancel
	 * just dismisses.
	 */
	public void submitNotice() {
		try {
			// If either time fails to parse, the exception is swallowed and neither a dialog nor a
			// request follows.
			Date dateStart = sdf.parse(et_check_start_time.getText().toString());
			Date dateEnd = sdf.parse(et_check_end_time.getText().toString());
			// Under 30 minutes (1,800,000 ms), such as 09:00 to 09:20, warns about a short check;
			// exactly 30 minutes falls through to the later branches.
			if (dateEnd.getTime() - dateStart.getTime() < 30 * 60 * 1000) {
				// 如果检查时间少于半个小时，弹出警告
				long time = (dateEnd.getTime() - dateStart.getTime()) / (1000 * 60 * 60);
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("温馨提示")
						.setContentText("检查时间小于30分钟，是否提交？")
						.setCancelText("取消")
						.setConfirmText("确定")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();

								new SubmitCheckInfoThread(handler, checkInfo, 1).start();//提交
								startProgressDialog();
							}
						});
				sweetAlertDialog.show();
			} else if (dateEnd.getTime() - dateStart.getTime() > 24 * 60 * 60 * 1000) {
				// 如果检查时间大于24小时，弹出警告
				long time = (dateEnd.getTime() - dateStart.getTime()) / (1000 * 60 * 60);
				// Over 24 hours warns with whole hours: 26 h 40 min gives time = 26 by integer
				// division, shown inside the message.
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("温馨提示")
						.setContentText("检查时间长达" + time + "小时，是否提交？")
						.setCancelText("取消")
						.setConfirmText("确定")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();

								new SubmitCheckInfoThread(handler, checkInfo, 1).start();
								startProgressDialog();
							}
						});
				sweetAlertDialog.show();
			} else {
				// Durations from 30 minutes up to exactly 24 hours get the plain confirmation that
				// the record cannot be changed after submission.
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("温馨提示")
						.setContentText("提交后将无法修改，请仔细确认")
						.setCancelText("取消")
						.setConfirmText("确定提交")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();

								new SubmitCheckInfoThread(handler, checkInfo, 1).start();
								startProgressDialog();
							}
						});
				sweetAlertDialog.show();
			}
		} catch (Exception exc) {
		}
	}


	//保存
	public void saveNotice() {
		// Same thresholds and dialog layout as submitNotice with save wording; confirming starts
		// SubmitCheckInfoThread with isSubmit 0.
		try {
			Date dateStart = sdf.parse(et_check_start_time.getText().toString());
			Date dateEnd = sdf.parse(et_check_end_time.getText().toString());
			if (dateEnd.getTime() - dateStart.getTime() < 30 * 60 * 1000) {
				// 如果检查时间少于半个小时，弹出警告
				long time = (dateEnd.getTime() - dateStart.getTime()) / (1000 * 60 * 60);
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("温馨提示")
						.setContentText("检查时间小于30分钟，是否保存？")
						.setCancelText("取消")
						.setConfirmText("确定")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();

								new SubmitCheckInfoThread(handler, checkInfo, 0).start();//保存
								startProgressDialog();
							}
						});
				sweetAlertDialog.show();
			} else if (dateEnd.getTime() - dateStart.getTime() > 24 * 60 * 60 * 1000) {
				// 如果检查时间大于24小时，弹出警告
				long time = (dateEnd.getTime() - dateStart.getTime()) / (1000 * 60 * 60);
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("温馨提示")
						.setContentText("检查时间长达" + time + "小时，是否保存？")
						.setCancelText("取消")
						.setConfirmText("确定")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();

								new SubmitCheckInfoThread(handler, checkInfo, 0).start();
								startProgressDialog();
							}
						});
				sweetAlertDialog.show();
			} else {
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("温馨提示")
						.setContentText("请仔细确认信息")
						.setCancelText("取消")
						.setConfirmText("确定保存")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();

								new SubmitCheckInfoThread(handler, checkInfo, 0).start();//保存
								startProgressDialog();
							}
						});
				sweetAlertDialog.show();
			}
		} catch (Exception exc) {
		}
	}

	/**
	 * Resets the problem section after an add or a scope change; check-level fields, attachPath
	 * and the check-level arrays are left as they are.
	 */
	private void clearAllContent() {//清空全部
		et_workable_depart.setText("");//检查车间
		et_train_belongs_problem.setText("");//车间归属问题
		et_problem_point.setText("");//能点击的问题库名

		et_risk_result.setText("");//风险后果
		et_risk_type.setText("");//风险类型
		et_problem_type.setText("");//隐患类别
		et_problem_subitem.setText("");//问题子项

		et_problem_class.setText("");//专业类别
		et_work_procedure.setText("");//工作程序
		et_key_point.setText("");//关键词
		et_problem_dis.setText("");//问题描述
		et_rectify_request.setText("");//整改要求

		et_problem_attachment.setText("");//照片信息
		et_other_class.setText("");//其它类别

		// checkItemForProblemType is not reset here; the problem button catches a missing problem
		// type through the emptied problem-type text instead.
		jsonArrayOtherClass = null;
		selectProblemBase = null;
		riskConsequenceProblemLevel = null;
		riskConsequenceFromProblemClass = null;

		jsonArrayTrainBelongProblem = null;
		jsonArrayRiskConsequence = null;
		jsonArrayRiskType = null;

		workableUnit = null;
		problemBase = null;
		workProcedure = null;
		keyItem = null;
		problemAttachPath = null;
	}

	/**
	 * Used when the work unit changes or the out-of-library option is chosen, because the point,
	 * risk-type and problem-type pickers all depend on the unit or the point.
	 */
	private void clearContent() {//清空问题相关内容，保留车间、车间归属问题、照片信息和其它类别
		et_problem_point.setText("");//能点击的问题库名

		et_risk_result.setText("");//风险后果
		et_risk_type.setText("");//风险类型
		et_problem_type.setText("");//隐患类别
		et_problem_subitem.setText("");//问题子项

		et_problem_class.setText("");//专业类别
		et_work_procedure.setText("");//工作程序
		et_key_point.setText("");//关键词
		et_problem_dis.setText("");//问题描述
		et_rectify_request.setText("");//整改要求

		selectProblemBase = null;
		problemBase = null;
		workProcedure = null;
		keyItem = null;
		riskConsequenceProblemLevel = null;
		riskConsequenceFromProblemClass = null;
		jsonArrayRiskConsequence = null;
		jsonArrayRiskType = null;
	}
    /**
     * Looks up all views, shows the user's name as the first checker and seeds the content
     * department from the user's allName.
     */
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
        // Problem-level train belongs stays disabled and greyed until a work unit with the train
        // type2 is picked.
        et_train_belongs_problem.setEnabled(false);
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
     * Sets up the title bar with a back text and image whose tap closes the screen.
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

    /**
     * Both spinners use the myspinnerl layout for closed and drop-down rows; the place spinner's
     * order fixes the mapping, place at 0 and line at 1.
     */
    private void setAdapters() {
        //检查方式spinner
        String[] curs = {"现场检查"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.myspinnerl, curs);
        sp_check_method.setAdapter(adapter);
        adapter.setDropDownViewResource(R.layout.myspinnerl);
        //检查处所spinner
        String[] cursCheckPlace = {"地点", "线路"};
        ArrayAdapter<String> adapterCheckPlace = new ArrayAdapter<>(this, R.layout.myspinnerl, cursCheckPlace);
        sp_check_place_type.setAdapter(adapterCheckPlace);
        adapterCheckPlace.setDropDownViewResource(R.layout.myspinnerl);
        // Users with the train type2 can pick the check-level train belongs, which save and submit
        // then require; all others see it disabled and greyed.
        if (SystemConstant.person_map.containsKey("type2")) {
            if (SystemConstant.person_map.get("type2").toString().equals("1ACE7D1C80B24456E0539106C00A2E70KSC")) {
                et_train_belongs.setEnabled(true);
                tv_train_belongs.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
            } else {
                et_train_belongs.setEnabled(false);
                tv_train_belongs.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));
            }
        }
    }

    /**
     * Handles the activity-level clicks; each branch tests view identity, so only one branch
     * matches a given view.
     */
    @Override
    public void onClick(View view) {
        //以下为点击段逻辑代码
        if (view == ll_infor_submit) {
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
            startActivityForResult(intent, QueryPersonInforCode);
        }
        // The delete screen receives the current co-checkers as a JSON list and reuses
        // QueryPersonInforCode, so its result replaces jsonArrayPerson exactly like an add.
        if (view == ib_seachspe_delete_more) {
            //跳转至联合检查人删除界面查询
            if(jsonArrayPerson!=null&&jsonArrayPerson.length()>0) {
                ArrayList<PersonInfor> personInforList =new ArrayList<>();
                for (int index = 0; index < jsonArrayPerson.length(); index++) {
                    try {
                        PersonInfor selectedPersonInfor = new Gson().fromJson(jsonArrayPerson.getString(index), PersonInfor.class);
                        personInforList.add(selectedPersonInfor);
                    } catch (Exception e) {
                    }
                }
                Intent intent = new Intent(mContext, PersonInforDeleteActivity.class);
                intent.putExtra("personInfor", new Gson().toJson(personInforList));
                startActivityForResult(intent, QueryPersonInforCode);
            }else{
                et_check_persons.requestFocus();
                Toast.makeText(mContext,"没有其他联合检查人",Toast.LENGTH_SHORT).show();
            }
        }
        // Check-level and problem-level train belongs share one picker but use different request
        // codes, so results land in jsonArrayTrainBelong or jsonArrayTrainBelongProblem.
        if (view == et_train_belongs) {
            //跳转至车籍地界面查询
            Intent intent = new Intent(mContext, TrainBelongsQueryActivity.class);
            startActivityForResult(intent, QueryTrainBelongInforCode);
        }
        if (view == et_train_belongs_problem) {
            //跳转至车籍地问题界面查询
            Intent intent = new Intent(mContext, TrainBelongsQueryActivity.class);
            startActivityForResult(intent, QueryTrainBelongProblemInforCode);
        }
    }

    /**
     * Opens a picker on finger down and returns false so the event continues; start and end use
     * the date-and-time picker, the rectify field a date-only picker.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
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
                util.showDatePickerDialog(et_rectify_time, mContext);//让返回的是年月日

            }
        }
        return false;
    }

    /**
     * Acts only on RESULT_OK results. Each request-code branch parses the result extra, stores the
     * selection in its field and shows its names; most branches swallow parse errors.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The result is the full co-checker list, so the text is rebuilt as the user's name
            // followed by each co-checker, e.g. "me,P,Q".
            if (requestCode == QueryPersonInforCode) {
                try {
                    jsonArrayPerson = new JSONArray(data.getStringExtra("result"));
                    if (SystemConstant.person_map.containsKey("personName")) {
                        et_check_persons.setText(SystemConstant.person_map.get("personName").toString());
                    }
                    if (jsonArrayPerson.length() > 0) {
                        for (int i = 0; i < jsonArrayPerson.length(); i++) {
                            PersonInfor personInfor;
                            personInfor = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor.class);
                            if (personInfor != null) {
                                et_check_persons.append("," + personInfor.getPersonName());
                            }

                        }
                    }
                } catch (Exception ex) {
                }
            }
            // Every line except the last is appended with a trailing comma and the last without,
            // so three lines read "L1(...),L2(...),L3(...)"; each one also becomes a SubmitLine
            // with its row type and kilometre range.
            if (requestCode == QueryLineInforCode) {
                try {
                    JSONArray json = new JSONArray(data.getStringExtra("result"));
                    Line line;
                    submitLineList.clear();
                    et_check_place.setText("");
                    if (json.length() > 0) {
                        int i = 0;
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
            if (requestCode == QueryAddressInforCode) {
                try {
                    JSONArray json = new JSONArray(data.getStringExtra("result"));
                    CheckAddress checkAddress;
                    // The list and the text are both reset, so a new selection replaces the old one.
                    submitPlaceList.clear();
                    et_check_place.setText("");
                    if (json.length() > 0) {
                        // Same all-but-last pattern: each address shows its allName with a comma
                        // between entries, and only its id goes into submitPlaceList.
                        int i = 0;
                        for (int n = json.length() - 1; i < n; i++) {
                            checkAddress = new Gson().fromJson(json.getString(i), CheckAddress.class);
                            if (checkAddress != null) {
                                et_check_place.append(checkAddress.getAllName() + ",");
                                SubmitPlace submitPlace = new SubmitPlace();
                                submitPlace.setId(checkAddress.getId());
                                submitPlaceList.add(submitPlace);
                            }

                        }
                        checkAddress = new Gson().fromJson(json.getString(i), CheckAddress.class);

                        et_check_place.append(checkAddress.getAllName());
                        SubmitPlace submitPlace = new SubmitPlace();
                        submitPlace.setId(checkAddress.getId());
                        submitPlaceList.add(submitPlace);
                    }
                } catch (Exception ex) {
                }
            }
            if (requestCode == QueryCheckTypeInforCode) {
                try {
                    checkType = new Gson().fromJson(data.getStringExtra("result"), CheckType.class);
                    et_check_type.setText(checkType.getAllName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == QueryTrainNumerInforCode) {
                try {
                    TrainNumer trainNumer = new Gson().fromJson(data.getStringExtra("result"), TrainNumer.class);
                    et_train_number.setText(trainNumer.getName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == QueryStartStationInforCode) {
                try {
                    trainStartStation = new Gson().fromJson(data.getStringExtra("result"), Station.class);
                    et_check_start_range.setText(trainStartStation.getName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == QueryEndStationInforCode) {
                try {
                    trainEndStation = new Gson().fromJson(data.getStringExtra("result"), Station.class);
                    et_check_end_range.setText(trainEndStation.getName());
                } catch (Exception ex) {
                }
            }

            // Rebuilds checkItemIds from scratch; an empty result leaves the ids empty and the
            // shown text unchanged, which then blocks the problem-point picker.
            if (requestCode == QueryCheckItemInforCode) {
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
                    if (checkItemStr != null && !checkItemStr.equals("")) {
                        checkItemStr = checkItemStr.substring(0, checkItemStr.length() - 1);
                        et_check_content.setText(checkItemStr);
                        checkItemIds = checkItemIds.substring(0, checkItemIds.length() - 1);
                    }

                } catch (Exception ex) {
                }
            }

            if (requestCode == QueryRiskListInforCode) {
                try {
                    String riskStr = "";
                    jsonArrayRisk = new JSONArray(data.getStringExtra("result"));

                    for (int i = 0; i < jsonArrayRisk.length(); i++) {
                        Risk risk = new Gson().fromJson(jsonArrayRisk.getString(i), Risk.class);
                        riskStr = riskStr + risk.getAllName() + ",";
                    }
                    if (riskStr != null && !riskStr.equals("")) {
                        riskStr = riskStr.substring(0, riskStr.length() - 1);
                        et_check_risk.setText(riskStr);
                    }

                } catch (Exception ex) {
                }
            }
            // Only the count is shown, e.g. "已选择3个" for three entries; the ids are pulled out of
            // the array on save or submit.
            if (requestCode == QuerySafetyPerilLibInforCode) {
                try {
                    jsonArrayPerilLib = new JSONArray(data.getStringExtra("result"));
                    et_hidden_danger_recheck.setText("已选择" + jsonArrayPerilLib.length() + "个");
                } catch (Exception ex) {
                }
            }

            // This branch reads plain extras rather than a JSON result; once the name differs from
            // departmentNameStr, the check-item picker switches to departmentId.
            if (requestCode == QuerySContentDepartmentInforCode) {
                departmentName = data.getStringExtra("departmentName");
                departmentId = data.getStringExtra("departmentId");
                et_check_content_department.setText(departmentName);
            }

            if (requestCode == QuerySafetyRiskLibInforCode) {
                try {
                    jsonArrayRiskLib = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayRiskLib.length(); i++) {

                    }
                    et_risk_recheck.setText("已选择" + jsonArrayRiskLib.length() + "个");
                } catch (Exception ex) {
                }
            }

            if (requestCode == QueryImportantProblemInforCode) {
                try {
                    jsonArrayImportantProblem = new JSONArray(data.getStringExtra("result"));
                    et_problem_recheck.setText("已选择" + jsonArrayImportantProblem.length() + "个");
                } catch (Exception ex) {
                }
            }

            // A new work unit invalidates problem picks made for the old one: problem train
            // belongs is emptied and clearContent drops the point, types and classes while the
            // unit itself stays.
            if (requestCode == QueryWorkableUnitInforCode) {
                try {
                    WorkUnit workUnit = new Gson().fromJson(data.getStringExtra("result"), WorkUnit.class);
                    et_workable_depart.setText(workUnit.getAllName());
                    workableUnit = workUnit;//只有该类型的工区才可以手动输入“问题所属”，否则不能输入
                    if (workableUnit.getType2().equals("1ACE7D1C80B24456E0539106C00A2E70KSC")) {
                        et_train_belongs_problem.setEnabled(true);
                        tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
                    } else {
                        et_train_belongs_problem.setEnabled(false);
                        tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));
                    }
                    et_train_belongs_problem.setText("");
                    jsonArrayTrainBelongProblem = null;//隐患的问题所属也要清空

                    clearContent();
                } catch (Exception ex) {
                }
            }
            if (requestCode == QueryProblemPointInforCode) {
                //选择隐患库
                try {

                    // Picking a point refills the problem fields from the base and resets both
                    // risk arrays to empty; the follow-up requests (what 2, then what 3) fill them
                    // from the server, so a problem added before they answer carries no risk ids.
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
                    if (problemBase.getCheckItemId() != null) {
                        checkItemForProblemType.setId(problemBase.getCheckItemId());
                    }

                    checkItemForProblemType.setAllName(problemBase.getCheckItemName());

                    et_problem_subitem.setText(problemBase.getLevel());
                    riskConsequenceProblemLevel.setName(problemBase.getLevel());

                    et_problem_class.setText(problemBase.getProblemClassifyName());//问题分类
                    riskConsequenceFromProblemClass.setName(problemBase.getProblemClassifyName());
                    riskConsequenceFromProblemClass.setId(problemBase.getProblemClassifyId());

                    et_work_procedure.setText("");
                    et_key_point.setText("");

                    // The description defaults to the item name in parentheses before the point
                    // text, e.g. "(Item)Point", and stays editable.
                    et_problem_dis.setText("(" + problemBase.getCheckItemName() + ")" + problemBase.getProblemPoint());
                    et_rectify_request.setText(problemBase.getHandleWay());//处理方式

                    selectProblemBase = problemBase;
                    new GetProblemBaseRiskConsequenceList(handler, problemBase.getId(), "getProblemBaseRiskConsequenceList", 2).start();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            // User-picked consequences replace any loaded for a problem point; the shown text uses
            // getName only.
            if (requestCode == QueryRiskConsequenceInforCode) {
                try {
                    String riskConsequenceStr = "";
                    jsonArrayRiskConsequence = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayRiskConsequence.length(); i++) {
                        RiskConsequence riskConsequence = new Gson().fromJson(jsonArrayRiskConsequence.getString(i), RiskConsequence.class);
                        riskConsequenceStr = riskConsequenceStr + riskConsequence.getName() + ",";
                    }
                    if (riskConsequenceStr != null && !riskConsequenceStr.equals("")) {
                        riskConsequenceStr = riskConsequenceStr.substring(0, riskConsequenceStr.length() - 1);
                        et_risk_result.setText(riskConsequenceStr);
                    }

                } catch (Exception ex) {
                }

            }
            if (requestCode == QueryRiskTypeInforCode) {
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
            if (requestCode == QueryProblemTypeInforCode) {
                try {
                    checkItemForProblemType = new Gson().fromJson(data.getStringExtra("result"), CheckItemForProblemType.class);
                    et_problem_type.setText(checkItemForProblemType.getAllName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == QueryProblemLevelInforCode) {
                try {
                    riskConsequenceProblemLevel = new Gson().fromJson(data.getStringExtra("result"), RiskConsequence.class);
                    et_problem_subitem.setText(riskConsequenceProblemLevel.getName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == QueryProblemClassifyInforCode) {
                try {
                    riskConsequenceFromProblemClass = new Gson().fromJson(data.getStringExtra("result"), RiskConsequence.class);
                    et_problem_class.setText(riskConsequenceFromProblemClass.getName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == QueryOtherClassifyInforCode) {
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

            if (requestCode == QueryTrainBelongInforCode) {
                try {
                    String otherClassStr = "";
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

            if (requestCode == QueryTrainBelongProblemInforCode) {
                try {
                    String otherClassStr = "";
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
            if (requestCode == QueryWorkProceduresInforCode) {
                try {
                    workProcedure = new Gson().fromJson(data.getStringExtra("result"), WorkProcedure.class);
                    et_work_procedure.setText(workProcedure.getWorkProceduresName());
                } catch (Exception ex) {
                }
            }
            if (requestCode == QueryKeyItemInforCode) {
                try {
                    keyItem = new Gson().fromJson(data.getStringExtra("result"), KeyItem.class);
                    et_key_point.setText(keyItem.getKeyItemName());
                } catch (Exception ex) {
                }
            }
            // The returned list replaces checkProblemList entirely; an empty list restores the
            // plain caption without a count.
            if (requestCode == QueryProblemFindInforCode) {
                try {
                    JSONArray jsonArray = new JSONArray(data.getStringExtra("result"));
                    checkProblemList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CheckProblem checkProblem = new Gson().fromJson(jsonArray.getString(i), CheckProblem.class);
                        checkProblemList.add(checkProblem);
                    }
                    if (checkProblemList.size() > 0) {
                        bt_problem_number.setText(getString(R.string.problem_number) + "(" + checkProblemList.size() + ")");
                    } else {
                        bt_problem_number.setText(getString(R.string.problem_number));
                    }
                } catch (Exception ex) {
                }

            }

            // file URIs give the path directly; other URIs go through FileToolUtils, getPath above
            // API 19 and getRealPathFromURI otherwise. Only the file name is shown, and the file
            // is read when the upload starts.
            if (requestCode == QueryAttachmentFileInforCode) {
                Uri uri = data.getData();

                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    attachPath = uri.getPath();
                    File file = new File(attachPath);
                    et_attachment.setText(file.getName());
                    return;
                }
                //4.4以后
                if (Build.VERSION.SDK_INT > 19) {
                    // A null path stops here with a message and keeps any earlier attachPath.
                    String theFilePath = FileToolUtils.getPath(this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    File file = new File(attachPath);
                    et_attachment.setText(file.getName());
                } else {//4.4及以下系统调用方法
                    attachPath = FileToolUtils.getRealPathFromURI(this, uri);
                    File file = new File(attachPath);
                    et_attachment.setText(file.getName());
                }
            }

            // Same path resolution for the problem attachment, stored in problemAttachPath for the
            // next problem added.
            if (requestCode == QueryProblemAttachmentFileInforCode) {
                Uri uri = data.getData();
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    problemAttachPath = uri.getPath();
                    File file = new File(problemAttachPath);
                    et_problem_attachment.setText(file.getName());
                    return;
                }
                //4.4以后
                if (Build.VERSION.SDK_INT > 19) {
                    String theFilePath = FileToolUtils.getPath(this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    problemAttachPath = theFilePath;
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



    /**
     * 单选按钮选择监听
     */
    class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

        /**
         * In-library enables the point picker and disables the subitem, which the point then
         * fills; out-of-library greys the point, procedure and key labels, lets the subitem be
         * picked directly and drops point-based picks through clearContent.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(checkedId == R.id.rb_yes){
                et_problem_point.setEnabled(true);
                tv_problem_point.setTextColor(ContextCompat.getColor(mContext,R.color.alpha_text));
                tv_work_procedure.setTextColor(ContextCompat.getColor(mContext,R.color.alpha_text));
                tv_key_point.setTextColor(ContextCompat.getColor(mContext,R.color.alpha_text));
                et_problem_subitem.setEnabled(false);
            }
            if(checkedId == R.id.rb_no){
                et_problem_point.setEnabled(false);
                tv_problem_point.setTextColor(ContextCompat.getColor(mContext,R.color.splitLine));
                tv_work_procedure.setTextColor(ContextCompat.getColor(mContext,R.color.splitLine));
                tv_key_point.setTextColor(ContextCompat.getColor(mContext,R.color.splitLine));
                et_problem_subitem.setEnabled(true);
                clearContent();
            }
        }
    }


    /**
     * Posts one lookup for a problem base and forwards the JSON reply with the given code as what,
     * or -2 with a busy text when no JSON came back; it is started with code 2 for consequences
     * and 3 for risk types.
     */
    class GetProblemBaseRiskConsequenceList extends Thread{
        private int problemBaseId;
        private String methodCode;
        private Handler mHandler;
        private int code;
        public GetProblemBaseRiskConsequenceList(Handler handler,int problemBaseId,String methodCode,int code){
            mHandler=handler;
            this.problemBaseId=problemBaseId;
            this.methodCode=methodCode;
            this.code=code;
        }

        @Override
        public void run() {
            super.run();
            // All threads post to the same endpoint; the method name and its arguments travel in
            // the sql map, next to fixed code, login, where and order entries.
            String path="http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode",methodCode);
            stringMap.put("problemBaseId",problemBaseId);
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"LOGIN_USER\",\"LOGIN_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                Message message=Message.obtain();
                message.what=code;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else {
                Message message=Message.obtain();
                message.what=-2;
                message.obj="服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }



    /**
     * 提交检查信息
     */
    class SubmitCheckInfoThread extends Thread{
        /**
         * Runs the save or submit request off the main thread, reading the id strings, lists and
         * user fields of the activity at the moment it runs.
         */
        private CheckInfo checkInfo;
        private int isSubmit;
        private Handler mHandler;
        public SubmitCheckInfoThread(Handler handler, CheckInfo checkInfo,int isSubmit){
            mHandler=handler;
            this.checkInfo=checkInfo;
            this.isSubmit=isSubmit;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode","addCheckInfoAndProblem");
            // Review counts are zeroed before serializing, so the counts set during validation are
            // not sent; the id lists below carry the selections.
            checkInfo.setPerilReviewNumber(0);
            checkInfo.setRiskReviewNumber(0);
            checkInfo.setProblemReviewNumber(0);
            String checkInfoJson=new Gson().toJson(checkInfo);
            stringMap.put("checkInfoJson",checkInfoJson);
            // checkProblemsJson is left out when there are no problems, so a check without
            // findings sends only checkInfoJson and the other keys.
            if (checkProblemList!=null&&checkProblemList.size()>0){
                String checkProblemsJson=new Gson().toJson(checkProblemList);
                stringMap.put("checkProblemsJson",checkProblemsJson);
            }
            stringMap.put("checkPersonIdCards",checkPersonIdCards);
            stringMap.put("riskIds",riskIds);
            stringMap.put("checkItemIds",checkItemIds);
            // Address type 1 (place spinner position 0) sends submitPlaceList, any other value
            // submitLineList, both under checkAddressArray.
            if(checkInfo.getCheckAddressType()==1){
                String checkAddressArrayJson=new Gson().toJson(submitPlaceList);
                stringMap.put("checkAddressArray",checkAddressArrayJson);
            }else {
                String checkAddressArrayJson=new Gson().toJson(submitLineList);
                stringMap.put("checkAddressArray",checkAddressArrayJson);
            }
            stringMap.put("safetyPerilLibIds",safetyPerilLibIds);
            stringMap.put("safetyRiskLibIds",safetyRiskLibIds);
            if (jsonArrayRiskLib!=null&&jsonArrayRiskLib.length()>0){
                String riskLibInfoJson=jsonArrayRiskLib.toString();
                stringMap.put("safetyRiskLibArray",riskLibInfoJson);
            }
            stringMap.put("problemLibIds",problemLibIds);
            stringMap.put("idCard",idCard);
            stringMap.put("personName",personName);
            stringMap.put("allName",allName);
            stringMap.put("type",type);
            // isSubmit goes out as the string "1" for submit and "0" for save.
            stringMap.put("isSubmit", String.valueOf(isSubmit));
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"LOGIN_USER\",\"LOGIN_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            // A reply is always posted, as what 4 with the JSON or -2 with a busy text, and
            // handler closes the progress dialog in both cases.
            if(jsonObject!=null){
                Message message=Message.obtain();
                message.what=4;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else {
                Message message=Message.obtain();
                message.what=-2;
                message.obj="服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }


    /**
     * 上传附件分片
     */
    class UploadFileThread extends Thread{
        /**
         * Sends one Base64 slice with its upload id, extension, 1-based sort and slice total, then
         * posts what 5 with the reply or -2 with a busy text to uploadHandler.
         */
        private String fileSlice;
        private String uuid;
        private String exp;
        private int sort;
        private long total;
        private Handler mHandler;
        public UploadFileThread(Handler handler,String fileSlice,String uuid,String exp,int sort,long total){
            mHandler=handler;
            this.fileSlice=fileSlice;
            this.uuid=uuid;
            this.exp=exp;
            this.sort=sort;
            this.total=total;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode","uploadAttachment");
            stringMap.put("fileSlice",fileSlice);
            stringMap.put("uuid",uuid);
            stringMap.put("exp",exp);
            // sort is sent 1-based: slice 0 goes out as "1", so a file of 3 slices sends sorts 1,
            // 2 and 3 together with total 3.
            stringMap.put("sort",String.valueOf(sort+1));
            stringMap.put("total",String.valueOf(total));
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"LOGIN_USER\",\"LOGIN_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                // index is advanced here, before the post, so uploadHandler already sees the
                // position of the next slice; a request with no JSON reply leaves index unchanged
                // and posts -2.
                index++;
                Message message=Message.obtain();
                message.what=5;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else {
                Message message=Message.obtain();
                message.what=-2;
                message.obj="服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }


    /**
     * 获取服务器当前日期
     */
    class GetCurrentDateThread extends Thread{
        /**
         * Asks for the server date in yyyy-MM-dd and posts it as what 6; with no JSON reply it
         * posts nothing, so currentDate keeps the device time.
         */
        private Handler mHandler;
        public GetCurrentDateThread(Handler handler){
            mHandler=handler;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode","getCurrentDate");
            stringMap.put("format","yyyy-MM-dd");
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"LOGIN_USER\",\"LOGIN_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                Message message=Message.obtain();
                message.what=6;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }
}
