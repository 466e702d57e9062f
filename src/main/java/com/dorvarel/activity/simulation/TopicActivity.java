/*
 * Downloads a set of practice questions for a post, shows them in a ViewPager with one page per
 * question, and in mode 4 runs them as a timed test that is graded on submit. onCreate reads mode,
 * subClass, postName and code from the intent extras, picks the layout and starts a background
 * thread that queries the server. The thread posts its result back through a Handler, which
 * refills the shared SystemConstant.listMessage and totolDeleteMap, stores the questions, rebuilds
 * the TopicController and wires the pager. The label button, page listener, seek popup and grading
 * all index listMessage by pager position, so they rely on that handler having run first.
 * Submitting checks each answered question, updates its right or wrong count, records the score
 * through the controller and opens the record screen.
 */
package com.dorvarel.activity.simulation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.element.CompareString;
import com.employee.element.TopicBank;
import com.exam.db.DBManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvarel.activity.controller.TopicController;
import com.dorvarel.activity.simulation.adapter.TopicFragmentCallBacks;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.cysanex.exam2.DetailsRecordActivity;
import com.cysanex.exam2.util.FileUtil;
import com.cysanex.exam2.util.UiUtil;
import com.cysanex.exam2.util.WindowUtil;
import com.widget.util.SystemConstant;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class TopicActivity extends FragmentActivity {
	// Activity context
	Context context;

	// activity模式：4为考试界面，5为错题模式，6为收藏模式
	private int mode;
	
	/**
	 * Values from the intent extras: postName is cut to 32 characters for the title, postName and
	 * code become the server query parameters, and mode and subClass are passed to every
	 * TopicController built here.
	 */
	private int subClass;
	String postName;
	Integer code;
	
	// 界面控件等
	private TopicController tc;
	private ViewPager topic_pager;
	private TopicFragmentCallBacks topicFragmentCallBacks;
	private Button btn_topic_changeLabel;
	private Button btn_switch_answer_show;
	// 跳题所用
	private ImageButton btn_seek;
	/**
	 * One-based question numbers for the seek popup, while the seek bar progress and pager items
	 * are zero-based.
	 */
	private int nowTopic;
	private int newTopic;
	private int totalTopic;

	private TextView tv_title;

	/**
	 * Toggled by toSwitchAnswerShow and handed to the controller before the adapter is rebuilt.
	 */
	private boolean answerShowFlag = false;

	/**
	 * seekView is inflated once in onCreate and reused each time toSeek shows the popup.
	 */
	private View seekView;
	private PopupWindow seekPopupWindow;
	private ImageButton ib_seek_ok;
	private ImageButton ib_seek_cancel;
	private SeekBar sb_seek;
	private TextView tv_progress;

	// 考试界面
	private Chronometer ch_topic_test;

	// 截屏界面所用
	private FileUtil fu;
	// 处理服务器返回信息
	Handler handler;
	
	//typeId
	private String typeId;
	
	@SuppressLint("InflateParams") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 不让系统显示title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取传递进来的mode值，决定以哪种模式开启界面，默认为0
		mode = getIntent().getExtras().getInt("mode");
		// Missing int extras read as 0.
		subClass = getIntent().getExtras().getInt("subClass");
		postName = getIntent().getExtras().getString("postName");
		code = getIntent().getExtras().getInt("code");
		
		// View设置
		if (mode != 4) { // 加载题库
			// The no-title request above must come before setContentView, or Android rejects the
			// feature request.
			setContentView(R.layout.activity_topic);
		} else { // 加载考试界面
			setContentView(R.layout.activity_topic_test);
		}

		context = TopicActivity.this;
		
		//设置岗位
		if (postName.length() > 32)
		{
			// For example, a 40-character post name keeps only its first 32 characters.
			postName = postName.substring(0, 32);
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(postName);
		
		 // 初始化TopicController、ViewPager、跳转控件等（注意初始化顺序）
		 tc = new TopicController(TopicActivity.this, mode, subClass);
		 // This first controller is replaced inside the handler once the server data has arrived.
		 topic_pager = (ViewPager) findViewById(R.id.topic_pager);
		 btn_seek = (ImageButton) findViewById(R.id.btn_seek);
		 
		 // 设置跳转控件PopupWindow，使用时调用即可
		 seekView = getLayoutInflater().inflate(R.layout.popup_window_seek, null);
		 // Full width and content height; toSeek shows it at the bottom of the screen.
		 seekPopupWindow = new PopupWindow(seekView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 建立Handler，处理服务器返回信息
		 handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The loading dialog is dismissed for every message, whether it reports success or
				// failure.
				stopProgressDialog();
				// Code 2 is sent by GetTopicBanksThread only when it received a non-empty
				// JSONArray, which arrives in msg.obj.
				if (msg.what == 2) {
					// 清空数据
					DBManager db = new DBManager(context);
					db.clearNotCollectTable();
					db.closeDB();

					// Both shared collections are emptied so their indices match the new question
					// set, because pages and grading look questions up by pager position.
					SystemConstant.totolDeleteMap.clear();
					SystemConstant.listMessage.clear();

					// 解析服务器返回的试题
					JSONArray list = (JSONArray) msg.obj;
					for (int i = 0; i < list.length(); i++) {
						JSONObject jsonObject;
						try {
							// Each element is converted to a TopicBank with Gson; an element that
							// fails to parse is skipped after its trace is printed, so listMessage
							// can be shorter than the array.
							jsonObject = list.getJSONObject(i);
							Gson gson = new Gson();
							TopicBank tb = gson.fromJson(jsonObject.toString(), TopicBank.class);
							SystemConstant.listMessage.add(tb);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					for(int index = 0 ; index < SystemConstant.listMessage.size(); index ++){
						// Each question gets a 0.0 entry keyed by its position, so three questions
						// give {0: 0.0, 1: 0.0, 2: 0.0}.
						SystemConstant.totolDeleteMap.put(index, 0.0);
					}
					
					// 将数据插入数据库中
					DBManager dbOne = new DBManager(context);
					// The questions are inserted before the controller is rebuilt on the next
					// steps.
					dbOne.insertTopicBanks(SystemConstant.listMessage);
					dbOne.closeDB();

					//初始化Controler
					tc = new TopicController(context, mode, subClass);
					
					//获取View滚动回调
					topicFragmentCallBacks = getTopicFragmentCallBacks();
					// The callbacks must be created first, because getPagerAdapter passes the
					// topicFragmentCallBacks field to the controller.
					topic_pager.setAdapter(getPagerAdapter());
					topic_pager.setOnPageChangeListener(getOnPageChangeListener());
					
					 //初始化试题列表和按钮
					 initItem();
					 
					 //修改typeId
					 typeId = "practice_test";
					 
					 //清空数据库中的试题
					 DBManager dbTwo = new DBManager(context);
					 // The typeId set above is later sent to DetailsRecordActivity; the stored
					 // questions are removed only after the controller and pager have been set up.
					 dbTwo.deleteTopicBanks();
					 dbTwo.closeDB();
				}
				else
				{
					// -1 reports an exception in the thread and -2 an empty result; both carry
					// their toast text in msg.obj.
					if (msg.what == -1)
					{
						String notifyString = (String)msg.obj;
						Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();
					}
					else if (msg.what == -2)
					{
						String notifyString = (String)msg.obj;
						Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		
		loadData();
	}
	
	private void loadData()
	{
		// The dialog is shown after the thread starts, which is fine: the Handler runs on the main
		// thread, so its dismiss cannot run until loadData has returned.
		GetTopicBanksThread tbThread = new GetTopicBanksThread(context, handler, postName, code);
		tbThread.start();
		startProgressDialog();
	}
	/**
	 * 截屏
	 */
	public void shotView(View view) {
		// Captures the screen and saves it to the FileUtil picture path; the returned bitmap is
		// recycled because only the saved file is kept.
		fu = new FileUtil(this);
		Bitmap bm = fu.shotAndSave(fu.getPic_path());
		if (!bm.isRecycled())
			// 回收位图空间
			bm.recycle();
	}

	// 返回按钮：返回上一层Activity
	public void toBack(View view) {
		// Does nothing in mode 4, so a test can only be left through the submit dialog.
		if (mode != 4)
			finish();
	}

	// 跳转到上一道题
	public void toPreTopic(View view) {
		int page = topic_pager.getCurrentItem();
		// Page 0 is the first question, so the pager is not moved and a toast is shown instead.
		if (page == 0)
			UiUtil.showToastShort(TopicActivity.this, R.string.topic_first_question);
		else
			topic_pager.setCurrentItem(page - 1);
	}

	// 跳转到下一道题
	public void toNextTopic(View view) {
		int page = topic_pager.getCurrentItem();
		// The last page index is size - 1; with 10 questions, page 9 is the last one.
		if (page == tc.getTopicList().size() - 1) {
			UiUtil.showToastShort(TopicActivity.this, R.string.topic_last_question);
		} else {
			topic_pager.setCurrentItem(page + 1);
		}
	}

	/**
	 * “标收藏/错题”按钮响应事件
	 */
	public void toChangeLabel(View view) {
		// This local code shadows the code field; it identifies the current question. Mode 5
		// toggles its wrong flag and every other mode its collected flag: the flag is read, the
		// opposite value is written, and the button text and toast follow the new state.
		int code = SystemConstant.listMessage.get(topic_pager.getCurrentItem()).getCode();
		if (mode == 5) {
			DBManager db = new DBManager(context);
			int flag = db.queryTopicBanksInWrongFlag(code);
			db.closeDB();
			if (flag == 0) {
				// 加入错题库
				DBManager db1 = new DBManager(context);
				db1.updateInWrongFlag(1, code);
				btn_topic_changeLabel.setText(R.string.topic_del_wrong);
				Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
			} else {
				// 从错题库删除
				DBManager db1 = new DBManager(context);
				db1.updateInWrongFlag(0, code);
				btn_topic_changeLabel.setText(R.string.topic_add_wrong);
				Toast.makeText(context, "移出成功", Toast.LENGTH_SHORT).show();
			}
		} else {
			DBManager db = new DBManager(context);
			int flag = db.queryTopicBanksCollectFlag(code);
			db.closeDB();
			if (flag == 0) {
				// 收藏
				DBManager db1 = new DBManager(context);
				db1.updateCollectedFlag(1, code);
				btn_topic_changeLabel.setText(R.string.topic_cancel_collect);
				Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				// 取消收藏
				DBManager db1 = new DBManager(context);
				db1.updateCollectedFlag(0, code);
				btn_topic_changeLabel.setText(R.string.topic_set_collect);
				Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 切换答案的显示与隐藏
	 */
	public void toSwitchAnswerShow(View view) {
		// Mode 4 uses the test layout, so reaching this button there is only logged.
		if (mode == 4)
			Log.e("Topic", "Please check layout");
		else {
			// 保存记忆
			int currentItem = topic_pager.getCurrentItem();
			// 设置按钮文字和每道题答案显示的设置
			if (answerShowFlag == true) {
				answerShowFlag = false;
				btn_switch_answer_show.setText(R.string.topic_answer_show);
			} else {
				answerShowFlag = true;
				btn_switch_answer_show.setText(R.string.topic_answer_hide);
			}
			// The controller is told the new state before the adapter is rebuilt, so the new pages
			// use it.
			tc.setAnswerShow(answerShowFlag);
			// 重新构造adapter并跳转到之前的记忆
			topic_pager.setAdapter(getPagerAdapter());
			topic_pager.setCurrentItem(currentItem);
		}
	}

	/**
	 * 试题跳转控件响应函数。控件有三个：确定，取消，SeekBar 调转试题确定，取消。SeekBar滑动监听
	 */
	public void toSeek(View v) {
		// Keeps a second tap from showing the popup again while it is open.
		if (seekPopupWindow.isShowing())
			return;

		// 获取当前页面和题数总数
		nowTopic = topic_pager.getCurrentItem() + 1;
		totalTopic = tc.getTopicList().size();

		// 获得屏幕信息
		wu = new WindowUtil(this);
		Point size = wu.getDefaultDisplaySize();

		// 设置PopupWindow显示于底部
		seekPopupWindow.showAtLocation(btn_seek, Gravity.BOTTOM, 0,
				Math.min(size.x, size.y) * 45 / 320);

		// 获取各控件对象
		ib_seek_ok = (ImageButton) seekView.findViewById(R.id.ib_seek_ok);
		ib_seek_cancel = (ImageButton) seekView.findViewById(R.id.ib_seek_cancel);
		sb_seek = (SeekBar) seekView.findViewById(R.id.sb_seek);
		tv_progress = (TextView) seekView.findViewById(R.id.tv_progress);
		// 设置题数显示
		final String topic_seek = getString(R.string.topic_seek);
		tv_progress.setText(topic_seek + "     " + nowTopic + "/" + totalTopic);
		// 监听SeekBar
		// 传值给PopupWindow，显示进度
		sb_seek.setMax(totalTopic - 1);
		sb_seek.setProgress(nowTopic - 1);
		sb_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// 仅在放开手指时作出反应
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The pager moves only when the finger is lifted, not on every progress change.
				topic_pager.setCurrentItem(newTopic - 1);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@SuppressLint("ResourceAsColor") 
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Converts the zero-based progress back to a one-based question number for the
				// label.
				newTopic = seekBar.getProgress() + 1;
				tv_progress.setText(topic_seek + "     " + newTopic + "/" + totalTopic);
			}
		});
		// 确定按钮点击，隐藏PopupWindow
		ib_seek_ok.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The pager has already moved on release, so OK only closes the popup.
				seekPopupWindow.dismiss();
			}
		});
		// 取消，隐藏PopupWindow
		ib_seek_cancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Cancel restores the question that was shown when the popup opened.
				topic_pager.setCurrentItem(nowTopic - 1);
				seekPopupWindow.dismiss();
			}
		});
	}

	// -----------------------ViewPager相关----------------------------------------------------------
	/**
	 * 点击View之后的回调处理，跳转到指定页
	 */
	private TopicFragmentCallBacks getTopicFragmentCallBacks() {
		// Lets a page move the pager to another position.
		return new TopicFragmentCallBacks() {

			@Override
			public void snapToScreen(int position) {
				topic_pager.setCurrentItem(position);
			}
		};
	}

	/**
	 * OnPageChangeListener
	 * 
	 * @return 以上部分为ViewPager需要的配置
	 */
	private ViewPager.OnPageChangeListener getOnPageChangeListener() {
		return new ViewPager.OnPageChangeListener() {

			// 滑动停止之后
			@Override
			public void onPageSelected(int position) {
				// 显示"收藏/取消收藏"
				int code = SystemConstant.listMessage.get(topic_pager.getCurrentItem()).getCode();
				// Runs on every page change and shows the collected state, whatever the mode.
				DBManager db = new DBManager(context);
				int flag = db.queryTopicBanksCollectFlag(code);
				db.closeDB();
				if (flag == 0)
					btn_topic_changeLabel.setText(R.string.topic_set_collect);
				else
					btn_topic_changeLabel.setText(R.string.topic_cancel_collect);
			}

			@Override
			public void onPageScrolled(int position, float paramFloat, int paramInt2) {
			}

			// 滑动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
	}

	/**
	 * 使用TopicController配置FragmentPagerAdapter
	 */
	private FragmentPagerAdapter getPagerAdapter() {
		// A new adapter is built by the controller on each call, with the current callbacks.
		FragmentPagerAdapter fpa = tc.getPagerAdapter(getSupportFragmentManager(), topicFragmentCallBacks);
		fpa.notifyDataSetChanged();		
		return fpa;
	}
	/**
	 * 其他初始化
	 */
	private void initItem() {
		// 跳转初始化
		btn_topic_changeLabel = (Button) findViewById(R.id.btn_topic_changeLabel);
		// Outside mode 4 the pager starts at the first question and the label buttons are set;
		// mode 5 always starts on the remove-wrong label, and mode 6 reads the collected flag
		// through the controller.
		if (mode != 4) {
			// 加载题库
			int initItem = 0;
			topic_pager.setCurrentItem(initItem);
			if (mode == 5) {
				btn_topic_changeLabel.setText(R.string.topic_del_wrong);
			} else if (mode == 6) {
				int daoId = tc.getDaoId(1);
				int flag = tc.getCollectedFlag(daoId);
				if (flag == 0) {
					btn_topic_changeLabel.setText(R.string.topic_set_collect);
				} else {
					btn_topic_changeLabel.setText(R.string.topic_cancel_collect);
				}
			}
			// 加载答案切换按钮
			btn_switch_answer_show = (Button) findViewById(R.id.btn_switch_answer_show);
			btn_switch_answer_show.setText(R.string.topic_answer_show);
		} else {
			// 考试开始
			ch_topic_test = (Chronometer) findViewById(R.id.ch_topic_test);
			// In mode 4 the chronometer starts here, and its text becomes the used time on submit.
			ch_topic_test.start();
		}
	}

	// --------------------其余方法------------------------------------------
	/** 屏幕信息 */
	private WindowUtil wu;

	/**
	 * 考试模式下返回键触发交卷
	 */
	@Override
	public void onBackPressed() {
		// In mode 4 the back key opens the submit dialog instead of closing the screen.
		if (mode != 4)
			super.onBackPressed();
		else {
			submitTest();
		 }
	}

	public void toSubmit(View v){
		submitTest();
	}
	/**
	 * 考试交卷
	 */
	private void submitTest() {
		// The negative button, labelled OK, grades and submits; the positive one, labelled cancel,
		// only closes the dialog.
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.notice))
		.setMessage(getResources().getString(R.string.topic_exit_exam))
		.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@SuppressLint("SimpleDateFormat") 
			public void onClick(DialogInterface dialog, int which) {
				// 时间计算
				String useTime = ch_topic_test.getText().toString();

				// 成绩结算
				int rightCount = 0;
				int wrongCount = 0;
				double totalScore = 0;
				int i = rightCount + wrongCount;
				// Only questions flagged as answered are counted; unanswered ones are neither
				// right nor wrong.
				for (int index = 0; index < tc.getSelectedFlags().length; index++) {
					if (tc.getSelectedFlags()[index]) {  //已做标记的试题，包括单选、多选、填空、判断
						if (SystemConstant.listMessage.get(index).getType().equals("多选题")) { //多选题
							// Multiple-choice answers are checked with
							// CompareString.isScrambledString against the stored answer.
							if (CompareString.isScrambledString(SystemConstant.listMessage.get(index).getAnswer(), tc.getSelecetedChoice(index))) { //答题正确
								DBManager db = new DBManager(context);
								db.updateTopicBanksRightTime(SystemConstant.listMessage.get(index).getCode());
								db.closeDB();
								rightCount++;
								// Score is added only for correct answers.
								totalScore += SystemConstant.listMessage.get(index).getScore();
							} else {//答题错误
								DBManager db = new DBManager(context);
								db.updateTopicBanksWrongTime(SystemConstant.listMessage.get(index).getCode());
								db.closeDB();
								wrongCount++;
							}
						} else { //非多选题
							String tempString = tc.getSelecetedChoice(index);
							// The choice is split at its first dot, so "B.Paris" gives "B" and
							// "Paris"; either part matching the stored answer counts as correct.
							String selectChoice = tempString.substring(0, tempString.indexOf("."));
							String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
							if (selectChoice.equals(SystemConstant.listMessage.get(index).getAnswer()) //答题正确
									|| selectContent.equals(SystemConstant.listMessage.get(index).getAnswer())) {
								DBManager db = new DBManager(context);
								db.updateTopicBanksRightTime(SystemConstant.listMessage.get(index).getCode());
								db.closeDB();
								rightCount++;
								totalScore += SystemConstant.listMessage.get(index).getScore();
							} else {//答题错误
								DBManager db = new DBManager(context);
								db.updateTopicBanksWrongTime(SystemConstant.listMessage.get(index).getCode());
								db.closeDB();
								wrongCount++;
							}
						}
					}
				}
				
				// 存入数据库并跳转回结果界面，关闭当前界面
				int totalCount = rightCount + wrongCount;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				String str = sdf.format(date);
				tc.addTestScore(totalScore, rightCount, wrongCount, totalCount, str, useTime);
				
				Intent intent = new Intent(TopicActivity.this, DetailsRecordActivity.class);
				// Opens the record screen for this test type.
				intent.putExtra("MODE", 1);
				intent.putExtra("typeId", typeId);
				intent.putExtra("type", "模拟考试");
				startActivity(intent);
				// Finishing keeps back navigation from returning to the submitted test.
				finish();
			}
		}).setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	/**
	 * Created lazily; stopProgressDialog resets it to null, so the next start creates a new
	 * dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	private void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("加载中...");
		}
		
		progressDialog.show();
	}
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Sends one message per run to the UI handler: 2 with the questions, -2 for an empty result or
	 * -1 on any exception.
	 */
	class GetTopicBanksThread extends Thread{
		public Handler uiHandler;
		public Context ctxContext;
		public int code;
		public String postName;
		
		public GetTopicBanksThread(Context content, Handler handler, String postName, int code)
		{
			ctxContext = content;
			uiHandler = handler;
			this.code = code;
			this.postName = postName;
		}
		
		@Override
		public void run()
		{
			try
			{
				NetConnectService service = new NetConnectService();
				// 岗位和编号参数
				service.setEntityParams("post", postName);
				service.setEntityParams("code", String.valueOf(code));

				//连接服务器
				SystemConstant.queryRamTests = new StringBuilder().append(SystemConstant.serverPath).append("/mobile/queryRamTests.do").toString();
				String queryURLString = SystemConstant.queryRamTests;
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				
				// A null or empty array is reported as having no practice questions.
				if (getJSONArray != null && getJSONArray.length() > 0)
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				}
				else{
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "无相关模拟试题";
					uiHandler.sendMessage(sendmsg);
				}
			}
			catch(Exception e)
			{
				// Any exception, including a failed connection or parse, is reported to the UI as
				// a network problem.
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
