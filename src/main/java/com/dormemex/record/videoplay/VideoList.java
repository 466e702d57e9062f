/*
 * Shows the local videos found for the time passed in the "time" extra and lets the user play,
 * delete or upload one of them, with at most five uploads running at once. onCreate parses the
 * time and starts MyThread, which posts to hd after a delay so that onTask loads the list on the
 * main thread. The selection state lives in the static list from
 * VideoListAdapter.getListSelected(), whose positions match videoList; the item click listener,
 * the buttons and delete all read or change it. Each upload takes a free progress bar slot and
 * runs MySendVideoFileThread, whose FtpTask reports back through finishTask. When the last running
 * upload ends, finishTask sends the collected file names with MySendMessageThread, and the reply
 * arrives in handler as a dialog that closes the activity.
 */
package com.dormemex.record.videoplay;

import AsyncTask.FtpTask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.dormemex.record.MessageEntity;
import com.veldadex.zgjc.adapter.VideoListAdapter;
import com.veldadex.zgjc.bean.VideoInfo;
import com.veldadex.zgjc.utils.VideoUtils;
import com.widget.util.FileName;
import com.widget.util.ProblemType;
import com.widget.util.USERInfo;
import com.widget.util.VALIDATEUser;

import ftp.ContinueFTP;
import ftp.ServerConfig;

import io.vov.vitamio.demo.VideoViewDemo;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.json.JSONObject;

@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class VideoList extends Activity implements FtpTask.NetObserve {
	// Set to this in onCreate and used as the owner for dialogs, toasts and every ContinueFTP.
	Context context = null;
	private ListView videoListView = null;
	private VideoUtils videoData = null;
	// Bar n is driven by progresshandler n; both lists below keep that pairing by position.
	private ProgressBar proBar1, proBar2, proBar3, proBar4, proBar5;
	private Button btSelectDelete, btSelectUpload, btSelectCancel,
			btSelectPlay;
	MySendFileThread th = null;// 上传图片线程
	Handler handler;
	Handler progresshandler1, progresshandler2, progresshandler3,
			progresshandler4, progresshandler5;// 上传进度
	// Replaced by each upload thread with an instance bound to that upload's progress handler.
	private ContinueFTP ftp_2;
	// Position i here matches position i in progressBarList, so a slot number picks both the
	// handler and the bar it updates.
	List<Handler> progresshandlerList = new ArrayList<Handler>();
	List<ProgressBar> progressBarList = new ArrayList<ProgressBar>();
	public static boolean isFirstTime = true;
	private LinearLayout llLinearLayout;

	// Running uploads minus one: -1 means none, 0 means one, 4 means five. It goes up when an
	// upload starts and down in finishTask.
	int index = -1;// 选择发送多条信息功能
	// Collects one server base name per upload, each followed by a comma, for example "Ra,Rb,".
	// finishTask cuts the trailing comma and handler clears it after a success.
	String serverName = "";// 控制发送多条信息功能
	String localName = "";// 控制发送多条信息功能
	// Parses the "time" extra using the year-month-day hour:minute pattern.
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 格式化时间
	// Stays null if parsing throws ParseException and is passed to VideoUtils as it is.
	Date videoTime = null;
	// Filled by onTask; index i here is index i in the adapter's selection list.
	ArrayList<VideoInfo> videoList;
	VideoListAdapter adapter;
	private String findTime;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewlistview);
		videoListView = (ListView) findViewById(R.id.listView1);
		context = this;
		proBar1 = (ProgressBar) findViewById(R.id.proBar1);
		proBar2 = (ProgressBar) findViewById(R.id.proBar2);
		proBar3 = (ProgressBar) findViewById(R.id.proBar3);
		proBar4 = (ProgressBar) findViewById(R.id.proBar4);
		proBar5 = (ProgressBar) findViewById(R.id.proBar5);
		llLinearLayout = (LinearLayout) findViewById(R.id.ll_video);
		btSelectDelete = (Button) findViewById(R.id.ll_video_delete);
		btSelectUpload = (Button) findViewById(R.id.ll_video_upload);
		btSelectCancel = (Button) findViewById(R.id.ll_video_cancel);
		btSelectPlay = (Button) findViewById(R.id.ll_video_play);
		//查询时间戳
		findTime = getIntent().getStringExtra("time");
		// A ParseException is only printed, so loading still runs with videoTime left null.
		try {
			videoTime = df.parse(findTime);
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		// videoList and adapter stay null until hd runs onTask about 500 ms later.
		new Thread(new MyThread()).start();
		initLister();
		// Receives results from the send threads: what 1 means success, -1 means the server
		// refused, -2 means a network or other failure. obj is always the message text.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only a success clears the collected names, so the next batch starts empty.
				if (msg.what == 1) {
					serverName = "";
					localName = "";
				}
				String msgDate = (String) msg.obj;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("信息上传提示");
				builder.setMessage(msgDate);
				builder.setCancelable(false);
				// All three buttons do the same thing: set RESULT_OK and finish, so any result
				// ends the screen.
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								Intent intent = new Intent();
								VideoList.this.setResult(RESULT_OK,
										intent);
			                    VideoList.this.finish();
							}

						});
				builder.setNeutralButton("退出",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								VideoList.this.setResult(RESULT_OK,
										intent);
			                    VideoList.this.finish();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								VideoList.this.setResult(RESULT_OK,
										intent);
			                    VideoList.this.finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		};
		// 上传进度
		progresshandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d("---------------上传进度", msg.obj + "%");
				proBar1.setProgress(msg.arg1);
			}
		};
		// 上传进度
		progresshandler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d("---------------上传进度", msg.obj + "%");
				proBar2.setProgress(msg.arg1);
			}
		};
		// 上传进度
		progresshandler3 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d("---------------上传进度", msg.obj + "%");
				proBar3.setProgress(msg.arg1);
			}
		};
		// 上传进度
		progresshandler4 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d("---------------上传进度", msg.obj + "%");
				proBar4.setProgress(msg.arg1);
			}
		};
		// 上传进度
		progresshandler5 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d("---------------上传进度", msg.obj + "%");
				proBar5.setProgress(msg.arg1);
			}
		};

		// Bound to slot 0 here; each upload thread overwrites it before use.
		ftp_2 = new ContinueFTP(context, progresshandler1);
		// Adding order fixes the slot numbers: handler i pairs with bar i below.
		progresshandlerList.add(progresshandler1);
		progresshandlerList.add(progresshandler2);
		progresshandlerList.add(progresshandler3);
		progresshandlerList.add(progresshandler4);
		progresshandlerList.add(progresshandler5);
		progressBarList.add(proBar1);
		progressBarList.add(proBar2);
		progressBarList.add(proBar3);
		progressBarList.add(proBar4);
		progressBarList.add(proBar5);

		// 监听删除事件
		btSelectDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(VideoList.this);
				builder.setMessage("是否确定删除视频");
				builder.setTitle("温馨提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The item click listener clears every other entry, so at most one
								// entry is true and this loop deletes a single video.
								for (int i = 0; i < VideoListAdapter
										.getListSelected().size(); i++) {
									if (VideoListAdapter.getListSelected().get(
											i) == true) {
										delete(i);
										Toast.makeText(VideoList.this, "删除成功", Toast.LENGTH_LONG).show();
									}
								}
								// Redraws the list after delete has changed both lists.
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

		// 监听上传事件
		btSelectUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null personId means no login, and the upload is refused.
				if (VALIDATEUser.personId != null) {
					// Five uploads are already running and all five bars are in use.
					if (index == 4) {
						Toast.makeText(context, "最大只能同时上传五个文件", Toast.LENGTH_SHORT).show();
					} else {
						// Only the first upload of a batch asks for confirmation, with a red
						// warning that submitted problems can't be changed; uploads added while
						// others run start at once.
						if (index == -1) {
							String aString = "提交问题后将无法修改删除";
							SpannableStringBuilder spanStrContent = new SpannableStringBuilder(
									aString);
							// Opaque red over the whole text.
							int red = Color.argb(255, 255, 0, 0);
							ForegroundColorSpan colorSpan = new ForegroundColorSpan(
									red);
							spanStrContent.setSpan(colorSpan, 0, aString
									.length(),
									Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage(spanStrContent);
							builder.setTitle("提交问题确认提示");
							builder.setCancelable(false);
							builder.setPositiveButton("确定",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// Raised before the thread starts so that the
											// decrement in finishTask balances it.
											index++;
											MessageEntity entity = new MessageEntity();
											entity.setDate(getDate());
											entity.setName(USERInfo.userName);
											entity.setMsgType(3,false);
											// j is the first selected position and stays 0 if
											// nothing is selected, so the first video is then
											// uploaded.
											int j = 0;
											for (int i = 0; i < VideoListAdapter
													.getListSelected().size(); i++) {
												if (VideoListAdapter
														.getListSelected().get(
																i) == true) {
													j = i;
													break;
												}
											}

											String path = videoList.get(j).filePath;
											
											// The fallback name is 12 random characters plus
											// ".3gp". If the file exists, the random prefix goes
											// in front of its own name instead: for "v1.3gp" and
											// prefix R the result is "Rv1.3gp".
											String videoName = FileName.getRandomString(12)+ ".3gp";
											String uuidName = "/android/wtgl_zgb/"
													+ videoName;
											File videoFile = new File(path);
											if (videoFile.exists()) {
												videoName = FileName.getRandomString(12) + videoFile.getName();
												uuidName = "/android/wtgl_zgb/"
														+ videoName;
											}
											// For that example serverName gains "Rv1," (extension
											// dropped) and localName gains "v1.3gp,", so both
											// lists keep the same order.
											serverName += videoName.substring(0, videoName.lastIndexOf("."))+ ",";
											localName += videoFile.getName()+ ",";
											entity.setImagePath(path, uuidName);
											// 查找空闲的进度条，找不到时 i 为进度条总数
											int i;
											for (i = 0; i < progressBarList
													.size(); i++) {
												if (progressBarList.get(i)
														.getVisibility() == View.GONE
														) {
													progressBarList
															.get(i)
															.setVisibility(
																	View.VISIBLE);
													progressBarList.get(i)
															.setProgress(0);
													break;
												}
											}
											// The slot travels with the entity so that finishTask
											// hides the matching bar.
											entity.setIndex(i);
											new MySendVideoFileThread(entity,
													uuidName, path, i,
													handler).start();
										}
									});
							builder.setNegativeButton("取消",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						} else {
							// Same steps as the confirmed path above, without the dialog.
							if (index >= 0) {
								index++;
								MessageEntity entity = new MessageEntity();
								entity.setDate(getDate());
								entity.setName(USERInfo.userName);
								entity.setMsgType(3,false);
								int j = 0;
								for (int i = 0; i < VideoListAdapter
										.getListSelected().size(); i++) {
									if (VideoListAdapter.getListSelected().get(
											i) == true) {
										j = i;
										break;
									}
								}
								String path = videoList.get(j).filePath;
								String videoName = FileName.getRandomString(12) + ".3gp";
								String uuidName = "/android/wtgl_zgb/"
										+ videoName;
								File videoFile = new File(path);
								if (videoFile.exists()) {
									videoName = FileName.getRandomString(12) + videoFile.getName();
									uuidName = "/android/wtgl_zgb/" + videoName;
								}
								serverName += videoName.substring(0, videoName.lastIndexOf("."))+ ",";
								localName += videoFile.getName()+ ",";
								entity.setImagePath(path, uuidName);
								// 查找空闲的进度条，找不到时 i 为进度条总数
								int i;
								for (i = 0; i < progressBarList.size(); i++) {
									if (progressBarList.get(i).getVisibility() == View.GONE) {
										progressBarList.get(i).setVisibility(
												View.VISIBLE);
										progressBarList.get(i).setProgress(0);
										break;
									}
								}
								entity.setIndex(i);
								new MySendVideoFileThread(entity, uuidName,
										path, i, handler).start();
							}
						}
					}
				} else {
					Toast.makeText(VideoList.this, "无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 监听取消事件
		btSelectCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears every selection and hides the action bar, so no video stays marked.
				for (int i = 0; i < VideoListAdapter.getListSelected().size(); i++) {
					VideoListAdapter.getListSelected().set(i, false);
				}
				dataChanged();
				llLinearLayout.setVisibility(View.GONE);
			}
		});
		
		btSelectPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Moves playTo to the first selected position, or to the list size if none is
			    // selected.
			    int playTo=0;
			    while (playTo < VideoListAdapter.getListSelected().size()
			    		&& !VideoListAdapter.getListSelected().get(playTo)) {
			    	playTo++;
			    }
				if(playTo<VideoListAdapter.getListSelected().size())
				{
					// 调用内嵌视频播放器
					Intent intent = new Intent(VideoList.this, VideoViewDemo.class);
					String path=videoList.get(playTo).filePath;
				    intent.putExtra("path", path);
				    startActivity(intent);
				}
				else
				{
					Toast.makeText(context, "请先选择待播放视频", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// Deletes the file if it exists, then removes the same position from videoList and the
	// selection list so their indices stay aligned. It then shows the action bar if any entry is
	// still selected and hides it otherwise.
	private void delete(final int position) {
		File file = new File(videoList.get(position).filePath);
		if (file.exists()) {
			file.delete();
		}
		videoList.remove(position);
		VideoListAdapter.getListSelected().remove(position);
		// j counts the unselected entries before the first selected one. It equals the size only
		// when nothing is selected, which includes an empty list.
		int j = 0;
		for (int i = 0; i < VideoListAdapter.getListSelected().size(); i++) {
			if (VideoListAdapter.getListSelected().get(i)) {
				llLinearLayout.setVisibility(View.VISIBLE);
				break;
			} else {
				j++;
			}
		}
		if (j == VideoListAdapter.getListSelected().size()) {
			llLinearLayout.setVisibility(View.GONE);
		}
	}

	// 适配器更新
	private void dataChanged() {
		// Fails if onTask found no videos, because adapter is then never created.
		adapter.notifyDataSetChanged();
	}

	// Runs on the main thread, so onTask can touch views when MyThread posts what 1.
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				onTask();
			}
		}
	};

	// Waits 500 ms, then asks hd to load the list, so loading starts after onCreate has returned.
	class MyThread implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = 1;
			hd.sendMessage(msg);
		}
	}

	// Loads the videos that VideoUtils filters by videoTime. The adapter is built only for a
	// non-empty result; otherwise a toast says nothing was found in the time range.
	public void onTask() {
		videoData = new VideoUtils();
		videoData.setFindTime(videoTime);
		videoList = videoData.getVideoData(this);
		if (videoList.size() > 0) {
			adapter = new VideoListAdapter(this, videoList);
			// Both branches hide textView2 whatever the result.
			findViewById(R.id.textView2).setVisibility(View.GONE);
			videoListView.setAdapter(adapter);
		} else {
			findViewById(R.id.textView2).setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "Sorry，未扫描到在发现时间范围内的视频", Toast.LENGTH_SHORT).show();
		}
	}

	// Keeps single selection: a click toggles the row's checkbox, clears every entry, then stores
	// the new state only for the clicked row.
	private void initLister() {
		// 监听单击事件
		videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				VideoListAdapter.ViewHolder holder = (VideoListAdapter.ViewHolder) arg1
						.getTag();
				// 改变CheckBox的状态
				holder.selectVideo.toggle();
				// 将CheckBox的选中状况记录下来
				for (int i = 0; i < VideoListAdapter.getListSelected().size(); i++) {
					VideoListAdapter.getListSelected().set(i, false);
				}
				VideoListAdapter.getListSelected().set(arg2,
						holder.selectVideo.isChecked());
				// 调整选定条目
				if (holder.selectVideo.isChecked() == true) {
					llLinearLayout.setVisibility(View.VISIBLE);
				} else {
					llLinearLayout.setVisibility(View.GONE);
				}
				dataChanged();
			}
		});

	}

	// 取得时间
	private String getDate() {
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins);
		return sbBuffer.toString();
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back press, not repeats; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// While uploads run, leaving needs confirmation.
			if (index >= 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("上传中断提示");
				builder.setMessage("中断文件上传并退出");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								VideoList.this.finish();
							}

						});
				// Does nothing: the dialog closes and the activity stays.
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				this.finish();
			}
			// Returning true consumes the back press in both branches.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Called through NetObserve when an FtpTask ends. It frees that task's bar and decrements
	// index; once no upload is left and the names are non-empty, it sends the record.
	@Override
	public void finishTask(Object obj) {
		MessageEntity entity =(MessageEntity)obj;
		if (entity != null) {
			// getIndex is the slot stored by setIndex when the upload started.
			progressBarList.get(entity.getIndex()).setVisibility(View.GONE);
			if (index >= 0) {
				index--;
			}
			if(index==-1)
			{
				if (VALIDATEUser.personId != null) {
			    	if (localName != null && localName != "" && localName.length() > 0) {
			    		if (serverName != null && serverName != "" && serverName.length() > 0) {
			    			// Drops the trailing comma: "a.3gp,b.3gp," becomes "a.3gp,b.3gp".
			    			String localNameString=localName.substring(0, localName.length()-1);
			    			String serverNameString=serverName.substring(0, serverName.length()-1);
		    				new MySendMessageThread(
		    						localNameString, serverNameString, handler).start();
			    		}
			    	}
				} else {
					Toast.makeText(this, "无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
				}
			}
		}	
	}

	// 上传文件线程
	class MySendFileThread extends Thread {
		private File file;
		private Handler uiHandler;

		public MySendFileThread(File file, Handler handler) {
			this.file = file;
			this.uiHandler = handler;
		}

		@Override
		public void run() {
			super.run();
			try {

				String httpUrl = "http://203.0.113.10:8298/WTGL/mobile/uploadProblemImg.do?verifyCode=YOUR_VERIFY_CODE?userId="
						+ USERInfo.userID;
				// 需要上传的服务器路径
				HttpPost request = new HttpPost(httpUrl);
				HttpClient httpClient = new SystemDefaultHttpClient();
				FileEntity entity = new FileEntity(file,
						"binary/octet-stream");
				request.setEntity(entity);
				entity.setContentEncoding("binary/octet-stream");
				HttpResponse response = httpClient.execute(request);
				// Only 200 counts as success; the file is deleted on any response but kept if an
				// exception is thrown.
				if (response.getStatusLine().getStatusCode() == 200) {
					file.delete();
					file = null;
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = "上传图片成功!";
					uiHandler.sendMessage(sendmsg);
				} else {
					file.delete();
					file = null;
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "上传图片失败!";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "上传图片失败,请检测网络是否正常!";
				uiHandler.sendMessage(sendmsg);
			}
		}
	}

	// 上传信息线程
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

		@Override
		public void run() {
			super.run();
			try {

				NetConnectService init = new NetConnectService();
				// field
				init.setEntityParams("userName", VALIDATEUser.getUserName());
				init.setEntityParams("personId", VALIDATEUser.getPersonId());
				init.setEntityParams("unitName", VALIDATEUser.getUnitName());
				init.setEntityParams("unitId", VALIDATEUser.getUnitId());
				init.setEntityParams("allUnitName", VALIDATEUser.getAllUnitName());
				init.setEntityParams("versionType", ProblemType.checkProblemDescription.getProblemVersion());
				// emergencyInfo is sent only when the problem version is "1".
				if (ProblemType.checkProblemDescription.getProblemVersion()
						.equals("1")) {
					init.setEntityParams("emergencyInfo", ProblemType.checkProblemDescription.getEmergencyInfo());
				} 
				init.setEntityParams("type", String.valueOf(ProblemType.checkProblemDescription.getProblemType()));
				init.setEntityParams("professionType", String.valueOf(ProblemType.checkProblemDescription.getProfessionType()));
				init.setEntityParams("professionTypeName", String.valueOf(ProblemType.checkProblemDescription.getProfessionName()));
				init.setEntityParams("category", String.valueOf(ProblemType.checkProblemDescription.getProblemCategoryId()));
				init.setEntityParams("categoryName", ProblemType.checkProblemDescription
						.getProblemCategoryAllName());
				init.setEntityParams("categoryAllName", ProblemType.checkProblemDescription
						.getProblemCategoryAllName());
				init.setEntityParams("address", ProblemType.checkProblemDescription.getFindPlace());
				init.setEntityParams("dateTime", ProblemType.checkProblemDescription.getFindTime());
				init.setEntityParams("idCard", VALIDATEUser.getIdCard());
				// Both lists are comma-separated in the same upload order, so the nth local name
				// belongs to the nth server name.
				init.setEntityParams("fileName", localName);
				init.setEntityParams("uuidName", serverName);
				init.setEntityParams("description", ProblemType.checkProblemDescription.getDescription());
				init.setEntityParams("mediaType", String.valueOf(2));
				// url
				String addProblemRecord = "http://203.0.113.10:8298/WTGL/mobile/addProblemRecord.do?verifyCode=YOUR_VERIFY_CODE";

				init.connect(addProblemRecord);

				init.parse();
				JSONObject jo = init.getJSONObject();
				// A null JSON reply counts as a network failure (-2); success false gives -1 with
				// the server's message.
				if (jo != null) {
					if (jo.getBoolean("success")) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = jo.getString("msg");
						uiHandler.sendMessage(sendmsg);
					} else {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = jo.getString("msg");
						uiHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "上传信息失败,请检测网络是否正常!";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "上传信息失败,请检测网络是否正常!";
				uiHandler.sendMessage(sendmsg);
			}
		}
	}

	// 上传文件线程
	class MySendVideoFileThread extends Thread {
		private MessageEntity entity;
		private String serverPath;
		private String pathString;
		private int index;
		private Handler uiHandler;

		public MySendVideoFileThread(MessageEntity entity, String serverPath,
				String path, int index, Handler handler) {
			this.entity = entity;
			this.serverPath = serverPath;
			this.pathString = path;
			this.index = index;
			this.uiHandler = handler;
		}

		@Override
		public void run() {
			super.run();
			try {
				// Writes the shared field, then hands this instance to the task straight away.
				ftp_2 = new ContinueFTP(context, progresshandlerList.get(index));
				// 创建上传线程类
				FtpTask task = new FtpTask();
				task.setServerInf(ServerConfig.ftpServer,
						ServerConfig.ftpPort,
						ServerConfig.ftpUserName,
						ServerConfig.ftpUserPassword);
				task.setLoadFile(VideoList.this, ftp_2, true, serverPath,
						pathString);
				task.execute(entity);

			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "上传视频失败,请检测网络是否正常!";
				uiHandler.sendMessage(sendmsg);
				System.out.println(e.getMessage());
			}
		}
	}
}
