/*
 * Collects one safety check: start and end times prefilled to the current minute, train number,
 * remark, and four selections read from static lists in CheckAddressSelect, CheckPerson and
 * CheckProjectCategory. onCreate clears those selections, then a worker thread reloads the full
 * person and category lists. Each chooser started for a result returns through onActivityResult,
 * which rebuilds the summary text from the static lists. submit requires at least one address and
 * copies user info, field text and the joined names into one request sent on a second worker
 * thread. Both threads report back only through the Handler, which acts on the message code.
 */
package com.widget.time;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gx.select.CheckAreaActivity;
import com.gx.select.CheckItemListActivity;
import com.gx.select.CheckPersonActivity;
import com.gx.select.CheckProjectActivity;
import com.gx.select.DepartmentStationActivity;
import com.gx.select.SelectActivity;
import com.obrotia.poiandroid.R;
import com.widget.service.NetConnectService;
import com.widget.util.CheckAddressSelect;
import com.widget.util.CheckPerson;
import com.widget.util.CheckProjectCategory;
import com.widget.util.SystemConstant;
import com.widget.util.USERInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 安全风险管理(WTGL)首页：选择检查地点、检查项目、被检查人、检查项目类别，填写检查信息后提交
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * One request code serves all four choosers. onActivityResult does not check it and refreshes
	 * the summary for any returning activity.
	 */
	private static final int SELECT_RESULT = 1;
	/**
	 * Shows the multi-line summary of the current selections built in onActivityResult.
	 */
	private TextView selectedTextView;
	private EditText startTimeEditText, endTimeEditText, trainNumberEditText, remarkEditText;
	/**
	 * Created on the main thread in onCreate, so handleMessage runs there. Both worker threads
	 * post to it instead of touching views.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtgl_main);
		((TextView) findViewById(R.id.wtgl_user)).setText(USERInfo.userName + "  " + USERInfo.unitName);
		selectedTextView = (TextView) findViewById(R.id.wtgl_selected);
		startTimeEditText = (EditText) findViewById(R.id.wtgl_start_time);
		endTimeEditText = (EditText) findViewById(R.id.wtgl_end_time);
		trainNumberEditText = (EditText) findViewById(R.id.wtgl_train_number);
		remarkEditText = (EditText) findViewById(R.id.wtgl_remark);
		// Both times start as the current minute in a 24-hour, zero-padded form. submit later
		// sends whatever text the fields hold, without parsing it.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		startTimeEditText.setText(now);
		endTimeEditText.setText(now);
		// Every id listed here is routed to onClick, which dispatches on the view id.
		int[] buttons = { R.id.wtgl_check_area, R.id.wtgl_check_item, R.id.wtgl_check_person, R.id.wtgl_check_project,
				R.id.wtgl_problem_list, R.id.wtgl_audio, R.id.wtgl_submit };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		// 新的一次检查，清空上次的选择
		CheckAddressSelect.checkAddressList.clear();
		CheckAddressSelect.checkItemList.clear();
		CheckPerson.check_person_list_selected.clear();
		CheckProjectCategory.list_selected.clear();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code 1 is a successful submit and shows the server message in a dialog. Negative
				// codes become a short toast: -1 for a load failure or server refusal, -2 for a
				// submit exception. Any other code is ignored, and obj must be a String.
				if (msg.what == 1) {
					new AlertDialog.Builder(MainActivity.this).setTitle("检查信息提交").setMessage((String) msg.obj)
							.setPositiveButton("确定", null).show();
				} else if (msg.what < 0) {
					Toast.makeText(MainActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		// 被检查人员和检查项目类别
		new Thread() {
			public void run() {
				try {
					// Each request gets its own service object. Persons are requested with an
					// empty userName parameter, and categories with the user's professionType.
					NetConnectService service = new NetConnectService();
					service.setEntityParams("userName", "");
					service.connect(SystemConstant.getAllPersonList);
					service.parse();
					JSONArray persons = service.getJSONArray();
					NetConnectService categoryService = new NetConnectService();
					categoryService.setEntityParams("professionType", String.valueOf(USERInfo.professionType));
					categoryService.connect(SystemConstant.getUnitTaskCatetoryList);
					categoryService.parse();
					JSONArray categories = categoryService.getJSONArray();
					// The shared lists are cleared only after both requests have parsed, so a
					// request that throws earlier leaves the previous contents in place.
					CheckPerson.check_person_list.clear();
					// A null array leaves the list empty. Each object is copied key by key into a
					// HashMap, and personNames later reads its userName key.
					for (int i = 0; persons != null && i < persons.length(); i++) {
						JSONObject jsonObject = persons.getJSONObject(i);
						Map<String, Object> person = new HashMap<String, Object>();
						Iterator<String> keys = jsonObject.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							person.put(key, jsonObject.get(key));
						}
						CheckPerson.check_person_list.add(person);
					}
					CheckProjectCategory.list.clear();
					for (int i = 0; categories != null && i < categories.length(); i++) {
						JSONObject jsonObject = categories.getJSONObject(i);
						// Uses the name field, falls back to text, and gives an empty string when
						// neither key exists.
						CheckProjectCategory.list.add(jsonObject.optString("name", jsonObject.optString("text")));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception in either request, or while copying, shows a network hint
					// through the -1 toast path.
					handler.obtainMessage(-1, "请检查网络是否连通").sendToTarget();
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// The four choosers are started for a result so the summary refreshes when they close. The
		// problem-list and audio entries are plain starts with no refresh.
		int id = v.getId();
		if (id == R.id.wtgl_check_area) {
			startActivityForResult(new Intent(this, CheckAreaActivity.class), SELECT_RESULT);
		} else if (id == R.id.wtgl_check_item) {
			startActivityForResult(new Intent(this, CheckItemListActivity.class), SELECT_RESULT);
		} else if (id == R.id.wtgl_check_person) {
			startActivityForResult(new Intent(this, CheckPersonActivity.class), SELECT_RESULT);
		} else if (id == R.id.wtgl_check_project) {
			startActivityForResult(new Intent(this, CheckProjectActivity.class), SELECT_RESULT);
		} else if (id == R.id.wtgl_problem_list) {
			startActivity(new Intent(this, SelectActivity.class));
		} else if (id == R.id.wtgl_audio) {
			startActivity(new Intent(this, DepartmentStationActivity.class));
		} else if (id == R.id.wtgl_submit) {
			submit();
		}
	}

	/**
	 * Runs after any started-for-result activity closes, whatever the result code, including
	 * cancel. It always rebuilds the whole summary, and an empty list leaves nothing after its
	 * label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		StringBuilder sb = new StringBuilder();
		sb.append("检查地点：").append(addressNames()).append("\n检查项目：").append(itemNames())
				.append("\n被检查人：").append(personNames()).append("\n检查项目类别：")
				.append(join(CheckProjectCategory.list_selected));
		selectedTextView.setText(sb.toString());
	}

	/**
	 * Comma-joined address names in list order, empty when none. The same string is sent as
	 * checkStationName.
	 */
	private String addressNames() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CheckAddressSelect.checkAddressList.size(); i++) {
			sb.append(i > 0 ? "," : "").append(CheckAddressSelect.checkAddressList.get(i).getCheckAddressName());
		}
		return sb.toString();
	}

	/**
	 * Comma-joined full item names. The same string is sent as checkContent.
	 */
	private String itemNames() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CheckAddressSelect.checkItemList.size(); i++) {
			sb.append(i > 0 ? "," : "").append(CheckAddressSelect.checkItemList.get(i).getCheckItemAllName());
		}
		return sb.toString();
	}

	private String personNames() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CheckPerson.check_person_list_selected.size(); i++) {
			// A selected map without a userName key contributes the text "null", because
			// StringBuilder appends null that way.
			sb.append(i > 0 ? "," : "").append(CheckPerson.check_person_list_selected.get(i).get("userName"));
		}
		return sb.toString();
	}

	/**
	 * Joins with commas and no spaces: [A, B, C] gives A,B,C, and an empty list gives an empty
	 * string.
	 */
	private static String join(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(i > 0 ? "," : "").append(list.get(i));
		}
		return sb.toString();
	}

	// 提交检查信息
	private void submit() {
		// The address is the only required selection; every other field may be empty.
		if (CheckAddressSelect.checkAddressList.isEmpty()) {
			Toast.makeText(this, "请选择检查地点", Toast.LENGTH_SHORT).show();
			return;
		}
		// All parameters are read here on the main thread before the worker starts, so the worker
		// touches no views. The service is final so the anonymous thread can capture it.
		final NetConnectService service = new NetConnectService();
		service.setEntityParams("userId", String.valueOf(USERInfo.userID));
		service.setEntityParams("personId", String.valueOf(USERInfo.personId));
		service.setEntityParams("userName", USERInfo.userName);
		service.setEntityParams("unitId", String.valueOf(USERInfo.unitId));
		service.setEntityParams("unitName", USERInfo.unitName);
		service.setEntityParams("startCheckTime", startTimeEditText.getText().toString());
		service.setEntityParams("endCheckTime", endTimeEditText.getText().toString());
		service.setEntityParams("trainNumber", trainNumberEditText.getText().toString());
		service.setEntityParams("checkStationName", addressNames());
		service.setEntityParams("checkContent", itemNames());
		service.setEntityParams("checkUserNames", personNames());
		service.setEntityParams("checkTaskCatetory", join(CheckProjectCategory.list_selected));
		service.setEntityParams("remark", remarkEditText.getText().toString());
		new Thread() {
			public void run() {
				try {
					service.connect(SystemConstant.addCheckInfo);
					service.parse();
					JSONObject jo = service.getJSONObject();
					// Success needs a non-null object whose success field is true. A missing
					// success or msg key makes getBoolean or getString throw, and that lands in
					// the -2 network message.
					if (jo != null && jo.getBoolean("success")) {
						handler.obtainMessage(1, jo.getString("msg")).sendToTarget();
					} else {
						// A null object gets a fixed failure text; otherwise the server's msg is
						// shown as a toast.
						handler.obtainMessage(-1, jo == null ? "提交检查信息失败" : jo.getString("msg")).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-2, "上传信息失败,请检测网络是否正常!").sendToTarget();
				}
			}
		}.start();
	}
}
