/*
 * Hosts a local HTML search page in a WebView, and the page asks for native actions by calling
 * alert with a JSON message. Type 1 shows a dialog, type 2 downloads the listed image URLs on a
 * GetFileFromServer thread, types 5 and 6 open a bottom popup for the scanner or scheme screen,
 * and type 7 opens the scanner directly. A child screen's result lands in barcode, and needFresh,
 * set to 1 before launching, makes onResume push barcode into the page instead of reloading. The
 * UI-thread handler closes the progress dialog, then either shows a toast or opens
 * ShowPicturesActivity. mHistory holds visited URLs, newest first, for WebView back navigation.
 */
package com.king.photo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qr_codescan.MipcaActivityMoreCapture;
import com.king.photo.util.Bimp;
import com.king.photo.util.ReportUtil;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;
import com.draremex.util.VALIDATEUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 详细查询
 * @title QueryDetailMessageActivity.java
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" }) 
public class QueryDetailMessageActivity extends Activity {

	// 二维码识别的请求代码
	private final static int QueryDetaiMessageResult = 1;
	// log的标志
	private static final String TAG = "Workeveryday";
	public static boolean isFirstTime = true;
	// 声明一些变量
	private Context context;
	// web控件
	private WebView mWebView;
	// 标题
	private TextView mUrl;
	// 加载提示
	private View mLoading;
	private String mTitle;

	// listView弹出窗口的界面

	private LinearLayout ll_popup;
	// Inflated separately from the content view and used only as the anchor passed to
	// showAtLocation.
	private View parentView;
	private PopupWindow pop = null;
	// 记录当前浏览的URL历史
	private List<String> mHistory = new ArrayList<String>();

	// 默认首页的URL
	private String webUrlString = "file:///android_asset/MobileWeb/search.html?sid=" + VALIDATEUser.map.get("sid") + "&online=" + SystemConstant.isOnline;

	// 是否需要刷新
	int needFresh = 0;
	// 条码号字符串
	String barcode = null;
	// 物资信息,编号和物资名称同时显示
	String materialInformation = null;
	LayoutInflater inflater = null;
	// Created by the type 2 alert handler; closed and nulled by its own button and by the handler.
	// All three run on the UI thread.
	private ProgressDialog mpDialog;
	// Receives the outcome messages posted by GetFileFromServer from its background thread.
	Handler handler;

	@SuppressLint("HandlerLeak") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 上下文对象
		context = this;
		// 软键盘的弹出时候不要挤压面板
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN | LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.query_detail_message);

		// 获取一个Layout对象
		inflater = getLayoutInflater();
		parentView = inflater.inflate(R.layout.query_detail_message, null);
		mWebView = (WebView) findViewById(R.id.webview_query_detail_Message);
		mUrl = (TextView) findViewById(R.id.url);
		mLoading = findViewById(R.id.loading);
		initWebView();// 初始化WeView
		// 二维码扫表或者记一条监管
		pop = new PopupWindow(context);
		View view = inflater.inflate(R.layout.item_selectway, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.selectway_ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// The popup is given a background drawable because outside-touch dismissal relies on one
		// on older platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.selectway_parent);
		Button btnBarcode = (Button) view.findViewById(R.id.selectway_item_popupwindows_barcode);
		Button btnScan = (Button) view.findViewById(R.id.selectway_item_popupwindows_scan);
		Button btCancel = (Button) view.findViewById(R.id.selectway_item_popupwindows_cancel);

		// Tapping the area around the buttons dismisses the popup.
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		btnBarcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();

				Intent intent = new Intent(QueryDetailMessageActivity.this, MipcaActivityMoreCapture.class);
				startActivityForResult(intent, QueryDetaiMessageResult);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				// Marks that onResume should push the returned barcode into the page rather than
				// reload it.
				needFresh = 1;

			}
		});
		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();

				Intent intent = new Intent(QueryDetailMessageActivity.this, SchemeInformationMoreActivity.class);
				startActivityForResult(intent, QueryDetaiMessageResult);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				// Uses the same request code as the scanner, so this screen's result also fills
				// barcode.
				needFresh = 1;

			}
		});

		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();

			}
		});

		handler = new Handler() {
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				// 关闭进度条
				if (mpDialog != null) {
					// Every message first closes any open progress dialog.
					mpDialog.cancel();
					mpDialog = null;
				}
				// Each code in this set shows msg.obj as a long centred toast. The download thread
				// sends -2 with its failure text and 2 on success.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4 || msg.what == -5 || msg.what == -6 || msg.what == 0
						|| msg.what == -7 || msg.what == -11 || msg.what == -12 || msg.what == -13 || msg.what == -14 || msg.what == -15
						|| msg.what == -20 || msg.what == 10) {
					String messageString = (String) msg.obj;
					View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast, null);
					TextView message = (TextView) toastRoot.findViewById(R.id.toastTextView1);
					message.setText(messageString);
					Toast toastStart = new Toast(context);
					toastStart.setGravity(Gravity.CENTER, 0, 0);
					toastStart.setView(toastRoot);
					toastStart.setDuration(Toast.LENGTH_LONG);
					toastStart.show();

				} else if (msg.what == 2) {
					// Code 2 means every image downloaded, so the picture viewer opens.
					Intent intent = new Intent(QueryDetailMessageActivity.this, ShowPicturesActivity.class);
					startActivity(intent);
					// 添加切换动画
					overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				}

			};
		};
	}

	// 初始化ebview
	@SuppressLint("SetJavaScriptEnabled") 
	private void initWebView() {
		// 去除缩放按钮
		mWebView.getSettings().setSupportZoom(false);

		// 获取手机分辨率（DPI：每英寸的像素点数，DPI越大分辨率越好）
		int displayDPI = getResources().getDisplayMetrics().densityDpi;

		// 自适应屏幕大小
		ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
		// 设置默认的显示
		switch (displayDPI) {
		// Maps screen density to zoom: 240 gives FAR, 120 gives CLOSE, and 160 or any other value
		// keeps MEDIUM.
		case 240:
			zoomDensity = ZoomDensity.FAR;
			break;
		case 160:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case 120:
			zoomDensity = ZoomDensity.CLOSE;
			break;
		default:
			break;
		}

		// 设置webView具体的放大或者缩小的比例
		mWebView.getSettings().setDefaultZoom(zoomDensity);
		// 使能JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 使能插件比如flash
		mWebView.getSettings().setPluginState(PluginState.ON);
		// 设置使用广目视图
		mWebView.getSettings().setUseWideViewPort(true);
		// 允许显示概览的模式
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// 布局形势设置成一列
		mWebView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// 不保存密码
		mWebView.getSettings().setSavePassword(false);
		// 允许JavaScript打开新窗口
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// 设置android4.4及以上版本是否允许自动加载图片
		if (Build.VERSION.SDK_INT >= 19) {
			// Below API 19 images start disabled, and onPageFinished switches them on, so page
			// text loads before its images.
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}

		// 该对象负责解析WEB页面标题，渲染进度条相关的window对象
		WebChromeClient mWebChromeClient = new WebChromeClient() {

			// 在网页加载的进度发生变化的时候调用此方法，newProgress在0-100之间
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// view代表的是调用此方法的WebView对象，newProgress为网页加载的进度值，在0-100之间
				view.requestFocus();
			}

			// 处理网页通过alert传来的JSON指令
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// The message must be a JSON object with "type" and "text". Other text throws
				// JSONException, which is printed, and the alert is still confirmed below.
				System.out.println(message);
				try {
					JSONObject jsonObject = new JSONObject(message);
					if ("1".equals(jsonObject.getString("type"))) {// 弹框信息
						AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
						builder.setTitle("交互信息").setIcon(android.R.drawable.ic_dialog_info).setCancelable(false).setMessage(jsonObject.getString("text"))
								.setPositiveButton("确定", null);
						AlertDialog dlg = builder.create();
						dlg.show();
					} else if ("2".equals(jsonObject.getString("type"))) {// 获取图片
						try {
							// getJSONArray throws when "text" is missing or not an array; the
							// empty inner catch then skips the download silently.
							if (jsonObject.getJSONArray("text") != null && jsonObject.getJSONArray("text").length() > 0) {
								// Both lists are emptied so the thread's appended local paths line
								// up with the new URLs.
								Bimp.selectPicture.clear();
								Bimp.selectPictureURL.clear();
								JSONArray array = jsonObject.getJSONArray("text");
								for (int i = 0; i < array.length(); i++) {
									Bimp.selectPictureURL.add(array.getString(i));
								}
								// The handler runs on this same UI thread, so no result can be
								// handled before this callback returns and the dialog below is
								// showing.
								GetFileFromServer getFileFromServer = new GetFileFromServer(handler);
								getFileFromServer.start();
								// 进度条
								if (mpDialog != null) {
									mpDialog.cancel();
								}
								mpDialog = null;
								mpDialog = new ProgressDialog(context);
								mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
								mpDialog.setTitle("正在加载数据");
								mpDialog.setMessage("努力加载数据中,请稍后...");
								mpDialog.setIndeterminate(false);// 设置进度条是否为不明确
								mpDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
								mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (mpDialog != null) {
											mpDialog.cancel();
										}
										mpDialog = null;
									}
								});

								// 显示进度条
								mpDialog.show();
							}
						} catch (Exception e) {
						}
					} else if ("5".equals(jsonObject.getString("type"))) {// 单击呼出弹窗
						// Types 5 and 6 take the same path: animate the popup in, show it at the
						// bottom, and hide the soft keyboard from the focused window.
						ll_popup.startAnimation(AnimationUtils.loadAnimation(QueryDetailMessageActivity.this, R.anim.activity_translate_in));
						pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(QueryDetailMessageActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					} else if (("6").equals(jsonObject.getString("type"))) {// 长按呼出弹窗
						ll_popup.startAnimation(AnimationUtils.loadAnimation(QueryDetailMessageActivity.this, R.anim.activity_translate_in));
						pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(QueryDetailMessageActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}else if(("7").equals(jsonObject.getString("type"))){//扫描
						// Type 7 skips the popup and opens the scanner, with needFresh set so the
						// barcode reaches the page on return.
						Intent intent = new Intent(QueryDetailMessageActivity.this, MipcaActivityMoreCapture.class);
						startActivityForResult(intent, QueryDetaiMessageResult);
						overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
						needFresh = 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Confirming lets the page script continue, and returning true suppresses the
				// default alert dialog for every message type.
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

				try {
					String[] strings = message.split("~");
				} catch (Exception e) {
					String tem[] = { "", "", message };
				}

				// The split result is not kept, so confirm dialogs get the default handling.
				return super.onJsConfirm(view, url, message, result);

			}

			// 拦截prompt，不弹出对话框
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				// The prompt is answered with cancel so the page script does not stay blocked.
				result.cancel();
				return true;
			}
		};
		mWebView.setWebChromeClient(mWebChromeClient);
		/*
		 * 该对象主要帮助WebView处理各种通知和请求事件
		 */
		WebViewClient mWebViewClient = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Shows the starting URL; onPageFinished hides it again.
				super.onPageStarted(view, url, favicon);
				// 设置向导栏中的显示
				mUrl.setText(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 设置显示加载的显示内容
				if (mWebView.getSettings().getLoadsImagesAutomatically() == false) {
					// Images are switched on after the first page finishes on pre-19 devices,
					// where they started disabled.
					mWebView.getSettings().setLoadsImagesAutomatically(true);
				}
				mLoading.setVisibility(View.GONE);
				// 设置WeView显示的内容
				mWebView.setVisibility(View.VISIBLE);
				// 如果不包含更改地址
				if (!mHistory.contains(url)) {
					// Newest URL goes to index 0, and a URL already present is not added again.
					// The back handler pops from the front and relies on this order.
					mHistory.add(0, url);
				}
				// 是否隐藏向导栏
				mUrl.setVisibility(View.GONE);
				// 设置显示的内容的标题
				mTitle = view.getTitle();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				/**
				 * 返回false，在当前WebView中继续显示
				 */
				return false;
			}
		};
		// 通知和请求处理设置
		mWebView.setWebViewClient(mWebViewClient);

		// 点击后退按钮,让WebView返回上一级页面，而不是直接退出整个程序。
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 如果点击的是退回键且WebView可以回退，就加载历史中的上一个页面
				boolean ret = false;
				// A long press on back is consumed with no navigation. On ACTION_DOWN, with more
				// than one history entry, the current page is dropped and the next is loaded.
				// Example: history [c, b, a] becomes [b, a] and b is loaded; b is already present,
				// so onPageFinished does not add it twice. Other cases return false, so the
				// activity's onKeyDown still sees the key.
				if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) { // 按返回键操作并且能回退网页
					if (event.isLongPress()) {// 长按时消费本次事件
						ret = true;
					} else {
						if (event.getAction() == KeyEvent.ACTION_DOWN && mHistory.size() > 1) {
							mHistory.remove(0);// 移除本界面
							mWebView.loadUrl(mHistory.get(0));
							ret = true;
						}
					}
				}
				return ret;
			}
		});
	}

	// 在onResume中按需刷新或加载页面
	@Override
	public void onResume() {
		// needFresh 1 means a child screen just returned, so a non-empty barcode is passed to the
		// page's loadStore as a JSON-quoted string literal. With needFresh 0 and some history
		// nothing happens. Any other case, such as the first resume with empty history, loads the
		// start page.
		if (needFresh == 1) {
			super.onResume();
			if (null != barcode && !"".equals(barcode)) {
				mWebView.loadUrl("javascript:loadStore(" + JSONObject.quote(barcode) + ")");
			}
			needFresh = 0;
		} else if (needFresh == 0 && mHistory.size() > 0) {
			super.onResume();
		} else {
			super.onResume();
			clearAndLoad(webUrlString);
		}
		Log.i(TAG, "=============>onResume");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 清除页面显示内容
		mWebView.clearView();
		Log.i(TAG, "=============>onDestroy");
	}

	// 写入cookie，清空历史和显示内容后加载页面
	private void clearAndLoad(String url) {
		// Each entry of VALIDATEUser.map becomes a cookie for the URL, its value passed through
		// ReportUtil.cjkEncode, and the cookies are synced before loading. History is cleared so
		// the new page becomes index 0.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		for (String key : VALIDATEUser.map.keySet()) {
			cookieManager.setCookie(url, key + "=" + ReportUtil.cjkEncode("" + VALIDATEUser.map.get(key)));
		}
		CookieSyncManager.getInstance().sync();
		mLoading.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
		mHistory.clear();

		mWebView.clearView();
		mWebView.loadUrl(url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 二维码返回的网址
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Both the scanner and the scheme screen use this request code, so either result fills
			// barcode for the next onResume.
			case QueryDetaiMessageResult:
				barcode = data.getStringExtra("barCode");
				materialInformation = data.getStringExtra("materialInformation");
				break;
			}
		}
	}

	@Override
	// 对返回键进行监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reached when the WebView listener did not consume back; the user confirms before the
		// activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 是否按下了回退键。。
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("是否退出物资查询").setIcon(android.R.drawable.star_on)
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							QueryDetailMessageActivity.this.finish();

						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();

			alertDialog.show();

		}
		// Returns true for every key, not only back, so no key gets default activity handling.
		return true;
	}

	/*
	 * 下载服务器上的图片到本地
	 */
	public class GetFileFromServer extends Thread {
		public MediaPlayer mpMediaPlayer;
		/*
		 * 在本线程中加入UI线程中的消息队列以达到通信的目的
		 */
		Handler uiHandler;

		public GetFileFromServer(Handler uiHandler) {
			this.uiHandler = uiHandler;
		}

		public void run() {
			try {
				// Downloads run in URL order. A non-http(s) URL or any failure ends the whole
				// batch with the -2 message, and files saved before that stay listed in
				// selectPicture.
				for (int i = 0; i < Bimp.selectPictureURL.size(); i++) {
					URL url = new URL(Bimp.selectPictureURL.get(i));
					String protocol = url.getProtocol();
					if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
						throw new IOException("Unsupported protocol: " + protocol);
					}
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
					// Name is a second-resolution timestamp plus "index" and i, so files within
					// one batch differ by their index.
					String fileName = df.format(new Date()) + "index" + i + ".jpg";

					File mediaStorageDir;
					mediaStorageDir = new File("" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "ShowPicture");
					if (!mediaStorageDir.exists()) {
						mediaStorageDir.mkdirs();
						Log.d(TAG, "Created directory");
					}
					File file = new File(mediaStorageDir, fileName);
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					URLConnection con = url.openConnection();
					InputStream is = con.getInputStream();
					byte[] bs = new byte[1024];
					int len;
					OutputStream os = new FileOutputStream(file);
					// Copies the response in 1024-byte chunks until read returns -1 at end of
					// stream.
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					os.close();
					is.close();
					// Local paths are appended in the same order as selectPictureURL.
					Bimp.selectPicture.add(file.getAbsolutePath());
				}
				/*
				 * 把一个消息放入对方消息队列
				 */
				Message sendmsg = Message.obtain();
				// Sent only after every URL saved; the handler answers by opening
				// ShowPicturesActivity.
				sendmsg.what = 2;

				uiHandler.sendMessage(sendmsg);
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "对不起，图片已失效";
				uiHandler.sendMessage(sendmsg);
			}
		}
	}
}
