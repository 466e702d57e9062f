/*
 * Shows the personal page: it inflates one cached layout, fills a title bar, sets three profile
 * text lines from the shared SystemConstant.person record, and fills four grids, each with its own
 * adapter. onCreateView runs initTitle, init and setData in that order on every call, because
 * setData writes into the text views that init looks up. The exit button opens a confirm dialog;
 * its positive choice starts MainActivity, then finishes the activities the manager tracks and the
 * host activity. cutAll is a separate helper that deletes the entries of a folder.
 */
package com.dorvarel.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dyr.custom.CustomDialog;
import com.norvilia.home.MyGridHealthyAdapter;
import com.norvilia.home.MyGridPersonalInteAdapter;
import com.norvilia.home.MyGridPersonalRecordAdapter;
import com.norvilia.home.MyGridSecurityAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.manager.MyActivityManager;
import com.talroza.myloginproject.MainActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.io.IOException;

public class PersonalFragment extends BaseFragment implements View.OnClickListener{
	private View rootView;
	private MyGridView gridviewPersonalRecord;
	private MyGridView gridviewSafety;
	private MyGridView gridviewPersonalInte;
	private MyGridView gridviewHealthy;
	TextView personal_company;
	TextView personal_job;
	TextView personal_name;
	Button btn_exitlogin;
	RelativeLayout rl_clearthecache,rl_versionupdate,rl_feedback,rl_aboutus,rl_announcement;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls. When it is reused, it is first detached from its
		// old parent, because a view that still has a parent cannot be added to the new container.
		if (rootView == null) {
			rootView=inflater.inflate(R.layout.fragment_personal,container,false);
		} else {
			ViewGroup p = (ViewGroup) rootView.getParent();
			if (p != null) {
				p.removeView(rootView);
			}
		}
		// These run on every call, even on a reused view, so the title, listeners and adapters are
		// rebound each time.
		initTitle();
		init();	
		setData();
		return rootView;
	}

	private void setData() {
		// Each line prefers the first field and falls back to the second when the first is null.
		// If both department fields or both name fields are null, string concatenation shows the
		// text "null". Job has a third step: POSITION_NAME, else job, else an empty string.
		personal_company.setText("部门:  " +( SystemConstant.person.BMNAME == null ? SystemConstant.person.departName 
				: SystemConstant.person.BMNAME ) );
		personal_name.setText("姓名:  " + ( SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName 
				: SystemConstant.person.EM_NAME ));
		personal_job.setText("职务:  " + ( SystemConstant.person.POSITION_NAME == null ?   ( SystemConstant.person.job == null ? "" 
				: SystemConstant.person.job ) 
				: SystemConstant.person.POSITION_NAME ));
	}

	private void initTitle() {
		new TopTitle(rootView)
		.setMiddleTitleText(getResources().getString(R.string.personal))
		.setMiddleTitleBgRes(R.color.blueMain);
	}
	
	private void init() {
		personal_company = initTextView(rootView, R.id.personal_company);
		personal_name = initTextView(rootView, R.id.personal_name);
		personal_job = initTextView(rootView, R.id.personal_job);
		btn_exitlogin = initButton(rootView, R.id.btn_exitlogin);
		// The fragment itself handles this click, and onClick routes it by view id.
		btn_exitlogin.setOnClickListener(this);
		
		//我的记录
		gridviewPersonalRecord=initMyGridView(rootView,R.id.gridviewPersonalRecord);
		// Each grid gets a new adapter built from the host activity, so the adapters are replaced
		// whenever onCreateView runs again.
		gridviewPersonalRecord.setAdapter(new MyGridPersonalRecordAdapter(getActivity()));
		
		//健康生活
		gridviewHealthy=initMyGridView(rootView,R.id.gridviewHealthy);
		gridviewHealthy.setAdapter(new MyGridHealthyAdapter(getActivity()));
		
		//安全设置
		gridviewSafety=initMyGridView(rootView,R.id.gridviewSafety);
		gridviewSafety.setAdapter(new MyGridSecurityAdapter(getActivity()));
		
		//其他
		gridviewPersonalInte=initMyGridView(rootView,R.id.gridviewPersonalInte);
		gridviewPersonalInte.setAdapter(new MyGridPersonalInteAdapter(getActivity()));
		

	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_exitlogin:
		   isExitlogin();
			break;
		}
		
	}
	
	
	//询问是否退出登录
	private void isExitlogin(){
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("是否退出登录?");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						
				// The login screen is started first, and only then are the tracked activities and
				// the host activity finished.
				MyActivityManager myActivityManager=MyActivityManager.getInstance();
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
				myActivityManager.finishAllActivity();
				getActivity().finish();
					}
				});

		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	
	/**
	 * Throws IOException when the folder is missing. Otherwise it makes sure a download folder
	 * exists under external storage, then deletes each direct entry of the given folder. listFiles
	 * returns null when the path is not a readable directory, which ends the method early. A
	 * delete that fails, such as on a non-empty subfolder, is ignored.
	 */
	public void cutAll(File file) throws IOException {  
        if (!file.exists()) {  
            throw new IOException("指定目录不存在:" + file.getName());  
        }
        File f1 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()  + "/"
				+ "InformationSystem"
				+ "/" + "download");
        if (!f1.exists()) {  
            f1.mkdirs();  
		}
        File[] files = file.listFiles();// 返回目录下的所有文件和文件夹  
        if (files == null) {
            return;
        }
        for (int i = 0; i <= files.length - 1; i++) {  
            try {
            	files[i].delete();
            } catch (Exception e) {
            }
        }
    }   
}
