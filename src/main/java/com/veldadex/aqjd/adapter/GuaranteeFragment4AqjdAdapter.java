/*
 * Adds no behavior to GuaranteeFragmentAdapter. Its only constructor passes the fragment manager
 * and the page list straight to the parent.
 */
package com.veldadex.aqjd.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.veldadex.zgjc.adapter.GuaranteeFragmentAdapter;

import java.util.ArrayList;

public class GuaranteeFragment4AqjdAdapter extends GuaranteeFragmentAdapter {

    public GuaranteeFragment4AqjdAdapter(FragmentManager fm, ArrayList<Fragment> fragmentArrayList) {
        super(fm, fragmentArrayList);
    }
}
