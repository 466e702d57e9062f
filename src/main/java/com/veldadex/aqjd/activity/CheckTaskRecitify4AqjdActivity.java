/*
 * Shows one inspection notice for rectification and submits the rectification with an optional
 * attachment. On create it asks for any missing phone and storage permissions. Worker threads then
 * fetch the notice detail and the server date, and both post JSON back to the main-thread handler,
 * which fills the text views and loads the notice report into a WebView. Submitting runs
 * ComfirmAsynTask, which posts the rectification and receives a uuid; if a file was picked, its
 * bytes are cut into Base64 slices in byteArrayList. UploadFileThread sends those slices one at a
 * time, and uploadHandler starts each next slice when the previous reply arrives, so the uuid,
 * slice list, slice count and fileIndex are state shared across these steps.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.CheckNotification4Aqjd;
import com.veldadex.aqjd.Element.CheckNotificationRectify4Aqjd;
import com.veldadex.aqjd.Element.NeedDoTask4Aqjd;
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
 * <p>Description: 整改</p>
 */
public class CheckTaskRecitify4AqjdActivity extends AppCompatActivity implements View.OnTouchListener {

    private TextView mTv_check_department;//检查部门
    private TextView mTv_duty_department;//责任部门
    private TextView mTv_number;//编号
    private TextView mTv_check_person;//检查人
    private TextView mTv_status;//状态
    private TextView mTv_issue_time;//下发时间
    private TextView mRecitify_time;//整改时限
    private TextView mTv_problem_description;//问题描述
    private TextView mTv_recitify_opinion;//整改意见
    private TextView mTv_attachment;//附件
    private EditText mEt_recitify_data;//整改日期
    private EditText mEt_recitify_situtation;//整改情况
    private EditText mEt_recitify_attchment;//附件选择
    private Button mBt_submit;
    /**
     * Task passed in by the caller as JSON under the "needDoTask" extra; its business id selects
     * which notice is loaded, so the extra must be present.
     */
    NeedDoTask4Aqjd intentNeedTask;
    private WorkUnit4Aqjd workableUnit;
    private Handler handler;
    /**
     * Notice detail from the server; stays null until the detail reply arrives, and the submit
     * button refuses to proceed while it is null.
     */
    private CheckNotification4Aqjd checkNotification4Aqjd;
    /**
     * Built fresh on each confirmed submit and serialized by ComfirmAsynTask on its background
     * thread.
     */
    private CheckNotificationRectify4Aqjd checkNotificationRectify4Aqjd;
    private String url;
    private WebView mWebView;
    private Context mContext;
    /**
     * Request code for the file picker, matched again in onActivityResult.
     */
    private final int QueryAttachmentFileInforCode = 26;
    /**
     * File picked as the attachment; null means no attachment, in which case a successful submit
     * finishes without uploading.
     */
    private File filePath;
    /**
     * Path of the picked file; empty until a file is chosen.
     */
    private String attachPath = "";
    /**
     * Array parsed from the "list" entry of a what-4 reply; its first item is split on underscores
     * to get the uuid.
     */
    JSONArray jsonArrayList;
    /**
     * Request code for the permission prompt raised in onCreate, checked in
     * onRequestPermissionsResult.
     */
    private final int PermissionInfoCode = 28;
    /**
     * Slice position used by the what-4 upload path, which sets it to 0 before sending the first
     * slice.
     */
    private int index = -1;
    private int indexPosition = -1;

    CheckInfo4Aqjd checkInfo4Aqjd;
    /**
     * Number of slices the attachment is cut into, sent with every slice; -1 until a file has been
     * read.
     */
    long total = -1;
    /**
     * Byte count of the latest read into the slice buffer; a read returning -1 ends the read loop.
     */
    int lenth = -1;
    /**
     * 客户端生成的UUID（附件名称）
     */
    String uuid = "";

    /**
     * 文件后缀名
     */
    String exp = "";
    /**
     * Base64 slices of the attachment in file order; entry i is sent as position i+1. Cleared when
     * the upload ends or fails.
     */
    ArrayList<String> byteArrayList = new ArrayList<String>();

    /**
     * Single shared progress dialog; null whenever it is not showing, so the next start builds a
     * new one.
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * Requests permissions, builds both handlers, starts the detail and date fetches and binds the
     * views; the threads only post messages, so their replies are handled after this method
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_check_task_infor_recitify_aqjd);
        Gson gson = new Gson();
        intentNeedTask =
                gson.fromJson(getIntent()
                        .getStringExtra("needDoTask"), NeedDoTask4Aqjd.class);

        // Collects only the permissions not yet granted, so the prompt appears only when something
        // is missing; denial is handled in onRequestPermissionsResult.
        List<String> permissionList = new ArrayList<String>();

        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // 申请权限
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList
                    .size()]);
            ActivityCompat.requestPermissions(CheckTaskRecitify4AqjdActivity.this,
                    permissions, PermissionInfoCode);
        }

        // Created on the main thread, so this Handler runs on the main looper and may touch views;
        // worker threads reach the UI only through it. Every message first closes the progress
        // dialog. what 7 carries the notice detail, 6 the server date, 1 and 4 submission-style
        // replies, and any other value a plain error string.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                // A reply with a success flag shows its msg as a toast whether the flag is true or
                // false; a reply without the flag shows nothing.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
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
                    String result = null;
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                result = jsonObject.getString("msg");
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            return;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    try {
                        // The list must be non-empty and not the text NULL; otherwise the kept
                        // result message is shown and the activity closes.
                        String list = jsonObject.getString("list");
                        if (list != null && !"".equals(list)
                                && !("NULL").equals(list)) {
                            jsonArrayList = new JSONArray(list);
                            if (jsonArrayList != null
                                    && jsonArrayList.length() > 0) {
                                indexPosition = 0;
                                String message = jsonArrayList
                                        .getString(indexPosition);//上传文件
                                // With a picked file, the fourth underscore-separated part of the
                                // first list item is used as the uuid (for an item a_b_c_d that is
                                // "d"); the file is then read into Base64 slices and the first
                                // slice is sent.
                                if (attachPath != null && !"".equals(attachPath)) {
                                    String[] messageString = message.split("_");
                                    uuid = messageString[3];
                                    try {
                                        byteArrayList.clear();
                                        if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {//uuid不为空
                                            File file = new File(attachPath);
                                            FileInputStream inputFile = new FileInputStream(file);
                                            byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                            // Slice count is the file length divided by the buffer
                                            // size, rounded up: for example a 2500-byte file with
                                            // a 1024-byte buffer gives 2, then 3 because 452 bytes
                                            // remain.
                                            total = file.length() / SystemConstant4Aqjd.bufferSize;
                                            if (file.length() % SystemConstant4Aqjd.bufferSize != 0) {//求余操作
                                                //若不能整除，分割个数加1
                                                total++;
                                            }

                                            String fileName = file.getName();//获取传入文件的全名
                                            // Extension with its leading dot, for example ".pdf"
                                            // from "report.pdf"; a name with no dot makes
                                            // substring throw, which lands in the catch below and
                                            // sends nothing.
                                            exp = fileName.substring(fileName.lastIndexOf("."));//获取文件类型
                                            // Each read fills at most one buffer; only the bytes
                                            // actually read are copied out, so the last, shorter
                                            // slice carries no leftover bytes from the previous
                                            // read.
                                            while ((lenth = inputFile.read(buffer)) != -1) {
                                                //开始填充数据
                                                byte[] bufferRead = new byte[lenth];
                                                //将buffer中的数组copy到bufferRead数组中去（因为要进行Base64编码，不能够将整个buffer直接进行编码）
                                                System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                //通过Base64编码写入到String中
                                                String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                byteArrayList.add(fileSlice);
                                            }
                                            inputFile.close();//关闭输入流
                                            index = 0;
                                            startProgressDialog();
                                            // Only the first slice is started here; every later
                                            // slice is started by uploadHandler when the previous
                                            // reply arrives.
                                            Thread thread = new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total);
                                            thread.start();
                                        } else {//uuid为空
                                            String returnMsg = jsonObject.optString("msg");
                                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                            finish();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    String[] messageString = message.split("_");
                                    uuid = messageString[3];
                                    try {
                                        Integer.parseInt(messageString[1]);
                                        byteArrayList.clear();
                                        if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {//uuid不为空
                                            File file = new File("message");
                                            FileInputStream inputFile = new FileInputStream(file);
                                            byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                            total = file.length() / SystemConstant4Aqjd.bufferSize;
                                            if (file.length() % SystemConstant4Aqjd.bufferSize != 0) {//求余操作
                                                //若不能整除，分割个数加1
                                                total++;
                                            }

                                            String fileName = file.getName();//获取传入文件的全名
                                            exp = fileName.substring(fileName.lastIndexOf("."));//获取文件类型
                                            while ((lenth = inputFile.read(buffer)) != -1) {
                                                byte[] bufferRead = new byte[lenth];
                                                System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                byteArrayList.add(fileSlice);
                                            }
                                            inputFile.close();//关闭输入流
                                            index = 0;
                                            startProgressDialog();
                                            Thread thread = new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total);
                                            thread.start();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                            finish();
                        }


                    } catch (Exception e) {

                    }
                } else if (msg.what == 6) {
                    // what 6: the server date comes as a JSON string under result; its currentDate
                    // is parsed as yyyy-MM-dd into the currentDate field, which keeps its default
                    // if parsing fails.
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            if (jsonObject.getBoolean("success")) {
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

                } else if (msg.what == 7) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            if (jsonObject.getBoolean("success")) {
                                // what 7: result.checkNotification is mapped onto
                                // CheckNotification4Aqjd, which also lets the submit button's null
                                // check pass from now on.
                                JSONObject jb = jsonObject.getJSONObject("result");
                                Gson gson = new Gson();
                                checkNotification4Aqjd = gson.fromJson(jb.get("checkNotification").toString(), CheckNotification4Aqjd.class);

                                // The report page is addressed by appending the notice id as the
                                // checkNotificationId parameter.
                                url = "http://203.0.113.20:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全检查通知书.cpt&__bypagesize__=false&checkNotificationId="
                                        + checkNotification4Aqjd.getId();
                                mWebView = (WebView) findViewById(R.id.web_view);
                                WebSettings webSettings = mWebView.getSettings();
                                // Script is enabled for the report page, caching is off so each
                                // open shows current data, and wide viewport with overview mode
                                // fits the page to the screen.
                                webSettings.setJavaScriptEnabled(true);
                                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                                webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
                                webSettings.setLoadWithOverviewMode(true);
                                webSettings.setSupportZoom(true); //支持缩放
                                webSettings.setBuiltInZoomControls(true);
                                // The progress dialog is also closed when the page finishes
                                // loading; stopProgressDialog does nothing if it is already
                                // closed.
                                mWebView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        stopProgressDialog();
                                    }
                                });
                                mWebView.loadUrl(url);

                                mTv_check_department.setText("检查部门：" + checkNotification4Aqjd.getCheckDepartmentNames());
                                mTv_duty_department.setText("责任部门：" + checkNotification4Aqjd.getAllName());
                                // The number is read from the raw JSON rather than the mapped
                                // object; if that field is missing, only this view is left
                                // unchanged and the remaining views are still filled.
                                try {
                                    mTv_number.setText("编号：某局" + checkNotification4Aqjd.getProfession() + "检(" + checkNotification4Aqjd.getYear() + ")第"
                                            + jb.getJSONObject("checkNotification").getString("number") + "号");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mTv_check_person.setText("检查人：" + checkNotification4Aqjd.getCheckPersonNames());
                                // Status codes 0 to 7 map to the workflow labels; any other value
                                // is shown as 待提交.
                                switch (checkNotification4Aqjd.getStatus()) {
                                    case 0:
                                        mTv_status.setText("状态：待下发");
                                        break;
                                    case 1:
                                        mTv_status.setText("状态：待整改");
                                        break;
                                    case 2:
                                        mTv_status.setText("状态：整改驳回");
                                        break;
                                    case 3:
                                        mTv_status.setText("状态：安全科处理");
                                        break;
                                    case 4:
                                        mTv_status.setText("状态：领导审核");
                                        break;
                                    case 5:
                                        mTv_status.setText("状态：待销号");
                                        break;
                                    case 6:
                                        mTv_status.setText("状态：已销号");
                                        break;
                                    case 7:
                                        mTv_status.setText("状态：已撤销");
                                        break;
                                    default:
                                        mTv_status.setText("状态：待提交");
                                }
                                mTv_issue_time.setText("下发时间：" + checkNotification4Aqjd.getIssueTime());
                                mRecitify_time.setText("整改时限：" + checkNotification4Aqjd.getRectifyTime());
                                mTv_problem_description.setText("问题描述：" + checkNotification4Aqjd.getProblemDescription());
                                mTv_recitify_opinion.setText("整改意见：" + checkNotification4Aqjd.getRectifyOpinions());
                                mTv_attachment.setText("附件：" + checkNotification4Aqjd.getFileName());

                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // Any other what, such as -2 from the detail thread, carries a String message
                    // to toast.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();

                }
            }

        };

        // The detail fetch starts before the views are bound, which works because its reply is
        // dispatched by the main looper only after onCreate returns.
        Thread thread = new GetCheckTaskListInfoThread(handler, intentNeedTask.getBusinessId());
        thread.start();
        // Drives the chunked upload: what 5 carries a slice reply, and any other what is an error
        // string that ends the upload.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    try {
                        // Sends the next slice while fileIndex, already advanced by the worker
                        // thread, is still inside the list and the reply is not explicitly
                        // unsuccessful; a reply without a success key counts as success. With
                        // three slices, the replies to slices 0 and 1 start slices 1 and 2, and
                        // the reply to slice 2 leaves fileIndex at 3 and falls through.
                        if (fileIndex < byteArrayList.size() && ((JSONObject) msg.obj).optBoolean("success", true)) {
                            Thread thread = new UploadFileThread(uploadHandler,
                                    byteArrayList.get(fileIndex), uuid, exp, fileIndex, total);
                            thread.start();
                        } else {
                            // Reached after the last slice or on a failed reply. The final reply
                            // decides: true shows 上传成功, returns RESULT_OK and closes, and false
                            // shows msg and keeps the form open.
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A missing reply for any slice discards the remaining slices and closes the
                    // dialog.
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle();
        initView();
        Thread thread1 = new GetCurrentDateThread(handler);
        thread1.start();
    }

    /**
     * Reuses the existing dialog if one is open, so repeated calls show a single dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * Clearing the field lets the next start build a new dialog.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Any denied permission closes the activity; an empty result array, as when the prompt is
     * interrupted, also closes it with a generic message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionInfoCode:
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "权限必须同意程序才能正常运行",
                                    Toast.LENGTH_LONG).show();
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

    /**
     * Binds the views and wires the date field, the attachment field and the submit button; the
     * detail handler writes to these views, so they must be bound before its reply is handled.
     */
    private void initView() {
        mTv_check_department = (TextView) findViewById(R.id.tv_check_department);
        mTv_duty_department = (TextView) findViewById(R.id.tv_duty_department);
        mTv_number = (TextView) findViewById(R.id.tv_number);
        mTv_check_person = (TextView) findViewById(R.id.tv_check_person);
        mTv_status = (TextView) findViewById(R.id.tv_status);
        mRecitify_time = (TextView) findViewById(R.id.recitify_time);
        mTv_problem_description = (TextView) findViewById(R.id.tv_problem_description);
        mTv_recitify_opinion = (TextView) findViewById(R.id.tv_recitify_opinion);
        mTv_attachment = (TextView) findViewById(R.id.tv_attachment);
        mTv_issue_time = (TextView) findViewById(R.id.tv_issue_time);
        mEt_recitify_data = (EditText) findViewById(R.id.et_recitify_data);
        //取消整改日期的键盘点击事件
        mEt_recitify_data.setFocusable(false);
        mEt_recitify_data.setFocusableInTouchMode(false);
        // Touches go to onTouch, which opens the date picker; with focus disabled no keyboard
        // appears.
        mEt_recitify_data.setOnTouchListener(this);

        //整改情况
        mEt_recitify_situtation = (EditText) findViewById(R.id.et_recitify_situtation);
        //附件选择
        mEt_recitify_attchment = (EditText) findViewById(R.id.et_recitify_attchment);
        //取消键盘小输入法
        mEt_recitify_attchment.setFocusable(false);
        mEt_recitify_attchment.setFocusableInTouchMode(false);
        // Opens the system content picker for any openable file; the choice comes back in
        // onActivityResult under QueryAttachmentFileInforCode.
        mEt_recitify_attchment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //打开文件管理器
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, QueryAttachmentFileInforCode);
            }
        });

        //提交按钮
        mBt_submit = (Button) findViewById(R.id.bt_submit);
        mBt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date and the situation are required; the attachment is optional.
                if (TextUtils.isEmpty(mEt_recitify_data.getText())) {
                    Toast.makeText(mContext, "请确定整改日期", Toast.LENGTH_SHORT).show();
                    mEt_recitify_data.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(mEt_recitify_situtation.getText())) {
                    Toast.makeText(mContext, "请确定整改情况", Toast.LENGTH_SHORT).show();
                    mEt_recitify_situtation.requestFocus();
                    return;
                }
                // Null means the notice detail has not arrived or failed, so there is no id to
                // submit against.
                if (checkNotification4Aqjd == null) {
                    Toast.makeText(mContext, "服务器忙，请稍后...", Toast.LENGTH_SHORT).show();
                    return;
                }
                checkNotificationRectify4Aqjd = new CheckNotificationRectify4Aqjd();
                checkNotificationRectify4Aqjd.setCheckNotificationId(checkNotification4Aqjd.getId());
                checkNotificationRectify4Aqjd.setRectifyDate(mEt_recitify_data.getText().toString());
                checkNotificationRectify4Aqjd.setRectifyCondition(mEt_recitify_situtation.getText().toString());
                // The attachment name is taken from the field text, which is empty when nothing
                // was picked.
                checkNotificationRectify4Aqjd.setRectifyFileName(mEt_recitify_attchment.getText().toString());
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("是否确定提交整改？")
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
                                // The task's onPreExecute already shows the progress dialog; this
                                // second call reuses the same dialog.
                                new ComfirmAsynTask().execute();
                                startProgressDialog();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Posts the rectification, then on success either finishes or hands off to the chunked upload.
     * Results reach onPostExecute through the outer fields state, returnMessage and uuid, not
     * through the return value, which is always null.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            Gson gson = new Gson();
            String checkNotificationRectifyJson = gson.toJson(checkNotificationRectify4Aqjd);
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "rectifyCheckNotification");
            stringMap.put("checkNotificationRectifyJson", checkNotificationRectifyJson);
            // Identity entries from the shared person map are added only when present.
            if (SystemConstant4Aqjd.person_map.get("idCard") != null && SystemConstant4Aqjd.person_map.get("idCard") != "")
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            if (SystemConstant4Aqjd.person_map.get("personName") != null && SystemConstant4Aqjd.person_map.get("personName") != "")
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName") );
            // Every request in this class uses the same envelope: a service code, a fixed login
            // entry, the method call under sql, and empty where and order.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"203.0.113.30\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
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
                            // The uuid returned here names the attachment on the server and is
                            // passed with every slice.
                            uuid = jsonObject.getString("uuid");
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
                    // If parsing throws, state keeps its earlier value; on a first submit that is
                    // 0, which onPostExecute treats as failure.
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
                // Uploads only when a file was picked and the server gave a real uuid (not empty
                // and not the text NULL in any case); otherwise the submit alone counts as
                // complete.
                if (filePath != null && uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {//uuid不为空
                    // 读取附件并分片上传
                    try {
                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                        total = filePath.length() / SystemConstant4Aqjd.bufferSize;
                        if (filePath.length() % SystemConstant4Aqjd.bufferSize != 0) {//求余操作
                            //若不能整除，分割个数加1
                            total++;
                        }
                        String fileName = filePath.getName();//获取传入文件的全名
                        // A name without a dot gives an empty extension here instead of throwing.
                        exp = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";//获取文件类型
                        while ((lenth = inputFile.read(buffer)) != -1) {
                            //开始填充数据
                            byte[] bufferRead = new byte[lenth];
                            //将buffer中的数组copy到bufferRead数组中去（因为要进行Base64编码，不能够将整个buffer直接进行编码）
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            //通过Base64编码写入到String中
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        inputFile.close();//关闭输入流
                        // A zero-length file yields no slices, so the submit is reported as done
                        // without any upload.
                        if (byteArrayList.isEmpty()) {
                            stopProgressDialog();
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        // fileIndex is reset before the first slice; from here the worker thread
                        // advances it and uploadHandler reads it.
                        fileIndex = 0;
                        Thread thread = new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total);
                        thread.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    stopProgressDialog();
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();

                    setResult(RESULT_OK);
                    finish();
                }

            } else {
                // A failed submit keeps the form open and shows the server message.
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Shows the dialog on the main thread before the request starts.
         */
        @Override protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }
    }

    /**
     * Title bar whose back action closes the activity without setting a result.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText("检查通知书整改");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Opens the date picker on touch-down in the date field; returning false leaves the event to
     * the default handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view == mEt_recitify_data) {
                DateAndTimePicker4AqjdUtil util = new DateAndTimePicker4AqjdUtil();
                util.showDatePickerDialog(mEt_recitify_data, mContext);
            }
        }
        return false;
    }

    /**
     * Server date from the what-6 reply; until it arrives, or if parsing fails, it holds the time
     * this activity object was created.
     */
    Date currentDate = new Date();

    /**
     * Fetches the server date in yyyy-MM-dd form and posts it as what 6; a null reply sends
     * nothing, so currentDate keeps its default.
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
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCurrentDate");
            stringMap.put("format", "yyyy-MM-dd");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"203.0.113.30\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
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
     * Fetches the notice detail for the task's business id and posts it as what 7, or posts a what
     * -2 error string when no JSON comes back.
     */
    class GetCheckTaskListInfoThread extends Thread {
        private Handler mHandler;
        private int checkNotificationId;

        public GetCheckTaskListInfoThread(Handler handler, int businessId) {
            mHandler = handler;
            checkNotificationId = businessId;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCheckNotificationDetail");
            stringMap.put("checkNotificationId", checkNotificationId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"203.0.113.30\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 7;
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
     * Sends one Base64 slice together with the uuid, the extension, its position and the total
     * slice count.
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
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "uploadAttachment");
            stringMap.put("fileSlice", fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // Server positions are 1-based: list index 0 is sent as "1".
            stringMap.put("sort", String.valueOf(sort + 1));
            stringMap.put("total", String.valueOf(total));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"203.0.113.30\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // fileIndex is advanced here on the worker thread before the message is posted, so
                // uploadHandler sees the index of the next slice; it moves only when a reply
                // arrived.
                fileIndex++;//指针往上移动
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                // No reply: a what -2 message makes uploadHandler discard the remaining slices.
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);

            }
        }
    }

    /**
     * 存放待录入附件的下标
     */
    private int fileIndex = 1;

    /**
     * Created in onCreate after the detail thread starts; every slice thread posts its reply to
     * it.
     */
    private Handler uploadHandler;
    /**
     * 1 after a successful submit and -1 after a failed one; set in doInBackground and read in
     * onPostExecute.
     */
    private int state;
    /**
     * Server message from the last submit, shown when the activity closes or when the submit
     * fails.
     */
    private String returnMessage;

    /**
     * Resolves the picked content to a file path. A file: URI gives its path directly. On newer
     * versions other URIs go through FileTool4AqjdUtils.getPath, and a null path keeps the
     * previous choice. Older versions use getRealPathFromURI.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryAttachmentFileInforCode) {
                Uri uri = data.getData();
                if ("file".equalsIgnoreCase(uri.getScheme())) {//使用第三方应用打开
                    attachPath = uri.getPath();
                    filePath = new File(attachPath);
                    mEt_recitify_attchment.setText(filePath.getName());
                    return;
                }

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    String theFilePath = FileTool4AqjdUtils.getPath(this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;

                    filePath = new File(attachPath);
                    mEt_recitify_attchment.setText(filePath.getName());
                } else {
                    attachPath = FileTool4AqjdUtils.getRealPathFromURI(
                            this, uri);
                    filePath = new File(attachPath);
                    mEt_recitify_attchment.setText(filePath.getName());
                }
            }

            // Reached only for a successful result that no early return handled.
            super.onActivityResult(requestCode, resultCode, data);

        }
    }
}
