/*
 * Shows one inspection notice with its rectification record and lets the user submit a pass or
 * reject decision on it. onCreate asks for phone-state and storage permissions, builds two
 * main-thread Handlers, then starts worker threads that fetch the notice details and the server
 * date. Their replies arrive as Messages whose what code picks the branch that fills the text
 * views and the embedded report WebView. Submitting runs ComfirmAsynTask; if the reply carries a
 * uuid and a file is set, the file is cut into Base64 slices that UploadFileThread sends one at a
 * time, each reply on uploadHandler launching the next. All server calls post the same envelope to
 * one endpoint and differ only in the inner methodCode map.
 */
package com.veldadex.zgjc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.ApproveDict;
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.CheckNotification;
import com.veldadex.zgjc.Element.CheckNotificationRectify;
import com.veldadex.zgjc.Element.NeedDoTask;
import com.veldadex.zgjc.Element.PersonInfor;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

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
 * Implements OnTouchListener, but onTouch only reports touches as not consumed. The fields below
 * carry state between the handlers, the worker threads and the AsyncTask, all of which read and
 * write them directly.
 */
public class RegisterCheckTaskRecitifyActivity extends AppCompatActivity implements View.OnTouchListener {
	private Context mContext;
	private TextView mTv_check_department;
	private TextView mTv_duty_department;
	private TextView mTv_number;
	private TextView mTv_check_person;
	private TextView mTv_status;
	private TextView mRecitify_time;
	private TextView mTv_problem_description;
	private TextView mTv_recitify_opinion;
	private TextView mTv_attachment;
	private TextView mTv_issue_time;
	private TextView mTv_recitify_person;
	private TextView mTv_recitify_data;
	private TextView mTv_recitify_situation;
	private TextView mTv_recitify_attachment;
	private Spinner mSp_audit;
	private EditText mEt_audit_opinion;
	private ImageView mIv_search;
	private Button mBt_submit;
	/**
	 * Task passed in by the caller; only its business id is used here.
	 */
	NeedDoTask intentNeedTask;
	private Handler handler;
	/**
	 * Reply list of the code 4 branch; only its first entry is read.
	 */
	JSONArray jsonArrayList;
	private String url;
	private WebView mWebView;
	private CheckNotification checkNotification;
	private CheckNotificationRectify checkNotificationRectify;
	private Handler uploadHandler;
	/**
	 * Outcome of ComfirmAsynTask: 1 on success, -1 on failure, with returnMessage holding the text
	 * to show.
	 */
	private int state;
	private String returnMessage;
	private final int QueryAttachmentFileInforCode = 26;
	private String attachPath = "";//记录附件的路径！
	private final int PermissionInfoCode = 28;//声明一个请求码，用于识别权限申请的回掉！！
	/**
	 * Slice index used only when the code 4 branch starts an upload.
	 */
	private int index = -1;
	private int indexPosition = -1;
	/**
	 * Slice count sent with every slice; lenth holds the byte count of the latest read.
	 */
	long total = -1;
	int lenth = -1;
	/**
	 * Server uuid naming the upload, and exp the file extension with its dot; both go with every
	 * slice.
	 */
	String uuid = "";
	String exp = "";
	/**
	 * Base64 slices of the file being uploaded, in file order, shared by the reading code and
	 * uploadHandler.
	 */
	ArrayList<String> byteArrayList = new ArrayList<>();
	private CustomProgressDialog progressDialog = null;
	/**
	 * Starts as the device time and is replaced by the server date once code 6 arrives.
	 */
	Date currentDate = new Date();
	/**
	 * Index of the next slice to send; UploadFileThread advances it after each answered slice.
	 */
	private int fileIndex = 1;
	private int QueryPersonInforCode = 5;
	/**
	 * Decision code sent to the server: 1 for pass, 2 for reject.
	 */
	private int result = 0;
	private PersonInfor leaderPersonInfor;
	private int QueryOWTLB1Code = 6;
	private File filePath;
	CheckInfo checkInfo;
	private ApproveDict approveDict;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_register_check_task_infor_recitify);
		// The caller must pass the task as a JSON string under needDoTask; its business id is used
		// below as the notice id for the detail request.
		intentNeedTask = new Gson().fromJson(getIntent().getStringExtra("needDoTask"), NeedDoTask.class);
		//将要申请的权限全部都放在这个集合中，来统一接收用户的交互
		List<String> permissionList = new ArrayList<>();
		//判断手机读取设备的权限（IMEI码是手机的一串号码，每个手机的唯一标示）
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_PHONE_STATE);
		}
		//判断写的权限（若想写入到SD卡，那么必须要下面两个权限）
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		//判断手机拥有读取SD的权限！！
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		//申请权限
		if (!permissionList.isEmpty()) {//有权限没有通过，需要申请
			String[] permissions = permissionList.toArray(new String[permissionList.size()]);
			// Requests only the missing permissions in one dialog. The answer comes back in
			// onRequestPermissionsResult under PermissionInfoCode, while onCreate carries on and
			// starts its network work regardless.
			ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode);
		}
		// Created on the main thread with no Looper argument, so it binds to the main looper and
		// every branch may touch views. Each message first dismisses the progress dialog,
		// whichever request it answers.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				// Code 1 only echoes the server's msg as a toast, on success and on failure alike.
				if (msg.what == 1) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						if (jsonObject.has("success")) {
							if (jsonObject.getBoolean("success")) {
								String result = jsonObject.getString("msg");
								Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
							} else {
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 4) {
					JSONObject jsonObject;
					String result;
					try {
						jsonObject = (JSONObject) msg.obj;
						if (!jsonObject.has("success")) {
							return;
						}
						if (!jsonObject.getBoolean("success")) {
							String returnMsg = jsonObject.optString("msg");
							Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							return;
						}
						result = jsonObject.getString("msg");
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					try {
						String list = jsonObject.getString("list");
						// An empty string or the literal NULL both mean there is no list, which
						// shows the msg and ends the screen.
						if (list != null && !"".equals(list) && !"NULL".equals(list)) {
							jsonArrayList = new JSONArray(list);
							if (jsonArrayList != null && jsonArrayList.length() > 0) {
								indexPosition = 0;
								String message = jsonArrayList.getString(indexPosition);
								if (attachPath != null && !"".equals(attachPath)) {
									String[] messageString = message.split("_");
									// For an entry like a_b_c_d, uuid becomes d. An entry with
									// fewer than four fields throws here, outside the inner try,
									// and lands in the outer empty catch, so nothing happens.
									uuid = messageString[3];
									try {
										byteArrayList.clear();
										if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
											File file = new File(attachPath);
											FileInputStream inputFile = new FileInputStream(file);//定义一个文件输入流，将文件采用流的方式存入内存
											byte[] buffer = new byte[SystemConstant.bufferSize];
											// total is the slice count rounded up: with a 10-byte
											// file and a 4-byte buffer, 10 / 4 gives 2 and the
											// remainder of 2 adds one, so total is 3.
											total = file.length() / SystemConstant.bufferSize;
											if (file.length() % SystemConstant.bufferSize != 0) {
												total += 1;
											}
											String fileName = file.getName();//获取文件的完整名称
											// exp keeps the dot, so report.pdf gives .pdf.
											exp = fileName.substring(fileName.lastIndexOf("."));
											while ((lenth = inputFile.read(buffer)) != -1) {
												// A read may fill less than the buffer, so only the
												// first lenth bytes are copied before encoding;
												// NO_WRAP keeps each Base64 slice on one line.
												byte[] bufferRead = new byte[lenth];
												System.arraycopy(buffer, 0, bufferRead, 0, lenth);
												String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
												byteArrayList.add(fileSlice);
											}
											inputFile.close();
											// Only slice 0 is sent here; later slices are picked
											// by uploadHandler from fileIndex.
											index = 0;
											startProgressDialog();
											new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
										} else {
											String returnMsg = jsonObject.optString("msg");
											Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
											finish();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									String[] messageString = message.split("_");
									uuid = messageString[3];
									try {
										// The parsed number is discarded. The call matters only
										// because a non-numeric second field throws, which skips
										// the upload through the catch below.
										Integer.parseInt(messageString[1]);
										byteArrayList.clear();//进行清数据
										if (uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
											File file = new File("message");
											FileInputStream inputFile = new FileInputStream(file);//定义一个文件输入流，将文件采用流的方式存入内存
											byte[] buffer = new byte[SystemConstant.bufferSize];
											total = file.length() / SystemConstant.bufferSize;
											if (file.length() % SystemConstant.bufferSize != 0) {
												total += 1;
											}
											String fileName = file.getName();//获取文件的完整名称
											exp = fileName.substring(fileName.lastIndexOf("."));
											while ((lenth = inputFile.read(buffer)) != -1) {
												byte[] bufferRead = new byte[lenth];
												System.arraycopy(buffer, 0, bufferRead, 0, lenth);
												String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
												byteArrayList.add(fileSlice);
											}
											inputFile.close();
											index = 0;
											startProgressDialog();
											new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								// An empty array is handled like a missing list.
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
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						if (jsonObject.has("success")) {
							if (jsonObject.getBoolean("success")) {
								String result = jsonObject.getString("result");
								org.json.JSONObject resultObject = new org.json.JSONObject(result);
								try {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									currentDate = sdf.parse(resultObject.getString("currentDate"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 7) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						if (jsonObject.has("success")) {
							if (jsonObject.getBoolean("success")) {
								JSONObject jsonData = jsonObject.getJSONObject("result");
								Gson gson = new Gson();
								// Both records are kept in fields. ComfirmAsynTask later needs
								// checkNotification's id and refuses to submit while it is still
								// null.
								checkNotification = gson.fromJson(jsonData.get("checkNotification").toString(), CheckNotification.class);
								JSONObject object = (JSONObject) jsonData.get("checkNotificationRectify");
								checkNotificationRectify = gson.fromJson(jsonData.get("checkNotificationRectify").toString(), CheckNotificationRectify.class);
								// The report page is addressed by this notice's id; onPageFinished
								// below also dismisses any progress dialog shown while it loads.
								url = "http://10.192.32.117:8181/ReportServer?reportlet=安全监督/安监2.0/安全检查三书/安全检查通知书.cpt&__bypagesize__=false&checkNotificationId=" + checkNotification.getId();
								mWebView = (WebView) findViewById(R.id.web_view);
								WebSettings webSettings = mWebView.getSettings();
								webSettings.setJavaScriptEnabled(true);
								// LOAD_NO_CACHE fetches the report fresh on every visit. Wide
								// viewport with overview mode fits the page to the screen width,
								// and the zoom settings let the user enlarge it.
								webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
								webSettings.setUseWideViewPort(true);
								webSettings.setLoadWithOverviewMode(true);
								webSettings.setSupportZoom(true);
								webSettings.setBuiltInZoomControls(true);
								mWebView.setWebViewClient(new WebViewClient() {
									@Override
									public void onPageFinished(WebView view, String url) {
										stopProgressDialog();
									}
								});
								mWebView.loadUrl(url);
								mTv_check_department.setText("检查部门：" + checkNotification.getCheckDepartmentNames());
								mTv_duty_department.setText("责任部门：" + checkNotification.getAllName());
								try {
									// The number is read from the raw JSON rather than from the
									// Gson object. If it is missing, the exception is caught here
									// so the remaining fields still get filled.
									mTv_number.setText("编号：" + "成铁" + checkNotification.getProfession() + "检(" + checkNotification.getYear() + ")第" + jsonData.getJSONObject("checkNotification").getString("number") + "号");
								} catch (Exception e) {
									e.printStackTrace();
								}
								mTv_check_person.setText("检查人：" + checkNotification.getCheckPersonNames());
								// Any status outside 0 to 7 falls to the default label.
								switch (checkNotification.getStatus()) {//0待下发 1待整改 2整改驳回 3安全科处理 4领导审核 5待销号 6已销号 7已撤销
									case 0:
										mTv_status.setText("状态：" + "待下发");
										break;
									case 1:
										mTv_status.setText("状态：" + "待整改");
										break;
									case 2:
										mTv_status.setText("状态：" + "整改驳回");
										break;
									case 3:
										mTv_status.setText("状态：" + "安全科处理");
										break;
									case 4:
										mTv_status.setText("状态：" + "领导审核");
										break;
									case 5:
										mTv_status.setText("状态：" + "待销号");
										break;
									case 6:
										mTv_status.setText("状态：" + "已销号");
										break;
									case 7:
										mTv_status.setText("状态：" + "已撤销");
										break;
									default:
										mTv_status.setText("状态：" + "待提交");
										break;

								}
								mTv_issue_time.setText("下发时间：" + checkNotification.getIssueTime());
								mRecitify_time.setText("整改时限：" + checkNotification.getRectifyTime());
								mTv_problem_description.setText("问题描述：" + checkNotification.getProblemDescription());
								mTv_recitify_opinion.setText("整改意见：" + checkNotification.getRectifyOpinions());
								mTv_attachment.setText("附件：" + checkNotification.getFileName());
								mTv_recitify_person.setText("整改人:" + checkNotificationRectify.getPersonName());
								mTv_recitify_data.setText("整改日期：" + checkNotificationRectify.getRectifyDate());
								mTv_recitify_situation.setText("整改情况：" + checkNotificationRectify.getRectifyCondition());
								mTv_recitify_attachment.setText("整改附件：" + checkNotificationRectify.getRectifyFileName());
							} else {
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		// The detail request starts before initView. Its reply is queued on the main looper and
		// handled only after onCreate returns, so the views are found by then.
		Thread thread = new GetCheckTaskListInfoThread(handler, intentNeedTask.getBusinessId());
		thread.start();
		// Drives the slice upload. Each code 5 reply means the previous slice was answered, and
		// fileIndex, already advanced by the worker, says which slice goes next. With 3 slices,
		// replies arrive with fileIndex at 1, 2 and 3. Only the third, where fileIndex equals the
		// list size, is checked for success, which sets RESULT_OK and closes the screen.
		uploadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 5) {
					try {
						if (fileIndex < byteArrayList.size()) {
							new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
						} else {
							try {
								stopProgressDialog();
								JSONObject jsonObject = (JSONObject) msg.obj;
								if (jsonObject.has("success")) {
									String result = "";
									byteArrayList.clear();//清空盛放base64字符串的列表集合
									if (jsonObject.getBoolean("success")) {
										result = "上传成功";
										Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
										setResult(RESULT_OK);
										finish();
									} else {
										String returnMsg = jsonObject.optString("msg");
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
					stopProgressDialog();
					byteArrayList.clear();
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		initTopTitle();
		initView();
		// The date request shares handler with the detail request. Replies may come back in either
		// order, since each branch touches different state.
		new GetCurrentDateThread(handler).start();
	}

	/**
	 * Creates the dialog lazily and reuses it while the reference is non-null, so calling this
	 * twice before a stop just shows the same dialog again.
	 */
	private void startProgressDialog() {//开始进度条

		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("处理中...");
		}
		progressDialog.show();
	}

	/**
	 * Dropping the reference after dismissing means the next start builds a fresh dialog; calling
	 * this with no dialog showing does nothing.
	 */
	private void stopProgressDialog() {//停止进度条

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * A single refused permission closes the screen, and so does an empty result array from an
	 * interrupted request. A full grant lets it continue.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {//权限申请
		switch (requestCode) {
			case PermissionInfoCode:
				if (grantResults.length > 0) {
					for (int result : grantResults) {
						if (result != PackageManager.PERMISSION_GRANTED) {
							//有权限没有通过！！
							Toast.makeText(this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG).show();
							finish();
							return;
						}
					}
					//用户同意使用权限
				} else {//发生未知错误
					Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			default:
				break;
		}
	}

	private void initView() {
		mTv_check_department = (TextView) findViewById(R.id.tv_check_department);
		mTv_duty_department = (TextView) findViewById(R.id.tv_duty_department);
		mTv_number = (TextView) findViewById(R.id.tv_number);
		mTv_check_person = (TextView) findViewById(R.id.tv_check_person);
		mTv_status = (TextView) findViewById(R.id.tv_status);
		mRecitify_time = (TextView) findViewById(R.id.recitify_time);
		mTv_problem_description = (TextView) findViewById(R.id.tv_problem_description);
		mTv_recitify_opinion = (TextView) findViewById(R.id.tv_recitify_opinion);
		mTv_attachment = (TextView) findViewById(R.id.tv_attachment);
		mTv_issue_time = (TextView) findViewById(R.id.tv_issue_time);
		mTv_recitify_person = (TextView) findViewById(R.id.tv_recitify_person);
		mTv_recitify_data = (TextView) findViewById(R.id.tv_recitify_data);
		mTv_recitify_situation = (TextView) findViewById(R.id.tv_recitify_situation);
		mTv_recitify_attachment = (TextView) findViewById(R.id.tv_recitify_attachment);
		mSp_audit = (Spinner) findViewById(R.id.sp_audit);
		mEt_audit_opinion = (EditText) findViewById(R.id.et_audit);
		mIv_search = (ImageView) findViewById(R.id.iv_search);
		// Opens DictListActivity with the current audit choice. The picked entry returns through
		// onActivityResult under QueryOWTLB1Code and fills the opinion box.
		mIv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DictListActivity.class);
				intent.putExtra("audit", mSp_audit.getSelectedItem().toString());
				startActivityForResult(intent, QueryOWTLB1Code);
			}
		});
		mBt_submit = (Button) findViewById(R.id.bt_submit);
		mBt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pass sets result 1. Reject sets 2 but first requires an opinion. Any other
				// spinner text leaves result as it was, 0 at first, and still submits.
				if (mSp_audit.getSelectedItem().toString().equals("") || mSp_audit.getSelectedItem().toString().equals(null)) {
					Toast.makeText(mContext, "请选择销号结果", Toast.LENGTH_SHORT).show();
					mSp_audit.requestFocus();
					return;
				}else {
					if (mSp_audit.getSelectedItem().toString().equals("通过")) {
						result = 1;
					} else if (mSp_audit.getSelectedItem().toString().equals("驳回")) {
						if (TextUtils.isEmpty(mEt_audit_opinion.getText())) {
							Toast.makeText(mContext, "请输入销号意见", Toast.LENGTH_SHORT).show();
							mEt_audit_opinion.requestFocus();
							return;
						}
						result = 2;
					}
					new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
							.setTitleText("温馨提示")
							.setContentText("是否确定提交销号信息？")
							.setCancelText("取消")
							.setConfirmText("确定")
							.showCancelButton(true)
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
								}
							})
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismissWithAnimation();
									// execute runs onPreExecute, which already shows the dialog,
									// so the next line shows that same dialog again.
									new ComfirmAsynTask().execute();
									startProgressDialog();
								}
							}).show();
				}
			}
		});
	}

	/**
	 * The back control in the title closes the screen without setting a result.
	 */
	private void initTopTitle() {//初始化标题
		TopTitleView topTitle = new TopTitleView(this);
		topTitle.setLeftText(getString(R.string.back));
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setMiddleTitleText("检查通知书销号");
		topTitle.setLeftTextOrImageListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
	}
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

		}
		// Returning false leaves the touch unconsumed, so the view's normal handling still runs.
		return false;
	}



	//处理销号意见选择及领导选择的返回结果
	@Override
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//此处的RESULT_OK是系统自定义得一个常量
		if (resultCode == RESULT_OK) {
			// Only RESULT_OK replies are handled. The dictionary pick fills the opinion text from
			// its description, which the user may still edit.
			if (requestCode == QueryOWTLB1Code) {
				approveDict = new Gson().fromJson(data.getStringExtra("result"), ApproveDict.class);
				mEt_audit_opinion.setText(approveDict.getDescription());
			}
			// A picked leader is stored, and after confirmation the same submit task runs as from
			// the submit button.
			if (requestCode == QueryPersonInforCode) {
				try {
					leaderPersonInfor = new Gson().fromJson(data.getStringExtra("result"), PersonInfor.class);
					new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
							.setTitleText("温馨提示")
							.setContentText("是否确定转领导审核？")
							.setCancelText("取消")
							.setConfirmText("确定")
							.showCancelButton(true)
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
								}
							})
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismissWithAnimation();
									new ComfirmAsynTask().execute();
									startProgressDialog();
								}
							}).show();
				} catch (Exception e) {
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Submits the decision and, when the reply allows, starts the attachment upload. returnMessage
	 * and state carry the outcome from doInBackground to onPostExecute.
	 */
	private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {//提交销号结果

		@Override
		protected String doInBackground(String... params) {
			String path = "http://203.0.113.10:8797/file/proxyDate2.do";
			HashMap<String, Object> paramsMap = new HashMap<>();
			HashMap<String, Object> stringMap = new HashMap<>();
			// No notice is loaded yet, for example because the detail request failed, so nothing
			// is sent.
			if (checkNotification == null) {
				returnMessage = "服务器忙，请稍后...";
				state = -1;
				return null;
			}
			stringMap.put("methodCode", "eliminationCheckNotification");
			stringMap.put("checkNotificationId", checkNotification.getId());
			stringMap.put("result", result);
			// Identity fields are added only when SystemConstant.person_map holds them.
			if (SystemConstant.person_map.get("idCard") != null && SystemConstant.person_map.get("idCard") != "") {
				stringMap.put("idCard", SystemConstant.person_map.get("idCard"));
			}
			if (SystemConstant.person_map.get("personName") != null && SystemConstant.person_map.get("personName") != "") {
				stringMap.put("personName", SystemConstant.person_map.get("personName"));
			}
			// Every request in this class wraps its method map in the same envelope, with code,
			// login, sql, where and order keys.
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			if (jsonObject != null) {
				try {
					if (jsonObject.has("success")) {
						if (jsonObject.getBoolean("success")) {
							String result = jsonObject.getString("msg");
							returnMessage = result;
							try {
								// The uuid is optional. When it is absent, uuid keeps its previous
								// value, and onPostExecute skips the upload only if that value is
								// empty or NULL.
								uuid = jsonObject.getString("uuid");
							} catch (Exception e) {
								e.printStackTrace();
							}
							state = 1;
						} else {
							String returnMsg = jsonObject.optString("msg");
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
			// With a file set and a usable uuid, the chain starts at slice 0 and finishing is left
			// to uploadHandler. Otherwise success closes the screen here with RESULT_OK, while a
			// failure keeps the screen open so the user can retry.
			if (state == 1) {
				if (filePath != null && uuid != null && !"".equals(uuid) && !"NULL".equals(uuid.toUpperCase())) {
					try {
						FileInputStream inputFile = new FileInputStream(filePath);//定义一个文件输入流，将文件采用流的方式存入内存
						byte[] buffer = new byte[SystemConstant.bufferSize];
						total = filePath.length() / SystemConstant.bufferSize;
						if (filePath.length() % SystemConstant.bufferSize != 0) {
							total += 1;
						}
						String fileName = filePath.getName();//获取文件的完整名称
						exp = fileName.substring(fileName.lastIndexOf("."));
						while ((lenth = inputFile.read(buffer)) != -1) {
							byte[] bufferRead = new byte[lenth];
							System.arraycopy(buffer, 0, bufferRead, 0, lenth);
							String fileSlice = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
							byteArrayList.add(fileSlice);
						}
						inputFile.close();
						// fileIndex is reset to 0 here and each reply advances it, so
						// uploadHandler sends slices 1, 2 and onward in order.
						fileIndex = 0;
						new UploadFileThread(uploadHandler, byteArrayList.get(fileIndex), uuid, exp, fileIndex, total).start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					stopProgressDialog();
					Toast.makeText(mContext, returnMessage, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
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

	/**
	 * Fetches the notice detail for the given id. It posts code 7 with the JSON, or -2 with a busy
	 * text when no reply came.
	 */
	class GetCheckTaskListInfoThread extends Thread {//获取检查通知书详情
		private Handler mHandler;
		private int checkNotificationId;

		public GetCheckTaskListInfoThread(Handler handler, int businessId) {
			mHandler = handler;
			checkNotificationId = businessId;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate2.do";
			HashMap<String, Object> paramsMap = new HashMap<>();
			HashMap<String, Object> stringMap = new HashMap<>();
			stringMap.put("methodCode", "getCheckNotificationDetail");
			stringMap.put("checkNotificationId", checkNotificationId);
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
	 * Sends one Base64 slice. sort goes out 1-based, so slice index 0 is sent as part 1 of total.
	 */
	class UploadFileThread extends Thread {//上传文件
		private Handler mHandler;
		private String fileSlice;
		private String uuid;
		private String exp;
		private int sort;
		private long total;

		public UploadFileThread(Handler handler, String fileSlice, String uuid, String exp, int sort, long total) {
			mHandler = handler;
			this.fileSlice = fileSlice;
			this.uuid = uuid;
			this.exp = exp;
			this.sort = sort;
			this.total = total;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate2.do";
			HashMap<String, Object> paramsMap = new HashMap<>();
			HashMap<String, Object> stringMap = new HashMap<>();
			stringMap.put("methodCode", "uploadAttachment");
			stringMap.put("fileSlice", fileSlice);
			stringMap.put("uuid", uuid);
			stringMap.put("exp", exp);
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
				// fileIndex is advanced on this worker thread before the reply is posted, so
				// uploadHandler reads the next slice index when it handles code 5.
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

	/**
	 * Asks the server for today's date in yyyy-MM-dd form, the same pattern the code 6 branch
	 * parses.
	 */
	class GetCurrentDateThread extends Thread {//获取当前日期
		private Handler mHandler;

		public GetCurrentDateThread(Handler handler) {
			mHandler = handler;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate2.do";
			HashMap<String, Object> paramsMap = new HashMap<>();
			HashMap<String, Object> stringMap = new HashMap<>();
			stringMap.put("methodCode", "getCurrentDate");
			stringMap.put("format", "yyyy-MM-dd");
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			// Nothing is posted when there is no reply, so currentDate quietly keeps its local
			// value.
			if (jsonObject != null) {
				Message message = Message.obtain();
				message.what = 6;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			}
		}
	}

}
