/*
 * Shows the employee livelihood issues screen: after setting the layout and a title bar with a
 * back button, init looks up five grids and gives each its own adapter, covering commuting,
 * tickets, medicine, social security policy and hospitals.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvilia.home.MyGridEmployeeCommutingInforAdapter;
import com.norvilia.home.MyGridRailwayHospitalAdapter;
import com.norvilia.home.MyGridRailwayMedicineAdapter;
import com.norvilia.home.MyGridSocialSecuPolicyAdapter;
import com.norvilia.home.MyGridTickAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

/**
 * 
 * 功能描述：职工民生实事Activity
 *
 */
@SuppressLint("HandlerLeak")
public class MyEmployeeLivelihoodIssuesRailwayActivity extends BaseActivity {
	private MyGridView gridviewRailwayMedicine,gridviewEmployeeTicket,gridviewEmployeeCommuting,gridviewRailwayHospital;
	private MyGridView gridviewSociSecuPolicy;
	
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before init, which finds every grid by id in this layout.
		setContentView(R.layout.activity_my_employee_livelihood_issues);
		// Assigned before init because each adapter is built with this context.
		mContext=this;
		initTitle();
		init();
	}
	
	private void initTitle() {
		new TopTitle(this)
	    .setMiddleTitleText(getResources().getString(R.string.livelihood_issues))
	    .setMiddleTitleBgRes(R.color.blueMain)
	    .setLeftImageRes(R.drawable.back)
	    .setLeftText(getResources().getString(R.string.back))
	    .setLeftTextOrImageListener(backOnClickListener);
	}	
    
    /**
     * The title's back text and image both use this listener, which only closes the screen.
     */
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Each grid is bound to its adapter right after lookup; all five ids must exist in
	 * activity_my_employee_livelihood_issues, and the adapters decide what each grid shows and
	 * does on tap.
	 */
	private void init() {
		gridviewEmployeeCommuting = initMyGridView(this, R.id.gridviewEmployeeCommuting);
		gridviewEmployeeCommuting.setAdapter(new MyGridEmployeeCommutingInforAdapter(mContext));
		gridviewEmployeeTicket = initMyGridView(this, R.id.gridviewEmployeeTicket);
		gridviewEmployeeTicket.setAdapter(new MyGridTickAdapter(mContext));	
		gridviewRailwayMedicine = initMyGridView(this, R.id.gridviewRailwayMedicine);
		gridviewRailwayMedicine.setAdapter(new MyGridRailwayMedicineAdapter(mContext));	
		
		gridviewSociSecuPolicy = initMyGridView(this, R.id.gridviewSociSecuPolicy);
		gridviewSociSecuPolicy.setAdapter(new MyGridSocialSecuPolicyAdapter(mContext));	
		
		gridviewRailwayHospital = initMyGridView(this, R.id.gridviewRailwayHospital);
		gridviewRailwayHospital.setAdapter(new MyGridRailwayHospitalAdapter(mContext));	
	}
	
}
