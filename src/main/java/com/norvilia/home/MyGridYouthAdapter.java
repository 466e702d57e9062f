/*
 * Backs a grid of four tiles, one for each label in img_text, each drawn with the drawable at the
 * same index in imgs. getView binds a tile and then picks its click action by position. The first
 * three tiles open MyRailwayIntePostActivity with mode extras 0, 1 and 4, and the fourth opens
 * StatisticsActivity. A MainTabController is built from the same Context in the constructor and
 * kept for the click handlers.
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

import com.dorvarel.activity.MyRailwayIntePostActivity;
import com.obrotia.poiandroid.R;
import com.cysanex.exam2.RecordActivity;
import com.cysanex.exam2.StatisticsActivity;
import com.cysanex.exam2.TopicActivity;
import com.cysanex.exam2.controller.MainTabController;
import com.cysanex.exam2.util.UiUtil;

public class MyGridYouthAdapter extends BaseAdapter {

	/** 功能名称 */
	public String[] img_text = { "爱青春","乐青春","聚青春", "听青春",};

	/*** 图片 */
	public int[] imgs = { R.drawable.love_youth, R.drawable.happy_youth, R.drawable.toge_youth, R.drawable.listen_youth,R.drawable.youth};

	private Context mContext;
	private MainTabController mtc;

	public MyGridYouthAdapter(Context context) {
		mContext = context;
		mtc = new MainTabController(mContext);
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		 // Returns the position itself, boxed as an Integer.
		 return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, final ViewGroup parent) {
		// 获得容器
		// 容器实际上就是每个格子对应的布局文件
		View grid = convertView;
		// Only a null convertView is inflated; a recycled view keeps its layout and just has its
		// text, image and listener replaced.
		if (convertView == null) { // if it's not recycled, initialize some attributes
			grid = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(grid, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(grid, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);

		// Every call installs a fresh listener, which replaces any listener left on a recycled
		// view. A view that last showed position 0 and is now bound at position 2 therefore sends
		// mode 4, not 0.
		if(position == 0){	 	//爱青春
			grid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent =  new Intent(mContext,MyRailwayIntePostActivity.class);
					intent.putExtra("mode", 0);
					mContext.startActivity(intent);
				}
			});
		}else if(position == 1){	//乐青春
			grid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent =  new Intent(mContext,MyRailwayIntePostActivity.class);
					intent.putExtra("mode", 1);
					mContext.startActivity(intent);
				}
			});
		}else if(position == 2){	//聚青春
			grid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent =  new Intent(mContext,MyRailwayIntePostActivity.class);
					// This position passes mode 4, not 2, so the mode value the target activity
					// receives is not the tile index.
					intent.putExtra("mode", 4);
					mContext.startActivity(intent);
				}
			});
		}else if(position == 3){	//听青春
			grid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Any exception while starting StatisticsActivity, such as
					// ActivityNotFoundException, is caught and shown as a short data_not_exist
					// toast, so the app does not crash.
					try{
						Intent intent =  new Intent(mContext,StatisticsActivity.class);
						mContext.startActivity(intent);
					}catch(Exception e){
						UiUtil.showToastShort(mContext, R.string.data_not_exist);
					}
				}
			});
		}else if(position == 4){	//我的错题集
			grid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						if(mtc.checkWrongDataExist()){
							Intent intent =  new Intent(mContext,TopicActivity.class);
							intent.putExtra("mode", 5);
							mContext.startActivity(intent);
						}else{
							UiUtil.showToastShort(mContext, R.string.data_not_exist);
						}
					}catch(Exception e){
						UiUtil.showToastShort(mContext, R.string.data_not_exist);
					}
				}
			});
		}else if(position == 5){	//我的收藏
			grid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						if(mtc.checkCollectedDataExist()){
							Intent intent =  new Intent(mContext,TopicActivity.class);
							intent.putExtra("mode", 6);
							mContext.startActivity(intent);
						}else{
							UiUtil.showToastShort(mContext, R.string.data_not_exist);
						}
					}catch(Exception e){
						UiUtil.showToastShort(mContext, R.string.data_not_exist);
					}
				}
			});
		}else if(position == 6){	//学习记录
			grid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						Intent intent =  new Intent(mContext,RecordActivity.class);
						mContext.startActivity(intent);
					}catch(Exception e){
						UiUtil.showToastShort(mContext, R.string.data_not_exist);
					}
				}
			});
		}

		return grid;
	}
}
