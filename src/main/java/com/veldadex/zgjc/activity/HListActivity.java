/*
 * Shows a paged, horizontally scrolling table of safety problem reports from a remote service,
 * filtered by submit dates, status, class, type and place. Worker threads build each request and
 * post the JSON reply to a main-thread Handler. In that Handler, what 1 rebuilds the rows and
 * adapter, what 2 appends a page to the existing adapter, and any other code shows the message
 * text as a toast. Every parsed row is stored twice at the same position: as a column map in datas
 * for ScrollAdapter, and as a DetailProblemElement in the shared ProblemType.detailProblemList,
 * which the detail screens read by position. Each row's CHScrollView is registered through
 * addHViews, so onScrollChanged can keep the header and all rows at one horizontal offset.
 */
package com.veldadex.zgjc.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.veldadex.zgjc.bean.DetailProblemElement;
import com.veldadex.zgjc.bean.ProblemType;
import com.veldadex.zgjc.utils.DateAndTimePickerUtil;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.CHScrollView;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HListActivity extends AppCompatActivity {
    private static final String TAG = "HListActivity";
	/**
	 * Static, so it is shared by every instance of this activity. getView sets it to the position
	 * being bound, and the click listeners copy it into a local at bind time, so each listener
	 * keeps its own row number.
	 */
	static int index = 0;//当前渲染行的下标

	private SimpleAdapter adapter;
	Context context;
	/**
	 * Only read here, in onScrollChanged, which skips this view so that the row being dragged is
	 * not smoothly scrolled against itself.
	 */
	public HorizontalScrollView mTouchView;// 当前触摸的滚动条
	/**
	 * The header scroll view is added first in initViews, then one entry for each row view that
	 * ScrollAdapter inflates; recycled rows are not added again.
	 */
	protected List<CHScrollView> mHScrollViews = new ArrayList<CHScrollView>();
	private  ProgressBar progressBar;//进度条
	/**
	 * Index of the last visible ListView position, footer included. Because the footer sits right
	 * after the data rows, lastItem equals datas.size() exactly when the footer is on screen.
	 */
	private int lastItem = 0;
	private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	private LinearLayout layout_2;//进度条
	private ListView mListView;

	TextView item_statusTextView;

	private String defaultProfessional;
	private ProgressDialog mpDialog;

    private  String defaultDepartmentId;

	int page = 0;
	/**
	 * Offset sent with the next request. It becomes datas.size() after each first page and before
	 * each scroll-triggered page, so with limit 20 the pages start at 0, 20, 40 and so on.
	 */
	int start = 0;
	int limit = 20;
	int totalSize;

	/**
	 * Recorded when the query button is pressed, but the requests read the EditTexts directly.
	 */
	String startDate = "";
	String endDate = "";

	/**
	 * Backs ScrollAdapter. Each map holds "title", "data_1" to "data_12" and "id". Position k must
	 * describe the same problem as ProblemType.detailProblemList position k, because getView and
	 * the detail screens index both lists with one position.
	 */
	List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
	/**
	 * Running serial number written into the "title" column. Only the query button resets it to 0,
	 * so appended pages keep counting on from the last row.
	 */
	int indexPosition = 0;

	EditText query_start_time;
	EditText query_end_time;
	EditText query_class;
	EditText query_status;
	EditText query_type;
	EditText query_FindPlace;

	String[] professionType = null;
	String[] professionTypeName = null;//专业类型名称
	/**
	 * The selection strings below stay empty until a dialog choice is made. An empty string is
	 * still sent to the server, because the worker drops only null values.
	 */
	String selectProfessionType = "";
	String selectProfessionTypeName = "";//选中的专业名称

	JSONArray jsonProblemProfessionTypeJsonArray = new JSONArray();
	String[] problemClass_items = null;//问题类别
	String selectProblemClass = "";
	String selectProblemClassName = "";
	String[] problemType_items = null;//问题类型
	String selectProblemType = "";
	String selectProblemTypeName = "";
	String[] problemStatus_items = null;//问题状态
	String selectProblemStatus = "";
	String selectProblemStatusName = "";

	Button queryButton;
	Button resetButton;

	Handler handler;

	/**
	 * Stays true until a what 1 reply with at least one row has built the adapter. The query
	 * button reads it to choose between rebuilding (1) and appending to the existing adapter (2).
	 */
	boolean isFirstTime = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scroll);
		context = this;
		// The shared list is emptied so that its positions start out matching datas for this
		// screen.
		ProblemType.detailProblemList.clear();
		// Created on the main thread, so every reply from the worker threads is handled on the UI
		// thread, where views can be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any reply, success or error, first closes the loading dialog opened by whoever
				// started the request.
				if (mpDialog != null) {
					mpDialog.cancel();
					mpDialog = null;
				}
				if (msg.what == 1) {
					// The footer is added only once. Later what 1 replies reuse it and only change
					// its visibility.
					if (mListView.getFooterViewsCount() == 0)
						mListView.addFooterView(loadingLayout);
					JSONObject json = (JSONObject) msg.obj;
					JSONArray jsonReturnArray = null;
					// If "result" or its fields are missing, the exception is swallowed and
					// totalSize keeps its previous value.
					try {
						JSONObject jsonObject = json.getJSONObject("result");
						totalSize = jsonObject.getInt("totalSize");//获取结果集中总数量
						jsonReturnArray = jsonObject.getJSONArray("list");
					} catch (Exception e) {
					}
					// An empty first page leaves the list as it was and shows a toast saying
					// loading has finished.
					if (totalSize == 0 || jsonReturnArray.length() == 0) {
						Toast.makeText(HListActivity.this.context, "加载已完成", Toast.LENGTH_SHORT).show();
					} else {
						try {
							// A what 1 reply replaces the data, so both lists are cleared together
							// and refilled in the same order.
							datas.clear();
							ProblemType.detailProblemList.clear();
							for (int k = 0; k < jsonReturnArray.length(); k++) {
								JSONObject jsonObject = jsonReturnArray.getJSONObject(k);
								DetailProblemElement detailProblemElement = new DetailProblemElement();
								detailProblemElement.setCreateTime(jsonObject.getString("submitTime"));
								detailProblemElement.setIdCard(jsonObject.getString("idCard"));
								detailProblemElement.setDateTime(jsonObject.getString("dateTime"));
								detailProblemElement.setStatus(jsonObject.getString("status"));
								// The numeric status string is used as an index into the
								// problemStatus_name array. For example, "3" picks the fourth
								// name, and values outside 0 to 8 leave the name empty.
								switch (Integer.parseInt(jsonObject.getString("status"))) {
									case 0:
										detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[0]);
										break;
									case 1:
										detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[1]);
										break;
									case 2:
										detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[2]);
										break;
									case 3:
										detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[3]);
										break;
									case 4:
										detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[4]);
										break;
									case 5:
										detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[5]);
										break;
									case 6:
										detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[6]);
										break;
									case 7:
										detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[7]);
										break;
									case 8:
										detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[8]);
										break;
									default:
										detailProblemElement.setStatusName("");
										break;
								}
								// allName is optional: a missing key gives an empty unit name
								// instead of ending the loop.
								try {
									detailProblemElement.setAllUnitName(jsonObject.getString("allName"));
								} catch (Exception e) {
									detailProblemElement.setAllUnitName("");
								}
								detailProblemElement.setType(jsonObject.getString("type"));
								detailProblemElement.setId(jsonObject.getString("id"));
								detailProblemElement.setCategoryName(jsonObject.getString("categoryName"));
								detailProblemElement.setAddress(jsonObject.getString("address"));
								detailProblemElement.setDescription(jsonObject.getString("description"));
								detailProblemElement.setUserName(jsonObject.getString("personName"));
								detailProblemElement.setVersionType(jsonObject.getString("versionType"));
								try {
									detailProblemElement.setEmergencyInfo(jsonObject.getString("emergencyInfo"));
								} catch (Exception e) {
									detailProblemElement.setEmergencyInfo("");
								}

								Map<String, String> data = new HashMap<String, String>();
								// Example: after a first page of 20 rows indexPosition is 20, so
								// the next row gets title "21".
								indexPosition += 1;
								data.put("title", indexPosition + "");//序号
								data.put("data_1", detailProblemElement.getStatusName());
								data.put("data_2", jsonObject.getString("personName"));
								data.put("data_3", detailProblemElement.getAllUnitName());
								// versionType "1" labels the row as urgent and any other value as
								// a general problem; getView uses the same test to colour the row
								// red.
								if (detailProblemElement.getVersionType().equals("1")) {
									data.put("data_4", "紧要问题");
								} else {
									data.put("data_4", "一般问题");
								}
								data.put("data_5", detailProblemElement.getEmergencyInfo());
								data.put("data_6", "");
								// Type codes 1, 2 and 3 map to fixed labels. Any other code leaves
								// data_6 as the empty string set just above and does not set a
								// problem type name.
								switch (Integer.parseInt(jsonObject.getString("type"))) {
									case 1:
										detailProblemElement.setProblemTypeName("安全问题");
										data.put("data_6", "安全问题");
										break;
									case 2:
										detailProblemElement.setProblemTypeName("建议意见");
										data.put("data_6", "建议意见");
										break;
									case 3:
										detailProblemElement.setProblemTypeName("其他");
										data.put("data_6", "其他");
										break;
									default:
										break;
								}
								data.put("id", jsonObject.getString("id"));
								data.put("data_8", jsonObject.getString("categoryName"));
								data.put("data_9", jsonObject.getString("dateTime"));
								data.put("data_10", jsonObject.getString("submitTime"));
								data.put("data_11", jsonObject.getString("address"));
								data.put("data_12", jsonObject.getString("description"));
								datas.add(data);
								ProblemType.detailProblemList.add(detailProblemElement);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The next page starts after the rows now shown.
						start = datas.size();
						// The adapter wraps this same datas list object, so rows later added by
						// what 2 replies appear after notifyDataSetChanged without building a new
						// adapter. The from and to arrays are paired by index, and index 1
						// (data_1, the status) is the column getView makes open the status screen.
						adapter = new ScrollAdapter(context, datas,
								R.layout.scrollitem,
								new String[]{"title", "data_1", "data_2", "data_3", "data_4", "data_5",
										"data_6", "data_8", "data_9", "data_10", "data_11", "data_12"}, new int[]{
										R.id.item_title, R.id.item_data1, R.id.item_data2, R.id.item_data3,
										R.id.item_data4, R.id.item_data5, R.id.item_data6,
										R.id.item_data8, R.id.item_data9, R.id.item_data10,
										R.id.item_data11, R.id.item_data12});
						mListView.setAdapter(adapter);

						// A page shorter than limit means the server has no more rows. Hiding the
						// footer stops the scroll listener from asking for more.
						if (jsonReturnArray.length() < limit && loadingLayout != null) {
							loadingLayout.setVisibility(View.GONE);
						}
						// Replaced on each successful what 1 reply, and it asks for further pages
						// with reply code 2.
						mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
								// Example: with 21 positions (20 rows plus footer),
								// firstVisibleItem 12 and visibleItemCount 9 give lastItem 20,
								// which equals datas.size().
								lastItem = firstVisibleItem + visibleItemCount - 1;
							}

							// State 0 is the idle scroll state. A page is requested only once the
							// fling stops with the footer visible and it is still shown, so a
							// short final page ends the paging.
							@Override
							public void onScrollStateChanged(AbsListView v, int state) {
								// 判断滚动到底部
								if (lastItem == datas.size() && state == 0 && loadingLayout.getVisibility() == View.VISIBLE) {
									start = datas.size();
									new GetEmployeeSafetyInfoList(query_start_time.getText().toString(), query_end_time.getText().toString(),
											selectProblemStatus, selectProblemClass, selectProblemType, query_FindPlace.getText().toString(), start, limit, handler, 2).start();
									// The dialog is shown after the thread starts, and the Handler
									// cancels it when any reply arrives. Its button lets the user
									// dismiss it early while the request continues.
									mpDialog = new ProgressDialog(context);
									mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									mpDialog.setTitle("加载数据提示");
									mpDialog.setMessage("数据努力加载中,请稍后...");
									mpDialog.setIndeterminate(false);
									mpDialog.setCancelable(true);
									mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (mpDialog != null) {
												mpDialog.cancel();
											}
											mpDialog = null;
										}
									});
									mpDialog.show();
								}
							}
						});
						// From now on the query button appends through what 2 into the adapter
						// just built.
						isFirstTime = false;
					}
				} else if (msg.what == 2) {
					// A what 2 reply appends to the current lists without clearing them. An empty
					// page here shows no toast.
					JSONObject obj = (JSONObject) msg.obj;
					try {
						JSONArray jsonReturnArray = obj.getJSONObject("result").getJSONArray("list");
						// Parses more fields than the what 1 branch. optString gives an empty
						// string for a missing key, while getString throws JSONException, which
						// ends parsing of the remaining rows at the outer catch.
						for (int k = 0; k < jsonReturnArray.length(); k++) {
							JSONObject jsonObject = jsonReturnArray.getJSONObject(k);
							DetailProblemElement detailProblemElement = new DetailProblemElement();
							detailProblemElement.setCreateTime(jsonObject.getString("submitTime"));
							detailProblemElement.setIdCard(jsonObject.getString("idCard"));
							detailProblemElement.setDateTime(jsonObject.getString("dateTime"));
							detailProblemElement.setStatus(jsonObject.getString("status"));
							switch (Integer.parseInt(jsonObject.getString("status"))) {
								case 0:
									detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[0]);
									break;
								case 1:
									detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[1]);
									break;
								case 2:
									detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[2]);
									break;
								case 3:
									detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[3]);
									break;
								case 4:
									detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[4]);
									break;
								case 5:
									detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[5]);
									break;
								case 6:
									detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[6]);
									break;
								case 7:
									detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[7]);
									break;
								case 8:
									detailProblemElement.setStatusName(getResources().getStringArray(R.array.problemStatus_name)[8]);
									break;
								default:
									detailProblemElement.setStatusName("");
									break;
							}
							try {
								detailProblemElement.setAllUnitName(jsonObject.getString("allName"));
							} catch (Exception e) {
								detailProblemElement.setAllUnitName("");
							}
							// Media, file, profession, person and unit fields are optional here
							// and become empty strings when absent.
							detailProblemElement.setUuidName(jsonObject.optString("uuidName"));
							detailProblemElement.setType(jsonObject.getString("type"));
							detailProblemElement.setMediaType(jsonObject.optString("mediaType"));
							detailProblemElement.setId(jsonObject.getString("id"));
							detailProblemElement.setCategoryName(jsonObject.getString("categoryName"));
							detailProblemElement.setCategory(jsonObject.optString("category"));
							detailProblemElement.setAddress(jsonObject.getString("address"));
							detailProblemElement.setDescription(jsonObject.getString("description"));
							detailProblemElement.setProfessionType(jsonObject.optString("professionType"));
							detailProblemElement.setFileName(jsonObject.optString("fileName"));
							detailProblemElement.setProfessionTypeName(jsonObject.optString("professionTypeName"));
							detailProblemElement.setUserName(jsonObject.getString("personName"));
							detailProblemElement.setPersonId(jsonObject.optString("personId"));
							detailProblemElement.setUnitId(jsonObject.optString("unitId"));
							detailProblemElement.setVersionType(jsonObject.getString("versionType"));
							try {
								detailProblemElement.setEmergencyInfo(jsonObject.getString("emergencyInfo"));
							} catch (Exception e) {
								detailProblemElement.setEmergencyInfo("");
							}

							// Builds the same column map as the what 1 branch, adding data_7 for
							// the profession name, and continues the serial numbering from
							// indexPosition.
							Map<String, String> data = new HashMap<String, String>();
							indexPosition += 1;
							data.put("title", indexPosition + "");
							data.put("data_1", detailProblemElement.getStatusName());
							data.put("data_2", jsonObject.getString("personName"));
							data.put("data_3", detailProblemElement.getAllUnitName());
							if (detailProblemElement.getVersionType().equals("1")) {
								data.put("data_4", "紧要问题");
							} else {
								data.put("data_4", "一般问题");
							}
							data.put("data_5", detailProblemElement.getEmergencyInfo());
							data.put("data_6", "");
							switch (Integer.parseInt(jsonObject.getString("type"))) {
								case 1:
									detailProblemElement.setProblemTypeName("安全问题");
									data.put("data_6", "安全问题");
									break;
								case 2:
									detailProblemElement.setProblemTypeName("建议意见");
									data.put("data_6", "建议意见");
									break;
								case 3:
									detailProblemElement.setProblemTypeName("其他");
									data.put("data_6", "其他");
									break;
								default:
									break;
							}
							data.put("data_7", jsonObject.optString("professionTypeName"));
							data.put("data_8", jsonObject.getString("categoryName"));
							data.put("data_9", jsonObject.getString("dateTime"));
							data.put("data_10", jsonObject.getString("submitTime"));
							data.put("data_11", jsonObject.getString("address"));
							data.put("data_12", jsonObject.getString("description"));
							// Looks for a row already loaded with the same id. If its status
							// differs, the stored element and the data_1 value of the row at the
							// same index j are overwritten with the received status, which relies
							// on the two lists staying aligned.
							for (int j = 0; j < ProblemType.detailProblemList.size(); j++) {
								if (ProblemType.detailProblemList.get(j).getId().equals(jsonObject.getString("id"))) {
									if (!ProblemType.detailProblemList.get(j).getStatus().equals(jsonObject.getString("status"))) {
										ProblemType.detailProblemList.get(j).setStatus(jsonObject.getString("status"));
										datas.get(j).put("data_1", jsonObject.getString("status"));
									}
									break;
								}
							}
							// The new row is added to both lists in one step, so their positions
							// stay paired.
							if (!ProblemType.detailProblemList.contains(detailProblemElement)) {
								datas.add(data);
								ProblemType.detailProblemList.add(detailProblemElement);
							}
						}
						// A short page ends paging, as in the what 1 branch.
						if (jsonReturnArray.length() < limit) {
							loadingLayout.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The adapter already exists here because code 2 is only requested after a
					// what 1 reply has built it, either from the scroll listener or from the query
					// button once isFirstTime is false.
					adapter.notifyDataSetChanged();
				} else {
					// Error path: the worker sends code -1 with a message string when it gets no
					// JSON. The footer is hidden so scrolling will not retry, and the text is
					// shown as a toast.
					if (loadingLayout != null) {
						loadingLayout.setVisibility(View.GONE);
					}
					String notifyString = (String) msg.obj;
					Toast.makeText(HListActivity.this.context, notifyString, Toast.LENGTH_SHORT).show();
				}
			}
		};

		// initViews must run first: it finds mListView and builds loadingLayout, which the Handler
		// uses, and it also fires the first request.
		initViews();
		initTopTitle();
	}

	/**
	 * Footer shown under the list. Its visibility doubles as the flag that more pages may exist.
	 */
	LinearLayout loadingLayout;//底部进度条

	private void initViews() {
		// The footer is built in code: a spinner followed by a "loading" text, centred in an outer
		// layout.
		layout_2 = new LinearLayout(context);
		layout_2.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(context);
		progressBar.setPadding(0, 0, 15, 0);
		layout_2.addView(progressBar, WClayoutParams);

		TextView textView = new TextView(context);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout_2.addView(textView, FFlayoutParams);
		layout_2.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(context);
		loadingLayout.addView(layout_2, WClayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);



		// Registering the header first gives new rows a scroll position to copy in addHViews.
		CHScrollView headerScroll = (CHScrollView) findViewById(R.id.item_scroll_title);
		mHScrollViews.add(headerScroll);
        mListView = (ListView)findViewById(R.id.scroll_list);

		item_statusTextView = (TextView) findViewById(R.id.item_status);

		query_start_time = findViewById(R.id.item_start_time_query);
		// Opens the date picker on ACTION_DOWN. Returning false lets the EditText still handle the
		// touch in its usual way.
		query_start_time.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DateAndTimePickerUtil util = new DateAndTimePickerUtil();
					util.showDatePickerDialog(query_start_time, context);
				}
				return false;
			}
		});

		query_end_time = findViewById(R.id.item_end_time_query);
		query_end_time.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DateAndTimePickerUtil util = new DateAndTimePickerUtil();
					util.showDatePickerDialog(query_end_time, context);
				}
				return false;
			}
		});

		query_status = findViewById(R.id.item_status_query);
		query_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loaded on first use. The chosen index itself becomes the status code, so entry 0
				// sends "0", matching the 0-based status mapping used when parsing replies.
				if (problemStatus_items == null) {
					problemStatus_items = getResources().getStringArray(R.array.problemStatus_name);
				}
				new AlertDialog.Builder(HListActivity.this)
						.setTitle("请选择问题状态")
						.setSingleChoiceItems(problemStatus_items, -1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {
								query_status.setText(problemStatus_items[item]);
								selectProblemStatus = String.valueOf(item);
								selectProblemStatusName = problemStatus_items[item];
								dialog.cancel();
							}
						}).show();
			}
		});

		query_class = findViewById(R.id.item_problemClass_query);
		query_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (problemClass_items == null) {
					problemClass_items = getResources().getStringArray(R.array.problemVersion_name);
				}
				new AlertDialog.Builder(HListActivity.this)
						.setTitle("请选择问题类别")
						.setSingleChoiceItems(problemClass_items, -1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {
								query_class.setText(problemClass_items[item]);
								// Class codes are 1-based: the first entry sends "1".
								selectProblemClass = String.valueOf(item + 1);
								selectProblemClassName = problemClass_items[item];
								dialog.cancel();
							}
						}).show();
			}
		});

		query_type = findViewById(R.id.item_problemType_query);
		query_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (problemType_items == null) {
					problemType_items = getResources().getStringArray(R.array.problemType_name);
				}
				new AlertDialog.Builder(HListActivity.this)
						.setTitle("请选择问题类型")
						.setSingleChoiceItems(problemType_items, -1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {
								query_type.setText(problemType_items[item]);
								// Type codes are also 1-based, matching the 1 to 3 codes the reply
								// parsing turns into labels.
								selectProblemType = String.valueOf(item + 1);
								selectProblemTypeName = problemType_items[item];
								dialog.cancel();
							}
						}).show();
			}
		});

		query_FindPlace = findViewById(R.id.item_problemFindPlace_query);//查询地点

		queryButton = findViewById(R.id.item_problem_query);
		queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new query starts from scratch: both lists emptied, offset 0, numbering reset,
				// and footer visible again so paging can resume.
				ProblemType.detailProblemList.clear();
				datas.clear();
				start = datas.size();
				indexPosition = 0;
				loadingLayout.setVisibility(View.VISIBLE);
				startDate = query_start_time.getText().toString();
				endDate = query_end_time.getText().toString();
				// Before any rows have been shown there is no adapter, so code 1 builds one.
				// Afterwards, code 2 refills the just-cleared datas through the existing adapter.
				if (isFirstTime) {
					new GetEmployeeSafetyInfoList(query_start_time.getText().toString(), query_end_time.getText().toString(),
							selectProblemStatus, selectProblemClass, selectProblemType, query_FindPlace.getText().toString(), start, limit, handler, 1).start();
				} else {
					new GetEmployeeSafetyInfoList(query_start_time.getText().toString(), query_end_time.getText().toString(),
							selectProblemStatus, selectProblemClass, selectProblemType, query_FindPlace.getText().toString(), start, limit, handler, 2).start();
				}
				mpDialog = new ProgressDialog(context);
				mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mpDialog.setTitle("加载问题列表提示");
				mpDialog.setMessage("数据努力加载中,请稍后...");
				mpDialog.setIndeterminate(false);
				mpDialog.setCancelable(true);
				mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mpDialog != null) {
							mpDialog.cancel();
						}
						mpDialog = null;
					}
				});
				mpDialog.show();


			}
		});

		resetButton = findViewById(R.id.item_problem_reset);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the filter fields and selections; no request is sent until the query
				// button is pressed.
				query_start_time.setText("");
				query_end_time.setText("");
				query_status.setText("");
				selectProblemStatus = "";
				selectProblemStatusName = "";
				query_class.setText("");
				selectProblemClass = "";
				selectProblemClassName = "";
				query_type.setText("");
				selectProblemType = "";
				selectProblemTypeName = "";
				query_FindPlace.setText("");
			}
		});
        // Initial load with every filter empty, offset 0 and reply code 1, so the Handler builds
        // the adapter.
        new GetEmployeeSafetyInfoList(query_start_time.getText().toString(), query_end_time.getText().toString(),
                selectProblemStatus, selectProblemClass, selectProblemType, query_FindPlace.getText().toString(), start, limit, handler, 1).start();
        mpDialog = new ProgressDialog(context);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("加载问题列表提示");
        mpDialog.setMessage("数据努力加载中,请稍后...");
        mpDialog.setIndeterminate(false);
        mpDialog.setCancelable(true);
        mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mpDialog != null) {
                    mpDialog.cancel();
                }
                mpDialog = null;
            }
        });
        mpDialog.show();


	}

	/**
	 * Creates the title bar; its left button closes this screen.
	 */
	private void initTopTitle() {
		TopTitleView topTitle = new TopTitleView(HListActivity.this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(getResources().getString(R.string.back));
		topTitle.setMiddleTitleText("安全问题查询");
		topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	//滚动布局设置
	public void addHViews(final CHScrollView hScrollView) {
		// A new row copies the horizontal offset of the last registered scroll view. The scroll is
		// posted so it runs after the row has been laid out. Example: with the header at 240 px, a
		// newly inflated row is moved to 240 px.
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			CHScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			// 新加入的行同步到当前的横向滚动位置
			if (scrollX != 0) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		// Registered even when no offset was copied, so later onScrollChanged calls reach it.
		mHScrollViews.add(hScrollView);
	}

	/**
	 * Moves every registered scroll view except the one being touched to the new offset, keeping
	 * the header and rows in line.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHScrollView scrollView : mHScrollViews) {
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	/**
	 * Asks the service for the department tree under the person's "type1" value and stores the
	 * name and departmentId of the first entry whose "type2" equals the given value. The fields
	 * are written from this worker thread.
	 */
	private class GetPersonProfessonalThread extends Thread {
		private String professional;

		public GetPersonProfessonalThread(String professional) {
			this.professional = professional;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate2.do";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap.put("methodCode", "getDepartmentTree");
			stringMap.put("parentId", SystemConstant.person_map.get("type1").toString());
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			try {
				// The "result" value is read as a string and parsed into an array, and only when
				// "success" is present and true.
				boolean hasSuccess = jsonObject.has("success");
				if (hasSuccess) {
					boolean successMessage = jsonObject.getBoolean("success");
					if (successMessage) {
						String result = jsonObject.getString("result");
						JSONArray jsonArray = new JSONArray(result);
						for (int k = 0; k < jsonArray.length(); k++) {
							JSONObject jb = jsonArray.getJSONObject(k);
							if (jb.get("type2").equals(professional)) {
								defaultProfessional = jb.getString("name");
								defaultDepartmentId = jb.getString("departmentId");
								break;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	//Get安全人员问题上报列表
	private class GetEmployeeSafetyInfoList extends Thread {
		/**
		 * All filters are copied when the thread is built, so later edits to the fields do not
		 * change a request already running. This start field shadows the activity's own start.
		 */
		private String startSubmitDate;
		private String endSubmitDate;
		private String status;
		private String versionType;
		private String type;
		private String address;
		private int start = 0;
		private int limit;
		private Handler handler;
		/**
		 * Used as message.what on success, so the caller chooses between the rebuild (1) and
		 * append (2) branches of the Handler.
		 */
		private int returnValue;

		public GetEmployeeSafetyInfoList(String startSubmitDate, String endSubmitDate, String status, String versionType, String type, String address, int start, int limit, Handler handler, int returnValue) {
			this.startSubmitDate = startSubmitDate;
			this.endSubmitDate = endSubmitDate;
			this.status = status;
			this.versionType = versionType;
			this.type = type;
			this.address = address;
			this.start = start;
			this.limit = limit;
			this.handler = handler;
			this.returnValue = returnValue;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate2.do";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap.put("methodCode", "getEmployeeSafetyInfoList");
			// Every request sends the idCard held in SystemConstant.person_map.
			stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
			// Only null filters are left out. The activity always passes EditText text or empty
			// strings, so these keys are always sent, possibly empty.
			if (startSubmitDate != null) {
				stringMap.put("startSubmitDate", startSubmitDate);
			}
			if (endSubmitDate != null) {
				stringMap.put("endSubmitDate", endSubmitDate);
			}
			if (status != null) {
				stringMap.put("status", status);
			}
			if (type != null) {
				stringMap.put("type", type);
			}
			if (versionType != null) {
				stringMap.put("versionType", versionType);
			}
			if (address != null) {
				stringMap.put("address", address);
			}
			stringMap.put("start", start);
			stringMap.put("limit", limit);
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			// Any missing result, for whatever reason, is reported as code -1 with a busy message,
			// which the Handler's last branch shows as a toast.
			if (jsonObject != null) {
				Message message = Message.obtain();
				message.what = returnValue;
				message.obj = jsonObject;
				handler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what = -1;
				message.obj = "服务器忙，请稍后...";
				handler.sendMessage(message);
			}
		}
	}//end from GetEmployeeSafetyInfoList Thread

    /**
     * Keeps its own references to the data list and column arrays for getCount, getItem and
     * getView. Because getCount reads the live list, rows appended to datas appear after
     * notifyDataSetChanged.
     */
    class ScrollAdapter extends SimpleAdapter {

        private int[] to;
        private String[] from;
        private List<? extends Map<String, ?>> datas;
        private int res;
        private Context context;

        public ScrollAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.context = context;
            this.datas = data;
            this.res = resource;
            this.from = from;
            this.to = to;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getCount() {
            return datas.size();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object getItem(int pos) {
            return datas.get(pos);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public long getItemId(int pos) {
            // The row id is simply its position.
            return pos;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // The shared index is set on every bind and copied into indextemp by each listener
            // created below.
            index = position;
            // Only new row views take this path: inflate, register the row's scroll view for
            // syncing, and keep the column views in `to` order as the tag. The click listeners set
            // here are replaced by the bind loop below on every call.
            if (v == null) {
                v = LayoutInflater.from(context).inflate(res, null);
                addHViews((CHScrollView) v.findViewById(R.id.item_scroll));
                View[] views = new View[to.length];
                for (int i = 0, len = to.length; i < len; i++) {
                    final View tv = v.findViewById(to[i]);
                    final int indextemp = index;
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HListActivity.this, DetailProblemActivity.class);
                            intent.putExtra("position", indextemp);
                            startActivity(intent);
                        }
                    });
                    views[i] = tv;
                }
                v.setTag(views);
            }//结束if

			// Bind step for both new and recycled rows. holders[i] shows datas[position] under
			// from[i], so the two arrays must stay the same length and order.
			View[] holders = (View[]) v.getTag();

			for (int i = 0, len = holders.length; i < len; i++) {
				((TextView) holders[i]).setText(datas.get(position).get(from[i]).toString());
				final int indextemp = index;
				final View tv = holders[i];
				//为问题状态设置点击事件
				if (i == 1) {
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//跳转到问题状态页面
							Intent intent = new Intent(HListActivity.this, ProblemStatusActivity.class);
							intent.putExtra("position", indextemp);
							// Opens the status screen with the row's position and its id parsed as
							// an Integer, so ids must be numeric strings.
							intent.putExtra("employeeSafetyInfoId", Integer.valueOf(String.valueOf(datas.get(indextemp).get("id"))));
							startActivity(intent);
						}
					});
				} else {
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HListActivity.this, DetailProblemActivity.class);
							intent.putExtra("position", indextemp);
							startActivity(intent);
						}
					});
				}
				//紧要问题整行标红
				if (ProblemType.detailProblemList.get(index).getVersionType().equals("1")) {
					((TextView) tv).setTextColor(Color.RED);
				} else {
					// Colour is chosen per bind, so a recycled row never keeps a previous row's
					// red. Urgent rows (versionType "1" in the element at the same position) are
					// red, all others use link_color.
					@SuppressWarnings("deprecation")
					int color = getResources().getColor(R.color.link_color);
					((TextView) tv).setTextColor(color);
				}
			}//end for
			return v;
		}//end getView
	}

}
