/*
 * Builds a settings page whose labels come from the shared SystemConstant.person_map, and runs an
 * app update check. Tapping the version bar starts GetVersionThread, which posts the server reply
 * to handler. handler compares the reply's appVersion with the installed versionCode and, if they
 * differ, shows an update prompt. Accepting the prompt opens a progress dialog and starts
 * mDownApkRunnable on its own thread. That thread writes the package to filePath plus aqjd.apk and
 * posts progress and completion codes back to handler, which then calls installApk and finishes
 * the host activity.
 */
package com.veldadex.zgjc.pagers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.pagers.UserSettingPager4Aqjd;
import com.veldadex.zgjc.activity.FeedBackActivity;
import com.veldadex.zgjc.activity.MainActivity;
import com.veldadex.zgjc.activity.NoticeActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.bean.Person;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.FunctionBarView;
import com.widget.ui.MyProgress;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The work is split between the thread that calls initView, which owns handler and the dialogs,
 * and two worker threads. The fields below are how these threads share state.
 */
public class UserSettingPager extends BasePager {

    private TextView mLogout;

    private TextView mWorkPlace;

    private RoundedImageView mUserImageView;

    private TextView mName;

    private LinearLayout mPersonInfo;

    private RoundedImageView mPersonalProtrait;

    private TextView personJob;

    private FunctionBarView mVersion;

    private FunctionBarView feedback;

    private FunctionBarView mNotice;

    /* 下载包安装路径 */

    private String APK_PATH;

    /**
     * Message code that handler takes as a request to push the current progress value into
     * mProgress.
     */
    private int DOWN_UPDATE = 8;

    /**
     * Message code for a finished download: handler then installs the package and finishes the
     * activity.
     */
    private int DOWN_OVER = 9;

    /**
     * Set inside initView. It is bound to the looper of the thread running initView, so every UI
     * update from the worker threads goes through it.
     */
    private Handler handler;

    /**
     * Percentage from 0 to 100, written by the download thread and read by handler when a
     * DOWN_UPDATE message arrives.
     */
    private int progress;

    // 记录进度条数量
    private MyProgress mProgress;

    // 下载线程
    private Thread downLoadThread;

    // 下载进度对话框
    private Dialog mDownloadDialog;

    // 标志：停止下载
    private boolean interceptFlag = false;

    /**
     * Directory for the downloaded package. The handler, mDownApkRunnable and installApk each add
     * "aqjd.apk" to it, so all three must keep the same name.
     */
    private String filePath = "/sdcard/update/";

    public UserSettingPager(Context context) {
        super(context);
    }

    public UserSettingPager(Context context, Activity activity) {
        super(context, activity);
    }

    @Override
    public View initView() {

        // 获取设置界面脚本
        View view = View.inflate(context,
                R.layout.activity_usersetting_zg, null);

        // Each label below is filled only when its key exists in person_map. Otherwise the
        // layout's default text stays, and the value is turned into text with toString.
        mWorkPlace = (TextView) view.findViewById(R.id.workPlace);
        if (SystemConstant.person_map.containsKey("allName")) {
            mWorkPlace.setText(SystemConstant.person_map.get("allName")
                    .toString());
        }

        mUserImageView = (RoundedImageView) view
                .findViewById(R.id.userImageView);
        mName = (TextView) view.findViewById(R.id.name);
        if (SystemConstant.person_map.containsKey("personName")) {
            mName.setText(SystemConstant.person_map.get("personName").toString());
        }

        mPersonInfo = (LinearLayout) view.findViewById(R.id.personInfo);
        mPersonalProtrait = (RoundedImageView) view
                .findViewById(R.id.personalProtrait);
        personJob = (TextView) view.findViewById(R.id.personJob);
        if (SystemConstant.person_map.containsKey("job")) {
            personJob.setText(SystemConstant.person_map.get("job").toString());
        }

        mVersion = (FunctionBarView) view.findViewById(R.id.version);

        // Shows the installed versionName. Any lookup error is swallowed and leaves the right-hand
        // text unset.
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            mVersion.setRightText("当前版本：" + packageInfo.versionName);
        } catch (Exception e) {

        }
        mVersion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The handler field is read only when the click runs. By then the assignment
                // further down in initView has already been done.
                new GetVersionThread(handler).start();

            }
        });

        // Code 3 carries the server JSON, 8 and 9 come from the download thread, and every other
        // code is taken to carry a String to toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // DOWN_UPDATE relies on mProgress, which is set in showDownloadDialog before the
                // download thread starts.
                if (msg.what == DOWN_UPDATE)

                    mProgress.setProgress(progress);

                else if (msg.what == DOWN_OVER) {

                    installApk();

                    // Finishing right after installApk hands control to the system installer. It
                    // happens even when installApk returns early.
                    activity.finish();

                } else if (msg.what == 3) {

                    try {

                        JSONObject jsonObject = (JSONObject) msg.obj;

                        // A reply without "success", or with success false, shows the server's
                        // "msg" text instead.
                        boolean hasSuccess = jsonObject.has("success");

                        if (hasSuccess) {

                            boolean successMessage = jsonObject
                                    .getBoolean("success");

                            if (successMessage) {

                                int appVersion = jsonObject
                                        .getInt("appVersion");

                                // Kept for mDownApkRunnable, which opens this URL on its own
                                // thread.
                                APK_PATH = jsonObject.getString("url");

                                // 是否是最新版本

                                if (appVersion != getLocalVersion(activity)) {

                                    // Creates the target directory and an empty aqjd.apk ahead of
                                    // time. A creation failure is only printed, and the prompt is
                                    // still shown.
                                    File directory = new File(filePath);

                                    if (!directory.exists()) {

                                        directory.mkdirs();
                                    }
                                    String filename = "aqjd.apk";

                                    File file = new File(directory, filename);

                                    if (!file.exists()) {

                                        try {

                                            file.createNewFile();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    showNoticeDialog();

                                } else {

                                    Toast.makeText(context, "当前为最新版本",
                                            Toast.LENGTH_SHORT).show();

                                }

                            } else {

                                String returnMsg = jsonObject.optString("msg");

                                Toast.makeText(context, returnMsg,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {

                            Toast.makeText(context, jsonObject.optString("msg"),
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                } else {

                    // Code 2 from GetVersionThread ends up here with the server-busy text.
                    Toast.makeText(context, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();

                }

            }
        };

        mLogout = (TextView) view.findViewById(R.id.logout);
        mLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                //退出用户
                activity.finish();

                // Finishing the activity alone would leave the process alive. Killing our own pid
                // ends the whole app.
                android.os.Process.killProcess(android.os.Process.myPid());


            }
        });


        feedback = (FunctionBarView) view.findViewById(R.id.feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        FeedBackActivity.class);
                context.startActivity(intent);
            }
        });

        mNotice = (FunctionBarView) view.findViewById(R.id.notice);
        mNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        NoticeActivity.class);
                context.startActivity(intent);

            }
        });

        return view;
    }

    public void initData() {
        super.initData();
    }


    /**
     * Asks for confirmation before downloading. It cannot be dismissed by back or outside touch,
     * so the user must choose cancel or download. Download closes this dialog and opens the
     * progress dialog.
     */
    public void showNoticeDialog() {

        Dialog dialog = new AlertDialog.Builder(activity)

                .setIcon(android.R.drawable.btn_star)

                .setCancelable(false).setTitle("版本更新")

                .setMessage("发现新版本,请更新！")

                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {

                                dialog.dismiss();


                            }
                        })

                .setPositiveButton("下载",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {

                                dialog.dismiss();

                                showDownloadDialog();

                            }
                        }).create();// 创建

        // 显示对话框

        dialog.show();

    }

    /**
     * Inflates the progress layout so mProgress exists before the download thread can post
     * DOWN_UPDATE. It then shows a non-cancelable dialog and starts the download. The dialog is
     * kept in mDownloadDialog so the failure path can close it.
     */
    protected void showDownloadDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.progress, null);

        /* 更新进度条 */
        mProgress = (MyProgress) v.findViewById(R.id.progress);

		/* 创建一个软件版本更新进度条 */
        Dialog dialog = new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.btn_star).setCancelable(false)
                .setTitle("软件版本更新").setView(v)
                .create();
        mDownloadDialog = dialog;

		/* 显示进度条 */
        dialog.show();

		/* 其实进行下载操作 */
        downloadApk();

    }

    /**
     * Runs off the UI thread: it streams APK_PATH into the package file in 1 KB chunks. It reports
     * through handler, because the UI cannot be touched from this thread.
     */
    private Runnable mDownApkRunnable = new Runnable() {

        public void run() {

            try {
                URL url = new URL(APK_PATH);

                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();

                conn.connect();

				/* 文件总长度 */
                int length = conn.getContentLength();

                // The total length above comes from the response's declared content length and is
                // the divisor for progress.
                InputStream ins = conn.getInputStream();

                File file = new File(filePath);

                if (!file.exists()) {

                    file.mkdir();

                }

                // Overwrites the file the handler created earlier, or creates it.
                String apkFile = filePath + "aqjd.apk";

                File ApkFile = new File(apkFile);

                FileOutputStream outStream = new FileOutputStream(ApkFile);

				/* 总进度 */
                int count = 0;

				/* 每次循环的时候读到缓冲区的内容长度 */
                int numread;

				/* 缓冲区 */
                byte[] buf = new byte[1024];

				/* 进行循环，直到下载完成或终止 */

                do {

                    // The progress cast to float avoids integer division. For example, 51200 bytes
                    // read of 102400 gives 0.5 × 100 = 50, while int division would stay at 0
                    // until the end.
                    numread = ins.read(buf);

                    count += numread;

					/* 总的进度等于 计算下载的进度 */
                    progress = (int) (((float) count / length) * 100);

					/* 下载进度发生变化, 通知方法接收下载进度参数 */
                    handler.sendEmptyMessage(DOWN_UPDATE);

                    // A read of -1 marks end of stream. DOWN_OVER is sent before the streams are
                    // closed below. The loop also ends early once interceptFlag becomes true.
                    if (numread <= 0) {

						/* 下载完成, 通知发送函数准备安装 */
                        handler.sendEmptyMessage(DOWN_OVER);

						/* 执行下载完成操作 */
                        break;
                    }

					/* 写入缓存文件 */
                    outStream.write(buf, 0, numread);

                }
                /* 判断是否需要停止循环操作 */
                while (!interceptFlag);

				/* 关闭输出流 */
                outStream.close();

				/* 关闭输入流 */
                ins.close();

            } catch (Exception e) {
                e.printStackTrace();

                // Posting moves the dismiss and the toast onto handler's thread, since this catch
                // runs on the download thread.
                handler.post(new Runnable() {
                    public void run() {
                        if (mDownloadDialog != null) {
                            mDownloadDialog.dismiss();
                        }
                        Toast.makeText(context, "下载失败，请稍后重试",
                                Toast.LENGTH_SHORT).show();
                    }
                });

            }

        }

    };

    /**
     * A new thread is created on each call; the field keeps only the latest one.
     */
    private void downloadApk() {

        downLoadThread = new Thread(mDownApkRunnable);

        downLoadThread.start();

    }

    /**
     * Returns silently when the file is missing. When
     * UserSettingPager4Aqjd.isSignedLikeInstalledApp returns false, it deletes the file and
     * returns without starting the installer.
     */
    protected void installApk() {

        File apkFile = new File(filePath + "aqjd.apk");

        if (!apkFile.exists()) {

            return;

        }

        if (!UserSettingPager4Aqjd.isSignedLikeInstalledApp(context, apkFile)) {

            apkFile.delete();

            return;

        }

        Intent i = new Intent(Intent.ACTION_VIEW);

        i.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()),

                "application/vnd.android.package-archive");

        activity.startActivity(i);

    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup throws
     * NameNotFoundException.
     */
    public static int getLocalVersion(Context ctx) {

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

    // 版本号线程
    class GetVersionThread extends Thread {
        /**
         * Holds the Handler passed in at construction time, so replies go to the page's handler
         * and not back to this thread.
         */
        private Handler mHandler;

        public GetVersionThread(Handler handler) {
            mHandler = handler;
        }

        /**
         * Does a blocking request on this worker thread and turns the outcome into a Message. A
         * JSON result is sent as code 3 and a null result as code 2 with a busy text.
         */
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();

            // The nested "sql" map names the server method to call; paramsMap is sent as the
            // request parameters.
            stringMap.put("methodCode", "getAppVersion");

            paramsMap.put("code", "KYS_WS");

            paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");

            paramsMap.put("sql", stringMap);

            paramsMap.put("where", "");

            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
                    path, paramsMap);

            connectionUtils.connect();

            // Null here is taken to mean the request got no usable JSON, and it is reported as
            // server busy.
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();

            Message message;

            if (jsonObject != null) {

                message = Message.obtain();

                message.what = 3;

                message.obj = jsonObject;

                mHandler.sendMessage(message);

            } else {

                message = Message.obtain();

                message.what = 2;

                message.obj = "服务器忙，请稍后...";

                mHandler.sendMessage(message);

            }
        }
    }
}
