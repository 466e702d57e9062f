/*
 * Shows a fixed checklist of twelve environment types in a pull-to-refresh list and returns the
 * checked ones to the calling activity. init builds the list, the adapter and the list callbacks.
 * The adapter reads the shared hjtdArrayList field on every call, so refresh and load-more replace
 * that field with a new list, refill it through initData and notify the adapter, which also clears
 * every check. Each checkbox writes its state straight into its bean. The title bar's confirm
 * button joins the checked beans into comma-separated name and id strings and sets them as the
 * activity result.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorvarel.element.HJTDBean;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.xlistview.XListView;
import com.obrotia.poiandroid.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 环境类型
 */
@SuppressLint("SimpleDateFormat")
public class HJTDActivity extends BaseActivity implements XListView.IXListViewListener {
	XListView xlistview_studymaterials;
	/**
	 * Time of the last refresh, formatted by onRefresh and shown as the list's refresh-time label
	 * on the following refresh.
	 */
	private String strtime = "";
	private boolean istrue = false;// 上拉或下拉
	private BaseAdapter baseAdapter;// 适配器
	String planId;

	public ArrayList<HJTDBean> hjtdArrayList;
	String queryURLString = null;
	String title = null;
	String carType;
	Context context;
	Handler handler;
	Handler pingHandler;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhlx);
		context = this;
		// 初始化
		initTitle();
		init();
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// The label is set before strtime is updated, so it shows when the previous refresh
		// happened, not the current one.
		xlistview_studymaterials.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat(
				"MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);
		// A new list drops every bean and with it every checked state; the adapter sees it because
		// it reads the field, not a captured reference.
		hjtdArrayList = new ArrayList<HJTDBean>();
		getData();
	}

	/**
	 * Appends the twelve entries, ids 0 to 11, to whatever list hjtdArrayList currently holds;
	 * each caller first replaces the field with an empty list, otherwise the entries would repeat.
	 */
	private void initData() {
		HJTDBean hJTDBean = new HJTDBean();
		hJTDBean.setId(0);
		hJTDBean.setEnvironment("站内");
		hjtdArrayList.add(hJTDBean);
		HJTDBean hJTDBean1 = new HJTDBean();
		hJTDBean1.setId(1);
		hJTDBean1.setEnvironment("区间");
		hjtdArrayList.add(hJTDBean1);
		HJTDBean hJTDBean2 = new HJTDBean();
		hJTDBean2.setId(2);
		hJTDBean2.setEnvironment("平原");
		hjtdArrayList.add(hJTDBean2);
		HJTDBean hJTDBean3 = new HJTDBean();
		hJTDBean3.setId(3);
		hJTDBean3.setEnvironment("山区");
		hjtdArrayList.add(hJTDBean3);
		HJTDBean hJTDBean4 = new HJTDBean();
		hJTDBean4.setId(4);
		hJTDBean4.setEnvironment("直线");
		hjtdArrayList.add(hJTDBean4);
		HJTDBean hJTDBean5 = new HJTDBean();
		hJTDBean5.setId(5);
		hJTDBean5.setEnvironment("曲线");
		hjtdArrayList.add(hJTDBean5);
		HJTDBean hJTDBean6 = new HJTDBean();
		hJTDBean6.setId(6);
		hJTDBean6.setEnvironment("路堤");
		hjtdArrayList.add(hJTDBean6);
		HJTDBean hJTDBean7 = new HJTDBean();
		hJTDBean7.setId(7);
		hJTDBean7.setEnvironment("路堑");
		hjtdArrayList.add(hJTDBean7);
		HJTDBean hJTDBean8 = new HJTDBean();
		hJTDBean8.setId(8);
		hJTDBean8.setEnvironment("隧道");
		hjtdArrayList.add(hJTDBean8);
		HJTDBean hJTDBean9 = new HJTDBean();
		hJTDBean9.setId(9);
		hJTDBean9.setEnvironment("桥梁");
		hjtdArrayList.add(hJTDBean9);
		HJTDBean hJTDBean10 = new HJTDBean();
		hJTDBean10.setId(10);
		hJTDBean10.setEnvironment("上坡道");
		hjtdArrayList.add(hJTDBean10);
		HJTDBean hJTDBean11 = new HJTDBean();
		hJTDBean11.setId(11);
		hJTDBean11.setEnvironment("下坡道");
		hjtdArrayList.add(hJTDBean11);
	}

	/**
	 * Refills the list, redraws the rows and closes both the refresh header and the load-more
	 * footer, since either gesture ends up here.
	 */
	private void getData() {
		// 调用请求数据
		initData();
		baseAdapter.notifyDataSetChanged();
		xlistview_studymaterials.stopRefresh();
		xlistview_studymaterials.stopLoadMore();
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath",
			"DefaultLocale" })
	private void initBaseadapter() {
		baseAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return hjtdArrayList.size();
			}

			@Override
			public Object getItem(int position) {
				return hjtdArrayList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				Holder holder = new Holder();
				if (convertView == null) {
					convertView = LayoutInflater.from(HJTDActivity.this)
							.inflate(R.layout.xlistview_zhlx, null);
					holder.tv_zhlx_name = (TextView) convertView
							.findViewById(R.id.tv_zhlx_name);
					holder.ck_zhlx = (CheckBox) convertView
							.findViewById(R.id.ck_zhlx);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				final HJTDBean HJTDBean1 = hjtdArrayList.get(position);// 将选中的存起来
				holder.tv_zhlx_name.setText(hjtdArrayList.get(position)
						.getEnvironment());
				// The listener is removed before setChecked because a recycled row still carries
				// the listener of its previous position; without this, setting the box would
				// change the selection of that other bean.
				holder.ck_zhlx.setOnCheckedChangeListener(null);
				holder.ck_zhlx.setChecked(HJTDBean1.isSelected());
				// The listener captures this row's bean and position, so toggling writes the state
				// into that bean, where the confirm handler later reads it.
				holder.ck_zhlx
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									HJTDBean1.setSelected(true);
									hjtdArrayList.set(position, HJTDBean1);
								} else {
									HJTDBean1.setSelected(false);
									hjtdArrayList.set(position, HJTDBean1);
								}
							}
						});

				return convertView;
			}
		};
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		if (istrue) {

			hjtdArrayList = new ArrayList<HJTDBean>();
			getData();
		} else {
			hjtdArrayList = new ArrayList<HJTDBean>();
			getData();
		}
	}

	// 初始化控件及数据
	private void init() {

		xlistview_studymaterials = initXListView(this,
				R.id.xlistview_studymaterials);
		// The list is filled and the adapter created before setAdapter, because getCount reads
		// hjtdArrayList as soon as the adapter is attached.
		hjtdArrayList = new ArrayList<HJTDBean>();
		initData();
		initBaseadapter();
		xlistview_studymaterials.setAdapter(baseAdapter);
		xlistview_studymaterials.setPullLoadEnable(true);// 是否允许上拉加载
		xlistview_studymaterials.setPullRefreshEnable(true);// 是否允许下拉刷新
		xlistview_studymaterials.setXListViewListener(this);// 建立回调
	}

	// 初始化标题
	private void initTitle() {
		// The left button finishes without a result; the right button runs sureOnClickListener to
		// return the selection.
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(R.string.environType))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener)
				.setRightText(getResources().getString(R.string.sure))
				.setRightTextOrImageListener(sureOnClickListener);
	}

	// 确定点击事件，返回选中的环境名称和编号
	private View.OnClickListener sureOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Example: with 站内 (id 0) and 隧道 (id 8) checked, the loop builds "站内,隧道," and "0,8,",
			// and the trim below yields "站内,隧道" and "0,8".
			String name = "";
			String id = "";
			for (int i = 0; i < hjtdArrayList.size(); i++) {
				HJTDBean HJTDBean1 = hjtdArrayList.get(i);
				if (HJTDBean1.isSelected()) {
					name += HJTDBean1.getEnvironment() + ",";
					id += HJTDBean1.getId() + ",";
				}
			}
			// The trailing comma is stripped only when something was checked; with nothing checked
			// both extras are empty strings and RESULT_OK is still returned.
			if (!"".equals(name) && !"".equals(id)) {
				name = name.substring(0, name.length() - 1);
				id = id.substring(0, id.length() - 1);
			}
			Intent intent = new Intent();
			intent.putExtra("name", name);
			intent.putExtra("id", id);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	// 返回点击事件
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Row view cache stored as the row's tag, so a recycled row skips findViewById.
	 */
	class Holder {
		TextView tv_zhlx_name;
		CheckBox ck_zhlx;
	}

}
