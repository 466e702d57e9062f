/*
 * Shows the selected examination organization and package for the logged-in person, and loads the
 * package's item lists when the user asks for them. onCreate builds a main-thread Handler, binds
 * the views and starts a background thread that fetches organization rows. Each worker thread
 * posts exactly one kind of message code to that Handler, which parses the JSON into HashMap lists
 * and updates the views. Only after the organization rows arrive are the two expandable rows given
 * click listeners. Those listeners start item threads whose results fill baseList and
 * optionalList, the same list objects the two adapters display.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：HealthExaminationOrganizationAndItemActivity（已选体检机构及套餐信息界面）<br>
 * 类描述：已选体检机构及套餐信息界面
 */
public class HealthExaminationOrganizationAndItemActivity extends BaseActivity
{
	// 有效数据
	private static final int HANDLER_GET_ORGANIZATION_SUCCESS = 1;
	// 有效数据
	private static final int HANDLER_GET_BASE_ITEM_SUCCESS = 2;
	// 有效数据
	private static final int HANDLER_GET_OPTIONAL_ITEM_SUCCESS = 3;
	// 错误
	private static final int HANDLER_ERROR = -1;
	// 上下文
	private Context mContext;
	// 自定义进度对话框
	private CustomProgressDialog progressDialog = null;
	// 子线程与UI线程交流的handler
	private Handler handler;
	// 姓名
	private TextView tv_name;
	// 单位信息
	private TextView tv_unit;
	// 体检机构信息
	private TextView tv_examine_org;
	// 提交日期信息
	private TextView tv_submit_date;
	/**
	 * Shown only when row 0 has a non-empty REPORT_INFO_ZD; otherwise hidden together with
	 * hopeDateLinearLayout.
	 */
	private TextView tv_hope_date;
	/**
	 * Container of the expected-date line, toggled in step with tv_hope_date so no empty row is
	 * left behind.
	 */
	private LinearLayout hopeDateLinearLayout;
	// 是否体检
	private TextView tv_has_ensure;
	// 是否职业体检
	private TextView tv_has_prof;
	// 是否从业体检
	private TextView tv_has_other;
	// 审核状态
	private TextView tv_audit_state;
	// 基础项目
	// 项目行
	private LinearLayout ll_base;
	// 项目信息
	private TextView tv_base;
	// 打开关闭
	private Button btn_base;
	// 基础套餐项目信息
	private ListView lv_base;
	// 基础套餐项目数据
	private List<HashMap<String, String>> baseList = new ArrayList<HashMap<String, String>>();
	// 基础套餐项目适配器
	private MyAdapter baseAdapter;
	// 自选套餐项目
	// 项目行
	private LinearLayout ll_optional;
	// 项目信息
	private TextView tv_optional;
	// 打开关闭
	private Button btn_optional;
	// 自选套餐项目信息
	private ListView lv_optional;
	// 自选套餐项目数据
	private List<HashMap<String, String>> optionalList = new ArrayList<HashMap<String, String>>();
	// 自选套餐项目适配器
	private MyOptionalAdapter optionalAdapter;
	// 已选机构
	private List<HashMap<String, String>> organizationList = new ArrayList<HashMap<String, String>>();
	// 是否展开
	private boolean is_open_base = false;
	// 是否展开
	private boolean is_open_optional = false;

	/**
	 * The anonymous Handler below is an inner class that keeps a reference to this activity, so
	 * the lint warning for that is suppressed.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before initView, because the findViewById calls there return views from this
		// layout only.
		setContentView(R.layout.health_examine_orgnization_item);
		mContext = this;
		initTitle();
		// A no-argument Handler binds to the looper of the thread creating it, here the main
		// thread, so handleMessage may touch views; it must exist before initData starts the
		// thread that posts to it.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// 体检机构数据
				if (msg.what == HANDLER_GET_ORGANIZATION_SUCCESS)
				{
					// The organization thread only sends this code with a JSONArray in obj, so the
					// cast holds.
					JSONArray orgArr = (JSONArray) msg.obj;
					try
					{
						// optString returns an empty string for a missing key, so every value put
						// below is non-null.
						for (int i = 0; i < orgArr.length(); i++)
						{
							JSONObject org = orgArr.getJSONObject(i);
							HashMap<String, String> orgMap = new HashMap<String, String>();
							orgMap.put("UNIT", org.optString("UNIT"));
							orgMap.put("REPORT_INFO_ZD", org.optString("REPORT_INFO_ZD"));
							orgMap.put("REPORT_INFO_YJTJSJ", org.optString("REPORT_INFO_YJTJSJ"));
							orgMap.put("REPORT_INFO_SZRQ", org.optString("REPORT_INFO_SZRQ"));
							orgMap.put("REPORT_INFO_TJLX", org.optString("REPORT_INFO_TJLX"));
							orgMap.put("REPORT_INFO_TJLX_ID", org.optString("REPORT_INFO_TJLX_ID"));
							// 自选项
							orgMap.put("REPORT_INFO_ZXX", org.optString("REPORT_INFO_ZXX"));
							orgMap.put("REPORT_INFO_ZXX_ID", org.optString("REPORT_INFO_ZXX_ID"));
							// 是否已体检
							orgMap.put("REPORT_INFO_SFDJ", org.optString("REPORT_INFO_SFDJ"));
							// 是否职业体检
							orgMap.put("REPORT_INFO_SFZYTJ", org.optString("REPORT_INFO_SFZYTJ"));
							// 是否从业体检
							orgMap.put("REPORT_INFO_SFCYTJ", org.optString("REPORT_INFO_SFCYTJ"));
							// 状态
							orgMap.put("UNIT_S_STATUS", org.optString("UNIT_S_STATUS"));
							// Rows are appended; everything below reads only index 0.
							organizationList.add(orgMap);
						}
					} catch (JSONException e)
					{
						// A bad element ends the loop early, but rows added before it stay and are
						// still displayed.
						e.printStackTrace();
					}
					// organizationList is created at declaration and never reassigned, so in
					// practice only the size test decides this branch.
					if (null != organizationList && organizationList.size() > 0)
					{
						// Example: UNIT "A" and REPORT_INFO_ZD "B" display "体检机构：A(B)" and show
						// the expected-date line; an empty REPORT_INFO_ZD displays only "A" and
						// hides that line.
						if (null != organizationList.get(0).get("REPORT_INFO_ZD")
								&& !organizationList.get(0).get("REPORT_INFO_ZD").equals(""))
						{
							// 体检机构
							tv_examine_org.setText("体检机构：" + organizationList.get(0).get("UNIT") + "("
									+ organizationList.get(0).get("REPORT_INFO_ZD") + ")");
							// 预计体检时间
							tv_hope_date.setVisibility(View.VISIBLE);
							// Uses the REPORT_INFO_YJTJSJ value as-is, with no date formatting.
							tv_hope_date.setText("预计体检时间：" + organizationList.get(0).get("REPORT_INFO_YJTJSJ"));
							hopeDateLinearLayout.setVisibility(View.VISIBLE);
						} else
						{
							// 体检机构
							tv_examine_org.setText("体检机构：" + organizationList.get(0).get("UNIT"));
							// 预计体检时间
							tv_hope_date.setVisibility(View.GONE);
							hopeDateLinearLayout.setVisibility(View.GONE);
						}

						// 提交日期
						tv_submit_date.setText("提交日期：" + organizationList.get(0).get("REPORT_INFO_SZRQ"));
						// 套餐
						tv_base.setText("基础套餐：" + organizationList.get(0).get("REPORT_INFO_TJLX"));
						// 自选项目
						tv_optional.setText("自选项目：" + organizationList.get(0).get("REPORT_INFO_ZXX"));

						// 是否体检
						if (null != organizationList.get(0).get("REPORT_INFO_SFDJ")
								&& !organizationList.get(0).get("REPORT_INFO_SFDJ").equals("1"))
						{
							// Any value other than "1", including an empty string, counts as not
							// examined; because map values are never null, one of the two branches
							// always runs.
							tv_has_ensure.setText("是否体检：未体检");
						} else if (null != organizationList.get(0).get("REPORT_INFO_SFDJ")
								&& organizationList.get(0).get("REPORT_INFO_SFDJ").equals("1"))
						{
							// Only the exact string "1" selects the examined text.
							tv_has_ensure.setText("是否体检：已体检");
						}
						if (null != organizationList.get(0).get("REPORT_INFO_SFZYTJ"))
						{
							// The server's value is shown verbatim after the label, with no
							// mapping.
							tv_has_prof.setText("是否职业体检：" + organizationList.get(0).get("REPORT_INFO_SFZYTJ"));
						}
						if (null != organizationList.get(0).get("REPORT_INFO_SFCYTJ"))
						{
							// Shown verbatim in the same way as the previous flag.
							tv_has_other.setText("是否从业体检：" + organizationList.get(0).get("REPORT_INFO_SFCYTJ"));
						}

						// 审核状态
						if (null != organizationList.get(0).get("UNIT_S_STATUS")
								&& !organizationList.get(0).get("UNIT_S_STATUS").equals(""))
						{
							// Set only when non-empty, so an empty status leaves the layout's
							// default text.
							String state = organizationList.get(0).get("UNIT_S_STATUS");
							tv_audit_state.setText("审核状态：" + state);
						}
						// Listeners are bound only here, when row 0 exists, because both click
						// handlers read organizationList.get(0); with an empty result the else
						// branch clears the labels and the rows stay unclickable.
						setListeners();
					} else
					{
						// 体检机构
						tv_examine_org.setText("体检机构：");
						// 套餐
						tv_base.setText("基础套餐：");
						// 自选项目
						tv_optional.setText("自选项目：");

						// 预计体检时间
						tv_hope_date.setText("预计体检时间：");
						// 提交日期
						tv_submit_date.setText("提交日期：");

						// 是否体检
						tv_has_ensure.setText("是否体检：");
						// 是否职业体检
						tv_has_prof.setText("是否职业体检：");
						// 是否从业体检
						tv_has_other.setText("是否从业体检：");

						// 审核状态
						tv_audit_state.setText("审核状态：");
					}
				}
				// 基础项目数据
				if (msg.what == HANDLER_GET_BASE_ITEM_SUCCESS)
				{
					// Cleared first so that reopening the row replaces the old items instead of
					// adding to them; the adapter holds this same list, so notifying it is enough.
					baseList.clear();
					JSONArray baseArr = (JSONArray) msg.obj;
					try
					{
						for (int i = 0; i < baseArr.length(); i++)
						{
							JSONObject base = baseArr.getJSONObject(i);
							HashMap<String, String> baseMap = new HashMap<String, String>();
							// 项目名称
							baseMap.put("TJJG_TJLB_MX_NAME", base.optString("TJJG_TJLB_MX_NAME"));
							// 项目内容
							baseMap.put("TJJG_TJLB_MX_JCNR", base.optString("TJJG_TJLB_MX_JCNR"));
							baseList.add(baseMap);
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					// Runs even after a parse error, so any items parsed before the error are
					// shown.
					baseAdapter.notifyDataSetChanged();
				}
				// 自选项目数据
				if (msg.what == HANDLER_GET_OPTIONAL_ITEM_SUCCESS)
				{
					// Same replace-then-notify pattern as baseList, on the list that
					// optionalAdapter holds.
					optionalList.clear();
					JSONArray optionalArr = (JSONArray) msg.obj;
					try
					{
						for (int i = 0; i < optionalArr.length(); i++)
						{
							JSONObject optional = optionalArr.getJSONObject(i);
							HashMap<String, String> optMap = new HashMap<String, String>();
							// 自选项ID
							optMap.put("TJJG_TJLB_ZXX_ID", optional.optString("TJJG_TJLB_ZXX_ID"));
							// 可选项目
							optMap.put("TJJG_TJLB_ZXX_TJXM", optional.optString("TJJG_TJLB_ZXX_TJXM"));
							// 说明
							optMap.put("TJJG_TJLB_ZXX_SM", optional.optString("TJJG_TJLB_ZXX_SM"));
							// 套餐
							optMap.put("TJJG_TJLB_ID", optional.optString("TJJG_TJLB_ID"));
							// 先后
							optMap.put("TJJG_TJLB_ZXX_XH", optional.optString("TJJG_TJLB_ZXX_XH"));
							optMap.put("TJJG_TJLB_ZXX_TJXMID", optional.optString("TJJG_TJLB_ZXX_TJXMID"));
							// This NAME value is the row title in MyOptionalAdapter; the TJXM and
							// SM values fill its other two text views.
							optMap.put("TJJG_TJLB_ZXX_NAME", optional.optString("TJJG_TJLB_ZXX_NAME"));
							optionalList.add(optMap);
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					// Called outside the try block, so the list refreshes even after a partial
					// parse.
					optionalAdapter.notifyDataSetChanged();
				}
				// 错误
				if (msg.what == HANDLER_ERROR)
				{
					// Error messages carry either a fixed text or, for an unparsable organization
					// response, the raw response string.
					if (null != msg.obj)
					{
						Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					}
				}
				// Runs for every message code, including item loads that never showed a dialog;
				// stopProgressDialog does nothing when no dialog exists.
				stopProgressDialog();
			}
		};
		// initView must come before initData, because initData writes into tv_name and tv_unit and
		// its thread's result needs every view bound.
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		// 姓名
		tv_name = (TextView) findViewById(R.id.tv_name);
		// 单位
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		// 体检机构信息
		tv_examine_org = (TextView) findViewById(R.id.tv_examine_org);
		// 提交日期
		tv_submit_date = (TextView) findViewById(R.id.tv_submit_date);
		// Bound here and shown or hidden by the organization handler.
		tv_hope_date = (TextView) findViewById(R.id.tv_hope_date);
		hopeDateLinearLayout = (LinearLayout) findViewById(R.id.hopeDateLinearLayout);
		// 是否体检
		tv_has_ensure = (TextView) findViewById(R.id.tv_has_ensure);
		// 是否职业体检
		tv_has_prof = (TextView) findViewById(R.id.tv_has_prof);
		// 是否从业体检
		tv_has_other = (TextView) findViewById(R.id.tv_has_other);
		// 审核状态
		tv_audit_state = (TextView) findViewById(R.id.tv_audit_state);
		// 基础项目
		// 项目行
		ll_base = (LinearLayout) findViewById(R.id.ll_base);
		// 项目信息
		tv_base = (TextView) findViewById(R.id.tv_base);
		// 打开关闭
		btn_base = (Button) findViewById(R.id.btn_base);
		// 基础套餐项目信息
		lv_base = (ListView) findViewById(R.id.lv_base);
		// 自选项目
		// 项目行
		ll_optional = (LinearLayout) findViewById(R.id.ll_optional);
		// 项目信息
		tv_optional = (TextView) findViewById(R.id.tv_optional);
		// 打开关闭
		btn_optional = (Button) findViewById(R.id.btn_optional);
		// 自选套餐项目信息
		lv_optional = (ListView) findViewById(R.id.lv_optional);
		// 基础套餐项目适配器
		baseAdapter = new MyAdapter(baseList);
		// The adapter keeps a reference to baseList itself, which the handler clears and refills
		// in place.
		lv_base.setAdapter(baseAdapter);
		// 自选套餐项目适配器
		optionalAdapter = new MyOptionalAdapter(optionalList);
		// optionalAdapter shares optionalList in the same way.
		lv_optional.setAdapter(optionalAdapter);
	}

	/**
	 * Makes each item row a toggle: a collapsed row expands and fetches, an expanded row
	 * collapses; the two rows keep separate state in is_open_base and is_open_optional.
	 */
	private void setListeners()
	{
		ll_base.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Collapsing only hides the list, and the loaded data is kept until the next
				// expansion replaces it.
				if (is_open_base)
				{
					btn_base.setBackgroundResource(R.drawable.open);
					lv_base.setVisibility(View.GONE);
					// 背景色
					ll_base.setBackgroundColor(getResources().getColor(R.color.white));
					is_open_base = false;
				} else
				{
					// 发送请求，获得基础套餐项目内容
					GetBaseItemInfoThread getBaseInfoThread = new GetBaseItemInfoThread(handler, organizationList.get(0)
							.get("REPORT_INFO_TJLX_ID"));
					getBaseInfoThread.start();
					btn_base.setBackgroundResource(R.drawable.close);
					// 背景色
					ll_base.setBackgroundColor(getResources().getColor(R.color.greybackground));
					// The list becomes visible at once, possibly still holding old items, and
					// refreshes when the handler receives the result.
					lv_base.setVisibility(View.VISIBLE);
					is_open_base = true;
				}
			}
		});
		ll_optional.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (is_open_optional)
				{
					btn_optional.setBackgroundResource(R.drawable.open);
					// 背景色
					ll_optional.setBackgroundColor(getResources().getColor(R.color.white));
					lv_optional.setVisibility(View.GONE);
					is_open_optional = false;
				} else
				{
					// 发送请求，获得自选套餐项目内容
					GetOptionalItemInfoNewThread optionalInfoNewThread = new GetOptionalItemInfoNewThread(handler,
							organizationList.get(0).get("REPORT_INFO_TJLX_ID"), organizationList.get(0)
									.get("REPORT_INFO_ZXX_ID"));
					optionalInfoNewThread.start();
					btn_optional.setBackgroundResource(R.drawable.close);
					// 背景色
					ll_optional.setBackgroundColor(getResources().getColor(R.color.greybackground));
					lv_optional.setVisibility(View.VISIBLE);
					is_open_optional = true;
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// 姓名
		tv_name.setText(SystemConstant.person.getEM_NAME());
		// 单位
		tv_unit.setText(SystemConstant.person.getDWNAME());
		// 获得体检机构信息
		GetExaminationOrganizitionInfoThread getOrgThread = new GetExaminationOrganizitionInfoThread(handler);
		// The result is handled on the main thread only after onCreate returns, so the dialog is
		// already showing when the handler dismisses it.
		getOrgThread.start();
		startProgressDialog();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle()
	{
		// Builds the title bar with a back control and a fixed title.
		TopTitle top = new TopTitle(this);
		top.setLeftImageRes(R.drawable.back);
		top.setLeftText("返回");
		top.setLeftTextOrImageListener(backOnClickListener);
		top.setMiddleTitleText("已选体检机构及套餐信息");
	}

	/**
	 * Finishes the activity, returning to the previous screen.
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			HealthExaminationOrganizationAndItemActivity.this.finish();
		}
	};

	/**
	 * Creates the dialog lazily; because stopProgressDialog nulls the field, each start after a
	 * stop builds a new one.
	 */
	private void startProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			// Nulling the field makes the next start create a new dialog and lets repeated stops
			// do nothing.
			progressDialog = null;
		}
	}

	// 自选项目列表适配器
	public class MyOptionalAdapter extends BaseAdapter
	{
		/**
		 * The same list instance as optionalList, so changes made in the handler show after
		 * notifyDataSetChanged.
		 */
		private List<HashMap<String, String>> datas;

		public MyOptionalAdapter(List<HashMap<String, String>> datas)
		{
			this.datas = datas;
		}

		@Override
		public int getCount()
		{
			// A null list is treated as empty instead of throwing.
			return (datas == null) ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position)
		{
			return (datas == null) ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The position doubles as the id, since the rows have no numeric key.
			return position;
		}

		/**
		 * Inflates a row only when none is recycled and keeps its three TextViews in the tag, so
		 * recycled rows skip the findViewById calls.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vHolder;
			if (convertView == null)
			{
				// Passing the parent with false uses its layout params without attaching the row,
				// as ListView requires.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_self_project_show,
						parent, false);
				vHolder = new ViewHolder();
				vHolder.tv = (TextView) convertView.findViewById(R.id.tv_project_name);
				vHolder.tv_project_content = (TextView) convertView.findViewById(R.id.tv_project_content);
				vHolder.tv_introduction = (TextView) convertView.findViewById(R.id.tv_introduction);
				convertView.setTag(vHolder);
			} else
			{
				vHolder = (HealthExaminationOrganizationAndItemActivity.MyOptionalAdapter.ViewHolder) convertView
						.getTag();
			}
			// Every field comes from the map keys written in the handler; a missing key displays
			// as empty text.
			vHolder.tv.setText(datas.get(position).get("TJJG_TJLB_ZXX_NAME"));
			vHolder.tv_project_content.setText(datas.get(position).get("TJJG_TJLB_ZXX_TJXM"));
			vHolder.tv_introduction.setText(datas.get(position).get("TJJG_TJLB_ZXX_SM"));
			return convertView;
		}

		/**
		 * Caches one row's views; stored through setTag and read back on reuse.
		 */
		class ViewHolder
		{
			TextView tv, tv_project_content, tv_introduction;
		}
	}

	/**
	 * 列表中数据适配器
	 * 
	 */
	class MyAdapter extends BaseAdapter
	{
		/**
		 * Holds the outer baseList instance, which this same-named field shadows inside the
		 * adapter.
		 */
		List<HashMap<String, String>> baseList;

		public MyAdapter(List<HashMap<String, String>> baseList)
		{
			super();
			this.baseList = baseList;
		}

		@Override
		public int getCount()
		{
			return (baseList == null) ? 0 : baseList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return (baseList == null) ? null : baseList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Inflating with a null root drops the item layout's root params; the lint warning for
		 * that is suppressed.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// 加载布局
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.health_examine_item_lv_item, null);
			}
			// Looked up on every call because this adapter keeps no view holder.
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			tv_name.setText(baseList.get(position).get("TJJG_TJLB_MX_NAME"));
			tv_content.setText(baseList.get(position).get("TJJG_TJLB_MX_JCNR"));
			return convertView;
		}
	}

	/**
	 * 体检机构信息
	 * 
	 */
	class GetExaminationOrganizitionInfoThread extends Thread
	{
		/**
		 * Target of the single result message for this run.
		 */
		public Handler mHandler;

		public GetExaminationOrganizitionInfoThread(Handler handler)
		{
			mHandler = handler;
		}

		/**
		 * Uses EM_IDCARD, or personCard when that is null; a null or empty result sends the
		 * login-expired error and makes no request.
		 */
		public void run()
		{
			try
			{
				NetConnectService service = new NetConnectService();
				// The URL comes from SystemConstant.GetReportInfo, and no parameters are set
				// before connecting.
				String queryURLString = SystemConstant.GetReportInfo;
				String sfzh = "";
				if (SystemConstant.person.EM_IDCARD == null)
				{
					sfzh = SystemConstant.person.personCard;
				} else
				{
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				if (sfzh != null && !"".equals(sfzh))
				{
					// connect, then parse, then getString is the order the service is used in
					// throughout this class.
					service.connect(queryURLString);
					service.parse();
					String str = service.getString();
					try
					{
						// The response must parse as a JSON array; otherwise the raw text itself
						// is sent and shown as the error toast.
						JSONArray jo = new JSONArray(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_GET_ORGANIZATION_SUCCESS;
						sendmsg.obj = jo;
						// 告诉主线程有消息
						mHandler.sendMessage(sendmsg);
					} catch (JSONException e)
					{
						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_ERROR;
						sendmsg.obj = str;
						// 告诉主线程有消息
						mHandler.sendMessage(sendmsg);
					}
				} else
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = HANDLER_ERROR;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					// 告诉主线程有消息
					mHandler.sendMessage(sendmsg);
				}

			} catch (Exception e)
			{
				// Any other exception, network failures included, ends in this generic error, so
				// the handler still gets a message and dismisses the dialog.
				Message sendmsg = Message.obtain();
				sendmsg.what = HANDLER_ERROR;
				sendmsg.obj = "请检查网络是否连通";
				// 告诉主线程有消息
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	/**
	 * 基础项目信息
	 * 
	 */
	class GetBaseItemInfoThread extends Thread
	{
		/**
		 * Receives the base-item result or an error code.
		 */
		public Handler mHandler;
		private String tjlbid;

		public GetBaseItemInfoThread(Handler handler, String tjlbid)
		{
			mHandler = handler;
			this.tjlbid = tjlbid;
		}

		public void run()
		{
			try
			{
				NetConnectService service = new NetConnectService();
				// Rebuilds the global URL from serverPath on each run before reading it back.
				SystemConstant.GetTjjgTjlbMX = SystemConstant.serverPath + "/mobile/queryTjjgTjlbMX.do";
				String queryURLString = SystemConstant.GetTjjgTjlbMX;
				String sfzh = "";
				if (SystemConstant.person.EM_IDCARD == null)
				{
					sfzh = SystemConstant.person.personCard;
				} else
				{
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				if (sfzh != null && !"".equals(sfzh))
				{
					// The package id comes from row 0's REPORT_INFO_TJLX_ID, and mxsfkx selects
					// the base items.
					service.setEntityParams("tjlbid", tjlbid);
					// 传值为“基础项目”
					service.setEntityParams("mxsfkx", "基础项目");
					service.connect(queryURLString);
					service.parse();
					// A null array from the service is reported as the busy message and not as an
					// empty list.
					JSONArray jo = service.getJSONArray();
					if (jo != null)
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_GET_BASE_ITEM_SUCCESS;
						sendmsg.obj = jo;
						// 告诉主线程有消息
						mHandler.sendMessage(sendmsg);
					} else
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_ERROR;
						sendmsg.obj = "服务器忙，请稍后";
						// 告诉主线程有消息
						mHandler.sendMessage(sendmsg);
					}
				} else
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = HANDLER_ERROR;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					// 告诉主线程有消息
					mHandler.sendMessage(sendmsg);
				}

			} catch (Exception e)
			{
				Message sendmsg = Message.obtain();
				sendmsg.what = HANDLER_ERROR;
				sendmsg.obj = "请检查网络是否连通";
				// 告诉主线程有消息
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	/**
	 * 自选项目信息
	 * 
	 */
	class GetOptionalItemInfoThread extends Thread
	{
		/**
		 * Same request shape as the base thread but with mxid, a different mxsfkx value and isAll
		 * "0"; it reports under the optional-item code.
		 */
		public Handler mHandler;
		private String tjlbid;
		private String mxid;

		public GetOptionalItemInfoThread(Handler handler, String tjlbid, String mxid)
		{
			mHandler = handler;
			this.tjlbid = tjlbid;
			this.mxid = mxid;
		}

		public void run()
		{
			try
			{
				NetConnectService service = new NetConnectService();
				SystemConstant.GetTjjgTjlbMX = SystemConstant.serverPath + "/mobile/queryTjjgTjlbMX.do";
				String queryURLString = SystemConstant.GetTjjgTjlbMX;
				String sfzh = "";
				if (SystemConstant.person.EM_IDCARD == null)
				{
					sfzh = SystemConstant.person.personCard;
				} else
				{
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				if (sfzh != null && !"".equals(sfzh))
				{
					service.setEntityParams("tjlbid", tjlbid);
					service.setEntityParams("mxid", mxid);
					service.setEntityParams("mxsfkx", "可选项目");
					// Sent as the string "0", with the same endpoint as the base items.
					service.setEntityParams("isAll", "0");
					service.connect(queryURLString);
					service.parse();
					JSONArray jo = service.getJSONArray();
					if (jo != null)
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_GET_OPTIONAL_ITEM_SUCCESS;
						sendmsg.obj = jo;
						// 告诉主线程有消息
						mHandler.sendMessage(sendmsg);
					} else
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_ERROR;
						sendmsg.obj = "服务器忙，请稍后";
						// 告诉主线程有消息
						mHandler.sendMessage(sendmsg);
					}
				} else
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = HANDLER_ERROR;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					// 告诉主线程有消息
					mHandler.sendMessage(sendmsg);
				}

			} catch (Exception e)
			{
				Message sendmsg = Message.obtain();
				sendmsg.what = HANDLER_ERROR;
				sendmsg.obj = "请检查网络是否连通";
				// 告诉主线程有消息
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	/**
	 * 自选项目信息
	 * 
	 */
	class GetOptionalItemInfoNewThread extends Thread
	{
		/**
		 * Handler that receives the optional-item result or an error.
		 */
		public Handler mHandler;
		private String tjjgTjlbId;
		private String tjjgTjlbZxxId;

		public GetOptionalItemInfoNewThread(Handler handler, String tjjgTjlbId, String tjjgTjlbZxxId)
		{
			mHandler = handler;
			this.tjjgTjlbId = tjjgTjlbId;
			this.tjjgTjlbZxxId = tjjgTjlbZxxId;

		}

		public void run()
		{
			try
			{
				NetConnectService service = new NetConnectService();
				// Rebuilds the global query-by-id URL from serverPath before use.
				SystemConstant.QueryTJLBById = SystemConstant.serverPath + "/mobile/queryTJLBById.do";
				String queryURLString = SystemConstant.QueryTJLBById;
				String sfzh = "";
				if (SystemConstant.person.EM_IDCARD == null)
				{
					sfzh = SystemConstant.person.personCard;
				} else
				{
					sfzh = SystemConstant.person.EM_IDCARD;
				}
				if (sfzh != null && !"".equals(sfzh))
				{
					// The only parameter sent; tjjgTjlbId is stored but not added to the request.
					service.setEntityParams("tjjgTjlbZxxId", tjjgTjlbZxxId);
					service.connect(queryURLString);
					service.parse();
					// A non-null array is posted under the optional-item code, which replaces
					// optionalList in the handler.
					JSONArray jo = service.getJSONArray();
					if (jo != null)
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_GET_OPTIONAL_ITEM_SUCCESS;
						sendmsg.obj = jo;
						// 告诉主线程有消息
						mHandler.sendMessage(sendmsg);
					} else
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_ERROR;
						sendmsg.obj = "服务器忙，请稍后";
						// 告诉主线程有消息
						mHandler.sendMessage(sendmsg);
					}
				} else
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = HANDLER_ERROR;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					// 告诉主线程有消息
					mHandler.sendMessage(sendmsg);
				}

			} catch (Exception e)
			{
				Message sendmsg = Message.obtain();
				sendmsg.what = HANDLER_ERROR;
				sendmsg.obj = "请检查网络是否连通";
				// 告诉主线程有消息
				mHandler.sendMessage(sendmsg);
			}
		}
	}
}
