/*
 * Shows one duty passed as JSON in the "duty" extra. The screen has a back-only title bar and
 * three text fields: the item, a type label and a month range.
 */
package com.veldadex.zgjc.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.zgjc.bean.Duty;
import com.veldadex.zgjc.view.TopTitleView;

/**
 * 岗位职责详情（extra "duty"：Duty 的 JSON）
 */
public class DutyDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duty_detail);
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("职责详情");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Type 1, 2 and 3 map to basic management, risk control and professional management, and
        // any other value shows blank. A null or empty months value shows "长期" instead.
        Duty duty = new Gson().fromJson(getIntent().getStringExtra("duty"), Duty.class);
        ((TextView) findViewById(R.id.tv_duty_item)).setText(duty.getItem());
        ((TextView) findViewById(R.id.tv_duty_type)).setText(duty.getType() == 1 ? "基础管理" : duty.getType() == 2 ? "风险管控" : duty.getType() == 3 ? "专业管理" : "");
        ((TextView) findViewById(R.id.tv_duty_month)).setText(duty.getMonths() == null || duty.getMonths().equals("") ? "长期" : duty.getMonths());
    }
}
