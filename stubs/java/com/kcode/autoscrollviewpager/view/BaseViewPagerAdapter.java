// Stand-in for kcode AutoScrollViewPager's BaseViewPagerAdapter: pages of a picture with a subtitle, one per item; the subclass loads the picture and sets the subtitle.
package com.kcode.autoscrollviewpager.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewPagerAdapter<T> extends PagerAdapter {

    public interface OnAutoViewPagerItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    private final Context context;
    private final OnAutoViewPagerItemClickListener<T> listener;
    private final List<T> items = new ArrayList<>();

    public BaseViewPagerAdapter(Context context, OnAutoViewPagerItemClickListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract void loadImage(ImageView imageView, int position, T item);

    public abstract void setSubTitle(TextView tvSubTitle, int position, T item);

    /** Adds the items as pages; null adds none. */
    public void add(List<T> list) {
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final T item = items.get(position);
        FrameLayout page = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvSubTitle = new TextView(context);
        tvSubTitle.setTextColor(Color.WHITE);
        page.addView(tvSubTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        loadImage(imageView, position, item);
        setSubTitle(tvSubTitle, position, item);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
