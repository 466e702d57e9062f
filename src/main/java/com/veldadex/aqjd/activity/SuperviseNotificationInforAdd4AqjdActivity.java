/*
 * Builds a supervision notice from a form, submits it to a server, then uploads an optional
 * attachment in Base64 slices. Picker activities return their choices through onActivityResult,
 * which fills personInfoList, problemDepartmentId, problemIds and filePath. The submit button
 * checks the required fields, builds a SuperviseNotification4Aqjd and, once the user confirms,
 * runs ComfirmAsynTask. If the server answers with a uuid, the attachment is cut into
 * byteArrayList and sent one slice at a time by UploadFileThread. uploadHandler starts each next
 * slice after the previous reply, so uuid, exp, total, fileIndex and byteArrayList hold the upload
 * progress between threads.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.veldadex.aqjd.Element.SuperviseNotification4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.DateAndTimePicker4AqjdUtil;
import com.veldadex.aqjd.utils.FileTool4AqjdUtils;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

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
 * 监督通知单添加
 */
public class SuperviseNotificationInforAdd4AqjdActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private Context mContext;
    private EditText et_check_persons;
    private EditText et_check_problem;
    private ImageButton ib_seachspe_add_more;
    private ImageButton ib_seachspe_delete_more;
    private EditText et_attachment;
    private EditText et_workable_depart;
    private EditText et_rectify_time;
    private EditText et_problem_dis;
    private EditText et_rectify_request;
    private Button bt_submit;
    private Handler handler;
    /**
     * Request codes that onActivityResult uses to tell the picker results apart; the person add
     * and person delete screens both return under QueryPersonInforCode.
     */
    private final int QueryPersonInforCode = 1;
    private final int QueryWorkableUnitInforCode = 13;
    private final int QueryAttachmentFileInforCode = 26;
    private int type;
    private WorkUnit4Aqjd workableUnit;
    private String returnMessage;
    /**
     * Outcome of the submission request: set to 1 on success and -1 on failure in doInBackground,
     * and read in onPostExecute on the main thread.
     */
    private int state;
    private String checkPersonIdCards;
    private SuperviseNotification4Aqjd superviseNotification4Aqjd;
    /**
     * Inspectors sent as checkPersonArray: the logged-in user first, then the persons returned by
     * the person picker, or only the user if nothing was picked.
     */
    private ArrayList<PersonInfor4Aqjd> personInfoList;
    /**
     * Department id chosen in the department tree; it is copied into the notice on submit and is
     * null until a department is picked.
     */
    private String problemDepartmentId;
    JSONArray jsonArrayList;
    /**
     * Raw JSON array of the persons picked last time; the delete screen receives it so it can
     * offer them for removal.
     */
    JSONArray jsonArrayPerson;
    /**
     * Department names already added to the check-department string, used on submit to keep each
     * department out of the joined list more than once.
     */
    private ArrayList<String> selectDepartmentAllName = new ArrayList<>();
    /**
     * Local path of the chosen attachment; an empty string means no file has been picked yet.
     */
    private String attachPath = "";
    private final int PermissionInfoCode = 28;
    private File filePath;
    /**
     * Zero-based index of the next slice to send. UploadFileThread increments it on its worker
     * thread before it posts the reply, and the server receives it as a one-based sort.
     */
    private int fileIndex = 1;
    private String idCard;
    private String allName;
    private String personName;
    private int indexPosition = -1;
    /**
     * Number of slices, computed as the file length divided by bufferSize and rounded up; for
     * example 2500 bytes with a bufferSize of 1024 gives 2 plus 1 for the remainder, so 3.
     */
    long total = -1;
    /**
     * Byte count of the last read call; -1 marks the end of the stream.
     */
    int lenth = -1;
    /**
     * Server id returned with the saved notice; every slice of the attachment carries it so the
     * server can join the slices to that record.
     */
    String uuid = "";
    /**
     * File extension, including its dot, sent with each slice, for example ".pdf"; it is empty
     * when the name has no dot.
     */
    String exp = "";
    /**
     * Base64 text of each slice in file order; it is cleared when an upload fails or ends.
     */
    ArrayList<String> byteArrayList = new ArrayList<>();
    private Handler uploadHandler;
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so one
     * dialog instance is reused while it stays open.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Starts as the device time and is replaced by the server date once GetCurrentDateThread
     * answers.
     */
    Date currentDate = new Date();
    CheckInfo4Aqjd checkInfo4Aqjd;
    private String selectedProblemName;
    /**
     * Comma-separated ids of the selected check problems, without a trailing comma, sent as
     * checkProblemIds.
     */
    private String problemIds;
    private ArrayList<CheckProblem4Aqjd> selectedArrayList;
    private int QueryProblemforCode = 29;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Permissions are requested before anything else; a denial later ends the activity through
        // onRequestPermissionsResult.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_notification_infor_add_aqjd);

        //用于存放临时申请的权限
        List<String> permissionList = new ArrayList<>();
        //判断每个权限是否被允许，没有则添加进list
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Only permissions not yet granted go into the list, so a user who granted all three
            // sees no prompt.
            permissionList.add(android.Manifest.permission.READ_PHONE_STATE);
        }

        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        //判断是否有权限需要申请
        if (!permissionList.isEmpty()) {   //申请权限，可以同时申请多个
            //将List转为数组
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            // The result comes back asynchronously under PermissionInfoCode, while the rest of
            // onCreate goes on setting up the screen.
            ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode);
        }

        // Main-thread handler for the general server replies; every message dismisses the progress
        // dialog first, whatever its code.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                // Code 1 carries a JSON reply; only the server msg is shown, and a reply without a
                // success key shows nothing.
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

                }  else if (msg.what == 4) {
                    // Code 4 carries a reply with a list of entries; the first entry is split on
                    // underscores, its fourth part becomes uuid, and a file is sliced and uploaded
                    // in the same way as in ComfirmAsynTask.
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String returnMessage = jsonObject.getString("msg");
                                try {
                                    String result = jsonObject.getString("list");
                                    // The list text is rejected when it is null, empty or the
                                    // literal "NULL"; the activity then shows the message and
                                    // finishes.
                                    if (null != result && !"".equals(result) && !"NULL".equals(result)) {
                                        jsonArrayList = new JSONArray(result);
                                        if (jsonArrayList != null && jsonArrayList.length() > 0) {
                                            indexPosition = 0;
                                            String message = jsonArrayList.getString(indexPosition);
                                            if (null == attachPath || "".equals(attachPath)) {//上传附件不存在
                                                String[] messageString = message.split("_");
                                                // An entry with fewer than four underscore-separated
                                                // parts throws here, and the outer catch skips the
                                                // upload without any message.
                                                uuid = messageString[3];
                                                try {
                                                    String messageNumb = messageString[1];
                                                    // The second part must parse as an integer;
                                                    // otherwise the inner catch ends this branch before
                                                    // any file is read.
                                                    Integer.parseInt(messageNumb);
                                                    byteArrayList.clear();
                                                    if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                        File file = new File("message");
                                                        FileInputStream inputFile = new FileInputStream(file);

                                                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];

                                                        // Slice count rounded up, for example a 5000-byte
                                                        // file with a bufferSize of 2048 gives 2 full slices
                                                        // plus 1 partial, so 3.
                                                        total = file.length() / SystemConstant4Aqjd.bufferSize;
                                                        if (file.length() % SystemConstant4Aqjd.bufferSize != 0) {
                                                            total++;
                                                        }
                                                        String fileName = file.getName();
                                                        exp = fileName.substring(fileName.lastIndexOf("."));
                                                        while ((lenth = inputFile.read(buffer)) != -1) {
                                                            byte[] bufferRead = new byte[lenth];
                                                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                            byteArrayList.add(fileSlice);
                                                        }
                                                        inputFile.close();
                                                        fileIndex = 0;
                                                        //上传文件
                                                        startProgressDialog();
                                                        // Only slice 0 is sent from here; uploadHandler
                                                        // sends each following slice when the reply for the
                                                        // previous one arrives.
                                                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // With an attachment chosen, the same uuid
                                                // extraction applies, and the file read is the one
                                                // at attachPath.
                                                String[] messageString = message.split("_");
                                                uuid = messageString[3];
                                                try {
                                                    byteArrayList.clear();
                                                    if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                        File file = new File(attachPath);
                                                        FileInputStream inputFile = new FileInputStream(file);

                                                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];

                                                        total = file.length() / SystemConstant4Aqjd.bufferSize;
                                                        if (file.length() % SystemConstant4Aqjd.bufferSize != 0) {
                                                            total++;
                                                        }
                                                        String fileName = file.getName();
                                                        exp = fileName.substring(fileName.lastIndexOf("."));
                                                        while ((lenth = inputFile.read(buffer)) != -1) {
                                                            byte[] bufferRead = new byte[lenth];
                                                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                            byteArrayList.add(fileSlice);
                                                        }
                                                        inputFile.close();
                                                        fileIndex = 0;

                                                        //上传文件
                                                        startProgressDialog();
                                                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                                                    } else {
                                                        String returnMsg = jsonObject.optString("msg");
                                                        Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                                        finish();
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            // returnMessage here is the local variable read from
                                            // this reply, which hides the field of the same name.
                                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    } else {
                                        Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                                        finish();
                                    }

                                } catch (Exception e) {
                                }

                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 6) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObject1 = new JSONObject(result);
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    String currentDateString = jsonObject1.getString("currentDate");
                                    currentDate = sdf.parse(currentDateString);
                                } catch (Exception e) {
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
                } else {
                    // Any other code is expected to carry a plain String message in obj.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };

        // Handler that drives the chunked upload; UploadFileThread sends code 5 with the server
        // reply for each slice, or another code with a String on a network failure.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    //每次写入结束回调
                    try {
                        JSONObject sliceResult = (JSONObject) msg.obj;
                        // A reply that explicitly reports failure stops the chain at once and
                        // drops the remaining slices, so nothing further is sent.
                        if (sliceResult.has("success") && !sliceResult.getBoolean("success")) {
                            stopProgressDialog();
                            byteArrayList.clear();
                            Toast.makeText(mContext, sliceResult.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else if (fileIndex < byteArrayList.size()) {
                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                        } else {
                            // The reply to the last slice decides the outcome: on success the
                            // activity finishes, on failure the server message is shown and the
                            // form stays open.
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
                                        finish();
                                    } else {
                                        String returnMsg = jsonObject.optString("msg");
                                        Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A network failure ends the upload without a retry; the slices are discarded,
                    // so the user has to submit again to resend.
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Views must be found before setListeners runs, because the listeners are attached to
        // those fields.
        initTopTitle();
        initView();
        setListeners();

        // Asks the server for its date in the background; the reply reaches handler as code 6.
        new GetCurrentDateThread(handler).start();
    }

    /**
     * Reuses an open dialog, so the back-to-back calls from the confirm button and from
     * onPreExecute show a single dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * Setting the field to null lets the next start build a fresh dialog after this one is
     * dismissed.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 权限请求结果回调
     *
     * @param requestCode  请求码
     * @param permissions  权限的数组
     * @param grantResults 反馈的结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only PermissionInfoCode is handled; any other request code is ignored.
        switch (requestCode) {
            case PermissionInfoCode:
                //requestCode判断获取的是哪一个权限，接下来grantResults进行判断每个权限是否授权了
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        // The first denied permission closes the activity, and the break leaves
                        // the loop so finish and the toast happen once.
                        if (result != PackageManager.PERMISSION_GRANTED) {  //result如果不等于PackageManager.PERMISSION_GRANTED说明没有申请到这个权限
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

    private void setListeners() {
        // The picker fields are made non-focusable so a tap runs their click listener instead of
        // opening the keyboard.
        et_check_persons.setFocusable(false);
        et_check_persons.setFocusableInTouchMode(false);
        et_check_problem.setFocusable(false);
        et_check_problem.setFocusableInTouchMode(false);

        et_check_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CheckProblemNotificationQuery4AqjdActivity.class);
                // The chosen problems come back under QueryProblemforCode and fill the count and
                // description fields.
                startActivityForResult(intent, QueryProblemforCode);
            }
        });

        et_attachment.setFocusable(false);
        et_attachment.setFocusableInTouchMode(false);
        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);

        et_check_persons.setOnClickListener(this);
        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);

        //选择附件
        et_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user pick any openable content of any MIME type; the returned Uri is
                // turned into a file path in onActivityResult.
                Intent getFile = new Intent(Intent.ACTION_GET_CONTENT);
                getFile.setType("*/*");
                getFile.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(getFile, QueryAttachmentFileInforCode);
            }
        });

        //问题部门及人员
        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GetResponDepartmentTree4AqjdActivity.class);
                // The department tree returns a WorkUnit4Aqjd as JSON, which supplies the
                // department name and id.
                intent.putExtra("title", getString(R.string.risk_responsible_department));
                startActivityForResult(intent, QueryWorkableUnitInforCode);
            }
        });
        //提交
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Required fields are checked in the order department, description, rectify time,
                // opinion; the first empty one gets a toast and focus, and nothing is submitted.
                if (TextUtils.isEmpty(et_workable_depart.getText())) {
                    Toast.makeText(mContext, "请确定责任部门", Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();
                } else if (TextUtils.isEmpty(et_problem_dis.getText())) {
                    Toast.makeText(mContext, "请确定问题描述", Toast.LENGTH_SHORT).show();
                    et_problem_dis.requestFocus();
                } else if (TextUtils.isEmpty(et_rectify_time.getText())) {
                    Toast.makeText(mContext, "请确定整改时限", Toast.LENGTH_SHORT).show();
                    et_rectify_time.requestFocus();
                } else if (TextUtils.isEmpty(et_rectify_request.getText())) {
                    Toast.makeText(mContext, "请确定整改意见", Toast.LENGTH_SHORT).show();
                    et_rectify_request.requestFocus();
                } else {
                    superviseNotification4Aqjd = new SuperviseNotification4Aqjd();
                    superviseNotification4Aqjd.setCheckPersonNames(et_check_persons.getText().toString());//陪检人员
                    superviseNotification4Aqjd.setProblemDescription(et_problem_dis.getText().toString());
                    superviseNotification4Aqjd.setRectifyOpinions(et_rectify_request.getText().toString());
                    superviseNotification4Aqjd.setDepartmentId(problemDepartmentId);
                    superviseNotification4Aqjd.setAllName(et_workable_depart.getText().toString());
                    // The rectify time text is read as a whole number of days, so the field must
                    // hold a plain integer.
                    superviseNotification4Aqjd.setRectifyDays(Integer.parseInt(et_rectify_time.getText().toString()));
                    superviseNotification4Aqjd.setFileName(et_attachment.getText().toString());
                    superviseNotification4Aqjd.setCheckProblemIds(problemIds);
                    // Builds the check-department string: the user's own department first, then
                    // each distinct department from personInfoList, joined by commas; a user in A
                    // with persons from A, B and B gives "A,B".
                    selectDepartmentAllName.clear();
                    String departmentAllName = SystemConstant4Aqjd.person_map.get("allName").toString();
                    selectDepartmentAllName.add(departmentAllName);
                    if (personInfoList != null && personInfoList.size() != 0) {
                        for (int index = 0; index < personInfoList.size(); index++) {
                            try {
                                PersonInfor4Aqjd selectedPersonInfor4Aqjd = personInfoList.get(index);
                                if (!selectDepartmentAllName.contains(selectedPersonInfor4Aqjd.getAllName())) {
                                    departmentAllName = departmentAllName + "," + selectedPersonInfor4Aqjd.getAllName();
                                    selectDepartmentAllName.add(selectedPersonInfor4Aqjd.getAllName());
                                }
                            } catch (Exception e) {

                            }
                        }
                        superviseNotification4Aqjd.setCheckDepartmentNames(departmentAllName);
                    } else {
                        // With no picked persons, the list holds only the current user, built from
                        // person_map, and that user's department is used alone.
                        personInfoList = new ArrayList<>();
                        PersonInfor4Aqjd personInfor4Aqjd = new PersonInfor4Aqjd();
                        personInfor4Aqjd.setPersonName(SystemConstant4Aqjd.person_map.get("personName").toString());
                        personInfor4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
                        personInfor4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
                        personInfor4Aqjd.setAllName(SystemConstant4Aqjd.person_map.get("allName").toString());
                        personInfoList.add(personInfor4Aqjd);
                        superviseNotification4Aqjd.setCheckDepartmentNames(personInfor4Aqjd.getAllName());
                    }

                    // Submission waits for this confirmation; cancelling only closes the dialog
                    // and keeps the entered data.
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
                                    // The task runs in the background and its result returns to
                                    // the main thread in onPostExecute.
                                    new ComfirmAsynTask().execute();
                                    startProgressDialog();
                                }
                            })
                            .show();
                }
            }
        });
    }

    private void initView() {
        //陪检问题
        et_check_problem = (EditText) findViewById(R.id.et_check_problem);
        //陪检人员
        et_check_persons = (EditText) findViewById(R.id.et_check_persons);
        // Fills in the logged-in user's name as the first inspector; the person picker later
        // appends the other names.
        if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
            et_check_persons.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
        }

        //陪检人员增加
        ib_seachspe_add_more = (ImageButton) findViewById(R.id.ib_seachspe_add_more);
        //陪检人员删除
        ib_seachspe_delete_more = (ImageButton) findViewById(R.id.ib_seachspe_delete_more);
        //附件
        et_attachment = (EditText) findViewById(R.id.et_attachment);
        //责任部门
        et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);
        //整改时限
        et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);
        //问题描述
        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        // The description can't be typed in; it is filled from the problem picker in
        // onActivityResult.
        et_problem_dis.setFocusable(false);
        et_problem_dis.setFocusableInTouchMode(false);
        //整改意见
        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
        //提交
        bt_submit = (Button) findViewById(R.id.bt_submit);
    }

    private void initTopTitle() {
        // Builds the shared title bar; its back control closes the form without saving.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText("添加" + getString(R.string.supervise_notification));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The add and delete buttons share QueryPersonInforCode, so whichever screen returns, its
        // list replaces the whole current selection.
        if (view == ib_seachspe_add_more) {
            Intent intent = new Intent(mContext, PersonInforQuery4AqjdActivity.class);
            startActivityForResult(intent, QueryPersonInforCode);
        }
        if (view == ib_seachspe_delete_more) {
            // Converts the stored JSON selection into objects for the delete screen; entries that
            // fail to parse are skipped.
            if (jsonArrayPerson != null && jsonArrayPerson.length() > 0) {
                ArrayList<PersonInfor4Aqjd> personInfor4AqjdList = new ArrayList<>();
                for (int index = 0; index < jsonArrayPerson.length(); index++) {
                    try {
                        String litigantString = jsonArrayPerson.getString(index);
                        PersonInfor4Aqjd selectedPersonInfor4Aqjd = new Gson().fromJson(litigantString, PersonInfor4Aqjd.class);
                        personInfor4AqjdList.add(selectedPersonInfor4Aqjd);
                    } catch (Exception e) {

                    }
                }
                Intent intent = new Intent(mContext, PersonInforDelete4AqjdActivity.class);
                intent.putExtra("personInfor", new Gson().toJson(personInfor4AqjdList));
                startActivityForResult(intent, QueryPersonInforCode);
            } else {
                // With nobody picked beyond the user, there is nothing to remove and only a toast
                // is shown.
                et_check_persons.requestFocus();
                Toast.makeText(mContext, "没有其他联合检查人", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 时间选取
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Opens the date picker on the first touch of the rectify time field; returning false lets
        // the normal touch handling carry on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v == et_rectify_time) {
                DateAndTimePicker4AqjdUtil dateAndTimePicker4AqjdUtil = new DateAndTimePicker4AqjdUtil();
                dateAndTimePicker4AqjdUtil.showDatePickerDialog(et_rectify_time, mContext);
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers are ignored, and super is only called for OK results.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryPersonInforCode) {
                //增加联合检查人
                personInfoList = new ArrayList<>();
                try {
                    String lieString = data.getStringExtra("result");
                    jsonArrayPerson = new JSONArray(lieString);
                    if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
                        String personName = SystemConstant4Aqjd.person_map.get("personName").toString();
                        et_check_persons.setText(personName);
                        PersonInfor4Aqjd personInfor4Aqjd = new PersonInfor4Aqjd();
                        personInfor4Aqjd.setPersonName(SystemConstant4Aqjd.person_map.get("personName").toString());
                        personInfor4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
                        personInfor4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
                        personInfor4Aqjd.setAllName(SystemConstant4Aqjd.person_map.get("allName").toString());
                        personInfoList.add(personInfor4Aqjd);
                    }
                    if (jsonArrayPerson.length() > 0) {
                        for (int index = 0; index < jsonArrayPerson.length(); index++) {
                            // Each returned element is parsed separately; an error stops the loop
                            // through the outer catch and keeps the persons already added.
                            PersonInfor4Aqjd selectedPersonInfor4Aqjd = new Gson().fromJson(jsonArrayPerson.getString(index), PersonInfor4Aqjd.class);
                            if (selectedPersonInfor4Aqjd != null) {
                                et_check_persons.append("," + selectedPersonInfor4Aqjd.getPersonName());
                                personInfoList.add(selectedPersonInfor4Aqjd);
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }

            //工作单位
            if (requestCode == QueryWorkableUnitInforCode) {

                try {
                    // A missing or unparseable result leaves the previous department, name and id
                    // unchanged.
                    WorkUnit4Aqjd workUnit = new Gson().fromJson(data.getStringExtra("result"), WorkUnit4Aqjd.class);
                    et_workable_depart.setText(workUnit.getAllName());
                    problemDepartmentId = workUnit.getDepartmentId();
                    workableUnit = workUnit;
                } catch (Exception e) {

                }
            }

            if (requestCode == QueryAttachmentFileInforCode) {
                Uri uri = data.getData();

                // A file Uri already carries a usable path; any other scheme is resolved to a path
                // through FileTool4AqjdUtils.
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    attachPath = uri.getPath();
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                    return;
                }
                if (Build.VERSION.SDK_INT > 19) {
                    String theFilePath = FileTool4AqjdUtils.getPath(this, uri);
                    // When the path can't be resolved, the previous attachment, if any, stays
                    // selected.
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    filePath = new File(theFilePath);
                    et_attachment.setText(filePath.getName());
                } else {
                    String theFilePath = FileTool4AqjdUtils.getRealPathFromURI(this, uri);
                    attachPath = theFilePath;
                    filePath = new File(theFilePath);
                    et_attachment.setText(filePath.getName());
                }

            }

            if (requestCode == QueryProblemforCode) {
                // Builds the numbered description and the id list together; for example problems 7
                // "leak" and 9 "rust" give "1.leak2.rust" and "7,9".
                String selectedProblemName = data.getStringExtra("selectedProblemName");
                this.selectedProblemName = selectedProblemName;
                selectedArrayList = new ArrayList<>();
                String dis = "";
                problemIds = "";
                try {
                    JSONArray jsonArray = new JSONArray(data.getStringExtra("result"));
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CheckProblem4Aqjd problem = new Gson().fromJson(jsonArray.getString(i), CheckProblem4Aqjd.class);
                            if (problem != null) {
                                selectedArrayList.add(problem);
                                // Numbering follows the array position, so a null entry that gets
                                // skipped still uses up a number.
                                dis += (i + 1) + "." + problem.getDescription();
                                problemIds += problem.getId() + ",";
                            }
                        }
                    }
                    et_check_problem.setText(String.valueOf(selectedArrayList.size()));
                    // Removes the trailing comma; with no problems returned the string is empty,
                    // so this throws, and the catch leaves the description unchanged even though
                    // the count was already set to 0.
                    problemIds = problemIds.substring(0, problemIds.length() - 1);
                    et_problem_dis.setText(dis);
                } catch (Exception e) {

                }

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts the notice to the server; doInBackground writes state, returnMessage and uuid, and
     * onPostExecute reads them on the main thread.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The whole notice is serialized with Gson and placed in the request as one JSON
            // string.
            String superviseNotificationJson = new Gson().toJson(superviseNotification4Aqjd);
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "addSuperviseNotification");
            stringMap.put("superviseNotificationJson", superviseNotificationJson);
            // The user's identity fields from person_map are added only when they are present and
            // non-empty.
            if (SystemConstant4Aqjd.person_map.get("idCard") != null && !SystemConstant4Aqjd.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            }
            if (SystemConstant4Aqjd.person_map.get("personName") != null && !SystemConstant4Aqjd.person_map.get("personName").equals("")) {
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
            }
            if (SystemConstant4Aqjd.person_map.get("type2") != null && !SystemConstant4Aqjd.person_map.get("type2").equals("")) {
                stringMap.put("type2", SystemConstant4Aqjd.person_map.get("type2"));
            }
            String checkPersonArray = new Gson().toJson(personInfoList);
            stringMap.put("checkPersonArray", checkPersonArray);

            // The same request envelope (code, login, sql map, empty where and order) is used by
            // all three server calls in this activity.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USER\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null reply means the connection failed; a reply without a success key is reported
            // as a failed submission.
            if (null != jsonObject) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String returnMsg = jsonObject.getString("msg");
                            returnMessage = returnMsg;
                            // A successful reply without a uuid throws JSONException here, so
                            // state is not set to 1 and the post step takes the failure path.
                            uuid = jsonObject.getString("uuid");
                            state = 1;
                        } else {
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
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (state == 1) {
                // No uuid means the server expects no attachment, so the form reports success to
                // its caller and closes.
                if (null == uuid || "".equals(uuid) || "NULL".equals(uuid.toUpperCase())) {
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    stopProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    try {
                        FileInputStream inputFile = new FileInputStream(filePath);

                        // The attachment is read on the main thread, one buffer at a time, and
                        // each chunk is copied to an exact-size array so the last, shorter slice
                        // carries no stale bytes.
                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];

                        total = filePath.length() / SystemConstant4Aqjd.bufferSize;
                        if (filePath.length() % SystemConstant4Aqjd.bufferSize != 0) {
                            total++;
                        }
                        String fileName = filePath.getName();
                        // A name without a dot gets an empty extension instead of an exception.
                        exp = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";

                        while ((lenth = inputFile.read(buffer)) != -1) {
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            // NO_WRAP keeps each slice as one line of Base64 without line breaks.
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }

                        inputFile.close();
                        fileIndex = 0;
                        // Only the first slice is sent here; uploadHandler sends the rest one by
                        // one as each reply arrives.
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                        startProgressDialog();
                    } catch (IOException e) {
                        // A read failure drops the partial slices and stops the dialog; the notice
                        // has already been saved without its file.
                        e.printStackTrace();
                        byteArrayList.clear();
                        stopProgressDialog();
                        Toast.makeText(mContext, "附件读取失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends one Base64 slice per thread and posts the reply to the given handler, which decides
     * whether to send the next one.
     */
    class UploadFileThread extends Thread {
        private Handler mHandler;
        private String fileSlice;
        private int sort;
        private long total;
        private String uuid;
        private String exp;

        /**
         * sort is the zero-based slice index and total is the slice count computed for the whole
         * file.
         */
        public UploadFileThread(Handler handler, String fileSlice, String uuid, String exp, int sort, long total) {
            mHandler = handler;
            this.fileSlice = fileSlice;
            this.uuid = uuid;
            this.exp = exp;
            this.sort = sort;
            this.total = total;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "uploadAttachment");
            stringMap.put("fileSlice", fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // The server counts slices from 1, so slice 0 goes out as sort 1, and the last of 3
            // goes out as sort 3 of total 3.
            stringMap.put("sort", String.valueOf(sort + 1));
            stringMap.put("total", String.valueOf(total));

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USER\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // The shared index moves forward before the message is posted, so uploadHandler
                // already sees the next slice position.
                fileIndex++;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // Code -2 takes uploadHandler's failure branch, which stops the upload and shows
                // this text.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Fetches the server's current date once when the form opens and posts it to handler as code
     * 6.
     */
    class GetCurrentDateThread extends Thread {
        private Handler mHandler;

        public GetCurrentDateThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCurrentDate");
            // The requested format matches the pattern handler uses to parse the reply.
            stringMap.put("format", "yyyy-MM-dd");

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USER\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // On a failed connection nothing is posted, so currentDate keeps the device time.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }
}
