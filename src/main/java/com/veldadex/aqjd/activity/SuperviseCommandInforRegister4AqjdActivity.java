/*
 * Shows the details of one supervision command and hands it off to the page that processes it.
 * onCreate reads a to-do item from the "needDoTask" extra, then GetMessageInfoThread fetches the
 * command's details over HTTP in the background. The thread posts the JSON result to a Handler
 * created on the main thread. The Handler fills the read-only fields, loads a report into the
 * WebView, and reveals the approval and rectification sections when their data is present. The
 * action button opens one of five processing activities, chosen by the "index" extra. A RESULT_OK
 * coming back from that activity is passed on to this page's caller, and this page then closes.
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
 * 安全监察指令书查看和处理
 */
public class SuperviseCommandInforRegister4AqjdActivity extends AppCompatActivity {
    /*****************Elements Reference********************/
    private Context mContext;
    /**
     * Request code for the permission request in onCreate, matched again in
     * onRequestPermissionsResult. It has the same value as the activity request code, but the two
     * are handled in separate callbacks, so they never meet.
     */
    private final int PermissionInfoCode = 28;
    private EditText et_check_department, et_check_persons;//检查部门,检查人员
    private EditText et_number, et_status;//指令书编号,状态
    private EditText et_submit_time;//提交时间
    private EditText et_attachment;//附件
    private EditText et_workable_depart;//整改责任部门
    private EditText et_rectify_time;//要求整改时间
    private EditText et_problem_dis;//问题描述
    private EditText et_rectify_request;//整改要求意见
    //审批信息
    private EditText et_audit_department_message;//部门信息
    private EditText et_audit_person_message;//审批人信息
    private EditText et_audit_time_message;//审批时间
    private EditText et_audit_opinion_message;//审批意见
    //整改情况信息
    private EditText et_modify_person_message;//整改人
    private EditText et_modify_time_message;//整改提交时间
    private EditText et_modify_opinion_message;//整改情况/意见
    private EditText et_modify_attachment_message;//整改附件
    private LinearLayout modify_LinearLayout, audit_LinearLayout;//整改情况信息布局,审批信息布局
    private WebView mWebView;
    private Button bt_supervie_cancel, bt_supervie_close;
    /**
     * Parsed from the "needDoTask" extra in onCreate; the background thread reads its business id
     * to choose which command to fetch.
     */
    NeedDoTask4Aqjd intentNeedDoTask4Aqjd;//待办信息
    /**
     * Stays null until the details response has been parsed; the action button checks it and
     * refuses to navigate before then.
     */
    SuperviseCommand4Aqjd intentSuperviseCommand4Aqjd;//数据信息
    /*****************page jump to use********************/
    private final int SuperviseNotificationCancelInforCode = 28;
    /*****************thread use********************/
    private String url;
    /**
     * Null whenever no dialog is showing, because stopProgressDialog clears it;
     * startProgressDialog therefore builds a new dialog each time.
     */
    private CustomProgressDialog progressDialog;//进度条
    /**
     * Created in onCreate without a Looper argument, so it is bound to the main thread and
     * handleMessage may touch views directly.
     */
    private Handler handler;//消息更新
    /**
     * Chooses the button caption in initView and the target activity in setListeners; -1 (extra
     * missing) matches no branch, so the button keeps its layout text and does nothing once data
     * is loaded.
     */
    private int indexPositon = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_command_infor_deal_aqjd);
        Intent intent = getIntent();
        String getNeedDoTaskString = intent.getStringExtra("needDoTask");
        //待办信息，用于获取指令书详情
        intentNeedDoTask4Aqjd = new Gson().fromJson(getNeedDoTaskString, NeedDoTask4Aqjd.class);
        // The default of -1 is used when the caller passes no index.
        indexPositon = intent.getIntExtra("index", -1);//默认为-1
        // Collects only the permissions not yet granted, so the system dialog is shown only when
        // something is missing; the results arrive in onRequestPermissionsResult.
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
            ActivityCompat.requestPermissions(SuperviseCommandInforRegister4AqjdActivity.this, permissions, PermissionInfoCode);
        }
        //消息接收
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message, including the failure message, ends the loading dialog before it
                // is processed.
                stopProgressDialog();
                // For what == 1 the server's "msg" text is toasted whether success is true or
                // false; a reply without a "success" key shows nothing.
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
                }
                //消息类型为7代表获取到指令书详情
                else if (msg.what == 7) {
                    // Detail reply: any parse failure in the outer try abandons the whole update
                    // and leaves every field empty.
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // No "success" key means the reply is ignored silently; success == false
                        // toasts the server message and stops.
                        if (!hasSuccess) {
                            return;
                        }
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (!successMessage) {
                            String returnMsg = jsonObject.optString("msg");
                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        /**************1、原始表单信息handle********************/
                        JSONObject message = new JSONObject(jsonObject.getString("result"));
                        // The "result" value is itself a JSON string, so it is parsed a second
                        // time, and "superviseCommand" inside it is turned into the command object
                        // with Gson.
                        intentSuperviseCommand4Aqjd = new Gson().fromJson(message.getString("superviseCommand").toString(), SuperviseCommand4Aqjd.class);
                        // The report URL takes the command id as its query parameter, so it can
                        // only be built after the detail has been parsed.
                        url = "http://10.192.32.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全监察指令书.cpt&__bypagesize__=false&superviseCommandId=" + intentSuperviseCommand4Aqjd.getId();
                        mWebView = (WebView) findViewById(R.id.web_view);
                        WebSettings webSettings = mWebView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        //将图片调整到适合webview的大小
                        webSettings.setUseWideViewPort(true);
                        // 缩放至屏幕的大小
                        webSettings.setLoadWithOverviewMode(true);
                        //支持缩放
                        webSettings.setSupportZoom(true);
                        //支持内置缩放控件
                        webSettings.setBuiltInZoomControls(true);
                        // Dismisses the dialog again when the report page finishes; if it was
                        // already dismissed, stopProgressDialog does nothing because the field is
                        // null.
                        mWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                stopProgressDialog();
                            }
                        });
                        mWebView.loadUrl(url);
                        et_check_department.setText(intentSuperviseCommand4Aqjd.getCheckDepartmentNames());
                        et_check_persons.setText(intentSuperviseCommand4Aqjd.getCheckPersonNames());

                        /**************2、基础信息handle********************/
                        try {
                            // The number is shown as the pattern 成铁 + profession + 令( + year + )第
                            // + number + 号, and the number is read from the raw JSON rather than
                            // from the Gson object. A missing key is caught here and leaves only
                            // this field blank.
                            et_number.setText("成铁" + intentSuperviseCommand4Aqjd.getProfession() + "令(" + intentSuperviseCommand4Aqjd.getYear() + ")第" + message.getJSONObject("superviseCommand").getString("number") + "号");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        //状态转为字符串显示
                        switch (intentSuperviseCommand4Aqjd.getStatus()) {
                            // Maps the numeric status 0 to 9 to its display label; any other value
                            // falls to the default branch.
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
                            // Unknown status values display the same label as status 0.
                            default:
                                et_status.setText("待提交");
                                break;
                        }
                        // These fields come straight from the parsed command object.
                        et_submit_time.setText(intentSuperviseCommand4Aqjd.getSubmitTime());

                        et_workable_depart.setText(intentSuperviseCommand4Aqjd.getAllName());
                        et_rectify_time.setText(intentSuperviseCommand4Aqjd.getRectifyDays() + "");
                        et_problem_dis.setText(intentSuperviseCommand4Aqjd.getProblemDescription());
                        et_rectify_request.setText(intentSuperviseCommand4Aqjd.getRectifyOpinions());
                        et_attachment.setText(intentSuperviseCommand4Aqjd.getFileName());

                        /**************3、审批信息handle********************/
                        try {
                            // The approval data is also a nested JSON string. If it is absent or
                            // cannot be parsed, the catch below runs before the section is made
                            // visible, so the approval section stays hidden.
                            JSONObject superviseApproval = new JSONObject(message.getString("superviseCommandApproval"));
                            audit_LinearLayout.setVisibility(View.VISIBLE);
                            // Each field has its own try, so one missing key leaves only that
                            // field empty while the others are still filled.
                            try {
                                et_audit_department_message.setText(superviseApproval.getString("approvalAllName"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                et_audit_person_message.setText(superviseApproval.getString("approvalPersonName"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                et_audit_time_message.setText(superviseApproval.getString("approvalTime"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                et_audit_opinion_message.setText(superviseApproval.getString("opinion"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        /**************4、整改信息handle********************/
                        try {
                            // Same pattern as the approval section: the rectification layout is
                            // revealed only when "superviseCommandRectify" parses.
                            JSONObject superviseRectify = new JSONObject(message.getString("superviseCommandRectify"));
                            modify_LinearLayout.setVisibility(View.VISIBLE);
                            try {
                                et_modify_person_message.setText(superviseRectify.getString("personName"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                et_modify_time_message.setText(superviseRectify.getString("rectifyDate"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                et_modify_opinion_message.setText(superviseRectify.getString("rectifyCondition"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                et_modify_attachment_message.setText(superviseRectify.getString("rectifyFileName"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other message kind carries a String in obj. The thread's failure message
                    // (what == -2) ends up here and is shown as a toast.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The views must exist before setListeners uses them. The handler can only run after
        // onCreate returns, because it is posted to the main looper, so initView has already run
        // by the time any message arrives.
        initTopTitle();
        initView();
        setListeners();
        // Starts the network fetch; its only output is a message to handler.
        new GetMessageInfoThread(handler).start();//get the messages from webservice by using http url connected network
        // Shown after the thread starts, but dismissed only in handleMessage, which runs on the
        // main thread after onCreate returns, so the dialog is always shown before it is closed.
        startProgressDialog();
    }

    //开启进度条
    private void startProgressDialog() {
        // Reuses the dialog only if one is still held; after a stop the field is null and a new
        // one is created.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    //结束进度条
    private void stopProgressDialog() {
        // Checking for null makes repeated calls harmless, for example from both handleMessage and
        // onPageFinished.
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next start build a fresh dialog and lets later stop
            // calls do nothing.
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Any single denied permission shows a toast and closes the page; the break leaves the
            // loop, so finish and the toast run only once.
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
                    // An empty results array, as when the request is interrupted, is also treated
                    // as fatal and closes the page.
                    Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Besides wiring the two buttons, turns off focus on every text field so that the detail form
     * is display-only.
     */
    private void setListeners() {
        // Turning off both focus flags keeps the field from taking focus or opening the keyboard,
        // while its text can still be set from code.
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

        /**
         * 处理按钮的点击事件，根据列表序号跳转到对应的处理页面
         */
        bt_supervie_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command object is set only by the detail reply, so tapping before it
                // arrives, or after it failed, just shows the busy message.
                if (intentSuperviseCommand4Aqjd == null) {
                    Toast.makeText(mContext, "服务器忙，请稍后...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each index opens its own processing activity, and every one receives the command
                // serialized to JSON under the same extra key and the same request code, which
                // onActivityResult checks.
                if (indexPositon == 1) {
                    Intent intent = new Intent(mContext, SuperviseCommandLeaderApprove4AqjdActivity.class);
                    intent.putExtra("superviseCommand4Aqjd", new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                } else if (indexPositon == 4) {
                    Intent intent = new Intent(mContext, SuperviseCommandLeaderConfirm4AqjdActivity.class);
                    intent.putExtra("superviseCommand4Aqjd", new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                } else if (indexPositon == 2) {
                    Intent intent = new Intent(mContext, SuperviseCommandRectify4AqjdActivity.class);
                    intent.putExtra("superviseCommand4Aqjd", new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                } else if (indexPositon == 3) {
                    Intent intent = new Intent(mContext, SuperviseCommandAqk4AqjdActivity.class);
                    intent.putExtra("superviseCommand4Aqjd", new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                } else if (indexPositon == 5) {
                    Intent intent = new Intent(mContext, SuperviseCommandRegister4AqjdActivity.class);
                    intent.putExtra("superviseCommand4Aqjd", new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                }
            }
        });
        // Closes without setting a result, so the caller receives the default cancelled result.
        bt_supervie_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /*
    初始化视图加载
     */
    private void initView() {
        //basic
        et_check_department = (EditText) findViewById(R.id.et_check_department);
        et_check_persons = (EditText) findViewById(R.id.et_check_persons);
        et_number = (EditText) findViewById(R.id.et_number);
        et_status = (EditText) findViewById(R.id.et_status);
        et_submit_time = (EditText) findViewById(R.id.et_submit_time);
        et_attachment = (EditText) findViewById(R.id.et_attachment);
        et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);
        et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);
        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);

        //审批信息
        et_audit_department_message = (EditText) findViewById(R.id.et_audit_department_message);
        et_audit_person_message = (EditText) findViewById(R.id.et_audit_person_message);
        et_audit_time_message = (EditText) findViewById(R.id.et_audit_time_message);
        et_audit_opinion_message = (EditText) findViewById(R.id.et_audit_opinion_message);

        //整改信息
        et_modify_person_message = (EditText) findViewById(R.id.et_modify_person_message);
        et_modify_time_message = (EditText) findViewById(R.id.et_modify_time_message);
        et_modify_opinion_message = (EditText) findViewById(R.id.et_modify_opinion_message);
        et_modify_attachment_message = (EditText) findViewById(R.id.et_modify_attachment_message);

        // These two sections are hidden or shown only by handleMessage; their starting visibility
        // is set in the layout.
        modify_LinearLayout = (LinearLayout) findViewById(R.id.modify_LinearLayout);
        audit_LinearLayout = (LinearLayout) findViewById(R.id.audit_LinearLayout);

        // The caption depends on indexPositon, so initView has to run after the "index" extra has
        // been read in onCreate.
        bt_supervie_cancel = (Button) findViewById(R.id.bt_supervie_cancel);
        // Indexes 1 to 5 each pick the caption that matches the activity opened for the same index
        // in setListeners.
        if (indexPositon == 1) {
            bt_supervie_cancel.setText(getString(R.string.message_leader_approve));
        }
        if (indexPositon == 2) {
            bt_supervie_cancel.setText(getString(R.string.message_rectify));
        }
        if (indexPositon == 3) {
            bt_supervie_cancel.setText(getString(R.string.message_aqk));
        }
        if (indexPositon == 4) {
            bt_supervie_cancel.setText(getString(R.string.message_leader_confirm));
        }
        if (indexPositon == 5) {
            bt_supervie_cancel.setText(getString(R.string.message_cancel));
        }

        // Only closes the page; its click listener is attached in setListeners.
        bt_supervie_close = (Button) findViewById(R.id.bt_supervie_close);
    }

    //初始化顶部标题栏
    private void initTopTitle() {
        // The title view is built from this activity; its back action closes the page just as the
        // close button does.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.supervise_command) + "详情");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 处理页面成功返回后，设置返回结果并关闭当前页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the processing page opened by the action button passes
        // RESULT_OK back to this page's caller and closes it; any other result leaves this page
        // open.
        if (resultCode == RESULT_OK && requestCode == SuperviseNotificationCancelInforCode) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /****************************** get web data packages********************************/
    //下载获取信息
    class GetMessageInfoThread extends Thread {
        /**
         * The main-thread handler that receives the single result message.
         */
        private Handler mHandler;

        //传入用于回传结果的Handler
        public GetMessageInfoThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getSuperviseCommandDetail");
            // The command id sent to the server is the to-do item's business id, so this depends
            // on the "needDoTask" extra having been parsed in onCreate before the thread starts.
            stringMap.put("superviseCommandId", String.valueOf(intentNeedDoTask4Aqjd.getBusinessId()));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // A blocking network call, so it runs on this background thread and not on the main
            // thread.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A non-null JSON reply is posted as message 7, which fills the form; a null reply is
            // posted as -2 with a text that the handler shows as a toast.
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
}
