/*
 * Shows the logged-in person's examination report record and its list of optional items, and lets
 * the user pick one item and submit it. onCreate starts a worker thread that fetches report
 * records. The main-thread handler stores them in organizationList and then starts a second thread
 * that loads the item list, either by hospital when type is 1 or by the first record's category
 * ID. The handler turns that list into optionalList, pre-checks the saved choice and binds
 * MyAdapter. The submit button checks the selection, asks for confirmation and starts one of two
 * update threads; their success message shows a toast and closes the screen. Every worker thread
 * reports back only through Messages to the shared handler and reads the shared lists directly.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthyProjectUpdateActivity extends BaseActivity
{

	/**
	 * Shows the person's name from SystemConstant.person; it is set once in bindViews.
	 */
	private TextView mTv_name;

	private TextView mTv_unit;

	private TextView mTv_self_project;

	private ListView mLv_self_project_list;

	private Button mBt_submit;

	private Context mContext;

	/**
	 * Parsed report records, one map per array element, with values from optString. Only element 0
	 * drives the screen and the update requests. Entries are appended and never cleared.
	 */
	private List<HashMap<String, String>> organizationList = new ArrayList<HashMap<String, String>>();

	/**
	 * Optional items shown in the list, each map carrying IS_CHECKED as "1" or "0". It is cleared
	 * and rebuilt on each item-list reply. The adapter holds this same list instance, so row taps
	 * change it directly, and the submit button and both update threads read the checked flags
	 * from it.
	 */
	private List<HashMap<String, String>> optionalList = new ArrayList<HashMap<String, String>>();

	/**
	 * Created in onCreate on the main thread; every worker thread posts its result here, so all
	 * view and list updates happen on the main thread.
	 */
	private Handler handler;

	/**
	 * Message codes shared by the worker threads and the handler. The report-info thread also
	 * sends a literal 5 when its reply is not a JSON array.
	 */
	private static final int HANDLER_GET_ORGANIZATION_SUCCESS = 1;

	private static final int HANDLER_GET_OPTIONAL_ITEM_SUCCESS = 2;

	private static final int HANDLER_UPDATE_OPTIONAL_ITEM_SUCCESS = 3;

	private static final int HANDLER_ERROR = -1;

	private TextView tv_has_ensure;

	private TextView tv_has_prof;

	private TextView tv_has_other;

	private TextView tv_no_optional;

	/**
	 * Replaced by a new adapter over optionalList each time an item list arrives.
	 */
	private MyAdapter myAdapter;

	/**
	 * Taken from the "hospitalId" intent extra and may be null; when present, code 5 falls back to
	 * loading items by hospital.
	 */
	private String hospitalId;

	private String hospital;

	/**
	 * 标记体检入口标识
	 */
	private int type;

	/**
	 * 最后选中的位置
	 */
	private int orginalId = -1;
	
	/**
	 * Attached to the title bar's left text and image, and closes the screen.
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_project_update);

		this.mContext = this;
		hospitalId = this.getIntent().getStringExtra("hospitalId");
		hospital = this.getIntent().getStringExtra("hospital");
		// Defaults to -1 when the extra is absent, so only an explicit 1 selects the hospital path
		// everywhere below.
		this.type = this.getIntent().getIntExtra("type", -1);
		// The branches are separate if checks on msg.what, and each message matches at most one of
		// them.
		handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Runs for every message, so the dialog opened in onCreate closes on the first
				// reply, and the chained item-list request that follows runs without a dialog.
				stopProgressDialog();
				// 获取到机构信息
				if (msg.what == HANDLER_GET_ORGANIZATION_SUCCESS)
				{
					// The report-info thread always sends a JSONArray with this code.
					JSONArray orgArr = (JSONArray) msg.obj;
					try
					{
						for (int i = 0; i < orgArr.length(); i++)
						{
							JSONObject org = orgArr.getJSONObject(i);
							HashMap<String, String> orgMap = new HashMap<String, String>();
							orgMap.put("UNIT", org.optString("UNIT"));
							orgMap.put("REPORT_INFO_SFDJ", org.optString("REPORT_INFO_SFDJ"));
							orgMap.put("REPORT_INFO_ID", org.optString("REPORT_INFO_ID"));
							orgMap.put("REPORT_INFO_TJLX", org.optString("REPORT_INFO_TJLX"));
							orgMap.put("REPORT_INFO_TJLX_ID", org.optString("REPORT_INFO_TJLX_ID"));
							orgMap.put("REPORT_INFO_ZXX", org.optString("REPORT_INFO_ZXX"));
							orgMap.put("REPORT_INFO_ZXX_ID", org.optString("REPORT_INFO_ZXX_ID"));
							orgMap.put("REPORT_INFO_SFZYTJ", org.optString("REPORT_INFO_SFZYTJ"));
							orgMap.put("REPORT_INFO_SFCYTJ", org.optString("REPORT_INFO_SFCYTJ"));
							organizationList.add(orgMap);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					if (organizationList != null && organizationList.size() > 0)
					{
						// Only the first record is used from here on; any further records are kept
						// but never shown.
						mTv_self_project.setText(organizationList.get(0).get("REPORT_INFO_TJLX"));
						// Type 1 loads items by hospital and ignores the record's category. Other
						// types load the items for the first record's REPORT_INFO_TJLX_ID. Both
						// threads answer with HANDLER_GET_OPTIONAL_ITEM_SUCCESS.
						if (type == 1)
						{
							new GetExaminationOrganizitionInfoByHosptialThread(handler, hospitalId).start();
						}
						else
						{
							new GetOptionalItemInfoThread(handler, organizationList.get(0).get("REPORT_INFO_TJLX_ID")).start();
						}

						// optString yields a string rather than null for a missing key, so for a
						// parsed record exactly one branch runs: "1" hides the submit button, and
						// any other value shows it.
						if(organizationList.get(0).get("REPORT_INFO_SFDJ")!=null&&!organizationList.get(0).get("REPORT_INFO_SFDJ").equals("1")){
							mBt_submit.setVisibility(View.VISIBLE);
							tv_has_ensure.setText("未体检");
						}else if(organizationList.get(0).get("REPORT_INFO_SFDJ")!=null&&organizationList.get(0).get("REPORT_INFO_SFDJ").equals("1")){
							mBt_submit.setVisibility(View.GONE);
							tv_has_ensure.setText("已体检");
						}
						
						if (organizationList.get(0).get("REPORT_INFO_SFZYTJ") != null)
						{
							// The record's values are shown as received, without any mapping.
							tv_has_prof.setText(organizationList.get(0).get("REPORT_INFO_SFZYTJ"));
						}
						if (organizationList.get(0).get("REPORT_INFO_SFCYTJ") != null)
						{
							tv_has_other.setText(organizationList.get(0).get("REPORT_INFO_SFCYTJ"));
						}
					}
					else if (type == 1)
					{
						// With no record, type 1 still loads items by hospital. Other types start
						// nothing more, and the list stays empty.
						new GetExaminationOrganizitionInfoByHosptialThread(handler, hospitalId).start();
					}
				}
				// 获取可选项目信息
				if (msg.what == HANDLER_GET_OPTIONAL_ITEM_SUCCESS)
				{
					optionalList.clear();
					String zxx = "";
					// Type 1 uses no saved ID string. Other types use the first record's
					// REPORT_INFO_ZXX_ID, and they reach this branch only after a record was
					// stored, because the category request is started only when organizationList
					// is non-empty.
					if (type == 1)
					{
						zxx = "";
					}
					else
					{
						zxx = organizationList.get(0).get("REPORT_INFO_ZXX_ID");
					}

					JSONArray orgArr = (JSONArray) msg.obj;
					// An empty array hides submit and shows the no-items label. The loop below
					// then adds nothing, and an empty adapter is set.
					if (orgArr.length() == 0)
					{
						mBt_submit.setVisibility(View.GONE);
						tv_no_optional.setVisibility(View.VISIBLE);
					}
					try
					{
						for (int i = 0; i < orgArr.length(); i++)
						{
							JSONObject org = orgArr.getJSONObject(i);
							HashMap<String, String> orgMap = new HashMap<String, String>();
							orgMap.put("TJJG_TJLB_ZXX_ID", org.optString("TJJG_TJLB_ZXX_ID"));
							orgMap.put("TJJG_TJLB_ZXX_TJXM", org.optString("TJJG_TJLB_ZXX_TJXM"));
							orgMap.put("TJJG_TJLB_ZXX_SM", org.optString("TJJG_TJLB_ZXX_SM"));
							orgMap.put("TJJG_TJLB_ID", org.optString("TJJG_TJLB_ID"));
							orgMap.put("TJJG_TJLB_ZXX_XH", org.optString("TJJG_TJLB_ZXX_XH"));
							orgMap.put("TJJG_TJLB_ZXX_TJXMID", org.optString("TJJG_TJLB_ZXX_TJXMID"));
							orgMap.put("TJJG_TJLB_ZXX_NAME", org.optString("TJJG_TJLB_ZXX_NAME"));
							// Each ID in the saved ID string, such as "3、12", is matched exactly.
							// An item whose ID is "1" or "2" does not count as checked here.
							if (Arrays.asList(zxx.split("、")).contains(org.optString("TJJG_TJLB_ZXX_ID")))
							{
								orgMap.put("IS_CHECKED", "1");
								// Remembers the index of the last item matching the saved IDs.
								// Submit uses it to reject choosing the same item again; if
								// several items match, the last one wins.
								orginalId = i;
							}
							else
							{
								orgMap.put("IS_CHECKED", "0");
							}
							optionalList.add(orgMap);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					// A fresh adapter is set because optionalList was rebuilt. Its rows show the
					// pre-checked state at once.
					myAdapter = new MyAdapter(optionalList);
					mLv_self_project_list.setAdapter(myAdapter);
				}

				if (msg.what == HANDLER_UPDATE_OPTIONAL_ITEM_SUCCESS)
				{
					JSONObject obj = (JSONObject) msg.obj;
					// The server's "message" field is shown, and the screen then closes, so the
					// user cannot submit twice from it.
					Toast.makeText(mContext, obj.optString("message"), Toast.LENGTH_SHORT).show();
					finish();
				}

				// Code 5 means the report reply was text, not an array. With a hospitalId, the
				// screen goes on and loads items by hospital without a record. Without one, it
				// shows the raw reply text if present and hides submit.
				if (msg.what == 5)
				{
					if (hospitalId != null)
					{
						new GetExaminationOrganizitionInfoByHosptialThread(handler, hospitalId).start();
					}
					else
					{
						if(msg.obj!=null){
							Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
						}
						mBt_submit.setVisibility(View.GONE);
						tv_no_optional.setVisibility(View.VISIBLE);
					}
				}

				if (msg.what == HANDLER_ERROR)
				{
					// Error replies carry a ready-made text; the progress dialog was already
					// stopped above.
					if (msg.obj != null)
					{
						Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					}
				}
			}
		};

		initTitle();
		bindViews();
		// The request starts only after bindViews. Its reply is handled on the main thread after
		// onCreate returns, so the views exist when the handler touches them.
		if (type == 1)
		{
			new GetExaminationOrganizitionInfoThread(handler).start();
		}
		else
		{
			new GetExaminationOrganizitionInfoThread(handler).start();
		}
		
		// Calling show after start is still fine, because the handler cannot process the reply
		// until onCreate has returned.
		startProgressDialog();
	}

	/**
	 * Binds the views and the submit logic, and fills name and unit from SystemConstant.person,
	 * which must already be set.
	 */
	private void bindViews()
	{
		mTv_name = (TextView) findViewById(R.id.tv_name);
		mTv_unit = (TextView) findViewById(R.id.tv_unit);
		mTv_self_project = (TextView) findViewById(R.id.tv_self_project);
		tv_has_ensure = (TextView) findViewById(R.id.tv_has_ensure);
		tv_has_prof = (TextView) findViewById(R.id.tv_has_prof);
		tv_has_other = (TextView) findViewById(R.id.tv_has_other);
		tv_no_optional = (TextView) findViewById(R.id.tv_no_optional);
		mLv_self_project_list = (ListView) findViewById(R.id.lv_self_project_list);
		mBt_submit = (Button) findViewById(R.id.bt_submit);
		mBt_submit.setOnClickListener(new View.OnClickListener()
		{
			// 修改项目提交事件
			@Override
			public void onClick(View v)
			{
				// 首先判断用户是否选择了项目：
				int selectId = -1;
				// Finds the last checked index. Row taps keep at most one item checked, but a
				// saved ID string can pre-check several; in that case the last one is used.
				for (int i = 0; i < optionalList.size(); i++)
				{
					if (optionalList.get(i).get("IS_CHECKED").equals("1"))
					{
						selectId = i;
					}
				}

				// Nothing is sent until an item is checked.
				if (selectId == -1)
				{
					Toast.makeText(mContext, "请先选择自选项目！", Toast.LENGTH_SHORT).show();
				}
				else if (type == 1)
				{
					// 以弹出框提醒用户
					CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
					// Type 1 skips the same-choice check and submits through
					// UpdateOptionalInfoThread with hospitalId and hospital.
					builder.setTitle("温馨提示");
					builder.setMessage("是否确认提交修改自选项目？");

					builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The dialog opens before the thread starts so that the thread's reply
							// message dismisses it.
							startProgressDialog();
							new UpdateOptionalInfoThread(handler, hospitalId, hospital).start();

							dialog.dismiss();
						}
					});

					builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});

					builder.create().show();
				}
				else
				{
					// The check compares list indexes, so it relies on optionalList keeping the
					// order it had when orginalId was set. For example, with item 2 pre-checked
					// and item 2 still chosen, the user is asked to pick another.
					if (orginalId != -1 && orginalId == selectId)
					{
						Toast.makeText(mContext, "请选择其他不同体检项目", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// 以弹出框提醒用户
						CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
						builder.setTitle("温馨提示");
						builder.setMessage("是否确认提交修改自选项目？");

						builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								startProgressDialog();
								// Sends the checked items against the first record's
								// REPORT_INFO_ID.
								new UpdateOptionalItemThread(handler).start();

								dialog.dismiss();
							}
						});

						builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});

						builder.create().show();
					}
				}

			}

		});
		mTv_name.setText(SystemConstant.person.getEM_NAME());
		// The unit comes from DWNAME on the shared person object.
		mTv_unit.setText(SystemConstant.person.getDWNAME());
	}
	
	private void initTitle() {
		// The title bar is built for this activity. Its left item uses backOnClickListener, and
		// its middle text names the screen.
		TopTitle title = new TopTitle(HealthyProjectUpdateActivity.this);
		title.setLeftImageRes(R.drawable.back);
		title.setLeftText("返回");
		title.setLeftTextOrImageListener(backOnClickListener);
		title.setMiddleTitleText("体检项目修改");
	}

	/**
	 * Draws one row per map in mDatas with name, content and description texts and a checkbox that
	 * mirrors IS_CHECKED. A row tap changes optionalList, which is the same list the adapter was
	 * built with.
	 */
	public class MyAdapter extends BaseAdapter
	{
		private List<HashMap<String, String>> mDatas;


		public MyAdapter(List<HashMap<String, String>> mDatas)
		{
			super();
			this.mDatas = mDatas;
		}

		@Override
		public int getCount()
		{
			// A null list shows no rows instead of throwing.
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mDatas == null ? null : mDatas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled: a new view is inflated only when convertView is null, and the
			// holder stored in its tag saves repeated findViewById calls.
			ViewHolder vHolder = null;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_self_project, parent, false);

				vHolder = new ViewHolder();
				vHolder.tv = (TextView) convertView.findViewById(R.id.tv_project_name);
				vHolder.tv_project_content = (TextView) convertView.findViewById(R.id.tv_project_content);
				vHolder.tv_introduction = (TextView) convertView.findViewById(R.id.tv_introduction);
				vHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_check);
				convertView.setTag(vHolder);
			}
			else
			{
				vHolder = (ViewHolder) convertView.getTag();
			}

			vHolder.tv.setText(mDatas.get(position).get("TJJG_TJLB_ZXX_NAME"));
			vHolder.tv_project_content.setText(mDatas.get(position).get("TJJG_TJLB_ZXX_TJXM"));
			vHolder.tv_introduction.setText(mDatas.get(position).get("TJJG_TJLB_ZXX_SM"));
			// The checkbox is set on every bind because a recycled row still shows the state of
			// whatever item it last displayed.
			if (mDatas.get(position).get("IS_CHECKED").equals("1"))
			{
				vHolder.cb.setChecked(true);
			}
			else
			{
				vHolder.cb.setChecked(false);
			}

			// A new listener is attached on each bind so that the final position captured is the
			// one this row now shows.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Works as a single choice that can be cleared. With rows 0 to 2 and row 1
					// checked, tapping row 2 leaves only row 2 checked, and tapping row 2 again
					// leaves none checked.
					if (mDatas.get(position).get("IS_CHECKED").equals("1"))
					{
						for (int i = 0; i < optionalList.size(); i++)
						{
							optionalList.get(i).put("IS_CHECKED", "0");
						}
					}
					else
					{
						for (int i = 0; i < optionalList.size(); i++)
						{
							optionalList.get(i).put("IS_CHECKED", "0");
						}
						optionalList.get(position).put("IS_CHECKED", "1");
					}
					// Redraws every visible row so that the unchecked boxes update too.
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class ViewHolder
		{
			TextView tv_introduction;

			TextView tv_project_content;

			TextView tv;

			CheckBox cb;
		}

	}

	/**
	 * Created on demand and set back to null when dismissed, so each start after a stop builds a
	 * new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	private void startProgressDialog()
	{
		// Reuses an open dialog, so a second start before a stop shows the same one.
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();
	}

	private void stopProgressDialog()
	{
		// Does nothing when no dialog exists, which happens when several replies arrive for one
		// start.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * Fetches the report records and sends either an array (code 1), the raw text (code 5) or an
	 * error text. The ID number only decides whether the request is made; no parameters are set on
	 * the service.
	 */
	class GetExaminationOrganizitionInfoThread extends Thread
	{
		public Handler mHandler;

		public GetExaminationOrganizitionInfoThread(Handler handler)
		{
			this.mHandler = handler;
		}

		@Override
		public void run()
		{
			try
			{
				NetConnectService service = new NetConnectService();
				// The URL is written into the shared static field first and then read back from
				// it.
				SystemConstant.GetReportInfo = SystemConstant.serverPath + "/mobile/queryReportInfo.do";

				String queryURLString = SystemConstant.GetReportInfo;
				String sfzh;
				// EM_IDCARD is preferred, and personCard is used when it is null. A null or empty
				// result stops the request with the login message.
				if (SystemConstant.person.EM_IDCARD == null)
				{
					sfzh = SystemConstant.person.personCard;
				}
				else
				{
					sfzh = SystemConstant.person.EM_IDCARD;
				}

				if ((sfzh != null) && (!"".equals(sfzh)))
				{
					service.connect(queryURLString);
					service.parse();
					String str = service.getString();
					try
					{
						// A reply that does not parse as an array is passed on as text with code
						// 5, so the handler can fall back or show it.
						JSONArray ja = new JSONArray(str);
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_GET_ORGANIZATION_SUCCESS;
						sendmsg.obj = ja;
						mHandler.sendMessage(sendmsg);

					}
					catch (JSONException e)
					{
						e.printStackTrace();
						Message sendmsg = Message.obtain();
						sendmsg.what = 5;
						sendmsg.obj = str;
						mHandler.sendMessage(sendmsg);
					}

				}
				else
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = HANDLER_ERROR;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			}
			catch (Exception e)
			{
				// Any exception in the body, including one from the connection, is reported as the
				// network-check message.
				Message sendmsg = Message.obtain();
				sendmsg.what = HANDLER_ERROR;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	/**
	 * Fetches the optional items for one category ID, sent as tjlbId together with the fixed
	 * mxsfkx filter text.
	 */
	class GetOptionalItemInfoThread extends Thread
	{
		public Handler mHandler;

		private String tjlbid;

		public GetOptionalItemInfoThread(Handler handler, String tjlbid)
		{
			this.mHandler = handler;
			this.tjlbid = tjlbid;
		}

		@Override
		public void run()
		{
			try
			{
				NetConnectService service = new NetConnectService();
				SystemConstant.GetTjjgTjlbMX = SystemConstant.serverPath + "/mobile/queryZXXLsitByTJLBId.do";

				String queryURLString = SystemConstant.GetTjjgTjlbMX;
				String sfzh;
				if (SystemConstant.person.EM_IDCARD == null)
				{
					sfzh = SystemConstant.person.personCard;
				}
				else
				{
					sfzh = SystemConstant.person.EM_IDCARD;
				}

				if ((sfzh != null) && (!"".equals(sfzh)))
				{
					service.setEntityParams("tjlbId", tjlbid);
					service.setEntityParams("mxsfkx", "可选项目");
					service.connect(queryURLString);
					service.parse();
					JSONArray jo = service.getJSONArray();
					// A missing array is reported as the server-busy message instead of an empty
					// list.
					if (jo != null)
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_GET_OPTIONAL_ITEM_SUCCESS;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					}
					else
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_ERROR;
						sendmsg.obj = "服务器忙，请稍后";
						mHandler.sendMessage(sendmsg);
					}
				}
				else
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = HANDLER_ERROR;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			}
			catch (Exception e)
			{
				Message sendmsg = Message.obtain();
				sendmsg.what = HANDLER_ERROR;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	/**
	 * Submits the checked items for the first report record, and on success sends the parsed reply
	 * object with code 3.
	 */
	class UpdateOptionalItemThread extends Thread
	{
		public Handler mHandler;

		public UpdateOptionalItemThread(Handler handler)
		{
			this.mHandler = handler;
		}

		@Override
		public void run()
		{
			try
			{
				NetConnectService service = new NetConnectService();
				SystemConstant.UpdateReportInfo = SystemConstant.serverPath + "/mobile/updateReportInfoByIdCardAndReportId.do";

				String queryURLString = SystemConstant.UpdateReportInfo;
				String sfzh;
				if (SystemConstant.person.EM_IDCARD == null)
				{
					sfzh = SystemConstant.person.personCard;
				}
				else
				{
					sfzh = SystemConstant.person.EM_IDCARD;
				}

				if ((sfzh != null) && (!"".equals(sfzh)))
				{
					String reportInfoZxx = "";
					String reportInfoZxxId = "";
					// Joins the checked items with "、", then drops the trailing separator. For
					// example, checked items with TJXM "A" and "B" and IDs "3" and "12" give "A、B"
					// and "3、12"; with none checked, both stay empty.
					for (int i = 0; i < optionalList.size(); i++)
					{
						if (optionalList.get(i).get("IS_CHECKED").equals("1"))
						{
							reportInfoZxx = reportInfoZxx + optionalList.get(i).get("TJJG_TJLB_ZXX_TJXM") + "、";
							reportInfoZxxId = reportInfoZxxId + optionalList.get(i).get("TJJG_TJLB_ZXX_ID") + "、";
						}
					}
					if (reportInfoZxx.equals(""))
					{
						reportInfoZxx = "";
					}
					else
					{
						reportInfoZxx = reportInfoZxx.substring(0, reportInfoZxx.length() - 1);
					}
					if (reportInfoZxxId.equals(""))
					{
						reportInfoZxxId = "";
					}
					else
					{
						reportInfoZxxId = reportInfoZxxId.substring(0, reportInfoZxxId.length() - 1);
					}
					service.setEntityParams("reportInfoZxx", reportInfoZxx);
					service.setEntityParams("reportInfoZxxId", reportInfoZxxId);
					// This reads organizationList element 0 on the worker thread. Any exception
					// from it falls through to the outer catch and its network message.
					service.setEntityParams("reportInfoId", organizationList.get(0).get("REPORT_INFO_ID"));

					service.connect(queryURLString);
					service.parse();
					String messageString = service.getString();
					if (messageString != null)
					{
						try
						{
							// A reply that does not parse as an object is shown to the user as the
							// raw text through HANDLER_ERROR.
							JSONObject jo = new JSONObject(messageString);
							if (jo != null)
							{
								Message sendmsg = Message.obtain();
								sendmsg.what = HANDLER_UPDATE_OPTIONAL_ITEM_SUCCESS;
								sendmsg.obj = jo;
								mHandler.sendMessage(sendmsg);
							}
						}
						catch (Exception e)
						{
							Message sendmsg = Message.obtain();
							sendmsg.what = HANDLER_ERROR;
							sendmsg.obj = messageString;
							mHandler.sendMessage(sendmsg);
						}

					}
				}
				else
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = HANDLER_ERROR;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			}
			catch (Exception e)
			{
				Message sendmsg = Message.obtain();
				sendmsg.what = HANDLER_ERROR;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	/**
	 * Submits the checked items together with the hospital ID and name; this is used for type 1.
	 * The joined strings are built the same way as in UpdateOptionalItemThread.
	 */
	class UpdateOptionalInfoThread extends Thread
	{
		public Handler mHandler;

		public String hospitalId;

		public String hospital;

		public UpdateOptionalInfoThread(Handler handler, String hospitalId, String hospital)
		{
			this.mHandler = handler;
			this.hospitalId = hospitalId;
			this.hospital = hospital;
		}

		@Override
		public void run()
		{
			try
			{
				NetConnectService service = new NetConnectService();
				SystemConstant.updateZXXInfo = SystemConstant.serverPath + "/mobile/updateZXXInfo.do";

				String queryURLString = SystemConstant.updateZXXInfo;
				String sfzh;
				if (SystemConstant.person.EM_IDCARD == null)
				{
					sfzh = SystemConstant.person.personCard;
				}
				else
				{
					sfzh = SystemConstant.person.EM_IDCARD;
				}

				if ((sfzh != null) && (!"".equals(sfzh)))
				{
					String reportInfoZxx = "";
					String reportInfoZxxId = "";
					for (int i = 0; i < optionalList.size(); i++)
					{
						if (optionalList.get(i).get("IS_CHECKED").equals("1"))
						{
							reportInfoZxx = reportInfoZxx + optionalList.get(i).get("TJJG_TJLB_ZXX_TJXM") + "、";
							reportInfoZxxId = reportInfoZxxId + optionalList.get(i).get("TJJG_TJLB_ZXX_ID") + "、";
						}
					}
					if (reportInfoZxx.equals(""))
					{
						reportInfoZxx = "";
					}
					else
					{
						reportInfoZxx = reportInfoZxx.substring(0, reportInfoZxx.length() - 1);
					}
					if (reportInfoZxxId.equals(""))
					{
						reportInfoZxxId = "";
					}
					else
					{
						reportInfoZxxId = reportInfoZxxId.substring(0, reportInfoZxxId.length() - 1);
					}
					service.setEntityParams("reportInfoZxx", reportInfoZxx);
					service.setEntityParams("reportInfoZxxId", reportInfoZxxId);
					// reportInfoId is sent only when a record exists, because type 1 can reach
					// submit without any report record.
					if (organizationList != null && organizationList.size() != 0)
					{
						service.setEntityParams("reportInfoId", organizationList.get(0).get("REPORT_INFO_ID"));
					}

					service.setEntityParams("hospitalId", hospitalId);
					service.setEntityParams("hospital", hospital);

					service.connect(queryURLString);
					service.parse();
					// A null object is reported as server busy; otherwise the reply goes to the
					// same success branch that shows its message and closes the screen.
					JSONObject jo = service.getJSONObject();
					if (jo != null)
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_UPDATE_OPTIONAL_ITEM_SUCCESS;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					}
					else
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_ERROR;
						sendmsg.obj = "服务器忙，请稍后";
						mHandler.sendMessage(sendmsg);
					}
				}
				else
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = HANDLER_ERROR;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			}
			catch (Exception e)
			{
				Message sendmsg = Message.obtain();
				sendmsg.what = HANDLER_ERROR;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}

	/**
	 * Loads the optional items offered by one hospital. It answers with the same code as the
	 * category query, so the handler renders both lists in one branch.
	 */
	class GetExaminationOrganizitionInfoByHosptialThread extends Thread
	{
		public Handler mHandler;

		public String hosptialId;

		public GetExaminationOrganizitionInfoByHosptialThread(Handler handler, String hosptialId)
		{
			this.mHandler = handler;
			this.hosptialId = hosptialId;
		}

		@Override
		public void run()
		{
			try
			{
				NetConnectService service = new NetConnectService();
				SystemConstant.GetZXXBInfo = SystemConstant.serverPath + "/mobile/queryZXXByTJJGId.do";

				String queryURLString = SystemConstant.GetZXXBInfo;
				String sfzh;
				if (SystemConstant.person.EM_IDCARD == null)
				{
					sfzh = SystemConstant.person.personCard;
				}
				else
				{
					sfzh = SystemConstant.person.EM_IDCARD;
				}

				if ((sfzh != null) && (!"".equals(sfzh)))
				{
					// Only hospitalId is sent. The ID number read above decides whether the
					// request is made but is not part of it.
					service.setEntityParams("hospitalId", hosptialId);
					service.connect(queryURLString);
					service.parse();
					JSONArray jo = service.getJSONArray();
					if (jo != null)
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_GET_OPTIONAL_ITEM_SUCCESS;
						sendmsg.obj = jo;
						mHandler.sendMessage(sendmsg);
					}
					else
					{
						Message sendmsg = Message.obtain();
						sendmsg.what = HANDLER_ERROR;
						sendmsg.obj = "服务器忙，请稍后";
						mHandler.sendMessage(sendmsg);
					}
				}
				else
				{
					Message sendmsg = Message.obtain();
					sendmsg.what = HANDLER_ERROR;
					sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
					mHandler.sendMessage(sendmsg);
				}
			}
			catch (Exception e)
			{
				Message sendmsg = Message.obtain();
				sendmsg.what = HANDLER_ERROR;
				sendmsg.obj = "请检查网络是否连通";
				mHandler.sendMessage(sendmsg);
			}
		}
	}
}
