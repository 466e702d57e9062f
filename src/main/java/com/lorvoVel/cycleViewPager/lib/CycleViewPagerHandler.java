/*
 * Android Handler subclass that only keeps the Context passed to its constructor and adds no
 * message handling.
 */
package com.lorvoVel.cycleViewPager.lib;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {


    Context context;

    public CycleViewPagerHandler(Context context) {
        this.context = context;
    }
}
