/*
 * Builds one exam question page as a view tree in code: the question header, an optional zoomable
 * picture loaded from the server, radio buttons or check boxes for the options, and a hidden
 * correct-answer line. All pages share static state set through setController and setCallBack, so
 * setController must run before the position constructor or onCreate reads the topic list. The
 * controller keeps, per position, the option order map, the stored choice and a selected flag.
 * onCreateView reads these to restore a page, and the click listeners write them, score through
 * the controller's right and wrong counters and recolour options. Mode 4, marked practice mode in
 * the code, takes separate branches throughout.
 */
package com.cysanex.exam2;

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
import com.king.photo.zoom.PhotoView;
import com.obrotia.poiandroid.R;
import com.dorvarel.activity.simulation.adapter.TopicFragmentCallBacks;
import com.cysanex.exam2.controller.TopicController;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lint's ValidFragment check is silenced because the class has a constructor with an argument.
 * When the system recreates the fragment it uses the empty constructor, and onCreate then restores
 * the position from the saved bundle.
 */
@SuppressLint({ "ValidFragment", "UseSparseArrays" })
public class TopicFragment extends Fragment {
	// Letters for the option labels. Every label is built as letter + "." + option text, and all
	// handlers split it at the first "." to get back the letter and the content. A "." inside the
	// option text is harmless, because the letter always comes first.
	private static final String PRESUFFIX[] = { "A", "B", "C", "D" };
	private RadioGroup rg_topic;

	// These are static, so every page shares the values from the last setController call.
	// topicMode is copied once there and is not re-read from the controller afterwards.
	private static Context context;
	private static Activity activity;
	private static TopicController topicController;
	private static TopicFragmentCallBacks topicFragmentCallBacks;
	private static int topicMode;

	// Built in each onCreateView and made visible by the handlers when a wrong answer is shown.
	TextView tv_right_answer = null;

	private int mPosition;// 响应题目位置
	int inj = 0;
	int in = 0;

	// Static and recreated in every onCreateView; each box change first rebuilds it from the letters
	// stored for its page. It holds the letters picked on that page, in the order they were clicked.
	public static ArrayList<String> selectChoiceString;

	// With this constructor, dataMap is filled only in onCreate, from a bundle written by
	// onSaveInstanceState.
	public TopicFragment() {
	}

	// Reads the controller's topic list right away, so setController must already have been
	// called.
	public TopicFragment(int position) {
		this.mPosition = position;
		dataMap = topicController.getTopicList().get(mPosition);
	}

	// Check boxes in A–D order for type 5 questions, and empty for other types. dataMap supplies
	// the keys type, question, picture, code, answer and opt1 to opt4.
	private ArrayList<CheckBox> cb_topic;
	private Map<String, Object> dataMap;

	public static void setController(TopicController topicController) {
		TopicFragment.topicController = topicController;
		TopicFragment.context = topicController.getContext();
		TopicFragment.activity = (Activity) context;
		topicMode = topicController.getMode();
	}

	public static void setCallBack(TopicFragmentCallBacks mTopicFragmentCallBacks) {
		TopicFragment.topicFragmentCallBacks = mTopicFragmentCallBacks;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the page index after recreation and reloads its question from the shared
		// controller.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_POSITION)) {
			mPosition = savedInstanceState.getInt(KEY_POSITION);
			dataMap = topicController.getTopicList().get(mPosition);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_POSITION, mPosition);
	}

	private static final String KEY_POSITION = "TopicFragment:POSITION";

	// Glide.with(this) ties the image load to this fragment's lifecycle. The placeholder drawable
	// shows until the image arrives.
	public void startReadyDownload(String path, PhotoView imageView) {
		Glide.with(this).load(path).placeholder(R.drawable.load_ing).into(imageView);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// One params object is shared by every child view. setMargins takes pixels, not dp.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 10, 10);
		ScrollView scrollView = new ScrollView(context);
		LinearLayout topicLayout = new LinearLayout(context);
		topicLayout.setOrientation(LinearLayout.VERTICAL);
		// Going through String.valueOf lets the parse work whether "type" is stored as a number or
		// as a string.
		int type = Integer.valueOf(String.valueOf(dataMap.get("type")));
		// On the first visit, an order map is fetched by type and saved for this position. Later
		// rebuilds of the page then reuse the same map when they look up the correct buttons.
		HashMap<String, Integer> orderMap = topicController.getSavedOrderMap(mPosition);
		if (orderMap == null) {
			orderMap = topicController.getOrderMap(type);
			topicController.setOrderMap(mPosition, orderMap);
		}

		TextView tv_topic = new TextView(context);
		tv_topic.setTextColor(Color.rgb(0, 0, 255));
		tv_topic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		// Numbering is 1-based, so position 0 shows as "1、". Type 5 also gets the multiple-choice
		// tag before the question text.
		tv_topic.setText(String.valueOf(mPosition + 1) + "、" + (type == 5 ? "（多选题）" : "") + String.valueOf(dataMap.get("question")));
		tv_topic.setPadding(10, 3, 3, 0);
		topicLayout.addView(tv_topic, lp);
		// Calling equals on the literal keeps a missing "picture" key from throwing.
		if ("1".equals(dataMap.get("picture"))) {
			PhotoView photoView = new PhotoView(context);
			// The static query path is reassigned on every build. The request then adds the
			// question code and the current person's sid.
			SystemConstant.queryTestPic = SystemConstant.serverPath + "/mobile/getTestPic.do";
			String imgUrl = SystemConstant.queryTestPic + "?code=" + dataMap.get("code") + "&sid=" + SystemConstant.person.sid;
			startReadyDownload(imgUrl, photoView);
			topicLayout.addView(photoView, lp);
		}
		LinearLayout explainLayout = new LinearLayout(context);

		rg_topic = new RadioGroup(context);
		cb_topic = new ArrayList<CheckBox>();
		// The shared static list is reset here, so it no longer holds the previous page's picks.
		selectChoiceString = new ArrayList<String>();

		// 先创建答案视图，恢复已选答案时可能要将其显示
		tv_right_answer = new TextView(context);
		tv_right_answer.setText("正确答案：" + dataMap.get("answer"));
		// INVISIBLE rather than GONE keeps the line's space reserved, so the layout does not shift
		// when it is revealed.
		tv_right_answer.setVisibility(View.INVISIBLE);

		// Type 1 gets four radio options from opt1–opt4, and type 2 gets two (A and B from opt1
		// and opt2). Type 5 gets four check boxes, added straight to the page layout rather than
		// to the radio group. Any other type gets no options.
		switch (type) {
		case 1:
			RadioButton[] rbs1 = new RadioButton[4];
			for (int i = 0; i < rbs1.length; i++) {
				rbs1[i] = new RadioButton(context);
				String key = "opt" + (i + 1);
				rbs1[i].setText(PRESUFFIX[i] + "." + String.valueOf(dataMap.get(key)));// ABCD
				rbs1[i].setTextColor(Color.rgb(0, 0, 255));
				rbs1[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				rg_topic.addView(rbs1[i], lp);

			}
			break;
		case 2:
			RadioButton[] rbs2 = new RadioButton[2];
			for (int i = 0; i < rbs2.length; i++) {
				rbs2[i] = new RadioButton(context);
				String key = "opt" + (i + 1);
				rbs2[i].setText(PRESUFFIX[i] + "." + String.valueOf(dataMap.get(key)));// ABCD
				rbs2[i].setTextColor(R.color.link_color);
				rbs2[i].setTextColor(Color.rgb(0, 0, 255));
				rbs2[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				rg_topic.addView(rbs2[i], lp);
			}
			break;
		case 5:
			for (int i = 0; i < 4; i++) {
				CheckBox cb_to = new CheckBox(context);
				String key = "opt" + (i + 1);
				cb_to.setText(PRESUFFIX[i] + "." + String.valueOf(dataMap.get(key)));// ABCD
				cb_to.setTextColor(Color.rgb(0, 0, 255));
				cb_to.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				topicLayout.addView(cb_to, lp);
				cb_topic.add(cb_to);
			}
			break;
		default:
			break;
		}

		// When answers are shown, the earlier pick is restored, the correct options are coloured
		// green and every option is disabled. Greening runs after the restore, so a correct pick
		// that the restore turned red ends up green.
		if (topicController.isAnswerShow()) {
			if (type == 5) {

				if (topicController.getSelectedFlag(mPosition))// 答案已显示的前提下判断学生是否已经答题，若答题设为特定样式
					SetSelectedComboxButton(cb_topic, topicController.getSelecetedChoice(mPosition));
				ArrayList<CheckBox> cbArray = topicController.getCorrectComboButtons(cb_topic, orderMap, (String) dataMap.get("answer"));

				for (int i = 0; i < cbArray.size(); i++)
					cbArray.get(i).setTextColor(Color.GREEN);

				topicController.setComboButtonState(cb_topic, false);
			} else {
				if (topicController.getSelectedFlag(mPosition))// 答案已显示的前提下判断学生是否已经答题，若答题设为特定样式
					SetSelectedRadioButton(rg_topic, topicController.getSelecetedChoice(mPosition));
				topicController.getCorrectRadioButton(rg_topic, orderMap, (String) dataMap.get("answer")).setTextColor(Color.GREEN);
				topicController.setRadioButtonState(rg_topic, false);
			}
		} else {
			// Outside answer-show, a page already answered is restored. For single choice outside
			// mode 4 it also marks the correct option and locks the group, so a revisited answer
			// cannot be changed.
			if (topicController.getSelectedFlag(mPosition)) {
				if (type != 5) {
					SetSelectedRadioButton(rg_topic, topicController.getSelecetedChoice(mPosition));
					if (topicMode != 4) {
						topicController.getCorrectRadioButton(rg_topic, orderMap, (String) dataMap.get("answer")).setTextColor(Color.GREEN);
						topicController.setRadioButtonState(rg_topic, false);
					}
				} else {
					if (topicController.getSelectedFlag(mPosition))
						SetSelectedComboxButton(cb_topic, topicController.getSelecetedChoice(mPosition));
				}
			}
		}

		// Listeners are attached only after the restore above. This way the setChecked calls made
		// while restoring do not run the scoring handlers.
		if (type != 5) {
			// A final copy is needed so the anonymous listener can capture the order map.
			final HashMap<String, Integer> map = orderMap;
			rg_topic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, final int checkedId) {
					if (topicMode == 4) {// 练习模式
						if ((Integer) dataMap.get("type") != 5) {
							topicController.setSelectedFlag(mPosition, true);// 已经选择
							// Looks up the checked button by its id across the whole activity, not
							// just inside rg_topic.
							RadioButton tempRb = (RadioButton) activity.findViewById(checkedId);
							String tempString = tempRb.getText().toString();
							// Splits a label such as "C.text" into the letter "C" and the content
							// "text".
							String selectChoice = tempString.substring(0, tempString.indexOf("."));// A,B,C,D
							String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
							// The full label is stored, not just the letter, because
							// SetSelectedRadioButton matches whole label text when it restores the
							// page.
							topicController.setSelecetedChoice(mPosition, tempString);
							// 对象复位
							PracticeTestSetSelectedRadioButton(rg_topic, topicController.getSelecetedChoice(mPosition));

							// An answer counts as right when it equals either the letter or the
							// option text, so the stored answer may be in either form.
							if (!selectChoice.equals(((String) dataMap.get("answer")))
									&& !selectContent.equals((String) dataMap.get("answer"))) {
								tempRb.setTextColor(Color.GREEN);
							} else {
								// Practice mode scores through getDaoId with the 1-based position,
								// not through the question code.
								topicController.addRightCount(topicController.getDaoId(mPosition + 1));
								tempRb.setTextColor(Color.GREEN);// 正确为绿色
							}
						}
					} else {// 非练习模式
						// Outside mode 4, the group is locked after the first pick whether it was
						// right or wrong.
						topicController.setSelectedFlag(mPosition, true);// 已经选择
						RadioButton tempRb = (RadioButton) activity.findViewById(checkedId);
						String tempString = tempRb.getText().toString();
						String selectChoice = tempString.substring(0, tempString.indexOf("."));// A,B,C,D
						String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
						topicController.setSelecetedChoice(mPosition, tempString);

						if (!selectChoice.equals((String) dataMap.get("answer")) && !selectContent.equals((String) dataMap.get("answer"))) {
							tv_right_answer.setVisibility(View.VISIBLE);
							topicController.setRadioButtonState(rg_topic, false);
							topicController.addWrongCountByCode(Integer.parseInt(dataMap.get("code").toString()));
							if (topicMode == 4) {
								tempRb.setTextColor(Color.RED);// 选择激动红色
							} else {
								tempRb.setTextColor(Color.RED);
								topicController.getCorrectRadioButton(rg_topic, map, (String) dataMap.get("answer")).setTextColor(Color.GREEN);
							}
						} else {
							topicController.setRadioButtonState(rg_topic, false);
							topicController.addRightCountByCode(Integer.parseInt(dataMap.get("code").toString()));
							tempRb.setTextColor(Color.GREEN);// 正确为绿色
						}
					}
				}
			});
		} else {
			// The loop index is the field in. Each listener uses its buttonView argument, so it
			// does not depend on that index.
			for (in = 0; in < cb_topic.size(); in++) {
				final CheckBox _checkBox = cb_topic.get(in);
				_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The list is rebuilt from this page's stored letters on each change. It
						// is static and replaced by every onCreateView, so it may otherwise hold
						// another page's picks.
						loadSelectChoiceString();
						if (isChecked) {
							if (topicMode == 4) {// 练习模式
								topicController.setSelectedFlag(mPosition, true);// 已经选择
								String tempString = buttonView.getText().toString();
								String selectChoice = tempString.substring(0, tempString.indexOf("."));// A,B,C,D
								String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
								// Letters are kept in click order. Clicking C and then A stores
								// "CA".
								selectChoiceString.add(selectChoice);
								String tempSelectChoice = "";
								for (int i = 0; i < selectChoiceString.size(); i++) {
									tempSelectChoice += selectChoiceString.get(i);
								}
								topicController.setSelecetedChoice(mPosition, tempSelectChoice);
								// 对象复位
								PracticeTestSetSelectedComboButton(cb_topic, topicController.getSelecetedChoice(mPosition));

								// A pick is partly right when its letter or its content occurs in
								// the answer. For example, with answer "AC", checking C passes
								// this test.
								if (!((String) dataMap.get("answer")).contains(selectChoice)
										&& !((String) dataMap.get("answer")).contains(selectContent)) {
									topicController.addWrongCountByCode(Integer.parseInt(dataMap.get("code").toString()));
									buttonView.setTextColor(Color.GREEN);
								} else {
									buttonView.setTextColor(Color.GREEN);
									// When CompareString.isScrambledString accepts the answer
									// together with the joined letters, all boxes are locked and a
									// right count is recorded. Otherwise the pick is counted as
									// wrong.
									if (CompareString.isScrambledString((String) dataMap.get("answer"), tempSelectChoice)) {
										// 关闭checkbox按钮，因为已经答对了
										topicController.setComboButtonState(cb_topic, false);
										topicController.addRightCountByCode(Integer.parseInt(dataMap.get("code").toString()));
										buttonView.setTextColor(Color.GREEN);
									} else {
										topicController.addWrongCountByCode(Integer.parseInt(dataMap.get("code").toString()));
										buttonView.setTextColor(Color.GREEN);
									}
								}
							} else {// 非练习模式
								topicController.setSelectedFlag(mPosition, true);// 已经选择
								String tempString = buttonView.getText().toString();
								String selectChoice = tempString.substring(0, tempString.indexOf("."));// A,B,C,D
								String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
								selectChoiceString.add(selectChoice);
								String tempSelectChoice = "";
								for (int i = 0; i < selectChoiceString.size(); i++) {
									tempSelectChoice += selectChoiceString.get(i);
								}
								topicController.setSelecetedChoice(mPosition, tempSelectChoice);

								// Outside mode 4, a box whose letter is not in the answer reveals
								// the answer line, locks every box and records a wrong count.
								if (!((String) dataMap.get("answer")).contains(selectChoice) && !((String) dataMap.get("answer")).contains(selectContent)) {
									tv_right_answer.setVisibility(View.VISIBLE);
									topicController.setComboButtonState(cb_topic, false);
									topicController.addWrongCountByCode(Integer.parseInt(dataMap.get("code").toString()));

									if (topicMode == 4)
										buttonView.setTextColor(Color.RED);
									else {
										buttonView.setTextColor(Color.RED);
									}

								} else {
									// 关闭checkbox按钮，因为已经答对了
									topicController.setCheckBoxState(buttonView, false);
									buttonView.setTextColor(Color.GREEN);
									if (CompareString.isScrambledString((String) dataMap.get("answer"), tempSelectChoice)) {

										topicController.setComboButtonState(cb_topic, false);
										// 成功通知
										topicController.addRightCountByCode(Integer.parseInt(dataMap.get("code").toString()));
										// 文本显示变绿色
										buttonView.setTextColor(Color.GREEN);
									} else {
										topicController.addWrongCountByCode(Integer.parseInt(dataMap.get("code").toString()));
										buttonView.setTextColor(Color.GREEN);
									}
								}
							}
						} else {
							if (!isChecked) {
								if (topicMode == 4) {
									String tempString = buttonView.getText().toString();
									String selectChoice = tempString.substring(0, tempString.indexOf("."));// A,B,C,D
									String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
									// remove(Object) drops the first matching letter. With "CA"
									// stored, unchecking C leaves "A".
									selectChoiceString.remove(selectChoice);
									String tempSelectChoice = "";
									for (int i = 0; i < selectChoiceString.size(); i++) {
										tempSelectChoice += selectChoiceString.get(i);
									}
									topicController.setSelecetedChoice(mPosition, tempSelectChoice);

									// An empty selection clears the flag, so a rebuild of the page
									// treats it as unanswered.
									if (tempSelectChoice == null || tempSelectChoice.equals("")
											|| tempSelectChoice.length() <= 0) {
										topicController.setSelectedFlag(mPosition, false);// 取消选择
									} else {
										topicController.setSelectedFlag(mPosition, true);
									}
									// 对象复位
									PracticeTestSetSelectedComboButton(cb_topic, topicController.getSelecetedChoice(mPosition));

									if (!((String) dataMap.get("answer")).contains(selectChoice)
											&& !((String) dataMap.get("answer")).contains(selectContent)) {
										topicController.addWrongCountByCode(Integer.parseInt(dataMap.get("code").toString()));
										buttonView.setTextColor(Color.GREEN);
									} else {
										buttonView.setTextColor(Color.GREEN);
										if (CompareString.isScrambledString((String) dataMap.get("answer"), tempSelectChoice)) {
											// 关闭checkbox按钮，因为已经答对了
											topicController.setComboButtonState(cb_topic, false);
											topicController.addRightCountByCode(Integer.parseInt(dataMap.get("code").toString()));
											buttonView.setTextColor(Color.GREEN);
										} else {
											topicController.addWrongCountByCode(Integer.parseInt(dataMap.get("code").toString()));
											buttonView.setTextColor(Color.GREEN);
										}
									}
								} else {// 非练习模式
									String tempString = buttonView.getText().toString();
									String selectChoice = tempString.substring(0, tempString.indexOf("."));// A,B,C,D
									String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
									selectChoiceString.remove(selectChoice);
									String tempSelectChoice = "";
									for (int i = 0; i < selectChoiceString.size(); i++) {
										tempSelectChoice += selectChoiceString.get(i);
									}
									topicController.setSelecetedChoice(mPosition, tempSelectChoice);

									if (tempSelectChoice == null || tempSelectChoice.equals("")
											|| tempSelectChoice.length() <= 0) {
										topicController.setSelectedFlag(mPosition, false);// 取消选择
									} else {
										topicController.setSelectedFlag(mPosition, true);
									}

									// Unchecking is scored the same way as checking, using the
									// letters that remain.
									if (!((String) dataMap.get("answer")).contains(selectChoice)
											&& !((String) dataMap.get("answer")).contains(selectContent)) {
										tv_right_answer.setVisibility(View.VISIBLE);
										topicController.setComboButtonState(cb_topic, false);
										topicController.addWrongCountByCode(Integer.parseInt(dataMap.get("code").toString()));

										if (topicMode == 4)
											buttonView.setTextColor(Color.RED);
										else {
											buttonView.setTextColor(Color.RED);
										}
									} else {
										// Any uncheck of a letter in the answer locks all boxes,
										// whether or not the remaining letters match.
										topicController.setComboButtonState(cb_topic, false);
										if (CompareString.isScrambledString((String) dataMap.get("answer"), tempSelectChoice)) {
											topicController.setComboButtonState(cb_topic, false);
											// 成功通知
											topicController.addRightCountByCode(Integer.parseInt(dataMap.get("code").toString()));
											// 文本显示变绿色
											buttonView.setTextColor(Color.GREEN);
										} else {
											topicController.addWrongCountByCode(Integer.parseInt(dataMap.get("code").toString()));
											buttonView.setTextColor(Color.GREEN);
										}
										buttonView.setTextColor(Color.GREEN);
									}
								}
							}
						}
					}
				});
			}
		}
		// The radio group is added only for single choice, because the check boxes were added to
		// the layout directly.
		if (type != 5) {
			topicLayout.addView(rg_topic, lp);
		}
		// The answer line goes last, below the options.
		topicLayout.addView(tv_right_answer, lp);
		scrollView.addView(topicLayout);// 将所有View放入ScrollView中。
		return scrollView;
	}

	// Positions outside the topic list range are ignored. Valid ones are passed to the static
	// callback.
	private void snapToScreen(int position) {
		if (position < topicController.getTopicList().size() && position >= 0) {
			topicFragmentCallBacks.snapToScreen(position);

		}
	}

	// Rebuilds the shared list from the letters stored for this page.
	private void loadSelectChoiceString() {
		// Splits the stored string one character per letter. For example, "CA" becomes ["C","A"].
		// If the selected flag is false, the list stays empty.
		selectChoiceString = new ArrayList<String>();
		if (topicController.getSelectedFlag(mPosition)) {
			String saved = topicController.getSelecetedChoice(mPosition);
			for (int i = 0; i < saved.length(); i++) {
				selectChoiceString.add(String.valueOf(saved.charAt(i)));
			}
		}
	}

	/**
	 * 遍历单选框，找出指定选项并设置为选中。
	 * 
	 * @param selectedChoice
	 */
	private void SetSelectedRadioButton(RadioGroup rg, String selectedChoice) {
		// Matches by full label text, the format the radio handlers store. Outside mode 4 the
		// picked option turns red, and the answer line appears if it is wrong. Callers colour the
		// correct option green afterwards.
		for (int i = 0; i < rg.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg.getChildAt(i);
			if (selectedChoice.equals(rb.getText().toString())) {
				if (topicMode == 4) {
					rb.setTextColor(Color.GREEN);
				} else {
					// 解析示例：String test="A.北京"; int index=test.indexOf("."); test=test.substring(0, index); test=A
					String tempString = rb.getText().toString();
					String rbChoice = tempString.substring(0, tempString.indexOf("."));// A
					String rbContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());// 北京等内容
					if (!rbChoice.equals((String) dataMap.get("answer")) && !rbContent.equals((String) dataMap.get("answer"))) {
						tv_right_answer.setVisibility(View.VISIBLE);
					}
					rb.setTextColor(Color.RED);
				}
				rb.setChecked(true);
			}
		}
	}

	/**
	 * 练习模式下遍历单选按钮，找出指定选项并设置为选中。
	 * 
	 * @param selectedChoice
	 */
	private void PracticeTestSetSelectedRadioButton(RadioGroup rg, String selectedChoice) {
		// Works like SetSelectedRadioButton but also unchecks the other options and resets them to
		// black. This clears the colours from the previous pick.
		for (int i = 0; i < rg.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg.getChildAt(i);
			if (selectedChoice.equals(rb.getText().toString())) {
				if (topicMode == 4) {
					rb.setTextColor(Color.GREEN);
				} else {
					// 解析示例：String test="A.北京"; int index=test.indexOf("."); test=test.substring(0, index); test=A
					String tempString = rb.getText().toString();
					String rbChoice = tempString.substring(0, tempString.indexOf("."));// A
					String rbContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());// 北京等内容
					if (!rbChoice.equals((String) dataMap.get("answer")) && !rbContent.equals((String) dataMap.get("answer"))) {
						tv_right_answer.setVisibility(View.VISIBLE);
					}
					rb.setTextColor(Color.RED);
				}
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
				rb.setTextColor(Color.BLACK);
			}
		}
	}

	/**
	 * 遍历多选框，找出指定选项并设置为选中。
	 * 
	 * @param selectedChoice
	 */
	private void SetSelectedComboxButton(ArrayList<CheckBox> cb_topic, String selectedChoice) {
		// Marks every box whose letter or content occurs in the stored choice. For example, "CA"
		// checks A and C.
		for (int i = 0; i < cb_topic.size(); i++) {
			CheckBox cb = cb_topic.get(i);
			String tempString = cb.getText().toString();
			String selectChoice = tempString.substring(0, tempString.indexOf("."));// A,B,C,D
			String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
			if (selectedChoice.contains(selectChoice) || selectedChoice.contains(selectContent)) {
				if (topicMode == 4) {
					cb.setTextColor(Color.GREEN);
				}
				cb.setChecked(true);
			}
		}

	}

	/***
	 * 练习模式下遍历复选框，找出指定选项并设置为选中。
	 * 
	 * @param cb_topic
	 * @param selectedChoice
	 */
	private void PracticeTestSetSelectedComboButton(ArrayList<CheckBox> cb_topic, String selectedChoice) {
		for (int i = 0; i < cb_topic.size(); i++) {
			CheckBox cb = cb_topic.get(i);
			String tempString = cb.getText().toString();
			String selectChoice = tempString.substring(0, tempString.indexOf("."));// A,B,C,D
			String selectContent = tempString.substring(tempString.indexOf(".") + 1, tempString.length());
			// Matches letters only, and unchecks and blackens each box not in the choice. The
			// boxes then mirror the stored letters exactly.
			if (selectedChoice.contains(selectChoice)) {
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
