/*
 * Shows the safety-management screen as a grid of eight home buttons; each tap opens a screen, a
 * choice dialog or the camera, and also posts a usage log entry to the server through
 * initDownload. Some buttons first need a server identity check: SafetyValidateThread or
 * ValidateThread posts the person's ID card to a login endpoint on a worker thread, fills static
 * user state and posts a Message to safetyHandler or wzzlHandler. The handler then resumes the
 * action recorded in the static safetyIndex or index field. createhandler must have built both
 * handlers before any tap, because the click listener reads them at click time.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gx.select.DialTelephoneActivity;
import com.gx.select.GetAllProfessionActivity;
import com.gx.select.ProblemDescriptionActivity;
import com.gx.select.ProblemDescriptionNoDialActivity;
import com.dorvarel.layout.TopTitle;
import com.king.photo.activity.QueryDetailMessageActivity;
import com.valvador.acitivity.LoginActivity;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.test.list.HListActivity;
import com.widget.util.SystemConstant;
import com.widget.util.USERInfo;
import com.widget.util.VALIDATEUser;
import com.yangsl.ctrip.widget.HomeButtonView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The class creates anonymous Handler subclasses in createhandler; this annotation only silences
 * lint's warning about them.
 */
@SuppressLint("HandlerLeak")
public class SafetyInformationActivity extends BaseActivity {

	/**
	 * Request code passed with the image-capture intent, so the camera's result can be told apart
	 * from other results.
	 */
	private static final int PHOTO_RESULT = 3;

	// Action to continue with once the safety login has succeeded
	private static int safetyIndex = -1;
	// Action to continue with once the material login has succeeded
	private static int index= -1;
	/**
	 * The activity itself, set in onCreate; the anonymous listeners and handlers use it to build
	 * intents, dialogs and toasts.
	 */
	private Context mContext;

	/**
	 * Each button is bound to the layout view of the same id in initView, and all of them share
	 * one click listener.
	 */
	private HomeButtonView home_index_tickets;
	private HomeButtonView home_index_foods;
	private HomeButtonView home_index_wealth;
	private HomeButtonView home_index_globalshop;
	private HomeButtonView home_index_travelwifi;
	private HomeButtonView home_index_more;
	private HomeButtonView home_index_globalfeedback;
	private HomeButtonView home_index_globalquery;

	/**
	 * A plain Handler with no handleMessage override, so messages sent to it by the education
	 * button's log upload are dispatched but have no effect.
	 */
	private Handler handler = new Handler();

	/**
	 * Receives ValidateThread results and resumes the action stored in index; it is null until
	 * createhandler runs.
	 */
	Handler wzzlHandler;

	/**
	 * Label used as the operatorType of most log entries; initTitle fills it from the
	 * safety_manager string.
	 */
	private String module = "";
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because initTitle and initView look up views inside it.
		setContentView(R.layout.activity_safety_grid);
		mContext = this;

		initTitle();
		initView();
	}

	/** Sets up the title bar. */
	private void initTitle() {
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(R.string.safety_manager))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
		// Only the title code assigns this field, so the click listener logs the same label for
		// every button except the education one.
		module = getResources().getString(R.string.safety_manager);
	}

	/** Wires up the home buttons. */
	private void initView() {

		// One listener serves all eight buttons and chooses the branch from the id of the tapped
		// view.
		HomeButtonView.HomeClickListener home = new HomeButtonView.HomeClickListener() {

			@Override
			public void onclick(HomeButtonView homebtn) {
				switch (homebtn.getId()) {
				case R.id.home_index_tickets:
					// A null USERInfo.userName means no app login yet, so the user goes to
					// LoginActivity with "system" set to 0 instead of the target screen.
					if (USERInfo.userName == null) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("system", 0);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,com.widget.time.MainActivity.class );
						startActivity(intent);
					}
					
					// The log entry is sent whether or not the user was logged in, right after the
					// navigation starts.
					List<NameValuePair> tickets = setLogInfo(module,
							"\u5b89\u5168\u98ce\u9669\u7ba1\u7406");
					// Only this branch and the education branch assign the static log URL; every
					// other branch reads whatever value it holds at that moment.
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";

					// The upload's messages go to safetyHandler, the same handler that receives
					// SafetyValidateThread results.
					initDownload(safetyHandler, tickets,
							SystemConstant.AddLogInfoList);
					
					
					break;
				case R.id.home_index_wealth:
					// A null personId means no successful SafetyValidateThread run yet. The ID
					// card passed is getPersonCard(), or getEM_IDCARD() when that is null.
					if (VALIDATEUser.personId == null) {
						SafetyValidateThread thread = new SafetyValidateThread(
								(SystemConstant.person.getPersonCard() == null) ? SystemConstant.person
										.getEM_IDCARD() : SystemConstant.person
										.getPersonCard(), safetyHandler);
						thread.start();
						// Setting safetyIndex after start() still works: safetyHandler runs on the
						// main looper, which is busy with this click until it returns, so the
						// success message cannot be handled before 3 is stored.
						safetyIndex = 3;
					} else {
						Intent intent = new Intent(mContext, HListActivity.class);
						startActivity(intent);
					}
					List<NameValuePair> wealthList = setLogInfo(module,
							"\u5b89\u5168\u95ee\u9898\u67e5\u8be2");
					initDownload(safetyHandler, wealthList,
							SystemConstant.AddLogInfoList);
					break;
				// Three-item dialog: item 0 enters information behind the identity check, item 1
				// records video and item 2 takes a photo. The log entry below is sent as soon as
				// the dialog opens, before any choice.
				case R.id.home_index_foods:
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("\u64cd\u4f5c\u9009\u62e9");
					builder.setNegativeButton("\u53d6\u6d88", null);
					builder.setItems(new String[] { "\u5f55\u5165\u4fe1\u606f", "\u5f55\u5236\u89c6\u9891", "\u62cd\u6444\u7167\u7247" },
							new DialogInterface.OnClickListener() {
								@SuppressLint({ "WorldWriteableFiles",
										"SimpleDateFormat" })
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										// Without a validated personId the check runs with
										// safetyIndex 1, so on success safetyHandler shows the
										// same report-confirmation dialog that the else branch
										// shows at once.
										if (VALIDATEUser.personId == null) {
											SafetyValidateThread thread = new SafetyValidateThread(
													(SystemConstant.person
															.getPersonCard() == null) ? SystemConstant.person
															.getEM_IDCARD()
															: SystemConstant.person
																	.getPersonCard(),
													safetyHandler);
											thread.start();
											safetyIndex = 1;
										} else {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													mContext);
											builder.setTitle("\u95ee\u9898\u62a5\u544a\u60c5\u51b5\u786e\u8ba4");
											builder.setNegativeButton("\u53d6\u6d88",
													null);
											builder.setItems(new String[] {
													"\u5c1a\u672a\u62a5\u544a", "\u5df2\u7ecf\u62a5\u544a" },
													new DialogInterface.OnClickListener() {
														@SuppressLint({ "WorldWriteableFiles" })
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Item 0 opens DialTelephoneActivity and item 1
															// opens ProblemDescriptionNoDialActivity. personId
															// is checked again because the dialog can stay open
															// while static state changes.
															switch (which) {
															case 0:
																if (VALIDATEUser.personId != null) {
																	Intent intent = new Intent(
																			mContext,
																			DialTelephoneActivity.class);
																	startActivity(intent);
																	// finish() closes this grid so going back skips it,
																	// and overridePendingTransition must follow
																	// startActivity/finish directly for the slide
																	// animation to apply.
																	finish();
																	overridePendingTransition(
																			android.R.anim.slide_in_left,
																			android.R.anim.slide_out_right);
																} else {
																	Toast.makeText(
																			mContext,
																			"\u65e0\u6cd5\u83b7\u53d6\u4fe1\u606f\uff0c\u8bf7\u5148\u767b\u5f55",
																			Toast.LENGTH_SHORT)
																			.show();
																}
																break;
															case 1:
																if (VALIDATEUser.personId != null) {
																	Intent intent = new Intent(
																			mContext,
																			ProblemDescriptionNoDialActivity.class);
																	startActivity(intent);
																	finish();
																	overridePendingTransition(
																			android.R.anim.slide_in_left,
																			android.R.anim.slide_out_right);
																} else {
																	Toast.makeText(
																			mContext,
																			"\u65e0\u6cd5\u83b7\u53d6\u4fe1\u606f\uff0c\u8bf7\u5148\u767b\u5f55",
																			Toast.LENGTH_SHORT)
																			.show();
																}
																break;
															default:
																break;
															}
														}
													});
											builder.create().show();
										}
										break;
									case 1:
										// ExistSDCard guards both capture options; when external
										// storage is not mounted only a toast is shown.
										if (ExistSDCard()) {
											Intent recordintent = new Intent(
													MediaStore.ACTION_VIDEO_CAPTURE);
											// An EXTRA_VIDEO_QUALITY of 1 asks the camera for high
											// quality, and 0 would ask for low. The intent is
											// started without a result, so this class tracks no
											// video file.
											recordintent
													.putExtra(
															MediaStore.EXTRA_VIDEO_QUALITY,
															1);
											startActivity(recordintent);
										} else {
											Toast.makeText(mContext, "\u7cfb\u7edf\u7a7a\u95f4\u4e0d\u8db3",
													Toast.LENGTH_SHORT).show();
										}
										break;
									case 2:
										// Photos go to a TakePicture folder at the root of
										// external storage, and mkdirs creates it on first use.
										if (ExistSDCard()) {
											String strSDCardPathString = Environment
													.getExternalStorageDirectory()
													.getAbsolutePath();
											File file = new File(
													strSDCardPathString
															+ "/TakePicture");
											if (!file.exists()) {
												file.mkdirs();
											}

											// The file is named IMG_ followed by the year, month
											// and day, an underscore, the hour, minute and second,
											// and .jpg, so names resolve only to the second.
											SimpleDateFormat df = new SimpleDateFormat(
													"yyyyMMdd_HHmmss");
											String filename = "IMG_"
													+ df.format(new Date())
													+ ".jpg";
											// The target is kept in the picture field so it
											// outlives this dialog callback; EXTRA_OUTPUT makes
											// the camera write the full image to that file.
											picture = new File(file, filename);
											Intent intentPhoto = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											intentPhoto.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(picture));
											startActivityForResult(intentPhoto,
													PHOTO_RESULT);
										} else {
											Toast.makeText(mContext, "\u7cfb\u7edf\u7a7a\u95f4\u4e0d\u8db3",
													Toast.LENGTH_SHORT).show();
										}
										break;
									default:
										break;
									}
								}
							});
					builder.create().show();

					List<NameValuePair> foods = setLogInfo(module, "\u7d27\u8981\u5b89\u5168\u95ee\u9898");
					initDownload(safetyHandler, foods,
							SystemConstant.AddLogInfoList);
					break;
				// This button needs no login or identity check and goes straight to
				// GetAllProfessionActivity.
				case R.id.home_index_travelwifi:
					Intent intentGetAll = new Intent(mContext,
							GetAllProfessionActivity.class);
					startActivity(intentGetAll);
					List<NameValuePair> travel = setLogInfo(module, "\u5956\u52b1\u5206\u7ea7\u67e5\u8be2");
					initDownload(safetyHandler, travel,
							SystemConstant.AddLogInfoList);
					break;
				case R.id.home_index_globalshop:

					// Same three-item dialog as the foods button, except that item 0 leads to
					// ProblemDescriptionActivity, at once when validated or through safetyIndex 2
					// after the check.
					AlertDialog.Builder builder2 = new AlertDialog.Builder(
							mContext);
					builder2.setTitle("\u64cd\u4f5c\u9009\u62e9");
					builder2.setNegativeButton("\u53d6\u6d88", null);
					builder2.setItems(new String[] { "\u5f55\u5165\u4fe1\u606f", "\u5f55\u5236\u89c6\u9891", "\u62cd\u6444\u7167\u7247" },
							new DialogInterface.OnClickListener() {
								@SuppressLint({ "WorldWriteableFiles",
										"SimpleDateFormat" })
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										if (VALIDATEUser.personId == null) {
											SafetyValidateThread thread = new SafetyValidateThread(
													(SystemConstant.person
															.getPersonCard() == null) ? SystemConstant.person
															.getEM_IDCARD()
															: SystemConstant.person
																	.getPersonCard(),
													safetyHandler);
											thread.start();
											safetyIndex = 2;
										} else {
											Intent intent = new Intent(mContext,
													ProblemDescriptionActivity.class);
											startActivity(intent);
										}

										break;
									case 1:
										if (ExistSDCard()) {
											Intent recordintent = new Intent(
													MediaStore.ACTION_VIDEO_CAPTURE);
											recordintent
													.putExtra(
															MediaStore.EXTRA_VIDEO_QUALITY,
															1);
											startActivity(recordintent);
										} else {
											Toast.makeText(mContext, "\u7cfb\u7edf\u7a7a\u95f4\u4e0d\u8db3",
													Toast.LENGTH_SHORT).show();
										}
										break;
									case 2:
										if (ExistSDCard()) {
											String strSDCardPathString = Environment
													.getExternalStorageDirectory()
													.getAbsolutePath();
											File file = new File(
													strSDCardPathString
															+ "/TakePicture");
											if (!file.exists()) {
												file.mkdirs();
											}

											SimpleDateFormat df = new SimpleDateFormat(
													"yyyyMMdd_HHmmss");
											String filename = "IMG_"
													+ df.format(new Date())
													+ ".jpg";
											picture = new File(file, filename);
											Intent intentPhoto = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											intentPhoto.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(picture));
											startActivityForResult(intentPhoto,
													PHOTO_RESULT);
										} else {
											Toast.makeText(mContext, "\u7cfb\u7edf\u7a7a\u95f4\u4e0d\u8db3",
													Toast.LENGTH_SHORT).show();
										}
										break;
									default:
										break;
									}
								}
							});
					builder2.create().show();
					List<NameValuePair> shop = setLogInfo(module, "\u4e00\u822c\u5b89\u5168\u95ee\u9898");
					initDownload(safetyHandler, shop,
							SystemConstant.AddLogInfoList);
					break;
				// The education entry passes its module name to HealthyKnowledgeActivity and logs
				// fixed labels instead of the module field. It posts to the plain handler, so any
				// reply from the upload is ignored.
				case R.id.home_index_more:
					Intent intent3 = new Intent(mContext,
							HealthyKnowledgeActivity.class);
					intent3.putExtra("moduleName", "\u5b89\u5168\u6559\u80b2");
					mContext.startActivity(intent3);
					List<NameValuePair> more = setLogInfo("\u5b89\u5168\u7ba1\u7406", "\u5b89\u5168\u6559\u80b2");
					SystemConstant.AddLogInfoList = SystemConstant.serverPath
							+ "/admin/addLogInfoList.do";
					initDownload(handler, more, SystemConstant.AddLogInfoList);
					break;
				case R.id.home_index_globalfeedback:
					// This branch uses a different VALIDATEUser class, in com.draremex.util, and
					// an empty map means that second login has not succeeded yet. index is set
					// before the thread starts, and results go to wzzlHandler.
					if (com.draremex.util.VALIDATEUser.map.isEmpty()) {
						index=1;
						ValidateThread thread = new ValidateThread((SystemConstant.person.getPersonCard() == null) ? SystemConstant.person.getEM_IDCARD() : SystemConstant.person.getPersonCard(), wzzlHandler);
						thread.start();
					} else {
						Intent intent4 = new Intent(mContext, com.king.photo.activity.MainActivity.class);
						startActivity(intent4);
					}
					List<NameValuePair> wuzi1= setLogInfo(module, "\u7269\u8d44\u8d28\u91cf\u53cd\u9988");
					initDownload(safetyHandler, wuzi1,
							SystemConstant.AddLogInfoList);
					break;
				case R.id.home_index_globalquery:
					// Same check as the feedback button, but index 2 makes wzzlHandler open
					// QueryDetailMessageActivity on success.
					if (com.draremex.util.VALIDATEUser.map.isEmpty()) {
						index=2;
						ValidateThread thread = new ValidateThread((SystemConstant.person.getPersonCard() == null) ? SystemConstant.person.getEM_IDCARD() : SystemConstant.person.getPersonCard(), wzzlHandler);
						thread.start();
					} else {
						Intent intent5 = new Intent(mContext, QueryDetailMessageActivity.class);
						startActivity(intent5);
					}
					List<NameValuePair> wuzi2 = setLogInfo(module, "\u7269\u8d44\u67e5\u8be2");
					initDownload(safetyHandler, wuzi2,
							SystemConstant.AddLogInfoList);
					break;
				}
			}

		};

		home_index_tickets = initHomeButtonView(this,
				R.id.home_index_tickets);
		home_index_foods = initHomeButtonView(this, R.id.home_index_foods);
		home_index_wealth = initHomeButtonView(this, R.id.home_index_wealth);
		home_index_globalshop = initHomeButtonView(this,
				R.id.home_index_globalshop);
		home_index_travelwifi = initHomeButtonView(this,
				R.id.home_index_travelwifi);
		home_index_more = initHomeButtonView(this, R.id.home_index_more);
		home_index_globalfeedback = initHomeButtonView(this,
				R.id.home_index_globalfeedback);
		home_index_globalquery = initHomeButtonView(this,
				R.id.home_index_globalquery);

		home_index_tickets.setOnHomeClick(home);
		home_index_foods.setOnHomeClick(home);
		home_index_wealth.setOnHomeClick(home);
		home_index_globalshop.setOnHomeClick(home);
		home_index_travelwifi.setOnHomeClick(home);
		home_index_more.setOnHomeClick(home);
		home_index_globalfeedback.setOnHomeClick(home);
		home_index_globalquery.setOnHomeClick(home);
		// Called last in initView; this is enough, because taps can only be handled after onCreate
		// returns, and by then both handlers exist.
		createhandler();

	}

	/**
	 * Built in createhandler on the main thread, so handleMessage runs there and may touch the UI.
	 */
	Handler safetyHandler;

	private void createhandler() {

		safetyHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// For each listed code, msg.obj must be a String; it is shown as a short toast.
				// SafetyValidateThread sends -1 with the server's text when login fails and -2
				// when an exception occurs. Codes not listed and not 1 are ignored.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4 || msg.what == -5 || msg.what == -6
						|| msg.what == 0 || msg.what == -7 || msg.what == -11
						|| msg.what == -12 || msg.what == -13
						|| msg.what == -14 || msg.what == -15
						|| msg.what == -20 || msg.what == 10) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					// safetyIndex picks the action to resume after a successful check: 1 shows the
					// report dialog, 2 opens ProblemDescriptionActivity, 3 opens HListActivity.
					if (safetyIndex == 1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setTitle("\u95ee\u9898\u62a5\u544a\u60c5\u51b5\u786e\u8ba4");
						builder.setNegativeButton("\u53d6\u6d88", null);
						builder.setItems(
								new String[] { "\u5c1a\u672a\u62a5\u544a", "\u5df2\u7ecf\u62a5\u544a" },
								new DialogInterface.OnClickListener() {
									@SuppressLint({ "WorldWriteableFiles" })
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Unlike the dialog on the direct path, these choices open
										// the next screen without finishing this activity.
										switch (which) {
										case 0:
											if (VALIDATEUser.personId != null) {
												Intent intent = new Intent(
														mContext,
														DialTelephoneActivity.class);
												startActivity(intent);
											} else {
												Toast.makeText(mContext,
														"\u65e0\u6cd5\u83b7\u53d6\u4fe1\u606f\uff0c\u8bf7\u5148\u767b\u5f55",
														Toast.LENGTH_SHORT)
														.show();
											}
											break;
										case 1:
											if (VALIDATEUser.personId != null) {
												Intent intent = new Intent(
														mContext,
														ProblemDescriptionNoDialActivity.class);
												startActivity(intent);

											} else {
												Toast.makeText(mContext,
														"\u65e0\u6cd5\u83b7\u53d6\u4fe1\u606f\uff0c\u8bf7\u5148\u767b\u5f55",
														Toast.LENGTH_SHORT)
														.show();
											}
											break;
										default:
											break;
										}
									}
								});
						builder.create().show();

					} else if (safetyIndex == 2) {
						Intent intent = new Intent(mContext,
								ProblemDescriptionActivity.class);
						startActivity(intent);
					} else if (safetyIndex == 3) {
						Intent intent = new Intent(mContext, HListActivity.class);
						startActivity(intent);
					} else if(safetyIndex ==4){
						Intent intent = new Intent(mContext, com.king.photo.activity.MainActivity.class);
						startActivity(intent);
					}
				}

			}

		};
		
		// Handles ValidateThread replies: the same error codes are shown as a long toast centred
		// on screen using the custom toast layout, -10 shows its text and then opens the photo
		// MainActivity, and 1 resumes by index.
		wzzlHandler = new Handler() {

			@SuppressLint("InflateParams")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4 || msg.what == -5 || msg.what == -6
						|| msg.what == 0 || msg.what == -7 || msg.what == -11
						|| msg.what == -12 || msg.what == -13
						|| msg.what == -14 || msg.what == -15
						|| msg.what == -20 || msg.what == 10) {
					String messageString = (String) msg.obj;
					// Inflating with a null parent is needed because a Toast view has no parent;
					// that is why InflateParams is suppressed.
					LayoutInflater inflater = LayoutInflater.from(mContext);
					View view = inflater.inflate(R.layout.toast, null);
					TextView message = (TextView) view
							.findViewById(R.id.toastTextView1);
					message.setText(messageString);
					Toast toast = new Toast(mContext);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(view);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				}else if (msg.what == -10) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();

					Intent intent = new Intent(mContext, com.king.photo.activity.MainActivity.class);
					startActivity(intent);

				} else if (msg.what == 1) {
					// index 1 resumes the feedback button by opening the photo MainActivity, and
					// index 2 resumes the query button; any other value does nothing.
					if(index==1){
						Intent intent = new Intent(mContext, com.king.photo.activity.MainActivity.class);
						startActivity(intent);
					}else if(index==2){
						Intent intent = new Intent(mContext, QueryDetailMessageActivity.class);
						startActivity(intent);
					}
					
				}
			}
		};
	}

	
	/**
	 * Returns true only when the state is exactly MEDIA_MOUNTED; a card mounted read-only reports
	 * a different state and counts as absent.
	 */
	private boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * Runs the safety login off the main thread and reports its outcome to uihandler: 1 on
	 * success, -1 with the server's text when it refuses, -2 on any exception.
	 */
	class SafetyValidateThread extends Thread {
		public String idCard;
		public Handler uihandler;

		public SafetyValidateThread(String idCard, Handler handle) {
			this.idCard = idCard;
			this.uihandler = handle;
		}

		@Override
		public void run() {
			super.run();
			// Clearing personId first means the static fields reflect only this attempt; if it
			// fails, personId stays null and the next tap validates again.
			VALIDATEUser.personId = null;
			if (VALIDATEUser.personId == null) {
				String personId = VALIDATEUser.personId;
				try {
					if (personId == null) {
						NetConnectService service = new NetConnectService();
						service.setEntityParams("idCard", this.idCard);
						String loginURLString = "http://203.0.113.10:8298/WTGL/mobile/remoteLogin.do?verifyCode=YOUR_VERIFY_CODE";
						service.connect(loginURLString);
						service.parse();
						JSONObject jo = service.getJSONObject();
						// A null reply sends no message at all, so the caller's handler never
						// hears back and the stored index stays as it was.
						if (jo != null) {
							// result is a JSON string that is parsed again for each field. A
							// missing key throws into the outer catch, which reports -2, and
							// fields assigned before it keep their new values.
							if (jo.getString("success").equals("true")) {
								String result = jo.getString("result");
								VALIDATEUser.userName = new JSONObject(result)
										.getString("userName");
								VALIDATEUser.personId = new JSONObject(result)
										.getString("personId");
								VALIDATEUser.unitId = new JSONObject(result)
										.getString("unitId");
								VALIDATEUser.unitName = new JSONObject(result)
										.getString("unitName");
								VALIDATEUser.allUnitName = new JSONObject(
										result).getString("allUnitName");
								VALIDATEUser.professionType = new JSONObject(
										result).getString("professionType");
								VALIDATEUser.idCard = new JSONObject(result)
										.getString("idCard");

								// The map is cleared before putAll so keys from an earlier login
								// do not survive. Gson parses into a raw HashMap, so numeric
								// values come back as Double.
								Gson gson = new com.google.gson.Gson();
								VALIDATEUser.map.clear();
								VALIDATEUser.map.putAll(gson.fromJson(result,
										HashMap.class));

								// unitType0 and unitType3 may be absent from the reply; a missing
								// key becomes an empty string instead of failing the whole login.
								try {
									VALIDATEUser.unitType0 = new JSONObject(
											result).getString("unitType0");
								} catch (Exception ex) {
									VALIDATEUser.unitType0 = "";
								}
								try {
									VALIDATEUser.unitType3 = new JSONObject(
											result).getString("unitType3");
								} catch (Exception ex) {
									VALIDATEUser.unitType3 = "";
								}

								Message sendmsg = Message.obtain();
								sendmsg.what = 1;
								sendmsg.obj = "\u767b\u5f55\u6210\u529f";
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
					sendmsg.obj = "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u901a\uff01";
					uihandler.sendMessage(sendmsg);
					System.out.println("\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u901a\uff01");
				}
			}
		}
	}

	/**
	 * File the last photo capture was told to write to; each new capture replaces it, so only the
	 * latest path is kept.
	 */
	File picture;

	/**
	 * Second login against another endpoint; it fills com.draremex.util.VALIDATEUser.map and
	 * SystemConstant.isOnline and reads the reply's "msg" key both for the success payload and for
	 * the failure text.
	 */
	class ValidateThread extends Thread {
		public String idCard;
		public Handler uihandler;

		public ValidateThread(String idCard, Handler handle) {
			this.idCard = idCard;
			this.uihandler = handle;
		}

		@Override
		public void run() {
			super.run();

			// userName is not set again in this thread; the click handlers decide whether to
			// validate by whether the map is empty.
			com.draremex.util.VALIDATEUser.userName = null;
			if (com.draremex.util.VALIDATEUser.userName == null) {

				try {
					NetConnectService service = new NetConnectService();
					service.setEntityParams("idCard", this.idCard);
					String loginURLString = "http://203.0.113.10:9092/mobile/mobileLogin.do";
					service.connect(loginURLString);
					service.parse();
					JSONObject jo = service.getJSONObject();
					if (jo != null) {
						if (jo.getString("success").equals("true")) {
							String result = jo.getString("msg");
							com.google.gson.Gson gson = new com.google.gson.Gson();
							// If "msg" parses to an empty object, the map stays empty after a
							// success message, and the next tap runs the check again.
							com.draremex.util.VALIDATEUser.map.clear();
							com.draremex.util.VALIDATEUser.map.putAll(gson.fromJson(result,
									HashMap.class));
							// isOnline becomes true on success and false on refusal or exception.
							// It is left unchanged when the reply is null or its success value is
							// neither string.
							SystemConstant.isOnline = true;
							Message sendmsg = Message.obtain();
							sendmsg.what = 1;
							sendmsg.obj = "\u767b\u5f55\u6210\u529f";
							uihandler.sendMessage(sendmsg);

						} else if (jo.getString("success").equals("false")) {
							SystemConstant.isOnline = false;
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = jo.getString("msg");
							uihandler.sendMessage(sendmsg);
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
					// Failures here are reported as -1, not -2; wzzlHandler lists both codes and
					// shows either as a centred toast.
					SystemConstant.isOnline = false;
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc,\u91cd\u65b0\u767b\u5f55!";
					uihandler.sendMessage(sendmsg);
					System.out.println("\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u901a\uff01");
				}
			}
		}
	}

	/**
	 * Builds the parameters of a log entry sent to the server.
	 */
	public ArrayList<NameValuePair> setLogInfo(String module, String content) {
		// operationNum is always "1". The operator prefers EM_IDCARD and falls back to personCard,
		// the reverse of the validation threads, which prefer getPersonCard(). For example, a null
		// EM_IDCARD with personCard "A1" logs "A1".
		ArrayList<NameValuePair> result = new ArrayList<NameValuePair>();
		result.add(new BasicNameValuePair("operationNum", "1"));
		result.add(new BasicNameValuePair("operator",
				SystemConstant.person.EM_IDCARD == null ? SystemConstant.person
						.personCard : SystemConstant.person.EM_IDCARD));
		result.add(new BasicNameValuePair("operatorName",
				SystemConstant.person.EM_NAME == null ? SystemConstant.person
						.personName : SystemConstant.person.EM_NAME));
		// This is the module parameter, which hides the field; the education branch relies on this
		// to log its own label.
		result.add(new BasicNameValuePair("operatorType", module));
		result.add(new BasicNameValuePair("operatorContent", content));
		return result;
	}

	/**
	 * Sends the given parameters to the given URL in the background.
	 */
	public void initDownload(Handler handler, List<NameValuePair> result,
			String URL) {
		// Gives the handler, the parameters and the URL to a new DownloadThread, also wrapping the
		// handler in a DownloadTaskNetObserve, and starts it. The call returns at once and keeps
		// no reference to the thread.
		new DownloadThread(handler, result, URL, new DownloadTaskNetObserve(
				handler)).start();

	}
}
