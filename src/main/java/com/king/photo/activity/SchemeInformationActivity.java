/*
 * Lets the user pick a scheme from a server list, builds one form row per scheme entry, gathers
 * the entered or picked values, and then queries matching items and opens MainActivity with the
 * one chosen. Worker threads call the server through NetConnectService and post a Message to the
 * single UI handler: code 1 carries the scheme list, 2 the scheme entries, 3 a dictionary's
 * options, 4 the item list, and negative codes carry an error text. Rows and their values share
 * index-keyed state in ll, editTextList and mapContains. A scheme must be chosen, which loads its
 * rows, before the ensure button sends the query.
 */
package com.king.photo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.king.photo.util.EditTextFlagInformation;
import com.obrotia.poiandroid.R;
import com.widget.service.NetConnectService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "CutPasteId", "SimpleDateFormat", "HandlerLeak",
		"InflateParams", "NewApi" })
public class SchemeInformationActivity extends BaseActivity {

	// Set to this activity in onCreate; the worker threads, dynamic views and the progress dialog
	// are all created with it.
	static Context context;

	private EditText scheduleName;

	// Raw scheme list from message 1; scheduleNameStrings holds its schemeName values in the same
	// order.
	private JSONArray scheduleNameJSONArray;
	String[] scheduleNameStrings;
	// Id of the chosen scheme, set in the scheme dialog and sent as scName by QueryBarcodeThead.
	String selectSchemeId;
	String[] singlescheduleNameStrings;

	// Options of the dictionary row being picked, from message 3; singlescheduleNameStrings holds
	// their entryName labels in the same order.
	private JSONArray singlescheduleNameJSONArray;

	private TextView cancelTextView;

	private TextView ensureTextView;

	// Entries of the chosen scheme, from message 2; each one becomes one row of ll.
	private JSONArray scheduleDetailJSONArray;

	/** 查询到的物资列表 */
	private JSONArray barcodeJSONArray;
	// Labels shown in the item dialog, parallel to barcodeJSONArray, so a dialog position indexes
	// both.
	private String[] barcodeStrings;

	/** 主界面动态布局 */
	LinearLayout ll;

	// Row index of the pending dictionary pick, parsed from message 3 and read again when an
	// option is clicked, so it holds the latest message 3 handled.
	int inde;

	// Keyed by row position in ll; each value map holds id, name and value for one entry and is
	// sent to the server as JSON. Free-text rows get an entry when built, while picker rows get
	// one only after a pick.
	@SuppressLint("UseSparseArrays")
	Map<Integer, Map<String, Object>> mapContains = new HashMap<Integer, Map<String, Object>>();

	// One record per row, added in build order, so list position, stored index and child position
	// in ll all match.
	List<EditTextFlagInformation> editTextList = new ArrayList<EditTextFlagInformation>();

	// Request code for UsePlaceTreeActivity, matched in onActivityResult.
	private static final int UsePlaceTreeResult = 1; // 使用地点树形页面返回值

	private Handler handler;

	@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Created in onCreate on the main thread, so every message posted by the worker threads is
		// handled on the UI thread; each message first closes the progress dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) { // 消息处理函数
				super.handleMessage(msg);
				stopProgressDialog();
				// Error codes carry a String in msg.obj, which is shown as a centered custom
				// toast; no other branch runs.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4 || msg.what == -5) {
					String infoString = (String) msg.obj;
					View ve = LayoutInflater.from(SchemeInformationActivity.this)
							.inflate(R.layout.toast, null);
					TextView tv = (TextView) ve.findViewById(R.id.toastTextView1);
					tv.setText(infoString);
					Toast mToast = new Toast(SchemeInformationActivity.this);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.setView(ve);
					mToast.setDuration(Toast.LENGTH_LONG);
					mToast.show();
					return;
				}
				/** 获取所有方案列表 */
				if (msg.what == 1) {
					// Message 1: fills the name array for the dialog and an id-to-name map used to
					// find the id of the picked name.
					scheduleNameJSONArray = (JSONArray) msg.obj;
					scheduleNameStrings = new String[scheduleNameJSONArray.length()];
					final Map<String, String> map = new HashMap<String, String>();
					try {
						for (int i = 0; i < scheduleNameJSONArray.length(); i++) {
							JSONObject jsonObject = scheduleNameJSONArray
									.getJSONObject(i);
							map.put(jsonObject.getString("id"),
									jsonObject.getString("schemeName"));
							scheduleNameStrings[i] = jsonObject
									.getString("schemeName");
						}
					} catch (JSONException e1) {
						// 捕获JSONException异常:通过示例化JSONObject所得到的机构不是JSON机构，或者JSON机构无法识别
						e1.printStackTrace();
					}
					// Clears the previous scheme name before the choice dialog opens.
					scheduleName.setText("");
					new AlertDialog.Builder(SchemeInformationActivity.this)
							.setTitle("请选择方案")
							.setSingleChoiceItems(scheduleNameStrings, -1,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int item) {
											scheduleName
													.setText(scheduleNameStrings[item]);
											// Finds the id by matching the picked name against the
											// map; if two schemes share a name, the one found
											// first in HashMap iteration order is used.
											for (String ks : map.keySet()) {
												if (scheduleNameStrings[item].equals(map
														.get(ks))) {
													// Loads the chosen scheme's entries; the result
													// returns as message 2 or an error code.
													new GetSchemeDetailList(context,
															ks, handler).start();
													selectSchemeId = ks;
													break;
												}
											}
											dialog.cancel();
										}
									}).show();
				} else if (msg.what == 2) { /** 获取方案详细信息 */
					// Message 2 rebuilds the form from scratch; clearing mapContains and
					// editTextList keeps their indexes aligned with the new rows.
					scheduleDetailJSONArray = (JSONArray) msg.obj;
					ll = (LinearLayout) findViewById(R.id.schemeInformationDetailLinearLayout);
					ll.removeAllViews();
					mapContains.clear();
					editTextList.clear();
					for (int i = 0; i < scheduleDetailJSONArray.length(); i++) {
						try {
							final JSONObject obj = scheduleDetailJSONArray
									.getJSONObject(i);
							LinearLayout llDynamic = new LinearLayout(context); // 初始化参数
							LinearLayout.LayoutParams LinearLayoutparams = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							llDynamic.setOrientation(LinearLayout.HORIZONTAL);

							// 定义显示字段
							TextView tv = new TextView(context);
							tv.setText(obj.getString("entryName") + ":");
							tv.setTextColor(R.color.link_color);
							tv.setTextSize(20);
							tv.setGravity(Gravity.RIGHT);
							// Label column is a fixed 280 pixels wide; the EditText takes the rest
							// of the row.
							LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
									280, LayoutParams.WRAP_CONTENT);
							llDynamic.addView(tv, tvParams);

							EditText et = new EditText(context);

							et.setTextColor(R.color.link_color);
							et.setTextSize(20);

							LinearLayout.LayoutParams tvParams1 = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							// The entry's value is the key sent to the dictionary query or the
							// place tree page.
							final String dicidString = obj.getString("entryValue");
							final int indexPosition = i;
							final String idString = obj.getString("id");
							final String name = obj.getString("entryName");

							// Flag 1 marks picker rows; the ensure button copies typed text only
							// for rows with flag 0.
							int flag = 0;
							// 判断类型
							if ("字典".equals(obj.getString("entryType"))) {
								et.setHint("请单击以选择配置信息");
								et.setKeyListener(null);
								et.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										new GetSingleSchemeDetailList(
												context,
												dicidString,
												idString,
												name,
												indexPosition, handler)
												.start();
										// Clears the row's shown text and drops its mapContains
										// entry, so the row has no value until a new option is
										// picked. Child 1 is the EditText because the label is
										// added first.
										if (SchemeInformationActivity.this.ll
												.getChildAt(indexPosition) instanceof LinearLayout) {
											((EditText) (((LinearLayout) SchemeInformationActivity.this.ll
													.getChildAt(indexPosition))
													.getChildAt(1)))
													.setText("");
										}
										SchemeInformationActivity.this.mapContains
												.remove(indexPosition);
										startProgressDialog();
									}
								});
								flag = 1;
							} else if ("地点树".equals(obj.getString("entryType"))) {
								et.setHint("请单击以选择配置信息");
								et.setKeyListener(null);
								et.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (SchemeInformationActivity.this.ll
												.getChildAt(indexPosition) instanceof LinearLayout) {
											LinearLayout ll = (LinearLayout) SchemeInformationActivity.this.ll
													.getChildAt(indexPosition);
											EditText et = (EditText) ll
													.getChildAt(1);
											et.setText("");
										}
										SchemeInformationActivity.this.mapContains
												.remove(indexPosition);
										Intent intent = new Intent(
												SchemeInformationActivity.this,
												UsePlaceTreeActivity.class);
										intent.putExtra("entryValue", dicidString);
										intent.putExtra("id", idString);
										intent.putExtra("entryName", name);
										intent.putExtra("index", indexPosition);
										startActivityForResult(intent,
												UsePlaceTreeResult);
									}
								});
								flag = 1;
							} else {
								// The EditText was just created, so value starts empty; the ensure
								// button later overwrites it with the typed text.
								Map<String, Object> map = new HashMap<String, Object>();
								try {
									map.put("id", obj.getString("id"));
									map.put("value", et.getText().toString());
									map.put("name", obj.getString("entryName"));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								mapContains.put(i, map);
							}
							// Each row has the label at child 0 and the EditText at child 1, which
							// every getChildAt(1) lookup relies on.
							llDynamic.addView(et, tvParams1);
							EditTextFlagInformation editflag = new EditTextFlagInformation();
							editflag.setEditTextView(et);
							editflag.setIndex(i);
							editflag.setFlag(flag);
							editTextList.add(editflag);
							ll.addView(llDynamic, LinearLayoutparams);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				} else if (msg.what == 3) {
					try { // 使用地址
						// Payload built by GetSingleSchemeDetailList, split on "&&&&" into options
						// JSON, row index, dictionary key, entry id and entry name. For example
						// "[...]&&&&2&&&&k&&&&7&&&&Room" gives inde 2, id "7" and name "Room".
						singlescheduleNameJSONArray = new JSONArray(
								((String) msg.obj).split("&&&&")[0]);
						singlescheduleNameStrings = new String[singlescheduleNameJSONArray
								.length()];
						inde = Integer
								.parseInt(((String) msg.obj).split("&&&&")[1]);
						final String s = ((String) msg.obj).split("&&&&")[2];
						final String idString = ((String) msg.obj).split("&&&&")[3];
						final String name = ((String) msg.obj).split("&&&&")[4];
						try {
							for (int i = 0; i < singlescheduleNameJSONArray
									.length(); i++) {
								JSONObject jsonObject = singlescheduleNameJSONArray
										.getJSONObject(i);
								singlescheduleNameStrings[i] = jsonObject
										.getString("entryName");
							}
						} catch (JSONException e1) {
							// 捕获JSONException异常:通过示例化JSONObject所得到的机构不是JSON机构，或者JSON机构无法识别
							e1.printStackTrace();
						}
						new AlertDialog.Builder(SchemeInformationActivity.this)
								.setTitle("请选择")
								.setSingleChoiceItems(singlescheduleNameStrings,
										-1,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int item) {
												// A pick shows the option's entryName in the row and
												// stores the option's id as the value.
												dialog.cancel();
												if (SchemeInformationActivity.this.ll
														.getChildAt(inde) instanceof LinearLayout) {
													EditText et = (EditText) ((LinearLayout) SchemeInformationActivity.this.ll
															.getChildAt(inde))
															.getChildAt(1);
													et.setText(singlescheduleNameStrings[item]);
													Map<String, Object> map = new HashMap<String, Object>();
													map.put("id", idString);
													map.put("name", name);
													try {
														map.put("value",
																singlescheduleNameJSONArray
																		.getJSONObject(item)
																		.get("id"));
													} catch (JSONException e) {
														e.printStackTrace();
													}
													mapContains.put(inde, map);
												}
											}
										}).show();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else if (msg.what == 4) {
					// Message 4: each item string is labelled by its text after the first "@".
					// "123@Pump" shows "Pump", while "123" has no second part, so the index throws
					// and the whole string is shown.
					barcodeJSONArray = (JSONArray) msg.obj;
					barcodeStrings = new String[barcodeJSONArray.length()];
					try {
						for (int i = 0; i < barcodeJSONArray.length(); i++) {
							try {
								barcodeStrings[i] = barcodeJSONArray.getString(i)
										.split("@")[1];
							} catch (Exception e) {
								barcodeStrings[i] = barcodeJSONArray.getString(i)
										.split("@")[0];
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					new AlertDialog.Builder(SchemeInformationActivity.this)
							.setTitle("请选择物资")
							.setSingleChoiceItems(barcodeStrings, -1,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int item) {
											dialog.cancel();
											try {
												// The full raw string, not the label, is passed to
												// MainActivity as the barcode extra, and this page
												// then finishes.
												String messageString = barcodeJSONArray
														.getString(item);
												// 查询结果
												Intent intent = new Intent(
														SchemeInformationActivity.this,
														MainActivity.class);
												intent.putExtra("barcode",
														messageString);
												startActivity(intent);
												SchemeInformationActivity.this.finish();
												overridePendingTransition(
														android.R.anim.slide_in_left,
														android.R.anim.slide_out_right);
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}
									}).show();
				}
			}
		};
		// The handler exists before any view, and only clicks start threads, so no message can
		// arrive before the views are found.
		setContentView(R.layout.scheme_information);
		initTitle();
		scheduleName = (EditText) findViewById(R.id.schemeNameEditText);
		scheduleName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads all schemes; message 1 or an error closes the progress dialog that starts
				// next.
				new QuerySchemeNameThead(context, handler).start();
				startProgressDialog();
			}
		});
		ensureTextView = (TextView) findViewById(R.id.ensureTextView);
		ensureTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Proceeds only when a scheme name is shown, and otherwise focuses the field and
				// shows a toast.
				if (scheduleName.getText() != null
						&& scheduleName.getText().toString() != ""
						&& scheduleName.getText().toString().length() != 0) {
					// Copies the current text of each free-text row into its mapContains entry;
					// position i in editTextList equals the row index used as the key.
					for (int i = 0; i < editTextList.size(); i++) {
						EditText pView = editTextList.get(i).getEditTextView();
						if (editTextList.get(i).getFlag() == 0) {
							Map<String, Object> map = mapContains.get(i);
							map.put("id", map.get("id"));
							map.put("value", pView.getText().toString());
							mapContains.put(i, map);
						}
					}
					// The worker thread reads selectSchemeId and mapContains while it runs.
					new QueryBarcodeThead(context, handler).start();
					startProgressDialog();
				} else {
					scheduleName.requestFocus();
					View ve = LayoutInflater.from(SchemeInformationActivity.this)
							.inflate(R.layout.toast, null);
					TextView tv = (TextView) ve.findViewById(R.id.toastTextView1);
					tv.setText("请先选择方案");
					Toast mToast = new Toast(SchemeInformationActivity.this);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.setView(ve);
					mToast.setDuration(Toast.LENGTH_LONG);
					mToast.show();
				}
			}
		});
		// Cancel asks for confirmation; "是" finishes the page and "否" closes the dialog and does
		// nothing else.
		cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		cancelTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(
						SchemeInformationActivity.this)
						.setTitle("放弃检索设备信息")
						.setMessage("是否放弃检索设备信息")
						.setIcon(android.R.drawable.star_on)
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										SchemeInformationActivity.this.finish();
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								}).create();
				alertDialog.show();
			}
		});
	}

	/** 获取方案详细信息 */
	class GetSchemeDetailList extends Thread {
		public Context ctxContext;
		public String schemeId;
		public Handler uiHandler;

		public GetSchemeDetailList(Context content, String schemeId,
				Handler handler) {
			this.ctxContext = content;
			this.schemeId = schemeId;
			this.uiHandler = handler;
		}

		/**
		 * Posts message 2 with the entries when the array is non-empty, -2 with a not-found text
		 * when it is null or empty, and -1 on any exception.
		 */
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				String queryURLString = "http://203.0.113.10:9092/mobile/getSchemeDetailList.do";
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
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}

	/** 获取使用位置JSONArray */
	class GetSingleSchemeDetailList extends Thread {
		public Context ctxContext;
		public String contentMessage;
		public int index;
		public Handler uiHandler;
		public String idString;
		public String name;

		/**
		 * Carries the row's dictionary key, entry id, name and index so the reply can be matched
		 * back to its row.
		 */
		public GetSingleSchemeDetailList(Context content, String contentMessage,
				String idString, String name, int index, Handler handler) {
			this.ctxContext = content;
			this.contentMessage = contentMessage;
			this.idString = idString;
			this.name = name;
			this.index = index;
			this.uiHandler = handler;
		}

		/**
		 * Queries the options of one dictionary; results and failures follow the same codes as the
		 * other threads, with 3 for success.
		 */
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				String queryURLString = "http://203.0.113.10:9092/mobile/getPlaceDicDetailList.do";
				service.setEntityParams("placeDicDetailId", contentMessage);
				service.connect(queryURLString);
				service.parse();

				JSONArray getJSONOArray = service.getJSONArray();
				if (getJSONOArray != null && getJSONOArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 3;
					// The array becomes its JSON text and is joined with the other fields by
					// "&&&&"; the handler splits this string and parses the first part again.
					sendmsg.obj = getJSONOArray + "&&&&" + index + "&&&&"
							+ contentMessage + "&&&&" + idString + "&&&&" + name;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "未查询到字典配置信息";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}

	/** 获取方案名称JSONArray */
	class QuerySchemeNameThead extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String queryString;

		public QuerySchemeNameThead(Context content, Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
		}

		/**
		 * Loads the scheme list with no parameters; success posts 1, an empty or null result posts
		 * -2, and an exception posts -1.
		 */
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				String queryURLString = "http://203.0.113.10:9092/mobile/getSchemeTree.do";
				service.connect(queryURLString);
				service.parse();

				JSONArray getJSONOArray = service.getJSONArray();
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
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}

	/** 获取物资JSONArray */
	class QueryBarcodeThead extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String queryString;

		public QueryBarcodeThead(Context content, Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
		}

		/**
		 * Sends the chosen scheme id and all gathered row values. Gson writes the Integer keys as
		 * strings, for example {"0":{"id":"7","name":"Room","value":"12"}}.
		 */
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				String queryURLString = "http://203.0.113.10:9092/mobile/getUseNotesByUsePlace.do";
				service.setEntityParams("scName", selectSchemeId);
				service.setEntityParams("scValue", new Gson().toJson(mapContains));
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				// A non-empty array posts message 4; an empty or null one posts -2, and an
				// exception posts -1 with its own text.
				if (jsonArray != null && jsonArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 4;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "未查询到相关物资";
					uiHandler.sendMessage(sendmsg);
					System.out.println("未查询到相关物资");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "与服务器通讯失败,请重新查询!";
				uiHandler.sendMessage(sendmsg);
				System.out.println("与服务器通讯失败,请重新查询!");
			}
		}
	}

	/** 设置标题栏 */
	private void initTitle() {
		// Title bar with a back control that finishes the page at once, without the confirmation
		// that the cancel button and back key use.
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(R.string.device_scan))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	/** 返回监听 */
	private OnClickListener backOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key asks for confirmation before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog alertDialog = new AlertDialog.Builder(
					SchemeInformationActivity.this)
					.setTitle("放弃检索设备信息")
					.setMessage("是否放弃检索设备信息")
					.setIcon(android.R.drawable.star_on)
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SchemeInformationActivity.this.finish();
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			alertDialog.show();
		}
		// Returns true for every key, so no key event reaches the default handling.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled tree picks change nothing, so that
		// row stays cleared.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case UsePlaceTreeResult:
				// A missing index gives -1; getChildAt(-1) returns null, so the instanceof test
				// fails and nothing is stored.
				int index = data.getIntExtra("index", -1);
				String idStringReturn = data.getStringExtra("id");
				String nameStringReturn = data.getStringExtra("name");
				String valueStringReturn = data.getStringExtra("value");
				String valueEntryNameStringReturn = data
						.getStringExtra("valueEntryName");
				if (ll.getChildAt(index) instanceof LinearLayout) {
					EditText et = (EditText) ((LinearLayout) ll.getChildAt(index))
							.getChildAt(1);
					// The row shows valueEntryName, while the stored value is the returned value
					// extra.
					et.setText(valueEntryNameStringReturn);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", idStringReturn);
					map.put("name", nameStringReturn);
					map.put("value", valueStringReturn);
					mapContains.put(index, map);
				}
				break;
			default:
				break;
			}
		}
	}

	/** 开启等待对话框 */
	private void startProgressDialog() {
		// Created lazily; stopProgressDialog sets it to null, so the first start after each stop
		// builds a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();

	}

	/** 关闭等待对话框 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private CustomProgressDialog progressDialog = null;
}
