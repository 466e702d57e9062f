/*
 * Runs the main screen shown after login: a drag-out side menu, a four-tab pager, and a series of
 * startup server queries whose replies can open dialogs or other screens. Each background request
 * reports back through its own Handler, keyed by msg.what: negative codes carry an error string, 1
 * is success, and 19 carries the payload. Party-call data is gathered by a three-step chain.
 * handler starts GetPartyCallInforThread with handlerMore, handlerMore starts
 * GetCenterStudyNoticeInforThread with handlerCenter, and all three fill queryNewsMessageList
 * before handlerCenter shows the badge count. A KeepConnection thread keeps the static WebSocket
 * alive and posts pushed messages to handler, while onDestroy stops that thread and releases the
 * player, the wake lock and the socket.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.employee.element.MeetingInfo;
import com.employee.element.NoticeMessage;
import com.employee.element.Questions;
import com.employee.element.StudyNotice;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvarel.adapter.FragmentRetirePartyAdapter;
import com.dorvarel.element.TrainInfor;
import com.dorvarel.protocol.MessageObject;
import com.dorvarel.protocol.PongPong;
import com.dorvarel.railwaynews.MyRaiwayNewsInformationActivity;
import com.dorvarel.util.ReportUtil;
import com.dorvarel.util.Utilities;
import com.dorvarel.view.NoViewPager;
import com.king.photo.zoom.PhotoView;
import com.veldadex.pub.PubActivity;
import com.liujing.draglayoutdemo.DragLayout;
import com.liujing.draglayoutdemo.MainContentLayout;
import com.valvador.acitivity.service.NetConnectService;
import com.valvador.acitivity.service.PartyNetConnectService;
import com.valvador.acitivity.util.User;
import com.obrotia.poiandroid.R;
import com.sdufe.thea.guo.adapter.ContentAdapter;
import com.sdufe.thea.guo.model.ContentModel;
import com.widget.util.Person;
import com.widget.util.SystemConstant;
import com.widget.util.VALIDATEUser;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

/**
 * 功能主界面
 *
 */
public class MainRetirePartyActivity extends FragmentActivity {
	/**
	 * Each tab value is both a pager position and the key onPageSelected uses to re-check the
	 * matching radio button, so the two must stay in step.
	 */
	public static final int TAB_HOME = 0;
	public static final int TAB_BUSINESS = 1;
	public static final int TAB_GROUPING = 2;
	public static final int TAB_PERSONAL = 3;

	private ImageView iv_pub;
	public Context mContext;
	/**
	 * Static, so every instance shares it and each call to init reassigns it. listener() registers
	 * on whatever layout init found last.
	 */
	public static DragLayout mDragLayout; // 可拖拽布局
	private MainContentLayout mMainContent; // 主界面
	ListView left_listview;
	private List<ContentModel> list;
	private ContentAdapter adapter;
	TextView item_person;
	private RadioButton btn_homepage, btn_business, btn_grouping, btn_personal;
	private NoViewPager noViewPager;
	private SharedPreferences sp;
	/**
	 * Installed as the process-wide default by cauchException. It writes a crash file and then
	 * hands the exception on to the handler that was in place before.
	 */
	private MyUncaughtExceptionHandler uncaughtExceptionHandler;
	private String packgeName;
	private Handler handler, handlerQueryQuestions, handlerQueryQuestionnaire,
			handlerSubmit, handlerCheckReply, handlerPublish, handlerPush,
			handlerRail, handlerUnit, handlerPersonal, reloginhandler,
			handlerIsView, handlerNeedInterView, partyHandler, handlerMore,
			handlerCenter;
	/**
	 * Static and shared with KeepConnection, which re-reads it on every loop. It is replaced with
	 * a fresh object on close, on a failed connect and in onDestroy, so isConnected() on the new
	 * object starts false and triggers a reconnect.
	 */
	public static WebSocketConnection mConnection = new WebSocketConnection();
	KeepConnection keepConnectionThread;
	private Handler handlerQuery = new Handler();
	private Handler handlerNotice = new Handler();
	/**
	 * Filled by showQuestionsDialog. Checkbox i, questionStringFlags[i] and questionsList.get(i)
	 * all describe the same answer option.
	 */
	private ArrayList<CheckBox> cb_topic = new ArrayList<CheckBox>();
	private ArrayList<Questions> questionsList = new ArrayList<Questions>();
	private String[] questionString;
	/**
	 * Stays null until handlerQueryQuestionnaire sizes it. The checkbox listeners read it without
	 * a null check, which works because the dialog is only built after both arrays exist.
	 */
	private boolean[] questionStringFlags = null;
	/**
	 * The folder the "清理" menu entry deletes recursively.
	 */
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/InformationSystem/download");
	/**
	 * Null means no lock is held. acquireWakeLock only creates one while it is null, so repeated
	 * calls from onCreate and onResume never stack.
	 */
	PowerManager.WakeLock wakeLock = null;
	private MediaPlayer mMediaPlayer;
	/**
	 * Shared by handler, handlerMore and handlerCenter. Only handler clears it, so a full chain
	 * run holds the meeting entries from both party queries plus the study notices.
	 */
	ArrayList<NoticeMessage> queryNewsMessageList = new ArrayList<NoticeMessage>();
	private final int QueryPartyCall = 1;
	/**
	 * Makes handlerCenter open MyPartyCallActivity at most once per activity instance, even though
	 * getData reruns the chain on every resume.
	 */
	private Boolean isFirst = true;
	/**
	 * The time of the last back press that showed the exit toast. It starts at 0, so the first
	 * press always shows the toast.
	 */
	private long firstTime = 0;

	@SuppressLint({ "ResourceAsColor", "HandlerLeak", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this has to stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_information_main_party);
		mContext = this;
		// Must run before listener(), which attaches callbacks to the views and the drag layout
		// that init looks up.
		init();
		listener();
		// Only marks the button as checked. The pager begins on position 0, which is TAB_HOME, so
		// no page switch is needed here.
		btn_homepage.setChecked(true);// 默认进入首页

		// Receives results from RegisterThread, the background re-login started in onResume.
		reloginhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every listed error code carries a String in obj, and that string is shown
				// directly as a toast.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4 || msg.what == -5 || msg.what == -6
						|| msg.what == 0 || msg.what == -7 || msg.what == -11
						|| msg.what == -12 || msg.what == -13
						|| msg.what == -14 || msg.what == -15
						|| msg.what == -20 || msg.what == 10) {

					// The cast assumes the sender put a String in obj, which RegisterThread does
					// for both of its error codes.
					String obj = (String) msg.obj;
					Toast.makeText(MainRetirePartyActivity.this, obj,
							Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					item_person.setText(SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
							: SystemConstant.person.EM_NAME);
				}
			}
		};

		// Uses the same what-code scheme as the other handlers: a non-empty JSON array in a
		// what-19 reply opens StudyNoticeActivity.
		partyHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object obj = msg.obj;
					if (obj != null) {
						try {
							if (!"".equals(obj.toString())) {
								// A body that is not a valid JSON array throws here and is only
								// logged, so no screen opens.
								JSONArray getJSONArray = new JSONArray(obj.toString());
								if (getJSONArray != null && getJSONArray.length() > 0) {

									Intent intent = new Intent(mContext,StudyNoticeActivity.class);
									mContext.startActivity(intent);

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}

		};

		// Shown only when the logged-in person carries a non-empty birthday message.
		if (SystemConstant.person.birthdayMessage != null && !"".equals(SystemConstant.person.birthdayMessage)) {

			LayoutInflater factory = LayoutInflater.from(mContext);
			// 得到自定义对话框
			final View textEntryView = factory.inflate(
					R.layout.dialog_happy_birthday, null);
			TextView happy_birthday_textView = (TextView) textEntryView
					.findViewById(R.id.happy_birthday_textView);
			happy_birthday_textView.setText(SystemConstant.person.birthdayMessage);

			// 创建对话框
			AlertDialog.Builder ad1 = new AlertDialog.Builder(mContext);
			ad1.setTitle("生日祝福");
			ad1.setView(textEntryView);
			// With back and outside taps disabled, the positive button is the only way to close
			// the dialog, so the music-stopping click handler always runs.
			ad1.setCancelable(false);

			ad1.setPositiveButton("确定", null);
			final AlertDialog alertDialog = ad1.create();
			alertDialog.show();
			// AlertDialog creates its buttons only once shown, so the listener is replaced after
			// show(). Because of that, the click stops the player before dismissing the dialog
			// instead of using the default dismiss-only behaviour.
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mMediaPlayer != null) {
						try {
							mMediaPlayer.stop();
							mMediaPlayer.release();
							mMediaPlayer = null;
						} catch (Exception e) {

						}
					}
					alertDialog.dismiss();
				}
			});

			// The player loops until the dialog button, a confirmed back press or onDestroy stops
			// and releases it, and each of those paths nulls the field.
			if (mMediaPlayer == null) {
				mMediaPlayer = MediaPlayer.create(this, R.raw.happy);// 循环播放生日音乐
				mMediaPlayer.setLooping(true);
				mMediaPlayer.start();
			}


		}

		// First step of the questionnaire flow. A what-19 reply whose MessageObject state is "1"
		// triggers the request for the questionnaire body, and any other state ends the flow
		// silently.
		handlerQueryQuestions = new Handler() {

			@Override
			@SuppressLint({ "DefaultLocale" })
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object obj = msg.obj;
					if (obj != null && !"".equals(obj.toString())) {
						Gson g = new Gson();
						MessageObject messageObjectReturn = g.fromJson(
								obj.toString(), MessageObject.class);
						if (messageObjectReturn != null
								&& messageObjectReturn.getMessage() != null
								&& messageObjectReturn.getState().equals("1")) {
							// The same code1 sent in the startup existence check further down, so
							// both requests refer to the same questionnaire.
							String code = "code1";// 统一化问卷调查

							List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
							nameValuePairList.add(new BasicNameValuePair(
									"code", code));
							nameValuePairList
									.add(new BasicNameValuePair(
											"idCard",
											SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
													: SystemConstant.person.EM_IDCARD));
							// The URL is rebuilt from serverPath on each use and stored back into
							// the shared SystemConstant field before the request starts.
							SystemConstant.QueryQuestionnaireByCode = SystemConstant.serverPath
									+ "/mobile/getQuestionnaireByCode.do";

							initDownload(handlerQueryQuestionnaire,
									nameValuePairList,
									SystemConstant.QueryQuestionnaireByCode);

						}

					}
				}
			}

		};

		// Second step of the questionnaire flow. It turns a JSON array of Questions into parallel
		// arrays and then opens the multi-choice dialog.
		handlerQueryQuestionnaire = new Handler() {

			@Override
			@SuppressLint({ "DefaultLocale" })
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object obj = msg.obj;
					if (obj != null && !"".equals(obj.toString())) {

						try {
							JSONArray getJSONArray = new JSONArray(
									obj.toString());

							if (getJSONArray != null
									&& getJSONArray.length() > 0) {

								// Both arrays are sized to this reply. For example, 4 items give 4
								// labels and 4 flags, all starting false.
								questionString = new String[getJSONArray
										.length()];
								questionStringFlags = new boolean[getJSONArray
										.length()];
								for (int i = 0; i < getJSONArray.length(); i++) {
									Gson g = new Gson();
									Questions messageObjectReturn = g.fromJson(
											getJSONArray.getString(i),
											Questions.class);
									questionsList.add(messageObjectReturn);
									questionString[i] = messageObjectReturn
											.getAskAnswer();
									questionStringFlags[i] = false;
								}
								// Called only when at least one question arrived, which keeps
								// questionsList.get(0) in showQuestionsDialog in range.
								showQuestionsDialog();
							}
						} catch (JSONException e) {

						}

					}
				}
			}

		};

		// Receives the answer-submission result and shows the server message as a toast when one
		// is present.
		handlerSubmit = new Handler() {

			@Override
			@SuppressLint({ "DefaultLocale" })
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object obj = msg.obj;
					if (obj != null && !"".equals(obj.toString())) {// 提交成功
						Gson g = new Gson();
						MessageObject messageObjectReturn = g.fromJson(
								obj.toString(), MessageObject.class);
						if (messageObjectReturn != null
								&& messageObjectReturn.getMessage() != null) {
							Toast.makeText(mContext,
									messageObjectReturn.getMessage(),
									Toast.LENGTH_SHORT).show();

						}

					}
				}
			}

		};

		// Receives the information-confirmation status check made at startup.
		handlerCheckReply = new Handler() {

			@Override
			@SuppressLint({ "DefaultLocale" })
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object obj = msg.obj;
					if (obj != null && !"".equals(obj.toString())) {
						try {
							JSONObject g = new JSONObject(
									obj.toString());
							// A reply of success "false" shows the server message in a notice
							// dialog. A missing key throws and is swallowed, so no dialog appears.
							if (g.getString("success").equals("false")) {
								showNoticeDialog(g.getString("message"));
							}

						} catch (JSONException e) {

						}

					}
				}
			}

		};

		// If the 公告信息 query returns any rows, HealthyKnowledgePartyActivity opens by itself at
		// startup, the same screen as side-menu entry 0.
		handlerPublish = new Handler() {
			@Override
			@SuppressLint({ "DefaultLocale" })
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object obj = msg.obj;
					if (obj != null && !"".equals(obj.toString())) {

						try {
							JSONArray getJSONArray = new JSONArray(obj.toString());
							// An empty array opens nothing. A body that is not an array is logged
							// and also opens nothing.
							if (getJSONArray.length() > 0) {

								Intent intent = new Intent(mContext,HealthyKnowledgePartyActivity.class);
								intent.putExtra("moduleName", "公告信息");
								mContext.startActivity(intent);
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}

		};

		// Opens PushMessagePartyActivity when the 温馨提示 query returns rows, matching side-menu
		// entry 4.
		handlerPush = new Handler() {
			@Override
			@SuppressLint({ "DefaultLocale" })
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object obj = msg.obj;
					if (obj != null && !"".equals(obj.toString())) {

						try {
							JSONArray getJSONArray = new JSONArray(obj.toString());
							if (getJSONArray.length() > 0) {

								Intent intent = new Intent(mContext,PushMessagePartyActivity.class);
								intent.putExtra("moduleName", "温馨提示");
								mContext.startActivity(intent);
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}

		};

		// The type extras 3, 2 and 1 sent by handlerRail, handlerUnit and handlerPersonal match
		// the type values in the startup queries and side-menu entries 1–3.
		handlerRail = new Handler() {
			@Override
			@SuppressLint({ "DefaultLocale" })
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object obj = msg.obj;
					if (obj != null && !"".equals(obj.toString())) {
						try {
							JSONArray getJSONArray = new JSONArray(obj.toString());
							if (getJSONArray.length() > 0) {

								Intent intent = new Intent(mContext,PushOpenMessagePartyActivity.class);
								intent.putExtra("moduleName", "局务公开");
								// Type 3 is the 局务公开 list, the same value passed by side-menu
								// entry 1.
								intent.putExtra("type", 3);
								mContext.startActivity(intent);
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}

		};

		// Opens the 段务公开 list, type 2, when the startup query returns rows.
		handlerUnit = new Handler() {
			@Override
			@SuppressLint({ "DefaultLocale" })
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object obj = msg.obj;
					if (obj != null && !"".equals(obj.toString())) {

						try {
							JSONArray getJSONArray = new JSONArray(obj.toString());
							if (getJSONArray.length() > 0) {

								Intent intent = new Intent(mContext,PushOpenMessagePartyActivity.class);
								intent.putExtra("moduleName", "段务公开");
								intent.putExtra("type", 2);
								mContext.startActivity(intent);
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}

		};

		// Opens the type 1 list titled 温馨提示 when the startup query returns rows.
		handlerPersonal = new Handler() {
			@Override
			@SuppressLint({ "DefaultLocale" })
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object obj = msg.obj;
					if (obj != null && !"".equals(obj.toString())) {

						try {
							JSONArray getJSONArray = new JSONArray(obj.toString());
							if (getJSONArray.length() > 0) {

								Intent intent = new Intent(mContext,PushOpenMessagePartyActivity.class);
								intent.putExtra("moduleName", "温馨提示");
								intent.putExtra("type", 1);
								mContext.startActivity(intent);
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}

		};

		// Receives the mental-health questionnaire status check.
		handlerIsView = new Handler() {

			@Override
			@SuppressLint({ "DefaultLocale" })
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object obj = msg.obj;
					if (obj != null && !"".equals(obj.toString())) {

						try {
							JSONObject g = new JSONObject(obj.toString());
							// Here success "false" is the case that invites the user to take the
							// questionnaire.
							if (g.getString("success").equals("false")) {
								showInvestigateDialog();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}

		};

		// Receives the check for whether the user needs a mental-health follow-up.
		handlerNeedInterView = new Handler() {

			@Override
			@SuppressLint({ "DefaultLocale" })
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object obj = msg.obj;
					if (obj != null && !"".equals(obj.toString())) {

						try {
							JSONObject g = new JSONObject(obj.toString());
							// The opposite polarity to handlerIsView: success "true" shows the
							// dialog, with the server message as its text.
							if (g.getString("success").equals("true")) {
								showMentalInvestigateDialog(g.getString("message"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}

		};

		// Every handler above is assigned before any request is fired, so a reply can never reach
		// a null handler.
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

		/**
		 * 查询是否有该code的问卷调查，该方法只会在进入该页面时调用
		 */
		nameValuePairList.add(new BasicNameValuePair("code", "code1"));
		nameValuePairList
				.add(new BasicNameValuePair(
						"idCard",
						SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
								: SystemConstant.person.EM_IDCARD));
		SystemConstant.QueryQuestions = SystemConstant.serverPath
				+ "/mobile/getIsHaveQuestions.do";

		
		// Each initDownload starts its own thread, so these startup queries run at the same time
		// and their dialogs or screens can appear in any order.
		initDownload(handlerQueryQuestions, nameValuePairList,
				SystemConstant.QueryQuestions);

		/**
		 * 信息确认状态查询
		 */
		List<NameValuePair> nameValuePairList1 = new ArrayList<NameValuePair>();
		// The server parameter here is named sfzh but carries the same identity value, EM_IDCARD
		// falling back to personCard.
		nameValuePairList1
				.add(new BasicNameValuePair(
						"sfzh",
						SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
								: SystemConstant.person.EM_IDCARD));
		SystemConstant.QueryIsCheckReply = SystemConstant.serverPath
				+ "/mobile/isCheckReply.do";
		// A reply of success "false" leads to showNoticeDialog.
		initDownload(handlerCheckReply, nameValuePairList1,
				SystemConstant.QueryIsCheckReply);

		/**
		 * 发布公告信息
		 */
		List<NameValuePair> nameValuePairList2 = new ArrayList<NameValuePair>();
		nameValuePairList2.add(new BasicNameValuePair("infoType", "公告信息"));
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath
				+ "/mobile/queryPublicInfo.do";
		// A non-empty reply opens the 公告信息 screen.
		initDownload(handlerPublish, nameValuePairList2,
				SystemConstant.DownloadModuleDynamicInfor);

		/**
		 * 温馨提示
		 */
		List<NameValuePair> nameValuePairList3 = new ArrayList<NameValuePair>();
		nameValuePairList3.add(new BasicNameValuePair("infoType", "温馨提示"));
		SystemConstant.GetPushInfor = SystemConstant.serverPath
				+ "/mobile/queryZDRQList.do";
		// A non-empty reply opens the 温馨提示 push screen.
		initDownload(handlerPush, nameValuePairList3,
				SystemConstant.GetPushInfor);

		/**
		 * 局务公开
		 */
		List<NameValuePair> nameValuePairList4 = new ArrayList<NameValuePair>();
		nameValuePairList4.add(new BasicNameValuePair("type", "3"));
		SystemConstant.SendPersonnelMattersInfo = SystemConstant.serverPath
				+ "/mobile/sendPersonnelMattersInfo.do";
		// All three personnel-matters queries hit the same endpoint and differ only in the type
		// value: 3, 2, 1.
		initDownload(handlerRail, nameValuePairList4,
				SystemConstant.SendPersonnelMattersInfo);

		/**
		 * 段务公开
		 */
		List<NameValuePair> nameValuePairList5 = new ArrayList<NameValuePair>();
		nameValuePairList5.add(new BasicNameValuePair("type", "2"));
		SystemConstant.SendPersonnelMattersInfo = SystemConstant.serverPath
				+ "/mobile/sendPersonnelMattersInfo.do";
		initDownload(handlerUnit, nameValuePairList5,
				SystemConstant.SendPersonnelMattersInfo);

		/**
		 * 个人事项
		 */
		List<NameValuePair> nameValuePairList6 = new ArrayList<NameValuePair>();
		nameValuePairList6.add(new BasicNameValuePair("type", "1"));

		SystemConstant.SendPersonnelMattersInfo = SystemConstant.serverPath
				+ "/mobile/sendPersonnelMattersInfo.do";
		initDownload(handlerPersonal, nameValuePairList6,
				SystemConstant.SendPersonnelMattersInfo);

		/**
		 * 心理健康调查问卷提示
		 */
		List<NameValuePair> nameValuePairList7 = new ArrayList<NameValuePair>();

		SystemConstant.QueryIsView = SystemConstant.serverPath
				+ "/mobile/queryIsView.do";
		// Sent with no parameters at all.
		initDownload(handlerIsView, nameValuePairList7,
				SystemConstant.QueryIsView);

		/**
		 * 心理健康调查
		 */
		List<NameValuePair> nameValuePairList8 = new ArrayList<NameValuePair>();

		SystemConstant.QueryInterview = SystemConstant.serverPath
				+ "/mobile/getMentalHealthPersonnel.do";
		// Also sent with no parameters. The reply decides whether showMentalInvestigateDialog
		// appears.
		initDownload(handlerNeedInterView, nameValuePairList8,
				SystemConstant.QueryInterview);

		// Read by saveCatchInfo2File to build the crash folder path.
		packgeName = getPackageName();

		// Installed after the startup requests, so a crash in one of those threads before this
		// line would skip the crash file.
		cauchException();

		// Serves two senders. GetPartyCallInforThread posts what 19 with a JSONObject, and
		// KeepConnection posts 1 on open and 2 with the raw text of each pushed message.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					try {
						// Cast to JSONObject, not String, because GetPartyCallInforThread parses
						// the body before posting it.
						JSONObject jo = (JSONObject) msg.obj;
						boolean isContain = jo.has("success");
						if (isContain) {

							boolean successMessage = jo.getBoolean("success");
							// Clearing here makes handler the start of each chain run, so the
							// badge reflects this run only and not earlier resumes.
							queryNewsMessageList.clear();
							if (successMessage) {
								// 成功
								String result = jo.getString("msg");

								JSONArray jsonArray = new JSONArray(result);

								queryNewsMessageList.clear();
								// With no meetings, the next chain step still runs. The return
								// only skips the duplicate start at the end of the try.
								if (jsonArray.length() == 0) {
									new GetPartyCallInforThread(handlerMore,"1","0,1","-1").start();
									return;
								} else {
									for (int i = 0; i < jsonArray.length(); i++) {
										Gson g = new Gson();
										MeetingInfo jsonBean = g.fromJson(
												jsonArray.getString(i),
												MeetingInfo.class);
										queryNewsMessageList.add(jsonBean);
									}
								}
							} else {
								String returnMsg = jo.optString("msg");

								Toast.makeText(mContext, returnMsg,
										Toast.LENGTH_SHORT).show();
							}

						}
						// Reached after rows were added, after a success:false toast, or when no
						// success key exists. In every case handlerMore continues the chain.
						new GetPartyCallInforThread(handlerMore,"1","0,1","-1").start();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (msg.what == 2) {
					/**
					 * 表示收到推送信息，即弹出对话框
					 */
					try {
						// A pushed payload is parsed as TrainInfor. Any parse or dialog failure is
						// swallowed by the empty catch, so bad pushes are dropped without notice.
						String obj = (String) msg.obj;
						Gson g = new Gson();
						final TrainInfor trainInfor = g.fromJson(obj,
								TrainInfor.class);
						CustomDialog.Builder builder = new CustomDialog.Builder(
								mContext);
						builder.setMessage(trainInfor.getPUSH_MESSAGE());
						// A null or empty push title falls back to 温馨提示.
						builder.setTitle((trainInfor.getPUSH_TITLE() == null || ""
								.equals(trainInfor.getPUSH_TITLE())) ? "温馨提示"
								: trainInfor.getPUSH_TITLE());
						builder.setPositiveButton(
								"确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

										/**
										 * 记录培训查看日志
										 */
										String operatorType = "个人中心";
										List<NameValuePair> nameValuePairList = setLogInfo(
												operatorType, "培训记录",
												trainInfor.CLASS_NO);
										SystemConstant.AddLogInfoList = SystemConstant.serverPath
												+ "/admin/addLogInfoList.do";

										// handlerQuery is a plain Handler with no handleMessage
										// override, so the log request's reply is received and
										// discarded.
										initDownload(handlerQuery,
												nameValuePairList,
												SystemConstant.AddLogInfoList);

									}
								});

						builder.create().show();
					} catch (Exception e) {
					}

				} else if (msg.what == 20) {
					/**
					 * 显示返回的提示信息
					 */

					JSONObject orgArr = (JSONObject) msg.obj;
					// A what-20 object lacking msg throws and is only logged.
					try {

						Toast.makeText(mContext,
								orgArr.getString("msg").toString(),
								Toast.LENGTH_SHORT).show();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		};
		
		// Second chain step. It appends the party-call rows from the join "0,1" query to what
		// handler already collected.
		handlerMore = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					try {
						JSONObject jo = (JSONObject) msg.obj;
						boolean isContain = jo.has("success");
						if (isContain) {

							boolean successMessage = jo.getBoolean("success");
							if (successMessage) {
								// 成功
								String result = jo.getString("msg");

								JSONArray jsonArray = new JSONArray(result);

								// Same early-return pattern as handler: an empty result still
								// moves on to handlerCenter.
								if (jsonArray.length() == 0) {
									new GetCenterStudyNoticeInforThread(handlerCenter,"1").start();
									return;
								} else {
									for (int i = 0; i < jsonArray.length(); i++) {
										Gson g = new Gson();
										MeetingInfo jsonBean = g.fromJson(
												jsonArray.getString(i),
												MeetingInfo.class);
										// Appends without clearing, so the rows handler added stay
										// in the list.
										queryNewsMessageList.add(jsonBean);
									}
								}
							} else {
								String returnMsg = jo.optString("msg");

								Toast.makeText(mContext, returnMsg,
										Toast.LENGTH_SHORT).show();
							}

						}
						// Starts the final step. Its result decides the badge and whether
						// MyPartyCallActivity opens.
						new GetCenterStudyNoticeInforThread(handlerCenter,"1").start();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (msg.what == 20) {
					/**
					 * 显示返回的提示信息
					 */

					JSONObject orgArr = (JSONObject) msg.obj;
					try {

						Toast.makeText(mContext,
								orgArr.getString("msg").toString(),
								Toast.LENGTH_SHORT).show();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		};
		
		// Last chain step. It adds StudyNotice rows, then updates the tab badge with the combined
		// count.
		handlerCenter = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {

					String obj = (String) msg.obj;
					Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					/**
					 * 登陆成功
					 */
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					// GetCenterStudyNoticeInforThread posts a JSONArray. toString and reparsing
					// turn it back into an array that can be read element by element.
					Object unitOrPartyObj = msg.obj;

					try {

						if (unitOrPartyObj != null
								&& !"".equals(unitOrPartyObj.toString())) {
							JSONArray getJSONArray = new JSONArray(
									unitOrPartyObj.toString());
							// With nothing new, the badge still shows the earlier steps' total.
							// For example, 2 meetings plus 0 notices shows 2 and opens
							// MyPartyCallActivity the first time.
							if (getJSONArray.length() == 0) {
								setBadgeview(queryNewsMessageList.size());
								if (queryNewsMessageList != null
										&& queryNewsMessageList.size() > 0 && isFirst) {
									Intent intent = new Intent(mContext,MyPartyCallActivity.class);
									mContext.startActivity(intent);
									isFirst = false;
								}
								return;
							} else {
								for (int i = 0; i < getJSONArray.length(); i++) {
									Gson g = new Gson();
									StudyNotice qnm = g.fromJson(getJSONArray.get(i)
											.toString(), StudyNotice.class);
									// StudyNotice items join the same list as MeetingInfo items,
									// so the badge counts both kinds together.
									queryNewsMessageList.add(qnm);
								}

							}

							
						}
						// Example: 3 meetings from handler, 1 from handlerMore and 2 notices make
						// the badge 6. If isFirst is still true, MyPartyCallActivity opens once.
						setBadgeview(queryNewsMessageList.size());
						if (queryNewsMessageList != null
								&& queryNewsMessageList.size() > 0 && isFirst) {
							Intent intent = new Intent(mContext,MyPartyCallActivity.class);
							mContext.startActivity(intent);
							isFirst = false;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		};

		/**
		 * 获得唤醒锁
		 */
		acquireWakeLock();
		// 保持服务器连接
		keepConnectionThread = new KeepConnection(handler);
		// Started last, after handler exists, because the thread posts to it as soon as the socket
		// opens or a message is pushed.
		keepConnectionThread.start();
		// Attaches the tap handler for iv_pub, which init looked up.
		setPubOnClickListener();
	}
	
	/**
	 * Runs the first chain step, the join "-1", state "1" query, posting to handler. It is called
	 * from onResume and from onActivityResult.
	 */
	private void getData(){
		
		new GetPartyCallInforThread(handler,"1","-1","1").start();
	}
	
	/**
	 * Builds the common fields for a log entry. The operator is EM_IDCARD falling back to
	 * personCard, and the name is EM_NAME falling back to personName.
	 */
	public ArrayList<NameValuePair> setLogInfo(String OperatorType, String operatorContent){
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("operationNum", "1"));
		data.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		data.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		data.add(new BasicNameValuePair("operatorType", OperatorType));
		data.add(new BasicNameValuePair("operatorContent", operatorContent));

		return data;
	}
	
	/**
	 * Same fields as the two-argument form plus typeId, which the push dialog fills with the
	 * training CLASS_NO.
	 */
	public ArrayList<NameValuePair> setLogInfo(String OperatorType, String operatorContent, String typeId){
		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("operationNum", "1"));
		data.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
						: SystemConstant.person.EM_IDCARD));
		data.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME));
		data.add(new BasicNameValuePair("operatorType", OperatorType));
		data.add(new BasicNameValuePair("operatorContent", operatorContent));
		data.add(new BasicNameValuePair("typeId", typeId));
		
		return data;
	}

	/**
	 * Replaces the JVM-wide default handler with a new MyUncaughtExceptionHandler each time an
	 * instance is created.
	 */
	private void cauchException() {
		uncaughtExceptionHandler = new MyUncaughtExceptionHandler();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// If the current default is already one of ours, its saved delegate is reused. Without
		// this, each recreated activity would chain another wrapper and write the crash file once
		// per wrapper.
		uncaughtExceptionHandler.defaultHandler = (previous instanceof MyUncaughtExceptionHandler)
				? ((MyUncaughtExceptionHandler) previous).defaultHandler : previous;
		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
	}

	/**
	 * Returns the crash file name on success, "" when the folder cannot be made and null when
	 * writing throws. Callers may ignore the result.
	 */
	private String saveCatchInfo2File(Throwable ex) {
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// After the full trace, each nested cause is printed in turn until getCause returns null.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		String fileName = "";
		try {
			// Names the file by local time to the second, in the form yyyy-MM-dd-HH-mm-ss.txt, so
			// two crashes in the same second write to the same name.
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			String time = formatter.format(new Date());
			fileName = time + ".txt";
			System.out.println("fileName:" + fileName);
			// Without mounted external storage nothing is written, yet the generated name is still
			// returned.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory()
						+ "/WisdomChengDuRailway/" + packgeName + "/crash/";
				File dir = new File(path);
				if (!dir.exists()) {
					if (!dir.mkdirs()) {
						// Assigns and returns "" in one step when the crash folder cannot be
						// created.
						return fileName = "";
					}
				}
				System.out.println("filePath + fileName:" + path + fileName);
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(result.getBytes());
				fos.close();
			}
		} catch (Exception e) {
			System.out.println("an error occured while writing file..."
					+ e.getMessage());
			// Any failure while opening or writing the file ends here, and the method returns
			// null.
			fileName = null;
		}
		return fileName;
	}

	/**
	 * Shows a fixed, static list of release notes in a single-button dialog.
	 */
	private void showUpdateNotice() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage("一、此次更新增加了以下功能：\n\t\t1、职工通勤集中签票；"
				+ "\n\t\t2、一卡通遗失补办；" + "\n\t\t3、岗位培训合格证补办；"
				+ "\n\t\t4、列车时刻查询；" + "\n\t\t5、积分兑奖。" + "\n二、修复已知bug");
		builder.setTitle("温馨提示");
		builder.setPositiveButton(
				"确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	// 根据条件以及需求选择合适的下载接口
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		// Creates a fresh DownloadThread per call, so requests run in parallel. Results are
		// delivered only to downloadhandler.
		DownloadTaskNetObserve downloadTaskNetObserve = new DownloadTaskNetObserve(
				downloadhandler);
		DownloadThread downloadThread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, downloadTaskNetObserve);
		downloadThread.start();
	}

	/**
	 * 初始化菜单
	 */
	private void initData() {
		// The order here fixes the side-menu positions that onItemClick matches, 0 公告 through 9
		// 注销. Inserting an entry shifts every branch after it.
		list = new ArrayList<ContentModel>();
		list.add(new ContentModel(R.drawable.seekbar_thumb_pressed, "公告"));
		list.add(new ContentModel(R.drawable.rail_me, "局务"));
		list.add(new ContentModel(R.drawable.unit_me, "段务"));
		list.add(new ContentModel(R.drawable.per_me, "个人"));
		list.add(new ContentModel(R.drawable.heal_me, "健康"));
		list.add(new ContentModel(R.drawable.doctoradvice2, "新闻"));
		list.add(new ContentModel(R.drawable.nursingcareplan2, "统计"));
		list.add(new ContentModel(R.drawable.mypatient_selected, "分享"));
		list.add(new ContentModel(R.drawable.infusion_selected, "清理"));
		list.add(new ContentModel(R.drawable.personal_selected, "注销"));

	}

	private void listener() {
		// Each tab click switches the page and then checks one button and unchecks the other three
		// by hand, so exactly one stays checked.
		btn_homepage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noViewPager.setCurrentItem(TAB_HOME);
				btn_business.setChecked(false);
				btn_grouping.setChecked(false);
				btn_personal.setChecked(false);
				btn_homepage.setChecked(true);
			}
		});

		btn_grouping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noViewPager.setCurrentItem(TAB_GROUPING);
				btn_business.setChecked(false);
				btn_personal.setChecked(false);
				btn_homepage.setChecked(false);
				btn_grouping.setChecked(true);
			}
		});

		btn_business.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noViewPager.setCurrentItem(TAB_BUSINESS);
				btn_grouping.setChecked(false);
				btn_personal.setChecked(false);
				btn_homepage.setChecked(false);
				btn_business.setChecked(true);
			}
		});

		btn_personal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noViewPager.setCurrentItem(TAB_PERSONAL);
				btn_business.setChecked(false);
				btn_grouping.setChecked(false);
				btn_homepage.setChecked(false);
				btn_personal.setChecked(true);
			}
		});

		// Keeps the radio buttons in step when the page changes by swiping, which
		// setScrollble(true) allows.
		noViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case TAB_HOME:
					btn_homepage.setChecked(true);
					break;
				case TAB_BUSINESS:
					btn_business.setChecked(true);
					break;
				case TAB_GROUPING:
					btn_grouping.setChecked(true);
					break;
				case TAB_PERSONAL:
					btn_personal.setChecked(true);
					break;
				default:
					;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}

		});

		// 设置dragLayout  监听
		mDragLayout.setOnLayoutDragingListener(new DragLayout.OnLayoutDragingListener() {

			@Override
			public void onOpen() {
			}

			@Override
			public void onDraging(float percent) {
			}

			@Override
			public void onClose() {
			}

		});

		// Dispatches on list position, not item identity, so it depends on the order set in
		// initData.
		left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					Intent intent = new Intent(mContext,
							HealthyKnowledgePartyActivity.class);
					intent.putExtra("moduleName", "公告信息");
					mContext.startActivity(intent);
				} else if (position == 1) {
					Intent intent = new Intent(mContext,
							PushOpenMessagePartyActivity.class);
					intent.putExtra("moduleName", "局务公开");
					intent.putExtra("type", 3);// 3:局务
					mContext.startActivity(intent);

				} else if (position == 2) {
					Intent intent = new Intent(mContext,
							PushOpenMessagePartyActivity.class);
					intent.putExtra("moduleName", "段务公开");
					intent.putExtra("type", 2);// 2:段务
					mContext.startActivity(intent);

				} else if (position == 3) {
					Intent intent = new Intent(mContext,
							PushOpenMessagePartyActivity.class);
					intent.putExtra("moduleName", "温馨提示");// 1:个人
					intent.putExtra("type", 1);
					mContext.startActivity(intent);

				} else if (position == 4) {
					Intent intent = new Intent(mContext,
							PushMessagePartyActivity.class);
					intent.putExtra("moduleName", "温馨提示");
					mContext.startActivity(intent);

				}else if (position == 5) {
					/**
					 * 新闻
					 */
					Intent intent = new Intent(MainRetirePartyActivity.this,
							MyRaiwayNewsInformationActivity.class);
					startActivity(intent);

				} else if (position == 6) {
					/**
					 * 宣教统计查询
					 */
					SystemConstant.StatisticalQueryString = SystemConstant.serverPath
							+ "/admin/getLogInfoListCount.do";
					// Here personCard takes precedence over EM_IDCARD, the reverse of the other
					// identity lookups in this class.
					String webUrlString = SystemConstant.StatisticalQueryString
							+ "?idCard="
							+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
									: SystemConstant.person.personCard)
							+ "&sid=" + SystemConstant.person.sid;

					Intent intent = new Intent(MainRetirePartyActivity.this,
							QuestionnaireActivity.class);
					intent.putExtra("path", webUrlString);
					startActivity(intent);

				} else if (position == 7) {
					showShareDialog();

				} else if (position == 8) {
					// deleteDirectory always returns true, so whenever the folder exists the 清理完成
					// toast appears once recursion finishes. A missing folder shows the same
					// toast.
					if (directory.exists()) {
						if (true == deleteDirectory(directory)) {
							Toast.makeText(mContext, "清理完成",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					// Any position past 8, in practice 注销, logs out locally. It opens the login
					// screen, resets the shared Person and closes this activity, without calling
					// the logout endpoint.
					Intent intent = new Intent(MainRetirePartyActivity.this,
							com.talroza.myloginproject.MainActivity.class);
					startActivity(intent);
					SystemConstant.person = new Person();
					finish();
				}
			}
		});

	}

	/**
	 * 温馨提示信息
	 * 
	 * @param msg
	 */

	@SuppressLint("InflateParams")
	protected void showNoticeDialog(String msg) {
		// A one-button notice, used for the server message when the confirmation check returns
		// success false.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result of RESULT_OK reruns the party-call chain when a party organisation is set,
        // whatever requestCode it carries.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if(SystemConstant.partyOrganizationSid != null && ! "".equals(SystemConstant.partyOrganizationSid))
            	getData();
        }
    }

	/**
	 * 心理健康调查问卷提示
	 */

	@SuppressLint("InflateParams")
	protected void showInvestigateDialog() {
		// Accepting opens the questionnaire web page with the user's id and session sid, then logs
		// the action.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("为了您的健康，请您参与心理健康调查问卷");
		builder.setPositiveButton("确定参与",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						SystemConstant.QueryMentalHealthTopic = SystemConstant.serverPath
								+ "/mobile/queryMentalHealthTopic.do";
						String webUrlString = SystemConstant.QueryMentalHealthTopic
								+ "?idCard="
								+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
										: SystemConstant.person.EM_IDCARD)
								+ "&sid=" + SystemConstant.person.sid;

						Intent intent = new Intent(mContext,
								QuestionnaireActivity.class);
						intent.putExtra("path", webUrlString);
						mContext.startActivity(intent);

						/**
						 * 调查问卷日志记录
						 */
						String operatorContent = "心理健康调查问卷";
						SystemConstant.AddLogInfoList = SystemConstant.serverPath
								+ "/admin/addLogInfoList.do";
						List<NameValuePair> nameValuePairList = setLogInfo(
								"个人中心", operatorContent);
						// The log result is posted to handler. Only a what-19 JSONObject would
						// enter its party-call branch.
						initDownload(handler, nameValuePairList, SystemConstant.AddLogInfoList);
					}
				});
		builder.setNegativeButton("下次再说",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();
	}

	/**
	 * 需要心理健康调查信息
	 * 
	 * @param msg
	 */

	@SuppressLint("InflateParams")
	protected void showMentalInvestigateDialog(final String msg) {
		// Same flow as showInvestigateDialog but for the EAP page, with the dialog text taken from
		// the server.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SystemConstant.QueryMentalHealth = SystemConstant.serverPath
								+ "/mobile/mentalHealthEAP.do";
						String webUrlString = SystemConstant.QueryMentalHealth
								+ "?idCard="
								+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
										: SystemConstant.person.EM_IDCARD)
								+ "&sid=" + SystemConstant.person.sid;

						Intent intent = new Intent(mContext,
								QuestionnaireActivity.class);
						intent.putExtra("path", webUrlString);
						mContext.startActivity(intent);
						/**
						 * 日志记录
						 */
						SystemConstant.AddLogInfoList = SystemConstant.serverPath
								+ "/admin/addLogInfoList.do";
						
						String operatorContent = "心理健康调查问卷";
						List<NameValuePair> nameValuePairList = setLogInfo(
								"个人中心", operatorContent);
						// handlerNotice is a plain Handler, so this log reply is discarded.
						initDownload(handlerNotice, nameValuePairList, SystemConstant.AddLogInfoList);
					}
				});
		builder.setNegativeButton("下次再说",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();
	}

	/**
	 * 二维码分享
	 */
	@SuppressLint("InflateParams")
	protected void showShareDialog() {
		// Shows a fixed drawable in a zoomable PhotoView. Both buttons only dismiss the dialog.
		LayoutInflater inflater = LayoutInflater.from(this);

		View v = inflater.inflate(R.layout.barcode_infor,
				null);

		PhotoView my_barcode_image = (PhotoView) v
				.findViewById(R.id.my_barcode_image);

		my_barcode_image.setImageDrawable(getResources().getDrawable(
				R.drawable.barcode_img));

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("二维码分享");
		builder.setContentView(v);

		builder.setPositiveButton(
				"确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.setNegativeButton(
				"取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();

	}

	/**
	 * 动态问题问卷调查
	 */
	@SuppressLint("InflateParams")
	protected void showQuestionsDialog() {
		// Builds one checkbox per question option, caps the selection at three, and submits the
		// chosen ask codes as one comma-joined string.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(8, 8, 8, 8);
		LayoutInflater inflater = LayoutInflater.from(this);

		View v = inflater.inflate(R.layout.dynamic_question_infor,
				null);

		LinearLayout dynamicQuesLine = (LinearLayout) v
				.findViewById(R.id.dynamicQuesLine);

		// Reads questionsList, not the current reply, so if handlerQueryQuestionnaire ran more
		// than once the list and the flags array could differ in length.
		for (int i = 0; i < questionsList.size(); i++) {
			CheckBox cb_to = new CheckBox(mContext);

			cb_to.setText(questionsList.get(i).getAskAnswer());

			cb_to.setTextColor(Color.rgb(0, 128, 0));
			cb_to.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

			cb_to.setPadding(2, 0, 0, 0);// left, top, right, bottom

			dynamicQuesLine.addView(cb_to, lp);
			cb_topic.add(cb_to);
		}
		// position is a per-iteration final copy, so each listener changes only its own flag.
		for (int i = 0; i < cb_topic.size(); i++) {
			final int position = i;
			cb_topic.get(i).setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								int selectedNumber = 0;
								// Counts the flags already set before this box is added. Example:
								// with 3 set, the count reaches 3, the toast shows and the box is
								// unchecked. With 2 set, the count stops at 2 and this flag
								// becomes the third.
								for (int i = 0; i < questionStringFlags.length; i++) {
									if (questionStringFlags[i])
										if (++selectedNumber >= 3) {
											Toast.makeText(mContext,
													"最多可同时选三项,请确认", Toast.LENGTH_SHORT).show();
											// Unchecking here fires the listener again with
											// isChecked false, which just writes false to a flag
											// that was never set.
											cb_topic.get(position).setChecked(
													false);
											return;
										}
								}
								questionStringFlags[position] = true;

							} else
								questionStringFlags[position] = false;

						}
					});

		}

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// The title comes from the first option, assuming all options share one questionnaire
		// title.
		builder.setTitle(questionsList.get(0).getTitle());
		builder.setContentView(v);

		builder.setPositiveButton(
				"确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 在此处理用户选择的积分兑换方式
						String checkString = "";
						// Example: flags true at 0 and 2 with ask codes A and C give "A,C,". The
						// substring then trims the trailing comma to "A,C".
						for (int i = 0; i < questionStringFlags.length; i++) {
							if (questionStringFlags[i] == true)
								checkString += questionsList.get(i)
										.getAskCode() + ",";
						}

						if (checkString.length() > 0) {
							// Runs only when at least one option is chosen, so length - 1 is never
							// negative.
							checkString = checkString.substring(0,
									checkString.length() - 1);

							List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
							nameValuePairList
									.add(new BasicNameValuePair("code",
											questionsList.get(0)
													.getQuestionCode()));
							nameValuePairList.add(new BasicNameValuePair(
									"askCode", checkString));
							nameValuePairList
									.add(new BasicNameValuePair(
											"idCard",
											SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
													: SystemConstant.person.EM_IDCARD));

							SystemConstant.AddQuestionsResult = SystemConstant.serverPath
									+ "/mobile/addQuestionsResult.do";

							initDownload(handlerSubmit, nameValuePairList,
									SystemConstant.AddQuestionsResult);
							// Dismissed only after a successful submit. With nothing chosen the
							// dialog stays open behind the toast.
							dialog.dismiss();

						} else {
							// Shown when no option is checked. The request is skipped and the
							// dialog stays up.
							Toast.makeText(mContext, "请先选择喜欢的积分兑换方式",
									Toast.LENGTH_SHORT).show();

						}

					}
				});
		builder.setNegativeButton(
				"取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();

	}

	/**
	 * 初始化主界面
	 */
	private void init() {
		// 可拖拽布局
		mDragLayout = (DragLayout) findViewById(R.id.dl);
		// initData has to run before the adapter is created, since the adapter takes the list at
		// construction.
		left_listview = (ListView) findViewById(R.id.left_listview);
		initData();
		adapter = new ContentAdapter(this, list);
		left_listview.setAdapter(adapter);

		item_person = (TextView) findViewById(R.id.item_person);
		item_person
				.setText(SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
						: SystemConstant.person.EM_NAME);

		mMainContent = (MainContentLayout) findViewById(R.id.mainContent);
		// Links the main content to the drag layout, so it can react to the side menu's drag
		// state.
		mMainContent.setDragLayout(mDragLayout);

		noViewPager = (NoViewPager) findViewById(R.id.noViewPager);
		btn_homepage = (RadioButton) findViewById(R.id.btn_homepage);
		btn_business = (RadioButton) findViewById(R.id.btn_business);
		btn_grouping = (RadioButton) findViewById(R.id.btn_grouping);
		btn_personal = (RadioButton) findViewById(R.id.btn_personal);

		FragmentRetirePartyAdapter fragmentAdapter = new FragmentRetirePartyAdapter(
				getSupportFragmentManager(), 4, 0);

		noViewPager.setAdapter(fragmentAdapter);
		noViewPager.setScrollble(true);

		iv_pub = (ImageView) findViewById(R.id.iv_pub);
	}

	/**
	 * 删除文件或目录及其全部内容
	 * 
	 * @param file
	 * @return
	 */

	private static boolean deleteDirectory(File file) {
		// Recurses depth-first, deleting children before their folder. A null listing skips
		// straight to deleting the folder itself.
		if (file.isFile()) {
			file.delete();
		} else {
			String[] childFilePaths = file.list();
			if (childFilePaths != null)
			for (String childFilePath : childFilePaths) {
				File childFile = new File(file.getAbsolutePath() + "/"
						+ childFilePath);
				deleteDirectory(childFile);
			}
			file.delete();
		}
		// The result of every delete call is ignored, so this is true even when files remain.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key is intercepted. Other keys go straight to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {

			/**
			 * 退出
			 */
			long secondTime = System.currentTimeMillis();
			// Example: a press at t=10000 with firstTime=0 shows the toast and stores 10000. A
			// press at t=11500 is 1500 ms later, so the app exits.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				if (mMediaPlayer != null) {
					try {
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mMediaPlayer = null;
					} catch (Exception e) {

					}
				}
				// Started before the shared Person is reset. LoginOutThread copies the sid when it
				// is constructed, so the logout still sends the old session.
				LoginOutThread loginOutThread = new LoginOutThread();
				loginOutThread.start();
				finish();
				// Runs after finish() is requested. The reset takes effect at once for any other
				// code that reads SystemConstant.person.
				SystemConstant.person = new Person();
			}

		}
		// The exit branch has no return or break, so it falls through and passes the back key to
		// the superclass as well.
		default:
			return super.onKeyUp(keyCode, event);
		}

	}
	
	@SuppressLint("WorldReadableFiles")
	@Override
	public void onResume(){
		 super.onResume();
		 // Set before the null check, so after a lost session the label is blank until
		 // reloginhandler's what 1 updates it.
		 item_person.setText(SystemConstant.person.personName);
		 // A null name means the shared Person was reset, for example after the process was
		 // restored, so the saved credentials are used to log in again.
		 if(SystemConstant.person.getPersonName() == null) {
				sp= getSharedPreferences("userInfo", Context.MODE_PRIVATE);  
				String userName = sp.getString("account", ""); 
				String password = sp.getString("password", ""); 
				VALIDATEUser.idCard = userName;
				com.draremex.util.VALIDATEUser.card = userName;
				// Also sets VALIDATEUser card fields in two packages to the saved account before
				// the login thread starts.
				restartLogin(userName, password, reloginhandler);
			}
		 
		 // A no-op when the lock is already held. It reacquires only after onDestroy has released
		 // it.
		 acquireWakeLock();
			
		   // The chain only runs once a party organisation id is present. Otherwise the badge and
		   // MyPartyCallActivity are never triggered.
		   if(SystemConstant.partyOrganizationSid != null && ! "".equals(SystemConstant.partyOrganizationSid))
			   getData();
	 }
	
	/**
	 * Logs in again off the main thread, with results for reloginhandler.
	 */
	private void restartLogin(String userName, String password, Handler reloginhandler){
		User user = new User();
		user.setUserName(userName);
		user.setPassword(password);
		//START THE LOGIN THREAD
		RegisterThread registerThread = new RegisterThread(user, reloginhandler);
		registerThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			} catch (Exception e) {

			}
		}
		
		/**
		 * 释放唤醒锁
		 */
		releaseWakeLock();

		try {
			if (keepConnectionThread != null) {
				keepConnectionThread.flagThread = false;
			}
			keepConnectionThread = null;
		} catch (Exception e) {
		}

		try {
			if (mConnection != null) {
				mConnection.disconnect();
				mConnection = new WebSocketConnection();
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Posts only failures, -1 for a non-200 status and -2 for an exception. A 200 reply replaces
	 * SystemConstant.person and posts nothing.
	 */
	class RegisterThread extends Thread {
		public User user;
		public Handler uihandler;
		
		public RegisterThread(User user, Handler reloginhandler) {
			super();
			this.user = user;
			this.uihandler = reloginhandler;
		}

		@Override
		public void run() {
			super.run();
			
			SystemConstant.person = new Person();
			if(SystemConstant.person.getPersonName() != null || SystemConstant.person.getPersonName() != null)
				return;
			
			try {
				NetConnectService service = new NetConnectService();

				service.setEntityParams("card", user.getUserName());
				service.setEntityParams("pwd", user.getPassword());

				SystemConstant.LOGIN_URI_WISDOM = SystemConstant.serverPath + "/mobile/mobileLogin.do";
				String loginURLString = SystemConstant.LOGIN_URI_WISDOM;
				service.connect(loginURLString);
				int statusCode = service.parse();
				Message sendmsg;
				Person personReturn;
				// The status comes from service.parse(), and only 200 counts as success.
				switch (statusCode) {
				case 200:
					Gson g = new Gson();
					personReturn = g.fromJson(service.getStringBuilder(), Person.class);
					SystemConstant.person = personReturn;
					System.out.println("sid received: "
							+ (personReturn.getSid() != null));
					break;
				// For any other status the response body is sent as the toast text.
				default: {
					String failString = service.getStringBuilder();
					sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = failString;
					uihandler.sendMessage(sendmsg);
					break;
				}
				}
			} catch (Exception e) {

				e.printStackTrace();

				// Any exception, network or parsing, is reported as the fixed connection-failure
				// message.
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "无法连接服务器，请检查网络是否连通！";
				uihandler.sendMessage(sendmsg);
			}
		}
	}

	/**
	 * 更新服务器,保持连接状态
	 * 
	 */

	class KeepConnection extends Thread {

		/**
		 * Volatile so the loop sees onDestroy's write. The thread still ends only after its
		 * current 7 or 15 second sleep finishes.
		 */
		public volatile boolean flagThread = true;
		Handler uiHandler;

		public KeepConnection(Handler uihandler) {
			this.uiHandler = uihandler;
		}

		@Override
		public void run() {

			try {
				while (flagThread) {

					// While disconnected, the loop tries to connect and then waits 7 s. While
					// connected, it sends a keepalive and waits 15 s.
					if (!mConnection.isConnected()) {
						SystemConstant.isAlive = false;

						Utilities.getLocalIpAddress(true);
						// Without a non-blank EM_IDCARD no connection is attempted, and the loop
						// just keeps retrying every 7 s.
						if (SystemConstant.person.EM_IDCARD != null
								&& !"".equals(SystemConstant.person.EM_IDCARD
										.trim())) {
							// 切入点IP
							String url_stringString = "ws://203.0.113.10:8115/websocket/zhctTrainWebsocket/"
									+ SystemConstant.person.EM_IDCARD;
							// The URL, built with the user's id, is passed through
							// ReportUtil.cjkEncode before connecting.
							String wsuri = ReportUtil
									.cjkEncode(url_stringString);
							try {
								mConnection
										.connect(
												wsuri,
												new WebSocketConnectionHandler() {

													@Override
													public void onOpen() {

														String message = "连接成功";
														Message sendmsg = Message
																.obtain();
														// handler shows what 1 as the generic 登录成功 toast,
														// not the message string set here.
														sendmsg.what = 1;
														sendmsg.obj = message;
														uiHandler
																.sendMessage(sendmsg);

														System.out
																.println("连接成功");
													}

													@Override
													public void onTextMessage(
															String payload) {
														// push success
														try {
															Message sendmsg = Message
																	.obtain();
															// The raw payload is posted unparsed. handler's
															// what-2 branch does the TrainInfor parsing and
															// handles its failures.
															sendmsg.what = 2;
															sendmsg.obj = payload;
															uiHandler
																	.sendMessage(sendmsg);

															System.out
																	.println("连接成功");
														} catch (JsonSyntaxException e) {
															System.out
																	.println(e
																			.getMessage());
															e.printStackTrace();
														}
													}

													@Override
													public void onBinaryMessage(
															byte[] payload) {
														String message = "收到Byte数组";
														Message sendmsg = Message
																.obtain();
														// Binary frames are reported under what -20, which
														// matches none of handler's branches.
														sendmsg.what = -20;
														sendmsg.obj = message;
														uiHandler
																.sendMessage(sendmsg);
													}

													@Override
													public void onClose(
															int code,
															String reason) {
														// Swapping in a fresh connection makes the next loop
														// see it as disconnected and reconnect within 7 s.
														mConnection = new WebSocketConnection();
													}
												});
							} catch (WebSocketException e) {

								// A refused connect attempt also gets a fresh object, so the next
								// try does not reuse the failed one.
								mConnection = new WebSocketConnection();
							}

						}
						sleep(7000);
					} else {

						// The keepalive and isAlive=true depend on a non-blank sid. A connected
						// socket without a session just sleeps.
						if (SystemConstant.person.sid != null
								&& !"".equals(SystemConstant.person.sid)) {
							SystemConstant.isAlive = true;
							PongPong pp = new PongPong();
							pp.setBody("-1");
							mConnection.sendTextMessage(new Gson().toJson(pp));
						}

						// The keepalive interval while connected.
						sleep(15000);

					}
				}
			} catch (Exception e) {
				// Any exception, including an interrupted sleep, ends the loop for good. Only a
				// new activity instance starts another.
				e.printStackTrace();
			}
		}
	}

	class LoginOutThread extends Thread {
		/**
		 * Copied when the thread object is built, before onKeyUp replaces SystemConstant.person,
		 * so the logout carries the ending session.
		 */
		private final String sid = SystemConstant.person.sid;

		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();

				// The logout result and any failure are ignored, since the activity is already
				// finishing.
				service.setEntityParams("sid", sid);

				SystemConstant.MobileLogout = SystemConstant.serverPath
						+ "/mobile/mobileLogout.do";
				String loginURLString = SystemConstant.MobileLogout;

				service.connect(loginURLString);
				service.parse();
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Queries the party server for the user's meetings and posts what 19 with the parsed
	 * JSONObject. The isNull value is stored but not sent.
	 */
	class GetPartyCallInforThread extends Thread {
		public Handler mHandler;
		public String isNull;
		public String join;
		public String state;

		public GetPartyCallInforThread(Handler partyHandler, String isNull,String join ,String state
				) {
			this.mHandler = partyHandler;
			this.isNull = isNull;
			this.join = join;
			this.state = state;
		}

		public void run() {

			try {
				PartyNetConnectService service = new PartyNetConnectService();

				SystemConstant.GetUserMettingInfo = SystemConstant.PartyRequestServer
						+ "/mobile/userMettingInfo.do";

				String queryURLString = SystemConstant.GetUserMettingInfo;

				String sfzh = "";
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				// Without an id card the handler gets -2 with a re-login message, which ends the
				// chain for that run.
				if (sfzh != null && !"".equals(sfzh)) {

					service.setEntityParams("card", sfzh);
					service.setEntityParams("join", join);
					service.setEntityParams("state", state);

					service.connect(queryURLString);
					service.parse();
					String responseString = service.getString();
					// An empty body returns without posting anything, which also stops the chain
					// before handlerCenter updates the badge.
					if (responseString == null || responseString.equals("")) {
						return;
					}

					try {
						JSONObject jo = new JSONObject(responseString);
						Message sendmsg = Message.obtain();
						// The handler receives an already parsed JSONObject, which is why handler
						// and handlerMore cast msg.obj directly.
						sendmsg.what = 19;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = responseString;
						mHandler.sendMessage(sendmsg);
					}

				} else {
					// Sent when neither EM_IDCARD nor personCard holds a value.
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {

				// Any exception during the request is reported as the network-check message under
				// what -2.
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}

		}
	}
	
	/**
	 * Fetches study notices from the main server and posts them as a JSONArray under what 19.
	 */
	class GetCenterStudyNoticeInforThread extends Thread {
		public Handler mHandler;
		public String isNull;

		public GetCenterStudyNoticeInforThread(Handler partyHandler, String isNull
				) {
			this.mHandler = partyHandler;
			this.isNull = isNull;

		}

		public void run() {

			try {
				NetConnectService service = new NetConnectService();

				SystemConstant.GetStudyNOticeInfor = SystemConstant.serverPath
						+ "/mobile/getZXZXX_XXFA.do";

				String queryURLString = SystemConstant.GetStudyNOticeInfor;

				String sfzh = "";
				if (SystemConstant.person.EM_IDCARD == null) {
					sfzh = SystemConstant.person.personCard;
				} else {
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				// The id card is checked but never sent. Only isNull goes to the server.
				if (sfzh != null && !"".equals(sfzh)) {

					service.setEntityParams("isNull", isNull);

					service.connect(queryURLString);
					service.parse();
					String responseString = service.getString();

					try {
						// A body that is not an array, including a null body, ends up in the catch
						// and is posted as what -2 with the raw text.
						JSONArray jo = new JSONArray(responseString);
						Message sendmsg = Message.obtain();
						sendmsg.what = 19;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = responseString;
						mHandler.sendMessage(sendmsg);
					}

				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {

				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}

		}
	}

	/**
	 * Writes the crash report first, then forwards to the previous default so normal crash
	 * handling still runs.
	 */
	private class MyUncaughtExceptionHandler implements
			Thread.UncaughtExceptionHandler {

		private Thread.UncaughtExceptionHandler defaultHandler;

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// The returned file name is ignored. A failed write does not stop the forwarding.
			saveCatchInfo2File(ex);
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}
	
	
	/**
	 * A partial wake lock keeps the CPU running with the screen off, so KeepConnection's loop
	 * keeps working. It is tagged with this class's canonical name.
	 */
	private void acquireWakeLock() {
	    if (wakeLock == null) {
	        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
	        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
	        wakeLock.acquire();
	    }
	}
	
	/**
	 * Nulls the field after release, so the next acquireWakeLock call creates and acquires a new
	 * lock.
	 */
	private void releaseWakeLock() {
	    if (wakeLock != null && wakeLock.isHeld()) {
	        wakeLock.release();
	        wakeLock = null;
	    }
	}
	
	private QBadgeView badgeView;

	/**
	 * The badge is created lazily and bound to btn_grouping on first use. Later calls only update
	 * the number and layout settings on the same view.
	 */
	private void setBadgeview(int number){
		/** 构建Badge，Target为需要显示的View */
		if (badgeView == null) {
			// mContext must already be set, which onCreate does before any handler can call this.
			badgeView = new QBadgeView(mContext);
			badgeView.bindTarget(btn_grouping);
		}
		/** 设置显示的数字 */
		badgeView.setBadgeNumber(number)
		/** 设置是否显示阴影效果 */
		.setShowShadow(false)
		/** 设置Badge位置 */
		.setBadgeGravity(Gravity.TOP | GravityCompat.START)
		/** 设置偏移量 */
		.setGravityOffset(50, -2, true);
	}
	
	
	/**
	 * 公众号点击事件
	 */
	private void setPubOnClickListener() {
		// The tap hands the context to PubActivity.show and leaves opening the screen to it.
		iv_pub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PubActivity.show(mContext);
			}
			
		});
	}

}
