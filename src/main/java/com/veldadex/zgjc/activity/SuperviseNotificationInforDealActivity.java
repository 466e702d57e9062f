/*
 * Shows the details of one supervision notification taken from a to-do task, and lets the user
 * pass it on to the next workflow screen. onCreate decodes the task from the intent as JSON and
 * asks for any missing phone-state and storage permissions. It then builds a Handler that receives
 * results from two background request threads and starts GetCurrentDateThread. A date result (what
 * 6) triggers GetMessageInfoThread; if no JSON comes back, that thread starts the detail request
 * itself. The detail result (what 7) fills the read-only fields, reveals the approval and
 * rectification sections when present, and loads a report page into a WebView. The action button
 * opens one of five follow-up activities chosen by the "index" extra, and an OK result from that
 * activity closes this screen with OK as well.
 */
package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.Element.NeedDoTask;
import com.veldadex.zgjc.Element.SuperviseNotification;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SuperviseNotificationInforDealActivity extends AppCompatActivity {

    private Context mContext;
    private Handler handler;
    /**
     * Request code passed to requestPermissions in onCreate and matched in
     * onRequestPermissionsResult.
     */
    private final int PermissionInfoCode = 28;
    /**
     * Request code for every follow-up activity opened by the action button; onActivityResult
     * closes this screen only when this code comes back with RESULT_OK.
     */
    private final int SuperviseNotificationCancelInforCode = 28;
    /**
     * To-do task decoded from the "needDoTask" extra; its business id is the notification id that
     * GetMessageInfoThread asks the server for.
     */
    NeedDoTask intentNeedDoTask;
    /**
     * Set only by a successful what-7 message, so it stays null while the detail request is
     * pending or after it fails; the action button checks this before opening another screen.
     */
    SuperviseNotification intentSuperviseNotification;
    private EditText et_check_department, et_check_persons, et_number, et_status, et_submit_time, et_attachment, et_workable_depart, et_rectify_time, et_problem_dis, et_rectify_request,
            et_audit_department_message, et_audit_person_message, et_audit_time_message, et_audit_opinion_message,
            et_modify_person_message, et_modify_time_message, et_modify_opinion_message, et_modify_attachment_message;
    private LinearLayout modify_LinearLayout, audit_LinearLayout;
    private Button bt_supervie_cancel, bt_supervie_close;
    /**
     * Selects both the action button's label and its target screen: values 1 to 5 each map to one
     * activity, while -1 (no extra) or any other value gives the button no label change and no
     * action.
     */
    private int indexPosition = -1;
    /**
     * Created lazily by startProgressDialog and set back to null when dismissed, so each start
     * after a stop builds a new dialog.
     */
    private CustomProgressDialog progressDialog;
    private WebView mWebView;
    /**
     * Report address built from the loaded notification's id once the detail response arrives.
     */
    private String url;
    /**
     * Replaced by the year parsed from the date response; it keeps the construction time when the
     * request or the parse fails.
     */
    Date currentDate = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_notification_infor_deal);

        Intent intent = getIntent();
        // Gson decodes the JSON string extra into a NeedDoTask; GetMessageInfoThread later reads
        // its business id, so the caller must supply this extra.
        intentNeedDoTask = new Gson().fromJson(intent.getStringExtra("needDoTask"), NeedDoTask.class);
        // Defaults to -1 when the caller sent no "index"; -1 matches none of the button branches.
        indexPosition = intent.getIntExtra("index", -1);

        // Collects only the permissions not yet granted, so the system dialog asks for just those,
        // and nothing is requested when all three are already held.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);//存储卡权限
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode);
        }

        // Created on the main thread, so handleMessage runs there and may touch views. The worker
        // threads post what 6 for the date, what 7 for the details, or what -2 with an error
        // string.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every incoming message closes the progress dialog first; the what-6 branch
                // reopens it for the follow-up detail request.
                stopProgressDialog();
                // The message text from the server is shown as a toast whether success is true or
                // false.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A response without a "success" key is ignored without any toast.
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
                    // Date response: the nested "result" string holds a JSON object whose
                    // "currentDate" field is parsed here.
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);
                                try {
                                    // The "yyyy" pattern matches the format the request asked for;
                                    // a four-digit year parses to the first instant of that year,
                                    // and the date's other parts are lost.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                                    currentDate = sdf.parse(jsonObject1.getString("currentDate"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }

                            //取得日期后再加载详情
                            new GetMessageInfoThread(handler).start();
                            // The dialog is reopened here because handleMessage closed it on
                            // entry. The detail request above runs whether success was true or
                            // false, as long as a "success" key was present.
                            startProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 7) {
                    try {
                        // Detail response: "result" is itself a JSON string, and it is parsed
                        // again below.
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                try {
                                    // The parsed result holds "superviseNotification" and,
                                    // depending on the workflow stage,
                                    // "superviseNotificationApproval" and
                                    // "superviseNotificationRectify".
                                    JSONObject jsonObjectMessage = new JSONObject(jsonObject.getString("result"));
                                    // Gson maps the nested object into SuperviseNotification; if
                                    // this or anything before the field filling throws, the outer
                                    // catch skips the whole screen update.
                                    intentSuperviseNotification = new Gson().fromJson(jsonObjectMessage.getString("superviseNotification").toString(), SuperviseNotification.class);
                                    // Report page for this notification, selected by appending its
                                    // id as the last query parameter.
                                    url = "http://10.192.32.117:8181/ReportServer?reportlet=" + "安全监督" + "/" + "安监2.0" + "/" + "安全检查三书" + "/" + "安全监察通知书" + ".cpt&__bypagesize__=false&superviseNotificationId=" + intentSuperviseNotification.getId();
                                    // The WebView is configured only after the details arrive, so
                                    // it stays blank when the detail request fails.
                                    mWebView = (WebView) findViewById(R.id.web_view);
                                    WebSettings webSettings = mWebView.getSettings();
                                    webSettings.setJavaScriptEnabled(true);
                                    // LOAD_NO_CACHE makes each load come from the network, so the
                                    // report shows the server's current data.
                                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                                    // Wide viewport together with overview mode fits the page
                                    // width to the screen; zoom is enabled below so small text can
                                    // still be read.
                                    webSettings.setUseWideViewPort(true);
                                    webSettings.setLoadWithOverviewMode(true);
                                    webSettings.setSupportZoom(true);//支持缩放
                                    webSettings.setBuiltInZoomControls(true);//显示缩放按钮
                                    // Closes the progress dialog when the page finishes loading;
                                    // stopProgressDialog does nothing if the dialog is already
                                    // gone.
                                    mWebView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            stopProgressDialog();
                                        }
                                    });
                                    mWebView.loadUrl(url);

                                    et_check_department.setText(intentSuperviseNotification.getCheckDepartmentNames());
                                    et_check_persons.setText(intentSuperviseNotification.getCheckPersonNames());
                                    // Has its own try so that a missing "number" key leaves the
                                    // document number blank while the rest of the fields are still
                                    // filled. The number is read from the raw JSON rather than
                                    // from the Gson object.
                                    try {
                                        //拼接通知书文号
                                        et_number.setText("示例" + intentSuperviseNotification.getProfession() + "通(" + intentSuperviseNotification.getYear() + ")第" + jsonObjectMessage.getJSONObject("superviseNotification").getString("number") + "号");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Status codes 0 to 9 each map to a workflow stage label; any
                                    // other value shows the same label as 0.
                                    switch (intentSuperviseNotification.getStatus()) {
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
                                    et_submit_time.setText(intentSuperviseNotification.getSubmitTime());
                                    et_workable_depart.setText(intentSuperviseNotification.getAllName());
                                    // Concatenating with "" turns the numeric rectify days into
                                    // text for the field.
                                    et_rectify_time.setText(intentSuperviseNotification.getRectifyDays() + "");
                                    et_problem_dis.setText(intentSuperviseNotification.getProblemDescription());
                                    et_rectify_request.setText(intentSuperviseNotification.getRectifyOpinions());
                                    et_attachment.setText(intentSuperviseNotification.getFileName());
                                    try {
                                        // The approval section is made visible only when the key
                                        // is present and parses as an object; otherwise getString
                                        // or the constructor throws, and the section keeps its
                                        // layout visibility.
                                        JSONObject jsonObjectSNApproval = new JSONObject(jsonObjectMessage.getString("superviseNotificationApproval"));
                                        audit_LinearLayout.setVisibility(View.VISIBLE);
                                        // Each approval field has its own try, so one missing key
                                        // leaves only that field empty.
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
                                        // Same pattern as the approval block: the rectification
                                        // section appears only when "superviseNotificationRectify"
                                        // exists and parses.
                                        JSONObject jsonObjectSNRectify = new JSONObject(jsonObjectMessage.getString("superviseNotificationRectify"));
                                        modify_LinearLayout.setVisibility(View.VISIBLE);
                                        // Separate tries keep one missing rectification key from
                                        // blanking the other fields.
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
                                // When the detail request fails on the server side, its message is
                                // shown and the fields stay empty.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other code, including -2 from GetMessageInfoThread, is expected to carry
                    // a String in msg.obj, and that string is shown as a toast.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Views must be looked up by initView before setListeners uses them. The request thread is
        // started last, so the handler and views exist before any result arrives.
        initTopTitle();
        initView();
        setListeners();
        new GetCurrentDateThread(handler).start();
    }

    /**
     * Reuses the open dialog if there is one and otherwise builds a new one; it must be called on
     * the main thread.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * Dismisses the dialog and drops the reference so the next start builds a fresh one. It does
     * nothing when no dialog is open, which lets every handler message call it.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A single denied permission ends the activity after a toast. An empty result array, as when
     * the request is interrupted, also ends the activity, with a different toast.
     */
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
     * Turning off both focus flags keeps the text fields display-only: they can't be edited and
     * don't raise the keyboard.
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
        // The action button forwards the loaded notification to the workflow screen chosen by
        // indexPosition.
        bt_supervie_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guards against taps before the detail response is parsed, or after it
                // failed.
                if (intentSuperviseNotification == null) {
                    Toast.makeText(mContext, "服务器忙，请稍后...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each branch re-serializes the notification as JSON under "superviseNotification"
                // and uses the same request code, so onActivityResult treats all five screens
                // alike.
                if (indexPosition == 1) {
                    Intent intent = new Intent(mContext, SuperviseNotificationLeaderApproveActivity.class);
                    intent.putExtra("superviseNotification", new Gson().toJson(intentSuperviseNotification));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                } else if (indexPosition == 2) {
                    Intent intent = new Intent(mContext, SuperviseNotificationRectifyActivity.class);
                    intent.putExtra("superviseNotification", new Gson().toJson(intentSuperviseNotification));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                } else if (indexPosition == 3) {
                    Intent intent = new Intent(mContext, SuperviseNotificationAqkActivity.class);
                    intent.putExtra("superviseNotification", new Gson().toJson(intentSuperviseNotification));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                } else if (indexPosition == 4) {
                    Intent intent = new Intent(mContext, SuperviseNotificationLeaderConfirmActivity.class);
                    intent.putExtra("superviseNotification", new Gson().toJson(intentSuperviseNotification));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                } else if (indexPosition == 5) {
                    Intent intent = new Intent(mContext, SuperviseNotificationCancelActivity.class);
                    intent.putExtra("superviseNotification", new Gson().toJson(intentSuperviseNotification));
                    startActivityForResult(intent, SuperviseNotificationCancelInforCode);
                }
            }
        });
        // Closes the screen without setting a result.
        bt_supervie_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Must run after setContentView in onCreate, because findViewById looks up the views in that
     * layout.
     */
    private void initView() {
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
        // Sets the label to match the screen the button will open; other index values keep the
        // label from the layout.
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

    /**
     * Builds the title bar with a back control that simply finishes the activity, and sets the
     * title to the notification string followed by a detail suffix.
     */
    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.supervise_notification) + "详情");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Passes an OK result with an empty intent up to the caller and finishes; any other result or
     * request code leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == SuperviseNotificationCancelInforCode) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Background request for the server's date, formatted as a year. On success it hands the JSON
     * to the handler as what 6; on failure it goes straight to the detail request.
     */
    class GetCurrentDateThread extends Thread {
        private Handler mHandler;

        public GetCurrentDateThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            // Both threads post to the same proxy endpoint, and their requests differ only in the
            // nested map stored under "sql".
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCurrentDate");
            stringMap.put("format", "yyyy");

            // The outer parameters are the same in both threads; the method name and its arguments
            // travel in stringMap.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            // connect blocks this worker thread, which is why the request runs off the main
            // thread; a null JSON result is handled as failure.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else{
                // Without a date the detail request still goes ahead, so currentDate keeps its
                // initial value. This is the same outer handler that the thread was given.
                new GetMessageInfoThread(handler).start();
                //对话框只能在主线程显示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startProgressDialog();
                    }
                });
            }
        }
    }

    /**
     * Background request for the notification details of the task's business id. It posts what 7
     * with the JSON on success, or what -2 with a message string, which the handler shows as a
     * toast.
     */
    class GetMessageInfoThread extends Thread {
        private Handler mHandler;

        public GetMessageInfoThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getSuperviseNotificationDetail");
            // The id is sent as a string inside the nested "sql" map.
            stringMap.put("superviseNotificationId", String.valueOf(intentNeedDoTask.getBusinessId()));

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
                // Code -2 falls into the handler's final branch, which shows obj as a toast;
                // without this the dialog started for the detail request would stay open.
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
