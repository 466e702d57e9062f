/*
 * Builds and submits an urgent problem report. The user picks one or more reporting units with
 * their phones and report times, then a specialty, a problem category, a discovery time and place,
 * and types a description. onCreate first runs a department lookup thread and waits for it, so the
 * default specialty and department can prefill the form. It then wires click listeners that open
 * multi-choice dialogs, a date-time picker and two child activities, whose answers return through
 * onActivityResult into shared activity fields. The submit button checks the fields in a fixed
 * order and copies them, with the logged-in person's details from SystemConstant4Aqjd.person_map,
 * into an EmployeeSafetyInfo4Aqjd. ComfirmAsynTask posts that object as JSON and closes the screen
 * with RESULT_OK when the service accepts it.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.bean.EmployeeSafetyInfo4Aqjd;
import com.veldadex.aqjd.bean.ProblemType4Aqjd;
import com.veldadex.aqjd.bean.TelephoneNumberElement4Aqjd;
import com.veldadex.aqjd.utils.DateAndTimePicker4AqjdUtil;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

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
 * Implements OnTouchListener so that the discovery-time field can open its picker on the first
 * touch through onTouch rather than through a click listener.
 */
public class ProblemDescriptionImportant4AqjdActivity extends AppCompatActivity implements View.OnTouchListener{
    /**
     * Set to this activity in onCreate; the anonymous listeners below use it for dialogs, toasts
     * and intents because their own this is the listener object.
     */
    Context context;
    /**
     * Created in onCreate. Any message first dismisses mpDialog. Codes -1 to -5 then toast the
     * String in obj, and code 13 loads the specialty arrays from a JSONArray in obj.
     */
    Handler handler;

    // 进度条
    private ProgressDialog mpDialog;
    /**
     * 提交返回状态
     */
    private int state;

    /**
     * 取消按钮
     */
    private Button cancelButton;

    /**
     * 上传照片图片
     */
    File picture;

    /**
     * 获取按钮
     */
    private Button acquirebutton;

    /**
     * 问题描述内容
     */
    private EditText questionDiscriptionEditText;

    /**
     * 人员基本信息
     */
    EmployeeSafetyInfo4Aqjd employeeSafetyInfo4Aqjd;

    /**
     * 拍照返回码
     */
    private static final int PHOTO_RESULT=3;

    /**
     * 问题提交返回码
     */
    private static final int PROBLEMSUBMITRESULT=11;
    /**
     * 问题记录类别返回码
     */
    private static final int ProblemRecordCategoryResult=5;

    // 日期时间格式化
    SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    // 时间格式
    String format = "yyyy-MM-dd HH:mm";
    /**
     * 问题所属专业、问题分类
     */
    private EditText problemProfessionType;
    /**
     * Shows the category name returned by ProblemClassifyTree4AqjdActivity; that screen only opens
     * once problemProfessionType holds text.
     */
    private EditText problemDivideEditText;

    /**
     * 问题类别json数组
     */
    JSONArray jsonProblemDivideJsonArray=new JSONArray();
    String[] items=null;
    String[] itemIds=null;
    boolean[] flags=null;

    /**
     * 专业类型json数组
     */
    JSONArray jsonProblemProfessionTypeJsonArray=new JSONArray();
    /**
     * Parallel arrays filled by the handler for message 13: index k of each comes from the k-th
     * object of the received JSON array.
     */
    String[] professionType=null;
    String[] professionTypeName=null;

    /**
     * 返回文本框
     */
    private String returnIntent;
    /**
     * Category id returned under QueryProblemInforCode, or -1 when that result carries no
     * selectedCheckItemId extra; it is copied into the report as its category id.
     */
    private int selectedCheckItemId;

    /**
     * 定义常量，判断是请求结果的那个返回码
     */
    private final int QueryProfessionalInforCode=1;//获取职业信息
    /**
     * onActivityResult uses these request codes to tell the specialty lookup (1) from the category
     * tree (2). They must differ from PHOTO_RESULT (3), ProblemRecordCategoryResult (5) and
     * PROBLEMSUBMITRESULT (11), or one branch would handle another screen's answer.
     */
    private final int QueryProblemInforCode=2;//获取问题发现情况


    /**
     * 当前日期
     * */
    Calendar ca = Calendar.getInstance();
    /**
     * Set once in onCreate to the current time cut to whole minutes.
     */
    Date currentDate=null;



    /**
     * 当前人的默认部门、专业
     */
    private String defaultDepartmentId;
    /**
     * Both start null and are filled by GetPersonProfessonalThread from the first department whose
     * type2 matches the user's. defaultDepartmentId is later replaced by the id chosen in
     * RewardQuery4AqjdActivity and is passed to the category tree.
     */
    private String defaultProfessional;


    /**
     * 返回信息
     */
    private String returnMessage;

    /**
     * 报告信息
     */
    private EditText reportDepartmentEditText; // 报告部门
    private EditText reportNumberEditText; // 报告电话
    private EditText reportTimeEditText;//报告时间
    /**
     * Elements of ProblemType4Aqjd.selectTelephoneNumberList that the user ticked, in tick order;
     * every report dialog empties it when it opens.
     */
    List<TelephoneNumberElement4Aqjd> telephoneList=new ArrayList<TelephoneNumberElement4Aqjd>();
    /**
     * telephoneString and reprotFlags are rebuilt each time a report dialog opens, with one slot
     * per element of selectTelephoneNumberList at the same index. Each label joins unit name,
     * phone and report time with an em dash, for example "A—111—10".
     */
    String[] telephoneString=null;
    boolean[] reprotFlags=null;
    TelephoneNumberElement4Aqjd  telephoneNumberElement4Aqjd=null;
    /**
     * The selected strings are built on OK as comma-joined values that keep a trailing comma.
     * Picks with unit ids U1 and U2 leave selectedReportDepartmentId as "U1,U2,"; only the texts
     * shown in the three fields drop the last comma.
     */
    String selectedReportDepartment="";
    String selectedReportDepartmentId="";
    String selectedReportNumber="";
    String selectedReportTime="";
    /**
     * The single report string sent with the problem; its layout depends on which field's dialog
     * was confirmed (see the OK handlers below).
     */
    String emergencyInfo="";
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_important_aqjd);
        initTopTitle();
        context = this;
        // join() makes onCreate wait for the lookup so that defaultProfessional is set before
        // problemProfessionType is prefilled further down; the main thread is held for the whole
        // HTTP round trip.
        Thread th = new GetPersonProfessonalThread();
        th.start();
        try {
            th.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        handler=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any message closes the progress dialog first; setting the field to null stops a
                // later message from cancelling the same dialog again.
                if (mpDialog != null) {
                    mpDialog.cancel();
                    mpDialog = null;
                }
                // Codes 1 and 15 need nothing beyond closing the progress dialog.
                if (msg.what == 1) {
                } else if (msg.what == -1 || msg.what == -2 || msg.what == -3
                        || msg.what == -4 || msg.what == -5) {
                    String messageString = (String) msg.obj;
                    Toast.makeText(context, messageString, Toast.LENGTH_SHORT)
                            .show();
                }else if(msg.what==15){

                }else if (msg.what==13) {//获取专业类型信息

                    JSONObject jsonObject = null;
                    // Both arrays are sized to the received JSON array, so an empty array yields
                    // two empty arrays.
                    jsonProblemProfessionTypeJsonArray=(JSONArray)msg.obj;
                    professionTypeName=new String[jsonProblemProfessionTypeJsonArray.length()]; // 专业类型名称数组
                    professionType=new String[jsonProblemProfessionTypeJsonArray.length()];//专业类型数组

                    try {
                        for (int k = 0; k < jsonProblemProfessionTypeJsonArray.length(); k++) {
                            try {
                                jsonObject = jsonProblemProfessionTypeJsonArray.getJSONObject(k);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            professionTypeName[k] =jsonObject.getString("professionTypeName");
                            professionType[k] = jsonObject.getString("professionType");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        };

        // Formatting to the minute and parsing back drops seconds and milliseconds: a clock
        // reading of 09:15:42.300 yields currentDate at 09:15:00.000.
        ca.setTime(new Date());

        String date = simpledate.format(ca.getTime());
        try {
            currentDate = simpledate.parse(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }



        // 报告部门
        reportDepartmentEditText = (EditText) findViewById(R.id.problem_importantReportDepartment_id);
        // Each of the three report fields opens the same multi-choice dialog over
        // ProblemType4Aqjd.selectTelephoneNumberList. Each one resets all three fields and every
        // selection field before showing it, so a new dialog starts with no boxes ticked.
        reportDepartmentEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //获取勾选选项标记
                reprotFlags=new boolean[ProblemType4Aqjd.selectTelephoneNumberList.size()];
                //获取报告部门选项信息
                telephoneString=new String[ProblemType4Aqjd.selectTelephoneNumberList.size()];

                for (int indexFlag =0;indexFlag< ProblemType4Aqjd.selectTelephoneNumberList.size();indexFlag++){
                    reprotFlags[indexFlag]=false;
                    // The label is rebuilt from the same three getters when an item is unticked,
                    // so the two separators must stay identical or unticking stops finding the
                    // entry.
                    telephoneString[indexFlag]= ProblemType4Aqjd.selectTelephoneNumberList.get(indexFlag).getAllUnitName()+"—"+ ProblemType4Aqjd.selectTelephoneNumberList.get(indexFlag).getTelephone()+"—"+ ProblemType4Aqjd.selectTelephoneNumberList.get(indexFlag).getReportTime();

                }
                //弹窗之前先把上一次选中的值清理掉
                reportDepartmentEditText.setText("");
                reportNumberEditText.setText("");
                reportTimeEditText.setText("");
                // The OK handler appends to these strings. Without this reset, a second
                // confirmation would put the new picks after the old ones.
                selectedReportDepartment="";
                selectedReportDepartmentId="";
                selectedReportNumber="";
                selectedReportTime="";
                emergencyInfo="";
                // The list is emptied here and not on dismissal. Ticks made in a dialog closed
                // without OK therefore stay listed, but the strings stay empty, so the submit
                // check still rejects the form.
                telephoneList.clear();

                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("请选择报告信息");
                //设置多选样式
                builder.setMultiChoiceItems(telephoneString, reprotFlags, new android.content.DialogInterface.OnMultiChoiceClickListener() {//设置是否能多选


                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {

                        final int whichFinal=which;
                        telephoneNumberElement4Aqjd =new TelephoneNumberElement4Aqjd();

                        // Ticking appends the element at the ticked index, so telephoneList
                        // follows tick order rather than list order.
                        if(isChecked){
                            telephoneList.add(ProblemType4Aqjd.selectTelephoneNumberList.get(whichFinal));

                        }else{

                            // Unticking rebuilds each listed entry's em-dash label and removes the
                            // entry whose label equals the label at the unticked index.
                            for(int index=0;index<telephoneList.size();index++){
                                if((telephoneString[whichFinal]).equals(telephoneList.get(index).getAllUnitName()+"—"+telephoneList.get(index).getTelephone()+"—"+telephoneList.get(index).getReportTime())){//找到并移除该条记录

                                    telephoneList.remove(index);
                                    reprotFlags[whichFinal]=false;//设置为未选状态
                                }
                            }

                        }

                    }
                });
                builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list is non-empty here, so each loop pass appends at least one comma
                        // and the length()-1 trims below never go negative.
                        if(telephoneList.size() > 0){//确保正常有选择集合


                            // For picks A/111/10 then B/222/20 this gives selectedReportDepartment
                            // "A,B,", selectedReportNumber "111,222,", selectedReportTime "10,20,"
                            // and emergencyInfo "A-111-10,B-222-20,".
                            for(int index=0; index<telephoneList.size();index++){
                                selectedReportDepartment=selectedReportDepartment+telephoneList.get(index).getAllUnitName()+",";
                                selectedReportDepartmentId=selectedReportDepartmentId+telephoneList.get(index).getUnitId()+",";
                                selectedReportNumber=selectedReportNumber+telephoneList.get(index).getTelephone()+",";
                                selectedReportTime=selectedReportTime+telephoneList.get(index).getReportTime()+",";
                                emergencyInfo=emergencyInfo+telephoneList.get(index).getAllUnitName()+"-"+telephoneList.get(index).getTelephone()+"-"+telephoneList.get(index).getReportTime()+",";
                            }
                            // Only emergencyInfo and the three displayed texts lose their final
                            // comma here; selectedReportDepartmentId and the other selected
                            // strings keep it.
                            emergencyInfo=emergencyInfo.substring(0, (emergencyInfo.length()-1));
                            //给三个赋值
                            reportDepartmentEditText.setText(selectedReportDepartment.substring(0, (selectedReportDepartment.length()-1)));
                            reportNumberEditText.setText(selectedReportNumber.substring(0, (selectedReportNumber.length()-1)));
                            reportTimeEditText.setText(selectedReportTime.substring(0, (selectedReportTime.length()-1)));

                        }else{//非正常界面，没有选择任何集合数据

                            // With nothing ticked, every field and selection is cleared again,
                            // which matches the state set when the dialog opened.
                            reportDepartmentEditText.setText("");
                            reportNumberEditText.setText("");
                            reportTimeEditText.setText("");
                            selectedReportDepartment="";
                            selectedReportDepartmentId="";
                            selectedReportNumber="";
                            selectedReportTime="";
                            emergencyInfo="";
                            telephoneList.clear();
                        }
                    }
                });
                Dialog dialog=builder.create();
                dialog.show();
            }
        });
        // Without focus, the first tap fires the click listener instead of taking focus or raising
        // the keyboard, so this field is filled only from the dialog.
        reportDepartmentEditText.setFocusable(false);
        reportDepartmentEditText.setFocusableInTouchMode(false);
        // 报告号码
        reportNumberEditText = (EditText) findViewById(R.id.problem_importantReportNumber_id);
        // This field opens the same dialog as the department field. Its OK handler builds the same
        // strings but has no branch for an empty pick, so the fields keep the cleared state set on
        // opening.
        reportNumberEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //获取勾选选项标记
                reprotFlags=new boolean[ProblemType4Aqjd.selectTelephoneNumberList.size()];
                //获取报告部门选项信息
                telephoneString=new String[ProblemType4Aqjd.selectTelephoneNumberList.size()];

                for (int indexFlag =0;indexFlag< ProblemType4Aqjd.selectTelephoneNumberList.size();indexFlag++){
                    reprotFlags[indexFlag]=false;
                    telephoneString[indexFlag]= ProblemType4Aqjd.selectTelephoneNumberList.get(indexFlag).getAllUnitName()+"—"+ ProblemType4Aqjd.selectTelephoneNumberList.get(indexFlag).getTelephone()+"—"+ ProblemType4Aqjd.selectTelephoneNumberList.get(indexFlag).getReportTime();
                }
                //弹窗之前先把上一次选中的值清理掉
                reportDepartmentEditText.setText("");
                reportNumberEditText.setText("");
                reportTimeEditText.setText("");
                selectedReportDepartment="";
                selectedReportDepartmentId="";
                selectedReportNumber="";
                selectedReportTime="";
                emergencyInfo="";
                telephoneList.clear();

                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("请选择报告信息");
                //设置多选样式
                builder.setMultiChoiceItems(telephoneString, reprotFlags, new android.content.DialogInterface.OnMultiChoiceClickListener() {//设置是否能多选


                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {

                        final int whichFinal=which;
                        telephoneNumberElement4Aqjd =new TelephoneNumberElement4Aqjd();
                        if(isChecked){
                            telephoneList.add(ProblemType4Aqjd.selectTelephoneNumberList.get(whichFinal));
                        }else{
                            for(int index=0;index<telephoneList.size();index++){
                                if((telephoneString[whichFinal]).equals(telephoneList.get(index).getAllUnitName()+"—"+telephoneList.get(index).getTelephone()+"—"+telephoneList.get(index).getReportTime())){//找到并移除该条记录
                                    telephoneList.remove(index);
                                    reprotFlags[whichFinal]=false;//设置为未选状态
                                }
                            }
                        }
                    }
                });
                // With no ticks this handler does nothing, and the fields stay empty as they were
                // set when the dialog opened.
                builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(telephoneList.size() > 0){//确保正常有选择集合

                            for(int index=0; index<telephoneList.size();index++){
                                selectedReportDepartment=selectedReportDepartment+telephoneList.get(index).getAllUnitName()+",";
                                selectedReportDepartmentId=selectedReportDepartmentId+telephoneList.get(index).getUnitId()+",";
                                selectedReportNumber=selectedReportNumber+telephoneList.get(index).getTelephone()+",";
                                selectedReportTime=selectedReportTime+telephoneList.get(index).getReportTime()+",";
                                emergencyInfo=emergencyInfo+telephoneList.get(index).getAllUnitName()+"-"+telephoneList.get(index).getTelephone()+"-"+telephoneList.get(index).getReportTime()+",";
                            }



                            emergencyInfo=emergencyInfo.substring(0, (emergencyInfo.length()-1));

                            reportDepartmentEditText.setText(selectedReportDepartment.substring(0, (selectedReportDepartment.length()-1)));
                            reportNumberEditText.setText(selectedReportNumber.substring(0, (selectedReportNumber.length()-1)));
                            reportTimeEditText.setText(selectedReportTime.substring(0, (selectedReportTime.length()-1)));
                        }
                    }
                });
                Dialog dialog=builder.create();
                dialog.show();
            }
        });
        reportNumberEditText.setFocusable(false);
        reportNumberEditText.setFocusableInTouchMode(false);
        // 报告时间
        reportTimeEditText = (EditText) findViewById(R.id.problem_importantReportTime_id);
        // This field opens the same dialog again; only the emergencyInfo layout built by its OK
        // handler differs.
        reportTimeEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //获取勾选选项标记
                reprotFlags=new boolean[ProblemType4Aqjd.selectTelephoneNumberList.size()];
                //获取报告部门选项信息
                telephoneString=new String[ProblemType4Aqjd.selectTelephoneNumberList.size()];

                for (int indexFlag =0;indexFlag< ProblemType4Aqjd.selectTelephoneNumberList.size();indexFlag++){
                    reprotFlags[indexFlag]=false;
                    telephoneString[indexFlag]= ProblemType4Aqjd.selectTelephoneNumberList.get(indexFlag).getAllUnitName()+"—"+ ProblemType4Aqjd.selectTelephoneNumberList.get(indexFlag).getTelephone()+"—"+ ProblemType4Aqjd.selectTelephoneNumberList.get(indexFlag).getReportTime();
                }
                //弹窗之前先把上一次选中的值清理掉
                reportDepartmentEditText.setText("");
                reportNumberEditText.setText("");
                reportTimeEditText.setText("");
                selectedReportDepartment="";
                selectedReportDepartmentId="";
                selectedReportNumber="";
                selectedReportTime="";
                emergencyInfo="";
                telephoneList.clear();

                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("请选择报告信息");
                //设置多选样式
                builder.setMultiChoiceItems(telephoneString, reprotFlags, new android.content.DialogInterface.OnMultiChoiceClickListener() {//设置是否能多选


                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {

                        final int whichFinal=which;
                        telephoneNumberElement4Aqjd =new TelephoneNumberElement4Aqjd();
                        if(isChecked){
                            telephoneList.add(ProblemType4Aqjd.selectTelephoneNumberList.get(whichFinal));
                        }else{
                            for(int index=0;index<telephoneList.size();index++){
                                if((telephoneString[whichFinal]).equals(telephoneList.get(index).getAllUnitName()+"—"+telephoneList.get(index).getTelephone()+"—"+telephoneList.get(index).getReportTime())){//找到并移除该条记录
                                    telephoneList.remove(index);
                                    reprotFlags[whichFinal]=false;//设置为未选状态
                                }
                            }
                        }
                    }
                });
                builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(telephoneList.size() > 0){//确保正常有选择集合

                            for(int index=0; index<telephoneList.size();index++){
                                selectedReportDepartment=selectedReportDepartment+telephoneList.get(index).getAllUnitName()+",";
                                selectedReportDepartmentId=selectedReportDepartmentId+telephoneList.get(index).getUnitId()+",";
                                selectedReportNumber=selectedReportNumber+telephoneList.get(index).getTelephone()+",";
                                selectedReportTime=selectedReportTime+telephoneList.get(index).getReportTime()+",";
                                // Here each entry joins its parts with spaces and ends with "-".
                                // Picks A/111/10 and B/222/20 give "A 111 10-B 222 20" after the
                                // trim, while the other two fields produce "A-111-10,B-222-20".
                                emergencyInfo=emergencyInfo+telephoneList.get(index).getAllUnitName()+" "+telephoneList.get(index).getTelephone()+" "+telephoneList.get(index).getReportTime()+"-";
                            }
                            emergencyInfo=emergencyInfo.substring(0, (emergencyInfo.length()-1));

                            reportDepartmentEditText.setText(selectedReportDepartment.substring(0, (selectedReportDepartment.length()-1)));
                            reportNumberEditText.setText(selectedReportNumber.substring(0, (selectedReportNumber.length()-1)));
                            reportTimeEditText.setText(selectedReportTime.substring(0, (selectedReportTime.length()-1)));
                        }
                    }
                });
                Dialog dialog=builder.create();
                dialog.show();
            }
        });
        reportTimeEditText.setFocusable(false);
        reportTimeEditText.setFocusableInTouchMode(false);

        //发现时间
        findTimeEditText=(EditText) findViewById(R.id.problem_importantet_check_time);
        // onTouch drives this field instead of a click listener: it opens the date-time picker on
        // ACTION_DOWN and writes the chosen value into the field.
        findTimeEditText.setOnTouchListener(this);
        findTimeEditText.setFocusable(false);
        findTimeEditText.setFocusableInTouchMode(false);


        //发现地点
        findPlace=(EditText) findViewById(R.id.problem_importantfindPlace_id);
        // 问题所属专业
        problemProfessionType = (EditText)findViewById(R.id.problem_importantProfession_id);
        // Prefills with the name the lookup found; the value is still null if the lookup matched
        // no department.
        problemProfessionType.setText(defaultProfessional);
        problemProfessionType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // RewardQuery4AqjdActivity receives professionalType 2. Its answer returns under
                // QueryProfessionalInforCode with departmentId and professionName extras.
                Intent intent=new Intent(context,RewardQuery4AqjdActivity.class);
                intent.putExtra("professionalType",2);
                startActivityForResult(intent, QueryProfessionalInforCode);
            }
        });
        problemProfessionType.setFocusable(false);
        problemProfessionType.setFocusableInTouchMode(false);
        // 问题分类
        problemDivideEditText = (EditText)findViewById(R.id.problem_importantDivide_id);
        problemDivideEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The category tree is scoped by defaultDepartmentId, so it opens only after a
                // specialty is shown. The versionType and parentId extras go to
                // ProblemClassifyTree4AqjdActivity unchanged.
                if(problemProfessionType.getText().toString() != null && !problemProfessionType.getText().toString().isEmpty())
                {
                    Intent intent=new Intent(context,ProblemClassifyTree4AqjdActivity.class);
                    intent.putExtra("departmentId", defaultDepartmentId);
                    intent.putExtra("versionType", 1);
                    intent.putExtra("parentId", 0);
                    //问题分类
                    startActivityForResult(intent, QueryProblemInforCode);
                }else{
                    problemProfessionType.requestFocus();
                    Toast.makeText(context, "请先确定所属专业类型", Toast.LENGTH_SHORT).show();
                }
            }
        });
        problemDivideEditText.setFocusable(false);
        problemDivideEditText.setFocusableInTouchMode(false);
        //问题描述
        questionDiscriptionEditText = (EditText)findViewById(R.id.questionImportantDiscriptionEditText);
        acquirebutton = (Button)findViewById(R.id.questionImportant_acquire_button);
        acquirebutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in form order and stop at the first gap, which gets focus and a
                // toast. For the report fields the stored selection strings are checked as well as
                // the visible text. The description is never checked and may be empty.
                if(reportDepartmentEditText.getText()==null||reportDepartmentEditText.getText().toString()==""||reportDepartmentEditText.getText().toString().length()==0||selectedReportDepartment==""||selectedReportDepartmentId==""){
                    reportDepartmentEditText.requestFocus();
                    Toast.makeText(context, "请确定报告部门", Toast.LENGTH_SHORT).show();
                }else if(reportNumberEditText.getText()==null||reportNumberEditText.getText().toString()==""||reportNumberEditText.getText().toString().length()==0||selectedReportNumber==""){
                    reportNumberEditText.requestFocus();
                    Toast.makeText(context, "请确定报告号码", Toast.LENGTH_SHORT).show();
                }else if(reportTimeEditText.getText()==null||reportTimeEditText.getText().toString()==""||reportTimeEditText.getText().toString().length()==0||selectedReportTime==""){
                    reportTimeEditText.requestFocus();
                    Toast.makeText(context, "请确定报告时间", Toast.LENGTH_SHORT).show();
                }else if(problemProfessionType.getText()==null||problemProfessionType.getText().toString()==""||problemProfessionType.getText().toString().length()==0){
                    problemProfessionType.requestFocus();
                    Toast.makeText(context, "请确定问题所属专业", Toast.LENGTH_SHORT).show();
                }else if(problemDivideEditText.getText()==null||problemDivideEditText.getText().toString()==""||problemDivideEditText.getText().toString().length()==0){
                    problemDivideEditText.requestFocus();
                    Toast.makeText(context, "请确定问题分类", Toast.LENGTH_SHORT).show();
                }else if(findTimeEditText.getText()==null||findTimeEditText.getText().toString()==""||findTimeEditText.getText().toString().length()==0){
                    findTimeEditText.requestFocus();
                    Toast.makeText(context, "请确定发现时间", Toast.LENGTH_SHORT).show();
                }else if(findPlace.getText()==null||findPlace.getText().toString()==""||findPlace.getText().toString().length()==0){
                    findPlace.requestFocus();
                    Toast.makeText(context, "请确定发现地点", Toast.LENGTH_SHORT).show();
                }else{
                    //实例化人员基本信息对象
                    employeeSafetyInfo4Aqjd=new EmployeeSafetyInfo4Aqjd();
                    //获取人员信息
                    //人员编号
                    employeeSafetyInfo4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
                    //人员姓名
                    employeeSafetyInfo4Aqjd.setPersonName(SystemConstant4Aqjd.person_map.get("personName").toString());
                    //部门编号
                    employeeSafetyInfo4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
                    //全称
                    employeeSafetyInfo4Aqjd.setAllName(SystemConstant4Aqjd.person_map.get("allName").toString());

                    employeeSafetyInfo4Aqjd.setVersionType(1);
                    employeeSafetyInfo4Aqjd.setType(1);
                    //获取问题分类ID
                    employeeSafetyInfo4Aqjd.setCategoryId(selectedCheckItemId);
                    //获取问题类别
                    employeeSafetyInfo4Aqjd.setCategoryName(returnIntent);
                    //获取发现时间
                    employeeSafetyInfo4Aqjd.setDateTime(findTimeEditText.getText().toString());
                    //获取地点
                    employeeSafetyInfo4Aqjd.setAddress(findPlace.getText().toString());
                    //获取问题描述
                    employeeSafetyInfo4Aqjd.setDescription(questionDiscriptionEditText.getText().toString());

                    //获取报告部门、号码与时间拼接成的数据字符串
                    employeeSafetyInfo4Aqjd.setEmergencyInfo(emergencyInfo);
                    //提交问题
                    new ComfirmAsynTask().execute();
                }
            }
        });

        // 取消按钮
        cancelButton = (Button)findViewById(R.id.questionImportant_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes without setResult, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

    }

    /**
     * Builds the title bar; its back control finishes directly, without the confirm dialog that
     * the hardware back key shows.
     */
    private void initTopTitle() {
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
    /**
     *
     * 判断是否打开SDCard
     *
     * return boolean
     */
    @SuppressWarnings("deprecation")
    private boolean ExistSDCard() {
        // Returns true only for MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY
        // and gives false.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    /**
     * 页面回调事件，回调请求码：图片回调PHOTO_RESULT
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Every branch is inside the RESULT_OK check, so a child screen closed any other way
        // leaves all fields unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        // 请求成功
        if (resultCode == RESULT_OK) {
            // 图片回调事件
            if (requestCode == PHOTO_RESULT) {
                // A photo counts as missing if the file is absent, empty or unreadable. The dialog
                // only informs the user, and its OK button does nothing.
                if (picture.exists() == false || 0 == picture.length()
                        || picture.canRead() == false) {
                    new android.support.v7.app.AlertDialog.Builder(context).setTitle("发送")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage("图片不存在")
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    }).show();
                }
            }

            if(requestCode==QueryProfessionalInforCode){
                // The chosen specialty's id comes back under the departmentId extra and replaces
                // defaultDepartmentId, which scopes the category tree. The text is not changed
                // when the id extra is absent.
                String professional=data.getStringExtra("departmentId");
                String professionName=data.getStringExtra("professionName");
                if(professional != "" && professional != null)
                {
                    problemProfessionType.setText(professionName);
                    defaultDepartmentId = professional;
                }
            }


            if (requestCode == QueryProblemInforCode) {
                returnIntent=data.getStringExtra ("result");
                // A result without selectedCheckItemId yields -1. The field text changes only when
                // a category name came back, but the id is stored in either case.
                selectedCheckItemId=data.getIntExtra("selectedCheckItemId", -1);
                if ( returnIntent!= null) {
                    problemDivideEditText.setText(returnIntent);
                }
            }
            // An accepted result from the submit screen is passed on to this activity's caller as
            // RESULT_OK, and this screen closes.
            if (requestCode == PROBLEMSUBMITRESULT) {
                setResult(RESULT_OK);
                finish();
            }
        }

    }

    /**
     * 发现时间
     */
    private EditText findTimeEditText;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is acted on, so one tap opens a single picker, not one per move or up
        // event.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            v.requestFocus();
            switch(v.getId()){
                case R.id.problem_importantet_check_time:
                    DateAndTimePicker4AqjdUtil dateUtil=new DateAndTimePicker4AqjdUtil();
                    dateUtil.showDateAndTimePickerDialog(findTimeEditText, context);
                    break;

                default:
                    break;
            }
            // Returning true consumes the down event, so the field never receives a click; other
            // actions return false and are not consumed.
            return true;
        }

        return false;
    }

    /**
     * 点击返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a fresh press with repeat count 0 opens the confirm dialog, so holding the key does
        // not stack dialogs. Returning true stops the default back handling from closing the
        // screen before the user answers.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("退出问题录入提示")
                    .setMessage("是否退出问题录入程序")
                    .setIcon(android.R.drawable.star_on)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    // Closes without setResult, so the caller receives
                                    // RESULT_CANCELED.
                                    finish();
                                }
                            })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    }).create();

            alertDialog.show();
            return true;
        }
        return false;
    }
    /**
     *
     * getDictionaryListForComboproblemClass 问题类别一级下拉框
     *
     */
    class getDictionaryListForComboproblemClass extends Thread {
        public Context ctxContext;
        public Handler uiHandler;

        public getDictionaryListForComboproblemClass(Context content,
                                                     Handler handler) {
            this.ctxContext = content;
            this.uiHandler = handler;
        }

        public void run() {
        }
    }
    /**
     *
     * getDictionaryListForComboProblemCategory 问题类型的多选下拉框
     *
     */
    class getDictionaryListForComboProblemCategory extends Thread {
        public Context ctxContext;
        public Handler uiHandler;

        public getDictionaryListForComboProblemCategory(Context content,
                                                        Handler handler) {
            this.ctxContext = content;
            this.uiHandler = handler;
        }

        public void run() {
        }
    }

    /**
     *
     * getProblemDivideDictionaryListForComboThread 问题分类的下拉框
     *
     */
    class getProblemDivideDictionaryListForComboThread extends Thread {
        public Context ctxContext;
        public Handler uiHandler;
        public String professionType;

        public getProblemDivideDictionaryListForComboThread(Context content,
                                                            Handler handler, String professionType) {
            this.ctxContext = content;
            this.uiHandler = handler;
            this.professionType = professionType;
        }

        public void run() {
        }
    }

    /**
     * 发现地点
     */
    private  EditText findPlace;

    class getUnitTaskCatetoryList extends Thread {
        public Context ctxContext;
        public Handler uiHandler;

        public getUnitTaskCatetoryList(Context content, Handler handler) {
            this.ctxContext = content;
            this.uiHandler = handler;
        }

        public void run() {
        }
    }


    /**
     *
     * @explain 内部类获取部门列表
     *
     */
    @SuppressWarnings("deprecation")
    private class GetPersonProfessonalThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Uses the same endpoint and envelope as the submit task: code, login, sql carrying
            // methodCode and its arguments, and empty where and order entries.
            String path="http://203.0.113.10:8797/file/proxyDate.do";
            //准备请求参数
            HashMap<String, Object> paramsMap=new HashMap<String, Object>();
            HashMap<String, Object> stringMap=new HashMap<String, Object>();
            //获取公用参数列表，封装请求方法名
            stringMap.put("methodCode", "getDepartmentTree");
            // parentId is the user's type1 value from person_map; toString() throws if that key is
            // missing.
            stringMap.put("parentId", SystemConstant4Aqjd.person_map.get("type1").toString());
            //获取公用参数列表，封装固定接口全名和数据库实例
            paramsMap.put("code", "KYS_WS");
            //获取公用参数列表，封装登陆参数
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            //获取公用参数列表，封装方法参数
            paramsMap.put("sql", stringMap);
            //封装自定义参数
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            // connect() runs on this worker thread; the parsed reply, or null, is read afterwards.
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            // 请求成功后执行获取部门json数组数据
            if (jsonObject != null) {
                try {
                    boolean hasSuccess=jsonObject.has("success");
                    if(hasSuccess){
                        boolean successMessage=jsonObject.getBoolean("success");
                        if(successMessage){//查询成功
                            String result=jsonObject.getString("result");
                            JSONArray jsonArray=new JSONArray(result);
                            JSONObject jb;
                            for (int k = 0; k < jsonArray.length(); k++) {
                                jb = jsonArray.getJSONObject(k);
                                // The first department whose type2 equals the user's type2 wins,
                                // and the loop returns at once. Object.equals requires the value
                                // types on both sides to match as well as their text.
                                if (jb.get("type2").equals(SystemConstant4Aqjd.person_map.get("type2"))) {
                                    defaultProfessional = jb.getString("name");
                                    defaultDepartmentId = jb.getString("departmentId");
                                    return;
                                }
                            }
                            // When no department matches, or the reply is missing, unsuccessful or
                            // unparsable, both defaults stay null.
                            return;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 提交问题的异步任务
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {
        /**
         * 后台任务，提交问题排查记录
         */
        protected String doInBackground(String... params) {
            //将安全检查内容JOSN格式化
            Gson gson = new Gson();
            // Gson serialises every field of the report object that the submit click assembled.
            String employeeSafetyInfoJson=gson.toJson(employeeSafetyInfo4Aqjd);
            //封装调用接口参数
            String path="http://203.0.113.10:8797/file/proxyDate.do";
            //准备请求参数
            HashMap<String, Object> paramsMap=new HashMap<String, Object>();
            HashMap<String, Object> stringMap=new HashMap<String, Object>();
            //获取公用参数列表，封装请求方法名
            stringMap.put("methodCode", "addEmployeeSafetyInfo");
            //封装传递的json参数
            stringMap.put("employeeSafetyInfoJson", employeeSafetyInfoJson);
            //获取公用参数列表，封装固定接口全名和数据库实例
            paramsMap.put("code", "KYS_WS");
            //获取公用参数列表，封装登陆参数
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            //获取公用参数列表，封装方法参数
            paramsMap.put("sql", stringMap);
            //封装自定义参数
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            //处理返回结果
            if(jsonObject!=null){
                try {
                    // State 1 means the service accepted the report. -1 covers a false success
                    // flag, a reply without one, and no reply at all. A JSONException leaves state
                    // and returnMessage as they were before this run.
                    boolean hasSuccess=jsonObject.has("success");
                    if(hasSuccess){
                        boolean successMessage=jsonObject.getBoolean("success");
                        if(successMessage){//提交成功
                            String result=jsonObject.getString("msg");
                            returnMessage=result;
                            state=1;
                        }else{//提交出错
                            String returnMsg=jsonObject.optString("msg");
                            returnMessage=returnMsg;
                            state=-1;
                        }
                    }else{//返回结果无状态
                        state=-1;
                        returnMessage="提交失败";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Message message = Message.obtain();
                message.what = -1;
                message.obj = "服务器忙，请稍后...";
                // With no parsed reply, onPostExecute shows the user this busy message.
                returnMessage="服务器忙，请稍后...";
                state=-1;
            }

            return null;
        }

        /**
         * 后台提交数据完成，对返回的数据做相应处理
         */
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            //对返回数据执行处理
            if(state==1){
                Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }else{
                Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();

            }
        }

        /**
         * 任务提交执行数据前的UI事件
         */
        protected void onPreExecute() {
            super.onPreExecute();

        }

    }

}
