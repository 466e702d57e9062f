/*
 * Lets the user submit a rectification for a supervise notification, with an optional attachment
 * uploaded in Base64 slices. The notification arrives as JSON in the launching intent, and the
 * form collects a date, a description and a chosen file. Submitting runs ComfirmAsynTask, which
 * posts the rectification and gets back a uuid. onPostExecute then splits the file into slices,
 * and UploadFileThread sends them one at a time. Each server reply goes to uploadHandler, which
 * starts the next slice; the two share byteArrayList, fileIndex, uuid, exp and total. The screen
 * finishes with RESULT_OK after the text-only submit or after the last slice succeeds.
 */
package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.Element.SuperviseNotification;
import com.veldadex.zgjc.Element.SuperviseNotificationRectify;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.DateAndTimePickerUtil;
import com.veldadex.zgjc.utils.FileToolUtils;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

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
 * Implements OnTouchListener only so that a touch on the date field can open a date picker.
 */
public class SuperviseNotificationRectifyActivity extends AppCompatActivity implements View.OnTouchListener {

    private EditText et_modify_time_message;
    private EditText et_modify_opinion_message;
    private EditText et_modify_attachment_message;
    private Button bt_problem_rectify;
    private Button bt_problem_close;
    private Context mContext;
    private Handler handler;
    /**
     * Parsed from the "superviseNotification" intent extra in onCreate; its id ties the
     * rectification to this notification.
     */
    private SuperviseNotification superviseNotification;
    /**
     * Built fresh on each valid submit click and read by ComfirmAsynTask in the background, so it
     * must be set before the task runs.
     */
    private SuperviseNotificationRectify superviseNotificationRectify;
    private String idCard;
    private String personName;
    private String allName;
    private List<String> SuperviseNotificationCancelWayList;
    private ArrayAdapter<String> SuperviseNotificationCancelWayAdapter;
    /**
     * Null whenever no dialog is showing: startProgressDialog creates it lazily and
     * stopProgressDialog drops it.
     */
    private CustomProgressDialog progressDialog = null;
    /**
     * Null means no attachment, and onPostExecute then skips the upload; it is set only in
     * onActivityResult.
     */
    private File filePath;
    private String attachPath = "";
    private final int PermissionInfoCode = 28;
    /**
     * Written by ComfirmAsynTask on its worker thread and read in onPostExecute; state 1 means the
     * submit succeeded and -1 means it failed.
     */
    private String returnMessage;
    private int state;
    private int index = -1;
    private int indexPosition = -1;
    JSONArray jsonArrayList;
    /**
     * Number of slices the file splits into, sent with every slice; it is -1 until a file has been
     * read.
     */
    long total = -1;
    int lenth = -1;
    /**
     * Server-issued id from the submit reply that groups all slices of one attachment.
     */
    String uuid = "";
    /**
     * File extension including the dot, or empty when the name has none.
     */
    String exp = "";
    // Base64 编码的文件分片
    ArrayList<String> byteArrayList = new ArrayList<String>();
    /**
     * Receives one message per slice upload and keeps the slice chain going on the main thread.
     */
    private Handler uploadHandler;
    /**
     * Index of the next slice to send: onPostExecute resets it to 0, and UploadFileThread advances
     * it before posting each reply.
     */
    private int fileIndex = 1;
    /**
     * Request code that matches the file-picker result in onActivityResult.
     */
    private final int QueryAttachmentFileInforCode = 26;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_notification_rectify);
        // The notification comes in as a JSON string, not a Parcelable, so Gson rebuilds it here.
        superviseNotification = new Gson().fromJson(getIntent().getStringExtra("superviseNotification"), SuperviseNotification.class);
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every reply ends the wait, so the dialog is dismissed before the message is
                // inspected.
                stopProgressDialog();
                // A message with what 2 carries a JSONObject reply; any other value carries a
                // ready-made String error.
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    // Non-2 messages are expected to hold a String; anything else would fail this
                    // cast.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Slices go strictly one after another: a reply to one slice is what starts the next.
        uploadHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    try {
                        JSONObject sliceResult = (JSONObject) msg.obj;
                        // A reply that says success is false stops the chain and clears the
                        // slices, so no later slice is sent for this uuid.
                        if (sliceResult.has("success") && !sliceResult.getBoolean("success")) {
                            stopProgressDialog();
                            byteArrayList.clear();
                            String returnMsg = sliceResult.optString("msg");
                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                        } else if (fileIndex < byteArrayList.size()) {
                            // fileIndex was already advanced by the thread, so this sends the next
                            // slice. With three slices, replies arrive at fileIndex 1 and 2 and
                            // start slices 1 and 2.
                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                        } else {
                            try {
                                stopProgressDialog();
                                // Reached once fileIndex equals the slice count, so this is the
                                // reply to the final slice and decides success for the whole
                                // attachment.
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                if (jsonObject.has("success")) {
                                    byteArrayList.clear();
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success) {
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
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // The thread sends -2 with a String when it got no reply; the queue is cleared
                    // so a later submit starts with no leftover slices.
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before setListener, because setListener attaches listeners to the
        // views that initView looks up.
        initTopTitle();
        initView();
        getData();
        setListener();
    }

    private void initView(){
        et_modify_time_message = (EditText) findViewById(R.id.et_modify_time_message);
        et_modify_opinion_message = (EditText) findViewById(R.id.et_modify_opinion_message);
        et_modify_attachment_message = (EditText) findViewById(R.id.et_modify_attachment_message);
        bt_problem_rectify = (Button) findViewById(R.id.bt_problem_rectify);
        bt_problem_close = (Button) findViewById(R.id.bt_problem_close);
    }

    private void setListener(){
        // Not focusable, so no keyboard appears; the date comes only from the picker opened in
        // onTouch.
        et_modify_time_message.setFocusable(false);
        et_modify_time_message.setFocusableInTouchMode(false);
        et_modify_time_message.setOnTouchListener(this);
        // Also read-only; its text is set from the chosen file's name in onActivityResult.
        et_modify_attachment_message.setFocusable(false);
        et_modify_attachment_message.setFocusableInTouchMode(false);
        et_modify_attachment_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens any openable file; the returned Uri is turned into a path in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, QueryAttachmentFileInforCode);
            }
        });
        bt_problem_rectify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idCard = SystemConstant.person_map.get("idCard").toString();
                personName = SystemConstant.person_map.get("personName").toString();
                allName = SystemConstant.person_map.get("allName").toString();
                // The date is checked first, then the description; the attachment is optional and
                // is never checked.
                if (TextUtils.isEmpty(et_modify_time_message.getText())) {
                    Toast.makeText(mContext, "请输入整改日期", Toast.LENGTH_SHORT).show();
                    et_modify_time_message.requestFocus();;
                } else if (TextUtils.isEmpty(et_modify_opinion_message.getText())) {
                    Toast.makeText(mContext, "请输入整改情况", Toast.LENGTH_SHORT).show();
                    et_modify_opinion_message.requestFocus();;
                }
                else {
                    // Built before the confirm dialog so that the background task serializes
                    // exactly what was on screen at click time.
                    superviseNotificationRectify = new SuperviseNotificationRectify();
                    superviseNotificationRectify.setSuperviseNotificationId(superviseNotification.getId());
                    superviseNotificationRectify.setRectifyDate(et_modify_time_message.getText().toString());
                    superviseNotificationRectify.setRectifyCondition(et_modify_opinion_message.getText().toString());
                    // This is the displayed file name only; the content goes later through the
                    // slice upload.
                    superviseNotificationRectify.setRectifyFileName(et_modify_attachment_message.getText().toString());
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
                                    // execute calls onPreExecute on this thread, which already
                                    // shows the dialog; the next call re-shows that same instance
                                    // rather than making a second one.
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
     * Sends the rectification and, on success, reads the uuid that the attachment upload needs.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Serialized here on the worker thread from the object built in the click handler.
            String superviseNotificationRectifyJson = new Gson().toJson(superviseNotificationRectify);
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "rectifySuperviseNotification");
            stringMap.put("superviseNotificationRectifyJson", superviseNotificationRectifyJson);
            // The identity fields are added only when present, so the request can go without them.
            if (SystemConstant.person_map.get("idCard") != null && SystemConstant.person_map.get("idCard") != "") {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if (SystemConstant.person_map.get("personName") != null && SystemConstant.person_map.get("personName") != "") {
                stringMap.put("personName", SystemConstant.person_map.get("personName"));
            }
            // Every call to this endpoint uses the same envelope: the method name and its
            // arguments go under "sql", and "where" and "order" stay empty.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            // A null result means the request got no usable reply, which is reported as the server
            // being busy.
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("success")) {
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            // getString throws JSONException if "uuid" is missing, so a success
                            // reply without a uuid is caught below and state is not set to 1.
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
            // The outcome travels through the returnMessage, state and uuid fields, not through
            // the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String o) {
            super.onPostExecute(o);
            if (state == 1) {
                // No upload is needed when there is no file, or when the uuid is empty, null or
                // the text "null" in any case; the submit alone then counts as done.
                if(uuid == null || "".equals(uuid) || "NULL".equals(uuid.toUpperCase()) || filePath == null) {
                    stopProgressDialog();
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    try {
                        FileInputStream inputFile = new FileInputStream(filePath);
                        // 缓冲区
                        byte[] buffer = new byte[SystemConstant.bufferSize];
                        // Ceiling division of the file length by the buffer size: a file 2.5
                        // buffers long gives 2, and the remainder check raises it to 3.
                        total = filePath.length() / SystemConstant.bufferSize;
                        if (filePath.length() % SystemConstant.bufferSize != 0) {
                            total++;
                        }
                        String fileName = filePath.getName();
                        int dotIndex = fileName.lastIndexOf(".");
                        // For "report.pdf" this yields ".pdf"; the last dot is used, so "a.tar.gz"
                        // gives ".gz".
                        exp = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
                        // read may fill less than the whole buffer, especially on the last pass,
                        // so only lenth bytes are copied out before encoding; otherwise stale
                        // bytes from the previous read would be sent.
                        while ((lenth = inputFile.read(buffer)) != -1) {
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        inputFile.close();
                        // An empty file gives no slices, so the screen finishes as if no
                        // attachment were chosen.
                        if (byteArrayList.isEmpty()) {
                            stopProgressDialog();
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        // Starts the chain at slice 0; every later slice is started by
                        // uploadHandler.
                        fileIndex = 0;
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        stopProgressDialog();
                        byteArrayList.clear();
                        Toast.makeText(mContext, "附件读取失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else {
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
     * Reuses the existing dialog if one is open, so repeated calls show the same instance.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that the next startProgressDialog builds a new dialog instead of showing
            // a dismissed one.
            progressDialog = null;
        }
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.supervise_notification) + getString(R.string.message_rectify));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Fills a two-choice list and its spinner adapter.
     */
    private void getData() {
        SuperviseNotificationCancelWayList = new ArrayList<String>();
        SuperviseNotificationCancelWayList.add("通过");
        SuperviseNotificationCancelWayList.add("驳回");
        SuperviseNotificationCancelWayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SuperviseNotificationCancelWayList);
        SuperviseNotificationCancelWayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the current attachment as it was.
        if(resultCode==RESULT_OK){
            if(requestCode==QueryAttachmentFileInforCode){
                Uri uri = data.getData();
                if("file".equalsIgnoreCase(uri.getScheme())){
                    attachPath = uri.getPath();
                    filePath = new File(attachPath);
                    et_modify_attachment_message.setText(filePath.getName());
                    return;
                }
                // Other Uris are turned into a path through FileToolUtils. If none is found, the
                // old attachment stays and the user is told so.
                if(Build.VERSION.SDK_INT>19){ // 4.4以上
                    String theFilePath = FileToolUtils.getPath(this,uri);
                    if(theFilePath==null){
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    filePath = new File(attachPath);
                    et_modify_attachment_message.setText(filePath.getName());
                } else{
                    // This branch has no null check, so the File is built from whatever path comes
                    // back.
                    attachPath = FileToolUtils.getRealPathFromURI(this,uri);
                    filePath = new File(attachPath);
                    et_modify_attachment_message.setText(filePath.getName());
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Acts on ACTION_DOWN only, so one tap opens one picker, not one per event of the gesture.
        if(motionEvent.getAction()== MotionEvent.ACTION_DOWN){
            if (view == et_modify_time_message) {
                DateAndTimePickerUtil dateAndTimePickerUtil = new DateAndTimePickerUtil();
                dateAndTimePickerUtil.showDatePickerDialog(et_modify_time_message, mContext);
            }
        }
        // Returning false lets the view go on with its normal touch handling.
        return false;
    }

    /**
     * Uploads one slice on its own thread and reports the reply to the handler it was given.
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
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "uploadAttachment");
            stringMap.put("fileSlice", fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // Slices are numbered from 1 for the server, so the first slice, at index 0, goes as
            // "1".
            stringMap.put("sort", String.valueOf(sort + 1));
            // Every slice carries the same total, so the server can tell when all parts of the
            // uuid have arrived.
            stringMap.put("total", String.valueOf(total));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // Advanced before the message is posted, so the handler already sees the index of
                // the next slice to send.
                fileIndex++;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // -2 marks no reply; uploadHandler treats any code other than 5 as an error
                // carrying a String.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
