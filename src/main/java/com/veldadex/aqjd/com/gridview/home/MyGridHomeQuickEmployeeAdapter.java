/*
 * Backs a four-cell grid of quick actions. Each cell shows an icon, a label and a sublabel taken
 * from three parallel arrays at the same index, and a tap opens a screen chosen by the cell's
 * position. getCount takes its size from img_text, so img_sub_text and imgs must hold at least as
 * many entries or getView fails on an out-of-range index. The second cell asks in a dialog whether
 * the problem was already reported and opens one of two screens from the answer. No identity check
 * is made before any tap.
 */
package com.veldadex.aqjd.com.gridview.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.aqjd.activity.DialTelephone4AqjdActivity;
import com.veldadex.aqjd.activity.HList4AqjdActivity;
import com.veldadex.aqjd.activity.NormalSafeProblem4AqjdActivity;
import com.veldadex.aqjd.activity.ProblemDescriptionNoDial4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.RewardQuery4AqjdActivity;

import java.io.File;

public class MyGridHomeQuickEmployeeAdapter extends BaseAdapter{

	private File picture;
	private Context mContext;
	/**
	 * Cell labels, one per grid cell; their count sets getCount, so adding a cell means adding
	 * entries at the same index in img_sub_text and imgs too.
	 */
	public String [] img_text={//显示的文字
			"一般安全问题","紧急安全问题","安全问题查询","奖励分级查询"
		};
	public String [] img_sub_text={//显示的文字
			"一般安全问题","紧急安全问题","安全问题查询","奖励分级查询"
		};
	/**
	 * Drawable set as each cell's icon background, matched to img_text by index.
	 */
	public int[] imgs={
			//显示的图片
			R.drawable.home_quick_employee_normal,
			R.drawable.home_quick_employee_emergency,
			R.drawable.home_quick_employee_query,
			R.drawable.home_quick_employee_reward,
	};
	Handler handler = new Handler();
	
	/**
	 * mContext is used for inflating, for building the dialog and for startActivity; startActivity
	 * without FLAG_ACTIVITY_NEW_TASK needs an Activity context.
	 */
	public MyGridHomeQuickEmployeeAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, autoboxed to an Integer, not a data object; getItemId does
		// the same, so ids run from 0 to 3.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Inflates only when the grid offers no recycled view; a recycled view keeps its old
		// listener until the branch below replaces it, which each of the four positions does.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_aqjd, parent,
					false);
		}
		// BaseViewHolder.get fetches the child with the given id from convertView, so these ids
		// must exist in gridpersonalinfor_item_aqjd.
		TextView tv = BaseViewHolder.get(convertView,
				R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView,
				R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView,
				R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// The listener is chosen by position, so array order and these branches must stay in step;
		// moving an array entry without its branch sends the tap to another screen.
		if(position==0){
			convertView.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent4=new Intent(mContext, NormalSafeProblem4AqjdActivity.class);
				mContext.startActivity(intent4);
				
			}
		});

		}else if(position==1){
			convertView.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					
				// The cancel button has no listener and only dismisses the dialog.
				AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
				builder.setTitle("问题报告情况确认");
				builder.setNegativeButton("取消", null);
				builder.setItems(new String[] { "尚未报告","已经报告" },new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int position) {
						// Here position is the chosen dialog row, shadowing the grid position: row
						// 0 ("尚未报告") opens DialTelephone4AqjdActivity, row 1 ("已经报告") opens
						// ProblemDescriptionNoDial4AqjdActivity.
						switch (position) {
						case 0:
							Intent intent6=new Intent(mContext, DialTelephone4AqjdActivity.class);
							mContext.startActivity(intent6);
							
							break;
						case 1:
							Intent intent7=new Intent(mContext, ProblemDescriptionNoDial4AqjdActivity.class);
							mContext.startActivity(intent7);
							
							break;
						default:
							break;
						}

					}
				});
				builder.create().show();
					
				}		
		});

		}else if(position==2){
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				Intent	intent=new Intent(mContext, HList4AqjdActivity.class);
				mContext.startActivity(intent);
					
				}
			});
			
		}else if(position==3){
			convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent3=new Intent(mContext, RewardQuery4AqjdActivity.class);
						mContext.startActivity(intent3);
						
					}
					});
			
		}
		return convertView;
	}

}
