/*
 * Hosts the signed-in user's main screen: a four-page pager switched by radio buttons, a drag-out
 * side menu list, and several dialogs. On creation it starts background requests through
 * initDownload, and each is paired with its own Handler that reads the result on the main thread.
 * The questions check chains into a questionnaire fetch, which builds a multiple-choice dialog
 * whose answers go to handlerSubmit. Session data lives in the shared static
 * SystemConstant.person; onResume refills it by logging in again when the name is missing. The
 * side menu's last item or a quick double back press ends the session.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.employee.element.Questions;
import com.google.gson.Gson;
import com.dorvarel.adapter.FragmentAdapter;
import com.dorvarel.protocol.MessageObject;
import com.dorvarel.railwaynews.MyRaiwayNewsInformationActivity;
import com.dorvarel.view.NoViewPager;
import com.king.photo.zoom.PhotoView;
import com.liujing.draglayoutdemo.DragLayout;
import com.liujing.draglayoutdemo.MainContentLayout;
import com.valvador.acitivity.service.NetConnectService;
import com.valvador.acitivity.util.User;
import com.obrotia.poiandroid.R;
import com.sdufe.thea.guo.adapter.ContentAdapter;
import com.sdufe.thea.guo.model.ContentModel;
import com.widget.util.Person;
import com.widget.util.SystemConstant;
import com.widget.util.VALIDATEUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	/**
	 * Receives results from RegisterThread. It is created in onCreate, which always runs before
	 * onResume, so restartLogin never gets a null handler.
	 */
	Handler reloginhandler;
	/**
	 * Page indices of noViewPager. The button listeners map buttons to these indices, and
	 * onPageSelected maps them back, so both sides must use the same values.
	 */
	public static final int TAB_HOME = 0;// 首页
	public static final int TAB_BUSINESS = 1;// 业务受理
	public static final int TAB_GROUPING = 2;
	public static final int TAB_PERSONAL = 3;// 个人信息
	public Context mContext;
	
	private NoViewPager noViewPager;
	private RadioButton btn_homepage, btn_business, btn_grouping, btn_personal;
	private ContentAdapter adapter;
	private List<ContentModel> list;
	/**
	 * Each handler receives one request's reply. They are all assigned inside onCreate before any
	 * reply can be dispatched, which lets handlerQueryQuestions refer to handlerQueryQuestionnaire
	 * even though that field is set later in onCreate.
	 */
	private Handler handlerQueryQuestions,handlerQueryQuestionnaire,handlerSubmit,handlerCheckReply,handlerPublish;
	private ArrayList<CheckBox> cb_topic = new ArrayList<CheckBox>();//复选问题列表
	private ArrayList<Questions> questionsList = new ArrayList<Questions>();//问题列表
	private String[] questionString;//问题答案数组
	/**
	 * These collections are index-aligned: entry j of questionsList matches checkbox j in cb_topic
	 * and flag j here. The arrays stay null until a questionnaire reply is parsed.
	 */
	private boolean[] questionStringFlags = null;// 问题是否被选中
	private SharedPreferences sp;
	/**
	 * Folder that side-menu item 5 deletes recursively.
	 */
	File directory=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"InformationSystem/download");
	/**
	 * Time of the last back press in milliseconds. It starts at 0, so the first press is always
	 * more than 2000 ms later and only shows the prompt.
	 */
	private long firstTime=0;
	/**
	 * Holds the looping birthday tune, and is non-null only while that tune is playing. The dialog
	 * button, the double-back exit and onDestroy each stop and release it, then set it to null so
	 * it is never released twice.
	 */
	private MediaPlayer mMediaPlayer;
	@SuppressLint({ "ResourceAsColor", "HandlerLeak", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or the call
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_information_main_test);
		mContext=this;
		// init must come before listener, because listener attaches callbacks to views that init
		// looks up.
		init();
		listener();
		reloginhandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// These codes carry a String in obj, which is shown as a toast. Code 1 refreshes
				// the name label, using personName when it is set and EM_NAME otherwise.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4 || msg.what == -5 || msg.what == -6
						|| msg.what == 0 || msg.what == -7 || msg.what == -11
						|| msg.what == -12 || msg.what == -13
						|| msg.what == -14 || msg.what == -15
						|| msg.what == -20 || msg.what == 10) {
					String message = (String) msg.obj;
					Toast.makeText(MainActivity.this, message,
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					item_person.setText(SystemConstant.person.personName==null?SystemConstant.person.EM_NAME:SystemConstant.person.personName);
				}
			}
		};
		
		//生日祝福

		if (SystemConstant.person.birthdayMessage != null && !"".equals(SystemConstant.person.birthdayMessage)) {
			 // 获取布局文件
			View textEntryView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_happy_birthday, null);
			// The dialog is not cancelable, so its OK button is the only way to close it, and that
			// button also stops the music.
			TextView happy_birthday_textView=(TextView) textEntryView.findViewById(R.id.happy_birthday_textView);
			happy_birthday_textView.setText(SystemConstant.person.birthdayMessage);
			AlertDialog.Builder ad1 = new AlertDialog.Builder(mContext);
			ad1.setTitle("生日祝福");
			ad1.setView(textEntryView);
			ad1.setCancelable(false);
			ad1.setPositiveButton("确定", null);
			final AlertDialog alertDialog=ad1.create();
			alertDialog.show();
			
			 // getButton only returns the button after show() has built the dialog. The
			 // replacement listener overrides the default close, so dismiss has to be called
			 // explicitly.
			 alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
			    new View.OnClickListener(){
			      @Override
			      public void onClick(View v) {
			    	  if(mMediaPlayer !=null){
			    		  try{
			    			  mMediaPlayer.stop();
			                  mMediaPlayer.release();
			                  mMediaPlayer = null;
			    		  }catch(Exception e){};
			    	  }
			    		
			        alertDialog.dismiss();
			      }
			    }
			);
			 // A new player is created only when none exists. It loops until the OK button
			 // releases it.
			 if(mMediaPlayer ==null){
			  mMediaPlayer = MediaPlayer.create(this,R.raw.happy);
			  mMediaPlayer.setLooping(true);
	            mMediaPlayer.start();}
		}
		

		// On code 19 the reply is read as a MessageObject. When its state is "1", the
		// questionnaire itself is requested with the same code and the identity number, which is
		// EM_IDCARD or personCard when that is null. The state check sits without braces under the
		// message null check, so it runs only when getMessage is non-null.
		handlerQueryQuestions = new Handler() {
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String message = (String) msg.obj;
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object reply = msg.obj;
					if (reply != null &&!"".equals(reply.toString())) {
					MessageObject messageObject=new Gson().fromJson(reply.toString(), MessageObject.class);
					if (messageObject != null &&messageObject.getMessage() != null) 
						if(messageObject.getState().equals("1")){
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							 params.add(new BasicNameValuePair("code","code1"));
							 params.add(new BasicNameValuePair("idCard", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
							 SystemConstant.QueryQuestionnaireByCode = SystemConstant.serverPath+ "/mobile/getQuestionnaireByCode.do";
							initDownload(handlerQueryQuestionnaire, params, SystemConstant.QueryQuestionnaireByCode);
						}
					}
				}
			}
		};
		
		// On code 19 the reply must be a JSON array, and each element becomes one Questions entry.
		// For example, a four-element array sizes both arrays to 4, with all flags false, before
		// the dialog opens. An empty array opens nothing, and malformed JSON is silently ignored.
		handlerQueryQuestionnaire = new Handler() {
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String message = (String) msg.obj;
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object strMsg = msg.obj;
					if (strMsg != null &&!"".equals(strMsg.toString())) {
	                   try {
					JSONArray jsonArray = new JSONArray(strMsg.toString());
					if(jsonArray!=null&&jsonArray.length()>0){
						Questions messageObject; // Json解析过后的对象
						questionString = new String[jsonArray.length()];
						questionStringFlags = new boolean[jsonArray.length()];
						for(int j=0;j<jsonArray.length();j++){
							messageObject=new Gson().fromJson(jsonArray.getString(j), Questions.class);
							questionsList.add(messageObject);
							questionString[j] = messageObject.getAskAnswer();
							questionStringFlags[j] = false;
						}
						showQuestionsDialog();
					}
	                   } catch (JSONException e) {
	                	   
	                   }
				    }
				}
			}
		};
		
		// Shows the server's submission message. Nothing is shown if the reply is empty or has no
		// message.
		handlerSubmit = new Handler() {
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String message = (String) msg.obj;
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object reply = msg.obj;
					if (reply != null &&!"".equals(reply.toString())) {
					MessageObject messageObject=new Gson().fromJson(reply.toString(), MessageObject.class);
					if (messageObject != null &&messageObject.getMessage() != null) 
						Toast.makeText(mContext, messageObject.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		
		// The dialog opens only when the "success" value is exactly the string "false". A missing
		// key throws a JSONException, which is swallowed, so nothing is shown.
		handlerCheckReply = new Handler() {
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String message = (String) msg.obj;
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object reply = msg.obj;
					if (reply != null &&!"".equals(reply.toString())) {
						try {
					JSONObject jsonObject=new JSONObject(reply.toString());
					if(jsonObject.getString("success").equals("false"))
						 showNoticeDialog(jsonObject.getString("message"));
					} catch (JSONException e) {
						
					}
					}
				}
			}
		};
		
		// Any non-empty array opens the same announcement screen that side-menu item 4 opens. An
		// empty array does nothing.
		handlerPublish = new Handler() {
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String message = (String) msg.obj;
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object reply = msg.obj;
						if (reply != null &&!"".equals(reply.toString())) {
							try {
								JSONArray jsonArray=new JSONArray(reply.toString());
								if(jsonArray.length()>0){
									Intent intent = new Intent(mContext, HealthyKnowledgeActivity.class);
									intent.putExtra("moduleName", "公告信息");//模块名称
				    				mContext.startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
				}
			}
		};
		
		// Each endpoint URL is stored into its SystemConstant field just before use, built on
		// serverPath.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		 params.add(new BasicNameValuePair("code", "code1"));//问卷的id
		 params.add(new BasicNameValuePair("idCard", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		 SystemConstant.QueryQuestions = SystemConstant.serverPath+ "/mobile/getIsHaveQuestions.do";
		 initDownload(handlerQueryQuestions, params, SystemConstant.QueryQuestions);
		
		 
		 // This endpoint takes the identity number under the key sfzh instead of idCard.
		 List<NameValuePair> cparams = new ArrayList<NameValuePair>();
		 cparams.add(new BasicNameValuePair("sfzh", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		 SystemConstant.QueryIsCheckReply = SystemConstant.serverPath+ "/mobile/isCheckReply.do";
		 initDownload(handlerCheckReply, cparams, SystemConstant.QueryIsCheckReply);
		 
		 // The flag defaults to true, so the notice appears on the first run. It is written false
		 // before the dialog shows, and commit writes it synchronously, so the notice appears only
		 // once per install.
		 SharedPreferences setting = getSharedPreferences("com.obrotia.poiandroid", Context.MODE_PRIVATE);
		 Boolean user_first = setting.getBoolean("update_notice",true);
	     if(user_first){//第一次
	    	 setting.edit().putBoolean("update_notice", false).commit();
	    	 showUpdateNotice();
	     }
	     
	    //公告信息
	     List<NameValuePair> pparams = new ArrayList<NameValuePair>();
		 pparams.add(new BasicNameValuePair("infoType","公告信息"));
		 SystemConstant.DownloadModuleDynamicInfor=SystemConstant.serverPath+"/mobile/queryPublicInfo.do";
		 // The announcement request uses the module name as its only parameter.
		 initDownload(handlerPublish, pparams, SystemConstant.DownloadModuleDynamicInfor);
		 
	}
	
	//版本更新，提示说明
	private void showUpdateNotice() {
		// Fixed text listing the new features. OK only dismisses the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage("一、此次更新增加了以下功能：\n\t\t1、职工通勤集中签票；\n\t\t2、一卡通遗失补办；\n\t\t3、岗位培训合格证补办；\n\t\t4、列车时刻查询；\n\t\t5、积分兑奖。\n二、修复已知bug");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
		
	
		/**
		 * Starts the request on a new thread and returns at once. The handler passed in is the
		 * only way the outcome comes back, which is why each request gets its own handler.
		 */
		public void initDownload(final Handler handler,List<NameValuePair> params,String uriString){
		 DownloadTaskNetObserve task=new DownloadTaskNetObserve(handler);
		 DownloadThread dt=new DownloadThread(handler, params, uriString, task);  
		 dt.start();
		}
	
	/**
	 * The order here must match the positions tested in the side list's click listener: 0 news, 1
	 * safety, 2 statistics, 3 share, 4 announcements, 5 clear downloads, 6 logout.
	 */
	private void initData() {
		list = new ArrayList<ContentModel>();
		list.add(new ContentModel(R.drawable.doctoradvice2, "新闻"));
		list.add(new ContentModel(R.drawable.mywork_selected, "安全"));
		list.add(new ContentModel(R.drawable.nursingcareplan2, "统计"));
		list.add(new ContentModel(R.drawable.mypatient_selected, "分享"));
		list.add(new ContentModel(R.drawable.seekbar_thumb_pressed, "公告"));
		list.add(new ContentModel(R.drawable.infusion_selected, "清理"));
		list.add(new ContentModel(R.drawable.personal_selected, "注销"));
	}
	
	private void listener() {
		// Buttons move the pager. onPageSelected below checks the matching button, so the two stay
		// in step even when the page changes by swiping.
		btn_homepage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				noViewPager.setCurrentItem(TAB_HOME);
			}
		});
		btn_grouping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				noViewPager.setCurrentItem(TAB_GROUPING);
			}
		});
		btn_business.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				noViewPager.setCurrentItem(TAB_BUSINESS);
			}
		});
		btn_personal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				noViewPager.setCurrentItem(TAB_PERSONAL);
			}
		});
		noViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

		// All drag callbacks are empty; the listener is registered but reacts to nothing.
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

		left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the list built in initData.
				if (position == 0) {
					Intent intent=new Intent(MainActivity.this, MyRaiwayNewsInformationActivity.class);
					startActivity(intent);
					
				} else if (position == 1) {
					Intent home_index_flight=new Intent(MainActivity.this, SafetyInformationActivity.class);
					startActivity(home_index_flight);
				} else if (position == 2) {
		            // The statistics URL carries idCard and sid as query parameters; this one
		            // prefers personCard over EM_IDCARD. Example: serverPath +
		            // "/admin/getLogInfoListCount.do?idCard=X&sid=Y" is passed to
		            // QuestionnaireActivity as the "path" extra.
		            SystemConstant.StatisticalQueryString=SystemConstant.serverPath+ "/admin/getLogInfoListCount.do";
		            String path=SystemConstant.StatisticalQueryString+"?idCard="+(SystemConstant.person.personCard==null?SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard)+"&sid="+SystemConstant.person.sid;
		            Intent intent = new Intent(MainActivity.this, QuestionnaireActivity.class);
					intent.putExtra("path", path);
					startActivity(intent);
				} else if (position == 3) {
					//二维码分享
					showShareDialog();
				} else if (position ==4) {
					Intent intent = new Intent(mContext, HealthyKnowledgeActivity.class);
					intent.putExtra("moduleName", "公告信息");//模块名称
    				mContext.startActivity(intent);
					
				} else if(position==5){
					// deleteDirectory always returns true, so the same toast appears whether or
					// not the folder existed.
					if(directory.exists()){//如果文件夹存在
		    		if(deleteDirectory(directory))
		    		Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
		    		}else
		    		Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
				} else if(position==6){
					// Opens the login screen and replaces the shared person with a new empty
					// Person, so later reads see no session. This activity then finishes.
					Intent intent = new Intent(MainActivity.this, com.talroza.myloginproject.MainActivity.class);
					startActivity(intent);
					SystemConstant.person = new Person();
					finish();
					
				}
			}

		});
	}
	
	/**
	 * Shows a server-supplied message with a single dismiss button; handlerCheckReply calls it.
	 */
	@SuppressLint("InflateParams")
	protected void showNoticeDialog(String message) {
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
	
	//二维码分享
	@SuppressLint("InflateParams")
	protected void showShareDialog() {
		// 读取二维码信息
		LayoutInflater factory = LayoutInflater.from(this);
		// Loads a fixed image into a PhotoView inside the dialog. Both buttons only dismiss it.
		View v = factory.inflate(R.layout.barcode_infor, null);
		PhotoView my_barcode_image = (PhotoView) v
				.findViewById(R.id.my_barcode_image);
		my_barcode_image.setImageDrawable(getResources().getDrawable(
				R.drawable.barcode_img));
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
	
	//问卷调查
	@SuppressLint("InflateParams")
	protected void showQuestionsDialog() {
		// Adds one checkbox per loaded question with 8-pixel margins. Loop index i links each box
		// to questionsList and questionStringFlags.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(8, 8, 8, 8);
		LayoutInflater factory = LayoutInflater.from(this);
		View v = factory.inflate(R.layout.dynamic_question_infor, null);
		LinearLayout dynamicQuesLine = (LinearLayout) v.findViewById(R.id.dynamicQuesLine);
		for(int i=0;i<questionsList.size();i++){
			CheckBox cb_to = new CheckBox(mContext);
			cb_to.setText(questionsList.get(i).getAskAnswer());
			cb_to.setTextColor(Color.rgb(0, 128, 0));
			cb_to.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			cb_to.setPadding(2, 0, 0, 0); 
			dynamicQuesLine.addView(cb_to,lp);
			cb_topic.add(cb_to);
		}
		
		/** 最多可同时选择3项 **/
		for (int i = 0; i < cb_topic.size(); i++) {
			// The anonymous listener needs a final copy of the loop index.
			final int j = i;
			cb_topic.get(i).setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								int count = 0;// 记录选择项个数
								for (int k = 0; k < questionStringFlags.length; k++) {
									if (questionStringFlags[k]) {
										count++;
										if (count >= 3) {
											Toast.makeText(
													mContext,
													"最多可同时选三项,请确认",
													Toast.LENGTH_SHORT)
													.show();
											cb_topic.get(j).setChecked(
													false);
											return;
										}
									}
								}
								questionStringFlags[j] = true;
							} else
								questionStringFlags[j] = false;
						}

					});

		}
		
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// questionsList is non-empty here, since the questionnaire handler calls this method only
		// after adding at least one element. The first entry supplies the title and the
		// questionnaire code.
		builder.setTitle(questionsList.get(0).getTitle());
		builder.setContentView(v);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Joins the askCode of every flagged index with commas and drops the trailing
				// comma. Example: flags [T,F,T] with codes a, b, c gives "a,c". With nothing
				// chosen, a toast shows instead, and dismiss is called only after a submission.
				String result = "";
	            //遍历数组存在问题答案的索引
				for(int i =  0; i<questionStringFlags.length;i++){
					if(questionStringFlags[i]){
						result += questionsList.get(i).getAskCode()+",";
					}
				}
				if(result.length()>0){
					result = result.substring(0, result.length()-1);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					 params.add(new BasicNameValuePair("code", questionsList.get(0).getQuestionCode()));//问卷的id
					 params.add(new BasicNameValuePair("askCode", result));
					 params.add(new BasicNameValuePair("idCard", SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
					 SystemConstant.AddQuestionsResult = SystemConstant.serverPath+ "/mobile/addQuestionsResult.do";
					initDownload(handlerSubmit, params, SystemConstant.AddQuestionsResult);
					dialog.dismiss();
				}else{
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

	//listview
	ListView left_listview;
	//drag_layout
	public static DragLayout mDragLayout;
	// content_layout
	private MainContentLayout mMainContent;	
	/**
	 * Name label, set in init, in onResume and by reloginhandler code 1.
	 */
	TextView item_person;	
	/**
	 * Looks up views, fills the side list (initData must run before the adapter is built),
	 * connects the main content to the drag layout, and sets up the pager with swiping enabled.
	 */
	private void init() {
		// mDragLayout is static, so it always refers to the layout of the most recently created
		// instance.
		mDragLayout = (DragLayout) findViewById(R.id.dl);
		left_listview=(ListView) findViewById(R.id.left_listview);

		initData();
		adapter = new ContentAdapter(this, list);
		left_listview.setAdapter(adapter);
		item_person=(TextView) findViewById(R.id.item_person);
		item_person.setText(SystemConstant.person.personName==null?SystemConstant.person.EM_NAME:SystemConstant.person.personName);
		mMainContent = (MainContentLayout) findViewById(R.id.mainContent);
		// 设置dragLayout
		mMainContent.setDragLayout(mDragLayout);

		noViewPager = (NoViewPager) findViewById(R.id.noViewPager);
		btn_homepage = (RadioButton) findViewById(R.id.btn_homepage);
		btn_business = (RadioButton) findViewById(R.id.btn_business);
		btn_grouping = (RadioButton) findViewById(R.id.btn_grouping);
		btn_personal = (RadioButton) findViewById(R.id.btn_personal);
		
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), 4, 0);
		noViewPager.setAdapter(adapter);
		noViewPager.setScrollble(true);
	}
	
	/**
	 * Depth-first delete: children are removed before their folder, because File.delete fails on a
	 * non-empty directory. list returns null for non-directories or on I/O errors, and then
	 * children are skipped. Example: download/sub/b.txt is deleted before sub, and sub before
	 * download. Individual delete results are ignored, and the method always returns true.
	 */
	private static boolean deleteDirectory(File sPath) {
        if(!sPath.isFile()) {
            String[] files = sPath.list();
            if(files != null)
            for(String p : files) {
                File child = new File(sPath.getAbsolutePath() + "/" + p);
                deleteDirectory(child);
            }
            sPath.delete();
            return true;
        }else {
            sPath.delete();
            return true;
        }
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A back press shows a prompt and records its time. A second press within 2000 ms exits.
		// Example: presses at 10000 and 11500 differ by 1500, so the app stops the music, starts
		// the logout request, finishes and kills its own process.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {                                         //如果两次按键时间间隔大于2秒，则不退出  
		    Toast.makeText(this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
		    firstTime = secondTime;//更新firstTime  
		    return true;     
			} else {                                                    //两次按键小于2秒时，退出应用
				if(mMediaPlayer != null){
			    	  try {
	                    mMediaPlayer.stop();
	                    mMediaPlayer.release();
	                    mMediaPlayer = null;
			    	  } catch (Exception e) {};
			      }
				LoginOutThread loginOutThread=new LoginOutThread();
				loginOutThread.start();
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
		    
		}
		
			break;

		default:
		}

		return super.onKeyUp(keyCode, event);
	}
	/**
	 * 注销
	 *
	 */
	class LoginOutThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				// Sends the session id to the logout endpoint. Every exception is ignored, so the
				// user never sees the outcome.
				NetConnectService  c=new NetConnectService();
				c.setEntityParams("sid", SystemConstant.person.sid);
				SystemConstant.MobileLogout = SystemConstant.serverPath+ "/mobile/mobileLogout.do";
				String uriString = SystemConstant.MobileLogout;
				c.connect(uriString);
				c.parse();
				
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 登录
	 * 
	 *
	 */
	class RegisterThread extends Thread {
        //User类在com.valvador.acitivity.util下
		public User user;

		public Handler uihandler;
		/**
		 * Keeps the credentials and the handler that receives failure messages.
		 */
		public RegisterThread(User user, Handler reloginhandler) {
			this.user = user;
			this.uihandler = reloginhandler;
		}

		public void run() {
			super.run();
			// The shared person is replaced before the request, so any reader during login sees a
			// fresh object.
			SystemConstant.person = new Person();
			if (SystemConstant.person.getPersonName() == null && SystemConstant.person.getPersonName() == null) {
				try {
                    
					// Sends card and password. When parse returns 200, the body is read as a
					// Person and becomes the shared session. Any other code sends the body to the
					// handler as code -1, and an exception sends code -2 with a connection-failure
					// text.
					NetConnectService  c=new NetConnectService();

                
					c.setEntityParams("card", user.getUserName());
					c.setEntityParams("pwd", user.getPassword());
                    
					SystemConstant.LOGIN_URI_WISDOM = SystemConstant.serverPath+ "/mobile/mobileLogin.do";

					String uriString = SystemConstant.LOGIN_URI_WISDOM;
					c.connect(uriString);
					int i = c.parse();

					
					switch (i) {
					case 200: {
						Person messageObject = new Gson().fromJson(c.getStringBuilder(),Person.class);
						SystemConstant.person = messageObject;
						
					}
						break;

					default:
						String message = c.getStringBuilder();
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = message;
						uihandler.sendMessage(sendmsg);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "无法连接服务器，请检查网络是否连通！";
					uihandler.sendMessage(sendmsg);

				}
			}

		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When the session has no name, the saved account and password under "userInfo" are read,
		// with empty strings when absent. The account is copied into both validation classes, and
		// login runs again in the background, so the shared person changes only later.
		item_person.setText(SystemConstant.person.personName);
		if (SystemConstant.person.getPersonName() == null) {
			sp = this.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
			String account = sp.getString("account", "");
			String password = sp.getString("password", "");
			VALIDATEUser.idCard = account;
			com.draremex.util.VALIDATEUser.card = account;
			restartLogin(account, password, reloginhandler);
		}

	}
	
	/**
	 * Wraps the credentials in a User and starts the login thread. It returns immediately.
	 */
	private void restartLogin(String account, String password,Handler reloginhandler) {
		User user = new User();
		user.setUserName(account);
		user.setPassword(password);
		RegisterThread registerThread = new RegisterThread(user,reloginhandler);
		registerThread.start();
	}
	
	@Override
	public void onDestroy(){
	      super.onDestroy();
	      // Releases the player if the birthday tune is still playing. Errors from stop or release
	      // are ignored.
	      if(mMediaPlayer != null){
	    	  try {
              mMediaPlayer.stop();
             mMediaPlayer.release();
              mMediaPlayer = null;
	    	  } catch (Exception e) {};
	      }
	     
	}
}
