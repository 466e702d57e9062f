/*
 * Serves as the home screen for retired staff: a drawer menu plus a four-tab pager, all driven by
 * the logged-in user held in the global SystemConstant.person. onCreate wires the views and
 * defines one main-thread Handler per server query, then starts those queries on background
 * threads through initDownload; each Handler reads the reply (what 19 carries data, negative codes
 * carry an error String) and may open a follow-up screen, a dialog or another request. A second
 * chain, started by getData, runs three requests in sequence through handler, handlerMore and
 * handlerCenter, collecting meeting and study notices into queryNewsMessageList for the
 * message-tab badge. A KeepConnection thread keeps a shared WebSocket alive with pings and
 * forwards pushed text to handler. A process-wide uncaught exception handler writes crash traces
 * to external storage before passing the exception on.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dorvarel.adapter.FragmentRetireAdapter;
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

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

/**
 * 退休人员系统的HomePage
 */

public class MainRetireActivity extends FragmentActivity {

    //定义4个fragment的序列号
    public static final int TAB_HOME = 0;
    public static final int TAB_BUSINESS = 1;
    public static final int TAB_GROUPING = 2;
    public static final int TAB_PERSONAL = 3;

    /**
     * Drawer menu whose row positions 0 to 9 follow the order of the ten entries built in
     * initData; the item click listener in listener() branches on those same positions, so
     * reordering one side requires reordering the other.
     */
    ListView left_listview;
    private MainContentLayout mMainContent;
    private RadioButton btn_homepage;   // 首页
    private RadioButton btn_business;   // 通知
    private RadioButton btn_grouping;   // 消息
    private RadioButton btn_personal;   // 我的
    private ImageView iv_pub;   //公共服务号
    /**
     * Set to this activity in onCreate before any handler or thread is created; handlers, dialogs
     * and intents use it as their Context.
     */
    public Context mContext;
    /**
     * Plain Handler with no handleMessage override, passed to initDownload for the training-record
     * log upload, so whatever reply arrives for it is dropped.
     */
    private Handler handlerQuery = new Handler();
    Handler reloginhandler;
    private Handler partyHandler;
    /**
     * Static, so it always holds the drawer view of the most recently created instance of this
     * activity; assigned in init().
     */
    public static DragLayout mDragLayout;
    private List<ContentModel> list;
    private ContentAdapter adapter;
    private NoViewPager noViewPager;
    TextView item_person;
    private SharedPreferences sp;
    private Handler handlerNeedInterView;// 是否需要心理健康测试
    private Handler handlerQueryQuestions;// 是否显示动态调查
    /**
     * Filled from the questionnaire reply in handlerQueryQuestionnaire; both arrays are sized to
     * that reply's length, and questionStringFlags[i] records whether checkbox i in
     * showQuestionsDialog is ticked. questionStringFlags stays null until a non-empty
     * questionnaire reply arrives.
     */
    private String[] questionString;
    private boolean[] questionStringFlags = null;
    /**
     * Checkboxes created by showQuestionsDialog, appended in the same order as questionsList so
     * one index identifies both the checkbox and its question.
     */
    private ArrayList<CheckBox> cb_topic = new ArrayList<CheckBox>();
    private Handler handlerQueryQuestionnaire;// 查询调查包含题目
    private Handler handlerSubmit;//点击提交去回答的问卷
    private Handler handlerIsView;// 登录后是否显示心理健康调查
    private Handler handlerPush;// 温馨提示
    private Handler handlerPublish;// 公告信息
    private Handler handlerRail;// 局务公开
    private Handler handlerUnit;//段务公开
    private Handler handlerPersonal;// 个人
    private Handler handlerCheckReply;
    private Handler handler;// 党务会议及推送消息
    private Handler handlerMore;// 更多
    private Handler handlerCenter;

    /**
     * Download folder under external storage that the drawer's clean-up entry (position 8) deletes
     * recursively.
     */
    File directory = new File(Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/InformationSystem/download");
    /**
     * Heartbeat thread started at the end of onCreate; onDestroy clears its run flag and drops
     * this reference.
     */
    KeepConnection keepConnectionThread;
    /**
     * Partial wake lock held from onCreate until onDestroy; the field is null whenever no lock is
     * stored, which is what acquireWakeLock checks before creating one.
     */
    PowerManager.WakeLock wakeLock = null;
    /**
     * Static WebSocket shared by every instance of this activity; KeepConnection connects it, and
     * onClose, a failed connect and onDestroy all replace it with a fresh unconnected object so
     * the next loop pass reconnects.
     */
    public static WebSocketConnection mConnection = new WebSocketConnection();
    /**
     * Combined result of the getData chain: handler clears it and adds meeting items, handlerMore
     * appends more meeting items, and handlerCenter appends study notices and uses the final size
     * for the badge. Both MeetingInfo and StudyNotice objects are stored here, so both must be
     * NoticeMessage subtypes for this to compile.
     */
    ArrayList<NoticeMessage> queryNewsMessageList = new ArrayList<NoticeMessage>();// 放置从服务器查询回来的会议及学习通知
    private ArrayList<Questions> questionsList = new ArrayList<Questions>();
    /**
     * Birthday music player; created only when a birthday message exists, and stopped, released
     * and reset to null by the dialog button, the exit path in onKeyUp and onDestroy, each behind
     * a null check.
     */
    private MediaPlayer mMediaPlayer;// 播放器对象

    /**
     * Order matters in onCreate: init() must run before listener() because the listeners attach to
     * views that init() looks up, and each Handler must be assigned before the request that
     * reports to it starts. Handlers that name other handler fields, such as handlerQueryQuestions
     * using handlerQueryQuestionnaire or handler using handlerMore, read them only while handling
     * a message on the main thread, which happens after onCreate returns, so their later
     * assignment here still works.
     */
    @SuppressLint({"ResourceAsColor", "HandlerLeak", "InflateParams"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_information_main_party);
        mContext = this;
        init();
        listener();
        // Marks the home button as selected at start; the pager is not moved by this call.
        btn_homepage.setChecked(true);

        // Receives results of the background re-login started from onResume. Negative codes, 0 and
        // 10 all carry a String in obj that is shown as a toast; code 1 refreshes the drawer name
        // label using the same EM_NAME-then-personName choice as init().
        reloginhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                    case -2:
                    case -3:
                    case -4:
                    case -5:
                    case -6:
                    case -7:
                    case -11:
                    case -12:
                    case -13:
                    case -14:
                    case -15:
                    case -20:
                    case 0:
                    case 10:
                        // The cast relies on every sender of these codes putting a String in obj;
                        // any other object type would throw ClassCastException on the main thread.
                        String messageString = (String) msg.obj;
                        Toast.makeText(MainRetireActivity.this, messageString, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 1:
                        String dataString = null;
                        if (SystemConstant.person.EM_NAME == null) {
                            dataString = SystemConstant.person.personName;
                        } else {
                            dataString = SystemConstant.person.EM_NAME;
                        }
                        item_person.setText(dataString);
                        break;
                }

            }
        };

        // On what 19 the reply text is parsed as a JSON array and, if it has at least one entry,
        // StudyNoticeActivity is opened; the entries themselves are not read. A reply that is not
        // a JSON array only prints a stack trace.
        partyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                    case -2:
                    case -3:
                    case -4:
                        String messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 19:
                        Object obj = msg.obj;
                        if (obj != null && !"".equals(obj + "")) {
                            try {
                                JSONArray array = new JSONArray(obj + "");
                                if (array != null && array.length() > 0) {
                                            Intent intent = new Intent(
                                                    mContext,
                                                    StudyNoticeActivity.class
                                            );
                                            mContext.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        };

        // 有生日祝福时弹窗并循环播放音乐
        if (SystemConstant.person.birthdayMessage != null && !"".equals(SystemConstant.person.birthdayMessage)) {
            // Builds the birthday dialog from a custom layout; it cannot be cancelled with back or
            // an outside tap, so the OK button is the only way to close it.
            LayoutInflater factory = LayoutInflater.from(mContext);
            final View textEntryView = factory.inflate(R.layout.dialog_happy_birthday, null);
            TextView happy_birthday_textView = (TextView) textEntryView.findViewById(R.id.happy_birthday_textView);
            happy_birthday_textView.setText(SystemConstant.person.birthdayMessage);
            AlertDialog.Builder ad1 = new AlertDialog.Builder(mContext);
            ad1.setTitle("生日祝福");
            ad1.setView(textEntryView);
            ad1.setCancelable(false);
            ad1.setPositiveButton("确定", null);
            final AlertDialog alertDialog = ad1.create();
            alertDialog.show();

            // The OK listener is replaced after show() because AlertDialog.getButton returns null
            // before the dialog is shown; this listener stops and releases the music before
            // dismissing, and the empty catch keeps a player in a bad state from crashing the tap.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                    new View.OnClickListener() {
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

            // Looping music starts together with the dialog and keeps playing until the OK button,
            // the back-to-exit path or onDestroy releases it.
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer.create(this, R.raw.happy);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
            }

        }

        // 查询是否有动态调查
        handlerQueryQuestions = new Handler(){
            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                    case -2:
                    case -3:
                    case -4:
                        String messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                    // A reply counts as questions being available only when it parses into a
                    // MessageObject with a non-null message and state equal to "1"; then the
                    // questionnaire itself is requested and its answer is delivered to
                    // handlerQueryQuestionnaire.
                    case 19:
                        Object obj = msg.obj;
                        if (obj != null && !"".equals(obj + "")) {
                            MessageObject messageObjectReturn = new Gson().fromJson(
                                    obj + "", MessageObject.class);
                            if (messageObjectReturn != null
                                    && messageObjectReturn.getMessage() != null
                                    && messageObjectReturn.getState().equals("1")) {

                                // The id card sent is EM_IDCARD when set, otherwise personCard;
                                // the same fallback is used by every request in this class except
                                // the statistics link in the drawer.
                                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                                nameValuePairs.add(new BasicNameValuePair("code",
                                        "code1"));
                                nameValuePairs
                                        .add(new BasicNameValuePair(
                                                "idCard",
                                                (SystemConstant.person.EM_IDCARD == null) ? SystemConstant.person.personCard
                                                        : SystemConstant.person.EM_IDCARD));
                                // The URL is first stored into the global SystemConstant field, so
                                // any other code reading that field sees the path last built here.
                                SystemConstant.QueryQuestionnaireByCode = SystemConstant.serverPath
                                        + "/mobile/getQuestionnaireByCode.do";
                                initDownload(handlerQueryQuestionnaire, nameValuePairs,
                                        SystemConstant.QueryQuestionnaireByCode);
                            }
                        }
                        break;
                }

            }
        };

        // Turns the questionnaire reply, a JSON array of Questions objects, into the state that
        // showQuestionsDialog reads. For a reply of three items, questionString and
        // questionStringFlags get length 3 with every flag false, three Questions are appended to
        // questionsList, and then the dialog is shown. An empty array shows nothing, and a JSON
        // error is ignored without a message.
        handlerQueryQuestionnaire = new Handler() {
            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                    case -2:
                    case -3:
                    case -4:
                        String messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 19:
                        Object obj = msg.obj;
                        if (obj != null && !"".equals(obj + "")) {
                            try {
                                JSONArray array = new JSONArray(obj + "");
                                if (array != null && array.length() > 0) {
                                    // The arrays are recreated for each reply, so their length
                                    // always equals the latest reply's item count.
                                    questionString=new String[array.length()];
                                    questionStringFlags=new boolean[array.length()];
                                    for (int i = 0; i < array.length(); i++) {
                                        // 获取每一个JsonObject对象
                                        Questions messageObjectReturn = new Gson()
                                                .fromJson(array.getString(i), Questions.class);
                                        questionsList.add(messageObjectReturn);
                                        questionString[i] = messageObjectReturn.getAskAnswer();
                                        questionStringFlags[i] = false;
                                    }
                                    showQuestionsDialog();
                                }
                            } catch (JSONException e) {
                            }
                        }
                        break;
                }

            }
        };

        // Shows the server's reply to a submitted questionnaire answer as a toast, but only when
        // it parses into a MessageObject whose message is non-null.
        handlerSubmit = new Handler() {
            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                    case -2:
                    case -3:
                    case -4:
                        String messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 19:
                        Object obj = msg.obj;
                        if (obj != null && !"".equals(obj + "")) {
                            MessageObject messageObjectReturn = new Gson().fromJson(
                                    obj + "", MessageObject.class);
                            if (messageObjectReturn != null
                                    && messageObjectReturn.getMessage() != null) {
                                Toast.makeText(mContext,
                                        messageObjectReturn.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }

            }
        };

        // 查询是否需要提示回复信息
        handlerCheckReply = new Handler(){
            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                    case -2:
                    case -3:
                    case -4:
                        String messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 19:
                        Object obj = msg.obj;
                        if (obj != null && !"".equals(obj + "")) {
                            try {
                                JSONObject json = new JSONObject(obj + "");
                                // The success flag is compared as a string, and the notice dialog
                                // opens when it equals "false", using the reply's message as the
                                // text. A missing key throws JSONException, which is ignored.
                                if (json.getString("success").equals("false")) {
                                    showNoticeDialog(json.getString("message"));
                                }
                            } catch (JSONException e) {
                            }

                        }
                        break;
                }

            }
        };

        // This and the next four handlers treat a non-empty JSON array on what 19 as new items
        // existing and open the matching list screen at once, with the same extras the drawer
        // uses: this one matches drawer position 0, handlerPush position 4, handlerRail position
        // 1, handlerUnit position 2 and handlerPersonal position 3. An empty array opens nothing.
        handlerPublish = new Handler() {
            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                    case -2:
                    case -3:
                    case -4:
                        String messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 19:
                        Object obj = msg.obj;
                        if (obj != null && !"".equals(obj + "")) {
                            try {
                                JSONArray array = new JSONArray(obj + "");
                                if (array.length() > 0) {
                                    Intent intent = new Intent(mContext,
                                            HealthyKnowledgePartyActivity.class);
                                    intent.putExtra("moduleName", "公告信息");
                                    mContext.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

            }
        };

        handlerPush = new Handler() {
            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                    case -2:
                    case -3:
                    case -4:
                        String messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 19:
                        Object obj = msg.obj;
                        if (obj != null && !"".equals(obj + "")) {
                            try {
                                JSONArray array = new JSONArray(obj + "");
                                if (array.length() > 0) {
                                    Intent intent = new Intent(mContext,
                                            PushMessagePartyActivity.class);
                                    intent.putExtra("moduleName", "温馨提示");
                                    mContext.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

            }
        };

        handlerRail = new Handler() {
            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                    case -2:
                    case -3:
                    case -4:
                        String messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 19:
                        Object obj = msg.obj;
                        if (obj != null && !"".equals(obj + "")) {
                            try {
                                JSONArray array = new JSONArray(obj + "");
                                if (array.length() > 0) {
                                    Intent intent = new Intent(mContext,
                                            PushOpenMessagePartyActivity.class);
                                    intent.putExtra("moduleName", "局务公开");
                                    // type selects the PushOpenMessagePartyActivity view: 3 here,
                                    // 2 in handlerUnit and 1 in handlerPersonal, matching the type
                                    // parameter sent with the corresponding request.
                                    intent.putExtra("type", 3);
                                    mContext.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

            }
        };

        handlerUnit = new Handler() {
            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                    case -2:
                    case -3:
                    case -4:
                        String messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 19:
                        Object obj = msg.obj;
                        if (obj != null && !"".equals(obj + "")) {
                            try {
                                JSONArray array = new JSONArray(obj + "");
                                if (array.length() > 0) {
                                    Intent intent = new Intent(mContext,
                                            PushOpenMessagePartyActivity.class);
                                    intent.putExtra("moduleName", "段务公开");
                                    intent.putExtra("type", 2);
                                    mContext.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

            }
        };

        handlerPersonal = new Handler() {
            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                    case -2:
                    case -3:
                    case -4:
                        String messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 19:
                        Object obj = msg.obj;
                        if (obj != null && !"".equals(obj + "")) {
                            try {
                                JSONArray array = new JSONArray(obj + "");
                                if (array.length() > 0) {
                                    Intent intent = new Intent(mContext,
                                            PushOpenMessagePartyActivity.class);
                                    intent.putExtra("moduleName", "温馨提示");
                                    intent.putExtra("type", 1);
                                    mContext.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

            }
        };

        // Reply to the survey-view check: when success is the string "false",
        // showInvestigateDialog invites the user to the mental health survey. Code -1 and codes -2
        // to -4 both just toast the String in obj.
        handlerIsView = new Handler() {
            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                        String failString = (String) msg.obj;
                        Toast.makeText(mContext,
                                failString, Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                    case -3:
                    case -4:
                        String messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 19:
                        Object obj = msg.obj;
                        if (obj != null && !"".equals(obj + "")) {
                            // 触发是否查询心理健康调查
                            try {
                                JSONObject json = new JSONObject(obj + "");
                                if (json.getString("success").equals("false")) {
                                    showInvestigateDialog();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };

        // 首次请求需要显示心理健康测试
        handlerNeedInterView = new Handler() {
            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                        String failString = (String) msg.obj;
                        Toast.makeText(mContext,
                                failString, Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                    case -3:
                    case -4:
                        String messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 19:
                        Object obj = msg.obj;
                        if (obj != null && !"".equals(obj + "")) {
                            // 触发是否需要心理健康访谈
                            try {
                                JSONObject json = new JSONObject(obj + "");
                                // The condition is the opposite of handlerIsView: success equal to
                                // "true" opens the interview dialog, and the reply's message
                                // becomes its text.
                                if (json.getString("success").equals("true")) {
                                    showMentalInvestigateDialog(json.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };

        // All of the following requests start at once on their own background threads, so their
        // replies, and any screens or dialogs they open, can arrive in any order.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("code",
                "code1"));
        nameValuePairs
                .add(new BasicNameValuePair(
                        "idCard",
                        (null == SystemConstant.person.EM_IDCARD) ? SystemConstant.person.personCard
                                : SystemConstant.person.EM_IDCARD));
        SystemConstant.QueryQuestions = SystemConstant.serverPath
                + "/mobile/getIsHaveQuestions.do";
        initDownload(handlerQueryQuestions, nameValuePairs,
                SystemConstant.QueryQuestions);

        // This endpoint takes the id card under the parameter name sfzh rather than idCard.
        List<NameValuePair> nameValuePairsCheckReply = new ArrayList<NameValuePair>();
        nameValuePairsCheckReply
                .add(new BasicNameValuePair(
                        "sfzh",
                        (null == SystemConstant.person.EM_IDCARD) ? SystemConstant.person.personCard
                                : SystemConstant.person.EM_IDCARD));
        SystemConstant.QueryIsCheckReply = SystemConstant.serverPath
                + "/mobile/isCheckReply.do";
        initDownload(handlerCheckReply, nameValuePairsCheckReply, SystemConstant.QueryIsCheckReply);

        // The publish and push requests filter by the infoType label, which is the same label
        // later passed as moduleName when the result screen opens.
        List<NameValuePair> nameValuePairspublish = new ArrayList<NameValuePair>();
        nameValuePairspublish
                .add(new BasicNameValuePair(
                        "infoType",
                        "公告信息"));
        SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath
                + "/mobile/queryPublicInfo.do";
        initDownload(handlerPublish, nameValuePairspublish,
                SystemConstant.DownloadModuleDynamicInfor);

        List<NameValuePair> nameValuePairsInformation = new ArrayList<NameValuePair>();
        nameValuePairsInformation
                .add(new BasicNameValuePair(
                        "infoType",
                        "温馨提示"));
        SystemConstant.GetPushInfor = SystemConstant.serverPath
                + "/mobile/queryZDRQList.do";
        initDownload(handlerPush, nameValuePairsInformation,
                SystemConstant.GetPushInfor);


        // The three sendPersonnelMattersInfo requests share one URL and differ only in type (3, 2,
        // 1); each reports to its own handler, so a reply for one type opens only its own screen.
        List<NameValuePair> nameValuePairsRail = new ArrayList<NameValuePair>();
        nameValuePairsRail
                .add(new BasicNameValuePair(
                        "type",
                        "3"));
        SystemConstant.SendPersonnelMattersInfo = SystemConstant.serverPath
                + "/mobile/sendPersonnelMattersInfo.do";
        initDownload(handlerRail, nameValuePairsRail,
                SystemConstant.SendPersonnelMattersInfo);


        List<NameValuePair> nameValuePairsUnit = new ArrayList<NameValuePair>();
        nameValuePairsUnit
                .add(new BasicNameValuePair(
                        "type",
                        "2"));
        SystemConstant.SendPersonnelMattersInfo = SystemConstant.serverPath
                + "/mobile/sendPersonnelMattersInfo.do";
        initDownload(handlerUnit, nameValuePairsUnit,
                SystemConstant.SendPersonnelMattersInfo);

        List<NameValuePair> nameValuePairsPersonal = new ArrayList<NameValuePair>();
        nameValuePairsPersonal
                .add(new BasicNameValuePair(
                        "type",
                        "1"));
        SystemConstant.SendPersonnelMattersInfo = SystemConstant.serverPath
                + "/mobile/sendPersonnelMattersInfo.do";
        initDownload(handlerPersonal, nameValuePairsPersonal,
                SystemConstant.SendPersonnelMattersInfo);

        // queryIsView and getMentalHealthPersonnel are sent with an empty parameter list.
        List<NameValuePair> nameValuePairsView = new ArrayList<NameValuePair>();
        SystemConstant.QueryIsView = SystemConstant.serverPath
                + "/mobile/queryIsView.do";
        initDownload(handlerIsView, nameValuePairsView,
                SystemConstant.QueryIsView);

        List<NameValuePair> nameValuePairsInterView = new ArrayList<NameValuePair>();
        SystemConstant.QueryInterview = SystemConstant.serverPath
                + "/mobile/getMentalHealthPersonnel.do";
        initDownload(handlerNeedInterView, nameValuePairsInterView,
                SystemConstant.QueryInterview);

        // packgeName must be set before cauchException installs the crash handler, because
        // saveCatchInfo2File builds the crash folder path from it.
        packgeName = getPackageName();
        cauchException();

        // 实例化Handler
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                        String failString = (String) msg.obj;
                        Toast.makeText(mContext,
                                failString, Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                    case -3:
                    case -4:
                        String messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                    // what 19 comes from GetPartyCallInforThread with a JSONObject in obj. When
                    // success is true, its msg field holds a JSON array in string form whose items
                    // become MeetingInfo entries. Whatever the outcome (success false with a
                    // toast, no success key, or items added), exactly one follow-up
                    // GetPartyCallInforThread with join "0,1" and state "-1" is started toward
                    // handlerMore; the empty-array branch starts it itself and returns, so the
                    // shared start below is not reached a second time.
                    case 19:
                        try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            boolean has = jsonObject.has("success");
                            if (has) {
                                boolean success = jsonObject.getBoolean("success");
                                // The list is cleared whenever a success key is present, so each
                                // run of the getData chain starts counting from zero; handlerMore
                                // and handlerCenter only append.
                                queryNewsMessageList.clear();
                                if (success) {
                                    String jsonArray1 = jsonObject.getString("msg");
                                    JSONArray jsonArray2 = new JSONArray(jsonArray1);
                                    queryNewsMessageList.clear();
                                    if (jsonArray2.length() == 0) {
                                        GetPartyCallInforThread thread = new GetPartyCallInforThread(handlerMore
                                                , "1", "0,1", "-1");
                                        thread.start();
                                        return;
                                    } else {
                                        for (int i = 0; i < jsonArray2.length(); i++) {
                                            final MeetingInfo feedback = new Gson().fromJson(jsonArray2.getString(i),
                                                    MeetingInfo.class);
                                            queryNewsMessageList.add(feedback);
                                        }
                                    }
                                } else {
                                    String errorMsg = jsonObject.optString("msg");
                                    Toast.makeText(MainRetireActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                            GetPartyCallInforThread thread = new GetPartyCallInforThread(
                                    handlerMore, "1", "0,1", "-1");
                            thread.start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:// 一对一弹出框
                        try {
                            // what 2 carries a raw WebSocket text payload from KeepConnection. It
                            // is parsed as TrainInfor and shown in a dialog; any failure,
                            // including a payload that is not TrainInfor JSON, is swallowed and no
                            // dialog appears.
                            Gson gson = new Gson();
                            String jsonString = (String) msg.obj;
                            final TrainInfor trainInfor = gson.fromJson(jsonString,
                                    TrainInfor.class);
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setMessage(trainInfor.getPUSH_MESSAGE());
                            // Falls back to the default title when PUSH_TITLE is null or empty.
                            builder.setTitle((trainInfor.getPUSH_TITLE() == null
                                    || "".equals(trainInfor.getPUSH_TITLE())) ? "温馨提示"
                                    : trainInfor.getPUSH_TITLE());
                            builder.setPositiveButton("确定",
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            String moduleName = "个人中心";
                                            String moduleContent = "培训记录";
                                            // Tapping OK logs a training-record visit under the
                                            // personal centre module with the three-argument
                                            // setLogInfo, so the item's CLASS_NO goes out as
                                            // typeId; the reply goes to handlerQuery.
                                            List<NameValuePair> nameValuePairs2 = setLogInfo
                                                    (moduleName, moduleContent, trainInfor.CLASS_NO);
                                            SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                                            initDownload(handlerQuery, nameValuePairs2,
                                                    SystemConstant.AddLogInfoList);
                                        }
                                    });
                            builder.create().show();
                        } catch (Exception e) {
                        }
                        break;
                    // what 20 expects a JSONObject in obj and shows its msg field; a missing msg
                    // only prints a stack trace.
                    case 20:
                        JSONObject orgArr = (JSONObject) msg.obj;
                        try {
                            Toast.makeText(mContext,
                                    orgArr.getString("msg")
                                            .toString(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                }
            }
        };
        // 实例化Handler
        handlerMore = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                        String failString = (String) msg.obj;
                        Toast.makeText(mContext,
                                failString, Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                    case -3:
                    case -4:
                        String messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                    // Second step of the getData chain, fed by GetPartyCallInforThread with join
                    // "0,1". It parses like handler's what 19 but appends to queryNewsMessageList
                    // without clearing, then always starts exactly one
                    // GetCenterStudyNoticeInforThread that reports to handlerCenter.
                    case 19:
                        try {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            boolean has = jsonObject.has("success");
                            if (has) {
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    String jsonArray1 = jsonObject.getString("msg");
                                    JSONArray jsonArray2 = new JSONArray(jsonArray1);
                                    if (jsonArray2.length() == 0) {
                                        GetCenterStudyNoticeInforThread thread = new GetCenterStudyNoticeInforThread(handlerCenter
                                                , "1");
                                        thread.start();
                                        return;
                                    } else {
                                        for (int i = 0; i < jsonArray2.length(); i++) {
                                            final MeetingInfo feedback = new Gson().fromJson(jsonArray2.getString(i),
                                                    MeetingInfo.class);
                                            queryNewsMessageList.add(feedback);
                                        }
                                    }
                                } else {
                                    String errorMsg = jsonObject.optString("msg");
                                    Toast.makeText(MainRetireActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                            GetCenterStudyNoticeInforThread thread = new GetCenterStudyNoticeInforThread(
                                    handlerCenter, "1");
                            thread.start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 20:
                        JSONObject orgArr = (JSONObject) msg.obj;
                        try {
                            Toast.makeText(mContext,
                                    orgArr.getString("msg")
                                            .toString(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                }
            }
        };

        // Last step of the getData chain. The reply is a JSONArray of StudyNotice objects, turned
        // back into text here and reparsed. After appending, the message-tab badge is set to the
        // total list size: for example, 2 meeting items from handler, 1 from handlerMore and 3
        // study notices give a badge of 6.
        handlerCenter = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                String messageString = null;
                super.handleMessage(msg);
                switch (msg.what) {
                    case -1:
                        String faile = (String) msg.obj;
                        Toast.makeText(mContext,
                                faile, Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                    case -3:
                    case -4:
                        messageString = (String) msg.obj;
                        Toast.makeText(mContext,
                                messageString, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(mContext,
                                "登录成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 19:
                        Object obj = msg.obj;
                        try {
                            if (obj != null && !"".equals(obj + "")) {
                                JSONArray array2 = new JSONArray(obj + "");
                                // An empty array still updates the badge and may open
                                // MyPartyCallActivity, since the first two steps may already have
                                // filled the list; the code then returns without running the
                                // identical block below.
                                if (array2.length() == 0) {
                                    setBadgeview(queryNewsMessageList.size());
                                    // isFirst makes MyPartyCallActivity open automatically at most
                                    // once per activity instance, however often the chain reruns
                                    // from onResume or onActivityResult.
                                    if (queryNewsMessageList != null && queryNewsMessageList.size() > 0 && isFirst) {
                                        Intent intent2 = new Intent(mContext,
                                                MyPartyCallActivity.class);
                                        mContext.startActivity(intent2);
                                        isFirst = false;
                                    }
                                    return;
                                } else {

                                    // Each array item is reparsed with Gson into a StudyNotice and
                                    // appended after the meeting items from the first two steps.
                                    for (int i = 0; i < array2.length(); i++) {
                                        // 获取每一个JsonObject对象
                                        StudyNotice qnm = new Gson()
                                                .fromJson(array2.get(i)
                                                        .toString(), StudyNotice.class);
                                        queryNewsMessageList.add(qnm);
                                    }
                                }
                            }
                            // Also reached when obj is null or empty, in which case only the items
                            // gathered by the first two steps are counted.
                            setBadgeview(queryNewsMessageList.size());
                            if (queryNewsMessageList != null && queryNewsMessageList.size() > 0 && isFirst) {
                                Intent intent2 = new Intent(mContext,
                                        MyPartyCallActivity.class);
                                mContext.startActivity(intent2);
                                isFirst = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        };

        // 保持唤醒并启动WebSocket心跳连接
        acquireWakeLock();
        // handler must already be assigned here, because the thread keeps the reference it
        // receives and posts connection events and pushed messages to it.
        keepConnectionThread = new KeepConnection(handler);
        keepConnectionThread.start();
        setPubOnClickListener();
    }

    private Boolean isFirst = true;
    private String packgeName;
    private final int QueryPartyCall = 1;


    /**
     * Starts the three-step notice chain with join "-1" and state "1"; replies go to handler,
     * which continues through handlerMore and handlerCenter. Called from onResume and
     * onActivityResult, each time only when a party organisation sid is present.
     */
    private void getData() {
        GetPartyCallInforThread thread = new GetPartyCallInforThread(
                handler, "1", "-1", "1");
        thread.start();
    }

    /**
     * Background request to the meeting info endpoint. card, join and state are sent as form
     * parameters. Every outcome is posted to mHandler: what 19 with a parsed JSONObject, or -2
     * with a String holding either the raw reply, a login-expired message or a network message.
     */
    class GetPartyCallInforThread extends Thread {
        public Handler mHandler;
        public String isNull;
        public String join;
        public String state;

        public GetPartyCallInforThread(Handler handler, String isNull, String join, String state) {
            this.mHandler = handler;
            this.isNull = isNull;
            this.join = join;
            this.state = state;
        }

        @Override
        public void run() {
            try {
                PartyNetConnectService mNetConnectService = new PartyNetConnectService();
                // This URL is built from SystemConstant.PartyRequestServer rather than serverPath
                // like the other requests in this class.
                SystemConstant.GetUserMettingInfo = SystemConstant.PartyRequestServer
                        + "/mobile/userMettingInfo.do";
                String queryURLString = SystemConstant.GetUserMettingInfo;
                String sfzh = (null == SystemConstant.person.EM_IDCARD) ? SystemConstant.person.personCard
                        : SystemConstant.person.EM_IDCARD;
                // Without an id card no request is made and the handler receives -2 asking the
                // user to log in again.
                if (sfzh != null && !"".equals(sfzh)) {
                    mNetConnectService.setEntityParams("card", sfzh);
                    mNetConnectService.setEntityParams("join", join);
                    mNetConnectService.setEntityParams("state", state);
                    mNetConnectService.connect(queryURLString);
                    mNetConnectService.parse();
                    String responseString = mNetConnectService.getString();
                    // A null or empty reply posts nothing, so the chain stops at this step without
                    // any message.
                    if (responseString != null && !responseString.equals("")) {
                        try {
                            // The parsed JSONObject itself, not the text, goes in obj; handler and
                            // handlerMore cast obj back to JSONObject.
                            JSONObject jo = new JSONObject(responseString);
                            Message sendmsg = Message.obtain();
                            sendmsg.what = 19;
                            sendmsg.obj = jo;
                            mHandler.sendMessage(sendmsg);
                        } catch (JSONException e) {
                            // A reply that is not a JSON object is passed on as -2 with the raw
                            // text, which the receiving handler shows as a toast.
                            e.printStackTrace();
                            Message sendmsg = Message.obtain();
                            sendmsg.what = -2;
                            sendmsg.obj = responseString;
                            mHandler.sendMessage(sendmsg);
                        }
                    }
                } else {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = -2;
                    sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
                    mHandler.sendMessage(sendmsg);
                }

            } catch (Exception e) {
                // Any other failure, such as a connection error, is reported as -2 with a generic
                // network message; nothing is retried.
                Message sendmsg = Message.obtain();
                sendmsg.what = -2;
                sendmsg.obj = "请检查网络是否连通";
                mHandler.sendMessage(sendmsg);
            }
        }
    }

    /**
     * Builds the form for the addLogInfoList endpoint: one operation by the current user,
     * identified by id card and name (EM_ fields first, person fields as fallback), with the
     * module name as operatorType and the action as operatorContent.
     */
    public ArrayList<NameValuePair> setLogInfo(String moduleName,
                                               String moduleContent) {
        ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();// 参数
        values.add(new BasicNameValuePair("operationNum", "1"));
        values.add(new BasicNameValuePair("operator",
                (null == SystemConstant.person.EM_IDCARD) ? SystemConstant.person.personCard
                        : SystemConstant.person.EM_IDCARD));
        values.add(new BasicNameValuePair("operatorName",
                (null == SystemConstant.person.EM_NAME) ? SystemConstant.person.personName
                        : SystemConstant.person.EM_NAME));
        values.add(new BasicNameValuePair("operatorType", moduleName));
        values.add(new BasicNameValuePair("operatorContent",
                moduleContent));
        return values;
    }

    /**
     * Same fields as the two-argument form plus typeId, used when the logged item has its own id,
     * such as a training class number.
     */
    public ArrayList<NameValuePair> setLogInfo(String moduleName,
                                               String moduleContent, String typeId) {
        ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();// 参数
        values.add(new BasicNameValuePair("operationNum", "1"));
        values.add(new BasicNameValuePair("operator",
                (null == SystemConstant.person.EM_IDCARD) ? SystemConstant.person.personCard
                        : SystemConstant.person.EM_IDCARD));
        values.add(new BasicNameValuePair("operatorName",
                (null == SystemConstant.person.EM_NAME) ? SystemConstant.person.personName
                        : SystemConstant.person.EM_NAME));
        values.add(new BasicNameValuePair("operatorType", moduleName));
        values.add(new BasicNameValuePair("operatorContent",
                moduleContent));
        values.add(new BasicNameValuePair("typeId", typeId));
        return values;
    }

    /**
     * Installs a process-wide handler that writes a crash file and then hands the exception on.
     * Because this runs in every onCreate, a recreated activity finds the previous instance's
     * handler already installed; unwrapping its defaultHandler keeps the chain one level deep
     * instead of nesting a new wrapper each time.
     */
    private void cauchException() {
        uncaughtExceptionHandler = new MyUncaughtExceptionHandler();// 异常捕获
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        uncaughtExceptionHandler.defaultHandler = (previous instanceof MyUncaughtExceptionHandler)
                ? ((MyUncaughtExceptionHandler) previous).defaultHandler : previous;

        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    /**
     * 保存异常信息到sd卡上
     *
     * @param ex
     * @return 文件名
     */
    private String saveCatchInfo2File(Throwable ex) {

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Each cause in the chain is printed into the same text as well, one trace after another.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();

        String fileName = null;
        try {
            // 设置日期格式
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String time = formatter.format(new Date());
            // The name comes from the current local time; a crash at 14:05:02 gives a name ending
            // in -14-05-02.txt, and two crashes within the same second write to the same file
            // name.
            fileName = time + ".txt";
            System.out.println("fileName:" + fileName);
            // Nothing is written when external storage is not mounted, yet the timestamp name is
            // still returned.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                String path = Environment.getExternalStorageDirectory()
                        + "/" + "ExampleOrgApp" + "/" + packgeName
                        + "/crash/";

                File dir = new File(path);
                // An empty name is returned when the crash folder neither exists nor can be
                // created.
                if (!dir.exists() && !dir.mkdirs()) {
                    fileName = "";
                } else {
                    System.out.println("path + fileName:" + path + fileName);
                    FileOutputStream fos = new FileOutputStream(path + fileName);
                    fos.write(result.getBytes());
                    fos.close();
                }
            }

        } catch (Exception e) {
            System.out.println("an error occured while writing file..."
                    + e.getMessage());
            // Write errors return null; the only caller ignores the return value either way.
            return null;
        }
        return fileName;

    }

    private MyUncaughtExceptionHandler uncaughtExceptionHandler;

    /**
     * Wraps whatever default handler was installed before, so the platform's normal crash handling
     * still runs after the trace file is saved.
     */
    private class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler defaultHandler;

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            saveCatchInfo2File(ex);
            // When no earlier handler existed, handling ends here once the trace is saved.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }

    }

    /**
     * Shows a fixed release-notes dialog whose only button dismisses it.
     */
    private void showUpdateNotice() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("一、此次更新增加了以下功能：\n\t\t1、职工通勤集中签票；\n\t\t2、一卡通遗失补办；\n\t\t3、岗位培训合格证补办；\n\t\t4、列车时刻查询；\n\t\t5、积分兑奖。\n二、修复已知bug");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Starts one background download for the given form parameters and URL. Results reach the
     * Handler passed in; the handlers in this class read what 19 as the reply text and negative
     * codes as an error String. Each call starts its own thread, so concurrent calls finish in no
     * fixed order.
     */
    public void initDownload(Handler handler, List<NameValuePair> value,
                             String urls) {
        DownloadTaskNetObserve downloadTaskNetObserve = new DownloadTaskNetObserve(handler);
        DownloadThread mDownloadThread = new DownloadThread(handler, value,
                urls, downloadTaskNetObserve);
        mDownloadThread.start();
    }

    /**
     * Ten drawer entries in the fixed order onItemClick relies on: announcements, bureau, section,
     * personal, health, news, statistics, share, clean-up and logout.
     */
    private void initData() {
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

    /**
     * Each bottom button moves the pager and sets all four buttons' checked states by hand;
     * swiping goes the other way, through onPageSelected.
     */
    private void listener() {
        /**
         * 设置监听事件
         */
        // 首页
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
        // 消息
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
        // 通知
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
        // 我的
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
        // Swiping keeps the bottom buttons in step by checking only the button for the newly
        // selected page.
        noViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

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
                }
            }
        });
        // Drag callbacks are registered but do nothing.
        mDragLayout
                .setOnLayoutDragingListener(new DragLayout.OnLayoutDragingListener() {

                    @Override
                    public void onOpen() {
                    }

                    @Override
                    public void onDraging(float fraction) {
                    }

                    @Override
                    public void onClose() {

                    }
                });
        // Branches on the row position from initData; any position not listed, which is 9 for the
        // last entry, logs out.
        left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == 0) {// 公告信息
                    Intent intent3 = new Intent(mContext,
                            HealthyKnowledgePartyActivity.class);
                    intent3.putExtra("moduleName", "公告信息");
                    mContext.startActivity(intent3);
                } else if (position == 1) {// 局务公开
                    Intent intent3 = new Intent(mContext,
                            PushOpenMessagePartyActivity.class);
                    intent3.putExtra("moduleName", "局务公开");
                    intent3.putExtra("type", 3);
                    mContext.startActivity(intent3);
                } else if (position == 2) {// 段务公开
                    Intent intent3 = new Intent(mContext,
                            PushOpenMessagePartyActivity.class);
                    intent3.putExtra("moduleName", "段务公开");
                    intent3.putExtra("type", 2);
                    mContext.startActivity(intent3);
                } else if (position == 3) {// 个人
                    Intent intent3 = new Intent(mContext,
                            PushOpenMessagePartyActivity.class);
                    intent3.putExtra("moduleName", "温馨提示");
                    intent3.putExtra("type", 1);
                    mContext.startActivity(intent3);
                } else if (position == 4) {// 健康提示
                    Intent intent2 = new Intent(mContext,
                            PushMessagePartyActivity.class);
                    intent2.putExtra("moduleName", "温馨提示");
                    mContext.startActivity(intent2);
                } else if (position == 5) {// 铁路新闻资讯
                    Intent intent2 = new Intent(MainRetireActivity.this, MyRaiwayNewsInformationActivity.class);
                    startActivity(intent2);
                } else if (position == 6) {
                    // The statistics page is opened in QuestionnaireActivity as a URL with query
                    // parameters rather than posted as a form.
                    SystemConstant.StatisticalQueryString = SystemConstant.serverPath
                            + "/admin/getLogInfoListCount.do";
                    // Here personCard is preferred and EM_IDCARD is used only when personCard is
                    // null, the reverse of the choice made elsewhere in this class.
                    String webUrlString = SystemConstant.StatisticalQueryString + "?idCard="
                            + ((SystemConstant.person.personCard == null) ? SystemConstant.person.EM_IDCARD : SystemConstant.person.personCard)
                            + "&sid=" + SystemConstant.person.sid;

                    Intent intent = new Intent(MainRetireActivity.this,
                            QuestionnaireActivity.class);
                    intent.putExtra("path", webUrlString);
                    startActivity(intent);
                } else if (position == 7) {
                    showShareDialog();
                } else if (position == 8) {
                    // Deletes the download folder when present; a missing folder is reported as
                    // already clean.
                    if (directory.exists()) {
                        boolean isCompleteClean = deleteDirectory(directory);
                        if (true == isCompleteClean) {
                            Toast.makeText(mContext,
                                    "清理完成", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext,
                                "清理完成", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Logging out opens the login screen, replaces the global person with a new
                    // Person and finishes this activity; no logout request is sent on this path,
                    // unlike the back-key exit in onKeyUp.
                    Intent intent = new Intent(MainRetireActivity.this, com.talroza.myloginproject.MainActivity.class);
                    startActivity(intent);
                    SystemConstant.person = new Person();
                    finish();
                }
            }

        });

    }

    /**
     * One-button notice dialog used by handlerCheckReply to show the server's message.
     */
    @SuppressLint("InflateParams")
    protected void showNoticeDialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * When a started screen returns RESULT_OK and the user belongs to a party organisation, the
     * notice chain runs again to refresh the badge.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (SystemConstant.partyOrganizationSid == null || "".equals(SystemConstant.partyOrganizationSid))
                return;
            getData();
        }
    }


    /**
     * Invites the user to the mental health survey. Accepting opens QuestionnaireActivity on a URL
     * carrying the id card and sid, and logs the visit with the two-argument setLogInfo; the log
     * reply goes to handlerNotice and is dropped. Declining only dismisses.
     */
    @SuppressLint("InflateParams")
    protected void showInvestigateDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("为了您的健康，请您参与心理健康调查问卷");
        builder.setPositiveButton("确定参与",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        SystemConstant.QueryMentalHealthTopic = SystemConstant.serverPath
                                + "/mobile/queryMentalHealthTopic.do";
                        // The id card uses the EM_IDCARD-then-personCard choice, and sid is
                        // appended unchanged, so a null sid appears as the text null in the URL.
                        String webUrlString = SystemConstant.QueryMentalHealthTopic
                                + "?idCard="
                                + ((null == SystemConstant.person.EM_IDCARD) ? SystemConstant.person.personCard
                                : SystemConstant.person.EM_IDCARD) + "&sid="
                                + SystemConstant.person.sid;

                        Intent intent2 = new Intent(mContext,
                                QuestionnaireActivity.class);
                        intent2.putExtra("path", webUrlString);
                        mContext.startActivity(intent2);

                        SystemConstant.AddLogInfoList = SystemConstant.serverPath
                                + "/admin/addLogInfoList.do";
                        List<NameValuePair> nameValuePairs = setLogInfo(
                                "个人中心", "心理健康调查问卷");
                        initDownload(handlerNotice, nameValuePairs,
                                SystemConstant.AddLogInfoList);

                    }
                })
                .setNegativeButton("下次再说",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.dismiss();

                            }
                        });
        builder.create().show();
    }


    /**
     * Same flow as showInvestigateDialog but with server-supplied text and the mentalHealthEAP
     * page; the visit is logged with the same module and content labels.
     */
    @SuppressLint("InflateParams")
    protected void showMentalInvestigateDialog(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        SystemConstant.QueryMentalHealth = SystemConstant.serverPath
                                + "/mobile/mentalHealthEAP.do";
                        String webUrlString = SystemConstant.QueryMentalHealth
                                + "?idCard="
                                + ((null == SystemConstant.person.EM_IDCARD) ? SystemConstant.person.personCard
                                : SystemConstant.person.EM_IDCARD) + "&sid="
                                + SystemConstant.person.sid;

                        Intent intent2 = new Intent(mContext,
                                QuestionnaireActivity.class);
                        intent2.putExtra("path", webUrlString);
                        mContext.startActivity(intent2);

                        SystemConstant.AddLogInfoList = SystemConstant.serverPath
                                + "/admin/addLogInfoList.do";
                        List<NameValuePair> nameValuePairs = setLogInfo(
                                "个人中心", "心理健康调查问卷");
                        initDownload(handlerNotice, nameValuePairs,
                                SystemConstant.AddLogInfoList);

                    }
                })
                .setNegativeButton("下次再说",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.dismiss();

                            }
                        });
        builder.create().show();
    }

    /**
     * Plain Handler used only as the target of the log uploads from the two survey dialogs; it has
     * no handleMessage override, so the replies are dropped.
     */
    private Handler handlerNotice = new Handler();

    /**
     * Shows the bundled barcode image in a zoomable PhotoView; both buttons only dismiss.
     */
    @SuppressLint("InflateParams")
    protected void showShareDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.barcode_infor, null);
        PhotoView my_barcode_image = (PhotoView) v.findViewById(R.id.my_barcode_image);
        my_barcode_image.setImageDrawable(getResources().getDrawable(R.drawable.barcode_img));
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("二维码分享");
        builder.setContentView(v);
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }

    /**
     * Builds one checkbox per entry of questionsList and allows at most three ticks. The title and
     * the question code sent with the answer both come from questionsList.get(0), so at least one
     * question must be present; handlerQueryQuestionnaire calls this only for a non-empty reply.
     */
    @SuppressLint("InflateParams")
    protected void showQuestionsDialog() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(8, 8, 8, 8);
        View v = LayoutInflater.from(this).inflate(
                R.layout.dynamic_question_infor, null);
        LinearLayout dynamicQuesLine = (LinearLayout) v
                .findViewById(R.id.dynamicQuesLine);

        // Checkboxes go into cb_topic in questionsList order, so checkbox i maps to
        // questionStringFlags[i] and questionsList.get(i).
        for (int index = 0; index < questionsList.size(); index++) {
            CheckBox cb_to = new CheckBox(mContext);
            cb_to.setText(questionsList.get(index).getAskAnswer());
            cb_to.setTextColor(Color.rgb(0, 128, 0));
            cb_to.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            cb_to.setPadding(2, 0, 0, 0);
            dynamicQuesLine.addView(cb_to, lp);
            cb_topic.add(cb_to);
        }

        for (int in = 0; in < cb_topic.size(); in++) {
            final int ind = in;
            cb_topic.get(ind).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                // Counts the flags already set before accepting a new tick. With
                                // flags true, true, false, false, ticking the third gives a count
                                // of 2 and is accepted; ticking the fourth next reaches 3, so it
                                // is rejected.
                                int maxNumber = 0;
                                for (int i = 0; i < questionStringFlags.length; i++) {
                                    if (questionStringFlags[i]) {
                                        maxNumber++;
                                        if (maxNumber >= 3) {
                                            Toast.makeText(mContext,
                                                    "最多可同时选三项,请确认", Toast.LENGTH_SHORT)
                                                    .show();
                                            // Unchecking here fires this listener again with
                                            // isChecked false, which only sets a flag that is
                                            // already false.
                                            cb_topic.get(ind).setChecked(false);
                                            return;
                                        }
                                    }
                                }
                                questionStringFlags[ind] = true;

                            } else {
                                questionStringFlags[ind] = false;
                            }
                        }
                    });
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(questionsList.get(0).getTitle());
        builder.setContentView(v);
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joins the askCode of every ticked question with commas. Ticking
                        // questions 0 and 2 with codes A and C gives "A,C,", and the trailing
                        // comma is cut off before sending.
                        String answer = "";
                        for (int i = 0; i < questionStringFlags.length; i++) {
                            if (questionStringFlags[i]) {
                                answer = answer
                                        + questionsList.get(i).getAskCode()
                                        + ",";
                            }
                        }
                        // With nothing ticked the dialog stays open and a toast asks for a choice.
                        if (answer.length() > 0) {
                            answer = answer.substring(0,
                                    answer.length() - 1);
                        } else {
                            Toast.makeText(mContext,
                                    "请先选择喜欢的积分兑换方式", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        List<NameValuePair> nameValuePairsQuestion = new ArrayList<NameValuePair>();
                        nameValuePairsQuestion.add(new BasicNameValuePair("code",
                                questionsList.get(0).getQuestionCode()));
                        nameValuePairsQuestion.add(new BasicNameValuePair("askCode", answer));
                        nameValuePairsQuestion.add(new BasicNameValuePair(
                                "idCard",
                                (SystemConstant.person.EM_IDCARD == null) ? SystemConstant.person.personCard
                                        : SystemConstant.person.EM_IDCARD));
                        SystemConstant.AddQuestionsResult = SystemConstant.serverPath
                                + "/mobile/addQuestionsResult.do";
                        initDownload(handlerSubmit, nameValuePairsQuestion,
                                SystemConstant.AddQuestionsResult);
                        // The dialog closes right after the submit request starts; the server's
                        // answer arrives later in handlerSubmit.
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }

    /**
     * Finds the views and sets up the drawer list, the name label and the pager; must run before
     * listener() and before any handler touches these views.
     */
    private void init() {
        mDragLayout = (DragLayout) findViewById(R.id.dl);
        left_listview = (ListView) findViewById(R.id.left_listview);
        initData();
        adapter = new ContentAdapter(this, list);
        left_listview.setAdapter(adapter);
        item_person = (TextView) findViewById(R.id.item_person);
        // Shows EM_NAME when present, otherwise personName.
        String dataString = null;
        if (SystemConstant.person.EM_NAME == null) {
            dataString = SystemConstant.person.personName;
        } else {
            dataString = SystemConstant.person.EM_NAME;
        }
        item_person.setText(dataString);

        // The content layout receives the drawer container, so mDragLayout must be found first.
        mMainContent = (MainContentLayout) findViewById(R.id.mainContent);
        mMainContent.setDragLayout(mDragLayout);
        noViewPager = (NoViewPager) findViewById(R.id.noViewPager);
        btn_homepage = (RadioButton) findViewById(R.id.btn_homepage);
        btn_business = (RadioButton) findViewById(R.id.btn_business);
        btn_grouping = (RadioButton) findViewById(R.id.btn_grouping);
        btn_personal = (RadioButton) findViewById(R.id.btn_personal);
        // The tab constants 0 to 3 are the page indexes used with this adapter through
        // setCurrentItem and onPageSelected.
        FragmentRetireAdapter adapter = new FragmentRetireAdapter(
                getSupportFragmentManager(), 4, 0);
        noViewPager.setAdapter(adapter);
        noViewPager.setScrollble(true);

        iv_pub=(ImageView) findViewById(R.id.iv_pub);
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     * @return 始终返回true
     */
    private static boolean deleteDirectory(File dir) {
        // Depth-first: files are deleted directly, and a directory has its children removed first
        // so it is empty when its own delete is tried.
        if (dir.isFile()) {
            dir.delete();
        } else {
            // list() returns null for an unreadable path or one that is not a directory, in which
            // case only the final delete is tried.
            String children[] = dir.list();
            if (children != null)
            for (String child : children) {
                File sub = new File(dir.getAbsolutePath() + "/" + child);
                deleteDirectory(sub);
            }
            dir.delete();
        }
        return true;
    }

    //退出系统的控制
    private long firstTime = 0;

    /**
     * Back key: the first press shows a toast and records the time, and a second press within 2000
     * ms exits. Because firstTime starts at 0, the very first press always counts as a first
     * press.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // For example, presses at t and t+1500 ms exit; presses at t and t+2500 ms only
                // show the toast again and restart the window from the second press.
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
                    // Exiting stops the music, starts a logout request on a background thread,
                    // finishes the activity and clears the global person. The logout thread read
                    // the sid when it was constructed, so clearing person afterwards does not
                    // change the request.
                    LoginOutThread loginOutThread = new LoginOutThread();
                    loginOutThread.start();
                    finish();
                    // 退出应用后，同时消除所有信息
                    SystemConstant.person =new Person();
                }

        }
        return super.onKeyUp(keyCode, event);
    }

    class LoginOutThread extends Thread {
        /**
         * This initialiser runs on the creating thread while the object is built, so it reads the
         * sid before the caller resets SystemConstant.person.
         */
        private final String sid = SystemConstant.person.sid;

        @Override
        public void run() {
            super.run();
            // Posts sid to mobileLogout.do; the reply and any error are ignored.
            try {

                NetConnectService mNetConnectService = new NetConnectService();

                mNetConnectService.setEntityParams("sid", sid);
                SystemConstant.MobileLogout = SystemConstant.serverPath
                        + "/mobile/mobileLogout.do";
                String loginURLString = SystemConstant.MobileLogout;
                mNetConnectService.connect(loginURLString);
                mNetConnectService.parse();
            } catch (Exception e) {

            }

        }

    }

    /**
     * On every resume: refresh the name label from personName, log in again from stored
     * credentials if the global person has no name, make sure the wake lock is held, and rerun the
     * notice chain when a party organisation sid exists.
     */
    @SuppressLint("WorldReadableFiles")
    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        item_person.setText(SystemConstant.person.personName);
        if (null == SystemConstant.person.getPersonName()) {
            // 如果没有人员信息，重新进行登录，一定要做好异常处理
            sp = this.getSharedPreferences("userInfo",
                    Context.MODE_PRIVATE);
            // Stored credentials come from the private userInfo preferences; missing values become
            // empty strings, and the login is still attempted with them.
            final String userName = sp.getString("account", "");
            final String password = sp.getString("password", "");
            VALIDATEUser.idCard = userName;
            com.draremex.util.VALIDATEUser.card = userName;
            restartLogin(userName, password, reloginhandler);
        }
        // Has no effect while the lock from onCreate is still stored, because acquireWakeLock only
        // creates one when the field is null.
        acquireWakeLock();

        if (SystemConstant.partyOrganizationSid == null || "".equals(SystemConstant.partyOrganizationSid))
            return;
        getData();
    }

    /**
     * Starts the background login; its failures come back to reloginhandler.
     */
    private void restartLogin(String userName, String password,
                              Handler reloginhandler) {
        User registerUser = new User();
        registerUser.setUserName(userName);
        registerUser.setPassword(password);
        RegisterThread registerThread = new RegisterThread(registerUser,
                reloginhandler);
        registerThread.start();

    }

    /**
     * Background re-login: posts card and pwd to mobileLogin.do. On HTTP 200 the reply JSON
     * becomes the new global person; any other status posts -1 with the reply text, and an
     * exception posts -2 with a network message.
     */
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
            // The global person is reset before the request, so the rest of the app sees an empty
            // person until a successful reply replaces it.
            SystemConstant.person = new Person();
            if (SystemConstant.person.getPersonName() == null
                    && SystemConstant.person.getPersonName() == null) {
                try {
                    NetConnectService mNetConnectService = new NetConnectService();
                    mNetConnectService.setEntityParams("card", user.getUserName());
                    mNetConnectService.setEntityParams("pwd", user.getPassword());

                    SystemConstant.LOGIN_URI_WISDOM = SystemConstant.serverPath
                            + "/mobile/mobileLogin.do";
                    String loginURLString = SystemConstant.LOGIN_URI_WISDOM;
                    mNetConnectService.connect(loginURLString);
                    int result = mNetConnectService.parse();
                    switch (result) {
                        case HttpStatus.SC_OK:
                            String json = mNetConnectService.getStringBuilder();
                            Gson gson = new Gson();
                            Person p = gson.fromJson(json, Person.class);
                            SystemConstant.person = p;
                            break;
                        default:
                            String faile = mNetConnectService.getStringBuilder();
                            Message failemsg = Message.obtain();
                            failemsg.what = -1;
                            failemsg.obj = faile;
                            uihandler.sendMessage(failemsg);
                            break;
                    }
                } catch (Exception e) {
                    // Any exception, including a reply that Gson cannot parse, is reported to the
                    // UI as a connection error.
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = -2;
                    msg.obj = "无法连接服务器，请检查网络是否连通！";
                    uihandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 心跳连接
     */
    class KeepConnection extends Thread {
        /**
         * volatile so the false written by onDestroy on the main thread is seen by this thread's
         * loop check.
         */
        public volatile boolean flagThread = true;
        Handler uiHandler;

        public KeepConnection(Handler uiHandler) {
            this.uiHandler = uiHandler;
        }

        /**
         * While the socket is not connected, a connect is tried every 7 seconds with the user's
         * EM_IDCARD in the path; while connected, a PongPong ping with body "-1" is sent every 15
         * seconds. Any exception, including an interrupt during sleep, ends the loop for good.
         */
        @Override
        public void run() {
            try {
                while (flagThread) {
                    if (!mConnection.isConnected()) {
                        SystemConstant.isAlive = false;
                        Utilities.getLocalIpAddress(true);
                        // No connection attempt is made without EM_IDCARD; the loop just waits and
                        // checks again.
                        if (null != SystemConstant.person.EM_IDCARD
                                && !"".equals(SystemConstant.person.EM_IDCARD
                                .trim())) {
                            String url_stringString = "ws://203.0.113.10:8115/websocket/zhctTrainWebsocket/"
                                    + SystemConstant.person.EM_IDCARD;
                            // The full URL, id card included, is passed through
                            // ReportUtil.cjkEncode before connecting.
                            String wsuri = ReportUtil.cjkEncode(url_stringString);
                            try {
                                mConnection.connect(wsuri,
                                        new WebSocketConnectionHandler() {

                                            @Override
                                            public void onOpen() {
                                                // Reported to handler as what 1, which shows the
                                                // success toast.
                                                String message = "连接成功";
                                                Message sendmsg = Message.obtain();
                                                sendmsg.what = 1;
                                                sendmsg.obj = message;
                                                uiHandler.sendMessage(sendmsg);
                                                System.out.println("连接成功");
                                            }

                                            @Override
                                            public void onTextMessage(
                                                    String payload) {
                                                // Text frames go to handler as what 2, where they
                                                // are parsed as TrainInfor and shown in a dialog.
                                                try {
                                                    Message sendmsg = Message.obtain();
                                                    sendmsg.what = 2;
                                                    sendmsg.obj = payload;
                                                    uiHandler.sendMessage(sendmsg);
                                                    System.out.println("连接成功");
                                                } catch (JsonSyntaxException e) {
                                                    System.out.println(e.getMessage());
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onBinaryMessage(
                                                    byte[] payload) {
                                                String message = "收到Byte数组";

                                                Message sendmsg = Message.obtain();
                                                // Binary frames are not decoded; what -20 is posted
                                                // with a fixed text, and handler has no case for
                                                // -20, so nothing is shown.
                                                sendmsg.what = -20;
                                                sendmsg.obj = message;
                                                uiHandler.sendMessage(sendmsg);
                                            }

                                            // Replacing the static connection after a close makes
                                            // isConnected() false on the next loop pass, which
                                            // triggers a reconnect.
                                            @Override
                                            public void onClose(int code, String reason) {
                                                mConnection = new WebSocketConnection();
                                            }
                                        });
                            } catch (WebSocketException e) {
                                // Also replaced after a failed connect so the next pass, 7 seconds
                                // later, starts from a fresh object.
                                mConnection = new WebSocketConnection();
                            }
                        }
                        sleep(7000);
                    } else {
                        // Pings are only sent while a session sid exists, and isAlive is set true
                        // only in that case.
                        if (SystemConstant.person.sid != null
                                && !"".equals(SystemConstant.person.sid)) {
                            SystemConstant.isAlive = true;
                            PongPong pp = new PongPong();
                            pp.setBody("-1");
                            mConnection.sendTextMessage(new Gson().toJson(pp));
                        }
                        sleep(15 * 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tears down in order: music, wake lock, heartbeat thread, WebSocket. The heartbeat thread
     * only sees the cleared flag after its current sleep, up to 15 seconds; replacing the static
     * connection leaves an unconnected object for the next instance.
     */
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
        releaseWakeLock();
        try {
            if (null != keepConnectionThread)
                keepConnectionThread.flagThread = false;
            keepConnectionThread = null;
        } catch (Exception e) {

        }
        try {
            if (null != mConnection) {
                mConnection.disconnect();
                mConnection = new WebSocketConnection();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获得锁
     */
    private void acquireWakeLock() {
        // Creates and acquires a partial wake lock tagged with this class's canonical name only
        // when none is stored, so repeated calls from onCreate and onResume keep a single lock.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    this.getClass().getCanonicalName());
            wakeLock.acquire();
        }

    }

    /**
     * 释放锁
     */
    private void releaseWakeLock() {
        // Released only when held, then the field is cleared so a later acquireWakeLock can take a
        // new one.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * 在消息按钮上显示数量角标
     *
     * @param i 角标数量
     */
    private QBadgeView badgeView;

    /**
     * The badge view is created on first use and bound to the message tab button; later calls only
     * update the number.
     */
    private void setBadgeview(int i) {
        if (badgeView == null) {
            badgeView = new QBadgeView(mContext);
            badgeView.bindTarget(btn_grouping);
        }
        badgeView.setBadgeNumber(i)
                .setShowShadow(false)
                .setBadgeGravity(Gravity.START | Gravity.TOP)
                .setGravityOffset(50, -2, true);
    }

    /**
     * Final request of the notice chain, to getZXZXX_XXFA.do on serverPath. It requires an id card
     * to be present but sends only isNull. Success posts what 19 with a JSONArray object, not
     * text, which handlerCenter turns back into text; a reply that is not a JSON array posts -2
     * with the raw reply.
     */
    class GetCenterStudyNoticeInforThread extends Thread {
        public Handler mHandler;
        public String isNull;

        public GetCenterStudyNoticeInforThread(Handler handler, String isNull) {
            this.mHandler = handler;
            this.isNull = isNull;
        }

        @Override
        public void run() {
            try {
                NetConnectService mNetConnectService = new NetConnectService();
                SystemConstant.GetStudyNOticeInfor = SystemConstant.serverPath + "/mobile/getZXZXX_XXFA.do";
                String queryURLString = SystemConstant.GetStudyNOticeInfor;
                String sfzh = (null == SystemConstant.person.EM_IDCARD) ? SystemConstant.person.personCard
                        : SystemConstant.person.EM_IDCARD;
                // Without an id card no request is made and -2 asks the user to log in again.
                if (sfzh != null && !"".equals(sfzh)) {
                    mNetConnectService.setEntityParams("isNull", isNull);
                    mNetConnectService.connect(queryURLString);
                    mNetConnectService.parse();
                    String responseString = mNetConnectService.getString();
                    try {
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
     * The public service icon opens PubActivity through its static show helper with this activity
     * as the Context.
     */
    private void setPubOnClickListener(){
        iv_pub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PubActivity.show(mContext);
            }
        });
    }
}
