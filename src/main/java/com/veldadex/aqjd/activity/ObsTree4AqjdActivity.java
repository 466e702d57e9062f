/*
 * Fetches a list of check types from a remote endpoint on a background thread, shows them as a
 * two-level tree in a RecyclerView, and hands the leaves the user selected back to the calling
 * screen. onCreate creates both handlers before initView and initData, so the worker's reply
 * always finds a handler and a RecyclerView ready for it. The worker posts what 1 with the JSON
 * reply, or what 2 with a busy message, to the main-thread handler, which parses the reply into
 * root nodes that each carry one level of children. Confirming, through the title's right text or
 * the Back key, walks the tree for selected leaves and returns them as JSON in the "result" extra
 * with RESULT_OK.
 */
package com.veldadex.aqjd.activity;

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

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.CheckType4Aqjd;
import com.veldadex.aqjd.bean.Person;
import com.dyr.custom.CustomDialog;
import com.veldadex.aqjd.recyclertreeview.viewbinder.CheckTypeNodeBinder;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

public class ObsTree4AqjdActivity extends AppCompatActivity {

	private RecyclerView rv;
	/**
	 * Root nodes of the tree. The list is filled only when a successful reply arrives, so until
	 * then the selection walk finds nothing.
	 */
	List<TreeNode> nodes = new ArrayList<>();
	private TreeViewAdapter adapter;
	private Context mContext;
	private Handler handler;
	private Handler handlerChildren;
	private TreeNode clickNode;
	private TreeNode clickNodeRecord;

	/**
	 * Rebuilt on every confirm attempt by findSelectedCheckType: the name string collects each
	 * selected leaf's text followed by a comma, and the list holds the same leaves in tree order.
	 */
	String selectedCheckTypeName;
	ArrayList<CheckType4Aqjd> selectedCheckType4AqjdList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_obs_tree_aqjd);
		mContext = this;

		// Created in onCreate on the main thread, so handleMessage runs there and may touch views
		// while the worker thread does the network call.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						// A reply that lacks "success", or has it set to false, only shows its
						// "msg" field as a toast and leaves the tree unbuilt.
						if (jsonObject.has("success")) {
							boolean successMessage = jsonObject.getBoolean("success");
							if (successMessage) {
								String result = jsonObject.getString("result");
								// "result" carries the array as a JSON string, so it is parsed a
								// second time. Each element becomes a root node, and only its
								// direct getChildren entries become child nodes; deeper levels are
								// not turned into nodes here.
								JSONArray jsonArray = new JSONArray(result);
								for (int i = 0; i < jsonArray.length(); i++) {
									Gson gson = new Gson();
									CheckType4Aqjd checkType4AqjdName = gson.fromJson(jsonArray.getString(i),
											CheckType4Aqjd.class);
									TreeNode<CheckType4Aqjd> checkTypeNode = new TreeNode<>(checkType4AqjdName);
									ArrayList<CheckType4Aqjd> checkType4AqjdChildrenArray = checkType4AqjdName.getChildren();
									for(int j = 0;j<checkType4AqjdChildrenArray.size();j++){
										CheckType4Aqjd checkType4AqjdChildren = checkType4AqjdChildrenArray.get(j);
										TreeNode<CheckType4Aqjd> checkTypeChildrenNode=new TreeNode<>(checkType4AqjdChildren);
										checkTypeNode.addChild(checkTypeChildrenNode);
									}
									nodes.add(checkTypeNode);
								}

								// The layout manager and adapter are attached only at this point,
								// so the list stays blank until a successful reply has been
								// parsed.
								rv.setLayoutManager(new LinearLayoutManager(mContext));
								adapter = new TreeViewAdapter(nodes, Arrays.asList(new CheckTypeNodeBinder(), new CheckTypeNodeBinder()));

								// 监听
								// Click event for all layers.
								adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
									@Override
									public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
										// Only non-leaf rows toggle their arrow; leaf rows do
										// nothing in this listener.
										if (!node.isLeaf()) {// 判断是否展开
											// Update and toggle the node.
											onToggle(!node.isExpand(), holder);
										}
										return false;
									}

									@Override
									public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
										CheckTypeNodeBinder.ViewHolder dirViewHolder = (CheckTypeNodeBinder.ViewHolder) holder;
										final ImageView ivArrow = dirViewHolder.getIvArrow();
										// The arrow turns relative to its current angle, so
										// expanding (+90) and then collapsing (-90) brings it back
										// to where it started.
										int rotateDegree = isExpand ? 90 : -90;
										ivArrow.animate().rotationBy(rotateDegree).start();
									}
								});

								// 将适配器设置给recyclerview
								rv.setAdapter(adapter);
							} else {
								String returnMsg = jsonObject.optString("msg");
								Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				// The worker's what 2 message carries a String, which is shown as a toast.
				default:
					String str = (String) msg.obj;
					Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
				}
			}
		};

		handlerChildren = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					try {
						String childrenData = String.valueOf(msg.obj);
						JSONArray jsonArray = new JSONArray(childrenData);
						for (int i = 0; i < jsonArray.length(); i++) {
							Gson gson = new Gson();
							CheckType4Aqjd checkType4AqjdName = gson.fromJson(jsonArray.getString(i),
									CheckType4Aqjd.class);
							TreeNode<CheckType4Aqjd> CheckTypeTreeNode = new TreeNode<>(checkType4AqjdName);
							clickNode.addChild(CheckTypeTreeNode);
						}

						if (nodes.contains(clickNodeRecord)) {
							int index = nodes.indexOf(clickNodeRecord);
							nodes.remove(index);
							nodes.add(index, clickNode);
						} else {
							nodes.add(clickNode);
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
					}

					break;
				default:
					String str = (String) msg.obj;
					Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
				}
			}
		};
		initTopTitle();
		initView();
		initData();
	}

	private void initTopTitle() {
		TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(this.getResources().getString(R.string.back));
		topTitle.setMiddleTitleText(this.getResources().getString(R.string.obs_tree_query));
		topTitle.setRightText(this.getString(R.string.sure));

		topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		topTitle.setRightTextOrImageListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset before each walk so that repeated taps don't pile up the selections of
				// earlier taps.
				selectedCheckType4AqjdList = new ArrayList<CheckType4Aqjd>();
				selectedCheckTypeName = "";
				findSelectedCheckType(nodes);
				// With no selected leaf the tap does nothing, and the screen stays open.
				if (selectedCheckType4AqjdList.size() > 0) {
					// Drops the trailing comma, e.g. "A,B," becomes "A,B". This is only reached
					// when at least one name, and so at least one comma, was appended.
					selectedCheckTypeName = selectedCheckTypeName.substring(0, selectedCheckTypeName.length() - 1);
					// 定义对话框窗口
					CustomDialog.Builder b = new CustomDialog.Builder(mContext);
					b.setMessage("检查类型:" + selectedCheckTypeName);
					b.setTitle("温馨提示");
					// 确认按钮
					b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							// The selected leaves go back to the caller as a JSON array under the
							// "result" key.
							intent.putExtra("result", new Gson().toJson(selectedCheckType4AqjdList));
							setResult(RESULT_OK, intent);
							finish();
						}
					});
					// 取消按钮
					b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					// 生成对话框
					b.create().show();
				}
			}
		});
	}

	/**
	 * Depth-first walk: leaves are kept when isSelected is set, in tree order, while non-leaf
	 * nodes are only descended into, so a selected flag on an inner node is never collected.
	 */
	private void findSelectedCheckType(List<TreeNode> node) {
		for (int i = 0; i < node.size(); i++) {
			TreeNode treeNode = node.get(i);
			if (treeNode.isLeaf()) {
				CheckType4Aqjd checkType4AqjdName = (CheckType4Aqjd) treeNode.getContent();
				if (checkType4AqjdName.isSelected) {
					selectedCheckType4AqjdList.add(checkType4AqjdName);
					selectedCheckTypeName = selectedCheckTypeName + checkType4AqjdName.getText() + ",";
				}
			} else {
				List<TreeNode> childenList = treeNode.getChildList();
				findSelectedCheckType(childenList);
			}
		}
	}

	private void initData() {
		// The network request runs off the main thread, and its outcome comes back through
		// handler.
		GetCheckTypeForMobileThread getCheckTypeForMobileThread = new GetCheckTypeForMobileThread(handler);
		getCheckTypeForMobileThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking that the repeat count is 0 makes a held Back key open the dialog only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			selectedCheckType4AqjdList = new ArrayList<CheckType4Aqjd>();
			selectedCheckTypeName = "";
			findSelectedCheckType(nodes);
			// With nothing selected this falls through to the default Back handling, and no result
			// is set.
			if (selectedCheckType4AqjdList.size() > 0) {
				selectedCheckTypeName = selectedCheckTypeName.substring(0, selectedCheckTypeName.length() - 1);
				// 定义对话框窗口
				CustomDialog.Builder b = new CustomDialog.Builder(mContext);
				b.setMessage("检查类型:" + selectedCheckTypeName);
				b.setTitle("温馨提示");
				// 确认按钮
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

						Intent intent = new Intent();
						intent.putExtra("result", new Gson().toJson(selectedCheckType4AqjdList));
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				// 取消按钮
				b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Unlike cancel in the title-bar dialog, cancel here also closes the
						// screen, without setting a result.
						finish();
					}
				});
				// 生成对话框
				b.create().show();
				// Consuming the key keeps the default Back handling from closing the screen before
				// the user chooses.
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		// Must run before any reply is handled, since the main-thread handler uses rv.
		rv = (RecyclerView) findViewById(R.id.rv);
	}

	/*
	 * 查询检查类型
	 */
	class GetCheckTypeForMobileThread extends Thread {

		private Handler mHandler;

		public GetCheckTypeForMobileThread(Handler handler) {
			mHandler = handler;
		}

		@Override
		public void run() {
			super.run();

			// 请求地址
			String path = "http://203.0.113.10:8797/file/proxyDate.do";

			// Request body: the method code goes in a nested "sql" map, alongside fixed "code" and
			// "login" values and empty "where" and "order" strings.
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();

			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap.put("methodCode", "getCheckType");

			// 请求参数
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME_PLACEHOLDER\",\"PASSWORD_PLACEHOLDER\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");

			// connect blocks this worker thread. A null JSON result is reported as what 2 with a
			// busy message instead of what 1.
			HttpUrlConnectionUtils urlUtil = new HttpUrlConnectionUtils(path, paramsMap);
			urlUtil.connect();
			JSONObject jsonObject = urlUtil.getJsonObjectResult();
			if (jsonObject != null) {
				// Message.obtain takes a message from the shared pool rather than allocating a new
				// one.
				Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what = 2;
				message.obj = "服务器忙，请稍后...";
				mHandler.sendMessage(message);
			}
		}

	}

}
