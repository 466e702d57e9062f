/*
 * Collects an urgent problem report on one screen, checks it and posts it as JSON to a remote
 * proxy service. In onCreate, GetPersonProfessonalThread fetches a department tree under the
 * user's type1 value and keeps the entry whose type2 matches the user's, and onCreate waits for
 * that thread. Picker fields start other activities for results, and onActivityResult writes those
 * results into the fields and into selectedCheckItemId, returnIntent and defaultDepartmentId.
 * Submit checks the required fields in a fixed order, builds an EmployeeSafetyInfo4Aqjd from them
 * and the shared person_map, and runs ComfirmAsynTask, whose background step sets state and
 * returnMessage for its post step to act on.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.veldadex.aqjd.bean.EmployeeSafetyInfo4Aqjd;
import com.veldadex.aqjd.utils.DateAndTimePicker4AqjdUtil;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加重大问题无需拨号界面
 */

public class ProblemDescriptionNoDial4AqjdActivity extends AppCompatActivity {
    /**
     * Form inputs. Department, report time, profession, classification, discovery time and type
     * are made non-focusable, so a tap reaches their click listener instead of opening the
     * keyboard.
     */
    private EditText mEt_problem_importantDepartment,mEt_problem_importantNumber,mEt_problem_importantTime;
    private EditText mEt_problem_importantProfession,mEt_problem_importantDivide,mProblem_importantfindPlace_id;
    private Button mQuestionImportant_cancel_button,mQuestionImportant_acquire_button;
    private EditText mProblem_importantet_check_time,mProblem_importantType_id;
    private EditText mQuestionImportantDiscriptionEditText;

    private Context mContext;
    /**
     * Id of the chosen problem classification, taken from the QueryProblemInforCode result (-1 if
     * that extra is absent). The classification field is only filled from the same result, so a
     * submit that passes the checks has gone through the picker.
     */
    private int selectedCheckItemId;
    /**
     * Classification name returned by the classification picker; it is shown in the field and sent
     * as categoryName.
     */
    private String returnIntent;
    /**
     * defaultDepartmentId is first set by the worker thread and is replaced by the profession
     * picker's returned departmentId. It is passed to the classification picker, so the
     * classification tree follows the current profession.
     */
    private String defaultProfessional,defaultDepartmentId;

    /**
     * Request code on which onActivityResult closes this screen with RESULT_OK.
     */
    private static final int PROBLEMSUBMITRESULT = 4;
    private static final int PHOTO_RESULT = 5;
    /**
     * returnMessage and state are written in doInBackground and read in onPostExecute. state is 1
     * on success and -1 on a known failure.
     */
    private String returnMessage;
    private int state;
    /**
     * Request codes that tell onActivityResult which picker a result came from.
     */
    private final int QueryDepartmentInforCode = 1;//查询上级单位信息
    private final int QueryProfessionalInforCode = 2;//查询专业信息
    private final int QueryProblemInforCode = 3;//查询问题信息
    File picture;
    /**
     * Built on submit from the form and person_map, then serialized by ComfirmAsynTask.
     */
    EmployeeSafetyInfo4Aqjd employeeSafetyInfo4Aqjd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_important_nodial_aqjd);
        initTopTitle();

        bindViews();
        mContext = this;
        // join blocks until the thread ends, so the defaults it sets exist once onCreate returns.
        // An interrupt is only printed, and creation goes on.
        Thread mGetPersonProfessonal = new GetPersonProfessonalThread();
        mGetPersonProfessonal.start();
        try {
            mGetPersonProfessonal.join();//千万要注意
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //绑定控件
    private void bindViews() {
        //报告部门选择
        mEt_problem_importantDepartment = (EditText) findViewById(R.id.et_problem_importantDepartment);
        mEt_problem_importantDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GetEmergyDepartmentTree4AqjdActivity.class);
                // The department picker returns a JSON WorkUnit4Aqjd under "result", which
                // onActivityResult parses.
                intent.putExtra("isAll",1);
                startActivityForResult(intent, QueryDepartmentInforCode);
            }
        });
        mEt_problem_importantDepartment.setFocusable(false);
        mEt_problem_importantDepartment.setFocusableInTouchMode(false);
        //报告号码输入
        mEt_problem_importantNumber = (EditText) findViewById(R.id.et_problem_importantNumber);

        //报告时间选择
        mEt_problem_importantTime = (EditText) findViewById(R.id.et_problem_importantTime);
        mEt_problem_importantTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateAndTimePicker4AqjdUtil mDateAndTime = new DateAndTimePicker4AqjdUtil();
                mDateAndTime.showDateAndTimePickerDialog(mEt_problem_importantTime,mContext);
            }
        });
        mEt_problem_importantTime.setFocusable(false);
        mEt_problem_importantTime.setFocusableInTouchMode(false);

        //所属专业选择
        mEt_problem_importantProfession = (EditText) findViewById(R.id.et_problem_importantProfession);
        mEt_problem_importantProfession.setText(defaultProfessional);
        mEt_problem_importantProfession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RewardQuery4AqjdActivity.class);
                // The profession picker replies with "departmentId" and "professionName" extras.
                intent.putExtra("professionalType", 2);
                startActivityForResult(intent, QueryProfessionalInforCode);
            }
        });
        mEt_problem_importantProfession.setFocusable(false);
        mEt_problem_importantProfession.setFocusableInTouchMode(false);

        //问题分类选择
        mEt_problem_importantDivide = (EditText) findViewById(R.id.et_problem_importantDivide);
        mEt_problem_importantDivide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A classification can only be picked after a profession is set, since the picker
                // is scoped by defaultDepartmentId. Otherwise focus moves to the profession field
                // and a toast asks for it.
                if(!mEt_problem_importantProfession.getText().toString().equals("") && mEt_problem_importantProfession.getText().toString() != null){
                    Intent intent = new Intent(mContext, ProblemClassifyTree4AqjdActivity.class);
                    intent.putExtra("departmentId", defaultDepartmentId);
                    // versionType 1 matches the versionType later set on the submitted record.
                    intent.putExtra("versionType",1);
                    intent.putExtra("parentId",0);
                    startActivityForResult(intent, QueryProblemInforCode);
                }else{
                    mEt_problem_importantProfession.requestFocus();
                    Toast.makeText(mContext, "请先确定所属专业类型", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mEt_problem_importantDivide.setFocusable(false);
        mEt_problem_importantDivide.setFocusableInTouchMode(false);

        //问题发现时间
        mProblem_importantet_check_time = (EditText) findViewById(R.id.problem_importantet_check_time);
        mProblem_importantet_check_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateAndTimePicker4AqjdUtil mDateAndTime = new DateAndTimePicker4AqjdUtil();
                mDateAndTime.showDateAndTimePickerDialog(mProblem_importantet_check_time,mContext);

            }
        });
        mProblem_importantet_check_time.setFocusable(false);
        mProblem_importantet_check_time.setFocusableInTouchMode(false);

        //问题类型选择
        mProblem_importantType_id = (EditText) findViewById(R.id.problem_importantType_id);
        mProblem_importantType_id.setFocusable(false);
        mProblem_importantType_id.setFocusableInTouchMode(false);

        //问题发现地点选择
        mProblem_importantfindPlace_id= (EditText) findViewById(R.id.problem_importantfindPlace_id);
        mQuestionImportantDiscriptionEditText = (EditText) findViewById(R.id.questionImportantDiscriptionEditText);

        //取消按钮事件处理
        mQuestionImportant_cancel_button = (Button) findViewById(R.id.questionImportant_cancel_button);
        mQuestionImportant_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //提交按钮事件处理
        mQuestionImportant_acquire_button = (Button)findViewById(R.id.questionImportant_acquire_button);
        mQuestionImportant_acquire_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom. The first empty required field gets focus and a toast,
                // and nothing is sent until every one of them has text.
                if(mEt_problem_importantDepartment.getText()==null||mEt_problem_importantDepartment.getText().toString()==""||mEt_problem_importantDepartment.getText().toString().length()==0){
                    mEt_problem_importantDepartment.requestFocus();
                    Toast.makeText(mContext, "请确定报告部门", Toast.LENGTH_SHORT).show();
                }else if(mEt_problem_importantNumber.getText()==null||mEt_problem_importantNumber.getText().toString()==""||mEt_problem_importantNumber.getText().toString().length()==0){
                    mEt_problem_importantNumber.requestFocus();
                    Toast.makeText(mContext, "请确定报告号码", Toast.LENGTH_SHORT).show();
                }else if(mEt_problem_importantTime.getText()==null||mEt_problem_importantTime.getText().toString()==""||mEt_problem_importantTime.getText().toString().length()==0){
                    mEt_problem_importantTime.requestFocus();
                    Toast.makeText(mContext, "请确定报告时间", Toast.LENGTH_SHORT).show();
                } else if(mEt_problem_importantProfession.getText()==null||mEt_problem_importantProfession.getText().toString()==""||mEt_problem_importantProfession.getText().toString().length()==0){
                    mEt_problem_importantProfession.requestFocus();
                    Toast.makeText(mContext, "请确定问题所属专业", Toast.LENGTH_SHORT).show();
                }else if(mEt_problem_importantDivide.getText()==null||mEt_problem_importantDivide.getText().toString()==""||mEt_problem_importantDivide.getText().toString().length()==0){
                    mEt_problem_importantDivide.requestFocus();
                    Toast.makeText(mContext, "请确定问题分类", Toast.LENGTH_SHORT).show();
                }else if(mProblem_importantet_check_time.getText()==null||mProblem_importantet_check_time.getText().toString()==""||mProblem_importantet_check_time.getText().toString().length()==0){
                    mProblem_importantet_check_time.requestFocus();
                    Toast.makeText(mContext, "请确定发现时间", Toast.LENGTH_SHORT).show();
                }else if(mProblem_importantfindPlace_id.getText()==null||mProblem_importantfindPlace_id.getText().toString()==""||mProblem_importantfindPlace_id.getText().toString().length()==0){
                    mProblem_importantfindPlace_id.requestFocus();
                    Toast.makeText(mContext, "请确定发现地点", Toast.LENGTH_SHORT).show();
                }else{
                    employeeSafetyInfo4Aqjd = new EmployeeSafetyInfo4Aqjd();
                    // Reporter identity comes from the shared person_map. idCard, personName,
                    // departmentId and allName must be present, since toString is called on each
                    // value.
                    employeeSafetyInfo4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
                    employeeSafetyInfo4Aqjd.setPersonName(SystemConstant4Aqjd.person_map.get("personName").toString());
                    employeeSafetyInfo4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
                    employeeSafetyInfo4Aqjd.setAllName(SystemConstant4Aqjd.person_map.get("allName").toString());
                    employeeSafetyInfo4Aqjd.setVersionType(1);
                    employeeSafetyInfo4Aqjd.setType(1);
                    // Category id and name come from the classification picker result.
                    employeeSafetyInfo4Aqjd.setCategoryId(selectedCheckItemId);
                    employeeSafetyInfo4Aqjd.setCategoryName(returnIntent);
                    // dateTime is the discovery time, not the report time; the report time goes
                    // into emergencyInfo.
                    employeeSafetyInfo4Aqjd.setDateTime(mProblem_importantet_check_time.getText().toString());
                    employeeSafetyInfo4Aqjd.setAddress(mProblem_importantfindPlace_id.getText().toString());
                    employeeSafetyInfo4Aqjd.setDescription(mQuestionImportantDiscriptionEditText.getText().toString());
                    // Department, report number and report time are joined with hyphens. For
                    // example, "Dispatch", "8001" and "T" give "Dispatch-8001-T".
                    employeeSafetyInfo4Aqjd.setEmergencyInfo(mEt_problem_importantDepartment.getText().toString()+"-"+
                            mEt_problem_importantNumber.getText().toString()+"-"+
                            mEt_problem_importantTime.getText().toString());
                    // The task reads employeeSafetyInfo4Aqjd from the field. Each valid click
                    // builds a fresh record and starts a new task.
                    new ComfirmAsynTask().execute();
                }
            }
        });
    }

    //顶部标题栏
    private void initTopTitle() {
        // The title bar's back action finishes the activity, the same as the cancel button.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("紧急问题报告");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled picker leaves the fields as
        // they were.
        if(resultCode==RESULT_OK){
            //**************************查询报告部门信息
            if (requestCode == QueryDepartmentInforCode) {
                // Only the unit's name is shown; the rest of the parsed WorkUnit4Aqjd is not kept.
                String result = data.getStringExtra("result");
                if (result != "" && result != null) {
                    final Gson gson = new Gson();
                    WorkUnit4Aqjd wu = gson.fromJson(result, WorkUnit4Aqjd.class);
                    mEt_problem_importantDepartment.setText(wu.getName());
                }
            }
            //**************************查询专业信息
            if (requestCode == QueryProfessionalInforCode) {
                // The "departmentId" extra holds the profession's department id. It replaces the
                // thread's default only when present, while the field shows professionName.
                String professional = data.getStringExtra("departmentId");
                String professionName = data.getStringExtra("professionName");
                if (professional != "" && professional != null) {
                    mEt_problem_importantProfession.setText(professionName);
                    defaultDepartmentId = professional;
                }
            }
            //**************************查询问题信息
            if (requestCode == QueryProblemInforCode) {
                returnIntent = data.getStringExtra("result");
                // The name is shown only when present, but the id is stored either way, becoming
                // -1 when the extra is missing.
                selectedCheckItemId = data.getIntExtra("selectedCheckItemId", -1);
                if (returnIntent != null) {
                    mEt_problem_importantDivide.setText(returnIntent);
                }
            }

            //**************************添加问题图片
            if (requestCode == PHOTO_RESULT) {
                //判断图片是否存在
                if (!picture.exists() || (0 == picture.length())
                        || (!picture.canRead())) {
                    // An info dialog reports a missing, empty or unreadable picture file. Its OK
                    // button only dismisses it.
                    new AlertDialog.Builder(mContext).setTitle("发送")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage("图片不存在")
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                        }
                                    }).show();
                }
            }
            // Passes RESULT_OK back to this screen's caller and closes.
            if (requestCode == PROBLEMSUBMITRESULT) {
                setResult(RESULT_OK);
                finish();
            }

        }
    }
    /*
   判断是否有SD卡
    */
    private boolean ExistSDCard() {
        // True only when the external storage state equals MEDIA_MOUNTED.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /*
  获取人员专业线程代码
   */

    private class GetPersonProfessonalThread extends Thread {
        /**
         * Runs once from onCreate. It sets defaultProfessional and defaultDepartmentId from the
         * first matching tree entry, or leaves them unset if the call or the match fails.
         */
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            // The request envelope has a code, a login array, a "sql" map holding methodCode and
            // its arguments, and empty where and order. ComfirmAsynTask sends the same envelope.
            HashMap<String,Object> paramsMap = new HashMap<String,Object>();
            HashMap<String,Object> stringMap = new HashMap<String,Object>();
            stringMap.put("methodCode","getDepartmentTree");
            // The tree's parent is the user's type1 value from person_map, which must be present.
            stringMap.put("parentId",SystemConstant4Aqjd.person_map.get("type1").toString());
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // With no parsed response, the defaults stay null and the classification picker gets a
            // null departmentId.
            if(jsonObject==null){
                return;
            }
            try {
                boolean hasSuccess = jsonObject.has("success");
                // A response counts only when it has "success" set to true. Its "result" is a
                // string holding a JSON array of entries.
                if(hasSuccess){
                    boolean successMessage = jsonObject.getBoolean("success");
                    if(successMessage){
                        String result = jsonObject.getString("result");
                        JSONArray jsonArray = new JSONArray(result);
                        for(int k= 0;k<jsonArray.length();k++){
                            JSONObject jb = jsonArray.getJSONObject(k);
                            // Matching uses equals between the JSON value and the map value, so
                            // they must be the same type. For example, the number 3 does not equal
                            // the string "3".
                            if(jb.get("type2").equals(SystemConstant4Aqjd.person_map.get("type2"))){
                                defaultProfessional = jb.getString("name");
                                defaultDepartmentId = jb.getString("departmentId");
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
   确认问题提交
    */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            final Gson gson = new Gson();
            // The whole record is serialized by Gson and sent as one string inside the sql map,
            // under addEmployeeSafetyInfo.
            String employeeSafetyInfoJson  = gson.toJson(employeeSafetyInfo4Aqjd);
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap = new HashMap<String,Object>();
            HashMap<String,Object> stringMap = new HashMap<String,Object>();
            stringMap.put("methodCode","addEmployeeSafetyInfo");
            stringMap.put("employeeSafetyInfoJson",employeeSafetyInfoJson);
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null response is treated as server busy, with state -1 and a wait message for the
            // toast.
            if(jsonObject==null){
                Message message = Message.obtain();
                message.what = -1;
                message.obj = "服务器忙，请稍后...";
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }else {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if(hasSuccess){
                        boolean successMessage = jsonObject.getBoolean("success");
                        // On success, the server's "msg" becomes the toast text and state 1 tells
                        // the post step to close the screen.
                        if(successMessage){
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            state = 1;
                        }else {
                            // optString gives an empty string when "msg" is missing, so the toast
                            // may be blank.
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    }else{
                        // A response without "success" counts as a failed submit.
                        state = -1;
                        returnMessage = "提交失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only state 1 returns RESULT_OK and finishes. Any other state shows the message and
            // leaves the form filled in for another try.
            if(state==1){
                Toast.makeText(mContext,returnMessage,Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }else{
                Toast.makeText(mContext,returnMessage,Toast.LENGTH_SHORT).show();
            }
        }
    }
}
