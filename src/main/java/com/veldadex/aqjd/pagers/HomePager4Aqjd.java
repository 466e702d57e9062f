/*
 * Builds the home page view entirely in initView. It inflates the layout, picks the quick-action
 * grid adapter from the identity entry in the shared SystemConstant4Aqjd.person_map, and wires two
 * image buttons. Each button starts Crade4AqjdActivity or Employee4AqjdActivity through the stored
 * activity. initData adds nothing beyond the base hook.
 */
package com.veldadex.aqjd.pagers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.veldadex.aqjd.activity.Crade4AqjdActivity;
import com.veldadex.aqjd.activity.Employee4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.com.gridview.home.MyGridHomeQuickAdapter;
import com.veldadex.aqjd.com.gridview.home.MyGridHomeQuickEmployeeMoreAdapter;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.MyGrid4AqjdView;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

/**
 * 安全管理信息系统
 */
public class HomePager4Aqjd extends BasePager4Aqjd {

    private ImageView iv_home_crade;
    private ImageView iv_home_employee;

    private MyGrid4AqjdView mgv_home_quick_crade;


    public HomePager4Aqjd(Context context) {
        super(context);
    }

    public HomePager4Aqjd(Context context, Activity activity) {
        super(context, activity);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.activity_malfunction_input_aqjd, null);
        iv_home_crade = (ImageView) view.findViewById(R.id.iv_home_crade);
        iv_home_employee = (ImageView) view.findViewById(R.id.iv_home_employee);
        mgv_home_quick_crade = (MyGrid4AqjdView) view.findViewById(R.id.mgv_home_quick_crade);
        // The first branch needs a non-null identity whose text does not contain 干部 and gives the
        // employee adapter. Exactly 干部 takes the second branch. Anything else, such as a missing
        // key, a null value or text like 普通干部 that contains but is not equal to it, falls to the
        // third branch with the same adapter.
        if ((SystemConstant4Aqjd.person_map.containsKey("identity") && SystemConstant4Aqjd.person_map.get("identity") != null && !SystemConstant4Aqjd.person_map.get("identity").toString().contains("干部"))) {
            mgv_home_quick_crade.setAdapter(new MyGridHomeQuickEmployeeMoreAdapter(context));//勤务人员
        }else if(SystemConstant4Aqjd.person_map.containsKey("identity") && SystemConstant4Aqjd.person_map.get("identity") != null && SystemConstant4Aqjd.person_map.get("identity").toString().equals("干部")){
            mgv_home_quick_crade.setAdapter(new MyGridHomeQuickAdapter(context, activity));//干部
        }else {
            mgv_home_quick_crade.setAdapter(new MyGridHomeQuickAdapter(context, activity));
        }

        // Both listeners call methods on activity, which only the two-argument constructor sets
        // before initView runs.
        iv_home_crade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, Crade4AqjdActivity.class);
                activity.startActivity(intent);
            }
        });
        iv_home_employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, Employee4AqjdActivity.class);
                activity.startActivity(intent);
            }
        });

        return view;

    }


    private void initTopTitle(View view) {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(view);
        topTitle.setMiddleTitleText("安全管理信息系统");

    }

    @Override
    public void initData() {
        super.initData();



    }

}
