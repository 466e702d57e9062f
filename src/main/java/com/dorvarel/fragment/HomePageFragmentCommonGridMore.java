/*
 * A home grid screen that inflates its layout once and reuses it when the view is recreated, and
 * wires two header buttons. On every resume it starts a worker thread that fetches the user's
 * reply list and posts the result to a main-thread Handler. Workers talk to the UI only through
 * Message objects: what selects the branch, and obj carries either toast text or a JSONArray. Two
 * more threads send login requests, fill static user fields in VALIDATEUser classes, and report
 * back the same way.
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
import com.norvilia.home.MyGridHomePageMoreAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.activity.MainActivity;
import com.dorvarel.activity.ShowHistoryActivity;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;
import com.widget.util.VALIDATEUser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * gridview显示更多功能模块
 */
public class HomePageFragmentCommonGridMore extends BaseFragment {

private Context mContext;
private MyGridView gridviewHomePage;
/**
 * The handler uses this for toasts, and every onCreateView resets it to the current activity.
 */
public static Context context;
private ViewPager mViewPager;
	/**
	 * The message code that moves mViewPager forward one page.
	 */
	private static final int Cycle=3;
private ImageView iv_travel_actionbar_right;
private ImageView iv_travel_actionbar_right2;
private RelativeLayout rl_home_message;//消息提醒
private RelativeLayout rl_home_callphone;//快捷拨号
private RelativeLayout rl_home_more;//更过菜单

/**
 * Being static, it survives fragment recreation. It holds the size of the last reply list, which
 * decides whether the icon switches to its "new" state and animates.
 */
public static int messageNum=0;//消息通知的数量
LinearLayout ll_teamintercom;
LinearLayout ll_qrcode;
LinearLayout ll_history,ll_intercom,ll_takingpicture;
String ip=null;
String latLng=null;



@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	mContext = getActivity();
	// The first call inflates the layout. Later calls reuse the cached view and detach it from its
	// old parent, because Android rejects adding a view that already has a parent.
	if (rootView == null) {
		rootView = inflater.inflate(R.layout.common_fragment_home_grid_more, container, false);
	} else {
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}
	context=getActivity();
	// Runs even when rootView is reused, so the adapter and listeners are set again and a new
	// handler replaces the old one.
	initView();
	return rootView;
}


/**
 * Kept across onCreateView calls so the layout is built only once per fragment instance.
 */
private View rootView;

private void initView() {
	// Has to run before any worker starts, because onResume passes this handler to the download
	// thread.
	createhandler();
	iv_travel_actionbar_right=(ImageView)rootView.findViewById(R.id.iv_travel_actionbar_right);
	iv_travel_actionbar_right2=(ImageView)rootView.findViewById(R.id.iv_travel_actionbar_right2);
	rl_home_message = (RelativeLayout) rootView.findViewById(R.id.rl_home_message);
	rl_home_callphone = (RelativeLayout) rootView.findViewById(R.id.rl_home_callphone);
	rl_home_more = (RelativeLayout) rootView.findViewById(R.id.rl_home_more);
	gridviewHomePage=(MyGridView) rootView.findViewById(R.id.gridviewHomePage);
	gridviewHomePage.setAdapter(new MyGridHomePageMoreAdapter(mContext));//添加gridview的适配器
	initListener();


}

private void initListener() {
// 跳出更多界面
	rl_home_more.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Calls the static drag layout held by MainActivity, so that field must be set before
            // this button is tapped.
            MainActivity.mDragLayout.open();
        }
    });
	//显示消息记录
	rl_home_message.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Switches back to the plain icon before the history screen opens, clearing the "new"
        	// marker.
        	iv_travel_actionbar_right2.setImageResource(R.drawable.ic_home_notic);
			Intent intent=new Intent(getActivity(), ShowHistoryActivity.class);
			startActivity(intent);
        }
    });
}
Handler handler;
@SuppressLint("HandlerLeak")
private void createhandler(){
	// The no-argument Handler binds to the creating thread's Looper, which here is the main
	// thread, so handleMessage can touch views.
	handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
            // Codes 1, 0 and the negative ones all just toast the String in obj. The threads below
            // use 1 for success and -1 or -2 for errors.
            if (msg.what==1) {
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if (msg.what==-1) {
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if(msg.what==-2){
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if(msg.what==-3){
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if(msg.what==-4){
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if(msg.what==-5){
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if(msg.what==-6){
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if(msg.what==0){
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if(msg.what==-7){
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if(msg.what==-11){
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if(msg.what==-12){
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if(msg.what==-13){
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if(msg.what==-14){
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if(msg.what==-15){
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if(msg.what==-20){
                String messageString=(String) msg.obj;
                Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
            }else if(msg.what==Cycle){
                mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
            }else if(msg.what==10){
            	// This may be null when the server returned no list, since the worker posts
            	// whatever it received.
            	JSONArray jsonArray= (JSONArray) msg.obj;
            	if(jsonArray!=null&&jsonArray.length()>0){
            		// For example, with messageNum 2 and a new list of 3, messageNum becomes 3 and
            		// the icon switches and animates. If the next poll also returns 3, nothing
            		// changes.
            		if (jsonArray.length()!=messageNum) {
                		messageNum=jsonArray.length();
                		iv_travel_actionbar_right2.setImageResource(R.drawable.ic_home_notic_new);
                		//和需要显示的位置相同，动画效果的位置是由外边移动到指定位置
        				Animation mShowAction = new  TranslateAnimation(Animation.RELATIVE_TO_SELF, 
        						0.0f , Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, 
        						Animation.RELATIVE_TO_SELF, 0.0f);
        				//动画时间
        				mShowAction.setDuration(500);
        				iv_travel_actionbar_right2.startAnimation(mShowAction);
                	}
				}else{
					// A null or empty list restores the plain icon but leaves messageNum
					// unchanged.
					iv_travel_actionbar_right2.setImageResource(R.drawable.ic_home_notic);
				}
            	
            }
        }
    };
}
/**当用户登录，已经登录成功时，需要再后台审查用户的登录是否过期*/
@Override
public void onResume() {
	super.onResume();
	// Every resume starts another independent request, so returning to this screen polls again.
	DownloadMessageThread Messagethread = new DownloadMessageThread(handler);
	Messagethread.start();
}

@Override
public void onPause() {
	super.onPause();
}
@Override
public void onDestroy() {

	super.onDestroy();
}
/**下载消息列表的子线程，结果发送给界面handler*/
class DownloadMessageThread extends Thread {
    /**
     * Results go to this handler, which the fragment creates before the thread starts.
     */
    public Handler uihandler = null;

    public DownloadMessageThread(Handler handler) {
        uihandler = handler;
    }

    @Override
    public void run() {
        super.run();
        // At least one identifier is needed. When both are null, the thread posts -1 with the
        // timeout text and makes no request.
        if(SystemConstant.person.personCard==null&&SystemConstant.person.EM_IDCARD==null){
            Message sendmsg1 = Message.obtain();
            sendmsg1.what = -1;
            sendmsg1.obj = "当前状态超时，请重新登录";
            uihandler.sendMessage(sendmsg1);
        }else{
            try {
                NetConnectService service = new NetConnectService();
                // EM_IDCARD takes priority, and personCard is used only when EM_IDCARD is null.
                String id=SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD;
                service.setEntityParams("sfzh", id);
                // Rebuilds the shared static URL from serverPath on each run.
                SystemConstant.DownloadMessageInfor = SystemConstant.serverPath + "/mobile/queryReplyProcessList.do";
                String loginURLString = SystemConstant.DownloadMessageInfor;
                service.connect(loginURLString);
                service.parse();
                JSONArray ja = service.getJSONArray();
                // Both branches post code 10 with the same array, so a null or empty result still
                // reaches the handler and resets the icon.
                if (ja!=null&&ja.length()>0) {
                    Message sendmsg1 = Message.obtain();
                    sendmsg1.what = 10;
                    sendmsg1.obj = ja;
                    uihandler.sendMessage(sendmsg1);
                } else {
                    Message sendmsg1 = Message.obtain();
                    sendmsg1.what = 10;
                    sendmsg1.obj = ja;
                    uihandler.sendMessage(sendmsg1);
                }
            } catch (Exception e) {
                Message sendmsg1 = Message.obtain();
                sendmsg1.what = -1;
                sendmsg1.obj = "网络连接不可用，请检查您的网络设置";
                uihandler.sendMessage(sendmsg1);

            }
        }
    }
}

/**
 * Sends idCard to a login endpoint. On success it replaces com.draremex.util.VALIDATEUser.map with
 * the object parsed from "msg", sets isOnline to true and posts 1. On a "false" reply it posts -1
 * with the server's message.
 */
class ValidateThread extends Thread {
	public Handler uihandler = null;
	public String idCard = "";

	public ValidateThread(String idCard, Handler handle) {
		this.idCard = idCard;
		uihandler = handle;
	}

	public void run() {
		super.run();
		// Clearing userName first makes the check below always pass, so every run sends the
		// request.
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
					// A "success" value other than "true" or "false" posts nothing. A missing key
					// throws JSONException, which lands in the catch.
					if (jo.getString("success").equals("true")) {// 登陆成功
						String result = jo.getString("msg");
						Gson gson = new Gson();
						// The map is cleared first so keys from an earlier login do not linger.
						// Gson parses into a raw HashMap, so numeric values arrive as Double.
						com.draremex.util.VALIDATEUser.map.clear();
						com.draremex.util.VALIDATEUser.map.putAll(gson.fromJson(result,
								HashMap.class));
						SystemConstant.isOnline = true;
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = "登录成功";
						uihandler.sendMessage(sendmsg);
					} else if (jo.getString("success").equals("false")) {// 登陆失败
						SystemConstant.isOnline = false;
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = jo.getString("msg");
						uihandler.sendMessage(sendmsg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including JSON errors, marks the user offline and posts -1.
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
 * Logs in against a second endpoint. On success it copies named fields from the "result" JSON into
 * static VALIDATEUser fields, refills its map and posts 1.
 */
class SafetyValidateThread extends Thread {
	public Handler uihandler = null;
	public String idCard = "";

	public SafetyValidateThread(String idCard, Handler handle) {
		this.idCard = idCard;
		uihandler = handle;
	}

	public void run() {
		super.run();
		// Clearing personId first means the request is always sent.
		VALIDATEUser.personId=null;
		if (VALIDATEUser.personId == null) {
			String personId = VALIDATEUser.personId;
			try {
				if (personId == null) {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("idCard", idCard);
				String loginURLString = "http://203.0.113.10:8298/WTGL/mobile/remoteLogin.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(loginURLString);
				service.parse();
				JSONObject jo = service.getJSONObject();
				if (jo != null) {
					if (jo.getString("success").equals("true")) {// 登陆成功
						String result = jo.getString("result");
						// "result" is parsed once per field. If any of these seven keys is
						// missing, the code jumps to the -2 handler with the earlier fields
						// already set. For example, a missing unitName leaves userName, personId
						// and unitId filled.
						VALIDATEUser.userName = new JSONObject(result).getString("userName");
						VALIDATEUser.personId = new JSONObject(result).getString("personId");
						VALIDATEUser.unitId = new JSONObject(result).getString("unitId");
						VALIDATEUser.unitName = new JSONObject(result).getString("unitName");
						VALIDATEUser.allUnitName = new JSONObject(result).getString("allUnitName");
						VALIDATEUser.professionType = new JSONObject(result).getString("professionType");
						VALIDATEUser.idCard = new JSONObject(result).getString("idCard");
						Gson gson = new Gson();
						VALIDATEUser.map.clear();
						VALIDATEUser.map.putAll(gson.fromJson(result,
								HashMap.class));
						// unitType0 and unitType3 are optional: a missing key stores an empty
						// string instead of failing the login.
						try {
							VALIDATEUser.unitType0 = new JSONObject(result).getString("unitType0");
						} catch (Exception e) {
							VALIDATEUser.unitType0="";
						}
						try {
							VALIDATEUser.unitType3 = new JSONObject(result).getString("unitType3");
						} catch (Exception e) {
							VALIDATEUser.unitType3="";
						}
				        
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = "登录成功";
						uihandler.sendMessage(sendmsg);
					} else if (jo.getString("success").equals("false")) {// 登陆失败
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						// This thread reads failure text from "result", while ValidateThread reads
						// it from "msg".
						sendmsg.obj = jo.getString("result");
						uihandler.sendMessage(sendmsg);
					}
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Network and parse errors post -2, which the handler toasts like the other error
				// codes.
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "无法连接服务器，请检查网络是否连通！";
				uihandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");

			}
		}
	}

}

}
