/*
 * Shows one photo full-screen: the image source arrives in the registrant intent extra, and Glide
 * loads it into a PhotoView inside a one-page ViewPager. A row of dot indicators sits under the
 * pager, and the page-change listener moves the selected dot. Both the title's back control and
 * the hardware back key set RESULT_OK and finish.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.king.photo.zoom.PhotoView;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailActivity extends AppCompatActivity {
    private Context mContext;
    private ViewPager vp_photo;
    private ViewGroup ll_view_group;
    private ImageView imageView;
    private String registrant;
    private MyPhotoPagerAdapter pagerAdapter;
    /**
     * Dot indicators in page order; the dot at index i matches pager position i.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_detail_item);
        mContext = this;
        //获取传递过来的数据
        registrant = getIntent().getStringExtra("registrant");
        initTitle();
        initViews();
        initData();
    }

    private void initTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setMiddleTitleText("照片预览");
        topTitle.setLeftImageRes(R.drawable.return_img);
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnMethod();
            }
        });
    }

    private void initViews() {
        vp_photo = (ViewPager) findViewById(R.id.vp_photo);
        // Converts 15 dp of gap between pages to pixels; for example, a density of 2.0 gives 30
        // px.
        int pagemargin = (int) (getResources().getDisplayMetrics().density * 15);
        vp_photo.setPageMargin(pagemargin);
        //创建适配器
        pagerAdapter = new MyPhotoPagerAdapter();
        vp_photo.setAdapter(pagerAdapter);
        //鹰眼图的显示
        ll_view_group = (ViewGroup) findViewById(R.id.ll_view_group);
        //绑定监听器
        vp_photo.setOnPageChangeListener(new MyViewPagerChangeListener());
    }

    /*
    * 初始化数据
    * */
    private void initData() {
        // Builds exactly one dot, matching the single page the adapter can show.
        for (int i = 0; i < 1; i++) {
            imageView = new ImageView(mContext);
            //设置点的大小和点之间的间隔
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 30);
            // The 30 by 30 size and the 5-unit side margins are raw pixels, not dp.
            lp.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(lp);
            //记录圆点
            imageViews.add(imageView);
            //标记选中状态
            if (0 == i) {
                // The first dot starts selected because the pager opens on position 0.
                imageViews.get(i).setBackgroundResource(R.drawable.point_sel);
            } else {
                imageViews.get(i).setBackgroundResource(R.drawable.point);
            }
            //将点加到父控件
            ll_view_group.addView(imageViews.get(i));
        }
        //起始位置
        vp_photo.setCurrentItem(0);

    }

    private void returnMethod() {
        // The intent only carries RESULT_OK back to the caller; its MarkActivity target is never
        // started here.
        Intent intent = new Intent(mContext, MarkActivity.class);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnMethod();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    //图片实际只有一张目前
    class MyPhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page when registrant is non-null and non-empty, otherwise none, so an empty
            // extra leaves the pager blank.
            return (registrant != null && !"".equals(registrant)) ? 1 : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(mContext);
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            //Glide插件加载图片
            Glide.with(mContext).load(registrant).into(photoView);
            container.addView(photoView);
            // The page view itself is returned as the page key, which isViewFromObject matches by
            // identity.
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate its pages on every notifyDataSetChanged
            // instead of keeping them.
            return PagerAdapter.POSITION_NONE;
        }
    }

    //ViewPager的滑动监听器
    class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            //设置鹰眼图的显示
            //修改所有小圆点的状态
            for (int i = 0; i < imageViews.size(); i++) {
                // Every dot is reset to unselected first, then only the dot at the selected
                // position is marked.
                imageViews.get(i).setBackgroundResource(R.drawable.point);
                //标记选中状态
                if (position == i) {
                    imageViews.get(i).setBackgroundResource(R.drawable.point_sel);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
