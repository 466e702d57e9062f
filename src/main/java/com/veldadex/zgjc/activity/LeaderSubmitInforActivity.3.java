package com.veldadex.zgjc.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.ProblemBase;
import com.veldadex.zgjc.com.information.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.SystemConstant;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交检查问题界面
 */
public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Used as the Toast and dialog context inside the handlers, where "this" would be the handler
     * itself.
     */
    private Context mContext;

    //问题库
    private ProblemBase problemBase;

    /**
     * Receives the results of the server requests on the main thread: what 1 is a plain result, 2
     * the risk consequences, 3 the risk types, 4 the submit result, 6 the server date, and
     * anything else a String error message.
     */
    private Handler handler;
    /**
     * Receives one message per uploaded file slice. what 5 means the slice was handled, and
     * anything else is a String error message.
     */
    private Handler uploadHandler;

    /**
     * Null whenever no dialog is showing, because stopProgressDialog drops the reference.
     */
    private CustomProgressDialog progressDialog = null;

    //问题编码按钮
    private Button bt_problem_number;

    /**
     * Problem entries matched by the 1-based number in field 1 of each server list entry. Entry n
     * maps to element n - 1.
     */
    private ArrayList<CheckProblem> checkProblemList;
    /**
     * When non-empty, the first list entry uploads this file instead of the file of its
     * checkProblemList entry.
     */
    private  String attachPath;

    /**
     * Upload state shared by both handlers and valid for the file currently being sent: uuid is
     * field 3 of the list entry, lenth is the last read count, and total is the slice count.
     */
    String uuid;
    int lenth;
    long total;
    /**
     * index is the slice being sent within the current file. indexPosition is the entry being
     * processed within jsonArrayList.
     */
    private int index;
    private int indexPosition;
    JSONArray jsonArrayList;
    /**
     * Extension including the dot, taken after the last ".", so "a.jpg" gives ".jpg".
     */
    String exp;

    /**
     * Base64 slices of the current file, kept in read order. The list is cleared before each file
     * is read.
     */
    ArrayList<String> byteArrayList;

    JSONArray jsonArrayRiskConsequence;
    JSONArray jsonArrayRiskType;
    //当前日期
    Date currentDate;
   SimpleDateFormat sdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handlers are created before initView and the request threads, so every thread
        // started below has a receiver for its messages.
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_leader_submit);

        List<String> permissionList=new ArrayList<>();
        // Only the missing permissions are requested. If all three are already granted, no request
        // is made and onRequestPermissionsResult is not called.
        if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if(!permissionList.isEmpty()){
            String[] permissions=permissionList.toArray(new String[permissionList.size()]);
            // The request code 28 must match the case in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,permissions,28);
        }

        handler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The dialog is closed for every message on this handler, including the submit
                // result that may start an upload and reopen it.
                LeaderSubmitInforActivity.this.stopProgressDialog();
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a "success" key is ignored silently.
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
                }
                else if(msg.what==2)
                {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                // The "result" field is itself a JSON string, so it is parsed a
                                // second time into an array.
                                jsonArrayRiskConsequence=new JSONArray(result);

                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }

                            //加载风险类型
                            new GetProblemBaseRiskConsequenceList(handler,problemBase.getId(), "getProblemBaseRiskList", 3).start();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                //获取风险类型
                else if (msg.what == 3) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                jsonArrayRiskType=new JSONArray(result);
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(msg.what==4)
                {
                    // jsonObject and result are declared outside the try so that the list handling
                    // below can use them after the early returns.
                    JSONObject jsonObject;
                    String result;
                    try {
                        jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (!hasSuccess) {
                            return;
                        }
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (!successMessage) {
                            String returnMsg = jsonObject.getString("msg");
                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        result = jsonObject.getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                               try{
                                   String list = jsonObject.getString("list");
                                   // An empty string or "NULL" means there is nothing to upload,
                                   // so the form is cleared and the screen closes.
                                   if (list != null && !"".equals(list) && !"NULL".equals(list)) {
                                       jsonArrayList = new JSONArray(list);
                                       if (jsonArrayList != null && jsonArrayList.length() > 0) {
                                           indexPosition=0;

                                           String message = jsonArrayList.getString(indexPosition);
                                           // Each entry is split on "_". Field 1 is the 1-based
                                           // problem number and field 3 is the upload id. An entry
                                           // with fewer than four fields throws, and the exception
                                           // is swallowed.
                                           String[] messageString = message.split("_");
                                           if(attachPath!=null&&!"".equals(attachPath))
                                           {
                                               uuid = messageString[3];
                                               try{
                                                   byteArrayList.clear();
                                                   // A missing id, an empty id or "null" in any case
                                                   // means the first entry has nothing to upload. In
                                                   // that branch the message is shown and the screen
                                                   // closes.
                                                   if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {

                                                       File file = new File(attachPath);
                                                       FileInputStream inputFile = new FileInputStream(file);
                                                       byte[] buffer = new byte[SystemConstant.bufferSize];
                                                       // The slice count rounds up: with a bufferSize of
                                                       // 4096, a 10000-byte file gives 2 full slices plus 1
                                                       // partial slice, so 3.
                                                       total = file.length() / SystemConstant.bufferSize;
                                                       if ((file.length() % SystemConstant.bufferSize != 0)) {
                                                           total = total + 1;
                                                       }

                                                       String fileName = file.getName();
                                                       // A file name without a "." makes lastIndexOf return
                                                       // -1, and substring then throws.
                                                       exp= fileName.substring(fileName.lastIndexOf("."));
                                                       // Each read may return fewer bytes than the buffer
                                                       // holds. Only the first lenth bytes are copied, so
                                                       // the final partial slice carries no stale data.
                                                       while ((lenth = inputFile.read(buffer)) != -1) {
                                                           byte[] bufferRead = new byte[lenth];
                                                           System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                           // NO_WRAP keeps each slice free of line breaks.
                                                           String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                           byteArrayList.add(fileSlice);
                                                       }
                                                       inputFile.close();
                                                       // Only slice 0 is sent here. Later slices are
                                                       // started from uploadHandler when each what 5 reply
                                                       // arrives.
                                                       index = 0;
                                                       //显示进度条
                                                       startProgressDialog();
                                                       UploadFileThread uploadFileThread = new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid,exp, index, total);
                                                       uploadFileThread.start();



                                                   }
                                                   else {
                                                       String returnMsg = jsonObject.optString("msg");

                                                       Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                                       LeaderSubmitInforActivity.this.finish();
                                                   }
                                               }catch (Exception e)
                                               {
                                                   e.printStackTrace();
                                               }
                                           }
                                          else
                                           {
                                               uuid = messageString[3];

                                               try {
                                                   // Field 1 is 1-based, so it is shifted by one to
                                                   // index checkProblemList. A 0 or an out-of-range
                                                   // number throws and stops the upload.
                                                   int problemIndex = Integer.parseInt(messageString[1]);
                                                   byteArrayList.clear();
                                                   // Unlike the attachPath branch, an empty id here
                                                   // skips the entry without closing the screen.
                                                   if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                                       File file = new File(checkProblemList.get(problemIndex - 1).getFilePath());
                                                       FileInputStream inputFile = new FileInputStream(file);
                                                       byte[] buffer = new byte[SystemConstant.bufferSize];
                                                       total = file.length() / SystemConstant.bufferSize;
                                                       if ((file.length() % SystemConstant.bufferSize != 0)) {
                                                           total = total + 1;
                                                       }
                                                       String fileName = file.getName();
                                                       exp= fileName.substring(fileName.lastIndexOf("."));

                                                       while ((lenth = inputFile.read(buffer)) != -1) {
                                                           byte[] bufferRead = new byte[lenth];
                                                           System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                                           String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                                           byteArrayList.add(fileSlice);
                                                       }
                                                       inputFile.close();
                                                       index = 0;
                                                       //显示进度条
                                                       startProgressDialog();
                                                       UploadFileThread uploadFileThread = new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp,index, total);
                                                       uploadFileThread.start();

                                                   }
                                               } catch (Exception e) {
                                                   e.printStackTrace();
                                               }
                                           }

                                       }
                                       else {
                                           Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                           // No list entries means the submit needs no uploads.
                                           // The form is reset and the screen closes.
                                           checkProblemList.clear();
                                           bt_problem_number.setText(LeaderSubmitInforActivity.this.getString(R.string.problem_number));
                                           LeaderSubmitInforActivity.this.clearAllContent();
                                           LeaderSubmitInforActivity.this.finish();
                                       }
                                   }
                                   else {
                                       Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                       checkProblemList.clear();
                                       bt_problem_number.setText(LeaderSubmitInforActivity.this.getString(R.string.problem_number));
                                       LeaderSubmitInforActivity.this.clearAllContent();
                                       LeaderSubmitInforActivity.this.finish();
                                   }
                               }
                               catch (Exception e)
                               {

                               }

                }

                else if(msg.what==6)
                {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");

                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");

                            if (successMessage) {

                                String result = jsonObject.getString("result");
                                JSONObject jsonObject1=new JSONObject(result);
                                try
                                {
                                    // The server date is read as day precision "yyyy-MM-dd". If
                                    // parsing fails, currentDate keeps its previous value.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    currentDate = sdf.parse(jsonObject1.getString("currentDate"));

                                }catch (Exception e)
                                {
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

                }
                else {
                    // The fallback assumes msg.obj is a String. Any other type throws a
                    // ClassCastException on the main thread.
                    String returnMsg = (String) msg.obj;
                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };




        uploadHandler=new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if(msg.what==5)
                {
                    try{

                        // Slices of the current file are sent one at a time: each reply starts the
                        // slice at index, until index reaches the slice count.
                        if(index<byteArrayList.size())
                        {
                            UploadFileThread uploadFileThread=new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid,exp, index, total);
                            uploadFileThread.start();
                        }
                        else
                        {
                            // The current file is finished, so the handler moves to the next list
                            // entry. Later entries always use checkProblemList, never attachPath.
                            indexPosition++;
                            if(indexPosition<jsonArrayList.length())
                            {
                                String message = jsonArrayList.getString(indexPosition);
                                String[] messageString = message.split("_");
                                uuid = messageString[3];

                                try {
                                    int problemIndex = Integer.parseInt(messageString[1]);
                                    byteArrayList.clear();
                                    // An entry with an empty id sends nothing, so no further what
                                    // 5 arrives and the remaining entries are not reached.
                                    if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
                                        File file = new File(checkProblemList.get(problemIndex - 1).getFilePath());
                                        FileInputStream inputFile = new FileInputStream(file);
                                        byte[] buffer = new byte[SystemConstant.bufferSize];
                                        total = file.length() / SystemConstant.bufferSize;
                                        if ((file.length() % SystemConstant.bufferSize != 0)) {
                                            total = total + 1;
                                        }
                                        String fileName = file.getName();
                                        exp= fileName.substring(fileName.lastIndexOf("."));

                                        while ((lenth = inputFile.read(buffer)) != -1) {
                                            byte[] bufferRead = new byte[lenth];
                                            System.arraycopy(buffer, 0, bufferRead, 0, lenth);
                                            String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
                                            byteArrayList.add(fileSlice);
                                        }
                                        inputFile.close();
                                        index = 0;
                                        //显示进度条
                                        startProgressDialog();
                                        UploadFileThread uploadFileThread = new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid,exp, index, total);
                                        uploadFileThread.start();

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                // The last slice of the last entry is done. The final server reply
                                // decides between closing the screen and showing its message.
                                try
                                {
                                    LeaderSubmitInforActivity.this.stopProgressDialog();
                                    JSONObject jsonObject = (JSONObject) msg.obj;
                                    boolean hasSuccess = jsonObject.has("success");
                                    if (hasSuccess) {
                                        byteArrayList.clear();

                                        boolean successMessage = jsonObject.getBoolean("success");

                                        String result = "";
                                        if (successMessage) {
                                            result = "上传成功";
                                            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                            // The screen closes only when the final reply reports
                                            // success. On failure, the user stays on the screen
                                            // with the message.
                                            LeaderSubmitInforActivity.this.finish();
                                        } else {
                                            String returnMsg = jsonObject.optString("msg");
                                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }catch (JSONException je)
                                {
                                    je.printStackTrace();
                                }
                            }
                        }

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else {
                    String returnMsg = (String) msg.obj;
                    Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };

        initTopTitle();
        initView();
        getData();
        setAdapters();
        setListeners();
        //获取系统当前时间
        GetCurrentDateThread getCurrentDateThread=new GetCurrentDateThread(handler);
        getCurrentDateThread.start();

    }

    /**
     * Reuses the dialog while one is showing. After stopProgressDialog, a new dialog is created.
     */
    private void startProgressDialog() {
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setMessage("处理中...");
        }

        progressDialog.show();
    }

    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            // The reference is cleared so the next startProgressDialog builds a fresh dialog
            // instead of reshowing a dismissed one.
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        switch (requestCode){
            case 28:
                // An empty result array means the request was interrupted, and it is treated as a
                // failure.
                if(grantResults.length>0){
                    for(int result:grantResults){
                        // A single denial closes the screen. The break stops further Toasts and
                        // finish calls.
                        if(result!= PackageManager.PERMISSION_GRANTED){
                            Toast.makeText(this,"权限必须同意程序才能正常运行",Toast.LENGTH_LONG).show();
                            finish();
                            break;
                        }
                    }
                }else{
                    Toast.makeText(this,"未知错误",Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
