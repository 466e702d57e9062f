/*
 * Shows one check record, passed in as JSON, in display fields, and lets the user submit it when
 * its status is 0. onCreate decodes the record and builds a main-thread Handler, then sets up the
 * title bar, binds the views, fills them and attaches listeners, in that order. Two worker threads
 * call the same proxy endpoint. One fetches the check-type tree so the record's numeric type can
 * be shown by name; the other submits the record by its id. Each thread reports back through the
 * shared handler with a message code: 1 for type data, 4 for the submit reply, and 2 or -2 for an
 * error string.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.CheckType4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInforQueryDetails4AqjdActivity extends AppCompatActivity {

    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
     * looper. Both worker threads post their results to it.
     */
    private Handler handler;
    private Context mContext;
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * show after a stop builds a fresh dialog.
     */
    private CustomProgressDialog progressDialog;

    /**
     * Decoded once in onCreate. Every view setter and both worker threads read from it, so it must
     * be non-null before initView runs.
     */
    private CheckInfo4Aqjd checkInfo4Aqjd;

    private EditText et_check_persons, et_check_start_time, et_check_end_time, et_submit_time, et_problem_number,
        et_check_place, et_check_type, et_check_method, et_check_range, et_train_number, et_train_id, et_driver_infor,
        et_train_belongs, et_check_content, et_check_risk, et_hidden_danger_recheck, et_risk_recheck,
        et_problem_recheck, et_remark, et_high_train_check, et_bullet_train_check, et_coach_train_check,
        et_is_sidekick, et_attachment;
    private ImageButton ib_query_problem;
    private TextView tv_check_place;
    private LinearLayout by_train_LinearLayout;


    private Button bt_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_check_infor_query_details_aqjd);

        Gson gson = new Gson();
        // The caller must put the record as a JSON string under this key. A missing extra makes
        // Gson return null, and the view setup that follows then fails.
        checkInfo4Aqjd = gson.fromJson(getIntent().getStringExtra("checkInfo4Aqjd"), CheckInfo4Aqjd.class);
        /** 它会自动在UI线程中执行 */
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every reply, whether success or error, clears the spinner before its code is
                // examined.
                stopProgressDialog();
                // msg.what == 1正常检测类型请求结果
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a success key is ignored: no type name and no toast.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);

                                // Walks the top-level types. A top-level match sets the name and
                                // ends the outer loop; otherwise that entry's children are
                                // searched. For example, with record type 12 and a top-level entry
                                // of value 3 whose child has value 12, the child's full name is
                                // shown.
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    Gson gson = new Gson();
                                    CheckType4Aqjd checkType4AqjdName = gson.fromJson(jsonArray.getString(index), CheckType4Aqjd.class);
                                    // A value that is not a number throws here, and the catch
                                    // below absorbs it, leaving the type field unset.
                                    if (Integer.parseInt(checkType4AqjdName.getValue()) == checkInfo4Aqjd.getCheckType()) {
                                        et_check_type.setText(checkType4AqjdName.getAllName());
                                        break;
                                    } else {
                                        ArrayList<CheckType4Aqjd> checkType4AqjdChildrenArray = checkType4AqjdName.getChildren();
                                        for (int indexChildren = 0; indexChildren < checkType4AqjdChildrenArray.size(); indexChildren++) {
                                            CheckType4Aqjd checkType4AqjdChildren = checkType4AqjdChildrenArray.get(indexChildren);
                                            if (Integer.parseInt(checkType4AqjdChildren.getValue()) == checkInfo4Aqjd.getCheckType()) {
                                                et_check_type.setText(checkType4AqjdChildren.getAllName());
                                                // This break leaves only the child loop, so scanning
                                                // goes on with the next top-level entry, and a later
                                                // match would replace the text.
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // optString gives an empty string when msg is absent, so the toast
                                // still appears, with no text.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 提交检查信息结果
                else if (msg.what == 4) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // As with the type reply, a missing success key shows nothing and leaves
                        // the screen open.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent();
                                // RESULT_OK tells the calling screen the record was submitted.
                                // Leaving through the title bar finishes without setting a result.
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                String returnMsg = jsonObject.getString("msg");
                                // Exceptions in this branch are swallowed silently, so a malformed
                                // reply leaves the screen open with no message.
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Codes 2 and -2 carry a plain String, which is why this cast is made for
                    // every code other than 1 and 4.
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
        // Reuses an existing dialog; only after a stop has cleared the field is a new one built
        // and given its message.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        // Safe to call when nothing is showing, which happens for the type reply because no
        // spinner is shown for that request.
        if (progressDialog != null) {
            progressDialog.dismiss();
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
        // Only a status of 0 allows submitting. Any other status hides the button, so the record
        // can only be viewed.
        if (checkInfo4Aqjd.getStatus() == 0) {
            bt_submit.setVisibility(View.VISIBLE);
        } else {
            bt_submit.setVisibility(View.GONE);
        }
    }

    private void initTopTitle() {
        // The title view is built from this activity; the left button just finishes, leaving the
        // default cancelled result.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.check_information));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setListener() {
        ib_query_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the problem list only when the record has a positive problem count. A null
                // or zero count shows a toast instead.
                if (checkInfo4Aqjd.getProblemNumber() != null && checkInfo4Aqjd.getProblemNumber() > 0) {
                    Intent intent = new Intent(mContext, CheckProblemFindQuery4AqjdActivity.class);
                    intent.putExtra("checkInfoId", checkInfo4Aqjd.getId());
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "没有相关发现问题", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A submit cannot be changed afterwards, so a warning dialog asks for confirmation
                // first. Cancel only closes it.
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
                            // The thread starts before the spinner is shown. This is still fine
                            // because its reply is handled on the main thread only after this
                            // click callback returns, so the spinner exists by then.
                            new SubmitCheckInfoThread(handler, checkInfo4Aqjd).start();
                            // 显示Dialog
                            startProgressDialog();
                        }
                    })
                    .show();
            }
        });
    }

    private void getData() {
        et_check_persons.setText(checkInfo4Aqjd.getCheckPersonNames());
        et_check_start_time.setText(checkInfo4Aqjd.getStartCheckTime());
        et_check_end_time.setText(checkInfo4Aqjd.getEndCheckTime());
        et_submit_time.setText(checkInfo4Aqjd.getSubmitTime());
        et_problem_number.setText(String.valueOf(checkInfo4Aqjd.getProblemNumber()));
        // Positive problem counts are shown in red to draw attention; zero or null uses the normal
        // text color.
        if (checkInfo4Aqjd.getProblemNumber() != null && checkInfo4Aqjd.getProblemNumber() > 0) {
            et_problem_number.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        } else {
            et_problem_number.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
        }
        et_check_place.setText(checkInfo4Aqjd.getCheckAddressNames());

        String checkMethod;
        // Codes 1 to 6 map to labels, and any other value falls back to the code-1 label. For
        // example, 3 shows the monitoring-review label and 9 shows the on-site label.
        switch (checkInfo4Aqjd.getCheckWay()) {
            // 检查方式:1-->现场检查;2-->添乘检查;3-->监控调阅检查;4-->复查调阅检查;5-->监控检测转录检查;6-->职工检查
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

        // A null or empty value is skipped, leaving the field as the layout set it. Each digit 1,
        // 2 or 3 found anywhere in the string adds its label with a trailing comma. So "3,1"
        // builds "客,运," and then "客,运" after trimming; the output follows the order of the checks,
        // not the input.
        if (checkInfo4Aqjd.getChewuOwn() != null && checkInfo4Aqjd.getChewuOwn().length() > 0) {
            String chewuBelong = "";
            if (checkInfo4Aqjd.getChewuOwn().contains("1")) {
                chewuBelong += "客,";
            }
            if (checkInfo4Aqjd.getChewuOwn().contains("2")) {
                chewuBelong += "货,";
            }
            if (checkInfo4Aqjd.getChewuOwn().contains("3")) {
                chewuBelong += "运,";
            }

            // 去掉末尾的逗号
            if (chewuBelong.length() > 0) {
                // Drops only the final comma. A string with none of the three digits yields an
                // empty label.
                chewuBelong = chewuBelong.substring(0, chewuBelong.length() - 1);
            }
            et_train_belongs.setText(chewuBelong);
        }

        // Only check way 2 uses the ride-along section. For other ways that section stays hidden
        // and its fields are not filled.
        if (checkInfo4Aqjd.getCheckWay() == 2) {
            by_train_LinearLayout.setVisibility(View.VISIBLE);

            et_check_range.setText(checkInfo4Aqjd.getAddArea());
            et_train_number.setText(checkInfo4Aqjd.getTrainNumber());
            et_train_id.setText(checkInfo4Aqjd.getTrainCode());
            et_driver_infor.setText(checkInfo4Aqjd.getDriverInfo());
        } else {
            by_train_LinearLayout.setVisibility(View.GONE);
        }
        et_check_content.setText(checkInfo4Aqjd.getCheckItemNames());
        et_check_risk.setText(checkInfo4Aqjd.getRiskName());
        // Each review count is written only when positive; otherwise the field keeps whatever the
        // layout set.
        if (checkInfo4Aqjd.getPerilReviewNumber() != null && checkInfo4Aqjd.getPerilReviewNumber() > 0) {
            et_hidden_danger_recheck.setText(String.valueOf(checkInfo4Aqjd.getPerilReviewNumber()));
        }
        if (checkInfo4Aqjd.getRiskReviewNumber() != null && checkInfo4Aqjd.getRiskReviewNumber() > 0) {
            et_risk_recheck.setText(String.valueOf(checkInfo4Aqjd.getRiskReviewNumber()));
        }
        if (checkInfo4Aqjd.getProblemReviewNumber() != null && checkInfo4Aqjd.getProblemReviewNumber() > 0) {
            et_problem_recheck.setText(String.valueOf(checkInfo4Aqjd.getProblemReviewNumber()));
        }
        et_remark.setText(checkInfo4Aqjd.getRemark());

        // Each flag reads as yes for any value of 1 or more, and as no for 0 or negative values.
        if (checkInfo4Aqjd.getIsGaotie() >= 1) {
            et_high_train_check.setText("是");
        } else {
            et_high_train_check.setText("否");
        }
        if (checkInfo4Aqjd.getIsDongche() >= 1) {
            et_bullet_train_check.setText("是");
        } else {
            et_bullet_train_check.setText("否");
        }
        if (checkInfo4Aqjd.getIsKeche() >= 1) {
            et_coach_train_check.setText("是");
        } else {
            et_coach_train_check.setText("否");
        }
        if (checkInfo4Aqjd.getIsGenban() >= 1) {
            et_is_sidekick.setText("是");
        } else {
            et_is_sidekick.setText("否");
        }
        et_attachment.setText(checkInfo4Aqjd.getFileName());

        // Started last, after the record fields are filled. Its reply arrives as code 1 and fills
        // only the check-type field.
        new GetCheckTypeForMobileThread(handler).start();
    }

    /**
     * 用一个内部类来继承Thread类，并重写run()方法，存放需要在子线程中处理的逻辑
     */
    class GetCheckTypeForMobileThread extends Thread {

        /**
         * The activity's shared handler, passed in so results are delivered on the main thread.
         */
        private Handler mHandler;

        public GetCheckTypeForMobileThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.1:8797/file/proxyDate.do";
            // The outer map carries the service code, login, and where and order (both sent
            // empty). The inner sql map names the remote method to run.
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getCheckType");

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // connect blocks this worker thread. Its parsed result is read afterwards, and a null
            // result is treated as a failed call.
            connectionUtils.connect();

            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // Code 2 carries a busy message that the handler's default branch shows as a
                // toast.
                message.what = 2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * 用一个内部类来继承Thread类，并重写run()方法，存放需要在子线程中处理的逻辑 提交检查信息
     */
    class SubmitCheckInfoThread extends Thread {

        private Handler mHandler;
        /**
         * Holds the record being submitted, although the request uses only its id.
         */
        private CheckInfo4Aqjd checkInfo4Aqjd;

        public SubmitCheckInfoThread(Handler handler, CheckInfo4Aqjd checkInfo4Aqjd) {
            mHandler = handler;
            this.checkInfo4Aqjd = checkInfo4Aqjd;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.1:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "submitCheckInfo");
            // The record id is the only value that identifies what the server should submit.
            stringMap.put("checkInfoId", checkInfo4Aqjd.getId());

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            // As with the type request, a null result means the call failed or could not be parsed
            // into JSON.
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 4;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // Code -2 reaches the handler's default branch, which shows this string and keeps
                // the screen open for a retry.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
