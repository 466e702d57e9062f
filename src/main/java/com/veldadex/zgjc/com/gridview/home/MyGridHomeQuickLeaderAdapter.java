/*
 * Feeds a four-cell shortcut grid for inspection work: getCount takes its size from img_text, and
 * getView inflates or reuses a cell, sets its icon and label from the parallel imgs and img_text
 * arrays, and installs a click listener chosen by position. The identity rule is the reverse of
 * the employee grids. A listener opens its activity only when SystemConstant.person_map holds
 * "identity" with a value whose string form is "干部". Anyone else gets a refusal toast, including
 * when the entry is missing or null. The only state the listeners use is mContext and the shared
 * person_map, read at click time.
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

import com.veldadex.zgjc.activity.CheckInforQueryActivity;
import com.veldadex.zgjc.activity.CheckProblemFindCancelNewActivity;
import com.veldadex.zgjc.activity.DialTelephoneActivity;
import com.veldadex.zgjc.activity.HListActivity;
import com.veldadex.zgjc.activity.LeaderSubmitInforActivity;
import com.veldadex.zgjc.activity.NormalSafeProblemActivity;
import com.veldadex.zgjc.activity.PersonalCompleteQueryActivity;
import com.veldadex.zgjc.activity.ProblemDescriptionNoDialActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.RewardQueryActivity;
import com.veldadex.zgjc.utils.SystemConstant;

import java.io.File;

/**
 * 快捷功能区共用化
 *
 */

public class MyGridHomeQuickLeaderAdapter extends BaseAdapter {
	/**
	 * Inflates cells and starts every target activity, so it should be an Activity. Starting an
	 * activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
	 */
	private Context mContext;


	/**
	 * Holds four labels, so getCount returns 4 and the grid asks for positions 0 to 3. imgs must
	 * have an entry for each of them, or setBackgroundResource indexing throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String[] img_text = {"检查信息录入", "检查信息查询", "问题销号", "个人量化"};
	public String[] img_sub_text = {"检查信息录入", "检查信息查询", "问题销号", "个人量化"};
	// 图片的id
	public int[] imgs = {R.drawable.home_quick_crade_check_write, R.drawable.home_quick_crade_check_query, R.drawable.home_quick_crade_cancle_number, R.drawable.home_quick_crade_quantization};
	Handler handler = new Handler();

	private File picture;

	public MyGridHomeQuickLeaderAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The size comes from the label array alone, so changing the grid means editing img_text and
	 * imgs together.
	 */
	@Override
	public int getCount() {
		return img_text.length;
	}

	/**
	 * Hands back the position as a boxed Integer, and getItemId returns the same number. Callers
	 * therefore identify a cell only by its index.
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

		// A null convertView means no recyclable cell exists, so a fresh one is inflated without
		// attaching it to parent. A reused cell keeps its old views and old listener until the
		// steps below overwrite them.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_more_zg, parent, false);
		}
		// Finds the label and icon inside the cell by id through BaseViewHolder.get, for both new
		// and recycled cells.
		TextView img_textview = BaseViewHolder.get(convertView, R.id.tv_item);
		ImageView img_image = BaseViewHolder.get(convertView, R.id.iv_item);

		// The icon is set as the view's background, not its image source, so it fills the view's
		// bounds.
		img_image.setBackgroundResource(imgs[position]);
		img_textview.setText(img_text[position]);

		// the first four functions are reserved for cadres
		if (position == 0) {

			// Each branch replaces the listener on the reused view, so a recycled cell never keeps
			// the action of the position it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For example, an "identity" of "干部" opens LeaderSubmitInforActivity. Any
					// other value, an absent key or a null value fails the three-part test and
					// shows the toast. The containsKey and null checks come first so that toString
					// is never called on null.
					if(SystemConstant.person_map.containsKey("identity")&&SystemConstant.person_map.get("identity")!=null&& SystemConstant.person_map.get("identity").toString().equals("干部")){
						Intent intent=new Intent(mContext,LeaderSubmitInforActivity.class);
						mContext.startActivity(intent);
					}else{
						Toast.makeText(mContext,"当前身份无法进行此操作",Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(SystemConstant.person_map.containsKey("identity")&&SystemConstant.person_map.get("identity")!=null&& SystemConstant.person_map.get("identity").toString().equals("干部")){
						// Same gate as the first cell, opening CheckInforQueryActivity for "干部"
						// only.
						Intent intent=new Intent(mContext,CheckInforQueryActivity.class);
						mContext.startActivity(intent);
					}else{
						Toast.makeText(mContext,"当前身份无法进行此操作",Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else if (position == 2) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(SystemConstant.person_map.containsKey("identity")&&SystemConstant.person_map.get("identity")!=null&& SystemConstant.person_map.get("identity").toString().equals("干部")){
						// Same gate, opening CheckProblemFindCancelNewActivity.
						Intent intent=new Intent(mContext,CheckProblemFindCancelNewActivity.class);
						mContext.startActivity(intent);
					}else{
						Toast.makeText(mContext,"当前身份无法进行此操作",Toast.LENGTH_SHORT).show();
					}


				}
			});
		} else if (position == 3) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(SystemConstant.person_map.containsKey("identity")&&SystemConstant.person_map.get("identity")!=null&& SystemConstant.person_map.get("identity").toString().equals("干部")){
						// Same gate, opening PersonalCompleteQueryActivity.
						Intent intent=new Intent(mContext, PersonalCompleteQueryActivity.class);
						mContext.startActivity(intent);
					}else{
						Toast.makeText(mContext,"当前身份无法进行此操作",Toast.LENGTH_SHORT).show();
					}

				}
			});
		} else if (position == 4) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(SystemConstant.person_map.containsKey("identity")&&SystemConstant.person_map.get("identity")!=null&& SystemConstant.person_map.get("identity").toString().equals("干部")){
						Toast.makeText(mContext,"当前身份无法进行此操作",Toast.LENGTH_SHORT).show();
					}else{
						Intent intent=new Intent(mContext,NormalSafeProblemActivity.class);
						mContext.startActivity(intent);
					}


				}
			});
		}  else if (position == 5) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(SystemConstant.person_map.containsKey("identity")&&SystemConstant.person_map.get("identity")!=null&& SystemConstant.person_map.get("identity").toString().equals("干部")){
						Toast.makeText(mContext,"当前身份无法进行此操作",Toast.LENGTH_SHORT).show();
					}else{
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
		}  else if (position == 6) {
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
		}else if (position == 7) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent=new Intent(mContext,RewardQueryActivity.class);
					mContext.startActivity(intent);

				}
			});
		}

		// Returns the bound cell, whether newly inflated or recycled, with a listener attached for
		// each position from 0 to 3.
		return convertView;

	}
}
