/*
 * Runs the Android screen for filing a new supervise command and, if one is picked, uploading its
 * attachment in slices. Picker screens launched with startActivityForResult fill the form: check
 * persons, check problems, responsible department and attachment. Submitting builds a
 * SuperviseCommand4Aqjd and posts it from ComfirmAsynTask; the reply's uuid then keys a chunked
 * upload. In that upload, UploadFileThread sends one Base64 slice, and uploadHandler starts the
 * next thread until every slice is sent. byteArrayList, fileIndex, total, uuid and exp hold the
 * upload state between these steps, and the progress dialog stays open until the chain ends.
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
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.veldadex.aqjd.Element.SuperviseCommand4Aqjd;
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
 * Implements OnClickListener for the add and delete person buttons, which setListeners registers.
 * It also implements OnTouchListener, whose onTouch opens a date picker when it gets a touch on
 * et_rectify_time.
 */
public class SuperviseCommandInforAdd4AqjdActivity extends AppCompatActivity implements
        View.OnClickListener, View.OnTouchListener {
    /**
     * Holds this activity so that anonymous listeners and handlers can create toasts, intents and
     * dialogs without writing the qualified this.
     */
    private Context mContext;
    /**
     * Request codes for startActivityForResult; onActivityResult compares requestCode against them
     * to tell which picker returned. The add and delete person screens both reuse
     * QueryPersonInforCode, so both results go through the same parsing.
     */
    private final int QueryPersonInforCode = 1;
    private final int QueryWorkableUnitInforCode = 13;
    private final int QueryAttachmentFileInforCode = 26;
    //单位选择后获得的名称（多选）
    private ArrayList<String> selectDepartmentAllName = new ArrayList<>();
    /**
     * 选择的附件的路径
     */
    private String attachPath = "";
    /**
     * Request code passed to requestPermissions in onCreate and matched in
     * onRequestPermissionsResult.
     */
    private final int PermissionInfoCode = 28;
    /**
     * File of the chosen attachment. onPostExecute starts the sliced upload only when this is
     * non-null, so leaving it null makes a submit send the record alone.
     */
    private File filePath;
    

    /**
     * handler receives the server date, message what 6, on the main thread. uploadHandler receives
     * one message per slice reply: what 5 for a JSON reply and -2 when no reply came.
     */
    private Handler handler;
    private Handler uploadHandler;
    /**
     * Byte count from the latest read of the attachment; -1 marks the end of the stream and ends
     * the slicing loop.
     */
    int lenth = -1;
    /**
     * 附件上传的区块的序列号标识符
     */
    String uuid = "";
    /**
     * 选择的附件的类型
     */
    String exp = "";
    /**
     * Number of slices the attachment is split into. Each UploadFileThread sends it so the server
     * can tell when the last slice has arrived.
     */
    long total = -1L;
    private int type;
    private String personName;
    private String idCard;
    /**
     * Base64 text of each attachment slice, in file order; fileIndex points at the next one to
     * send. The failure paths and a completed upload clear it.
     */
    ArrayList<String> byteArrayList = new ArrayList<String>();
    private String allName;
    private String selectedProblemName;
    /**
     * Comma-separated ids of the chosen check problems, with no trailing comma; it is copied into
     * the command at submit.
     */
    private String problemIds;

    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * show after a dismiss uses a new dialog.
     */
    private CustomProgressDialog progressDialog = null;

    private String checkPersonIdCards;
    /**
     * Department id from the department picker; the command sends it while et_workable_depart
     * shows the name.
     */
    private String problemDepartmentId;
    /**
     * ComfirmAsynTask's background work leaves its result here instead of returning it. state 1
     * means the server accepted the command and -1 means it failed; onPostExecute reads both on
     * the main thread.
     */
    private String returnMessage;
    private int state;
    /**
     * Starts as the device time and is replaced by the server's date once the what 6 reply parses.
     */
    Date currentDate = new Date();
    JSONArray jsonArrayList;
    /**
     * Raw array of the persons chosen in the last person pick; the delete button rebuilds a list
     * from it.
     */
    JSONArray jsonArrayPerson;

    private EditText et_check_persons;
    private EditText et_check_problem;
    private EditText et_attachment;
    private EditText et_workable_depart;
    private EditText et_rectify_time;
    private EditText et_problem_dis;
    private EditText et_rectify_request;
    private Button bt_submit;

    /**
     * 选中的问题
     */
    private ArrayList<CheckProblem4Aqjd> selectedArrayList;

    /**
     * Built anew on every submit that passes validation, then turned into JSON by ComfirmAsynTask.
     */
    private SuperviseCommand4Aqjd superviseCommand4Aqjd;


    //选择检查问题
    private int QueryProblemforCode = 12;

    /**
     * 选择的责任部门
     */
    private WorkUnit4Aqjd workableUnit;


    /**
     * 添加的检查人员信息
     */
    private ArrayList<PersonInfor4Aqjd> personInfoList;
    /**
     * Index of the next slice to upload. onPostExecute sets it to 0, and UploadFileThread raises
     * it by one after each slice that gets a reply.
     */
    private int fileIndex = 1;
    private int indexPosition = -1;
    CheckInfo4Aqjd checkInfo4Aqjd;
    private ImageButton ib_seachspe_add_more;
    private ImageButton ib_seachspe_delete_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the form, asks for any missing permissions, creates both handlers and starts the
        // server date request.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_command_infor_add_aqjd);
        //动态申请未授权的权限
        List<String> permissionList = new ArrayList<>();
        // Collects only the permissions not yet granted, so that a single request covers them all.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Asks only when something is missing; any refusal then closes the screen in
        // onRequestPermissionsResult.
        if (!permissionList.isEmpty()){//存在未授权的权限
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(this,permissions,PermissionInfoCode);
        }

        // Handler for replies from the background threads. It runs on the thread that creates it,
        // here the main thread, so it can touch views.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Every message dismisses the progress dialog first, whatever its what value is.
                stopProgressDialog();
                // Shows the server's msg whether success is true or false; replies with no success
                // key show nothing.
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = ((JSONObject) msg.obj);
                        boolean data = jsonObject.has("success");
                        if (data) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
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
                    JSONObject jsonObject = null;
                    String result = "";
                    try {
                        jsonObject = ((JSONObject) msg.obj);
                        boolean data = jsonObject.has("success");
                        if (data) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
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
                        String list = jsonObject.getString("list");
                        if (list != null && !"".equals(list) && !"NULL".equals(list)) {
                            jsonArrayList = new JSONArray(list);
                            if (jsonArrayList != null && jsonArrayList.length() > 0) {
                                indexPosition = 0;
                                String message = jsonArrayList.getString(indexPosition);
                                //存在附件
                                if (attachPath != null && !"".equals(attachPath)) {
                                    String[] messageString = message.split("_");
                                    uuid = messageString[3];
                                    try {
                                        byteArrayList.clear();
                                        if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                            final File file = new File(attachPath);
                                            FileInputStream inputFile = new FileInputStream(file);
                                            byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                            total = file.length() / SystemConstant4Aqjd.bufferSize;
                                            if(file.length() % SystemConstant4Aqjd.bufferSize != 0) {
                                                total =  total + 1;
                                            }
                                            String fileName = file.getName();
                                            exp = fileName.substring(fileName.lastIndexOf("."));
                                            while ((lenth = inputFile.read(buffer)) != -1) {
                                                byte[] bufferRead = new byte[lenth];
                                                System.arraycopy(buffer,0,bufferRead,0,lenth);
                                                String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                byteArrayList.add(fileSlice);
                                            }
                                            inputFile.close();
                                            fileIndex = 0;
                                            //上传文件
                                            startProgressDialog();
                                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex,total).start();
                                        } else {
                                            String returnMsg = jsonObject.optString("msg");
                                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    //不存在附件
                                    String[] messageString = message.split("_");
                                    uuid = messageString[3];
                                    try {
                                        //上传的项号
                                        String code = messageString[1];
                                        int index = Integer.parseInt(code);
                                        byteArrayList.clear();
                                        if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                            File file = new File("message");
                                            FileInputStream inputFile = new FileInputStream(file);
                                            byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                            total = file.length() / SystemConstant4Aqjd.bufferSize;
                                            if(file.length() % SystemConstant4Aqjd.bufferSize != 0) {
                                                total =  total + 1;
                                            }
                                            String fileName = file.getName();
                                            exp = fileName.substring(fileName.lastIndexOf("."));
                                            while ((lenth = inputFile.read(buffer)) != -1) {
                                                byte[] bufferRead = new byte[lenth];
                                                System.arraycopy(buffer,0,bufferRead,0,lenth);
                                                String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                byteArrayList.add(fileSlice);
                                            }
                                            inputFile.close();
                                            fileIndex = 0;
                                            //上传文件
                                            startProgressDialog();
                                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex,total).start();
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
                    // Reply to GetCurrentDateThread. The date sits inside "result", which is
                    // itself a JSON string and needs a second parse.
                    try {
                        JSONObject jsonObject = ((JSONObject) msg.obj);
                        boolean data = jsonObject.has("success");
                        if (data) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String result = jsonObject.getString("result");
                                JSONObject jsonObject2 = new JSONObject(result);
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    // The format matches the "format" argument that
                                    // GetCurrentDateThread sends, for example "2020-03-15". If
                                    // parsing fails, currentDate keeps its earlier value.
                                    currentDate = sdf.parse(jsonObject2.getString("currentDate"));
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
                    // Any other what value carries a plain String to show, such as the "server
                    // busy" text.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        //文件上传
        uploadHandler = new Handler() {
            // Drives the slice upload: each reply either starts the next slice or ends the chain.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 5 means UploadFileThread got a JSON reply and has already advanced
                // fileIndex.
                if (msg.what == 5) {
                    try {
                        // Sends the next slice while slices remain and the reply did not report
                        // failure; a reply without a success key counts as success. For example,
                        // with 3 slices, replies 1 and 2 start slices 2 and 3, and reply 3 finds
                        // fileIndex equal to 3 and falls to the else branch.
                        if (fileIndex < byteArrayList.size() && ((JSONObject) msg.obj).optBoolean("success", true)) {
                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex,total).start();
                        }else{
                            try {
                                stopProgressDialog();
                                JSONObject jsonObject = ((JSONObject) msg.obj);
                                boolean data = jsonObject.has("success");
                                if (data) {
                                    // Drops the slices once a reply states success or failure, so
                                    // the next submit starts from an empty list.
                                    byteArrayList.clear();
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success) {
                                        String result = "上传成功";
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                        // Closes the screen only when the final slice is accepted;
                                        // a failure leaves the form open and shows the server's
                                        // msg.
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
                } else  {
                    // what -2 comes from UploadFileThread when the server gave no reply. The chain
                    // stops, the slices are dropped and the busy message is shown.
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // initView must run before setListeners, which calls methods on the fields that initView
        // fills.
        initTopTitle();
        initView();
        setListeners();
        //获取当前时间
        new GetCurrentDateThread(handler).start();
    }

    /**
     * Creates the dialog only when none exists, so calling this twice shows the same dialog again
     * instead of stacking two.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();
    }

    // 关闭进度条
    private void stopProgressDialog() {
        // Nulling the field after dismiss lets startProgressDialog build a fresh dialog next time.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 分片上传附件
     *
     */
    class UploadFileThread extends Thread {
        /**
         * Everything one slice request needs, copied in at construction. That copy does not
         * protect fileIndex, which run still changes directly on the activity.
         */
        private Handler mHandler;
        private String fileSlice;
        private String uuid;
        private String exp;
        private int sort;
        private long total;

        /**
         * sort is the zero-based slice index and total the slice count.
         */
        public UploadFileThread(Handler handler, String fileSlice, String uuid, String exp, int sort,long total) {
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
            // The same endpoint serves all three requests; the remote method is picked by
            // "methodCode" inside the "sql" map.
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            //封装上传的参数
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            // paramsMap is the outer envelope; stringMap, nested under "sql", holds the method
            // name and its arguments.
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "uploadAttachment");
            stringMap.put("fileSlice",fileSlice);
            stringMap.put("uuid",uuid);
            stringMap.put("exp",exp);
            // The server gets a one-based position: the slice at fileIndex 0 goes out as sort "1"
            // and the last as sort equal to total.
            stringMap.put("sort",String.valueOf(sort+1));
            // Sent with every slice so the server can tell when all parts have arrived.
            stringMap.put("total",String.valueOf(total));
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            //调用数据库接口
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // Blocks this background thread until the request ends; a null JSON result is treated
            // as no usable reply.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // Advanced here, before the message is posted, so uploadHandler already sees the
                // index of the next slice to send.
                fileIndex++;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                // -2 sends uploadHandler to its failure branch, which shows obj as text.
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }


    /**
     * 获取服务器当前时间
     *
     */
    class GetCurrentDateThread extends Thread {
        /**
         * Target handler for the what 6 reply.
         */
        private Handler mHandler;

        public GetCurrentDateThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            // Asks the server for its current date in the yyyy-MM-dd format that the what 6 branch
            // parses.
            stringMap.put("methodCode", "getCurrentDate");
            stringMap.put("format", "yyyy-MM-dd");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            //调用数据库接口
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // With no reply nothing is posted, and currentDate keeps the device time.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        // Only the request made in onCreate is handled; other codes are ignored.
        switch(requestCode){
            case PermissionInfoCode:
                // A single refused permission closes the screen after a long toast, and the loop
                // stops at the first refusal.
                if (grantResults.length > 0){
                    for (int result:grantResults){
                        if (result != PackageManager.PERMISSION_GRANTED){
                            Toast.makeText(this, "权限必须同意程序才能正常运行",Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }
                }else{
                    //发生未知错误
                    Toast.makeText(this, "未知错误",Toast.LENGTH_LONG).show();
                    // An empty result array, which Android returns when the request is
                    // interrupted, also closes the screen.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wires the pickers and the submit button. It relies on the views that initView has already
     * filled.
     */
    private void setListeners() {
        // Making these fields unfocusable means a tap raises onClick instead of the soft keyboard,
        // so their values can come only from pickers.
        et_check_persons.setFocusable(false);
        et_check_persons.setFocusableInTouchMode(false);
        et_attachment.setFocusable(false);
        et_attachment.setFocusableInTouchMode(false);
        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);
        et_check_persons.setOnClickListener(this);
        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);
        // Opens the system content chooser for any openable file; the chosen Uri comes back under
        // QueryAttachmentFileInforCode.
        et_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, QueryAttachmentFileInforCode);
            }
        });
        // The department tree screen returns one WorkUnit4Aqjd as JSON under "result".
        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择责任部门
                Intent intent = new Intent(mContext, GetResponDepartmentTree4AqjdActivity.class);
                intent.putExtra("title", getString(R.string.risk_responsible_department));
                startActivityForResult(intent, QueryWorkableUnitInforCode);
            }
        });
        // Checks the required fields in a fixed order and reports only the first one that is
        // empty. Once all are filled, it builds the command and asks for confirmation.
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
                    //构建实体
                        //责任单位
                        superviseCommand4Aqjd = new SuperviseCommand4Aqjd();
                        // Copies the visible form text into the command; the problem and
                        // department ids come from fields that onActivityResult fills.
                        superviseCommand4Aqjd.setCheckPersonNames(et_check_persons.getText().toString());
                        superviseCommand4Aqjd.setProblemDescription(et_problem_dis.getText().toString());
                        superviseCommand4Aqjd.setRectifyOpinions(et_rectify_request.getText().toString());
                        superviseCommand4Aqjd.setDepartmentId(problemDepartmentId);
                        superviseCommand4Aqjd.setAllName(et_workable_depart.getText().toString());
                        // Integer.parseInt throws when the text is not a whole number, and nothing
                        // here catches it.
                        superviseCommand4Aqjd.setRectifyDays(Integer.parseInt(et_rectify_time.getText().toString()));
                        superviseCommand4Aqjd.setFileName(et_attachment.getText().toString());
                        superviseCommand4Aqjd.setCheckProblemIds(problemIds);
                        //检查人
                        selectDepartmentAllName.clear();
                        // Starts the check department list with the current user's department.
                        // selectDepartmentAllName is cleared first, so names from an earlier
                        // submit do not suppress any.
                        String departmentAllName = SystemConstant4Aqjd.person_map.get("allName").toString();
                        selectDepartmentAllName.add(departmentAllName);
                         // Appends each selected person's department once, in order. With the
                         // user's department A and persons in B, A and C, the result is "A,B,C".
                         if (personInfoList != null && personInfoList.size() != 0) {
                             for (int index = 0; index < personInfoList.size(); index++) {
                                 try {
                                     PersonInfor4Aqjd selectedPersonInfor4Aqjd = personInfoList.get(index);
                                     if(!selectDepartmentAllName.contains(selectedPersonInfor4Aqjd.getAllName())){
                                         departmentAllName = departmentAllName + "," + selectedPersonInfor4Aqjd.getAllName();
                                         selectDepartmentAllName.add(selectedPersonInfor4Aqjd.getAllName());
                                     }
                                 } catch (Exception e) {

                                 }
                             }
                             // Set only after the loop has merged every person's department.
                             superviseCommand4Aqjd.setCheckDepartmentNames(departmentAllName);
                         }else{
                             // With no one picked, the current user alone becomes the check person
                             // list that ComfirmAsynTask sends.
                             personInfoList = new ArrayList<>();
                             PersonInfor4Aqjd personInfor4Aqjd = new PersonInfor4Aqjd();
                             personInfor4Aqjd.setPersonName(SystemConstant4Aqjd.person_map.get("personName").toString());
                             personInfor4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
                             personInfor4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
                             personInfor4Aqjd.setAllName(SystemConstant4Aqjd.person_map.get("allName").toString());
                             personInfoList.add(personInfor4Aqjd);
                             superviseCommand4Aqjd.setCheckDepartmentNames(personInfor4Aqjd.getAllName());
                         }
                        // Nothing is sent until the user confirms; cancelling only closes the
                        // dialog and leaves the built command in place.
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
                                        // The task's onPreExecute shows the progress dialog, and
                                        // the startProgressDialog call after execute shows that
                                        // same dialog again instead of a second one.
                                        sDialog.dismissWithAnimation();
                                        //提交信息并上传附件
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
     * Looks up the form views and prefills the check persons field with the logged-in user's name
     * when person_map has one.
     */
    private void initView() {
        et_check_persons = (EditText) findViewById(R.id.et_check_persons);
        // The user is always listed first; onActivityResult rebuilds the text from this same name.
        if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
            et_check_persons.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
        }
        et_check_problem = (EditText) findViewById(R.id.et_check_problem);
        // Made unfocusable like the fields in setListeners, so a tap opens the problem picker.
        et_check_problem.setFocusable(false);
        et_check_problem.setFocusableInTouchMode(false);
        et_check_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,CheckProblemNotificationQuery4AqjdActivity.class);
                startActivityForResult(intent, QueryProblemforCode);
            }
        });
        // These lookups must finish before setListeners, which registers listeners on these views.
        ib_seachspe_add_more = (ImageButton) findViewById(R.id.ib_seachspe_add_more);
        ib_seachspe_delete_more = (ImageButton) findViewById(R.id.ib_seachspe_delete_more);
        et_attachment = (EditText) findViewById(R.id.et_attachment);
        et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);
        et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);
        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
        bt_submit = (Button) findViewById(R.id.bt_submit);
    }

    /**
     * Sets up the title bar; its left control finishes the activity without saving.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText("添加" + getString(R.string.supervise_command));

        // Leaving this way sets no result for the caller.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SuperviseCommandInforAdd4AqjdActivity.this.finish();

            }
        });

    }

    /**
     * Handles the two person buttons; other views registered with this listener do nothing here.
     */
    @Override
    public void onClick(View v) {
        // The add screen's result comes back under QueryPersonInforCode and replaces the current
        // selection.
        if (v == ib_seachspe_add_more) {
            Intent intent = new Intent(mContext, PersonInforQuery4AqjdActivity.class);
            startActivityForResult(intent, QueryPersonInforCode);
        }
        // The delete screen is opened only when persons have been picked; otherwise a toast
        // explains that there is no joint checker.
        if (v == ib_seachspe_delete_more) {
            if(jsonArrayPerson != null && jsonArrayPerson.length() > 0){
                ArrayList<PersonInfor4Aqjd> personInfor4AqjdList = new ArrayList<>();
                for (int index = 0; index < jsonArrayPerson.length(); index++) {
                    try {
                        // Entries that fail to parse are skipped, so the delete screen may get
                        // fewer persons than jsonArrayPerson holds.
                        PersonInfor4Aqjd selectedPersonInfor4Aqjd = new Gson().fromJson(jsonArrayPerson.getString(index), PersonInfor4Aqjd.class);
                        personInfor4AqjdList.add(selectedPersonInfor4Aqjd);
                    } catch (Exception e) {
                    }
                }
                Intent intent = new Intent(mContext, PersonInforDelete4AqjdActivity.class);
                intent.putExtra("personInfor",new Gson().toJson(personInfor4AqjdList));
                // Reuses QueryPersonInforCode, so the reduced list returned by the delete screen
                // is parsed exactly like an add.
                startActivityForResult(intent, QueryPersonInforCode);
            }else{
                // Moves focus to the person field before the toast.
                et_check_persons.requestFocus();
                Toast.makeText(mContext, "没有其他联合检查人", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * On a touch-down on et_rectify_time, opens the date picker that writes into that field.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v == et_rectify_time) {
                //显示日期
                DateAndTimePicker4AqjdUtil dateAndTimePickerUtil = new DateAndTimePicker4AqjdUtil();
                dateAndTimePickerUtil.showDatePickerDialog(et_rectify_time, mContext);
            }
        }
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }

    /**
     * Results are handled only when the picker returned RESULT_OK; cancelled pickers leave the
     * form unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each block below checks its own request code; at most one matches.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryPersonInforCode) {//选择检查人
                // The list is rebuilt from scratch on every pick, so the returned array is the
                // full selection, not an addition.
                personInfoList = new ArrayList<>();
                try {
                    jsonArrayPerson = new JSONArray(data.getStringExtra("result"));
                    // Puts the current user first, then resets the field text to that name before
                    // the selected names are appended.
                    if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
                        et_check_persons.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
                        PersonInfor4Aqjd personInfor4Aqjd = new PersonInfor4Aqjd();
                        personInfor4Aqjd.setPersonName(SystemConstant4Aqjd.person_map.get("personName").toString());
                        personInfor4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
                        personInfor4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
                        personInfor4Aqjd.setAllName(SystemConstant4Aqjd.person_map.get("allName").toString());
                        personInfoList.add(personInfor4Aqjd);
                    }
                    // With the user A and picks B and C, the field reads "A,B,C" and
                    // personInfoList holds all three.
                    if (jsonArrayPerson.length() > 0){
                        for (int index = 0; index < jsonArrayPerson.length(); index++) {
                            PersonInfor4Aqjd selectedPersonInfor4Aqjd = new Gson().fromJson(jsonArrayPerson.getString(index), PersonInfor4Aqjd.class);
                            if(selectedPersonInfor4Aqjd != null){
                                // Entries that parse to null are left out of both the text and the
                                // list.
                                et_check_persons.append("," + selectedPersonInfor4Aqjd.getPersonName());
                                personInfoList.add(selectedPersonInfor4Aqjd);
                            }
                        }
                    }

                } catch (Exception e) {

                }
            }
            // Department pick: the name goes into the field and the id into problemDepartmentId.
            // If parsing fails, the earlier choice is kept.
            if(requestCode == QueryWorkableUnitInforCode){
                try {
                    // Assigned to the field only after parsing succeeds.
                    WorkUnit4Aqjd workableUnit = new Gson().fromJson(data.getStringExtra("result"), WorkUnit4Aqjd.class);
                    et_workable_depart.setText(workableUnit.getAllName());
                    problemDepartmentId = workableUnit.getDepartmentId();
                    this.workableUnit = workableUnit;
                } catch (Exception e) {

                }
            }
            if (requestCode == QueryAttachmentFileInforCode) {
                // Turns the returned Uri into a file path by one of three routes, depending on its
                // scheme and the API level.
                Uri uri = data.getData();
                // A file Uri already holds the path, so it is used directly and the other routes
                // are skipped.
                if ("file".equalsIgnoreCase(uri.getScheme())) {//使用第三方应用打开
                    attachPath = uri.getPath();
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                    return;
                }
                // Above API 19, FileTool4AqjdUtils.getPath resolves the Uri. A null path shows a
                // toast and keeps the earlier attachment.
                if (Build.VERSION.SDK_INT > 19) {
                    String theFilePath = FileTool4AqjdUtils.getPath(this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                } else {
                    // At API 19 and below, the path comes from getRealPathFromURI instead.
                    attachPath = FileTool4AqjdUtils.getRealPathFromURI(this, uri);
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                }
            }
            //获取所检查的问题
            if (requestCode == QueryProblemforCode) {
                // Problem pick: rebuilds the problem list, the numbered description and the id
                // string from the returned array.
                selectedProblemName = data.getStringExtra("selectedProblemName");
                selectedArrayList = new ArrayList<>();
                String dis = "";
                problemIds = "";
                try {
                    // Each element is one CheckProblem4Aqjd as JSON.
                    JSONArray jsonArray = new JSONArray(data.getStringExtra("result"));
                    if(jsonArray.length() > 0){
                        for (int index = 0; index < jsonArray.length(); index++) {
                            CheckProblem4Aqjd checkProblem4Aqjd = new Gson().fromJson(jsonArray.getString(index), CheckProblem4Aqjd.class);
                            if(checkProblem4Aqjd != null){
                                selectedArrayList.add(checkProblem4Aqjd);
                                // Numbers come from the array position with no separator between
                                // entries: descriptions X and Y give "1.X2.Y".
                                dis = dis + (index + 1) + "." +  checkProblem4Aqjd.getDescription();
                                problemIds = problemIds + checkProblem4Aqjd.getId() + ",";
                            }
                        }
                    }
                    // The problem field shows only how many problems were picked; the descriptions
                    // go into et_problem_dis.
                    et_check_problem.setText(String.valueOf(selectedArrayList.size()));
                    // Drops the trailing comma: ids 3 and 7 build "3,7," and become "3,7".
                    problemIds = problemIds.substring(0,problemIds.length() - 1);
                    et_problem_dis.setText(dis);
                }catch (Exception e){

                }
            }
            // The superclass is called only on the RESULT_OK path.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts the command and the check persons, then starts the attachment upload or closes the
     * screen. Results cross threads through returnMessage, state and uuid, not the return value.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Serialises the command built by the submit click, so the task must run after that
            // step.
            String superviseCommandJson =  new Gson().toJson(superviseCommand4Aqjd);
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            //封装上传的参数
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "addSuperviseCommand");
            stringMap.put("superviseCommandJson", superviseCommandJson);
            // The user's idCard, personName and type2 are sent only when present and non-empty.
            if ((SystemConstant4Aqjd.person_map.get("idCard") != null) && !SystemConstant4Aqjd.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            }
            //用户名
            if ((SystemConstant4Aqjd.person_map.get("personName") != null) && !SystemConstant4Aqjd.person_map.get("personName").equals("")) {
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
            }
            if ((SystemConstant4Aqjd.person_map.get("type2") != null) && !SystemConstant4Aqjd.person_map.get("type2").equals("")) {
                stringMap.put("type2", SystemConstant4Aqjd.person_map.get("type2"));
            }

            // Sent as a JSON array; at submit time it holds at least the current user.
            String checkPersonArray = new Gson().toJson(personInfoList);
            stringMap.put("checkPersonArray", checkPersonArray);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            //调用数据库接口
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means no reply at all and is reported as the server being busy.
            if (jsonObject != null) {
                try {
                    boolean data = jsonObject.has("success");
                    if (data) {
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            try {
                                // uuid keys the attachment upload. A reply without it leaves uuid
                                // as it was, and the upload then depends on that older value.
                                uuid = jsonObject.getString("uuid");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // state 1 tells onPostExecute the record was accepted and an upload
                            // may follow.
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
                // The return value is not used; onPostExecute reads the fields instead.
                return null;
            } else {
                returnMessage = "服务器忙，请稍后...";
                state = -1;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success, the upload runs only with an attachment and a usable uuid that is
            // non-empty and not "NULL" in any case; otherwise the screen closes.
            if (state == 1) {
                //上传附件
                if (filePath != null && uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                    // Reads the whole file into Base64 slices of at most bufferSize bytes; only
                    // the last slice may be shorter.
                    try {
                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                        // Rounds the slice count up. With a buffer size of 1024, a 2500-byte file
                        // gives 2, plus 1 for the 452-byte remainder, so total is 3.
                        total = filePath.length() / SystemConstant4Aqjd.bufferSize;
                        if(filePath.length() % SystemConstant4Aqjd.bufferSize != 0) {
                            total =  total + 1;
                        }
                        String fileName = filePath.getName();
                        // The extension keeps its dot: "report.pdf" gives ".pdf", and a name with
                        // no dot gives an empty string.
                        exp = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        // Each read is copied into an array of exactly lenth bytes, so a short
                        // final read does not encode stale bytes from the buffer.
                        while ((lenth = inputFile.read(buffer)) != -1) {
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer,0,bufferRead,0,lenth);
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        inputFile.close();
                        // Slices are sent in order starting at 0; uploadHandler continues the
                        // chain from here.
                        fileIndex = 0;
                        // An empty file gives no slices, so the record alone counts as saved and
                        // the screen closes with RESULT_OK.
                        if (byteArrayList.isEmpty()) {
                            stopProgressDialog();
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        //上传文件
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex,total).start();
                        // Keeps the dialog up across the whole chain; uploadHandler dismisses it
                        // when the chain ends.
                        startProgressDialog();
                    } catch (IOException e) {
                        // If reading fails, partial slices are dropped and the form stays open;
                        // the command itself was already saved.
                        e.printStackTrace();
                        byteArrayList.clear();
                        stopProgressDialog();
                        Toast.makeText(mContext, "附件上传失败", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Nothing to upload: the server's message is shown and RESULT_OK is returned
                    // to the caller.
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    stopProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // On failure the form stays filled, so the user can submit again.
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog before the background request starts.
            startProgressDialog();
        }
    }
}
