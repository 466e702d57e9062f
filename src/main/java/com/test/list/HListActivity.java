/*
 * Shows a filterable, paged table of problem records fetched from a server, where each row scrolls
 * sideways in step with a shared header row. Filter widgets (two date pickers, three single-choice
 * dialogs and an address field) store their picks in fields. The query button and the
 * scroll-to-footer listener copy those fields into a background thread, which posts the parsed
 * JSON back to the Handler built in onCreate. Message 1 builds the adapter for the first page,
 * message 2 appends later pages and updates status on rows already held, and negative codes report
 * empty results or network errors. Each parsed record is kept twice, as a display map in datas and
 * as a DetailProblemElement in ProblemType.detailProblemList, and the adapter indexes both by the
 * same position, so the two lists must grow and clear together.
 */
package com.test.list;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gx.select.DetailProblemActivity;
import com.gx.select.DetailProblemElement;
import com.gx.select.ProblemStatusActivity;
import com.gx.select.ProcessFlowQueryActivity;
import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.service.NetConnectService;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.widget.util.ProblemType;
import com.widget.util.VALIDATEUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


@SuppressLint({ "ClickableViewAccessibility", "InflateParams",
		"ResourceAsColor" })
public class HListActivity extends BaseActivity {

	// Created when message 1 arrives and null until then, which is why the query button checks it
	// before notifying.
	private SimpleAdapter adapter;
	private ListView mListView;
	// Built in onCreate; every fetch thread posts its result here, so handleMessage runs on the
	// main thread and may touch views.
	Handler handler;
	Context context;
	// onScrollChanged skips this view when copying a scroll offset to the others.
	public HorizontalScrollView mTouchView;
	// Holds the header scroll view first, then one entry per inflated row view; all of them are
	// kept at the same horizontal offset.
	protected List<CHScrollView> mHScrollViews = new ArrayList<CHScrollView>();
	private static final String TAG = "MainActivity";
	// Adapter position of the last visible item, refreshed by onScroll and compared with
	// datas.size() to detect that the loading footer is on screen.
	private int lastItem = 0;
	private LinearLayout layout;
    private ProgressBar progressBar;
	private LinearLayout.LayoutParams WClayoutParams = new LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	LinearLayout loadingLayout;
	int page = 0;
	// Position of the row most recently bound by getView; being static, it is shared by every
	// instance of this screen.
	static int index = 0;
	// Offset sent as "start" in the next request; it is set to datas.size() after each page, so it
	// is 25 after one full page.
	int start = 0;
	// Page size sent as "limit"; a page with fewer rows than this hides the loading footer.
	int limit = 25;
	// Copied from the two date fields only when the query button is pressed, not when a date is
	// picked, and reused by later page loads.
	String startDate = "";
	String endDate = "";
	// Display maps for the rows, in the same order as ProblemType.detailProblemList; ScrollAdapter
	// holds this same list object.
	List<Map<String, String>> datas = new ArrayList<Map<String, String>>();

	// Running 1-based row number shown in the title column; reset to 0 on each new query.
	int indexPosition = 0;

	// Filled by message 13 as parallel arrays: professionType[k] and professionTypeName[k] come
	// from the same JSON entry.
	String[] professionType = null;
	String[] professionTypeName = null;
	String selectProfessionType = "";
	String selectProfessionTypeName = "";
	JSONArray jsonProblemProfessionTypeJsonArray = new JSONArray();

	// Labels are loaded lazily from a string array the first time the class dialog opens; the
	// value sent to the server is the chosen index plus one.
	String[] problemClass_items = null;
	String selectProblemClass = "";
	String selectProblemClassName = "";

	String[] problemType_items = null;
	String selectProblemType = "";
	String selectProblemTypeName = "";

	// Status labels, loaded lazily; unlike class and type, the chosen index itself is sent as the
	// status code.
	String[] problemStatus_items = null;
	String selectProblemStatus = "";
	String selectProblemStatusName = "";

	Button queryButton;
	Button resetButton;
	EditText query_start_time;
	EditText query_FindPlace;
	EditText query_end_time;
	EditText query_class;
	EditText query_status;
	EditText query_type;
	WheelMain wheelMain;

	TextView item_statusTextView;
	// True until message 1 has been handled; the query button reads it to choose between the
	// first-page thread, which builds the adapter, and the append thread, which reuses it.
	boolean isFirstTime = true;

	// Bound to the title bar's left button in initTitle; closes the screen.
	private OnClickListener backOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View paramView) {
			finish();
		}
	};

	// Toasts the tapped cell's text and opens the detail screen with a fixed position of 1 rather
	// than the tapped row's position.
	protected OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast.makeText(HListActivity.this, ((TextView) v).getText(),
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(HListActivity.this,
					DetailProblemActivity.class);
			intent.putExtra("position", 1);
			startActivity(intent);
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scroll);
		context = this;
		// The list is static state on ProblemType and its indices must match datas, which starts
		// empty here, so it is cleared on every onCreate.
		ProblemType.detailProblemList.clear();
		// Dispatches on msg.what: 1 is the first page, 2 a further page, 13 the profession types,
		// -1 a network failure and -2 an empty result.
		handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Every reply, success or not, ends the wait, so the dialog shown when the request
				// started is dismissed before anything else.
				stopProgressDialog();
				if (msg.what == 1) {
					// The footer is added before setAdapter, so it sits at the position just after
					// the last data row, which the scroll listener relies on.
					mListView.addFooterView(loadingLayout);
					JSONObject json = (JSONObject) msg.obj;
					JSONArray jsonReturnArray = null;
					// A missing "list" key is swallowed here; the first-page thread posts code 1
					// only when that list exists and is non-empty.
					try {
						jsonReturnArray = json.getJSONArray("list");
					} catch (Exception e) {

					}
					// Each record fills a DetailProblemElement and a display map; a JSONException
					// on any required key ends the loop, keeping the rows already added.
					try {
						for (int k = 0; k < jsonReturnArray.length(); k++) {
							JSONObject jsonObject = jsonReturnArray
									.getJSONObject(k);
							DetailProblemElement detailProblemElement = new DetailProblemElement();
							detailProblemElement.setCreateTime(jsonObject
									.getString("createTime"));
							detailProblemElement.setIdCard(jsonObject
									.getString("idCard"));
							detailProblemElement.setDateTime(jsonObject
									.getString("dateTime"));
							detailProblemElement.setStatus(jsonObject
									.getString("status"));

							// Status codes 0 to 8 select the same index in problemStatus_name, so
							// code 3 shows the fourth label; any other number gets an empty name.
							switch (Integer.parseInt(jsonObject
									.getString("status"))) {
							case 0:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[0]);
								break;
							case 1:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[1]);
								break;
							case 2:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[2]);
								break;
							case 3:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[3]);
								break;
							case 4:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[4]);
								break;
							case 5:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[5]);
								break;
							case 6:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[6]);
								break;
							case 7:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[7]);
								break;
							case 8:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[8]);
								break;
							default:
								detailProblemElement.setStatusName("");
								break;
							}

							// allUnitName may be absent; the catch stores an empty string so
							// data_3 never holds null when getView calls toString on it.
							try {
								detailProblemElement.setAllUnitName(jsonObject
										.getString("allUnitName"));
							} catch (Exception e) {
								detailProblemElement.setAllUnitName("");
							}

							detailProblemElement.setUuidName(jsonObject
									.getString("uuidName"));
							detailProblemElement.setType(jsonObject
									.getString("type"));
							detailProblemElement.setMediaType(jsonObject
									.getString("mediaType"));
							detailProblemElement.setId(jsonObject
									.getString("id"));
							detailProblemElement.setCategoryName(jsonObject
									.getString("categoryName"));
							detailProblemElement.setCategory(jsonObject
									.getString("category"));
							detailProblemElement.setAddress(jsonObject
									.getString("address"));

							detailProblemElement.setDescription(jsonObject
									.getString("description"));
							detailProblemElement
									.setProfessionType(jsonObject
											.getString("professionType"));
							detailProblemElement.setFileName(jsonObject
									.getString("fileName"));
							detailProblemElement
									.setProfessionTypeName(jsonObject
											.getString("professionTypeName"));
							detailProblemElement.setUserName(jsonObject
									.getString("userName"));
							detailProblemElement.setPersonId(jsonObject
									.getString("personId"));
							detailProblemElement.setUnitId(jsonObject
									.getString("unitId"));
							detailProblemElement.setVersionType(jsonObject
									.getString("versionType"));

							try {
								detailProblemElement
										.setEmergencyInfo(jsonObject
												.getString("emergencyInfo"));
							} catch (Exception e) {
								detailProblemElement.setEmergencyInfo("");
							}

							Map<String, String> data = new HashMap<String, String>();
							// Incremented before use, so the first row is titled "1" and the first
							// row of a second full page "26".
							indexPosition++;
							data.put("title", String.valueOf(indexPosition));
							data.put("data_1", detailProblemElement
									.getStatusName());
							data.put("data_2", jsonObject.getString("userName"));
							data.put("data_3", detailProblemElement
									.getAllUnitName());

							// versionType "1" gets the urgent label in data_4; any other value,
							// including an empty one, gets the ordinary label.
							if (detailProblemElement.getVersionType().equals(
									"1")) {
								data.put("data_4", "紧要问题");
							} else {
								data.put("data_4", "一般问题");
							}

							data
									.put("data_5", detailProblemElement
											.getEmergencyInfo());

							// Types 1 to 3 name data_6, and other types leave it empty. getView
							// calls toString on every key, so every row needs all thirteen keys
							// present.
							data.put("data_6", "");
							switch (Integer.parseInt(jsonObject
									.getString("type"))) {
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
							}

							data.put("data_7", jsonObject
									.getString("professionTypeName"));
							data.put("data_8", jsonObject
									.getString("categoryName"));
							data.put("data_9", jsonObject.getString("dateTime"));
							data.put("data_10", jsonObject
									.getString("createTime"));
							data.put("data_11", jsonObject.getString("address"));
							data
									.put("data_12", jsonObject
											.getString("description"));
							// Both lists are appended in the same step, so position k in datas and
							// in detailProblemList describe the same record.
							datas.add(data);
							ProblemType.detailProblemList
									.add(detailProblemElement);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// The next offset equals the rows already held; after a 25-row page the next
					// request asks from 25.
					start = datas.size();

					// The thirteen keys and thirteen view ids pair up by index: "title" fills
					// item_title, "data_1" fills item_data1, and so on up to "data_12".
					adapter = new ScrollAdapter(context, datas,
							R.layout.scrollitem, new String[] { "title",
									"data_1", "data_2", "data_3", "data_4",
									"data_5", "data_6", "data_7", "data_8",
									"data_9", "data_10", "data_11", "data_12" },
							new int[] { R.id.item_title, R.id.item_data1,
									R.id.item_data2, R.id.item_data3,
									R.id.item_data4, R.id.item_data5,
									R.id.item_data6, R.id.item_data7,
									R.id.item_data8, R.id.item_data9,
									R.id.item_data10, R.id.item_data11,
									R.id.item_data12 });
					mListView.setAdapter(adapter);

					// A short page, for example 18 rows with limit 25, means the server has no
					// more, so the footer is hidden and cannot trigger another load.
					if (jsonReturnArray.length() < limit) {
						if (loadingLayout != null) {
							loadingLayout.setVisibility(LinearLayout.GONE);
						}
					}

					mListView
							.setOnScrollListener(new AbsListView.OnScrollListener() {

								@Override
								public void onScroll(AbsListView v,
										int firstVisibleItem,
										int visibleItemCount, int totalItemCount) {
									// Counts the footer as an item: with first visible 20 and 6
									// visible this gives 25, and with 25 rows (positions 0 to 24)
									// position 25 is the footer, so the idle check below fires.
									lastItem = firstVisibleItem
											+ visibleItemCount - 1;
									System.out.println("lastItem:" + lastItem);
									Log.i(TAG, "lastItem:" + lastItem);

								}

								@Override
								public void onScrollStateChanged(AbsListView v,
										int state) {

									// the loading footer has been scrolled into view: fetch the next page
									if (lastItem == datas.size()
											&& state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

										Log.i(TAG, "lastItem:" + lastItem);
										// Status, class, type and address are read live from the
										// current selections, while the dates are the ones
										// captured at the last query press; start is the offset
										// after the last merged page.
										new GetProblemMessageListFromServer(
												context, VALIDATEUser.personId,
												start, limit, startDate,
												endDate, selectProblemStatus,
												selectProblemClass,
												selectProblemType,
												query_FindPlace.getText()
														.toString(), handler)
												.start();
										startProgressDialog();
									}
								}

							});
					// From here on the query button uses the append thread and its results arrive
					// as message 2.
					isFirstTime = false;
				} else if (msg.what == 2) {

					// Later pages are parsed as in message 1, but rows are merged into the
					// existing lists and the existing adapter is notified instead of being
					// rebuilt.
					JSONObject obj = (JSONObject) msg.obj;
					JSONArray jsonReturnArray;

					try {
						jsonReturnArray = obj.getJSONArray("list");

						for (int k = 0; k < jsonReturnArray.length(); k++) {
							JSONObject jsonObject = jsonReturnArray
									.getJSONObject(k);
							DetailProblemElement detailProblemElement = new DetailProblemElement();
							detailProblemElement.setCreateTime(jsonObject
									.getString("createTime"));
							detailProblemElement.setIdCard(jsonObject
									.getString("idCard"));
							detailProblemElement.setDateTime(jsonObject
									.getString("dateTime"));
							detailProblemElement.setStatus(jsonObject
									.getString("status"));

							switch (Integer.parseInt(jsonObject
									.getString("status"))) {
							case 0:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[0]);
								break;
							case 1:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[1]);
								break;
							case 2:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[2]);
								break;
							case 3:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[3]);
								break;
							case 4:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[4]);
								break;
							case 5:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[5]);
								break;
							case 6:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[6]);
								break;
							case 7:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[7]);
								break;
							case 8:
								detailProblemElement
										.setStatusName(getResources()
												.getStringArray(
														R.array.problemStatus_name)[8]);
								break;
							default:
								detailProblemElement.setStatusName("");
								break;
							}

							try {
								detailProblemElement.setAllUnitName(jsonObject
										.getString("allUnitName"));
							} catch (Exception e) {
								detailProblemElement.setAllUnitName("");
							}

							detailProblemElement.setUuidName(jsonObject
									.getString("uuidName"));
							detailProblemElement.setType(jsonObject
									.getString("type"));
							detailProblemElement.setMediaType(jsonObject
									.getString("mediaType"));
							detailProblemElement.setId(jsonObject
									.getString("id"));
							detailProblemElement.setCategoryName(jsonObject
									.getString("categoryName"));
							detailProblemElement.setCategory(jsonObject
									.getString("category"));
							detailProblemElement.setAddress(jsonObject
									.getString("address"));

							detailProblemElement.setDescription(jsonObject
									.getString("description"));
							detailProblemElement
									.setProfessionType(jsonObject
											.getString("professionType"));
							detailProblemElement.setFileName(jsonObject
									.getString("fileName"));
							detailProblemElement
									.setProfessionTypeName(jsonObject
											.getString("professionTypeName"));
							detailProblemElement.setUserName(jsonObject
									.getString("userName"));
							detailProblemElement.setPersonId(jsonObject
									.getString("personId"));
							detailProblemElement.setUnitId(jsonObject
									.getString("unitId"));
							detailProblemElement.setVersionType(jsonObject
									.getString("versionType"));

							try {
								detailProblemElement
										.setEmergencyInfo(jsonObject
												.getString("emergencyInfo"));
							} catch (Exception e) {
								detailProblemElement.setEmergencyInfo("");
							}

							Map<String, String> data = new HashMap<String, String>();
							indexPosition++;
							data.put("title", String.valueOf(indexPosition));
							data.put("data_1", detailProblemElement
									.getStatusName());
							data.put("data_2", jsonObject.getString("userName"));
							data.put("data_3", detailProblemElement
									.getAllUnitName());

							if (detailProblemElement.getVersionType().equals(
									"1")) {
								data.put("data_4", "紧要问题");
							} else {
								data.put("data_4", "一般问题");
							}

							data
									.put("data_5", detailProblemElement
											.getEmergencyInfo());

							data.put("data_6", "");
							switch (Integer.parseInt(jsonObject
									.getString("type"))) {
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
							}

							data.put("data_7", jsonObject
									.getString("professionTypeName"));
							data.put("data_8", jsonObject
									.getString("categoryName"));
							data.put("data_9", jsonObject.getString("dateTime"));
							data.put("data_10", jsonObject
									.getString("createTime"));
							data.put("data_11", jsonObject.getString("address"));
							data
									.put("data_12", jsonObject
											.getString("description"));

							// Looks for a held record with the same id; index j is used for both
							// detailProblemList and datas, which holds only because the two lists
							// are kept aligned.
							for (int j = 0; j < ProblemType.detailProblemList
									.size(); j++) {
								if (ProblemType.detailProblemList.get(j)
										.getId().equals(
												jsonObject.getString("id"))) {

									// When the server reports a different status for a held
									// record, both the stored status and that row's data_1 label
									// are replaced in place.
									if (!ProblemType.detailProblemList.get(j)
											.getStatus().equals(
													jsonObject
															.getString("status"))) {
										ProblemType.detailProblemList.get(j)
												.setStatus(
														jsonObject
																.getString("status"));
										datas
												.get(j)
												.put(
														"data_1",
														detailProblemElement
																.getStatusName());
									}
									break;
								}
							}
							// The map and element are appended only when detailProblemList does
							// not already contain an equal element, as decided by
							// DetailProblemElement's equals.
							if (!ProblemType.detailProblemList
									.contains(detailProblemElement)) {
								datas.add(data);
								ProblemType.detailProblemList
										.add(detailProblemElement);
							}
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// adapter exists here because message 2 comes only from the append thread,
					// which is started by the scroll listener installed in message 1 or by the
					// query button once isFirstTime is false.
					adapter.notifyDataSetChanged();
					// Offset for the next page, counted after merging, so skipped duplicates do
					// not advance it.
					start = datas.size();

				} else if (msg.what == 13) {

					// Both arrays are sized from the JSON array, so if an entry fails to parse,
					// its slot and those after it stay null.
					jsonProblemProfessionTypeJsonArray = (JSONArray) msg.obj;
					professionTypeName = new String[jsonProblemProfessionTypeJsonArray
							.length()];
					professionType = new String[jsonProblemProfessionTypeJsonArray
							.length()];
					try {
						for (int k = 0; k < jsonProblemProfessionTypeJsonArray
								.length(); k++) {
							JSONObject jsonObject = jsonProblemProfessionTypeJsonArray
									.getJSONObject(k);
							professionTypeName[k] = jsonObject
									.getString("professionTypeName");
							professionType[k] = jsonObject
									.getString("professionType");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				else if (msg.what == -1) {
					// Network or parse failure: only a toast is shown and the footer is left as it
					// was, so scrolling to it again retries.
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT)
							.show();
				}
				else if (msg.what == -2) {
					// Empty result: the footer is hidden so reaching the end no longer requests
					// more, then the thread's notice is toasted.
					if (loadingLayout != null) {
						loadingLayout.setVisibility(LinearLayout.GONE);
					}
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT)
							.show();
				}
			};
		};
		// The handler must exist before initViews, because initViews starts the first fetch with
		// it.
		initViews();
		initTitle();
	}

	// Builds the loading footer, looks up the table and filter widgets, wires their listeners and
	// finally starts the first-page fetch.
	private void initViews() {
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		progressBar = new ProgressBar(context);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, WClayoutParams);

		TextView textView = new TextView(context);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);

		// Footer row with a spinner and loading text, centred; it is attached to the list by
		// message 1.
		loadingLayout = new LinearLayout(context);
		loadingLayout.addView(layout, WClayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);

		// The header is registered before any row, so the first inflated row takes its scroll
		// offset from the header in addHViews.
		CHScrollView headerScroll = (CHScrollView) findViewById(R.id.item_scroll_title);
		mHScrollViews.add(headerScroll);
		mListView = (ListView) findViewById(R.id.scroll_list);
		item_statusTextView = (TextView) findViewById(R.id.item_status);

		query_start_time = (EditText) findViewById(R.id.item_start_time_query);
		query_start_time.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean handled = false;
				int action = event.getAction();
				// Only ACTION_DOWN opens the picker, and returning true for it consumes the touch
				// so the field's own touch handling does not run.
				if (action == MotionEvent.ACTION_DOWN) {
					View timepickerview = LayoutInflater.from(
							HListActivity.this).inflate(R.layout.timepicker,
							null);
					ScreenInfo screenInfo = new ScreenInfo(HListActivity.this);
					wheelMain = new WheelMain(timepickerview);
					wheelMain.screenheight = screenInfo.getHeight();
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DATE);
					// The wheel starts on today's date; Calendar.MONTH is zero-based and is passed
					// on unchanged.
					wheelMain.initDateTimePicker(year, month, day);
					AlertDialog dateDialog = new AlertDialog.Builder(
							HListActivity.this).setTitle("选择开始日期").setView(
							timepickerview).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// The chosen text only lands in the field; startDate is copied
									// from it when the query button is pressed.
									query_start_time.setText(wheelMain
											.getTime());
									dialog.dismiss();

								}

							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
					Window window = dateDialog.getWindow();
					WindowManager.LayoutParams params = window.getAttributes();
					params.alpha = 1.0f;
					window.setAttributes(params);
					dateDialog.show();
					handled = true;
				}
				return handled;
			}
		});

		query_end_time = (EditText) findViewById(R.id.item_end_time_query);
		// Same picker flow as the start date, with the result written to query_end_time.
		query_end_time.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					View timepickerview = LayoutInflater.from(
							HListActivity.this).inflate(R.layout.timepicker,
							null);
					ScreenInfo screenInfo = new ScreenInfo(HListActivity.this);
					wheelMain = new WheelMain(timepickerview);
					wheelMain.screenheight = screenInfo.getHeight();
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DATE);
					wheelMain.initDateTimePicker(year, month, day);
					AlertDialog dateDialog = new AlertDialog.Builder(
							HListActivity.this).setTitle("选择结束日期").setView(
							timepickerview).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									query_end_time
											.setText(wheelMain.getTime());
									dialog.dismiss();

								}

							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
					Window window = dateDialog.getWindow();
					WindowManager.LayoutParams params = window.getAttributes();
					params.alpha = 1.0f;
					window.setAttributes(params);
					dateDialog.show();
					handled = true;
				}
				return handled;
			}

		});

		query_status = (EditText) findViewById(R.id.item_status_query);

		query_status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (problemStatus_items == null) {
					problemStatus_items = getResources().getStringArray(
							R.array.problemStatus_name);
				}

				new AlertDialog.Builder(HListActivity.this).setTitle(
						"请选择问题状态").setSingleChoiceItems(problemStatus_items,
						-1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								query_status
										.setText(problemStatus_items[which]);
								// Status is sent as the item index itself, matching the 0-based
								// codes decoded in handleMessage.
								selectProblemStatus = String.valueOf(which);
								selectProblemStatusName = problemStatus_items[which];
								dialog.cancel();
							}
						}).show();
			}
		});

		query_class = (EditText) findViewById(R.id.item_problemClass_query);
		query_class.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (problemClass_items == null) {
					problemClass_items = getResources().getStringArray(
							R.array.problemVersion_name);
				}

				new AlertDialog.Builder(HListActivity.this).setTitle(
						"请选择问题类别").setSingleChoiceItems(problemClass_items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								query_class.setText(problemClass_items[which]);
								// Class is sent one-based: picking the first item sends "1", which
								// lines up with the versionType "1" check used for row colouring.
								selectProblemClass = String.valueOf(which + 1);
								selectProblemClassName = problemClass_items[which];
								dialog.cancel();
							}
						}).show();
			}
		});

		query_type = (EditText) findViewById(R.id.item_problemType_query);
		query_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (problemType_items == null) {
					problemType_items = getResources().getStringArray(
							R.array.problemType_name);
				}
				new AlertDialog.Builder(HListActivity.this).setTitle(
						"请选择问题类型").setSingleChoiceItems(problemType_items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								query_type.setText(problemType_items[which]);
								// Type is one-based too, so the three choices line up with the
								// type codes 1 to 3 decoded into data_6.
								selectProblemType = String.valueOf(which + 1);
								selectProblemTypeName = problemType_items[which];
								dialog.cancel();
							}
						}).show();
			}
		});

		query_FindPlace = (EditText) findViewById(R.id.item_problemFindPlace_query);

		queryButton = (Button) findViewById(R.id.item_problem_query);
		// Starts a new query from offset 0 with the current filters.
		queryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both record lists and the row counter are reset together so positions stay
				// aligned; notifying the adapter empties the visible table before the reply
				// arrives.
				datas.clear();
				if (adapter != null) {

					adapter.notifyDataSetChanged();
				}
				start = datas.size();
				indexPosition = 0;
				ProblemType.detailProblemList.clear();
				startDate = query_start_time.getText().toString();
				endDate = query_end_time.getText().toString();
				// Before the first page has arrived there is no adapter, so the first-page thread
				// is used; afterwards the append thread fills the emptied datas through the
				// existing adapter.
				if (isFirstTime) {
					new FirstGetProblemMessageListFromServer(context,
							VALIDATEUser.personId, start, limit, startDate,
							endDate, selectProblemStatus, selectProblemClass,
							selectProblemType, query_FindPlace.getText()
									.toString(), handler).start();
				} else {
					new GetProblemMessageListFromServer(context,
							VALIDATEUser.personId, start, limit, startDate,
							endDate, selectProblemStatus, selectProblemClass,
							selectProblemType, query_FindPlace.getText()
									.toString(), handler).start();
				}
				startProgressDialog();

			}
		});

		// Clears only the filter widgets and selections; the rows shown and the captured dates
		// stay until the next query.
		resetButton = (Button) findViewById(R.id.item_problem_reset);
		resetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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

		// Initial fetch with offset 0 and empty filters, posted as message 1 on success.
		new FirstGetProblemMessageListFromServer(context,
				VALIDATEUser.personId, start, limit, startDate, endDate,
				selectProblemStatus, selectProblemClass, selectProblemType,
				query_FindPlace.getText().toString(), handler).start();
		startProgressDialog();

	}

	// Sets up the title bar with the query title and a back button wired to backOnClickListener.
	private void initTitle() {
		new TopTitle(this).setMiddleTitleText(
				getResources().getString(R.string.question_query))
				.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(
						R.drawable.back).setLeftText(
						getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);

	}

	// Adds a row's scroll view to the synchronised group, first aligning it with the most recently
	// registered view.
	public void addHViews(final CHScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			CHScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			// A zero offset needs no scroll; otherwise the scroll is posted to the list so it runs
			// after the new row has been laid out.
			if (scrollX != 0) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	// Copies one view's scroll position to every registered view except mTouchView; scrolling to
	// x=120 moves the header and all other rows to 120.
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (CHScrollView scrollView : mHScrollViews) {
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	// Binds the thirteen-column row layout by hand so each cell can carry its own click target and
	// colour.
	class ScrollAdapter extends SimpleAdapter {
		private Context context;
		private int res;
		private String[] from;
		private int[] to;
		private List<? extends Map<String, ?>> datas;

		public ScrollAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			// Keeps the activity's datas list itself, not a copy, so rows appended later appear
			// after notifyDataSetChanged.
			this.datas = data;
			this.res = resource;
			this.from = from;
			this.to = to;
		}

		public int getCount() {
			return datas.size();
		}

		public Object getItem(int pos) {
			return datas.get(pos);
		}

		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Inflates a row on first use, registers its scroll view and caches its cell views in the
		 * tag; every call then fills the cells from datas at position and re-sets click listeners
		 * so a recycled row opens the record it now shows.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			// index mirrors position and is read below for the listeners and the colour lookup.
			index = position;
			if (v == null) {
				v = LayoutInflater.from(context).inflate(res, null);
				addHViews((CHScrollView) v.findViewById(R.id.item_scroll));
				final View[] views = new View[to.length];
				for (int i = 0; i < to.length; i++) {
					final View tv = v.findViewById(to[i]);
					final int indextemp = index;
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HListActivity.this,
									DetailProblemActivity.class);
							intent.putExtra("position", indextemp);
							startActivity(intent);
						}
					});

					views[i] = tv;
				}
				// The tag holds the cell views in the same order as from and to, so holders[i]
				// shows from[i].
				v.setTag(views);
			}
			View[] holders = (View[]) v.getTag();
			int len = holders.length;
			for (int i = 0; i < len; i++) {
				((TextView) holders[i]).setText(datas.get(position).get(
						from[i]).toString());

				final View tv = holders[i];
				final int indextemp = index;
				// Column 1 (status) opens the status screen, column 2 (user name) opens the flow
				// query screen, and every other column opens the detail screen, each with this
				// row's position.
				if (i == 1) {
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HListActivity.this,
									ProblemStatusActivity.class);
							intent.putExtra("position", indextemp);
							startActivity(intent);

						}
					});
				} else if (i == 2) {
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HListActivity.this,
									ProcessFlowQueryActivity.class);
							intent.putExtra("position", indextemp);
							startActivity(intent);

						}

					});
				} else {
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HListActivity.this,
									DetailProblemActivity.class);
							intent.putExtra("position", indextemp);
							startActivity(intent);

						}
					});

				}
				// Reads detailProblemList at the same index as datas: a record with versionType
				// "1" has all its cells drawn in red, any other in the link colour.
				if (ProblemType.detailProblemList.get(index).getVersionType()
						.equals("1")) {
					((TextView) tv).setTextColor(Color.RED);
				} else {
					((TextView) tv).setTextColor(context.getResources()
							.getColor(R.color.link_color));
				}
			}
			return v;
		}
	}
	// Background fetch of the first page; it posts code 1 with the JSON when the list has entries,
	// -2 when it is empty and -1 on any exception.
	class FirstGetProblemMessageListFromServer extends Thread {
		public Context ctxContext;
		public String personId;
		public int start;
		public int limit;
		public String startDate;
		public String endDate;
		public String problemStatus;
		public String problemClass;
		public String type;
		public String address;
		public Handler uiHandler;

		/**
		 * Filter values are copied at construction, so edits made while the request runs do not
		 * change it.
		 */
		public FirstGetProblemMessageListFromServer(Context content,
				String personId, int start, int limit, String startDate,
				String endDate, String problemStatus, String problemClass,
				String problemType, String address, Handler handler) {
			ctxContext = content;
			this.personId = personId;
			this.start = start;
			this.limit = limit;
			this.startDate = startDate;
			this.endDate = endDate;
			this.problemStatus = problemStatus;
			this.problemClass = problemClass;
			this.type = problemType;
			this.address = address;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("personId", personId);
				service.setEntityParams("start", String.valueOf(start));
				service.setEntityParams("limit", String.valueOf(limit));
				service.setEntityParams("startDate", startDate);
				service.setEntityParams("endDate", endDate);
				service.setEntityParams("status", problemStatus);
				service.setEntityParams("versionType", problemClass);
				service.setEntityParams("type", type);
				service.setEntityParams("address", address);

				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordList.do?verifyCode=YOUR_VERIFY_CODE";

				service.connect(queryURLString);
				service.parse();
				JSONObject getJSON = service.getJsonObject();
				// A reply without a "list" key makes getJSONArray throw, which lands in the catch
				// and reports -1 rather than -2.
				if (getJSON != null && getJSON.length() > 0
						&& getJSON.getJSONArray("list").length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSON;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "没有提交问题列表";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}

	}

	// Same request as the first-page thread, but success posts code 2 so the handler appends
	// instead of rebuilding, and an empty page reports that loading is complete.
	class GetProblemMessageListFromServer extends Thread {
		public Context ctxContext;
		public String personId;
		public int start;
		public int limit;
		public String startDate;
		public String endDate;
		public String problemStatus;
		public String problemClass;
		public String type;
		public String address;
		public Handler uiHandler;

		public GetProblemMessageListFromServer(Context content,
				String personId, int start, int limit, String startDate,
				String endDate, String problemStatus, String problemClass,
				String problemType, String address, Handler handler) {
			ctxContext = content;
			this.personId = personId;
			this.start = start;
			this.limit = limit;
			this.startDate = startDate;
			this.endDate = endDate;
			this.problemStatus = problemStatus;
			this.problemClass = problemClass;
			this.type = problemType;
			this.address = address;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("personId", personId);
				service.setEntityParams("start", String.valueOf(start));
				service.setEntityParams("limit", String.valueOf(limit));
				service.setEntityParams("startDate", startDate);
				service.setEntityParams("endDate", endDate);
				service.setEntityParams("status", problemStatus);
				service.setEntityParams("versionType", problemClass);
				service.setEntityParams("type", type);
				service.setEntityParams("address", address);

				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordList.do?verifyCode=YOUR_VERIFY_CODE";

				service.connect(queryURLString);
				service.parse();
				JSONObject getJSON = service.getJsonObject();
				// An empty page past the last record is how the end of the data is reported,
				// giving -2 and hiding the footer.
				if (getJSON != null && getJSON.length() > 0
						&& getJSON.getJSONArray("list").length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = getJSON;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "提交问题加载完成";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}

	}

	// Fetches the log entries for one record id and posts code 5 with the JSON array, -2 when it
	// is empty and -1 on failure.
	class GetProblemRecordLogListFromServer extends Thread {
		public Context ctxContext;
		public String id;

		public Handler uiHandler;

		public GetProblemRecordLogListFromServer(Context content, String id,
				Handler handler) {
			ctxContext = content;
			this.id = id;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();

				service.setEntityParams("problemRecordId", id);

				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordLogList.do?verifyCode=YOUR_VERIFY_CODE";

				service.connect(queryURLString);
				service.parse();
				JSONArray getJSON = service.getJSONArray();
				if (getJSON != null && getJSON.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 5;
					sendmsg.obj = getJSON;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "提交问题加载完成";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}

	}

	// Fetches the profession types and posts code 13 only for a non-empty array; failures are
	// printed and post nothing.
	class getAllProfessionTypeThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public getAllProfessionTypeThread(Context content, Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getAllProfessionType.do?verifyCode=YOUR_VERIFY_CODE";

				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 13;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	// Creates the dialog lazily and shows it; it is dismissed by stopProgressDialog at the start
	// of the next handler message.
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();
	}

	// Dismisses the dialog and drops the reference so the next start builds a fresh one; it does
	// nothing when the field is already null.
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// Null whenever no wait is in progress.
	private CustomProgressDialog progressDialog = null;
}
