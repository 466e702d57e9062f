package com.norvilia.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvarel.activity.MyEmpAssAdActivity;
import com.dorvarel.activity.MyEmpCommutAdviceActivity;
import com.dorvarel.activity.MyEmployeeGuaranteeAdviceActivity;
import com.dorvarel.activity.MyEmployeeHealthyExamAdviceActivity;
import com.dorvarel.activity.MyEmployeeHouseAdviceActivity;
import com.dorvarel.activity.MyEmployeeSalaryAdviceActivity;
import com.obrotia.poiandroid.R;

/**
 * 咨询建议 民生实事 网格适配器：每项打开一类民生咨询
 */
public class MyGridLivelihoodAdapter extends BaseAdapter {
	private Context mContext;
	public String[] img_text = { "职工通勤", "社会保障", "健康体检", "单身宿舍及住房", "劳资政策", "帮扶救助" };
	public String[] img_sub_text = { "职工通勤咨询", "社会保障咨询", "健康体检咨询", "单身宿舍及住房咨询", "劳资政策咨询", "帮扶救助咨询" };
	public int[] imgs = { R.drawable.tongqing, R.drawable.so_sec_bas, R.drawable.healthy_exam,
			R.drawable.employ_hou, R.drawable.salary_pol, R.drawable.problem_help };
	// 与img_text同序的咨询界面
	private Class<?>[] activities = { MyEmpCommutAdviceActivity.class, MyEmployeeGuaranteeAdviceActivity.class,
			MyEmployeeHealthyExamAdviceActivity.class, MyEmployeeHouseAdviceActivity.class,
			MyEmployeeSalaryAdviceActivity.class, MyEmpAssAdActivity.class };

	public MyGridLivelihoodAdapter(Context c) {
		mContext = c;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, activities[position]);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
