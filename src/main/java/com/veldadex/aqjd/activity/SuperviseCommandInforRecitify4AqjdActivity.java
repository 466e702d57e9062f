/*
 * Shows the details of one supervise command. onCreate reads a pending task and an index from the
 * launching intent, asks for phone and storage permissions, then starts GetMessageInfoThread,
 * which posts the server's JSON reply to a main-thread Handler. The handler fills a set of
 * read-only fields, reveals the approval and rectification sections when their data is present,
 * and points a WebView at a report page keyed by the command id. The action button's label and
 * target screen depend on the index, and it passes the loaded command on as JSON; an OK result
 * from that screen is passed back to this screen's caller before it closes.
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

public class SuperviseCommandInforRecitify4AqjdActivity extends AppCompatActivity {

    private Context mContext;
    /**
     * Request code for the runtime permission prompt; only onRequestPermissionsResult checks it.
     */
    private final int PermissionInfoCode = 28;
    /**
     * Request code for every follow-up screen started from the action button; onActivityResult
     * passes an OK result back only for this code. It shares the value 28 with PermissionInfoCode,
     * but the two arrive through different callbacks.
     */
    private final int SuperviseNotificationCancelInforCode = 28;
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
    /**
     * Hidden by default in code terms until the detail reply carries a parseable approval record,
     * at which point the handler makes it visible.
     */
    private LinearLayout audit_LinearLayout;
    private EditText et_audit_department_message;
    private EditText et_audit_person_message;
    private EditText et_audit_time_message;
    private EditText et_audit_opinion_message;
    /**
     * Made visible by the handler only when the detail reply carries a parseable rectification
     * record.
     */
    private LinearLayout modify_LinearLayout;
    private EditText et_modify_person_message;
    private EditText et_modify_time_message;
    private EditText et_modify_opinion_message;
    private EditText et_modify_attachment_message;
    private Button bt_supervie_cancel;
    private Button bt_supervie_close;
    /**
     * Created in onCreate on the main thread, so replies posted by the worker thread are handled
     * where views may be touched.
     */
    private Handler handler;
    /**
     * Null until a successful detail reply is parsed; the action button checks it before passing
     * it on.
     */
    SuperviseCommand4Aqjd intentSuperviseCommand4Aqjd;
    /**
     * Parsed from the launching intent; its business id selects which command the worker thread
     * fetches.
     */
    NeedDoTask4Aqjd intentNeedDoTask4Aqjd;
    /**
     * Which workflow step opened the screen, or -1 when the intent has no index. It picks the
     * button label in initView and the target screen on click.
     */
    private int indexPosition = -1;
    /**
     * Created lazily and set back to null on dismiss, so each start gets a fresh dialog.
     */
    private CustomProgressDialog progressDialog;
    private WebView mWebView;
    /**
     * Report address, built only once the command id is known from the detail reply.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_command_infor_deal_aqjd);
        // Has to be parsed before the worker thread starts, because the thread reads its business
        // id.
        intentNeedDoTask4Aqjd = new Gson().fromJson(getIntent().getStringExtra("needDoTask"),NeedDoTask4Aqjd.class);
        indexPosition = getIntent().getIntExtra("index",-1);
        //运行时权限申请
        List<String> permissionList = new ArrayList<>();
        // Only permissions not yet granted go into the list, so when all three are already granted
        // no prompt appears.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // requestPermissions does not block; the answer comes later through
        // onRequestPermissionsResult while loading carries on.
        if (!permissionList.isEmpty()){
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(SuperviseCommandInforRecitify4AqjdActivity.this,permissions,PermissionInfoCode);
        }
        // Dispatches on msg.what: 1 shows the server message, 7 fills the screen from the detail
        // reply, and any other code shows msg.obj as text.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every reply, good or bad, ends the loading state first.
                stopProgressDialog();
                // Shows the server's msg whether success is true or false; a reply without a
                // success key shows nothing.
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
                } else if (msg.what == 7) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (!hasSuccess) {
                            return;
                        }
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (!successMessage) {
                            String returnMsg = jsonObject.optString("msg");
                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        try {
                            // result holds the payload as a string, which is parsed again into its
                            // own object.
                            JSONObject jsonObjectMessage = new JSONObject(jsonObject.getString("result"));
                            // superviseCommand is mapped onto the model with Gson; from this point
                            // the action button stops showing the busy notice.
                            intentSuperviseCommand4Aqjd = new Gson().fromJson(jsonObjectMessage.getString("superviseCommand").toString(),SuperviseCommand4Aqjd.class);
                            // The report page takes the command id as its superviseCommandId
                            // parameter, so the URL can only be built after the detail arrives.
                            url = "http://203.0.113.3:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全监察指令书.cpt&__bypagesize__=false&superviseCommandId=" + intentSuperviseCommand4Aqjd.getId();
                            //引导WebView
                            mWebView = (WebView) findViewById(R.id.web_view);
                            // 设置与Js交互的权限
                            WebSettings webSettings = mWebView.getSettings();
                            webSettings.setJavaScriptEnabled(true);
                            // 设置 缓存模式
                            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                            //支持双击缩放以及手势缩放
                            webSettings.setUseWideViewPort(true);
                            // Together with the wide viewport, overview mode scales the page down
                            // to fit the screen width.
                            webSettings.setLoadWithOverviewMode(true);
                            webSettings.setSupportZoom(true);//设置是否支持缩放
                            webSettings.setBuiltInZoomControls(true);//显示放大缩小控件
                            //加载网络链接
                            mWebView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    stopProgressDialog();
                                }
                            });
                            mWebView.loadUrl(url);
                            et_check_department.setText(intentSuperviseCommand4Aqjd.getCheckDepartmentNames());
                            et_check_persons.setText(intentSuperviseCommand4Aqjd.getCheckPersonNames());

                            try {
                                // The number reads as 示例 + profession + 令( + year + )第 + number +
                                // 号; for example profession P, year Y and number 12 give
                                // 示例P令(Y)第12号. It has its own try so a missing number key leaves
                                // the field empty without stopping the rest.
                                et_number.setText("示例" + intentSuperviseCommand4Aqjd.getProfession() + "令(" + intentSuperviseCommand4Aqjd.getYear() + ")第" + jsonObjectMessage.getJSONObject("superviseCommand").getString("number") + "号");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Status codes 0 to 9 map to workflow labels; any other value falls
                            // back to the same label as 0.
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
                            // Concatenating with an empty string turns the value into text before
                            // it is set.
                            et_rectify_time.setText(""+intentSuperviseCommand4Aqjd.getRectifyDays());
                            et_problem_dis.setText(intentSuperviseCommand4Aqjd.getProblemDescription());
                            et_rectify_request.setText(intentSuperviseCommand4Aqjd.getRectifyOpinions());
                            et_attachment.setText(intentSuperviseCommand4Aqjd.getFileName());

                            try {
                                // The section is revealed only if superviseCommandApproval parses;
                                // a missing key throws before setVisibility, so the section keeps
                                // its layout state.
                                JSONObject jsonObjectSNApproval = new JSONObject(jsonObjectMessage.getString("superviseCommandApproval"));
                                audit_LinearLayout.setVisibility(View.VISIBLE);
                                // Each field has its own try, so one missing key leaves only that
                                // field blank and the others are still filled.
                                try{
                                et_audit_department_message.setText(jsonObjectSNApproval.getString("approvalAllName"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {
                                    et_audit_person_message.setText(jsonObjectSNApproval.getString("approvalPersonName"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {
                                    et_audit_time_message.setText(jsonObjectSNApproval.getString("approvalTime"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {
                                    et_audit_opinion_message.setText(jsonObjectSNApproval.getString("opinion"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            try {
                                // Same pattern as the approval block: the rectification section
                                // appears only when superviseCommandRectify parses, and each field
                                // fails on its own.
                                JSONObject jsonObjectSNRectify = new JSONObject(jsonObjectMessage.getString("superviseCommandRectify"));
                                modify_LinearLayout.setVisibility(View.VISIBLE);
                                try {
                                    et_modify_person_message.setText(jsonObjectSNRectify.getString("personName"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {
                                    et_modify_time_message.setText(jsonObjectSNRectify.getString("rectifyDate"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {
                                    et_modify_opinion_message.setText(jsonObjectSNRectify.getString("rectifyCondition"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {
                                    et_modify_attachment_message.setText(jsonObjectSNRectify.getString("rectifyFileName"));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        // A failure while filling keeps whatever fields were already set; the
                        // exception is only logged.
                        e.printStackTrace();
                    }
                } else {
                    // GetMessageInfoThread sends -2 with a busy notice as its text when the
                    // request returns no JSON.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Views are looked up here, after the handler is created; this works because the handler
        // only runs once onCreate returns and the main thread reaches its message queue.
        initTopTitle();
        initView();
        setListeners();
        new GetMessageInfoThread(handler).start();
        // Showing the dialog after starting the thread is fine: the reply is handled on the main
        // thread, which stays in onCreate until the dialog is shown.
        startProgressDialog();
    }

    private void startProgressDialog() {
        // Reuses an existing dialog; a new one is created only after stopProgressDialog has
        // cleared the field.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        // Safe to call when no dialog exists, which happens when both the handler and the page
        // callback call it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case PermissionInfoCode:
                // One denied permission closes the screen; the loop breaks after the first denial
                // so the toast and finish happen once.
                if (grantResults.length > 0){
                    for (int result:grantResults){
                        if (result != PackageManager.PERMISSION_GRANTED){
                            Toast.makeText(this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG).show();
                            finish();
                            break;
                        }
                    }
                }else{
                    // An empty result array, as when the prompt is interrupted, also closes the
                    // screen.
                    Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
    }

    private void setListeners() {
        // Every text field is made non-focusable, turning the form into a read-only display.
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
                // The command is null until the detail reply succeeds, so clicks before then only
                // show the busy notice.
                if (intentSuperviseCommand4Aqjd == null) {
                    Toast.makeText(mContext, "服务器忙，请稍后...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Index 1 opens leader approval, 4 leader confirmation and 2 rectification; every
                // other value, including 3, 5 and -1, opens the register screen. Each receives the
                // command as JSON under the same key and uses the same request code.
                if(indexPosition == 1){
                    Intent intent = new Intent(mContext,SuperviseCommandLeaderApprove4AqjdActivity.class);
                    intent.putExtra("superviseCommand4Aqjd",new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent,SuperviseNotificationCancelInforCode);
                }else if(indexPosition == 4){
                    Intent intent = new Intent(mContext,SuperviseCommandLeaderConfirm4AqjdActivity.class);
                    intent.putExtra("superviseCommand4Aqjd",new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent,SuperviseNotificationCancelInforCode);
                }else if(indexPosition == 2){
                    Intent intent = new Intent(mContext,SuperviseCommandRectify4AqjdActivity.class);
                    intent.putExtra("superviseCommand4Aqjd",new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent,SuperviseNotificationCancelInforCode);
                }else{
                    Intent intent = new Intent(mContext,SuperviseCommandRegister4AqjdActivity.class);
                    intent.putExtra("superviseCommand4Aqjd",new Gson().toJson(intentSuperviseCommand4Aqjd));
                    startActivityForResult(intent,SuperviseNotificationCancelInforCode);
                }
            }
        });
        // Closes without setting a result.
        bt_supervie_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        et_check_department = (EditText)findViewById(R.id.et_check_department);
        et_check_persons = (EditText)findViewById(R.id.et_check_persons);
        et_number = (EditText)findViewById(R.id.et_number);
        et_status = (EditText)findViewById(R.id.et_status);
        et_submit_time = (EditText)findViewById(R.id.et_submit_time);
        et_attachment = (EditText)findViewById(R.id.et_attachment);
        et_workable_depart = (EditText)findViewById(R.id.et_workable_depart);
        et_rectify_time = (EditText)findViewById(R.id.et_rectify_time);
        et_problem_dis = (EditText)findViewById(R.id.et_problem_dis);
        et_rectify_request = (EditText)findViewById(R.id.et_rectify_request);
        et_audit_department_message = (EditText)findViewById(R.id.et_audit_department_message);
        et_audit_person_message = (EditText)findViewById(R.id.et_audit_person_message);
        et_audit_time_message = (EditText)findViewById(R.id.et_audit_time_message);
        et_audit_opinion_message = (EditText)findViewById(R.id.et_audit_opinion_message);
        et_modify_person_message = (EditText)findViewById(R.id.et_modify_person_message);
        et_modify_time_message = (EditText)findViewById(R.id.et_modify_time_message);
        et_modify_opinion_message = (EditText)findViewById(R.id.et_modify_opinion_message);
        et_modify_attachment_message = (EditText)findViewById(R.id.et_modify_attachment_message);
        modify_LinearLayout = (LinearLayout)findViewById(R.id.modify_LinearLayout);
        audit_LinearLayout = (LinearLayout)findViewById(R.id.audit_LinearLayout);
        bt_supervie_cancel = (Button)findViewById(R.id.bt_supervie_cancel);
        // Only indexes 1 to 5 change the label; for any other value the layout's own text stays.
        if(indexPosition == 1){
            bt_supervie_cancel.setText(getString(R.string.message_leader_approve));
        }else if(indexPosition == 2){
            bt_supervie_cancel.setText(getString(R.string.message_rectify));
        }else if(indexPosition == 3){
            bt_supervie_cancel.setText(getString(R.string.message_aqk));
        }else if(indexPosition == 4){
            bt_supervie_cancel.setText(getString(R.string.message_leader_confirm));
        } else if(indexPosition == 5){
            bt_supervie_cancel.setText(getString(R.string.message_cancel));
        }
        bt_supervie_close = (Button)findViewById(R.id.bt_supervie_close);
    }

    /**
     * Builds the title bar with a back label and icon; tapping either closes the screen.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.supervise_command) + "详情");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the action-button request code is handled; a cancelled follow-up
        // screen leaves this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == SuperviseNotificationCancelInforCode) {
                Intent intent = new Intent();
                // An empty intent with RESULT_OK tells the screen that opened this one that the
                // step was completed.
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    /**
     * Runs the detail request off the main thread and reports the outcome to the given handler as
     * code 7 with the JSON, or code -2 with a text notice.
     */
    class GetMessageInfoThread extends Thread{
        private Handler mHandler;
        public GetMessageInfoThread(Handler handler){
            mHandler = handler;
        }
        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.1:8797/file/proxyDate.do";
            HashMap<String,Object> paramsMap = new HashMap<>();
            // The nested sql map names the server method and the command id; the outer map adds
            // the service code, the login value and empty where and order clauses.
            HashMap<String,Object> stringMap = new HashMap<>();
            stringMap.put("methodCode","getSuperviseCommandDetail");
            // The business id is sent as text.
            stringMap.put("superviseCommandId",String.valueOf(intentNeedDoTask4Aqjd.getBusinessId()));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login","[\"203.0.113.2\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means no JSON came back; the handler then shows the busy text under
            // code -2.
            if(jsonObject != null){
                Message message = Message.obtain();
                message.what = 7;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else {
                Message message = Message.obtain();
                message.what = -2; //标识服务器连接出错
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
