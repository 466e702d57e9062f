/*
 * Shows one record of SystemConstant.hospitalsSCArrayList, picked by the index extra: area, name,
 * grade, address, phone, ydptzy and line type. Startup runs in this order: the title is set from
 * the record's name, then the seven views are bound and filled.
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
 * 四川省异地医院信息界面
 */
@SuppressLint("HandlerLeak")
public class HospitalInformationSCYDActivity extends BaseActivity {
	private int index;
	private TextView text_addr,text_name,text_level,text_address,text_phone,text_ydptzy,text_lwlx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hos_infor_yd_sc);
		// A missing extra gives index 0, the first record. This screen reads the same list as
		// HospitalInformationSCActivity, not a separate one.
		index = getIntent().getIntExtra("index", 0);
		initTitle();
		init();
	}
	
	private void initTitle(){
		TopTitle title = new TopTitle(this);
		title.setMiddleTitleText(SystemConstant.hospitalsSCArrayList.get(index).getName())
			.setMiddleTitleBgRes(R.color.blueMain)
			.setLeftImageRes(R.drawable.back)
			.setLeftText(getResources().getString(R.string.back))
			.setLeftTextOrImageListener(backOnClickListener);
	}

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
		text_address = (TextView) findViewById(R.id.text_address);
		text_phone = (TextView) findViewById(R.id.text_phone);
		text_ydptzy = (TextView) findViewById(R.id.text_ydptzy);
		text_lwlx = (TextView) findViewById(R.id.text_lwlx);
		// initData writes into the fields found above, so it must run after them.
		initData();
	}
	@SuppressLint("SimpleDateFormat")
	public void initData(){
		// Each view gets one getter of the record at index; a null value leaves that view empty.
		text_addr.setText(SystemConstant.hospitalsSCArrayList.get(index).getArea());
		text_name.setText(SystemConstant.hospitalsSCArrayList.get(index).getName());
		text_level.setText(SystemConstant.hospitalsSCArrayList.get(index).getGrade());
		text_address.setText(SystemConstant.hospitalsSCArrayList.get(index).getAddress());
		text_phone.setText(SystemConstant.hospitalsSCArrayList.get(index).getPhone());
		text_ydptzy.setText(SystemConstant.hospitalsSCArrayList.get(index).getYdptzy());
		text_lwlx.setText(SystemConstant.hospitalsSCArrayList.get(index).getLineType());
	}
}
