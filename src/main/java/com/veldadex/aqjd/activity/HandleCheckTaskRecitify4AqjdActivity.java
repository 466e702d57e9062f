/*
 * Shows one check notification together with its rectification record so that the safety section
 * can pass it to a leader for review. On start, one worker thread fetches the detail and another
 * fetches the server date; both post JSON to handler, which runs on the main thread and fills the
 * text views and a WebView report. The submit button opens a leader picker, and after a confirm
 * dialog the chosen leader drives ComfirmAsynTask. When a file and a server uuid are present, the
 * file is split into Base64 slices that UploadFileThread sends one at a time, each reply to
 * uploadHandler starting the next.
 */
package com.veldadex.aqjd.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.CheckNotification4Aqjd;
import com.veldadex.aqjd.Element.CheckNotificationRectify4Aqjd;
import com.veldadex.aqjd.Element.NeedDoTask4Aqjd;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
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
 *  整改或安全科处理的检查信息详情
 */

public class HandleCheckTaskRecitify4AqjdActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Filled from the Gson-parsed intent extra in onCreate; its business id becomes the
     * notification id that GetCheckTaskListInfoThread queries.
     */
    CheckInfo4Aqjd checkInfo4Aqjd;
    private WebView mWebView;
    private Handler handler;
    private String url;
    private TextView mTv_check_department;
    private TextView mTv_duty_department;
    private TextView mTv_number;
    private TextView mTv_check_person;
    private TextView mTv_status;
    private TextView mRecitify_time;
    private TextView mTv_problem_description;
    private TextView mTv_recitify_opinion;
    private TextView mTv_attachment;
    private TextView mTv_issue_time;
    private TextView mTv_recitify_person;
    private TextView mTv_recitify_data;
    private TextView mTv_recitify_situation;
    private TextView mTv_recitify_attachment;
    NeedDoTask4Aqjd intentNeedTask;
    private Button mBt_submit;
    /**
     * Both records stay null until the what == 7 reply is parsed, and the submit button and
     * ComfirmAsynTask read them afterwards.
     */
    private CheckNotificationRectify4Aqjd checkNotificationRectify4Aqjd;
    private CheckNotification4Aqjd checkNotification4Aqjd;
    private Context mContext;

    /**
     * Written by ComfirmAsynTask on its background thread and read in onPostExecute on the main
     * thread: 1 means the hand-over succeeded, -1 means it failed, and the initial 0 means no
     * success flag was read.
     */
    private int state;
    /**
     * Text for the toast that onPostExecute shows, holding either the server's msg or a fixed
     * failure string.
     */
    private String returnMessage;
    private final int QueryAttachmentFileInforCode = 26;
    private String attachPath = "";
    private File filePath;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int PermissionInfoCode = 28;
    /**
     * Receives one reply per uploaded slice and decides whether to send the next slice or finish;
     * it is created in onCreate before any upload can start.
     */
    private Handler uploadHandler;
    private int index = -1;
    private int indexPosition = -1;
    /**
     * Slice count sent with every slice, computed as the file length divided by the buffer size
     * and rounded up.
     */
    long total = -1;
    int lenth = -1;
    /**
     * Server-issued id that groups all slices of one upload; ComfirmAsynTask replaces it when the
     * reply carries a uuid.
     */
    String uuid = "";
    /**
     * File extension including its dot, taken from the last dot of the name, so report.pdf gives
     * .pdf.
     */
    String exp = "";
    /**
     * Base64 slices in file order, so the slice at position i is sent with sort i + 1. The list is
     * cleared after the final reply or a failed slice so that a later upload starts empty.
     */
    ArrayList<String> byteArrayList = new ArrayList<>();
    private CustomProgressDialog progressDialog = null;
    JSONArray jsonArrayList;
    Date currentDate = new Date();
    /**
     * Index of the next slice to send. UploadFileThread raises it on its worker thread before
     * posting its reply, and onPostExecute resets it to 0 before the chain starts.
     */
    private int fileIndex = 1;
    private PersonInfor4Aqjd leaderPersonInfor4Aqjd;
    /**
     * Request code for the leader picker, matched in onActivityResult.
     */
    private int QueryPersonInforCode = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else because the permission checks, the handlers and the dialogs all
        // use this context.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_handle_check_task_infor_recitify_aqjd);
        // The caller must pass the task as JSON under needDoTask; if it is missing, intentNeedTask
        // is null and the detail fetch below cannot get a business id.
        intentNeedTask = new Gson().fromJson(getIntent().getStringExtra("needDoTask"), NeedDoTask4Aqjd.class);

        // Collects only the permissions not yet granted so that the system dialog asks for nothing
        // already allowed. The request is asynchronous, so the detail fetch below starts without
        // waiting for the answer.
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
            ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode);
        }

        // Built with the no-argument Handler constructor on the main thread, so handleMessage runs
        // on the main looper and may touch views. Every message first dismisses the progress
        // dialog, whichever request it answers.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();

                // Generic reply: a toast shows the server msg whether success is true or false,
                // and nothing else changes.
                if (msg.what == 1) {
                    try {
                        final JSONObject jsonObject = (JSONObject) msg.obj;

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
                } else if (msg.what == 4) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                try {
                                    final String list = jsonObject.getString("list");
                                    if (list != null && !"".equals(list) && !"NULL".equals(list)) {

                                        jsonArrayList = new JSONArray(list);
                                        if (jsonArrayList != null && jsonArrayList.length() > 0) {
                                            indexPosition = 0;
                                            String message = jsonArrayList.getString(indexPosition);
                                            if (attachPath != null && !"".equals(attachPath)) {

                                                String[] messageString = message.split("_");
                                                uuid = messageString[3];
                                                try {
                                                    byteArrayList.clear();
                                                    if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                        File file = new File(attachPath);
                                                        FileInputStream inputFile = new FileInputStream(file);
                                                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                                        total = file.length() / SystemConstant4Aqjd.bufferSize;
                                                        if (file.length() % SystemConstant4Aqjd.bufferSize != 0) {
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
                                                        //关闭文件流
                                                        inputFile.close();

                                                        index = 0;
                                                        startProgressDialog();
                                                        new UploadFileThread(
                                                                uploadHandler,
                                                                byteArrayList.get(index),
                                                                uuid,
                                                                exp,
                                                                index,
                                                                total
                                                        ).start();
                                                    } else {
                                                        String returnMsg = jsonObject.optString("msg");
                                                        Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                                        finish();
                                                    }
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                            } else {
                                                String[] messageString = message.split("_");
                                                uuid = messageString[3];
                                                try {
                                                    String mUuid = messageString[1];
                                                    Integer.parseInt(mUuid);
                                                    byteArrayList.clear();

                                                    if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                        File file = new File("message");
                                                        FileInputStream inputFile = new FileInputStream(file);
                                                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                                        total = file.length() / SystemConstant4Aqjd.bufferSize;
                                                        if (file.length() % SystemConstant4Aqjd.bufferSize != 0) {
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
                                                        //关闭文件流
                                                        inputFile.close();

                                                        index = 0;
                                                        startProgressDialog();
                                                        new UploadFileThread(
                                                                uploadHandler,
                                                                byteArrayList.get(index),
                                                                uuid,
                                                                exp,
                                                                index,
                                                                total
                                                        ).start();
                                                    }
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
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

                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 6) {
                    try {
                        final JSONObject jsonObject = (JSONObject) msg.obj;

                        if (jsonObject.has("success")) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    // Parsed with the same yyyy-MM-dd pattern requested from the
                                    // server; if parsing fails, currentDate keeps the device time
                                    // it was created with.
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
                    //获取检查详情的返回信息
                    try {
                        final JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                JSONObject jb = jsonObject.getJSONObject("result");
                                //得到查询的检查通知书信息
                                checkNotification4Aqjd = new Gson().fromJson(jb.get("checkNotification").toString(), CheckNotification4Aqjd.class);
                                checkNotificationRectify4Aqjd = new Gson().fromJson(jb.get("checkNotificationRectify").toString(), CheckNotificationRectify4Aqjd.class);

                                // The report address takes the notification id as its last query
                                // parameter, so the WebView shows the printable notice for this
                                // record only.
                                url = "http://10.192.32.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全检查通知书.cpt&__bypagesize__=false&checkNotificationId=" + checkNotification4Aqjd.getId();
                                mWebView = (WebView) findViewById(R.id.web_view);
                                //设置自适应屏幕，两者合用
                                WebSettings webSettings = mWebView.getSettings();
                                webSettings.setJavaScriptEnabled(true);
                                // LOAD_NO_CACHE makes every open fetch the report again rather
                                // than show a stored copy.
                                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                                webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
                                webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
                                // 缩放操作
                                webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
                                webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
                                // Setting a client keeps page loads inside this WebView, and
                                // onPageFinished is one more place that closes the progress
                                // dialog.
                                mWebView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        stopProgressDialog();
                                    }
                                });
                                mWebView.loadUrl(url);

                                mTv_check_department.setText("检查部门：" + checkNotification4Aqjd.getCheckDepartmentNames());
                                mTv_duty_department.setText("责任部门：" + checkNotification4Aqjd.getAllName());

                                // The number field is read from the raw JSON, not from the Gson
                                // object, and is wrapped on its own so that a missing number
                                // leaves the rest of the screen filled.
                                try {
                                    mTv_number.setText("编号：成铁" + checkNotification4Aqjd.getProfession() + "检(" + checkNotification4Aqjd.getYear() + ")第" + jb.getJSONObject("checkNotification").getString("number") + "号");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                mTv_check_person.setText("检查人：" + checkNotification4Aqjd.getCheckPersonNames());
                                // Maps the numeric status to its label. Codes 0 to 7 follow the
                                // workflow from awaiting issue to revoked, and any other value
                                // falls to the default label, awaiting submission.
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
                                        break;
                                }
                                mTv_issue_time.setText("下发时间：" + checkNotification4Aqjd.getIssueTime());
                                mRecitify_time.setText("整改时限：" + checkNotification4Aqjd.getRectifyTime());
                                mTv_problem_description.setText("问题描述：" + checkNotification4Aqjd.getProblemDescription());
                                mTv_recitify_opinion.setText("整改意见：" + checkNotification4Aqjd.getRectifyOpinions());
                                mTv_attachment.setText("附件：" + checkNotification4Aqjd.getFileName());


                                // Rectification fields come from the second record and are shown
                                // under the notice fields.
                                mTv_recitify_person.setText("整改人:" + checkNotificationRectify4Aqjd.getPersonName());
                                mTv_recitify_data.setText("整改日期：" + checkNotificationRectify4Aqjd.getRectifyDate());
                                mTv_recitify_situation.setText("整改情况：" + checkNotificationRectify4Aqjd.getRectifyCondition());
                                mTv_recitify_attachment.setText("整改附件：" + checkNotificationRectify4Aqjd.getRectifyFileName());


                            } else {
                                final String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Covers the what == -2 messages, whose obj is a plain String, such as the
                    // server-busy text from the fetch thread.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();

                }
            }
        };
        // Starts the detail fetch at once. handler already exists, and the views are bound later
        // in this method, before the reply can be handled.
        Thread thread = new GetCheckTaskListInfoThread(handler, intentNeedTask.getBusinessId());//直接查看详情
        thread.start();

        // Drives the slice chain. A what == 5 reply means a slice was accepted, and any other code
        // means a slice failed.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    try {

                        // fileIndex has already been raised by the thread that sent the previous
                        // slice. With 3 slices: after slice 0 it is 1 and slice 1 goes, after
                        // slice 1 it is 2 and slice 2 goes, and after slice 2 it is 3, which is
                        // not below 3, so the final reply is read.
                        if (fileIndex < byteArrayList.size()) {
                            new UploadFileThread(
                                    uploadHandler,
                                    byteArrayList.get(fileIndex),
                                    uuid,
                                    exp,
                                    fileIndex,
                                    total
                            ).start();
                        } else {
                            // Only the reply to the last slice is checked for success; earlier
                            // replies only trigger the next send.
                            try {
                                stopProgressDialog();
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                if (jsonObject.has("success")) {
                                    byteArrayList.clear();
                                    boolean successMessage = jsonObject.getBoolean("success");
                                    if (successMessage) {
                                        String result = "上传成功";
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                        // RESULT_OK tells the caller that the hand-over and upload
                                        // finished, so it can refresh its task list.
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
                    // A failed slice ends the chain: the dialog closes, the slices are dropped and
                    // the busy message is shown.
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();

                }
            }
        };
        // Title and views are set up before the date request so that they are ready for whichever
        // reply comes first.
        initTopTitle();
        initView();
        new GetCurrentDateThread(handler).start();
    }

    /**
     * Reuses an open dialog instead of stacking a second one, so calling it twice in a row, as
     * onActivityResult and onPreExecute do, shows a single dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * Nulling the field lets the next startProgressDialog build a fresh dialog, and repeated calls
     * are harmless because of the null check.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionInfoCode:
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(HandleCheckTaskRecitify4AqjdActivity.this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }
                } else {
                    Toast.makeText(HandleCheckTaskRecitify4AqjdActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends one slice per thread. The values are copied into fields at construction, so later
     * changes to the activity's uuid, exp or total do not affect a slice already in flight.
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
            //获取服务器接口地址
            super.run();
            final String path = "http://203.0.113.10:8797/file/proxyDate.do";

            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "uploadAttachment");
            stringMap.put("fileSlice", fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // The server counts slices from 1, so the zero-based sort 0 goes out as 1 and the last
            // of 3 slices as 3.
            stringMap.put("sort", String.valueOf(sort + 1));
            stringMap.put("total", String.valueOf(total));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            // The request runs on this worker thread because network calls are not allowed on the
            // main thread.
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // Raised before the message is posted, so uploadHandler already sees the index of
                // the next slice. The field belongs to the activity and is shared by every
                // UploadFileThread.
                fileIndex += 1;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // A null reply becomes what -2 with the busy text, which uploadHandler treats as a
                // failed upload.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Binds the text views that the what == 7 reply fills and wires the submit button.
     */
    private void initView() {
        mTv_check_department = (TextView) findViewById(R.id.tv_check_department);//检查部门
        mTv_duty_department = (TextView) findViewById(R.id.tv_duty_department);//责任部门
        mTv_number = (TextView) findViewById(R.id.tv_number);//编号
        mTv_check_person = (TextView) findViewById(R.id.tv_check_person);//检查人
        mTv_status = (TextView) findViewById(R.id.tv_status);//状态
        mRecitify_time = (TextView) findViewById(R.id.recitify_time);//整改时限
        mTv_problem_description = (TextView) findViewById(R.id.tv_problem_description);//问题描述
        mTv_recitify_opinion = (TextView) findViewById(R.id.tv_recitify_opinion);//整改意见
        mTv_attachment = (TextView) findViewById(R.id.tv_attachment);//附件
        mTv_issue_time = (TextView) findViewById(R.id.tv_issue_time);//下发时间


        mTv_recitify_person = (TextView) findViewById(R.id.tv_recitify_person);//整改人
        mTv_recitify_data = (TextView) findViewById(R.id.tv_recitify_data);//整改日期
        mTv_recitify_situation = (TextView) findViewById(R.id.tv_recitify_situation);//整改情况
        mTv_recitify_attachment = (TextView) findViewById(R.id.tv_recitify_attachment);//整改附件
        mBt_submit = (Button) findViewById(R.id.bt_submit);//提交
        mBt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //转给领导审核
                if (checkNotification4Aqjd == null) {
                    return;
                }
                Intent intent = new Intent(mContext, LeaderPersonInforQuery4AqjdActivity.class);
                // The notification's department id is passed so the picker can offer leaders for
                // that department. Its answer returns through onActivityResult under
                // QueryPersonInforCode.
                intent.putExtra("departmentId", checkNotification4Aqjd.getDepartmentId());
                startActivityForResult(intent, QueryPersonInforCode);

            }
        });
    }

    //初始化标题
    private void initTopTitle() {
        // Builds the shared title bar. The back control simply finishes the screen, so no result
        // is set for the caller.
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        //设置中间标题文
        topTitle.setMiddleTitleText("检查通知书安全科处理");
        //设置左边按钮的监听
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        }
        return false;
    }

    /**
     * Posts the hand-over to the chosen leader. It expects checkNotification4Aqjd and
     * leaderPersonInfor4Aqjd to be set already, which the submit flow ensures before execute is
     * called.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {

            final String path = "http://203.0.113.10:8797/file/proxyDate.do";

            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "handCheckNotificationToLeader");
            // Sends the notification id, the leader's id card and, when the map holds them, the
            // signed-in person's id card and name.
            stringMap.put("checkNotificationId", checkNotification4Aqjd.getId());
            stringMap.put("leaderIdCard", leaderPersonInfor4Aqjd.getIdCard());
            if (!(SystemConstant4Aqjd.person_map.get("idCard") == null || SystemConstant4Aqjd.person_map.get("idCard") == "")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            }
            if (!(SystemConstant4Aqjd.person_map.get("personName") == null || SystemConstant4Aqjd.person_map.get("personName") == "")) {
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            // Results are stored in the state and returnMessage fields rather than returned, and
            // onPostExecute reads them on the main thread.
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {

                try {
                    if (jsonObject.has("success")) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            try {
                                // A reply without uuid keeps the previous uuid value, and in that
                                // case onPostExecute may still start an upload.
                                uuid = jsonObject.getString("uuid");
                            } catch (Exception e) {
                                e.printStackTrace();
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
                returnMessage = "服务器忙，请稍后...";
                state = -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (state == 1) {

                // An upload starts only when a file is set and the server returned a usable uuid,
                // meaning not empty and not the text NULL in any case. Otherwise the hand-over
                // alone counts as done.
                if (filePath != null && uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                    //开始上传申请文件
                    try {

                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                        // Rounds the slice count up: for a 2500-byte file and a 1024-byte buffer,
                        // 2500 / 1024 gives 2, and the remainder of 452 raises it to 3.
                        total = filePath.length() / SystemConstant4Aqjd.bufferSize;
                        if (filePath.length() % SystemConstant4Aqjd.bufferSize != 0) {
                            total += 1;
                        }
                        String fileName = filePath.getName();
                        exp = fileName.substring(fileName.lastIndexOf("."));
                        // Each read fills at most one buffer. Copying exactly lenth bytes keeps
                        // the short last slice from carrying stale bytes left over from the
                        // previous read.
                        while ((lenth = inputFile.read(buffer)) != -1) {
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            // NO_WRAP keeps each slice as one line with no line breaks inside the
                            // string.
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        //关闭文件流
                        inputFile.close();
                        // Reset because the field starts at 1 and may still hold the count from an
                        // earlier chain, and the first slice must go out as sort 1.
                        fileIndex = 0;
                        new UploadFileThread(
                                uploadHandler,
                                byteArrayList.get(fileIndex),
                                uuid,
                                exp,
                                fileIndex,
                                total
                        ).start();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // This branch covers a hand-over with no upload: the result is reported, the
                    // caller gets RESULT_OK and the screen closes.
                    stopProgressDialog();
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // On failure the screen stays open, so the user can try the submission again.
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

    /**
     * Asks the server for today's date in yyyy-MM-dd. It posts only on a non-null reply, so on
     * failure currentDate keeps the device time.
     */
    class GetCurrentDateThread extends Thread {
        private Handler mHandler;

        public GetCurrentDateThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            //获取服务器接口地址
            super.run();
            final String path = "http://203.0.113.10:8797/file/proxyDate.do";

            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCurrentDate");
            stringMap.put("format", "yyyy-MM-dd");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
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

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only accepted results are handled; a cancelled picker leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryPersonInforCode) {
                try {
                    // The picker returns the chosen leader as JSON under result, and a missing
                    // extra or a parse error is swallowed by the catch below.
                    leaderPersonInfor4Aqjd = new Gson().fromJson(data.getStringExtra("result"), PersonInfor4Aqjd.class);
                    // Asks for confirmation before the hand-over. Cancel only closes the dialog,
                    // and confirm starts ComfirmAsynTask.
                    new SweetAlertDialog(
                            mContext,
                            SweetAlertDialog.WARNING_TYPE
                    )
                            .setTitleText("温馨提示")
                            .setContentText("是否确定转领导审核？")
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
                                    //发送请求
                                    new ComfirmAsynTask().execute();
                                    startProgressDialog();
                                }
                            })
                            .show();
                } catch (Exception e) {
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches the detail for one notification id and posts what 7 with the JSON, or what -2 with
     * the busy text when the reply is null.
     */
    class GetCheckTaskListInfoThread extends Thread {
        private Handler mHandler;
        private int checkNotificationId;

        public GetCheckTaskListInfoThread(Handler handler, int businessId) {
            mHandler = handler;
            // The business id from the intent task is used directly as the notification id in the
            // query.
            checkNotificationId = businessId;
        }

        @Override
        public void run() {
            //获取服务器接口地址
            super.run();
            final String path = "http://203.0.113.10:8797/file/proxyDate.do";

            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getCheckNotificationDetail");
            stringMap.put("checkNotificationId", checkNotificationId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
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
}
