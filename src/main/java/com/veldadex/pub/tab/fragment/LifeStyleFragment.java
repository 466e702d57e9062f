/*
 * A screen section that shows five tappable grids and checks the signed-in person's reply status
 * from the server. onAttach records the context, then onCreateView inflates the layout, sets up a
 * main-thread Handler, assigns an adapter to every grid and launches a DownloadThread. The thread
 * reports back through that Handler, which toasts error texts and a fixed text and parses a JSON
 * reply for "success". The order of these steps matters because each one reads state set by the
 * one before.
 */
package com.veldadex.pub.tab.fragment;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norvilia.home.MyGridEmployeeCommutingInforAdapter;
import com.norvilia.home.MyGridRailwayHospitalAdapter;
import com.norvilia.home.MyGridRailwayMedicineAdapter;
import com.norvilia.home.MyGridSocialSecuPolicyAdapter;
import com.norvilia.home.MyGridTickAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.activity.ShowHistoryActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeStyleFragment extends Fragment {
	private View rootView;
	private Context mContext;
	private Handler handlerCheckReply;
	/**
	 * Class-level statics, so one shared list and two thread references exist per process however
	 * many instances are created.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;

	private MyGridView gridviewSociSecuPolicy;
	private MyGridView gridviewRailwayMedicine;
	private MyGridView gridviewEmployeeCommuting;
	private MyGridView gridviewEmployeeTicket;
	private MyGridView gridviewRailwayHospital;
	
	/**
	 * Uses mContext to open ShowHistoryActivity, so it relies on onAttach having already run.
	 */
	private View.OnClickListener query_historyOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent mIntent = new Intent(mContext , ShowHistoryActivity.class);	
			LifeStyleFragment.this.startActivity(mIntent );	
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored in onAttach because that precedes onCreateView; the adapters and toasts depend on
		// it.
		mContext  = this.getContext();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

       View view  = inflater.inflate(R.layout.activity_my_party_lifestyle, container, false);
       
        rootView = view;
        
		// No Looper is passed, so this Handler uses the main thread's queue and its toasts run on
		// the UI thread even when the sender is the download thread.
		handlerCheckReply = new Handler() {
			@Override
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Error codes -1 to -4 expect a String message in obj, which is shown as is.
				if ((msg.what == -1) || (msg.what == -2) || (msg.what == -3) || (msg.what == -4))
				{
					String showMsg = (String)msg.obj;
					Toast.makeText(mContext, showMsg, Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 1)
				{
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 19)
				{
					// Reply code 19: an absent or empty body skips the JSON step.
					Object showMsg = msg.obj;
					if((null != showMsg) && (!"".equals(showMsg.toString()))){
						try{
							JSONObject jsonObj = new JSONObject(showMsg.toString());
							// getString throws when "success" is missing; that exception and any
							// parse error are caught below.
							if(jsonObj.getString("success").equals("false")){
							}else {
							}
						}catch(JSONException e){
						}
					}
				}
			};
		};
       
       // Needs rootView already set, since each grid is looked up inside it.
       init();
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		// Chooses EM_IDCARD when non-null, else personCard, as the "sfzh" request value.
    		params.add(new BasicNameValuePair("sfzh",(SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard: SystemConstant.person.EM_IDCARD )));
    		SystemConstant.QueryIsCheckReply = SystemConstant.serverPath + "/mobile/isCheckReply.do";
    		// Fire-and-forget: the method returns the view at once and the answer arrives later
    		// through handlerCheckReply.
    		this.initDownload(handlerCheckReply ,params, SystemConstant.QueryIsCheckReply);
    		
        return view;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	
	
	public void initDownload(Handler handler , List<NameValuePair> params , String resultFile){
		// The observer wraps the same handler, so the thread and its network observer both report
		// to one place.
		DownloadThread downloadThread =  new DownloadThread(handler, params,resultFile,
				 new DownloadTaskNetObserve(handler));
		downloadThread.start();
	}
	
	private void init(){
		// Grids are wired in a fixed order, each via id lookup then a new adapter built with
		// mContext; a missing id gives null and a NullPointerException on setAdapter.
		this.gridviewEmployeeCommuting = this.initMyGridView(rootView, R.id.gridviewEmployeeCommuting);
		this.gridviewEmployeeCommuting.setAdapter(new MyGridEmployeeCommutingInforAdapter(mContext));
		
		this.gridviewEmployeeTicket = this.initMyGridView(rootView, R.id.gridviewEmployeeTicket);
		this.gridviewEmployeeTicket.setAdapter(new MyGridTickAdapter(mContext));
		
		this.gridviewRailwayMedicine = this.initMyGridView(rootView, R.id.gridviewRailwayMedicine);
		this.gridviewRailwayMedicine.setAdapter(new MyGridRailwayMedicineAdapter(mContext));
		
		this.gridviewSociSecuPolicy = this.initMyGridView(rootView, R.id.gridviewSociSecuPolicy);
		this.gridviewSociSecuPolicy.setAdapter(new MyGridSocialSecuPolicyAdapter(mContext));

		this.gridviewRailwayHospital = this.initMyGridView(rootView, R.id.gridviewRailwayHospital);
		this.gridviewRailwayHospital.setAdapter(new MyGridRailwayHospitalAdapter(mContext));
	}
	private MyGridView initMyGridView(View rootView, int myGridView){
		// The cast throws ClassCastException if the id belongs to a view that is not a MyGridView.
		MyGridView mMyGridView = (MyGridView)rootView.findViewById(myGridView);
		return mMyGridView;
	}
	
	
}
