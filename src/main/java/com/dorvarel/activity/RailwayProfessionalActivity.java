/*
 * Shows a two-level expandable list of professional categories fetched from the server. onCreate
 * reads the query URL, title and indexPro from the launching Intent, falling back to defaults when
 * they are absent. It then builds the title bar and an adapter over the empty groupArray and
 * childArray, creates the main-thread Handler and starts QueryProfessionalThread. The thread
 * fetches a JSON array and posts it to the Handler, which turns each element into a Professional
 * group with a list of SubProfessional children, refreshes the adapter and expands every group.
 * Tapping a child, or a group when indexPro is 1, opens ProfessionalBookActivity with the chosen
 * name.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.drarolio.element.Professional;
import com.drarolio.element.SubProfessional;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RailwayProfessionalActivity extends BaseActivity {
	/**
	 * Parallel lists: childArray.get(i) holds the children of groupArray.get(i), and the adapter
	 * indexes both with the same group position, so they must always grow together.
	 */
	private List<Professional> groupArray;
	private List<List<SubProfessional>> childArray;
	private ExpandableListView expandableLi_railway_professional;
	BaseExpandableListAdapter baseadapter;
	Context context;
	String queryURLString=null;
	String title=null;
	
	private ProgressDialog mpDialog;
	Handler handler;
	
	/**
	 * Read from the Intent extra "indexPro" (default 0). The value 1 makes group rows clickable
	 * and gives child rows the book icon, and the value is passed on to ProfessionalBookActivity.
	 */
	int indexPro=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_railway_professional);
		context=this;
		queryURLString=this.getIntent().getStringExtra("queryURLString");
		// An absent or empty extra falls back to serverPath plus "/mobile/querySpe.do", and the
		// built URL is also written into the shared SystemConstant.QueryProfessional field.
		if(queryURLString==null||"".equals(queryURLString)){
			String serverPath =SystemConstant.serverPath;
			SystemConstant.QueryProfessional = serverPath+"/mobile/querySpe.do";
			queryURLString =SystemConstant.QueryProfessional;
		}
		
		title=this.getIntent().getStringExtra("title");
		if(title==null||"".equals(title)){
			title=this.getResources().getString(R.string.railwayprofesion);
		}
		
		
		indexPro=this.getIntent().getIntExtra("indexPro", 0);
		initTitle();//初始化标题栏
		// init must run before any result can arrive, because the Handler writes into the lists
		// and the adapter that init creates.
		init();
		
		// Created before loadData so the worker thread receives a non-null Handler. Because it is
		// built on the main thread, handleMessage runs there and may touch views. Code 2 carries
		// the JSONArray; -2 (empty result) and -1 (failed request) carry a string that is shown as
		// a toast.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(mpDialog!=null)
				{
					mpDialog.cancel();
					mpDialog=null;
				}
				if(msg.what==2){
					JSONArray list = (JSONArray)msg.obj;
					// Each element becomes one group: "code" fills the name shown in the row, and
					// "text" and the raw "children" string are stored too. Each key is read in its
					// own try, so a missing key only leaves that field unset.
					for(int i=0;i<list.length();i++){
						try {
							JSONObject jsonlist=list.getJSONObject(i);
							Professional bookType=new Professional ();
							try{
								bookType.setName(jsonlist.getString("code"));
							}catch(Exception ex){
								
							}
							
							try{
								bookType.setText(jsonlist.getString("text"));
							}catch(Exception ex){
								
							}
							
							try{
								bookType.setChildren(jsonlist.getString("children"));
							}catch(Exception ex){
								
							}
							
							// The group is added before its children are parsed. If "children" is
							// missing or is not an array, an empty child list is added so the two
							// lists stay in step.
							groupArray.add(bookType);
							try {
								JSONArray list1 = jsonlist.getJSONArray("children");
								List<SubProfessional> tempArray=new ArrayList<SubProfessional>();
								for(int k=0;k<list1.length();k++){
									// Each child object is mapped by Gson onto SubProfessional
									// through its JSON field names.
									SubProfessional subp=new Gson().fromJson(list1.get(k).toString(), SubProfessional.class) ;
									tempArray.add(subp);
								}
								childArray.add(tempArray);
							} catch (JSONException e) {
								childArray.add(new ArrayList<SubProfessional>());
								e.printStackTrace();
							}
						} catch (JSONException e) {
							// Reached when element i is not a JSON object; nothing is appended to
							// either list, so they stay aligned.
							e.printStackTrace();
						}
							
						
					}
					baseadapter.notifyDataSetChanged();
					// Groups are expanded after the data-set change so children show without a
					// tap; with 3 groups, expandGroup runs for 0, 1 and 2.
					for(int i=0;i<baseadapter.getGroupCount();i++){
						expandableLi_railway_professional.expandGroup(i);
					}
					topTitle.cancel();
				}else if(
						msg.what==-1
						){
					String notifyString=(String)msg.obj;
					Toast toast=Toast.makeText(context, notifyString,Toast.LENGTH_SHORT);
					toast.show();
					
					topTitle.cancel();
					
				}else if(msg.what==-2){
					String notifyString=(String)msg.obj;
					Toast toast=Toast.makeText(context, notifyString,Toast.LENGTH_SHORT);
					toast.show();
					topTitle.cancel();
					
				}
			}
			
		};
		
		
		loadData();
	}
	
	/**
	 * Starts the fetch on a new thread. The lists are not cleared here, so a second call would
	 * append its results to the existing ones.
	 */
	private void loadData(){
		
		QueryProfessionalThread thread=new QueryProfessionalThread(context,handler);
		thread.start();
	}
	 
	private void init(){
		this.groupArray=new ArrayList<Professional>();
		this.childArray=new ArrayList<List<SubProfessional>>();
		expandableLi_railway_professional=(ExpandableListView)this.findViewById(R.id.expandableLi_railway_professional);
		
		initbaseadapter();
		expandableLi_railway_professional.setAdapter(baseadapter);
	}
	
	@SuppressLint("InflateParams")
	private void initbaseadapter(){
		baseadapter=new BaseExpandableListAdapter(){

			@Override
			public int getGroupCount() {
				return groupArray.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// Relies on childArray having an entry for every group position.
				return childArray.get(groupPosition).size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return groupArray.get(groupPosition);
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return childArray.get(groupPosition).get(childPosition);
			}

			@Override
			public long getGroupId(int groupPosition) {
				// Ids are plain positions and hasStableIds returns false, so an id does not follow
				// its item if the lists change.
				return groupPosition;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					 View convertView, ViewGroup parent) {
				// Inflates a fresh row on every call instead of reusing convertView. The label is
				// styled in code: size 18, the main blue colour and 40 pixels of left padding.
				final Professional bookTypeString=groupArray.get(groupPosition);
				LayoutInflater layoutInflater=LayoutInflater.from(RailwayProfessionalActivity.this);
				convertView=layoutInflater.inflate(R.layout.xlistview_railway_pro, null);
				TextView tv_professional=(TextView)convertView.findViewById(R.id.tv_professional);
				tv_professional.setText(bookTypeString.getName());
				tv_professional.setTextSize(18);
				tv_professional.setTextColor(getResources().getColor(R.color.blueMain));
				tv_professional.setPadding(40, 10, 0, 10);
				
				// A group row gets a click listener only when indexPro is 1. It sends the group
				// name as bigTypeCode and as the title with bookTypes empty, the reverse of a
				// child click.
				if(1==indexPro){
					convertView.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							Intent intentrl_textbooks=new Intent(context,ProfessionalBookActivity.class);
							intentrl_textbooks.putExtra("bigTypeCode", bookTypeString.getName());
							intentrl_textbooks.putExtra("bookTypes", "");
							intentrl_textbooks.putExtra("title",bookTypeString.getName());
							intentrl_textbooks.putExtra("indexPro", indexPro);
							startActivity(intentrl_textbooks);
						}
					});
				}
				return convertView;
			}
			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				LayoutInflater layoutInflater=LayoutInflater.from(RailwayProfessionalActivity.this);
				convertView=layoutInflater.inflate(R.layout.xlistview_railway_pro_image, null);
				final SubProfessional subp=childArray.get(groupPosition).get(childPosition);
				
				ImageView tv_professional_image=(ImageView)convertView.findViewById(R.id.tv_professional_image);
				if(1==indexPro){
					tv_professional_image.setBackgroundResource(R.drawable.book);
				}
				TextView tv_professional_text=(TextView)convertView.findViewById(R.id.tv_professional_text);
				tv_professional_text.setText(subp.getName());
				tv_professional_text.setTextColor(getResources().getColor(R.color.link_color));
				
				 
				// Child rows are clickable whatever indexPro is. They send the child name as
				// bookTypes and as the title, with bigTypeCode empty.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intentrl_textbooks=new Intent(context,ProfessionalBookActivity.class);
						intentrl_textbooks.putExtra("bigTypeCode", "");
						intentrl_textbooks.putExtra("bookTypes", subp.getName());
						intentrl_textbooks.putExtra("title",subp.getName());
						intentrl_textbooks.putExtra("indexPro", indexPro);
						startActivity(intentrl_textbooks);
					}
				});
				return convertView;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
		};
	}
	

	
	/**
	 * An inner class, so run can read the activity's queryURLString; it reaches the UI only
	 * through messages to uiHandler.
	 */
	class QueryProfessionalThread extends Thread {

		public Context ctxContext;
		public Handler uiHandler;
		
		public QueryProfessionalThread(Context content,Handler handler) {
			this.ctxContext = content;
			this.uiHandler = handler;
		}

		@Override
		public void run() {
			try {

				NetConnectService service = new NetConnectService();

				// connect, parse and getJSONArray are called in this order on one
				// NetConnectService, and any exception from them ends in the catch and becomes
				// code -1.
				service.connect(queryURLString);

				service.parse();

				JSONArray list = service.getJSONArray();
				// A null or zero-length array is reported as code -2, so the Handler's code 2
				// branch never receives an empty list.
				if (list != null && list.length() > 0) {
					
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = list;
					this.uiHandler.sendMessage(sendmsg);
					
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					String notifyString = "专业请求失败";
					sendmsg.obj =notifyString;
					this.uiHandler.sendMessage(sendmsg);
				}

			} catch (Exception e) {
				e.printStackTrace();
				
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				String notifyString = "请检查网络是否连通";
				sendmsg.obj =notifyString;
				this.uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	
	private void initTitle(){
		new TopTitle(this)
        .setMiddleTitleText(title)
        .setMiddleTitleBgRes(R.color.blueMain)
        .setLeftImageRes(R.drawable.back).setLeftText(this.getResources().getString(R.string.back))
        .setLeftTextOrImageListener(backOnClickListener);
	}
	/**
	 * The title bar's back control closes this activity.
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			RailwayProfessionalActivity.this.finish();
		}
	};
	
}
