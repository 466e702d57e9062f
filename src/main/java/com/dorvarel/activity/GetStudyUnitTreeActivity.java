/*
 * Reuses StudyPlanListActivity, putting the module name and SystemConstant.PARTY_ORGANIZATION_ID
 * as unitId into its own intent before super.onCreate runs.
 */
package com.dorvarel.activity;

import android.os.Bundle;

import com.widget.util.SystemConstant;

/**
 * 党委中心组学习“学习计划”：列出本人所在党组织（SystemConstant.PARTY_ORGANIZATION_ID）的学习计划
 */
public class GetStudyUnitTreeActivity extends StudyPlanListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("moduleName", "学习计划");
		getIntent().putExtra("unitId", SystemConstant.PARTY_ORGANIZATION_ID);
		super.onCreate(savedInstanceState);
	}
}
