/*
 * Fills a five-cell grid of commuting functions from parallel title, subtitle and image arrays,
 * and wires each cell to a screen. The first cell opens MyEmpCommutInformationPublishActivity with
 * no extras. The other four build a web address from a SystemConstant base string plus the
 * logged-in person's ID card and sid. That address goes to QuestionnaireActivity in the "path"
 * extra. SystemConstant.person must be set before any of those four cells is clicked, since each
 * reads its fields directly.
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

import com.dorvarel.activity.MyEmpCommutInformationPublishActivity;
import com.dorvarel.activity.QuestionnaireActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

public class MyGridEmployeeCommutingInforAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * getCount uses this length, so the other two arrays need at least five entries each.
	 */
	public String[] img_text =
	{ "信息发布", "刷卡信息", "刷卡统计", "客车正晚点查询", "列车时刻查询" };
	public String[] img_sub_text =
	{ "通勤列车车次、时刻", "通勤刷卡信息", "通勤刷卡统计", "局管内客车正晚点", "局管内列车时刻查询" };
	public int[] imgs =
	{ R.drawable.info_pub, R.drawable.card_info, R.drawable.card_sta,
			R.drawable.tra_late, R.drawable.tech_reg };

	public MyGridEmployeeCommutingInforAdapter(Context c)
	{
		mContext = c;
	}

	@Override
	public int getCount()
	{
		return img_text.length;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView,
				R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);

		if (position == 0)
		{
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(mContext,
							MyEmpCommutInformationPublishActivity.class);
					mContext.startActivity(intent);
				}
			});
		} else if (position == 1)
		{
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The query address is rebuilt from serverPath on every click, so a changed
					// server path takes effect without recreating the adapter.
					SystemConstant.QueryTQInfo = SystemConstant.serverPath
							+ "/mobile/queryTQInfo.do";
					// The ID card prefers EM_IDCARD and falls back to personCard only when
					// EM_IDCARD is null.
					String web = SystemConstant.QueryTQInfo + "?idCard="
							+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
									: SystemConstant.person.EM_IDCARD)
							+ "&sid=" + SystemConstant.person.sid;
					Intent intent = new Intent(mContext,
							QuestionnaireActivity.class);
					intent.putExtra("path", web);
					mContext.startActivity(intent);

				}
			});
		} else if (position == 2)
		{
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					SystemConstant.QueryTQJL = SystemConstant.serverPath
							+ "/mobile/queryTQJL.do";
					// The result has the form serverPath + "/mobile/queryTQJL.do?idCard=" + card +
					// "&sid=" + sid, with the same EM_IDCARD-first choice as cell 1.
					String web = SystemConstant.QueryTQJL
							+ "?idCard="
							+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
									: SystemConstant.person.EM_IDCARD)
							+ "&sid=" + SystemConstant.person.sid;
					Intent intent = new Intent(mContext,
							QuestionnaireActivity.class);
					intent.putExtra("path", web);
					mContext.startActivity(intent);

				}
			});
		} else if (position == 3)
		{
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SystemConstant.QueryHealthyInfo = SystemConstant.serverPath
							+ "/mobile/queryHealthyInfo.do";
					// The base address here is SystemConstant.TransportString. The ID card order
					// is reversed from cells 1 and 2: personCard first, and EM_IDCARD only when
					// personCard is null.
					String web = SystemConstant.TransportString
							+ "?idCard="
							+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
									: SystemConstant.person.personCard)
							+ "&sid=" + SystemConstant.person.sid;
					Intent intent = new Intent(mContext,
							QuestionnaireActivity.class);
					intent.putExtra("path", web);
					mContext.startActivity(intent);

				}
			});
		} else if (position == 4)
		{
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					SystemConstant.QueryHealthyInfo = SystemConstant.serverPath
							+ "/mobile/queryHealthyInfo.do";
					// Builds the same query on SystemConstant.TimetableInfo, with the
					// personCard-first order used by cell 3.
					String web = SystemConstant.TimetableInfo
							+ "?idCard="
							+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
									: SystemConstant.person.personCard)
							+ "&sid=" + SystemConstant.person.sid;

					Intent intent = new Intent(mContext,
							QuestionnaireActivity.class);
					intent.putExtra("path", web);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
