/*
 * Shows the signed-in person's practical exam records in an expandable list and opens their PDF
 * attachments. On creation a background thread queries the server and posts the JSON array to
 * handler, which turns each element into a PracticeEntry and adds it both as a group and as a
 * one-item child list. Tapping a child that has an attachment does one of three things: opens a
 * PDF already in the download folder, shows the progress of a download already running for it, or
 * pings for a server address. The ping reply, through pingHandler, starts a download thread, and
 * that thread reports back to handler. The url and fileName fields carry the tapped attachment
 * across this asynchronous chain.
 */
package com.dorvarel.activity;

import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.exam.information.PracticeEntry;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class QueryPracticeGradesActivity extends BaseActivity{
    /**
     * Main-thread receiver. Code 2 carries the JSONArray of records; 5, 6 and 7 carry a file path
     * or text; -1 and -2 carry a message to toast.
     */
    Handler handler;
    /**
     * Receives the ping result; its obj is taken as the server address to download from.
     */
    Handler pingHandler;
    /**
     * Cleared before each ping and set by the first reply, so any further reply for the same tap
     * starts no second download.
     */
    private boolean isDispose;
    private ProgressDialog mpDialog;
    private  ExpandableListView expandableLi_railway_professional;
    /**
     * Parallel to childArray: index i of childArray is a list holding the same entry as index i
     * here, so each group expands to exactly one detail row.
     */
    private List<PracticeEntry> groupArray;
    private List<List<PracticeEntry>>childArray;
    BaseExpandableListAdapter baseadapter;
    public static GetFileFromServerThread downloadThread;// 下载线程
    public static GetFileFromServerThread completeThread;// 下载完成的线程
    /**
     * Static, so it outlives this activity; every started download thread is added and is searched
     * by target file before a new download begins.
     */
    public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();

    Context context;
    private String url;
    private String fileName;
    /**
     * Folder on external storage where a PDF is looked up by the last segment of its attachment
     * URL.
     */
    File directory = new File(Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/" + "InformationSystem/download");
    //获取公文下载URL路径
    private String urlString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_railway_professional);
        context = this;
        // init() must run before loadData(), because the handler fills the lists and notifies the
        // adapter that init() creates.
        initTitle();
        init();
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // Every message closes the spinner, including messages from download threads.
                stopMyProgress();

                //查询实作成绩
                if (msg.what == 2) {
                    // Code 2 comes only from QueryExamGradesThread, which sends a non-empty
                    // JSONArray.
                    JSONArray list = (JSONArray) msg.obj;
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject jsonlist;
                        try {
                            jsonlist = list.getJSONObject(i);
                            // A malformed element is logged and skipped, so the remaining records
                            // still appear.
                            PracticeEntry pe = new Gson().fromJson(jsonlist.toString(), PracticeEntry.class);
                            groupArray.add(pe);
                            List<PracticeEntry> tempArray = new ArrayList<PracticeEntry>();
                            tempArray.add(pe);
                            childArray.add(tempArray);
                        } catch (JsonSyntaxException e2) {
                            e2.printStackTrace();
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                    // The list is refreshed once, after all elements are added.
                    baseadapter.notifyDataSetChanged();
                }
                // 下载文件
                else if (msg.what == 5) { // 文件下载完成
                    // Code 5: the path in obj is handed to MuPDFActivity as the intent data.
                    DownloadFileList.remove(completeThread);
                    String fileString = ((String) msg.obj);
                    baseadapter.notifyDataSetInvalidated();
                    Uri uri = Uri.parse(fileString);
                    Intent intent = new Intent(context, MuPDFActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                }
                // 下载文件
                else if (msg.what == 6) { // 文件下载完成
                    DownloadFileList.remove(completeThread);
                    String fileString = ((String) msg.obj);
                    baseadapter.notifyDataSetInvalidated();
                    // Code 6: the file is opened in the app's MainActivity only if it exists on
                    // disk.
                    File files = new File(fileString);
                    if (files.exists()) {
                        Uri uri = Uri.parse(fileString);
                        Intent intent = new Intent(context, com.obrotia.poiandroid.MainActivity.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);

                    }
                }
                else if (msg.what == 7) {
                    // Code 7: the text in obj is only shown as a toast.
                    DownloadFileList.remove(completeThread);
                    String fileString = ((String) msg.obj);
                    baseadapter.notifyDataSetInvalidated();
                    Toast.makeText(context, fileString, Toast.LENGTH_SHORT)
                            .show();
                }
                // 网络错误
                else if (msg.what == -1) {
                    // -1 is sent when the query throws; -2 when it returns no records.
                    String notifyString = ((String) msg.obj); // 获取网络结果
                    Toast.makeText(context, notifyString, Toast.LENGTH_SHORT)
                            .show();
                    topTitle.cancel();
                } else if (msg.what == -2) {
                    String notifyString = ((String) msg.obj); // 获取网络结果
                    Toast.makeText(context, notifyString, Toast.LENGTH_SHORT)
                            .show();
                    topTitle.cancel();
                }
            }
        };

        pingHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // Only the first reply after a tap is acted on; isDispose stays true until the
                // next tap resets it.
                if (!isDispose) {
                    isDispose = true;
                    // The reply becomes the base for the proxy download URL built in
                    // startReadyDownload.
                    SystemConstant.agencyServerPath = ((String) msg.obj);
                    //开始下载
                    startReadyDownload();
                }
            }
        };
        // 加载数据
        loadData();

    }

    /**
     * Builds the proxy URL from the pinged server and the encoded attachment URL in url. For
     * example, server P and url a%2Fb.pdf give P/file/proxy.do?url=a%2Fb.pdf. It then starts a
     * download thread into fileName and registers the thread in DownloadFileList.
     */
    public void startReadyDownload() {
        SystemConstant.DownloadFile = SystemConstant.agencyServerPath
                + "/file/proxy.do?url=";
        urlString = SystemConstant.DownloadFile + url;
        downloadThread = new GetFileFromServerThread(context, urlString,
                fileName, url, handler, completeThread, DownloadFileList);
        downloadThread.start();
        DownloadFileList.add(downloadThread);
    }

    /**
     * Runs the record query off the main thread; the result arrives at handler as code 2, -1 or
     * -2.
     */
    private void loadData() {
        //获取数据
        QueryExamGradesThread queryExam = new QueryExamGradesThread(context, handler);
        queryExam.start();
    }

    private void init() {
        groupArray = new ArrayList<PracticeEntry>();
        // Both lists must exist before the adapter is built, since its counts read them directly.
        childArray = new ArrayList<List<PracticeEntry>>();

        expandableLi_railway_professional = (ExpandableListView) findViewById(R.id.expandableLi_railway_professional);
        initbaseadapter();
        expandableLi_railway_professional.setAdapter(baseadapter);

    }
    @SuppressLint("InflateParams")
    private void initbaseadapter() {
        baseadapter = new BaseExpandableListAdapter() {

            @Override
            public int getGroupCount() {
                return groupArray.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // Always 1 for a filled group, because each child list is created with a single
                // entry.
                return childArray.get(groupPosition).size();
            }

            @Override
            public Object getGroup(int groupPosition) {
                return groupArray.get(groupPosition);
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return childArray.get(groupPosition).get(childPosition);
            }

            @Override
            public long getGroupId(int groupPosition) {
                // Ids are plain positions, matching hasStableIds returning false.
                return groupPosition;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded,
                                     View convertView, ViewGroup parent) {
                PracticeEntry praEntryString = groupArray.get(groupPosition);
                // 根据自定义的View布局来加载布局
                View view = LayoutInflater.from(QueryPracticeGradesActivity.this).inflate(R.layout.xlistview_railway_pro, null);
                TextView tv_professional = (TextView)view.findViewById(R.id.tv_professional);
                // 设置标题的内容
                tv_professional.setText(
                        praEntryString.getProjName() +"(" + praEntryString.getTotalPoints() +"分" + ")"
                                + "  " + praEntryString.getEntryTime());
                tv_professional.setTextSize(16);
                tv_professional.setTextColor(getResources().getColor(R.color.blueMain));
                tv_professional.setPadding(20, 10, 0, 10);
                return view;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition,
                                     boolean isLastChild, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(QueryPracticeGradesActivity.this).inflate(R.layout.xlistview_railway_pro, null);
                PracticeEntry pe = childArray.get(groupPosition).get(childPosition);
                // Detail text for the one child row; the attachment line is added only when
                // fileUrl is non-null and non-empty.
                String showMessage = "年度：" + pe.getYear() + "\n" +
                                     "实作项目：" + pe.getProjName() + "\n" +
                                     "考试时间：" + pe.getEntryTime() + "\n" +
                                     "裁判：" + pe.getTeacher() + "\n" +
                                     "裁判评语：" + pe.getTeacherCmt() + "\n" +
                                     "扣分：" + pe.getDockPoints() + "分" + "\n" +
                                     "得分：" + pe.getTotalPoints() + "分" +
                       ((pe.getFileUrl() != null && !pe.getFileUrl().equals("")) ?
                    		   "\n" + "附件：" + pe.getFileUrl():"");
                TextView tv_professional = (TextView)view.findViewById(R.id.tv_professional);
                tv_professional.setText(showMessage);
                tv_professional.setTextSize(14);
                tv_professional.setTextColor(getResources().getColor(R.color.link_color));
                final String urlStringText = childArray.get(groupPosition).get(childPosition).getFileUrl();
                // Rows without an attachment get no click listener, so tapping them does nothing.
                if(urlStringText != null && !urlStringText.equals("")){
                    view.setOnClickListener(new View.OnClickListener() {

                        @SuppressLint("DefaultLocale")
                        @Override
                        public void onClick(View v) {
                            url = null;
                            try {
                                // The whole attachment URL is URL-encoded so it can be passed as
                                // the proxy's url parameter; slashes become %2F.
                                url = URLEncoder.encode(urlStringText, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // PDF文件直接使用
                            if (url.toUpperCase().endsWith("PDF")) {
                                String[] name = (urlStringText.toString()).split("/");
                                // 获取文件名
                                fileName = name[name.length - 1].replace("/", "");
                                File fileString = new File(directory, fileName);
                                // 文件正在下载处理
                                for (int indexP = 0; indexP < DownloadFileList.size(); indexP++) {
                                    if (DownloadFileList.get(indexP).getFile().equals(fileString)) {
                                        DownloadFileList.get(indexP).startProgress();
                                        return;
                                    }
                                }
                                // 文件处理
                                if (!fileString.exists()) {
                                    // 开始检测
                                    isDispose = false;
                                    PingServerTask ping = new PingServerTask(pingHandler);
                                    ping.pingServer();
                                } else {
                                    // An already downloaded PDF is opened directly, with no
                                    // network access.
                                    Uri uri = Uri.parse(fileString.getPath());
                                    Intent intent = new Intent(context, MuPDFActivity.class);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
                return view;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }

        };

    }
    private void initTitle() {
        // Sets the title text, blue background and a back control that closes this activity.
        TopTitle topTitle = new TopTitle(this);
        topTitle.setMiddleTitleText(getResources().getString(R.string.exam_practice_grades_query)).setMiddleTitleBgRes(R.color.blueMain)
                .setLeftImageRes(R.drawable.back)
                .setLeftText(getResources().getString(R.string.back))
                .setLeftTextOrImageListener(backOnClickListener);
    }

    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * 开始进度条
     */
    public void startMyProgress() {
        // Any earlier dialog is cancelled first, so at most one spinner is open at a time.
        if (mpDialog != null) {
            mpDialog.cancel();
        }
        mpDialog = null;
        mpDialog = new ProgressDialog(context); // 初始化更新进度条
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置风格为转动风格
        mpDialog.setTitle("温馨提示"); // 设置标题
        mpDialog.setMessage("数据努力加载中,请稍后..."); // 设置显示信息
        mpDialog.setIndeterminate(false); // 设置是否不精确
        mpDialog.setCancelable(true); // 设置是否同意让用户取消
        // The button closes the dialog and clears the field, so a later stopMyProgress finds
        // nothing to cancel.
        mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mpDialog != null) {
                    mpDialog.cancel();
                }
                mpDialog = null;
            }
        });
        mpDialog.show(); // 显示进度条
    }
    /**
     * 结束进度条
     */
    public void stopMyProgress() {
        // Does nothing when no dialog is open, which happens when handler receives messages
        // without a spinner having been started.
        if (mpDialog != null) {
            mpDialog.cancel();
            mpDialog = null;
        }
    }
    /**
     * 该线程是处理数据的查询
     */
    class QueryExamGradesThread extends Thread {

        public Context ctxContext;
        public Handler uiHandler;

        /**
         * Keeps the context and the handler that receives every result of run().
         */
        public QueryExamGradesThread(Context content, Handler handler) {
            ctxContext = content;
            uiHandler = handler;
        }

        @Override
        public void run() {
            try {
                NetConnectService service = new NetConnectService();
                // The endpoint is rebuilt from serverPath on each run and stored back into
                // SystemConstant.
                SystemConstant.GetPracticeEntryByCard = SystemConstant.serverPath + "/mobile/getPracticeEntryByCard.do";
                String queryURLString = SystemConstant.GetPracticeEntryByCard;
                 // The card sent is the person's card, or EM_IDCARD when the card is null.
                 service.setEntityParams("card",SystemConstant.person.getPersonCard()==null?SystemConstant.person.getEM_IDCARD():SystemConstant.person.getPersonCard());
                 service.connect(queryURLString);

                service.parse();
                JSONArray getJSONArray = service.getJSONArray();
                // A null or empty array is reported as -2 with a no-records message rather than as
                // code 2.
                if (getJSONArray != null && getJSONArray.length() > 0) {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = 2;
                    sendmsg.obj = getJSONArray;
                    uiHandler.sendMessage(sendmsg);
                }else{
                    Message sendmsg = Message.obtain();
                    sendmsg.what = -2;
                    sendmsg.obj = "无一体化实作考试记录";
                    uiHandler.sendMessage(sendmsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message sendmsg = Message.obtain();
                sendmsg.what = -1;
                sendmsg.obj = "请检查网络是否连通";
                uiHandler.sendMessage(sendmsg);
                System.out.println("请检查网络是否连通！");
            }
        }
    }
}
