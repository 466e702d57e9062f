/*
 * Shows one checked problem taken from a JSON list passed in the Intent, lets the user edit its
 * fields, and returns the whole list as JSON. onCreate parses the list and picks the entry at
 * "index". getData copies that entry into the widgets and seeds the selection fields. Each picker
 * field opens another activity with startActivityForResult, and onActivityResult stores the chosen
 * object in a field. Worker threads post server replies to the shared handler, which fills the
 * server date and the risk arrays. On confirm, modifyCheckProblem copies the widgets and
 * selections back into the entry, and the list goes back through setResult.
 */
package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.CheckItemForProblemType4Aqjd;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.KeyItem4Aqjd;
import com.veldadex.aqjd.Element.OtherType4Aqjd;
import com.veldadex.aqjd.Element.ProblemBase4Aqjd;
import com.veldadex.aqjd.Element.RiskConsequence4Aqjd;
import com.veldadex.aqjd.Element.RiskType4Aqjd;
import com.veldadex.aqjd.Element.WorkProcedure4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.veldadex.aqjd.utils.DateAndTimePicker4AqjdUtil;
import com.veldadex.aqjd.utils.FileTool4AqjdUtils;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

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
 * 监督检查--发现问题--问题查询--问题详情界面
 */
public class ProblemFindQueryDetails4AqjdActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Set to this activity in onCreate and used as the Context for toasts, intents, colours and
     * dialogs, including from the inner listener and handler classes.
     */
    private Context mContext;
    private LinearLayout ll_problem_submit;
    private LinearLayout ll_problem_detail;
    private ImageView iv_folder_problem;
    /**
     * True while the detail panel is collapsed; onClick flips it together with the folder icon and
     * the panel's visibility.
     */
    private boolean isFolderProblem = true;
    private CheckBox cb_stride_unit;
    private CheckBox cb_work_institution;
    private CheckBox cb_outside_railway_problem;
    private TextView tv_train_belongs_problem;
    private EditText et_train_belongs_problem;
    private EditText et_workable_depart;
    private EditText et_rectify_time;
    private EditText et_problem_point;
    private TextView tv_problem_point;
    private EditText et_risk_result;
    private EditText et_risk_type;
    private EditText et_problem_type;
    private EditText et_problem_subitem;
    private TextView tv_problem_subitem;
    private EditText et_problem_class;
    private EditText et_work_procedure;
    private TextView tv_work_procedure;
    private EditText et_other_class;
    private EditText et_key_point;
    private TextView tv_key_point;
    private EditText et_problem_dis;
    private EditText et_rectify_request;
    private EditText et_problem_attachment;
    private RadioGroup rg_inside_problem;
    private RadioButton rb_yes;
    private RadioButton rb_no;
    private Button bt_problem;
    /**
     * These three lists are filled with fixed labels in getData; nothing else in this class reads
     * them.
     */
    private List<String> checkPlaceList;
    private List<String> checkMethodList;
    private List<String> trainBelongsList;
    private LinearLayout ll_proitems;
    private View v_spilt;
    /**
     * The selected work unit. Several pickers require it, it is sent to them as JSON, and
     * modifyCheckProblem reads its ID and name. clearAllContent sets it to null, and getData or
     * the unit picker sets it again.
     */
    private WorkUnit4Aqjd workableUnit;//问题落实责任单位
    /**
     * Mirrors problemBase4Aqjd. It is set in getData and when a problem point is picked, and
     * cleared together with it.
     */
    private ProblemBase4Aqjd selectProblemBase4Aqjd;
    /**
     * Set either by the problem type picker or, when a problem point is picked, to a new object
     * carrying that point's check item ID and name. modifyCheckProblem copies it only when it is
     * non-null.
     */
    private CheckItemForProblemType4Aqjd checkItemForProblemType4Aqjd;//问题类型，专科问题
    /**
     * Holds only a name when built from a picked problem point. modifyCheckProblem writes that
     * name to the problem's level.
     */
    private RiskConsequence4Aqjd riskConsequence4AqjdProblemLevel;//问题分项
    /**
     * Carries the classify ID and name copied into the problem. It comes from the classify picker
     * or is built from a picked problem point.
     */
    private RiskConsequence4Aqjd riskConsequence4AqjdFromProblemClass;//问题归类
    /**
     * Each of these arrays holds elements that are themselves JSON strings, produced by Gson or
     * returned by a picker. Readers call getString(i) and parse each element with Gson, so the
     * elements must stay serialized strings and not nested objects.
     */
    JSONArray jsonArrayTrainBelongProblem;//车务所属
    JSONArray jsonArrayRiskConsequence;//风险后果JSONArray
    JSONArray jsonArrayRiskType;//风险类型JSONArray
    JSONArray jsonArrayOtherClass;//其他归类JSONArray
    /**
     * Each picker has its own request code so onActivityResult can send the returned "result"
     * extra to the right branch. The values must stay distinct from each other and from
     * PermissionInfoCode.
     */
    private final int QueryWorkableUnitInforCode = 0x0d;//查询落实单位资料的返回的请求码
    private final int QueryProblemPointInforCode = 0x0e;//查询问题项点资料的返回的请求码
    private final int QueryRiskConsequenceInforCode = 0x0f;//查询风险后果的返回的请求码
    private final int QueryRiskTypeInforCode = 0x10;//查询风险类型的返回的请求码
    private final int QueryProblemTypeInforCode = 0x11;//查询问题类型的返回的请求码
    private final int QueryProblemLevelInforCode = 0x12;//查询问题分项的返回的请求码
    private final int QueryProblemClassifyInforCode = 0x13;//查询问题归类的返回的请求码
    private final int QueryOtherClassifyInforCode = 0x14;//查询其他归类的返回的请求码
    private final int QueryTrainBelongProblemInforCode = 0x16;//查询车务所属资料的返回的请求码
    private final int QueryWorkProceduresInforCode = 0x17;//查询作业程序的返回的请求码
    private final int QueryKeyItemInforCode = 0x18;//查询关键项点的返回的请求码
    private final int QueryAttachmentFileInforCode = 0x1a;//查询附件的返回的请求码
    private final int QueryProblemAttachmentFileInforCode = 0x1b;//查询问题附件的返回的请求码
    /**
     * Compared with workableUnit.getType2(). When they are equal, the train-belongs field is
     * enabled and becomes required in validation; for any other unit it is disabled and cleared.
     */
    private final String trainString = "1ACE7D1C80B24456E0539106C00A2E70KSC";//车务所属单位的Type字段
    /**
     * Created in onCreate before any worker thread starts, because the threads receive it in their
     * constructors and post their replies through it.
     */
    private Handler handler;
    /**
     * Filled from the Intent in onCreate. The edited entry is written back at position index, and
     * the whole list is serialized as the activity result.
     */
    private ArrayList<CheckProblem4Aqjd> checkProblem4AqjdList = new ArrayList<>();
    /**
     * Position of the edited entry in checkProblem4AqjdList. It defaults to -1 when the Intent has
     * no "index" extra.
     */
    private int index = -1;
    /**
     * Stays null unless the work-procedure picker returns a value during this visit. While null,
     * modifyCheckProblem keeps the stored procedure ID and name.
     */
    private WorkProcedure4Aqjd workProcedure4Aqjd;//问题详情的WorkProcedure4Aqjd的对象;
    /**
     * Stays null unless the key-item picker returns a value. While null, the stored key item is
     * kept.
     */
    private KeyItem4Aqjd keyItem4Aqjd;//关键项点的对象
    /**
     * The problem point in use. It is seeded from the stored problem in getData and replaced by
     * the point picker. The server fetches chained through the handler read its ID.
     */
    private ProblemBase4Aqjd problemBase4Aqjd;//问题项点的对象
    private JSONArray jsonArrayCheckProblemList;//问题列表的JSONArray对象
    /**
     * Starts empty and holds the attachment path once a file is picked. clearAllContent sets it to
     * null, and modifyCheckProblem then leaves the file name and path unchanged.
     */
    private String problemAttachPath = "";//问题整改附件的地址
    private final int PermissionInfoCode = 0x1c;//权限询问处理完成后的返回码
    /**
     * Holds the device time at creation until the server date arrives with message 6. The rectify
     * deadline is compared with this value during validation.
     */
    Date currentDate = new Date();//当前时间
    private CheckProblem4Aqjd checkProblem4Aqjd;//问题的对象
    /**
     * Read from the Intent. The problem point picker refuses to open while it is null or empty,
     * and otherwise passes it along to filter the points.
     */
    private String checkItemIds = "";//用于筛选项点的ID

    /**
     * Reads the list and the index from the Intent and requests missing permissions. It then
     * builds the handler, sets up views, listeners and data in that order, and starts the
     * server-date fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_problem_find_query_details_aqjd);
        // Without an "index" extra this stays -1, and the list lookup below then throws.
        index = getIntent().getIntExtra("index", -1);
        checkItemIds = getIntent().getStringExtra("checkItemIds");
        // Each array element is a JSON string and is parsed into a CheckProblem4Aqjd on its own. A
        // JSONException stops the loop, leaving only the entries parsed so far.
        try {
            //解析JSONArray对象
            jsonArrayCheckProblemList = new JSONArray(getIntent().getStringExtra("checkProblem4AqjdList"));
            for (int i = 0; i < jsonArrayCheckProblemList.length(); i++) {
                CheckProblem4Aqjd checkProblem4AqjdTemp = new Gson().fromJson(jsonArrayCheckProblemList.getString(i), CheckProblem4Aqjd.class);
                checkProblem4AqjdList.add(checkProblem4AqjdTemp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // ArrayList.get throws for -1 or an index past the end. The exception is printed and
        // checkProblem4Aqjd keeps its previous value, which is null at this point.
        try {
            checkProblem4Aqjd = checkProblem4AqjdList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Collects only the permissions not yet granted and asks for them in a single request. An
        // empty list skips the request, so no permission callback happens.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(this, permissions, PermissionInfoCode);
        }
        // Runs on the main thread, because the Handler is built here, so worker-thread replies can
        // safely update views. msg.what selects the reply type: 1 shows "msg", 2 stores risk
        // consequences, 3 stores risk types, 6 stores the server date, and any other value must
        // carry a String to toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each JSON branch first checks for a "success" key. A reply without it is ignored
                // silently, and a false value shows the server's "msg".
                if (msg.what == 1) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("msg");
                                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 2) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                jsonArrayRiskConsequence = new JSONArray(result);
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                            // Reads problemBase4Aqjd when this message is handled, not when the
                            // first query was sent. If a new point was picked in the meantime, the
                            // second query uses the new ID.
                            new ProblemFindQueryDetails4AqjdActivity.GetProblemBaseRiskConsequenceList(handler, problemBase4Aqjd.getId(), "getProblemBaseRiskList", 3).start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 3) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                jsonArrayRiskType = new JSONArray(result);
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 6) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            if (successMessage) {
                                String result = jsonObject.getString("result");
                                JSONObject jsonObject1 = new JSONObject(result);
                                try {
                                    // Parsing "yyyy-MM-dd" gives midnight of that day. If parsing
                                    // fails, currentDate keeps the device time.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    currentDate = sdf.parse(jsonObject1.getString("currentDate"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String resultString = (String) msg.obj;
                    Toast.makeText(mContext, resultString, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The order matters. setListeners and getData dereference the views found by initView, and
        // the thread below needs handler to exist already.
        initTopTitle();
        initView();
        setListeners();
        getData();
        // Until this reply is handled, the deadline check compares against the device time
        // captured when the activity was created.
        new GetCurrentDateThread(handler).start();
    }

    /**
     * If any requested permission is denied, or the result array is empty because the request was
     * interrupted, a toast is shown and the activity finishes. The break leaves only the for loop,
     * so at most one toast appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionInfoCode:
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "权限必须得到同意程序才能正常运行", Toast.LENGTH_LONG).show();
                            finish();
                            break;
                        }
                    }
                } else {
                    Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The picker-backed fields are made non-focusable so tapping them raises no keyboard and goes
     * to their click or touch handlers, which open pickers. Text can then come only from the
     * pickers or from getData.
     */
    private void setListeners() {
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
        // The rectify date uses the touch listener in onTouch instead of a click listener. That
        // method opens the date picker on every ACTION_DOWN.
        et_rectify_time.setOnTouchListener(this);
        // The isAll extra set to 1 is added only when the span-department or business-guidance box
        // is checked; otherwise the extra is left out.
        et_workable_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GetWorkDepartmentTree4AqjdActivity.class);
                if (cb_stride_unit.isChecked() || cb_work_institution.isChecked()) {
                    intent.putExtra("isAll", 1);
                }
                startActivityForResult(intent, QueryWorkableUnitInforCode);
            }
        });
        // Changing either checkbox wipes every field and selection, including the work unit,
        // because the unit picker's isAll flag depends on these boxes. getData checks the boxes
        // before filling the fields, so the clearing it triggers on load is overwritten.
        cb_stride_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                clearAllContent();
            }
        });
        cb_work_institution.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                clearAllContent();
            }
        });
        // The first check shows the message about checkItemIds. The second fails only because
        // workableUnit is null, since checkItemIds has already passed.
        et_problem_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkItemIds == null || checkItemIds.equals("")) {
                    Toast.makeText(mContext, "请先选择检查项目及内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (workableUnit == null || checkItemIds == null || checkItemIds.equals("")) {
                    Toast.makeText(mContext, "请先选择落实部门", Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();
                    return;
                }
                Intent intent = new Intent(mContext, CheckItemPointList4AqjdActivity.class);
                intent.putExtra("workUnit", new Gson().toJson(workableUnit));
                intent.putExtra("checkItemIds", checkItemIds);
                startActivityForResult(intent, QueryProblemPointInforCode);
            }
        });
        // The risk consequence picker has no prerequisite. Its result replaces the displayed names
        // and jsonArrayRiskConsequence.
        et_risk_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RiskConsequenceQuery4AqjdActivity.class);
                startActivityForResult(intent, QueryRiskConsequenceInforCode);
            }
        });
        // The risk-type and problem-type trees are built from the chosen unit, so they refuse to
        // open until a unit exists.
        et_risk_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (workableUnit != null) {
                    Intent intent = new Intent(mContext, RiskTypeTree4AqjdActivity.class);
                    intent.putExtra("workUnit4Aqjd", new Gson().toJson(workableUnit));
                    startActivityForResult(intent, QueryRiskTypeInforCode);
                } else {
                    Toast.makeText(mContext, "请先选择落实部门", Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();
                }
            }
        });
        et_problem_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (workableUnit != null) {
                    Intent intent = new Intent(mContext, CheckItemTreeForProblemType4AqjdActivity.class);
                    intent.putExtra("workUnit4Aqjd", new Gson().toJson(workableUnit));
                    startActivityForResult(intent, QueryProblemTypeInforCode);
                } else {
                    Toast.makeText(mContext, "请先选择落实部门", Toast.LENGTH_SHORT).show();
                    et_workable_depart.requestFocus();
                }
            }
        });

        et_problem_subitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ProblemLevelQuery4AqjdActivity.class);
                startActivityForResult(intent, QueryProblemLevelInforCode);
            }
        });
        et_problem_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ProblemClassifyQuery4AqjdActivity.class);
                startActivityForResult(intent, QueryProblemClassifyInforCode);
            }
        });
        et_other_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OtherClassifyQuery4AqjdActivity.class);
                startActivityForResult(intent, QueryOtherClassifyInforCode);
            }
        });
        // Opens the system content picker with any MIME type and openable documents only. The
        // returned URI is turned into a file path in onActivityResult.
        et_problem_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择文件
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//无类型限制
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, QueryProblemAttachmentFileInforCode);
            }
        });
        // Work procedure and key item belong only to in-library problems (rb_yes) and need the
        // selected problem point's ID.
        et_work_procedure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb_yes.isChecked()) {
                    if (problemBase4Aqjd != null) {
                        Intent intent = new Intent(mContext, GetWorkProcedure4AqjdActivity.class);
                        intent.putExtra("problemBaseId", problemBase4Aqjd.getId());
                        startActivityForResult(intent, QueryWorkProceduresInforCode);
                    } else {
                        Toast.makeText(mContext, "请先选择问题项点", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "库外问题没有作业程序", Toast.LENGTH_SHORT).show();
                }

            }
        });
        et_key_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb_yes.isChecked()) {
                    if (problemBase4Aqjd != null) {
                        Intent intent = new Intent(mContext, GetKeyItem4AqjdActivity.class);
                        intent.putExtra("problemBaseId", problemBase4Aqjd.getId());
                        startActivityForResult(intent, QueryKeyItemInforCode);
                    } else {
                        Toast.makeText(mContext, "请先选择问题项点", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "库外问题没有关键项点", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This field's clicks go to the activity's onClick. The field only reacts while enabled,
        // which initView, getData and the unit picker control.
        et_train_belongs_problem.setOnClickListener(this);
        // The listener is registered before the check call so it runs once with rb_yes, setting
        // enabled states and colours. getData may later switch to rb_no, which also runs
        // clearContent.
        rg_inside_problem.setOnCheckedChangeListener(new ProblemFindQueryDetails4AqjdActivity.MyCheckedChangeListener());
        rg_inside_problem.check(R.id.rb_yes);
        // Save goes through noticeMessage, which validates the fields and asks for confirmation
        // before modifyCheckProblem runs.
        bt_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noticeMessage();
            }
        });
    }

    /**
     * Full reset used when a checkbox changes. It empties every text field and drops the unit,
     * point, classification and train-belongs selections. Setting problemAttachPath to null makes
     * modifyCheckProblem keep the stored file name and path.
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
        jsonArrayOtherClass = null;
        selectProblemBase4Aqjd = null;
        riskConsequence4AqjdProblemLevel = null;
        riskConsequence4AqjdFromProblemClass = null;
        jsonArrayTrainBelongProblem = null;
        jsonArrayRiskConsequence = null;
        jsonArrayRiskType = null;
        workableUnit = null;
        problemBase4Aqjd = null;
        problemAttachPath = null;
    }

    /**
     * 清除界面上的内容，重新填入
     */
    private void clearContent() {
        // Lighter reset used after a new unit is picked or when switching to out-of-library. It
        // keeps the unit, train belongs, other classification, rectify date and attachment, and
        // clears everything that depends on the problem point.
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
        selectProblemBase4Aqjd = null;
        problemBase4Aqjd = null;
        riskConsequence4AqjdProblemLevel = null;
        riskConsequence4AqjdFromProblemClass = null;
        jsonArrayRiskConsequence = null;
        jsonArrayRiskType = null;
    }

    /**
     * Only finds the views, except that train belongs starts disabled and greyed. getData or a
     * matching unit choice enables it.
     */
    private void initView() {
        ll_problem_submit = (LinearLayout) findViewById(R.id.ll_problem_submit);
        iv_folder_problem = (ImageView) findViewById(R.id.iv_folder_problem);
        ll_problem_detail = (LinearLayout) findViewById(R.id.ll_problem_detail);
        et_train_belongs_problem = (EditText) findViewById(R.id.et_train_belongs_problem);
        et_train_belongs_problem.setEnabled(false);
        tv_train_belongs_problem = (TextView) findViewById(R.id.tv_train_belongs_problem);
        tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));
        et_workable_depart = (EditText) findViewById(R.id.et_workable_depart);
        et_rectify_time = (EditText) findViewById(R.id.et_rectify_time);
        et_problem_point = (EditText) findViewById(R.id.et_problem_point);
        tv_problem_point = (TextView) findViewById(R.id.tv_problem_point);
        et_risk_result = (EditText) findViewById(R.id.et_risk_result);
        et_risk_type = (EditText) findViewById(R.id.et_risk_type);
        et_problem_type = (EditText) findViewById(R.id.et_problem_type);
        et_problem_subitem = (EditText) findViewById(R.id.et_problem_subitem);
        tv_problem_subitem = (TextView) findViewById(R.id.tv_problem_subitem);
        et_problem_class = (EditText) findViewById(R.id.et_problem_class);
        et_work_procedure = (EditText) findViewById(R.id.et_work_procedure);
        tv_work_procedure = (TextView) findViewById(R.id.tv_work_procedure);
        et_other_class = (EditText) findViewById(R.id.et_other_class);
        et_key_point = (EditText) findViewById(R.id.et_key_point);
        tv_key_point = (TextView) findViewById(R.id.tv_key_point);
        et_problem_dis = (EditText) findViewById(R.id.et_problem_dis);
        et_rectify_request = (EditText) findViewById(R.id.et_rectify_request);
        rg_inside_problem = (RadioGroup) findViewById(R.id.rg_inside_problem);
        rb_yes = (RadioButton) findViewById(R.id.rb_yes);
        rb_no = (RadioButton) findViewById(R.id.rb_no);
        bt_problem = (Button) findViewById(R.id.bt_problem);
        cb_stride_unit = (CheckBox) findViewById(R.id.cb_stride_unit);
        cb_work_institution = (CheckBox) findViewById(R.id.cb_work_institution);
        cb_outside_railway_problem = (CheckBox) findViewById(R.id.cb_outside_railway_problem);
        et_problem_attachment = (EditText) findViewById(R.id.et_problem_attachment);
        ll_proitems = (LinearLayout) findViewById(R.id.ll_proitems);
        v_spilt = findViewById(R.id.v_split);
    }

    /**
     * The back control finishes without calling setResult, so the caller receives RESULT_CANCELED
     * and the list is not changed.
     */
    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftText(getString(R.string.back));
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setMiddleTitleText(getString(R.string.problem_find_query_detail));
        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Copies the selected problem into the widgets. It dereferences checkProblem4Aqjd, so it needs
     * a valid index from onCreate.
     */
    private void getData() {
        checkMethodList = new ArrayList<>();
        checkMethodList.add("现场检查");
        checkMethodList.add("添乘检查");

        checkPlaceList = new ArrayList<>();
        checkPlaceList.add("地点");
        checkPlaceList.add("线路");

        trainBelongsList = new ArrayList<>();
        trainBelongsList.add("客");
        trainBelongsList.add("货");
        trainBelongsList.add("运");

        // Only the values 1 and 0 change the radio buttons. Any other value leaves rb_yes, checked
        // in setListeners. In-library problems lock the subitem, because the point supplies it.
        if (checkProblem4Aqjd.getIsLibraryInnerProblem() == 1) {
            rb_yes.setChecked(true);
            et_problem_subitem.setEnabled(false);
        }
        if (checkProblem4Aqjd.getIsLibraryInnerProblem() == 0) {
            rb_no.setChecked(true);
            et_problem_subitem.setEnabled(true);
        }
        if (checkProblem4Aqjd.getIsSpanDepartment() == 1) {
            cb_stride_unit.setChecked(true);
        } else {
            cb_stride_unit.setChecked(false);
        }
        if (checkProblem4Aqjd.getIsBusinessGuidance() == 1) {
            cb_work_institution.setChecked(true);
        } else {
            cb_work_institution.setChecked(false);
        }
        if (checkProblem4Aqjd.getIsExternal() == 1) {
            cb_outside_railway_problem.setChecked(true);
        } else {
            cb_outside_railway_problem.setChecked(false);
        }
        et_workable_depart.setText(checkProblem4Aqjd.getExecuteDepartmentName());
        // chewuOwn is scanned with contains for "1", "2" and "3". Each hit adds an OtherType
        // element with that value and its label. For example, "1,3" yields values 1 and 3 shown as
        // 客,运. The rebuilt array lets modifyCheckProblem write the same codes back if the user
        // does not pick again.
        if (checkProblem4Aqjd.getChewuOwn() != null && checkProblem4Aqjd.getChewuOwn().length() > 0) {
            et_train_belongs_problem.setEnabled(true);
            tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
            jsonArrayTrainBelongProblem = new JSONArray();
            String chewuBelong = "";
            if (checkProblem4Aqjd.getChewuOwn().contains("1")) {
                OtherType4Aqjd otherType4Aqjd = new OtherType4Aqjd();
                otherType4Aqjd.setText("客");
                otherType4Aqjd.setValue(1);
                jsonArrayTrainBelongProblem.put(new Gson().toJson(otherType4Aqjd));
                chewuBelong = chewuBelong + "客,";
            }
            if (checkProblem4Aqjd.getChewuOwn().contains("2")) {
                OtherType4Aqjd otherType4Aqjd = new OtherType4Aqjd();
                otherType4Aqjd.setText("货");
                otherType4Aqjd.setValue(2);
                jsonArrayTrainBelongProblem.put(new Gson().toJson(otherType4Aqjd));
                chewuBelong =chewuBelong + "货,";
            }
            if (checkProblem4Aqjd.getChewuOwn().contains("3")) {
                OtherType4Aqjd otherType4Aqjd = new OtherType4Aqjd();
                otherType4Aqjd.setText("运");
                otherType4Aqjd.setValue(3);
                jsonArrayTrainBelongProblem.put(new Gson().toJson(otherType4Aqjd));
                et_train_belongs_problem.append("运,");
                chewuBelong = chewuBelong + "运,";
            }
            // Removes the trailing comma, turning "客,运," into "客,运". An empty string is left as it
            // is.
            if (chewuBelong.length() > 0) {
                chewuBelong = chewuBelong.substring(0, chewuBelong.length() - 1);
            }
            et_train_belongs_problem.setText(chewuBelong);
        }
        et_rectify_time.setText(checkProblem4Aqjd.getRectifyDate());
        et_problem_point.setText(checkProblem4Aqjd.getProblemPoint());
        et_risk_result.setText(checkProblem4Aqjd.getRiskConsequenceNames());
        et_risk_type.setText(checkProblem4Aqjd.getRiskNames());
        et_problem_type.setText(checkProblem4Aqjd.getCheckItemName());
        et_problem_subitem.setText(checkProblem4Aqjd.getLevel());
        et_problem_class.setText(checkProblem4Aqjd.getProblemClassifyName());
        et_work_procedure.setText(checkProblem4Aqjd.getWorkProcedure());
        et_other_class.setText(checkProblem4Aqjd.getProblemDivideNames());
        et_key_point.setText(checkProblem4Aqjd.getKeyItem());
        et_problem_dis.setText(checkProblem4Aqjd.getDescription());
        et_rectify_request.setText(checkProblem4Aqjd.getRequirements());
        et_problem_attachment.setText(checkProblem4Aqjd.getFileName());
        // Seeding the unit and problem point from the stored object lets validation pass and
        // modifyCheckProblem run without the user picking them again.
        workableUnit = checkProblem4Aqjd.getWorkUnit4Aqjd();
        problemBase4Aqjd = checkProblem4Aqjd.getProblemBase4Aqjd();
        selectProblemBase4Aqjd = problemBase4Aqjd;
    }

    /**
     * Toggles the detail panel and its folder icon for ll_problem_submit, and opens the
     * train-belongs picker for that field. The two checks are independent ifs, so a view could
     * match both.
     */
    @Override
    public void onClick(View view) {
        if (view == ll_problem_submit) {
            if (isFolderProblem) {
                isFolderProblem = false;
                iv_folder_problem.setImageResource(R.drawable.folder_select);
                ll_problem_detail.setVisibility(View.VISIBLE);
            } else {
                isFolderProblem = true;
                iv_folder_problem.setImageResource(R.drawable.folder);
                ll_problem_detail.setVisibility(View.GONE);
            }
        }
        if (view == et_train_belongs_problem) {
            Intent intent = new Intent(mContext, TrainBelongsQuery4AqjdActivity.class);
            startActivityForResult(intent, QueryTrainBelongProblemInforCode);
        }
    }

    /**
     * On every ACTION_DOWN over the rectify field it opens a date picker that writes into that
     * field. It returns false, so the touch is not consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view == et_rectify_time) {
                DateAndTimePicker4AqjdUtil util = new DateAndTimePicker4AqjdUtil();
                util.showDatePickerDialog(et_rectify_time, mContext);
            }
        }
        return false;
    }

    /**
     * 完成"是否确定修改"的对话框，只有在在必填信息全部填完的情况下才会显示该对话框，否则提示填入必填信息
     */
    public void noticeMessageFinish() {
        // Checks the required fields in a fixed order. The first empty one gets focus and a toast,
        // and the rest are not checked. Train belongs is required only for units whose type2
        // matches trainString.
        if (workableUnit == null || TextUtils.isEmpty(et_workable_depart.getText())) {
            et_workable_depart.requestFocus();
            Toast.makeText(mContext, "请先选择落实部门", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(et_problem_type.getText())) {
                et_problem_type.requestFocus();
                Toast.makeText(mContext, "请确定问题类型", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_problem_subitem.getText())) {
                et_problem_subitem.requestFocus();
                Toast.makeText(mContext, "请确定问题分项", Toast.LENGTH_SHORT).show();
            } else if (workableUnit != null && workableUnit.getType2().equals(trainString) && TextUtils.isEmpty(et_train_belongs_problem.getText())) {
                et_train_belongs_problem.requestFocus();
                Toast.makeText(mContext, "请确定车务所属", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_rectify_time.getText())) {
                et_rectify_time.requestFocus();
                Toast.makeText(mContext, "请确定整改时限", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_problem_class.getText())) {
                et_problem_class.requestFocus();
                Toast.makeText(mContext, "请确定问题归类", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_other_class.getText())) {//其他归类
                et_other_class.requestFocus();
                Toast.makeText(mContext, "请确定其他归类", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_problem_dis.getText())) {
                et_problem_dis.requestFocus();
                Toast.makeText(mContext, "请确定问题描述", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_rectify_request.getText())) {
                et_rectify_request.requestFocus();
                Toast.makeText(mContext, "请确定整改要求", Toast.LENGTH_SHORT).show();
            } else {
                // A deadline earlier than currentDate is rejected. With the server date at
                // midnight, a deadline on the same day passes. Against the device-time fallback, a
                // same-day deadline is earlier than now and is rejected. A parse failure skips the
                // check.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date dateRectify = sdf.parse(et_rectify_time.getText().toString());
                    if (dateRectify.getTime() < currentDate.getTime()) {
                        Toast.makeText(mContext, "整改时限不能低于当前时间", Toast.LENGTH_SHORT).show();
                        et_rectify_time.requestFocus();
                        return;
                    }
                } catch (Exception ignored) {

                }
                // Unlike noticeMessage, cancel here also finishes the activity without a result.
                // Confirm writes the unit and the list entry again after modifyCheckProblem, then
                // returns the list.
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("是否确定修改？")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                ProblemFindQueryDetails4AqjdActivity.this.finish();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // After the dialog switches to its success style, the result
                                // Intent carries the whole list as JSON. setResult runs before
                                // finish so the caller receives it.
                                modifyCheckProblem();
                                checkProblem4Aqjd.setWorkUnit4Aqjd(workableUnit);
                                //解析checkProblem4Aqjd并进行至数据修改操作
                                checkProblem4AqjdList.set(index, checkProblem4Aqjd);
                                sDialog.setTitleText("温馨提示")
                                        .setContentText("修改成功")
                                        .setConfirmText("确定")
                                        .showCancelButton(false)
                                        .setCancelClickListener(null)
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                Intent intent = new Intent();
                                intent.putExtra("result", new Gson().toJson(checkProblem4AqjdList));
                                setResult(RESULT_OK, intent);
                                ProblemFindQueryDetails4AqjdActivity.this.finish();
                            }
                        })
                        .show();
            }


        }
    }

    /**
     * Same validation chain and deadline check as noticeMessageFinish. Here cancel only dismisses
     * the dialog, so the user stays on the screen to keep editing.
     */
    public void noticeMessage() {
        if (workableUnit == null || TextUtils.isEmpty(et_workable_depart.getText())) {
            et_workable_depart.requestFocus();
            Toast.makeText(mContext, "请先选择落实部门", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(et_problem_type.getText())) {
                et_problem_type.requestFocus();
                Toast.makeText(mContext, "请确定问题类型", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_problem_subitem.getText())) {
                et_problem_subitem.requestFocus();
                Toast.makeText(mContext, "请确定问题分项", Toast.LENGTH_SHORT).show();
            } else if (workableUnit != null && workableUnit.getType2().equals(trainString) && TextUtils.isEmpty(et_train_belongs_problem.getText())) {
                et_train_belongs_problem.requestFocus();
                Toast.makeText(mContext, "请确定车务所属", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_rectify_time.getText())) {
                et_rectify_time.requestFocus();
                Toast.makeText(mContext, "请确定整改时限", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_problem_class.getText())) {
                et_problem_class.requestFocus();
                Toast.makeText(mContext, "请确定问题归类", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_other_class.getText())) {//其他归类
                et_other_class.requestFocus();
                Toast.makeText(mContext, "请确定其他归类", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_problem_dis.getText())) {
                et_problem_dis.requestFocus();
                Toast.makeText(mContext, "请确定问题描述", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_rectify_request.getText())) {
                et_rectify_request.requestFocus();
                Toast.makeText(mContext, "请确定整改要求", Toast.LENGTH_SHORT).show();
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date dateRectify = sdf.parse(et_rectify_time.getText().toString());
                    if (dateRectify.getTime() < currentDate.getTime()) {
                        Toast.makeText(mContext, "整改时限不能低于当前时间", Toast.LENGTH_SHORT).show();
                        et_rectify_time.requestFocus();
                        return;
                    }
                } catch (Exception ignored) {

                }
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("是否确定修改？")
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
                                // modifyCheckProblem already stores the entry back at index, so
                                // the serialized list below includes the edits.
                                modifyCheckProblem();
                                sDialog.setTitleText("温馨提示")
                                        .setContentText("修改成功")
                                        .setConfirmText("确定")
                                        .showCancelButton(false)
                                        .setCancelClickListener(null)
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                Intent intent = new Intent();
                                intent.putExtra("result", new Gson().toJson(checkProblem4AqjdList));
                                setResult(RESULT_OK, intent);
                                ProblemFindQueryDetails4AqjdActivity.this.finish();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Copies the widgets and the current selections into the selected problem in place, then
     * stores it back at index. The local variable is the same object as the field. workableUnit
     * must be non-null, which both callers check first.
     */
    public void modifyCheckProblem() {
        //处理并保存记录
        CheckProblem4Aqjd checkProblem4Aqjd = this.checkProblem4Aqjd;
        // Checkbox states are stored as 1 for checked and 0 for unchecked.
        checkProblem4Aqjd.setIsSpanDepartment(cb_stride_unit.isChecked() ? 1 : 0);
        checkProblem4Aqjd.setIsBusinessGuidance(cb_work_institution.isChecked() ? 1 : 0);
        checkProblem4Aqjd.setIsExternal(cb_outside_railway_problem.isChecked() ? 1 : 0);
        try {
            //车务所属
            if (jsonArrayTrainBelongProblem != null && jsonArrayTrainBelongProblem.length() > 0) {
                String trainBelongString = "";
                for (int i = 0; i < jsonArrayTrainBelongProblem.length(); i++) {
                    OtherType4Aqjd otherType4Aqjd = new Gson().fromJson(jsonArrayTrainBelongProblem.getString(i), OtherType4Aqjd.class);
                    trainBelongString = trainBelongString + SystemConstant4Aqjd.stringToInt(otherType4Aqjd.getValue().toString()) + ",";
                }
                if (trainBelongString != null && !trainBelongString.equals("")) {
                    trainBelongString = trainBelongString.substring(0, trainBelongString.length() - 1);
                    checkProblem4Aqjd.setChewuOwn(trainBelongString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkProblem4Aqjd.setExecuteDepartmentId(workableUnit.getDepartmentId());
        checkProblem4Aqjd.setExecuteDepartmentName(workableUnit.getAllName());
        checkProblem4Aqjd.setRectifyDate(et_rectify_time.getText().toString());
        // For an in-library problem it copies the point's ID and assessment flag, the point text,
        // and any procedure or key item picked during this visit. An out-of-library problem only
        // gets IsAssess set to 0 and keeps its other point fields.
        checkProblem4Aqjd.setIsLibraryInnerProblem(rb_yes.isChecked() ? 1 : 0);
        if (rb_yes.isChecked()) {
            if (problemBase4Aqjd != null) {
                checkProblem4Aqjd.setProblemBaseId(problemBase4Aqjd.getId());
                checkProblem4Aqjd.setIsAssess(problemBase4Aqjd.getIsProfessionAssess());
            }
            checkProblem4Aqjd.setProblemPoint(et_problem_point.getText().toString());
            if (workProcedure4Aqjd != null) {
                checkProblem4Aqjd.setWorkProcedureId(workProcedure4Aqjd.getWorkProceduresId());
                checkProblem4Aqjd.setWorkProcedure(workProcedure4Aqjd.getWorkProceduresName());
            }
            if (keyItem4Aqjd != null) {
                checkProblem4Aqjd.setKeyItemId(keyItem4Aqjd.getKeyItemId());
                checkProblem4Aqjd.setKeyItem(keyItem4Aqjd.getKeyItemName());
            }
        } else {
            checkProblem4Aqjd.setIsAssess(0);
        }
        try {
            //风险后果
            if (jsonArrayRiskConsequence != null && jsonArrayRiskConsequence.length() > 0) {
                String riskConsequenceString = "";
                String riskConsequenceId = "";
                for (int i = 0; i < jsonArrayRiskConsequence.length(); i++) {
                    RiskConsequence4Aqjd riskConsequence4Aqjd = new Gson().fromJson(jsonArrayRiskConsequence.getString(i), RiskConsequence4Aqjd.class);
                    if (riskConsequence4Aqjd.getName() != null) {
                        riskConsequenceString = riskConsequenceString + riskConsequence4Aqjd.getName() + ",";
                        riskConsequenceId = riskConsequenceId + riskConsequence4Aqjd.getId() + ",";
                    } else if (riskConsequence4Aqjd.getRiskConsequenceName() != null) {
                        riskConsequenceString = riskConsequenceString + riskConsequence4Aqjd.getRiskConsequenceName() + ",";
                        riskConsequenceId = riskConsequenceId + riskConsequence4Aqjd.getRiskConsequenceId() + ",";
                    }
                }
                if (riskConsequenceString != null && !riskConsequenceString.equals("")) {
                    riskConsequenceString = riskConsequenceString.substring(0, riskConsequenceString.length() - 1);
                    riskConsequenceId = riskConsequenceId.substring(0, riskConsequenceId.length() - 1);
                    checkProblem4Aqjd.setRiskConsequenceNames(riskConsequenceString);
                    checkProblem4Aqjd.setRiskConsequenceIds(riskConsequenceId);
                }
            }
        } catch (Exception e) {

        }
        try {
            //风险类型
            if (jsonArrayRiskType != null && jsonArrayRiskType.length() > 0) {
                String riskTypeString = "";
                String riskTypeId = "";
                for (int i = 0; i < jsonArrayRiskType.length(); i++) {
                    RiskType4Aqjd riskType4Aqjd = new Gson().fromJson(jsonArrayRiskType.getString(i), RiskType4Aqjd.class);
                    if (riskType4Aqjd.getName() != null) {
                        riskTypeString = riskTypeString + riskType4Aqjd.getName() + ",";
                        riskTypeId = riskTypeId + riskType4Aqjd.getId() + ",";
                    } else if (riskType4Aqjd.getRiskName() != null) {
                        riskTypeString = riskTypeString + riskType4Aqjd.getRiskName() + ",";
                        riskTypeId = riskTypeId + riskType4Aqjd.getRiskId() + ",";
                    }
                }
                if (riskTypeString != null && !riskTypeString.equals("")) {
                    riskTypeString = riskTypeString.substring(0, riskTypeString.length() - 1);
                    riskTypeId = riskTypeId.substring(0, riskTypeId.length() - 1);
                    checkProblem4Aqjd.setCheckProblemRiskIds(riskTypeId);
                    checkProblem4Aqjd.setRiskNames(riskTypeString);
                }
            }
        } catch (Exception e) {

        }
        //问题类型
        if (checkItemForProblemType4Aqjd != null) {
            checkProblem4Aqjd.setCheckItemId(checkItemForProblemType4Aqjd.getId());
            checkProblem4Aqjd.setCheckItemName(checkItemForProblemType4Aqjd.getAllName());
        }
        //问题分项
        if (riskConsequence4AqjdProblemLevel != null) {
            checkProblem4Aqjd.setLevel(riskConsequence4AqjdProblemLevel.getName());
        }
        //问题归类
        if (riskConsequence4AqjdFromProblemClass != null) {
            checkProblem4Aqjd.setProblemClassifyId(riskConsequence4AqjdFromProblemClass.getId());
            checkProblem4Aqjd.setProblemClassifyName(riskConsequence4AqjdFromProblemClass.getName());
        }
        //其它归类
        if (jsonArrayOtherClass != null && jsonArrayOtherClass.length() > 0) {
            String problemDivideNames = "";
            String problemDivideIds = "";
            try {
                for (int i = 0; i < jsonArrayOtherClass.length(); i++) {
                    OtherType4Aqjd otherType4Aqjd = new Gson().fromJson(jsonArrayOtherClass.getString(i), OtherType4Aqjd.class);
                    problemDivideNames = problemDivideNames + otherType4Aqjd.getText() + ",";
                    problemDivideIds = problemDivideIds + otherType4Aqjd.getValue() + ",";
                }
                if (problemDivideNames != null && !problemDivideNames.equals("")) {
                    problemDivideNames = problemDivideNames.substring(0, problemDivideNames.length() - 1);
                    problemDivideIds = problemDivideIds.substring(0, problemDivideIds.length() - 1);
                }
            } catch (Exception e) {

            }
            checkProblem4Aqjd.setProblemDivideIds(problemDivideIds);
            checkProblem4Aqjd.setProblemDivideNames(problemDivideNames);
        }

        checkProblem4Aqjd.setDescription(et_problem_dis.getText().toString());
        checkProblem4Aqjd.setRequirements(et_rectify_request.getText().toString());
        // problemAttachPath is non-null unless clearAllContent ran. In that case the stored file
        // name and path are kept.
        if (problemAttachPath != null) {
            checkProblem4Aqjd.setFileName(et_problem_attachment.getText().toString());
            try {
                checkProblem4Aqjd.setFilePath(problemAttachPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The entry is put back at the same index, which this save requires to be valid.
        checkProblem4Aqjd.setWorkUnit4Aqjd(workableUnit);
        checkProblem4Aqjd.setProblemBase4Aqjd(problemBase4Aqjd);
        checkProblem4AqjdList.set(index, checkProblem4Aqjd);
    }

    /**
     * Only RESULT_OK is handled. Each branch matches one request code, reads the "result" extra or
     * the data URI, and updates both the displayed text and the field that modifyCheckProblem
     * reads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A new unit enables train belongs only for the matching type2 and empties it either
            // way. clearContent then drops the point-dependent data, because those choices depend
            // on the unit.
            if (requestCode == QueryWorkableUnitInforCode) {
                try {
                    WorkUnit4Aqjd unit = new Gson().fromJson(data.getStringExtra("result"), WorkUnit4Aqjd.class);
                    et_workable_depart.setText(unit.getAllName());
                    workableUnit = unit;
                    if (workableUnit.getType2().equals(trainString)) {
                        et_train_belongs_problem.setEnabled(true);
                        tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
                    } else {
                        et_train_belongs_problem.setEnabled(false);
                        tv_train_belongs_problem.setTextColor(ContextCompat.getColor(mContext, R.color.splitLine));
                    }
                    et_train_belongs_problem.setText("");
                    jsonArrayTrainBelongProblem = null;
                    clearContent();
                } catch (Exception e) {

                }
            }
            // Copies a picked problem point into the dependent fields. New empty arrays and small
            // built objects replace the old selections, so modifyCheckProblem takes level,
            // classification and check item from this point. The risk arrays stay empty until the
            // code-2 and code-3 server replies fill them.
            if (requestCode == QueryProblemPointInforCode) {
                try {
                    problemBase4Aqjd = new Gson().fromJson(data.getStringExtra("result"), ProblemBase4Aqjd.class);
                    jsonArrayRiskConsequence = new JSONArray();
                    jsonArrayRiskType = new JSONArray();
                    checkItemForProblemType4Aqjd = new CheckItemForProblemType4Aqjd();
                    riskConsequence4AqjdProblemLevel = new RiskConsequence4Aqjd();
                    riskConsequence4AqjdFromProblemClass = new RiskConsequence4Aqjd();
                    et_problem_point.setText(problemBase4Aqjd.getProblemPoint());
                    et_risk_result.setText(problemBase4Aqjd.getRiskConsequenceNames());
                    et_risk_type.setText(problemBase4Aqjd.getRiskTypeName());
                    et_problem_type.setText(problemBase4Aqjd.getCheckItemName());
                    if (problemBase4Aqjd.getCheckItemId() != null)
                        checkItemForProblemType4Aqjd.setId(problemBase4Aqjd.getCheckItemId());
                    checkItemForProblemType4Aqjd.setAllName(problemBase4Aqjd.getCheckItemName());
                    et_problem_subitem.setText(problemBase4Aqjd.getLevel());
                    riskConsequence4AqjdProblemLevel.setName(problemBase4Aqjd.getLevel());
                    et_problem_class.setText(problemBase4Aqjd.getProblemClassifyName());
                    riskConsequence4AqjdFromProblemClass.setName(problemBase4Aqjd.getProblemClassifyName());
                    riskConsequence4AqjdFromProblemClass.setId(problemBase4Aqjd.getProblemClassifyId());
                    et_work_procedure.setText(problemBase4Aqjd.getWorkProcedures());
                    // The description is built as "(" + check item name + ")" + point text. A
                    // check item "A" and point "B" give "(A)B".
                    et_problem_dis.setText("(" + problemBase4Aqjd.getCheckItemName() + ")" + problemBase4Aqjd.getProblemPoint());
                    et_rectify_request.setText(problemBase4Aqjd.getHandleWay());
                    selectProblemBase4Aqjd = problemBase4Aqjd;
                    new ProblemFindQueryDetails4AqjdActivity.GetProblemBaseRiskConsequenceList(handler, problemBase4Aqjd.getId(), "getProblemBaseRiskConsequenceList", 2).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The picker returns a JSON array of element strings. It replaces the stored array,
            // and the names are joined with commas for display. An empty selection keeps the old
            // text but leaves an empty array.
            if (requestCode == QueryRiskConsequenceInforCode) {
                try {
                    String riskConsequenceString = "";
                    jsonArrayRiskConsequence = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayRiskConsequence.length(); i++) {
                        RiskConsequence4Aqjd riskConsequence4Aqjd = new Gson().fromJson(jsonArrayRiskConsequence.getString(i), RiskConsequence4Aqjd.class);
                        riskConsequenceString = riskConsequenceString + riskConsequence4Aqjd.getName() + ",";
                    }
                    if (riskConsequenceString != null && !riskConsequenceString.equals("")) {
                        riskConsequenceString = riskConsequenceString.substring(0, riskConsequenceString.length() - 1);
                        et_risk_result.setText(riskConsequenceString);
                    }
                } catch (Exception e) {

                }
            }
            // Same handling for risk types. The display keeps its old text when nothing was
            // selected.
            if (requestCode == QueryRiskTypeInforCode) {
                try {
                    String riskTypeString = "";
                    jsonArrayRiskType = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayRiskType.length(); i++) {
                        RiskType4Aqjd riskType4Aqjd = new Gson().fromJson(jsonArrayRiskType.getString(i), RiskType4Aqjd.class);
                        riskTypeString = riskTypeString + riskType4Aqjd.getName() + ",";
                    }
                    if (riskTypeString != null && !riskTypeString.equals("")) {
                        riskTypeString = riskTypeString.substring(0, riskTypeString.length() - 1);
                        et_risk_type.setText(riskTypeString);
                    }
                } catch (Exception e) {

                }
            }
            // A parse failure is swallowed, leaving the previous selection and text.
            if (requestCode == QueryProblemTypeInforCode) {
                try {
                    checkItemForProblemType4Aqjd = new Gson().fromJson(data.getStringExtra("result"), CheckItemForProblemType4Aqjd.class);
                    et_problem_type.setText(checkItemForProblemType4Aqjd.getAllName());
                } catch (Exception e) {

                }
            }
            if (requestCode == QueryProblemLevelInforCode) {
                try {
                    riskConsequence4AqjdProblemLevel = new Gson().fromJson(data.getStringExtra("result"), RiskConsequence4Aqjd.class);
                    et_problem_subitem.setText(riskConsequence4AqjdProblemLevel.getName());
                } catch (Exception e) {

                }
            }
            if (requestCode == QueryProblemClassifyInforCode) {
                try {
                    riskConsequence4AqjdFromProblemClass = new Gson().fromJson(data.getStringExtra("result"), RiskConsequence4Aqjd.class);
                    et_problem_class.setText(riskConsequence4AqjdFromProblemClass.getName());
                } catch (Exception e) {

                }
            }
            // The other-classification array kept here is what modifyCheckProblem turns into
            // problemDivideNames and problemDivideIds.
            if (requestCode == QueryOtherClassifyInforCode) {
                try {
                    String otherTypeString = "";
                    jsonArrayOtherClass = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayOtherClass.length(); i++) {
                        OtherType4Aqjd otherType4Aqjd = new Gson().fromJson(jsonArrayOtherClass.getString(i), OtherType4Aqjd.class);
                        otherTypeString = otherTypeString + otherType4Aqjd.getText() + ",";
                    }
                    if (otherTypeString != null && !otherTypeString.equals("")) {
                        otherTypeString = otherTypeString.substring(0, otherTypeString.length() - 1);
                        et_other_class.setText(otherTypeString);
                    }
                } catch (Exception e) {

                }
            }
            // Replaces the array rebuilt in getData, so the codes saved for chewuOwn follow the
            // new selection.
            if (requestCode == QueryTrainBelongProblemInforCode) {
                try {
                    String otherTypeString = "";
                    jsonArrayTrainBelongProblem = new JSONArray(data.getStringExtra("result"));
                    for (int i = 0; i < jsonArrayTrainBelongProblem.length(); i++) {
                        OtherType4Aqjd otherType4Aqjd = new Gson().fromJson(jsonArrayTrainBelongProblem.getString(i), OtherType4Aqjd.class);
                        otherTypeString = otherTypeString + otherType4Aqjd.getText() + ",";
                    }
                    if (otherTypeString != null && !otherTypeString.equals("")) {
                        otherTypeString = otherTypeString.substring(0, otherTypeString.length() - 1);
                        et_train_belongs_problem.setText(otherTypeString);
                    }
                } catch (Exception e) {

                }
            }
            if (requestCode == QueryWorkProceduresInforCode) {
                try {
                    workProcedure4Aqjd = new Gson().fromJson(data.getStringExtra("result"), WorkProcedure4Aqjd.class);
                    et_work_procedure.setText(workProcedure4Aqjd.getWorkProceduresName());
                } catch (Exception e) {

                }
            }
            if (requestCode == QueryKeyItemInforCode) {
                try {
                    keyItem4Aqjd = new Gson().fromJson(data.getStringExtra("result"), KeyItem4Aqjd.class);
                    et_key_point.setText(keyItem4Aqjd.getKeyItemName());
                } catch (Exception e) {

                }
            }
            // For a file URI the path is used directly, and the return also skips the super call
            // below. Otherwise, above API 19, FileTool4AqjdUtils.getPath resolves it, and a null
            // result shows a toast and keeps the previous path. Older versions use
            // getRealPathFromURI. Only the file name is displayed.
            if (requestCode == QueryProblemAttachmentFileInforCode) {
                //将问题附件添加到附件地址和显示上
                Uri uri = data.getData();
                File filePath;
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    problemAttachPath = uri.getPath();
                    filePath = new File(problemAttachPath);
                    et_problem_attachment.setText(filePath.getName());
                    return;
                }
                if (Build.VERSION.SDK_INT > 19) {
                    String theFilePath = FileTool4AqjdUtils.getPath(this, uri);
                    if (theFilePath == null) {
                        Toast.makeText(mContext, "无法获取文件路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    problemAttachPath = theFilePath;
                    filePath = new File(problemAttachPath);
                    et_problem_attachment.setText(filePath.getName());
                } else {
                    problemAttachPath = FileTool4AqjdUtils.getRealPathFromURI(this, uri);
                    filePath = new File(problemAttachPath);
                    et_problem_attachment.setText(filePath.getName());
                }
            }
            // Runs only inside the RESULT_OK branch, and not after the early returns in the
            // attachment branch.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取当前服务器时间线程
     */
    class GetCurrentDateThread extends Thread {
        /**
         * Fetches the server's current date in "yyyy-MM-dd" form off the main thread and posts it
         * with what=6. A null reply posts nothing, so currentDate keeps the device time.
         */
        private Handler mHandler;

        public GetCurrentDateThread(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            // The "sql" sub-map carries the method name and the date format.
            // HttpUrlConnectionUtils sends the outer map and parses the reply.
            stringMap.put("methodCode", "getCurrentDate");
            stringMap.put("format", "yyyy-MM-dd");
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<USERNAME>\",\"<PASSWORD>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // connect blocks, which is why this runs on a worker thread. Android does not allow
            // network calls on the main thread.
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * The in-library choice enables the point picker, marks its related labels active and locks
     * the subitem, which then comes from the point. The out-of-library choice does the reverse and
     * clears the point-dependent content, which no longer applies.
     */
    class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if (i == R.id.rb_yes) {
                et_problem_point.setEnabled(true);
                tv_problem_point.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
                tv_work_procedure.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
                tv_key_point.setTextColor(ContextCompat.getColor(mContext, R.color.alpha_text));
                et_problem_subitem.setEnabled(false);
            } else if (i == R.id.rb_no) {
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
     * 根据问题项点ID获取风险类型和风险后果
     */
    class GetProblemBaseRiskConsequenceList extends Thread {
        /**
         * One thread class serves both risk queries. methodCode picks the server method, and code
         * becomes msg.what, so the handler can tell the replies apart and chain risk types after
         * consequences.
         */
        private Handler mHandler;
        private int problemBaseId;
        private String methodCode;
        private int code;

        public GetProblemBaseRiskConsequenceList(Handler handler, int problemBaseId, String methodCode, int code) {
            mHandler = handler;
            this.problemBaseId = problemBaseId;
            this.methodCode = methodCode;
            this.code = code;
        }

        @Override
        public void run() {
            super.run();

            String path = "http://203.0.113.10:8797/file/proxyDate.do";
            HashMap<String, Object> paramsMap = new HashMap<>();
            HashMap<String, Object> stringMap = new HashMap<>();
            stringMap.put("methodCode", methodCode);
            stringMap.put("problemBaseId", problemBaseId);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"<USERNAME>\",\"<PASSWORD>\"]");
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");

            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            connectionUtils.connect();
            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            // A reply is posted with the caller's code. A null reply posts -2 with a busy message,
            // which the handler's default branch shows as a toast.
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = code;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }
        }
    }
}
