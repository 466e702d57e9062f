/*
 * Lets the user fill in and submit a supervision notice: the responsible department, the selected
 * problems with their description, the rectification days and opinions, the joint inspectors and
 * an optional attachment file. Picker screens are opened with startActivityForResult, and
 * onActivityResult copies their JSON results into the form fields and into member state such as
 * personInfoList, problemIds and attachPath. On submit, ComfirmAsynTask posts the notice as JSON
 * and stores the returned uuid. onPostExecute then splits the attachment into Base64 slices in
 * byteArrayList. UploadFileThread sends one slice at a time, and uploadHandler starts the next
 * thread until fileIndex reaches the slice count. Worker threads never touch views; they report
 * through handler or uploadHandler with message codes.
 */
package com.veldadex.zgjc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.Element.SuperviseNotification;
import com.veldadex.zgjc.Element.WorkUnit;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.DateAndTimePickerUtil;
import com.veldadex.zgjc.utils.FileToolUtils;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述：监管通知单信息添加界面
 */
public class SuperviseNotificationInforAddActivity extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener {
    //类上下文变量
    private Context mContext;
    //页面跳转返回请求标识
    private final int QueryPersonInforCode =1;
    /**
     * Each request code is distinct so onActivityResult can tell which picker is returning; person
     * selection and person deletion share QueryPersonInforCode and are handled by the same branch.
     */
    private final int QueryWorkableUnitInforCode =13;
    private final int QueryAttachmentFileInforCode =26;
    //上一次选择的部门全称
    private ArrayList<String> selectDepartmentAllName = new ArrayList<>();
    /**
     * Absolute path of the chosen attachment; it stays empty until the file picker returns, and
     * filePath is rebuilt from it each time a file is chosen.
     */
    private String attachPath = "";
    //获取权限标识
    private final int PermissionInfoCode = 28;
    //文件路径对象
    private File filePath;
    //文件片数索引
    private int fileIndex = 1;
    //传回的接口数据
    JSONArray jsonArrayList;
    //记录当前需要执行的纪录索引位置
    private int indexPosition = -1;
    //文件总片数
    long total = -1;
    //当前文件一次读取长度
    int lenth = -1;
    //服务器返回的文件上传uuid
    String uuid = "";
    //获取文件后缀名
    String exp = "";
    //存储文件切片内容变量
    ArrayList<String> byteArrayList = new ArrayList<>();
    //控件上值变量
    private Button bt_submit;
    /**
     * Opens the person query screen to add joint inspectors.
     */
    private ImageButton ib_seachspe_add_more;
    /**
     * Opens the delete screen for joint inspectors, and only when jsonArrayPerson holds at least
     * one entry.
     */
    private ImageButton ib_seachspe_delete_more;
    /**
     * Filled from the department tree picker; its text becomes the notice's allName, and
     * problemDepartmentId holds the matching id.
     */
    private EditText et_workable_depart;
    private EditText et_rectify_time;
    /**
     * Filled only from the problem picker as a numbered list of descriptions; initView makes it
     * non-focusable so the user cannot type into it.
     */
    private EditText et_problem_dis;
    private EditText et_rectify_request;
    /**
     * Starts with the logged-in person's name; each selected joint inspector is appended after a
     * comma.
     */
    private EditText et_check_persons;
    private EditText et_attachment;
    /**
     * Shows only the number of selected problems, not their names.
     */
    private EditText et_check_problem;
    //带Loading提示框对象
    private CustomProgressDialog progressDialog=null;
    /**
     * Rebuilt on every valid submit and read by ComfirmAsynTask on its background thread, so it
     * must be assigned before the task is executed.
     */
    private SuperviseNotification superviseNotification;
    private String allName;
    private String idCard;
    private String personName;
    /**
     * Inspectors sent as checkPersonArray; when built by onActivityResult, the logged-in person is
     * always the first entry, before the selected people.
     */
    private ArrayList<PersonInfor> personInfoList;
    /**
     * Department id taken from the WorkUnit returned by the department picker; it stays null until
     * a department is chosen.
     */
    private String problemDepartmentId;
    //消息机制变量
    private Handler handler;
    private String checkPersonIdCards;
    private String returnMessage;
    //提交后的状态
    private int state;
    //问题类型选择变量
    private String problemIds;
    private ArrayList<CheckProblem> selectedArrayList;
    private String selectedProblemName;
    private int type;
    /**
     * 获取当前日期
     */
    Date currentDate = new Date();
    CheckInfo checkInfo;
    private WorkUnit workableUnit;
    //文件上传消息处理
    private Handler uploadHandler;
    /**
     * The last JSON array returned by the person screens, kept so the delete button can pass the
     * current selection back out.
     */
    JSONArray jsonArrayPerson;
    /**
     * Request code for the problem picker, separate from the others above.
     */
    private int QueryProblemforCode =29;




    /**
     * Requests only the permissions that are still missing, then creates both handlers before any
     * worker thread can post to them. After that it binds views, attaches listeners and starts the
     * current-date query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //上下文对象
        mContext = this;
        setContentView(R.layout.activity_supervise_notification_infor_add);
        //获取权限，兼容性适配---start----
        List<String> permissionList = new ArrayList<>();
        // Each permission is checked separately so the request array holds only the ones not yet
        // granted; when all are granted, no dialog is shown.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode);
        }
        // Runs on the main thread and receives results from GetCurrentDateThread (what 6) and from
        // any sender that uses code 1 or 4; any other code is treated as a plain error string.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message closes the loading dialog first, whatever its code, so a branch
                // that returns early still leaves the screen usable.
                stopProgressDialog();
                // Code 1 only shows the server's msg, whether success is true or false; a response
                // without a success key shows nothing.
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
                } else if (msg.what == 4) {
                    // Code 4 expects success plus a list whose first entry is an
                    // underscore-separated string with the upload uuid in its fourth field; an
                    // empty or missing list just shows msg and closes the screen.
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (!hasSuccess) {
                            return;
                        }
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (!successMessage) {
                            String returnMsg = jsonObject.optString("msg");
                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            String result = jsonObject.getString("msg");
                            try {
                                String list = jsonObject.getString("list");
                                if (list != null && !"".equals(list) && !"NULL".equals(list)) {
                                    jsonArrayList = new JSONArray(list);
                                    if (jsonArrayList != null && jsonArrayList.length() > 0) {
                                        // Only the first list entry is used; indexPosition records
                                        // that position.
                                        indexPosition = 0;
                                        String message = jsonArrayList.getString(indexPosition);
                                        if (attachPath != null && !"".equals(attachPath)) {
                                            // Index 3 of the split is taken as the uuid; a message
                                            // with fewer than four parts throws, and the outer
                                            // catch only logs it.
                                            String messageString[] = message.split("_");
                                            uuid = messageString[3];
                                            try {
                                                byteArrayList.clear();
                                                if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {

                                                    File file = new File(attachPath);
                                                    //读取本地文件
                                                    FileInputStream inputFile = new FileInputStream(file);
                                                    //byte数组用于存放文件字节数据
                                                    byte[] buffer = new byte[SystemConstant.bufferSize];
                                                    // Slice count is the ceiling of length over
                                                    // bufferSize: for example, 2,500 bytes with a
                                                    // 1,000-byte buffer gives 2, and the remainder check
                                                    // raises it to 3.
                                                    total = file.length() / SystemConstant.bufferSize;
                                                    if (file.length() % SystemConstant.bufferSize != 0) {
                                                        total += 1;
                                                    }
                                                    String fileName = file.getName();
                                                    // The extension keeps its leading dot, so
                                                    // "report.pdf" gives ".pdf"; here a name with no dot
                                                    // makes substring throw, and the catch skips the
                                                    // upload.
                                                    exp = fileName.substring(fileName.lastIndexOf("."));
                                                    // Each read may fill the buffer only partly, so
                                                    // exactly lenth bytes are copied into a new array
                                                    // before encoding; otherwise stale bytes from the
                                                    // previous read would be sent.
                                                    while (((lenth = inputFile.read(buffer)) != -1)) {
                                                        byte[] bufferRead = new byte[lenth];
                                                        System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                        String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                        byteArrayList.add(fileSlice);
                                                    }
                                                    inputFile.close();
                                                    // Resetting the index before the first thread starts
                                                    // means uploadHandler continues from slice 0 to the
                                                    // end.
                                                    fileIndex = 0;
                                                    //新建线程调用上传文件方法
                                                    startProgressDialog();
                                                    new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp,fileIndex,total).start();
                                                } else {
                                                    String returnMsg = jsonObject.optString("msg");
                                                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                                    finish();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            String messageString[] = message.split("_");
                                            uuid = messageString[3];
                                            try {
                                                Integer.parseInt(messageString[1]);
                                                byteArrayList.clear();
                                                if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                    File file = new File("message");
                                                    //读取本地文件
                                                    FileInputStream inputFile = new FileInputStream(file);
                                                    //byte数组用于存放文件字节数据
                                                    byte[] buffer = new byte[SystemConstant.bufferSize];
                                                    total = file.length() / SystemConstant.bufferSize;
                                                    if (file.length() % SystemConstant.bufferSize != 0) {
                                                        total += 1;
                                                    }
                                                    String fileName = file.getName();
                                                    exp = fileName.substring(fileName.lastIndexOf("."));
                                                    while (((lenth = inputFile.read(buffer)) != -1)) {
                                                        byte[] bufferRead = new byte[lenth];
                                                        System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                        String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                        byteArrayList.add(fileSlice);
                                                    }
                                                    inputFile.close();
                                                    fileIndex = 0;
                                                    //新建线程调用上传文件方法
                                                    startProgressDialog();
                                                    new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp,fileIndex,total).start();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } catch (Exception e) {

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(msg.what==6){
                    //查询当前时间
                    try {
                        // Replaces currentDate with the server's date in yyyy-MM-dd form; a parse
                        // failure is logged and the device date from construction is kept.
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        if(jsonObject.has("success")){
                            if(jsonObject.getBoolean("success")){
                                String result = jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);
                                try {
                                    SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
                                    currentDate = sdf.parse(jsonObject1.getString("currentDate"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    // Any other code is expected to carry a String in obj, which is shown as is.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Drives the slice upload chain: each reply with code 5 either stops the chain, starts the
        // next slice, or is treated as the final reply.
        uploadHandler= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // UploadFileThread sends code 5 only after a non-null response and after it has
                // already advanced fileIndex.
                if(msg.what == 5) {
                    try {
                        JSONObject sliceResult = (JSONObject) msg.obj;
                        // A slice reported as failed stops the chain at once and drops the
                        // remaining slices, so a later submit starts from an empty list.
                        if (sliceResult.has("success") && !sliceResult.getBoolean("success")) {
                            stopProgressDialog();
                            byteArrayList.clear();
                            Toast.makeText(mContext, sliceResult.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else if(fileIndex<byteArrayList.size()){
                            new UploadFileThread(uploadHandler,byteArrayList.get(fileIndex),uuid,exp,fileIndex,total).start();
                        }else {
                            // The last slice's reply is the final result; only when it has a
                            // success key are the slices cleared and a message shown.
                            try {
                                stopProgressDialog();
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                boolean hasSuccess = jsonObject.has("success");
                                if (hasSuccess) {
                                    byteArrayList.clear();
                                    boolean successMessage = jsonObject.getBoolean("success");
                                    if (successMessage) {

                                        String result = "上传成功";
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                        // Closes the screen only after every slice is accepted;
                                        // unlike the no-attachment path, no setResult call is made
                                        // here.
                                        finish();
                                    } else {
                                        String returnMsg = jsonObject.optString("msg");
                                        Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }else {
                    // Code -2 from UploadFileThread, meaning no response: the chain stops and the
                    // slices are discarded.
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };
        //---end---
        initTopTitle();
        // Views must be bound before setListeners, which calls methods on those fields.
        initView();
        setListeners();
        // The date query runs off the main thread; if the server returns nothing, no message is
        // sent and currentDate keeps its initial value.
        new GetCurrentDateThread(handler).start();

    }

    /**
     * 描述：开始加载框
     */
    private void startProgressDialog() {
        // Reuses an existing dialog, so repeated calls before a stop show the same one rather than
        // stacking new dialogs.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * 描述：停止加载框。
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting the field to null makes the next start build a fresh dialog; calling stop
            // twice is harmless because of the null check.
            progressDialog = null;
        }
    }

    /**
     * 权限处理
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only PermissionInfoCode is handled; other request codes are ignored.
        switch (requestCode) {
            case PermissionInfoCode:
                // A single denied permission closes the screen, because the attachment upload
                // reads files from storage.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }
                } else {
                    // An empty result array, which Android delivers when the request is
                    // interrupted, also closes the screen.
                    Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
        }
    }


    /**
     * 描述：控件添加监听事件
     */
    private void setListeners() {
        // These fields are made non-focusable so a tap opens a picker instead of the keyboard;
        // their values come only from picker results.
        et_check_persons.setFocusable(false);
        et_check_persons.setFocusableInTouchMode(false);
        et_check_problem.setFocusable(false);
        et_check_problem.setFocusableInTouchMode(false);
        // The problem picker result arrives under QueryProblemforCode and fills both the count and
        // the description fields.
        et_check_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转查询页面
                Intent intent = new Intent(mContext,CheckProblemNotificationQueryActivity.class);
                startActivityForResult(intent,QueryProblemforCode);
            }
        });
        et_attachment.setFocusable(false);
        et_attachment.setFocusableInTouchMode(false);
        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);
        et_check_persons.setOnClickListener(this);
        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);
        //文件添加处理
        et_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any MIME type is accepted; CATEGORY_OPENABLE limits the choice to content that
                // can be opened as a stream.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//设置类型
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, QueryAttachmentFileInforCode);
            }
        });
        //问题部门选择
        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title extra sets the heading of the department tree screen.
                Intent intent = new Intent(mContext, GetResponDepartmentTreeActivity.class);
                intent.putExtra("title", getString(R.string.risk_responsible_department));//责任部门
                startActivityForResult(intent, QueryWorkableUnitInforCode);
            }
        });
        // Checks the required fields in a fixed order and focuses the first empty one; only when
        // all four are filled is the notice built and a confirmation dialog shown.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(et_workable_depart.getText())){
                    Toast.makeText(mContext,"请确定责任部门",Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();
                }else if(TextUtils.isEmpty(et_problem_dis.getText())){
                    Toast.makeText(mContext,"请确定问题描述",Toast.LENGTH_SHORT).show();
                    et_problem_dis.requestFocus();
                }else if(TextUtils.isEmpty(et_rectify_time.getText())){
                    Toast.makeText(mContext,"请确定整改时限",Toast.LENGTH_SHORT).show();
                    et_rectify_time.requestFocus();
                }else if(TextUtils.isEmpty(et_rectify_request.getText())){
                    Toast.makeText(mContext,"请确定整改意见",Toast.LENGTH_SHORT).show();
                    et_rectify_request.requestFocus();
                }else {
                    superviseNotification=new SuperviseNotification();
                    superviseNotification.setCheckPersonNames(et_check_persons.getText().toString());
                    superviseNotification.setProblemDescription(et_problem_dis.getText().toString());
                    superviseNotification.setRectifyOpinions(et_rectify_request.getText().toString());
                    superviseNotification.setDepartmentId(problemDepartmentId);
                    superviseNotification.setAllName(et_workable_depart.getText().toString());
                    // The rectify-time text is parsed as a whole number of days, so it must hold
                    // digits only.
                    superviseNotification.setRectifyDays(Integer.parseInt(et_rectify_time.getText().toString()));
                    superviseNotification.setFileName(et_attachment.getText().toString());
                    superviseNotification.setCheckProblemIds(problemIds);
                    // Department names are rebuilt on each submit starting with the logged-in
                    // person's allName, so a second submit does not repeat names from the first.
                    selectDepartmentAllName.clear();
                    String departmentAllName = SystemConstant.person_map.get("allName").toString();
                    selectDepartmentAllName.add(departmentAllName);
                    // Adds each distinct allName once, joined with commas: with the user in A and
                    // inspectors in A, B and B, the result is "A,B".
                    if(personInfoList!=null&&personInfoList.size()!=0){
                        for(int i=0;i<personInfoList.size();i++){
                            try{
                                PersonInfor personInfor = personInfoList.get(i);
                                // A failure for one person is swallowed so the rest of the list is
                                // still joined.
                                if(!selectDepartmentAllName.contains(personInfor.getAllName())){
                                    departmentAllName +=","+personInfor.getAllName();
                                    selectDepartmentAllName.add(personInfor.getAllName());
                                }
                            }catch (Exception e){

                            }

                        }
                        superviseNotification.setCheckDepartmentNames(departmentAllName);
                    }else {
                        // With no joint inspectors chosen, the logged-in person alone becomes the
                        // inspector list, built from SystemConstant.person_map.
                        personInfoList = new ArrayList<>();
                        PersonInfor personInfor = new PersonInfor();
                        personInfor.setPersonName(SystemConstant.person_map.get("personName").toString());
                        personInfor.setIdCard(SystemConstant.person_map.get("idCard").toString());
                        personInfor.setDepartmentId(SystemConstant.person_map.get("departmentId").toString());
                        personInfor.setAllName(SystemConstant.person_map.get("allName").toString());
                        personInfoList.add(personInfor);
                        superviseNotification.setCheckDepartmentNames(personInfor.getAllName());
                    }
                    // Nothing is sent until the user confirms; cancel just closes the dialog and
                    // leaves the form as filled.
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("是否确定提交信息？")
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
                                    // execute runs onPreExecute on this thread, so the dialog is
                                    // already showing; the next call re-shows that same instance.
                                    ComfirmAsynTask comfirmAsynTask = new ComfirmAsynTask();
                                    comfirmAsynTask.execute();
                                    startProgressDialog();
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * 描述：初始化控件值对象
     */
    private void initView() {
        //查询表单控件上值
        et_check_problem = (EditText) findViewById(R.id.et_check_problem);
        et_check_persons = (EditText) findViewById(R.id.et_check_persons);
        // The name is filled only if the logged-in person's map holds it; the field stays empty
        // otherwise.
        if(SystemConstant.person_map.containsKey("personName"))
            et_check_persons.setText(SystemConstant.person_map.get("personName").toString());
        ib_seachspe_add_more = (ImageButton) findViewById(R.id.ib_seachspe_add_more);
        ib_seachspe_delete_more = (ImageButton) findViewById(R.id.ib_seachspe_delete_more);
        et_attachment = (EditText) findViewById(R.id.et_attachment);
        et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);
        et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);
        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        // The description is filled only by the problem picker.
        et_problem_dis.setFocusable(false);
        et_problem_dis.setFocusableInTouchMode(false);
        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
        bt_submit = (Button) findViewById(R.id.bt_submit);
    }

    /**
     * 描述：初始化标题信息控件对象
     */
    private void initTopTitle() {
        // The back control on the title bar simply finishes the screen without setting a result.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText("添加"+getString(R.string.supervise_notification));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuperviseNotificationInforAddActivity.this.finish();
            }
        });

    }

    /**
     * Handles the add and delete inspector buttons; both open screens under QueryPersonInforCode,
     * so their results replace personInfoList the same way.
     */
    @Override
    public void onClick(View v) {
        if(v==ib_seachspe_add_more){
            //联合查问人员
            Intent intent = new Intent(mContext, PersonInforQueryActivity.class);
            startActivityForResult(intent,QueryPersonInforCode);
        }
        // The delete screen receives the current selection parsed from jsonArrayPerson; entries
        // that fail to parse are left out.
        if(v==ib_seachspe_delete_more){

            //删除其他联合检查人
            if(jsonArrayPerson!=null&&jsonArrayPerson.length()>0){
                //循环查询人员信息，存储人员信息到变量中
                ArrayList<PersonInfor> personInforList = new ArrayList<>();
                for(int i=0;i<jsonArrayPerson.length();i++){
                    try{
                        PersonInfor selectedPersonInfor = new Gson().fromJson(jsonArrayPerson.getString(i),PersonInfor.class);
                        personInforList.add(selectedPersonInfor);
                    }catch (Exception e){

                    }
                }
                //跳转其他联合检查人删除界面，传参数
                Intent intent = new Intent(mContext,PersonInforDeleteActivity.class);
                // The list goes out as one JSON string under the personInfor key.
                intent.putExtra("personInfor",new Gson().toJson(personInforList));
                startActivityForResult(intent,QueryPersonInforCode);
            }else {
                // With no joint inspectors selected there is nothing to delete, so only a notice
                // is shown.
                et_check_persons.requestFocus();
                Toast.makeText(mContext,"没有其他联合检查人",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Opens a date picker for the rectify-time field on ACTION_DOWN; returning false lets the view
     * go on handling the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //点击整改时间，时间框
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            if(v==et_rectify_time){
                //日期选择功能
                DateAndTimePickerUtil pickerUtil = new DateAndTimePickerUtil();
                pickerUtil.showDatePickerDialog(et_rectify_time, mContext);
            }
        }
        return false;
    }

    /**
     * 描述：ActivityForResult回调处理方法
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers change nothing, and super is called only for RESULT_OK.
        if(resultCode == RESULT_OK){
            // Each person result rebuilds personInfoList from scratch: the logged-in person first,
            // then every parsed entry, whose names are also appended to the field.
            if(requestCode==QueryPersonInforCode){
                //联合检查人标识
                personInfoList = new ArrayList<>();
                //查询人员信息，检查信息
                try{
                    // The returned array replaces jsonArrayPerson, so the delete button always
                    // works on the latest selection.
                    jsonArrayPerson = new JSONArray(data.getStringExtra("result"));
                    // The field text is reset to the user's own name before the appends, so names
                    // are not duplicated across selections; without that key, names are appended
                    // to the existing text.
                    if(SystemConstant.person_map.containsKey("personName")) {
                        et_check_persons.setText(SystemConstant.person_map.get("personName").toString());
                        PersonInfor personInfor = new PersonInfor();
                        personInfor.setPersonName(SystemConstant.person_map.get("personName").toString());
                        personInfor.setIdCard(SystemConstant.person_map.get("idCard").toString());
                        personInfor.setDepartmentId(SystemConstant.person_map.get("departmentId").toString());
                        personInfor.setAllName(SystemConstant.person_map.get("allName").toString());
                        personInfoList.add(personInfor);
                    }
                    //拼接联合检查人名称
                    if(jsonArrayPerson.length()>0){
                        for(int i=0;i<jsonArrayPerson.length();i++){
                            PersonInfor selectedPersonInfor = new Gson().fromJson(jsonArrayPerson.getString(i),PersonInfor.class);
                            if(selectedPersonInfor!=null) {
                                // Names are comma-joined onto the field: selecting two people
                                // gives "Self,P1,P2".
                                et_check_persons.append("," + selectedPersonInfor.getPersonName());
                                personInfoList.add(selectedPersonInfor);
                            }
                        }
                    }
                }catch (Exception e){

                }
            }
            //责任部门选择标识
            if(requestCode==QueryWorkableUnitInforCode){
                try{
                    // A parse failure leaves the department field and id unchanged, because the
                    // catch is empty.
                    WorkUnit workUnit = new Gson().fromJson(data.getStringExtra("result"),WorkUnit.class);
                    et_workable_depart.setText(workUnit.getAllName());
                    // The id is kept apart from the displayed name because the notice sends both.
                    problemDepartmentId = workUnit.getDepartmentId();
                    workableUnit = workUnit;
                }catch (Exception e){

                }
            }
            if(requestCode == QueryAttachmentFileInforCode){
                Uri uri = data.getData();
                // A file URI already holds a usable path, so it is used directly and the helpers
                // are skipped.
                if ("file".equalsIgnoreCase(uri.getScheme())){//使用第三方应用打开
                    attachPath = uri.getPath();
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                    return;
                }
                // Above API 19, FileToolUtils.getPath resolves the content URI; a null result
                // shows a message and keeps the previous attachment.
                if (Build.VERSION.SDK_INT >19) {
                    String theFilePath = FileToolUtils.getPath(this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                }else{//4.4及以下系统调用方法
                    // On API 19 and below the path comes from getRealPathFromURI; this branch has
                    // no null check.
                    attachPath = FileToolUtils.getRealPathFromURI(this,uri);
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                }
            }
            //问题选择标识
            if(requestCode ==QueryProblemforCode){
                // Each problem result replaces the previous selection entirely.
                selectedProblemName = data.getStringExtra("selectedProblemName");
                selectedArrayList = new ArrayList<>();
                String dis = "";
                // Ids are built as "id1,id2," and the trailing comma is trimmed below.
                problemIds = "";
                try {
                    JSONArray jsonArrayProblem = new JSONArray(data.getStringExtra("result"));
                    if(jsonArrayProblem.length()>0){
                        for(int i=0;i<jsonArrayProblem.length();i++) {
                            CheckProblem checkProblem = new Gson().fromJson(jsonArrayProblem.getString(i),CheckProblem.class);
                            if (checkProblem != null) {
                                selectedArrayList.add(checkProblem);
                                // Descriptions are numbered by their position in the returned
                                // array: "1.desc2.desc" for two problems, with no separator
                                // between entries.
                                dis +=(i+1)+"."+checkProblem.getDescription();
                                problemIds +=checkProblem.getId()+",";
                            }
                        }
                    }
                    et_check_problem.setText(String.valueOf(selectedArrayList.size()));
                    // With no problems returned, problemIds is empty, so substring throws and the
                    // catch leaves the description field as it was, although the count already
                    // shows 0.
                    problemIds = problemIds.substring(0,problemIds.length()-1);
                    et_problem_dis.setText(dis);
                }catch (Exception e){

                }
            }
            // super is called only inside the RESULT_OK block.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 描述：提交异步任务
     */
    private class ComfirmAsynTask extends AsyncTask<String,Integer,String>{
        /**
         * Serializes the notice and the inspector list into the request envelope and posts it.
         * state and returnMessage are recorded for onPostExecute, and on success uuid keeps the
         * server's upload id.
         */
        @Override
        protected String doInBackground(String... strings) {
            // Reads superviseNotification, which the submit handler assigned just before execute.
            String superviseNotificationJson = new Gson().toJson(superviseNotification);
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap = new HashMap<>();
            HashMap<String,Object> stringMap = new HashMap<>();
            stringMap.put("methodCode","addSuperviseNotification");
            stringMap.put("superviseNotificationJson",superviseNotificationJson);
            // User fields are added only when present and non-empty in person_map.
            if(SystemConstant.person_map.get("idCard")!=null&&!SystemConstant.person_map.get("idCard").equals(""))
                stringMap.put("idCard",SystemConstant.person_map.get("idCard"));
            if(SystemConstant.person_map.get("personName")!=null&&!SystemConstant.person_map.get("personName").equals(""))
                stringMap.put("personName",SystemConstant.person_map.get("personName"));
            if(SystemConstant.person_map.get("type2")!=null&&!SystemConstant.person_map.get("type2").equals(""))
                stringMap.put("type2",SystemConstant.person_map.get("type2"));
            // personInfoList is never null here: the submit handler either keeps the chosen list
            // or builds a one-person list.
            String checkPersonArray = new Gson().toJson(personInfoList);
            stringMap.put("checkPersonArray",checkPersonArray);
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            // connect is blocking network work, which is why it runs in doInBackground.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means no usable response; it is reported with a fixed busy message.
            if (jsonObject != null) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            // getString throws if uuid is missing; the catch only logs, so state
                            // keeps its value from before.
                            uuid = jsonObject.getString("uuid");
                            state = 1;
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    } else {
                        // A reply without a success key counts as failure with a fixed message.
                        state = -1;
                        returnMessage = "提交失败";
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else{
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }
            return null;
        }

        /**
         * Runs on the main thread. With state 1 and a usable uuid it reads the attachment into
         * slices and starts the first upload; otherwise it reports, closes and returns RESULT_OK.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(state==1) {
                // "NULL" is compared case-insensitively through toUpperCase, so "null" also counts
                // as no uuid.
                if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                    try{
                        //读取本地文件
                        FileInputStream inputFile = new FileInputStream(filePath);
                        //byte数组用于存放文件字节数据
                        byte[] buffer = new byte[SystemConstant.bufferSize];
                        // Slice count is rounded up as in the handler: 2,500 bytes with a
                        // 1,000-byte bufferSize gives 3, which is sent as total with every slice.
                        total = filePath.length() / SystemConstant.bufferSize;
                        if (filePath.length() % SystemConstant.bufferSize != 0) {
                            total += 1;
                        }
                        String fileName = filePath.getName();
                        // Names without a dot get an empty extension rather than throwing.
                        exp = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        // Only the bytes actually read are encoded, so the last slice can be
                        // shorter than bufferSize.
                        while (((lenth = inputFile.read(buffer)) != -1)) {
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        inputFile.close();
                        // Slices are appended to byteArrayList, which is cleared after each chain
                        // ends, so indexes start at 0 for every submit.
                        fileIndex=0;
                        //新建线程调用上传文件方法
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp,fileIndex,total).start();
                        // The thread is started before the dialog is shown; the dialog still
                        // closes, because the handler's reply is processed on the main thread
                        // after this method returns.
                        startProgressDialog();
                    }catch (IOException e){
                        e.printStackTrace();
                        // A read error drops the partly filled slice list so a retry does not send
                        // stale data.
                        byteArrayList.clear();
                        stopProgressDialog();
                        Toast.makeText(mContext, "附件读取失败", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    // With no upload id, the notice is already saved: the caller gets RESULT_OK so
                    // it can refresh its list.
                    Toast.makeText(mContext,returnMessage,Toast.LENGTH_SHORT).show();
                    stopProgressDialog();
                    //返回到调用方，告诉调用方修改列表数据
                    setResult(RESULT_OK);
                    finish();
                }
            }else {
                // Failure keeps the screen open with the form intact so the user can resubmit.
                stopProgressDialog();
                Toast.makeText(mContext,returnMessage,Toast.LENGTH_SHORT).show();

            }
        }

        /**
         * The dialog is shown before the background work starts; the confirm handler's later call
         * shows the same instance again.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }
    }


    /**
     * 描述：查询当前时间线程
     */
    class GetCurrentDateThread extends Thread {
        private Handler mHandler;

        public GetCurrentDateThread(Handler handler) {
            mHandler = handler;
        }

        /**
         * Asks the server for its current date in yyyy-MM-dd form and posts code 6 only when a
         * response arrives.
         */
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> sqlMap = new HashMap();
            sqlMap.put("methodCode", "getCurrentDate");
            sqlMap.put("format", "yyyy-MM-dd");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", sqlMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // No message is sent on failure, so the caller sees no error and keeps the device
            // date.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }
     /**
     * 描述：上传文件线程
     */
    class UploadFileThread extends Thread{
        //消息句柄，用于子线程回传回主线程
        private Handler mHandler;
        //文件切片内容
        private String fileSlice;
        private String uuid;
        private String exp;
        //文件编号
        private int sort;
        //文件总片数
        private long total;

        /**
         * Holds one slice and its position; sort is the 0-based index and total the slice count,
         * both fixed for this thread.
         */
        public UploadFileThread(Handler handler,String fileSlice,String uuid,String exp,int sort,long total){
            mHandler = handler;
            this.fileSlice = fileSlice;
            this.uuid = uuid;
            this.exp = exp;
            this.sort = sort;
            this.total = total;
        }

        /**
         * Sends one slice with its uuid, extension, position and total, then reports code 5 with
         * the server reply or code -2 on no response.
         */
        @Override
        public void run() {

            super.run();
            //上传地址
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap = new HashMap<>();
            HashMap<String,Object> stringMap = new HashMap<>();
            stringMap.put("methodCode","uploadAttachment");
            stringMap.put("fileSlice",fileSlice);
            stringMap.put("uuid",uuid);
            stringMap.put("exp",exp);
            // The server receives 1-based positions: slice index 0 is sent as "1" and the last of
            // 3 as "3".
            stringMap.put("sort",String.valueOf(sort+1));
            stringMap.put("total",String.valueOf(total));
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Only a non-null response advances the chain; the reply's success flag is checked
            // later in uploadHandler.
            if (jsonObject != null) {
                //请求成功回调数据
                fileIndex ++;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else {
                // No response leaves fileIndex unchanged and sends a busy message, which makes
                // uploadHandler drop the remaining slices.
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
