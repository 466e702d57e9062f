/*
 * Fetches one person's base quantization figures from a server and writes them into nine EditText
 * fields. onCreate binds the views, creates a Handler on the main thread, sets up the title bar,
 * then starts a worker thread that builds the request, waits for a JSONObject and posts it back to
 * that Handler. Only the Handler writes to the fields. A message with what 1 carries a JSONObject
 * to parse, and any other what carries a String to show as a toast. The Handler field must be
 * assigned before getData runs, because the thread copies it when constructed.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.BaseQuantization4Aqjd;
import com.veldadex.aqjd.Element.QuantizationRefinementQuota4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One screen with no input of its own; its data comes only from the single request made in
 * onCreate.
 */
public class PersonBaseQuantization4AqjdActivity extends AppCompatActivity {
    private Context mContext;
    private LinearLayout mDetailsQuantifyLinearLayout;
    private LinearLayout mLl_submit_content;
    private EditText mEt_min_quantify_score;
    private EditText mEt_safe_review_times;
    private EditText mEt_import_review_times;

    private List<QuantizationRefinementQuota4Aqjd> quantizationRefinementQuota4AqjdList = new ArrayList<QuantizationRefinementQuota4Aqjd>();
    private EditText mEt_check_notify_times;
    private EditText mEt_monitor_hours;
    private EditText mEt_media_problem_times;
    private EditText mEt_work_problem_times;
    private EditText mEt_check_problem_times;
    private EditText mEt_check_times;

    /**
     * Assigned in onCreate before getData. It runs handleMessage on the thread that created it, so
     * the worker thread never touches views directly.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_personal_base_quantization_aqjd);


        // Views are bound before the request starts, so the fields are set by the time the Handler
        // receives a message.
        initView();


        // The no-argument Handler binds to the calling thread's Looper, here the main thread,
        // which makes the setText and Toast calls below legal.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                // 1 is sent only when the worker got a non-null JSONObject; the other path sends
                // -2 with a String.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // If the reply has no "success" key, nothing happens: no fields change and
                        // no toast is shown.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {

                            // getBoolean throws a JSONException when the value is not a boolean.
                            // The catch below only logs it.
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");

                                // If Gson returns null, for example for an empty result string,
                                // the first getter below throws, the catch swallows it, and every
                                // field keeps its old text.
                                BaseQuantization4Aqjd baseQuantization4Aqjd = new Gson().fromJson(result, BaseQuantization4Aqjd.class);

                                // Concatenating with "" turns each getter's value into text
                                // whatever its type. A null object value would appear as the word
                                // null.
                                mEt_check_times.setText("" + baseQuantization4Aqjd.getCheckTimes());
                                mEt_check_problem_times.setText("" + baseQuantization4Aqjd.getProblemNumber());
                                mEt_work_problem_times.setText("" + baseQuantization4Aqjd.getWorkProblemNumber());
                                mEt_media_problem_times.setText("" + baseQuantization4Aqjd.getMonitorProblemNumber());
                                mEt_monitor_hours.setText("" + baseQuantization4Aqjd.getMonitorNumber());
                                mEt_check_notify_times.setText("" + baseQuantization4Aqjd.getCheckNotificationTimes());
                                mEt_min_quantify_score.setText("" + baseQuantization4Aqjd.getMinQualityGrades());
                                mEt_safe_review_times.setText("" + baseQuantization4Aqjd.getRiskRecheckTimes());
                                mEt_import_review_times.setText("" + baseQuantization4Aqjd.getImportantProblemRecheckTimes());

                            } else {
                                // optString yields an empty string when "msg" is missing, so the
                                // toast can be blank.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or cast failure ends here. It is only logged, and the user
                        // sees nothing.
                        e.printStackTrace();
                    }
                } else {
                    // The cast holds because the worker only sends a String with what -2.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };


        initTopTitle();

        // Runs last, so the thread receives the already-assigned handler rather than null.
        getData();
    }

    /**
     * findViewById searches the layout set in onCreate. An id missing from that layout leaves its
     * field null.
     */
    private void initView() {
        mLl_submit_content = (LinearLayout) findViewById(R.id.ll_submit_content);
        mDetailsQuantifyLinearLayout = (LinearLayout) findViewById(R.id.detailsQuantifyLinearLayout);
        mEt_check_times = (EditText) findViewById(R.id.et_check_times);
        mEt_check_problem_times = (EditText) findViewById(R.id.et_check_problem_times);
        mEt_work_problem_times = (EditText) findViewById(R.id.et_work_problem_times);
        mEt_media_problem_times = (EditText) findViewById(R.id.et_media_problem_times);
        mEt_monitor_hours = (EditText) findViewById(R.id.et_monitor_hours);
        mEt_check_notify_times = (EditText) findViewById(R.id.et_check_notify_times);

        mEt_min_quantify_score = (EditText) findViewById(R.id.et_min_quantify_score);
        mEt_safe_review_times = (EditText) findViewById(R.id.et_safe_review_times);
        mEt_import_review_times = (EditText) findViewById(R.id.et_import_review_times);
    }

    private void initTopTitle() {
        // The title bar is built here with back text, a back icon and a fixed title.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);

        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText("基础指标");

        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen. A worker thread still running will still post to the Handler
                // afterwards.
                PersonBaseQuantization4AqjdActivity.this.finish();
            }
        });
    }

    private void getData() {
        //加载/获取个人基础指标信息/getPersonalDivisionBaseQuota
        new GetPersonalCompleteInforForMobileThread(handler).start();
    }


    /**
     * Inner class, so it could reach the activity, but it uses only the Handler passed in.
     */
    class GetPersonalCompleteInforForMobileThread extends Thread {
        private Handler mHandler;

        public GetPersonalCompleteInforForMobileThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            // Thread.run with no Runnable does nothing, so this call has no effect.
            super.run();
            // 服务器地址
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            // 传递的参数
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            // The nested map travels under the "sql" key. It names the server method and, when
            // known, the person's idCard.
            HashMap<String, Object> stringMap = new HashMap<String, Object>();

            stringMap.put("methodCode", "getPersonalDivisionBaseQuota");
            // idCard is copied from the shared person_map only when present; otherwise the request
            // goes out without it.
            if (SystemConstant4Aqjd.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
            }

            // The request is fixed apart from idCard, and "where" and "order" are sent empty.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            // HttpUrlConnection
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);

            // This is a blocking network call, which is why it runs on this worker thread and not
            // in onCreate.
            connectionUtils.connect();

            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            // A null result is the only failure signal the Handler gets. The busy toast covers
            // both connection and parse failures.
            if (jsonObject != null) {
                // Message.obtain takes a message from the system pool instead of allocating a new
                // one.
                android.os.Message message = android.os.Message.obtain();
                message.what = 1;
                message.obj = jsonObject;

                mHandler.sendMessage(message);
            } else {
                android.os.Message message = android.os.Message.obtain();
                // -2 sends the Handler to its toast branch with the fixed busy text below.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";

                mHandler.sendMessage(message);
            }
        }
    }
}
