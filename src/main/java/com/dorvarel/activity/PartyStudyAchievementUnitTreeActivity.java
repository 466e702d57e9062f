/*
 * Reuses the study content page for the 学习成果 module. The extra is put on the intent before
 * super.onCreate, so it is already there when the parent runs.
 */
package com.dorvarel.activity;

import android.os.Bundle;

/**
 * 党委中心组学习“学习成果”
 */
public class PartyStudyAchievementUnitTreeActivity extends StudyContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("moduleName", "学习成果");
		super.onCreate(savedInstanceState);
	}
}
