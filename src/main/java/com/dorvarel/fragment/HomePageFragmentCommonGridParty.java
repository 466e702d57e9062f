/*
 * Builds the home screen: it inflates one layout, keeps it across view recreations, and fills a
 * grid with one of two adapters chosen by whether the logged-in person has EM_RDRQ set. Header
 * taps open the activity's drag layout or the history screen. On every resume a
 * DownloadMessageThread queries reply messages by ID card and posts the JSON array to a
 * main-thread Handler, which swaps the notice icon and plays a drop-in animation when the count
 * differs from the static messageNum. Two login thread classes post their results to that handler
 * as toast codes. createhandler must run before any thread starts, because each thread is given
 * the handler field.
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
import com.norvilia.home.MyGridHomePagePartyAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.activity.MainPartyActivity;
import com.dorvarel.activity.ShowHistoryActivity;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;
import com.widget.util.VALIDATEUser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @类说明 移动党建
 */
public class HomePageFragmentCommonGridParty extends BaseFragment {

    private MyGridView gridviewHomePage;
    private View rootView;
    private Context mContext;
    /**
     * Set on every onCreateView and used by the handler for toasts, so it always refers to the
     * activity that most recently built this view.
     */
    public static Context context;
    private ViewPager mViewPager;
    /**
     * Message code the handler treats as a request to move mViewPager forward one page.
     */
    private static final int Cycle = 3;
    private ImageView iv_travel_actionbar_right, iv_travel_actionbar_right2;
    private RelativeLayout rl_home_message, rl_home_callphone, rl_home_more, idRelativeLayout;
    LinearLayout ll_takingpicture, ll_history, ll_intercom, ll_qrcode,ll_teamintercom;
    /**
     * Static, so the last seen message count outlives any single fragment instance. The handler
     * compares each downloaded array's length with it to decide whether to flag new messages.
     */
    public static int messageNum = 0;

    String ip = null;
    String latLng = null;
    Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // The inflated view is reused. On a later call it can still be attached to the old
        // container, so it is detached first; Android throws IllegalStateException when a view
        // that already has a parent is added to another.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.common_fragment_home_grid_party_more, container,
                    false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // initView runs on every call, even with a reused rootView, so the handler, the listeners
        // and the grid adapter are all rebuilt each time.
        context = getActivity();
        initView();
        return rootView;

    }

    /**
     * Counts long presses on idRelativeLayout; its parity picks the next adapter.
     */
    public int indexNumber = 0;

    private void initView() {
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
        rl_home_more = (RelativeLayout) rootView.findViewById(R.id.rl_home_more);
        // 初始化网格图片集合
        gridviewHomePage = (MyGridView) rootView
                .findViewById(R.id.gridviewHomePage);
        // A non-null EM_RDRQ selects the party adapter, otherwise the more adapter. The long-press
        // toggle starts at indexNumber 0, so the first long press always sets the more adapter,
        // whichever one was chosen here.
        if (SystemConstant.person.EM_RDRQ != null) {
            gridviewHomePage.setAdapter(new MyGridHomePagePartyAdapter(mContext));
        } else {
            gridviewHomePage.setAdapter(new MyGridHomePageMoreAdapter(mContext));
        }

        initListener();
    }

    private void initListener() {
        idRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // An even count gives the more adapter and an odd count the party adapter. For
                // example, presses at indexNumber 0, 1 and 2 give more, party, more. Returning
                // false leaves the long press unconsumed.
                if (indexNumber % 2 == 0) {
                    gridviewHomePage.setAdapter(new MyGridHomePageMoreAdapter(
                            mContext));
                } else {
                    gridviewHomePage.setAdapter(new MyGridHomePagePartyAdapter(mContext));
                }
                indexNumber++;
                return false;
            }
        });


        rl_home_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Relies on MainPartyActivity having assigned its static mDragLayout before this
                // click.
                MainPartyActivity.mDragLayout.open();
            }
        });
        rl_home_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Puts back the plain notice icon before opening the history screen, which clears
                // the new-message mark. messageNum is left unchanged, so the same count will not
                // be flagged again on the next resume.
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
        // 创建一个Handler用于更新UI线程
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes 1, 0 and the listed negatives all carry a String in msg.obj, shown as a
                // short toast through the static context. The threads below send 1, -1 and -2.
                if (msg.what == 1 || msg.what == -1 || msg.what == -2
                        || msg.what == -3 || msg.what == -4 || msg.what == -5
                        || msg.what == -6 || msg.what == 0 || msg.what == -7
                        || msg.what == -11 || msg.what == -12
                        || msg.what == -13 || msg.what == -14
                        || msg.what == -15 || msg.what == -20) {
                    String messageString = (String) msg.obj;
                    Toast.makeText(context, messageString, Toast.LENGTH_SHORT)
                            .show();
                } else if (msg.what == Cycle) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                } else if (msg.what == 10) {
                    // Code 10 comes only from DownloadMessageThread. obj may be null when the
                    // service returned no array.
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // Only a non-empty array whose length differs from the stored count flags
                        // new messages. For example, with messageNum 3 and an array of 5, it
                        // stores 5, shows the new icon and animates; another 5 on the next resume
                        // does nothing. A null or empty array restores the plain icon but keeps
                        // messageNum.
                        if (jsonArray.length() != messageNum) {
                            messageNum = jsonArray.length();
                            iv_travel_actionbar_right2
                                    .setImageResource(R.drawable.ic_home_notic_new);

                            // Y moves from minus one of the icon's own height to zero while X
                            // stays fixed, so the icon slides down into place over 500 ms.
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
        // A new thread is started on each resume, so every return to this screen sends one message
        // request.
        DownloadMessageThread thread = new DownloadMessageThread(handler);
        thread.start();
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
     * Sends idCard to a login endpoint. On success it copies the fields of the returned result
     * into the static VALIDATEUser fields and map and posts code 1. An explicit failure posts -1
     * with the server's result text, and any exception posts -2.
     */
    class SafetyValidateThread extends Thread {
        public String idCard; // 身份证号码
        public Handler uihandler;

        public SafetyValidateThread(String idCard, Handler handle) {
            this.idCard = idCard;
            this.uihandler = handle;
        }

        @Override
        public void run() {
            super.run();
            // Clearing personId before the checks makes both null tests pass, so the request is
            // always sent.
            VALIDATEUser.personId = null;
            if (VALIDATEUser.personId == null) {
                String str = VALIDATEUser.personId;
                try {
                    if (str == null) {
                        NetConnectService service = new NetConnectService();
                        service.setEntityParams("idCard", idCard);

                        String loginURLString = "http://203.0.113.10:8298/WTGL/mobile/remoteLogin.do?verifyCode=YOUR_VERIFY_CODE";

                        service.connect(loginURLString);
                        service.parse();

                        JSONObject jo = service.getJSONObject();

                        if (jo != null) {

                            if (jo.getString("success").equals("true")) {

                                // result is a JSON string, parsed again for each field. A missing
                                // required key throws, falls to the outer catch and reports -2,
                                // though the fields assigned before it keep their new values.
                                String Result = jo.getString("result");
                                VALIDATEUser.userName = new JSONObject(Result)
                                        .getString("userName");
                                VALIDATEUser.personId = new JSONObject(Result)
                                        .getString("personId");
                                VALIDATEUser.unitId = new JSONObject(Result)
                                        .getString("unitId");
                                VALIDATEUser.unitName = new JSONObject(Result)
                                        .getString("unitName");
                                VALIDATEUser.allUnitName = new JSONObject(Result)
                                        .getString("allUnitName");
                                VALIDATEUser.professionType = new JSONObject(
                                        Result).getString("professionType");
                                VALIDATEUser.idCard = new JSONObject(Result)
                                        .getString("idCard");

                                // The map is cleared first so no keys from an earlier login
                                // remain. Gson fills an untyped HashMap with its own default
                                // types, such as Double for JSON numbers.
                                Gson gson = new Gson();
                                VALIDATEUser.map.clear();
                                VALIDATEUser.map.putAll(gson.fromJson(Result,
                                        HashMap.class));

                                // unitType0 and unitType3 are optional: a missing key becomes an
                                // empty string instead of failing the whole login.
                                try {
                                    VALIDATEUser.unitType0 = new JSONObject(
                                            Result).getString("unitType0");
                                } catch (Exception e) {
                                    VALIDATEUser.unitType0 = "";
                                }
                                try {
                                    VALIDATEUser.unitType3 = new JSONObject(
                                            Result).getString("unitType3");
                                } catch (Exception e) {
                                    VALIDATEUser.unitType3 = "";
                                }

                                Message sendmsg = Message.obtain();
                                sendmsg.what = 1;
                                sendmsg.obj = "登录成功";
                                uihandler.sendMessage(sendmsg);
                            } else if (jo.getString("success").equals("false")) {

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
     * Same login pattern against a second endpoint. It fills com.draremex.util.VALIDATEUser.map
     * from the reply and records the outcome in SystemConstant.isOnline.
     */
    class ValidateThread extends Thread {

        public String idCard; // 身份证号码
        public Handler uihandler;

        public ValidateThread(String idCard, Handler handle) {
            this.idCard = idCard;
            this.uihandler = handle;
        }

        @Override
        public void run() {
            super.run();
            // As in SafetyValidateThread, clearing userName first means the null check always
            // passes and the request always runs.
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

                            // This endpoint returns its payload under msg: a JSON object string on
                            // success, or message text on failure.
                            String Result = jo.getString("msg");
                            Gson gson = new Gson();
                            com.draremex.util.VALIDATEUser.map.clear();
                            com.draremex.util.VALIDATEUser.map.putAll(gson.fromJson(Result,
                                    HashMap.class));
                            SystemConstant.isOnline = true;
                            Message sendmsg = Message.obtain();
                            sendmsg.what = 1;
                            sendmsg.obj = "登录成功";
                            uihandler.sendMessage(sendmsg);
                        } else if (jo.getString("success").equals("false")) {
                            // isOnline becomes false on an explicit failure and on any exception,
                            // and true only after a successful parse.
                            SystemConstant.isOnline = false;
                            Message sendmsg = Message.obtain();
                            sendmsg.what = -1;
                            sendmsg.obj = jo.getString("msg");
                            uihandler.sendMessage(sendmsg);
                        }
                    }
                } catch (Exception e) {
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
    /**
     * 消息下载线程
     */
    class DownloadMessageThread extends Thread {
        /**
         * Receives code 10 with the downloaded array, or -1 with text when the request fails or
         * nobody is logged in.
         */
        public Handler uihandler;

        public DownloadMessageThread(Handler handler) {
            uihandler = handler;
        }

        @Override
        public void run() {
            super.run();

            // Runs only when personCard or EM_IDCARD is set. EM_IDCARD is sent as sfzh when
            // present, otherwise personCard is sent.
            if (SystemConstant.person.personCard != null
                    || SystemConstant.person.EM_IDCARD != null) {// 人员已登录时才查询消息
                try {

                    NetConnectService service = new NetConnectService();
                    service.setEntityParams(
                            "sfzh",
                            SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
                                    : SystemConstant.person.EM_IDCARD);// 身份证号码
                    // The request URL is rebuilt from serverPath on every run and written back to
                    // the static field before it is used.
                    SystemConstant.DownloadMessageInfor = SystemConstant.serverPath
                            + "/mobile/queryReplyProcessList.do";

                    service.connect(SystemConstant.DownloadMessageInfor);
                    service.parse();

                    JSONArray jsonArray = service.getJSONArray();
                    // Both branches send the same message; the handler itself tells a null or
                    // empty array apart from one with entries.
                    if (jsonArray != null && jsonArray.length() > 0) {

                        Message sendmsg = Message.obtain();
                        sendmsg.what = 10;
                        sendmsg.obj = jsonArray;
                        uihandler.sendMessage(sendmsg);
                    } else {
                        // 没有消息
                        Message sendmsg = Message.obtain();
                        sendmsg.what = 10;
                        sendmsg.obj = jsonArray;
                        uihandler.sendMessage(sendmsg);
                    }
                } catch (Exception e) {// 网络连接不可用
                    Message sendmsg = Message.obtain();
                    sendmsg.what = -1;
                    sendmsg.obj = "网络连接不可用，请检查您的网络设置";
                    uihandler.sendMessage(sendmsg);
                }
            } else {
                // With no ID card on record no request is made; the handler shows this text as a
                // -1 toast instead.
                Message sendmsg = Message.obtain();
                sendmsg.what = -1;
                sendmsg.obj = "当前状态超时，请重新登录";
                uihandler.sendMessage(sendmsg);
            }
        }
    }
}
