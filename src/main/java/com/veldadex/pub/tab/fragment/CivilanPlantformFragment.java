/*
 * A screen section that shows two tappable grids and asks the server for the signed-in person's
 * reply status. onAttach saves the context. onCreateView inflates the layout, builds a main-thread
 * Handler, attaches adapters to both grids and starts a DownloadThread whose messages return to
 * that Handler. The Handler turns error codes and a success code into toasts and parses a JSON
 * reply for its "success" field.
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

import com.norvilia.home.MyGridMaterialQueryPartyAdapter;
import com.norvilia.home.MyGridPartyConvPerAdapter;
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

public class CivilanPlantformFragment extends Fragment {
	private View rootView;
	private Context mContext;
	private Handler handlerCheckReply;
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;
	private MyGridView gridviewConvincedPerson;
	private MyGridView gridviewTaoService;
	/**
	 * Starts ShowHistoryActivity with mContext, which is only set once onAttach has run.
	 */
	private View.OnClickListener query_historyOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent mIntent = new Intent(mContext , ShowHistoryActivity.class);	
			CivilanPlantformFragment.this.startActivity(mIntent );	
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Must be set before onCreateView, since the grid adapters and the Handler's toasts use
		// it.
		mContext  = this.getContext();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

       View view  = inflater.inflate(R.layout.activity_my_party_civilianplantform, container, false);
        rootView = view;
        
		// With no Looper given, the Handler is tied to the creating (main) thread, so
		// handleMessage runs there even though DownloadThread sends the messages.
		handlerCheckReply = new Handler() {
			@Override
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// For codes -1 to -4 the obj is cast to String, so the sender has to supply text.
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
					// A null or empty body skips parsing; otherwise the text is parsed as a JSON
					// object.
					Object showMsg = msg.obj;
					if((null != showMsg) && (!"".equals(showMsg.toString()))){
						try{
							JSONObject jsonObj = new JSONObject(showMsg.toString());
							// A missing "success" key makes getString throw, which the surrounding
							// catch handles like bad JSON.
							if(jsonObj.getString("success").equals("false")){
							}else {
							}
						}catch(JSONException e){
						}
					}
				}
			};
		};
       
       // Runs after rootView is assigned, because init searches rootView for the grids.
       init();
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		// Prefers EM_IDCARD and uses personCard only when EM_IDCARD is null.
    		params.add(new BasicNameValuePair("sfzh",(SystemConstant.person.EM_IDCARD==null?SystemConstant.person.personCard: SystemConstant.person.EM_IDCARD )));
    		// Assigns a static shared across the app, rebuilt from serverPath every time this view
    		// is created.
    		SystemConstant.QueryIsCheckReply = SystemConstant.serverPath + "/mobile/isCheckReply.do";
    		this.initDownload(handlerCheckReply ,params, SystemConstant.QueryIsCheckReply);
    		
        return view;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	
	
	public void initDownload(Handler handler , List<NameValuePair> params , String resultFile){
		// The handler is passed both directly and inside DownloadTaskNetObserve, so every report
		// lands in the same handleMessage.
		DownloadThread downloadThread =  new DownloadThread(handler, params,resultFile,
				 new DownloadTaskNetObserve(handler));
		downloadThread.start();
	}
	
	private void init(){
		// An id not found in the layout returns null, and the following setAdapter call would then
		// throw.
		this.gridviewConvincedPerson = this.initMyGridView(rootView, R.id.gridviewConvincedPerson);
		this.gridviewConvincedPerson.setAdapter(new MyGridPartyConvPerAdapter(mContext));
		
		this.gridviewTaoService = this.initMyGridView(rootView, R.id.gridviewTaoService);
		this.gridviewTaoService.setAdapter(new MyGridMaterialQueryPartyAdapter(mContext));
		
	}
	private MyGridView initMyGridView(View rootView, int myGridView){
		MyGridView mMyGridView = (MyGridView)rootView.findViewById(myGridView);
		return mMyGridView;
	}
	
	
}
