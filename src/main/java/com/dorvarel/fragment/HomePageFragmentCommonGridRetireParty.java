/*
 * Builds a home screen fragment that inflates its layout once, fills a grid from an adapter, and
 * wires a drawer button and a message button. Worker threads report back by posting Messages to
 * one main-thread Handler. That Handler shows a toast for status codes, or for code 10 compares
 * the fetched reply count with the static messageNum to decide whether to flag the notice icon.
 * onResume starts a download thread each time the fragment is shown, so the Handler must already
 * exist; onCreateView creates it through initView before onResume runs. Two login threads fill
 * static user fields from a server JSON reply and report through the same codes.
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
import com.norvilia.home.MyGridHomePageRetirePartyAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.activity.MainRetirePartyActivity;
import com.dorvarel.activity.ShowHistoryActivity;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageFragmentCommonGridRetireParty extends BaseFragment
{
	private RelativeLayout idRelativeLayout;

	String ip = null;
	private View rootView; // 缓存Fragment view
	private Context mContext;

	private MyGridView gridviewHomePage;

	private ImageView iv_travel_actionbar_right, iv_travel_actionbar_right2;

	// 顶部更多菜单选项
	private RelativeLayout rl_home_message, rl_home_callphone, rl_home_more;

	LinearLayout ll_qrcode, ll_history, ll_takingpicture, ll_intercom,
			ll_teamintercom;
	/**
	 * Message code that moves mViewPager forward by one page.
	 */
	private static final int Cycle = 3;

	Handler handler;

	private ViewPager mViewPager;
	public int indexNumber = 0;
	/**
	 * Set in onCreateView to the current Activity and used by the Handler for toasts, so toasts
	 * use whichever Activity last created this fragment's view.
	 */
	public static Context context;
	String latLng = null;
	/**
	 * Static, so the count carries over to later fragment instances. Because it starts at 0, the
	 * first non-empty reply list always counts as new.
	 */
	public static int messageNum = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mContext = getActivity();
		// The view is inflated only once. On later calls the cached view can still be attached to
		// its old container, and it must be detached before it is returned, because a view with a
		// parent cannot be added to a new container.
		if (rootView == null)
		{

			rootView = inflater.inflate(
					R.layout.common_fragment_home_grid_retire_party, container,
					false);
		} else
		{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
			{
				parent.removeView(rootView);
			}
		}
		HomePageFragmentCommonGridRetireParty.context = getActivity();
		// Runs on every onCreateView, so views are found again and a new adapter and Handler
		// replace the old ones.
		initView();
		return rootView;
	}

	private void initView()
	{
		createhandler();
		idRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.idRelativeLayout);


		iv_travel_actionbar_right = (ImageView) rootView
				.findViewById(R.id.iv_travel_actionbar_right);

		iv_travel_actionbar_right2 = (ImageView) rootView
				.findViewById(R.id.iv_travel_actionbar_right2);// 新消息通知

		rl_home_message = (RelativeLayout) rootView
				.findViewById(R.id.rl_home_message);
		rl_home_callphone = (RelativeLayout) rootView
				.findViewById(R.id.rl_home_callphone);
		rl_home_more = (RelativeLayout) rootView.findViewById(R.id.rl_home_more);

		gridviewHomePage = (MyGridView) rootView
				.findViewById(R.id.gridviewHomePage);
		// The grid's contents come entirely from this adapter.
		gridviewHomePage.setAdapter(new MyGridHomePageRetirePartyAdapter(
				mContext));
		// 监听事件
		initListener();

	}

	/**
	 * 监听事件
	 */
	private void initListener()
	{

		// 抽屉监听
		rl_home_more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Relies on MainRetirePartyActivity having set its static mDragLayout before the
				// click.
				MainRetirePartyActivity.mDragLayout.open();
			}
		});


		rl_home_message.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 重置消息通知
				iv_travel_actionbar_right2
						.setImageResource(R.drawable.ic_home_notic);

				// The icon is reset before the history screen opens, so the new-message mark
				// clears once viewed. messageNum stays the same, so the same count will not flag
				// the icon again.
				Intent intent = new Intent(getActivity(),
						ShowHistoryActivity.class);
				startActivity(intent);
			}
		});
	}



	@SuppressLint("HandlerLeak")
	private void createhandler()
	{
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				// These codes carry a String in obj, which is shown as a short toast. Any code
				// that is not listed here and is not Cycle or 10 is ignored.
				if (msg.what == 1 || msg.what == -1 || msg.what == -2
						|| msg.what == -3 || msg.what == -4 || msg.what == -5
						|| msg.what == -6 || msg.what == 0 || msg.what == -7
						|| msg.what == -11 || msg.what == -12
						|| msg.what == -13 || msg.what == -14
						|| msg.what == -15 || msg.what == -20)
				{
					String messageString = (String) msg.obj;

					Toast.makeText(HomePageFragmentCommonGridRetireParty.context, messageString,
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == Cycle)
				{
					// 翻到下一页
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);

				} else if (msg.what == 10)
				{
					// 消息
					JSONArray jsonArray = (JSONArray) msg.obj;
					// Code 10 comes from DownloadMessageThread, and obj may be null. Example:
					// messageNum 0 and 4 replies set the count to 4, show the new icon and animate
					// it. Another 4 changes nothing, while 5, or even 3, flags the icon again
					// because only inequality is tested.
					if (jsonArray != null && jsonArray.length() > 0)
					{
						if (jsonArray.length() != messageNum)
						{
							messageNum = jsonArray.length();
							iv_travel_actionbar_right2
									.setImageResource(R.drawable.ic_home_notic_new);
							// 顶部出现 动画
							Animation mShowAction = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF,
									0.0f,
									Animation.RELATIVE_TO_SELF,
									0.0f,
									Animation.RELATIVE_TO_SELF,
									-1.0f,
									Animation.RELATIVE_TO_SELF,
									0.0f);
							// The icon slides from one own height above its place down into place
							// over 500 ms.
							mShowAction.setDuration(500);
							iv_travel_actionbar_right2
									.startAnimation(mShowAction);
						}
					} else
					{
						// Null or empty lists restore the plain icon but leave messageNum
						// untouched.
						iv_travel_actionbar_right2
								.setImageResource(R.drawable.ic_home_notic);
					}
				}
			}
		};

	}

	/**
	 * Logs in with an ID card number and posts code 1 with text on success, or -1 on refusal or
	 * any error.
	 */
	class ValidateThread extends Thread
	{
		public Handler uihandler;
		public String idCard;

		public ValidateThread(String idCard, Handler handle)
		{

			this.idCard = idCard;
			this.uihandler = handle;
		}

		@Override
		public void run()
		{
			super.run();

			// userName is cleared just before the check, so the request is always sent.
			com.draremex.util.VALIDATEUser.userName = null;

			if (com.draremex.util.VALIDATEUser.userName == null)
			{
				try
				{
					// 传入到服务器的参数
					NetConnectService service = new NetConnectService();
					service.setEntityParams("idCard", idCard);

					String loginURLString = "http://203.0.113.10:9092/mobile/mobileLogin.do";
					service.connect(loginURLString);
					service.parse();

					JSONObject jo = service.getJSONObject();

					if (jo != null)
					{
						// success is compared as text. Values other than "true" or "false" post
						// nothing, and a missing key throws, which goes to the catch below.
						if (jo.getString("success").equals("true"))
						{
							String result = jo.getString("msg");
							Gson gson = new Gson();
							// The map is cleared first so keys from an earlier login do not
							// survive. Gson reads the msg string as a JSON object into a HashMap.
							com.draremex.util.VALIDATEUser.map.clear();
							com.draremex.util.VALIDATEUser.map.putAll(gson.fromJson(result,
									HashMap.class));
							SystemConstant.isOnline = true;

							Message sendmsg = Message.obtain();
							sendmsg.what = 1;
							sendmsg.obj = "登录成功";
							uihandler.sendMessage(sendmsg);

						} else if (jo.getString("success").equals("false"))
						{
							SystemConstant.isOnline = false;
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = jo.getString("msg");
							uihandler.sendMessage(sendmsg);
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					// Any failure, including a bad reply, marks the user offline.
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

	/**
	 * A second login variant that fills the static fields of com.widget.util.VALIDATEUser. It
	 * posts -2 on errors and never changes SystemConstant.isOnline.
	 */
	class SafetyValidateThread extends Thread
	{
		public Handler uihandler;
		public String idCard;

		public SafetyValidateThread(String idCard, Handler handle)
		{

			this.idCard = idCard;
			this.uihandler = handle;
		}

		@Override
		public void run()
		{
			super.run();

			com.widget.util.VALIDATEUser.personId = null;

			// personId is nulled just above, so both checks always pass and the request is always
			// sent.
			if (com.widget.util.VALIDATEUser.personId == null)
			{
				String personId = com.widget.util.VALIDATEUser.personId;

				try
				{
					if (personId == null)
					{
						// 传入到服务器的参数
						NetConnectService service = new NetConnectService();
						service.setEntityParams("idCard", idCard);

						// 安卓验证：
						String loginURLString = "http://203.0.113.10:8298/WTGL/mobile/remoteLogin.do?verifyCode=YOUR_VERIFY_CODE";
						service.connect(loginURLString);
						service.parse();

						JSONObject jo = service.getJSONObject();

						if (jo != null)
						{
							if (jo.getString("success").equals("true"))
							{

								String result = jo.getString("result");

								// Each field reparses result. If any of these seven keys is
								// missing, the exception goes to the outer catch and posts -2, and
								// the fields already assigned keep their new values.
								com.widget.util.VALIDATEUser.userName = new JSONObject(
										result).getString("userName");
								com.widget.util.VALIDATEUser.personId = new JSONObject(
										result).getString("personId");
								com.widget.util.VALIDATEUser.unitId = new JSONObject(
										result).getString("unitId");
								com.widget.util.VALIDATEUser.unitName = new JSONObject(
										result).getString("unitName");
								com.widget.util.VALIDATEUser.allUnitName = new JSONObject(
										result).getString("allUnitName");
								com.widget.util.VALIDATEUser.professionType = new JSONObject(
										result).getString("professionType");
								com.widget.util.VALIDATEUser.idCard = new JSONObject(
										result).getString("idCard");

								Gson gson = new Gson();
								com.widget.util.VALIDATEUser.map.clear();
								com.widget.util.VALIDATEUser.map
										.putAll(gson.fromJson(result,
												HashMap.class));
								// unitType0 and unitType3 are optional and become the empty string
								// when absent.
								try
								{
									com.widget.util.VALIDATEUser.unitType0 = new JSONObject(
											result).getString("unitType0");
								} catch (Exception e)
								{
									com.widget.util.VALIDATEUser.unitType0 = "";
								}
								try
								{
									com.widget.util.VALIDATEUser.unitType3 = new JSONObject(
											result).getString("unitType3");
								} catch (Exception e)
								{
									com.widget.util.VALIDATEUser.unitType3 = "";
								}

								Message sendmsg = Message.obtain();
								sendmsg.what = 1;
								sendmsg.obj = "登录成功";
								uihandler.sendMessage(sendmsg);

							} else if (jo.getString("success").equals("false"))
							{
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = jo.getString("result");
								uihandler.sendMessage(sendmsg);
							}
						}
					}

				} catch (Exception e)
				{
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
	 * Fetches the reply list for the logged-in person and posts it to the Handler as code 10.
	 */
	class DownloadMessageThread extends Thread
	{
		public Handler uihandler;

		public DownloadMessageThread(Handler handler)
		{

			this.uihandler = handler;
		}

		@Override
		public void run()
		{
			super.run();

			// At least one ID is needed. When both are set, EM_IDCARD wins.
			if (SystemConstant.person.personCard == null
					&& SystemConstant.person.EM_IDCARD == null)
			{
				Message sendmsg1 = Message.obtain();
				sendmsg1.what = -1;
				sendmsg1.obj = "当前状态超时，请重新登录";
				uihandler.sendMessage(sendmsg1);
			} else
			{
				try
				{
					// 传入到服务器的参数
					NetConnectService service = new NetConnectService();
					service.setEntityParams(
							"sfzh",
							SystemConstant.person.EM_IDCARD != null ? SystemConstant.person.EM_IDCARD
									: SystemConstant.person.personCard);

					// The URL is rebuilt from serverPath on every run and stored in a shared
					// static field.
					SystemConstant.DownloadMessageInfor = SystemConstant.serverPath
							+ "/mobile/queryReplyProcessList.do";
					service.connect(SystemConstant.DownloadMessageInfor);
					service.parse();
					JSONArray jsonArray = service.getJSONArray();
					// Both branches post code 10 with the same array, null and empty included, so
					// the Handler alone decides which icon to show.
					if (jsonArray != null && jsonArray.length() > 0)
					{
						Message sendmsg1 = Message.obtain();
						sendmsg1.what = 10;
						sendmsg1.obj = jsonArray;
						uihandler.sendMessage(sendmsg1);
					} else
					{
						Message sendmsg1 = Message.obtain();
						sendmsg1.what = 10;
						sendmsg1.obj = jsonArray;
						uihandler.sendMessage(sendmsg1);
					}

				} catch (Exception e)
				{
					Message sendmsg1 = Message.obtain();
					sendmsg1.what = -1;
					sendmsg1.obj = "网络连接不可用，请检查您的网络设置";
					uihandler.sendMessage(sendmsg1);
				}
			}
		}
	}

	/**
	 * Each resume starts a new thread that is never cancelled, so a reply can arrive after
	 * onPause. It still reaches the main thread through the Handler.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// 启动下载消息提示
		DownloadMessageThread downloadmessagethread = new DownloadMessageThread(
				handler);
		downloadmessagethread.start();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}
}
