/*
 * Shared base for the party grid pages. A subclass passes its layout and title ids to the
 * constructor. onCreate then sets the content view, stores the context, builds a title bar whose
 * left back image closes the page, and finally calls the subclass's init() to fill the grids.
 */
package com.dorvarel.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 党建各网格页的共用部分：布局、顶部标题栏（返回即关闭），子类在init()里给各网格装上适配器
 */
public abstract class MyPartyGridActivity extends BaseActivity {
	/**
	 * Set to this activity in onCreate before init() runs, so it is null before onCreate.
	 */
	protected Context mContext;
	private int layoutId;
	private int titleId;

	protected MyPartyGridActivity(int layoutId, int titleId) {
		this.layoutId = layoutId;
		this.titleId = titleId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set first, because the title bar and the subclass grids both
		// look up views in it.
		setContentView(layoutId);
		mContext = this;
		initTitle();
		init();
	}

	/*
	 * 初始化顶部标题栏
	 */
	private void initTitle() {
		new TopTitle(this)
				.setMiddleTitleText(getResources().getString(titleId))
				.setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * 返回按钮监听
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back simply finishes this activity and returns to whatever page opened it.
			finish();
		}
	};

	// 初始化GridView数据
	protected abstract void init();
}
