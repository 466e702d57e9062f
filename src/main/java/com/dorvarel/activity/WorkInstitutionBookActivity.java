/*
 * Lists the work books for one unit, named by the "unitName" extra, in a paged pull-to-refresh
 * list, and downloads or opens the file behind a tapped row. QueryInstitutionBooksThread fetches
 * one page on a worker thread and posts the result to `handler`, which appends rows or rolls back
 * `page` on failure. For a PDF, PPT or other non-video row with no local copy, a tap starts a ping
 * whose reply reaches `pingHandler`, which records the proxy server and calls startReadyDownload.
 * Video rows start a download through the proxy and stream at once. The static DownloadFileList
 * holds running downloads: a second tap on a file already in it shows that download's progress,
 * and leaving the screen stops and deletes all of them.
 */
package com.dorvarel.activity;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.xlistview.XListView;
import com.drarolio.element.WorkBook;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;
import com.widget.util.TextBookMaterial;

import io.vov.vitamio.demo.VideoViewDemo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class WorkInstitutionBookActivity extends BaseActivity implements  XListView.IXListViewListener{
	private BaseAdapter baseAdapter;
	Context context;
	/**
	 * One-based page number sent with each query; reset to 1 by refresh, search and some load-more
	 * calls, raised by load-more and stepped back when a page fails or comes back empty.
	 */
	private int page = 1;
	private int limit = 25;
	/**
	 * Formatted time of the latest refresh, shown as the list's refresh time on the next pull.
	 */
	private String strtime = "";
	/**
	 * When set, the next load-more restarts from page 1 instead of advancing; a successful page
	 * load clears it.
	 */
	private boolean istrue = false;
	XListView xlistview_studymaterials;
	private EditText editText_materials_name;
	private List<WorkBook> groupArray;
	Handler handler;
	Handler pingHandler;
	private String urlString;
	private String url;
	public String typeId;
	private String fileName;
	/**
	 * Makes `pingHandler` act on only the first ping reply after each tap, since a tap clears it
	 * and the handler sets it before downloading.
	 */
	private boolean isDispose;
	/**
	 * Local download folder; rows are colored, and files opened, by looking up
	 * localFileName(display name + URL extension) here.
	 */
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ "InformationSystem/download");
	/**
	 * Static list shared by every instance, so it holds downloads across screens until the back
	 * key or onDestroy stops and clears them.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList=new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;
	String unitName = "";
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_insti_books);
		context = WorkInstitutionBookActivity.this;
		unitName = getIntent().getStringExtra("unitName");
		initTitle();
		init();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Cases 5, 6 and 7 come from download threads, and cases 2, -1 and -2 from
				// QueryInstitutionBooksThread.
				switch (msg.what) {// 定义一个Handler，用于处理下载线程与UI间通讯
				case 2:
					try{
						// Rows are appended, not replaced, so refresh and search must swap in a
						// fresh groupArray before querying.
						JSONArray jsonReturnArray = (JSONArray) msg.obj;
						try{
							for (int k = 0; k < jsonReturnArray.length(); k++) {
								String fileInfo = jsonReturnArray
										.get(k).toString();

								Gson gson = new Gson();
								WorkBook book = gson.fromJson(
										fileInfo, WorkBook.class);
								groupArray.add(book);
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}catch(Exception e){
					
					}
					baseAdapter.notifyDataSetChanged();
					xlistview_studymaterials.stopRefresh();
					xlistview_studymaterials.stopLoadMore();
					topTitle.cancel();
					istrue = false;
					break;
				case 5:
					// Removing the entry means a later tap on this file no longer finds it as a
					// running download.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					baseAdapter.notifyDataSetInvalidated();
					Uri uri = Uri.parse(fileString);
					if(new File(fileString).exists()){
						// Opens the finished PDF in MuPDFActivity only if the file is on disk,
						// passing the file name as typeId.
						Intent intent = new Intent(context, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", typeId);
						intent.putExtra("readType", "study");
						intent.setData(uri);
						startActivity(intent);
					}
					break;
				case 6:
					DownloadFileList.remove(completeThread);
					String fileString1 = (String) msg.obj;
					baseAdapter.notifyDataSetInvalidated();
					if(new File(fileString1).exists()){
					Uri uri1 = Uri.parse(fileString1);
					// Opens the finished file in this package's MainActivity viewer, again only
					// when the file exists.
					Intent intent1 = new Intent(context,com.obrotia.poiandroid.MainActivity.class);
					intent1.setAction(Intent.ACTION_VIEW);
					intent1.putExtra("typeId", typeId);
					intent1.setData(uri1);
					startActivity(intent1);
					}
					
					break;
				case 7:
					DownloadFileList.remove(completeThread);
					String fileString2 = (String) msg.obj;
					baseAdapter.notifyDataSetInvalidated();
					// Shows the download thread's message text instead of opening anything.
					Toast.makeText(context, fileString2, Toast.LENGTH_SHORT).show();
					break;
				case -1 :
					// Steps back only if the failed page is still the current one and above 1.
					// Example: load-more asks for page 3 and fails, so page goes from 3 to 2 and
					// the next load-more asks for 3 again; if a refresh has set page to 1
					// meanwhile, nothing changes.
					if (msg.arg1 > 1 && msg.arg1 == page) {
						page--;
					}
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();
					baseAdapter.notifyDataSetChanged();
					xlistview_studymaterials.setSelection(TextBookMaterial.textBookList.size()-1);
					xlistview_studymaterials.stopRefresh();
					xlistview_studymaterials.stopLoadMore();
					topTitle.cancel();
					break;
				case -2 :
					// An empty or missing list ("加载完成", load complete) steps page back so the next
					// load-more asks for the same page again.
					if (page > 1) {
						page--;
					}
					String notifyString1 = (String) msg.obj;
					Toast.makeText(context, notifyString1, Toast.LENGTH_SHORT).show();
					baseAdapter.notifyDataSetChanged();
					xlistview_studymaterials.setSelection(TextBookMaterial.textBookList.size()-1);
					xlistview_studymaterials.stopRefresh();
					xlistview_studymaterials.stopLoadMore();
					topTitle.cancel();
					break;
				}
			}
		};
		// 收到Ping结果后开始下载（只处理一次）
		pingHandler = new Handler() {
			public void handleMessage(Message msg) { 
				super.handleMessage(msg); 
				// Several ping replies may arrive for one tap; only the first sets the proxy
				// server path and starts a download.
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj; 
					startReadyDownload();
				}
			}
		};
		getData();
	}
	public void startReadyDownload(){
		// Builds the proxy URL from the pinged server path followed by the already URL-encoded
		// file URL.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath+"/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile + url;
		// The thread is created and started before it is added, so a tap that arrives in between
		// will not find it in the list.
		downloadThread = new GetFileFromServerThread(context,urlString,fileName,url,handler,completeThread,DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}
	@Override
	public void onRefresh() {
		// The label is set before strtime is recomputed, so the list shows the time of the
		// previous refresh, not this one.
		xlistview_studymaterials.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss"); 
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
		strtime = formatter.format(curDate);
		page = 1;
		// A new list replaces the old one; the adapter reads groupArray on every call, so it picks
		// up the new list on its next redraw.
		groupArray = new ArrayList<WorkBook>();
		getData();
	}
	private void getData() {
		// The page, limit and current search text are copied into the thread now, so later changes
		// do not affect a query already sent.
		QueryInstitutionBooksThread thread = new QueryInstitutionBooksThread(
				context, page, limit,
				editText_materials_name.getText().toString(), handler);
		thread.start();
	}
	/**
	 * Turns a display name into one file name inside the download folder: each slash or backslash
	 * becomes an underscore, and "." or ".." becomes "_" or "__". Example: "Unit/Rules.pdf" gives
	 * "Unit_Rules.pdf".
	 */
	private static String localFileName(String name) {
		String base = name.replace('/', '_').replace('\\', '_');
		if (base.equals(".") || base.equals("..")) {
			return base.replace('.', '_');
		}
		return base;
	}
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath",
			"DefaultLocale" })
	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// Reads the field each time, so it always reflects whichever list groupArray
				// currently points to.
				return groupArray.size();
			}
			@Override
			public Object getItem(int position) {
				return groupArray.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				final WorkBook workBookString = groupArray
						.get(position);
				TextView tv_professional;
				if (convertView == null) {
					convertView = LayoutInflater.from(
							WorkInstitutionBookActivity.this).inflate(
							R.layout.xlistview_railway_pro, null);
					tv_professional = (TextView) convertView
							.findViewById(R.id.tv_professional);
					// The TextView is kept as the tag so recycled rows skip findViewById.
					convertView.setTag(tv_professional);
				} else {
					tv_professional = (TextView) convertView.getTag();
				}
				tv_professional.setText(workBookString.getFileXsName());
				tv_professional.setTextSize(16);
				tv_professional.setPadding(40, 10, 0, 10);
				String urlStringText = workBookString.getUrl();
				// The extension is everything from the URL's last dot. Example: a URL ending
				// "rules.pdf" gives ".pdf", so a row named "Rules" looks for "Rules.pdf".
				String proString = urlStringText.toString().substring(urlStringText.toString().lastIndexOf("."));
				String rowFileName = localFileName(workBookString.getFileXsName()+ proString);
				File fileString = new File(directory,rowFileName);
				// Blue marks a file already downloaded and readable; other rows use the black text
				// color.
				if(fileString.exists() && fileString.canRead()){
					tv_professional.setTextColor(getResources().getColor(R.color.blue));
				}else{
					tv_professional.setTextColor(getResources().getColor(R.color.blacktext));
				}
				/**
				 * 给教材设置连接
				 */
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String urlStringText = workBookString.getUrl();
						
						String proString = urlStringText.toString().substring(urlStringText.toString().lastIndexOf("."));
						fileName = localFileName(workBookString.getFileXsName()+ proString);
						File fileString = new File(directory,fileName);
						// typeId and fileName are activity fields, so the last tapped row decides
						// what startReadyDownload and the open handlers use.
						typeId = fileName;
						url = null;	
						try {
							// The type checks below run on the encoded URL; its final letters stay
							// unchanged, so "pdf" still matches "PDF" after upper-casing.
							url = URLEncoder.encode(urlStringText, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if(url.toUpperCase().endsWith("PDF")){
							// A download of this same file still running is only brought to the
							// front with its progress shown, not started twice.
							for(int indexP=0;indexP<DownloadFileList.size();indexP++){
								if(DownloadFileList.get(indexP).getFile().equals(fileString)){
									DownloadFileList.get(indexP).startProgress();
									return;
								}
							}
							if(!fileString.exists()){
								// Clearing the flag lets the first reply to this new ping start
								// the download.
								isDispose = false;
								// 创建Ping服务器的任务
								PingServerTask ping = new PingServerTask(pingHandler);
								ping.pingServer();
					    return;
						}else{
							
							Uri uri = Uri.parse(fileString.getPath());
							Intent intent = new Intent(context,MuPDFActivity.class);
							intent.setAction(Intent.ACTION_VIEW);
							intent.putExtra("typeId", typeId);
							intent.putExtra("readType", "study");
							intent.setData(uri);
							startActivity(intent);
							return;
						}
						}else if(url.toUpperCase().endsWith("PPT")){
							for(int indexP=0;indexP<DownloadFileList.size();indexP++){
								if(DownloadFileList.get(indexP).getFile().equals(fileString)){
									DownloadFileList.get(indexP).startProgress();
									return;
								}
							}
							if(!fileString.exists()){
								isDispose = false;
								// 创建Ping服务器的任务
								PingServerTask ping = new PingServerTask(pingHandler);
								ping.pingServer();
						    return;
							}else{
								Uri uri = Uri.parse(fileString.getPath());
								// Unlike the PDF branch and the download handler, this local open
								// passes no typeId.
								Intent intent = new Intent(context,com.obrotia.poiandroid.MainActivity.class);
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(uri);
								startActivity(intent);
								return;
							}
							}
							else {
								if(url.toUpperCase().endsWith("FLV") || url.toUpperCase().endsWith("MP4") || url.toUpperCase().endsWith("3GP") || url.toUpperCase().endsWith("AVI") || url.toUpperCase().endsWith("RM") || url.toUpperCase().endsWith("WMV") || url.toUpperCase().endsWith("MKV") ||url.toUpperCase().endsWith("RMVB") || url.toUpperCase().endsWith("MPEG")){
								for(int indexP=0;indexP<DownloadFileList.size();indexP++){
									if(DownloadFileList.get(indexP).getFile().equals(fileString)){
										DownloadFileList.get(indexP).startProgress();
										return;
									}
								}
								if(!fileString.exists()){
									// Videos skip the ping and use whatever proxy server path is
									// already stored. The stream starts while the same URL is
									// downloaded in the background.
									urlString = SystemConstant.agencyServerPath+"/file/proxy.do?url=" + url;
									downloadThread = new GetFileFromServerThread(context,urlString,fileName,url,handler,completeThread,DownloadFileList);
							    downloadThread.start();
							    DownloadFileList.add(downloadThread);
							    Intent intent = new Intent();  
							    intent.setClass(WorkInstitutionBookActivity.this, VideoViewDemo.class);  
							    intent.putExtra("path", urlString); 
							    intent.putExtra("typeId", typeId);
							    startActivity(intent);
							    return;	
								}else{
									// A downloaded video is played from a fixed sdcard path built
									// from fileName, not from `directory`.
									String filePath = "file:///sdcard/InformationSystem/download/"+fileName;
									Intent intent = new Intent();  
								    intent.setClass(WorkInstitutionBookActivity.this, VideoViewDemo.class);  
								    intent.putExtra("path", filePath); 
								    intent.putExtra("typeId", typeId);
								    startActivity(intent);
								    return;	
								}}else{
									for(int indexP=0;indexP<DownloadFileList.size();indexP++){
										if(DownloadFileList.get(indexP).getFile().equals(fileString)){
											DownloadFileList.get(indexP).startProgress();
											return;
										}
									}
									if(!fileString.exists()){
										isDispose = false;
										// 创建Ping服务器的任务
										PingServerTask ping = new PingServerTask(pingHandler);
										ping.pingServer();
							    return;
								}else{
									// Other file types are not opened; the toast only says where
									// the file is saved.
									Toast.makeText(context, "文件保存于" + fileString.getAbsolutePath()  , Toast.LENGTH_SHORT).show();
									return;
								}
								}
							}
					}
				});
				return convertView;
			}
		};
	}
	@Override
	public void onLoadMore() {
		// Load-more goes back to page 1 with a fresh list only when istrue is set; otherwise it
		// asks for the next page, and a failed or empty reply steps page back again.
		if (istrue) {
			page = 1;
			groupArray = new ArrayList<WorkBook>();
			getData();
		} else {
			page++;
			getData();

		}
	}
	 private void init() {
		 	groupArray = new ArrayList<WorkBook>();
		 	xlistview_studymaterials = initXListView(this,R.id.xlistview_studymaterials);
			initBaseadapter();
			xlistview_studymaterials.setAdapter(baseAdapter);
			xlistview_studymaterials.setPullLoadEnable(true);
			xlistview_studymaterials.setPullRefreshEnable(true);
			// Registers this activity for both the pull-to-refresh and load-more callbacks.
			xlistview_studymaterials.setXListViewListener((XListView.IXListViewListener) this);
			editText_materials_name = (EditText) findViewById(R.id.editText_materials_name);
			ImageButton ib_seachmat_name = (ImageButton) findViewById(R.id.ib_seachspename);
			ib_seachmat_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Searching restarts from page 1 with an empty list, using the search box text
					// as the name filter in getData.
					topTitle.showToastAlong();
					page=1;
					groupArray = new ArrayList<WorkBook>();
					getData();
				}
			});
		}
	 private void initTitle() {
		 new TopTitle(this)
				.setMiddleTitleText(unitName)
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}
	 private View.OnClickListener backOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		
	  @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {

	   // Back stops every download, deletes its file whether finished or not, clears the shared
	   // list and closes the screen; the method returns false for every key.
	   if(keyCode == event.KEYCODE_BACK)

	   {

		for (int index = 0; index < DownloadFileList.size(); index++) {
			DownloadFileList.get(index).setStop(true);
			try {
				if (DownloadFileList.get(index).getFile().exists()) {
					DownloadFileList.get(index).getFile().delete();
				}
			} catch (Exception e) {
			}
		}
		WorkInstitutionBookActivity.DownloadFileList.clear();
	       this.finish();

	       return false;

	   }

	   return false;

	   }
		
		@Override  
	    public void onDestroy() {  
			// Same cleanup as the back key, so downloads still in progress are stopped and their
			// files removed when the activity is destroyed.
			for (int index = 0; index < DownloadFileList.size(); index++) {
				DownloadFileList.get(index).setStop(true);
				try {
					if (DownloadFileList.get(index).getFile().exists()) {
						DownloadFileList.get(index).getFile().delete();
					}
				} catch (Exception e) {
				}
			}
			WorkInstitutionBookActivity.DownloadFileList.clear();
	        super.onDestroy();  
	}
	 
	 /**
	  * Inner class, so it reads the activity's unitName when it runs, while page, limit and name
	  * are fixed when it is built.
	  */
	 class QueryInstitutionBooksThread extends Thread {
			public Context ctxContext;
			public int page;
			public int limit;
			public String textbookName;
			public Handler uiHandler;

			public QueryInstitutionBooksThread(Context content, int page, int limit,
					String textbookName, Handler handler) {
				this.ctxContext = content;
				this.page = page;
				this.limit = limit;
				this.textbookName = textbookName;
				this.uiHandler = handler;
			}

			public void run() {
				try {
					// 得到json对象
					NetConnectService service = new NetConnectService();
					service.setEntityParams("page", String.valueOf(this.page));
					service.setEntityParams("limit", String.valueOf(this.limit));
					service.setEntityParams("name", this.textbookName);
					service.setEntityParams("unitName",unitName);
					// The query URL is rebuilt from SystemConstant.serverPath on every run and
					// stored back into SystemConstant.
					SystemConstant.QueryWorkInstitutionBook = SystemConstant.serverPath+ "/mobile/queryWorkBook.do";
					String queryURLString = SystemConstant.QueryWorkInstitutionBook;
					service.connect(queryURLString);
					service.parse();
					JSONObject getJSONObject = service.getJSONObject();
					// A reply without a "list" key makes getJSONArray throw, which lands in the
					// catch below and is reported as a network failure (-1).
					if (getJSONObject != null&& getJSONObject.getJSONArray("list").length() > 0) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 2;
						sendmsg.obj = getJSONObject.getJSONArray("list");
						uiHandler.sendMessage(sendmsg);
					} else {
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = "加载完成";
						uiHandler.sendMessage(sendmsg);
					}
				} catch (Exception e) {
					e.printStackTrace();	
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					// The failed page number travels in arg1, so the handler rolls back only if
					// that page is still current.
					sendmsg.arg1 = this.page;
					sendmsg.obj = "请检查网络是否连通";
					uiHandler.sendMessage(sendmsg);
					System.out.println("请检查网络是否连通！");
				}
			}
		}

}
