/*
 * Shows one Resumption record read-only. onCreate inflates the layout, parses the JSON string
 * passed in the "resumption" intent extra with Gson, sets up the title bar, then bindViews looks
 * up every TextView and fills it from the record. Plain fields are shown through string
 * concatenation, while four integer codes go through lookup methods that map them to fixed labels.
 * bindViews reads mResumption, so the parse must happen before it is called.
 */
package com.veldadex.zgjc.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.zgjc.Element.Resumption;
import com.veldadex.zgjc.view.TopTitleView;

public class ResumptionDetailActivity extends AppCompatActivity {

    public static final String TAG = "ResumptionDetailAct";
    private TextView mTv_check_type;
    private Resumption mResumption;
    private TextView mTv_code;
    private TextView mTv_code_addition;
    private TextView mTv_responsibe_person_name;
    private TextView mTv_gradation;
    private TextView mTv_year;
    private TextView mTv_create_time;
    private TextView mTv_check_person_name;
    private TextView mTv_evaluate_content;
    private TextView mTv_evaluate_type;
    private TextView mTv_evaluate_way;
    private TextView mTv_all_name;
    private TextView mTv_chewu_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumption_detail);
        // The extra holds the record serialised as JSON; bindViews calls getters on the result, so
        // the extra is expected to be present and parseable.
        mResumption = new Gson().fromJson(getIntent().getStringExtra("resumption"), Resumption.class);
        initTopTitle();
        bindViews();
    }

    private void initTopTitle() {
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("个人履职-详细");
        // The left item closes this screen with finish(), returning to whatever activity started
        // it.
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs after setContentView because findViewById searches the layout inflated there; looking
     * up views earlier would find nothing.
     */
    private void bindViews() {
        mTv_check_type = (TextView) findViewById(R.id.tv_check_type);
        mTv_code = (TextView) findViewById(R.id.tv_code);
        mTv_code_addition = (TextView) findViewById(R.id.tv_code_addition);
        mTv_responsibe_person_name = (TextView) findViewById(R.id.tv_responsibe_person_name);
        mTv_gradation = (TextView) findViewById(R.id.tv_gradation);
        mTv_year = (TextView) findViewById(R.id.tv_year);
        mTv_create_time = (TextView) findViewById(R.id.tv_create_time);
        mTv_check_person_name = (TextView) findViewById(R.id.tv_check_person_name);
        mTv_evaluate_content = (TextView) findViewById(R.id.tv_evaluate_content);
        mTv_evaluate_type = (TextView) findViewById(R.id.tv_evaluate_type);
        mTv_evaluate_way = (TextView) findViewById(R.id.tv_evaluate_way);
        mTv_all_name = (TextView) findViewById(R.id.tv_all_name);
        mTv_chewu_type = (TextView) findViewById(R.id.tv_chewu_type);
        // Concatenating with "" turns each value into text; an object field that is null shows as
        // the word null, while int codes first pass through the label mappers below.
        mTv_check_type.setText("" + getChecTypeText(mResumption.getCheckType()));
        mTv_code.setText(mResumption.getCode() + "");
        mTv_code_addition.setText(mResumption.getCodeAddition() + "");
        mTv_responsibe_person_name.setText(mResumption.getResponsibePersonName() + "");
        mTv_gradation.setText(mResumption.getGradation() + "");
        mTv_year.setText(mResumption.getYear() + "");
        mTv_create_time.setText(mResumption.getCreateTime() + "");
        mTv_check_person_name.setText(mResumption.getCheckPersonName() + "");
        mTv_evaluate_content.setText(mResumption.getEvaluateContent() + "");
        mTv_evaluate_type.setText("" + getCheckEvaluteTypeText(mResumption.getEvaluateType()));
        mTv_evaluate_way.setText("" + getEvaluateWayText(mResumption.getEvaluateWay()));
        mTv_all_name.setText(mResumption.getAllName() + "");
        mTv_chewu_type.setText("" + getCheWuTypeText(mResumption.getCheWuType()));
    }

    /**
     * Codes 1 to 4 each get a label; any other value, for example 0 or 5, keeps the empty default
     * and leaves the field blank.
     */
    private String getCheWuTypeText(int cheWuType) {
        String result = "";
        if (cheWuType == 1) {
            result = "运";
        } else if (cheWuType == 2) {
            result = "客";
        } else if (cheWuType == 3) {
            result = "货";
        } else if (cheWuType == 4) {
            result = "其它";
        }
        return result;
    }

    /**
     * Unlike the other mappers, every value other than 1 or 2 reaches the final else branch, so an
     * unknown code such as 0 still shows a label instead of a blank.
     */
    private String getChecTypeText(int checkType) {
        String checkTypeText;
        if (checkType == 1) {
            checkTypeText = "路局检查";
        } else if (checkType == 2) {
            checkTypeText = "站段检查";
        } else {
            checkTypeText = "其它";
        }

        return checkTypeText;
    }


    /**
     * This scale starts at 0, so 0 has its own label; codes outside 0 to 3 return an empty string.
     */
    private String getEvaluateWayText(int evaluateWay) {
        String result = "";
        if (evaluateWay == 0) {
            result = "自动评价";
        } else if (evaluateWay == 1) {
            result = "逐条评价";
        } else if (evaluateWay == 2) {
            result = "定期评价";
        } else if (evaluateWay == 3) {
            result = "阶段评价";
        }
        return result;
    }

    /**
     * Only 1, 2 and 3 are mapped; anything else, such as 0, shows an empty field.
     */
    private String getCheckEvaluteTypeText(int checkEvaluteType) {
        String result = "";
        if (checkEvaluteType == 1) {
            result = "检查信息评价";
        } else if (checkEvaluteType == 2) {
            result = "检查问题评价";
        } else if (checkEvaluteType == 3) {
            result = "音视频评价";
        }
        return result;
    }
}
