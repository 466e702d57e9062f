/*
 * Six-item advice grid; a click opens the page at the same index in activities.
 */
package com.norvilia.home;

import android.content.Context;
import android.content.Intent;

import com.dorvarel.activity.MyEmpAssAdActivity;
import com.dorvarel.activity.MyEmpCommutAdviceActivity;
import com.dorvarel.activity.MyEmployeeGuaranteeAdviceActivity;
import com.dorvarel.activity.MyEmployeeHealthyExamAdviceActivity;
import com.dorvarel.activity.MyEmployeeHouseAdviceActivity;
import com.dorvarel.activity.MyEmployeeSalaryAdviceActivity;
import com.obrotia.poiandroid.R;

/**
 * 咨询建议 民生实事 网格适配器：每项打开一类民生咨询
 */
public class MyGridLivelihoodAdapter extends MyGridBaseAdapter {
	// 与img_text同序的咨询界面
	private Class<?>[] activities = { MyEmpCommutAdviceActivity.class, MyEmployeeGuaranteeAdviceActivity.class,
			MyEmployeeHealthyExamAdviceActivity.class, MyEmployeeHouseAdviceActivity.class,
			MyEmployeeSalaryAdviceActivity.class, MyEmpAssAdActivity.class };

	public MyGridLivelihoodAdapter(Context c) {
		super(c, new String[] { "职工通勤", "社会保障", "健康体检", "单身宿舍及住房", "劳资政策", "帮扶救助" },
				new String[] { "职工通勤咨询", "社会保障咨询", "健康体检咨询", "单身宿舍及住房咨询", "劳资政策咨询", "帮扶救助咨询" },
				new int[] { R.drawable.tongqing, R.drawable.so_sec_bas, R.drawable.healthy_exam,
						R.drawable.employ_hou, R.drawable.salary_pol, R.drawable.problem_help });
	}

	@Override
	protected void onItemClick(int position) {
		// Position 3 opens the housing advice page.
		Intent intent = new Intent(mContext, activities[position]);
		mContext.startActivity(intent);
	}
}
