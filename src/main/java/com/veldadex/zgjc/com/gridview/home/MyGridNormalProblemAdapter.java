/*
 * Builds a four-cell grid of safety-problem shortcuts: getCount takes its size from img_text, and
 * getView binds each cell's icon and label from the parallel imgs and img_text arrays. Cells are
 * inflated from gridpersonalinfor_item. Each cell gets a click listener chosen by position, which
 * reads SystemConstant.person_map when clicked. The first three cells are refused with a toast for
 * the "干部" identity, while reward query is open to all. The emergency cell first shows a
 * two-choice dialog that decides which reporting activity starts.
 */
package com.veldadex.zgjc.com.gridview.home;

import com.norvilia.home.BaseViewHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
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

public class MyGridNormalProblemAdapter extends BaseAdapter {
	/**
	 * Should be an Activity: it hosts the AlertDialog and starts activities without
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context mContext;


	/**
	 * The count of labels is the item count, so imgs must be at least as long. Entry i of both
	 * arrays describes cell i.
	 */
	public String[] img_text = {"一般安全问题", "紧急安全问题", "安全问题查询", "奖励分级查询"};
	public String[] img_sub_text = {"一般安全问题", "紧急安全问题", "安全问题查询", "奖励分级查询"};
	// 图片的id
	public int[] imgs = {R.drawable.icon_normal_problem, R.drawable.icon_emergency_problem, R.drawable.icon_problem_search, R.drawable.icon_reward_search};
	Handler handler = new Handler();

	private File picture;

	public MyGridNormalProblemAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	/**
	 * Gives the position back as a boxed Integer, and getItemId returns the same number.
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

		// Inflating with attachToRoot false leaves the grid to add the cell itself. A reused cell
		// is only rebound below, never re-inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false);
		}
		TextView img_textview = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView img_image = BaseViewHolder.get(convertView, R.id.iv_item_image);

		// The icon is applied as the background, so it is scaled to the view's size.
		img_image.setBackgroundResource(imgs[position]);
		img_textview.setText(img_text[position]);

		// cadres are not allowed to use the employee functions, except the reward query
		if (position == 0) {

			// Setting a listener on every bind replaces the handler a recycled view carried from
			// another position. All four positions set one.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checked on each click, not at bind time. For example, "identity" = "干部"
					// shows the toast, while a missing key or a null value falls through to
					// NormalSafeProblemActivity.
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
						// Asks whether the problem has been reported yet. Choice 0 opens
						// DialTelephoneActivity and choice 1 opens
						// ProblemDescriptionNoDialActivity. The cancel button has no listener and
						// just dismisses the dialog.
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
					// Same refusal rule as the first two cells; other users go to HListActivity.
					if(SystemConstant.person_map.containsKey("identity")&&SystemConstant.person_map.get("identity")!=null&& SystemConstant.person_map.get("identity").toString().equals("干部")){
						Toast.makeText(mContext,"当前身份无法进行此操作",Toast.LENGTH_SHORT).show();
					}else{
						Intent intent=new Intent(mContext,HListActivity.class);
						mContext.startActivity(intent);
					}

				}
			});
		} else if (position == 3) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// No identity check, so every user can open RewardQueryActivity.
					Intent intent=new Intent(mContext,RewardQueryActivity.class);
					mContext.startActivity(intent);

				}
			});
		}

		return convertView;

	}

	private boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
}
