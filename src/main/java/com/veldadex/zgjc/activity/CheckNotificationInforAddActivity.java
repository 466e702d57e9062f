/*
 * Collects a rectification-notice form, submits it to the server as JSON, and then uploads an
 * optional attachment as a chain of Base64 slices. At start-up it requests storage and phone-state
 * permissions and starts GetCurrentDateThread, which posts the server date to handler. Picker
 * screens fill the fields and return through onActivityResult, keyed by request code. On confirm,
 * ComfirmAsynTask posts the notice, and the server's uuid identifies the attachment. onPostExecute
 * then slices the file into byteArrayList and sends slice 0. Each reply to uploadHandler triggers
 * the next slice, so byteArrayList, fileIndex, uuid, exp and total are shared state that must stay
 * consistent across the chain.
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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.CheckNotification;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.PersonInfor;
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
 * 检查整改通知书信息表的添加
 *
 */

public class CheckNotificationInforAddActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Every field except et_rectify_request is made non-focusable in setListeners, so its text
     * comes only from a picker or from code, not from the keyboard.
     */
    private EditText et_check_persons, et_check_problem, et_attachment, et_workable_depart, et_rectify_time, et_problem_dis, et_rectify_request;
    private ImageButton ib_seachspe_add_more, ib_seachspe_delete_more;
    private Button bt_submit;
    /**
     * Written by ComfirmAsynTask.doInBackground (1 on success, -1 on failure) and read by
     * onPostExecute; it starts at 0, which onPostExecute treats like a failure.
     */
    private int state;//表示连接返回的状态值
    private String returnMessage;//表示返回状态的消息
    /**
     * Joint checkers sent as checkPersonArray; when rebuilt from a picker or filled at submit
     * time, the current user from person_map is always its first entry.
     */
    private ArrayList<PersonInfor> personInfoList;
    private String idCard, personName;
    private Handler handler, uploadHandler;
    private Context mContext;
    private int type;
    private CheckNotification checkNotification;
    /**
     * Request code 1 is used by both the add-person and delete-person screens, so either result
     * rebuilds the checker list the same way in onActivityResult.
     */
    private final int QueryPersonInforCode = 1;
    private final int QueryWorkableUnitInforCode = 13;
    private WorkUnit workableUnit;
    private final int QueryAttachmentFileInforCode = 26;//通过资讯添加文件
    private String selectedProblemName;//存放已经选择过的检查问题的描述
    /**
     * Used at submit time to de-duplicate department names before they are joined with commas.
     */
    private ArrayList<String> selectDepartmentAllName = new ArrayList<>();//存放已经选择过的检查部门的名字
    /**
     * Set from the picked URI in onActivityResult; the submit path decides whether to upload by
     * testing filePath, not this string.
     */
    private String attachPath = "";//表示文件的绝对路径
    private File filePath;//表示选择的附件文件
    private final int PermissionInfoCode = 28;//表示判断权限是否允许
    /**
     * fileIndex is the 0-based index of the next slice to send; UploadFileThread increments it
     * before posting its reply, so uploadHandler sees the index of the following slice.
     */
    private int fileIndex = 1, indexPosition = -1;
    private String problemDepartmentId, allName, checkPersonIdCards;//表示检查问题的责任单位Id和全名
    /**
     * Slice count, rounded up: for a 10 000-byte file and a 4 096-byte buffer, 10 000 / 4 096 = 2
     * with remainder 1 808, so total becomes 3.
     */
    long total = -1;
    /**
     * Byte count returned by the last FileInputStream.read; -1 ends the read loops.
     */
    int lenth = -1;
    /**
     * uuid comes from the submit reply and is sent with every slice; exp is the file extension
     * including its leading dot, for example ".pdf".
     */
    String uuid = "", exp = "";//表示文件上传所需的参数
    private ArrayList<CheckProblem> selectedArrayList;
    private String problemIds;
    /**
     * One Base64 string per slice, in file order, so index i is the slice sent with sort i+1.
     */
    ArrayList<String> byteArrayList = new ArrayList<String>();//上传文件时用到
    JSONArray jsonArrayList, jsonArrayPerson;//表示服务器返回的列表以及联合检查人的数组
    CheckInfo checkInfo;
    private CustomProgressDialog progressDialog = null;
    /**
     * Starts as the device date and is replaced only when a what==6 reply from the server parses
     * successfully.
     */
    Date currentDate = new Date();//表示当前的日期
    private int QueryProblemforCode = 5;//获取选择检查问题

    /**
     * Both handlers are created before GetCurrentDateThread starts, because the thread posts to
     * handler. initView runs before setListeners, because setListeners dereferences the view
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_check_notification_infor_add);

        //动态申请权限
        List<String> permissionList = new ArrayList<String>();
        // Each permission is added only if it is not yet granted, so all missing permissions are
        // requested in a single dialog.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
         }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The outcome arrives in onRequestPermissionsResult under PermissionInfoCode; onCreate
        // carries on with set-up without waiting for it.
        if (!permissionList.isEmpty()) {
            //如果存在未允许的权限，则向系统申请权限（此处申请多个权限）
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            //通过请求码PermissionInfoCode来唯一识别权限请求回调（具体见onRequestPermissionsResult）
            ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode);
        }

        //固定消息处理机制
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message closes the progress dialog first, whatever its code.
                stopProgressDialog();
                // Code 1: the server's msg is toasted whether success is true or false. getString
                // throws when msg is missing, and the catch below only logs.
                if (msg.what == 1){
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {//成功
                                String msgString = jsonObject.getString("msg");
                                Toast.makeText(mContext, msgString, Toast.LENGTH_SHORT).show();
                            } else {
                                String msgString = jsonObject.optString("msg");
                                Toast.makeText(mContext, msgString, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (msg.what == 4) {//回收到的是正确返回数据
                    // jsonObject is declared outside the first try so the second try can read
                    // "list". The first block returns early when success is false, missing or
                    // unreadable.
                    JSONObject jsonObject;
                    String msgString = "";
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {//成功
                                msgString = jsonObject.getString("msg");
                            } else {
                                String msString = jsonObject.optString("msg");
                                Toast.makeText(mContext, msString, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    // The first list entry is split on "_" and its fourth part becomes uuid;
                    // "a_b_c_d" gives "d". An entry with fewer than four parts throws here, and
                    // the empty catch at the end swallows it.
                    try {
                        String listInfor = jsonObject.getString("list");
                        if (listInfor != null && !"".equals(listInfor) && !"NULL".equals(listInfor)) {
                            jsonArrayList = new JSONArray(listInfor);
                            if (jsonArrayList != null && jsonArrayList.length() > 0) {
                                // Only the first list entry is ever used.
                                indexPosition = 0;
                                String jsonArrayInfor = jsonArrayList.getString(indexPosition);
                                //开始上传文件
                                if (attachPath != null && !"".equals(attachPath)) {//上传文件
                                    String[] inforString = jsonArrayInfor.split("_");
                                    uuid = inforString[3];//表示生成的uuid
                                    try {
                                        byteArrayList.clear();
                                        if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                            File file = new File(attachPath);
                                            FileInputStream fis = new FileInputStream(file);
                                            byte[] buffer = new byte[SystemConstant.bufferSize];
                                            // Number of slices, rounded up when the last slice is
                                            // partial.
                                            total = file.length() / SystemConstant.bufferSize;
                                            if (file.length() % SystemConstant.bufferSize != 0) {
                                                total++;
                                            }
                                            String fileName = file.getName();
                                            int index = fileName.lastIndexOf(".");
                                            // A file name without a dot makes lastIndexOf return
                                            // -1 and substring throw; the catch at the end of this
                                            // block logs it and no upload starts.
                                            exp = fileName.substring(index);//附件扩展名
                                            // Each read is copied into an array of exactly lenth
                                            // bytes, so a short last slice does not carry stale
                                            // bytes from the previous read.
                                            while ((lenth = fis.read(buffer)) != -1) {
                                                byte[] bs = new byte[lenth];
                                                System.arraycopy(buffer, 0, bs, 0, lenth);
                                                String str = Base64.encodeToString(bs, Base64.NO_WRAP);
                                                byteArrayList.add(str);
                                            }
                                            fis.close();
                                            // Reset before the first send; UploadFileThread
                                            // advances it after each reply.
                                            fileIndex = 0;
                                            //上传文件
                                            startProgressDialog();
                                            // Only slice 0 is sent here; uploadHandler sends the
                                            // rest one by one as replies arrive.
                                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                                        } else {
                                            String msString = jsonObject.optString("msg");
                                            Toast.makeText(mContext, msString, Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {//未选择附件
                                    String[] inforString = jsonArrayInfor.split("_");
                                    uuid = inforString[3];//表示生成的uuid
                                    try {
                                        // parseInt throws if the second "_" part is not a number,
                                        // and the catch below then skips the upload.
                                        int index = Integer.parseInt(inforString[1]);
                                        byteArrayList.clear();
                                        if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                            File file = new File("message");
                                            FileInputStream fis = new FileInputStream(file);
                                            byte[] buffer = new byte[SystemConstant.bufferSize];
                                            total = file.length() / SystemConstant.bufferSize;
                                            if (file.length() % SystemConstant.bufferSize != 0) {
                                                total++;
                                            }
                                            String fileName = file.getName();
                                            int end = fileName.lastIndexOf(".");
                                            exp = fileName.substring(end);//附件扩展名
                                            while ((lenth = fis.read(buffer)) != -1) {
                                                byte[] bs = new byte[lenth];
                                                System.arraycopy(buffer, 0, bs, 0, lenth);
                                                String reString = Base64.encodeToString(bs, Base64.NO_WRAP);
                                                byteArrayList.add(reString);
                                            }
                                            fis.close();
                                            fileIndex = 0;
                                            //上传文件
                                            startProgressDialog();
                                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Empty or unusable list: the success msg saved above is toasted
                                // and the screen closes.
                                Toast.makeText(mContext, msgString, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(mContext, msgString, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }else if (msg.what == 6){//表示回收的是当前的系统日期
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {//成功
                                String currentDateInfor = jsonObject.getString("result");
                                JSONObject jsonInforObject = new JSONObject(currentDateInfor);
                                try {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    currentDate = simpleDateFormat.parse(jsonInforObject.getString("currentDate"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else {
                                String msgStr = jsonObject.optString("msg");
                                Toast.makeText(mContext, msgStr, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    // Any other code is expected to carry a String in obj, such as a busy message.
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Drives the slice chain. Each code-5 reply stops it, sends the next slice, or finishes
        // the screen after the last one.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {//表示上传分片的返回
                    try {
                        JSONObject sliceResult = (JSONObject) msg.obj;
                        // Only an explicit success=false stops the chain; a reply without a
                        // success key counts as an accepted slice.
                        if (sliceResult.has("success") && !sliceResult.getBoolean("success")) {
                            stopProgressDialog();
                            byteArrayList.clear();
                            Toast.makeText(mContext, sliceResult.optString("msg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Three-slice example: after the reply to slice 0, fileIndex is 1 < 3, so
                        // slice 1 is sent; after the reply to slice 2, fileIndex is 3, so control
                        // falls through to the final handling.
                        if (fileIndex < byteArrayList.size()) {
                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                            return;
                        }
                        try {
                            stopProgressDialog();
                            // This is the reply to the last slice, and its success flag decides
                            // between the "上传成功" toast plus finish and an error toast.
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            if (jsonObject.has("success")) {
                                byteArrayList.clear();
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {//成功
                                    String msString = "上传成功";
                                    Toast.makeText(mContext, msString, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    String msString = jsonObject.optString("msg");
                                    Toast.makeText(mContext, msString, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Code 0 comes from UploadFileThread when the server returned nothing; the
                    // chain stops here with a busy message.
                    stopProgressDialog();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        initTopTitle();//头部标题栏
        initView();//初始化控件
        setListeners();//设置监视器
        new GetCurrentDateThread(handler).start();//获取当前系统时间
    }

    /**
     * 显示进度条
     */
    private void startProgressDialog(){
        // Created lazily and reused while it exists, so the two calls made on submit (confirm
        // click and onPreExecute) show the same dialog.
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }
    /**
     * 关闭进度条
     */
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            // Set to null so the next startProgressDialog builds a fresh dialog.
            progressDialog = null;
        }
    }

    //授权权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If any requested permission is denied, or the result array is empty (an interrupted
        // request), the screen shows a toast and closes.
        switch (requestCode) {
            case PermissionInfoCode:
                if (grantResults.length > 0) {
                    //若存在未授权的权限，则提示并退出
                    for (int results : grantResults) {
                        if (results != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG).show();
                            finish();
                            break;
                        }
                    }
                } else {
                    Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 为控件设置监视
     */
    private void setListeners() {
        // Non-focusable fields never raise the keyboard; taps go to their click or touch
        // listeners, which open pickers.
        et_check_problem.setFocusable(false);
        et_check_problem.setFocusableInTouchMode(false);
        et_rectify_time.setFocusable(false);
        et_rectify_time.setFocusableInTouchMode(false);
        et_check_persons.setFocusable(false);
        et_check_persons.setFocusableInTouchMode(false);
        et_problem_dis.setFocusable(false);
        et_problem_dis.setFocusableInTouchMode(false);
        et_problem_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        et_attachment.setFocusable(false);
        et_attachment.setFocusableInTouchMode(false);
        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);
        // The deadline field opens the date picker through onTouch, on ACTION_DOWN, rather than
        // through a click listener.
        et_rectify_time.setOnTouchListener(this);
        et_check_persons.setOnClickListener(this);
        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);
        et_check_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择检查问题
                Intent intent = new Intent(mContext, CheckProblemNotificationQueryActivity.class);
                // The chosen problems come back under QueryProblemforCode and fill the count and
                // description fields.
                startActivityForResult(intent, QueryProblemforCode);
            }
        });
        //通过文件选择器添加附件
        et_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system content picker for any MIME type; CATEGORY_OPENABLE limits the
                // choice to items whose content can be opened as a stream.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, QueryAttachmentFileInforCode);
            }
        });
        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Department tree picker; the title extra sets its heading, and the result fills
                // the department name and problemDepartmentId.
                Intent intent = new Intent(mContext, GetResponDepartmentTreeActivity.class);
                intent.putExtra("title", getString(R.string.risk_responsible_department));//表示风险责任单位
                startActivityForResult(intent, QueryWorkableUnitInforCode);
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked in order: department, description, deadline, opinions. The first empty
                // field shows a toast and stops the submit; the problem selection and attachment
                // are optional.
                if (TextUtils.isEmpty(et_workable_depart.getText())) {
                    Toast.makeText(mContext, "请确定责任部门", Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();
                } else if (TextUtils.isEmpty(et_problem_dis.getText())){
                    Toast.makeText(mContext, "请确定问题描述", Toast.LENGTH_SHORT).show();
                    et_problem_dis.requestFocus();
                } else if (TextUtils.isEmpty(et_rectify_time.getText())){
                    Toast.makeText(mContext, "请确定整改时限", Toast.LENGTH_SHORT).show();
                    et_rectify_time.requestFocus();
                } else if (TextUtils.isEmpty(et_rectify_request.getText())){
                    Toast.makeText(mContext, "请确定整改意见", Toast.LENGTH_SHORT).show();
                    et_rectify_request.requestFocus();
                } else {
                    //组装提交的检查通知信息
                    checkNotification = new CheckNotification();
                    checkNotification.setCheckPersonNames(et_check_persons.getText().toString());
                    checkNotification.setProblemDescription(et_problem_dis.getText().toString());
                    checkNotification.setRectifyOpinions(et_rectify_request.getText().toString());
                    checkNotification.setDepartmentId(problemDepartmentId);
                    checkNotification.setAllName(et_workable_depart.getText().toString());//整改责任部门
                    checkNotification.setCheckProblemIds(problemIds);
                    checkNotification.setRectifyTime(et_rectify_time.getText().toString());//整改时限
                    checkNotification.setFileName(et_attachment.getText().toString());
                    // The current user's department comes first, followed by each distinct checker
                    // department: a user in A with checkers in A, B and B gives "A,B".
                    selectDepartmentAllName.clear();//责任部门的全名
                    //固定一个检查部门:
                    String departmentNames = SystemConstant.person_map.get("allName").toString();//表示选择的检查部分名字
                    //将检查部门的名字放入一个数组当中
                    selectDepartmentAllName.add(departmentNames);
                    // With no checkers picked, the list becomes the current user alone, so
                    // checkPersonArray always contains at least one person.
                    if (personInfoList != null && personInfoList.size() != 0) {
                        //确定检查部门
                        for (int i = 0; i < personInfoList.size(); i++) {
                            try {
                                PersonInfor personInfor = personInfoList.get(i);
                                if (!selectDepartmentAllName.contains(personInfor.getAllName())) {
                                    departmentNames = departmentNames + "," + personInfor.getAllName();
                                    selectDepartmentAllName.add(personInfor.getAllName());
                                }
                            } catch (Exception e) {
                            }
                        }
                        checkNotification.setCheckDepartmentNames(departmentNames);
                    } else {//采用固定的检查部门
                        personInfoList = new ArrayList<>();
                        PersonInfor personInfor = new PersonInfor();
                        personInfor.setPersonName(SystemConstant.person_map.get("personName").toString());
                        personInfor.setIdCard(SystemConstant.person_map.get("idCard").toString());
                        personInfor.setDepartmentId(SystemConstant.person_map.get("departmentId").toString());
                        personInfor.setAllName(SystemConstant.person_map.get("allName").toString());
                        personInfoList.add(personInfor);
                        checkNotification.setCheckDepartmentNames(personInfor.getAllName());//检查部门
                    }
                    // The request starts only from the confirm button; cancel just closes the
                    // dialog and leaves the form as it is.
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("是否确定提交信息？")
                            .setCancelText("取消").setConfirmText("确定")
                            .showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // The task runs in the background; its onPreExecute also calls
                                    // startProgressDialog, which reuses the dialog shown here.
                                    new ComfirmAsynTask().execute();
                                    startProgressDialog();
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Prefilled with the current user's name; picker results rebuild this text as
        // "user,name1,name2".
        et_check_persons = findViewById(R.id.et_check_persons);//联合检查人
        if (SystemConstant.person_map.containsKey("personName")) {
            et_check_persons.setText(SystemConstant.person_map.get("personName").toString());
        }
        et_check_problem = findViewById(R.id.et_check_problem);//选择的检查问题
        ib_seachspe_add_more = findViewById(R.id.ib_seachspe_add_more);
        ib_seachspe_delete_more = findViewById(R.id.ib_seachspe_delete_more);
        et_attachment = findViewById(R.id.et_attachment);//附件
        et_workable_depart = findViewById(R.id.et_workable_depart);//整改部门
        et_rectify_time = findViewById(R.id.et_rectify_time);//整改时限
        et_problem_dis = findViewById(R.id.et_problem_dis);//问题描述
        et_rectify_request = findViewById(R.id.et_rectify_request);//整改意见
        bt_submit = findViewById(R.id.bt_submit);
    }

    /**
     * 初始化头部标题栏
     */
    private void initTopTitle() {
        // The back control on the title bar just closes the screen without a result.
        TopTitleView topTitleView = new TopTitleView(this);
        topTitleView.setLeftText(getString(R.string.back));
        topTitleView.setLeftImageRes(R.drawable.back);
        topTitleView.setMiddleTitleText("添加"+getString(R.string.check_notification));
        topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons use QueryPersonInforCode, so the add screen and the delete screen each
        // return the full new selection.
        if (v == ib_seachspe_add_more) {//表示进入选择人员信息
            final Intent intent = new Intent(mContext, PersonInforQueryActivity.class);
            startActivityForResult(intent, QueryPersonInforCode);
        }
        if (v == ib_seachspe_delete_more) {
            // jsonArrayPerson holds the last picker selection, without the current user; with
            // nothing selected there is nobody to remove.
            if (jsonArrayPerson != null && jsonArrayPerson.length() > 0) {
                //进入删除已选人员界面
                ArrayList<PersonInfor> selectedPersonList = new ArrayList<>();
                for (int i = 0; i < jsonArrayPerson.length(); i++) {
                    try {
                        // Entries that fail to parse are skipped, so the delete screen may receive
                        // fewer people than jsonArrayPerson contains.
                        PersonInfor loginInfor = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor.class);
                        selectedPersonList.add(loginInfor);
                    } catch (Exception e) {
                    }
                }
                Intent intent = new Intent(mContext, PersonInforDeleteActivity.class);
                intent.putExtra("personInfor", new Gson().toJson(selectedPersonList));
                startActivityForResult(intent, QueryPersonInforCode);
            } else {
                et_check_persons.requestFocus();
                Toast.makeText(mContext, "没有其他联合检查人", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens the picker, so one tap does not open it twice. Returning false
        // lets the event carry on to the view.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            if (v == et_rectify_time) {//整改时限
                DateAndTimePickerUtil dateAndTimePickerUtil = new DateAndTimePickerUtil();
                dateAndTimePickerUtil.showDatePickerDialog(et_rectify_time, mContext);
            }
        }
        return false;
    }

    /**
     * 处理选择界面的回传信息
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers are ignored, leaving every field and list as it was; super is called
        // only for RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryPersonInforCode) {//表示返回的人员信息
                // The list is rebuilt from scratch each time: the current user first, then every
                // picked person. A parse failure part-way leaves the list partly filled.
                personInfoList = new ArrayList<>();
                try {
                    jsonArrayPerson = new JSONArray(data.getStringExtra("result"));
                    //将信息装配至操作的记录人
                    if (SystemConstant.person_map.containsKey("personName")) {
                        et_check_persons.setText(SystemConstant.person_map.get("personName").toString());
                        PersonInfor personInfor = new PersonInfor();
                        personInfor.setPersonName(SystemConstant.person_map.get("personName").toString());
                        personInfor.setIdCard(SystemConstant.person_map.get("idCard").toString());
                        personInfor.setDepartmentId(SystemConstant.person_map.get("departmentId").toString());
                        personInfor.setAllName(SystemConstant.person_map.get("allName").toString());
                        personInfoList.add(personInfor);//在人员信息中将自己加进去
                    }
                    if (jsonArrayPerson.length() > 0) {
                        for (int i = 0; i < jsonArrayPerson.length(); i++) {
                            PersonInfor loginInfor = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor.class);
                            if (loginInfor != null) {
                                et_check_persons.append("," + loginInfor.getPersonName());
                                personInfoList.add(loginInfor);//表示获得的所有的联合检查人
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (requestCode == QueryWorkableUnitInforCode) {//表示整改责任部门
                try {
                    // The local variable shadows the field until it is stored in this.workableUnit
                    // at the end.
                    WorkUnit workableUnit = new Gson().fromJson(data.getStringExtra("result"), WorkUnit.class);
                    et_workable_depart.setText(workableUnit.getAllName());
                    problemDepartmentId = workableUnit.getDepartmentId();//表示要求完成部门ID
                    this.workableUnit = workableUnit;
                } catch (Exception e) {
                }
            }
            if (requestCode == QueryAttachmentFileInforCode) {
                Uri uri = data.getData();
                if ("file".equalsIgnoreCase(uri.getScheme())) {//file类型的Uri直接取路径
                    attachPath = uri.getPath();
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                    return;
                }
                if (Build.VERSION.SDK_INT > 19) {
                    String theFilePath = FileToolUtils.getPath(this, uri);
                    // With no resolvable path the previous attachment, if any, stays selected.
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                } else {//4.4及以下系统调用方法
                    attachPath = FileToolUtils.getRealPathFromURI(this, uri);
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                }
            }
            if (requestCode == QueryProblemforCode){//通过资讯查询检查问题
                // Descriptions are concatenated with their numbers and no separator, as in
                // "1.desc2.desc". Ids are joined as "7,9," and the trailing comma is then cut to
                // give "7,9".
                selectedProblemName = data.getStringExtra("selectedProblemName");
                selectedArrayList = new ArrayList<>();
                String problemDis = "";
                problemIds = "";
                try {
                    JSONArray problemArray = new JSONArray(data.getStringExtra("result"));
                    if (problemArray.length() > 0){
                        for (int i = 0; i < problemArray.length(); i++){
                            CheckProblem checkProblem = new Gson().fromJson(problemArray.getString(i), CheckProblem.class);
                            if (checkProblem != null){
                                selectedArrayList.add(checkProblem);
                                // Numbering uses i+1 even when an entry parses to null, so a
                                // skipped entry leaves a gap in the numbers.
                                problemDis = problemDis + (i+1) + "." + checkProblem.getDescription();
                                problemIds = problemIds + checkProblem.getId() + ",";
                            }
                        }
                    }
                    // Only the count of chosen problems is displayed; the full text goes into
                    // et_problem_dis.
                    et_check_problem.setText(String.valueOf(selectedArrayList.size()));
                    // With no problems chosen, problemIds is "" and substring(0, -1) throws. The
                    // empty catch then leaves the description field unchanged while the count
                    // shows "0".
                    problemIds = problemIds.substring(0, problemIds.length() - 1);
                    et_problem_dis.setText(problemDis);
                }catch (Exception e){
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * @explain 开一个线程进行提交操作
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            //检查通知信息
            String json = new Gson().toJson(checkNotification);
            String url = "http://203.0.113.10:8797/file/proxyDate2.do";//表示请求的连接地址
            // All three requests in this class use the same envelope: code, login, an sql map
            // holding methodCode plus its arguments, and empty where and order.
            HashMap<String, Object> paraMap = new HashMap<>();
            HashMap<String, Object> sqlMap = new HashMap<>();
            sqlMap.put("methodCode", "addCheckNotification");//表示调用的是新增方法
            sqlMap.put("checkNotificationJson", json);//表示检查通知的json
            // Each user field is sent only when person_map holds a non-empty value for it.
            if (SystemConstant.person_map.get("idCard") != null && !SystemConstant.person_map.get("idCard").equals("")){
                sqlMap.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if (SystemConstant.person_map.get("personName") != null && !SystemConstant.person_map.get("personName").equals("")){
                sqlMap.put("personName", SystemConstant.person_map.get("personName"));
            }
            if (SystemConstant.person_map.get("type2") != null && !SystemConstant.person_map.get("type2").equals("")){
                sqlMap.put("type2", SystemConstant.person_map.get("type2"));
            }
            // personInfoList is filled at submit time, so it is never null here.
            String checkPersonArray = new Gson().toJson(personInfoList);
            sqlMap.put("checkPersonArray", checkPersonArray);
            paraMap.put("code", "KYS_WS");
            paraMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paraMap.put("sql", sqlMap);
            paraMap.put("where", "");
            paraMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(url, paraMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();//获得数据
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("success")) {
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {//成功
                            String msString = jsonObject.getString("msg");
                            returnMessage = msString;
                            try {
                                // A missing uuid is logged and uuid keeps its old value, "" at
                                // first, which leads onPostExecute to skip the upload.
                                uuid = jsonObject.getString("uuid");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            state = 1;
                        } else {
                            String msString = jsonObject.optString("msg");
                            returnMessage = msString;
                            state = -1;
                        }
                    } else {
                        // A reply without a success key is treated as a failure with a generic
                        // message.
                        state = -1;
                        returnMessage = "提交失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //表示服务器返回的是一个空值
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (state == 1) {
                // The upload runs only when a file was picked and the server returned a usable
                // uuid; otherwise the screen closes at once with RESULT_OK.
                if (filePath != null && uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())){
                    try {
                        FileInputStream fis = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant.bufferSize];
                        total = filePath.length() / SystemConstant.bufferSize;
                        if (filePath.length() % SystemConstant.bufferSize != 0) {
                            total++;
                        }
                        String fileName = filePath.getName();
                        int index = fileName.lastIndexOf(".");
                        // Unlike the handler's code, a name without a dot gives an empty extension
                        // here instead of throwing.
                        exp = index >= 0 ? fileName.substring(index) : "";//附件扩展名
                        while ((lenth = fis.read(buffer)) != -1){
                            byte[] bs = new byte[lenth];
                            System.arraycopy(buffer, 0, bs, 0, lenth);
                            String str = Base64.encodeToString(bs, Base64.NO_WRAP);
                            //将数据比存放至一个ArrayList中
                            byteArrayList.add(str);
                        }
                        fis.close();
                        // A zero-length file produces no slices, so it ends the same way as a
                        // submit without an attachment.
                        if (byteArrayList.isEmpty()) {
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            stopProgressDialog();
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        fileIndex = 0;
                        //调用上传文件的线程
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                        startProgressDialog();//给用户提示正在进行文件提交
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    stopProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }
    }
    /**
     * Sends one slice per thread. sort is 0-based in the app and goes out 1-based, so the third
     * slice goes out as sort 3 of total. A null reply posts code 0 with a busy message instead of
     * code 5.
     */
    class UploadFileThread extends Thread {
        private Handler mHandler;
        private String fileSlice;
        private String uuid;
        private String exp;
        private int sort;
        private long total;

        public UploadFileThread(Handler mHandler, String fileSlice, String uuid, String exp, int sort, long total) {
            this.mHandler = mHandler;
            this.fileSlice = fileSlice;
            this.uuid = uuid;
            this.exp = exp;
            this.sort = sort;
            this.total = total;
        }

        @Override
        public void run() {
            super.run();
            String url = "http://203.0.113.10:8797/file/proxyDate2.do";//表示请求的连接地址
            HashMap<String, Object> paraMap = new HashMap<>();
            HashMap<String, Object> sqlMap = new HashMap<>();
            sqlMap.put("methodCode", "uploadAttachment");//表示调用的是上传附件方法
            sqlMap.put("fileSlice", fileSlice);//表示文件分片
            sqlMap.put("uuid", uuid);
            sqlMap.put("exp", exp);
            // Slice 0 is sent as "1", so the server sees slices numbered from 1 to total.
            sqlMap.put("sort", String.valueOf(sort + 1));
            sqlMap.put("total", String.valueOf(total));
            paraMap.put("code", "KYS_WS");
            paraMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paraMap.put("sql", sqlMap);
            paraMap.put("where", "");
            paraMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(url, paraMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();//获得数据
            if (jsonObject != null) {
                // Advances the activity's shared fileIndex before posting, so uploadHandler reads
                // the index of the next slice to send.
                fileIndex++;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
    /**
     * Asks the server for its current date in yyyy-MM-dd format. A null reply posts nothing, so
     * currentDate keeps the device date.
     */
    class GetCurrentDateThread extends Thread {
        private Handler mHandler;

        public GetCurrentDateThread(Handler mHandle) {
            this.mHandler = mHandle;
        }

        @Override
        public void run() {
            super.run();
            String url = "http://203.0.113.10:8797/file/proxyDate2.do";//表示请求的连接地址
            HashMap<String, Object> paraMap = new HashMap<>();
            HashMap<String, Object> sqlMap = new HashMap<>();
            sqlMap.put("methodCode", "getCurrentDate");//表示调用的是获取当前日期方法
            sqlMap.put("format", "yyyy-MM-dd");
            paraMap.put("code", "KYS_WS");
            paraMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paraMap.put("sql", sqlMap);
            paraMap.put("where", "");
            paraMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(url, paraMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();//获得数据
            if (jsonObject != null) {
                Message message = Message.obtain();
                // Code 6 routes the reply to the date-parsing branch of handler.
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }
}
