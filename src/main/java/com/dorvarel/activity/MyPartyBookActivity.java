package com.dorvarel.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridPartyBookAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 党员手册（党章）
 */
public class MyPartyBookActivity extends BaseActivity {
	private Context mContext;
	private MyGridView gridviewPartyBook;// 党章

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_party_book);
		mContext = this;
		initTitle();
		init();
	}

	/*
	 * 初始化顶部标题栏
	 */
	private void initTitle() {
		new TopTitle(this)
				.setMiddleTitleText(getResources().getString(R.string.party_book))
				.setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * 返回按钮监听
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	// 初始化GridView数据
	private void init() {
		gridviewPartyBook = initMyGridView(this, R.id.gridviewPartyBook);
		gridviewPartyBook.setAdapter(new MyGridPartyBookAdapter(mContext));
	}
}
