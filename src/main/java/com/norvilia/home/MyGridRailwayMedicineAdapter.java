/*
 * Fills a four-cell grid from three parallel arrays, with one label, one subtitle and one
 * background drawable per position. Each cell gets a click listener that opens another screen and
 * passes the label as the "moduleName" extra. Positions 0, 2 and 3 open HealthyKnowledgeActivity,
 * and position 1 opens MyRailwayComInformationMoreActivity, so one target screen serves several
 * modules that it tells apart by that extra.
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

import com.dorvarel.activity.HealthyKnowledgeActivity;
import com.dorvarel.activity.MyRailwayComInformationMoreActivity;
import com.obrotia.poiandroid.R;

public class MyGridRailwayMedicineAdapter extends BaseAdapter{
	
	//开行计划>服务站点>开行动态>服务指南
	public String[] img_text = {"开行计划","服务站点","开行动态","服务指南"};//图片文字	
	/**
	 * Indexed by the same position as img_text and imgs. getCount takes its size from img_text, so
	 * each of these arrays needs at least that many entries.
	 */
	public String[] img_sub_text = {"开行计划开行时间", "开行计划停靠站点", "开行计划专家介绍","开行计划海报宣传"};//图片文字
	public int[] imgs = {
			R.drawable.med_tra,R.drawable.med_sta,R.drawable.pro_intr,R.drawable.med_pub			
			};//图片ID
	
	private Context mContext;
	
	public MyGridRailwayMedicineAdapter(final Context mContext){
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		
		if(convertView == null){
			// A new row is inflated only when no recycled row is offered. A reused row keeps its
			// old texts, image and listener until the lines below overwrite them.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false);
		}
		
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
 
		// Every position from 0 to 3 sets its own listener, which replaces any listener a recycled
		// row carried from an earlier position.
		if(position==0)
		{
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext, HealthyKnowledgeActivity.class);
					intent2.putExtra("moduleName", "开行计划");
					mContext.startActivity(intent2);
				}	
			});
		}
		else if(1==position){
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext, MyRailwayComInformationMoreActivity.class);
					intent2.putExtra("moduleName", "服务站点");
					mContext.startActivity(intent2);
				}	
			});
		}
		else if(2==position){
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext, HealthyKnowledgeActivity.class);
					intent2.putExtra("moduleName", "开行动态");
					mContext.startActivity(intent2);
				}	
			});
		}
		else if(3==position){
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext, HealthyKnowledgeActivity.class);
					intent2.putExtra("moduleName", "服务指南");
					mContext.startActivity(intent2);
				}	
			});
		}
		
		return convertView;
	}
}
