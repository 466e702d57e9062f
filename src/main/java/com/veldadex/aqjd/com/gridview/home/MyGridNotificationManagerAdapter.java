/*
 * Builds a six-cell grid for handling notices. The icon, title and subtitle come from parallel
 * arrays by position, and getView decides per position whether the cell gets a click handler at
 * all. Cells 0 to 2 open a PopWindow menu built on the held Activity, and each menu item starts
 * its own add, query, delete, revoke or issue/submit screen. Cells 3 to 5 start one query screen
 * directly. Cells 1, 2, 4 and 5 are gated: getView parses the "personPermission" entry of the
 * shared SystemConstant4Aqjd.person_map as JSON and attaches a listener only when the matching
 * flag converts to 1.
 */
package com.veldadex.aqjd.com.gridview.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.veldadex.aqjd.activity.CheckNotificationInforAdd4AqjdActivity;
import com.veldadex.aqjd.activity.CheckNotificationInforDeleteActivity;
import com.veldadex.aqjd.activity.CheckNotificationInforIssue4AqjdActivity;
import com.veldadex.aqjd.activity.CheckNotificationInforQuery4AqjdActivity;
import com.veldadex.aqjd.activity.CheckNotificationInforRevocation4AqjdActivity;
import com.veldadex.aqjd.activity.CheckNotificationQueryForReportActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.SuperviseCommandInforAdd4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforDelete4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforIssue4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforQuery4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforReport4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseCommandInforRevocation4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforAdd4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforDelete4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforQuery4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforReport4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforRevocation4AqjdActivity;
import com.veldadex.aqjd.activity.SuperviseNotificationInforSubmit4AqjdActivity;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;

import java.util.HashMap;
import java.util.Map;

//通知书的管理
public class MyGridNotificationManagerAdapter extends BaseAdapter {
    /**
     * getCount reads this array's length, so img_sub_text and imgs must keep at least six entries.
     * Entry i of each array describes the same cell.
     */
    public String[] img_text = {"安全检查通知书", "安全监察通知书", "安全监察指令书","检查通知书查询","监察通知书查询","监察指令书查询"};//图片下的描述字符串数组
    public String[] img_sub_text = {"安全检查通知书", "安全监察通知书", "安全监察指令书","安全检查通知书查询","安全监察通知书查询","安全监察指令书查询"};//图片下的描述字符串数组
    /**
     * Icons by position: three notice types for cells 0 to 2, then their query counterparts for
     * cells 3 to 5.
     */
    public int[] imgs = {R.drawable.check_notice_book, R.drawable.supervise_notice_book,
            R.drawable.command_book,R.drawable.check_notice_book_report, R.drawable.supervise_notice_book_report,
            R.drawable.command_book_report};//图片ID
    private Context mContext;
    /**
     * Held apart from mContext because PopWindow.Builder is given this Activity. Intents and
     * inflation go through mContext.
     */
    private Activity activity;
    /**
     * Both arguments are kept as given. Callers typically pass the same hosting activity for both.
     */
    public MyGridNotificationManagerAdapter(Context context,Activity activity) {
        mContext = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Six labels, so positions run from 0 to 5.
        return img_text.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer; no data object is attached to a cell.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are reused without reinflating. Icon and texts are always set again
        // below, and the listener is cleared here before the branches that set one.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_aqjd, parent, false);
        }
        // Without this reset, a view first bound at cell 0 or 3 could be rebound at a gated
        // position. For a user without the permission it would then still open the earlier cell's
        // screens.
        convertView.setOnClickListener(null);
        //通过辅助类的get方法直接获取
        final TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
        final TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);//图片下描述文本框
        final ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);//图片内容

        //背景图片
        iv.setBackgroundResource(imgs[position]);
        //文字描述
        tv.setText(img_text[position]);
        tv_sub.setText(img_sub_text[position]);

        //每一项的点击事件
        if(position == 0){
            // Cell 0 has no permission gate, so every user gets this menu.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh menu is built on every tap. Each Normal item only starts its
                    // activity through mContext. The Warning-styled 取消 item at the end is given no
                    // listener.
                    PopWindow popWindow = new PopWindow.Builder(activity)
                            .setStyle(PopWindow.PopWindowStyle.PopUp)

                            .setTitle("安全检查通知书")//标题
                            .addItemAction(new PopItemAction("添加", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                @Override
                                public void onClick() {
                                    //跳转到添加页面（检查通知书入库）
                                    Intent intent1 = new Intent(mContext, CheckNotificationInforAdd4AqjdActivity.class);
                                    mContext.startActivity(intent1);
                                }
                            }))
                            .addItemAction(new PopItemAction("查询/修改", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                @Override
                                public void onClick() {
                                    //跳转到查询页面
                                    Intent intent7 = new Intent(mContext, CheckNotificationInforQuery4AqjdActivity.class);
                                    mContext.startActivity(intent7);
                                }
                            }))
                            .addItemAction(new PopItemAction("删除", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                @Override
                                public void onClick() {
                                    //跳转到删除页面（检查通知书入库）
                                    Intent intent3 = new Intent(mContext, CheckNotificationInforDeleteActivity.class);
                                    mContext.startActivity(intent3);
                                }
                            }))
                            .addItemAction(new PopItemAction("撤销", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                @Override
                                public void onClick() {
                                    //跳转到撤销页面（检查通知书）
                                    Intent intent4 = new Intent(mContext, CheckNotificationInforRevocation4AqjdActivity.class);
                                    mContext.startActivity(intent4);
                                }
                            }))
                            .addItemAction(new PopItemAction("下发", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                @Override
                                public void onClick() {
                                    //跳转到下发页面
                                    Intent intent4 = new Intent(mContext, CheckNotificationInforIssue4AqjdActivity.class);
                                    mContext.startActivity(intent4);
                                }
                            }))
                            .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Warning))
                            .create();
                    popWindow.show();
                }
            });
        }else if(position == 1){
            // With no personPermission entry no listener is set, so after the reset above the cell
            // ignores taps. The same happens when the key below is missing or the flag is not 1.
            if(SystemConstant4Aqjd.person_map.containsKey("personPermission")){
                // This empty map is replaced on the next statement by Gson's result.
                Map<String,Object> personPermission_map = new HashMap<>();
                Gson gson = new Gson();
                // The stored value is turned to text with String.valueOf and parsed by Gson into a
                // raw HashMap, so it must read as a JSON object. Parsing repeats on every bind of
                // this cell, so a later change to person_map takes effect only when the grid
                // rebinds.
                personPermission_map = gson.fromJson(String.valueOf(SystemConstant4Aqjd.person_map.get("personPermission")),
                        HashMap.class);
                if(personPermission_map.containsKey("superviseNotificationInput")){
                    // Cell 4 reads the same flag, so one superviseNotificationInput setting
                    // enables both this menu and the notice report query. For example, a
                    // permission object whose superviseNotificationInput converts to 1 makes cells
                    // 1 and 4 clickable. Any other result leaves both cells inert.
                    int superviseNotificationInput = SystemConstant4Aqjd.stringToInt(String.valueOf(personPermission_map.get("superviseNotificationInput")));
                    if(superviseNotificationInput == 1){
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Built on each tap like cell 0's menu. Its fifth item is 提交 and
                                // opens the submit screen instead of an issue screen.
                                PopWindow popWindow = new PopWindow.Builder(activity)
                                        .setStyle(PopWindow.PopWindowStyle.PopUp)
                                        .setTitle("安全监察通知书")//标题
                                        .addItemAction(new PopItemAction("添加", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                //跳转到添加页面
                                                Intent intent = new Intent(mContext, SuperviseNotificationInforAdd4AqjdActivity.class);
                                                mContext.startActivity(intent);
                                            }
                                        }))
                                        .addItemAction(new PopItemAction("查询/修改", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                //跳转到查询页面
                                                Intent intent7 = new Intent(mContext, SuperviseNotificationInforQuery4AqjdActivity.class);
                                                mContext.startActivity(intent7);
                                            }
                                        }))
                                        .addItemAction(new PopItemAction("删除", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                //跳转到删除页面
                                                Intent intent3 = new Intent(mContext, SuperviseNotificationInforDelete4AqjdActivity.class);
                                                mContext.startActivity(intent3);
                                            }
                                        }))
                                        .addItemAction(new PopItemAction("撤销", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                //跳转到撤销页面
                                                Intent intent4 = new Intent(mContext, SuperviseNotificationInforRevocation4AqjdActivity.class);
                                                mContext.startActivity(intent4);
                                            }
                                        }))
                                        .addItemAction(new PopItemAction("提交", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                //跳转到提交页面
                                                Intent intent4 = new Intent(mContext, SuperviseNotificationInforSubmit4AqjdActivity.class);
                                                mContext.startActivity(intent4);
                                            }
                                        }))
                                        .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Warning))
                                        .create();
                                popWindow.show();
                            }
                        });
                    }
                }
            }
        }else if(position == 2){
            // Same gating pattern as cell 1, but keyed on superviseCommandInput.
            if(SystemConstant4Aqjd.person_map.containsKey("personPermission")){
                Map<String,Object> personPermission_map = new HashMap<>();
                Gson gson = new Gson();
                // Parsed again independently of cell 1: each position runs its own Gson pass over
                // the same person_map entry.
                personPermission_map = gson.fromJson(String.valueOf(SystemConstant4Aqjd.person_map.get("personPermission")),
                        HashMap.class);
                if(personPermission_map.containsKey("superviseCommandInput")){
                    // Cell 5 reads this same flag, so superviseCommandInput enables both the
                    // command menu and the command report query.
                    int superviseCommandInput = SystemConstant4Aqjd.stringToInt(String.valueOf(personPermission_map.get("superviseCommandInput")));
                    if(superviseCommandInput == 1){
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mirrors cell 1's menu with the command screens. Its 提交 item
                                // starts SuperviseCommandInforIssue4AqjdActivity.
                                PopWindow popWindow = new PopWindow.Builder(activity)
                                        .setStyle(PopWindow.PopWindowStyle.PopUp)
                                        .setTitle("安全监察指令书")//标题
                                        .addItemAction(new PopItemAction("添加", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                //跳转到添加页面
                                                Intent intent = new Intent(mContext, SuperviseCommandInforAdd4AqjdActivity.class);
                                                mContext.startActivity(intent);
                                            }
                                        }))
                                        .addItemAction(new PopItemAction("查询/修改", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                //跳转到查询页面
                                                Intent intent7 = new Intent(mContext, SuperviseCommandInforQuery4AqjdActivity.class);
                                                mContext.startActivity(intent7);
                                            }
                                        }))
                                        .addItemAction(new PopItemAction("删除", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                //跳转到删除页面
                                                Intent intent3 = new Intent(mContext, SuperviseCommandInforDelete4AqjdActivity.class);
                                                mContext.startActivity(intent3);
                                            }
                                        }))
                                        .addItemAction(new PopItemAction("撤销", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                //跳转到撤销页面
                                                Intent intent4 = new Intent(mContext, SuperviseCommandInforRevocation4AqjdActivity.class);
                                                mContext.startActivity(intent4);
                                            }
                                        }))
                                        .addItemAction(new PopItemAction("提交", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                //跳转到提交页面
                                                Intent intent4 = new Intent(mContext, SuperviseCommandInforIssue4AqjdActivity.class);
                                                mContext.startActivity(intent4);
                                            }
                                        }))
                                        .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Warning))
                                        .create();
                                popWindow.show();
                            }
                        });
                    }
                }
            }
        }else if(position == 3){
            // Like cell 0, cell 3 is ungated, so any user can reach the check notice query.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到检查通知书查询界面CheckNotificationQueryForReportActivity
                    Intent intent1 = new Intent(mContext, CheckNotificationQueryForReportActivity.class);
                    mContext.startActivity(intent1);
                }
            });
        }else if(position == 4){
            // Same parse and flag as cell 1. A user who can open the notice menu can also open
            // this report query, and a user who cannot gets neither.
            if(SystemConstant4Aqjd.person_map.containsKey("personPermission")){
                Map<String,Object> personPermission_map = new HashMap<>();
                Gson gson = new Gson();
                personPermission_map = gson.fromJson(String.valueOf(SystemConstant4Aqjd.person_map.get("personPermission")),
                        HashMap.class);
                // If the permission object lacks this key, no listener is attached and taps do
                // nothing.
                if(personPermission_map.containsKey("superviseNotificationInput")){
                    int superviseNotificationInput = SystemConstant4Aqjd.stringToInt(String.valueOf(personPermission_map.get("superviseNotificationInput")));
                    if(superviseNotificationInput == 1){
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到查询页面SuperviseNotificationInforReport4AqjdActivity
                                Intent intent = new Intent(mContext, SuperviseNotificationInforReport4AqjdActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }
            }
        }else if(position == 5){
            // Same parse and flag as cell 2, so the command menu and this command report query are
            // enabled or disabled together.
            if(SystemConstant4Aqjd.person_map.containsKey("personPermission")){
                Map<String,Object> personPermission_map = new HashMap<>();
                Gson gson = new Gson();
                personPermission_map = gson.fromJson(String.valueOf(SystemConstant4Aqjd.person_map.get("personPermission")),
                        HashMap.class);
                if(personPermission_map.containsKey("superviseCommandInput")){
                    int superviseCommandInput = SystemConstant4Aqjd.stringToInt(String.valueOf(personPermission_map.get("superviseCommandInput")));
                    // Only a converted value of exactly 1 attaches the listener; 0, any other
                    // number, or a failed conversion leaves the cell inert.
                    if(superviseCommandInput == 1){
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到查询页面SuperviseCommandInforReport4AqjdActivity
                                Intent intent = new Intent(mContext, SuperviseCommandInforReport4AqjdActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }
            }
        }

        // The returned view always has its icon and texts rebound. Its listener is either the one
        // set for this position or the null from the reset.
        return convertView;
    }
}
