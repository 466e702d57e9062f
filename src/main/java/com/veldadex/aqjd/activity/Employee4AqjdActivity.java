/*
 * Template screen that loads its layout, builds a title bar whose back control finishes the
 * activity, and fills the grid view with an adapter. Subclasses change the screen only through the
 * two protected hooks, and onCreate calls both after setContentView. The same layout and back
 * behaviour serve every variant.
 */
package com.veldadex.aqjd.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListAdapter;

import com.veldadex.aqjd.com.gridview.home.MyGridNormalProblemAdapter;
import com.veldadex.aqjd.view.MyGrid4AqjdView;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

/**
 * 职工安全问题：一般、紧急安全问题上报，安全问题查询，奖励分级查询
 */
public class Employee4AqjdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_employee_aqjd);
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getMiddleTitle());
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyGrid4AqjdView mgv_normal = (MyGrid4AqjdView) findViewById(R.id.mgv_normal_safe_question);
        // Called on each onCreate, so a recreated activity gets a new adapter from the hook.
        mgv_normal.setAdapter(getGridAdapter());
    }

    /**
     * 标题与九宫格：干部检查、“三书”管理沿用本页，只换这两处
     */
    protected String getMiddleTitle() {
        return "职工安全问题";
    }

    protected ListAdapter getGridAdapter() {
        return new MyGridNormalProblemAdapter(this);
    }
}
