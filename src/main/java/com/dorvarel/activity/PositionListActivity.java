/*
 * Classification list for choosing a position. It supplies only the title and the server query
 * address to the shared list page.
 */
package com.dorvarel.activity;

import com.widget.util.SystemConstant;

/**
 * 信访举报：选择被举报人职务
 */
public class PositionListActivity extends ClassifyListActivity {

	@Override
	protected String getTitleText() {
		return "职务";
	}

	@Override
	protected String getQueryUrl() {
		return SystemConstant.serverPath + "/mobile/getPositions.do";
	}
}
