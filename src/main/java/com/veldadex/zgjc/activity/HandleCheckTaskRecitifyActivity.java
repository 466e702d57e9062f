/*
 * Shows one check notification and its rectification record, and lets the user hand the
 * notification to a chosen leader for review, optionally followed by a chunked file upload.
 * onCreate starts two background threads that post JSON replies to handler on the main thread:
 * what 7 fills the labels and loads the report page in the WebView, and what 6 replaces
 * currentDate. Tapping submit picks a leader through another activity, and onActivityResult
 * confirms the choice and runs ComfirmAsynTask. When that call succeeds with a uuid and a
 * filePath, the file is split into Base64 slices in byteArrayList and sent one UploadFileThread at
 * a time, each reply on uploadHandler starting the next, with fileIndex as the shared cursor.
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
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.CheckNotification;
import com.veldadex.zgjc.Element.CheckNotificationRectify;
import com.veldadex.zgjc.Element.NeedDoTask;
import com.veldadex.zgjc.Element.PersonInfor;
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
 * Network results come back as Message objects to one of two Handlers created in onCreate, so the
 * fields below that a reply changes are read back on the main thread when that message is handled.
 */
public class HandleCheckTaskRecitifyActivity extends AppCompatActivity implements View.OnTouchListener {
    private Context mContext;
    NeedDoTask intentNeedTask;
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
    private Handler handler;
    private Button mBt_submit;
    private TextView mTv_recitify_person;
    private TextView mTv_recitify_data;
    private TextView mTv_recitify_situation;
    private TextView mTv_recitify_attachment;
    /**
     * Request code for the leader picker; onActivityResult matches on it before reading the chosen
     * person.
     */
    private int QueryPersonInforCode=5;
    private PersonInfor leaderPersonInfor;
    private CheckNotification checkNotification;
    private CheckNotificationRectify checkNotificationRectify;
    private Handler uploadHandler;
    private String url;
    private WebView mWebView;
    /**
     * Upload key returned by the hand-over call; every slice of one file is sent under it. A null
     * or empty value, or NULL in any letter case, counts as absent.
     */
    String uuid="";
    private final int QueryAttachmentFileInforCode=26;
    /**
     * Extension of the file being uploaded, dot included, sent unchanged with every slice.
     */
    String exp="";
    CheckInfo checkInfo;
    private String attachPath="";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int PermissionInfoCode=28;
    private int index=-1;
    private int indexPosition=-1;
    JSONArray jsonArrayList;
    /**
     * Number of slices the file splits into, the file length divided by SystemConstant.bufferSize
     * and rounded up; -1 until a file is read.
     */
    long total=-1;
    /**
     * Byte count of the latest read in the slicing loops; the final read can return fewer bytes
     * than the buffer holds.
     */
    int lenth=-1;
    /**
     * Base64 slices of the current file in file order; slice i is uploaded with sort i+1.
     */
    ArrayList<String> byteArrayList = new ArrayList();

    private CustomProgressDialog progressDialog = null;

    /**
     * Starts as the device time and is replaced by the server's yyyy-MM-dd date when what 6
     * arrives; if that request gets no reply, the device time stays.
     */
    Date currentDate=new Date();
    /**
     * Set by ComfirmAsynTask in the background and read in its onPostExecute: 1 means the
     * hand-over succeeded, and any other value is shown as a failure using returnMessage.
     */
    private int state;
    private String returnMessage;
    /**
     * File to upload after a successful hand-over; while it is null, onPostExecute closes the
     * screen without uploading anything.
     */
    private File filePath;
    /**
     * Index of the next slice to send. It is set to 0 before the first slice and incremented by
     * UploadFileThread after each reply, so uploadHandler sees it already pointing past the slice
     * just sent.
     */
    private int fileIndex=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_handle_check_task_infor_recitify);

        // The launching screen passes the task as JSON under needDoTask; its businessId is the
        // notification id requested below.
        intentNeedTask = new Gson().fromJson(getIntent().getStringExtra("needDoTask"), NeedDoTask.class);
        //动态申请权限
        List<String> permissionList = new ArrayList<>();
        // Only permissions not yet granted are collected, so the system dialog lists just those;
        // if all three are already held no request is made and onRequestPermissionsResult is not
        // called.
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
            ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode );
        }

        // Created on the main thread, so its messages run there and may update views. Every
        // message first dismisses the progress dialog, whichever request it answers.
        handler = new Handler() {  //创建Handler对象，用来配合创建的线程进行沟通。handleMessage（）也是在主线程里面。
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (!jsonObject.has("success")){

                        }
                        else{
                            if (jsonObject.getBoolean("success")){
                                String result=jsonObject.getString("msg");
                                Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
                            }
                            else{
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (msg.what == 4) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (!jsonObject.has("success")){

                            return;
                        }
                        else{
                            if (!jsonObject.getBoolean("success")){
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String result=jsonObject.getString("msg");
                            try{

                                String list=jsonObject.getString("list");
                                if (list==null || ("".equals(list)) || ("NULL").equals(list)){
                                    Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                                else {
                                    jsonArrayList=new JSONArray(list);
                                    if (jsonArrayList!= null && jsonArrayList.length()>0){
                                        indexPosition=0;
                                        String message =jsonArrayList.getString(indexPosition);
                                        if (attachPath!=null && !"".equals(attachPath)){

                                            String [] messageString= message.split("_");
                                            uuid=messageString[3];
                                            try{
                                                byteArrayList.clear();
                                                if (uuid==null || ("".equals(uuid)) || ("NULL").equals(uuid.toUpperCase())){
                                                    String returnMsg=jsonObject.optString("msg");
                                                    Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                                                    finish();
                                                }
                                                else {

                                                    File file = new File(attachPath);
                                                    FileInputStream inputFile = new FileInputStream(file);

                                                    byte[] buffer = new byte[SystemConstant.bufferSize];

                                                    total=file.length()/SystemConstant.bufferSize;
                                                    if (file.length()%SystemConstant.bufferSize!=0){
                                                        total+=1;
                                                    }
                                                    String fileName=file.getName();
                                                    exp=fileName.substring(fileName.lastIndexOf("."));
                                                    while ((lenth = inputFile.read(buffer)) != -1) {
                                                        byte[] bufferRead = new byte[lenth];
                                                        System.arraycopy(buffer, 0, bufferRead, 0, lenth);

                                                        String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                        byteArrayList.add(fileSlice);
                                                    }

                                                    inputFile.close();

                                                    index=0;
                                                    startProgressDialog();
                                                    new UploadFileThread(uploadHandler,byteArrayList.get(index), uuid, exp,index,total).start();
                                                }
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                        else {
                                            String [] messageString= message.split("_");
                                            uuid=messageString[3];
                                            try{
                                                Integer.parseInt(messageString[1]);
                                                byteArrayList.clear();
                                                if (uuid==null || ("".equals(uuid)) || ("NULL").equals(uuid.toUpperCase())){

                                                }
                                                else {

                                                    File file = new File("message");
                                                    FileInputStream inputFile = new FileInputStream(file);

                                                    byte[] buffer = new byte[SystemConstant.bufferSize];

                                                    total=file.length()/SystemConstant.bufferSize;
                                                    if (file.length()%SystemConstant.bufferSize!=0){
                                                        total+=1;
                                                    }
                                                    String fileName=file.getName();
                                                    exp=fileName.substring(fileName.lastIndexOf("."));
                                                    while ((lenth = inputFile.read(buffer)) != -1) {
                                                        byte[] bufferRead = new byte[lenth];
                                                        System.arraycopy(buffer, 0, bufferRead, 0, lenth);

                                                        String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                        byteArrayList.add(fileSlice);
                                                    }

                                                    inputFile.close();

                                                    index=0;
                                                    startProgressDialog();
                                                    new UploadFileThread(uploadHandler,byteArrayList.get(index), uuid, exp,index,total).start();
                                                }
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    else {
                                        Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }

                            }
                            catch (Exception e){

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (msg.what==6){
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (!jsonObject.has("success")){

                        }
                        else{
                            if (jsonObject.getBoolean("success")){
                                String result=jsonObject.getString("result");
                                JSONObject jsonObject1=new JSONObject(result);
                                try{
                                    SimpleDateFormat sdf  =   new SimpleDateFormat("yyyy-MM-dd");
                                    currentDate = sdf.parse(jsonObject1.getString("currentDate"));
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            else{
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (msg.what==7){
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (!jsonObject.has("success")){

                        }
                        else{
                            if (jsonObject.getBoolean("success")){
                                JSONObject jb= jsonObject.getJSONObject("result");
                                // jb.get returns the nested value and toString turns it back into
                                // JSON text for Gson; a missing key throws, and the outer catch
                                // then leaves the screen unfilled.
                                checkNotification = new Gson().fromJson(jb.get("checkNotification").toString(), CheckNotification.class);
                                checkNotificationRectify=new Gson().fromJson(jb.get("checkNotificationRectify").toString(),CheckNotificationRectify.class);
                                // The report page address carries the notification id, so the page
                                // shows this notification.
                                url="http://10.192.32.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全检查通知书.cpt&__bypagesize__=false&checkNotificationId="+checkNotification.getId();

                                // JavaScript is enabled and the cache is turned off so the report
                                // page is fetched fresh each time; the wide viewport with overview
                                // mode fits the page to the screen width, and the zoom controls
                                // let the user enlarge it.
                                mWebView = (WebView) findViewById(R.id.web_view);
                                WebSettings webSettings = mWebView.getSettings();

                                webSettings.setJavaScriptEnabled(true);
                                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                                //支持双击缩放
                                webSettings.setUseWideViewPort(true);
                                webSettings.setLoadWithOverviewMode(true);
                                //支持缩放
                                webSettings.setSupportZoom(true);
                                //设置出现缩放工具
                                webSettings.setBuiltInZoomControls(true);
                                // Closes the progress dialog when the page finishes loading. This
                                // reply already called stopProgressDialog, so this matters only if
                                // a dialog was shown again in the meantime.
                                mWebView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        stopProgressDialog();
                                    }
                                });
                                mWebView.loadUrl(url);

                                mTv_check_department.setText("检查部门："+checkNotification.getCheckDepartmentNames());
                                mTv_duty_department.setText("责任部门："+checkNotification.getAllName());
                                try {
                                    // Kept in its own try because the number is read from the raw
                                    // JSON with getString, which throws when the key is missing;
                                    // only this label is then left unset and the remaining labels
                                    // still fill in.
                                    mTv_number.setText("编号："+"甲局"+checkNotification.getProfession()+"检("+checkNotification.getYear()+")第"+jb.getJSONObject("checkNotification").getString("number")+"号");
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }

                                mTv_check_person.setText("检查人："+checkNotification.getCheckPersonNames());
                                // Status codes 0 to 7 map to fixed labels; any other code shows
                                // the default label.
                                switch (checkNotification.getStatus()) {
                                    case 0:
                                        mTv_status.setText("状态："+"待下发");
                                        break;
                                    case 1:
                                        mTv_status.setText("状态："+"待整改");
                                        break;
                                    case 2:
                                        mTv_status.setText("状态："+"整改驳回");
                                        break;
                                    case 3:
                                        mTv_status.setText("状态："+"安全科处理");
                                        break;
                                    case 4:
                                        mTv_status.setText("状态："+"领导审核");
                                        break;
                                    case 5:
                                        mTv_status.setText("状态："+"待销号");
                                        break;
                                    case 6:
                                        mTv_status.setText("状态："+"已销号");
                                        break;
                                    case 7:
                                        mTv_status.setText("状态："+"已撤销");
                                        break;
                                    default:
                                        mTv_status.setText("状态："+"待提交");
                                }

                                mTv_issue_time.setText("下发时间："+checkNotification.getIssueTime());
                                mRecitify_time.setText("整改时限："+checkNotification.getRectifyTime());
                                mTv_problem_description.setText("问题描述："+checkNotification.getProblemDescription());
                                mTv_recitify_opinion.setText("整改意见："+checkNotification.getRectifyOpinions());
                                mTv_attachment.setText("附件："+checkNotification.getFileName());


                                mTv_recitify_person.setText("整改人:" + checkNotificationRectify.getPersonName());
                                mTv_recitify_data.setText("整改日期：" + checkNotificationRectify.getRectifyDate());
                                mTv_recitify_situation.setText("整改情况：" + checkNotificationRectify.getRectifyCondition());
                                mTv_recitify_attachment.setText("整改附件：" + checkNotificationRectify.getRectifyFileName());



                            }
                            else{
                                String returnMsg=jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };
        //处理任务
        Thread thread=new GetCheckTaskListInfoThread(handler,intentNeedTask.getBusinessId());
        // Started before uploadHandler and the views are set up. Its reply is queued to the main
        // thread and cannot be handled until onCreate returns, and by then initView has bound
        // every label.
        thread.start();


        // Drives the slice-by-slice upload. Each what 5 means one slice got a JSON reply. While
        // slices remain, the next one is sent, and only the reply to the last slice is checked for
        // success.
        uploadHandler=new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what ==5) {
                    try {

                        // Example: with three slices, the replies to sort 1 and 2 find fileIndex
                        // at 1 and 2 and send the next slice. The reply to sort 3 finds fileIndex
                        // at 3, equal to the size, and falls through to the result check.
                        if (fileIndex < byteArrayList.size()) {

                            // Each slice is sent with the same uuid, exp and total; only the slice
                            // text and its index change.
                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex,total).start();

                        } else {
                            try{

                                stopProgressDialog();
                                JSONObject jsonObject = (JSONObject) msg.obj;

                                if (!jsonObject.has("success")){

                                }
                                else{
                                    // The slices are dropped once the final reply is read, whether
                                    // it reports success or not.
                                    byteArrayList.clear();

                                    if (jsonObject.getBoolean("success")){
                                        String result="上传成功";
                                        Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
                                        // RESULT_OK tells the launching screen that the hand-over
                                        // and its upload both completed.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                    else{
                                        String returnMsg=jsonObject.optString("msg");
                                        Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                                    }

                                }

                            }
                            catch (JSONException e){
                                e.printStackTrace();
                            }

                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
                else {
                    // Any other what is the -2 sent when a slice got no JSON reply. The chain
                    // stops there, the slices are discarded and the busy message is shown; no
                    // further slice is sent.
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                }
            }

        };
        //初始化顶部标题
        initTopTitle();
        //初始化View
        initView();
        //得到当前日期
        Thread getDate=new GetCurrentDateThread(handler);
        // Fetches the server date; its reply arrives as what 6 on the same handler that receives
        // the detail.
        getDate.start();
    }


    /**
     * Creates the dialog on first use and reuses it after that; calling this again while it exists
     * only shows the same instance.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();
    }


    /**
     * Dismisses and drops the dialog so the next start builds a new one. With no dialog it does
     * nothing, so every reply path can call it without checking.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied permission closes the screen, and so does an empty result array, which
        // Android delivers when the request is interrupted.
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

    /**
     * 初始化View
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

        mTv_recitify_person = (TextView) findViewById(R.id.tv_recitify_person);
        mTv_recitify_data = (TextView) findViewById(R.id.tv_recitify_data);
        mTv_recitify_situation = (TextView) findViewById(R.id.tv_recitify_situation);
        mTv_recitify_attachment = (TextView) findViewById(R.id.tv_recitify_attachment);

        mBt_submit = (Button) findViewById(R.id.bt_submit);
        // Taps do nothing until the what 7 reply has filled checkNotification. The leader picker
        // gets the notification's department id and answers through onActivityResult with
        // QueryPersonInforCode.
        mBt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNotification == null) {
                    return;
                }
                Intent intent=new Intent(mContext,LeaderPersonInforQueryActivity.class);
                intent.putExtra("departmentId",checkNotification.getDepartmentId());
                startActivityForResult(intent,QueryPersonInforCode);
            }
        });


    }

    /**
     * 初始化顶部标题
     */
    private void initTopTitle() {
        //初始化顶部标题
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText("检查通知书安全科处理");
        // The left back control only closes the screen, with no result set.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false in every case, so the touch is never consumed and passes on to the view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        }
        return false;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled. The picker returns the chosen leader as JSON under result,
        // and a null data Intent is caught below, so no confirm dialog appears.
        if (resultCode==RESULT_OK) {
            if (requestCode == QueryPersonInforCode) {
                try{
                    leaderPersonInfor=new Gson().fromJson(data.getStringExtra("result"), PersonInfor.class);
                    new SweetAlertDialog(mContext,SweetAlertDialog.WARNING_TYPE)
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
                                    // AsyncTask.execute runs onPreExecute on this thread before
                                    // returning, so the dialog already exists and this call shows
                                    // the same instance.
                                    startProgressDialog();
                                }
                            })
                            .show();

                }
                catch (Exception e){

                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }



    /**
     * Fetches the notification detail for the given id and posts it as what 7, or posts what -2
     * with a busy message when no JSON comes back.
     */
    class GetCheckTaskListInfoThread extends Thread {
        private Handler mHandler;

        private int checkNotificationId;

        public GetCheckTaskListInfoThread(Handler handler,int businessId) {
            mHandler = handler;
            this.checkNotificationId=businessId;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();

            stringMap.put("methodCode", "getCheckNotificationDetail");
            stringMap.put("checkNotificationId",checkNotificationId);


            // Every request here uses the same envelope: fixed code and login fields, the call
            // name and its arguments nested under sql, and empty where and order.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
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
     * Sends the hand-over to the chosen leader. The result reaches onPostExecute through the
     * activity fields state, returnMessage and uuid, not through the return value, which is always
     * null.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {  //第一个泛型String对应于doInBackground方法的参数类型，第二个泛型Integer对应于onProgressUpdate（）方法的参数类型

        @Override
        protected String doInBackground(String... params) {

            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();

            stringMap.put("methodCode", "handCheckNotificationToLeader");
            // Needs both checkNotification and leaderPersonInfor; the submit button and
            // onActivityResult set them before execute is called.
            stringMap.put("checkNotificationId",checkNotification.getId());
            stringMap.put("leaderIdCard",leaderPersonInfor.getIdCard());
            // The current user's idCard and personName are added only when
            // SystemConstant.person_map holds non-empty values; otherwise those keys are left out
            // of the request.
            if ((SystemConstant.person_map.get("idCard"))!=null && !"".equals(SystemConstant.person_map.get("idCard"))) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if ((SystemConstant.person_map.get("personName"))!=null && !"".equals(SystemConstant.person_map.get("personName"))) {
                stringMap.put("personName", SystemConstant.person_map.get("personName"));
            }

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                try {

                    // A reply without a success key counts as a failure. On success, uuid is taken
                    // from the reply; if the key is missing, the exception is caught and uuid
                    // keeps its earlier value, which starts empty.
                    if (!jsonObject.has("success")){
                        state=-1;
                        returnMessage="提交失败";
                    }
                    else{
                        if (jsonObject.getBoolean("success")){
                            String result=jsonObject.getString("msg");
                            returnMessage=result;
                            try{
                               uuid=jsonObject.getString("uuid");
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            state=1;
                        }
                        else{
                            String returnMsg=jsonObject.optString("msg");
                            returnMessage=returnMsg;
                            state=-1;
                        }
                    }
                } catch (JSONException e) {
                    // If reading the reply throws, state keeps its last value; from the initial 0,
                    // onPostExecute takes the failure path.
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
                // With no file to send, or no usable uuid (null, empty, or NULL in any letter
                // case), the hand-over alone counts as done and the screen closes with RESULT_OK.
                if (filePath == null || uuid==null || ("".equals(uuid)) || ("NULL").equals(uuid.toUpperCase())){
                    stopProgressDialog();
                    Toast.makeText(mContext,returnMessage,Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
                else {

                    try{


                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant.bufferSize];

                        // total is the slice count rounded up: with a bufferSize of 1024, a
                        // 2500-byte file gives 2 full slices and a remainder of 452, so total
                        // becomes 3.
                        total=filePath.length()/SystemConstant.bufferSize;
                        if (filePath.length()%SystemConstant.bufferSize!=0){
                            total+=1;
                        }
                        String fileName=filePath.getName();
                        // exp keeps the dot, so report.pdf gives .pdf.
                        exp=fileName.substring(fileName.lastIndexOf("."));
                        // A read can return fewer bytes than the buffer holds, so only the lenth
                        // bytes read are copied before encoding; NO_WRAP keeps each slice free of
                        // line breaks.
                        while ( (lenth = inputFile.read(buffer)) != -1) {
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer,0,bufferRead,0,lenth);

                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        inputFile.close();
                        // The dialog opened in onPreExecute stays open; uploadHandler closes it
                        // after the last slice or after the first slice that gets no reply.
                        fileIndex=0;
                        new UploadFileThread(uploadHandler,byteArrayList.get(fileIndex), uuid, exp,fileIndex,total).start();
                    }
                    catch (IOException e){
                        e.printStackTrace();
                    }

                }
            }
            else {
                stopProgressDialog();
                Toast.makeText(mContext,returnMessage,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

    }

    /**
     * Sends one Base64 slice with its file uuid, extension, 1-based position and the total slice
     * count. A JSON reply of any content advances fileIndex and posts what 5; no reply posts what
     * -2.
     */
    class UploadFileThread extends Thread{
        private Handler mHandler;
        private String fileSlice;
        private String uuid;
        private String exp;
        private int sort;
        private long total;

        public UploadFileThread(Handler handler, String fileSlice, String uuid, String exp,int sort,long total) {

            this.mHandler=handler;
            this.fileSlice=fileSlice;
            this.uuid=uuid;
            this.exp=exp;
            this.sort=sort;
            this.total=total;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();

            stringMap.put("methodCode", "uploadAttachment");
            stringMap.put("fileSlice",fileSlice);
            stringMap.put("uuid",uuid);
            stringMap.put("exp",exp);
            // sort is 1-based, so the first slice, index 0, is sent as 1, and the last is sent as
            // total.
            stringMap.put("sort",String.valueOf(sort+1));
            stringMap.put("total",String.valueOf(total));


            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // Incremented before posting, so when uploadHandler runs, fileIndex already names
                // the next slice to send.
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

    //得到当前日期
    class GetCurrentDateThread extends  Thread{

        private Handler mHandler;


        public GetCurrentDateThread( Handler handler) {
            this.mHandler=handler;

        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();

            // Asks for today's date in yyyy-MM-dd, the same pattern the what 6 branch parses with.
            stringMap.put("methodCode", "getCurrentDate");
            stringMap.put("format","yyyy-MM-dd");

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // On no reply nothing is posted, so currentDate keeps the device time and the progress
            // dialog is left as it is.
            if (jsonObject != null) {

                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }

}
