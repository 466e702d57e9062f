/*
 * Question screen over the local question bank. The mode extra picks the layout, title and the
 * TopicController query; the controller supplies the ViewPager of TopicFragments and maps 1-based
 * page numbers to question codes. Each page change refreshes the label button from database flags,
 * and pressing it flips the wrong-book flag in mode 5 or the collected flag otherwise. In mode 4 a
 * chronometer runs and leaving goes through submitTest, which scores answered questions, stores
 * the result and opens the details screen; a popup seek bar jumps between questions.
 */
package com.cysanex.exam2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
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
import com.exam.db.DBManager;
import com.obrotia.poiandroid.R;
import com.dorvarel.activity.simulation.adapter.TopicFragmentCallBacks;
import com.cysanex.exam2.controller.TopicController;
import com.cysanex.exam2.util.FileUtil;
import com.cysanex.exam2.util.UiUtil;
import com.cysanex.exam2.util.WindowUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 本地题库答题界面。mode：0顺序练习，1随机练习，4模拟考试，5错题本，6收藏本
 */
public class TopicActivity extends FragmentActivity {
	/**
	 * Indexed by mode, so mode must be 0 to 6; entries 2 and 3 are empty and give a blank title.
	 */
	private static final String[] TITLES = { "顺序练习", "随机练习", "", "", "模拟考试", "错题本", "我的收藏" };

	private int mode;
	private TopicController tc;
	private ViewPager topic_pager;
	private Button btn_topic_changeLabel;
	private Button btn_switch_answer_show;
	/**
	 * Passed to the controller through setAnswerShow; false means answers start hidden.
	 */
	private boolean answerShowFlag = false;

	// 跳题所用
	private ImageButton btn_seek;
	/**
	 * Popup content inflated once in onCreate and reused by every toSeek call.
	 */
	private View seekView;
	private PopupWindow seekPopupWindow;
	/**
	 * 1-based question number shown when the seek popup opened; cancel returns here.
	 */
	private int nowTopic;
	/**
	 * 1-based question number the seek bar currently points at.
	 */
	private int newTopic;
	/**
	 * Question count captured when the popup opens, used for the "n/total" text and the bar's
	 * maximum.
	 */
	private int totalTopic;
	private TextView tv_progress;

	// 考试计时
	private Chronometer ch_topic_test;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A missing extra gives mode 0, sequential practice.
		mode = getIntent().getIntExtra("mode", 0);
		// The later view lookups follow the same split: the answer toggle is read only outside
		// mode 4 and the chronometer only in mode 4.
		if (mode != 4) {
			setContentView(R.layout.activity_topic);
		} else {
			setContentView(R.layout.activity_topic_test);
		}
		((TextView) findViewById(R.id.tv_title)).setText(TITLES[mode]);

		tc = new TopicController(this, mode);
		// An empty query, such as an empty wrong book in mode 5, closes the screen before any view
		// is wired; the return stops onCreate from touching the pager or list.
		if (tc.getTopicList().size() == 0) {
			UiUtil.showToastShort(this, R.string.data_not_exist);
			finish();
			return;
		}
		topic_pager = (ViewPager) findViewById(R.id.topic_pager);
		btn_seek = (ImageButton) findViewById(R.id.btn_seek);
		btn_topic_changeLabel = (Button) findViewById(R.id.btn_topic_changeLabel);
		seekView = getLayoutInflater().inflate(R.layout.popup_window_seek, null);
		seekPopupWindow = new PopupWindow(seekView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// getPagerAdapter also hands the controller and callbacks to TopicFragment statically, so
		// it must run before the pager creates fragments.
		topic_pager.setAdapter(tc.getPagerAdapter(getSupportFragmentManager(), getTopicFragmentCallBacks()));
		topic_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showLabel(position);
			}
		});
		// The page-change listener is not called for the page shown at start, so the first label
		// is set by hand.
		showLabel(0);
		if (mode != 4) {
			btn_switch_answer_show = (Button) findViewById(R.id.btn_switch_answer_show);
			btn_switch_answer_show.setText(R.string.topic_answer_show);
		} else {
			ch_topic_test = (Chronometer) findViewById(R.id.ch_topic_test);
			// Started at creation; submitTest reads its displayed text as the time used.
			ch_topic_test.start();
		}
	}

	/**
	 * 错题本显示“移出错题本/加入错题本”，其余模式显示“收藏/取消收藏”
	 */
	private void showLabel(int position) {
		// position is 0-based while getDaoId takes a 1-based index, hence the +1. Each call opens
		// and closes its own DBManager.
		int code = tc.getDaoId(position + 1);
		DBManager db = new DBManager(this);
		if (mode == 5) {
			int flag = db.queryTopicBanksInWrongFlag(code);
			btn_topic_changeLabel.setText(flag == 0 ? R.string.topic_add_wrong : R.string.topic_del_wrong);
		} else {
			int flag = db.queryTopicBanksCollectFlag(code);
			btn_topic_changeLabel.setText(flag == 0 ? R.string.topic_set_collect : R.string.topic_cancel_collect);
		}
		db.closeDB();
	}

	private TopicFragmentCallBacks getTopicFragmentCallBacks() {
		return new TopicFragmentCallBacks() {
			@Override
			public void snapToScreen(int position) {
				topic_pager.setCurrentItem(position);
			}
		};
	}

	/**
	 * 截屏
	 */
	public void shotView(View view) {
		// The path is a timestamp fixed when fu is built; the returned bitmap is only needed for
		// saving, so it is recycled at once.
		FileUtil fu = new FileUtil(this);
		Bitmap bm = fu.shotAndSave(fu.getPic_path());
		if (!bm.isRecycled())
			bm.recycle();
	}

	// 返回：考试中须交卷
	public void toBack(View view) {
		if (mode != 4)
			finish();
		else
			submitTest();
	}

	public void toPreTopic(View view) {
		int page = topic_pager.getCurrentItem();
		if (page == 0)
			UiUtil.showToastShort(this, R.string.topic_first_question);
		else
			topic_pager.setCurrentItem(page - 1);
	}

	public void toNextTopic(View view) {
		int page = topic_pager.getCurrentItem();
		// The last page index is size - 1; at either end a toast replaces the move.
		if (page == tc.getTopicList().size() - 1)
			UiUtil.showToastShort(this, R.string.topic_last_question);
		else
			topic_pager.setCurrentItem(page + 1);
	}

	/**
	 * 错题本中加入/移出错题，其余模式收藏/取消收藏
	 */
	public void toChangeLabel(View view) {
		// Same 1-based mapping as showLabel; the current flag is read first and then written as
		// its opposite.
		int code = tc.getDaoId(topic_pager.getCurrentItem() + 1);
		DBManager db = new DBManager(this);
		if (mode == 5) {
			if (db.queryTopicBanksInWrongFlag(code) == 0) {
				db.updateInWrongFlag(1, code);
				Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
			} else {
				db.updateInWrongFlag(0, code);
				Toast.makeText(this, "移出成功", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (db.queryTopicBanksCollectFlag(code) == 0) {
				db.updateCollectedFlag(1, code);
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				db.updateCollectedFlag(0, code);
				Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
			}
		}
		db.closeDB();
		// Refreshes the button text so it matches the flag just written.
		showLabel(topic_pager.getCurrentItem());
	}

	/**
	 * 切换答案的显示与隐藏
	 */
	public void toSwitchAnswerShow(View view) {
		int currentItem = topic_pager.getCurrentItem();
		answerShowFlag = !answerShowFlag;
		btn_switch_answer_show.setText(answerShowFlag ? R.string.topic_answer_hide : R.string.topic_answer_show);
		tc.setAnswerShow(answerShowFlag);
		// The adapter is rebuilt so every fragment is recreated with the new answer flag, then the
		// page that was showing is selected again.
		topic_pager.setAdapter(tc.getPagerAdapter(getSupportFragmentManager(), getTopicFragmentCallBacks()));
		topic_pager.setCurrentItem(currentItem);
	}

	/**
	 * 跳题：拖动进度条选择题号
	 */
	public void toSeek(View v) {
		// Ignores a second tap while the popup is open so the seek state is not reset mid-drag.
		if (seekPopupWindow.isShowing())
			return;
		nowTopic = topic_pager.getCurrentItem() + 1;
		newTopic = nowTopic;
		totalTopic = tc.getTopicList().size();
		Point size = new WindowUtil(this).getDefaultDisplaySize();
		// The bottom offset scales the shorter screen side by 45/320; on a 720 x 1280 screen it is
		// 720 * 45 / 320 = 101 px.
		seekPopupWindow.showAtLocation(btn_seek, Gravity.BOTTOM, 0, Math.min(size.x, size.y) * 45 / 320);

		ImageButton ib_seek_ok = (ImageButton) seekView.findViewById(R.id.ib_seek_ok);
		ImageButton ib_seek_cancel = (ImageButton) seekView.findViewById(R.id.ib_seek_cancel);
		SeekBar sb_seek = (SeekBar) seekView.findViewById(R.id.sb_seek);
		tv_progress = (TextView) seekView.findViewById(R.id.tv_progress);
		final String topic_seek = getString(R.string.topic_seek);
		tv_progress.setText(topic_seek + "     " + nowTopic + "/" + totalTopic);
		// The bar runs 0 to total - 1 and maps to questions 1 to total; with 100 questions max is
		// 99 and progress 0 means question 1.
		sb_seek.setMax(totalTopic - 1);
		sb_seek.setProgress(nowTopic - 1);
		// Listeners are set again on each opening; they read the fields, so they use the values of
		// the latest opening.
		sb_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing the thumb already moves the pager; OK keeps that page, cancel goes
				// back to nowTopic.
				topic_pager.setCurrentItem(newTopic - 1);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				newTopic = progress + 1;
				tv_progress.setText(topic_seek + "     " + newTopic + "/" + totalTopic);
			}
		});
		ib_seek_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				topic_pager.setCurrentItem(newTopic - 1);
				seekPopupWindow.dismiss();
			}
		});
		ib_seek_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				topic_pager.setCurrentItem(nowTopic - 1);
				seekPopupWindow.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// In exam mode the hardware back key asks to submit instead of leaving.
		if (mode != 4)
			super.onBackPressed();
		else
			submitTest();
	}

	public void toSubmit(View v) {
		submitTest();
	}

	/**
	 * 交卷：已答的题逐题判分，答错的题记入错题本，成绩存入本地后显示成绩详情
	 */
	private void submitTest() {
		// The confirming action sits on the negative button labelled ok; the positive button
		// carries cancel with no listener, so it only closes the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.notice)
				.setMessage(R.string.topic_exit_exam)
				.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					@SuppressLint("SimpleDateFormat")
					public void onClick(DialogInterface dialog, int which) {
						String useTime = ch_topic_test.getText().toString();
						int rightCount = 0;
						int wrongCount = 0;
						double totalScore = 0;
						// Unanswered questions are skipped and count as neither right nor wrong,
						// so the stored total is the number answered.
						for (int index = 0; index < tc.getSelectedFlags().length; index++) {
							if (!tc.getSelectedFlags()[index])
								continue;
							Map<String, Object> topic = tc.getTopicList().get(index);
							String answer = String.valueOf(topic.get("answer"));
							String choice = tc.getSelecetedChoice(index);
							boolean right;
							// Type "5" answers are compared with CompareString.isScrambledString;
							// other types split the chosen text at its first dot.
							if ("5".equals(String.valueOf(topic.get("type")))) {
								right = CompareString.isScrambledString(answer, choice);
							} else {
								// Needs a dot in the choice: for "A.Beijing" a stored answer of
								// either "A" or "Beijing" counts as right.
								right = choice.substring(0, choice.indexOf(".")).equals(answer)
										|| choice.substring(choice.indexOf(".") + 1).equals(answer);
							}
							if (right) {
								rightCount++;
								// score may be stored as Integer or String, so it is parsed
								// through its text form.
								totalScore += Double.parseDouble(String.valueOf(topic.get("score")));
							} else {
								wrongCount++;
								// index + 1 because getDaoId is 1-based; the wrong answer is
								// recorded against that question code.
								tc.addWrongCountByCode(tc.getDaoId(index + 1));
							}
						}
						String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
						tc.addTestScore(totalScore, rightCount, wrongCount, rightCount + wrongCount, str, useTime);

						Intent intent = new Intent(TopicActivity.this, DetailsRecordActivity.class);
						// MODE 1 makes the details screen show the newest record, the one just
						// saved; finish keeps back from returning to the exam.
						intent.putExtra("MODE", 1);
						startActivity(intent);
						finish();
					}
				}).setPositiveButton(R.string.cancel, null).show();
	}
}
