/*
 * Builds one inspection record and its problem list, sends them to a server and uploads
 * attachments as Base64 slices. Pickers opened with startActivityForResult fill the form, and
 * onActivityResult keeps their picks in shared JSON arrays and selection objects. The problem
 * button appends a validated CheckProblem4Aqjd to checkProblem4AqjdList, while submit and save
 * build a CheckInfo4Aqjd and, once confirmed, start SubmitCheckInfoThread. Its reply on handler
 * starts an upload chain that uploadHandler and UploadFileThread advance slice by slice.
 * GetCurrentDateThread supplies the server date that bounds rectification deadlines.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.CheckItemForProblemType4Aqjd;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.CheckType4Aqjd;
import com.veldadex.aqjd.Element.KeyItem4Aqjd;
import com.veldadex.aqjd.Element.ProblemBase4Aqjd;
import com.veldadex.aqjd.Element.RiskConsequence4Aqjd;
import com.veldadex.aqjd.Element.Station4Aqjd;
import com.veldadex.aqjd.Element.SubmitLine4Aqjd;
import com.veldadex.aqjd.Element.SubmitPlace4Aqjd;
import com.veldadex.aqjd.Element.WorkProcedure4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import static com.veldadex.aqjd.utils.SystemConstant4Aqjd.person_map;
import static com.veldadex.aqjd.utils.SystemConstant4Aqjd.stringToInt;
import android.text.TextUtils;
import android.widget.Toast;
import com.google.gson.Gson;
import com.veldadex.aqjd.Element.IntentSafeRiskLib4Aqjd;
import com.veldadex.aqjd.Element.OtherType4Aqjd;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.veldadex.aqjd.Element.Risk4Aqjd;
import com.veldadex.aqjd.Element.SafetyPeriLib4Aqjd;
import com.veldadex.aqjd.Element.SafetyRiskLib4Aqjd;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import java.io.File;
import java.io.FileInputStream;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import com.veldadex.aqjd.Element.RiskType4Aqjd;
import cn.pedant.SweetAlert.SweetAlertDialog;
import android.view.MotionEvent;
import com.veldadex.aqjd.utils.DateAndTimePicker4AqjdUtil;
import com.veldadex.aqjd.view.TopTitle4AqjdView;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.CheckAddress4Aqjd;
import com.veldadex.aqjd.Element.CheckItem4Aqjd;
import com.veldadex.aqjd.Element.Line4Aqjd;
import com.veldadex.aqjd.Element.TrainNumer4Aqjd;
import com.veldadex.aqjd.utils.FileTool4AqjdUtils;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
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
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.CheckItemForProblemType4Aqjd;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.CheckType4Aqjd;
import com.veldadex.aqjd.Element.KeyItem4Aqjd;
import com.veldadex.aqjd.Element.ProblemBase4Aqjd;
import com.veldadex.aqjd.Element.RiskConsequence4Aqjd;
import com.veldadex.aqjd.Element.Station4Aqjd;
import com.veldadex.aqjd.Element.SubmitLine4Aqjd;
import com.veldadex.aqjd.Element.SubmitPlace4Aqjd;
import com.veldadex.aqjd.Element.WorkProcedure4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Activity backing the leader's inspection submission form: inspection info,
 * problem details, train and station selection and attachments.
 */
public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * While true, the detail panel under its header is collapsed. onClick flips the flag, swaps
     * the folder icon and toggles the panel's visibility, so the flag and the panel must change
     * together. isFolderProblem plays the same role for the problem panel.
     */
    private boolean isFolder = true;
    private boolean isFolderProblem = true;
    private LinearLayout ll_infor_detail, ll_problem_detail;
    private ImageView iv_folder_infor, iv_folder_problem;

    /**
     * The activity itself, kept so that anonymous listeners, handlers and dialogs can build
     * toasts, intents and color lookups without qualifying this.
     */
    private Context mContext;

    private List<String> trainBelongsList;
    private ArrayAdapter<String> trainBelongsAdapter;
    private ArrayAdapter<String> trainBelongsProblemAdapter;

    private List<String> checkPlaceList;
    private ArrayAdapter<String> checkPlaceAdapter;

    private List<String> checkMethodList;
    private ArrayAdapter<String> checkMethodAdapter;

    private ArrayAdapter<String> checkTypeAdapter;

    /**
     * idCard, personName, allName and type are copied from person_map on every submit or save
     * press. checkItemIds comes from request 7, and the other id lists are comma-joined by the
     * submit and save listeners. SubmitCheckInfoThread reads all of them from these fields when it
     * runs, not from CheckInfo4Aqjd, so they must be set before the thread starts.
     */
    private String personName, departmentName, departmentNameStr, allName, idCard, departmentId, checkPersonIdCards, checkItemIds, riskIds,
            problemLibIds, safetyRiskLibIds, safetyPerilLibIds;

    /**
     * Rebuilt from scratch on each submit or save press and handed to SubmitCheckInfoThread once
     * the confirmation dialog is accepted.
     */
    CheckInfo4Aqjd checkInfo4Aqjd;
    /**
     * problemBase4Aqjd is the library problem picked with request 14. It gates the work procedure
     * and key item pickers and supplies ids to the problem being added. Both fields are set to
     * null by clearContent and clearAllContent.
     */
    private ProblemBase4Aqjd problemBase4Aqjd, selectProblemBase4Aqjd;

    private ImageButton ib_seachspe_delete_more, ib_seachspe_add_more, ib_seachspe_train_number, ib_check_start_range,
            ib_check_end_range;

    /**
     * Set with stringToInt from person_map "type" on each submit or save and sent as the type
     * parameter.
     */
    private int type;

    /**
     * Shows which department's check items the check content picker lists. The et_check_content
     * listener compares this text with departmentNameStr to choose the id it passes.
     */
    private TextView et_check_content_department;

    private EditText et_check_content, et_problem_point, et_key_point, et_remark, et_attachment,
            et_train_belongs, et_driver_infor, et_train_id, et_train_belongs_problem, et_problem_class, et_problem_type, et_problem_recheck,
            et_risk_type, et_risk_result, et_risk_recheck, et_hidden_danger_recheck, et_other_class, et_problem_attachment, et_check_risk, et_check_persons,
            et_check_place, et_check_type, et_train_number, et_check_start_range, et_check_end_range, et_work_procedure,
            et_check_start_time, et_check_end_time, et_rectify_request, et_rectify_time, et_problem_dis, et_problem_subitem;

    private TextView tv_problem_point, tv_key_point, tv_train_belongs, tv_train_belongs_problem,
            tv_check_place, tv_problem_subitem, tv_work_procedure;

    /**
     * Main-thread handler for replies from the query, submit and date threads. onCreate defines
     * the what codes it handles.
     */
    private Handler handler;

    private Button bt_save, bt_submit, bt_problem, bt_problem_number;

    private LinearLayout by_train_LinearLayout, ll_infor_submit, ll_problem_submit, ll_problem_subitem;

    private RadioGroup rg_inside_problem;
    private RadioButton rb_yes, rb_no;
    /**
     * cb_stride_unit and cb_work_institution change which problem pickers open and clear the
     * problem section when toggled. cb_outside_railway_problem only sets isExternal on a new
     * problem. The ck_ boxes become the record's 1 or 0 flags.
     */
    private CheckBox cb_stride_unit, cb_outside_railway_problem,
            ck_high_train_check, ck_bullet_train_check, ck_coach_train_check, ck_is_sidekick,cb_work_institution;

    /**
     * Spinner positions feed the record: the sp_check_method position plus one becomes checkWay,
     * and the sp_check_place_type position plus one becomes checkAddressType.
     */
    private Spinner sp_check_place_type, sp_check_method;

    private View v_line;

    /**
     * Department picked with request 13 that is to carry out the problem. Most problem-section
     * pickers and bt_problem refuse to go on while it is null, and clearAllContent resets it.
     */
    private WorkUnit4Aqjd workableUnit;
    /**
     * workProcedure4Aqjd and keyItem4Aqjd come from requests 23 and 24. They are copied into a
     * problem only when the in-library radio button is checked.
     */
    private WorkProcedure4Aqjd workProcedure4Aqjd;
    private KeyItem4Aqjd keyItem4Aqjd;
    /**
     * Start and end stations from requests 5 and 6. When both are set, a ride-along record gets
     * addArea "start-end". Switching the method spinner to position 0 sets both to null.
     */
    Station4Aqjd trainStartStation4Aqjd, trainEndStation4Aqjd;

    /**
     * Each array holds the raw JSON array returned by one picker, and its entries are parsed again
     * with Gson when the record or a problem is built. A null or empty array means nothing was
     * picked, and the matching payload field is then not rebuilt.
     */
    JSONArray jsonArrayList, jsonArrayPerson, jsonArrayTrainBelong, jsonArrayTrainBelongProblem,
            jsonArrayRisk, jsonArrayRiskLib, jsonArrayPerilLib, jsonArrayImportantProblem, jsonArrayRiskConsequence,
            jsonArrayRiskType, jsonArrayOtherClass;

    /**
     * Picked with request 3. Its value string is parsed into the integer checkType, so it must be
     * a decimal number.
     */
    CheckType4Aqjd checkType4Aqjd;

    /**
     * Handler for slice-upload replies (what 5). On each reply it sends the next slice, moves on
     * to the next attachment slot, or ends the chain.
     */
    private Handler uploadHandler;

    /**
     * These values equal the literal request codes passed to startActivityForResult and tested in
     * onActivityResult. 28 is also the permission request code used in onCreate.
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
    private final int PermissionInfoCode = 28;

    /**
     * Upload cursor shared by the handlers and UploadFileThread. index is the next slice in
     * byteArrayList and is advanced by the thread after each reply. indexPosition is the
     * jsonArrayList entry being uploaded. total is the slice count sent with every slice. lenth
     * holds the byte count of the last read.
     */
    private int index = -1;
    private int indexPosition = -1;
    long total = -1L;
    int lenth = -1;

	/**
	 * Starts at device time. A what 6 reply replaces it with midnight of the server's date, and
	 * bt_problem rejects rectification dates earlier than it.
	 */
	Date currentDate = new Date();
	/**
	 * Pattern for the check start and end fields. Both click listeners and both notice methods
	 * parse with it, to compare the two times and to measure the interval.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Compared with person_map "type2". When they match, submit and save require et_train_belongs
	 * to be filled. setAdapters and bt_problem compare against the same literal written inline.
	 */
	private final String trainString = "1ACE7D1C80B24456E0539106C00A2E70KSC";
	
	/**
	 * Empty means no record-level attachment, and request 26 sets the chosen file's path. In the
	 * what 4 reply, a non-empty path makes the first returned list entry the upload slot for this
	 * file.
	 */
	private String attachPath = "";
	/**
	 * Path of the attachment for the problem being composed, set by request 27. bt_problem copies
	 * it into the new entry, and clearAllContent sets it to null so the next problem starts
	 * without one.
	 */
	private String problemAttachPath = "";

	/**
	 * These three start as empty objects, not null, so bt_problem's null checks pass before
	 * anything is picked. Request 14 replaces all three, and requests 17 to 19 overwrite one each.
	 * Both clear methods set the two RiskConsequence4Aqjd fields to null, and bt_problem then
	 * treats them as missing.
	 */
	private CheckItemForProblemType4Aqjd checkItemForProblemType4Aqjd = new CheckItemForProblemType4Aqjd();
	private RiskConsequence4Aqjd riskConsequence4AqjdProblemLevel = new RiskConsequence4Aqjd();
	private RiskConsequence4Aqjd riskConsequence4AqjdFromProblemClass = new RiskConsequence4Aqjd();

    /**
     * Rebuilt in full by request 2 (lines) and request 9 (places). SubmitCheckInfoThread sends the
     * place list when checkAddressType is 1 and the line list otherwise.
     */
    private ArrayList<SubmitLine4Aqjd> submitLine4AqjdList = new ArrayList<>();
    private ArrayList<SubmitPlace4Aqjd> submitPlace4AqjdList = new ArrayList<>();
    
    /**
	 * 所选部门的所有名
	 */
	private ArrayList<String> selectDepartmentAllName = new ArrayList<String>();

	/**
	 * Problems added with bt_problem, replaced wholesale by request 25, and serialized by
	 * SubmitCheckInfoThread. The upload chain maps each returned list entry to a problem by its
	 * 1-based position, so the order here must stay the order that was sent.
	 */
	private ArrayList<CheckProblem4Aqjd> checkProblem4AqjdList = new ArrayList<>();
	
	/**
	 * State of the attachment being uploaded. uuid is field 3 of the server's list entry, exp is
	 * the file extension with its dot, and byteArrayList holds the Base64 slices in file order.
	 */
	String uuid = "";
	String exp = "";
	ArrayList<String> byteArrayList = new ArrayList<>();

	/**
	 * 进度提示框
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * Request code for the content department picker. onActivityResult handles it like the literal
	 * codes.
	 */
	private int QuerySContentDepartmentInforCode = 125;

	 /**
	  * Submit handler. It validates the inspection section, builds checkInfo4Aqjd and the
	  * comma-joined id fields, then hands off to submitNotice for confirmation. Its body matches
	  * onSaveClickListener except for that final call.
	  */
	 private View.OnClickListener onClickListener = new View.OnClickListener()
	 {
		
		@Override
		public void onClick(View v)
		{
			// Checks run in this order. Each failure shows a toast, focuses the field and returns
			// before any state changes, so the user is taken to the first missing field.
			if(TextUtils.isEmpty(et_check_start_time.getText()))
			{
				Toast.makeText(mContext, "请确定检查开始时间", Toast.LENGTH_SHORT).show();
				et_check_start_time.requestFocus();
				return;
			}
			
			if(TextUtils.isEmpty(et_check_end_time.getText()))
			{
				Toast.makeText(mContext, "请确定检查结束时间", Toast.LENGTH_SHORT).show();
				et_check_end_time.requestFocus();
				return;
			}
			
			if(checkType4Aqjd == null || TextUtils.isEmpty(et_check_type.getText())) 
			{
				Toast.makeText(mContext, "请确定检查类型", Toast.LENGTH_SHORT).show();
				et_check_type.requestFocus();
				return;
			}
			
			// Position 1 of sp_check_method is the ride-along method, which needs both range
			// stations and a train number.
			if(sp_check_method.getSelectedItemPosition() == 1)
			{
				
				if(TextUtils.isEmpty(et_check_start_range.getText()))
				{
					Toast.makeText(mContext, "请确定开始添乘区间", Toast.LENGTH_SHORT).show();
					et_check_start_range.requestFocus();
					return;
				}
				
				if(TextUtils.isEmpty(et_check_end_range.getText()))
				{
					Toast.makeText(mContext, "请确定结束添乘区间", Toast.LENGTH_SHORT).show();
					et_check_end_range.requestFocus();
					return;
				}
				
				if(TextUtils.isEmpty(et_train_number.getText()))
				{
					Toast.makeText(mContext, "请确定车次信息", Toast.LENGTH_SHORT).show();
					et_train_number.requestFocus();
					return;
				}
			}
			
			// The containsKey test keeps a missing type2 from reaching toString. Train affiliation
			// is mandatory only when type2 matches trainString.
			if(person_map.containsKey("type2") && (person_map.get("type2")).toString().equals(trainString))
			{
				if(TextUtils.isEmpty(et_train_belongs.getText()))
				{
					Toast.makeText(mContext, "请确定车务所属", Toast.LENGTH_SHORT).show();
					et_train_belongs.requestFocus();
					return;
				}
			}
			
			if(TextUtils.isEmpty(et_check_place.getText()))
			{
				Toast.makeText(mContext, "请确定检查地点", Toast.LENGTH_SHORT).show();
				et_check_place.requestFocus();
				return;
			}

			if(TextUtils.isEmpty(et_check_content.getText()))
			{
				Toast.makeText(mContext, "请确定检查内容", Toast.LENGTH_SHORT).show();
				et_check_content.requestFocus();
				return;
			}
			
			
			// A new object on each press keeps values from an earlier attempt, such as addArea or
			// riskName, out of this record.
			checkInfo4Aqjd = new CheckInfo4Aqjd();

			String contentDepartmentAllName = "";
			// The department list is cleared and seeded with the checker's own full department
			// name, so the loop below can drop duplicates contributed by co-inspectors.
			selectDepartmentAllName.clear();
			contentDepartmentAllName = person_map.get("allName").toString();
			selectDepartmentAllName.add(contentDepartmentAllName);
			
			String checkPerson = person_map.get("personName").toString();
			
			// checkPersonIdCards is built in step with checkPerson: the checker first, then each
			// co-inspector in array order.
			checkPersonIdCards = person_map.get("idCard").toString();

			idCard =  person_map.get("idCard").toString();
			personName = person_map.get("personName").toString();
			allName = person_map.get("allName").toString();
			// stringToInt converts the stored type string. How it treats non-numeric text is
			// defined in SystemConstant4Aqjd.
			type = stringToInt(person_map.get("type").toString());
			

			//检查人/检查人部门处理

            if (jsonArrayPerson != null && jsonArrayPerson.length() > 0)
            {
                // Example: own department D1 and co-inspectors A in D1 and B in D2 give
                // departments "D1,D2" and names "self,A,B". Names and id cards are appended for
                // every person, but each department only once. An entry that fails to parse is
                // skipped completely.
                for (int i = 0; i < jsonArrayPerson.length(); i++)
                {
                    try
                    {
                        PersonInfor4Aqjd selectedPersonInfor4Aqjd = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor4Aqjd.class);
                        if (!selectDepartmentAllName.contains(selectedPersonInfor4Aqjd.getAllName()))
                        {
                            contentDepartmentAllName = contentDepartmentAllName + "," + selectedPersonInfor4Aqjd.getAllName();
                            selectDepartmentAllName.add(selectedPersonInfor4Aqjd.getAllName());
                        }
                        checkPerson = checkPerson + "," + selectedPersonInfor4Aqjd.getPersonName();
                        checkPersonIdCards = checkPersonIdCards + "," + selectedPersonInfor4Aqjd.getIdCard();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
           
			// The merged department and person strings go into the record. The id cards travel
			// separately in checkPersonIdCards.
			checkInfo4Aqjd.setDepartmentAllName(contentDepartmentAllName);
			checkInfo4Aqjd.setCheckPersonNames(checkPerson);
            

			if(!TextUtils.isEmpty(et_check_start_time.getText()))
			{
				checkInfo4Aqjd.setStartCheckTime(et_check_start_time.getText().toString());
			}
			else
			{
				Toast.makeText(mContext, "请选择检查开始时间", Toast.LENGTH_SHORT).show();
				et_check_start_time.requestFocus();
				return;
			}

			if(!TextUtils.isEmpty(et_check_end_time.getText()))
			{
				checkInfo4Aqjd.setEndCheckTime(et_check_end_time.getText().toString());
			}
			else
			{
				Toast.makeText(mContext, "请选择检查结束时间", Toast.LENGTH_SHORT).show();
				et_check_end_time.requestFocus();
				return;
			}

			checkInfo4Aqjd.setEndCheckTime(et_check_end_time.getText().toString());

			// Example: start and end both at 09:00 give equal times and are rejected, because the
			// end must be strictly later. A parse failure is swallowed here, so the comparison is
			// skipped.
			try
			{
				Date startDate = sdf.parse(et_check_start_time.getText().toString());
				Date endDate = sdf.parse(et_check_end_time.getText().toString());
				
				//结束时间须晚于开始时间
				if(startDate.getTime()>=endDate.getTime())
				{
					Toast.makeText(mContext, "检查结束时间不能小于检查开始时间", Toast.LENGTH_SHORT).show();
					et_check_end_time.requestFocus();
					return;
				}
			}
			catch (Exception e1)
			{
			}
			
			if(checkType4Aqjd != null)
			{
				// parseInt needs the check type's value to be a plain decimal string.
				checkInfo4Aqjd.setCheckType( Integer.parseInt(checkType4Aqjd.getValue()));
			}
			// Method position 0 maps to checkWay 1, and position 1 (ride-along) maps to 2.
			checkInfo4Aqjd.setCheckWay(sp_check_method.getSelectedItemPosition() + 1);
			// Each check box becomes 1 when checked and 0 otherwise.
			checkInfo4Aqjd.setIsGaotie((ck_high_train_check.isChecked() ? 1 : 0));
			checkInfo4Aqjd.setIsDongche((ck_bullet_train_check.isChecked() ? 1 : 0));
			checkInfo4Aqjd.setIsKeche((ck_coach_train_check.isChecked() ? 1 : 0));
			checkInfo4Aqjd.setIsGenban((ck_is_sidekick.isChecked() ? 1 : 0));
			
			
			// Train details are copied only for ride-along checks. addArea also needs both
			// stations: stations S1 and S2 give "S1-S2".
			if(sp_check_method.getSelectedItemPosition() == 1)
			{
				if(trainStartStation4Aqjd != null && trainEndStation4Aqjd != null)
				{
					checkInfo4Aqjd.setAddArea(trainStartStation4Aqjd.getName() + "-" + trainEndStation4Aqjd.getName());
				}
				checkInfo4Aqjd.setTrainNumber(et_train_number.getText().toString());
				checkInfo4Aqjd.setTrainCode(et_train_id.getText().toString());
				checkInfo4Aqjd.setDriverInfo(et_driver_infor.getText().toString());
			}

			// Place type position 0 gives 1 (places) and position 1 gives 2 (lines). This value
			// selects the address list that SubmitCheckInfoThread sends.
			checkInfo4Aqjd.setCheckAddressType(sp_check_place_type.getSelectedItemPosition() + 1);
			checkInfo4Aqjd.setCheckAddressNames(et_check_place.getText().toString());
			checkInfo4Aqjd.setCheckItemNames(et_check_content.getText().toString());
			
			// Ids are joined with a trailing comma, which is then cut: ids 3 and 7 give "3,7," and
			// then "3,7". When no risk is picked, this block is skipped and riskIds keeps its
			// previous value.
			if(jsonArrayRisk != null && jsonArrayRisk.length() > 0)
			{
				checkInfo4Aqjd.setRiskName(et_check_risk.getText().toString());
				riskIds = "";
				try {
					for (int i = 0; i < jsonArrayRisk.length(); i++) {
						Risk4Aqjd risk4AqjdName = new Gson().fromJson(jsonArrayRisk.getString(i), Risk4Aqjd.class);
						riskIds = riskIds + risk4AqjdName.getId() + ",";
					}
					if(riskIds != null && !riskIds.equals("")) {
						riskIds = riskIds.substring(0, riskIds.length()-1);
					}
				}catch (Exception e){
				}
			}
		   

            // The review count is the number of picked entries. Their getSafetyPerilLibId values
            // are joined the same way as risk ids.
            if (jsonArrayPerilLib != null && jsonArrayPerilLib.length() > 0)
            {
                checkInfo4Aqjd.setPerilReviewNumber(jsonArrayPerilLib.length());
                safetyPerilLibIds = "";
                try
                {
                    for (int i = 0; i < jsonArrayPerilLib.length(); i++)
                    {
                        SafetyPeriLib4Aqjd safetyPeriLib4AqjdName = new Gson().fromJson(jsonArrayPerilLib.getString(i), SafetyPeriLib4Aqjd.class);
                        safetyPerilLibIds = safetyPerilLibIds + safetyPeriLib4AqjdName.getSafetyPerilLibId() + ",";
                    }
                    if(safetyPerilLibIds != null && !safetyPerilLibIds.equals("")) {
                        safetyPerilLibIds = safetyPerilLibIds.substring(0, safetyPerilLibIds.length()-1);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Same pattern for the risk library: it counts the entries and joins their getRiskId
            // values.
            if (jsonArrayRiskLib != null && jsonArrayRiskLib.length() > 0)
            {
                checkInfo4Aqjd.setRiskReviewNumber(jsonArrayRiskLib.length());
                safetyRiskLibIds = "";
                try
                {
                    for (int i = 0; i < jsonArrayRiskLib.length(); i++)
                    {
                        IntentSafeRiskLib4Aqjd safetyRiskLibName = new Gson().fromJson(jsonArrayRiskLib.getString(i), IntentSafeRiskLib4Aqjd.class);
                        safetyRiskLibIds = safetyRiskLibIds + safetyRiskLibName.getRiskId() + ",";
                    }
                    if(safetyRiskLibIds != null && !safetyRiskLibIds.equals("")) {
                        safetyRiskLibIds = safetyRiskLibIds.substring(0, safetyRiskLibIds.length()-1);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            // Same pattern for important problems: it counts the entries and joins their getId
            // values.
            if (jsonArrayImportantProblem != null && jsonArrayImportantProblem.length() > 0)
            {
                checkInfo4Aqjd.setProblemReviewNumber(jsonArrayImportantProblem.length()); 
                problemLibIds = "";
                try
                {
                    for (int i = 0; i < jsonArrayImportantProblem.length(); i++)
                    {
                        CheckProblem4Aqjd checkProblem4AqjdName = new Gson().fromJson(jsonArrayImportantProblem.getString(i), CheckProblem4Aqjd.class);
                        problemLibIds = problemLibIds + checkProblem4AqjdName.getId() + ",";
                    }
                    if(problemLibIds != null && !problemLibIds.equals("")) {
                        problemLibIds = problemLibIds.substring(0, problemLibIds.length()-1);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            
            // Each picked train affiliation value goes through stringToInt before joining, so
            // values "1" and "3" give chewuOwn "1,3". chewuOwn stays unset when nothing is picked.
            if (jsonArrayTrainBelong != null && jsonArrayTrainBelong.length() > 0)
            {
                try
                {
                    String checkChewuOwn="";
                    for (int i = 0; i < jsonArrayTrainBelong.length(); i++)
                    {
                        OtherType4Aqjd otherType4Aqjd = new Gson().fromJson(jsonArrayTrainBelong.getString(i), OtherType4Aqjd.class);
                        int belongType = stringToInt(otherType4Aqjd.getValue().toString());
                        checkChewuOwn = checkChewuOwn + belongType + ","; 
                    }
                    
                    if(checkChewuOwn != null && !checkChewuOwn.equals("")) {
                        checkChewuOwn = checkChewuOwn.substring(0, checkChewuOwn.length()-1);
                        checkInfo4Aqjd.setChewuOwn(checkChewuOwn); 
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

			checkInfo4Aqjd.setRemark(et_remark.getText().toString());
			
			// Only the shown file name goes into the record. The path stays in attachPath for the
			// later slice upload.
			if(attachPath != null)
			{
				checkInfo4Aqjd.setFileName(et_attachment.getText().toString());
			}
			
			// Nothing is sent here. submitNotice asks for confirmation first and then sends with
			// isSubmit 1.
			submitNotice();
		}
	 };

	 /**
	  * Save handler with the same validation and record building as the submit handler. Only its
	  * final call differs: it goes to saveNotice, so the server receives isSubmit 0.
	  */
	 private View.OnClickListener onSaveClickListener = new View.OnClickListener()
	 {

		 @Override
		 public void onClick(View v)
		 {
			 if(TextUtils.isEmpty(et_check_start_time.getText()))
			 {
				 Toast.makeText(mContext, "请确定检查开始时间", Toast.LENGTH_SHORT).show();
				 et_check_start_time.requestFocus();
				 return;
			 }

			 if(TextUtils.isEmpty(et_check_end_time.getText()))
			 {
				 Toast.makeText(mContext, "请确定检查结束时间", Toast.LENGTH_SHORT).show();
				 et_check_end_time.requestFocus();
				 return;
			 }

			 if(checkType4Aqjd == null || TextUtils.isEmpty(et_check_type.getText()))
			 {
				 Toast.makeText(mContext, "请确定检查类型", Toast.LENGTH_SHORT).show();
				 et_check_type.requestFocus();
				 return;
			 }

			 if(sp_check_method.getSelectedItemPosition() == 1)
			 {

				 if(TextUtils.isEmpty(et_check_start_range.getText()))
				 {
					 Toast.makeText(mContext, "请确定开始添乘区间", Toast.LENGTH_SHORT).show();
					 et_check_start_range.requestFocus();
					 return;
				 }

				 if(TextUtils.isEmpty(et_check_end_range.getText()))
				 {
					 Toast.makeText(mContext, "请确定结束添乘区间", Toast.LENGTH_SHORT).show();
					 et_check_end_range.requestFocus();
					 return;
				 }

				 if(TextUtils.isEmpty(et_train_number.getText()))
				 {
					 Toast.makeText(mContext, "请确定车次信息", Toast.LENGTH_SHORT).show();
					 et_train_number.requestFocus();
					 return;
				 }
			 }

			 if(person_map.containsKey("type2") && (person_map.get("type2")).toString().equals(trainString))
			 {
				 if(TextUtils.isEmpty(et_train_belongs.getText()))
				 {
					 Toast.makeText(mContext, "请确定车务所属", Toast.LENGTH_SHORT).show();
					 et_train_belongs.requestFocus();
					 return;
				 }
			 }

			 if(TextUtils.isEmpty(et_check_place.getText()))
			 {
				 Toast.makeText(mContext, "请确定检查地点", Toast.LENGTH_SHORT).show();
				 et_check_place.requestFocus();
				 return;
			 }

			 if(TextUtils.isEmpty(et_check_content.getText()))
			 {
				 Toast.makeText(mContext, "请确定检查内容", Toast.LENGTH_SHORT).show();
				 et_check_content.requestFocus();
				 return;
			 }

			 // Each save press also starts a fresh record, so earlier values cannot leak into it.
			 checkInfo4Aqjd = new CheckInfo4Aqjd();

			 String contentDepartmentAllName = "";
			 selectDepartmentAllName.clear();
			 contentDepartmentAllName = person_map.get("allName").toString();
			 selectDepartmentAllName.add(contentDepartmentAllName);

			 String checkPerson = person_map.get("personName").toString();

			 checkPersonIdCards = person_map.get("idCard").toString();

			 idCard =  person_map.get("idCard").toString();
			 personName = person_map.get("personName").toString();
			 allName = person_map.get("allName").toString();
			 type = stringToInt(person_map.get("type").toString());


			 //检查人/检查人部门处理

			 if (jsonArrayPerson != null && jsonArrayPerson.length() > 0)
			 {
				 // Same co-inspector merging as in submit: department names once each, names and
				 // id cards for every person.
				 for (int i = 0; i < jsonArrayPerson.length(); i++)
				 {
					 try
					 {
						 PersonInfor4Aqjd selectedPersonInfor4Aqjd = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor4Aqjd.class);
						 if (!selectDepartmentAllName.contains(selectedPersonInfor4Aqjd.getAllName()))
						 {
							 contentDepartmentAllName = contentDepartmentAllName + "," + selectedPersonInfor4Aqjd.getAllName();
							 selectDepartmentAllName.add(selectedPersonInfor4Aqjd.getAllName());
						 }
						 checkPerson = checkPerson + "," + selectedPersonInfor4Aqjd.getPersonName();
						 checkPersonIdCards = checkPersonIdCards + "," + selectedPersonInfor4Aqjd.getIdCard();
					 }
					 catch (Exception e)
					 {
					 }
				 }
			 }

			 checkInfo4Aqjd.setDepartmentAllName(contentDepartmentAllName);
			 checkInfo4Aqjd.setCheckPersonNames(checkPerson);


			 if(!TextUtils.isEmpty(et_check_start_time.getText()))
			 {
				 checkInfo4Aqjd.setStartCheckTime(et_check_start_time.getText().toString());
			 }
			 else
			 {
				 Toast.makeText(mContext, "请选择检查开始时间", Toast.LENGTH_SHORT).show();
				 et_check_start_time.requestFocus();
				 return;
			 }

			 if(!TextUtils.isEmpty(et_check_end_time.getText()))
			 {
				 checkInfo4Aqjd.setEndCheckTime(et_check_end_time.getText().toString());
			 }
			 else
			 {
				 Toast.makeText(mContext, "请选择检查结束时间", Toast.LENGTH_SHORT).show();
				 et_check_end_time.requestFocus();
				 return;
			 }

			 checkInfo4Aqjd.setEndCheckTime(et_check_end_time.getText().toString());

			 // Same strict ordering check as in submit: equal start and end times are rejected,
			 // and a parse failure skips the check.
			 try
			 {
				 Date startDate = sdf.parse(et_check_start_time.getText().toString());
				 Date endDate = sdf.parse(et_check_end_time.getText().toString());

				 //结束时间须晚于开始时间
				 if(startDate.getTime()>=endDate.getTime())
				 {
					 Toast.makeText(mContext, "检查结束时间不能小于检查开始时间", Toast.LENGTH_SHORT).show();
					 et_check_end_time.requestFocus();
					 return;
				 }
			 }
			 catch (Exception e1)
			 {
			 }

			 if(checkType4Aqjd != null)
			 {
				 checkInfo4Aqjd.setCheckType( Integer.parseInt(checkType4Aqjd.getValue()));
			 }
			 checkInfo4Aqjd.setCheckWay(sp_check_method.getSelectedItemPosition() + 1);
			 checkInfo4Aqjd.setIsGaotie((ck_high_train_check.isChecked() ? 1 : 0));
			 checkInfo4Aqjd.setIsDongche((ck_bullet_train_check.isChecked() ? 1 : 0));
			 checkInfo4Aqjd.setIsKeche((ck_coach_train_check.isChecked() ? 1 : 0));
			 checkInfo4Aqjd.setIsGenban((ck_is_sidekick.isChecked() ? 1 : 0));


			 if(sp_check_method.getSelectedItemPosition() == 1)
			 {
				 if(trainStartStation4Aqjd != null && trainEndStation4Aqjd != null)
				 {
					 checkInfo4Aqjd.setAddArea(trainStartStation4Aqjd.getName() + "-" + trainEndStation4Aqjd.getName());
				 }
				 checkInfo4Aqjd.setTrainNumber(et_train_number.getText().toString());
				 checkInfo4Aqjd.setTrainCode(et_train_id.getText().toString());
				 checkInfo4Aqjd.setDriverInfo(et_driver_infor.getText().toString());
			 }

			 // Decides whether SubmitCheckInfoThread sends the place list or the line list for
			 // this save.
			 checkInfo4Aqjd.setCheckAddressType(sp_check_place_type.getSelectedItemPosition() + 1);
			 checkInfo4Aqjd.setCheckAddressNames(et_check_place.getText().toString());
			 checkInfo4Aqjd.setCheckItemNames(et_check_content.getText().toString());

			 if(jsonArrayRisk != null && jsonArrayRisk.length() > 0)
			 {
				 checkInfo4Aqjd.setRiskName(et_check_risk.getText().toString());
				 riskIds = "";
				 try {
					 for (int i = 0; i < jsonArrayRisk.length(); i++) {
						 Risk4Aqjd risk4AqjdName = new Gson().fromJson(jsonArrayRisk.getString(i), Risk4Aqjd.class);
						 riskIds = riskIds + risk4AqjdName.getId() + ",";
					 }
					 if(riskIds != null && !riskIds.equals("")) {
						 riskIds = riskIds.substring(0, riskIds.length()-1);
					 }
				 }catch (Exception e){
				 }
			 }


			 if (jsonArrayPerilLib != null && jsonArrayPerilLib.length() > 0)
			 {
				 checkInfo4Aqjd.setPerilReviewNumber(jsonArrayPerilLib.length());
				 safetyPerilLibIds = "";
				 try
				 {
					 for (int i = 0; i < jsonArrayPerilLib.length(); i++)
					 {
						 SafetyPeriLib4Aqjd safetyPeriLib4AqjdName = new Gson().fromJson(jsonArrayPerilLib.getString(i), SafetyPeriLib4Aqjd.class);
						 safetyPerilLibIds = safetyPerilLibIds + safetyPeriLib4AqjdName.getSafetyPerilLibId() + ",";
					 }
					 if(safetyPerilLibIds != null && !safetyPerilLibIds.equals("")) {
						 safetyPerilLibIds = safetyPerilLibIds.substring(0, safetyPerilLibIds.length()-1);
					 }
				 }
				 catch (Exception e)
				 {
					 e.printStackTrace();
				 }
			 }

			 if (jsonArrayRiskLib != null && jsonArrayRiskLib.length() > 0)
			 {
				 checkInfo4Aqjd.setRiskReviewNumber(jsonArrayRiskLib.length());
				 safetyRiskLibIds = "";
				 try
				 {
					 for (int i = 0; i < jsonArrayRiskLib.length(); i++)
					 {
						 // In this save path the risk library entries are read as
						 // IntentSafeRiskLib4Aqjd and their getRiskId values are joined.
						 IntentSafeRiskLib4Aqjd safetyRiskLibName = new Gson().fromJson(jsonArrayRiskLib.getString(i), IntentSafeRiskLib4Aqjd.class);
						 safetyRiskLibIds = safetyRiskLibIds + safetyRiskLibName.getRiskId() + ",";
					 }
					 if(safetyRiskLibIds != null && !safetyRiskLibIds.equals("")) {
						 safetyRiskLibIds = safetyRiskLibIds.substring(0, safetyRiskLibIds.length()-1);
					 }
				 }
				 catch (Exception e)
				 {
					 e.printStackTrace();
				 }
			 }

			 if (jsonArrayImportantProblem != null && jsonArrayImportantProblem.length() > 0)
			 {
				 checkInfo4Aqjd.setProblemReviewNumber(jsonArrayImportantProblem.length());
				 problemLibIds = "";
				 try
				 {
					 for (int i = 0; i < jsonArrayImportantProblem.length(); i++)
					 {
						 CheckProblem4Aqjd checkProblem4AqjdName = new Gson().fromJson(jsonArrayImportantProblem.getString(i), CheckProblem4Aqjd.class);
						 problemLibIds = problemLibIds + checkProblem4AqjdName.getId() + ",";
					 }
					 if(problemLibIds != null && !problemLibIds.equals("")) {
						 problemLibIds = problemLibIds.substring(0, problemLibIds.length()-1);
					 }
				 }
				 catch (Exception e)
				 {
					 e.printStackTrace();
				 }
			 }


			 if (jsonArrayTrainBelong != null && jsonArrayTrainBelong.length() > 0)
			 {
				 try
				 {
					 String checkChewuOwn="";
					 for (int i = 0; i < jsonArrayTrainBelong.length(); i++)
					 {
						 OtherType4Aqjd otherType4Aqjd = new Gson().fromJson(jsonArrayTrainBelong.getString(i), OtherType4Aqjd.class);
						 int belongType = stringToInt(otherType4Aqjd.getValue().toString());
						 checkChewuOwn = checkChewuOwn + belongType + ","; 
					 }

					 if(checkChewuOwn != null && !checkChewuOwn.equals("")) {
						 checkChewuOwn = checkChewuOwn.substring(0, checkChewuOwn.length()-1);
						 checkInfo4Aqjd.setChewuOwn(checkChewuOwn); 
					 }
				 }
				 catch (Exception e)
				 {
					 e.printStackTrace();
				 }
			 }

			 checkInfo4Aqjd.setRemark(et_remark.getText().toString());

			 if(attachPath != null)
			 {
				 checkInfo4Aqjd.setFileName(et_attachment.getText().toString());
			 }

			 // saveNotice confirms and then sends with isSubmit 0.
			 saveNotice();
		 }
	 };

	
	/**
	 * Requests missing permissions and creates the two main-thread handlers before the views are
	 * built. The handlers only run once a thread posts to them, so creating them before initView
	 * is enough.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_leader_submit_aqjd);
		/** 申请读取手机状态及读写存储的权限*/
		List<String> permissionList = new ArrayList<String>();
		// Only permissions not yet granted are requested, all in one call with code 28. If every
		// one is already granted, no request is made.
		if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
			permissionList.add(Manifest.permission.READ_PHONE_STATE);
		}if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}if(!permissionList.isEmpty()){
			String[] permissionArr = permissionList.toArray(new String[permissionList.size()]);
			ActivityCompat.requestPermissions(this, permissionArr, 28);
		}
		// Runs on the main thread. Every message first dismisses the progress dialog, since each
		// reply ends the wait that started it.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				// what 1 shows the server's msg whether success is true or false.
				if(msg.what == 1){
					JSONObject obj;
					try {
						obj = (JSONObject) msg.obj;
						if(obj.has("success")){
							boolean success = obj.getBoolean("success");
							if(success){
								String problemList = obj.getString("msg");
								Toast.makeText(mContext,problemList, Toast.LENGTH_SHORT).show();
							}else{
								String errorMsg = obj.optString("msg");
								Toast.makeText(mContext,errorMsg, Toast.LENGTH_SHORT).show();
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else if(msg.what == 2){
					// Reply to the risk-consequence query for a picked problem base (code 2). On
					// success the result becomes jsonArrayRiskConsequence. Whenever the reply
					// carries success, the risk list query follows with code 3, so the two arrays
					// fill in that order.
					JSONObject obj;
					try {
						obj = (JSONObject) msg.obj;
						if(obj.has("success")){
							boolean success = obj.getBoolean("success");
							if(success){
								String result = obj.getString("result");
								jsonArrayRiskConsequence = new JSONArray(result);
							}else{
								String errorMsg = obj.optString("msg");
								Toast.makeText(mContext,errorMsg, Toast.LENGTH_SHORT).show();
							}
							// problemBase4Aqjd is read again at this point, so it must still be
							// set when this reply arrives.
							new GetProblemBaseRiskConsequenceList(handler, problemBase4Aqjd.getId(), "getProblemBaseRiskList", 3).start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else if(msg.what == 3){
					// Reply to the risk list query (code 3). On success the result becomes
					// jsonArrayRiskType, which bt_problem reads.
					JSONObject obj;
					try {
						obj = (JSONObject) msg.obj;
						if(obj.has("success")){
							boolean success = obj.getBoolean("success");
							if(success){
								String result = obj.getString("result");
								jsonArrayRiskType = new JSONArray(result);
							}else{
								String errorMsg = obj.optString("msg");
								Toast.makeText(mContext,errorMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(msg.what == 4){
					// Reply from SubmitCheckInfoThread. On success the server may return a list of
					// upload slots. Each slot is a string whose underscore-separated field 1 is a
					// 1-based problem position and field 3 is the upload uuid.
					JSONObject obj;
					try {
						obj = (JSONObject) msg.obj;
						if(!obj.has("success")){

						}else{
							boolean success = obj.getBoolean("success");
							if(!success){
								String errorMsg = obj.getString("msg");
								Toast.makeText(mContext,errorMsg, Toast.LENGTH_SHORT).show();
							}else {
								String msgString = obj.getString("msg");
								try {
									// An empty or "NULL" list field means there is nothing to
									// upload, so the record is complete. The problem list and
									// counter are reset, the problem section is cleared and the
									// activity finishes.
									String list = obj.getString("list");
									if(list!=null&&!"".equals(list)&&!"NULL".equals(list)){
										jsonArrayList = new JSONArray(list);
										if(jsonArrayList!=null&&jsonArrayList.length()>0){
											// Uploads run one after another. indexPosition marks
											// the slot in progress, and only slot 0 is started
											// here.
											indexPosition = 0;
											String string = jsonArrayList.getString(indexPosition);
											// When a record attachment was chosen, slot 0 is taken
											// to be that file. Otherwise slot 0 belongs to a
											// problem.
											if(attachPath!=null&&!"".equals(attachPath)){
												// Splitting "a_2_b_u1" gives four fields, and uuid
												// becomes "u1". A slot with fewer than four fields
												// throws, and the outer catch ends the handling.
												String messageString[] = string.split("_");
												uuid = messageString[3];
												try {
													byteArrayList.clear();
													// A uuid that is empty or "NULL" in any letter case
													// means the server gave no slot for this file.
													if(uuid!=null&&!"".equals(uuid)&&!"NULL".equals(uuid.toUpperCase())){
														File file = new File(attachPath);
														FileInputStream inputFile = new FileInputStream(file);
														// total is the ceiling of file length over
														// bufferSize. With a 1024-byte buffer, a 2,500-byte
														// file gives 2 with remainder 452, so total becomes
														// 3.
														byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
														total = file.length()/SystemConstant4Aqjd.bufferSize;
														if((file.length()%SystemConstant4Aqjd.bufferSize)!=0){
															total++;
														}
														String fileName = file.getName();
														// exp keeps the dot: "photo.jpg" gives ".jpg". A
														// name with no dot makes substring throw, and the
														// catch ends the upload before any slice is sent.
														exp = fileName.substring(fileName.lastIndexOf("."));
														// Each read is copied into an array of exactly lenth
														// bytes, so a short final read carries no stale
														// bytes from the reused buffer. Each copy is then
														// encoded with Base64.NO_WRAP, making every slice
														// one line of text.
														while ((lenth = inputFile.read(buffer)) != -1) {
															byte[] bufferRead = new byte[lenth];
															System.arraycopy(buffer,  0, bufferRead, 0, lenth);
															String bufferReadString = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
			
															byteArrayList.add(bufferReadString);
														}
														inputFile.close();
														// Only slice 0 is sent here. uploadHandler sends
														// each later slice when the previous reply arrives,
														// so slices reach the server in order.
														index = 0;
														startProgressDialog();
														new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
													}else{
														// No slot exists for the record attachment, so the
														// server message is shown and the activity closes.
														String errMsg = obj.optString("msg");
														Toast.makeText(mContext,errMsg, Toast.LENGTH_SHORT).show();
														finish();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												
											}else{
												// Without a record attachment, field 1 of slot 0
												// selects the problem whose file is uploaded.
												String messageString[] = string.split("_");
												uuid = messageString[3];
												try {
													// The position is 1-based: field "2" selects
													// checkProblem4AqjdList index 1. A position past the
													// list end throws and is caught, so nothing is
													// uploaded.
													int problemPosition = Integer.parseInt(messageString[1]);
													byteArrayList.clear();
													if(uuid!=null&&!"".equals(uuid)&&!"NULL".equals(uuid.toUpperCase())){
														// The problem's stored path is the one bt_problem
														// copied from problemAttachPath when the problem was
														// added.
														File file = new File(checkProblem4AqjdList.get(problemPosition-1).getFilePath());
														FileInputStream inputFile = new FileInputStream(file);
														byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
														total = file.length()/SystemConstant4Aqjd.bufferSize;
														if((file.length()%SystemConstant4Aqjd.bufferSize)!=0){
															total++;
														}
														String fileName = file.getName();
														exp = fileName.substring(fileName.lastIndexOf("."));
														while ((lenth = inputFile.read(buffer)) != -1) {
															byte[] bufferRead = new byte[lenth];
															System.arraycopy(buffer,  0, bufferRead, 0, lenth);
															String bufferReadString = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
			
															byteArrayList.add(bufferReadString);
														}
														inputFile.close();

														index = 0;
														startProgressDialog();
														new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}else{
											// A list that parses but is empty means no uploads are
											// needed, so the record is complete.
											Toast.makeText(mContext, msgString, Toast.LENGTH_SHORT).show();
											checkProblem4AqjdList.clear();
											bt_problem_number.setText(getString(R.string.problem_number));
											clearAllContent();
											finish();
										}
									}else{
										// The same completion path runs when the list field is
										// empty or "NULL".
										Toast.makeText(mContext, msgString, Toast.LENGTH_SHORT).show();
										checkProblem4AqjdList.clear();
										bt_problem_number.setText(getString(R.string.problem_number));
										clearAllContent();
										finish();
									}

								} catch (Exception e) {

								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(msg.what == 6){
					// Reply from GetCurrentDateThread (what 6). The server date is parsed as
					// yyyy-MM-dd, so currentDate becomes midnight of that day. On any failure the
					// device time stays.
					JSONObject obj;
					try {
						obj = (JSONObject) msg.obj;
						if(obj.has("success")){
							boolean success = obj.getBoolean("success");
							if(success){
								String result = obj.getString("result");
								JSONObject jsonObject = new JSONObject(result);
								try {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									currentDate = sdf.parse(jsonObject.getString("currentDate"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								String errorMsg = obj.optString("msg");
								Toast.makeText(mContext,errorMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// Any other what, such as -2 posted by the threads when no JSON came back,
					// carries a String to show.
					Toast.makeText(mContext,(String)msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Drives the upload loop on the main thread. UploadFileThread has already advanced index
		// before posting what 5, so index here names the next slice to send.
		uploadHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 5){
					try {
						
						JSONObject sliceResult = (JSONObject) msg.obj;
						// optBoolean defaults to true, so a reply without success counts as
						// accepted. Only an explicit false stops the whole chain and drops the
						// remaining slices.
						if(!sliceResult.optBoolean("success", true)){
							stopProgressDialog();
							byteArrayList.clear();
							Toast.makeText(mContext, sliceResult.optString("msg"), Toast.LENGTH_SHORT).show();
						}else if(byteArrayList.size() > index){
							new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
						}else{
							// 当前附件已传完,继续上传列表中的下一个附件
							indexPosition++;
							// Slots after the first are always treated as problem attachments,
							// with field 1 of the entry read as a 1-based problem position, as in
							// the first slot.
							if(indexPosition<jsonArrayList.length()){
								String string = jsonArrayList.getString(indexPosition);
								String messageString[] = string.split("_");
								uuid = messageString[3];
								try {
									int problemPosition = Integer.parseInt(messageString[1]);
									byteArrayList.clear();
									if(uuid!=null&&!"".equals(uuid)&&!"NULL".equals(uuid.toUpperCase())){
										File file = new File(checkProblem4AqjdList.get(problemPosition-1).getFilePath());
										FileInputStream inputFile = new FileInputStream(file);
										byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
										total = file.length()/SystemConstant4Aqjd.bufferSize;
										if((file.length()%SystemConstant4Aqjd.bufferSize)!=0){
											total++;
										}
										String fileName = file.getName();
										exp = fileName.substring(fileName.lastIndexOf("."));
										while ((lenth = inputFile.read(buffer)) != -1) {
											byte[] bufferRead = new byte[lenth];
											System.arraycopy(buffer,  0, bufferRead, 0, lenth);
											String bufferReadString = Base64.encodeToString(bufferRead, Base64.NO_WRAP);

											byteArrayList.add(bufferReadString);
										}
										inputFile.close();

										// The cursor resets for the new file, so its slices are
										// numbered from 1 again on the server side.
										index = 0;
										startProgressDialog();
										new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
									}else{
										// A slot without a uuid is skipped by posting the same
										// reply again. byteArrayList is now empty, so the size
										// check fails and the next pass advances indexPosition
										// once more.
										Message nextMessage = Message.obtain();
										nextMessage.what = 5;
										nextMessage.obj = msg.obj;
										uploadHandler.sendMessage(nextMessage);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else {
								// All slots are done. The last slice reply decides the final
								// message, and success closes the activity.
								try {
									stopProgressDialog();
									JSONObject obj = (JSONObject) msg.obj;
									if(obj.has("success")){
										byteArrayList.clear();
										boolean success = obj.getBoolean("success");
										if(success){
											String problemBaseMsg = "上传成功";
											Toast.makeText(mContext, problemBaseMsg, Toast.LENGTH_SHORT).show();
												finish();
										}else{
											String returnMsg = obj.optString("msg");
											Toast.makeText(mContext,returnMsg, Toast.LENGTH_SHORT).show();
									}
								}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					// Any other what, such as -2 when a slice got no JSON reply, stops the dialog
					// and shows the String. index was not advanced and no further slice is sent,
					// so the chain halts there.
					stopProgressDialog();
					Toast.makeText(mContext,(String)msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		// initView must run before setAdapters and setListeners, which use the views it finds.
		// getData only fills lists and can run anywhere before them.
		initTopTitle();
		initView();
		getData();
		setAdapters();
		setListeners();
		// Fetches the server date for the rectification deadline check. Until its reply arrives,
		// currentDate holds device time.
		new GetCurrentDateThread(handler).start();
	}

	/**
	 * Creates the dialog lazily and shows it. Because stopProgressDialog sets the field to null,
	 * each wait after a stop gets a fresh dialog, while repeated starts reuse the one already
	 * shown.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("处理中...");
		}
		progressDialog.show();

	}

	/**
	 * 关闭ProgressDialog
	 */
	private void stopProgressDialog() {
		// Dismisses and drops the dialog. Calling it with no dialog does nothing, which lets
		// handler call it for every message.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	
	/**
	 * Answers the request made in onCreate with code 28. Any denied permission, or an empty result
	 * array as when the request is interrupted, closes the activity after a toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case 28:
			if(grantResults.length>0){
				for(int everyResult : grantResults){
					if(everyResult!=PackageManager.PERMISSION_GRANTED){
						Toast.makeText(this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG).show();
						finish();
						break;
					}
				}
			}else{
				Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		default:
			break;
		}
	}
    /**
     * Field for the executing-department picker, found in initView like the others.
     */
    private EditText et_workable_depart;

    /**
     * Wires all listeners. Picker-backed fields are made non-focusable, so no keyboard opens and
     * their text comes only from pickers and onActivityResult. Taps on them still reach the click
     * listeners set here.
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
        // The three date fields open pickers from onTouch on ACTION_DOWN, not through click
        // listeners.
        et_check_end_time.setOnTouchListener(this);
        et_rectify_time.setOnTouchListener(this);
        //检查方式其selectitem监听事件
        sp_check_method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 (on-site) hides the ride-along section and drops its stations and
                // range text, so a later addArea cannot be built from an earlier ride-along
                // choice.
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
                if (position == 0) {
                    // Switching the place type clears the shown place and replaces
                    // et_check_place's click listener: places open the address tree with request
                    // 9, and lines open the line query with request 2.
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
        // The check persons field and the add and delete buttons go through the activity's own
        // onClick.
        et_check_persons.setOnClickListener(this);
        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);
        // Check type picker. Request 3 stores the chosen CheckType4Aqjd.
        et_check_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CheckTypeTree4AqjdActivity.class);
                startActivityForResult(intent, 3);
            }
        });
        // Train number picker, request 4. Only the returned name is kept.
        ib_seachspe_train_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TrainNumberQuery4AqjdActivity.class);
                startActivityForResult(intent, 4);
            }
        });
        // Both range buttons open the same station query. Request 5 fills the start station and
        // request 6 the end station.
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
                // While the shown department is still the checker's own (departmentNameStr),
                // person_map "type3" is passed. Otherwise departmentId from request 125 is passed.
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
        // Risk picker, request 8. Its raw array is kept for the id join on submit.
        et_check_risk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GetDepartmentTree4AqjdActivity.class);
                startActivityForResult(intent, 8);
            }
        });
        // The same tree activity serves three pickers. The index extra 0, 1 or 2 selects the list,
        // and request codes 10, 11 and 12 route the result.
        et_hidden_danger_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GetDepartmentObsTree4AqjdActivity.class);
                intent.putExtra("index", 0);
                startActivityForResult(intent, 10);
            }
        });
        // Content department picker. Its result sets departmentId, which the check content picker
        // then passes on.
        et_check_content_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GetDepartmentObsTreeForContentDepartmentActivity.class);
                intent.putExtra("index", 0);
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
        // Any openable file can be picked. Request 26 resolves it to a path for the record
        // attachment.
        et_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Same picker for the problem attachment, routed by request 27.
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
                // isAll is passed as 1 only when cb_stride_unit or cb_work_institution is checked.
                if (cb_stride_unit.isChecked() || cb_work_institution.isChecked()) {
                    intent.putExtra("isAll", 1);
                }
                startActivityForResult(intent, 13);
            }
        });
        // Toggling either box clears the whole problem section, including workableUnit, because
        // the department picker's extras and the problem point picker both depend on these boxes.
        cb_stride_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
                // Problem points are filtered by the chosen check items, so request 7 must have
                // set checkItemIds first.
                if (checkItemIds == null || checkItemIds.equals("")) {
                    Toast.makeText(mContext, "\u8bf7\u5148\u9009\u62e9\u68c0\u67e5\u9879\u76ee\u53ca\u5185\u5bb9", Toast.LENGTH_SHORT).show();
                } else {
                    // With neither box checked the list activity opens, otherwise the tree
                    // activity. Both receive the unit and check item ids and answer through
                    // request 14. A null workableUnit falls through to the final branch.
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
        // Risk consequence picker, request 15. Its result replaces any list seeded from a problem
        // base.
        et_risk_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RiskConsequenceQuery4AqjdActivity.class);
                startActivityForResult(intent, 15);
            }
        });
        // The risk type picker needs the unit, passed as JSON, and answers through request 16.
        et_risk_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The problem type picker is also scoped by the unit and answers through request 17.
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
        // Problem level picker, request 18. The field is enabled only while the out-of-library
        // radio button is checked.
        et_problem_subitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProblemLevelQuery4AqjdActivity.class);
                startActivityForResult(intent, 18);
            }
        });
        // The problem classification picker (19) and the other classification picker (20) need no
        // earlier choice.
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
                // Work procedures belong to a library problem. The picker therefore opens only for
                // in-library problems with a problem base chosen, receives its id and answers
                // through request 23.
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
                // Key items follow the same rule and answer through request 24.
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
        // Both train affiliation fields open the same query from onClick. Request 21 fills the
        // record's field and request 22 the problem's.
        et_train_belongs.setOnClickListener(this);
        et_train_belongs_problem.setOnClickListener(this);
        //radiobutton的监听事件
        rg_inside_problem.setOnCheckedChangeListener(new MyCheckedChangeListener());
        // Checking rb_yes after the listener is registered runs its in-library branch once, so the
        // dependent fields start in that state.
        rg_inside_problem.check(R.id.rb_yes);
        et_problem_subitem.setEnabled(false);
        // Save and submit share their validation. They differ only in the isSubmit flag sent.
        bt_save.setOnClickListener(onSaveClickListener);
        bt_submit.setOnClickListener(onClickListener);
        bt_problem_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The find activity gets the current list and returns the edited list through
                // request 25, which replaces checkProblem4AqjdList.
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
        // Adds one problem. The checks below run in order and stop at the first gap. On success
        // the entry is appended, the counter updated and the section cleared.
        bt_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                        // Both dates are midnight values in yyyy-MM-dd, so a deadline equal to the
                        // server date passes and the day before fails. Before the date reply
                        // arrives, currentDate carries the time of day, so today's date fails as
                        // well. A parse failure skips the check.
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
                        CheckProblem4Aqjd checkProblem4Aqjd = new CheckProblem4Aqjd();
                        try {
                            checkProblem4Aqjd.setIsSpanDepartment(cb_stride_unit.isChecked() ? 1 : 0);
                            checkProblem4Aqjd.setIsBusinessGuidance(cb_work_institution.isChecked() ? 1 : 0);
                            checkProblem4Aqjd.setIsExternal(cb_outside_railway_problem.isChecked() ? 1 : 0);
                            // Problem-level train affiliations are joined like the record's, with
                            // values through stringToInt: "2" and "3" give "2,3".
                            if (jsonArrayTrainBelongProblem != null && jsonArrayTrainBelongProblem.length() > 0) {
                                String text = "";
                                for (int i = 0; i < jsonArrayTrainBelongProblem.length(); i++) {
                                    OtherType4Aqjd otherType4Aqjd = new Gson().fromJson(jsonArrayTrainBelongProblem.getString(i), OtherType4Aqjd.class);
                                    text += SystemConstant4Aqjd.stringToInt(otherType4Aqjd.getValue().toString()) + ",";
                                }
                                if (text != null && !text.equals("")) {
                                    text = text.substring(0, text.length() - 1);
                                    checkProblem4Aqjd.setChewuOwn(text);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        checkProblem4Aqjd.setExecuteDepartmentId(workableUnit.getDepartmentId());
                        // Falls back to the unit's short name when its full name is null.
                        checkProblem4Aqjd.setExecuteDepartmentName(workableUnit.getAllName() == null ? workableUnit.getName() : workableUnit.getAllName());
                        checkProblem4Aqjd.setRectifyDate(et_rectify_time.getText().toString());
                        checkProblem4Aqjd.setIsLibraryInnerProblem(rb_yes.isChecked() ? 1 : 0);
                        // In-library problems copy the base id, the point text and the assessment
                        // flag. Work procedure and key item are added only when picked.
                        if (rb_yes.isChecked()) {//录入库内问题
                            checkProblem4Aqjd.setProblemBaseId(problemBase4Aqjd.getId());
                            checkProblem4Aqjd.setProblemPoint(et_problem_point.getText().toString());
                            checkProblem4Aqjd.setIsAssess(problemBase4Aqjd.getIsProfessionAssess());
                            if (workProcedure4Aqjd != null) {
                                checkProblem4Aqjd.setWorkProcedureId(workProcedure4Aqjd.getWorkProceduresId());
                                checkProblem4Aqjd.setWorkProcedure(workProcedure4Aqjd.getWorkProceduresName());
                            }
                            if (keyItem4Aqjd != null) {
                                checkProblem4Aqjd.setKeyItemId(keyItem4Aqjd.getKeyItemId());
                                checkProblem4Aqjd.setKeyItem(keyItem4Aqjd.getKeyItemName());
                            }
                        } else {
                            // Out-of-library problems always get isAssess 0.
                            checkProblem4Aqjd.setIsAssess(0);
                        }
                        // Entries carry either name/id or riskConsequenceName/riskConsequenceId.
                        // Each entry adds the first pair whose name is non-null, and entries with
                        // neither are skipped, so names and ids stay aligned, for example "N1,N2"
                        // with "1,2".
                        if (jsonArrayRiskConsequence != null && jsonArrayRiskConsequence.length() > 0) {
                            try {
                                String names = "";
                                String ids = "";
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
                                    checkProblem4Aqjd.setRiskConsequenceNames(names);
                                    checkProblem4Aqjd.setRiskConsequenceIds(ids);
                                }

                            } catch (Exception e) {

                            }
                        }


                        // Same two-shape rule for risk types, using name/id or riskName/riskId.
                        if (jsonArrayRiskType != null && jsonArrayRiskType.length() > 0) {
                            try {
                                String names = "";
                                String ids = "";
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
                                    checkProblem4Aqjd.setCheckProblemRiskIds(ids);
                                    checkProblem4Aqjd.setRiskNames(names);
                                }

                            } catch (Exception e) {

                            }
                        }
                        // The problem type id and full name come from request 17 or from the
                        // problem base seeded by request 14.
                        if (checkItemForProblemType4Aqjd != null) {
                            checkProblem4Aqjd.setCheckItemId(checkItemForProblemType4Aqjd.getId());
                            checkProblem4Aqjd.setCheckItemName(checkItemForProblemType4Aqjd.getAllName());
                        }

                        // The level is stored by name only.
                        if (riskConsequence4AqjdProblemLevel != null) {
                            checkProblem4Aqjd.setLevel(riskConsequence4AqjdProblemLevel.getName());//问题分项
                        }
                        if (riskConsequence4AqjdFromProblemClass != null) {
                            checkProblem4Aqjd.setProblemClassifyId(riskConsequence4AqjdFromProblemClass.getId());//问题归类
                            checkProblem4Aqjd.setProblemClassifyName(riskConsequence4AqjdFromProblemClass.getName());//问题归类
                        }
                        // Other classification texts become problemDivideNames and their values
                        // become problemDivideIds, joined in the same order.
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
                            checkProblem4Aqjd.setProblemDivideIds(problemDivideIds);
                            checkProblem4Aqjd.setProblemDivideNames(problemDivideNames);
                        }


                        checkProblem4Aqjd.setDescription(et_problem_dis.getText().toString());//问题描述
                        checkProblem4Aqjd.setRequirements(et_rectify_request.getText().toString());//问题整改要求
                        // problemAttachPath is null after clearAllContent unless a new file was
                        // picked, so a file is attached only to the problem it was chosen for.
                        if (problemAttachPath != null) {
                            checkProblem4Aqjd.setFileName(et_problem_attachment.getText().toString());
                            try {
                                checkProblem4Aqjd.setFilePath(problemAttachPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The unit and problem base objects travel with the entry and are
                        // serialized with it by Gson.
                        checkProblem4Aqjd.setWorkUnit4Aqjd(workableUnit);
                        checkProblem4Aqjd.setProblemBase4Aqjd(problemBase4Aqjd);
                        checkProblem4AqjdList.add(checkProblem4Aqjd);
                        // The button label shows the count, for example "(3)" after the third
                        // problem is added.
                        bt_problem_number.setText(getString(R.string.problem_number) + "(" + checkProblem4AqjdList.size() + ")");//问题个数
                        Toast.makeText(mContext, "\u6dfb\u52a0\u6210\u529f", Toast.LENGTH_SHORT).show();
                        // Resets the problem section, including the unit and the attachment, for
                        // the next problem.
                        clearAllContent();
                    }
                } else {
                    et_workable_depart.requestFocus();
                    Toast.makeText(mContext, "\u8bf7\u5148\u9009\u62e9\u843d\u5b9e\u90e8\u95e8", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Confirms the send with a SweetAlertDialog whose text depends on the check duration. Only the
     * confirm button starts SubmitCheckInfoThread, with isSubmit 1. If either time fails to parse,
     * the catch swallows it and no dialog appears.
     */
    public void submitNotice() {
        try {
            Date start = sdf.parse(et_check_start_time.getText().toString());
            Date end = sdf.parse(et_check_end_time.getText().toString());

            // 1,800,000 ms is 30 minutes: 09:00 to 09:20 gives 1,200,000 and the short-check
            // warning.
            if (end.getTime() - start.getTime() < 1800000) {
                long betweenMinute = (end.getTime() - start.getTime()) / (60 * 60 * 1000);

                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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
                                // The reply is handled on the main thread only after this click
                                // returns, so the progress dialog started next is shown before
                                // handler can dismiss it.
                                new SubmitCheckInfoThread(handler, checkInfo4Aqjd, 1).start();
                                startProgressDialog();
                            }
                        })
                        .show();
            } else if (end.getTime() - start.getTime() > 1000 * 60 * 60 * 24) {
                // Above 86,400,000 ms (24 hours), whole hours are shown: 09:00 to 11:00 the next
                // day is 93,600,000 ms, which gives 26.
                long betweenHour = (end.getTime() - start.getTime()) / (60 * 60 * 1000);

                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("检查时间长达" + betweenHour + "小时，是否提交？")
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
                                new SubmitCheckInfoThread(handler, checkInfo4Aqjd, 1).start();
                                startProgressDialog();
                            }
                        })
                        .show();
            } else {
                // Durations from 30 minutes to 24 hours get the plain final confirmation.
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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

                                new SubmitCheckInfoThread(handler, checkInfo4Aqjd, 1).start();
                                startProgressDialog();
                            }
                        })
                        .show();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Same duration-based confirmation as submitNotice, but every confirm sends isSubmit 0.
     */
    public void saveNotice() {
        try {
            Date start = sdf.parse(et_check_start_time.getText().toString());
            Date end = sdf.parse(et_check_end_time.getText().toString());

            if (end.getTime() - start.getTime() < 1800000) {
                long betweenMinute = (end.getTime() - start.getTime()) / (60 * 60 * 1000);

                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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
                                // isSubmit 0 marks the record as saved rather than submitted.
                                new SubmitCheckInfoThread(handler, checkInfo4Aqjd, 0).start();
                                startProgressDialog();
                            }
                        })
                        .show();
            } else if (end.getTime() - start.getTime() > 1000 * 60 * 60 * 24) {
                long betweenHour = (end.getTime() - start.getTime()) / (60 * 60 * 1000);
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("检查时间长达" + betweenHour + "小时，是否保存？")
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
                                // Long checks are saved the same way after confirmation.
                                new SubmitCheckInfoThread(handler, checkInfo4Aqjd, 0).start();
                                startProgressDialog();
                            }
                        })
                        .show();
            } else {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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
                                new SubmitCheckInfoThread(handler, checkInfo4Aqjd, 0).start();
                                startProgressDialog();
                            }
                        })
                        .show();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Resets the whole problem section, both text and picked objects, including workableUnit and
     * the problem attachment. It runs after a problem is added and when either scope box changes.
     */
    private void clearAllContent() {
        et_workable_depart.setText("");
        et_train_belongs_problem.setText("");
        et_problem_point.setText("");
        et_risk_result.setText("");
        et_risk_type.setText("");
        et_problem_type.setText("");
        et_problem_subitem.setText("");
        et_problem_class.setText("");
        et_work_procedure.setText("");
        et_key_point.setText("");
        et_problem_dis.setText("");
        et_rectify_request.setText("");
        et_problem_attachment.setText("");
        et_other_class.setText("");

        // Setting the selections to null makes bt_problem's null checks demand fresh picks for
        // classification, level and other classification.
        jsonArrayOtherClass = null;
        selectProblemBase4Aqjd = null;
        riskConsequence4AqjdProblemLevel = null;
        riskConsequence4AqjdFromProblemClass = null;
        jsonArrayTrainBelongProblem = null;
        jsonArrayRiskConsequence = null;
        jsonArrayRiskType = null;
        workableUnit = null;
        problemBase4Aqjd = null;
        workProcedure4Aqjd = null;
        keyItem4Aqjd = null;
        problemAttachPath = null;
    }


    /**
     * Clears everything tied to the library problem but keeps the unit, train affiliation, other
     * classification and attachment. It runs when the unit changes and when switching to
     * out-of-library.
     */
    private void clearContent() {
        et_problem_point.setText("");
        et_risk_result.setText("");
        et_risk_type.setText("");
        et_problem_type.setText("");
        et_problem_subitem.setText("");
        et_problem_class.setText("");
        et_work_procedure.setText("");
        et_key_point.setText("");
        et_problem_dis.setText("");
        et_rectify_request.setText("");
        selectProblemBase4Aqjd = null;
        problemBase4Aqjd = null;
        workProcedure4Aqjd = null;
        keyItem4Aqjd = null;
        riskConsequence4AqjdProblemLevel = null;
        riskConsequence4AqjdFromProblemClass = null;
        jsonArrayRiskConsequence = null;
        jsonArrayRiskType = null;
    }

    /**
     * Finds all views and fills the fields that come straight from person_map. person_map must
     * hold "allName", or the split below throws.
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

        // Shows the checker's own name. Co-inspectors are appended after request 1.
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
        // The problem train affiliation stays disabled until request 13 picks a unit with the
        // matching type2.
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
        // For example, "D1-D2-D3" gives "D1", which is also the text the et_check_content listener
        // compares against.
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
     * Sets the title and makes the left title action close the activity.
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
     * Fills the affiliation, method and place lists. The spinner adapters in setAdapters use their
     * own arrays with the same order.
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
     * Spinner item order fixes the mapping to checkWay and checkAddressType: index 0 is on-site or
     * place, and index 1 is ride-along or line.
     */
    private void setAdapters() {
        String[] curs = {"现场检查", "添乘检查"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinnerl_aqjd, curs);
        sp_check_method.setAdapter(adapter);
        adapter.setDropDownViewResource(R.layout.myspinnerl_aqjd);

        String[] cursCheckPlace = {"地点", "线路"};
        ArrayAdapter<String> adapterCheckPlace = new ArrayAdapter<String>(this, R.layout.myspinnerl_aqjd, cursCheckPlace);
        sp_check_place_type.setAdapter(adapterCheckPlace);
        adapterCheckPlace.setDropDownViewResource(R.layout.myspinnerl_aqjd);

        // only this department type may edit the train affiliation
        if(SystemConstant4Aqjd.person_map.containsKey("type2")) {
            // Without a type2 key neither branch runs, and the field keeps its layout state.
            if(SystemConstant4Aqjd.person_map.get("type2").toString().equals("1ACE7D1C80B24456E0539106C00A2E70KSC")) {
                et_train_belongs.setEnabled(true);

                tv_train_belongs.setTextColor( ContextCompat.getColor(mContext,R.color.alpha_text));
            } else {

                et_train_belongs.setEnabled(false);
                tv_train_belongs.setTextColor( ContextCompat.getColor(mContext,R.color.splitLine));
            }
        }

    }
    /**
     * Shared click handler. Each test compares the view by identity, so one tap matches at most
     * one branch.
     */
    @Override
    public void onClick(View view) {
        if(view == ll_infor_submit) {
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

        // Resets the shown list to the checker's name only. jsonArrayPerson is left unchanged.
        if(view == et_check_persons) {
            if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
                et_check_persons.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
            } else {
                et_check_persons.setText("");
            }
        }

        // Add and delete both use request 1, whose result replaces jsonArrayPerson.
        if(view==ib_seachspe_add_more){
            Intent intent=new Intent (mContext, PersonInforQuery4AqjdActivity.class);
            startActivityForResult(intent,1);
        }


        // The delete screen gets the current co-inspectors as a JSON list and returns the
        // remaining ones.
        if(view==ib_seachspe_delete_more){
            if(jsonArrayPerson!=null&&jsonArrayPerson.length()>0) {
                ArrayList<PersonInfor4Aqjd> personInfor4AqjdList = new ArrayList<>();
                for (int index = 0; index < jsonArrayPerson.length(); index++) {
                    try {
                        PersonInfor4Aqjd selectedPersonInfor4Aqjd = new Gson().fromJson(jsonArrayPerson.getString(index), PersonInfor4Aqjd.class);
                        personInfor4AqjdList.add(selectedPersonInfor4Aqjd);
                    } catch (Exception e) {
                        // entries that cannot be parsed are skipped
                    }

                }
                Intent intent = new Intent(mContext, PersonInforDelete4AqjdActivity.class);
                intent.putExtra("personInfor", new Gson().toJson(personInfor4AqjdList));
                startActivityForResult(intent, 1);
            } else {
                et_check_persons.requestFocus();

                //如果没有添加其他联合检查人
                Toast.makeText(mContext,"没有其他联合检查人",Toast.LENGTH_SHORT).show();
            }
        }

        // The record's affiliation uses request 21 and the problem's affiliation request 22.
        if(view==et_train_belongs){
            Intent intent=new Intent(mContext,TrainBelongsQuery4AqjdActivity.class);
            startActivityForResult(intent,21);
        }

        if(view==et_train_belongs_problem){
            Intent intent=new Intent(mContext,TrainBelongsQuery4AqjdActivity.class);
            startActivityForResult(intent,22);
        }
    }

    /**
     * Opens a date-time picker for the check times and a date-only picker for the deadline on
     * ACTION_DOWN. Returning false leaves the event to the default handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if(view == et_check_start_time) {
                DateAndTimePicker4AqjdUtil dateAndTimePicker = new DateAndTimePicker4AqjdUtil();
                dateAndTimePicker.showDateAndTimePickerDialog(et_check_start_time, mContext);
            }
            if(view == et_check_end_time) {
                DateAndTimePicker4AqjdUtil dateAndTimePicker = new DateAndTimePicker4AqjdUtil();
                dateAndTimePicker.showDateAndTimePickerDialog(et_check_end_time, mContext);
            }
            if(view == et_rectify_time) {
                DateAndTimePicker4AqjdUtil dateAndTimePicker = new DateAndTimePicker4AqjdUtil();
                dateAndTimePicker.showDatePickerDialog(et_rectify_time, mContext);
            }

        }



        return false;
    }

    /**
     * Routes each picker result by request code. Results other than RESULT_OK are ignored, and so
     * is the super call. Each branch catches its own parse errors.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The returned array replaces jsonArrayPerson. When person_map has a name, the field
            // is reset to it and ",name" is appended for each entry.
            if (requestCode == 1) {
                try {
                    jsonArrayPerson = new JSONArray(data.getStringExtra("result"));
                    if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
                        et_check_persons.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
                    }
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
            // For lines, every entry but the last gets a trailing comma, so lines L1 and L2 show
            // as "L1(row:0~5),L2(row:3~9)". Each also becomes a SubmitLine4Aqjd with its kilometer
            // posts.
            if (requestCode == 2) {
                try {
                    JSONArray jsonArray = new JSONArray(data.getStringExtra("result"));
                    submitLine4AqjdList.clear();
                    et_check_place.setText("");
                    if (jsonArray.length() > 0) {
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
                        // The last entry is handled outside the loop so that no trailing comma
                        // follows it.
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
            // Places follow the same pattern: shown by full name and sent by id only.
            if (requestCode == 9) {
                try {
                    JSONArray jsonArray = new JSONArray(data.getStringExtra("result"));
                    submitPlace4AqjdList.clear();
                    et_check_place.setText("");
                    if (jsonArray.length() > 0) {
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
            // Check type result. The field shows its full name.
            if (requestCode == 3) {
                try {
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
            // Start station. Its name also builds addArea on submit.
            if (requestCode == 5) {
                try {
                    trainStartStation4Aqjd = new Gson().fromJson(data.getStringExtra("result"), Station4Aqjd.class);
                    et_check_start_range.setText(trainStartStation4Aqjd.getName());
                } catch (Exception e) {

                }
            }
            // End station, the second half of addArea.
            if (requestCode == 6) {
                try {
                    trainEndStation4Aqjd = new Gson().fromJson(data.getStringExtra("result"), Station4Aqjd.class);
                    et_check_end_range.setText(trainEndStation4Aqjd.getName());
                } catch (Exception e) {

                }
            }

            // Check items: names are shown and ids kept in checkItemIds, so items 4 and 9 give
            // "4,9". An empty result leaves checkItemIds "" and the content text unchanged.
            if (requestCode == 7) {
                try {
                    String checkItemNames = "";
                    checkItemIds = "";
                    JSONArray jsonArray = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CheckItem4Aqjd checkItem4Aqjd = new Gson().fromJson(jsonArray.getString(i), CheckItem4Aqjd.class);
                        checkItemNames = checkItemNames + checkItem4Aqjd.getAllName() + ",";
                        checkItemIds = checkItemIds + checkItem4Aqjd.getId() + ",";
                    }
                    if (checkItemNames != null && !checkItemNames.equals("")) {
                        checkItemNames = checkItemNames.substring(0, checkItemNames.length() - 1);
                        et_check_content.setText(checkItemNames);
                        checkItemIds = checkItemIds.substring(0, checkItemIds.length() - 1);
                    }
                } catch (Exception e) {

                }
            }
            // Risks are kept as the raw array for the id join on submit. The field shows their
            // full names.
            if (requestCode == 8) {
                try {
                    String riskNames = "";
                    jsonArrayRisk = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayRisk.length(); i++) {
                        Risk4Aqjd name = new Gson().fromJson(jsonArrayRisk.getString(i), Risk4Aqjd.class);
                        riskNames = riskNames + name.getAllName() + ",";
                    }
                    if (riskNames != null && !riskNames.equals("")) {
                        riskNames = riskNames.substring(0, riskNames.length() - 1);
                        et_check_risk.setText(riskNames);
                    }
                } catch (Exception e) {

                }
            }
            // Peril library picks are shown only as a count of entries.
            if (requestCode == 10) {
                try {
                    jsonArrayPerilLib = new JSONArray(data.getStringExtra("result"));
                    et_hidden_danger_recheck.setText("已选择" + jsonArrayPerilLib.length() + "个");
                } catch (Exception e) {

                }
            }
            // Content department: the name is shown and the id kept for the check item picker.
            if (requestCode == QuerySContentDepartmentInforCode) {
                departmentName = data.getStringExtra("departmentName");
                departmentId = data.getStringExtra("departmentId");
                et_check_content_department.setText(departmentName);
            }
            // Risk library picks, also shown as a count. The raw array is sent as
            // safetyRiskLibArray.
            if (requestCode == 11) {
                try {
                    jsonArrayRiskLib = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayRiskLib.length(); i++) {

                    }
                    et_risk_recheck.setText("已选择" + jsonArrayRiskLib.length() + "个");
                } catch (Exception e) {
                }
            }
            // Important problem picks, shown as a count.
            if (requestCode == 12) {
                try {
                    jsonArrayImportantProblem = new JSONArray(data.getStringExtra("result"));
                    et_problem_recheck.setText("已选择" + jsonArrayImportantProblem.length() + "个");
                } catch (Exception e) {
                }
            }
            // A new unit enables the problem affiliation only for the matching type2 and resets
            // the problem affiliation. clearContent then drops library picks made for the earlier
            // unit while keeping workableUnit.
            if (requestCode == 13) {
                try {
                    WorkUnit4Aqjd workUnit = new Gson().fromJson(data.getStringExtra("result"), WorkUnit4Aqjd.class);
                    et_workable_depart.setText(workUnit.getAllName());
                    workableUnit = workUnit;
                    if (workableUnit.getType2().equals("1ACE7D1C80B24456E0539106C00A2E70KSC")) {
                        et_train_belongs_problem.setEnabled(true);
                        tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
                    } else {
                        et_train_belongs_problem.setEnabled(false);
                        tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));
                    }
                    et_train_belongs_problem.setText("");
                    jsonArrayTrainBelongProblem = null;
                    // clearContent is used here because clearAllContent would also set the unit
                    // just stored to null.
                    clearContent();
                } catch (Exception e) {
                }
            }
            // Library problem: seeds the point, risk texts, type, level, classification,
            // description and rectify request from the base.
            if (requestCode == 14) {
                try {
                    problemBase4Aqjd = new Gson().fromJson(data.getStringExtra("result"), ProblemBase4Aqjd.class);

                    // Fresh empty arrays and objects are set first, so values from an earlier pick
                    // cannot mix with this one before the server chain replies.
                    jsonArrayRiskConsequence = new JSONArray();
                    jsonArrayRiskType = new JSONArray();
                    checkItemForProblemType4Aqjd = new CheckItemForProblemType4Aqjd();
                    riskConsequence4AqjdProblemLevel = new RiskConsequence4Aqjd();
                    riskConsequence4AqjdFromProblemClass = new RiskConsequence4Aqjd();

                    et_problem_point.setText(problemBase4Aqjd.getProblemPoint());
                    et_risk_result.setText(problemBase4Aqjd.getRiskConsequenceNames());
                    et_risk_type.setText(problemBase4Aqjd.getRiskTypeName());
                    et_problem_type.setText(problemBase4Aqjd.getCheckItemName());
                    if (problemBase4Aqjd.getCheckItemId() != null) {
                        checkItemForProblemType4Aqjd.setId(problemBase4Aqjd.getCheckItemId());
                    }
                    checkItemForProblemType4Aqjd.setAllName(problemBase4Aqjd.getCheckItemName());
                    et_problem_subitem.setText(problemBase4Aqjd.getLevel());
                    riskConsequence4AqjdProblemLevel.setName(problemBase4Aqjd.getLevel());
                    et_problem_class.setText(problemBase4Aqjd.getProblemClassifyName());
                    riskConsequence4AqjdFromProblemClass.setName(problemBase4Aqjd.getProblemClassifyName());
                    riskConsequence4AqjdFromProblemClass.setId(problemBase4Aqjd.getProblemClassifyId());
                    et_work_procedure.setText("");
                    et_key_point.setText("");
                    // The description starts as "(check item)point", for example "(Lighting)Lamp
                    // off".
                    et_problem_dis.setText("(" + problemBase4Aqjd.getCheckItemName() + ")" + problemBase4Aqjd.getProblemPoint());
                    et_rectify_request.setText(problemBase4Aqjd.getHandleWay());
                    selectProblemBase4Aqjd = problemBase4Aqjd;
                    // Starts the chain: risk consequences come back with code 2, then handler asks
                    // for risk types with code 3.
                    new GetProblemBaseRiskConsequenceList(handler, problemBase4Aqjd.getId(), "getProblemBaseRiskConsequenceList", 2).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The consequence picker result replaces the base's list. Names come from getName
            // only.
            if (requestCode == 15) {
                try {
                    String consequenceNames = "";
                    jsonArrayRiskConsequence = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayRiskConsequence.length(); i++) {
                        RiskConsequence4Aqjd riskConsequence4Aqjd = new Gson().fromJson(jsonArrayRiskConsequence.getString(i), RiskConsequence4Aqjd.class);
                        consequenceNames = consequenceNames + riskConsequence4Aqjd.getName() + ",";
                    }
                    if (consequenceNames != null && !consequenceNames.equals("")) {
                        consequenceNames = consequenceNames.substring(0, consequenceNames.length() - 1);
                        et_risk_result.setText(consequenceNames);
                    }
                } catch (Exception e) {
                }
            }
            // Risk type picker result, with names from getName.
            if (requestCode == 16) {
                try {
                    String typeNames = "";
                    jsonArrayRiskType = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayRiskType.length(); i++) {
                        RiskType4Aqjd riskType4Aqjd = new Gson().fromJson(jsonArrayRiskType.getString(i), RiskType4Aqjd.class);
                        typeNames = typeNames + riskType4Aqjd.getName() + ",";
                    }
                    if (typeNames != null && !typeNames.equals("")) {
                        typeNames = typeNames.substring(0, typeNames.length() - 1);
                        et_risk_type.setText(typeNames);
                    }
                } catch (Exception e) {

                }
            }

            // Problem type result, the source of the check item id and full name for the problem.
            if (requestCode == 17) {
                try {
                    checkItemForProblemType4Aqjd = new Gson().fromJson(data.getStringExtra("result"), CheckItemForProblemType4Aqjd.class);
                    et_problem_type.setText(checkItemForProblemType4Aqjd.getAllName());
                } catch (Exception e) {

                }
            }

            // Level result, used later by name only.
            if (requestCode == 18) {
                try {
                    riskConsequence4AqjdProblemLevel = new Gson().fromJson(data.getStringExtra("result"), RiskConsequence4Aqjd.class);
                    et_problem_subitem.setText(riskConsequence4AqjdProblemLevel.getName());
                } catch (Exception e) {

                }
            }

            // Classification result. Both its id and its name go into the problem.
            if (requestCode == 19) {
                try {
                    riskConsequence4AqjdFromProblemClass = new Gson().fromJson(data.getStringExtra("result"), RiskConsequence4Aqjd.class);
                    et_problem_class.setText(riskConsequence4AqjdFromProblemClass.getName());
                } catch (Exception e) {

                }
            }
            // Other classification names come from getText.
            if (requestCode == 20) {
                try {
                    String names = "";
                    jsonArrayOtherClass = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayOtherClass.length(); i++) {
                        OtherType4Aqjd riskType4Aqjd = new Gson().fromJson(jsonArrayOtherClass.getString(i), OtherType4Aqjd.class);
                        names = names + riskType4Aqjd.getText() + ",";
                    }
                    if (names != null && !names.equals("")) {
                        names = names.substring(0, names.length() - 1);
                        et_other_class.setText(names);
                    }
                } catch (Exception e) {

                }
            }
            // Record train affiliation, joined by text for display. Values are converted on
            // submit.
            if (requestCode == 21) {
                try {
                    String names = "";
                    jsonArrayTrainBelong = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayTrainBelong.length(); i++) {
                        OtherType4Aqjd riskType4Aqjd = new Gson().fromJson(jsonArrayTrainBelong.getString(i), OtherType4Aqjd.class);
                        names = names + riskType4Aqjd.getText() + ",";
                    }
                    if (names != null && !names.equals("")) {
                        names = names.substring(0, names.length() - 1);
                        et_train_belongs.setText(names);
                    }
                } catch (Exception e) {
                }
            }
            // Problem train affiliation, handled the same way for bt_problem.
            if (requestCode == 22) {
                try {
                    String names = "";
                    jsonArrayTrainBelongProblem = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayTrainBelongProblem.length(); i++) {
                        OtherType4Aqjd riskType4Aqjd = new Gson().fromJson(jsonArrayTrainBelongProblem.getString(i), OtherType4Aqjd.class);
                        names = names + riskType4Aqjd.getText() + ",";
                    }
                    if (names != null && !names.equals("")) {
                        names = names.substring(0, names.length() - 1);
                        et_train_belongs_problem.setText(names);
                    }
                } catch (Exception e) {
                }
            }
            // Work procedure result.
            if (requestCode == 23) {
                try {
                    workProcedure4Aqjd = new Gson().fromJson(data.getStringExtra("result"), WorkProcedure4Aqjd.class);
                    et_work_procedure.setText(workProcedure4Aqjd.getWorkProceduresName());
                } catch (Exception e) {
                }
            }
            // Key item result.
            if (requestCode == 24) {
                try {
                    keyItem4Aqjd = new Gson().fromJson(data.getStringExtra("result"), KeyItem4Aqjd.class);
                    et_key_point.setText(keyItem4Aqjd.getKeyItemName());
                } catch (Exception e) {
                }
            }
            // The edited problem list replaces the current one. The counter drops its "(n)" when
            // the list is empty.
            if (requestCode == 25) {
                try {
                    JSONArray jsonArray = new JSONArray(data.getStringExtra("result"));
                    checkProblem4AqjdList = new ArrayList<CheckProblem4Aqjd>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CheckProblem4Aqjd item = new Gson().fromJson(jsonArray.getString(i), CheckProblem4Aqjd.class);
                        checkProblem4AqjdList.add(item);
                    }
                    if(checkProblem4AqjdList.size()>0){
                        bt_problem_number.setText(getString(R.string.problem_number)+"("+checkProblem4AqjdList.size()+")");
                    }else{
                        bt_problem_number.setText(getString(R.string.problem_number));
                    }
                } catch (Exception e) {
                }
            }
            // Record attachment: the URI is resolved to a filesystem path because the upload reads
            // the file with FileInputStream.
            if (requestCode == 26) {
                Uri uri = data.getData();
                // file 协议的 Uri 可以直接获得真实路径
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    // File URIs give their path directly. Returning here skips
                    // super.onActivityResult at the end.
                    attachPath = uri.getPath();
                    File file = new File(attachPath);
                    et_attachment.setText(file.getName());
                    return;
                }
                // Above API 19, FileTool4AqjdUtils.getPath resolves the URI. A null path shows a
                // toast and leaves attachPath unchanged.
                if (Build.VERSION.SDK_INT > 19) {
                    // API 19 以上的系统使用这个方法获取路径
                    String theFilePath = FileTool4AqjdUtils.getPath(this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    File file = new File(attachPath);
                    et_attachment.setText(file.getName());
                } else {
                    // On API 19 and below, the path comes from getRealPathFromURI.
                    attachPath = FileTool4AqjdUtils.getRealPathFromURI(this, uri);
                    File file = new File(attachPath);
                    et_attachment.setText(file.getName());
                }
            }

            // Problem attachment, resolved the same three ways into problemAttachPath.
            if (requestCode == 27) {
                Uri uri = data.getData();
                // file 协议的 Uri 可以直接获得真实路径
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    problemAttachPath = uri.getPath();
                    File file = new File(problemAttachPath);
                    et_problem_attachment.setText(file.getName());
                    return;
                }
                if (Build.VERSION.SDK_INT > 19) {
                    // API 19 以上的系统使用这个方法获取路径
                    String theFilePath = FileTool4AqjdUtils.getPath(this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    problemAttachPath = theFilePath;
                    File file = new File(problemAttachPath);
                    et_problem_attachment.setText(file.getName());
                } else {
                    problemAttachPath = FileTool4AqjdUtils.getRealPathFromURI(this, uri);
                    File file = new File(problemAttachPath);
                    et_problem_attachment.setText(file.getName());
                }
            }
            // Reached only for RESULT_OK results that did not return early.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //根据选择设置RadioGroup的处理
    class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

        /**
         * In-library (rb_yes) enables the problem point and disables the level field, whose value
         * then comes from the base. Out-of-library reverses that, greys the library labels and
         * clears library picks with clearContent.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId==R.id.rb_yes){
                et_problem_point.setEnabled(true);
                tv_problem_point.setTextColor(ContextCompat.getColor(mContext,R.color.alpha_text));
                tv_work_procedure.setTextColor(ContextCompat.getColor(mContext,R.color.alpha_text));
                tv_key_point.setTextColor(ContextCompat.getColor(mContext,R.color.alpha_text));
                et_problem_subitem.setEnabled(false);//问题子项设置为false
            }else if (checkedId==R.id.rb_no){
                et_problem_point.setEnabled(false);
                tv_problem_point.setTextColor(ContextCompat.getColor(mContext,R.color.splitLine));
                tv_work_procedure.setTextColor(ContextCompat.getColor(mContext,R.color.splitLine));
                tv_key_point.setTextColor(ContextCompat.getColor(mContext,R.color.splitLine));
                et_problem_subitem.setEnabled(true);
                clearContent();//清空之前存入的条目
            }
        }
    }

    /**
     * Background query for a list tied to one problem base. methodCode selects the server method
     * and code becomes the reply's what, so one class serves both steps of the chain.
     */
    class GetProblemBaseRiskConsequenceList extends Thread{
        private Handler mHandler;
        private int problemBaseId;
        private String methodCode;
        private int code;

        public GetProblemBaseRiskConsequenceList(Handler handler,int problemId,String methodCode,int code) {
            this.mHandler=handler;
            this.problemBaseId=problemId;
            this.methodCode=methodCode;
            this.code=code;
        }

        @Override
        public void run() {
            super.run();
            String path= "http://203.0.113.10:8797/file/proxyDate.do";
            // The sql map carries the method and its parameters. The outer map is the fixed
            // envelope that every thread here sends.
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();

            stringMap.put("methodCode",methodCode);
            stringMap.put("problemBaseId",problemBaseId);
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject= connectionUtils.getJsonObjectResult();
            // A null result posts what -2 with a busy message instead of the JSON.
            if (null!=jsonObject){
                Message message=Message.obtain();
                message.what=code;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else{
                Message message=Message.obtain();//发送信息表示服务器忙
                message.what=-2;
                message.obj="服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Background submit of the record. checkInfo4Aqjd and isSubmit are passed in, but the problem
     * list, id lists and person fields are read from the activity when run executes.
     */
    class SubmitCheckInfoThread extends Thread{
        private Handler mHandler;
        private CheckInfo4Aqjd checkInfo4Aqjd;
        private int isSubmit;

        public SubmitCheckInfoThread(Handler handler,CheckInfo4Aqjd checkInfo4Aqjd,int isSubmit) {
            this.mHandler=handler;
            this.checkInfo4Aqjd=checkInfo4Aqjd;
            this.isSubmit=isSubmit;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();

            stringMap.put("methodCode","addCheckInfoAndProblem");
            stringMap.put("checkInfoJson",new Gson().toJson(checkInfo4Aqjd));
            // checkProblemsJson is left out entirely when no problems were added.
            if (checkProblem4AqjdList!=null&&checkProblem4AqjdList.size()>0){
                stringMap.put("checkProblemsJson",new Gson().toJson(checkProblem4AqjdList));
            }

            stringMap.put("checkPersonIdCards",checkPersonIdCards);

            stringMap.put("riskIds",riskIds);
            stringMap.put("checkItemIds",checkItemIds);
            // Address type 1 sends the place list, and any other value sends the line list.
            if (checkInfo4Aqjd.getCheckAddressType()==1){
                stringMap.put("checkAddressArray",new Gson().toJson(submitPlace4AqjdList));
            }else{
                stringMap.put("checkAddressArray",new Gson().toJson(submitLine4AqjdList));
            }

            stringMap.put("safetyPerilLibIds",safetyPerilLibIds);
            stringMap.put("safetyRiskLibIds",safetyRiskLibIds);
            // The raw risk library array is sent along with its joined ids.
            if (jsonArrayRiskLib!=null&&jsonArrayRiskLib.length()>0){
                stringMap.put("safetyRiskLibArray",jsonArrayRiskLib.toString());
            }
            stringMap.put("problemLibIds",problemLibIds);
            stringMap.put("idCard",idCard);
            stringMap.put("personName",personName);
            stringMap.put("allName",allName);
            stringMap.put("type",type);
            // isSubmit is sent as "1" for submit or "0" for save.
            stringMap.put("isSubmit",String.valueOf(isSubmit));
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject= connectionUtils.getJsonObjectResult();
            if (null!=jsonObject){
                Message message=Message.obtain();
                message.what=4;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else{
                Message message=Message.obtain();//发送信息表示服务器忙
                message.what=-2;
                message.obj="服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Sends one Base64 slice with its uuid, extension, 1-based order and total count. On a JSON
     * reply it advances the activity's index before posting what 5.
     */
    class UploadFileThread extends Thread{

        private String fileSlice,uuid,exp;
        private int sort;
        private long total;

        private Handler mHandler;

        public UploadFileThread( Handler handler,String fileSlice, String uuid, String exp, int sort, long total) {
            mHandler=handler;
            this.fileSlice = fileSlice;
            this.uuid = uuid;
            this.exp = exp;
            this.sort = sort;
            this.total = total;
        }

        @Override
        public void run() {
            super.run();

            String path="http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode","uploadAttachment");
            stringMap.put("fileSlice",fileSlice);
            stringMap.put("uuid",uuid);
            stringMap.put("exp",exp);
            // index 0 is sent as sort "1", so sorts run from 1 to total.
            stringMap.put("sort",String.valueOf(sort+1));//分片序号从1开始
            stringMap.put("total",String.valueOf(total));
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");


            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject= connectionUtils.getJsonObjectResult();
            if(null!=jsonObject){
                // The increment happens before the post, so uploadHandler sees the next slice
                // index. A failed call leaves index unchanged.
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
     * Asks the server for today's date as yyyy-MM-dd. It posts what 6 only on a JSON reply, so a
     * failure is silent and currentDate keeps device time.
     */
    class GetCurrentDateThread extends Thread{
        private Handler mHandler;

        public GetCurrentDateThread( Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();

            String path= "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode","getCurrentDate");
            stringMap.put("format","yyyy-MM-dd");
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");


            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject= connectionUtils.getJsonObjectResult();
            if(null!=jsonObject){
                Message message=Message.obtain();
                message.what=6;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }

        }
    }
}
