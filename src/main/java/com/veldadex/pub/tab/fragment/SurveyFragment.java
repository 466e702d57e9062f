/*
 * A screen section with one tappable grid that also checks the signed-in person's reply status.
 * onAttach keeps the context. onCreateView inflates the layout, creates a main-thread Handler,
 * gives the grid its adapter and starts a DownloadThread that posts results back to the Handler.
 * Error and success codes become toasts, and a reply body is parsed as JSON for its "success"
 * field.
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

import com.norvilia.home.MyGridInvestigateAdapter;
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

public class SurveyFragment extends Fragment {
	private View rootView;
	private Context mContext;
	private Handler handlerCheckReply;
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;
	private MyGridView gridviewInvestigate;
	/**
	 * Launches ShowHistoryActivity through mContext, which stays null until onAttach runs.
	 */
	private View.OnClickListener query_historyOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent mIntent = new Intent(mContext , ShowHistoryActivity.class);	
			SurveyFragment.this.startActivity(mIntent );	
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Captured before onCreateView so the grid adapter and the toasts have a context.
		mContext  = this.getContext();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

       View view  = inflater.inflate(R.layout.activity_my_party_survey, container, false);
        rootView = view;
        
		// Bound to the creating thread's Looper, the main thread here, so messages from
		// DownloadThread are handled on the UI thread.
		handlerCheckReply = new Handler() {
			@Override
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// obj must be a String for these four codes, or the cast fails.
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
					// Parsing runs only for a non-null, non-empty body.
					Object showMsg = msg.obj;
					if((null != showMsg) && (!"".equals(showMsg.toString()))){
						try{
							JSONObject jsonObj = new JSONObject(showMsg.toString());
							// A missing "success" key throws JSONException, absorbed by the catch
							// together with malformed input.
							if(jsonObj.getString("success").equals("false")){
							}else {
							}
						}catch(JSONException e){
						}
					}
				}
			};
		};
       
       // Called after rootView is assigned, because the lookup runs inside rootView.
       init();
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		// EM_IDCARD wins when present; personCard is sent only if EM_IDCARD is null.
    		params.add(new BasicNameValuePair("sfzh",(SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard: SystemConstant.person.EM_IDCARD )));
    		// Overwrites a static shared with other screens, always rebuilt from serverPath.
    		SystemConstant.QueryIsCheckReply = SystemConstant.serverPath + "/mobile/isCheckReply.do";
    		this.initDownload(handlerCheckReply ,params, SystemConstant.QueryIsCheckReply);
    		
        return view;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	
	
	public void initDownload(Handler handler , List<NameValuePair> params , String resultFile){
		// One handler receives reports from both the thread and its DownloadTaskNetObserve.
		DownloadThread downloadThread =  new DownloadThread(handler, params,resultFile,
				 new DownloadTaskNetObserve(handler));
		downloadThread.start();
	}
	
	private void init(){
		// If the id is absent from the layout, the lookup returns null and setAdapter throws
		// NullPointerException.
		this.gridviewInvestigate = this.initMyGridView(rootView, R.id.gridviewInvestigate);
		this.gridviewInvestigate.setAdapter(new MyGridInvestigateAdapter(mContext));
		
	}
	private MyGridView initMyGridView(View rootView, int myGridView){
		MyGridView mMyGridView = (MyGridView)rootView.findViewById(myGridView);
		return mMyGridView;
	}
	
	
}
