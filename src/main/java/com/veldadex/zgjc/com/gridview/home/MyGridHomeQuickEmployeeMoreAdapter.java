/*
 * Feeds a four-cell shortcut grid: getCount takes its size from img_text, and getView inflates or
 * reuses a cell, sets its icon and label from the parallel imgs and img_text arrays, and attaches
 * a click listener chosen by position. Three of the listeners read the shared
 * SystemConstant.person_map when clicked and show a refusal toast if the "identity" entry equals
 * "干部". Otherwise they start an activity from mContext, and the reward query cell always does.
 */
package com.veldadex.zgjc.com.gridview.home;

import com.norvilia.home.BaseViewHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldadex.zgjc.activity.DialTelephoneActivity;
import com.veldadex.zgjc.activity.HListActivity;
import com.veldadex.zgjc.activity.NormalSafeProblemActivity;
import com.veldadex.zgjc.activity.ProblemDescriptionNoDialActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.RewardQueryActivity;
import com.veldadex.zgjc.utils.SystemConstant;

import java.io.File;

/**
 * 快捷功能区共用化
 *
 */

public class MyGridHomeQuickEmployeeMoreAdapter extends BaseAdapter {
	/**
	 * Used to inflate cells, build the AlertDialog and start activities, so it should be an
	 * Activity. A plain application context cannot host the dialog, and it cannot start activities
	 * without FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context mContext;


	/**
	 * Its length is the item count, so imgs needs at least as many entries or getView throws
	 * ArrayIndexOutOfBoundsException. Index i of each array describes the same cell.
	 */
	public String[] img_text = {"一般安全问题", "紧急安全问题", "安全问题查询", "奖励分级查询"};
	public String[] img_sub_text = {"一般安全问题", "紧急安全问题", "安全问题查询", "奖励分级查询"};
	// 图片的id
	public int[] imgs = {R.drawable.home_quick_employee_normal, R.drawable.home_quick_employee_emergency, R.drawable.home_quick_employee_query, R.drawable.home_quick_employee_reward};
	Handler handler = new Handler();

	private File picture;

	public MyGridHomeQuickEmployeeMoreAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	/**
	 * Returns the position itself, boxed as an Integer, so callers get an index and not a data
	 * object. getItemId likewise returns the position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled view keeps its old listener. Positions 0 to 3 each install a new one below,
		// so the stale handler is replaced for every cell.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_more_zg, parent, false);
		}
		TextView img_textview = BaseViewHolder.get(convertView, R.id.tv_item);
		ImageView img_image = BaseViewHolder.get(convertView, R.id.iv_item);

		img_image.setBackgroundResource(imgs[position]);
		img_textview.setText(img_text[position]);

		// cadres are not allowed to use the employee functions, except the reward query
		if (position == 0) {

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The identity is checked on each click, not when the cell is bound, so a
					// later change to person_map applies at once. A missing key or a null value
					// counts as not "干部" and lets the action go ahead.
					if(SystemConstant.person_map.containsKey("identity")&&SystemConstant.person_map.get("identity")!=null&& SystemConstant.person_map.get("identity").toString().equals("干部")){
						Toast.makeText(mContext,"当前身份无法进行此操作",Toast.LENGTH_SHORT).show();
					}else{
						Intent intent=new Intent(mContext,NormalSafeProblemActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
		} else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(SystemConstant.person_map.containsKey("identity")&&SystemConstant.person_map.get("identity")!=null&& SystemConstant.person_map.get("identity").toString().equals("干部")){
						Toast.makeText(mContext,"当前身份无法进行此操作",Toast.LENGTH_SHORT).show();
					}else{
						// Asks whether the problem has already been reported. Item 0 opens
						// DialTelephoneActivity and item 1 opens ProblemDescriptionNoDialActivity.
						// The negative button has no listener, so it only dismisses the dialog.
						AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
						builder.setTitle("问题报告情况确认");
						builder.setNegativeButton("取消",null);
						builder.setItems(new String[]{"尚未报告","已经报告"}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch(which){
									case 0:
										Intent dialIntent=new Intent(mContext,DialTelephoneActivity.class);
										mContext.startActivity(dialIntent);
										break;
									case 1:
										Intent problemIntent=new Intent(mContext,ProblemDescriptionNoDialActivity.class);
										mContext.startActivity(problemIntent);
										break;
									default:
										break;
								}
							}
						});
						builder.create().show();
					}
				}
			});
		} else if (position == 2) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(SystemConstant.person_map.containsKey("identity")&&SystemConstant.person_map.get("identity")!=null&& SystemConstant.person_map.get("identity").toString().equals("干部")){
						Toast.makeText(mContext,"当前身份无法进行此操作",Toast.LENGTH_SHORT).show();
					}else{
						Intent intent=new Intent(mContext,HListActivity.class);
						mContext.startActivity(intent);
					}


				}
			});
		} else if (position == 3) {
			// No identity check here, so every user reaches RewardQueryActivity.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

						Intent intent=new Intent(mContext,RewardQueryActivity.class);
						mContext.startActivity(intent);

				}
			});
		}

		return convertView;

	}
}
