/*
 * Shows one check notification's details and lets the user submit a rectification for it, with an
 * optional file attachment. On creation it asks for any missing phone-state and storage
 * permissions. It then starts worker threads that fetch the notification detail and the server
 * date. Their replies arrive as Messages on a main-thread handler, which fills the labels and
 * loads the notification report into a WebView. Submitting runs ComfirmAsynTask, which posts the
 * rectification and gets a uuid back; if a file was picked, onPostExecute cuts it into Base64
 * slices, and UploadFileThread sends them one by one, each reply to uploadHandler starting the
 * next slice.
 */
package com.veldadex.zgjc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.CheckNotification;
import com.veldadex.zgjc.Element.CheckNotificationRectify;
import com.veldadex.zgjc.Element.NeedDoTask;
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

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Implements View.OnTouchListener only so that a touch on the rectification date field can open a
 * date picker.
 */
public class CheckTaskRecitifyActivity extends AppCompatActivity implements View.OnTouchListener {

    private TextView mTv_check_department;
    private TextView mTv_duty_department;
    private TextView mTv_number;
    private TextView mTv_check_person;
    private TextView mTv_status;
    CheckInfo checkInfo;
    private TextView mTv_issue_time;
    private TextView mRecitify_time;
    private TextView mTv_problem_description;
    private TextView mTv_recitify_opinion;
    private TextView mTv_attachment;
    private EditText mEt_recitify_data;
    private EditText mEt_recitify_situtation;
    private EditText mEt_recitify_attchment;
    private Button mBt_submit;
    private Context mContext;
    /**
     * Request code for the file picker; onActivityResult matches it to know the result carries the
     * chosen attachment.
     */
    private final int QueryAttachmentFileInforCode = 26;
    /**
     * Absolute path of the picked attachment. It stays empty until onActivityResult resolves a
     * chosen file.
     */
    private String attachPath = "";
    /**
     * Request code for the runtime permission request; onRequestPermissionsResult acts only on
     * this code.
     */
    private final int PermissionInfoCode = 28;
    private Handler handler;
    private int index = -1;
    private int indexPosition = -1;
    private String url;
    private WebView mWebView;
    /**
     * Null until the detail reply (what 7) has been parsed, so the submit button checks it before
     * building a rectification.
     */
    private CheckNotification checkNotification;
    /**
     * The picked attachment. When it is null, onPostExecute skips the slice upload and finishes
     * right after the rectification call.
     */
    private File filePath;
    /**
     * Number of slices in the attachment: the file length divided by SystemConstant.bufferSize,
     * rounded up. It is sent with every slice.
     */
    long total = -1;
    int lenth = -1;
    /**
     * Returned by the rectification call and sent with every slice, so the server can join the
     * slices to that rectification.
     */
    String uuid = "";
    /**
     * Extension of the attachment, including the dot, sent with every slice.
     */
    String exp = "";
    /**
     * Base64 slices of the attachment in file order. UploadFileThread takes them out by fileIndex.
     */
    ArrayList<String> byteArrayList = new ArrayList<String>();
    private CheckNotificationRectify checkNotificationRectify;
    private Handler uploadHandler;
    /**
     * Outcome of ComfirmAsynTask: 1 means success and -1 means failure. It is written in
     * doInBackground and read in onPostExecute on the main thread.
     */
    private int state;
    /**
     * Text that onPostExecute shows in a toast, taken from the server reply or set to a fixed
     * failure text.
     */
    private String returnMessage;
    /**
     * Null whenever no dialog is open, because stopProgressDialog clears it; startProgressDialog
     * then builds a new one.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Holds the device time until the server date reply (what 6) replaces it with the parsed
     * server date.
     */
    Date currentDate = new Date();
    private WorkUnit workableUnit;
    /**
     * Index of the next slice to send. onPostExecute resets it to 0 before the first slice, and
     * UploadFileThread increments it each time a reply arrives.
     */
    private int fileIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_check_task_infor_recitify);
        Gson gson = new Gson();
        // The task comes in as JSON in the "needDoTask" extra. Its businessId is used below as the
        // check notification id.
        intentNeedTask = gson.fromJson(getIntent().getStringExtra("needDoTask"),
                NeedDoTask.class);
        // 权限检查
        List<String> permissionList = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                != PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Only permissions not yet granted were collected, so the request is made only if
        // something is missing. The answer arrives in onRequestPermissionsResult.
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode);
        }
        // Built with no looper argument, so it dispatches on the thread running onCreate, the main
        // thread, and can touch views. It routes replies by msg.what: 7 is the notification detail
        // and 6 is the server date. Any other value carries a String that is shown as a toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every reply closes the progress dialog before its branch runs, whatever the
                // outcome.
                stopProgressDialog();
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

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 4) {// 获取到附件信息
                    String messageString;
                    JSONObject jsonObject;
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        if (!jsonObject.has("success")) {
                            return;
                        }
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            messageString = jsonObject.getString("msg");
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        String list = jsonObject.getString("list");
                        if (list != null && !"".equals(list) && !"NULL".equals(list)) {
                            jsonArrayList = new JSONArray(list);
                            if (jsonArrayList != null && jsonArrayList.length() > 0) {
                                indexPosition = 0;
                                messageString = jsonArrayList.getString(indexPosition);
                                if (attachPath != null && !"".equals(attachPath)) { // 上传
                                    String[] messageStrings = messageString.split("_");
                                    uuid = messageStrings[3];
                                    try {
                                        byteArrayList.clear();
                                        if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                            File f = new File(attachPath);
                                            FileInputStream inputFile = new FileInputStream(f);
                                            byte[] buffer = new byte[SystemConstant.bufferSize];

                                            total = f.length() / (SystemConstant.bufferSize);
                                            if (f.length() % (SystemConstant.bufferSize) != 0) {
                                                total += 1;
                                            }

                                            String fileName = f.getName();
                                            exp = fileName.substring(fileName.lastIndexOf("."));//文件扩展名

                                            while ((lenth = inputFile.read(buffer)) != -1) {
                                                byte[] bufferRead = new byte[lenth];
                                                System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);

                                                byteArrayList.add(fileSlice);

                                            }
                                            inputFile.close();
                                            index = 0;
                                            startProgressDialog();
                                            new UploadFileThread(uploadHandler, byteArrayList.get(index),
                                                    uuid, exp, index, total).start();
                                        } else {
                                            String returnMsg = jsonObject.optString("msg");
                                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    String[] messageStrings = messageString.split("_");
                                    uuid = messageStrings[3];
                                    try {
                                        Integer.parseInt(messageStrings[1]);
                                        byteArrayList.clear();
                                        if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                            File f = new File("message");
                                            FileInputStream inputFile = new FileInputStream(f);
                                            byte[] buffer = new byte[SystemConstant.bufferSize];

                                            total = f.length() / (SystemConstant.bufferSize);
                                            if (f.length() % (SystemConstant.bufferSize) != 0) {
                                                total += 1;
                                            }

                                            String fileName = f.getName();
                                            exp = fileName.substring(fileName.lastIndexOf("."));//文件扩展名

                                            while ((lenth = inputFile.read(buffer)) != -1) {
                                                byte[] bufferRead = new byte[lenth];
                                                System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);

                                                byteArrayList.add(fileSlice);

                                            }
                                            inputFile.close();
                                            index = 0;
                                            startProgressDialog();
                                            new UploadFileThread(uploadHandler, byteArrayList.get(index),
                                                    uuid, exp, index, total).start();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
                            finish();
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

                                    // The pattern matches the format that GetCurrentDateThread
                                    // asks the server for. If parsing fails, currentDate keeps its
                                    // earlier value.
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
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                JSONObject jb = jsonObject.getJSONObject("result");
                                Gson gson = new Gson();
                                // Gson maps the nested "checkNotification" object onto
                                // CheckNotification. The raw JSONObject jb is kept for the number
                                // field below.
                                checkNotification = gson.fromJson(jb.get("checkNotification").toString(), CheckNotification.class);
                                // The report address takes the notification id as a query
                                // parameter, so the WebView shows this notification's report.
                                url = "http://203.0.113.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全检查通知书.cpt&__bypagesize__=false&checkNotificationId="
                                        + checkNotification.getId();
                                mWebView = (WebView) findViewById(R.id.web_view);
                                WebSettings webSettings = mWebView.getSettings();
                                // JavaScript is on and the cache is off, so the report is rendered
                                // fresh on each load. Wide viewport together with overview mode
                                // scales the page down to the screen width.
                                webSettings.setJavaScriptEnabled(true);//设置webview支持javascript脚本
                                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
                                webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
                                webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
                                webSettings.setSupportZoom(true); //支持缩放
                                webSettings.setBuiltInZoomControls(true);
                                // A WebViewClient keeps page navigation inside the WebView. It
                                // also closes any progress dialog once the report has finished
                                // loading.
                                mWebView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        stopProgressDialog();
                                    }
                                });
                                mWebView.loadUrl(url);
                                mTv_check_department.setText("检查部门：" + checkNotification.getCheckDepartmentNames());
                                mTv_duty_department.setText("责任部门：" + checkNotification.getAllName());
                                // Kept in its own try, so a missing "number" key costs only this
                                // label and the labels after it are still filled.
                                try {
                                    mTv_number.setText("编号：示例" + checkNotification.getProfession() +
                                            "检(" + checkNotification.getYear() + ")第" + jb.getJSONObject("checkNotification").getString("number") +"号");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mTv_check_person.setText("检查人：" + checkNotification.getCheckPersonNames());
                                // Status codes 0 to 7 each get their own label text. Any other
                                // value, for example -1, falls to the default label.
                                switch (checkNotification.getStatus()) {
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
                                        break;
                                }
                                mTv_issue_time.setText("下发时间：" + checkNotification.getIssueTime());
                                mRecitify_time.setText("整改时限：" + checkNotification.getRectifyTime());
                                mTv_problem_description.setText("问题描述：" + checkNotification.getProblemDescription());
                                mTv_recitify_opinion.setText("整改意见：" + checkNotification.getRectifyOpinions());
                                mTv_attachment.setText("附件：" + checkNotification.getFileName());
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
        // Started before initView binds the labels, yet its reply is handled only after onCreate
        // returns, because handler dispatches on the main looper. By then the views exist.
        GetCheckTaskListInfoThread thread = new GetCheckTaskListInfoThread(handler, intentNeedTask.getBusinessId());
        thread.start();
        // Drives the slice upload chain. what 5 is the reply to one slice; any other value is a
        // failure String from UploadFileThread.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    try {
                        // Sends the next slice while slices remain and the reply does not report
                        // success false; a reply with no "success" key counts as success. Example
                        // with 3 slices: slice 0 is sent and fileIndex becomes 1, then 1 < 3 sends
                        // slice 1, then 2 < 3 sends slice 2, then 3 < 3 fails and control falls to
                        // the finishing branch.
                        if (fileIndex < byteArrayList.size() && ((JSONObject) msg.obj).optBoolean("success", true)) {
                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex),
                                    uuid, exp, fileIndex, total).start();
                        } else {
                            // Reached after the last slice, or when a slice reply reports failure.
                            // Success returns RESULT_OK to the caller and closes the screen;
                            // failure only shows the server message and leaves the activity open.
                            try {
                                stopProgressDialog();
                                String messageString = "";
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                if (jsonObject.has("success")) {
                                    byteArrayList.clear();
                                    boolean successMessage = jsonObject.getBoolean("success");
                                    if (successMessage) {
                                        messageString = "上传成功";
                                    } else {
                                        messageString = jsonObject.optString("msg");
                                        Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // A slice got no reply. The slices are cleared so that a later submit rebuilds
                    // the list from the start.
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle();
        initView();
        // Shares handler with the detail thread; its reply comes in as what 6.
        GetCurrentDateThread getCurrentDateThread = new GetCurrentDateThread(handler);
        getCurrentDateThread.start();
    }

    /**
     * 显示进度提示框
     */
    private void startProgressDialog() {
        // The dialog is built once and then reused until stopProgressDialog clears it.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * 关闭进度提示框
     */
    private void stopProgressDialog() {
        // Clearing the reference after dismiss lets startProgressDialog tell whether a dialog is
        // open.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 动态权限检查结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single denied permission closes the activity. An empty result array, which Android
        // gives when the request is interrupted, closes it as well.
        switch (requestCode) {
            case PermissionInfoCode:
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PERMISSION_GRANTED) {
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
        }
    }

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
        // Not focusable, so no keyboard appears. The value is written by the date picker opened in
        // onTouch.
        mEt_recitify_data.setFocusable(false);
        mEt_recitify_data.setFocusableInTouchMode(false);
        mEt_recitify_data.setOnTouchListener(this);
        mEt_recitify_situtation = (EditText) findViewById(R.id.et_recitify_situtation);
        mEt_recitify_attchment = (EditText) findViewById(R.id.et_recitify_attchment);
        // Read-only for the user. onActivityResult writes the picked file's name here, and the
        // submit step copies that name into the rectification.
        mEt_recitify_attchment.setFocusable(false);
        mEt_recitify_attchment.setFocusableInTouchMode(false);
        mEt_recitify_attchment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 调用文件管理器
                Intent intent;
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");                                  // 选择任意类型文件
                intent.addCategory(Intent.CATEGORY_OPENABLE);           // 选择有效可用文件
                startActivityForResult(intent, QueryAttachmentFileInforCode);
            }
        });
        mBt_submit = (Button) findViewById(R.id.bt_submit);
        mBt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: date, then situation, then whether the notification
                // has loaded. The attachment is optional.
                if (TextUtils.isEmpty(mEt_recitify_data.getText())) {
                    Toast.makeText(mContext, "请确定整改日期", Toast.LENGTH_SHORT).show();
                    mEt_recitify_data.requestFocus();
                } else if (TextUtils.isEmpty(mEt_recitify_situtation.getText())) {
                    Toast.makeText(mContext, "请确定整改情况", Toast.LENGTH_SHORT).show();
                    mEt_recitify_situtation.requestFocus();
                } else if (checkNotification == null) {
                    Toast.makeText(mContext, "服务器忙，请稍后...", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the attachment's file name goes into the rectification body. The file
                    // content is uploaded afterwards in slices, once the server has returned a
                    // uuid.
                    checkNotificationRectify = new CheckNotificationRectify();
                    checkNotificationRectify.setCheckNotificationId(checkNotification.getId());
                    checkNotificationRectify.setRectifyDate(mEt_recitify_data.getText().toString());
                    checkNotificationRectify.setRectifyCondition(mEt_recitify_situtation.getText().toString());
                    checkNotificationRectify.setRectifyFileName(mEt_recitify_attchment.getText().toString());
                    // Nothing is sent until the user confirms. Cancel only closes the dialog.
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
     * 初始化标题
     */
    private void initTopTitle() {
        // Back closes the screen without setting a result.
        TopTitleView topTitle = new TopTitleView(this);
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
     * Acts only on ACTION_DOWN, so one tap opens one picker. Returning false leaves the event
     * unconsumed for the view's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view == mEt_recitify_data) {
                DateAndTimePickerUtil dateAndTimePickerUtil = new DateAndTimePickerUtil();
                dateAndTimePickerUtil.showDatePickerDialog(mEt_recitify_data, mContext);
            }
        }
        return false;
    }

    /**
     * Activity 结果接收
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled picker leaves any earlier attachment in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryAttachmentFileInforCode) {
                Uri uri = data.getData();
                // A file: URI already holds a filesystem path, so it is used as is and the method
                // returns early.
                if ("file".equalsIgnoreCase(uri.getScheme())) {//file 协议直接取路径
                    attachPath = uri.getPath();
                    filePath = new File(attachPath);
                    mEt_recitify_attchment.setText(filePath.getName());
                    return;
                }
                // Content URIs are turned into a path by FileToolUtils. Because the test is > 19,
                // API 19 itself takes the else branch.
                if (Build.VERSION.SDK_INT > 19) {//4.4以后
                    String theFilePath = FileToolUtils.getPath(this, uri);
                    // An unresolvable URI stops here and leaves the earlier attachment, if any,
                    // unchanged.
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    filePath = new File(attachPath);
                    mEt_recitify_attchment.setText(filePath.getName());
                } else {//4.4及以下系统调用方法
                    attachPath = FileToolUtils.getRealPathFromURI(this, uri);
                    filePath = new File(attachPath);
                    mEt_recitify_attchment.setText(filePath.getName());
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts the rectification off the main thread. On success, onPostExecute starts the attachment
     * upload, which needs the uuid from the reply.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            Gson gson = new Gson();
            // Serialises the rectification built in the submit click handler. That object must be
            // set before execute is called.
            String checkNotificationRectifyJson = gson.toJson(checkNotificationRectify);
            String path = "http://203.0.113.241:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "rectifyCheckNotification");
            stringMap.put("checkNotificationRectifyJson", checkNotificationRectifyJson);
            // The user's idCard and personName are added only when they are present and non-empty
            // in SystemConstant.person_map.
            if (SystemConstant.person_map.get("idCard") != null && !"".equals(SystemConstant.person_map.get("idCard"))) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if (SystemConstant.person_map.get("personName") != null && !"".equals(SystemConstant.person_map.get("personName"))) {
                stringMap.put("personName", SystemConstant.person_map.get("personName"));
            }
            paramsMap.put("code", "KYS_WS");
            // Every request in this class sends the same envelope: code, a fixed login array, the
            // "sql" map holding methodCode and its arguments, and empty where and order values.
            paramsMap.put("login", "[\"203.0.113.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // The outcome is stored in fields rather than returned. onPostExecute reads state,
            // returnMessage and uuid on the main thread.
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("success")) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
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
            // state 1 means the rectification was accepted and uuid holds the server's id for it.
            if (state == 1) {// 成功上传
                // Slices are uploaded only when a file was picked and the uuid can be used. A uuid
                // reading "null" in any letter case counts as absent.
                if (filePath != null && uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                    try {
                        FileInputStream inputFile = new FileInputStream(filePath);// 读到一个输入流中
                        byte[] buffer = new byte[SystemConstant.bufferSize];// 设置接受的 byte数组的长度
                        // Ceiling division. Example: with a bufferSize of 1024 and a 2500-byte
                        // file, 2500 / 1024 gives 2, and the remainder of 452 adds 1, so total is
                        // 3.
                        total = filePath.length() / (SystemConstant.bufferSize);
                        if (filePath.length() % (SystemConstant.bufferSize) != 0) {
                            total += 1;
                        }
                        String fileName = filePath.getName();
                        int dotIndex = fileName.lastIndexOf(".");
                        // Takes the text from the last dot onward: "report.pdf" gives ".pdf", and
                        // a name with no dot gives an empty extension.
                        exp = dotIndex >= 0 ? fileName.substring(dotIndex) : "";//文件扩展名
                        // Each read fills the buffer up to bufferSize. Only the lenth bytes
                        // actually read are copied, so the last slice carries none of the earlier
                        // slice's bytes.
                        while ((lenth = inputFile.read(buffer)) != -1) {
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        inputFile.close();
                        // A zero-length file yields no slices, so the screen finishes just as if
                        // no attachment had been picked.
                        if (byteArrayList.isEmpty()) {
                            stopProgressDialog();
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        // The first slice goes out with index 0. The worker raises fileIndex when
                        // the reply comes, and uploadHandler sends the rest.
                        fileIndex = 0;
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex),
                                uuid, exp, fileIndex, total).start();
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
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the main thread before doInBackground starts.
            startProgressDialog();
        }
    }

    /**
     * Fetches the notification detail on a worker thread. It posts what 7 with the JSON reply, or
     * what -2 with a busy message when there is no reply.
     */
    class GetCheckTaskListInfoThread extends Thread {
        private Handler mHandler;
        private int checkNotificationId;

        /**
         * The business id of the incoming task is sent to the server as checkNotificationId.
         */
        public GetCheckTaskListInfoThread(Handler handler, int businessId) {
            this.mHandler = handler;
            this.checkNotificationId = businessId;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.241:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getCheckNotificationDetail");
            stringMap.put("checkNotificationId", checkNotificationId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"203.0.113.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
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
     * Sends one Base64 slice per thread. The reply goes to the given handler, which decides
     * whether to start the next thread.
     */
    class UploadFileThread extends Thread {
        private String fileSlice;
        private String uuid;
        private String exp;
        private int sort;
        private long total;
        private Handler mHandler;

        public UploadFileThread(Handler handler, String fileSlice, String uuid, String exp, int sort, long total) {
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
            String path = "http://203.0.113.241:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "uploadAttachment");
            stringMap.put("fileSlice", fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // The server receives a 1-based position: slice index 0 is sent as "1", and with total
            // "3" the last slice is sent as "3".
            stringMap.put("sort", String.valueOf(sort + 1));
            stringMap.put("total", String.valueOf(total));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"203.0.113.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // fileIndex is raised on the worker before the message is posted, so when
            // uploadHandler runs it already points at the next slice.
            if (jsonObject != null) {
                fileIndex++;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                // No reply means what -2. uploadHandler then stops the chain and clears the
                // slices.
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }

        }
    }
    /**
     * Asks the server for today's date. When no reply arrives nothing is posted, and currentDate
     * keeps the device time.
     */
    class GetCurrentDateThread extends Thread {
        private Handler mHandler;

        public GetCurrentDateThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.241:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getCurrentDate");
            // This format must match the SimpleDateFormat pattern that handler uses to parse the
            // reply.
            stringMap.put("format", "yyyy-MM-dd");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"203.0.113.79\",\"YOUR_USERNAME\",\"YOUR_PASSWORD\"]");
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
     * Set from the "needDoTask" intent extra in onCreate. Its businessId picks which notification
     * is loaded.
     */
    NeedDoTask intentNeedTask;
    JSONArray jsonArrayList;
}
