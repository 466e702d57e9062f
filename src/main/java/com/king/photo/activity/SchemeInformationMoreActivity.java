/*
 * Lets the user choose a scheme, fill in that scheme's entries and search a server for matching
 * material records, or search by material code, then hands the barcode of the tapped record back
 * to the calling activity as its result. Each server call runs on its own Thread subclass, which
 * posts a Message to the single handler built in onCreate; the message's what code picks the UI
 * step: 1 lists schemes, 2 builds one input row per scheme entry, 3 lists the options of a
 * dictionary entry, 4 and 5 fill the result list, and negative codes show a toast. The rows inside
 * ll, editTextList and the keys of mapContains all use the position of an entry in the scheme
 * detail array, and mapContains is what the scheme search sends. The confirm button only searches
 * once a scheme name is filled in, which happens when a scheme is picked and its detail request is
 * started.
 */
package com.king.photo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.king.photo.element.CJMaterialUseNotes;
import com.king.photo.element.DepotInWarehouseDetail;
import com.king.photo.util.EditTextFlagInformation;
import com.obrotia.poiandroid.R;
import com.draremex.service.NetConnectService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描设备信息
 */
@SuppressLint({ "CutPasteId", "SimpleDateFormat", "HandlerLeak", "InflateParams", "UseSparseArrays", "NewApi" })
public class SchemeInformationMoreActivity extends BaseActivity {
	// Set to this activity in onCreate and used as the Context for the worker threads, dynamically
	// built views, toasts and the progress dialog.
	static Context context;
	
	
	private EditText scheduleName;
	private EditText editText_materials_code;
	private ImageButton ib_seachspename;
	ListView my_material_detail;
	// Parent of the generated entry rows; its child at position i is the row for entry i of the
	// scheme detail array, and the row's child 1 is that entry's EditText.
	LinearLayout ll;// 外围容器
	// Id of the scheme chosen in the scheme dialog, sent as the scName parameter by
	// QueryBarcodeThead.
	String selectSchemeId;
	// 返回活动
	private static final int UsePlaceTreeResult = 1;
	// Receives every result from the worker threads on the UI thread; see the what codes handled
	// in onCreate.
	private Handler handler;
	private JSONArray scheduleNameJSONArray;
	String[] scheduleNameStrings;
	private JSONArray scheduleDetailJSONArray;
	// Search criteria keyed by entry row index, each value holding id, name and value; serialised
	// with Gson and sent by QueryBarcodeThead, so a missing key means that entry is left out of
	// the search.
	Map<Integer, Map<String, Object>> mapContains = new HashMap<Integer, Map<String, Object>>();
	private JSONArray barcodeJSONArray;
	// One record per generated EditText, with flag 1 for dictionary and place-tree entries (filled
	// by picking) and 0 for free-text entries (copied into mapContains on confirm).
	List<EditTextFlagInformation> editTextList = new ArrayList<EditTextFlagInformation>();
	private TextView ensureTextView;
	private TextView cancelTextView;
	private JSONArray singlescheduleNameJSONArray;
	String[] singlescheduleNameStrings;
	private BaseAdapter baseAdapter;
	// Row index of the dictionary entry whose option dialog is open, parsed from the what 3
	// message and read when an option is picked.
	int inde;
	// 物资使用记录
	private ArrayList<CJMaterialUseNotes> mCJMaterialUseNotesCount = new ArrayList<CJMaterialUseNotes>();
	// 物资
	private ArrayList<DepotInWarehouseDetail> mDepotInWarehouseDetailCount = new ArrayList<DepotInWarehouseDetail>();
	// 返回
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		// Back action of the title bar: closes the activity without setting a result.
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	// Created lazily by startProgressDialog and set back to null by stopProgressDialog.
	private CustomProgressDialog progressDialog = null;

	// Builds the message handler first, because the click listeners set up below pass it to the
	// worker threads, then inflates the layout and wires the scheme field, code search, confirm
	// and cancel buttons.
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings({ "deprecation", "rawtypes" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any reply from a worker, success or failure, ends the loading dialog, including
				// searches that never started one.
				stopProgressDialog();
				// Negative codes carry a String message, shown as a centred long toast in the
				// custom toast layout.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4 || msg.what == -5) {
					String s = (String) msg.obj;
					View layout = LayoutInflater.from(
							SchemeInformationMoreActivity.this).inflate(
							R.layout.toast, null);
					TextView toastTextView = (TextView) layout
							.findViewById(R.id.toastTextView1);
					toastTextView.setText(s);
					Toast toast = new Toast(
							SchemeInformationMoreActivity.this);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(layout);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				} else if (msg.what == 1) {
					scheduleNameJSONArray = (JSONArray) msg.obj;
					scheduleNameStrings = new String[scheduleNameJSONArray
							.length()];
					// Maps scheme id to scheme name so the name chosen in the dialog can be turned
					// back into an id.
					final Map<String, String> map = new HashMap<String, String>();
					try {
						for (int k = 0; k < scheduleNameJSONArray.length(); k++) {
							JSONObject jsonObject = scheduleNameJSONArray
									.getJSONObject(k);
							map.put(jsonObject.getString("id"),
									jsonObject.getString("schemeName"));
							scheduleNameStrings[k] = jsonObject
									.getString("schemeName");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Clearing the name first means the confirm button refuses to search until a
					// scheme is picked again.
					scheduleName.setText("");
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SchemeInformationMoreActivity.this);
					builder.setTitle("请选择方案")
							.setSingleChoiceItems(scheduleNameStrings,
									-1,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int item) {
											scheduleName
													.setText(scheduleNameStrings[item]);
											// Looks up the id by comparing names; when two schemes
											// share a name, whichever key the HashMap yields first
											// wins.
											for (String ks : map.keySet()) {
												if (scheduleNameStrings[item]
														.equals(map.get(ks))) {
													// Starts loading the chosen scheme's entries,
													// answered with code 2 or an error code; no progress
													// dialog is shown for this request.
													new GetSchemeDetailList(
															context, ks,
															handler).start();
													selectSchemeId = ks;
													break;
												}
											}
											dialog.cancel();
										}
									}).show();
				} else if (msg.what == 2) {
					scheduleDetailJSONArray = (JSONArray) msg.obj;
					ll = (LinearLayout) findViewById(R.id.schemeInformationDetailLinearLayout);
					ll.removeAllViews();
					mapContains.clear();
					editTextList.clear();
					// 记录是动态生成的编辑框索引号
					for (int index = 0; index < scheduleDetailJSONArray
							.length(); index++) {
						try {
							final JSONObject obj = scheduleDetailJSONArray
									.getJSONObject(index);
							// Captured for the click listeners so each one knows which row and
							// which mapContains key it belongs to.
							final int indexPosition = index;// 记录
							LinearLayout llDynamic = new LinearLayout(context);
							LinearLayout.LayoutParams LinearLayoutParams = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							llDynamic.setOrientation(LinearLayout.HORIZONTAL);
							// textView
							TextView tv = new TextView(context);
							tv.setText(obj.getString("entryName") + ":");
							tv.setTextColor(Color.rgb(0, 0, 255));
							tv.setTextSize(15);
							tv.setGravity(Gravity.RIGHT);
							// Label width is a fixed 280 pixels, so labels line up across rows
							// whatever the text length.
							LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
									280, LayoutParams.WRAP_CONTENT);
							llDynamic.addView(tv, textViewParams);
							// editText
							final EditText et = new EditText(context);
							et.setTextColor(Color.rgb(0, 0, 255));
							et.setTextSize(15);
							LinearLayout.LayoutParams editTextViewParams = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							// Becomes true for entries whose value is picked rather than typed;
							// stored as 1 or 0 in editTextList.
							boolean flag = false;
							final String dicidString = obj
									.getString("entryValue");
							final String idString = obj.getString("id");
							final String name = obj.getString("entryName");
							// Dictionary entries are read-only; a tap fetches the option list for
							// the entry's entryValue, answered with code 3.
							if ("字典".equals(obj.getString("entryType"))) {
								flag = true;
								et.setHint("请单击以选择配置信息");
								// A null key listener blocks typing, so the value can only come
								// from the picker.
								et.setKeyListener(null);
								et.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										new GetSingleSchemeDetailList(context,
												dicidString, idString, name,
												indexPosition, handler).start();
										startProgressDialog();
									}
								});
							} else if ("地点树".equals(obj.getString("entryType"))) {
								flag = true;
								et.setHint("请单击以选择配置信息");
								et.setKeyListener(null);
								et.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// ViewGroup.getChildAt returns null for an index out of
										// range, so this check skips clearing when no such row
										// exists.
										if (ll.getChildAt(indexPosition) instanceof LinearLayout) {
											LinearLayout llDynamic = (LinearLayout) ll
													.getChildAt(indexPosition);
											EditText et = (EditText) llDynamic
													.getChildAt(1);
											et.setText("");
										}
										// Removing the old criterion before launching means that
										// if the picker returns no result, this entry is left out
										// of the search.
										mapContains.remove(indexPosition);
										Intent intent = new Intent(
												SchemeInformationMoreActivity.this,
												UsePlaceTreeActivity.class); // 创建Intent
										// 准备跳转条件
										intent.putExtra("entryValue",
												dicidString);
										intent.putExtra("id", idString);
										intent.putExtra("entryName", name);
										intent.putExtra("index", indexPosition);
										startActivityForResult(intent,
												UsePlaceTreeResult);
									}
								});
							} else {
								Map<String, Object> map = new HashMap<String, Object>();
								try {
									map.put("id", obj.getString("id"));
									map.put("value", et.getText().toString());
									map.put("name",
											obj.getString("entryName"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								mapContains.put(index, map);
							}
							llDynamic.addView(et, editTextViewParams);
							EditTextFlagInformation editflag = new EditTextFlagInformation();
							editflag.setEditTextView(et);
							editflag.setIndex(index);
							editflag.setFlag(flag ? 1 : 0);
							editTextList.add(editflag);
							ll.addView(llDynamic, LinearLayoutParams);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				} else if (msg.what == 3) {
					try {
						singlescheduleNameJSONArray = new JSONArray(
								((String) msg.obj).split("&&&&")[0]);
						singlescheduleNameStrings = new String[singlescheduleNameJSONArray
								.length()];
						inde = Integer.parseInt(((String) msg.obj).split("&&&&")[1]);
						final String s =  ((String) msg.obj).split("&&&&")[2];
						final String idString =  ((String) msg.obj).split("&&&&")[3];
						final String name =   ((String) msg.obj).split("&&&&")[4];
						try {
							for (int k = 0; k < singlescheduleNameJSONArray
									.length(); k++) {
								JSONObject jsonObject = singlescheduleNameJSONArray
										.getJSONObject(k);
								singlescheduleNameStrings[k] = jsonObject
										.getString("entryName");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SchemeInformationMoreActivity.this);
						builder.setTitle("请选择")
								.setSingleChoiceItems(
										singlescheduleNameStrings,
										-1,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int item) {
												// The dialog closes first; the chosen option's
												// entryName is then shown in the row and its id
												// becomes the criterion value.
												dialog.cancel();
												if (ll.getChildAt(inde) instanceof LinearLayout) {
													LinearLayout llDynamic = (LinearLayout) ll
															.getChildAt(inde);
													EditText et = (EditText) llDynamic
															.getChildAt(1);
													et.setText(singlescheduleNameStrings[item]);
													Map<String, Object> map = new HashMap<String, Object>();
													map.put("id", idString);
													map.put("name", name);
													try {
														map.put("value",
																singlescheduleNameJSONArray
																		.getJSONObject(
																				item)
																		.get("id"));
													} catch (JSONException e) {
														e.printStackTrace();
													}
													// Replaces any earlier pick for the same row, since
													// the key is the row index.
													mapContains.put(inde, map);
												}
											}
										}).show();
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
				} else if (msg.what == 4) {
					mCJMaterialUseNotesCount.clear();
					mDepotInWarehouseDetailCount.clear();
					barcodeJSONArray = (JSONArray) msg.obj;
					for (int k = 0; k < barcodeJSONArray.length(); k++) {
						try {
							Gson gson = new Gson();
							CJMaterialUseNotes mCJMaterialUseNotes = gson
									.fromJson(barcodeJSONArray.getString(k),
											CJMaterialUseNotes.class);
							mCJMaterialUseNotesCount.add(mCJMaterialUseNotes);
						} catch (Exception e) {
						}
					}
					// Refreshes the list; getCount now reports the use-note list because it is
					// non-empty.
					baseAdapter.notifyDataSetChanged();
				} else if (msg.what == 5) {
					mCJMaterialUseNotesCount.clear();
					mDepotInWarehouseDetailCount.clear();
					barcodeJSONArray = (JSONArray) msg.obj;
					for (int k = 0; k < barcodeJSONArray.length(); k++) {
						try {
							Gson gson = new Gson();
							DepotInWarehouseDetail mDepotInWarehouseDetail = gson
									.fromJson(barcodeJSONArray.getString(k),
											DepotInWarehouseDetail.class);
							mDepotInWarehouseDetailCount
									.add(mDepotInWarehouseDetail);
						} catch (Exception e) {
						}
					}
					baseAdapter.notifyDataSetChanged();

				}
			}

		};
		// 设置当前窗口的布局
		setContentView(R.layout.scheme_information);
		// 初始化标题
		initTitle();
		scheduleName = (EditText) findViewById(R.id.schemeNameEditText);// 方案名称
		scheduleName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches all schemes, answered with code 1 (or -2 when the list is empty).
				new QuerySchemeNameThead(context, handler).start();
				startProgressDialog();
			}
		});

		editText_materials_code = (EditText) findViewById(R.id.editText_materials_code);// 物资编号
		ib_seachspename = (ImageButton) findViewById(R.id.ib_seachspename);// 检索
		ib_seachspename.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				// An empty code keeps the focus on the code field and shows a short toast instead
				// of searching.
				if (TextUtils.isEmpty(editText_materials_code.getText())) {
					editText_materials_code.requestFocus();
					Toast.makeText(context, "请输入物资编号进行检索", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Reads the code text when the thread runs and answers with code 5; no
					// progress dialog is started here.
					new QueryBarcodeByCodeThread(context, handler).start();
				}
			}
		});

		my_material_detail = (ListView) findViewById(R.id.my_material_detail);// 数据列表
		// The adapter must exist before setAdapter, and it reads the two result lists directly, so
		// later changes only need notifyDataSetChanged.
		initBaseadapter();
		my_material_detail.setAdapter(baseAdapter);
		ensureTextView = (TextView) findViewById(R.id.ensureTextView);// 确定
		ensureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a scheme name nothing is sent and the user is told to pick a scheme
				// first.
				if (scheduleName.getText() == null
						|| scheduleName.getText().toString() == ""
						|| scheduleName.getText().toString().length() == 0) {
					scheduleName.requestFocus();
					View layout = LayoutInflater.from(
							SchemeInformationMoreActivity.this).inflate(
							R.layout.toast, null);
					TextView toastTextView = (TextView) layout
							.findViewById(R.id.toastTextView1);
					toastTextView.setText("请先选择方案");
					Toast toast = new Toast(
							SchemeInformationMoreActivity.this);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setView(layout);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				} else {
					// Copies typed text into mapContains for each free-text row, leaving picked
					// rows as set by their pickers; position in editTextList is used as the
					// mapContains key.
					for (int index = 0; index < editTextList.size(); index++) {
						EditText tempEditText = editTextList.get(index)
								.getEditTextView();
						if (editTextList.get(index).getFlag() == 0) {// 表示不是字典或地点树
							Map<String, Object> map = mapContains.get(index);
							// Re-putting id keeps it unchanged; only value is refreshed.
							map.put("id", map.get("id"));
							map.put("value", tempEditText.getText().toString());
							mapContains.put(index, map);
						}
					}
					// Sends the scheme id and criteria, answered with code 4.
					new QueryBarcodeThead(context, handler).start();
					startProgressDialog();
				}

			}
		});
		// 终止检索
		cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		// Same confirm-to-leave dialog as the Back key; choosing yes finishes without a result.
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(
						SchemeInformationMoreActivity.this)
						.setTitle("放弃检索设备信息")
						.setMessage("是否放弃检索设备信息")
						.setIcon(android.R.drawable.star_on)
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				alertDialog.show();
			}
		});
	}

	// Builds the list adapter over the two result lists; every method checks the use-note list
	// first and falls back to the warehouse detail list, so exactly one list feeds the rows at any
	// time.
	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				// For example 3 use notes give a count of 3 even if warehouse details were
				// present; with no use notes the warehouse detail size is used.
				return mCJMaterialUseNotesCount.size() > 0 ? mCJMaterialUseNotesCount
						.size() : mDepotInWarehouseDetailCount.size();
			}

			@Override
			public Object getItem(int position) {
				return mCJMaterialUseNotesCount.size() > 0 ? mCJMaterialUseNotesCount
						.get(position) : mDepotInWarehouseDetailCount
						.get(position);
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@SuppressLint("ViewHolder")
			@SuppressWarnings("static-access")
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A fresh holder is replaced by the tagged one when a row view is recycled, so the
				// view lookups happen once per inflated row.
				Holder holder = new Holder();
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.xlistview_materials, null);
					holder.tv_sibCode = (TextView) convertView
							.findViewById(R.id.tv_sibCode);
					holder.tv_material_name = (TextView) convertView
							.findViewById(R.id.tv_material_name);
					holder.tv_material_code = (TextView) convertView
							.findViewById(R.id.tv_material_code);
					holder.tv_material_type = (TextView) convertView
							.findViewById(R.id.tv_material_type);
					holder.tv_sdepotName = (TextView) convertView
							.findViewById(R.id.tv_sdepotName);
					holder.tv_scaName = (TextView) convertView
							.findViewById(R.id.tv_scaName);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}

				// Both record types fill the same six text views, via differently named getters.
				if (mCJMaterialUseNotesCount.size() > 0) {
					holder.tv_sibCode.setText(mCJMaterialUseNotesCount.get(
							position).getSIBCODE());
					holder.tv_material_name.setText(mCJMaterialUseNotesCount
							.get(position).getSMATLNAME());
					holder.tv_material_code.setText(mCJMaterialUseNotesCount
							.get(position).getSMATLCODE());
					holder.tv_material_type.setText(mCJMaterialUseNotesCount
							.get(position).getSMATLTYPE());
					holder.tv_sdepotName.setText(mCJMaterialUseNotesCount.get(
							position).getSDEPOTNAME());
					holder.tv_scaName.setText(mCJMaterialUseNotesCount
							.get(position).getSCANAME());
				} else {
					holder.tv_sibCode.setText(mDepotInWarehouseDetailCount
							.get(position).getSibCode());
					holder.tv_material_name.setText(mDepotInWarehouseDetailCount
							.get(position).getSmatlName());
					holder.tv_material_code.setText(mDepotInWarehouseDetailCount
							.get(position).getSmatlCode());
					holder.tv_material_type.setText(mDepotInWarehouseDetailCount
							.get(position).getSmatlType());
					holder.tv_sdepotName.setText(mDepotInWarehouseDetailCount
							.get(position).getSdepotName());
					holder.tv_scaName.setText(mDepotInWarehouseDetailCount.get(
							position).getScaName());
				}

				// Tapping a row returns its barcode under the barCode extra with RESULT_OK and
				// closes this screen.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mCJMaterialUseNotesCount.size() > 0) {
							Intent intent = new Intent();
							intent.putExtra("barCode", mCJMaterialUseNotesCount
									.get(position).getBARCODE());
							setResult(RESULT_OK, intent);
							finish();
						} else {
							Intent intent = new Intent();
							intent.putExtra("barCode",
									mDepotInWarehouseDetailCount.get(position)
											.getBarCode());
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
				return convertView;
			}
		};
	}

	/**
	 * 按返回键时询问是否放弃检索
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation first; choosing yes finishes without a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog alertDialog = new AlertDialog.Builder(
					SchemeInformationMoreActivity.this)
					.setTitle("放弃检索设备信息")
					.setMessage("是否放弃检索设备信息")
					.setIcon(android.R.drawable.star_on)
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			alertDialog.show();

		}
		// Returning true for every key code means no key event reaches the default handling, so
		// Back never closes the screen directly.
		return true;
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		// Configures the shared title bar: a middle title on the main blue background and a left
		// back control wired to backOnClickListener.
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(getResources().getString(
				R.string.device_scan));
		topTitle.setMiddleTitleBgRes(R.color.blueMain);
		topTitle.setLeftImageRes(R.drawable.back);// 左边返回图标
		topTitle.setLeftText(getResources().getString(R.string.back));
		topTitle.setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * 屏幕恢复时触发时事件
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	// 获取地点树选中的值
	@SuppressLint("DefaultLocale")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent pData) {
		// Only the place-tree request is handled; results for other request codes are ignored.
		switch (requestCode) {
		case UsePlaceTreeResult:
			if (resultCode == RESULT_OK) {
				// Defaults to -1 when the extra is missing, which makes getChildAt return null so
				// nothing is written.
				int inde = pData.getIntExtra("index", -1);
				String idString = pData.getStringExtra("id");
				String name = pData.getStringExtra("name");
				String value = pData.getStringExtra("value");
				String valueEntryName = pData.getStringExtra("valueEntryName");
				if (ll.getChildAt(inde) instanceof LinearLayout) {
					LinearLayout llDynamic = (LinearLayout) ll
							.getChildAt(inde);
					EditText et = (EditText) llDynamic.getChildAt(1);
					// Shows the readable name of the picked place, while the criterion stores
					// value, the picked item's value.
					et.setText(valueEntryName);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", idString);
					map.put("name", name);
					map.put("value", value);
					// Sets or replaces the criterion for this row, undoing the removal made when
					// the picker was opened.
					mapContains.put(inde, map);
				}
			}
			break;
		}
	}

	/**
	 * 获取方案详细列表
	 */
	class GetSchemeDetailList extends Thread {
		/** 环境变量 */
		public Context ctxContext;
		/** 方案ID */
		public String schemeId;
		/** 界面线程句柄 */
		public Handler uiHandler;

		/**
		 * 方案详细信息列表
		 * 
		 * @param content
		 *            环境变量
		 * @param schemeId
		 *            方案ID
		 * @param handler
		 *            界面线程句柄
		 */
		public GetSchemeDetailList(Context content, String schemeId,
				Handler handler) {
			this.ctxContext = content;
			this.schemeId = schemeId;
			this.uiHandler = handler;
		}

		/** 执行查询任务 */
		@Override
		public void run() {
			// Posts code 2 with the non-empty entry array, -2 when the reply is empty or null, and
			// -1 when any exception is thrown.
			try {
				NetConnectService service = new NetConnectService();
				// 加载URL
				String queryURLString = "http://203.0.113.10:9092/mobile/getSchemeDetailList.do";
				// Sends the chosen scheme id; the URL is fixed in code.
				service.setEntityParams("schemeId", schemeId);
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONOArray = service.getJSONArray();
				if (getJSONOArray != null && getJSONOArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = getJSONOArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "未查询到方案详细信息";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// 强制显示服务器异常
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
				return;
			}
		}
	}

	/**
	 * 获取单个方案详细列表
	 */
	class GetSingleSchemeDetailList extends Thread {
		/** 环境变量 */
		public Context ctxContext;
		/** 字典配置ID */
		public String contentMessage;
		public String idString;
		public String name;
		public int index;
		/** 界面线程句柄 */
		public Handler uiHandler;

		/**
		 * 方案详细信息列表
		 * 
		 * @param content
		 *            环境变量
		 * @param contentMessage
		 *            字典配置ID
		 * @param idString
		 *            配置项ID
		 * @param name
		 *            配置项名称
		 * @param index
		 *            编辑框索引号
		 * @param handler
		 *            界面线程句柄
		 */
		public GetSingleSchemeDetailList(Context content,
				String contentMessage, String idString, String name,
				int index, Handler handler) {
			this.ctxContext = content;
			this.contentMessage = contentMessage;
			this.idString = idString;
			this.name = name;
			this.index = index;
			this.uiHandler = handler;
		}

		/** 执行查询任务 */
		@Override
		public void run() {
			// Same request-and-reply pattern as GetSchemeDetailList, but the reply is packed into
			// one string so the handler also learns which row asked.
			try {
				NetConnectService service = new NetConnectService();
				// 加载URL
				String queryURLString = "http://203.0.113.10:9092/mobile/getPlaceDicDetailList.do";
				service.setEntityParams("placeDicDetailId", contentMessage);
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONOArray = service.getJSONArray();
				// 刷新
				if (getJSONOArray != null && getJSONOArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 3;
					sendmsg.obj = getJSONOArray + "&&&&" + index + "&&&&"
							+ contentMessage + "&&&&" + idString + "&&&&"
							+ name;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "未查询到字典配置信息";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// 强制显示服务器异常
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
				return;
			}

		}
	}

	// Fetches the scheme list with no parameters and replies with code 1, -2 on an empty reply or
	// -1 on any exception.
	class QuerySchemeNameThead extends Thread {
		public String queryString;
		public Context ctxContext;// 环境
		public Handler uiHandler;// 绑定UI线程

		public QuerySchemeNameThead(Context content, Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				// 加载URL
				String queryURLString = "http://203.0.113.10:9092/mobile/getSchemeTree.do";
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONOArray = service.getJSONArray();
				// 刷新
				if (getJSONOArray != null && getJSONOArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONOArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "未查询到方案";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				// 强制显示服务器异常
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
				return;
			}
		}

	}

	// Runs the scheme search: reads selectSchemeId and mapContains when run starts and replies
	// with code 4, -2 when nothing matches, or -1 on any exception.
	class QueryBarcodeThead extends Thread {
		public String queryString;
		public Context ctxContext;// 环境
		public Handler uiHandler;// 绑定UI线程

		public QueryBarcodeThead(Context content, Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				// 加载URL
				String queryURLString = "http://203.0.113.10:9092/mobile/getDetailByUsePlace.do";
				service.setEntityParams("scName", selectSchemeId);
				// Gson writes the Integer keys as JSON strings, so rows 0 and 2 become an object
				// with keys "0" and "2", each holding id, value and name.
				service.setEntityParams("scValue",
						new Gson().toJson(mapContains));
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONOArray = service.getJSONArray();
				// 刷新
				if (getJSONOArray != null && getJSONOArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 4;
					sendmsg.obj = getJSONOArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "未查询到相关物资";
					uiHandler.sendMessage(sendmsg);
					System.out.println("未查询到相关物资");
				}
			} catch (Exception e) {
				// 强制显示服务器异常
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "与服务器通讯失败,请重新查询!";
				uiHandler.sendMessage(sendmsg);
				System.out.println("与服务器通讯失败,请重新查询!");
			}
		}

	}

	// Searches warehouse details by the text in the material code field and replies with code 5,
	// -2 when nothing matches, or -1 on any exception.
	class QueryBarcodeByCodeThread extends Thread {
		public String queryString;
		public Context ctxContext;// 环境
		public Handler uiHandler;// 绑定UI线程

		public QueryBarcodeByCodeThread(Context content, Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				// 加载URL
				String queryURLString = "http://203.0.113.10:9092/mobile/getDepotInWarehouseDetailByBarcode.do";
				service.setEntityParams("smatlCode", editText_materials_code
						.getText().toString());
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONOArray = service.getJSONArray();
				// 刷新
				if (getJSONOArray != null && getJSONOArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 5;
					sendmsg.obj = getJSONOArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "未查询到相关物资";
					uiHandler.sendMessage(sendmsg);
					System.out.println("未查询到相关物资");
				}
			} catch (Exception e) {
				// 强制显示服务器异常
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "与服务器通讯失败,请重新查询!";
				uiHandler.sendMessage(sendmsg);
				System.out.println("与服务器通讯失败,请重新查询!");
			}
		}

	}

	// Holds the six text views of one list row; stored as the row view's tag and reused when the
	// view is recycled.
	class Holder {
		TextView tv_sibCode;
		TextView tv_material_name;
		TextView tv_material_code;
		TextView tv_material_type;
		TextView tv_sdepotName;
		TextView tv_scaName;
	}

	/**
	 * 加载进度对话实例
	 * 
	 */
	private void startProgressDialog() {
		// Creates the dialog only when none is open, so repeated starts show the same instance.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 停止加载进度对话框
	 * 
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Dropping the reference makes the next start build a new dialog.
			progressDialog = null;
		}
	}
}
