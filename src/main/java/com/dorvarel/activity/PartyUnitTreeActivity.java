/*
 * Reuses the web page screen to open the party organisation tree. The path, including the party
 * sid, is put on the intent before super.onCreate reads it.
 */
package com.dorvarel.activity;

import android.os.Bundle;

import com.widget.util.SystemConstant;

/**
 * 党建大数据“坐标更新”：打开党组织树页面（SystemConstant.PartyTree）
 */
public class PartyUnitTreeActivity extends QuestionnaireActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("path", SystemConstant.PartyTree + "?sid=" + SystemConstant.partySid);
		super.onCreate(savedInstanceState);
	}
}
