/*
 * Hosts the quality-feedback web page in a WebView and carries out commands the page sends through
 * JavaScript alert calls. Each alert text is parsed as JSON and routed by its type field. Results
 * go back to the page by loading javascript: URLs that call loadStore or setPerson. Network work
 * runs on new threads and reports through one Handler created on the main thread, where the
 * message code chooses between a dialog, a toast or opening the person picker. The barcode field
 * is shared by the launching intent, the scan result and loadStore.
 */
package com.king.photo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.db.DBManager;
import com.draremex.service.NetConnectService;
import com.draremex.util.VALIDATEUser;
import com.example.qr_codescan.MipcaActivityMoreCapture;
import com.google.gson.Gson;
import com.king.photo.util.FindPerson;
import com.widget.util.SystemConstant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 物资质量反馈：网页 MobileWeb/main.html 填写反馈，网页通过 alert 传来 JSON 指令(type)：
 * 1 提示信息，3 按姓名查找审核人，4 按整治方案查找物资，7 扫描条码，8 提交反馈(离线时保存到本地)
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity {
	private final static int SCAN_RESULT = 1;
	/**
	 * These request codes tell the two kinds of result apart in onActivityResult.
	 */
	private final static int FIND_PERSON_RESULT = 2;
	private WebView mWebView;
	private Handler handler;
	// 从整治方案查询或扫描得到的条码
	private String barcode;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWebView = new WebView(this);
		setContentView(mWebView);
		barcode = getIntent().getStringExtra("barcode");
		// The Handler is created on the main thread in onCreate, so worker threads can post to it
		// and the resulting UI work runs on the UI thread. Code 3 opens the picker, 8 shows a
		// dialog, and any other code (the workers use -1) shows its text as a toast.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 3) {
					startActivityForResult(new Intent(MainActivity.this, FindPersonActivity.class), FIND_PERSON_RESULT);
				} else if (msg.what == 8) {
					new AlertDialog.Builder(MainActivity.this).setTitle("物资质量反馈").setMessage((String) msg.obj)
							.setPositiveButton("确定", null).show();
				} else {
					Toast.makeText(MainActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 带着条码进入时，把条码交给网页查询物资
				if (barcode != null && url.startsWith(SystemConstant.PersonalInformation)) {
					loadStore();
				}
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Alerts serve as the message channel, and the text must be a JSON object. Parse
				// errors and command errors are only logged. Confirming and returning true keeps
				// the WebView from showing its own dialog and lets the page script continue.
				try {
					onCommand(new JSONObject(message));
				} catch (Exception e) {
					e.printStackTrace();
				}
				result.confirm();
				return true;
			}
		});
		mWebView.loadUrl(SystemConstant.PersonalInformation + "?sid=" + VALIDATEUser.map.get("sid") + "&online="
				+ SystemConstant.isOnline);
	}

	private void loadStore() {
		// JSONObject.quote turns the barcode into a quoted, escaped literal, so ab"c becomes
		// "ab\"c" and the script call stays well formed.
		mWebView.loadUrl("javascript:loadStore(" + JSONObject.quote(barcode) + ")");
	}

	private void onCommand(JSONObject command) throws Exception {
		// getString throws when type is missing, and onJsAlert catches that; an unknown type
		// matches no branch and does nothing.
		String type = command.getString("type");
		if ("1".equals(type)) {// 弹框信息
			new AlertDialog.Builder(this).setTitle("交互信息").setMessage(command.getString("text"))
					.setPositiveButton("确定", null).show();
		} else if ("3".equals(type)) {// 查找审核人
			findPerson(command.getString("text"));
		} else if ("4".equals(type)) {// 按整治方案查找物资
			startActivity(new Intent(this, SchemeInformationActivity.class));
		} else if ("7".equals(type)) {// 扫描条码
			startActivityForResult(new Intent(this, MipcaActivityMoreCapture.class), SCAN_RESULT);
		} else if ("8".equals(type)) {// 提交
			// For type 8, text must be a nested JSON object that holds the form, not a string.
			submit(command.getJSONObject("text"));
		}
	}

	private void findPerson(final String name) {
		new Thread() {
			public void run() {
				try {
					NetConnectService service = new NetConnectService();
					service.setSid("" + VALIDATEUser.map.get("sid"));
					service.setEntityParams("name", name);
					service.connect(SystemConstant.GetAllPersonList);
					service.parse();
					JSONArray array = service.getJSONArray();
					// An empty or missing result returns before the shared list is cleared, so
					// people from an earlier search stay in FindPerson.check_person_list.
					if (array == null || array.length() == 0) {
						handler.obtainMessage(-1, "未查询到人员").sendToTarget();
						return;
					}
					// The static list is refilled here before message 3 opens FindPersonActivity,
					// so at that point it holds only this search's people.
					FindPerson.check_person_list.clear();
					for (int i = 0; i < array.length(); i++) {
						FindPerson.check_person_list.add(toMap(array.getJSONObject(i)));
					}
					handler.obtainMessage(3).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-1, "请检查网络是否连通").sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Copies only the top-level keys; nested objects or arrays stay as JSON values inside the map.
	 */
	private static Map<String, Object> toMap(JSONObject jsonObject) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, jsonObject.get(key));
		}
		return map;
	}

	// 提交反馈；离线时保存到本地，待联网后提交
	private void submit(final JSONObject form) {
		// When offline, the form JSON is stored through DBManager under "qualityFeedback", with
		// the description as a third value. A return of 1 counts as saved and any other value as
		// failed. The database is closed before the result message is sent.
		if (!SystemConstant.isOnline) {
			DBManager dbManager = new DBManager(this);
			int saved = dbManager.addSchemeInformation("qualityFeedback", form.toString(), form.optString("description"));
			dbManager.closeDB();
			handler.obtainMessage(8, saved == 1 ? "当前为离线状态，反馈已保存到离线缓存" : "保存离线缓存失败").sendToTarget();
			return;
		}
		new Thread() {
			public void run() {
				try {
					NetConnectService service = new NetConnectService();
					service.setSid("" + VALIDATEUser.map.get("sid"));
					Iterator<String> keys = form.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						// Each form key becomes one request parameter, sent as a string.
						service.setEntityParams(key, form.getString(key));
					}
					service.connect(SystemConstant.Submit_URI);
					service.parse();
					JSONObject jo = service.getJsonObject();
					// A null reply shows a fixed failure text; otherwise the server's msg is shown
					// in the dialog, whether the submission worked or not.
					handler.obtainMessage(8, jo == null ? "提交失败" : jo.getString("msg")).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-1, "无法连接服务器，请检查网络").sendToTarget();
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan or picker leaves barcode and the page unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == SCAN_RESULT) {
			// The scan result uses the extra key "barCode" with a capital C, unlike the "barcode"
			// key read from the launching intent.
			barcode = data.getStringExtra("barCode");
			loadStore();
		} else if (requestCode == FIND_PERSON_RESULT && !FindPerson.check_person_list_selected.isEmpty()) {
			// Only the first selected person is sent; Gson turns that map into a JSON object
			// literal that becomes setPerson's argument.
			mWebView.loadUrl("javascript:setPerson(" + new Gson().toJson(FindPerson.check_person_list_selected.get(0)) + ")");
		}
	}
}
