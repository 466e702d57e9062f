/*
 * Loads a list of emergency telephone numbers from a server on a background thread and shows them
 * as rows whose horizontal scroll positions stay in step. Tapping a row asks for confirmation and
 * then places a call. Each confirmed call is recorded, with a minute-precision report time, in the
 * static lists of ProblemType4Aqjd, which this screen and the next one share. Once at least one
 * call has been recorded, the finish button opens the problem description screen. A RESULT_OK from
 * that screen closes this one as well. Responses come back through a Handler, which updates
 * `datas` and the shared list in the same order, so a row position is also an index into
 * `telephoneNumberList`.
 */
package com.veldadex.aqjd.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veldadex.aqjd.bean.ProblemType4Aqjd;
import com.veldadex.aqjd.bean.TelephoneNumberElement4Aqjd;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.HScroll4AqjdView;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialTelephone4AqjdActivity extends AppCompatActivity {
	//listview 水平滑动
	protected List<HScroll4AqjdView> mHScroll4AqjdViews = new ArrayList<HScroll4AqjdView>();//保存HorizontalScrollView引用  
	/**
	 * onScrollChanged skips whichever view this points at, so the view being dragged is not
	 * smooth-scrolled back onto itself.
	 */
	public HorizontalScrollView mTouchView;//保存当前手指触摸的HorizontalScrollView 
	int start=0;

	/**
	 * Static and rewritten by getView on every bind; click listeners copy it into a final local at
	 * creation, so each listener keeps the position of the row bound at that moment.
	 */
	static int index=0;
			Context context;
		private ListView mListView;
		EditText query_telephone_number;
		Button queryButton;
		Button resetButton;
		Button finishButton;
		/**
		 * Request codes checked in onActivityResult; DialTelephoneResult is also the request code
		 * of the CALL_PHONE permission prompt.
		 */
		private static final int ProblemSubmitResult=5;
		private static final int DialTelephoneResult=6;
		private ProgressDialog mpDialog;
		/**
		 * The same list instance backs the adapter, so it is changed in place and followed by
		 * notifyDataSetChanged; a new list would leave the adapter showing the old one.
		 */
		List<Map<String, String>> datas	= new ArrayList<Map<String, String>>();
		 /**
		  * Running 1-based row number written into each row's "title"; reset to 0 (the size of the
		  * cleared list) before each search.
		  */
		 int indexPosition=0;
		private SimpleAdapter adapter;

		Handler handler;

		boolean isFirstTime=true;
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dial_telephone_aqjd);
			context=this;
			// Clearing both shared static lists on entry keeps selections from an earlier visit
			// from enabling the finish button or mismatching row positions.
			ProblemType4Aqjd.selectTelephoneNumberList.clear();
			ProblemType4Aqjd.telephoneNumberList.clear();
			// Created on the main thread during onCreate, so handleMessage runs on the UI thread;
			// what == 1 carries the response JSONObject and what == -1 carries an error string.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					super.handleMessage(msg);
					// The progress dialog is closed before the result is looked at; it is already
					// null if the user dismissed it with its button.
					if(mpDialog!=null) {
						mpDialog.cancel();
						mpDialog=null;
					}
					if(msg.what==1) {
						try {
							JSONObject jsonObject = (JSONObject) msg.obj;
							boolean hasSuccess = jsonObject.has("success");
							// A response without "success" adds no rows and shows no toast, but
							// the adapter is still notified below.
							if (hasSuccess) {
								boolean successMessage = jsonObject.getBoolean("success");
								if (successMessage) {

									String result=jsonObject.getString("result");
									// "result" holds JSON array text that is parsed a second time;
									// with two elements the rows are titled "1" and "2".
									JSONArray jsonArray=new JSONArray(result);
									for(int k=0;k<jsonArray.length();k++) {
										jsonObject=jsonArray.getJSONObject(k);

										//添加电话号码
										TelephoneNumberElement4Aqjd telephoneNumberElement4Aqjd=new TelephoneNumberElement4Aqjd();
										telephoneNumberElement4Aqjd.setUnitId(jsonObject.getString("id"));
										telephoneNumberElement4Aqjd.setAllUnitName(jsonObject.getString("departmentName"));
										telephoneNumberElement4Aqjd.setTelephone(jsonObject.getString("telephone"));
										// The report time stays empty until the user confirms a
										// call on this entry.
										telephoneNumberElement4Aqjd.setReportTime("");

										Map<String, String> data		= new HashMap<String, String>();
										// Incremented before use, so the first row gets "1" rather
										// than "0".
										indexPosition++;
										data.put("title",String.valueOf(indexPosition));
										data.put("data_1",telephoneNumberElement4Aqjd.getAllUnitName());
										data.put("data_2",jsonObject.getString("telephone"));
										// Added to datas and telephoneNumberList in the same
										// iteration, which keeps the two lists aligned by
										// position.
										datas.add(data);
										ProblemType4Aqjd.telephoneNumberList.add(telephoneNumberElement4Aqjd);
									}


								} else {
									String returnMsg = jsonObject.optString("msg");
									Toast.makeText(context, returnMsg, Toast.LENGTH_SHORT).show();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs even after a JSONException, so rows parsed before the failing
						// element still appear.
						adapter.notifyDataSetChanged();

					} else if(msg.what==-1){
						Toast.makeText(context,(String) msg.obj,Toast.LENGTH_SHORT).show();
						//服务器忙

					}

				}
			};
			// initViews assigns the adapter before it starts the first fetch, so handleMessage
			// never sees a null adapter.
			initViews();
			initTopTitle();
		}
		private void initTopTitle() {
			TopTitle4AqjdView topTitle=new TopTitle4AqjdView(this);
			topTitle.setLeftImageRes(R.drawable.back);
			topTitle.setLeftText(getResources().getString(R.string.back));
			topTitle.setMiddleTitleText("紧急问题报告");
			topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		}
	    @SuppressWarnings("unchecked")
		private void initViews() {  
	        // The header is registered before any row, so addHViews can copy its offset into the
	        // first inflated row.
	        HScroll4AqjdView headerScroll=  (HScroll4AqjdView) this.findViewById(R.id.dial_telephone_item_scroll_title); 
	        mHScroll4AqjdViews.add(headerScroll);
		        
	        mListView = (ListView) this.findViewById(R.id.dial_telephone_scroll_list);  

			adapter = new ScrollAdapter(this, datas,R.layout.dial_telephone_item_aqjd, 
					new String[] {"title", "data_1","data_2"}, 
					new int[] {R.id.dial_telephone_item_title, R.id.dial_telephone_item_data1, R.id.dial_telephone_item_data2});
			
	        mListView.setAdapter(adapter);  


			query_telephone_number = (EditText) findViewById(R.id.dial_telephone_name_id);

			queryButton = (Button) findViewById(R.id.dial_telephone_query);
			queryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Only a non-empty text starts a search; empty input shows a prompt and
					// returns focus to the field.
					if (query_telephone_number.getText().toString().length() > 0 && query_telephone_number.getText().toString() != null
							&& query_telephone_number.getText().toString() != "") {

						// Rows and the shared list are both cleared before the request, so
						// positions in the new results start again at 0 in each.
						datas.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						indexPosition = datas.size();
						ProblemType4Aqjd.telephoneNumberList.clear();
						// The thread is started before the dialog is created, but its message is
						// handled on the main thread only after this click handler returns, so
						// mpDialog is already set when the handler cancels it.
						GetQueryTelephoneNumberListFromServer queryTelephoneNumberListFromServer = new GetQueryTelephoneNumberListFromServer(context, query_telephone_number.getText().toString(), handler);
						queryTelephoneNumberListFromServer.start();

						mpDialog = new ProgressDialog(context);
						mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mpDialog.setTitle("加载应急电话提示");
						mpDialog.setMessage("数据努力加载中,请稍后...");
						mpDialog.setIndeterminate(false);
						mpDialog.setCancelable(true);
						// The button cancels and nulls the dialog, and the handler's null check
						// then skips a second cancel.
						mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (mpDialog != null) {
									mpDialog.cancel();
								}
								mpDialog = null;

							}
						});
						mpDialog.show();
					} else {
						Toast.makeText(context, "请输入部门关键字查询", Toast.LENGTH_SHORT).show();
						query_telephone_number.requestFocus();
					}


				}
			});
			resetButton = (Button) findViewById(R.id.dial_telephone_reset);
			resetButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the search text is cleared; the rows on screen and the shared lists
					// stay as they are.
					query_telephone_number.setText("");

				}
			});

			finishButton = (Button) findViewById(R.id.dial_telephone_finish);
			finishButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moving on requires at least one confirmed call; otherwise a warning with a
					// single confirm button is shown.
					if(ProblemType4Aqjd.selectTelephoneNumberList.size()>0){
						Intent intent = new Intent();
						intent.setClass(context, ProblemDescriptionImportant4AqjdActivity.class);
						startActivityForResult(intent,ProblemSubmitResult);
					}else{
						new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
								.setTitleText("温馨提示")
								.setContentText("紧急安全问题请先报告")
								.setConfirmText("确定")
								.showCancelButton(false)
								.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();
									}
								})
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismissWithAnimation();

									}
								})
								.show();

					}

				}
			});

			// An empty query makes the thread filter by the user's department id instead of by
			// department name.
			GetQueryTelephoneNumberListFromServer queryTelephoneNumberListFromServer = new GetQueryTelephoneNumberListFromServer(context, "", handler);
			queryTelephoneNumberListFromServer.start();

			mpDialog = new ProgressDialog(context);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("加载应急电话列表提示");
			mpDialog.setMessage("数据努力加载中,请稍后...");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(true);
			mpDialog.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(mpDialog!=null) {
						mpDialog.cancel();
					}
					mpDialog=null;

				}
			});
			mpDialog.show();

	    }  


		/**
		 * Gives a newly inflated row the offset of the last registered scroll view, then registers
		 * it. The scroll is posted to the list so it runs after layout: if the header sits at x =
		 * 120, the new row is moved to 120 once laid out. An offset of 0 needs no post.
		 */
		public void addHViews(final HScroll4AqjdView hScrollView) 
	    {  
	        if (!mHScroll4AqjdViews.isEmpty())   
	        {  
	            final int size = mHScroll4AqjdViews.size();  
	            HScroll4AqjdView scrollView = mHScroll4AqjdViews.get(size - 1);  
	            final int scrollX = scrollView.getScrollX();  
	            //第一次满屏后，向外移动  
	            if (scrollView.getScrollX() != 0)   
	            {  
	                mListView.post(new Runnable()   
	                {  
	                    @Override  
	                    public void run()   
	                    {  
	                        //移动到上一次滑动的位置
							hScrollView.scrollTo(scrollX, 0);
	                    }  
	                });  
	            }  
	        }  
	        mHScroll4AqjdViews.add(hScrollView);  
	    }  





		/**
		 * Fans one view's new offset out to every registered scroll view except mTouchView,
		 * keeping the header and all rows aligned.
		 */
		public void onScrollChanged(int l, int t, int oldl, int oldt) 
	    {  
	        for (HScroll4AqjdView scrollView : mHScroll4AqjdViews) 
	        {  
	            //防止重复滑动  
	            if (mTouchView != scrollView)  
	                scrollView.smoothScrollTo(l, t);  
	        }  
	    }  


	    /**
	     * SimpleAdapter subclass that binds views itself and keeps the child views in a View[]
	     * tag, in "to" order, to skip repeated findViewById calls.
	     */
	    class ScrollAdapter extends SimpleAdapter 
	    {  
	        private Context context;  
	        private  List<? extends Map<String, ?>> datas; 
	        private int res;  
	        private String[]from; 
	        private int[] to; 
	          
	        public ScrollAdapter(Context context, List<? extends Map<String, ?>> data, int resource,  String[] from, int[] to) 
	        {  
	            super(context, data, resource, from, to);  
	            this.context = context;  
	            this.datas = data;  
	            this.res = resource;  
	            this.from= from;  
	            this.to= to;  
	        }  
	  
	        @Override  
	        public int getCount() 
	        {    
	            // Reads the live list, so clearing datas and notifying empties the ListView.
	            return datas.size();  
	        }  
	  
	        @Override  
	        public Object getItem(int position) 
	        {  
	            return datas.get(position);  
	        }  
	  
	        @Override 
	        public long getItemId(int position) 
	        {  
	            return position;  
	        }   
	          
	        @SuppressWarnings("unchecked") 
	        @Override  
	        public View getView(final int position, View convertView, ViewGroup parent) 
	        {  
	            View v = convertView;  
	              // Stores the position being bound; listeners created in this call read it into a
	              // final local.
	              DialTelephone4AqjdActivity.index=position;
	            // Only freshly inflated views register their row scroll view, so each scroll view
	            // is added to the shared list once.
	            if (v == null) 
	            {  
	                v = LayoutInflater.from(context).inflate(res, null);  
	                //添加HorizontalScrollView到观察者中  
	                DialTelephone4AqjdActivity.this.addHViews((HScroll4AqjdView) v.findViewById(R.id.dial_telephone_item_scroll));  
	                  
	                final View[] views = new View[to.length];  
	                for (int i = 0, len = to.length; i < len; i++)   
	                {  
	                    View tv = v.findViewById(to[i]);  
	                   final int indextemp =index;
						// setOnClickListener keeps a single listener, so these are replaced by the
						// ones the loop below sets on every bind.
						tv.setOnClickListener(new View.OnClickListener() {
	                        @Override  
	                        public void onClick(View v)   
	                        {  
								AlertDialog alertDialog = new AlertDialog.Builder(DialTelephone4AqjdActivity.this)
										.setTitle("拨打电话提示")
										.setMessage("是否向此单位报告")
										.setIcon(android.R.drawable.star_on)
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

												finishButton.setVisibility(View.VISIBLE);
												//0-1.选中拨打电话的数据源
												TelephoneNumberElement4Aqjd reportTelephoneNumberElement4Aqjd = ProblemType4Aqjd.telephoneNumberList.get(indextemp);
												SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
												//获取当前时间
												Date curDate = new Date(System.currentTimeMillis());
												//格式化时间
												reportTelephoneNumberElement4Aqjd.setReportTime(formatter.format(curDate));
												ProblemType4Aqjd.selectTelephoneNumberList.add(reportTelephoneNumberElement4Aqjd);
												Intent intentTelephone = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ ProblemType4Aqjd.telephoneNumberList.get(indextemp).getTelephone()));
												//进行权限判断 检查拨打电话的权限
												if(ActivityCompat.checkSelfPermission(ScrollAdapter.this.context,Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED )
												{
													startActivityForResult(intentTelephone,DialTelephoneResult);
												}
												else
												{
													ProblemType4Aqjd.selectTelephoneNumberList.remove(reportTelephoneNumberElement4Aqjd);
													ActivityCompat.requestPermissions(DialTelephone4AqjdActivity.this,new String[]{Manifest.permission.CALL_PHONE},DialTelephoneResult);
												}

											}
										}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).create();
								alertDialog.show();

	                        }  
	                    });  
	                    views[i] = tv;  
	                }  
	                // The tag array lines up index by index with "from", which the binding loop
	                // depends on.
	                v.setTag(views);  

	            }   
	              
	            View[] holders = (View[]) v.getTag();  
	            for (int i = 0, len = holders.length; i < len; i++) 
	            {  
	            	((TextView) holders[i]).setText(datas.get(position).get(from[i]).toString());  
					 // Captured again on every bind, so a recycled view's listener points at the
					 // row it now shows rather than the one it was inflated for.
					 final int indextemp =index;
					holders[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							AlertDialog alertDialog = new AlertDialog.Builder(DialTelephone4AqjdActivity.this)
									.setTitle("拨打电话提示")
									.setMessage("是否拨打电话"+"\""+ ProblemType4Aqjd.telephoneNumberList.get(indextemp).getTelephone()+"\"")
									.setIcon(android.R.drawable.star_on)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Confirming reveals the finish button before the
											// permission check, so it becomes visible even if the
											// call is not placed.
											finishButton.setVisibility(View.VISIBLE);
											//0-1.选中拨打电话的数据源
											TelephoneNumberElement4Aqjd reportTelephoneNumberElement4Aqjd = ProblemType4Aqjd.telephoneNumberList.get(indextemp);
											SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
											//获取当前时间
											Date curDate = new Date(System.currentTimeMillis());
											//格式化时间
											reportTelephoneNumberElement4Aqjd.setReportTime(formatter.format(curDate));
											ProblemType4Aqjd.selectTelephoneNumberList.add(reportTelephoneNumberElement4Aqjd);
											// ACTION_CALL dials without further user input and
											// needs CALL_PHONE, which is checked next.
											Intent intentTelephone = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ ProblemType4Aqjd.telephoneNumberList.get(indextemp).getTelephone()));
											//进行权限判断 检查拨打电话的权限
											if(ActivityCompat.checkSelfPermission(ScrollAdapter.this.context,Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED )
											{
												startActivityForResult(intentTelephone,DialTelephoneResult);
											}
											else
											{
												// Without the permission the entry is taken out
												// again, so the selection only counts calls actually
												// started; nothing in this class repeats the call
												// after the prompt, so the user taps the row again.
												ProblemType4Aqjd.selectTelephoneNumberList.remove(reportTelephoneNumberElement4Aqjd);
												ActivityCompat.requestPermissions(DialTelephone4AqjdActivity.this,new String[]{Manifest.permission.CALL_PHONE},DialTelephoneResult);
											}

										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									}).create();
							alertDialog.show();



						}
					});

	            }  
	  
	            return v;  
	        }  	          
	    }

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// Only RESULT_OK is acted on; cancelled results leave the screen as it is.
			if(resultCode==Activity.RESULT_OK){
				switch (requestCode){
					// A submitted problem report closes this screen too.
					case ProblemSubmitResult:
					{
						finish();
					}
						break;
					case DialTelephoneResult:
						finishButton.setVisibility(View.VISIBLE);
						Toast.makeText(context,"检测到通话",Toast.LENGTH_LONG).show();
						break;
				}
			}

		}
	    @Override  
	    protected void onResume() 
	    {  
	        super.onResume();  
	    }
	    
	    /**
	     * Background thread that posts exactly one message to uiHandler: what = 1 with the parsed
	     * JSON, or what = -1 with a busy text when no JSON came back.
	     */
	    class GetQueryTelephoneNumberListFromServer extends Thread
		{

			public Context ctxContext;
			public String query;
			public Handler uiHandler;

			public GetQueryTelephoneNumberListFromServer(Context content, String query, Handler handler)
			{
				this.ctxContext=content;
				this.query=query;
				this.uiHandler=handler;

			}
		
		@Override
		public void run() {
			super.run();
			
			 String path="http://203.0.113.10:8797/file/proxyDate.do";  

	    	 HashMap<String,Object> paramsMap=new HashMap<String, Object>();
	    	 HashMap<String,Object> stringMap = new HashMap<String, Object>();
	    	 stringMap.put("methodCode", "getEmployeeSafetyInfoTelephoneConfigList");
			 // A search from the text field filters by departmentName; the initial load falls
			 // through to the department id stored under "type3" in person_map.
			 if(query!=""&&query!=null) {
				 stringMap.put("departmentName", query);
			 } else{
				 stringMap.put("departmentId",SystemConstant4Aqjd.person_map.get("type3").toString());
			 }
			 // The request body nests the method code and its filter under "sql", beside the fixed
			 // "code", "where" and "order" entries.
			 paramsMap.put("code", "KYS_WS");
	    	 paramsMap.put("login","[\"10.192.111.79\",\"<USERNAME>\",\"<PASSWORD>\"]");
	    	 paramsMap.put("sql", stringMap);
	    	 paramsMap.put("where", "");
	    	 paramsMap.put("order", "");

				HttpUrlConnectionUtils httpUrlConnection=new HttpUrlConnectionUtils(path,paramsMap);
				httpUrlConnection.connect();
				JSONObject jsonObject= httpUrlConnection.getJsonObjectResult();
				// A null result from the connection helper is reported to the UI as what = -1, so
				// the spinner is closed either way.
				if(jsonObject!=null) {

					Message message = Message.obtain();
					message.what = 1;
					message.obj = jsonObject;
					uiHandler.sendMessage(message);

				} else {
					String result="服务器忙，请稍后...";
					Message message = Message.obtain();
					message.what = -1;
					message.obj = result;
					uiHandler.sendMessage(message);
				}


		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only a first back press is consumed and answered with a confirm dialog. The repeat-count
	    // check keeps a held key from stacking dialogs. Other keys return false and are not
	    // consumed here.
	    boolean isStopFlag=false;
		if( keyCode == KeyEvent.KEYCODE_BACK //判断用户 是否点击退出按钮
				&& event.getRepeatCount() == 0)      //是否重复事件
		{

			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("退出问题报告提示")
					.setMessage("是否退出问题报告程序")
					.setIcon(android.R.drawable.star_on)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create();
			alertDialog.show();
			// Returning true stops the default back handling, so the activity closes only through
			// the dialog's confirm button.
			isStopFlag=true;

		}
		return isStopFlag;
	}
}
