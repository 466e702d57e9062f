/*
 * Builds the enterprise culture page out of six grids of links, one per culture theme, and each
 * grid gets its own adapter. The base class sets the layout and the title, then calls init(), so
 * the grids are wired only after the content view exists. Adding a theme takes a grid id in the
 * layout, a field and one more lookup-and-adapter pair in init().
 */
package com.dorvarel.activity;

import com.norvilia.home.MyGridFamilyCultureAdapter;
import com.norvilia.home.MyGridManCultureAdapter;
import com.norvilia.home.MyGridRailwayCultureAdapter;
import com.norvilia.home.MyGridSafetyCultureAdapter;
import com.norvilia.home.MyGridServiceCultureAdapter;
import com.norvilia.home.MyGridTraditionCultureAdapter;
import com.norvilia.home.MyGridView;
import com.obrotia.poiandroid.R;

/**
 * 企业文化（家园、经营、安全、服务、传统、高铁文化）
 */
public class MyPartyCultureActivity extends MyPartyGridActivity {
	private MyGridView gridviewFamilyCulture;// 家园文化
	private MyGridView gridviewManCulture;// 经营文化
	private MyGridView gridviewSafetyCulture;// 安全文化
	private MyGridView gridviewServiceCulture;// 服务文化
	private MyGridView gridviewTraditionCulture;// 传统文化
	private MyGridView gridviewRailwayCulture;// 高铁文化

	/**
	 * The layout id and the title string id are stored by the base class and used in its onCreate.
	 */
	public MyPartyCultureActivity() {
		super(R.layout.activity_my_party_culture, R.string.party_culture);
	}

	@Override
	protected void init() {
		// Each grid is found by its id in the layout given to the constructor. It then gets a new
		// adapter built on mContext, which the base class sets just before calling init().
		gridviewFamilyCulture = initMyGridView(this, R.id.gridviewFamilyCulture);
		gridviewFamilyCulture.setAdapter(new MyGridFamilyCultureAdapter(mContext));

		gridviewManCulture = initMyGridView(this, R.id.gridviewManCulture);
		gridviewManCulture.setAdapter(new MyGridManCultureAdapter(mContext));

		gridviewSafetyCulture = initMyGridView(this, R.id.gridviewSafetyCulture);
		gridviewSafetyCulture.setAdapter(new MyGridSafetyCultureAdapter(mContext));

		gridviewServiceCulture = initMyGridView(this, R.id.gridviewServiceCulture);
		gridviewServiceCulture.setAdapter(new MyGridServiceCultureAdapter(mContext));

		gridviewTraditionCulture = initMyGridView(this, R.id.gridviewTraditionCulture);
		gridviewTraditionCulture.setAdapter(new MyGridTraditionCultureAdapter(mContext));

		gridviewRailwayCulture = initMyGridView(this, R.id.gridviewRailwayCulture);
		gridviewRailwayCulture.setAdapter(new MyGridRailwayCultureAdapter(mContext));
	}
}
