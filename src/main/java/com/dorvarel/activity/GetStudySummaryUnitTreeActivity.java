/*
 * Reuses StudyContentActivity, putting the moduleName extra into its own intent before
 * super.onCreate runs.
 */
package com.dorvarel.activity;

import android.os.Bundle;

/**
 * 党委中心组学习“学习内容”
 */
public class GetStudySummaryUnitTreeActivity extends StudyContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("moduleName", "学习内容");
		super.onCreate(savedInstanceState);
	}
}
