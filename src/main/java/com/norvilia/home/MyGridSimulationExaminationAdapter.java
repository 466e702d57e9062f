/*
 * Supplies the seven tiles of the mock-examination grid. Each position takes its icon, title and
 * subtitle from three parallel arrays at the same index, and getView attaches a click listener
 * that opens the screen for that tile. Positions 0, 1 and 2 open MyRailwayIntePostActivity with
 * mode 0, 1 and 4. Positions 4 and 5 first ask the shared MainTabController whether wrong-answer
 * or collected data exists, and open TopicActivity with mode 5 or 6 only if it does. Positions 3
 * and 6 open StatisticsActivity and RecordActivity. An exception in any of the last four handlers
 * becomes a short data_not_exist toast.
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

public class MyGridSimulationExaminationAdapter extends BaseAdapter {


	//图片上的文字
	public String[] img_text = { "顺序练习",  "随机练习", "模拟考试",
			"统计", "错题本", "我的收藏", "我的成绩"};
	/**
	 * Index-aligned with img_text and imgs. getCount reads only img_text, so this array and imgs
	 * need at least as many entries, or getView throws ArrayIndexOutOfBoundsException.
	 */
	public String[] img_sub_text = { "顺序模拟练习", "随机模拟练习", "模拟考试",
		"考试统计", "模拟考试错题本", "收藏本", "模拟考试成绩"};
	//图片id
	public int[] imgs = { R.drawable.seq_pra,  R.drawable.rand_pra,
			R.drawable.simu_pra, R.drawable.stasti,R.drawable.wrong_pra, R.drawable.my_colle,
			R.drawable.my_grad};
	//上下文对象引用
	private Context mContext;
	/**
	 * Created once per adapter in the constructor and reused by every click on positions 4 and 5
	 * to check for stored data before navigating.
	 */
	private MainTabController mtc;

	//构造方法
	public MyGridSimulationExaminationAdapter(Context context) {
		this.mContext = context;
		mtc = new MainTabController(context);
	}

	// 图片个数
	@Override
	public int getCount() {
		// Seven tiles; the count follows img_text alone.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// 1-1 获取对象
		if (convertView == null) {
			// Inflated only when the grid offers no recycled view. A recycled view still carries
			// the listener of its previous position until the branch below replaces it; this is
			// sound because every position from 0 to 6 sets one.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		}

		// 从BaseViewHolder读取view
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// 1-2 设置显示内容
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// 2-1 位置1监听及事件
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext,MyRailwayIntePostActivity.class);
					intent.putExtra("mode", 0);
					mContext.startActivity(intent);
				}
			});
		}
		// 2-2 位置2监听及事件
		else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext,MyRailwayIntePostActivity.class);
					intent.putExtra("mode", 1);
					mContext.startActivity(intent);
				}
			});
		}
		// 2-3 位置3监听及事件
		else if (position == 2) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext,MyRailwayIntePostActivity.class);
					// Position 2 passes mode 4, not 2, so the mode extra is not simply the tile
					// position.
					intent.putExtra("mode", 4);
					mContext.startActivity(intent);
				}
			});
		}
		// 2-4 位置4监听及事件
		else if (position == 3) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try{
					Intent intent = new Intent(mContext,StatisticsActivity.class);
					mContext.startActivity(intent);
					}catch(Exception e){
						// A failure while starting StatisticsActivity is reported as a toast
						// instead of propagating out of the click.
						UiUtil.showToastShort(mContext,R.string.data_not_exist);
					}
				}
			});
		}
		// 2-5 位置5监听及事件
		else if (position == 4) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try{
						// If the check returns false, the toast is shown and nothing opens; if it
						// throws, the catch shows the same toast.
						if(mtc.checkWrongDataExist()){
						Intent intent = new Intent(mContext,TopicActivity.class);
						intent.putExtra("mode", 5);
						mContext.startActivity(intent);
						}else{
							UiUtil.showToastShort(mContext,R.string.data_not_exist);
						}
					}catch(Exception e){
						UiUtil.showToastShort(mContext,R.string.data_not_exist);
					}
				}
			});
		}
		// 2-6 位置6监听及事件
		else if (position == 5) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try{
						if(mtc.checkCollectedDataExist()){
						Intent intent = new Intent(mContext,TopicActivity.class);
						intent.putExtra("mode", 6);
						mContext.startActivity(intent);
						}else{
							UiUtil.showToastShort(mContext,R.string.data_not_exist);
						}
					}catch(Exception e){
						UiUtil.showToastShort(mContext,R.string.data_not_exist);
					}
				}
			});
		}
		// 2-7 位置7监听及事件
		else if (position == 6) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try{
					Intent intent = new Intent(mContext,RecordActivity.class);
					mContext.startActivity(intent);
					}catch(Exception e){
						UiUtil.showToastShort(mContext,R.string.data_not_exist);
					}
				}
			});
		}
		// 返回
		return convertView;
	}

}
