/*
 * Shows a checked problem passed in as JSON and lets the user submit how it is resolved: problem
 * eliminated, problem controlled and moved into the hazard library, or rejected. onCreate parses
 * the problem and builds a Handler, then starts a background fetch of the problem's responsible
 * departments. Both that fetch and the submit run on worker threads and post JSONObject replies
 * back to the Handler, marked by message code. The responsible-department list is shared state:
 * the fetch fills it, a pick from the department tree screen replaces it, and the submit thread
 * reads it when the rejection option is chosen. A successful submit returns RESULT_OK to the
 * caller and closes the screen.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.WorkUnit;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检查问题撤销页面
 */
public class CheckProblemCancelActivity extends AppCompatActivity {

    /**
     * Held so the anonymous listeners and the Handler can build toasts, dialogs and intents
     * against this activity.
     */
    private Context mContext;

    private EditText et_problem_dis;     //问题描述
    private EditText et_res_depart;      //责任部门
    /**
     * The selected position drives both the department field's state and the submitted isPass
     * value. Positions 0, 1 and 2 follow the order in which getData adds the options.
     */
    private Spinner sp_problem_cancel_way;    //问题取消方式
    private EditText et_problem_opinion;   //问题撤销意见
    private TextView tv_res_depart;      //责任部门标签
    private Button bt_problem_cancel;    //问题撤销按钮
    private Button bt_problem_close;     //问题关闭按钮

    /**
     * Parsed from the "checkProblem" intent extra. Its id is sent with both server requests and
     * passed to the department tree screen.
     */
    private CheckProblem checkProblem;     //检查问题实体类

    private List<String> checkProblemCancelWayList;
    private ArrayAdapter<String> checkProblemCancelWayAdapter;

    private Handler handler;

    /**
     * These three are copied from SystemConstant.person_map only when the submit button is
     * pressed, just before the submit thread that reads them can start.
     */
    private String idCard;
    private String personName;
    private String allName;
    private JSONArray jsonResonsibleDepartment;
    /**
     * Request code for the department tree screen, matched in onActivityResult.
     */
    private final int QueryResponsibleDepartment = 28;//用于查询责任部门
    /**
     * Departments sent with a rejection. The server reply fills it on start, a tree pick replaces
     * it, and SubmitCheckProblemCancelThread reads it.
     */
    private ArrayList<WorkUnit> responsibleDeaparmentList = new ArrayList<>();
    /**
     * Null whenever no dialog is showing: startProgressDialog creates it lazily and
     * stopProgressDialog discards it.
     */
    private CustomProgressDialog progressDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_check_problem_cancel);
        String json = getIntent().getStringExtra("checkProblem");
        Gson gson = new Gson();
        checkProblem = gson.fromJson(json, CheckProblem.class);
        // Built with the no-argument constructor during onCreate, so it binds to the main thread's
        // looper and its code runs on the UI thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismisses on every message, including department-load replies that never opened
                // a dialog. The null check in stopProgressDialog turns those calls into no-ops.
                stopProgressDialog();
                // Code 2 is the reply to the submit request.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a "success" key is dropped without any message to the
                        // user.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // RESULT_OK lets CheckProblemFindCancelDetailsActivity, when it is
                                // the caller, close as well.
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else  if (msg.what == 3) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // Cleared first so that the reply replaces the list rather than
                                // adding to it.
                                responsibleDeaparmentList.clear();
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson1 = new Gson();
                                    WorkUnit WorkUnitName = gson1.fromJson(jsonArray.getString(i), WorkUnit.class);
                                    responsibleDeaparmentList.add(WorkUnitName);
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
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
        // The order matters: initView must find the views before getData fills them and before
        // setListener attaches to them.
        initTopTitle();
        initView();
        getData();
        setListener();
    }

    private void initView(){
        et_problem_dis  = (EditText) findViewById(R.id.et_problem_dis);
        et_res_depart = (EditText) findViewById(R.id.et_res_depart);
        sp_problem_cancel_way = (Spinner) findViewById(R.id.sp_problem_cancel_way);
        et_problem_opinion = (EditText) findViewById(R.id.et_problem_opinion);
        tv_res_depart = (TextView) findViewById(R.id.tv_res_depart);
        bt_problem_cancel = (Button) findViewById(R.id.bt_problem_cancel);
        bt_problem_close = (Button) findViewById(R.id.bt_problem_close);
    }

    private void setListener(){
        bt_problem_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idCard = SystemConstant.person_map.get("idCard").toString();
                personName = SystemConstant.person_map.get("personName").toString();
                allName = SystemConstant.person_map.get("allName").toString();
                // Position 2 is the rejection option, and it requires an opinion. The other
                // options may submit an empty opinion.
                if (sp_problem_cancel_way.getSelectedItemPosition() == 2 && TextUtils.isEmpty(et_problem_opinion.getText())) {
                    Toast.makeText(mContext, "请输入驳回意见", Toast.LENGTH_SHORT).show();
                    et_problem_opinion.requestFocus();
                } else {
                    // Nothing is sent until the user confirms in this dialog.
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
                                    // The Handler dismisses the progress dialog when either reply
                                    // message arrives.
                                    new SubmitCheckProblemCancelThread(handler).start();
                                    startProgressDialog();
                                }
                            })
                            .show();

                }
            }
        });

        bt_problem_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sp_problem_cancel_way.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 remove the click listener and grey out the department field,
                // so departments can only be re-picked for a rejection.
                if (position == 0 || position == 1) {
                    et_res_depart.setOnClickListener(null);
                    tv_res_depart.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));
                    et_res_depart.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));
                } else {
                    tv_res_depart.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
                    et_res_depart.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
                    et_res_depart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the problem id. The tree screen returns its selection under
                            // the "result" extra, which onActivityResult handles.
                            Intent intent = new Intent(mContext, GetResponsibleDepartmentTreeActivity.class);
                            intent.putExtra("checkProblemId", checkProblem.getId());
                            startActivityForResult(intent, QueryResponsibleDepartment);
                        }
                    });

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void startProgressDialog(){
        // An existing dialog is shown again rather than a second one being created.
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            // Setting this to null forces a fresh dialog on the next start.
            progressDialog = null;
        }
    }

    private void initTopTitle(){
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.problem_cancel));
        // The back action closes the screen without setting a result, so the caller receives
        // RESULT_CANCELED.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData(){
        et_problem_dis.setText(checkProblem.getDescription());
        // The field shows the department stored on the problem. The server's department reply
        // fills only the list, not this text; only a tree pick changes the text.
        et_res_depart.setText(checkProblem.getResponsibilityDepartmentName());

        // This order fixes the meaning of the spinner positions used by isPass and by the
        // rejection checks.
        checkProblemCancelWayList = new ArrayList<>();
        checkProblemCancelWayList.add("问题消除");
        checkProblemCancelWayList.add("问题得到控制，进入隐患库");
        checkProblemCancelWayList.add("驳回");
        checkProblemCancelWayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, checkProblemCancelWayList);
        checkProblemCancelWayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_problem_cancel_way.setAdapter(checkProblemCancelWayAdapter);
        // Loads the problem's current departments in the background, so a rejection can be
        // submitted without opening the tree.
        new GetDepartmentTreeForMobileThread(handler).start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, such as backing out of the tree screen, leaves the current
        // selection untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case QueryResponsibleDepartment:
                    try {
                        jsonResonsibleDepartment = new JSONArray(data.getStringExtra("result"));
                        // An empty array also keeps the previous list and text.
                        if (jsonResonsibleDepartment.length()>0){
                            et_res_depart.setText("");
                            responsibleDeaparmentList.clear();
                            String responsibleDepartment="";
                            for (int i=0;i<jsonResonsibleDepartment.length();i++){
                                Gson gson=new Gson();
                                WorkUnit selectedWorkUnit=gson.fromJson(jsonResonsibleDepartment.getString(i),WorkUnit.class);
                                // Builds a comma-joined label. For example, picking A and B gives
                                // "A,B," before the trim below turns it into "A,B".
                                responsibleDepartment+=selectedWorkUnit.getAllName();
                                responsibleDepartment+=",";

                                responsibleDeaparmentList.add(selectedWorkUnit);
                            }
                            if(responsibleDepartment!=null&&!responsibleDepartment.equals("")) {
                                // drop the trailing separator
                                responsibleDepartment = responsibleDepartment.substring(0, responsibleDepartment.length() - 1);
                                et_res_depart.setText(responsibleDepartment);
                            }
                        }
                    }catch (Exception e){}
                default:
                    break;
            }
        }
    }

    /**
     * Sends the chosen resolution off the main thread and reports through the Handler, with code 2
     * for a reply or -2 when none came back. It reads the spinner, the opinion field and the
     * department list directly at the moment it runs.
     */
    class SubmitCheckProblemCancelThread extends Thread {

        private Handler mHandler;

        public SubmitCheckProblemCancelThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();

            stringMap.put("methodCode", "solveCheckProblem");
            stringMap.put("checkProblemId", checkProblem.getId());
            // isPass is the spinner position plus one: eliminated sends "1", controlled sends "2"
            // and rejected sends "3".
            stringMap.put("isPass", String.valueOf(sp_problem_cancel_way.getSelectedItemPosition()+1));

            // Departments are sent only for a rejection.
            if (sp_problem_cancel_way.getSelectedItemPosition() == 2) {
                String departmentIds = "";
                String departmentNames = "";
                for (int i = 0; i < responsibleDeaparmentList.size(); i ++) {
                    // With ids 5 and 7 the loop builds "5,7," and the trim below leaves "5,7". An
                    // empty list leaves both keys out of the request.
                    departmentIds = departmentIds + responsibleDeaparmentList.get(i).getDepartmentId() + ",";
                    departmentNames = departmentNames + responsibleDeaparmentList.get(i).getAllName() + ",";
                }
                if (departmentIds != null && !departmentIds.equals("")) {
                    departmentIds = departmentIds.substring(0, departmentIds.length() - 1);
                    stringMap.put("departmentIds", departmentIds);
                }
                if (departmentNames != null && !departmentNames.equals("")) {
                    departmentNames = departmentNames.substring(0, departmentNames.length() - 1);
                    stringMap.put("departmentNames", departmentNames);
                }
            }
            stringMap.put("opinion", et_problem_opinion.getText().toString());
            stringMap.put("idCard", idCard);
            stringMap.put("personName", personName);
            stringMap.put("allName", allName);

            // The request envelope carries the method name and its arguments inside the "sql"
            // entry; "where" and "order" are sent empty.
            paramsMap.put("code", "APP_CODE");
            paramsMap.put("login", "[\"203.0.113.20\",\"DB_USER\",\"DB_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            // A null result is reported to the user as the server being busy.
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

    /**
     * Fetches the departments already tied to this problem and posts the reply with code 3, or -2
     * when no result came back.
     */
    class GetDepartmentTreeForMobileThread extends Thread {

        private Handler mHandler;
        private String departmentId;

        public GetDepartmentTreeForMobileThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();

            stringMap.put("methodCode", "getDepartmentByCheckProblemId");
            // The id is sent here as a string, while the submit thread puts the raw getId value
            // into its map.
            stringMap.put("checkProblemId", String.valueOf(checkProblem.getId()));

            paramsMap.put("code", "APP_CODE");
            paramsMap.put("login", "[\"203.0.113.20\",\"DB_USER\",\"DB_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 3;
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
