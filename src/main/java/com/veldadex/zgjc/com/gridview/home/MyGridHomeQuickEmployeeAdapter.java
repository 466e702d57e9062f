/*
 * Fills a four-tile grid for safety-problem tasks: reporting an ordinary problem, reporting an
 * urgent one, querying problems and querying reward grades. getView reuses or inflates a cell,
 * fills its icon and label from the parallel arrays by index, and binds a click listener by
 * position. Three tiles start an activity at once; the urgent tile first asks in a dialog whether
 * the problem was already reported and starts one of two activities based on the answer.
 */
package com.veldadex.zgjc.com.gridview.home;

import com.norvilia.home.BaseViewHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.zgjc.activity.DialTelephoneActivity;
import com.veldadex.zgjc.activity.HListActivity;
import com.veldadex.zgjc.activity.NormalSafeProblemActivity;
import com.veldadex.zgjc.activity.ProblemDescriptionNoDialActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.activity.RewardQueryActivity;

import java.io.File;

public class MyGridHomeQuickEmployeeAdapter extends BaseAdapter {
    /**
     * Inflates cells, builds the dialog and starts activities, so it must be an Activity context
     * with a theme the support AlertDialog accepts.
     */
    private Context mContext;
    private File picture;

    public MyGridHomeQuickEmployeeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Its length drives getCount, which is 4; imgs must match it entry for entry and in the same
     * order.
     */
    public String[] img_text = new String[]{
            "一般安全问题", "紧急安全问题", "安全问题查询",
            "奖励分级查询"};
    public String[] img_sub_text = new String[]{
            "一般安全问题","紧急安全问题","安全问题查询",
            "奖励分级查询"};
    public int[] imgs = new int[]{R.drawable.home_quick_employee_normal,
            R.drawable.home_quick_employee_emergency, R.drawable.home_quick_employee_query,
            R.drawable.home_quick_employee_reward};

    @Override
    public int getCount() {
        return img_text.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, since the item data lives in the arrays.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its last icon, label and listener until they are overwritten
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.gridpersonalinfor_item, parent, false);
        }
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);

        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);

        // Each call replaces the listener, since a recycled cell may have served another position.
        if (position == 0) {
            //一般安全问题
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent4 = new Intent(mContext,
                            NormalSafeProblemActivity.class);
                    mContext.startActivity(intent4);
                }
            });
        } else if (position == 1) {
            //紧急安全问题
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /***拨打电话dialog**/
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(mContext);
                    // A new builder is made on each tap, so every tap shows a fresh dialog.
                    builder3.setTitle("问题报告情况确认");
                    // A null listener still lets this button dismiss the dialog.
                    builder3.setNegativeButton("取消",null);
                    // which is the index of the tapped item: 0, "尚未报告" (not yet reported), starts
                    // DialTelephoneActivity, and 1, "已经报告" (already reported), starts
                    // ProblemDescriptionNoDialActivity; tapping either item also closes the
                    // dialog.
                    builder3.setItems(new String[]{"尚未报告","已经报告"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    Intent intent6 = new Intent(mContext,
                                            DialTelephoneActivity.class);
                                    mContext.startActivity(intent6);
                                    break;
                                case 1:
                                    Intent intent7 = new Intent(mContext,
                                            ProblemDescriptionNoDialActivity.class);
                                    mContext.startActivity(intent7);
                                    break;

                                // With only two items, no other index can arrive here.
                                default:
                                    break;
                            }
                        }

                    });
                    builder3.create().show();
                }
            });

        } else if (position == 2) {
            //问题查询
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(mContext,
                            HListActivity.class);
                    mContext.startActivity(intent2);
                }
            });


        } else if (position == 3) {
            //奖励分级查询
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent3 = new Intent(mContext,
                            RewardQueryActivity.class);
                    mContext.startActivity(intent3);
                }
            });

        }


        return convertView;
    }

    Handler handler = new Handler();
}
