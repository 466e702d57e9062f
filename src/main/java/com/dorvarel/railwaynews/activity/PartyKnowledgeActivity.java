/*
 * Shows a paged, pull-to-refresh list of knowledge items fetched from the server, and opens each
 * item according to its content type. onCreate pings the service server, and the first reply
 * stores the agency server path and runs init. init builds the list and asks for page 1 through
 * getData, whose response comes back in finishTask. Row clicks send text and images to a detail
 * screen, send videos to a player after another ping, and start a background download for PDFs,
 * which a viewer opens when handler gets message 5. The page counter, the download-thread list and
 * the two thread references are static, so they are shared across instances of this activity.
 */
package com.dorvarel.railwaynews.activity;

import AsyncTask.DownloadTask;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.employee.element.PartyKnowledge;
import com.google.gson.Gson;
import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.railwaynews.MyRaiwayNewsDetailInformationNewActivity;
import com.dorvarel.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import io.vov.vitamio.demo.VideoViewDemo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 党的知识
 */
@SuppressLint("CutPasteId")
public class PartyKnowledgeActivity extends BaseActivity implements DownloadTask.NetObserve, XListView.IXListViewListener {

    private Context mContext;

    private View rootView;
    private BaseAdapter baseAdapter;
    XListView xlistview_news_quick_view;

    /**
     * Read from the launching intent: it sets the title, goes to the server as infoType, and
     * becomes the operatorContent of every click log.
     */
    public String moduleName;
    /**
     * Sent as the TYPE query parameter and defaults to 1 when the intent has no extra.
     */
    public int type;
    private Handler handler;
    /**
     * A 1-based page number. finishTask reads it to choose between replacing the list (page 1) and
     * appending to it. onLoadMore raises it, a null or empty response lowers it again, and init
     * and onRefresh reset it to 1.
     */
    private static int gStart = 1;
    /**
     * Only init reads this page size; onRefresh and onLoadMore pass a literal 20.
     */
    private static int gLimit = 20;

    /** 存放下载线程对象 **/
    public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
    /**
     * These one-shot guards let a ping handler act on its first message only; a click resets the
     * video and PDF guards before each new ping.
     */
    private boolean isDispose;
    private boolean isDispose1;
    private boolean isDisposePDF;
    private String typeId;
    /**
     * Set by a row click and read later by startReadyDownloadPDF, so it always refers to the most
     * recently clicked attachment.
     */
    private String fileName;
    private String attachUrl;
    /**
     * Also read by the handler's message-5 branch, so the PDF viewer receives the id of the last
     * clicked attachment, not of the file that finished.
     */
    private String attachTypeId;
    /**
     * Reassigned to the row being bound on every getView call, and startReadyDownload loads into
     * whatever view it holds at that moment.
     */
    private ImageView tv_news_infor_image;
    
    /**
     * The adapter's data. init, onRefresh and finishTask on page 1 replace it with a new list
     * rather than clearing it.
     */
    ArrayList<PartyKnowledge> queryPartyKnowledgeList = new ArrayList<PartyKnowledge>();
    /**
     * 存放下载文件夹
     */
    File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InformationSystem/download");

    Handler pingHandler;
    Handler pingHandler1;
    Handler pingHandlerPDF;
    public static GetFileFromServerThread downloadThread;
    // 下载完成后执行
    public static GetFileFromServerThread completeThread;
    Context context;
    /**
     * A missing type extra falls back to 1. The list is not built here; it waits for the ping
     * reply.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_view);
        mContext = this;
        moduleName = getIntent().getStringExtra("moduleName");
        type = getIntent().getIntExtra("type",1);
        // 显示标题
      initTitle();
        // Message codes: -1 to -4 carry an error text in obj and show it as a toast; 1 shows a
        // login toast; 5 carries the path of a finished download. getData, initDownload and the
        // PDF download thread all receive this handler.
        handler = new Handler() {
            
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4){
                    String message = (String) msg.obj;
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }else if (msg.what == 1) {
                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 5) {
                    // The click handler searches DownloadFileList to decide whether to resume
                    // progress or start a new download, so the entry is dropped here once the
                    // download ends.
                    DownloadFileList.remove(completeThread);
                    String fileString = (String) msg.obj;
                    File file = new File(fileString);
                    // The viewer opens only if the reported path exists on disk.
                    if (file.exists()) {
                        Uri uri = Uri.parse(fileString);
                        Intent intent=new Intent (mContext, MuPDFActivity.class);   
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.putExtra("typeId",attachTypeId);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            }
        };
        
        isDispose = false;
        // isDispose is never reset, so init, and with it the list setup, runs at most once per
        // activity instance.
        pingHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(!isDispose){
                    isDispose = true;
                    // 域名alias
                    SystemConstant.agencyServerPath = (String)msg.obj;
                    init();
                }
            }
        };
        // The video path: it runs only after a click on a VIDEO item has reset isDispose1 and
        // pinged.
        pingHandler1 = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(!isDispose1){
                    isDispose1 = true;
                    // 域名alias
                    SystemConstant.agencyServerPath = (String)msg.obj;
                    startReadyIntent();
                }
            }
        };
        // The PDF path: a PDF click that passed the directory check and found no running download
        // resets isDisposePDF and pings.
        pingHandlerPDF = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (!isDisposePDF) {
                	isDisposePDF = true;
                	// 域名alias
                	SystemConstant.agencyServerPath = (String) msg.obj;
                	startReadyDownloadPDF();
                } 
            }
        };
        // ping service server
        PingServerTask ping = new PingServerTask(pingHandler);
        ping.pingServer();
        
        
    }
    /**
     * The left image finishes the activity, and the middle title shows moduleName.
     */
    private void initTitle() {
        TopTitle titleUtil = new TopTitle(this);
        titleUtil.setLeftImageRes(R.drawable.back);
        titleUtil.setLeftTextOrImageListener(backOnClickListener);
        titleUtil.setMiddleTitleText(moduleName);
    }
    private String url;
    private String imagePath;
    private String urlString;
  //查询服务器的图片
    public void startReadyDownload(){
        // The proxied address is agencyServerPath, then /file/proxy.do?url=, then the raw upload
        // path. Nothing is URL-encoded, and SystemConstant.DownloadFile is overwritten as a side
        // effect.
        SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
        imagePath = SystemConstant.DownloadFile+url;
        ImageLoader.getInstance().displayImage(imagePath,tv_news_infor_image);
    }
    //查询服务器的视频
    public void startReadyIntent(){
        // Builds the same proxy prefix from the freshly pinged server and hands the full address
        // to the video player.
        SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
        //绑定参数
       String urlString = SystemConstant.DownloadFile +attachUrl;
        
        Intent intent = new Intent();
        intent.setClass(mContext,VideoViewDemo.class);
        intent.putExtra("path", urlString);
        intent.putExtra("typeId",attachTypeId);
        startActivity(intent);
    }
  //查询服务器PDF
    public void startReadyDownloadPDF() {
    	SystemConstant.DownloadFile = SystemConstant.agencyServerPath
                + "/file/proxy.do?url=";
    	urlString = SystemConstant.DownloadFile + attachUrl;
    	// Backslashes in a stored path become forward slashes, so files\a.pdf becomes files/a.pdf
    	// in the request address.
    	urlString = urlString.replace("\\", "/");
        // 进入进度条的对象
    	downloadThread = new GetFileFromServerThread(mContext,
                urlString, fileName, attachUrl, handler, completeThread, DownloadFileList);
        // 启动下载
    	downloadThread.start();
        //添加对象进列表
    	DownloadFileList.add(downloadThread);
    }
    /**
     * 注册监听事件
     */
    private void init() {
        // Runs only from pingHandler, so the list and adapter do not exist until the first ping
        // reply arrives.
        xlistview_news_quick_view = initXListView(this, R.id.xlistview_news_quick_view);
        initBaseadapter();
        xlistview_news_quick_view.setAdapter(baseAdapter);
        // 显示上拉加载更多
        xlistview_news_quick_view.setPullLoadEnable(true);
        // 显示下拉刷新
        xlistview_news_quick_view.setPullRefreshEnable(true);
        // 设置监听事件
        xlistview_news_quick_view.setXListViewListener(this);
        queryPartyKnowledgeList = new ArrayList<PartyKnowledge>();
        // gStart is reset before the request so that finishTask treats the response as page 1 and
        // replaces the list.
        gStart = 1;
        getData(1, gLimit);
    }

    /**
     * Holds the time of the previous refresh. onRefresh shows it before overwriting it, and it is
     * empty the first time.
     */
    private String strtime = "";


    @SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
    private void initBaseadapter() {
        baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return queryPartyKnowledgeList.size();
            }

            @Override
            public Object getItem(final int position) {

                return queryPartyKnowledgeList.get(position);
            }

            @Override
            public long getItemId(final int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Inflates a row only when no recycled view is supplied; recycled rows reuse the
                // holder stored in their tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_news_infor, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_news_infor_images = (ImageView) convertView.findViewById(R.id.tv_news_infor_image);
                    viewHolder.tv_news_infor_title = (TextView) convertView.findViewById(R.id.tv_news_infor_title);
                    viewHolder.tv_news_infor_top = (TextView) convertView.findViewById(R.id.tv_news_infor_top);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                tv_news_infor_image = (ImageView) convertView.findViewById(R.id.tv_news_infor_image);
                viewHolder.tv_news_infor_title.setText(queryPartyKnowledgeList.get(position).getTITLE());
                LinearLayout imageLinearLayout = (LinearLayout) convertView.findViewById(R.id.imageLinearLayout);
                PartyKnowledge pk = queryPartyKnowledgeList.get(position);

                // Rows whose attachment extension is an image type show a thumbnail, which is
                // requested through the proxy on every bind.
                if ("IMG".equals(getContentType(pk))) {
                    imageLinearLayout.setVisibility(View.VISIBLE);
                    tv_news_infor_image.setVisibility(View.VISIBLE);
                    url = pk.getUPLOAD_PATH();
                    typeId = pk.getPK_ID() + "";
                    startReadyDownload();
                } else {
                    imageLinearLayout.setVisibility(View.GONE);
                    tv_news_infor_image.setVisibility(View.GONE);
                }
                // Rows that have been clicked turn grey and the rest use the link colour; the
                // click handler sets the flag and then notifies the adapter.
                if (pk.isClicked()) {
                    viewHolder.tv_news_infor_title.setTextColor(mContext.getResources().getColor(R.color.greytext));
                } else {
                    viewHolder.tv_news_infor_title.setTextColor(mContext.getResources().getColor(R.color.link_color));
                }
                convertView.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("ShowToast")
                    @Override
                    public void onClick(View v) {

                        // The flag is set before any branch runs, so even a PDF click that returns
                        // early marks the row. That path skips the notify call, so the colour
                        // changes on the next redraw.
                        queryPartyKnowledgeList.get(position).setClicked(true);
                        String contentType = getContentType(queryPartyKnowledgeList.get(position));
                        // 文字类型和未知类型
                        if ("TEXT".equals(contentType) || "UNKNOWN".equals(contentType)) {
                           Intent  intent = new Intent();
                            intent.setClass(mContext, MyRaiwayNewsDetailInformationNewActivity.class);
                            intent.putExtra("moduleName",moduleName);
                            intent.putExtra("title", queryPartyKnowledgeList.get(position).getTITLE());
                            intent.putExtra("time", queryPartyKnowledgeList.get(position).getPUBLIC_TIME());
                            intent.putExtra("content", queryPartyKnowledgeList.get(position).getCONTENT());
                            intent.putExtra("typeId", queryPartyKnowledgeList.get(position).getTYPE());
                            startActivity(intent);
                        } else // 文件类型
                        {
                           // Stored in fields because the download or player starts later, from a
                           // ping callback.
                           attachUrl = queryPartyKnowledgeList.get(position).getUPLOAD_PATH();
                           attachTypeId = queryPartyKnowledgeList.get(position).getPK_ID() + "";
                            String urlString = SystemConstant.DownloadFile
                                    + queryPartyKnowledgeList.get(position).getUPLOAD_PATH();
                            // 获取文件名,去掉url字符串"/"前的内容
                            String names[] = urlString.toString().split("/");
                            fileName = names[names.length - 1].replace("/","");
                            // 已分配字段：UPLOAD_FEILD_NAME用于存放文件名
                            try {
                                fileName = queryPartyKnowledgeList.get(position).getUPLOAD_FEILD_NAME();
                            } catch (Exception e) {
                            }
                            fileName = fileName.replace("\\", "/");
                            if ("PDF".equals(contentType)) {
                                //判断文件是否已经在下载
                                File file = new File(directory, fileName);
                                if (!isInDirectory(file)) {
                                    // Falls back to the bare name: ../x.pdf resolves outside the
                                    // directory, but x.pdf resolves inside it. If even that fails,
                                    // the click does nothing more and no log is written.
                                    fileName = new File(fileName).getName();
                                    file = new File(directory, fileName);
                                    if (!isInDirectory(file)) {
                                        return;
                                    }
                                }
                                // A download that is already running for the same file only shows
                                // its progress again.
                                for (int indexP = 0; indexP < DownloadFileList.size(); indexP++) {
                                    if (DownloadFileList.get(indexP).getFile()
                                            .equals(file)) {
                                        DownloadFileList.get(indexP).startProgress();
                                        return;
                                    }
                                }
                                isDisposePDF = false;
                                PingServerTask ping = new PingServerTask(pingHandlerPDF);
                                ping.pingServer();
                            } else if ("IMG".equals(contentType)) 
                            {
                            	 Intent  intent = new Intent();
                                 intent.setClass(mContext, MyRaiwayNewsDetailInformationNewActivity.class);
                                 intent.putExtra("moduleName",moduleName);
                                 intent.putExtra("title", queryPartyKnowledgeList.get(position).getTITLE());
                                 intent.putExtra("time", queryPartyKnowledgeList.get(position).getPUBLIC_TIME());
                                 intent.putExtra("imagePath", queryPartyKnowledgeList.get(position).getUPLOAD_PATH());
                                 intent.putExtra("typeId", queryPartyKnowledgeList.get(position).getTYPE());
                                 startActivity(intent);
                            }else {
                                // Every remaining extension is treated as video and opens after a
                                // fresh ping.
                                isDispose1 = false;
                                PingServerTask ping = new PingServerTask(pingHandler1);
                                ping.pingServer();
                            }
                        }
                        // 添加操作记录
                        List<NameValuePair> nameValuePairList = setLogInfo("党的知识",
                                moduleName,
                                queryPartyKnowledgeList.get(position).getTYPE() + "");
                        SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                        initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
                        // Redraws the rows so the clicked item turns grey.
                        baseAdapter.notifyDataSetChanged();
                    }
                });
                return convertView;
            }
        };
    }

    /**
     * Compares canonical paths against the base plus a separator. The download directory itself,
     * and a sibling folder whose name starts with download, both fail the check. A failure to
     * resolve the path counts as outside.
     */
    private boolean isInDirectory(File file) {
        try {
            String base = directory.getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only the title goes through the holder; getView looks up the image view and layout again by
     * id.
     */
    class ViewHolder {
        ImageView tv_news_infor_images ;
        TextView tv_news_infor_title, tv_news_infor_top;
    }

    /**
     * 标题栏返回按钮监听
     */
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
    
    /**
     * Receives the response text from the DownloadThread started by getData, which calls it
     * through the NetObserve interface.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void finishTask(Object userData) {
        try {
            // 刷新列表
            if (userData != null && !"".equals(userData.toString())) {
                JSONArray getJSONArray = new JSONArray(userData.toString());
                // A non-empty first page replaces the whole list; later pages are appended so
                // load-more accumulates rows. An empty array keeps the previous items.
                if (getJSONArray != null && getJSONArray.length() > 0) {
                    if (gStart <= 1) {
                        queryPartyKnowledgeList = new ArrayList<PartyKnowledge>();
                    }
                    for (int index = 0; index < getJSONArray.length(); index++) {
                        PartyKnowledge pk = new Gson()
                                .fromJson(getJSONArray.get(index).toString(), PartyKnowledge.class);
                        queryPartyKnowledgeList.add(pk);
                    }
                }

                baseAdapter.notifyDataSetChanged();
            } else if (gStart > 1) {
                gStart--;
            }
            // Both indicators are stopped, because the same callback serves refresh and load-more.
            xlistview_news_quick_view.stopRefresh();
            xlistview_news_quick_view.stopLoadMore();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clamps its arguments: getData(0, 0) requests start 1 and limit 20. The response goes to
     * finishTask.
     */
    private void getData(int start, int limit) {
        if (limit <= 0) {
            limit = 20;
        }
        if (start <= 1) {
            start = 1;
        }
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("infoType", moduleName));
        nameValuePairList.add(new BasicNameValuePair("TYPE", String.valueOf(type)));
        nameValuePairList.add(new BasicNameValuePair("start", start + ""));
        nameValuePairList.add(new BasicNameValuePair("limit", limit + ""));
        // Reads the session id from the logged-in person, so SystemConstant.person must be set
        // before the list loads.
        nameValuePairList.add(new BasicNameValuePair("sid", SystemConstant.person.sid));
       SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath + "/mobile/queryDangZSInfo.do";
        // Passes this activity as the observer, so the response reaches finishTask, while handler
        // receives the status messages.
        DownloadThread downLoadThread = new DownloadThread(handler, nameValuePairList,
               SystemConstant.DownloadModuleDynamicInfor, this);
        downLoadThread.start();
    }

    /**
     * 刷新数据
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onRefresh() {
        // Shows the time of the previous refresh, then records the current time for the next pull.
        xlistview_news_quick_view.setRefreshTime(strtime);
        // 设置现在的刷新时间
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        strtime = formatter.format(curDate);
        // Empties the rows right away, so the list stays blank until the page-1 response arrives.
        queryPartyKnowledgeList = new ArrayList<PartyKnowledge>();
        baseAdapter.notifyDataSetChanged();
        getData(1, 20);
        gStart = 1;
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // 更新数据
        gStart++;
        // The page number is advanced before the request, and finishTask undoes it on a null or
        // empty response.
        getData(gStart, 20);
    }
    
    /**
     * 添加操作记录
     * 
     * @param operatorType：模块类型名称
     * @param operatorContent:操作内容
     */
    public ArrayList<NameValuePair> setLogInfo(String operatorType, String operatorContent, String typeId) {
        ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("operationNum", "1"));
        // Uses the employee id card when it is present and falls back to personCard; the name
        // falls back the same way.
        nameValuePairList.add(new BasicNameValuePair("operator",
                SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
                        : SystemConstant.person.EM_IDCARD));
        nameValuePairList.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
        nameValuePairList.add(new BasicNameValuePair("operatorType", operatorType));
        nameValuePairList.add(new BasicNameValuePair("operatorContent", operatorContent));
        nameValuePairList.add(new BasicNameValuePair("typeId", typeId));
        return nameValuePairList;
    }

    /**
     * 初始化下载
     * 
     * @param downloadhandler
     * @param nameValuePairList
     * @param urlString
     */
    public void initDownload(Handler downloadhandler, List<NameValuePair> nameValuePairList, String urlString) {
        // Wraps the handler in DownloadTaskNetObserve rather than passing this activity, so log
        // responses never reach finishTask and cannot change the list.
        DownloadThread downLoadThread = new DownloadThread(downloadhandler, nameValuePairList, urlString,
                new DownloadTaskNetObserve(downloadhandler));
        downLoadThread.start();
    }

    /**
     * 内容类型
     * 
     * @return "TEXT"/"IMG"/"PDF"/"VIDEO"/"UNKNOWN"
     */
    private String getContentType(PartyKnowledge pk) {
        // Non-empty content wins over any attachment. With no content, a non-empty upload path
        // decides the type from UPLOAD_FEILD_NAME: photo.jpg gives IMG, a.pdf gives PDF, clip.mp4
        // gives VIDEO. With neither, the result is UNKNOWN.
        String contentType = "UNKNOWN";
        // 内容是文本
        if (pk.getCONTENT() != null && !pk.getCONTENT().equals("")) {
            contentType = "TEXT";
        }
        // 有附件
        else if (pk.getUPLOAD_PATH() != null && !pk.getUPLOAD_PATH().equals("")) {
            // 取扩展名并转为大写
            contentType = pk.getUPLOAD_FEILD_NAME()
                    .substring(pk.getUPLOAD_FEILD_NAME().lastIndexOf(".") + 1)
                    .toUpperCase();
            // .png,.jpg,.jpeg,.bmp,.ico,.gif为图片类型
            if (contentType.equals("PNG") || contentType.equals("JPEG") || contentType.equals("JPG") || contentType.equals("BMP") || contentType.equals("ICO")
                    || contentType.equals("GIF")) {
                contentType = "IMG";
            }
            // 其余都视为视频格式
            else if (contentType.equals("PDF")) {
            	contentType = "PDF";
            } else {
                contentType = "VIDEO";
            }
        }
        return contentType;
    }
}
