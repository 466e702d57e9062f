package com.veldadex.zgjc.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.ProblemBase;
import com.veldadex.zgjc.Element.RiskConsequence;
import com.veldadex.zgjc.Element.WorkUnit;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
	//控件
	private EditText et_problem_point, et_risk_result, et_risk_type, et_problem_type, et_problem_subitem,
			et_problem_class, et_work_procedure, et_key_point, et_workable_depart,
			et_problem_dis, et_rectify_request, et_problem_attachment,
			et_train_belongs_problem, et_other_class;
	//检查起止时间
	private EditText et_check_start_time, et_check_end_time;

	CheckInfo checkInfo;//上传的检查对象
	JSONArray jsonArrayTrainBelongProblem;//车间归属问题,多选框需要的参数
	JSONArray jsonArrayRiskType;//风险类型
	JSONArray jsonArrayRiskConsequence;//风险后果
	private RiskConsequence riskConsequenceProblemLevel;//隐患等级
	private RiskConsequence riskConsequenceFromProblemClass;//隐患类别(问题类别 --》 风险后果)
	JSONArray jsonArrayOtherClass;//其它类别，多选框参数

	SimpleDateFormat sdf;//时间格式化

	private ProblemBase selectProblemBase; //能点击的问题库对象（二级条目）
	private ProblemBase problemBase; //往上层查找到的问题库对象（一级条目）
	//车间
	private WorkUnit workableUnit;

	private Handler handler;
	private String problemAttachPath;
	private Context mContext;

	/**
	 * Asks the user to confirm before uploading checkInfo as a submit (mode 1). The wording of the
	 * prompt depends on how long the check lasted.
	 */
	public void submitNotice() {
		// If either time field fails to parse, the catch below ends the method silently. No dialog
		// is shown and nothing is sent.
		try {
			Date dateStart = sdf.parse(et_check_start_time.getText().toString());
			Date dateEnd = sdf.parse(et_check_end_time.getText().toString());
			// The limit is 30 * 60 * 1000 = 1,800,000 ms. An end time earlier than the start gives
			// a negative span, so it also lands here. A span of exactly 30 minutes goes on to the
			// later checks.
			if (dateEnd.getTime() - dateStart.getTime() < 30 * 60 * 1000) {
				// 如果检查时间少于半个小时，弹出警告
				long time = (dateEnd.getTime() - dateStart.getTime()) / (1000 * 60 * 60);
				// Every branch sends the same checkInfo in the same mode. Only the prompt text
				// differs, and the user can still cancel.
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("温馨提示")
						.setContentText("检查时间小于30分钟，是否提交？")
						.setCancelText("取消")
						.setConfirmText("确定")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();

								// The upload runs on its own thread, and handler carries the
								// result back. The progress dialog starts only after the confirm
								// dialog has been dismissed.
								new SubmitCheckInfoThread(handler, checkInfo, 1).start();//提交
								startProgressDialog();
							}
						});
				sweetAlertDialog.show();
			} else if (dateEnd.getTime() - dateStart.getTime() > 24 * 60 * 60 * 1000) {
				// 如果检查时间大于24小时，弹出警告
				long time = (dateEnd.getTime() - dateStart.getTime()) / (1000 * 60 * 60);
				// The hour count is truncated to whole hours. For example, 90,000,000 ms /
				// 3,600,000 = 25 hours. A span of exactly 24 hours falls through to the normal
				// confirm.
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("温馨提示")
						.setContentText("检查时间长达" + time + "小时，是否提交？")
						.setCancelText("取消")
						.setConfirmText("确定")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();

								new SubmitCheckInfoThread(handler, checkInfo, 1).start();
								startProgressDialog();
							}
						});
				sweetAlertDialog.show();
			} else {
				// For a span between 30 minutes and 24 hours, the user sees a plain reminder that
				// the record cannot be changed once it is submitted.
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("温馨提示")
						.setContentText("提交后将无法修改，请仔细确认")
						.setCancelText("取消")
						.setConfirmText("确定提交")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();

								new SubmitCheckInfoThread(handler, checkInfo, 1).start();
								startProgressDialog();
							}
						});
				sweetAlertDialog.show();
			}
		} catch (Exception exc) {
		}
	}


	//保存
	public void saveNotice() {
		// This mirrors submitNotice with the same thresholds and parse behaviour, but the thread
		// is started with mode 0 (save) instead of 1.
		try {
			Date dateStart = sdf.parse(et_check_start_time.getText().toString());
			Date dateEnd = sdf.parse(et_check_end_time.getText().toString());
			if (dateEnd.getTime() - dateStart.getTime() < 30 * 60 * 1000) {
				// 如果检查时间少于半个小时，弹出警告
				long time = (dateEnd.getTime() - dateStart.getTime()) / (1000 * 60 * 60);
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("温馨提示")
						.setContentText("检查时间小于30分钟，是否保存？")
						.setCancelText("取消")
						.setConfirmText("确定")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();

								// Mode 0 marks a save rather than a submit. Every confirm listener
								// in this method has to pass the same value.
								new SubmitCheckInfoThread(handler, checkInfo, 0).start();//保存
								startProgressDialog();
							}
						});
				sweetAlertDialog.show();
			} else if (dateEnd.getTime() - dateStart.getTime() > 24 * 60 * 60 * 1000) {
				// 如果检查时间大于24小时，弹出警告
				long time = (dateEnd.getTime() - dateStart.getTime()) / (1000 * 60 * 60);
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("温馨提示")
						.setContentText("检查时间长达" + time + "小时，是否保存？")
						.setCancelText("取消")
						.setConfirmText("确定")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();

								new SubmitCheckInfoThread(handler, checkInfo, 0).start();
								startProgressDialog();
							}
						});
				sweetAlertDialog.show();
			} else {
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("温馨提示")
						.setContentText("请仔细确认信息")
						.setCancelText("取消")
						.setConfirmText("确定保存")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();

								new SubmitCheckInfoThread(handler, checkInfo, 0).start();//保存
								startProgressDialog();
							}
						});
				sweetAlertDialog.show();
			}
		} catch (Exception exc) {
		}
	}

	/**
	 * Resets every text field and sets the objects and arrays behind the pickers to null. This
	 * stops a later save or submit from reusing the previous selection.
	 */
	private void clearAllContent() {//清空全部
		et_workable_depart.setText("");//检查车间
		et_train_belongs_problem.setText("");//车间归属问题
		et_problem_point.setText("");//能点击的问题库名

		et_risk_result.setText("");//风险后果
		et_risk_type.setText("");//风险类型
		et_problem_type.setText("");//隐患类别
		et_problem_subitem.setText("");//问题子项

		et_problem_class.setText("");//专业类别
		et_work_procedure.setText("");//工作程序
		et_key_point.setText("");//关键词
		et_problem_dis.setText("");//问题描述
		et_rectify_request.setText("");//整改要求

		et_problem_attachment.setText("");//照片信息
		et_other_class.setText("");//其它类别

		// The multi-choice parameters are dropped together with their text, so the pickers start
		// with nothing selected.
		jsonArrayOtherClass = null;
		selectProblemBase = null;
		riskConsequenceProblemLevel = null;
		riskConsequenceFromProblemClass = null;

		jsonArrayTrainBelongProblem = null;
		jsonArrayRiskConsequence = null;
		jsonArrayRiskType = null;

		workableUnit = null;
		problemBase = null;
		// Clearing the path as well as the attachment text keeps the two in step.
		problemAttachPath = null;
	}

	/**
	 * Resets only the problem-specific fields. The workshop, workshop problem, attachment text and
	 * path, and other-class selection are kept for entering the next problem.
	 */
	private void clearContent() {//清空问题相关内容，保留车间、车间归属问题、照片信息和其它类别
		et_problem_point.setText("");//能点击的问题库名

		et_risk_result.setText("");//风险后果
		et_risk_type.setText("");//风险类型
		et_problem_type.setText("");//隐患类别
		et_problem_subitem.setText("");//问题子项

		et_problem_class.setText("");//专业类别
		et_work_procedure.setText("");//工作程序
		et_key_point.setText("");//关键词
		et_problem_dis.setText("");//问题描述
		et_rectify_request.setText("");//整改要求

		// Both problem library levels are cleared together, so no second-level entry is left
		// pointing at an old first-level entry.
		selectProblemBase = null;
		problemBase = null;
		riskConsequenceProblemLevel = null;
		riskConsequenceFromProblemClass = null;
		jsonArrayRiskConsequence = null;
		jsonArrayRiskType = null;
	}
}
