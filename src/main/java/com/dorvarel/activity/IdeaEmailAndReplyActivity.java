/*
 * A screen that shows one stored feedback entry and its reply. It fills the same kind of form
 * fields from a QueryPetitionMessage, which Gson decodes from the JSON string passed in the
 * "queryPetitionMessage" intent extra. The screen sends no data; the title bar's back control
 * closes it.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.employee.element.QueryPetitionMessage;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;

@SuppressLint("CutPasteId")
public class IdeaEmailAndReplyActivity extends BaseActivity {


	private LinearLayout mLl_report_content;
	private TextView mTv_name;
	private EditText mEt_name;
	private EditText mEt_report_unit;
	private TextView mTv_phone;
	private EditText mEt_phone;
	private TextView mTv_problem;
	private EditText mEt_problem;
	private TextView mTv_problem_content;
	private EditText mEt_problem_content;
	private EditText et_problem_reply;
	private TextView mMTv_report_unit;

	private String module;
	private Context mContext;
	private Handler handler;
	private QueryPetitionMessage queryPetitionMessage;


	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_item_idea_email);
		mContext = this;
		module = getIntent().getStringExtra("moduleName");
		Gson gson = new Gson();
		// Gson returns null for a null string, so a missing extra leaves this field null and
		// bindViews fails on its first getter call; it must be set before bindViews runs.
		queryPetitionMessage = gson.fromJson(getIntent().getStringExtra("queryPetitionMessage"), QueryPetitionMessage.class);
		initTitle();
		bindViews();
	}

	private void bindViews() {

		mLl_report_content = (LinearLayout) findViewById(R.id.ll_report_content);

		mTv_name = (TextView) findViewById(R.id.tv_name);
		mEt_name = (EditText) findViewById(R.id.et_name);
		// Each EditText is filled from the matching getter of the decoded message, including the
		// reply text in et_problem_reply.
		mEt_name.setText(queryPetitionMessage.getXM());

		mMTv_report_unit = (TextView) findViewById(R.id.mTv_report_unit);
		mEt_report_unit = (EditText) findViewById(R.id.et_report_unit);
		mEt_report_unit.setText(queryPetitionMessage.getDWMC());

		mTv_phone = (TextView) findViewById(R.id.tv_phone);
		mEt_phone = (EditText) findViewById(R.id.et_phone);
		mEt_phone.setText(queryPetitionMessage.getLXFS());

		mTv_problem = (TextView) findViewById(R.id.tv_problem);
		mEt_problem = (EditText) findViewById(R.id.et_problem);
		mEt_problem.setText(queryPetitionMessage.getTITLE());

		mTv_problem_content = (TextView) findViewById(R.id.tv_problem_content);
		mEt_problem_content = (EditText) findViewById(R.id.et_problem_content);
		mEt_problem_content.setText(queryPetitionMessage.getJTNR());

		et_problem_reply = (EditText) findViewById(R.id.et_problem_reply);
		et_problem_reply.setText(queryPetitionMessage.getBMYJ());

	}

	private void initTitle() {
		TopTitle topTitle = new TopTitle(this);
		// The title is a fixed text, so the moduleName extra read in onCreate does not affect it.
		topTitle.setMiddleTitleText("书记信箱详情").setLeftImageRes(R.drawable.back).setLeftTextOrImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private CustomProgressDialog progressDialog = null;

	/**
	 * Like the form screen, the dialog is built on first use and reused until stopProgressDialog
	 * dismisses it and clears the reference.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("提交中...");
		}

		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
