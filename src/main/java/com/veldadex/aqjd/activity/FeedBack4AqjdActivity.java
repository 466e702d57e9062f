/*
 * Shows the feedback screen by inflating its layout, then building a title bar with a back icon,
 * back text and feedback title, where tapping the left text or image closes the screen.
 */
package com.veldadex.aqjd.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.veldadex.aqjd.view.TopTitle4AqjdView;

public class FeedBack4AqjdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_aqjd);
        initTopTitle();
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText(getResources().getString(R.string.feed_back));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing this activity returns the user to the screen beneath it in the back
                // stack.
                finish();
            }
        });
    }
}
