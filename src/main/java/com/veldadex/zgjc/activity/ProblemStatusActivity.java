/*
 * Shows the processing log of one safety problem as a stack of read-only rows. onCreate reads the
 * intent extras, builds a main-thread Handler, starts a background thread that sends the request,
 * and then shows a cancellable spinner. The thread reports back only through Message objects:
 * what=1 carries the parsed JSONObject and what=-1 carries a text to toast. The handler closes the
 * spinner and, for each entry in the "result" array, inflates a problem_status row and appends it
 * to the container. The employeeSafetyInfoId field is shared with the thread, so it is set before
 * start() is called.
 */
package com.veldadex.zgjc.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.ProblemStatusElement;
import com.veldadex.zgjc.bean.Person;
import com.veldadex.zgjc.bean.ProblemType;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemStatusActivity extends AppCompatActivity {
    Context context;
    Handler handler;
    private ProgressDialog mpDialog;
    /**
     * Position in ProblemType.detailProblemList; it defaults to 0 when the "position" extra is
     * absent.
     */
    int index = 0;
    private int employeeSafetyInfoId;//问题状态id
    /**
     * These EditText fields are reassigned for every row that is built, so after loading they
     * refer only to the views of the last row.
     */
    private EditText createTimeEditText;//下发时间
    private EditText problemAllUnitName;//下发单位
    private EditText problemUsername;//操作人
    private EditText problemStatus;//问题最新状态
    private EditText problemOpinion;//最新意见


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.problem_status_dynamic);
        initTopTitle();
        final LayoutInflater inflater = LayoutInflater.from(this);
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.problem_status_dynamic_LinearLayout);
        // Both extras fall back to 0 when missing. The list lookup in the thread constructor needs
        // at least index+1 entries, or get throws.
        index = getIntent().getIntExtra("position", 0);
        employeeSafetyInfoId = getIntent().getIntExtra("employeeSafetyInfoId", 0);
        // The Handler is created on the main thread, so handleMessage runs on the UI thread and
        // may touch views. It also cannot run before onCreate returns, which is why the dialog
        // created after start() always exists when the first message is handled.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message type closes the dialog first. The null check matters because the
                // dialog's button sets mpDialog to null.
                if (mpDialog != null) {
                    mpDialog.cancel();
                    mpDialog = null;
                }
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // There are three outcomes. success=true shows the rows, or a toast if the
                        // array is empty. success=false toasts "msg" and closes the activity. A
                        // reply without "success" toasts "msg" but keeps the activity open.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                JSONArray jsonReturnArray = (JSONArray) jsonObject.get("result");
                                if (jsonReturnArray.length() == 0) {
                                    Toast.makeText(context, "无当前问题信息", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Each entry must contain id, createTime, personName, opinion,
                                    // taskName and result, because getString throws JSONException
                                    // on a missing key. That ends the loop and leaves the rows
                                    // already added on screen. With three entries where the second
                                    // lacks "opinion", only the first row appears.
                                    for (int k = 0; k < jsonReturnArray.length(); k++) {
                                    JSONObject jb = jsonReturnArray.getJSONObject(k);
                                    ProblemStatusElement problemStatusElement = new ProblemStatusElement();
                                    problemStatusElement.setId(jb.getString("id"));
                                    problemStatusElement.setCreateTime(jb.getString("createTime"));
                                    problemStatusElement.setUserName(jb.getString("personName"));
                                    problemStatusElement.setOpinion(jb.getString("opinion"));
                                    problemStatusElement.setAllUnitName(jb.getString("taskName"));
                                    problemStatusElement.setStatusName(jb.getString("result"));
                                    // The row is inflated without a parent and then appended to
                                    // the container. Rows therefore appear in the same order as
                                    // the array.
                                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.problem_status, null).findViewById(R.id.problem_status_root);
                                    problemAllUnitName = (EditText) layout.findViewById(R.id.problem_status_problem_allUnitName_id);
                                    problemUsername = (EditText) layout.findViewById(R.id.problem_status_problem_username_id);
                                    createTimeEditText = (EditText) layout.findViewById(R.id.problem_status_problem_creat_time_id);
                                    problemStatus = (EditText) layout.findViewById(R.id.problem_status_problem_status_id);
                                    problemOpinion = (EditText) layout.findViewById(R.id.problem_status_problem_opinion_id);
                                    problemAllUnitName.setText(jb.getString("taskName"));
                                    problemUsername.setText(jb.getString("personName"));
                                    createTimeEditText.setText(jb.getString("createTime"));
                                    // The status text comes from the element's statusName, which
                                    // was filled from the "result" key, so it shows the same value
                                    // as jb's "result".
                                    problemStatus.setText(problemStatusElement.getStatusName());
                                    problemOpinion.setText(jb.getString("opinion"));
                                    linearLayout.addView(layout);
                                    }
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(context, returnMsg, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed. The user sees the spinner close and any
                        // rows built so far, with no toast.
                        e.printStackTrace();
                    }
                } else if (msg.what == -1) {
                    if (mpDialog != null) {
                        mpDialog.cancel();
                        mpDialog = null;
                    }
                    String notifyString = (String) msg.obj;
                    Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();
                } else if (msg.what == -2) {
                    if (mpDialog != null) {
                        mpDialog.cancel();
                        mpDialog = null;
                    }
                    String notifyString = (String) msg.obj;
                    Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The worker is started before the dialog is built. This works because the reply is
        // handled on the main looper only after onCreate has finished and shown the dialog.
        new GetProblemRecordLogListFromServer(context, ProblemType.detailProblemList.get(index).getId(), handler).start();
        mpDialog = new ProgressDialog(context);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("加载问题状态提示");
        mpDialog.setMessage("数据努力加载中,请稍后...");
        mpDialog.setIndeterminate(false);
        // Because the dialog is cancelable, the back key can dismiss it. That path leaves mpDialog
        // set, so the handler later calls cancel on a dialog that is already closed.
        mpDialog.setCancelable(true);
        // The button cancels the dialog and clears mpDialog, so the handler skips its own cancel.
        mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mpDialog != null) {
                    mpDialog.cancel();
                }
                mpDialog = null;
            }
        });
        mpDialog.show();
    }

    private void initTopTitle() {
        // Builds the title bar. Its back text or image finishes the activity.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("问题流程查询");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProblemStatusActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Only defers to the superclass; loading happens once, in onCreate.
        super.onResume();
    }

    /**
     * Worker thread that never touches views. It reads the outer employeeSafetyInfoId and reports
     * back only through Message objects.
     */
    class GetProblemRecordLogListFromServer extends Thread {
        public Context ctxContext;
        public Handler uiHandler;
        public String id;

        public GetProblemRecordLogListFromServer(Context content, String id, Handler handler) {
            this.ctxContext = content;
            this.id = id;
            this.uiHandler = handler;
        }

        @Override
        public void run() {
            try {
                super.run();
                String path = "http://203.0.113.1:8797/file/proxyDate2.do";
                // The request is a map with code, login, sql, where and order. "sql" is a nested
                // map naming the server method and carrying the problem id; where and order are
                // left empty.
                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                HashMap<String, Object> stringMap = new HashMap<String, Object>();
                stringMap.put("methodCode", "getEmployeeSafetyInfoLog");
                stringMap.put("employeeSafetyInfoId", employeeSafetyInfoId);
                paramsMap.put("code", "KYS_WS");
                paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
                paramsMap.put("sql", stringMap);
                paramsMap.put("where", "");
                paramsMap.put("order", "");
                HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
                connectionUtils.connect();
                JSONObject jsonObject = connectionUtils.getJsonObjectResult();
                // A null result is reported as what=-1 with a busy text, not as an exception.
                if (jsonObject != null) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = jsonObject;
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = -1;
                    message.obj = "服务器忙，请稍后...";
                    handler.sendMessage(message);
                }

            } catch (Exception e) {
                // Any exception while building, connecting or parsing becomes a what=-1 message
                // asking the user to check the network. It is sent through uiHandler, the same
                // Handler that was passed in by onCreate.
                e.printStackTrace();
                Message sendmsg = Message.obtain();
                sendmsg.what = -1;
                sendmsg.obj = "请检查网络是否连通";
                uiHandler.sendMessage(sendmsg);
                System.out.println("请检查网络是否连通！");
            }
        }
    }

}
