/*
 * Supplies a grid of two report tiles, each pairing the icon in imgs with the label in img_text at
 * the same index. getView inflates or reuses a tile view, fills in the icon and label, and
 * installs a click listener chosen by position. Clicking the first tile opens
 * HealthyKnowledgeActivity and clicking the second opens MyRailwayComInformationMoreActivity, each
 * with a moduleName extra. The Context given to the constructor is used both to inflate tiles and
 * to launch activities.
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

public class MyGridReportAdapter extends BaseAdapter {
	
	/** 图标资源 */
	public int[] imgs = { R.drawable.repr_report,R.drawable.party_con_report};
	
	/**
	 * Parallel to imgs: getCount takes its length from this array, so imgs must be at least as
	 * long or getView throws ArrayIndexOutOfBoundsException.
	 */
	public String[] img_text = { "职代会述职报告","党建工作述职报告"};

	private Context mContext;


	public MyGridReportAdapter(Context c) {
		this.mContext = c;		
	}

	@Override
	public int getCount() {
		return img_text.length;
	}


	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A null convertView means no recycled tile is available, so a fresh one is inflated;
		// attachToRoot is false and the parent only supplies layout params.
		if(null == view ){
			view = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
		}
		
		TextView textView = BaseViewHolder.get(view, R.id.tv_item_textview) ;
		ImageView imageView = BaseViewHolder.get(view, R.id.iv_item_image);
		/**给imageview设置背景**/
		imageView.setBackgroundResource(imgs[position]);
		
		textView.setText(img_text[position]);
		
		// The listener is set on every call and replaces whatever a recycled view carried, so a
		// reused tile opens the target for its current position.
		if(0 == position){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext, HealthyKnowledgeActivity.class);
					intent2.putExtra("moduleName", "开行计划");
					mContext.startActivity(intent2);
				}
			});
		}else if(1 == position){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 =  new Intent(mContext,
							MyRailwayComInformationMoreActivity.class);
					intent2.putExtra("moduleName", "服务站点");
					mContext.startActivity(intent2);
				}
			});
		}else if(2 == position){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext, HealthyKnowledgeActivity.class);
					intent2.putExtra("moduleName", "开行动态");
					mContext.startActivity(intent2);
				}
			});
		}else if(3 == position){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext, HealthyKnowledgeActivity.class);
					intent2.putExtra("moduleName", "服务指南");
					mContext.startActivity(intent2);
				}
			});
		}
		
		return view;
	}


	
}
