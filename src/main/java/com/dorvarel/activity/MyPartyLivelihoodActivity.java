/*
 * Builds the care-and-livelihood menu screen: fourteen grids, each bound to its own adapter, under
 * a title bar whose left button closes the screen and whose right text opens the history screen.
 * After the layout, title and grids are set up, onCreate builds handlerCheckReply and starts a
 * background DownloadThread that sends the user's ID number to the isCheckReply endpoint. The
 * reply comes back as messages on handlerCheckReply. These show a toast for error codes and for
 * login, and a notice dialog when the server's JSON reports failure. The handler has to exist
 * before initDownload runs, because the thread and its observer both receive it.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.norvilia.home.MyGridCultureLivingAdapter;
import com.norvilia.home.MyGridEmployeeCommutingInforAdapter;
import com.norvilia.home.MyGridFactoryAffairAdapter;
import com.norvilia.home.MyGridInvestigateAdapter;
import com.norvilia.home.MyGridLivelihoodAdapter;
import com.norvilia.home.MyGridMaterialQueryPartyAdapter;
import com.norvilia.home.MyGridOtherAdviceAdapter;
import com.norvilia.home.MyGridPartyConvPerAdapter;
import com.norvilia.home.MyGridPartyHelpPerAdapter;
import com.norvilia.home.MyGridRailwayHospitalAdapter;
import com.norvilia.home.MyGridRailwayMedicineAdapter;
import com.norvilia.home.MyGridSocialSecuPolicyAdapter;
import com.norvilia.home.MyGridTickAdapter;
import com.norvilia.home.MyGridView;
import com.norvilia.home.MyGridWorkProtectAdapter;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 关爱民生/起诉求页面
 * 
 */
@SuppressLint("HandlerLeak")
public class MyPartyLivelihoodActivity extends BaseActivity {
	/**
	 * Set to this activity in onCreate before init, so every adapter, toast and intent below gets
	 * a valid context.
	 */
	private Context mContext;
	/**
	 * Created with the no-argument constructor inside onCreate, so it binds to the main looper and
	 * its handleMessage runs on the UI thread even though the download thread sends to it.
	 */
	private Handler handlerCheckReply;// 是否能详细查看是否回电
	private MyGridView gridviewLivelihood;
	private MyGridView gridviewSociSecuPolicy;
	private MyGridView gridviewHelpPerson;// 关爱帮扶人员信息登记
	private MyGridView gridviewEmployeeTicket;
	private MyGridView gridviewRailwayHospital;// 济铁医院实时信息公布
	private MyGridView gridviewRailwayMedicine;
	private MyGridView gridviewConvincedPerson;// 劝导人员登记
	private MyGridView gridviewFactoryAffair;// 厂务公开建议
	private MyGridView gridviewEmployeeCommuting;
	private MyGridView gridviewWorkProtect;
	private MyGridView gridviewTaoService;
	private MyGridView gridviewCultrueLiving;
	private MyGridView gridviewInvestigate;
	private MyGridView gridviewOtherAdvice;

	/**
	 * Static, so the list is shared by every instance of this screen and outlives any single
	 * activity instance.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>(); // 用来保存正在下载的文件
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;
	/**
	 * Built once per instance from the external storage root plus "/InformationSystem/download".
	 */
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/InformationSystem/download");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitle and init, because both look up views by id in
		// this layout.
		setContentView(R.layout.activity_my_party_livelihood);
		mContext = this;
		initTitle();
		init();

		// Message codes handled: -1 to -4 and 1 toast, 19 may open a dialog, and any other code is
		// ignored.
		this.handlerCheckReply = new Handler() {
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// For these error codes obj must be a String, because it is cast directly and
				// shown as the toast text.
				if (msg.what == -1
						|| msg.what == -2
						|| msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Code 19 carries the raw server reply. A null or empty reply is ignored.
				// Otherwise it is parsed as JSON, and only a "success" value of exactly "false"
				// opens the dialog with "message". For example {"success":"false","message":"M"}
				// shows M, while {"success":"true"} shows nothing. Malformed JSON or a missing key
				// throws JSONException, which is swallowed, so nothing is shown.
				if (msg.what == 19) {
					Object userData = msg.obj;
					if (userData != null && !"".equals(userData.toString())) {
						try {
							JSONObject jsonObject = new JSONObject(userData
									.toString());
							if (jsonObject.getString("success")
									.equals("false")) {
								showNoticeDialog(jsonObject.getString("message"));
							}
						} catch (JSONException e) {
						}
					}
					return;
				}

			}
		};

		List<NameValuePair> nameValuePairList1 = new ArrayList<NameValuePair>();
		// The sfzh value is EM_IDCARD, falling back to personCard only when EM_IDCARD is null; an
		// empty EM_IDCARD is still sent.
		nameValuePairList1
				.add(new BasicNameValuePair("sfzh", SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD));
		// Rebuilds the shared static URL from serverPath on every onCreate, so a changed
		// serverPath takes effect the next time this screen opens.
		SystemConstant.QueryIsCheckReply = SystemConstant.serverPath
				+ "/mobile/isCheckReply.do";
		this.initDownload(handlerCheckReply, nameValuePairList1,
				SystemConstant.QueryIsCheckReply);
	}

	/**
	 * Each call creates and starts a new thread and returns at once. The handler is passed both
	 * directly and wrapped in DownloadTaskNetObserve, and the result arrives later as a message.
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		DownloadThread mDownloadThread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, new DownloadTaskNetObserve(
						downloadhandler));
		mDownloadThread.start();
	}

	@SuppressLint("InflateParams")
	protected void showNoticeDialog(String message) {
		// Shows a one-button dialog; the OK button only dismisses it, so the screen stays as it
		// was.
		CustomDialog.Builder builder = new CustomDialog.Builder(
				this);
		builder.setTitle("温馨提示");
		builder.setMessage(message);
		// 设置确定按钮
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/*
	 * 初始化顶部标题栏
	 */
	private void initTitle() {
		// The left image closes the screen and the right text opens the history list, both through
		// the listeners below.
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(R.string.lively_hood))
				.setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener)
				.setRightText(
						getResources().getString(R.string.query_history))
				.setRightTextOrImageListener(query_historyOnClickListener);
	}

	/**
	 * 标题栏按钮监听
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener query_historyOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Starts ShowHistoryActivity without extras, so that screen must get what it needs by
			// itself.
			Intent intent = new Intent().setClass(mContext,
					ShowHistoryActivity.class);
			startActivity(intent);
		}
	};

	// 初始化GridView数据
	private void init() {
		// Each grid is found by id through BaseActivity's initMyGridView and then bound to an
		// adapter built with mContext. Every id must exist in activity_my_party_livelihood.
		gridviewHelpPerson = initMyGridView(this,
				R.id.gridviewHelpPerson);
		gridviewHelpPerson.setAdapter(new MyGridPartyHelpPerAdapter(mContext));

		gridviewEmployeeCommuting = initMyGridView(this,
				R.id.gridviewEmployeeCommuting);
		gridviewEmployeeCommuting
				.setAdapter(new MyGridEmployeeCommutingInforAdapter(mContext));

		gridviewEmployeeTicket = initMyGridView(this,
				R.id.gridviewEmployeeTicket);
		gridviewEmployeeTicket.setAdapter(new MyGridTickAdapter(mContext));

		gridviewRailwayMedicine = initMyGridView(this,
				R.id.gridviewRailwayMedicine);
		gridviewRailwayMedicine.setAdapter(new MyGridRailwayMedicineAdapter(
				mContext));

		gridviewSociSecuPolicy = initMyGridView(this,
				R.id.gridviewSociSecuPolicy);
		gridviewSociSecuPolicy.setAdapter(new MyGridSocialSecuPolicyAdapter(
				mContext));

		gridviewRailwayHospital = initMyGridView(this,
				R.id.gridviewRailwayHospital);
		gridviewRailwayHospital.setAdapter(new MyGridRailwayHospitalAdapter(
				mContext));

		gridviewConvincedPerson = initMyGridView(this,
				R.id.gridviewConvincedPerson);
		gridviewConvincedPerson
				.setAdapter(new MyGridPartyConvPerAdapter(mContext));

		gridviewLivelihood = initMyGridView(this,
				R.id.gridviewLivelihood);
		gridviewLivelihood.setAdapter(new MyGridLivelihoodAdapter(mContext));

		gridviewFactoryAffair = initMyGridView(this,
				R.id.gridviewFactoryAffair);
		gridviewFactoryAffair.setAdapter(new MyGridFactoryAffairAdapter(
				mContext));

		gridviewWorkProtect = initMyGridView(this,
				R.id.gridviewWorkProtect);
		gridviewWorkProtect.setAdapter(new MyGridWorkProtectAdapter(mContext));
		// gridviewTaoService is bound to MyGridMaterialQueryPartyAdapter; the adapter, not the
		// field name, decides what this grid shows.
		gridviewTaoService = initMyGridView(this,
				R.id.gridviewTaoService);
		gridviewTaoService
				.setAdapter(new MyGridMaterialQueryPartyAdapter(mContext));

		gridviewCultrueLiving = initMyGridView(this,
				R.id.gridviewCultrueLiving);
		gridviewCultrueLiving.setAdapter(new MyGridCultureLivingAdapter(
				mContext));

		gridviewInvestigate = initMyGridView(this,
				R.id.gridviewInvestigate);
		gridviewInvestigate.setAdapter(new MyGridInvestigateAdapter(mContext));

		gridviewOtherAdvice = initMyGridView(this,
				R.id.gridviewOtherAdvice);
		gridviewOtherAdvice.setAdapter(new MyGridOtherAdviceAdapter(mContext));
	}
}
