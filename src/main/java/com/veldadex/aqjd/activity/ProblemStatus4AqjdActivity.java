/*
 * Shows the processing history of one reported problem. onCreate reads the problem's list position
 * and id from the launching intent, starts a background thread that posts a query to a server, and
 * shows a spinner dialog while it waits. The thread passes the JSON reply back to a Handler built
 * on the main thread, using code 1 for a reply and -1 for no reply or an exception. For each
 * record in the reply's result array, the handler inflates a row, fills its text fields and
 * appends it to the container, so rows appear in server order. The dialog is dismissed whichever
 * code arrives.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.ProblemStatusElement4Aqjd;
import com.veldadex.aqjd.bean.Person;
import com.veldadex.aqjd.bean.ProblemType4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题流程查询
 */

public class ProblemStatus4AqjdActivity extends AppCompatActivity {
    /**
     * Set from the intent in onCreate before the thread starts. The thread reads it from the
     * activity as the query condition, and it defaults to 0 when the extra is absent.
     */
    private int employeeSafetyInfoId;
    Context context;// 上下文对象
    Handler handler; // UI线程
    private ProgressDialog mpDialog;
    /**
     * These five view fields are reassigned for every row, so after loading they refer to the last
     * row's views.
     */
    private EditText problemAllUnitName;
    private EditText problemUsername;
    private EditText createTimeEditText;
    private EditText problemStatus;
    private EditText problemOpinion;
    /**
     * Index into ProblemType4Aqjd.detailProblemList. A missing extra gives 0, which selects the
     * first entry.
     */
    int index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.problem_status_dynamic_aqjd);
        initTopTitle();
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.problem_status_dynamic_LinearLayout);
        index = getIntent().getIntExtra("position",0); // 获取position位置对应的隐患类型
        employeeSafetyInfoId = getIntent().getIntExtra("employeeSafetyInfoId",0); // 获取问题的id
        // Built on the main thread with no Looper argument, so it binds to the main looper and
        // handleMessage may update views.
        handler = new Handler() { // UI更新线程
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissing before the branch closes the spinner for every message code. Clearing
                // the field makes later checks skip it.
                if (mpDialog != null) {
                    mpDialog.cancel();
                    mpDialog = null;
                }
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // If the reply has no "success" key, its msg is shown and the screen stays
                        // open. If success is false, msg is shown and the activity closes.
                        // optString gives an empty string when msg is missing.
                        boolean hasSuccess = jsonObject.has("success");
                        if(hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if(successMessage) {
                                JSONArray jsonReturnArray = (JSONArray) jsonObject.get("result");
                                // An empty result array only shows a toast and leaves the
                                // container empty.
                                if(jsonReturnArray.length() == 0) {
                                    Toast.makeText(context,"无当前问题信息",Toast.LENGTH_SHORT).show();
                                } else {
                                    for (int k = 0; k < jsonReturnArray.length(); k++) {
                                    JSONObject jb = jsonReturnArray.getJSONObject(k);
                                    // Of the values set on this element, only the status name is
                                    // read back. The other fields are copied to the views straight
                                    // from jb.
                                    ProblemStatusElement4Aqjd problemStatusElement4Aqjd = new ProblemStatusElement4Aqjd(); // 将当前的问题整理为列表数据
                                    problemStatusElement4Aqjd.setId(jb.getString("id"));
                                    problemStatusElement4Aqjd.setCreateTime(jb.getString("createTime"));
                                    problemStatusElement4Aqjd.setUserName(jb.getString("personName"));
                                    problemStatusElement4Aqjd.setOpinion(jb.getString("opinion"));
                                    problemStatusElement4Aqjd.setAllUnitName(jb.getString("taskName"));
                                    problemStatusElement4Aqjd.setStatusName(jb.getString("result"));
                                    // Each record gets a freshly inflated view tree, so every
                                    // addView call adds a distinct row; for example, three records
                                    // give three rows.
                                    LinearLayout layout1=(LinearLayout) inflater.inflate(R.layout.problem_status_aqjd, null).findViewById(R.id.problem_status_root);
                                    problemAllUnitName = (EditText) layout1.findViewById(R.id.problem_status_problem_allUnitName_id);
                                    problemUsername = (EditText) layout1.findViewById(R.id.problem_status_problem_username_id);
                                    createTimeEditText = (EditText) layout1.findViewById(R.id.problem_status_problem_creat_time_id);
                                    problemStatus = (EditText) layout1.findViewById(R.id.problem_status_problem_status_id);
                                    problemOpinion = (EditText) layout1.findViewById(R.id.problem_status_problem_opinion_id);
                                    problemAllUnitName.setText(jb.getString("taskName"));
                                    problemUsername.setText(jb.getString("personName"));
                                    createTimeEditText.setText(jb.getString("createTime"));
                                    problemStatus.setText(problemStatusElement4Aqjd.getStatusName());
                                    problemOpinion.setText(jb.getString("opinion"));
                                    linearLayout.addView(layout1);
                                    }
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(context,returnMsg,Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(context,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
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
        // The thread starts before the dialog exists. handleMessage runs on the main thread only
        // after onCreate returns, so the dialog is always set up before any reply is processed.
        // The id argument comes from detailProblemList at index.
        new GetProblemRecordLogListFromServer(context,ProblemType4Aqjd.detailProblemList.get(index).getId(),handler).start(); // 请求问题相关数据
        mpDialog = new ProgressDialog(context);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("加载问题状态提示");
        mpDialog.setMessage("数据努力加载中,请稍后...");
        mpDialog.setIndeterminate(false);
        // The dialog can be dismissed with back or with its button. The button also clears the
        // field so the handler skips cancelling.
        mpDialog.setCancelable(true);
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

    /**
     * 设置头部标题栏
     */
    private void initTopTitle() {
        // The title bar's left button closes the activity.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("问题流程查询");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取当前点击问题的处理过程
     */
    class GetProblemRecordLogListFromServer extends Thread {
        /**
         * Holds the id from detailProblemList, but run builds its query from the activity's
         * employeeSafetyInfoId instead.
         */
        public Context ctxContext;
        public String id;
        public Handler uiHandler;    //定义Handle变量

        public GetProblemRecordLogListFromServer(Context content,String id,Handler handler ) {
            ctxContext = content;
            this.id = id;
            uiHandler = handler;
        }

        public void run() {
            try {
                super.run();
                String path = "http://203.0.113.10:8797/file/proxyDate.do";
                HashMap<String, Object> paramsMap= new HashMap<>();
                HashMap<String, Object> stringMap = new HashMap<>();
                // The server picks its query by methodCode, and the nested map is sent under the
                // "sql" key.
                stringMap.put("methodCode", "getEmployeeSafetyInfoLog"); // 方法名
                stringMap.put("employeeSafetyInfoId", employeeSafetyInfoId); // 查询条件 根据问题id查询
                paramsMap.put("code", "KYS_WS");
                paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
                paramsMap.put("sql", stringMap);
                paramsMap.put("where", "");
                paramsMap.put("order", "");
                HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
                connectionUtils.connect();
                // A null result means no usable reply and is reported as a busy-server message
                // with code -1.
                JSONObject jsonObject = connectionUtils.getJsonObjectResult(); // 调用java查询隐患处理情况
                if (jsonObject != null) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = jsonObject;
                    // Posts through the activity's handler field, which is the same object passed
                    // in as uiHandler.
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = -1;
                    message.obj = "服务器忙，请稍后...";
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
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
