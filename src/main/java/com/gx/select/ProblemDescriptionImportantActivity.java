/*
 * Drives the form for entering an important problem record: the user picks report entries, a
 * profession, a problem category, a find time and a find place, and may type a description. Report
 * entries come from the shared list ProblemType.selectTelephoneNumberList. Profession choices come
 * from a server reply. The category comes back from ProblemRecordCategoryActivity through
 * onActivityResult. When confirmed, the values are written into the shared
 * ProblemType.checkProblemDescription record, and the user then chooses a media source activity;
 * whichever path returns RESULT_OK under ProblemSubmitResult closes this screen with RESULT_OK.
 * Background threads query the server through NetConnectService and post Message codes to the UI
 * handler. That handler acts only on codes 1, 12, 13, 15 and the negative error codes.
 */
package com.gx.select;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.kingpeng.main.CustomSoundActivity;
import com.welbelix.activity.TouchDrawDemoActivity;
import com.obrotia.poiandroid.R;
import com.dormemex.record.videomanager.VideoManager;
import com.widget.service.NetConnectService;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.widget.util.ProblemType;
import com.widget.util.USERInfo;
import com.widget.util.VALIDATEUser;
import com.zhy.imageloader.MainActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择问题描述
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class ProblemDescriptionImportantActivity extends BaseActivity implements OnTouchListener{
	// Filled only by the wheel picker opened from onTouch, and only when the picked time is not
	// later than the device clock at the moment OK is pressed.
	private EditText findTimeEditText;
	// Free text. The confirm button requires it to be non-empty, and its text is copied unchanged
	// into the shared record.
	private EditText findPlace;
	// Not checked by the confirm chain, so an empty description is accepted and stored as an empty
	// string.
	private EditText questionDiscriptionEditText;	
	// Shows the chosen profession name; the matching code is kept separately in
	// selectProfessionType.
	private EditText problemProfessionType;							//所属专业
	// Shows either the full category path returned by ProblemRecordCategoryActivity or a name
	// chosen in the dialog built for handler message 15.
	private EditText problemDivideEditText;							//问题分类
	// This field and the number and time fields below are always rewritten together by the same
	// multi-choice dialog, so clicking any one of them clears all three.
	private EditText reportDepartmentEditText;						//报告部门
	private EditText reportNumberEditText;							//报告号码
	private EditText reportTimeEditText;							//报告时间
	// Runs the ordered validation chain and, on success, fills the shared record and opens the
	// media source dialog.
	private Button acquirebutton;
	private Button cancelButton;
	/**
	 * 检查时间
	 */
	Date checkDateTimeDate;
	// Set to this activity in onCreate before any listener or thread can use it.
	Context context;
	// Created in onCreate before the first thread starts, because every background thread posts
	// its result to it and it must handle those posts on the UI thread.
	Handler handler;
	// Rebuilt on every touch of the find time field, so each picker opens at the current time
	// rather than at the last choice.
	WheelMain wheelMain;//选择时间
	// Parses the picker text when OK is pressed in the time dialog; it uses the same minute-level
	// pattern as simpledate and format.
	DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat simpledate=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// Sent to the server as the "format" parameter by getCurrentDateThread, so the reply can be
	// parsed back with simpledate.
	String format= "yyyy-MM-dd HH:mm";			//按照时间显示
	// Replaced wholesale by handler message 15; its entries must carry "name" and "id" fields.
	JSONArray jsonProblemDivideJsonArray=new JSONArray();			//存放所有的问题分类
	// Parallel to itemIds: the same index gives a category's name and its number.
	String[] items=null;											//所有问题分类的名称
	String[] itemIds=null;											//所有问题分类的编号
	boolean[] flags=null;											//所有问题分类的选择情况(选择状态为true，反之为false)
	// Set together with problemDivideIds when an entry is picked in the message 15 dialog.
	String problemDivideNames="";									//选择的问题分类名称
	String problemDivideIds="";										//选择的问题分类编号
	// Replaced by handler message 13; each entry must carry "professionTypeName" and
	// "professionType".
	JSONArray jsonProblemProfessionTypeJsonArray=new JSONArray();
	// Stays null until message 13 arrives. The profession field's click listener tests this null
	// to decide whether to fetch again or show the choice dialog.
	String[] professionType=null;
	// Parallel to professionType: index k holds the display name for the code at index k.
	String[] professionTypeName=null;
	// Holds the chosen profession code as text. The confirm step runs it through Integer.parseInt,
	// so it must be numeric by then.
	String selectProfessionType="";
	String selectProfessionTypeName="";
	// Starts empty and is set only by onActivityResult under ProblemRecordCategoryResult. Confirm
	// parses it with Integer.parseInt, which throws NumberFormatException on empty or non-numeric
	// text.
	String problemCategoryId="";
	String problemCategoryString="";
	String problemCategoryAllNameString="";
	
	//当前时间
	Calendar ca = Calendar.getInstance();
	// Set in onCreate to the device time cut to the minute, and later overwritten from
	// getCurrentDateThread on a background thread when the server replies.
	Date currentDate=null;	
	
	// Holds the entries checked in the open report dialog, in the order they were checked; that
	// order decides the order of the joined strings built on OK.
	List<TelephoneNumberElement> telephoneList=new ArrayList<TelephoneNumberElement>();
	// One label per entry of ProblemType.selectTelephoneNumberList, at the same index, in the form
	// unit—phone—report time.
	String[] telephoneString=null;
	// Initial checked states handed to the multi-choice dialog. It is rebuilt as all false on
	// every open, so earlier ticks are never shown again.
	boolean[] reprotFlags=null;
	TelephoneNumberElement telephoneNumberElement=null;
	// This field and the three below are built by appending a value and a comma per checked entry,
	// then cut to size for display.
	String selectedReportDepartment="";
	String selectedReportDepartmentId="";
	String selectedReportNumber="";
	String selectedReportTime="";
	/**
	 * 紧急信息
	 */
	String emergencyInfo="";
	
	/**
	 * 返回按钮的监听器
	 */
	private OnClickListener backOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	// Request code for the camera. Its result leads on to the drawing screen, which then reports
	// under ProblemSubmitResult.
	private final static  int PHOTO_RESULT=3;
	// Request code for ProblemRecordCategoryActivity. Its result fills the category id, name and
	// full path.
	private final static  int ProblemRecordCategoryResult=5;
	// Shared by the video, local image, voice and drawing screens. Any RESULT_OK returned under
	// this code finishes this activity with RESULT_OK.
	private  final static  int ProblemSubmitResult=6;
	// Target file handed to the camera. Its path is saved in onSaveInstanceState and restored in
	// onCreate, so the PHOTO_RESULT branch still has it if the activity was recreated while the
	// camera was open.
	File picture; //用户拍摄的照片,保存到SD卡
	// Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	// stop forces the next start to create a new dialog.
	private CustomProgressDialog progressDialog=null;//弹出加载中框
	
	@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		// Restores the camera target before anything else, because a pending PHOTO_RESULT may be
		// delivered to this new instance.
		if (savedInstanceState != null && savedInstanceState.getString("picturePath") != null) {
			picture = new File(savedInstanceState.getString("picturePath"));
		}
		handler=new Handler(){
			@SuppressWarnings({ "deprecation" })
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message hides the loading box, whatever its code. An error from any thread
				// therefore also ends the spinner started for the profession fetch.
				stopProgressDialog();
				// Code 1 comes from the department name query; only the spinner dismissal above
				// applies to it.
				if (msg.what==1) {
					//部门查询结果不做处理
				}else if (msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4||msg.what==-5) {//连接及信息获取过程中出现的异常信息
					String messageString=(String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
				}else if (msg.what == 12) {//接收到上传图片的信息成功后，显示相关信息
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT)
							.show();
				}else if (msg.what==13) {
					// Rebuilds both profession arrays from the reply and preselects the entry
					// whose code equals VALIDATEUser.professionType. If no code matches, the field
					// keeps its current text. A JSONException stops the loop and leaves the
					// remaining slots null.
					jsonProblemProfessionTypeJsonArray=(JSONArray) msg.obj;
					professionTypeName=new String[jsonProblemProfessionTypeJsonArray.length()];
					professionType=new String[jsonProblemProfessionTypeJsonArray.length()];
					try {
						for (int k = 0; k < jsonProblemProfessionTypeJsonArray.length(); k++) {
							JSONObject jsonObject=jsonProblemProfessionTypeJsonArray.getJSONObject(k);
							professionTypeName[k]=jsonObject.getString("professionTypeName");
							professionType[k]=jsonObject.getString("professionType");
							if (professionType[k].equals(VALIDATEUser.professionType)) {
								problemProfessionType.setText(professionTypeName[k]);
								selectProfessionType=professionType[k];
								selectProfessionTypeName=professionTypeName[k];
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if (msg.what == 15) {//获取对应专业的问题分类
					// Rebuilds the category name and id arrays, then shows a single-choice dialog
					// with nothing preselected (index -1). Picking an entry fills the category
					// field and its name and id, then closes the dialog.
					jsonProblemDivideJsonArray=(JSONArray) msg.obj;
					items=new String[jsonProblemDivideJsonArray.length()];
					itemIds=new String[jsonProblemDivideJsonArray.length()];
					try {
						for (int k = 0; k < jsonProblemDivideJsonArray.length(); k++) {
							JSONObject jsonObject=jsonProblemDivideJsonArray.getJSONObject(k);
							items[k]=jsonObject.getString("name");
							itemIds[k]=jsonObject.getString("id");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					//问题分类选择框
					new AlertDialog.Builder(ProblemDescriptionImportantActivity.this) 
				    .setTitle("请选择所属专业") 
				   .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener(){  
						public void onClick(DialogInterface dialog, int item) {
							problemDivideEditText.setText(items[item]);
							problemDivideNames=items[item];
							problemDivideIds=itemIds[item];
							dialog.cancel();
						}  
				    }).show(); 
				}
			}

		};
		
		// The layout must be set before initTitle and every findViewById call below, or those
		// lookups would find no views.
		this.setContentView(R.layout.question_important);
		initTitle();//标题栏及相关按钮事件
		// Formats the current time and parses it back to drop the seconds: 10:15:42 becomes
		// 10:15:00.
		ca.setTime(new Date());
		String date=simpledate.format(ca.getTime());
			try {
				currentDate=simpledate.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}								//当前时间
			//报告部门
			reportDepartmentEditText = (EditText) findViewById(R.id.problem_importantReportDepartment_id);
			reportDepartmentEditText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						
				// The arrays are sized from the shared list on every click, so changes made to
				// that list elsewhere show up the next time the dialog opens.
				reprotFlags=new boolean[ProblemType.selectTelephoneNumberList.size()];
				telephoneString=new String[ProblemType.selectTelephoneNumberList.size()];
					
				for (int indexFlag = 0; indexFlag < ProblemType.selectTelephoneNumberList.size(); indexFlag++) {
						reprotFlags[indexFlag]=false;
						// Builds the row label. For example, unit A, phone 123 and report time 5
						// give "A—123—5". The uncheck path below matches rows by this exact text.
						telephoneString[indexFlag]=ProblemType.selectTelephoneNumberList.get(indexFlag).getAllUnitName()
										+"—"+ProblemType.selectTelephoneNumberList.get(indexFlag).getTelephone()
										+"—"+ProblemType.selectTelephoneNumberList.get(indexFlag).getReportTime();
				}	
					
					// The selection is cleared before the dialog opens, so dismissing the dialog
					// without OK leaves all three fields and the joined strings empty.
					reportDepartmentEditText.setText("");
					reportNumberEditText.setText("");
					reportTimeEditText.setText("");
					selectedReportDepartment="";
					selectedReportDepartmentId="";
					selectedReportNumber="";
					selectedReportTime="";
					emergencyInfo="";
					telephoneList.clear();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("请选择报告信息");  
					builder.setMultiChoiceItems(telephoneString, reprotFlags,
							new DialogInterface.OnMultiChoiceClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which,
										boolean isChecked) {
									// A tick appends the shared-list entry at that row. An untick
									// scans telephoneList and removes each entry whose rebuilt
									// label equals the unticked row's label.
									int selectedPosition=which;
									telephoneNumberElement=new TelephoneNumberElement();
									
									if (isChecked) {
										telephoneList.add(ProblemType.selectTelephoneNumberList.get(selectedPosition));
										
									}else{
										for (int index = 0; index < telephoneList.size(); index++) {
											if (telephoneString[selectedPosition].equals(telephoneList.get(index).getAllUnitName()
													+"—"+telephoneList.get(index).getTelephone()
													+"—"+telephoneList.get(index).getReportTime())) {
												telephoneList.remove(index);
												// Keeps the flag array in line with the removal; the
												// dialog itself already shows the row as unticked.
												reprotFlags[selectedPosition]=false;
											}
										}
									}
								}
							});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On OK, each checked entry adds its values and a trailing comma to
							// the joined strings, in check order. Two entries A/123/5 and B/456/6
							// display "A,B", "123,456" and "5,6".
							if (telephoneList.size() > 0) {
								for (int index = 0; index < telephoneList.size(); index++) {
									selectedReportDepartment+=telephoneList.get(index).getAllUnitName()+",";
									// The id string keeps its trailing comma (for example "1,2,"),
									// because no substring is applied to it before it is stored in
									// the shared record.
									selectedReportDepartmentId+=telephoneList.get(index).getUnitId()+",";
									selectedReportNumber+=telephoneList.get(index).getTelephone()+",";
									selectedReportTime+=telephoneList.get(index).getReportTime()+",";
									emergencyInfo+=telephoneList.get(index).getAllUnitName()+" "
											+telephoneList.get(index).getTelephone()+" "
											+telephoneList.get(index).getReportTime()+"-";
								}
								// Each joined string ends in exactly one extra separator at this
								// point, because the size check above guarantees at least one pass
								// through the loop; cutting the last character removes it.
								emergencyInfo=emergencyInfo.substring(0,emergencyInfo.length()-1);
								reportDepartmentEditText.setText(selectedReportDepartment.substring(0, selectedReportDepartment.length()-1));
								reportNumberEditText.setText(selectedReportNumber.substring(0,selectedReportNumber.length()-1));
								reportTimeEditText.setText(selectedReportTime.substring(0,selectedReportTime.length()-1));
							}else{
								reportDepartmentEditText.setText("");
								reportNumberEditText.setText("");
								reportTimeEditText.setText("");
								selectedReportDepartment="";
								selectedReportDepartmentId="";
								selectedReportNumber="";
								selectedReportTime="";
								emergencyInfo="";
								telephoneList.clear();
							}
						}
					});
					Dialog dialog = builder.create();
				    dialog.show();
				}
			});
			
			//报告号码
			reportNumberEditText = (EditText) findViewById(R.id.problem_importantReportNumber_id);
			// Same flow as the department field. Here, OK with nothing ticked leaves the values
			// cleared before the dialog opened, which gives the same empty result.
			reportNumberEditText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rebuilt from the shared list on every click, exactly as in the department
					// listener.
					reprotFlags=new boolean[ProblemType.selectTelephoneNumberList.size()];
					telephoneString=new String[ProblemType.selectTelephoneNumberList.size()];
						
					for (int indexFlag = 0; indexFlag < ProblemType.selectTelephoneNumberList.size(); indexFlag++) {
						reprotFlags[indexFlag]=false;
						telephoneString[indexFlag]=ProblemType.selectTelephoneNumberList.get(indexFlag).getAllUnitName()
								+"—"+ProblemType.selectTelephoneNumberList.get(indexFlag).getTelephone()
								+"—"+ProblemType.selectTelephoneNumberList.get(indexFlag).getReportTime();
					}	
						
					reportDepartmentEditText.setText("");
					reportNumberEditText.setText("");
					reportTimeEditText.setText("");
					selectedReportDepartment="";
					selectedReportDepartmentId="";
					selectedReportNumber="";
					selectedReportTime="";
					emergencyInfo="";
					telephoneList.clear();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("请选择报告信息");  
					builder.setMultiChoiceItems(telephoneString, reprotFlags,
							new DialogInterface.OnMultiChoiceClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which,
										boolean isChecked) {
									int selectedPosition=which;
									telephoneNumberElement=new TelephoneNumberElement();
									
									if (isChecked) {
										telephoneList.add(ProblemType.selectTelephoneNumberList.get(selectedPosition));
										
									}else{
										for (int index = 0; index < telephoneList.size(); index++) {
											if (telephoneString[selectedPosition].equals(telephoneList.get(index).getAllUnitName()
													+"—"+telephoneList.get(index).getTelephone()
													+"—"+telephoneList.get(index).getReportTime())) {
												telephoneList.remove(index);
												reprotFlags[selectedPosition]=false;
											}
										}
									}
								}
							});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Builds and trims the joined strings in the same way as the
							// department dialog's OK handler.
							if (telephoneList.size() > 0) {
								for (int index = 0; index < telephoneList.size(); index++) {
									selectedReportDepartment+=telephoneList.get(index).getAllUnitName()+",";
									selectedReportDepartmentId+=telephoneList.get(index).getUnitId()+",";
									selectedReportNumber+=telephoneList.get(index).getTelephone()+",";
									selectedReportTime+=telephoneList.get(index).getReportTime()+",";
									emergencyInfo+=telephoneList.get(index).getAllUnitName()+" "
											+telephoneList.get(index).getTelephone()+" "
											+telephoneList.get(index).getReportTime()+"-";
								}
								emergencyInfo=emergencyInfo.substring(0,emergencyInfo.length()-1);
								reportDepartmentEditText.setText(selectedReportDepartment.substring(0, selectedReportDepartment.length()-1));
								reportNumberEditText.setText(selectedReportNumber.substring(0,selectedReportNumber.length()-1));
								reportTimeEditText.setText(selectedReportTime.substring(0,selectedReportTime.length()-1));
							}
						}
					});
					Dialog dialog = builder.create();
				    dialog.show();
				}
			});
			
			//报告时间
			reportTimeEditText = (EditText) findViewById(R.id.problem_importantReportTime_id);
			// Same flow again, reached by clicking the report time field; it writes the same
			// shared selection state as the two listeners above.
			reportTimeEditText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						
				reprotFlags=new boolean[ProblemType.selectTelephoneNumberList.size()];
				telephoneString=new String[ProblemType.selectTelephoneNumberList.size()];
					
				for (int indexFlag = 0; indexFlag < ProblemType.selectTelephoneNumberList.size(); indexFlag++) {
						reprotFlags[indexFlag]=false;
						telephoneString[indexFlag]=ProblemType.selectTelephoneNumberList.get(indexFlag).getAllUnitName()
										+"—"+ProblemType.selectTelephoneNumberList.get(indexFlag).getTelephone()
										+"—"+ProblemType.selectTelephoneNumberList.get(indexFlag).getReportTime();
				}	
					
					reportDepartmentEditText.setText("");
					reportNumberEditText.setText("");
					reportTimeEditText.setText("");
					selectedReportDepartment="";
					selectedReportDepartmentId="";
					selectedReportNumber="";
					selectedReportTime="";
					emergencyInfo="";
					telephoneList.clear();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("请选择报告信息");  
					builder.setMultiChoiceItems(telephoneString, reprotFlags,
							new DialogInterface.OnMultiChoiceClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which,
										boolean isChecked) {
									int selectedPosition=which;
									telephoneNumberElement=new TelephoneNumberElement();
									
									if (isChecked) {
										telephoneList.add(ProblemType.selectTelephoneNumberList.get(selectedPosition));
										
									}else{
										for (int index = 0; index < telephoneList.size(); index++) {
											if (telephoneString[selectedPosition].equals(telephoneList.get(index).getAllUnitName()
													+"—"+telephoneList.get(index).getTelephone()
													+"—"+telephoneList.get(index).getReportTime())) {
												telephoneList.remove(index);
												reprotFlags[selectedPosition]=false;
											}
										}
									}
								}
							});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Builds and trims the joined strings in the same way as the
							// department dialog's OK handler.
							if (telephoneList.size() > 0) {
								for (int index = 0; index < telephoneList.size(); index++) {
									selectedReportDepartment+=telephoneList.get(index).getAllUnitName()+",";
									selectedReportDepartmentId+=telephoneList.get(index).getUnitId()+",";
									selectedReportNumber+=telephoneList.get(index).getTelephone()+",";
									selectedReportTime+=telephoneList.get(index).getReportTime()+",";
									emergencyInfo+=telephoneList.get(index).getAllUnitName()+" "
											+telephoneList.get(index).getTelephone()+" "
											+telephoneList.get(index).getReportTime()+"-";
								}
								emergencyInfo=emergencyInfo.substring(0,emergencyInfo.length()-1);
								reportDepartmentEditText.setText(selectedReportDepartment.substring(0, selectedReportDepartment.length()-1));
								reportNumberEditText.setText(selectedReportNumber.substring(0,selectedReportNumber.length()-1));
								reportTimeEditText.setText(selectedReportTime.substring(0,selectedReportTime.length()-1));
							}
						}
					});
					Dialog dialog = builder.create();
				    dialog.show();
				}
			});
		findTimeEditText = (EditText) findViewById(R.id.problem_importantet_check_time);//检查时间
		// Uses a touch listener rather than a click listener: onTouch consumes ACTION_DOWN and
		// opens the wheel picker at once.
		findTimeEditText.setOnTouchListener(this);
		findPlace = (EditText) findViewById(R.id.problem_importantfindPlace_id);		//检查地点
		problemProfessionType=(EditText)findViewById(R.id.problem_importantProfession_id);		//所属专业
		// If no profession list has arrived yet, or the last fetch failed, this click fetches
		// again and shows the spinner. Otherwise it clears the profession, the category text and
		// the category arrays before offering a fresh choice, so a category from another
		// profession is not kept on screen.
		problemProfessionType.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (professionType==null) {
					
					new getAllProfessionTypeThread(context, handler).start();
					startProgressDialog();
				}else{
					problemProfessionType.setText("");
					problemDivideEditText.setText("");
					selectProfessionType="";
					selectProfessionTypeName="";
					items=null;
					itemIds=null;
					new AlertDialog.Builder(ProblemDescriptionImportantActivity.this) 
				    .setTitle("请选择所属专业") 
				   .setSingleChoiceItems(professionTypeName, -1, new DialogInterface.OnClickListener(){  
						public void onClick(DialogInterface dialog, int item) {
							problemProfessionType.setText(professionTypeName[item]);
							selectProfessionType=professionType[item];
							selectProfessionTypeName=professionTypeName[item];
							dialog.cancel();
						}  
				    }).show(); 
				
				}
			}	
		});
		problemDivideEditText=(EditText)findViewById(R.id.problem_importantDivide_id);			//问题分类
		problemDivideEditText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The category screen opens only after a profession code and name are both set. It
				// receives the code and type 1, and its answer comes back under
				// ProblemRecordCategoryResult.
				if (selectProfessionType != ""&&selectProfessionType != null&&selectProfessionTypeName != ""&&selectProfessionTypeName != null) {
					Intent intent=new Intent();
					intent.setClass(ProblemDescriptionImportantActivity.this.context, ProblemRecordCategoryActivity.class);
					intent.putExtra("selectProfessionType", selectProfessionType);
					intent.putExtra("type", 1);
					ProblemDescriptionImportantActivity.this.startActivityForResult(intent, ProblemRecordCategoryResult);
				}else{
					problemProfessionType.requestFocus();
					Toast.makeText(context, "请先确定所属专业类型", Toast.LENGTH_SHORT).show();
				}
			}	
		});
		questionDiscriptionEditText=(EditText)findViewById(R.id.questionImportantDiscriptionEditText);			//问题描述
		acquirebutton = (Button) findViewById(R.id.questionImportant_acquire_button);
		acquirebutton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Checks run in a fixed order: department, number, time, profession, category,
				// find time, find place. The first field that fails gets focus and a toast, and
				// the later fields are not checked.
				if (reportDepartmentEditText.getText()==null||reportDepartmentEditText.getText().toString()==""||reportDepartmentEditText.getText().toString().length()==0||selectedReportDepartment==""||selectedReportDepartmentId=="") {
					reportDepartmentEditText.requestFocus();
					Toast.makeText(context, "请确定报告部门", Toast.LENGTH_SHORT).show();
				}else{
					if (reportNumberEditText.getText()==null||reportNumberEditText.getText().toString()==""||reportNumberEditText.getText().toString().length()==0||selectedReportNumber=="") {
						reportNumberEditText.requestFocus();
						Toast.makeText(context, "请确定报告号码", Toast.LENGTH_SHORT).show();
					}else{
						if (reportTimeEditText.getText()==null||reportTimeEditText.getText().toString()==""||reportTimeEditText.getText().toString().length()==0||selectedReportTime=="") {
							reportTimeEditText.requestFocus();
							Toast.makeText(context, "请确定报告时间", Toast.LENGTH_SHORT).show();
						}else{
							if (problemProfessionType.getText()==null||problemProfessionType.getText().toString()==""||problemProfessionType.getText().toString().length()==0) {
								problemProfessionType.requestFocus();
								Toast.makeText(context, "请确定问题所属专业", Toast.LENGTH_SHORT).show();
							}else{
								if (problemDivideEditText.getText()==null||problemDivideEditText.getText().toString()==""||problemDivideEditText.getText().toString().length()==0) {
									problemDivideEditText.requestFocus();
									Toast.makeText(context, "请确定问题分类", Toast.LENGTH_SHORT).show();
								}else{
									if (findTimeEditText.getText()==null||findTimeEditText.getText().toString()==""||findTimeEditText.getText().toString().length()==0) {
										findTimeEditText.requestFocus();
										Toast.makeText(context, "请确定发现时间", Toast.LENGTH_SHORT).show();
									}else{
										if (findPlace.getText()==null||findPlace.getText().toString()==""||findPlace.getText().toString().length()==0) {
											findPlace.requestFocus();
											Toast.makeText(context, "请确定发现地点", Toast.LENGTH_SHORT).show();
										}else{
											
											// Starts another server time fetch without a spinner.
											// On success it only updates currentDate; on failure
											// its only visible effect is an error toast.
											new getCurrentDateThread(context, handler, format).start();
											
											// Writes the form into the shared static record with
											// version "1" and problem type 1. Both parseInt calls
											// here throw on non-numeric text, which would end the
											// click before the source dialog appears.
											ProblemType.checkProblemDescription.setProblemVersion("1");
											ProblemType.checkProblemDescription.setProblemReportDepartment(selectedReportDepartment);
											ProblemType.checkProblemDescription.setProblemReportDepartmentId(selectedReportDepartmentId);
											ProblemType.checkProblemDescription.setProblemReportNumber(selectedReportNumber);
											ProblemType.checkProblemDescription.setProblemReportTime(selectedReportTime);
											ProblemType.checkProblemDescription.setEmergencyInfo(emergencyInfo);
											ProblemType.checkProblemDescription.setProblemType(1);	
											ProblemType.checkProblemDescription.setProfessionType(Integer.parseInt(selectProfessionType));
											ProblemType.checkProblemDescription.setProfessionName(selectProfessionTypeName);
											ProblemType.checkProblemDescription.setProblemCategoryId(Integer.parseInt(problemCategoryId));
											ProblemType.checkProblemDescription.setProblemCategoryName(problemCategoryString);
											ProblemType.checkProblemDescription.setProblemCategoryAllName(problemCategoryAllNameString);
											ProblemType.checkProblemDescription.setFindPlace(findPlace.getText().toString());
											ProblemType.checkProblemDescription.setFindTime(findTimeEditText.getText().toString());
											ProblemType.checkProblemDescription.setDescription(questionDiscriptionEditText.getText().toString());
											// A new random UUID is generated on every successful
											// confirm, so pressing confirm twice gives the record
											// two different ids. The file name is reset to empty
											// for this record.
											UUID uuid=UUID.randomUUID(); 
											String uuidString= uuid.toString();
											ProblemType.checkProblemDescription.setUuid(uuidString);
											ProblemType.checkProblemDescription.setFileName("");
											
											AlertDialog.Builder builder = new AlertDialog.Builder(context);
											builder.setTitle("问题描述信息来源");
											builder.setNegativeButton("取消", null);
											// Item order fixes the switch cases below: 0 is video,
											// 1 is camera, 2 is local image and 3 is voice
											// recording. Every source requires a non-null
											// VALIDATEUser.personId, or it shows a toast asking
											// the user to log in.
											builder.setItems(new String[] { "视频", "拍照", "本地图片","录音(自述现场情况说明)" },new DialogInterface.OnClickListener() {
												@SuppressLint("WorldWriteableFiles")
												@Override
												public void onClick(DialogInterface dialog,int which) {
													switch (which) {
													case 0:{
														if (VALIDATEUser.personId!=null) {
															// Passes the find time as "time". A RESULT_OK
															// returned under ProblemSubmitResult ends this
															// activity.
															Intent intentVideo=new Intent(ProblemDescriptionImportantActivity.this,VideoManager.class);
															intentVideo.putExtra("time", findTimeEditText.getText().toString());
															startActivityForResult(intentVideo, ProblemSubmitResult);
														}else{
															Toast.makeText(ProblemDescriptionImportantActivity.this, "无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
														}
														break;
													}
													case 1: {
														if (VALIDATEUser.personId!=null) {
															// The camera path needs mounted external storage. It
															// creates the TakePicture folder if it does not
															// exist, then names the file from the current time
															// down to the second with underscores, for example
															// "... 10_15_42.jpg".
															if(ExistSDCard()){   
											    		    	String tempPath= Environment.getExternalStorageDirectory().getAbsolutePath(); 
											    		    	File directory = new File(tempPath+"/"+"TakePicture"); 
											    		    	//判断保存图片路径是否存在,不存在就新建一个 
											    		    	if(!directory.exists())  
											    		    		directory.mkdirs();  
											    		    	
											    		    	SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
											    		    	String filename=String.valueOf(df.format(new Date()))+".jpg";  
											    		    	// Assigned before the camera starts so that
											    		    	// onSaveInstanceState can store the path if the
											    		    	// activity is destroyed while the camera is in
											    		    	// front.
											    		    	picture = new File(directory, filename); 
											    		    	
											    		        // EXTRA_OUTPUT makes the camera write the full image
											    		        // to the picture file. The result arrives under
											    		        // PHOTO_RESULT, where that file is checked.
											    		        Intent intentPhoto=new Intent("android.media.action.IMAGE_CAPTURE");            
											    		        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));  
											    		        //执行activity
											    		        startActivityForResult(intentPhoto, PHOTO_RESULT);  
										    		    	}else{
										    		    		// Shown whenever external storage is not in the
										    		    		// mounted state, including when it is mounted
										    		    		// read-only.
										    		    		Toast.makeText(context, "系统空间不足", Toast.LENGTH_SHORT).show();
										    		    	}
														}else{
															Toast.makeText(ProblemDescriptionImportantActivity.this, "无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
														}
										    		        break;  
													}
													case 2:{
														if (VALIDATEUser.personId!=null) {
															// Opens the local image screen MainActivity with the
															// same "time" extra as the video path, and waits for
															// ProblemSubmitResult.
															Intent intentVideo=new Intent(ProblemDescriptionImportantActivity.this,MainActivity.class);
															intentVideo.putExtra("time", findTimeEditText.getText().toString());
															startActivityForResult(intentVideo, ProblemSubmitResult);
														}else{
															Toast.makeText(ProblemDescriptionImportantActivity.this, "无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
														}
														break;
													}
													case 3:{
														if (VALIDATEUser.personId!=null) {
															// Voice recording gets no extras. Its OK result also
															// finishes this screen through ProblemSubmitResult.
															Intent intentVoice=new Intent(ProblemDescriptionImportantActivity.this,CustomSoundActivity.class);
															startActivityForResult(intentVoice, ProblemSubmitResult);
														}else{
															Toast.makeText(ProblemDescriptionImportantActivity.this, "无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
														}
														break;
													}
													default:
														break;
													}
												}
											});
											builder.create().show();
										}
									}
								}
							}
						}	
					}
				}
			}
		});
		cancelButton = (Button) findViewById(R.id.questionImportant_cancel_button);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Startup fetch of the profession list. The spinner shown next is dismissed by whichever
		// message this thread posts, since every path of its run method sends one.
		new getAllProfessionTypeThread(context, handler).start();
		startProgressDialog();
		
		// Startup server time fetch. It runs in parallel with the profession fetch, and its error
		// toast can dismiss the spinner before the profession list arrives.
		new getCurrentDateThread(context, handler, format).start();
	}

	
	/**
	 * 初始化标题栏及相关按钮事件
	 */
	private void initTitle() {
		// Sets the title text, colour and back control. The left control calls
		// backOnClickListener, which finishes directly without a confirm box.
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(getResources().getString(R.string.important_question_type_in));
		topTitle.setMiddleTitleBgRes(R.color.blueMain);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(getResources().getString(R.string.back));
		topTitle.setLeftTextOrImageListener(backOnClickListener);
	}
	
	/**
	 * 判断是否存在有SD卡
	 * @return 存在SD卡 返回true 否则返回false 
	 */
	private  boolean ExistSDCard() {   
		// Returns true only when the state string equals MEDIA_MOUNTED; every other state,
		// read-only included, counts as missing.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) 
		{   
			return true;   
		} 
		else  
			return false;   
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. A cancelled camera, category or media screen leaves the form
		// as it was.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case PHOTO_RESULT:{
				//拍照返回
				if(picture.exists() && 0!=picture.length() && picture.canRead()){  
						Intent in = new Intent(ProblemDescriptionImportantActivity.this.context,TouchDrawDemoActivity.class);  
						in.putExtra("imagePath",picture.getAbsolutePath());  
						//执行activity
						startActivityForResult(in, ProblemSubmitResult);  
				}else{  
					//显示失败信息
					new AlertDialog.Builder(ProblemDescriptionImportantActivity.this.context).setTitle(R.string.send).setIcon(
							android.R.drawable.ic_dialog_info).setMessage("图片不存在").setPositiveButton(
							android.R.string.ok, new DialogInterface.OnClickListener() {  
								@Override  
								public void onClick(DialogInterface dialog, int which) {  
								}  
							}).show();  
				}
				break;
			}
			case ProblemRecordCategoryResult:{
				// Reads the category id, short name and full path from the result extras; confirm
				// later parses the id with Integer.parseInt.
				problemCategoryId=data.getStringExtra("problemCategoryId");			//问题分类id
				problemCategoryString=data.getStringExtra("problemCategory");		//问题分类
				problemCategoryAllNameString=data.getStringExtra("allName");			//问题全路径
				
				problemDivideEditText.setText(problemCategoryAllNameString);
				break;
			}
			// Passes RESULT_OK with an empty intent back to the screen that started this one, then
			// closes.
			case ProblemSubmitResult:{
				Intent intent1 = new Intent();
				this.setResult(RESULT_OK, intent1);
				finish();
				break;
			}
			default:
				break;
			}
		}
	}
	
	@Override
	public void onResume(){
		// Only calls super; the form is not refreshed when it comes back into view.
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the camera target path under the key that onCreate reads back.
		if (picture != null) {
			outState.putString("picturePath", picture.getAbsolutePath());
		}
	}
	
	/**
	 * 选择时间
	 */
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts on ACTION_DOWN only. It focuses the touched view and opens the picker for the
			// find time field. Every down event is consumed (returns true); all other actions
			// return false.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {//如果第一个监听到按下
				v.requestFocus();//就获取焦点
				if (v.getId()==R.id.problem_importantet_check_time) {
					View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
					ScreenInfo screenInfo = new ScreenInfo(ProblemDescriptionImportantActivity.this);
					wheelMain = new WheelMain(timepickerview,true);
					wheelMain.screenheight = screenInfo.getHeight();
					// The picker starts at the device clock to the minute. Calendar.MONTH is
					// zero-based, so January is passed as 0.
					Calendar calendar = Calendar.getInstance();		//获得当前日历时间
					calendar.setTimeInMillis(System.currentTimeMillis());
					int year = calendar.get(Calendar.YEAR);			//当前年份
					int month = calendar.get(Calendar.MONTH);		//当前月份
					int day = calendar.get(Calendar.DATE);			//当前月份的某一天号
					int hour = calendar.get(Calendar.HOUR_OF_DAY);	//当前24小时的第几个小时
					int minutes = calendar.get(Calendar.MINUTE);	//当前分钟数
					wheelMain.initDateTimePicker(year, month, day,hour, minutes);
					AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle("选择发现时间").setView(timepickerview)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								/**
								 * 确定时判断
								 */
								Date nowDate = Calendar.getInstance().getTime();
									try {
										checkDateTimeDate=df.parse(wheelMain.getTime());
										if (checkDateTimeDate.getTime()>nowDate.getTime()) {
											Toast.makeText(context, "发现时间不能大于当前时间", Toast.LENGTH_SHORT).show();
											findTimeEditText.requestFocus();
										}else{
											findTimeEditText.setText(wheelMain.getTime());
										}
									} catch (ParseException e) {
										// If the picker text does not parse, the field is left
										// unchanged and only a stack trace is printed.
										e.printStackTrace();
									}
								}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						}).create();
					//设置该弹出框的背景透明度
					Window window=dialog.getWindow();
					WindowManager.LayoutParams lp=window.getAttributes();
					// An alpha of 1.0 keeps the picker dialog fully opaque.
					lp.alpha=1.0f;
					window.setAttributes(lp);
					dialog.show();
				}
				return true;
			}
			return false;
		}
		
		/**
		 * 问题类型录入点击返回键的时候弹出退出问题录入的确认框
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// 监听到“返回键”按下
			if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0) {
				AlertDialog 	alertDialog=new AlertDialog.Builder(this)	
						.setTitle("退出问题录入提示")	
						.setMessage("是否退出问题录入程序")	
						.setIcon(android.R.drawable.star_on)	
						.setPositiveButton("确定", new DialogInterface.OnClickListener()	
						{			
							@Override			
							public void onClick(DialogInterface dialog,	int which)			
							{				
								
							finish();				
								
							}			
						})			
					.setNegativeButton("取消", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,	int which)
							{
							}
						})		
					.create();		
					
				alertDialog.show();		//退出确认框
				
				return true;		
			}	
			return false;			
		}
		
		//显示加载进度框
		private void startProgressDialog(){
			// Creates the dialog only when none exists, so repeated starts reuse the one already
			// showing.
			if (progressDialog == null){
				progressDialog = CustomProgressDialog.createDialog(context);
				progressDialog.setMessage("加载中...");
			}	
			progressDialog.show();
		}
		private void stopProgressDialog(){
			
			// Dismisses the dialog and drops the reference; a stop with no dialog present does
			// nothing.
			if (progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}			
		
		
		/**
		 * 上传所有拍摄的照片
		 */
		@SuppressLint("UseSparseArrays")
		class MySendFileThread extends Thread {
			public Context ctxContext;
			// 定义uihandler
			private Handler uiHandler;
			private HashMap<Integer, String> fileList = new HashMap<Integer, String>();
			private HashMap<Integer, String> uuidList = new HashMap<Integer, String>();	//照片对应的uuid
			public MySendFileThread(Context context, Handler uiHandler, HashMap<Integer, String> fileList, 
					HashMap<Integer, String> uuidHashMap) {
				super();
				ctxContext = context;
				this.uiHandler = uiHandler;
				this.fileList = fileList;
				uuidList = uuidHashMap;
			}
	
			@SuppressLint("UseSparseArrays")
			@Override
			public void run() {
				super.run();
				Iterator<Map.Entry<Integer, String>> iterfileList = ProblemType.savePictureList.entrySet().iterator();
				Iterator<Map.Entry<Integer, String>> iteruuidList = ProblemType.savePictureUUID.entrySet().iterator();
				// Walks both maps in step and uploads only when the keys at the same position are
				// equal. Entries that do not line up, or files that no longer exist on disk, are
				// skipped.
				while (iterfileList.hasNext()&&iteruuidList.hasNext()){
					Object entryFile=iterfileList.next();
					Object keyFile=((Map.Entry<Integer, String>) entryFile).getKey();
					Object valFile =((Map.Entry<Integer, String>) entryFile).getValue();
					Object entryUuId=iteruuidList.next();
					Object keyUuid=((Map.Entry<Integer, String>) entryUuId).getKey();
					Object valUuid =((Map.Entry<Integer, String>) entryUuId).getValue();
					if (Integer.parseInt(keyFile.toString())==Integer.parseInt(keyUuid.toString())) {
						File file = new File(valFile.toString());
						if (file.exists()) {
							try {
								// The upload address ends with the photo's uuid plus ".jpg", which
								// names the image for the server.
								String httpUrl = "http://203.0.113.10:8298/WTGL/mobile/uploadProblemImg.do?verifyCode=VERIFY_CODE_PLACEHOLDER?uuid="+valUuid.toString()+".jpg";
								HttpPost request = new HttpPost(httpUrl);
								HttpClient httpClient = new SystemDefaultHttpClient();
								// Sends the raw file bytes as the request body with the
								// binary/octet-stream type.
								FileEntity entity = new FileEntity(file, "binary/octet-stream");
								request.setEntity(entity);
						    
								entity.setContentEncoding("binary/octet-stream");
								HttpResponse response = httpClient.execute(request);
								
								response.getStatusLine().getStatusCode();
							} catch (Exception e) {
								e.printStackTrace();
								// 异常发生的时候，向主线程发送消息
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "上传图片失败,请检测网络是否正常!";
								uiHandler.sendMessage(sendmsg);
							}
						}
					}
				}
				// Both maps are emptied after the loop, including entries that were skipped or
				// failed. Message 12 always follows, so a failure toast is followed by the success
				// toast.
				ProblemType.savePictureList.clear();
				ProblemType.savePictureUUID.clear();
				// 上传结束后，向主线程发送消息
				Message sendmsg = Message.obtain();
				sendmsg.what = 12;
				sendmsg.obj = "图片上传成功!";
				uiHandler.sendMessage(sendmsg);
			}
		}
		
		//专业查询Thread
			@SuppressLint("SimpleDateFormat")
			class getAllProfessionTypeThread extends Thread {
				public Context ctxContext;
				public Handler uiHandler;
				
				public getAllProfessionTypeThread(Context content,Handler handler) {
					super();
					ctxContext = content;
					uiHandler = handler;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getAllProfessionType.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
						// The request is sent with connect first; parse must then run before
						// getJSONArray can return the reply.
						connectService.connect(queryURLString);
						// 开始解析
						connectService.parse();
						// 获取JSON数据
						JSONArray getJSONArray = connectService.getJSONArray();
						// 如果存在,则显示回去
						if (getJSONArray != null && getJSONArray.length() > 0) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 13;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						} else {
							// 未获取到数据时，向主线程发送消息
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj ="获取专业失败";
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
					}

				}
			}
			
			/**
			 * 查询分类下的检查项 Thread 接口:getCategoryItemList.do
			 * 动参:categoryId=分类id,start,limit
			 */
			@SuppressLint("SimpleDateFormat")
			class getCategoryItemListThread extends Thread {
				public Context ctxContext; // 上下文
				public Handler uiHandler; // handler
				public int categoryId;

				public getCategoryItemListThread(Context content,
						Handler handler, int categoryId) {
					super();
					this.ctxContext = content;
					this.uiHandler = handler;
					this.categoryId = categoryId;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getCategoryItemList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
						// 添加参数
						connectService.setEntityParams("categoryId", String.valueOf(categoryId));
						connectService.setEntityParams("start", String.valueOf(0));
						connectService.setEntityParams("limit", String.valueOf(20000));
						connectService.connect(queryURLString);
						// 开始解析
						connectService.parse();
						// 获取JSON数据
						JSONObject getJSONObject = connectService.getJsonObject();
						// The list arrives as a JSON string inside the object, so it is parsed a
						// second time into a JSONArray.
						JSONArray jsonArray = new JSONArray(getJSONObject.getString("list"));
						Message sendmsg = Message.obtain();
						sendmsg.what = 10;
						sendmsg.obj = jsonArray;
						uiHandler.sendMessage(sendmsg);
					} catch (Exception e) {
						e.printStackTrace();
						// 异常发生的时候，向主线程发送消息
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
			}
			
			//获得系统当前时间Thread
			class getCurrentDateThread extends Thread {
				public Context ctxContext;
				public Handler uiHandler;
				public String format;

				public getCurrentDateThread(Context content,
						Handler handler, String format) {
					super();
					this.ctxContext = content;
					this.uiHandler = handler;
					this.format = format;
				}

				@Override
				public void run() {
					try {
						NetConnectService currentService = new NetConnectService();
						currentService.setEntityParams("format", format);
						String currentURLString = "http://203.0.113.10:8298/WTGL/mobile/getCurrentDate.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
						currentService.connect(currentURLString);
						currentService.parse();
						JSONObject cureentjo = currentService.getJsonObject();
						// A null reply leaves currentDate at the device time set in onCreate. A
						// reply missing "currentDate", or one that cannot be parsed, goes to the
						// catch block and produces the -1 toast.
						if (cureentjo != null){ 						
							currentDate = simpledate.parse(cureentjo.getString("currentDate"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
			}

			/**
			 * 查询数据库列表Thread 接口:getDictionaryListForCombo.do
			 * 动参:code=检查方式
			 */
			class getDictionaryListForCombocheckWay extends Thread {
				public Context ctxContext; 			// 上下文
				public Handler uiHandler; 			// handler

				public getDictionaryListForCombocheckWay(Context content,
						Handler handler) {
					super();
					this.ctxContext = content;
					this.uiHandler = handler;
				}

				@Override
				public void run() {
					try {
						// 建立连接
						NetConnectService connectService = new NetConnectService();
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=VERIFY_CODE_PLACEHOLDER?code=checkWay";
						connectService.connect(queryURLString);
						// 开始解析
						connectService.parse();
						// 获取JSON数据
						JSONArray getJSONArray = connectService.getJSONArray();
						// 如果存在,则显示回去
						if (getJSONArray != null) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 7;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						} else {
							// 未获取到数据时，向主线程发送消息
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到对应检查类型";
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 异常发生的时候，向主线程发送消息
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
			}
	
			/**
			 * 查询险情列表 Thread 接口:getRiskListForCombo.do
			 * 动参:professionType=专业类型
			 */
			class getDictionaryListForComboproblemRiskType extends Thread {
				public Context ctxContext; // 上下文
				public Handler uiHandler; // handler
				public int professionType;

				public getDictionaryListForComboproblemRiskType(Context content,
						Handler handler, int professionType) {
					super();
					this.ctxContext = content;
					this.uiHandler = handler;
					this.professionType = professionType;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						// 添加参数
						connectService.setEntityParams("professionType",String.valueOf(professionType));
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getRiskListForCombo.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
						connectService.connect(queryURLString);
						// 开始解析
						connectService.parse();
						// 获取JSON数据
						JSONArray getJSONArray = connectService.getJSONArray();
						if (getJSONArray != null) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 9;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						} else {
							// 未获取到数据时，向主线程发送消息
							Message sendmsg = Message.obtain();
							sendmsg.what = 9;
							sendmsg.obj = null;
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("请检查网络是否连通！");
					}
				}
			}
			
			/**
			 * 查询线别名 Thread 接口:getLineListForCombo.do
			 * 动参:lineName=线别名
			 */
			class getLineNameThread extends Thread {
				public String query;
				public Context ctxContext; // 上下文
				public Handler uiHandler; // handler

				public getLineNameThread(Context content, String query,
						Handler handler) {
					super();
					this.ctxContext = content;
					this.query = query;
					this.uiHandler = handler;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						// 添加参数
						connectService.setEntityParams("lineName", query);
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getLineListForCombo.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
						connectService.connect(queryURLString);
						// 开始解析
						connectService.parse();
						// 获取JSON数据
						JSONArray getJSONArray = connectService.getJSONArray();
						// 如果存在,则显示回去
						if (getJSONArray != null) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 2;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						} else {
							// 未获取到数据时，向主线程发送消息
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到线路";
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 异常发生的时候，向主线程发送消息
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
			}
	
			/**
			 * 查询所有车站名 Thread 接口:getStationListForCombo.do
			 * 动参:无
			 */
			class getStationListForCombo extends Thread {
				public Context ctxContext; // 上下文
				public Handler uiHandler; // handler

				public getStationListForCombo(Context content, Handler handler) {
					super();
					this.ctxContext = content;
					this.uiHandler = handler;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getStationListForCombo.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
						connectService.connect(queryURLString);
						// 开始解析
						connectService.parse();
						// 获取JSON数据
						JSONArray getJSONArray = connectService.getJSONArray();
						// 如果存在,则显示回去
						if (getJSONArray != null) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 2;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						} else {
							// 未获取到数据时，向主线程发送消息
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到对应车站";
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 异常发生的时候，向主线程发送消息
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
			}
			
			/**
			 * 查询问题项 Thread 接口:getProblemItemList.do
			 * 传入参数：name
			 */
			class getProblemItemList extends Thread {
				public String queryString;
				public Context ctxContext; // 上下文
				public Handler uiHandler; // handler

				public getProblemItemList(Context content, String query,
						Handler handler) {
					super();
					this.ctxContext = content;
					this.uiHandler = handler;
					this.queryString = query;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getProblemItemList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
						// 参数
						connectService.setEntityParams("name", queryString);
						// 设置超时时间
						connectService.setTimeout(20000);
						connectService.connect(queryURLString);
						// 开始解析
						connectService.parse();
						// 获取JSON数据
						JSONArray getJSONArray = connectService.getJSONArray();
						if (getJSONArray != null) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 4;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						} else {
							// 未获取到数据时，向主线程发送消息
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到对应问题性质";
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 异常发生的时候，向主线程发送消息
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
			}
	
			/**
			 * 部门名称查询 Thread 接口:queryUnitByName.do
			 * 动参:name=部门名称
			 */
			class queryUnitByNameThead extends Thread {
				public String queryString;
				public Context ctxContext; // 上下文
				public Handler uiHandler; // handler

				public queryUnitByNameThead(Context content, String queryName,
						Handler handler) {
					super();
					this.ctxContext = content;
					this.queryString = queryName;
					this.uiHandler = handler;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						// 添加参数
						connectService.setEntityParams("name", queryString);
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/queryUnitByName.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
						connectService.connect(queryURLString);
						// 开始解析
						connectService.parse();
						// 获取JSON数据
						JSONArray getJSONArray = connectService.getJSONArray();
						if (getJSONArray != null) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 1;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						} else {
							// 未获取到数据时，向主线程发送消息
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到对应部门";
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 异常发生的时候，向主线程发送消息
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
			}
	
			// 查找列车车次
			@SuppressLint("SimpleDateFormat")
			class getRailwayDictionaryListForComboThread extends Thread {
				public Context ctxContext; // Context
				public Handler uiHandler; // handler
				public String scanString; // 扫码

				public getRailwayDictionaryListForComboThread(Context content,
						Handler handler, String scanString) {
					super();
					this.ctxContext = content;
					this.uiHandler = handler;
					this.scanString = scanString;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						connectService.setEntityParams("code", "trainNumber");
						connectService.setEntityParams("name", scanString);
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=VERIFY_CODE_PLACEHOLDER?code=trainNumber";
						connectService.connect(queryURLString);
						connectService.parse();
						JSONArray getJSONArray = connectService.getJSONArray();
						// 如果存在,则显示回去
						if (getJSONArray != null) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 14;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 异常发生的时候，向主线程发送消息
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
			};
		
			/**
			 * 查询所有人员名称 Thread 接口:getAllPersonList.do
			 * 传参:userName=姓名
			 */
			class getAllPersonList extends Thread {
				public String query;
				public Context ctxContext; // 上下文
				public Handler uiHandler; // handler

				public getAllPersonList(Context content, String query,
						Handler handler) {
					super();
					this.ctxContext = content;
					this.query = query;
					this.uiHandler = handler;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						// 添加参数
						connectService.setEntityParams("userName", query);
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getAllPersonList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
						connectService.connect(queryURLString);
						// 开始解析
						connectService.parse();
						// 获取JSON数据
						JSONArray getJSONArray = connectService.getJSONArray();
						// 如果存在,则显示回去
						if (getJSONArray != null) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 16;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						} else {
							// 未获取到数据时，向主线程发送消息
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未查询到检查人";
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 异常发生的时候，向主线程发送消息
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
			}
			
			/**
			 * 查询所有通信人员名称 Thread 接口:getAllPersonList.do
			 * 传参:userName=姓名
			 */
			class getAddAllPersonList extends Thread {
				public String query;
				public Context ctxContext; // 上下文
				public Handler uiHandler; // handler

				public getAddAllPersonList(Context content, String query,
						Handler handler) {
					super();
					this.ctxContext = content;
					this.query = query;
					this.uiHandler = handler;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						// 添加参数
						connectService.setEntityParams("userName", query);
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getAllPersonList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
						connectService.connect(queryURLString);
						// 开始解析
						connectService.parse();
						// 获取JSON数据
						JSONArray getJSONArray = connectService.getJSONArray();
						// 如果存在,则显示回去
						if (getJSONArray != null&&getJSONArray.length()>0) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 17;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						} else {
							// 未获取到数据时，向主线程发送消息
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未查询到检查人";
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 异常发生的时候，向主线程发送消息
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
			}
			
			//问题类型查询Thread
			class getDictionaryListForComboproblemClass extends Thread {
				public Context ctxContext;
				public Handler uiHandler;

				public getDictionaryListForComboproblemClass(Context content,
						Handler handler) {
					super();
					this.ctxContext = content;
					this.uiHandler = handler;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=VERIFY_CODE_PLACEHOLDER?code=problemClass";
						connectService.connect(queryURLString);
						// 开始解析
						connectService.parse();
						// 获取JSON数据
						JSONArray getJSONArray = connectService.getJSONArray();
						if (getJSONArray != null) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 13;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						} else {
							// 未获取到数据时，向主线程发送消息
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到风险类型";
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("请检查网络是否连通！");
					}
				}
			}
	
			/**
			 * 查询数据库列表 Thread 接口:getDictionaryListForCombo.do
			 * 动参:code=检查类型
			 */
			class getDictionaryListForComboCheckType extends Thread {
				public Context ctxContext; // 上下文
				public Handler uiHandler; // handler

				public getDictionaryListForComboCheckType(Context content,
						Handler handler) {
					super();
					this.ctxContext = content;
					this.uiHandler = handler;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=VERIFY_CODE_PLACEHOLDER?code=checkType";
						connectService.connect(queryURLString);
						// 开始解析
						connectService.parse();
						// 获取JSON数据
						JSONArray getJSONArray = connectService.getJSONArray();
						if (getJSONArray != null) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 6;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						} else {
							// 未获取到数据时，向主线程发送消息
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到对应检查类型";
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 异常发生的时候，向主线程发送消息
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
			}
	
			/**
			 * 查询问题类型 接口getDictionaryListForCombo.do
			 * 动参code=problemCategory
			 */
			class getDictionaryListForComboProblemCategory extends Thread {
				public Context ctxContext; // 上下文
				public Handler uiHandler; // handler

				public getDictionaryListForComboProblemCategory(Context content,
						Handler handler) {
					super();
					this.ctxContext = content;
					this.uiHandler = handler;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=VERIFY_CODE_PLACEHOLDER?code=problemCategory";
						connectService.connect(queryURLString);
						// 开始解析
						connectService.parse();
						// 获取JSON数据
						JSONArray getJSONArray = connectService.getJSONArray();
						if (getJSONArray != null) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 8;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						} else {
							// 未获取到数据时，向主线程发送消息
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到问题类型";
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 异常发生的时候，向主线程发送消息
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
			}
			
			/**
			 * 根据名称查询单位 Thread 接口:queryUnitByName.do
			 * 动参:name 单位名称
			 */
			class queryLuoShiUnitByNameThead extends Thread {
				public String queryString;
				public Context ctxContext; // 上下文
				public Handler uiHandler; // handler

				public queryLuoShiUnitByNameThead(Context content,
						String queryName, Handler handler) {
					super();
					this.ctxContext = content;
					this.queryString = queryName;
					this.uiHandler = handler;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						// 添加参数
						connectService.setEntityParams("name", queryString);
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/queryUnitByName.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
						connectService.connect(queryURLString);
						// 开始解析
						connectService.parse();
						// 获取JSON数据
						JSONArray getJSONArray = connectService.getJSONArray();
						if (getJSONArray != null) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 5;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						} else {
							// 未获取到数据时，向主线程发送消息
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到对应部门";
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 异常发生的时候，向主线程发送消息
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
			}

			/**
			 * 问题登记查询问题分类 接口名：getProblemRecordCategoryList.do
			 * 动参:professionType 专业类型
			 */
			@SuppressLint("SimpleDateFormat")
			class getProblemDivideDictionaryListForComboThread extends Thread {
				public String professionType;
				public Context ctxContext; // Context
				public Handler uiHandler; // handler

				public getProblemDivideDictionaryListForComboThread(
						Context content, Handler handler, String professionType) {
					super();
					this.ctxContext = content;
					this.uiHandler = handler;
					this.professionType = professionType;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						connectService.setEntityParams("professionType",
								professionType);
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordCategoryList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
						connectService.connect(queryURLString);
						connectService.parse();
						JSONArray getJSONArray = connectService.getJSONArray();
						// 如果存在,则显示回去
						if (getJSONArray != null&& getJSONArray.length() > 0) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 15;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			/**
			 * 查询任务分类 接口：getTaskCatetoryList.do
			 * 动参:professionType 专业类型
			 */
			class getUnitTaskCatetoryList extends Thread {
				public Context ctxContext; // Context
				public Handler uiHandler; // handler

				public getUnitTaskCatetoryList(Context content, Handler handler) {
					super();
					this.ctxContext = content;
					this.uiHandler = handler;
				}

				@Override
				public void run() {
					try {
						// 建立服务
						NetConnectService connectService = new NetConnectService();
						connectService.setEntityParams("professionType",
								String.valueOf(USERInfo.professionType));
						// 接口地址
						String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getTaskCatetoryList.do?verifyCode=VERIFY_CODE_PLACEHOLDER";
						connectService.connect(queryURLString);
						connectService.parse();
						JSONArray getJSONArray = connectService.getJSONArray();
						// 如果存在,则显示回去
						if (getJSONArray != null) {
							Message sendmsg = Message.obtain();
							sendmsg.what = 3;
							sendmsg.obj = getJSONArray;
							uiHandler.sendMessage(sendmsg);
						} else {
							// 未获取到数据时，向主线程发送消息
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到对应检查项目";
							uiHandler.sendMessage(sendmsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 异常发生的时候，向主线程发送消息
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "请检查网络是否连通";
						uiHandler.sendMessage(sendmsg);
						System.out.println("请检查网络是否连通！");
					}
				}
			}
}
