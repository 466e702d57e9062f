/*
 * Lists the videos found on storage since a start time passed in by the caller, lets the user pick
 * one, and then deletes, plays or uploads it. onCreate parses that time and starts MyThread, which
 * waits briefly and posts to hd, so the scan in onTask runs on the main thread and fills the list.
 * The selection lives in VideoListAdapter.getListSelected(), a list indexed like videoList, which
 * the item click, the four buttons and delete all read or write. An upload runs in
 * ComfirmAsynTask: it first posts the employeeSafetyInfo record, and only if the server reports
 * success does it send the file slice by slice through UploadFileThread, finishing with RESULT_OK
 * when every slice succeeds.
 */
package com.veldadex.zgjc.activity;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.zgjc.adapter.VideoListAdapter;
import com.veldadex.zgjc.adapter.VideoListAdapter.ViewHolder;
import com.veldadex.zgjc.bean.EmployeeSafetyInfo;
import com.veldadex.zgjc.bean.VideoInfo;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.utils.VideoUtils;
import com.veldadex.zgjc.video.VideoPlayer;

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

/**
 * 选择视频上传
 */
public class VideoListActivity extends Activity {
	
	// 寻找视频的起始时间
	private String findTime;
	/**
	 * Parsed from the "time" extra with df and handed to VideoUtils as the start time of the scan;
	 * it stays null when the extra cannot be parsed.
	 */
	Date videoTime = null;

	/**
	 * Created afresh on each onTask call; its getVideoData result becomes videoList.
	 */
	private VideoUtils videoData;
	/**
	 * Assigned only in onTask, and only when the scan returns at least one video.
	 */
	private VideoListAdapter adapter;
	private ListView listView;
	
	private Button btSelectDelete;          //删除
	private Button btSelectUpload;          //上传
	private Button btSelectCancel;          //取消
	private Button btSelectPlay;          //播放
	/**
	 * Bar holding the four buttons; it is shown while an item is selected and hidden once the
	 * selection is empty.
	 */
	private LinearLayout llLinearLayout;
	/**
	 * Spinner that is visible from ComfirmAsynTask's onPreExecute until its onPostExecute.
	 */
	private ProgressBar pr_access_bar;      //加载进度圈
	
	/**
	 * The five bars go into progressBarList in the same order as progresshandler1 to 5 go into
	 * progresshandlerList, so index k in one list pairs with index k in the other.
	 */
	private ProgressBar proBar1;      //进度条
	private ProgressBar proBar2;      
	private ProgressBar proBar3;      
	private ProgressBar proBar4;      
	private ProgressBar proBar5;      
	
	Context context;
	/**
	 * Record received through the "employeeSafetyInfo" extra; ComfirmAsynTask writes the file name
	 * and media type into it before serializing it.
	 */
	EmployeeSafetyInfo employeeSafetyInfo;
	
	/* 视频信息链表 */
	ArrayList<VideoInfo> videoList;
	
	List<Handler> progresshandlerList=new ArrayList<Handler>();
	List<ProgressBar> progressBarList=new ArrayList<ProgressBar>();
	
	/*返回信息*/
	private int state;                      //状态
	/**
	 * Together with state, this is written by ComfirmAsynTask on its background thread and read in
	 * onPostExecute to choose the toast and whether to finish.
	 */
	private String returnMessage;           //状态信息
	
	//服务器返回确认信息ID
	String uuid = "";
	
	/**
	 * Each of these handlers is created on the main thread in onCreate, writes msg.arg1 into its
	 * own bar, and logs msg.obj as a percentage.
	 */
	Handler progresshandler1 ;
	 Handler progresshandler2 ;
	 Handler progresshandler3 ;
	 Handler progresshandler4 ;
	 Handler progresshandler5 ;
	 
	 //视频昵称
	String exp="";

	/**
	 * ComfirmAsynTask declares locals with these same names, so the slice count and read length it
	 * computes never touch these fields.
	 */
	long total = -1L;
	int lenth = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
		setContentView(R.layout.viewlistview);
		listView = (ListView) findViewById(R.id.listView1);
		pr_access_bar=(ProgressBar) findViewById(R.id.pr_confirm_video);
		
		context=this;
		employeeSafetyInfo = (EmployeeSafetyInfo) getIntent().getSerializableExtra("employeeSafetyInfo");
		
		/*
		 * 定义进度条
		 */
	    proBar1= (ProgressBar) findViewById(R.id.proBar1);
	    proBar2= (ProgressBar) findViewById(R.id.proBar2);
	    proBar3= (ProgressBar) findViewById(R.id.proBar3);
	    proBar4= (ProgressBar) findViewById(R.id.proBar4);
	    proBar5= (ProgressBar) findViewById(R.id.proBar5);
		llLinearLayout=(LinearLayout) findViewById(R.id.ll_video);
		btSelectDelete=(Button) findViewById(R.id.ll_video_delete);
		btSelectUpload=(Button) findViewById(R.id.ll_video_upload);
		btSelectCancel=(Button) findViewById(R.id.ll_video_cancel);
		btSelectPlay=(Button) findViewById(R.id.ll_video_play);
		// 从上个页面获取SD卡视频搜索的起始时间
		findTime = getIntent().getStringExtra("time");
		// df is a field initializer, so it already exists here even though it is declared further
		// down; on bad input the exception is printed and videoTime stays null.
		try {
			videoTime = df.parse(findTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		/*
		 * 开启线程
		 */
	 	new Thread(new MyThread()).start();
	 	// Item clicks are wired now, while the list gets its adapter later, once the thread
	 	// started above posts to hd and onTask runs.
	 	initLister();
	 	
	 	// A what of 1 clears serverName and localName; any other what shows msg.obj as a toast, so
	 	// those messages must carry a String.
	 	handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what==1) {
					serverName = "";
					localName = "";
				} else {
					Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
			
		};
	 	
	    progresshandler1 = new Handler() {
			public void handleMessage(Message msg) {
					Log.d("---------------上传进度", msg.obj+"%");
						proBar1.setProgress(msg.arg1);
			}
			
		};
		
	    progresshandler2 = new Handler() {
			public void handleMessage(Message msg) {
					Log.d("---------------上传进度", msg.obj+"%");
						proBar2.setProgress(msg.arg1);
			}
			
		};
		
	    progresshandler3 = new Handler() {
			public void handleMessage(Message msg) {
					Log.d("---------------上传进度", msg.obj+"%");
						proBar3.setProgress(msg.arg1);
			}
			
		};
		
	    progresshandler4 = new Handler() {
			public void handleMessage(Message msg) {
					Log.d("---------------上传进度", msg.obj+"%");
						proBar4.setProgress(msg.arg1);
			}
			
		};
		 
	    progresshandler5 = new Handler() {
			public void handleMessage(Message msg) {
					Log.d("---------------上传进度", msg.obj+"%");
						proBar5.setProgress(msg.arg1);
			}
			
		};	
		
		
		// Added in the same order as the bars below, which keeps the index pairing between the two
		// lists.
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
		
		btSelectDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(VideoListActivity.this);
			     builder.setMessage("是否确定删除视频");
			      builder.setTitle("温馨提示");
			      builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			       @Override
			       public void onClick(DialogInterface dialog, int which) {
			        dialog.dismiss();
			        // Each checked position goes through delete, which also drops its flag from
			        // the shared selection list and shows or hides the action bar; the list is
			        // redrawn once at the end.
			        for (int i = 0; i < VideoListAdapter.getListSelected().size(); i++) {
						if (VideoListAdapter.getListSelected().get(i)) {
							delete(i);
							Toast.makeText(VideoListActivity.this,"删除成功", Toast.LENGTH_LONG).show();
						}
					}
			        dataChanged();
			       }
			   });
			      builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			       @Override
			       public void onClick(DialogInterface dialog, int which) {
			        dialog.dismiss();
			       }
			      });
			      builder.create().show();
				
			}
		});
		
		btSelectUpload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finds the first checked position; if i ends equal to the list size, nothing is
				// selected and the upload is refused with a toast.
				int i = 0;
				for ( i = 0; i < VideoListAdapter.getListSelected().size(); i++) {
					if (VideoListAdapter.getListSelected().get(i)) {
						break;
					}
				}
				if(i < VideoListAdapter.getListSelected().size()){
					new ComfirmAsynTask(i).execute();
				}
				else{
					Toast.makeText(context, "请先选择待上传视频", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		btSelectCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears every flag, then redraws so the checkboxes show unchecked, and hides the
				// action bar.
				for (int i = 0; i < VideoListAdapter.getListSelected().size(); i++) {
					VideoListAdapter.getListSelected().set(i, false);
				}
				dataChanged();
				llLinearLayout.setVisibility(View.GONE);
				
			}
		});
		
		btSelectPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same lookup as for upload; i can be used on videoList because the selection list
				// is indexed like it.
				int i = 0;
				for ( i = 0; i < VideoListAdapter.getListSelected().size(); i++) {
					if (VideoListAdapter.getListSelected().get(i)) {
						break;
					}
				}
				if(i < VideoListAdapter.getListSelected().size()){
					Intent intent = new Intent(VideoListActivity.this, 
							VideoPlayer.class); intent.putExtra("path", videoList.get(i).getFilePath());
					startActivity(intent);
				}
				else{
					Toast.makeText(context, "请先选择待播放视频", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	
	 /**
	  * Sends one Base64 slice of a file as an "attachment" request and records in success whether
	  * the JSON reply carried a true success flag. ComfirmAsynTask calls run() directly, so the
	  * request runs synchronously on the task's background thread and success is read right after
	  * run returns.
	  */
	 class UploadFileThread extends Thread {
			private Handler mHandler;
			private String fileSlice;
			private String type;
			private String id;
			/**
			 * sort is the 1-based slice number and total the slice count; both are sent as
			 * strings.
			 */
			private int sort;
			private long total;
			private boolean success;
			public UploadFileThread(Handler handler, String fileSlice, String type, String id,  int sort, long total) {
				mHandler = handler;
				this.fileSlice = fileSlice;
				this.type = type;
				this.id = id;
				this.sort = sort;
				this.total = total;
			}

			@Override
			public void run() {
				super.run();
				String path = "http://203.0.113.10:8797/file/proxyDate2.do";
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
						"[\"10.192.111.79\",\"<USERNAME>\",\"<PASSWORD>\"]");
				paramsMap.put("sql", stringMap);
				paramsMap.put("where", "");
				paramsMap.put("order", "");

				HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
						path, paramsMap);
				connectionUtils.connect();
				JSONObject jsonObject = connectionUtils.getJsonObjectResult();
				// A missing reply and a reply without a true "success" flag both count as failure,
				// because optBoolean defaults to false.
				success = jsonObject != null && jsonObject.optBoolean("success");
			}
		}

	/**
	 * Removes the file from storage if it exists, then removes the entry at the same position from
	 * both videoList and the selection list so they stay aligned. The caller must call dataChanged
	 * afterwards.
	 */
	private void delete(int position){
		File file = new File(videoList.get(position).getFilePath());
		if (file.exists()) {
			file.delete();
		}
		videoList.remove(position);
		VideoListAdapter.getListSelected().remove(position);
		// i is declared outside the loop so that afterwards i equal to the size means no flag was
		// still set, which hides the bar.
		int i = 0;
		for ( i = 0; i < VideoListAdapter.getListSelected().size(); i++) {
			if (VideoListAdapter.getListSelected().get(i)) {
				llLinearLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
		if(i==VideoListAdapter.getListSelected().size()){
			llLinearLayout.setVisibility(View.GONE);
		}
		
	}
	// 通知适配器刷新listView
	private void dataChanged() {
		adapter.notifyDataSetChanged();
	}


	/**
	 * Minute precision, with date and time separated by one space; the "time" extra must match
	 * this pattern to parse.
	 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Runs on the main thread through hd, loads the matching videos, and sets an adapter only for
	 * a non-empty result, otherwise showing a toast; textView2 is hidden in both cases.
	 */
	public void onTask() {

		// 获取SD卡中的视频数据
		videoData = new VideoUtils();
		videoData.setFindTime(videoTime);
		videoList = videoData.getVideoData(this);
		if (videoList.size()>0){
			//适配器
			adapter = new VideoListAdapter(this,videoList);
			findViewById(R.id.textView2).setVisibility(View.GONE);
			listView.setAdapter(adapter);
		}
		else{
			findViewById(R.id.textView2).setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "Sorry，未扫描到在发现时间范围内的视频", Toast.LENGTH_SHORT).show();
		}
	
	}



	// 初始化监听
	private void initLister() {
		// A click toggles the checkbox in the row's ViewHolder, clears every flag, then stores
		// only the clicked row's state, so at most one video is ever selected; the action bar
		// follows that state.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ViewHolder holder = (ViewHolder) arg1.getTag();
				// 改变CheckBox的状态
				holder.selectVideo.toggle();
				// 将CheckBox的选中状况记录下来
				for (int i = 0; i < VideoListAdapter.getListSelected().size(); i++) {
					VideoListAdapter.getListSelected().set(i, false);
				}
				VideoListAdapter.getListSelected()
						.set(arg2, holder.selectVideo.isChecked());
				if (holder.selectVideo.isChecked()) {
					llLinearLayout.setVisibility(View.VISIBLE);
				}else{
					llLinearLayout.setVisibility(View.GONE);
				}
				dataChanged();
			}
		});

	}


	
	/**
	 * Built from the current Calendar, with MONTH zero-based and so incremented; fields are not
	 * zero-padded, so month 3 and minute 7 appear as "-3-" and ":7", unlike the padded df pattern.
	 */
	private String getDate(){
		
		Calendar c = Calendar.getInstance();
		
		String year=String.valueOf(c.get(Calendar.YEAR));
		String month=String.valueOf(c.get(Calendar.MONTH)+1);
		String day=String.valueOf(c.get(Calendar.DATE ));
		String hour=String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins=String.valueOf(c.get(Calendar.MINUTE));
		
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year+"-"+month+"-"+day+" "+hour+":"+mins);
		
		return 	sbBuffer.toString();	
	}
	
	// 扫描视频线程
	 class MyThread implements Runnable {

		public MyThread() {
	 }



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

	/**
	 * Created during field initialization on the thread that constructs the activity, so onTask
	 * runs on that looper.
	 */
	Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				onTask();
			}
		}

	};
	public static boolean isFirstTime = true;

	/**
	 * 返回键：上传中断提示
	 */
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Only the first back press (repeat count 0) is handled here; with index non-negative, a
		 // dialog asks before finishing, otherwise the activity finishes at once, and true
		 // consumes the key. Other keys go to the default handling.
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
							});
			AlertDialog hintDialog = builder.create();
			hintDialog.show();
		} else {
			
			finish();
			
		}
		return true;
		 }
		else {return super.onKeyDown(keyCode, event);
		
		 }
		}
	/**
	 * Read by onKeyDown; the index local in ComfirmAsynTask.doInBackground is a separate variable.
	 */
	int index = -1;
	String serverName = "";
	String localName = "";

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	
	}
	Handler handler ;

	/**
	 * Takes a videoList position and uploads that video, reporting through the state and
	 * returnMessage fields that onPostExecute reads; state 1 means full success and -1 means
	 * failure.
	 */
	private class ComfirmAsynTask extends AsyncTask<String, Integer, String> {
		
		private int number;
		
		public ComfirmAsynTask(int i){
			number = i;
		}
		
		
		@Override
		protected String doInBackground(String... params) {
			//信息确认
			try {
				// Any exception here is printed and the task goes on, posting the record with
				// whatever file name it already held.
				employeeSafetyInfo.setFileName(new File(videoList.get(number).getFilePath()).getName());
				employeeSafetyInfo.setMediaType(2);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String json = new Gson().toJson(employeeSafetyInfo);

			// 提交附件信息到服务器端
			String path = "http://203.0.113.10:8797/file/proxyDate2.do";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			// 添加所需要的参数
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap.put("methodCode", "addEmployeeSafetyInfo");
			stringMap.put("employeeSafetyInfoJson", json);
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login",
					"[\"10.192.111.79\",\"<USERNAME>\",\"<PASSWORD>\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
					path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();

			// A null reply, a reply without "success", and success false all set state to -1, each
			// with its own message.
			if (jsonObject != null) {
				// 对jsonObject解析
				try {
					boolean hasSuccess = jsonObject.has("success");
					if (hasSuccess) {
						boolean successMessage = jsonObject.getBoolean("success");
						if (successMessage) {
							String result = jsonObject.getString("msg");
							returnMessage = result;
							state = 1;
							// The slices below are tagged with result, the "msg" text, as their
							// id.
							uuid = jsonObject.getString("uuid");
							// 上传视频
							try {
								File file = new File(videoList.get(number).getFilePath());
								java.io.FileInputStream inputFile = new FileInputStream(
										file);
								byte[] buffer = new byte[SystemConstant.bufferSize];
								int lenth = -1;
								long total = 0;
								// Ceiling division: if bufferSize were 1024, a 2500-byte file
								// gives 2500 / 1024 = 2 plus a remainder, so total is 3, while a
								// 2048-byte file gives exactly 2.
								if (file.length() % SystemConstant.bufferSize == 0) {
									total = file.length() / SystemConstant.bufferSize;
								} else {
									total = file.length() / SystemConstant.bufferSize + 1;
								}
								int index = 1;
								while ((lenth = inputFile.read(buffer)) != -1) {
									// Copies just the bytes read, because the last read may fill
									// only part of the buffer and encoding the whole buffer would
									// also send bytes left over from the previous read.
									byte[] bufferRead = new byte[lenth];
									System.arraycopy(buffer, 0, bufferRead, 0,
											lenth);
									String fileSlice = Base64.encodeToString(bufferRead,
											Base64.NO_WRAP);
									UploadFileThread sliceThread = new UploadFileThread(handler, fileSlice, "sign",
											result, index, total);
									// Runs synchronously, so each slice is sent and checked before
									// the next read.
									sliceThread.run();
									// The first failed slice closes the stream and throws; the
									// catch below sets state -1 and the remaining slices are not
									// sent.
									if (!sliceThread.success) {
										inputFile.close();
										throw new Exception();
									}
									index++;
								}
								inputFile.close();

							} catch (Exception e) {
								state = -1;
								returnMessage = "提交失败";
							}
						} else {
							String returnMsg = jsonObject.optString("msg");
							returnMessage = returnMsg;
							state=-1;
						}
					} else {
						state=-1;
						returnMessage = "提交失败";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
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
			// state is 1 only when the record was accepted and every slice succeeded; then the
			// caller receives RESULT_OK and the activity finishes.
			if(state==1){
				Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_OK);
				finish();
			}
			else{
				Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
			}
			pr_access_bar.setVisibility(View.GONE);
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pr_access_bar.setVisibility(View.VISIBLE);
		}
	}
		
	
	}
