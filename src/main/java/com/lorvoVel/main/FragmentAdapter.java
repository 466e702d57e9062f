/*
 * Supplies the three tab pages of the main pager. For each position it builds a new home, cart or
 * profile fragment. It holds the context, the platform fragment manager and the cart dialog that
 * those fragments are constructed with.
 */
package com.lorvoVel.main;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorvoVel.homepage.HomePageFragment;
import com.lorvoVel.my.MyFragment;
import com.lorvoVel.shoppingcart.ShoppingCartFragment;

public class FragmentAdapter extends FragmentPagerAdapter {

	HomePageFragment homePageFragment;
	ShoppingCartFragment shoppingCartFragment;
	MyFragment myFragment;
	int TAB_COUNT;
	Context context;
	FragmentManager fragmentManager;
	AlertDialog dialog;
	public FragmentAdapter(Context context,
			android.support.v4.app.FragmentManager fm,
			FragmentManager fragmentManager,
			int TAB_COUNT,AlertDialog dialog) {
		super(fm);
		this.TAB_COUNT=TAB_COUNT;
		this.context=context;
		this.fragmentManager=fragmentManager;
		this.dialog=dialog;
	}

	@Override
	public int getCount() {
		return TAB_COUNT;
	}

	@Override
	public Fragment getItem(int id) {
		Fragment tabpage = null;
		// Positions are the tab constants of ShoppingMallMainActivity, and getCount must cover
		// them; an id outside them returns null.
		switch (id) {
		case ShoppingMallMainActivity.TAB_HOMEPAGE:
			homePageFragment = new HomePageFragment(context,fragmentManager);
			tabpage = homePageFragment;
			break;
		case ShoppingMallMainActivity.TAB_SHOPPINGCART:
			shoppingCartFragment = new ShoppingCartFragment(context,dialog);
			tabpage = shoppingCartFragment;
			break;
		case ShoppingMallMainActivity.TAB_MY:
			myFragment = new MyFragment(context);
			tabpage = myFragment;
			break;
		}

		return tabpage;
	}
	/**
	 * POSITION_NONE makes the pager drop and re-instantiate each page whenever
	 * notifyDataSetChanged is called.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
