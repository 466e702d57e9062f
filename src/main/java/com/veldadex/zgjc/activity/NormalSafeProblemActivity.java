/*
 * Collects a general safety-problem report and submits it to the server. The profession and
 * category fields can only be filled by child screens: RewardQueryActivity first, then
 * ProblemClassifyTreeActivity, which needs the department id that the profession step returns. The
 * time field is filled through a date-time picker dialog. On confirm, the required fields are
 * checked in order, and an EmployeeSafetyInfo is built from them plus the login data in
 * SystemConstant.person_map. The user then either attaches a video in VideoManagerActivity or
 * posts at once via SubmitAsynTask, and both success paths set RESULT_OK and close the screen.
 */
package com.veldadex.zgjc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.bean.EmployeeSafetyInfo;
import com.veldadex.zgjc.utils.DateAndTimePickerUtil;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 一般安全问题报告：专业、问题分类、发现时间、发现地点、问题描述；
 * 确定后可附视频（视频管理 → 选视频上传），或不附视频直接提交
 */
public class NormalSafeProblemActivity extends AppCompatActivity {
    private Context mContext;
    private EditText et_problem_profession;
    private EditText et_problem_divide;
    private EditText et_problem_find_time;
    private EditText et_problem_find_place;
    private EditText et_problem_description;
    /**
     * Set only from the profession picker's reply; while it is empty the category picker refuses
     * to open.
     */
    private String professionDepartmentId;
    private String categoryName;
    /**
     * Set from the category picker's selectedCheckItemId extra: it stays 0 until a category is
     * picked and becomes -1 when the reply lacks that extra.
     */
    private int categoryId;
    /**
     * Built on confirm and kept as a field because both the video path and SubmitAsynTask read it
     * after the choice dialog has closed.
     */
    private EmployeeSafetyInfo employeeSafetyInfo;
    /**
     * Request codes that tell the three child screens apart in onActivityResult.
     */
    private final int QueryProfessionalInforCode = 1;
    private final int QueryProblemInforCode = 2;
    private final int ProblemSubmitResult = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.question_normal);
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("一般问题报告");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_problem_profession = (EditText) findViewById(R.id.et_problem_profession);
        et_problem_divide = (EditText) findViewById(R.id.et_problem_divide);
        et_problem_find_time = (EditText) findViewById(R.id.et_problem_find_time);
        et_problem_find_place = (EditText) findViewById(R.id.et_problem_find_place);
        et_problem_description = (EditText) findViewById(R.id.et_problem_description);
        et_problem_profession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RewardQueryActivity.class);
                // Opened with professionalType 2; the reply handled in onActivityResult supplies
                // departmentId and professionName.
                intent.putExtra("professionalType", 2);
                startActivityForResult(intent, QueryProfessionalInforCode);
            }
        });
        et_problem_divide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Categories are fetched per profession, so the tree picker cannot be opened
                // without the department id from the previous step.
                if (TextUtils.isEmpty(professionDepartmentId)) {
                    Toast.makeText(mContext, "请先确定所属专业类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(mContext, ProblemClassifyTreeActivity.class);
                intent.putExtra("departmentId", professionDepartmentId);
                intent.putExtra("versionType", 1);
                // The tree starts at parentId 0 for the chosen department, with the same
                // versionType 1 that is later set on the report.
                intent.putExtra("parentId", 0);
                startActivityForResult(intent, QueryProblemInforCode);
            }
        });
        et_problem_find_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EditText itself is handed to the picker dialog; its text later becomes the
                // report's dateTime and the video screen's time extra.
                new DateAndTimePickerUtil().showDateAndTimePickerDialog(et_problem_find_time, mContext);
            }
        });
        findViewById(R.id.bt_problem_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_problem_acquire).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first empty required field and show a single toast for it;
                // the description may be left empty.
                if (TextUtils.isEmpty(et_problem_profession.getText())) {
                    Toast.makeText(mContext, "请确定问题所属专业", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_problem_divide.getText())) {
                    Toast.makeText(mContext, "请确定问题分类", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_problem_find_time.getText())) {
                    Toast.makeText(mContext, "请确定发现时间", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_problem_find_place.getText())) {
                    Toast.makeText(mContext, "请确定发现地点", Toast.LENGTH_SHORT).show();
                } else {
                    // Created through the overridable factory below, then filled field by field.
                    employeeSafetyInfo = newEmployeeSafetyInfo();
                    // Requires the login to have stored idCard, personName, departmentId and
                    // allName; a missing key makes toString throw a NullPointerException here.
                    employeeSafetyInfo.setIdCard(SystemConstant.person_map.get("idCard").toString());
                    employeeSafetyInfo.setPersonName(SystemConstant.person_map.get("personName").toString());
                    employeeSafetyInfo.setDepartmentId(SystemConstant.person_map.get("departmentId").toString());
                    employeeSafetyInfo.setAllName(SystemConstant.person_map.get("allName").toString());
                    employeeSafetyInfo.setVersionType(1);
                    employeeSafetyInfo.setType(2);
                    employeeSafetyInfo.setCategoryId(categoryId);
                    employeeSafetyInfo.setCategoryName(categoryName);
                    employeeSafetyInfo.setDateTime(et_problem_find_time.getText().toString());
                    employeeSafetyInfo.setAddress(et_problem_find_place.getText().toString());
                    employeeSafetyInfo.setDescription(et_problem_description.getText().toString());
                    new AlertDialog.Builder(mContext)
                            .setTitle("问题描述信息来源")
                            .setNegativeButton("取消", null)
                            .setItems(new String[]{"视频", "不附视频，直接提交"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Item 0 opens the video screen with the report and the time;
                                    // when that screen returns RESULT_OK this one closes too. Any
                                    // other item posts the report directly.
                                    if (which == 0) {
                                        startActivityForResult(videoManagerIntent(employeeSafetyInfo,
                                                et_problem_find_time.getText().toString()), ProblemSubmitResult);
                                    } else {
                                        new SubmitAsynTask().execute();
                                    }
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Overridable factory for the report object; here it returns a plain EmployeeSafetyInfo.
     */
    protected EmployeeSafetyInfo newEmployeeSafetyInfo() {
        return new EmployeeSafetyInfo();
    }

    /**
     * 视频管理界面（录像或选本地视频，选中后随问题一起提交）
     */
    protected Intent videoManagerIntent(EmployeeSafetyInfo employeeSafetyInfo, String time) {
        // The report travels as an Intent extra, so EmployeeSafetyInfo has to be a type putExtra
        // accepts (Serializable or Parcelable).
        Intent intent = new Intent(mContext, VideoManagerActivity.class);
        intent.putExtra("employeeSafetyInfo", employeeSafetyInfo);
        intent.putExtra("time", time);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; a cancelled picker leaves the fields and stored ids
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryProfessionalInforCode) {
                // An empty departmentId is ignored, so any earlier profession and its id are kept.
                String professional = data.getStringExtra("departmentId");
                if (!TextUtils.isEmpty(professional)) {
                    professionDepartmentId = professional;
                    et_problem_profession.setText(data.getStringExtra("professionName"));
                }
            }
            if (requestCode == QueryProblemInforCode) {
                // The name and id are stored exactly as returned; the field text changes only when
                // a name came back.
                categoryName = data.getStringExtra("result");
                categoryId = data.getIntExtra("selectedCheckItemId", -1);
                if (categoryName != null) {
                    et_problem_divide.setText(categoryName);
                }
            }
            // A successful return from the video screen closes this screen with RESULT_OK, just
            // like a direct submit.
            if (requestCode == ProblemSubmitResult) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Posts the report built on confirm to proxyDate2.do in the background and reports the outcome
     * on the UI thread.
     */
    private class SubmitAsynTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            // The request nests the call: sql holds methodCode addEmployeeSafetyInfo and the
            // report serialised to JSON by Gson, while code, login, where and order are fixed
            // values sent alongside it.
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "addEmployeeSafetyInfo");
            stringMap.put("employeeSafetyInfoJson", new Gson().toJson(employeeSafetyInfo));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            httpUrlConnectionUtils.connect();
            return httpUrlConnectionUtils.getJsonObjectResult();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A null result is shown as a busy server; the form stays open so the user can retry.
            if (jsonObject == null) {
                Toast.makeText(mContext, "服务器忙，请稍后...", Toast.LENGTH_SHORT).show();
            } else if (jsonObject.optBoolean("success")) {
                Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(mContext, TextUtils.isEmpty(jsonObject.optString("msg")) ? "提交失败" : jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
