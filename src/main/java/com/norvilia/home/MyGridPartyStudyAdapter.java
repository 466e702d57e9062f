/*
 * Fills a three-cell grid from parallel label and icon arrays and gives each cell its own click
 * target. Cell 0 opens MyEmpCommutInformationPublishActivity with no extras. Cells 1 and 2 first
 * store a full .do endpoint built from serverPath into a shared SystemConstant string. They then
 * append idCard and sid query values and open QuestionnaireActivity with the result under the path
 * extra.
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

/**
 * getCount follows img_text, so imgs must keep at least the same length, or getView throws on the
 * missing icon.
 */
public class MyGridPartyStudyAdapter extends BaseAdapter {

	/**
	 * Used to inflate cells and start activities; the intents carry no new-task flag, so this is
	 * expected to be an Activity context.
	 */
	private Context mContext;

	// 存放名称
	public String[] img_text = { "学习动态", "课程安排", "培训签到" };

	// 存放图像
	public int[] imgs = { R.drawable.study_state, R.drawable.course,
			R.drawable.sign_in };

	public MyGridPartyStudyAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// 总数
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than a data item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when no recycled view is offered.
		if (convertView == null) {
			// 我这里是风格是找到item的布局文件
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_aqjd, parent, false);
		}
		// Both child views are fetched through BaseViewHolder.get by the ids in
		// gridpersonalinfor_item_aqjd.
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);

		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);

		// Each bind replaces the listener, so a recycled view takes the handler of its new
		// position.
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext,
							MyEmpCommutInformationPublishActivity.class);
					// Opens without extras, unlike cells 1 and 2.
					mContext.startActivity(intent2);
				}
			});
		} else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 访问后台web Architecture
					SystemConstant.QueryTQInfo = SystemConstant.serverPath
							+ "/mobile/queryTQInfo.do";
					// idCard prefers EM_IDCARD and falls back to personCard when it is null, and
					// it is appended as is, with no BlowFish step. With serverPath s, the path
					// becomes s/mobile/queryTQInfo.do?idCard=<id>&sid=<sid>.
					String path = SystemConstant.QueryTQInfo + "?idCard="
							+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)
							+ "&sid=" + SystemConstant.person.sid;
					Intent intent2 = new Intent(mContext,
							QuestionnaireActivity.class);
					// QuestionnaireActivity receives the whole address under the path extra.
					intent2.putExtra("path", path);
					mContext.startActivity(intent2);
				}
			});
		} else if (position == 2) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 访问后台web Architecture
					SystemConstant.QueryTQJL = SystemConstant.serverPath
							+ "/mobile/queryTQJL.do";
					// This follows the same construction as cell 1, using the queryTQJL.do
					// endpoint, which is first written to SystemConstant.QueryTQJL.
					String path = SystemConstant.QueryTQJL + "?idCard="
							+ (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)
							+ "&sid=" + SystemConstant.person.sid;
					Intent intent2 = new Intent(mContext,
							QuestionnaireActivity.class);
					intent2.putExtra("path", path);
					mContext.startActivity(intent2);
				}
			});
		} else if (position == 3) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 访问后台web Architecture
					SystemConstant.QueryHealthyInfo = SystemConstant.serverPath
							+ "/mobile/queryHealthyInfo.do";
					String webUrlString = SystemConstant.TransportString
							+ "?idCard="
							+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD : SystemConstant.person.personCard)
							+ "&sid=" + SystemConstant.person.sid;

					Intent intent2 = new Intent(mContext,
							QuestionnaireActivity.class);
					intent2.putExtra("path", webUrlString);
					mContext.startActivity(intent2);
				}
			});
		} else if (position == 4) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 访问后台web Architecture
					SystemConstant.QueryHealthyInfo = SystemConstant.serverPath
							+ "/mobile/queryHealthyInfo.do";
					String webUrlString = SystemConstant.TimetableInfo
							+ "?idCard="
							+ (SystemConstant.person.personCard == null
									? SystemConstant.person.EM_IDCARD
									: SystemConstant.person.personCard) + "&sid="
							+ SystemConstant.person.sid;
					Intent intent2 = new Intent(mContext,
							QuestionnaireActivity.class);
					intent2.putExtra("path", webUrlString);
					mContext.startActivity(intent2);
				}
			});
		}
		return convertView;
	}

}
