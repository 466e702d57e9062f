/*
 * Reuses the main fragment's fetch and list but asks for program type 2.
 */
package com.veldadex.zgjc.activity;

/**
 * 检查方案：次要检查项目（type 2）
 */
public class CheckProgramsSecondaryFragment extends CheckProgramsMainFragment {

	@Override
	protected int getProgramType() {
		return 2;
	}
}
