/*
 * A screen section that shows seven tappable grids, then checks the signed-in person's reply
 * status in the background. onAttach stores the context. onCreateView then inflates the layout,
 * builds a Handler, fills each grid with its adapter and starts a DownloadThread that posts the
 * server's answer back to that Handler. The Handler shows error texts and a fixed text as toasts,
 * and parses a JSON reply for a "success" field. The grids and the request both depend on state
 * set by the earlier lifecycle steps.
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

import com.norvilia.home.MyGridCultureLivingAdapter;
import com.norvilia.home.MyGridFactoryAffairAdapter;
import com.norvilia.home.MyGridInvestigateAdapter;
import com.norvilia.home.MyGridLivelihoodAdapter;
import com.norvilia.home.MyGridOtherAdviceAdapter;
import com.norvilia.home.MyGridSocialSecuPolicyAdapter;
import com.norvilia.home.MyGridView;
import com.norvilia.home.MyGridWorkProtectAdapter;
import com.dorvarel.activity.ShowHistoryActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceFragement extends Fragment {
	private View rootView;
	private Context mContext;
	private Activity mActivity;
	private Handler handlerCheckReply;
	/**
	 * Static, so this list and the two thread references below belong to the class, not to one
	 * instance, and live as long as the process.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;
	private MyGridView gridviewSociSecuPolicy;
	private MyGridView gridviewFactoryAffair;
	private MyGridView gridviewWorkProtect;
	private MyGridView gridviewCultrueLiving;
	private MyGridView gridviewOtherAdvice;
	private MyGridView gridviewLivelihood;
	private MyGridView gridviewInvestigate;
	/**
	 * Opens ShowHistoryActivity with the context saved in onAttach, so it can only run correctly
	 * after attachment has set mContext.
	 */
	private View.OnClickListener query_historyOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent mIntent = new Intent(mContext , ShowHistoryActivity.class);	
			AdviceFragement.this.startActivity(mIntent );	
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Saved here because onAttach runs before onCreateView; the adapters built in init and the
		// toasts in the Handler all read mContext.
		mContext  = this.getContext();
		mActivity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

       View view  = inflater.inflate(R.layout.activity_my_party_advice, container, false);
        rootView = view;
        
		// Created without an explicit Looper, so the Handler binds to the thread running
		// onCreateView (the main thread) and handleMessage can show toasts even though the
		// download thread sends the messages.
		handlerCheckReply = new Handler() {
			@Override
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes -1 to -4 must carry a String in obj; any other object type would fail the
				// cast below.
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
					// Code 19 carries the reply body; a null or empty body is skipped before
					// parsing.
					Object showMsg = msg.obj;
					if((null != showMsg) && (!"".equals(showMsg.toString()))){
						try{
							JSONObject jsonObj = new JSONObject(showMsg.toString());
							// getString throws JSONException when "success" is absent, and the
							// catch below absorbs that as well as malformed JSON.
							if(jsonObj.getString("success").equals("false")){
							}else {
							}
						}catch(JSONException e){
						}
					}
				}
			};
		};
       
       // Must come after rootView is assigned, because init looks each grid up inside rootView.
       init();
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		// Sends the EM_IDCARD value when it is set and falls back to personCard only when
    		// EM_IDCARD is null.
    		params.add(new BasicNameValuePair("sfzh",(SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard: SystemConstant.person.EM_IDCARD )));
    		// Rewrites a shared static, so every screen that reads QueryIsCheckReply sees the same
    		// server path.
    		SystemConstant.QueryIsCheckReply = SystemConstant.serverPath + "/mobile/isCheckReply.do";
    		this.initDownload(handlerCheckReply ,params, SystemConstant.QueryIsCheckReply);
    		
        return view;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	
	
	public void initDownload(Handler handler , List<NameValuePair> params , String resultFile){
		// The same handler serves as the message target and is wrapped by the network observer, so
		// both report to handlerCheckReply; the local variable hides the static downloadThread
		// field.
		DownloadThread downloadThread =  new DownloadThread(handler, params,resultFile,
				 new DownloadTaskNetObserve(handler));
		downloadThread.start();
	}
	
	private void init(){
		// Each grid is found by id and then given its own adapter; a missing id yields null and
		// setAdapter would then throw NullPointerException.
		this.gridviewSociSecuPolicy = this.initMyGridView(rootView, R.id.gridviewSociSecuPolicy);
		this.gridviewSociSecuPolicy.setAdapter(new MyGridSocialSecuPolicyAdapter(mContext));
		
		this.gridviewFactoryAffair = this.initMyGridView(rootView, R.id.gridviewFactoryAffair);
		this.gridviewFactoryAffair.setAdapter(new MyGridFactoryAffairAdapter(mContext));
		
		this.gridviewWorkProtect = this.initMyGridView(rootView, R.id.gridviewWorkProtect);
		this.gridviewWorkProtect.setAdapter(new MyGridWorkProtectAdapter(mContext));
		
		this.gridviewCultrueLiving = this.initMyGridView(rootView, R.id.gridviewCultrueLiving);
		this.gridviewCultrueLiving.setAdapter(new MyGridCultureLivingAdapter(mContext));

		this.gridviewOtherAdvice = this.initMyGridView(rootView, R.id.gridviewOtherAdvice);
		this.gridviewOtherAdvice.setAdapter(new MyGridOtherAdviceAdapter(mContext));
		
		this.gridviewLivelihood = this.initMyGridView(rootView, R.id.gridviewLivelihood);
		this.gridviewLivelihood.setAdapter(new MyGridLivelihoodAdapter(mContext));
		
		this.gridviewInvestigate = this.initMyGridView(rootView, R.id.gridviewInvestigate);
		this.gridviewInvestigate.setAdapter(new MyGridInvestigateAdapter(mContext));
		
	}
	private MyGridView initMyGridView(View rootView, int myGridView){
		// Casts the found view, so an id that names a view of another type throws
		// ClassCastException.
		MyGridView mMyGridView = (MyGridView)rootView.findViewById(myGridView);
		return mMyGridView;
	}
	
	
}
