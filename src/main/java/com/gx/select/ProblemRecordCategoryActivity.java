/*
 * Shows a lazily loaded tree of problem categories as a flat list and returns the leaf the user
 * confirms to the calling activity. onCreate reads the profession type and category type from the
 * intent, then a background thread fetches the top-level categories and posts them to a
 * main-thread Handler, which turns each JSON object into a level-0 element in mPdfOutlinesCount
 * and binds that list through TreeViewAdapter. Tapping a collapsed branch stores its position,
 * level and joined name in shared fields and fetches its children on another thread; the Handler
 * then inserts them right after that parent. Tapping an expanded branch removes all its visible
 * descendants, and tapping a leaf asks for confirmation before finishing with the category title,
 * id and full name as the result.
 */
package com.gx.select;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams", "ViewHolder" })
public class ProblemRecordCategoryActivity extends ListActivity {
	Context context;

	// Holds the tree in display order: each expanded node is directly followed by its loaded
	// descendants, depth first. The same list object backs the adapter, so changes to it show
	// after a notify call.
	private ArrayList<ProblemCategoryElement> mPdfOutlinesCount = new ArrayList<ProblemCategoryElement>();// 存放目录元素的列表
	private TreeViewAdapter treeViewAdapter = null;// 定义目录树形视图的Adapter
	JSONArray jsonReturnArray = new JSONArray();// 服务器返回的问题分类
	// Holds the "leaf" flag of the JSON object parsed last; 1 means the category has no children.
	public int isLeaf = 0;
	// nextLevel, parent position and allName describe one pending expansion; they are set when a
	// branch is tapped and read again when its children arrive.
	public int nextLevel = 0;
	public String parent = "";
	String selectProfessionType = "";
	// Defaults to 1 when the intent carries no "type" extra.
	int problem_type = 1;

	// 点击某组节点，则把当前添加下面添加的子节点都放到这个集合中
	ArrayList<ProblemCategoryElement> tempArrayList = new ArrayList<ProblemCategoryElement>();

	Handler handler;

	// 当前点击的节点名称
	public String allName;
	// 当前点击节点在列表中的位置
	public int positionRecord;

	private CustomProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.notitle);
		this.context = this;
		this.getWindow().getDecorView()
				.setBackgroundColor(this.getResources().getColor(R.color.backgroud_color));
		selectProfessionType = getIntent().getStringExtra("selectProfessionType");
		problem_type = getIntent().getIntExtra("type", 1);
		// Created on the main thread, so messages from the worker threads run here on the UI
		// thread: what 1 carries the root array, what 2 carries a child array or null, and any
		// other value carries a message string to toast.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every reply, whether data or error, dismisses the loading dialog first.
				stopProgressDialog();
				if (msg.what == 1) {
					jsonReturnArray = (JSONArray) msg.obj;
					try {
						for (int i = 0; i < jsonReturnArray.length(); i++) {
							JSONObject jsonObject = jsonReturnArray.getJSONObject(i);
							ProblemCategoryElement newUNITOutlineElement = new ProblemCategoryElement();
							newUNITOutlineElement.setId(String.valueOf(jsonObject.getInt("id")));
							newUNITOutlineElement.setExpanded(false);
							newUNITOutlineElement.setLevel(0);
							// Only a placeholder; the leaf check below sets the real value.
							newUNITOutlineElement.setMhasChild(true);
							newUNITOutlineElement.setMhasParent(false);
							newUNITOutlineElement.setOutlineTitle(jsonObject.getString("name"));
							newUNITOutlineElement.setParent(jsonObject.getString("parentId"));

							isLeaf = jsonObject.getInt("leaf");
							if (isLeaf == 1) {
								newUNITOutlineElement.setMhasChild(false);
							} else {
								newUNITOutlineElement.setMhasChild(true);
							}
							allName = jsonObject.getString("name");
							newUNITOutlineElement.setAllName(allName);
							mPdfOutlinesCount.add(newUNITOutlineElement);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The adapter exists only after the first root reply, so list clicks before
					// that have no rows to act on.
					treeViewAdapter = new TreeViewAdapter(context, R.layout.outline,
							mPdfOutlinesCount);// 初始化目录列表适配器
					setListAdapter(treeViewAdapter);// 填充数据
					registerForContextMenu(getListView());
				} else if (msg.what == 2) {
					JSONArray jsonArrayReturn = null;
					// 判断是否加载到了数据
					if ((jsonArrayReturn = (JSONArray) msg.obj) != null) {
						jsonArrayReturn = new JSONArray();
						jsonArrayReturn = (JSONArray) msg.obj;
						// 找到当前父节点并记录父节点的层数
						for (int i = 0; i < mPdfOutlinesCount.size(); i++) {
							ProblemCategoryElement new_UNITOutlineElement = mPdfOutlinesCount
									.get(i);
							try {
								// All children share one parent, so the first child's parentId
								// finds it. Example: a parent at index 3 with level 1 gives
								// nextLevel 2 and positionRecord 3.
								if (new_UNITOutlineElement.getId().equals(
										String.valueOf(jsonArrayReturn.getJSONObject(0)
												.getInt("parentId")))) {
									nextLevel = new_UNITOutlineElement.getLevel() + 1;
									positionRecord = i;
									// The trailing "-" makes each child's full name read as a
									// path, e.g. "A" becomes "A-B", and a grandchild becomes
									// "A-B-C".
									allName = new_UNITOutlineElement.getAllName() + "-";
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								break;
							}
						}

						// 解析返回的子节点数据
						try {
							for (int i = 0; i < jsonArrayReturn.length(); i++) {
								ProblemCategoryElement newUNITOutlineElement = new ProblemCategoryElement();
								JSONObject jsonObject = jsonArrayReturn.getJSONObject(i);
								isLeaf = jsonObject.getInt("leaf");
								newUNITOutlineElement.setId(String.valueOf(jsonObject
										.getInt("id")));
								newUNITOutlineElement.setExpanded(false);
								newUNITOutlineElement.setLevel(nextLevel);
								if (isLeaf == 1) {
									newUNITOutlineElement.setMhasChild(false);
								} else {
									newUNITOutlineElement.setMhasChild(true);
								}
								newUNITOutlineElement.setMhasParent(true);
								newUNITOutlineElement.setOutlineTitle(jsonObject
										.getString("name"));
								newUNITOutlineElement.setParent(String.valueOf(jsonObject
										.getInt("parentId")));

								String tempString = allName + jsonObject.getString("name");
								newUNITOutlineElement.setAllName(tempString);

								// Membership uses ProblemCategoryElement.equals, so whether a
								// repeated reply adds duplicates depends on that method.
								if (!mPdfOutlinesCount.contains(newUNITOutlineElement)) {
									// Offsetting by i + 1 keeps the server's order directly below
									// the parent: with the parent at 3, three children land at 4,
									// 5 and 6.
									mPdfOutlinesCount.add(positionRecord + i + 1,
											newUNITOutlineElement);// 在父节点后面增加nextlevel级次的数据
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					// Runs for both the filled and the empty child reply, so an emptied branch is
					// redrawn with its leaf look.
					treeViewAdapter.notifyDataSetChanged();// 通知列表数据改变
				} else {
					Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}

		};
		initialData();
	}

	/**
	 * 初始化数据
	 */
	private void initialData() {
		// Parent id "0" asks the server for the top level.
		getProblemTypeTreeThread t = new getProblemTypeTreeThread(context,
				selectProfessionType, problem_type, "0", handler);
		t.start();
		startProgressDialog();
	}

	/**
	 * 列表图标的单击事件响应
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		final int positionIndex = position;
		// Leaf status comes from mhasChild, which the child thread turns false when a branch
		// proves empty, so such a row then opens the confirmation dialog.
		if (mPdfOutlinesCount.get(position).isMhasChild() == false) {

			// 设置列表选中项的背景颜色
			treeViewAdapter.setSelectItem(positionIndex);
			// Invalidating forces every row to rebind, so the newly chosen row turns red.
			treeViewAdapter.notifyDataSetInvalidated();

			AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("确认提示")
					.setMessage("是否选择\"" + mPdfOutlinesCount.get(positionIndex).getOutlineTitle() + "\"问题类型")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							Intent intent = new Intent();
							// 将选择的问题分类名称和id返回出去

							intent.putExtra("problemCategory", mPdfOutlinesCount
									.get(positionIndex).getOutlineTitle());
							intent.putExtra(
									"problemCategoryId",
									mPdfOutlinesCount.get(positionIndex).getId());
							intent.putExtra("allName", mPdfOutlinesCount
									.get(positionIndex).getAllName());
							// The caller reads the extras "problemCategory", "problemCategoryId"
							// and "allName" from this result.
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						// Cancelling only closes the dialog; the red highlight stays.
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			alertDialog.show();
		} else {
			if (mPdfOutlinesCount.get(position).isExpanded()) {
				mPdfOutlinesCount.get(position).setExpanded(false);
				ProblemCategoryElement clickedElement = mPdfOutlinesCount.get(position);
				// tempArrayList is the shared accumulator for the recursive collector, so it is
				// cleared before each collapse.
				tempArrayList.clear();
				ArrayList<ProblemCategoryElement> tempArrayList2 = new ArrayList<ProblemCategoryElement>();
				tempArrayList2 = AddAllProblemCategoryElement(clickedElement, position);
				// Removed descendants take their expanded flags with them, so opening this branch
				// again fetches its children anew.
				mPdfOutlinesCount.removeAll(tempArrayList2);
				treeViewAdapter.notifyDataSetChanged();
			} else {
				mPdfOutlinesCount.get(position).setExpanded(true);
				int level = mPdfOutlinesCount.get(position).getLevel();
				// These fields are what the Handler uses to place the children once the request
				// returns.
				nextLevel = level + 1;
				// 获取当前的位置。就是在第几个可以添加
				positionRecord = position;
				allName = mPdfOutlinesCount.get(position).getAllName() + "-";
				getChildrenProblemTypeTreeThread t = new getChildrenProblemTypeTreeThread(
						context, selectProfessionType, problem_type,
						mPdfOutlinesCount.get(position).getId(), positionRecord, handler);
				t.start();
				startProgressDialog();
			}

		}

	}

	/**
	 * 对当前位置的根节点，添加他展开的所有子元素
	 */
	public ArrayList<ProblemCategoryElement> AddAllProblemCategoryElement(
			ProblemCategoryElement ue, int positon) {
		// Scans every row after positon and, for each whose parent id matches, adds it and
		// recurses from that row. Example: A at 0, its child B at 1, B's child C at 2: B is added,
		// the recursion adds C, and the outer loop skips C because its parent is B. The returned
		// list is the shared field itself.
		for (int i = positon + 1; i < this.mPdfOutlinesCount.size(); i++) {
			if (ue.getId().equals(mPdfOutlinesCount.get(i).getParent())) {
				tempArrayList.add(mPdfOutlinesCount.get(i));
				AddAllProblemCategoryElement(mPdfOutlinesCount.get(i), i);
			}
		}
		return tempArrayList;
	}

	// //////////////////////////////目录列表自适应器///////////////////////////////////////////////////////////////////
	private class TreeViewAdapter extends ArrayAdapter {
		private LayoutInflater mInflater;
		private Bitmap mIconCollapse;// 折叠图标
		private Bitmap mIconExpand;// 展开图标
		private List<ProblemCategoryElement> mfilelist;

		// 行选中项
		private int selectItem = -1;

		/*
		 * 为树形结构的自适应器定义的对象
		 */
		public TreeViewAdapter(Context context, int textViewResourceId,
				List<ProblemCategoryElement> objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;// 获得当前界面填充的数据源
			mIconCollapse = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.outline_list_collapse);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.outline_list_expand);
		}

		/*
		 * 得到元素总数
		 */
		@Override
		public int getCount() {
			return mfilelist.size();
		}

		/*
		 * 获得指定索引位置的元素
		 */
		@Override
		public Object getItem(int position) {
			return mfilelist.get(position);
		}

		/*
		 * 获得指定索引位置的元素ID
		 */
		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		/*
		 * 创建并返回绑定数据的视图
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and creates a new holder.
			View view = mInflater.inflate(R.layout.outline, null);

			ViewHolder holder = new ViewHolder(); // 内部类
			holder.text = (TextView) view.findViewById(R.id.text);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			view.setTag(holder);

			int level = mfilelist.get(position).getLevel();
			// Indents by 25 pixels per depth step: level 0 gets 25, level 2 gets 75.
			holder.icon.setPadding(25 * (level + 1), holder.icon.getPaddingTop(), 0,
					holder.icon.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getOutlineTitle());
			if (mfilelist.get(position).isMhasChild()
					&& !mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(position).isMhasChild()
					&& mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if (mfilelist.get(position).isMhasChild() == false) {
				// Leaves keep an invisible icon so their text lines up with branch rows of the
				// same level.
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}

			// Red marks the row chosen with setSelectItem; every other row gets the screen
			// background colour.
			if (position == selectItem) { // 更改选中项的背景颜色
				view.setBackgroundColor(Color.RED);
			} else {
				view.setBackgroundColor(getResources().getColor(
						R.color.backgroud_color));
			}
			return view;
		}

		/*
		 * 更新选中项标记
		 */
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		// 列表项视图持有者
		class ViewHolder {
			TextView text;
			ImageView icon;
		}

	}

	/**
	 * 根据父节点id获取子列表 线程
	 */
	class getChildrenProblemTypeTreeThread extends Thread {
		/**
		 * Carries the request parameters plus the tapped row's index, which is used when the
		 * branch turns out to be empty.
		 */
		public int type;
		public String professionType;
		public Context ctxContext;
		public String parentId;
		public Handler uiHandler;
		public int index;

		public getChildrenProblemTypeTreeThread(Context content,
				String professionType, int type, String parentId, int index,
				Handler handler) {
			ctxContext = content;
			this.professionType = professionType;
			this.type = type;
			this.index = index;
			this.parentId = parentId;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService net = new NetConnectService();
				// The parent id, profession type and category type are sent as request parameters,
				// with the type turned into a string.
				net.setEntityParams("parentId", parentId);
				net.setEntityParams("professionType", professionType);
				net.setEntityParams("type", String.valueOf(type));

				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordCategoryList.do?verifyCode=YOUR_VERIFY_CODE";
				net.connect(queryURLString);

				net.parse();
				JSONArray getJSONArray = net.getJSONArray();
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					// With no children, the row at index becomes a collapsed leaf, so its next tap
					// goes to the confirmation branch instead of another fetch.
					ProblemCategoryElement newUNITOutlineElement = mPdfOutlinesCount
							.get(index);
					newUNITOutlineElement.setExpanded(false);
					newUNITOutlineElement.setMhasChild(false);
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					// A null payload tells the Handler there is nothing to insert.
					sendmsg.obj = null;

					uiHandler.sendMessage(sendmsg);
					mPdfOutlinesCount.set(index, newUNITOutlineElement);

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
	 * 获取问题类型
	 */
	class getProblemTypeTreeThread extends Thread {
		public int type;
		public String professionType;
		public Context ctxContext;
		public String parentId;
		public Handler uiHandler;

		public getProblemTypeTreeThread(Context content, String professionType,
				int type, String parentId, Handler handler) {
			ctxContext = content;
			this.professionType = professionType;
			this.type = type;
			this.parentId = parentId;
			uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService net = new NetConnectService();
				net.setEntityParams("parentId", parentId);
				net.setEntityParams("professionType", professionType);
				net.setEntityParams("type", String.valueOf(type));

				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getProblemRecordCategoryList.do?verifyCode=YOUR_VERIFY_CODE";
				net.connect(queryURLString);

				net.parse();
				JSONArray getJSONArray = net.getJSONArray();
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					// An empty or missing root array is reported as a toast instead of showing an
					// empty list.
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "无当前专业相关问题分类";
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
	 * 开启进度条
	 */
	private void startProgressDialog() {
		// The dialog is reused while it exists; stopProgressDialog clears the field, so the next
		// start builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();
	}

	/**
	 * 停止进度条
	 */
	private void stopProgressDialog() {
		// Safe to call when no dialog is shown, as every Handler reply does.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
