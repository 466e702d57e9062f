/*
 * Shows a grid of salary-policy items and turns messages posted to its main handler into toasts, a
 * jump to the question-submit screen, or opening a PDF attachment in MuPDFActivity. Message 19
 * carries a JSON array of attachments. For each PDF entry it either restarts the progress of a
 * thread already writing that file, opens a local copy that already exists, or queues the encoded
 * url and file name and pings the server. The ping handler takes the first reply as the server
 * path, starts one GetFileFromServerThread per queued pair through startReadyDownload, and empties
 * the queue. A finished download comes back as message 5 with the file path; its thread is dropped
 * from the shared static list and the file is opened.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.norvilia.home.MyGridEmployeeSalaryAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 劳资政策咨询
 */
@SuppressLint("HandlerLeak") public class MyEmployeeSalaryAdviceActivity extends BaseActivity
    {
    /**
     * Grid of salary-policy entries; its adapter is attached in init.
     */
    private MyGridView gridviewEmployeeSalary;
    // 上下文
    private Context mContext;

    /**
     * Main-thread handler for result codes: -1 to -4 are errors, 1 is login success, 5 is a
     * finished download and 19 is an attachment list.
     */
    private Handler handler;

    //下载文件方法多三个属性
    private String url;
    /**
     * url holds the URL-encoded attachment path, urlString the full proxy address and fileName the
     * last path segment. They are overwritten for each attachment and each queued download, so
     * startReadyDownload reads whatever was assigned last.
     */
    private String urlString;
    private String fileName;

    /**
     * Most recently started download thread; static, so it is shared by every instance of this
     * screen.
     */
    public static GetFileFromServerThread downloadThread;
    /**
     * Passed to each new download thread and removed from DownloadFileList when message 5 arrives.
     */
    public static GetFileFromServerThread completeThread;
    // 保存线程集合
    public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();

    /**
     * Receives ping results and starts the queued downloads.
     */
    private Handler pingHandler1;

    /**
     * Local folder for attachments, under external storage in InformationSystem/download. It is
     * used both to spot a file that is still downloading and to reuse a file already saved.
     */
    File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "InformationSystem"
            + "/" + "download");

    /**
     * Reset to false each time a download is queued and set true by the first ping reply handled,
     * so later replies are ignored until the next reset.
     */
    private boolean isDispose1 = false;

    // 等待ping结果后下载的附件（url, fileName）
    private final List<String[]> pendingDownloads = new ArrayList<String[]>();

    //附件单个档对象id
    public String typeId;

    /**
     * The title and grid are set up first, then the two handlers. Both handlers run on the main
     * thread after onCreate returns.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_employee_salary_infor);
        mContext = this;
        initTitle();
        init();
        handler = new Handler()
            {
                @Override @SuppressLint("DefaultLocale") public void handleMessage(Message msg)
                    {
                    super.handleMessage(msg);
                    // Any message, even a success, first dismisses the loading dialog shown by
                    // initDownload.
                    stopProgressDialog();
                    // For error codes it shows the text in msg.obj and then opens the
                    // question-submit screen with the three category extras. For example, an empty
                    // attachment list posts -1 with the not-found text and ends up here.
                    if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4)
                        {
                        String str = (String) msg.obj;
                        Toast.makeText(MyEmployeeSalaryAdviceActivity.this.mContext, str, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(MyEmployeeSalaryAdviceActivity.this.mContext,
                                MyEmpConsultQuestionSubmitActivity.class);
                        intent.putExtra("qqlx1", "咨询建议");
                        intent.putExtra("qqlx2", "民生实事");
                        intent.putExtra("qqlx3", "劳资政策咨询");
                        MyEmployeeSalaryAdviceActivity.this.mContext.startActivity(intent);
                        }
                    else if (msg.what == 1)
                        {
                        Toast.makeText(MyEmployeeSalaryAdviceActivity.this.mContext, "登录成功", Toast.LENGTH_SHORT).show();
                        }
                    else if (msg.what == 5)
                        {
                        // The completed thread leaves the shared list, so a later tap downloads or
                        // opens the file afresh instead of restarting a finished progress bar.
                        DownloadFileList.remove(completeThread);
                        String str = (String) msg.obj;
                        File file = new File(str);
                        // The viewer opens only if a file really exists at the path carried in
                        // msg.obj.
                        if (file.exists())
                            {
                            // 跳到打开文件的界面
                            Uri uri = Uri.parse(str);
                            Intent intent = new Intent(MyEmployeeSalaryAdviceActivity.this.mContext, MuPDFActivity.class);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            intent.putExtra("qqlx1", "咨询建议");
                            intent.putExtra("qqlx2", "民生实事");
                            intent.putExtra("qqlx3", "劳资政策咨询");
                            intent.putExtra("typeId", MyEmployeeSalaryAdviceActivity.this.typeId);
                            MyEmployeeSalaryAdviceActivity.this.startActivity(intent);
                            }
                        }
                    else if (msg.what == 19)
                        {
                        //打开附件
                        Object data = msg.obj;
                        //1获取数据，判空
                        if (data == null || "".equals(data.toString()))
                            {
                            //错误提示
                            Message sendmsg = Message.obtain();
                            sendmsg.what = -1;
                            sendmsg.obj = "未找到相关文件";
                            MyEmployeeSalaryAdviceActivity.this.handler.sendMessage(sendmsg);
                            return;
                            }
                        //2.解析附件列表
                        try
                            {
                            JSONArray jsonArray = new JSONArray(data.toString());
                            // An empty array falls to the else branch and posts the not-found
                            // error.
                            if (jsonArray != null && jsonArray.length() > 0)
                                {
                                //根据下标获取JSONObject
                                for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    try
                                        {
                                        // If the FJ key is missing, getString throws; the catch
                                        // below turns that into a -1 message and moves on to the
                                        // next entry.
                                        if (obj.getString("FJ") == null)
                                            {
                                            continue;
                                            }

                                        try
                                            {
                                            // typeId is taken from ID when present. A missing ID
                                            // is ignored and the earlier value stays; it is later
                                            // passed to the PDF viewer.
                                            MyEmployeeSalaryAdviceActivity.this.typeId = obj.getString("ID");
                                            }
                                        catch (Exception e)
                                            {

                                            }

                                        //获取附件跟路径
                                        String URL = obj.getString("FJ");
                                        // The encoded form goes into url for the proxy request,
                                        // while fileName is cut from the raw path.
                                        url = null;
                                        try
                                            {
                                            url = URLEncoder.encode(URL, "utf-8");
                                            }
                                        catch (UnsupportedEncodingException e)
                                            {
                                            e.printStackTrace();
                                            }
                                        //下载方法（初始化的判断）
                                        if (url.toUpperCase().endsWith("PDF"))
                                            {
                                            String[] split = URL.toString().split("/");
                                            // Takes the last path segment, so a/b/doc.pdf gives
                                            // doc.pdf.
                                            fileName = split[split.length - 1].replace("/", "");
                                            // 判断文件是否正在下载
                                            File file = new File(directory, fileName);
                                            // If a running thread is already writing this file,
                                            // its progress bar is shown again and the handler
                                            // returns. Because of that return, later entries in
                                            // the array are not looked at.
                                            for (int j = 0; j < DownloadFileList.size(); j++)
                                                {
                                                if (DownloadFileList.get(j).getFile().equals(file))
                                                    {
                                                    DownloadFileList.get(j).startProgress(); // 文件下载过，重启进度条
                                                    return;
                                                    }
                                                }
                                            // 文件未下过，判断本地存储是否存有
                                            if (file.exists())
                                                {
                                                // 跳到打开文件的界面
                                                Uri uri = Uri.parse(file.getPath());
                                                Intent intent = new Intent(MyEmployeeSalaryAdviceActivity.this.mContext, MuPDFActivity.class);
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.setData(uri);
                                                try
                                                    {
                                                    intent.putExtra("qqlx1", "咨询建议");
                                                    intent.putExtra("qqlx2", "民生实事");
                                                    intent.putExtra("qqlx3", "劳资政策咨询");
                                                    intent.putExtra("typeId", MyEmployeeSalaryAdviceActivity.this.typeId);
                                                    }
                                                catch (Exception e)
                                                    {

                                                    }
                                                MyEmployeeSalaryAdviceActivity.this.mContext.startActivity(intent);
                                                continue;
                                                }
                                            }
                                        else
                                            {
                                            continue;
                                            }
                                        }
                                    catch (Exception e)
                                        {
                                        // Any other failure while handling one entry posts the
                                        // not-found error, and the loop goes on.
                                        Message sendmsg = Message.obtain();
                                        sendmsg.what = -1;
                                        sendmsg.obj = "未找到相关文件";
                                        MyEmployeeSalaryAdviceActivity.this.handler.sendMessage(sendmsg);
                                        continue;
                                        }
                                    try
                                        {
                                        // 判断服务器链接通断，成功后开始下载
                                        pendingDownloads.add(new String[] { url, fileName });
                                        isDispose1 = false;
                                        new PingServerTask(pingHandler1).pingServer();
                                        }
                                    catch (Exception e)
                                        {
                                        }
                                    }
                                }
                            else
                                {
                                //错误提示
                                Message sendmsg = Message.obtain();
                                sendmsg.what = -1;
                                sendmsg.obj = "未找到相关文件";
                                MyEmployeeSalaryAdviceActivity.this.handler.sendMessage(sendmsg);
                                }
                            }
                        catch (JSONException e)
                            {
                            //错误提示
                            Message sendmsg = Message.obtain();
                            sendmsg.what = -1;
                            sendmsg.obj = "未找到相关文件";
                            MyEmployeeSalaryAdviceActivity.this.handler.sendMessage(sendmsg);
                            }
                        }
                    }
            };

        //ping状态处理
        pingHandler1 = new Handler()
            {
                @Override public void handleMessage(Message msg)
                    {
                    super.handleMessage(msg);
                    // Only the first reply after the latest reset is acted on; replies from the
                    // other pings of the same batch are dropped.
                    if (!isDispose1)
                        {
                        isDispose1 = true;
                        //结果
                        SystemConstant.agencyServerPath = (String) msg.obj;
                        for (String[] pending : pendingDownloads)
                            {
                            // startReadyDownload reads the url and fileName fields, so each queued
                            // pair is copied into them before the call.
                            url = pending[0];
                            fileName = pending[1];
                            startReadyDownload(handler);
                            }
                        pendingDownloads.clear();
                        }
                    }
            };
        }

    /**
     * 开始下载
     */
    public void startReadyDownload(Handler handler)
        {
        // Builds the proxy address. For example, server path <server> and url a%2Fb%2Fdoc.pdf give
        // <server>/file/proxy.do?url=a%2Fb%2Fdoc.pdf.
        SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
        urlString = SystemConstant.DownloadFile + url;
        //启动线程下载
        downloadThread = new GetFileFromServerThread(mContext, urlString, fileName, url, handler, completeThread, DownloadFileList);
        downloadThread.start();
        DownloadFileList.add(downloadThread);
        }

    /**
     * 初始化标题栏
     */
    private void initTitle()
        {
        // Title text comes from string resources; the left back button finishes the screen.
        String titleName = getResources().getString(R.string.salary_policity);
        new TopTitle(this).setMiddleTitleText(titleName).setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
                .setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
        }

    /**
     * 初始化布局资源
     */
    private void init()
        {
        // Attaches the salary-item adapter to the grid in the layout.
        gridviewEmployeeSalary = initMyGridView(this, R.id.gridviewEmployeeSalary);
        gridviewEmployeeSalary.setAdapter(new MyGridEmployeeSalaryAdapter(mContext));
        }

    /**
     * 初始化附件
     * 
     * @param downloadhandler
     * @param nameValuePairList
     * @param urlString
     */
    public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString)
        {
        // Starts a background request that reports to downloadhandler, with a network observer on
        // the same handler. It then shows the loading dialog, which the main handler dismisses on
        // its next message.
        new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler)).start();
        startProgressDialog();
        }

    /**
     * 后退监听
     */
    private View.OnClickListener backOnClickListener = new View.OnClickListener()
        {
            @Override public void onClick(View v)
                {
                MyEmployeeSalaryAdviceActivity.this.finish();
                }
        };

    private CustomProgressDialog progressDialog = null;

    private void startProgressDialog()
        {
        // The dialog is created lazily and reused while it is showing. stopProgressDialog clears
        // the reference, so the next start builds a new one.
        if (progressDialog == null)
            {
            progressDialog = CustomProgressDialog.createDialog(this.mContext);
            progressDialog.setMessage("加载中...");
            }
        progressDialog.show();
        }

    private void stopProgressDialog()
        {
        if (progressDialog != null)
            {
            progressDialog.dismiss();
            progressDialog = null;
            }
        }
    }
