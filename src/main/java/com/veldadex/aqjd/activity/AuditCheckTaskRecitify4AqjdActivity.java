/*
 * Loads a check notification and its rectification record from the server, shows them as labelled
 * text plus a report page in a WebView, and lets the user submit an audit result of pass or reject
 * with an opinion. onCreate requests missing permissions, builds two main-thread Handlers, and
 * starts two worker threads: one fetches the notification detail (message 7) and one fetches the
 * server date (message 6). Submitting opens a confirmation dialog, then ComfirmAsynTask posts the
 * audit. If that succeeds with an upload id and a file, the file is cut into Base64 slices and
 * sent one UploadFileThread at a time, each reply on uploadHandler starting the next slice. The
 * slice list, fileIndex, uuid, exp and total are shared between the task, both handlers and the
 * upload threads, so only one upload may run at a time.
 */
package com.veldadex.aqjd.activity;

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
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.ApproveDict4Aqjd;
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.CheckNotification4Aqjd;
import com.veldadex.aqjd.Element.CheckNotificationRectify4Aqjd;
import com.veldadex.aqjd.Element.NeedDoTask4Aqjd;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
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
 * Also registered as a touch listener, but onTouch never consumes events.
 */
public class AuditCheckTaskRecitify4AqjdActivity extends AppCompatActivity implements View.OnTouchListener {

    private TextView mTv_check_department;
    private TextView mTv_duty_department;
    private TextView mTv_number;
    private TextView mTv_check_person;
    private TextView mTv_status;
    private TextView mRecitify_time;
    private TextView mTv_problem_description;
    private TextView mTv_recitify_opinion;
    private TextView mTv_attachment;
    private TextView mTv_issue_time;
    private TextView mTv_recitify_person;
    private TextView mTv_recitify_data;
    private TextView mTv_recitify_situation;
    private TextView mTv_recitify_attachment;

    private Context mContext;
    private Spinner mSp_audit;
    private EditText mEt_audit_opinion;
    private ImageView mIv_search;
    private Button mBt_submit;

    /**
     * Holds no value in the code shown; the detail response fills checkNotification4Aqjd and
     * checkNotificationRectify4Aqjd instead.
     */
    CheckInfo4Aqjd checkInfo4Aqjd;
    /**
     * Set by message 7. ComfirmAsynTask refuses to submit while it is still null, because its id
     * is the key of the audit request.
     */
    private CheckNotification4Aqjd checkNotification4Aqjd;
    private CheckNotificationRectify4Aqjd checkNotificationRectify4Aqjd;
    private Handler handler;
    private WebView mWebView;
    private String url;
    /**
     * Audit code sent as "result": 1 when the spinner shows pass, 2 when it shows reject. It keeps
     * its previous value, initially 0, for any other label.
     */
    private int result;
    private String opinion;
    private String returnMessage;
    /**
     * Outcome of ComfirmAsynTask: 1 on success, -1 on a reported failure. A JSONException leaves
     * it unchanged, so the default 0 also leads to the failure branch in onPostExecute.
     */
    private int state;
    /**
     * File uploaded after a successful audit. The upload branch in onPostExecute runs only when
     * this is non-null.
     */
    private File filePath;
    NeedDoTask4Aqjd intentNeedTask;
    private Handler uploadHandler;
    JSONArray jsonArrayList;
    private final int QueryAttachmentFileInforCode = 26;
    /**
     * Decides which branch message 4 takes. A non-empty path is read as the file to upload; an
     * empty one takes the other branch.
     */
    private String attachPath="";
    private ApproveDict4Aqjd wtlbOne;
    private final int PermissionInfoCode=28;
    private int index=-1;
    private int indexPosition=-1;
    /**
     * Number of slices the file is cut into, sent with every slice. It stays -1 until a file has
     * been measured.
     */
    long total=-1;
    /**
     * Byte count of the most recent read into the slice buffer. -1 marks end of stream.
     */
    int lenth=-1;
    /**
     * Server-side id that ties all slices of one upload together. It is replaced by each response
     * that carries one.
     */
    String uuid ="";
    /**
     * File extension including its dot, for example ".pdf" for "report.pdf", sent with every
     * slice.
     */
    String exp ="";
    /**
     * Base64 slices of the file in upload order. Slice i is sent with sort i+1. The list is
     * cleared when an upload ends, whether it succeeds or fails, and before a new file is read in
     * message 4.
     */
    ArrayList<String > byteArrayList=new ArrayList<>();
    /**
     * Null whenever no dialog is showing. startProgressDialog creates the dialog lazily, and
     * stopProgressDialog dismisses it and drops it.
     */
    private CustomProgressDialog progressDialog=null;
    /**
     * Starts as the device clock. It is replaced by the server date when message 6 parses
     * successfully.
     */
    Date currentDate=new Date();
    /**
     * Index of the next slice to send. UploadFileThread increments it after each reply, and
     * uploadHandler reads it to pick the next slice.
     */
    private int fileIndex = 1;
    private int QueryPersonInforCode=5;
    private PersonInfor4Aqjd leaderPersonInfor4Aqjd;
    private int QueryOWTLB1Code=7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_audit_check_task_infor_recitify_aqjd);
        // The launching screen passes the to-do task as a JSON string. Its businessId is used as
        // the check notification id for the detail request.
        intentNeedTask=new Gson().fromJson(getIntent().getStringExtra("needDoTask"),NeedDoTask4Aqjd.class);
        // Only permissions not yet granted are collected, so the system dialog is not shown when
        // everything is already allowed.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            // The answer arrives in onRequestPermissionsResult under PermissionInfoCode, which
            // closes the screen if anything is refused.
            ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode);
        }
        // Created on the main thread, so handleMessage runs there and may touch views. Every
        // message first dismisses the progress dialog, so each branch starts with no dialog
        // showing.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                // Message 1 only reports the server's "msg" text, whether success is true or
                // false.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result= jsonObject.getString("msg");
                                Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
                            }else{
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(msg.what == 4){
                    JSONObject jsonObject;
                    String result;
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if(!hasSuccess) {
                            return;
                        }else {
                            boolean successMessage = jsonObject.getBoolean("success");
                                if(!successMessage){
                                    String returnMsg = jsonObject.optString("msg");
                                    Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                                    return;
                                }else {
                                    result = jsonObject.getString("msg");
                                }
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        // getString throws when "list" is absent. The outer catch then swallows
                        // it, so nothing is uploaded and the screen stays open.
                        String list = jsonObject.getString("list");
                        if(list!=null&&!"".equals(list)&&!"NULL".equals(list)){
                            jsonArrayList=new JSONArray(list);
                            if(jsonArrayList!=null&&jsonArrayList.length()>0){
                                // The first list entry is split on "_" and its fourth field is the
                                // upload id. For example, "a_b_c_d" gives uuid "d". An entry with
                                // fewer than four fields throws and is swallowed by the catch
                                // below.
                                indexPosition=0;
                                String message=jsonArrayList.getString(indexPosition);
                                if(attachPath!=null&&!"".equals(attachPath)){
                                    String[] messageString=message.split("_");
                                    uuid=messageString[3];
                                    try {
                                        // Clearing first means the slices from an earlier file
                                        // never mix with this one.
                                        byteArrayList.clear();
                                        if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid
                                                .toUpperCase())) {
                                            File file = new File(attachPath);
                                            FileInputStream inputFile = new FileInputStream(file);
                                            byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                            // Ceiling division. If bufferSize were 1024, a
                                            // 2500-byte file gives 2500/1024 = 2, and the
                                            // remainder of 452 adds one, so total is 3.
                                            total = file.length() / SystemConstant4Aqjd.bufferSize;
                                            if (file.length() % SystemConstant4Aqjd.bufferSize != 0) {
                                                total += 1;
                                            }
                                            // 文件名
                                            String fileName = file.getName();
                                            // If the file name has no dot, lastIndexOf returns -1
                                            // and substring throws. The catch then skips the
                                            // upload.
                                            exp = fileName.substring(fileName.lastIndexOf("."));//exp
                                            // Each read fills up to bufferSize bytes. The exact
                                            // count is copied out because the last read is usually
                                            // shorter and the buffer is reused. NO_WRAP keeps each
                                            // slice free of line breaks.
                                            while ((lenth = inputFile.read(buffer)) != -1) {
                                                byte[] bufferRead = new byte[lenth];
                                                System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                String fileSlice = Base64.encodeToString(bufferRead,
                                                        Base64.NO_WRAP);//fileSlice
                                                byteArrayList.add(fileSlice);
                                            }
                                            inputFile.close();
                                            // Only the first slice is sent here. Every later slice
                                            // is sent from uploadHandler after the previous reply
                                            // arrives, so slices reach the server strictly in
                                            // order.
                                            index = 0;
                                            startProgressDialog();
                                            new UploadFileThread(uploadHandler,byteArrayList.get(index),uuid,exp,index,total).start();
                                        }else {
                                            String returnMsg = jsonObject.optString("msg");
                                            Toast.makeText(mContext,returnMsg,Toast
                                                    .LENGTH_SHORT).show();
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    // Same slicing as above, but only after the second "_" field
                                    // parses as an integer. A NumberFormatException skips the
                                    // upload through the catch.
                                    String[] messageString=message.split("_");
                                    uuid=messageString[3];
                                    try {
                                        Integer.parseInt(messageString[1]);
                                        byteArrayList.clear();
                                        if (uuid != null && !"".equals(uuid)
                                                && !"NULL".equals(uuid.toUpperCase())) {
                                            File file = new File("message");
                                            FileInputStream inputFile = new FileInputStream(file);
                                            byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                            total = file.length()/SystemConstant4Aqjd.bufferSize;
                                            if(file.length() % SystemConstant4Aqjd.bufferSize !=0 ){
                                                total+=1;
                                            }
                                            // 文件名
                                            String fileName =file.getName();
                                            exp = fileName.substring(fileName.lastIndexOf("."));//exp
                                            while((lenth = inputFile.read(buffer)) != -1) {
                                                byte[] bufferRead = new byte[lenth];
                                                System.arraycopy(buffer, 0, bufferRead, 0,lenth);
                                                String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);//fileSlice
                                                byteArrayList.add(fileSlice);
                                            }
                                            inputFile.close();
                                            index=0;
                                            startProgressDialog();
                                            new UploadFileThread(uploadHandler,byteArrayList.get(index),uuid,exp,index,total).start();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else{
                                Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }else{
                            Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }else if (msg.what == 6) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            if(jsonObject.getBoolean("success")){
                                String result= jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    currentDate = sdf.parse(jsonObject1.getString("currentDate"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(msg.what==7){
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            if(jsonObject.getBoolean("success")){
                                JSONObject jb=jsonObject.getJSONObject("result");
                                checkNotification4Aqjd=new Gson().fromJson(jb.get("checkNotification").toString(),CheckNotification4Aqjd.class);
                                checkNotificationRectify4Aqjd=new Gson().fromJson(jb.get("checkNotificationRectify").toString(),CheckNotificationRectify4Aqjd.class);
                                // The report page is selected by the notification id, so the
                                // WebView always shows the same record as the text fields.
                                url = "http://10.192.32.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全检查通知书.cpt&__bypagesize__=false&checkNotificationId=" + checkNotification4Aqjd.getId();
                                mWebView = (WebView) findViewById(R.id.web_view);
                                WebSettings webSettings = mWebView.getSettings();
                                webSettings.setJavaScriptEnabled(true);
                                // Caching is disabled so a re-opened notification always shows the
                                // current report rather than a stale copy.
                                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                                webSettings.setUseWideViewPort(true); //将图片调整到适合webview大小
                                webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕大小
                                webSettings.setSupportZoom(true); // 支持缩放
                                webSettings.setBuiltInZoomControls(true); // 设置支持放大缩小
                                // Dismissing again on page load is harmless: stopProgressDialog
                                // does nothing when no dialog exists.
                                mWebView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        stopProgressDialog();
                                    }

                                });
                                mWebView.loadUrl(url);
                                // These views exist because initView runs later in onCreate, but
                                // before this handler can process any message.
                                mTv_check_department.setText("检查部门：" + checkNotification4Aqjd.getCheckDepartmentNames());
                                mTv_duty_department.setText("责任部门：" + checkNotification4Aqjd.getAllName());
                                // Has its own try so that a missing "number" in the raw JSON only
                                // loses this one label, and the rest of the screen is still
                                // filled.
                                try {
                                    mTv_number.setText("编号：成铁" + checkNotification4Aqjd.getProfession() + "检(" + checkNotification4Aqjd.getYear() + ")第"
                                            + jb.getJSONObject
                                            ("checkNotification").getString("number") + "号");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mTv_check_person.setText("检查人：" + checkNotification4Aqjd.getCheckPersonNames());
                                // Status codes 0 to 7 map to fixed stage labels. Any other code,
                                // including negative ones, shows the default label.
                                switch (checkNotification4Aqjd.getStatus()) {
                                    case 0:
                                        mTv_status.setText("状态：待下发");
                                        break;

                                    case 1:
                                        mTv_status.setText("状态：待整改");
                                        break;

                                    case 2:
                                        mTv_status.setText("状态：整改驳回");
                                        break;

                                    case 3:
                                        mTv_status.setText("状态：安全科处理");
                                        break;

                                    case 4:
                                        mTv_status.setText("状态：领导审核");
                                        break;

                                    case 5:
                                        mTv_status.setText("状态：待销号");
                                        break;
                                    case 6:
                                        mTv_status.setText("状态：已销号");
                                        break;
                                    case 7:
                                        mTv_status.setText("状态：已撤销");
                                        break;
                                    default:
                                        mTv_status.setText("状态：待提交");
                                        break;
                                }
                                mTv_issue_time.setText("下发时间：" + checkNotification4Aqjd.getIssueTime());
                                mRecitify_time.setText("整改时限：" + checkNotification4Aqjd.getRectifyTime());
                                mTv_problem_description.setText("问题描述：" + checkNotification4Aqjd.getProblemDescription());
                                mTv_recitify_opinion.setText("整改意见：" + checkNotification4Aqjd.getRectifyOpinions());
                                mTv_attachment.setText("附件：" + checkNotification4Aqjd.getFileName());
                                mTv_recitify_person.setText("整改人:"+checkNotificationRectify4Aqjd.getPersonName());
                                mTv_recitify_data.setText("整改日期："+checkNotificationRectify4Aqjd.getRectifyDate());
                                mTv_recitify_situation.setText("整改情况："+checkNotificationRectify4Aqjd.getRectifyCondition());
                                mTv_recitify_attachment.setText("整改附件："+checkNotificationRectify4Aqjd.getRectifyFileName());
                            }else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // 从服务器获取检查通知书详情
        Thread thread = new GetCheckTaskListInfoThread(handler, intentNeedTask.getBusinessId());
        thread.start();
        // Drives the slice-by-slice upload. Code 5 means the previous slice got a response, and
        // any other code means the request failed.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    try {
                        // Intermediate replies are not inspected; only the reply to the last slice
                        // is checked. With 3 slices and fileIndex starting at 0, slices 0, 1 and 2
                        // are sent in turn, and when fileIndex reaches 3 the third reply decides
                        // the result.
                        if(fileIndex<byteArrayList.size()){
                            new UploadFileThread(uploadHandler,byteArrayList.get(fileIndex),uuid,exp,fileIndex,total).start();
                        }else{
                            try {
                                stopProgressDialog();
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                boolean hasSuccess = jsonObject.has("success");
                                if (hasSuccess) {
                                    // The list is cleared once the final reply is read, so a later
                                    // upload starts empty.
                                    byteArrayList.clear();
                                    boolean successMessage = jsonObject.getBoolean("success");
                                    if (successMessage) {
                                        String result= "上传成功";
                                        Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
                                        // RESULT_OK tells the caller that the audit and its file
                                        // went through, so it can refresh.
                                        setResult(RESULT_OK);
                                        finish();
                                    }else{
                                        String returnMsg = jsonObject.optString("msg");
                                        Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle();
        initView();
        // Runs in parallel with the detail fetch. Both replies share one handler and may arrive in
        // either order.
        new GetCurrentDateThread(handler).start();
    }
    /**
     * Reuses the existing dialog while one is showing, so calling this twice in a row, as the
     * submit path does, shows only one dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * Dropping the reference forces the next startProgressDialog to build a fresh dialog.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionInfoCode:
                // A single refused permission closes the screen. break stops the loop so finish
                // and the toast happen only once.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG)
                                    .show();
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
        }
    }
    /**
     * Fetches the notification detail off the main thread. It posts code 7 with the JSON on
     * success, or -2 with a busy message when no response could be read.
     */
    class GetCheckTaskListInfoThread extends Thread {
        private Handler mHandler;
        private int checkNotificationId;

        public GetCheckTaskListInfoThread(Handler handler, int businessId) {
            this.mHandler = handler;
            this.checkNotificationId = businessId;
        }
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            // Every request uses the same envelope: method-specific values go into the nested
            // "sql" map, next to a fixed "code", the login triple and empty "where" and "order"
            // fields.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getCheckNotificationDetail");
            stringMap.put("checkNotificationId", checkNotificationId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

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
     * Sends one Base64 slice per thread. uuid and exp tie the slice to its upload, and sort and
     * total let the server place and count the slices.
     */
    class UploadFileThread extends Thread {
        private Handler mHandler;
        private String fileSlice;
        private String uuid;
        private String exp;
        private int sort;
        private long total;
        public UploadFileThread(Handler handler,String fileSlice,String uuid,String exp,int sort,long total) {
            this.mHandler = handler;
            this.fileSlice = fileSlice;
            this.uuid = uuid;
            this.exp=exp;
            this.sort=sort;
            this.total =total;
        }
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "uploadAttachment");
            stringMap.put("fileSlice", fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // Sent one-based: the slice at list index 0 goes out with sort "1" and the last with
            // sort equal to total.
            stringMap.put("sort", String.valueOf((sort+1)));
            stringMap.put("total", String.valueOf(total));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // Incremented on the worker thread before the message is posted, so by the time
                // uploadHandler runs, fileIndex already points at the next slice.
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
     * Binds the views that message 7 fills and wires the dictionary search and the submit button.
     */
    private void initView() {
        mTv_check_department = (TextView) findViewById(R.id.tv_check_department);
        mTv_duty_department = (TextView) findViewById(R.id.tv_duty_department);
        mTv_number = (TextView) findViewById(R.id.tv_number);
        mTv_check_person = (TextView) findViewById(R.id.tv_check_person);
        mTv_status = (TextView) findViewById(R.id.tv_status);
        mRecitify_time = (TextView) findViewById(R.id.recitify_time);
        mTv_problem_description = (TextView) findViewById(R.id.tv_problem_description);
        mTv_recitify_opinion = (TextView) findViewById(R.id.tv_recitify_opinion);
        mTv_attachment = (TextView) findViewById(R.id.tv_attachment);
        mTv_issue_time = (TextView) findViewById(R.id.tv_issue_time);
        mTv_recitify_person=(TextView) findViewById(R.id.tv_recitify_person);
        mTv_recitify_data=(TextView)findViewById(R.id.tv_recitify_data);
        mTv_recitify_situation=(TextView)findViewById(R.id.tv_recitify_situation);
        mTv_recitify_attachment=(TextView)findViewById(R.id.tv_recitify_attachment);
        mSp_audit=(Spinner)findViewById(R.id.sp_audit);
        mEt_audit_opinion=(EditText)findViewById(R.id.et_audit);
        mIv_search=(ImageView)findViewById(R.id.iv_search);
        // Opens the opinion dictionary filtered by the selected audit label. The chosen entry
        // comes back under QueryOWTLB1Code and replaces the opinion text.
        mIv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(mContext, DictList4AqjdActivity.class);
                intent.putExtra("audit",mSp_audit.getSelectedItem().toString());
                startActivityForResult(intent,QueryOWTLB1Code);
            }
        });
        mBt_submit=(Button)findViewById(R.id.bt_submit) ;
        mBt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItem throws if the spinner has no items. An empty label is treated as
                // no choice.
                if(mSp_audit.getSelectedItem().toString().equals("")||mSp_audit.getSelectedItem().toString().equals(null)){
                    Toast.makeText(mContext,"请选择审核结果",Toast.LENGTH_SHORT).show();
                    mSp_audit.requestFocus();
                }else{
                    // A pass needs no opinion. A reject needs non-empty opinion text before the
                    // confirmation dialog appears.
                    if(mSp_audit.getSelectedItem().toString().equals("通过")){
                        result=1;

                    }else if(mSp_audit.getSelectedItem().toString().equals("驳回")){
                        result=2;
                        if (TextUtils.isEmpty(mEt_audit_opinion.getText())) {
                            Toast.makeText(mContext, "请输入审核意见", Toast.LENGTH_SHORT).show();
                            mEt_audit_opinion.requestFocus();
                            return;
                        }
                    }
                    // Read here, on the main thread, because ComfirmAsynTask sends the field from
                    // its background thread.
                    opinion=mEt_audit_opinion.getText().toString();
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("是否确定提交审核信息？")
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
                                    // The task's onPreExecute already shows the progress dialog,
                                    // so the following call reuses that same dialog instead of
                                    // creating a second one.
                                    new ComfirmAsynTask().execute();
                                    startProgressDialog();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Builds the title bar. Its back control simply closes the screen without setting a result.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText("检查通知书审核");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
        }
        return false;
    }
    /**
     * Posts the audit decision. Its outcome goes into the shared fields state, returnMessage and
     * uuid rather than the return value, and onPostExecute reads them on the main thread.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "auditCheckNotification");
            // Without the loaded notification there is no id to audit, so the task fails at once
            // with the busy message.
            if (checkNotification4Aqjd == null) {
                returnMessage = "服务器忙，请稍后...";
                state = -1;
                return null;
            }
            stringMap.put("checkNotificationId", checkNotification4Aqjd.getId());
            stringMap.put("result", result);
            stringMap.put("opinion", opinion);
            // The auditor's id card and name are sent only when the shared person map holds them.
            if (SystemConstant4Aqjd.person_map.get("idCard") != null && SystemConstant4Aqjd.person_map.get("idCard") != ""){
                stringMap.put("idCard",SystemConstant4Aqjd.person_map.get("idCard"));
            }
            if (SystemConstant4Aqjd.person_map.get("personName") != null && SystemConstant4Aqjd.person_map.get("personName") != ""){
                stringMap.put("personName",SystemConstant4Aqjd.person_map.get("personName"));
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            // The response may name an upload id. If "uuid" is absent, the
                            // exception is only logged and the previous uuid stays.
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            try {
                                uuid = jsonObject.getString("uuid");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
            if(state==1){
                // The upload runs only when the server returned a usable id and a file is set.
                // Otherwise the audit alone counts as done and the screen closes with RESULT_OK.
                if (uuid != null && !"".equals(uuid)
                        && !"NULL".equals(uuid.toUpperCase()) && filePath != null) {
                    try {
                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                        // Same ceiling division as in message 4: one extra slice whenever the
                        // length is not an exact multiple of bufferSize.
                        total = filePath.length()/SystemConstant4Aqjd.bufferSize;
                        if(filePath.length() % SystemConstant4Aqjd.bufferSize !=0 ){
                            total+=1;
                        }
                        // 文件名
                        String fileName =filePath.getName();
                        exp = fileName.substring(fileName.lastIndexOf("."));//exp
                        while((lenth = inputFile.read(buffer)) != -1) {
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0,lenth);
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);//fileSlice
                            byteArrayList.add(fileSlice);
                        }
                        inputFile.close();
                        // Unlike the message 4 path, this starts the counter at 0, so the first
                        // slice sent here and each one after it is chosen by fileIndex.
                        fileIndex=0;
                        new UploadFileThread(uploadHandler,byteArrayList.get(fileIndex),uuid,exp,fileIndex,total).start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    stopProgressDialog();
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }else {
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
     * Only RESULT_OK replies are handled; a cancelled picker changes nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A leader picked from the person list is stored and, after confirmation, the same
            // audit task is submitted. Any parse error is silently ignored.
            if(requestCode==QueryPersonInforCode){
                try {
                    leaderPersonInfor4Aqjd= new Gson().fromJson(data.getStringExtra("result"), PersonInfor4Aqjd.class);
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("是否确定转领导审核？")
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
                                    new ComfirmAsynTask().execute();
                                    startProgressDialog();
                                }
                            }).show();
                } catch (Exception e) {
                }
            }
            // The dictionary entry chosen from the search icon replaces the whole opinion text
            // with its description.
            if(requestCode==QueryOWTLB1Code){
                wtlbOne= new Gson().fromJson(data.getStringExtra("result"), ApproveDict4Aqjd.class);
                mEt_audit_opinion.setText(wtlbOne.getDescription());
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks the server for today's date in yyyy-MM-dd. It posts code 6 only when a response
     * arrives; on failure it sends nothing, and currentDate keeps the device time.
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
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getCurrentDate");
            stringMap.put("format","yyyy-MM-dd");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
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
