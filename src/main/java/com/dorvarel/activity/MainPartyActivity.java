/*
 * Runs the main screen: a four-tab pager with a radio-button bar, a drag-out side menu, and a
 * batch of startup network queries whose replies decide which follow-up screens or dialogs open.
 * Each query runs on a background thread and reports back through its own Handler. In every
 * handler, what 19 carries the reply, 1 a success notice, and negative codes carry failure text to
 * toast. The logged-in user lives in the static SystemConstant.person and is read everywhere;
 * onResume logs in again from saved credentials when it has no name, and exiting or logging out
 * resets it. Training roll-call notices are gathered in tiList behind a badge on the grouping tab,
 * and a process-wide crash handler writes stack traces to external storage before passing them on.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.google.gson.reflect.TypeToken;
import com.dorvarel.adapter.FragmentPartyAdapter;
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
import java.lang.reflect.Type;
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

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import service.MyService;

/**
 * Most state is built in onCreate. Views come from init, handlers are defined inline, and the
 * startup queries are sent only after every handler they target exists, because initDownload gives
 * the handler to a worker thread that posts back to it. handler, handlerMore and mHandler are also
 * assigned in onCreate, which is what lets onResume call getData safely.
 */
public class MainPartyActivity extends FragmentActivity{
	/**
	 * Static and public, so it can be reached without a reference to this activity. init sets it
	 * from R.id.dl, and each new instance replaces it.
	 */
	public static DragLayout mDragLayout;  
	private MainContentLayout mMainContent;  
  
    /**
     * Side-menu entries built in initData. Their order fixes the position numbers that the drawer
     * click listener in listener() switches on.
     */
    private List<ContentModel> list;  
    private ContentAdapter adapter;  
    TextView item_person;
    ListView left_listview;  
    private NoViewPager noViewPager;  
    private RadioButton btn_homepage;  
    private RadioButton btn_business;  
    private RadioButton btn_grouping;  
    private RadioButton btn_personal;  
    /**
     * Page indices of the pager. The tab click listeners pass them to setCurrentItem, and the
     * page-change listener maps them back to the radio button to check.
     */
    public static final int TAB_HOME = 0;  
    public static final int TAB_BUSINESS = 1;  
    public static final int TAB_GROUPING = 2;  
    public static final int TAB_PERSONAL = 3;  
    /**
     * One socket shared by every instance through this static field. KeepConnection connects on it
     * and swaps in a fresh object after a close or a failed connect. onDestroy disconnects it and
     * sets the field to null.
     */
    public static WebSocketConnection mConnection = new WebSocketConnection();
    
    public Context mContext;
    private SharedPreferences sp;
    private ImageView iv_pub;
     
    /**
     * Created only when the birthday dialog shows. Every stop point releases it and sets it to
     * null, so later null checks skip it.
     */
    private MediaPlayer mMediaPlayer; //生日音乐。
    private MyUncaughtExceptionHandler uncaughtExceptionHandler;
    private String packgeName;
    
    /**
     * Each handler below pairs with one request sent from onCreate or from another handler. They
     * share the convention that what -1 to -4 carries a message string to toast.
     */
    private Handler handlerQueryQuestions;
    private Handler handlerQueryQuestionnaire;
    private Handler handlerSubmit;
    private Handler handlerCheckReply;
    private Handler handlerPublish;
    private Handler handlerPush;
    private Handler handlerRail;
    private Handler handlerUnit;
    private Handler handlerPersonal;
    private Handler handlerIsView;
    private Handler handlerNeedInterView;
    private Handler mHandler;
    Handler reloginhandler;//处理重新登录的返回结果
    private Handler partyHandler;
    /**
     * Filled by showQuestionsDialog in the same order as questionsList. A box's index therefore
     * picks both its flag in questionStringFlags and its answer code.
     */
    private ArrayList<CheckBox> cb_topic = new ArrayList<>();
    private ArrayList<Questions> questionsList = new ArrayList<>();
    private String [] questionString;
    /**
     * Sized to the questionnaire length when the reply arrives. The checkbox listeners write it,
     * and the OK button reads it to build the submitted codes.
     */
    private boolean[] questionStringFlags=null;// 多选框的标志信息
    KeepConnection keepConnectionThread;
	/**
	 * Has no handleMessage override, so the log-request replies sent to it are received and
	 * discarded.
	 */
	private Handler handlerQuery = new Handler();
	
	/**
	 * Download folder that drawer item 8 deletes recursively. Its path is built from the external
	 * storage root when the activity object is constructed.
	 */
	File directory =new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/InformationSystem/download");
	/**
	 * Partial wake lock taken in onResume and given back in onDestroy; null means this activity
	 * does not hold it.
	 */
	PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Filled by the party-call chain. handler clears it, handlerMore appends meetings, and
	 * mHandler appends study notices and opens MyPartyCallActivity once the list is non-empty.
	 */
	ArrayList<NoticeMessage> queryNewsMessageList = new ArrayList<NoticeMessage>();
  
    /**
     * Order matters here. The content view must be set before init looks up views, and init must
     * run before listener attaches to them. Every result handler must be assigned before
     * initDownload starts the thread that will post to it. The receiver registered here is
     * unregistered in onDestroy.
     */
    @SuppressWarnings("deprecation")
	@SuppressLint({ "ResourceAsColor", "HandlerLeak", "InflateParams" })
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
	    //隐藏标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above has to come before this call, because Android rejects window
        // features requested after content has been set.
        setContentView(R.layout.activity_information_main_party);  
        mContext = this;
        init();  
        listener();  
        // 初始化设置
        btn_homepage.setChecked(true);
        // 注册广播
        locationReceiver = new LocationReceiver();
        // Broadcasts with this action carry the training roll-call list, which LocationReceiver
        // turns into the badge on the grouping tab.
        IntentFilter filter = new IntentFilter();
        filter.addAction("location.reportsucc");
        registerReceiver(locationReceiver, filter);
        // Receives the result of RegisterThread, started by restartLogin. The listed negative
        // codes, plus 0 and 10, carry text to toast. what 1 refreshes the drawer header name,
        // preferring EM_NAME and falling back to personName.
        reloginhandler=new Handler(){  
	        @Override  
	        public void handleMessage(Message msg) {  
	            super.handleMessage(msg);  
	            if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4||msg.what==-5||msg.what==-6||msg.what==0||msg.what==-7||msg.what==-11||msg.what==-12||msg.what==-13||msg.what==-14||msg.what==-15||msg.what==-20||msg.what==10){//提交失败
	                 String failString=(String)msg.obj;
	                 Toast.makeText(MainPartyActivity.this, failString, Toast.LENGTH_SHORT).show();
	            }
	            else if(msg.what==1){//登录成功
	            	item_person.setText(SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME);
	            }
	        }  
	    };
	    
	    // Toasts failures. For what 19 it opens StudyNoticeActivity only when the body parses to a
	    // non-empty JSON array; an empty string, an empty array or an unparsable body opens
	    // nothing and only logs the parse error.
	    partyHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3	|| msg.what == -4) {// 提交失败
					String failString = (String) msg.obj;
					Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {// 登录成功
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}  else if (msg.what == 19) {// 回传数据
					Object returnObject = msg.obj;
					if (returnObject != null) {
						try {
							if (!"".equals(returnObject.toString())) {
								JSONArray messageObject = new JSONArray(returnObject.toString());

								if (messageObject != null && messageObject.length() > 0) {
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
		// Shown only when the logged-in person carries a non-empty birthday message. The dialog
		// cannot be cancelled by back or an outside touch, so the OK button is the only way to
		// close it and stop the music.
		if(SystemConstant.person.birthdayMessage !=null && !"".equals(SystemConstant.person.birthdayMessage)){
			LayoutInflater factory = LayoutInflater.from(mContext);
			View textEntryView = factory.inflate(R.layout.dialog_happy_birthday,null);  
			TextView happy_birthday_textView = (TextView)textEntryView.findViewById(R.id.happy_birthday_textView);
			happy_birthday_textView.setText(SystemConstant.person.birthdayMessage); 
			AlertDialog.Builder ad1 = new AlertDialog.Builder(mContext);
			ad1.setTitle("生日祝福");
			ad1.setView(textEntryView);
			ad1.setCancelable(false); 
			ad1.setPositiveButton("确定",  null);
			final AlertDialog  alertDialog = ad1.create();
			alertDialog.show();
			// The button exists only after show(). Setting its click listener directly replaces
			// the dialog's own close-on-click behaviour, which is why this listener has to call
			// dismiss itself after stopping the player.
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			        // we still need dismiss the dialog
			    	if(mMediaPlayer!=null){
			    		// Errors from stop or release are swallowed so the dialog still closes.
			    		try{
			    			mMediaPlayer.stop();  
				            mMediaPlayer.release();
				            mMediaPlayer = null;
			    		}catch(Exception ex){
			    			
			    		}
			    	}
			        alertDialog.dismiss();
			    }
			});
			// The null guard keeps a second player from being created over a playing one. The tune
			// loops until OK is pressed, the back-key exit runs, or onDestroy releases it.
			if (mMediaPlayer == null) {  
	            mMediaPlayer = MediaPlayer.create(this, R.raw.happy);  
	            mMediaPlayer.setLooping(true);
	            mMediaPlayer.start();  
	        }
		}
		
		// Step one of the questionnaire chain. A MessageObject reply with a non-null message and
		// state "1" triggers the request for the questionnaire itself. That request sends the same
		// code value and the user's ID card, preferring EM_IDCARD over personCard. Any other state
		// ends the chain silently.
		handlerQueryQuestions = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3	|| msg.what == -4) {// 提交失败
					String failString = (String) msg.obj;
					Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {// 登录成功
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}  else if (msg.what == 19) {// 回传数据
					Object returnObject = msg.obj;
					if (returnObject != null && !"".equals(returnObject.toString())) {
						MessageObject mo = new Gson().fromJson(returnObject.toString(),MessageObject.class);
						if (mo != null &&mo.getMessage()!=null) {
							if(mo.getState().equals("1")){
								List<NameValuePair> params = new ArrayList<NameValuePair>();
						  		params.add(new BasicNameValuePair("code", "code1"));
						  		params.add(new BasicNameValuePair("idCard",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
						  	
						  		// Each URL field is rebuilt from serverPath just before use, so
						  		// the current server path always applies.
						  		SystemConstant.QueryQuestionnaireByCode = SystemConstant.serverPath+ "/mobile/getQuestionnaireByCode.do";
						  		initDownload(handlerQueryQuestionnaire, params,SystemConstant.QueryQuestionnaireByCode);
							}
						}
						
					}
				}
			}
		};
		
		// Step two of the chain. Each array element is a Questions object; its answer text fills
		// questionString and its flag starts false, and then the multi-select dialog is shown. An
		// empty array shows nothing. A malformed body falls into the empty catch, so nothing is
		// shown either.
		handlerQueryQuestionnaire = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3	|| msg.what == -4) {// 提交失败
					String failString = (String) msg.obj;
					Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
					
				} else if (msg.what == 1) {// 登录成功
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {// 回传数据
					Object returnObject = msg.obj;
					if (returnObject != null && !"".equals(returnObject.toString())) {
						JSONArray messageObject;
						try {
							messageObject = new JSONArray(returnObject.toString());
							if (messageObject != null &&messageObject.length()>0) {
								// Both arrays take the reply length, so the flags line up index
								// for index with the questions added to questionsList in this
								// pass.
								questionString = new String[messageObject.length()];
								questionStringFlags = new boolean[messageObject.length()];
								for(int i=0 ; i<messageObject.length();i++){
									Questions questions = new Gson().fromJson(messageObject.getString(i),Questions.class);
									questionsList.add(questions);
									questionString[i] = questions.getAskAnswer();
									questionStringFlags[i] = false;
								}
								showQuestionsDialog();
							}
						} catch (JSONException e) {
						} 
					}
				}
			}
		};
		
		// Result of the questionnaire submission from showQuestionsDialog. Only the server's
		// message text is shown to the user.
		handlerSubmit = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3	|| msg.what == -4) {// 提交失败
					String failString = (String) msg.obj;
					Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {// 登录成功
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}  else if (msg.what == 19) {// 回传数据
					Object returnObject = msg.obj;
					if (returnObject != null && !"".equals(returnObject.toString())) {
						MessageObject mo = new Gson().fromJson(returnObject.toString(),MessageObject.class);
						if (mo != null &&mo.getMessage()!=null) {
							Toast.makeText(mContext, mo.getMessage(), Toast.LENGTH_SHORT).show();
						}
						
					}
				}
			}
		};
		
		
		
		// When the reply's success field is the string "false", its message field is shown with
		// showNoticeDialog. Any other value shows nothing. A missing key makes getString throw,
		// and the empty catch drops the reply.
		handlerCheckReply = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3	|| msg.what == -4) {// 提交失败
					String failString = (String) msg.obj;
					Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {// 登录成功
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {// 回传数据
					Object returnObject = msg.obj;
					if (returnObject != null && !"".equals(returnObject.toString())) {
						JSONObject messageObject;
						try {
							messageObject = new JSONObject(returnObject.toString());
							if (messageObject.getString("success").equals("false")) {
								showNoticeDialog(messageObject.getString("message"));
								
								
							} 
						
						} catch (JSONException e) {
						} 
					}
				}
			}
		};
		// Opens the announcement list only when the announcement query returns at least one item;
		// the early return handles an empty array. It opens the same screen and module name as
		// drawer item 0.
		handlerPublish = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3	|| msg.what == -4) {// 提交失败
					String failString = (String) msg.obj;
					Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {// 登录成功
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}  else if (msg.what == 19) {// 回传数据
					Object returnObject = msg.obj;
					if (returnObject != null && !"".equals(returnObject.toString())) {
						try {
							JSONArray messageObject = new JSONArray(returnObject.toString());
							if(!(messageObject.length()>0)){
								return;
							}
							Intent intent2 = new Intent(mContext,HealthyKnowledgePartyActivity.class);
							intent2.putExtra("moduleName", "公告信息");
							mContext.startActivity(intent2);
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		};
		// Same pattern as handlerPublish, but opens PushMessagePartyActivity, the screen drawer
		// item 4 opens.
		handlerPush = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3	|| msg.what == -4) {// 提交失败
					String failString = (String) msg.obj;
					Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {// 登录成功
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {// 回传数据
					Object returnObject = msg.obj;
					if (returnObject != null && !"".equals(returnObject.toString())) {
						try {
							JSONArray messageObject = new JSONArray(returnObject.toString());
							if(!(messageObject.length()>0)){
								return;
							}
							Intent intent3 = new Intent(mContext,PushMessagePartyActivity.class);
							intent3.putExtra("moduleName", "温馨提示");
							mContext.startActivity(intent3);
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		};
		// The three sendPersonnelMattersInfo requests differ only in their type value: 3, 2 and 1.
		// Each handler passes the same number as the type extra to PushOpenMessagePartyActivity,
		// mirroring drawer items 1, 2 and 3. This one handles type 3.
		handlerRail = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3	|| msg.what == -4) {// 提交失败
					String failString = (String) msg.obj;
					Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {// 登录成功
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {// 回传数据
					Object returnObject = msg.obj;
					if (returnObject != null && !"".equals(returnObject.toString())) {
						try {
							JSONArray messageObject = new JSONArray(returnObject.toString());
							if(!(messageObject.length()>0)){
								return;
							}
							Intent intent3 = new Intent(mContext,PushOpenMessagePartyActivity.class);
							intent3.putExtra("moduleName", "局务公开");
							intent3.putExtra("type", 3);
							mContext.startActivity(intent3);
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		};
		// Handles the type 2 request and opens the list with type 2 when it is non-empty.
		handlerUnit = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3	|| msg.what == -4) {// 提交失败
					String failString = (String) msg.obj;
					Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {// 登录成功
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {// 回传数据
					Object returnObject = msg.obj;
					if (returnObject != null && !"".equals(returnObject.toString())) {
						try {
							JSONArray messageObject = new JSONArray(returnObject.toString());
							if(!(messageObject.length()>0)){
								return;
							}
							Intent intent3 = new Intent(mContext,PushOpenMessagePartyActivity.class);
							intent3.putExtra("moduleName", "段务公开");
							intent3.putExtra("type", 2);
							mContext.startActivity(intent3);
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		};

		// Handles the type 1 request and opens the list with type 1 when it is non-empty.
		handlerPersonal = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3	|| msg.what == -4) {// 提交失败
					String failString = (String) msg.obj;
					Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {// 登录成功
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}else if (msg.what == 19) {// 回传数据
					Object returnObject = msg.obj;
					if (returnObject != null && !"".equals(returnObject.toString())) {
						try {
							JSONArray messageObject = new JSONArray(returnObject.toString());
							if(!(messageObject.length()>0)){
								return;
							}
							Intent intent3 = new Intent(mContext,PushOpenMessagePartyActivity.class);
							intent3.putExtra("moduleName", "温馨提示");
							intent3.putExtra("type", 1);
							mContext.startActivity(intent3);
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		};
		// Shows the mental-health survey invitation when the server answers success "false". Any
		// other answer shows nothing.
		handlerIsView = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3	|| msg.what == -4) {// 提交失败
					String failString = (String) msg.obj;
					Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {// 登录成功
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {// 回传数据
					Object returnObject = msg.obj;
					if (returnObject != null && !"".equals(returnObject.toString())) {
						JSONObject messageObject;
						try {
							messageObject = new JSONObject(returnObject.toString());
							if (messageObject.getString("success").equals("false")) {
								showInvestigateDialog();
								
							} 
						
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}
			}
		};
		// The opposite test from handlerIsView: success "true" shows a dialog carrying the
		// server's own message, which leads to the EAP page.
		handlerNeedInterView = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3	|| msg.what == -4) {// 提交失败
					String failString = (String) msg.obj;
					Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {// 登录成功
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {// 回传数据
					Object returnObject = msg.obj;
					if (returnObject != null && !"".equals(returnObject.toString())) {
						JSONObject messageObject;
						try {
							messageObject = new JSONObject(returnObject.toString());
							if (messageObject.getString("success").equals("true")) {
								showMentalInvestigateDialog(messageObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}
			}
		};
		
		// Startup queries. All nine start at once on separate threads, so their replies, and the
		// screens or dialogs they open, can arrive in any order.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("code", "code1"));
		params.add(new BasicNameValuePair("idCard",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		 
  		SystemConstant.QueryQuestions = SystemConstant.serverPath+ "/mobile/getIsHaveQuestions.do";
  		initDownload(handlerQueryQuestions, params,SystemConstant.QueryQuestions);
  		 
  		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
  		params1.add(new BasicNameValuePair("sfzh",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
  		SystemConstant.QueryIsCheckReply = SystemConstant.serverPath+ "/mobile/isCheckReply.do";
  		initDownload(handlerCheckReply, params1, SystemConstant.QueryIsCheckReply);
  		
  		List<NameValuePair> params2 = new ArrayList<NameValuePair>();
		params2.add(new BasicNameValuePair("infoType", "公告信息"));
		SystemConstant.DownloadModuleDynamicInfor = SystemConstant.serverPath+ "/mobile/queryPublicInfo.do";
		initDownload(handlerPublish, params2,SystemConstant.DownloadModuleDynamicInfor);
		
		List<NameValuePair> params3 = new ArrayList<NameValuePair>();
		params3.add(new BasicNameValuePair("infoType", "温馨提示"));
		SystemConstant.GetPushInfor = SystemConstant.serverPath+ "/mobile/queryZDRQList.do";
		initDownload(handlerPush, params3,SystemConstant.GetPushInfor);
		
		List<NameValuePair> params4 = new ArrayList<NameValuePair>();
		params4.add(new BasicNameValuePair("type", "3"));
		SystemConstant.SendPersonnelMattersInfo = SystemConstant.serverPath+ "/mobile/sendPersonnelMattersInfo.do";
		initDownload(handlerRail, params4,SystemConstant.SendPersonnelMattersInfo);
		
		List<NameValuePair> params5 = new ArrayList<NameValuePair>();
		params5.add(new BasicNameValuePair("type", "2"));
		// The same URL is assigned three times; only the type parameter tells the three requests
		// apart.
		SystemConstant.SendPersonnelMattersInfo = SystemConstant.serverPath+ "/mobile/sendPersonnelMattersInfo.do";
		initDownload(handlerUnit, params5,SystemConstant.SendPersonnelMattersInfo);

		List<NameValuePair> params6 = new ArrayList<NameValuePair>();
		params6.add(new BasicNameValuePair("type", "1"));
		SystemConstant.SendPersonnelMattersInfo = SystemConstant.serverPath+ "/mobile/sendPersonnelMattersInfo.do";
		initDownload(handlerPersonal, params6,SystemConstant.SendPersonnelMattersInfo);
		
		// Both this query and the interview query below send an empty parameter list.
		List<NameValuePair> params7 = new ArrayList<NameValuePair>();
  		SystemConstant.QueryIsView = SystemConstant.serverPath+ "/mobile/queryIsView.do";
  		initDownload(handlerIsView, params7, SystemConstant.QueryIsView);

  		
  		List<NameValuePair> params8 = new ArrayList<NameValuePair>();
  		SystemConstant.QueryInterview = SystemConstant.serverPath+ "/mobile/getMentalHealthPersonnel.do";
  		initDownload(handlerNeedInterView, params8, SystemConstant.QueryInterview);
		//用于程序出错时候写入错误日志
		packgeName = getPackageName(); 
		cauchException();
		
		// Head of the party-call chain started by getData. For what 19, msg.obj is a JSONObject
		// with a boolean success and a msg string that is itself a JSON array of meetings. The
		// list is reset and filled, and then GetPartyCallInforThread asks again with join "0,1"
		// and state "-1", posting to handlerMore. For what 2, msg.obj is a text payload describing
		// a training class.
		handler = new Handler() {  
	        
	        @Override  
	        public void handleMessage(Message msg) {  
	            super.handleMessage(msg);  
	            if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){//提交失败  
	                String failString=(String)msg.obj;  
	                Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();  
	            }else if(msg.what==1){//登录成功  
	            	  Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();  
	            }  else if(msg.what==19){
	            	try{
		            	JSONObject object=(JSONObject)msg.obj;
		    			boolean hasObjectFlag = object.has("success");
		    	        if(hasObjectFlag){
		    	        	boolean successValue = object.getBoolean("success");
		    	        	// Cleared as soon as a success flag is present, so rerunning getData
		    	        	// from onResume does not pile up duplicates. The second clear inside
		    	        	// the branch does the same again.
		    	        	queryNewsMessageList.clear();
		    	        	if(successValue){
		    	        		String msgValue=object.getString("msg");
			    				JSONArray jsonArray = new JSONArray(msgValue);
			    				
			    				queryNewsMessageList.clear();
								// An empty meeting list still moves the chain on; the early return
								// only skips the loop and the second start below.
								if(!(jsonArray.length()>0)){
									new GetPartyCallInforThread(handlerMore,"1","0,1","-1").start(); 
									return ;
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									MeetingInfo noticeMessage = new Gson().fromJson(jsonArray.getString(i).toString(), MeetingInfo.class);
									queryNewsMessageList.add(noticeMessage);
								}
		    	        	}else{
		    	        		String failString = object.optString("msg");
		    	        		Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
		    	        	}
		    				
		    	        }
		    			// Also reached when success is false or missing, so the second stage runs
		    			// whatever the first stage returned, unless parsing threw first.
		    			new GetPartyCallInforThread(handlerMore,"1","0,1","-1").start(); 
	            	}catch(JSONException e){  
	                    e.printStackTrace();
	                }
	            }else if(msg.what==2){//培训班信息
					try {
						String returnMsg = (String) msg.obj;
						final TrainInfor trainInfor = new Gson().fromJson(returnMsg,TrainInfor.class);
						            	
						CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
						builder.setMessage(trainInfor.getPUSH_MESSAGE());
						builder.setTitle(trainInfor.getPUSH_TITLE()==null||"".equals(trainInfor.getPUSH_TITLE())?"温馨提示":trainInfor.getPUSH_TITLE());
						builder.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										
										String operatorType="个人中心";
										String operatorContent="培训记录";
										
										List<NameValuePair> params = setLogInfo(operatorType,operatorContent,trainInfor.CLASS_NO);
										SystemConstant.AddLogInfoList = SystemConstant.serverPath+ "/admin/addLogInfoList.do";
										initDownload(handlerQuery,params,SystemConstant.AddLogInfoList);
									}
								});
						builder.create().show();
						
						noticeSize++;
						tiList.add(trainInfor);
					} catch (Exception e) {
					}
				}else if(msg.what==20){
	            	JSONObject orgArr = (JSONObject) msg.obj;
		           
		            try {
		            	Toast.makeText(mContext,orgArr.getString("msg").toString(), Toast.LENGTH_SHORT).show();
		            } catch (JSONException e) {
						e.printStackTrace();
					}
	                
	            }
	        }  
	    }; 
	    // Second stage of the chain. It appends meetings in the same success/msg shape without
	    // clearing the list first, then asks GetCenterStudyNoticeInforThread for study notices,
	    // which post to mHandler. An empty array, a false success and a missing success key all
	    // still reach that request.
	    handlerMore =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){//提交失败
		    		String failString=(String)msg.obj;
		    		Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
		    	}else if(msg.what==1){
		    		Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
		    	}else if(msg.what==20){
		            	JSONObject orgArr = (JSONObject) msg.obj;
			           
			            try {
			            	Toast.makeText(mContext,orgArr.getString("msg").toString(), Toast.LENGTH_SHORT).show();
			            } catch (JSONException e) {
							e.printStackTrace();
						}
		        }else if(msg.what==19){
		            	try{
			            	JSONObject object=(JSONObject)msg.obj;
			    			boolean hasObjectFlag = object.has("success");
			    	        if(hasObjectFlag){
			    	        	boolean successValue = object.getBoolean("success");
			    	        	
			    	        	if(successValue){
			    	        		String msgValue=object.getString("msg");
				    				JSONArray jsonArray = new JSONArray(msgValue);
				    				
									if(!(jsonArray.length()>0)){
										new GetCenterStudyNoticeInforThread(mHandler,"1").start(); 
										return;
									}
									for (int i = 0; i < jsonArray.length(); i++) {
										MeetingInfo noticeMessage = new Gson().fromJson(jsonArray.getString(i).toString(), MeetingInfo.class);
										queryNewsMessageList.add(noticeMessage);
									}
		    	        	    }else{
		    	        		String failString = object.optString("msg");
		    	        		Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
		    	        	    }
		    				
		    			     }
		    			    new GetCenterStudyNoticeInforThread(mHandler,"1").start();
		    			
		            	}catch(JSONException e){  
		                    e.printStackTrace();
		                }
		            } 
	    	}
	    };  
	    // Last stage of the chain. The worker sends a JSONArray, which is turned back into text
	    // and parsed again here. Study notices are appended, and if the list gathered across all
	    // stages is non-empty, the party-call screen opens, at most once per instance because of
	    // isFirst. For example, two meetings from earlier stages and zero notices here still open
	    // the screen through the empty-array branch.
	    mHandler= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4){//提交失败
		    		String failString=(String)msg.obj;
		    		Toast.makeText(mContext, failString, Toast.LENGTH_SHORT).show();
		    	}else if(msg.what==1){//登录成功
		    		Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
		    	}else if(msg.what==19){//通知信息
		    		Object returnObject = msg.obj;
			    	try {
					   if (returnObject != null && !"".equals(returnObject.toString())) {
						JSONArray messageObject = new JSONArray(returnObject.toString());
						
						if(!(messageObject.length()>0)){
							if(queryNewsMessageList!=null&&queryNewsMessageList.size()>0&&isFirst){
			                	Intent intent2 = new Intent(mContext,MyPartyCallActivity.class);
			                	mContext.startActivity(intent2);
			                	isFirst=false;
			                }
							return;
						}
						for (int i = 0; i < messageObject.length(); i++) {
							StudyNotice qnm = new Gson().fromJson(messageObject.get(i).toString(), StudyNotice.class);

							queryNewsMessageList.add(qnm);
						}
					   }
							
			                if(queryNewsMessageList!=null&&queryNewsMessageList.size()>0&&isFirst){
			                	Intent intent2 = new Intent(mContext,MyPartyCallActivity.class);
			                	mContext.startActivity(intent2);
			                	isFirst=false;
			                }
					} catch (JSONException ex) {
							ex.printStackTrace();
					}
		    	}
			}
    	};
		 // Started on every creation. startService on a service that is already running delivers
		 // another start request rather than creating a second instance.
		 Intent startIntent = new Intent(mContext, MyService.class);
	     startService(startIntent);
	     
	     // Must come after init, which looks up iv_pub.
	     setPubOnClickListener();
    }
    
    /**
     * Assigned in onCreate, so getData, called from onResume and onActivityResult, always finds it
     * set.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler;
	
	/**
	 * Starts the party-call chain with join "-1" and state "1". The reply reaches handler as what
	 * 19 carrying a JSONObject.
	 */
	@SuppressLint("NewApi")
	private void getData() {
		new GetPartyCallInforThread(handler,"1","-1","1").start();
	}
    /**
     * Builds the fields for the admin log endpoint. The count is always "1". The user's ID card
     * and name each prefer the EM_ value and fall back to the person value. The category and
     * content labels come from the caller.
     */
    public ArrayList<NameValuePair> setLogInfo(String operatorType,String operatorContent){
    	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("operationNum", "1"));
		params.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		params.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		params.add(new BasicNameValuePair("operatorType", operatorType));
		params.add(new BasicNameValuePair("operatorContent", operatorContent));
	 
		return params;
	}
    
    /**
     * Same as the two-argument form, plus typeId, which the training dialog fills with the class
     * number.
     */
    public ArrayList<NameValuePair> setLogInfo(String operatorType,String operatorContent,String typeId){
    	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("operationNum", "1"));
		params.add(new BasicNameValuePair("operator", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		params.add(new BasicNameValuePair("operatorName", SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		params.add(new BasicNameValuePair("operatorType", operatorType));
		params.add(new BasicNameValuePair("operatorContent", operatorContent));
		params.add(new BasicNameValuePair("typeId", typeId));
	 
		return params;
	}
    
    /**
     * Installs the crash logger as the process-wide default. If the current default is already one
     * of these loggers, left by an earlier instance, its saved delegate is reused. That way,
     * recreating the activity never chains loggers together, and each crash is written once before
     * reaching the original handler.
     */
    private void cauchException(){
        //设置程序的默认未捕获异常处理器
        uncaughtExceptionHandler = new MyUncaughtExceptionHandler(); 
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        uncaughtExceptionHandler.defaultHandler = (previous instanceof MyUncaughtExceptionHandler)
                ? ((MyUncaughtExceptionHandler) previous).defaultHandler : previous;
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
	}
	
	/**
	 * Writes the stack trace, then each cause's trace in turn, to a file under a per-package crash
	 * folder. The file is named from the current time in the pattern below, plus .txt. Returns
	 * that name; an empty string if the folder cannot be created; or null if any step throws. When
	 * external storage is not mounted, nothing is written but the name is still returned.
	 */
	private String saveCatchInfo2File(Throwable ex) { 
	    Writer writer = new StringWriter(); 
	    PrintWriter printWriter = new PrintWriter(writer); 
	    ex.printStackTrace(printWriter); 
	    Throwable cause = ex.getCause(); 
	    // Follows getCause until it returns null, appending each trace to the same writer.
	    while (cause != null) { 
	        cause.printStackTrace(printWriter); 
	        cause = cause.getCause(); 
	    } 
	    printWriter.close(); 
	    String result = writer.toString(); 
	    String fileName=null;
	    try { 
	        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"); 
	        String time = formatter.format(new Date()); 
	        fileName = time + ".txt"; 
	        System.out.println("fileName:"+fileName);
	        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
	            // Uses packgeName, which onCreate sets before this handler is installed.
	            String filePath=Environment.getExternalStorageDirectory()+ "/WisdomChengDuRailway/"+packgeName +"/crash/";
	            File dir = new File(filePath); 
	            if (!dir.exists()) { 
	                if(!dir.mkdirs()){
	                	fileName="";
	                	return fileName;
	                }
	            } 
	            System.out.println("filePath + fileName:"+filePath + fileName);
	            FileOutputStream fos = new FileOutputStream(filePath + fileName); 
	            fos.write(result.getBytes());     
	            fos.close();
	         
	        }
	    } catch (Exception e) { 
	        System.out.println("an error occured while writing file..."+e.getMessage()); 
	        fileName=null;
	    } 
	    return fileName;
	}
	
	/**
	 * Writes the crash file first, then passes the exception to the handler that was the default
	 * before this one, so the platform's normal crash handling still runs. With no earlier handler
	 * it just returns after writing.
	 */
	private class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{
		private Thread.UncaughtExceptionHandler defaultHandler;

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			MainPartyActivity.this.saveCatchInfo2File(ex);
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
		
	}
    
	/**
	 * Plain one-button dialog; the message comes from the isCheckReply reply.
	 */
	@SuppressLint("InflateParams")
	protected void showNoticeDialog(String message) {
		// 构建对话框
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
	
	/**
	 * A RESULT_OK from any screen started for a result reruns the party-call chain; other results
	 * are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
	    super.onActivityResult(requestCode, resultCode, data);
	    if(resultCode==RESULT_OK){
	         
	    	 getData();
	    }
	}

	/**
	 * Accepting opens QuestionnaireActivity on the survey page, with the ID card and session sid
	 * appended as query parameters. It also records a usage log entry whose reply goes to
	 * handlerNotice and is discarded. Declining only closes the dialog.
	 */
	@SuppressLint("InflateParams")
	protected void showInvestigateDialog() {
		// 构建对话框
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("为了您的健康，请您参与心理健康调查问卷");
		builder.setPositiveButton("确定参与",
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SystemConstant.QueryMentalHealthTopic = SystemConstant.serverPath+ "/mobile/queryMentalHealthTopic.do";
						// ID card again prefers EM_IDCARD; the sid comes from the shared person at
						// the moment of the click.
						String path_url= SystemConstant.QueryMentalHealthTopic+"?idCard="+(SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)+"&sid="+SystemConstant.person.sid;
						
						Intent intent2 = new Intent(mContext,QuestionnaireActivity.class);
						intent2.putExtra("path", path_url);
						mContext.startActivity(intent2);
						
						SystemConstant.AddLogInfoList = SystemConstant.serverPath+ "/admin/addLogInfoList.do";
						List<NameValuePair> params = setLogInfo("个人中心","心理健康调查问卷");
						initDownload(handlerNotice,params,SystemConstant.AddLogInfoList);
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
	 * Same flow as showInvestigateDialog, but the text comes from the server and the page is the
	 * EAP endpoint. The log entry uses the same category and content labels.
	 */
	@SuppressLint("InflateParams")
	protected void showMentalInvestigateDialog(String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SystemConstant.QueryMentalHealth = SystemConstant.serverPath+ "/mobile/mentalHealthEAP.do";
						String path_url= SystemConstant.QueryMentalHealth+"?idCard="+(SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)+"&sid="+SystemConstant.person.sid;
						
						Intent intent2 = new Intent(mContext,QuestionnaireActivity.class);
						intent2.putExtra("path", path_url);
						mContext.startActivity(intent2);
						
						SystemConstant.AddLogInfoList = SystemConstant.serverPath+ "/admin/addLogInfoList.do";
						List<NameValuePair> params = setLogInfo("个人中心","心理健康调查问卷");
						initDownload(handlerNotice,params,SystemConstant.AddLogInfoList);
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
	 * Shows a bundled barcode image in a zoomable PhotoView. Both buttons only close the dialog.
	 */
	@SuppressLint("InflateParams")
	protected void showShareDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.barcode_infor,null); 
		PhotoView my_barcode_image= (PhotoView)v.findViewById(R.id.my_barcode_image);
		Drawable drawable =  getResources().getDrawable(R.drawable.barcode_img);  
		my_barcode_image.setImageDrawable(drawable);
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("二维码分享");
		builder.setContentView(v);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Builds one checkbox per question in questionsList, lets the user tick up to three, and
	 * submits the ticked answer codes as one comma-separated string. The first question's
	 * questionnaire code is sent with them. The dialog title also comes from the first question,
	 * so the list must be non-empty; handlerQueryQuestionnaire ensures this by calling here only
	 * for a non-empty array.
	 */
	@SuppressLint("InflateParams")
	protected void showQuestionsDialog() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
        // setMargins takes pixels, while the checkbox text size below is set in dip.
        lp.setMargins(8, 8, 8, 8);  
        View v = LayoutInflater.from(this).inflate(R.layout.dynamic_question_infor,null); 
        LinearLayout dynamicQuesLine = (LinearLayout)v.findViewById(R.id.dynamicQuesLine);
        for(int i=0;i<questionsList.size();i++){
        	 
			CheckBox cb_to = new CheckBox(mContext); //多选框  
			cb_to.setText(questionsList.get(i).getAskAnswer());  
			cb_to.setTextColor(Color.rgb(0, 128, 0));  
			cb_to.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);  
			cb_to.setPadding(2, 0, 0, 0);  
			dynamicQuesLine.addView(cb_to,lp);
			cb_topic.add(cb_to);
		}
        // Enforces the limit of three. When a box is ticked, the flags already set are counted,
        // and the tick is undone as soon as the count reaches three. With two set, ticking a third
        // counts to 2 and is accepted; with three set, a fourth counts to 3 and is rejected.
        for (int i = 0; i < cb_topic.size(); i++) {  
            final int ind = i;
            cb_topic.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
                @Override  
                public void onCheckedChanged(CompoundButton buttonView,  
                 boolean isChecked) {  
                    if (isChecked) {
                    	int j = 0;
				        for(int i=0; i<questionStringFlags.length; i++) {
				            if(questionStringFlags[i]) {
				                j++;
				                if (j >= 3) {
				                	Toast.makeText(mContext, "最多可同时选三项,请确认", Toast.LENGTH_SHORT).show();  
				                	// Unticking fires this listener again with isChecked false,
				                	// which leaves the rejected box's flag false.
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
        CustomDialog.Builder dialog = new CustomDialog.Builder(mContext);
		// Title and questionnaire code are both read from element 0, on the assumption that all
		// questions in one reply share them.
		dialog.setTitle(questionsList.get(0).getTitle());
		dialog.setContentView(v);
		dialog.setPositiveButton("确定",  
                new android.content.DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                         // Joins codes in list order. For example, flags set at 0 and 2 with codes
                         // A and C give "A,C,", which is trimmed to "A,C" below.
                         String resultValue="";
                         for(int i=0;i<questionStringFlags.length;i++){
 							
 							if(questionStringFlags[i]){
 								resultValue=resultValue+questionsList.get(i).getAskCode()+",";
 							}
 						}
                         // With nothing ticked, a hint is shown instead; dismiss is called only
                         // after a submission.
                         if(resultValue.length()>0){
                        	resultValue=resultValue.substring(0, resultValue.length() - 1);
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                        	params.add(new BasicNameValuePair("code", questionsList.get(0).getQuestionCode()));
                        	params.add(new BasicNameValuePair("askCode", resultValue));
                        	params.add(new BasicNameValuePair("idCard",SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
                        	
                        	SystemConstant.AddQuestionsResult = SystemConstant.serverPath+ "/mobile/addQuestionsResult.do";
                        	initDownload(handlerSubmit, params, SystemConstant.AddQuestionsResult);
                            dialog.dismiss();
                         }else{
                        	 Toast.makeText(mContext, "请先选择喜欢的积分兑换方式", Toast.LENGTH_SHORT).show();  
                         }
                         
                        
                    }  
                }); 
		dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {  
                 
                 dialog.dismiss();  
            }  
        });
		dialog.create().show();
	}
	
	/**
	 * Re-login worker used by restartLogin. It posts the saved card and password to the login
	 * endpoint, and on HTTP 200 replaces SystemConstant.person with the parsed reply. Any other
	 * status sends the body text as what -1, and any exception sends a connection message as what
	 * -2, both to uihandler.
	 */
	class RegisterThread extends Thread{  
	      
	    public User user;  
	    public Handler uihandler;  
	      
	    public RegisterThread(User user,Handler reloginhandler) {  
	        super();  
	        this.user = user;  
	        this.uihandler=reloginhandler;  
	    }  
	    @SuppressWarnings("deprecation")
		@Override  
	    public void run() {  
	        super.run(); 
	        // Resets the shared person first; it stays as this fresh object if the login fails.
	        SystemConstant.person = new Person();
	        if(SystemConstant.person.getPersonName()==null&&SystemConstant.person.getPersonName()==null){
	        try{  
	                NetConnectService service=new NetConnectService();  
	                service.setEntityParams("card", user.getUserName());  
	                service.setEntityParams("pwd", user.getPassword());  
	                SystemConstant.LOGIN_URI_WISDOM = SystemConstant.serverPath+ "/mobile/mobileLogin.do";
	                String loginURLString=SystemConstant.LOGIN_URI_WISDOM;
	                 
	                service.connect(loginURLString);  
	                int statusCode=service.parse();  
	                switch (statusCode) {  
	                // Only status 200 updates the person. No message is posted on success, so the
	                // header name refreshes on the next onResume or through another path.
	                case 200:  
	                    Person personReturn=new Gson().fromJson(service.getStringBuilder(), Person.class);  
	                    SystemConstant.person=personReturn;  
	                    break;  
	  
	                default:  
	                    String failString=service.getStringBuilder();  
	                    Message sendmsg1=Message.obtain();  
	                    sendmsg1.what=-1;  
	                    sendmsg1.obj=failString;  
	                    uihandler.sendMessage(sendmsg1);  
	                      
	                }  
	                  
	            }catch(Exception e){  
	                e.printStackTrace();  
	                Message sendmsg=Message.obtain();  
	                sendmsg.what=-2;  
	                sendmsg.obj="无法连接服务器，请检查网络是否连通！";  
	                uihandler.sendMessage(sendmsg);  
	            }  
	        }
	    }  
	      
	  }  
	
	/**
	 * Finds views, fills the side menu and installs a four-page fragment adapter in the pager.
	 * mDragLayout is looked up before the content layout, because setDragLayout is given that
	 * reference.
	 */
	private void init() {  
		mDragLayout = (DragLayout) findViewById(R.id.dl);
        left_listview = (ListView) findViewById(R.id.left_listview);  
        initData();  
        adapter = new ContentAdapter( this,list);  
        left_listview.setAdapter(adapter);  
        item_person=(TextView)findViewById(R.id.item_person);
        // Shows EM_NAME when present, otherwise personName.
        item_person.setText(SystemConstant.person.EM_NAME==null?SystemConstant.person.personName:SystemConstant.person.EM_NAME);
        mMainContent = (MainContentLayout) findViewById(R.id.mainContent);
        mMainContent.setDragLayout(mDragLayout);  
        
        noViewPager = (NoViewPager) findViewById(R.id.noViewPager);  
        btn_homepage = (RadioButton) findViewById(R.id.btn_homepage);  
        btn_business = (RadioButton) findViewById(R.id.btn_business);  
        btn_grouping = (RadioButton) findViewById(R.id.btn_grouping);  
        btn_personal = (RadioButton) findViewById(R.id.btn_personal); 
        
        FragmentPartyAdapter adapter = new FragmentPartyAdapter(this  
                .getSupportFragmentManager(), 4, 0);  
        noViewPager.setAdapter(adapter);  
        noViewPager.setScrollble(true);  
        iv_pub = (ImageView) findViewById(R.id.iv_pub);
    } 
	//recursive delete files
	private static boolean deleteDirectory(File f){
        // Depth first: children are removed before the folder itself, since a folder can only be
        // deleted once empty. Individual delete results are ignored and true is always returned,
        // so the caller's success toast always shows. A null child list skips straight to the
        // folder delete.
        String childFile[];//保存每一个子文件的路径
        if(f.isFile()){//如果是文件则直接删除全部路径即可
            f.delete();
        }else{//如果是文件夹
            childFile = f.list();//得到所有子文件的路径
            if(childFile != null)
            for(String path:childFile){
                File temp = new File(f.getAbsolutePath()+"/"+path);
                deleteDirectory(temp);//递归调用删除全部内容
            }
            f.delete();
        }
        return true;
    }
	/**
	 * Ten entries in fixed order. Positions 0 to 8 are exactly the positions the drawer listener
	 * switches on, and position 9 reaches its final else, which logs out.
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
     * Each tab click moves the pager, unchecks the other three buttons by hand, then checks its
     * own.
     */
    private void listener() {  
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
        // Besides switching tabs, shows the training notices gathered in tiList as a numbered
        // list; for example, two notices A and B become "1、A" and "2、B" on separate lines.
        // Confirming clears the badge and the list, so each batch is summarised once. With an
        // empty list no dialog appears.
        btn_grouping.setOnClickListener(new View.OnClickListener() {  
  
            @Override  
            public void onClick(View v) {  
                 
                noViewPager.setCurrentItem(TAB_GROUPING);  
                btn_business.setChecked(false);  
                btn_personal.setChecked(false);  
                btn_homepage.setChecked(false);  
                btn_grouping.setChecked(true);
                
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            	if(tiList.size()!=0){
            		StringBuffer message=new StringBuffer();
            		StringBuffer title=new StringBuffer();
            		StringBuffer NOList=new StringBuffer();
            		
            		for(int i= 0; i<tiList.size(); i++){
            			TrainInfor ti = tiList.get(i);
            			message.append((i+1)+"、"+ti.getPUSH_MESSAGE()+"\n");
            			title.append(ti.getPUSH_TITLE());
            			NOList.append(ti.getCLASS_NO());
            		}
            		builder.setMessage(message.toString());
            		builder.setTitle("温馨提示");
					builder.setPositiveButton("我知道了", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								qbv.setBadgeNumber(0);// 清空培训班点名数据
								tiList.clear();
								dialog.dismiss();
							}
					});
					builder.create().show();
            	}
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
      //viewpager切换监听事件
        noViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
  
            // Keeps the buttons in step when the page changes by swiping rather than by a tab
            // click. Unknown indices are ignored.
            @Override  
            public void onPageSelected(int id) {  
                switch (id) {  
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
                    break;                      
                }  
            }  
              
            @Override  
            public void onPageScrolled(int arg0, float arg1, int arg2) {  
            }  
              
            @Override  
            public void onPageScrollStateChanged(int arg0) {  
            }  
        });
        
        //拖动界面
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
        // Positions follow the initData order; every branch except clearing, sharing and logging
        // out opens another activity.
        left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
                if(position==0){//公告信息
                	Intent intent2 = new Intent(mContext,HealthyKnowledgePartyActivity.class);
    				intent2.putExtra("moduleName", "公告信息");
    				mContext.startActivity(intent2);
                }else if(position==1){//局务公开
                	Intent intent3 = new Intent(mContext,PushOpenMessagePartyActivity.class);
					intent3.putExtra("moduleName", "局务公开");
					intent3.putExtra("type", 3);
					mContext.startActivity(intent3);
                }else if(position==2){//段务公开
                	Intent intent3 = new Intent(mContext,PushOpenMessagePartyActivity.class);
					intent3.putExtra("moduleName", "段务公开");
					intent3.putExtra("type", 2);
					mContext.startActivity(intent3);
                }else if(position==3){//个人
                	Intent intent3 = new Intent(mContext,PushOpenMessagePartyActivity.class);
                	intent3.putExtra("moduleName", "温馨提示");
					intent3.putExtra("type", 1);
					mContext.startActivity(intent3);
                }else if(position==4){//健康
                	Intent intent2 = new Intent(mContext,PushMessagePartyActivity.class);
					intent2.putExtra("moduleName", "温馨提示");
					mContext.startActivity(intent2);
    			}else if(position==5){//跳转到新闻界面
    				Intent intent = new Intent(MainPartyActivity.this,
							MyRaiwayNewsInformationActivity.class);
					MainPartyActivity.this.startActivity(intent);
    			}else if(position==6){//统计信息
    				
    				SystemConstant.StatisticalQueryString = SystemConstant.serverPath
							+ "/admin/getLogInfoListCount.do";
		            // Unlike the other requests, this one prefers personCard over EM_IDCARD.
		            String path_url = SystemConstant.StatisticalQueryString + "?idCard="
		                    + (SystemConstant.person.personCard==null?SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard) + "&sid="
		                    + SystemConstant.person.sid;
				   Intent intent = new Intent(MainPartyActivity.this,
							QuestionnaireActivity.class);
					intent.putExtra("path", path_url);
					MainPartyActivity.this.startActivity(intent);
    			}else if(position==7){//分享
    				showShareDialog(); 
    			 }else if (position==8){//清除文件
    				// The same toast shows whether or not the folder existed.
    				if(directory.exists()){
    					if(true == deleteDirectory(directory)) 	 			    						   
    						Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
    				}else{
    					Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
    				}
    			}else{//注销
    				// Opens the login screen, resets the shared person and finishes. Unlike the
    				// back-key exit, no logout request is sent.
    				Intent intent = new Intent(MainPartyActivity.this,com.talroza.myloginproject.MainActivity.class);
					MainPartyActivity.this.startActivity(intent);
					SystemConstant.person=new Person();
                	finish();
    			}
            }  
        });
    }
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long firstTime=0;
    /**
     * Press back twice to exit. A press more than 2000 ms after the last hinted press only shows
     * the hint and records its time. For example, presses at 10000 and 11500 ms exit, while
     * presses at 10000 and 12500 ms show the hint twice. Exiting stops the music, starts
     * LoginOutThread, finishes the activity and resets the shared person.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime=System.currentTimeMillis();
			if(secondTime-firstTime>2000){
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime=secondTime;
				return true;
			}else{
				if(mMediaPlayer!=null){
		    		try{
		    			mMediaPlayer.stop();  
			            mMediaPlayer.release();
			            mMediaPlayer = null;
		    		}catch(Exception ex){
		    			
		    		}
		    	}
				// LoginOutThread copies sid in its field initializer while it is constructed here.
				// Resetting SystemConstant.person afterwards therefore does not blank the sid the
				// request sends.
				LoginOutThread loginOutThread = new LoginOutThread();
				loginOutThread.start();
				finish();
				SystemConstant.person=new Person();
			}
			break;
		default:
			break;
		}
	
		return super.onKeyUp(keyCode, event);
	}
    
    /**
     * Sends the captured session id to the logout endpoint. Both the status and any failure are
     * ignored.
     */
    class LoginOutThread extends Thread{
		private final String sid = SystemConstant.person.sid;
		public LoginOutThread(){
			
		}
		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service=new NetConnectService(); 
                 
                service.setEntityParams("sid", sid); 
                
                SystemConstant.MobileLogout = SystemConstant.serverPath+ "/mobile/mobileLogout.do";
                String loginURLString=SystemConstant.MobileLogout;
                service.connect(loginURLString);  
                int statusCode=service.parse();
                
			}
			catch(Exception e){
				
			}
		}
	}
    
	/**
	 * Runs after onCreate and on every return to the foreground. If the shared person has no name,
	 * the credentials saved under "userInfo" are read, copied into both VALIDATEUser holders, and
	 * used for a background re-login. The party-call chain reruns every time.
	 */
	@SuppressWarnings("deprecation")
	@Override  
    public void onResume() {
    	super.onResume();
    	// Sets personName directly, whereas init prefers EM_NAME.
    	item_person.setText(SystemConstant.person.personName);
    	if(SystemConstant.person.getPersonName()==null){
	    	if(sp==null)
			{
				sp=this.getSharedPreferences("userInfo", MODE_PRIVATE);
			}
	    	// Missing keys read as empty strings, so a never-saved account still triggers a login
	    	// attempt.
	    	String account=sp.getString("account", "");
			String password=sp.getString("password", "");
			VALIDATEUser.idCard=account;
			com.draremex.util.VALIDATEUser.card=account;
			restartLogin(account, password, reloginhandler);
    	}
        acquireWakeLock();
        getData();
    }
    /**
     * Releases what onCreate and onResume acquired: the receiver, the music player, the wake lock,
     * the keep-alive loop flag and the shared socket. Setting flagThread false lets the loop exit
     * when it next checks the flag, after its current sleep.
     */
    @Override
	public void onDestroy() {
		
		unregisterReceiver(locationReceiver);
		super.onDestroy();
		if(mMediaPlayer!=null){
    		try{
    			mMediaPlayer.stop();  
	            mMediaPlayer.release();
	            mMediaPlayer = null;
    		}catch(Exception ex){
    			
    		}
    	}
		releaseWakeLock();
		try {
			if(keepConnectionThread != null){
				keepConnectionThread.flagThread = false;
			}
			keepConnectionThread = null;
		} catch (Exception e) {
		}
		try {
			// The socket is static, so disconnecting here ends it for every holder, and the field
			// is left null.
			if(mConnection != null){
				mConnection.disconnect();
				mConnection = null;
			}
		} catch (Exception e) {
		}
	}
    /**
     * 重新登录
     * @param account
     * @param password
     * @param reloginhandler2
     */
    private void restartLogin(String account, String password,Handler reloginhandler2) {
    	// The result goes to the reloginhandler field, which is the same object onResume passes
    	// in.
    	User user =new User();
    	user.setUserName(account);
    	user.setPassword(password);
    	RegisterThread registerThread=new RegisterThread(user,reloginhandler);
    	registerThread.start();
    	
	}
    
    /**
     * Starts one DownloadThread per call, with no queue or pool. The same handler is also wrapped
     * in a DownloadTaskNetObserve. Every handler given here reads what 19 as the reply body and -1
     * to -4 as failure text.
     */
    public void initDownload(Handler downloadhandler,List<NameValuePair> params,String urlString) {
		DownloadThread down = new DownloadThread(downloadhandler, params,urlString, new DownloadTaskNetObserve(downloadhandler));
		down.start();
	}
	/**
     * 锁屏，设置后台服务不关闭的情况下，依旧能够保持手机运行。唤醒锁
     */
    private void acquireWakeLock() {
        // The null guard means repeated onResume calls take the lock only once. A partial lock
        // keeps the CPU running while the screen is off.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }
    /**
     * 取消锁屏服务
     */
    private void releaseWakeLock() {
        // The isHeld check avoids releasing a lock that is not held, which Android rejects with an
        // exception.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
    /**
     * Queries the party server's meeting endpoint with the user's card and the given join and
     * state filters. A parseable reply goes to the given handler as what 19 with a JSONObject, and
     * an unparseable one as what -2 with the raw text. A missing card sends a re-login message,
     * and any other failure sends a network message. The mHandler field here shadows the
     * activity's field of the same name.
     */
    class GetPartyCallInforThread extends Thread{
		
		public Handler mHandler;
		public String isNull;
		public String join;
		public String state;
		public GetPartyCallInforThread(Handler mHandler,String isNull,String join,String state){
			this.mHandler=mHandler;
			this.isNull=isNull;
			this.join=join;
			this.state=state;
		}
		@Override
		public void run() {
				try{
					PartyNetConnectService service=new PartyNetConnectService(); 
	                SystemConstant.GetUserMettingInfo = SystemConstant.PartyRequestServer+ "/mobile/userMettingInfo.do";
	                String queryURLString=SystemConstant.GetUserMettingInfo;
					String sfzh = SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD;
					// ID card prefers EM_IDCARD; a null or empty card sends the re-login message
					// instead of a request.
					if(sfzh != null && !"".equals(sfzh)){
						service.setEntityParams("card", sfzh);
						service.setEntityParams("join", join);
						service.setEntityParams("state", state);
						service.connect(queryURLString);
						service.parse();
						String responseString=service.getString();
						// Returning here posts nothing, so for a null or empty reply the rest of
						// the chain is not run in this pass.
						if(responseString == null || responseString.equals("")){
							return;
						}
						try {
							JSONObject messageObject;
							messageObject = new JSONObject(responseString);
							Message sendmsg=Message.obtain();  
					        sendmsg.what=19;  
					        sendmsg.obj=messageObject;  
					        mHandler.sendMessage(sendmsg); 
						}catch (JSONException e) {
		                    e.printStackTrace();
		                    Message sendmsg=Message.obtain();  
	     	                sendmsg.what=-2;  
	     	                sendmsg.obj=responseString;  
	     	                mHandler.sendMessage(sendmsg);  
		                }
					}else{
			            Message sendmsg=Message.obtain();  
		                sendmsg.what=-2;  
		                sendmsg.obj="提交失败，当前登录状态失效，请重新登录";  
		                mHandler.sendMessage(sendmsg);  
					}
				}catch(Exception e){
		              
		                Message sendmsg=Message.obtain();  
		                sendmsg.what=-2;  
		                sendmsg.obj="请检查网络是否连通"; 
		                mHandler.sendMessage(sendmsg);
		          }
				
		    }
				
	}
    
    /**
     * Fetches study notices from the main server, sending only isNull. The card is checked for
     * presence but not sent. A JSON array reply goes out as what 19; a body that is not a JSON
     * array goes out as what -2 with that text.
     */
    class GetCenterStudyNoticeInforThread extends Thread{
		
		public Handler mHandler;
		public String isNull;
		
		public GetCenterStudyNoticeInforThread(Handler mHandler,String isNull){
			this.mHandler=mHandler;
			this.isNull=isNull;
		}
		@Override
		public void run() {
				try{
					NetConnectService service=new NetConnectService(); 
	                SystemConstant.GetStudyNOticeInfor = SystemConstant.serverPath+ "/mobile/getZXZXX_XXFA.do";
	                String queryURLString=SystemConstant.GetStudyNOticeInfor;
					String sfzh = SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD;
					if(sfzh != null && !"".equals(sfzh)){
						service.setEntityParams("isNull", isNull);
						
						service.connect(queryURLString);
						service.parse();
						String responseString=service.getString();
						
						try {
							JSONArray messageObject;
							messageObject = new JSONArray(responseString);
							Message sendmsg=Message.obtain();  
					        sendmsg.what=19;  
					        sendmsg.obj=messageObject;  
					        mHandler.sendMessage(sendmsg); 
						}catch (JSONException e) {
		                    e.printStackTrace();
		                    Message sendmsg=Message.obtain();  
	     	                sendmsg.what=-2;  
	     	                sendmsg.obj=responseString;  
	     	                mHandler.sendMessage(sendmsg);  
		                }
					}else{
			            Message sendmsg=Message.obtain();  
		                sendmsg.what=-2;  
		                sendmsg.obj="提交失败，当前登录状态失效，请重新登录";  
		                mHandler.sendMessage(sendmsg);  
					}
				}catch(Exception e){
		              
		                Message sendmsg=Message.obtain();  
		                sendmsg.what=-2;  
		                sendmsg.obj="请检查网络是否连通"; 
		                mHandler.sendMessage(sendmsg);
		          }
				
		    }
				
	}
    
    /**
     * Replaces tiList with the full list carried in the trainInforList extra and shows its size on
     * the grouping badge. Because the list is replaced, a later broadcast drops anything the
     * socket handler had added.
     */
    public class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("location.reportsucc")) {
				TrainInfor trainInfor = new Gson().fromJson(intent.getStringExtra("trainInfor"), TrainInfor.class);
				String trainInforStr = intent.getStringExtra("trainInforList");
				// The TypeToken keeps the element type, so Gson builds TrainInfor objects rather
				// than generic maps.
				Type type=new TypeToken<List<TrainInfor>>(){}.getType();
				tiList = new Gson().fromJson(trainInforStr, type);
				noticeSize++;
				setBadgeview(tiList.size());
			}
		}
	}
    private LocationReceiver locationReceiver;
    ArrayList<TrainInfor> tiList = new ArrayList<TrainInfor>();
    private Handler handlerNotice = new Handler();
    private Handler handlerMore;
    private int noticeSize = 0;
    private Badge qbv;
    /**
     * Makes mHandler open the party-call screen at most once per activity instance, even though
     * getData reruns on every onResume.
     */
    private Boolean isFirst=true;
    private final int QueryPartyCall=1;
    /**
     * Keep-alive loop for the shared socket. While flagThread stays true, it tries to reconnect
     * every 7 seconds when disconnected and sends a heartbeat every 15 seconds when connected.
     * Socket events go to uiHandler: open as what 1, text as what 2 with the raw payload, binary
     * as what -20.
     */
    class KeepConnection extends Thread {
		/**
		 * volatile, so the false written by onDestroy on the main thread is seen by this loop.
		 */
		public volatile boolean flagThread = true;
		Handler uiHandler;
		public KeepConnection(Handler uiHandler){
			this.uiHandler = uiHandler;
		}
		public void run(){
			try {
				while(flagThread){
					if (!mConnection.isConnected()) {// 连接未建立
						SystemConstant.isAlive=false;
						Utilities.getLocalIpAddress(true);
						// A connection needs a non-blank EM_IDCARD, because it forms the last path
						// segment of the socket URI. Without one, the loop just waits 7 seconds
						// and checks again.
						if(SystemConstant.person.EM_IDCARD!=null&&!"".equals(SystemConstant.person.EM_IDCARD.trim())){
							String url_stringString = "ws://203.0.113.10:8115/websocket/zhctTrainWebsocket/"+SystemConstant.person.EM_IDCARD;
							// The URI passes through ReportUtil.cjkEncode before connecting.
							String wsuri = ReportUtil.cjkEncode(url_stringString);
							try {
								mConnection.connect(wsuri,new WebSocketConnectionHandler() {
												@Override
												public void onOpen() {
													String message = "连接成功";
													Message sendmsg = Message
															.obtain();
													sendmsg.what = 1;
													sendmsg.obj = message;
													uiHandler
															.sendMessage(sendmsg);
													System.out.println("连接成功");
												}
												@Override
												public void onTextMessage(String payload) {
													try {
														Message sendmsg = Message.obtain()	;
														sendmsg.what = 2;
														sendmsg.obj = payload;
														uiHandler.sendMessage(sendmsg);
														System.out
																.println("连接成功");
													} catch (JsonSyntaxException e) {
														System.out
																.println(e.getMessage());
														e.printStackTrace();
													}
												}
												@Override
												public void onBinaryMessage(byte[] payload) {
													String message = "收到Byte数组";
													Message sendmsg = Message.obtain();
													sendmsg.what = -20;
													sendmsg.obj = message;
													uiHandler.sendMessage(sendmsg);
												}
												@Override
												public void onClose(int code,String reason) {
													// A fresh connection object replaces the closed one,
													// so the next pass starts a new connect on it.
													mConnection = new WebSocketConnection();
												}
											});
							} catch (WebSocketException e) {
								mConnection = new WebSocketConnection();
							}
						}
						sleep(1000*7);
					} else {
						// 发送心跳包
						if(SystemConstant.person.sid != null && !"".equals(SystemConstant.person.sid)){
							SystemConstant.isAlive=true;
							PongPong pp = new PongPong();
							pp.setBody("-1");
							mConnection.sendTextMessage(new Gson().toJson(pp));
						}
						sleep(1000*15);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
   // 在btn_grouping上显示角标
   private void setBadgeview(int num) {
	   // Binds the badge to the grouping button the first time and reuses it afterwards. The
	   // grouping dialog sets it back to 0 when the user confirms.
	   if (qbv == null) {
		   qbv = new QBadgeView(mContext).bindTarget(btn_grouping);
	   }
	   qbv.setBadgeNumber(num).setShowShadow(false).setBadgeGravity(Gravity.START|Gravity.TOP).setGravityOffset(50, -2, true);
   }
   /**
    * Opens PubActivity through its static show helper. onCreate calls this last, after init has
    * found iv_pub.
    */
   private void setPubOnClickListener(){
	   iv_pub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 PubActivity.show(MainPartyActivity.this.mContext);
			}
		});
		
	   
   }
}
