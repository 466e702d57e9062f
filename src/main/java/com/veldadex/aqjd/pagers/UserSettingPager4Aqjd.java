/*
 * Builds the settings page: it fills name, unit and job from SystemConstant4Aqjd.person_map, shows
 * the version name, and wires logout, feedback and notice actions. Updating runs through one
 * Handler: a what-3 message carrying the server's JSON reply is compared with the local
 * versionCode. On a difference the target file is prepared, a progress dialog shown and
 * mDownApkRunnable started on a new thread. That thread streams APK_PATH into filePath plus
 * aqjd.apk, sending DOWN_UPDATE per chunk and DOWN_OVER at the end. installApk then checks package
 * name and signatures before launching the installer. GetVersionThread produces the what-3 or
 * what-2 messages.
 */
package com.veldadex.aqjd.pagers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.activity.FeedBack4AqjdActivity;
import com.veldadex.aqjd.activity.Main4AqjdActivity;
import com.veldadex.aqjd.activity.Notice4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.bean.Person;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.FunctionBar4AqjdView;
import com.veldadex.aqjd.view.MyProgress4Aqjd;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 设置
 */
public class UserSettingPager4Aqjd extends BasePager4Aqjd {

    private LinearLayout mPersonInfo;//个人信息
    private RoundedImageView mPersonalProtrait;//个人头像
    private TextView mName;//姓名
    private TextView mWorkPlace;//单位
    private TextView personJob;//职务
    private FunctionBar4AqjdView mNotice;//通知列表
    private FunctionBar4AqjdView feedback;//意见反馈
    private FunctionBar4AqjdView mVersion;//版本更新
    private TextView mLogout;//注销登录
    private RoundedImageView mUserImageView;//用户默认头像

    /**
     * Created in initView on the constructing thread; handles DOWN_UPDATE, DOWN_OVER, version
     * replies under code 3, and for any other code shows obj as a toast.
     */
    private Handler handler;
    /**
     * Written by the download thread and read by the handler only when it processes DOWN_UPDATE,
     * so each update shows the latest percentage rather than the value at send time.
     */
    private int progress;// 下载进度
    private Thread downLoadThread; // 下载线程
    /**
     * These codes must stay different from 3 and 2, which GetVersionThread sends to the same
     * handler.
     */
    private int DOWN_UPDATE = 0X8;
    private int DOWN_OVER = 0X9;
    /**
     * Set from the url field of a successful version reply before the download thread starts.
     */
    private String APK_PATH;
    private boolean interceptFlag = false;
    /**
     * Ends with a slash because aqjd.apk is appended to it directly.
     */
    private String filePath = "/sdcard/update/";
    private MyProgress4Aqjd mProgress;
    /**
     * Kept in a field so the download failure path can dismiss it from another Runnable.
     */
    private Dialog mDownloadDialog;

    public UserSettingPager4Aqjd(Context context) {
        super(context);
    }

    public UserSettingPager4Aqjd(Context context, Activity activity) {
        super(context, activity);
    }

    /**
     * Runs from the base constructor before this class's field initializers, so filePath,
     * DOWN_UPDATE and mDownApkRunnable are unset here; the handler reads them only later, when
     * messages arrive.
     */
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.activity_usersetting_aqjd, null);
        mWorkPlace = (TextView) view.findViewById(R.id.workPlace);
        // Each person_map value is shown only when its key is present, and a present value must be
        // non-null because toString is called on it.
        if (SystemConstant4Aqjd.person_map.containsKey("allName")) {
            mWorkPlace.setText(SystemConstant4Aqjd.person_map.get("allName").toString());
        }

        mUserImageView = (RoundedImageView) view.findViewById(R.id.userImageView);
        mName = (TextView) view.findViewById(R.id.name);
        if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
            mName.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
        }
        mPersonInfo = (LinearLayout) view.findViewById(R.id.personInfo);
        mPersonalProtrait = (RoundedImageView) view.findViewById(R.id.personalProtrait);
        personJob = (TextView) view.findViewById(R.id.personJob);
        if (SystemConstant4Aqjd.person_map.containsKey("job")) {
            personJob.setText(SystemConstant4Aqjd.person_map.get("job").toString());
        }

        mVersion = (FunctionBar4AqjdView) view.findViewById(R.id.version);
        // If the package lookup fails, the exception is ignored and the right text keeps its
        // layout default.
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            mVersion.setRightText("当前版本：" + packageInfo.versionName);
        } catch (Exception e) {
        }
        mVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "当前无更新版本", Toast.LENGTH_SHORT).show();
            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == DOWN_UPDATE) {
                    mProgress.setProgress(progress);
                } else if (msg.what == DOWN_OVER) {
                    // The activity finishes after installApk returns, whether or not the file
                    // existed or passed the signature check.
                    installApk();
                    activity.finish();
                }else if(msg.what==3){
                    try{
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage == true) {
                                // Any difference from the local versionCode, higher or lower,
                                // starts a download: server 5 against local 4 downloads, while 4
                                // against 4 shows the latest-version toast.
                                int appVersion = jsonObject.getInt("appVersion");
                                APK_PATH = jsonObject.getString("url");
                                if(appVersion!=getLocalVersion(activity)){
                                    // The local download folder is prepared before the download
                                    // from APK_PATH starts.
                                    File directory=new File(filePath);
                                    //如果文件夹不存在则创建
                                    if (!directory .exists()  && !directory.isDirectory()){
                                        // mkdirs creates every missing parent, unlike the
                                        // single-level mkdir in the download runnable.
                                        directory .mkdirs() ;
                                    }
                                    String filename="aqjd.apk";
                                    //创建文件
                                    File file = new File(directory,filename);
                                    if (!file.exists()) {
                                        try {
                                            // An empty file is enough here, since the download
                                            // later opens the same path with FileOutputStream and
                                            // overwrites it.
                                            file.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    showDownloadDialog();
                                }else{
                                    Toast.makeText(context,"当前为最新版本",Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                // optString yields an empty string when msg is absent, so the
                                // toast can be blank.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(context,returnMsg,Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(context,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else {
                    // Codes other than 3, 8 and 9, such as 2 from GetVersionThread, must carry a
                    // String in obj for this cast.
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
        mLogout = (TextView) view.findViewById(R.id.logout);
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
                // Killing the app's own process right after finishing the activity leaves no other
                // screen or in-memory state running.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        //意见反馈
        feedback = (FunctionBar4AqjdView) view.findViewById(R.id.feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,FeedBack4AqjdActivity.class);
                context.startActivity(intent);

            }
        });
        //通知列表
        mNotice = (FunctionBar4AqjdView) view.findViewById(R.id.notice);
        mNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,Notice4AqjdActivity.class);
                context.startActivity(intent);
            }
        });

        return view;

    }


    @Override
    public void initData() {
        super.initData();

    }

    /**
     * 显示下载进度条
     */
    protected void showDownloadDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.progress_aqjd, null);
        mProgress = (MyProgress4Aqjd) v.findViewById(R.id.progress);
        // Not cancelable, so the dialog stays until code dismisses it; only the download failure
        // path does that.
        Dialog dialog = new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.btn_star).setCancelable(false)
                .setTitle("软件版本更新").setView(v).create();
        mDownloadDialog = dialog;
        dialog.show();
        downloadApk();
    }


    /**
     * 下载新版本
     */
    private void downloadApk() {
        // Each call starts a new thread running the same mDownApkRunnable instance, which writes
        // to the same file and shared progress field.
        downLoadThread = new Thread(mDownApkRunnable);
        downLoadThread.start();
    }


    /**
     * 下载新版本
     */
    private Runnable mDownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // APK_PATH must already hold the URL from the version reply, or this throws and
                // the download dialog closes with a failure message.
                URL url = new URL(APK_PATH);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream ins = conn.getInputStream();
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                String apkFile = filePath + "aqjd.apk";
                File ApkFile = new File(apkFile);
                FileOutputStream outStream = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    // A read of -1 at end of stream leaves the loop through the DOWN_OVER branch,
                    // triggering installation on the handler's thread; leaving because
                    // interceptFlag became true sends no DOWN_OVER.
                    int numread = ins.read(buf);
                    count += numread;
                    // With a content length of 4096 bytes, after two full 1024-byte reads count is
                    // 2048 and progress becomes 50.
                    progress = (int) (((float) count / length) * 100);
                    handler.sendEmptyMessage(DOWN_UPDATE);
                    if (numread <= 0) {
                        handler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    outStream.write(buf, 0, numread);
                } while (!interceptFlag);
                outStream.close();
                ins.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Dismissing the dialog and showing the toast are posted to the handler so they
                // run on the thread that owns the views, not on the download thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDownloadDialog != null) {
                            mDownloadDialog.dismiss();
                        }
                        Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /**
     * 安装新版本
     */
    protected void installApk() {
        File apkFile = new File(filePath + "aqjd.apk");
        if (!apkFile.exists()) {
            return;
        }
        // A file whose package name or signatures differ from this app is deleted and never handed
        // to the installer.
        if (!isSignedLikeInstalledApp(context, apkFile)) {
            apkFile.delete();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Opens the system installer with an ACTION_VIEW intent carrying a file URI and the APK
        // MIME type.
        i.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()),
                "application/vnd.android.package-archive");
        activity.startActivity(i);
    }

    /**
     * 校验安装包的包名和签名与当前应用一致
     */
    public static boolean isSignedLikeInstalledApp(Context context, File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            // A file the package manager cannot parse gives null and counts as a mismatch, as does
            // an archive without signatures.
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicates, so both sides need the same distinct
            // signatures; any exception during the check also yields false.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取版本号
     */
    public static int getLocalVersion(Context ctx) {
        // Stays 0 if the package lookup fails, and the handler then treats any nonzero server
        // version as different.
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;

    }

    /**
     * Sends a getAppVersion request through HttpUrlConnectionUtils and reports to the given
     * handler: code 3 with the JSON reply, or code 2 with a busy message that the handler shows as
     * a toast.
     */
    class GetVersionThread extends Thread{
        private Handler mHandler;

        public GetVersionThread(Handler handler){
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            // The request holds a nested map under sql naming the method, plus fixed code, login,
            // where and order entries.
            HashMap<String,Object> paramsMap = new HashMap<>();
            HashMap<String,Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", "getAppVersion");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login","[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path,paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A null result is reported as the busy message whatever its cause.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 3;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }else {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
