/*
 * Shows a list of profession types fetched from a remote service and opens a detail screen for the
 * one the user taps. onCreate builds a main-thread Handler and then starts a background thread,
 * which connects, parses and posts either a JSONArray (what 1) or an error text (what -1). The
 * handler turns each JSON entry into a top-level row in mPdfOutlinesCount, which is the same list
 * the TreeViewAdapter renders. A second thread type fetches child nodes for one row and posts with
 * what 2, marking that row childless when nothing comes back.
 */
package com.gx.select;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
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
import com.myproject.test.ExpandableList;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllProfessionActivity extends ListActivity {
	Context context;
	Handler handler;
	boolean[] flags;
	/**
	 * Rows backing the list; the adapter is given this same list object, so changes here appear
	 * once the adapter is notified.
	 */
	private ArrayList<ProfessionUnitOutlineElment> mPdfOutlinesCount = new ArrayList<ProfessionUnitOutlineElment>();
	private TreeViewAdapter treeViewAdapter = null;
	Intent intent;
	String[] items;
	JSONArray jsonReturnArray = new JSONArray();
	public String isLeaf = null;
	public int nextLevel = 0; // 所查询的点的下一层级的层级值
	public String allUnitName;
	public String parent = "";
	public int positionRecord;
	/**
	 * Positions of tapped rows, appended on every tap, so tapping a row twice stores its position
	 * twice; the adapter holds this same list after setSelectItem.
	 */
	public ArrayList<Integer> selectInteger = new ArrayList<Integer>();
	public ArrayList<CheckAddress> selectCheckAdresses = new ArrayList<CheckAddress>();
	private CustomProgressDialog progressDialog = null;

	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.notitle);
		context = this;
		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.backgroud_color));
		// Runs on the main thread, so list and adapter changes happen here rather than on the
		// worker thread that sends the message.
		handler = new Handler() {
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is dismissed before the outcome is checked, so it closes on both
				// success and error.
				stopProgressDialog();
				if (msg.what == 1) {
					jsonReturnArray = (JSONArray) msg.obj;
					try {
						// Every entry becomes a level-0 row with no parent and no child, so every
						// loaded row counts as a leaf when clicked.
						for (int k = 0; k < jsonReturnArray.length(); k++) {
							JSONObject jsonObject = jsonReturnArray.getJSONObject(k);
							ProfessionUnitOutlineElment ProfessionUnitOutlineElment1 = new ProfessionUnitOutlineElment();
							ProfessionUnitOutlineElment1.setExpanded(false);
							ProfessionUnitOutlineElment1.setMhasChild(false);
							ProfessionUnitOutlineElment1.setMhasParent(false);
							ProfessionUnitOutlineElment1.setUnitName(jsonObject.getString("unitName"));
							ProfessionUnitOutlineElment1.setProfession(jsonObject.getString("professionType"));
							ProfessionUnitOutlineElment1.setLevel(0);
							ProfessionUnitOutlineElment1.setAllowSelected(true);
							mPdfOutlinesCount.add(ProfessionUnitOutlineElment1);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 获取树图标
					treeViewAdapter = new TreeViewAdapter(context, R.layout.outline, mPdfOutlinesCount);
					setListAdapter(treeViewAdapter);
					registerForContextMenu(getListView());
				} else {
					String message = (String) msg.obj;
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			};
		};
		// Must come after the handler is assigned, because the worker thread is handed this
		// handler.
		initialData();
	}

	private void initialData() {
		// The thread is started before the dialog is shown; the handler is what dismisses it
		// again.
		GetJuAndProfessionType getJuAndProfessionType = new GetJuAndProfessionType(context, handler);
		getJuAndProfessionType.start();
		startProgressDialog();
	}

	/**
	 * Worker that performs the blocking network call off the main thread and reports only through
	 * uiHandler messages.
	 */
	class GetJuAndProfessionType extends Thread {
		public Context ctxContext;
		public Handler uiHandler;

		public GetJuAndProfessionType(Context content, Handler handler) {
			ctxContext = content;
			uiHandler = handler;
		}

		public void run() {
			try {
				NetConnectService service = new NetConnectService();

				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getJuAndProfessionType.do?verifyCode=VERIFY_CODE_PLACEHOLDER";

				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();

				// An empty or null array is treated as "nothing found" and sent as what -1 with a
				// text, not as an empty list.
				if (getJSONArray != null && getJSONArray.length() > 0) { // 已查到专业类型
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);

				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未查询到专业类型";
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

	protected void onListItemClick(ListView l, View v, final int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Only rows without children react; since loaded rows all have no children, every tap
		// records the position and opens ExpandableList with that row's profession type and unit
		// name.
		if (!mPdfOutlinesCount.get(position).isMhasChild()) {
			selectInteger.add(position);
			treeViewAdapter.setSelectItem(selectInteger);
			// Invalidating makes the list redraw every row, so the new selection colouring shows.
			treeViewAdapter.notifyDataSetInvalidated();
			Intent intent = new Intent();
			intent.setClass(context, ExpandableList.class);
			intent.putExtra("professionType", mPdfOutlinesCount.get(position).getProfession());
			intent.putExtra("professionName", mPdfOutlinesCount.get(position).getUnitName());
			startActivity(intent);
		}
	}

	/**
	 * Renders each row with an indent by level, an expand or collapse icon, and a background
	 * colour depending on the selected positions.
	 */
	private class TreeViewAdapter extends ArrayAdapter {
		private ArrayList<Integer> selectItem = new ArrayList<Integer>();
		private LayoutInflater mInflater;
		private List<ProfessionUnitOutlineElment> mfilelist;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;

		public TreeViewAdapter(Context context, int textViewResourceId, List<ProfessionUnitOutlineElment> objects) {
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused, so no state
			// carries over from a recycled view.
			convertView = mInflater.inflate(R.layout.outline, null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
			int level = mfilelist.get(position).getLevel();
			// Left padding grows with depth: level 0 gives 12 px, level 1 gives 24 px.
			holder.icon.setPadding((level + 1) * 12, holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getUnitName());
			if (mfilelist.get(position).isMhasChild() && !mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(position).isMhasChild() && mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if (!mfilelist.get(position).isMhasChild()) {
				holder.icon.setImageBitmap(mIconCollapse);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			// Each comparison overwrites the background, so the colour left is the one set for the
			// last stored position.
			if (selectItem.size() > 0) {
				for (int index = 0; index < selectItem.size(); index++) {
					if (Integer.valueOf(position).equals(selectItem.get(index))) {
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

		public void setSelectItem(ArrayList<Integer> select) {
			// Keeps the caller's list by reference rather than copying it.
			this.selectItem = select;
		}

		class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}

	private void startProgressDialog() {
		// A dialog is created only when none exists, so repeated calls before a stop reuse one
		// dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();

	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared after dismissing, so the next start creates a fresh dialog.
			progressDialog = null;
		}
	}

	/**
	 * Fetches the next level of the tree for a given node and reports it with what 2.
	 */
	class getChildrenUnitTreeThread extends Thread {
		public String node;
		public Context ctxContext;
		public int index;
		public Handler uiHandler;

		public getChildrenUnitTreeThread(Context content, String node, int index, Handler handler) {
			this.ctxContext = content;
			this.node = node;
			this.index = index;
			this.uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				// The node id is sent as an entity parameter of the request rather than in the
				// query string.
				service.setEntityParams("node", node);

				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getCheckAreaTree.do?verifyCode=VERIFY_CODE_PLACEHOLDER";

				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONArray = service.getJSONArray();

				// A non-empty result is sent as a JSONArray under what 2 for the receiver to
				// expand the row at index.
				if (getJSONArray != null && getJSONArray.length() > 0) { // 已查到下一级的点的信息
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);

				} else {
					stopProgressDialog();
					// With no children found, the row at index is marked collapsed and childless,
					// and what 2 is sent with a null object.
					ProfessionUnitOutlineElment element = mPdfOutlinesCount.get(index);
					element.setExpanded(false);
					element.setMhasChild(false);
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = null;
					uiHandler.sendMessage(sendmsg);
					mPdfOutlinesCount.set(index, element);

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

}
