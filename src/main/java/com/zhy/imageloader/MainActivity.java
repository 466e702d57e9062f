/*
 * Lets the user pick JPEG and PNG photos from external storage whose modification time falls
 * within half an hour of a time passed in the launching intent. It then uploads the chosen files
 * over FTP and submits a problem record that refers to them. onCreate parses that time, wires the
 * views, starts a background media scan and defines two UI handlers; the scan thread posts to
 * mHandler, which fills the grid and builds the folder popup. Confirming a submission starts one
 * upload thread per selected image, and each FtpTask reports back through finishTask. When the
 * shared uploadNumber counter reaches zero, MySendMessageThread posts the record and reports
 * through handler, which shows the result and finishes the activity with RESULT_OK.
 */
package com.zhy.imageloader;

import AsyncTask.FtpTask;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.activity.BaseActivity;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.dormemex.record.MessageEntity;
import com.widget.util.FileName;
import com.widget.util.ProblemType;
import com.widget.util.USERInfo;
import com.widget.util.VALIDATEUser;
import com.zhy.bean.ImageFloder;

import ftp.ContinueFTP;
import ftp.ServerConfig;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the folder popup's selection callback (selected) and the FTP task's completion
 * callback (finishTask).
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak", "InflateParams" })
public class MainActivity extends BaseActivity implements
		ListImageDirPopupWindow.OnImageDirSelected, FtpTask.NetObserve {

	private ProgressDialog mProgressDialog;

	// Paths of every image that passed the time-window filter, in scan order; every adapter this
	// class builds is given this same list.
	private List<String> mImgs = new ArrayList<String>();

	private GridView mGirdView;
	private MyAdapter mAdapter;

	/**
	 * 图片数量最多的文件夹
	 */
	private File mImgDir;
	/**
	 * 已扫描过的文件夹路径
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();

	/**
	 * 扫描拿到所有的图片文件夹
	 */
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();

	private LinearLayout mBottomLy;

	private TextView mChooseDir;
	private TextView mImageCount;
	private TextView mImageAcqiure;
	private TextView mImagePreview;

	// During the scan this is a running count that restarts at 1 whenever a new folder is seen;
	// after the scan, data2View overwrites it with the total number of matched images.
	int totalCount = 0;

	private int mScreenHeight;

	private ListImageDirPopupWindow mListImageDirPopupWindow;

	// The "time" extra must match this pattern; when parsing throws ParseException, pictureTime
	// stays null.
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// Centre of the plus or minus 30 minute window that decides which images are listed.
	Date pictureTime = null;

	Context context;

	// Receives the final submission result from MySendMessageThread: what 1 means success, -1
	// means the server answered with success false, -2 means no JSON or an exception; obj is
	// always the text to show.
	Handler handler;

	private String findTime;
	// Incremented once for every image queued for upload, across all submissions.
	int index = -1;

	// Comma-terminated list of server-side base names (random prefix plus local name, extension
	// removed), built while uploads are queued; the last comma is dropped when sent, and the list
	// is cleared after a successful submission.
	String serverName = "";
	// Comma-terminated list of local file names, kept in the same order as serverName so the two
	// lists pair up by position.
	String localName = "";

	private ProgressDialog mpDialog;
	
	// Each upload thread overwrites this, so it only references the client created last.
	private ContinueFTP ftp_2;
	Handler progresshandler;
	
	// Set to the number of selected images when a submission is confirmed and decremented in
	// finishTask; the record is sent when it reaches zero. Being static, it is shared by all
	// instances.
	static int uploadNumber = 0;//记录上传图片的数量，用于判断是否再次进行上次或提交问题操作
	
	/**
	 * 图片数量最多的文件夹中的图片数量
	 */
	private int mPicsSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_image);
		context = this;

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenHeight = outMetrics.heightPixels;

		// Event time from the launching intent; it decides which photos are shown.
		findTime = getIntent().getStringExtra("time");// 哪一次事件进来的相机

		try {
			// Must run before getImages, because the scan thread compares every file's timestamp
			// against pictureTime.
			pictureTime = df.parse(findTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		initView();
		getImages();
		initEvent();

		// Runs on the UI thread: it first removes the upload spinner, then shows the server or
		// error message in a dialog that cannot be cancelled.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (mpDialog != null) {
					mpDialog.cancel();
					mpDialog = null;
				}
				// Clearing the name lists only on success means a failed submission keeps its
				// names; a later submit appends to them.
				if (msg.what == 1) {
					serverName = "";
					localName = ""; // 上传成功后清空
				}
				
				String messageString=(String)msg.obj;
				final AlertDialog.Builder builder=new AlertDialog.Builder(context);
				builder.setTitle("信息上传提示").setMessage(messageString).setCancelable(false).setPositiveButton("确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons set RESULT_OK and finish, so the activity closes the same
						// way whatever the user taps.
						Intent mIntent = new Intent();
						setResult(RESULT_OK, mIntent);
						MainActivity.this.finish();
						
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mIntent = new Intent();
						setResult(RESULT_OK, mIntent);
						MainActivity.this.finish();					
					}
				}).create();
				AlertDialog alertDialog=builder.create();
				alertDialog.show();
			}
		};
		
		progresshandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				// Upload progress is only logged as a percentage; nothing on screen changes.
				Log.d("---------------上传进度", msg.obj+"%");
			}
		};
	}

	/**
	 * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中
	 */
	private void getImages() {
		// Without mounted external storage the scan is skipped, so mHandler never fires and the
		// grid and folder popup are never filled.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

		// The scan runs off the UI thread; its results reach the UI only through message 0x110 to
		// mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String firstImage = null;
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = MainActivity.this
						.getContentResolver();
				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);
				Log.e("TAG", mCursor.getCount() + "");

				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					Log.e("TAG", path);

					// A file is kept if its lastModified lies within 1000*60*30 = 1,800,000 ms on
					// either side of pictureTime; for an event at 10:00, files modified from 09:30
					// to 10:30 inclusive pass.
					if (new File(path).getAbsoluteFile().lastModified() <= pictureTime
							.getTime() + 1000L * 60 * 30
							&& new File(path).getAbsoluteFile().lastModified() >= pictureTime
									.getTime() - 1000L * 60 * 30) {
						// 获取该图片的父路径名
						if (firstImage == null) {
							firstImage = path;
						}
						File parentFile = new File(path).getParentFile();// 发现的时间不一定是按拍照的时间来的
						// Files with no parent directory are skipped before they are counted or
						// added to mImgs.
						if (parentFile == null) {
							continue;
						}
						String dirPath = parentFile.getAbsolutePath();

						// Known folder: its ImageFloder count is raised by one, and totalCount
						// keeps counting from the last new folder.
						if (mDirPaths.contains(dirPath)) {
							totalCount++;
							for (int i = 0; i < mImageFloders.size(); i++) {
								if (mImageFloders.get(i).getDir()
										.equals(dirPath)) {
									int k = mImageFloders.get(i).getCount();
									mImageFloders.get(i).setCount(k + 1);
								}
							}
						} else {
							// New folder: it is registered with count 1 and its first matching
							// path becomes the folder's first image.
							totalCount = 0;
							totalCount++;
							mDirPaths.add(dirPath);
							// 初始化imageFloder
							ImageFloder imageFloder = new ImageFloder();
							imageFloder.setDir(dirPath);
							imageFloder.setFirstImagePath(path);// mFirstImagePath记录该路径下的第一张图片
							imageFloder.setCount(totalCount);
							mImageFloders.add(imageFloder);
						}

						// mPicsSize and mImgDir follow the largest totalCount reached; mImgDir
						// stays null only when no image matched, which data2View treats as nothing
						// found.
						if (totalCount > mPicsSize) {
							mPicsSize = totalCount;
							mImgDir = parentFile;// mImgDir中存放着排在最前面的那个文件夹名，
						}
						// Every matching path is added here, whatever its folder.
						mImgs.add(path);// 为当前的adpter准备

					}
				}

				mCursor.close();

				// 扫描完成，辅助的HashSet也就可以释放内存了
				mDirPaths = null;

				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(0x110);

			}
		}).start();
	}

	/**
	 * 为View绑定数据
	 */
	private void data2View() {
		// A null mImgDir means the scan matched nothing inside the time window, so no adapter is
		// created and the submit and preview buttons keep showing their select-first toasts.
		if (mImgDir == null) {
			Toast.makeText(getApplicationContext(), "Sorry，未扫描到在发现时间范围内的图片",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Passes null as the directory, unlike selected, which passes the chosen folder's path.
		mAdapter = new MyAdapter(getApplicationContext(), mImgs,
				R.layout.grid_item_image, null);
		mGirdView.setAdapter(mAdapter);
		totalCount = mImgs.size();
		mImageCount.setText(totalCount + "张");

	}

	/**
	 * 初始化展示文件夹的popupWindw
	 */

	@SuppressLint("InflateParams")
	private void initListDirPopupWindw() {
		// The popup spans the full width and 70% of the screen height; for example, a 1920 px
		// screen gives (int)(1920 * 0.7) = 1344 px.
		mListImageDirPopupWindow = new ListImageDirPopupWindow(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7),
				mImageFloders, LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.list_dir, null));

		mListImageDirPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// 恢复背景亮度
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						// Undoes the 0.3 dimming applied when the popup is opened from mChooseDir.
						lp.alpha = 1.0f;
						getWindow().setAttributes(lp);
					}
				});
		// 设置选择文件夹的回调
		mListImageDirPopupWindow.setOnImageDirSelected(this);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);

		mImageAcqiure = (TextView) findViewById(R.id.id_acquire_select);
		mImagePreview = (TextView) findViewById(R.id.id_preview_select);
		mBottomLy = (LinearLayout) findViewById(R.id.id_bottom_ly);

	}

	private void initEvent() {
		// 弹出文件夹列表，并调暗背景
		mChooseDir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup exists only after the scan finishes and mHandler has built it, so taps
				// before then do nothing.
				if (mListImageDirPopupWindow != null) {
					mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = .3f;
					getWindow().setAttributes(lp);
				}
			}
		});

		mImageAcqiure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MyAdapter.mSelectedImage is a static selection list read directly here, and
				// again in the loop below.
				if (mAdapter != null && MyAdapter.mSelectedImage.size() > 0) {
					// 提交问题前对问题进行确认提示
					SpannableStringBuilder spanStrContent = new SpannableStringBuilder(
							"提交问题后将无法修改删除");
					ForegroundColorSpan span = new ForegroundColorSpan(
							Color.argb(255, 255, 0, 0));
					// Colours the whole warning text red (ARGB 255, 255, 0, 0).
					spanStrContent.setSpan(span, 0,
							"提交问题后将无法修改删除".length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
					dialogBuilder.setMessage(spanStrContent);
					dialogBuilder.setTitle("提交问题确认提示");
					dialogBuilder.setCancelable(false);
					dialogBuilder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									
									// This spinner cannot be cancelled and stays up until handler
									// receives a final result.
									mpDialog = new ProgressDialog(context);
									mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									mpDialog.setTitle("上传图片提示");
									mpDialog.setMessage("努力上传图片中,请稍后...");
									mpDialog.setIndeterminate(false);
									mpDialog.setCancelable(false);
									mpDialog.show();
									// Set before any upload thread starts, so the finishTask
									// countdown covers every selected image.
									uploadNumber=MyAdapter.mSelectedImage.size();
									for (int i = 0; i < MyAdapter.mSelectedImage
											.size(); i++) {
										index++;
										// 生成图片消息实体
										MessageEntity entity = new MessageEntity();
										entity.setDate(getDate());
										entity.setName(USERInfo.userName);
										entity.setMsgType(1,
												false);

										String pathString = MyAdapter.mSelectedImage
												.get(i);// 把选择图片的路径存放进去
										// Default remote name of 12 random characters plus ".jpg";
										// if the local file exists, it is replaced by 12 random
										// characters followed by the local file name.
										String serverTemp = FileName.getRandomString(12) + ".jpg";
										String serverPath = "/android/wtgl_zgb/"+ serverTemp;

										File pictureFile = new File(pathString);
										if (pictureFile.exists()) {
											serverTemp = FileName.getRandomString(12)+ pictureFile.getName();
											serverPath = "/android/wtgl_zgb/" + serverTemp;
										}

										// Everything from the last dot is cut off; for example, a
										// remote name of twelve random characters followed by
										// IMG_1.jpg is appended as those characters, IMG_1 and a
										// comma.
										serverName = serverName+ serverTemp.substring(0, serverTemp.lastIndexOf("."))+ ",";
										localName = localName + pictureFile.getName()+ ",";

										entity.setImagePath(pathString,
												serverPath);
										// The entity carries its position in the selection, so its
										// FtpTask result can be matched to an image.
										entity.setIndex(i);
										// Each image gets its own thread; all of them share the UI
										// handler for error reports.
										MySendPictureFileThread mySendPFThread = new MySendPictureFileThread(
												entity, serverPath, pathString,
												i, handler);
										mySendPFThread.start();
									}
								}
							});
					dialogBuilder
							.setNegativeButton("取消",
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					AlertDialog aDialog = dialogBuilder.create();
					aDialog.show();
				} else if (mAdapter == null
						|| MyAdapter.mSelectedImage.size() <= 0) {
					Toast.makeText(getApplicationContext(), "请先选择待提交图片",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});

		mImagePreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdapter != null && MyAdapter.mSelectedImage.size() > 0) {
					Intent mIntentImageZoom = new Intent(MainActivity.this,
							ImageZoomActivity.class);
					startActivity(mIntentImageZoom);
				} else if (mAdapter == null
						|| MyAdapter.mSelectedImage.size() <= 0) {
					Toast.makeText(getApplicationContext(), "请先选择待预览图片",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}

	// Builds "year-month-day hour:minute" without zero padding; for example, month 3, day 9 at
	// 14:05 gives "3-9 14:5" after the year.
	private String getDate() {
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH从0开始
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins);
		return sbBuffer.toString();
	}

	// Runs on the UI thread when the scan posts 0x110. It dismisses the loading dialog before
	// binding data, and builds the popup last, so the popup only ever holds the completed folder
	// list.
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			mProgressDialog.dismiss();

			// 为View绑定数据
			data2View();

			// 初始化展示文件夹的popupWindw
			initListDirPopupWindw();
		}
	};

	/**
	 * 选择查看器中的图片列表
	 */
	@Override
	public void selected(ImageFloder floder) {
		// Rebuilds the adapter with the chosen folder's path, shows that folder's count and name,
		// then closes the popup, which restores the window brightness.
		mImgDir = new File(floder.getDir());

		mAdapter = new MyAdapter(getApplicationContext(), mImgs,
				R.layout.grid_item_image, mImgDir.getAbsolutePath());

		mGirdView.setAdapter(mAdapter);
		mImageCount.setText(floder.getCount() + "张");
		mChooseDir.setText(floder.getName());
		mListImageDirPopupWindow.dismiss();

	}

	@Override
	public void finishTask(Object userData) {
		// Called once per finished FtpTask; a null entity is ignored and does not count toward the
		// total.
		MessageEntity entity = (MessageEntity) userData;
		if (entity != null) {
			// The counter goes down whether the upload succeeded or failed, and never below zero.
			if(uploadNumber>0){
			    uploadNumber--;	
			}
			if (uploadNumber <= 0) { //当最后一张图片 无论成功失败 均执行
				if (VALIDATEUser.personId != null) {
					// Drops the trailing comma from each name list; both lists hold at least one
					// entry, because every queued image appends one.
					MySendMessageThread mySendMessageThread = new MySendMessageThread(
							localName.substring(0, localName.length() - 1),
							serverName.substring(0, serverName.length() - 1),
							handler);
					mySendMessageThread.start();
				} else {
					Toast.makeText(MainActivity.this,
							"无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
				}
			}	
		}

	}

	/**
	 * 向服务器发送信息
	 */
	class MySendMessageThread extends Thread {
		private String localName;
		private String serverName;
		private Handler uiHandler;

		public MySendMessageThread(String localName, String serverName,
				Handler handler) {
			this.localName = localName;
			this.serverName = serverName;
			this.uiHandler = handler;

		}

		/**
		 * Fills the request parameters from the current user and the static problem description,
		 * posts them, and reduces every outcome to one message for uiHandler.
		 */
		public void run() {
			super.run();

			try {
				// 连接NetConnectService
				NetConnectService netConnectService = new NetConnectService();
				netConnectService.setEntityParams("userName",
						VALIDATEUser.getUserName());
				netConnectService.setEntityParams("personId",
						VALIDATEUser.getPersonId());
				netConnectService.setEntityParams("unitName",
						VALIDATEUser.getUnitName());
				netConnectService.setEntityParams("unitId",
						VALIDATEUser.getUnitId());
				netConnectService.setEntityParams("allUnitName",
						VALIDATEUser.getAllUnitName());
				netConnectService.setEntityParams("versionType",
						ProblemType.checkProblemDescription.getProblemVersion());
				// emergencyInfo is sent only when the problem version is "1".
				if (ProblemType.checkProblemDescription.getProblemVersion()
						.equals("1")) {
					netConnectService
							.setEntityParams(
									"emergencyInfo",
									ProblemType.checkProblemDescription
											.getEmergencyInfo());
				}

				netConnectService.setEntityParams("type",
						String.valueOf(ProblemType.checkProblemDescription
								.getProblemType()));
				netConnectService
						.setEntityParams(
								"professionType",
								String.valueOf(ProblemType.checkProblemDescription
										.getProfessionType()));
				netConnectService
						.setEntityParams(
								"professionTypeName",
								String.valueOf(ProblemType.checkProblemDescription
										.getProfessionName()));
				netConnectService
						.setEntityParams(
								"category",
								String.valueOf(ProblemType.checkProblemDescription
										.getProblemCategoryId()));
				netConnectService
						.setEntityParams(
								"categoryName",
								ProblemType.checkProblemDescription
										.getProblemCategoryAllName());
				netConnectService
						.setEntityParams(
								"categoryAllName",
								ProblemType.checkProblemDescription
										.getProblemCategoryAllName());

				netConnectService.setEntityParams("address",
						ProblemType.checkProblemDescription.getFindPlace());
				netConnectService.setEntityParams("dateTime",
						ProblemType.checkProblemDescription.getFindTime());
				netConnectService.setEntityParams("idCard",
						VALIDATEUser.getIdCard());
				// fileName and uuidName are comma-separated lists that pair up by position.
				netConnectService.setEntityParams("fileName", localName);
				netConnectService.setEntityParams("uuidName", serverName);
				netConnectService
						.setEntityParams(
								"description",
								ProblemType.checkProblemDescription
										.getDescription());
				netConnectService.setEntityParams("mediaType",
						String.valueOf(1));

				String sendMessageUrl = "http://203.0.113.10:8298/WTGL/mobile/addProblemRecord.do?verifyCode=YOUR_VERIFY_CODE";
				netConnectService.connect(sendMessageUrl);
				netConnectService.parse();
				JSONObject jo = netConnectService.getJSONObject();

				// A response with no JSON object is reported the same way as a network exception,
				// with what -2.
				if (jo != null) {
					boolean success = jo.getBoolean("success");
					if (success) {

						Message sendmsg=Message.obtain();
						sendmsg.what=1;
						// Both success and refusal forward the server's "msg" text for the dialog.
						sendmsg.obj=jo.getString("msg");
						uiHandler.sendMessage(sendmsg);
					} else {
				     Message sendmsg=Message.obtain();
				     sendmsg.what=-1;
				     sendmsg.obj=jo.getString("msg");
					 uiHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg=Message.obtain();
					sendmsg.what=-2;
					sendmsg.obj="上传信息失败,请检测网络是否正常!";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				Message sendmsg=Message.obtain();
			     sendmsg.what=-2;
			     sendmsg.obj="上传信息失败,请检测网络是否正常!";
				 uiHandler.sendMessage(sendmsg);
				 System.out.println(e1.getMessage());
			}
		}

	}

	/**
	 * 向服务器发送图片文件信息
	 */
	class MySendPictureFileThread extends Thread {
		private MessageEntity entity;
		private String serverPath;
		private String pathString;
		private int index;
		private Handler uiHandler;

		public MySendPictureFileThread(MessageEntity messageEntity,
				String serverPath, String pathString, int index, Handler handler) {
			this.entity = messageEntity;
			this.serverPath = serverPath;
			this.pathString = pathString;
			this.index = index;
			this.uiHandler = handler;
		}

		@Override
		public void run() {
			// Creates a fresh FTP client that reports progress to progresshandler, configures an
			// FtpTask with the ServerConfig credentials, the remote path and the local path, then
			// runs it with the entity. Completion returns through finishTask, because this
			// activity is passed as the observer.
			super.run();
			try {	
				ftp_2=new ContinueFTP(context, progresshandler);
				FtpTask ftpTask = new FtpTask();
				ftpTask.setServerInf(ServerConfig.ftpServer,
						ServerConfig.ftpPort, ServerConfig.ftpUserName,
						ServerConfig.ftpUserPassword);
				ftpTask.setLoadFile(MainActivity.this,ftp_2,true, serverPath, pathString);
				ftpTask.execute(entity);
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg=Message.obtain();
			     sendmsg.what=-2;
			     sendmsg.obj="上传视频失败,请检测网络是否正常!";
				 uiHandler.sendMessage(sendmsg);
				 System.out.println(e.getMessage());
			}
		}

	}
}
