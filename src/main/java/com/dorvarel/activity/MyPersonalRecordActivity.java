/*
 * Shows a personal-record hub: a header with department, name and job taken from
 * SystemConstant.person, above three grids whose items come from the personal-record, health and
 * safety adapters. onCreate must run init before setData, because setData writes into the
 * TextViews that init looks up.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvilia.home.MyGridHealthyAdapter;
import com.norvilia.home.MyGridPersonalRecordAdapter;
import com.norvilia.home.MyGridSecurityAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

/** 个人档案管理   */
@SuppressLint("HandlerLeak")
public class MyPersonalRecordActivity extends BaseActivity {

	TextView personal_company, personal_name, personal_job ;
	private MyGridView gridviewSafety,gridviewPersonalRecord;
	private MyGridView gridviewHealthy;
	/**
	 * Set to this before init, since each grid adapter is built with it.
	 */
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		mContext = this;
		initTitle();
		init();
		setData();
	}
	
	/**  title初始化    */
	private void initTitle(){
		new TopTitle(this).setMiddleTitleText(getResources().getString(R.string.personal))
		.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
		.setLeftText(getResources().getString(R.string.back))
		.setLeftTextOrImageListener(backOnClickListener);
	}
	
	/**  赋值数据   */
	private void setData(){
		// These prefer departName, personName and job, and fall back to BMPATH, EM_NAME and
		// POSITION_NAME only when the first is null. If both are null, string concatenation shows
		// the label followed by null, as in "部门:  null".
		personal_company.setText("部门:  " + (SystemConstant.person.departName == null ? SystemConstant.person.BMPATH : SystemConstant.person.departName));
		personal_name.setText("姓名:  " + (SystemConstant.person.personName == null ? SystemConstant.person.EM_NAME : SystemConstant.person.personName));
		personal_job.setText("职务:  " + (SystemConstant.person.job == null ? SystemConstant.person.POSITION_NAME : SystemConstant.person.job));
	}
	
	/**  数据初始化   */
	private void init(){
		
		// initTextView and initMyGridView are helpers inherited from BaseActivity, not defined in
		// this class.
		personal_company = initTextView(this, R.id.personal_company);
		personal_name = initTextView(this, R.id.personal_name);
		personal_job = initTextView(this, R.id.personal_job);
		
		gridviewPersonalRecord = initMyGridView(this, R.id.gridviewPersonalRecord);
		gridviewPersonalRecord.setAdapter(new MyGridPersonalRecordAdapter(mContext));
		
		gridviewHealthy = initMyGridView(this, R.id.gridviewHealthy);
		gridviewHealthy.setAdapter(new MyGridHealthyAdapter(mContext));
		gridviewSafety = initMyGridView(this, R.id.gridviewSafety);
		gridviewSafety.setAdapter(new MyGridSecurityAdapter(mContext));
	}
	
	/**  返回按钮监听   */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishes the activity when the title bar's back text or image is tapped.
			MyPersonalRecordActivity.this.finish();
		}
	};
	
}
