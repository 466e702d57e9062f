/*
 * Shows the 三会一课 screen: a title bar whose back arrow closes the screen, and a grid filled by
 * MyGridThreePartyAndOneLessonAdapter. onCreate sets the layout first, then the title bar, then
 * the grid.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridThreePartyAndOneLessonAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

// 三会一课
@SuppressLint("HandlerLeak") public class ThreePartyAndOneLessonActivity extends BaseActivity{
	private Context mContext;
	private MyGridView gridviewGradesQuery;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_party_and_lesson);
		mContext = this;
		initTitle();
		init();
	}
	private void initTitle() {
		new TopTitle(this).setMiddleTitleText("三会一课").setLeftImageRes(R.drawable.back).setLeftTextOrImageListener(backOnClickListener);
	}
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
		    finish();
        }
    };
    /**
     * The grid is found by its id in the layout set in onCreate, so this must run after
     * setContentView.
     */
    private void init() {
		gridviewGradesQuery = initMyGridView(this, R.id.gridviewGradesQuery);
		gridviewGradesQuery.setAdapter(new MyGridThreePartyAndOneLessonAdapter(mContext));
	}
    
}
