/*
 * Shows one record in read-only form. The record arrives as a JSON string in the intent extra
 * "resumption" and Gson turns it into a Resumption4Aqjd. onCreate parses the record first, then
 * builds the title bar, then looks up every TextView and fills it. Integer code fields are turned
 * into display labels by four small lookup methods before they are shown.
 */
package com.veldadex.aqjd.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldadex.aqjd.R;
import com.veldadex.aqjd.Element.Resumption4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

public class ResumptionDetail4AqjdActivity extends AppCompatActivity {
	public static final String TAG = "ResumptionDetailAct";

	private TextView mTv_all_name;
	private TextView mTv_chewu_type;
	private TextView mTv_check_type;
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
	private Resumption4Aqjd mResumption4Aqjd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resumption_detail_aqjd);
		// This must run before bindViews, because bindViews reads every field of the parsed record
		// as it fills the views.
		mResumption4Aqjd = new Gson().fromJson(
				getIntent().getStringExtra("resumption"),
				Resumption4Aqjd.class);
		initTopTitle();
		bindViews();
	}

	private void initTopTitle() {
		// The left title item closes this screen with finish(), so the user goes back to whatever
		// screen started it.
		TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(getResources().getString(R.string.back));
		topTitle.setMiddleTitleText("个人履职-详细");
		topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void bindViews() {
		mTv_check_type = (TextView) findViewById(R.id.tv_check_type);
		mTv_code = (TextView) findViewById(R.id.tv_code);
		mTv_code_addition = (TextView) findViewById(R.id.tv_code_addition);
		mTv_responsibe_person_name = (TextView) findViewById(
				R.id.tv_responsibe_person_name);
		mTv_gradation = (TextView) findViewById(R.id.tv_gradation);
		mTv_year = (TextView) findViewById(R.id.tv_year);
		mTv_create_time = (TextView) findViewById(R.id.tv_create_time);
		mTv_check_person_name = (TextView) findViewById(
				R.id.tv_check_person_name);
		mTv_evaluate_content = (TextView) findViewById(
				R.id.tv_evaluate_content);
		mTv_evaluate_type = (TextView) findViewById(R.id.tv_evaluate_type);
		mTv_evaluate_way = (TextView) findViewById(R.id.tv_evaluate_way);
		mTv_all_name = (TextView) findViewById(R.id.tv_all_name);
		mTv_chewu_type = (TextView) findViewById(R.id.tv_chewu_type);

		// Adding the empty-string prefix makes each value a String, so the CharSequence overload
		// of setText is used; passing a bare int would be read as a string resource id.
		mTv_check_type.setText("" + getChecTypeText(mResumption4Aqjd.getCheckType()));
		mTv_code.setText("" + mResumption4Aqjd.getCode());
		mTv_code_addition.setText("" + mResumption4Aqjd.getCodeAddition());
		mTv_responsibe_person_name.setText(
				"" + mResumption4Aqjd.getResponsibePersonName());
		mTv_gradation.setText("" + mResumption4Aqjd.getGradation());
		mTv_year.setText("" + mResumption4Aqjd.getYear());
		mTv_create_time.setText("" + mResumption4Aqjd.getCreateTime());
		mTv_check_person_name.setText(
				"" + mResumption4Aqjd.getCheckPersonName());
		mTv_evaluate_content.setText(
				"" + mResumption4Aqjd.getEvaluateContent());
		mTv_evaluate_type.setText(
				"" + getCheckEvaluteTypeText(
						mResumption4Aqjd.getEvaluateType()));
		mTv_evaluate_way.setText(
				"" + getEvaluateWayText(
						mResumption4Aqjd.getEvaluateWay()));
		mTv_all_name.setText(
				"" + mResumption4Aqjd.getAllName());
		mTv_chewu_type.setText(
				"" + getCheWuTypeText(
						mResumption4Aqjd.getCheWuType()));
	}

	/**
	 * Codes 1 to 4 each get a label. Any other code returns the empty initial value, so for
	 * example 0 or 5 leaves the field blank.
	 */
	private String getCheWuTypeText(int type) {
		String text = "";
		if (type == 1) {
			text = "运";
		} else if (type == 2) {
			text = "客";
		} else if (type == 3) {
			text = "货";
		} else if (type == 4) {
			text = "其它";
		}
		return text;
	}

	/**
	 * This lookup has a final else, unlike the others. Any code other than 1 or 2 gets the
	 * fallback label, so 0, 3 and 99 all show the same text.
	 */
	private String getChecTypeText(int type) {
		String text;
		if (type == 1) {
			text = "路局检查";
		} else if (type == 2) {
			text = "站段检查";
		} else {
			text = "其它";
		}
		return text;
	}

	/**
	 * This lookup starts at code 0 rather than 1 and covers 0 to 3. A value such as 4 or -1 leaves
	 * the text empty.
	 */
	private String getEvaluateWayText(int way) {
		String text = "";
		if (way == 0) {
			text = "自动评价";
		} else if (way == 1) {
			text = "逐条评价";
		} else if (way == 2) {
			text = "定期评价";
		} else if (way == 3) {
			text = "阶段评价";
		}
		return text;
	}

	/**
	 * Codes 1 to 3 each have a label. A code of 0 or anything above 3 returns an empty string, so
	 * the evaluate-type field appears blank.
	 */
	private String getCheckEvaluteTypeText(int type) {
		String text = "";
		if (type == 1) {
			text = "检查信息评价";
		} else if (type == 2) {
			text = "检查问题评价";
		} else if (type == 3) {
			text = "音视频评价";
		}
		return text;
	}
}
