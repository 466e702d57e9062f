/*
 * Shows one supervise notification's details in read-only fields and lets the user go on to the
 * rectify screen. onCreate parses the task JSON extra and requests any missing phone-state or
 * storage permissions. It then builds the Handler, binds and locks the views, starts
 * GetMessageInfoThread and shows the progress dialog. The thread posts either the server's detail
 * reply (what 7) or an error string (what -2) to the Handler, which closes the dialog, fills every
 * field and keeps the parsed notification in intentSuperviseNotification. The rectify button
 * forwards that object as JSON, and an OK result from that screen is passed back to this screen's
 * caller before this screen closes.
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

public class SuperviseNotificationInforRectifyActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * Every EditText below is display-only: setListeners turns off focus on all eighteen, and only
     * the Handler's what-7 branch writes text into them.
     */
    private EditText et_rectify_request;
    private EditText et_attachment;
    private EditText et_problem_dis;
    private EditText et_rectify_time;
    private EditText et_workable_depart;
    private EditText et_status;
    private EditText et_number;
    private EditText et_check_persons;
    private EditText et_check_department;
    private EditText et_submit_time;
    private EditText et_audit_department_message;
    private EditText et_audit_person_message;
    private EditText et_audit_time_message;
    private EditText et_audit_opinion_message;
    private EditText et_modify_person_message;
    private EditText et_modify_time_message;
    private EditText et_modify_opinion_message;
    private EditText et_modify_attachment_message;
    private Button bt_supervie_rectify;
    private Button bt_supervie_close;

    /**
     * Null means no dialog is showing; stopProgressDialog resets it to null, so the next
     * startProgressDialog builds a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Created in onCreate on the main thread, so messages posted by the worker thread are handled
     * there, where touching views is allowed.
     */
    private Handler handler;

    /**
     * Parsed from the "needDoTask" extra; the worker thread reads only its business id to build
     * the request.
     */
    NeedDoTask intentNeedDoTask;
    /**
     * Stays null until a what-7 reply parses; the rectify button checks it before forwarding.
     */
    SuperviseNotification intentSuperviseNotification;
    /**
     * Request code for the permission prompt made in onCreate, matched in
     * onRequestPermissionsResult.
     */
    private final int PermissionInfoCode = 28;
    /**
     * Request code for starting the rectify screen; onActivityResult matches it to pass an OK
     * result back.
     */
    private final int SuperviseNotificationCancelInforCode = 28;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_notification_infor_rectify);

        Intent intent = getIntent();
        String jsonString = intent.getStringExtra("needDoTask");
        // Gson maps the JSON text from the launching screen onto NeedDoTask; it must be set before
        // the worker thread starts, because run() dereferences it.
        intentNeedDoTask = new Gson().fromJson(jsonString, NeedDoTask.class);

        // Only permissions not yet granted are collected, so one prompt covers all of them; when
        // all three are already granted, no request is made and onRequestPermissionsResult is not
        // called.
        List<String> permissionList = new ArrayList<>();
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
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode);
        }

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is closed first for every message, whether it carries a reply or an
                // error string, so no path leaves it spinning.
                stopProgressDialog();

                // For what 1 the "msg" text is toasted whether "success" is true or false; a reply
                // with no "success" key shows nothing at all.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            // getBoolean throws if the value is not a boolean; the outer catch
                            // then only logs it.
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                            } else {
                                // optString, unlike getString, does not throw when "msg" is
                                // absent.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(msg.what == 7){
                    try{
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // "result" holds the detail as JSON text, which is parsed again
                                // below; its "superviseNotification" entry is read as text and
                                // handed to Gson.
                                String result = jsonObject.getString("result");
                                try {
                                    JSONObject jsonObjectMessage=new JSONObject(result);
                                    // a failure here skips the approval and rectify sections
                                    String strSuperviseNotification=jsonObjectMessage.getString("superviseNotification");
                                    // Kept in the field so the rectify button can forward it; if
                                    // parsing fails here the field keeps its previous value, which
                                    // is null on first load.
                                    intentSuperviseNotification=new Gson().fromJson(strSuperviseNotification.toString(),SuperviseNotification.class);
                                    et_check_department.setText(intentSuperviseNotification.getCheckDepartmentNames());
                                    et_check_persons.setText(intentSuperviseNotification.getCheckPersonNames());
                                    et_number.setText(String.valueOf(intentSuperviseNotification.getNumber()));
                                    // Maps status codes 0 to 9 onto their labels; any other code
                                    // falls back to the code-0 label, so status 12 displays the
                                    // same as status 0.
                                    switch (intentSuperviseNotification.getStatus()) {
                                        case 0://待提交
                                            et_status.setText("待提交");
                                            break;
                                        case 1://审批驳回
                                            et_status.setText("审批驳回");
                                            break;
                                        case 2://安检室领导审批
                                            et_status.setText("安检室领导审批");
                                            break;
                                        case 3://待整改（审批通过）
                                            et_status.setText("待整改（审批通过）");
                                            break;
                                        case 4://整改驳回
                                            et_status.setText("整改驳回");
                                            break;
                                        case 5://安全科处理
                                            et_status.setText("安全科处理");
                                            break;
                                        case 6://站段领导审核
                                            et_status.setText("站段领导审核");
                                            break;
                                        case 7://待销号
                                            et_status.setText("待销号");
                                            break;
                                        case 8://已销号
                                            et_status.setText("已销号");
                                            break;
                                        case 9://已撤销
                                            et_status.setText("已撤销");
                                            break;
                                        default:
                                            et_status.setText("待提交");
                                            break;
                                    }
                                    et_submit_time.setText(intentSuperviseNotification.getSubmitTime());
                                    et_workable_depart.setText(intentSuperviseNotification.getAllName());
                                    et_rectify_time.setText(intentSuperviseNotification.getRectifyDays()+"");
                                    et_problem_dis.setText(intentSuperviseNotification.getProblemDescription());
                                    et_rectify_request.setText(intentSuperviseNotification.getRectifyOpinions());
                                    et_attachment.setText(intentSuperviseNotification.getFileName());

                                    // Approval section: each field has its own try, so a missing
                                    // key leaves just that field blank while the others still
                                    // fill; a missing or unparsable
                                    // "superviseNotificationApproval" skips all four fields.
                                    try{
                                        // getString returns JSON text whether the entry is a
                                        // nested object or a string, so either form parses here.
                                        JSONObject jsonObjectSNApproval=new JSONObject(jsonObjectMessage.getString("superviseNotificationApproval"));
                                        try{
                                            et_audit_department_message.setText(jsonObjectSNApproval.getString("approvalAllName"));
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                        try{
                                            et_audit_person_message.setText(jsonObjectSNApproval.getString("approvalPersonName"));
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                        try{
                                            et_audit_time_message.setText(jsonObjectSNApproval.getString("approvalTime"));
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                        try{
                                            et_audit_opinion_message.setText(jsonObjectSNApproval.getString("opinion"));
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }

                                    // Rectify section, handled the same way as the approval
                                    // section: per-field tries, and the whole block is skipped if
                                    // "superviseNotificationRectify" is missing or unparsable.
                                    try{
                                        JSONObject jsonObjectSNRectify=new JSONObject(jsonObjectMessage.getString("superviseNotificationRectify"));
                                        try{
                                            et_modify_person_message.setText(jsonObjectSNRectify.getString("personName"));
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                        try{
                                            et_modify_time_message.setText(jsonObjectSNRectify.getString("rectifyDate"));
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                        try{
                                            et_modify_opinion_message.setText(jsonObjectSNRectify.getString("rectifyCondition"));
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                        try{
                                            et_modify_attachment_message.setText(jsonObjectSNRectify.getString("rectifyFileName"));
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // The server answered with success false, so its "msg" is toasted
                                // and no fields are filled.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Any other what value, such as -2 from the worker thread, carries a String in
                    // obj, hence the cast.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // initView must run before setListeners, which dereferences every bound view, and before
        // the thread starts, because the Handler writes into those views.
        initTopTitle();
        initView();

        setListeners();

        // The Handler runs on the main thread, so a reply cannot be handled until onCreate
        // returns; the dialog shown next is therefore always up before stopProgressDialog closes
        // it.
        new GetMessageInfoThread(handler).start();
        startProgressDialog();
    }
    /**
     * Reuses a dialog that already exists; otherwise creates one and sets its message once.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }
    /**
     * Does nothing when no dialog exists, so repeated calls do no harm.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        // A single denial finishes the screen: the break stops the loop at the first non-granted
        // result, so only one toast appears. An empty result array, which occurs when the prompt
        // is interrupted, also finishes it.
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
     * Inner class, so run() can read intentNeedDoTask from the enclosing activity; it runs off the
     * main thread and reaches the UI only through mHandler.
     */
    class GetMessageInfoThread extends Thread{

        private Handler mHandler;
        public GetMessageInfoThread(Handler handler){
            this.mHandler=handler;
        }
        @Override
        public void run() {
            super.run();
            // Fixed endpoint of the proxy service that all detail requests go to.
            String path = null;
            path= "http://203.0.113.10:8797/file/proxyDate2.do";

            // The request body is an outer map carrying the service code, login, and empty
            // where/order values, with a nested "sql" map naming the remote method and the
            // notification id.
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getSuperviseNotificationDetail");
            // The business id is sent as text; for example, an id of 42 goes out as "42".
            stringMap.put("superviseNotificationId", String.valueOf(intentNeedDoTask.getBusinessId()));

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result is treated as a server failure and reported with code -2 and a busy
            // message, which the Handler toasts through its final else branch.
            if(jsonObject!=null){
                Message message = Message.obtain();
                message.what = 7;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else {
                Message message = Message.obtain();
                message.what = -2;//服务器异常
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }

        }
    }

    /**
     * Locks every field first, turning off both focus modes so no field can be edited, then wires
     * the two buttons.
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

        bt_supervie_rectify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against clicks made before the reply has parsed or after it failed,
                // showing the same busy text as a server error.
                if (intentSuperviseNotification == null) {
                    Toast.makeText(mContext, "服务器忙，请稍后...", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent(mContext,SuperviseNotificationRectifyActivity.class);
                // The notification is passed as JSON text, the same way this screen received its
                // task, so the next screen can map it back with Gson.
                intent.putExtra("superviseNotification",new Gson().toJson(intentSuperviseNotification));
                startActivityForResult(intent,SuperviseNotificationCancelInforCode);
            }
        });
        // Close finishes without setting a result, so the caller sees the default canceled result.
        bt_supervie_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Binds each field to its layout view; any id missing from the layout would leave a null that
     * setListeners then dereferences.
     */
    private void initView() {
        et_check_department=(EditText)findViewById(R.id.et_check_department);
        et_check_persons=(EditText)findViewById(R.id.et_check_persons);
        et_number=(EditText)findViewById(R.id.et_number);
        et_status=(EditText)findViewById(R.id.et_status);
        et_submit_time=(EditText)findViewById(R.id.et_submit_time);
        et_attachment=(EditText)findViewById(R.id.et_attachment);
        et_workable_depart=(EditText)findViewById(R.id.et_workable_depart);
        et_rectify_time=(EditText)findViewById(R.id.et_rectify_time);
        et_problem_dis=(EditText)findViewById(R.id.et_problem_dis);
        et_rectify_request=(EditText)findViewById(R.id.et_rectify_request);

        et_audit_department_message=(EditText)findViewById(R.id.et_audit_department_message);
        et_audit_person_message=(EditText)findViewById(R.id.et_audit_person_message);
        et_audit_time_message=(EditText)findViewById(R.id.et_audit_time_message);
        et_audit_opinion_message=(EditText)findViewById(R.id.et_audit_opinion_message);

        et_modify_person_message=(EditText) findViewById(R.id.et_modify_person_message);
        et_modify_time_message=(EditText)findViewById(R.id.et_modify_time_message);
        et_modify_opinion_message=(EditText)findViewById(R.id.et_modify_opinion_message);
        et_modify_attachment_message=(EditText)findViewById(R.id.et_modify_attachment_message);

        bt_supervie_rectify=(Button)findViewById(R.id.bt_supervie_rectify);
        bt_supervie_close=(Button)findViewById(R.id.bt_supervie_close);

    }

    /**
     * Builds the title bar with a back label and icon; tapping either closes the screen, just like
     * the close button.
     */
    private void initTopTitle(){
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.supervise_notification)+"详情");

        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Only an OK result from the rectify screen is passed on: this screen reports OK to its own
     * caller and closes. Any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK&&requestCode==SuperviseNotificationCancelInforCode)
        {
            Intent intent=new Intent();
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
