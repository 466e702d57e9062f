/*
 * Grid screen on top of MyPartyGridActivity: the constructor passes a layout and a string
 * resource, and init finds the grid view and attaches a MyGridPartyBookAdapter.
 */
package com.dorvarel.activity;

import com.norvilia.home.MyGridPartyBookAdapter;
import com.norvilia.home.MyGridView;
import com.obrotia.poiandroid.R;

/**
 * 党员手册（党章）
 */
public class MyPartyBookActivity extends MyPartyGridActivity {
	private MyGridView gridviewPartyBook;// 党章

	public MyPartyBookActivity() {
		super(R.layout.activity_my_party_book, R.string.party_book);
	}

	@Override
	protected void init() {
		gridviewPartyBook = initMyGridView(this, R.id.gridviewPartyBook);
		gridviewPartyBook.setAdapter(new MyGridPartyBookAdapter(mContext));
	}
}
