/*
 * Shows one check record, passed in as JSON through the launching intent, as read-only fields, and
 * lets the user open its found problems or submit the record. onCreate parses the record, builds a
 * Handler on the main thread, and then fills the views. getData also starts a background thread
 * that fetches the check-type tree, so that the record's numeric check type can be shown by name.
 * A second thread, started from a confirm dialog, posts the submit request. Both threads report
 * back only by sending Messages to the shared handler, and its what code decides what the UI does.
 */
package com.veldadex.zgjc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.CheckType;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInforQueryDetailsActivity extends AppCompatActivity {

    private Context mContext;
    /**
     * Receives every result from the two worker threads. Codes 1 and 4 carry a JSONObject reply;
     * any other code carries a String to show in a toast.
     */
    private Handler handler;
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * start builds a fresh dialog.
     */
    private CustomProgressDialog progressDialog;
    /**
     * The record shown on screen. initView, getData, both click listeners and the submit thread
     * all read it, so it must be set before any of them runs.
     */
    private CheckInfo checkInfo;
    private EditText et_check_persons;
    private EditText et_check_start_time;
    private EditText et_check_end_time;
    private EditText et_submit_time;
    private EditText et_problem_number;
    private ImageButton ib_query_problem;
    private EditText et_check_place;
    private TextView tv_check_place;
    private EditText et_check_type;
    private EditText et_check_method;
    private EditText et_check_range;
    private EditText et_train_number;
    private EditText et_train_id;
    private EditText et_driver_infor;
    private EditText et_train_belongs;
    private LinearLayout by_train_LinearLayout;
    private EditText et_check_content;
    private EditText et_check_risk;
    private EditText et_hidden_danger_recheck;
    private EditText et_risk_recheck;
    private EditText et_problem_recheck;
    private EditText et_remark;
    private EditText et_high_train_check;
    private EditText et_bullet_train_check;
    private EditText et_coach_train_check;
    private EditText et_is_sidekick;
    private EditText et_attachment;
    private Button bt_submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_check_infor_query_details);
        // The record arrives as a JSON string under the "checkInfo" extra. It is parsed here,
        // ahead of initView and getData, because both read it straight away.
        checkInfo = new Gson().fromJson(getIntent().getStringExtra("checkInfo"), CheckInfo.class);
        // A Handler built with no Looper argument binds to the current thread's looper, which is
        // the main thread here. That lets handleMessage touch views, even though the messages are
        // sent from worker threads.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs for every message, including the check-type reply, where no dialog was
                // started; the null check in stopProgressDialog makes that a no-op.
                stopProgressDialog();
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a "success" key is ignored without any toast.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                // Walks the top-level types. A match on a parent's value sets its
                                // name and returns at once; otherwise that parent's children are
                                // searched one level deep. For example, with checkType 12 and
                                // parents 1 and 2, where parent 1 has a child 12, the child's name
                                // is shown. The break only leaves the child loop, so later parents
                                // are still compared.
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    CheckType checkTypeName = new Gson().fromJson(jsonArray.getString(index), CheckType.class);
                                    // Type values are strings parsed as ints here. A non-numeric
                                    // value throws, and the catch below ends the scan.
                                    if (Integer.parseInt(checkTypeName.getValue()) == checkInfo.getCheckType()) {
                                        et_check_type.setText(checkTypeName.getAllName());
                                        // Nothing in handleMessage follows this branch, so
                                        // returning only ends the scan.
                                        return;
                                    } else {
                                        ArrayList<CheckType> checkTypeChildrenArray = checkTypeName.getChildren();
                                        for (int indexChildren = 0; indexChildren < checkTypeChildrenArray.size(); indexChildren++) {
                                            CheckType checkTypeChildren = checkTypeChildrenArray.get(indexChildren);
                                            if (Integer.parseInt(checkTypeChildren.getValue()) == checkInfo.getCheckType()) {
                                                et_check_type.setText(checkTypeChildren.getAllName());
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // optString yields an empty string when "msg" is absent, so the
                                // toast still appears.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 4) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // Hands RESULT_OK with an empty intent back to the launching
                                // activity before closing this screen.
                                CheckInforQueryDetailsActivity.this.setResult(Activity.RESULT_OK, intent);
                                CheckInforQueryDetailsActivity.this.finish();
                            } else {
                                // getString throws if "msg" is missing; the empty catch then drops
                                // the reply with no feedback.
                                String returnMsg = jsonObject.getString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {

                    }
                } else {
                    // Codes 2 and -2 land here, and both threads put a String in obj for them.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle();
        initView();
        getData();
        setListener();
    }

    private void startProgressDialog() {
        // Reuses a dialog that is still open, so repeated starts don't stack dialogs.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes the next startProgressDialog create a new dialog.
            progressDialog = null;
        }
    }

    private void initView() {
        et_check_persons = (EditText) findViewById(R.id.et_check_persons);
        et_check_start_time = (EditText) findViewById(R.id.et_check_start_time);
        et_check_end_time = (EditText) findViewById(R.id.et_check_end_time);
        et_submit_time = (EditText) findViewById(R.id.et_submit_time);
        et_problem_number = (EditText) findViewById(R.id.et_problem_number);
        ib_query_problem = (ImageButton) findViewById(R.id.ib_query_problem);
        et_check_place = (EditText) findViewById(R.id.et_check_place);
        tv_check_place = (TextView) findViewById(R.id.tv_check_place);
        et_check_type = (EditText) findViewById(R.id.et_check_type);
        et_check_method = (EditText) findViewById(R.id.et_check_method);
        et_check_range = (EditText) findViewById(R.id.et_check_range);
        et_train_number = (EditText) findViewById(R.id.et_train_number);
        et_train_id = (EditText) findViewById(R.id.et_train_id);
        et_driver_infor = (EditText) findViewById(R.id.et_driver_infor);
        et_train_belongs = (EditText) findViewById(R.id.et_train_belongs);
        by_train_LinearLayout = (LinearLayout) findViewById(R.id.by_train_LinearLayout);
        et_check_content = (EditText) findViewById(R.id.et_check_content);
        et_check_risk = (EditText) findViewById(R.id.et_check_risk);
        et_hidden_danger_recheck = (EditText) findViewById(R.id.et_hidden_danger_recheck);
        et_risk_recheck = (EditText) findViewById(R.id.et_risk_recheck);
        et_problem_recheck = (EditText) findViewById(R.id.et_problem_recheck);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_high_train_check = (EditText) findViewById(R.id.et_high_train_check);
        et_bullet_train_check = (EditText) findViewById(R.id.et_bullet_train_check);
        et_coach_train_check = (EditText) findViewById(R.id.et_coach_train_check);
        et_is_sidekick = (EditText) findViewById(R.id.et_is_sidekick);
        et_attachment = (EditText) findViewById(R.id.et_attachment);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        // Only a record with status 0 can be submitted; any other status hides the submit button.
        if (checkInfo.getStatus() == 0) {
            bt_submit.setVisibility(View.VISIBLE);
        } else {
            bt_submit.setVisibility(View.GONE);
        }
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.check_information));
        // Leaves without calling setResult, so the caller gets the default RESULT_CANCELED.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckInforQueryDetailsActivity.this.finish();
            }
        });
    }

    private void setListener() {
        ib_query_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getProblemNumber is boxed, so null is checked before comparing. The problem list
                // opens only when the count is positive and is keyed by the record id alone.
                if (checkInfo.getProblemNumber() != null && checkInfo.getProblemNumber() > 0) {
                    Intent intent = new Intent(mContext, CheckProblemFindQueryActivity.class);
                    intent.putExtra("checkInfoId", checkInfo.getId());
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "没有相关发现问题", Toast.LENGTH_SHORT).show();
                }
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting can't be undone, so the request goes out only from the confirm
                // button. Cancel just closes the dialog.
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("提交后将无法修改，请仔细确认")
                        .setCancelText("取消")
                        .setConfirmText("确定提交")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // The thread starts before the progress dialog, but its reply is
                                // handled on the main thread, which is busy running this click. So
                                // the dialog is always shown before handleMessage can dismiss it.
                                new SubmitCheckInfoThread(handler, checkInfo).start();
                                startProgressDialog();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Copies the record into the views, translating codes into labels. It finishes by starting the
     * check-type fetch, whose reply fills et_check_type later.
     */
    private void getData() {
        et_check_persons.setText(checkInfo.getCheckPersonNames());
        et_check_start_time.setText(checkInfo.getStartCheckTime());
        et_check_end_time.setText(checkInfo.getEndCheckTime());
        et_submit_time.setText(checkInfo.getSubmitTime());
        et_problem_number.setText(String.valueOf(checkInfo.getProblemNumber()));
        // A positive problem count is shown in red; zero or null uses the normal text colour.
        if(checkInfo.getProblemNumber()!= null && checkInfo.getProblemNumber() > 0){
            et_problem_number.setTextColor(ContextCompat.getColor(mContext,R.color.red));
        }else{
            et_problem_number.setTextColor(ContextCompat.getColor(mContext,R.color.text_color));
        }
        et_check_place.setText(checkInfo.getCheckAddressNames());
        String checkMethod = "";
        // Maps the check-way code to a label. Any code outside 1 to 6 falls back to the same label
        // as 1.
        switch (checkInfo.getCheckWay()) {
            case 1:
                checkMethod = "现场检查";
                break;
            case 2:
                checkMethod = "添乘检查";
                break;
            case 3:
                checkMethod = "监控调阅检查";
                break;
            case 4:
                checkMethod = "复查调阅";
                break;
            case 5:
                checkMethod = "监控检测转录";
                break;
            case 6:
                checkMethod = "职工检查";
                break;
            default:
                checkMethod = "现场检查";
                break;
        }
        et_check_method.setText(checkMethod);
        // A null or empty value leaves the belongs field as the layout set it.
        if (checkInfo.getChewuOwn() != null && checkInfo.getChewuOwn().length() > 0) {
            String chewuBelong = "";
            // Matching is by substring. For example, "1,3" adds the first and third labels and
            // gives "客,运," before the trailing comma is cut, so the order is fixed by these checks
            // and not by the input.
            if(checkInfo.getChewuOwn().contains("1")){
                chewuBelong += "客,";
            }
            if(checkInfo.getChewuOwn().contains("2")){
                chewuBelong += "货,";
            }
            if(checkInfo.getChewuOwn().contains("3")){
                chewuBelong += "运,";
            }
            // drop the trailing comma
            if (chewuBelong.length() > 0) {
                chewuBelong = chewuBelong.substring(0,chewuBelong.length()-1);
            }
            et_train_belongs.setText(chewuBelong);
        }
        // Only check way 2 shows the by-train section and fills range, train number, train id and
        // driver info. Other ways hide the section and leave those fields unset.
        if (checkInfo.getCheckWay() == 2) {
            by_train_LinearLayout.setVisibility(View.VISIBLE);
            et_check_range.setText(checkInfo.getAddArea());
            et_train_number.setText(checkInfo.getTrainNumber());
            et_train_id.setText(checkInfo.getTrainCode());
            et_driver_infor.setText(checkInfo.getDriverInfo());
        } else {
            by_train_LinearLayout.setVisibility(View.GONE);
        }
        et_check_content.setText(checkInfo.getCheckItemNames());
        et_check_risk.setText(checkInfo.getRiskName());
        // Each review count is written only when it is positive; null or zero leaves the field as
        // the layout set it.
        if(checkInfo.getPerilReviewNumber() !=null && checkInfo.getPerilReviewNumber() > 0){
            et_hidden_danger_recheck.setText(String.valueOf(checkInfo.getPerilReviewNumber()));
        }
        if(checkInfo.getRiskReviewNumber() != null && checkInfo.getRiskReviewNumber() > 0){
            et_risk_recheck.setText(String.valueOf(checkInfo.getRiskReviewNumber()));
        }
        if(checkInfo.getProblemReviewNumber() !=null && checkInfo.getProblemReviewNumber() >0 ){
            et_problem_recheck.setText(String.valueOf(checkInfo.getProblemReviewNumber()));
        }
        et_remark.setText(checkInfo.getRemark());
        // Each of these flags reads as yes for any value of 1 or more, and as no otherwise.
        if (checkInfo.getIsGaotie() >= 1) {
            et_high_train_check.setText("是");
        } else {
            et_high_train_check.setText("否");
        }
        if (checkInfo.getIsDongche() >= 1) {
            et_bullet_train_check.setText("是");
        } else {
            et_bullet_train_check.setText("否");
        }
        if (checkInfo.getIsKeche() >= 1) {
            et_coach_train_check.setText("是");
        } else {
            et_coach_train_check.setText("否");
        }
        if (checkInfo.getIsGenban() >= 1) {
            et_is_sidekick.setText("是");
        } else {
            et_is_sidekick.setText("否");
        }
        et_attachment.setText(checkInfo.getFileName());
        // Started last, after every field is filled; the check type appears only once the reply
        // reaches the handler.
        new GetCheckTypeForMobileThread(handler).start();
    }

    /**
     * Fetches the check-type tree off the main thread and posts it with code 1, or an error string
     * with code 2.
     */
    class GetCheckTypeForMobileThread extends Thread {
        private Handler mHandler;

        public GetCheckTypeForMobileThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            // The request has an outer map holding the service code, login, where and order, and a
            // nested "sql" map that names the server method to call.
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCheckType");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // connect runs the HTTP call on this thread. getJsonObjectResult is then checked for
            // null, which is how a failed call is told apart from a reply.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // Message.obtain reuses pooled messages instead of allocating a new one each time.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Posts the submit request for the record id. It answers with code 4 and the JSON reply, or
     * code -2 and an error string.
     */
    class SubmitCheckInfoThread extends Thread {
        private Handler mHandler;
        /**
         * Holds the record passed in when the thread is started; only its id is read in run.
         */
        private CheckInfo checkInfo;

        public SubmitCheckInfoThread(Handler handler, CheckInfo checkInfo) {
            this.mHandler = handler;
            this.checkInfo = checkInfo;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "submitCheckInfo");
            // Only the record id is sent. The server is asked to submit the record already stored
            // under that id, not the fields shown here.
            stringMap.put("checkInfoId", checkInfo.getId());
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                // Code 4 sends the reply to the handler branch that toasts the message and closes
                // the screen on success.
                message.what = 4;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // Any code other than 1 or 4 just toasts obj as a String, so this failure path
                // only needs a distinct value.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
