/*
 * Shows a single image in a zoomable ViewPager page with one indicator dot; the image source
 * string comes from the "registrant4Aqjd" extra. onCreate reads the extra, then runs initTitle,
 * initViews and initData in that order. initViews creates the adapter and finds the dot container,
 * and initData needs that container to add its dot. The adapter reports no pages when the source
 * is null or empty and one page otherwise, and it loads the image with Glide into a
 * PhotoView4Aqjd. Both the title's left control and the back key go through returnMethod, which
 * sets RESULT_OK and finishes.
 */
package com.veldadex.aqjd.activity;

import android.app.Activity;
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
import com.veldadex.aqjd.image.PhotoView4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetail4AqjdActivity extends AppCompatActivity {
    //图片滚动需要的
    private ViewPager vp_photo;
    private MyPhotoPagerAdapter pagerAdapter;//给viewpager放数据的适配器
    /**
     * Holds one dot per page; the page listener resets them all to point and marks the selected
     * one with point_sel.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();//用于显示指示点
    /**
     * Keeps a reference to the last dot built in initData.
     */
    private ImageView imageView;
    private ViewGroup ll_view_group;

    private Context mContext;
    /**
     * Image source for the single page; the adapter also uses it to decide whether there is any
     * page at all.
     */
    private String registrant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_detail_item_aqjd);
        mContext = this;
        Intent intent = getIntent();
        registrant=intent.getStringExtra("registrant4Aqjd");
        initTitle();
        initViews();
        initData();
    }

    private void initTitle() {
        TopTitle4AqjdView topTitle4AqjdView = new TopTitle4AqjdView(this);
        //设置顶部title内容
        topTitle4AqjdView.setMiddleTitleText("照片预览");
        //设置顶部title左侧图标与事件监听
        topTitle4AqjdView.setLeftImageRes(R.drawable.return_img);
        topTitle4AqjdView.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnMethod();
            }
        });

    }

    private void initViews() {
        vp_photo = (ViewPager) findViewById(R.id.vp_photo);
        // Converts 15 dp to pixels using screen density, so a density of 2.0 gives a 30-pixel gap
        // between pages.
        vp_photo.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        //设置适配器
        pagerAdapter = new MyPhotoPagerAdapter();
        vp_photo.setAdapter(pagerAdapter);
        //动态追加指示点
        ll_view_group = (ViewGroup) findViewById(R.id.ll_view_group);
        //指定指示点变化
        vp_photo.setOnPageChangeListener(new MyViewPagerChangeListener());
    }

    private void initData() {
        //动态追加指示点,只有一张图片
        for (int i = 0; i < 1; i++) {
            // The loop bound of 1 builds exactly one 30x30-pixel dot with 5-pixel side margins,
            // and since i is 0 it gets the selected drawable.
            imageView = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(30,30);
            layoutParams.setMargins(5,0,5,0);
            imageView.setLayoutParams(layoutParams);
            imageViews.add(imageView);
            if (i == 0) {
                imageViews.get(i).setBackgroundResource(R.drawable.point_sel);
            } else {
                imageViews.get(i).setBackgroundResource(R.drawable.point);
            }
            ll_view_group.addView(imageViews.get(i));
        }
        // Selects the first page, which matches the dot already marked as selected.
        vp_photo.setCurrentItem(0);
    }

    //返回按钮
    private void returnMethod() {
        // The result intent carries no extras, so the caller only gets RESULT_OK with an empty
        // intent.
        Intent intent=new Intent(mContext,Mark4AqjdActivity.class);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    //重写手机返回按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, returnMethod sets the result and finishes, and the key event is still passed on
        // to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//摁下返回
            returnMethod();//自定义返回方法
        }
        return super.onKeyDown(keyCode, event);
    }


    //当viewpager页面切换监听函数
    class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        //当页面被选中调用
        @Override
        public void onPageSelected(int position) {
            // Every dot is first reset and only the one matching the position is reselected; with
            // a single dot, position 0 selects it.
            for (int i = 0; i < imageViews.size(); i++) {
                imageViews.get(i).setBackgroundResource(R.drawable.point);
                if (position == i) {
                    imageViews.get(i).setBackgroundResource(R.drawable.point_sel);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        //页面滚动状态改变
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    //    给viewpager放数据的适配器
    class MyPhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null or empty source gives zero pages, so no page view is built and Glide is never
            // asked to load it.
            if (registrant == null || registrant.isEmpty()) {
                return 0;
            }
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough to
            // match a view to its key object.
            return view == object;
        }

        /**
         * 给viewpager加载条目对应数据的方法.
         * container:容器,ViewPager
         * position:给ViewPager添加页面的位置
         * 返回值:某一页面对象
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new zoomable view is built on each call and fit-centred before the image is loaded
            // into it.
            PhotoView4Aqjd imageView = new PhotoView4Aqjd(mContext);
            imageView.enable();
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            //设置显示图片
            Glide.with(mContext).load(registrant).into(imageView);
            //添加控件
            container.addView(imageView);
            return imageView;
        }

        /**
         * 移除条目
         * container:容器
         * position:要移除页面的位置
         * object:要移除的page
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the view added in instantiateItem, so removing it as a View undoes
            // that add.
            container.removeView((View) object);
        }

        //覆写getItemPosition方法
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged and rebuild it.
            return POSITION_NONE;
        }
    }

}
