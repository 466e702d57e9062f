/*
 * Fills a two-cell grid of commute consultation topics and, when a cell is tapped, queries the
 * server for documents of that topic and opens a PDF attachment. A tap sends infoType to the query
 * endpoint through initDownload, which shows a progress dialog. The reply goes to timeHandler or
 * windowHandler, one handler per cell. For a JSON reply, each PDF entry is opened from the local
 * download folder if it is there, joined if a download of it is already running, or fetched
 * through startReadyDownload after a server ping. When nothing usable is found, the handler posts
 * itself a -1 message, which shows a toast and opens the question submission screen.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.dorvarel.activity.MyEmpConsultQuestionSubmitActivity;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGridEmployeeCommutPathAdapter extends BaseAdapter {

    // 通过构造方法把全局的上下文对象传递过来
    private Context mContext;

    /**
     * Static, so every adapter instance shares it and it outlives any one of them.
     * startReadyDownload adds each thread it starts, and the what 19 branches look threads up by
     * target File so the same file is not downloaded twice.
     */
    public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
    /**
     * downloadThread holds the most recently started thread. completeThread is passed to each new
     * thread and is the entry the what 5 branches remove from DownloadFileList.
     */
    public static GetFileFromServerThread downloadThread, completeThread;
    /**
     * These three arrays run in parallel and are indexed by grid position. getCount reads only
     * img_text, so img_sub_text and imgs must be at least as long.
     */
    public String[] img_text = {"通勤时刻咨询", "签票窗口咨询"};
    public String[] img_sub_text = {"通勤时刻咨询", "签票窗口咨询"};
    public int[] imgs = {R.drawable.tongqtime, R.drawable.qianpiao};
    /**
     * ID of the last entry read from a what 19 reply. It is added as the typeId extra whenever a
     * PDF is opened, including later on what 5.
     */
    public String typeId;
    /**
     * Local folder for attachments. A PDF whose file name already exists here is opened without a
     * download. The path is fixed when the adapter is built.
     */
    File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "InformationSystem/download");
    /**
     * url holds the URL-encoded attachment address. urlString is the full proxy request that
     * startReadyDownload builds from it.
     */
    private String url, urlString;
    /**
     * Last path segment of the attachment address, used as the local file name inside directory.
     */
    private String fileName;
    private boolean isDispose1 = false;
    private boolean isDispose2 = false;
    private Handler pingHandler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isDispose1) {
                isDispose1 = true;
                SystemConstant.agencyServerPath = (String) msg.obj;
                startReadyDownload(timeHandler);
            }
        }
    };

    private Handler pingHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isDispose2) {
                isDispose2 = true;
                SystemConstant.agencyServerPath = (String) msg.obj;
                startReadyDownload(windowHandler);
            }
        }
    };

    // Ping reply for one attachment; only the first reply starts its download.
    @SuppressLint("HandlerLeak")
    private Handler pingHandlerFor(final Handler handler, final String fileUrl, final String name) {
        // The guard belongs to each handler instance, so each entry's ping starts at most one
        // download even if several replies arrive. url and fileName are written just before
        // startReadyDownload reads them, inside one handleMessage call, so no other message on
        // this thread can change them in between.
        return new Handler() {
            private boolean isDispose = false;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (!isDispose) {
                    isDispose = true;
                    // The ping reply carries the server address in msg.obj. It becomes the base of
                    // the proxy URL for this and every later download.
                    SystemConstant.agencyServerPath = (String) msg.obj;
                    url = fileUrl;
                    fileName = name;
                    startReadyDownload(handler);
                }
            }
        };
    }

    /**
     * Needs url, fileName and SystemConstant.agencyServerPath set before the call. For example,
     * with agencyServerPath S and attachment docs/route.pdf, url is docs%2Froute.pdf and the
     * request becomes S/file/proxy.do?url=docs%2Froute.pdf. The thread receives the given handler,
     * whose what 5 branch opens a finished file path.
     */
    public void startReadyDownload(Handler handler) {
        SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url="; // 跨域代理
        urlString = SystemConstant.DownloadFile + url;
        downloadThread = new GetFileFromServerThread(mContext, urlString, fileName, url, handler, completeThread, DownloadFileList);
        downloadThread.start();
        // Registered right after start, so a later tap for the same file finds this thread and
        // calls startProgress on it instead of starting a second download.
        DownloadFileList.add(downloadThread);
    }

    /**
     * Runs the query on a DownloadThread whose messages go to downloadhandler. The dialog shown
     * here is dismissed by the first message that handler gets, because both handlers call
     * stopProgressDialog before anything else.
     */
    public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString) {
        DownloadThread task = new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler));
        task.start();
        startProgressDialog();
    }

    /**
     * Handles replies for the 通勤时刻咨询 cell. what -1 to -4 carry a text to show, 1 a login notice, 5
     * a local file path, and 19 the query result as JSON text. Its fallbacks post -1 back to
     * itself, so a failed lookup ends on the submission screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, including the -1 this handler posts to itself. When the
            // dialog is already null it does nothing.
            stopProgressDialog();
            // Every error code shows its text and then opens the submission screen, with qqlx5 set
            // to this cell's topic.
            if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
                String messageString = (String) msg.obj;
                Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
                // 信息类型
                intent.putExtra("qqlx1", "咨询建议");
                intent.putExtra("qqlx2", "民生实事");
                intent.putExtra("qqlx3", "职工通勤咨询");
                intent.putExtra("qqlx4", "沿线通勤咨询");
                intent.putExtra("qqlx5", "通勤时刻咨询");
                mContext.startActivity(intent);

            } else if (msg.what == 1) {
                Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 5) {
                // Message 5 carries a file path. completeThread is dropped from the shared list
                // before the file is looked up.
                DownloadFileList.remove(completeThread);
                String fileString = (String) msg.obj;
                File file = new File(fileString);
                // If the path does not exist, nothing opens and no message is shown.
                if (file.exists()) {
                    Uri uri = Uri.parse(fileString);
                    Intent intent = new Intent(mContext, MuPDFActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    // 信息类型
                    intent.putExtra("qqlx1", "咨询建议");
                    intent.putExtra("qqlx2", "民生实事");
                    intent.putExtra("qqlx3", "职工通勤咨询");
                    intent.putExtra("qqlx4", "沿线通勤咨询");
                    intent.putExtra("qqlx5", "通勤时刻咨询");
                    intent.putExtra("typeId", typeId);
                    mContext.startActivity(intent);
                }
            } else if (msg.what == 19) {
                Object userDataObj = msg.obj;
                // A null reply or an empty string is treated as no file found and posts -1.
                if (userDataObj != null && !"".equals(userDataObj.toString())) {
                    try {
                        JSONArray jsonArray = new JSONArray(userDataObj.toString());
                        // Entries are scanned in order. found becomes true once an entry reaches
                        // the PDF stage or throws, so the -1 after the loop fires only when no
                        // entry had a PDF attachment.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // 打开pdf格式文件
                            boolean found = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                try {
                                    // An entry without an FJ key makes getString throw. The catch
                                    // for this entry then handles it and posts -1.
                                    if (jObj.getString("FJ") == null) {
                                        continue;
                                    }
                                    try {
                                        // Overwritten by every entry that has an ID, PDF or not.
                                        // An entry without an ID keeps the previous value.
                                        typeId = jObj.getString("ID");
                                    } catch (Exception e) {
                                    }
                                    final String urlStringText = jObj.getString("FJ");
                                    url = null;
                                    try {
                                        // Encoded because the address travels as the url query
                                        // parameter of the proxy. For example, docs/route.pdf
                                        // becomes docs%2Froute.pdf.
                                        url = URLEncoder.encode(urlStringText, "utf-8");
                                    } catch (UnsupportedEncodingException e2) {
                                        e2.printStackTrace();
                                    }
                                    // The suffix test runs on the encoded, upper-cased string, so
                                    // .pdf and .PDF both pass. Any other attachment is skipped
                                    // without setting found.
                                    if (!url.toUpperCase().endsWith("PDF")) {
                                        continue;
                                    }
                                    found = true;
                                    // The name is taken from the raw, unencoded address. For
                                    // example, docs/route.pdf gives fileName route.pdf and the
                                    // local file directory/route.pdf.
                                    String[] str = urlStringText.toString().split("/");
                                    fileName = str[str.length - 1].replace("/", "");
                                    File fileString = new File(directory, fileName);
                                    // A running download of the same target File takes priority.
                                    // Its progress is shown, and the whole handler returns,
                                    // skipping later entries and the not-found check.
                                    for (int j = 0; j < DownloadFileList.size(); j++) {
                                        if (DownloadFileList.get(j).getFile().equals(fileString)) {
                                            DownloadFileList.get(j).startProgress();
                                            return;
                                        }
                                    }
                                    // A file already in the download folder opens at once and the
                                    // scan continues, so several cached PDFs in one reply can each
                                    // start a viewer.
                                    if (fileString.exists()) {
                                        Uri uri = Uri.parse(fileString.getPath());
                                        Intent intent = new Intent(mContext, MuPDFActivity.class);
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(uri);
                                        try {
                                            // 信息类型
                                            intent.putExtra("qqlx1", "咨询建议");
                                            intent.putExtra("qqlx2", "民生实事");
                                            intent.putExtra("qqlx3", "职工通勤咨询");
                                            intent.putExtra("qqlx4", "沿线通勤咨询");
                                            intent.putExtra("qqlx5", "通勤时刻咨询");
                                            intent.putExtra("typeId", typeId);
                                        } catch (Exception e) {
                                        }
                                        mContext.startActivity(intent);
                                        continue;
                                    }

                                    // A download starts only after the ping returns a server
                                    // address. Each entry pings with its own handler, which keeps
                                    // this entry's url and fileName and acts only once, so a later
                                    // entry in the same loop cannot overwrite them.
                                    try {
                                        // 获取服务器的地址
                                        isDispose1 = false;
                                        PingServerTask task = new PingServerTask(pingHandlerFor(timeHandler, url, fileName));
                                        task.pingServer();
                                    } catch (Exception e) {
                                    }
                                } catch (Exception e) {
                                    // An entry that throws counts as handled, so the check after
                                    // the loop does not post again. Instead this catch posts one
                                    // -1 for each failing entry.
                                    found = true;
                                    Message sendmsg = Message.obtain();
                                    sendmsg.what = -1;
                                    sendmsg.obj = "未找到相关文件";
                                    timeHandler.sendMessage(sendmsg);
                                }
                            }
                            if (!found) {
                                Message sendmsg = Message.obtain();
                                sendmsg.what = -1;
                                sendmsg.obj = "未找到相关文件";
                                timeHandler.sendMessage(sendmsg);
                            }
                        } else {
                            // An array with no entries is reported the same way as an empty reply.
                            Message sendmsg = Message.obtain();
                            sendmsg.what = -1;
                            sendmsg.obj = "未找到相关文件";
                            timeHandler.sendMessage(sendmsg);
                        }
                    } catch (JSONException e1) {
                        // Reply text that does not parse as a JSON array also ends as -1.
                        Message sendmsg = Message.obtain();
                        sendmsg.what = -1;
                        sendmsg.obj = "未找到相关文件";
                        timeHandler.sendMessage(sendmsg);
                    }
                } else {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = -1;
                    sendmsg.obj = "未找到相关文件";
                    timeHandler.sendMessage(sendmsg);
                }
            }
        }
    };
    /**
     * Receives the messages for the 签票窗口咨询 cell, from initDownload, from the ping handlers it
     * creates, and from its own fallback posts.
     */
    @SuppressLint("HandlerLeak")
    private Handler windowHandler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopProgressDialog();
            // This mirrors timeHandler, but tags every screen it opens with "签票窗口咨询".
            if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
                String messageString = (String) msg.obj;
                Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
                // 信息类型
                intent.putExtra("qqlx1", "咨询建议");
                intent.putExtra("qqlx2", "民生实事");
                intent.putExtra("qqlx3", "职工通勤咨询");
                intent.putExtra("qqlx4", "沿线通勤咨询");
                intent.putExtra("qqlx5", "签票窗口咨询");
                mContext.startActivity(intent);

            } else if (msg.what == 1) {
                Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 5) {
                DownloadFileList.remove(completeThread);
                String fileString = (String) msg.obj;
                File file = new File(fileString);
                if (file.exists()) {
                    Uri uri = Uri.parse(fileString);
                    Intent intent = new Intent(mContext, MuPDFActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    // 信息类型
                    intent.putExtra("qqlx1", "咨询建议");
                    intent.putExtra("qqlx2", "民生实事");
                    intent.putExtra("qqlx3", "职工通勤咨询");
                    intent.putExtra("qqlx4", "沿线通勤咨询");
                    intent.putExtra("qqlx5", "签票窗口咨询");
                    intent.putExtra("typeId", typeId);
                    mContext.startActivity(intent);
                }
            } else if (msg.what == 19) {
                Object userDataObj = msg.obj;
                if (userDataObj != null && !"".equals(userDataObj.toString())) {
                    try {
                        JSONArray jsonArray = new JSONArray(userDataObj.toString());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // 打开pdf格式文件
                            boolean found = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                try {
                                    if (jObj.getString("FJ") == null) {
                                        continue;
                                    }
                                    try {
                                        typeId = jObj.getString("ID");
                                    } catch (Exception e) {
                                    }
                                    final String urlStringText = jObj.getString("FJ");
                                    url = null;
                                    try {
                                        url = URLEncoder.encode(urlStringText, "utf-8");
                                    } catch (UnsupportedEncodingException e2) {
                                        e2.printStackTrace();
                                    }
                                    if (!url.toUpperCase().endsWith("PDF")) {
                                        continue;
                                    }
                                    found = true;
                                    String[] str = urlStringText.toString().split("/");
                                    fileName = str[str.length - 1].replace("/", "");
                                    File fileString = new File(directory, fileName);
                                    // This is the same static list timeHandler uses, so a download
                                    // started from either cell is found here too.
                                    for (int j = 0; j < DownloadFileList.size(); j++) {
                                        if (DownloadFileList.get(j).getFile().equals(fileString)) {
                                            DownloadFileList.get(j).startProgress();
                                            return;
                                        }
                                    }
                                    // The cached-file check happens only after the
                                    // running-download check, so a partly written file still being
                                    // fetched is not opened.
                                    if (fileString.exists()) {
                                        Uri uri = Uri.parse(fileString.getPath());
                                        Intent intent = new Intent(mContext, MuPDFActivity.class);
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(uri);
                                        try {
                                            // 信息类型
                                            intent.putExtra("qqlx1", "咨询建议");
                                            intent.putExtra("qqlx2", "民生实事");
                                            intent.putExtra("qqlx3", "职工通勤咨询");
                                            intent.putExtra("qqlx4", "沿线通勤咨询");
                                            intent.putExtra("qqlx5", "签票窗口咨询");
                                            intent.putExtra("typeId", typeId);
                                        } catch (Exception e) {
                                        }
                                        mContext.startActivity(intent);
                                        continue;
                                    }

                                    try {
                                        // 获取服务器的地址
                                        isDispose2 = false;
                                        // Each PDF entry gets a new ping handler that holds this
                                        // entry's url and fileName and has its own one-time guard.
                                        PingServerTask task = new PingServerTask(pingHandlerFor(windowHandler, url, fileName));
                                        task.pingServer();
                                    } catch (Exception e) {
                                    }
                                } catch (Exception e) {
                                    found = true;
                                    Message sendmsg = Message.obtain();
                                    sendmsg.what = -1;
                                    sendmsg.obj = "未找到相关文件";
                                    // The -1 is posted to windowHandler, so the submission screen
                                    // opens with this cell's qqlx5 value.
                                    windowHandler.sendMessage(sendmsg);

                                }
                            }
                            if (!found) {
                                Message sendmsg = Message.obtain();
                                sendmsg.what = -1;
                                sendmsg.obj = "未找到相关文件";
                                windowHandler.sendMessage(sendmsg);
                            }
                        } else {
                            Message sendmsg = Message.obtain();
                            sendmsg.what = -1;
                            sendmsg.obj = "未找到相关文件";
                            windowHandler.sendMessage(sendmsg);
                        }
                    } catch (JSONException e1) {
                        Message sendmsg = Message.obtain();
                        sendmsg.what = -1;
                        sendmsg.obj = "未找到相关文件";
                        windowHandler.sendMessage(sendmsg);
                    }
                } else {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = -1;
                    sendmsg.obj = "未找到相关文件";
                    windowHandler.sendMessage(sendmsg);
                }
            }
        }
    };

    /**
     * Created lazily in startProgressDialog and set back to null on dismiss, so each load gets a
     * new dialog.
     */
    private CustomProgressDialog progressDialog = null;


    /**
     * The context is used to inflate cells and to build toasts, dialogs and intents, and every
     * activity here is started from it.
     */
    public MyGridEmployeeCommutPathAdapter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The cell count comes from img_text alone; the other arrays are read at the same
        // position.
        return img_text.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, since the cells have no backing data objects.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view is reused as it is. Everything below resets its icon, texts and
            // listener for the new position.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false); //绑定布局
        }
        // BaseViewHolder.get fetches the child views by id from the cell view.
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
        TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);
        tv_sub.setText(img_sub_text[position]);
        // The listener is set again on every bind, so a recycled view always gets the one for its
        // current position. With two cells, both positions are covered.
        if (position == 0) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                    //通勤时刻咨询
                    nameValuePairList.add(new BasicNameValuePair("infoType", "通勤时刻咨询"));
                    // The endpoint is rebuilt from serverPath on each tap and stored in
                    // SystemConstant, so a changed serverPath takes effect on the next tap.
                    SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath + "/mobile/queryPublicInfoXXZC.do";
                    initDownload(timeHandler, nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
                }
            });
        } else if (position == 1) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                    //签票窗口咨询
                    nameValuePairList.add(new BasicNameValuePair("infoType", "签票窗口咨询"));
                    // Same endpoint as the first cell. Only infoType and the reply handler differ,
                    // and the handler decides which qqlx5 value every opened screen gets.
                    SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath + "/mobile/queryPublicInfoXXZC.do";
                    initDownload(windowHandler, nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
                }
            });
        }
        return convertView;
    }

    /**
     * Reuses the dialog while it is still open, so two quick taps show one dialog instead of
     * stacking two.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setMessage("加载中...");
        }

        progressDialog.show();
    }

    /**
     * Setting the field to null lets the next load create a fresh dialog and turns repeated calls
     * into no-ops.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
