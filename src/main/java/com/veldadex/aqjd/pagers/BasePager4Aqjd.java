/*
 * Base for pages that build their own view: the constructors store the context (and, in the
 * second, the activity), then call the subclass initView and keep its result as rootView.
 */
package com.veldadex.aqjd.pagers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 
 * @Description: 基本页面，后面所有页面都需要继承此对象
 */
public abstract class BasePager4Aqjd {
	public final Context context;
	public Activity activity;
	public View rootView;// 代表了每个页面
	public boolean isInitData;

	public BasePager4Aqjd(Context context)
	{
		this.context = context;
		rootView = initView();
	}

	/**
	 * activity is assigned before initView, so subclass code there can use it; initView also runs
	 * before subclass field initializers, which would overwrite fields it sets.
	 */
	public BasePager4Aqjd(Context context, Activity activity){
		this.context = context;
		this.activity = activity;
		rootView = initView();
	}

	/**
	 * 初始化view
	 */
	public abstract View initView();

	public void initData()
	{

	}

}
