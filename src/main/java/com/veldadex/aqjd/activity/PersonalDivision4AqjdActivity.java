/*
 * Menu with five entries. A ListView shows the labels in stringArray, and tapping row i merges
 * this module's login data into SystemConstant.person_map and then opens targetArray[i]. The two
 * arrays are matched by index, so they need the same length and order. Subclasses can replace
 * targetArray in their constructor to open other pages under the same labels.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;
import com.veldadex.zgjc.activity.CheckProgramsActivity;
import com.veldadex.zgjc.utils.SystemConstant;

/**
 * 个人分工：个人职责、基础指标、细化指标、检查项目、包保
 */
public class PersonalDivision4AqjdActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate and then used by the adapter's inflater and by the click intent; it is
     * null before onCreate.
     */
    public Context mContext;
    private ListView lv_xm;
    /**
     * Index i opens targetArray[i]; for example, position 3 "检查项目" opens CheckProgramsActivity.
     */
    private String[] stringArray = {"个人职责", "基础指标", "细化指标", "检查项目", "包保"};
    /**
     * 各项对应打开的页面
     */
    protected Class<?>[] targetArray = {PersonDuty4AqjdActivity.class, PersonBaseQuantization4AqjdActivity.class,
            PersonalWorkingIdexDetail4AqjdActivity.class, CheckProgramsActivity.class, Guarantee4AqjdActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_division_zg);
        mContext = this;
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("请选择");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_xm = (ListView) findViewById(R.id.lv_xm);
        // The row count comes from stringArray, so every label needs an entry in targetArray at
        // the same index.
        lv_xm.setAdapter(new MyAdapter());
        lv_xm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //检查项目页面属于 zgjc，用本模块的登录信息
                SystemConstant.person_map.putAll(SystemConstant4Aqjd.person_map);
                // targetArray is read when the row is tapped, so position 0 opens
                // PersonDuty4AqjdActivity here and PersonDuty4ZhctActivity in the Zhct subclass.
                startActivity(new Intent(mContext, targetArray[position]));
            }
        });
    }

    /**
     * An inner class, so it reads the activity's stringArray and mContext directly.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stringArray.length;
        }

        @Override
        public Object getItem(int position) {
            return stringArray[position];
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, since rows have no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is no view to recycle; a recycled row only gets
            // its text replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_personal_division, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(stringArray[position]);
            return convertView;
        }
    }
}
