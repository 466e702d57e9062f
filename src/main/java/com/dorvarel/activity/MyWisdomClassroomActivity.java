/*
 * Shows five grid menus, each with its own adapter, and on open downloads a question bank into the
 * local database. init fills the grids, creates the handler and then starts
 * DownloadExamBanksThread. The thread fetches the question list and posts code 1 with the JSON
 * array, or -1 or -2 with a text. The handler converts each array element into a TopicBank, stores
 * the list through DBManager and toasts any error text.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.employee.element.TopicBank;
import com.exam.db.DBManager;
import com.google.gson.Gson;
import com.norvilia.home.MyGridGradesQueryAdapter;
import com.norvilia.home.MyGridInstitutionBookAdapter;
import com.norvilia.home.MyGridSimulationExaminationAdapter;
import com.norvilia.home.MyGridTechnicalRegulationAdapter;
import com.norvilia.home.MyGridTrainPaperAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;

@SuppressLint("HandlerLeak")
public class MyWisdomClassroomActivity extends BaseActivity {
	
	private Context mContext;
	private MyGridView gridviewGradesQuery,gridviewSimulationExamination,gridviewWorkInstitutionBook,gridviewTrainPaper,gridviewTechnicalRegulation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wisdom_classroom);
		mContext = this;
		
		initTitle();
		init();
	}
	
	private void initTitle() {
		TopTitle titleLayout = new TopTitle(this);
		titleLayout.setMiddleTitleText(getResources().getString(R.string.railway_wisdom_classroom))
				.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void init() {
		gridviewGradesQuery = initMyGridView(this,R.id.gridviewGradesQuery);
		gridviewGradesQuery.setAdapter(new MyGridGradesQueryAdapter(mContext));

		gridviewSimulationExamination = initMyGridView(this,R.id.gridviewSimulationExamination);
		gridviewSimulationExamination.setAdapter(new MyGridSimulationExaminationAdapter(mContext));
		
		gridviewWorkInstitutionBook = initMyGridView(this,R.id.gridviewWorkInstitutionBook);
		gridviewWorkInstitutionBook.setAdapter(new MyGridInstitutionBookAdapter(mContext));
		
		gridviewTrainPaper = initMyGridView(this,R.id.gridviewTrainPaper);
		gridviewTrainPaper.setAdapter(new MyGridTrainPaperAdapter(mContext));
	
		gridviewTechnicalRegulation = initMyGridView(this,R.id.gridviewTechnicalRegulation);
		gridviewTechnicalRegulation.setAdapter(new MyGridTechnicalRegulationAdapter(mContext));

		// Created before the thread starts, since the thread keeps this handler from its
		// constructor and posts every result to it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Any open dialog is cancelled on each message, whatever its code.
				if(mpDialog!=null){
					mpDialog.cancel();
					mpDialog = null;
				}
				
				if (msg.what == 1) {
					
					ArrayList<TopicBank> topicBankList = new ArrayList<TopicBank>();

					try {
						JSONArray jsonReturnArray = (JSONArray) msg.obj;
						// Each element is parsed in its own try, so a bad element is skipped and
						// the rest are still stored; if the cast or the database step throws, the
						// outer catch drops the whole batch without a message.
						for (int k = 0; k < jsonReturnArray.length(); k++) {
							try {
								TopicBank tb = new Gson().fromJson(jsonReturnArray.get(k).toString(), TopicBank.class);
								topicBankList.add(tb);
							} catch (Exception e) {
							}
						}
						// The database is opened and closed for each reply, and the list is
						// inserted even when every element failed to parse.
						DBManager db = new DBManager(mContext);
						db.insertTopicBanks(topicBankList);
						db.closeDB();
					} catch (Exception e) {
					}
				} else if (msg.what == -2 || msg.what == -1) {
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				}

			}
		};
		new DownloadExamBanksThread(handler).start();
	}
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	Handler handler;
	
	class DownloadExamBanksThread extends Thread {

		public Handler uihandler;

		public DownloadExamBanksThread(Handler handle) {
			super();
			uihandler = handle;
		}

		@Override
		public void run() {
			super.run();
			try {
				NetConnectService service = new NetConnectService();
				SystemConstant.DownloadExamBanks = SystemConstant.serverPath+"/mobile/makeTopics.do";
				String downloadURLString = SystemConstant.DownloadExamBanks;
				service.connect(downloadURLString);
				// Status 200 with a non-empty array sends code 1; status 200 with a null or empty
				// array sends -2 with a no-question-bank text; any other status sends -1 with the
				// service's own text.
				int statusCode = service.parse();
				switch (statusCode) {
				case 200: {
					JSONArray getJSONArray = service.getJSONArray();
					if (getJSONArray != null && getJSONArray.length() > 0) {
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = getJSONArray;
						uihandler.sendMessage(sendmsg);
					}
					else{
						Message sendmsg = Message.obtain();
						sendmsg.what = -2;
						sendmsg.obj = "没有试题库";
						uihandler.sendMessage(sendmsg);
					}
				}
				break;

				default:
					String failString = service.getStringBuilder();
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = failString;
					uihandler.sendMessage(sendmsg);
					break;
				}
			} catch (Exception e) {
				// Any exception from connect, parse or reading the array lands here as code -2
				// with a fixed connection message, so a failed request still reaches the handler
				// as a toast.
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "无法连接服务器，请检查网络是否连通！";
				uihandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	private ProgressDialog mpDialog;

}
