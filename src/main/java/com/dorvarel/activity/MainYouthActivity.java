/*
 * Runs the four-tab main screen with a drag-out side menu. On creation it fires a batch of
 * background requests whose replies, posted back as Handler messages, decide which reminder
 * dialogs or list screens to open. Each request runs on its own thread and reports to a Handler
 * whose what code the handlers read one way: negative codes carry error text and 19 carries the
 * payload. Meeting and study notices are fetched by a chain handler → handlerMore → handlerCenter
 * that fills queryNewsMessageList and sets the tab badge. A KeepConnection thread keeps a static
 * WebSocket alive until onDestroy, and onResume re-logs in when the static session is empty.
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
import com.dorvarel.adapter.FragmentYouthAdapter;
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
 * Most UI work here is done by anonymous Handler subclasses created in onCreate; they run on the
 * main looper, so a handler only needs to exist by the time a reply is delivered, not when the
 * request that targets it is built.
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
@SuppressWarnings("deprecation")
public class MainYouthActivity extends FragmentActivity {
    // Page indices of the four tabs, matching the positions passed to setCurrentItem in listener()
    // and the cases in onPageSelected.
    public final static int TAB_HOME=0;
    public final static int TAB_BUSINESS=1;
    public final static int TAB_GROUPING=2;
    public final static int TAB_PERSONAL=3;


    private RadioButton btn_homepage;
    private RadioButton btn_business;
    private RadioButton btn_grouping;
    private RadioButton btn_personal;

    // Pager holding the four tab fragments; init() enables swiping on it, and listener() keeps the
    // radio buttons in step with it in both directions.
    private NoViewPager noViewPager;

    /*左侧布局*/
    public static DragLayout mDragLayout;
    private MainContentLayout mMainContent;
    // Static, so one socket is shared by every instance of this activity; KeepConnection and
    // onDestroy replace it with a fresh WebSocketConnection after a close or failure instead of
    // reusing the old one.
    public static WebSocketConnection mConnection = new WebSocketConnection();
    // 左侧列表项布局
    ListView left_listview;
    // Adapter for the side menu; its rows come from initData(), and their order fixes the position
    // numbers handled in the side-menu click listener.
    private ContentAdapter adapter;
    private ImageView iv_pub;
    //存放左侧布局listview要接收的数据的集合
    private List<ContentModel> list;
    // Only assigned in onResume, where it reads the saved account and password used for automatic
    // re-login.
    @SuppressWarnings("unused")
    private SharedPreferences sp;                                        //持久化保存密码SP

    TextView item_person;

    @SuppressWarnings("unused")
    private MyUncaughtExceptionHandler uncaughtExceptionHandler;        //全局未捕获异常处理器

    // Package name read in onCreate; saveCatchInfo2File puts it into the crash-log directory path,
    // so it must be set before cauchException() installs the handler.
    private String packgeName;                                            //应用程序包名称

    // Receives both the first meeting query (from getData) and every WebSocket event from
    // KeepConnection: 1 on open, 2 for a text frame, 19 for the meeting reply.
    private Handler handler;
    // Last step of the notice chain; receives the study-notice array and updates the badge and the
    // automatic jump to MyPartyCallActivity.
    private Handler handlerCenter;
    // Second step of the notice chain; appends the second meeting query's results and then starts
    // the study-notice request for handlerCenter.
    private Handler handlerMore;
    // Gets results of the automatic re-login started in onResume; RegisterThread sends it -1 with
    // the server text or -2 with a network-error text.
    Handler reloginhandler;
    // On a 19 reply holding a non-empty JSON array it opens StudyNoticeActivity; error codes -1 to
    // -4 are shown as toasts.
    private Handler partyHandler;
    // A plain Handler with no handleMessage override, so replies to the log-upload request sent
    // from the training dialog are dropped.
    private Handler handlerQuery = new Handler();
    private Handler handlerQueryQuestions;
    // Reply to queryIsView: a "success" of "false" leads to the invitation dialog from
    // showInvestigateDialog.
    private Handler handlerIsView;                                        //心里调查handler
    // Reply to getMentalHealthPersonnel: a "success" of "true" shows showMentalInvestigateDialog
    // with the server's message.
    private Handler handlerNeedInterView;                                //心里测试handler

    public Context mContext;
    private Handler handlerSubmit;

    // One CheckBox per question, added by showQuestionsDialog; list index i matches
    // questionStringFlags[i] and questionsList.get(i).
    private ArrayList<CheckBox> cb_topic = new ArrayList<CheckBox>();    //视图控件数组
    private Handler handlerCheckReply;
    private Handler handlerQueryQuestionnaire;
    // Parsed questionnaire options; index 0 also supplies the dialog title and the question code
    // submitted with the answers.
    private ArrayList<Questions> questionsList = new ArrayList<>();
    private String[] questionString;
    // Selection state per option, null until the first questionnaire reply is parsed; the checkbox
    // listeners and the confirm button read it, so showQuestionsDialog must only be called after
    // handlerQueryQuestionnaire has filled it.
    private boolean[] questionStringFlags = null;

    // Looping player for the birthday dialog; every stop path (dialog button, double back press,
    // onDestroy) stops, releases and nulls it so it is never released twice.
    private MediaPlayer mMediaPlayer;

    // Download folder under external storage that the side-menu clear item deletes recursively.
    File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +  "/InformationSystem/download");

    // Partial wake lock held from onCreate/onResume until onDestroy; null means none has been
    // created, which is what acquireWakeLock checks.
    PowerManager.WakeLock wakeLock = null;

    // Notices merged from the two meeting queries and the study query; its size becomes the badge
    // number on the grouping tab.
    ArrayList<NoticeMessage> queryNewsMessageList = new ArrayList<>();

    private final int QueryPartyCall = 1;

    // Kept so onDestroy can clear its flagThread and end the reconnect loop.
    KeepConnection keepConnectionThread;

    // Set false after the first automatic jump to MyPartyCallActivity so later runs of the notice
    // chain (from onResume or onActivityResult) only refresh the badge; being an instance field,
    // it starts true again when the activity is recreated.
    private Boolean isFirst = true;
    // Plain Handler with no handleMessage override; replies to the log uploads from the survey
    // dialogs are ignored.
    private Handler handlerNotice = new Handler();

    // Reply to queryPublicInfo; a non-empty array opens HealthyKnowledgePartyActivity on the
    // notice module.
    private Handler handlerPublish;

    // Reply to queryZDRQList; a non-empty array opens PushMessagePartyActivity.
    private Handler handlerPush;

    // Reply to sendPersonnelMattersInfo with type 3; a non-empty array opens
    // PushOpenMessagePartyActivity with the same type.
    private Handler handlerRail;

    // Reply for type 2 of the same endpoint; opens PushOpenMessagePartyActivity with type 2.
    private Handler handlerUnit;

    // Reply for type 1 of the same endpoint; opens PushOpenMessagePartyActivity with type 1.
    private Handler handlerPersonal;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, or Android throws when the window feature is
        // added after content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);        //无Title界面
        setContentView(R.layout.activity_information_main_party);
        mContext = this;
        // init() binds every view field; listener() and the setChecked call below dereference
        // those fields, so this order cannot change.
        init();
        listener();
        btn_homepage.setChecked(true);
        // Built after init(), since its what==1 branch writes to item_person; the name shown
        // prefers EM_NAME and falls back to personName.
        reloginhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any of these codes shows the message text as a toast; RegisterThread posts -1
                // with the server body on a non-200 status and -2 with a fixed network-error text
                // when an exception occurs.
                if(msg.what == -1
                        || msg.what == -2
                        || msg.what == -3
                        || msg.what == -4
                        || msg.what == -5
                        || msg.what == -6
                        || msg.what == 0
                        || msg.what == -7
                        || msg.what == -11
                        || msg.what == -12
                        || msg.what == -13
                        || msg.what == -14
                        || msg.what == -15
                        || msg.what == -20
                        || msg.what == 10
                ) {
                    String messageString = (String) msg.obj;
                    Toast.makeText(MainYouthActivity.this, messageString, Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    // Refreshes the side-menu name from the current session, using the same
                    // EM_NAME-then-personName fallback as init().
                    item_person.setText(SystemConstant.person.EM_NAME==null ? SystemConstant.person.personName:SystemConstant.person.EM_NAME);
                }
            }

        };

        // Same reply layout as the other download handlers; only a non-empty JSON array in a 19
        // reply leads to StudyNoticeActivity, and unparsable text is just logged.
        partyHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == -1
                        || msg.what == -2
                        || msg.what == -3
                        || msg.what == -4
                ) {
                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                } else if(msg.what == 19) {
                    Object userData = msg.obj;
                    if (userData != null) {
                        if (!"".equals(userData.toString())) {
                            try {
                                JSONArray jsonArray = new JSONArray(userData.toString());
                                if(jsonArray!=null && jsonArray.length()>0){
                                    Intent intent = new Intent(mContext, StudyNoticeActivity.class);
                                    mContext.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        };

        //生日祝福
        if (SystemConstant.person.birthdayMessage != null && ! "".equals(SystemConstant.person.birthdayMessage)) {
            // The birthday dialog appears only when the session carries a non-empty birthday
            // message, and it cannot be cancelled by back or outside taps, so the button is the
            // only way to stop the music.
            LayoutInflater factory = LayoutInflater.from(mContext);
            final View textEntryView = factory.inflate(R.layout.dialog_happy_birthday, null);
            TextView happy_birthday_textView = (TextView) textEntryView.findViewById(R.id.happy_birthday_textView);
            happy_birthday_textView.setText(SystemConstant.person.birthdayMessage);
            AlertDialog.Builder ad1 = new AlertDialog.Builder(mContext);
            ad1.setTitle("生日祝福");
            ad1.setView(textEntryView);
            ad1.setCancelable(false);
            ad1.setPositiveButton("确定", null);
            // The positive button is given a null listener here and replaced after show(), because
            // getButton returns the button only once the dialog is shown.
            final AlertDialog alertDialog = ad1.create();
            alertDialog.show();
            // Replacing the click listener also removes the automatic dismiss, so this listener
            // must stop the player and dismiss the dialog itself.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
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
            // The null check means a player left from an earlier start is not created again;
            // setLooping keeps the tune playing until a stop path releases it.
            if(mMediaPlayer == null){
                mMediaPlayer = MediaPlayer.create(this, R.raw.happy);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
            }
        }

        // First step of the questionnaire flow: if the server's MessageObject has a non-null
        // message and state "1", the questionnaire for code "code1" is requested and its reply
        // goes to handlerQueryQuestionnaire.
        handlerQueryQuestions = new Handler() {

            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {

                    String message = (String) msg.obj;
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                } else if (msg.what == 1) {

                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

                } else if(msg.what == 19) {

                    Object userData = msg.obj;
                    if (userData != null) {
                        if (!"".equals(userData.toString())) {
                            Gson gson = new Gson();
                            MessageObject returnObject = gson.fromJson(userData.toString(), MessageObject.class);
                            // A missing or non-"1" state ends the flow silently; getState() is
                            // compared from the left, so a null state with a non-null message
                            // would throw here.
                            if (returnObject != null && returnObject.getMessage() != null && returnObject.getState().equals("1")) {
                                List<NameValuePair> params = new ArrayList<NameValuePair>();

                                params.add(new BasicNameValuePair("code", "code1"));
                                params.add(new BasicNameValuePair("idCard", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
                                // Endpoint URLs are rebuilt from serverPath just before each call,
                                // so the current server address is always used.
                                SystemConstant.QueryQuestionnaireByCode = SystemConstant.serverPath + "/mobile/getQuestionnaireByCode.do";
                                // handlerQueryQuestionnaire is assigned further down in onCreate,
                                // but this line runs later on the main thread when the reply
                                // arrives, so the field is already set.
                                initDownload(handlerQueryQuestionnaire, params, SystemConstant.QueryQuestionnaireByCode);

                            }
                        }
                    }

                }

            }

        };

        // Parses the questionnaire array into questionsList and sizes questionString and
        // questionStringFlags to the array, all flags false, then opens the selection dialog.
        handlerQueryQuestionnaire = new Handler() {

            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {

                    String message = (String) msg.obj;
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                } else if (msg.what == 1) {

                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

                } else if(msg.what == 19) {

                    Object userData = msg.obj;
                    if (userData != null) {
                        if (!"".equals(userData.toString())) {
                            try {
                                JSONArray jsonArray = new JSONArray(userData.toString());
                                if(jsonArray!=null && jsonArray.length()>0){

                                    // For example, a reply of 5 options gives arrays of length 5;
                                    // the dialog's selection limit and submit loop walk these
                                    // arrays.
                                    questionString = new String[jsonArray.length()];
                                    questionStringFlags = new boolean[jsonArray.length()];

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        Gson gson = new Gson();
                                        Questions returnObject = gson.fromJson(jsonArray.getString(i), Questions.class);
                                        questionsList.add(returnObject);

                                        questionString[i] = returnObject.getAskAnswer();
                                        questionStringFlags[i] = false;

                                    }
                                    // Reached only for a non-empty array, which guarantees
                                    // questionsList.get(0) exists when the dialog reads its title
                                    // and code.
                                    showQuestionsDialog();
                                }

                            } catch (JSONException e) {
                            }
                        }
                    }

                }
            }
        };

        // Reply to addQuestionsResult after the user submits choices; the server's message is
        // shown as a toast whatever the state.
        handlerSubmit = new Handler() {

            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4){

                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();

                } else if (msg.what == 1) {

                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

                } else if(msg.what == 19) {

                    Object userData = msg.obj;
                    if(userData!=null){
                        if(! "".equals(userData.toString())){

                            Gson gson = new Gson();
                            MessageObject returnObject = gson.fromJson(userData.toString(), MessageObject.class);

                            // Only the message is checked; a reply without a message shows
                            // nothing.
                            if(returnObject != null && returnObject.getMessage() != null) {
                                Toast.makeText(mContext, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                }
            }
        };

        // Reply to isCheckReply: when "success" reads "false", the server's message text is shown
        // in a one-button notice dialog.
        handlerCheckReply = new Handler() {

            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {

                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();

                } else if (msg.what == 1) {

                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

                } else if(msg.what == 19) {

                    Object userData = msg.obj;
                    if(userData!=null){

                        if(! "".equals(userData.toString())){

                            try {

                                JSONObject jsonObject= new JSONObject(userData.toString());

                                // Parse errors, including a missing "success" key, are swallowed,
                                // so no dialog appears in that case.
                                if(jsonObject.getString("success").equals("false")) {
                                    showNoticeDialog(jsonObject.getString("message"));
                                }

                            } catch(JSONException e) {
                            }

                        }

                    }

                }
            }
        };

        // The three handlers below share one pattern: any item in the returned array opens the
        // matching list screen, identified by its moduleName extra.
        handlerPublish = new Handler() {

            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {

                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();

                } else if (msg.what == 1) {

                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

                } else if(msg.what == 19) {

                    Object userData = msg.obj;
                    if (userData != null) {
                        if (!"".equals(userData.toString())) {
                            try {
                                JSONArray jsonArray = new JSONArray(userData.toString());
                                // An empty array opens nothing; unparsable text only logs the
                                // stack trace.
                                if(jsonArray.length()>0){
                                    Intent intent = new Intent(mContext, HealthyKnowledgePartyActivity.class);
                                    intent.putExtra("moduleName", "公告信息");
                                    mContext.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }

        };

        // Same pattern for the push list; a non-empty reply opens PushMessagePartyActivity.
        handlerPush = new Handler() {

            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {

                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();

                } else if (msg.what == 1) {

                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

                } else if(msg.what == 19) {

                    Object userData = msg.obj;
                    if (userData != null) {
                        if (!"".equals(userData.toString())) {
                            try {
                                JSONArray jsonArray = new JSONArray(userData.toString());
                                if(jsonArray.length()>0){
                                    Intent intent = new Intent(mContext, PushMessagePartyActivity.class);
                                    intent.putExtra("moduleName", "温馨提示");
                                    mContext.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }

        };

        // Same pattern; the type extra (3 here) must match the type parameter sent with the
        // request so the opened screen shows the same category.
        handlerRail = new Handler() {

            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {

                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();

                } else if (msg.what == 1) {

                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

                } else if(msg.what == 19) {

                    Object userData = msg.obj;
                    if (userData != null) {
                        if (!"".equals(userData.toString())) {
                            try {
                                JSONArray jsonArray = new JSONArray(userData.toString());
                                if(jsonArray.length()>0){
                                    Intent intent = new Intent(mContext, PushOpenMessagePartyActivity.class);
                                    intent.putExtra("moduleName", "局务公开");
                                    // Type 3 matches the type parameter of the request that
                                    // produced this reply and the side-menu item at position 1.
                                    intent.putExtra("type", 3);
                                    mContext.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };

        // Same pattern with type 2, matching the side-menu item at position 2.
        handlerUnit = new Handler() {

            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {

                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();

                } else if (msg.what == 1) {

                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

                } else if(msg.what == 19) {

                    Object userData = msg.obj;
                    if (userData != null) {
                        if (!"".equals(userData.toString())) {
                            try {
                                JSONArray jsonArray = new JSONArray(userData.toString());
                                if(jsonArray.length()>0){
                                    Intent intent = new Intent(mContext, PushOpenMessagePartyActivity.class);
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
            }
        };

        // Same pattern with type 1, matching the side-menu item at position 3.
        handlerPersonal = new Handler() {

            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {

                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();

                } else if (msg.what == 1) {

                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

                } else if(msg.what == 19) {

                    Object userData = msg.obj;
                    if (userData != null) {
                        if (!"".equals(userData.toString())) {
                            try {
                                JSONArray jsonArray = new JSONArray(userData.toString());
                                if(jsonArray.length()>0){
                                    Intent intent = new Intent(mContext, PushOpenMessagePartyActivity.class);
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
            }
        };




        // The JSON reply's "success" value is compared as text, so a boolean false and the string
        // "false" both lead to the invitation dialog.
        handlerIsView = new Handler() {

            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {

                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();

                } else if (msg.what == 1) {

                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

                } else if(msg.what == 19) {

                    Object userData = msg.obj;
                    if(userData!=null){

                        if(! "".equals(userData.toString())){

                            try {

                                JSONObject jsonObject= new JSONObject(userData.toString());

                                if(jsonObject.getString("success").equals("false")) {
                                    showInvestigateDialog();
                                }

                            } catch(JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                }
            }
        };

        // Unlike handlerIsView, a "success" of "true" means a prompt is needed, and the server
        // supplies the dialog text.
        handlerNeedInterView = new Handler() {

            @SuppressLint("DefaultLocale")
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {

                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();

                } else if (msg.what == 1) {

                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

                } else if(msg.what == 19) {

                    Object userData = msg.obj;
                    if(userData!=null){

                        if(! "".equals(userData.toString())){

                            try {

                                JSONObject jsonObject= new JSONObject(userData.toString());

                                if(jsonObject.getString("success").equals("true")) {
                                    showMentalInvestigateDialog(jsonObject.getString("message"));
                                }

                            } catch(JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        };

        // Startup requests: each call below starts its own thread and the replies can arrive in
        // any order, so each handler acts only on its own reply.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("code", "code1"));
        params.add(new BasicNameValuePair("idCard", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
        SystemConstant.QueryQuestions = SystemConstant.serverPath + "/mobile/getIsHaveQuestions.do";
        // Starts the questionnaire flow; only a state of "1" in the reply leads to the second
        // request.
        initDownload(handlerQueryQuestions, params, SystemConstant.QueryQuestions);

        // Each request gets a new list because DownloadThread is handed the list and may still be
        // reading it after this line moves on.
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sfzh", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
        SystemConstant.QueryIsCheckReply = SystemConstant.serverPath + "/mobile/isCheckReply.do";
        initDownload(handlerCheckReply, params, SystemConstant.QueryIsCheckReply);

        // The infoType value must match the module the reply handler opens, since the handler does
        // not re-check it.
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("infoType", "公告信息"));
        SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath + "/mobile/queryPublicInfo.do";
        initDownload(handlerPublish, params, SystemConstant.DownloadModuleDynamicInfor);

        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("infoType", "温馨提示"));
        SystemConstant.GetPushInfor = SystemConstant.serverPath + "/mobile/queryZDRQList.do";
        initDownload(handlerPush, params, SystemConstant.GetPushInfor);

        // The three personnel-matters requests share one endpoint and differ only in type; each
        // reply goes to its own handler, so the replies cannot be mixed up.
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", "3"));
        SystemConstant.SendPersonnelMattersInfo = SystemConstant.serverPath + "/mobile/sendPersonnelMattersInfo.do";
        initDownload(handlerRail, params, SystemConstant.SendPersonnelMattersInfo);

        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", "2"));
        SystemConstant.SendPersonnelMattersInfo = SystemConstant.serverPath + "/mobile/sendPersonnelMattersInfo.do";
        initDownload(handlerUnit, params, SystemConstant.SendPersonnelMattersInfo);

        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", "1"));
        SystemConstant.SendPersonnelMattersInfo = SystemConstant.serverPath + "/mobile/sendPersonnelMattersInfo.do";
        initDownload(handlerPersonal, params, SystemConstant.SendPersonnelMattersInfo);

        // The two survey checks send an empty parameter list; the server identifies the user by
        // other means not set here.
        params = new ArrayList<NameValuePair>();

        SystemConstant.QueryIsView = SystemConstant.serverPath + "/mobile/queryIsView.do";
        initDownload(handlerIsView, params, SystemConstant.QueryIsView);

        SystemConstant.QueryInterview =SystemConstant.serverPath + "/mobile/getMentalHealthPersonnel.do";
        params = new ArrayList<NameValuePair>();
        initDownload(handlerNeedInterView, params, SystemConstant.QueryInterview);

        // Read before cauchException() so the crash handler can already build its file path.
        packgeName = getPackageName();
        // Installs the crash handler before the long-running threads below start, so their
        // uncaught exceptions are written to file too.
        cauchException();
        // Must be created before KeepConnection is started at the end of onCreate, because the
        // thread keeps this reference and posts WebSocket events to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                } else if(msg.what == 19) {
                    try {
                        // GetPartyCallInforThread posts a JSONObject here with what 19, so the
                        // cast holds for that sender.
                        JSONObject orgArr = (JSONObject) msg.obj;
                        boolean success = orgArr.has("success");
                        if (success) {
                            boolean flag = orgArr.getBoolean("success");
                            // Clearing here starts a fresh run of the chain; handlerMore and
                            // handlerCenter then only append, so the badge count covers exactly
                            // one run.
                            queryNewsMessageList.clear();
                            if (flag == true) {
                                String msgString = orgArr.getString("msg");
                                JSONArray jsonArray = new JSONArray(msgString);
                                // 清空list
                                queryNewsMessageList.clear();
                                // An empty result still moves the chain on: the second meeting
                                // query (join "0,1", state "-1") is started and the return skips
                                // the duplicate start below.
                                if (jsonArray.length() == 0) {
                                    Thread thread = new GetPartyCallInforThread(handlerMore, "1", "0,1", "-1");
                                    thread.start();
                                    return;
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Gson gson = new Gson();
                                        MeetingInfo meetingInfor = gson.fromJson(jsonArray.getString(i), MeetingInfo.class);
                                        queryNewsMessageList.add(meetingInfor);
                                    }
                                }
                            } else if (flag == false) {
                                String msgString = orgArr.optString("msg");
                                Toast.makeText(mContext, msgString, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs both after a non-empty list and after a false or missing "success",
                        // so the chain always reaches its second step unless parsing throws.
                        Thread thread = new GetPartyCallInforThread(handlerMore, "1", "0,1", "-1");
                        thread.start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 2) {
                    try {
                        TrainInfor trainInfor = new Gson().fromJson((String) msg.obj, TrainInfor.class);
                        final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setMessage(trainInfor.getPUSH_MESSAGE());
                        // An empty or null push title falls back to a fixed default title.
                        builder.setTitle(trainInfor.getPUSH_TITLE() != null && !"".equals(trainInfor.getPUSH_TITLE()) ? trainInfor.getPUSH_TITLE() : "温馨提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                final String operatorType = "个人中心";
                                // Confirming the training push records a log entry with the
                                // training's CLASS_NO as typeId; the reply goes to handlerQuery
                                // and is ignored.
                                List<NameValuePair> params = setLogInfo(operatorType, "培训记录", trainInfor.CLASS_NO);
                                SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                                initDownload(handlerQuery, params, SystemConstant.AddLogInfoList);
                            }
                        });
                        builder.create().show();
                    } catch (Exception e) {}
                } else if (msg.what == 20) {
                    // what 20 carries a JSONObject whose "msg" text is shown as a toast.
                    JSONObject orgArr = (JSONObject) msg.obj;
                    try {
                        Toast.makeText(mContext, orgArr.getString("msg").toString(), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        };
        // Appends the second meeting query's items to the list that handler cleared, then starts
        // the study-notice query for handlerCenter.
        handlerMore = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4
                ) {
                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                } else if(msg.what == 19) {
                    try {
                        JSONObject orgArr = (JSONObject) msg.obj;
                        boolean success = orgArr.has("success");
                        if (success) {
                            boolean flag = orgArr.getBoolean("success");
                            if (flag == true) {
                                String msgString = orgArr.getString("msg");
                                JSONArray jsonArray = new JSONArray(msgString);
                                // With nothing returned, the study-notice query still runs and the
                                // return prevents a second thread starting at the end.
                                if (jsonArray.length() == 0) {
                                    Thread thread = new GetCenterStudyNoticeInforThread(handlerCenter, "1");
                                    thread.start();
                                    return;
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Gson gson = new Gson();
                                        MeetingInfo meetingInfor = gson.fromJson(jsonArray.getString(i), MeetingInfo.class);
                                        queryNewsMessageList.add(meetingInfor);
                                    }
                                }
                            } else if (flag == false) {
                                String msgString = orgArr.optString("msg");
                                Toast.makeText(mContext, msgString, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Reached after appending, after a failure toast or when "success" is
                        // absent, so the third step always follows.
                        Thread thread = new GetCenterStudyNoticeInforThread(handlerCenter, "1");
                        thread.start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 20) {
                    JSONObject orgArr = (JSONObject) msg.obj;
                    try {
                        Toast.makeText(mContext, orgArr.getString("msg").toString(), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Final step: appends study notices, sets the badge to the total size and opens
        // MyPartyCallActivity once per activity instance.
        handlerCenter = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 19) {
                    Object userData = msg.obj;
                    try {
                        if (userData != null) {
                            if (!"".equals(userData.toString())) {
                                JSONArray jsonArray = new JSONArray(userData.toString());
                                // Empty array: the badge and jump use only the meeting notices
                                // already gathered. For example 2 meetings and 0 study notices
                                // give a badge of 2 and open the meeting screen if isFirst is
                                // true.
                                if(jsonArray.length()==0){
                                    setBadgeview(queryNewsMessageList.size());
                                    if (queryNewsMessageList != null && queryNewsMessageList.size() > 0 && isFirst) {
                                        Intent intent = new Intent(mContext, MyPartyCallActivity.class);
                                        mContext.startActivity(intent);
                                        isFirst = false;
                                    }
                                    return;
                                }
                                // Each element is re-serialised with toString() and parsed by Gson
                                // into StudyNotice before being added.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    StudyNotice qnm = gson.fromJson(jsonArray.get(i).toString(), StudyNotice.class);
                                    queryNewsMessageList.add(qnm);
                                }
                            }
                        }
                        // For example 2 meetings plus 3 study notices give a badge of 5.
                        setBadgeview(queryNewsMessageList.size());
                        if (queryNewsMessageList != null && queryNewsMessageList.size() > 0 && isFirst) {
                            Intent intent = new Intent(mContext, MyPartyCallActivity.class);
                            mContext.startActivity(intent);
                            isFirst = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // 初始化获取WakeLock
        acquireWakeLock();
        // The thread receives handler, which must already exist at this point; it runs until
        // onDestroy clears its flag.
        keepConnectionThread = new KeepConnection(handler);
        keepConnectionThread.start();
        // Needs iv_pub, which init() bound earlier.
        setPubOnClickListener();
    }


    // Starts the notice chain with the first meeting query (isNull "1", join "-1", state "1"); the
    // reply goes to handler, which clears the list and moves on to the next step.
    private void getData(){
        // 查询会议信息
        Thread thread;
        thread = new GetPartyCallInforThread(handler, "1", "-1", "1");
        thread.start();
    }

    // Builds the parameters for one log entry: a count of 1, the user's identity (EM_IDCARD
    // preferred, personCard as fallback, and likewise for the name) and the module and content
    // strings.
    public ArrayList<NameValuePair> setLogInfo(String module, String content) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("operationNum", "1"));
        params.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
        params.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
        params.add(new BasicNameValuePair("operatorType", module));
        params.add(new BasicNameValuePair("operatorContent", content));
        return params;
    }

    // Same entry as the two-argument overload plus a typeId, used by the training push to log the
    // class number.
    public ArrayList<NameValuePair> setLogInfo(String module, String content, String typeId) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("operationNum", "1"));
        params.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
        params.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName : SystemConstant.person.EM_NAME));
        params.add(new BasicNameValuePair("operatorType", module));
        params.add(new BasicNameValuePair("operatorContent", content));
        params.add(new BasicNameValuePair("typeId", typeId));
        return params;
    }

    /**
     * 方法描述：cauchException方法, 设置全局未捕获异常处理器
     * 参数：
     */
    private void cauchException() {
        // Replaces the process-wide default handler; it writes each crash to file and then hands
        // it on to the earlier handler.
        uncaughtExceptionHandler = new MyUncaughtExceptionHandler();
        // If an earlier instance of this activity already installed its own handler, its saved
        // handler is taken instead, so recreating the activity never stacks handlers and each
        // crash is written once.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        uncaughtExceptionHandler.defaultHandler = (previous instanceof MyUncaughtExceptionHandler)
                ? ((MyUncaughtExceptionHandler) previous).defaultHandler : previous;
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    /**
     * 方法描述：saveCatchInfo2File 保存崩溃信息到文件
     * 参数：@param ex 异常信息
     * 返回值：String
     */
    private String saveCatchInfo2File(Throwable ex) {
        // Collects the full trace in memory first so the file can be written in one call.
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Walks the cause chain and prints each cause's own trace after the top-level one, ending
        // at the first null cause.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        // Returns "" when the crash directory cannot be created and null when writing throws; if
        // external storage is not mounted, nothing is written but the timestamp name is still
        // returned.
        String fileName = "";
        try {
            // Names the file by local time to the second, e.g. a crash at 14:05:09 on a given day
            // gives "yyyy-MM-dd-14-05-09.txt" with that day's date; two crashes in the same second
            // would write the same file.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            Date curDate = new Date();
            String timestap = formatter.format(curDate);
            fileName = timestap + ".txt";
            System.out.println("fileName:"+fileName);
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory()
                        + "/WisdomChengDuRailway/"
                        + packgeName
                        + "/crash/";
                File dir = new File(path);
                // mkdirs is only tried when the directory is missing; a failure leaves fileName
                // empty to tell the caller nothing was saved.
                if (!dir.exists() && !dir.mkdirs()) {
                    fileName = "";
                } else {
                    System.out.println("filePath + fileName:"+path + fileName);
                    FileOutputStream fos = new FileOutputStream(path + fileName);
                    fos.write(result.getBytes());
                    fos.close();
                }
            }
        } catch (Exception e) {
            System.out.println("an error occured while writing file..."
                    + e.getMessage());
            fileName = null;
        }
        // The result is only informational; MyUncaughtExceptionHandler ignores it and always
        // forwards the exception.
        return fileName;
    }

    // Shows a fixed release-notes text in a custom dialog whose only button dismisses it.
    private void showUpdateNotice() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(
                mContext);
        builder.setMessage("一、此次更新增加了以下功能：\n\t\t1、职工通勤集中签票；\n\t\t2、一卡通遗失补办；\n\t\t3、岗位培训合格证补办；\n\t\t4、列车时刻查询；\n\t\t5、积分兑奖。\n二、修复已知bug");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 方法描述：initDownload 处理AsyncTask网络请求
     * 参数：@param downloadhandler
     * 参数：@param paramsList
     * 参数： @param urlString
     */
    public void initDownload(Handler downloadhandler, List<NameValuePair> paramsList, String urlString) {
        // Each call starts a separate thread; the reply is delivered to downloadhandler, and the
        // same handler is also given to the DownloadTaskNetObserve passed along, so request and
        // network status report to one place.
        new DownloadThread(downloadhandler, paramsList, urlString, new DownloadTaskNetObserve(downloadhandler)).start();
    }

    /**
     * 方法描述：initData方法, 用于初始化左侧listview的里面的图片和item的key
     * 参数：
     */
    private void initData(){
        // Order matters: positions 0 to 9 here are the positions handled in the side-menu click
        // listener, and the last row falls into that listener's final else branch.
        list=new ArrayList<>();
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

    // Wires the four tab buttons, the pager and the side menu; init() must have bound all of these
    // first.
    private void listener() {
        btn_homepage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tab button moves the pager and then checks itself while unchecking the
                // other three, keeping exactly one checked.
                noViewPager.setCurrentItem(0);
                btn_business.setChecked(false);
                btn_grouping.setChecked(false);
                btn_personal.setChecked(false);
                btn_homepage.setChecked(true);
            }
        });

        btn_grouping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noViewPager.setCurrentItem(2);
                btn_business.setChecked(false);
                btn_personal.setChecked(false);
                btn_homepage.setChecked(false);
                btn_grouping.setChecked(true);
            }
        });

        btn_business.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noViewPager.setCurrentItem(1);
                btn_grouping.setChecked(false);
                btn_personal.setChecked(false);
                btn_homepage.setChecked(false);
                btn_business.setChecked(true);
            }
        });

        btn_personal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noViewPager.setCurrentItem(3);
                btn_business.setChecked(false);
                btn_grouping.setChecked(false);
                btn_homepage.setChecked(false);
                btn_personal.setChecked(true);
            }
        });

        // Keeps the tab buttons in step when the user swipes the pager, which setScrollble(true)
        // allows.
        noViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int id) {
                // Only the selected button is checked here; page indices outside 0 to 3 change
                // nothing.
                switch (id) {
                    case 0:
                        btn_homepage.setChecked(true);
                        break;
                    case 1:
                        btn_business.setChecked(true);
                        break;
                    case 2:
                        btn_grouping.setChecked(true);
                        break;
                    case 3:
                        btn_personal.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The drag callbacks are empty; the drag behaviour itself comes from MainContentLayout,
        // which init() connects to this layout.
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

        // Dispatches on the row position fixed by initData(); positions 1 to 3 open the same
        // screen with types 3, 2 and 1, the same types the startup requests use.
        left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0) {//公告
                    Intent intent = new Intent(mContext,HealthyKnowledgePartyActivity.class);
                    intent.putExtra("moduleName","公告信息");
                    mContext.startActivity(intent);
                } else if(position==1){//局务
                    Intent intent = new Intent(mContext,PushOpenMessagePartyActivity.class);
                    intent.putExtra("moduleName","局务公开");
                    intent.putExtra("type", 3);
                    mContext.startActivity(intent);
                }else if(position==2){//段务
                    Intent intent = new Intent(mContext,PushOpenMessagePartyActivity.class);
                    intent.putExtra("moduleName","段务公开");
                    intent.putExtra("type", 2);
                    mContext.startActivity(intent);
                }else if(position==3){//个人
                    Intent intent = new Intent(mContext,PushOpenMessagePartyActivity.class);
                    intent.putExtra("moduleName","温馨提示");
                    intent.putExtra("type", 1);
                    mContext.startActivity(intent);
                }else if(position==4){//健康
                    Intent intent = new Intent(mContext, PushMessagePartyActivity.class);
                    intent.putExtra("moduleName","温馨提示");
                    mContext.startActivity(intent);
                }else if(position==5){//新闻
                    Intent intent = new Intent(MainYouthActivity.this, MyRaiwayNewsInformationActivity.class);
                    startActivity(intent);
                }else if(position==6){//统计
                    // Builds a statistics URL with the id card and sid as query parameters; here
                    // personCard is preferred and EM_IDCARD is the fallback, the reverse of the
                    // other requests.
                    SystemConstant.StatisticalQueryString = SystemConstant.serverPath + "/admin/getLogInfoListCount.do";
                    String webUrlString = SystemConstant.StatisticalQueryString + "?idCard=" + (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD : SystemConstant.person.personCard) + "&sid=" + SystemConstant.person.sid;
                    Intent intent = new Intent(MainYouthActivity.this, QuestionnaireActivity.class);
                    intent.putExtra("path", webUrlString);
                    startActivity(intent);
                }else if(position==7){//分享
                    showShareDialog();
                }
                else if(position==8){//清理
                    // The toast appears when the folder is absent or once deletion has run, since
                    // deleteDirectory returns true in every case.
                    if(directory.exists()){
                        if(true == deleteDirectory(directory)){
                            Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // Every position above 8 lands here: back to the login screen with an empty
                    // Person, and this activity finishes so it is not left in the back stack.
                    Intent intent = new Intent(MainYouthActivity.this,com.talroza.myloginproject.MainActivity.class);
                    startActivity(intent);
                    SystemConstant.person = new Person();
                    finish();
                }
            }
        });
    }

    /**
     * 方法描述：showNoticeDialog方法 投票调查提示信息提醒
     * 参数：
     * 返回值：void
     */
    @SuppressLint("InflateParams")
    protected void showNoticeDialog(String message) {
        // One-button dialog showing the server's message from the check-reply query; the button
        // only dismisses it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /* 重写onActivityResult方法
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any child activity returning RESULT_OK reruns the notice chain, but only when a party
        // organisation id is set; other result codes do nothing.
        switch (resultCode) {
            case RESULT_OK:
                if (SystemConstant.partyOrganizationSid == null || "".equals(SystemConstant.partyOrganizationSid)) {
                } else {
                    getData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 方法描述：showInvestigateDialog方法 心理调查提醒
     * 参数：
     * 返回值：void
     */
    @SuppressLint("InflateParams")
    protected void showInvestigateDialog() {
        // Offers the mental-health survey; confirming opens it in QuestionnaireActivity and
        // records a log entry, and declining only dismisses.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("为了您的健康，请您参与心理健康调查问卷");
        builder.setPositiveButton("确定参与", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The URL carries the id card (EM_IDCARD preferred) and the session sid as query
                // parameters, so the web page can identify the user without another login.
                SystemConstant.QueryMentalHealthTopic =SystemConstant.serverPath + "/mobile/queryMentalHealthTopic.do";
                String webUrlString = SystemConstant.QueryMentalHealthTopic+"?idCard="+(SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)+"&sid="+SystemConstant.person.sid;
                Intent intent = new Intent(mContext, QuestionnaireActivity.class);
                intent.putExtra("path", webUrlString);
                mContext.startActivity(intent);
                SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                List<NameValuePair> paramsList = setLogInfo("个人中心", "心理健康调查问卷");
                // The log upload is sent after the survey screen is started and its reply is
                // ignored, so a failed upload does not affect the user.
                initDownload(handlerNotice, paramsList, SystemConstant.AddLogInfoList);
            }
        }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @SuppressLint("InflateParams")
    protected void showMentalInvestigateDialog(String message) {
        // Same flow as showInvestigateDialog but with the server-supplied message and the EAP page
        // as the destination.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SystemConstant.QueryMentalHealth =SystemConstant.serverPath + "/mobile/mentalHealthEAP.do";
                String webUrlString = SystemConstant.QueryMentalHealth+"?idCard="+(SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)+"&sid="+SystemConstant.person.sid;
                Intent intent = new Intent(mContext, QuestionnaireActivity.class);
                intent.putExtra("path", webUrlString);
                mContext.startActivity(intent);
                SystemConstant.AddLogInfoList = SystemConstant.serverPath + "/admin/addLogInfoList.do";
                List<NameValuePair> paramsList = setLogInfo("个人中心", "心理健康调查问卷");
                initDownload(handlerNotice, paramsList, SystemConstant.AddLogInfoList);
            }
        }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 方法描述：showShareDialog方法 显示二维码分享图
     * 参数：
     */
    @SuppressLint("InflateParams")
    protected void showShareDialog() {
        // The QR image is a fixed drawable shown in a zoomable PhotoView; both buttons just close
        // the dialog.
        View v = LayoutInflater.from(this).inflate(R.layout.barcode_infor, null);
        PhotoView my_barcode_image = (PhotoView) v.findViewById(R.id.my_barcode_image);
        my_barcode_image.setImageDrawable(getResources().getDrawable(R.drawable.barcode_img)); //设置静态二维码
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("二维码分享");
        builder.setContentView(v);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 方法描述：showQuestionsDialog方法 投票调查提示信息提醒
     * 参数：
     * 返回值：void
     */
    @SuppressLint("InflateParams")
    protected void showQuestionsDialog() {
        // Builds one green 18dip CheckBox per option inside the inflated container, each with 8px
        // margins on every side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(8, 8, 8, 8);
        View v = LayoutInflater.from(this).inflate(R.layout.dynamic_question_infor, null);
        LinearLayout dynamicQuesLine = (LinearLayout) v.findViewById(R.id.dynamicQuesLine);
        // cb_topic receives every box built here; the listener loop below walks cb_topic, so box i
        // and flag i line up when the list starts empty.
        for (int i = 0; i < questionsList.size(); i++) {
            CheckBox cb_to = new CheckBox(mContext);
            cb_to.setText(questionsList.get(i).getAskAnswer());
            cb_to.setTextColor(Color.rgb(0, 128, 0));
            cb_to.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            cb_to.setPadding(2, 0, 0, 0);
            dynamicQuesLine.addView(cb_to, lp);
            cb_topic.add(cb_to);
        }

        // ind is copied into a final local so each anonymous listener keeps its own index.
        for (int in = 0; in < cb_topic.size(); in++) {
            final int ind = in;
            cb_topic.get(ind).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        // 最多允许同时选中三项
                        int selectedNumber = 0;
                        // Counts flags already set, not counting the box being checked. With 2
                        // set, the count reaches 2 and the new box is accepted; with 3 set, it
                        // reaches 3, a toast is shown and the box is unchecked, so at most three
                        // are ever selected.
                        for(int i = 0; i < questionStringFlags.length; i ++){
                            if(questionStringFlags[i] == true){
                                selectedNumber ++;
                                if(selectedNumber >= 3){
                                    Toast.makeText(mContext, "最多可同时选三项,请确认", Toast.LENGTH_SHORT).show();
                                    // Unchecking triggers this listener again with isChecked
                                    // false, which writes false to a flag that was never set, so
                                    // the state stays consistent.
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
        // Title and question code come from the first option; handlerQueryQuestionnaire only opens
        // this dialog for a non-empty list.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(questionsList.get(0).getTitle());
        builder.setContentView(v);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Joins the askCodes of the selected options with commas, e.g. options 0 and 2
                // with codes A and C give "A,C" once the trailing comma is cut.
                String finalFlagString = "";
                for(int i = 0; i < questionStringFlags.length; i ++){
                    if(questionStringFlags[i] == true){
                        finalFlagString += questionsList.get(i).getAskCode() + ",";
                    }
                }
                if(finalFlagString.length() > 0){
                    // Strips the final comma, then submits the question code, the joined codes and
                    // the id card; handlerSubmit shows the server's reply.
                    finalFlagString = finalFlagString.substring(0, finalFlagString.length()-1);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("code", questionsList.get(0).getQuestionCode()));
                    params.add(new BasicNameValuePair("askCode", finalFlagString));
                    params.add(new BasicNameValuePair("idCard", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
                    SystemConstant.AddQuestionsResult = SystemConstant.serverPath + "/mobile/addQuestionsResult.do";
                    initDownload(handlerSubmit, params, SystemConstant.AddQuestionsResult);
                    dialog.dismiss();
                } else {
                    // With nothing selected the dialog stays open, because dismiss is only called
                    // after a submit.
                    Toast.makeText(mContext, "请先选择喜欢的积分兑换方式", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 方法描述：init方法
     * 参数：
     */
    private void init(){
        //控件实例化
        mDragLayout=(DragLayout) findViewById(R.id.dl);
        // The side list is filled from initData() before the adapter is created, since
        // ContentAdapter receives the list at construction.
        left_listview=(ListView)findViewById(R.id.left_listview);
        //添加数据到左侧布局listview
        initData();
        adapter=new ContentAdapter(this,list);
        left_listview.setAdapter(adapter);
        item_person=(TextView)findViewById(R.id.item_person);
        // Shows EM_NAME when present, otherwise personName; onResume later overwrites this with
        // personName.
        item_person.setText(SystemConstant.person.EM_NAME==null ? SystemConstant.person.personName:SystemConstant.person.EM_NAME);
        mMainContent=(MainContentLayout)findViewById(R.id.mainContent);
        mMainContent.setDragLayout(mDragLayout);

        noViewPager=(NoViewPager) findViewById(R.id.noViewPager);
        btn_homepage=(RadioButton) findViewById(R.id.btn_homepage);
        btn_business=(RadioButton) findViewById(R.id.btn_business);
        btn_grouping=(RadioButton) findViewById(R.id.btn_grouping);
        btn_personal=(RadioButton) findViewById(R.id.btn_personal);
        // Supplies the tab pages to the pager; the button handlers in listener() assume the page
        // positions 0 to 3.
        FragmentYouthAdapter adapter2 = new FragmentYouthAdapter(getSupportFragmentManager(),4,0);
        noViewPager.setAdapter(adapter2);
        noViewPager.setScrollble(true);
        iv_pub = (ImageView) findViewById(R.id.iv_pub);
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     * @param file 将要删除的文件或目录
     * @return boolean 总是返回 true
     */
    private static boolean deleteDirectory(File file) {
        // Deletes depth first: a file is deleted directly and a directory only after all its
        // children, since a non-empty directory cannot be deleted. Failed deletions are not
        // reported.
        if(file.isFile()){//dir是个文件直接删掉
            file.delete();
        }else{//dir还是个目录,遍历
            // list() returns null when the path is not a directory or cannot be read, in which
            // case only the delete below is tried.
            String[] childFilePaths = file.list();
            if(childFilePaths != null)
            for (String childFilePath : childFilePaths) {
                // Child paths are rebuilt by joining the parent's absolute path and the child name
                // with "/".
                File childFile = new File(file.getAbsolutePath()+"/"+childFilePath);
                deleteDirectory(childFile);
            }
            file.delete(); //如果是空目录或文件
        }
        return true;
    }

    //上次点击返回键的时间
    private long firstTime=0;

    /**
     * 方法描述：onKeyUp方法 捕获按下手机按键
     * 参数：@param keyCode
     * 参数：@param event
     * 返回值：boolean
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only back is handled; every key, including a back press already handled, still falls
        // through to the superclass unless the first-press branch returns early.
        switch (keyCode) {
            // 处理back按钮
            case KeyEvent.KEYCODE_BACK:// 两次按下时间的间隔大于2秒
                long secondTime = System.currentTimeMillis();
                // Two presses more than 2000 ms apart only warn. For example a press at t=10000 ms
                // with firstTime 0 shows the toast and stores 10000; a press at 11500 ms (1500 ms
                // later) exits.
                if(secondTime - firstTime > 2000){
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime=secondTime;
                    return true;

                }else {
                    // Exiting stops the birthday music before the activity finishes so the player
                    // is not left running.
                    if (mMediaPlayer != null) {
                        try {
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        } catch (Exception e) {
                        }
                    }
                    //注销程序
                    LoginOutThread loginOutThread=new LoginOutThread();
                    // The logout thread captures the sid when it is constructed, so resetting
                    // SystemConstant.person below does not change the sid it sends.
                    loginOutThread.start();
                    finish();
                    SystemConstant.person = new Person();
                }
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 方法描述：onResume方法 页面播放到前端的方法
     * 参数：
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground and shows personName, which may be null before
        // re-login finishes.
        item_person.setText(SystemConstant.person.personName);
        // 判断状态
        if(SystemConstant.person.getPersonName() == null){
            // An empty session means the process lost its static state, so the saved account and
            // password (empty string if never saved) are used to log in again in the background.
            sp = getSharedPreferences("userInfo", MODE_PRIVATE);            //获取SharedPreferences对象
            String userName = sp.getString("account", "");                        //取出用户名
            String password = sp.getString("password", "");                        //取出密码
            VALIDATEUser.idCard=userName;
            com.draremex.util.VALIDATEUser.card = userName;
            // The reply goes to reloginhandler; on success RegisterThread only replaces
            // SystemConstant.person and does not post a message.
            restartLogin(userName, password,reloginhandler);
        }
        // Does nothing when a lock object already exists, so repeated resumes never acquire a
        // second lock.
        acquireWakeLock();
        // The notice chain runs on each resume only when a party organisation id is set; otherwise
        // the badge and automatic jump are skipped.
        if(SystemConstant.partyOrganizationSid == null || "".equals(SystemConstant.partyOrganizationSid)) {

        } else {
            getData();
        }
    }
    /**
     * 方法描述：restartLogin方法,用户自动登录方法
     * 参数：@param userName 用户名
     * 参数： @param password 密码
     * 参数： @param reloginhandler 状态检测handler
     */
    private void restartLogin(String userName, String password,Handler reloginhandler) {
        //创建用户对象
        User user=new User();
        // Wraps the stored credentials for RegisterThread, which sends them as the "card" and
        // "pwd" form fields.
        user.setUserName(userName);
        user.setPassword(password);
        //开启注册线程
        RegisterThread registerThread=new RegisterThread(user,reloginhandler);
        // Login runs off the main thread; all results reach the UI only through the handler passed
        // in.
        registerThread.start();
    }
    /**
     * 方法描述：onDestroy方法 销毁释放线程资源
     * 参数：
     */
    @Override
    public void onDestroy() {
        // Releases what the activity holds: the media player, the wake lock, the reconnect thread
        // and the shared WebSocket.
        super.onDestroy();
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (Exception e) {
            }
        }
        // 释放锁
        releaseWakeLock();
        // Clearing flagThread stops the loop only after the thread wakes from its current sleep,
        // up to 15 s later; the thread is not interrupted.
        try {// 结束线程
            if(keepConnectionThread != null){
                keepConnectionThread.flagThread = false;
            }
            keepConnectionThread = null;
        } catch (Exception e) {
        }
        try {
            // Because mConnection is static, a fresh instance is stored so the next activity
            // instance starts from a disconnected socket.
            if(mConnection != null){
                mConnection.disconnect();
                mConnection = new WebSocketConnection();
            }
        } catch (Exception e) {
        }
    }

    /** 内部类:注销登录线程 */
    class LoginOutThread extends Thread {
        /**
         * Read from the session when the thread object is created, not when it runs, which is what
         * lets onKeyUp reset the session right after.
         */
        private final String sid = SystemConstant.person.sid;

        @Override
        public void run() {
            super.run();
            try {
                // 创建网络连接对象
                NetConnectService netConnectService = new NetConnectService();
                //设置登录实体数据参数
                netConnectService.setEntityParams("sid", sid);
                //设置登录请求的URI
                SystemConstant.MobileLogout = SystemConstant.serverPath + "/mobile/mobileLogout.do";
                // Sends the sid to the logout endpoint and parses the reply; the result and any
                // exception are discarded because the activity is already finishing.
                String loginURLString = SystemConstant.MobileLogout;
                //开启网络连接
                netConnectService.connect(loginURLString);
                //解析数据
                netConnectService.parse();
            } catch (Exception e) {
            }
        }
    }

    /** 自定义重写UncaughtExceptionHandler的线程 */
    private class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{

        /**
         * The handler that was the default before this one was installed; uncaughtException
         * forwards to it so normal crash handling still happens.
         */
        private Thread.UncaughtExceptionHandler defaultHandler;

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // 保存要抛出的异常到文件夹里面
            saveCatchInfo2File(ex);
            // Writes the trace first, then forwards; with no earlier handler the exception ends
            // here.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }

    }
    /** 内部类:RegisterThread自动登录线程 */
    class RegisterThread extends Thread {
        /**
         * Credentials to send; the field is public but only read in run().
         */
        public User user;                    //登录用户实体对象
        public Handler uihandler;            //状态检测登录handler

        /** 用户登录验证线程构造函数
         * @param user 登录用户
         * @param reloginhandler 登录handler */
        public RegisterThread(User user,Handler reloginhandler){
            this.user=user;
            this.uihandler=reloginhandler;

        }

        @Override
        public void run() {
            super.run();
            // Starts from an empty Person, so the check below always passes and a login request is
            // always sent.
            SystemConstant.person = new Person();
            //检查person对象是否已经存在，判断是否需要重复登录
            if (SystemConstant.person.getPersonName() == null && SystemConstant.person.getPersonName() == null ) {
                try {
                    // 创建网络连接对象
                    NetConnectService netConnectService =new NetConnectService();
                    //设置登录实体数据参数
                    netConnectService.setEntityParams("card", user.getUserName());
                    netConnectService.setEntityParams("pwd", user.getPassword());
                    //设置登录请求的URI
                    SystemConstant.LOGIN_URI_WISDOM = SystemConstant.serverPath + "/mobile/mobileLogin.do";
                    String loginURLString = SystemConstant.LOGIN_URI_WISDOM;
                    //开启网络连接
                    netConnectService.connect(loginURLString);
                    //解析数据
                    int statusCode = netConnectService.parse();
                    // Only status 200 is treated as success, replacing the session with the Person
                    // parsed from the reply body; every other status posts -1 with that body as
                    // the message text.
                    switch(statusCode){
                        case 200:
                            Gson gson = new Gson();
                            Person personReturn = gson.fromJson(netConnectService.getStringBuilder(), Person.class);
                            SystemConstant.person = personReturn;
                            System.out.println(personReturn.getSid()+SystemConstant.person.sid);
                            break;
                        default:
                            String failString = netConnectService.getStringBuilder();
                            Message sendmsg = Message.obtain();
                            sendmsg.what = -1;
                            sendmsg.obj = failString;
                            uihandler.sendMessage(sendmsg);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a malformed success body, posts -2 with a fixed
                    // network-error text, which reloginhandler shows as a toast.
                    Message sendmsg = Message.obtain();
                    sendmsg.what = -2;
                    sendmsg.obj = "无法连接服务器，请检查网络是否连通！";
                    uihandler.sendMessage(sendmsg);
                }
            }
        }
    }

    /** 获取电源锁 */
    @SuppressWarnings("unused")
    private void acquireWakeLock() {
        // The lock is tagged with the activity's canonical class name; a partial wake lock keeps
        // the CPU running while the screen may turn off.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    /** 释放电源锁 */
    @SuppressWarnings("unused")
    private void releaseWakeLock() {
        // Releases only a lock that is still held and then nulls the field so the next
        // acquireWakeLock creates a new one.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**内部类:查询培训信息线程*/
    class GetCenterStudyNoticeInforThread extends Thread {
        /**
         * Handler that receives the reply; in the chain this is handlerCenter.
         */
        public Handler mHandler;
        public String isNull;

        public GetCenterStudyNoticeInforThread(Handler handler, String isNull) {
            this.mHandler = handler;
            this.isNull = isNull;
        }

        @Override
        public void run() {
            try {
                // 创建请求对象
                NetConnectService netConnectService = new NetConnectService();
                // The id card gates the request but is not sent; only isNull is posted as a form
                // field.
                SystemConstant.GetStudyNOticeInfor = SystemConstant.serverPath + "/mobile/getZXZXX_XXFA.do";
                //根据配置，创建指定的请求对象
                String queryURLString = SystemConstant.GetStudyNOticeInfor;
                String sfzh = "";
                if (SystemConstant.person.EM_IDCARD == null) {
                    sfzh = SystemConstant.person.personCard;
                } else {
                    sfzh = SystemConstant.person.EM_IDCARD;
                }
                // With no id card on the session the request is skipped and -2 is posted with a
                // login-expired message, which ends the notice chain.
                if (sfzh == null || "".equals(sfzh)) {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = -2;
                    sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
                    mHandler.sendMessage(sendmsg);
                } else {
                    netConnectService.setEntityParams("isNull",isNull);
                    //开启网络访问，访问服务器数据
                    netConnectService.connect(queryURLString);
                    netConnectService.parse();
                    // The body must be a JSON array; it is posted as a JSONArray with what 19,
                    // while non-array text is posted raw with -2 so the handler shows it as a
                    // toast.
                    String str=netConnectService.getString();
                    JSONArray jo;
                    try {
                        jo = new JSONArray(str);
                        Message sendmsg = Message.obtain();
                        sendmsg.what = 19;
                        sendmsg.obj = jo;
                        mHandler.sendMessage(sendmsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message sendmsg = Message.obtain();
                        sendmsg.what = -2;
                        sendmsg.obj = str;
                        mHandler.sendMessage(sendmsg);
                    }
                }
            } catch (Exception e) {
                // Network or service failures post -2 with a fixed connectivity text.
                Message sendmsg = Message.obtain();
                sendmsg.what = -2;
                sendmsg.obj = "请检查网络是否连通";
                mHandler.sendMessage(sendmsg);
            }
        }
    }

    /** 内部类:查询会议请求线程 */
    class GetPartyCallInforThread extends Thread {
        /**
         * Receiver of the reply: handler for the first meeting query, handlerMore for the second.
         */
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
                // 创建请求对象
                PartyNetConnectService netConnectService = new PartyNetConnectService();
                // Uses the party request server and PartyNetConnectService rather than serverPath,
                // unlike the other requests in this activity.
                SystemConstant.GetUserMettingInfo = SystemConstant.PartyRequestServer + "/mobile/userMettingInfo.do";
                //根据配置，创建指定的请求对象
                String queryURLString = SystemConstant.GetUserMettingInfo;
                String sfzh = "";
                if (SystemConstant.person.EM_IDCARD == null) {
                    sfzh = SystemConstant.person.personCard;
                } else {
                    sfzh = SystemConstant.person.EM_IDCARD;
                }
                if (sfzh == null || "".equals(sfzh)) {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = -2;
                    sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
                    mHandler.sendMessage(sendmsg);
                } else {
                    // The id card, join and state are posted as form fields; join and state select
                    // which meetings come back, e.g. "-1"/"1" in getData and "0,1"/"-1" in the
                    // second step.
                    netConnectService.setEntityParams("card", sfzh);
                    netConnectService.setEntityParams("join", join);
                    netConnectService.setEntityParams("state", state);
                    //开启网络访问，访问服务器数据
                    netConnectService.connect(queryURLString);
                    netConnectService.parse();
                    String str = netConnectService.getString();
                    JSONObject jo;
                    // An empty or null body posts nothing at all, so the notice chain stops
                    // silently at this step.
                    if (str != null && !str.equals("")) {
                        try {
                            jo = new JSONObject(str);
                            Message sendmsg = Message.obtain();
                            sendmsg.what = 19;
                            sendmsg.obj = jo;
                            mHandler.sendMessage(sendmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message sendmsg = Message.obtain();
                            sendmsg.what = -2;
                            sendmsg.obj = str;
                            mHandler.sendMessage(sendmsg);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception posts -2 with a fixed connectivity text to the same handler.
                Message sendmsg = Message.obtain();
                sendmsg.what = -2;
                sendmsg.obj = "请检查网络是否连通";
                mHandler.sendMessage(sendmsg);
            }
        }
    }

    // Reconnect loop for the shared WebSocket: while disconnected it tries to connect every 7 s,
    // and while connected it sends a heartbeat every 15 s.
    class KeepConnection extends Thread{
        /**
         * Volatile so the write from onDestroy on the main thread is seen by this thread's loop
         * check.
         */
        public volatile boolean flagThread = true;
        Handler uiHandler;
        public KeepConnection(Handler uiHandler){
            this.uiHandler = uiHandler;
        }
        @Override
        public void run() {
            try {
                // Any exception, including an interrupted sleep, leaves the loop and ends the
                // thread for good.
                while (flagThread) {
                    if(! mConnection.isConnected()) {
                        // Marks the link as down before trying again; the heartbeat branch sets it
                        // back to true.
                        SystemConstant.isAlive = false;
                        Utilities.getLocalIpAddress(true);
                        // A connection is only attempted once the session has a non-blank
                        // EM_IDCARD, which becomes the last path segment of the socket address;
                        // before that the loop just sleeps and checks again.
                        if (SystemConstant.person.EM_IDCARD != null && ! "".equals(SystemConstant.person.EM_IDCARD.trim())) {
                            String url_stringString = "ws://203.0.113.10:8115/websocket/zhctTrainWebsocket/" + SystemConstant.person.EM_IDCARD;
                            // The whole address, including the id card segment, goes through
                            // ReportUtil.cjkEncode before connecting.
                            String wsuri = ReportUtil.cjkEncode(url_stringString);
                            try {
                                // The callbacks run off the main thread, so each one passes its
                                // result to uiHandler as a Message instead of touching views.
                                mConnection.connect(wsuri, new WebSocketConnectionHandler() {
                                    @Override
                                    public void onOpen() {
                                        String message = "连接成功";
                                        Message sendmsg = Message.obtain();
                                        sendmsg.what = 1;
                                        sendmsg.obj = message;
                                        uiHandler.sendMessage(sendmsg);
                                        System.out.println("连接成功");
                                    }

                                    @Override
                                    public void onTextMessage(String payload) {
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
                                    public void onBinaryMessage(byte[] payload) {
                                        String message = "收到Byte数组";
                                        Message sendmsg = Message.obtain();
                                        // Binary frames are not decoded; only a fixed notice with
                                        // code -20 is posted.
                                        sendmsg.what = -20;
                                        sendmsg.obj = message;
                                        uiHandler.sendMessage(sendmsg);
                                    }

                                    @Override
                                    public void onClose(int code, String reason) {
                                        // A closed socket is replaced with a new instance so
                                        // isConnected() reads false and the next loop pass
                                        // reconnects.
                                        mConnection = new WebSocketConnection();
                                    }
                                });
                            } catch (WebSocketException e) {
                                mConnection = new WebSocketConnection();
                            }
                        }
                        // Retry interval while disconnected: 7000 ms between attempts.
                        sleep(7000L);
                    } else {
                        // Heartbeats are sent only while the session has a sid; the socket stays
                        // open either way.
                        if(SystemConstant.person.sid != null && SystemConstant.person.sid != "") {
                            SystemConstant.isAlive = true;
                            // The heartbeat is a PongPong with body "-1", serialised to JSON with
                            // Gson.
                            PongPong pp = new PongPong();
                            pp.setBody("-1");
                            mConnection.sendTextMessage(new Gson().toJson(pp));
                        }
                        // Heartbeat interval while connected: 15000 ms.
                        sleep(15000L);
                    }
                }
            } catch (Exception e) {
                // The loop is not restarted after an exception; the socket is only reconnected
                // again when a new activity instance starts another thread.
                e.printStackTrace();
            }
        }
    }

    // Created on first use and bound to the grouping tab button.
    private QBadgeView badgeView;

    // Shows the notice count on the grouping tab, anchored at its top start corner with a fixed
    // offset and no shadow.
    private void setBadgeview(int number) {
        // Creating the badge once and then only updating its number avoids binding a second badge
        // to the same button.
        if (badgeView == null) {
            badgeView = new QBadgeView(mContext);
            badgeView.bindTarget(btn_grouping);
        }
        badgeView.setBadgeNumber(number)
                .setShowShadow(false)
                .setBadgeGravity(Gravity.START|Gravity.TOP)
                .setGravityOffset(50f, -2f, true);
    }

    // Opens the PubActivity screen from the iv_pub image; called at the end of onCreate after
    // init() has bound the view.
    private void setPubOnClickListener() {
        iv_pub.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PubActivity.show(mContext);
            }
        });
    }
}
