/*
 * Shows a fixed five-entry menu in a list and opens a different screen for each tapped entry.
 * onCreate builds the title bar, whose back action closes this screen, and then init binds the
 * list view to an adapter that reads the label array. init also attaches a click listener that
 * maps row positions 0 to 4 to one activity each. onResume runs after onCreate, so init runs again
 * then and each time the screen returns to the foreground.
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

import com.veldadex.zgjc.view.TopTitleView;

public class PersonalDivisionActivity extends AppCompatActivity {

    public Context mContext;
    private ListView lv_xm;
    /**
     * Row labels in display order. The click switch in init maps each index to a screen, so
     * reordering or adding entries here needs the matching case changed, or a tap opens the wrong
     * screen.
     */
    private String[] stringArray = {"个人职责", "基础指标","细化指标", "检查项目", "包保"};
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_division_zg);
        initTopTitle();
        // mContext is assigned before init because the adapter and click listener read it to
        // inflate rows and build intents.
        mContext = this;
        init();
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("请选择");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        lv_xm = (ListView) findViewById(R.id.lv_xm);
        lv_xm.setAdapter(new MyAdapter());
        lv_xm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position equals the index into stringArray: tapping the third row gives 2
                // and opens the index-detail list. A position with no case does nothing.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(mContext,PersonDutyActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(mContext,PersonBaseQuantizationActivity.class);
                        startActivity(intent1);
                        break;
                    case 2:
                        //跳转到细化指标列表
                        Intent indexDetailIntent= new Intent(mContext, PersonalWorkingIdexDetailActivity.class);
                        startActivity(indexDetailIntent);

                        break;
                    case 3:
                        //跳转到检查项目列表
                        Intent checkProgramsIntent= new Intent(mContext, CheckProgramsActivity.class);
                        startActivity(checkProgramsIntent);
                        break;
                    case 4:
                        Intent intent5 = new Intent(mContext,GuaranteeActivity.class);
                        startActivity(intent5);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets a fresh adapter and listener, so the list is rebuilt whenever the activity becomes
        // visible, including right after onCreate.
        init();
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The count comes from the array length, so the list shows exactly the array's
            // entries.
            return stringArray.length;
        }

        @Override
        public Object getItem(int position) {
            return stringArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row is inflated only when the list offers no recycled view, and the holder is
            // stored as the view's tag so reused rows can retrieve it.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_personal_division, null);
                holder = new Holder();
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            // The label is set on every call because a recycled row still shows the text of its
            // previous position.
            holder.tv_name.setText(stringArray[position]);
            return convertView;
        }
        class Holder {
            TextView tv_name;
        }
    }
}
