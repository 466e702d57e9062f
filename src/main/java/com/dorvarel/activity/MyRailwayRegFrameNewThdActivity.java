/*
 * Loads a list of regulation entries for the two category strings passed in the intent, shows them
 * in a ListView, and opens or downloads the file behind a tapped row. `init` builds three
 * main-thread Handlers and the adapter, then `initialData` starts `GetDetailsReguloryListThread`,
 * which reports back to `handler` with what=4 (data) or -1 (error). A row click stores `url`,
 * `fileName`, `typeId` and `title` in fields, then pings the server. The ping reply reaches
 * `pingHandler` (download, later finished by a what=5 message) or `pingHandler1` (open the detail
 * activity). Running downloads live in the static `DownloadFileList`, which the back key and
 * `onDestroy` stop and empty.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.railway.technicalregul.TechnicalRegul;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyRailwayRegFrameNewThdActivity extends BaseActivity {
	/**
	 * Set from the clicked row's `regulName` on image clicks and passed to the detail activity as
	 * "title".
	 */
	private String title;
	private ListView my_regularoty_fm_listView;
	private BaseAdapter baseAdapter;
	/**
	 * Last path segment of the clicked file URL. The click handler sets it before pinging, and
	 * `startReadyDownload` and `startMoreActivity` read it afterwards.
	 */
	private String fileName;
	public String typeId ;

	/**
	 * Backing list for `baseAdapter`. Only the what=4 branch appends to it, and nothing here
	 * clears it.
	 */
	private ArrayList<TechnicalRegul> mTechnicalRegulCount = new ArrayList<TechnicalRegul>();// 技术法规
	JSONArray jsonReturnArray = new JSONArray();

	/**
	 * `handler` takes list results and download completion. `pingHandler` starts a download and
	 * `pingHandler1` opens the image detail screen, each with the server path the ping delivers.
	 */
	Handler handler, pingHandler, pingHandler1;
	private Context mContext;
	String oneLevelType, twoLevelType;
	/**
	 * Static, so shared by every instance of this activity. `completeThread` is handed to each
	 * download thread and removed from the list when what=5 arrives.
	 */
	public static GetFileFromServerThread downloadThread, completeThread;// 异步下载文件隐性任务
	/**
	 * One entry per running download. Clicks search it by target file so a second tap resumes that
	 * download's progress instead of starting a duplicate.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();// 异步下载文件隐性任务
	/**
	 * Local cache folder. Both row colouring and click handling look here for a file named after
	 * the URL's last segment.
	 */
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "InformationSystem" + "/download");// 文件下载文件夹
	/**
	 * `url` holds the UTF-8 URL-encoded file URL of the last click. `urlString` is that value
	 * appended to the proxy prefix.
	 */
	private String url, urlString;
	/**
	 * One-shot guards for the two ping handlers, cleared just before each ping.
	 */
	private boolean isDispose,isDispose1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_regulatory_framework);
		mContext = this;
		// These extras may be null; they go unchanged into the title bar and the list request.
		// They must be read before `init`, which starts that request.
		oneLevelType = getIntent().getStringExtra("oneLevelType");
		twoLevelType = getIntent().getStringExtra("twoLevelType");
		initTitle();
		init();
	}
	
	/**
	 * 头
	 */
	private void initTitle() {
		new TopTitle(this)
		.setMiddleTitleText(twoLevelType)
		.setMiddleTitleBgRes(R.color.blueMain)
		.setLeftImageRes(R.drawable.back)
		.setLeftText(getResources().getString(R.string.back))
		.setLeftTextOrImageListener(backOnClickListener);
	}
	
	/**
	 * 返回
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	/**
	 * 数据界面
	 */
	@SuppressLint("InflateParams")
	private void init() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The progress dialog is dismissed for every message type, including download
				// completion.
				stopProgressDialog();
				// what=4 carries the list result. A null obj (empty response) skips parsing but
				// still refreshes the list.
				if (msg.what == 4) {
					if (msg.obj != null) {
						JSONArray jsonArrayReturn = (JSONArray) msg.obj;
						if (null != jsonArrayReturn) {
							JSONObject jsonObject;
							try {
								for (int k = 0; k < jsonArrayReturn.length(); k++) {
									jsonObject = jsonArrayReturn.getJSONObject(k);
									TechnicalRegul tr = new TechnicalRegul();
									// Each JSON object becomes a flat, non-expandable leaf entry.
									tr.setExpanded(false);
									tr.setMhasChild(false);
									tr.setMhasParent(true);
									tr.setRegulName(jsonObject.getString("regulName"));
									tr.setOneLevelTypeStr(jsonObject.getString("oneLevelTypeStr"));
									tr.setTwoLevelTypeStr(jsonObject.getString("twoLevelTypeStr"));
									tr.setTitleName(jsonObject.getString("regulName"));
									tr.setRegulNum(jsonObject.getString("regulNum"));// 编号
									tr.setFileNum(jsonObject.getString("fileNum"));// 文件数
									tr.setAllowExpandCollapse(false);
									// "fileUrl" and "fileUrl2" are optional. A missing key leaves
									// the field unset rather than dropping the row.
									try {
										tr.setFileUrl(jsonObject.getString("fileUrl"));
									} catch (Exception e) {
									}
									try {
										tr.setFileUrl2(jsonObject.getString("fileUrl2"));
									} catch (Exception e) {
									}
									mTechnicalRegulCount.add(tr);
								}
							} catch (JSONException e) {
								// A JSONException ends the loop, but rows added before it stay in
								// the list.
								e.printStackTrace();
							}
						}
					}
					baseAdapter.notifyDataSetChanged();
				} else if (msg.what == 5) {
					// what=5 means a download finished and obj is the local file path. The refresh
					// recolours that row blue because the file now exists.
					DownloadFileList.remove(completeThread);
					baseAdapter.notifyDataSetChanged();
					String fileString = (String) msg.obj;
					if (new File(fileString).exists()) {
						Uri uri = Uri.parse(fileString);
						// Opens the file in MuPDFActivity whatever its extension, so finished
						// downloads of non-PDF types land here too.
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", new File(fileString).getName());
						intent.putExtra("readType", "study");
						intent.setData(uri);
						startActivity(intent);
					}
				} else {// 其他 msg.what == -1
					baseAdapter.notifyDataSetChanged();
					// Any other what, such as -1 from the list thread, carries a message string to
					// show.
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		pingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only the first reply after a click acts; later replies are ignored until the
				// next click resets the flag.
				if (!isDispose) {
					isDispose=true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyDownload();
				}
			}
		};
		pingHandler1=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(!isDispose1){
					isDispose1=true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					startMoreActivity();
				}
			}
		};
		my_regularoty_fm_listView = initListView(this, R.id.my_regularoty_fm_listView);
		// The adapter must exist before `initialData`, because the what=4 branch calls
		// `baseAdapter.notifyDataSetChanged`.
		initBaseadapter();
		my_regularoty_fm_listView.setAdapter(baseAdapter);
		initialData();//数据
	}
	/**
	 * Relies on `url` and `fileName` set by the last click. With server path S, it downloads from
	 * S + "/file/proxyTwo.do?url=" + url.
	 */
	public void startReadyDownload() {
		SystemConstant.DownloadFileNew = SystemConstant.agencyServerPath + "/file/proxyTwo.do?url=";
		urlString = SystemConstant.DownloadFileNew + url;
		downloadThread = new GetFileFromServerThread(mContext, urlString, fileName, url, handler,completeThread, DownloadFileList);
		downloadThread.start();
		// Added after starting, so the click handler's duplicate search sees it from here on.
		DownloadFileList.add(downloadThread);
	}
	
	/**
	 * Uses the proxy.do endpoint and downloads nothing locally. The full proxy URL is passed to
	 * the detail activity as "imagePath".
	 */
	public void startMoreActivity() {
		SystemConstant.DownloadFileNew = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFileNew + url;
		Intent intent = new Intent();
		intent.setClass(mContext,MyRaiwayDetailInformationActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("imagePath", urlString);
		intent.putExtra("typeId", fileName);
		startActivity(intent);
	}

	// 数据加载
	private void initialData() {
		// 获取法规列表
		new GetDetailsReguloryListThread(mContext, oneLevelType, twoLevelType, handler).start();
		// Started after the thread. `handler` dismisses it on the thread's reply, whichever branch
		// runs.
		startProgressDialog();
	}

	private CustomProgressDialog progressDialog = null;
	// 启动进度条
	private void startProgressDialog() {
		// `stopProgressDialog` nulls the field, so each load after a dismissal creates a new
		// dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	// 关闭进度条
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// 设置法规列表的适配器
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return mTechnicalRegulCount.size();
			}

			@Override
			public Object getItem(int position) {
				return mTechnicalRegulCount.get(position);
			}

			@Override
			public long getItemId(int position) {
				// Row ids are just positions, so they are not stable if the list changes.
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				TextView tv_frame_name;
				// The inflated row's TextView is kept in the view tag so recycled rows skip
				// `findViewById`.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_frame_reg_materials,null);
					tv_frame_name = (TextView) convertView.findViewById(R.id.tv_frame_name);
					convertView.setTag(tv_frame_name);
				} else {
					tv_frame_name = (TextView) convertView.getTag();
				}
				tv_frame_name.setText(mTechnicalRegulCount.get(position).getTitleName());
				
				// Rows whose cached file exists and is readable are blue, others `blacktext`. The
				// extension test is case-insensitive on the raw URL: "x/y/Rule.pdf" splits to
				// ["x","y","Rule.pdf"], giving fileName "Rule.pdf".
				if (mTechnicalRegulCount.get(position).getFileUrl().toUpperCase().endsWith("PDF")) {// 判断文件是否为pdf
					String urlString = mTechnicalRegulCount.get(position).getFileUrl();
					String[] name = urlString.toString().split("/");
					String fileName = name[name.length - 1].replace("/", "");
					File fileString = new File(directory, fileName);
					// Drawing a row overwrites the shared typeId, so the click
					// handler recomputes it before using it.
					typeId = fileName;
					if (fileString.exists() && fileString.canRead()) {
						tv_frame_name.setTextColor(getResources().getColor(R.color.blue));
					} else {
						tv_frame_name.setTextColor(getResources().getColor(R.color.blacktext));
					}
				} else if (mTechnicalRegulCount.get(position).getFileUrl().toUpperCase().endsWith("JPG")
						|| mTechnicalRegulCount.get(position).getFileUrl().toUpperCase().endsWith("JPEG")
						|| mTechnicalRegulCount.get(position).getFileUrl().toUpperCase().endsWith("PNG")
						|| mTechnicalRegulCount.get(position).getFileUrl().toUpperCase().endsWith("BMP")) {// 判断文件图片格式
					String urlString = mTechnicalRegulCount.get(position).getFileUrl();
					String[] name = urlString.toString().split("/");
					String fileName = name[name.length - 1].replace("/", "");
					File fileString = new File(directory, fileName);
					typeId = fileName;
					if (fileString.exists() && fileString.canRead()) {
						tv_frame_name.setTextColor(getResources().getColor(R.color.blue));
					} else {
						tv_frame_name.setTextColor(getResources().getColor(R.color.blacktext));
					}
				} else {// 其他形式的文件
					String urlString = mTechnicalRegulCount.get(position).getFileUrl();
					String[] name = urlString.toString().split("/");
					String fileName = name[name.length - 1].replace("/", "");
					File fileString = new File(directory, fileName);
					if (fileString.exists() && fileString.canRead()) {
						tv_frame_name.setTextColor(getResources().getColor(R.color.blue));
					} else {
						tv_frame_name.setTextColor(getResources().getColor(R.color.blacktext));
					}
				}

				// 条目点击事件
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String urlStringText=mTechnicalRegulCount.get(position).getFileUrl();
						// If encoding failed, `url` would stay empty and no extension branch but
						// the last would match. URLEncoder leaves letters, digits and '.' as they
						// are, so the suffix tests see the same ending as the raw URL.
						url = "";
						try {
							url = URLEncoder.encode(urlStringText, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (url.toUpperCase().endsWith("PDF")) {
							String urlString = mTechnicalRegulCount.get(position).getFileUrl();
							String[] name = urlString.toString().split("/");
							fileName =name[name.length - 1].replace("/", "");
							File fileString = new File(directory, fileName);
							typeId = fileName; 
							// A download already running for this file just resumes showing its
							// progress, and the click ends there.
							for (int indexP = 0; indexP < DownloadFileList.size(); indexP++) {
								if (DownloadFileList.get(indexP).getFile().equals(fileString)) {
									DownloadFileList.get(indexP).startProgress();
									return;
								}
							}
							// An uncached PDF goes through the ping and then `startReadyDownload`.
							// A cached one opens at once in MuPDFActivity.
							if (!fileString.exists()) {
								isDispose=false;
								PingServerTask ping = new PingServerTask(pingHandler);
								ping.pingServer();
							} else {
								Uri uri = Uri.parse(fileString.getPath());
								Intent intent = new Intent(mContext, MuPDFActivity.class);
								intent.setAction(Intent.ACTION_VIEW);
								intent.putExtra("typeId", typeId);
								intent.putExtra("readType", "study");
								intent.setData(uri);
								startActivity(intent);
							}
						}else if (url.toUpperCase().endsWith("JPG")
								|| url.toUpperCase().endsWith("JPEG")
								|| url.toUpperCase().endsWith("PNG")
								|| url.toUpperCase().endsWith("BMP")) {// 判断文件图片格式
							// Images skip the local cache entirely: every click pings and then
							// opens the detail activity through `pingHandler1`.
							String urlString = mTechnicalRegulCount.get(position).getFileUrl();
							String[] name = urlString.toString().split("/");
							fileName = name[name.length - 1].replace("/", "");
							typeId = fileName; 
							title = mTechnicalRegulCount.get(position).getRegulName();
							isDispose1=false;
							PingServerTask ping = new PingServerTask(pingHandler1);
							ping.pingServer();
						} else {// 其他文件形式
							String urlString = mTechnicalRegulCount.get(position).getFileUrl();
							String[] name = urlString.toString().split("/");
							fileName = name[name.length - 1].replace("/", "");
							File fileString = new File(directory, fileName);
							// Other types follow the PDF download path, but an already-present
							// file only produces a toast with its location.
							for (int indexP = 0; indexP < DownloadFileList.size(); indexP++) {
								if (DownloadFileList.get(indexP).getFile().equals(fileString)) {
									DownloadFileList.get(indexP).startProgress();
									return;
								}
							}
							if (!fileString.exists()) {
								isDispose=false;
								PingServerTask ping = new PingServerTask(pingHandler);
								ping.pingServer();
							} else {
								Toast.makeText(mContext, "文件保存于" + fileString.getAbsolutePath(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				return convertView;
			}
		};
	}

	// 返回键：停止并删除下载中的文件后退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Back stops every tracked download, deletes each file that exists, empties the shared
		// list and finishes. The event is reported as unhandled in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监听按键
			for (int index = 0; index < DownloadFileList.size(); index++) {
				DownloadFileList.get(index).setStop(true);
				try {
					if (DownloadFileList.get(index).getFile().exists()) {
						DownloadFileList.get(index).getFile().delete();
					}
				} catch (Exception e2) {
				}
			}
			DownloadFileList.clear();
			finish();
			return false;
		}
		return false;
	}

	@Override
	public void onDestroy() { // activity停止时停止所有下载线程
		// The list is static, so this also stops downloads started by any other instance of this
		// activity.
		for (int index = 0; index < DownloadFileList.size(); index++) {
			DownloadFileList.get(index).setStop(true);
			try {
				if (DownloadFileList.get(index).getFile().exists()) {
					DownloadFileList.get(index).getFile().delete();
				}
			} catch (Exception e2) {
			}
		}
		DownloadFileList.clear();
		super.onDestroy();
	}
	
	/**
	 * Runs the list request off the main thread and always posts exactly one message to
	 * `uiHandler`.
	 */
	class GetDetailsReguloryListThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String oneLevelType, twoLevelType;

		public GetDetailsReguloryListThread(Context content, String oneLevelType, String twoLevelType, Handler handler) {
			this.ctxContext = content;
			this.oneLevelType = oneLevelType;
			this.twoLevelType = twoLevelType;
			this.uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("oneLevelType", oneLevelType);
				service.setEntityParams("twoLevelType", twoLevelType);
				// The endpoint is rebuilt from `serverPath` on each run and written back into the
				// shared constant.
				SystemConstant.QueryRegularyListNew = SystemConstant.serverPath + "/mobile/getTechnicalRegulListNew.do";
				String queryURLString = SystemConstant.QueryRegularyListNew;
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				// An empty array is treated like null: what=4 with no payload, so the list is left
				// unchanged.
				if (null != getJSONArray && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 4;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = 4;
					sendmsg.obj = null;
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// Any failure in connecting or parsing becomes what=-1 with a network-check
				// message for the toast branch.
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
			}
		}
	}
}
