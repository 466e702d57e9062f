/*
 * Displays one problem record from the static ProblemType.detailProblemList, picked by the
 * "position" intent extra. onCreate builds the title bar, then looks up each EditText and fills it
 * from the matching getter of that one record. A version type of "1" replaces the category text
 * with the urgent-problem label and reveals the report row with the emergency info. Any other
 * value shows the general-problem label. Tapping the left side of the title bar finishes the
 * activity.
 */
package com.gx.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.widget.util.ProblemType;

public class DetailProblemActivity extends BaseActivity{
 
	private EditText problemUsername;//被查人姓名
	private EditText problemDepartment;//所在部门
	private EditText problemStatus;//人员状态
	private EditText problemClassEditText;//安全问题类别
	private LinearLayout reportLinearLayout;
	private EditText problemReportEditText;//告警信息
	private EditText findTimeEditText;//发现时间
	private EditText submitTimeEditText;//提交时间
	private EditText findPlace;//发现地点
	private EditText problemTypeEditText;//问题类型
	private EditText problemProfessionType;//问题专业
	private EditText problemDivideEditText;//问题分类
	private EditText questionDiscriptionEditText;//问题描述
	
	/**
	 * Index into ProblemType.detailProblemList, and it must lie within that list's bounds for
	 * every lookup below.
	 */
	int index = 0;
	Context context;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = DetailProblemActivity.this;
		setContentView(R.layout.detailproblem);
		initTitle();
		// Falls back to 0, the first record, when the caller sends no "position" extra.
		index = getIntent().getIntExtra("position", 0);
		//抽查人
		problemUsername = (EditText)findViewById(R.id.detail_problem_problem_username_id);
		problemUsername.setText(ProblemType.detailProblemList.get(index).getUserName());
		
		//所属部门
		problemDepartment = (EditText)findViewById(R.id.detail_problem_problem_department_id);
		problemDepartment.setText(ProblemType.detailProblemList.get(index).getAllUnitName());
		
		//人员状态 
		problemStatus = (EditText)findViewById(R.id.detail_problem_problem_status_id);
		problemStatus.setText(ProblemType.detailProblemList.get(index).getStatusName());
		
		//安全问题类别
		problemClassEditText = (EditText)findViewById(R.id.detail_problem_problem_class_id);
		// The raw version type is written first, and then one of the two labels in the branch
		// below always replaces it.
		problemClassEditText.setText(ProblemType.detailProblemList.get(index).getVersionType());
		// equals is called on the returned value, so getVersionType must not return null here.
		// Only the exact string "1" picks the urgent branch.
		if(ProblemType.detailProblemList.get(index).getVersionType().equals("1")){
			problemClassEditText.setText("职工安监紧要安全问题");
			// The report views are looked up and shown only in this branch. In the other branch
			// both fields stay null, and the row keeps whatever visibility the layout gives it.
			reportLinearLayout =(LinearLayout)findViewById(R.id.detail_problem_problem_report);
			reportLinearLayout.setVisibility(View.VISIBLE);
			problemReportEditText = (EditText)findViewById(R.id.detail_problem_problem_report_id);
			problemReportEditText.setText(ProblemType.detailProblemList.get(index).getEmergencyInfo());
			
		}else{
			problemClassEditText.setText("职工安监一般安全问题");
		}
	
		//发现时间
		findTimeEditText = (EditText)findViewById(R.id.detail_problem_et_check_time);
		findTimeEditText.setText(ProblemType.detailProblemList.get(index).getDateTime());
		
		//提交时间
		submitTimeEditText = (EditText)findViewById(R.id.detail_problem_problemsubtime_id);
		submitTimeEditText.setText(ProblemType.detailProblemList.get(index).getCreateTime());
		
		//发现地点
		findPlace = (EditText)findViewById(R.id.detail_problem_findPlace_id);
		findPlace.setText(ProblemType.detailProblemList.get(index).getAddress());
		
		//问题类别
		problemTypeEditText = (EditText)findViewById(R.id.detail_problem_problemType_id);
		problemTypeEditText.setText(ProblemType.detailProblemList.get(index).getProblemTypeName());
		
		//问题专业
		problemProfessionType = (EditText)findViewById(R.id.detail_problem_problemProfession_id);
		problemProfessionType.setText(ProblemType.detailProblemList.get(index).getProfessionTypeName());
		
		//问题分类
		problemDivideEditText = (EditText)findViewById(R.id.detail_problem_problemDivide_id);
		problemDivideEditText.setText(ProblemType.detailProblemList.get(index).getCategoryName());
		
		//问题描述
		questionDiscriptionEditText = (EditText)findViewById(R.id.detail_problem_questionDiscriptionEditText);
		questionDiscriptionEditText.setText(ProblemType.detailProblemList.get(index).getDescription());
	}
	
	/**
	 * Chains TopTitle setters for the centred title, its background colour, and the back image and
	 * text. The left item is wired to backOnClickListener, which is already set because field
	 * initializers run before onCreate.
	 */
	private void initTitle() {
		TopTitle topTitle = new TopTitle(DetailProblemActivity.this);
		topTitle.setMiddleTitleText(getResources().getString(R.string.detail_problem)).setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}
	
	/**
	 * Ends this screen the same way the system back key would, with no result set.
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DetailProblemActivity.this.finish();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
