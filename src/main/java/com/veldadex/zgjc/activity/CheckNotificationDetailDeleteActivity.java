/*
 * Shows a check notification, passed in as JSON through the intent, in read-only fields, and holds
 * the network workers that send updates and attachments for it. onCreate parses the extra, asks
 * for any missing permissions, builds two main-thread Handlers, fills the views and starts a
 * server-date fetch. Each worker sends one request to the same proxy endpoint and posts the reply
 * back by message code: 6 for the date, 4 for a check-info reply, 5 for each uploaded slice, and
 * -2 when no reply came. An attachment is read in SystemConstant.bufferSize chunks and each chunk
 * is Base64-encoded into byteArrayList. The slices are then sent one thread at a time, each reply
 * starting the next until fileIndex reaches the list size. fileIndex, uuid, exp, total and
 * byteArrayList are shared by the handlers, the AsyncTask and the upload threads.
 */
package com.veldadex.zgjc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.CheckNotification;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.Element.WorkUnit;
import com.dorvarel.widgets.CustomProgressDialog;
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
 * 通知详情
 */
public class CheckNotificationDetailDeleteActivity extends AppCompatActivity {
    /**
     * initView hides this button, so the screen offers no submit action of its own.
     */
    private Button bt_submimt;//确认提交
    private EditText et_check_persons;//检查人员
    private EditText et_check_problem;//检查问题
    private EditText et_problem_dis;
    private EditText et_attachment;//附件
    private EditText et_workable_depart;//责任单位
    private EditText et_rectify_time;//整改时限
    private EditText et_rectify_request;//整改要求
    private ImageButton ib_seachspe_add_more;//更多附件的 添加
    private ImageButton ib_seachspe_delete_more;//更多附件的 删除

    private Context mContext;

    /**
     * Compared with requestCode in onActivityResult to pick out a person-selection result, whose
     * "result" extra is a JSON array of PersonInfor.
     */
    private final int QueryPersonInforCode = 1;//查询人员回传标识
    /**
     * Compared with requestCode in onActivityResult to pick out a work-unit result, whose "result"
     * extra is a single WorkUnit JSON object.
     */
    private final int QueryWorkableUnitInforCode = 13;//查询责任单位回传标识
    private final int QueryAttachmentFileInforCode = 26;

    //选择责任单位
    private WorkUnit workableUnit;
    /**
     * Taken from the WorkUnit chosen in onActivityResult, and updated together with workableUnit
     * and the department text.
     */
    private String problemDepartmentId;
    private ArrayList<String> selectDepartmentAllName = new ArrayList<>();

    private int type;
    private String allName;
    private ArrayList<PersonInfor> personInfoList;
    private Handler uploadHandler;
    /**
     * Starts empty. The what==4 handler branches on whether it is empty, and ComfirmAsynTask opens
     * it as the attachment to slice and upload.
     */
    private String attachPath = "";
    private File filePath;

    /**
     * Request code for the permission dialog started in onCreate; onRequestPermissionsResult only
     * acts on results carrying this code.
     */
    private final int PermissionInfoCode = 28;


    private Handler handler;

    /**
     * Position of the first slice. It is set to 0 just before the first UploadFileThread starts,
     * while later slices are chosen through fileIndex.
     */
    private int index = -1;
    JSONArray jsonArrayPerson;
    /**
     * Holds the "list" array from a what==4 reply. Only its first entry is read, at indexPosition
     * 0.
     */
    JSONArray jsonArrayList;
    private int indexPosition = -1;
    /**
     * Slice count, rounded up from file length over bufferSize. If bufferSize were 1024, a
     * 2500-byte file gives 2500/1024 = 2 plus 1 for the remainder, so 3.
     */
    long total = -1;
    /**
     * Byte count of the last read; -1 ends the read loops.
     */
    int lenth = -1;
    String uuid = "";
    /**
     * Extension from the last dot of the file name, dot included, sent with every slice.
     */
    String exp = "";
    /**
     * Base64 text of each chunk in file order, so entry i goes out with sort i+1.
     */
    ArrayList<String> byteArrayList = new ArrayList<String>();
    CheckInfo checkInfo;//检查记录

    //接口返回状态
    private int state;

    private String personName;

    //进度条
    private CustomProgressDialog progressDialog = null;

    //当前服务器时间
    Date currentDate = new Date();
    private String selectedProblemName;
    private String problemIds;
    private String checkPersonIdCards;
    private String idCard;
    /**
     * Text that ComfirmAsynTask.onPostExecute shows as a toast: the server's msg, or a fixed
     * failure or busy text.
     */
    private String returnMessage;

    private CheckNotification checkNotification;
    /**
     * Parsed once in onCreate. initView and ComfirmAsynTask read it without a null check, so the
     * "checkNotification" extra must be present.
     */
    CheckNotification intentCheckNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        this.setContentView(R.layout.activity_check_notification_infor_update);
        // Must run before initView, which fills every field from this object.
        intentCheckNotification = new Gson().fromJson(this.getIntent().getStringExtra("checkNotification"),CheckNotification.class);
        //动态申请权限
            List<String> permissionList = new ArrayList<>();
            // Only permissions not yet granted go into the list. If all three are granted, no
            // dialog is shown and onRequestPermissionsResult is not called for PermissionInfoCode.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (!permissionList.isEmpty()) {
                String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                ActivityCompat.requestPermissions(CheckNotificationDetailDeleteActivity.this, permissions, PermissionInfoCode);
            }

        // Main-thread handler for the date and check-info workers. Every message first dismisses
        // the progress dialog, then is routed by msg.what.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                CheckNotificationDetailDeleteActivity.this.stopProgressDialog();
                // Shows the server's msg whether success is true or false; a reply with no success
                // key is dropped without a toast.
                if(msg.what==1){
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(CheckNotificationDetailDeleteActivity.this.mContext, result, Toast.LENGTH_SHORT).show();
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(CheckNotificationDetailDeleteActivity.this.mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (msg.what==4){
                    JSONObject jsonObject;
                    String result;
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if(!hasSuccess){
                            return;
                        }
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (!successMessage) {
                            String returnMsg = jsonObject.optString("msg");
                            Toast.makeText(CheckNotificationDetailDeleteActivity.this.mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        result = jsonObject.getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        // A missing "list" key throws into the empty catch below, so nothing
                        // further happens. An empty or "NULL" list means there is nothing to
                        // upload, so the screen shows result and closes.
                        String list  = jsonObject.getString("list");
                        if(list==null||"".equals(list)||"NULL".equals(list)){
                            Toast.makeText(CheckNotificationDetailDeleteActivity.this.mContext,result,Toast.LENGTH_SHORT).show();
                            CheckNotificationDetailDeleteActivity.this.finish();
                            return;
                        }
                        jsonArrayList = new JSONArray(list);
                        if(jsonArrayList==null||jsonArrayList.length()<=0){
                            Toast.makeText(CheckNotificationDetailDeleteActivity.this.mContext,result,Toast.LENGTH_SHORT).show();
                            CheckNotificationDetailDeleteActivity.this.finish();
                            return;
                        }

                        // Only the first entry is used. It is split on underscores and part 3
                        // becomes uuid, so "a_2_b_c" gives uuid "c". An entry with fewer than four
                        // parts throws into the outer empty catch.
                        indexPosition = 0;
                        String message = jsonArrayList.getString(indexPosition);
                        // An empty attachPath takes the first branch. In that branch an empty or
                        // "NULL" uuid stops silently without closing the screen.
                        if(CheckNotificationDetailDeleteActivity.this.attachPath==null||"".equals(CheckNotificationDetailDeleteActivity.this.attachPath)) {
                            String[] messageString = message.split("_");
                            uuid = messageString[3];
                            try {
                                int state = Integer.parseInt(messageString[1]);
                                byteArrayList.clear();
                                if (uuid == null || "".equals(uuid) || "NULL".equals(uuid.toUpperCase())) {
                                    ;return;
                                }

                                File file = new File("message");
                                FileInputStream inputFile = new FileInputStream(file);
                                byte[] buffer = new byte[SystemConstant.bufferSize];
                                total = file.length() / SystemConstant.bufferSize;
                                if (file.length() % SystemConstant.bufferSize != 0) {
                                    total += 1;
                                }

                                String fileName = file.getName();
                                exp = fileName.substring(fileName.lastIndexOf("."));

                                while ((lenth = inputFile.read(buffer)) != -1) {
                                    //附件上传
                                    byte[] bufferRead = new byte[lenth];
                                    System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                    String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                    byteArrayList.add(fileSlice);
                                }
                                inputFile.close();

                                index = 0;
                                fileIndex = 0;
                                CheckNotificationDetailDeleteActivity.this.startProgressDialog();
                                new CheckNotificationDetailDeleteActivity.UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            String[] messageString = message.split("_");
                            // With an attachment path set, an empty or "NULL" uuid means the
                            // server expects no file, so the screen shows result and closes as in
                            // the empty-list case.
                            uuid = messageString[3];
                            try{

                                byteArrayList.clear();
                                if (uuid == null || "".equals(uuid) || "NULL".equals(uuid.toUpperCase())) {
                                    Toast.makeText(CheckNotificationDetailDeleteActivity.this.mContext,result,Toast.LENGTH_SHORT).show();
                                    CheckNotificationDetailDeleteActivity.this.finish();
                                    return;
                                }

                                // Opening or reading the file may fail. The catch below only
                                // prints, after the progress dialog from the handler has already
                                // been dismissed.
                                File file = new File(CheckNotificationDetailDeleteActivity.this.attachPath);
                                FileInputStream inputFile = new FileInputStream(file);
                                byte[] buffer = new byte[SystemConstant.bufferSize];
                                // Rounds up so a final partial chunk gets its own slice. With
                                // bufferSize 1024 and a 2048-byte file, total stays 2.
                                total = file.length() / SystemConstant.bufferSize;
                                if (file.length() % SystemConstant.bufferSize != 0) {
                                    total += 1;
                                }

                                String fileName = file.getName();
                                // For "report.pdf" this gives ".pdf". A name with no dot makes
                                // substring(-1) throw, which the catch below takes.
                                exp = fileName.substring(fileName.lastIndexOf("."));

                                while ((lenth = inputFile.read(buffer)) != -1) {
                                    //附件上传
                                    byte[] bufferRead = new byte[lenth];
                                    System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                    String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                    byteArrayList.add(fileSlice);
                                }
                                inputFile.close();

                                // Both counters restart at 0, so the first slice goes with sort 1.
                                // uploadHandler then keeps going from fileIndex, which each
                                // successful UploadFileThread advances.
                                index = 0;
                                fileIndex = 0;
                                // The dialog stays up for the whole slice chain and is dismissed
                                // by uploadHandler on the last reply or on a failure.
                                CheckNotificationDetailDeleteActivity.this.startProgressDialog();
                                new CheckNotificationDetailDeleteActivity.UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {

                    }
                }else if(msg.what==6){
                    try {
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        // The "result" value is itself a JSON string and is parsed a second time.
                        // Its yyyy-MM-dd date matches the format GetCurrentDateThread asks for,
                        // and a parse failure keeps the previous currentDate.
                        if(jsonObject.has("success")){
                            boolean success = jsonObject.getBoolean("success");
                            if(success){
                                String result= jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    currentDate = sdf.parse(jsonObject1.getString("currentDate"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }else{
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(CheckNotificationDetailDeleteActivity.this.mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else{
                    // Any other code, in practice -2 from a worker with no reply, carries a String
                    // in obj that is shown as is.
                    Toast.makeText(CheckNotificationDetailDeleteActivity.this.mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Drives the slice chain. UploadFileThread raises fileIndex before posting 5, so fileIndex
        // below the list size means a slice is still unsent. With 3 slices, replies one and two
        // start slices 1 and 2, and reply three reaches the final branch. Only the last reply's
        // success flag is checked.
        uploadHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==5){
                    try{


                        if(CheckNotificationDetailDeleteActivity.this.fileIndex<CheckNotificationDetailDeleteActivity.this.byteArrayList.size()){
                            // Each thread sends one slice, so requests stay in file order; a new
                            // one starts only after the previous reply has arrived.
                            new CheckNotificationDetailDeleteActivity.UploadFileThread(uploadHandler,byteArrayList.get(fileIndex),uuid,exp,fileIndex,total).start();
                        }else{
                            try {
                                CheckNotificationDetailDeleteActivity.this.stopProgressDialog();
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                boolean hasSuccess = jsonObject.has("success");
                                if (hasSuccess) {
                                    // The list is cleared only when the last reply has a success
                                    // key, so the next upload starts from an empty list. A reply
                                    // without that key leaves the slices in place.
                                    byteArrayList.clear();
                                    boolean successMessage = jsonObject.getBoolean("success");
                                    if (successMessage) {
                                        String result = "上传成功";
                                        Toast.makeText(CheckNotificationDetailDeleteActivity.this.mContext,result, Toast.LENGTH_SHORT).show();
                                        // Closes the screen only after the whole file was
                                        // accepted. On a false success the screen stays open and
                                        // shows the server's msg.
                                        CheckNotificationDetailDeleteActivity.this.finish();
                                    } else {
                                        String returnMsg = jsonObject.optString("msg");
                                        Toast.makeText(CheckNotificationDetailDeleteActivity.this.mContext, returnMsg, Toast.LENGTH_SHORT).show();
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
                    CheckNotificationDetailDeleteActivity.this.stopProgressDialog();
                    Toast.makeText(CheckNotificationDetailDeleteActivity.this.mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView has to run before setListeners, which changes the EditText fields that initView
        // looks up.
        initTopTitle();
        initView();
        setListeners();

        // Started after handler is assigned, because the thread keeps the reference it receives
        // here.
        new GetCurrentDateThread(handler).start();
    }

    /**
     * Reuses the current dialog if one exists, so calling it twice shows only one dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }
    /**
     * Does nothing when no dialog exists, so both handlers can call it on every message.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Every upload path sets this to 0 before the first slice. UploadFileThread raises it on its
     * worker thread after a reply, and uploadHandler reads it on the main thread.
     */
    private int fileIndex = 1;


    /**
     *
     * @param requestCode       请求标识
     * @param permissions   请求授权的权限
     * @param grantResults  结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single denied permission shows the warning and closes the screen; break leaves the
        // loop so finish is called once. An empty result array, as when the request is
        // interrupted, closes the screen too.
        switch (requestCode) {
            case PermissionInfoCode:
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG).show();
                            this.finish();
                            break;
                        }
                    }
                } else {
                    Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
                    this.finish();
                }
                break;
            default:
                //do nothing
                break;
        }
    }

    /**
     * 设置监听器
     */
    private void setListeners() {

        // No click listeners are added here. This only makes the fields non-focusable, so tapping
        // them never opens the keyboard.
        et_check_problem.setFocusable(false);
        et_check_problem.setFocusableInTouchMode(false);

        et_rectify_time.setFocusable(false);
        et_rectify_time.setFocusableInTouchMode(false);

        et_check_persons.setFocusable(false);
        et_check_persons.setFocusableInTouchMode(false);

        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);
    }

    /**
     * 初始化view
     */
    private void initView() {
        bt_submimt = (Button) findViewById(R.id.bt_submit);
        bt_submimt.setVisibility(View.GONE);
        et_check_persons = (EditText) findViewById(R.id.et_check_persons);
        et_check_persons.setText(intentCheckNotification.getCheckPersonNames());
        et_check_problem = (EditText) findViewById(R.id.et_check_problem);
        // Counts the comma-separated ids, so "3,7,9" shows 3. An empty string still splits into
        // one element and shows 1. The id string must not be null.
        int number = intentCheckNotification.getCheckProblemIds().split(",").length;
        et_check_problem.setText("已选择" +number+"个");
        ib_seachspe_add_more = (ImageButton) findViewById(R.id.ib_seachspe_add_more);
        ib_seachspe_delete_more = (ImageButton) findViewById(R.id.ib_seachspe_delete_more);
        et_attachment = (EditText) findViewById(R.id.et_attachment);
        et_attachment.setText(intentCheckNotification.getFileName());
        // Disabled as well as non-focusable, so the attachment name cannot be edited or selected.
        et_attachment.setFocusable(false);
        et_attachment.setEnabled(false);
        et_attachment.setFocusableInTouchMode(false);
        et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);
        et_workable_depart.setText(intentCheckNotification.getAllName());
        et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);
        et_rectify_time.setText(intentCheckNotification.getRectifyTime());

        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        et_problem_dis.setText(intentCheckNotification.getProblemDescription());
        et_problem_dis.setFocusable(false);
        et_problem_dis.setFocusableInTouchMode(false);

        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
        et_rectify_request.setText(intentCheckNotification.getRectifyOpinions());
        et_rectify_request.setFocusable(false);
        et_rectify_request.setFocusableInTouchMode(false);
        et_rectify_request.setEnabled(false);
    }

    /**
     * 设置头部标题
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.check_notification));
        // Back closes the screen without setting a result.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckNotificationDetailDeleteActivity.this.finish();
            }
        });
    }

    /**
     * 获取参数
     * @param requestCode   请求code
     * @param resultCode    回传code
     * @param data          数据
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped, and super is called only inside this branch.
        if(resultCode==RESULT_OK){
            if (requestCode == QueryPersonInforCode) {//人员
                try {
                    jsonArrayPerson = new JSONArray(data.getStringExtra("result"));
                    // The text is reset to the logged-in person's name and each chosen name is
                    // added after a comma, so A with picks B and C gives "A,B,C". Without
                    // personName in the map, the names are added to whatever text was already
                    // there.
                    if (SystemConstant.person_map.containsKey("personName")) {
                        et_check_persons.setText(SystemConstant.person_map.get("personName").toString());
                    }
                    if(jsonArrayPerson.length()>0){
                        for (int index = 0;index<jsonArrayPerson.length();index++){
                            PersonInfor selectedPersonInfor = new Gson().fromJson(jsonArrayPerson.getString(index),PersonInfor.class);
                            if(selectedPersonInfor!=null){
                                et_check_persons.append(","+selectedPersonInfor.getPersonName());
                            }
                        }
                    }
                }catch (Exception e){
                }
            }
            if (requestCode == QueryWorkableUnitInforCode) {//责任单位
                try {
                    // A parse failure or missing extra is swallowed, and the old unit, department
                    // id and text stay as they were.
                    WorkUnit unit = new Gson().fromJson(data.getStringExtra("result"),WorkUnit.class);
                    et_workable_depart.setText(unit.getAllName());
                    problemDepartmentId = unit.getDepartmentId();
                    workableUnit = unit;
                }catch (Exception e){
                }
            }
            // The description joins "1.x" and "2.y" with no separator, and numbers come from the
            // array index, so a null entry leaves a gap. Ids 4 and 9 build "4,9," and the trailing
            // comma is cut to give "4,9".
            if (requestCode == QueryProblemforCode) {//问题描述
                selectedProblemName = data.getStringExtra("selectedProblemName");
                selectedArrayList = new ArrayList<>();
                String dis = "";
                problemIds = "";
                try {
                    JSONArray jsonArrayProblem = new JSONArray(data.getStringExtra("result"));
                    if(jsonArrayProblem.length()>0){
                        for (int index = 0;index<jsonArrayProblem.length();index++){
                            CheckProblem checkProblem = new Gson().fromJson(jsonArrayProblem.getString(index),CheckProblem.class);
                            if(checkProblem!=null){
                                selectedArrayList.add(checkProblem);
                                dis += (index+1) + "." +checkProblem.getDescription();
                                problemIds += checkProblem.getId() + ",";
                            }
                        }
                    }
                    et_check_problem.setText("已经选择"+selectedArrayList.size()+"个");

                    // With no problems chosen, problemIds is empty and substring(0,-1) throws. The
                    // catch then leaves et_problem_dis unchanged while the count already reads 0.
                    problemIds = problemIds.substring(0,problemIds.length()-1);
                    et_problem_dis.setText(dis);
                }catch (Exception e){
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private ArrayList<CheckProblem> selectedArrayList;

    /**
     * Sends intentCheckNotification as JSON with methodCode updateCheckNotification.
     * doInBackground leaves its outcome in state, returnMessage and uuid. onPostExecute then
     * either closes with RESULT_OK or turns attachPath into slices and starts the upload chain.
     */
    private class ComfirmAsynTask extends AsyncTask<String,Integer,String>{


        @Override
        protected String doInBackground(String... strings) {
            String checkNotificationJson = new Gson().toJson(intentCheckNotification);
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode","updateCheckNotification");
            stringMap.put("checkNotificationJson",checkNotificationJson);
            // All three checks test idCard, so personName and type2 are added only when idCard is
            // present in person_map.
            if(SystemConstant.person_map.get("idCard")!=null&&SystemConstant.person_map.get("idCard")!="") {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if(SystemConstant.person_map.get("idCard")!=null&&SystemConstant.person_map.get("idCard")!="") {
                stringMap.put("personName", SystemConstant.person_map.get("personName"));
            }
            if(SystemConstant.person_map.get("idCard")!=null&&SystemConstant.person_map.get("idCard")!="") {
                stringMap.put("type2", SystemConstant.person_map.get("type2"));
            }
            // When no persons were chosen, the logged-in person from person_map is sent as the
            // only check person. Each toString needs that key to be present.
            if(personInfoList==null||personInfoList.size()==0){
                personInfoList = new ArrayList<>();
                PersonInfor personInfor = new PersonInfor();
                personInfor.setPersonName(SystemConstant.person_map.get("personName").toString());
                personInfor.setIdCard(SystemConstant.person_map.get("idCard").toString());
                personInfor.setDepartmentId(SystemConstant.person_map.get("departmentId").toString());
                personInfor.setAllName(SystemConstant.person_map.get("allName").toString());
                personInfoList.add(personInfor);
            }
            String checkPersonArray = new Gson().toJson(personInfoList);
            stringMap.put("checkPersonArray",checkPersonArray);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<username>\",\"<password>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A JSONException here leaves state and returnMessage as they were before the call.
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
                    }else{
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
            if(state==1){
                // A missing or "NULL" uuid means no attachment step, so the screen closes at once
                // with RESULT_OK.
                if (uuid == null || "".equals(uuid) || "NULL".equals(uuid.toUpperCase())) {
                    CheckNotificationDetailDeleteActivity.this.stopProgressDialog();
                    Toast.makeText(CheckNotificationDetailDeleteActivity.this.mContext,returnMessage,Toast.LENGTH_SHORT).show();
                    CheckNotificationDetailDeleteActivity.this.setResult(RESULT_OK);
                    CheckNotificationDetailDeleteActivity.this.finish();
                    return;
                }

                try {
                    // Reads the file at attachPath; an IOException from opening or reading it is
                    // only printed.
                    CheckNotificationDetailDeleteActivity.this.filePath = new File(CheckNotificationDetailDeleteActivity.this.attachPath);
                    FileInputStream inputFile = new FileInputStream(CheckNotificationDetailDeleteActivity.this.filePath);
                    byte[] buffer = new byte[SystemConstant.bufferSize];
                     total = CheckNotificationDetailDeleteActivity.this.filePath.length() / SystemConstant.bufferSize;
                    if (CheckNotificationDetailDeleteActivity.this.filePath.length() % SystemConstant.bufferSize != 0) {
                        total += 1;
                    }

                    String fileName = CheckNotificationDetailDeleteActivity.this.filePath.getName();
                     exp = fileName.substring(fileName.lastIndexOf("."));

                    while ((lenth = inputFile.read(buffer)) != -1) {
                        //附件上传
                        byte[] bufferRead = new byte[lenth];
                        System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                        String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                        byteArrayList.add(fileSlice);
                    }
                    inputFile.close();

                    // byteArrayList is not cleared here, so it must already be empty or old slices
                    // would be sent first.
                    CheckNotificationDetailDeleteActivity.this.fileIndex = 0;
                    new CheckNotificationDetailDeleteActivity.UploadFileThread(uploadHandler,CheckNotificationDetailDeleteActivity.this.byteArrayList.get(CheckNotificationDetailDeleteActivity.this.fileIndex), uuid, exp, CheckNotificationDetailDeleteActivity.this.fileIndex, total).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                Toast.makeText(CheckNotificationDetailDeleteActivity.this.mContext,returnMessage,Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request. The no-attachment path dismisses it in onPostExecute, and
            // the upload path leaves it to uploadHandler once the chain ends.
            CheckNotificationDetailDeleteActivity.this.startProgressDialog();
        }
    }

    /**
     * Posts what 4 with the reply JSON, or -2 with a busy text, to the given handler. Besides the
     * CheckInfo it sends checkPersonIdCards, idCard, personName, allName and type from the
     * activity, so these must be set before it starts.
     */
    class SubmitCheckInfoThread extends Thread{
        private Handler mHandler;
        private CheckInfo checkInfo;
        public SubmitCheckInfoThread(Handler handler,CheckInfo checkInfo){
            this.mHandler=handler;
            this.checkInfo=checkInfo;
        }
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode","addCheckInfoAndProblem");
            stringMap.put("checkInfoJson",new Gson().toJson((checkInfo)));
            stringMap.put("checkPersonIdCards",CheckNotificationDetailDeleteActivity.this.checkPersonIdCards);
            stringMap.put("idCard",CheckNotificationDetailDeleteActivity.this.idCard);
            stringMap.put("personName",CheckNotificationDetailDeleteActivity.this.personName);
            stringMap.put("allName",CheckNotificationDetailDeleteActivity.this.allName);
            // type goes in as a boxed int, while UploadFileThread sends its numbers as strings.
            stringMap.put("type",CheckNotificationDetailDeleteActivity.this.type);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<username>\",\"<password>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 4;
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

    //上传文件线程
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

            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode","uploadAttachment");
            stringMap.put("fileSlice",fileSlice);
            stringMap.put("uuid",uuid);
            stringMap.put("exp",exp);
            stringMap.put("sort",String.valueOf(sort+1));
            stringMap.put("total",String.valueOf(total));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<username>\",\"<password>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // Raised before posting, so uploadHandler already sees the next index when it
                // handles 5. A failed request posts -2 and leaves the index as it was, so the
                // chain stops.
                fileIndex ++;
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

    //查询问题记录
    private int QueryProblemforCode = 5;//打开问题描述

    /**
     * Requests the server date as yyyy-MM-dd for the what==6 branch of handler. When no reply
     * comes, nothing is posted and currentDate keeps the device time.
     */
    class GetCurrentDateThread extends Thread{
        private Handler mHandler;
        public GetCurrentDateThread(Handler handler) {
            this.mHandler = handler;
        }
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode","getCurrentDate");
            stringMap.put("format","yyyy-MM-dd");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<username>\",\"<password>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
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
