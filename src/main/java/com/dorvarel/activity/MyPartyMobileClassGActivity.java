/*
 * Builds the party class and training menu of seven grids, each bound to its own adapter, and
 * prepares a handler for question-bank downloads. When that handler gets a JSON array under code
 * 1, it turns each element into a TopicBank with Gson and stores the batch through DBManager.
 * Codes -1 and -2 show their text as a toast. Before any message is handled, the handler closes a
 * progress dialog if one is showing.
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
import com.norvilia.home.MyGridPartyClassAdapter;
import com.norvilia.home.MyGridSimulationExaminationAdapter;
import com.norvilia.home.MyGridTechnicalRegulationAdapter;
import com.norvilia.home.MyGridTrainPaperAdapter;
import com.norvilia.home.MyGridTrainQueryAdapter;
import com.norvilia.home.MyGridView;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;

import java.util.ArrayList;

import org.json.JSONArray;

@SuppressLint("HandlerLeak")
public class MyPartyMobileClassGActivity extends BaseActivity {
	private Context mContext;
	private MyGridView gridviewConvinPerson;// 党课
	private MyGridView gridviewGradesQuery;// 成绩查询
	private MyGridView gridviewSimulationExamination;// 模拟考试
	private MyGridView gridviewTrainPaper;// 培训练习册
	private MyGridView gridviewTrainQuery;// 培训查询
	private MyGridView gridviewWorkInstitutionBook;// 工作规章
	private MyGridView gridviewTechnicalRegulation;// 技术规章

	/**
	 * Checked and cleared at the start of every handled message, so a showing dialog is closed
	 * whatever the outcome.
	 */
	private ProgressDialog mpDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initTitle and init, which look up views in activity_mobile_class.
		setContentView(R.layout.activity_mobile_class);
		mContext = this;
		initTitle();
		init();
	}

	/*
	 * 初始化顶部标题栏
	 */
	private void initTitle() {
		new TopTitle(this)
				.setMiddleTitleText(
						getResources().getString(R.string.party_mobile_class))
				.setLeftImageRes(R.drawable.back)
				.setLeftTextOrImageListener(backOnClickListener);
	}

	/**
	 * 返回按钮监听
	 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	// 初始化GridView数据
	private void init() {
		gridviewConvinPerson = initMyGridView(this,
				R.id.gridviewConvinPerson);
		gridviewConvinPerson
				.setAdapter(new MyGridPartyClassAdapter(mContext));

		gridviewGradesQuery = initMyGridView(this,
				R.id.gridviewGradesQuery);
		gridviewGradesQuery
				.setAdapter(new MyGridGradesQueryAdapter(mContext));

		gridviewTrainQuery = initMyGridView(this,
				R.id.gridviewTrainQuery);
		gridviewTrainQuery.setAdapter(new MyGridTrainQueryAdapter(mContext));

		gridviewSimulationExamination = initMyGridView(this,
				R.id.gridviewSimulationExamination);
		gridviewSimulationExamination
				.setAdapter(new MyGridSimulationExaminationAdapter(mContext));

		gridviewWorkInstitutionBook = initMyGridView(this,
				R.id.gridviewWorkInstitutionBook);
		gridviewWorkInstitutionBook
				.setAdapter(new MyGridInstitutionBookAdapter(mContext));

		gridviewTrainPaper = initMyGridView(this,
				R.id.gridviewTrainPaper);
		gridviewTrainPaper.setAdapter(new MyGridTrainPaperAdapter(mContext));

		gridviewTechnicalRegulation = initMyGridView(this,
				R.id.gridviewTechnicalRegulation);
		gridviewTechnicalRegulation
				.setAdapter(new MyGridTechnicalRegulationAdapter(mContext));

		// The handler is created last in init, so nothing can reach it until the grids are set up.
		// It is package-visible so other code can use it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Cancels the dialog and sets the field to null, so a later message does not
				// cancel it twice.
				if (mpDialog != null) {
					mpDialog.cancel();
					mpDialog = null;
				}

				// Code 1 requires obj to be a JSONArray. Each element is parsed on its own, and
				// one that fails is skipped. For example, with three elements where the second is
				// malformed, two TopicBank rows are inserted. A failed cast or a database error is
				// caught by the outer catch, and nothing is reported.
				if (msg.what == 1) {
					ArrayList<TopicBank> topicBankList = new ArrayList<TopicBank>();
					try {
						JSONArray jsonReturnArray = (JSONArray) msg.obj;
						for (int k = 0; k < jsonReturnArray.length(); k++) {
							TopicBank tb;
							try {
								tb = new Gson().fromJson(jsonReturnArray.get(k)
										.toString(), TopicBank.class);
								topicBankList.add(tb);
							} catch (Exception e) {

							}
						}

						// A new DBManager is opened for each batch and closed right after the
						// insert.
						DBManager db = new DBManager(mContext);
						db.insertTopicBanks(topicBankList);
						db.closeDB();
					} catch (Exception e) {

					}
				} else if (msg.what == -2
						|| msg.what == -1) {
					// For -1 and -2, obj must be a String, because it is cast directly and shown
					// as the toast text.
					String messageString = (String) msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	}

	Handler handler;

}
