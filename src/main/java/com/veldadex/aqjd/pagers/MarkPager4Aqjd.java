/*
 * Builds the sign-in page. initView inflates the layout, finds the grid and sets the top title.
 * The grid adapter is attached later in initData.
 */
package com.veldadex.aqjd.pagers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.com.gridview.home.MyGridMarkAdapter;
import com.veldadex.aqjd.view.MyGrid4AqjdView;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

/**
 * 签到
 */
public class MarkPager4Aqjd extends BasePager4Aqjd {

    private MyGrid4AqjdView mgv_normal;

    public MarkPager4Aqjd(Context context) {
        super(context);
    }

    public MarkPager4Aqjd(Context context, Activity activity) {
        super(context, activity);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.activity_main_employee_aqjd, null);
        mgv_normal = (MyGrid4AqjdView) view.findViewById(R.id.mgv_normal_safe_question);

        initTopTitle(view);
        return view;

    }


    private void initTopTitle(View view) {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(view);
        topTitle.setMiddleTitleText("签到");

    }

    @Override
    public void initData() {
        super.initData();
        // The grid stays empty until initData is called. The adapter receives activity, which is
        // still null if the one-argument constructor was used.
        mgv_normal.setAdapter(new MyGridMarkAdapter(activity));


    }

}
