/*
 * Shows one problem record passed in as JSON, lets the user pick how to close it out, and posts
 * that choice to a remote proxy service. onCreate creates a main-thread Handler first, then fills
 * the form and starts a background fetch of the problem's responsible departments; the submit
 * button, after a confirmation dialog, starts a second background thread. Both threads build a
 * nested parameter map, call HttpUrlConnectionUtils, and report back through the Handler with a
 * what code: 3 for the department list, 2 for the submit reply, -2 with a text message when no
 * JSON came back. responsibleDeaparmentList is shared between the fetch reply, the department
 * picker result and the submit thread.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 整改复查 (问题隐患撤销)
 */
public class CheckProblemCancel4AqjdActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * Deserialized in onCreate from the intent's JSON extra; its id keys both server calls and the
     * department picker.
     */
    private CheckProblem4Aqjd checkProblem4Aqjd; // 整改内容对象
    private EditText et_problem_dis, et_res_depart, et_problem_opinion;

    /**
     * Its selected position drives three things: whether an opinion is required, whether the
     * department field is clickable, and the isPass value sent on submit.
     */
    private Spinner sp_problem_cancel_way;

    private Button bt_problem_cancel, bt_problem_close;

    private ArrayAdapter<String> checkProblemCancelWayAdapter;
    private List<String> checkProblemCancelWayList;

    private TextView tv_res_depart;

    private Handler handler;
    /**
     * idCard, personName and allName are copied from SystemConstant4Aqjd.person_map on every
     * submit click, before the thread starts, so the submit thread always reads values taken at
     * that click.
     */
    private String idCard;

    private String personName;
    private String allName;
    /**
     * Request code for the department picker; onActivityResult only handles results carrying this
     * code.
     */
    private final int QueryResponsibleDepartment = 28; // 获取返回的整改责任部门

    // 获取返回的整改责任部门json
    private JSONArray jsonResonsibleDepartment;

    /**
     * Filled either by the server reply (what == 3) or by the department picker result, each
     * replacing the previous contents; the submit thread reads it only when the third option is
     * selected.
     */
    private ArrayList<WorkUnit4Aqjd> responsibleDeaparmentList = new ArrayList<WorkUnit4Aqjd>(); // 责任部门list

    /**
     * Null whenever no dialog is open; stopProgressDialog resets it, so each start builds a fresh
     * dialog.
     */
    private CustomProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_check_problem_cancel_aqjd);
        Gson gson = new Gson();
        String jsonString = getIntent().getStringExtra("checkProblem4Aqjd");
        checkProblem4Aqjd = gson.fromJson(jsonString, CheckProblem4Aqjd.class);

        // Created before getData runs, because getData starts a thread that posts to this Handler;
        // being created on the main thread, it processes every reply on the UI thread where views
        // and toasts can be touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs for every reply code; stopProgressDialog checks for null, so this does
                // nothing when no dialog is open, as with the department fetch that never opens
                // one.
                stopProgressDialog();
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // A reply without a "success" key is ignored without any feedback; a
                        // non-boolean value makes getBoolean throw, which the catch below only
                        // prints.
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                // RESULT_OK tells the launching screen the submission was accepted
                                // before this screen closes; the intent carries no extras.
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 3) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                // The server's list replaces whatever departments are held;
                                // "result" is read as a string holding a JSON array, so it is
                                // parsed a second time and each element is mapped to WorkUnit4Aqjd
                                // separately.
                                responsibleDeaparmentList.clear();
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    WorkUnit4Aqjd workUnit4AqjdName = gson.fromJson(jsonArray.getString(i), WorkUnit4Aqjd.class);
                                    responsibleDeaparmentList.add(workUnit4AqjdName);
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
                    // Any other code carries a String in obj; both threads send -2 with a busy
                    // message when the request returned no JSON.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Views must be bound by initView before getData writes to them and before setListener
        // attaches listeners to them.
        initTopTitle();
        initView();
        getData();
        setListener();
    }

    private void initView() {
        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        et_res_depart = (EditText) findViewById(R.id.et_res_depart);
        sp_problem_cancel_way = (Spinner) findViewById(R.id.sp_problem_cancel_way);
        et_problem_opinion = (EditText) findViewById(R.id.et_problem_opinion);
        tv_res_depart = (TextView) findViewById(R.id.tv_res_depart);
        bt_problem_cancel = (Button) findViewById(R.id.bt_problem_cancel);
        bt_problem_close = (Button) findViewById(R.id.bt_problem_close);
    }

    private void setListener() {
        bt_problem_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idCard = SystemConstant4Aqjd.person_map
                        .get("idCard").toString();

                personName = SystemConstant4Aqjd.person_map.get("personName")
                        .toString();

                allName = SystemConstant4Aqjd.person_map.get("allName").toString();

                // Position 2 is the third spinner entry, the one whose prompt asks for a rejection
                // opinion; only it requires a non-empty opinion, otherwise both branches show the
                // same confirmation.
                if (sp_problem_cancel_way.getSelectedItemPosition() == 2) {
                    if (TextUtils.isEmpty(et_problem_opinion.getText())) {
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
                                        // The thread starts before the dialog is shown, but its
                                        // reply is queued on the main-thread Handler and cannot be
                                        // handled until this callback returns, so
                                        // startProgressDialog always runs first.
                                        new SubmitCheckProblemCancelThread(handler).start();
                                        startProgressDialog();
                                    }
                                })
                                .show();
                    }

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
                // The first two options detach the click listener so the department cannot be
                // changed and give the label and field the splitLine color; the third option
                // restores the alpha_text color and makes the field open the department picker.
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
                            Intent intent = new Intent(mContext, GetResponsibleDepartmentTree4AqjdActivity.class);
                            intent.putExtra("checkProblemId", checkProblem4Aqjd.getId());
                            // The result comes back to onActivityResult under request code 28,
                            // where the chosen departments replace the list and the field text.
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

    private void startProgressDialog() {
        // The dialog is created lazily and reused while it is still referenced, so repeated starts
        // without a stop show the same instance.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Dropping the reference means the next startProgressDialog creates a new dialog
            // instead of reshowing a dismissed one.
            progressDialog = null;
        }
    }

    /**
     * 初始化标题
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.problem_cancel));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {

        et_problem_dis.setText(checkProblem4Aqjd.getDescription()); // 问题描述

        et_res_depart.setText(checkProblem4Aqjd.getResponsibilityDepartmentName()); // 整改责任部门

        // Entry order matters: the submit thread sends position + 1 as isPass and treats position
        // 2 as the case that needs departments.
        checkProblemCancelWayList = new ArrayList<String>();
        checkProblemCancelWayList.add("问题消除");
        checkProblemCancelWayList.add("问题得到控制，进入隐患库");
        checkProblemCancelWayList.add("驳回");

        checkProblemCancelWayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, checkProblemCancelWayList);
        // 设置下拉列表的风格
        checkProblemCancelWayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_problem_cancel_way.setAdapter(checkProblemCancelWayAdapter);

        // Started only after the adapter is set; its reply arrives through the Handler as what ==
        // 3 and fills responsibleDeaparmentList without changing the field text.
        new GetDepartmentTreeForMobileThread(handler).start();  // 根据问题获取责任部门
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryResponsibleDepartment) { // 获取返回的整改责任部门
                try {
                    // The picker returns its selection as a JSON array string in the "result"
                    // extra; an empty array leaves the field and the list unchanged.
                    jsonResonsibleDepartment = new JSONArray(data.getStringExtra("result"));
                    if (jsonResonsibleDepartment.length() > 0) {
                        et_res_depart.setText("");

                        String responsibleDepartment = "";
                        responsibleDeaparmentList.clear();

                        for (int i = 0; i < jsonResonsibleDepartment.length(); i++) {
                            WorkUnit4Aqjd selectedWorkUnit4Aqjd = new Gson()
                                    .fromJson(jsonResonsibleDepartment.getString(i),
                                            WorkUnit4Aqjd.class);
                            // Names are joined with a trailing comma that is cut off below, e.g.
                            // departments "A" and "B" give "A,B," and then "A,B".
                            responsibleDepartment = responsibleDepartment + selectedWorkUnit4Aqjd.getAllName() + ",";
                            responsibleDeaparmentList.add(selectedWorkUnit4Aqjd);
                        }

                        if (responsibleDepartment != null && !"".equals(responsibleDepartment)) {
                            responsibleDepartment = responsibleDepartment.substring(0, responsibleDepartment.length() - 1);
                            et_res_depart.setText(responsibleDepartment);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 根据问题获取责任部门
     */
    class GetDepartmentTreeForMobileThread extends Thread {

        private Handler mHandler;
        private String departmentId;

        public GetDepartmentTreeForMobileThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();

            // methodCode selects the server operation; the problem id is sent as a string here,
            // while the submit thread puts getId()'s value in directly.
            stringMap.put("methodCode", "getDepartmentByCheckProblemId");
            stringMap.put("checkProblemId", String.valueOf(checkProblem4Aqjd.getId()));

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            httpUrlConnectionUtils.connect();
            JSONObject jsonObjectResult = httpUrlConnectionUtils.getJsonObjectResult();

            // A null result means the call produced no JSON, reported as what == -2 with a text
            // message instead of a JSON object.
            if (jsonObjectResult != null) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = jsonObjectResult;
                mHandler.sendMessage(msg);

            } else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 提交整改复查
     */
    class SubmitCheckProblemCancelThread extends Thread {

        private Handler mHandler;

        public SubmitCheckProblemCancelThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();

            stringMap.put("methodCode", "solveCheckProblem");
            stringMap.put("checkProblemId", checkProblem4Aqjd.getId());
            // Maps spinner position to a one-based code: position 0 sends "1", position 1 sends
            // "2", position 2 sends "3".
            stringMap.put("isPass", String.valueOf(sp_problem_cancel_way.getSelectedItemPosition() + 1));
            // Departments are sent only for the third option; with an empty list both strings stay
            // empty, so departmentIds and departmentNames are left out of the map.
            if (sp_problem_cancel_way.getSelectedItemPosition() == 2) {
                String departmentIds = "";
                String departmentNames = "";
                for (int i = 0; i < responsibleDeaparmentList.size(); i++) {
                    // Ids and names are joined in the same order and trimmed the same way, so the
                    // nth id matches the nth name.
                    departmentIds = departmentIds + responsibleDeaparmentList.get(i).getDepartmentId() + ",";
                    departmentNames = departmentNames + responsibleDeaparmentList.get(i).getAllName() + ",";
                }
                if (departmentIds != null && !"".equals(departmentIds)) {
                    departmentIds = departmentIds.substring(0, departmentIds.length() - 1);
                    stringMap.put("departmentIds", departmentIds);
                }
                if (departmentNames != null && !"".equals(departmentNames)) {
                    departmentNames = departmentNames.substring(0, departmentNames.length() - 1);
                    stringMap.put("departmentNames", departmentNames);
                }
            }

            // The opinion is sent for every option, and may be empty for the first two, which do
            // not check it.
            stringMap.put("opinion", et_problem_opinion.getText().toString());
            stringMap.put("idCard", idCard);
            stringMap.put("personName", personName);
            stringMap.put("allName", allName);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            httpUrlConnectionUtils.connect();
            JSONObject jsonObjectResult = httpUrlConnectionUtils.getJsonObjectResult();

            if (jsonObjectResult != null) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = jsonObjectResult;
                mHandler.sendMessage(msg);

            } else {
                Message msg = Message.obtain();
                msg.what = -2;
                msg.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(msg);
            }
        }
    }
}
