/*
 * Edits an existing check notification: it shows the notification's rendered report in a WebView,
 * fills an edit form from the notification passed as JSON in the launching intent, and lets the
 * user change the check persons, the responsible department, the selected problems, the
 * rectification deadline and the attachment. On submit the edited object is sent to the server by
 * ComfirmAsynTask; when the server answers with a uuid, the chosen file is read into Base64 chunks
 * and uploaded one chunk per request, each next chunk started from uploadHandler when the previous
 * response arrives. Worker threads never touch views: they post JSON results to handler or
 * uploadHandler, keyed by msg.what. byteArrayList, fileIndex, uuid, exp and total are the shared
 * state of that chunked upload.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the two person buttons and the check-persons field, and as
 * the touch listener for the deadline field, so onClick and onTouch compare the view against those
 * fields.
 */
public class CheckNotificationInforUpdateActivity extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener {
    private Context mContext;

    private CheckNotification checkNotification;

    CheckInfo checkInfo;

    private TextView tv_num;
    private EditText et_check_persons;
    private EditText et_check_problem;
    private EditText et_attachment;
    private EditText et_workable_depart;
    private EditText et_rectify_time;
    private EditText et_problem_dis;
    private EditText et_rectify_request;

    // 定义联合检查人添加和删除ImageButton
    private ImageButton ib_seachspe_add_more;
    private ImageButton ib_seachspe_delete_more;
    private ImageView im_delete;

    // 联合检查人查询代码
    private final int QueryPersonInforCode = 1;
    // 责任部门查询代码
    private final int QueryWorkableUnitInforCode = 13;

    /**
     * 附件上传查看的请求码
     */
    private final int QueryAttachmentFileInforCode = 26;

    // 联合检查人
    private ArrayList<PersonInfor> personInfoList;

    private String idCard;
    private String personName;

    // 检查问题ID
    private  String problemIds;
    //选择问题
    private  String selectedProblemName;
    /**
     * Problems picked in the problem query screen; rebuilt on each return and only used to count
     * the selection.
     */
    private ArrayList<CheckProblem> selectedArrayList;

    // 选中的TreeDepartment的所有名称
    private ArrayList<String> selectDepartmentAllName = new ArrayList<>();

    //所选部门的id
    private  String  problemDepartmentId;
    // 选择的文件路径
    private String attachPath = "";
    /**
     * File the user picked; ComfirmAsynTask reads it for the upload, and the delete icon sets it
     * back to null.
     */
    private File filePath;

    //检查人idcard
    private String checkPersonIdCards;



    /**
     * Main-thread handler for the person list (7), server date (6) and the other result codes;
     * anything else is shown as a toast of msg.obj.
     */
    private Handler handler;
    /**
     * Text from the last update request, written in doInBackground and shown in onPostExecute.
     */
    private String returnMessage;
    /**
     * 1 when the update request succeeded, -1 when it failed or got no reply; onPostExecute only
     * starts the upload when it is 1.
     */
    private int state;

    // 权限申请requestCode，用于判断是否成功获取到文件读写权限
    private final int  PermissionInfoCode = 28;

    /**
     * Attachment id returned by the server for the update; each chunk is uploaded under it, and a
     * blank or "NULL" value means no upload is needed.
     */
    String uuid = "";
    /**
     * Extension of the uploaded file including the dot, such as ".pdf", sent with every chunk.
     */
    String  exp = "";
    /**
     * Base64 text of each chunk of the file, in file order; index i holds bytes from i times the
     * buffer size onward.
     */
    ArrayList<String>  byteArrayList = new ArrayList<>();
    /**
     * Main-thread handler that receives each chunk's response and either starts the next chunk or
     * ends the upload.
     */
    private Handler uploadHandler;
    /**
     * Created on demand and set back to null on dismiss, so the next start builds a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * Request code for the problem query screen, matched in onActivityResult.
     */
    private int QueryProblemforCode = 5;
    private Button bt_submit;

    /**
     * 修改后的整改单位
     */
    private  WorkUnit  workableUnit;

    /**
     * Parsed "list" array from the upload-prepare response; only its first entry is read.
     */
    JSONArray jsonArrayList;
    JSONArray jsonArrayPerson;
    /**
     * Chunk number used for the first chunk started from the upload-prepare branch.
     */
    private   int index=  -1;
    private   int indexPosition = -1;
    /**
     * Number of chunks in the file, rounded up: for a buffer size of 1024 and a file of 2500 bytes
     * it is 2 + 1 = 3.
     */
    long  total = -1;
    /**
     * Byte count of the most recent read; -1 once the stream is exhausted, which ends the read
     * loops.
     */
    int lenth = -1;
    /**
     * Position of the next chunk to send; UploadFileThread increments it when a response arrives,
     * before uploadHandler checks it.
     */
    private  int  fileIndex= 1;

    /**
     * Sent to the server as "0" or "1"; it turns 1 when the user picks a new file or clears the
     * attachment.
     */
    private  int  attachModify   = 0  ;

    private  LinearLayout  ll_number;

    private String url;
    private  WebView mWebView;
    /**
     * Notification being edited, deserialized from the intent; the form reads from it and submit
     * writes the edits back into it before it is serialized.
     */
    CheckNotification intentCheckNotification;

    /**
     * Builds the screen in a fixed order: report WebView, permission request, both handlers, then
     * the views and listeners, with the person list and server date fetched in the background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.activity_check_notification_infor_update);

        // The launching intent must carry the notification as JSON under "checkNotification"; its
        // id drives the report address and the person list request.
        intentCheckNotification = new Gson().fromJson(getIntent().getStringExtra("checkNotification"), CheckNotification.class);

        // Report address with the notification id appended as its last query parameter, so the
        // WebView shows the stored version of this notification.
        url = "http://203.0.113.10:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全检查通知书.cpt&__bypagesize__=false&checkNotificationId="+intentCheckNotification.getId();
        mWebView = findViewById(R.id.web_view);
        // 获得WebSettings 对象
        WebSettings webSettings = mWebView.getSettings();

        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Bypasses the cache so the report always reflects the latest saved data.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 下面两个方法可以使页面自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //设置具有缩放功能
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // When the report page finishes loading, any progress dialog still showing is dismissed.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                stopProgressDialog();
            }
        });

        mWebView.loadUrl(url);

        // 请求读写文件和读取设备基本信息的权限
        List<String> permissionList = new ArrayList<>();
        // Only permissions not yet granted are collected, so no request is made when all three are
        // already held.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // The result comes back in onRequestPermissionsResult under PermissionInfoCode.
        if(!permissionList.isEmpty()){
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(this,permissions,PermissionInfoCode);
        }

        // Every message first dismisses the progress dialog, whatever its code, because each marks
        // the end of a background request.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();

                // Code 1: shows the server's "msg" text whether or not "success" is true.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        // Responses without a "success" key are ignored silently in this and the
                        // following branches.
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if(success){
                                String msg1 = jsonObject.getString("msg");
                                Toast.makeText(mContext,msg1,Toast.LENGTH_SHORT).show();
                            } else {
                                String result = jsonObject.optString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }// 附件上传准备
                else if(msg.what == 4){
                    try {
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if(success){
                                String msg1 = jsonObject.getString("msg");
                                try {
                                    String   list= jsonObject.getString("list");
                                    if(list != null && !"".equals(list) && !"NULL".equals(list))
                                    {
                                        // Only the first element of the list is used; its fields
                                        // are separated by underscores and the fourth one (index
                                        // 3) is the attachment uuid.
                                        jsonArrayList = new JSONArray(list);
                                        if(jsonArrayList != null && jsonArrayList.length() > 0) {
                                            indexPosition= 0;
                                            String   message=  jsonArrayList.getString(indexPosition);

                                            if(attachPath  == null || "".equals(attachPath))
                                            {
                                                // An element with fewer than four
                                                // underscore-separated parts throws here, and the
                                                // outer catch swallows it.
                                                String[] attachments =  message.split("_");

                                                uuid  = attachments[3];
                                                try {
                                                    // 校验附件序号
                                                    Integer.parseInt(attachments[1]);
                                                    byte[] buffer = null;
                                                    byteArrayList.clear();
                                                    if(uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase()))
                                                    {
                                                        File file = new File("message");
                                                        FileInputStream inputFile = new FileInputStream(file);
                                                        buffer = new byte[SystemConstant.bufferSize];
                                                        // Rounds up so a final partial chunk is counted: a
                                                        // file of exactly two buffers gives 2, one byte more
                                                        // gives 3.
                                                        total =  file.length()/SystemConstant.bufferSize;
                                                        if(file.length() % SystemConstant.bufferSize != 0){
                                                            total += 1;
                                                        }

                                                        // 取文件扩展名
                                                        String name = file.getName();
                                                        // Takes everything from the last dot on; a name
                                                        // without a dot makes substring throw, which the
                                                        // catch swallows before any upload starts.
                                                        exp = name.substring(name.lastIndexOf("."));
                                                        // Each read may fill less than the buffer, so only
                                                        // the first lenth bytes are copied before encoding;
                                                        // NO_WRAP keeps each chunk on one line.
                                                        while(( lenth = inputFile.read(buffer)) != -1){
                                                            byte[] bufferRead = new byte[lenth];
                                                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                            String str = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                            byteArrayList.add(str);
                                                        }

                                                        inputFile.close();
                                                        index = 0;

                                                        // 开始上传
                                                        startProgressDialog();

                                                        // Starts the upload with the first chunk; later
                                                        // chunks are chained by uploadHandler.
                                                        new UploadFileThread(uploadHandler,byteArrayList.get(index),uuid, exp,index,total).start();

                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }else
                                            {
                                                // attachPath holds a file the user picked, so that
                                                // file is read and uploaded under the uuid from the
                                                // list entry.
                                                String[] subs =  message.split("_");
                                                uuid = subs[3];

                                                try {
                                                    byte[] buffer = null;
                                                    byteArrayList.clear();

                                                    if(uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase()))
                                                    {
                                                        File file = new File(attachPath);
                                                        FileInputStream inputFile = new FileInputStream(file);
                                                        buffer = new byte[SystemConstant.bufferSize];
                                                        // Same round-up chunk count as above.
                                                        total =  file.length()/SystemConstant.bufferSize;
                                                        if(file.length() % SystemConstant.bufferSize != 0){
                                                            total += 1;
                                                        }

                                                        // 取文件扩展名
                                                        String name = file.getName();
                                                        exp = name.substring(name.lastIndexOf("."));
                                                        while(( lenth = inputFile.read(buffer)) != -1){
                                                            byte[] bufferRead = new byte[lenth];
                                                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);

                                                            String str = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                            byteArrayList.add(str);
                                                        }

                                                        inputFile.close();

                                                        index = 0;

                                                        // 开始上传
                                                        startProgressDialog();
                                                        // Starts the chained upload from chunk 0.
                                                        new UploadFileThread(uploadHandler,byteArrayList.get(index),uuid,exp,index,total).start();

                                                    } else {
                                                        String result = jsonObject.optString("msg");
                                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                                        // A blank or "NULL" uuid means there is nothing to
                                                        // upload; the server message is shown and the screen
                                                        // closes.
                                                        CheckNotificationInforUpdateActivity.this.finish();
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }else{
                                            // A list that parses to an empty array is treated like
                                            // a missing list: the message is shown and the screen
                                            // closes.
                                            Toast.makeText(mContext,msg1,Toast.LENGTH_SHORT).show();
                                            CheckNotificationInforUpdateActivity.this.finish();
                                        }
                                    }else{
                                        Toast.makeText(mContext,msg1,Toast.LENGTH_SHORT).show();
                                        CheckNotificationInforUpdateActivity.this.finish();
                                    }

                                }catch (Exception e)
                                {

                                }
                            }else{
                                String result = jsonObject.optString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
                // 当前日期

                else if(msg.what == 6){
                    try {
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if(success){
                                String result = jsonObject.getString("result");
                                // The "result" field is itself a JSON string and has to be parsed
                                // a second time.
                                JSONObject jsonObject1 =  new JSONObject(result);

                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    // Replaces the device-based default with the server's date in
                                    // yyyy-MM-dd form; a parse failure keeps the previous value.
                                    currentDate = sdf.parse(jsonObject1.getString("currentDate"));
                                }catch (Exception e)
                                {
                                    e.printStackTrace();

                                }

                            }else{
                                String result = jsonObject.optString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();


                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
                // 获得人信息列表
                else if(msg.what == 7){
                    try {
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if(success){
                                // Rebuilds the person list from scratch, one Gson object per array
                                // element, so repeated responses do not add duplicates.
                                JSONArray  jsonArray =  new JSONArray(jsonObject.getString("result"));
                                personInfoList = new ArrayList<PersonInfor>();
                                for(int i =0;i <jsonArray.length();i++){
                                    PersonInfor  personIn =  new Gson().fromJson(jsonArray.getString(i), PersonInfor.class);
                                    personInfoList.add(personIn);
                                }
                            }else{
                                String result = jsonObject.optString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                else
                {
                    // 错误信息提醒
                    Toast.makeText(mContext,(String) msg.obj,Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Loads the current check persons so a submit without edits sends the existing list.
        Thread thread = new GetPersonListInfoThread(handler, intentCheckNotification.getId());
        thread.start();


        // Drives the chunk chain: each code 5 message is the reply to one chunk and decides
        // whether another is sent.
        uploadHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Code 5 carries the JSON reply for one chunk; any other code (-2 from the thread)
                // carries an error string.
                if(msg.what == 5)
                {
                    try {
                        // fileIndex was already advanced by the thread, so it names the next
                        // chunk; a reply without "success" counts as success for continuing. With
                        // three chunks, replies arrive with fileIndex 1, 2, then 3, and only the
                        // third goes to the final branch.
                        if(fileIndex < byteArrayList.size() && ((JSONObject) msg.obj).optBoolean("success", true))
                        {
                            new UploadFileThread(uploadHandler,byteArrayList.get(fileIndex),uuid,exp,fileIndex,total).start();
                        }else {
                            try {
                                stopProgressDialog();
                                JSONObject jsonObject = (JSONObject)msg.obj;
                                if (jsonObject.has("success")) {
                                    // The chunk buffer is cleared at the end of every finished
                                    // upload, so a later upload starts from an empty list.
                                    byteArrayList.clear();
                                    boolean success = jsonObject.getBoolean("success");
                                    if(success)
                                    {
                                        String msgString = "上传成功";
                                        Toast.makeText(mContext,msgString,Toast.LENGTH_SHORT).show();
                                        // RESULT_OK tells the caller the notification changed, so
                                        // it can refresh.
                                        setResult(RESULT_OK);
                                        CheckNotificationInforUpdateActivity.this.finish();

                                    } else {
                                        String result = jsonObject.optString("msg");
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }


                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }else
                {// 错误信息提醒
                    // A failed connection stops the chain; the remaining chunks are discarded and
                    // the upload is not retried.
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext,(String) msg.obj,Toast.LENGTH_SHORT).show();

                }

            }

        };



        // initView must run before setListeners, which dereferences the views it finds.
        initTopTitle();
        initView();
        setListeners();

        // 获取当前时间
        new GetCurrentDateThread(handler).start();

    }


    //启动对话框
    private void startProgressDialog() {
        // Reuses the existing dialog when one is open, so repeated calls show a single dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(CheckNotificationInforUpdateActivity.this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    //关闭对话框
    private void stopProgressDialog() {
        // Setting the field to null after dismissing lets the next startProgressDialog create a
        // new one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * A single denied permission closes the screen; an empty result array, as when the request is
     * interrupted, also closes it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case PermissionInfoCode:{
                if(grantResults.length>0){
                    for (int result:grantResults){
                        // Stops at the first denial so finish and the toast happen once.
                        if(result!=PackageManager.PERMISSION_GRANTED ){
                            Toast.makeText(this,"权限必须同意程序才能正常运行",Toast.LENGTH_LONG).show();
                            finish();
                            break;
                        }
                    }

                } else {
                    // Empty grantResults means no decision was returned.
                    Toast.makeText(this,"未知错误",Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Wires the form: picker-backed fields are made non-focusable so tapping them opens a chooser
     * instead of the keyboard.
     */
    private void setListeners() {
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

        // The deadline field uses a touch listener, not a click listener, because it cannot take
        // focus and the picker opens on the first ACTION_DOWN.
        et_rectify_time.setOnTouchListener(this);
        et_check_persons.setOnClickListener(this);
        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);

        et_check_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 跳转问题的查询添加
                Intent intent = new Intent(mContext,CheckProblemNotificationQueryActivity.class);
                startActivityForResult(intent, QueryProblemforCode);
            }
        });

        // Opens the system file chooser for any openable type; the chosen Uri comes back under
        // QueryAttachmentFileInforCode.
        et_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, QueryAttachmentFileInforCode);
            }
        });

        // The department tree screen returns a WorkUnit as JSON under "result".
        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GetResponDepartmentTreeActivity.class);
                intent.putExtra("title",getString(R.string.risk_responsible_department));
                startActivityForResult(intent, QueryWorkableUnitInforCode);
            }
        });


        // Clearing the attachment is recorded as a modification, so the server is told via
        // attachModify even though no file is sent.
        im_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filePath = null;
                et_attachment.setText("");
                // Marks the attachment as changed for the update request.
                attachModify = 1;
            }
        });

        // Submit validates the required fields in order and focuses the first empty one; only when
        // all four are filled is the notification rebuilt and the confirmation shown.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(et_workable_depart.getText())){
                    Toast.makeText(mContext,"请确定责任部门",Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();
                }else if (TextUtils.isEmpty(et_problem_dis.getText())){
                    Toast.makeText(mContext,"请确定问题描述",Toast.LENGTH_SHORT).show();
                    et_problem_dis.requestFocus();
                }else if (TextUtils.isEmpty(et_rectify_time.getText())){
                    Toast.makeText(mContext,"请确定整改时限",Toast.LENGTH_SHORT).show();
                    et_rectify_time.requestFocus();
                }else if (TextUtils.isEmpty(et_rectify_request.getText())){
                    Toast.makeText(mContext,"请确定整改意见",Toast.LENGTH_SHORT).show();
                    et_rectify_request.requestFocus();
                }else{

                    // Copies every form value back into the notification object, which is
                    // serialized as a whole in ComfirmAsynTask.
                    intentCheckNotification.setCheckPersonNames(et_check_persons.getText().toString());
                    intentCheckNotification.setProblemDescription(et_problem_dis.getText().toString());
                    intentCheckNotification.setRectifyOpinions(et_rectify_request.getText().toString());
                    intentCheckNotification.setDepartmentId(problemDepartmentId);
                    intentCheckNotification.setAllName(et_workable_depart.getText().toString());
                    intentCheckNotification.setCheckProblemIds(problemIds);
                    intentCheckNotification.setRectifyTime(et_rectify_time.getText().toString());
                    // The displayed file name is sent as the notification's file name; it is empty
                    // after the delete icon was used.
                    intentCheckNotification.setFileName(et_attachment.getText().toString());
                    // The uuid is cleared before sending; the server returns the attachment uuid
                    // in its reply.
                    intentCheckNotification.setUuid(null);

                    String checkDepartmentNames;

                        // The current user's department always comes first in the check department
                        // names; SystemConstant.person_map is expected to hold "allName",
                        // "personName", "idCard" and "departmentId".
                        selectDepartmentAllName.clear();
                        String selectDepartment = SystemConstant.person_map.get("allName").toString();
                        selectDepartmentAllName.add(selectDepartment);
                        checkDepartmentNames = selectDepartment;
                        // With no loaded persons, the current user becomes the only check person,
                        // so the request never sends an empty list.
                        if(personInfoList==null || personInfoList.size() ==0){
                            personInfoList = new ArrayList<>();
                            PersonInfor personInfor = new PersonInfor();
                            personInfor.setPersonName(SystemConstant.person_map.get("personName").toString());
                            personInfor.setIdCard(SystemConstant.person_map.get("idCard").toString());
                            personInfor.setDepartmentId(SystemConstant.person_map.get("departmentId").toString());
                            personInfor.setAllName(SystemConstant.person_map.get("allName").toString());
                            personInfoList.add(personInfor);
                            checkDepartmentNames = personInfor.getAllName();
                        }else{
                            // Appends each distinct department once, in list order: the user in
                            // "A" with persons from "A", "B" and "B" gives "A,B".
                            for(int i = 0;i <personInfoList.size();i++){
                                try{
                                    PersonInfor  selectedPersonInfor = personInfoList.get(i);
                                    // Entries that throw, such as a null in the list, are skipped.
                                    if(!selectDepartmentAllName.contains(selectedPersonInfor.getAllName())){
                                        selectDepartment= selectDepartment + "," + selectedPersonInfor.getAllName();
                                        selectDepartmentAllName.add(selectedPersonInfor.getAllName());
                                    }
                                }catch (Exception e)
                                {

                                }
                            }
                            checkDepartmentNames = selectDepartment;
                        }
                    intentCheckNotification.setCheckDepartmentNames(checkDepartmentNames);
                    // The update request only starts after the user confirms in the dialog; cancel
                    // leaves the form as it is.
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("是否确定修改？")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {sDialog.dismiss();}
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // execute calls onPreExecute on this thread first, so the
                                    // dialog already exists and the next call only shows it again.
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
     * Sends the edited notification on a worker thread, then on the main thread either starts the
     * attachment upload or closes the screen.
     */
    private class ComfirmAsynTask extends AsyncTask<String,Integer,String>
    {

        @Override
        protected String doInBackground(String... strings) {
            Gson gson = new Gson();
            // Serialized after the submit handler copied the form into it, so it carries the
            // edited values.
            String jsonString = gson.toJson(intentCheckNotification);

            String path = "http://203.0.113.1:8797/file/proxyDate2.do";
            HashMap<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> m = new HashMap<String, Object>();
            // The server method is chosen by methodCode; the notification goes as a JSON string,
            // not as a nested object.
            m.put("methodCode", "updateCheckNotification");
            m.put("checkNotificationJson", jsonString);
            // The user's id card, name and type2 are all sent only when the session id card is
            // present and non-empty.
            if(SystemConstant.person_map.get("idCard") != null && !SystemConstant.person_map.get("idCard").equals("")){
                m.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if(SystemConstant.person_map.get("idCard") != null && !SystemConstant.person_map.get("idCard").equals("")){
                m.put("personName", SystemConstant.person_map.get("personName"));
            }
            if(SystemConstant.person_map.get("idCard") != null && !SystemConstant.person_map.get("idCard").equals("")){
                m.put("type2", SystemConstant.person_map.get("type2"));
            }
            // Sent as a string: "1" when the attachment was replaced or cleared, otherwise "0".
            m.put("attachModify", String.valueOf(attachModify));
            // The full person list, with the current user first when it was built in this screen.
            String jsonStringPerson = gson.toJson(personInfoList);
            m.put("checkPersonArray", jsonStringPerson);

            map.put("code", "KYS_WS");
            map.put("login", "[\"203.0.113.2\",\"USERNAME\",\"PASSWORD\"]");
            map.put("sql", m);
            map.put("where", "");
            map.put("order", "");
            // 向剖析器传送请求信息
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, map);
            connectionUtils.connect() ;
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // 连接成功
            if(jsonObject != null){
                // A reply without "success" counts as a failed submit; a JSONException leaves
                // state and returnMessage unchanged.
                try {
                    if (jsonObject.has("success")) {
                        boolean success = jsonObject.getBoolean("success");
                        if(success)
                        {

                            String result = jsonObject.getString("msg");
                            returnMessage = result;

                            // The success reply must carry "uuid"; getString throws if it is
                            // missing, and the catch leaves state unchanged.
                            uuid = jsonObject.getString("uuid");
                            state = 1;

                        } else {

                            String result = jsonObject.optString("msg");
                            returnMessage = result;
                            state = -1;

                        }

                    }
                    else {
                        // Replies without "success" fail with a fixed message.
                        state = -1;
                        returnMessage = "提交失败";

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else{
                // No reply at all shows a busy message and keeps the screen open for another try.
                returnMessage =  "服务器忙，请稍后...";
                state = -1;

            }



            // The result value is unused; state, returnMessage and uuid carry the outcome to
            // onPostExecute.
            return null;
        }
        /**
         * Runs on the main thread after doInBackground, so it can update views and start the
         * upload chain.
         */
        @Override
        protected void onPostExecute(String result1)
        {
            super.onPostExecute(result1);
            // On failure the dialog closes and the message is shown, but the form stays open.
            if(state  == 1){
                // A non-blank uuid other than "NULL" means the server expects the attachment
                // chunks.
                if(uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase()))
                {
                    try {

                        // Reads the whole file into memory as Base64 chunks before the first
                        // request, so the chunk count and total are known when uploading.
                        FileInputStream  inputFile = new FileInputStream(filePath);
                        byte[]   buffer = new byte[SystemConstant.bufferSize];
                        // Rounded-up chunk count, sent with every chunk so the server knows when
                        // the file is complete.
                        total =  filePath.length()/SystemConstant.bufferSize;
                        if(filePath.length() % SystemConstant.bufferSize != 0){
                            total += 1;
                        }

                        // 取文件扩展名
                        String name = filePath.getName();
                        // Unlike the upload-prepare branch, a name without a dot yields an empty
                        // extension instead of throwing.
                        exp = name.lastIndexOf(".") >= 0 ? name.substring(name.lastIndexOf(".")) : "";
                        // Only the bytes actually read are copied, so the last, shorter chunk has
                        // no trailing data from the previous read.
                        while(( lenth = inputFile.read(buffer)) != -1){
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);

                            String str = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(str);

                        }

                        inputFile.close();
                        // An empty file gives no chunks, so the update is treated as complete
                        // without any upload request.
                        if(byteArrayList.isEmpty()){
                            stopProgressDialog();
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            CheckNotificationInforUpdateActivity.this.finish();
                            return;
                        }
                        // Restarts the chain at chunk 0; fileIndex was left at the end of any
                        // earlier upload.
                        fileIndex = 0;

                        // Only the first chunk is sent here; uploadHandler sends the rest as each
                        // reply arrives.
                        new UploadFileThread(uploadHandler,byteArrayList.get(fileIndex),uuid, exp,fileIndex,total).start();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else
                {
                    // Success without an attachment uuid ends immediately with RESULT_OK.
                    stopProgressDialog();
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    CheckNotificationInforUpdateActivity.this.finish();
                }

            }else
            {
                // Failed update: the dialog closes, the message is shown and the screen stays
                // open.
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Shows the dialog before the request starts, on the main thread.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

    }

    /**
     * Finds the views and fills them from the notification; it must run after
     * intentCheckNotification is set.
     */
    private void initView() {
        ll_number = findViewById(R.id.ll_number);
        // The number row is shown only when the notification has a number.
        if (intentCheckNotification.getNumber()!= null && !intentCheckNotification.getNumber().equals("")){
            ll_number.setVisibility(View.VISIBLE);
            tv_num = findViewById(R.id.tv_num);
            int numberInt = intentCheckNotification.getNumber();
            // Left-pads to five digits by prefixing zeros and keeping the last five characters: 42
            // gives "0000042", then "00042".
            String numberStr = "00000"+numberInt;
            String numStr = numberStr.substring(numberStr.length()-5,numberStr.length());
            // Title combines the profession, the year and the padded number.
            tv_num.setText("某局"+intentCheckNotification.getProfession()+"检("+intentCheckNotification.getYear()+")第"+numStr+"号");
        }else{
            ll_number.setVisibility(View.GONE);
        }
        et_check_persons = findViewById(R.id.et_check_persons);
        et_check_persons.setText(intentCheckNotification.getCheckPersonNames());
        et_check_problem = findViewById(R.id.et_check_problem);
        problemIds = intentCheckNotification.getCheckProblemIds();
        // The problem field shows a count, not names: ids "3,7,9" give 3.
        String  numberArr = intentCheckNotification.getCheckProblemIds();
        if (numberArr != null){
            // An empty id string still splits into one element, so it shows 1.
            int number = numberArr.split(",").length;
            et_check_problem.setText(String.valueOf(number));
        }

        // 联合检查人添加和删除
        ib_seachspe_add_more = findViewById(R.id.ib_seachspe_add_more);
        ib_seachspe_delete_more = findViewById(R.id.ib_seachspe_delete_more);
        et_attachment = findViewById(R.id.et_attachment);
        // Shows the current attachment name; filePath stays null until the user picks a new file.
        et_attachment.setText(intentCheckNotification.getFileName());
        et_workable_depart = findViewById(R.id.et_workable_depart);
        et_workable_depart.setText(intentCheckNotification.getAllName());
        // Kept so an unchanged department is sent back with its original id.
        problemDepartmentId = intentCheckNotification.getDepartmentId();
        et_rectify_time = findViewById(R.id.et_rectify_time);
        et_rectify_time.setText(intentCheckNotification.getRectifyTime());
        et_problem_dis = findViewById(R.id.et_problem_dis);
        et_problem_dis.setText(intentCheckNotification.getProblemDescription());
        et_rectify_request =findViewById(R.id.et_rectify_request);
        et_rectify_request.setText(intentCheckNotification.getRectifyOpinions());
        im_delete = findViewById(R.id.im_delete);
        bt_submit = findViewById(R.id.bt_submit);
    }


    //添加活动标题
    private void initTopTitle() {
        // Back in the title bar closes the screen without saving.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText("修改"+getString(R.string.check_notification));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckNotificationInforUpdateActivity.this.finish();
            }
        });
    }

    // 联合检查人添加和删除
    @Override
    public void onClick(View view)
    {
        // The add button opens the person search; its result replaces the whole list.
        if(view == ib_seachspe_add_more)
        {
            Intent intent = new Intent(mContext,PersonInforQueryActivity.class);
            startActivityForResult(intent, QueryPersonInforCode);

        }

        // Removing persons needs someone besides the current user, so lists of zero or one entry
        // only show a toast.
        if(view == ib_seachspe_delete_more)
        {
            if(personInfoList != null && personInfoList.size() >1)
            {
                // The current user is left out by id card, so they cannot be removed from their
                // own notification.
                ArrayList<PersonInfor> intentList = new ArrayList<>();
                for(int i =0;i <personInfoList.size();i++){
                    PersonInfor pI = personInfoList.get(i);
                    if(!pI.getIdCard().equals(SystemConstant.person_map.get("idCard"))){
                        intentList.add(pI);
                    }
                }

                Intent intent = new Intent(mContext,PersonInforDeleteActivity.class);
                intent.putExtra("personInfor",new Gson().toJson(intentList));
                // Uses the same request code as adding, so the returned list is rebuilt the same
                // way, with the current user added first.
                startActivityForResult(intent, QueryPersonInforCode);
            }else{
                et_check_persons.requestFocus();
                Toast.makeText(mContext,"没有其他联合检查人",Toast.LENGTH_SHORT).show();
            }

        }
    }

    // 整改时间确定按钮处理事件
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Opens the date picker once per touch, on ACTION_DOWN only, for the deadline field.
        if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN) && (view == et_rectify_time))
        {
            DateAndTimePickerUtil dateAndTimePicker = new DateAndTimePickerUtil();
            dateAndTimePicker.showDatePickerDialog(et_rectify_time,mContext);
        }
        // Returning false lets the touch continue through normal handling.
        return false;
    }

    /**
     * Dispatches on request code, but only for RESULT_OK results; a cancelled chooser changes
     * nothing.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // 联合检查人员返回
        if(resultCode == RESULT_OK){
            // Rebuilds the person list: the current user first, then each returned person, both in
            // the list and in the text field.
            if(requestCode == QueryPersonInforCode) {
                if(personInfoList == null) {
                    personInfoList = new ArrayList<>();
                }
                // Clearing before adding keeps the list from growing on each return.
                personInfoList.clear();
                try {
                    jsonArrayPerson = new JSONArray(data.getStringExtra("result"));
                    // 首先添加自己
                    if(SystemConstant.person_map.containsKey("personName")){
                        // The text field is reset to the user's own name and the returned names
                        // are appended with commas, such as "Me,B,C".
                        et_check_persons.setText(SystemConstant.person_map.get("personName").toString());
                        PersonInfor personInfor = new PersonInfor();
                        personInfor.setPersonName(SystemConstant.person_map.get("personName").toString());
                        personInfor.setIdCard(SystemConstant.person_map.get("idCard").toString());
                        personInfor.setDepartmentId(SystemConstant.person_map.get("departmentId").toString());
                        personInfor.setAllName(SystemConstant.person_map.get("allName").toString());
                        personInfoList.add(personInfor);
                    }

                    // Elements that deserialize to null are skipped; parse errors leave whatever
                    // was added so far.
                    if (jsonArrayPerson.length() > 0) {
                        for (int i = 0; i < jsonArrayPerson.length(); i++) {
                            PersonInfor personInfor = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor.class);
                            if (personInfor != null) {
                                et_check_persons.append("," + personInfor.getPersonName());
                                personInfoList.add(personInfor);

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            // 责任单位／责任人
            if (requestCode == QueryWorkableUnitInforCode) {
                try {
                    // The WorkUnit's full name is displayed, while its id is what submit sends.
                    WorkUnit workUnit = new Gson().fromJson(data.getStringExtra("result"),WorkUnit.class);
                    et_workable_depart.setText(workUnit.getAllName());
                     // Also kept as workableUnit.
                     problemDepartmentId =workUnit.getDepartmentId();
                     workableUnit = workUnit;
                } catch (Exception e) {
                }
            }

            // 附件上传
            if (requestCode == QueryAttachmentFileInforCode) {
                // A "file" Uri already contains a usable path; other Uris must be resolved through
                // FileToolUtils.
                Uri uri = data.getData();
                // Returns early so the version-based path lookup below is skipped.
                if("file".equalsIgnoreCase(uri.getScheme())){
                    attachPath = uri.getPath();
                    filePath= new File(attachPath);
                    et_attachment.setText(filePath.getName());
                    attachModify = 1;
                    return;
                }
                // 根据系统版本解析文件路径
                if (Build.VERSION.SDK_INT > 19) {
                    // When no path can be resolved the pick is dropped with a toast, leaving the
                    // previous attachment and attachModify unchanged.
                    String theFilePath = FileToolUtils.getPath(this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    filePath= new File(attachPath);
                    attachModify = 1;
                    et_attachment.setText(filePath.getName());
                } else {
                    // Older versions resolve the path with a separate helper; its result is used
                    // without a null check.
                    attachPath = FileToolUtils.getRealPathFromURI(this, uri);
                    filePath= new File(attachPath);
                    attachModify = 1;
                    et_attachment.setText(filePath.getName());
                }
            }

            // 问题查询界面返回的
            if(requestCode == QueryProblemforCode){
                // Resets the problem ids and rebuilds them from the returned array.
                selectedProblemName = data.getStringExtra("selectedProblemName");
                selectedArrayList = new ArrayList<CheckProblem>();
                String dis = "";
                problemIds = "";
                try{
                    JSONArray jsonArrayProblem = new JSONArray(data.getStringExtra("result"));
                    if(jsonArrayProblem.length()>0){
                        for(int k =0;k < jsonArrayProblem.length();k++){
                            CheckProblem problem = new Gson().fromJson(jsonArrayProblem.getString(k), CheckProblem.class);
                            if(problem != null){
                                selectedArrayList.add(problem);

                                // Descriptions are numbered from 1 and joined without a separator:
                                // "1.Leak" then "2.Dust" gives "1.Leak2.Dust".
                                dis = dis+ (k+1)+"."+problem.getDescription();
                                // Each id is followed by a comma, and the last one is trimmed
                                // below: ids 3 and 7 give "3,7," then "3,7".
                                problemIds = problemIds+problem.getId()+",";
                            }
                        }
                    }

                    // Shows how many problems were selected, the same form initView uses.
                    et_check_problem.setText(String.valueOf(selectedArrayList.size()));
                    // Removes the trailing comma left by the loop.
                    problemIds = problemIds.substring(0, problemIds.length()-1);
                    et_problem_dis.setText(dis);
                }catch(Exception e){

                }
            }

            // Passes the result to the superclass after this screen's own handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts as the device time when the activity is created and is replaced by the server date
     * once GetCurrentDateThread replies.
     */
    Date currentDate = new Date();

    // 上传线程
    class  UploadFileThread  extends Thread{

        /**
         * One chunk upload request; each instance sends a single Base64 slice with the attachment
         * uuid, extension, position and total count.
         */
        private  String   fileSlice;
        private  int sort;
        private  String  uuid;
        private  String  exp ;
        private  long  total;
        private Handler      mHandler;


        /**
         * sort is the 0-based chunk index; total is the rounded-up chunk count.
         */
        public UploadFileThread(Handler handler,String fileSlice,String uuid,String  exp,int sort,long  total){

            mHandler = handler;
            this.fileSlice = fileSlice;
            this.uuid = uuid;
            this.exp =exp;
            this.sort = sort;
            this.total=total;

        }


        /**
         * Runs the request on its own thread and reports the outcome to mHandler as code 5 with
         * the JSON reply, or code -2 with an error string.
         */
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.1:8797/file/proxyDate2.do";
            HashMap<String, Object> map = new HashMap<String,Object>();
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("methodCode", "uploadAttachment");
            m.put("fileSlice",fileSlice);
            m.put("uuid",uuid);
            m.put("exp", exp);
            // The server numbers chunks from 1, so chunk 0 is sent as "1" and the last of three as
            // "3".
            m.put("sort",String.valueOf(sort+1));
            // The same total goes with every chunk of a file.
            m.put("total", String.valueOf(total));
            map.put("code", "KYS_WS");
            map.put("login", "[\"203.0.113.2\",\"USERNAME\",\"PASSWORD\"]");
            map.put("sql", m);
            map.put("where", "");
            map.put("order", "");
            // 向剖析器传送请求信息
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, map);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // 连接成功
            if (jsonObject != null) {
                // Advanced on this thread before the message is posted, so uploadHandler sees the
                // index of the next chunk.
                fileIndex ++ ;

                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                // -2 falls into uploadHandler's error branch, which ends the upload.
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }

    }


    // 获取联合检查人信息
    class GetPersonListInfoThread extends Thread {
        /**
         * Loads the check persons stored for one notification by id.
         */
        private Handler mHandler;
        private int  checkNotificationId;

        public GetPersonListInfoThread(Handler handler,int checkNotificationId) {
            mHandler = handler;
            this.checkNotificationId = checkNotificationId;
        }

        /**
         * Posts code 7 with the reply, which handler turns into personInfoList, or -2 with a busy
         * message.
         */
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.1:8797/file/proxyDate2.do";
            HashMap<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> m = new HashMap<String, Object>();
            // The notification id is sent as a number, not a string.
            m.put("methodCode","getCheckNotificationAndPersonList");
            m.put("checkNotificationId", checkNotificationId);
            map.put("code", "KYS_WS");
            map.put("login", "[\"203.0.113.2\",\"USERNAME\",\"PASSWORD\"]");
            map.put("sql", m);
            map.put("where", "");
            map.put("order", "");
            // 向剖析器传送请求信息
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, map);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // 连接成功
            if (jsonObject != null) {

                // Code 7 is handled on the main thread by handler.
                Message msg = Message.obtain();
                msg.what = 7;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }



    // 获取当前时间线程
    class  GetCurrentDateThread  extends   Thread{
        /**
         * Asks the server for its current date, so dates do not depend on the device clock.
         */
        private Handler      mHandler;
        public GetCurrentDateThread(Handler handler){
            mHandler = handler;
        }

        /**
         * Requests the date formatted as yyyy-MM-dd, the same pattern handler uses to parse it.
         */
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.1:8797/file/proxyDate2.do";
            HashMap<String, Object> map = new HashMap<String,Object>();
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("methodCode", "getCurrentDate");
            m.put("format","yyyy-MM-dd");
            map.put("code", "KYS_WS");
            map.put("login", "[\"203.0.113.2\",\"USERNAME\",\"PASSWORD\"]");
            map.put("sql", m);
            map.put("where", "");
            map.put("order", "");
            // 向剖析器传送请求信息
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, map);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // 连接成功
            if (jsonObject != null) {
                // Only a reply is posted; on failure nothing is sent and currentDate keeps its
                // previous value.
                Message msg = Message.obtain();
                msg.what = 6;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            }
        }
    }

}
