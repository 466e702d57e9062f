/*
 * Fills the inherited classification picker with a fixed three-entry list and sets the screen
 * title; display and selection come from the parent class.
 */
package com.veldadex.zgjc.activity;

import android.os.Bundle;

import com.veldadex.zgjc.Element.OtherType;
import com.veldadex.zgjc.view.TopTitleView;

/**
 * 车务所属选择（客、货、运，可多选）
 */
public class TrainBelongsQueryActivity extends OtherClassifyQueryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TopTitleView(this).setMiddleTitleText(getResources().getString(R.string.train_belongs));
    }

    //车务所属。1：客 ；2：货；3：运
    @Override
    public void initData() {
        String[] names = {"客", "货", "运"};
        for (int i = 0; i < names.length; i++) {
            OtherType otherType = new OtherType();
            otherType.setText(names[i]);
            // Each value is the array index plus one, so the first entry gets 1 and the third gets
            // 3.
            otherType.setValue(i + 1);
            mDatas.add(otherType);
        }
    }
}
