/*
 * Shows an existing check notification, passed as JSON in the launching intent, in a read-only
 * form, and calls one proxy endpoint from worker threads. Each worker posts its reply as a
 * Message: handler reacts to what codes 1, 4 and 6 and toasts any other String payload, while
 * uploadHandler drives a chunked attachment upload. An upload reads a file into Base64 slices in
 * byteArrayList and sends them one per UploadFileThread, each reply triggering the next. The
 * fields uuid, exp, total, fileIndex and byteArrayList are shared across these steps, so they must
 * all be set before the first slice thread starts.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.CheckNotification4Aqjd;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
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
 * Activity whose fields are filled from intentCheckNotification4Aqjd; picker results in
 * onActivityResult and the network threads update the same views and the shared upload state.
 */
public class CheckNotificationDetailDelete4AqjdActivity extends AppCompatActivity {

    /**
     * Request codes compared against requestCode in onActivityResult; they must stay distinct from
     * each other and from QueryProblemforCode for those branches to stay apart.
     */
    private final int QueryPersonInforCode = 1;
    private final int QueryWorkableUnitInforCode = 13;
    private final int QueryAttachmentFileInforCode = 26;
    private Context mContext;
    private Button bt_submimt;
    private EditText et_check_persons;
    private EditText et_check_problem;
    private ImageButton ib_seachspe_add_more;
    private EditText et_rectify_time;
    private EditText et_workable_depart;
    private EditText et_problem_dis;
    private EditText et_rectify_request;
    private String problemDepartmentId;
    /**
     * Problems from the latest problem-selection result, rebuilt from scratch each time that
     * result arrives.
     */
    private ArrayList<CheckProblem4Aqjd> selectedArrayList;
    private ArrayList<String> selectDepartmentAllName = new ArrayList<String>();
    private int type;
    private EditText et_attachment;
    private ImageButton ib_seachspe_delete_more;
    /**
     * Empty means no attachment; the what 4 branch of handler uses this to choose between its two
     * upload paths.
     */
    private String attachPath="";
    private File filePath;
    private String returnMessage;
    private int state;
    private String personName;
    private String checkPersonIdCards;
    private String idCard;
    private String allName;
    private String problemIds;
    private final int PermissionInfoCode = 28;
    /**
     * -1 until handler starts an upload; index then points at the first slice and indexPosition at
     * the first entry of jsonArrayList.
     */
    private int index=-1;
    private int indexPosition=-1;

    /**
     * Raw array from the last person-picker result.
     */
    JSONArray jsonArrayPerson;
    private  Handler handler;
    /**
     * Upload targets from the what 4 reply; only the first entry is ever read.
     */
    JSONArray jsonArrayList;
    private Handler uploadHandler;
    /**
     * Slice count the server is told to expect, a rounded-up division of the file length by
     * SystemConstant4Aqjd.bufferSize; lenth holds the byte count of the latest read.
     */
    long total = -1;
    int lenth = -1;
    /**
     * Upload key from the server and the file extension including its dot, both sent with every
     * slice.
     */
    String uuid = "";
    String exp = "";
    /**
     * Base64 slices of one file in read order; the slice at position i is sent with sort i+1.
     */
    ArrayList<String> byteArrayList = new ArrayList<String>();
    private String selectedProblemName;
    CheckInfo4Aqjd checkInfo4Aqjd;
    /**
     * Null whenever no dialog is showing, see stopProgressDialog.
     */
    private CustomProgressDialog progressDialog = null;
    private WorkUnit4Aqjd workableUnit;
    /**
     * Starts as the device time and is replaced by the server date when the what 6 reply parses.
     */
    Date currentDate = new Date();
    private int QueryProblemforCode=5;
    /**
     * When null or empty, ComfirmAsynTask builds a one-person list from the logged-in user in
     * person_map.
     */
    private ArrayList<PersonInfor4Aqjd> personInfoList;

    private CheckNotification4Aqjd checkNotification4Aqjd;
    CheckNotification4Aqjd intentCheckNotification4Aqjd;
    /**
     * Index of the next slice to send. UploadFileThread increments it on its worker thread before
     * posting its reply, so uploadHandler already sees the advanced value when it decides whether
     * slices remain.
     */
    private int fileIndex=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_check_notification_infor_update_aqjd);
        Intent intent=getIntent();
        // The whole notification arrives as one JSON string; it must be parsed here, before
        // initView, because initView reads every field from it.
        String jsonObject=intent.getStringExtra("checkNotification4Aqjd");
        intentCheckNotification4Aqjd=new Gson().fromJson(jsonObject,CheckNotification4Aqjd.class);

        // Only permissions not yet granted are collected, so no dialog appears when all three are
        // already held. The request is asynchronous: onCreate carries on without waiting and the
        // answer arrives in onRequestPermissionsResult.
        List<String> permissionList = new ArrayList<String>();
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

        // Both Handlers are built before GetCurrentDateThread starts at the end of onCreate,
        // because that thread posts straight to handler.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every reply closes the progress dialog first, whatever its what code.
                stopProgressDialog();
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a success key is dropped without any toast.
                        if(jsonObject.has("success")){
                            boolean isSuccess=jsonObject.getBoolean("success");
                            if(isSuccess){
                                String info=jsonObject.getString("msg");
                                Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                            }else{
                                String info=jsonObject.optString("msg");
                                Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else if(msg.what==4){//提交检查的问题
                    JSONObject jsonObject;
                    String info;
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        if(!jsonObject.has("success"))
                            return;
                        boolean isSuccess=jsonObject.getBoolean("success");
                        if(!isSuccess) {
                            String errorInfo=jsonObject.optString("msg");
                            Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        info=jsonObject.getString("msg");

                    }catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        String list = jsonObject.getString("list");
                        if(list == null || "".equals(list) || "NULL".equals(list)){
                            Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            // Only the first entry is used. It is split on underscores and the
                            // fourth field is the upload key, e.g. "a_b_c_key" gives arr[3] =
                            // "key"; fewer than four fields throws and the outer empty catch ends
                            // this branch silently.
                            jsonArrayList=new JSONArray(list);
                            if(jsonArrayList!=null&&jsonArrayList.length()>0){
                                indexPosition=0;
                                String temp=jsonArrayList.getString(indexPosition);
                                if(attachPath!=null&&!"".equals(attachPath)){
                                    String[] arr=temp.split("_");

                                    uuid=arr[3];

                                    try {
                                        byteArrayList.clear();
                                        // A key that is empty or reads NULL in any letter case
                                        // means nothing to upload, so the screen closes with the
                                        // server message.
                                        if(uuid == null || "".equals(uuid) || "NULL".equals(uuid.toUpperCase())){
                                            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                            finish();
                                        }else{
                                            File file = new File(attachPath);

                                            FileInputStream ins = new FileInputStream(file);

                                            byte [] buffer = new byte [SystemConstant4Aqjd.bufferSize];

                                            // Rounded-up slice count: with a bufferSize of 1024
                                            // and a 2500-byte file, 2500 / 1024 = 2 and the
                                            // remainder 452 adds one, giving total = 3. An empty
                                            // file gives 0.
                                            total = file.length() / SystemConstant4Aqjd.bufferSize;

                                            if(file.length() % SystemConstant4Aqjd.bufferSize != 0){
                                                total += 1;
                                            }

                                            String fileName = file.getName();
                                            // Keeps the dot, so "report.pdf" gives ".pdf"; a name
                                            // without a dot makes substring(-1) throw, and the
                                            // catch below skips the upload.
                                            exp = fileName.substring(fileName.lastIndexOf("."));

                                            while((lenth = ins.read(buffer)) != -1){
                                                // read may fill only part of the buffer, so just the
                                                // first lenth bytes are copied into an exact-size
                                                // array before encoding; NO_WRAP keeps each slice
                                                // free of line breaks.
                                                byte [] buffer2 = new byte [lenth];

                                                System.arraycopy(buffer, 0, buffer2, 0, lenth);

                                                String fileSlice = Base64.encodeToString(buffer2, Base64.NO_WRAP);

                                                byteArrayList.add(fileSlice);
                                            }
                                            ins.close();
                                            // Only the first slice is sent here; later slices are
                                            // sent from uploadHandler using fileIndex.
                                            index = 0;
                                            startProgressDialog();
                                            new UploadFileThread(uploadHandler,byteArrayList.get(index), uuid, exp, index, total).start();
                                        }
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else{//没有附件
                                    // Same key extraction as the attachment path: the fourth
                                    // underscore field is the upload key.
                                    String[] arr=temp.split("_");
                                    uuid=arr[3];

                                    try {
                                        // The parsed value is discarded; the call only checks that
                                        // the second field is numeric, and a non-numeric one
                                        // throws so the catch skips the upload.
                                        Integer.parseInt(arr[1]);

                                        byteArrayList.clear();
                                        if(uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())){
                                            // Opens a file named message relative to the process
                                            // working directory, then slices it exactly as in the
                                            // attachment path above.
                                            File file = new File("message");

                                            FileInputStream ins = new FileInputStream(file);

                                            byte [] buffer = new byte [SystemConstant4Aqjd.bufferSize];

                                            total = file.length() / SystemConstant4Aqjd.bufferSize;

                                            if(file.length() % SystemConstant4Aqjd.bufferSize != 0){
                                                total += 1;
                                            }

                                            String fileName = file.getName();
                                            exp = fileName.substring(fileName.lastIndexOf("."));

                                            while((lenth = ins.read(buffer)) != -1){
                                                byte [] buffer2 = new byte [lenth];

                                                System.arraycopy(buffer, 0, buffer2, 0, lenth);

                                                String fileSlice = Base64.encodeToString(buffer2, Base64.NO_WRAP);
                                                byteArrayList.add(fileSlice);
                                            }
                                            ins.close();
                                            index = 0;
                                            startProgressDialog();
                                            new UploadFileThread(uploadHandler,byteArrayList.get(index), uuid, exp, index, total).start();
                                        }
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else{
                                Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }

                    }catch (Exception e) {

                    }
                }
                else if(msg.what==6){
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if(jsonObject.has("success")){
                            boolean isSuccess=jsonObject.getBoolean("success");
                            if(isSuccess){
                                String info=jsonObject.getString("result");
                                JSONObject existJson=new JSONObject(info);
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    currentDate = sdf.parse(existJson.getString("currentDate"));
                                }catch (Exception e){
                                    e.printStackTrace();

                                }
                            }else{
                                String info=jsonObject.optString("msg");
                                Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // Any other code, such as -2 from SubmitCheckInfoThread, carries a ready
                    // message String in obj.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Drives the slice chain. UploadFileThread always posts what 5, with the server reply as
        // obj, or null when the server did not answer.
        uploadHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // handler接收到消息后就会执行此方法
                if(msg.what == 5 ){
                    try{

                        // While slices remain, the one at fileIndex is sent. When the server did
                        // not answer, fileIndex was not advanced, so the same slice is sent again.
                        if(fileIndex < byteArrayList.size()){
                            new UploadFileThread(uploadHandler,byteArrayList.get(fileIndex),uuid,exp, fileIndex, total).start();
                        }else{
                            // All slices sent: the reply to the last one decides the outcome, and
                            // the slice list is cleared only when that reply carries a success
                            // key.
                            try{
                                stopProgressDialog();
                                JSONObject obj = (JSONObject) msg.obj;
                                if(obj.has("success")){
                                    byteArrayList.clear();
                                    boolean isSuccess = obj.getBoolean("success");
                                    if(isSuccess){
                                        String success = "上传成功";
                                        Toast.makeText(mContext, success, Toast.LENGTH_SHORT).show();
                                        finish();
                                    }else{
                                        String error=obj.optString("msg");
                                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();



                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }


                }else {
                    // Any other code carries a String message in obj.
                    String message = (String) msg.obj;
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // initView must come after the intent is parsed above, because it reads
        // intentCheckNotification4Aqjd.
        initTopTitle();
        initView();
        setListeners();
        // The date reply arrives later on handler as what 6; if the server does not answer nothing
        // is posted and currentDate keeps the device time.
        new GetCurrentDateThread(handler).start();

    }
    /**
     * Creates the dialog lazily and reuses it until stopProgressDialog drops the reference.
     */
    private void startProgressDialog(){
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();
    }

    /**
     * Clearing the reference makes the next startProgressDialog build a fresh dialog; with no
     * dialog this does nothing.
     */
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only PermissionInfoCode is handled. One denied permission shows the toast and closes the
        // screen, and break leaves the loop so finish runs once. An empty result array closes the
        // screen too.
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
                break;

        }


    }
    /**
     * Only turns off focus on the four selector fields, so touching them neither focuses them nor
     * raises the keyboard; no listeners are attached here.
     */
    private void setListeners() {
        et_check_problem.setFocusable(false);
        et_check_problem.setFocusableInTouchMode(false);

        et_rectify_time.setFocusable(false);
        et_rectify_time.setFocusableInTouchMode(false);

        et_check_persons.setFocusable(false);
        et_check_persons.setFocusableInTouchMode(false);

        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);

    }

    /**
     * Fills each field from intentCheckNotification4Aqjd and hides the submit button, so the
     * screen only displays the record. Every getter here needs that object non-null.
     */
    private void initView() {
        bt_submimt = ( Button) findViewById(R.id.bt_submit);
        bt_submimt.setVisibility(View.GONE);
        et_check_persons = ( EditText) findViewById(R.id.et_check_persons);
        et_check_persons.setText(intentCheckNotification4Aqjd.getCheckPersonNames());
        et_check_problem = ( EditText) findViewById(R.id.et_check_problem);
        // Counts comma-separated ids: "3,8,12" gives 3. An empty string still splits into one
        // element and shows 1, and a null id string throws.
        int number=intentCheckNotification4Aqjd.getCheckProblemIds().split(",").length;
        et_check_problem.setText("已选择"+number+"个");
        ib_seachspe_add_more = (ImageButton) findViewById(R.id.ib_seachspe_add_more);
        ib_seachspe_delete_more = (ImageButton) findViewById(R.id.ib_seachspe_delete_more);

        et_attachment = ( EditText) findViewById(R.id.et_attachment);
        et_attachment.setText(intentCheckNotification4Aqjd.getFileName());
        et_attachment.setFocusable(false);
        // The attachment name is display-only: disabled as well as unfocusable.
        et_attachment.setEnabled(false);
        et_attachment.setFocusableInTouchMode(false);

        et_workable_depart = ( EditText) findViewById(R.id.et_workable_depart);
        et_workable_depart.setText(intentCheckNotification4Aqjd.getAllName());
        et_rectify_time = ( EditText) findViewById(R.id.et_rectify_time);
        et_rectify_time.setText(intentCheckNotification4Aqjd.getRectifyTime());
        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        et_problem_dis.setText(intentCheckNotification4Aqjd.getProblemDescription());
        et_problem_dis.setFocusable(false);
        et_problem_dis.setFocusableInTouchMode(false);

        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
        et_rectify_request.setText(intentCheckNotification4Aqjd.getRectifyOpinions());
        et_rectify_request.setFocusable(false);
        et_rectify_request.setFocusableInTouchMode(false);

        et_rectify_request.setEnabled(false);


    }

    /*
     * 初始化头布局
     */
    private void initTopTitle(){
        // Builds the title bar; the back text or image just closes the screen without setting a
        // result.
        TopTitle4AqjdView topTitle= new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.check_notification));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled, and super.onActivityResult is called only inside this
        // block.
        if (resultCode == RESULT_OK) {
            if (requestCode == QueryPersonInforCode) {
                try {
                    // Rebuilds the person field: it starts from the logged-in user's name in
                    // person_map and appends ",name" for each pick, so user A picking B and C
                    // shows "A,B,C". Without a personName entry the old text is kept and picks are
                    // appended to it. Any parse error is swallowed.
                    jsonArrayPerson=new JSONArray(data.getStringExtra("result"));
                    if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
                        et_check_persons.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
                    }
                    if(jsonArrayPerson.length()>0){
                        for(int i=0;i<jsonArrayPerson.length();i++){
                            PersonInfor4Aqjd selectedPersonInfor4Aqjd=new Gson().fromJson(jsonArrayPerson.getString
                                    (i),PersonInfor4Aqjd.class);
                            if(selectedPersonInfor4Aqjd!=null ){
                                et_check_persons.append(","+selectedPersonInfor4Aqjd.getPersonName());
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            if(requestCode==QueryWorkableUnitInforCode){
                try {
                    // The picked unit arrives as one JSON object; its full name goes on screen and
                    // its department id and object are kept in problemDepartmentId and
                    // workableUnit.
                    String result=data.getStringExtra("result");
                    WorkUnit4Aqjd workableUnit4Aqjd=new Gson().fromJson(result,WorkUnit4Aqjd.class);
                    //根据id名称去更改部门
                    et_workable_depart.setText(workableUnit4Aqjd.getAllName());
                    problemDepartmentId=workableUnit4Aqjd.getDepartmentId();
                    workableUnit=workableUnit4Aqjd;

                } catch (Exception e) {
                }

            }

            // Builds numbered descriptions and an id list. Descriptions are joined with no
            // separator, e.g. "1.Leak2.Crack", and numbered by array position, so a null entry
            // leaves a gap in the numbering. Ids 7 and 9 build "7,9," and the trailing comma is
            // cut to "7,9".
            if (requestCode ==QueryProblemforCode) {// 选择问题
                selectedProblemName = data.getStringExtra("selectedProblemName");
                selectedArrayList =new ArrayList<CheckProblem4Aqjd>();
                String dis="";
                problemIds = "";
                try {
                    JSONArray jsonArrayProblem=new JSONArray(data.getStringExtra("result"));
                    if (jsonArrayProblem.length() > 0) {
                        for (int i = 0; i < jsonArrayProblem.length(); i++) {
                            CheckProblem4Aqjd selectedCheckProblem4Aqjd=new Gson().fromJson(jsonArrayProblem.getString
                                    (i),CheckProblem4Aqjd.class);
                            if(selectedCheckProblem4Aqjd!=null){
                                selectedArrayList.add(selectedCheckProblem4Aqjd);
                                dis=dis+(i+1)+"."+selectedCheckProblem4Aqjd.getDescription();
                                problemIds=problemIds+selectedCheckProblem4Aqjd.getId()+",";
                            }
                        }
                    }
                    et_check_problem.setText("已经选择"+selectedArrayList.size()+"个");
                    // With no picks problemIds is empty, substring(0, -1) throws, and the empty
                    // catch leaves et_problem_dis untouched while the count above already shows 0.
                    problemIds = problemIds.substring(0, problemIds.length() - 1);
                    et_problem_dis.setText(dis);
                } catch (Exception e) {
                }

            }
            super.onActivityResult(requestCode, resultCode, data);
    }
    }
    /**
     * Sends the notification for update, then on success uploads filePath in slices under the uuid
     * from the reply. doInBackground only sets returnMessage, state and uuid; onPostExecute reads
     * them on the main thread.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // The record is serialized as it came from the intent; nothing picked on screen is
            // copied into it.
            String checkNotificationJson = new Gson().toJson(intentCheckNotification4Aqjd);

            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "updateCheckNotification");
            stringMap.put("checkNotificationJson",checkNotificationJson);

            // The idCard, personName and type2 entries are each added under the same check on the
            // idCard entry of person_map.
            if (SystemConstant4Aqjd.person_map.get("idCard") != null && SystemConstant4Aqjd.person_map.get("idCard") != "") {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            }if (SystemConstant4Aqjd.person_map.get("idCard") != null && SystemConstant4Aqjd.person_map.get("idCard") != "") {
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
            }if (SystemConstant4Aqjd.person_map.get("idCard") != null && SystemConstant4Aqjd.person_map.get("idCard") != "") {
                stringMap.put("type2", SystemConstant4Aqjd.person_map.get("type2"));
            }
            // Without selected people, the logged-in user from person_map becomes the only check
            // person.
            if(personInfoList == null || personInfoList.size() == 0){
                personInfoList=new ArrayList<PersonInfor4Aqjd>();
                PersonInfor4Aqjd selectedPersonInfor4Aqjd=new PersonInfor4Aqjd();
                // toString throws if person_map lacks any of these four entries, and the exception
                // escapes doInBackground.
                selectedPersonInfor4Aqjd.setPersonName(SystemConstant4Aqjd.person_map
                        .get("personName").toString());
                selectedPersonInfor4Aqjd.setIdCard(SystemConstant4Aqjd.person_map
                        .get("idCard").toString());
                selectedPersonInfor4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map
                        .get("departmentId").toString());
                selectedPersonInfor4Aqjd.setAllName(SystemConstant4Aqjd.person_map
                        .get("allName").toString());
                personInfoList.add(selectedPersonInfor4Aqjd);
            }

            String checkPersonArray = new Gson().toJson(personInfoList);

            stringMap.put("checkPersonArray",checkPersonArray);

            // Envelope shared by every request in this class: a fixed service code, the login
            // list, the method payload under sql, and empty where and order.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){

                try {
                    if(jsonObject.has("success")){
                        boolean isSuccess=jsonObject.getBoolean("success");
                        // state 1 carries the uuid on to onPostExecute; -1 means only
                        // returnMessage is shown. A JSONException leaves state and returnMessage
                        // at their previous values.
                        if(isSuccess){
                            String info=jsonObject.getString("msg");
                            returnMessage =info;
                            uuid=jsonObject.getString("uuid");
                            state=1;
                        }else{
                            String info=jsonObject.optString("msg");
                            returnMessage =info;
                            state=-1;
                        }

                    }else{
                        state=-1;
                        returnMessage = "提交失败";
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                Message  message = Message.obtain();
                message.what = -1;
                message.obj = "服务器忙，请稍后...";
                // The busy text reaches the user only through returnMessage and state -1 in
                // onPostExecute.
                returnMessage = "服务器忙，请稍后...";
                state=-1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(state==1){
                // No upload key: close the screen with result -1, the value of RESULT_OK.
                if(uuid == null || "".equals(uuid) || "NULL".equals(uuid.toUpperCase())){
                    stopProgressDialog();
                    Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                    setResult(-1);
                    finish();
                }else{
                    try {

                        // Same slicing as in handler but from filePath, and this chain starts at
                        // fileIndex 0. The dialog opened in onPreExecute stays up until
                        // uploadHandler sees the reply to the last slice.
                        FileInputStream ins = new FileInputStream(filePath);

                        byte [] buffer = new byte [SystemConstant4Aqjd.bufferSize];

                        total = filePath.length() / SystemConstant4Aqjd.bufferSize;

                        if(filePath.length() % SystemConstant4Aqjd.bufferSize != 0){
                            total += 1;
                        }

                        String fileName = filePath.getName();
                        exp = fileName.substring(fileName.lastIndexOf("."));

                        while((lenth = ins.read(buffer)) != -1){
                            byte [] buffer2 = new byte [lenth];

                            System.arraycopy(buffer, 0, buffer2, 0, lenth);

                            String fileSlice = Base64.encodeToString(buffer2, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        ins.close();
                        fileIndex = 0;
                        new UploadFileThread(uploadHandler,byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // Failure: show the server or busy message.
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();

            }
        }
    }
    /**
     * Sends one Base64 slice with the upload key, extension, position and slice count. Its fields
     * shadow the activity's uuid, exp and total, so each thread keeps the values it was started
     * with.
     */
    class UploadFileThread extends Thread{
        private String fileSlice;
        private int sort;
        private long total;
        private Handler mHandler;
        private  String uuid;
        private String exp;

        public UploadFileThread(Handler handler, String fileSlice, String uuid, String exp, int sort, long total){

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
            String path="http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode","uploadAttachment");
            stringMap.put("fileSlice",fileSlice);
            stringMap.put("uuid",uuid);
            stringMap.put("exp",exp);
            // sort is zero-based here and one-based on the wire: slice 0 goes out as "1" of total.
            stringMap.put("sort",(sort+1)+"");
            stringMap.put("total",total+"");

            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            // fileIndex advances only on a reply, so a missing reply makes uploadHandler resend
            // the same slice; both branches post what 5, the second with a null obj.
            if(jsonObject!=null){
                fileIndex++;

                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else{
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Submits check info together with the person and unit fields read from the activity when the
     * thread runs; posts what 4 with the reply, or -2 with a busy text that handler's last branch
     * toasts.
     */
    class SubmitCheckInfoThread extends Thread{
        private Handler mHandler;
        private CheckInfo4Aqjd checkInfo4Aqjd;
        public SubmitCheckInfoThread(Handler handler,CheckInfo4Aqjd checkInfo4Aqjd){
            this.mHandler=handler;
            this.checkInfo4Aqjd=checkInfo4Aqjd;
        }
        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode","addCheckInfoAndProblem");
            stringMap.put("checkInfoJson", new Gson().toJson(checkInfo4Aqjd));
            stringMap.put("checkPersonIdCards", checkPersonIdCards);
            stringMap.put("idCard", idCard);
            stringMap.put("personName", personName);
            stringMap.put("allName", allName);
            // type is sent as an int, the other values as Strings.
            stringMap.put("type", type);
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                Message message= Message.obtain();
                message.what=4;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }else{
                Message message= Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }

        }
    }
    /**
     * Asks the server for today's date in yyyy-MM-dd and posts it as what 6; when no reply arrives
     * nothing is posted at all.
     */
    class GetCurrentDateThread extends  Thread{
        private Handler mHandler;
        public GetCurrentDateThread(Handler handler){
            this.mHandler=handler;
        }
        @Override
        public void run() {
            super.run();
            String path="http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap=new HashMap<>();
            HashMap<String,Object> stringMap=new HashMap<>();
            stringMap.put("methodCode","getCurrentDate");
            stringMap.put("format","yyyy-MM-dd");
            paramsMap.put("code","KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql",stringMap);
            paramsMap.put("where","");
            paramsMap.put("order","");
            HttpUrlConnectionUtils connectionUtils=new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject=connectionUtils.getJsonObjectResult();
            if(jsonObject!=null){
                Message message= Message.obtain();
                message.what=6;
                message.obj=jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }
}
