/*
 * Shows a tree of check items fetched from a server as one flat, indented list, lets the user pick
 * items, and hands the picks back through a shared static list. A background thread loads the top
 * levels and posts them to the UI handler with what=1. Tapping a collapsed node starts another
 * thread that fetches its children and posts them with what=2, so they are inserted right below
 * the tapped row; tapping an expanded node removes its descendant rows. Rows live in
 * mPdfOutlinesCount in display order and are linked by id and parentId strings, and the adapter
 * renders that same list. Confirming the summary dialog copies the checked picks to
 * CheckAddressSelect.checkItemList and finishes with RESULT_OK.
 */
package com.gx.select;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.CheckAddressSelect;
import com.widget.util.USERInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：检查项目选择树
 */
@SuppressLint("HandlerLeak")
public class CheckItemListActivity extends ListActivity {

	/**
	 * The activity itself, used as the context for dialogs, the adapter and the loader threads.
	 */
	Context context;

	private ListView mListView; // 目录列表视图

	/**
	 * Rows in display order: each child sits directly after its parent, one level deeper. The
	 * adapter holds this same list instance, so edits made here show after notifyDataSetChanged.
	 */
	private ArrayList<CHECKUNITOutlineElement> mPdfOutlinesCount = new ArrayList<CHECKUNITOutlineElement>(); // 用来填充treeview的数据集合
	private TreeViewAdapter treeViewAdapter = null; // 适配器
	/**
	 * Replaced by the array carried in each what=1 message.
	 */
	JSONArray jsonReturnArray = new JSONArray(); // 保留加载的列表数据
	
	
	public String isLeaf = null;
	/**
	 * nextLevel, positionRecord, parentId and allUnitName are scratch state shared between the tap
	 * handler and the message handler. They are set when a child fetch starts and read when its
	 * what=2 reply arrives.
	 */
	public int nextLevel = 0;
	public String parent = "";
	/**
	 * Top-level rows get this random value as their parent id, and no row carries it as its own
	 * id.
	 */
	public String parentId = UUID.randomUUID().toString();
	/**
	 * Positions of tapped selectable rows. The adapter receives this same list object and uses it
	 * for red highlighting.
	 */
	public ArrayList<Integer> selectInteger = new ArrayList<Integer>();
	public int positionRecord;
	public String allUnitName;
	
	/**
	 * Items the user confirmed adding, kept unique by full name.
	 */
	public ArrayList<CheckItem> selectCheckAdresses = new ArrayList<CheckItem>();	
	/**
	 * Accumulator for AddAllCHECKUNITOutlineElement. It must be cleared before each top-level
	 * call, because the recursion only ever adds to it.
	 */
	ArrayList<CHECKUNITOutlineElement> tempArrayList = new ArrayList<CHECKUNITOutlineElement>();
	/**
	 * flags and items are parallel arrays for the multi-choice dialog; index k matches
	 * selectCheckAdresses.get(k).
	 */
	boolean flags[];
	String items[];
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.notitle);
		context = CheckItemListActivity.this;
		this.getWindow().getDecorView()
				.setBackgroundColor(getResources().getColor(R.color.backgroud_color));
		// Runs on the main thread. Every message first closes the progress dialog, then what=1
		// builds the initial rows, what=2 inserts fetched children, and anything else is shown as
		// a toast.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == 1) // 主页面赋值
				{
					// Each top object becomes a level-0 row. If it carries a "children" array,
					// those children are inserted right after it at level 1, and the parent is
					// shown expanded and locked against collapsing.
					jsonReturnArray = (JSONArray) msg.obj;
					try {
						for (int i = 0; i < jsonReturnArray.length(); i++) {
							JSONObject jsonObject = jsonReturnArray
									.getJSONObject(i);
							CHECKUNITOutlineElement newPDFOutlineElement = new CHECKUNITOutlineElement();
							newPDFOutlineElement.setExpanded(false);
							newPDFOutlineElement.setLevel(0);
							newPDFOutlineElement.setMhasChild(true);
							newPDFOutlineElement.setMhasParent(false);
							newPDFOutlineElement.setOutlineTitle(jsonObject
									.getString("text"));
							newPDFOutlineElement.setParentId(parentId);
							newPDFOutlineElement.setAllowExpandCollapse(true);
							// Optional field: getString throws JSONException when the key is
							// missing, the empty catch swallows it, and the row keeps its default
							// value.
							try {
								newPDFOutlineElement.setUnitType(jsonObject.getString("unitType"));
							} catch (Exception e) {
							}
							newPDFOutlineElement.setId(UUID.randomUUID().toString());
							try {
								newPDFOutlineElement.setType(jsonObject.getString("type"));
							} catch (Exception e) {
							}
							try {
								newPDFOutlineElement.setDataType(jsonObject.getString("dataType"));
							} catch (Exception e) {
							}
							try {
								newPDFOutlineElement.setCurrentType(jsonObject.getString("currentType"));
							} catch (Exception e) {
							}
							try {
								newPDFOutlineElement.setCheckItemConfigId(jsonObject.getString("checkItemConfigId"));
							} catch (Exception e) {
							}
							try {
								newPDFOutlineElement.setHierarchy(jsonObject.getString("hierarchy"));
							} catch (Exception e) {
							}
							try {
								newPDFOutlineElement.setProfessionType(jsonObject.getString("professionType"));
							} catch (Exception e) {
							}
							try {
								newPDFOutlineElement.setUnitId(jsonObject.getString("unitId"));
							} catch (Exception e) {
							}
							// Only hierarchy "2" and "3" rows can be picked. "3" rows are also
							// marked childless below, which hides their icon.
							try {
								if ("3".equals(newPDFOutlineElement.getHierarchy())
										|| "2".equals(newPDFOutlineElement.getHierarchy())) {
									newPDFOutlineElement.setAllowSelected(true);
								} else {
									newPDFOutlineElement.setAllowSelected(false);
								}
							} catch (Exception e) {
								newPDFOutlineElement.setAllowSelected(false);
							}
							try {
								if ("3".equals(newPDFOutlineElement.getHierarchy()))
									newPDFOutlineElement.setMhasChild(false);
							} catch (Exception e) {
							}
							// For top rows the full name is just their own text; deeper fetched
							// rows get a dash-joined path instead.
							newPDFOutlineElement.setAllUnitName(jsonObject.getString("text"));
							mPdfOutlinesCount.add(newPDFOutlineElement);
							try {
								// getJSONArray throws when there is no "children" key. Control
								// then jumps to the empty catch, so the row stays collapsed and
								// expandable.
								JSONArray childrenToArray = jsonObject
										.getJSONArray("children");
								newPDFOutlineElement.setExpanded(true);
								newPDFOutlineElement.setAllowExpandCollapse(false);
								for (int j = 0; j < childrenToArray.length(); j++) {
									nextLevel = newPDFOutlineElement.getLevel() + 1;
									// This always resolves to the parent's index. Example: the
									// parent is added at index 4, so size is 5. For j=0: 5-1-0=4,
									// insert at 5. Size is now 6, so for j=1: 6-1-1=4, insert at
									// 6. The children therefore appear in order under the parent.
									positionRecord = mPdfOutlinesCount.size() - 1 - j;
									// Children link to the freshly generated id of their parent
									// row.
									parentId = newPDFOutlineElement.getId();
									JSONObject jsObject = childrenToArray
											.getJSONObject(j);
									CHECKUNITOutlineElement addChildrenItem = new CHECKUNITOutlineElement();
									addChildrenItem.setExpanded(false);
									addChildrenItem.setLevel(nextLevel);
									addChildrenItem.setMhasChild(true);
									addChildrenItem.setMhasParent(false);
									addChildrenItem.setOutlineTitle(jsObject.getString("text"));
									addChildrenItem.setParentId(parentId);
									try {
										addChildrenItem.setUnitType(jsObject.getString("unitType"));
									} catch (Exception e) {
									}
									addChildrenItem.setId(UUID.randomUUID().toString());
									try {
										addChildrenItem.setType(jsObject.getString("type"));
									} catch (Exception e) {
									}
									try {
										addChildrenItem.setDataType(jsObject.getString("dataType"));
									} catch (Exception e) {
									}
									try {
										addChildrenItem.setCurrentType(jsObject.getString("currentType"));
									} catch (Exception e) {
									}
									try {
										addChildrenItem.setCheckItemConfigId(jsObject.getString("checkItemConfigId"));
									} catch (Exception e) {
									}
									try {
										addChildrenItem.setHierarchy(jsObject.getString("hierarchy"));
									} catch (Exception e) {
									}
									try {
										addChildrenItem.setProfessionType(jsObject.getString("professionType"));
									} catch (Exception e) {
									}
									try {
										addChildrenItem.setUnitId(jsObject.getString("unitId"));
									} catch (Exception e) {
									}
									try {
										if ("3".equals(addChildrenItem.getHierarchy()) 
												|| "2".equals(addChildrenItem.getHierarchy())) {
											addChildrenItem.setAllowSelected(true);
										} else {
											addChildrenItem.setAllowSelected(false);
										}
									} catch (Exception e) {
										addChildrenItem.setAllowSelected(false);
									}
									try {
										if ("3".equals(addChildrenItem.getHierarchy()))
											addChildrenItem.setMhasChild(false);
									} catch (Exception e) {
									}
									addChildrenItem.setAllUnitName(jsObject.getString("text"));
									mPdfOutlinesCount.add(positionRecord + j + 1, addChildrenItem);
								}
							} catch (Exception e) {
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The adapter is built only after all rows exist and wraps mPdfOutlinesCount
					// itself, not a copy made here.
					treeViewAdapter = new TreeViewAdapter(context,
							R.layout.outline, mPdfOutlinesCount);
					setListAdapter(treeViewAdapter);
					mListView = getListView();
					registerForContextMenu(mListView);
					// Scrolls the list to its last row.
					mListView.setSelection(mListView.getCount() - 1);
				} else if (msg.what == 2) {
					// obj is null when the fetch found no children. In that case the thread has
					// already marked the row childless, so only a refresh is needed.
					if (msg.obj != null) {
						String returnString = (String) msg.obj;
						// The payload is "<array JSON><separator><row index>". Splitting on the
						// separator gives the JSON at index 0 and the position at index 1.
						String positionString = returnString.split("&&&&&&")[1];
						String jsonArrayString = returnString.split("&&&&&&")[0];
						try {
							// Level and parent id are recomputed from the row at the posted index,
							// overriding the values set at tap time. On failure the previous
							// values stay.
							positionRecord = Integer.parseInt(positionString);
							nextLevel = mPdfOutlinesCount.get(positionRecord).getLevel() + 1;
							parentId = mPdfOutlinesCount.get(positionRecord).getId();
						} catch (Exception e1) {
						}
						JSONArray array = null;
						try {
							array = new JSONArray(jsonArrayString);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (array != null) {
							try {
								for (int j = 0; j < array.length(); j++) {
									JSONObject jsonObject = array.getJSONObject(j);
									CHECKUNITOutlineElement addChildrenItem = new CHECKUNITOutlineElement();
									addChildrenItem.setExpanded(false);
									addChildrenItem.setLevel(nextLevel);
									addChildrenItem.setMhasChild(true);
									// Rows fetched on demand are marked as having a parent and may
									// be expanded or collapsed later.
									addChildrenItem.setMhasParent(true);
									addChildrenItem.setOutlineTitle(jsonObject.getString("text"));
									addChildrenItem.setParentId(parentId);
									addChildrenItem.setId(UUID.randomUUID().toString());
									addChildrenItem.setAllowExpandCollapse(true);
									try {
										addChildrenItem.setCurrentType(jsonObject.getString("currentType"));
									} catch (Exception e) {
									}
									try {
										addChildrenItem.setCheckItemConfigId(jsonObject.getString("checkItemConfigId"));
									} catch (Exception e) {
									}
									try {
										addChildrenItem.setHierarchy(jsonObject.getString("hierarchy"));
									} catch (Exception e) {
									}
									try {
										addChildrenItem.setUnitId(jsonObject.getString("unitId"));
									} catch (Exception e) {
									}
									try {
										addChildrenItem.setUnitType(jsonObject.getString("unitType"));
									} catch (Exception e) {
									}
									try {
										addChildrenItem.setType(jsonObject.getString("type"));
									} catch (Exception e) {
									}
									try {
										addChildrenItem.setDataType(jsonObject.getString("dataType"));
									} catch (Exception e) {
									}
									try {
										addChildrenItem.setProfessionType(jsonObject.getString("professionType"));
									} catch (Exception e) {
									}
									try {
										if ("3".equals(addChildrenItem.getHierarchy())
												|| "2".equals(addChildrenItem.getHierarchy())) {
											addChildrenItem.setAllowSelected(true);
										} else {
											addChildrenItem.setAllowSelected(false);
										}
									} catch (Exception e) {
										addChildrenItem.setAllowSelected(false);
									}
									try {
										if ("3".equals(addChildrenItem.getHierarchy()))
											addChildrenItem.setMhasChild(false);
									} catch (Exception e) {
									}
									// The full name is the parent's full name, plus "-", plus this
									// row's text. Example: parent "A" and child "B" give "A-B",
									// and a grandchild "C" gives "A-B-C".
									String allUnitNameString = allUnitName + jsonObject.getString("text");
									addChildrenItem.setAllUnitName(allUnitNameString);
									// A row is skipped when the list already holds an element
									// equal to it by CHECKUNITOutlineElement.equals.
									if (!mPdfOutlinesCount.contains(addChildrenItem)) {
										// Inserting at positionRecord+j+1 keeps the fetched order
										// directly under the parent. Example: with the parent at
										// 4, three children land at 5, 6 and 7.
										mPdfOutlinesCount.add(positionRecord + j
												+ 1, addChildrenItem);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					// Scrolls back to the tapped parent. treeViewAdapter exists here because a
					// what=2 reply only follows a tap on the already built list.
					mListView.setSelection(positionRecord);
					treeViewAdapter.notifyDataSetChanged();
				} else {
					// The threads post what=-1 with a message string for empty results and network
					// errors.
					Toast.makeText(context, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
			}

		};
		// Called last so the handler already exists when the loader thread posts to it.
		initialData();

	}

	Handler handler;// 定义异步接收消息的handler

	// 初始化数据
	private void initialData() {
		// The dialog is shown synchronously right after start. The handler's stop call is queued
		// on this same main thread, so it cannot run before the dialog appears.
		new GetCheckItemListThread(context, handler).start();
		startProgressDialog();

	}

	// ListView中某项被选中后的逻辑
	@Override
	protected void onListItemClick(ListView l, View v, final int position,
			long id) {

		super.onListItemClick(l, v, position, id);
		// Only hierarchy "2" or "3" rows ask to be added. Whether or not a row is selectable, the
		// expand/collapse logic below still runs for the same tap.
		if (mPdfOutlinesCount.get(position).isAllowSelected()) {
			// The position is highlighted as soon as it is tapped, even if the user later cancels
			// the dialog.
			selectInteger.add(position);
			treeViewAdapter.setSelectItem(selectInteger);
			treeViewAdapter.notifyDataSetInvalidated();
			AlertDialog dio = new AlertDialog.Builder(context)
					.setTitle("检查项目添加提示")
					.setMessage("是否确定添加\"" + mPdfOutlinesCount.get(position).getOutlineTitle() + "\"检查项目")
					.setPositiveButton("添加", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Built when the user confirms, from the row at position at that
							// moment.
							CheckItem selectedCheckItem = new CheckItem();
							selectedCheckItem.setCheckItemAllName(mPdfOutlinesCount.get(position).getAllUnitName());
							selectedCheckItem.setCheckItemConfigId(mPdfOutlinesCount.get(position).getCheckItemConfigId());
							// Duplicate check by full name: the loop breaks on a match, so k
							// reaching size means there was none. Example: with two stored items
							// and no match, k ends at 2 and the item is added.
							if (selectCheckAdresses.size() > 0) {
								int k = 0;
								for (k = 0; k < selectCheckAdresses.size(); k++) {
									if (selectCheckAdresses.get(k).getCheckItemAllName().equals(selectedCheckItem.getCheckItemAllName())) {
										break;
									}
								}
								if (k == selectCheckAdresses.size()) {
									selectCheckAdresses.add(selectedCheckItem);
								}
							} else {
								selectCheckAdresses.add(selectedCheckItem);
							}
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setNeutralButton("查看已选项目", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Every picked item starts checked, so it is kept unless the user
							// unticks it.
							flags = new boolean[selectCheckAdresses.size()];
							items = new String[selectCheckAdresses.size()];
							for (int k = 0; k < selectCheckAdresses.size(); k++) {
								flags[k] = true;
								items[k] = selectCheckAdresses.get(k).getCheckItemAllName();
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("已选择检查项目");
							builder.setMultiChoiceItems(items, flags,
									new DialogInterface.OnMultiChoiceClickListener() {
										public void onClick(DialogInterface dialog, int which, boolean isChecked) {
											// Keeps flags in step with the checkboxes, by the same
											// index as selectCheckAdresses.
											flags[which] = isChecked;
										}
									});
							builder.setPositiveButton("完成添加", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									for (int k = 0; k < flags.length; k++) {
										if (flags[k]) {
											// Appends to the shared static list. The result intent
											// carries no extras, so the caller has to read that
											// list.
											CheckAddressSelect.checkItemList.add(selectCheckAdresses.get(k));
										}
									}
									intent = new Intent();
									CheckItemListActivity.this.setResult(RESULT_OK, intent); // 保存数据
									finish();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							Dialog selectedDialog = builder.create();
							selectedDialog.show();
						}
					}).create();
			dio.show();
		}
		// Collapsing removes every descendant row. Rows that arrived expanded with their children
		// at load time disallow collapsing, so they match neither branch and the tap does nothing.
		if (mPdfOutlinesCount.get(position).isExpanded() && mPdfOutlinesCount.get(position).isAllowExpandCollapse()) {
			mPdfOutlinesCount.get(position).setExpanded(false);
			CHECKUNITOutlineElement ue = mPdfOutlinesCount.get(position);
			// The accumulator must start empty, or rows from an earlier collapse would be removed
			// too.
			tempArrayList.clear();
			ArrayList<CHECKUNITOutlineElement> nextAllItem = new ArrayList<CHECKUNITOutlineElement>();
			nextAllItem = AddAllCHECKUNITOutlineElement(ue, position);
			mPdfOutlinesCount.removeAll(nextAllItem); // 移除掉相关子节点
			treeViewAdapter.notifyDataSetChanged();
		} else if (!mPdfOutlinesCount.get(position).isExpanded()
				|| mPdfOutlinesCount.get(position).isAllowExpandCollapse()) {
			// Reached for any collapsed row, including rows already marked childless. Each such
			// tap issues a new fetch.
			mPdfOutlinesCount.get(position).setExpanded(true); // 修改图标
			nextLevel = mPdfOutlinesCount.get(position).getLevel() + 1;
			positionRecord = position;
			// The trailing dash becomes the separator before each child's own text in the what=2
			// handling.
			allUnitName = mPdfOutlinesCount.get(position).getAllUnitName() + "-";
			parentId = mPdfOutlinesCount.get(position).getId();
			// The thread carries the row position, and the reply inserts children after that same
			// position.
			new GetChildrenItemTreeThread(context, positionRecord, handler).start();
			startProgressDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pressing back, but not a key repeat, shows the selection summary with the same confirm
		// logic as the neutral button above.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			flags = new boolean[selectCheckAdresses.size()];
			items = new String[selectCheckAdresses.size()];
			for (int k = 0; k < selectCheckAdresses.size(); k++) {
				flags[k] = true;
				items[k] = selectCheckAdresses.get(k).getCheckItemAllName();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("已选择检查项目");
			builder.setMultiChoiceItems(items,
							flags, new DialogInterface.OnMultiChoiceClickListener() {
								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {
									flags[which] = isChecked;
								}
							});
			builder.setPositiveButton("完成添加",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface di, int ii) {
									for (int k = 0; k < flags.length; k++) {
										if (flags[k]) {
											CheckAddressSelect.checkItemList.add(selectCheckAdresses.get(k));
										}
									}
									intent = new Intent();
									CheckItemListActivity.this.setResult(RESULT_OK, intent); // 保存数据
									finish();
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setNeutralButton("退出", new DialogInterface.OnClickListener() {
						// Closes without copying any selection and without calling setResult.
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			Dialog selectedDialog = builder.create();
			selectedDialog.show();
		}
		return false;
	}

	
	/**
	 * Collects all descendants of ue. It scans the rows after position for ones whose parentId
	 * equals ue's id, adds each match, then recurses from that child's index, so grandchildren are
	 * gathered too. Results pile up in the shared tempArrayList, and that same list is returned.
	 * Example: a parent at 2, children at 3 and 4, and a grandchild of 4 at 5 yield 3, 4, 5.
	 */
	public ArrayList<CHECKUNITOutlineElement> AddAllCHECKUNITOutlineElement(CHECKUNITOutlineElement ue, int position) {

		for (int i = (position + 1); i < mPdfOutlinesCount.size(); i++) {
			if (ue.getId().equals(mPdfOutlinesCount.get(i).getParentId())) {
				tempArrayList.add(mPdfOutlinesCount.get(i));
				AddAllCHECKUNITOutlineElement(mPdfOutlinesCount.get(i), i);
			}
		}
		return tempArrayList; 
	}

	/**
	 * 显示进度框
	 */
	private CustomProgressDialog progressDialog = null;

	private void startProgressDialog() {
		// Created lazily. stopProgressDialog nulls the field, so every load gets a fresh dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(CheckItemListActivity.this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 关闭进度框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 加载检查项目树数据
	 */
	class GetCheckItemListThread extends Thread {

		public Context ctxContext;
		public Handler uiHandler;

		public GetCheckItemListThread(Context content, Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		@Override
		public void run() {
			// Posts what=1 with the array on success, and what=-1 with a message when the array is
			// null or any exception occurs.
			try {
				NetConnectService nc = new NetConnectService();
				// Request parameters come from the static USERInfo fields.
				nc.setEntityParams("unitType", String.valueOf(USERInfo.unitType));	// 單位類型或ID
				nc.setEntityParams("professionType", String.valueOf(USERInfo.professionType)); //专业类型
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getCheckItemList.do?verifyCode=YOUR_VERIFY_CODE";
				// connect, parse and getJSONArray are called in this order; the array is read only
				// after parsing.
				nc.connect(queryURLString);
				nc.parse();
				JSONArray array = nc.getJSONArray();
				if(array!=null){
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = array;
					uiHandler.sendMessage(sendmsg);
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到参数";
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

	/**
	 * 加载检查项目树子节点的数据
	 */
	class GetChildrenItemTreeThread extends Thread {

		public Context ctxContext;
		public Handler uiHandler;
		/**
		 * The tapped row's position, read from mPdfOutlinesCount on this background thread.
		 */
		public int index;

		public GetChildrenItemTreeThread(Context content, int index,
				Handler handler) {
			ctxContext = content;
			this.index = index;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService nc = new NetConnectService();
				nc.setEntityParams("unitType", String.valueOf(USERInfo.unitType));	// 單位類型或ID
				nc.setEntityParams("professionType", String.valueOf(USERInfo.professionType)); //专业类型
				// Each node-specific parameter is sent only when the row's value is not the empty
				// string.
				if(!"".equals(mPdfOutlinesCount.get(index).getCurrentType())){
					nc.setEntityParams("currentType", mPdfOutlinesCount.get(index).getCurrentType()); //当前节点类型
				}
				if(!"".equals(mPdfOutlinesCount.get(index).getProfessionType())){
					nc.setEntityParams("professionType1", mPdfOutlinesCount.get(index).getProfessionType()); //当前节点专业类型
				}
				if(!"".equals(mPdfOutlinesCount.get(index).getCheckItemConfigId())){
					nc.setEntityParams("parentId", mPdfOutlinesCount.get(index).getCheckItemConfigId()); //父节点ID
				}
				// The unit id is added only when expanding a hierarchy "2" row.
				if("2".equals(mPdfOutlinesCount.get(index).getHierarchy())){
					nc.setEntityParams("unitId", String.valueOf(USERInfo.unitId)); //单位ID
				}
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getCheckItemList.do?verifyCode=YOUR_VERIFY_CODE";
				nc.connect(queryURLString);
				nc.parse();
				JSONArray array = nc.getJSONArray();
				// A null or empty array counts as "no children".
				if(array!=null&&array.length()>0){
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					// The array is turned into text through string concatenation and joined with
					// the index; the handler's what=2 branch splits them apart again.
					sendmsg.obj = array + "&&&&&&" + index;
					uiHandler.sendMessage(sendmsg);
				}else{
					// With no children, the row is marked collapsed and childless, so after the
					// refresh its icon is hidden. The null obj tells the handler to insert
					// nothing.
					CHECKUNITOutlineElement item = mPdfOutlinesCount.get(index);
					item.setExpanded(false);
					item.setMhasChild(false);
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = null;
					uiHandler.sendMessage(sendmsg);
					// Puts back the same object that was just changed, so the list's contents and
					// order stay the same.
					mPdfOutlinesCount.set(index, item);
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

	/**
	 * TreeView适配器自定义类
	 */
	private class TreeViewAdapter extends ArrayAdapter {
		/**
		 * The same list as the activity's mPdfOutlinesCount, so changes there appear after a
		 * notify.
		 */
		private List<CHECKUNITOutlineElement> mfilelist;
		private LayoutInflater mInflater;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;

		/**
		 * Row positions to paint red; setSelectItem replaces this list with the activity's own.
		 */
		private ArrayList<Integer> selectItem = new ArrayList<Integer>();

		public TreeViewAdapter(Context ctx, int textViewResourceId, List<CHECKUNITOutlineElement> objects) {
			super(ctx, textViewResourceId, objects);
			mInflater = LayoutInflater.from(ctx);
			mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.outline_list_collapse);
			mIconExpand = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.outline_list_expand);
		}

		@Override
		public int getCount() {

			return mfilelist.size();
		}

		@Override
		public Object getItem(int position) {
			return mfilelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; the passed convertView is never reused.
			convertView = mInflater.inflate(R.layout.outline, null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
			int level = mfilelist.get(position).getLevel();
			// Indentation is 25 px per level plus one. Example: level 0 gets 25 and level 2 gets
			// 75.
			holder.icon.setPadding(25 * (level + 1), holder.icon.getPaddingTop(), 0,
					holder.icon.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getOutlineTitle());
			// Closed parents show the collapse icon and open parents the expand icon. Childless
			// rows keep an invisible icon, so their text stays aligned.
			if (mfilelist.get(position).isMhasChild()&& !mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(position).isMhasChild() && mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if (!mfilelist.get(position).isMhasChild()) {
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			if (selectItem.size() > 0) {
				for (int i = 0; i < selectItem.size(); i++) {
					if (Integer.valueOf(position).equals(selectItem.get(i))) {
						convertView.setBackgroundColor(Color.RED);
					} else {
						convertView.setBackgroundColor(getResources().getColor(R.color.backgroud_color));
					}
				}
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.backgroud_color));
			}
			return convertView;
		}

		/**
		 * Stores the reference rather than a copy, so later additions to the activity's list show
		 * on the next redraw.
		 */
		public void setSelectItem(ArrayList<Integer> selectItem) {
			this.selectItem = selectItem;

		}

		class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}
		
}
