/*
 * Shows a read-only view of one index-detail record that arrives as a JSON string in the "duty"
 * intent extra. onCreate parses that string with Gson, then initTopTitle sets up the title bar,
 * whose left control closes the screen. bindViews then looks up the TextViews, builds a map from
 * check-way code to label, and writes each record field into its view. bindViews reads
 * indexDetail4Aqjd directly, so the parse in onCreate has to come first.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.aqjd.bean.IndexDetail4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.HashMap;

public class PersonalWorkingIndexDetailMore4AqjdActivity extends AppCompatActivity {
    private Context mContext;
    private IndexDetail4Aqjd indexDetail4Aqjd;
    private TextView mText_check_project;
    private TextView mTv_check_way;
    private TextView mTv_check_datetime;
    private TextView mTv_check_place;
    private TextView mTv_check_riskname;
    private TextView mTv_check_viewtype;
    private TextView mTv_check_viewtime;
    private TextView mTv_check_number;
    private TextView mTv_check_period;
    private TextView mTv_month;
    /**
     * Maps the numeric check-way code to its display label; bindViews fills it with codes 1 to 6.
     */
    private HashMap<Integer,String> checkWayMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_working_index_detail_more_aqjd);
        mContext=this;
        Intent intent=getIntent();
        String indexDetail4AqjdS=intent.getStringExtra("duty");
        // The record must be parsed here, before bindViews runs, because every setText there reads
        // from it.
        indexDetail4Aqjd=new Gson().fromJson(indexDetail4AqjdS, IndexDetail4Aqjd.class);
        initTopTitle();
        bindViews();

    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle4AqjdView = new TopTitle4AqjdView(this);
        topTitle4AqjdView.setLeftImageRes(R.drawable.back);
        topTitle4AqjdView.setLeftText(getResources().getString(R.string.back));
        topTitle4AqjdView.setMiddleTitleText("细化指标详细");
        topTitle4AqjdView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindViews() {
        mText_check_project = (TextView) findViewById(R.id.text_check_project);
        mTv_check_way = (TextView) findViewById(R.id.tv_check_way);
        mTv_check_datetime = (TextView) findViewById(R.id.tv_check_datetime);
        mTv_check_place = (TextView) findViewById(R.id.tv_check_place);
        mTv_check_riskname = (TextView) findViewById(R.id.tv_check_riskname);
        mTv_check_viewtype = (TextView) findViewById(R.id.tv_check_viewtype);
        mTv_check_viewtime = (TextView) findViewById(R.id.tv_check_viewtime);
        mTv_check_number = (TextView) findViewById(R.id.tv_check_number);
        mTv_check_period= (TextView) findViewById(R.id.tv_check_period);
        mTv_month= (TextView) findViewById(R.id.tv_month);
        // The map is only created when absent, and the puts below rewrite the same six keys, so
        // calling bindViews again still leaves exactly six entries.
        if(checkWayMap==null){
            checkWayMap=new HashMap<>();
        }
        checkWayMap.put(1,"现场检查");
        checkWayMap.put(2,"添乘检查");
        checkWayMap.put(3,"监控调阅检查");
        checkWayMap.put(4,"复查调阅");
        checkWayMap.put(5,"转录");
        checkWayMap.put(6,"职工检查");
        mText_check_project.setText(indexDetail4Aqjd.getCheckItemName());
        // A code outside 1 to 6, such as 7, gets null from the map and shows as empty text rather
        // than "null".
        mTv_check_way.setText(""+(checkWayMap.get(indexDetail4Aqjd.getCheckWay())==null?"":checkWayMap.get(indexDetail4Aqjd.getCheckWay())));
        // Start and end are joined with "-" and a missing side becomes empty, so start "A" with no
        // end shows "A-".
        mTv_check_datetime.setText(""+(indexDetail4Aqjd.getStartTime()==null?"":indexDetail4Aqjd.getStartTime())+"-"+
                (indexDetail4Aqjd.getEndTime()==null?"":indexDetail4Aqjd.getEndTime()));
        mTv_check_place.setText(indexDetail4Aqjd.getCheckAddressName());
        mTv_check_riskname.setText(indexDetail4Aqjd.getCheckRiskName());
        mTv_check_viewtype.setText(indexDetail4Aqjd.getMonitorType());
        // Prefixing "" turns the value into text whatever its type, so a number such as 30 shows
        // as "30".
        mTv_check_viewtime.setText(""+indexDetail4Aqjd.getMonitorTime());
        mTv_check_number.setText(""+indexDetail4Aqjd.getNumber());
        // An empty months string is replaced by "长期"; any other months text is shown unchanged.
        mTv_month.setText(""+(indexDetail4Aqjd.getMonths().equals("")?"长期":indexDetail4Aqjd.getMonths()));
    }
}
