/*
 * Collects a rectification date, a description and an optional attachment for a supervise
 * notification passed in as JSON, then submits them to a remote proxy endpoint. Submission runs in
 * two stages: ComfirmAsynTask posts the rectification record and, on success, receives a uuid. If
 * a file was picked, the file is then split into Base64 slices that UploadFileThread sends one at
 * a time. Each slice's reply returns through uploadHandler on the main thread, which starts the
 * next slice until byteArrayList is used up. The fields uuid, exp, total, fileIndex and
 * byteArrayList carry upload state between the task, the thread and the handler, and a successful
 * result finishes the activity with RESULT_OK.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.SuperviseNotification4Aqjd;
import com.veldadex.aqjd.Element.SuperviseNotificationRectify4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.DateAndTimePicker4AqjdUtil;
import com.veldadex.aqjd.utils.FileTool4AqjdUtils;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监督通知 整改
 */
public class SuperviseNotificationRectify4AqjdActivity extends AppCompatActivity implements View.OnTouchListener {
    private Context mContext;
    //自定义进度条
    private CustomProgressDialog progressDialog = null;
    //整改
    private EditText et_modify_time_message, et_modify_opinion_message, et_modify_attachment_message;
    private Button bt_problem_rectify, bt_problem_close;

    /**
     * Two-item list filled by getData and wrapped in SuperviseNotificationCancelWayAdapter with
     * the platform's spinner layouts.
     */
    private List<String> SuperviseNotificationCancelWayList;
    private ArrayAdapter<String> SuperviseNotificationCancelWayAdapter;

    private String idCard;
    private String personName;
    private String allName;
    /**
     * Attachment chosen in onActivityResult; while it is null, onPostExecute skips the upload and
     * finishes as soon as the record is saved.
     */
    private File filePath;
    private String attachPath = "";
    private final int PermissionInfoCode = 28;
    private int index = -1;
    private int indexPosition = -1;
    /**
     * Number of slices the attachment is split into: file length divided by bufferSize, rounded up
     * in onPostExecute, and sent with every slice.
     */
    long total = -1;
    /**
     * Byte count of the most recent read from the attachment stream; -1 marks end of file and
     * stops the slicing loop.
     */
    int lenth = -1;
    /**
     * Identifier returned by a successful rectification submit; every slice is sent with it.
     */
    String uuid = "";
    /**
     * File extension including the dot, such as .doc, or empty when the file name has no dot.
     */
    String exp = "";
    /**
     * Base64 slices of the attachment in file order; the slice at index i is sent as sort i+1. It
     * is cleared on an upload error or when the final reply carries a success key.
     */
    ArrayList<String> byteArrayList = new ArrayList<String>();
    /**
     * Outcome of doInBackground that onPostExecute reads: 1 when the server reported success, -1
     * otherwise; a JSONException while parsing leaves the previous value in place.
     */
    private int state;
    /**
     * Index of the next slice to send. It is reset to 0 before the first slice and incremented by
     * UploadFileThread after each non-null reply, so uploadHandler compares it with the slice
     * count to tell whether more slices remain.
     */
    private int fileIndex = 1;
    private final int QueryAttachmentFileInforCode = 26;

    private SuperviseNotificationRectify4Aqjd superviseNotificationRectify4Aqjd;
    private SuperviseNotification4Aqjd superviseNotification4Aqjd;
    JSONArray jsonArrayList;

    private Handler handler; // 线程同步ui
    private Handler uploadHandler; // 上传线程同步ui
    /**
     * Message from the last submit reply, shown in onPostExecute; fixed texts replace it when the
     * reply is null or has no success key.
     */
    private String returnMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_notification_rectify_aqjd);
        Intent i = getIntent();
        String json = i.getStringExtra("superviseNotification4Aqjd");
        // The caller must pass the notification as JSON under this extra, because its id is copied
        // into the rectification record when the user submits.
        superviseNotification4Aqjd = new Gson().fromJson(json, SuperviseNotification4Aqjd.class);


        // Messages are keyed by what: 2 carries a parsed JSON result whose success flag decides
        // between finishing with RESULT_OK and only showing msg, while any other what carries a
        // String to show. The progress dialog is closed first in every case.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObjectResult = (JSONObject) msg.obj;
                        Boolean success = false;
                        // A reply without a success key only closes the dialog; no toast is shown
                        // and the activity stays open.
                        if (jsonObjectResult.has("success")) {
                            success = jsonObjectResult.getBoolean("success");
                            if (success) {
                                String returnMessage = jsonObjectResult.getString("msg");
                                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                String returnMessage = jsonObjectResult.optString("msg");
                                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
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

        // Drives the sequential slice upload. what 5 carries a JSON reply, and any other what
        // carries an error String, which ends the upload and drops the remaining slices.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    try {
                        // The thread has already incremented fileIndex, so this holds while slices
                        // remain. With 3 slices, the replies to slices 0 and 1 leave fileIndex at
                        // 1 and 2 and start the next slice, while the reply to slice 2 leaves it
                        // at 3 and reaches the final branch.
                        if (fileIndex < byteArrayList.size()) {
                            JSONObject sliceResult = (JSONObject) msg.obj;
                            // An intermediate reply stops the upload only when it explicitly
                            // reports success as false; a reply without the key counts as success.
                            if (!sliceResult.optBoolean("success", true)) {
                                stopProgressDialog();
                                byteArrayList.clear();
                                Toast.makeText(mContext, sliceResult.optString("msg"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The next slice reuses the uuid, exp and total that onPostExecute set
                            // before the first slice.
                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                        } else {
                            try {
                                stopProgressDialog();
                                // The last slice's reply decides the outcome; if it has no success
                                // key, only the progress dialog is closed and the slices are kept.
                                JSONObject jsonObjectResult = (JSONObject) msg.obj;
                                Boolean success = false;
                                if (jsonObjectResult.has("success")) {
                                    byteArrayList.clear();
                                    success = jsonObjectResult.getBoolean("success");
                                    if (success) {
                                        String resultMsg = "上传成功";
                                        Toast.makeText(mContext, resultMsg, Toast.LENGTH_SHORT).show();
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        String returnMessage = jsonObjectResult.optString("msg");
                                        Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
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
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // initView must run before setListener, because the listeners are attached to the views it
        // looks up.
        initTopTitle();
        initView();
        getData();
        setListener();
    }

    private void initView() {
        et_modify_time_message = (EditText) findViewById(R.id.et_modify_time_message);
        et_modify_opinion_message = (EditText) findViewById(R.id.et_modify_opinion_message);
        et_modify_attachment_message = (EditText) findViewById(R.id.et_modify_attachment_message);
        bt_problem_rectify = (Button) findViewById(R.id.bt_problem_rectify);
        bt_problem_close = (Button) findViewById(R.id.bt_problem_close);
    }

    private void setListener() {
        // The date field cannot take focus, so no keyboard opens; a touch goes to onTouch, which
        // opens the date picker instead.
        et_modify_time_message.setFocusable(false);
        et_modify_time_message.setFocusableInTouchMode(false);
        et_modify_time_message.setOnTouchListener(this);
        et_modify_attachment_message.setFocusable(false);
        et_modify_attachment_message.setFocusableInTouchMode(false);
        et_modify_attachment_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any file type may be picked; the result arrives in onActivityResult under
                // QueryAttachmentFileInforCode.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("*/*"); //选择文件
                i.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(i, QueryAttachmentFileInforCode);
            }
        });
        bt_problem_rectify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idCard = SystemConstant4Aqjd.person_map.get("idCard").toString();
                personName = SystemConstant4Aqjd.person_map.get("personName").toString();
                allName = SystemConstant4Aqjd.person_map.get("allName").toString();
                // The date is checked before the description, so only the first empty field is
                // reported and focused.
                if (TextUtils.isEmpty(et_modify_time_message.getText())) {
                    Toast.makeText(mContext, "请输入整改日期", Toast.LENGTH_SHORT).show();
                    et_modify_time_message.requestFocus();
                } else if (TextUtils.isEmpty(et_modify_opinion_message.getText())) {
                    Toast.makeText(mContext, "请输入整改情况", Toast.LENGTH_SHORT).show();
                    et_modify_opinion_message.requestFocus();
                } else {
                    superviseNotificationRectify4Aqjd = new SuperviseNotificationRectify4Aqjd();
                    superviseNotificationRectify4Aqjd.setSuperviseNotificationId(superviseNotification4Aqjd.getId());
                    superviseNotificationRectify4Aqjd.setRectifyDate(et_modify_time_message.getText().toString());
                    superviseNotificationRectify4Aqjd.setRectifyCondition(et_modify_opinion_message.getText().toString());
                    // The attachment field holds only the file name, or nothing; the file content
                    // is sent later in slices under the uuid returned for this record.
                    superviseNotificationRectify4Aqjd.setRectifyFileName(et_modify_attachment_message.getText().toString());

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
                                    // execute runs onPreExecute right away, which creates and
                                    // shows the dialog; the following startProgressDialog call
                                    // finds it non-null and reuses it, so only one dialog appears.
                                    new ComfirmAsynTask().execute();
                                    startProgressDialog();
                                }
                            })
                            .show();
                }
            }
        });
        bt_problem_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Posts the rectification record and, on success, starts the attachment upload. doInBackground
     * only sets state, uuid and returnMessage, and all UI work happens in onPostExecute on the
     * main thread.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // The record JSON and methodCode go into the nested sql map, and the outer map carries
            // code, login and empty where and order values.
            String superviseNotificationRectifyJson = new Gson().toJson(superviseNotificationRectify4Aqjd);
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "rectifySuperviseNotification");
            stringMap.put("superviseNotificationRectifyJson", superviseNotificationRectifyJson);
            if (SystemConstant4Aqjd.person_map.get("idCard") != null && SystemConstant4Aqjd.person_map.get("idCard") != "") {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            }
            if (SystemConstant4Aqjd.person_map.get("personName") != null && SystemConstant4Aqjd.person_map.get("personName") != "") {
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
            }
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObjectResult = connectionUtils.getJsonObjectResult();
            // A null result means the connection gave no parsed JSON, and the user then sees a
            // busy message.
            if (jsonObjectResult != null) {
                try {
                    boolean success = false;
                    if (jsonObjectResult.has("success")) {
                        success = jsonObjectResult.getBoolean("success");
                        if (success) {
                            String returnMessage = jsonObjectResult.getString("msg");
                            SuperviseNotificationRectify4AqjdActivity.this.returnMessage = returnMessage;
                            // getString throws when uuid is absent, so the catch is reached with
                            // state left as it was before this call.
                            uuid = jsonObjectResult.getString("uuid");
                            state = 1;
                        } else {
                            String returnMessage = jsonObjectResult.optString("msg");
                            SuperviseNotificationRectify4AqjdActivity.this.returnMessage = returnMessage;
                            state = -1;
                        }
                    } else {
                        // A reply that lacks a success key is treated as a failure with a fixed
                        // message.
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
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            if (state == 1) {
                // The upload starts only when a file was picked and the uuid is a real value.
                // Empty or any casing of NULL counts as no uuid, and the activity then just shows
                // the message and finishes.
                if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase()) && filePath != null) {
                    try {

                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                        // Rounds up. A file of two full buffers plus one byte gives 2 from the
                        // division, and the non-zero remainder makes it 3.
                        total = filePath.length() / SystemConstant4Aqjd.bufferSize;
                        if (filePath.length() % SystemConstant4Aqjd.bufferSize != 0) {
                            total += 1;
                        }
                        String fileName = filePath.getName();
                        // 文件没有后缀时 exp 为空
                        int dotIndex = fileName.lastIndexOf(".");
                        exp = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
                        // A read may fill less than the whole buffer, so only lenth bytes are
                        // copied before encoding; NO_WRAP keeps each slice free of line breaks.
                        while ((lenth = inputFile.read(buffer)) != -1) {
                            byte[] buff = new byte[lenth];
                            System.arraycopy(buffer, 0, buff, 0, lenth);
                            String TagString = Base64.encodeToString(buff, Base64.NO_WRAP);
                            byteArrayList.add(TagString);
                        }
                        inputFile.close();
                        // The field starts at 1, so it must be reset here or the first slice would
                        // be skipped.
                        fileIndex = 0;
                        // An empty file yields no slices; the record is already saved, so this
                        // ends as if no attachment had been chosen.
                        if (byteArrayList.isEmpty()) {
                            stopProgressDialog();
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        // Only the first slice is sent here; uploadHandler sends each following
                        // slice as the previous reply arrives.
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        stopProgressDialog();
                        byteArrayList.clear();
                        Toast.makeText(mContext, "附件读取失败", Toast.LENGTH_SHORT).show();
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
    }

    /**
     * Sends one slice off the main thread and reports to mHandler: what 5 with the JSON reply, or
     * what -2 with a busy message when no reply was parsed.
     */
    class UploadFileThread extends Thread {
        private Handler mHandler;
        private String fileSlice; // base64 编码后的文件切片
        private String uuid; // 上传文件唯一标识
        private String exp; // 文件后缀 如 .doc  .txt
        private int sort; // 切片序号
        private long total; // 总的切片数量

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
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "uploadAttachment");
            stringMap.put("fileSlice", fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // sort is the 0-based slice index and is sent 1-based, so slice 0 of 3 goes out as
            // sort 1 with total 3.
            stringMap.put("sort", String.valueOf(sort + 1));
            stringMap.put("total", String.valueOf(total));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObjectResult = connectionUtils.getJsonObjectResult();
            if (jsonObjectResult != null) {
                // Advanced before the message is posted, so uploadHandler already sees the index
                // of the following slice; a call with no reply leaves it unchanged.
                fileIndex++;
                Message msg = Message.obtain();
                msg.what = 5;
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
     * 开启自定义进度条对话
     */
    private void startProgressDialog() {
        // One dialog is created lazily and reused; stopProgressDialog clears the reference, so the
        // next call builds a fresh one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();
    }

    /**
     * 关闭自定义进度条对话
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // With the reference cleared, a second stop call does nothing.
            progressDialog = null;
        }
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.supervise_notification) + getString(R.string.message_rectify));
        // Tapping the back text or icon finishes the activity without submitting anything.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        SuperviseNotificationCancelWayList = new ArrayList<String>();
        SuperviseNotificationCancelWayList.add("通过");
        SuperviseNotificationCancelWayList.add("驳回");
        SuperviseNotificationCancelWayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SuperviseNotificationCancelWayList);
        SuperviseNotificationCancelWayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryAttachmentFileInforCode) {
                // The Uri becomes a File in one of three ways: the path of a file Uri is used as
                // it is, API levels above 19 use FileTool4AqjdUtils.getPath, and older levels use
                // getRealPathFromURI.
                Uri uri = data.getData();
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    attachPath = uri.getPath();
                    filePath = new File(attachPath);
                    et_modify_attachment_message.setText(filePath.getName());

                    return;
                }
                if (Build.VERSION.SDK_INT > 19) {
                    //4.4以上系统使用这个方法获取文件路径
                    String theFilePath = FileTool4AqjdUtils.getPath(this, uri);
                    // A null path shows a toast and keeps any file chosen earlier.
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    filePath = new File(attachPath);
                    // Only the name is shown, while the full File is kept in filePath for slicing
                    // after submit.
                    et_modify_attachment_message.setText(filePath.getName());
                } else {
                    attachPath = FileTool4AqjdUtils.getRealPathFromURI(this, uri);
                    filePath = new File(attachPath);
                    et_modify_attachment_message.setText(filePath.getName());
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The picker opens on ACTION_DOWN of the date field; returning false lets the view still
        // receive the rest of the touch.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view == et_modify_time_message) {
                DateAndTimePicker4AqjdUtil dateAndTimePicker4AqjdUtil = new DateAndTimePicker4AqjdUtil();
                dateAndTimePicker4AqjdUtil.showDatePickerDialog(et_modify_time_message, mContext);
            }
        }
        return false;
    }
}
