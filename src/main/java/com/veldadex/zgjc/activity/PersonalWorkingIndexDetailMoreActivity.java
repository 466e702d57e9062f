/*
 * Shows the full details of one refined work index item, passed in as JSON under the "duty" intent
 * extra and parsed with Gson into an IndexDetail. onCreate first parses the data, then builds the
 * title bar, then fills the text views. bindViews depends on that order because it reads
 * indexDetail directly. The title's left control closes the screen.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.zgjc.bean.IndexDetail;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.HashMap;

public class PersonalWorkingIndexDetailMoreActivity extends AppCompatActivity {
    private Context mContext;
    private IndexDetail indexDetail;
    private TextView mText_check_project, mTv_check_way, mTv_check_datetime, mTv_check_place, mTv_check_riskname, mTv_check_viewtype, mTv_check_viewtime, mTv_check_number, mTv_check_period, mTv_month;
    private HashMap<Integer, String> checkWayMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_working_index_detail_more);
        mContext = this;
        //获取传递过来的数据
        indexDetail = new Gson().fromJson(getIntent().getStringExtra("duty"), IndexDetail.class);
        //初始化顶部标题
        initTopTitle();
        //绑定控件，显示数据
        bindViews();
    }

    /*
    * 初始化顶部title
    * */
    private void initTopTitle() {
        // The title view gets a back icon, back text and a fixed heading, and its left click
        // finishes this activity.
        TopTitleView mTopTitle = new TopTitleView(this);
        mTopTitle.setLeftImageRes(R.drawable.back);
        mTopTitle.setLeftText(getResources().getString(R.string.back));
        mTopTitle.setMiddleTitleText("细化指标详细");
        mTopTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalWorkingIndexDetailMoreActivity.this.finish();
            }
        });
    }

    //绑定控件，显示数据
    private void bindViews() {
        mText_check_project = (TextView) findViewById(R.id.text_check_project);
        mTv_check_way = (TextView) findViewById(R.id.tv_check_way);
        mTv_check_datetime = (TextView) findViewById(R.id.tv_check_datetime);
        mTv_check_place = (TextView) findViewById(R.id.tv_check_place);
        mTv_check_riskname = (TextView) findViewById(R.id.tv_check_riskname);
        mTv_check_viewtype = (TextView) findViewById(R.id.tv_check_viewtype);
        mTv_check_viewtime = (TextView) findViewById(R.id.tv_check_viewtime);
        mTv_check_number = (TextView) findViewById(R.id.tv_check_number);
        mTv_check_period = (TextView) findViewById(R.id.tv_check_period);
        mTv_month = (TextView) findViewById(R.id.tv_month);
        //初始化检查方式Map
        if (checkWayMap == null) {
            checkWayMap = new HashMap<Integer, String>();
        }
        checkWayMap.put(1, "现场检查");
        checkWayMap.put(2, "添乘检查");
        checkWayMap.put(3, "监控调阅检查");
        checkWayMap.put(4, "复查调阅");
        checkWayMap.put(5, "转录");
        checkWayMap.put(6, "职工检查");
        //显示数据
        mText_check_project.setText(indexDetail.getCheckItemName());
        // The numeric check way is looked up in checkWayMap. Code 2 shows the second label, and a
        // code outside 1 to 6 shows an empty string.
        mTv_check_way.setText("" + (checkWayMap.get(indexDetail.getCheckWay()) == null ? "" : checkWayMap.get(indexDetail.getCheckWay())));
        // Start and end time are joined by "-". A null part becomes empty, so if both are null the
        // view shows just "-".
        mTv_check_datetime.setText("" + (indexDetail.getStartTime() == null ? "" : indexDetail.getStartTime()) + "-" + (indexDetail.getEndTime() == null ? "" : indexDetail.getEndTime()));
        mTv_check_place.setText(indexDetail.getCheckAddressName());
        mTv_check_riskname.setText(indexDetail.getCheckRiskName());
        mTv_check_viewtype.setText(indexDetail.getMonitorType());
        // The empty-string prefix turns the value into a String before setText.
        mTv_check_viewtime.setText("" + indexDetail.getMonitorTime());
        mTv_check_number.setText("" + indexDetail.getNumber());
        // An empty months value shows a fixed long-term label instead. getMonths must not be null,
        // because equals is called on it.
        mTv_month.setText("" + (indexDetail.getMonths().equals("") ? "长期" : indexDetail.getMonths()));
    }
}
