/*
 * Lists problems from the shared ProblemType.list, keeping per-row checkbox flags in MyAdapter's
 * static selection list. Tapping a row selects it alone. Rows can be deleted, either the selected
 * ones or a long-pressed one, and ShowProblemActivity can be opened for a chosen row. Deleting
 * removes the same index from ProblemType.list, the selection list and checkProblemList, so these
 * must stay index-aligned; the picture maps are then rebuilt from checkProblemList. dataChanged
 * refreshes the adapter and the count text after every change, on resume, and on an OK result.
 */
package com.gx.select;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvarel.activity.BaseActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.ProblemType;

import java.io.File;

/**
 * 选择界面,选择执行的问题项
 * 
 * 
 */
public class SelectActivity extends BaseActivity {

	/**
	 * Request code for ShowProblemActivity launches; onActivityResult refreshes only for this
	 * code.
	 */
	private static final int ModifyQuestionResult = 2;

	/**
	 * Action bar that is visible only while at least one row's flag is set.
	 */
	private LinearLayout llLinearLayout;

	private Button btSelectAll;
	private Button btCancelAll;
	private Button btSelectBack;
	private Button btBack;

	private ListView lvSelect;

	private MyAdapter mAdapter;
	private String strShow;

	/**
	 * Count of selected rows; single-select taps set it to 0 or 1, and deleting a selected row
	 * lowers it.
	 */
	private int checkNum;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select);

		// 操作界面
		llLinearLayout = (LinearLayout) findViewById(R.id.ll);
		lvSelect = (ListView) findViewById(R.id.lv_select);
		btSelectAll = (Button) findViewById(R.id.bt_select_all);
		btCancelAll = (Button) findViewById(R.id.bt_cancel_all);
		btSelectBack = (Button) findViewById(R.id.bt_select_back);
		btBack = (Button) findViewById(R.id.back_select);

		// 显示主列表
		mAdapter = new MyAdapter(ProblemType.list, this);
		lvSelect.setAdapter(mAdapter);
		dataChanged();

		// 对列表视图进行设置
		// 全部删除
		btSelectAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SelectActivity.this);
				builder.setMessage("是否确定删除此条问题");
				builder.setTitle("温馨提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The size is re-read on each pass because delete shrinks the
								// selection list.
								for (int i = 0; i < MyAdapter.getListSelected()
										.size(); i++) {
									if (MyAdapter.getListSelected().get(i)) {
										delete(i);
									}
								}
								Toast.makeText(SelectActivity.this, "删除成功",
										Toast.LENGTH_LONG).show();
								dataChanged();
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}

		});

		// 全部取消
		btCancelAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Bounded by ProblemType.list size, which equals the selection list length while
				// the lists stay aligned.
				for (int i = 0; i < ProblemType.list.size(); i++) {
					MyAdapter.getListSelected().set(i, false);
				}
				llLinearLayout.setVisibility(View.GONE);
				dataChanged();
			}
		});

		// 界面跳转
		btSelectBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts ShowProblemActivity for each selected row, passing that row's index as
				// "position".
				for (int i = 0; i < MyAdapter.getListSelected().size(); i++) {
					if (MyAdapter.getListSelected().get(i)) {
						Intent intent = new Intent();
						intent.setClass(SelectActivity.this,
								ShowProblemActivity.class);
						intent.putExtra("position", i);
						startActivityForResult(intent,
								ModifyQuestionResult);
					}
				}
				dataChanged();
			}
		});
		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 主列表点击,单选列表
		lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				// The row's ViewHolder comes from the view tag. After its checkbox toggles, all
				// flags are cleared and only this position gets the new state, so at most one row
				// is ever selected; for example, tapping row 2 while row 0 is checked leaves flags
				// [false, false, true] and checkNum 1.
				MyAdapter.ViewHolder vHollder = (MyAdapter.ViewHolder) view.getTag();
				vHollder.cb.toggle();

				//比对Flag并清空
				for (int i = 0; i < MyAdapter.getListSelected().size(); i++) {
					MyAdapter.getListSelected().set(i, false);
				}
				MyAdapter.getListSelected().set(position, vHollder.cb.isChecked());
				// 全选Flag保存、数量显示及操作界面显示
				if (vHollder.cb.isChecked()) {
					checkNum = 1;
					llLinearLayout.setVisibility(View.VISIBLE);
				} else {
					checkNum = 0;
					llLinearLayout.setVisibility(View.GONE);
				}
				strShow = String.format(
						getResources().getString(R.string.str_show), checkNum);
				dataChanged();
			}
		});

		// 主列表长按,对信息进行查看和删除
		lvSelect.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
						// A final copy of position so the dialog listeners can use it after this
						// method returns.
						final int deleteId = position;

						AlertDialog.Builder builder = new AlertDialog.Builder(
								SelectActivity.this);
						builder.setMessage("操作第" + (position + 1) + "条记录");
						builder.setTitle("操作提示");
						builder.setPositiveButton("删除",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

										// checkNum drops only when the removed row was selected,
										// and never goes below zero.
										if (MyAdapter.getListSelected().get(
												deleteId)) {
											if (checkNum > 0) {
												checkNum--;
											} else {
												checkNum = 0;
											}
										}
										delete(deleteId);
										Toast.makeText(SelectActivity.this,
												"删除成功", Toast.LENGTH_LONG).show();
										lvSelect.setAdapter(mAdapter);
										dataChanged();
									}
								});

						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						// Opens details for the pressed row without changing any selection or
						// list.
						builder.setNeutralButton("详细信息",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										Intent intent = new Intent();
										intent.setClass(SelectActivity.this,
												ShowProblemActivity.class);
										intent.putExtra("position", deleteId);
										startActivityForResult(intent,
												ModifyQuestionResult);
									}
								});
						builder.create().show();
						return true;
					}

				});
	}

	/** 删除当前列表内容 */
	private void delete(int position) {

		// Removes the row from the three index-aligned lists. The picture maps are cleared
		// completely because their integer keys shift after a removal.
		ProblemType.list.remove(position);
		MyAdapter.getListSelected().remove(position);
		ProblemType.checkProblemList.remove(position);
		ProblemType.savePictureList.remove(Integer.valueOf(position));
		ProblemType.savePictureList.clear();
		ProblemType.savePictureUUID.remove(Integer.valueOf(position));
		ProblemType.savePictureUUID.clear();

		// 图片进行回退填充操作
		for (int i = 0; i < ProblemType.checkProblemList.size(); i++) {
			File file_UUID = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/" + "SecurityPicture",
					ProblemType.checkProblemList.get(i).getFileName());

			if (file_UUID.exists()) {
				ProblemType.savePictureList
						.put(i,
								Environment.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/"
										+ "SecurityPicture"
										+ "/"
										+ ProblemType.checkProblemList.get(i)
												.getFileName());
				ProblemType.savePictureUUID.put(i, ProblemType.checkProblemList
						.get(i).getUuid());
			}
		}

		// Decremented once per deleted row, whichever path triggered the delete.
		ProblemType.number--;
		int i;
		// Shows the bar on the first set flag. If the loop finds none, i ends equal to the size
		// and the bar is hidden; an empty list gives i == 0 == size, which also hides it.
		for (i = 0; i < MyAdapter.getListSelected().size(); i++) {
			if (MyAdapter.getListSelected().get(i)) {
				llLinearLayout.setVisibility(View.VISIBLE);
				break;
			}
		}

		if (i == MyAdapter.getListSelected().size()) {
			llLinearLayout.setVisibility(View.GONE);
		}
	}

	/** 对Adapter进行更新显示 */
	private void dataChanged() {
		// 通知listView刷新
		mAdapter.notifyDataSetChanged();
		// TextView显示最新的选中数目
		strShow = String.format(getResources().getString(R.string.str_show),
				checkNum);
		Log.i("info", "数量：：" + checkNum);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or other results leave the list untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case ModifyQuestionResult:
				dataChanged();
				break;
			default:
				break;
			}
		}
	}

	// 生命周期
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes whenever the screen returns to the foreground, so the list matches the shared
		// ProblemType state.
		dataChanged();
	}
}
