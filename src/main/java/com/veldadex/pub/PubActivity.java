/*
 * Reuses TabActivity unchanged. The static show helper starts this screen from a given Context.
 */
package com.veldadex.pub;

import android.content.Context;
import android.content.Intent;

import com.veldadex.pub.tab.TabActivity;

/**
 * 主界面的"职工服务"入口：打开职工建议、民生平台、生活方式、问卷调查选项卡
 */
public class PubActivity extends TabActivity {

    public static void show(Context context) {
        context.startActivity(new Intent(context, PubActivity.class));
    }
}
