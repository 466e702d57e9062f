/*
 * Shows a fixed menu of five entries; tapping one opens the activity that belongs to that
 * position.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.zgjc.R;
import com.veldadex.zgjc.view.TopTitleView;

public class PersonalDivision4ZhctActivity extends AppCompatActivity {
    public Context mContext;
    private ListView lv_xm;
    /**
     * Entry order must match the switch cases in init: index 0 opens PersonDutyActivity and index
     * 4 opens GuaranteeActivity. A new entry also needs a new case, or tapping it does nothing.
     */
    private String[] stringArray = {"个人职责", "基础指标", "细化指标", "检查项目", "包保"};

    Handler handler;

    //在onCreate方法中调用初始化方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_division_zg);
        // initTopTitle runs before mContext is set, which is why the title code uses this directly
        // rather than mContext.
        initTopTitle();
        mContext = this;
        init();
    }

    //设置标题
    private void initTopTitle() {
        TopTitleView topTitleView = new TopTitleView(this);
        topTitleView.setLeftImageRes(R.drawable.back);
        topTitleView.setLeftText(this.getResources().getString(R.string.back));
        topTitleView.setMiddleTitleText("请选择");
        topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {//监听返回按钮
            @Override
            public void onClick(View v) {
                PersonalDivision4ZhctActivity.this.finish();
            }
        });
    }

    /**
     * Sets up a new adapter and click listener each time it runs. It is called from onCreate and
     * again from onResume, so both are rebuilt whenever the screen returns to the front.
     */
    private void init() {
        lv_xm = (ListView) findViewById(R.id.lv_xm);
        lv_xm.setAdapter(new MyAdapter());
        lv_xm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 to 4 exist because the adapter's count is the length of
                // stringArray.
                switch (position) {
                    case 0:
                        Intent intentResponsibility = new Intent(mContext, PersonDutyActivity.class);
                        startActivity(intentResponsibility);
                        break;
                    case 1:
                        Intent intentBase = new Intent(mContext, PersonBaseQuantizationActivity.class);
                        startActivity(intentBase);
                        break;
                    case 2:
                        Intent indexDetailIntent = new Intent(mContext, PersonalWorkingIdexDetailActivity.class);
                        startActivity(indexDetailIntent);
                        break;
                    case 3:
                        Intent checkProgramsIntent = new Intent(mContext, CheckProgramsActivity.class);
                        startActivity(checkProgramsIntent);
                        break;
                    case 4:
                        Intent guaranteeIntent = new Intent(mContext, GuaranteeActivity.class);
                        startActivity(guaranteeIntent);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return PersonalDivision4ZhctActivity.this.stringArray.length;
        }

        @Override
        public Object getItem(int position) {
            return PersonalDivision4ZhctActivity.this.stringArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the holder object is reused. The TextView is looked up again on every call
            // before its label is set from stringArray at the same position.
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_personal_division, null);
                holder = new Holder();
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_name.setText(PersonalDivision4ZhctActivity.this.stringArray[position]);
            return convertView;
        }

        class Holder {
            TextView tv_name;
        }
    }

}
