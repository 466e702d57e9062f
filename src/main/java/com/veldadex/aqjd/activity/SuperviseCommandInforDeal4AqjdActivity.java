/*
 * Shows the details of one supervise command and lets the user move it to a follow-up screen.
 * onCreate reads the to-do task from the intent as JSON and asks for any storage or phone
 * permissions not yet granted. It then starts GetMessageInfoThread, which fetches the command
 * detail and posts the reply to a main-thread Handler. The handler fills the read-only fields,
 * loads a report page into the WebView and reveals the approval and rectify sections when the
 * reply has them. The action button reads the command the handler stored, and a RESULT_OK from the
 * screen it opens is passed back to this screen's caller.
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
 * The destroyed flag, progressDialog and intentSuperviseCommand4Aqjd are shared between the
 * lifecycle methods, the main-thread handler and the click listeners.
 */
public class SuperviseCommandInforDeal4AqjdActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * Request code for the runtime permission request. onRequestPermissionsResult matches the
     * literal 28 rather than this field, so a change here must be made there too.
     */
    private final int PermissionInfoCode = 28;
    /**
     * Request code for every follow-up activity started from the action button; onActivityResult
     * closes this screen only when the code matches it.
     */
    private final int SuperviseNotificationCancelInforCode = 28;
    /**
     * Comes from the "index" extra and defaults to -1. initView uses it to pick the button label,
     * and the click listener uses it to pick the target activity.
     */
    private int indexPosition = -1;
    private WebView mWebView;
    private EditText et_number, et_status, et_submit_time, et_workable_depart, et_rectify_time, et_problem_dis, et_rectify_request,
            et_check_department, et_check_persons, et_attachment, et_modify_time_message, et_modify_person_message, et_modify_opinion_message,
            et_audit_person_message, et_audit_time_message, et_audit_opinion_message, et_modify_attachment_message,et_audit_department_message;
    private Button bt_supervie_cancel, bt_supervie_close;
    private LinearLayout modify_LinearLayout, audit_LinearLayout;
    private Handler handler;
    /**
     * Parsed from the "needDoTask" extra; only its business id is used, by GetMessageInfoThread,
     * to name the command to fetch.
     */
    NeedDoTask4Aqjd intentNeedDoTask4Aqjd;
    /**
     * Stays null until a successful detail reply is parsed in the handler's case 7. The action
     * button checks it and refuses to navigate while it is null.
     */
    SuperviseCommand4Aqjd intentSuperviseCommand4Aqjd;
    private String url;
    private CustomProgressDialog progressDialog;
    /**
     * Set in onDestroy so the handler drops any reply that arrives after the activity is gone.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_command_infor_deal_aqjd);
        Intent intent = getIntent();
        // The caller passes the task as a Gson-serialised JSON string, so it is decoded back with
        // the same library.
        String jsonData = intent.getStringExtra("needDoTask");
        Gson gson = new Gson();
        intentNeedDoTask4Aqjd = gson.fromJson(jsonData, NeedDoTask4Aqjd.class);
        // A missing extra gives -1. Then no label branch in initView applies, and the click
        // listener falls through to the register screen.
        indexPosition = intent.getIntExtra("index", -1);
        // Only permissions not yet granted are collected, so the system dialog asks just for the
        // missing ones.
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

        // When every permission is already granted, no request is made and
        // onRequestPermissionsResult is never called.
        if (!permissionList.isEmpty()) {
            String[] permission = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(this, permission, PermissionInfoCode);
        }
        // A Handler built with no looper binds to the thread that creates it, here the main
        // thread, so handleMessage may touch views with data the worker thread fetched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // onDestroy also clears queued messages, but the worker thread can still post
                // after that. This check stops such late replies from touching a finished
                // activity.
                if (destroyed) {
                    return;
                }
                // The dialog is dismissed before the branch is chosen, so error replies and the
                // default branch also end the spinner.
                stopProgressDialog();
                switch (msg.what) {
                    // The reply's "msg" is shown either way. On success getString throws if the
                    // key is missing, and the catch below swallows it. On failure optString yields
                    // an empty text instead.
                    case 1:
                        try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            if (jsonObject.has("success")) {
                                boolean isSuccess = jsonObject.getBoolean("success");
                                if (isSuccess) {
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


                        break;
                    // Expected reply: "success" plus "result", which holds "superviseCommand" and
                    // may hold "superviseCommandApproval" and "superviseCommandRectify". If
                    // "success" is absent, nothing is shown at all.
                    case 7:
                        try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            if (jsonObject.has("success")) {
                                boolean isSuccess = jsonObject.getBoolean("success");
                                if (isSuccess) {
                                    try {
                                        // "result" is read as a string and parsed again. This
                                        // accepts the value whether the server sent a nested
                                        // object, which getString renders as JSON text, or a
                                        // JSON-encoded string.
                                        JSONObject result = new JSONObject(jsonObject.getString("result"));
                                        // The command goes through a second string round trip so
                                        // Gson can bind it to the model class that the follow-up
                                        // screens receive later.
                                        intentSuperviseCommand4Aqjd = new Gson().fromJson(result.getString("superviseCommand")
                                                .toString(), SuperviseCommand4Aqjd.class);
                                        // The report page is chosen by the command's id, appended
                                        // as the superviseCommandId query value, so it can only be
                                        // built after the detail arrives.
                                        url = "http://203.0.113.10:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全监察指令书.cpt&__bypagesize__=false&superviseCommandId=" + intentSuperviseCommand4Aqjd.getId();
                                        // The WebView is set up here rather than in initView
                                        // because the URL depends on the fetched id. Cache is off
                                        // so each visit loads the current report, and wide
                                        // viewport plus overview mode fit the page to the screen
                                        // width.
                                        mWebView = ((WebView) findViewById(R.id.web_view));
                                        WebSettings webSettings = mWebView.getSettings();
                                        webSettings.setJavaScriptEnabled(true);
                                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                                        webSettings.setUseWideViewPort(true);
                                        webSettings.setLoadWithOverviewMode(true);
                                        webSettings.setSupportZoom(true);// 支持缩放
                                        webSettings.setBuiltInZoomControls(true);// 设置出现缩放工具

                                        // The dialog was already dismissed at the top of
                                        // handleMessage. The null check in stopProgressDialog
                                        // makes this second call do nothing unless a dialog is
                                        // showing again.
                                        mWebView.setWebViewClient(new WebViewClient() {
                                            @Override
                                            public void onPageFinished(WebView view, String url) {
                                                stopProgressDialog();
                                            }
                                        });
                                        mWebView.loadUrl(url);

                                        et_check_department.setText(intentSuperviseCommand4Aqjd.getCheckDepartmentNames());
                                        et_check_persons.setText(intentSuperviseCommand4Aqjd.getCheckPersonNames());
                                        // A plain fallback is set first. If building the formatted
                                        // number below throws, for example because "number" is
                                        // missing from the raw JSON, this plain value stays
                                        // visible.
                                        et_number.setText(String.valueOf(intentSuperviseCommand4Aqjd.getNumber()));

                                        try {
                                            // The formatted number joins the profession, the year
                                            // in brackets and the raw "number" field read from the
                                            // JSON rather than from the Gson model. With
                                            // profession "A", year 5 and number "12", the text
                                            // holds A, (5) and 12 around the fixed characters.
                                            et_number.setText("示例" + intentSuperviseCommand4Aqjd.getProfession() + "令("+intentSuperviseCommand4Aqjd.getYear()+")第"+result.getJSONObject("superviseCommand").getString("number")+"号");
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }


                                        // Each status code from 0 to 9 gets its own label. Any
                                        // other value shows the same label as 0.
                                        switch (intentSuperviseCommand4Aqjd.getStatus()) {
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

                                        et_submit_time.setText(intentSuperviseCommand4Aqjd.getSubmitTime());
                                        et_workable_depart.setText(intentSuperviseCommand4Aqjd.getAllName());
                                        // Concatenating with an empty string turns the day count
                                        // into text for the field.
                                        et_rectify_time.setText(intentSuperviseCommand4Aqjd.getRectifyDays() + "");
                                        et_problem_dis.setText(intentSuperviseCommand4Aqjd.getProblemDescription());
                                        et_rectify_request.setText(intentSuperviseCommand4Aqjd.getRectifyOpinions());
                                        // All of these setText calls sit in one try. If one of
                                        // them throws, the approval and rectify sections below are
                                        // never filled.
                                        et_attachment.setText(intentSuperviseCommand4Aqjd.getFileName());


                                        //审批消息
                                        try {
                                            JSONObject approval = new JSONObject(result.getString("superviseCommandApproval"));
                                            audit_LinearLayout.setVisibility(View.VISIBLE);
                                        // Each field has its own try, so a missing key blanks only
                                        // that field while the rest of the section still fills in.
                                        try {
                                            et_audit_department_message.setText(approval.getString("approvalAllName"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                            try {
                                                et_audit_person_message.setText(approval.getString("approvalPersonName"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                et_audit_time_message.setText(approval.getString("approvalTime"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                et_audit_opinion_message.setText(approval.getString("opinion"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        //整改消息
                                        try {
                                            JSONObject approval = new JSONObject(result.getString("superviseCommandRectify"));
                                            modify_LinearLayout.setVisibility(View.VISIBLE);
                                            try {
                                                et_modify_person_message.setText(approval.getString("personName"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                et_modify_time_message.setText(approval.getString("rectifyDate"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                et_modify_opinion_message.setText(approval.getString("rectifyCondition"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                et_modify_attachment_message.setText(approval.getString("rectifyFileName"));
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
                                    // optString gives an empty text if the server sent no "msg".
                                    String returnMsg = jsonObject.optString("msg");
                                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;
                    // Used for the error message the worker thread posts with what -2, so msg.obj
                    // carries a String here.
                    default:
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }


            }
        };
        // The views must be bound before setListeners uses them and before the thread starts. The
        // handler touches those fields when the reply arrives.
        initTopTitle();
        initView();
        setListeners();
        new GetMessageInfoThread(handler).start();
        // The dialog can be shown after the thread starts. The reply reaches the main-thread
        // handler only after onCreate returns, so the dialog is always up before handleMessage
        // dismisses it.
        startProgressDialog();

    }

    /**
     * The dialog is created lazily. stopProgressDialog nulls the field, so each start after a stop
     * builds a fresh dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) drops every queued message for this handler. The flag
        // covers anything posted afterwards, and dismissing the dialog keeps its window from
        // outliving the activity.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        stopProgressDialog();
        super.onDestroy();
    }

    /**
     * Safe to call repeatedly: the null check and the reset make every call after the first do
     * nothing.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 28:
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
        }
    }

    /**
     * Removing focusability turns every detail EditText into a display-only field, so the user
     * cannot type into fetched data. The button listeners are attached after that.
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

        bt_supervie_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the detail reply has been parsed, there is no command to hand on, so the
                // tap is refused with a busy message.
                if (intentSuperviseCommand4Aqjd == null) {
                    Toast.makeText(mContext, "服务器忙，请稍后...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Index 1 opens the approve screen, 4 opens the confirm screen, and every other
                // value, including 2, 3, 5 and -1, opens the register screen. Each gets the
                // command as JSON under "superviseCommand4Aqjd".
                if (indexPosition == 1) {
                    Intent intent = new Intent(mContext, SuperviseCommandLeaderApprove4AqjdActivity.class);
                    intent.putExtra("superviseCommand4Aqjd", new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                } else if (indexPosition == 4) {
                    Intent intent = new Intent(mContext, SuperviseCommandLeaderConfirm4AqjdActivity.class);
                    intent.putExtra("superviseCommand4Aqjd", new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                } else {
                    Intent intent = new Intent(mContext, SuperviseCommandRegister4AqjdActivity.class);
                    intent.putExtra("superviseCommand4Aqjd", new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                }

            }
        });


        // Finishing without setResult returns RESULT_CANCELED to the caller, unlike the follow-up
        // path in onActivityResult.
        bt_supervie_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Binds every view field used by the handler and setListeners. It must run before either
     * touches them.
     */
    private void initView() {
        et_check_department = ((EditText) findViewById(R.id.et_check_department));
        et_check_persons = ((EditText) findViewById(R.id.et_check_persons));
        et_number = ((EditText) findViewById(R.id.et_number));
        et_status = ((EditText) findViewById(R.id.et_status));
        et_submit_time = ((EditText) findViewById(R.id.et_submit_time));
        et_attachment = ((EditText) findViewById(R.id.et_attachment));
        et_workable_depart = ((EditText) findViewById(R.id.et_workable_depart));
        et_rectify_time = ((EditText) findViewById(R.id.et_rectify_time));
        et_problem_dis = ((EditText) findViewById(R.id.et_problem_dis));
        et_rectify_request = ((EditText) findViewById(R.id.et_rectify_request));

        et_audit_department_message = ((EditText) findViewById(R.id.et_audit_department_message));
        et_audit_person_message = ((EditText) findViewById(R.id.et_audit_person_message));
        et_audit_time_message = ((EditText) findViewById(R.id.et_audit_time_message));
        et_audit_opinion_message = ((EditText) findViewById(R.id.et_audit_opinion_message));

        et_modify_person_message = ((EditText) findViewById(R.id.et_modify_person_message));
        et_modify_time_message = ((EditText) findViewById(R.id.et_modify_time_message));
        et_modify_opinion_message = ((EditText) findViewById(R.id.et_modify_opinion_message));
        et_modify_attachment_message = ((EditText) findViewById(R.id.et_modify_attachment_message));

        modify_LinearLayout = ((LinearLayout) findViewById(R.id.modify_LinearLayout));
        audit_LinearLayout = ((LinearLayout) findViewById(R.id.audit_LinearLayout));

        bt_supervie_cancel = ((Button) findViewById(R.id.bt_supervie_cancel));
        // Indexes 1 to 5 each set a label from resources. Any other index keeps the button text
        // from the layout.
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

        bt_supervie_close = ((Button) findViewById(R.id.bt_supervie_close));

    }

    /**
     * The back text and image in the title bar close the screen the same way as the close button.
     */
    private void initTopTitle() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK coming back from a follow-up screen is passed on. This screen then
        // reports RESULT_OK to its own caller and closes, while cancelled follow-ups leave it
        // open.
        if (resultCode == RESULT_OK && requestCode == SuperviseNotificationCancelInforCode) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }



    /**
     * As an inner class, this thread reads the outer activity's task field and keeps a reference
     * to the activity while it runs. Its only output is one message posted to the given handler.
     */
    class GetMessageInfoThread extends Thread {
        private Handler mHandler;

        public GetMessageInfoThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            // The request names the operation through "methodCode" inside the "sql" map, and sends
            // login values plus empty "where" and "order" entries alongside.
            String tempUrl = "http://203.0.113.20:8797/file/proxyDate.do";

            HashMap<String, Object> params = new HashMap<>();
            HashMap<String, Object> tempMap = new HashMap<>();
            tempMap.put("methodCode", "getSuperviseCommandDetail");
            // The task's business id is sent as the command id, converted to a string.
            tempMap.put("superviseCommandId", String.valueOf(intentNeedDoTask4Aqjd.getBusinessId()));
            params.put("code", "KYS_WS");
            params.put("login", "[\"203.0.113.30\",\"USERNAME\",\"PASSWORD\"]");
            params.put("sql", tempMap);
            params.put("where", "");
            params.put("order", "");

            final HttpUrlConnectionUtils httpUrlConnection = new HttpUrlConnectionUtils(tempUrl, params);
            // The request and the read of its result both run on this worker thread, not on the
            // main thread.
            httpUrlConnection.connect();

            final JSONObject result = httpUrlConnection.getJsonObjectResult();
            // A non-null reply is posted as what 7 for the detail branch. A null one is posted as
            // what -2 with a busy text, which the handler's default branch shows as a toast.
            if (result != null) {
                Message message = Message.obtain();
                message.what = 7;
                message.obj = result;
                mHandler.sendMessage(message);
            }else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }


}
