/*
 * News page with five columns held in a ViewPager, with a RadioGroup of tabs kept in step both
 * ways. Swiping checks the matching tab, and checking a tab moves the pager. The inflated view is
 * cached, so returning to this fragment reuses the pager and its child fragments instead of
 * building them again.
 */
package com.dorvarel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorvarel.layout.TopTitle;
import com.dorvarel.railwaynews.fragment.ImportantNewsFragment;
import com.dorvarel.railwaynews.fragment.NewsExampleVideoFragment;
import com.dorvarel.railwaynews.fragment.NewsQuickViewFragment;
import com.dorvarel.railwaynews.fragment.NewsRailwayTvFragment;
import com.dorvarel.railwaynews.fragment.SituationTaskFragment;
import com.obrotia.poiandroid.R;

/**
 * 新闻资讯：要闻、微新闻、时事宣讲、成铁电视、榜样五个栏目，顶部按钮或左右滑动切换
 */
public class MyRailwayInforFragment extends BaseFragment {

	private View rootView;
	private ViewPager news_viewpager;
	private RadioGroup rg_news_tab;
	/**
	 * Tab ids in page order: index i in this array is page i in getItem.
	 */
	private int[] tabIds = { R.id.rb_news_important, R.id.rb_news_quick_view, R.id.rb_news_situation_task,
			R.id.rb_news_railway_tv, R.id.rb_news_example };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates and wires the view only once. Later calls return the cached view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_railway_infor, container, false);
			new TopTitle(rootView).setMiddleTitleText(getResources().getString(R.string.home_news_infor))
					.setMiddleTitleBgRes(R.color.blueMain);
			init();
		} else {
			// The cached view is detached from its old parent first, because Android throws if a
			// view that already has a parent is added to a new container.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void init() {
		news_viewpager = (ViewPager) rootView.findViewById(R.id.news_viewpager);
		rg_news_tab = (RadioGroup) rootView.findViewById(R.id.rg_news_tab);
		// A limit of 5 keeps all pages alive, so switching columns does not reload them.
		news_viewpager.setOffscreenPageLimit(tabIds.length);
		// The child fragment manager is used because these pages are nested inside this fragment.
		news_viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new ImportantNewsFragment();
				case 1:
					return new NewsQuickViewFragment();
				case 2:
					return new SituationTaskFragment();
				case 3:
					return new NewsRailwayTvFragment();
				default:
					// Covers position 4, the last column.
					return new NewsExampleVideoFragment();
				}
			}

			@Override
			public int getCount() {
				return tabIds.length;
			}
		});
		news_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) rootView.findViewById(tabIds[position])).setChecked(true);
			}
		});
		rg_news_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < tabIds.length; i++) {
					// The current-item check stops the loop. For example, swiping to page 2 checks
					// the third tab, the listener sees current item 2 == i, and does nothing.
					if (tabIds[i] == checkedId && news_viewpager.getCurrentItem() != i) {
						news_viewpager.setCurrentItem(i);
					}
				}
			}
		});
	}
}
