/*
 * Shows the details of one supervision notice taken from a to-do task and lets the user open the
 * next workflow step for it. onCreate reads the task and a step index from the Intent, requests
 * any missing phone-state and storage permissions, binds the read-only fields and starts
 * GetCurrentDateThread. Worker threads call the server and post JSON to one main-thread Handler:
 * the date reply (what 6) starts GetMessageInfoThread, and its detail reply (what 7) fills the
 * fields, the approval and rectify sections and a WebView report page. Until that detail has
 * arrived, the action button only shows a toast. A successful result from the step screen closes
 * this screen with RESULT_OK.
 */
package com.veldadex.aqjd.activity;

import android.Manifest;
import android.app.Activity;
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
import com.veldadex.aqjd.Element.SuperviseNotification4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SuperviseNotificationInforDeal4AqjdActivity extends AppCompatActivity {
    /**
     * Null until the detail reply (what 7) is parsed. The action button checks it before opening
     * any step screen, and it is the object sent on to that screen as JSON.
     */
    SuperviseNotification4Aqjd intentSuperviseNotification4Aqjd;
    /**
     * Parsed from the "needDoTask" extra in onCreate. Its business id is the notification id that
     * GetMessageInfoThread asks the server for, so the activity must be started with that extra.
     */
    NeedDoTask4Aqjd intentNeedDoTask4Aqjd;

    /**
     * Has the same value as the code below, but permission results and activity results arrive
     * through different callbacks, so the two never meet in one switch.
     */
    private final int PermissionInfoCode = 28;
    /**
     * Request code for every step screen opened by the action button; onActivityResult matches on
     * it to pass success back up.
     */
    private final int SuperviseNotificationCancelInforCode = 28;

    private Context mContext;

    private EditText et_check_department, et_check_persons, et_number, et_status, et_submit_time, et_attachment, et_workable_depart, et_problem_dis,
            et_rectify_time, et_rectify_request, et_audit_department_message, et_audit_person_message,
            et_audit_time_message, et_audit_opinion_message, et_modify_person_message, et_modify_time_message,
            et_modify_opinion_message, et_modify_attachment_message;

    private LinearLayout modify_LinearLayout, audit_LinearLayout;

    private Button bt_supervie_cancel, bt_supervie_close;

    private WebView mWebView;
    private String url;

    private CustomProgressDialog progressDialog;

    private Handler handler;

    /**
     * Step index from the "index" extra. Values 1 to 5 pick the button label and the step screen;
     * the default of -1, or any other value, leaves the button with its layout label and no
     * action.
     */
    private int indexPosition = -1;

    /**
     * Holds the device time until the date reply replaces it with the server's year; it stays as
     * it was if that parse fails.
     */
    Date currentDate = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_notification_infor_deal_aqjd);

        // Gson gives back null when the extra is absent, and the detail thread later reads the
        // business id from this object.
        intentNeedDoTask4Aqjd = new Gson().fromJson(getIntent().getStringExtra("needDoTask"), NeedDoTask4Aqjd.class);
        indexPosition = getIntent().getIntExtra("index", -1);
        List<String> permissonList = new ArrayList<>();
        // Each check adds a permission only when it is not yet granted, so the request below asks
        // for just the missing ones.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissonList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissonList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissonList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Nothing is requested when all three are granted. The answer comes later in
        // onRequestPermissionsResult, while onCreate goes on and starts loading data in the
        // meantime.
        if (!permissonList.isEmpty()) {
            String[] permissons = permissonList.toArray(new String[permissonList.size()]);
            ActivityCompat.requestPermissions(this, permissons, PermissionInfoCode);
        }

        // Created on the main thread in onCreate, so handleMessage runs there and may touch views.
        // Both worker threads post to it: what 6 is the date reply, what 7 is the detail reply,
        // and any other code (the threads send -2) carries a String to toast. What 1 is handled
        // like a plain success-or-message reply.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message first ends the current wait. For a date reply, the dialog is
                // started again below while the detail loads.
                stopProgressDialog();
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a "success" key is skipped here with no toast; an
                        // unexpected type or parse error is only printed.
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
                } else if (msg.what == 6) {
                    // Date reply. It only sets currentDate and then chains the detail request.
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONObject resultJson = new JSONObject(result);
                                try {
                                    // The server is asked for the "yyyy" format, so parsing yields
                                    // the first moment of that year in the default time zone. If
                                    // parsing fails, currentDate keeps its earlier value and the
                                    // detail load still goes ahead.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
                                    currentDate = dateFormat.parse(resultJson.getString("currentDate"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                            // The detail load starts whether success was true or false, but only
                            // when the reply had a "success" key. The dialog stays up until the
                            // detail reply arrives.
                            new GetMessageInfoThread(handler).start();
                            startProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 7) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // "result" is a JSON string nested inside the reply, so it is
                                // parsed a second time. It holds "superviseNotification" and, when
                                // present, "superviseNotificationApproval" and
                                // "superviseNotificationRectify".
                                JSONObject result = new JSONObject(jsonObject.getString("result"));
                                intentSuperviseNotification4Aqjd = new Gson().fromJson(result.getString("superviseNotification").toString(), SuperviseNotification4Aqjd.class);
                                // The report URL carries this notification's id as a query
                                // parameter, so the page renders this one notice.
                                url = "http://10.192.32.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全监察通知书.cpt&__bypagesize__=false&superviseNotificationId=" + intentSuperviseNotification4Aqjd.getId();
                                // The WebView is set up only once the detail is known, because the
                                // URL needs the notification id.
                                mWebView = (WebView) findViewById(R.id.web_view);
                                WebSettings webSettings = mWebView.getSettings();
                                //如果访问的页面中有Javascript，则webview必须设置支持Javascript
                                webSettings.setJavaScriptEnabled(true);
                                //不使用缓存
                                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                                //设置适应屏幕
                                webSettings.setUseWideViewPort(true);
                                //排版适应屏幕
                                webSettings.setLoadWithOverviewMode(true);
                                //支持缩放(适配到当前屏幕)
                                webSettings.setSupportZoom(true);
                                //启用内置缩放
                                webSettings.setBuiltInZoomControls(true);
                                // When the report page finishes loading, any progress dialog still
                                // showing is dismissed; stopProgressDialog does nothing if the
                                // dialog is already gone.
                                mWebView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        stopProgressDialog();
                                    }
                                });
                                //加载 URL
                                mWebView.loadUrl(url);

                                et_check_department.setText(intentSuperviseNotification4Aqjd.getCheckDepartmentNames());

                                et_check_persons.setText(intentSuperviseNotification4Aqjd.getCheckPersonNames());

                                //生成编号：成铁+专业+通(年份)第N号
                                try {
                                    // Built from the bean's profession and year plus the raw
                                    // "number" field read straight from the JSON. For example,
                                    // profession "P", year "Y" and number "12" give 成铁P通(Y)第12号.
                                    // If "number" is missing, this field stays empty and the
                                    // fields below are still filled.
                                    et_number.setText("成铁" + intentSuperviseNotification4Aqjd.getProfession() + "通(" + intentSuperviseNotification4Aqjd.getYear() + ")第" + result.getJSONObject("superviseNotification").getString("number") + "号");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Codes 0 through 9 each map to a fixed label. Any other code
                                // falls to default and shows the same label as 0.
                                switch (intentSuperviseNotification4Aqjd.getStatus()) {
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

                                et_submit_time.setText(intentSuperviseNotification4Aqjd.getSubmitTime());

                                et_workable_depart.setText(intentSuperviseNotification4Aqjd.getAllName());

                                // The int days value is joined with "" to make a String, because
                                // setText(int) would treat the number as a string resource id.
                                et_rectify_time.setText(intentSuperviseNotification4Aqjd.getRectifyDays() + "");

                                et_problem_dis.setText(intentSuperviseNotification4Aqjd.getProblemDescription());

                                et_rectify_request.setText(intentSuperviseNotification4Aqjd.getRectifyOpinions());

                                et_attachment.setText(intentSuperviseNotification4Aqjd.getFileName());

                                // If the key is missing or is not a JSON object, the exception is
                                // thrown before setVisibility, so the section keeps the visibility
                                // set in the layout. Each field has its own try, so one missing
                                // key blanks only that field.
                                try {
                                    JSONObject superviseNotificationApproval = new JSONObject(result.getString("superviseNotificationApproval"));
                                    audit_LinearLayout.setVisibility(View.VISIBLE);
                                    try {
                                        et_audit_department_message.setText(superviseNotificationApproval.getString("approvalAllName"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        et_audit_person_message.setText(superviseNotificationApproval.getString("approvalPersonName"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        et_audit_time_message.setText(superviseNotificationApproval.getString("approvalTime"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        et_audit_opinion_message.setText(superviseNotificationApproval.getString("opinion"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Same pattern as the approval block: the rectify section becomes
                                // visible only when its object parses, and each field fails on its
                                // own.
                                try {
                                    JSONObject superviseNotificationRectify = new JSONObject(result.getString("superviseNotificationRectify"));
                                    modify_LinearLayout.setVisibility(View.VISIBLE);
                                    try {
                                        et_modify_person_message.setText(superviseNotificationRectify.getString("personName"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        et_modify_time_message.setText(superviseNotificationRectify.getString("rectifyDate"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        et_modify_opinion_message.setText(superviseNotificationRectify.getString("rectifyCondition"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        et_modify_attachment_message.setText(superviseNotificationRectify.getString("rectifyFileName"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other code is taken to carry a message String. The threads send -2 with
                    // a busy text when the server gives no JSON.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        initTopTitle();

        initView();

        setListeners();

        new GetCurrentDateThread(handler).start();
    }

    /**
     * Creates the dialog lazily and reuses it while it exists, so repeated calls show one dialog.
     */
    private void startProgressDialog() {
        if (null == progressDialog) {
            progressDialog = CustomProgressDialog.createDialog(SuperviseNotificationInforDeal4AqjdActivity.this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * Dropping the reference after dismiss means the next start builds a fresh dialog, and a
     * second stop does nothing.
     */
    private void stopProgressDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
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
                    break;
                } else {
                    Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }
            default:
                break;
        }
    }

    //设置监听
    private void setListeners() {

        // Every detail field is display-only: turning off both kinds of focus keeps the keyboard
        // from opening and the text from being edited. These fields must already be bound by
        // initView.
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

        // The action button's target depends on indexPosition. It sends the loaded notification to
        // that step screen.
        bt_supervie_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is still null while the date and detail requests are running, so a tap
                // before the detail arrives only shows the busy toast.
                if (intentSuperviseNotification4Aqjd == null) {
                    Toast.makeText(mContext, "服务器忙，请稍后...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each index opens a different step screen, all with the same extra key and the
                // same request code. Any value outside 1 to 5 leaves the tap with no effect.
                if (indexPosition == 1) {
                    Intent toSuperviseNotificationLeaderApprove4AqjdActivity = new Intent(mContext, SuperviseNotificationLeaderApprove4AqjdActivity.class);
                    toSuperviseNotificationLeaderApprove4AqjdActivity.putExtra("superviseNotification4Aqjd", new Gson().toJson(intentSuperviseNotification4Aqjd));
                    startActivityForResult(toSuperviseNotificationLeaderApprove4AqjdActivity, SuperviseNotificationCancelInforCode);
                } else if (indexPosition == 2) {
                    Intent toSuperviseNotificationRectify4AqjdActivity = new Intent(mContext, SuperviseNotificationRectify4AqjdActivity.class);
                    toSuperviseNotificationRectify4AqjdActivity.putExtra("superviseNotification4Aqjd", new Gson().toJson(intentSuperviseNotification4Aqjd));
                    startActivityForResult(toSuperviseNotificationRectify4AqjdActivity, SuperviseNotificationCancelInforCode);
                } else if (indexPosition == 3) {
                    Intent toSuperviseNotificationAqk4AqjdActivity = new Intent(mContext, SuperviseNotificationAqk4AqjdActivity.class);
                    toSuperviseNotificationAqk4AqjdActivity.putExtra("superviseNotification4Aqjd", new Gson().toJson(intentSuperviseNotification4Aqjd));
                    startActivityForResult(toSuperviseNotificationAqk4AqjdActivity, SuperviseNotificationCancelInforCode);
                } else if (indexPosition == 4) {
                    Intent toSuperviseNotificationLeaderConfirm4AqjdActivity = new Intent(mContext, SuperviseNotificationLeaderConfirm4AqjdActivity.class);
                    toSuperviseNotificationLeaderConfirm4AqjdActivity.putExtra("superviseNotification4Aqjd", new Gson().toJson(intentSuperviseNotification4Aqjd));
                    startActivityForResult(toSuperviseNotificationLeaderConfirm4AqjdActivity, SuperviseNotificationCancelInforCode);
                } else if (indexPosition == 5) {
                    Intent toSuperviseNotificationCancel4AqjdActivity = new Intent(mContext, SuperviseNotificationCancel4AqjdActivity.class);
                    toSuperviseNotificationCancel4AqjdActivity.putExtra("superviseNotification4Aqjd", new Gson().toJson(intentSuperviseNotification4Aqjd));
                    startActivityForResult(toSuperviseNotificationCancel4AqjdActivity, SuperviseNotificationCancelInforCode);
                }
            }
        });

        // Closing does not call setResult, so the caller gets the default canceled result.
        bt_supervie_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //实例化控件
    private void initView() {
        // Must run before setListeners and before any handler message arrives, since both use
        // these fields. onCreate calls it before starting the first thread.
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

        et_audit_department_message = (EditText) findViewById(R.id.et_audit_department_message);

        et_audit_person_message = (EditText) findViewById(R.id.et_audit_person_message);

        et_audit_time_message = (EditText) findViewById(R.id.et_audit_time_message);

        et_audit_opinion_message = (EditText) findViewById(R.id.et_audit_opinion_message);

        et_modify_person_message = (EditText) findViewById(R.id.et_modify_person_message);

        et_modify_time_message = (EditText) findViewById(R.id.et_modify_time_message);

        et_modify_opinion_message = (EditText) findViewById(R.id.et_modify_opinion_message);

        et_modify_attachment_message = (EditText) findViewById(R.id.et_modify_attachment_message);

        modify_LinearLayout = (LinearLayout) findViewById(R.id.modify_LinearLayout);

        audit_LinearLayout = (LinearLayout) findViewById(R.id.audit_LinearLayout);

        bt_supervie_cancel = (Button) findViewById(R.id.bt_supervie_cancel);
        // indexPosition is read in onCreate before initView runs, so the label matches the screen
        // the button will open.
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

        bt_supervie_close = (Button) findViewById(R.id.bt_supervie_close);

    }

    //设置标题
    private void initTopTitle() {
        // Sets the back label, back icon and title; tapping back closes the screen the same way
        // the close button does.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.supervise_notification) + "详情");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from a step screen is acted on: this screen also reports RESULT_OK and
        // closes. Any other result leaves the detail open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SuperviseNotificationCancelInforCode:
                    Intent intentB = new Intent();
                    setResult(RESULT_OK, intentB);
                    finish();
                    break;
            }
        }
    }

    //线程：获得后台消息
    class GetMessageInfoThread extends Thread {
        /**
         * Fetches the full notification detail off the main thread and posts it to the handler as
         * what 7.
         */
        private Handler mHandler;

        public GetMessageInfoThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            // The server picks its operation from "methodCode" in the "sql" map; the other entries
            // are sent the same way by both threads.
            String path = "http://203.0.113.1:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getSuperviseNotificationDetail");
            // The notification id is the task's business id, so intentNeedDoTask4Aqjd must be set
            // before this thread starts.
            stringMap.put("superviseNotificationId", String.valueOf(intentNeedDoTask4Aqjd.getBusinessId()));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<username>\",\"<password>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils mHttpUrlConnection = new HttpUrlConnectionUtils(path, paramsMap);
            mHttpUrlConnection.connect();
            JSONObject jsonObject = mHttpUrlConnection.getJsonObjectResult();
            // A null result, meaning no JSON came back, becomes what -2 with a busy text, which
            // the handler shows as a toast.
            if (null != jsonObject) {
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

    //线程：获得当前时间
    class GetCurrentDateThread extends Thread {
        /**
         * Asks the server for the current year and posts it as what 6. If no JSON comes back, it
         * skips straight to the detail load.
         */
        private Handler mHandler;

        public GetCurrentDateThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.1:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCurrentDate");
            // "yyyy" here must match the pattern parsed in the handler's what 6 branch, or the
            // parse fails and currentDate keeps the device time.
            stringMap.put("format", "yyyy");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<username>\",\"<password>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils mHttpUrlConnection = new HttpUrlConnectionUtils(path, paramsMap);
            mHttpUrlConnection.connect();
            JSONObject jsonObject = mHttpUrlConnection.getJsonObjectResult();
            // On success the handler receives the date and then starts the detail thread itself.
            if (null != jsonObject) {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                // On failure this thread starts the detail load directly, using the outer handler
                // field, which is the same object as mHandler. The dialog goes through
                // runOnUiThread because this code runs on a worker thread.
                new GetMessageInfoThread(handler).start();
                //对话框必须在主线程中显示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startProgressDialog();
                    }
                });
            }
        }
    }
}
