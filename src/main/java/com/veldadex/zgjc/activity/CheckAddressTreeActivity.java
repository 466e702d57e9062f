/*
 * Lets the user browse a tree of check addresses that loads level by level, pick some, and return
 * the picks as JSON. onCreate sets up two main-thread handlers. initData starts a worker thread
 * that posts the root list to handler, which builds the top-level TreeNodes and the adapter.
 * Clicking a node with no children starts another worker for that node, and handlerChildren
 * attaches the returned items beneath it. Both the title's right button and the back key walk the
 * tree with findSelectedCheckAddress, confirm the comma-joined names, and finish with RESULT_OK
 * and a "result" extra.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckAddress;
import com.veldadex.zgjc.bean.Person;
import com.dyr.custom.CustomDialog;
import com.veldadex.zgjc.recyclertreeview.viewbinder.CheckAddressNodeBinder;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

/**
 * CheckAddressTreeActivity
 */
public class CheckAddressTreeActivity extends AppCompatActivity {
	private RecyclerView rv;
	private Handler handler;
	private Handler handlerChildren;
	/**
	 * Top-level nodes, shared by both handlers and the selection walk; loaded children hang off
	 * these nodes through addChild rather than being listed here.
	 */
	List<TreeNode> nodes = new ArrayList<>();// 節點
	/**
	 * Rebuilt from scratch on each confirm attempt and filled by findSelectedCheckAddress.
	 */
	ArrayList<CheckAddress> selectedCheckAddressList;// 选中的检查地点
	/**
	 * Built up as each selected name followed by a comma; the last comma is cut before display.
	 */
	String selectedCheckAddressName;// 选中的检查地点名称
	private TreeViewAdapter adapter;
	private Context mContext;
	/**
	 * Set on each leaf click; handlerChildren works from the node carried in the message rather
	 * than from these fields.
	 */
	private TreeNode clickNode;
	private TreeNode clickNodeRecord; // 记录当前所点击的节点



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_address);
		mContext = this;
		// Created on the main thread, so handleMessage runs there; what == 2 carries the root
		// JSONObject and any other value carries an error string.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 2) {
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						boolean hasSuccess = jsonObject.has("success");
						if (hasSuccess) {
							boolean successMessage = jsonObject.getBoolean("success");
							if (successMessage) {
								String result = jsonObject.getString("result");
								// "result" holds a JSON array in text form; each element is
								// decoded to a CheckAddress with Gson and wrapped as a root
								// TreeNode.
								JSONArray jsonArray = new JSONArray(result);
								for (int i = 0; i < jsonArray.length(); i++) {
									Gson gson = new Gson();
									CheckAddress CheckAddressName = gson.fromJson(jsonArray.getString(i),
											CheckAddress.class);
									TreeNode<CheckAddress> CheckAddressNode = new TreeNode<>(CheckAddressName);
									nodes.add(CheckAddressNode);
								}
								// The layout manager and adapter are only created after the first
								// successful reply, so rv stays empty until then.
								rv.setLayoutManager(new LinearLayoutManager(mContext));
								adapter = new TreeViewAdapter(nodes,
										Arrays.asList(new com.veldadex.zgjc.recyclertreeview.viewbinder.CheckAddressNodeBinder(),
												new CheckAddressNodeBinder()));
								adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
									@Override
									public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
										CheckAddress Address = (CheckAddress) node.getContent();
										// A leaf here is a node whose children have not been
										// loaded or do not exist, so every click on one requests
										// children again.
										if (node.isLeaf()) {
											clickNode = node;
											clickNodeRecord = node;
											GetCheckAddressForMobileThread goToSelectThread = new GetCheckAddressForMobileThread(handlerChildren, Address.getId(),
													Address.getDepartmentId(), Address.getChildrenType());
											// Setting parentNode before start makes the thread
											// reply with an Object[] pair, which ties the answer
											// to this node even if another node is clicked
											// meanwhile.
											goToSelectThread.parentNode = node;
											goToSelectThread.start();
											// The arrow turns at once, even though the children
											// arrive later through handlerChildren.
											onToggle(!node.isExpand(), holder);
										} else {
											onToggle(!node.isExpand(), holder);
										}
										return false;
									}

									@Override
									public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
										CheckAddressNodeBinder.ViewHolder dirViewHolder = (CheckAddressNodeBinder.ViewHolder) holder;
										final ImageView ivArrow = dirViewHolder.getIvArrow();
										// rotationBy is relative, so an expand of +90 followed by
										// a collapse of -90 brings the arrow back to its starting
										// angle.
										int rotateDegree = isExpand ? 90 : -90;
										ivArrow.animate().rotationBy(rotateDegree).start();
									}
								});
								rv.setAdapter(adapter);
							} else {
								// A failed reply or a missing flag shows the server's "msg" as a
								// toast; parse errors are only printed.
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};

		handlerChildren = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 2) {
					try {
						// pair[0] is the server reply and pair[1] is the node that was clicked.
						Object[] pair = (Object[]) msg.obj;
						JSONObject jsonObject = (JSONObject) pair[0];
						TreeNode clickNode = (TreeNode) pair[1];
						TreeNode clickNodeRecord = clickNode;
						boolean hasSuccess = jsonObject.has("success");
						if (hasSuccess) {
							boolean successMessage = jsonObject.getBoolean("success");
							// Once a reply has added children the node is no longer a leaf, so a
							// second reply for the same node is discarded instead of adding the
							// children twice; an empty result leaves it a leaf.
							if (successMessage && clickNode.isLeaf()) {
								String result = jsonObject.getString("result");
								JSONArray jsonArray = new JSONArray(result);
								for (int i = 0; i < jsonArray.length(); i++) {
									Gson gson1 = new Gson();
									CheckAddress checkAddressName = gson1.fromJson(jsonArray.getString(i),
											CheckAddress.class);
									TreeNode<CheckAddress> checkAddressTreeNode = new TreeNode<>(checkAddressName);
									clickNode.addChild(checkAddressTreeNode);
								}
								// A root node is already in nodes and is put back at its own
								// index; a child node with a parent is reached through that parent
								// and is left out of this list.
								if (nodes.contains(clickNodeRecord)) {
									int index = nodes.indexOf(clickNodeRecord);
									nodes.remove(index);
									nodes.add(index, clickNode);
								} else if (clickNode.getParent() == null) {
									nodes.add(clickNode);
								}
								// Redraws the whole list so the new children become visible.
								adapter.notifyDataSetChanged();

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		initTopTitle();
		initView();
		initData();

	}

	/**
	 * 初始化TopTitle
	 */
	private void initTopTitle() {
		final TopTitleView topTitle = new TopTitleView(this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(getResources().getString(R.string.back));
		topTitle.setMiddleTitleText(getResources().getString(R.string.check_address));
		topTitle.setRightText(getString(R.string.sure));
		// 左侧图标或文本的点击事件
		topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 右侧文本的点击事件
		topTitle.setRightTextOrImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting both fields stops repeated presses from piling up duplicate names.
				selectedCheckAddressList = new ArrayList<>();
				selectedCheckAddressName = "";
				findSelectedCheckAddress(nodes);
				if (selectedCheckAddressList.size() > 0) {
					// Removes the final comma, e.g. "A,B," becomes "A,B"; this only runs when
					// something was found, so at least one comma exists.
					selectedCheckAddressName = selectedCheckAddressName.substring(0,
							selectedCheckAddressName.length() - 1);
					new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("温馨提示")
							.setContentText("检查地点:" + selectedCheckAddressName).setCancelText("取消").setConfirmText("确定")
							.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
								}
							}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismissWithAnimation();
									Intent intent = new Intent();
									// The selection is returned as a Gson JSON array under the key
									// "result".
									intent.putExtra("result", new Gson().toJson(selectedCheckAddressList));
									setResult(RESULT_OK, intent);
									finish();
								}
							}).show();
				}
			}
		});
	}

	/**
	 * 遍历树，查找保存所有被选中检查地点
	 */
	private void findSelectedCheckAddress(List<TreeNode> node) {
		// Walks the tree depth-first in pre-order; the contains check relies on CheckAddress
		// equality so that a repeated item is listed and named only once.
		for (int i = 0; i < node.size(); i++) {
			TreeNode treeNode = node.get(i);
			CheckAddress checkAddressName = (CheckAddress) treeNode.getContent();
			if (checkAddressName.isSelected) {
				if (!selectedCheckAddressList.contains(checkAddressName)) {
					selectedCheckAddressList.add(checkAddressName);
					selectedCheckAddressName = selectedCheckAddressName + checkAddressName.getAllName() + ",";
				}
			}
			// Only nodes whose children were loaded have a child list to recurse into.
			if (!treeNode.isLeaf()) {
				List<TreeNode> childenList = treeNode.getChildList();
				findSelectedCheckAddress(childenList);
			}
		}
	}

	private void initData() {
		// The root request sends node 0 with no id and no parentNode, so the reply arrives as a
		// plain JSONObject for handler.
		new GetCheckAddressForMobileThread(handler, 0).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is handled; with a selection a dialog opens instead
		// of leaving directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			selectedCheckAddressList = new ArrayList<>();
			selectedCheckAddressName = "";
			findSelectedCheckAddress(nodes);
			if (selectedCheckAddressList.size() > 0) {
				selectedCheckAddressName = selectedCheckAddressName.substring(0,
						selectedCheckAddressName.length() - 1);
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setMessage("配合单位:" + selectedCheckAddressName);
				builder.setTitle("温馨提示");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("result", new Gson().toJson(selectedCheckAddressList));
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancel still closes the screen, only without setting a result.
						finish();
					}
				});
				builder.create().show();
				// Returning false while the dialog is showing keeps the activity open until a
				// button is chosen.
				return false;
			} else {
				// With nothing selected, back behaves as usual.
				return super.onKeyDown(keyCode, event);
			}
		}
		// Other keys and repeated back events return false without reaching super.
		return false;
	}

	public int stringToInt(String s) {
		// Keeps the text before the first dot, so "2.0" gives 2; s must contain a dot, otherwise
		// indexOf gives -1 and substring throws.
		s = s.substring(0, s.indexOf("."));
		return Integer.parseInt(s);
	}

	/**
	 * Worker that fetches one level of addresses and posts the reply to the given handler; the
	 * first constructor serves the root and the second serves children, leaving node at 0.
	 */
	class GetCheckAddressForMobileThread extends Thread {
		private Handler mHandler;
		private int node;
		private String id;
		private String departmentId;
		private String childrenType;
		/**
		 * Assigned by the caller after construction and before start; when set, the message
		 * carries an Object[] pair instead of a bare JSONObject.
		 */
		private TreeNode parentNode;

		public GetCheckAddressForMobileThread(Handler handler, int node) {
			mHandler = handler;
			this.node = node;
		}

		public GetCheckAddressForMobileThread(Handler handler, String id, String departmentId, String childrenType) {
			mHandler = handler;
			this.id = id;
			this.departmentId = departmentId;
			this.childrenType = childrenType;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate2.do";
			HashMap<String, Object> paramsMap = new HashMap<>();
			HashMap<String, Object> stringMap = new HashMap<>();
			stringMap.put("methodCode", "getCheckAddressList");
			stringMap.put("node", node);
			// Reads viewType and type1 to type3 from SystemConstant.person_map, which must hold
			// these keys before this screen runs, or toString throws.
			stringMap.put("viewType", stringToInt(SystemConstant.person_map.get("viewType").toString()));
			stringMap.put("type1", SystemConstant.person_map.get("type1").toString());
			stringMap.put("type2", SystemConstant.person_map.get("type2").toString());
			stringMap.put("type3", SystemConstant.person_map.get("type3").toString());
			// id, departmentId and childrenType are only sent when non-empty, so the root request
			// omits them.
			if (id != null && !"".equals(id)) {
				stringMap.put("id", id);
			}
			if (departmentId != null && !"".equals(departmentId)) {
				stringMap.put("departmentId", departmentId);
			}
			if (childrenType != null && !"".equals(childrenType)) {
				stringMap.put("childrenType", childrenType);
			}
			// The method-specific values go nested under "sql", beside fixed code, login, where
			// and order entries.
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"user_placeholder\",\"password_placeholder\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
			connectionUtils.connect();
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			// A null reply is reported as server-busy text with what = -2, which both handlers
			// show as a toast.
			if (jsonObject != null) {
				Message message = Message.obtain();
				message.what = 2;
				message.obj = parentNode != null ? new Object[]{jsonObject, parentNode} : jsonObject;
				mHandler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what = -2;
				message.obj = "服务器忙，请稍后...";
				mHandler.sendMessage(message);
			}
		}
	}

	private void initView() {
		rv = (RecyclerView) findViewById(R.id.rv);
	}
}
