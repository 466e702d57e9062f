package com.veldadex.aqjd.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.ProblemBase4Aqjd;
import com.veldadex.aqjd.Element.RiskConsequence4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    CheckInfo4Aqjd checkInfo4Aqjd;

    private EditText et_workable_depart;
    private EditText et_train_belongs_problem;
    private EditText et_problem_point;
    private EditText et_risk_result;
    private EditText et_risk_type;
    private EditText et_problem_type;
    private EditText et_problem_subitem;
    private EditText et_problem_class;
    private EditText et_work_procedure;
    private EditText et_key_point;
    private EditText et_problem_dis;
    private EditText et_rectify_request;
    private EditText et_problem_attachment;
    private EditText et_other_class;


    private EditText et_check_start_time;
    private EditText et_check_end_time;

    private Handler handler;

    private WorkUnit4Aqjd workableUnit;
    private ProblemBase4Aqjd problemBase4Aqjd;
    private RiskConsequence4Aqjd riskConsequence4AqjdFromProblemClass;
    JSONArray jsonArrayOtherClass;
    JSONArray jsonArrayTrainBelongProblem;
    JSONArray jsonArrayRiskConsequence;
    JSONArray jsonArrayRiskType;

    private Context mContext;
    private RiskConsequence4Aqjd riskConsequence4AqjdProblemLevel;

    private String problemAttachPath;

    private ProblemBase4Aqjd selectProblemBase4Aqjd;

    SimpleDateFormat sdf;

    /**
     * Asks the user to confirm a final submit of checkInfo4Aqjd. The warning depends on how long
     * the check took: under 30 minutes, over 24 hours, or in between. Every branch sends the same
     * submit once confirmed.
     */
    public void submitNotice() {
        // If either time field does not parse with sdf, the exception is caught here, no dialog
        // appears and nothing is submitted.
        try {
            Date start = sdf.parse(et_check_start_time.getText().toString());
            Date end = sdf.parse(et_check_end_time.getText().toString());

            // 1800000 ms is 30 minutes, so any span under half an hour lands here, including an
            // end time earlier than the start, whose difference is negative.
            if (end.getTime() - start.getTime() < 1800000) {
                long betweenMinute = (end.getTime() - start.getTime()) / (60 * 60 * 1000);

                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("检查时间小于30分钟，是否提交？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Cancelling only closes the dialog, so the form stays as it is
                                // and can be sent again.
                                sDialog.dismiss();

                            }
                        })

                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // The last argument 1 marks this as a final submit, while
                                // saveNotice passes 0 for the same thread. The result comes back
                                // through handler.
                                new SubmitCheckInfoThread(handler, checkInfo4Aqjd, 1).start();
                                // The progress dialog opens after the thread has started, so the
                                // handler's reply can close it once the request finishes.
                                startProgressDialog();
                            }
                        })
                        .show();
            } else if (end.getTime() - start.getTime() > 1000 * 60 * 60 * 24) {
                // Whole hours are truncated by integer division, e.g. 90,000,000 ms / 3,600,000
                // gives 25, shown in the message as 25 hours.
                long betweenHour = (end.getTime() - start.getTime()) / (60 * 60 * 1000);

                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("检查时间长达" + betweenHour + "小时，是否提交？")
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
                                new SubmitCheckInfoThread(handler, checkInfo4Aqjd, 1).start();
                                startProgressDialog();
                            }
                        })
                        .show();
            } else {
                // Within the normal time range the user is still warned that a submitted record
                // can no longer be edited.
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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

                                new SubmitCheckInfoThread(handler, checkInfo4Aqjd, 1).start();
                                startProgressDialog();
                            }
                        })
                        .show();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Works like submitNotice, with the same time thresholds and the same parse handling, but the
     * thread gets 0 so the record is saved rather than submitted. The in-range message leaves out
     * the warning that the record can no longer be changed.
     */
    public void saveNotice() {
        try {
            Date start = sdf.parse(et_check_start_time.getText().toString());
            Date end = sdf.parse(et_check_end_time.getText().toString());

            // Same 30-minute (1800000 ms) lower bound as in submitNotice. An end time earlier than
            // the start also falls here.
            if (end.getTime() - start.getTime() < 1800000) {
                long betweenMinute = (end.getTime() - start.getTime()) / (60 * 60 * 1000);

                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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
                                // 0 selects the save path of SubmitCheckInfoThread, and 1 selects
                                // the submit path.
                                new SubmitCheckInfoThread(handler, checkInfo4Aqjd, 0).start();
                                startProgressDialog();
                            }
                        })
                        .show();
            } else if (end.getTime() - start.getTime() > 1000 * 60 * 60 * 24) {
                // Truncated to whole hours, so 25.9 hours is shown as 25.
                long betweenHour = (end.getTime() - start.getTime()) / (60 * 60 * 1000);
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("检查时间长达" + betweenHour + "小时，是否保存？")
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
                                new SubmitCheckInfoThread(handler, checkInfo4Aqjd, 0).start();
                                startProgressDialog();
                            }
                        })
                        .show();
            } else {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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
                                new SubmitCheckInfoThread(handler, checkInfo4Aqjd, 0).start();
                                startProgressDialog();
                            }
                        })
                        .show();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Resets the whole form, both the visible text and every selection behind it, so the next
     * entry carries nothing over from the last one.
     */
    private void clearAllContent() {
        et_workable_depart.setText("");
        et_train_belongs_problem.setText("");
        et_problem_point.setText("");
        et_risk_result.setText("");
        et_risk_type.setText("");
        et_problem_type.setText("");
        et_problem_subitem.setText("");
        et_problem_class.setText("");
        et_work_procedure.setText("");
        et_key_point.setText("");
        et_problem_dis.setText("");
        et_rectify_request.setText("");
        et_problem_attachment.setText("");
        et_other_class.setText("");

        // Set to null so that later reads can tell that nothing has been chosen for these fields
        // yet.
        jsonArrayOtherClass = null;
        selectProblemBase4Aqjd = null;
        riskConsequence4AqjdProblemLevel = null;
        riskConsequence4AqjdFromProblemClass = null;
        jsonArrayTrainBelongProblem = null;
        jsonArrayRiskConsequence = null;
        jsonArrayRiskType = null;
        workableUnit = null;
        problemBase4Aqjd = null;
        // The attachment path is dropped together with et_problem_attachment so that the two stay
        // in step.
        problemAttachPath = null;
    }


    /**
     * A partial reset that keeps the workable department, the train-belonging problem, the
     * attachment and the other-class fields along with their backing values. Only the problem
     * details and their risk data are cleared.
     */
    private void clearContent() {
        et_problem_point.setText("");
        et_risk_result.setText("");
        et_risk_type.setText("");
        et_problem_type.setText("");
        et_problem_subitem.setText("");
        et_problem_class.setText("");
        et_work_procedure.setText("");
        et_key_point.setText("");
        et_problem_dis.setText("");
        et_rectify_request.setText("");
        // Both problem selections and both risk consequences are cleared together with their text
        // fields so that no old selection is sent with new text.
        selectProblemBase4Aqjd = null;
        problemBase4Aqjd = null;
        riskConsequence4AqjdProblemLevel = null;
        riskConsequence4AqjdFromProblemClass = null;
        // The risk arrays are cleared, but jsonArrayTrainBelongProblem and jsonArrayOtherClass are
        // kept to match the fields left filled in above.
        jsonArrayRiskConsequence = null;
        jsonArrayRiskType = null;
    }
}
