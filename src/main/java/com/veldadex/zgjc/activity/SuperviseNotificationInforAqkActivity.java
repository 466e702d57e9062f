/*
 * Shows the details of one supervise notification in read-only fields, loads them from a web
 * service, and lets the user open the rectify screen for that notification. onCreate decodes the
 * NeedDoTask passed as JSON in the intent, asks for phone-state and storage permissions, builds a
 * main-thread Handler, binds the views and starts GetMessageInfoThread. That thread posts the
 * service's JSON reply to the Handler. The Handler fills the header, audit and rectify sections
 * and keeps the parsed SuperviseNotification in a field, which the rectify button needs before it
 * can open SuperviseNotificationAqkActivity. A RESULT_OK from that screen is passed back to this
 * activity's caller, and this activity closes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.NeedDoTask;
import com.veldadex.zgjc.Element.SuperviseNotification;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 通知单详情
 *
 */
public class SuperviseNotificationInforAqkActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used for toasts and permission checks, including from
     * inside the Handler and the click listeners.
     */
    private Context mContext;
    /**
     * Only compared in onRequestPermissionsResult. It has the same value, 28, as
     * SuperviseNotificationCancelInforCode, but permission results and activity results arrive
     * through different callbacks, so the two never meet.
     */
    private final int PermissionInfoCode = 28;//权限回调码

    /**
     * Request code for the rectify screen; onActivityResult only acts on results that carry it.
     */
    private final int SuperviseNotificationCancelInforCode = 28;//填写通知单

    /**
     * Stays null until the superviseNotification part of a what==7 reply parses; the rectify
     * button refuses to go on while it is null.
     */
    SuperviseNotification intentSuperviseNotification;
    /**
     * Decoded in onCreate from the "needDoTask" JSON extra; its business id is the notification id
     * sent in the detail request.
     */
    NeedDoTask intentNeedDoTask;

    //上部分
    private EditText et_check_department;//检查单位
    private EditText et_check_persons;//检查人员
    private EditText et_number;//编号
    private EditText et_status;//状态
    private EditText et_submit_time;//提交时间
    private EditText et_attachment;//附件
    private EditText et_workable_depart;//作业单位
    private EditText et_rectify_time;//整改期限
    private EditText et_problem_dis;//问题描述
    private EditText et_rectify_request;//整改要求
    //审核消息
    private EditText et_audit_department_message;//单位
    private EditText et_audit_person_message;//人员
    private EditText et_audit_time_message;//时间
    private EditText et_audit_opinion_message;//审核意见
    //整改消息
    private EditText et_modify_person_message;//人员
    private EditText et_modify_time_message;//时间
    private EditText et_modify_opinion_message;//意见
    private EditText et_modify_attachment_message;//附件

    private Button bt_supervie_rectify;
    private Button bt_supervie_close;

    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Receives the detail reply from GetMessageInfoThread and updates the views on the main
     * thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_notification_infor_rectify);

        // Decoded before the worker thread starts, because run() reads its business id.
        intentNeedDoTask = new Gson().fromJson(getIntent().getStringExtra("needDoTask"), NeedDoTask.class);
        //申请权限
        List<String> permissionList = new ArrayList<>();
        //检测是否拥有电话权限
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        //存储写入权限
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        //存储读取权限
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Only permissions not yet granted are requested. When all three are already held, no
        // request is made and onRequestPermissionsResult is not called.
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode);
        }

        // Created on the main thread, so its messages are handled there only after onCreate
        // returns. As a result, the dialog shown at the end of onCreate is always up before
        // stopProgressDialog runs here, and the views bound by initView already exist.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every reply closes the dialog first, whatever its code or content.
                stopProgressDialog();
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess == true) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage == true) {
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
                } else if (msg.what == 7) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess == false) {
                            return;
                        }
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            //请求成功
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //通知单item
                        try {
                            // The header section is required: if result or superviseNotification
                            // cannot be parsed, the handler returns here, so the audit and rectify
                            // sections stay empty as well.
                            JSONObject resultJsonObject = new JSONObject(jsonObject.getString("result"));
                            //上部分显示
                            intentSuperviseNotification = new Gson().
                                    fromJson(resultJsonObject.getString("superviseNotification").toString(), SuperviseNotification.class);
                            et_check_department.setText(intentSuperviseNotification.getCheckDepartmentNames());//检查单位
                            et_check_persons.setText(intentSuperviseNotification.getCheckPersonNames());//检查人员
                            et_number.setText(String.valueOf(intentSuperviseNotification.getNumber()));//编号
                            // Maps status codes 0 to 9 to their labels; any other value shows the
                            // same label as code 0.
                            switch (intentSuperviseNotification.getStatus()) {//状态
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
                            et_submit_time.setText(intentSuperviseNotification.getSubmitTime());//提交时间
                            et_workable_depart.setText(intentSuperviseNotification.getAllName());//作业单位
                            // Concatenating an empty string turns the rectify-days value into text
                            // for the field.
                            et_rectify_time.setText(intentSuperviseNotification.getRectifyDays() + "");//整改期限
                            et_problem_dis.setText(intentSuperviseNotification.getProblemDescription());//问题描述
                            et_rectify_request.setText(intentSuperviseNotification.getRectifyOpinions());//整改要求
                            et_attachment.setText(intentSuperviseNotification.getFileName());//附件
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        //审核消息
                        try {
                            // The audit section parses result again on its own. If result or
                            // superviseNotificationApproval is missing, only this section is
                            // skipped and the rectify section is still tried.
                            JSONObject resultJsonObject = new JSONObject(jsonObject.getString("result"));
                            JSONObject auditMessageJsonObject = new JSONObject(resultJsonObject.getString("superviseNotificationApproval"));
                            // Each field has its own try, so a missing key leaves just that field
                            // empty while the fields after it are still filled.
                            try {
                                et_audit_department_message.setText(auditMessageJsonObject.getString("approvalAllName"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                et_audit_person_message.setText(auditMessageJsonObject.getString("approvalPersonName"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                et_audit_time_message.setText(auditMessageJsonObject.getString("approvalTime"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                et_audit_opinion_message.setText(auditMessageJsonObject.getString("opinion"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //整改消息
                        try {
                            // Same pattern as the audit section but reads
                            // superviseNotificationRectify; a failure here leaves only the rectify
                            // fields empty.
                            JSONObject resultJsonObject = new JSONObject(jsonObject.getString("result"));
                            JSONObject modifyMessageJsonObject = new JSONObject(resultJsonObject.getString("superviseNotificationRectify"));
                            try {
                                et_modify_person_message.setText(modifyMessageJsonObject.getString("personName"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                et_modify_time_message.setText(modifyMessageJsonObject.getString("rectifyDate"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                et_modify_opinion_message.setText(modifyMessageJsonObject.getString("rectifyCondition"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                et_modify_attachment_message.setText(modifyMessageJsonObject.getString("rectifyFileName"));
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
                    // Any other code, such as -2 from a null reply, carries a String in obj, which
                    // is shown as a toast.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Runs after the handler exists but before the request starts. initView must come before
        // setListeners, because setListeners uses every view that initView binds.
        initTopTitle();
        initView();
        setListeners();
        //请求通知单信息
        new GetMessageInfoThread(handler).start();
        //打开进度条
        startProgressDialog();
    }

    /**
     * 开启waitting
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        // Shown again on each call; after a stop, the null check above builds a new dialog.
        progressDialog.show();
    }

    /**
     * 关闭
     */
    private void stopProgressDialog() {
        // Does nothing when no dialog exists. Clearing the field lets the next startProgressDialog
        // create a fresh dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionInfoCode:
                // An empty result array, which means the request was cancelled, counts as a
                // failure and closes the activity.
                if (grantResults.length > 0) {
                    //判断权限申请结果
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
        }
    }

    /**
     * Besides setting the click listeners, turns off focus on every EditText in both touch and
     * non-touch modes, so the details are read-only and no keyboard opens when they are tapped.
     */
    private void setListeners() {
        //不可编辑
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
        //整改
        bt_supervie_rectify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notification is only set once the detail reply is parsed. Before that, or
                // after a parse failure, the user is told the server is busy and nothing is
                // opened.
                if (intentSuperviseNotification == null) {
                    Toast.makeText(mContext, "服务器忙，请稍后...", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(mContext, SuperviseNotificationAqkActivity.class);
                // The notification is passed on as JSON text through a String extra, so the
                // receiving screen gets a copy built from the parsed reply.
                intent.putExtra("superviseNotification", new Gson().toJson(intentSuperviseNotification));
                // Started for a result so that onActivityResult can close this screen once
                // rectification succeeds.
                startActivityForResult(intent, SuperviseNotificationCancelInforCode);
            }
        });
        //返回
        bt_supervie_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result, so the caller sees the default cancelled
                // result.
                finish();
            }
        });
    }

    /**
     * Must run before any handler message is handled and before setListeners, because both
     * dereference the fields bound here.
     */
    private void initView() {
        //上部分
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
        //审核消息
        et_audit_department_message = (EditText) findViewById(R.id.et_audit_department_message);
        et_audit_person_message = (EditText) findViewById(R.id.et_audit_person_message);
        et_audit_time_message = (EditText) findViewById(R.id.et_audit_time_message);
        et_audit_opinion_message = (EditText) findViewById(R.id.et_audit_opinion_message);
        //整改消息
        et_modify_person_message = (EditText) findViewById(R.id.et_modify_person_message);
        et_modify_time_message = (EditText) findViewById(R.id.et_modify_time_message);
        et_modify_opinion_message = (EditText) findViewById(R.id.et_modify_opinion_message);
        et_modify_attachment_message = (EditText) findViewById(R.id.et_modify_attachment_message);

        //下面按钮
        bt_supervie_rectify = (Button) findViewById(R.id.bt_supervie_rectify);
        // The button's text is replaced at runtime with a string resource.
        bt_supervie_rectify.setText(getString(R.string.message_aqk));
        bt_supervie_close = (Button) findViewById(R.id.bt_supervie_close);
    }

    /**
     * Sets up the title bar with a back label and icon, a title made from a string resource plus a
     * details suffix, and a left-side click that closes the activity.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK under the rectify request code is passed on. This activity then returns
        // RESULT_OK with an empty intent to its own caller and closes; any other result leaves it
        // open.
        if (resultCode == RESULT_OK) {
            if (requestCode == SuperviseNotificationCancelInforCode) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 通过业务id查询通知单详情
     */
    class GetMessageInfoThread extends Thread {
        /**
         * Kept so that run() can post the reply to the activity's handler from this worker thread.
         */
        private Handler mHandler;

        public GetMessageInfoThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            // Thread.run does nothing here, because this thread was built without a Runnable; the
            // request logic below is the thread's whole work.
            super.run();
            String path = "http://203.0.113.1:8797/file/proxyDate2.do";
            // The detail method name and notification id are nested in their own map under the sql
            // key, while where and order are sent as empty strings.
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getSuperviseNotificationDetail");
            // Concatenating an empty string sends the business id as text.
            stringMap.put("superviseNotificationId", intentNeedDoTask.getBusinessId() + "");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            //请求数据
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // Blocking network call, which is why it runs on this worker thread and not on the
            // main thread.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result, whatever its cause, is reported as message -2 with a busy text
            // instead of a JSON object, so the handler shows a toast instead of parsing.
            if (jsonObject != null) {
                Message message = Message.obtain();//获取消息对象(减少对象创建)
                message.what = 7;
                message.obj = jsonObject;//保存结果
                // Handled later on the main thread, where the handler closes the dialog and parses
                // the reply.
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();//获取消息对象(减少对象创建)
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
