/*
 * Lets a user approve or reject the cancellation of a supervise notification, which arrives as
 * JSON in the launching intent, and posts that decision to a server. onCreate parses the
 * notification, builds a main-thread Handler, then sets up the title bar, views, the two-entry
 * approve/reject spinner and the button listeners, in that order. Submitting reads the current
 * person from SystemConstant4Aqjd.person_map and requires an opinion when rejecting. It then asks
 * for confirmation and starts a worker thread that sends the request and posts the reply back
 * through the Handler. A successful reply returns RESULT_OK and finishes; the search icon opens a
 * dictionary list whose chosen description fills the opinion box.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.ApproveDict4Aqjd;
import com.veldadex.aqjd.Element.SuperviseNotification4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Description：督办通知销号审批Activity
 */
public class SuperviseNotificationCancel4AqjdActivity extends AppCompatActivity {

    private Context mContext;
    private ImageView mIv_search;
    private Spinner sp_problem_cancel_way;
    private EditText et_problem_opinion;

    private Button bt_problem_cancel;
    private Button bt_problem_close;
    private CustomProgressDialog progressDialog = null;
    /**
     * Receives the worker thread's reply. what 2 carries a JSONObject; any other code carries a
     * String to toast.
     */
    private Handler handler;

    private List<String> superviseNotificationCancelWayList;
    private ArrayAdapter<String> superviseNotificationCancelWayAdapter;

    /**
     * Parsed from the intent extra in onCreate; only its id is sent with the request.
     */
    private SuperviseNotification4Aqjd superviseNotification4Aqjd;

    /**
     * Request code for DictList4AqjdActivity; onActivityResult ignores results carrying any other
     * code.
     */
    private int QueryOWTLB1Code = 1;

    private ApproveDict4Aqjd approveDict4Aqjd;

    /**
     * These three are filled by the submit click just before the thread starts, so the thread
     * sends the person read at click time.
     */
    private String idCard;
    private String personName;
    private String allName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = SuperviseNotificationCancel4AqjdActivity.this;
        setContentView(R.layout.activity_supervise_notification_cancel_aqjd);
        Gson gson = new Gson();
        superviseNotification4Aqjd = gson.fromJson(getIntent().getStringExtra("superviseNotification4Aqjd"), SuperviseNotification4Aqjd.class);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs for every message, so the progress dialog is closed whatever the reply is.
                stopProgressDialog();

                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = ((JSONObject) msg.obj);
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a "success" key shows nothing and leaves the activity
                        // open.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // Hands RESULT_OK with an empty intent back to the caller before
                                // closing.
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {

                                // optString yields an empty toast, not an exception, when "msg" is
                                // absent.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        // JSON errors are only logged; the user sees no message.
                        e.printStackTrace();
                    }
                } else {
                    // Covers what -2 from the thread, whose obj is the "server busy" text.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };
        // initView must run before getData and setListener, which use the spinner and buttons it
        // finds.
        initTopTitle();
        initView();
        getData();
        setListener();
    }

    private void initView() {

        sp_problem_cancel_way = (Spinner) findViewById(R.id.sp_problem_cancel_way);
        et_problem_opinion = (EditText) findViewById(R.id.et_problem_opinion);

        bt_problem_cancel = (Button) findViewById(R.id.bt_problem_cancel);
        bt_problem_close = (Button) findViewById(R.id.bt_problem_close);

        mIv_search = (ImageView) findViewById(R.id.iv_search);
        mIv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DictList4AqjdActivity.class);
                // Sends the selected way's label ("通过" or "驳回") under "audit".
                intent.putExtra("audit", sp_problem_cancel_way.getSelectedItem().toString());
                startActivityForResult(intent, QueryOWTLB1Code);
            }
        });
    }

    private void setListener() {

        bt_problem_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                idCard = SystemConstant4Aqjd.person_map.get("idCard").toString();
                personName = SystemConstant4Aqjd.person_map.get("personName").toString();
                allName = SystemConstant4Aqjd.person_map.get("allName").toString();

                // Position 1 is "驳回" (reject) from getData, so only a rejection needs an opinion;
                // an approval may be sent blank.
                if (sp_problem_cancel_way.getSelectedItemPosition() == 1 && TextUtils.isEmpty(et_problem_opinion.getText())) {
                    Toast.makeText(mContext, "请输入驳回意见", Toast.LENGTH_SHORT).show();
                    et_problem_opinion.requestFocus();
                } else {
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("是否确定提交？")
                            .setCancelText("取消")
                            .setConfirmText("确定")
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

                                    // The request runs off the main thread; the progress dialog
                                    // shown next is dismissed by the handler when the reply
                                    // arrives.
                                    SubmitSuperviseNotificationCancelThread submitSuperviseNotificationCancelThread = new SubmitSuperviseNotificationCancelThread(handler);
                                    submitSuperviseNotificationCancelThread.start();

                                    startProgressDialog();
                                }
                            })
                            .show();
                }
            }
        });

        bt_problem_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Builds the dialog lazily. stopProgressDialog nulls the field, so each submit creates a fresh
     * dialog.
     */
    private void startProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = CustomProgressDialog.createDialog(this);
            this.progressDialog.setMessage("处理中...");
        }
        this.progressDialog.show();

    }

    private void stopProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Builds the title bar; both the back text and the back image close the activity.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        // 设置左边文字
        topTitle.setLeftText(getString(R.string.back));
        // 设置返回按钮图标
        topTitle.setLeftImageRes(R.drawable.back);
        // 设置中间标题文字
        topTitle.setMiddleTitleText(getString(R.string.supervise_notification) + getString(R.string.message_cancel));
        // 标题左边按钮监听事件处理
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SuperviseNotificationCancel4AqjdActivity.this.finish();
            }
        });
    }

    /**
     * Fills the spinner with a fixed list: index 0 is approve and index 1 is reject. Submit
     * validation and the "result" value sent to the server both depend on these positions.
     */
    private void getData() {

        superviseNotificationCancelWayList = new ArrayList<>();
        superviseNotificationCancelWayList.add("通过");
        superviseNotificationCancelWayList.add("驳回");
        superviseNotificationCancelWayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, superviseNotificationCancelWayList);
        superviseNotificationCancelWayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_problem_cancel_way.setAdapter(superviseNotificationCancelWayAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result for another request leaves the typed opinion untouched.
        if (resultCode == RESULT_OK && requestCode == QueryOWTLB1Code) {
            Gson gson = new Gson();
            // The chosen entry comes back as JSON under "result"; its description replaces
            // whatever opinion was typed.
            approveDict4Aqjd = gson.fromJson(data.getStringExtra("result"), ApproveDict4Aqjd.class);
            et_problem_opinion.setText(approveDict4Aqjd.getDescription());
        }
    }

    /**
     * Performs the blocking HTTP call and reports back only through the handler it was given.
     */
    class SubmitSuperviseNotificationCancelThread extends Thread {

        private Handler mHandler;

        public SubmitSuperviseNotificationCancelThread(Handler handler) {
            super();
            mHandler = handler;
        }

        public void run() {
            super.run();

            // One proxy endpoint serves many operations; methodCode below selects this one.
            String path = "http://203.0.113.10:8797/file/proxyDate.do";

            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();

            // The operation's own parameters, nested under "sql" in the outer request map.
            stringMap.put("methodCode", "eliminationSuperviseNotification");
            stringMap.put("superviseNotificationId", superviseNotification4Aqjd.getId());
            // 下拉框位置从0开始，接口取值从1开始
            stringMap.put("result", String.valueOf(sp_problem_cancel_way.getSelectedItemPosition() + 1));
            stringMap.put("opinion", et_problem_opinion.getText().toString());
            // Values captured by the submit click handler.
            stringMap.put("idCard", idCard);
            stringMap.put("personName", personName);
            stringMap.put("allName", allName);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            // connect blocks this thread until the exchange ends; the parsed reply is read
            // afterwards.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);

            connectionUtils.connect();

            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            // A null result means no JSON was obtained. It is reported as what -2 with a "server
            // busy" text instead of what 2.
            if (jsonObject != null) {

                Message message = Message.obtain();
                message.what = 2;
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
