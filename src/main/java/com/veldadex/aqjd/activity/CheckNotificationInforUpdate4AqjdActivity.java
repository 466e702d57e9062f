/*
 * Edits an existing check notification that arrives as JSON in the starting intent: a WebView
 * shows the server-rendered report for it, and the form below is prefilled from the same object.
 * Picker activities return through onActivityResult and update shared fields such as
 * personInfoList, problemIds, problemDepartmentId and filePath. Submitting validates the form,
 * copies the fields back into the notification and runs ComfirmAsynTask to post the update. When
 * the server answers with a uuid, the chosen file is cut into Base64 slices and uploaded one slice
 * per UploadFileThread, with uploadHandler starting each next slice. Worker threads never touch
 * views; they post Message codes to handler or uploadHandler, both of which run on the main
 * thread.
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
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.CheckNotification4Aqjd;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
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
 * The activity is its own click and touch listener for the two inspector buttons and the
 * rectify-time field; the other widgets get anonymous listeners in setListeners.
 */
public class CheckNotificationInforUpdate4AqjdActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener{

    private Context mContext;

    private EditText et_check_persons; //检查人
    private EditText et_check_problem;  //检查问题
    private EditText et_attachment;  //附件
    private EditText et_workable_depart;  //责任单位
    private EditText et_rectify_time;  //整改时限
    private EditText et_problem_dis;  //问题描述
    private EditText et_rectify_request; //整改意见
    private ImageButton ib_seachspe_add_more;
    private ImageButton ib_seachspe_delete_more;
    private ImageView im_delete; // 删除文件

    private Button bt_submit;

    /**
     * Request codes for startActivityForResult: 1 inspectors (add and delete share it), 13
     * responsible unit, 26 attachment, 5 problems. They must stay distinct so onActivityResult can
     * tell the results apart.
     */
    private final  int QueryPersonInforCode = 1;
    private final  int QueryWorkableUnitInforCode = 13;
    private final  int QueryAttachmentFileInforCode = 26;

    /**
     * Scratch list used during submit to skip department names already added to the comma-joined
     * department string.
     */
    private ArrayList<String> selectDepartmentAllName = new ArrayList<>();

    private String returnMessage;

    private String attachPath = "";
    /**
     * Request code for the runtime permission request, matched in onRequestPermissionsResult.
     */
    private final int PermissionInfoCode = 28;


    /**
     * Slice position used only by the what == 4 upload path; the path started from ComfirmAsynTask
     * tracks progress in fileIndex instead.
     */
    private int index = -1;

    private int indexPosition = -1;

    /**
     * Upload state shared between slice reading and upload threads: total is the slice count,
     * lenth the byte count of the last read, uuid the server key for the file, exp its extension,
     * and byteArrayList the Base64 slices in file order.
     */
    long total = -1;
    int lenth = -1;
    String uuid = "";
    String exp = "";
    ArrayList<String> byteArrayList = new ArrayList<>();

    private CheckNotification4Aqjd checkNotification4Aqjd;

    /**
     * The notification being edited, parsed in onCreate, filled from the form on submit and
     * serialized in ComfirmAsynTask.
     */
    CheckNotification4Aqjd intentCheckNotification4Aqjd;
    private String url;
    private WebView mWebView;
    private CustomProgressDialog progressDialog = null;
    private  Handler handler;
    /**
     * Starts as the device date and is replaced by the server date once GetCurrentDateThread
     * replies with what 6.
     */
    Date currentDate = new Date();

    /**
     * Comma-separated ids of the selected check problems, sent as checkProblemIds; for example
     * "5,8".
     */
    private String problemIds;
    /**
     * Department id of the responsible unit, from the notification at first and from the unit
     * picker later.
     */
    private String problemDepartmentId;
    private WorkUnit4Aqjd workableUnit;
    //检查内容
    private String selectedProblemName;
    //检查问题
    private int QueryProblemforCode = 5;

    private ArrayList<CheckProblem4Aqjd> selectedArrayList;

    /**
     * The attachment chosen in the file picker; null after the delete icon is pressed.
     * onPostExecute reads it when the server returns a uuid.
     */
    private File filePath;

    JSONArray jsonArrayPerson;
    private String personName;//联合检查人员称呼列表
    private String idCard;
    private String checkPersonIdCards;//联合检查人员IdCard列表，之间用逗号隔开
    private String allName;
    /**
     * Joint inspectors sent as checkPersonArray. It is loaded from the server (what 7), rebuilt
     * after the person pickers, and given the current user alone at submit time if still empty.
     */
    private ArrayList<PersonInfor4Aqjd> personInfoList;//记录已选中的联合检查人员

    private Handler uploadHandler;
    CheckInfo4Aqjd checkInfo4Aqjd;

    private TextView tv_num;
    private LinearLayout ll_number;
    /**
     * Index of the next slice to send in the upload chain started by onPostExecute;
     * UploadFileThread increments it after each reply.
     */
    private int fileIndex = 1;
    private int type;
    /**
     * Result of the last ComfirmAsynTask run: 1 success, -1 failure, 0 before any run.
     */
    private int state;
    /**
     * Sent as attachModify with the update; set to 1 whenever a file is picked or the attachment
     * is deleted.
     */
    private int attachModify = 0; //0表示不变，1表示修改
    JSONArray jsonArrayList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.activity_check_notification_infor_update_aqjd);

        // Every later step reads this object, so the "checkNotification4Aqjd" extra must hold a
        // serialized notification.
        intentCheckNotification4Aqjd = new Gson().fromJson(getIntent().getStringExtra("checkNotification4Aqjd"), CheckNotification4Aqjd.class);

        // The report is addressed by this notification's id, appended as the checkNotificationId
        // query parameter.
        url = "http://10.192.32.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全检查通知书.cpt&__bypagesize__=false&checkNotificationId="+intentCheckNotification4Aqjd.getId();

        mWebView = (WebView) findViewById(R.id.web_view);
        // 获得设置属性
        WebSettings webSettings = mWebView.getSettings();
        // 使能JavaScript
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each open fetch the report from the network instead of a cached
        // copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 适应内容大小
        webSettings.setUseWideViewPort(true);
        // Wide viewport plus overview mode scales the report page to fit the screen width; the two
        // zoom settings let the user enlarge it.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Dismisses a progress dialog when the report page finishes loading; stopProgressDialog
        // does nothing when no dialog is open.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                stopProgressDialog();
            }
        });

        // 设置路径及参数
        mWebView.loadUrl(url);

        // Collects only the permissions not yet granted, so already granted ones are not asked for
        // again.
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

        if (!permissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
            // The answer arrives in onRequestPermissionsResult under PermissionInfoCode, where a
            // denial closes the activity.
            ActivityCompat.requestPermissions(CheckNotificationInforUpdate4AqjdActivity.this, permissions, PermissionInfoCode);
        }

        // A Handler created here binds to the main thread's Looper, so handleMessage can show
        // toasts and change fields that the UI also uses. Workers send codes 1, 4, 6 and 7 with a
        // JSONObject, and anything else with a String message.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each message, whatever its code, first closes the progress dialog.
                stopProgressDialog();
                // Code 1 only reports the server's msg, whether success is true or false.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        if (jsonObject.has("success")) {
                            boolean hasSuccess = jsonObject.getBoolean("success");
                            if (hasSuccess) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
                            }else{
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if (msg.what == 4) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = (JSONObject)msg.obj;
                        if (jsonObject.has("success")) {
                            boolean hasSuccess = jsonObject.getBoolean("success");
                            if (hasSuccess) {
                                String result = jsonObject.getString("msg");
                                String list = jsonObject.getString("list");
                                // The list may come back as an empty string or the literal "NULL";
                                // both count as no entries and close the activity with the
                                // message.
                                if (list!=null&&!"".equals(list)&&!"NULL".equals(list)) {
                                    jsonArrayList = new JSONArray(list);
                                    if (jsonArrayList != null && jsonArrayList.length() > 0) {
                                        // Only the first list entry is used.
                                        indexPosition = 0;

                                        String message = jsonArrayList.getString(indexPosition);
                                        if (attachPath != null && !"".equals(attachPath)) {
                                            // Entries are underscore-separated and the fourth
                                            // field is the uuid; for "a_b_c_d", split gives four
                                            // parts and uuid becomes "d". An entry with fewer than
                                            // four parts throws, and the outer catch ends the
                                            // handling.
                                            String[] messageString = message.split("_");
                                            uuid = messageString[3];
                                            try {
                                                byteArrayList.clear();
                                                if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                    File file = new File(attachPath);
                                                    FileInputStream inputFile = new FileInputStream(file);
                                                    byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                                    // Slice count is the file length divided by
                                                    // bufferSize, rounded up: if bufferSize were 1024, a
                                                    // 2500-byte file gives 2 plus 1 for the 452-byte
                                                    // remainder, so total is 3.
                                                    total = file.length() / SystemConstant4Aqjd.bufferSize;
                                                    if (file.length() % SystemConstant4Aqjd.bufferSize != 0) {
                                                        total += 1;
                                                    }
                                                    String fileName = file.getName();
                                                    exp = fileName.substring(fileName.lastIndexOf("."));
                                                    // Each read fills buffer up to its size; only the
                                                    // first lenth bytes are copied out, so the last,
                                                    // shorter slice carries no stale bytes from the
                                                    // previous read.
                                                    while ((lenth = inputFile.read(buffer)) != -1) {
                                                        byte[] bufferRead = new byte[lenth];
                                                        System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                        // NO_WRAP keeps each slice on one line with no
                                                        // newline characters inside the request value.
                                                        String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                        byteArrayList.add(fileSlice);
                                                    }

                                                    inputFile.close();

                                                    index = 0;
                                                    startProgressDialog();
                                                    // Sends only the first slice; uploadHandler decides
                                                    // whether later slices follow.
                                                    new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
                                                } else {
                                                    String returnMsg = jsonObject.optString("msg");
                                                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                                    // With no usable uuid nothing is uploaded, and the
                                                    // server message is shown before closing.
                                                    finish();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            final String[] messageString = message.split("_");
                                            uuid = messageString[3];
                                            try {
                                                // The parsed value is discarded; the call acts only
                                                // as a check, since a non-numeric second field
                                                // throws and the catch skips the upload.
                                                Integer.parseInt(messageString[1]);

                                                byteArrayList.clear();

                                                if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                    File file = new File("message");
                                                    FileInputStream inputFile = new FileInputStream(file);
                                                    byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                                    total = file.length() / SystemConstant4Aqjd.bufferSize;
                                                    if (file.length() % SystemConstant4Aqjd.bufferSize != 0) {
                                                        total += 1;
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

                                                    index = 0;
                                                    startProgressDialog();
                                                    new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }else{
                                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }else{
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                    }
                } else if (msg.what == 6) {
                    try {
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        if (jsonObject.has("success")) {
                            boolean hasSuccess = jsonObject.getBoolean("success");
                            if (hasSuccess) {
                                String result = jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    // Server date as yyyy-MM-dd; if parsing fails, currentDate
                                    // keeps its previous value.
                                    currentDate= sdf.parse(jsonObject1.getString("currentDate"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (msg.what == 7) { //编辑查询人员记录
                    try {
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        if (jsonObject.has("success")) {
                            boolean hasSuccess = jsonObject.getBoolean("success");
                            if (hasSuccess) {
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
                                personInfoList = new ArrayList<>();
                                for(int i = 0;i < jsonArray.length();i++){
                                    PersonInfor4Aqjd personInfor4Aqjd = new Gson().fromJson(jsonArray.getString(i), PersonInfor4Aqjd.class);
                                    personInfoList.add(personInfor4Aqjd);
                                }
                            }else{
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();

                    }
                } else {
                    // Fallback for code -2 from the worker threads, whose obj is a String; a
                    // JSONObject here would fail the cast.
                    Toast.makeText(mContext,  (String)msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Loads the inspectors already attached to this notification; the reply arrives as code 7,
        // or as -2 with a busy message.
        Thread thread = new GetPersonListInfoThread(handler,intentCheckNotification4Aqjd.getId());

        thread.start();

        // Drives the slice upload. Each UploadFileThread posts code 5 with the server reply once
        // it has a response, or -2 when it gets none. A code 5 reply either starts the next slice
        // or ends the chain.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) { //上传下一片或处理上传结果
                    try {
                        // Continues while slices remain and the reply did not report failure;
                        // optBoolean defaults to true, so a reply without "success" still
                        // continues. With 3 slices: after slice 0 fileIndex is 1, so slice 1 goes;
                        // after it, 2, so slice 2 goes; after it, 3, which is not below 3, so the
                        // final branch runs.
                        if (fileIndex < byteArrayList.size() && ((JSONObject) msg.obj).optBoolean("success", true)) {
                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                        } else { //文件上传完毕
                            try {
                                stopProgressDialog();
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                if (jsonObject.has("success")) {
                                    // Clearing the slices means a later upload starts from an
                                    // empty list.
                                    byteArrayList.clear();
                                    boolean hasSuccess = jsonObject.getBoolean("success");
                                    if (hasSuccess) {
                                        String result = "上传成功";
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

                                        // RESULT_OK lets the starting activity know the update and
                                        // its attachment went through.
                                        setResult(RESULT_OK);
                                        CheckNotificationInforUpdate4AqjdActivity.this.finish();
                                    }else{
                                        String returnMsg = jsonObject.optString("msg");
                                        Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    // Code -2: no reply from the server, so the chain stops and the remaining
                    // slices are discarded.
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext,  (String)msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // initView must run before setListeners, because setListeners uses the view fields that
        // initView looks up.
        initTopTitle();
        initView();
        setListeners();
        new GetCurrentDateThread(handler).start();
    }

    /**
     * Creates the dialog only when none exists and otherwise re-shows the same instance;
     * stopProgressDialog clears the field, so the next start builds a fresh one.
     */
    private void startProgressDialog() {
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A single denied permission closes the activity. An empty result array, which Android gives
     * when the request is interrupted, also closes it with a generic error.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionInfoCode:
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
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
        // These fields are made non-focusable so a tap neither opens the keyboard nor allows
        // typing; they act as buttons that open pickers, and their text is set only from picker
        // results.
        et_check_problem.setFocusable(false);
        et_check_problem.setFocusableInTouchMode(false);

        et_rectify_time.setFocusable(false);
        et_rectify_time.setFocusableInTouchMode(false);

        et_check_persons.setFocusable(false);
        et_check_persons.setFocusableInTouchMode(false);

        et_attachment.setFocusable(false);
        et_attachment.setFocusableInTouchMode(false);

        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);

        // The rectify-time field uses a touch listener, so the date picker opens on ACTION_DOWN
        // (see onTouch).
        et_rectify_time.setOnTouchListener(this);
        et_check_persons.setOnClickListener(this);
        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);

        et_check_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext,
                        CheckProblemNotificationQuery4AqjdActivity.class);

                // The chosen problems come back in onActivityResult under QueryProblemforCode.
                startActivityForResult(intent, QueryProblemforCode);//请求代码
            }
        });


        /**
         * 上传附件
         */
        et_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//设置类型
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, QueryAttachmentFileInforCode);//请求代码
            }
        });

        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext,
                        GetResponDepartmentTree4AqjdActivity.class);
                intent.putExtra("title", getString(R.string.risk_responsible_department));

                startActivityForResult(intent, QueryWorkableUnitInforCode);//请求代码
            }
        });

        // Drops the chosen file and marks the attachment as changed, so the update reports
        // attachModify 1 with an empty file name.
        im_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filePath = null;
                et_attachment.setText("");
                attachModify = 1;

            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order department, description, deadline, opinion; only the
                // first empty field is reported and focused.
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
                }  else {
                    intentCheckNotification4Aqjd.setCheckPersonNames(et_check_persons.getText().toString());

                    intentCheckNotification4Aqjd.setProblemDescription(et_problem_dis.getText().toString());
                    intentCheckNotification4Aqjd.setRectifyOpinions(et_rectify_request.getText().toString());
                    intentCheckNotification4Aqjd.setDepartmentId(problemDepartmentId);
                    intentCheckNotification4Aqjd.setAllName(et_workable_depart.getText().toString());
                    intentCheckNotification4Aqjd.setCheckProblemIds(problemIds);
                    intentCheckNotification4Aqjd.setRectifyTime(et_rectify_time.getText().toString());
                    intentCheckNotification4Aqjd.setFileName(et_attachment.getText().toString());
                    // The uuid is sent as null; the server returns a uuid in the reply, and
                    // ComfirmAsynTask stores it for the attachment upload.
                    intentCheckNotification4Aqjd.setUuid(null);

                    selectDepartmentAllName.clear();
                    // The current user's department always comes first; person_map must hold
                    // "allName" here, since toString is called on it.
                    String departmentAllName = SystemConstant4Aqjd.person_map.get("allName").toString();
                    selectDepartmentAllName.add(departmentAllName);
                    // Adds each inspector's department once, in list order. With the user in "A"
                    // and inspectors from A, B, B and C, the string becomes "A,B,C". An inspector
                    // whose lookup throws is skipped.
                    if (personInfoList != null && personInfoList.size() != 0) {
                        for(int i = 0; i < personInfoList.size(); i++) {
                            try {
                                PersonInfor4Aqjd selectedPersonInfor4Aqjd = personInfoList.get(i);
                                if (!selectDepartmentAllName.contains(selectedPersonInfor4Aqjd.getAllName())) {
                                    departmentAllName = departmentAllName + "," + selectedPersonInfor4Aqjd.getAllName();
                                    selectDepartmentAllName.add(selectedPersonInfor4Aqjd.getAllName());
                                }
                            }catch (Exception e){

                            }
                        }
                        intentCheckNotification4Aqjd.setCheckDepartmentNames(departmentAllName);
                    } else {
                            // With no inspectors loaded or picked, the current user from
                            // person_map becomes the only inspector, so checkPersonArray is never
                            // empty.
                            personInfoList = new ArrayList<PersonInfor4Aqjd>();
                            PersonInfor4Aqjd personInfor4Aqjd = new PersonInfor4Aqjd();
                            personInfor4Aqjd.setPersonName(SystemConstant4Aqjd.person_map.get("personName").toString());
                            personInfor4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
                            personInfor4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
                            personInfor4Aqjd.setAllName(SystemConstant4Aqjd.person_map.get("allName").toString());
                            personInfoList.add(personInfor4Aqjd);

                            intentCheckNotification4Aqjd.setCheckDepartmentNames(personInfor4Aqjd.getAllName());

                    }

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
                                    // execute runs onPreExecute on this thread before returning,
                                    // so the dialog already exists and this call only shows it
                                    // again.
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
        ll_number =(LinearLayout)findViewById(R.id.ll_number);
        // The number row appears only when the notification has a number.
        if(intentCheckNotification4Aqjd.getNumber()!=null && !intentCheckNotification4Aqjd.getNumber().equals("")) {
            ll_number.setVisibility(View.VISIBLE);
            tv_num = (TextView)findViewById(R.id.tv_num);
            int returnNumber = intentCheckNotification4Aqjd.getNumber();
            // Pads to five digits by keeping the last five characters: 42 gives "0000042", whose
            // last five are "00042". A number with more than five digits keeps only its last five.
            String numberStr = "00000"+returnNumber;
            String numStr = numberStr.substring(numberStr.length() - 5,numberStr.length());
            tv_num.setText("示例"+intentCheckNotification4Aqjd.getProfession()+"检("+intentCheckNotification4Aqjd.getYear()+")第"+numStr+"号");
        }else{
            ll_number.setVisibility(View.GONE);
        }
        et_check_persons = (EditText) findViewById(R.id.et_check_persons);
        et_check_persons.setText(intentCheckNotification4Aqjd.getCheckPersonNames());

        et_check_problem = (EditText) findViewById(R.id.et_check_problem);
        problemIds = intentCheckNotification4Aqjd.getCheckProblemIds();
        String numberArr = intentCheckNotification4Aqjd.getCheckProblemIds();
        if(numberArr!=null) {
            // The problem field shows a count, not names: "3,7,9" splits into 3 ids, so it shows
            // "3".
            int number = numberArr.split(",").length;
            et_check_problem.setText(String.valueOf(number));
        }
        ib_seachspe_add_more = (ImageButton)findViewById(R.id.ib_seachspe_add_more);
        ib_seachspe_delete_more = (ImageButton)findViewById(R.id.ib_seachspe_delete_more);
        et_attachment = (EditText) findViewById(R.id.et_attachment);
        et_attachment.setText(intentCheckNotification4Aqjd.getFileName());
        et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);
        et_workable_depart.setText(intentCheckNotification4Aqjd.getAllName());
        problemDepartmentId = intentCheckNotification4Aqjd.getDepartmentId();
        et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);
        et_rectify_time.setText(intentCheckNotification4Aqjd.getRectifyTime());
        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        et_problem_dis.setText(intentCheckNotification4Aqjd.getProblemDescription());
        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
        et_rectify_request.setText(intentCheckNotification4Aqjd.getRectifyOpinions());

        im_delete = (ImageView) findViewById(R.id.im_delete);

        bt_submit = (Button) findViewById(R.id.bt_submit);
    }

    /**
     * The back action finishes without calling setResult, so the caller receives RESULT_CANCELED.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText("修改" + "" + getString(R.string.check_notification));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckNotificationInforUpdate4AqjdActivity.this.finish();
            }
        });
    }

    /**
     * Posts the edited notification off the main thread. doInBackground reports through the fields
     * state, returnMessage and uuid, which onPostExecute then reads on the main thread.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {

            // Serializes the notification after the submit handler has copied the form values into
            // it.
            String checkNotificationJson = new Gson().toJson(intentCheckNotification4Aqjd);

            String path =  "http://203.0.113.10:8797/file/proxyDate.do";

            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode","updateCheckNotification");
            stringMap.put("checkNotificationJson",checkNotificationJson);
            // All three user fields are gated on a non-empty idCard, so personName and type2 are
            // sent only when idCard is.
            if(SystemConstant4Aqjd.person_map.get("idCard")!=null&&!SystemConstant4Aqjd.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            }
            if(SystemConstant4Aqjd.person_map.get("idCard")!=null&&!SystemConstant4Aqjd.person_map.get("idCard").equals("")) {
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
            }
            if(SystemConstant4Aqjd.person_map.get("idCard")!=null&&!SystemConstant4Aqjd.person_map.get("idCard").equals("")) {
                stringMap.put("type2", SystemConstant4Aqjd.person_map.get("type2"));
            }
            stringMap.put("attachModify",String.valueOf(attachModify));

            // Serializes whatever personInfoList holds at this point; the submit handler has made
            // sure it is not null or empty.
            String checkPersonArray = new Gson().toJson(personInfoList);
            stringMap.put("checkPersonArray",checkPersonArray);

            // Every request in this class uses this same envelope: the method name and its
            // arguments go in the "sql" map, with empty "where" and "order".
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();

            // A null result means no parsable reply; that case becomes state -1 with a busy
            // message.
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {

                try {
                    if (jsonObject.has("success")) {
                        boolean hasSuccess = jsonObject.getBoolean("success");
                        if (hasSuccess) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            // getString throws if "uuid" is missing. State then keeps its earlier
                            // value, and on a first run that value is 0, which onPostExecute
                            // handles as failure.
                            uuid = jsonObject.getString("uuid");
                            state = 1;
                        }else{
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    }else{
                        state = -1;
                        returnMessage="提交失败";
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            } else {
                returnMessage="服务器忙，请稍后...";
                state = -1;
            }

            // The return value is unused; results travel through the fields read in onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(state==1) {
                // A missing uuid, an empty one, or the text "null" in any case means no file needs
                // uploading, so the activity finishes with RESULT_OK.
                if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                    try {
                        // Reads the file chosen in onActivityResult and builds slices the same way
                        // as the code 4 path: total is the length divided by bufferSize, rounded
                        // up.
                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                        total = filePath.length() / SystemConstant4Aqjd.bufferSize;
                        if (filePath.length() % SystemConstant4Aqjd.bufferSize != 0) {
                            total += 1;
                        }
                        String fileName = filePath.getName();
                        // Keeps the extension with its dot: "report.pdf" gives ".pdf" and "README"
                        // gives "".
                        exp = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        while ((lenth = inputFile.read(buffer)) != -1) {
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }

                        inputFile.close();
                        // A zero-length file yields no slices, so the update counts as done
                        // without any upload.
                        if (byteArrayList.isEmpty()) {
                            stopProgressDialog();
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            CheckNotificationInforUpdate4AqjdActivity.this.finish();
                            return;
                        }

                        // Resets fileIndex so uploadHandler counts from the first slice; each
                        // reply raises it by one before the next check.
                        fileIndex = 0;
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    stopProgressDialog();
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    CheckNotificationInforUpdate4AqjdActivity.this.finish();
                }
            }else{
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view == ib_seachspe_add_more) {
            Intent intent = new Intent(mContext,
                    PersonInforQuery4AqjdActivity.class);
            startActivityForResult(intent, QueryPersonInforCode);

        }
        if (view == ib_seachspe_delete_more) {
            // Needs more than one inspector because the current user is filtered out below and
            // cannot be removed, so at least one other must exist.
            if(personInfoList != null && personInfoList.size()>1){
                ArrayList<PersonInfor4Aqjd> intentList = new ArrayList<>();
                for(int i = 0;i<personInfoList.size();i++){
                    PersonInfor4Aqjd pI = personInfoList.get(i);
                    if(!pI.getIdCard().equals(SystemConstant4Aqjd.person_map.get("idCard"))){
                        intentList.add(pI);
                    }
                }
                Intent intent = new Intent(mContext,
                        PersonInforDelete4AqjdActivity.class);
                intent.putExtra("personInfor",new Gson().toJson(intentList));
                // Uses the add request code, so the delete screen's result rebuilds personInfoList
                // through the same branch of onActivityResult.
                startActivityForResult(intent, QueryPersonInforCode);
            }else{
                et_check_persons.requestFocus();
                Toast.makeText(mContext, "没有其他联合检查人", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 按下整改时限时弹出日期选择框
     */
    @Override
    public boolean onTouch(View v,MotionEvent ev){
        // Returning false leaves the touch unconsumed, so the view's normal touch handling still
        // runs after the picker is shown.
        if (ev.getAction()==MotionEvent.ACTION_DOWN){
            if (v==et_rectify_time) {
                DateAndTimePicker4AqjdUtil dateAndTimePicker = new DateAndTimePicker4AqjdUtil();
                dateAndTimePicker.showDatePickerDialog(et_rectify_time,mContext);
            }
        }
        return false;
    }

    /**
     * The body calls FileTool4AqjdUtils.getPath only above API 19; the annotation records the
     * KITKAT requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing, and super is called only for RESULT_OK results.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryPersonInforCode) {
                if (personInfoList == null) {
                    personInfoList = new ArrayList<>();
                }
                // The list is rebuilt from scratch: the current user first, then each picked
                // person, with names comma-joined in the field. With user U and picks P1 and P2,
                // the text becomes "U,P1,P2". If parsing throws, only the people added before the
                // failure are kept.
                personInfoList.clear();
                try {
                    jsonArrayPerson = new JSONArray(data.getStringExtra("result"));

                    if(SystemConstant4Aqjd.person_map.containsKey("personName")){
                        et_check_persons.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
                        PersonInfor4Aqjd personInfor4Aqjd = new PersonInfor4Aqjd();
                        personInfor4Aqjd.setPersonName(SystemConstant4Aqjd.person_map.get("personName").toString());
                        personInfor4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
                        personInfor4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
                        personInfor4Aqjd.setAllName(SystemConstant4Aqjd.person_map.get("allName").toString());
                        personInfoList.add(personInfor4Aqjd);
                    }

                    if (jsonArrayPerson.length() > 0) {
                        for(int i = 0; i < jsonArrayPerson.length(); i++) {
                            PersonInfor4Aqjd selectedPersonInfor4Aqjd = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor4Aqjd.class);
                            if(selectedPersonInfor4Aqjd!=null) {
                                et_check_persons.append("," + selectedPersonInfor4Aqjd.getPersonName());
                                personInfoList.add(selectedPersonInfor4Aqjd);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            if (requestCode == QueryWorkableUnitInforCode) {
                try {
                    // The unit picker returns one unit as JSON; its name fills the field and its
                    // department id becomes problemDepartmentId, which submit sends.
                    WorkUnit4Aqjd unit = new Gson().fromJson(data.getStringExtra("result"), WorkUnit4Aqjd.class);

                    et_workable_depart.setText(unit.getAllName());
                    problemDepartmentId = unit.getDepartmentId();
                    workableUnit = unit;

                } catch (Exception e) {

                }
            }

            if (requestCode == QueryAttachmentFileInforCode) {
                Uri uri = data.getData();
                if ("file".equalsIgnoreCase(uri.getScheme())) {//使用第三方应用打开
                    attachPath = uri.getPath();
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                    attachModify = 1;
                    return;
                }
                // Above API 19, document-provider Uris need FileTool4AqjdUtils.getPath. A null
                // result keeps the previous attachment and shows a toast.
                if (Build.VERSION.SDK_INT > 19) {
                    String theFilePath = FileTool4AqjdUtils.getPath(this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    filePath = new File(attachPath);
                    attachModify = 1;
                    et_attachment.setText(filePath.getName());
                } else {
                    // At API 19 and below, the Uri is resolved through getRealPathFromURI.
                    attachPath = FileTool4AqjdUtils.getRealPathFromURI(this, uri);

                    filePath = new File(attachPath);
                    attachModify = 1;
                    et_attachment.setText(filePath.getName());
                }
            }

            if (requestCode == QueryProblemforCode) {

                selectedProblemName = data.getStringExtra("selectedProblemName");
                selectedArrayList = new ArrayList<>();
                String dis = "";
                // problemIds is reset before parsing, so the new selection replaces the old one
                // rather than adding to it.
                problemIds = "";
                try {
                    JSONArray jsonArrayProblem = new JSONArray(data.getStringExtra("result"));
                    if (jsonArrayProblem.length() > 0) {
                        for(int i = 0 ; i < jsonArrayProblem.length(); i++) {
                            CheckProblem4Aqjd checkProblem4Aqjd = new Gson().fromJson(jsonArrayProblem.getString(i), CheckProblem4Aqjd.class);
                            if(checkProblem4Aqjd!=null) {
                                selectedArrayList.add(checkProblem4Aqjd);
                                // Numbers follow the array position, and items are concatenated
                                // with no separator: descriptions "x" and "y" give "1.x2.y".
                                dis = dis + (i+1)+"."+checkProblem4Aqjd.getDescription();
                                problemIds = problemIds + checkProblem4Aqjd.getId() + ",";
                            }
                        }
                    }
                    et_check_problem.setText(String.valueOf(selectedArrayList.size()));
                    // Drops the trailing comma: "5,8," becomes "5,8". With no problems,
                    // substring(0, -1) throws, the empty catch swallows it, the count shows 0,
                    // problemIds stays "", and the description field is left unchanged.
                    problemIds = problemIds.substring(0,problemIds.length()-1);
                    et_problem_dis.setText(dis);
                } catch (Exception e) {

                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches the current inspector list for one notification and posts code 7 with the reply, or
     * -2 with a busy message, to the handler it was given.
     */
    class GetPersonListInfoThread extends Thread {
        private Handler mHandler;
        private int checkNotificationId;


        public GetPersonListInfoThread(Handler handler, int checkNotificationId) {
            this.mHandler = handler;
            this.checkNotificationId = checkNotificationId;
        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate.do";

            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode","getCheckNotificationAndPersonList");
            stringMap.put("checkNotificationId",checkNotificationId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();

            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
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

    /**
     * Sends one Base64 slice; uuid ties the slices to one file on the server, and sort and total
     * give its position. Each instance handles one slice, and uploadHandler starts the next.
     */
    class UploadFileThread extends Thread {

        private Handler mHandler;
        private String fileSlice;
        private String uuid;
        private String exp;
        private int sort;
        private long total;

        public UploadFileThread(Handler handler, String fileSlice, String uuid, String exp, int sort, long total) {
            this.mHandler = handler;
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
            stringMap.put("methodCode","uploadAttachment");
            stringMap.put("fileSlice",fileSlice);
            stringMap.put("uuid",uuid);
            stringMap.put("exp",exp);
            // sort is the zero-based list index, sent one-based: slice 0 of 3 goes out as sort "1"
            // with total "3".
            stringMap.put("sort",String.valueOf(sort + 1));
            stringMap.put("total",String.valueOf(total));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();

            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // The increment happens before the message is sent, so uploadHandler already sees
                // the index of the next slice when it compares against the list size.
                fileIndex++;
                Message message = Message.obtain();
                message.what = 5;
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

    /**
     * Asks the server for its date as yyyy-MM-dd and posts code 6. When the reply is null it sends
     * nothing, and currentDate keeps the device date.
     */
    class GetCurrentDateThread extends Thread {
        private Handler mHandler;


        public GetCurrentDateThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();


            String path = "http://203.0.113.10:8797/file/proxyDate.do";

            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode","getCurrentDate");
            stringMap.put("format","yyyy-MM-dd");

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();

            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }


}
