/*
 * Another reuse of the Employee4AqjdActivity screen, changing only the title and the grid adapter,
 * which receives this activity as both of its arguments.
 */
package com.veldadex.aqjd.activity;

import android.widget.ListAdapter;

import com.veldadex.aqjd.com.gridview.home.MyGridNotificationManagerAdapter;

/**
 * “三书”管理：安全检查通知书、安全监察通知书、安全监察指令书及其查询
 */
public class NotificationManage4AqjdActivity extends Employee4AqjdActivity {

    @Override
    protected String getMiddleTitle() {
        return "“三书”管理";
    }

    @Override
    protected ListAdapter getGridAdapter() {
        return new MyGridNotificationManagerAdapter(this, this);
    }
}
