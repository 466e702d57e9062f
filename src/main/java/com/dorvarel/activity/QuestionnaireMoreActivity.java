/*
 * Shows a web page, given by the launching intent's "path" extra, in a WebView, with a title bar
 * taken from the "title" extra; it can also fetch a PDF through a proxy server and open it in
 * MuPDFActivity. onCreate reads the extras, builds two handlers, then sets up the title bar and
 * the WebView, and onResume loads the start page only while the history list is empty. Each
 * finished URL is pushed to the front of mHistory, and the back key on the WebView pops that list,
 * so mHistory, not the WebView's own history, decides back navigation. A download starts when
 * pingHandler receives a server path; the thread is kept in the static DownloadFileList until the
 * download handler removes it and opens the file.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网页加载类
 */
public class QuestionnaireMoreActivity extends BaseActivity {
	public static GetFileFromServerThread downloadThread;//文件下载线程
	public static GetFileFromServerThread completeThread;//文件下载线程
    /**
     * Static, so it is shared by every instance of this activity; startReadyDownload adds each
     * thread it starts, and the what == 5 branch removes completeThread.
     */
    public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();//下载文件线程集合
	private WebView webView;
	private TextView mUrl;
	private ProgressBar progressBar;
	private View mLoading;
	private List<String> mHistory = new ArrayList<String>();
	private String mTitle;
	public Context mContext;
	private Handler handler;
	private String fileName;
	private String urlString;
	public String title;
	/**
	 * Built when the activity object is constructed, from the static person's ID card (personCard
	 * when EM_IDCARD is null) and sid; onCreate then replaces it with the "path" extra.
	 */
	private String webUrlString = SystemConstant.QueryHealthyInfoUrl + "?type=1&idCard=" + (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD) + "&sid=" + SystemConstant.person.sid;
    private String url;//pdf 路径
    Handler pingHandler;
    /**
     * Set by the first pingHandler message so that later messages do not start a second download.
     */
    private boolean isDispose;
    File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InformationSystem/download");

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			QuestionnaireMoreActivity.this.finish();
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_online);
		mContext = this;
		
		webUrlString = getIntent().getStringExtra("path");
		title = getIntent().getStringExtra("title");
        
		// Created in onCreate on the UI thread, so downloads can report here and the Toast and
		// activity calls run on that thread. what 5 carries a local file path in obj; -1 and -2
		// carry text to show, after which topTitle.cancel() is called.
		handler = new Handler() {//消息处理机制
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 5) {
					// Removes the object held in the static completeThread field, not the sender
					// of this message.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					File fileNow = new File(fileString);
					// The viewer is started only if the file is really on disk; the same path
					// string is parsed into the Uri passed as intent data.
					if (fileNow.exists()) {
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						startActivity(intent);
					}
				} else if (msg.what == -1) {
					String notifyString = (String) msg.obj;
					Toast.makeText(mContext, notifyString, Toast.LENGTH_SHORT).show();
					topTitle.cancel();
				} else if (msg.what == -2) {
					String notifyString = (String) msg.obj;
					Toast.makeText(mContext, notifyString, Toast.LENGTH_SHORT).show();
					topTitle.cancel();
				}
			}
		};
		pingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only the first message is used: its obj becomes agencyServerPath, and the
				// download starts from that server.
				if (!isDispose) {
					isDispose = true;
					
					SystemConstant.agencyServerPath = (String) msg.obj;
					startReadyDownload();
				}
			}
		};
		
		initTitle();
		initView();
	}
	
	/**
	 * 标题初始化
	 */
	private void initTitle() {
		if (title != null) {
			new TopTitle(this).
			setMiddleTitleText(title).
			setMiddleTitleBgRes(R.color.blueMain).
			setLeftImageRes(R.drawable.back).
			setLeftText(getResources().getString(R.string.back)).
			setLeftTextOrImageListener(backOnClickListener);
		}else {
			new TopTitle(this).
			setMiddleTitleText(getResources().getString(R.string.situationtask)).
			setMiddleTitleBgRes(R.color.blueMain).
			setLeftImageRes(R.drawable.back).
			setLeftText(getResources().getString(R.string.back)).
			setLeftTextOrImageListener(backOnClickListener);
		}
	}
	
	//开始下载
	public void startReadyDownload() {
		
		// With a server path S, DownloadFile becomes S + "/file/proxy.do?url=", and the PDF path
		// is appended to it in the next line.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile + url;
		// Passes the handler above so the thread can report back with the message codes it
		// handles, together with the shared list and completeThread.
		downloadThread = new GetFileFromServerThread(mContext, urlString, fileName, url, handler, completeThread, DownloadFileList);
        downloadThread.start();
        DownloadFileList.add(downloadThread);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		webView = (WebView) findViewById(R.id.webview);
		progressBar = initProgressBar(this, R.id.pergress);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only URLs not yet listed are added at the front; revisiting an earlier URL
				// leaves it where it was.
				if (!mHistory.contains(url)) {
					mHistory.add(0, url);
				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
				view.loadUrl(url);
				// Loading the URL here and returning true keeps links inside this WebView.
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.d("jiejie", "ProgressChanged++  " + newProgress);

				// At 100 the bar is hidden; any lower value shows it and updates its progress.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		});

		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Acts only on key-down while the WebView can go back; otherwise handled stays
				// false and the event passes on to the activity's onKeyDown, which finishes the
				// activity.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView != null && webView.canGoBack()) {
					// Example: with history [C, B, A], C is removed and B is loaded; B's
					// onPageFinished finds B already listed, so the list stays [B, A].
					if (mHistory.size() > 1) {
						// 拦截事件,处理后退
						mHistory.remove(0);
						webView.loadUrl(mHistory.get(0));
						handled = true;
					} else {
						// With one entry or none, back leaves the screen instead of navigating.
						mHistory.clear();
						webView.clearView();
						QuestionnaireMoreActivity.this.finish();
						handled = true;
					}

				}
				return handled;
			}
		});
	}

	@Override
	public void onResume() {
		// Both branches call super.onResume; the start page is loaded only while no page has
		// finished yet, so coming back from the PDF viewer keeps the current page.
		if (mHistory.size() > 0) {
			super.onResume();
		} else {
			super.onResume();
			webView.loadUrl(webUrlString);
		}
        Log.i("Workeveryday", "=============>onResume");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        Log.i("Workeveryday", "=============>onDestroy");
	}
	private static final String TAG = "Workeveryday";
	 /**
     * 设置日志信息
     * @param operationType 操作类型
     * @param description   操作描述
     * @return
     */
    public ArrayList<NameValuePair> setLogInfo(String operationType, String description, String courseRecordId){
        // Returns six pairs in a fixed order; operationNum is always "1", and the operator ID and
        // name fall back to personCard and personName when the EM_ fields are null.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		BasicNameValuePair operationNum =  new  BasicNameValuePair("operationNum","1");// 操作数量
		BasicNameValuePair operator= null;// 操作人公民身份证号
		BasicNameValuePair operatorName= null;// 操作人名称

        operator = new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD);
        operatorName = new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME);
		
		BasicNameValuePair operatorType =  new  BasicNameValuePair("operatorType",operationType);// 操作类型
		BasicNameValuePair operatorContent =  new  BasicNameValuePair("operatorContent",description);// 操作内容
		BasicNameValuePair typeId =  new  BasicNameValuePair("typeId",courseRecordId);

		
		params.add(operationNum);
		params.add(operator);
		params.add(operatorName);
		params.add(operatorType);
		params.add(operatorContent);
		params.add(typeId);
        
        return params;
    }
    /**
	 * 初始化下载线程
	 * @param handler
	 * @param params
	 */
	public void initDownload( Handler handler,List<NameValuePair> params, String url) {
		// This thread is local and is not added to DownloadFileList; it reports through the given
		// handler.
		DownloadThread downloadThread = new DownloadThread(handler, params, url,new DownloadTaskNetObserve(handler));
		downloadThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press closes the screen; repeated back events and HOME are consumed by
		// returning true, and any other key goes to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
