package com.veldadex.zgjc.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.veldadex.zgjc.Element.CheckInfo;
import com.veldadex.zgjc.Element.CheckItemForProblemType;
import com.veldadex.zgjc.Element.CheckProblem;
import com.veldadex.zgjc.Element.CheckType;
import com.veldadex.zgjc.Element.KeyItem;
import com.veldadex.zgjc.Element.ProblemBase;
import com.veldadex.zgjc.Element.RiskConsequence;
import com.veldadex.zgjc.Element.Station;
import com.veldadex.zgjc.Element.SubmitLine;
import com.veldadex.zgjc.Element.SubmitPlace;
import com.veldadex.zgjc.Element.WorkProcedure;
import com.veldadex.zgjc.Element.WorkUnit;
import com.veldadex.zgjc.com.information.widgets.CustomProgressDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Being both the click and touch listener, this activity can be registered directly on its views,
 * so every click and touch callback arrives in the same instance.
 */
public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private EditText et_check_content, et_check_persons;        // 检查内容、检查人员信息
    private EditText et_check_start_time, et_check_end_time;
    private TextView tv_check_place;
    private EditText et_check_place;
    private EditText et_check_start_range, et_check_end_range;
    private EditText et_train_number;
    private EditText et_key_point, et_work_procedure;

    private TextView et_check_content_department;//任务来源部门
    private ImageButton ib_seachspe_delete_more, ib_seachspe_add_more;

    private CheckBox ck_coach_train_check, ck_high_train_check, ck_bullet_train_check, ck_is_sidekick;
    private RadioButton rb_no, rb_yes;
    private RadioGroup rg_inside_problem;

    private CheckBox cb_stride_unit, cb_work_institution, cb_outside_railway_problem;
    private EditText et_problem_recheck, et_problem_type, et_problem_subitem,
            et_problem_class, et_other_class, et_problem_dis, et_hidden_danger_recheck,
            et_rectify_request, et_rectify_time,
            et_risk_recheck, et_risk_type,
            et_risk_result, et_workable_depart, et_train_belongs_problem;

    private EditText et_problem_attachment, et_problem_point;    //调查发现问题
    private TextView tv_problem_point;    //调查发现问题
    private TextView tv_problem_subitem;  //中层问题  检查项
    private TextView tv_key_point;
    private TextView tv_train_belongs;
    private TextView tv_train_belongs_problem;
    private TextView tv_work_procedure;

    private EditText et_check_risk,
            et_attachment, et_remark, et_train_belongs, et_driver_infor, et_train_id, et_check_type;   // attachment 照片

    private Button bt_save, bt_submit;
    private ImageButton ib_check_start_range, ib_check_end_range, ib_seachspe_train_number;

    private Spinner sp_check_place_type, sp_check_method;

    private LinearLayout ll_problem_detail, ll_problem_subitem;
    private LinearLayout by_train_LinearLayout;

    private Context mContext;

    private ImageView iv_folder_infor, iv_folder_problem;
    private LinearLayout ll_infor_detail, ll_problem_submit;
    private LinearLayout ll_infor_submit;

    /**
     * Both flags start true, so the information section and the problem section begin in the same
     * state as the first toggle sees them; a toggle must flip the flag and the matching layout
     * together or they drift apart.
     */
    private boolean isFolder = true, isFolderProblem = true;

    private View v_line;


    /**
     * workProcedure, workableUnit and keyItem are kept as objects instead of plain text, so fields
     * filled from a problem-library pick can be set or cleared as a group from one source.
     */
    private WorkProcedure workProcedure;                // 用于选择问题库的作业工序 如果存在值的话，  给相应的控件赋值， 为值的话， 都置空。
    private WorkUnit workableUnit;                        // 用于选择问题库的问题库所属工区  如果存在值的话，  给相应的控件赋值， 为值的话， 都置空。
    private KeyItem keyItem;                            // 用于选择问题库的关键项点  如果存在值的话，  给相应的控件赋值， 为值的话， 都置空。
    /**
     * Two separate RiskConsequence holders are kept, one reached through problem level and one
     * through problem class, so choosing one does not overwrite the other.
     */
    private RiskConsequence riskConsequenceProblemLevel;
    private RiskConsequence riskConsequenceFromProblemClass;
    CheckType checkType;

    /**
     * departmentId and departmentNameStr are parallel comma-joined lists; splitting one and
     * indexing the other only lines up while both are built in the same order with the same count.
     */
    private String departmentId, departmentName;            // (可能还需要其他的接口信息) 责任单位  ， 存放格式：id , id,.... 用的时候进行拆分    ， 在相对应的地方显示名字。
    private String departmentNameStr;                    // (可能还需要其他的接口信息) 责任单位  ， 名称存放格式：name, name,. 用的时候直接放到TextView中显示
    private ArrayList<String> selectDepartmentAllName;        // 用于保存申请单位显示名字的
    private String allName;


    /**
     * These have package access, not private, so other classes in this package can read or change
     * them directly.
     */
    long total;
    Date currentDate;
    SimpleDateFormat sdf;
    private Handler handler;        // 显示时间使用
    private Handler uploadHandler;  // 通知上传接口日志

    /**
     * These request codes are final, so each is fixed once the instance is built and cannot be
     * changed while the screen is open; results coming back are told apart only by these values.
     */
    private final int QueryPersonInforCode;        // 责任人查询   (巡检人员)
    private final int QueryLineInforCode;            // 所属线别
    private final int QueryCheckTypeInforCode;    // 检查方式
    private final int QueryTrainNumerInforCode;    // 车次
    private final int QueryStartStationInforCode;    // 起始范围
    private final int QueryEndStationInforCode;    // 终点范围
    private final int QueryCheckItemInforCode;    // 检查项
    private final int QueryRiskListInforCode;    // 安全风险
    private final int QueryAddressInforCode;    // 地点
    private final int QuerySafetyPerilLibInforCode;    // 安全隐患库
    private final int QuerySafetyRiskLibInforCode;    // 安全风险库
    private final int QueryImportantProblemInforCode;    // 要道问题库信息
    private final int QueryWorkableUnitInforCode;    // 问题项点及工区信息
    private final int QueryProblemPointInforCode;    // 问题项点
    private final int QueryRiskConsequenceInforCode;    // 风险后果
    private final int QueryRiskTypeInforCode;    // 风险类型
    private final int QueryProblemTypeInforCode;    // 问题类型
    private final int QueryProblemLevelInforCode;    // 问题等级
    private final int QueryProblemClassifyInforCode;    // 问题分类
    private final int QueryOtherClassifyInforCode;    // 其他分类
    private final int QueryTrainBelongInforCode;    // 列车配属
    private final int QueryTrainBelongProblemInforCode;    // 列车配属问题项点
    private final int QueryWorkProceduresInforCode;    // 作业工序
    private final int QueryKeyItemInforCode;    // 关键项点
    private final int QueryProblemFindInforCode;    // 调查发现问题
    private final int QueryAttachmentFileInforCode;        // 附件上传
    private final int QueryProblemAttachmentFileInforCode;        // 问题附件上传


    /**
     * Final like the request codes, so it is set once per instance and never reassigned
     * afterwards.
     */
    private final String trainString;
    private String idCard, personName;                    // 当前检查负责人对应的id卡号和 名字
    /**
     * These id strings hold several ids joined by commas, so an empty string means nothing
     * selected, and callers split them before use.
     */
    private String checkItemIds;                        // 当前检查项对应的所有问题项点信息的ID号     (为字符串格式 id , id,id,id )
    private String safetyRiskLibIds;                    // 安全风险项点id
    private String safetyPerilLibIds;                    // 安全隐患id
    private String problemLibIds;                        // 要道问题项点id
    private String riskIds;                                // 安全风险id
    private String attachPath;                            // 附件地址
    private String problemAttachPath;                    // 问题附件地址
    private String checkPersonIdCards;                    // 组员idcard

    /**
     * Final, so the permission code is fixed for the life of the activity.
     */
    private final int PermissionInfoCode;        // 用于储存用户权限信息
    CheckInfo checkInfo;
    /**
     * problemBase and selectProblemBase are separate so the chosen library entry stays apart from
     * the one currently being edited.
     */
    private ProblemBase problemBase, selectProblemBase;                // 用于保存中层问题
    private CustomProgressDialog progressDialog;
    int lenth;        // 文件的长度

    JSONArray jsonArrayList;        // 用于干警提交
    JSONArray jsonArrayPerson;        // 查询检查负责人
    JSONArray jsonArrayTrainBelongProblem;// 查询列车配属问题项
    JSONArray jsonArrayTrainBelong;// 查询列车配属
    JSONArray jsonArrayOtherClass;// 查询其他分类
    JSONArray jsonArrayRiskType;// 查询风险类型
    JSONArray jsonArrayRiskConsequence;// 查询风险后果
    JSONArray jsonArrayRiskLib;// 查询安全风险库
    JSONArray jsonArrayPerilLib;// 查询安全隐患库
    JSONArray jsonArrayImportantProblem;// 查询重要信息库
    JSONArray jsonArrayRisk;// 查询安全风险

    private List<String> checkMethodList;        // 检查方式数据源
    private List<String> checkPlaceList;
    private ArrayAdapter<String> checkMethodAdapter;
    private ArrayAdapter<String> checkPlaceAdapter;
    private ArrayAdapter<String> checkTypeAdapter;
    private ArrayAdapter<String> trainBelongsAdapter;
    private ArrayAdapter<String> trainBelongsProblemAdapter;
    private List<String> trainBelongsList;


    String uuid;        // 自动生成uuid
    String exp;                // 后缀名
    ArrayList<String> byteArrayList;        // 用于保存附件的数组
    private ArrayList<CheckProblem> checkProblemList;
    private ArrayList<SubmitPlace> submitPlaceList;            // 用于保存检查项对应的地点和起始站范围
    private ArrayList<SubmitLine> submitLineList;
    private CheckItemForProblemType checkItemForProblemType;        // 用于搜索问题库时输入条件
    /**
     * Start and end station are kept here because the user cannot type them; they are copied into
     * the fields only when a problem-library entry is chosen.
     */
    Station trainStartStation, trainEndStation;    // 用于保存所搜索的问题库信息，由于起始站和终点站是不可以用户自己输入，故保存数据再选择问题库时给控件赋值

    /**
     * Position in the record array that is being changed; it must stay within that list's bounds
     * when used.
     */
    private int index;            // 用于更改记别数组那个数据
    /**
     * Only 0 and 1 have a meaning here; any other value belongs to neither role.
     */
    private int type;            // 判断是干警还是生产岗位  0： 生产岗位  1：干警


    private int QuerySContentDepartmentInforCode;

    private Button bt_problem, bt_problem_number;
    private int indexPosition;

    /**
     * Kept as fields so the same listener instances can be attached again or swapped without
     * creating new ones.
     */
    private View.OnClickListener onClickListener;
    private View.OnClickListener onSaveClickListener;


}
