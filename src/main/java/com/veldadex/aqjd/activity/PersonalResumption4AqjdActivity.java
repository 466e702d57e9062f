/*
 * Shows a paged, filterable list of scoring records for the logged-in person, and opens a detail
 * screen for any row. onCreate builds a Handler, then the title bar, views and adapter, and then
 * loads the first page. getData starts a worker thread that sends one request with the current
 * paging window and filter values. The thread hands the JSON reply back through the Handler, which
 * parses result.list into ProblemBaseList; the anonymous BaseAdapter reads that list. The fields
 * start, limit, classify and istrue are shared by the refresh, load-more and query paths, and they
 * decide whether a reply replaces the rows or is appended to them.
 */
package com.veldadex.aqjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.ProblemDictionary4Aqjd;
import com.veldadex.aqjd.Element.Resumption4Aqjd;
import com.veldadex.aqjd.bean.Person;
import com.dorvarel.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;
import com.veldadex.aqjd.xlistview.XList4AqjdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员履职计分
 */
public class PersonalResumption4AqjdActivity extends AppCompatActivity implements XList4AqjdView.IXListViewListener {
	private Context mContext;
	private XList4AqjdView mXlistview_resumption;
	private Handler handler;
	private CustomProgressDialog progressDialog;
	private BaseAdapter baseAdapter;
	/**
	 * Holds the time of the previous refresh. onRefresh displays it before overwriting it with the
	 * current time.
	 */
	private String strtime="";
	/**
	 * Only ever set to false in this class; onLoadMore restarts from offset 0 when it is true.
	 */
	private boolean istrue=false;
	/**
	 * Offset of the page being requested, with limit as the page size. For example, the third
	 * load-more sends start=60 with limit=20.
	 */
	private int start=0;
	private int limit=20;
	private EditText mEt_num;
	private EditText mEt_att_mark;
	private Spinner mSp_judge_way;
	private Button mBt_reset;
	private Button mBt_query;
	/**
	 * Backs the adapter. Refresh and load paths replace this list, and the adapter always reads
	 * the field, so it sees the new list.
	 */
	private List<Resumption4Aqjd> ProblemBaseList=new ArrayList<Resumption4Aqjd>();
	/**
	 * Set to 1 by the query button so the next successful reply clears old rows before appending.
	 * It is then reset to 0 so later pages append.
	 */
	private int classify=0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumption_aqjd);
         mContext=PersonalResumption4AqjdActivity.this;
         
         // Created on the main thread, so handleMessage runs on the UI thread. what==1 carries a
         // JSONObject; any other value carries a String message.
         handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Dismissed before any branch so the dialog closes on every outcome.
					stopProgressDialog();
					if (msg.what==1) {//刷新的正常结果
						try {
							JSONObject jsonObject=(JSONObject) msg.obj;
							boolean hasSuccess=jsonObject.has("success");
							if (hasSuccess) {//判断登陆信息是否有效
								boolean successMessage=jsonObject.getBoolean("success");
								if (successMessage) {
									String result=jsonObject.getString("result");
									// "result" is a JSON string that must be parsed a second time
									// to reach "list".
									JSONObject jsonObject2=new JSONObject(result);
									JSONArray array=jsonObject2.getJSONArray("list");
									// Only a query clears the rows; refresh and load-more rely on
									// the list having been replaced already.
									if(classify==1){
										ProblemBaseList.clear();
										classify=0;
									}
									for (int i = 0; i < array.length(); i++) {
										Resumption4Aqjd bean=new Gson().fromJson(array.getString(i),Resumption4Aqjd.class);
										ProblemBaseList.add(bean);
									}
									baseAdapter.notifyDataSetChanged();
									mXlistview_resumption.stopRefresh();
									mXlistview_resumption.stopLoadMore();
									istrue=false;
								} else {
									// A rejected page rolls start back by one page so the next
									// load-more retries the same offset. Math.max keeps it at
									// zero: 20 becomes 0, and 0 stays 0.
									start=Math.max(0,start-limit);
									baseAdapter.notifyDataSetChanged();
									mXlistview_resumption.stopRefresh();
									mXlistview_resumption.stopLoadMore();
									String returnMsg=jsonObject.optString("msg");
									Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
								}
							}else {
								mXlistview_resumption.stopRefresh();
								mXlistview_resumption.stopLoadMore();
								Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
							} 
						} catch (Exception e) {
							e.printStackTrace();
							baseAdapter.notifyDataSetChanged();
							mXlistview_resumption.stopRefresh();
							mXlistview_resumption.stopLoadMore();
						}
					}else {//刷新的异常结果
						// Network failures roll the offset back the same way as a rejected reply.
						start=Math.max(0,start-limit);
						baseAdapter.notifyDataSetChanged();
						mXlistview_resumption.stopRefresh();
						mXlistview_resumption.stopLoadMore();
						istrue=false;
						Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
					}
				};
			};
         
         // initView must run before initData, because getData reads the edit texts and spinner
         // that initView looks up.
         initTopTitle();
        initView();
        initData();
    }
    
    private void initTopTitle(){
		TopTitle4AqjdView topTitle=new TopTitle4AqjdView(this);
		topTitle.setLeftImageRes(R.drawable.back);
		topTitle.setLeftText(getResources().getString(R.string.back));
		topTitle.setMiddleTitleText("履职计分");
		topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
    private void initData(){
    	initBaseadapter();
    	mXlistview_resumption.setAdapter(baseAdapter);
    	mXlistview_resumption.setPullLoadEnable(true);
		mXlistview_resumption.setPullRefreshEnable(true);
		mXlistview_resumption.setXListViewListener(this);
		// The adapter reads the field at call time, so replacing the list after setAdapter is
		// still picked up.
		ProblemBaseList=new ArrayList<Resumption4Aqjd>();
		getData();
    }
    private void getData(){
    	// Filter values are read here on the main thread and passed as strings, so the worker
    	// never touches views. getSelectedItem returns null when the spinner has no selection.
    	new GetProblemBaseForMobileThread(handler,start,limit,mEt_att_mark.getText().toString(),mEt_num.getText().toString(),mSp_judge_way.getSelectedItem().toString()).start();  
    	startProgressDialog();
    }
    private void startProgressDialog() {
		// Created lazily. stopProgressDialog nulls the field, so each start after a stop builds a
		// new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("处理中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
    
    private void initBaseadapter(){
		
		 baseAdapter=new BaseAdapter() {
			
			@Override
			public View getView(final int i, View view, ViewGroup arg2) {
				final Holder holder;
				// Row views are recycled; the Holder saved in the tag avoids repeating
				// findViewById for a reused view.
				if (view==null ) {
					holder=new Holder();
					LayoutInflater mInflater = LayoutInflater.from(mContext);
					view=mInflater.inflate(R.layout.xlistview_resumption_aqjd, null);
					holder.mTv_check_item_name=(TextView) view.findViewById(R.id.tv_check_item_name);
					holder.mTv_num=(TextView) view.findViewById(R.id.tv_num);
					holder.mTv_att_mark=(TextView) view.findViewById(R.id.tv_att_mark);
					holder.mTv_detail=(TextView) view.findViewById(R.id.tv_detail);
					view.setTag(holder);
				}else {
					holder=(Holder) view.getTag();
				}
				
				Resumption4Aqjd problemBase=ProblemBaseList.get(i);
				// Only check types 1 and 2 have labels; any other value shows a generic label.
				if(problemBase.getCheckType()==1){
					holder.mTv_check_item_name.setText("检查类型：路局检查");
				}else if (problemBase.getCheckType()==2) {
					holder.mTv_check_item_name.setText("检查类型：站段检查");
				}else {
					holder.mTv_check_item_name.setText("其他");
				}
				
				holder.mTv_num.setText("编号："+problemBase.getCode());
				holder.mTv_att_mark.setText("附标"+problemBase.getCodeAddition());
				// The listener is rebound on every call because a recycled view may have shown
				// another row. It serializes the row at position i to JSON for the detail screen.
				holder.mTv_detail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext,ResumptionDetail4AqjdActivity.class);
						intent.putExtra("resumption",new Gson().toJson(ProblemBaseList.get(i)));
						startActivity(intent);
					}
				});
				return view;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int arg0) {
				return ProblemBaseList.get(arg0);
			}
			
			@Override
			public int getCount() {
				return ProblemBaseList.size();
			}
		};
	}
    
    /**
     * Keeps a snapshot of the paging and filter values and posts exactly one message to mHandler
     * when the request ends.
     */
    class GetProblemBaseForMobileThread extends Thread{
    	private Handler mHandler;
    	private int start=0;
    	private int limit=20;
    	private String codeAddition;
    	private String code;
    	private String evaluateWay;

    	public GetProblemBaseForMobileThread(Handler handler,int start,int limit,String codeAddition,String code,String evaluateWay){
    		this.mHandler=handler;
    		this.start=start;
    		this.limit=limit;
    		this.codeAddition=codeAddition;
    		this.code=code;
    		this.evaluateWay=evaluateWay;
    	}
			@Override
			public void run() {
				super.run();
				String path="http://203.0.113.10:8797/file/proxyDate.do";
				HashMap<String, Object> map=new HashMap<String, Object>();//请求参数，sql部分放在map2中
				HashMap<String, Object> map2=new HashMap<String, Object>();
				map2.put("methodCode", "getCheckEvaluateInfoList");// Sql方法
				map2.put("idCard", SystemConstant4Aqjd.person_map.get("idCard").toString());
				map2.put("start", this.start);
				map2.put("limit", this.limit);
				// Empty filter strings are left out of the request so the server does not filter
				// on them.
				if(!this.codeAddition.equals("")&&!this.codeAddition.equals(null)){
					map2.put("codeAddition",this.codeAddition);
				}
				if(!this.code.equals("")&&!this.code.equals(null)){
					map2.put("code",this.code);
				}
				if(!this.evaluateWay.equals("")&&!this.evaluateWay.equals(null)){
					// Maps the spinner label to a numeric code: "不限" sends an empty value, and an
					// unknown label adds no key at all.
					if(this.evaluateWay.equals("不限")){
						map2.put("evaluateWay","");
					}else if (this.evaluateWay.equals("逐条评价")) {
						map2.put("evaluateWay", 1);
					}else if (this.evaluateWay.equals("定期评价")) {
						map2.put("evaluateWay", 2);
					}else if (this.evaluateWay.equals("阶段评价")) {
						map2.put("evaluateWay", 3);
					}
				}
				// The method name and its parameters travel under "sql", wrapped by fixed outer
				// fields.
				map.put("code", "KYS_WS");
				map.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
				map.put("sql", map2);
				map.put("where", "");
				map.put("order", "");
				HttpUrlConnectionUtils connection=new HttpUrlConnectionUtils(path, map);
				connection.connect();
				JSONObject jsonObject=connection.getJsonObjectResult();
				// A null result means the request produced no JSON; what=-2 with a text message
				// sends the handler into its error branch.
				if(jsonObject!=null){
					Message message=Message.obtain();
					message.what=1;
					message.obj=jsonObject;
					mHandler.sendMessage(message);//返回的结果用消息传递
				}else{
					Message message=Message.obtain();
					message.what=-2;
					message.obj="服务器忙，请稍后...";
					mHandler.sendMessage(message);//返回的结果用消息传递
				}
			}
    }
    
    class Holder{
    	private TextView mTv_check_item_name;
    	private TextView mTv_num;
    	private TextView mTv_att_mark;
    	private TextView mTv_detail;
    }
    @Override
	public void onRefresh() {
		// Shows when the previous refresh happened, then records now for the next one.
		mXlistview_resumption.setRefreshTime(strtime);
		SimpleDateFormat formatter=new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate=new Date(System.currentTimeMillis());
		strtime=formatter.format(curDate);
		// Refresh restarts at offset 0 with an empty list, so the reply fills the list from
		// scratch.
		start=0;
		ProblemBaseList=new ArrayList<Resumption4Aqjd>();
		baseAdapter.notifyDataSetChanged();
		getData();
	}
	@Override
	public void onLoadMore() {
		if(istrue){
			start=0;
			ProblemBaseList=new ArrayList<Resumption4Aqjd>();
			getData();
		}else {
			// Advances one page; the handler appends the reply and rolls this back if the request
			// fails.
			start+=limit;
			getData();
		}
	}
	
    private void initView(){
    	mXlistview_resumption=(XList4AqjdView) findViewById(R.id.xlistview_resumption);
    	mEt_num=(EditText) findViewById(R.id.et_num);
    	mEt_att_mark=(EditText) findViewById(R.id.et_att_mark);
    	mSp_judge_way=(Spinner) findViewById(R.id.sp_judge_way);
    	mBt_reset=(Button) findViewById(R.id.bt_reset);
    	mBt_query=(Button) findViewById(R.id.bt_query);
    	mBt_query.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restarts at the first page. The old rows stay visible until a successful reply
				// clears them through classify.
				start=0;
				classify=1;
				getData();
				startProgressDialog();
			}
		});
    	mBt_reset=(Button) findViewById(R.id.bt_reset);
    	mBt_reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only clears the inputs and resets the spinner to its first item; it does not
				// reload the list.
				mEt_num.setText("");
				mEt_att_mark.setText("");
				mSp_judge_way.setSelection(0);
			}
		});
    }
    /**
     * Displays each dictionary entry's name in a TextView, reusing the recycled view when one is
     * given.
     */
    private  class MySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        private final List<ProblemDictionary4Aqjd> data;

        public MySpinnerAdapter(List<ProblemDictionary4Aqjd> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View recycle, ViewGroup parent) {
            TextView text;
            if (recycle != null) {
                text = (TextView)recycle;
            } else {
            	recycle = getLayoutInflater().inflate(R.layout.myspinnerl_aqjd, parent, false);
                text = (TextView)recycle.findViewById(android.R.id.text1);
            }
            text.setText(data.get(position).name);
            return recycle;
        }
    }
    private boolean isSpinnerFirst3 = true;
    private List<ProblemDictionary4Aqjd> spinnerList1 = new ArrayList<ProblemDictionary4Aqjd>();

}
