/*
 * Lets the user edit an existing supervise command that arrives as JSON in the launching intent.
 * It shows a server-rendered report of that command in a WebView and posts the edited command,
 * together with its check-person list, to a proxy endpoint. onCreate wires two main-thread
 * Handlers: handler receives the current date (what 6), the command's check persons (what 7) and
 * error strings from worker threads, while uploadHandler drives a chunked attachment upload.
 * Submitting validates the form, copies the fields into intentSuperviseCommand4Aqjd, asks for
 * confirmation, then runs ComfirmAsynTask. When the server returns a usable uuid and a file was
 * picked, the file is Base64-sliced into byteArrayList and UploadFileThread sends one slice per
 * round trip until all are sent. Picker screens report back through onActivityResult, updating
 * personInfoList, problemDepartmentId, filePath/attachModify and problemIds, which the next submit
 * reads.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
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

public class SuperviseCommandInforUpdate4AqjdActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * JSON array taken from a response's "list" field in the what == 4 branch of handler; its
     * first entry supplies the upload uuid there.
     */
    JSONArray jsonArrayList;
    /**
     * Raw person array returned by the person picker or deletion screen, decoded entry by entry
     * into personInfoList in onActivityResult.
     */
    JSONArray jsonArrayPerson;
    private String allName;
    private EditText et_workable_depart;
    private EditText et_rectify_time;
    private EditText et_check_persons;
    private EditText et_rectify_request;
    private EditText et_problem_dis;
    private EditText et_attachment;
    private EditText et_check_problem;
    /**
     * Problems decoded from the problem query result; its size is what et_check_problem displays.
     */
    private ArrayList<CheckProblem4Aqjd> selectedArrayList;
    private ImageButton ib_seachspe_add_more;
    private ImageButton ib_seachspe_delete_more;
    private ImageView im_delete;
    private Button bt_submit;//提交
    private TextView tv_num;
    private Context mContext;
    /**
     * Attachment chosen in the file picker; null means no new file, and onPostExecute then skips
     * the upload. im_delete sets it back to null.
     */
    private File filePath;
    private String idCard;
    private int type;
    CheckInfo4Aqjd checkInfo4Aqjd;
    /**
     * Decoded in onCreate and read there at once through getId(), so the "superviseCommand4Aqjd"
     * extra must be present; submit writes the edited form values back into this same object
     * before serializing it.
     */
    SuperviseCommand4Aqjd intentSuperviseCommand4Aqjd; //intent传过来的重要内容
    /**
     * Comma-separated check-problem ids: starts from the command, is rebuilt by the problem picker
     * and is written back on submit.
     */
    private String problemIds;
    /**
     * Outcome of ComfirmAsynTask: 1 for success and -1 for failure, set in doInBackground and read
     * in onPostExecute.
     */
    private int state;
    /**
     * Message shown to the user after the update request; it comes from the server "msg" field or
     * a local fallback text.
     */
    private String returnMessage;
    /**
     * Department id of the responsible department; initialised from the command, replaced by the
     * department tree result, sent as departmentId.
     */
    private String problemDepartmentId;
    private Handler handler;
    private String personName;
    private String checkPersonIdCards;
    /**
     * Check persons of the command: replaced by the server list (what 7), rebuilt from picker
     * results, and sent as checkPersonArray on submit.
     */
    private ArrayList<PersonInfor4Aqjd> personInfoList = new ArrayList<>();
    private String selectedProblemName;
    /**
     * Request code shared by both the add-person and delete-person screens, so both results are
     * handled by the same branch.
     */
    private final int QueryPersonInforCode = 1;
    /**
     * Request code for the responsible-department tree screen.
     */
    private final int QueryWorkableUnitInforCode = 13;
    /**
     * Request code for the system file chooser.
     */
    private final int QueryAttachmentFileInforCode = 26;
    private SuperviseCommand4Aqjd SuperviseCommand4Aqjd;
    /**
     * Department names already added to checkDepartmentNames during one submit, used to skip
     * duplicates.
     */
    private ArrayList<String> selectDepartmentAllName = new ArrayList<String>();
    /**
     * Main-thread handler that receives each slice-upload result and starts the next slice or ends
     * the upload.
     */
    private Handler uploadHandler;
    /**
     * Path of the picked attachment as a string; empty until a file is picked.
     */
    private String attachPath = "";
    /**
     * Request code used for the runtime permission request made in onCreate.
     */
    private final int PermissionInfoCode = 28;
    private WorkUnit4Aqjd workableUnit;//当前用户的下的工作单位
    /**
     * Slice position used only by the what == 4 upload path; the chain in uploadHandler advances
     * fileIndex instead.
     */
    private int index = -1;
    /**
     * Position in jsonArrayList that the what == 4 branch reads, set to 0 there.
     */
    private int indexPosition = -1;
    /**
     * Number of slices the file is cut into, rounded up: with a buffer of 1024 bytes a 2500-byte
     * file gives 2500 / 1024 = 2, remainder 452, so 3. It is sent with every slice.
     */
    long total = -1;
    /**
     * Byte count of the last read() into the buffer; -1 ends the read loop.
     */
    int lenth = -1;
    private String url;
    private WebView mWebView;
    /**
     * Server-issued key that groups all slices of one attachment; empty or "NULL" (any case) means
     * there is nothing to upload to.
     */
    String uuid = "";
    /**
     * File extension including its dot, sent with each slice.
     */
    String exp = "";
    /**
     * Base64 text of each buffer-sized read, in file order; cleared when an upload ends or fails.
     */
    ArrayList<String> byteArrayList = new ArrayList<>();
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * start after a stop builds a new dialog.
     */
    private CustomProgressDialog progressDialog = null;
    private LinearLayout ll_number;


    /**
     * Decodes the intent command, loads the report page, asks for missing permissions, builds both
     * handlers, starts the person-list fetch, then sets up the title bar, views and listeners and
     * fetches the server date. Messages posted by the worker threads are queued on the main looper
     * and handled only after onCreate returns, so the views exist by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_supervise_command_infor_update_aqjd);

        Gson g = new Gson();
        intentSuperviseCommand4Aqjd = g.fromJson(this.getIntent().getStringExtra("superviseCommand4Aqjd"), SuperviseCommand4Aqjd.class);

        // The report URL carries the command id, so the rendered document is the one being edited.
        url = "http://10.192.32.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全监察指令书.cpt&__bypagesize__=false&superviseCommandId=" + intentSuperviseCommand4Aqjd.getId();
        mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings s = mWebView.getSettings();
        s.setJavaScriptEnabled(true);
        // Caching is turned off so the report is fetched again each time and reflects the latest
        // saved data.
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A wide viewport together with overview mode scales the report to fit the screen width,
        // and the zoom settings below let the user enlarge it.
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the progress dialog once the report has loaded; stopProgressDialog does
                // nothing if no dialog exists.
                stopProgressDialog();
            }
        });
        mWebView.loadUrl(url);
        //--------------------------------------------申请权限------------------------------------------------------
        List<String> permissionList = new ArrayList<>();
        // Only permissions not yet granted are collected, and requestPermissions is called only
        // when at least one is missing; the answer comes back in onRequestPermissionsResult under
        // PermissionInfoCode.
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
            ActivityCompat.requestPermissions(SuperviseCommandInforUpdate4AqjdActivity.this, permissions, PermissionInfoCode);
        }
        // Created on the main thread in onCreate, so handleMessage runs there and may touch views.
        // Every message first dismisses the progress dialog and is then dispatched on msg.what.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                // Generic result: shows the server "msg" text whether success is true or false. A
                // response without "success" shows nothing.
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
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                try {
                                    String list = jsonObject.getString("list");
                                    if (list != null && !"".equals(list) && !"NULL".equals(list)) {
                                        jsonArrayList = new JSONArray(list);
                                        if (jsonArrayList != null && jsonArrayList.length() > 0) {
                                            indexPosition = 0;
                                            String message = jsonArrayList.getString(indexPosition);

                                            // With a picked file, that file is read in
                                            // buffer-sized pieces and each piece is
                                            // Base64-encoded, as onPostExecute does.
                                            if (attachPath != null && !"".equals(attachPath)) {
                                                String[] messageString = message.split("_");
                                                uuid = messageString[3];
                                                try {
                                                    byteArrayList.clear();
                                                    if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                        File file = new File(attachPath);//创建文件对象
                                                        FileInputStream inputFile = new FileInputStream(file);
                                                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                                        // Slice count rounded up; an exact multiple of the
                                                        // buffer size adds no extra slice.
                                                        total = file.length() / SystemConstant4Aqjd.bufferSize;
                                                        if (file.length() % SystemConstant4Aqjd.bufferSize != 0) {
                                                            total = total + 1;
                                                        }
                                                        String fileName = file.getName();
                                                        // The extension is taken from the last dot; a name
                                                        // with no dot makes substring(-1) throw, and the
                                                        // catch below swallows it before any slice is sent.
                                                        exp = fileName.substring(fileName.lastIndexOf("."));
                                                        while ((lenth = inputFile.read(buffer)) != -1) {//读文件的字节
                                                            byte[] bufferRead = new byte[lenth];
                                                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                            // NO_WRAP keeps each slice on one line, so it can
                                                            // travel as a single string value in the request.
                                                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                            byteArrayList.add(fileSlice);
                                                        }
                                                        inputFile.close();
                                                        // The first slice is sent here; uploadHandler
                                                        // continues the chain from its own counter.
                                                        index = 0;
                                                        startProgressDialog();
                                                        new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
                                                    } else {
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
                                                    // The second "_" token must be numeric; otherwise
                                                    // parseInt throws and the catch below stops this
                                                    // path.
                                                    int sort = Integer.parseInt(messageString[1]);
                                                    byteArrayList.clear();
                                                    if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                        File file = new File("message");//创建文件对象
                                                        FileInputStream inputFile = new FileInputStream(file);
                                                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                                                        total = file.length() / SystemConstant4Aqjd.bufferSize;
                                                        if (file.length() % SystemConstant4Aqjd.bufferSize != 0) {
                                                            total = total + 1;
                                                        }
                                                        String fileName = file.getName();
                                                        exp = fileName.substring(fileName.lastIndexOf("."));
                                                        while ((lenth = inputFile.read(buffer)) != -1) {//读文件的字节
                                                            byte[] bufferRead = new byte[lenth];
                                                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                            byteArrayList.add(fileSlice);
                                                        }
                                                        inputFile.close();
                                                        index = 0;
                                                        startProgressDialog();
                                                        new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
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
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("success")) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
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
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String result = jsonObject.getString("result");
                                JSONArray jsonArray = new JSONArray(result);
                                personInfoList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson g = new Gson();
                                    PersonInfor4Aqjd personInfor4Aqjd = g.fromJson(jsonArray.getString(i), PersonInfor4Aqjd.class);
                                    personInfoList.add(personInfor4Aqjd);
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
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }

            }
        };

        // Fetches the persons already attached to this command, so a submit without new picks
        // resends them.
        GetPersonListInfoThread thread = new GetPersonListInfoThread(handler, intentSuperviseCommand4Aqjd.getId());
        thread.start();
        // Upload loop: each what 5 reply starts the next slice while fileIndex is below the slice
        // count and "success" is true or absent (optBoolean defaults to true). With 3 slices,
        // fileIndex goes 0→1→2→3 across the replies, and the reply that brings it to 3 ends the
        // loop.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    try {

                        if (fileIndex < byteArrayList.size() && ((JSONObject) msg.obj).optBoolean("success", true)) {
                            new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
                        } else {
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
                    stopProgressDialog();
                    byteArrayList.clear();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        initTopTitle();
        initView();
        setListeners();
        new GetCurrentDateThread(handler).start();
    }

    /**
     * Reuses an existing dialog and only builds one when none exists.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("处理中...");
        }
        progressDialog.show();
    }
    /**
     * Dropping the reference after dismiss lets the next start create a fresh dialog.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * A denied permission shows a notice and closes the screen; break only leaves the loop. An
     * empty result array, such as from a cancelled request, also closes it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionInfoCode:
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            //未同意权限提示框
                            Toast.makeText(SuperviseCommandInforUpdate4AqjdActivity.this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG).show();
                            finish();
                            break;
                        }
                    }
                } else {
                    Toast.makeText(SuperviseCommandInforUpdate4AqjdActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
    }
    /**
     * Makes the picker fields non-focusable, so no keyboard opens and their text changes only
     * through the results of the screens they launch.
     */
    private void setListeners() {
        et_check_persons.setFocusable(false);
        et_check_persons.setFocusableInTouchMode(false);
        et_attachment.setFocusable(false);
        et_attachment.setFocusableInTouchMode(false);
        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);
        et_check_persons.setOnClickListener(this);
        ib_seachspe_add_more.setOnClickListener(this);
        ib_seachspe_delete_more.setOnClickListener(this);
        // Opens the system chooser for any openable file type; the URI returns under
        // QueryAttachmentFileInforCode.
        et_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//无类型限制
                intent.addCategory(Intent.CATEGORY_OPENABLE);//按类别过滤
                startActivityForResult(intent, QueryAttachmentFileInforCode);
            }
        });
        // Opens the department tree; its WorkUnit4Aqjd JSON result sets the department name and
        // problemDepartmentId.
        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GetResponDepartmentTree4AqjdActivity.class);
                intent.putExtra("title", getString(R.string.risk_responsible_department));
                startActivityForResult(intent, QueryWorkableUnitInforCode);
            }
        });

        // Removing the attachment nulls filePath so nothing is uploaded, and sets attachModify so
        // the update reports the attachment as changed.
        im_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filePath = null;
                et_attachment.setText("");
                attachModify = 1;//附件被修改了
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks are made in display order; the first empty required field gets a toast
                // and focus, and nothing is sent.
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

                    // Form values are copied into the intent object, which doInBackground
                    // serializes as superviseCommandJson.
                    intentSuperviseCommand4Aqjd.setCheckPersonNames(et_check_persons.getText().toString());
                    intentSuperviseCommand4Aqjd.setProblemDescription(et_problem_dis.getText().toString());
                    intentSuperviseCommand4Aqjd.setRectifyOpinions(et_rectify_request.getText().toString());
                    intentSuperviseCommand4Aqjd.setDepartmentId(problemDepartmentId);
                    intentSuperviseCommand4Aqjd.setAllName(et_workable_depart.getText().toString());
                    // The rectify-time field must hold a whole number of days; Integer.parseInt
                    // throws on anything else.
                    intentSuperviseCommand4Aqjd.setRectifyDays(Integer.parseInt(et_rectify_time.getText().toString()));
                    intentSuperviseCommand4Aqjd.setFileName(et_attachment.getText().toString());
                    // Cleared before sending; the uuid used for the upload comes back in the
                    // update response.
                    intentSuperviseCommand4Aqjd.setUuid(null);
                    intentSuperviseCommand4Aqjd.setCheckProblemIds(problemIds);


                    // Builds the comma-separated department names, starting with the current
                    // user's department and adding each person's department once. With the user in
                    // "A" and persons in "A", "B", "B", the result is "A,B". person_map must
                    // contain allName, or toString() throws.
                    selectDepartmentAllName.clear();
                    String departmentAllName = SystemConstant4Aqjd.person_map.get("allName").toString();
                    selectDepartmentAllName.add(departmentAllName);
                    if (personInfoList != null && personInfoList.size() != 0) {
                        for (int i = 0; i < personInfoList.size(); i++) {
                            try {
                                PersonInfor4Aqjd selectedPersonInfor4Aqjd = personInfoList.get(i);
                                if (!selectDepartmentAllName.contains(selectedPersonInfor4Aqjd.getAllName())) {
                                    departmentAllName = departmentAllName + "," + selectedPersonInfor4Aqjd.getAllName();
                                    selectDepartmentAllName.add(selectedPersonInfor4Aqjd.getAllName());
                                }
                            } catch (Exception e) {

                            }

                        }
                        intentSuperviseCommand4Aqjd.setCheckDepartmentNames(departmentAllName);
                    } else {
                        personInfoList = new ArrayList<>();
                        PersonInfor4Aqjd personInfor4Aqjd = new PersonInfor4Aqjd();
                        personInfor4Aqjd.setPersonName(SystemConstant4Aqjd.person_map.get("personName").toString());
                        personInfor4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
                        personInfor4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
                        personInfor4Aqjd.setAllName(SystemConstant4Aqjd.person_map.get("allName").toString());
                        personInfoList.add(personInfor4Aqjd);
                        intentSuperviseCommand4Aqjd.setCheckDepartmentNames(personInfor4Aqjd.getAllName());
                    }

                    // The update is sent only after the user confirms; cancelling just closes the
                    // dialog.
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("温馨提示").setContentText("是否确定修改？").setCancelText("取消").setConfirmText("确定").showCancelButton(true)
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
                                    // onPreExecute already shows the dialog; the extra start only
                                    // re-shows the same instance, because startProgressDialog
                                    // reuses it.
                                    new ComfirmAsynTask().execute();
                                    startProgressDialog();
                                }
                            }).show();


                }
            }
        });
    }

    /**
     * Index of the next slice to send. onPostExecute resets it to 0, and UploadFileThread
     * increments it on its own thread before posting each reply.
     */
    private int fileIndex = 1;
    /**
     * 0 while the attachment is unchanged, 1 once a file was picked or removed; sent as a string
     * in the update request.
     */
    private int attachModify = 0;
    /**
     * Defaults to the moment the activity was created until the server date (what 6) replaces it.
     */
    Date currentDate = new Date();
    /**
     * Request code for the check-problem query screen.
     */
    private int QueryProblemforCode = 5;

    /**
     * Sends the edited command off the main thread and decides in onPostExecute whether an
     * attachment upload follows.
     */
    private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // The whole edited command goes as one JSON string, with the person list next to it as
            // checkPersonArray.
            String SuperviseCommandJson = new Gson().toJson(intentSuperviseCommand4Aqjd);
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "updateSuperviseCommand");
            stringMap.put("superviseCommandJson", SuperviseCommandJson);
            // Optional identity fields from person_map are added only when present and non-empty.
            if (SystemConstant4Aqjd.person_map.get("idCard") != null && !SystemConstant4Aqjd.person_map.get("idCard").equals("")) {
                stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
            }
            if (SystemConstant4Aqjd.person_map.get("personName") != null && !SystemConstant4Aqjd.person_map.get("personName").equals("")) {
                stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
            }
            if (SystemConstant4Aqjd.person_map.get("type2") != null && !SystemConstant4Aqjd.person_map.get("type2").equals("")) {
                stringMap.put("type2", SystemConstant4Aqjd.person_map.get("type2"));
            }
            stringMap.put("attachModify", String.valueOf(attachModify));
            String checkPersonArray = new Gson().toJson(personInfoList);
            stringMap.put("checkPersonArray", checkPersonArray);
            // Request envelope shared by every call in this class: a code, a login, the method
            // parameters under "sql", and empty where/order.
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"sample_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result means no usable response, so the busy message is shown and state is
            // set to failure.
            if (jsonObject != null) {

                try {
                    boolean hasSuccess = jsonObject.has("success");
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            String result = jsonObject.getString("msg");
                            returnMessage = result;
                            try {
                                // The uuid is optional in the reply; when it is missing, the
                                // previous value (initially "") stays and onPostExecute skips the
                                // upload.
                                uuid = jsonObject.getString("uuid");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            state = 1;//操作成功
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            returnMessage = returnMsg;
                            state = -1;//操作失败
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
                // Upload needs a picked file and a uuid that is neither empty nor "NULL" in any
                // case.
                if (filePath != null && uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                    try {
                        FileInputStream inputFile = new FileInputStream(filePath);
                        byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
                        // Rounded-up slice count; a file exactly one buffer long gives 1.
                        total = filePath.length() / SystemConstant4Aqjd.bufferSize;
                        if (filePath.length() % SystemConstant4Aqjd.bufferSize != 0) {
                            total = total + 1;
                        }
                        String fileName = filePath.getName();
                        // "report.pdf" gives ".pdf"; a name without a dot gives "".
                        exp = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        while ((lenth = inputFile.read(buffer)) != -1) {//读文件的字节
                            byte[] bufferRead = new byte[lenth];
                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                            byteArrayList.add(fileSlice);
                        }
                        inputFile.close();
                        fileIndex = 0;
                        // An empty file yields no slices and is treated like having no attachment.
                        if (byteArrayList.isEmpty()) {
                            stopProgressDialog();
                            Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        // Sends slice 0; uploadHandler then carries on using fileIndex.
                        new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();

                    } catch (IOException e) {
                        e.printStackTrace();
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
                stopProgressDialog();
                Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds the views and fills them from the intent command; the person and problem state is set
     * up here so that submitting unchanged fields resends the current values.
     */
    private void initView() {
        ll_number = (LinearLayout) findViewById(R.id.ll_number);

        // The number line shows only when the command has a number. getNumber() is compared with
        // null and "" before being unboxed.
        if (intentSuperviseCommand4Aqjd.getNumber() != null && !intentSuperviseCommand4Aqjd.getNumber().equals("")) {
            ll_number.setVisibility(View.VISIBLE);
            tv_num = (TextView) findViewById(R.id.tv_num);
            int number = intentSuperviseCommand4Aqjd.getNumber() ;
            // Pads to five digits by prefixing zeros and keeping the last five: 42 gives "00042",
            // while 123456 gives "23456".
            String numberStr = "00000" + number;
            String numStr = numberStr.substring(numberStr.length() - 5, numberStr.length());
            tv_num.setText("示例" + intentSuperviseCommand4Aqjd.getProfession() + "令(" + intentSuperviseCommand4Aqjd.getYear() + ")第" + numStr + "号");
        } else {
            ll_number.setVisibility(View.GONE);
        }

        et_check_persons = (EditText) findViewById(R.id.et_check_persons);
        et_check_persons.setText(intentSuperviseCommand4Aqjd.getCheckPersonNames());
        ib_seachspe_add_more = (ImageButton) findViewById(R.id.ib_seachspe_add_more);
        ib_seachspe_delete_more = (ImageButton) findViewById(R.id.ib_seachspe_delete_more);
        et_attachment = (EditText) findViewById(R.id.et_attachment);
        et_attachment.setText(intentSuperviseCommand4Aqjd.getFileName());//附件名称

        et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);
        et_workable_depart.setText(intentSuperviseCommand4Aqjd.getAllName());
        problemDepartmentId = intentSuperviseCommand4Aqjd.getDepartmentId();
        et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);
        // The rectify days are shown as text so that submit can parse them back.
        et_rectify_time.setText(String.valueOf(intentSuperviseCommand4Aqjd.getRectifyDays()));

        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        et_problem_dis.setText(intentSuperviseCommand4Aqjd.getProblemDescription());
        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
        et_rectify_request.setText(intentSuperviseCommand4Aqjd.getRectifyOpinions());
        im_delete = (ImageView) findViewById(R.id.im_delete);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        et_check_problem = (EditText) findViewById(R.id.et_check_problem);


        // The field shows how many problem ids there are: "3,7,9" gives 3. An empty string still
        // splits into one element and shows 1.
        problemIds = intentSuperviseCommand4Aqjd.getCheckProblemIds();
        String numberArr = intentSuperviseCommand4Aqjd.getCheckProblemIds();
        if (numberArr != null) {
            int number = numberArr.split(",").length;
            et_check_problem.setText(String.valueOf(number));
        }

        et_check_problem.setFocusable(false);
        et_check_problem.setFocusableInTouchMode(false);
        // Opens the problem query; its result rebuilds the problem list, problemIds and the
        // problem description.
        et_check_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CheckProblemNotificationQuery4AqjdActivity.class);
                startActivityForResult(intent, QueryProblemforCode);
            }
        });

    }

    /**
     * Builds the title bar; back closes the screen without setting a result.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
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


    /**
     * Shared click handler. Add opens the person picker. Delete opens the deletion screen with
     * every person whose idCard differs from the current user's. Both use QueryPersonInforCode, so
     * the returned list replaces the current selection.
     */
    @Override
    public void onClick(View view) {
        if (view == ib_seachspe_add_more) {
            Intent intent = new Intent(mContext, PersonInforQuery4AqjdActivity.class);
            startActivityForResult(intent, QueryPersonInforCode);
        }

        if (view == ib_seachspe_delete_more) {
            // Deletion is offered only when the list holds more than one person; otherwise a
            // notice says there is no other joint inspector.
            if (personInfoList.size() > 1) {
                ArrayList<PersonInfor4Aqjd> intentList = new ArrayList<>();
                for (int i = 0; i < personInfoList.size(); i++) {
                    PersonInfor4Aqjd pI = personInfoList.get(i);
                    if (!pI.getIdCard().equals(SystemConstant4Aqjd.person_map.get("idCard"))) {
                        intentList.add(pI);
                    }
                }
                Intent intent = new Intent(mContext, PersonInforDelete4AqjdActivity.class);
                intent.putExtra("personInfor", new Gson().toJson(intentList));
                startActivityForResult(intent, QueryPersonInforCode);

            } else {
                et_check_persons.requestFocus();
                Toast.makeText(mContext, "没有其他联合检查人", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * On ACTION_DOWN in the rectify-time field, opens a date picker. Returning false lets the
     * touch continue to the normal handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (view == et_rectify_time) {
                    DateAndTimePicker4AqjdUtil util = new DateAndTimePicker4AqjdUtil();
                    util.showDatePickerDialog(et_rectify_time, mContext);
                }
                break;
        }
        return false;
    }

    /**
     * Only RESULT_OK results are processed, and super is called only in that case.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            // Person result: the list is rebuilt with the current user first, then each returned
            // person, and the field text becomes the user's name followed by ",name" for each one.
            // An exception leaves whatever part was already built.
            if (requestCode == QueryPersonInforCode) {
                personInfoList.clear();
                try {
                    jsonArrayPerson = new JSONArray(data.getStringExtra("result"));
                    if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
                        et_check_persons.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
                        PersonInfor4Aqjd personInfor4Aqjd = new PersonInfor4Aqjd();
                        personInfor4Aqjd.setPersonName(SystemConstant4Aqjd.person_map.get("personName").toString());
                        personInfor4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
                        personInfor4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
                        personInfor4Aqjd.setAllName(SystemConstant4Aqjd.person_map.get("allName").toString());
                        personInfoList.add(personInfor4Aqjd);
                    }
                    if (jsonArrayPerson.length() > 0) {
                        for (int i = 0; i < jsonArrayPerson.length(); i++) {
                            PersonInfor4Aqjd selectedPersonInfor4Aqjd = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor4Aqjd.class);
                            if (selectedPersonInfor4Aqjd != null) {
                                et_check_persons.append("," + selectedPersonInfor4Aqjd.getPersonName());
                                personInfoList.add(selectedPersonInfor4Aqjd);
                            }

                        }

                    }
                } catch (Exception e) {

                }

            }

            // Department result: the WorkUnit JSON sets the shown name and the department id used
            // on submit; a parse failure changes nothing.
            if (requestCode == QueryWorkableUnitInforCode) {
                try {
                    Gson g = new Gson();

                    WorkUnit4Aqjd unit = g.fromJson(data.getStringExtra("result"), WorkUnit4Aqjd.class);

                    et_workable_depart.setText(unit.getAllName());
                    problemDepartmentId = unit.getDepartmentId();
                    workableUnit = unit;
                } catch (Exception e) {

                }
            }
            if (requestCode == QueryAttachmentFileInforCode) {
                Uri uri = data.getData();// 得到uri，后面就是将uri转化成file的过程。
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    attachPath = uri.getPath();
                    filePath = new File(attachPath);
                    et_attachment.setText(filePath.getName());
                    attachModify = 1;//附件修改了
                    return;
                }
                if (Build.VERSION.SDK_INT > 19) {
                    String theFilePath = FileTool4AqjdUtils.getPath(SuperviseCommandInforUpdate4AqjdActivity.this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    attachPath = theFilePath;
                    filePath = new File(attachPath);
                    attachModify = 1;//附件修改了
                    et_attachment.setText(filePath.getName());
                } else {
                    attachPath = FileTool4AqjdUtils.getRealPathFromURI(SuperviseCommandInforUpdate4AqjdActivity.this, uri);
                    filePath = new File(attachPath);
                    attachModify = 1;//附件修改了
                    et_attachment.setText(filePath.getName());
                }


            }
            // Problem result: descriptions are joined as "1.x2.y" with no separator, the number
            // coming from the array position. Ids become "3,7," and then "3,7" once the trailing
            // comma is cut. An empty result makes the cut throw, so the count shows 0 but the
            // description is not replaced.
            if (requestCode == QueryProblemforCode) {
                selectedProblemName = data.getStringExtra("selectedProblemName");
                selectedArrayList = new ArrayList<>();
                String dis = "";
                problemIds = "";
                try {
                    JSONArray jsonArrayProblem = new JSONArray(data.getStringExtra("result"));
                    if (jsonArrayProblem.length() > 0) {
                        for (int i = 0; i < jsonArrayProblem.length(); i++) {

                            CheckProblem4Aqjd checkProblem4Aqjd = new Gson().fromJson(jsonArrayProblem.getString(i), CheckProblem4Aqjd.class);
                            if (checkProblem4Aqjd != null) {
                                selectedArrayList.add(checkProblem4Aqjd);
                                dis = dis + (i + 1) + "." + checkProblem4Aqjd.getDescription();
                                problemIds = problemIds + checkProblem4Aqjd.getId() + ",";
                            }

                        }
                    }
                    et_check_problem.setText(String.valueOf(selectedArrayList.size()));
                    problemIds = problemIds.substring(0, problemIds.length() - 1);
                    et_problem_dis.setText(dis);
                } catch (Exception e) {

                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Fetches the server's current date in yyyy-MM-dd; posts what 6 only when a response arrives,
     * so with no response currentDate keeps its default.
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
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getCurrentDate");
            stringMap.put("format", "yyyy-MM-dd");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"sample_user\",\"YOUR_PASSWORD\"]");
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
     * Fetches the check persons of one command by id; posts what 7 with the response or -2 with a
     * busy message.
     */
    class GetPersonListInfoThread extends Thread {
        private int superviseCommandId;
        private Handler mHandler;

        public GetPersonListInfoThread(Handler handler, int superviseCommandId) {
            mHandler = handler;
            this.superviseCommandId = superviseCommandId;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getSuperviseCommandAndPersonList");
            stringMap.put("superviseCommandId", superviseCommandId);

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"sample_user\",\"YOUR_PASSWORD\"]");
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
     * Sends one Base64 slice together with uuid, extension, 1-based position and slice count; each
     * instance handles a single slice.
     */
    class UploadFileThread extends Thread {
        private String fileSlice;
        private Handler mHandler;
        private String uuid;
        private int sort;
        private long total;
        private String exp;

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
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "uploadAttachment");
            stringMap.put("fileSlice", fileSlice);
            stringMap.put("uuid", uuid);
            stringMap.put("exp", exp);
            // Positions go to the server 1-based: slice 0 is sent as "1".
            stringMap.put("sort", String.valueOf(sort + 1));
            stringMap.put("total", String.valueOf(total));

            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"sample_user\",\"YOUR_PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                // The counter is advanced here, before posting, so uploadHandler already sees the
                // index of the next slice when it handles this reply.
                fileIndex++;
                Message message = Message.obtain();
                message.what = 5;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                // No response aborts the upload through the -2 branch of uploadHandler, which
                // drops the remaining slices.
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);

            }
        }
    }

}
