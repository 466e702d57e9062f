/*
 * Classification list for choosing a political status. It supplies only the title and the server
 * query address.
 */
package com.dorvarel.activity;

import com.widget.util.SystemConstant;

/**
 * 信访举报：选择举报人政治面貌（返回项的 XH 作为 jbrzzmmId 提交）
 */
public class PolityListActivity extends ClassifyListActivity {

	@Override
	protected String getTitleText() {
		return "政治面貌";
	}

	@Override
	protected String getQueryUrl() {
		// The query address is the server root plus the fixed mobile endpoint for political
		// statuses.
		return SystemConstant.serverPath + "/mobile/getPolitys.do";
	}
}
