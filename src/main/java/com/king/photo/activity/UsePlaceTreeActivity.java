/*
 * Shows a lazily loaded tree of places as a flat, indented list and returns the node the user
 * confirms to the calling activity. onCreate reads the launch extras and starts a worker thread
 * that fetches the root nodes. A main-thread Handler turns each reply into UNITOutlineElement rows
 * in mPdfOutlinesCount, the one list that the adapter draws and the click code edits. Tapping a
 * row shows a confirm dialog and also toggles the row: collapsing removes its descendants, while
 * expanding starts a child request whose reply is inserted directly after the tapped row. Message
 * codes are: 1 for the root array, 2 for children (a string, or null when there are none), and any
 * other value for a toast text.
 */
package com.king.photo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.draremex.service.NetConnectService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import protocol.CheckAddress;
import protocol.UNITOutlineElement;

@SuppressLint("HandlerLeak")
public class UsePlaceTreeActivity extends ListActivity {
	Context context;

	/**
	 * Visible nodes in display order, with each expanded node's children placed right after it.
	 * The adapter wraps this same list object, so edits appear on screen after a notify call.
	 */
	private ArrayList<UNITOutlineElement> mPdfOutlinesCount = new ArrayList<UNITOutlineElement>();
	private TreeViewAdapter treeViewAdapter = null;
	JSONArray jsonReturnArray = new JSONArray();
	public String isLeaf = null;
	/**
	 * Level given to incoming child rows. It is set on expand and recomputed from the position
	 * carried in the reply.
	 */
	public int nextLevel = 0;
	public String parent = "";
	/**
	 * Index of the highlighted row, passed to the adapter; -1 means no row is highlighted.
	 */
	public int selectInteger = -1;

	public ArrayList<CheckAddress> selectCheckAdresses = new ArrayList<CheckAddress>();
	/**
	 * 选择用地的ListView
	 */
	private ListView mListView;

	Handler handler;
	/**
	 * Accumulator that AddAllUNITOutlineElement appends to recursively. It must be cleared before
	 * each collapse, or rows from an earlier collapse would be removed again.
	 */
	ArrayList<UNITOutlineElement> tempArrayList = new ArrayList<UNITOutlineElement>();
	/**
	 * Values from the launching intent: entryValue is sent as treeId for the root request, while
	 * idString and entryName are echoed back unchanged in the result.
	 */
	public String entryValue = "", idString = "", entryName = "";
	Intent intent;
	String[] items;
	boolean[] flags;
	/**
	 * Echoed back in the result; it is -1 when the caller passed no "index" extra.
	 */
	public int index = -1;
	/** 记录展开节点的位置 */
	public int positionRecord;
	/** 树节点的完整路径名称 */
	public String allName = "";

	/**
	 * Created lazily and set to null on dismiss, so the next start after a stop builds a fresh
	 * dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	/** 当前页面Activity创建时调用的方法 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setTheme(R.style.notitle);
		getWindow().getDecorView().setBackgroundColor(
				getResources().getColor(R.color.backgroud_color));

		/** 当前onCreate方法中创建的handler对象，其作用是接收请求树节点数据的线程返回来的数据 */
		handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				// Dismissed before branching, so every reply, including error texts, ends the
				// loading indicator.
				stopProgressDialog();
				if (msg.what == 1) {
					// Root rows start at level 0, collapsed, without a parent and marked as having
					// children. The expand icon therefore shows until a child request comes back
					// empty.
					jsonReturnArray = (JSONArray) msg.obj;
					try {
						for (int i = 0; i < jsonReturnArray.length(); i++) {
							JSONObject mJSONObject = jsonReturnArray
									.getJSONObject(i);
							UNITOutlineElement newPDFOutlineElement = new UNITOutlineElement();
							newPDFOutlineElement.setExpanded(false);
							newPDFOutlineElement.setLevel(0);
							newPDFOutlineElement.setMhasChild(true);
							newPDFOutlineElement.setMhasParent(false);
							newPDFOutlineElement.setAllowSelected(true);
							// Each key is read in its own try, so a missing or mistyped key leaves
							// only that field unset while the other fields are still filled.
							try {
								newPDFOutlineElement.setId(mJSONObject
										.getString("id"));
							} catch (Exception e) {
							}
							try {
								newPDFOutlineElement.setParentId(mJSONObject
										.getString("parentId"));
							} catch (Exception e) {
							}
							try {
								newPDFOutlineElement.setText(mJSONObject
										.getString("text"));
							} catch (Exception e) {
							}
							try {
								newPDFOutlineElement.setNodeName(mJSONObject
										.getString("nodeName"));
							} catch (Exception e) {
							}
							try {
								newPDFOutlineElement.setLeaf(mJSONObject
										.getBoolean("leaf"));
							} catch (Exception e) {
							}
							try {
								newPDFOutlineElement.setDwId(mJSONObject
										.getString("dwId"));
							} catch (Exception e) {
							}
							try {
								// A root's full path name is just its text; children later prefix
								// the parent's path with "-".
								newPDFOutlineElement.setAllName(mJSONObject
										.getString("text"));
							} catch (Exception e) {
							}
							mPdfOutlinesCount.add(newPDFOutlineElement);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The adapter is only built here, so the children branch relies on a root
					// reply having arrived first.
					treeViewAdapter = new TreeViewAdapter(context,
							R.layout.outline, mPdfOutlinesCount);
					setListAdapter(treeViewAdapter);
					mListView = getListView();
					registerForContextMenu(mListView);
					// Scrolls to the last row.
					mListView.setSelection(mListView.getCount() - 1);
					// Long press offers the same confirm dialog as a tap, but only for rows with
					// isAllowSelected, and it never toggles expansion. Returning false reports the
					// press as not handled.
					mListView
							.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, final View view,
										final int position, long id) {
									final int positionIndex = position;
									if (mPdfOutlinesCount.get(position)
											.isAllowSelected()) {
										selectInteger = position;
										treeViewAdapter
												.setSelectItem(selectInteger);
										treeViewAdapter
												.notifyDataSetInvalidated();
										AlertDialog ad = new AlertDialog.Builder(
												context)
												.setTitle("温馨提示")
												.setMessage(
														"是否确定选择\""
																+ mPdfOutlinesCount
																		.get(positionIndex)
																		.getText()
																+ "\"")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// The result carries index, id and name back from
																// the launch intent, plus the chosen node's id as
																// "value" and its dash-joined path as
																// "valueEntryName".
																intent = new Intent();
																intent.putExtra(
																		"index",
																		(index));
																intent.putExtra(
																		"id",
																		idString);
																intent.putExtra(
																		"name",
																		entryName);
																intent.putExtra(
																		"value",
																		mPdfOutlinesCount
																				.get(position)
																				.getId());
																intent.putExtra(
																		"valueEntryName",
																		mPdfOutlinesCount
																				.get(position)
																				.getAllName());
																setResult(
																		RESULT_OK,
																		intent);
																finish();
															}
														})
												.setNegativeButton(
														"取消",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
															}
														}).create();
										ad.show();

									}
									return false;
								}
							});
				} else if (msg.what == 2) {
					// A null obj means the node had no children, so parsing is skipped and the
					// list is only refreshed.
					if (msg.obj != null) {
						String returnString = (String) msg.obj;
						// The thread sends "<json array>&&&&&&<position>". For example,
						// "[{...},{...}]&&&&&&3" yields position 3, and the two children go to
						// indices 4 and 5.
						String positionString = returnString.split("&&&&&&")[1];// 获取当前线程携带的索引信息
						String jsonArrayString = returnString.split("&&&&&&")[0];// 子节点的JSON数组
						try {
							// On a parse failure, the positionRecord and nextLevel set at click
							// time are kept.
							positionRecord = Integer.parseInt(positionString);
							nextLevel = mPdfOutlinesCount.get(positionRecord)
									.getLevel() + 1;
						} catch (Exception e) {
						}
						JSONArray jsonArrayReturn = null;
						try {
							jsonArrayReturn = new JSONArray(jsonArrayString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonArrayReturn != null) {
							try {
								for (int i = 0; i < jsonArrayReturn.length(); i++) 
								{
									JSONObject mJSONObject = jsonArrayReturn.getJSONObject(i);
									UNITOutlineElement newPDFOutlineElement = new UNITOutlineElement();
									newPDFOutlineElement.setExpanded(false);
									newPDFOutlineElement.setLevel(nextLevel);
									newPDFOutlineElement.setMhasChild(true);
									newPDFOutlineElement.setMhasParent(true);
									newPDFOutlineElement.setAllowSelected(true);
									try {
										newPDFOutlineElement.setId(mJSONObject
												.getString("id"));
									} catch (Exception e) {
									}
									try {
										newPDFOutlineElement
												.setParentId(mJSONObject
														.getString("parentId"));
									} catch (Exception e) {
									}
									try {
										newPDFOutlineElement.setText(mJSONObject
												.getString("text"));
									} catch (Exception e) {
									}
									try {
										newPDFOutlineElement
												.setNodeName(mJSONObject
														.getString("nodeName"));
									} catch (Exception e) {
									}
									try {
										newPDFOutlineElement.setLeaf(mJSONObject
												.getBoolean("leaf"));
									} catch (Exception e) {
									}
									try {
										newPDFOutlineElement.setDwId(mJSONObject
												.getString("dwId"));
									} catch (Exception e) {
									}
									try {
										// allName holds the path of the row last expanded. For
										// example, a parent path "A-B" and the child text "C" give
										// "A-B-C".
										newPDFOutlineElement
												.setAllName(allName
														+ "-"
														+ mJSONObject
																.getString("text"));
									} catch (Exception e) {
									}
									// Elements already in the list by equals are skipped. The
									// others are inserted at positionRecord+i+1, so i = 0 lands
									// directly under the parent and server order is kept.
									if (!mPdfOutlinesCount
											.contains(newPDFOutlineElement)) {
										mPdfOutlinesCount.add(positionRecord
												+ i + 1, newPDFOutlineElement);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					// Runs for both branches and scrolls the expanded row into view.
					mListView.setSelection(positionRecord);
					treeViewAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(UsePlaceTreeActivity.this.context,
							(String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Read before initialData, because the root request thread is given entryValue.
		entryValue = getIntent().getStringExtra("entryValue");
		entryName = getIntent().getStringExtra("entryName");
		idString = getIntent().getStringExtra("id");
		index = getIntent().getIntExtra("index", -1);
		initialData();
	}

	/**
	 * 初始化数据的方法：启动线程请求根节点数据，并显示进度框
	 */
	private void initialData() {
		new UsePlaceTreeThread(context, handler, entryValue).start();
		startProgressDialog();
	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position,
			long id) {
		super.onListItemClick(l, v, position, id);
		final int positionIndex = position;
		// setSelectItem followed by notifyDataSetInvalidated redraws the tapped row in red.
		selectInteger = position;
		treeViewAdapter.setSelectItem(selectInteger);
		treeViewAdapter.notifyDataSetInvalidated();
		// show() does not block, so the expand or collapse below runs at once, whichever button is
		// later pressed.
		AlertDialog ad = new AlertDialog.Builder(
				UsePlaceTreeActivity.this.context)
				.setTitle("温馨提示")
				.setMessage(
						"是否确定选择\""
								+ mPdfOutlinesCount.get(positionIndex).getText()
								+ "\"")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								intent = new Intent();
								intent.putExtra("index", (index));
								intent.putExtra("id", idString);
								intent.putExtra("name", entryName);
								intent.putExtra("value",
										mPdfOutlinesCount.get(position).getId());
								intent.putExtra("valueEntryName",
										mPdfOutlinesCount.get(position)
												.getAllName());
								setResult(RESULT_OK, intent);
								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		ad.show();
		// Collapse: clear the accumulator, gather every descendant below this row recursively,
		// then drop them from the visible list.
		if (mPdfOutlinesCount.get(position).isExpanded()) {
			mPdfOutlinesCount.get(position).setExpanded(false);
			UNITOutlineElement mNeedRemoveUNITOutlineElement = mPdfOutlinesCount
					.get(position);
			tempArrayList.clear();
			ArrayList<UNITOutlineElement> supArrayList = new ArrayList<UNITOutlineElement>();
			supArrayList = AddAllUNITOutlineElement(
					mNeedRemoveUNITOutlineElement, position);
			mPdfOutlinesCount.removeAll(supArrayList);
			treeViewAdapter.notifyDataSetChanged();
		} else {
			// Expand: store the child level, the row position and its path for the reply handler,
			// then fetch children by this node's id with the position attached.
			mPdfOutlinesCount.get(position).setExpanded(true);
			int level = mPdfOutlinesCount.get(position).getLevel();
			nextLevel = level + 1;
			positionRecord = position;
			allName = mPdfOutlinesCount.get(position).getAllName();
			new GetChildrenUsePlaceTreeThread(context, positionRecord,
					handler, mPdfOutlinesCount.get(position).getId()).start();
			startProgressDialog();
		}
	}

	/** 按返回键时关闭当前页面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the first back press and ignores auto-repeats; every key, back included,
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	/**
	 * Scans rows after positon, adding each whose parentId equals ue's id and recursing into it to
	 * collect its own children. For example, with A at 0, its child B at 1 and B's child C at 2, a
	 * call on A adds B and then C. It appends to the shared tempArrayList and returns that same
	 * list.
	 */
	public ArrayList<UNITOutlineElement> AddAllUNITOutlineElement(
			UNITOutlineElement ue, int positon) {
		// This local index hides the activity's index field inside the loop.
		for (int index = positon + 1; index < mPdfOutlinesCount.size(); index++) {
			if (ue.getId()
					.equals(mPdfOutlinesCount.get(index).getParentId())) {
				tempArrayList.add(mPdfOutlinesCount.get(index));
				AddAllUNITOutlineElement(mPdfOutlinesCount.get(index), index);
			}
		}
		return tempArrayList;
	}

	/**
	 * 适配器类，继承ArrayAdapter, 树结构中的适配器
	 */
	private class TreeViewAdapter extends ArrayAdapter {
		private LayoutInflater mInflater;// 设置布局 动态加载布局
		private List<UNITOutlineElement> mfilelist;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		private int selectItem = -1;

		public TreeViewAdapter(Context context, int textViewResourceId,
				List<UNITOutlineElement> objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
			// Both icons are decoded once per adapter and shared by all rows.
			mIconCollapse = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.outline_list_collapse);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.outline_list_expand);
		}

		@Override
		public int getCount() {// 父类方法 返回Count
			return mfilelist.size();
		}

		@Override
		public Object getItem(int position) {// 父类方法 获得Item
			return mfilelist.get(position);
		}

		@Override
		public long getItemId(int position) {// 父类方法
			// The item id is simply the row position.
			return position;
		}

		@SuppressLint("ViewHolder")
		class ViewHolder {
			TextView text;
			ImageView icon;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {// 选择ListView每个Item要加载的View
			ViewHolder holder;
			// A new row is inflated on every call and convertView is ignored, so the holder tag is
			// never read back.
			convertView = mInflater.inflate(R.layout.outline, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
			int mLevel = mfilelist.get(position).getLevel();
			// Indentation grows with depth: the left padding is (level+1)*25, so level 2 gives 75.
			holder.icon.setPadding((mLevel + 1) * 25,
					holder.icon.getPaddingTop(), 0,
					holder.icon.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getText());
			// A collapsed icon is used for an unexpanded node with children, an expand icon for an
			// expanded one, and an invisible icon for a node the child request found empty.
			if (mfilelist.get(position).isMhasChild()
					&& !mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(position).isMhasChild()
					&& mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if (!mfilelist.get(position).isMhasChild()) {
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			// With selectItem at -1 no row is red; otherwise only the matching position is.
			if (selectItem > -1) {
				if (Integer.valueOf(position).equals(selectItem)) {
					convertView.setBackgroundColor(Color.RED);
				} else {
					convertView.setBackgroundColor(getResources().getColor(
							R.color.backgroud_color));
				}
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.backgroud_color));
			}
			return convertView;
		}

		/**
		 * Takes effect only after a later notify call redraws the rows.
		 */
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	}

	/**
	 * 请求根节点数据,初始化UNITOutline树的线程
	 */
	class UsePlaceTreeThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String treeId;

		/**
		 * 构造方法
		 */
		public UsePlaceTreeThread(Context content, Handler handler, String id) {
			this.ctxContext = content;
			this.uiHandler = handler;
			this.treeId = id;
		}

		/** 线程执行的run方法 */
		public void run() {
			try {
				NetConnectService instance = new NetConnectService();
				instance.setEntityParams("treeId", treeId);
				String queryURLString = "http://203.0.113.10:9092/mobile/getAsyUsePlaceTree.do";
				instance.connect(queryURLString);
				instance.parse();
				JSONArray jsonArray = instance.getJSONArray();
				// A non-null empty array is still sent as what 1 and produces no rows.
				if (jsonArray != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = jsonArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未查询到配置信息";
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
	 * 请求某节点的子节点数据的线程
	 */
	class GetChildrenUsePlaceTreeThread extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String id;
		public int index = -1;

		/**
		 * 构造方法
		 */
		public GetChildrenUsePlaceTreeThread(Context content, int position,
				Handler handler, String ID) {
			this.ctxContext = content;
			this.index = position;
			this.uiHandler = handler;
			this.id = ID;
		}

		/** 线程执行的run方法 */
		public void run() {
			try {
				// 与服务通信
				NetConnectService instance = new NetConnectService();
				instance.setEntityParams("rootId", id);
				String queryURLString = "http://203.0.113.10:9092/mobile/getAsyUsePlaceTree.do";
				instance.connect(queryURLString);
				instance.parse();
				JSONArray jsonArray = instance.getJSONArray();
				if (jsonArray != null && jsonArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					// String concatenation serialises the array with toString; the handler parses
					// it back and splits off the position.
					sendmsg.obj = jsonArray + "&&&&&&" + index;
					uiHandler.sendMessage(sendmsg);
				} else {
					// For an empty reply, the stored node is flagged collapsed and childless, so
					// the next redraw hides its icon; the message carries null obj.
					UNITOutlineElement newPDFOutlineElement = mPdfOutlinesCount
							.get(index);
					newPDFOutlineElement.setExpanded(false);
					newPDFOutlineElement.setMhasChild(false);
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = null;
					uiHandler.sendMessage(sendmsg);
					mPdfOutlinesCount.set(index, newPDFOutlineElement);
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
	 * Reuses a dialog that is still showing, so overlapping requests share one dialog and the
	 * first reply dismisses it.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	// 关闭ProgressDialog对话框的方法
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
