/*
 * Builds a grid of quick actions whose main taps are allowed only for the identity "干部" read from
 * SystemConstant4Aqjd.person_map, the reverse of the rule in the employee-more grid. getCount
 * takes its size from img_text, which has four entries. For cells 0 to 3 a matching identity opens
 * an entry, query, cancellation or quantification screen, and any other identity gets a short
 * toast. The branches for positions 4 to 7 use the employee rule instead: they refuse "干部", let
 * other identities through, and reuse the report dialog and reward link of the employee grids.
 * Each listener reads the map when tapped, so an identity change takes effect without rebinding.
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

import com.veldadex.aqjd.activity.CheckInforQuery4AqjdActivity;
import com.veldadex.aqjd.activity.CheckProblemFindCancelNew4AqjdActivity;
import com.veldadex.aqjd.activity.DialTelephone4AqjdActivity;
import com.veldadex.aqjd.activity.HList4AqjdActivity;
import com.veldadex.aqjd.activity.LeaderSubmitInforActivity;
import com.veldadex.aqjd.activity.NormalSafeProblem4AqjdActivity;
import com.veldadex.aqjd.activity.PersonalCompleteQuery4AqjdActivity;
import com.veldadex.aqjd.activity.ProblemDescriptionNoDial4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.RewardQuery4AqjdActivity;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;

import java.io.File;

public class MyGridHomeQuickLeaderAdapter extends BaseAdapter{

	private File picture;
	private Context mContext;
	/**
	 * Four labels, so getCount returns 4; imgs must match them by index.
	 */
	public String [] img_text={//显示的文字
			"检查信息录入","检查信息查询","问题销号","个人量化"
		};
	public String [] img_sub_text={//显示的文字
			"检查信息录入","检查信息查询","问题销号","个人量化"
		};
	/**
	 * Icons matched to img_text by index; a label added without an icon here makes imgs[position]
	 * throw in getView.
	 */
	public int[] imgs={
			//显示的图片
			
			R.drawable.home_quick_crade_check_write,
			R.drawable.home_quick_crade_check_query,
			R.drawable.home_quick_crade_cancle_number,
			R.drawable.home_quick_crade_quantization,};
	Handler handler = new Handler();
	
	public MyGridHomeQuickLeaderAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			// Reuses the grid_item_more_aqjd layout of the employee-more grid, so tv_item and
			// iv_item must exist in it.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item_more_aqjd, parent,
					false);
		}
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
				// Allows only "干部": containsKey, then a null guard so toString cannot throw, then
				// an exact match. Example: identity "干部" opens LeaderSubmitInforActivity; a
				// missing key, a null value or any other value shows the toast instead.
				if (SystemConstant4Aqjd.person_map.containsKey("identity")
        				&& null != SystemConstant4Aqjd.person_map.get("identity")
        				&& SystemConstant4Aqjd.person_map.get("identity").toString()
        						.equals("干部")) {
				Intent intent=new Intent(mContext, LeaderSubmitInforActivity.class);
				mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
				}
			}
		});

		}else if(position==1){
			convertView.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Same test as cell 0; a match opens CheckInforQuery4AqjdActivity.
					if (SystemConstant4Aqjd.person_map.containsKey("identity")
		        				&& null != SystemConstant4Aqjd.person_map.get("identity")
		        				&& SystemConstant4Aqjd.person_map.get("identity").toString()
		        						.equals("干部")) {
					Intent intent1=new Intent(mContext, CheckInforQuery4AqjdActivity.class);
					mContext.startActivity(intent1);
					}else {
						Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
					}
				}
				});

		}else if(position==2){
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A match opens CheckProblemFindCancelNew4AqjdActivity; every non-match gets
					// the same toast text as the other refused cells.
					if (SystemConstant4Aqjd.person_map.containsKey("identity")
		        				&& null != SystemConstant4Aqjd.person_map.get("identity")
		        				&& SystemConstant4Aqjd.person_map.get("identity").toString()
		        						.equals("干部")) {
						Intent intent1=new Intent(mContext, CheckProblemFindCancelNew4AqjdActivity.class);
						mContext.startActivity(intent1);
					}else {
						Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
				    }
				}
			});
			
		}else if(position==3){
			convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The null check here sits after get rather than before it, with the same
						// outcome; a match opens PersonalCompleteQuery4AqjdActivity.
						if (SystemConstant4Aqjd.person_map.containsKey("identity")
								&& SystemConstant4Aqjd.person_map.get("identity")!= null
								&& SystemConstant4Aqjd.person_map.get("identity").toString().equals("干部")) {
							Intent intent1=new Intent(mContext, PersonalCompleteQuery4AqjdActivity.class);
							mContext.startActivity(intent1);
						}else{
						  Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
						}
						
					}
				});

		}else if(position==4){
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                         // From this branch on the rule is inverted: "干部" is refused with the
                         // toast, and every other identity, including a missing one, opens
                         // NormalSafeProblem4AqjdActivity.
                         if (SystemConstant4Aqjd.person_map.containsKey("identity")
                        		 &&null != SystemConstant4Aqjd.person_map.get("identity")
                        		 &&SystemConstant4Aqjd.person_map.get("identity").toString().equals("干部")) {
                        	 Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
						}else {
							Intent intent4=new Intent(mContext, NormalSafeProblem4AqjdActivity.class);
							mContext.startActivity(intent4);
					     }			
				}
			});
		}else if(position==5){
			convertView.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Refuses "干部" before the dialog is built, so that identity never sees the
					// dialog.
					if (SystemConstant4Aqjd.person_map.containsKey("identity")
		        				&& null != SystemConstant4Aqjd.person_map.get("identity")
		        				&& SystemConstant4Aqjd.person_map.get("identity").toString()
		        						.equals("干部")) {
						Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
					} else {
						AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
						builder.setTitle("问题报告情况确认");
						// The cancel button has no listener and only dismisses the dialog.
						builder.setNegativeButton("取消", null);
						builder.setItems(new String[] { "尚未报告","已经报告" },new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int position) {
								// This position is the dialog row, shadowing the grid position:
								// row 0 opens DialTelephone4AqjdActivity, row 1 opens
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

		}else if(position==6){
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same inverted test; any identity but "干部" opens HList4AqjdActivity.
					if (SystemConstant4Aqjd.person_map.containsKey("identity")
        				&& null != SystemConstant4Aqjd.person_map.get("identity")
        				&& SystemConstant4Aqjd.person_map.get("identity").toString()
        						.equals("干部")) {
						Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
					} else {
						Intent	intent2=new Intent(mContext, HList4AqjdActivity.class);
						mContext.startActivity(intent2);
					}
				}
			});
			
		}else if(position==7){
			convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The only branch without an identity test, so the reward query opens for
						// any identity.
						Intent intent3=new Intent(mContext, RewardQuery4AqjdActivity.class);
						mContext.startActivity(intent3);	
					}
					});
			
		}
		return convertView;
	}

}
