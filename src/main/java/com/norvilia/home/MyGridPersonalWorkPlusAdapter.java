/*
 * Backs a three-tile grid whose labels and icons come from parallel arrays, and each tile opens a
 * different activity when clicked. getView reuses or inflates the tile and fills it. It then
 * copies the current person's card into SystemConstant4Aqjd and attaches the listener that matches
 * the position. No access log is sent from this adapter.
 */
package com.norvilia.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.aqjd.activity.PersonalBounsPenalty4ZhctActivity;
import com.veldadex.aqjd.activity.PersonalDivision4ZhctActivity;
import com.veldadex.aqjd.activity.PersonalResumption4ZhctActivity;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

public class MyGridPersonalWorkPlusAdapter extends BaseAdapter
{
	private Context mContext;
	/** 建立对象数组   */
	public String[] img_text = { "个人分工", "履职计分", "个人奖惩"};
	/** 定义数组来存放Resources中的图片资源   **/
	public int[] imgs = { R.drawable.person_division, R.drawable.resumption, R.drawable.bonus};
	public MyGridPersonalWorkPlusAdapter(Context c)
	{
		mContext = c;
	}
	
	public int getCount()
	{
		// Three tiles. imgs must stay at least as long as img_text, because getView indexes both
		// arrays by the same position.
		return img_text.length;
	}
	
	public Object getItem(int position)
	{
		return position;
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		/**  给每个Item一个Layout    */
		if (convertView == null)
		{
			//Java动态调用Layout资源
			convertView = LayoutInflater.from(mContext)
			    .inflate(R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// Runs on every bind, so the card id is copied into SystemConstant4Aqjd before any tile
		// can be clicked. It also picks up any change to SystemConstant.person on the next redraw.
		SystemConstant4Aqjd.setPersonMapIdCard(SystemConstant.person.getPersonCard());
		// Each case sets its listener on every bind, replacing whatever listener a recycled view
		// still carried. The default branch matches no tile while getCount returns 3.
		switch (position)
		{
			case 0:
				convertView.setOnClickListener(new View.OnClickListener()
				{
					
					public void onClick(View v)
					{
						Intent divIntent = new Intent(mContext
						    , PersonalDivision4ZhctActivity.class);
						mContext.startActivity(divIntent);
					}
				});
				break;
			case 1:
				convertView.setOnClickListener(new View.OnClickListener()
				{
					
					public void onClick(View v)
					{
						Intent divIntent = new Intent(mContext
							, PersonalResumption4ZhctActivity.class);
						mContext.startActivity(divIntent);
					}
				});
				break;
			case 2:
				convertView.setOnClickListener(new View.OnClickListener()
				{
					
					public void onClick(View v)
					{
						Intent divIntent = new Intent(mContext
							, PersonalBounsPenalty4ZhctActivity.class);
						mContext.startActivity(divIntent);
					}
				});
				break;
			default:
				break;
		}
		return convertView;
	}
}
