/*
 * Collects one problem report from a form (reporting department, number and time, profession,
 * problem category, place and time found, description) and hands it to a capture screen for video,
 * photo, a local image or a voice recording. onCreate wires the widgets and starts background
 * threads that fetch the profession list and the server's current time. Every thread reports back
 * only through the shared Handler, using Message.what codes. Once the form is valid it is copied
 * into the static ProblemType.checkProblemDescription before the capture screen opens, and a
 * RESULT_OK from any capture flow closes this screen. Each network thread follows the same
 * NetConnectService order: set parameters, connect, parse, then read the JSON result.
 */
package com.gx.select;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
 * 问题描述界面(无手机拨号)
 *
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class ProblemDescriptionNoDialActivity extends BaseActivity implements
		OnTouchListener {
	// Target file for the camera capture; it is kept across process death through
	// onSaveInstanceState so the PHOTO_RESULT branch can still find it.
	File picture;
	// Request code for the camera intent; onActivityResult sends this result on to the drawing
	// screen instead of finishing.
	private static final int PHOTO_RESULT = 3;
	Context context;
	Handler handler;
	WheelMain wheelMain;
	// Created lazily by startProgressDialog and set back to null by stopProgressDialog, so null
	// means no dialog is showing.
	private CustomProgressDialog progressDialog = null;
	// 数据格式
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// Same pattern as df; this one truncates the local clock in onCreate and parses the server
	// time in getCurrentDateThread, while df checks the picker values.
	SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd HH:mm");;
	String format = "yyyy-MM-dd HH:mm";
	// Holds the last time picked in either time dialog, parsed with df and compared against the
	// current time.
	Date checkDateTimeDate;
	/* 问题提交数据 */
	// 所属专业
	private EditText problemProfessionType;
	// 问题所属分类
	JSONArray jsonProblemDivideJsonArray = new JSONArray();
	// items and itemIds are parallel arrays filled from the what 15 reply: items[k] is the name
	// shown in the dialog and itemIds[k] its id.
	String[] items = null;
	String[] itemIds = null;
	boolean[] flags = null;
	String problemDivideNames = "";
	String problemDivideIds = "";
	private EditText problemDivideEditText;
	// 所选专业类型
	JSONArray jsonProblemProfessionTypeJsonArray = new JSONArray();
	// Parallel to professionTypeName and null until the first what 13 reply arrives; the
	// profession field's click listener uses null to mean the list still has to be fetched.
	String[] professionType = null;
	String[] professionTypeName = null;
	// The chosen profession id and name; the category picker refuses to open while either is
	// empty, and the id must be an integer string because submission parses it.
	String selectProfessionType = "";
	String selectProfessionTypeName = "";
	// Request codes passed to startActivityForResult; onActivityResult switches on them, so each
	// must stay distinct from PHOTO_RESULT.
	private static final int ProblemSubmitResult = 6;
	// startActivityForResult所用常量
	private static final int ReportDepartmentResult = 9;
	private static final int ProblemRecordCategoryResult = 5;
	// 问题分类类型，问题分类，问题规范所属专业
	String problemCategoryId = "";
	String problemCategoryString = "";
	String problemCategoryAllNameString = "";
	// 当前时间
	Calendar ca = Calendar.getInstance();;
	// Starts as the local time cut down to the minute and is overwritten by getCurrentDateThread
	// when the server replies.
	Date currentDate = null;
	// 报告部门
	List<TelephoneNumberElement> telephoneList = new ArrayList<TelephoneNumberElement>();
	String[] telephoneString = null;
	boolean[] reprotFlags = null;
	TelephoneNumberElement telephoneNumberElement = null;
	private EditText reportDepartmentEditText;
	// 报告号码
	private EditText reportNumberEditText;
	// 报告部门
	String selectedReportDepartment = "";
	// Filled from the same extras as reportDepartmentString and reportDepartmentIdString; these
	// selected* values are the ones written into the submitted description.
	String selectedReportDepartmentId = "";
	// 报告号码
	String selectedReportNumber = "";
	// 报告时间
	private EditText reportTimeEditText;
	// 报告时间
	String selectedReportTime = "";
	// 应急信息(报告部门，报告号码，报告时间拼接字符串)
	String emergencyInfo = "";
	// 问题描述
	private EditText questionDiscriptionEditText;
	// 发现地点
	private EditText findPlace;
	// 提取信息button
	private Button acquirebutton;

	private EditText findTimeEditText;

	private Button cancelButton;

	// 选择报告部门返回的结果

	String reportDepartmentString = "";
	String reportDepartmentIdString = "";
	String reportDepartmentAllUnitName = "";
	// Filled from the department picker's result and falls back to the default given in
	// onActivityResult when the extra is absent.
	int reportDepartmentProfessionType = 0;

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target before anything else, because after process death the
		// PHOTO_RESULT result can arrive before any new capture sets picture again.
		if (savedInstanceState != null
				&& savedInstanceState.getString("picturePath") != null) {
			picture = new File(savedInstanceState.getString("picturePath"));
		}
		context = ProblemDescriptionNoDialActivity.this;
		// Runs on the main thread, so worker threads touch the widgets only through the messages
		// it receives here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message dismisses the progress dialog first, whatever its code, so a
				// single reply from any thread hides the spinner.
				stopProgressDialog();
				// Code 1 does nothing beyond the dismissal above.
				if (msg.what == 1) {

				} else if (msg.what == -1
						|| msg.what == -2
						|| msg.what == -3
						|| msg.what == -4
						|| msg.what == -5) {
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 12) {
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 13) {

					// Code 13 carries the profession list; both arrays are sized from the reply so
					// index k in one matches index k in the other.
					jsonProblemProfessionTypeJsonArray = (JSONArray) msg.obj;

					professionTypeName = new String[jsonProblemProfessionTypeJsonArray
							.length()];
					professionType = new String[jsonProblemProfessionTypeJsonArray
							.length()];
					try {
						for (int k = 0; k < jsonProblemProfessionTypeJsonArray
								.length(); k++) {

							JSONObject jsonObject = jsonProblemProfessionTypeJsonArray
									.getJSONObject(k);

							professionTypeName[k] = jsonObject
									.getString("professionTypeName");
							professionType[k] = jsonObject
									.getString("professionType");

							// Preselects the entry whose id equals the logged-in user's
							// VALIDATEUser.professionType, so the field starts filled in without
							// any tap.
							if (professionType[k]
									.equals(VALIDATEUser.professionType)) {
								problemProfessionType
										.setText(professionTypeName[k]);
								selectProfessionType = professionType[k];
								selectProfessionTypeName = professionTypeName[k];
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (msg.what == 15) {

					// Code 15 carries the categories for one profession; the arrays are rebuilt
					// and a chooser opens right away.
					jsonProblemDivideJsonArray = (JSONArray) msg.obj;
					items = new String[jsonProblemDivideJsonArray.length()];
					itemIds = new String[jsonProblemDivideJsonArray.length()];
					try {
						for (int k = 0; k < jsonProblemDivideJsonArray.length(); k++) {

							JSONObject jsonObject = jsonProblemDivideJsonArray
									.getJSONObject(k);

							items[k] = jsonObject.getString("name");
							itemIds[k] = jsonObject.getString("id");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Initial selection -1 means nothing is checked; the first tap stores the name
					// and id and closes the dialog.
					new AlertDialog.Builder(ProblemDescriptionNoDialActivity.this)
							.setTitle("请选择所属专业")
							.setSingleChoiceItems(items, -1,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int item) {

											problemDivideEditText
													.setText(items[item]);
											problemDivideNames = items[item];
											problemDivideIds = itemIds[item];
											dialog.cancel();
										}
									}).show();
				}
			}
		};

		setContentView(R.layout.question_no_dial_important);
		// 设置自定义title
		initTitle();
		// Formatting and then parsing with a minute-level pattern drops the seconds, so a clock at
		// 14:37:52 becomes 14:37:00.
		ca.setTime(new Date());
		String date = simpledate.format(ca.getTime());
		try {
			currentDate = simpledate.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		/* 报告部门 */
		reportDepartmentEditText = (EditText) findViewById(R.id.problem_no_dial_importantReportDepartment_id);
		// The department comes back through onActivityResult under ReportDepartmentResult, which
		// fills both the field and the selected* values.
		reportDepartmentEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, CheckPlaceEmergencyActivity.class);
				startActivityForResult(intent, ReportDepartmentResult);
			}
		});
		/* 报告号码 */
		reportNumberEditText = (EditText) findViewById(R.id.problem_no_dial_importantReportNumber_id);
		/* 报告时间 */
		reportTimeEditText = (EditText) findViewById(R.id.problem_no_dial_importantReportTime_id);
		// Both time fields open a picker from onTouch rather than taking typed text.
		reportTimeEditText.setOnTouchListener(this);
		findTimeEditText = (EditText) findViewById(R.id.problem_no_dial_importantet_check_time);
		findTimeEditText.setOnTouchListener(this);
		findPlace = (EditText) findViewById(R.id.problem_no_dial_importantfindPlace_id);
		problemProfessionType = (EditText) findViewById(R.id.problem_no_dial_importantProfession_id);
		problemProfessionType.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no list loaded yet, the tap refetches it and the chooser does not
						// open; the what 13 reply only preselects, so the user taps again to
						// choose.
						if (professionType == null) {
							(new getAllProfessionTypeThread(context, handler))
									.start();
							startProgressDialog();
						} else {
							// A profession change clears the category text and the category
							// arrays, because categories depend on the chosen profession.
							problemProfessionType.setText("");
							problemDivideEditText.setText("");
							selectProfessionType = "";
							selectProfessionTypeName = "";
							items = null;
							itemIds = null;
							new AlertDialog.Builder(ProblemDescriptionNoDialActivity.this)
									.setTitle("请选择所属专业")
									.setSingleChoiceItems(professionTypeName,
											-1,new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int item) {
															problemProfessionType
																	.setText(professionTypeName[item]);
															selectProfessionType = professionType[item];
															selectProfessionTypeName = professionTypeName[item];
															dialog.cancel();
														}
													}).show();
						}
					}
				});
		// 问题分类按钮
		problemDivideEditText = (EditText) findViewById(R.id.problem_no_dial_importantDivide_id);
		problemDivideEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A category can only be picked once a profession is chosen; otherwise focus goes
				// back to the profession field.
				if (selectProfessionType == ""
						|| selectProfessionType == null
						|| selectProfessionTypeName == ""
						|| selectProfessionTypeName == null) {
					problemProfessionType.requestFocus();
					Toast.makeText(context, "请先确定所属专业类型",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(context, ProblemRecordCategoryActivity.class);
					intent.putExtra("selectProfessionType",
							selectProfessionType);
					// The picker receives the profession id and type 1, and it answers under
					// ProblemRecordCategoryResult.
					intent.putExtra("type", 1);
					startActivityForResult(intent, ProblemRecordCategoryResult);
				}
			}
		});
		questionDiscriptionEditText = (EditText) findViewById(R.id.questionNoDialImportantDiscriptionEditText);
		acquirebutton = (Button) findViewById(R.id.questionNoDialImportant_acquire_button);
		acquirebutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in a fixed order: department, report time, profession, category,
				// found time, place. The first empty one gets focus and a toast, and nothing is
				// submitted. The report number and the description are not checked.
				if (reportDepartmentEditText.getText() == null
						|| reportDepartmentEditText.getText().toString() == ""
						|| reportDepartmentEditText.getText().toString()
								.length() == 0) {
					reportDepartmentEditText.requestFocus();
					Toast.makeText(context, "请确定报告部门", Toast.LENGTH_SHORT)
							.show();
				} else if (reportTimeEditText.getText() == null
						|| reportTimeEditText.getText().toString() == ""
						|| reportTimeEditText.getText().toString().length() == 0) {
					reportTimeEditText.requestFocus();
					Toast.makeText(context, "请确定报告时间", Toast.LENGTH_SHORT)
							.show();
				} else if (problemProfessionType.getText() == null
						|| problemProfessionType.getText().toString() == ""
						|| problemProfessionType.getText().toString().length() == 0) {
					problemProfessionType.requestFocus();
					Toast.makeText(context, "请确定问题所属专业",
							Toast.LENGTH_SHORT).show();
				} else if (problemDivideEditText.getText() == null
						|| problemDivideEditText.getText().toString() == ""
						|| problemDivideEditText.getText().toString().length() == 0) {
					problemDivideEditText.requestFocus();
					Toast.makeText(context, "请确定问题分类", Toast.LENGTH_SHORT).show();
				} else if (findTimeEditText.getText() == null
						|| findTimeEditText.getText().toString() == ""
						|| findTimeEditText.getText().toString().length() == 0) {
					findTimeEditText.requestFocus();
					Toast.makeText(context, "请确定发现时间", Toast.LENGTH_SHORT).show();
				} else if (findPlace.getText() == null
						|| findPlace.getText().toString() == ""
						|| findPlace.getText().toString().length() == 0) {

					findPlace.requestFocus();
					Toast.makeText(context, "请确定发现地点", Toast.LENGTH_SHORT).show();
				} else {
					// The three report values are joined with single spaces; with department "A",
					// an empty number and time T the result is "A  T", with two spaces in the
					// middle.
					emergencyInfo = reportDepartmentEditText.getText()
							.toString()
							+ " "
							+ reportNumberEditText.getText().toString()
							+ " "
							+ reportTimeEditText.getText().toString();

					(new getCurrentDateThread(context, handler, format)).start();
						// The form is written into the static ProblemType.checkProblemDescription,
						// which the capture screens started below read from, so this must happen
						// before any of them opens.
						ProblemType.checkProblemDescription
								.setProblemVersion("1");
						ProblemType.checkProblemDescription
								.setProblemReportDepartment(selectedReportDepartment);
						ProblemType.checkProblemDescription
								.setProblemReportDepartmentId(selectedReportDepartmentId);
						ProblemType.checkProblemDescription
								.setProblemReportNumber(selectedReportNumber);
						ProblemType.checkProblemDescription
								.setProblemReportTime(selectedReportTime);
						ProblemType.checkProblemDescription
								.setEmergencyInfo(emergencyInfo);
						ProblemType.checkProblemDescription
								.setProblemType(1);
						// Integer.parseInt throws NumberFormatException unless
						// selectProfessionType holds an integer string, which the profession
						// chooser supplies.
						ProblemType.checkProblemDescription
								.setProfessionType(Integer
										.parseInt(selectProfessionType));
						ProblemType.checkProblemDescription
								.setProfessionName(selectProfessionTypeName);
						// problemCategoryId comes only from the category picker's result; the
						// check on the category text above does not by itself make it numeric.
						ProblemType.checkProblemDescription
								.setProblemCategoryId(Integer
										.parseInt(problemCategoryId));
						ProblemType.checkProblemDescription
								.setProblemCategoryName(problemCategoryString);
						ProblemType.checkProblemDescription
						.setProblemCategoryAllName(problemCategoryAllNameString);
						ProblemType.checkProblemDescription.setFindPlace(findPlace.getText().toString());
						ProblemType.checkProblemDescription.setFindTime(findTimeEditText.getText().toString());
						ProblemType.checkProblemDescription
								.setDescription(questionDiscriptionEditText
										.getText().toString());
						// Each submission gets a fresh random UUID, and the file name is reset so
						// nothing from an earlier submission carries over.
						UUID uuid = UUID.randomUUID();
						String str = uuid.toString();
						ProblemType.checkProblemDescription.setUuid(str);
						ProblemType.checkProblemDescription.setFileName("");
						// Cancel only closes the chooser; the shared description filled above
						// stays as it is.
						AlertDialog.Builder builder = 
								new AlertDialog.Builder(context);
						builder.setTitle("问题描述信息来源");
						builder.setNegativeButton("取消", null);
						builder.setItems(new String[] {  "视频", "拍照", 
								"本地图片", "录音(自述现场情况说明)" },
								new DialogInterface.OnClickListener() {

							@SuppressLint("WorldWriteableFiles")
							@Override
							public void onClick(DialogInterface dialog, int which) {
	                           // The index follows the order of the item array: 0 video, 1 camera
	                           // photo, 2 local image, 3 voice recording.
	                           switch(which){
	                           case 0:
	                        	   //录制视频
	                        	   if (VALIDATEUser.personId != null) { // 用户已经登录
	                        			Intent intentVideo = new Intent(
	                        					ProblemDescriptionNoDialActivity.this,
	                        					VideoManager.class);
	                        			intentVideo.putExtra("time", findTimeEditText.getText()
												.toString());
														startActivityForResult(
																intentVideo,
																ProblemSubmitResult);
												} else { // 用户还未登录
													Toast.makeText(
															ProblemDescriptionNoDialActivity.this,
															"无法获取信息，请先登录",
															Toast.LENGTH_SHORT)
															.show();
												}
	                        	   break;
	                           case 1:
	                        	   // 拍摄照片
	                           		if (VALIDATEUser.personId != null) { // 用户已经登录
	                           			if (ExistSDCard()) {
	                        			    String dir = Environment
											.getExternalStorageDirectory().getAbsolutePath();
									// 在指定的文件夹中创建文件
										File fileFolder = new File(dir + "/"+ "TakePicture");
										// mkdirs also creates any missing parent folders; its
										// return value is not checked.
										if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
											fileFolder.mkdirs();
										}
							            // Underscores replace colons in the time part of the name,
							            // since colons are not allowed in names on many file
							            // systems.
							            SimpleDateFormat df1 = new SimpleDateFormat(
												"yyyy-MM-dd HH_mm_ss");// 设置日期格式
										String fileString = df1.format(new Date())
												+ ".jpg";
										// Stored in the field rather than a local so that
										// onActivityResult and onSaveInstanceState can reach the
										// same file.
										picture = new File(fileFolder, fileString);
										Intent intentPhoto = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// With EXTRA_OUTPUT the camera writes the full image to
										// this file, so onActivityResult reads the file rather
										// than the returned Intent.
										intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(picture));
										startActivityForResult(
												intentPhoto,
												PHOTO_RESULT);
									} else { //sd卡不存在
										Toast.makeText(context, "系统空间不足",
												Toast.LENGTH_SHORT).show();
									}
								} else { 
									Toast.makeText(
											ProblemDescriptionNoDialActivity.this,
											"无法获取信息，请先登录", Toast.LENGTH_SHORT)
											.show();
								}
	                        	   break;
	                           case 2:
	                        	   //选择本地图片
	                           		if (VALIDATEUser.personId != null) { // 用户已经登录
	                           			// Opens the image picker with the found time and uses the
	                           			// same ProblemSubmitResult code as video and audio, so
	                           			// choosing an image and returning OK ends this screen.
	                           			Intent intentVideo = new Intent(
	                           					ProblemDescriptionNoDialActivity.this,
	                           					MainActivity.class);
	                           			intentVideo.putExtra("time", findTimeEditText.getText()
											.toString());
											startActivityForResult(
											intentVideo,
											ProblemSubmitResult);
									} else { 
													Toast.makeText(
															ProblemDescriptionNoDialActivity.this,
															"无法获取信息，请先登录",
															Toast.LENGTH_SHORT)
															.show();
									}
	                           break;
	                           case 3:
	                        	   //本地录音模块
	                           		if (VALIDATEUser.personId != null) { // 用户已经登录
	        							// The recorder gets no time extra, unlike the video and
	        							// image flows.
	        							Intent intentVoice = new Intent(
	        									ProblemDescriptionNoDialActivity.this,
	        									CustomSoundActivity.class);
	        							startActivityForResult(intentVoice,
	        									ProblemSubmitResult);
	        						} else { // 用户还未登录
	        							Toast.makeText(
	        									ProblemDescriptionNoDialActivity.this,
	        									"无法获取信息，请先登录", Toast.LENGTH_SHORT)
	        									.show();
	        						}
	                           break;
	                       	}				   
								
							}
						});
						// The sources are listed only after the form passes every check and the
						// shared description is filled.
						builder.create().show();
				}
			}
		});
		// 取消button
		cancelButton = (Button) findViewById(R.id.questionNoDialImportant_cancel_button);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Leaves without setting a result, so the caller gets RESULT_CANCELED.
				finish();
			}
		});

		/** 初始化获取所有专业类型 */
		(new getAllProfessionTypeThread(context, handler)).start();

		// onCreate starts two threads and one progress dialog; the first reply to reach the
		// handler dismisses it.
		startProgressDialog();
		(new getCurrentDateThread(context, handler, format)).start();
	}

	// The back control in the title bar finishes at once, while the hardware back key first asks
	// for confirmation in onKeyDown.
	private void initTitle() {
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(
								R.string.important_question_type_in))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private OnClickListener backOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	// 判断是否插入SD卡
	private boolean ExistSDCard() {
		// Only a fully mounted state counts; a read-only or missing card returns false and the
		// camera flow shows a toast.
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled capture or picker leaves the
		// form and fields as they were.
		if (resultCode == RESULT_OK) {// OK 是-1
			switch (requestCode) {
			// 本地拍摄照片
			// 拍照后进入的手绘界面
			case PHOTO_RESULT:
				// The file must exist, hold at least one byte and be readable; a cancelled or
				// failed camera write leaves it missing or empty and shows only an info dialog.
				if (!picture.exists()
						|| 0 == picture.length() || !picture.canRead()) {
					AlertDialog builder = new AlertDialog.Builder(context)
							.setTitle(R.string.send)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage("图片不存在")
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				} else {
					// The drawing screen gets the absolute image path, and its OK result comes
					// back as ProblemSubmitResult, which closes this screen.
					Intent in = new Intent(context, TouchDrawDemoActivity.class);
					in.putExtra("imagePath", picture.getAbsolutePath());
					startActivityForResult(in, ProblemSubmitResult);
				}
				break;
			// 提交完成后返回上一界面
			case ProblemSubmitResult:
				// Passes RESULT_OK up with an empty Intent so the caller knows the problem was
				// handed on, then closes the form.
				Intent intent1 = new Intent();
				setResult(RESULT_OK, intent1);
				finish();
				break;
			// 问题分类,及问题所属专业
			case ProblemRecordCategoryResult:
				// Stores the id, the short name and the full name; the field shows the full name.
				problemCategoryId = data.getStringExtra("problemCategoryId");
				problemCategoryString = data.getStringExtra("problemCategory");
				problemCategoryAllNameString = data.getStringExtra("allName");
				problemDivideEditText.setText(problemCategoryAllNameString);
				break;
			// 报告部门
			case ReportDepartmentResult:
				reportDepartmentString = data.getStringExtra("reportDepartment");
				reportDepartmentIdString = data
						.getStringExtra("reportDepartmentId");
				reportDepartmentAllUnitName = data
						.getStringExtra("reportDepartmentAllUnitName");
				// The extra key is read as "prefessionType", so a sender must use that same
				// spelling, or the default is used.
				reportDepartmentProfessionType = data.getIntExtra(
						"prefessionType",
						59); 
				reportDepartmentEditText.setText(reportDepartmentString);
				// The selected* copies are what submission writes into the shared description.
				selectedReportDepartment = data
						.getStringExtra("reportDepartment");
				selectedReportDepartmentId = data
						.getStringExtra("reportDepartmentId");
				break;
			}// end switch
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only a path; the File is rebuilt from it in onCreate.
		if (picture != null) {
			outState.putString("picturePath", picture.getAbsolutePath());
		}
	}

	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN opens a picker, and returning true consumes it so the EditText does not
		// also react to the tap.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.requestFocus();
			// Both branches build the same picker and differ only in the dialog title, the target
			// field and the toast.
			if (v.getId() == R.id.problem_no_dial_importantReportTime_id) {

				View timepickerview = LayoutInflater.from(this).inflate(
						R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(this);
				// wheelMain is a field, so the confirm listener reads the picker built for this
				// same touch; a later touch replaces it.
				wheelMain = new WheelMain(timepickerview, true);
				wheelMain.screenheight = screenInfo.getHeight();

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based and is passed to initDateTimePicker as it is.
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minutes = calendar.get(Calendar.MINUTE);
				wheelMain.initDateTimePicker(year, month, day, hour, minutes);

				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setTitle("选择报告时间")
						.setView(timepickerview)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// now is taken when confirm is pressed, not when the
										// dialog opened, so a time picked at the current minute
										// still passes.
										Date nowDate = Calendar.getInstance()
												.getTime();
										try {
											// The picker's string must match df's "yyyy-MM-dd
											// HH:mm" pattern; on a ParseException the field is
											// left unchanged.
											checkDateTimeDate = df
													.parse(wheelMain.getTime());
											// A time later than now is refused: the field is not
											// updated and only gets focus back.
											if (checkDateTimeDate.getTime() > nowDate
													.getTime()) {
												Toast.makeText(
														context,
														"报告时间不能大于当前时间",
														Toast.LENGTH_SHORT)
														.show();
												reportTimeEditText.requestFocus();
											} else {
												reportTimeEditText
														.setText(wheelMain
																.getTime());
											}
										} catch (ParseException e) {
											e.printStackTrace();
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create();

				Window window = alertDialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				// An alpha of 1.0 makes the dialog window fully opaque.
				lp.alpha = 1.0f;
				window.setAttributes(lp);

				alertDialog.show();

			} else if (v.getId() == R.id.problem_no_dial_importantet_check_time) {

				// Same flow as the report-time branch, but it fills the found-time field that the
				// video and image flows later send as "time".
				View timepickerview = LayoutInflater.from(this).inflate(
						R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(this);
				wheelMain = new WheelMain(timepickerview, true);
				wheelMain.screenheight = screenInfo.getHeight();

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minutes = calendar.get(Calendar.MINUTE);
				wheelMain.initDateTimePicker(year, month, day, hour, minutes);

				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setTitle("选择发现时间")
						.setView(timepickerview)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Date nowDate = Calendar.getInstance()
												.getTime();
										try {
											checkDateTimeDate = df
													.parse(wheelMain.getTime());
											if (checkDateTimeDate.getTime() > nowDate
													.getTime()) {
												Toast.makeText(context, "发现时间不能大于当前时间",
														Toast.LENGTH_SHORT)
														.show();
												findTimeEditText.requestFocus();
											} else {
												findTimeEditText
														.setText(wheelMain
																.getTime());
											}
										} catch (ParseException e) {
											e.printStackTrace();
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create();

				Window window = alertDialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.alpha = 1.0f;
				window.setAttributes(lp);

				alertDialog.show();
			}
			// Views without a picker also return true on ACTION_DOWN; all other actions return
			// false.
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts; repeats from holding the key get false and trigger no
		// second dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("退出问题录入提示")
					.setMessage("是否退出问题录入程序")// 内容
					.setIcon(android.R.drawable.star_on)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			alertDialog.show();
			// Returning true consumes the back key, so the activity closes only through the
			// confirm button.
			return true;
		} else {
			return false;
		}
	}

	private void startProgressDialog() {
		// Repeated calls reuse one dialog, and a single stopProgressDialog hides it however many
		// calls came before.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// Clearing the reference makes the next start build a new dialog instead of showing the
		// dismissed one.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// ----------------------Thread

	@SuppressLint("SimpleDateFormat")
	class getCurrentDateThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String format;

		public getCurrentDateThread(Context content, Handler handler,
				String format) {
			ctxContext = content;
			uiHandler = handler;
			this.format = format;
		}

		@Override
		public void run() {
			try {

				// Asks the server for its current time in the given date format and writes it into
				// the activity's currentDate field from this worker thread.
				NetConnectService currentService = new NetConnectService();
				// The pattern sent is the same one simpledate uses below, so the server's string
				// can be parsed back.
				currentService.setEntityParams("format", format);
				String currentURLString = "http://203.0.113.10:8298/WTGL/mobile/getCurrentDate.do?verifyCode=YOUR_VERIFY_CODE";

				currentService.connect(currentURLString);
				currentService.parse();
				JSONObject cureentjo = currentService.getJsonObject();
				if (cureentjo != null) {

					// A success posts no message; only the failure path below reaches the handler.
					currentDate = simpledate.parse(cureentjo.getString("currentDate"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, whether network, JSON or parse, sends code -1 with a network
				// message, which the handler shows as a toast.
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}

	@SuppressLint("UseSparseArrays")
	class MySendFileThread extends Thread {

		public Context ctxContext;
		private Handler uiHandler;
		/**
		 * Each upload pairs a file path with a UUID under the same integer key.
		 */
		private HashMap<Integer, String> fileList = new HashMap<Integer, String>();
		private HashMap<Integer, String> uuidList = new HashMap<Integer, String>();

		public MySendFileThread(Context context, Handler uiHandler,
				HashMap<Integer, String> fileList,
				HashMap<Integer, String> uuidHashMap) {
			ctxContext = context;
			this.uiHandler = uiHandler;
			this.fileList = fileList;
			uuidList = uuidHashMap;
		}

		@SuppressLint("UseSparseArrays")
		@Override
		public void run() {
			super.run();

			// Walks the two static ProblemType maps in step, one entry from each per pass; the
			// loop ends when either map runs out.
			Iterator<Map.Entry<Integer, String>> iterfileList = ProblemType.savePictureList
					.entrySet().iterator();
			Iterator<Map.Entry<Integer, String>> iteruuidList = ProblemType.savePictureUUID
					.entrySet().iterator();

			while (iterfileList.hasNext() && iteruuidList.hasNext()) {

				Map.Entry entryFile = iterfileList.next();
				Object keyFile = entryFile.getKey();
				Object valFile = entryFile.getValue();

				Map.Entry entryUuId = iteruuidList.next();
				Object keyUuid = entryUuId.getKey();
				Object valUuid = entryUuId.getValue();

				// A pair is uploaded only when both entries at the same position have the same
				// key; a mismatched pair is skipped and not retried.
				if (Integer.parseInt(keyFile.toString()) == Integer
						.parseInt(keyUuid.toString())) {// 匹配key一致

					// A path whose file no longer exists is skipped without any message.
					File file = new File(valFile.toString());
					if (file.exists()) {

						try {
							String httpUrl = "http://203.0.113.10:8298/WTGL/mobile/uploadProblemImg.do?verifyCode=YOUR_VERIFY_CODE?uuid="
									+ valUuid.toString() + ".jpg";

							// The UUID and ".jpg" are appended to the query string, and the file
							// is sent as the raw request body.
							HttpPost request = new HttpPost(httpUrl);
							HttpClient httpClient = new SystemDefaultHttpClient();
							// The whole file is the body, with a binary/octet-stream content type.
							FileEntity entity = new FileEntity(file,
									"binary/octet-stream");
							request.setEntity(entity);
							entity.setContentEncoding("binary/octet-stream");

							HttpResponse response = httpClient.execute(request);
							response.getStatusLine().getStatusCode();
							
						} catch (Exception e) {
							e.printStackTrace();
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "上传图片失败,请检测网络是否正常!";
							uiHandler.sendMessage(sendmsg);
						}
					}
				}
			}
			// 清除缓存
			ProblemType.savePictureList.clear();
			ProblemType.savePictureUUID.clear();
			// Code 12 is posted after every run, so a failed file produces a -1 toast followed by
			// this one.
			Message sendmsg = Message.obtain();
			sendmsg.what = 12;
			sendmsg.obj = "图片上传成功!";
			uiHandler.sendMessage(sendmsg);

		}
	}

	/**
	 * 查询所有专业类别
	 * 
	 *
	 */
	@SuppressLint("SimpleDateFormat")
	class getAllProfessionTypeThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public getAllProfessionTypeThread(Context content, Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		@Override
		public void run() {
			// Requests every profession type and needs no parameters.
			try {
				NetConnectService service = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getAllProfessionType.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				// Only a non-empty array is sent as code 13; null or empty sends -1, which leaves
				// professionType null so a later tap tries again.
				if (jsonArray != null && jsonArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 13;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "获取专业失败";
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
	 * 根据用户名查询人员列表
	 * 
	 *
	 */
	class getAddAllPersonList extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String query;

		public getAddAllPersonList(Context content, String query,
				Handler handler) {
			ctxContext = content;
			uiHandler = handler;
			this.query = query;
		}

		@Override
		public void run() {
			// Looks up people by user name, sent as the "userName" parameter.
			try {

				NetConnectService service = new NetConnectService();
				service.setEntityParams("userName", query);
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getAllPersonList.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				// An empty array counts as not found here and becomes code -1, not 17.
				if (jsonArray != null && jsonArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 17;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);

				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未查询到检查人";
					uiHandler.sendMessage(sendmsg);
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
	 * 根据用户名查询人员列表
	 * 
	 */
	class getAllPersonList extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String query;

		public getAllPersonList(Context content, String query, Handler handler) {
			ctxContext = content;
			uiHandler = handler;
			this.query = query;
		}

		@Override
		public void run() {
			try {

				NetConnectService service = new NetConnectService();
				service.setEntityParams("userName", query);
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getAllPersonList.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				// Unlike getAddAllPersonList, an empty array still goes out as code 16 and only
				// null becomes -1.
				if (jsonArray != null) {

					Message sendmsg = Message.obtain();
					sendmsg.what = 16;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);

				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未查询到检查人";
					uiHandler.sendMessage(sendmsg);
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
	 * 问题录入：检查项目
	 * 
	 */
	class getUnitTaskCatetoryList extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public getUnitTaskCatetoryList(Context content, Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {

				NetConnectService service = new NetConnectService();
				// The profession filter is USERInfo.professionType, not the profession chosen on
				// this form.
				service.setEntityParams("professionType",
						String.valueOf(USERInfo.professionType));
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getTaskCatetoryList.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				if (jsonArray != null) {

					Message sendmsg = Message.obtain();
					sendmsg.what = 3;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);

				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到对应检查项目";
					uiHandler.sendMessage(sendmsg);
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
	 * 查询车站列表
	 * 
	 * 
	 */
	class getStationListForCombo extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public getStationListForCombo(Context content, Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {

				NetConnectService service = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getStationListForCombo.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				// A non-null list is sent as code 2; code 2 is also what getLineNameThread uses.
				if (jsonArray != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到对应车站";
					uiHandler.sendMessage(sendmsg);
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
	 * 查询local库中部门
	 * 
	 *
	 */
	class queryUnitByNameThead extends Thread {

		public Context ctxContext;
		public Handler uiHandler;
		public String queryString;

		public queryUnitByNameThead(Context content, String queryName,
				Handler handler) {
			ctxContext = content;
			queryString = queryName;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {

				NetConnectService service = new NetConnectService();
				service.setEntityParams("name", queryString);
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/queryUnitByName.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				if (jsonArray != null) {

					Message sendmsg = Message.obtain();
					// A non-null result, even an empty one, is sent as code 1.
					sendmsg.what = 1;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);

				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到对应部门";
					uiHandler.sendMessage(sendmsg);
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
	 * 查询local库中部门
	 * 
	 * 
	 */
	class queryLuoShiUnitByNameThead extends Thread {

		public Context ctxContext;
		public Handler uiHandler;
		public String queryString;

		public queryLuoShiUnitByNameThead(Context content, String queryName,
				Handler handler) {
			ctxContext = content;
			queryString = queryName;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {

				NetConnectService service = new NetConnectService();
				service.setEntityParams("name", queryString);
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/queryUnitByName.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				if (jsonArray != null) {

					Message sendmsg = Message.obtain();
					// Sends the same request and parameter as queryUnitByNameThead, but replies
					// with code 5.
					sendmsg.what = 5;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);

				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到对应部门";
					uiHandler.sendMessage(sendmsg);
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
	 * 问题质量：问题分类
	 * 
	 */
	class getDictionaryListForComboProblemCategory extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public getDictionaryListForComboProblemCategory(Context content,
				Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {

				NetConnectService service = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=YOUR_VERIFY_CODE?code=problemCategory";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				if (jsonArray != null) {
					Message sendmsg = Message.obtain();
					// Code 8 carries the problem-category dictionary; null gives -1.
					sendmsg.what = 8;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到问题类型";
					uiHandler.sendMessage(sendmsg);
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
	 * 问题质量：获取检查方式
	 * 
	 */
	class getDictionaryListForCombocheckWay extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public getDictionaryListForCombocheckWay(Context content,
				Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {

				NetConnectService service = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=YOUR_VERIFY_CODE?code=checkWay";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				if (jsonArray != null) {
					Message sendmsg = Message.obtain();
					// Code 7 carries the check-way dictionary; null gives -1.
					sendmsg.what = 7;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到对应检查类型";
					uiHandler.sendMessage(sendmsg);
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
	 * 问题质量：获取检查类型
	 * 
	 */
	class getDictionaryListForComboCheckType extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public getDictionaryListForComboCheckType(Context content,
				Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {

				NetConnectService service = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=YOUR_VERIFY_CODE?code=checkType";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				if (jsonArray != null) {
					Message sendmsg = Message.obtain();
					// Code 6 carries the check-type dictionary; null gives -1.
					sendmsg.what = 6;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到对应检查类型";
					uiHandler.sendMessage(sendmsg);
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
	 * 查询问题类别字典
	 * 
	 */
	class getDictionaryListForComboproblemClass extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public getDictionaryListForComboproblemClass(Context content,
				Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {

				NetConnectService service = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=YOUR_VERIFY_CODE?code=problemClass";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				if (jsonArray != null) {
					Message sendmsg = Message.obtain();
					// This reply uses code 13, the same code the handler reads as the profession
					// list with professionTypeName and professionType fields.
					sendmsg.what = 13;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到风险类型";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// Exceptions here are only logged and send no message, so a progress dialog would
				// stay up.
				e.printStackTrace();
				System.out.println("请检查网络是否连通！");
			}
		}
	}

	/**
	 * 查询问题风险类型
	 * 
	 */
	class getDictionaryListForComboproblemRiskType extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public int professionType;

		public getDictionaryListForComboproblemRiskType(Context content,
				Handler handler, int professionType) {
			ctxContext = content;
			uiHandler = handler;
			this.professionType = professionType;
		}

		@Override
		public void run() {
			try {

				NetConnectService service = new NetConnectService();
				service.setEntityParams("professionType",
						String.valueOf(professionType));
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getRiskListForCombo.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				// Code 9 is sent in both cases; a null obj means no risk list came back, so a
				// receiver must check for null.
				if (jsonArray != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 9;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				} else {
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
	 * 根据线路名称查询线路
	 * 
	 */
	class getLineNameThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String query;

		public getLineNameThread(Context content, String query, Handler handler) {
			ctxContext = content;
			uiHandler = handler;
			this.query = query;
		}

		@Override
		public void run() {
			try {

				NetConnectService service = new NetConnectService();
				// The line name typed so far is sent as the "lineName" filter.
				service.setEntityParams("lineName", query);
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getLineListForCombo.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();

				if (jsonArray != null) {
					Message sendmsg = Message.obtain();
					// Shares code 2 with getStationListForCombo.
					sendmsg.what = 2;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到线路";
					uiHandler.sendMessage(sendmsg);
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
	 * 根据专业更新问题分类
	 */
	@SuppressLint("SimpleDateFormat")
	class getProblemDivideDictionaryListForComboThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String professionType;

		public getProblemDivideDictionaryListForComboThread(Context content,
				Handler handler, String professionType) {
			ctxContext = content;
			uiHandler = handler;
			this.professionType = professionType;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("professionType", professionType);
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordCategoryList.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();

				// Only a non-empty list produces code 15, which opens the category dialog; empty,
				// null or an exception sends nothing, and no dialog appears.
				if (jsonArray != null && jsonArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 15;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 根据名称查询问题性质
	 * 
	 *
	 */
	class getProblemItemList extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String queryString;

		public getProblemItemList(Context content, String query,
				Handler handler) {
			ctxContext = content;
			uiHandler = handler;
			queryString = query;
		}

		@Override
		public void run() {
			try {

				NetConnectService service = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getProblemItemList.do?verifyCode=YOUR_VERIFY_CODE";
				service.setEntityParams("name", queryString);
				// Sets a longer timeout only for this query; the unit is whatever
				// NetConnectService.setTimeout uses.
				service.setTimeout(20000);
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				if (jsonArray != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 4;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到对应问题性质";
					uiHandler.sendMessage(sendmsg);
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
	 * 问题分类类型
	 */
	@SuppressLint("SimpleDateFormat")
	class getCategoryItemListThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public int categoryId;

		public getCategoryItemListThread(Context content, Handler handler,
				int categoryId) {
			ctxContext = content;
			uiHandler = handler;
			this.categoryId = categoryId;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getCategoryItemList.do?verifyCode=YOUR_VERIFY_CODE";
				service.setEntityParams("categoryId",
						String.valueOf(categoryId));
				service.setEntityParams("start", String.valueOf(0));
				// Asks for rows from offset 0 with a limit of 20000, meaning one page large enough
				// to hold every row in practice.
				service.setEntityParams("limit", String.valueOf(20000));
				service.connect(queryURLString);
				service.parse();
				JSONObject jo = service.getJsonObject();
				// The "list" field holds the rows; they are read as a string and parsed again into
				// a JSONArray. A null object or a missing field throws and sends -1.
				JSONArray jsonArray = new JSONArray(jo.getString("list"));
				Message sendmsg = Message.obtain();
				sendmsg.what = 10;
				sendmsg.obj = jsonArray;
				uiHandler.sendMessage(sendmsg);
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
	 * 根据输入信息查询车次
	 */
	@SuppressLint("SimpleDateFormat")
	class getRailwayDictionaryListForComboThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String scanString;

		public getRailwayDictionaryListForComboThread(Context content,
				Handler handler, String scanString) {
			ctxContext = content;
			uiHandler = handler;
			this.scanString = scanString;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("code", "trainNumber");
				service.setEntityParams("name", scanString);
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=YOUR_VERIFY_CODE?code=trainNumber";
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonAaray = service.getJSONArray();
				// A null result sends nothing, so callers get no message for it; any non-null
				// list, even an empty one, is sent as code 14.
				if (jsonAaray != null ) {

					Message sendmsg = Message.obtain();
					sendmsg.what = 14;
					sendmsg.obj = jsonAaray;
					uiHandler.sendMessage(sendmsg);
				} 
			} catch (Exception e1) {
				e1.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
}
