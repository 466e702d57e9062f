/*
 * Shows the details of one hospital record from SystemConstant.hospitalsSCArrayList, chosen by the
 * index extra. onCreate reads the index and sets the title bar to the record's name. init then
 * binds twelve text views, and initData copies one field of the record into each view.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

/**
 * 四川省政府定点医院信息界面
 */
@SuppressLint("HandlerLeak")
public class HospitalInformationSCActivity extends BaseActivity {
	private int index;
	private TextView text_addr,text_name,text_level,text_zlpm,text_zlmt,text_mtsp,text_zlzy,text_ydptzy,text_ydptmt,text_lwlx,text_ddlb,text_ddrq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hos_infor_sc);
		// Without the extra the index is 0, so the first record is shown; an index past the end of
		// the list makes get throw.
		index = getIntent().getIntExtra("index", 0);
		initTitle();
		init();
	}
	
	private void initTitle(){
		TopTitle title = new TopTitle(this);
		// The list must be filled before this screen starts, since the title reads from it at
		// once.
		title.setMiddleTitleText(SystemConstant.hospitalsSCArrayList.get(index).getName())
			.setMiddleTitleBgRes(R.color.blueMain)
			.setLeftImageRes(R.drawable.back)
			.setLeftText(getResources().getString(R.string.back))
			.setLeftTextOrImageListener(backOnClickListener);
	}

    /**
     * Tapping the back arrow or the back text closes this screen.
     */
    private View.OnClickListener backOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void init(){	
		text_addr = (TextView) findViewById(R.id.text_addr);
		text_name = (TextView) findViewById(R.id.text_name);
		text_level = (TextView) findViewById(R.id.text_level);
		text_zlpm = (TextView) findViewById(R.id.text_zlpm);
		text_zlmt = (TextView) findViewById(R.id.text_zlmt);
		text_mtsp = (TextView) findViewById(R.id.text_mtsp);
		text_zlzy = (TextView) findViewById(R.id.text_zlzy);
		text_ydptzy = (TextView) findViewById(R.id.text_ydptzy);
		text_ydptmt = (TextView) findViewById(R.id.text_ydptmt);
		text_lwlx = (TextView) findViewById(R.id.text_lwlx);
		text_ddlb = (TextView) findViewById(R.id.text_ddlb);
		text_ddrq = (TextView) findViewById(R.id.text_ddrq);
		// initData writes into the views, so it must run after all of them have been found.
		initData();
	}
	@SuppressLint("SimpleDateFormat")
	public void initData(){
		// Each view gets one getter of the same record; for example, text_ddrq gets getPointDate
		// and text_lwlx gets getLineType.
		text_addr.setText(SystemConstant.hospitalsSCArrayList.get(index).getArea());
		text_name.setText(SystemConstant.hospitalsSCArrayList.get(index).getName());
		text_level.setText(SystemConstant.hospitalsSCArrayList.get(index).getGrade());
		text_zlpm.setText(SystemConstant.hospitalsSCArrayList.get(index).getZlpm());
		text_zlmt.setText(SystemConstant.hospitalsSCArrayList.get(index).getZlmt());
		text_mtsp.setText(SystemConstant.hospitalsSCArrayList.get(index).getMtsp());
		text_zlzy.setText(SystemConstant.hospitalsSCArrayList.get(index).getZlzy());
		text_ydptzy.setText(SystemConstant.hospitalsSCArrayList.get(index).getYdptzy());
		text_ydptmt.setText(SystemConstant.hospitalsSCArrayList.get(index).getYdptmt());
		text_lwlx.setText(SystemConstant.hospitalsSCArrayList.get(index).getLineType());
		text_ddlb.setText(SystemConstant.hospitalsSCArrayList.get(index).getPointType());
		text_ddrq.setText(SystemConstant.hospitalsSCArrayList.get(index).getPointDate());
	}
}
