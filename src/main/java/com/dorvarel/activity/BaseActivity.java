/*
 * Base activity that keeps a login session alive for its subclasses and offers shortcuts for
 * looking up views and swapping fragments. Each instance is registered with the shared
 * MyActivityManager in onCreate and removed again in onDestroy. On every resume, if the shared
 * SystemConstant.person has neither name field set, the saved account and password are sent to the
 * server on a background RegisterThread. The server's reply either replaces SystemConstant.person
 * or is posted back to reloginhandler. That handler shows the message and sends the user to the
 * login screen.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.norvilia.home.MyGridView;
import com.dorvarel.manager.MyActivityManager;
import com.dorvarel.tools.ToastUtils;
import com.dorvarel.xlistview.XListView;
import com.king.photo.zoom.PhotoView;
import com.valvador.acitivity.service.NetConnectService;
import com.valvador.acitivity.util.User;
import com.obrotia.poiandroid.R;
import com.widget.util.Person;
import com.widget.util.SystemConstant;
import com.widget.util.VALIDATEUser;
import com.yangsl.ctrip.widget.HomeButtonView;

public class BaseActivity extends Activity {
	MyActivityManager myActivityManager;
	Handler reloginhandler;
	public boolean isFirstTime=true;
	/**
	 * Holds the "userInfo" preferences and is only assigned when a re-login is attempted in
	 * onResume.
	 */
	private SharedPreferences sp;

	ToastUtils topTitle;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.notitle);
		myActivityManager = MyActivityManager.getInstance();
		myActivityManager.pushOneActivity(this);
		topTitle = new ToastUtils(this);
		// The handler is created in onCreate on the main thread, so handleMessage runs on the UI
		// thread even though RegisterThread posts from a background thread.
		reloginhandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// RegisterThread only sends -1 (server answered with a non-200 status) and -2
				// (exception). The other listed codes lead to the same toast-and-return-to-login
				// path.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4 || msg.what == -5 || msg.what == -6
						|| msg.what == 0 || msg.what == -7 || msg.what == -11
						|| msg.what == -12 || msg.what == -13 || msg.what == -14 || msg.what == -15 ||
						msg.what == -20 || msg.what == 10) {
					// Both senders in this class put a String in obj, so this cast holds for them.
					String messageString = (String) msg.obj;
					Toast.makeText(BaseActivity.this, messageString,
							Toast.LENGTH_SHORT).show();
					Intent intent2 = new Intent(BaseActivity.this,
							com.talroza.myloginproject.MainActivity.class);
					BaseActivity.this.startActivity(intent2);
					BaseActivity.this.finish();
				}
			}
		};
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A re-login happens only when both name fields are null, which treats the shared person
		// as having no session.
		if((SystemConstant.person.getPersonName() == null)
				&& (SystemConstant.person.getEM_NAME() == null)){
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Missing keys come back as empty strings, so a login request is still sent when nothing
		// was saved.
		String userName = sp.getString("account", "");
		String password = sp.getString("password", "");
		VALIDATEUser.idCard = userName;
		com.draremex.util.VALIDATEUser.card = userName;
		restartLogin(userName, password, reloginhandler);
		}
	}


	/**
	 * Builds a User from the saved credentials and starts the request on a new thread so the
	 * network call stays off the UI thread.
	 */
	private void restartLogin(String userName, String password, Handler reloginhandler) {

		User user = new User();
		user.setUserName(userName);
		user.setPassword(password);
		RegisterThread registerThread = new RegisterThread(user, reloginhandler);
		registerThread.start();
	}

	class RegisterThread extends Thread {
		public User user;
		public Handler uihandler;

		public RegisterThread(User user, Handler reloginhandler) {
			this.user = user;
			uihandler = reloginhandler;
		}

		@Override
		public void run() {
			super.run();
			// Replaces the shared person before the request, so other code reading
			// SystemConstant.person sees a fresh object while the login is in flight.
			SystemConstant.person = new Person();
			
			if( (SystemConstant.person.getPersonName() == null)
					&& (SystemConstant.person.getPersonName() == null)){
			try {
				NetConnectService service = new NetConnectService();

				service.setEntityParams("card", user.getUserName());
				service.setEntityParams("pwd", user.getPassword());
				// The login address is rebuilt from serverPath on every run and stored back into
				// SystemConstant.
				SystemConstant.LOGIN_URI_WISDOM = SystemConstant.serverPath
						+ "/mobile/mobileLogin.do";
				String loginURLString = SystemConstant.LOGIN_URI_WISDOM;
				service.connect(loginURLString);
				int statusCode = service.parse();
				switch (statusCode) {
				// On success the response body is parsed as a Person and becomes the shared
				// session. No message is sent, so the activity stays open.
				case 200:
					Gson gson = new Gson();
					Person personReturn = gson.fromJson(
							service.getStringBuilder(), Person.class);
					SystemConstant.person = personReturn;
					System.out.println(SystemConstant.person.getSid() + "" + SystemConstant.person.sid);

					break;
				// For any other status, the raw response body is passed as the message text with
				// what = -1. The handler then shows it and opens the login screen.
				default:
					String failString = service.getStringBuilder();
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = failString;
					uihandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception during connect, parse or JSON decoding is reported as what = -2
				// with a fixed message.
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "无法连接服务器，请检查网络是否连通！";
				uihandler.sendMessage(sendmsg);
			}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this activity from the manager before the platform teardown, which mirrors the
		// registration in onCreate.
		myActivityManager.popOneActivity(this);
		super.onDestroy();
	}

	// ************************各种组件**************************

	public void showImage(Activity activity, String struri, int id) {
		Uri uri = Uri.parse(struri);
		ImageView draweeView = (ImageView) activity.findViewById(id);
		draweeView.setImageURI(uri);
	}

	/**
	 * Uses this activity's own fragment manager and replaces whatever fragment sits in container
	 * id. The transaction is committed right away.
	 */
	public void commitFragment(Activity activity, int id, Fragment fragment) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(id, fragment);
		transaction.commit();
	}

	/**
	 * Each init helper below looks up a view with findViewById and casts it. It returns null if
	 * the id is not in the current layout and throws ClassCastException if the view has another
	 * type.
	 */
	public EditText initEditText(Activity activity, int id) {
		EditText editText = (EditText) activity.findViewById(id);
		return editText;
	}

	public Button initButton(Activity activity, int id) {
		Button button = (Button) activity.findViewById(id);
		return button;
	}

	public ImageView initImageView(Activity activity, int id) {
		ImageView imageview = (ImageView) activity.findViewById(id);
		return imageview;
	}

	public SubsamplingScaleImageView initSubsamplingScaleImageView(Activity activity, int id) {
		SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) activity.findViewById(id);
		return imageView;
	}

	public PhotoView initPhotoView(Activity activity, int id) {
		PhotoView photoView = (PhotoView) activity.findViewById(id);
		return photoView;
	}

	public TextView initTextView(Activity activity, int id) {
		TextView textView = (TextView) activity.findViewById(id);
		return textView;
	}

	public XListView initXListView(Activity activity, int id) {
		XListView xListView = (XListView) activity.findViewById(id);
		return xListView;
	}

	public ListView initListView(Activity activity, int id) {
		ListView listView = (ListView) activity.findViewById(id);
		return listView;
	}

	public LinearLayout initLinearLayout(Activity activity, int id) {
		LinearLayout linearLayout = (LinearLayout) activity.findViewById(id);
		return linearLayout;
	}

	public RelativeLayout initRelativeLayout(Activity activity, int id) {
		RelativeLayout relativeLayout = (RelativeLayout) activity
				.findViewById(id);
		return relativeLayout;
	}

	public MyGridView initMyGridView(Activity activity, int id) {
		MyGridView myGridView = (MyGridView) activity.findViewById(id);
		return myGridView;
	}

	public HomeButtonView initHomeButtonView(Activity activity, int id) {
		HomeButtonView myHomeButtonView = (HomeButtonView) activity
				.findViewById(id);
		return myHomeButtonView;
	}

	public WebView initWebView(Activity activity, int id) {
		WebView myWebView = (WebView) activity.findViewById(id);
		return myWebView;
	}

	public ProgressBar initProgressBar(Activity activity, int id) {
		ProgressBar myProgressBar = (ProgressBar) activity.findViewById(id);
		return myProgressBar;
	}



}
