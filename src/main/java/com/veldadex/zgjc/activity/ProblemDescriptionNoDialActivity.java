/*
 * Runs a form for reporting an urgent problem, fills default profession data from the server, and
 * submits the completed report as an EmployeeSafetyInfo. onCreate starts
 * GetPersonProfessonalThread and waits for it; that thread sets defaultProfessional and
 * defaultDepartmentId from a department-tree query. Department, profession and classification are
 * picked in other activities launched for a result, and onActivityResult copies their answers into
 * the fields and shared state. On submit, the fields are validated in a fixed order, the bean is
 * built, and ComfirmAsynTask posts it. The task passes its outcome back through state and
 * returnMessage, then finishes the activity with RESULT_OK on success.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.WorkUnit;
import com.veldadex.zgjc.bean.EmployeeSafetyInfo;
import com.veldadex.zgjc.utils.DateAndTimePickerUtil;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The read-only fields open a picker or another activity when tapped, and only the find-place and
 * description fields are typed by hand.
 */
public class ProblemDescriptionNoDialActivity extends AppCompatActivity {
    private Context mContext;
    private EditText mEt_problem_importantDepartment;
    /**
     * Built anew on each submit tap that passes validation, then serialized with Gson by
     * ComfirmAsynTask.doInBackground.
     */
    EmployeeSafetyInfo employeeSafetyInfo;
    /**
     * Set by GetPersonProfessonalThread from the matching entry's name; it stays null when the
     * lookup finds no match or fails.
     */
    private String defaultProfessional;
    /**
     * Set first by the lookup thread, then replaced whenever a profession pick returns a non-null
     * id; sent as "departmentId" to the classification tree.
     */
    private String defaultDepartmentId;
    /**
     * Holds the classification name returned by the tree activity; it is shown in the divide field
     * and sent as the category name.
     */
    private String returnIntent;
    private EditText mEt_problem_importantNumber;
    private EditText mEt_problem_importantTime;
    private EditText mEt_problem_importantProfession;
    private EditText mEt_problem_importantDivide;
    private EditText mProblem_importantet_check_time;
    private EditText mProblem_importantType_id;
    private EditText mProblem_importantfindPlace_id;
    private Button mQuestionImportant_acquire_button;
    private Button mQuestionImportant_cancel_button;
    private EditText mQuestionImportantDiscriptionEditText;
    /**
     * Request codes that onActivityResult uses to tell which launched activity is answering.
     */
    private final int QueryDepartmentInforCode=1;
    private final int QueryProfessionalInforCode =2;
    private final int QueryProblemInforCode =3;
    private static final int PROBLEMSUBMITRESULT=4;
    private static final int PHOTO_RESULT=5;
    /**
     * 1 means the last submit succeeded and -1 means it failed. It is written on the AsyncTask's
     * background thread and read in onPostExecute.
     */
    private int state;
    private String returnMessage;
    File picture;
    /**
     * Stays -1 when the classification result carries no "selectedCheckItemId" extra, and that
     * value is then sent as the category id.
     */
    private int selectedCheckItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_important_nodial);
        initTopTitle();
        bindViews();
        mContext=this;
        // join makes onCreate wait until the lookup has returned, so the defaults are already
        // written (or left unset on failure) before any click handler can read them.
        Thread centerThread = new GetPersonProfessonalThread();
        centerThread.start();
        try {
            centerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    private void bindViews() {
        mEt_problem_importantDepartment= (EditText) findViewById(R.id.et_problem_importantDepartment);
        mEt_problem_importantDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,GetEmergyDepartmentTreeActivity.class);
                // The chosen unit comes back as a JSON string under "result", which
                // onActivityResult parses into a WorkUnit.
                intent.putExtra("isAll",1);
                startActivityForResult(intent, QueryDepartmentInforCode);
            }
        });
        // Turning off focus stops the keyboard from opening, so a tap only fires the click
        // listener that opens the picker.
        mEt_problem_importantDepartment.setFocusable(false);
        mEt_problem_importantDepartment.setFocusableInTouchMode(false);
        mEt_problem_importantNumber= (EditText) findViewById(R.id.et_problem_importantNumber);
        mEt_problem_importantTime= (EditText) findViewById(R.id.et_problem_importantTime);
        mEt_problem_importantTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateAndTimePickerUtil dateAndTimePickerUtil = new DateAndTimePickerUtil();
                // The picker dialog writes the chosen date and time straight into the field it is
                // given.
                dateAndTimePickerUtil.showDateAndTimePickerDialog(mEt_problem_importantTime, mContext);
            }
        });
        mEt_problem_importantTime.setFocusable(false);
        mEt_problem_importantTime.setFocusableInTouchMode(false);
        mEt_problem_importantProfession=(EditText)findViewById(R.id.et_problem_importantProfession);
        mEt_problem_importantProfession.setText(defaultProfessional);
        mEt_problem_importantProfession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RewardQueryActivity.class);
                // The answer comes back with "departmentId" and "professionName" extras, handled
                // under QueryProfessionalInforCode.
                intent.putExtra("professionalType", 2);
                startActivityForResult(intent, QueryProfessionalInforCode);
            }
        });
        mEt_problem_importantProfession.setFocusable(false);
        mEt_problem_importantProfession.setFocusableInTouchMode(false);

        mEt_problem_importantDivide=(EditText)findViewById(R.id.et_problem_importantDivide);
        mEt_problem_importantDivide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A profession must be shown before classification can be picked, because the tree
                // is keyed by defaultDepartmentId, which comes from the profession default or
                // pick.
                if(!"".equals(mEt_problem_importantProfession.getText().toString())&&mEt_problem_importantProfession.getText().toString()!=null){

                    Intent intent = new Intent(mContext, ProblemClassifyTreeActivity.class);
                    intent.putExtra("departmentId",defaultDepartmentId);
                    intent.putExtra("versionType", 1);
                    // versionType 1 matches the version type set on the submitted bean, and
                    // parentId 0 makes the tree start from its top level.
                    intent.putExtra("parentId",0);
                    startActivityForResult(intent,QueryProblemInforCode);

                } else{
                    mEt_problem_importantProfession.requestFocus();
                    Toast.makeText(mContext,"请先确定所属专业类型", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mEt_problem_importantDivide.setFocusable(false);
        mEt_problem_importantDivide.setFocusableInTouchMode(false);
        mProblem_importantet_check_time= (EditText) findViewById(R.id.problem_importantet_check_time);
        mProblem_importantet_check_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateAndTimePickerUtil dateAndTimePickerUtil = new DateAndTimePickerUtil();
                dateAndTimePickerUtil.showDateAndTimePickerDialog(mProblem_importantet_check_time, mContext);
            }
        });
        mProblem_importantet_check_time.setFocusable(false);
        mProblem_importantet_check_time.setFocusableInTouchMode(false);

        // The type field is read-only but has no click listener, and submit does not check or read
        // it.
        mProblem_importantType_id= (EditText) findViewById(R.id.problem_importantType_id);
        mProblem_importantType_id.setFocusable(false);
        mProblem_importantType_id.setFocusableInTouchMode(false);
        mProblem_importantfindPlace_id= (EditText) findViewById(R.id.problem_importantfindPlace_id);
        mQuestionImportantDiscriptionEditText = (EditText) findViewById(R.id.questionImportantDiscriptionEditText);
        mQuestionImportant_cancel_button= (Button) findViewById(R.id.questionImportant_cancel_button);
        mQuestionImportant_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish without setResult, so the caller gets the default canceled result.
                finish();
            }
        });
        mQuestionImportant_acquire_button= (Button) findViewById(R.id.questionImportant_acquire_button);
        mQuestionImportant_acquire_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run as a chain: department, number, report time, profession,
                // classification, find time, find place. The first empty field gets focus and a
                // toast, and nothing is sent. For example, with department and number filled but
                // report time empty, focus moves to the time field and submission stops. The
                // description is never required.
                if(mEt_problem_importantDepartment.getText()!=null&&mEt_problem_importantDepartment.getText().toString()!=""
                        &&mEt_problem_importantDepartment.getText().toString().length()!=0)
                {
                    if(mEt_problem_importantNumber.getText()!=null&&mEt_problem_importantNumber.getText().toString()!=""
                            &&mEt_problem_importantNumber.getText().toString().length()!=0)
                    {
                        if(mEt_problem_importantTime.getText()!=null&&mEt_problem_importantTime.getText().toString()!=""
                                &&mEt_problem_importantTime.getText().toString().length()!=0)
                            {
                                if(mEt_problem_importantProfession.getText()!=null&&mEt_problem_importantProfession.getText().toString()!=""
                                        &&mEt_problem_importantProfession.getText().toString().length()!=0)
                                {
                                    if(mEt_problem_importantDivide.getText()!=null&&mEt_problem_importantDivide.getText().toString()!=""
                                            &&mEt_problem_importantDivide.getText().toString().length()!=0)
                                    {
                                        if(mProblem_importantet_check_time.getText()!=null&&mProblem_importantet_check_time.getText().toString()!=""
                                                &&mProblem_importantet_check_time.getText().toString().length()!=0)
                                        {
                                            if(mProblem_importantfindPlace_id.getText()!=null&&mProblem_importantfindPlace_id.getText().toString()!=""
                                                    &&mProblem_importantfindPlace_id.getText().toString().length()!=0)
                                            {
                                                employeeSafetyInfo=new EmployeeSafetyInfo();
                                                // Reporter identity comes from the logged-in
                                                // person's map, not from the form.
                                                employeeSafetyInfo.setIdCard( SystemConstant.person_map.get("idCard").toString());
                                                employeeSafetyInfo.setPersonName (SystemConstant.person_map.get("personName").toString());
                                                employeeSafetyInfo.setDepartmentId (SystemConstant.person_map.get("departmentId").toString());
                                                employeeSafetyInfo.setAllName(SystemConstant.person_map.get("allName").toString());
                                                // Version type 1 matches the versionType the
                                                // classification tree was opened with.
                                                employeeSafetyInfo.setVersionType(1);
                                                employeeSafetyInfo.setType(1);
                                                employeeSafetyInfo.setCategoryId(selectedCheckItemId);
                                                employeeSafetyInfo.setCategoryName (returnIntent);
                                                employeeSafetyInfo.setDateTime(mProblem_importantet_check_time.getText().toString());
                                                employeeSafetyInfo.setAddress(mProblem_importantfindPlace_id.getText().toString());
                                                employeeSafetyInfo.setDescription (mQuestionImportantDiscriptionEditText.getText().toString());
                                                // The department name, report number and report time
                                                // are joined with hyphens, e.g. "Dept A", "5551234"
                                                // and "T" give "Dept A-5551234-T".
                                                employeeSafetyInfo.setEmergencyInfo (mEt_problem_importantDepartment.getText().toString()+"-"
                                                                                    +mEt_problem_importantNumber.getText().toString()+"-"
                                                                                    +mEt_problem_importantTime.getText().toString());
                                                // An AsyncTask runs only once, so each valid tap
                                                // creates a fresh task.
                                                ComfirmAsynTask comfirmAsynTask=new ComfirmAsynTask();
                                                comfirmAsynTask.execute();
                                            }else {
                                                mProblem_importantfindPlace_id.requestFocus();
                                                Toast.makeText(mContext,"请确定发现地点", Toast.LENGTH_SHORT).show();
                                            }
                                        }else {
                                            mProblem_importantet_check_time.requestFocus();
                                            Toast.makeText(mContext,"请确定发现时间", Toast.LENGTH_SHORT).show();
                                        }
                                    }else {
                                        mEt_problem_importantDivide.requestFocus();
                                        Toast.makeText(mContext,"请确定问题分类", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    mEt_problem_importantProfession.requestFocus();
                                    Toast.makeText(mContext,"请确定问题所属专业", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                mEt_problem_importantTime.requestFocus();
                                Toast.makeText(mContext,"请确定报告时间", Toast.LENGTH_SHORT).show();
                            }
                    }else {
                        mEt_problem_importantNumber.requestFocus();
                        Toast.makeText(mContext,"请确定报告号码", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    mEt_problem_importantDepartment.requestFocus();
                    Toast.makeText(mContext,"请确定报告部门", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // 题目标题的初始化
    private void initTopTitle() {
        // The custom title bar is attached to this activity, and its back control closes the
        // screen the same way as the cancel button.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("紧急问题报告");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProblemDescriptionNoDialActivity.this.finish();
            }
        });
    }
    private boolean ExistSDCard() {
        // Returns true only when the external storage state equals MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers are handled, so a canceled pick leaves the fields and state
        // unchanged.
        if (resultCode == RESULT_OK) {
            if(requestCode==QueryDepartmentInforCode){
                String result=data.getStringExtra("result");
                // An empty or absent result leaves the department field as it was, and only the
                // unit's name is shown.
                if(result!=""&&result!=null){
                    WorkUnit wu = new Gson().fromJson(result, WorkUnit.class);
                    mEt_problem_importantDepartment.setText(wu.getName());
                }
            }
            if(requestCode==QueryProfessionalInforCode){
                String professional = data.getStringExtra("departmentId");
                String professionName = data.getStringExtra("professionName");
                // A non-null id replaces the default, so a later classification pick uses the
                // chosen profession.
                if(professional!=""&& professional!=null){
                    mEt_problem_importantProfession.setText(professionName);
                    defaultDepartmentId = professional;
                }
            }
            if(requestCode==QueryProblemInforCode){
                returnIntent = data.getStringExtra("result");
                // The item id is updated even when no "result" text came back, while the field
                // text changes only if it did.
                selectedCheckItemId = data.getIntExtra("selectedCheckItemId", -1);
                if(returnIntent!=null){
                    mEt_problem_importantDivide.setText(returnIntent);
                }
            }
            if (requestCode == PHOTO_RESULT) {
                // A missing, empty or unreadable file shows an info dialog and stops further
                // handling of this result.
                if (!picture.exists() || 0 == picture.length() || !picture.canRead()) {
                    new AlertDialog.Builder(mContext)
                            .setTitle("发送").setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage("图片不存在")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                    return;
                }
            }
            // This result forwards RESULT_OK to this activity's caller and closes it.
            if(requestCode==PROBLEMSUBMITRESULT){
                setResult(RESULT_OK);
                finish();
            }
        }
    }
    /**
     * The task ignores its parameters and return value, and passes its outcome to onPostExecute
     * through the outer state and returnMessage fields.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            // paramsMap is the request envelope (code, login, sql, where, order), and the nested
            // stringMap carries the method code and the report as JSON.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode","addEmployeeSafetyInfo" );
            // The whole bean built by the submit click is serialized at send time.
            String employeeSafetyInfoJson = new Gson().toJson(employeeSafetyInfo);
            stringMap.put("employeeSafetyInfoJson", employeeSafetyInfoJson);
            paramsMap.put("code","KYS_WS" );
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            httpUrlConnectionUtils.connect();
            JSONObject jsonObject = httpUrlConnectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                try {
                    // The response is expected to hold a boolean "success" and a "msg" text.
                    boolean hasSuccess = jsonObject.has("success");
                    if(hasSuccess){
                        boolean successMessage = jsonObject.getBoolean("success");
                        if(successMessage){
                            // getString throws if "msg" is missing on success, and the catch below
                            // then leaves state unchanged.
                            String result = jsonObject.getString("msg");
                            returnMessage =result;
                            state=1;
                        }
                        else{
                            // optString yields an empty message instead of throwing when "msg" is
                            // absent.
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage =returnMsg;
                            state=-1;
                        }
                    }else {
                        // A response without a "success" key counts as a failure.
                        state=-1;
                        returnMessage="提交失败";
                    }
                } catch (JSONException e) {
                    // After a parse error state keeps its earlier value, which is 0 on a first
                    // attempt, so onPostExecute takes the failure branch.
                    e.printStackTrace();
                }
            }else {
                            Message message = Message.obtain();
                            message.what = -1;
                            message.obj = "服务器忙，请稍后...";
                            // A null JSON result is reported to the user as the server being busy.
                            returnMessage = "服务器忙，请稍后...";
                            state = -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success the server's message is shown, RESULT_OK is set and the screen closes.
            // Otherwise the message is shown and the form stays open for another try.
            if(state==1){
                Toast.makeText(mContext,returnMessage,Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }else {
                Toast.makeText(mContext,returnMessage,Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Queries the department tree under the person's "type1" value and keeps the first child whose
     * "type2" matches the person's. It runs on its own thread, but onCreate joins it.
     */
    private class GetPersonProfessonalThread extends Thread{
        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap=new HashMap<String, Object>();
            HashMap<String,Object> stringMap=new HashMap<String, Object>();
            stringMap.put("methodCode","getDepartmentTree");
            // The person map must hold "type1", whose text becomes the tree's parent id.
            stringMap.put("parentId",SystemConstant.person_map.get("type1").toString());
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            httpUrlConnectionUtils.connect();
            JSONObject jsonObject = httpUrlConnectionUtils.getJsonObjectResult();
            // no response from the server
            if(jsonObject==null){
                // With no response, both defaults stay null and the profession field stays empty.
                return;
            }
            try {
                boolean hasSuccess = jsonObject.has("success");
                if(hasSuccess){
                    boolean successMessage = jsonObject.getBoolean("success");
                    if(successMessage){
                        // "result" holds the child list as a JSON array inside a string, so it is
                        // parsed a second time.
                        String result = jsonObject.getString("result");
                        JSONArray jsonArray = new JSONArray(result);
                        for(int k=0;k<jsonArray.length();k++){
                            JSONObject jb = jsonArray.getJSONObject(k);
                            // equals compares the JSON value with the map value as objects, so
                            // both must be the same type. An Integer 3 does not equal the String
                            // "3".
                            if(jb.get("type2").equals(SystemConstant.person_map.get("type2"))){
                                defaultProfessional=jb.getString("name");
                                defaultDepartmentId=jb.getString("departmentId");
                                // Only the first matching entry is used.
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse error is only logged and leaves any default not yet set as null.
                e.printStackTrace();
            }

        }
    }
}
