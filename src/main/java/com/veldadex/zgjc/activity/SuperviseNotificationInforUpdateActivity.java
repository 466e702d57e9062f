/*
 * Lets a user edit an existing supervision notification that arrives as JSON, shows the
 * notification's rendered report in a WebView, and sends the changes, plus an optional replacement
 * attachment, to a proxy service. onCreate decodes the notification, asks for any permissions not
 * yet granted, builds two Handlers and starts background threads that fetch the joint inspectors
 * and the server date. It then fills the form from the notification. Picker screens report back
 * through onActivityResult into fields that submit later copies onto that same notification
 * object. Submitting runs ComfirmAsynTask; if a file was picked and the server returns a usable
 * uuid, the file goes up as Base64 slices, one UploadFileThread at a time, chained through
 * uploadHandler by the shared fileIndex counter.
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
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.CheckNotification;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.Element.SuperviseNotification;
import com.veldadex.zgjc.Element.WorkUnit;
import com.dorvarel.widgets.CustomProgressDialog;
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
 * 功能：监督部修改检查通知书
 */

public class SuperviseNotificationInforUpdateActivity extends AppCompatActivity implements View.OnClickListener
        ,View.OnTouchListener{
    private Context mContext;
    private ImageButton ib_seachspe_add_more;
    private EditText et_check_persons;
    CheckInfo checkInfo;
    private CheckNotification checkNotification;
    private EditText et_check_problem;
    private ImageButton ib_seachspe_delete_more;
    private EditText et_attachment;
    private EditText et_workable_depart;
    private TextView tv_num;
    private EditText et_rectify_time;
    private EditText et_problem_dis;
    private EditText et_rectify_request;
    private ImageView im_delete;
    private Button bt_submit;
    private String checkPersonIdCards;
    private int type;
    private String problemDepartmentId; //部门id
    private String personName;
    private String idCard;
    private String problemIds; //问题id
    private String allName;
    private WorkUnit workableUnit;
    private WebView mWebView;
    private String url;
    private Handler handler;
    /**
     * Request code shared by the inspector search screen and the inspector removal screen, so both
     * results rebuild personInfoList through the same case in onActivityResult.
     */
    private final int QueryPersonInforCode=1;
    /**
     * Request code for the department tree picker; its result sets both the department name field
     * and problemDepartmentId.
     */
    private final int QueryWorkableUnitInforCode = 13; // 责任部门
    /**
     * Request code for the system file chooser that picks the attachment.
     */
    private final int QueryAttachmentFileInforCode = 26; //检查通知书附件
    /**
     * Joint inspectors sent as checkPersonArray. The what-7 reply replaces this list, the picker
     * rebuilds it, and at submit it is filled with only the current user if it is still empty.
     */
    private ArrayList<PersonInfor> personInfoList = new ArrayList<PersonInfor>(); //联合检查人
    /**
     * Scratch list used at submit so that each inspecting department name is added to the joined
     * string only once.
     */
    private ArrayList<String> selectDepartmentAllName = new ArrayList<>();
    /**
     * Absolute path of the picked attachment; stays empty until a file is chosen.
     */
    private String attachPath = "";
    /**
     * Permission request code matched in onRequestPermissionsResult.
     */
    private final int PermissionInfoCode = 28;
    /**
     * Message from the update call, written in doInBackground and shown in onPostExecute;
     * AsyncTask makes the background write visible on the main thread.
     */
    private String returnMessage; //返回的消息
    /**
     * Becomes 1 after a successful update reply and -1 on a failed reply or no reply;
     * onPostExecute branches on it.
     */
    private int state = 0;  //状态
    /**
     * Attachment to upload after the update. Null means there is nothing to send; the delete icon
     * sets it back to null.
     */
    private File filePath;
    /**
     * Receives what 5 after each slice reply and decides whether to send the next slice or finish.
     */
    private Handler uploadHandler;
    private int index = -1;
    private int indexPosition = -1;
    /**
     * Number of slices the server is told to expect, computed from the file length and rounded up.
     */
    long total = -1;
    /**
     * Byte count returned by the most recent read of the attachment.
     */
    int lenth = -1;
    /**
     * Identifier returned by the update call; every slice of the attachment is sent under it.
     */
    String uuid = "";
    /**
     * File extension including its leading dot, sent with each slice.
     */
    String exp = "";
    /**
     * Base64 slices of the attachment in file order; cleared when an upload chain ends or fails.
     */
    ArrayList<String> byteArrayList = new ArrayList<>();
    JSONArray jsonArrayList;
    /**
     * Null whenever no dialog is showing, because stopProgressDialog drops the reference after
     * dismissing.
     */
    private CustomProgressDialog progressDialog = null;
    private LinearLayout ll_number;
    /**
     * The notification being edited. Form values are written into it at submit, and it is
     * serialized whole into the update request.
     */
    SuperviseNotification intentCheckNotification;
    /**
     * Starts as the device time and is replaced by the server date when the what-6 reply parses.
     */
    Date currentDate = new Date();
    private ArrayList<CheckProblem> selectedArrayList;
    /**
     * Request code for the problem picker; onActivityResult matches it with the literal case 5.
     */
    private int QueryProblemforCode = 5;
    private String selectedProblemName;
    JSONArray jsonArrayPerson;
    /**
     * Index of the next slice to send. onPostExecute sets it to 0 before the first upload, and
     * UploadFileThread adds one after each reply.
     */
    private int fileIndex = 1;
    /**
     * Sent as attachModify. It becomes 1 when a file is picked or the attachment is cleared and
     * stays 0 otherwise.
     */
    private int attachModify = 0;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_notification_infor_update);

        // Every later step reads or writes this object, so the extra must carry the notification
        // JSON.
        intentCheckNotification = new Gson().fromJson(getIntent().getStringExtra("superviseNotification"), SuperviseNotification.class);

        // The report address carries the notification id, so the preview shows this notification's
        // own rendered form.
        url = "http://203.0.113.20:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全监察通知书.cpt&__bypagesize__=false&superviseNotificationId="+intentCheckNotification.getId();

        mWebView = findViewById(R.id.web_view);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript on, cache off so the preview reflects the latest saved data, and wide
        // viewport with overview mode and zoom so the whole page fits the screen and can be
        // enlarged.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A dialog started elsewhere is dismissed once the preview finishes loading.
                stopProgressDialog();
            }
        });
        mWebView.loadUrl(url);

        // Only permissions not yet granted are collected, and the request is made only if any
        // remain; the answer arrives in onRequestPermissionsResult.
        List<String> permissionList = new ArrayList<>();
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
            ActivityCompat.requestPermissions(SuperviseNotificationInforUpdateActivity.this, permissions, PermissionInfoCode);
        }

        // Main-thread handler for the threads' replies. Every message first stops the progress
        // dialog, then is dispatched on what: 1 shows the server msg, 6 stores the server date, 7
        // loads the joint inspectors, and any other value shows the string in obj, such as the
        // busy text the threads send with -2.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                // The msg text is toasted whether success is true or false; a reply without a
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
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if(msg.what == 4) {
                    JSONObject jsonObject;
                    String result;
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (!hasSuccess) {
                            return;
                        } else {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                result = jsonObject.getString("msg");
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                return;
                            }

                        }
                    }catch (Exception ex ) {
                        ex.printStackTrace();
                        return;
                    }

                    try {
                        String list = jsonObject.getString("list");
                        if (list == null || "".equals(list) || "NULL".equals(list)) {
                            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                            finish();
                            return ;
                        } else {
                            jsonArrayList = new JSONArray(list);
                            if (jsonArrayList != null && jsonArrayList.length() > 0) {
                                indexPosition = 0;
                                String message = jsonArrayList.getString(indexPosition);
                                if (attachPath != null && !"".equals(attachPath)) {
                                    String[] messageString = message.split("_");
                                    uuid = messageString[3];
                                    try {
                                        byteArrayList.clear();
                                        if (uuid == null || "".equals(uuid) || "NULL".equals(uuid.toUpperCase())) {
                                            String returnMsg = jsonObject.optString("msg");
                                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                            finish();
                                            return ;
                                        } else {
                                            File file = new File(attachPath);
                                            FileInputStream inputFile = new FileInputStream(file);
                                            byte[] buffer = new byte[SystemConstant.bufferSize];
                                            total = file.length() / SystemConstant.bufferSize;
                                            if(file.length() % SystemConstant.bufferSize != 0) {
                                                total = total + 1;
                                            }
                                            String fileName = file.getName();
                                            exp = fileName.substring(fileName.lastIndexOf("."));
                                            while ((lenth = inputFile.read(buffer)) != -1) {
                                                byte[] bufferRead = new byte[lenth];
                                                System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                String fileSlice = android.util.Base64.encodeToString(bufferRead, android.util.Base64.NO_WRAP);
                                                byteArrayList.add(fileSlice);
                                            }
                                            inputFile.close();
                                            index = 0;
                                            startProgressDialog();
                                            new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
                                        }
                                    } catch (Exception ex ) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    String[] messageString = message.split("_");
                                    uuid = messageString[3];
                                    try {
                                        Integer.parseInt(messageString[1]);
                                        byteArrayList.clear();
                                        if (uuid == null || "".equals(uuid) || "NULL".equals(uuid.toUpperCase())) {
                                            ;
                                        } else {
                                            File file = new File("message");
                                            FileInputStream inputFile = new FileInputStream(file);
                                            byte[] buffer = new byte[SystemConstant.bufferSize];
                                            total = file.length() / SystemConstant.bufferSize;
                                            if(file.length() % SystemConstant.bufferSize != 0) {
                                                total = total + 1;
                                            }
                                            String fileName = file.getName();
                                            exp = fileName.substring(fileName.lastIndexOf("."));
                                            while ((lenth = inputFile.read(buffer)) != -1) {
                                                byte[] bufferRead = new byte[lenth];
                                                System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                String fileSlice = android.util.Base64.encodeToString(bufferRead, android.util.Base64.NO_WRAP);
                                                byteArrayList.add(fileSlice);
                                            }
                                            inputFile.close();
                                            index = 0;
                                            startProgressDialog();
                                            new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
                                        }
                                    } catch (Exception ex ) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                finish();
                                return ;
                            }
                        }
                    } catch (Exception ex ) {
                    }
                } else if(msg.what == 6) {
                    JSONObject jsonObject;
                    String result;
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // result holds a nested JSON object whose currentDate uses the
                                // yyyy-MM-dd format that GetCurrentDateThread asks for; if parsing
                                // fails, currentDate keeps its previous value.
                                result = jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    currentDate = sdf.parse(jsonObject1.getString("currentDate"));
                                }catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if(msg.what == 7){ //动态加载联合检查人
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                // The list is replaced rather than appended to, so it always
                                // mirrors the latest server reply.
                                personInfoList = new ArrayList<PersonInfor>();
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    PersonInfor personInfor = new Gson().fromJson(jsonArray.getString(index), PersonInfor.class);
                                    personInfoList.add(personInfor);
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // The reply is queued on the main looper, so it is handled only after onCreate returns and
        // the views are already filled.
        Thread getPersonListInfoThread = new SuperviseNotificationInforUpdateActivity.GetPersonListInfoThread(handler, intentCheckNotification.getId());
        getPersonListInfoThread.start();


        // what 5 means a slice reply arrived. Any other what means the call got no reply: the
        // dialog stops, the pending slices are dropped and the message is shown.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 5) {
                    try {
                        // The chain ends when every slice has a reply or the server explicitly
                        // answers success false; a missing success key counts as success. For 3
                        // slices: after the first reply fileIndex is 1 and slice 1 is sent; after
                        // the third it is 3 and the chain ends.
                        if(fileIndex >= byteArrayList.size() || !((JSONObject) msg.obj).optBoolean("success", true)) {
                            try {
                                stopProgressDialog();
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                boolean hasSuccess = jsonObject.has("success");
                                if (hasSuccess) {
                                    byteArrayList.clear();
                                    boolean successMessage = jsonObject.getBoolean("success");
                                    // Only a successful final reply finishes with RESULT_OK, which
                                    // tells the caller the notification changed.
                                    if (successMessage) {
                                        String result = "上传成功";
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        String returnMsg = jsonObject.optString("msg");
                                        Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Sends the slice at fileIndex; UploadFileThread reports it to the
                            // server as position fileIndex + 1.
                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // initView must run before setListeners, because setListeners uses the views that initView
        // looks up.
        initTopTitle();
        initView();
        setListeners();

        // Asks for the server date, which arrives as what 6 on the main handler.
        GetCurrentDateThread getCurrentDateThread = new GetCurrentDateThread(handler);
        getCurrentDateThread.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    /**
     * 显示Progress弹出框
     */
    private void startProgressDialog() {
        // An existing dialog is reused; a new one is created only after stopProgressDialog has
        // cleared the reference.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * 关闭Progress弹出框
     */
    private void stopProgressDialog() {
        // Calling this with no dialog does nothing, so every handler branch can call it without
        // checking.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch(requestCode){
            case PermissionInfoCode:
                // A single denied permission closes the screen, and so does an empty result array.
                if(grantResults.length>0){
                    for(int result:grantResults){
                        if(result!=PackageManager.PERMISSION_GRANTED){
                            Toast.makeText(this,"权限必须同意程序才能正常运行",Toast.LENGTH_LONG).show();
                            finish();
                            break;
                        }
                    }
                }else {
                    Toast.makeText(this,"未知错误",Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The inspector, attachment and department fields are made non-focusable so they can only be
     * changed through their picker screens.
     */
    private void setListeners() {
        //禁止手动输入检查人，只能通过搜索添加
        et_check_persons.setFocusable(false);
        et_check_persons.setFocusableInTouchMode(false);
        et_attachment.setFocusable(false);
        et_attachment.setFocusableInTouchMode(false);
        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);

        et_check_persons.setOnClickListener(this);

        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);

        //上传附件
        et_attachment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, QueryAttachmentFileInforCode);

            }
        });

        //责任部门
        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the department tree with a title; the chosen unit comes back as WorkUnit
                // JSON.
                Intent intent = new Intent(mContext, GetResponDepartmentTreeActivity.class); //获取责任部门
                intent.putExtra("title", getString(R.string.risk_responsible_department));

                startActivityForResult(intent, QueryWorkableUnitInforCode);

            }
        });

        im_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing the attachment leaves filePath null so nothing is uploaded, while
                // attachModify 1 tells the server the attachment changed.
                filePath = null;
                et_attachment.setText("");
                attachModify = 1;
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Fields are checked in a fixed order, and only the first empty one gets a toast
                // and focus; inspectors and attachment are not required.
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
                    // Copies the form onto the notification before serializing it. et_rectify_time
                    // must hold a whole number, because Integer.valueOf parses it here.
                    intentCheckNotification.setCheckPersonNames(et_check_persons.getText().toString());
                    intentCheckNotification.setProblemDescription(et_problem_dis.getText().toString());
                    intentCheckNotification.setRectifyOpinions(et_rectify_request.getText().toString());
                    intentCheckNotification.setDepartmentId(problemDepartmentId);
                    intentCheckNotification.setAllName(et_workable_depart.getText().toString());
                    intentCheckNotification.setRectifyDays(Integer.valueOf(et_rectify_time.getText().toString()));
                    intentCheckNotification.setFileName(et_attachment.getText().toString());
                    // The uuid is cleared before sending; the update reply supplies the uuid that
                    // the attachment slices use.
                    intentCheckNotification.setUuid(null);
                    // problemIds comes either from the notification in initView or from the
                    // problem picker.
                    intentCheckNotification.setCheckProblemIds(problemIds);


                    // The joined inspecting department string always starts with the current
                    // user's own department.
                    selectDepartmentAllName.clear();
                    String departmentAllName = SystemConstant.person_map.get("allName").toString();
                    selectDepartmentAllName.add(departmentAllName);
                    //上传联合检查人键入信息
                    if (personInfoList == null || personInfoList.size() == 0) {
                        personInfoList = new ArrayList<PersonInfor>();
                        PersonInfor personInfor = new PersonInfor();
                        personInfor.setPersonName(SystemConstant.person_map.get("personName").toString());
                        personInfor.setIdCard(SystemConstant.person_map.get("idCard").toString());
                        personInfor.setDepartmentId(SystemConstant.person_map.get("departmentId").toString());
                        personInfor.setAllName(SystemConstant.person_map.get("allName").toString());
                        personInfoList.add(personInfor);
                        intentCheckNotification.setCheckDepartmentNames(personInfor.getAllName());
                    } else {
                        // Each department is appended once. For a user in A and inspectors from A,
                        // B and B, the result is "A,B".
                        for (int index = 0; index < personInfoList.size(); index++) {
                            try {
                                PersonInfor selectedPersonInfor = personInfoList.get(index);
                                if (!selectDepartmentAllName.contains(selectedPersonInfor.getAllName())) {
                                    departmentAllName = departmentAllName + "," + selectedPersonInfor.getAllName();
                                    selectDepartmentAllName.add(selectedPersonInfor.getAllName());
                                }
                            } catch (Exception ex) {
                            }
                        }
                        // The update runs only after the user confirms in the warning dialog;
                        // cancel just closes the dialog.
                        intentCheckNotification.setCheckDepartmentNames(departmentAllName);
                    }

                    //提示窗口

                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("是否确定修改？")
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
                                    // Runs the update on a background thread; its onPreExecute
                                    // also shows the progress dialog.
                                    SuperviseNotificationInforUpdateActivity.ComfirmAsynTask comfirmAsynTask = new SuperviseNotificationInforUpdateActivity.ComfirmAsynTask();
                                    comfirmAsynTask.execute();
                                    startProgressDialog();
                                }
                            })
                            .show();
                }
            }
        });
    }

    private void initView() {

        ll_number = findViewById(R.id.ll_number);
        // The number row is hidden when the notification has no number.
        if (intentCheckNotification.getNumber() == null || intentCheckNotification.getNumber().equals("")) {
            ll_number.setVisibility(View.GONE);
        } else {
            ll_number.setVisibility(View.VISIBLE);
            tv_num = findViewById(R.id.tv_num);
            int number = intentCheckNotification.getNumber();
            // Left-pads to five digits and keeps the last five characters: 42 gives "00042", and
            // 123456 gives "23456".
            String numberStr = "00000" + number;
            String numStr = numberStr.substring(numberStr.length() - 5, numberStr.length());
            // The heading combines profession, year and padded number into the notification's
            // title format.
            tv_num.setText("成铁" + intentCheckNotification.getProfession() + "监(" + intentCheckNotification.getYear() + ")第" + numStr + "号");
        }

        et_check_persons = findViewById(R.id.et_check_persons);
        et_check_persons.setText(intentCheckNotification.getCheckPersonNames());

        ib_seachspe_add_more = findViewById(R.id.ib_seachspe_add_more);
        ib_seachspe_delete_more = findViewById(R.id.ib_seachspe_delete_more);

        et_attachment = findViewById(R.id.et_attachment);
        et_attachment.setText(intentCheckNotification.getFileName());

        et_workable_depart = findViewById(R.id.et_workable_depart);
        et_workable_depart.setText(intentCheckNotification.getAllName());
        // The current department id is kept, so submitting without opening the department picker
        // sends the existing pair unchanged.
        problemDepartmentId = intentCheckNotification.getDepartmentId();

        et_rectify_time = findViewById(R.id.et_rectify_time);
        et_rectify_time.setText((intentCheckNotification.getRectifyDays() + ""));

        et_problem_dis = findViewById(R.id.et_problem_dis);
        et_problem_dis.setText(intentCheckNotification.getProblemDescription());

        et_rectify_request = findViewById(R.id.et_rectify_request);
        et_rectify_request.setText(intentCheckNotification.getRectifyOpinions());

        im_delete = findViewById(R.id.im_delete);
        bt_submit = findViewById(R.id.bt_submit);

        et_check_problem = (EditText) findViewById(R.id.et_check_problem);
        // The field shows a count of problems, not their ids: "3,7,12" shows 3.
        problemIds = intentCheckNotification.getCheckProblemIds();
        String numberArr = intentCheckNotification.getCheckProblemIds();
        if (numberArr != null) {
            int number = numberArr.split(",").length;
            et_check_problem.setText(String.valueOf(number));
        }

        et_check_problem.setFocusable(false);
        et_check_problem.setFocusableInTouchMode(false);

        // The problem picker's result returns under code 5 and replaces both problemIds and the
        // description.
        et_check_problem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CheckProblemNotificationQueryActivity.class);
                startActivityForResult(intent, QueryProblemforCode);
            }
        });
    }

    private void initTopTitle() {
        // Back closes the screen without setting a result, so nothing is reported as changed.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText("修改"+getString(R.string.supervise_notification));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Opens the inspector search; the picked list returns under QueryPersonInforCode.
        if(view == ib_seachspe_add_more) {
            Intent intent = new Intent(mContext, PersonInforQueryActivity.class);
            startActivityForResult(intent, QueryPersonInforCode);
        }
        if (view == ib_seachspe_delete_more) {
            // The list always includes the current user, so removal needs more than one entry.
            // Only the other inspectors are passed to the removal screen, and its result rebuilds
            // the list.
            if (personInfoList.size() > 1) {
                ArrayList<PersonInfor> intentList = new ArrayList<>();
                for (int i = 0; i < personInfoList.size(); i ++) {
                    PersonInfor pI = personInfoList.get(i);
                    if (!pI.getIdCard().equals(SystemConstant.person_map.get("idCard"))) {
                        intentList.add(pI);
                    }
                }
                Intent intent = new Intent(mContext, PersonInforDeleteActivity.class);
                intent.putExtra("personInfor",new Gson().toJson(intentList));
                startActivityForResult(intent,QueryPersonInforCode);
            } else {
                et_check_persons.requestFocus();
                Toast.makeText(mContext,"没有其他联合检查人", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are processed; a cancelled picker leaves every field unchanged.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case QueryPersonInforCode:
                    // The list is rebuilt with the current user first, then each returned person,
                    // and the text becomes "user,A,B" in the same order.
                    personInfoList.clear();
                    try {
                        jsonArrayPerson=new JSONArray(data.getStringExtra("result"));
                        if(SystemConstant.person_map.containsKey("personName")){
                            et_check_persons.setText(SystemConstant.person_map.get("personName").toString());
                            PersonInfor personInfor=new PersonInfor();
                            personInfor.setPersonName(SystemConstant.person_map.get("personName").toString());
                            personInfor.setIdCard(SystemConstant.person_map.get("idCard").toString());
                            personInfor.setDepartmentId(SystemConstant.person_map.get("departmentId").toString());
                            personInfor.setAllName(SystemConstant.person_map.get("allName").toString());
                            personInfoList.add(personInfor);
                        }
                        if(jsonArrayPerson.length()>0){
                            for (int index=0;index<jsonArrayPerson.length();index++){
                                PersonInfor selectedPersonInfor=new Gson().fromJson(jsonArrayPerson.getString(index), PersonInfor.class);
                                if(selectedPersonInfor!=null){
                                    et_check_persons.append(","+selectedPersonInfor.getPersonName());
                                    personInfoList.add(selectedPersonInfor);
                                }
                            }
                        }
                    }catch (Exception ex){
                    }
                    break;

                case QueryWorkableUnitInforCode: {
                    try {
                        // Name and id are both taken from the returned unit, so the name and id
                        // sent at submit stay matched.
                        WorkUnit unit = new Gson().fromJson(data.getStringExtra("result"), WorkUnit.class);
                        et_workable_depart.setText(unit.getAllName());
                        problemDepartmentId = unit.getDepartmentId();
                        workableUnit = unit;
                    } catch (Exception ex) {

                    }
                    break;
                }

                case QueryAttachmentFileInforCode: {
                    // A file-scheme URI already holds a path, so it is used directly and the
                    // method returns early.
                    Uri uri = data.getData();
                    if ("file".equalsIgnoreCase(uri.getScheme())) {
                        attachPath = uri.getPath();
                        filePath = new File(attachPath);
                        et_attachment.setText(filePath.getName());
                        attachModify = 1;
                        return;
                    }
                    // Content URIs are resolved to a path through FileToolUtils. If that returns
                    // null, a toast is shown and the previous attachment stays.
                    if (Build.VERSION.SDK_INT > 19) {
                        String theFilePath = FileToolUtils.getPath(this, uri);
                        if (theFilePath == null) {
                            Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        attachPath = theFilePath;
                        filePath = new File(attachPath);
                        et_attachment.setText(filePath.getName());
                        attachModify = 1;
                    } else {
                        // Older platforms resolve the URI through getRealPathFromURI instead.
                        attachPath = FileToolUtils.getRealPathFromURI(this, uri);
                        filePath = new File(attachPath);
                        et_attachment.setText(filePath.getName());
                        attachModify = 1;
                    }
                    break;
                }

                case 5: {
                    // Builds a numbered description and a comma-joined id list. Problems 3 and 7
                    // give "1.desc2.desc" and "3,7," before the last comma is cut. With an empty
                    // selection, the count shows 0, problemIds stays empty and the description is
                    // left as it was.
                    selectedProblemName = data.getStringExtra("selectedProblemName");
                    selectedArrayList = new ArrayList<CheckProblem>();
                    String dis = "";
                    problemIds = "";
                    try {
                        JSONArray jsonArrayProblem = new JSONArray(data.getStringExtra("result"));
                        if(jsonArrayProblem.length()>0){
                            for (int index=0;index<jsonArrayProblem.length();index++){
                                CheckProblem checkProblem = new Gson().fromJson(jsonArrayProblem.getString(index), CheckProblem.class);
                                    if (checkProblem != null) {
                                        selectedArrayList.add(checkProblem);
                                        dis = dis + (index+1) + "." + checkProblem.getDescription();
                                        problemIds = problemIds + checkProblem.getId() + ",";
                                    }
                            }
                        }
                        et_check_problem.setText(String.valueOf(selectedArrayList.size()));
                        problemIds = problemIds.substring(0, problemIds.length() - 1);
                        et_problem_dis.setText(dis);
                    }catch (Exception ex){
                    }
                    break;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Sends the edited notification in doInBackground; onPostExecute then either finishes the
     * screen or starts the slice upload chain.
     */
    private class ComfirmAsynTask extends AsyncTask<String ,Integer,String> {

        @Override
        protected String doInBackground(String... params) {
            HashMap<String,Object> paramsMap=new HashMap<String, Object>();
            HashMap<String, Object> stringMap=new HashMap<String, Object>();

            // The whole notification is serialized, including the form values copied onto it at
            // submit.
            String superviseNotificationJson = new Gson().toJson(intentCheckNotification);
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";

            // Every call to the proxy endpoint uses the same envelope: the method name and its
            // arguments go in the nested sql map, and code, login, where and order sit beside it.
            stringMap.put("methodCode", "updateSuperviseNotification"); //方法代码
            stringMap.put("superviseNotificationJson", superviseNotificationJson);
            // User identity fields are added only when present and non-empty in the shared person
            // map.
            if(SystemConstant.person_map.get("idCard") != null && !SystemConstant.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if(SystemConstant.person_map.get("personName") != null && !SystemConstant.person_map.get("personName").equals("")) {
                stringMap.put("personName", SystemConstant.person_map.get("personName"));
            }
            if(SystemConstant.person_map.get("type2") != null && !SystemConstant.person_map.get("type2").equals("")) {
                stringMap.put("type2", SystemConstant.person_map.get("type2"));
            }
            stringMap.put("attachModify",String.valueOf(attachModify));
            // The joint inspectors are sent as a JSON array next to the notification.
            String checkPersonArray=new Gson().toJson(personInfoList);
            stringMap.put("checkPersonArray",checkPersonArray); //检查人

            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"203.0.113.30\",\"<USERNAME>\",\"<PASSWORD>\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            // Three outcomes: a success reply stores the msg and uuid and sets state 1, a failure
            // reply stores its msg, and a missing reply or missing success key sets a fixed
            // message; the last two set state -1.
            if (jsonObject != null) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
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
            if(state==1) {
                // The screen finishes right away when no file was picked or the uuid is empty or
                // "NULL", because there is nothing to upload or no id to upload under.
                if (filePath == null || uuid == null || "".equals(uuid) || "NULL".equals(uuid.toUpperCase())) {
                    stopProgressDialog();
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    try {
                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant.bufferSize];
                        // A file 2.5 times the buffer size gives 2 whole buffers, then 3 once the
                        // remainder check adds one.
                        total = filePath.length() / SystemConstant.bufferSize;
                        if(filePath.length() % SystemConstant.bufferSize != 0) {
                            total = total + 1;
                        }
                        String fileName = filePath.getName();
                        // Takes the extension from the last dot, including the dot: "report.pdf"
                        // gives ".pdf", and a name without a dot gives "".
                        exp = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        // Each read becomes one Base64 slice, copied into an array of exactly the
                        // bytes read so the last slice carries no leftover bytes.
                        while ((lenth = inputFile.read(buffer)) != -1) {
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            String fileSlice = android.util.Base64.encodeToString(bufferRead, android.util.Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        inputFile.close();
                        // fileIndex must be 0 before the first slice, because uploadHandler uses
                        // it to pick each next slice.
                        fileIndex = 0;
                        // A zero-length file produces no slices, so the update is treated as
                        // complete.
                        if (byteArrayList.isEmpty()) {
                            stopProgressDialog();
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        // Sends only the first slice; each later slice is sent from uploadHandler
                        // after the previous reply.
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        byteArrayList.clear();
                        stopProgressDialog();
                        Toast.makeText(mContext, "附件上传失败", Toast.LENGTH_SHORT).show();
                    }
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

    //获取联合检查人
    class GetPersonListInfoThread extends Thread{

        private Handler mHandler;
        private int superviseNotificationId;

        /**
         * Carries the notification id so the server returns the inspectors of this notification.
         */
        public GetPersonListInfoThread(Handler handler, int superviseNotificationId){
            mHandler=handler;
            this.superviseNotificationId = superviseNotificationId;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap=new HashMap<>();
            HashMap<String, Object> stringMap=new HashMap<>();

            // Asks for the notification together with its joint inspector list.
            stringMap.put("methodCode", "getSuperviseNotificationAndPersonList"); //方法代码
            stringMap.put("superviseNotificationId", superviseNotificationId); //通知书ID

            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"203.0.113.30\",\"<USERNAME>\",\"<PASSWORD>\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();

            JSONObject  jsonObject=connectionUtils.getJsonObjectResult();
            // A reply goes to the main handler as what 7; no reply goes as -2 with a busy message,
            // which the handler's last branch shows.
            if(jsonObject!=null) {
                Message message = Message.obtain();
                message.what = 7;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    //上传附件
    class UploadFileThread extends Thread{

        private Handler mHandler;
        private String fileSlice;
        private String uuid;
        private String exp;
        private int sort;
        private long total;

        /**
         * sort is the slice's 0-based position in byteArrayList, and total is the number of slices
         * the server should expect.
         */
        public UploadFileThread(Handler handler,String fileSlice,String uuid,String exp,int sort,long total) {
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
            String path="http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap=new HashMap<String, Object>();
            HashMap<String, Object> stringMap=new HashMap<String, Object>();

            stringMap.put("methodCode", "uploadAttachment"); //方法代码
            stringMap.put("fileSlice", fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // The server receives 1-based positions, so slice 0 is sent as 1.
            stringMap.put("sort", String.valueOf(sort + 1));
            stringMap.put("total", String.valueOf(total));

            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"203.0.113.30\",\"<USERNAME>\",\"<PASSWORD>\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();

            JSONObject  jsonObject=connectionUtils.getJsonObjectResult();
            if(jsonObject!=null) {
                // The shared counter is raised on this worker thread before the message is posted,
                // so uploadHandler sees how many slices have replies.
                fileIndex = fileIndex + 1;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);

            } else {
                // No reply sends -2, which makes uploadHandler stop the chain and show the busy
                // message.
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    //获取服务器当前日期
    class GetCurrentDateThread extends Thread{
        private Handler mHandler;

        /**
         * Replies go to the main handler, which parses the date under what 6.
         */
        public GetCurrentDateThread(Handler handler){
            mHandler=handler;
        }

        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String,Object> paramsMap=new HashMap<String, Object>();
            HashMap<String, Object> stringMap=new HashMap<String, Object>();

            stringMap.put("methodCode", "getCurrentDate"); //方法代码
            // The requested format matches the pattern the handler uses to parse currentDate.
            stringMap.put("format", "yyyy-MM-dd");

            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"203.0.113.30\",\"<USERNAME>\",\"<PASSWORD>\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();

            JSONObject  jsonObject=connectionUtils.getJsonObjectResult();
            // No message is sent when there is no reply, so currentDate keeps the device time.
            if(jsonObject!=null) {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }
}
