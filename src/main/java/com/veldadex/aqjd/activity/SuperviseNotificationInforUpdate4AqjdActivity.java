/*
 * Lets the user edit a supervision notification that arrives as JSON in the starting Intent. The
 * activity shows the notification's report page in a WebView and pre-fills the form from the
 * parsed object. Child screens let the user change joint inspectors, the responsible department,
 * the check problems and the attachment. Submitting copies the form into the same object, and
 * ComfirmAsynTask posts it to the server. When the reply carries a non-empty uuid, the chosen file
 * is split into Base64 slices that UploadFileThread sends one at a time, and each reply on
 * uploadHandler starts the next slice. Worker threads report back through Handler messages keyed
 * by what codes, and the fields personInfoList, byteArrayList, fileIndex, uuid, exp, total and
 * attachModify are shared between the UI callbacks and those threads.
 */
package com.veldadex.aqjd.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.CheckNotification4Aqjd;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.veldadex.aqjd.Element.SuperviseNotification4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.FileTool4AqjdUtils;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 指令书信息修改
 */
public class SuperviseNotificationInforUpdate4AqjdActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
	//指令书(从Intent接收)
	SuperviseNotification4Aqjd intentCheckNotification;
	CheckInfo4Aqjd checkInfo4Aqjd;
	private CheckNotification4Aqjd checkNotification4Aqjd;
	//指令书报表地址
	private String url;
	//展示指令书信息
	private WebView mWebView;

	/**
	 * Set to this activity in onCreate and used as the context for toasts, intents and dialogs,
	 * including those raised from the handlers and the AsyncTask.
	 */
	private Context mContext;
	/**
	 * The add-person screen and the delete-person screen both use this request code, so
	 * onActivityResult handles their results in the same branch.
	 */
	private final int QueryPersonInforCode = 1;
	//搜索联合检查人list
	private ArrayList<PersonInfor4Aqjd> personInfoList = new ArrayList<>();
	//整改部门信息
	private WorkUnit4Aqjd workableUnit;
	/**
	 * Request code for the department tree screen; its result replaces problemDepartmentId and the
	 * department text.
	 */
	private final int QueryWorkableUnitInforCode = 13;
	/**
	 * Request code for the system file chooser; its Uri result is turned into attachPath and
	 * filePath.
	 */
	private final int QueryAttachmentFileInforCode = 26;
	//联合检查人部门名称ArrayList,去重用
	private ArrayList<String> selectDepartmentAllName = new ArrayList<>();
	//附件路径
	private String attachPath = "";
	//选择的文件
	private File filePath;
	//权限请求码
	private final int PermissionInfoCode = 28;
	//整改部门id
	private String problemDepartmentId;
	/**
	 * Slice index used only by the what 4 branch of handler; the submit path tracks slices with
	 * fileIndex instead.
	 */
	private int index = -1;
	private int indexPosition = -1;
	/**
	 * Number of slices: the file length divided by SystemConstant4Aqjd.bufferSize, rounded up. For
	 * example, if bufferSize were 1024, a 2500-byte file gives 2 whole slices plus 1 for the
	 * remainder, so 3.
	 */
	long total = -1;
	/**
	 * Byte count returned by the last read call; the read loops stop when it is -1.
	 */
	int lenth = -1;
	/**
	 * Key the attachment slices are uploaded under. It is set from the update reply in
	 * ComfirmAsynTask and sent with every slice.
	 */
	String uuid = "";
	/**
	 * File extension including the dot, for example ".pdf" for "report.pdf"; onPostExecute leaves
	 * it empty when the name has no dot.
	 */
	String exp = "";
	/**
	 * Written in doInBackground on a worker thread and read in onPostExecute on the UI thread,
	 * which AsyncTask runs after doInBackground returns.
	 */
	private String returnMessage;
	/**
	 * Outcome of the update request: 1 on success and -1 on failure. onPostExecute only starts the
	 * finish-or-upload path on 1.
	 */
	private int state;
	private int type;
	/**
	 * Base64 text of each file slice in file order; entry i is sent with sort i+1. It is cleared
	 * when an upload ends so the next upload starts from an empty list.
	 */
	ArrayList<String> byteArrayList = new ArrayList<>();
	/**
	 * Created on first use and set back to null on dismiss, so a later start builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * Persons returned by the person add or delete screen, each entry being the JSON of one
	 * PersonInfor4Aqjd.
	 */
	JSONArray jsonArrayPerson;
	JSONArray jsonArrayList;
	private String idCard;
	private String checkPersonIdCards;
	private String personName;
	private String allName;
	/**
	 * Starts as the device time and is replaced by the server date when a what 6 reply parses.
	 */
	Date currentDate = new Date();


	/**
	 * The add button opens the person query screen; the delete button opens the delete screen with
	 * every co-inspector except the logged-in user.
	 */
	private ImageButton ib_seachspe_add_more, ib_seachspe_delete_more;
	private EditText et_check_persons;
	private EditText et_attachment;
	private EditText et_workable_depart;
	private EditText et_rectify_time;
	private EditText et_problem_dis;
	private EditText et_rectify_request;
	private EditText et_check_problem;
	private LinearLayout ll_number;
	private TextView tv_num;
	private ImageView im_delete;
	private Button bt_submit;
	//检查问题
	private ArrayList<CheckProblem4Aqjd> selectedArrayList;
	/**
	 * Comma-separated ids of the chosen check problems, for example "3,7,9"; the field
	 * et_check_problem shows how many there are.
	 */
	private String problemIds;
	private String selectedProblemName;
	/**
	 * Request code for the check-problem query screen.
	 */
	private int QueryProblemforCode = 5;
	//网络请求结果处理
	private Handler handler, uploadHandler;
	/**
	 * Index of the next slice to send. onPostExecute resets it to 0, and UploadFileThread
	 * increments it after each reply before posting, so uploadHandler already sees the index of
	 * the following slice.
	 */
	private int fileIndex = 1;
	//用于标记指令书的附件是否被更改
	private int attachModify = 0;

	/**
	 * The order of steps matters. The Intent notification is parsed first because the report URL,
	 * the person-list request and initView all read it. handler exists before the thread that
	 * posts to it starts, and initView must run before setListeners because setListeners uses the
	 * views that initView finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_supervise_notification_infor_update_aqjd);


		//获取传入的指令书
		intentCheckNotification = new Gson().fromJson(getIntent().getStringExtra("superviseNotification4Aqjd"), SuperviseNotification4Aqjd.class);
		// The report address ends with the notification id as the superviseNotificationId query
		// parameter, so the page shows this notification.
		url = "http://10.192.32.117:8181/ReportServer?reportlet=\u5b89\u5168\u76d1\u7763/\u5b89\u76d12.0/\u5b89\u5168\u68c0\u67e5\u4e09\u4e66/\u5b89\u5168\u76d1\u5bdf\u901a\u77e5\u4e66.cpt&__bypagesize__=false&superviseNotificationId="
				+ intentCheckNotification.getId();
		mWebView = (WebView) findViewById(R.id.web_view);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);  //设置支持Js
		// LOAD_NO_CACHE makes every load fetch the report from the network instead of a cached
		// copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// A wide viewport with overview mode scales the report to the screen width, and the zoom
		// settings let the user enlarge it.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);  //设置支持缩放
		webSettings.setBuiltInZoomControls(true);
		// stopProgressDialog checks for null, so this callback does nothing when no dialog is
		// showing.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				stopProgressDialog();
			}
		});
		mWebView.loadUrl(url); //访问网址


		// 申请所需权限
		List<String> permissionList = new ArrayList<>();
		// Only permissions that are not yet granted are collected. A single request is made when
		// at least one is missing, and its answer arrives in onRequestPermissionsResult under
		// PermissionInfoCode.
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (!permissionList.isEmpty()) {
			String[] permissions = permissionList.toArray(new String[permissionList.size()]);
			ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode);
		}

		// 处理联合检查人、当前时间等请求结果
		handler = new Handler() {
			// Every message first dismisses the progress dialog and then branches on what. 1 shows
			// the server msg, 4 starts an attachment upload from a list reply, 6 sets currentDate
			// and 7 fills personInfoList; any other value, such as the -2 the threads send,
			// carries a String that is shown as a toast.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == 1) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						if (hasSuccess) {
							boolean successMessage = jsonObject.getBoolean("success");
							if (successMessage) {
								String result = jsonObject.getString("msg");
								Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
							} else {
								String returnMsg = jsonObject.optString(("msg"));
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 4) {
					// For what 4, processing goes on only when success is present and true. result
					// keeps the msg text, which is shown if the list turns out to be empty.
					JSONObject jsonObject;
					String result;
					try {
						jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						if (hasSuccess) {
							boolean successMessage = jsonObject.getBoolean("success");
							if (successMessage) {
								result = jsonObject.getString("msg");
							} else {
								String returnMsg = jsonObject.optString(("msg"));
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					try {
						String list = jsonObject.getString("list");
						// list is a JSON array held as a string; an empty string or the literal
						// "NULL" counts as no list and closes the screen.
						if (list != null && !"".equals(list) && !"NULL".equals(list)) {
							jsonArrayList = new JSONArray(list);
							if (jsonArrayList != null && jsonArrayList.length() > 0) {
								indexPosition = 0;
								// Only the first list entry is read. It is split on underscores
								// and the fourth field becomes uuid; for example "a_12_b_xyz"
								// gives uuid "xyz".
								String message = jsonArrayList.getString(indexPosition);
								if (attachPath == null || "".equals(attachPath)) {
									String[] messageString = message.split("_");
									uuid = messageString[3];
									try {
										// The second field must parse as an integer. A
										// NumberFormatException jumps to the catch, so no upload
										// starts.
										Integer.parseInt(messageString[1]);
										byteArrayList.clear();
										if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
											File file = new File("message");
											FileInputStream inputFile = new FileInputStream(file);
											byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
											total = file.length() / SystemConstant4Aqjd.bufferSize;
											//判断是否有余数，有就加1
											if (file.length() % SystemConstant4Aqjd.bufferSize != 0) {
												total++;
											}

											String fileName = file.getName();
											exp = fileName.substring(fileName.lastIndexOf("."));
											String fileSlice;
											// Each read fills at most bufferSize bytes. Copying
											// exactly lenth bytes keeps a shorter last slice free
											// of leftover bytes from the previous read, and
											// NO_WRAP keeps each slice on a single line.
											while ((lenth = inputFile.read(buffer)) != -1) {
												byte[] bufferRead = new byte[lenth];
												System.arraycopy(buffer, 0, bufferRead, 0, lenth);
												fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
												byteArrayList.add(fileSlice);
											}
											inputFile.close();
											// The upload starts from slice 0; uploadHandler sends
											// every later slice.
											index = 0;
											startProgressDialog();
											new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									// This branch reads the file the user picked, whose path is in
									// attachPath.
									String[] messageString = message.split("_");
									uuid = messageString[3];
									try {
										byteArrayList.clear();
										if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
											File file = new File(attachPath);
											FileInputStream inputFile = new FileInputStream(file);
											byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
											total = file.length() / SystemConstant4Aqjd.bufferSize;
											//判断是否有余数，有就加1
											if (file.length() % SystemConstant4Aqjd.bufferSize != 0) {
												total++;
											}

											String fileName = file.getName();
											exp = fileName.substring(fileName.lastIndexOf("."));
											String fileSlice;
											while ((lenth = inputFile.read(buffer)) != -1) {
												byte[] bufferRead = new byte[lenth];
												System.arraycopy(buffer, 0, bufferRead, 0, lenth);
												fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
												byteArrayList.add(fileSlice);
											}
											inputFile.close();
											index = 0;
											startProgressDialog();
											new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
										} else {
											String returnMsg = jsonObject.optString(("msg"));
											Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
											finish();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								// A list with no entries shows the saved msg and closes the
								// screen.
								Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
								finish();
							}
						} else {
							Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (Exception e) {

					}
				} else if (msg.what == 6) {
					//获取系统当前时间
					try {
						// The result is itself a JSON string whose currentDate uses yyyy-MM-dd,
						// the format GetCurrentDateThread asks for. A parse failure leaves the
						// previous currentDate.
						JSONObject jsonObject = (JSONObject) msg.obj;
						if (jsonObject.has("success")) {
							boolean suc = jsonObject.getBoolean("success");
							if (suc) {
								String result = jsonObject.getString("result");
								JSONObject jsonObject1 = new JSONObject(result);
								try {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									currentDate = sdf.parse(jsonObject1.getString("currentDate"));

								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								String returnMsg = jsonObject.optString(("msg"));
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 7) {

					try {
						// A successful what 7 reply replaces personInfoList with a new list
						// holding each element of result parsed by Gson. Failures leave the old
						// list in place.
						JSONObject jsonObject = (JSONObject) msg.obj;
						if (jsonObject.has("success")) {
							boolean suc = jsonObject.getBoolean("success");
							if (suc) {
								JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
								personInfoList = new ArrayList<>();
								for (int i = 0; i < jsonArray.length(); i++) {
									PersonInfor4Aqjd td = new Gson().fromJson(jsonArray.getString(i), PersonInfor4Aqjd.class);
									personInfoList.add(td);
								}
							} else {
								String returnMsg = jsonObject.optString(("msg"));
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// The -2 messages carry the busy text as a String, which is why obj is cast
					// here.
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};


		// The current inspector list is fetched as soon as handler exists; its reply comes back as
		// what 7.
		GetPersonListInfoThread thread = new GetPersonListInfoThread(handler, intentCheckNotification.getId());
		thread.start();

		// The dialog stays open across intermediate slices and is closed only when the upload
		// ends, either by outcome or by error.
		uploadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 5) {
					try {
						// The next slice goes out while fileIndex is still inside byteArrayList
						// and the reply does not say success false; a missing success key counts
						// as true. With 3 slices: after slice 0's reply fileIndex is 1, so slice 1
						// is sent; then slice 2; after its reply fileIndex is 3, which equals the
						// size, so the else branch reports the result.
						if (fileIndex < byteArrayList.size() && ((JSONObject) msg.obj).optBoolean("success", true)) {
							new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
						} else {
							try {
								stopProgressDialog();
								JSONObject jsonObject = (JSONObject) msg.obj;
								boolean hasSuccess = jsonObject.has("success");
								if (hasSuccess) {
									// The slices are dropped once the final reply has a success
									// key, whatever its value.
									byteArrayList.clear();
									boolean successMessage = jsonObject.getBoolean("success");
									if (successMessage) {
										String result = "上传成功";
										Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
										// RESULT_OK before finish tells the activity that started
										// this one that the update and the upload completed.
										setResult(RESULT_OK);
										finish();
									} else {
										String returnMsg = jsonObject.optString(("msg"));
										Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Any other what, such as the -2 sent when no JSON came back, ends the upload:
					// the dialog closes, the slices are dropped and the text is shown.
					stopProgressDialog();
					byteArrayList.clear();
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};

		// setListeners dereferences the views found in initView, so calling it first would throw a
		// NullPointerException. The server date request is started last.
		initTopTitle();
		initView();
		setListeners();
		new GetCurrentDateThread(handler).start();
	}


	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {


		// Returning false means this listener never consumes a touch event.
		return false;
	}


	/**
	 * 开启进度条
	 */
	private void startProgressDialog() {
		// Reuses an open dialog instead of stacking a second one, so repeated calls show the same
		// dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("处理中...");
		}
		progressDialog.show();
	}


	/**
	 * 停止进度条
	 */
	private void stopProgressDialog() {
		// Nulling the field after dismiss makes the next startProgressDialog create a fresh
		// dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		// Any denied permission closes the activity with a toast, and so does an empty result
		// array.
		switch (requestCode) {
			case PermissionInfoCode:
				if (grantResults.length > 0) {
					for (int result : grantResults) {
						if (result != PackageManager.PERMISSION_GRANTED) {
							Toast.makeText(this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG).show();
							finish();
							break;
						}
					}
				} else {
					Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
					finish();
				}
				break;
		}
	}

	private void setListeners() {
		// The three picker fields cannot take focus, so tapping them fires their click handlers
		// instead of opening the keyboard; their text changes only through onActivityResult.
		et_check_persons.setFocusable(false);
		et_check_persons.setFocusableInTouchMode(false);
		et_attachment.setFocusable(false);
		et_attachment.setFocusableInTouchMode(false);
		et_workable_depart.setFocusable(false);
		et_workable_depart.setFocusableInTouchMode(false);

		et_check_persons.setOnClickListener(this);
		ib_seachspe_add_more.setOnClickListener(this);
		ib_seachspe_delete_more.setOnClickListener(this);

		et_attachment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");//设置类型
				intent.addCategory(Intent.CATEGORY_OPENABLE);

				startActivityForResult(intent, QueryAttachmentFileInforCode);

			}
		});
		et_workable_depart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//查询整改部门
				Intent intent = new Intent(mContext, GetResponDepartmentTree4AqjdActivity.class);
				intent.putExtra("title", getString(R.string.risk_responsible_department));
				startActivityForResult(intent, QueryWorkableUnitInforCode);
			}
		});
		// Clearing the attachment sets attachModify to 1, so the update tells the server the
		// attachment changed even though no file will be uploaded.
		im_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				filePath = null;
				et_attachment.setText("");
				attachModify = 1;
			}
		});
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The fields are checked in order: department, description, rectify time, then
				// opinion. Only the first empty one gets a toast and focus.
				if (TextUtils.isEmpty(et_workable_depart.getText())) {
					Toast.makeText(mContext, "请确定责任部门", Toast.LENGTH_SHORT).show();
					et_workable_depart.requestFocus();
				} else if (TextUtils.isEmpty(et_problem_dis.getText())) {
					Toast.makeText(mContext, "请确定问题描述", Toast.LENGTH_SHORT).show();
					et_problem_dis.requestFocus();
				} else if (TextUtils.isEmpty(et_rectify_time.getText())) {
					Toast.makeText(mContext, "请确定整改时限", Toast.LENGTH_SHORT).show();
					et_rectify_time.requestFocus();
				} else if (TextUtils.isEmpty(et_rectify_request.getText())) {
					Toast.makeText(mContext, "请确定整改意见", Toast.LENGTH_SHORT).show();
					et_rectify_request.requestFocus();
				} else {
					intentCheckNotification.setCheckPersonNames(et_check_persons.getText().toString());
					intentCheckNotification.setProblemDescription(et_problem_dis.getText().toString());
					intentCheckNotification.setRectifyOpinions(et_rectify_request.getText().toString());
					intentCheckNotification.setDepartmentId(problemDepartmentId);
					intentCheckNotification.setAllName(et_workable_depart.getText().toString());
					// Integer.valueOf accepts only an optional sign and digits; any other text
					// throws NumberFormatException at this point.
					intentCheckNotification.setRectifyDays(Integer.valueOf(et_rectify_time.getText().toString()));
					intentCheckNotification.setFileName(et_attachment.getText().toString());
					//修改的指令书传空的UUID
					intentCheckNotification.setUuid(null);
					intentCheckNotification.setCheckProblemIds(problemIds);

					// The department names start with the logged-in user's department, and each
					// inspector's department is appended only if not already listed. For example,
					// a user in A with inspectors in A, B and B gives "A,B".
					selectDepartmentAllName.clear();
					String departmentAllName = SystemConstant4Aqjd.person_map.get("allName").toString();
					selectDepartmentAllName.add(departmentAllName);
					// With no inspectors loaded, the logged-in user alone becomes the inspector
					// list, built from SystemConstant4Aqjd.person_map.
					if (personInfoList == null || personInfoList.size() == 0) {
						personInfoList = new ArrayList<>();
						PersonInfor4Aqjd personInfor4Aqjd = new PersonInfor4Aqjd();
						personInfor4Aqjd.setPersonName(SystemConstant4Aqjd.person_map.get("personName").toString());
						personInfor4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
						personInfor4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
						personInfor4Aqjd.setAllName(SystemConstant4Aqjd.person_map.get("allName").toString());
						personInfoList.add(personInfor4Aqjd);
						intentCheckNotification.setCheckDepartmentNames(personInfor4Aqjd.getAllName());
					} else {
						for (int i = 0; i < personInfoList.size(); i++) {
							try {
								PersonInfor4Aqjd selectedPersonInfor4Aqjd = personInfoList.get(i);
								if (!selectDepartmentAllName.contains(selectedPersonInfor4Aqjd.getAllName())) {
									departmentAllName = departmentAllName + "," + selectedPersonInfor4Aqjd.getAllName();
									selectDepartmentAllName.add(selectedPersonInfor4Aqjd.getAllName());
								}
							} catch (Exception e) {
							}
						}
						intentCheckNotification.setCheckDepartmentNames(departmentAllName);
					}
					// Only the confirm button starts ComfirmAsynTask; cancel just closes the
					// dialog and nothing is sent.
					new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
							.setTitleText("温馨提示")
							.setContentText("是否确定修改？")
							.setCancelText("取消")
							.setConfirmText("确定")
							.showCancelButton(true)
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									// 取消操作
									sDialog.dismiss();
								}
							}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							// 确认操作
							sDialog.dismissWithAnimation();
							new ComfirmAsynTask().execute();
							// onPreExecute also calls startProgressDialog. Because that method
							// reuses an open dialog, both calls show the same one.
							startProgressDialog();
						}
					}).show();

				}
			}
		});

	}

	private void initView() {
		ll_number = (LinearLayout) findViewById(R.id.ll_number);
		// The number is left-padded to five digits by prefixing five zeros and keeping the last
		// five characters: 42 becomes "0000042" and then "00042".
		if (intentCheckNotification.getNumber() != null && !intentCheckNotification.getNumber().equals("")) {
			ll_number.setVisibility(View.VISIBLE);
			tv_num = (TextView) findViewById(R.id.tv_num);
			int number = intentCheckNotification.getNumber();
			String numberStr = "00000" + number;
			String numStr = numberStr.substring(numberStr.length() - 5, numberStr.length());
			tv_num.setText("示例" + intentCheckNotification.getProfession() + "监(" + intentCheckNotification.getYear() + ")第" + numStr + "号");
		} else {
			ll_number.setVisibility(View.GONE);
		}
		et_check_persons = (EditText) findViewById(R.id.et_check_persons);
		et_check_persons.setText(intentCheckNotification.getCheckPersonNames());
		ib_seachspe_add_more = (ImageButton) findViewById(R.id.ib_seachspe_add_more);
		ib_seachspe_delete_more = (ImageButton) findViewById(R.id.ib_seachspe_delete_more);
		et_attachment = (EditText) findViewById(R.id.et_attachment);
		et_attachment.setText(intentCheckNotification.getFileName());
		et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);
		et_workable_depart.setText(intentCheckNotification.getAllName());
		// problemDepartmentId starts as the notification's department, so a submit keeps it unless
		// a new department is picked.
		problemDepartmentId = intentCheckNotification.getDepartmentId();
		et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);
		et_rectify_time.setText(intentCheckNotification.getRectifyDays() + "");
		et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
		et_problem_dis.setText(intentCheckNotification.getProblemDescription());
		et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
		et_rectify_request.setText(intentCheckNotification.getRectifyOpinions());
		im_delete = (ImageView) findViewById(R.id.im_delete);
		bt_submit = (Button) findViewById(R.id.bt_submit);

		//设置检查问题
		et_check_problem = (EditText) findViewById(R.id.et_check_problem);
		// The count shown is the number of comma-separated ids: "3,7,9" shows 3. A null id string
		// leaves the field empty.
		problemIds = intentCheckNotification.getCheckProblemIds();
		String numberArr = intentCheckNotification.getCheckProblemIds();
		if (numberArr != null) {
			int number = numberArr.split(",").length;
			et_check_problem.setText(String.valueOf(number));
		}

		//检查问题
		et_check_problem.setFocusable(false);
		et_check_problem.setFocusableInTouchMode(false);
		et_check_problem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//去查询检查问题列表
				Intent intent = new Intent(mContext, CheckProblemNotificationQuery4AqjdActivity.class);
				startActivityForResult(intent, QueryProblemforCode);

			}
		});
	}

	private void initTopTitle() {
		//标题栏
		TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
		topTitle.setLeftText(getString(R.string.back));
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setMiddleTitleText("修改" + getString(R.string.supervise_notification));
		// The back control closes the screen without setting a result.
		topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View view) {
		// The add and delete buttons both start their screens with QueryPersonInforCode, so both
		// results rebuild the inspector list the same way.
		if (view == ib_seachspe_add_more) {

			Intent intent = new Intent(mContext, PersonInforQuery4AqjdActivity.class);
			startActivityForResult(intent, QueryPersonInforCode);
		}
		if (view == ib_seachspe_delete_more) {
			// Deletion is offered only when someone besides one person is listed. The logged-in
			// user, matched by idCard in person_map, is left out of the list sent to the delete
			// screen, so that user cannot be removed.
			if (personInfoList.size() > 1) {
				ArrayList<PersonInfor4Aqjd> intentList = new ArrayList<>();
				for (int i = 0; i < personInfoList.size(); i++) {
					PersonInfor4Aqjd pI = personInfoList.get(i);
					if (!pI.getIdCard().equals(SystemConstant4Aqjd.person_map.get("idCard"))) {
						intentList.add(pI);
					}
				}
				Intent intent = new Intent(mContext, PersonInforDelete4AqjdActivity.class);
				intent.putExtra("personInfor", new Gson().toJson(intentList));
				startActivityForResult(intent, QueryPersonInforCode);
			} else {
				et_check_persons.requestFocus();
				Toast.makeText(mContext, "没有其他联合检查人", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Only RESULT_OK results are handled, and super.onActivityResult is reached only in that case.
	 */
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == QueryPersonInforCode) {

				// The inspector list is rebuilt from scratch: the logged-in user first, when
				// person_map has a personName, then each returned person. The text field is
				// rebuilt the same way, so a user A with returned B and C shows "A,B,C".
				personInfoList.clear();
				try {
					jsonArrayPerson = new JSONArray(data.getStringExtra("result"));
					if (SystemConstant4Aqjd.person_map.containsKey("personName")) {
						et_check_persons.setText(SystemConstant4Aqjd.person_map.get("personName").toString());
						PersonInfor4Aqjd personInfor4Aqjd = new PersonInfor4Aqjd();
						personInfor4Aqjd.setPersonName(SystemConstant4Aqjd.person_map.get("personName").toString());
						personInfor4Aqjd.setIdCard(SystemConstant4Aqjd.person_map.get("idCard").toString());
						personInfor4Aqjd.setDepartmentId(SystemConstant4Aqjd.person_map.get("departmentId").toString());
						personInfor4Aqjd.setAllName(SystemConstant4Aqjd.person_map.get("allName").toString());
						personInfoList.add(personInfor4Aqjd);
					}
					if (jsonArrayPerson.length() > 0) {
						for (int i = 0; i < jsonArrayPerson.length(); i++) {
							PersonInfor4Aqjd selectedPersonInfor4Aqjd = new Gson().fromJson(jsonArrayPerson.getString(i), PersonInfor4Aqjd.class);
							if (selectedPersonInfor4Aqjd != null) {
								et_check_persons.append("," + selectedPersonInfor4Aqjd.getPersonName());
								personInfoList.add(selectedPersonInfor4Aqjd);
							}
						}
					}
				} catch (Exception e) {

				}
			}
			// The chosen department replaces both the displayed full name and the id sent on
			// submit.
			if (requestCode == QueryWorkableUnitInforCode) {
				try {
					WorkUnit4Aqjd workableUnit = new Gson().fromJson(data.getStringExtra("result"), WorkUnit4Aqjd.class);

					et_workable_depart.setText(workableUnit.getAllName());
					problemDepartmentId = workableUnit.getDepartmentId();
					this.workableUnit = workableUnit;
				} catch (Exception e) {

				}
			}
			if (requestCode == QueryAttachmentFileInforCode) {
				Uri uri = data.getData();
				// A file Uri already holds a path and is used as is. Other Uris go through
				// FileTool4AqjdUtils, with getPath above SDK 19 and getRealPathFromURI otherwise.
				// Every path found sets attachModify to 1.
				if ("file".equalsIgnoreCase(uri.getScheme())) {//使用第三方应用打开
					attachPath = uri.getPath();
					filePath = new File(attachPath);
					et_attachment.setText(filePath.getName());
					attachModify = 1;
					return;
				}
				if (Build.VERSION.SDK_INT > 19) {  // sdk版本19之后用不同方式从uri获取文件路径
					String theFilePath = FileTool4AqjdUtils.getPath(this, uri);
					// When no path can be resolved, a toast is shown and the previous attachment
					// stays selected.
					if (theFilePath == null) {
						Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
						return;
					}
					attachPath = theFilePath;
					filePath = new File(attachPath);
					et_attachment.setText(filePath.getName());
					attachModify = 1;
				} else {
					attachPath = FileTool4AqjdUtils.getRealPathFromURI(this, uri);
					filePath = new File(attachPath);
					et_attachment.setText(filePath.getName());
					attachModify = 1;
				}
			}
			// Descriptions are numbered and joined with no separator, and ids are joined with
			// commas before the trailing comma is cut. For example, problems 3 and 7 with
			// descriptions x and y give "1.x2.y" and "3,7".
			if (requestCode == QueryProblemforCode) {
				selectedProblemName = data.getStringExtra("selectedProblemName");
				selectedArrayList = new ArrayList<>();
				String dis = "";
				problemIds = "";
				try {
					JSONArray jsonArrayProblem = new JSONArray(data.getStringExtra("result"));
					if (jsonArrayProblem.length() > 0) {
						for (int i = 0; i < jsonArrayProblem.length(); i++) {
							CheckProblem4Aqjd checkProblem4Aqjd = new Gson().fromJson(jsonArrayProblem.getString(i), CheckProblem4Aqjd.class);
							if (checkProblem4Aqjd != null) {
								selectedArrayList.add(checkProblem4Aqjd);
								dis = dis + (i + 1) + "." + checkProblem4Aqjd.getDescription();
								problemIds = problemIds + checkProblem4Aqjd.getId() + ",";
							}
						}
					}
					et_check_problem.setText(String.valueOf(selectedArrayList.size()));
					problemIds = problemIds.substring(0, problemIds.length() - 1);
					et_problem_dis.setText(dis);
				} catch (Exception e) {

				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs the update: onPreExecute shows the dialog, doInBackground posts the edited
	 * notification, and onPostExecute either closes the screen or starts the slice upload.
	 */
	private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			// The whole edited notification, including the fields set in the submit handler, is
			// sent as one JSON string.
			String superviseNotificationJson = new Gson().toJson(intentCheckNotification);
			String path = "http://203.0.113.10:8797/file/proxyDate.do";
			stringMap.put("methodCode", "updateSuperviseNotification");
			stringMap.put("superviseNotificationJson", superviseNotificationJson);
			// idCard, personName and type2 from person_map are sent only when present and
			// non-empty.
			if (SystemConstant4Aqjd.person_map.get("idCard") != null && !SystemConstant4Aqjd.person_map.get("idCard").equals("")) {
				stringMap.put("idCard", SystemConstant4Aqjd.person_map.get("idCard"));
			}
			if (SystemConstant4Aqjd.person_map.get("personName") != null && !SystemConstant4Aqjd.person_map.get("personName").equals("")) {
				stringMap.put("personName", SystemConstant4Aqjd.person_map.get("personName"));
			}
			if (SystemConstant4Aqjd.person_map.get("type2") != null && !SystemConstant4Aqjd.person_map.get("type2").equals("")) {
				stringMap.put("type2", SystemConstant4Aqjd.person_map.get("type2"));
			}
			stringMap.put("attachModify", String.valueOf(attachModify));
			String checkPersonArray = new Gson().toJson(personInfoList);
			stringMap.put("checkPersonArray", checkPersonArray);
			// Every request in this class uses the same envelope, with the method name and its
			// arguments placed under sql.
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			// A null result means no usable reply, which is reported as the busy message with
			// state -1.
			if (jsonObject != null) {
				try {
					boolean hasSuccess = jsonObject.has("success");
					if (hasSuccess) {
						boolean successMessage = jsonObject.getBoolean("success");
						if (successMessage) {
							String result = jsonObject.getString("msg");
							returnMessage = result;
							// A non-empty uuid in a successful reply means the picked file must
							// now be uploaded under it.
							uuid = jsonObject.getString("uuid");
							state = 1;

						} else {
							String returnMsg = jsonObject.optString(("msg"));
							returnMessage = returnMsg;
							state = -1;
						}
					} else {
						state = -1;
						returnMessage = "提交失败";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				returnMessage = "服务器忙，请稍后...";
				state = -1;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (state == 1) {
				// Success with an empty or "NULL" uuid needs no upload, so the screen reports
				// success and closes at once.
				if (uuid == null || "".equals(uuid) || "NULL".equals(uuid.toUpperCase())) {
					stopProgressDialog();
					Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					//upload file
					File file = null;
					try {
						file = filePath;
						FileInputStream inputFile = new FileInputStream(file);
						byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
						total = filePath.length() / SystemConstant4Aqjd.bufferSize;
						//判断是否有余数，有就加1
						if (filePath.length() % SystemConstant4Aqjd.bufferSize != 0) {
							total++;
						}

						String fileName = filePath.getName();
						// A name without a dot gives an empty extension instead of a substring of
						// the whole name.
						exp = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
						String fileSlice;
						while ((lenth = inputFile.read(buffer)) != -1) {
							byte[] bufferRead = new byte[lenth];
							System.arraycopy(buffer, 0, bufferRead, 0, lenth);
							fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
							byteArrayList.add(fileSlice);
						}
						inputFile.close();
						// fileIndex is reset to 0 here so uploadHandler counts this file's slices
						// from the first one.
						fileIndex = 0;
						new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				stopProgressDialog();
				Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog();
		}
	}

	//联合检查人列表
	class GetPersonListInfoThread extends Thread {
		private Handler mHandler;
		private int superviseNotificationId;

		/**
		 * Runs off the UI thread. It posts the reply JSON as what 7, or the busy text as what -2
		 * when no JSON came back.
		 */
		public GetPersonListInfoThread(Handler mHandler, int superviseNotificationId) {
			this.mHandler = mHandler;
			this.superviseNotificationId = superviseNotificationId;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate.do";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap.put("methodCode", "getSuperviseNotificationAndPersonList");
			stringMap.put("superviseNotificationId", superviseNotificationId);

			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");

			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			if (jsonObject != null) {
				Message message = Message.obtain();
				message.what = 7;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what = -2;
				message.obj = "服务器忙，请稍后...";
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Sends a single slice and reports back on mHandler. Slices go out one at a time because each
	 * new thread is started only from uploadHandler after the previous reply.
	 */
	class UploadFileThread extends Thread {
		private Handler mHandler;
		private String fileSlice;
		private String uuid;
		private String exp;
		private int sort;
		private long total;

		public UploadFileThread(Handler mHandler, String fileSlice, String uuid, String exp, int sort, long total) {
			this.mHandler = mHandler;
			this.fileSlice = fileSlice;
			this.uuid = uuid;
			this.exp = exp;
			this.sort = sort;
			this.total = total;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate.do";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap.put("methodCode", "uploadAttachment");
			stringMap.put("fileSlice", fileSlice);
			stringMap.put("uuid", uuid);
			stringMap.put("exp", exp);
			// sort is sent 1-based, so slice index 0 goes out as "1" together with total, the
			// slice count.
			stringMap.put("sort", String.valueOf(sort + 1));
			stringMap.put("total", String.valueOf(total));
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");

			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			if (jsonObject != null) {
				// fileIndex moves forward before the message is posted, so uploadHandler already
				// sees the index of the next slice.
				fileIndex++;
				Message message = Message.obtain();
				message.what = 5;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what = -2;
				message.obj = "服务器忙，请稍后...";
				mHandler.sendMessage(message);
			}
		}
	}

	//获取系统当前时间
	class GetCurrentDateThread extends Thread {
		private Handler mHandler;

		/**
		 * Asks the server for its current date. If no JSON comes back, no message is posted and
		 * currentDate keeps the device time.
		 */
		public GetCurrentDateThread(Handler mHandler) {
			this.mHandler = mHandler;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate.do";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap.put("methodCode", "getCurrentDate");
			// This format must match the SimpleDateFormat pattern handler uses to parse the reply.
			stringMap.put("format", "yyyy-MM-dd");
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");

			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			if (jsonObject != null) {
				Message message = Message.obtain();
				message.what = 6;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			}
		}
	}

}
