/*
 * Shows the current month, the user's party unit and a list of branch members so the user can rate
 * each member's duty post and duty area and leave an opinion. Creating the activity starts two
 * background requests: one for the member list and one for the header data. Each reply goes to its
 * own Handler. Every member row writes its choices into the PartyMemberRecommendBean at the same
 * index in pmrbs, and keeps the shared counters pioneerNum and pioneerAreaNum in step. The submit
 * button checks the 30% limits and the per-member validation, then sends everything as JSON, and
 * submitHandler shows the outcome in a dialog.
 */
package com.dorvarel.activity;

import AsyncTask.PartyDownloadTaskNetObserve;
import AsyncTask.PartyDownloadThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.employee.element.Department;
import com.google.gson.Gson;
import com.dorvarel.element.PartyMember;
import com.dorvarel.element.PartyMemberRecommendBean;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The three Handlers are anonymous inner subclasses created in onCreate; this annotation silences
 * the lint warning about them.
 */
@SuppressLint("HandlerLeak")
public class MyPartyEventActivity extends BaseActivity {

	private static final String TAG = "MyPartyEventActivity";
	/**
	 * Read once from the launching Intent and shown as the page heading in init.
	 */
	private String moduleName;
	private Context context;
	/**
	 * One Handler per request: members list, header data (unit id and name), and submission
	 * result.
	 */
	private Handler membersHandler, handler, submitHandler;
	private ListView mLvMembers;
	private TextView title_party_cgjq;
	private TextView mTvYearMonth;
	private TextView mTvPartyUnit;
	/**
	 * Set once in init from the device clock; month is 1-based and both are sent with the
	 * submission.
	 */
	private int year, month;
	private List<PartyMember> partyMembers;
	/**
	 * Number of members whose duty post, or duty area, is currently rated 1; the radio listeners
	 * raise and lower these on every change.
	 */
	private int pioneerNum = 0, pioneerAreaNum = 0;
	/**
	 * Filled from the header reply; stays null if that reply fails or cannot be parsed, and is
	 * sent as dangDepartment.
	 */
	private String partyUnitId;
	private String partyUnitName;
	/**
	 * Same object as context; used as the owner of the result dialogs.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_party_event);
		context = this;
		mContext = this;
		moduleName = getIntent().getStringExtra("moduleName");

		/*
		 * 获取党组织包含的所有党员信息
		 */
		membersHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Codes -6 to 0 are failures whose obj is a message string shown as a toast; 19
				// and -19 carry the JSON reply; any other code is ignored.
				switch (msg.what) {
				// 请求失败，提示错误信息
				case -1:
				case -2:
				case -3:
				case -4:
				case -5:
				case -6:
				case 0:
					String message = (String) msg.obj;
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					break;
				// 请求成功
				case 19:
				case -19:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						// If the server reports failure, the list is left unset and pmrbs stays as
						// it was, so submit keeps returning early.
						if (jsonObject.getBoolean("success")) {
							/*
							 * 解析拿到的党员信息，并展示
							 */
							partyMembers = new ArrayList<PartyMember>();
							pmrbs = new ArrayList<PartyMemberRecommendBean>();
							JSONArray jsonArray = new JSONArray(
									jsonObject.getString("msg"));
							Gson gson;
							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									gson = new Gson();
									PartyMember partyMember = gson.fromJson(
											jsonArray.get(i).toString(),
											PartyMember.class);
									// An element that fails to parse is skipped before either list
									// is touched, so the two lists keep matching indexes.
									partyMembers.add(partyMember);
									PartyMemberRecommendBean pmrb = new PartyMemberRecommendBean();
									pmrb.setName(partyMember.getName());
									pmrb.setCard(partyMember.getCard());
									// A duty area or duty post of 0 means not yet chosen, which
									// submitDataValidate reports as -1.
									pmrb.setDutyArea(0);
									pmrb.setDutyPost(0);
									pmrbs.add(pmrb);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (partyMembers != null) {
								adapter = new MyAdapter();
								mLvMembers.setAdapter(adapter);
								// Stretches the list to the full height of all rows so every
								// member shows at once.
								setListViewHeightBasedOnChildren(mLvMembers);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}

		};
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Uses the same failure and success codes as membersHandler.
				switch (msg.what) {
				// 请求失败，提示错误信息
				case -1:
				case -2:
				case -3:
				case -4:
				case -5:
				case -6:
				case 0:
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT)
							.show();
					break;
				// 请求成功
				case 19:
				case -19:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						if (jsonObject.getBoolean("success")) {
							// The "msg" field is itself a JSON string whose "dangDepartment"
							// object gives the unit's id and display text.
							JSONObject json = new JSONObject(
									jsonObject.getString("msg"));
							try {
								Department department = new Gson().fromJson(
										json.getString("dangDepartment"),
										Department.class);
								SpannableString text = new SpannableString(
										department.getText());
								partyUnitId = department.id;
								partyUnitName = department.getText();
								mTvPartyUnit.setText(text);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};

		/*
		 * 提交党内事务
		 */
		submitHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				// Reports the outcome of a submission in a dialog instead of a toast.
				switch (msg.what) {
				// 请求失败，提示错误信息
				case -1:
				case -2:
				case -3:
				case -4:
				case -5:
				case -6:
				case 0:
					String messageString = (String) msg.obj;
					Toast.makeText(MyPartyEventActivity.this.context,
							messageString, Toast.LENGTH_SHORT).show();
					break;
				// 请求成功
				case 19:
				case -19:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						CustomDialog.Builder builder = new CustomDialog.Builder(
								mContext);
						if (jsonObject.getBoolean("success")) {
							String message = jsonObject.getString("msg");
							builder.setMessage(message);
							builder.setTitle("温馨提示");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Only a successful submission closes the activity;
											// after a failure the dialog just closes and the
											// ratings stay for another try.
											MyPartyEventActivity.this.finish();
										}
									});
							builder.create().show();
						} else {
							String message = "提交失败，";
							message += jsonObject.getString("msg");
							builder.setMessage(message);
							builder.setTitle("温馨提示");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			};

		};
		initTitle();
		init();
	}

	/*
	 * 初始化标题栏
	 */
	private void initTitle() {
		// The left icon finishes the activity, and the right text "提交" runs submitOnClickListener.
		new TopTitle(this).setMiddleTitleText("党内事务")
				.setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener)
				.setRightText("提交")
				.setRightTextOrImageListener(submitOnClickListener);
	}

	/*
	 * 初始化页面
	 */
	private void init() {
		mLvMembers = (ListView) findViewById(R.id.lv_members);
		title_party_cgjq = (TextView) findViewById(R.id.title_party_cgjq);
		mTvYearMonth = (TextView) findViewById(R.id.tv_year_month);
		mTvPartyUnit = (TextView) findViewById(R.id.tv_party_unit);
		title_party_cgjq.setText(moduleName);
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March gives 2 and is shown and sent as 3.
		month = calendar.get(Calendar.MONTH) + 1;
		mTvYearMonth.setText(year + " 年 " + month + " 月");
		// Both requests start at once, and each reply is handled by its own Handler independently
		// of the other.
		getPartyMembers();
		getData();
	}

	private void getPartyMembers() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		// The branch id comes from a constant, not from the unit returned by the header request.
		values.add(new BasicNameValuePair("dangDepartId",
				SystemConstant.PARTY_ORGANIZATION_ID));
		new PartyDownloadThread(membersHandler, values,
				SystemConstant.GetPartyMembers, new PartyDownloadTaskNetObserve(
						membersHandler)).start();
	}

	/**
	 * Sums the measured height of every row, adds one fifth of that total, then adds one divider
	 * between each pair of rows. For example, 3 rows of 100 px with 2 px dividers give 300 + 60 +
	 * 4 = 364 px. Returns without change when no adapter is set.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED mode, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + totalHeight / 5
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Builds one row per entry in partyMembers. The row's radio groups and opinion box read and
	 * write pmrbs.get(position) and the activity's pioneer counters.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return partyMembers == null ? 0 : partyMembers.size();
		}

		@Override
		public Object getItem(int position) {
			return partyMembers == null ? null : partyMembers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Stored as the row's tag, so a recycled row reuses the same holder object.
		 */
		class Holder {
			private TextView mName;
			private RadioGroup mResponsibility;
			private RadioGroup mResponsibility_areaxian;
			private RadioButton mPioneer;
			private RadioButton mQualified;
			private RadioButton mWarning;
			private RadioButton mPioneer_area;
			private RadioButton mQualified_area;
			private RadioButton mWarning_area;
			private EditText mOpinion;
		}

		int editStart, editEnd;
		CharSequence temp;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.xlistview_party_member_recommond, null);
				holder = new Holder();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mResponsibility = (RadioGroup) convertView
					.findViewById(R.id.responsibility);
			holder.mResponsibility_areaxian = (RadioGroup) convertView
					.findViewById(R.id.responsibility_areaxian);
			holder.mPioneer_area = (RadioButton) convertView
					.findViewById(R.id.pioneer_area);
			holder.mQualified_area = (RadioButton) convertView
					.findViewById(R.id.qualified_area);
			holder.mWarning_area = (RadioButton) convertView
					.findViewById(R.id.warning_area);
			holder.mPioneer = (RadioButton) convertView
					.findViewById(R.id.pioneer);
			holder.mQualified = (RadioButton) convertView
					.findViewById(R.id.qualified);
			holder.mWarning = (RadioButton) convertView
					.findViewById(R.id.warning);
			holder.mOpinion = (EditText) convertView.findViewById(R.id.opinion);
			// Rows are numbered from 1, so the member at position 0 shows as "[1] name".
			holder.mName.setText("[" + (position + 1) + "] "
					+ partyMembers.get(position).getName());
			final RadioGroup responsibilityGroup = holder.mResponsibility;
			// setOnCheckedChangeListener replaces any earlier listener, so a recycled row updates
			// the bean of its current position.
			holder.mResponsibility
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							final PartyMember partyMember = partyMembers
									.get(position);
							PartyMemberRecommendBean pmrb = pmrbs.get(position);
							if (group == responsibilityGroup) {
								switch (checkedId) {
								case R.id.pioneer:
									// The counter rises only when the member was not already rated
									// 1, so choosing pioneer again does not count twice.
									if (pmrb.getDutyPost() != 1) {
										// This check only warns and the choice is still counted.
										// The count before the increment is compared with 30% of
										// the member count as a double. With 10 members the limit
										// is 3.0.
										if (pioneerNum > partyMembers.size()
												* 0.3) { // 当先锋人数超过30%时，提示
											Toast.makeText(context,
													"先锋岗的人数不能超过党支部人数的30%!",
													Toast.LENGTH_SHORT).show();
										}
										pioneerNum++;
									}
									pmrb.setDutyPost(1);
									// The area pioneer option is selectable only while the post is
									// rated pioneer.
									holder.mPioneer_area.setEnabled(true);
									break;
								case R.id.qualified:
									// Moving a member off pioneer gives back one place under the
									// limit.
									if (pmrb.getDutyPost() == 1) {
										pioneerNum--;
									}
									pmrb.setDutyPost(2);
									// Unchecking the area pioneer button fires the area group's
									// listener, but with checkedId -1 that listener hits the
									// default case, so pioneerAreaNum and dutyArea are cleared
									// here instead.
									holder.mPioneer_area.setChecked(false); // 选了合格时取消红旗区的选择
									if (pmrb.getDutyArea() == 1) {
										pioneerAreaNum--;
										pmrb.setDutyArea(0);
									}
									// Stays disabled until the member's post is set back to
									// pioneer.
									holder.mPioneer_area.setEnabled(false);
									break;
								case R.id.warning:
									if (pmrb.getDutyPost() == 1) {
										pioneerNum--;
									}
									pmrb.setDutyPost(3);
									holder.mPioneer_area.setChecked(false); // 选了警示时取消红旗区的选择
									if (pmrb.getDutyArea() == 1) {
										pioneerAreaNum--;
										pmrb.setDutyArea(0);
									}
									holder.mPioneer_area.setEnabled(false);
									break;
								default:
									break;
								}
							}
						}
					});
			final RadioGroup areaGroup = holder.mResponsibility_areaxian;
			holder.mResponsibility_areaxian
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							final PartyMember partyMember = partyMembers
									.get(position);
							PartyMemberRecommendBean pmrb = pmrbs.get(position);
							if (group == areaGroup) {
								switch (checkedId) {
								// Counts the same way as the post group: only a change into rating
								// 1 raises pioneerAreaNum.
								case R.id.pioneer_area:
									if (pmrb.getDutyArea() != 1) {
										if (pioneerAreaNum > partyMembers.size() * 0.3) {
											Toast.makeText(
													context,
													"红旗区的人数不能超过党支部人数的"
															+ " 30%!",
													Toast.LENGTH_SHORT).show();
										}
										pioneerAreaNum++;
									}
									pmrb.setDutyArea(1);
									break;
								case R.id.qualified_area:
									// Leaving area rating 1 gives back one place under the area
									// limit.
									if (pmrb.getDutyArea() == 1) {
										pioneerAreaNum--;
									}
									pmrb.setDutyArea(2);
									break;
								case R.id.warning_area:
									if (pmrb.getDutyArea() == 1) {
										pioneerAreaNum--;
									}
									pmrb.setDutyArea(3);
									break;
								default:
									break;
								}
							}
						}
					});
			// The bean is captured when the row is bound, and every edit stores the whole current
			// text as that member's opinion.
			holder.mOpinion.addTextChangedListener(new TextWatcher() {
				PartyMemberRecommendBean pmrb = pmrbs.get(position);

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					editStart = holder.mOpinion.getSelectionStart();
					editEnd = holder.mOpinion.getSelectionEnd();
					String info = holder.mOpinion.getText().toString();
					// The opinion is required only when the post or area is rated 3, as checked in
					// submitDataValidate.
					pmrb.setOpinion(info);
				}

			});
			// Focusing the opinion box only shows reminders when the post or area is still
			// unrated; it does not stop typing.
			holder.mOpinion
					.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
						PartyMemberRecommendBean pmrb = pmrbs.get(position);

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) { // 监听EditText有没有获取到焦点
								if (pmrb.getDutyPost() == 0) {
									Toast.makeText(
											context,
											"请对" + pmrb.getName()
													+ "同志的责任岗格次进行评论！",
											Toast.LENGTH_SHORT).show();
								}
								if (pmrb.getDutyArea() == 0) {
									Toast.makeText(
											context,
											"请对" + pmrb.getName()
													+ "同志的责任区格次进行评论！",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
			return convertView;
		}

	}

	/**
	 * Recreated each time a members reply is parsed.
	 */
	private MyAdapter adapter;

	/**
	 * Parallel to partyMembers by index; null until the members reply arrives, and sent to the
	 * server as JSON.
	 */
	private List<PartyMemberRecommendBean> pmrbs;

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MyPartyEventActivity.this.finish();
		}
	};

	private View.OnClickListener submitOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Nothing is submitted until the members reply has arrived, because pmrbs and
			// partyMembers are still null before then.
			if (pmrbs == null || partyMembers == null) {
				return;
			}
			Log.e(TAG, "onClick: " + pmrbs.toString());
			// The limit is truncated to an int. For 7 members, 7 × 0.3 = 2.1 becomes 2, so a third
			// pioneer blocks submission. The checks run in order: post limit, area limit, then
			// validation.
			if (pioneerNum > (int) (partyMembers.size() * 0.3)) {
				Toast.makeText(MyPartyEventActivity.this.context,
						"提交失败，原因：先锋岗人数不能超过党支部人数的30%！", Toast.LENGTH_SHORT).show();
			} else if (pioneerAreaNum > (int) (partyMembers.size() * 0.3)) {
				Toast.makeText(MyPartyEventActivity.this.context,
						"提交失败，原因：红旗区人数不能超过党支部人数的30%！", Toast.LENGTH_SHORT).show();
			} else if (MyPartyEventActivity.this.submitDataValidate() == -1) {
				Toast.makeText(MyPartyEventActivity.this.context, "部分党员责任岗格次或责任区格次尚未选择！",
						Toast.LENGTH_SHORT).show();
			} else if (MyPartyEventActivity.this.submitDataValidate() == -2) {
				Toast.makeText(MyPartyEventActivity.this.context,
						"党员责任岗格次为警示岗，意见不能为空！", Toast.LENGTH_SHORT).show();
			} else if (MyPartyEventActivity.this.submitDataValidate() == -3) {
				Toast.makeText(MyPartyEventActivity.this.context,
						"党员责任区格次为警示岗，意见不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				MyPartyEventActivity.this.submitData();
			}
		}
	};

	/*
	 * 获取党内事务数据（头部必填数据）
	 */
	private void getData() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		// Asks for the header data of the logged-in person, identified by ID card.
		values.add(new BasicNameValuePair("idCard", SystemConstant.person.EM_IDCARD));
		new PartyDownloadThread(handler, values, SystemConstant.PartyMessage,
				new PartyDownloadTaskNetObserve(handler)).start();
	}

	/*
	 * 提交党内事务
	 */
	private void submitData() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		// Sends the submitter, the month, the unit id from the header reply, and all ratings
		// serialized by Gson as arrayListStr.
		values.add(new BasicNameValuePair("card", SystemConstant.person.EM_IDCARD));
		values.add(new BasicNameValuePair("yearStr", year + ""));
		values.add(new BasicNameValuePair("monthStr", month + ""));
		values.add(new BasicNameValuePair("dangDepartment", partyUnitId));
		values.add(new BasicNameValuePair("arrayListStr", new Gson()
				.toJson(pmrbs)));
		android.util.Log.e(TAG, "onClick: " + values.toString());

		new PartyDownloadThread(handler, values, SystemConstant.SubmitCGJQData,
				new PartyDownloadTaskNetObserve(submitHandler)).start();

	}

	/*
	 * 验证数据合法性
	 */
	private int submitDataValidate() {
		/*
		 * 判断是否有责任岗格次或责任区格次尚未选择
		 */
		for (PartyMemberRecommendBean pmrb : pmrbs) {
			// Members are checked in list order and the first problem found is returned. For
			// example, if member 1 has a warning post with no opinion and member 2 is unrated, the
			// result is -2. An empty list returns 0.
			if (pmrb.getDutyArea() == 0 || pmrb.getDutyPost() == 0) {
				return -1;
			} else if (pmrb.getDutyPost() == 3
					&& TextUtils.isEmpty(pmrb.getOpinion())) {
				return -2;
			} else if (pmrb.getDutyArea() == 3
					&& TextUtils.isEmpty(pmrb.getOpinion())) {
				return -3;
			}
		}
		return 0;
	}

}
