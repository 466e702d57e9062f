/*
 * Backs the same four quick-action cells as the employee grid, with an icon and a label but no
 * sublabel, and gates the first three taps on the identity in SystemConstant4Aqjd.person_map. Each
 * gated listener reads the map when tapped, not when the view is bound, so a change to the map
 * affects cells already on screen. When the "identity" entry exists, is non-null and its toString
 * equals "干部", the tap shows a short toast and nothing opens. Any other value, a missing key or a
 * null value lets the tap through. The fourth cell opens the reward query for every identity.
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
import android.widget.Toast;

import com.veldadex.aqjd.activity.DialTelephone4AqjdActivity;
import com.veldadex.aqjd.activity.HList4AqjdActivity;
import com.veldadex.aqjd.activity.NormalSafeProblem4AqjdActivity;
import com.veldadex.aqjd.activity.ProblemDescriptionNoDial4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.RewardQuery4AqjdActivity;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;

import java.io.File;

public class MyGridHomeQuickEmployeeMoreAdapter extends BaseAdapter{

	private File picture;
	private Context mContext;
	/**
	 * Four labels, so getCount returns 4; imgs must hold at least as many entries or
	 * imgs[position] throws.
	 */
	public String [] img_text={//显示的文字
			"一般安全问题","紧急安全问题","安全问题查询","奖励分级查询"
		};
	public String [] img_sub_text={//显示的文字
			"一般安全问题","紧急安全问题","安全问题查询","奖励分级查询"
		};
	public int[] imgs={
			//显示的图片
			R.drawable.home_quick_employee_normal,
			R.drawable.home_quick_employee_emergency,
			R.drawable.home_quick_employee_query,
			R.drawable.home_quick_employee_reward,
	};
	Handler handler = new Handler();
	
	public MyGridHomeQuickEmployeeMoreAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, autoboxed, as getItemId also does.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Inflates only when no recycled view is given; a recycled view's old listener is replaced
		// below, since each position from 0 to 3 sets one.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item_more_aqjd, parent,
					false);
		}
		// Fetches the child with the given id from convertView; tv_item and iv_item must exist in
		// grid_item_more_aqjd.
		TextView tv = BaseViewHolder.get(convertView,
				R.id.tv_item);
		ImageView iv = BaseViewHolder.get(convertView,
				R.id.iv_item);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		if(position==0){
			convertView.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Three-part test: containsKey, then a null check so toString cannot throw, then
				// an exact string match. Example: identity "干部" shows the toast; identity absent
				// opens NormalSafeProblem4AqjdActivity.
				if (SystemConstant4Aqjd.person_map
						.containsKey("identity")
						&& SystemConstant4Aqjd.person_map
								.get("identity") != null
						&& SystemConstant4Aqjd.person_map
								.get("identity").toString().equals("干部")) {
					Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent4=new Intent(mContext, NormalSafeProblem4AqjdActivity.class);
					mContext.startActivity(intent4);
				}
			}
		});

		}else if(position==1){
			convertView.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Same identity test, run before the dialog is built, so a refused identity
					// never sees the dialog.
					if (SystemConstant4Aqjd.person_map.containsKey("identity")
							&& SystemConstant4Aqjd.person_map
								.get("identity") != null
							&& SystemConstant4Aqjd.person_map
								.get("identity").toString().equals("干部")) {
					Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
					} else {
					AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
					builder.setTitle("问题报告情况确认");
					// The cancel button has no listener and only dismisses the dialog.
					builder.setNegativeButton("取消", null);
					builder.setItems(new String[] { "尚未报告","已经报告" },new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int position) {
							// This position is the chosen dialog row, not the grid cell: row 0
							// opens DialTelephone4AqjdActivity, row 1 opens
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
				}			
		});

		}else if(position==2){
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same test as the first cell; any identity other than "干部", or none, opens
					// HList4AqjdActivity.
					if (SystemConstant4Aqjd.person_map
							.containsKey("identity")
							&& SystemConstant4Aqjd.person_map
									.get("identity") != null
							&& SystemConstant4Aqjd.person_map
									.get("identity").toString().equals("干部")) {
						Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
					} else {
						Intent	intent2=new Intent(mContext, HList4AqjdActivity.class);
						mContext.startActivity(intent2);
					}
				}
			});
			
		}else if(position==3){
			convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// No identity test, so the reward query opens for any identity, "干部"
						// included.
						Intent intent3=new Intent(mContext, RewardQuery4AqjdActivity.class);
						mContext.startActivity(intent3);	
					}
					});
			
		}
		return convertView;
	}

}
