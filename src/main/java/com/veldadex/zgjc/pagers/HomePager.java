/*
 * Builds the home page. During construction, initView inflates the layout, sets the title and
 * chooses the quick-entry grid adapter from the identity stored in SystemConstant.person_map.
 * initData adds nothing to the base behavior.
 */
package com.veldadex.zgjc.pagers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.com.gridview.home.MyGridHomeQuickAdapter;
import com.veldadex.zgjc.com.gridview.home.MyGridHomeQuickEmployeeMoreAdapter;
import com.veldadex.zgjc.utils.SystemConstant;
import com.norvilia.home.MyGridView;
import com.veldadex.zgjc.view.TopTitleView;

public class HomePager extends BasePager {

    //快速入口
    private MyGridView mgv_home_quick_crade;

    public HomePager(Context context) {
        super(context);
    }

    public HomePager(Context context,Activity activity){
        super(context,activity);
    }
    @Override
    public View initView() {
        //设置布局
        View view = View.inflate(context, R.layout.activity_malfunction_input_zg, null);

        //快速入口
        mgv_home_quick_crade = (MyGridView) view.findViewById(R.id.mgv_home_quick_crade);
        initTopTitle(view);

        //设置不同身份固化样式
        if(SystemConstant.person_map.containsKey("identity")){
            // A non-null identity that does not contain 干部 (for example 工人) gets the employee
            // adapter. An identity that contains 干部 but is not exactly equal to it, such as 副干部,
            // fails both tests and reaches the final else.
            if(SystemConstant.person_map.get("identity") != null && !SystemConstant.person_map.get("identity").toString().contains("干部")){
                mgv_home_quick_crade.setAdapter(new MyGridHomeQuickEmployeeMoreAdapter(context));
            }else if(SystemConstant.person_map.get("identity") != null && SystemConstant.person_map.get("identity").toString().equals("干部")){
                mgv_home_quick_crade.setAdapter(new MyGridHomeQuickAdapter(context));
            }else {
                mgv_home_quick_crade.setAdapter(new MyGridHomeQuickAdapter(context));
            }
        }else{
            // A map with no identity key also falls back to the standard adapter.
            mgv_home_quick_crade.setAdapter(new MyGridHomeQuickAdapter(context));
        }

        return view;
    }

    private void initTopTitle(View view) {
        TopTitleView topTitleView = new TopTitleView(view);
        topTitleView.setMiddleTitleText("安全管理信息系统");
    }

    @Override
    public void initData() {
        super.initData();
    }

}
