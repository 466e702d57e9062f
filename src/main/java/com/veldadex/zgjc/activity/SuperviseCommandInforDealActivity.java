/*
 * Shows the read-only detail of one supervision command. onCreate reads a pending task and a list
 * position from the launching intent, asks for phone-state and storage permissions, starts
 * GetMessageInfoThread to fetch the detail, and shows a progress dialog. The thread posts either
 * the JSON reply (what 7) or an error text (what -2) to the handler built in onCreate. The handler
 * fills the text fields, loads a report page into the WebView, and reveals the approval and
 * rectification sections when the reply contains them. The action button opens a follow-up screen
 * chosen by indexPosition, and a RESULT_OK from that screen is passed back to this screen's caller
 * before it finishes.
 */
package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.NeedDoTask;
import com.veldadex.zgjc.Element.SuperviseCommand;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SuperviseCommandInforDealActivity extends AppCompatActivity {
    /**
     * Request code given to requestPermissions in onCreate and matched in
     * onRequestPermissionsResult.
     */
    private final int PermissionInfoCode = 28;
    private Handler handler;
    private EditText et_check_department;
    private EditText et_check_persons;
    private EditText et_number;
    private EditText et_status;
    private EditText et_submit_time;
    private EditText et_attachment;
    private EditText et_workable_depart;
    private EditText et_rectify_time;
    private EditText et_problem_dis;
    private EditText et_rectify_request;
    private EditText et_audit_department_message;
    private EditText et_audit_person_message;
    private EditText et_audit_time_message;
    private EditText et_audit_opinion_message;
    private EditText et_modify_person_message;
    private EditText et_modify_time_message;
    private EditText et_modify_opinion_message;
    private EditText et_modify_attachment_message;
    private CustomProgressDialog progressDialog;
    /**
     * Set in onDestroy and checked first in handleMessage, so a reply that arrives after teardown
     * touches no views or dialog.
     */
    private boolean destroyed;
    private LinearLayout modify_LinearLayout;
    private LinearLayout audit_LinearLayout;
    private Button bt_supervie_cancel;
    private Button bt_supervie_close;
    private Context mContext;
    private WebView mWebView;
    private String url;
    /**
     * Stays null until a what-7 reply is parsed, and the action button refuses to open a follow-up
     * screen while it is null.
     */
    SuperviseCommand intentSuperviseCommand;
    /**
     * Parsed in onCreate before the worker thread starts, because the thread reads its business id
     * to build the request.
     */
    NeedDoTask intentNeedDoTask;
    /**
     * Request code for every follow-up screen opened by the action button; onActivityResult
     * matches it.
     */
    private final int SuperviseNotificationCancelInforCode = 28;
    /**
     * Position passed in the "index" extra; -1 when absent, which keeps the layout's button label
     * and routes the button to the register screen.
     */
    private int indexPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_command_infor_deal);
        // Must run before the thread starts at the end of onCreate, since the thread dereferences
        // this task.
        intentNeedDoTask = new Gson().fromJson(getIntent().getStringExtra("needDoTask"), NeedDoTask.class);
        indexPosition = getIntent().getIntExtra("index", -1);


        // Collects only the permissions not yet granted, so an empty list means no request is made
        // at all.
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

        if (!permissionList.isEmpty()) {  //存在未授予的权限时发起申请
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);

            // The request is asynchronous: onCreate carries on loading data, and a later denial
            // finishes the activity through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode);
        }

        // Created on the main thread, so it is bound to the main looper and handleMessage cannot
        // run until onCreate has returned and the views exist.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (destroyed) {
                    return;
                }
                // Dismissed before the message kind is checked, so success, failure and error
                // replies all end the wait.
                stopProgressDialog();
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a "success" key shows nothing at all.
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                // getString throws when "msg" is missing, and the catch below then
                                // skips the toast; the failure branch uses optString, which does
                                // not throw.
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                            } else {
                                String result = jsonObject.optString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 7) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                JSONObject jsonObjectMessage = null;
                                try {
                                    // "result" carries a JSON text rather than an object, so it is
                                    // parsed a second time; a failure here or at the Gson step
                                    // jumps to the outer catch and no field is filled.
                                    jsonObjectMessage = new JSONObject(jsonObject.getString("result"));

                                    intentSuperviseCommand = new Gson().fromJson(jsonObjectMessage.getString("superviseCommand"), SuperviseCommand.class);

                                    // The report page is keyed by the command id as a query
                                    // parameter, so the WebView shows this command's document.
                                    url = "http://10.192.32.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全监察指令书.cpt&__bypagesize__=false&superviseCommandId=" + intentSuperviseCommand.getId();
                                    mWebView = (WebView) findViewById(R.id.web_view);
                                    WebSettings webSettings = mWebView.getSettings();
                                    webSettings.setJavaScriptEnabled(true);
                                    // LOAD_NO_CACHE makes each opening fetch the report again
                                    // instead of reusing a stored copy.
                                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                                    // A wide viewport together with overview mode scales the
                                    // report's width down to fit the screen.
                                    webSettings.setUseWideViewPort(true);
                                    webSettings.setLoadWithOverviewMode(true);
                                    webSettings.setSupportZoom(true);// 支持缩放
                                    webSettings.setBuiltInZoomControls(true);// 设置内置的缩放控件。
                                    mWebView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            // The dialog was already dismissed when the message
                                            // arrived and the field nulled, so this does nothing
                                            // unless the dialog has been shown again.
                                            stopProgressDialog();
                                        }
                                    });
                                    mWebView.loadUrl(url);

                                    et_check_department.setText(intentSuperviseCommand.getCheckDepartmentNames());
                                    et_check_persons.setText(intentSuperviseCommand.getCheckPersonNames());
                                    // The plain number is written first so the field still shows
                                    // it if building the formatted number below throws.
                                    et_number.setText(String.valueOf(intentSuperviseCommand.getNumber()));

                                    try {
                                        // Built from the profession, the year and the raw "number"
                                        // value taken straight from the reply JSON rather than
                                        // from the parsed model; any exception leaves the plain
                                        // number in place.
                                        et_number.setText("成铁" + intentSuperviseCommand.getProfession() + "令(" + intentSuperviseCommand.getYear() + ")第" + jsonObjectMessage.getJSONObject("superviseCommand").getString("number") + "号");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Maps status codes 0 to 9 to fixed labels; any other value
                                    // falls to the default, which shows the same label as code 0.
                                    switch (intentSuperviseCommand.getStatus()) {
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
                                    et_submit_time.setText(intentSuperviseCommand.getSubmitTime());
                                    et_workable_depart.setText(intentSuperviseCommand.getAllName());
                                    // Converted to text so setText gets a CharSequence; a bare int
                                    // argument would pick the setText(int) resource-id overload.
                                    et_rectify_time.setText(intentSuperviseCommand.getRectifyDays() + "");
                                    et_problem_dis.setText(intentSuperviseCommand.getProblemDescription());
                                    et_rectify_request.setText(intentSuperviseCommand.getRectifyOpinions());
                                    et_attachment.setText(intentSuperviseCommand.getFileName());
                                    try {
                                        // When "superviseCommandApproval" is missing or is not
                                        // JSON text, the exception skips setVisibility, so this
                                        // code never reveals the audit section.
                                        JSONObject jsonObjectSNApproval = new JSONObject(jsonObjectMessage.getString("superviseCommandApproval"));
                                        audit_LinearLayout.setVisibility(View.VISIBLE);
                                        // Each field has its own try, so one missing key leaves
                                        // only that field empty and the others are still filled.
                                        try {
                                            et_audit_department_message.setText(jsonObjectSNApproval.getString("approvalAllName"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            et_audit_person_message.setText(jsonObjectSNApproval.getString("approvalPersonName"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            et_audit_time_message.setText(jsonObjectSNApproval.getString("approvalTime"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            et_audit_opinion_message.setText(jsonObjectSNApproval.getString("opinion"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // Same pattern as the approval block: the modify section
                                        // is made visible only when "superviseCommandRectify"
                                        // parses as a JSON object.
                                        JSONObject jsonObjectSNRectify = new JSONObject(jsonObjectMessage.getString("superviseCommandRectify"));
                                        modify_LinearLayout.setVisibility(View.VISIBLE);
                                        // Per-field try blocks keep one absent rectification key
                                        // from blanking the rest.
                                        try {
                                            et_modify_person_message.setText(jsonObjectSNRectify.getString("personName"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            et_modify_time_message.setText(jsonObjectSNRectify.getString("rectifyDate"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            et_modify_opinion_message.setText(jsonObjectSNRectify.getString("rectifyCondition"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            et_modify_attachment_message.setText(jsonObjectSNRectify.getString("rectifyFileName"));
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
                                // When success is false, the server's message is shown as a toast
                                // and no field is filled.
                                String result = jsonObject.optString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other code, such as -2 from the worker thread, carries a String in obj.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The order matters: initView reads indexPosition for the button label and looks up the
        // views, and setListeners then dereferences those same fields.
        initTopTitle();// 初始化顶部标题栏
        initView();
        setListeners();
        // The thread starts before the dialog is shown, but its reply is queued on the main looper
        // and cannot be handled before startProgressDialog has run.
        new GetMessageInfoThread(handler).start();
        startProgressDialog();
    }

    /**
     * 开启转轮等待
     */
    private void startProgressDialog() {
        // Created lazily; because stopProgressDialog nulls the field, each start after a stop
        // builds a new dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Clears replies already queued. A reply the still-running thread posts later is caught by
        // the destroyed flag instead.
        handler.removeCallbacksAndMessages(null);
        // Dismissing here keeps a showing dialog from outliving its activity's window.
        stopProgressDialog();
        super.onDestroy();
    }

    /**
     * 停止显示转轮等待
     */
    private void stopProgressDialog() {
        // The null check and the reset below let this be called any number of times, from the
        // handler and from onPageFinished alike.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 权限申请
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the request made in onCreate is handled; any other code is ignored.
        switch (requestCode) {
            case PermissionInfoCode:
                if (grantResults.length > 0) {
                    // Every permission must be granted: the first denial shows a toast and
                    // finishes the activity.
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(SuperviseCommandInforDealActivity.this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }
                } else {
                    // An empty result array, which Android returns when the request is
                    // interrupted, is also treated as failure and closes the screen.
                    Toast.makeText(SuperviseCommandInforDealActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void setListeners() {

        // All the detail fields are made non-focusable so they cannot take the keyboard and serve
        // only as read-only display.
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

        bt_supervie_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards the window before the what-7 reply has been parsed, or after parsing
                // failed.
                if (intentSuperviseCommand == null) {
                    Toast.makeText(mContext, "服务器忙，请稍后...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Position 1 opens the approve screen and 4 the confirm screen; every other value,
                // -1 included, opens the register screen. Each screen gets the command serialized
                // to JSON under the same request code.
                if (indexPosition == 1) {
                    Intent intent = new Intent(mContext, SuperviseCommandLeaderApproveActivity.class);
                    intent.putExtra("superviseCommand", new Gson().toJson(intentSuperviseCommand));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                } else if (indexPosition == 4) {
                    Intent intent = new Intent(mContext, SuperviseCommandLeaderConfirmActivity.class);
                    intent.putExtra("superviseCommand", new Gson().toJson(intentSuperviseCommand));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                } else {
                    Intent intent = new Intent(mContext, SuperviseCommandRegisterActivity.class);
                    intent.putExtra("superviseCommand", new Gson().toJson(intentSuperviseCommand));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                }
            }
        });

        bt_supervie_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without setting a result, so the caller sees no RESULT_OK.
                finish();
            }
        });
    }

    /**
     * 初始化-View
     */
    private void initView() {
        this.et_check_department = (EditText) findViewById(R.id.et_check_department);
        this.et_check_persons = (EditText) findViewById(R.id.et_check_persons);
        this.et_number = (EditText) findViewById(R.id.et_number);
        this.et_status = (EditText) findViewById(R.id.et_status);
        this.et_submit_time = (EditText) findViewById(R.id.et_submit_time);
        this.et_attachment = (EditText) findViewById(R.id.et_attachment);
        this.et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);
        this.et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);
        this.et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        this.et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
        this.et_audit_department_message = (EditText) findViewById(R.id.et_audit_department_message);
        this.et_audit_person_message = (EditText) findViewById(R.id.et_audit_person_message);
        this.et_audit_time_message = (EditText) findViewById(R.id.et_audit_time_message);
        this.et_audit_opinion_message = (EditText) findViewById(R.id.et_audit_opinion_message);
        this.et_modify_person_message = (EditText) findViewById(R.id.et_modify_person_message);
        this.et_modify_time_message = (EditText) findViewById(R.id.et_modify_time_message);
        this.et_modify_opinion_message = (EditText) findViewById(R.id.et_modify_opinion_message);
        this.et_modify_attachment_message = (EditText) findViewById(R.id.et_modify_attachment_message);
        this.modify_LinearLayout = (LinearLayout) findViewById(R.id.modify_LinearLayout);
        this.audit_LinearLayout = (LinearLayout) findViewById(R.id.audit_LinearLayout);
        this.bt_supervie_cancel = (Button) findViewById(R.id.bt_supervie_cancel);
        // The label is chosen for positions 1 to 5; any other value keeps the label set in the
        // layout. Positions 2, 3 and 5 change only the label, since the click still goes to the
        // register screen.
        if (indexPosition == 1) {
            bt_supervie_cancel.setText(getString(R.string.message_leader_approve));
        } else if (indexPosition == 2) {
            bt_supervie_cancel.setText(getString(R.string.message_rectify));
        } else if (indexPosition == 3) {
            bt_supervie_cancel.setText(getString(R.string.message_aqk));
        } else if (indexPosition == 4) {
            bt_supervie_cancel.setText(getString(R.string.message_leader_confirm));
        } else if (indexPosition == 5) {
            bt_supervie_cancel.setText(getString(R.string.message_cancel));
        }
        this.bt_supervie_close = (Button) findViewById(R.id.bt_supervie_close);

    }

    /**
     * 初始化顶部标题
     */
    private void initTopTitle() {
        // The title view is built against this activity; its left text or image closes the screen.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        // The middle title is the supervise-command string with the detail suffix appended.
        topTitle.setMiddleTitleText(getString(R.string.supervise_command) + "详情");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK for the follow-up request code. It then returns RESULT_OK with an
        // empty intent and finishes, so the caller's onActivityResult sees the change.
        if (resultCode == RESULT_OK) {
            if (requestCode == SuperviseNotificationCancelInforCode) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 获取监察指令详情
     */
    class GetMessageInfoThread extends Thread {
        /**
         * The activity's main-thread handler; replies are posted to it and never touch views from
         * this thread.
         */
        private Handler mHandler;

        public GetMessageInfoThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            // Runs off the main thread, so the blocking network call below does not stall the UI.
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";

            // The outer map holds the service code, login and empty where/order entries; the
            // nested map under "sql" names the detail method and the command id.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getSuperviseCommandDetail");
            // The command id is the task's business id, turned into text by concatenation.
            stringMap.put("superviseCommandId", "" + intentNeedDoTask.getBusinessId());

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            // A null result is reported as code -2 with the busy message, so the dialog is still
            // dismissed.
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            // 发送消息和服务器的返回结果
            if (jsonObject != null) {
                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one.
                Message msg = Message.obtain();
                // Code 7 routes the reply to the parsing branch of handleMessage.
                msg.what = 7;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                // Code -2 falls into the handler's final branch, which shows obj as a toast.
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }
}
