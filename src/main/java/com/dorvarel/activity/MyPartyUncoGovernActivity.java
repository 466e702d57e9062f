/*
 * Builds the clean-governance page out of four grids: secretary mailbox, petitions and reports,
 * learning discipline from cases, and integrity viewpoints. Each grid gets its own adapter. The
 * base class sets the layout and the title and then calls init(), which looks up each grid and
 * attaches its adapter.
 */
package com.dorvarel.activity;

import com.norvilia.home.MyGridPartyAdviceAdapter;
import com.norvilia.home.MyGridPartyEmailAdapter;
import com.norvilia.home.MyGridPartyQuestionAdapter;
import com.norvilia.home.MyGridPartyTipOffAdapter;
import com.norvilia.home.MyGridView;
import com.obrotia.poiandroid.R;

/**
 * 廉政建设（书记信箱、信访举报、以案学纪、廉政视点）
 */
public class MyPartyUncoGovernActivity extends MyPartyGridActivity {
	private MyGridView gridviewPartyEmail;// 书记信箱
	private MyGridView gridviewPartyAdvice;// 信访举报
	private MyGridView gridviewPartyQuestion;// 以案学纪
	private MyGridView gridviewPartyTipOff;// 廉政视点

	/**
	 * Passes this page's layout and title string to the shared grid base class.
	 */
	public MyPartyUncoGovernActivity() {
		super(R.layout.activity_my_party_unco_govern, R.string.party_unco_govern);
	}

	@Override
	protected void init() {
		// The grid ids must exist in activity_my_party_unco_govern, which the base class set as
		// the content view before calling init().
		gridviewPartyEmail = initMyGridView(this, R.id.gridviewPartyEmail);
		gridviewPartyEmail.setAdapter(new MyGridPartyEmailAdapter(mContext));

		gridviewPartyAdvice = initMyGridView(this, R.id.gridviewPartyAdvice);
		gridviewPartyAdvice.setAdapter(new MyGridPartyAdviceAdapter(mContext));

		gridviewPartyQuestion = initMyGridView(this, R.id.gridviewPartyQuestion);
		gridviewPartyQuestion.setAdapter(new MyGridPartyQuestionAdapter(mContext));

		gridviewPartyTipOff = initMyGridView(this, R.id.gridviewPartyTipOff);
		gridviewPartyTipOff.setAdapter(new MyGridPartyTipOffAdapter(mContext));
	}
}
