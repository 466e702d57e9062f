/*
 * Lets the user look up train timetables and pick one train, handing the date, train number and
 * both stations back to the calling screen as the activity result. On start it fetches the allowed
 * booking window from the server. Search buttons then start background threads that post JSON
 * results to one of three Handlers on the UI thread. Station and train-number lookups appear as
 * radio-button dialogs that fill the matching text field, while the main query fills a list whose
 * rows finish the activity. Fields such as startTime, endTime, type, rbs and dialog are shared
 * between the click listeners, the handlers and the adapter.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.employee.element.StationInfor;
import com.employee.element.StationInformation;
import com.employee.element.Timetable;
import com.employee.element.TrainNumberInfor;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.widget.util.SystemConstant;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @ClassName QueryTrainActivity
* @Description  列车时刻表查询
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class QueryTrainActivity extends BaseActivity {
	// Date-only pattern used to parse both window bounds and the picked date, so every compared
	// value falls at midnight and only the calendar day counts.
	@SuppressLint("SimpleDateFormat")
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private EditText editText_time;
	CustomDialog dialog;
	BaseAdapter baseAdapter;
	WheelMain wheelMain;
	// 设置日期预约可选择天数范围
	int startTime = 3;
	// Upper bound of the booking window in days from today; with the defaults a date 3 to 28 days
	// ahead is accepted until the reply in timeHandler replaces both values.
	int endTime = 28;
	private ListView trainList;
	private ImageButton ib_seachspe_train_number,
	ib_seachspe_start, ib_seachspe_end;
	private EditText editText_train_number, editText_train_st, editText_train_et;
	private ArrayList<String> startStationArray, endStationArray;
	private ArrayList<Timetable> timetableArray;
	// Buttons of whichever choice dialog was built last; each dialog's listener reads this field,
	// and because every button's id equals its index, the checked id indexes straight into it.
	RadioButton rbs[];
	
	Context context;
	// handler serves timetable and station results, timeHandler the booking window and
	// numberHandler the train-number lookup; each one dismisses the progress dialog on any message
	// it receives.
	Handler handler, numberHandler, timeHandler;
	
	private Button queryButton;
	
	// 高铁、普快、动、其他
	private CheckBox checkBoxHigh, checkBoxGene, checkBoxDong, checkBoxOther;
	// Digits of the ticked train-type boxes in fixed order, rebuilt on every change; an empty
	// string means no type parameter is sent.
	private String type = "";
	// Read from the launching intent and sent as the flag parameter of timetable queries; it stays
	// 0 when the extra is absent.
	private int applyType = 0;
	
	// 选中的站
	String selectStation;
	
	// Back action for the title bar; it finishes without calling setResult, so the caller receives
	// no result data.
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			QueryTrainActivity.this.finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_train);
		context = this;
		initTitle();
		init();
		
		Bundle bundle = getIntent().getExtras();
		applyType = bundle.getInt("applyType", 0);
		
		// Handles the result codes posted by the query threads: 2 fills the timetable list, 3 and
		// 4 each build a station choice dialog, and -2 reports an empty result.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				// Each array element is re-serialised and mapped by Gson to a Timetable; an
				// element that cannot be read is skipped, so the list can end up shorter than the
				// array.
				if (msg.what == 2) {
					// Old rows are dropped first so the results of successive queries do not mix.
					timetableArray.clear();
					JSONArray list = (JSONArray) msg.obj;
					for (int i = 0; i < list.length(); i++) {
						Timetable timetable;
						try {
							timetable = new Gson().fromJson(list.get(i).toString(),
									Timetable.class);
							timetableArray.add(timetable);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					baseAdapter.notifyDataSetChanged();
					topTitle.cancel();
					trainList.requestFocus();
					Toast.makeText(context, "点击列车时刻列表某行即可选择相应车次", Toast.LENGTH_LONG).show();
				} else if (msg.what == 3) {
					// Start-station results: only the CZ value of each StationInfor is kept, and
					// each name becomes one radio button.
					startStationArray.clear();
					JSONArray list = (JSONArray) msg.obj;
					for (int i = 0; i < list.length(); i++) {
						StationInfor startStation;
						try {
							startStation = new Gson().fromJson(list.get(i)
									.toString(), StationInfor.class);
							startStationArray.add(startStation.getCZ());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// A fresh RadioGroup is built for every reply, so buttons from an earlier
					// dialog never reappear.
					RadioGroup rg_topic = new RadioGroup(context);
					
					LayoutInflater inflater = LayoutInflater
							.from(QueryTrainActivity.this);
					View v = inflater.inflate(R.layout.dynamic_question_infor, null);
					LinearLayout dynamicQuesLine = (LinearLayout) v
							.findViewById(R.id.dynamicQuesLine);
					
					// 隐藏下面的TextView
					LinearLayout linearLayoutText = (LinearLayout) v
							.findViewById(R.id.linearLayoutText);
					linearLayoutText.setVisibility(View.GONE);
					
					rbs = new RadioButton[startStationArray
							.size()];
					CustomDialog.Builder builder = new CustomDialog.Builder(
							context);
					for (int index = 0; index < startStationArray
							.size(); index++) {
						rbs[index] = new RadioButton(
								context);
						// The id equals the index so that checkedId in the listener can index rbs
						// directly; for example, the third station gets id 2 and is read back as
						// rbs[2].
						rbs[index].setId(index);
						rbs[index].setText(startStationArray
								.get(index));
						rg_topic.addView(rbs[index], lp);
					}
					
					// 设置单选按钮的选择事件
					rg_topic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// 获取自定义RadioButton实例
							RadioButton rb = rbs[checkedId];
							
							// Picking a name copies it into the start-station field and closes the
							// dialog, so one tap completes the choice.
							selectStation = rb.getText().toString();
							editText_train_st.setText(selectStation);
							dialog.dismiss();
						}
					});
					dynamicQuesLine.addView(rg_topic);
					builder.setTitle("请选择乘车站");
					builder.setContentView(v);
					// Kept in the shared dialog field because the listener above dismisses
					// whatever dialog that field holds.
					dialog = builder.create();
					dialog.show();
				} else if (msg.what == 4) {
					// End-station results follow the same steps as code 3, but they read
					// getStation from StationInformation and fill the end-station field.
					endStationArray.clear();
					JSONArray list = (JSONArray) msg.obj;
					for (int i = 0; i < list.length(); i++) {
						StationInformation endStation;
						try {
							endStation = new Gson().fromJson(list.get(i)
									.toString(), StationInformation.class);
							endStationArray.add(endStation.getStation());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					RadioGroup rg_topic = new RadioGroup(context);
					
					LayoutInflater inflater = LayoutInflater
							.from(QueryTrainActivity.this);
					View v = inflater.inflate(R.layout.dynamic_question_infor, null);
					LinearLayout dynamicQuesLine = (LinearLayout) v
							.findViewById(R.id.dynamicQuesLine);
					
					// 隐藏下面的TextView
					LinearLayout linearLayoutText = (LinearLayout) v
							.findViewById(R.id.linearLayoutText);
					linearLayoutText.setVisibility(View.GONE);
					
					rbs = new RadioButton[endStationArray
							.size()];
					CustomDialog.Builder builder = new CustomDialog.Builder(
							context);
					for (int index = 0; index < endStationArray
							.size(); index++) {
						rbs[index] = new RadioButton(
								context);
						rbs[index].setId(index);
						rbs[index].setText(endStationArray
								.get(index));
						rg_topic.addView(rbs[index], lp);
					}
					
					// 设置单选按钮的选择事件
					rg_topic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// 获取自定义RadioButton实例
							RadioButton rb = rbs[checkedId];
							selectStation = rb.getText().toString();
							editText_train_et.setText(selectStation);
							dialog.dismiss();
						}
					});
					dynamicQuesLine.addView(rg_topic);
					
					builder.setTitle("请选择下车站");
					builder.setContentView(v);
					dialog = builder.create();
					dialog.show();
				} else if (msg.what == -2) {
					// Sent when the server returned nothing or an empty array; the list is redrawn
					// and the text carried in obj is shown.
					baseAdapter.notifyDataSetChanged();
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();
					topTitle.cancel();
				}
			}
		};
		
		// Receives the booking window requested in loadData; on any parse failure startTime and
		// endTime quietly keep their current values.
		timeHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == 19) {
					Object userData = msg.obj;
					if (userData != null
							&& !"".equals(userData.toString())) {
						try {
							JSONObject jsonObject;
							jsonObject = new JSONObject(
									userData.toString());
							// TQTS becomes the earliest offset and TQTSSX the latest; for a reply
							// of {"TQTS":"2","TQTSSX":"30"} the picker then accepts dates 2 to 30
							// days ahead.
							startTime = Integer.parseInt(jsonObject
									.getString("TQTS"));
							endTime = Integer.parseInt(jsonObject
									.getString("TQTSSX"));
						} catch (Exception e) {
						}
					}
				} else if (msg.what == -1) {
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString,
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == -2) {
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		// Handles the lookup started by the train-number search button: the reply is read as a
		// JSON array of train records, and their getCc values are offered in a choice dialog that
		// fills the train-number field.
		numberHandler = new Handler() {
			
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == 19) {
					Object userData = msg.obj;
					if (userData != null
							&& !"".equals(userData.toString())) {
						// Any failure while parsing or building the dialog is swallowed, so no
						// dialog and no message appear.
						try {
							// endStationArray is reused here as the buffer for train numbers, so
							// after this runs it no longer holds end stations.
							endStationArray.clear();
							org.json.JSONArray jsonArray = new org.json.JSONArray(
									userData.toString());
							for (int i = 0; i < jsonArray.length(); i++) {
								TrainNumberInfor trainNumber = new Gson()
										.fromJson(jsonArray.getString(i),
												TrainNumberInfor.class);
								endStationArray.add(trainNumber.getCc());
							}
							
							ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							RadioGroup rg_topic = new RadioGroup(context);
							
							LayoutInflater inflater = LayoutInflater
									.from(QueryTrainActivity.this);
							View v = inflater.inflate(R.layout.dynamic_question_infor, null);
							LinearLayout dynamicQuesLine = (LinearLayout) v
									.findViewById(R.id.dynamicQuesLine);
							
							// 隐藏下面的TextView
							LinearLayout linearLayoutText = (LinearLayout) v
									.findViewById(R.id.linearLayoutText);
							linearLayoutText.setVisibility(View.GONE);
							
							rbs = new RadioButton[endStationArray
									.size()];
							CustomDialog.Builder builder = new CustomDialog.Builder(
									context);
							for (int index = 0; index < endStationArray
									.size(); index++) {
								rbs[index] = new RadioButton(
										context);
								rbs[index].setId(index);
								rbs[index].setText(endStationArray
										.get(index));
								rg_topic.addView(rbs[index], lp);
							}
							
							// 设置单选按钮的选择事件
							rg_topic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(RadioGroup group, int checkedId) {
									// 获取自定义RadioButton实例
									RadioButton rb = rbs[checkedId];
									
									selectStation = rb.getText().toString();
									editText_train_number.setText(selectStation);
									dialog.dismiss();
								}
							});
							dynamicQuesLine.addView(rg_topic);
							builder.setTitle("请选择车次");
							builder.setContentView(v);
							dialog = builder.create();
							dialog.show();
						} catch (Exception e) {
						}
					}
				} else if (msg.what == -1) {
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString,
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == -2) {
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		// Runs after timeHandler is assigned, because the download thread is handed that reference
		// when it is constructed.
		loadData();
		// The notice is shown at once, while the booking-window request may still be running.
		showNoticeDialog("检索列车信息之后点击列表某行即可选择相应车次");
	}
	
	/**
	 * @Description 温馨提示对话框
	 */
	protected void showNoticeDialog(String str) {
		// Builds a one-button dialog whose button only closes it.
		CustomDialog.Builder builder = new CustomDialog.Builder(QueryTrainActivity.this);
		builder.setTitle("通勤出差集中签票温馨提示");
		builder.setMessage(str);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	// Requests the booking window with no parameters; the URL is first stored in the shared
	// SystemConstant field, and the reply arrives on timeHandler.
	private void loadData() {
		// 查询乘车日期偏移量
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		SystemConstant.QueryQP_DPSJ = SystemConstant.serverPath
				+ "/mobile/queryQP_DPSJ.do";
		new DownloadThread(timeHandler, nameValuePairList,
				SystemConstant.QueryQP_DPSJ, new DownloadTaskNetObserve(
						timeHandler)).start();
	}
	
	@SuppressLint({ "ClickableViewAccessibility", "SimpleDateFormat" })
	private void init() {
		editText_time = (EditText) findViewById(R.id.editText_time);
		// Touching the date field opens a wheel date picker; only ACTION_DOWN opens it, and
		// returning true consumes that press so the field does not handle it as well.
		editText_time.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean b = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					b = true;
				if (b) {
					View timepickerview = LayoutInflater.from(context).inflate(
							R.layout.timepicker, null);
					ScreenInfo screenInfo = new ScreenInfo(
							QueryTrainActivity.this);
					wheelMain = new WheelMain(timepickerview);
					wheelMain.screenheight = screenInfo.getHeight();
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					// 设置从设置开始时间加上startTime天
					calendar.add(Calendar.DAY_OF_MONTH, startTime);
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					wheelMain.initDateTimePicker(year, month, day);
					AlertDialog dialog = new AlertDialog.Builder(
							QueryTrainActivity.this)
					.setTitle("请选择发车日期")
					.setView(timepickerview)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						// Both bounds are rebuilt from the clock at confirm time and the picked
						// day is checked against them; only a day inside the window is written to
						// the field.
						public void onClick(DialogInterface dialog, int which) {
							Date requireStartDate, requireEndDate, selectDate;
							try {
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								Calendar calendar = Calendar.getInstance();
								calendar.setTimeInMillis(System
										.currentTimeMillis());
								// 设置从设置开始时间加上startTime天
								calendar.add(Calendar.DAY_OF_MONTH, startTime);
								String date = sdf
										.format(calendar.getTime());
								// Formatting and reparsing drops the time of day, so the bound is
								// midnight of today plus startTime; with startTime 3 and today the
								// 10th, any day before the 13th is rejected.
								requireStartDate = df.parse(date);
								
								SimpleDateFormat sdf1 = new SimpleDateFormat(
										"yyyy-MM-dd");
								Calendar calendarEnd = Calendar.getInstance();
								calendarEnd.setTimeInMillis(System
										.currentTimeMillis());
								// 设置从设置开始时间加上endTime天
								calendarEnd.add(Calendar.DAY_OF_MONTH,
										endTime);
								date = sdf1.format(calendarEnd.getTime());
								// The upper bound is midnight of today plus endTime, and a pick on
								// that day equals it, so the last day of the window is accepted.
								requireEndDate = df.parse(date);
								
								// wheelMain.getTime must yield the yyyy-MM-dd pattern; otherwise a
								// ParseException is printed and the field is left unchanged.
								selectDate = df.parse(wheelMain
										.getTime());
								if (selectDate.getTime() < requireStartDate
										.getTime()) {
									Toast.makeText(context,
											"发车日期必须在当前时间" + startTime
											+ "天至" + endTime + "天内",
											Toast.LENGTH_SHORT).show();
									editText_time.requestFocus();
								} else if (selectDate.getTime() > requireEndDate
										.getTime()) {
									Toast.makeText(context,
											"发车日期必须在当前时间" + startTime
											+ "天至" + endTime + "天内",
											Toast.LENGTH_SHORT).show();
									editText_time.requestFocus();
								} else {
									editText_time.setText(wheelMain
											.getTime());
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
					// 设置透明度
					Window window = dialog.getWindow();
					WindowManager.LayoutParams lp = window.getAttributes();
					// An alpha of 1 keeps the dialog window fully opaque.
					lp.alpha = 1; // 透明度
					window.setAttributes(lp);
					dialog.show();
					return true;
				} else
					return false;
			}
		});
		
		editText_train_number = (EditText) findViewById(R.id.editText_train_number);
		editText_train_st = (EditText) findViewById(R.id.editText_train_st);
		// Both lists are created here, before any handler can fill them.
		startStationArray = new ArrayList<String>();
		
		endStationArray = new ArrayList<String>();
		editText_train_et = (EditText) findViewById(R.id.editText_train_et);
		
		checkBoxHigh = (CheckBox) findViewById(R.id.checkBoxHigh);
		checkBoxGene = (CheckBox) findViewById(R.id.checkBoxGene);
		checkBoxDong = (CheckBox) findViewById(R.id.checkBoxDong);
		checkBoxOther = (CheckBox) findViewById(R.id.checkBoxOther);
		
		// All four boxes share one listener, which recomputes type from scratch.
		checkBoxHigh.setOnCheckedChangeListener(onCheckedChangeListener);
		checkBoxGene.setOnCheckedChangeListener(onCheckedChangeListener);
		checkBoxDong.setOnCheckedChangeListener(onCheckedChangeListener);
		checkBoxOther.setOnCheckedChangeListener(onCheckedChangeListener);
		
		trainList = (ListView) findViewById(R.id.trainList);
		
		// timetableArray must exist before the adapter is attached, because getCount reads its
		// size.
		timetableArray = new ArrayList<Timetable>();
		
		initbaseadapter();
		trainList.setAdapter(baseAdapter);
		
		// 车次
		ib_seachspe_train_number = (ImageButton) findViewById(R.id.ib_seachspe_train_number);
		// A non-empty number is required; the request goes through DownloadThread, and the reply
		// is handled by numberHandler.
		ib_seachspe_train_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(editText_train_number.getText())) {
					Toast.makeText(context, "请输入检索信息", Toast.LENGTH_SHORT).show();
					editText_train_number.requestFocus();
				} else {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("cc",
							editText_train_number.getText().toString()));
					SystemConstant.QueryTimetableByCC = SystemConstant.serverPath
							+ "/mobile/queryTimetableByCC.do";
					new DownloadThread(numberHandler, nameValuePairList,
							SystemConstant.QueryTimetableByCC,
							new DownloadTaskNetObserve(numberHandler)).start();
				}
			}
		});
		
		ib_seachspe_end = (ImageButton) findViewById(R.id.ib_seachspe_end);
		ib_seachspe_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(editText_train_et.getText())) {
					Toast.makeText(context, "请输入检索信息", Toast.LENGTH_SHORT).show();
					editText_train_et.requestFocus();
				} else {
					// Searches stations by the typed end-station text; the results come back as
					// code 4 on handler, and the progress dialog stays up until then.
					new QueryEndTrainThread(context, editText_train_et.getText()
							.toString(), handler).start();
					startProgressDialog();
				}
			}
		});
		
		ib_seachspe_start = (ImageButton) findViewById(R.id.ib_seachspe_start);
		ib_seachspe_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no empty check here: an empty text is passed on, and
				// QueryStartStationThread then omits the CZ parameter.
				new QueryStartStationThread(context, editText_train_st.getText()
						.toString(), handler).start();
				startProgressDialog();
			}
		});
		
		queryButton = (Button) findViewById(R.id.queryButton);
		queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Date, start station and end station must all be non-empty before querying; the
				// train number and type stay optional.
				if (TextUtils.isEmpty(editText_time.getText())) {
					Toast.makeText(context, "请选择乘车日期", Toast.LENGTH_SHORT).show();
					editText_time.requestFocus();
				} else if (TextUtils.isEmpty(editText_train_st.getText())) {
					Toast.makeText(context, "请输入乘车站", Toast.LENGTH_SHORT).show();
					editText_time.requestFocus();
				} else if (TextUtils.isEmpty(editText_train_et.getText())) {
					Toast.makeText(context, "请输入到达站", Toast.LENGTH_SHORT).show();
					editText_time.requestFocus();
				} else {
					// The list is emptied and redrawn before the thread starts, so old rows cannot
					// be tapped while the reply is pending.
					timetableArray.clear();
					baseAdapter.notifyDataSetChanged();
					// The current type string and field texts are handed to the thread now, so
					// later edits do not affect this request.
					new QueryTrainThread(context, editText_time.getText().toString(),
							editText_train_number.getText().toString(),
							editText_train_st.getText().toString(),
							editText_train_et.getText().toString(), type,
							applyType, handler).start();
					startProgressDialog();
				}
			}
		});
	}
	
	@SuppressLint({ "InflateParams", "DefaultLocale", "SdCardPath" })
	private void initbaseadapter() {
		// Adapter over timetableArray; each row shows times, stations, train number, running time
		// and type, and a tap returns that row to the caller.
		baseAdapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder = new Holder();
				
				// A newly inflated view stores its Holder as its tag, and a recycled view hands
				// that Holder back, so findViewById runs only on first inflation.
				if (convertView == null) {
					convertView = LayoutInflater.from(QueryTrainActivity.this)
							.inflate(R.layout.xlistview_train, null);
					holder.tv_train_sta_time = (TextView) convertView
							.findViewById(R.id.tv_train_sta_time);
					holder.tv_train_end_time = (TextView) convertView
							.findViewById(R.id.tv_train_end_time);
					holder.train_no = (TextView) convertView
							.findViewById(R.id.train_no);
					holder.train_during = (TextView) convertView
							.findViewById(R.id.train_during);
					holder.tv_train_sta_sta = (TextView) convertView
							.findViewById(R.id.tv_train_sta_sta);
					holder.tv_train_end_sta = (TextView) convertView
							.findViewById(R.id.tv_train_end_sta);
					holder.tv_train_type = (TextView) convertView
							.findViewById(R.id.tv_train_type);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				
				holder.tv_train_sta_time.setText(timetableArray.get(position)
						.getFindStartStationTime());
				holder.tv_train_end_time.setText(timetableArray.get(position)
						.getFindEndStartStationTime());
				holder.train_no.setText(timetableArray.get(position).getTrainNo());
				holder.train_during.setText(timetableArray.get(position)
						.getRunTime());
				holder.tv_train_sta_sta.setText(timetableArray.get(position)
						.getFindStartStation());
				holder.tv_train_end_sta.setText(timetableArray.get(position)
						.getFindEndStartStation());
				holder.tv_train_type.setText(timetableArray.get(position)
						.getTrainType());
				
				// 点击事件
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The caller receives the date from the date field plus the row's train
						// number and stations, under the keys time, trainNo, startStation and
						// endStation.
						Intent intent = new Intent();
						intent.putExtra("time", editText_time.getText().toString());
						intent.putExtra("trainNo", timetableArray
								.get(position).getTrainNo());
						intent.putExtra("startStation", timetableArray
								.get(position).getFindStartStation());
						intent.putExtra("endStation", timetableArray
								.get(position).getFindEndStartStation());
						setResult(RESULT_OK, intent);
						QueryTrainActivity.this.finish();
					}
				});
				
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return timetableArray.get(position);
			}
			
			@Override
			public int getCount() {
				return timetableArray.size();
			}
		};
	}
	
	// Caches the seven TextViews of one xlistview_train row.
	class Holder {
		TextView tv_train_sta_time;
		TextView tv_train_end_time;
		TextView train_no;
		TextView train_during;
		TextView tv_train_sta_sta;
		TextView tv_train_end_sta;
		TextView tv_train_type;
	}
	
	// Rebuilds type from all four boxes, whichever one changed; for example, ticking the first and
	// third box gives "13", and clearing all of them gives an empty string.
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			type = "";
			if (checkBoxHigh.isChecked()) {
				type += "1";
			}
			if (checkBoxGene.isChecked()) {
				type += "2";
			}
			if (checkBoxDong.isChecked()) {
				type += "3";
			}
			if (checkBoxOther.isChecked()) {
				type += "4";
			}
		}
	};
	
	// Sets the title bar's text, colour and back image, and wires backOnClickListener to its left
	// item.
	private void initTitle() {
		TopTitle title = new TopTitle(this);
		title.setMiddleTitleText("列车查询")
		.setMiddleTitleBgRes(R.color.blueMain)
		.setLeftImageRes(R.drawable.back)
		.setLeftText(getResources().getString(R.string.back))
		.setLeftTextOrImageListener(backOnClickListener);
	}
	
	// 加载进度条
	private CustomProgressDialog progressDialog = null;
	
	// Creates the dialog lazily and reuses it until stopProgressDialog drops it.
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		
		progressDialog.show();
	}
	
	// Dismisses and nulls the dialog so the next start builds a fresh one; it does nothing when no
	// dialog exists.
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	// Background timetable query: it picks an endpoint by which of start station, end station and
	// train number are filled, then posts code 2 with the JSON array, -2 when the array is empty,
	// or -1 on any exception.
	class QueryTrainThread extends Thread {
		public Context ctxContext;
		public String time, number, startSt, endSt, type;
		public int applyType;
		public Handler uiHandler;
		
		public QueryTrainThread(Context content, String time, String number,
				String startSt, String endSt, String type, int applyType,
				Handler handler) {
			this.ctxContext = content;
			this.time = time;
			this.number = number;
			this.startSt = startSt;
			this.endSt = endSt;
			this.type = type;
			this.applyType = applyType;
			this.uiHandler = handler;
		}
		
		@Override
		public void run() {
			try {
				// 查询网址
				SystemConstant.QueryTimetableBySS = SystemConstant.serverPath
						+ "/mobile/queryTimetableBySS.do";
				String queryURLString = SystemConstant.QueryTimetableBySS;
				// 请求参数
				NetConnectService service = new NetConnectService();
				
				// 上车站和下车站都不为空
				if (!startSt.equals("") && startSt != null) {
					if (!endSt.equals("") && endSt != null) {
						SystemConstant.QueryTimetableBySS = SystemConstant.serverPath
								+ "/mobile/queryTimetableBySS.do";
						queryURLString = SystemConstant.QueryTimetableBySS;
						// 上下车站不为空
						service.setEntityParams("startStation", startSt);
						service.setEntityParams("endStation", endSt);
						service.setEntityParams("dateStr", time);
						// 车次不为空
						if (!number.equals("") && number != null) {
							service.setEntityParams("trainNumber", number);
						}
						// 列车类型不为空
						if (type != null && !"".equals(type))
							service.setEntityParams("type", type);
						// 申请类型
						service.setEntityParams("flag", String.valueOf(applyType));
					}
					// 上车站不为空，下车站为空
					else {
						// Only the start station set: the single-station endpoint is keyed by that
						// station.
						SystemConstant.QueryTimetableByS = SystemConstant.serverPath
								+ "/mobile/queryTimetableByS.do";
						queryURLString = SystemConstant.QueryTimetableByS;
						service.setEntityParams("station", startSt);
						service.setEntityParams("dateStr", time);
						// 列车类型不为空
						if (type != null && !"".equals(type))
							service.setEntityParams("type", type);
						// 申请类型
						service.setEntityParams("flag", String.valueOf(applyType));
					}
				}
				// 上车站为空，下车站不为空
				else if (!endSt.equals("") && endSt != null) {
					// Only the end station set: the same single-station endpoint is keyed by the
					// end station instead.
					SystemConstant.QueryTimetableByS = SystemConstant.serverPath
							+ "/mobile/queryTimetableByS.do";
					queryURLString = SystemConstant.QueryTimetableByS;
					service.setEntityParams("station", endSt);
					service.setEntityParams("dateStr", time);
					// 列车类型不为空
					if (type != null && !"".equals(type))
						service.setEntityParams("type", type);
					// 申请类型
					service.setEntityParams("flag", String.valueOf(applyType));
				}
				// 上下车站都为空，车次不为空
				else if (!number.equals("") && number != null) {
					// No station at all: the lookup uses only the train number and date, with no
					// type or flag.
					SystemConstant.QueryTimetableByTN = SystemConstant.serverPath
							+ "/mobile/queryTimetableByTN.do";
					queryURLString = SystemConstant.QueryTimetableByTN;
					service.setEntityParams("trainNo", number);
					service.setEntityParams("dateStr", time);
				}
				
				// If no branch matched, the default by-stations URL is called with no parameters.
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				// A null or empty array is reported as -2 rather than as an error.
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "加载完成";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
			}
		}
	}
	
	// Looks up stations matching the given text, sending only the station parameter, and posts
	// code 4, -2 or -1.
	class QueryEndTrainThread extends Thread {
		public Context ctxContext;
		public String endSt;
		public Handler uiHandler;
		
		public QueryEndTrainThread(Context content, String endSt, Handler handler) {
			this.ctxContext = content;
			this.endSt = endSt;
			this.uiHandler = handler;
		}
		
		@Override
		public void run() {
			try {
				SystemConstant.QueryTimetableByMS = SystemConstant.serverPath
						+ "/mobile/queryTimetableByMS.do";
				String queryURLString = SystemConstant.QueryTimetableByMS;
				NetConnectService service = new NetConnectService();
				service.setEntityParams("station", endSt);
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 4;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "加载完成";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
			}
		}
	}
	
	// Looks up boarding stations, filtered by CZ when text was typed and always by the user's unit
	// name, then posts code 3, -2 or -1.
	class QueryStartStationThread extends Thread {
		public Context ctxContext;
		public String startSt;
		public Handler uiHandler;
		
		public QueryStartStationThread(Context content, String startSt,
				Handler handler) {
			this.ctxContext = content;
			this.startSt = startSt;
			this.uiHandler = handler;
		}
		
		@Override
		public void run() {
			try {
				// 查询网址
				SystemConstant.QueryAPP_CZXX = SystemConstant.serverPath
						+ "/mobile/queryAPP_CZXX.do";
				String queryURLString = SystemConstant.QueryAPP_CZXX;
				NetConnectService service = new NetConnectService();
				if (!startSt.equals("") && startSt != null) {
					service.setEntityParams("CZ", startSt);
				}
				
				// The unit name comes from DWNAME when it is set, otherwise from unitName of the
				// shared person record.
				service.setEntityParams(
						"unitName",
						SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName
								: SystemConstant.person.DWNAME);
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 3;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "加载完成";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
			}
		}
	}
	
	/**
	 * 从网络中下载数据
	 * 
	 * @param nameValuePairList
	 * @param urlString
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		// Starts a DownloadThread whose results and network status both go to the given handler.
		new DownloadThread(downloadhandler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
