/*
 * Shows the logged-in person's details under a title bar whose back control finishes the screen.
 * Four keys are read from SystemConstant4Aqjd.person_map, the map Login4AqjdActivity fills, and
 * each value goes into its own TextView.
 */
package com.veldadex.aqjd.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

/**
 * 个人信息：姓名、单位、职务、身份
 */
public class PersonMsg4AqjdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_msg_aqjd);
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("个人信息");
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setText(R.id.tv_person_name, "personName");
        setText(R.id.tv_all_name, "allName");
        setText(R.id.tv_job, "job");
        setText(R.id.tv_identity, "identity");
    }

    /**
     * A missing key or a null value leaves the TextView with its layout text; otherwise toString
     * is shown, so a JSON number read by Gson appears as a Double, for example 3 as "3.0".
     */
    private void setText(int id, String key) {
        if (SystemConstant4Aqjd.person_map.get(key) != null) {
            ((TextView) findViewById(id)).setText(SystemConstant4Aqjd.person_map.get(key).toString());
        }
    }
}
