package com.veldadex.aqjd.activity;

import static com.veldadex.aqjd.utils.SystemConstant4Aqjd.person_map;
import static com.veldadex.aqjd.utils.SystemConstant4Aqjd.stringToInt;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.CheckItemForProblemType4Aqjd;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.CheckType4Aqjd;
import com.veldadex.aqjd.Element.IntentSafeRiskLib4Aqjd;
import com.veldadex.aqjd.Element.OtherType4Aqjd;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.veldadex.aqjd.Element.Risk4Aqjd;
import com.veldadex.aqjd.Element.RiskConsequence4Aqjd;
import com.veldadex.aqjd.Element.SafetyPeriLib4Aqjd;
import com.veldadex.aqjd.Element.SafetyRiskLib4Aqjd;
import com.veldadex.aqjd.Element.Station4Aqjd;
import com.veldadex.aqjd.Element.SubmitLine4Aqjd;
import com.veldadex.aqjd.Element.SubmitPlace4Aqjd;
import com.veldadex.aqjd.com.information.widgets.CustomProgressDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 * This screen fills in an inspection record for the current user from person_map and the chosen
 * people, risks and libraries. It can either submit or save the record.
 */
public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener
{
	
	private EditText et_check_start_time, et_check_end_time;
	private EditText et_check_type, et_train_number, et_train_id;
	private EditText et_train_belongs, et_check_place,et_driver_infor;
	private EditText et_check_risk,et_check_content;
	private EditText et_remark,et_attachment;

	private CheckBox ck_high_train_check, ck_bullet_train_check, ck_coach_train_check, ck_is_sidekick;
	private EditText et_check_start_range, et_check_end_range;
	
	private Spinner sp_check_method, sp_check_place_type;
	
	private Context mContext;

    /**
     * The request codes must stay distinct so each returned result can be told apart.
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

    private int index = -1;
    private int indexPosition = -1;
    long total = -1L;
    int lenth = -1;

	Date currentDate = new Date();
	/**
	 * Text typed into the time fields must follow this pattern, or the start and end order check
	 * is skipped.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private int type;
	private String personName;
	private String allName;
	private String idCard;
	
	private String checkPersonIdCards;

	private String riskIds;

	private final String trainString = "1ACE7D1C80B24456E0539106C00A2E70KSC";

	private String safetyPerilLibIds;

	private String safetyRiskLibIds;

	private String problemLibIds;
	
	/**
	 * Both paths start empty rather than null.
	 */
	private String attachPath = "";
	private String problemAttachPath = "";
	
	CheckInfo4Aqjd checkInfo4Aqjd;
	
	CheckType4Aqjd checkType4Aqjd;
	Station4Aqjd trainStartStation4Aqjd;
	Station4Aqjd trainEndStation4Aqjd;

	private CheckItemForProblemType4Aqjd checkItemForProblemType4Aqjd = new CheckItemForProblemType4Aqjd();
	private RiskConsequence4Aqjd riskConsequence4AqjdProblemLevel = new RiskConsequence4Aqjd();
	private RiskConsequence4Aqjd riskConsequence4AqjdFromProblemClass = new RiskConsequence4Aqjd();
	
	JSONArray jsonArrayPerson; 
	JSONArray jsonArrayImportantProblem;
	JSONArray jsonArrayRisk; 
    JSONArray jsonArrayPerilLib; 
    JSONArray jsonArrayRiskLib;
    JSONArray jsonArrayTrainBelong;

    private ArrayList<SubmitLine4Aqjd> submitLine4AqjdList = new ArrayList<>();
    private ArrayList<SubmitPlace4Aqjd> submitPlace4AqjdList = new ArrayList<>();
    
    /**
	 * 所选部门的所有名
	 */
	private ArrayList<String> selectDepartmentAllName = new ArrayList<String>();

	private ArrayList<CheckProblem4Aqjd> checkProblem4AqjdList = new ArrayList<>();
	
	String uuid = "";
	String exp = "";
	ArrayList<String> byteArrayList = new ArrayList<>();

	/**
	 * 进度提示框
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * This code sits apart from 1 to 28 so it cannot clash with the other request codes.
	 */
	private int QuerySContentDepartmentInforCode = 125;

	 /**
	  * This listener checks the required fields in screen order and focuses the first empty one
	  * with a toast. It then builds checkInfo4Aqjd from the form and the selected lists, and
	  * submits it.
	  */
	 private View.OnClickListener onClickListener = new View.OnClickListener()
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
			
			// Spinner position 1 is the train-ride check mode. Only in that mode must the start
			// range, end range and train number all be filled.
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
			
			// The train-belongs field is required only when person_map holds a "type2" entry equal
			// to trainString. The containsKey check keeps a missing entry from failing on
			// toString().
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
			
			
			checkInfo4Aqjd = new CheckInfo4Aqjd();

			String contentDepartmentAllName = "";
			// The department list is cleared on every click so names from an earlier attempt do
			// not pile up. The current user's department is always the first entry.
			selectDepartmentAllName.clear();
			// person_map must hold allName, personName, idCard and type here. A missing key makes
			// toString() throw, and the click is not handled.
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
                for (int i = 0; i < jsonArrayPerson.length(); i++)
                {
                    // Each person is parsed inside its own try block. An entry that fails to parse
                    // is skipped and the rest are still added.
                    try
                    {
                        PersonInfor4Aqjd selectedPersonInfor4Aqjd = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor4Aqjd.class);
                        // Department names are joined without repeats, but person names and id
                        // cards are joined for every entry. For example, the user in dept A plus
                        // two selected people in dept A gives "A" for departments and three names.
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
            

			// By this point both times were already checked as non-empty at the top, so the else
			// branch is reached only if the fields change in between.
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

			// If either time does not match the "yyyy-MM-dd HH:mm:ss" format, the parse error is
			// swallowed. The order check is then skipped and building continues.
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
				// Integer.parseInt throws NumberFormatException when the check type value is not a
				// plain integer. Nothing here catches it.
				checkInfo4Aqjd.setCheckType( Integer.parseInt(checkType4Aqjd.getValue()));
			}
			// The stored check way is the spinner position plus one, so the first item is saved as
			// 1. Train-ride mode (position 1) is saved as 2.
			checkInfo4Aqjd.setCheckWay(sp_check_method.getSelectedItemPosition() + 1);
			checkInfo4Aqjd.setIsGaotie((ck_high_train_check.isChecked() ? 1 : 0));
			checkInfo4Aqjd.setIsDongche((ck_bullet_train_check.isChecked() ? 1 : 0));
			checkInfo4Aqjd.setIsKeche((ck_coach_train_check.isChecked() ? 1 : 0));
			checkInfo4Aqjd.setIsGenban((ck_is_sidekick.isChecked() ? 1 : 0));
			
			
			// The train fields are copied only in train-ride mode, so in other modes the record
			// leaves them unset. The area is set only when both stations have been chosen, for
			// example "A-B".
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

			// The address type uses the same rule: spinner position plus one, with the first item
			// saved as 1.
			checkInfo4Aqjd.setCheckAddressType(sp_check_place_type.getSelectedItemPosition() + 1);
			checkInfo4Aqjd.setCheckAddressNames(et_check_place.getText().toString());
			checkInfo4Aqjd.setCheckItemNames(et_check_content.getText().toString());
			
			if(jsonArrayRisk != null && jsonArrayRisk.length() > 0)
			{
				checkInfo4Aqjd.setRiskName(et_check_risk.getText().toString());
				// riskIds is reset before the loop so the ids are rebuilt from the current
				// selection on each click.
				riskIds = "";
				// One try block wraps the whole loop. An element that fails to parse stops the
				// loop, and riskIds keeps whatever was built up to that point.
				try {
					for (int i = 0; i < jsonArrayRisk.length(); i++) {
						Risk4Aqjd risk4AqjdName = new Gson().fromJson(jsonArrayRisk.getString(i), Risk4Aqjd.class);
						riskIds = riskIds + risk4AqjdName.getId() + ",";
					}
					if(riskIds != null && !riskIds.equals("")) {
						// This drops the trailing comma: ids 5 and 9 give "5,9," and then "5,9".
						// The empty check keeps substring from being called with -1.
						riskIds = riskIds.substring(0, riskIds.length()-1);
					}
				}catch (Exception e){
				}
			}
		   

            if (jsonArrayPerilLib != null && jsonArrayPerilLib.length() > 0)
            {
                // The review count is the array length and is set before parsing, so it counts
                // entries even if a later parse fails.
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
                // As with the peril list, the count is taken from the array length before any
                // element is parsed.
                checkInfo4Aqjd.setRiskReviewNumber(jsonArrayRiskLib.length());
                safetyRiskLibIds = "";
                try
                {
                    for (int i = 0; i < jsonArrayRiskLib.length(); i++)
                    {
                        // In this submit path the risk library entries are read as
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
                // The problem review count is also the raw array length, set before the ids are
                // built.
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
                    // The belong values are turned into ints, joined with commas and trimmed of
                    // the last comma. chewuOwn is set only when the loop finishes without an
                    // exception.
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
			
			// attachPath starts as "" rather than null, so the attachment text is copied unless
			// attachPath has been set to null elsewhere.
			if(attachPath != null)
			{
				checkInfo4Aqjd.setFileName(et_attachment.getText().toString());
			}
			
			// This is the last step. It runs only after every required field has passed and the
			// record is fully filled in.
			submitNotice();
		}
	 };

	 /**
	  * This builds the same record with the same checks as the submit listener, but hands it to
	  * saveNotice instead of submitNotice.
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
						 // SafetyRiskLib4Aqjd and their getRiskTypeIds values are joined.
						 SafetyRiskLib4Aqjd safetyRiskLib4AqjdName = new Gson().fromJson(jsonArrayRiskLib.getString(i), SafetyRiskLib4Aqjd.class);
						 safetyRiskLibIds = safetyRiskLibIds + safetyRiskLib4AqjdName.getRiskTypeIds() + ",";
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

			 // This runs only once all checks have passed and the record is built.
			 saveNotice();
		 }
	 };
}
