/*
 * Collects an urgent problem report from form fields, builds an EmployeeSafetyInfo from them and
 * the signed-in person's data, and posts it as JSON to a remote service. In onCreate a worker
 * thread fetches a department tree and picks the person's default professional category, and
 * onCreate joins that thread before it fills the profession field. The report department, number
 * and time fields each open the same multi-choice picker over
 * ProblemType.selectTelephoneNumberList, and the ticked entries are joined into comma strings kept
 * in fields. Profession and classification come back from child activities through
 * onActivityResult, and the submit button checks the fields in a fixed order before
 * ComfirmAsynTask posts the record and finishes with RESULT_OK on success.
 */
package com.veldadex.zgjc.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.bean.EmployeeSafetyInfo;
import com.veldadex.zgjc.bean.ProblemType;
import com.veldadex.zgjc.bean.TelephoneNumberElement;
import com.veldadex.zgjc.utils.DateAndTimePickerUtil;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so the activity itself serves as the touch listener for the find-time
 * field, which opens a date and time picker.
 */
public class ProblemDescriptionImportantActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Request code checked in onActivityResult; on return, the picture file must exist, be
     * non-empty and be readable, or an info dialog is shown.
     */
    private static final int PHOTO_RESULT = 3;
    /**
     * Request code whose OK result is passed up to the caller with setResult before this activity
     * finishes.
     */
    private static final int PROBLEMSUBMITRESULT = 11;
    private static final int ProblemRecordCategoryResult = 5;
    /**
     * Used with its own format/parse round trip to drop seconds and milliseconds from the current
     * time stored in currentDate.
     */
    SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    String format = "yyyy-MM-dd HH:mm";
    JSONArray jsonProblemDivideJsonArray = new JSONArray();
    String[] items = null;
    String[] itemIds = null;
    boolean[] flags = null;
    JSONArray jsonProblemProfessionTypeJsonArray = new JSONArray();
    String[] professionType = null;
    String[] professionTypeName = null;
    Calendar ca = Calendar.getInstance();
    Date currentDate = null;
    /**
     * Entries ticked in the currently open report picker, in the order they were ticked; cleared
     * each time a picker opens.
     */
    List<TelephoneNumberElement> telephoneList = new ArrayList<TelephoneNumberElement>();
    /**
     * Picker labels of the form "unit—telephone—time", index-aligned with
     * ProblemType.selectTelephoneNumberList and rebuilt on every tap.
     */
    String[] telephoneString = null;
    /**
     * Checked state for each label in telephoneString; the dialog starts with every entry
     * unchecked.
     */
    boolean[] reprotFlags = null;
    TelephoneNumberElement telephoneNumberElement = null;
    /**
     * Comma-joined selections built when a picker is confirmed; unlike the text shown in the
     * fields, these keep their trailing comma.
     */
    String selectedReportDepartment = "";
    String selectedReportDepartmentId = "";
    String selectedReportNumber = "";
    String selectedReportTime = "";
    /**
     * Summary of the ticked report entries that is stored in the submitted record as its emergency
     * info; its last separator is trimmed on confirm.
     */
    String emergencyInfo = "";
    EmployeeSafetyInfo employeeSafetyInfo;
    Context context;
    Handler handler;
    private EditText findTimeEditText;
    private EditText findPlace;
    private EditText reportDepartmentEditText;
    private EditText reportNumberEditText;
    private EditText reportTimeEditText;
    private Button cancelButton;
    /**
     * Id of the chosen problem classification; set to -1 when the classification result carries no
     * such extra.
     */
    private int selectedCheckItemId;
    /**
     * Classification name returned by the classification tree; it is used both as the field text
     * and as the record's category name.
     */
    private String returnIntent;
    private String returnMessage;
    private EditText questionDiscriptionEditText;
    private EditText problemDivideEditText;
    private ProgressDialog mpDialog;
    /**
     * Outcome written by ComfirmAsynTask in the background and read in onPostExecute: 1 means
     * accepted, -1 means failed.
     */
    private int state;
    /**
     * First set from the department tree lookup, then replaced by the department id from a
     * profession pick, and passed to the classification tree as its departmentId.
     */
    private String defaultDepartmentId;
    File picture;
    private String defaultProfessional;
    private EditText problemProfessionType;
    private Button acquirebutton;
    /**
     * Request codes that route child-activity results to the profession and classification
     * handlers in onActivityResult.
     */
    private final int QueryProfessionalInforCode = 1;
    private final int QueryProblemInforCode = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_important);
        initTopTitle();
        context = this;
        // The lookup runs on its own thread and onCreate joins it, so defaultProfessional and
        // defaultDepartmentId are final before they are read further down; if the request fails or
        // nothing matches, both stay null.
        Thread thread = new GetPersonProfessonalThread();
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cancels any progress dialog, then shows a toast for codes -1 to -5 or, for code 13,
        // fills professionTypeName and professionType as parallel arrays from a JSON array of
        // profession objects.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mpDialog != null) {
                    mpDialog.cancel();
                    mpDialog = null;
                }
                if (msg.what == -1
                        || msg.what == -2
                        || msg.what == -3
                        || msg.what == -4
                        || msg.what == -5) {
                    String messageString = (String) msg.obj;
                    Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
                } else if (msg.what == 13) {
                    jsonProblemProfessionTypeJsonArray = (JSONArray) msg.obj;
                    JSONObject jsonObject = null;
                    // Both arrays are sized to the JSON array so index k in each refers to the
                    // same profession entry.
                    professionTypeName = new String[jsonProblemProfessionTypeJsonArray.length()];
                    professionType = new String[jsonProblemProfessionTypeJsonArray.length()];
                    try {
                        for (int k = 0; k < jsonProblemProfessionTypeJsonArray.length(); k++) {
                            try {
                                jsonObject = jsonProblemProfessionTypeJsonArray.getJSONObject(k);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            professionTypeName[k] = jsonObject.getString("professionTypeName");
                            professionType[k] = jsonObject.getString("professionType");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 15) {
                }
            }
        };
        // Formatting then parsing with minute precision truncates the time, e.g. 14:05:37.412
        // becomes 14:05:00.000 in currentDate.
        ca.setTime(new Date());
        String date = simpledate.format(ca.getTime());
        try {
            currentDate = simpledate.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The three report fields share telephoneList and the selected* strings, so tapping any of
        // them replaces the whole report selection.
        reportDepartmentEditText = (EditText) findViewById(R.id.problem_importantReportDepartment_id);
        reportDepartmentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are rebuilt from the shared list on every tap so the picker reflects its
                // current contents, with all boxes unchecked.
                reprotFlags = new boolean[ProblemType.selectTelephoneNumberList.size()];
                telephoneString = new String[ProblemType.selectTelephoneNumberList.size()];
                for (int indexFlag = 0; indexFlag < ProblemType.selectTelephoneNumberList.size(); indexFlag++) {
                    reprotFlags[indexFlag] = false;
                    telephoneString[indexFlag] = ProblemType.selectTelephoneNumberList.get(indexFlag).getAllUnitName() + "—" +
                            ProblemType.selectTelephoneNumberList.get(indexFlag).getTelephone() + "—" +
                            ProblemType.selectTelephoneNumberList.get(indexFlag).getReportTime();
                }
                // Old selection is cleared before the dialog appears, so dismissing it without
                // confirming leaves all three report fields empty.
                reportDepartmentEditText.setText("");
                reportNumberEditText.setText("");
                reportTimeEditText.setText("");
                selectedReportDepartment="";
                selectedReportDepartmentId="";
                selectedReportNumber="";
                selectedReportTime="";
                emergencyInfo = "";
                telephoneList.clear();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("请选择报告信息");
                // Ticking appends that list entry; unticking removes any entry whose rebuilt label
                // equals the label at that index. For example, ticking A then B gives [A, B], and
                // unticking A leaves [B].
                builder.setMultiChoiceItems(telephoneString, reprotFlags, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        final int whichFinal = which;
                        telephoneNumberElement = new TelephoneNumberElement();
                        if (isChecked) {
                            telephoneList.add(ProblemType.selectTelephoneNumberList.get(whichFinal));
                        } else {
                            for (int index = 0; index < telephoneList.size(); index++) {
                                if (telephoneString[whichFinal].equals(telephoneList.get(index).getAllUnitName() + "—" +
                                        telephoneList.get(index).getTelephone() + "—" + telephoneList.get(index).getReportTime())) {
                                    telephoneList.remove(index);
                                    reprotFlags[whichFinal] = false;
                                }
                            }
                        }
                    }
                });
                // Each ticked entry appends its name, id, phone and time plus a comma; with units
                // U1 and U2 the department string becomes "U1,U2," and the field shows "U1,U2"
                // after the last character is dropped. Emergency info here has the form
                // "name-phone-time" with commas between entries.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (telephoneList.size() > 0) {
                            for (int index = 0; index < telephoneList.size(); index++) {
                                selectedReportDepartment = selectedReportDepartment + telephoneList.get(index).getAllUnitName() + ",";
                                selectedReportDepartmentId = selectedReportDepartmentId + telephoneList.get(index).getUnitId() + ",";
                                selectedReportNumber = selectedReportNumber + telephoneList.get(index).getTelephone() + ",";
                                selectedReportTime = selectedReportTime + telephoneList.get(index).getReportTime() + ",";
                                emergencyInfo = emergencyInfo + telephoneList.get(index).getAllUnitName() + "-" + telephoneList.get(index).getTelephone() + "-" + telephoneList.get(index).getReportTime() + ",";
                            }
                            emergencyInfo = emergencyInfo.substring(0, emergencyInfo.length() - 1);
                            reportDepartmentEditText.setText(selectedReportDepartment.substring(0, selectedReportDepartment.length() - 1));
                            reportNumberEditText.setText(selectedReportNumber.substring(0, selectedReportNumber.length() - 1));
                            reportTimeEditText.setText(selectedReportTime.substring(0, selectedReportTime.length() - 1));
                        } else {
                            reportDepartmentEditText.setText("");
                            reportNumberEditText.setText("");
                            reportTimeEditText.setText("");
                            selectedReportDepartment="";
                            selectedReportDepartmentId="";
                            selectedReportNumber="";
                            selectedReportTime="";
                            emergencyInfo = "";
                            telephoneList.clear();
                        }
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            }
        });
        // With focus turned off, a tap goes to the click listener instead of raising a keyboard,
        // so the field can only be filled through the picker.
        reportDepartmentEditText.setFocusable(false);
        reportDepartmentEditText.setFocusableInTouchMode(false);
        // Same picker as the department field; confirming with nothing ticked leaves the state
        // that was cleared when the dialog opened.
        reportNumberEditText = (EditText) findViewById(R.id.problem_importantReportNumber_id);
        reportNumberEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reprotFlags = new boolean[ProblemType.selectTelephoneNumberList.size()];
                telephoneString = new String[ProblemType.selectTelephoneNumberList.size()];
                for (int indexFlag = 0; indexFlag < ProblemType.selectTelephoneNumberList.size(); indexFlag++) {
                    reprotFlags[indexFlag] = false;
                    telephoneString[indexFlag] = ProblemType.selectTelephoneNumberList.get(indexFlag).getAllUnitName() + "—" +
                            ProblemType.selectTelephoneNumberList.get(indexFlag).getTelephone() + "—" +
                            ProblemType.selectTelephoneNumberList.get(indexFlag).getReportTime();
                }
                reportDepartmentEditText.setText("");
                reportNumberEditText.setText("");
                reportTimeEditText.setText("");
                emergencyInfo = "";
                telephoneList.clear();
                selectedReportDepartment="";
                selectedReportDepartmentId="";
                selectedReportNumber="";
                selectedReportTime="";
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("请选择报告信息");
                builder.setMultiChoiceItems(telephoneString, reprotFlags, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        final int whichFinal = which;
                        telephoneNumberElement = new TelephoneNumberElement();
                        if (isChecked) {
                            telephoneList.add(ProblemType.selectTelephoneNumberList.get(whichFinal));
                        } else {
                            for (int index = 0; index < telephoneList.size(); index++) {
                                if (telephoneString[whichFinal].equals(telephoneList.get(index).getAllUnitName() + "—" +
                                        telephoneList.get(index).getTelephone() + "—" + telephoneList.get(index).getReportTime())) {
                                    telephoneList.remove(index);
                                    reprotFlags[whichFinal] = false;
                                }
                            }
                        }
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (telephoneList.size() > 0) {
                            for (int index = 0; index < telephoneList.size(); index++) {
                                selectedReportDepartment = selectedReportDepartment + telephoneList.get(index).getAllUnitName() + ",";
                                selectedReportDepartmentId = selectedReportDepartmentId + telephoneList.get(index).getUnitId() + ",";
                                selectedReportNumber = selectedReportNumber + telephoneList.get(index).getTelephone() + ",";
                                selectedReportTime = selectedReportTime + telephoneList.get(index).getReportTime() + ",";
                                emergencyInfo = emergencyInfo + telephoneList.get(index).getAllUnitName() + "-" + telephoneList.get(index).getTelephone() + "-" + telephoneList.get(index).getReportTime() + ",";
                            }
                            emergencyInfo = emergencyInfo.substring(0, emergencyInfo.length() - 1);
                            reportDepartmentEditText.setText(selectedReportDepartment.substring(0, selectedReportDepartment.length() - 1));
                            reportNumberEditText.setText(selectedReportNumber.substring(0, selectedReportNumber.length() - 1));
                            reportTimeEditText.setText(selectedReportTime.substring(0, selectedReportTime.length() - 1));
                        }
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            }
        });
        reportNumberEditText.setFocusable(false);
        reportNumberEditText.setFocusableInTouchMode(false);
        // Same picker again, except that emergency info is built with spaces inside each entry and
        // "-" between entries: (A,1,t1) and (B,2,t2) give "A 1 t1-B 2 t2".
        reportTimeEditText = (EditText) findViewById(R.id.problem_importantReportTime_id);
        reportTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reprotFlags = new boolean[ProblemType.selectTelephoneNumberList.size()];
                telephoneString = new String[ProblemType.selectTelephoneNumberList.size()];
                for (int indexFlag = 0; indexFlag < ProblemType.selectTelephoneNumberList.size(); indexFlag++) {
                    reprotFlags[indexFlag] = false;
                    telephoneString[indexFlag] = ProblemType.selectTelephoneNumberList.get(indexFlag).getAllUnitName() + "—" +
                            ProblemType.selectTelephoneNumberList.get(indexFlag).getTelephone() + "—" +
                            ProblemType.selectTelephoneNumberList.get(indexFlag).getReportTime();
                }
                reportDepartmentEditText.setText("");
                reportNumberEditText.setText("");
                reportTimeEditText.setText("");
                selectedReportDepartment="";
                selectedReportDepartmentId="";
                selectedReportNumber="";
                selectedReportTime="";
                emergencyInfo = "";
                telephoneList.clear();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("请选择报告信息");
                builder.setMultiChoiceItems(telephoneString, reprotFlags, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        final int whichFinal = which;
                        telephoneNumberElement = new TelephoneNumberElement();
                        if (isChecked) {
                            telephoneList.add(ProblemType.selectTelephoneNumberList.get(whichFinal));
                        } else {
                            for (int index = 0; index < telephoneList.size(); index++) {
                                if (telephoneString[whichFinal].equals(telephoneList.get(index).getAllUnitName() + "—" +
                                        telephoneList.get(index).getTelephone() + "—" + telephoneList.get(index).getReportTime())) {
                                    telephoneList.remove(index);
                                    reprotFlags[whichFinal] = false;
                                }
                            }
                        }
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (telephoneList.size() > 0) {
                            for (int index = 0; index < telephoneList.size(); index++) {
                                selectedReportDepartment = selectedReportDepartment + telephoneList.get(index).getAllUnitName() + ",";
                                selectedReportDepartmentId = selectedReportDepartmentId + telephoneList.get(index).getUnitId() + ",";
                                selectedReportNumber = selectedReportNumber + telephoneList.get(index).getTelephone() + ",";
                                selectedReportTime = selectedReportTime + telephoneList.get(index).getReportTime() + ",";
                                emergencyInfo = emergencyInfo + telephoneList.get(index).getAllUnitName() + " " + telephoneList.get(index).getTelephone() + " " + telephoneList.get(index).getReportTime() + "-";
                            }
                            emergencyInfo = emergencyInfo.substring(0, emergencyInfo.length() - 1);
                            reportDepartmentEditText.setText(selectedReportDepartment.substring(0, selectedReportDepartment.length() - 1));
                            reportNumberEditText.setText(selectedReportNumber.substring(0, selectedReportNumber.length() - 1));
                            reportTimeEditText.setText(selectedReportTime.substring(0, selectedReportTime.length() - 1));
                        }
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            }
        });
        reportTimeEditText.setFocusable(false);
        reportTimeEditText.setFocusableInTouchMode(false);
        // Input for this field comes from onTouch, which opens the date and time picker, rather
        // than from typing.
        findTimeEditText = (EditText) findViewById(R.id.problem_importantet_check_time);
        findTimeEditText.setOnTouchListener(this);
        findTimeEditText.setFocusable(false);
        findTimeEditText.setFocusableInTouchMode(false);
        findPlace = (EditText) findViewById(R.id.problem_importantfindPlace_id);
        problemProfessionType = (EditText) findViewById(R.id.problem_importantProfession_id);
        // Shows the default profession found by the startup lookup; this is empty when the lookup
        // found nothing.
        problemProfessionType.setText(defaultProfessional);
        // Profession is chosen in RewardQueryActivity with professionalType 2, and the answer
        // comes back under QueryProfessionalInforCode.
        problemProfessionType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RewardQueryActivity.class);
                intent.putExtra("professionalType", 2);
                startActivityForResult(intent, QueryProfessionalInforCode);
            }
        });
        problemProfessionType.setFocusable(false);
        problemProfessionType.setFocusableInTouchMode(false);
        problemDivideEditText = (EditText) findViewById(R.id.problem_importantDivide_id);
        // The classification tree is opened only after a profession is set, because it is rooted
        // at defaultDepartmentId with versionType 1 and parentId 0.
        problemDivideEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!problemProfessionType.getText().toString().isEmpty() && problemProfessionType.getText().toString() != null) {
                    Intent intent = new Intent(context, ProblemClassifyTreeActivity.class);
                    intent.putExtra("departmentId", defaultDepartmentId);
                    intent.putExtra("versionType", 1);
                    intent.putExtra("parentId", 0);
                    startActivityForResult(intent, QueryProblemInforCode);
                } else {
                    problemProfessionType.requestFocus();
                    Toast.makeText(context, "请先确定所属专业类型", Toast.LENGTH_SHORT).show();
                }
            }
        });
        problemDivideEditText.setFocusable(false);
        problemDivideEditText.setFocusableInTouchMode(false);
        //问题描述
        questionDiscriptionEditText = (EditText) findViewById(R.id.questionImportantDiscriptionEditText);
        //受理提交
        acquirebutton = (Button) findViewById(R.id.questionImportant_acquire_button);
        acquirebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in order (department, number, time, profession,
                // classification, find time, place), and only the first failing field gets focus
                // and a toast; the description is not required.
                if (reportDepartmentEditText.getText() == null || reportDepartmentEditText.getText().toString() == "" || reportDepartmentEditText.getText().toString().length() == 0||selectedReportDepartment==""||selectedReportDepartmentId=="") {
                    reportDepartmentEditText.requestFocus();
                    Toast.makeText(context, "请确定报告部门", Toast.LENGTH_SHORT).show();
                } else if (reportNumberEditText.getText() == null || reportNumberEditText.getText().toString() == "" || reportNumberEditText.getText().toString().length() == 0||selectedReportNumber=="") {
                    reportNumberEditText.requestFocus();
                    Toast.makeText(context, "请确定报告号码", Toast.LENGTH_SHORT).show();
                } else if (reportTimeEditText.getText() == null || reportTimeEditText.getText().toString() == "" || reportTimeEditText.getText().toString().length() == 0||selectedReportTime=="") {
                    reportTimeEditText.requestFocus();
                    Toast.makeText(context, "请确定报告时间", Toast.LENGTH_SHORT).show();
                } else if (problemProfessionType.getText() == null || problemProfessionType.getText().toString() == "" || problemProfessionType.getText().toString().length() == 0) {
                    problemProfessionType.requestFocus();
                    Toast.makeText(context, "请确定问题所属专业", Toast.LENGTH_SHORT).show();
                } else if (problemDivideEditText.getText() == null || problemDivideEditText.getText().toString() == "" || problemDivideEditText.getText().toString().length() == 0) {
                    problemDivideEditText.requestFocus();
                    Toast.makeText(context, "请确定问题分类", Toast.LENGTH_SHORT).show();
                } else if (findTimeEditText.getText() == null || findTimeEditText.getText().toString() == "" || findTimeEditText.getText().toString().length() == 0) {
                    findTimeEditText.requestFocus();
                    Toast.makeText(context, "请确定发现时间", Toast.LENGTH_SHORT).show();
                } else if (findPlace.getText() == null || findPlace.getText().toString() == "" || findPlace.getText().toString().length() == 0) {
                    findPlace.requestFocus();
                    Toast.makeText(context, "请确定发现地点", Toast.LENGTH_SHORT).show();
                } else {
                    // The idCard, personName, departmentId and allName keys must be present in
                    // SystemConstant.person_map, since toString is called on each of their values.
                    employeeSafetyInfo = new EmployeeSafetyInfo();
                    employeeSafetyInfo.setIdCard(SystemConstant.person_map.get("idCard").toString());
                    employeeSafetyInfo.setPersonName(SystemConstant.person_map.get("personName").toString());
                    employeeSafetyInfo.setDepartmentId(SystemConstant.person_map.get("departmentId").toString());
                    employeeSafetyInfo.setAllName(SystemConstant.person_map.get("allName").toString());
                    // Version and type are fixed at 1, matching the versionType passed to the
                    // classification tree.
                    employeeSafetyInfo.setVersionType(1);
                    employeeSafetyInfo.setType(1);
                    employeeSafetyInfo.setCategoryId(selectedCheckItemId);
                    employeeSafetyInfo.setCategoryName(returnIntent);
                    employeeSafetyInfo.setDateTime(findTimeEditText.getText().toString());
                    employeeSafetyInfo.setAddress(findPlace.getText().toString());
                    employeeSafetyInfo.setDescription(questionDiscriptionEditText.getText().toString());
                    employeeSafetyInfo.setEmergencyInfo(emergencyInfo);
                    // The record is read from the employeeSafetyInfo field by the background task,
                    // so it has to be assigned before execute is called.
                    new ComfirmAsynTask().execute();
                }

            }
        });
        cancelButton = (Button) findViewById(R.id.questionImportant_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProblemDescriptionImportantActivity.this.finish();
            }
        });
    }

    /**
     * Sets the back image, back text and title, and makes the left control finish the activity.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);

        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("紧急问题报告");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ProblemDescriptionImportantActivity.this.finish();
            }
        });

    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    private boolean ExistSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Only RESULT_OK results are handled, and each request code gets its own independent branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_RESULT) {
                // A missing, empty or unreadable file shows an info dialog whose OK button only
                // dismisses it; a usable file needs no further action here.
                if (picture.exists() && 0 != picture.length()
                        && picture.canRead()) {

                } else {
                    new android.support.v7.app.AlertDialog.Builder(context).setTitle("发送")
                            .setIcon(android.R.drawable.ic_dialog_info).setMessage("图片不存在")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
            }

            // 选择专业

            if (requestCode == QueryProfessionalInforCode) {
                // The picked department id becomes defaultDepartmentId, so later classification
                // picks start from the newly chosen profession.
                String professional = data.getStringExtra("departmentId");
                String professionName = data.getStringExtra("professionName");
                if (professional != "" && professional != null) {
                    problemProfessionType.setText(professionName);
                    defaultDepartmentId = professional;
                }
            }


            if (requestCode == QueryProblemInforCode) {
                // The classification text is shown only when it is non-null, while the id is
                // stored even when it is absent (as -1).
                returnIntent = data.getStringExtra("result");
                selectedCheckItemId = data.getIntExtra("selectedCheckItemId", -1);
                if (returnIntent != null) {
                    problemDivideEditText.setText(returnIntent);
                }

            }
            // A successful nested submission is passed up to this activity's caller, and this
            // activity then closes.
            if (requestCode == PROBLEMSUBMITRESULT) {
                setResult(RESULT_OK);
                finish();
            }

        }
    }

    /**
     * Consumes only ACTION_DOWN: it focuses the view and, for the find-time field, hands
     * findTimeEditText to DateAndTimePickerUtil so the picker can fill it. Other actions return
     * false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean flag = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.requestFocus();
            if (v.getId() == R.id.problem_importantet_check_time) {
                DateAndTimePickerUtil util = new DateAndTimePickerUtil();
                util.showDateAndTimePickerDialog(findTimeEditText, context);
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Only the first back-key event (repeat count 0) is caught and answered with an exit
     * confirmation; other keys return false so they are not consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).setTitle("退出问题录入提示").setMessage("是否退出问题录入程序")
                    .setIcon(android.R.drawable.star_on)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ProblemDescriptionImportantActivity.this.finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            alertDialog.show();

            flag = true;
        }
        return flag;
    }

    /**
     * Requests the department tree under the person's "type1" parent and keeps the name and
     * department id of the first entry whose "type2" equals the person's "type2".
     */
    private class GetPersonProfessonalThread extends Thread {
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getDepartmentTree");
            stringMap.put("parentId", SystemConstant.person_map.get("type1").toString());
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // With no response, the defaults keep their null values and the profession field
            // starts empty.
            if (jsonObject == null) {
                return;
            }
            try {
                boolean hasSuccess = jsonObject.has("success");
                if (hasSuccess == true) {
                    boolean successMessage = jsonObject.getBoolean("success");
                    if (successMessage == true) {
                        String result = jsonObject.getString("result");
                        // The "result" value is a JSON array sent as a string, so it is parsed a
                        // second time.
                        JSONArray jsonArray = new JSONArray(result);
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject jb = jsonArray.getJSONObject(k);
                            if (jb.get("type2").equals(SystemConstant.person_map.get("type2"))) {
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

    class getProblemDivideDictionaryListForComboThread extends Thread {

        public Context ctxContext;
        public Handler uiHandler;
        public String professionType = "";

        public getProblemDivideDictionaryListForComboThread(Context content,
                                                            Handler handler, String professionType) {
            this.ctxContext = content;
            this.uiHandler = handler;
            this.professionType = professionType;
        }

        @Override
        public void run() {
        }

    }


    class getDictionaryListForComboproblemClass extends Thread {

        public Context ctxContext;
        public Handler uiHandler;

        public getDictionaryListForComboproblemClass(Context content,
                                                     Handler handler) {
            this.ctxContext = content;
            this.uiHandler = handler;
        }

        @Override
        public void run() {
        }
    }


    class getDictionaryListForComboProblemCategory extends Thread {

        public Context ctxContext;
        public Handler uiHandler;

        public getDictionaryListForComboProblemCategory(Context content,
                                                        Handler handler) {
            this.ctxContext = content;
            this.uiHandler = handler;
        }

        @Override
        public void run() {
        }

    }


    class getUnitTaskCatetoryList extends Thread {
        public Context ctxContext;
        public Handler uiHandler;

        public getUnitTaskCatetoryList(Context content, Handler handler) {
            this.ctxContext = content;
            this.uiHandler = handler;
        }

        @Override
        public void run() {
        }
    }


    /**
     * 紧急联系人等新增同步
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {

        /**
         * No setup before the request; the progress dialog field is not set here.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Serializes the record with Gson and sends it as employeeSafetyInfoJson under methodCode
         * addEmployeeSafetyInfo, using the same request envelope as the department lookup. The
         * outcome is passed back through state and returnMessage, not through the return value.
         */
        @Override
        protected String doInBackground(String... params) {
            Gson gson = new Gson();
            String employeeSafetyInfoJson = gson.toJson(employeeSafetyInfo);
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "addEmployeeSafetyInfo");
            stringMap.put("employeeSafetyInfoJson", employeeSafetyInfoJson);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // success true sets state 1 and uses "msg"; success false sets state -1 and uses
            // optString for "msg", which gives an empty string if absent; a response without
            // "success" sets state -1 with a generic failure text.
            if (jsonObject != null) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess == true) {
                        // 服务返回数据成功
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage == true) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            state = 1;
                        } else {
                            // 服务返回数据失败
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    } else {
                        state = -1;
                        returnMessage = "提交失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Message message = Message.obtain();
                message.what = -1;
                message.obj = "服务器忙，请稍后...";
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (state == 1) {
                Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
