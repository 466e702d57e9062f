/*
 * Lets a leader pass or reject a supervise command that arrives as JSON, posts that decision to a
 * server and reports the outcome. onCreate decodes the command and builds the reply handler, then
 * sets up the title bar, views, choice list and buttons; getData and setListener rely on the views
 * that initView finds. Pressing submit copies the signed-in person's fields from
 * SystemConstant4Aqjd.person_map and requires an opinion for a rejection. After a confirmation
 * dialog it starts a worker thread and a progress dialog. The thread sends a Message back to the
 * handler, which closes the dialog and, on success, returns RESULT_OK and finishes.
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
import com.veldadex.aqjd.Element.SuperviseCommand4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @名称: SuperviseCommandLeaderApprove4AqjdActivity
 * @描述：监察指令书领导审批4Aqjd
 */
public class SuperviseCommandLeaderApprove4AqjdActivity extends AppCompatActivity {

    /**
     * The activity itself, kept so the anonymous listeners and the handler can build toasts and
     * intents.
     */
    private Context mContext;
    private Spinner sp_problem_cancel_way;
    /**
     * Index 0 is 通过 (pass) and index 1 is 驳回 (reject). The selected position drives both the
     * opinion check and the result code that is sent.
     */
    private List<String> superviseNotificationCancelWayList;
    private ArrayAdapter<String> superviseNotificationCancelWayAdapter;
    private EditText et_problem_opinion;
    private Button bt_problem_cancel;
    private Button bt_problem_close;
    /**
     * Request code given to startActivityForResult for the opinion picker and matched again in
     * onActivityResult.
     */
    private int QueryOWTLB1Code = 1;        //处理意见的请求码
    private ImageView mIv_search;
    /**
     * Last picked dictionary entry; only its description is used, to fill the opinion box.
     */
    private ApproveDict4Aqjd approveDict4Aqjd;
    /**
     * Command decoded from the launching intent; only its id goes into the request.
     */
    private SuperviseCommand4Aqjd superviseCommand4Aqjd;
    private CustomProgressDialog progressDialog = null;
    /**
     * These four fields are refilled from person_map on every submit click and read later by the
     * submit thread.
     */
    private String idCard;
    private String personName;
    private String allName;
    private String departmentId;
    /**
     * Created on the main thread, so handleMessage runs there, where toasts, dialog dismissal and
     * finish are allowed.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_notification_leader_approve_aqjd);
        // The extra holds the command as Gson JSON under the key superviseCommand4Aqjd.
        String superviseCommandJson = getIntent().getStringExtra("superviseCommand4Aqjd");
        superviseCommand4Aqjd = new Gson().fromJson(superviseCommandJson, SuperviseCommand4Aqjd.class);

        //处理提交审批信息后服务器返回的结果
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is closed first, so it goes away on every outcome.
                stopProgressDialog();
                // what 2 means the thread got a JSON reply. The thread's only other code, -2,
                // carries a String in obj.
                if (msg.what == 2) {
                    try {
                        JSONObject j = (JSONObject) msg.obj;
                        boolean hasSuccess = j.has("success");
                        // A reply without a success key only closes the dialog and shows nothing.
                        if (hasSuccess) {
                            boolean ok = j.getBoolean("success");
                            if (ok) {
                                // getString throws when msg is absent; the catch below then skips
                                // the toast, setResult and finish.
                                String resultStr = j.getString("msg");
                                Toast.makeText(mContext, resultStr, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // RESULT_OK with an empty intent tells the caller that the
                                // decision was accepted.
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // optString does not throw on a missing msg, so a failure reply
                                // always produces a toast.
                                String errMessage = j.optString("msg");
                                Toast.makeText(mContext, errMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // initView must run before getData and setListener, because both use the spinner and
        // buttons it looks up.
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
                // Passes the text of the current choice, 通过 or 驳回, under the key audit.
                intent.putExtra("audit", sp_problem_cancel_way.getSelectedItem().toString());
                startActivityForResult(intent, QueryOWTLB1Code);
            }
        });
    }

    private void setListener() {
        bt_problem_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Each read has its own try. A missing key makes get return null and toString
                    // throw, which leaves only that field unchanged while the others still load.
                    idCard = SystemConstant4Aqjd.person_map.get("idCard").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    personName = SystemConstant4Aqjd.person_map.get("personName").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    allName = SystemConstant4Aqjd.person_map.get("allName").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    departmentId = SystemConstant4Aqjd.person_map.get("departmentId").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Position 1 is reject. A rejection needs an opinion, while a pass may go with an
                // empty box.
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

                            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            // The reply is queued on the main-thread handler, so handleMessage
                            // cannot run before startProgressDialog below has shown the dialog.
                            sDialog.dismissWithAnimation();
                            new SubmitSuperviseNotificationCancelThread(handler).start();
                            startProgressDialog();
                        }
                    }).show();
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
     * 准备进度加载框
     */
    private void startProgressDialog() {
        // The dialog is created lazily and reused while it exists.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }
    /**
     * 关闭进度加载框
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared after dismissal so the next submit builds a new dialog.
            progressDialog = null;
        }
    }

    private void initTopTitle() {
        TopTitle4AqjdView titleBar = new TopTitle4AqjdView(this);
        titleBar.setLeftText(getString(R.string.back));
        titleBar.setLeftImageRes(R.drawable.back);
        titleBar.setMiddleTitleText("监察指令书领导审批");
        titleBar.setLeftTextOrImageListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Fixed two-item list. Its order defines the positions used for validation and for the result
     * code.
     */
    private void getData() {
        superviseNotificationCancelWayList = new ArrayList<String>();
        superviseNotificationCancelWayList.add("通过");
        superviseNotificationCancelWayList.add("驳回");
        superviseNotificationCancelWayAdapter = new ArrayAdapter<String>(this
                , android.R.layout.simple_spinner_item, superviseNotificationCancelWayList);
        superviseNotificationCancelWayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_problem_cancel_way.setAdapter(superviseNotificationCancelWayAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful picker returns are handled; the extra result holds an ApproveDict4Aqjd
        // as JSON.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryOWTLB1Code) {
                approveDict4Aqjd = new Gson().fromJson(data.getStringExtra("result"), ApproveDict4Aqjd.class);
                et_problem_opinion.setText(approveDict4Aqjd.getDescription());
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //提交驳回或者审批信息
    class SubmitSuperviseNotificationCancelThread extends Thread {
        /**
         * Reads the spinner position, opinion text and person fields when run executes, so it uses
         * the values current at confirmation.
         */
        private Handler mHandler;

        public SubmitSuperviseNotificationCancelThread(Handler handler) {
            mHandler = handler;
        }

        public void run() {
            super.run();
            // Every request goes to this single endpoint, and methodCode inside sql chooses the
            // operation.
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "approvalSuperviseCommand");
            stringMap.put("superviseCommandId", superviseCommand4Aqjd.getId());
            // Position plus one gives the code sent: pass at 0 becomes "1" and reject at 1 becomes
            // "2".
            stringMap.put("result", (sp_problem_cancel_way.getSelectedItemPosition() + 1) + "");
            stringMap.put("opinion", et_problem_opinion.getText().toString());
            stringMap.put("idCard", idCard);
            stringMap.put("personName", personName);
            stringMap.put("allName", allName);
            stringMap.put("departmentId", departmentId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"app_user\",\"PASSWORD_PLACEHOLDER\"]");
            // The method parameters travel as the nested sql map, and where and order are sent
            // empty.
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means no usable reply and is reported to the handler as -2 with a busy
            // message.
            if (jsonObject != null) {
                //笔记：返回的是服务器响应请求返回的数据。
                Message message = Message.obtain();
                message.what = 2;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                // This text is shown as a toast by the handler's non-2 branch.
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
