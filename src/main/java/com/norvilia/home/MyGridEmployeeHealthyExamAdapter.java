/*
 * Backs a two-cell grid of health-consultation entries, and the first cell fetches a consultation
 * notice and opens its PDF attachment. Tapping cell 0 posts a query; the JSON reply arrives at
 * healthyHandler as message 19. That handler opens the PDF from the download folder if it is
 * already there, reattaches to a running download of it, or pings for a server path and then
 * starts a GetFileFromServerThread. Downloads live in a static list shared by all instances. Any
 * failure becomes message -1, which shows a toast and opens the question-submission screen
 * instead. Tapping cell 1 opens a list screen and posts a usage log entry.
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
import com.dorvarel.activity.MyRailwayMedicinePublicityListActivity;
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

public class MyGridEmployeeHealthyExamAdapter extends BaseAdapter
{
    // 声明Context
    private Context mContext;
    // 声明字符串数组
    public String[] img_text = { "职工健康咨询","医疗列车咨询"};
    /**
     * img_text, img_sub_text and imgs are read in parallel by position, and getCount uses only
     * img_text's length, so all three must keep the same length.
     */
    public String[] img_sub_text = {"职工健康咨询","医疗列车咨询"};
    // 声明资源数组
    public int[] imgs = {R.drawable.healthy_exam, R.drawable.med_tra};

    /**
     * Holds the most recently started download; it is static, so it is shared across adapter
     * instances.
     */
    public static GetFileFromServerThread downloadThread;
    public static GetFileFromServerThread completeThread;
    /**
     * Static registry of started downloads; message 19 scans it by target file so the same PDF is
     * not fetched twice.
     */
    public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
    /**
     * Attachments are saved and looked up by file name only in this folder on external storage, so
     * two attachments with the same last path segment map to one file.
     */
    File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "InformationSystem/download");
    private String url;
    private String fileName;
    private String urlString;

    /** 构造器 */
    public MyGridEmployeeHealthyExamAdapter(Context mContext)
    {
        // The context is used for inflating cells, toasts, the progress dialog and starting
        // activities.
        this.mContext = mContext;
    }

    /**
     * Depends on url, fileName and SystemConstant.agencyServerPath being set beforehand; the ping
     * handlers set them just before calling this.
     */
    public void startReadyDownload(Handler handler)
    {
        // Rewrites the shared DownloadFile prefix from the current agency path, e.g. path P and
        // encoded url U give P/file/proxy.do?url=U; url must already be URL-encoded because it
        // travels as a query value.
        SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
        urlString = SystemConstant.DownloadFile + url;
        downloadThread = new GetFileFromServerThread(mContext,urlString,fileName, url,handler,completeThread,DownloadFileList);
        // The thread is started before it is added to the list.
        downloadThread.start();
        //将下载任务添加到任务列表中
        DownloadFileList.add(downloadThread);
    }

    // Ping reply for one attachment; only the first reply starts its download.
    @SuppressLint("HandlerLeak")
    private Handler pingHandlerFor(final Handler handler, final String fileUrl, final String name)
    {
        // A new handler per ping keeps the url and name captured for that attachment, instead of
        // reading fields that a later reply could overwrite.
        return new Handler()
        {
            // The flag is per handler instance, so a second reply to the same ping is ignored
            // while other attachments' pings still proceed.
            private boolean isDispose = false;

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (!isDispose)
                {
                    isDispose = true;
                    // The ping reply's payload becomes the global agency path, which
                    // startReadyDownload then reads for every later download.
                    SystemConstant.agencyServerPath = (String) msg.obj;
                    url = fileUrl;
                    fileName = name;
                    startReadyDownload(handler);
                }
            }
        };
    }

    /**
     * Runs one query on a DownloadThread whose results go to downloadhandler, and shows the
     * loading dialog; that handler must call stopProgressDialog.
     */
    public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString)
    {
        DownloadThread downloadTodayThread = new DownloadThread(downloadhandler, nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler));
        downloadTodayThread.start();
        startProgressDialog();
    }
    /**
     * Receives both the query results from cell 0 and the messages sent by download threads, and
     * also receives the -1 messages it posts to itself when no file is found.
     */
    @SuppressLint("HandlerLeak")
    private Handler healthyHandler = new Handler()
    {
        @Override
        @SuppressLint("DefaultLocale")
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // 消除进度条
            stopProgressDialog();
            // Codes -1 to -4 carry a text in msg.obj; after the toast the user is sent to the
            // question form with the four category extras preset.
            if (msg.what == -1 || msg.what == -2 || msg.what == -3|| msg.what == -4)
            {
                String messageString = (String ) msg.obj;
                Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
                intent.putExtra("qqlx1", "咨询建议");
                intent.putExtra("qqlx2", "民生实事");
                intent.putExtra("qqlx3", "健康体检咨询");
                intent.putExtra("qqlx4", "职工体检咨询");
                mContext.startActivity(intent);
            } else if (msg.what == 1)
            {
                Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
            }
            else if(msg.what == 5)
            {
                // Code 5 carries a saved file path; the completeThread entry is removed from the
                // shared list before the viewer is opened, and nothing opens if the file is not on
                // disk.
                DownloadFileList.remove(completeThread);
                String fileString = (String ) msg.obj;
                File file = new File(fileString);
                if(file.exists())
                {
                    Uri uri = Uri.parse(fileString);
                    Intent intent = new Intent(mContext, MuPDFActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.putExtra("qqlx1", "咨询建议");
                    intent.putExtra("qqlx2", "民生实事");
                    intent.putExtra("qqlx3", "健康体检咨询");
                    intent.putExtra("qqlx4", "职工体检咨询");
                    intent.putExtra("typeId", typeId);
                    mContext.startActivity(intent);
                }
            }
            else if (msg.what == 19)
            {
                // Code 19 carries the query reply as a JSON array text; a null or empty payload,
                // unparseable text or an empty array all end in the same -1 "not found" message.
                Object object = msg.obj;
                if(object!=null && !"".equals(object.toString()))
                {
                    try
                    {
                        JSONArray jsonArray = new JSONArray(object.toString());
                        if (jsonArray!=null && jsonArray.length()>0)
                        {
                            // found becomes true when any entry has a PDF attachment or throws, so
                            // the final -1 is posted only when every entry was skipped.
                            boolean found = false;
                            for (int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject jsonObject= jsonArray.getJSONObject(i);
                                try
                                {
                                    // getString throws when FJ is absent, and that goes to the
                                    // catch below, which posts -1 for that entry rather than
                                    // skipping it.
                                    if(jsonObject.getString("FJ")==null)
                                    {
                                        continue;
                                    }
                                    else
                                    {
                                        String urlStringText = "";
                                        try {
                                            // A missing ID is ignored, so typeId keeps the value
                                            // from an earlier entry or an earlier reply.
                                            typeId = jsonObject.getString("ID");
                                        }catch (Exception e){

                                        }
                                        urlStringText = jsonObject.getString("FJ");
                                        url = null;
                                        try {
                                            // Encoding turns '/' into %2F, e.g. "a/b/r.pdf"
                                            // becomes "a%2Fb%2Fr.pdf"; the extension test below
                                            // still works because the name's end is unchanged.
                                            url = URLEncoder.encode(urlStringText, "utf-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        // The comparison is case-insensitive, so .pdf and .PDF
                                        // both qualify; other extensions fall through to continue.
                                        String format = url.toUpperCase();
                                        if (format.endsWith("PDF"))
                                        {
                                            found = true;
                                            // The local name comes from the raw, unencoded path,
                                            // e.g. "a/b/r.pdf" gives r.pdf inside the download
                                            // folder.
                                            String[] names = urlStringText.toString().split("/");
                                            fileName = names[names.length - 1];
                                            fileName = fileName.replace("/","");
                                            File file = new File(directory, fileName);
                                            // If a registered download targets this file, its
                                            // progress is shown again and the handler returns at
                                            // once, so later entries and the not-found check are
                                            // skipped.
                                            for(int j=0;j<DownloadFileList.size();j++)
                                            {
                                                if(DownloadFileList.get(j).getFile().equals(file))
                                                {
                                                    DownloadFileList.get(j).startProgress();
                                                    //打开该文件互斥
                                                    return;
                                                }
                                            }
                                            // A file already on disk opens directly in the viewer
                                            // with the category extras and the current typeId.
                                            if(file.exists())
                                            {
                                                Uri uri = Uri.parse(file.getPath());
                                                Intent intent = new Intent(mContext, MuPDFActivity.class);
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.setData(uri);
                                                try
                                                {
                                                    intent.putExtra("qqlx1", "咨询建议");
                                                    intent.putExtra("qqlx2", "民生实事");
                                                    intent.putExtra("qqlx3", "健康体检咨询");
                                                    intent.putExtra("qqlx4", "职工体检咨询");
                                                    intent.putExtra("typeId", typeId);
                                                }
                                                catch (Exception e)
                                                {

                                                }
                                                mContext.startActivity(intent);
                                            }
                                            else
                                            {
                                                try
                                                {
                                                    isDispose1 = false;
                                                    // Without the file, the ping's first reply sets the
                                                    // agency path and starts the download, which reports
                                                    // back to this same handler.
                                                    new PingServerTask(pingHandlerFor(healthyHandler, url, fileName)).pingServer();
                                                }catch (Exception e)
                                                {

                                                }
                                            }
                                        }
                                        else
                                        {
                                            continue;
                                        }
                                    }
                                }catch (Exception e)
                                {
                                    // Any failure while handling one entry counts as found, so a
                                    // -1 is posted for that entry and the loop moves on; several
                                    // such entries can each post one.
                                    found = true;
                                    Message sendmsg = Message.obtain();
                                    sendmsg.what = -1;
                                    sendmsg.obj = "未找到相关文件";
                                    healthyHandler.sendMessage(sendmsg);
                                }
                            }
                            // No PDF attachment in any entry: the -1 goes back through this
                            // handler, which shows the toast and opens the question form.
                            if(!found)
                            {
                                Message sendmsg = Message.obtain();
                                sendmsg.what = -1;
                                sendmsg.obj = "未找到相关文件";
                                healthyHandler.sendMessage(sendmsg);
                            }
                        }
                        else
                        {
                            Message sendmsg = Message.obtain();
                            sendmsg.what = -1;
                            sendmsg.obj = "未找到相关文件";
                            healthyHandler.sendMessage(sendmsg);
                        }
                    }catch (JSONException e)
                    {
                        Message sendmsg = Message.obtain();
                        sendmsg.what = -1;
                        sendmsg.obj = "未找到相关文件";
                        healthyHandler.sendMessage(sendmsg);
                    }
                }
                else
                {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = -1;
                    sendmsg.obj = "未找到相关文件";
                    healthyHandler.sendMessage(sendmsg);
                }
            }
        }
    };
    /**
     * Guard read by pingHandler1; it is reset to false just before each ping in the code-19
     * branch.
     */
    private boolean isDispose1 = false;
    /**
     * ID of the last entry read from a reply, passed to the PDF viewer as typeId.
     */
    public String typeId;


    /**
     * On its first message after isDispose1 is reset, it stores the agency path and downloads
     * using whatever url and fileName the fields hold at that moment.
     */
    @SuppressLint("HandlerLeak")
    private Handler pingHandler1 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (isDispose1 == false)
            {
                isDispose1 = true;
                SystemConstant.agencyServerPath = (String ) msg.obj;
                //下载文件
                startReadyDownload(healthyHandler);
            }
        }
    };


    @Override
    public int getCount()
    {
        // The grid has one cell per caption in img_text, which is two.
        return img_text.length;
    }




    /**
     * Positions serve as both item and id, because the cells have no backing data objects.
     */
    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * A listener is set on every bind for both positions, so a recycled cell always gets the
     * action for its current position.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            // 实例化LayoutInflater
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false);

        }
        // 使用自定义的ViewHolder
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
        TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
        // 绑定数据
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);
        tv_sub.setText(img_sub_text[position]);
        // Cell 0 starts the health-exam query; its reply returns to healthyHandler as described
        // there.
        if(position == 0)
        {
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                    nameValuePairList.add(new BasicNameValuePair("infoType","健康体检咨询"));
                    SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath + "/mobile/queryPublicInfoXXZC.do";
                    initDownload(healthyHandler, nameValuePairList, SystemConstant.DownloadModuleDynamicXXZCInfor);
                }
            });
        }
        else if(position == 1)
        {
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(mContext, MyRailwayMedicinePublicityListActivity.class);
                    mContext.startActivity(intent);
                    // After opening the list screen, a log entry for this cell is posted, and its
                    // replies go to handler, which only shows toasts.
                    List<NameValuePair> nameValuePairList1 = setLogInfo("咨询建议", "医疗列车咨询");
                    SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                    DownloadThread downloadaddMobileInfoLogThread = new DownloadThread(handler, nameValuePairList1, SystemConstant.AddLogInfoList, new DownloadTaskNetObserve(handler));
                    downloadaddMobileInfoLogThread.start();
                }
            });
        }
        return convertView;
    }
    /**
     * Used only for the log upload; codes -1 to -4 show the text from msg.obj, and 1 shows a fixed
     * toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == -1 || msg.what == -2 || msg.what == -3|| msg.what == -4)
            {
                String messageString = (String ) msg.obj;
                Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1)
            {
                Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
            }
        }

    };
    /**
     * Only one dialog exists at a time; it is built on first show and dropped on dismiss.
     */
    private CustomProgressDialog progressDialog = null;
    private void startProgressDialog()
    {
        // A dialog that is already showing is reused, so overlapping queries share one dialog and
        // the first reply dismisses it.
        if (progressDialog == null)
        {
            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            // Clearing the reference makes later stop calls do nothing, e.g. when healthyHandler
            // handles its own -1 after the dialog is already gone.
            progressDialog = null;
        }
    }
    /**
     * Builds the five log parameters with a fixed count of 1; it reads SystemConstant.person,
     * which must be non-null.
     */
    public ArrayList<NameValuePair> setLogInfo(String operatorType, String operatorContent)
    {
        ArrayList<NameValuePair> nameValuePairList1 = new ArrayList<NameValuePair>();
        nameValuePairList1.add(new BasicNameValuePair("operationNum", "1"));
        // The employee ID card is preferred, and personCard is used when EM_IDCARD is null; the
        // name below falls back from EM_NAME to personName the same way.
        nameValuePairList1.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
        nameValuePairList1.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
        nameValuePairList1.add(new BasicNameValuePair("operatorType", operatorType));
        nameValuePairList1.add(new BasicNameValuePair("operatorContent", operatorContent));
        return nameValuePairList1;
    }
}
