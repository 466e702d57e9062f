/*
 * Builds a four-cell home grid. Each cell shows an icon, a title and a subtitle taken from three
 * parallel arrays at the same index, and getView attaches a click handler chosen by position.
 * Cells 0 to 2 first read the shared SystemConstant4Aqjd.person_map; when its "identity" entry
 * reads "干部" they show a toast instead of acting. Otherwise cell 0 opens the general problem
 * screen, cell 1 asks in a dialog whether the problem was already reported, and cell 2 opens the
 * problem query. Cell 3 opens the reward query with no identity check.
 */
package com.veldadex.aqjd.com.gridview.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldadex.aqjd.activity.DialTelephone4AqjdActivity;
import com.veldadex.aqjd.activity.HList4AqjdActivity;
import com.veldadex.aqjd.activity.NormalSafeProblem4AqjdActivity;
import com.veldadex.aqjd.activity.ProblemDescriptionNoDial4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.RewardQuery4AqjdActivity;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;

import java.io.File;

//一般问题适配器
public class MyGridNormalProblemAdapter extends BaseAdapter {
    /**
     * getCount uses this array's length, so img_sub_text and imgs must hold at least as many
     * entries. If they hold fewer, indexing them in getView throws ArrayIndexOutOfBoundsException.
     */
    public String[] img_text = {"一般安全问题", "紧急安全问题", "安全问题查询","奖励分级查询"};//图片下的描述字符串数组
    public String[] img_sub_text = {"一般安全问题", "紧急安全问题", "安全问题查询","奖励分级查询"};//图片下的描述字符串数组
    /**
     * Drawable resources set as each icon's background; entry i pairs with img_text[i] and
     * img_sub_text[i].
     */
    public int[] imgs = {R.drawable.icon_normal_problem, R.drawable.icon_emergency_problem,
            R.drawable.icon_problem_search,R.drawable.icon_reward_search};//图片ID
    private Context mContext;
    private File picture;
    Handler handler = new Handler();

    /**
     * This one context inflates the item layout, starts every activity and builds the AlertDialog,
     * so it has to be an activity context for the dialog to show.
     */
    public MyGridNormalProblemAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Four labels, so the grid asks for positions 0 to 3 only.
        return img_text.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer, not a label or data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only inflates when no recycled view is offered. A recycled view keeps its old listener,
        // but each of positions 0 to 3 replaces it further down.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_aqjd, parent, false);
        }
        //通过辅助类的get方法直接获取
        final TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
        final TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
        final ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);

        //背景图片
        iv.setBackgroundResource(imgs[position]);
        //文字描述
        tv.setText(img_text[position]);
        tv_sub.setText(img_sub_text[position]);

        //每一项的点击事件
        if(position == 0){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three guards run in order: the key is present, the value is non-null, then
                    // its toString is compared. A missing or null identity falls to the else
                    // branch, so the action is allowed.
                    if(SystemConstant4Aqjd.person_map.containsKey("identity") && SystemConstant4Aqjd.person_map.get("identity")!=null && SystemConstant4Aqjd.person_map.get("identity").toString().equals("干部")){
                        Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
                    }else{
                        //跳转到一般安全问题页面activity
                        Intent intent4 = new Intent(mContext, NormalSafeProblem4AqjdActivity.class);
                        mContext.startActivity(intent4);
                    }
                }
            });
        }else if(position == 1){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same identity test as cell 0; a blocked user never sees the report dialog.
                    if(SystemConstant4Aqjd.person_map.containsKey("identity") && SystemConstant4Aqjd.person_map.get("identity")!=null && SystemConstant4Aqjd.person_map.get("identity").toString().equals("干部")){
                        Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
                    }else{
                        //弹出对话框，填入信息或是汇报
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(mContext);
                        builder3.setTitle("问题报告情况确认");
                        builder3.setNegativeButton("取消", null);
                        // The index i follows the order of this array, so reordering the two
                        // strings changes which screen each one opens. The negative button has a
                        // null listener, so it only dismisses the dialog.
                        builder3.setItems(new String[]{"尚未报告", "已经报告"}, new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        switch (i) {
                                            case 0:
                                                //尚未报告   跳转到拨打调度电话
                                                Intent intent6 = new Intent(mContext, DialTelephone4AqjdActivity.class);
                                                mContext.startActivity(intent6);
                                                break;
                                            case 1:
                                                //已经报告   跳转到存在问题添加界面
                                                Intent intent7 = new Intent(mContext, ProblemDescriptionNoDial4AqjdActivity.class);
                                                mContext.startActivity(intent7);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                        AlertDialog dialog = builder3.create();
                        dialog.show();
                    }
                }
            });
        }else if(position == 2){
            // Same identity test as cells 0 and 1.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(SystemConstant4Aqjd.person_map.containsKey("identity") && SystemConstant4Aqjd.person_map.get("identity")!=null && SystemConstant4Aqjd.person_map.get("identity").toString().equals("干部")){
                        Toast.makeText(mContext, "当前身份无法进行此操作", Toast.LENGTH_SHORT).show();
                    }else{
                        //跳转到安全问题查询页面HList4AqjdActivity
                        Intent intent2 = new Intent(mContext, HList4AqjdActivity.class);
                        mContext.startActivity(intent2);
                    }
                }
            });
        }else if(position == 3){
            // Unlike positions 0 to 2, there is no identity test here, so every user can open the
            // reward query.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到奖励查询界面RewardQuery4AqjdActivity
                    Intent intent3 = new Intent(mContext, RewardQuery4AqjdActivity.class);
                    mContext.startActivity(intent3);
                }
            });
        }

        return convertView;
    }


    /**
     * Returns true only when the external storage state string equals MEDIA_MOUNTED; a read-only,
     * removed or unmounted state returns false.
     */
    private boolean ExistSDCard() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else
            return false;
    }
}
