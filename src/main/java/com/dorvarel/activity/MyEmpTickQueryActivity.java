/*
 * Shows the signed-in employee's centralized ticket requests in a pull-to-refresh list, lets them
 * cancel any request whose status is "申请中", and shows pickup contact details for their unit. Each
 * request runs on a DownloadThread bound to one of three Handlers (list, cancel, contacts). Each
 * handler treats what 19 as the reply and parses its text as JSON. On failure it posts a what -1
 * message that ends in a toast. Refresh, load-more and a successful cancel all replace
 * communityTicketArr with a new list and call getData again. The progress dialog is shown after
 * each thread starts and dismissed by the next handled message.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.employee.element.CommunityTicket;
import com.employee.element.TicketAddress;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.dorvarel.xlistview.XListView;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人集中票查询
 */

@SuppressLint("SimpleDateFormat")
public class MyEmpTickQueryActivity extends BaseActivity implements XListView.IXListViewListener{
	
	XListView xlistview_studymaterials;
	
	/**
	 * Holds the time of the previous refresh; onRefresh shows this old value in the header and
	 * then stores the current time, so the first refresh shows an empty time.
	 */
	private String strtime = "";
	
	/**
	 * Replaced rather than cleared on reload; the adapter reads this field on every call, so it
	 * sees the new list.
	 */
	ArrayList<CommunityTicket> communityTicketArr = new ArrayList<CommunityTicket>();
	ArrayList<TicketAddress> ticketAddressArr = new ArrayList<TicketAddress>();
	private BaseAdapter baseAdapter;
	Context context;
	
	/**
	 * Titles for the address picker, rebuilt from each contacts reply and index-aligned with
	 * ticketAddressArr.
	 */
	private String[] addressInforString;
	private boolean[] addressInforStringFlags = null;
	
	/**
	 * handler receives ticket lists, cancelHandler receives cancel results, connectHandler
	 * receives contact addresses.
	 */
	Handler handler,cancelHandler,connectHandler;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_ticket);
		context = this;
		initTitle();
		init();
		
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Runs for every message, including the -1 this handler posts to itself; by then
				// progressDialog is null, so the second call does nothing.
				stopProgressDialog();
				if(msg.what == 19)
				{
					Object obj = msg.obj;
					// An empty or missing reply is turned into a -1 message so the same toast and
					// list reset path handles it.
					if(obj == null || "".equals(obj.toString()))
					{
						//获取数据失败
						msg = Message.obtain();
						msg.what = -1;
						msg.obj = "未查询到相关签票信息";
						handler.sendMessage(msg);
					}else
					{
						try
						{
							JSONArray jsonArray = new JSONArray(obj.toString());
							if(jsonArray == null || jsonArray.length() <= 0)
							{
								//没有相关数据
								msg = Message.obtain();
								msg.what = -1;
								msg.obj = "未查询到相关签票信息";
								handler.sendMessage(msg);
							}else
							{
								// Each array element is parsed by Gson into a CommunityTicket and
								// appended; the list was replaced before the request, so rows are
								// not duplicated.
								for ( int i = 0; i < jsonArray.length(); i++) {
									CommunityTicket tmpComm = new Gson().fromJson(jsonArray.getString(i), CommunityTicket.class);
									communityTicketArr.add(tmpComm);
								}
							}
						} catch (JSONException e)
						{
							//数据格式错误
							msg = Message.obtain();
							msg.what = -1;
							msg.obj = "未查询到相关签票信息";
							handler.sendMessage(msg);
						}
					}
					// Reached on success and on every failure branch, so the pull indicators and
					// title state always stop here.
					baseAdapter.notifyDataSetChanged();
					xlistview_studymaterials.stopRefresh();
					xlistview_studymaterials.stopLoadMore();
					topTitle.cancel();
				}else if(msg.what == -1)
				{
					//提示错误
					String text = (String) msg.obj;
					Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
					baseAdapter.notifyDataSetChanged();
					// Scrolls to the last row, e.g. position 4 when five tickets are loaded.
					xlistview_studymaterials.setSelection(communityTicketArr.size() - 1);
					xlistview_studymaterials.stopRefresh();
					xlistview_studymaterials.stopLoadMore();
					topTitle.cancel();
				}else if(msg.what == -2)
				{
					//提示错误
					String text = (String) msg.obj;
					Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
					baseAdapter.notifyDataSetChanged();
					xlistview_studymaterials.setSelection(communityTicketArr.size() - 1);
					xlistview_studymaterials.stopRefresh();
					xlistview_studymaterials.stopLoadMore();
					topTitle.cancel();
				}
			}
		};
		
		cancelHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				stopProgressDialog();
				if(msg.what == 19)
				{
					Object obj = msg.obj;
					if(obj == null || "".equals(obj.toString()))
					{
						//获取数据失败
						msg = Message.obtain();
						msg.what = -1;
						msg.obj = "取消失败";
						handler.sendMessage(msg);
					}else
					{
						try
						{
							JSONObject jsonObj = new JSONObject(obj.toString());
							// The "success" field is compared as the string "true", not parsed as
							// a boolean.
							if(jsonObj.getString("success").equals("true"))
							{
								//取消票
								String text = jsonObj.getString("message");
								Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
								// After a successful cancel, the whole list is reloaded so the
								// cancelled row shows its new status.
								communityTicketArr = new ArrayList<CommunityTicket>();
								baseAdapter.notifyDataSetChanged();
								getData();
							}else
							{
								//失败提示
								String text = jsonObj.getString("message");
								Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e)
						{
							//数据格式错误
							msg = Message.obtain();
							// Posted to the list handler rather than cancelHandler, so the toast
							// also resets the list indicators.
							msg.what = -1;
							msg.obj = "取消失败";
							handler.sendMessage(msg);
						}
					}
					
				}else if(msg.what == -1)
				{
					//提示错误
					String text = (String) msg.obj;
					Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		connectHandler = new Handler(){
			
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				stopProgressDialog();
				if(msg.what == 19)
				{
					Object obj = msg.obj;
					
					if(obj == null || "".equals(obj.toString()))
					{
						//获取数据失败
						msg = Message.obtain();
						msg.what = -1;
						msg.obj = "未查询到相关联系方式";
						connectHandler.sendMessage(msg);
					}else
					{
						try
						{
							JSONArray jsonArray = new JSONArray(obj.toString());
							// An empty array shows no dialog and no toast.
							if(jsonArray != null && jsonArray.length() > 0)
							{
								// ticketAddressArr and addressInforString are filled in the same
								// loop, so the dialog's selected index "which" picks the matching
								// TicketAddress.
								ticketAddressArr.clear();
								addressInforString = new String[jsonArray.length()];
								addressInforStringFlags = new boolean[jsonArray.length()];
								for ( int i = 0; i < jsonArray.length(); i++) {
									TicketAddress tmpTicketAddress = new Gson().fromJson(jsonArray.getString(i), TicketAddress.class);
									ticketAddressArr.add(tmpTicketAddress);
									addressInforString[i] = tmpTicketAddress.getQPDZ();
									addressInforStringFlags[i] = false;
								}
								
								//弹出选择框
								AlertDialog.Builder b = new AlertDialog.Builder(context);
								b.setTitle("集中签票取票地址查询");
								// -1 means no item is preselected; picking an entry closes the
								// picker and opens a notice dialog with that address's contact
								// lines.
								b.setSingleChoiceItems(addressInforString, -1, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										TicketAddress t = ticketAddressArr.get(which);
										String str = "";
										// Each line is appended in its own try, so an exception
										// from one getter skips only that line.
										try
										{
											str += "联系人：" + t.getUSERNAME() + "\n";
										}catch(Exception e){}
										try
										{
											str += "联系电话：" + t.getLXDH1() + "\n";
										}catch(Exception e){}
										try
										{
											str += "联系电话：" + t.getLXDH2() + "\n";
										}catch(Exception e){}
										try
										{
											str += "取票地址：" + t.getQPDZ();
										}catch(Exception e){}
										if(str != null && str != "")
										{
											showNoticeDialog(str);
										}else
										{
											//未查询到相关方式
											Message msg = Message.obtain();
											msg.what = -1;
											msg.obj = "未查询到相关联系方式";
											connectHandler.sendMessage(msg);
										}
									}
								});
								AlertDialog a = b.create();
								a.show();
							}
						} catch (JSONException e) {
							//数据格式错误
							msg = Message.obtain();
							msg.what = -1;
							msg.obj = "未查询到相关联系方式";
							connectHandler.sendMessage(msg);
						}
					}
				}else if(msg.what == -1)
				{
					//提示错误
					String text = (String) msg.obj;
					Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
				}else if(msg.what == -2)
				{
					//提示错误
					String text = (String) msg.obj;
					Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		// The first load starts before the notice explaining tap-to-cancel is shown.
		getData();
		showNoticeDialog("点击签票列表某行可以取消相应申请中的签票");
	}
	
	
	@Override
	public void onRefresh() {
		xlistview_studymaterials.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		strtime = formatter.format(curDate);
		// 执行刷新操作
		communityTicketArr = new ArrayList<CommunityTicket>();
		baseAdapter.notifyDataSetChanged();
		// getData appends into the fresh empty list that was just set.
		getData();
	}

	private void getData() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Uses the employee ID card, falling back to personCard when EM_IDCARD is null.
		nameValuePairs.add(new BasicNameValuePair("TQQP_SFZH",(SystemConstant.person.EM_IDCARD == null) ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		// The URL is stored in the shared SystemConstant field, then passed to the thread.
		SystemConstant.QueryTQQP = SystemConstant.serverPath + "/mobile/queryQP_TQQP.do";
		new DownloadThread(handler,nameValuePairs,SystemConstant.QueryTQQP,new DownloadTaskNetObserve(handler)).start();
		// Shown after the thread starts; the list handler dismisses it when the reply arrives.
		startProgressDialog();
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {
		baseAdapter = new BaseAdapter()
		{
			@Override
			public int getCount() {
				return communityTicketArr.size();
			}
			@Override
			public Object getItem(int position) {
				return communityTicketArr.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A new Holder is made on every call but replaced by the tagged one when the row
				// view is reused.
				Holder mHolder = new Holder();
				if(convertView == null)
				{
					convertView = LayoutInflater.from(MyEmpTickQueryActivity.this).inflate(R.layout.xlistview_study_materials, null);
					mHolder.tv_material_id = (TextView) convertView.findViewById(R.id.tv_material_id);
					mHolder.tv_material_name = (TextView) convertView.findViewById(R.id.tv_material_name);
					mHolder.tv_material_author = (TextView) convertView.findViewById(R.id.tv_material_author);
					mHolder.tv_material_unit = (TextView) convertView.findViewById(R.id.tv_material_unit);
					mHolder.tv_material_type = (TextView) convertView.findViewById(R.id.tv_material_type);
					convertView.setTag(mHolder);
				}else
				{
					mHolder = (Holder) convertView.getTag();
				}
				
				// Fills five text views from the ticket at this position; the third view joins two
				// ticket fields with "-".
				mHolder.tv_material_id.setText(communityTicketArr.get(position).getTQQP_FCRQ());
				mHolder.tv_material_name.setText(communityTicketArr.get(position).getTQQP_CC());
				mHolder.tv_material_author.setText(communityTicketArr.get(position).getTQQP_CCZ() + "-" + communityTicketArr.get(position).getTQQP_XCZ());
				mHolder.tv_material_unit.setText(communityTicketArr.get(position).getS_STATUS());
				mHolder.tv_material_type.setText(communityTicketArr.get(position).getTQQP_XWH());
				
				// Only rows with this exact status get a click listener; the else branch removes
				// it so recycled views cannot cancel other rows.
				if(communityTicketArr.get(position).getS_STATUS().equals("申请中"))
				{
					convertView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							//弹出对话框提示是否确定取消
							CustomDialog.Builder b = new CustomDialog.Builder(context);
							b.setMessage("是否确定取消" + communityTicketArr.get(position).getTQQP_CC() +"次签票?");
							b.setTitle("温馨提示");
							b.setPositiveButton("是", new DialogInterface.OnClickListener()
							{

								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
									List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
									// Sends the ticket ID as FK with the user's ID card and type
									// "1"; cancelHandler handles the reply.
									nameValuePairs.add(new BasicNameValuePair("FK",communityTicketArr.get(position).getID()));
									nameValuePairs.add(new BasicNameValuePair("idCard",(SystemConstant.person.EM_IDCARD == null) ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
									nameValuePairs.add(new BasicNameValuePair("type","1"));
									SystemConstant.UpdateTQQP = SystemConstant.serverPath + "/mobile/updateQP_TQQP.do";
									new DownloadThread(cancelHandler,nameValuePairs,SystemConstant.UpdateTQQP,new DownloadTaskNetObserve(cancelHandler)).start();
									startProgressDialog();
								}
							});
							b.setNegativeButton("否", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							});
							b.create().show();
						}
					});
				}else
				{
					// 复用的行不能保留上一行的取消操作
					convertView.setOnClickListener(null);
				}
					
				return convertView;
			}
			
		};
	}

	@Override
	public void onLoadMore() {
		//执行加载更多操作
		communityTicketArr = new ArrayList<CommunityTicket>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}
	
	/**
	 * 初始化XListView
	 */
	private void init() {
		
		xlistview_studymaterials = initXListView(this, R.id.xlistview_studymaterials);
		
		// The adapter must exist before the handlers run, because every handler branch calls
		// baseAdapter.notifyDataSetChanged.
		initBaseadapter();
		xlistview_studymaterials.setAdapter(baseAdapter);
		xlistview_studymaterials.setPullLoadEnable(true);
		xlistview_studymaterials.setPullRefreshEnable(true);

		// 设置事件监听者监听
		xlistview_studymaterials.setXListViewListener(this);		
	}

	/**
	 * 初始化标题栏的控件
	 */
	private void initTitle()
	{
		// The right-hand "联系方式" text starts the contacts request through connectOnClickListener.
		new TopTitle(this)
		.setMiddleTitleText("通勤出差集中签票查询").setMiddleTitleBgRes(R.color.blueMain)
		.setLeftImageRes(R.drawable.back).setLeftText(getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener)
		.setRightText("联系方式").setRightTextOrImageListener(connectOnClickListener);
	}
	
	/**
	 * 点击返回事件
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	
	private View.OnClickListener connectOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Queries by unit name, falling back to unitName when DWNAME is null; connectHandler
			// shows the result as a picker.
			nameValuePairs.add(new BasicNameValuePair("oSystem",(SystemConstant.person.DWNAME == null) ? SystemConstant.person.unitName : SystemConstant.person.DWNAME));
			SystemConstant.QueryQP_LXFS_DEP = SystemConstant.serverPath + "/mobile/queryQP_LXFS_DEP.do";
			new DownloadThread(connectHandler,nameValuePairs,SystemConstant.QueryQP_LXFS_DEP,new DownloadTaskNetObserve(connectHandler)).start();
			startProgressDialog();
		}
	};
	
	/**
	 * Shows a one-button dialog with the given text; pressing the button only closes it.
	 */
	protected void showNoticeDialog(String string) {
		// 这里的属性可以一直设置，因为每次设置后返回的是一个builder对象
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("通勤出差集中签票温馨提示");
		builder.setMessage(string);
		// 确定按钮
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Created lazily and set to null on dismiss, so each start after a stop builds a new dialog;
	 * two starts without a stop show the same instance.
	 */
	private CustomProgressDialog progressDialog = null;
	private void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		
		progressDialog.show();
	}
	
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Caches the five row text views in the row view's tag so a reused row skips findViewById.
	 */
	class Holder
	{
		TextView tv_material_id;
		TextView tv_material_name;
		TextView tv_material_author;
		TextView tv_material_unit;
		TextView tv_material_type;
	}
}
