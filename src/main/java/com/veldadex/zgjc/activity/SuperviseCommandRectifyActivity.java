/*
 * Lets the user record how a supervise command was rectified: a date, a description and an
 * optional attachment. The record goes to a server, and if a file was picked, that file is
 * uploaded in Base64 slices. The command arrives as JSON in the starting intent. The rectify
 * button validates the fields, builds a SuperviseCommandRectify and, after a confirmation dialog,
 * runs ComfirmAsynTask. That task posts the record and keeps the returned uuid, which
 * onPostExecute uses to read the file into byteArrayList and start the first UploadFileThread.
 * Each thread posts one slice and reports to uploadHandler, which starts the next slice until the
 * list runs out, then sets RESULT_OK and finishes.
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
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.SuperviseCommand;
import com.veldadex.zgjc.Element.SuperviseCommandRectify;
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
 * 监察指令书整改
 */
public class SuperviseCommandRectifyActivity extends AppCompatActivity implements View.OnTouchListener {
    private Context mContext;
    private EditText et_modify_time_message;
    /**
     * Handles replies where what is 2 as a JSON object with success and msg, and any other what as
     * a plain text message; a true success finishes the screen with RESULT_OK.
     */
    private Handler handler;
    /**
     * Receives each slice reply from UploadFileThread on the main thread and either sends the next
     * slice or ends the upload.
     */
    private Handler uploadHandler;
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so every
     * start after a stop builds a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;
    private List<String> SuperviseNotificationCancelWayList;
    private ArrayAdapter<String> SuperviseNotificationCancelWayAdapter;
    private EditText et_modify_opinion_message;
    private EditText et_modify_attachment_message;
    private Button bt_problem_rectify;
    private Button bt_problem_close;
    private SuperviseCommand superviseCommand;
    private SuperviseCommandRectify superviseCommandRectify;
    /**
     * Set by ComfirmAsynTask on its worker thread and shown as a toast in onPostExecute.
     */
    private String returnMessage;
    /**
     * 1 after a successful submit and -1 after a failure; onPostExecute branches on this value.
     */
    private int state;
    /**
     * File chosen in onActivityResult; while it is null, a successful submit finishes without any
     * upload.
     */
    private File filePath;
    private String attachPath = "";
    private final int PermissionInfoCode = 28;
    private int index = -1;
    private int indexPosition = -1;
    /**
     * Number of slices: the file length divided by SystemConstant.bufferSize, rounded up. It is
     * sent unchanged with every slice.
     */
    long total = -1;
    /**
     * Byte count of the last read, -1 once the end of the file is reached.
     */
    int lenth = -1;
    /**
     * Identifier returned by the submit request; every slice is sent with it so the server can
     * join the slices to the record.
     */
    String uuid = "";
    /**
     * Extension of the chosen file including its dot, or empty when the name has no dot.
     */
    String exp = "";
    /**
     * Base64 text of each slice in file order; cleared when the upload ends or fails, so a later
     * attempt starts from an empty list.
     */
    ArrayList<String> byteArrayList = new ArrayList<>();
    /**
     * Zero-based index of the next slice to send; reset to 0 before the first slice and advanced
     * by the upload thread after each non-null reply.
     */
    private int fileIndex = 1;
    JSONArray jsonArrayList;
    private String idCard;
    private String personName;
    private String allName;
    /**
     * Request code of the file chooser; onActivityResult only handles results carrying this code.
     */
    private final int QueryAttachmentFileInforCode = 26;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_notification_rectify);

        Intent intent = getIntent();
        //将intent中的字符串类型的通知书实体类通过Gson解析成数据实体
        String superviseCommandString = intent.getStringExtra("superviseCommand");
        // Only the parsed command's id is used, copied into the rectification record on submit.
        superviseCommand = new Gson().fromJson(superviseCommandString, SuperviseCommand.class);

        //上传整改指令书的声明handler对象并重写方法
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is closed first, so the success and failure paths both leave no
                // spinner behind.
                stopProgressDialog();
                if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                //设置返回值
                                Intent intent = new Intent();
                                // An empty intent with RESULT_OK tells the calling screen that the
                                // command was rectified.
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
                } else {
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        //上传附件信息
        uploadHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    try {
                        // The thread that sent this reply has already advanced fileIndex, so it
                        // now names the next slice; a reply without a success key counts as
                        // success here. Example with three slices: the replies move fileIndex to 1
                        // and then 2, sending sort values 2 and 3; the third reply makes it 3,
                        // which is not below the size, so the else branch ends the upload.
                        if (fileIndex < byteArrayList.size() && ((JSONObject) msg.obj).optBoolean("success", true)) {
                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                        } else {
                            try {
                                //获取资源服务器返回的信息
                                stopProgressDialog();
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                boolean hasSuccess = jsonObject.has("success");
                                if (hasSuccess) {
                                    // Cleared as soon as the final reply is known, so a retry does
                                    // not append to the old slices.
                                    byteArrayList.clear();
                                    boolean successMessage = jsonObject.getBoolean("success");
                                    if (successMessage) {
                                        String result = "上传成功";
                                        //设置返回值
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
                    // Any other what, sent by the thread when no JSON came back, aborts the
                    // upload: the slices are dropped and the text message is shown.
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };


        //初始化标题
        initTopTitle();
        //初始化控件
        initView();
        //初始化复查类型数据
        getData();
        //设置监听
        setListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        et_modify_time_message = (EditText) findViewById(R.id.et_modify_time_message);
        et_modify_opinion_message = (EditText) findViewById(R.id.et_modify_opinion_message);
        et_modify_attachment_message = (EditText) findViewById(R.id.et_modify_attachment_message);

        bt_problem_rectify = (Button) findViewById(R.id.bt_problem_rectify);
        bt_problem_close = (Button) findViewById(R.id.bt_problem_close);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // The date field never takes focus, so no keyboard appears; onTouch opens a date picker
        // instead.
        et_modify_time_message.setFocusable(false);
        et_modify_time_message.setFocusableInTouchMode(false);
        et_modify_time_message.setOnTouchListener(this);

        // The attachment field is also not editable; a click opens the system file chooser, and
        // the chosen name is written back in onActivityResult.
        et_modify_attachment_message.setFocusable(false);
        et_modify_attachment_message.setFocusableInTouchMode(false);
        et_modify_attachment_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用系统文件管理器
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Any MIME type is accepted, and CATEGORY_OPENABLE limits the choice to Uris that
                // can be opened as a stream.
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, QueryAttachmentFileInforCode);
            }
        });

        //点击整改按钮
        bt_problem_rectify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current user's details are read from the shared person map on every click.
                idCard = SystemConstant.person_map.get("idCard").toString();
                personName = SystemConstant.person_map.get("personName").toString();
                allName = SystemConstant.person_map.get("allName").toString();
                // Date is checked first, then description; the attachment is optional.
                if (TextUtils.isEmpty(et_modify_time_message.getText())) {
                    Toast.makeText(mContext, "请输入整改日期", Toast.LENGTH_SHORT).show();
                    et_modify_time_message.requestFocus();
                } else if (TextUtils.isEmpty(et_modify_opinion_message.getText())) {
                    Toast.makeText(mContext, "请输入整改情况", Toast.LENGTH_SHORT).show();
                    et_modify_opinion_message.requestFocus();
                } else {
                    superviseCommandRectify = new SuperviseCommandRectify();
                    superviseCommandRectify.setSuperviseCommandId(superviseCommand.getId());
                    superviseCommandRectify.setRectifyDate(et_modify_time_message.getText().toString());
                    superviseCommandRectify.setRectifyCondition(et_modify_opinion_message.getText().toString());
                    // Stores the file name shown in the field, which is empty when no file was
                    // chosen.
                    superviseCommandRectify.setRectifyFileName(et_modify_attachment_message.getText().toString());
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
                                    // The task's onPreExecute also starts the dialog;
                                    // startProgressDialog reuses the existing one while it is not
                                    // null.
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
     * 显示加载条
     */
    private void startProgressDialog() {
        // The dialog is only built when none exists, so repeated calls show the same instance.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }

    /**
     * 关闭加载条
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Reset to null so the next start creates a new dialog instead of reusing a dismissed
            // one.
            progressDialog = null;
        }
    }

    /**
     * 初始化标题
     */
    private void initTopTitle() {
        //添加标题栏
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText("监察指令书整改");
        // The back text or icon simply closes the screen without setting a result.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * 获取数据
     */
    private void getData() {
        //获取复查类型
        SuperviseNotificationCancelWayList = new ArrayList<String>();
        // Two review choices fill the list that backs the spinner adapter built below.
        SuperviseNotificationCancelWayList.add("通过");
        SuperviseNotificationCancelWayList.add("驳回");
        SuperviseNotificationCancelWayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, SuperviseNotificationCancelWayList);
        SuperviseNotificationCancelWayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryAttachmentFileInforCode) {

                Uri uri = data.getData();
                // A file Uri already holds a file system path, so it is used without resolving.
                if ("file".equalsIgnoreCase(uri.getScheme())) {//file协议的Uri直接取路径
                    attachPath = uri.getPath();
                    filePath = new File(attachPath);
                    et_modify_attachment_message.setText(filePath.getName());
                    return;
                }
                // Above API 19, FileToolUtils.getPath resolves the Uri. A null result shows a
                // toast and returns, keeping any previously chosen file.
                if (Build.VERSION.SDK_INT > 19) {
                    String theFilePath = FileToolUtils.getPath(this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    filePath = new File(attachPath);
                    et_modify_attachment_message.setText(filePath.getName());
                } else {
                    // On API 19 and below, the path is looked up with getRealPathFromURI instead.
                    attachPath = FileToolUtils.getRealPathFromURI(this, uri);
                    filePath = new File(attachPath);
                    et_modify_attachment_message.setText(filePath.getName());

                }
            }
            // The superclass call is reached only for results with RESULT_OK.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN opens the picker, so one touch gesture opens it once.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view == et_modify_time_message) {
                DateAndTimePickerUtil dateAndTimePickerUtil = new DateAndTimePickerUtil();
                // 显示整改完成时间
                dateAndTimePickerUtil.showDatePickerDialog(et_modify_time_message,
                        mContext);
            }
        }
        // Returning false leaves the touch unconsumed, so normal view handling still runs.
        return false;
    }


    /**
     * 下面这个方法里面进行提交整改内容
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            /**
             * 将整改数据实体转换为Json字符串
             */
            Gson gson = new Gson();
            // Serialised on the worker thread from the record built by the click handler before
            // this task was started.
            String superviseNotificationRectifyJson = gson.toJson(superviseCommandRectify);
            /*
             * 利用map存储方法名称及需要上传给服务器的参数
             */
            //接口路径,如果IP地址发生变化,需要修改这里
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            // The outer map is the request envelope; the inner map, sent under sql, names the
            // method rectifySuperviseCommand and carries its arguments.
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "rectifySuperviseCommand");
            stringMap.put("superviseCommandRectifyJson", superviseNotificationRectifyJson);
            // Identity fields are added only when present in the person map.
            if (SystemConstant.person_map.get("idCard") != null && SystemConstant.person_map.get("idCard") != "") {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard"));
            }
            if (SystemConstant.person_map.get("personName") != null && SystemConstant.person_map.get("personName") != "") {
                stringMap.put("personName", SystemConstant.person_map.get("personName"));
            }

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            //利用工具类来存储map,并且用post方式请求服务器存储
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // Blocking POST; it runs here on the AsyncTask worker thread, off the main thread.
            httpUrlConnectionUtils.connect();
            //获取返回值
            JSONObject jsonObject = httpUrlConnectionUtils.getJsonObjectResult();
            // A true success stores msg, uuid and state 1. A false success stores msg with -1. A
            // missing success key stores 提交失败 with -1. A null reply stores the busy message with
            // -1.
            if (jsonObject != null) {
                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            //设置文本的返回信息
                            returnMessage = result;
                            //获取UUID
                            uuid = jsonObject.getString("uuid");
                            //设置文本的代表成功的返回码
                            state = 1;
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            //设置文本的返回信息
                            returnMessage = returnMsg;
                            //设置文本的代表失败的返回码
                            state = -1;
                        }
                    } else {
                        state = -1;
                        //设置文本的返回信息
                        returnMessage = "提交失败";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //设置文本的返回信息
                returnMessage = "服务器忙，请稍后...";
                //设置文本的代表失败的返回码
                state = -1;
            }
            // Results travel to onPostExecute through the state, returnMessage and uuid fields,
            // not through the return value.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the spinner shows during the
            // request.
            startProgressDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (state == 1) {
                // Upload starts only when a file was chosen and the server returned a usable uuid;
                // the text null in any letter case counts as no uuid.
                if (filePath != null && uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                    try {//开始上传文件
                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant.bufferSize];
                        // Rounds the slice count up. For example, with a slice size of 1024 and a
                        // 2500-byte file, 2500 / 1024 gives 2, the remainder 452 is not zero, so
                        // total becomes 3.
                        total = filePath.length() / (SystemConstant.bufferSize);
                        if (filePath.length() % (SystemConstant.bufferSize) != 0) {
                            total += 1;
                        }
                        String fileName = filePath.getName();
                        // Takes the text from the last dot: report.final.pdf gives .pdf, and a
                        // name without a dot gives an empty string.
                        exp = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        // Each read is copied into an array of exactly the bytes read, so a short
                        // last slice carries no stale bytes from the buffer. NO_WRAP keeps each
                        // slice on one line.
                        while ((lenth = inputFile.read(buffer)) != -1) {
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        inputFile.close();
                        // Reset before the first send so the chain starts at slice 0, even if an
                        // earlier upload left it elsewhere.
                        fileIndex = 0;
                        // A zero-byte file yields no slices, so the submit is treated as complete
                        // without any upload request.
                        if (byteArrayList.isEmpty()) {
                            stopProgressDialog();
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        //下面这个方法里面进行上传文件的子服务
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();

                    } catch (IOException e) {
                        // A read failure drops any partly built slices and keeps the screen open
                        // with an error toast.
                        e.printStackTrace();
                        byteArrayList.clear();
                        stopProgressDialog();
                        Toast.makeText(mContext, "附件上传失败", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // With no file or no usable uuid, the successful submit alone finishes the screen.
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                //设置返回值
                setResult(RESULT_OK);
                finish();
                return;
            }
            // On failure the screen stays open with the fields filled, so the user can submit
            // again.
            stopProgressDialog();
            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传附件信息
     */
    class UploadFileThread extends Thread {
        private Handler mHandler;
        private String fileSlice;
        private String uuid;
        private String exp;
        /**
         * Zero-based slice index; it is sent to the server as a one-based sort value.
         */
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
            // Runs off the main thread, so results go back only through mHandler messages.
            super.run();
            //接口路径,如果IP地址发生变化,需要修改这里
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            //方法名
            stringMap.put("methodCode", "uploadAttachment");
            //文件流
            stringMap.put("fileSlice", fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // The server receives positions 1 to total, for example 1, 2 and 3 for three slices.
            stringMap.put("sort", String.valueOf(sort + 1));
            stringMap.put("total", String.valueOf(total));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            //利用工具类来存储map,并且用post方式请求服务器存储
            HttpUrlConnectionUtils httpUrlConnectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            httpUrlConnectionUtils.connect();
            JSONObject jsonObject = httpUrlConnectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // The shared fileIndex is advanced before posting so the handler reads the next
                // slice's index; it is not advanced on a null reply, which ends the upload
                // instead.
                fileIndex++;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // What -2 sends uploadHandler into its abort branch, which clears the slices and
                // shows this text.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }

        }
    }

}
