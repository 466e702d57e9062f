/*
 * Shows a web page in a WebView and acts on JSON messages that the page sends through JavaScript
 * alert(). Type "1" shows a dialog, type "4" shows a dialog and then closes the activity, and type
 * "3" opens a PDF or downloads it. A download first calls PingServerTask with pingHandler.
 * pingHandler stores the path it receives in SystemConstant.agencyServerPath and calls
 * startReadyDownload, which starts a GetFileFromServerThread that reports back to handler. handler
 * opens finished files in MuPDFActivity or shows error toasts. Back navigation replays a private
 * list of visited URLs.
 */
package com.dorvarel.activity;

import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.dyr.custom.CustomDialog;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionnaireActivity extends BaseActivity{

	/**
	 * Static, so it is shared by every instance of this activity. onJsAlert scans it so the same
	 * file is not downloaded twice, and handler removes completeThread from it when a message with
	 * what 5 arrives.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread downloadThread,completeThread;
	public Context mContext;
	private String urlString;
	private WebView mWebView;
	private TextView mUrl;
	private View mLoading;
	private List<String> mHistory = new ArrayList<String>();
	private String url;
	private String fileName;
	private Handler handler;
	private String mTitle;
	/**
	 * Built when the object is created, from SystemConstant.person. It is only a default, because
	 * onCreate replaces it with the "path" extra.
	 */
	private String webUrlString = SystemConstant.QueryHealthyInfoUrl + "?type=1&idCard="
			+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)
			+ "&sid=" + SystemConstant.person.sid;
	private static final String TAG = "Workeveryday";
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_online);
		mContext = this;
		mWebView = (WebView) findViewById(R.id.webview);
		mUrl = (TextView) findViewById(R.id.url);
		mLoading=findViewById(R.id.loading);
		initWebView();
		// onResume loads this value whenever the history list is empty.
		webUrlString = getIntent().getStringExtra("path");
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// For what 5, obj holds a local file path, and the viewer opens only if that file
				// exists. Codes -1 and -2 are handled the same way: toast the text in obj, then
				// cancel topTitle.
				if (msg.what == 5) {
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					File file = new File(fileString);
					if (file.exists()) {
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(mContext, MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						startActivity(intent);
					}
				}else if(msg.what==-1){
					String notifyString = (String) msg.obj;
					Toast.makeText(mContext, notifyString, Toast.LENGTH_SHORT).show();
					topTitle.cancel();
				}else if(msg.what==-2){
					String notifyString = (String) msg.obj;
					Toast.makeText(mContext, notifyString, Toast.LENGTH_SHORT).show();
					topTitle.cancel();
				}
			}
		};

		pingHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// isDispose lets only the first reply after each ping through. onJsAlert sets it
				// back to false before every ping, so extra replies to the same ping start no
				// second download.
				if (!isDispose) {
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					
					startReadyDownload();
				}
			}
		};
	}
	/**
	 * This is the download folder that onJsAlert checks for files that are already present.
	 */
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/"
			+ "InformationSystem/download");
	

	/**
	 * Needs url and fileName from a type "3" alert, and agencyServerPath from pingHandler. With
	 * path P and encoded text U, the request becomes P + "/file/proxy.do?url=" + U.
	 */
	public void startReadyDownload() {
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile + url;
		downloadThread = new GetFileFromServerThread(mContext, urlString, fileName,
				url,handler, completeThread, DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale" })
	private void initWebView() {
		mWebView.getSettings().setSupportZoom(false);
		// Low density maps to CLOSE and high to FAR. Every other density, including values above
		// high, keeps MEDIUM.
		int density = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		mWebView.getSettings().setDefaultZoom(zoomDensity);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				view.requestFocus();
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// The message must be a JSON object with "type" and "text". Non-JSON text or
				// missing keys throw, the empty catch swallows the error, and the alert is still
				// confirmed below.
				String receiveMessage = message;
				if (receiveMessage != null && receiveMessage.length() > 0) {
					try {
						JSONObject js = new JSONObject(receiveMessage);
						String type = js.getString("type");
						//1为提示消息
						if ("1".equals(type)) {
							CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
							builder.setMessage(js.getString("text"));
							builder.setTitle("温馨提示");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss(); 
								}
							});
							builder.create().show(); 
						}
						//3为下载pdf
						else if ("3".equals(type)) {
							String string = js.getString("text");
							// fileName is the last path segment, so text "docs/report.pdf" gives
							// "report.pdf".
							String [] parts= string.toString().split("/");
							fileName = parts[parts.length-1].replace("/", "");
							try {
								// Encodes the whole text so it can travel as one query value on
								// the proxy URL. If encoding fails, the raw text is kept.
								string = URLEncoder.encode(string, "utf-8");
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							QuestionnaireActivity.this.url = string;
							SystemConstant.DownloadFile = SystemConstant.agencyServerPath + "/file/proxy.do?url=";
							//判断是否已有该文件
							if (string.toUpperCase().endsWith("PDF")) {
								File file = new File(directory, fileName);
								// If a running thread already targets the same file, its progress
								// is shown and no new download starts. The early return still
								// confirms the alert so the page's alert() call returns.
								for (int i = 0; i < DownloadFileList.size(); i++) {
									if (DownloadFileList.get(i).getFile()
											.equals(file)) {
										DownloadFileList.get(i).startProgress();
										result.confirm();
										return true;
									}
								}
								// A missing file goes through a ping and then a download. A file
								// that already exists opens at once.
								if (!file.exists()) {
									//下载
									isDispose = false;
									PingServerTask ping = new PingServerTask(pingHandler);
									ping.pingServer();
								} else {
									Uri uri = Uri.parse(file.getPath());
									Intent intent = new Intent(mContext, MuPDFActivity.class);
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(uri);
									startActivity(intent);
								}
							}
						}
						 //4为提示消息并返回上一个页面
						else if ("4".equals(type)) {
							CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
							builder.setMessage(js.getString("text"));
							builder.setTitle("温馨提示");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
							builder.create().show(); 
						}
					} catch (Exception e) {

					}
				}
				// Confirming lets the page's alert() return. Returning true stops the WebView from
				// showing its own alert dialog.
				result.confirm();
				return true;
			};

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				// Every prompt() is cancelled, so the page never gets text back from one.
				result.cancel();
				return true;
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mUrl.setText(url);
				// The newest URL goes at index 0. A URL already in the list is not added again, so
				// revisiting a page does not move it to the front.
				if (!mHistory.contains(url)) {
					mHistory.add(0, url);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mLoading.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				if (!mHistory.contains(url)) {
					mHistory.add(0, url);
				}
				mUrl.setVisibility(View.GONE);
				mTitle = view.getTitle();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

		});

		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& mWebView.canGoBack()) {
					// Back removes the current entry and loads the next one. That load does not
					// add itself again, because the URL is still in the list. With one entry left,
					// Back clears the list and closes the activity. This path runs only while the
					// WebView reports it can go back.
					if (mHistory.size() > 1) {
						mHistory.remove(0);
						mWebView.loadUrl(mHistory.get(0));
						ret = true;
					} else {
						mHistory.clear();
						finish();//销毁当前的activity
						ret = true;
					}
				}
				return ret;
			}
		});
	}

	@Override
	public void onResume() {
		// An empty list means nothing has loaded yet, so the start URL is loaded. Otherwise the
		// current page is kept across resumes.
		if (mHistory.size() > 0) {
			super.onResume();
		} else {
			super.onResume();
			clearAndLoad(webUrlString);
		}
		Log.i(TAG, "=============>onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "=============>onDestroy");
	}

	private void clearAndLoad(String webUrlString) {
		mLoading.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.VISIBLE);
		mHistory.clear();
		mWebView.loadUrl(webUrlString);
	}
	
	Handler pingHandler;
	private boolean isDispose;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = true;
		// A first Back press closes the activity even when the WebView has pages to go back to.
		// Repeated Back presses and HOME return true without reaching super, so they are consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		} else if (keyCode != KeyEvent.KEYCODE_HOME) {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}
}
