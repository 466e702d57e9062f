/*
 * Base for pages that build their view once during construction and can load data later through
 * initData, with a flag for loading state.
 */
package com.veldadex.zgjc.pagers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class BasePager {
    //上下文
    public final Context context;

    //视图
    public View rootView;

    //是否已加载数据
    public boolean isInitData;
    public Activity activity;

    //布局
    public BasePager(Context context){
        this.context = context;
        // initView runs inside this constructor, so a subclass field that has its own initializer
        // would be reset after initView assigns it.
        rootView = initView();
    }

    public BasePager(Context context,Activity activity){
        this.context = context;
        this.activity = activity;
        rootView = initView();
    }

    //初始化UI
    public abstract View initView();

    //初始化数据
    //如果子页面不初始化数据或者数据默认写死，就不必实现
    public void initData(){

    }

}
