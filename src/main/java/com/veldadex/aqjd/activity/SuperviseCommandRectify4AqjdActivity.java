/*
 * Lets the user submit a rectification for a supervision command: they pick a date, describe the
 * condition, optionally choose an attachment, and confirm in a dialog. ComfirmAsynTask posts the
 * rectification JSON to the proxy service and, on success, keeps the uuid the server returns. If a
 * file was chosen, onPostExecute reads it into Base64 slices and UploadFileThread sends them one
 * at a time. Each reply returns to uploadHandler on the main thread, which starts the next slice
 * or ends the chain, so the steps share fileIndex, byteArrayList, uuid, exp and total. A
 * successful end sets RESULT_OK and closes the screen.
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
import com.veldadex.aqjd.Element.SuperviseCommand4Aqjd;
import com.veldadex.aqjd.Element.SuperviseCommandRectify4Aqjd;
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
 * 监察指令整改
 */
public class SuperviseCommandRectify4AqjdActivity extends AppCompatActivity implements View.OnTouchListener {
    private Context mContext;
    /**
     * Command being rectified, rebuilt with Gson from the "superviseCommand4Aqjd" intent extra;
     * only its id is sent with the rectification.
     */
    private SuperviseCommand4Aqjd superviseCommand4Aqjd;

    /**
     * Not focusable; the date is entered only through the picker opened in onTouch.
     */
    private EditText et_modify_time_message;//时间
    private EditText et_modify_opinion_message;//意见
    /**
     * Not focusable; tapping it opens the system file chooser, and it then shows only the chosen
     * file's name.
     */
    private EditText et_modify_attachment_message;//附件


    private ArrayAdapter<String> SuperviseNotificationCancelWayAdapter;
    private List<String> SuperviseNotificationCancelWayList;
    private Handler handler;
    private CustomProgressDialog progressDialog = null;

    private Button bt_problem_rectify;//整改
    private Button bt_problem_close;//关闭当前页
    private String allName;
    private String idCard;
    private String personName;
    /**
     * File chosen in onActivityResult; when null, a successful submission finishes the screen
     * without any upload.
     */
    private File filePath;//文件路径
    /**
     * Receives one message per uploaded slice from UploadFileThread and decides whether to send
     * the next one.
     */
    private Handler uploadHandler;

    /**
     * Written by ComfirmAsynTask on its background thread and read in onPostExecute; holds the
     * server "msg" or a local failure text.
     */
    private String returnMessage;
    /**
     * Result of the submit request: 1 when the server reported success, -1 for any failure.
     */
    private int state;

    JSONArray jsonArrayList;
    private String attachPath = "";
    private SuperviseCommandRectify4Aqjd superviseCommandRectify4Aqjd;


    private final int PermissionInfoCode = 28;
    private int index = -1;
    private int indexPosition = -1;

    /**
     * Number of slices the attachment is split into, computed in onPostExecute and sent with every
     * slice as "total".
     */
    long total = -1;
    /**
     * Byte count of the latest read in the slicing loop; the last slice may be shorter than the
     * buffer.
     */
    int lenth = -1;
    /**
     * Server-issued key from the submit response that ties every uploaded slice to this
     * rectification.
     */
    String uuid = "";
    /**
     * Extension of the attachment including its dot, for example ".pdf" for "report.pdf", or empty
     * when the name has no dot.
     */
    String exp = "";
    /**
     * Base64 text of each slice in file order; cleared whenever an upload chain ends.
     */
    ArrayList<String> byteArrayList = new ArrayList<>();
    /**
     * Index of the next slice to send. UploadFileThread advances it before posting its reply, so
     * uploadHandler sees the following index.
     */
    private int fileIndex = 1;
    /**
     * Request code that lets onActivityResult match the file chooser's result.
     */
    private final int QueryAttachmentFileInforCode = 26;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_notification_rectify_aqjd);
        // Gson leaves this null if the extra is missing, and the submit click reads its id.
        superviseCommand4Aqjd = new Gson().fromJson(getIntent().getStringExtra("superviseCommand4Aqjd"), SuperviseCommand4Aqjd.class);


        //获取意见结果
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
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
                                String string = jsonObject.optString("msg");
                                Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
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

        // Drives the sequential upload. A what of 5 holds the server reply for one slice; any
        // other what means no reply came, so the chain stops and the text is shown.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    try {
                        // Continues only while slices remain and the reply does not say success is
                        // false; a reply without "success" counts as success here. Example: with 3
                        // slices, fileIndex is 1 after the first reply and 2 after the second, so
                        // the third slice goes out; after the third reply fileIndex is 3 and the
                        // else branch ends the chain.
                        if (fileIndex < byteArrayList.size() && ((JSONObject) msg.obj).optBoolean("success", true)) {
                            UploadFileThread uploadFileThread = new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total);
                            uploadFileThread.start();
                        } else {
                            try {
                                stopProgressDialog();
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                if (jsonObject.has("success")) {
                                    // Cleared only when the final reply has a "success" key, so a
                                    // later submission starts from an empty list.
                                    byteArrayList.clear();
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success) {
                                        String result = "上传成功";
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        String string = jsonObject.optString("msg");
                                        Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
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
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle();
        initView();
        // Must run after initView, because setListener uses the views it looks up.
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
        // Focus is removed so touching the field opens the picker rather than the keyboard.
        et_modify_time_message.setFocusable(false);
        et_modify_time_message.setFocusableInTouchMode(false);
        et_modify_time_message.setOnTouchListener(this);

        et_modify_attachment_message.setFocusable(false);
        et_modify_attachment_message.setFocusableInTouchMode(false);
        et_modify_attachment_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any MIME type may be chosen; the result comes back in onActivityResult under
                // QueryAttachmentFileInforCode.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, QueryAttachmentFileInforCode);
            }
        });

        bt_problem_rectify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Identity values are read from the shared person_map at click time, before
                // validation.
                idCard = SystemConstant4Aqjd.person_map.get("idCard").toString();
                personName = SystemConstant4Aqjd.person_map.get("personName").toString();
                allName = SystemConstant4Aqjd.person_map.get("allName").toString();

                // Date and condition are required; the attachment field may stay empty, in which
                // case an empty file name is sent.
                if (TextUtils.isEmpty(et_modify_time_message.getText())) {//整改时间
                    Toast.makeText(mContext, "请输入整改日期", Toast.LENGTH_SHORT).show();
                    et_modify_time_message.requestFocus();
                } else if (TextUtils.isEmpty(et_modify_opinion_message.getText())) {//整改情况
                    Toast.makeText(mContext, "请输入整改情况", Toast.LENGTH_SHORT).show();
                    et_modify_opinion_message.requestFocus();
                } else {
                    superviseCommandRectify4Aqjd = new SuperviseCommandRectify4Aqjd();
                    superviseCommandRectify4Aqjd.setSuperviseCommandId(superviseCommand4Aqjd.getId());
                    superviseCommandRectify4Aqjd.setRectifyDate(et_modify_time_message.getText().toString());
                    superviseCommandRectify4Aqjd.setRectifyCondition(et_modify_opinion_message.getText().toString());
                    // Only the displayed file name travels in the JSON; the content goes later as
                    // slices tied to the returned uuid.
                    superviseCommandRectify4Aqjd.setRectifyFileName(et_modify_attachment_message.getText().toString());
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("是否确定提交？")
                            .setCancelText("取消").setConfirmText("确定")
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
                                    // The task's onPreExecute also calls startProgressDialog,
                                    // which reuses the open dialog instead of creating a second
                                    // one.
                                    new ComfirmAsynTask().execute();
                                    startProgressDialog();

                                }
                            }).show();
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
     * 显示进度
     */
    private void startProgressDialog() {
        // The dialog is created lazily and set to null again in stopProgressDialog, so each start
        // after a stop builds a new one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * 停止指示器
     */
    private void stopProgressDialog() {
        // Safe to call repeatedly; after the first call the null check makes later calls do
        // nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 初始化上方标题
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText("监察指令书整改");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getData() {
        // Fills a two-entry list and an adapter with spinner layouts for the pass and reject
        // options.
        SuperviseNotificationCancelWayList = new ArrayList<>();
        SuperviseNotificationCancelWayList.add("通过");
        SuperviseNotificationCancelWayList.add("驳回");
        SuperviseNotificationCancelWayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SuperviseNotificationCancelWayList);
        SuperviseNotificationCancelWayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled chooser, leave the previous attachment
        // as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryAttachmentFileInforCode) {
                Uri uri = data.getData();
                // A "file" URI already carries a usable path, so no resolver lookup is needed.
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    attachPath = uri.getPath();
                    filePath = new File(attachPath);
                    et_modify_attachment_message.setText(filePath.getName());
                    return;
                }
                // On API levels above 19 the path comes from FileTool4AqjdUtils.getPath, and a
                // null result keeps the old selection and shows a message.
                if (Build.VERSION.SDK_INT > 19) {
                    String theFilePath = FileTool4AqjdUtils.getPath(this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    filePath = new File(attachPath);
                    et_modify_attachment_message.setText(filePath.getName());
                } else {
                    // On API 19 and lower the path comes from getRealPathFromURI.
                    attachPath = FileTool4AqjdUtils.getRealPathFromURI(this, uri);
                    filePath = new File(attachPath);
                    et_modify_attachment_message.setText(filePath.getName());
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 日期控件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reacts only to ACTION_DOWN, so one tap opens one picker, and the picker is given the
        // date field.
        if (event.getAction() == MotionEvent.ACTION_DOWN && v == et_modify_time_message) {
            DateAndTimePicker4AqjdUtil dateAndTimePicker = new DateAndTimePicker4AqjdUtil();
            dateAndTimePicker.showDatePickerDialog(et_modify_time_message, mContext);
        }
        // Returning false lets the touch continue through normal view handling.
        return false;
    }

    /**
     * Sends one Base64 slice per run and reports back to the given handler: what 5 with the server
     * JSON, or what -2 with a busy message when no JSON came back.
     */
    class UploadFileThread extends Thread {

        private Handler mHandler;
        private String fileSlice;
        private String uuid;
        private String exp;
        private int sort;
        private long total;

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
            String login = "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]";
            String methodCode = "uploadAttachment";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", methodCode);
            stringMap.put("fileSlice", fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // sort is zero-based here but sent one-based, so the first slice, index 0, goes out as
            // "1".
            stringMap.put("sort", String.valueOf(sort + 1));
            stringMap.put("total", String.valueOf(total));
            paramsMap.put("code", "KYS_WS");//分系统代码
            paramsMap.put("login", login);
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // Advanced on this worker thread before the message is posted, so the handler
                // already sees the index of the next slice.
                fileIndex += 1;
                Message message = Message.obtain();
                message.what = 5;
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
     * Submits the rectification in the background, then in onPostExecute either ends the flow or
     * starts the attachment upload.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // The whole rectification object built in the submit click becomes one JSON string
            // under "superviseCommandRectifyJson".
            String gson = new Gson().toJson(superviseCommandRectify4Aqjd);
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            String login = "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]";
            String methodCode = "rectifySuperviseCommand";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", methodCode);
            stringMap.put("superviseCommandRectifyJson", gson);
            // idCard and personName are added only when the person_map entry is neither null nor
            // the same object as the empty literal.
            if (SystemConstant4Aqjd.person_map.get("idCard") != null && SystemConstant4Aqjd.person_map.get("idCard") != "") {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            }
            if (SystemConstant4Aqjd.person_map.get("personName") != null && SystemConstant4Aqjd.person_map.get("personName") != "") {
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));

            }
            paramsMap.put("code", "KYS_WS");//分系统代码
            paramsMap.put("login", login);
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("success")) {
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            // getString throws if the reply has no "uuid", which skips setting
                            // state to 1.
                            uuid = jsonObject.getString("uuid");
                            state = 1;
                        } else {
                            String string = jsonObject.optString("msg");
                            returnMessage = string;
                            state = -1;

                        }
                    } else {
                        // A reply without a "success" key counts as a failure.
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
                // Upload starts only when a file was chosen and the server returned a real uuid,
                // not an empty value or the text "null" in any case.
                if (filePath != null && uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                    try {
                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                        // Rounds up to whole slices: if bufferSize were 1024 and the file 2500
                        // bytes, 2500 / 1024 gives 2 and the remainder 452 adds one, so total is
                        // 3.
                        total = filePath.length() / SystemConstant4Aqjd.bufferSize;
                        if (filePath.length() % SystemConstant4Aqjd.bufferSize != 0) {
                            total += 1;
                        }
                        String fileName = filePath.getName();
                        int dotIndex = fileName.lastIndexOf(".");
                        exp = dotIndex >= 0 ? fileName.substring(dotIndex) : "";


                        // Reads the whole file into memory as Base64 slices before any request is
                        // sent; each slice is copied out because the buffer is reused on the next
                        // read.
                        while ((lenth = inputFile.read(buffer)) != -1) {

                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);

                            byteArrayList.add(fileSlice);
                        }
                        inputFile.close();
                        // Restarts the chain at the first slice, since an earlier chain may have
                        // left fileIndex anywhere.
                        fileIndex = 0;
                        // An empty file yields no slices, so the submission counts as done and the
                        // screen closes.
                        if (byteArrayList.isEmpty()) {
                            stopProgressDialog();
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        UploadFileThread uploadFileThread = new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total);
                        uploadFileThread.start();

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A read failure discards any slices already made, so no partial upload
                        // starts.
                        byteArrayList.clear();
                        stopProgressDialog();
                        Toast.makeText(mContext, "附件上传失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    stopProgressDialog();
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // Failure keeps the screen open so the user can change the input and submit again.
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
}
