/*
 * Shows the feedback screen from its layout and sets up a title bar whose left back control closes
 * the activity.
 */
package com.veldadex.zgjc.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.veldadex.zgjc.R;
import com.veldadex.zgjc.view.TopTitleView;

public class FeedBackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_zg);
        initTopTitle();
    }

    /**
     * Builds a TopTitleView for this activity and sets a back image, back text and the feedback
     * title from app resources; the view reference is not kept after the method returns.
     */
    private void initTopTitle() {
        TopTitleView topTitle=new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.feed_back));

        // Tapping the left text or image ends this screen, returning to the previous one.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();//返回，销毁当前的Activity
            }
        });
    }
}
