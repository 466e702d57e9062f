/*
 * Lets the user fill in a supervision command (responsible department, problem description,
 * rectification days, rectification opinions, check persons and an optional attachment), submits
 * it to a server, and then uploads any attachment in Base64 slices. Picker screens are opened with
 * startActivityForResult, and onActivityResult copies their JSON results into the form fields and
 * the fields they feed. On submit the form is validated, turned into a SuperviseCommand and sent
 * by ComfirmAsynTask. When the server accepts it, onPostExecute slices the file into byteArrayList
 * and starts UploadFileThread for the first slice. Each reply reaches uploadHandler, which starts
 * the next slice until fileIndex reaches the slice count. The threads and handlers share
 * fileIndex, byteArrayList, uuid, exp and total.
 */
package com.veldadex.zgjc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.Element.SuperviseCommand;
import com.veldadex.zgjc.Element.WorkUnit;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.DateAndTimePickerUtil;
import com.veldadex.zgjc.utils.FileToolUtils;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the add-person and delete-person buttons and the check-persons
 * field. The request codes below tell the picker results apart in onActivityResult.
 */
public class SuperviseCommandInforAddActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * The add-person and delete-person screens both return under this code, so either result takes
     * the same branch and replaces the whole check-person selection.
     */
    private final int QueryPersonInforCode = 1;
    
    /**
     * Request code for the responsible-department tree picker. Its result is a WorkUnit JSON
     * string in the "result" extra.
     */
    private final int QueryWorkableUnitInforCode = 13;

    /**
     * Request code for the system file chooser opened from the attachment field.
     */
    private final int QueryAttachmentFileInforCode =26;

    /**
     * Request code for the check-problem picker. Its result fills the problem count, the problem
     * description and problemIds.
     */
    private int QueryProblemforCode=12;
    private Context mContext;
    private EditText et_check_persons,et_check_problem, et_attachment, et_workable_depart, et_rectify_time, et_problem_dis, et_rectify_request;
    private Button bt_submit;
    /**
     * Check persons sent as checkPersonArray. Each person result rebuilds the list with the
     * current user first, and a submit with a null or empty list fills it with the current user
     * alone.
     */
    private ArrayList<PersonInfor> personInfoList;
    private ArrayList<CheckProblem> selectedArrayList;
    private String selectedProblemName;
    /**
     * Scratch list used during submit so each department name is joined into the check-department
     * string only once.
     */
    private ArrayList<String> selectDepartmentAllName = new ArrayList<String>();
    private ImageButton ib_seachspe_add_more, ib_seachspe_delete_more;
    private WorkUnit workableUnit;
    private SuperviseCommand superviseCommand;
    /**
     * problemDepartmentId comes from the department picker. problemIds holds the chosen problem
     * ids joined by commas with no trailing comma, for example "7,9".
     */
    private String problemDepartmentId, problemIds;
    /**
     * Written by ComfirmAsynTask.doInBackground and read in onPostExecute on the main thread.
     * state is 1 after an accepted submit and -1 after a rejected or failed one.
     */
    private String returnMessage;
    private int state;
    /**
     * handler takes the date reply and the general replies. uploadHandler takes only the per-slice
     * upload replies, so the two flows do not mix.
     */
    private Handler handler, uploadHandler;
    private int type;
    /**
     * The chosen attachment. When it is non-null, a successful submit is followed by the sliced
     * upload.
     */
    private File filePath;
    private String attachPath = "";
    private final int PermissionInfoCode = 28;
    /**
     * Index of the next slice to send. It is reset to 0 before the first slice, and each
     * UploadFileThread that gets a reply moves it forward by one.
     */
    private int fileIndex = 1;
    private int indexPosition = -1;
    private String personName, allName, idCard, checkPersonIdCards;
    CheckInfo checkInfo;
    JSONArray jsonArrayList;
    /**
     * The raw person array from the last person result. The delete button rebuilds its list from
     * it.
     */
    JSONArray jsonArrayPerson;
    /**
     * Number of slices the server should expect, that is the file length divided by
     * SystemConstant.bufferSize and rounded up.
     */
    long total = -1;
    int lenth = -1;
    /**
     * Server-issued key that ties every slice of one attachment to the submitted command.
     */
    String uuid = "";
    /**
     * Extension of the attachment including the dot, for example ".pdf", sent with every slice.
     */
    String exp = "";
    /**
     * Base64 text of each slice in file order, so list index i is the slice sent with sort i+1.
     */
    ArrayList<String> byteArrayList = new ArrayList<String>();
    private CustomProgressDialog progressDialog = null;
    /**
     * Starts as the device time and is replaced by the server date once the date reply parses.
     */
    Date currentDate = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_command_infor_add);
        // Only permissions not yet granted go into the request. When all three are already
        // granted, no dialog is shown.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            String[] permission = permissionList.toArray(new String[permissionList.size()]);
            // The answer arrives in onRequestPermissionsResult, which closes the screen if any
            // permission is refused.
            ActivityCompat.requestPermissions(SuperviseCommandInforAddActivity.this, permission, PermissionInfoCode);
        }
        // Created on the main thread during onCreate, so it runs on the main thread and may touch
        // views and toasts for replies posted from the worker threads.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message ends any running progress dialog first, whatever its what code.
                stopProgressDialog();
                // what 1 only shows the server's msg, with getString on success and optString on
                // failure.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String message = jsonObject.getString("msg");
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            } else {
                                String message = jsonObject.optString("msg");
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (msg.what == 4) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String message = jsonObject.getString("msg");
                                try {
                                    String list = jsonObject.getString("list");
                                    // The list value is treated as absent when it is empty or the
                                    // literal text "NULL". The screen then shows msg and closes.
                                    if (list != null && !"".equals(list) && !"NULL".equals(list)) {
                                        jsonArrayList = new JSONArray(list);
                                        if (jsonArrayList != null && jsonArrayList.length() > 0) {
                                            indexPosition = 0;
                                            String listMessage = jsonArrayList.getString(indexPosition);
                                            if (attachPath != null && !"".equals(attachPath)) {
                                                // For an entry "a_b_c_d" the fields are [a, b, c,
                                                // d], and uuid becomes "d". An entry with fewer than
                                                // four fields throws here, and the silent catch
                                                // further down swallows it.
                                                String[] messageString = listMessage.split("_");
                                                uuid = messageString[3];
                                                try {
                                                    // Slices from any earlier attempt are dropped so the
                                                    // new upload starts from an empty list.
                                                    byteArrayList.clear();
                                                    if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                        File filePath = new File(attachPath);
                                                        FileInputStream inputFile = new FileInputStream(filePath);
                                                        byte[] buffer = new byte[SystemConstant.bufferSize];
                                                        // For example, a 2500-byte file with a buffer size
                                                        // of 1000 gives 2 whole slices plus a remainder, so
                                                        // total becomes 3.
                                                        total = filePath.length() / SystemConstant.bufferSize;
                                                        if (filePath.length() % SystemConstant.bufferSize != 0) {
                                                            total = total + 1;
                                                        }
                                                        String fName = filePath.getName();
                                                        exp = fName.substring(fName
                                                                .lastIndexOf("."));
                                                        // Each read fills up to one buffer. Only the lenth
                                                        // bytes actually read are copied, so a short last
                                                        // slice carries no leftover bytes from the previous
                                                        // read.
                                                        while ((lenth = inputFile.read(buffer)) != -1) {
                                                            byte[] bufferRead = new byte[lenth];
                                                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                            // NO_WRAP keeps each slice as one line of Base64
                                                            // with no line breaks inside the request value.
                                                            String fileSlice = Base64.encodeToString(bufferRead,
                                                                    Base64.NO_WRAP);
                                                            byteArrayList.add(fileSlice);
                                                        }
                                                        inputFile.close();
                                                        // The index restarts at 0 so the first thread sends
                                                        // list element 0, which goes out as sort 1.
                                                        fileIndex = 0;
                                                        startProgressDialog();
                                                        new UploadFileThread(uploadHandler,
                                                                byteArrayList.get(fileIndex), uuid,
                                                                exp, fileIndex, total).start();
                                                    } else {
                                                        String returnMsg = jsonObject.optString("msg");
                                                        Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                                        finish();
                                                    }
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                            } else {
                                                String[] messageString = listMessage.split("_");
                                                uuid = messageString[3];
                                                try {
                                                    String pId = messageString[1];
                                                    int sort = Integer.parseInt(pId);
                                                    byteArrayList.clear();
                                                    if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                        File filePath = new File("message");
                                                        FileInputStream inputFile = new FileInputStream(filePath);
                                                        byte[] buffer = new byte[SystemConstant.bufferSize];
                                                        total = filePath.length() / SystemConstant.bufferSize;
                                                        if (filePath.length() % SystemConstant.bufferSize != 0) {
                                                            total = total + 1;
                                                        }
                                                        String fName = filePath.getName();
                                                        exp = fName.substring(fName
                                                                .lastIndexOf("."));
                                                        while ((lenth = inputFile.read(buffer)) != -1) {
                                                            byte[] bufferRead = new byte[lenth];
                                                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                            String fileSlice = Base64.encodeToString(bufferRead,
                                                                    Base64.NO_WRAP);
                                                            byteArrayList.add(fileSlice);
                                                        }
                                                        inputFile.close();
                                                        fileIndex = 0;
                                                        startProgressDialog();
                                                        new UploadFileThread(uploadHandler,
                                                                byteArrayList.get(fileIndex), uuid,
                                                                exp, fileIndex, total).start();
                                                    }
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                            }
                                        } else {
                                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    } else {
                                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                } catch (Exception exception) {
                                }
                            } else {
                                String message = jsonObject.optString("msg");
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }else if (msg.what == 6) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String result = jsonObject.getString("result");
                                JSONObject jsonObject2 = new JSONObject(result);
                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    currentDate = format.parse(jsonObject2.getString("currentDate"));
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            } else {
                                String message = jsonObject.optString("msg");
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    String message = (String) msg.obj;
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Drives the sliced upload one request at a time, so the slices reach the server in order.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 5 means the server answered a slice, and UploadFileThread has already
                // advanced fileIndex before posting.
                if (msg.what == 5) {
                    try {
                        // With 3 slices, the reply to slice 0 leaves fileIndex at 1, so slice 1 is
                        // sent. After the reply to slice 2, fileIndex is 3 and the else branch
                        // handles the final reply. A reply with no "success" key counts as success
                        // here, and an explicit false stops the chain.
                        if (fileIndex < byteArrayList.size() && ((JSONObject) msg.obj).optBoolean("success", true)) {
                            new UploadFileThread(uploadHandler,
                                    byteArrayList.get(fileIndex), uuid,
                                    exp, fileIndex, total).start();
                        } else {
                            try {
                                stopProgressDialog();
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                if (jsonObject.has("success")) {
                                    // The slices are cleared once the upload ends either way, so a
                                    // later attempt does not resend old slices.
                                    byteArrayList.clear();
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success) {
                                        String message = "上传成功";
                                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                        // After a full upload the screen closes without setting a
                                        // result code, unlike the path without an attachment.
                                        finish();
                                    } else {
                                        String message = jsonObject.optString("msg");
                                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    stopProgressDialog();
                    byteArrayList.clear();
                    String message = (String) msg.obj;
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before setListeners, which uses the views it looks up. The date thread
        // starts last, after handler exists to receive its reply.
        initTopTitle();
        initView();
        setListeners();
        new GetCurrentDateThread(handler).start();
    }

    /**
     * Repeated calls reuse the same dialog until stopProgressDialog clears it. The next start then
     * builds a new one.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(SuperviseCommandInforAddActivity.this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next startProgressDialog build a fresh dialog instead of
            // re-showing a dismissed one.
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionInfoCode:
                // An empty grant array means the request was interrupted, which is handled like a
                // refusal with a generic message.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(SuperviseCommandInforAddActivity.this,
                                    "权限必须同意程序才能正常运行",
                                    Toast.LENGTH_LONG).show();
                            finish();
                            // Leaves the loop at the first refusal so finish and the toast happen
                            // only once.
                            break;
                        }
                    }
                } else {
                    Toast.makeText(SuperviseCommandInforAddActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void setListeners() {
        // These fields are filled only from picker results. Turning off focus makes a tap run the
        // click listener instead of opening the keyboard.
        et_check_persons.setFocusable(false);
        et_check_persons.setFocusableInTouchMode(false);
        et_attachment.setFocusable(false);
        et_attachment.setFocusableInTouchMode(false);
        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);
        et_check_persons.setOnClickListener(this);
        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);
        et_attachment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                getAlbum.setType("*/*");
                getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(getAlbum, QueryAttachmentFileInforCode);

            }
        });
        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,GetResponDepartmentTreeActivity.class);
                // The title extra sets the picker's heading. The chosen unit returns under
                // QueryWorkableUnitInforCode.
                intent.putExtra("title",getString(R.string.risk_responsible_department));
                startActivityForResult(intent,QueryWorkableUnitInforCode);
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order (department, description, time limit, opinions),
                // and only the first empty one is reported and focused.
                if(TextUtils.isEmpty(et_workable_depart.getText())) {
                    Toast.makeText(mContext,"请确定责任部门",Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();
                } else if(TextUtils.isEmpty(et_problem_dis.getText())){
                    Toast.makeText(mContext,"请确定问题描述",Toast.LENGTH_SHORT).show();
                    et_problem_dis.requestFocus();
                }else if(TextUtils.isEmpty(et_rectify_time.getText())){
                    Toast.makeText(mContext,"请确定整改时限",Toast.LENGTH_SHORT).show();
                    et_rectify_time.requestFocus();
                }else if(TextUtils.isEmpty(et_rectify_request.getText())){
                    Toast.makeText(mContext,"请确定整改意见",Toast.LENGTH_SHORT).show();
                    et_rectify_request.requestFocus();
                } else {
                    superviseCommand = new SuperviseCommand();
                    superviseCommand.setCheckPersonNames(et_check_persons.getText().toString());
                    superviseCommand.setProblemDescription(et_problem_dis.getText().toString());
                    superviseCommand.setRectifyOpinions(et_rectify_request.getText().toString());
                    superviseCommand.setDepartmentId(problemDepartmentId);
                    superviseCommand.setAllName(et_workable_depart.getText().toString());
                    // The rectify-time field must hold a whole number of days, since
                    // Integer.parseInt accepts nothing else.
                    superviseCommand.setRectifyDays(Integer.parseInt(et_rectify_time.getText().toString()));
                    superviseCommand.setFileName(et_attachment.getText().toString());
                    superviseCommand.setCheckProblemIds(problemIds);

                    // Builds the check-department string from the current user's allName followed
                    // by each distinct allName among the check persons. Departments A, A, B with a
                    // user in A give "A,B".
                    selectDepartmentAllName.clear();
                    String checkDepartmentName = SystemConstant.person_map.get("allName").toString();
                    selectDepartmentAllName.add(checkDepartmentName);
                    if (personInfoList != null && personInfoList.size() != 0) {
                        for (int i = 0; i < personInfoList.size(); i++) {
                            try {
                                PersonInfor personInfor = personInfoList.get(i);
                                if (!selectDepartmentAllName.contains(personInfor.getAllName())) {
                                    checkDepartmentName += "," + personInfor.getAllName();
                                    selectDepartmentAllName.add(personInfor.getAllName());
                                }
                            } catch (Exception exception) {
                            }
                        }
                        superviseCommand.setCheckDepartmentNames(checkDepartmentName);
                    } else {
                        personInfoList = new ArrayList<PersonInfor>();
                        PersonInfor personInfor = new PersonInfor();
                        personInfor.setPersonName(SystemConstant.person_map.get("personName").toString());
                        personInfor.setIdCard(SystemConstant.person_map.get("idCard").toString());
                        personInfor.setDepartmentId(SystemConstant.person_map.get("departmentId").toString());
                        personInfor.setAllName(SystemConstant.person_map.get("allName").toString());
                        personInfoList.add(personInfor);
                        superviseCommand.setCheckDepartmentNames(personInfor.getAllName());
                    }
                    // Nothing is sent until the user confirms. Cancel only closes the dialog and
                    // keeps the form as it is.
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("是否确定提交信息？")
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
                                    // onPreExecute already shows the progress dialog, so the call
                                    // after execute re-shows that same dialog.
                                    new ComfirmAsynTask().execute();
                                    startProgressDialog();
                                }
                            })
                            .show();
                }
            }
        });
    }

    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {

        /**
         * Sends the command as JSON inside a request whose "sql" map names the server method. The
         * outcome is left in state, returnMessage and uuid for onPostExecute, and the method
         * itself returns null.
         */
        @Override
        protected String doInBackground(String... strings) {
            Gson gson = new Gson();
            String superviseCommandJson = gson.toJson(superviseCommand);
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "addSuperviseCommand");
            stringMap.put("superviseCommandJson", superviseCommandJson);
            // Identity fields from person_map are added only when present and non-empty, so the
            // server never receives them as empty strings.
            if (SystemConstant.person_map.get("idCard") != null && !SystemConstant.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if (SystemConstant.person_map.get("personName") != null && !SystemConstant.person_map.get("personName").equals("")) {
                stringMap.put("personName", SystemConstant.person_map.get("personName"));
            }
            if (SystemConstant.person_map.get("type2") != null && !SystemConstant.person_map.get("type2").equals("")) {
                stringMap.put("type2", SystemConstant.person_map.get("type2"));
            }
            // personInfoList is never null here because the submit handler fills it before the
            // task starts.
            String checkPersonArray = gson.toJson(personInfoList);
            stringMap.put("checkPersonArray", checkPersonArray);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"app_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils hc = new HttpUrlConnectionUtils(path, paramsMap);
            hc.connect();
            // A null result means no usable reply arrived, which becomes the "server busy" message
            // with state -1.
            JSONObject jsonObjectResult = hc.getJsonObjectResult();
            if (jsonObjectResult != null) {
                try {
                    if (jsonObjectResult.has("success")) {
                        boolean success = jsonObjectResult.getBoolean("success");
                        if (success) {
                            String message = jsonObjectResult.getString("msg");
                            returnMessage = message;
                            try {
                                // A success reply without "uuid" throws, and the catch keeps the
                                // previous uuid value. It stays "" if none was set before, which
                                // later skips the attachment upload.
                                uuid = jsonObjectResult.getString("uuid");
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            state = 1;
                        } else {
                            String message = jsonObjectResult.optString("msg");
                            returnMessage = message;
                            state = -1;
                        }
                    } else {
                        state = -1;
                        returnMessage = "提交失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (state == 1) {
                // The upload needs both a chosen file and a usable uuid. An empty uuid or the text
                // "null" in any letter case counts as missing.
                if (filePath != null && uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                    try {
                        // Split the attachment into Base64 slices and upload them one by one
                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant.bufferSize];
                        total = filePath.length() / SystemConstant.bufferSize;
                        if (filePath.length() % SystemConstant.bufferSize != 0) {
                            total = total + 1;
                        }
                        String fName = filePath.getName();
                        // A file name without a dot gives an empty extension instead of calling
                        // substring with -1.
                        exp = fName.lastIndexOf(".") >= 0 ? fName.substring(fName.lastIndexOf(".")) : "";
                        while ((lenth = inputFile.read(buffer)) != -1) {
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        inputFile.close();
                        fileIndex = 0;
                        // An empty file produces no slices, so the submit counts as complete and
                        // the screen closes without any upload.
                        if (byteArrayList.isEmpty()) {
                            stopProgressDialog();
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            setResult(Activity.RESULT_OK);
                            finish();
                            return;
                        }
                        // Only slice 0 is started here. uploadHandler sends each later slice when
                        // the previous one is answered.
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                        startProgressDialog();
                    } catch (IOException e) {
                        e.printStackTrace();
                        byteArrayList.clear();
                        stopProgressDialog();
                        Toast.makeText(mContext, "附件上传失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Success without an attachment closes at once and reports RESULT_OK to the
                    // caller.
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    stopProgressDialog();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } else {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }
    }

    private void initView() {
        et_check_persons = (EditText) findViewById(R.id.et_check_persons);
        // Pre-fills the check-persons field with the current user's name when person_map holds
        // one.
        if (SystemConstant.person_map.containsKey("personName")) {
            et_check_persons.setText(SystemConstant.person_map.get("personName").toString());
        }
        et_check_problem = (EditText) findViewById(R.id.et_check_problem);

        et_check_problem.setFocusable(false);
        et_check_problem.setFocusableInTouchMode(false);
        // Opens the problem picker. Its result sets the problem count in this field and fills the
        // problem description.
        et_check_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,CheckProblemNotificationQueryActivity.class);
                startActivityForResult(intent,QueryProblemforCode);
            }
        });
        ib_seachspe_add_more = (ImageButton) findViewById(R.id.ib_seachspe_add_more);
        ib_seachspe_delete_more = (ImageButton) findViewById(R.id.ib_seachspe_delete_more);
        et_attachment = (EditText) findViewById(R.id.et_attachment);
        et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);
        et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);
        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
        bt_submit = (Button) findViewById(R.id.bt_submit);
    }

    private void initTopTitle() {
        // Builds the title bar, whose back text or image closes the screen without submitting.
        TopTitleView topTitleView = new TopTitleView(this);
        topTitleView.setLeftText(getString(R.string.back));
        topTitleView.setLeftImageRes(R.drawable.back);
        topTitleView.setMiddleTitleText("添加" + getString(R.string.supervise_command));
        topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Opens the person search. The selection returns under QueryPersonInforCode.
        if (view == ib_seachspe_add_more) {
            Intent intent = new Intent(mContext, PersonInforQueryActivity.class);
            startActivityForResult(intent, QueryPersonInforCode);
        }
        if (view == ib_seachspe_delete_more) {
            // Rebuilds PersonInfor objects from the last person result, skipping entries that fail
            // to parse, and hands them as JSON to the delete screen. Its reply returns under the
            // same code and replaces the selection.
            if (jsonArrayPerson != null && jsonArrayPerson.length() > 0) {
                ArrayList<PersonInfor> personInforList = new ArrayList<PersonInfor>();
                for (int i = 0; i < jsonArrayPerson.length(); i++) {
                    try {
                        Gson gson = new Gson();
                        PersonInfor personInfor = gson.fromJson(jsonArrayPerson.getString(i), PersonInfor.class);
                        personInforList.add(personInfor);
                    } catch (Exception exception) {
                    }
                }
                Intent intent = new Intent(mContext, PersonInforDeleteActivity.class);
                intent.putExtra("personInfor", new Gson().toJson(personInforList));
                startActivityForResult(intent, QueryPersonInforCode);
            } else {
                // With no added persons there is nothing to delete, so only a hint is shown.
                et_check_persons.requestFocus();
                Toast.makeText(mContext, "没有其他联合检查人", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Opens the date picker for the rectify-time field when a press starts on it.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view == et_rectify_time) {
                DateAndTimePickerUtil dateAndTimePickerUtil = new DateAndTimePickerUtil();
                dateAndTimePickerUtil.showDatePickerDialog(et_rectify_time, mContext);
            }
        }
        // Returning false leaves the touch unconsumed, so the view's normal handling still runs.
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only accepted results are handled. A cancelled picker leaves every field and selection
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryPersonInforCode) {
                // Each person result starts a new list with the current user first. With user U
                // and picks P1 and P2, the field shows "U,P1,P2" and the list holds three entries.
                personInfoList = new ArrayList<PersonInfor>();
                try {
                    // The silent catch below means a malformed entry stops the loop and keeps only
                    // the persons added before it.
                    jsonArrayPerson = new JSONArray(data.getStringExtra("result"));
                    if (SystemConstant.person_map.containsKey("personName")) {
                        et_check_persons.setText(SystemConstant.person_map.get("personName").toString());
                        PersonInfor personInfor = new PersonInfor();
                        personInfor.setPersonName(SystemConstant.person_map.get("personName").toString());
                        personInfor.setIdCard(SystemConstant.person_map.get("idCard").toString());
                        personInfor.setDepartmentId(SystemConstant.person_map.get("departmentId").toString());
                        personInfor.setAllName(SystemConstant.person_map.get("allName").toString());
                        personInfoList.add(personInfor);
                    }
                    if (jsonArrayPerson.length() > 0) {
                        for (int i = 0; i < jsonArrayPerson.length(); i++) {
                            Gson gson = new Gson();
                            PersonInfor personInfor = gson
                                    .fromJson(jsonArrayPerson.getString(i), PersonInfor.class);
                            if (personInfor != null) {
                                et_check_persons.append("," + personInfor.getPersonName());
                                personInfoList.add(personInfor);
                            }
                        }
                    }
                } catch (Exception exception) {
                }
            }
            if(requestCode==QueryWorkableUnitInforCode){
                WorkUnit workUnit;
                try{
                    // The department field shows the unit's full name, while the id kept in
                    // problemDepartmentId is what the command sends.
                    workUnit=new Gson().fromJson(data.getStringExtra("result"),WorkUnit.class);
                    et_workable_depart.setText(workUnit.getAllName());
                    problemDepartmentId=workUnit.getDepartmentId();
                    this.workableUnit=workUnit;
                }catch (Exception exception){

                }
            }
           if(requestCode==QueryAttachmentFileInforCode){
               Uri uri = data.getData();
               // A file: URI already holds a filesystem path, so it is used directly.
               if ("file".equalsIgnoreCase(uri.getScheme())) {
                   attachPath = uri.getPath();
                   filePath = new File(attachPath);
                   et_attachment.setText(filePath.getName());
                   return;
               }
               // Other URIs are turned into a path with FileToolUtils. On this branch a null path
               // keeps the previous attachment and shows a message.
               if (Build.VERSION.SDK_INT > 19) {
                   String theFilePath = FileToolUtils.getPath(this, uri);
                   if (theFilePath == null) {
                       Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                       return;
                   }
                   attachPath = theFilePath;
                   filePath = new File(attachPath);
                   et_attachment.setText(filePath.getName());
               } else {
                   attachPath = FileToolUtils.getRealPathFromURI(this, uri);
                   filePath = new File(attachPath);
                   et_attachment.setText(filePath.getName());
               }

           }
           // Records the chosen problems. The description is numbered entries placed one after
           // another, so descriptions X and Y give "1.X2.Y".
           if(requestCode==QueryProblemforCode){
               selectedProblemName = data.getStringExtra("selectedProblemName");
               selectedArrayList = new ArrayList<CheckProblem>();
               String problemDis="";
               problemIds = "";
               try {
                   JSONArray jsonArrayProblem = new JSONArray(data.getStringExtra("result"));
                   if (jsonArrayProblem.length() > 0) {
                       for (int i = 0; i < jsonArrayProblem.length(); i++) {
                           Gson gson = new Gson();
                           CheckProblem checkProblem = gson
                                   .fromJson(jsonArrayProblem.getString(i), CheckProblem.class);
                           if (checkProblem != null) {
                               selectedArrayList.add(checkProblem);
                               problemDis+=(i+1)+"."+checkProblem.getDescription();
                               problemIds+=checkProblem.getId()+",";
                           }
                       }
                   }
                   // The problem field shows only the number of chosen problems, not their names.
                   et_check_problem.setText(String.valueOf(selectedArrayList.size()));
                   // Drops the trailing comma left by the loop, so ids 7 and 9 give "7,9".
                   problemIds=problemIds.substring(0,problemIds.length()-1);
                   et_problem_dis.setText(problemDis);
               } catch (Exception exception) {
               }
           }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Uploads a single Base64 slice of the attachment; sort is sent 1-based
    class UploadFileThread extends Thread {
        private Handler mHandler;
        private String fileSlice;
        private String uuid;
        private String exp;
        /**
         * Zero-based position of this slice in byteArrayList.
         */
        private int sort;
        private long total;

        public UploadFileThread(Handler handler, String fileSlice, String uuid, String exp, int sort,
                                long total) {
            this.mHandler = handler;
            this.fileSlice = fileSlice;
            this.uuid = uuid;
            this.exp = exp;
            this.sort = sort;
            this.total = total;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "uploadAttachment");
            stringMap.put("fileSlice", fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // Slice 0 of 3 is sent as sort "1" and total "3". The last slice is sent as "3".
            stringMap.put("sort", String.valueOf(sort + 1));
            stringMap.put("total", String.valueOf(total));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"app_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils hc = new HttpUrlConnectionUtils(path, paramsMap);
            hc.connect();
            JSONObject jsonObjectResult = hc.getJsonObjectResult();
            if (jsonObjectResult != null) {
                // The index moves forward before the message is sent, so uploadHandler already
                // sees the position of the next slice.
                fileIndex++;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObjectResult;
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
     * Asks the server for its current date in yyyy-MM-dd and posts the reply as what 6. With no
     * reply nothing is posted, and currentDate keeps the device time.
     */
    class GetCurrentDateThread extends Thread {
        private Handler mHandler;

        public GetCurrentDateThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getCurrentDate");
            stringMap.put("format", "yyyy-MM-dd");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"app_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils hc = new HttpUrlConnectionUtils(path, paramsMap);
            hc.connect();
            JSONObject jsonObjectResult = hc.getJsonObjectResult();
            if (jsonObjectResult != null) {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObjectResult;
                mHandler.sendMessage(message);
            }
        }
    }
}
