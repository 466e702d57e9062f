/*
 * A personal-profile screen that fills in the signed-in person's basic details from shared static
 * state, then loads their party details from a server in three chained background requests. Each
 * request runs on a PartyDownloadThread that reports back through its own Handler created in
 * onCreateView. The first reply fills the branch and political-birthday lines and stores the
 * branch id in SystemConstant.PARTY_ORGANIZATION_ID. Only after that does it start the secretary
 * and team requests, since the secretary request reads that id. One progress dialog is shared by
 * all requests and is dismissed by whichever reply arrives first.
 */
package com.dorvarel.fragment;

import AsyncTask.PartyDownloadTaskNetObserve;
import AsyncTask.PartyDownloadThread;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.employee.element.Chairman;
import com.employee.element.DangPerson;
import com.employee.element.Department;
import com.google.gson.Gson;
import com.norvilia.home.MyGridHealthyAdapter;
import com.norvilia.home.MyGridHealthyExamAdapter;
import com.norvilia.home.MyGridMentalHealthyAdapter;
import com.norvilia.home.MyGridPersonalInteAdapter;
import com.norvilia.home.MyGridPersonalRecordAdapter;
import com.norvilia.home.MyGridPersonalWorkPlusAdapter;
import com.norvilia.home.MyGridSecurityAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.element.PartyCooperationTeamEntity;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.manager.MyActivityManager;
import com.dorvarel.widgets.CustomProgressDialog;
import com.talroza.myloginproject.MainActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalPartyFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Kept across onCreateView calls so the layout is inflated once and reused when the fragment's
	 * view is rebuilt.
	 */
	private View rootView;

	private Context context;
	TextView personal_company,personal_name,personal_job,personal_party_birthday,personal_party_department,personal_party_secretary;

	private MyGridView gridviewPersonalRecord,gridviewHealthy,gridviewSafety,gridviewHealthyExam,gridviewPersonalMental,gridviewPersonalInte, gridviewPersonalWorkPlus;

	Button btn_exitlogin;
	TextView text_org_name;


	/**
	 * Replaced only when a team reply carries a non-empty array; an empty or failed reply leaves
	 * the previous contents, which are then rendered again.
	 */
	ArrayList<PartyCooperationTeamEntity> entityList = new ArrayList<PartyCooperationTeamEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_personal_party, container, false);
		} else {
			// A reused view may still be attached to its old container, and adding a view that
			// already has a parent throws IllegalStateException, so it is detached before being
			// returned.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		context = getActivity();

		// A Handler built with no Looper binds to the calling thread, here the UI thread, so
		// handleMessage can touch views even though the download threads post from the background.
		threeTeamsHandler =new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				stopProgressDialog();
				// Codes -6 to -1 and 0 carry a ready-made text in msg.obj that is shown as a
				// toast; codes 19 and -19 carry the JSON reply text. Other codes only dismiss the
				// dialog.
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4 || msg.what == -5 || msg.what == -6 || msg.what == 0) {
					String message=(String)msg.obj;
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 19 || msg.what == -19) {
					// 使用后台返回的json数据
					JSONObject json;
					try {
						json = new JSONObject(msg.obj.toString());
						if (json.getBoolean("success")) {
							Object tjc = json.get("msg");
							JSONArray array = new JSONArray(tjc.toString());
							// Each array element is parsed separately with Gson into a team
							// entity; a bad element ends the loop through the outer catch, leaving
							// the list partly filled.
							if (array != null && array.length() > 0) {
								entityList= new ArrayList<PartyCooperationTeamEntity>();
								for (int i = 0; i < array.length(); i++) {
									PartyCooperationTeamEntity pk = new Gson().fromJson(array.get(i).toString(), PartyCooperationTeamEntity.class);
									entityList.add(pk);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}



					try {
						// Names are joined with the enumeration comma, with no separator after the
						// last one; three teams A, B and C give "A、B、C".
						if(entityList != null && entityList.size()>0){
							String teamsString = "";
							for (int i = 0; i < entityList.size(); i++) {

								if(i != entityList.size()-1){
									teamsString += entityList.get(i).getTeamNameStr()+"、";
								}else{
									teamsString += entityList.get(i).getTeamNameStr();
								}
							}
							SpannableString styledText = new SpannableString("我的队伍（三支队伍）："+teamsString);

							// The label before the names is 11 characters long, so colouring from
							// index 11 to the end tints only the team names.
							styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color)), 11, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							text_my_ps_info_teams.setVisibility(View.VISIBLE);
							text_my_ps_info_teams.setText(styledText);
						}else{
							text_my_ps_info_teams.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};

		chairmanHandler = new Handler() {
			public void handleMessage(Message msg) {

				stopProgressDialog();
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4 || msg.what == -5 || msg.what == -6 || msg.what == 0) {
					String object=(String)msg.obj;
					Toast.makeText(context, object, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 19 || msg.what == -19) {
					// 使用后台返回的json数据
					JSONObject json;
					try {
						json = new JSONObject(msg.obj.toString());
						if (json.getBoolean("success")) {
							// Unlike the team reply, a secretary entry that fails to parse is
							// skipped on its own, and the rest are still collected.
							JSONArray array = new JSONArray(json.getString("msg"));

							String chairManString = "";
							for (int i = 0; i < array.length(); i++) {
								try {
									Chairman person=new Gson().fromJson(array.get(i).toString(), Chairman.class);
									chairManString += person.getXm()+"、";
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Every name is appended with a trailing comma, so the last character
							// is dropped; "X、Y、" becomes "X、Y". When no name was collected, the
							// label is shown with nothing after it.
							if(!chairManString.equals("") && chairManString.length()>0){
								chairManString = chairManString.substring(0, chairManString.length()-1);
							}

							SpannableString styledText=new SpannableString("支部书记："+chairManString);
							// The label is 5 characters, so index 5 starts the coloured names.
							styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color)), 5, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							personal_party_secretary.setVisibility(View.VISIBLE);
							personal_party_secretary.setText(styledText);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};

		// Handles the first request; its "msg" field is itself a JSON object text holding a
		// "dangDepartment" and a "person" entry, parsed in separate try blocks so one failing does
		// not hide the other.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				stopProgressDialog();
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4 || msg.what == -5 || msg.what == -6 || msg.what == 0) {
					String message=(String)msg.obj;
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19 || msg.what == -19) {
					// 使用后台返回的json数据
					JSONObject json;
					try {
						json = new JSONObject(msg.obj.toString());
						if (json.getBoolean("success")) {
							JSONObject js = new JSONObject(json.getString("msg"));

							try {
								personal_party_department.setVisibility(View.VISIBLE);
								Department party = new Gson().fromJson(
										js.getString("dangDepartment"), Department.class);
								String departmentString = "所在党支部：" + party.getText();
								SpannableString styledText = new SpannableString(departmentString);
								// Index 6 is the length of the branch label, so only the branch
								// name is coloured.
								styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color)), 6, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								personal_party_department.setText(styledText);

								// Must be set before getPartyChairman below, which sends this id;
								// if the department fails to parse, the id keeps whatever value it
								// held before.
								SystemConstant.PARTY_ORGANIZATION_ID = party.id;
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								String birthday = "";
								DangPerson person = new Gson()
										.fromJson(js.getString("person"), DangPerson.class);
								// The raw date text is shown first; if it then parses as yyyyMMdd
								// it is replaced, for example "20010701" becomes "2001年07月01日". A
								// parse failure leaves the raw text on screen.
								if (person.getJrzgzzrq() != null) {
									birthday = person.getJrzgzzrq();
									personal_party_birthday.setVisibility(View.VISIBLE);
									SpannableString styledText = new SpannableString("政治生日："+person.getJrzgzzrq());
									styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color)), 5, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									personal_party_birthday.setText(styledText);
									try {
										SimpleDateFormat fmtDateTime = new SimpleDateFormat("yyyyMMdd");
										Date dateBirthday = fmtDateTime.parse(birthday);

										SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy年MM月dd日");

										SpannableString styledText1 = new SpannableString("政治生日："+fmtDate.format(dateBirthday));
										styledText1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color)), 5, styledText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										personal_party_birthday.setText(styledText1);
									}catch(Exception e) {
										e.printStackTrace();
									}
								}


							} catch (Exception e) {
								e.printStackTrace();
							}
							// Both follow-up requests start only after a successful first reply,
							// and each reopens the shared progress dialog.
							getPartyChairman();
							getThreeTeams();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		};
		// init must run before setData, because setData writes to the text views that init looks
		// up.
		initTitle();
		init();
		setData();
		return rootView;
	}

	private void setData() {
		// Each line prefers one SystemConstant.person field and falls back to another when the
		// first is null; the job line falls back to an empty string when both are null.
		personal_company.setText("部门:  "+(SystemConstant.person.BMNAME == null ? SystemConstant.person.departName: SystemConstant.person.BMNAME));
		personal_name.setText("姓名:  "+(SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		personal_job.setText("职务:  "+(SystemConstant.person.POSITION_NAME == null ? (SystemConstant.person.job == null ? "" : SystemConstant.person.job) :SystemConstant.person.POSITION_NAME));

		getData();
	}
	//得到一些数据
	private void getData() {
		// The server looks the person up by ID card number; the reply goes to handler.
		List<NameValuePair> par = new ArrayList<NameValuePair>();
		par.add(new BasicNameValuePair("idCard", SystemConstant.person.EM_IDCARD));
		PartyDownloadThread thread = new PartyDownloadThread(handler, par,
				SystemConstant.PartyMessage, new PartyDownloadTaskNetObserve(handler));
		thread.start();
		startProgressDialog();
	}

	private void getPartyChairman() {
		List<NameValuePair> getDangPersonJobByJobNameParam = new ArrayList<NameValuePair>();
		// Sends the branch id stored by the first reply together with the job name for branch
		// secretary.
		getDangPersonJobByJobNameParam.add(new BasicNameValuePair("id", SystemConstant.PARTY_ORGANIZATION_ID));
		getDangPersonJobByJobNameParam.add(new BasicNameValuePair("text", "支部书记"));
		PartyDownloadThread thread = new PartyDownloadThread(chairmanHandler, getDangPersonJobByJobNameParam,
				SystemConstant.GetDangPersonJobByJobName, new PartyDownloadTaskNetObserve(chairmanHandler));
		thread.start();
		startProgressDialog();
	}

	private void getThreeTeams() {
		// The team request carries no parameters, so the server must identify the person some
		// other way.
		List<NameValuePair> getDangPersonJobByJobNameParam = new ArrayList<NameValuePair>();
		PartyDownloadThread thread = new PartyDownloadThread(threeTeamsHandler, getDangPersonJobByJobNameParam,
				SystemConstant.MyCooperationTeam, new PartyDownloadTaskNetObserve(threeTeamsHandler));
		thread.start();
		startProgressDialog();
	}
	TextView text_my_ps_info_teams;

	/**
	 * Each request has its own handler so every reply type is parsed by the code that knows its
	 * shape.
	 */
	private Handler threeTeamsHandler;
	private Handler chairmanHandler;
	private Handler handler;
	private CustomProgressDialog progressDialog = null;


	private void initTitle() {
		TopTitle topTitle = new TopTitle(rootView);
		topTitle.setMiddleTitleText(getResources().getString(R.string.personal));
	}
	RelativeLayout rl_versionupdate,rl_aboutus,rl_clearthecache;
	RelativeLayout rl_announcement;

	RelativeLayout rl_feedback;

	private void init() {
		personal_company = initTextView(rootView, R.id.personal_company);
		personal_name = initTextView(rootView, R.id.personal_name);
		personal_job = initTextView(rootView, R.id.personal_job);
		personal_party_birthday = initTextView(rootView, R.id.personal_party_birthday);
		personal_party_department = initTextView(rootView, R.id.personal_party_department);
		personal_party_secretary = initTextView(rootView, R.id.personal_party_secretary);
		text_my_ps_info_teams = initTextView(rootView, R.id.text_my_ps_info_teams);
		text_org_name = initTextView(rootView, R.id.text_org_name);
		// The organisation-identity line is shown only for a non-null, non-empty job flag string
		// and is hidden otherwise.
		if(SystemConstant.personParty.getJobFlagStr() != null
				&& !SystemConstant.personParty.getJobFlagStr().equals("")){
			text_org_name.setVisibility(View.VISIBLE);
			text_org_name.setText("组织身份："+SystemConstant.personParty.getJobFlagStr());
		}else{
			text_org_name.setVisibility(View.GONE);
		}

		btn_exitlogin = this.initButton(rootView, R.id.btn_exitlogin);
		btn_exitlogin.setOnClickListener(this);
		// 绑定控件
		gridviewPersonalRecord = this.initMyGridView(rootView, R.id.gridviewPersonalRecord);
		gridviewPersonalRecord.setAdapter(new MyGridPersonalRecordAdapter(getActivity()));

		gridviewHealthy = this.initMyGridView(rootView, R.id.gridviewHealthy);
		gridviewHealthy.setAdapter(new MyGridHealthyAdapter(getActivity()));

		gridviewSafety = this.initMyGridView(rootView, R.id.gridviewSafety);
		gridviewSafety.setAdapter(new MyGridSecurityAdapter(getActivity()));

		gridviewHealthyExam = this.initMyGridView(rootView, R.id.gridviewHealthyExam);
		gridviewHealthyExam.setAdapter(new MyGridHealthyExamAdapter(getActivity()));

		gridviewPersonalMental = this.initMyGridView(rootView, R.id.gridviewPersonalMental);
		gridviewPersonalMental.setAdapter(new MyGridMentalHealthyAdapter(getActivity()));

		gridviewPersonalInte = this.initMyGridView(rootView, R.id.gridviewPersonalInte);
		gridviewPersonalInte.setAdapter(new MyGridPersonalInteAdapter(getActivity()));

		gridviewPersonalWorkPlus = this.initMyGridView(rootView, R.id.gridviewPersonalWorkPlus);
		gridviewPersonalWorkPlus.setAdapter(new MyGridPersonalWorkPlusAdapter(getActivity()));
	}

	@Override
	public void onClick(View v) {
		// Only the logout button is registered with this listener, so every other id is ignored.
		switch (v.getId()) {

		case R.id.btn_exitlogin:
			isExitlogin();
			break;

		}

	}
	/**
	 * Creates the dialog lazily; when several requests start back to back, later calls just show
	 * the existing one again.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();
	}
	/**
	 * Setting the field to null after dismissing makes later stops do nothing and lets the next
	 * start create a fresh dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog=null;
		}
	}


	/**
	 * Asks for confirmation before logging out; choosing no only closes the dialog.
	 */
	private void isExitlogin() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("是否退出登录?");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MyActivityManager activityManager = MyActivityManager.getInstance();
						// The login screen is started before the activities are finished, so the
						// app still has a screen to show once the others close.
						Intent intent =new Intent(getActivity(),MainActivity.class);
						startActivity(intent);
						// Finishes every activity the manager tracks, then the host activity
						// itself.
						activityManager.finishAllActivity();
						getActivity().finish();
					}
				});
		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}


	/**
	 * 删除某个目录下的直接子文件，并确保下载目录存在
	 *
	 * @param file 要清空的目录
	 * @throws IOException 目录不存在时
	 */
	public void cutAll(File file) throws IOException {
		// A missing directory is reported as an IOException carrying only its name, not its full
		// path.
		if (!file.exists()) {
			throw new IOException("指定目录不存在:" + file.getName());
		}
		// The download directory under external storage is created whether or not anything is
		// deleted afterwards.
		File bakFile=new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/InformationSystem/download");
		if (!bakFile.exists()) {
			bakFile.mkdirs();
		}
		// 删除子文件
		File[] subs = file.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read, so nothing is
		// deleted.
		if (subs == null) {
			return;
		}
		// Only direct children are removed; File.delete fails on a non-empty subdirectory and
		// reports that by returning false, not by throwing, so such entries are simply left in
		// place.
		for (int i = 0; i <= subs.length - 1; i++) {
			try {
				// 删除当前文件
				subs[i].delete();
			} catch (Exception ex) {
			}

		}

	}

}
