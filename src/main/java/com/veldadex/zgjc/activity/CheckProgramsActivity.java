/*
 * Sets up a two-page screen: two fragments in a ViewPager, two tab labels above it, and a cursor
 * image half the screen wide that slides under the selected label. onCreate must run the init
 * methods in their written order, because InitViewPager reads the labels, the fragment list and
 * the fragment manager that the earlier methods fill in. Tapping a label only changes the pager's
 * current item. The page-change listener then moves the cursor and recolours the labels, using
 * currIndex to remember which page was shown last.
 */
package com.veldadex.zgjc.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.zgjc.adapter.GuaranteeFragmentAdapter;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;

/*
 *
 * 检查项目
 * */
public class CheckProgramsActivity extends FragmentActivity {

    /**
     * Set in InitViewPager and also read by each MyOnClickListener when a label is tapped.
     */
    private ViewPager mViewPager;
    private FragmentManager fragmentManager;
    public Context context;
    //定义装fragment的list
    private ArrayList<Fragment> fragmentArrayList;


    //动画图片
    private ImageView cursor;
    //页卡头标
    private TextView tv_tab_main;
    private TextView tv_tab_secondary;


    private int offset = 0;// 动画图片偏移量
    /**
     * Holds 0 or 1, the page that was selected before the current change, so onPageSelected can
     * tell which way the cursor should move.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度


    /**
     * Horizontal distance in pixels that the cursor travels between the two tabs. On a 1080 px
     * wide screen this is 540.
     */
    private int position_one;// 页1
    private int position_two;// 页2

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_programs_zg);
        // Must be assigned before InitViewPager, which calls context.getResources().
        context=this;
        initTopTitle();

        //初始化组件
        InitTextView();
        InitImageView();
        // Must run before InitViewPager, whose adapter is built from fragmentManager and
        // fragmentArrayList; both are still null until this method runs.
        InitFragment();
        InitViewPager();
    }

    /**
     * 标题
     * */
    private void initTopTitle() {
        // The back control on this title bar closes the activity.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("检查项目");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onResume() {
        // Forces portrait on every resume, but only asks for it when a different orientation is
        // currently requested.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    /**
     * 初始化头标
     */
    private void InitTextView() {

        tv_tab_main = (TextView) findViewById(R.id.tv_tab_main);
        tv_tab_secondary = (TextView) findViewById(R.id.tv_tab_secondary);


        // The indices 0 and 1 match the order in which InitFragment adds the fragments.
        tv_tab_main.setOnClickListener(new MyOnClickListener(0));
        tv_tab_secondary.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * 初始化viewpager
     */
    private void InitViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vPager);
        //new一个导航页适配器，范型要引用framgent
        GuaranteeFragmentAdapter guaranteeFragmentAdapter = new GuaranteeFragmentAdapter(fragmentManager, fragmentArrayList);
        //viewpager设置适配器
        mViewPager.setAdapter(guaranteeFragmentAdapter);
        //预加载相邻的一页
        mViewPager.setOffscreenPageLimit(1);
        //设置viewpager的初始界面为第一个界面(默认从位置序号0开始)
        mViewPager.setCurrentItem(0);
        //字体颜色重置
        resetTextViewTextColor();
        // The page-change listener is attached only after this line, so the first tab's highlight
        // is set by hand here.
        tv_tab_main.setTextColor(context.getResources().getColor(R.color.yellow));
        //设置监听，主要是设置点page的时候字体和背景颜色的改变
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    /**
     * 初始化动画
     */
    private void InitImageView() {
        //获取cursor控件
        cursor = (ImageView) findViewById(R.id.cursor);
        //获取DisplayMetrics，用以计算屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        //获取默认显示
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获取屏幕的宽度
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Each of the two tabs takes half the screen, so the cursor is sized to match. For
        // example, a 1080 px screen gives 540.
        bmpW = screenW / 2;
        // Changes the layout params that already exist on the inflated cursor view, rather than
        // creating new ones.
        setBmpW(cursor, bmpW);
        offset = 0;// 动画图片偏移量
        position_one = (int) (screenW / 2.0);// 移动屏幕1/2
        position_two = position_one * 1;// 页卡1 -> 页卡2 偏移量
    }

    /**
     * 初始化Fragment
     */
    private void InitFragment() {
        fragmentArrayList = new ArrayList<Fragment>();
        // The order of this list sets the page indices: the main fragment is page 0 and the
        // secondary fragment is page 1.
        fragmentArrayList.add(new CheckProgramsMainFragment());
        fragmentArrayList.add(new CheckProgramsSecondaryFragment());
        fragmentManager = getSupportFragmentManager();
    }

    private void setBmpW(ImageView imageView, int mWidth) {
        // 获取控件的LayoutParams引用
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        // 更改控件的宽
        para.width = mWidth;
        // 调用控件setLayoutParams方法，传入更改后的布局参数，即可更改控件的大小
        imageView.setLayoutParams(para);
    }

    /**
     * 用以设置 TextVie颜色
     */
    private void resetTextViewTextColor() {
        // Both labels go back to white so that the caller can then highlight exactly one of them
        // in yellow.
        tv_tab_secondary.setTextColor(getResources().getColor(R.color.white));
        tv_tab_main.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * The page that this label selects.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // TranslateAnimation offsets are in pixels, relative to the cursor's laid-out
            // position. Going to page 1 moves it from 0 to position_one, and going back to page 0
            // reverses that.
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        resetTextViewTextColor();
                        tv_tab_main.setTextColor(getResources().getColor(R.color.yellow));
                    }
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                        resetTextViewTextColor();
                        tv_tab_secondary.setTextColor(getResources().getColor(R.color.yellow));
                    }
                    break;
                default:
                    break;
            }
            // Updated only after the switch, so the checks above compare against the page that was
            // shown before.
            currIndex = position;
            // The animation does not move the view's real layout position, so fill-after keeps the
            // cursor drawn where the animation ends. The 300 ms duration sets how long the slide
            // takes.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }

    }
}
