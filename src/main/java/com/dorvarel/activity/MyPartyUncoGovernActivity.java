package com.dorvarel.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridPartyAdviceAdapter;
import com.norvilia.home.MyGridPartyEmailAdapter;
import com.norvilia.home.MyGridPartyQuestionAdapter;
import com.norvilia.home.MyGridPartyTipOffAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 廉政建设（书记信箱、信访举报、以案学纪、廉政视点）
 */
public class MyPartyUncoGovernActivity extends BaseActivity {
	private Context mContext;
	private MyGridView gridviewPartyEmail;// 书记信箱
	private MyGridView gridviewPartyAdvice;// 信访举报
	private MyGridView gridviewPartyQuestion;// 以案学纪
	private MyGridView gridviewPartyTipOff;// 廉政视点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_party_unco_govern);
		mContext = this;
		initTitle();
		init();
	}

	/*
	 * 初始化顶部标题栏
	 */
	private void initTitle() {
		new TopTitle(this)
				.setMiddleTitleText(getResources().getString(R.string.party_unco_govern))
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
