package com.veldadex.aqjd.activity;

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
import com.veldadex.aqjd.Element.CheckInfo4Aqjd;
import com.veldadex.aqjd.Element.CheckItemForProblemType4Aqjd;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.CheckType4Aqjd;
import com.veldadex.aqjd.Element.KeyItem4Aqjd;
import com.veldadex.aqjd.Element.ProblemBase4Aqjd;
import com.veldadex.aqjd.Element.RiskConsequence4Aqjd;
import com.veldadex.aqjd.Element.Station4Aqjd;
import com.veldadex.aqjd.Element.SubmitLine4Aqjd;
import com.veldadex.aqjd.Element.SubmitPlace4Aqjd;
import com.veldadex.aqjd.Element.WorkProcedure4Aqjd;
import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.veldadex.aqjd.com.information.widgets.CustomProgressDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Activity backing the leader's inspection submission form: inspection info,
 * problem details, train and station selection and attachments.
 */
public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Both flags start as true, so each section's toggle begins from the same state. Flipping
     * either one affects only its own section and icon pair.
     */
    private boolean isFolder = true;
    private boolean isFolderProblem = true;
    private LinearLayout ll_infor_detail, ll_problem_detail;
    private ImageView iv_folder_infor, iv_folder_problem;

    private Context mContext;

    private List<String> trainBelongsList;
    private ArrayAdapter<String> trainBelongsAdapter;
    private ArrayAdapter<String> trainBelongsProblemAdapter;

    private List<String> checkPlaceList;
    private ArrayAdapter<String> checkPlaceAdapter;

    private List<String> checkMethodList;
    private ArrayAdapter<String> checkMethodAdapter;

    private ArrayAdapter<String> checkTypeAdapter;


    /**
     * These are blank finals, so every constructor has to assign each of them exactly once, and
     * they cannot be reassigned afterwards. Keep the values distinct from one another, because a
     * shared value would let one query's result be taken for another's.
     */
    private final int QueryPersonInforCode, QueryLineInforCode, QueryCheckTypeInforCode,

    QueryTrainNumerInforCode, QueryStartStationInforCode, QueryEndStationInforCode,

    QueryCheckItemInforCode, QueryRiskListInforCode, QueryAddressInforCode,

    QuerySafetyPerilLibInforCode, QuerySafetyRiskLibInforCode, QueryImportantProblemInforCode,

    QueryWorkableUnitInforCode, QueryProblemPointInforCode, QueryRiskConsequenceInforCode,

    QueryRiskTypeInforCode, QueryProblemTypeInforCode, QueryProblemLevelInforCode,

    QueryProblemClassifyInforCode, QueryOtherClassifyInforCode, QueryTrainBelongInforCode,

    QueryTrainBelongProblemInforCode, QueryWorkProceduresInforCode, QueryKeyItemInforCode,

    QueryProblemFindInforCode, QueryAttachmentFileInforCode, QueryProblemAttachmentFileInforCode;

    private String personName, departmentName, departmentNameStr, allName, idCard, departmentId, checkPersonIdCards, checkItemIds, riskIds,
            problemLibIds, safetyRiskLibIds, safetyPerilLibIds;

    /**
     * This field has package-private access, unlike most of its neighbours. Other classes in this
     * package can read or replace it, so changes to it are not confined to this activity.
     */
    CheckInfo4Aqjd checkInfo4Aqjd;
    private CheckItemForProblemType4Aqjd checkItemForProblemType4Aqjd;
    private ProblemBase4Aqjd problemBase4Aqjd, selectProblemBase4Aqjd;

    private ImageButton ib_seachspe_delete_more, ib_seachspe_add_more, ib_seachspe_train_number, ib_check_start_range,
            ib_check_end_range;

    private int type, QuerySContentDepartmentInforCode;

    private TextView et_check_content_department;

    private EditText et_check_content, et_problem_point, et_key_point, et_remark, et_attachment,
            et_train_belongs, et_driver_infor, et_train_id, et_train_belongs_problem, et_problem_class, et_problem_type, et_problem_recheck,
            et_risk_type, et_risk_result, et_risk_recheck, et_hidden_danger_recheck, et_other_class, et_problem_attachment, et_check_risk, et_check_persons,
            et_check_place, et_check_type, et_train_number, et_check_start_range, et_check_end_range, et_work_procedure,
            et_check_start_time, et_check_end_time, et_rectify_request, et_rectify_time, et_problem_dis, et_problem_subitem;

    private TextView tv_problem_point, tv_key_point, tv_train_belongs, tv_train_belongs_problem,
            tv_check_place, tv_problem_subitem, tv_work_procedure;

    /**
     * There are two handlers, one for general messages and one for uploads. Their messages should
     * not be routed through each other.
     */
    private Handler handler;

    private Button bt_save, bt_submit, bt_problem, bt_problem_number;

    private LinearLayout by_train_LinearLayout, ll_infor_submit, ll_problem_submit, ll_problem_subitem;

    private RadioGroup rg_inside_problem;
    private RadioButton rb_yes, rb_no;
    private CheckBox cb_stride_unit, cb_outside_railway_problem,
            ck_high_train_check, ck_bullet_train_check, ck_coach_train_check, ck_is_sidekick,cb_work_institution;

    private Spinner sp_check_place_type, sp_check_method;

    /**
     * This is a blank final, so every constructor has to give it a value exactly once, and it
     * stays fixed for the activity's lifetime.
     */
    private final String trainString;

    private View v_line;

    private WorkUnit4Aqjd workableUnit;
    private WorkProcedure4Aqjd workProcedure4Aqjd;
    private KeyItem4Aqjd keyItem4Aqjd;

    private RiskConsequence4Aqjd riskConsequence4AqjdFromProblemClass, riskConsequence4AqjdProblemLevel;
    Station4Aqjd trainStartStation4Aqjd, trainEndStation4Aqjd;

    private ArrayList<SubmitLine4Aqjd> submitLine4AqjdList;
    private ArrayList<SubmitPlace4Aqjd> submitPlace4AqjdList;

    /**
     * These arrays are package-private, so other classes in the package may touch them. Each one
     * holds a single selection group, so keep them separate rather than sharing one instance.
     */
    JSONArray jsonArrayList, jsonArrayPerson, jsonArrayTrainBelong, jsonArrayTrainBelongProblem,
            jsonArrayRisk, jsonArrayRiskLib, jsonArrayPerilLib, jsonArrayImportantProblem, jsonArrayRiskConsequence,
            jsonArrayRiskType, jsonArrayOtherClass;

    private ArrayList<String> selectDepartmentAllName;

    private ArrayList<CheckProblem4Aqjd> checkProblem4AqjdList;

    CheckType4Aqjd checkType4Aqjd;

    private int index, indexPosition;

    private Handler uploadHandler;

    private String attachPath, problemAttachPath;
    /**
     * This is a blank final, like the query codes above. Keep it distinct from all of them so a
     * permission result is never taken for a query result.
     */
    private final int PermissionInfoCode;

    /**
     * These fields are package-private and have no initialiser. The numeric ones start at zero and
     * the references start as null until some code assigns them.
     */
    long total;
    int lenth;
    String uuid, exp;

    ArrayList<String> byteArrayList;

    private CustomProgressDialog progressDialog;

    Date currentDate;
    /**
     * SimpleDateFormat is not thread-safe. Use this instance from one thread only, for example the
     * main thread, rather than sharing it with work run on other threads.
     */
    SimpleDateFormat sdf;

    private View.OnClickListener onClickListener, onSaveClickListener;
}
