/*
 * Pings a server, then pages information items from it into a pull-to-refresh list and opens each
 * tapped item according to its content type. The ping reply on pingHandler stores the agency
 * server path and calls init, which builds the adapter and requests the first page through
 * getData; finishTask parses the JSON reply with Gson and refreshes the list. Taps send text,
 * unknown and image items to a detail activity, PDFs to a download thread whose what==5 message
 * opens MuPDF, and other files to a video player, the last two only after a fresh ping. Each ping
 * handler acts on its first reply only, guarded by its own boolean flag. Most taps also post a log
 * record.
 */
package com.dorvarel.railwaynews.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadTaskParty;
import AsyncTask.DownloadThread;
import AsyncTask.DownloadThreadParty;
import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.employee.element.Information;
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
import org.json.JSONObject;

/**
 * 党知识新版本
 * 
 */
@SuppressLint("CutPasteId")
public class PartyKnowledgeNewActivity extends BaseActivity  implements DownloadTaskParty.NetObserve, XListView.IXListViewListener
{

	private String strtime;
	/**
	 * Static, so shared by every instance; completeThread is the reference handed to each download
	 * thread and removed from DownloadFileList when a what==5 message arrives.
	 */
	public static GetFileFromServerThread completeThread;
	public static GetFileFromServerThread downloadThread;	
	// 下载完毕后移除
	public static   ArrayList<GetFileFromServerThread> DownloadFileList = new  ArrayList<GetFileFromServerThread>();
	private ImageView tv_news_infor_image;
	private String imagePath;
	private String attachUrl;
	Handler pingHandler;
	Context context;

	private Handler handler;
	private String urlString;
	private String attachTypeId, typeId;

	public PartyKnowledgeNewActivity()
	{
		super();
		strtime = "";
	}
	private String url;

	private Context mContext;
	public String moduleName;
	/**
	 * One-shot guards for pingHandler, pingHandler1 and pingHandlerPDF, each reset to false just
	 * before its ping is sent.
	 */
	private boolean isDispose;
	private boolean isDispose1;
	private boolean isDisposePDF;

	public   int type ;
	private String fileName;
	Handler pingHandler1;
	Handler pingHandlerPDF;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_view);
		this.mContext = this;
		moduleName = this.getIntent().getStringExtra("moduleName");
		// Defaults to 1 and is sent unchanged as the "type" request parameter in getData.
		type = this.getIntent().getIntExtra("type", 1);
		initTitle();
		// Shared result handler passed to the list, log and PDF download threads: what -1 to -4
		// toast the String in msg.obj, 1 toasts a login message, 5 carries a downloaded PDF path.
		handler = new Handler()
		{
			public void handleMessage(android.os.Message msg){
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3|| msg.what == -4) {
					String lastInfo = (String) msg.obj;
					Toast.makeText(mContext, lastInfo, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(msg.what==5)
					{
						// Drops the thread referenced by completeThread from the in-progress list
						// so a later tap on that file is not treated as still downloading.
						DownloadFileList.remove(completeThread);
						String fileString= (String)msg.obj;
						File pdfFile= new File(fileString);
						// The viewer is opened only when the reported path exists on disk;
						// otherwise the message is ignored.
						if(pdfFile.exists())
						{
 
							Uri uri = Uri.parse(fileString);
							Intent intent = new Intent(mContext, MuPDFActivity.class);
							intent.setAction(Intent.ACTION_VIEW);
							intent.putExtra("typeId",attachTypeId);
							intent.setData(uri);
							startActivity(intent); // 打开PDF
						}
					}
				}
			};

		};
		
		pingHandler = new Handler()
		{
			public void handleMessage(android.os.Message msg){
				super.handleMessage(msg);
				if(isDispose)
				{
					return;
				}
				// The flag is set before init so a second ping reply cannot rebuild the list and
				// reset its data.
				isDispose=true;
				// Every ping handler overwrites this global path, which the proxy URLs below are
				// built from.
				SystemConstant.agencyServerPath= (String)msg.obj;
				init();
			};
		};
		
		pingHandler1 = new Handler()
		{
			public void handleMessage(android.os.Message msg){
				super.handleMessage(msg);
				if(isDispose1)
				{
					return;
				}
				isDispose1=true;
				SystemConstant.agencyServerPath= (String)msg.obj;
				startReadyIntent();
			};
		};
		
		pingHandlerPDF = new Handler()
		{
			public void handleMessage(android.os.Message msg){
				super.handleMessage(msg);
				if(isDisposePDF)
				{
					return;
				}
				isDisposePDF=true;
				SystemConstant.agencyServerPath= (String)msg.obj;
				startReadyDownloadPDF();
			};
		};
		
		// Only the list ping is sent here; the video and PDF pings are sent from row taps.
		isDispose=false;
		PingServerTask ping = new PingServerTask(pingHandler);
		ping.pingServer();
		
	}

	private void initTitle()
	{
		TopTitle title = new TopTitle(this);
		title.setLeftImageRes(R.drawable.back);
		title.setLeftTextOrImageListener(backOnClickListener);
		title.setMiddleTitleText(moduleName);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			PartyKnowledgeNewActivity.this.finish();
		}
	};

	private View rootView;

	/**
	 * Builds the proxy prefix from the agency path, then loads url into whichever row image
	 * getView last pointed tv_news_infor_image at.
	 */
	public void startReadyDownload() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		 imagePath = SystemConstant.DownloadFile + url;
		 ImageLoader.getInstance().displayImage(imagePath, tv_news_infor_image);
		  
	}
	public void startReadyIntent() {

		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		String urlString = SystemConstant.DownloadFile+attachUrl		;
		
		Intent intent = new Intent();
		intent.setClass(mContext, VideoViewDemo.class);
		intent.putExtra("path", urlString);
		intent.putExtra("typeId", attachTypeId);
		startActivity(intent);
	}
	public void startReadyDownloadPDF() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		urlString =SystemConstant.DownloadFile+attachUrl;
		
		// Backslashes anywhere in the full URL are turned into forward slashes before download.
		urlString = urlString.replace("\\", "/");
		// The shared handler is passed so its what==5 branch can open the finished file.
		downloadThread= new GetFileFromServerThread(mContext, urlString,  fileName, attachUrl, handler, completeThread,DownloadFileList);
		downloadThread.start();
		// Added after start so the duplicate check in onClick finds this thread on the next tap of
		// the same file.
		DownloadFileList.add(downloadThread);
	}
	
	ArrayList<Information> queryInformationList=new ArrayList<Information>();
	XListView xlistview_news_quick_view;
	private void init() {
		  
		xlistview_news_quick_view =  initXListView(this, R.id.xlistview_news_quick_view);
	 initBaseadapter();
	 xlistview_news_quick_view.setAdapter(baseAdapter);
	 xlistview_news_quick_view.setPullLoadEnable(true);
	 xlistview_news_quick_view.setPullRefreshEnable(true);
	 xlistview_news_quick_view.setXListViewListener(this);
	 // A fresh list is made before the first request, so init always starts empty.
	 queryInformationList=new ArrayList<Information>();
	 // First page: start 0 with gLimit (20) items.
	 getData(0,gLimit);
	}
	private BaseAdapter baseAdapter;

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath",
		"DefaultLocale" })
	private void initBaseadapter() {
		
		baseAdapter = new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				return queryInformationList.size();
			}

			@Override
			public Object getItem(int position)
			{
				return queryInformationList.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent)
			{
				 
				ViewHolder holder = null;
				if(convertView == null)
				{
					convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_news_infor, null);
					holder = new ViewHolder();
				   holder.tv_news_infor_images = (ImageView) convertView.findViewById(R.id.tv_news_infor_image);
				   holder.tv_news_infor_title = (TextView) convertView.findViewById(R.id.tv_news_infor_title);
				   holder.tv_news_infor_top = (TextView) convertView.findViewById(R.id.tv_news_infor_top);
				   convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				// Repoints the shared field at this row's image so startReadyDownload below loads
				// into the right view.
				tv_news_infor_image = (ImageView) convertView.findViewById(R.id.tv_news_infor_image);
				// Numbering is one-based: position 0 shows "1、" before the title.
				holder.tv_news_infor_title.setText((position + 1)+"、"+queryInformationList.get(position).getTitle());
				LinearLayout imageLinearLayout=(LinearLayout) convertView.findViewById(R.id.imageLinearLayout);
				Information item=queryInformationList.get(position);
			
				if ("IMG".equals(getContentType(item))) { // 图片
					imageLinearLayout.setVisibility(View.VISIBLE);
					tv_news_infor_image.setVisibility(View.VISIBLE);
					 
					  // url and typeId are activity fields, overwritten by every image row drawn.
					  url = item.getFileUrl();
					 typeId =  item.getUuid() + "";
					 startReadyDownload();
					
					 
					 
				} else { // 文件类型或未知
					imageLinearLayout.setVisibility(View.GONE);
					tv_news_infor_image.setVisibility(View.GONE);
				}
 
				// Both branches set a colour because rows are recycled and would otherwise keep a
				// previous item's colour.
				if (item.isClicked()) {
					
					holder.tv_news_infor_title
							.setTextColor(mContext.getResources().getColor(
									R.color.greytext));
				} else {
					   
					holder.tv_news_infor_title
					     .setTextColor(mContext.getResources().getColor(
					    		 R.color.link_color));
				 }
				 
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clickedView) {

						// Marks the item so the notifyDataSetChanged at the end of this handler
						// redraws its title grey.
						queryInformationList.get(position).setClicked(true);
					 
						String contentType = getContentType(queryInformationList
								.get(position));

						if ("TEXT".equals(contentType)
								|| "UNKNOWN".equals(contentType)) { // 纯文本或内容未知

							Intent intent = new Intent();
							intent.setClass(
									mContext,
									MyRaiwayNewsDetailInformationNewActivity.class);
							intent.putExtra("moduleName",
									moduleName);
					 
							intent.putExtra("title", queryInformationList
									.get(position).getTitle());
							intent.putExtra("time", queryInformationList
									.get(position).getCreateTime());
							intent.putExtra("content", queryInformationList
									.get(position).getContent());
							intent.putExtra("typeId",
									queryInformationList.get(position).getUuid());
							startActivity(intent);

						} 
						else { // 附件返回
							 attachUrl = queryInformationList.get(position)
									.getFileUrl();
							 attachTypeId = queryInformationList
									.get(position).getUuid() + "";
							// Uses whatever proxy prefix SystemConstant.DownloadFile currently
							// holds; the last path segment becomes the default file name, e.g.
							// ".../docs/a.pdf" gives "a.pdf".
							String urlString = SystemConstant.DownloadFile
									+ queryInformationList.get(position)
											.getFileUrl();
							String[] name = urlString.toString().split("/");
							fileName = name[name.length - 1];
							fileName = fileName.replace("/", "");
							 
							// The item's own file name replaces the URL-derived one; an exception
							// leaves the URL-derived name in place.
							try
							{
								fileName  =queryInformationList
										.get(position).getFileName() ;
							}
							catch(Exception e) {
								
							}
							// Backslashes become separators, so a name like "sub\a.pdf" resolves
							// to a sub-path of the download directory.
							fileName = fileName.replace("\\", "/");
							if ("PDF".equals(contentType)) {

								// 执行文件下载，已在下载中则显示进度
								 
								File pdfFile = new File(directory, fileName);
								// Names that resolve outside the download directory, such as
								// "../x.pdf", end the tap here, so nothing is downloaded or
								// logged.
								if (!isInsideDirectory(pdfFile))
								{
									return;
								}
								// If a thread already targets the same file, its progress is shown
								// and no new download or log entry is made.
								for (int i = 0; i < DownloadFileList.size(); i++)
								{
									if (DownloadFileList.get(i).getFile().equals(pdfFile))
									{
										DownloadFileList.get(i).startProgress();
										return;
									}
								}
								
								// The ping reply goes to pingHandlerPDF, which calls
								// startReadyDownloadPDF.
								isDisposePDF=false;
								PingServerTask ping = new PingServerTask(pingHandlerPDF);
								ping.pingServer();

							} 
							else if ("IMG".equals(contentType))
							{ 
								Intent intent = new Intent();
								intent.setClass(
										mContext,
										MyRaiwayNewsDetailInformationNewActivity.class);
								intent.putExtra("moduleName",
										moduleName);
						 
								intent.putExtra("title", queryInformationList
										.get(position).getTitle());
								intent.putExtra("time", queryInformationList
										.get(position).getCreateTime());
								intent.putExtra("imagePath", queryInformationList
										.get(position).getFileUrl());
								intent.putExtra("typeId",
										queryInformationList.get(position).getUuid());
								startActivity(intent);
								
							}
							else{
								
								 	// Every remaining type (VIDEO) pings, and pingHandler1 then
								 	// calls startReadyIntent to play the file.
								 	isDispose1=false;
									PingServerTask ping = new PingServerTask(pingHandler1);
									ping.pingServer();
							}
						}

						// Logs under operator type "党的知识", with moduleName as content and the item
						// uuid as typeId.
						List<NameValuePair> params = setLogInfo(
								"党的知识",
								moduleName,
								queryInformationList.get(position).getUuid()
										+ "");

						// The log goes to serverPath, not the pinged agency path.
						SystemConstant.AddLogInfoList = SystemConstant.serverPath
								+ "/admin/addLogInfoList.do";
						initDownload(handler, params, SystemConstant.AddLogInfoList);

						baseAdapter.notifyDataSetChanged();

					}

				});
				return convertView;
			}
		};
	}

	class ViewHolder
	{
		 
		ImageView tv_news_infor_images;
		TextView tv_news_infor_title	;	
		TextView tv_news_infor_top			;	
	}

	/**
	 * Called by DownloadThreadParty with the list reply; "msg" is itself a JSON string that holds
	 * a "list" array.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void finishTask(Object userData)
	{
		 
		try
		{
			if (userData == null || "".equals(userData.toString()))
			{
	 
			} else
			{	  
				try
				{
					JSONObject jb1 = new JSONObject(userData.toString());
					if (jb1.getBoolean("success"))
					{
						 
						String info = jb1.getString("msg");
						JSONObject jb = new JSONObject(info);
						JSONArray ja = jb.getJSONArray("list");
						if (ja != null && ja.length() > 0)
						{
							// gStart 0 means refresh, so the list is replaced; any other value
							// appends a loaded page.
							if (gStart == 0)
							{
								queryInformationList=new ArrayList<Information>();
							}
							for (int i = 0; i < ja.length(); i++)
							{
								Information queryInformation = new Gson().fromJson(ja.get(i).toString(), Information.class);
								queryInformationList.add(queryInformation);
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
 
				// Runs even when parsing failed or the list was empty, leaving existing items
				// shown.
				baseAdapter.notifyDataSetChanged();
				 
			}
			// Both indicators are stopped for every reply, including null or empty ones, so
			// neither spinner stays on.
			xlistview_news_quick_view.stopRefresh();
			xlistview_news_quick_view.stopLoadMore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private void getData(int start, int limit) {
		// Non-positive limits fall back to 20 and negative starts to 0, e.g. getData(-5, 0) asks
		// for start 0, limit 20.
		if (limit <= 0) {
			limit = 20;
		}
		if (start <= 0) {
			start = 0;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("infoType", moduleName));
		params.add(new BasicNameValuePair("type", type + ""));
		
		
		params.add(new BasicNameValuePair("start", start + ""));
		params.add(new BasicNameValuePair("limit", limit + ""));
		
		
		params.add(new BasicNameValuePair("sid", SystemConstant.partyOrganizationSid));
		// The reply comes back through finishTask because this activity is passed as the observer.
		DownloadThreadParty thread =new DownloadThreadParty(handler, params, SystemConstant.QueryInformation, this);
		thread.start(); 
	}

	/**
	 * Resolved once per instance; PDF file names are resolved relative to it.
	 */
	File directory =new  File(
			Environment.getExternalStorageDirectory().getAbsolutePath()+"/InformationSystem/download"	);

	private boolean isInsideDirectory(File file) {
		try {
			// The trailing separator stops a sibling such as ".../downloadX/a.pdf" from matching
			// by prefix; an IOException counts as outside.
			String base = directory.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh()
	{
		// Shows the previous refresh time before recording the new one, so the first refresh shows
		// the empty string set in the constructor.
		xlistview_news_quick_view.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);
		// Must be 0 before the request so finishTask replaces rather than appends.
		gStart = 0;
		getData(0,20);
		gStart = 0;
	}
	/**
	 * Static paging state, shared by all instances of this activity.
	 */
	private static int gStart = 0;
	private static int gLimit = 20;
	private static int totalSize =0;
	@Override
	public void onLoadMore()
	{
		// The next page starts at the current count, e.g. 20 loaded items gives start=20.
		gStart = queryInformationList.size();
		getData(gStart, 20);
		
	}

	/**
	 * Operator id and name prefer the EM_ fields and fall back to personCard and personName when
	 * those are null.
	 */
	public ArrayList<NameValuePair> setLogInfo(String moduleName, String memo,
			String objectId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("operationNum", "1"));
		params.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		params.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		params.add(new BasicNameValuePair("operatorType", moduleName));
		params.add(new BasicNameValuePair("operatorContent", memo));
		params.add(new BasicNameValuePair("typeId", objectId));
		return params;
	}

	/**
	 * Starts a thread that posts the request, with a DownloadTaskNetObserve built on the same
	 * handler.
	 */
	public void initDownload(Handler handler, List<NameValuePair> params,
			String urlString) {
		new DownloadThread(handler, params, urlString,
				new DownloadTaskNetObserve(handler)).start();
	}

	/**
	 * 判断内容类型
	 * @param pk 信息条目
	 * @return "TEXT" 纯文本, "PDF" PDF文档, "IMG" 图片, "VIDEO" 其它文件, "UNKNOWN" 未知
	 */
	private String getContentType(Information pk) {
		
		// Any non-empty content makes the item TEXT, whatever its file URL.
		if (pk.getContent() == null || pk.getContent().equals("")) {
			if(pk.getFileUrl() == null || pk.getFileUrl().equals("")){
				return "UNKNOWN"; // 未知
			}
			
			// Takes the text after the last dot, uppercased: "a.Jpg" gives "JPG", hence IMG; with
			// no dot, lastIndexOf is -1, the whole URL is used and falls to VIDEO.
			String ext = pk.getFileUrl().substring(pk.getFileUrl().lastIndexOf(".")+1).toUpperCase();
			
			switch (ext) {
			case "PDF":
				return "PDF";
			case "PNG":
			case "JPEG":
			case "JPG":
			case "BMP":
			case "ICO":
			case "GIF":
				return "IMG";
			default:
				// Every unmatched extension is treated as a playable file and sent to the video
				// path on tap.
				return "VIDEO"; // 文件
			}
		}else{
			return "TEXT"; // 纯文本
		}
		
	}
}
