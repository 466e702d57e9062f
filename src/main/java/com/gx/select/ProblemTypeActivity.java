/*
 * Lets the user pick a problem category from a tree that a server sends one level at a time, shown
 * as a flat, indented list. On start, a background thread fetches the root level and posts it to
 * the UI handler, which builds the level-0 rows. Tapping a parent row either collapses it,
 * removing every descendant found by following parent ids, or starts a thread that fetches its
 * children, which the handler then inserts right after that row. Tapping a leaf, or a row whose
 * fetch comes back empty, asks for confirmation and returns the title, id and full path name to
 * the caller through setResult. The fields positionRecord, nextLevel and allName carry the
 * expanding row's state from the click to the handler.
 */
package com.gx.select;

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
public class ProblemTypeActivity extends ListActivity {
	// Flat list that backs the adapter. Children are inserted directly after their parent row, so
	// a parent's index plus an offset gives each child's slot.
	private ArrayList<PDFOutlineElement> mPdfOutlinesCount = new ArrayList<PDFOutlineElement>();
	private TreeViewAdapter treeViewAdapter = null;
	JSONArray jsonReturnArray = new JSONArray();
	// isLeaf holds the leaf flag of the child being parsed; nextLevel is the depth given to
	// inserted children, one more than the expanded row's level.
	public int isLeaf = 0, nextLevel = 0;;
	public String parent = "";
	Context context;
	Handler handler;
	// Accumulator filled by the recursion in AddAllPDFOutlineElement; it is cleared before each
	// collapse.
	ArrayList<PDFOutlineElement> tempArrayList = new ArrayList<PDFOutlineElement>();
	// Index of the row whose children are being fetched; the handler and its confirmation dialog
	// read the row at this index.
	public int positionRecord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.notitle);
		context = this;
		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.backgroud_color));
		// Handles three message codes on the main thread: 1 carries the root array, 2 carries a
		// child array or null when there are no children, and -1 carries an error text.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every reply ends a wait, so the progress dialog is dismissed before the message
				// code is checked.
				stopProgressDialog();
				if (msg.what == 1) {
					jsonReturnArray = (JSONArray) msg.obj;
					try {
						for (int k = 0; k < jsonReturnArray.length(); k++) {

							JSONObject jsonObject = jsonReturnArray.getJSONObject(k);
							PDFOutlineElement pdfOutlineElement1 = new PDFOutlineElement();

							// Ids are kept as strings so they can be compared with the parent
							// field through equals.
							pdfOutlineElement1.setId(String.valueOf(jsonObject.getInt("id")));
							pdfOutlineElement1.setExpanded(false);
							pdfOutlineElement1.setLevel(0);
							pdfOutlineElement1.setMhasChild(true);
							pdfOutlineElement1.setMhasParent(false);
							pdfOutlineElement1.setOutlineTitle(jsonObject.getString("text"));
							pdfOutlineElement1.setParent("0");
							// A root's path name is just its own text; deeper rows extend it with
							// "-" separators.
							allName = jsonObject.getString("text");
							pdfOutlineElement1.setAllName(allName);
							mPdfOutlinesCount.add(pdfOutlineElement1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The adapter is created only here, so treeViewAdapter stays null until the
					// root list arrives.
					treeViewAdapter = new TreeViewAdapter(context, R.layout.outline, mPdfOutlinesCount);
					setListAdapter(treeViewAdapter);
					registerForContextMenu(getListView());
				} else {
					if (msg.what == -1) {
						Toast.makeText(context, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
						// After a failed fetch, the row that was being expanded is marked
						// collapsed again so its icon matches. The null and bounds checks cover a
						// failed root fetch, when the list is still empty and no adapter exists.
						if (positionRecord < mPdfOutlinesCount.size() && treeViewAdapter != null) {
							mPdfOutlinesCount.get(positionRecord).setExpanded(false);
							treeViewAdapter.notifyDataSetChanged();
						}
					}
					if (msg.what == 2) {
						// A null array means the child thread found no children and has already
						// turned the row into a leaf; the row is then offered for selection just
						// like a tapped leaf.
						if (((JSONArray) msg.obj) == null) {
							AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("确认提示")
									.setMessage("是否选择\"" + mPdfOutlinesCount.get(positionRecord).getOutlineTitle() + "\"问题类型")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent();
											intent.putExtra("problemCategory", mPdfOutlinesCount.get(positionRecord).getOutlineTitle());
											intent.putExtra("problemCategoryId", mPdfOutlinesCount.get(positionRecord).getId());
											intent.putExtra("allName", mPdfOutlinesCount.get(positionRecord).getAllName());
											setResult(RESULT_OK, intent);
											finish();
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create();
							alertDialog.show();
						} else {
							JSONArray jsonArrayReturn = new JSONArray();
							jsonArrayReturn = (JSONArray) msg.obj;
							// Finds the parent row again by matching the first child's parentId,
							// then recomputes nextLevel, positionRecord and allName from that row
							// before inserting.
							for (int index = 0; index < mPdfOutlinesCount.size(); index++) {
								PDFOutlineElement pdfoutlineElement = mPdfOutlinesCount.get(index);
								try {
									// Every child in one reply is taken to share the parent of the
									// first entry.
									if (pdfoutlineElement.getId().equals(String.valueOf(jsonArrayReturn.getJSONObject(0).getInt("parentId")))) {
										nextLevel = pdfoutlineElement.getLevel() + 1;
										positionRecord = index;
										allName = pdfoutlineElement.getAllName() + "-";
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									break;
								}
							}

							try {
								for (int k = 0; k < jsonArrayReturn.length(); k++) {
									PDFOutlineElement pdfOutlineElement2 = new PDFOutlineElement();
									JSONObject jsonObject = jsonArrayReturn.getJSONObject(k);
									isLeaf = jsonObject.getInt("leaf");
									pdfOutlineElement2.setId(String.valueOf(jsonObject.getInt("id")));
									pdfOutlineElement2.setExpanded(false);
									pdfOutlineElement2.setLevel(nextLevel);
									if (isLeaf == 1) {
										pdfOutlineElement2.setMhasChild(false);
									} else {
										pdfOutlineElement2.setMhasChild(true);
									}
									pdfOutlineElement2.setMhasParent(true);
									pdfOutlineElement2.setOutlineTitle(jsonObject.getString("text"));
									pdfOutlineElement2.setParent(String.valueOf(jsonObject.getInt("parentId")));
									// Example: if the parent's allName is "A-B", allName becomes
									// "A-B-", and a child with text "C" gets "A-B-C".
									String tempString = allName + jsonObject.getString("text");
									pdfOutlineElement2.setAllName(tempString);
									if (!mPdfOutlinesCount.contains(pdfOutlineElement2)) {
										// Children go in reply order at positionRecord + 1, + 2
										// and so on; with the parent at index 3, three children
										// land at 4, 5 and 6. A child already present is skipped,
										// but the offset k still advances.
										mPdfOutlinesCount.add(positionRecord + (k) + 1, pdfOutlineElement2);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// In the no-children case this redraw shows the row without its expand
						// icon, because the child thread cleared its child flag.
						treeViewAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		// The root fetch starts only after the handler exists, since the thread posts to it.
		initialData();
	}

	private void initialData() {
		// "0" is sent as the node for the root level, matching the parent value "0" given to root
		// rows.
		getProblemTypeTreeThread getProblemTypeTreeThread = new getProblemTypeTreeThread(context, "0", handler);
		getProblemTypeTreeThread.start();
		// The handler dismisses this dialog whenever any reply arrives.
		startProgressDialog();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		final int positionIndex = position;
		if (!mPdfOutlinesCount.get(position).isMhasChild()) {
			// Records the tapped row so getView paints it red; notifyDataSetInvalidated forces
			// every row to be redrawn.
			treeViewAdapter.setSelectItem(position);
			treeViewAdapter.notifyDataSetInvalidated();
			AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("确认提示")
					.setMessage("是否选择\"" + mPdfOutlinesCount.get(positionIndex).getOutlineTitle() + "\"问题类型")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							Intent intent = new Intent();
							intent.putExtra("problemCategory", mPdfOutlinesCount.get(positionIndex).getOutlineTitle());
							intent.putExtra("problemCategoryId", mPdfOutlinesCount.get(positionIndex).getId());
							intent.putExtra("allName", mPdfOutlinesCount.get(positionIndex).getAllName());
							setResult(RESULT_OK, intent);
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			alertDialog.show();
		} else {
			// Collapsing is done locally without a network call; a later expand fetches the
			// children again.
			if (mPdfOutlinesCount.get(position).isExpanded()) {
				mPdfOutlinesCount.get(position).setExpanded(false);
				PDFOutlineElement pdfOutlineElement = mPdfOutlinesCount.get(position);

				// tempArrayList is shared by the recursion and must start empty, or rows gathered
				// by an earlier collapse would be removed again.
				tempArrayList.clear();
				ArrayList<PDFOutlineElement> pdfOutlineArrayList = new ArrayList<PDFOutlineElement>();
				pdfOutlineArrayList = AddAllPDFOutlineElement(pdfOutlineElement, position);
				// Only the descendants are removed; the tapped row stays in place.
				mPdfOutlinesCount.removeAll(pdfOutlineArrayList);
				treeViewAdapter.notifyDataSetChanged();
			} else {
				// The row is marked expanded before the fetch; the -1 branch of the handler
				// reverts this if the fetch fails.
				mPdfOutlinesCount.get(position).setExpanded(true);
				int level = mPdfOutlinesCount.get(position).getLevel();
				nextLevel = level + 1;
				positionRecord = position;
				allName = mPdfOutlinesCount.get(position).getAllName() + "-";
				getChildrenProblemTypeTreeThread getProblemTypeTreeThread = new getChildrenProblemTypeTreeThread(context,
						mPdfOutlinesCount.get(position).getId(), positionRecord, handler);
				getProblemTypeTreeThread.start();
				startProgressDialog();
			}
		}
	}

	// Collects every row after positon whose parent equals ue's id and recurses into each, so
	// grandchildren are gathered too. Results go into tempArrayList, and that same list is
	// returned. Example: rows A, B (parent A), C (parent B); collapsing A adds B, and the
	// recursion from B's index adds C.
	public ArrayList<PDFOutlineElement> AddAllPDFOutlineElement(PDFOutlineElement ue, int positon) {
		for (int index = positon + 1; index < mPdfOutlinesCount.size(); index++) {
			if (ue.getId().equals(mPdfOutlinesCount.get(index).getParent())) {
				tempArrayList.add(mPdfOutlinesCount.get(index));
				AddAllPDFOutlineElement(mPdfOutlinesCount.get(index), index);
			}
		}
		return tempArrayList;
	}

	// Wraps the same list object as mPdfOutlinesCount, so changes made in the activity appear
	// after a notify call.
	private class TreeViewAdapter extends ArrayAdapter {
		private List<PDFOutlineElement> mfilelist;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		private LayoutInflater mInflater;
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectItem = -1;

		public TreeViewAdapter(Context context, int textViewResourceId, List objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(context.getResources(), R.drawable.outline_list_collapse);

			mIconExpand = BitmapFactory.decodeResource(context.getResources(), R.drawable.outline_list_expand);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView and the holder tag are never
			// reused.
			View v = mInflater.inflate(R.layout.outline, null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) v.findViewById(R.id.text);
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			v.setTag(holder);
			int level = mfilelist.get(position).getLevel();
			// Indents by depth: level 0 gets 25 px of left padding and level 2 gets 75 px.
			holder.icon.setPadding((level + 1) * 25, holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getOutlineTitle());
			// Unexpanded parents show the collapse icon and expanded parents show the expand icon.
			// Leaves hide the icon with INVISIBLE, so it keeps its space and the text stays
			// aligned.
			if (mfilelist.get(position).isMhasChild() && !mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(position).isMhasChild() && mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if (!mfilelist.get(position).isMhasChild()) {
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			if (position == selectItem) {
				v.setBackgroundColor(Color.RED);
			} else {
				v.setBackgroundColor(ProblemTypeActivity.this.getResources().getColor(R.color.backgroud_color));
			}
			return v;
		}

		public void setSelectItem(int positonIndex) {
			this.selectItem = positonIndex;
		}

		class ViewHolder {
			TextView text;
			ImageView icon;

		}
	}

	// Fetches one tree level for the node in queryString and posts code 1 with the array. It posts
	// -1 with a message when no array comes back or any exception is thrown.
	class getProblemTypeTreeThread extends Thread {
		public Context ctxContext;
		public String queryString = "";
		public Handler uiHandler;

		public getProblemTypeTreeThread(Context ctxContext, String queryString, Handler uiHandler) {
			this.ctxContext = ctxContext;
			this.queryString = queryString;
			this.uiHandler = uiHandler;
		}

		@Override
		public void run() {
			try {

				NetConnectService netConnectService = new NetConnectService();
				netConnectService.setEntityParams("node", queryString);

				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getProblemTypeTree.do?verifyCode=YOUR_VERIFY_CODE";
				// The request is sent before parse is called, and getJSONArray is read only after
				// parsing.
				netConnectService.connect(queryURLString);
				netConnectService.parse();

				JSONArray getJSONArray = netConnectService.getJSONArray();
				// An empty array still counts as success here, unlike in the children thread.
				if (getJSONArray != null) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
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

	// Fetches the children of one row. It posts code 2 with the array, or, when the reply is null
	// or empty, marks the row at index as a leaf and posts code 2 with null. Exceptions post -1.
	class getChildrenProblemTypeTreeThread extends Thread {
		public Context ctxContext;
		public String queryString = "";
		public Handler uiHandler;
		public int index = -1;

		public getChildrenProblemTypeTreeThread(Context ctxContext, String queryString, int index, Handler uiHandler) {
			this.ctxContext = ctxContext;
			this.queryString = queryString;
			this.index = index;
			this.uiHandler = uiHandler;
		}

		@Override
		public void run() {
			try {

				NetConnectService netConnectService = new NetConnectService();
				netConnectService.setEntityParams("node", queryString);

				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getProblemTypeTree.do?verifyCode=YOUR_VERIFY_CODE";
				netConnectService.connect(queryURLString);
				netConnectService.parse();

				JSONArray getJSONArray = netConnectService.getJSONArray();
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					PDFOutlineElement newUNITOutlineElement = mPdfOutlinesCount.get(index);
					// Clearing both flags makes the next tap on this row take the leaf branch and
					// open the selection dialog.
					newUNITOutlineElement.setExpanded(false);
					newUNITOutlineElement.setMhasChild(false);

					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = null;
					uiHandler.sendMessage(sendmsg);

					// Writes the same object back to its slot, which it already occupies.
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

	// Running path prefix ending in "-", shared by the click handler and the message handler,
	// which are both on the main thread.
	public String allName;

	// 进度条
	private CustomProgressDialog progressDialog = null;

	// 开启进度条
	private void startProgressDialog() {
		// The dialog is created lazily and reused until stopProgressDialog nulls it; the next
		// start after that builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();
	}

	// 停止进度条
	private void stopProgressDialog() {
		// The null check means a reply that arrives with no dialog open does nothing here.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
