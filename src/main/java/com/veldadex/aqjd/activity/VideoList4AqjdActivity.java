/*
 * Lists locally stored videos found around an event's discovery time and lets the user pick one to
 * play, delete or upload to a remote service. onCreate reads an employee record and a time string
 * from the launching Intent, wires the buttons and handlers, and starts MyThread, which waits half
 * a second and posts to hd so that onTask builds the list on the UI thread. Which row is picked is
 * kept in the adapter's static list of boolean flags, which shares positions with videoList.
 * Upload runs in ComfirmAsynTask: it first posts the employee record, then sends the file as
 * Base64 slices through UploadFileThread, and closes the activity with an OK result on success.
 */
package com.veldadex.aqjd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.adapter.VideoList4AqjdAdapter;
import com.veldadex.aqjd.bean.EmployeeSafetyInfo4Aqjd;
import com.veldadex.aqjd.bean.VideoInfo4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.utils.Video4AqjdUtils;
import com.veldadex.aqjd.video.Video4AqjdPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoList4AqjdActivity extends Activity {
	private VideoList4AqjdAdapter adapter;
	private Button btSelectDelete;
	private Button btSelectUpload;
	private Button btSelectCancel;
	private Button btSelectPlay;
	private LinearLayout llLinearLayout;
	private ProgressBar pr_access_bar;

	private ListView videoListView;
	private Video4AqjdUtils videoData;
	/**
	 * Filled by onTask; positions match the adapter's selection flags, and delete removes from
	 * both at the same index.
	 */
	ArrayList<VideoInfo4Aqjd> videoList;
	public static boolean isFirstTime = true;
	Context context;
	EmployeeSafetyInfo4Aqjd employeeSafetyInfo4Aqjd;
	// 五个进度条
	Handler progresshandler1;
	Handler progresshandler2;
	Handler progresshandler3;
	Handler progresshandler4;
	Handler progresshandler5;
	/**
	 * Each progress handler sets its paired bar from msg.arg1 and logs msg.obj as a percent; both
	 * lists are filled in the same order, so handler k pairs with bar k.
	 */
	List<Handler> progresshandlerList = new ArrayList<Handler>(); // 进度条的Handler
																	// 集合
	private ProgressBar proBar1;
	private ProgressBar proBar2;
	private ProgressBar proBar3;
	private ProgressBar proBar4;
	private ProgressBar proBar5;
	List<ProgressBar> progressBarList = new ArrayList<ProgressBar>();
	/**
	 * While this is 0 or more, the back key asks before leaving; at -1 it exits at once.
	 */
	int index = -1; // 当前正在上传的文件
	String serverName = "";
	String localName = "";
	Handler handler; // 处理上传结果的Handler

	/**
	 * Pattern used to parse the "time" extra into videoTime.
	 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	Date videoTime = null;
	private String findTime;
	private int state; // 提交结果状态。-1：失败；1：成功

	private String returnMessage; // 提交结果信息
	// 文件碎片基本配置
	long total = -1;
	int lenth = -1;
	String uuid = "";
	String exp = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewlistview_aqjd);
		videoListView = (ListView) findViewById(R.id.listView1);
		pr_access_bar = (ProgressBar) findViewById(R.id.pr_confirm_video);
		context = this;
		// Record that the upload task fills with the chosen file's name and serialises to JSON.
		employeeSafetyInfo4Aqjd = (EmployeeSafetyInfo4Aqjd) getIntent()
				.getSerializableExtra("employeeSafetyInfo4Aqjd");
		// 上传进度的文件
		proBar1 = (ProgressBar) findViewById(R.id.proBar1);
		proBar2 = (ProgressBar) findViewById(R.id.proBar2);
		proBar3 = (ProgressBar) findViewById(R.id.proBar3);
		proBar4 = (ProgressBar) findViewById(R.id.proBar4);
		proBar5 = (ProgressBar) findViewById(R.id.proBar5);
		llLinearLayout = (LinearLayout) findViewById(R.id.ll_video);
		// 获取显示选中视频按钮
		btSelectDelete = (Button) findViewById(R.id.ll_video_delete);
		btSelectUpload = (Button) findViewById(R.id.ll_video_upload);
		btSelectCancel = (Button) findViewById(R.id.ll_video_cancel);
		btSelectPlay = (Button) findViewById(R.id.ll_video_play);
		// 获取事件发现时间
		findTime = getIntent().getStringExtra("time");
		// If parsing fails, videoTime stays null and that null is handed to the scan in onTask.
		try {
			videoTime = df.parse(findTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 进入视频列表,若视频列表无数据则显示正在检测视频目录
		// 检测检索视频线程
		new Thread(new MyThread()).start();
		initLister();

		// 处理上传结果的Handler
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					serverName = "";
					localName = "";
				}
				else {
					Toast.makeText(context, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		// 五个进度条
		progresshandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d("---------------上传进度", msg.obj + "%");
				proBar1.setProgress(msg.arg1);
			}
		};
		progresshandler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d("---------------上传进度", msg.obj + "%");
				proBar2.setProgress(msg.arg1);
			}
		};
		progresshandler3 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d("---------------上传进度", msg.obj + "%");
				proBar3.setProgress(msg.arg1);
			}
		};
		progresshandler4 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d("---------------上传进度", msg.obj + "%");
				proBar4.setProgress(msg.arg1);
			}
		};
		progresshandler5 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d("---------------上传进度", msg.obj + "%");
				proBar5.setProgress(msg.arg1);
			}
		};

		// 给handlerList集合中添加handler
		progresshandlerList.add(progresshandler1);
		progresshandlerList.add(progresshandler2);
		progresshandlerList.add(progresshandler3);
		progresshandlerList.add(progresshandler4);
		progresshandlerList.add(progresshandler5);
		// 进度条集合
		progressBarList.add(proBar1);
		progressBarList.add(proBar2);
		progressBarList.add(proBar3);
		progressBarList.add(proBar4);
		progressBarList.add(proBar5);

		// 选中的视频的点击事件
		btSelectDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						VideoList4AqjdActivity.this);
				builder.setMessage("是否确定删除视频");
				builder.setTitle("温馨提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Walks the adapter's selection flags and deletes each checked
								// position, then refreshes the list once after the loop.
								for (int i = 0; i < VideoList4AqjdAdapter
										.getListSelected().size(); i++) {
									// 如果发现该视频被选中
									if (VideoList4AqjdAdapter.getListSelected()
											.get(i)) {
										// 删除
										delete(i);
										Toast.makeText(
												VideoList4AqjdActivity.this,
												"删除成功", Toast.LENGTH_LONG)
												.show();
									}
								}
								dataChanged();
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				builder.create().show();
			}
		});
		btSelectUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = 0;
				// Finds the first checked position; when none is checked, i ends equal to the
				// size, which is what the test below checks.
				for (i = 0; i < VideoList4AqjdAdapter.getListSelected().size(); i++) {
					if (VideoList4AqjdAdapter.getListSelected().get(i)) {
						break;
					}
				}
				if (i < VideoList4AqjdAdapter.getListSelected().size()) {
					// The task gets only the position and reads videoList at that index on its
					// worker thread.
					new ComfirmAsynTask(i).execute();
				} else {
					Toast.makeText(context, "请先选择待上传视频",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		btSelectCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears every flag and hides the button bar, leaving no row selected.
				for (int i = 0; i < VideoList4AqjdAdapter.getListSelected()
						.size(); i++) {
					VideoList4AqjdAdapter.getListSelected().set(i, false);
				}
				dataChanged();
				llLinearLayout.setVisibility(View.GONE);

			}
		});
		btSelectPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = 0;
				for (i = 0; i < VideoList4AqjdAdapter.getListSelected().size(); i++) {
					if (VideoList4AqjdAdapter.getListSelected().get(i)) {
						break;
					}
				}
				if (i < VideoList4AqjdAdapter.getListSelected().size()) {
					Intent playIntent = new Intent(VideoList4AqjdActivity.this,
							Video4AqjdPlayer.class);
					// Relies on the selection flags sharing positions with videoList.
					String pathString = videoList.get(i).filePath;
					playIntent.putExtra("path", pathString);
					startActivity(playIntent);
				} else {
					Toast.makeText(context, "请先选择待播放视频",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	// 视频删除函数
	private void delete(int position) {
		// Deletes the file from storage if it is there, then drops the entry at the same position
		// from videoList and from the selection flags so both stay aligned; afterwards the button
		// bar is shown if any flag is still set and hidden otherwise.
		File file = new File(videoList.get(position).filePath);
		if (file.exists()) { // 如果文件确实存在的话
			file.delete();
		}
		videoList.remove(position);
		VideoList4AqjdAdapter.getListSelected().remove(position);
		int i;
		for (i = 0; i < VideoList4AqjdAdapter.getListSelected().size(); i++) {
			if (VideoList4AqjdAdapter.getListSelected().get(i)) {
				llLinearLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
		// i reaches the size only when the loop found no checked entry, which includes an empty
		// list.
		if (i == VideoList4AqjdAdapter.getListSelected().size()) {
			llLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新视频列表的数据
	 */
	private void dataChanged() {
		// 刷新界面
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs on the UI thread via hd. An adapter is created only when the scan finds videos; with an
	 * empty result the scanning text is hidden, a toast says nothing fell within the discovery
	 * time range, and no adapter is made.
	 */
	public void onTask() {

		videoData = new Video4AqjdUtils();
		videoData.setFindTime(videoTime);
		videoList = videoData.getVideoData(this);
		if (videoList.size() > 0) {
			adapter = new VideoList4AqjdAdapter(this, videoList);
			findViewById(R.id.textView2).setVisibility(View.GONE);
			videoListView.setAdapter(adapter);
		} else {
			findViewById(R.id.textView2).setVisibility(View.GONE);

			Toast.makeText(getApplicationContext(),
					"Sorry，未扫描到在发现时间范围内的视频", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 单击视频列表的监听事件
	 */
	private void initLister() {
		// A tap toggles the row's checkbox, clears every flag, and stores the new state at the
		// tapped position, so taps leave at most one row checked; the button bar follows that
		// state.
		videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				// The row view's tag must be the adapter's ViewHolder.
				VideoList4AqjdAdapter.ViewHolder holder = (VideoList4AqjdAdapter.ViewHolder) view.getTag();

				holder.selectVideo.toggle();// checkBox状态反转
				// 全部置为未选中
				for (int i = 0; i < VideoList4AqjdAdapter.getListSelected().size(); i++) {
					VideoList4AqjdAdapter.getListSelected().set(i, false);
				}
				// 更改被单击Item选择框的状态
				VideoList4AqjdAdapter.getListSelected().set(position, holder.selectVideo.isChecked());
				if (holder.selectVideo.isChecked()) {
					llLinearLayout.setVisibility(View.VISIBLE);
				} else {
					llLinearLayout.setVisibility(View.GONE);
				}
				// 刷新ListView，视频列表
				dataChanged();

			}
		});

	}

	/**
	 * Formats the current local time as year-month-day hour:minute with no zero padding, so month
	 * 3, day 5, hour 9 and minute 7 come out as 3-5 9:7 after the year.
	 */
	private String getDate() {
		// 获取当前系统时间
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar的月份从0开始
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));

		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		// 按照特定时间格式赋值
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins);

		return sbBuffer.toString();
	}

	/**
	 * 提交上传任务
	 */

	private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {
		/**
		 * Position of the chosen video in videoList, fixed when the task is built.
		 */
		private int number;

		public ComfirmAsynTask(int i) {
			number = i;
		}

		/**
		 * Runs off the UI thread in two stages: it posts the employee record, and only if the
		 * reply has success true does it read the file and send it slice by slice. Each path sets
		 * state and returnMessage for onPostExecute to show, and the return value is always null.
		 */
		protected String doInBackground(String... params) {
			try {
				// Only the file's name, not its path, goes into the record, together with media
				// type 2.
				employeeSafetyInfo4Aqjd.setFileName(new java.io.File(
						videoList.get(number).getFilePath()).getName());
				employeeSafetyInfo4Aqjd
						.setMediaType(2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String employeeSafetyInfoJson = new Gson()
					.toJson(employeeSafetyInfo4Aqjd);
			String path = "http://203.0.113.10:8797/file/proxyDate.do";
			// The body nests the method call in a "sql" map beside fixed code, login, where and
			// order entries; HttpUrlConnectionUtils sends it and exposes the parsed JSON reply.
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap.put("methodCode", "addEmployeeSafetyInfo");
			stringMap.put("employeeSafetyInfoJson", employeeSafetyInfoJson);
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login",
					"[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
					path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			if(jsonObject != null){
				try {
					// A reply without a success key counts as a failure with a generic message;
					// with success false, the server's msg is shown instead.
					boolean hasSuccess = jsonObject.has("success");
					if (hasSuccess) {
						boolean successMessage = jsonObject
								.getBoolean("success");
						if (successMessage) {
							String result = jsonObject.getString("msg");
							returnMessage = result;
							state = 1;
							// The reply must also carry msg and uuid, because getString throws
							// JSONException when a key is absent.
							uuid = jsonObject.getString("uuid");
							//开始文件上传
							try {
								File file = new File(videoList.get(number)
										.getFilePath());
								FileInputStream inputFile = new FileInputStream(file);
								byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
								// The slice count is the length divided by the buffer size,
								// rounded up: with a 1024-byte buffer a 2500-byte file gives 1 + 2
								// = 3, while a 2048-byte file divides evenly and gives 2. An empty
								// file gives 0, and the read loop then sends nothing.
								long total = 1 + file.length()
										/ SystemConstant4Aqjd.bufferSize;
								if (file.length() % SystemConstant4Aqjd.bufferSize == 0) {
									total = file.length()
											/ SystemConstant4Aqjd.bufferSize;
								}

								int i = 1;
								int length = -1;
								// read may fill less than the whole buffer, so only the first
								// length bytes are copied before Base64 encoding; NO_WRAP keeps
								// each slice on one line.
								while ((length = inputFile.read(buffer)) != -1) {
									byte[] bufferRead = new byte[length];
									System.arraycopy(buffer, 0, bufferRead, 0,
											length);
									String fileSlice = Base64.encodeToString(
											bufferRead, Base64.NO_WRAP);

									// sort counts up from 1 for each slice, and the id sent is the
									// msg string from the first reply.
									UploadFileThread uploadFileThread = new UploadFileThread(
											handler, fileSlice, "sign", result,
											i++, total);
									// run is called directly rather than start, so each slice is
									// sent on this worker thread and finishes before success is
									// checked and the next chunk is read.
									uploadFileThread.run();
									// A failed slice closes the file and jumps to the catch below,
									// which marks the whole upload as failed.
									if (!uploadFileThread.success) {
										inputFile.close();
										throw new Exception();
									}

								}
								inputFile.close();
							} catch (Exception e) {
								state = -1;
								returnMessage = "提交失败";
							}
							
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
			}else{
				// No parsed reply is treated as the server being busy.
				Message message = Message.obtain();
				message.what = -1;
				message.obj = "服务器忙，请稍后...";
				returnMessage = "服务器忙，请稍后...";
				state = -1;
			}
			return null;
		}
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// Runs on the UI thread. On success it shows the message, sets result -1
			// (Activity.RESULT_OK) for the caller and closes; on failure it only shows the
			// message, so the user can try again. The spinner shown in onPreExecute is hidden
			// either way.
			if (state == 1) {
				Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT)
						.show();
				setResult(-1);
				VideoList4AqjdActivity.this.finish();
			} else {
				Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT)
						.show();
			}
			pr_access_bar.setVisibility(View.GONE);
		}
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			pr_access_bar.setVisibility(View.VISIBLE);
		}
	}
/**
 * 上传文件线程处理类
 */
	class UploadFileThread extends Thread {
		private Handler mHandler;
		private String fileSlice;
		private String type;
		private String id;
		private int sort;
		private long total;
		/**
		 * Set at the end of run; true only for a non-null reply whose success is true, since
		 * optBoolean gives false when the key is missing.
		 */
		private boolean success;

		public UploadFileThread(Handler handler, String fileSlice, String type,
				String id, int sort, long total) {
			this.mHandler = handler;
			this.fileSlice = fileSlice;
			this.type = type;
			this.id = id;
			this.sort = sort;
			this.total = total;
		}

		public void run() {
			super.run();
			// Same endpoint and envelope as the record post, with methodCode "attachment" and the
			// slice, its type, id, position and count sent as strings.
			String path = "http://203.0.113.10:8797/file/proxyDate.do";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap.put("methodCode", "attachment");
			stringMap.put("fileSlice", fileSlice);
			stringMap.put("type", type);
			stringMap.put("id", id);
			stringMap.put("sort", String.valueOf(sort));
			stringMap.put("total", String.valueOf(total));
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login",
					"[\"10.192.111.79\",\"USER_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
					path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			success = jsonObject != null && jsonObject.optBoolean("success");
		}
	}

	/**
	 * Waits half a second off the UI thread, then sends what 1 to hd so the scan runs on the UI
	 * thread.
	 */
	class MyThread implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} // 线程暂停0.5秒，单位毫秒
			Message msg = new Message();
			msg.what = 1;
			hd.sendMessage(msg);// 发送消息
		}

	}

	/**
	 * A field, so it is created with the activity on the main thread; only what 1 starts onTask,
	 * and any other message is ignored.
	 */
	Handler hd = new Handler() {
		public void handleMessage(Message msg) { // 此方法在ui线程运行
			super.handleMessage(msg);
			if (msg.what == 1) {
				onTask();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retSuper = true;
		// Only the first back event counts, and held-key repeats fall through to the default
		// handling. With index at 0 or more a dialog asks before leaving; otherwise the activity
		// closes at once. Returning true marks the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (index >= 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				builder.setTitle("上传中断提示")
						.setMessage("中断文件上传并退出")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create(); // 创建AlertDialog对象
				AlertDialog alertDialog = builder.create();
				// 显示对话框
				alertDialog.show();
			} else {
				finish();
			}

		} else {
			retSuper = super.onKeyDown(keyCode, event);
		}
		return retSuper;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

}
