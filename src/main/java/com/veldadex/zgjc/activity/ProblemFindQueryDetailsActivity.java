/*
 * Lets the user edit one inspection problem record taken from a list handed in by the launching
 * screen, then returns the whole list. onCreate parses the "checkProblemList" extra into
 * CheckProblem objects, picks the entry at "index", and getData fills the form from it. Most
 * fields are read-only and open a picker screen through startActivityForResult. onActivityResult
 * stores each picked object in a field and shows its text. On confirmation, modifyCheckProblem
 * copies those fields and the typed text back into the record, and the list goes back as JSON
 * under "result"; background threads report to the shared handler using message.what codes.
 */
package com.veldadex.zgjc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.zgjc.R;
import com.veldadex.zgjc.Element.CheckItemForProblemType;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.KeyItem;
import com.veldadex.zgjc.Element.OtherType;
import com.veldadex.zgjc.Element.ProblemBase;
import com.veldadex.zgjc.Element.RiskConsequence;
import com.veldadex.zgjc.Element.RiskType;
import com.veldadex.zgjc.Element.WorkProcedure;
import com.veldadex.zgjc.Element.WorkUnit;
import com.veldadex.zgjc.utils.DateAndTimePickerUtil;
import com.veldadex.zgjc.utils.FileToolUtils;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;
import com.veldadex.zgjc.view.TopTitleView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also its own click listener, for the fold toggle and the train-belongs picker.
 * It is also its own touch listener, which opens the date picker for the rectification deadline.
 */
public class ProblemFindQueryDetailsActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * These three boxes map to the isSpanDepartment, isBusinessGuidance and isExternal flags as 1
     * or 0. Toggling either of the first two wipes the whole form through clearAllContent. While
     * either of them is checked, the department picker is opened with isAll=1.
     */
    private CheckBox cb_stride_unit, cb_work_institution, cb_outside_railway_problem;//是否跨单位检查checkbox
    private LinearLayout ll_problem_submit;//问题展开折叠单元
    private ImageView iv_folder_problem;//问题展开折叠标记
    /**
     * Visible only while isFolderProblem is false; onClick switches it between VISIBLE and GONE.
     */
    private LinearLayout ll_problem_detail;//问题详细信息部分
    private TextView tv_problem_point, tv_work_procedure, tv_key_point, tv_train_belongs_problem, tv_problem_subitem;
    private EditText et_workable_depart, et_rectify_time, et_problem_point, et_risk_result, et_risk_type, et_problem_type,
            et_problem_subitem, et_problem_class, et_work_procedure, et_key_point, et_problem_dis, et_rectify_request, et_problem_attachment, et_other_class;
    /**
     * Enabled only when the chosen unit's getType2() equals trainString, or when the loaded record
     * already has a chewuOwn value.
     */
    private EditText et_train_belongs_problem;//新增列车所属
    private RadioGroup rg_inside_problem;
    private RadioButton rb_yes, rb_no;
    private Button bt_problem;
    private View v_spilt;//问题分隔线
    private LinearLayout ll_proitems;//项点信息 布局 子项目标题栏部分


    /**
     * Fixed option lists that getData rebuilds on every call; trainBelongsList holds the three
     * train-belongs labels in value order 1, 2, 3.
     */
    private List<String> checkMethodList, checkPlaceList,trainBelongsList;//检查方式、检查地点、车务所属列表
    private Context mContext;
    /**
     * True means the detail section is collapsed, which matches its starting state.
     */
    private boolean isFolderProblem = true;//是否收起问题,默认收起
    /**
     * Each picker screen is launched with its own request code, and onActivityResult picks the
     * handling block by this number, so the values must stay distinct from each other and from
     * PermissionInfoCode.
     */
    private final int QueryWorkableUnitInforCode = 13;
    private final int QueryProblemPointInforCode = 14;
    private final int QueryRiskConsequenceInforCode = 15;
    private final int QueryRiskTypeInforCode = 16;
    private final int QueryProblemTypeInforCode = 17;
    private final int QueryProblemLevelInforCode = 18;
    private final int QueryProblemClassifyInforCode = 19;
    private final int QueryOtherClassifyInforCode = 20;
    private final int QueryTrainBelongProblemInforCode = 22;
    private final int QueryWorkProceduresInforCode = 23;
    private final int QueryKeyItemInforCode = 24;
    private final int QueryAttachmentFileInforCode = 26;
    private final int QueryProblemAttachmentFileInforCode = 27;

    /**
     * Compared with WorkUnit.getType2() after a department is picked and during validation. A
     * match enables the train-belongs field and makes it mandatory before saving.
     */
    private final String trainString = "1ACE7D1C80B24456E0539106C00A2E70KSC";
    //数据
    private CheckProblem checkProblem;
    private ArrayList<CheckProblem> checkProblemList = new ArrayList<>();
    /**
     * Raw parsed form of the "checkProblemList" extra; each element is re-read as a string and
     * turned into a CheckProblem.
     */
    private JSONArray jsonArrayCheckProblemList;//所有problemList
    /**
     * Position of the edited record in checkProblemList. The caller must pass a valid position,
     * because getData and modifyCheckProblem both rely on checkProblem and on set(index, ...).
     */
    private int index = -1;

    //问题编辑区域部分
    private WorkUnit workableUnit;
    /**
     * Problem point in use. It is loaded from the record in getData and replaced when a new point
     * is picked. Its id feeds the work procedure and key item pickers and the two server lookups.
     */
    private ProblemBase problemBase;//问题项点
    private ProblemBase selectProblemBase;//最终选择的问题项点
    /**
     * Each array holds JSON strings of RiskConsequence or RiskType entries. They are filled either
     * by the picker screens or by the server replies that follow picking a problem point. Both
     * clear methods set them to null, and modifyCheckProblem joins them into names and ids.
     */
    JSONArray jsonArrayRiskType, jsonArrayRiskConsequence;
    /**
     * The picked problem type, problem level, problem class, work procedure and key item. Each is
     * written to the record only when non-null.
     */
    private CheckItemForProblemType checkItemForProblemType;
    private RiskConsequence riskConsequenceProblemLevel;
    private RiskConsequence riskConsequenceFromProblemClass;
    private WorkProcedure workProcedure;
    private KeyItem keyItem;
    /**
     * Empty until a file is picked. clearAllContent sets it to null, which TextUtils.isEmpty
     * treats the same as empty, so the record's file fields stay unchanged in both cases.
     */
    private String problemAttachPath = "";
    /**
     * Created on the main thread in onCreate, so handleMessage runs on the UI thread and can touch
     * views while the worker threads post replies to it.
     */
    private Handler handler;
    /**
     * Request code for the runtime permission dialog, matched in onRequestPermissionsResult.
     */
    private final int PermissionInfoCode = 28;//动态权限请求码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records are read before the permission request and the handler setup, so checkProblem is
        // in place by the time getData runs further down.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_problem_find_query_details);
        // Missing extra gives -1, which is not a valid list position.
        index = getIntent().getIntExtra("index", -1);

        // Null when the extra is absent. Picking a problem point refuses to proceed until this is
        // non-empty.
        checkItemIds = getIntent().getStringExtra("checkItemIds");
        //数据预处理
        try {
            // getString on an element that is a JSON object returns that object's JSON text, which
            // Gson then maps to a CheckProblem. A parse failure stops the loop and leaves only the
            // records read so far.
            jsonArrayCheckProblemList = new JSONArray(getIntent().getStringExtra("checkProblemList"));
            for (int i = 0; i < jsonArrayCheckProblemList.length(); i++) {
                CheckProblem checkProblemTemp = new Gson().fromJson(jsonArrayCheckProblemList.getString(i), CheckProblem.class);
                checkProblemList.add(checkProblemTemp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // An out-of-range index is caught here and only printed.
            checkProblem = checkProblemList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the permissions not yet granted are collected, so the system dialog appears only
        // when at least one is missing.
        List<String> mPermissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!mPermissionList.isEmpty()) {
            String[] permission = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(this, permission, PermissionInfoCode);
        }

        //网络返回数据显示
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        // Replies without a "success" key are ignored silently.
                        if (hasSuccess) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                            } else {
                                String msg_ = jsonObject.optString("msg");
                                Toast.makeText(mContext, msg_, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //getProblemBaseRiskConsequenceList
                else if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String result = jsonObject.getString("result");
                                // The reply's "result" string is itself a JSON array. It replaces
                                // whatever risk consequences were picked or loaded before.
                                jsonArrayRiskConsequence = new JSONArray(result);
                            } else {
                                String msg_ = jsonObject.optString("msg");
                                Toast.makeText(mContext, msg_, Toast.LENGTH_SHORT).show();
                            }
                            // The risk type request is chained here rather than started alongside,
                            // so the two lookups run one after the other. It is sent whenever the
                            // reply has a "success" key, even if that key is false.
                            new GetProblemBaseRiskConsequenceList(handler, problemBase.getId(), "getProblemBaseRiskList", 3).start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //getProblemBaseRiskList
                else if (msg.what == 3) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String result = jsonObject.getString("result");
                                // Stores the risk types as the second step of the chain started
                                // from onActivityResult.
                                jsonArrayRiskType = new JSONArray(result);
                            } else {
                                String msg_ = jsonObject.optString("msg");
                                Toast.makeText(mContext, msg_, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } 
                //获取系统日期
                else if (msg.what == 6) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                String result = jsonObject.getString("result");
                                // The date arrives as a JSON object encoded inside the "result"
                                // string, so it needs a second parse.
                                JSONObject jsonObject1 = new JSONObject(result);
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    // Parsing "yyyy-MM-dd" gives midnight of that day in local
                                    // time, which the deadline check compares against. If this
                                    // reply never arrives, currentDate keeps the device time with
                                    // its time of day.
                                    currentDate = sdf.parse(jsonObject1.getString("currentDate"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String msg_ = jsonObject.optString("msg");
                                Toast.makeText(mContext, msg_, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } 
                //获取数据失败
                else {
                    // Reached for what=-2, whose obj is the busy-server text set by
                    // GetProblemBaseRiskConsequenceList.
                    String msg_ = (String) msg.obj;
                    Toast.makeText(mContext, msg_, Toast.LENGTH_SHORT).show();
                }
            }
        };


        // Order matters: views must exist before listeners attach, and listeners are attached
        // before getData sets checkbox and radio states, so those calls fire the listeners.
        initTopTitle();
        initView();
        setListeners();
        getData();

        // Started last so the handler already exists; until it replies, past-deadline checks use
        // the device clock.
        new GetCurrentDateThread(handler).start();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionInfoCode:
                // An empty grantResults array means the request was interrupted, and it is handled
                // the same as a denial.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        // One denied permission is enough to close the screen. The break only
                        // leaves the loop, and the case then falls into default, which does
                        // nothing.
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "权限必须得到同意程序才能正常运行", Toast.LENGTH_LONG).show();
                            //如果有任何一个权限被禁止，则直接关闭程序
                            finish();
                            break;
                        }
                    }
                } else {
                    Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                }
            default:
                break;
        }
    }

    private void setListeners() {
        //整改时限;问题附件地址部分,不能键盘输入
        et_rectify_time.setFocusable(false);
        et_rectify_time.setFocusableInTouchMode(false);
        et_problem_attachment.setFocusable(false);
        et_problem_attachment.setFocusableInTouchMode(false);

        et_workable_depart.setFocusable(false);
        et_workable_depart.setFocusableInTouchMode(false);
        et_problem_point.setFocusable(false);
        et_problem_point.setFocusableInTouchMode(false);
        et_risk_result.setFocusable(false);
        et_risk_result.setFocusableInTouchMode(false);
        et_risk_type.setFocusable(false);
        et_risk_type.setFocusableInTouchMode(false);
        et_problem_type.setFocusable(false);
        et_problem_type.setFocusableInTouchMode(false);
        et_problem_subitem.setFocusable(false);
        et_problem_subitem.setFocusableInTouchMode(false);
        et_problem_class.setFocusable(false);
        et_problem_class.setFocusableInTouchMode(false);
        et_other_class.setFocusable(false);
        et_other_class.setFocusableInTouchMode(false);
        et_work_procedure.setFocusable(false);
        et_work_procedure.setFocusableInTouchMode(false);
        et_key_point.setFocusable(false);
        et_key_point.setFocusableInTouchMode(false);
        et_train_belongs_problem.setFocusable(false);
        et_train_belongs_problem.setFocusableInTouchMode(false);

        // The deadline field uses the touch listener rather than a click listener; onTouch opens
        // the date picker on finger down.
        et_rectify_time.setOnTouchListener(this);
        et_workable_depart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GetWorkDepartmentTreeActivity.class);
                // isAll is sent only when a cross-unit or business-guidance box is checked;
                // otherwise the extra is absent.
                if (cb_stride_unit.isChecked() || cb_work_institution.isChecked()) {
                    intent.putExtra("isAll", 1);
                }
                startActivityForResult(intent, QueryWorkableUnitInforCode);
            }
        });
        /**
         * <p>监听-跨单位</p>
         */
        cb_stride_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change of this box, on or off, wipes every field and the stored department,
                // so the department has to be picked again.
                clearAllContent();
            }
        });

        /**
         * <p>监听-业务指导单位</p>
         */
        cb_work_institution.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clearAllContent();
            }
        });


        et_problem_point.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: first the item ids from the launching intent, then the
                // department. The toast names the first requirement that is missing.
                if (checkItemIds == null || checkItemIds.equals("")) {
                    Toast.makeText(mContext, "请先选择检查项目及内容", Toast.LENGTH_SHORT).show();
                } else {
                    if (workableUnit == null || checkItemIds == null || checkItemIds.equals("")) {
                        Toast.makeText(mContext, "请先选择落实部门", Toast.LENGTH_SHORT).show();
                        et_workable_depart.requestFocus();
                    } else {
                        Intent intent = new Intent(mContext, CheckItemPointListActivity.class);
                        // The picker receives the department as Gson JSON together with the item
                        // ids, and returns a single ProblemBase under "result".
                        intent.putExtra("workUnit", new Gson().toJson(workableUnit));
                        intent.putExtra("checkItemIds", checkItemIds);
                        startActivityForResult(intent, QueryProblemPointInforCode);
                    }
                }
            }
        });
        et_risk_result.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RiskConsequenceQueryActivity.class);
                startActivityForResult(intent, QueryRiskConsequenceInforCode);
            }
        });
        et_risk_type.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Risk type and problem type both depend on the department, so they are blocked
                // until one is chosen.
                if (workableUnit == null) {
                    Toast.makeText(mContext, "请先选择落实部门", Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();
                } else {
                    Intent intent = new Intent(mContext, RiskTypeTreeActivity.class);
                    intent.putExtra("workUnit", new Gson().toJson(workableUnit));
                    startActivityForResult(intent, QueryRiskTypeInforCode);
                }
            }
        });
        et_problem_type.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workableUnit == null) {
                    Toast.makeText(mContext, "请先选择落实部门", Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();
                } else {
                    Intent intent = new Intent(mContext, CheckItemTreeForProblemTypeActivity.class);
                    intent.putExtra("workUnit", new Gson().toJson(workableUnit));
                    startActivityForResult(intent, QueryProblemTypeInforCode);
                }
            }
        });
        et_problem_subitem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProblemLevelQueryActivity.class);
                startActivityForResult(intent, QueryProblemLevelInforCode);
            }
        });
        et_problem_class.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProblemClassifyQueryActivity.class);
                startActivityForResult(intent, QueryProblemClassifyInforCode);
            }
        });
        et_other_class.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OtherClassifyQueryActivity.class);
                startActivityForResult(intent, QueryOtherClassifyInforCode);
            }
        });
        et_problem_attachment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system content picker for any MIME type. Only openable content is
                // offered, so the returned Uri can later be resolved to a file path.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, QueryProblemAttachmentFileInforCode);
            }
        });
        et_work_procedure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Work procedures and key items only exist for in-library problems. They also need
                // a problem point, because the picker is given its id.
                if (rb_yes.isChecked()) {
                    if (problemBase == null) {
                        Toast.makeText(mContext, "请先选择问题项点", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, GetWorkProcedureActivity.class);
                        intent.putExtra("problemBaseId", problemBase.getId());
                        startActivityForResult(intent, QueryWorkProceduresInforCode);
                    }
                } else {
                    Toast.makeText(mContext, "库外问题没有作业程序", Toast.LENGTH_SHORT).show();
                }

            }
        });
        et_key_point.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_yes.isChecked()) {
                    if (problemBase == null) {
                        Toast.makeText(mContext, "请先选择问题项点", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, GetKeyItemActivity.class);
                        intent.putExtra("problemBaseId", problemBase.getId());
                        startActivityForResult(intent, QueryKeyItemInforCode);
                    }
                } else {
                    Toast.makeText(mContext, "库外问题没有关键项点", Toast.LENGTH_SHORT).show();
                }
            }
        });
        et_train_belongs_problem.setOnClickListener(this);
        // The listener is attached before the default check below, so that check already runs
        // MyCheckedChangeListener for rb_yes.
        rg_inside_problem.setOnCheckedChangeListener(new MyCheckedChangeListener());
        //默认库内问题
        rg_inside_problem.check(R.id.rb_yes);

        bt_problem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates the form and confirms before saving. On cancel the user stays on this
                // screen.
                noticeMessage();
            }
        });
    }

    /**
     * <p>清空所有数据</p>
     */
    private void clearAllContent() {
        // Unlike clearContent, this also drops the department, train-belongs, attachment and
        // "other" class. Validation then asks for the department again. checkItemForProblemType,
        // workProcedure and keyItem are not reset here, so a later save still applies them if they
        // were set.
        et_workable_depart.setText("");//落实部门
        et_train_belongs_problem.setText("");//车务所属(客/货/运)
        et_problem_point.setText("");//问题项点
        et_risk_result.setText("");//风险后果（以项点内容为准）
        et_risk_type.setText("");//风险类型（以项点内容为准）
        et_problem_type.setText("");//问题类型
        et_problem_subitem.setText("");//问题分项
        et_problem_class.setText("");//问题归类
        et_work_procedure.setText("");//作业程序
        et_key_point.setText("");//关键项点
        et_problem_dis.setText("");//问题描述
        et_rectify_request.setText("");//整改要求
        et_problem_attachment.setText("");
        et_other_class.setText("");//其它

        this.jsonArrayOtherClass = null;
        this.selectProblemBase = null;//最终选择的问题项点
        this.riskConsequenceProblemLevel = null;
        this.riskConsequenceFromProblemClass = null;
        this.jsonArrayTrainBelongProblem = null;
        this.jsonArrayRiskConsequence = null;
        this.jsonArrayRiskType = null;
        this.workableUnit = null;
        this.problemBase = null;
        // Null rather than empty, which modifyCheckProblem treats the same way.
        this.problemAttachPath = null;
    }

    /**
     * <p>清空内容 (切换单位时)</p>
     */
    private void clearContent() {
        // Keeps the department, train-belongs, attachment and "other" class. It is used after a
        // new department is picked and when switching to an out-of-library problem, because the
        // cleared fields depend on the unit or the problem point.
        et_problem_point.setText("");//问题项点
        et_risk_result.setText("");//风险后果（以项点内容为准）
        et_risk_type.setText("");//风险类型（以项点内容为准）
        et_problem_type.setText("");//问题类型
        et_problem_subitem.setText("");//问题分项
        et_problem_class.setText("");//问题归类
        et_work_procedure.setText("");//作业程序
        et_key_point.setText("");//关键项点
        et_problem_dis.setText("");//问题描述
        et_rectify_request.setText("");//整改要求

        this.selectProblemBase = null;//最终选择的问题项点
        this.problemBase = null;
        this.riskConsequenceProblemLevel = null;
        this.riskConsequenceFromProblemClass = null;
        this.jsonArrayRiskConsequence = null;
        this.jsonArrayRiskType = null;
    }

    /**
     * Only finds views; the enabled states and text colors that depend on data are set later in
     * getData and the listeners.
     */
    private void initView() {
        ll_problem_submit = (LinearLayout) findViewById(R.id.ll_problem_submit);
        iv_folder_problem = (ImageView) findViewById(R.id.iv_folder_problem);
        ll_problem_detail = (LinearLayout) findViewById(R.id.ll_problem_detail);

        et_train_belongs_problem = (EditText) findViewById(R.id.et_train_belongs_problem);//车务所属
        // The train-belongs field starts disabled and greyed. getData or a department of type
        // trainString turns it back on.
        et_train_belongs_problem.setEnabled(false);
        tv_train_belongs_problem = (TextView) findViewById(R.id.tv_train_belongs_problem);//--车务所属
        tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));

        et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);
        et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);
        et_problem_point = (EditText) findViewById(R.id.et_problem_point);
        tv_problem_point = (TextView) findViewById(R.id.tv_problem_point);
        et_risk_result = (EditText) findViewById(R.id.et_risk_result);
        et_risk_type = (EditText) findViewById(R.id.et_risk_type);
        et_problem_type = (EditText) findViewById(R.id.et_problem_type);
        et_problem_subitem = (EditText) findViewById(R.id.et_problem_subitem);
        tv_problem_subitem = (TextView) findViewById(R.id.tv_problem_subitem);//--问题分项
        et_problem_class = (EditText) findViewById(R.id.et_problem_class);
        et_work_procedure = (EditText) findViewById(R.id.et_work_procedure);
        tv_work_procedure = (TextView) findViewById(R.id.tv_work_procedure);//--作业程序
        et_other_class = (EditText) findViewById(R.id.et_other_class);//其它
        et_key_point = (EditText) findViewById(R.id.et_key_point);
        tv_key_point = (TextView) findViewById(R.id.tv_key_point);//--关键项点
        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
        rg_inside_problem = (RadioGroup) findViewById(R.id.rg_inside_problem);
        rb_yes = (RadioButton) findViewById(R.id.rb_yes);//库内
        rb_no = (RadioButton) findViewById(R.id.rb_no);//库外
        bt_problem = (Button) findViewById(R.id.bt_problem);

        cb_stride_unit = (CheckBox) findViewById(R.id.cb_stride_unit);//跨单位
        cb_work_institution = (CheckBox) findViewById(R.id.cb_work_institution);//工作机构
        cb_outside_railway_problem = (CheckBox) findViewById(R.id.cb_outside_railway_problem);//路外车辆

        et_problem_attachment = (EditText) findViewById(R.id.et_problem_attachment);
        ll_proitems = (LinearLayout) findViewById(R.id.ll_proitems);//项点信息 布局 子项目标题栏部分
        v_spilt = findViewById(R.id.v_split);
    }

    private void initTopTitle() {
        // The back action finishes without setResult, so the caller sees a cancelled result and
        // the list is not returned.
        TopTitleView topTitle = new TopTitleView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.problem_find_query_detail));
        topTitle.setLeftTextOrImageListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProblemFindQueryDetailsActivity.this.finish();
            }
        });
    }

    /**
     * Fills the form from checkProblem. It runs after setListeners, so every setChecked below can
     * fire a listener.
     */
    private void getData() {
        checkMethodList = new ArrayList<String>();
        checkMethodList.add("现场检查");
        checkMethodList.add("添乘检查");

        checkPlaceList = new ArrayList<String>();
        checkPlaceList.add("地点");
        checkPlaceList.add("线路");

        trainBelongsList = new ArrayList<String>();
        trainBelongsList.add("客");
        trainBelongsList.add("货");
        trainBelongsList.add("运");

        // Value 1 selects in-library and locks problem level, and 0 selects out-of-library and
        // unlocks it. Any other value leaves the rb_yes default set in setListeners.
        if (checkProblem.getIsLibraryInnerProblem() == 1) {
            rb_yes.setChecked(true);
            et_problem_subitem.setEnabled(false);
        }
        // Checking rb_no fires clearContent, which happens before any text is filled below, so
        // nothing loaded is lost.
        if (checkProblem.getIsLibraryInnerProblem() == 0) {
            rb_no.setChecked(true);
            et_problem_subitem.setEnabled(true);
        }

        // These setChecked calls can fire clearAllContent. They come before the text and object
        // fields are filled, so the clear cannot erase loaded values.
        if (checkProblem.getIsSpanDepartment() == 1) {
            cb_stride_unit.setChecked(true);
        } else {
            cb_stride_unit.setChecked(false);
        }
        if (checkProblem.getIsBusinessGuidance() == 1) {
            cb_work_institution.setChecked(true);
        } else {
            cb_work_institution.setChecked(false);
        }
        if (checkProblem.getIsExternal() == 1) {
            cb_outside_railway_problem.setChecked(true);
        } else {
            cb_outside_railway_problem.setChecked(false);
        }

        et_workable_depart.setText(checkProblem.getExecuteDepartmentName());
        //车务所属
        if (checkProblem.getChewuOwn() != null && checkProblem.getChewuOwn().length() > 0) {
            et_train_belongs_problem.setEnabled(true);
            tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
            jsonArrayTrainBelongProblem = new JSONArray();
            String trainBelongString = "";
            if (checkProblem.getChewuOwn().contains("1")) {//客
                OtherType otherType = new OtherType();
                otherType.setText("客");
                otherType.setValue(1);
                jsonArrayTrainBelongProblem.put(new Gson().toJson(otherType));
                trainBelongString += "客,";
            }
            if (checkProblem.getChewuOwn().contains("2")) {//货
                OtherType otherType = new OtherType();
                otherType.setText("货");
                otherType.setValue(2);
                jsonArrayTrainBelongProblem.put(new Gson().toJson(otherType));
                trainBelongString += "货,";
            }
            if (checkProblem.getChewuOwn().contains("3")) {//运
                OtherType otherType = new OtherType();
                otherType.setText("运");
                otherType.setValue(3);
                jsonArrayTrainBelongProblem.put(new Gson().toJson(otherType));
                et_train_belongs_problem.append("运,");
                trainBelongString += "运,";
            }
            // Drops the trailing comma that each matched entry added.
            if (trainBelongString.length() > 0) {
                trainBelongString = trainBelongString.substring(0, trainBelongString.length() - 1);
            }
            // setText replaces everything written to the field earlier in this block.
            et_train_belongs_problem.setText(trainBelongString);//修改成车务所属
        }
        et_rectify_time.setText(checkProblem.getRectifyDate());
        et_problem_point.setText(checkProblem.getProblemPoint());
        et_risk_result.setText(checkProblem.getRiskConsequenceNames());
        et_risk_type.setText(checkProblem.getRiskNames());
        et_problem_type.setText(checkProblem.getCheckItemName());
        et_problem_subitem.setText(checkProblem.getLevel());
        et_problem_class.setText(checkProblem.getProblemClassifyName());
        et_work_procedure.setText(checkProblem.getWorkProcedure());
        et_other_class.setText(checkProblem.getProblemDivideNames());//其他
        et_key_point.setText(checkProblem.getKeyItem());
        et_problem_dis.setText(checkProblem.getDescription());
        et_rectify_request.setText(checkProblem.getRequirements());
        et_problem_attachment.setText(checkProblem.getFileName());

        // The stored unit and problem point are reused, so a record can be saved without picking
        // them again and still pass the department check.
        workableUnit = checkProblem.getWorkUnit();
        problemBase = checkProblem.getProblemBase();
        this.selectProblemBase = problemBase;
    }

    /**
     * 车务所属
     */
    JSONArray jsonArrayTrainBelongProblem;
    /**
     * 其它字典类型
     */
    JSONArray jsonArrayOtherClass;
    /**
     * Lower bound for the deadline. It is the device time until GetCurrentDateThread replaces it
     * with the server date at midnight.
     */
    Date currentDate = new Date();
    /**
     * Declared with "" but reassigned in onCreate, where a missing extra makes it null.
     */
    private String checkItemIds = "";


    @Override
    public void onClick(View v) {
        // Toggles the detail section and swaps the fold icon to match the new state.
        if (v == ll_problem_submit) {
            if (isFolderProblem) {
                //展开
                isFolderProblem = false;
                iv_folder_problem.setImageResource(R.drawable.folder_select);
                ll_problem_detail.setVisibility(View.VISIBLE);
            } else {
                //关闭
                isFolderProblem = true;
                iv_folder_problem.setImageResource(R.drawable.folder);
                ll_problem_detail.setVisibility(View.GONE);
            }
        }
        // Opens the train-belongs picker. It only receives taps while the field is enabled.
        if (v == et_train_belongs_problem) {
            Intent intent = new Intent(mContext, TrainBelongsQueryActivity.class);
            startActivityForResult(intent, QueryTrainBelongProblemInforCode);
        }
    }


    public boolean onTouch(View v, MotionEvent event) {
        // Reacts only to finger down, so one tap opens one date dialog. Returning false lets the
        // view still process the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v == et_rectify_time) {
                DateAndTimePickerUtil dateAndTimePickerUtil = new DateAndTimePickerUtil();
                dateAndTimePickerUtil.showDatePickerDialog(et_rectify_time, mContext);
            }
        }
        return false;
    }

    /**
     * <p>数据完整性检查做修改操作</p>
     */
    public void noticeMessageFinish() {
        // Checks run in a fixed order, and only the first empty field gets focus and a toast.
        // Later fields are not reported until it is filled.
        if (this.workableUnit == null || TextUtils.isEmpty(et_workable_depart.getText())) {
            et_workable_depart.requestFocus();
            Toast.makeText(mContext, "请先选择落实部门", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_problem_type.getText())) {
            et_problem_type.requestFocus();
            Toast.makeText(mContext, "请确定问题类型", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_problem_subitem.getText())) {//必选
            et_problem_subitem.requestFocus();
            Toast.makeText(mContext, "请确定问题分项", Toast.LENGTH_SHORT).show();
        }
        //车务所属
        else if (workableUnit != null && workableUnit.getType2().equals(trainString) && TextUtils.isEmpty(et_train_belongs_problem.getText())) {//必选
            et_train_belongs_problem.requestFocus();
            Toast.makeText(mContext, "请确定车务所属", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_rectify_time.getText())) {
            et_rectify_time.requestFocus();
            Toast.makeText(mContext, "请确定整改时限", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_problem_class.getText())) {
            et_problem_class.requestFocus();
            Toast.makeText(mContext, "请确定问题归类", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(et_other_class.getText())) {
            et_other_class.requestFocus();
            Toast.makeText(mContext, "请确定其他归类", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(et_problem_dis.getText())) {
            et_problem_dis.requestFocus();
            Toast.makeText(mContext, "请确定问题描述", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_rectify_request.getText())) {
            et_rectify_request.requestFocus();
            Toast.makeText(mContext, "请确定整改要求", Toast.LENGTH_SHORT).show();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date dateRectify = sdf.parse(et_rectify_time.getText().toString());//整改时间
                // Strict less-than: with the server date, a deadline on the current day parses to
                // the same midnight and passes. With the device time still in place, the same
                // deadline is earlier than now and is rejected.
                if (dateRectify.getTime() < currentDate.getTime()) {
                    Toast.makeText(mContext, "整改时限不能低于当前时间", Toast.LENGTH_SHORT).show();
                    et_rectify_time.requestFocus();
                    return;
                }
            } catch (Exception e) {
            }
            // Nothing is saved until the user confirms in this dialog.
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("温馨提示")
                    .setContentText("是否确定修改？").setCancelText("取消").setConfirmText("确定").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {//取消
                    sDialog.dismiss();
                    ProblemFindQueryDetailsActivity.this.finish();
                }
            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {//确定,提交问题
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    modifyCheckProblem();//在原有的列表做修改
                    checkProblem.setWorkUnit(workableUnit);//单位对象还是取新的
                    checkProblemList.set(index, checkProblem);
                    sDialog.setTitleText("温馨提示").setContentText("修改成功").setConfirmText("确定").showCancelButton(false)
                            .setCancelClickListener(null).setConfirmClickListener(null).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    Intent intent = new Intent();
                    // The whole list is returned, not only the edited record, so the caller can
                    // replace its copy in one step.
                    intent.putExtra("result", new Gson().toJson(checkProblemList));
                    ProblemFindQueryDetailsActivity.this.setResult(RESULT_OK, intent);
                    ProblemFindQueryDetailsActivity.this.finish();
                }
            }).show();
        }
    }


    /**
     * <p>数据完整性检查做提交修改操作</p>
     */
    public void noticeMessage() {
        // The same validation chain as noticeMessageFinish. The difference is that cancel here
        // only dismisses the dialog, so the user can keep editing.
        if (this.workableUnit == null || TextUtils.isEmpty(et_workable_depart.getText())) {
            et_workable_depart.requestFocus();
            Toast.makeText(mContext, "请先选择落实部门", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_problem_type.getText())) {
            et_problem_type.requestFocus();
            Toast.makeText(mContext, "请确定问题类型", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_problem_subitem.getText())) {//必选
            et_problem_subitem.requestFocus();
            Toast.makeText(mContext, "请确定问题分项", Toast.LENGTH_SHORT).show();
        }
        //车务所属
        else if (workableUnit != null && workableUnit.getType2().equals(trainString) && TextUtils.isEmpty(et_train_belongs_problem.getText())) {//必选
            et_train_belongs_problem.requestFocus();
            Toast.makeText(mContext, "请确定车务所属", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_rectify_time.getText())) {
            et_rectify_time.requestFocus();
            Toast.makeText(mContext, "请确定整改时限", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_problem_class.getText())) {
            et_problem_class.requestFocus();
            Toast.makeText(mContext, "请确定问题归类", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(et_other_class.getText())) {
            et_other_class.requestFocus();
            Toast.makeText(mContext, "请确定其他归类", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(et_problem_dis.getText())) {
            et_problem_dis.requestFocus();
            Toast.makeText(mContext, "请确定问题描述", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_rectify_request.getText())) {
            et_rectify_request.requestFocus();
            Toast.makeText(mContext, "请确定整改要求", Toast.LENGTH_SHORT).show();
        } else {
            // A deadline that fails to parse throws into the empty catch. The past-date check is
            // then skipped and saving continues.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date dateRectify = sdf.parse(et_rectify_time.getText().toString());//整改时间
                if (dateRectify.getTime() < currentDate.getTime()) {
                    Toast.makeText(mContext, "整改时限不能低于当前时间", Toast.LENGTH_SHORT).show();
                    et_rectify_time.requestFocus();
                    return;
                }
            } catch (Exception e) {

            }
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("温馨提示")
                    .setContentText("是否确定修改？").setCancelText("取消").setConfirmText("确定").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {//取消
                    sDialog.dismiss();
                }
            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {//确定,提交问题
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // modifyCheckProblem already writes the record back at index, so the list
                    // serialized below holds the edits.
                    modifyCheckProblem();//在原有的列表做修改
                    sDialog.setTitleText("温馨提示").setContentText("修改成功").setConfirmText("确定").showCancelButton(false)
                            .setCancelClickListener(null).setConfirmClickListener(null).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    Intent intent = new Intent();
                    intent.putExtra("result", new Gson().toJson(checkProblemList));
                    ProblemFindQueryDetailsActivity.this.setResult(RESULT_OK, intent);
                    ProblemFindQueryDetailsActivity.this.finish();
                }
            }).show();
        }
    }


    /**
     * 修改问题记录
     */
    public void modifyCheckProblem() {
        // Works on the same object held in the list, so every setter here changes the list entry
        // directly.
        CheckProblem checkProblem = this.checkProblem;
        try {
            //跨单位(是否跨单位)
            checkProblem.setIsSpanDepartment(cb_stride_unit.isChecked() ? 1 : 0);
            //工作机构(是否业务指导)
            checkProblem.setIsBusinessGuidance(cb_work_institution.isChecked() ? 1 : 0);
            //路外车辆(是否路外车辆)
            checkProblem.setIsExternal(cb_outside_railway_problem.isChecked() ? 1 : 0);
            //车务所属
            if (jsonArrayTrainBelongProblem != null && jsonArrayTrainBelongProblem.length() > 0) {
                String trainBelongsString = "";
                for (int i = 0; i < jsonArrayTrainBelongProblem.length(); i++) {
                    OtherType otherType = new Gson().fromJson(jsonArrayTrainBelongProblem.getString(i), OtherType.class);
                    trainBelongsString += String.valueOf(SystemConstant.stringToInt(otherType.getValue().toString())) + ",";
                }
                if (trainBelongsString == null || trainBelongsString.equals("")) {

                } else {
                    trainBelongsString = trainBelongsString.substring(0, trainBelongsString.length() - 1);
                    checkProblem.setChewuOwn(trainBelongsString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //落实部门
        checkProblem.setExecuteDepartmentId(workableUnit.getDepartmentId());
        checkProblem.setExecuteDepartmentName(workableUnit.getAllName());
        //整改时限
        checkProblem.setRectifyDate(et_rectify_time.getText().toString());
        //是否库内问题
        checkProblem.setIsLibraryInnerProblem(rb_yes.isChecked() ? 1 : 0);//是否库内问题
        // Problem point, work procedure and key item are written only for in-library problems.
        // Each object field is copied only when set.
        if (rb_yes.isChecked()) {//库内
            if (problemBase != null) {//问题项点
                checkProblem.setProblemBaseId(problemBase.getId());
                checkProblem.setIsAssess(problemBase.getIsProfessionAssess());//是否专业考核
            }
            checkProblem.setProblemPoint(et_problem_point.getText().toString());
            if (workProcedure != null) {//作业程序
                checkProblem.setWorkProcedureId(workProcedure.getWorkProceduresId());
                checkProblem.setWorkProcedure(workProcedure.getWorkProceduresName());
            }
            if (keyItem != null) {//关键项点
                checkProblem.setKeyItemId(keyItem.getKeyItemId());
                checkProblem.setKeyItem(keyItem.getKeyItemName());
            }
        } else {
            //不是库内问题 默认false
            checkProblem.setIsAssess(0);
        }
        //风险后果（以项点内容为准）
        if (jsonArrayRiskConsequence != null && jsonArrayRiskConsequence.length() > 0) {
            String riskConsequenceString = "";
            String riskConsequenceId = "";
            try {
                for (int i = 0; i < jsonArrayRiskConsequence.length(); i++) {
                    RiskConsequence riskConsequence = new Gson().fromJson(jsonArrayRiskConsequence.getString(i), RiskConsequence.class);
                    if (riskConsequence.getName() != null) {
                        riskConsequenceString += riskConsequence.getName() + ",";
                        riskConsequenceId += riskConsequence.getId() + ",";
                    } else if (riskConsequence.getRiskConsequenceName() != null) {
                        riskConsequenceString += riskConsequence.getRiskConsequenceName() + ",";
                        riskConsequenceId += riskConsequence.getRiskConsequenceId() + ",";
                    }
                }
                // If no entry had a name, both record fields stay as they were instead of being
                // blanked.
                if (riskConsequenceString == null || riskConsequenceString.equals("")) {

                } else {
                    riskConsequenceString = riskConsequenceString.substring(0, riskConsequenceString.length() - 1);
                    riskConsequenceId = riskConsequenceId.substring(0, riskConsequenceId.length() - 1);
                    checkProblem.setRiskConsequenceNames(riskConsequenceString);
                    checkProblem.setRiskConsequenceIds(riskConsequenceId);
                }
            } catch (Exception e) {
            }
        }
        //风险类型
        if (jsonArrayRiskType != null && jsonArrayRiskType.length() > 0) {
            String riskTypeString = "";
            String riskTypeId = "";
            try {
                for (int i = 0; i < jsonArrayRiskType.length(); i++) {
                    RiskType riskType = new Gson().fromJson(jsonArrayRiskType.getString(i), RiskType.class);
                    if (riskType.getName() != null) {
                        riskTypeString += riskType.getName() + ",";
                        riskTypeId += riskType.getId() + ",";
                    } else if (riskType.getRiskName() != null) {
                        riskTypeString += riskType.getRiskName() + ",";
                        riskTypeId += riskType.getRiskId() + ",";
                    }
                }
                if (riskTypeString == null || riskTypeString.equals("")) {

                } else {
                    riskTypeString = riskTypeString.substring(0, riskTypeString.length() - 1);
                    riskTypeId = riskTypeId.substring(0, riskTypeId.length() - 1);
                    checkProblem.setCheckProblemRiskIds(riskTypeId);
                    checkProblem.setRiskNames(riskTypeString);
                }
            } catch (Exception e) {
            }
        }
        //问题类型
        if (checkItemForProblemType != null) {
            checkProblem.setCheckItemId(checkItemForProblemType.getId());
            checkProblem.setCheckItemName(checkItemForProblemType.getAllName());
        }
        //问题分项
        if (riskConsequenceProblemLevel != null) {
            checkProblem.setLevel(riskConsequenceProblemLevel.getName());
        }
        //问题归类
        if (riskConsequenceFromProblemClass != null) {
            checkProblem.setProblemClassifyId(riskConsequenceFromProblemClass.getId());
            checkProblem.setProblemClassifyName(riskConsequenceFromProblemClass.getName());
        }

        // Names and ids come from the same OtherType entries, so both lists keep the same order
        // and length.
        if (jsonArrayOtherClass != null && jsonArrayOtherClass.length() > 0) {
            String problemDivideNames = "";
            String problemDivideIds = "";
            try {
                for (int i = 0; i < jsonArrayOtherClass.length(); i++) {
                    OtherType otherType = new Gson().fromJson(jsonArrayOtherClass.getString(i), OtherType.class);
                    problemDivideNames += otherType.getText() + ",";
                    problemDivideIds += otherType.getValue() + ",";
                }

                if (problemDivideNames == null || problemDivideNames.equals("")) {

                } else {
                    problemDivideNames = problemDivideNames.substring(0, problemDivideNames.length() - 1);
                    problemDivideIds = problemDivideIds.substring(0, problemDivideIds.length() - 1);
                }
            } catch (Exception e) {
            }

            checkProblem.setProblemDivideIds(problemDivideIds);
            checkProblem.setProblemDivideNames(problemDivideNames);
        }


        //问题描述
        checkProblem.setDescription(et_problem_dis.getText().toString());
        //整改要求
        checkProblem.setRequirements(et_rectify_request.getText().toString());
        //问题附件
        if (!TextUtils.isEmpty(problemAttachPath)) {
            checkProblem.setFileName(et_problem_attachment.getText().toString());
            try {
                checkProblem.setFilePath(problemAttachPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //工作单位
        checkProblem.setWorkUnit(workableUnit);
        //问题项点
        checkProblem.setProblemBase(problemBase);
        checkProblemList.set(index, checkProblem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers leave all state unchanged. Each block below handles one request code,
        // and parse failures are swallowed so earlier values remain.
        if (resultCode != RESULT_OK) return;
        if (requestCode == QueryWorkableUnitInforCode) {
            try {
                WorkUnit workUnit = new Gson().fromJson(data.getStringExtra("result"), WorkUnit.class);
                et_workable_depart.setText(workUnit.getAllName());
                workableUnit = workUnit;
                // Enables and colors the train-belongs field only for units of type trainString,
                // and greys it otherwise.
                if (workableUnit.getType2().equals(trainString)) {
                    et_train_belongs_problem.setEnabled(true);
                    tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
                } else {
                    et_train_belongs_problem.setEnabled(false);// 置灰色
                    tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));// 置灰色
                }
                // A new department invalidates the train-belongs choice and everything derived
                // from the old unit, so all of it is cleared before re-picking.
                et_train_belongs_problem.setText("");//清空车务所属
                jsonArrayTrainBelongProblem = null;
                //修改单元，内容清零
                clearContent();
            } catch (Exception e) {
            }
        }
        //修改项点处理
        if (requestCode == QueryProblemPointInforCode) {//返回只选择一个项目
            try {
                //单个项点，取所有
                problemBase = new Gson().fromJson(data.getStringExtra("result"), ProblemBase.class);
                /**风险结果*/
                jsonArrayRiskConsequence = new JSONArray();
                jsonArrayRiskType = new JSONArray();//风险类型
                // These objects are built from the problem point's values, so saving writes the
                // point's type, level and class even if their pickers were never opened.
                checkItemForProblemType = new CheckItemForProblemType();//问题类型
                riskConsequenceProblemLevel = new RiskConsequence();//问题分项
                riskConsequenceFromProblemClass = new RiskConsequence();//问题归类
                et_problem_point.setText(problemBase.getProblemPoint());//问题项点
                et_risk_result.setText(problemBase.getRiskConsequenceNames());//风险结果
                et_risk_type.setText(problemBase.getRiskTypeName());//风险类型(项点信息)
                et_problem_type.setText(problemBase.getCheckItemName());//问题类型(项点信息)
                if (problemBase.getCheckItemId() != null)
                    checkItemForProblemType.setId(problemBase.getCheckItemId());//问题类型
                checkItemForProblemType.setAllName(problemBase.getCheckItemName());//问题类型
                et_problem_subitem.setText(problemBase.getLevel());//问题分项(项点信息)
                riskConsequenceProblemLevel.setName(problemBase.getLevel());//问题分项
                et_problem_class.setText(problemBase.getProblemClassifyName());//问题归类
                riskConsequenceFromProblemClass.setName(problemBase.getProblemClassifyName());//问题归类
                riskConsequenceFromProblemClass.setId(problemBase.getProblemClassifyId());//问题归类
                et_work_procedure.setText(problemBase.getWorkProcedures());//作业程序(项点信息)
                // The description is seeded as the item name in parentheses followed by the
                // problem point text. The user can still edit it.
                et_problem_dis.setText("(" + problemBase.getCheckItemName() + ")" + problemBase.getProblemPoint());
                et_rectify_request.setText(problemBase.getHandleWay());//整改要求(项点信息)
                selectProblemBase = problemBase;
                //请求风险结果
                new GetProblemBaseRiskConsequenceList(handler, problemBase.getId(), "getProblemBaseRiskConsequenceList", 2).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == QueryRiskConsequenceInforCode) {
            try {
                String result = "";
                // The picker's selection replaces the array even when it is empty. The displayed
                // text only changes when at least one name was joined.
                jsonArrayRiskConsequence = new JSONArray(data.getStringExtra("result"));
                for (int i = 0; i < jsonArrayRiskConsequence.length(); i++) {

                    RiskConsequence riskConsequence = new Gson().fromJson(jsonArrayRiskConsequence.getString(i), RiskConsequence.class);
                    result += riskConsequence.getName() + ",";
                }
                if (result == null || result.equals("")) {
                } else {
                    result = result.substring(0, result.length() - 1);
                    et_risk_result.setText(result);
                }
            } catch (Exception e) {
            }
        }
        if (requestCode == QueryRiskTypeInforCode) {
            try {
                String result = "";
                // Same pattern as the risk consequences, with RiskType names shown comma-joined.
                jsonArrayRiskType = new JSONArray(data.getStringExtra("result"));
                for (int i = 0; i < jsonArrayRiskType.length(); i++) {
                    RiskType riskType = new Gson().fromJson(jsonArrayRiskType.getString(i), RiskType.class);
                    result += riskType.getName() + ",";
                }
                if (result == null || result.equals("")) {
                } else {
                    result = result.substring(0, result.length() - 1);
                    et_risk_type.setText(result);
                }
            } catch (Exception e) {
            }
        }
        if (requestCode == QueryProblemTypeInforCode) {
            try {
                checkItemForProblemType = new Gson().fromJson(data.getStringExtra("result"), CheckItemForProblemType.class);
                et_problem_type.setText(checkItemForProblemType.getAllName());
            } catch (Exception e) {
            }
        }
        if (requestCode == QueryProblemLevelInforCode) {//问题分项
            try {
                riskConsequenceProblemLevel = new Gson().fromJson(data.getStringExtra("result"), RiskConsequence.class);
                et_problem_subitem.setText(riskConsequenceProblemLevel.getName());
            } catch (Exception e) {
            }
        }
        if (requestCode == QueryProblemClassifyInforCode) {//问题归类
            try {
                riskConsequenceFromProblemClass = new Gson().fromJson(data.getStringExtra("result"), RiskConsequence.class);
                et_problem_class.setText(riskConsequenceFromProblemClass.getName());
            } catch (Exception e) {
            }
        }
        //其他
        if (requestCode == QueryOtherClassifyInforCode) {
            try {
                String result = "";
                // Each selected OtherType contributes its text to the display and, later, its
                // value to the problem divide ids.
                jsonArrayOtherClass = new JSONArray(data.getStringExtra("result"));
                for (int i = 0; i < jsonArrayOtherClass.length(); i++) {
                    OtherType otherType = new Gson().fromJson(jsonArrayOtherClass.getString(i), OtherType.class);
                    result += otherType.getText() + ",";
                }
                if (result == null || result.equals("")) {

                } else {
                    result = result.substring(0, result.length() - 1);
                    et_other_class.setText(result);
                }
            } catch (Exception e) {
            }
        }
        if (requestCode == QueryTrainBelongProblemInforCode) {//车务所属
            try {
                String result = "";
                // The same OtherType format as the one getData builds from chewuOwn, so loaded and
                // picked values save the same way.
                jsonArrayTrainBelongProblem = new JSONArray(data.getStringExtra("result"));
                for (int i = 0; i < jsonArrayTrainBelongProblem.length(); i++) {
                    OtherType otherType = new Gson().fromJson(jsonArrayTrainBelongProblem.getString(i), OtherType.class);
                    result += otherType.getText() + ",";
                }
                if (result == null || result.equals("")) {

                } else {
                    result = result.substring(0, result.length() - 1);
                    et_train_belongs_problem.setText(result);
                }
            } catch (Exception e) {
            }
        }
        if (requestCode == QueryWorkProceduresInforCode) {//作业程序
            try {
                // Only kept when the in-library branch of modifyCheckProblem runs.
                workProcedure = new Gson().fromJson(data.getStringExtra("result"), WorkProcedure.class);
                et_work_procedure.setText(workProcedure.getWorkProceduresName());
            } catch (Exception e) {
            }
        }
        if (requestCode == QueryKeyItemInforCode) {//关键项点
            try {
                keyItem = new Gson().fromJson(data.getStringExtra("result"), KeyItem.class);
                et_key_point.setText(keyItem.getKeyItemName());
            } catch (Exception e) {
            }
        }
        if (requestCode == QueryProblemAttachmentFileInforCode) {//问题附件
            // File Uris already carry a path. Other Uris are resolved through FileToolUtils, and
            // only the file name is shown in the field.
            Uri uri = data.getData();
            //更改数据和显示
            //所有android系统
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                problemAttachPath = uri.getPath();
                File file = new File(problemAttachPath);
                et_problem_attachment.setText(file.getName());
                return;
            }
            //4.4 以上系统使用这种方法
            if (Build.VERSION.SDK_INT > 19) {
                String theFilePath = FileToolUtils.getPath(this, uri);
                if (theFilePath == null) {
                    Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                    return;
                }
                problemAttachPath = theFilePath;
                File file = new File(problemAttachPath);
                et_problem_attachment.setText(file.getName());
            } else {//4.4及一下系统调用方法
                // Below API 20 the Uri is resolved with getRealPathFromURI, whose result is used
                // without a null check.
                problemAttachPath = FileToolUtils.getRealPathFromURI(this, uri);
                File file = new File(problemAttachPath);
                et_problem_attachment.setText(file.getName());
            }
        }
        // Reached only after the non-attachment cases or the API-dependent attachment branch.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the server date once, in "yyyy-MM-dd" format. It posts what=6 only when a JSON reply
     * arrives, so a failed call leaves currentDate at the device time.
     */
    class GetCurrentDateThread extends Thread {
        private Handler mHandler;

        public GetCurrentDateThread(Handler handler) {
            this.mHandler = handler;
        }

        public void run() {
            super.run();
            String url_Login = "http://203.0.113.10:8797/file/proxyDate2.do";
            // The request is a nested map: "sql" names the server method and its arguments. The
            // other keys are fixed values the endpoint expects, and HttpUrlConnectionUtils sends
            // it all.
            HashMap<String, Object> _params = new HashMap<String, Object>();
            HashMap<String, Object> _sql = new HashMap<String, Object>();
            _sql.put("methodCode", "getCurrentDate");
            _sql.put("format", "yyyy-MM-dd");
            _params.put("code", "KYS_WS");
            _params.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            _params.put("sql", _sql);
            _params.put("where", "");
            _params.put("order", "");
            HttpUrlConnectionUtils http = new HttpUrlConnectionUtils(url_Login, _params);
            http.connect();
            JSONObject jsonObject = http.getJsonObjectResult();
            Message message = null;
            if (jsonObject != null) {
                message = Message.obtain();
                message.what = 6;//返回当前日期
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }

    }

    /**
     * Switching to out-of-library disables the problem point, greys the labels that only apply
     * in-library and unlocks problem level. It then clears content tied to the old problem point.
     * Switching back only re-enables fields and clears nothing.
     */
    class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {//问题是否是库内
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_yes) {
                et_problem_point.setEnabled(true);
                tv_problem_point.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
                tv_work_procedure.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
                tv_key_point.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
                et_problem_subitem.setEnabled(false);
            } else if (checkedId == R.id.rb_no) {
                et_problem_point.setEnabled(false);
                tv_problem_point.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));
                tv_work_procedure.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));
                tv_key_point.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));
                et_problem_subitem.setEnabled(true);

                clearContent();
            }
        }

    }

    /**
     * 选择项点后获取风险结果
     */
    class GetProblemBaseRiskConsequenceList extends Thread {
        /**
         * Runs one server method for a problem point and reports on the given what code. It is
         * used twice in a row for risk consequences (2) and then risk types (3).
         */
        private Handler mHandler;
        private int problemBaseId, code;
        private String methodCode;

        /**
         * @param handler       handler
         * @param problemBaseId 问题项点id
         * @param methodCode    getProblemBaseRiskConsequenceList
         * @param code          返回消息的what值
         */
        public GetProblemBaseRiskConsequenceList(Handler handler, int problemBaseId, String methodCode, int code) {
            this.mHandler = handler;
            this.problemBaseId = problemBaseId;
            this.methodCode = methodCode;
            this.code = code;
        }

        /**
         * Same request shape as GetCurrentDateThread, with the method name and problem point id in
         * the "sql" map.
         */
        public void run() {
            super.run();
            String url_Login = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> _params = new HashMap<String, Object>();
            HashMap<String, Object> _sql = new HashMap<String, Object>();
            _sql.put("methodCode", this.methodCode);
            _sql.put("problemBaseId", this.problemBaseId);
            _params.put("code", "KYS_WS");
            _params.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
            _params.put("sql", _sql);
            _params.put("where", "");
            _params.put("order", "");
            HttpUrlConnectionUtils http = new HttpUrlConnectionUtils(url_Login, _params);
            http.connect();
            JSONObject jsonObject = http.getJsonObjectResult();
            Message message = null;
            // A JSON reply goes out under the caller's code. A null reply is sent as what=-2 with
            // a String, which the handler's fallback branch shows as a toast.
            if (jsonObject != null) {
                message = Message.obtain();
                message.what = code;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {//获取失败
                message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }

}
