/*
 * Shows the full details of one supervise command taken from a to-do item, and lets the user open
 * the next workflow step for it. onCreate reads the to-do item and an index from the launching
 * intent, asks for any missing phone and storage permissions, and builds the views. It then starts
 * GetMessageInfoThread, which posts the server's JSON detail back to the main-thread handler. The
 * handler fills the read-only fields, shows the approval and rectification sections when they are
 * present, and loads a report page for the command's id into a WebView. Once the command is
 * parsed, the action button opens one of five follow-up activities chosen by the index, and an OK
 * result from that screen is passed back to this activity's caller before it closes.
 */
package com.veldadex.aqjd.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.NeedDoTask4Aqjd;
import com.veldadex.aqjd.Element.SuperviseCommand4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Read-only detail screen for a single supervise command; its only editable result is the
 * follow-up activity it launches.
 */
public class SuperviseCommandInforAudit4AqjdActivity extends AppCompatActivity {
    /**
     * Holds this activity so that anonymous listeners and the handler can build toasts and intents
     * without needing a qualified this.
     */
    private Context mContext;


    /**
     * All of these are made non-focusable in setListeners, so they display text only; they are
     * filled from the server response in handleMessage.
     */
    private EditText et_check_department,et_check_persons,et_number,et_status,et_submit_time,et_attachment,et_workable_depart,et_rectify_time,et_problem_dis,
            et_rectify_request,et_audit_department_message,et_audit_person_message,et_audit_time_message,et_audit_opinion_message,et_modify_person_message,
            et_modify_time_message,et_modify_opinion_message,et_modify_attachment_message;

    /**
     * Both sections become visible only when the response holds the matching approval or
     * rectification JSON; otherwise they keep the visibility set in the layout.
     */
    private LinearLayout modify_LinearLayout,audit_LinearLayout;//整改信息，审批信息bulk,
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * show after a dismiss uses a new dialog.
     */
    private CustomProgressDialog progressDialog;
    private Button bt_supervie_cancel,bt_supervie_close;//销号按钮,关闭按钮

    /**
     * Stays null until the detail response is parsed; the action button checks it before launching
     * a follow-up screen.
     */
    SuperviseCommand4Aqjd intentSuperviseCommand4Aqjd;
    private WebView mWebView;
    /**
     * Parsed from the "needDoTask" JSON extra; its business id is the command id sent to the
     * server.
     */
    NeedDoTask4Aqjd intentNeedDoTask4Aqjd;
    /**
     * Report page address built from the command id once the detail arrives.
     */
    private String url;//网页详情
    /**
     * Receives the worker thread's result on the main thread, where the views can be changed.
     */
    private Handler handler;

    /**
     * Request code for every follow-up activity; onActivityResult matches on it to pass an OK
     * result upward.
     */
    private final int SuperviseNotificationCancelInforCode = 28;
    /**
     * Request code for the permission dialog, checked in onRequestPermissionsResult.
     */
    private final int PermissionInfoCode=28;//权限
    /**
     * Chooses the action button's label and target screen; -1 when the launching intent has no
     * "index" extra.
     */
    private int indexPosition = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_command_infor_deal_aqjd);
        Intent intent=getIntent();
        Gson gson=new Gson();
        // The to-do item must be parsed before the worker thread starts, because the thread reads
        // its business id.
        intentNeedDoTask4Aqjd=gson.fromJson(intent.getStringExtra("needDoTask"),NeedDoTask4Aqjd.class);// 从上级视图中获取数据
        indexPosition = getIntent().getIntExtra("index", -1);
        //内容：权限申请
        List<String> permissionList = new ArrayList<>();
        // Each permission is added to the request only if it is not already granted, so the dialog
        // asks only for what is missing.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // No request is made when all three permissions are already granted.
        if (!permissionList.isEmpty()) {
            String[] permissions =permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(SuperviseCommandInforAudit4AqjdActivity.this, permissions, PermissionInfoCode);
        }
        // A Handler created with no arguments binds to the looper of the thread that creates it;
        // because onCreate runs on the main thread, handleMessage can update views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message ends the wait, so the dialog is dismissed before any outcome is
                // shown.
                stopProgressDialog();
                // what 1 carries a JSON reply whose "msg" is shown as a toast; when success is
                // true a missing "msg" throws and is caught, and when it is false optString shows
                // empty text instead.
                if(msg.what==1){
                    JSONObject jsonObject= null;
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        if(jsonObject.has("success")){
                            boolean success=jsonObject.getBoolean("success");
                            if(success){
                                String str=jsonObject.getString("msg");
                                Toast.makeText(mContext,str, Toast.LENGTH_SHORT).show();
                            }else{
                                String str=jsonObject.optString("msg");
                                Toast.makeText(mContext,str, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(msg.what==7){//获取该代办事项的所有信息
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                // If "result" is missing or is not valid JSON, the outer catch
                                // logs the error and nothing is shown.
                                JSONObject jsonResult = new JSONObject(jsonObject.getString("result"));
                                try {
                                    // If this parse or the WebView setup throws, the return below
                                    // skips every remaining field, so the screen shows only what
                                    // was set before the failure.
                                    intentSuperviseCommand4Aqjd = new Gson().fromJson(jsonResult.getString("superviseCommand").toString(), SuperviseCommand4Aqjd.class);
                                    // The command id is appended as a query value, so the report
                                    // page is always specific to the parsed command.
                                    url = "http://10.192.32.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全监察指令书.cpt&__bypagesize__=false&superviseCommandId=" + intentSuperviseCommand4Aqjd.getId();
                                    mWebView = (WebView) findViewById(R.id.web_view);
                                    WebSettings webSettings = mWebView.getSettings();
                                    webSettings.setJavaScriptEnabled(true);
                                    //不使用缓存：
                                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                                    webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
                                    webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
                                    webSettings.setSupportZoom(true);//设置是否支持缩放
                                    webSettings.setBuiltInZoomControls(true);//设置出现缩放工具
                                    // The client dismisses the progress dialog when the page
                                    // finishes; stopProgressDialog does nothing if the dialog is
                                    // already null.
                                    mWebView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            stopProgressDialog();
                                        }
                                    });
                                    mWebView.loadUrl(url);//加载网页
                                    et_check_department.setText(intentSuperviseCommand4Aqjd.getCheckDepartmentNames());//检查部门
                                    et_check_persons.setText(intentSuperviseCommand4Aqjd.getCheckPersonNames());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                try {
                                    // The number is read from the raw JSON, not from the parsed
                                    // object; with profession P, year Y and number 15 the field
                                    // shows 成铁P令(Y)第15号. A missing number only leaves this field
                                    // empty.
                                    et_number.setText("成铁" + intentSuperviseCommand4Aqjd.getProfession() + "令(" + intentSuperviseCommand4Aqjd.getYear() + ")第" + jsonResult.getJSONObject("superviseCommand").getString("number") + "号");//指令编号
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Maps status codes 0 to 9 to workflow labels; any other value
                                    // falls back to the same label as 0.
                                    switch (intentSuperviseCommand4Aqjd.getStatus()) {//状态
                                        case 0:
                                            et_status.setText("待提交");
                                            break;
                                        case 1:
                                            et_status.setText("审批驳回");
                                            break;
                                        case 2:
                                            et_status.setText("安检室领导审批");
                                            break;
                                        case 3:
                                            et_status.setText("待整改（审批通过）");
                                            break;
                                        case 4:
                                            et_status.setText("整改驳回");
                                            break;
                                        case 5:
                                            et_status.setText("安全科处理");
                                            break;
                                        case 6:
                                            et_status.setText("站段领导审核");
                                            break;
                                        case 7:
                                            et_status.setText("待销号");
                                            break;
                                        case 8:
                                            et_status.setText("已销号");
                                            break;
                                        case 9:
                                            et_status.setText("已撤销");
                                            break;
                                        default:
                                            et_status.setText("待提交");
                                            break;
                                    }
                                    et_submit_time.setText(intentSuperviseCommand4Aqjd.getSubmitTime());//提交时间
                                    et_workable_depart.setText(intentSuperviseCommand4Aqjd.getAllName());//可整改单位
                                    // Appending an empty string turns the rectify-days value into
                                    // text before it is set on the field.
                                    et_rectify_time.setText(intentSuperviseCommand4Aqjd.getRectifyDays() + "");//整改时限
                                    et_problem_dis.setText(intentSuperviseCommand4Aqjd.getProblemDescription());//问题描述
                                    et_rectify_request.setText(intentSuperviseCommand4Aqjd.getRectifyOpinions());//整改要求
                                    et_attachment.setText(intentSuperviseCommand4Aqjd.getFileName());//附件名称
                                    try {//审批信息
                                        // If the response has no "superviseCommandApproval"
                                        // string, or it is not JSON, this throws before the
                                        // section is made visible, so the approval block stays as
                                        // the layout set it.
                                        JSONObject jsonObject1 = new JSONObject(jsonResult.getString("superviseCommandApproval"));
                                        audit_LinearLayout.setVisibility(View.VISIBLE);//显示审批信息
                                        // Each field has its own try, so one missing key leaves
                                        // only that field unset and the rest are still filled.
                                        try {

                                            et_audit_department_message.setText(jsonObject1.getString("approvalAllName"));//审批单位
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            et_audit_person_message.setText(jsonObject1.getString("approvalPersonName"));//审批人员
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            et_audit_time_message.setText(jsonObject1.getString("approvalTime"));//审批时间
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            et_audit_opinion_message.setText(jsonObject1.getString("opinion"));//审批意见
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {//审批信息
                                        e.printStackTrace();
                                    }
                                    try {//整改信息
                                        // Same pattern as the approval block: a missing or
                                        // unparsable "superviseCommandRectify" leaves the
                                        // rectification section with its layout visibility.
                                        JSONObject jsonObject2 = new JSONObject(jsonResult.getString("superviseCommandRectify"));
                                        modify_LinearLayout.setVisibility(View.VISIBLE);//显示整改信息
                                        try {

                                            et_modify_person_message.setText(jsonObject2.getString("personName"));//整改人员
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            et_modify_time_message.setText(jsonObject2.getString("rectifyDate"));//整改时间
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            et_modify_opinion_message.setText(jsonObject2.getString("rectifyCondition"));//整改情况
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            et_modify_attachment_message.setText(jsonObject2.getString("rectifyFileName"));//整改附件
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String str = jsonObject.optString("msg");
                                Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    String obj= (String) msg.obj;
                    Toast.makeText(mContext,obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Views must be looked up before the worker thread starts, because the handler writes into
        // them as soon as the reply arrives.
        initTopTitle();
        initView();
        setListeners();
        //获取该代办事项的所有信息
        new GetMessageInfoThread(handler).start();
        startProgressDialog();
    }
    /**
     * 启动进度条对话框
     */
    private void startProgressDialog() {
        // Reuses the current dialog if one exists, so calling this twice does not stack two
        // dialogs.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }
    /**
     * 关闭进度条对话框
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting the field to null makes later calls, such as the WebView's page-finished
            // callback, do nothing.
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionInfoCode:
                // An empty result array means the request ended without an answer; the activity
                // closes with an error toast.
                if (grantResults.length > 0) {
                    // A single denied permission is enough to close the screen, because every one
                    // listed was required.
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }
                } else {
                    Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                }
            default:
        }
    }
    /**
     * Fetches the command detail over HTTP on a background thread and reports back only through
     * the handler passed in.
     */
    class GetMessageInfoThread extends Thread {
        private Handler mHandler;

        public GetMessageInfoThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            // Shadows the activity's url field; this is the data endpoint, not the report page.
            String url = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> hashMap = new HashMap<>();
            // Inner request block: the server method to run and the command id, sent as a String
            // taken from the to-do item's business id.
            HashMap<String, Object> hashSql = new HashMap<>();
            hashSql.put("methodCode", "getSuperviseCommandDetail");
            hashSql.put("superviseCommandId", String.valueOf(intentNeedDoTask4Aqjd.getBusinessId()));//注意类型
            hashMap.put("code", "KYS_WS");
            hashMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD\"]");
            hashMap.put("sql", hashSql);
            hashMap.put("where", "");
            hashMap.put("order", "");
            // connect blocks this thread until the call ends; a null JSON result is treated as a
            // failed connection.
            HttpUrlConnectionUtils httpUtil = new HttpUrlConnectionUtils(url, hashMap);
            httpUtil.connect();
            JSONObject jsonObject = httpUtil.getJsonObjectResult();

            if (jsonObject != null) {
                //连接服务器成功
                Message message = Message.obtain();
                // 7 is the code handleMessage treats as a detail reply.
                message.what = 7;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                //连接服务器失败
                Message message = Message.obtain();
                // Any code other than 1 or 7 makes handleMessage show obj as a String, so obj must
                // be a String here.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
    /**
     * Besides the button listeners, this makes every detail field non-focusable, so touching a
     * field cannot open the keyboard or change what the server returned.
     */
    private void setListeners() {
        et_check_department.setFocusable(false);
        et_check_department.setFocusableInTouchMode(false);

        et_check_persons.setFocusable(false);
        et_check_persons.setFocusableInTouchMode(false);

        et_number.setFocusable(false);
        et_number.setFocusableInTouchMode(false);

        et_status.setFocusable(false);
        et_status.setFocusableInTouchMode(false);

        et_attachment.setFocusable(false);
        et_attachment.setFocusableInTouchMode(false);

        et_submit_time.setFocusable(false);
        et_submit_time.setFocusableInTouchMode(false);

        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);

        et_problem_dis.setFocusable(false);
        et_problem_dis.setFocusableInTouchMode(false);

        et_rectify_time.setFocusable(false);
        et_rectify_time.setFocusableInTouchMode(false);

        et_rectify_request.setFocusable(false);
        et_rectify_request.setFocusableInTouchMode(false);

        et_audit_department_message.setFocusable(false);
        et_audit_department_message.setFocusableInTouchMode(false);

        et_audit_person_message.setFocusable(false);
        et_audit_person_message.setFocusableInTouchMode(false);


        et_audit_time_message.setFocusable(false);
        et_audit_time_message.setFocusableInTouchMode(false);

        et_audit_opinion_message.setFocusable(false);
        et_audit_opinion_message.setFocusableInTouchMode(false);

        et_modify_person_message.setFocusable(false);
        et_modify_person_message.setFocusableInTouchMode(false);

        et_modify_time_message.setFocusable(false);
        et_modify_time_message.setFocusableInTouchMode(false);

        et_modify_opinion_message.setFocusable(false);
        et_modify_opinion_message.setFocusableInTouchMode(false);

        et_modify_attachment_message.setFocusable(false);
        et_modify_attachment_message.setFocusableInTouchMode(false);

        //销号按钮点击响应
        bt_supervie_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command is null until the detail reply has been parsed, or if that parse
                // failed; without this check a null command would be sent to the next screen.
                if (intentSuperviseCommand4Aqjd == null) {
                    Toast.makeText(mContext, "服务器忙，请稍后...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The index picks the target screen; each one gets the command as Gson JSON under
                // "superviseCommand4Aqjd", and all use the same request code so onActivityResult
                // handles them alike.
                if(indexPosition==1){//领导审批
                    Intent intent1=new Intent(mContext, SuperviseCommandLeaderApprove4AqjdActivity.class);
                    intent1.putExtra("superviseCommand4Aqjd",new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent1,SuperviseNotificationCancelInforCode);
                }else if(indexPosition ==4){//领导确认
                    Intent intent1=new Intent(mContext,SuperviseCommandLeaderConfirm4AqjdActivity.class);
                    intent1.putExtra("superviseCommand4Aqjd",new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent1,SuperviseNotificationCancelInforCode);
                }else if(indexPosition==2){//整改
                    Intent intent1=new Intent(mContext, SuperviseCommandRectify4AqjdActivity.class);
                    intent1.putExtra("superviseCommand4Aqjd",new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent1,SuperviseNotificationCancelInforCode);
                }else if(indexPosition==3){//安全科
                    Intent intent1=new Intent(mContext, SuperviseCommandAqk4AqjdActivity.class);
                    intent1.putExtra("superviseCommand4Aqjd",new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent1,SuperviseNotificationCancelInforCode);
                }else{//销号
                    Intent intent=new Intent(mContext, SuperviseCommandRegister4AqjdActivity.class);
                    intent.putExtra("superviseCommand4Aqjd",new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent,SuperviseNotificationCancelInforCode);
                }

            }
        });

        //关闭按钮点击响应
        bt_supervie_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Looks up all views and sets the action button's label from indexPosition, which onCreate has
     * already read.
     */
    private void initView() {
        et_check_department = (EditText) findViewById(R.id.et_check_department);//检查部门
        et_check_persons = (EditText) findViewById(R.id.et_check_persons);//检查人员
        et_number = (EditText) findViewById(R.id.et_number);//指令编号
        et_status = (EditText) findViewById(R.id.et_status);//状态
        et_submit_time = (EditText) findViewById(R.id.et_submit_time);//提交时间
        et_attachment = (EditText) findViewById(R.id.et_attachment);//附件名称
        et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);//可整改单位
        et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);//整改时限
        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);//问题描述
        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);//整改要求
        et_audit_department_message = (EditText) findViewById(R.id.et_audit_department_message);//审批单位
        et_audit_person_message = (EditText) findViewById(R.id.et_audit_person_message);//审批人员
        et_audit_time_message = (EditText) findViewById(R.id.et_audit_time_message);//审批时间
        et_audit_opinion_message = (EditText) findViewById(R.id.et_audit_opinion_message);//审批意见
        et_modify_person_message = (EditText) findViewById(R.id.et_modify_person_message);//整改人员
        et_modify_time_message = (EditText) findViewById(R.id.et_modify_time_message);//整改时间
        et_modify_opinion_message = (EditText) findViewById(R.id.et_modify_opinion_message);//整改情况
        et_modify_attachment_message = (EditText) findViewById(R.id.et_modify_attachment_message);//整改附件

        modify_LinearLayout = (LinearLayout) findViewById(R.id.modify_LinearLayout);//整改信息bulk
        audit_LinearLayout = (LinearLayout) findViewById(R.id.audit_LinearLayout);//审批信息bulk

        bt_supervie_cancel = (Button) findViewById(R.id.bt_supervie_cancel);//操作按钮

        // The labels for 1 to 5 match the screens the click listener opens; any other index keeps
        // the text from the layout.
        if(indexPosition==1){//领导审批
            bt_supervie_cancel.setText(getString(R.string.message_leader_approve));
        }else if(indexPosition==2){//整改
            bt_supervie_cancel.setText(getString(R.string.message_rectify));
        }else if(indexPosition==3){//安全科
            bt_supervie_cancel.setText(getString(R.string.message_aqk));
        }else if(indexPosition==4){//领导确认
            bt_supervie_cancel.setText(getString(R.string.message_leader_confirm));
        }else if(indexPosition==5){//销号
            bt_supervie_cancel.setText(getString(R.string.message_cancel));
        }

        bt_supervie_close = (Button) findViewById(R.id.bt_supervie_close);//关闭按钮

    }
    /**
     * Builds the title bar with a back label and icon; tapping either one closes this screen
     * without setting a result.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        // 左边的文字或者图片
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        // 中间的文字
        topTitle.setMiddleTitleText(getString(R.string.supervise_command)+"详情");
        // 左边标题的监听
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from a follow-up screen counts; this screen then returns OK to its own
        // caller and closes, so the caller can refresh its list.
        if(resultCode==RESULT_OK&&requestCode==SuperviseNotificationCancelInforCode){
            Intent intent =new Intent();
            setResult(RESULT_OK,intent);
            finish();//销毁此Activity
        }
    }
}
