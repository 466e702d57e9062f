/*
 * Builds one exam question page in code and grades the taps on it. The static setController must
 * run first, because every instance reads the shared TopicController, Activity context and mode it
 * stores, and the int constructor pulls its TopicBank item from that controller. onCreateView maps
 * the type string to four radio buttons, two radio buttons or four check boxes. It restores any
 * pick the controller holds for the position and only then attaches listeners, which write picks
 * back, bump right or wrong counts by question code and recolor or lock options. Mode 4 keeps
 * options pickable; other modes lock options as they are picked and reveal the answer on a wrong
 * pick.
 */
package com.dorvarel.activity.simulation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.employee.element.CompareString;
import com.employee.element.TopicBank;
import com.dorvarel.activity.controller.TopicController;
import com.dorvarel.activity.simulation.adapter.TopicFragmentCallBacks;
import com.king.photo.zoom.PhotoView;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ValidFragment is suppressed because of the int constructor; a fragment recreated by the system
 * goes through the no-arg constructor, which sets neither mPosition nor dataMap.
 */
@SuppressLint({ "ValidFragment", "UseSparseArrays" })
public class TopicFragment extends Fragment {

	// Zero-based index into the controller's topic list, and the key under which the controller
	// keeps this page's selected flag, chosen answer and option order map.
	private int mPosition;
	// Question shown on this page; only the int constructor sets it, and onCreateView reads it
	// first.
	private TopicBank dataMap;
	// Hint line holding the correct answer; it is created near the end of onCreateView but only
	// read by listeners, which run after the view is built.
	TextView tv_right_answer = null;
	// Prefixes such as "A." put on each option's text; the handlers recover the choice by cutting
	// the text at its first ".", so the stored letters come from here.
	private static final String[] PRESUFFIX = new String[] { "A", "B", "C", "D" };
	// Static fields below are shared by every instance and set only through setController and
	// setCallBack.
	private static TopicController topicController;
	private static int topicMode;
	private static Context context;
	private static Activity activity;
	// 定义单选按钮和判断按钮
	private RadioGroup rg_topic;
	private ArrayList<CheckBox> cb_topic;
	// Holds one-letter entries, such as "A", for the multiple-choice page being edited, kept in
	// the order they were ticked.
	public static ArrayList<String> selectChoiceString;
	private static TopicFragmentCallBacks topicFragmentCallBacks;
	int inj = 0;
	int cbIndex = 0;

	// Must run before any TopicFragment(int) is built; the controller's context is cast to
	// Activity, and the mode is copied once, so a later mode change needs another call.
	public static void setController(TopicController topicController) {
		TopicFragment.topicController = topicController;
		context = topicController.getContext();
		activity = (Activity) context;
		topicMode = topicController.getMode();
	}

	public static void setCallBack(TopicFragmentCallBacks topicFragmentCallBacks) {
		TopicFragment.topicFragmentCallBacks = topicFragmentCallBacks;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	// newPos must be a valid index into the controller's topic list.
	public TopicFragment(int newPos) {
		mPosition = newPos;
		dataMap = topicController.getTopicList().get(newPos);
	}

	public TopicFragment() {
	}

	// Glide.with(this) ties the request to this fragment's lifecycle; the placeholder shows until
	// the image arrives.
	public void startReadyDownload(String url, PhotoView image) {
		// 加载图片，加载过程中显示占位图
		Glide.with(this).load(url).placeholder(R.drawable.load_ing).into(image);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// One LayoutParams object is shared by every added view; setMargins takes pixels, while
		// text sizes below are in dip.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 10, 10);
		ScrollView scrollView = new ScrollView(context);
		LinearLayout topicLayout = new LinearLayout(context);
		topicLayout.setOrientation(LinearLayout.VERTICAL);

		// Maps the type string to the code that picks the widget branch and the controller's order
		// map; the type must be one of these three keys, since the value is unboxed right away.
		HashMap<String, Integer> newTypeHashMap = new HashMap<String, Integer>();
		newTypeHashMap.put("单选题", 1);
		newTypeHashMap.put("判断题", 2);
		newTypeHashMap.put("多选题", 5);

		// 创建试题展示的视图
		String type = dataMap.getType();

		// 首先获取该题目类型的数据类型值
		final int dataType = newTypeHashMap.get(type).intValue();
		// 该题目对应的四个选项的顺序
		final HashMap<String, Integer> orderMap = topicController.getOrderMap(dataType);
		// Stores the order map for this position; the correct-option lookups further down are
		// given the same map.
		topicController.setOrderMap(mPosition, orderMap);

		// 试题题目
		TextView tv_topic = new TextView(context);
		tv_topic.setTextColor(Color.rgb(0, 0, 255));
		tv_topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		// Example: position 0, multiple choice, score 2 gives "1、（多选题）<content>（2分）".
		tv_topic.setText((mPosition + 1) + "、" + (type.equals("多选题") ? "（多选题）" : "") + dataMap.getContent() + "（" + dataMap.getScore() + "分）");
		tv_topic.setPadding(10, 3, 3, 0);
		topicLayout.addView(tv_topic, lp);

		// 判断是否需要展示图片，有就展示，没就不展示
		if ("1".equals(dataMap.getPic())) {
			// 如果有附带图片，才要显示图片
			PhotoView photoView = new PhotoView(context);
			// 设定使用http get 请求返回图片的url
			SystemConstant.queryTestPic = SystemConstant.serverPath + "/mobile/getTestPic.do";
			// The line above overwrites the shared queryTestPic each time; the query then carries
			// the question code and the session sid.
			String url = SystemConstant.queryTestPic + "?" + "code=" + dataMap.getCode() + "&" + "sid=" + SystemConstant.person.sid;
			startReadyDownload(url, photoView);
			topicLayout.addView(photoView, lp);
		}

		LinearLayout explainLayout = new LinearLayout(context);

		rg_topic = new RadioGroup(context);

		// Rebuilt on every view creation and filled only for type 5.
		cb_topic = new ArrayList<CheckBox>();
		// Static list shared by all fragments and reset on every onCreateView. Each box change
		// first rebuilds it from the letters stored for its page.
		selectChoiceString = new ArrayList<String>();

		// 单选一个题目其实包括四个文本显示
		String dataContent = "";
		// Radio buttons go into rg_topic, which is added to the layout further down, while check
		// boxes go straight into topicLayout; either way the options come after the title and
		// picture.
		switch (dataType) {
		case 1:
			// 依次创建四个按钮
			RadioButton[] rbs = new RadioButton[4];
			dataContent = dataMap.getA();
			rbs[0] = new RadioButton(context);
			rbs[0].setText(PRESUFFIX[0] + "." + dataContent);
			rbs[0].setTextColor(Color.rgb(0, 0, 255));
			rbs[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			rbs[0].setPadding(2, 0, 0, 0);
			rg_topic.addView(rbs[0], lp);

			dataContent = dataMap.getB();
			rbs[1] = new RadioButton(context);
			rbs[1].setText(PRESUFFIX[1] + "." + dataContent);
			rbs[1].setTextColor(Color.rgb(0, 0, 255));
			rbs[1].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			rbs[1].setPadding(2, 0, 0, 0);
			rg_topic.addView(rbs[1], lp);

			dataContent = dataMap.getC();
			rbs[2] = new RadioButton(context);
			rbs[2].setText(PRESUFFIX[2] + "." + dataContent);
			rbs[2].setTextColor(Color.rgb(0, 0, 255));
			rbs[2].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			rbs[2].setPadding(2, 0, 0, 0);
			rg_topic.addView(rbs[2], lp);

			dataContent = dataMap.getD();
			rbs[3] = new RadioButton(context);
			rbs[3].setText(PRESUFFIX[3] + "." + dataContent);
			rbs[3].setTextColor(Color.rgb(0, 0, 255));
			rbs[3].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			rbs[3].setPadding(2, 0, 0, 0);
			rg_topic.addView(rbs[3], lp);
			break;
		// True/false questions use only options A and B.
		case 2:
			// 依次创建两个按钮
			RadioButton[] judges = new RadioButton[2];

			dataContent = dataMap.getA();
			judges[0] = new RadioButton(context);
			judges[0].setText(PRESUFFIX[0] + "." + dataContent);
			judges[0].setTextColor(Color.rgb(0, 0, 255));
			judges[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			judges[0].setPadding(2, 0, 0, 0);
			rg_topic.addView(judges[0], lp);

			dataContent = dataMap.getB();
			judges[1] = new RadioButton(context);
			judges[1].setText(PRESUFFIX[1] + "." + dataContent);
			judges[1].setTextColor(Color.rgb(0, 0, 255));
			judges[1].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			judges[1].setPadding(2, 0, 0, 0);
			rg_topic.addView(judges[1], lp);
			break;
		// Check boxes have no group; cb_topic keeps them in A–D order, which the helper methods
		// walk.
		case 5:
			CheckBox cb_to = new CheckBox(context);
			dataContent = dataMap.getA();
			cb_to.setText(PRESUFFIX[0] + "." + dataContent);
			cb_to.setTextColor(Color.rgb(0, 0, 255));
			cb_to.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			cb_to.setPadding(2, 0, 0, 0);
			topicLayout.addView(cb_to, lp);
			cb_topic.add(cb_to);

			CheckBox cb_to1 = new CheckBox(context);
			dataContent = dataMap.getB();
			cb_to1.setText(PRESUFFIX[1] + "." + dataContent);
			cb_to1.setTextColor(Color.rgb(0, 0, 255));
			cb_to1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			cb_to1.setPadding(2, 0, 0, 0);
			topicLayout.addView(cb_to1, lp);
			cb_topic.add(cb_to1);

			CheckBox cb_to2 = new CheckBox(context);
			dataContent = dataMap.getC();
			cb_to2.setText(PRESUFFIX[2] + "." + dataContent);
			cb_to2.setTextColor(Color.rgb(0, 0, 255));
			cb_to2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			cb_to2.setPadding(2, 0, 0, 0);
			topicLayout.addView(cb_to2, lp);
			cb_topic.add(cb_to2);

			CheckBox cb_to3 = new CheckBox(context);
			dataContent = dataMap.getD();
			cb_to3.setText(PRESUFFIX[3] + "." + dataContent);
			cb_to3.setTextColor(Color.rgb(0, 0, 255));
			cb_to3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			cb_to3.setPadding(2, 0, 0, 0);
			topicLayout.addView(cb_to3, lp);
			cb_topic.add(cb_to3);

			break;

		}

		// 根据答案展示模式的不同，设置当前radioButton文本对应的正确和错误答案展示
		if (topicController.isAnswerShow()) {

			// Answer-show mode is display only: restore the stored pick, color the correct options
			// green, then disable every option.
			if (type.equals("多选题")) {
				// 这个题目的数据类型应该是5

				// 首先显示选择的答案
				// 这一部分文本颜色可以不用改动，默认为蓝色
				if (topicController.getSelectedFlag(mPosition)) {
					// Restoring happens before the listeners are attached at the bottom, so these
					// setChecked calls record and count nothing.
					SetSelectedComboxButton(cb_topic, topicController.getSelecetedChoice(mPosition));
				}

				// 多选题的正确答案设置为绿色
				String correctOption = dataMap.getAnswer();
				// The controller chooses which boxes are correct from the answer and this page's
				// orderMap.
				ArrayList<CheckBox> cbArray = topicController.getCorrectComboButtons(cb_topic, orderMap, correctOption);
				for (int i = 0; i < cbArray.size(); i++) {
					CheckBox cb = cbArray.get(i);
					// 更改当前CheckBox字体颜色
					cb.setTextColor(Color.GREEN);

				}
				// 使得ComboButton不能被点击，防止误改数据
				topicController.setComboButtonState(cb_topic, false);
			} else {
				String selecteChoice = dataMap.getAnswer();
				if (topicController.getSelectedFlag(mPosition)) {
					SetSelectedRadioButton(rg_topic, topicController.getSelecetedChoice(mPosition));
				}
				// The correct button turns green while the user's pick keeps its own color, so a
				// wrong pick stays visible.
				topicController.getCorrectRadioButton(rg_topic, orderMap, selecteChoice).setTextColor(Color.GREEN);

				// 使得RadioBUtton不能被点击，防止误改数据
				topicController.setRadioButtonState(rg_topic, false);

			}

		} else {
			// A stored pick exists: restore it; outside mode 4 the radio question also shows its
			// answer green and is locked, since it was already answered.
			if (topicController.getSelectedFlag(mPosition)) {

				if (!type.equals("多选题")) {
					SetSelectedRadioButton(rg_topic, topicController.getSelecetedChoice(mPosition));
					// Mode 4 leaves the restored radio options pickable.
					if (topicMode != 4) {
						String selecteChoice = dataMap.getAnswer();
						topicController.getCorrectRadioButton(rg_topic, orderMap, selecteChoice).setTextColor(Color.GREEN);

						// 使得RadioBUtton不能被点击，防止误改数据
						topicController.setRadioButtonState(rg_topic, false);
					}
				} else {
					if (topicController.getSelectedFlag(mPosition)) {

						SetSelectedComboxButton(cb_topic, topicController.getSelecetedChoice(mPosition));
					}
				}
			}

		}

		// Listeners are attached only after the restore above, so restored checks never reach
		// them.
		if (!type.equals("多选题")) {
			rg_topic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				// rbId is the id the RadioGroup gave the child button; the button is looked up
				// through the activity.
				public void onCheckedChanged(RadioGroup radioGroup, int rbId) {

					if (topicMode == 4) {
						topicController.setSelectedFlag(mPosition, true);
						RadioButton tempRb = (RadioButton) activity.findViewById(rbId);
						// 判断选择的答案是否正确
						String tempString = tempRb.getText().toString();
						// Example: "B.Paris" gives selectChoice "B" and selectContent "Paris"; the
						// stored answer may match either form.
						String selectChoice = tempString.substring(0, tempString.indexOf("."));
						String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
						// 设置用户单选所选的值
						topicController.setSelecetedChoice(mPosition, tempString);
						// Leaves only the stored button checked; the rest are unchecked and turned
						// black.
						PracticeTestSetSelectedRadioButton(rg_topic, topicController.getSelecetedChoice(mPosition));

						// In mode 4 the pick turns green in both branches and only the counter
						// differs; the group stays enabled, so every new pick adds another count.
						if (selectChoice.equals(dataMap.getAnswer()) || selectContent.equals(dataMap.getAnswer())) {
							// 标记该radioButton
							tempRb.setTextColor(Color.GREEN);

							// 正确次数+1
							topicController.addRightCountByCode(dataMap.getCode());

						} else {
							// 标记该radioButton
							tempRb.setTextColor(Color.GREEN);

							// 此条数据错误，增加错误次数+1
							topicController.addWrongCountByCode(dataMap.getCode());
						}
					} else {
						// Outside mode 4 the group is disabled in both branches, so a question is
						// counted once.
						topicController.setSelectedFlag(mPosition, true);
						RadioButton tempRb = (RadioButton) activity.findViewById(rbId);
						// 判断选择的答案是否正确
						String tempString = tempRb.getText().toString();
						String selectChoice = tempString.substring(0, tempString.indexOf("."));
						String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
						// 设置用户单选所选的值
						topicController.setSelecetedChoice(mPosition, tempString);

						if (selectChoice.equals(dataMap.getAnswer()) || selectContent.equals(dataMap.getAnswer())) {
							// 设置本按钮输入项的按钮禁止点击
							topicController.setRadioButtonState(rg_topic, false);

							// 正确次数加1
							topicController.addRightCountByCode(dataMap.getCode());
							tempRb.setTextColor(Color.GREEN);
						} else {

							// 显示提示答案
							tv_right_answer.setVisibility(View.VISIBLE);
							// 设置本按钮输入项的按钮禁止点击
							topicController.setRadioButtonState(rg_topic, false);

							// 错误次数加1
							topicController.addWrongCountByCode(dataMap.getCode());

							if (topicMode == 4) {
								tempRb.setTextColor(Color.RED);
							} else {
								// 标记该radioButton
								tempRb.setTextColor(Color.RED);
							}
						}
					}
				}
			});
		} else {
			// 为Checkbox设置选择事件
			for (cbIndex = 0; cbIndex < cb_topic.size(); cbIndex++) {
				// Every box gets its own listener; the loop counter is a field that the listeners
				// never read.
				cb_topic.get(cbIndex).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Reloads the letters stored for this page first, because another page's
						// view creation may have replaced the shared list.
						loadSelectChoiceString();

						if (isChecked) {

							if (topicMode == 4) {
								topicController.setSelectedFlag(mPosition, true);
								String tempString = buttonView.getText().toString();
								String selectChoice = tempString.substring(0, tempString.indexOf("."));
								String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
								// 记录用户所选的选项
								selectChoiceString.add(selectChoice);
								String tempSelectChoice = "";
								for (int i = 0; i < selectChoiceString.size(); i++) {
									tempSelectChoice = tempSelectChoice + selectChoiceString.get(i);
								}
								// Multiple choice stores the joined letters, unlike the full text
								// stored for radio pages.
								topicController.setSelecetedChoice(mPosition, tempSelectChoice);
								// Syncs every box to the stored letters; boxes whose letter is
								// absent are unchecked and turned black.
								PracticeTestSetSelectedComboButton(cb_topic, topicController.getSelecetedChoice(mPosition));
								// A pick is wrong when the answer holds neither its letter nor its
								// option text; with answer "AC", ticking B adds a wrong count.
								if (!dataMap.getAnswer().contains(selectChoice) && !dataMap.getAnswer().contains(selectContent)) {

									// 设置Checkbox文本颜色为绿色
									buttonView.setTextColor(Color.GREEN);

									topicController.addWrongCountByCode(dataMap.getCode());
								} else {

									// 判断是否全对
									buttonView.setTextColor(Color.GREEN);

									// The answer and the joined letters are compared by
									// CompareString.isScrambledString; a correct letter that does
									// not make it report a match adds a wrong count.
									if (CompareString.isScrambledString(dataMap.getAnswer(), tempSelectChoice)) {

										// 设置本按钮输入项的按钮禁止点击
										topicController.setComboButtonState(cb_topic, false);

										// 正确次数加1
										topicController.addRightCountByCode(dataMap.getCode());
										// 设置Checkbox文本颜色为绿色
										buttonView.setTextColor(Color.GREEN);

									} else {
										buttonView.setTextColor(Color.GREEN);
										topicController.addWrongCountByCode(dataMap.getCode());

									}
								}
							} else {
								topicController.setSelectedFlag(mPosition, true);
								String tempString = buttonView.getText().toString();
								String selectChoice = tempString.substring(0, tempString.indexOf("."));
								String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
								// 记录用户所选的选项
								selectChoiceString.add(selectChoice);
								String tempSelectChoice = "";
								for (int i = 0; i < selectChoiceString.size(); i++) {
									tempSelectChoice = tempSelectChoice + selectChoiceString.get(i);
								}
								topicController.setSelecetedChoice(mPosition, tempSelectChoice);
								if (!dataMap.getAnswer().contains(selectChoice) && !dataMap.getAnswer().contains(selectContent)) {

									// 显示提示答案
									tv_right_answer.setVisibility(View.VISIBLE);

									// 设置本按钮输入项的按钮禁止点击
									topicController.setComboButtonState(cb_topic, false);

									topicController.addWrongCountByCode(dataMap.getCode());

									// 设置Checkbox文本颜色为红色
									if (topicMode == 4) {
										buttonView.setTextColor(Color.RED);
									} else {
										buttonView.setTextColor(Color.RED);
									}
								} else {

									// A correct letter locks just that box, so it can no longer be
									// unticked.
									topicController.setCheckBoxState(buttonView, false);
									buttonView.setTextColor(Color.GREEN);

									// 判断是否全对
									if (CompareString.isScrambledString(dataMap.getAnswer(), tempSelectChoice)) {
										// 设置本按钮输入项的按钮禁止点击
										topicController.setComboButtonState(cb_topic, false);

										buttonView.setTextColor(Color.GREEN);

										// 正确次数加1
										topicController.addRightCountByCode(dataMap.getCode());

									} else {
										buttonView.setTextColor(Color.GREEN);
										topicController.addWrongCountByCode(dataMap.getCode());

									}
								}
							}

						} else {
							// Unticking runs the same grading as ticking, after the letter is
							// removed from the list.
							if (topicMode != 4) {
								String tempString = buttonView.getText().toString();
								String selectChoice = tempString.substring(0, tempString.indexOf("."));
								String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
								// 移除取消的选项
								selectChoiceString.remove(selectChoice);
								String tempSelectChoice = "";
								for (int i = 0; i < selectChoiceString.size(); i++) {
									tempSelectChoice = tempSelectChoice + selectChoiceString.get(i);
								}
								topicController.setSelecetedChoice(mPosition, tempSelectChoice);
								// 判定选项是不是为空
								if (tempSelectChoice == null || tempSelectChoice.equals("") || tempSelectChoice.length() <= 0) {
									// An empty selection marks the page unanswered, so a later
									// reload starts from an empty list.
									topicController.setSelectedFlag(mPosition, false);
								} else {
									topicController.setSelectedFlag(mPosition, true);
								}
								if (!dataMap.getAnswer().contains(selectChoice) && !dataMap.getAnswer().contains(selectContent)) {

									// 显示提示答案
									tv_right_answer.setVisibility(View.VISIBLE);

									// 设置本按钮输入项的按钮禁止点击
									topicController.setComboButtonState(cb_topic, false);

									topicController.addWrongCountByCode(dataMap.getCode());

									// 设置Checkbox文本颜色为红色
									buttonView.setTextColor(Color.RED);
								} else {

									// A correct letter being unticked locks every box on the page.
									topicController.setComboButtonState(cb_topic, false);
									// 判断是否全对
									if (CompareString.isScrambledString(dataMap.getAnswer(), tempSelectChoice)) {

										// 设置本按钮输入项的按钮禁止点击
										topicController.setComboButtonState(cb_topic, false);

										// 正确次数加1
										topicController.addRightCountByCode(dataMap.getCode());
										// 设置Checkbox文本颜色为绿色
										buttonView.setTextColor(Color.GREEN);
									} else {
										buttonView.setTextColor(Color.GREEN);
										topicController.addWrongCountByCode(dataMap.getCode());

									}
									buttonView.setTextColor(Color.GREEN);
								}
							} else {
								// Mode 4 untick: same bookkeeping, and the boxes stay enabled
								// unless the remaining letters match.
								String tempString = buttonView.getText().toString();
								String selectChoice = tempString.substring(0, tempString.indexOf("."));
								String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
								// 移除取消的选项
								selectChoiceString.remove(selectChoice);
								String tempSelectChoice = "";
								for (int i = 0; i < selectChoiceString.size(); i++) {
									tempSelectChoice = tempSelectChoice + selectChoiceString.get(i);
								}
								topicController.setSelecetedChoice(mPosition, tempSelectChoice);
								// 判定选项是不是为空
								if (tempSelectChoice == null || tempSelectChoice.equals("") || tempSelectChoice.length() <= 0) {
									topicController.setSelectedFlag(mPosition, false);
								} else {
									topicController.setSelectedFlag(mPosition, true);
								}
								// Re-syncs all boxes to the letters left after removal.
								PracticeTestSetSelectedComboButton(cb_topic, topicController.getSelecetedChoice(mPosition));
								if (!dataMap.getAnswer().contains(selectChoice) && !dataMap.getAnswer().contains(selectContent)) {
									buttonView.setTextColor(Color.GREEN);
									topicController.addWrongCountByCode(dataMap.getCode());
								} else {
									buttonView.setTextColor(Color.GREEN);
									// 判断是否全对
									if (CompareString.isScrambledString(dataMap.getAnswer(), tempSelectChoice)) {

										// 设置本按钮输入项的按钮禁止点击
										topicController.setComboButtonState(cb_topic, false);

										// 正确次数加1
										topicController.addRightCountByCode(dataMap.getCode());
										// 设置Checkbox文本颜色为绿色
										buttonView.setTextColor(Color.GREEN);
									} else {
										buttonView.setTextColor(Color.GREEN);
										topicController.addWrongCountByCode(dataMap.getCode());

									}
								}
							}
						}

					}
				});

			}
		}

		// 加载单选和判断按钮
		if (!type.equals("多选题")) {
			// Only radio pages add the group here, after the picture and before the hint.
			topicLayout.addView(rg_topic, lp);
		}

		// 加载提示答案
		tv_right_answer = new TextView(context);
		tv_right_answer.setText("正确答案：" + dataMap.getAnswer());
		// INVISIBLE keeps the hint's space reserved, so revealing it does not shift the options.
		tv_right_answer.setVisibility(View.INVISIBLE);
		topicLayout.addView(tv_right_answer, lp);

		// The scroll view lets long questions and pictures scroll.
		scrollView.addView(topicLayout);
		return scrollView;
	}

	// Rebuilds the shared list from the letters stored for this page.
	private void loadSelectChoiceString() {
		// Splits the stored string into one-letter entries, e.g. "CA" gives ["C", "A"]; with the
		// flag off the list stays empty.
		selectChoiceString = new ArrayList<String>();
		if (topicController.getSelectedFlag(mPosition)) {
			String saved = topicController.getSelecetedChoice(mPosition);
			for (int i = 0; i < saved.length(); i++) {
				selectChoiceString.add(String.valueOf(saved.charAt(i)));
			}
		}
	}

	// Checks only the button whose full text equals the stored choice and leaves the others as
	// they are; it turns green only in mode 4.
	private void SetSelectedRadioButton(RadioGroup rg_topic, String selectedChoice) {
		for (int i = 0; i < rg_topic.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg_topic.getChildAt(i);
			if (selectedChoice.equals(rb.getText().toString())) {
				if (topicMode == 4) {
					rb.setTextColor(Color.GREEN);
				}
				rb.setChecked(true);
			}

		}
	}

	// Unlike SetSelectedRadioButton, this also unchecks every other button and turns it black.
	private void PracticeTestSetSelectedRadioButton(RadioGroup rg_topic, String selectedChoice) {
		for (int i = 0; i < rg_topic.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg_topic.getChildAt(i);
			if (selectedChoice.equals(rb.getText().toString())) {
				if (topicMode == 4) {
					rb.setTextColor(Color.GREEN);
				}
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
				rb.setTextColor(Color.BLACK);
			}

		}
	}

	// A box is checked when the stored letters contain its letter or its option text; other boxes
	// are left untouched.
	private void SetSelectedComboxButton(ArrayList<CheckBox> cb_topic, String selectedChoice) {
		for (int i = 0; i < cb_topic.size(); i++) {
			CheckBox cb = cb_topic.get(i);
			String tempString = cb.getText().toString();
			String selectChoice = tempString.substring(0, tempString.indexOf("."));
			String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
			if (selectedChoice.contains(selectChoice) || selectedChoice.contains(selectContent)) {
				// 更改当前CheckBox字体颜色
				if (topicMode == 4) {
					cb.setTextColor(Color.GREEN);
				}
				cb.setChecked(true);

			}

		}
	}

	// Matches by letter only and resets non-matching boxes; stored "CA" checks A and C and
	// unchecks B and D in black.
	private void PracticeTestSetSelectedComboButton(ArrayList<CheckBox> cb_topic, String selectedChoice) {
		for (int i = 0; i < cb_topic.size(); i++) {
			CheckBox cb = cb_topic.get(i);
			String tempString = cb.getText().toString();
			String selectChoice = tempString.substring(0, tempString.indexOf("."));
			String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
			if (selectedChoice.contains(selectChoice)) {
				// 更改当前CheckBox字体颜色
				if (topicMode == 4) {
					cb.setTextColor(Color.GREEN);
				}
				cb.setChecked(true);

			} else {
				cb.setChecked(false);
				cb.setTextColor(Color.BLACK);
			}

		}
	}

}
