package com.veldadex.aqjd.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.veldadex.aqjd.com.gridview.home.MyGridDeviceFaultInputAdapter;
import com.veldadex.aqjd.view.MyGrid4AqjdView;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

/**
 * 干部检查：检查信息录入、检查信息查询、问题销号、个人量化
 */
public class Crade4AqjdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_employee_aqjd);
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("干部检查");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyGrid4AqjdView mgv_normal = (MyGrid4AqjdView) findViewById(R.id.mgv_normal_safe_question);
        mgv_normal.setAdapter(new MyGridDeviceFaultInputAdapter(this));
    }
}
