/*
 * Edits an existing supervise command that arrives as JSON in the launching intent, shows its
 * printed report in a WebView, and posts the changed record to the server. When the update
 * succeeds and an attachment was chosen, the attachment is uploaded as a chain of Base64 slices.
 * onPostExecute of the update task reads the file into byteArrayList and sends slice 0; each reply
 * reaches uploadHandler, which sends the next slice until none remain. The update task, the upload
 * threads and the two handlers share uuid, exp, total, fileIndex and byteArrayList, so an upload
 * can only start after the update reply has supplied uuid. The joint inspector list and the server
 * date are fetched in the background when the screen opens.
 */
package com.veldadex.zgjc.activity;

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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
 * The activity is registered as the click listener for the two inspector buttons and as the touch
 * listener that opens a date picker. Every network call runs off the main thread and reports back
 * through a Handler or an AsyncTask.
 */
public class SuperviseCommandInforUpdateActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Held so that anonymous listeners and handlers can build toasts, dialogs and intents without
     * qualifying the outer class.
     */
    private Context mContext;

    private LinearLayout ll_number;//显示ll_number
    private TextView tv_num;//编号

    private EditText et_check_persons;//联合检查人
    /**
     * Opens the person picker so more joint inspectors can be added; onClick(View) handles it.
     */
    private ImageButton ib_seachspe_add_more;
    /**
     * Opens the delete screen for joint inspectors; onClick(View) shows it only when someone
     * besides the current user is listed.
     */
    private ImageButton ib_seachspe_delete_more;

    /**
     * The add and delete screens both return with this code, so one branch of onActivityResult
     * rebuilds the inspector list for both.
     */
    private final int QueryPersonInforCode = 1;//获取联合检查人Code

    /**
     * The joint inspectors that get submitted. The server fills it (message 7), the pickers
     * rebuild it, and on submit it is serialized as checkPersonArray.
     */
    private ArrayList<PersonInfor> personInfoList = new ArrayList<>();
    /**
     * Raw JSON array returned by the person picker, parsed one entry at a time into
     * personInfoList.
     */
    JSONArray jsonArrayPerson;

    private EditText et_attachment;//附件
    /**
     * The request codes 1, 13, 26 and 5 are all distinct, which is what lets onActivityResult tell
     * the pickers' results apart.
     */
    private final int QueryWorkableUnitInforCode = 13;//获取定点工作单位Code
    /**
     * Request code for the system file chooser that picks the attachment.
     */
    private final int QueryAttachmentFileInforCode = 26;
    private EditText et_workable_depart;//责任部门
    private ImageView im_delete;

    /**
     * The last unit chosen in the department tree; only its name and department id go into the
     * submitted record.
     */
    private WorkUnit workableUnit;
    /**
     * Starts as the command's own department id and is replaced when a department is picked; it is
     * written back into the command on submit.
     */
    private String problemDepartmentId;
    /**
     * Used on submit so that each department name appears only once in the joined list of check
     * departments.
     */
    private ArrayList<String> selectDepartmentAllName = new ArrayList<>();//记录选择人员所在部门

    private EditText et_rectify_time;//整改时限

    private EditText et_problem_dis;//问题描述
    private EditText et_rectify_request;//整改要求

    private Button bt_submit;

    /**
     * Shows the report page for this command; it is loaded once in onCreate.
     */
    private WebView mWebView;
    /**
     * Main-thread handler for the person-list, server-date and generic replies; the worker threads
     * post to it with Message.what codes.
     */
    private Handler handler;
    /**
     * Written by the update task in the background and read in onPostExecute on the main thread to
     * choose the toast text.
     */
    private String returnMessage;
    /**
     * Outcome of the update request: 1 means the server accepted it, -1 means it failed.
     */
    private int state;
    private String url;

    /**
     * Local path of the chosen attachment; it stays empty until a file is picked.
     */
    private String attachPath = "";

    /**
     * Request code for the runtime permission request; onRequestPermissionsResult handles only
     * this value.
     */
    private final int PermissionInfoCode = 28;

    /**
     * The attachment to upload after a successful update. A null value means nothing is uploaded;
     * the delete icon clears it.
     */
    private File filePath;
    /**
     * The list returned in a message 4 reply; only its first entry is used.
     */
    JSONArray jsonArrayList;
    private int index = -1;


    /**
     * 上传附件属性注册
     */
    private Handler uploadHandler;
    /**
     * Slice count sent with every upload request, computed as ceil(file length / buffer size).
     * With a buffer of 1024 bytes, a 2500-byte file gives 2 full slices plus 1 partial slice, so
     * 3.
     */
    long total = -1;
    /**
     * Byte count of the latest read into the buffer, or -1 once the stream is exhausted.
     */
    int lenth = -1;
    /**
     * Server-issued key that ties every slice to the same attachment; the update reply supplies
     * it.
     */
    String uuid = "";
    /**
     * File extension including its leading dot, sent with every slice so the server can name the
     * assembled file.
     */
    String exp = "";
    /**
     * Base64 text of each slice in file order; the upload chain indexes it with fileIndex and
     * clears it when the chain ends.
     */
    ArrayList<String> byteArrayList = new ArrayList<String>();
    /**
     * Created on first use and set back to null on dismissal, so each start after a stop builds a
     * fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Defaults to the device clock and is replaced by the server date when the message 6 reply
     * parses.
     */
    Date currentDate = new Date();

    /**
     * Index of the next slice to send. onPostExecute resets it to 0, and each UploadFileThread
     * increments it before posting its reply.
     */
    private int fileIndex = 1;
    /**
     * Sent to the server as "0" or "1". It becomes 1 once an attachment is picked or cleared, so
     * the server knows the attachment changed.
     */
    private int attachModify = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: the command must be parsed before the report URL and the views
        // use it, and both handlers must exist before any worker thread that posts to them is
        // started.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_command_infor_update);

        intentSuperviseCommand = new Gson().fromJson(getIntent().getStringExtra("superviseCommand"), SuperviseCommand.class);
        // The report URL ends with this command's id, so the page shows the record being edited.
        url = "http://10.192.32.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全监察指令书.cpt&__bypagesize__=false&superviseCommandId=" + intentSuperviseCommand.getId();
        mWebView = findViewById(R.id.web_view);

        WebSettings webSettings = mWebView.getSettings();
        // The report page needs JavaScript. LOAD_NO_CACHE makes every visit fetch the current
        // report instead of a stored copy.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //调整图片至适合的大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);

        // Keeps navigation inside the WebView. Dismissing the progress dialog when the page
        // finishes is harmless when no dialog is showing, because stopProgressDialog checks for
        // null.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                stopProgressDialog();
            }
        });
        mWebView.loadUrl(url);

        // Collects only the permissions that are not granted yet, so the system prompt appears
        // only when at least one is missing.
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
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            // The answer comes back in onRequestPermissionsResult with PermissionInfoCode.
            ActivityCompat.requestPermissions(SuperviseCommandInforUpdateActivity.this, permissions, PermissionInfoCode);
        }

        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so the toasts and view changes in handleMessage run on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Every reply ends the busy state first, whichever branch then handles it.
                stopProgressDialog();

                // Code 1 is a plain success or failure reply; in both cases the server's msg text
                // is shown.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (msg.what == 4) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                try {
                                    String list = jsonObject.getString("list");
                                    // An absent, empty or "NULL" list means there is nothing to
                                    // upload, so the message is shown and the screen closes.
                                    if (list == null || "".equals(list) || "NULL".equals(list)) {
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                        finish();
                                        return;
                                    }
                                    jsonArrayList = new JSONArray(list);
                                    if (jsonArrayList == null || jsonArrayList.length() <= 0){
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                        finish();
                                        return;
                                    }
                                    //获取列表中第一条的值
                                    indexPosition = 0;
                                    String message = jsonArrayList.getString(indexPosition);
                                    // With no attachment picked, the branch below runs; the else
                                    // branch reads the picked file at attachPath.
                                    if (attachPath == null || "".equals(attachPath)) {
                                        String[] messageString = message.split("_");
                                        // An entry with fewer than four parts throws here, and the
                                        // outer catch drops the reply without a toast.
                                        uuid = messageString[3];
                                        try {
                                            // A second part that is not a number throws, and the
                                            // catch below skips the upload.
                                            int code = Integer.parseInt(messageString[1]);
                                            byteArrayList.clear();
                                            if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                File file = new File("message");
                                                FileInputStream inputFile = new FileInputStream(file);
                                                byte[] buffer = new byte[SystemConstant.bufferSize];
                                                // The count is rounded up, so a short final slice
                                                // still counts as one slice.
                                                total = file.length() / SystemConstant.bufferSize;
                                                if (file.length() % SystemConstant.bufferSize != 0) {
                                                    total += 1;
                                                }
                                                String fileName = file.getName();
                                                // A file name without a dot makes substring throw,
                                                // and the surrounding catch absorbs it, so no upload
                                                // starts.
                                                exp = fileName.substring(fileName.lastIndexOf("."));
                                                // Only the bytes actually read are copied out, so
                                                // the last slice is never padded with stale bytes
                                                // left from the previous read.
                                                while ((lenth = inputFile.read(buffer)) != -1) {
                                                    byte[] bufferRead = new byte[lenth];
                                                    System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                    // NO_WRAP keeps each slice as a single line with no
                                                    // inserted newlines.
                                                    String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                    byteArrayList.add(fileSlice);
                                                }
                                                inputFile.close();
                                                index = 0;
                                                startProgressDialog();
                                                // Only the first slice is sent here; uploadHandler
                                                // sends the rest as each reply comes in.
                                                new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        String[] messageString = message.split("_");
                                        uuid = messageString[3];
                                        try {
                                            byteArrayList.clear();
                                            if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                File file = new File(attachPath);
                                                FileInputStream inputFile = new FileInputStream(file);
                                                byte[] buffer = new byte[SystemConstant.bufferSize];
                                                total = file.length() / SystemConstant.bufferSize;
                                                if (file.length() % SystemConstant.bufferSize != 0) {
                                                    total += 1;
                                                }
                                                String fileName = file.getName();
                                                exp = fileName.substring(fileName.lastIndexOf("."));
                                                while ((lenth = inputFile.read(buffer)) != -1) {
                                                    byte[] bufferRead = new byte[lenth];
                                                    System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                    String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                    byteArrayList.add(fileSlice);
                                                }

                                                inputFile.close();
                                                index = 0;
                                                startProgressDialog();
                                                new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
                                            } else {
                                                String returnMsg = jsonObject.optString("msg");
                                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                            } else {

                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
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

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {

                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (msg.what == 7) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                personInfoList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PersonInfor personInfor = new Gson().fromJson(jsonArray.getString(i), PersonInfor.class);
                                    personInfoList.add(personInfor);

                                }

                            } else {

                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The reply arrives as message 7, or as -2 when the server does not answer.
        Thread thread = new GetPersonListInfoThread(handler, intentSuperviseCommand.getId());
        thread.start();

        //准备接收数据文件路径流
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 5) {
                    try {
                        // The chain continues while slices remain and the reply is not an explicit
                        // failure; optBoolean counts a missing success key as true. With 3 slices,
                        // the reply to slice 0 arrives with fileIndex 1 and sends slice 1, and the
                        // reply to slice 2 arrives with fileIndex 3 and falls to the else branch.
                        if (fileIndex < byteArrayList.size() && ((JSONObject) msg.obj).optBoolean("success", true)) {
                            // fileIndex has already been incremented by the thread that posted
                            // this reply, so it points at the next slice.
                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                        } else {

                            try {
                                stopProgressDialog();
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                if (jsonObject.has("success")) {
                                    // The slices are dropped once the chain ends, whatever the
                                    // outcome.
                                    byteArrayList.clear();
                                    boolean successMessage = jsonObject.getBoolean("success");
                                    if (successMessage) {
                                        String result = "上传成功";
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                        // RESULT_OK tells the caller that the record and its
                                        // attachment were saved.
                                        setResult(RESULT_OK);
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
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // A failed request stops the chain: the slices are discarded and the error
                    // text is shown.
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }

        };
        // These two must run before setListeners, which attaches listeners to the views that
        // initView looks up.
        initTopTitle();
        initView();


        setListeners();

        // The reply arrives as message 6; this thread posts nothing when the server does not
        // answer.
        Thread threadDate = new GetCurrentDateThread(handler);
        threadDate.start();
    }

    /**
     * Reuses the existing dialog while one is open, so repeated calls show a single dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();
    }

    /**
     * Safe to call repeatedly. Nulling the field makes the next start build a new dialog.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();

            progressDialog = null;
        }
    }

    /**
     * Any denied permission closes the screen. An empty result array, which happens when the
     * request is interrupted, also closes it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionInfoCode:
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG).show();
                            finish();
                            break;
                        }
                    }
                } else {
                    Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;

            default:
        }
    }

    /**
     * The picker-backed fields cannot take focus, so a tap acts as a click that opens the matching
     * picker instead of the keyboard.
     */
    private void setListeners() {
        //去掉光标
        et_check_persons.setFocusable(false);
        et_check_persons.setFocusableInTouchMode(false);
        et_attachment.setFocusable(false);
        et_attachment.setFocusableInTouchMode(false);
        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);

        et_check_persons.setOnClickListener(this);
        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);
        // Any MIME type is accepted, limited to content that can be opened as a stream; the result
        // comes back under QueryAttachmentFileInforCode.
        et_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, QueryAttachmentFileInforCode);
            }
        });

        // The department tree screen returns a WorkUnit as JSON under QueryWorkableUnitInforCode.
        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GetResponDepartmentTreeActivity.class);
                intent.putExtra("title", getString(R.string.risk_responsible_department));
                startActivityForResult(intent, QueryWorkableUnitInforCode);
            }
        });

        // Clearing filePath means no upload follows the update. attachModify = 1 still tells the
        // server the attachment changed.
        im_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filePath = null;
                et_attachment.setText("");
                attachModify = 1;
            }
        });

        // Checks department, description, rectify time and opinions in that order. The first empty
        // field shows a toast, takes focus and stops the submit.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                    // Copies the form into the command object that ComfirmAsynTask serializes.
                    intentSuperviseCommand.setCheckPersonNames(et_check_persons.getText().toString());
                    intentSuperviseCommand.setProblemDescription(et_problem_dis.getText().toString());
                    intentSuperviseCommand.setRectifyOpinions(et_rectify_request.getText().toString());
                    intentSuperviseCommand.setDepartmentId(problemDepartmentId);
                    intentSuperviseCommand.setAllName(et_workable_depart.getText().toString());
                    // The rectify-time text must parse as a whole number; initView fills it from
                    // getRectifyDays.
                    intentSuperviseCommand.setRectifyDays(Integer.parseInt(et_rectify_time.getText().toString()));
                    intentSuperviseCommand.setFileName(et_attachment.getText().toString());//上传附件名
                    // The uuid used for the upload is the one the update reply returns.
                    intentSuperviseCommand.setUuid(null);
                    // Either the ids loaded in initView or the ids from the problem picker,
                    // comma-joined.
                    intentSuperviseCommand.setCheckProblemIds(problemIds);
                    // The check departments start with the current user's department, and each
                    // inspector's department is added once. With the user in A and inspectors in
                    // A, B and B, the result is "A,B".
                    selectDepartmentAllName.clear();
                    String departmentAllName = SystemConstant.person_map.get("allName").toString();
                    selectDepartmentAllName.add(departmentAllName);
                    // With no inspectors known, the current user becomes the only inspector, and
                    // that user's department is the only check department.
                    if (personInfoList == null || personInfoList.size() == 0) {
                        personInfoList = new ArrayList<>();
                        PersonInfor personInfor = new PersonInfor();
                        personInfor.setPersonName(SystemConstant.person_map.get("personName").toString());
                        personInfor.setIdCard(SystemConstant.person_map.get("idCard").toString());
                        personInfor.setDepartmentId(SystemConstant.person_map.get("departmentId").toString());
                        personInfor.setAllName(SystemConstant.person_map.get("allName").toString());
                        personInfoList.add(personInfor);
                        intentSuperviseCommand.setCheckDepartmentNames(personInfor.getAllName());
                    } else {
                        for (int i = 0; i < personInfoList.size(); i++) {
                            try {
                                PersonInfor selectedPersonInfor = personInfoList.get(i);
                                if (!selectDepartmentAllName.contains(selectedPersonInfor.getAllName())) {
                                    departmentAllName += "," + selectedPersonInfor.getAllName();
                                    selectDepartmentAllName.add(selectedPersonInfor.getAllName());
                                }
                            } catch (Exception ex) {

                            }
                        }

                        intentSuperviseCommand.setCheckDepartmentNames(departmentAllName);
                    }


                    // Nothing is sent until the user confirms; cancel only closes the dialog.
                    SweetAlertDialog confirmDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                    confirmDialog.setTitleText("温馨提示")

                            .setContentText("是否确定修改？")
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

                                    // onPreExecute already shows the dialog. This second call
                                    // finds progressDialog non-null and reuses it.
                                    new ComfirmAsynTask().execute();
                                    startProgressDialog();
                                }
                            })
                            .show();
                }
            }
        });
    }

    private void initView() {
        ll_number = (LinearLayout) findViewById(R.id.ll_number);
        // A command without a number hides the number row.
        if (intentSuperviseCommand.getNumber() == null || intentSuperviseCommand.getNumber().equals("")) {
            ll_number.setVisibility(View.GONE);
        } else {
            ll_number.setVisibility(View.VISIBLE);
            tv_num = findViewById(R.id.tv_num);
            int number = intentSuperviseCommand.getNumber();
            // Pads the number to five digits: "00000" + 42 gives "0000042", and the last five
            // characters give "00042".
            String numberStr = "00000" + number;
            String numStr = numberStr.substring(numberStr.length() - 5, numberStr.length());
            // The display text combines the command's profession, its year and the padded number.
            tv_num.setText("成铁" + intentSuperviseCommand.getProfession() + "令(" + intentSuperviseCommand.getYear() + ")第" + numStr + "号");
        }

        et_check_persons = findViewById(R.id.et_check_persons);
        et_check_persons.setText(intentSuperviseCommand.getCheckPersonNames());
        ib_seachspe_add_more = findViewById(R.id.ib_seachspe_add_more);
        ib_seachspe_delete_more = findViewById(R.id.ib_seachspe_delete_more);

        et_attachment = findViewById(R.id.et_attachment);
        et_attachment.setText(intentSuperviseCommand.getFileName());

        et_workable_depart = findViewById(R.id.et_workable_depart);
        et_workable_depart.setText(intentSuperviseCommand.getAllName());
        // Kept separately so a submit without picking a department still sends the original id.
        problemDepartmentId = intentSuperviseCommand.getDepartmentId();

        et_rectify_time = findViewById(R.id.et_rectify_time);
        // String.valueOf is needed because setText with an int would be read as a string resource
        // id.
        et_rectify_time.setText(String.valueOf(intentSuperviseCommand.getRectifyDays()));

        et_problem_dis = findViewById(R.id.et_problem_dis);
        et_problem_dis.setText(intentSuperviseCommand.getProblemDescription());

        et_rectify_request = findViewById(R.id.et_rectify_request);
        et_rectify_request.setText(intentSuperviseCommand.getRectifyOpinions());

        im_delete = findViewById(R.id.im_delete);
        bt_submit = findViewById(R.id.bt_submit);

        et_check_problem = findViewById(R.id.et_check_problem);
        // The field holds the comma-joined ids, so the count shown is the number of parts: "3,7,9"
        // shows 3.
        problemIds = intentSuperviseCommand.getCheckProblemIds();
        String numberArr = intentSuperviseCommand.getCheckProblemIds();
        if (numberArr != null) {
            int number = numberArr.split(",").length;
            et_check_problem.setText(String.valueOf(number));
        }

        et_check_problem.setFocusable(false);
        et_check_problem.setFocusableInTouchMode(false);

        // The problem picker returns under QueryProblemforCode and replaces both the ids and the
        // description text.
        et_check_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CheckProblemNotificationQueryActivity.class);
                startActivityForResult(intent, QueryProblemforCode);
            }
        });
    }

    /**
     * Shows how many check problems are linked, not their text.
     */
    private EditText et_check_problem;
    /**
     * Request code 5 for the problem picker.
     */
    private int QueryProblemforCode = 5;
    private String selectedProblemName;
    /**
     * The problems chosen in the last picker result, in the order they were returned.
     */
    private ArrayList<CheckProblem> selectedArrayList;
    /**
     * Comma-joined problem ids with no trailing comma; they are sent with the command on submit.
     */
    private String problemIds;

    /**
     * 初始化标题
     */
    private void initTopTitle() {
        // Back closes the screen without setting a result, so the caller sees a cancel.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText("修改" + getString(R.string.supervise_command));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Adding and deleting both come back under QueryPersonInforCode, where the list is rebuilt
        // from the returned selection.
        if (view == ib_seachspe_add_more) {
            Intent intent = new Intent(mContext, PersonInforQueryActivity.class);
            startActivityForResult(intent, QueryPersonInforCode);
        }

        if (view == ib_seachspe_delete_more) {
            // Deleting needs more than one person, because the current user is always listed and
            // cannot be removed.
            if (personInfoList.size() > 1) {
                ArrayList<PersonInfor> intentList = new ArrayList<>();
                for (int i = 0; i < personInfoList.size(); i++) {
                    PersonInfor pI = personInfoList.get(i);
                    // Sends every inspector except the current user, matched by idCard, to the
                    // delete screen.
                    if (!pI.getIdCard().equals(SystemConstant.person_map.get("idCard"))) {
                        intentList.add(pI);
                    }
                }
                Intent intent = new Intent(mContext, PersonInforDeleteActivity.class);
                intent.putExtra("personInfor", new Gson().toJson(intentList));
                startActivityForResult(intent, QueryPersonInforCode);
            } else {
                et_check_persons.requestFocus();
                Toast.makeText(mContext, "没有其他联合检查人", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Acts only on the initial press, and returns false so the default touch handling still
        // runs.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view == et_rectify_time) {
                DateAndTimePickerUtil util = new DateAndTimePickerUtil();
                util.showDatePickerDialog(et_rectify_time, mContext);
            }
        }
        return false;
    }


    /**
     * The record being edited. onCreate parses it, initView reads it, the submit handler changes
     * it, and ComfirmAsynTask sends it.
     */
    SuperviseCommand intentSuperviseCommand;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled pickers change nothing, and super is called only for results that succeeded.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryPersonInforCode) {
                // The list is rebuilt from scratch: the current user first, then each person
                // returned. With the user A and returned B and C, the field reads "A,B,C".
                personInfoList.clear();
                try {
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
                            PersonInfor selectedPersonInfor = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor.class);
                            if (selectedPersonInfor != null) {


                                // Appending after the user's name keeps the comma-joined order
                                // that matches personInfoList.
                                et_check_persons.append("," + selectedPersonInfor.getPersonName());
                                personInfoList.add(selectedPersonInfor);
                            }
                        }
                    }
                } catch (Exception ex) {

                }

            }

            if (requestCode == QueryWorkableUnitInforCode) {
                try {
                    // A missing or malformed result is caught, and the previous department stays.
                    WorkUnit unit = new Gson().fromJson(data.getStringExtra("result"), WorkUnit.class);
                    et_workable_depart.setText(unit.getAllName());
                    problemDepartmentId = unit.getDepartmentId();
                    workableUnit = unit;
                } catch (Exception ex) {
                }
            }

            if (requestCode == QueryAttachmentFileInforCode) {
                Uri uri = data.getData();
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    attachPath = uri.getPath();
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                    attachModify = 1;
                    return;
                }
                // Above API 19, content URIs go through FileToolUtils.getPath. A null path shows a
                // toast and keeps the previous attachment.
                if (Build.VERSION.SDK_INT > 19) {

                    String theFilePath = FileToolUtils.getPath(this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    filePath = new File(attachPath);
                    attachModify = 1;
                    et_attachment.setText(filePath.getName());
                } else {// 4.4及以下系统调用方法
                    // At API 19 and below, the path is resolved with getRealPathFromURI instead.
                    attachPath = FileToolUtils.getRealPathFromURI(this, uri);
                    filePath = new File(attachPath);
                    attachModify = 1;
                    et_attachment.setText(filePath.getName());

                }
            }
            // Replaces the problem selection. The description becomes "1.desc2.desc…" with no
            // separator, and the ids are joined with commas.
            if (requestCode == QueryProblemforCode) {
                selectedProblemName = data.getStringExtra("selectedProblemName");
                selectedArrayList = new ArrayList<>();
                String dis = "";
                problemIds = "";
                try {
                    JSONArray jsonArrayProblem = new JSONArray(data.getStringExtra("result"));
                    if (jsonArrayProblem.length() > 0) {

                        for (int i = 0; i < jsonArrayProblem.length(); i++) {
                            CheckProblem checkProblem = new Gson().fromJson(jsonArrayProblem.getString(i), CheckProblem.class);
                            if (checkProblem != null) {
                                selectedArrayList.add(checkProblem);
                                int num = i + 1;
                                dis += num + "." + checkProblem.getDescription();
                                problemIds += checkProblem.getId() + ",";

                            }
                        }
                    }

                    int num = selectedArrayList.size();
                    et_check_problem.setText(String.valueOf(num));
                    // Drops the trailing comma: "3,7," becomes "3,7".
                    problemIds = problemIds.substring(0, problemIds.length() - 1);
                    et_problem_dis.setText(dis);
                } catch (Exception ex) {

                }

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private SuperviseCommand SuperviseCommand;

    CheckInfo checkInfo;

    private String allName;

    private int type;

    private String idCard;

    private String personName;

    private String checkPersonIdCards;

    /**
     * Position in jsonArrayList of the entry being handled by the message 4 branch.
     */
    private int indexPosition = -1;

    /**
     * Sends the update. It reports through the state, returnMessage and uuid fields rather than
     * its String result, which is always null.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // The whole edited command travels as a single JSON string.
            String SuperviseCommandJson = new Gson().toJson(intentSuperviseCommand);
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";

            // Every request uses the same envelope: code, login, an inner map under "sql" holding
            // methodCode and its arguments, and empty where and order.
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "updateSuperviseCommand");
            stringMap.put("superviseCommandJson", SuperviseCommandJson);

            // Identity fields are added only when they are present and non-empty.
            if (SystemConstant.person_map.get("idCard") != null && !"".equals(SystemConstant.person_map.get("idCard"))) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if (SystemConstant.person_map.get("personName") != null && !"".equals(SystemConstant.person_map.get("personName"))) {
                stringMap.put("personName", SystemConstant.person_map.get("personName"));
            }
            if (SystemConstant.person_map.get("type2") != null && !"".equals(SystemConstant.person_map.get("type2"))) {
                stringMap.put("type2", SystemConstant.person_map.get("type2"));
            }
            stringMap.put("attachModify",String.valueOf(attachModify));
            // The inspector list is sent as a JSON array of PersonInfor objects.
            String checkPersonArray=new Gson().toJson(personInfoList);
            stringMap.put("checkPersonArray",checkPersonArray);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();

            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("success")) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            // If the reply has no uuid key, getString throws, and uuid keeps its
                            // earlier value.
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
                        state = -1;
                        returnMessage = "提交失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null result means the server did not answer.
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (state == 1) {
                // An upload starts only after a successful update, with a file chosen and a uuid
                // that is non-empty and not "NULL" in any letter case.
                if (filePath != null && uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                    try {
                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant.bufferSize];

                        // Same rounding as before: a partial final slice still counts.
                        total = filePath.length() / SystemConstant.bufferSize;
                        if (filePath.length() % SystemConstant.bufferSize != 0) {
                            total += 1;
                        }
                        String fileName = filePath.getName();
                        // Without a dot in the name, exp is empty instead of throwing.
                        int dot = fileName.lastIndexOf(".");
                        exp = dot >= 0 ? fileName.substring(dot) : "";
                        while ((lenth = inputFile.read(buffer)) != -1) {
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        inputFile.close();
                        // Slice 0 is sent below. Its thread raises fileIndex to 1 before replying,
                        // so uploadHandler continues with slice 1.
                        fileIndex = 0;
                        // An empty file yields no slices, so the screen finishes as if there were
                        // nothing to upload.
                        if (byteArrayList.isEmpty()) {
                            stopProgressDialog();
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        byteArrayList.clear();
                        stopProgressDialog();
                        Toast.makeText(mContext, "附件上传失败", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // With nothing to upload, success closes the screen with RESULT_OK.
                    stopProgressDialog();
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }

            } else {
                // On failure the screen stays open so the user can retry the submit.
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 从服务器获取联合检查人列表
     */
    class GetPersonListInfoThread extends Thread {
        /**
         * The main-thread handler that receives the reply as message 7 or -2.
         */
        private Handler mHandler;
        private int superviseCommandId;


        public GetPersonListInfoThread(Handler handler, int superviseCommandId) {
            super();
            this.mHandler = handler;
            this.superviseCommandId = superviseCommandId;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";

            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getSuperviseCommandAndPersonList");
            // The id is placed in the map as an int, unlike the string values the other requests
            // send.
            stringMap.put("superviseCommandId", superviseCommandId);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");


            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                // Code 7 is where the handler replaces personInfoList.
                message.what = 7;
                message.obj = jsonObject;

                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // Code -2 carries a String, which falls to the handler's toast branch.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";

                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Sends one Base64 slice per thread; uploadHandler starts the next thread after each reply.
     */
    class UploadFileThread extends Thread {
        private Handler mHandler;
        private String fileSlice;
        private String uuid;
        private String exp;
        private int sort;
        /**
         * Total slice count, sent unchanged with every slice.
         */
        private long total;

        public UploadFileThread(Handler handler, String fileSlice, String uuid, String exp, int sort, long total) {
            super();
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
            // Positions are 1-based: slice 0 goes as "1", and the last of 3 goes as "3".
            stringMap.put("sort", String.valueOf(this.sort + 1));
            stringMap.put("total", String.valueOf(total));

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");


            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // Incremented on this worker thread before the message is posted, so the handler
                // reads the index of the next slice.
                fileIndex++;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;

                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // A missing reply sends -2, which makes uploadHandler clear the slices and stop
                // the chain.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";

                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * 从服务器读取当前时间线程
     *
     */
    class GetCurrentDateThread extends Thread {
        /**
         * The main-thread handler that receives the date as message 6.
         */
        private Handler mHandler;

        public GetCurrentDateThread(Handler handler) {
            super();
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
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");


            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // Only a reply is posted; when the server does not answer, currentDate keeps the value
            // set at construction.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObject;

                mHandler.sendMessage(message);
            }
        }
    }

}
