/*
 * Fills a four-cell grid of icon-and-label tiles whose taps open check-related screens, but only
 * for a user whose stored identity is "干部". getView inflates or reuses a cell, fills its image and
 * text from the parallel arrays at the same index, and attaches a click listener chosen by
 * position. Each listener reads the shared SystemConstant.person_map when the tile is tapped, not
 * when it is bound, so a change of identity after the grid is shown applies on the next tap.
 */
package com.veldadex.zgjc.com.gridview.home;

import com.norvilia.home.BaseViewHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldadex.zgjc.activity.CheckInforQueryActivity;
import com.veldadex.zgjc.activity.CheckProblemFindCancelNewActivity;
import com.veldadex.zgjc.activity.LeaderSubmitInforActivity;
import com.veldadex.zgjc.activity.PersonalCompleteQueryActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.utils.SystemConstant;

public class MyGridDeviceFaultInputAdapter extends BaseAdapter {
    /**
     * Used both to inflate cells and to start activities; no FLAG_ACTIVITY_NEW_TASK is added, so
     * it has to be an Activity context.
     */
    private Context mContext;

    /**
     * Tile labels; their count sets getCount, so imgs must keep the same length and order or
     * getView will pair the wrong icon or index past imgs.
     */
    public String[] img_text = new String[]{
            "检查信息录入", "检查信息查询", "问题销号",
            "个人量化"};
    public String[] img_sub_text = new String[]{
            "检查信息录入","检查信息查询","问题销号",
            "个人量化完成情况"};
    public int[] imgs = new int[]{R.drawable.check_info_submit,
            R.drawable.check_info_query, R.drawable.check_problem_cancel,
            R.drawable.personal_check_problem};

    public MyGridDeviceFaultInputAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Four with the current labels, so getView sees positions 0 to 3 and each matches exactly
        // one branch below.
        return img_text.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, since the tile data lives in the arrays rather than in item
        // objects.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled cell; a recycled cell keeps its old icon, text
        // and listener until they are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.gridpersonalinfor_item, parent, false);
        }
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);

        // Set as the background rather than the image source, so the icon is stretched to the
        // view's bounds.
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);

        // A listener is set on every call because a recycled cell may still carry the listener of
        // the position it showed before.
        if (position == 0) {
            //检查信息录入
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The key and null checks come first, so a missing or null identity falls
                    // through to the toast instead of throwing on toString; the comparison is an
                    // exact string match.
                    if (SystemConstant.person_map.containsKey("identity") && SystemConstant.person_map.get("identity") != null && SystemConstant.person_map.get("identity").toString().equals("干部")) {

                        Intent intent = new Intent(mContext, LeaderSubmitInforActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        // The same refusal text is used for all four tiles: the current identity
                        // cannot perform this operation.
                        Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
                    }


                }
            });
        } else if (position == 1) {
            //检查信息查询
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemConstant.person_map.containsKey("identity") && SystemConstant.person_map.get("identity") != null && SystemConstant.person_map.get("identity").toString().equals("干部")) {
                        Intent intent1 = new Intent(mContext, CheckInforQueryActivity.class);
                        mContext.startActivity(intent1);
                    } else {
                        Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
                    }


                }
            });
        } else if (position == 2) {
            //问题销号
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemConstant.person_map.containsKey("identity") && SystemConstant.person_map.get("identity") != null && SystemConstant.person_map.get("identity").toString().equals("干部")) {
                        Intent intent1 = new Intent(mContext, CheckProblemFindCancelNewActivity.class);
                        mContext.startActivity(intent1);
                    } else {
                        Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
                    }


                }
            });


        } else if (position == 3) {
            //个人量化完成情况
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemConstant.person_map.containsKey("identity") && SystemConstant.person_map.get("identity") != null && SystemConstant.person_map.get("identity").toString().equals("干部")) {
                        Intent intent1 = new Intent(mContext, PersonalCompleteQueryActivity.class);
                        mContext.startActivity(intent1);
                    } else {
                        Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
                    }


                }
            });

        }


        return convertView;
    }

    Handler handler = new Handler();
}
