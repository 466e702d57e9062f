/*
 * Lists emergency telephone numbers of units, lets the user call one, and passes the numbers
 * called on to a problem description screen. Background threads fetch the list and post it to a
 * Handler on the UI thread. That handler appends display rows to datas and matching
 * TelephoneNumberElement entries to ProblemType.telephoneNumberList, in the same order. Tapping a
 * row and confirming stamps that element with the time, adds it to
 * ProblemType.selectTelephoneNumberList and places a CALL intent. The header and every row hold an
 * HScrollView registered in mHScrollViews, so all of them scroll sideways together.
 */
package com.gx.select;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.service.NetConnectService;
import com.widget.time.WheelMain;
import com.widget.util.ProblemType;
import com.widget.util.VALIDATEUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialTelephoneActivity extends BaseActivity {


	public HorizontalScrollView mTouchView;
	/**
	 * The header scroll view is always first here. Each inflated row adds one more, so the list
	 * only grows while the screen lives.
	 */
	protected List<HScrollView> mHScrollViews = new ArrayList<HScrollView>();

	private ListView mListView;
	int page = 0;
	int start = 0;
	int limit = 25;
	String startDate = "";
	String endDate = "";
	private SimpleAdapter adapter;
	Context context;
	List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
	
	Button queryButton;
	Button resetButton;
	Button finishButton;
	EditText query_telephone_number;
	/**
	 * Running row number shown in the "title" column; a new query resets it to 0, so a three-item
	 * reply is numbered "1", "2", "3".
	 */
	int indexPosition = 0;
	
	private static final int ProblemSubmitResult = 5;
	private static final int DialTelephoneResult = 6;
	
	/**
	 * Written by getView on every bind and read right after into each listener's indextemp. Only
	 * its value at bind time matters.
	 */
	static int index = 0;
	TextView item_statusTextView;
	WheelMain wheelMain;
	
	String[] professionType = null;
	String[] professionTypeName = null;
	String selectProfessionType = "";
    String selectProfessionTypeName = "";
    JSONArray jsonProblemProfessionTypeJsonArray = new JSONArray();
    
    String[] problemType_items = null;
    String selectProblemType = "";
    String selectProblemTypeName = "";
    
    String[] problemStatus_items = null;
    String selectProblemStatus = "";
    String selectProblemStatusName = "";
    
    boolean isFirstTime = true;
	
	private CustomProgressDialog progressDialog = null; 
	Handler handler;
	
	/**
	 * Clears both shared ProblemType lists first, because they are static and would otherwise keep
	 * entries from an earlier visit. The handler must exist before initViews, which may start a
	 * load that posts to it.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dial_telephone_select);
		
		context = this;
		
		ProblemType.selectTelephoneNumberList.clear();
		ProblemType.telephoneNumberList.clear();
		
		// what: 1 = list received, -1 = network error, -2 = nothing found
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Every reply, whether a list, an error or an empty result, ends the loading
				// dialog.
				stopProgressDialog();

				// Each JSON object becomes one row and one TelephoneNumberElement at the same
				// index, so a row's position can index ProblemType.telephoneNumberList. A missing
				// "unitName" falls back to "". A missing "unitId" or "telephone" throws before
				// either list is appended, so parsing stops there and only the rows before it stay
				// aligned and shown.
				if (msg.what == 1) {
					JSONArray jsonReturnArray = (JSONArray) msg.obj;
					try {
						for(int k=0; k < jsonReturnArray.length(); k++){
							JSONObject jsonObject = jsonReturnArray.getJSONObject(k);

							TelephoneNumberElement telephoneNumberElement = new TelephoneNumberElement();
							telephoneNumberElement.setUnitId(jsonObject.getString("unitId"));
							try {
								telephoneNumberElement.setAllUnitName(jsonObject.getString("unitName"));
							} catch (Exception e) {
								telephoneNumberElement.setAllUnitName("");
							}
							telephoneNumberElement.setTelephone(jsonObject.getString("telephone"));
							telephoneNumberElement.setReportTime("");

							Map<String, String> data = new HashMap<String, String>();
							indexPosition++;
							data.put("title", String.valueOf(indexPosition));
							data.put("data_1", telephoneNumberElement.getAllUnitName());
							data.put("data_2", jsonObject.getString("telephone"));
							datas.add(data);
							ProblemType.telephoneNumberList.add(telephoneNumberElement);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				} else if (msg.what == -1) {
					String notifyString = (String) msg.obj;

					Toast.makeText(DialTelephoneActivity.this.context,
							notifyString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == -2) {
					String notifyString = (String) msg.obj;

					Toast.makeText(DialTelephoneActivity.this.context,
							notifyString, Toast.LENGTH_SHORT).show();
				}
			}
		};	
		
		initViews();
		initTitle();
	}

	/**
	 * 初始化标题层
	 */
	private void initTitle() {
		new TopTitle(DialTelephoneActivity.this)
		.setMiddleTitleText(DialTelephoneActivity.this.getResources().getString(R.string.important_question_report))
		.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
		.setLeftText(DialTelephoneActivity.this.getResources().getString(R.string.back)).setLeftTextOrImageListener(backOnClickListener);
	}
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialTelephoneActivity.this.finish();
		}
	};

	/**
	 * Builds the list over the shared datas list, wires the query, reset and finish buttons, and
	 * starts the initial load. That load uses VALIDATEUser.unitType0 when it is non-empty,
	 * otherwise unitType3; when both are empty nothing is fetched and no dialog appears.
	 */
	private void initViews() {
		HScrollView headerScroll = (HScrollView) findViewById(R.id.dial_telephone_item_scroll_title);
		mHScrollViews.add(headerScroll);

		mListView = (ListView) findViewById(R.id.dial_telephone_scroll_list);
		adapter = new ScrollAdapter(context, datas, R.layout.dial_telephone_item_select, new String[] { "title",
				"data_1", "data_2" }, new int[] { R.id.dial_telephone_item_title, R.id.dial_telephone_item_data1,
				R.id.dial_telephone_item_data2 });
		mListView.setAdapter(adapter);
		
		query_telephone_number = (EditText)findViewById(R.id.dial_telephone_name_id);
		queryButton=(Button)findViewById(R.id.dial_telephone_query);
		queryButton.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// A query runs only when the field holds text; otherwise a toast asks for a
				// keyword and focus returns to the field.
				if(query_telephone_number.getText().toString().length()>0&& 
						query_telephone_number.getText().toString()!=null&& 
						query_telephone_number.getText().toString()!=""){
					
					// The old rows and elements are dropped before the new fetch, so results from
					// different queries never mix and numbering restarts at 1.
					datas.clear();
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}

					indexPosition = datas.size();
					ProblemType.telephoneNumberList.clear();

					new GetQueryTelephoneNumberListFromServer(context, query_telephone_number.getText().toString(), handler).start();
					startProgressDialog();
				}else{
					Toast.makeText(context, "请输入部门关键字查询", Toast.LENGTH_SHORT).show();
					query_telephone_number.requestFocus();
				}
			}
			
		});
		resetButton=(Button)findViewById(R.id.dial_telephone_reset);
		resetButton.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				query_telephone_number.setText("");
			}
			
		});
		
		finishButton=(Button)findViewById(R.id.dial_telephone_finish);
		finishButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Moving on needs at least one confirmed call in selectTelephoneNumberList.
				// Otherwise a dialog with a do-nothing OK button tells the user to report first.
				if(ProblemType.selectTelephoneNumberList.size()>0){
					Intent intent = new Intent();  
					intent.setClass(context, ProblemDescriptionImportantActivity.class);
					startActivityForResult(intent,ProblemSubmitResult);
				}else{
					AlertDialog alertDialog = new AlertDialog.Builder(DialTelephoneActivity.this)  
		            .setTitle("重要紧急安全问题提示")  
		            .setMessage("重要紧急安全问题请先报告")
		            .setIcon(android.R.drawable.star_on)
		            .setPositiveButton("确定", new DialogInterface.OnClickListener() {  					
						public void onClick(DialogInterface dialog, int which) {
							
						}
					})  					
		            .create();
					alertDialog.show();
				}
			}
		});
		
		if((VALIDATEUser.unitType0!=null) && !VALIDATEUser.unitType0.equals("")){
            new GetTelephoneNumberListFromServer(context, VALIDATEUser.unitType0, handler).start();
            startProgressDialog();
		}else{
			if((VALIDATEUser.unitType3!=null) && !VALIDATEUser.unitType3.equals("")){
	            new GetTelephoneNumberListFromServer(context, VALIDATEUser.unitType3, handler).start();
	            startProgressDialog();
			}
		}
	}

	/**
	 * Wraps the activity's own datas list by reference. Adding to or clearing that list and then
	 * calling notifyDataSetChanged is what refreshes the rows.
	 */
	class ScrollAdapter extends SimpleAdapter {
		private Context context;
		private List<? extends Map<String, ?>> datas;
		private int res;
		private String[] from;
		private int[] to;

		public ScrollAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			this.datas = data;
			this.res = resource;
			this.from = from;
			this.to = to;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int pos) {
			return datas.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}
 
		/**
		 * A new row view is inflated only when none is recycled. Its HScrollView is registered and
		 * its three cells are kept as a View[] tag in the same order as from and to. The second
		 * loop runs on every bind: it sets the cell text and replaces each cell's click listener,
		 * so the listener and dialog that apply are always those from the latest bind, with
		 * indextemp equal to the current position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			index = position;
			
			if (v == null) {
				v = LayoutInflater.from(context).inflate(res, null);

				// Registering here syncs the new row to the current sideways offset of the
				// existing rows.
				addHViews((HScrollView) v.findViewById(R.id.dial_telephone_item_scroll));

				View[] views = new View[to.length];
				for (int i = 0; i < to.length; ++i) {
					View tv = v.findViewById(to[i]);
					final int indextemp = index;
					tv.setOnClickListener(new Button.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							AlertDialog alertDialog = new AlertDialog.Builder(DialTelephoneActivity.this)  
				            .setTitle("拨打电话提示")  
				            .setMessage("是否向此单位报告")
				            .setIcon(android.R.drawable.star_on)
				            .setPositiveButton("确定", new DialogInterface.OnClickListener() {  					
								@SuppressLint("SimpleDateFormat")
								public void onClick(DialogInterface dialog, int which) {
									finishButton.setVisibility(View.VISIBLE);
									
									// indextemp is a row position; it indexes telephoneNumberList
									// because both lists are filled in the same order.
									TelephoneNumberElement reportTelephoneNumberElement = ProblemType.telephoneNumberList.get(indextemp);
						            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						            reportTelephoneNumberElement.setReportTime(format.format(new Date()));
									ProblemType.selectTelephoneNumberList.add(reportTelephoneNumberElement);
									Intent intentTelephone = new Intent("android.intent.action.CALL", 
										Uri.parse("tel:"+ProblemType.telephoneNumberList.get(indextemp).getTelephone()));
									if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
										startActivityForResult(intentTelephone,DialTelephoneResult);
									} else {
										ProblemType.selectTelephoneNumberList.remove(reportTelephoneNumberElement);
										ActivityCompat.requestPermissions(DialTelephoneActivity.this, new String[]{Manifest.permission.CALL_PHONE}, DialTelephoneResult);
									}
								}
							})  					
				            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									
								}
							})
				            .create();
							alertDialog.show();
						}
					});
					views[i] = tv;
				}

				// Recycled views skip inflation and read their cells back from this tag.
				v.setTag(views);
			}

			View[] holders = (View[]) v.getTag();
			final int len = holders.length;
			for (int i = 0; i < len; ++i) {
				((TextView) holders[i]).setText(datas.get(position).get(from[i]).toString());
				View tv = holders[i];
				final int indextemp = index;
				tv.setOnClickListener(new Button.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						AlertDialog alertDialog = new AlertDialog.Builder(DialTelephoneActivity.this)  
			            .setTitle("拨打电话提示")  
			            .setMessage("是否拨打电话\""+ProblemType.telephoneNumberList.get(indextemp).getTelephone()+"\"")
			            .setIcon(android.R.drawable.star_on)
			            .setPositiveButton("确定", new DialogInterface.OnClickListener() {  					
							@SuppressLint("SimpleDateFormat")
							public void onClick(DialogInterface dialog, int which) {
								finishButton.setVisibility(View.VISIBLE);
								
								// Confirming stamps the element with the current minute in
								// "yyyy-MM-dd HH:mm" form and records it as selected before
								// dialing. Confirming the same row again adds the same element a
								// second time.
								TelephoneNumberElement reportTelephoneNumberElement = ProblemType.telephoneNumberList.get(indextemp);
					            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					            reportTelephoneNumberElement.setReportTime(format.format(new Date()));
								ProblemType.selectTelephoneNumberList.add(reportTelephoneNumberElement);
								Intent intentTelephone = new Intent("android.intent.action.CALL", 
									Uri.parse("tel:"+ProblemType.telephoneNumberList.get(indextemp).getTelephone()));
								// Without CALL_PHONE permission no call is placed. The element is
								// taken back out of the selected list, but its report time stays
								// set, and permission is requested with DialTelephoneResult as the
								// request code. The user has to tap again once permission is
								// granted.
								if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
									startActivityForResult(intentTelephone,DialTelephoneResult);
								} else {
									ProblemType.selectTelephoneNumberList.remove(reportTelephoneNumberElement);
									ActivityCompat.requestPermissions(DialTelephoneActivity.this, new String[]{Manifest.permission.CALL_PHONE}, DialTelephoneResult);
								}
							}
						})  					
			            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						})
			            .create();
						alertDialog.show();
					}
				});
			}

			return v;
		}
	}

	/**
	 * Copies the scroll offset of the most recently registered view onto the new one. The copy is
	 * posted to the list view's queue rather than done at once, and only when that offset is
	 * non-zero; with no views registered yet the new one is just added.
	 */
	public void addHViews(final HScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			HScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();
			if (scrollX != 0) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	/**
	 * Moves every registered scroll view except the one held in mTouchView to the given offset,
	 * keeping the header and all rows lined up.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (HScrollView scrollView : mHScrollViews) {			
			if (mTouchView != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}
	
	/**
	 * Acts only on RESULT_OK. An OK from the description screen closes this screen too. An OK from
	 * the call intent reveals the finish button and shows a toast that a call was detected.
	 */
	@SuppressLint("SimpleDateFormat")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data); 
		if(resultCode == Activity.RESULT_OK){  
			switch (requestCode) { 
			
			case ProblemSubmitResult:
				finish();
				break;
			case DialTelephoneResult:
				finishButton.setVisibility(View.VISIBLE);
				Toast.makeText(context, "检测到通话", Toast.LENGTH_LONG).show();
				break;
			default:
				break;				
			}
		}
	}
	
	/**
	 * Fetches numbers matching a unit-name keyword. It sends the keyword with unitId "-1" and
	 * reports to uiHandler through the what codes the handler expects. A null or empty array gives
	 * -2, and any exception, including a connect or parse failure, gives -1.
	 */
	class GetQueryTelephoneNumberListFromServer extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String query;

		public GetQueryTelephoneNumberListFromServer(Context content, String query,
				Handler handler) {
			ctxContext = content;
			this.query = query;
			uiHandler = handler;
		}

		/**
		 * Runs off the UI thread, so its results reach the views only through the handler's
		 * messages.
		 */
		public void run() {
			String queryURLString;
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("unitName", this.query);
				service.setEntityParams("unitId", "-1");
		        queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getUnitEmergencyTelList.do?verifyCode=YOUR_VERIFY_CODE";

				service.connect(queryURLString);
				service.parse();

				JSONArray getJSONArray = service.getJSONArray();
				if (getJSONArray != null&&getJSONArray.length()>0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "没有查询到应急电话";
					uiHandler.sendMessage(sendmsg);
				}

			} catch (Exception exception) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
		        System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	/**
	 * Same request and reply handling as the query thread, but it sends only the unitId chosen in
	 * initViews, and its empty-result message differs.
	 */
	class GetTelephoneNumberListFromServer extends Thread {
		public Context ctxContext;
		public Handler uiHandler;
		public String unitId;

		public GetTelephoneNumberListFromServer(Context content, String unitId,
				Handler handler) {
			ctxContext = content;
			this.unitId = unitId;
			uiHandler = handler;
		}

		public void run() {
			String queryURLString;
			try {
				NetConnectService service = new NetConnectService();
				service.setEntityParams("unitId", this.unitId);
		        queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getUnitEmergencyTelList.do?verifyCode=YOUR_VERIFY_CODE";

				service.connect(queryURLString);
				service.parse();

				JSONArray getJSONArray = service.getJSONArray();
				if (getJSONArray != null&&getJSONArray.length()>0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 1;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "没有本单位应急电话";
					uiHandler.sendMessage(sendmsg);
				}

			} catch (Exception exception) {
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
		        System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	
   /**
    * Shows the tapped TextView's text as a toast, then opens DetailProblemActivity with a
    * "position" extra of 1. The cast requires that the view it is set on is a TextView.
    */
   protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast.makeText(DialTelephoneActivity.this, ((TextView) v).getText(), Toast.LENGTH_SHORT).show();
			
			Intent intent = null;
			intent = new Intent(DialTelephoneActivity.this,DetailProblemActivity.class);
			intent.putExtra("position", 1);
			startActivity(intent);

		}
	};

	public void onResume(){
		super.onResume();
	}
	/**
	 * Only a first back press, with repeat count 0, is handled: it asks before finishing and
	 * returns true so the system does nothing more. All other keys, and held repeats, return
	 * false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bKeyProc = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
			AlertDialog alertDialog = new AlertDialog.Builder(DialTelephoneActivity.this)  
            .setTitle("退出问题报告提示")  
            .setMessage("是否退出问题报告程序")
            .setIcon(android.R.drawable.star_on)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {  					
				public void onClick(DialogInterface dialog, int which) {
					DialTelephoneActivity.this.finish();
				}
			})  					
            .setNegativeButton("取消", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int whichButton) {

				}
			})
            .create();
			alertDialog.show();
			bKeyProc = true;
		}
		return bKeyProc;
	}
	
	
	/**
	 * Creates the dialog lazily and reuses it while it is open. If two loads start together they
	 * share one dialog, and the first reply closes it.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}
	
	
	//停止进度视图
	private void stopProgressDialog() {
		// Setting the field to null makes the next start create a new dialog instead of reshowing
		// this dismissed one.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
