/*
 * Two-item meeting grid: position 0 opens notices, position 1 opens the query page; the title goes
 * along as moduleName and is logged.
 */
package com.norvilia.home;

import android.content.Context;
import android.content.Intent;

import com.dorvarel.activity.PersonalPartyNoticeActivity;
import com.dorvarel.activity.PersonalPartyNoticeQueryActivity;
import com.obrotia.poiandroid.R;

/** 政务活动 会议信息：会议通知、会议查询 */
public class MyGridPartyMeetingInforAdapter extends MyGridBaseAdapter {

	public MyGridPartyMeetingInforAdapter(Context c) {
		super(c, new String[] { "会议通知", "会议查询" }, new int[] { R.drawable.meeting_notice, R.drawable.meeting_record });
	}

	protected void onItemClick(int position) {
		Intent intent = new Intent(mContext, position == 0 ? PersonalPartyNoticeActivity.class
				: PersonalPartyNoticeQueryActivity.class);
		intent.putExtra("moduleName", img_text[position]);
		mContext.startActivity(intent);
		// The log module name differs from the grid title.
		addLog("三会一课", img_text[position]);
	}
}
