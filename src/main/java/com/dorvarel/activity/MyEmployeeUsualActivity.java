/*
 * Reads the "index" extra (default 0) to choose one of five consultation topics. The topic decides
 * which layout section becomes visible, the title text, and the five category strings qqlx1 to
 * qqlx5. Those strings are passed to the question-submit screen when the right title button is
 * tapped. Indexes 2 and 3 give identical results. An index outside 0 to 4 leaves every section as
 * the layout set it, an empty title and null categories.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * (我是一名员工)日常咨询
 */
@SuppressLint("HandlerLeak") public class MyEmployeeUsualActivity extends BaseActivity
    {
    // 上下文
    private Context mContext;
    /**
     * Topic index from the launching intent, 0 to 4; it drives both init and initTitle.
     */
    private int indexPosion;
    private LinearLayout judgePoverty;
    private LinearLayout assiStand;
    private LinearLayout assiStudy;
    private LinearLayout assiLib;

    /**
     * Category path for the submitted question, from broadest to narrowest. These are set in init
     * and read by consultOnClickListener.
     */
    String qqlx1;
    String qqlx2;
    String qqlx3;
    String qqlx4;
    String qqlx5;

    @Override protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_usual);
        mContext = this;
        // A missing extra gives 0, the first topic.
        indexPosion = getIntent().getIntExtra("index", 0);
        init();
        initTitle();
        }

    /**
     * 初始化标题栏
     */
    private void initTitle()
        {
        String titleName = "";
        // Maps the index to a title; index 3 gets the same title as index 2.
        if (indexPosion == 0)
            {
            titleName = "困难界定咨询";
            }
        else if (indexPosion == 1)
            {
            titleName = "补助标准咨询";
            }
        else if (indexPosion == 2)
            {
            titleName = "助学咨询";
            }
        else if (indexPosion == 3)
            {
            titleName = "助学咨询";
            }
        else if (indexPosion == 4)
            {
            titleName = "住院救助咨询";
            }
        // The right title button leads to the question-submit screen through
        // consultOnClickListener.
        new TopTitle(this).setMiddleTitleText(titleName).setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
                .setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener)
                .setRightText(getResources().getString(R.string.employee_question_query)).setRightTextOrImageListener(consultOnClickListener);
        }

    /**
     * 初始化布局资源
     */
    @SuppressLint("InflateParams") private void init()
        {
        judgePoverty = initLinearLayout(this, R.id.judgePoverty);
        assiStand = initLinearLayout(this, R.id.assiStand);
        assiStudy = initLinearLayout(this, R.id.assiStudy);
        assiLib = initLinearLayout(this, R.id.assiLib);

        // Only one of the four sections is made visible; the others keep their layout visibility.
        // Indexes 2 and 3 both show the study-aid section.
        if (indexPosion == 0)
            {
            judgePoverty.setVisibility(View.VISIBLE);
            qqlx1 = "咨询建议";
            qqlx2 = "民生实事";
            qqlx3 = "帮扶救助咨询";
            qqlx4 = "困难补助咨询";
            qqlx5 = "困难界定咨询";
            }
        else if (indexPosion == 1)
            {
            assiStand.setVisibility(View.VISIBLE);
            qqlx1 = "咨询建议";
            qqlx2 = "民生实事";
            qqlx3 = "帮扶救助咨询";
            qqlx4 = "困难补助咨询";
            qqlx5 = "补助标准咨询";
            }
        else if (indexPosion == 2)
            {
            assiStudy.setVisibility(View.VISIBLE);
            qqlx1 = "咨询建议";
            qqlx2 = "民生实事";
            qqlx3 = "帮扶救助咨询";
            qqlx4 = "助学资助咨询";
            qqlx5 = "助学咨询";
            }
        else if (indexPosion == 3)
            {
            assiStudy.setVisibility(View.VISIBLE);
            qqlx1 = "咨询建议";
            qqlx2 = "民生实事";
            qqlx3 = "帮扶救助咨询";
            qqlx4 = "助学资助咨询";
            qqlx5 = "助学咨询";
            }
        else if (indexPosion == 4)
            {
            assiLib.setVisibility(View.VISIBLE);
            qqlx1 = "咨询建议";
            qqlx2 = "民生实事";
            qqlx3 = "帮扶救助咨询";
            qqlx4 = "医疗救助咨询";
            qqlx5 = "住院救助咨询";
            }
        }

    /**
     * 后退监听
     */
    private View.OnClickListener backOnClickListener = new View.OnClickListener()
        {
            @Override public void onClick(View v)
                {
                MyEmployeeUsualActivity.this.finish();
                }
        };

    /**
     * 跳到提交信息界面
     */
    private View.OnClickListener consultOnClickListener = new View.OnClickListener()
        {
            @Override public void onClick(View v)
                {
                // Sends the five categories chosen in init. For an out-of-range index these are
                // null.
                Intent intent = new Intent(mContext, MyEmpConsultQuestionSubmitActivity.class);
                intent.putExtra("qqlx1", qqlx1);
                intent.putExtra("qqlx2", qqlx2);
                intent.putExtra("qqlx3", qqlx3);
                intent.putExtra("qqlx4", qqlx4);
                intent.putExtra("qqlx5", qqlx5);
                MyEmployeeUsualActivity.this.mContext.startActivity(intent);
                }
        };
    }
