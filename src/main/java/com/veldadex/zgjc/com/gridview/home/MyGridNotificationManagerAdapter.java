/*
 * Backs a six-cell home grid in which each cell shows a label and an icon and opens notice screens
 * when tapped. getView inflates or reuses a cell, fills it from parallel arrays by position, then
 * picks its click behaviour. Cells 0 to 2 open a pop-up menu whose items each start one activity,
 * and cells 3 to 5 start one activity directly. Cells 1, 2, 4 and 5 get a listener only when the
 * permission JSON in SystemConstant.person_map grants the matching input flag. The check runs at
 * bind time, so changed rights apply only after the grid binds its cells again.
 */
package com.veldadex.zgjc.com.gridview.home;

import com.norvilia.home.BaseViewHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.veldadex.zgjc.activity.CheckNotificationInforAddActivity;
import com.veldadex.zgjc.activity.CheckNotificationInforDeleteActivity;
import com.veldadex.zgjc.activity.CheckNotificationInforIssueActivity;
import com.veldadex.zgjc.activity.CheckNotificationInforQueryActivity;
import com.veldadex.zgjc.activity.CheckNotificationInforRevocationActivity;
import com.veldadex.zgjc.activity.CheckNotificationQueryForReportActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.SuperviseCommandInforAddActivity;
import com.veldadex.zgjc.activity.SuperviseCommandInforDeleteActivity;
import com.veldadex.zgjc.activity.SuperviseCommandInforIssueActivity;
import com.veldadex.zgjc.activity.SuperviseCommandInforQueryActivity;
import com.veldadex.zgjc.activity.SuperviseCommandInforReportActivity;
import com.veldadex.zgjc.activity.SuperviseCommandInforRevocationActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationInforAddActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationInforDeleteActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationInforQueryActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationInforReportActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationInforRevocationActivity;
import com.veldadex.zgjc.activity.SuperviseNotificationInforSubmitActivity;
import com.veldadex.zgjc.utils.SystemConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Grid adapter whose item count and cell content come from img_text and imgs, read with the same
 * index, so both arrays must keep the same length and the same order as the position branches in
 * getView.
 */
public class MyGridNotificationManagerAdapter extends BaseAdapter {

	/**
	 * Used to inflate every cell layout and to start every target activity.
	 */
	private Context mContext;
	/**
	 * Passed to PopWindow.Builder, which gets this activity rather than mContext.
	 */
	private Activity activity;
	// 字符串数组
		public String[] img_text = {"安全检查通知书", "安全监察通知书", "安全监察指令书", "检查通知书查询", "监察通知书查询", "监察指令书查询"};
		// 字符串数组
		public String[] img_sub_text = {"安全检查通知书", "安全监察通知书", "安全监察指令书", "安全检查通知书查询", "安全监察通知书查询", "安全监察指令书查询"};
		// 图片ID数组
		public int[] imgs = { R.drawable.check_notice_book, R.drawable.supervise_notice_book,
				R.drawable.command_book, R.drawable.check_notice_book_report, R.drawable.supervise_notice_book_report, R.drawable.command_book_report};

	/**
	 * Both references are kept for the adapter's whole life; the caller decides whether they are
	 * the same object.
	 */
	public MyGridNotificationManagerAdapter(Context context, Activity activity) {
		this.mContext = context;
		this.activity = activity;
	}

	@Override
	// 返回每次加载的个数
	public int getCount() {
		// This is six with the arrays as shown. A label added without a matching icon makes
		// getView read past the end of imgs. A label added without a matching branch leaves its
		// cell with no click action.
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself rather than a label or icon, so callers of getItem get
		// an Integer equal to the index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//创建View
		if (convertView == null) {
			// Inflates only when the grid offers no recycled cell. Passing parent with
			// attachToRoot false gives the view the grid's layout params without adding it to the
			// parent twice.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false);
		}
		//对象的操作化简
		final TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		// Both children are looked up through BaseViewHolder on the same cell, whether it was just
		// inflated or recycled from another position.
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		//解析赋值  设置背景图片ImageView
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// A recycled cell still carries the listener set when it showed another position. Clearing
		// it first means a cell whose permission check fails below stays inert instead of acting
		// like the position it last showed.
		convertView.setOnClickListener(null);
		
		// The position alone picks the behaviour. For example, position 4, the fifth cell, becomes
		// tappable only when superviseNotificationInput resolves to 1, while positions 0 and 3 are
		// always tappable.
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap builds a new pop-up menu. Each of its five Normal items starts one
					// activity, and the Warning item has no listener of its own.
					final PopWindow popWindow = new PopWindow.Builder(activity)
							.setStyle(PopWindow.PopWindowStyle.PopUp)
							.setTitle("安全检查通知书")
							.addItemAction(new PopItemAction("添加", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
								@Override
								public void onClick() {
									Intent intent = new Intent(mContext, CheckNotificationInforAddActivity.class);
									mContext.startActivity(intent);
								}
							}))
							.addItemAction(new PopItemAction("查询/修改", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
								@Override
								public void onClick() {
									Intent intent = new Intent(mContext, CheckNotificationInforQueryActivity.class);
									mContext.startActivity(intent);
								}
							}))
							.addItemAction(new PopItemAction("删除", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
								@Override
								public void onClick() {
									Intent intent = new Intent(mContext, CheckNotificationInforDeleteActivity.class);
									mContext.startActivity(intent);
								}
							}))
							.addItemAction(new PopItemAction("撤销", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
								@Override
								public void onClick() {
									Intent intent = new Intent(mContext, CheckNotificationInforRevocationActivity.class);
									mContext.startActivity(intent);
								}
							}))
							.addItemAction(new PopItemAction("下发", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
								@Override
								public void onClick() {
									Intent intent = new Intent(mContext, CheckNotificationInforIssueActivity.class);
									mContext.startActivity(intent);
								}
							}))
							.addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Warning))
							.create();
					popWindow.show();
				}
			});
		} else if (position == 1) {
			// Without a personPermission entry no listener is attached, so the cell keeps the null
			// listener set above and ignores taps.
			if (SystemConstant.person_map.containsKey("personPermission")) {
				Map<String, Object> person_map = new HashMap<String, Object>();
				// The stored entry is turned into text and parsed as a JSON object into a raw
				// HashMap. Malformed JSON makes Gson throw JsonSyntaxException, which leaves
				// getView uncaught.
				person_map = new Gson().fromJson(String.valueOf(SystemConstant.person_map.get("personPermission")), HashMap.class);
				if (person_map.containsKey("superviseNotificationInput")) {
					// The flag passes through String.valueOf before stringToInt, so whatever type
					// Gson produced for it is handled as text. Only a result of exactly 1 enables
					// the menu; any other value leaves the cell inert.
					int superviseNotificationInput = SystemConstant.stringToInt(String.valueOf(person_map.get("superviseNotificationInput")));
					if (superviseNotificationInput == 1) {
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Built the same way as the menu of cell 0, but its fifth action
								// starts SuperviseNotificationInforSubmitActivity.
								final PopWindow popWindow = new PopWindow.Builder(activity)
										.setStyle(PopWindow.PopWindowStyle.PopUp)
										.setTitle("安全监察通知书")
										.addItemAction(new PopItemAction("添加", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
											@Override
											public void onClick() {
												Intent intent = new Intent(mContext, SuperviseNotificationInforAddActivity.class);
												mContext.startActivity(intent);
											}
										}))
										.addItemAction(new PopItemAction("查询/修改", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
											@Override
											public void onClick() {
												Intent intent = new Intent(mContext, SuperviseNotificationInforQueryActivity.class);
												mContext.startActivity(intent);
											}
										}))
										.addItemAction(new PopItemAction("删除", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
											@Override
											public void onClick() {
												Intent intent = new Intent(mContext, SuperviseNotificationInforDeleteActivity.class);
												mContext.startActivity(intent);
											}
										}))
										.addItemAction(new PopItemAction("撤销", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
											@Override
											public void onClick() {
												Intent intent = new Intent(mContext, SuperviseNotificationInforRevocationActivity.class);
												mContext.startActivity(intent);
											}
										}))
										.addItemAction(new PopItemAction("提交", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
											@Override
											public void onClick() {
												Intent intent = new Intent(mContext, SuperviseNotificationInforSubmitActivity.class);
												mContext.startActivity(intent);
											}
										}))
										.addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Warning))
										.create();
								popWindow.show();
							}
						});
					}
				}
			}
		} else if (position == 2) {
			// Gated by superviseCommandInput rather than by the notification flag used for cells 1
			// and 4.
			if (SystemConstant.person_map.containsKey("personPermission")) {
				Map<String, Object> person_map = new HashMap<String, Object>();
				person_map = new Gson().fromJson(String.valueOf(SystemConstant.person_map.get("personPermission")), HashMap.class);
				if (person_map.containsKey("superviseCommandInput")) {
					int superviseCommandInput = SystemConstant.stringToInt(String.valueOf(person_map.get("superviseCommandInput")));
					if (superviseCommandInput == 1) {
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final PopWindow popWindow = new PopWindow.Builder(activity)
										.setStyle(PopWindow.PopWindowStyle.PopUp)
										.setTitle("安全监察指令书")
										.addItemAction(new PopItemAction("添加", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
											@Override
											public void onClick() {
												Intent intent = new Intent(mContext, SuperviseCommandInforAddActivity.class);
												mContext.startActivity(intent);
											}
										}))
										.addItemAction(new PopItemAction("查询/修改", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
											@Override
											public void onClick() {
												Intent intent = new Intent(mContext, SuperviseCommandInforQueryActivity.class);
												mContext.startActivity(intent);
											}
										}))
										.addItemAction(new PopItemAction("删除", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
											@Override
											public void onClick() {
												Intent intent = new Intent(mContext, SuperviseCommandInforDeleteActivity.class);
												mContext.startActivity(intent);
											}
										}))
										.addItemAction(new PopItemAction("撤销", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
											@Override
											public void onClick() {
												Intent intent = new Intent(mContext, SuperviseCommandInforRevocationActivity.class);
												mContext.startActivity(intent);
											}
										}))
										.addItemAction(new PopItemAction("提交", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
											@Override
											public void onClick() {
												Intent intent = new Intent(mContext, SuperviseCommandInforIssueActivity.class);
												mContext.startActivity(intent);
											}
										}))
										.addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Warning))
										.create();
								popWindow.show();
							}
						});
					}
				}
			}
		} else if (position == 3) {
			// No permission check guards this cell, so it is tappable whenever it is bound, and it
			// starts its activity without a menu.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CheckNotificationQueryForReportActivity.class);
					mContext.startActivity(intent);
				}
			});
		} else if (position == 4) {
			// Reads the same superviseNotificationInput flag that enables cell 1. For a given
			// permission map, cells 1 and 4 are therefore enabled or disabled together.
			if (SystemConstant.person_map.containsKey("personPermission")) {
				Map<String, Object> person_map = new HashMap<String, Object>();
				person_map = new Gson().fromJson(String.valueOf(SystemConstant.person_map.get("personPermission")), HashMap.class);
				if (person_map.containsKey("superviseNotificationInput")) {
					int superviseNotificationInput = SystemConstant.stringToInt(String.valueOf(person_map.get("superviseNotificationInput")));
					if (superviseNotificationInput == 1) {
						// Unlike cell 1, this cell starts its report activity directly, without a
						// pop-up.
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, SuperviseNotificationInforReportActivity.class);
								mContext.startActivity(intent);
							}
						});
					}
				}
			}
		} else if (position == 5) {
			if (SystemConstant.person_map.containsKey("personPermission")) {
				Map<String, Object> person_map = new HashMap<String, Object>();
				person_map = new Gson().fromJson(String.valueOf(SystemConstant.person_map.get("personPermission")), HashMap.class);
				// Shares superviseCommandInput with cell 2, so the two command cells turn on and
				// off as a pair.
				if (person_map.containsKey("superviseCommandInput")) {
					int superviseCommandInput = SystemConstant.stringToInt(String.valueOf(person_map.get("superviseCommandInput")));
					if (superviseCommandInput == 1) {
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, SuperviseCommandInforReportActivity.class);
								mContext.startActivity(intent);
							}
						});
					}
				}
			}
		}
		// The same view object, new or recycled, goes back to the grid with its click state
		// decided for this position alone.
		return convertView;
	}

}
