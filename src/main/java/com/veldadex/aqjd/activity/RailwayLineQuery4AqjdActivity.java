/*
 * Shows a searchable list of railway lines loaded from a remote service and lets the user pick
 * several of them, each with a direction and a start and end kilometre post. onCreate builds a
 * Handler on the UI thread, then starts a worker thread that posts the server's JSON reply back to
 * it. The Handler parses the reply into Line4Aqjd objects, copies them into the adapter's
 * unfiltered list and re-runs the filter with the current search text. Tapping a row opens a
 * dialog that records the choices into two selection lists. The confirm button returns those
 * choices to the caller as JSON.
 */
package com.veldadex.aqjd.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.Line4Aqjd;
import com.veldadex.aqjd.editsearch.widget.ClearEditText;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RailwayLineQuery4AqjdActivity extends AppCompatActivity {
	private Context mContext;
	/**
	 * Starts as the same list object the adapter shows, but the adapter swaps its own reference
	 * for filter results. After the first filter pass, this list only feeds the adapter's
	 * unfiltered copy.
	 */
	private List<Line4Aqjd> mDatas = new ArrayList<Line4Aqjd>();
	private Handler handler;
	private StringAdapter mStringAdapter;
	private ListView line_infor_list_query;
	private ClearEditText search_edit;
	/**
	 * Holds the rows already picked, so tapping one again opens no dialog; the contains test
	 * relies on Line4Aqjd equality.
	 */
	private List<Line4Aqjd> selectedLine4AqjdList = new ArrayList<Line4Aqjd>();
	/**
	 * Entries sent back as the activity result; filled in step with selectedLine4AqjdList, and
	 * both are emptied together by the clear button.
	 */
	private List<Line4Aqjd> selectedModifyLine4AqjdList = new ArrayList<Line4Aqjd>();
	private EditText et_line_infor_select;
	private Button bt_line_infor_select;
	private Button bt_line_infor_clear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_line_infor_aqjd);
		// Created in onCreate on the UI thread, so it runs there even though the loader thread
		// sends the messages.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A what of 2 carries the parsed JSONObject; any other what carries a text to
				// toast, as sent by the loader thread.
				if (msg.what == 2) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						if (hasSuccess) {
							boolean successMessage = jsonObject.getBoolean(
									"success");
							if (successMessage) {
								String result = jsonObject.getString(
										"result");
								// Only a reply whose success flag is true reaches here, so a
								// failed reply keeps the old rows.
								mDatas.clear();
								JSONArray jsonArray = new JSONArray(result);
								for (int index = 0; index < jsonArray.length();
									 index++) {
									mDatas.add(new Gson().fromJson(
											jsonArray.getString(index),
											Line4Aqjd.class));
								}
								// mOriginalValues is read under this lock by performFiltering on
								// the filter's worker thread, so the swap happens under the same
								// lock.
								synchronized (mStringAdapter.mLock) {
									mStringAdapter.mOriginalValues = new ArrayList<Line4Aqjd>(
											mDatas);
								}
								mStringAdapter.notifyDataSetChanged();
								// Re-filtering with the text already typed keeps the visible rows
								// matching the search box after the reload.
								mStringAdapter.getFilter().filter(
										search_edit.getText().toString());
							} else {
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		initTopTitle();
		initView();
		// The load runs in the background; results show up only after the Handler gets the reply.
		getData();
		setListeners();
	}

	private void setListeners() {
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				line_infor_list_query.setVisibility(View.VISIBLE);
				// Every keystroke starts a fresh asynchronous filter pass; its results replace the
				// adapter's rows in publishResults.
				mStringAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initView() {
		search_edit = (ClearEditText) findViewById(R.id.search_edit);

		et_line_infor_select = (EditText) findViewById(R.id.et_line_infor_select);
		line_infor_list_query = (ListView) findViewById(R.id.line_infor_list_query);
		mStringAdapter = new StringAdapter(mContext, mDatas);
		line_infor_list_query.setAdapter(mStringAdapter);

		bt_line_infor_select = (Button) findViewById(R.id.bt_line_infor_select);
		bt_line_infor_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is returned while no line has been confirmed in the dialog; the user
				// stays on the screen with a toast.
				if (selectedModifyLine4AqjdList.size() > 0) {
					final Intent intent = new Intent();
					intent.putExtra("result",
							new Gson().toJson(selectedModifyLine4AqjdList));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(mContext, "请先选择线路信息",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		bt_line_infor_clear = (Button) findViewById(R.id.bt_line_infor_clear);
		bt_line_infor_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying both lists lets earlier rows be picked again, since the row click only
				// checks selectedLine4AqjdList.
				selectedModifyLine4AqjdList.clear();
				selectedLine4AqjdList.clear();
				et_line_infor_select.setText("");
			}
		});
	}

	private void initTopTitle() {
		TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(getResources().getString(R.string.back));
		topTitle.setMiddleTitleText(getResources().getString(R.string.line_query));
		topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * A new thread is started on every call; it reports back only through the handler passed in.
	 */
	private void getData() {
		GetAllRailwayLineForMobileThread getAllRailwayLineForMobileThread = new GetAllRailwayLineForMobileThread(
				handler);
		getAllRailwayLineForMobileThread.start();
	}

	/**
	 * Runs the network request off the UI thread and reports the outcome as a Message.
	 */
	class GetAllRailwayLineForMobileThread extends Thread {
		private Handler mHandler;

		public GetAllRailwayLineForMobileThread(Handler handler) {
			mHandler = handler;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate.do";

			// The request carries a code, login data, a nested map naming the getLineListAll
			// method, and empty where and order values.
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap.put("methodCode", "getLineListAll");

			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils =
					new HttpUrlConnectionUtils(path,
							paramsMap);
			// connect() must run before getJsonObjectResult(); a null result is treated as a
			// failed call.
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			if (jsonObject != null) {
				Message message = Message.obtain();
				message.what = 2;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			} else {
				// what -2 with a text makes the Handler toast the text instead of parsing.
				Message message = Message.obtain();
				message.what = -2;
				message.obj = "服务器忙，请稍后...";
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Binds line names to rows and filters them by name; mDatas is what is shown, mOriginalValues
	 * is the full set the filter starts from.
	 */
	class StringAdapter extends BaseAdapter implements Filterable {
		private Context mContext;
		private List<Line4Aqjd> mDatas;
		private LayoutInflater mInflater;
		private ArrayFilter mFilter;
		private ArrayList<Line4Aqjd> mOriginalValues;
		/**
		 * Guards reads and replacements of mOriginalValues across the UI thread and the filter
		 * thread.
		 */
		private final Object mLock = new Object();

		public StringAdapter(Context context, List<Line4Aqjd> datas) {
			mContext = context;
			mDatas = datas;
			// A copy, so later changes to the passed list don't change the filter's source until
			// the Handler replaces it.
			mOriginalValues = new ArrayList<Line4Aqjd>(datas);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Equivalent to mDatas.size(); an empty or filtered-out list gives zero rows.
			return mDatas.size() > 0 ? mDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_line_list_aqjd, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String name;
			// A new listener is set on every bind, so a reused row view always acts on the line
			// now at this position.
			final Line4Aqjd line4Aqjd = mDatas.get(position);
			name = line4Aqjd.getName();
			holder.name.setText(name);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					/* 判断线路是否已经存在 */
					if (!selectedLine4AqjdList.contains(line4Aqjd)) {
						// Builds the direction choices from getLineRow: each of the digits 0, 1
						// and 2 it contains adds one label. For example, a lineRow of "01" offers
						// the first two labels and not the third.
						LayoutInflater factory = LayoutInflater.from(mContext);
						final View textEntryView = factory.inflate(
								R.layout.line_dialog_aqjd, null);

						List<String> disList = new ArrayList<String>();
						if (line4Aqjd.getLineRow().contains("0")) {
							disList.add("上");
						}
						if (line4Aqjd.getLineRow().contains("1")) {
							disList.add("下");
						}
						if (line4Aqjd.getLineRow().contains("2")) {
							disList.add("单");
						}

						ArrayAdapter<String> disAdapter = new ArrayAdapter<String>(
								mContext,
								android.R.layout.simple_spinner_item, disList);
						disAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						final Spinner disSpinner = (Spinner) textEntryView
								.findViewById(R.id.lineDisSpinner);
						disSpinner.setAdapter(disAdapter);

						final EditText editTextStart = (EditText) textEntryView
								.findViewById(R.id.lineStartEdit);

						final EditText editTextEnd = (EditText) textEntryView
								.findViewById(R.id.lineEndEdit);

						AlertDialog.Builder ad1 = new AlertDialog.Builder(
								mContext);
						ad1.setTitle("确定线路信息");
						ad1.setView(textEntryView);
						ad1.setCancelable(false);
						ad1.setPositiveButton("确定", null);
						ad1.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int i) {
										dialog.dismiss();
									}
								});

						final AlertDialog alertDialog = ad1.create();
						// getButton returns the positive button only after show(), which is why
						// its listener is attached afterwards.
						alertDialog.show();
						// Own listener on the positive button so the dialog stays open on missing input
						Button button = alertDialog
								.getButton(AlertDialog.BUTTON_POSITIVE);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Start is checked before end, so with both empty the focus and
								// toast go to the start field first.
								if (editTextStart.getText().toString()
										.length() == 0) {
									editTextStart.requestFocus();
									Toast.makeText(mContext, "请确定开始公里标",
											Toast.LENGTH_SHORT).show();
								} else if (editTextEnd.getText().toString()
										.length() == 0) {
									editTextEnd.requestFocus();
									Toast.makeText(mContext, "请确定结束公里标",
											Toast.LENGTH_SHORT).show();
								} else {
									DecimalFormat myformat = new DecimalFormat(
											"#.#####");
									Double startKilometerPost;
									Double endKilometerPost;
									// Text that Double.parseDouble rejects gives a toast and
									// leaves the dialog open with the user's input.
									try {
										startKilometerPost = Double.parseDouble(
												editTextStart.getText().toString());
										endKilometerPost = Double.parseDouble(
												editTextEnd.getText().toString());
									} catch (NumberFormatException e) {
										Toast.makeText(mContext, "公里标格式不正确",
												Toast.LENGTH_SHORT).show();
										return;
									}
									// The same object as the tapped row, so the setters below also
									// change the entry held in the list.
									Line4Aqjd selectLine4Aqjd = line4Aqjd;
									// The chosen label maps back to its digit: the first label to
									// 0, the second to 1, anything else to 2.
									if (disSpinner.getSelectedItem()
											.toString().equals("上")) {
										selectLine4Aqjd.setSelectLineRow(0);

									} else if (disSpinner.getSelectedItem()
											.toString().equals("下")) {
										selectLine4Aqjd.setSelectLineRow(1);

									} else {
										selectLine4Aqjd.setSelectLineRow(2);

									}
									selectLine4Aqjd.setSelectLineRowName(
											disSpinner
													.getSelectedItem()
													.toString());
									selectLine4Aqjd.setStartKilometer(startKilometerPost);
									selectLine4Aqjd.setEndKilometer(endKilometerPost);
									// Both lists grow together, which keeps the duplicate check
									// and the returned result in step.
									selectedModifyLine4AqjdList.add(
											selectLine4Aqjd);
									selectedLine4AqjdList.add(
											line4Aqjd);
									// Entries are joined with commas; for example a line named A
									// with start 12.5 and end 30 shows as A(label:12.5~30.0),
									// since a Double prints with a decimal part.
									if (TextUtils.isEmpty(et_line_infor_select.getText())) {
										et_line_infor_select.setText(selectLine4Aqjd.getName()
												+ "("
												+ selectLine4Aqjd.getSelectLineRowName() + ":"
												+ selectLine4Aqjd.getStartKilometer() + "~"
												+ selectLine4Aqjd.getEndKilometer() + ")");
									} else {
										et_line_infor_select.append(
												"," + selectLine4Aqjd.getName()
														+ "("
														+ selectLine4Aqjd.getSelectLineRowName() + ":"
														+ selectLine4Aqjd.getStartKilometer() + "~"
														+ selectLine4Aqjd.getEndKilometer() + ")"
										);
									}
									// Dismissed only after a successful entry, so bad input keeps
									// the dialog up.
									alertDialog.dismiss();
								}

							}
						});
					}
				}
			});

			return convertView;
		}

		public class ViewHolder {
			TextView name;
		}

		@Override
		public Filter getFilter() {
			// One filter object is built lazily and reused for every search.
			if (mFilter == null) {
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}

		private class ArrayFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<Line4Aqjd>(mDatas);
					}
				}

				// An empty or null search returns every line, in the original order.
				if (prefix == null || prefix.length() == 0) {
					ArrayList<Line4Aqjd> list;
					synchronized (mLock) {
						list = new ArrayList<Line4Aqjd>(mOriginalValues);
					}
					results.values = list;
					results.count = list.size();
				} else {
					// Matching ignores case: both the search text and each name are lowercased.
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<Line4Aqjd> values;
					synchronized (mLock) {
						values = new ArrayList<Line4Aqjd>(mOriginalValues);
					}

					final int count = values.size();
					final ArrayList<Line4Aqjd> newValues = new ArrayList<Line4Aqjd>();

					for (int i = 0; i < count; i++) {
						final Line4Aqjd value = values.get(i);
						final String valueText = value.getName().toLowerCase();

						// First match against the whole, non-splitted value
						if (valueText.startsWith(prefixString)
								|| valueText.indexOf(prefixString.toString()) != -1) {
							newValues.add(value);
						} else {
							final String[] words = valueText.split(" ");
							final int wordCount = words.length;

							// Start at index 0, in case valueText starts with
							// space(s)
							for (int k = 0; k < wordCount; k++) {
								if (words[k].startsWith(prefixString)) {
									newValues.add(value);
									break;
								}
							}
						}
					}

					results.values = newValues;
					results.count = newValues.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence prefix,
										  FilterResults results) {
				// Runs on the UI thread; the adapter now points at the result list and no longer
				// at the activity's mDatas.
				mDatas = (List<Line4Aqjd>) results.values;
				// An empty result invalidates the list instead of just refreshing it.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

		}
	}
}
