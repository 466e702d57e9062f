/*
 * Shows a home-page grid with a message icon in the action bar, and checks the server for reply
 * messages each time the fragment resumes. onCreateView inflates the layout once and reuses it.
 * initView then sets up the Handler, the grid adapter and the click listeners. onResume starts a
 * DownloadMessageThread, which posts its result back to that Handler. Worker threads never touch
 * views: they send Messages, and the what code picks a toast, a pager step or an icon update. The
 * static messageNum keeps the last message count across instances, so the icon animates only when
 * the count changes.
 */
package com.dorvarel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvilia.home.MyGridHomePageRetireAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.activity.MainRetireActivity;
import com.dorvarel.activity.ShowHistoryActivity;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;
import com.widget.util.VALIDATEUser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageFragmentCommonGridRetire extends BaseFragment {
	/**
	 * The what code that the handler answers by moving mViewPager forward one page.
	 */
	private static final int Cycle = 3;

	/**
	 * Static and reset on every onCreateView, so handler toasts use the most recently attached
	 * activity.
	 */
	public static Context context;
	/**
	 * Reply-message count from the last download, shared by all instances and compared with each
	 * new download to decide whether to flag new messages.
	 */
	public static int messageNum = 0;

	private Context mContext;

	private MyGridView gridviewHomePage;

	private View rootView;

	String ip = null;
	String latLng = null;

	public int indexNumber = 0;

	private RelativeLayout idRelativeLayout;
	private ImageView iv_travel_actionbar_right;
	private ImageView iv_travel_actionbar_right2;
	private RelativeLayout rl_home_message;
	private RelativeLayout rl_home_callphone;
	private RelativeLayout rl_home_more;
	Handler handler;

	LinearLayout ll_intercom, ll_teamintercom, ll_takingpicture, ll_history, ll_qrcode;

	private ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = this.getActivity();
		// Inflates only on first creation; a reused view is first removed from its old parent,
		// because a view that still has a parent cannot be attached to another container.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.common_fragment_home_grid_party, container, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		context = this.getActivity();
		// Runs even when the view is reused, so the handler, adapter and listeners are rebuilt
		// every time.
		initView();
		return rootView;
	}

	private void initView() {
		// The handler must exist before onResume starts the download thread that reports to it.
		createhandler();
		idRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.idRelativeLayout);
		iv_travel_actionbar_right = (ImageView) rootView
				.findViewById(R.id.iv_travel_actionbar_right);
		iv_travel_actionbar_right2 = (ImageView) rootView
				.findViewById(R.id.iv_travel_actionbar_right2);
		rl_home_message = (RelativeLayout) rootView
				.findViewById(R.id.rl_home_message);
		rl_home_callphone = (RelativeLayout) rootView
				.findViewById(R.id.rl_home_callphone);
		rl_home_more = (RelativeLayout) rootView
				.findViewById(R.id.rl_home_more);
		gridviewHomePage = (MyGridView) rootView
				.findViewById(R.id.gridviewHomePage);// 网格视图
		gridviewHomePage.setAdapter(new MyGridHomePageRetireAdapter(mContext));
		initListener();
	}

	private void initListener() {
		rl_home_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reaches the drag layout through a static field on the activity, so the activity
				// must have set it before this click.
				MainRetireActivity.mDragLayout.open();
			}
		});
		rl_home_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the icon back to the plain image before opening history; messageNum is
				// kept, so a later download with the same count does not flag it again.
				iv_travel_actionbar_right2
						.setImageResource(R.drawable.ic_home_notic);
				Intent intent = new Intent(getActivity(),
						ShowHistoryActivity.class);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private void createhandler() {
		// Created on the main thread, so handleMessage runs there and may update views and show
		// toasts.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// status codes whose payload is a text to show as a toast
				if (msg.what == 1 || msg.what == -1 || msg.what == -2
						|| msg.what == -3 || msg.what == -4 || msg.what == -5
						|| msg.what == -6 || msg.what == 0 || msg.what == -7
						|| msg.what == -11 || msg.what == -12
						|| msg.what == -13 || msg.what == -14
						|| msg.what == -15 || msg.what == -20) {
					// The cast requires every sender of these codes to put a String in obj.
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == Cycle) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				} else if (msg.what == 10) {
					// Sent by DownloadMessageThread with the parsed array, which may be null or
					// empty.
					JSONArray jsonArray = (JSONArray) msg.obj;
					if (jsonArray != null && jsonArray.length() > 0) {
						// Example: with messageNum at 3 and five messages downloaded, the count
						// becomes 5 and the icon animates; a later download of five leaves the
						// icon alone.
						if (jsonArray.length() != messageNum) {
							messageNum = jsonArray.length();
							iv_travel_actionbar_right2
									.setImageResource(R.drawable.ic_home_notic_new);
							// Slides the icon down from one of its own heights above into place.
							Animation mShowAction = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f,
									Animation.RELATIVE_TO_SELF, 0.0f);
							mShowAction.setDuration(500);
							iv_travel_actionbar_right2
									.startAnimation(mShowAction);
						}
					} else {
						// A null or empty result restores the plain icon but leaves messageNum
						// unchanged.
						iv_travel_actionbar_right2
								.setImageResource(R.drawable.ic_home_notic);
					}
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new thread starts on every resume, so each return to the fragment refreshes the
		// message state.
		new DownloadMessageThread(handler).start();
		// 获取数据
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Logs in by ID card, fills the static VALIDATEUser fields from the result, and reports the
	 * outcome through uihandler.
	 */
	class SafetyValidateThread extends Thread {
		public String idCard;
		public Handler uihandler;
	
		public SafetyValidateThread(String idCard, Handler handle) {
			this.idCard = idCard;
			this.uihandler = handle;
		}

		public void run() {
			super.run();
			// Clearing personId first makes the following null checks pass, so the login request
			// runs.
			VALIDATEUser.personId = null;

				if (VALIDATEUser.personId == null) {
					String personId = VALIDATEUser.personId;
					try {
						if (personId == null) {
							NetConnectService service = new NetConnectService();
							service.setEntityParams("idCard", idCard);
							 // verifyCode goes in the URL query, while idCard is sent through
							 // setEntityParams.
							 String loginURLString =
							 "http://203.0.113.10:8298/WTGL/mobile/remoteLogin.do"
							 + "?verifyCode="
							 + "VERIFY_CODE_PLACEHOLDER";
							service.connect(loginURLString);
							service.parse();
							JSONObject jo = service.getJSONObject();
							if (jo != null) {
								// A missing "success" key throws and ends in the catch with code
								// -2; values other than "true" or "false" send no message.
								if (jo.getString("success").equals("true")) {
									String result = jo.getString("result");
									// Each field parses result again; a missing key throws to the
									// outer catch, and fields already assigned stay set.
									VALIDATEUser.userName = new JSONObject(
											result).getString("userName");
									VALIDATEUser.personId = new JSONObject(
											result).getString("personId");
									VALIDATEUser.unitId = new JSONObject(result)
											.getString("unitId");
									VALIDATEUser.unitName = new JSONObject(
											result).getString("unitName");
									VALIDATEUser.allUnitName = new JSONObject(
											result).getString("allUnitName");
									VALIDATEUser.professionType = new JSONObject(
											result).getString("professionType");
									VALIDATEUser.idCard = new JSONObject(result)
											.getString("idCard");
									Gson gson = new Gson();
									// The map is cleared and then refilled with every key of
									// result, parsed by Gson into a HashMap.
									VALIDATEUser.map.clear();
									VALIDATEUser.map.putAll(gson.fromJson(
											result, HashMap.class));
									// unitType0 and unitType3 are optional: an absent key becomes
									// an empty string instead of failing the login.
									try {
										VALIDATEUser.unitType0 = new JSONObject(
												result).getString("unitType0");
									} catch (Exception e) {
										VALIDATEUser.unitType0 = "";
									}

									try {
										VALIDATEUser.unitType3 = new JSONObject(
												result).getString("unitType3");
									} catch (Exception e) {
										VALIDATEUser.unitType3 = "";
									}
									Message sendmsg = Message.obtain();
									sendmsg.what = 1;
									sendmsg.obj = "登录成功";
									uihandler.sendMessage(sendmsg);
								} else if (jo.getString("success")
										.equals("false")) {
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = jo.getString("result");
									uihandler.sendMessage(sendmsg);
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = "无法连接服务器，请检查网络是否连通！";
						uihandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
		}
	}

	/**
	 * Logs in by ID card against a second endpoint. It stores the result in the
	 * com.draremex.util.VALIDATEUser map and sets SystemConstant.isOnline.
	 */
	class ValidateThread extends Thread {
		public String idCard;
		public Handler uihandler;

		public ValidateThread(String idCard, Handler handle) {
			this.idCard = idCard;
			this.uihandler = handle;
		}

		public void run() {
			super.run();
			// Clearing userName makes the check below pass, so the request runs.
			com.draremex.util.VALIDATEUser.userName = null;

			if (com.draremex.util.VALIDATEUser.userName == null) {
				try {
					NetConnectService service = new NetConnectService();
					service.setEntityParams("idCard", idCard);
					String loginURLString = "http://203.0.113.10:9092/mobile/mobileLogin.do";
					service.connect(loginURLString);
					service.parse();
					JSONObject jo = service.getJSONObject();
					if (jo != null) {
						if (jo.getString("success").equals("true")) {
							// At this endpoint, both the user data and the failure text come under
							// "msg".
							String result = jo.getString("msg");
							Gson gson = new Gson();
							com.draremex.util.VALIDATEUser.map.clear();
							com.draremex.util.VALIDATEUser.map.putAll(gson.fromJson(result,
									HashMap.class));
							SystemConstant.isOnline = true;
							Message sendmsg = Message.obtain();
							sendmsg.what = 1;
							sendmsg.obj = "登录成功";
							uihandler.sendMessage(sendmsg);
						} else if (jo.getString("success").equals("false")) {
							SystemConstant.isOnline = false;
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = jo.getString("msg");
							uihandler.sendMessage(sendmsg);
						}
					}

				} catch (Exception e) {
					// Any failure, including a parse error, marks the user offline and reports
					// code -1.
					e.printStackTrace();
					SystemConstant.isOnline = false;
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "无法连接服务器，请检查网络,重新登录!";
					uihandler.sendMessage(sendmsg);
					System.out.println("请检查网络是否连通！");
				}
			}

		}
	}

	class DownloadMessageThread extends Thread {
		public Handler uihandler;

		public DownloadMessageThread(Handler handler) {
			this.uihandler = handler;
		}

		public void run() {
			super.run();
			// Needs at least one ID; EM_IDCARD is used ahead of personCard when both are set.
			if (SystemConstant.person.personCard != null
					|| SystemConstant.person.EM_IDCARD != null) {
				try {
					NetConnectService service = new NetConnectService();
					service.setEntityParams(
							"sfzh",
							SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
									: SystemConstant.person.EM_IDCARD);
					// The endpoint URL is rebuilt from serverPath on each run and stored in a
					// shared static.
					SystemConstant.DownloadMessageInfor = SystemConstant.serverPath
							+ "/mobile/queryReplyProcessList.do";
					service.connect(SystemConstant.DownloadMessageInfor);
					service.parse();
					JSONArray jsonArray = service.getJSONArray();
					// Both branches send the same message; the handler itself checks for null or
					// empty.
					if (jsonArray != null && jsonArray.length() > 0) {

						Message sendmsg1 = Message.obtain();
						sendmsg1.what = 10;
						sendmsg1.obj = jsonArray;
						uihandler.sendMessage(sendmsg1);
					} else {

						Message sendmsg1 = Message.obtain();
						sendmsg1.what = 10;
						sendmsg1.obj = jsonArray;
						uihandler.sendMessage(sendmsg1);
					}
				} catch (Exception e) {
					// A network or parse failure shows a toast and leaves the icon unchanged.
					Message sendmsg1 = Message.obtain();
					sendmsg1.what = -1;
					sendmsg1.obj = "网络连接不可用，请检查您的网络设置";
					uihandler.sendMessage(sendmsg1);
				}

			} else {
				// With neither ID present the session is treated as expired, and a toast asks the
				// user to log in again.
				Message sendmsg1 = Message.obtain();
				sendmsg1.what = -1;
				sendmsg1.obj = "当前状态超时，请重新登录";
				uihandler.sendMessage(sendmsg1);
			}
		}
	}
}
