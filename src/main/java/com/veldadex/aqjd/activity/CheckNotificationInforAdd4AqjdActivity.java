/*
 * Lets the user fill in a check notification (responsible department, problem description, rectify
 * time limit, rectify opinions, check persons, selected problems and an optional attachment),
 * submits it to the server as JSON, then uploads the attachment in Base64 slices, one request per
 * slice. Picker screens started with startActivityForResult fill the fields back in
 * onActivityResult. On submit, ComfirmAsynTask posts the notification; on success it reads the
 * attachment into byteArrayList and starts UploadFileThread for slice 0. Each upload thread
 * advances the shared fileIndex and posts to uploadHandler, which starts the next slice until all
 * are sent, then finishes the screen. At startup GetCurrentDateThread replaces currentDate with
 * the server date.
 */
package com.veldadex.aqjd.activity;

import android.Manifest;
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
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.CheckNotification4Aqjd;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.DateAndTimePicker4AqjdUtil;
import com.veldadex.aqjd.utils.FileTool4AqjdUtils;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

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
 * Acts as its own click listener for the check persons field and the add and delete person
 * buttons, and as its own touch listener for the rectify time field, which opens a date picker.
 */
public class CheckNotificationInforAdd4AqjdActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private Context mContext;
    private Button bt_submit;
    private EditText et_check_persons, et_check_problem, et_attachment, et_workable_depart, et_rectify_time, et_problem_dis, et_rectify_request;
    private ImageButton ib_seachspe_add_more, ib_seachspe_delete_more;
    CheckInfo4Aqjd checkInfo4Aqjd;

    /**
     * Check persons sent as checkPersonArray. A person picker result rebuilds it with the
     * logged-in person first. If it is still null or empty at submit, it is filled with the
     * logged-in person alone.
     */
    private ArrayList<PersonInfor4Aqjd> personInfoList;

    /**
     * Request code shared by the add person and delete person pickers, so both results land in the
     * same branch of onActivityResult and replace the list.
     */
    private final int QueryPersonInforCode = 1;
    private String personName, allName, idCard, checkPersonIdCards;
    /**
     * problemIds holds the ids from the problem picker joined by commas and is sent as
     * checkProblemIds; selectedProblemName is only stored.
     */
    private String problemIds, selectedProblemName;
    private WorkUnit4Aqjd workableUnit;
    private final int QueryWorkableUnitInforCode = 13;
    /**
     * Set only from the department picker result, because the department field cannot take typed
     * input; sent as the notification's departmentId.
     */
    private String problemDepartmentId;
    /**
     * Written by ComfirmAsynTask.doInBackground and read by onPostExecute: 1 means the server
     * accepted the notification, -1 means it refused or gave no answer.
     */
    private int state;
    private String returnMessage;
    /**
     * Handles what codes 1, 4 and 6 on the main thread; every other code is assumed to carry a
     * String message to toast.
     */
    private Handler handler;
    private CheckNotification4Aqjd checkNotification4Aqjd;
    private final int QueryAttachmentFileInforCode = 26;
    private int type;
    /**
     * Department names already put into the comma-joined check department string, used to skip
     * duplicates.
     */
    private ArrayList<String> selectDepartmentAllName = new ArrayList<>();

    /**
     * Empty until the user picks an attachment; the picker result sets it to a filesystem path.
     */
    private String attachPath = "";
    private final int PermissionInfoCode = 28;
    /**
     * File chosen as attachment. While it is null, onPostExecute finishes after submitting and
     * uploads nothing.
     */
    private File filePath;

    private Handler uploadHandler;
    /**
     * Index of the next slice to send. Reset to 0 before each upload chain and advanced by
     * UploadFileThread after each server response, so uploadHandler reads it to pick the next
     * slice.
     */
    private int fileIndex = 1;

    /**
     * Parsed "list" array from a what 4 reply; only its first entry (indexPosition 0) is read.
     */
    JSONArray jsonArrayList;
    private int indexPosition = -1;
    /**
     * Number of slices the file splits into, sent with every slice as "total".
     */
    long total = -1;
    int lenth = -1;
    /**
     * uuid is the server's key for the notification the slices belong to, and exp is the file
     * extension including its dot. Both are sent with every slice.
     */
    String uuid = "";
    String exp = "";
     /**
      * Base64 text of each slice, in file order; index i is sent with sort i + 1.
      */
     ArrayList<String> byteArrayList = new ArrayList<>();
    /**
     * Last array returned by the person picker, without the logged-in person. The delete button
     * passes it to the delete screen.
     */
    JSONArray jsonArrayPerson;
    /**
     * 本次巡检问题
     */
    private ArrayList<CheckProblem4Aqjd> selectedArrayList;
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so the
     * next start builds a new dialog.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Holds the device time until GetCurrentDateThread's reply is parsed in the what 6 branch.
     */
    Date currentDate = new Date();
    private int QueryProblemforCode = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_check_notification_infor_add_aqjd);
        //动态申请读取手机状态和读写权限
        List<String> permissionList = new ArrayList<>();
        // Only permissions not yet granted are collected, so the system dialog asks only for
        // those.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!permissionList.isEmpty()) {//存在未授予的权限时才申请
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
            // The user's answer arrives in onRequestPermissionsResult, which closes the screen if
            // any of these is refused.
            ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode);
        }

        // A Handler built with no Looper argument binds to the creating thread, here the main
        // thread, so handleMessage can touch views and show toasts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any reply ends the busy state, whatever its what code, so the dialog is
                // dismissed before the message is examined.
                stopProgressDialog();
                // Shows the server's msg whether success is true or false; a reply without a
                // success key shows nothing.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 4) {
                    JSONObject jsonObject;
                    String result;
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess){
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                result = jsonObject.getString("msg");
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }else{
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        String list = jsonObject.getString("list");
                        // An empty or "NULL" list means there is nothing to upload, so the screen
                        // shows msg and closes.
                        if(list==null||"".equals(list)||"NULL".equals(list)){
                            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        jsonArrayList = new JSONArray(list);
                        if (jsonArrayList == null||jsonArrayList.length() <= 0) {
                            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        indexPosition = 0;
                        String message = jsonArrayList.getString(indexPosition);

                        if (attachPath != null && !"".equals(attachPath)) {
                            // The entry is split on underscores and its fourth field is the uuid,
                            // so "a_b_c_XYZ" gives uuid "XYZ"; an empty or "NULL" uuid ends with a
                            // toast and finish.
                            String[] messageString = message.split("_");
                            uuid = messageString[3];
                            try {
                                byteArrayList.clear();
                                if (uuid == null || "".equals(uuid) || "NULL".equals(uuid.toUpperCase())) {
                                    String returnMsg = jsonObject.optString("msg");
                                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                    finish();
                                    return;
                                }
                                File file = new File(attachPath);
                                FileInputStream inputFile = new FileInputStream(file);
                                byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                // Rounds up to whole slices: with buffer size B, a file of 2.5·B
                                // bytes gives 2, then the remainder check adds 1, so 3 slices.
                                total = file.length() / SystemConstant4Aqjd.bufferSize;
                                if (file.length() % SystemConstant4Aqjd.bufferSize != 0) total = total + 1;
                                String fileName = file.getName();
                                // Keeps the dot, so "report.pdf" gives ".pdf".
                                exp = fileName.substring(fileName.lastIndexOf("."));
                                String fileSlice;
                                byte[] bufferRead;
                                while ((lenth = inputFile.read(buffer)) != -1) {
                                    // 将读取的数据按分片进行Base64编码
                                    bufferRead = new byte[lenth];
                                    // Only the lenth bytes just read are copied, so a short last
                                    // read is not padded with bytes left over from the previous
                                    // slice.
                                    System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                    // NO_WRAP keeps each slice on one line with no line breaks
                                    // inside the form value.
                                    fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                    byteArrayList.add(fileSlice);
                                }
                                // 关闭输入流
                                inputFile.close();
                                // Only slice 0 is sent here; uploadHandler sends the rest one at a
                                // time as each reply arrives.
                                fileIndex = 0;
                                startProgressDialog();
                                new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            String[] messageString = message.split("_");
                            uuid = messageString[3];
                            try {
                                // The second underscore field must parse as an integer; otherwise
                                // NumberFormatException is caught below and no upload starts.
                                Integer.parseInt(messageString[1]);
                                byteArrayList.clear();

                                if (uuid == null || "".equals(uuid) || "NULL".equals(uuid.toUpperCase())) {
                                    return;
                                }
                                File file = new File("message");
                                FileInputStream inputFile = new FileInputStream(file);
                                byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                total = file.length() / SystemConstant4Aqjd.bufferSize;
                                if (file.length() % SystemConstant4Aqjd.bufferSize != 0) total = total + 1;
                                String fileName = file.getName();
                                exp = fileName.substring(fileName.lastIndexOf("."));
                                String fileSlice;
                                byte[] bufferRead;
                                while ((lenth = inputFile.read(buffer)) != -1) {
                                    // 将读取的数据按分片进行Base64编码
                                    bufferRead = new byte[lenth];
                                    System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                    fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);

                                    byteArrayList.add(fileSlice);
                                }
                                // 关闭输入流
                                inputFile.close();
                                fileIndex = 0;
                                startProgressDialog();
                                new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {

                    }
                } else if (msg.what == 6) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    currentDate = sdf.parse(jsonObject1.getString("currentDate"));
                                } catch (Exception e) {
                                    e.printStackTrace();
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
                    // Any other what code must carry a String, such as the busy message posted by
                    // the worker threads.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        /*------------------------------------上传--------------------------------------------*/
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    try {
                        JSONObject sliceResult = (JSONObject) msg.obj;
                        // An explicit success=false on any slice stops the chain, drops the
                        // remaining slices and shows the server's msg.
                        if (sliceResult.has("success") && !sliceResult.getBoolean("success")) {
                            stopProgressDialog();
                            byteArrayList.clear();
                            Toast.makeText(mContext, sliceResult.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else if (fileIndex < byteArrayList.size()) {
                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                        } else {
                            // The reply to the last slice decides the outcome: success shows a
                            // fixed toast and closes the screen, and failure shows the server's
                            // msg.
                            try {
                                stopProgressDialog();
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                boolean hasSuccess = jsonObject.has("success");
                                if (hasSuccess) {
                                    byteArrayList.clear();
                                    boolean successMessage = jsonObject.getBoolean("success");
                                    if (successMessage) {
                                        String result = "上传成功";
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        String returnMsg = jsonObject.optString("msg");
                                        Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached with what 0 when a slice got no response; the chain stops and the
                    // remaining slices are not sent.
                    stopProgressDialog();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before setListeners, which calls methods on the views it looks up.
        initTopTitle();
        initView();
        setListeners();
        new GetCurrentDateThread(handler).start();
    }

    private void startProgressDialog() {
        // Reuses the dialog if one is already showing rather than stacking a second one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();

    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Asks the server for today's date once at startup. It posts what 6 only when a JSON reply
     * came back, so on failure currentDate keeps the device time.
     */
    class GetCurrentDateThread extends Thread {
        private Handler mHandler;

        public GetCurrentDateThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            // Same request envelope as the other calls: the server method and its arguments go
            // under "sql", next to a fixed "code" and "login" and empty "where" and "order".
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getCurrentDate");
            stringMap.put("format", "yyyy-MM-dd");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            //调用该类获得json对象的值
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Sends one Base64 slice per thread with the notification's uuid, the extension, its 1-based
     * position and the slice count.
     */
    class UploadFileThread extends Thread {
        private Handler mHandler;
        private String fileSlice;
        private String uuid;
        private String exp;
        private int sort;
        private long total;

        public UploadFileThread(Handler handler, String fileSlice, String uuid, String exp, int sort, long total) {
            mHandler = handler;
            this.fileSlice = fileSlice;
            this.uuid = uuid;
            this.exp = exp;
            this.sort = sort;
            this.total = total;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "uploadAttachment");
            stringMap.put("fileSlice", fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // The server numbers slices from 1, so fileIndex 0 is sent as sort "1".
            stringMap.put("sort", String.valueOf(sort + 1));
            stringMap.put("total", String.valueOf(total));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            //调用该类获得json对象的值
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // The shared index advances on this worker thread before the message is posted, so
                // uploadHandler already sees the index of the next slice; it advances only when a
                // reply arrived.
                fileIndex += 1;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                // With no reply, what 0 carries a busy message that uploadHandler shows, ending
                // the chain.
                Message message = Message.obtain();
                message.what = 0;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }

    }
/*------------------------------------上传--------------------------------------------*/

    /**
     * 权限申请返回的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any refused permission closes the screen. An empty grantResults array, which the
        // platform gives when the request is interrupted, also closes it with a generic error.
        switch (requestCode) {
            case PermissionInfoCode:
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }
                } else {
                    Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void setListeners() {
        // The picker-filled fields cannot take focus, so tapping them opens their picker or date
        // dialog instead of the keyboard, and their text comes only from the pickers.
        et_check_problem.setFocusable(false);
        et_check_problem.setFocusableInTouchMode(false);
        et_rectify_time.setFocusable(false);
        et_rectify_time.setFocusableInTouchMode(false);
        et_check_persons.setFocusable(false);
        et_check_persons.setFocusableInTouchMode(false);
        et_problem_dis.setFocusable(false);
        et_problem_dis.setFocusableInTouchMode(false);
        et_problem_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        et_attachment.setFocusable(false);
        et_attachment.setFocusableInTouchMode(false);
        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);

        // The rectify time field uses the touch listener rather than the click listener, so the
        // date picker opens on the first press even though the field cannot take focus.
        et_rectify_time.setOnTouchListener(this);
        et_check_persons.setOnClickListener(this);
        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);

        et_check_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CheckProblemNotificationQuery4AqjdActivity.class);
                // The chosen problems return under QueryProblemforCode and fill the problem count,
                // problemIds and the problem description.
                startActivityForResult(intent, QueryProblemforCode);
            }
        });
        et_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any MIME type is accepted. CATEGORY_OPENABLE limits the choice to content that
                // can be opened as a stream, which the path lookup in onActivityResult relies on.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, QueryAttachmentFileInforCode);
            }
        });
        /**
         * 点击跳转到单位页面
         */
        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GetResponDepartmentTree4AqjdActivity.class);
                // The department tree screen gets its title through this extra and returns a
                // WorkUnit4Aqjd as JSON under "result".
                intent.putExtra("title", getString(R.string.risk_responsible_department));
                startActivityForResult(intent, QueryWorkableUnitInforCode);
            }
        });
        /**
         * 点击提交通知书信息，上传到服务器
         */
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks department, description, rectify time and opinions in that order; the
                // first empty one gets a toast and focus, and nothing is sent. Check persons and
                // attachment are optional.
                if (TextUtils.isEmpty(et_workable_depart.getText())) {
                    Toast.makeText(mContext, "请确定责任部门", Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();

                } else if (TextUtils.isEmpty(et_problem_dis.getText())) {
                    Toast.makeText(mContext, "请确定问题描述", Toast.LENGTH_SHORT).show();
                    et_problem_dis.requestFocus();

                } else if (TextUtils.isEmpty(et_rectify_time.getText())) {

                    Toast.makeText(mContext, "请确定整改时限", Toast.LENGTH_SHORT).show();
                    et_rectify_time.requestFocus();

                } else if (TextUtils.isEmpty(et_rectify_request.getText())) {

                    Toast.makeText(mContext, "请确定整改意见", Toast.LENGTH_SHORT).show();
                    et_rectify_request.requestFocus();
                } else {
                    //通知书
                    checkNotification4Aqjd = new CheckNotification4Aqjd();
                    checkNotification4Aqjd.setCheckPersonNames(et_check_persons.getText().toString());
                    checkNotification4Aqjd.setProblemDescription(et_problem_dis.getText().toString());
                    checkNotification4Aqjd.setRectifyOpinions(et_rectify_request.getText().toString());
                    checkNotification4Aqjd.setDepartmentId(problemDepartmentId);
                    checkNotification4Aqjd.setAllName(et_workable_depart.getText().toString());
                    checkNotification4Aqjd.setCheckProblemIds(problemIds);
                    checkNotification4Aqjd.setRectifyTime(et_rectify_time.getText().toString());
                    // Sends the displayed file name, which is empty when no attachment was picked.
                    checkNotification4Aqjd.setFileName(et_attachment.getText().toString());

                    String checkDepartmentNames;

                    selectDepartmentAllName.clear();
                    // The logged-in person's department always comes first in the check department
                    // string and in the duplicate list.
                    checkDepartmentNames = SystemConstant4Aqjd.person_map.get("allName").toString();
                    selectDepartmentAllName.add(checkDepartmentNames);
                    // With no co-checkers picked, the logged-in person becomes the only check
                    // person and their department is the whole check department string.
                    if (personInfoList == null || personInfoList.size() == 0) {
                        personInfoList = new ArrayList<>();
                        PersonInfor4Aqjd personInfor4Aqjd = new PersonInfor4Aqjd();
                        personInfor4Aqjd.setPersonName(SystemConstant4Aqjd.person_map.get("personName").toString());
                        personInfor4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
                        personInfor4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
                        personInfor4Aqjd.setAllName(SystemConstant4Aqjd.person_map.get("allName").toString());
                        personInfoList.add(personInfor4Aqjd);
                        checkNotification4Aqjd.setCheckDepartmentNames(personInfor4Aqjd.getAllName());
                    } else {
                        // Adds each department not yet listed. Logged-in department A with persons
                        // from A, B and B gives "A,B". A person whose data throws is skipped.
                        for (int i = 0; i < personInfoList.size(); i++) {
                            try {
                                PersonInfor4Aqjd personInfor4Aqjd = personInfoList.get(i);
                                if (!selectDepartmentAllName.contains(personInfor4Aqjd.getAllName())) {
                                    checkDepartmentNames = checkDepartmentNames + "," + personInfor4Aqjd.getAllName();
                                    selectDepartmentAllName.add(personInfor4Aqjd.getAllName());
                                }
                            } catch (Exception ex) {

                            }
                        }
                        checkNotification4Aqjd.setCheckDepartmentNames(checkDepartmentNames);
                    }

                    // Nothing is sent until the user confirms; cancel only closes the dialog and
                    // leaves the form as it is.
                    SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("温馨提示")
                            .setContentText("是否确定提交信息？")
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
                            sDialog.dismissWithAnimation();
                            // The task runs after this handler returns; its onPreExecute already
                            // shows the progress dialog, so this second call reuses the same
                            // dialog.
                            new ComfirmAsynTask().execute();
                            startProgressDialog();
                        }
                    })
                            .show();
                }
            }
        });
    }

    /**
     * Runs the notification request off the main thread and passes the outcome to onPostExecute
     * through the state, returnMessage and uuid fields rather than through its return value.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {

            // checkNotification4Aqjd is always built in the submit click handler before this task
            // starts, so it is set here.
            String checkNotificationJson = new Gson().toJson(checkNotification4Aqjd);
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "addCheckNotification");
            stringMap.put("checkNotificationJson", checkNotificationJson);

            // idCard, personName and type2 are sent only when the logged-in person map holds a
            // non-empty value for them.
            Object idCard = SystemConstant4Aqjd.person_map.get("idCard");
            if (idCard != null && !idCard.equals("")) {
                stringMap.put("idCard", idCard);
            }
            Object userName = SystemConstant4Aqjd.person_map.get("personName");
            if (userName != null && !userName.equals("")) {
                stringMap.put("personName", userName);
            }
            Object type2 = SystemConstant4Aqjd.person_map.get("type2");
            if (type2 != null && !type2.equals("")) {
                stringMap.put("type2", type2);
            }
            // personInfoList is never null here, because the submit handler fills it before the
            // dialog opens.
            String checkPersonArray = new Gson().toJson(personInfoList);
            stringMap.put("checkPersonArray", checkPersonArray);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            //调用该类获得json对象的值
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");

                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            // A success reply without a uuid keeps the earlier value, which starts
                            // as empty, and the empty value makes onPostExecute skip the upload.
                            try {
                                uuid = jsonObject.getString("uuid");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            state = 1;
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;
                        }
                    } else {
                        // A reply without a success key counts as a failure with a fixed message.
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
                // No attachment or no usable uuid means the submission is complete: RESULT_OK
                // tells the calling screen to refresh, and the screen closes.
                if (filePath == null || uuid == null || "".equals(uuid) || "NULL".equals(uuid.toUpperCase())) {
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    stopProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    try {
                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                        // Same rounding as elsewhere: the remainder check adds one more slice for
                        // the partial tail of the file.
                        total = filePath.length() / SystemConstant4Aqjd.bufferSize;
                        if (filePath.length() % SystemConstant4Aqjd.bufferSize != 0) total = total + 1;
                        String fileName = filePath.getName();
                        // A file name without a dot gets an empty extension here rather than
                        // making substring fail.
                        exp = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        String fileSlice;
                        byte[] bufferRead;
                        while ((lenth = inputFile.read(buffer)) != -1) {
                            // 将读取的数据按分片进行Base64编码
                            bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        // 关闭输入流
                        inputFile.close();
                        // A zero-byte file produces no slices, so the screen closes as if no
                        // attachment had been chosen.
                        if (byteArrayList.isEmpty()) {
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            stopProgressDialog();
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        fileIndex = 0;
                        // Sends slice 0; uploadHandler sends the rest and closes the screen after
                        // the last reply.
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                        startProgressDialog();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initView() {
        // The check persons field starts with the logged-in person's name when the person map has
        // one.
        et_check_persons = (EditText) findViewById(R.id.et_check_persons);
        if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
            et_check_persons.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
        }
        et_check_problem = (EditText) findViewById(R.id.et_check_problem);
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
        TopTitle4AqjdView mTopTitleView = new TopTitle4AqjdView(this);
        mTopTitleView.setLeftText(getString(R.string.back));
        mTopTitleView.setLeftImageRes(R.drawable.back);
        mTopTitleView.setMiddleTitleText("添加" + getString(R.string.check_notification));
        // The back control in the title bar just closes the screen, and no result is set.
        mTopTitleView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The add button opens the person search; its result replaces the whole check person list
        // in onActivityResult.
        if (v == ib_seachspe_add_more) {
            Intent intent = new Intent(mContext, PersonInforQuery4AqjdActivity.class);
            startActivityForResult(intent, QueryPersonInforCode);
        }
        if (v == ib_seachspe_delete_more) {
            // Delete works only on the co-checkers from the last picker result. They are
            // re-serialized as a list, skipping entries that fail to parse, and passed to the
            // delete screen, whose result comes back under the same code as the add button.
            if (jsonArrayPerson != null && jsonArrayPerson.length() > 0) {
                ArrayList<PersonInfor4Aqjd> personInfor4AqjdList = new ArrayList<>();
                for (int i = 0; i < jsonArrayPerson.length(); i++) {
                    PersonInfor4Aqjd selectedPersonInfor4Aqjd = null;
                    try {
                        selectedPersonInfor4Aqjd = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor4Aqjd.class);
                        personInfor4AqjdList.add(selectedPersonInfor4Aqjd);
                    } catch (Exception e) {

                    }
                }

                Intent intent = new Intent(mContext, PersonInforDelete4AqjdActivity.class);
                intent.putExtra("personInfor", new Gson().toJson(personInfor4AqjdList));
                startActivityForResult(intent, QueryPersonInforCode);
            } else {
                et_check_persons.requestFocus();
                Toast.makeText(mContext, "没有其他联合检查人", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the press starts the picker, which writes the chosen date into the field. Returning
        // false leaves the event to the view's own handling.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view == et_rectify_time) {
                DateAndTimePicker4AqjdUtil dateAndTimePicker = new DateAndTimePicker4AqjdUtil();
                dateAndTimePicker.showDatePickerDialog(et_rectify_time, mContext);
            }

        }
        return false;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing, and super is also called only for OK results.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryPersonInforCode) {
                // Rebuilds the list from scratch: logged-in person first, then each picked person.
                // The text becomes "P0,P1,P2" for logged-in P0 and picks P1 and P2.
                personInfoList = new ArrayList<>();
                try {
                    jsonArrayPerson = new JSONArray(data.getStringExtra("result"));
                    if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
                        et_check_persons.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
                        PersonInfor4Aqjd personInfor4Aqjd = new PersonInfor4Aqjd();
                        personInfor4Aqjd.setPersonName(SystemConstant4Aqjd.person_map.get("personName").toString());
                        personInfor4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
                        personInfor4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
                        personInfor4Aqjd.setAllName(SystemConstant4Aqjd.person_map.get("allName").toString());
                        personInfoList.add(personInfor4Aqjd);
                    }
                    if (jsonArrayPerson.length() > 0) {
                        for (int i = 0; i < jsonArrayPerson.length(); i++) {
                            PersonInfor4Aqjd selectedPersonInfor4Aqjd = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor4Aqjd.class);
                            if (selectedPersonInfor4Aqjd != null) {
                                et_check_persons.append("," + selectedPersonInfor4Aqjd.getPersonName());
                                personInfoList.add(selectedPersonInfor4Aqjd);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
            if (requestCode == QueryWorkableUnitInforCode) {
                try {
                    // The picked unit's full name is shown and its id kept for submission; a reply
                    // that fails to parse leaves the earlier choice.
                    WorkUnit4Aqjd workUnit4Aqjd = new Gson().fromJson(data.getStringExtra("result"), WorkUnit4Aqjd.class);
                    et_workable_depart.setText(workUnit4Aqjd.getAllName());
                    problemDepartmentId = workUnit4Aqjd.getDepartmentId();
                    workableUnit = workUnit4Aqjd;
                } catch (Exception e) {

                }
            }
            if (requestCode == QueryAttachmentFileInforCode) {
                Uri uri = data.getData();
                // A file URI already has a path; newer platforms resolve content URIs through
                // FileTool4AqjdUtils.getPath, and a null result keeps the earlier attachment;
                // older ones use getRealPathFromURI.
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    attachPath = uri.getPath();
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                    return;
                } else if (Build.VERSION.SDK_INT > 19) {
                    String theFilePath = FileTool4AqjdUtils.getPath(this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                } else {
                    attachPath = FileTool4AqjdUtils.getRealPathFromURI(this, uri);
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                }
            }
            if (requestCode == QueryProblemforCode) {
                selectedProblemName = data.getStringExtra("selectedProblemName");
                // Each pick replaces the earlier problem selection. Descriptions are numbered and
                // joined with no separator, such as "1.X2.Y".
                selectedArrayList = new ArrayList<>();
                String dis = "";
                problemIds = "";
                try {
                    JSONArray jsonArrayProblem = new JSONArray(data.getStringExtra("result"));
                    if (jsonArrayProblem.length() > 0) {
                        for (int i = 0; i < jsonArrayProblem.length(); i++) {
                            CheckProblem4Aqjd selectedProblem = new Gson().fromJson(jsonArrayProblem.getString(i), CheckProblem4Aqjd.class);
                            if (selectedProblem != null) {
                                selectedArrayList.add(selectedProblem);
                                // Numbering follows the array index, so a skipped null entry
                                // leaves a gap in the numbers.
                                dis = dis + (i + 1) + "." + selectedProblem.getDescription();
                                problemIds = problemIds + selectedProblem.getId() + ",";
                            }
                        }
                    }

                    // The problem field shows only how many problems were picked; the text goes to
                    // the description field.
                    et_check_problem.setText(String.valueOf(selectedArrayList.size()));
                    // Drops the trailing comma, so "12,15," becomes "12,15".
                    problemIds = problemIds.substring(0, problemIds.length() - 1);
                    et_problem_dis.setText(dis);

                } catch (Exception e) {

                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
