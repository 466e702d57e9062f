/*
 * Builds the sign-in page. initView inflates the layout, finds the query grid and sets the title,
 * while initData later fills that grid with its adapter.
 */
package com.veldadex.zgjc.pagers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.com.gridview.home.MyGridMarkAdapter;
import com.norvilia.home.MyGridView;
import com.veldadex.zgjc.view.TopTitleView;

public class MarkPager extends BasePager {

    //常用查询
    private MyGridView mgv_normal;

    public MarkPager(Context context) {
        super(context);
    }

    public MarkPager(Context context,Activity activity){
        super(context,activity);
    }
    @Override
    public View initView() {
        //设置布局
        View view = View.inflate(context, R.layout.activity_main_employee_zg, null);

        //常用查询功能
        mgv_normal = (MyGridView) view.findViewById(R.id.mgv_normal_safe_question);

        initTopTitle(view);

        return view;
    }

    private void initTopTitle(View view) {
        TopTitleView topTitleView = new TopTitleView(view);
        topTitleView.setMiddleTitleText("签到");
    }

    @Override
    public void initData() {
        super.initData();
        // Relies on mgv_normal from initView, which the constructor runs first. The adapter
        // receives activity, which stays null if the one-argument constructor was used.
        mgv_normal.setAdapter(new MyGridMarkAdapter(activity));
    }

}
