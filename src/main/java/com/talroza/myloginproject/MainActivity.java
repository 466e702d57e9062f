/*
 * Login screen that prefills saved credentials, checks that neither field is empty, and posts them
 * from a background LoginThread. The thread reports back through the handler with a Message whose
 * what is 1 for success, -1 for a server refusal or -2 for a failure. On success the handler opens
 * the home that homeOf picks from SystemConstant.person, which the thread has just set. The thread
 * saves the credentials back to the userInfo preferences only after a successful login.
 */
package com.talroza.myloginproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvarel.activity.MainPartyActivity;
import com.dorvarel.activity.MainRetireActivity;
import com.dorvarel.activity.MainRetirePartyActivity;
import com.dorvarel.activity.MainYouthActivity;
import com.google.gson.Gson;
import com.obrotia.poiandroid.R;
import com.valvador.acitivity.service.NetConnectService;
import com.widget.util.Person;
import com.widget.util.SystemConstant;

/**
 * 登录：身份证号和密码提交到 /mobile/mobileLogin.do，返回的人员信息存入SystemConstant.person，
 * 账号密码存入userInfo（各主页onResume重新登录时读取），然后按人员信息打开对应的主页
 */
public class MainActivity extends Activity {

	private EditText userNameView, passwordView;
	private SharedPreferences sp;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * LoginThread touches the UI only by sending it a Message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// SystemConstant.person is assigned before what = 1 is sent, so homeOf sees the
				// new user; finish() removes the login page from the back stack.
				startActivity(new Intent(MainActivity.this, homeOf(SystemConstant.person)));
				finish();
			} else {
				// For -1 obj is the server's response text and for -2 a fixed message; both are
				// Strings, so the cast holds.
				Toast.makeText(MainActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_login);
		userNameView = (EditText) findViewById(R.id.username_edit);
		passwordView = (EditText) findViewById(R.id.password_edit);
		// Reads the same userInfo file LoginThread writes after a successful login; with nothing
		// saved both fields start as empty strings.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userNameView.setText(sp.getString("account", ""));
		passwordView.setText(sp.getString("password", ""));
		Button signButton = (Button) findViewById(R.id.signin_button);
		signButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String account = userNameView.getText().toString().trim();
				String password = passwordView.getText().toString().trim();
				// Values are trimmed first, so input made only of spaces counts as empty and no
				// request is sent.
				if (account.length() == 0) {
					Toast.makeText(MainActivity.this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
				} else if (password.length() == 0) {
					Toast.makeText(MainActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					new LoginThread(account, password).start();
				}
			}
		});
	}

	/** 党员(有入党日期)进党员主页，团员(有入团日期)进青年主页；不在职工库中(无EM_IDCARD)的离退休人员进离退休主页 */
	static Class<?> homeOf(Person person) {
		// Example: EM_IDCARD null and EM_RDRQ empty gives MainRetireActivity; EM_IDCARD set,
		// EM_RDRQ empty and EM_RTRQ non-empty gives MainYouthActivity; both dates empty or null
		// gives the general home.
		boolean party = person.EM_RDRQ != null && person.EM_RDRQ.length() > 0;
		if (person.EM_IDCARD == null) {
			return party ? MainRetirePartyActivity.class : MainRetireActivity.class;
		}
		// Tested before EM_RTRQ, so a person with both dates goes to the party home.
		if (party) {
			return MainPartyActivity.class;
		}
		if (person.EM_RTRQ != null && person.EM_RTRQ.length() > 0) {
			return MainYouthActivity.class;
		}
		// Fully qualified because this class is also called MainActivity.
		return com.dorvarel.activity.MainActivity.class;
	}

	/**
	 * Runs the blocking request off the main thread; as an inner class it uses the enclosing
	 * activity's sp and handler.
	 */
	class LoginThread extends Thread {
		private String account, password;

		LoginThread(String account, String password) {
			this.account = account;
			this.password = password;
		}

		public void run() {
			// Every path below fills what, and obj where needed, before the single send at the
			// end.
			Message sendmsg = Message.obtain();
			try {
				NetConnectService c = new NetConnectService();
				c.setEntityParams("card", account);
				c.setEntityParams("pwd", password);
				// Only stores the address; the POST actually happens inside parse().
				c.connect(SystemConstant.LOGIN_URI_WISDOM);
				// Any status other than 200, including other 2xx codes, is treated as a refusal,
				// and the returned body is shown as the message.
				if (c.parse() == 200) {
					SystemConstant.person = new Gson().fromJson(c.getStringBuilder(), Person.class);
					// Credentials are written only after a successful login, so a failed attempt
					// never replaces the saved pair.
					sp.edit().putString("account", account).putString("password", password).commit();
					sendmsg.what = 1;
				} else {
					sendmsg.what = -1;
					sendmsg.obj = c.getStringBuilder();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Catches any exception, including a Gson failure on a malformed body, so those
				// cases also show the connection message.
				sendmsg.what = -2;
				sendmsg.obj = "无法连接服务器，请检查网络是否连通！";
			}
			// Reached on every path, so exactly one Message is delivered per attempt.
			handler.sendMessage(sendmsg);
		}
	}
}
