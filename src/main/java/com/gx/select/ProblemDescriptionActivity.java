/*
 * Collects a problem report on one screen: profession type, problem category, problem type,
 * discovery time and place, and a description. It then lets the user pick a media source (video,
 * camera, local image or audio) that carries the report on in another activity. Worker threads
 * call server endpoints through NetConnectService and post results as Message objects to the one
 * Handler built in onCreate, which switches on msg.what. Form values are written into the shared
 * ProblemType.checkProblemDescription before any media activity starts. Request codes route each
 * returning activity into onActivityResult, and a RESULT_OK from the media flows finishes this
 * screen.
 */
package com.gx.select;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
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

// 问题描述录入界面
@SuppressLint("SimpleDateFormat")
public class ProblemDescriptionActivity extends BaseActivity implements android.view.View.OnTouchListener{

	// 服务端接口地址前缀与校验参数
	private static final String NetConnectService_Url_Prefix = "http://203.0.113.10:8298/WTGL/mobile/";
	/**
	 * Every request URL is built as prefix + endpoint name + this suffix; several threads append
	 * another query fragment after the suffix, and the entity parameters set on NetConnectService
	 * are passed separately from the URL.
	 */
	private static final String NetConnectService_Url_Suffix = "?verifyCode=YOUR_VERIFY_CODE";

	private Button acquirebutton;

	private Button cancelButton;

	// 问题发现地点
	private EditText findPlace;

	// 问题专业类型属性
	private EditText problemProfessionType;

	// 问题分类属性
	private EditText problemDivideEditText;

	// 问题类型属性
	private Spinner problemTypeSpinner;

	// 问题描述属性
	private EditText questionDiscriptionEditText;

	// 发现时间属性
	private EditText findTimeEditText;

	/**
	 * Set to this activity in onCreate so the anonymous listeners and the Handler can build toasts
	 * and dialogs without qualifying the outer instance.
	 */
	Context context;

	/**
	 * Created in onCreate on the UI thread, so messages posted from the worker threads below are
	 * handled there, where views may be touched.
	 */
	Handler handler;

	/**
	 * Every message reaching the Handler cancels and nulls this dialog first, so any message,
	 * success or error, closes a progress circle that is showing.
	 */
	private ProgressDialog mpDialog; // 进度圈

	/**
	 * Request codes 3, 5 and 6 must stay distinct because onActivityResult switches on them to
	 * decide whether to open the drawing screen, fill the category field or finish.
	 */
	private static final int PHOTO_RESULT = 3; // 拍照Intent用的标示

	private final static int ProblemRecordCategoryResult = 5;
	private final static int ProblemSubmitResult = 6;

	/**
	 * Rebuilt on every touch of the time field and read later by that dialog's OK listener, so the
	 * listener always parses the picker opened most recently.
	 */
	WheelMain wheelMain;

	/**
	 * Holds the last time parsed from the picker; it is compared with the device clock before the
	 * field text is accepted.
	 */
	Date checkDateTimeDate;

	/**
	 * df, simpledate and format share the pattern "yyyy-MM-dd HH:mm"; the text shown in the time
	 * field, the value parsed back from the picker and the format sent to getCurrentDate.do all
	 * depend on this one minute-precision layout.
	 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	String format = "yyyy-MM-dd HH:mm";

	/**
	 * Filled from a what == 15 message; items and itemIds are parallel arrays built from its
	 * "name" and "id" keys, so index i in one matches index i in the other.
	 */
	JSONArray jsonProblemDivideJsonArray = new JSONArray();

	String[] items = null;

	String[] itemIds = null;

	boolean[] flags = null;

	/**
	 * Set when the user picks an entry in the what == 15 chooser; they hold the picked name and id
	 * as strings, empty until a choice is made.
	 */
	String problemDivideNames = "";

	String problemDivideIds = "";

	/**
	 * Filled from a what == 13 message; professionTypeName and professionType are parallel arrays
	 * indexed like this array, and professionType stays null until the first successful load,
	 * which the profession field's click listener uses to decide whether to fetch again.
	 */
	JSONArray jsonProblemProfessionTypeJsonArray = new JSONArray();

	String[] professionType = null;
	
	String[] professionTypeName = null;

	/**
	 * The chosen profession's code and display name; both must be non-empty before the category
	 * screen can open, and the code is passed to Integer.parseInt when the report is filled in.
	 */
	String selectProfessionType = "";
	
	String selectProfessionTypeName ="";

    /**
     * Returned by ProblemRecordCategoryActivity under the extras "problemCategoryId",
     * "problemCategory" and "allName"; the id is parsed to an int when the report is built, and
     * allName is the text shown in the category field.
     */
    String problemCategoryId = "";

	String problemCategoryString = "";
	
	String problemCategoryAllNameString = "";
	
	/**
	 * Shared Calendar used once in onCreate to take the current moment before it is rounded to
	 * minutes into currentDate.
	 */
	Calendar ca = Calendar.getInstance(); // 取得当前时间的年月日 时分秒
	
	/**
	 * Starts as the device time cut to whole minutes and may be replaced by the server time parsed
	 * in getCurrentDateThread, which writes it from a worker thread.
	 */
	Date currentDate = null;
	
	// 照片文件
	File picture;

	/**
	 * Builds the Handler before anything is started, binds the views and their listeners, then
	 * starts the profession-type and server-date requests last so their replies find the views
	 * already bound.
	 */
	@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the camera output path written by onSaveInstanceState, so that if the activity
		// is recreated while the camera app is open, PHOTO_RESULT can still find the captured
		// file.
		if (savedInstanceState != null && savedInstanceState.getString("picturePath") != null) {
			picture = new File(savedInstanceState.getString("picturePath"));
		}

		context = this;
		// Single dispatcher for every worker thread; msg.obj is a String for the toast codes (-1
		// to -5 and 12) and a JSONArray for 13 and 15, and any other code only gets the dialog
		// cleanup at the top.
		handler = new Handler() {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 关闭交互界面
				if (mpDialog != null) {
					mpDialog.cancel();
					mpDialog = null;
				}
				// Code 1 needs nothing beyond the dialog cleanup already done above; -1 repeats
				// that cleanup and then shows the message text.
				if (msg.what == 1) {
					if (mpDialog != null) {
						mpDialog.cancel();
						mpDialog = null;
					}
				} else if (msg.what == -1) {
					if (mpDialog != null) {
						mpDialog.cancel();
						mpDialog = null;
					}
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == -2) {
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == -3) {
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == -5) {
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
				} 
				else if (msg.what == 12) {
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
				} 
				else if (msg.what == 13) {
					if (mpDialog != null) {
						mpDialog.cancel();
						mpDialog = null;
					}
					
					// Any message with what == 13 is parsed here as a profession list, read
					// through the keys "professionTypeName" and "professionType"; an entry lacking
					// them throws JSONException, which ends the loop and leaves later array slots
					// null.
					jsonProblemProfessionTypeJsonArray = (JSONArray) msg.obj;
					professionTypeName = new String[jsonProblemProfessionTypeJsonArray.length()];
					professionType = new String[jsonProblemProfessionTypeJsonArray
							.length()];

					try {
						for (int i = 0; i < jsonProblemProfessionTypeJsonArray
								.length(); i++) {
							JSONObject jsonObject = jsonProblemProfessionTypeJsonArray
									.getJSONObject(i);
							professionTypeName[i] = jsonObject
									.getString("professionTypeName");
                            professionType[i] = jsonObject
                                    .getString("professionType");
							// Preselects the entry whose code equals VALIDATEUser.professionType;
							// for example, if that value is "3" and entry 2 has professionType
							// "3", entry 2's name is shown and both selections are set. With no
							// match, the field stays as it was.
							if (professionType[i]
									.equals(VALIDATEUser.professionType) ) {
							    problemProfessionType.setText(
                                        professionTypeName[i]);
                                selectProfessionType = professionType[i];
                                selectProfessionTypeName = professionTypeName[i];
							}
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} 
				else if (msg.what == 15) {
					// Rebuilds the category arrays from the reply and at once shows a
					// single-choice dialog with nothing preselected (index -1); picking entry i
					// copies items[i] and itemIds[i] and closes the dialog.
					jsonProblemDivideJsonArray = (JSONArray) msg.obj;
					items = new String[jsonProblemDivideJsonArray.length()];
					itemIds = new String[jsonProblemDivideJsonArray.length()];

					try {
						for (int i = 0; i < jsonProblemDivideJsonArray
								.length(); i++) {
							JSONObject jsonObject = jsonProblemDivideJsonArray
									.getJSONObject(i);
							items[i] = jsonObject.getString("name");
							itemIds[i] = jsonObject.getString("id");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new AlertDialog.Builder(ProblemDescriptionActivity.this)
							.setTitle("请选择所属专业")
							.setSingleChoiceItems(items, -1,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int item) {
											problemDivideEditText.setText(items[item]);
											problemDivideNames = items[item];
											problemDivideIds = itemIds[item];
											dialog.cancel();
										}
									}).show();
				} 
			}
		};
		// 问题填写主界面布局
		setContentView(R.layout.question);
		// The title bar's back control calls finish() directly, unlike the hardware back key,
		// which asks for confirmation in onKeyDown.
		initTitle();

		// 取得当前时间的年月日 时分秒
		ca.setTime(new Date());
		// Formatting and then parsing with the minute pattern drops seconds and milliseconds; for
		// example 10:42:37.500 becomes 10:42:00.000.
		String date = simpledate.format(ca.getTime());
		try {
			currentDate = simpledate.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// 发现时间
		findTimeEditText = (EditText) findViewById(R.id.et_check_time);
		// The time field takes no typed input; onTouch catches ACTION_DOWN and opens the picker
		// dialog instead.
		findTimeEditText.setOnTouchListener(this);
		
		// 发现地点
		findPlace = (EditText) findViewById(R.id.findPlace_id);

		// 问题类型
		problemTypeSpinner = (Spinner) findViewById(R.id.problemType_id);

		// 所属专业
		problemProfessionType = (EditText) findViewById(R.id.problemProfession_id);
		// The first tap after a failed or not yet finished load only starts a new fetch, and the
		// chooser appears through the what == 13 handling once that fetch returns data.
		problemProfessionType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (professionType == null) {
					new getAllProfessionTypeThread(context, handler).start();
				}else {
					// Picking the profession again clears the shown category text and the loaded
					// category choices, because a category belongs to one profession; the user
					// must choose the category again afterwards.
					problemProfessionType.setText("");
					problemDivideEditText.setText("");
					selectProfessionType = "";
					selectProfessionTypeName = "";
					items= null;
					itemIds = null;
					new AlertDialog.Builder(ProblemDescriptionActivity.this)
					.setTitle("请选择所属专业")
					.setSingleChoiceItems(professionTypeName, -1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									problemProfessionType.setText(professionTypeName[item]);
		                            selectProfessionType = professionType[item];
		                            selectProfessionTypeName = professionTypeName[item];
									dialog.cancel();
								}
							}).show();
				}

			}
		});

		// 问题分类
		problemDivideEditText = (EditText) findViewById(R.id.problemDivide_id);
		// Opens ProblemRecordCategoryActivity with the selected profession code and type 2, and
		// its result comes back under ProblemRecordCategoryResult; without a profession it moves
		// focus to that field instead.
		problemDivideEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(selectProfessionType!=""&&selectProfessionType!=null&&selectProfessionTypeName!=""&&selectProfessionTypeName!=null){
					Intent intent = new Intent();
					intent.setClass(context, ProblemRecordCategoryActivity.class);
					intent.putExtra("selectProfessionType", selectProfessionType);
					intent.putExtra("type", 2);
					startActivityForResult(intent, ProblemRecordCategoryResult);
				}else {
					problemProfessionType.requestFocus();
					Toast.makeText(context, "请先确定所属专业类型", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 问题描述
		questionDiscriptionEditText = (EditText) findViewById(R.id.questionDiscriptionEditText);

		acquirebutton = (Button) findViewById(R.id.acquire_button);
		acquirebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks the fields in a fixed order (profession, category, discovery time,
				// discovery place); the first empty one takes focus and shows its own toast, so
				// only one problem is reported per press.
				if (problemProfessionType.getText() != null
						&& problemProfessionType.getText()
								.toString() != ""
						&& problemProfessionType.getText()
								.toString().length() != 0) {

					if (problemDivideEditText.getText() != null
							&& problemDivideEditText.getText()
									.toString() != ""
							&& problemDivideEditText.getText()
									.toString().length() != 0) {

						if (findTimeEditText.getText() != null
								&& findTimeEditText.getText().toString() != ""
								&& findTimeEditText.getText().toString()
										.length() != 0) {
							if (findPlace.getText() != null
									&& findPlace.getText().toString() != ""
									&& findPlace.getText().toString()
											.length() != 0) {
							    // Asks the server for its current time again at submit, refreshing
							    // currentDate on the worker thread while the form values are
							    // copied below.
							    new getCurrentDateThread(context,handler,format).start();
								ProblemType.checkProblemDescription
										.setProblemVersion("2");
								ProblemType.checkProblemDescription
										.setEmergencyInfo("");
								// The spinner position is stored one-based: position 0 is saved as
								// problem type 1, position 2 as 3.
								ProblemType.checkProblemDescription
										.setProblemType(problemTypeSpinner
												.getSelectedItemPosition() + 1);
								ProblemType.checkProblemDescription
										.setProfessionType(Integer
												.parseInt(selectProfessionType));
								ProblemType.checkProblemDescription
								.setProfessionName(selectProfessionTypeName);
                                // problemCategoryId is only set by a ProblemRecordCategoryResult,
                                // and Integer.parseInt throws NumberFormatException on text that
                                // is not a whole number.
                                ProblemType.checkProblemDescription
                                        .setProblemCategoryId(Integer.parseInt(problemCategoryId));
								ProblemType.checkProblemDescription
								        .setProblemCategoryName(problemCategoryString);
								ProblemType.checkProblemDescription
                                .setProblemCategoryAllName(problemCategoryAllNameString);
								ProblemType.checkProblemDescription
										.setFindPlace(findPlace.getText()
												.toString());
								ProblemType.checkProblemDescription
										.setFindTime(findTimeEditText
												.getText().toString());
								ProblemType.checkProblemDescription
										.setDescription(questionDiscriptionEditText
												.getText().toString());

								// uuid
								final UUID uuid = UUID.randomUUID();
								// A new random UUID is made on every press, so choosing a media
								// source twice gives two different report ids; the file name is
								// reset to empty so a later flow can set it.
								final String uuidString = uuid.toString();
								ProblemType.checkProblemDescription
										.setUuid(uuidString);
								ProblemType.checkProblemDescription
										.setFileName("");

								// The four items map to switch cases 0 to 3 in this order, so
								// reordering the array changes which activity each item opens.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										ProblemDescriptionActivity.this.context);
								builder.setTitle("问题描述信息来源");
								builder.setNegativeButton("取消", null);
								builder.setItems(
										new String[] { "视频", "拍照",
												"本地图片",
												"录音(自述现场情况说明)" },
										new DialogInterface.OnClickListener() {
											@SuppressLint("WorldWriteableFiles")
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Every case requires VALIDATEUser.personId to be
												// non-null; without it, only a login toast is shown
												// and nothing starts.
												switch (which) {
												case 0:
													// Video capture is handed the discovery time text
													// and started under ProblemSubmitResult, so its
													// RESULT_OK closes this screen.
													if (VALIDATEUser.personId != null) {
														Intent intentVideo = new Intent(
																ProblemDescriptionActivity.this,
																VideoManager.class);
													 	intentVideo.putExtra("time", findTimeEditText
														.getText().toString());
                                                        startActivityForResult(
                                                                intentVideo,
                                                                ProblemSubmitResult);

													}else {
														Toast.makeText(ProblemDescriptionActivity.this,"无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
													}
													break;
												case 1:
													if(VALIDATEUser.personId!=null){
														if (ExistSDCard()) {
															// The photo is saved under <external
															// storage>/TakePicture, and mkdirs builds any
															// missing folders before the camera writes there.
															String savePath = Environment
																	.getExternalStorageDirectory()
																	.getAbsolutePath();	
															File fileTakePictureDirectory = new File(savePath
																	+ "/"
																	+ "TakePicture");
															if (!fileTakePictureDirectory
																	.exists()) {
																fileTakePictureDirectory
																		.mkdirs();
															}
															// Names the photo after the current time with
															// underscores instead of colons; a capture at
															// 09:05:07 gives a name ending in "09_05_07.jpg".
															SimpleDateFormat df = new SimpleDateFormat(
																	"yyyy-MM-dd HH_mm_ss");
															String filename = df.format(new Date())
																	+ ".jpg";
															picture = new File(
																	fileTakePictureDirectory,
																	filename);
															Intent in = new Intent(
																	"android.media.action.IMAGE_CAPTURE");
												         	// EXTRA_OUTPUT tells the camera app to write the
												         	// full image to this file, which is why PHOTO_RESULT
												         	// reads picture and not the returned Intent.
												         	in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
															startActivityForResult(
																	in,
																	PHOTO_RESULT);

														} else {
															Toast.makeText(
																	context,
																	"系统空间不足",
																	Toast.LENGTH_SHORT).show();
														}
													}else {
														Toast.makeText(ProblemDescriptionActivity.this,"无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
													}
													
													
													break;
													
												case 2:
													
														// The local-image picker is handed the discovery
														// time as well and returns through
														// ProblemSubmitResult like the video flow.
														if (VALIDATEUser.personId != null) {
															Intent intentVideo = new Intent(
																	ProblemDescriptionActivity.this,
																	MainActivity.class);
														 	intentVideo.putExtra("time", findTimeEditText
															.getText().toString());
	                                                        startActivityForResult(
	                                                                intentVideo,
	                                                                ProblemSubmitResult);

														}else {
															Toast.makeText(ProblemDescriptionActivity.this,"无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
														}
													break;
														
												case 3:
													// Audio recording gets no extras and also returns
													// through ProblemSubmitResult.
													if (VALIDATEUser.personId != null) {
														Intent intentVoice = new Intent(
																ProblemDescriptionActivity.this,
																CustomSoundActivity.class);

                                                        startActivityForResult(
                                                        		intentVoice,
                                                                ProblemSubmitResult);											
													}else {
														Toast.makeText(ProblemDescriptionActivity.this,"无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
													}
													break;
												}
											}
										});
								builder.create().show();
						
								
							}else {
								findPlace.requestFocus();
								Toast.makeText(context, "请确定发现地点", Toast.LENGTH_SHORT)
										.show();
							}
						}else {
							findTimeEditText.requestFocus();
							Toast.makeText(context, "请确定发现时间", Toast.LENGTH_SHORT)
									.show();
						}
					}else {
						problemDivideEditText.requestFocus();
						Toast.makeText(context, "请确定问题分类", Toast.LENGTH_SHORT)
								.show();
					}
				}else {
					problemProfessionType.requestFocus();
					Toast.makeText(context, "请确定问题所属专业", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// The cancel button closes the screen at once, with no confirmation dialog.
		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both requests start after every view is bound, so a fast reply cannot reach a field that
		// findViewById has not yet set.
		new getAllProfessionTypeThread(context, handler).start();
		new getCurrentDateThread(context,handler,format).start();
	}
	
	/**
	 * 
	 * @category 初始化标题栏
	 */
	private void initTitle() {
	// Chains the TopTitle setters to give a middle title, a blue background and a back image and
	// text that call backOnClickListener.
	new TopTitle(this)
		.setMiddleTitleText(getResources().getString(R.string.question_type_in))
		.setMiddleTitleBgRes(R.color.blueMain)
		.setLeftImageRes(R.drawable.back)
		.setLeftText(getResources().getString(R.string.back))
		.setLeftTextOrImageListener(backOnClickListener);
	}
	
	/**
	 * @category 点击返回事件
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	finish();
        }
    };
	
    /**
     * Only the state MEDIA_MOUNTED counts as available; read-only or missing external storage
     * returns false and the camera is not started.
     */
    private boolean ExistSDCard() { 
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) { 
			return true; 
		} else 
			return false; 
	} 

	 @SuppressLint("SimpleDateFormat")
     @Override
     protected void onActivityResult(int requestCode, int resultCode,
                             Intent data) {
             super.onActivityResult(requestCode, resultCode, data);
             // Cancelled or failed results are ignored, leaving the form as it was.
             if (resultCode == Activity.RESULT_OK) {
             switch (requestCode) {
             case PHOTO_RESULT:
						// A file that is missing, zero bytes long or unreadable counts as no
						// photo, and a dialog says so; otherwise the image path is passed to
						// TouchDrawDemoActivity, whose own RESULT_OK comes back as
						// ProblemSubmitResult.
						if (picture.exists() && 0 != picture.length() && picture.canRead()) {
							Intent in = new Intent(context, TouchDrawDemoActivity.class); 
							in.putExtra("imagePath", picture.getAbsolutePath());
							startActivityForResult(in, ProblemSubmitResult);
						} else {
							new AlertDialog.Builder(context)
							.setTitle(R.string.send)
							.setIcon(
									android.R.drawable.ic_dialog_info)
							.setMessage("图片不存在")
							.setPositiveButton(
									android.R.string.ok,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
						}
                     break;
             // Every media flow, including drawing on a photo, ends here, and a successful result
             // closes the report screen.
             case ProblemSubmitResult:
            		  finish();
                     break;
             // Stores the three category extras and shows the full name; the id is kept for
             // Integer.parseInt at submit time.
             case ProblemRecordCategoryResult:
            	 problemCategoryId = data.getStringExtra("problemCategoryId");
            	 problemCategoryString = data.getStringExtra("problemCategory");
            	 problemCategoryAllNameString = data.getStringExtra("allName");
            	 problemDivideEditText.setText(problemCategoryAllNameString);
                     break;
             }
             }
     }
	 
	@Override
	public void onResume() {
         super.onResume();
	}

	/**
	 * Saves the camera output path so that onCreate can rebuild picture if the activity is
	 * recreated while the camera is running.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (picture != null) {
			outState.putString("picturePath", picture.getAbsolutePath());
		}
	}
	
	/**
	 * Returning true on ACTION_DOWN consumes the gesture for any view this listener is set on, so
	 * the EditText's own touch handling does not run and its text changes only through the picker.
	 */
	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.requestFocus();
			
			// The picker starts at the device's current year, month, day, hour and minute;
			// Calendar.MONTH is zero-based, and the value is handed to initDateTimePicker
			// unchanged.
			if (v.getId() == R.id.et_check_time) {
				View timepickerview = LayoutInflater.from(this).inflate(
						R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(this);
				wheelMain = new WheelMain(timepickerview, true);
				wheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minutes = calendar.get(Calendar.MINUTE);
				wheelMain.initDateTimePicker(year, month, day, hour, minutes);

				AlertDialog dateDialog = new AlertDialog.Builder(this)
						.setTitle("选择发现时间")
						.setView(timepickerview)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@SuppressLint("InflateParams")
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Date nowDate = Calendar.getInstance()
										.getTime();
										try {
										// A picked time later than the device clock is rejected
										// with a toast and the field keeps its old text; for
										// example, picking 15:30 at 15:10 the same day is refused,
										// while 15:10 or earlier is accepted.
										checkDateTimeDate = df
												.parse(wheelMain.getTime());
										// 发现时间不允许晚于当前时间
										if (checkDateTimeDate.getTime() > nowDate
												.getTime()) {
											Toast.makeText(
													context,
													"发现时间不能大于当前时间",
													Toast.LENGTH_SHORT).show();
											findTimeEditText.requestFocus();
										} else {
											// Shows exactly the text that was parsed, so the field
											// stays in the "yyyy-MM-dd HH:mm" layout.
											findTimeEditText
													.setText(wheelMain.getTime());
										}

									} catch (ParseException e) {
										e.printStackTrace();
									}
									
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										
									}
								}).create();
				// Sets the dialog window's alpha to 1.0 through its LayoutParams before show(), so
				// the picker is drawn fully opaque.
				Window window = dateDialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
				// 修改透明度
				lp.alpha = 1.0f; // 完全不透明
				window.setAttributes(lp);
				dateDialog.show();
			}
			// Other actions (move, up) return false, but ACTION_DOWN has already been consumed.
			return true;
		}
		return false;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the first back event asks for confirmation; held-key repeats (repeat count above zero)
    // fall through and return false.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
        AlertDialog alertDialog = new AlertDialog.Builder(
                this)
                .setTitle("退出问题录入提示")
                .setMessage("是否退出问题录入程序")
                .setIcon(android.R.drawable.star_on)
                .setPositiveButton(
                        "确定",
                        new DialogInterface.OnClickListener() {
                                public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                        finish();
                                }
                        })
                .setNegativeButton(
                        "取消",
                        new DialogInterface.OnClickListener() {
                                public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                }
                        }).create();
        alertDialog.show();
        // Returning true consumes the back key, so the activity closes only from the dialog's
        // confirm button.
        return true;
    }
    // Every other key returns false without calling super.onKeyDown, so the activity's default key
    // handling does not run for it.
    return false;
    }
    
	@SuppressLint("SimpleDateFormat")
	class getRailwayDictionaryListForComboThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String scanString;

		public getRailwayDictionaryListForComboThread(Context content,
				Handler handler, String scanString) {
			this.ctxContext = content;
			this.uiHandler = handler;
			this.scanString = scanString;
		}

		public void run() {
			try {
				NetConnectService connect = new NetConnectService();
				connect.setEntityParams("code","trainNumber");
				connect.setEntityParams("name", scanString);
				String connectStringString = NetConnectService_Url_Prefix
						+ "getDictionaryListForCombo.do"
						+ NetConnectService_Url_Suffix + "?code=trainNumber";
				connect.connect(connectStringString);
				connect.parse();
				JSONArray ja = connect.getJSONArray();
				if (ja != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 14;
					sendmsg.obj = ja;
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
     * Requests the task category list for USERInfo.professionType; posts what 3 with the array, or
     * -1 with a not-found message when the array is null.
     */
    class getUnitTaskCatetoryList extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public getUnitTaskCatetoryList(Context content, Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
		}

		public void run() {

			try {
				NetConnectService connect = new NetConnectService();
				connect.setEntityParams("professionType",
						String.valueOf(USERInfo.professionType));

				String connectStringString = NetConnectService_Url_Prefix
						+ "getTaskCatetoryList.do"
						+ NetConnectService_Url_Suffix;
				connect.connect(connectStringString);
				connect.parse();

				JSONArray ja = connect.getJSONArray();

				if (ja != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 3;
					sendmsg.obj = ja;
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
     * Searches problem items by name with a timeout of 20000 set on the connection; posts what 4
     * with the array, or -1 when nothing is returned.
     */
    class getProblemItemList extends Thread {

		public Context ctxContext;
		public Handler uiHandler;
		public String queryString;

		public getProblemItemList(Context content, String query, Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
			this.queryString = query;
		}

		public void run() {

			try {
				NetConnectService connect = new NetConnectService();
				String connectStringString = NetConnectService_Url_Prefix
						+ "getProblemItemList.do"
						+ NetConnectService_Url_Suffix;
				connect.setEntityParams("name", queryString);
				connect.setTimeout(20000);
				connect.connect(connectStringString);
				connect.parse();

				JSONArray ja = connect.getJSONArray();
				if (ja != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 4;
					sendmsg.obj = ja;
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
     * Asks for the items of one category in one page (start 0, limit 20000), reads the "list"
     * string from the returned object and parses it into a JSONArray posted as what 10.
     */
    @SuppressLint("SimpleDateFormat")
    class getCategoryItemListThread extends Thread {

		public Context ctxContext;
		public Handler uiHandler;
		public int categoryId;

		public getCategoryItemListThread(Context content, Handler handler,
				int id) {
			this.ctxContext = content;
			this.uiHandler = handler;
			this.categoryId = id;
		}

		public void run() {

			try {
				NetConnectService connect = new NetConnectService();
				String connectStringString = NetConnectService_Url_Prefix
						+ "getCategoryItemList.do"
						+ NetConnectService_Url_Suffix;
				connect.setEntityParams("categoryId", String.valueOf(categoryId));
				connect.setEntityParams("start", String.valueOf(0));
				connect.setEntityParams("limit", String.valueOf(20000));
				connect.connect(connectStringString);
				connect.parse();
				JSONArray items = null;
				JSONObject jo = connect.getJsonObject();
				// A null object or a missing "list" key throws here, which the catch turns into a
				// -1 network message, so no empty what 10 is ever sent.
				items = new JSONArray(jo.getString("list"));

					Message sendmsg = Message.obtain();
					sendmsg.what = 10;
					sendmsg.obj = items;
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
    
    
	@SuppressLint("UseSparseArrays")
	class MySendFileThread extends Thread {

		// 发送文件列表
		private HashMap<Integer, String> fileList = new HashMap<Integer, String>();
		// 文件uuid列表
		private HashMap<Integer, String> uuidList = new HashMap<Integer, String>();

		// 各通信线程的公用变量区
		public Context ctxContext;
		private Handler uiHandler;

		public MySendFileThread(Context context, Handler uiHandler,
				HashMap<Integer, String> fileList,
				HashMap<Integer, String> uuidHashMap) {
			this.ctxContext = context;
			this.uiHandler = uiHandler;
			this.fileList = fileList;
			this.uuidList = uuidHashMap;
			
		}

		@SuppressLint("UseSparseArrays")
		@Override
		public void run() {
			super.run();
			// Walks the shared ProblemType.savePictureList and savePictureUUID maps in step, one
			// entry of each per turn; the loop stops when the shorter map runs out.
			Iterator<Map.Entry<Integer, String>> fileIterator = ProblemType.savePictureList.entrySet().iterator();
			Iterator<Map.Entry<Integer, String>> uuidIterator = ProblemType.savePictureUUID.entrySet().iterator();
			// 按相同的键把图片文件与其uuid配对后逐个上传
			while (fileIterator.hasNext() && uuidIterator.hasNext()) {
				Map.Entry<Integer, String> fileEntry = fileIterator.next();
	  			Object fileKey = fileEntry.getKey();
	  			Object filePath = fileEntry.getValue();
	  			Map.Entry<Integer, String> uuidEntry = uuidIterator.next();
	  			Object uuidKey = uuidEntry.getKey();
	  			Object uuidValue = uuidEntry.getValue();
			 

				// An entry pair is used only when both keys are equal; for example file key 0 with
				// UUID key 0 uploads, while file key 0 with UUID key 1 skips both entries. Files
				// that no longer exist are skipped without a message.
				if (Integer.parseInt(fileKey.toString()) == Integer
						.parseInt(uuidKey.toString())) {
					File file = new File(filePath.toString());
					if (file.exists()) {
						try {
							String url = NetConnectService_Url_Prefix + "uploadProblemImg.do"+NetConnectService_Url_Suffix;
							url += "?uuid=" + uuidValue.toString() + ".jpg";
							HttpPost post = new HttpPost(url);
							HttpClient client = new SystemDefaultHttpClient();
							
							FileEntity entity = new FileEntity(file,
									"binary/octet-stream");
							post.setEntity(entity);
							entity.setContentEncoding("binary/octet-stream");
							// The status code is read and not checked, so any reply that does not
							// throw counts as sent.
							HttpResponse response = client.execute(post);
							response.getStatusLine()
									.getStatusCode();
							
						} catch (Exception e) {
							// Each failed file posts its own -1 toast and the loop goes on with
							// the next pair.
							e.printStackTrace();
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "上传图片失败,请检测网络是否正常!";
							uiHandler.sendMessage(sendmsg);
						}
						}

					}
					}
			// Both maps are cleared and what 12 is posted after the loop whatever happened, so a
			// run with failures still ends with the success toast after its -1 toasts.
			ProblemType.savePictureList.clear();
			ProblemType.savePictureUUID.clear();

			Message sendmsg = Message.obtain();
			sendmsg.what = 12;
			sendmsg.obj = "图片上传成功!";
			uiHandler.sendMessage(sendmsg);

			}
		}
		
		/**
		 * Fetches the "checkType" dictionary; posts what 6 with the array, or -1 with a not-found
		 * message when the array is null.
		 */
		class getDictionaryListForComboCheckType extends Thread {
			public Context ctxContext;
			public Handler uiHandler;

			public getDictionaryListForComboCheckType(Context content,
					Handler handler) {
				this.ctxContext = content;
				this.uiHandler = handler;
			}

			public void run() {
				try {
					NetConnectService connect = new NetConnectService();
					String connectStringString = NetConnectService_Url_Prefix
							+ "getDictionaryListForCombo.do"
							+ NetConnectService_Url_Suffix
							+ "?code=checkType";
					connect.connect(connectStringString);
					connect.parse();

					JSONArray ja = connect.getJSONArray();
					if (ja != null) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 6;
						sendmsg.obj = ja;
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
	 * Requests the risk list for one profession code; it posts what 9 in both cases, with the
	 * array or with a null obj, so a receiver must check obj for null, and an exception is only
	 * logged.
	 */
	class getDictionaryListForComboproblemRiskType extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public int professionType;

		public getDictionaryListForComboproblemRiskType(Context content,
				Handler handler, int professionType) {
			this.ctxContext = content;
			this.uiHandler = handler;
			this.professionType = professionType;
		}

		public void run() {
			try {
				NetConnectService connect = new NetConnectService();
				connect.setEntityParams("professionType",
						String.valueOf(professionType));
				String connectStringString = NetConnectService_Url_Prefix
						+ "getRiskListForCombo.do"
						+ NetConnectService_Url_Suffix;
				connect.connect(connectStringString);
				connect.parse();

				JSONArray ja = connect.getJSONArray();
				if (ja != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 9;
					sendmsg.obj = ja;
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
	 * Fetches the "problemClass" dictionary and posts it as what 13, the code this activity's
	 * Handler parses as a profession list; an exception is only logged and posts nothing.
	 */
	class getDictionaryListForComboproblemClass extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public getDictionaryListForComboproblemClass(Context content,
				Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
		}

		public void run() {
			try {
				NetConnectService connect = new NetConnectService();
				String connectStringString = NetConnectService_Url_Prefix
						+ "getDictionaryListForCombo.do"
						+ NetConnectService_Url_Suffix + "?code=problemClass";
				connect.connect(connectStringString);
				connect.parse();
				JSONArray ja = connect.getJSONArray();
				if (ja != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 13;
					sendmsg.obj = ja;
					uiHandler.sendMessage(sendmsg);
				} else {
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
     * Asks getCurrentDate.do for the server time in the given pattern and parses its "currentDate"
     * value with simpledate into currentDate; a null object keeps the earlier value, and any
     * exception posts a -1 network message.
     */
    class getCurrentDateThread extends Thread {
	  	  
	  	  public Context ctxContext;
	  	  public Handler uiHandler;
	  	  public String format;
	  	  
	  	  public getCurrentDateThread(Context content,Handler handler,String format){
	  		  this.ctxContext = content;
	  		  this.uiHandler = handler;
	  		  this.format = format;
	  	  }
	  	 
		public void run(){
	  		
	  		try{
	  			NetConnectService currentService = new NetConnectService();
	  			currentService.setEntityParams("format",format);
	  			String currentURLString = NetConnectService_Url_Prefix +  "getCurrentDate.do" +
	  					NetConnectService_Url_Suffix;


	  			currentService.connect(currentURLString);
	  			currentService.parse();
	  			JSONObject cureentjo = currentService.getJsonObject();
	  			if(cureentjo != null) {
					// The reply must match "yyyy-MM-dd HH:mm"; text in another layout throws
					// ParseException, which goes to the catch and its toast.
					currentDate = simpledate.parse(cureentjo.getString("currentDate"));
					
	  			}
	  			}
	  			catch(Exception e){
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
     * Searches lines whose name matches query; posts what 2 with the array, or -1 with a not-found
     * message when the array is null.
     */
    class getLineNameThread extends Thread {
    	
		public Context ctxContext;
		public Handler uiHandler;
		public String query;

		public getLineNameThread(Context content, String query, Handler handler) {

			this.ctxContext = content;
			this.uiHandler = handler;
			this.query = query;

		}

		public void run() {
			
			try {
				NetConnectService connect = new NetConnectService();
				connect.setEntityParams("lineName",query);
				String connectStringString = NetConnectService_Url_Prefix
						+ "getLineListForCombo.do" + NetConnectService_Url_Suffix;
				connect.connect(connectStringString);
				connect.parse();
				JSONArray ja = connect.getJSONArray();
				if (ja != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = ja;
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
    
    
  	// 查询检查人列表
  	class getAddAllPersonList extends Thread {
  		public Context ctxContext;
  		public Handler uiHandler;
  		public String query;

  		public getAddAllPersonList(Context content,String query, Handler handler) {

  			this.ctxContext = content;
  			this.uiHandler = handler;
  			this.query = query;

  		}

  		public void run() {
  			
  			try {
  				NetConnectService connect = new NetConnectService();
  				connect.setEntityParams("userName",query);
  				String connectStringString = NetConnectService_Url_Prefix
  						+ "getAllPersonList.do" + NetConnectService_Url_Suffix;
  				connect.connect(connectStringString);
  				connect.parse();
  				JSONArray ja = connect.getJSONArray();
  				if (ja != null && ja.length()>0) {
  					Message sendmsg = Message.obtain();
  					sendmsg.what = 17;
  					sendmsg.obj = ja;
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
  	
  	// 查询检查人列表
  	class getAllPersonList extends Thread {
  		public Context ctxContext;
  		public Handler uiHandler;
  		public String query;

  		public getAllPersonList(Context content,String query, Handler handler) {

  			this.ctxContext = content;
  			this.uiHandler = handler;
  			this.query = query;

  		}

  		public void run() {
  			
  			try {
  				NetConnectService connect = new NetConnectService();
  				connect.setEntityParams("userName",query);
  				String connectStringString = NetConnectService_Url_Prefix
  						+ "getAllPersonList.do" + NetConnectService_Url_Suffix;
  				connect.connect(connectStringString);
  				connect.parse();
  				JSONArray ja = connect.getJSONArray();
  				if (ja != null) {
  					Message sendmsg = Message.obtain();
  					sendmsg.what = 16;
  					sendmsg.obj = ja;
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
  	//获取所有专业
  	@SuppressLint("SimpleDateFormat")
  	class getAllProfessionTypeThread extends Thread {
  		public Context ctxContext;
  		public Handler uiHandler;

  		public getAllProfessionTypeThread(Context content, Handler handler) {

  			this.ctxContext = content;
  			this.uiHandler = handler;

  		}

  		public void run() {

  			try {
  				NetConnectService connect = new NetConnectService();
  				String connectStringString = NetConnectService_Url_Prefix
  						+ "getAllProfessionType.do"
  						+ NetConnectService_Url_Suffix;
  				connect.connect(connectStringString);
  				connect.parse();
  				JSONArray ja = connect.getJSONArray();
  				if (ja != null && ja.length() > 0) {
  					Message sendmsg = Message.obtain();
  					sendmsg.what = 13;
  					sendmsg.obj = ja;
  					uiHandler.sendMessage(sendmsg);
  				} else {
  					Message sendmsg = Message.obtain();
  					sendmsg.what = -1;
  					sendmsg.obj = "获取专业失败";
  					uiHandler.sendMessage(sendmsg);
  				}
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  		}
  	}
  	
  //查询对应问题记录类别
  	@SuppressLint("SimpleDateFormat")
  	class getProblemDivideDictionaryListForComboThread extends Thread {
  		public Context ctxContext;
  		public Handler uiHandler;
  		public String professionType;

  		public getProblemDivideDictionaryListForComboThread(Context content, Handler handler,
  				String professionType) {

  			this.ctxContext = content;
  			this.uiHandler = handler;
  			this.professionType = professionType;

  		}

  		public void run() {

  			try {
  				NetConnectService connect = new NetConnectService();
  				connect.setEntityParams("professionType", professionType);
  				String connectStringString = NetConnectService_Url_Prefix
  						+ "getProblemRecordCategoryList.do"
  						+ NetConnectService_Url_Suffix;
  				connect.connect(connectStringString);
  				connect.parse();
  				JSONArray ja = connect.getJSONArray();
  				if (ja != null && ja.length() > 0) {
  					Message sendmsg = Message.obtain();
  					sendmsg.what = 15;
  					sendmsg.obj = ja;
  					uiHandler.sendMessage(sendmsg);
  				}
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  		}
  	}
    
  	/**
  	 * Fetches the "checkWay" dictionary; posts what 7 with the array, or -1 when the array is
  	 * null.
  	 */
  	class getDictionaryListForCombocheckWay extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public getDictionaryListForCombocheckWay(Context content, Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
		}

		public void run() {
			try {
				NetConnectService connect = new NetConnectService();
				String connectStringString = NetConnectService_Url_Prefix
						+ "getDictionaryListForCombo.do"
						+ NetConnectService_Url_Suffix + "?code=checkWay";
				connect.connect(connectStringString);
				connect.parse();

				JSONArray ja = connect.getJSONArray();
				if (ja != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 7;
					sendmsg.obj = ja;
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
  	 * Fetches the "problemCategory" dictionary; posts what 8 with the array, or -1 when the array
  	 * is null.
  	 */
  	class getDictionaryListForComboProblemCategory extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public getDictionaryListForComboProblemCategory(Context content, Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
		}

		public void run() {
			try {
				NetConnectService connect = new NetConnectService();
				String connectStringString = NetConnectService_Url_Prefix
						+ "getDictionaryListForCombo.do"
						+ NetConnectService_Url_Suffix + "?code=problemCategory";
				connect.connect(connectStringString);
				connect.parse();

				JSONArray ja = connect.getJSONArray();
				if (ja != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 8;
					sendmsg.obj = ja;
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
  	 * Searches units by name on queryUnitByName.do and posts what 1, which the Handler treats only
  	 * as dialog cleanup; a null array gives -1.
  	 */
  	class queryUnitByNameThead extends Thread {

		public Context ctxContext;
		public Handler uiHandler;
		public String queryString;

		public queryUnitByNameThead(Context content, String queryName,
				Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
			this.queryString = queryName;
		}

		public void run() {

			try {
				NetConnectService connect = new NetConnectService();
				connect.setEntityParams("name", queryString);
				String connectStringString = NetConnectService_Url_Prefix
						+ "queryUnitByName.do" + NetConnectService_Url_Suffix;
				connect.connect(connectStringString);
				connect.parse();

				JSONArray ja = connect.getJSONArray();
				if (ja != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = ja;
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
  	 * Loads every station and posts it as what 2, the same code getLineNameThread uses, so a
  	 * receiver cannot tell the two replies apart by code alone.
  	 */
  	class getStationListForCombo extends Thread {
  		
		public Context ctxContext;
		public Handler uiHandler;

		public getStationListForCombo(Context content, Handler handler) {

			this.ctxContext = content;
			this.uiHandler = handler;
		}

		public void run() {
			
			try {
				NetConnectService connect = new NetConnectService();
				String connectStringString = NetConnectService_Url_Prefix
						+ "getStationListForCombo.do" + NetConnectService_Url_Suffix;
				connect.connect(connectStringString);
				connect.parse();
				JSONArray ja = connect.getJSONArray();
				if (ja != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = ja;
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
  	 * Same query as queryUnitByNameThead on the same endpoint, but posts what 5 so its reply can
  	 * be handled apart from the what 1 reply.
  	 */
  	class queryLuoShiUnitByNameThead extends Thread {

		public Context ctxContext;
		public Handler uiHandler;
		public String queryString;

		public queryLuoShiUnitByNameThead(Context content, String queryName,
				Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
			this.queryString = queryName;
		}

		public void run() {

			try {
				NetConnectService connect = new NetConnectService();
				connect.setEntityParams("name", queryString);
				String connectStringString = NetConnectService_Url_Prefix
						+ "queryUnitByName.do" + NetConnectService_Url_Suffix;
				connect.connect(connectStringString);
				connect.parse();

				JSONArray ja = connect.getJSONArray();
				if (ja != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 5;
					sendmsg.obj = ja;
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
}
