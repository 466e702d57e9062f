/*
 * A screen for editing one inspection problem: it reads the entry at index "position" of
 * ProblemType.checkProblemList, clones it into addCheckProblem, and lets the user change it
 * through text fields, checkboxes, dialogs and sub-activities. Every edit writes straight into the
 * clone, so the shared list stays untouched until a save passes validation. The save then swaps
 * the clone in at the same index, along with its label in ProblemType.list. Lookups such as
 * departments, risk types, problem classes and problem divides run on worker threads that post a
 * JSONArray or an error text to the UI handler. The handler picks a branch by msg.what and fills
 * fields or opens pickers. Photos come back through onActivityResult and are shrunk and shown in
 * the preview image.
 */
package com.gx.select;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorvarel.activity.BaseActivity;
import com.dorvarel.layout.TopTitle;
import com.obrotia.poiandroid.R;
import com.widget.service.NetConnectService;
import com.widget.time.CheckProblem;
import com.widget.time.ImageDetailsActivity;
import com.widget.time.ImageTools;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.widget.util.ProblemType;
import com.widget.util.USERInfo;

import imageUtil.ImageUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity also listens for touches so that the time-limit field can open a date picker on
 * ACTION_DOWN, handled in onTouch.
 */
@SuppressLint({ "CutPasteId", "SimpleDateFormat", "HandlerLeak", "InflateParams" })
public class ShowProblemActivity extends BaseActivity implements OnTouchListener{
	Context context;
	Handler handler;
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	JSONArray jsonQuestionTypeArray = new JSONArray();
	JSONArray jsonModifyDepartmentArray = new JSONArray();
	// Filled from the first department list that arrives while the static
	// isFirstTimeModifyDepartment is still true. Because that flag is static, the first fill
	// happens once per process, not once per screen.
	JSONArray jsonAllModifyDepartmentArray = new JSONArray();//缓存改正部门
	JSONArray jsonquestionNatureArray = new JSONArray();
	JSONArray jsonRiskJsonArray = new JSONArray();//风险类型
	JSONArray jsonQuestionClassJsonArray = new JSONArray();//问题分项缓存
	JSONArray jsonProblemDivideJsonArray = new JSONArray();//问题归类缓存
	JSONArray jsonLineJsonArray = new JSONArray();//线路数据
	List<String> jsonQuestionClassList = new ArrayList<String>();//问题分项缓存
	// Parallel arrays built in the what==9 branch: jsonEmergencyString[k] is the label at row k of
	// the risk dialog, and jsonEmergencyId[k] is the id stored when that row is picked.
	int[] jsonEmergencyId;
	String[] jsonEmergencyString;
	String[] jsonQuestionString;
	queryUnitByNameThead thread;
	// flags, items and itemIds are parallel arrays for the problem-divide multi-choice dialog.
	// items can come from a resource array before the server list arrives, so itemIds may be null
	// or a different length until the what==15 message lands.
	boolean [] flags=null;
	String [] items=null;
	String [] itemIds=null;
	String [] trainBelongsItems = null;
	String problemDivideIds = "";
	String problemDivideNames = "";
	String problemCategoryId = "";
	String problemCategoryString = "";
	String problemCategoryAllNameString = "";//问题类型
	String checkDepartmentString = "";
	String checkDepartmentIdString = "";
	String checkDepartmentAllUnitName="";
	String modifyDepartmentString = "";
	String modifyDepartmentIdString = "";
	String modifyDepartmentAllUnitName = "";
	private ImageView img = null;
	//图片保存路径
	String savePicturePath;
	// Profession type of the chosen department. It starts from the edited problem and is replaced
	// when a department is picked. The value 58 switches on the train-belongs field and makes it
	// required on save.
	int checkDepartmentProfessionType;
	// TAKE_PICTURE and CHOOSE_PICTURE serve two roles: they are request codes for
	// startActivityForResult, and they are the row indexes 0 and 1 of the photo-source dialog in
	// showPicturePicker.
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	private static final int ProblemTypeResult= 7;
	private static final int ModifyDepartmentResult=9;
	// Divisor for both photo sides. A 4000x3000 bitmap is zoomed to 2000x1500, a quarter of the
	// pixels.
	private static final int SCALE = 2;//照片缩小比例
	// CROP has the same value as SCALE, and onActivityResult has no case for it, so a cropping
	// request would come back unhandled.
	private final static int CROP = 2;	
	String checkTaskCatetoryID="";//检查项目id
	List<String> checkTaskCatetoryIDs = new ArrayList<String>();//检查项目id集合
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	// This initial instance is replaced twice in onCreate: first by a fresh CheckProblem, then by
	// a clone of the list entry being edited.
	CheckProblem addCheckProblem = new CheckProblem();
	// Static flags keep their value across instances of this activity for the life of the process.
	// Only isFirstTimeModifyDepartment is read in this class.
	static boolean isFirstTime = true;
	static boolean isFirstTimeModifyDepartment = true;
	static boolean isFirstTimeDepartment = true;
	private ArrayAdapter<String> adapter;//下拉列表适配器
	private Button showProblemacquireButton;
	private Button showProblemcancelButton;
	private EditText  questionTypeEditText;
	EditText txttime;
	WheelMain wheelMain; 
	private EditText trainBelongsEditText;
	private EditText modifyRequestEditText;
	private EditText edmodifyTimeEditText;
	private EditText modifyDepartment;
	private EditText questionDiscriptionEditText;
	private EditText emergencyTypeEditText;
	private EditText questionDivideEditText;
	private Button takePictureButton;
	private EditText questionLevelEditText;
	private CheckBox contactCheckBox;
	private CheckBox workTuititionCheckBox;
	private LinearLayout questionIsRedLineLayout;
	private CheckBox IsRedLineProblem;//问题定性红线
	private LinearLayout trainBelongsLinearLayout;
	private LinearLayout needmodifyLinearLayout;
	private CheckBox needFeedBackCheckBox;
	private CheckBox railwayOutsideCheckBox;
	private CheckBox examineCheckBox;
	// Index of the problem being edited, in both ProblemType.checkProblemList and
	// ProblemType.list. Every save and cancel path writes back at this index.
	private int position;
	private int chewuType;
	private ProgressDialog mpDialog;
	// Builds the UI handler, clones the problem at the intent's "position", and binds every field
	// to the clone. Each field is first filled from the clone and then given a listener. Where a
	// checkbox's change listener is attached after its setChecked call, loading the stored value
	// does not write back into the model.
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Created in onCreate on the main thread, so handleMessage runs on the UI thread. Worker
		// threads can therefore post results here and the branches can touch views. The message
		// codes act as a protocol that the threads and the branches must agree on.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes -1 to -5 are errors. Any progress dialog is dismissed and the String in
				// obj is shown as a toast.
				if(msg.what==-1||msg.what==-2||msg.what==-3||msg.what==-4||msg.what==-5 ){
					if(mpDialog!=null){
						mpDialog.cancel();
						mpDialog=null;
					}
					String messageString = (String)msg.obj;
					Toast.makeText(context, messageString,Toast.LENGTH_SHORT).show();;
				}
				// Department search results: the list goes into a spinner inside a confirm dialog.
				// On OK the picked name decides whether the train-belongs field shows, and risk
				// types are reloaded for that department.
				if(msg.what==5){
					if(mpDialog!=null){
						mpDialog.cancel();
						mpDialog=null;
					}
					// The cache is filled only while it is empty and the static flag is still
					// true. Later results replace jsonModifyDepartmentArray but never the cache.
					if((jsonAllModifyDepartmentArray.length()==0)&&isFirstTimeModifyDepartment){
						jsonAllModifyDepartmentArray=(JSONArray)msg.obj;
						isFirstTimeModifyDepartment=false;
					}
					jsonModifyDepartmentArray=(JSONArray)msg.obj;
					List<String> list = new ArrayList<String>(); 
					JSONObject jsonObject = null;
					// Only units with unitType 1 or 4 and above are listed, by allUnitName; types
					// 2 and 3 are skipped. If reading unitType or allUnitName throws, the entry is
					// listed by unitName instead.
					for(int k=0;k<jsonModifyDepartmentArray.length();k++){
						try {
							jsonObject = jsonModifyDepartmentArray.getJSONObject(k);
							int unitType = jsonObject.getInt("unitType");
							if(unitType==1||unitType>=4){
								list.add(jsonObject.getString("allUnitName"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							try {
								list.add(jsonObject.getString("unitName"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}
					//1.生成列表
					LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
					View layout=inflater.inflate(R.layout.myspinnersiew,(ViewGroup)findViewById(R.id.layout_myspinnerview)); 
					final Spinner mySpinner = (Spinner)layout.findViewById(R.id.myspinnerview);
					adapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, list);
					//	 	设置下拉列表的风格  
					adapter.
					setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					mySpinner.setAdapter(adapter);
					AlertDialog.Builder builder=new AlertDialog.Builder(context);
					builder.setView(layout);
					builder.setTitle("请选择落实部门")
					.setPositiveButton("确定", 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// The loop looks for the entry whose allUnitName (or unitName
									// if that read throws) equals the picked text. On a match it
									// breaks, leaving obj at that entry. With no match, obj ends
									// as the last entry and the train-belongs field stays hidden.
									modifyDepartment.setText(mySpinner.getSelectedItem().toString());
									String selectString = mySpinner.getSelectedItem().toString();
									JSONObject obj = null;
									for(int n=0;n<jsonModifyDepartmentArray.length();n++){
										try {
											obj = jsonModifyDepartmentArray.getJSONObject(n);
											// Matching with professionType 58 shows the
											// train-belongs field and keeps its text. Any other
											// match hides it, clears the text and resets chewuType
											// to 0.
											if(obj.getString("allUnitName").equals(selectString)&&obj.getInt("professionType")==58){
												trainBelongsLinearLayout.setVisibility(View.VISIBLE);
												break;
											}else if(obj.getString("allUnitName").equals(selectString)&&obj.getInt("professionType")!=58){
												trainBelongsLinearLayout.setVisibility(View.GONE);
												trainBelongsEditText.setText("");
												addCheckProblem.setChewuType(0);
												break;
											}else{
												trainBelongsLinearLayout.setVisibility(View.GONE);
												trainBelongsEditText.setText("");
												addCheckProblem.setChewuType(0);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											try {
												if(obj.getString("unitName").equals(selectString)&&obj.getInt("professionType")==58){
													trainBelongsLinearLayout.setVisibility(View.VISIBLE);
													break;
												}else if(obj.getString("unitName").equals(selectString)&&obj.getInt("professionType")!=58){
													trainBelongsLinearLayout.setVisibility(View.GONE);
													trainBelongsEditText.setText("");
													addCheckProblem.setChewuType(0);
													break;
												}else{
													trainBelongsLinearLayout.setVisibility(View.GONE);
													trainBelongsEditText.setText("");
													addCheckProblem.setChewuType(0);
												}
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
										}
									}
									// obj is the matched entry, or the last one scanned if none
									// matched. Its professionType drives the risk-type lookup,
									// whose reply opens the risk dialog through what==9.
									if(obj!=null){
										try {
											new getDictionaryListForComboproblemRiskType(context, handler,obj.getInt("professionType")).start();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create(); 
					AlertDialog  alertDialog = builder.create();
					alertDialog.show();
				}
				// Problem-type names only rebuild the shared adapter here. Nothing is shown and no
				// field is set.
				if(msg.what==8){
					////问题类型
					jsonQuestionTypeArray = (JSONArray)msg.obj;
					List<String> list = new ArrayList<String>(); 
					try {
						for(int k=0;k<jsonQuestionTypeArray.length();k++){
							JSONObject jsonObject = jsonQuestionTypeArray.getJSONObject(k);
							list.add(jsonObject.getString("name"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, list);
					//	 	设置下拉列表的风格  
					adapter.
					setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}else if(msg.what==9){
					//风险类型
					if(mpDialog!=null){
						mpDialog.cancel();
						mpDialog=null;
					}
					List<String> list = new ArrayList<String>(); 
					// A null obj, which the risk thread sends when the server returns no array,
					// skips the rebuild. The dialog is then built from the arrays the previous
					// what==9 message left.
					if(msg.obj!=null){
						jsonRiskJsonArray = (JSONArray)msg.obj;
						jsonEmergencyString = new String[jsonRiskJsonArray.length()];
						jsonEmergencyId = new int[jsonRiskJsonArray.length()];
							try {
								for(int k=0;k<jsonRiskJsonArray.length();k++){
									JSONObject jsonObject = jsonRiskJsonArray.getJSONObject(k);
									list.add(jsonObject.getString("name"));
									jsonEmergencyString[k]=jsonObject.getString("name");
									jsonEmergencyId[k]=jsonObject.getInt("id");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
					new AlertDialog.Builder(ShowProblemActivity.this).setTitle("选择风险类型").
					setSingleChoiceItems(jsonEmergencyString, -1, 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									// The picked row index maps through the parallel arrays to
									// both the label and the numeric risk id, and both are written
									// to the clone.
									emergencyTypeEditText.setText(jsonEmergencyString[item]);
									addCheckProblem.setProblemRiskTypeName(jsonEmergencyString[item]);
									addCheckProblem.setRiskType(jsonEmergencyId[item]);
									dialog.cancel();
								}
							}).show();
				}else if(msg.what==12){
					//成功
					String messageString = (String)msg.obj;
					Toast.makeText(context, messageString,Toast.LENGTH_SHORT).show();;
				}else if(msg.what==13){
					//问题分项
					if(mpDialog!=null){
						mpDialog.cancel();
						mpDialog=null;
					}
					// Problem-class names, also called the level, are listed in a single-choice
					// dialog. The dialog starts with no row checked (-1).
					jsonQuestionClassJsonArray = (JSONArray)msg.obj;
					List<String> list = new ArrayList<String>(); 
					try {
						jsonQuestionString=new String[jsonQuestionClassJsonArray.length()];
						for(int k=0;k<jsonQuestionClassJsonArray.length();k++){
							JSONObject  jsonobject = jsonQuestionClassJsonArray.getJSONObject(k);
							list.add(jsonobject.getString("name"));
							jsonQuestionString[k]=(jsonobject.getString("name"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new AlertDialog.Builder(ShowProblemActivity.this).setTitle("选择问题分项").
					setSingleChoiceItems(jsonQuestionString, -1, 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									questionLevelEditText.setText(jsonQuestionString[item]);
									addCheckProblem.setLevel(jsonQuestionString[item]);
									// Only level "A" shows the red-line option. Either way the
									// checkbox is reset to unchecked, and its listener then sets
									// isRedLine to 0 if it had been checked.
									if(jsonQuestionString[item].equals("A")){
										questionIsRedLineLayout.setVisibility(View.VISIBLE);
										IsRedLineProblem.setChecked(false);
									}else{
										questionIsRedLineLayout.setVisibility(View.GONE);
										IsRedLineProblem.setChecked(false);
									}
									dialog.cancel();
								}
							}).show();
				}else if(msg.what==15){
					////问题归类标签
					jsonProblemDivideJsonArray = (JSONArray)msg.obj;
						try {
							items=new String[jsonProblemDivideJsonArray.length()];
							itemIds=new String[jsonProblemDivideJsonArray.length()];
							for(int k=0;k<jsonProblemDivideJsonArray.length();k++){
								JSONObject  jsonobject = jsonProblemDivideJsonArray.getJSONObject(k);
								items[k]=jsonobject.getString("name");
								itemIds[k]=jsonobject.getString("id");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			}
		};
		setContentView(R.layout.show_problem);
		initTitle();
		// Defaults to index 0 when the intent has no "position" extra.
		position = getIntent().getIntExtra("position", 0);
		addCheckProblem = new CheckProblem();
		// Edits go to a clone, so Cancel, Back or a failed save leave the list entry as it was. If
		// clone throws, the empty CheckProblem from the previous line is kept.
		try {
			addCheckProblem= (CheckProblem)ProblemType.checkProblemList.get(position).clone();
		} catch (CloneNotSupportedException e2) {
			e2.printStackTrace();
		}
		showProblemacquireButton = (Button)findViewById(R.id.showProblemacquire);
		// Save button: confirms, then runs the validation chain. This chain is repeated in
		// onKeyDown, so any rule change must be made in both places.
		showProblemacquireButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(ShowProblemActivity.this)
				.setTitle("修改确认")
				.setMessage("是否保存问题修改")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Checks run in a fixed order, and the first failure focuses its field and
						// shows a toast: description present and at least 10 characters,
						// department, problem type, risk type, level, divide, train-belongs when
						// the type is 58, then time limit and requirements unless
						// needFeedBackCheckBox is ticked.
						if(questionDiscriptionEditText.getText()!=null&&
								questionDiscriptionEditText.getText().toString()!=""&&
								questionDiscriptionEditText.getText().toString().length()!=0){
							if(questionDiscriptionEditText.getText().toString().length()<10){
								questionDiscriptionEditText.requestFocus();
								Toast.makeText(context, "问题描述信息长度不能少于10", Toast.LENGTH_SHORT).show();
							}else if(modifyDepartment.getText()!=null&&
									modifyDepartment.getText().toString()!=""&&
									modifyDepartment.getText().toString().length()!=0){
								if(questionTypeEditText.getText()!=null&&
										questionTypeEditText.getText().toString()!=""&&
										questionTypeEditText.getText().toString().length()!=0){
									if(emergencyTypeEditText.getText()!=null&&
											emergencyTypeEditText.getText().toString()!=""&&
											emergencyTypeEditText.getText().toString().length()!=0){
										if(questionLevelEditText.getText()!=null&&
												questionLevelEditText.getText().toString()!=""&&
												questionLevelEditText.getText().toString().length()!=0){
											if(questionDivideEditText.getText()!=null&&
													questionDivideEditText.getText().toString()!=""&&
													questionDivideEditText.getText().toString().length()!=0){
												// Train-belongs is required only when
												// checkDepartmentProfessionType is 58. For any other
												// type an empty field passes.
												if(checkDepartmentProfessionType==58&&
														(trainBelongsEditText.getText()==null||trainBelongsEditText.getText().toString()==""||trainBelongsEditText.getText().toString().length()==0)){
													trainBelongsEditText.requestFocus();
													Toast.makeText(context, "请确定所属车务", Toast.LENGTH_SHORT).show();
												}else{
													// Because && binds tighter than ||, a ticked
													// needFeedBackCheckBox skips this check entirely.
													// When it is unticked, the time limit must be
													// non-empty.
													if(needFeedBackCheckBox.isChecked()||edmodifyTimeEditText.getText()!=null&&
															edmodifyTimeEditText.getText().toString()!=""&&
															edmodifyTimeEditText.getText().toString().length()!=0){
														if(needFeedBackCheckBox.isChecked()||modifyRequestEditText.getText()!=null&&
																modifyRequestEditText.getText().toString()!=""&&
																modifyRequestEditText.getText().toString().length()!=0){
															// Requirements need at least 4 characters when
															// required. After that, a level of A, B, C or D
															// needs examineCheckBox ticked unless
															// railwayOutsideCheckBox is ticked. For example,
															// level "B", not external and not examined fails
															// here.
															if(!needFeedBackCheckBox.isChecked()&&modifyRequestEditText.getText().toString().length()<4){
																modifyRequestEditText.requestFocus();
																Toast.makeText(context, "整改要求长度不能少于4", Toast.LENGTH_SHORT).show();
															}else if(!railwayOutsideCheckBox.isChecked()&&(questionLevelEditText.getText().toString().equals("A")||
																		   questionLevelEditText.getText().toString().equals("B")||
																		   questionLevelEditText.getText().toString().equals("C")||
																		   questionLevelEditText.getText().toString().equals("D"))&&!examineCheckBox.isChecked()){
												 	    						examineCheckBox.requestFocus();
												 	    						Toast.makeText(context, "问题分项(即问题级别)为A、B、C、D的非路外问题必须勾选上考核", Toast.LENGTH_SHORT).show();
															}else{
																// Remove then add at the same index swaps the clone
																// in without shifting the other entries. The label
																// in ProblemType.list is updated to match.
																ProblemType.checkProblemList.remove(position);
																ProblemType.checkProblemList.add(position, addCheckProblem);
																ProblemType.list.remove(position);
																ProblemType.list.add(position, addCheckProblem.getProblemCategoryAllName());
																Intent intent = new Intent();
																setResult(RESULT_OK, intent);
																finish();
															}
														}else{
															modifyRequestEditText.requestFocus();
															Toast.makeText(context, "请确定整改要求", Toast.LENGTH_SHORT).show();
														}
													}else{
														edmodifyTimeEditText.requestFocus();
														Toast.makeText(context, "请确定整改时限", Toast.LENGTH_SHORT).show();
													}
												}
											}else{
												questionDivideEditText.requestFocus();;
												Toast.makeText(context, "请确定其他归类", Toast.LENGTH_SHORT).show();
											}
										}else{
											questionLevelEditText.requestFocus();
											Toast.makeText(context, "请确定问题分项", Toast.LENGTH_SHORT).show();
										}
									}else{
										emergencyTypeEditText.requestFocus();
										Toast.makeText(context, "请确定风险类型", Toast.LENGTH_SHORT).show();
									}
								}else{
									questionTypeEditText.requestFocus();
									Toast.makeText(context, "请确定问题类型", Toast.LENGTH_SHORT).show();
								}
							}else{
								modifyDepartment.requestFocus();
								Toast.makeText(context, "请确定落实部门", Toast.LENGTH_SHORT).show();
							}
						}else{
							questionDiscriptionEditText.requestFocus();
							Toast.makeText(context, "请输入问题描述信息", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Discarding restores the label at this index from the untouched list
						// entry, so whatever label the list held before is put back.
						ProblemType.list.remove(position);
						ProblemType.list.add(position, ProblemType.checkProblemList.get(position).getProblemCategoryAllName());
						finish();
					}
				})
				.create();
				alertDialog.show();
			}
		});
		
		showProblemcancelButton = (Button)findViewById(R.id.showProblemcancel);
		showProblemcancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel button discards edits the same way as the dialog's Cancel, with no
				// confirmation.
				ProblemType.list.remove(position);
				ProblemType.list.add(position, ProblemType.checkProblemList.get(position).getProblemCategoryAllName());
				finish();
			}
		});
		// Seeds the profession type from the stored problem, so the train-belongs rule and the
		// risk lookup work before any department is re-picked.
		checkDepartmentProfessionType = addCheckProblem.getProfessionType();
		edmodifyTimeEditText = (EditText)findViewById(R.id.showProblemmodifyTimeEditText);
		edmodifyTimeEditText.setText(addCheckProblem.getTimeLimit());
		// The time limit is set only through onTouch, which consumes ACTION_DOWN and opens the
		// date picker.
		edmodifyTimeEditText.setOnTouchListener(this);
		trainBelongsLinearLayout = (LinearLayout)findViewById(R.id.showProblemtrafficBelongsLinearLayout);
		needmodifyLinearLayout = (LinearLayout)findViewById(R.id.showProblemmodifyLinearLayout);
		questionDiscriptionEditText = (EditText)findViewById(R.id.showProblemquestionDiscriptionEditText);
		questionDiscriptionEditText.setText(addCheckProblem.getDescription());
		// Every text change copies the whole description into the clone, so the model always
		// matches the field.
		questionDiscriptionEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				addCheckProblem.setDescription(questionDiscriptionEditText.getText().toString());
				System.out.println(questionDiscriptionEditText.getText().toString());
			}
		});
		// getIsNeedRectify() false means the rectification block, with time limit and
		// requirements, is shown. This is set again, together with the checkbox, further down.
		if(addCheckProblem.getIsNeedRectify()==false){
			needmodifyLinearLayout.setVisibility(View.VISIBLE);
		}else{
			needmodifyLinearLayout.setVisibility(View.GONE);
		}
		modifyRequestEditText = (EditText)findViewById(R.id.showProblemmodifyRequestEditText);
		modifyRequestEditText.setText(addCheckProblem.getRequirements());
		modifyRequestEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				addCheckProblem.setRequirements(modifyRequestEditText.getText().toString());
			}
		});
		questionDivideEditText = (EditText)findViewById(R.id.showProblemeditText);
		questionDivideEditText.setText(addCheckProblem.getProblemDivideNames());
		// Opens a multi-choice dialog over items. Its results are written as comma-joined names
		// and ids into the field and the clone.
		questionDivideEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Falls back to the resource array when the server list has not arrived. Confirm
				// then refuses, because itemIds is still null.
				if(items==null){
					items = getResources().getStringArray(R.array.questionDivide);
				}
					// flags are rebuilt all false on every open, so the dialog never shows the
					// choices saved earlier. Confirming with nothing ticked leaves the old value
					// in place.
					flags=new boolean[items.length];
					for(int indexFlag=0;indexFlag<items.length;indexFlag++){
						flags[indexFlag]=false;
					}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);  
				builder.setTitle("选择问题划分");
				builder.setMultiChoiceItems(items, flags, new OnMultiChoiceClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						flags[which]=isChecked;
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {    
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Names and ids must line up one to one. If ids are missing or the lengths
						// differ, the user is told to retry and a reload is started, whose
						// what==15 reply fills both arrays.
						if(itemIds==null||itemIds.length!=flags.length){
							Toast.makeText(context, "问题归类数据未加载完成,请稍后重试", Toast.LENGTH_SHORT).show();
							new getProblemDivideDictionaryListForComboThread(context, handler).start();
							return;
						}
						// Ticked rows are joined with a trailing comma that is then cut off. Ticks
						// at rows 0 and 2 of names [x,y,z] and ids [1,2,3] give "x,z" and "1,3".
						String result="";
						String resultIds="";
						for(int i=0;i<flags.length;i++){
							if(flags[i]==true){
								result += items[i]+",";
								resultIds += itemIds[i]+",";
							}
						}
						if(result.length()>0){
							questionDivideEditText.setText(result.substring(0,result.length()-1));
							problemDivideNames= result.substring(0,result.length()-1);
		//这里将id保存了
							problemDivideIds= resultIds.substring(0,resultIds.length()-1);
							addCheckProblem.setProblemDivideIds(problemDivideIds);
							addCheckProblem.setProblemDivideNames(problemDivideNames);
						}
					}    
				});
				Dialog dialog = builder.create();
				dialog.show();
			}
		});
		// Starts the divide lookup at once, so that items and itemIds usually hold the server list
		// before the user opens the dialog.
		new getProblemDivideDictionaryListForComboThread(context, handler).start();
		modifyDepartment = (EditText)findViewById(R.id.showProblemmodifyDepartmentEditText);
		modifyDepartment.setText(addCheckProblem.getExecuteAllUnitName());
		// Department picker: the filter extras come from the two checkboxes. Contact ticked sends
		// 1/1, only work-tuition ticked sends 1/0, and neither sends 0/0. The choice returns as
		// ModifyDepartmentResult.
		modifyDepartment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ModifyDepartmentActivity.class);
				if(contactCheckBox.isChecked()==true){
					intent.putExtra("isAllRailway", 1);
					intent.putExtra("isContact", 1);
				}else if(contactCheckBox.isChecked()!=true&&workTuititionCheckBox.isChecked()==true){
					intent.putExtra("isAllRailway", 1);
					intent.putExtra("isContact", 0);
				}else if(contactCheckBox.isChecked()!=true&&workTuititionCheckBox.isChecked()!=true){
					intent.putExtra("isAllRailway", 0);
					intent.putExtra("isContact", 0);
				}
				startActivityForResult(intent, ModifyDepartmentResult);
			}
		});
		trainBelongsEditText = (EditText)findViewById(R.id.showProblemtrafficBelongs);
		// For type 58 the field shows the stored chewuType, which starts at 1, as a label.
		// chewuType 2 shows trainBelongsItems[1], and null or 0 shows an empty field. For other
		// types chewuType is reset to 0.
		if(checkDepartmentProfessionType==58){
			trainBelongsLinearLayout.setVisibility(View.VISIBLE);
			if(trainBelongsItems==null){
				trainBelongsItems = getResources().getStringArray(R.array.trainBelongs);
			}
			if(addCheckProblem.getChewuType()!=null&&addCheckProblem.getChewuType()!=0){
				trainBelongsEditText.setText(trainBelongsItems[addCheckProblem.getChewuType()-1]);
			}else{
				trainBelongsEditText.setText("");
			}
		}else if(checkDepartmentProfessionType!=58){
			trainBelongsLinearLayout.setVisibility(View.GONE);
			trainBelongsEditText.setText("");
			addCheckProblem.setChewuType(0);
		}
		// Picking a row stores row index + 1 as chewuType. That matches the -1 offset used when
		// the stored value is shown above.
		trainBelongsEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(trainBelongsItems==null){
					trainBelongsItems = getResources().getStringArray(R.array.trainBelongs);
				}
				new AlertDialog.Builder(ShowProblemActivity.this).setTitle("选择所属车务")
				.setSingleChoiceItems(trainBelongsItems, -1, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						trainBelongsEditText.setText(trainBelongsItems[item]);
						//车务类型从1开始编号
						chewuType = item+1;
						addCheckProblem.setChewuType(chewuType);
						dialog.cancel();
					}
				}).show();
			}
		});
		img = (ImageView)findViewById(R.id.showProblempicture);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preview opens full size only after a photo was chosen or taken in this
				// screen, because only that sets savePicturePath.
				if(savePicturePath!=null){
					Intent intent = new Intent();
					intent.putExtra("image_path", savePicturePath);
					intent.setClass(context,ImageDetailsActivity.class);
					context.startActivity(intent);
				}
			}
		});
		takePictureButton = (Button)findViewById(R.id.showProblemtakePictureImage);
		takePictureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Always calls without cropping, so the camera writes image.jpg and the result
				// arrives as TAKE_PICTURE.
				showPicturePicker(ShowProblemActivity.this, false);
			}
		});
		questionIsRedLineLayout = (LinearLayout)findViewById(R.id.showProblemquestionIsRedLineLayout);
		IsRedLineProblem = (CheckBox)findViewById(R.id.showProblemquestionIsRedLineProblem);
		// Registered before the initial setChecked below. Loading a nonzero isRedLine ticks the
		// box, and the listener then stores 1.
		IsRedLineProblem.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					addCheckProblem.setIsRedLine(1);
				}else{
					addCheckProblem.setIsRedLine(0);
				}
			}
		});
		// The red-line option is offered only for level "A", matching the rule in the what==13
		// branch.
		if(addCheckProblem.getLevel().equals("A")){
			questionIsRedLineLayout.setVisibility(View.VISIBLE);
			IsRedLineProblem.setChecked(addCheckProblem.getIsRedLine()==0?false:true);
		}else{
			questionIsRedLineLayout.setVisibility(View.GONE);
			IsRedLineProblem.setChecked(false);
		}
		questionLevelEditText = (EditText)findViewById(R.id.showProblemquestionLevel_id);
		//问题分项，问题的等级
		questionLevelEditText.setText(addCheckProblem.getLevel());
		// Each tap fetches the class list again. The reply opens the level dialog through
		// what==13.
		questionLevelEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new getDictionaryListForComboproblemClass(context, handler).start();
			}
		});
		questionTypeEditText = (EditText)findViewById(R.id.showProblemquestionTypeEditText);
		questionTypeEditText.setText(addCheckProblem.getProblemCategoryAllName());
		questionTypeEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A department must be chosen first, because the problem-type picker is only
				// offered after one is set.
				if(modifyDepartment.getText().toString().length()>0&&modifyDepartment.getText().toString()!=""){
					Intent intent = new Intent();
					intent.setClass(context, ProblemTypeActivity.class);
					startActivityForResult(intent, ProblemTypeResult);
				}else{
					Toast.makeText(context, "请先选择落实部门", Toast.LENGTH_SHORT).show();
					modifyDepartment.requestFocus();
				}
			}
		});
		//风险类型
		emergencyTypeEditText = (EditText)findViewById(R.id.showProblememergencyType_id);
		emergencyTypeEditText.setText(addCheckProblem.getProblemRiskTypeName());
		emergencyTypeEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Risk types depend on the department's profession type, so they are fetched for
				// the current checkDepartmentProfessionType and shown through what==9.
				if(modifyDepartment.getText().toString().length()>0&&modifyDepartment.getText().toString()!=""){
					new getDictionaryListForComboproblemRiskType(context, handler,checkDepartmentProfessionType).start();
				}else{
					Toast.makeText(context, "请先选择落实部门", Toast.LENGTH_SHORT).show();
					modifyDepartment.requestFocus();
				}
			}
		});
		contactCheckBox = (CheckBox)findViewById(R.id.showProblemcontactCheckBox);
		// Toggling either filter checkbox clears the department and the train-belongs value,
		// because the department picker's filter changes with these boxes. setChecked during
		// loading does not fire onClick, so stored values survive.
		contactCheckBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifyDepartment.setText("");
				trainBelongsLinearLayout.setVisibility(View.GONE);
				trainBelongsEditText.setText("");
				addCheckProblem.setChewuType(0);
			}
		});
		// The change listener is attached after this initial setChecked, so loading the stored
		// flag does not write it back.
		if(addCheckProblem.getIsCombine()==1){
			contactCheckBox.setChecked(true);
		}else{
			contactCheckBox.setChecked(false);
		}
		contactCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					addCheckProblem.setIsCombine(1);
				}else{
					addCheckProblem.setIsCombine(0);
				}
			}
		});
		workTuititionCheckBox = (CheckBox)findViewById(R.id.showProblemworkTurtitonCheckBox);
		workTuititionCheckBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifyDepartment.setText("");
				trainBelongsLinearLayout.setVisibility(View.GONE);
				trainBelongsEditText.setText("");
				addCheckProblem.setChewuType(0);
			}
		});
		if(addCheckProblem.getIsBusinessGuidance()==1){
			workTuititionCheckBox.setChecked(true);
		}else{
			workTuititionCheckBox.setChecked(false);
		}
		workTuititionCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					addCheckProblem.setIsBusinessGuidance(1);
				}else{
					addCheckProblem.setIsBusinessGuidance(0);
				}
			}
		});
		railwayOutsideCheckBox = (CheckBox)findViewById(R.id.showProblemrailwayOutsideProblem);
		if(addCheckProblem.getIsExternal()==1){
			railwayOutsideCheckBox.setChecked(true);
		}else{
			railwayOutsideCheckBox.setChecked(false);
		}
		railwayOutsideCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					addCheckProblem.setIsExternal(1);
				}else{
					addCheckProblem.setIsExternal(0);
				}
			}
		});
		examineCheckBox= (CheckBox)findViewById(R.id.showProblemExamine);
		if(addCheckProblem.getIsExamine()==1){
			examineCheckBox.setChecked(true);
		}else{
			examineCheckBox.setChecked(false);
		}
		examineCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					addCheckProblem.setIsExamine(1);
				}else{
					addCheckProblem.setIsExamine(0);
				}
			}
		});
		needFeedBackCheckBox = (CheckBox)findViewById(R.id.showProblemfeedBack);
		// Ticked means isNeedRectify is true and the rectification block is hidden. Unticked shows
		// it, and save then requires its fields.
		if(addCheckProblem.getIsNeedRectify()==false){
			needFeedBackCheckBox.setChecked(false);
			needmodifyLinearLayout.setVisibility(View.VISIBLE);
		}else{
			needFeedBackCheckBox.setChecked(true);
			needmodifyLinearLayout.setVisibility(View.GONE);
		}	
		needFeedBackCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking clears the time limit and requirements in both the fields and the clone,
				// so stale values are not saved with a problem that needs no rectification.
				if(isChecked){
					needmodifyLinearLayout.setVisibility(View.GONE);
					modifyRequestEditText.setText("");
					edmodifyTimeEditText.setText("");
					addCheckProblem.setIsNeedRectify(isChecked);
					addCheckProblem.setRequirements("");
					addCheckProblem.setTimeLimit("");
				}else{
					needmodifyLinearLayout.setVisibility(View.VISIBLE);
					needmodifyLinearLayout.requestFocus();
					addCheckProblem.setIsNeedRectify(isChecked);
				}
			}
		});
	}
	// Sets the title bar text, color and back control. The back control finishes without the save
	// prompt that the hardware back key shows.
	private void initTitle() {	
		TopTitle topTitle = new TopTitle(this);
		topTitle.setMiddleTitleText(getResources().getString(R.string.show_problem))
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}
	private OnClickListener backOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	// Only the time-limit field uses this listener. On ACTION_DOWN it takes focus and opens the
	// date-time wheel dialog.
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag = false;
		// Returning true consumes the down event, so the EditText's own touch handling does not
		// run for it. Other actions return false.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			v.requestFocus();
			switch (v.getId()) {
			case R.id.showProblemmodifyTimeEditText:
				View timepickerview=LayoutInflater.from(ShowProblemActivity .this).inflate(R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(ShowProblemActivity .this);
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				// The wheel starts at today's date, taken from the current time. Calendar.MONTH is
				// zero-based and is passed as is.
				wheelMain.initDateTimePicker(year , month, day);  
				AlertDialog	  aDialog = new AlertDialog.Builder(ShowProblemActivity.this)
							.setTitle("选择整改时限")
				.setView(timepickerview).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirm copies the wheel's formatted time into both the field and the
						// clone. Cancel leaves both unchanged.
						edmodifyTimeEditText.setText(wheelMain.getTime());
						addCheckProblem.setTimeLimit(wheelMain.getTime());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
				Window window = aDialog.getWindow();
			     WindowManager.LayoutParams lp = window.getAttributes();
			     // An alpha of 1.0 makes the dialog window fully opaque.
			     lp.alpha = 1.0f;
			     window.setAttributes(lp);
				aDialog.show();
				break;
			}
			flag=true;
		}
		return flag;
	}
	// Only RESULT_OK results are handled. The request code chooses between problem type,
	// department, gallery photo and camera photo.
	@SuppressLint("SimpleDateFormat")
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch(requestCode){
			case ProblemTypeResult:
				problemCategoryId = data.getStringExtra("problemCategoryId");
				problemCategoryString = data.getStringExtra("problemCategory");
				problemCategoryAllNameString = data.getStringExtra("allName");
				questionTypeEditText.setText(problemCategoryAllNameString);
				// Integer.parseInt throws on a missing or non-numeric "problemCategoryId". Both
				// the category name and the full name are set from the "allName" extra.
				addCheckProblem.setProblemCategoryId(Integer.parseInt(problemCategoryId));
				addCheckProblem.setProblemCategoryName(problemCategoryAllNameString);
				addCheckProblem.setProblemCategoryAllName(problemCategoryAllNameString);
				break;
			case ModifyDepartmentResult:
				modifyDepartmentString = data.getStringExtra("modifyDepartment");
				modifyDepartmentIdString = data.getStringExtra("modifyDepartmentId");
				modifyDepartmentAllUnitName = data.getStringExtra("modifyDepartmentAllUnitName");
				addCheckProblem.setExecuteUnitId(Integer.parseInt(modifyDepartmentIdString));
				addCheckProblem.setExecuteUnitName(modifyDepartmentString);
				addCheckProblem.setExecuteAllUnitName(modifyDepartmentAllUnitName);
				// The profession type defaults to 58 when the "prefessionType" extra is missing,
				// which shows the train-belongs field. For 58 the old train-belongs text is kept.
				checkDepartmentProfessionType = data.getIntExtra("prefessionType", 58);
				modifyDepartment.setText(modifyDepartmentAllUnitName);
				if(checkDepartmentProfessionType==58){
					trainBelongsLinearLayout.setVisibility(View.VISIBLE);
				}else if(checkDepartmentProfessionType!=58){
					trainBelongsLinearLayout.setVisibility(View.GONE);
					trainBelongsEditText.setText("");
					addCheckProblem.setChewuType(0);
				}
				addCheckProblem.setProfessionType(checkDepartmentProfessionType);
				// Picking a department immediately reloads risk types, and the what==9 reply pops
				// up the risk dialog.
				new getDictionaryListForComboproblemRiskType(context, handler,checkDepartmentProfessionType).start();
				break;
			case CHOOSE_PICTURE:
				getContentResolver();
				// The gallery Uri is resolved to a file path through the DATA column. Any failure,
				// such as a null cursor or an unreadable file, is caught and printed, and the
				// preview is left as it was.
				Uri originalUri = data.getData();
				try{
					String[] proj = {MediaStore.Images.Media.DATA};
					Cursor cursor = managedQuery( originalUri, proj, null, null, null);	
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					savePicturePath = cursor.getString(column_index);
					Bitmap photo = ImageUtil.readBitMap(savePicturePath);
					if(photo!=null){
						// The decoded photo is halved on each side by SCALE, and the full-size
						// bitmap is recycled once the copy exists.
						Bitmap smaller = ImageTools.zoomBitmap(photo, photo.getWidth()/SCALE, photo.getHeight()/SCALE);
						photo.recycle();
						img.setVisibility(View.VISIBLE);
						img.setImageBitmap(smaller);
					}
				}catch(Exception e){
					e.printStackTrace();
					}
				break;
		case TAKE_PICTURE:
			img.setVisibility(View.VISIBLE);
			// Reads the fixed image.jpg at the external-storage root, the same file
			// showPicturePicker asked the camera to write when not cropping.
			Bitmap bm = ImageUtil.readBitMap(Environment.getExternalStorageDirectory()+"/"+"image.jpg");
			Bitmap smaller = ImageTools.zoomBitmap(bm, bm.getWidth()/SCALE, bm.getHeight()/SCALE);
			bm.recycle();
			//保存图片路径
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
			String dateString = simpleDate.format(new Date());
			// The saved file is named from the user name, the unit name and a yyyyMMddHHmmss
			// timestamp, for example name_unit_20240101120000.
			String fileName = USERInfo.userName+"_"+USERInfo.unitName+"_"+dateString;
			img.setImageBitmap(smaller);
			//保存到本地SD卡
			ImageTools.savePhotoToSDCard(smaller,Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"SecurityPicture",
					fileName);
			// The preview's click handler opens this saved path, not the camera's temporary
			// image.jpg.
			savePicturePath = ImageTools.getSavePath();
			break;
			}
		}
	}
	// Shows a two-row source dialog. Row 0 opens the camera and row 1 opens the gallery, since the
	// row index is compared with TAKE_PICTURE and CHOOSE_PICTURE.
	public void showPicturePicker(Context context,boolean isCrop){  
		final boolean crop = isCrop;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);  
		builder.setTitle("图片来源");  
		builder.setNegativeButton("取消", null);  
		builder.setItems(new String[]{"拍照", "相册"},   
		new DialogInterface.OnClickListener() {   
		// Request code picked per click. It is CROP when cropping was asked for, otherwise the
		// row's own constant.
		int REQUEST_CODE;  
		
		@SuppressLint("WorldWriteableFiles") 
		@Override  
		public void onClick(DialogInterface dialog, int which) {  
			switch (which) {  
			case TAKE_PICTURE:  
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				String fileName = "image.jpg";
				// When cropping, the previous temporary file named in the "temp" preferences is
				// deleted, and a new millisecond-timestamp file name is recorded. This way only
				// one such file is kept.
				if(crop){  
					REQUEST_CODE = CROP;  
					//删除上次的临时文件，并记录新的临时文件名
					SharedPreferences preferences = getSharedPreferences("temp", MODE_PRIVATE);
				ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(), preferences.getString("tempName", ""));
					fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("tempName", fileName);
					editor.commit();  
				}else{  
					REQUEST_CODE = TAKE_PICTURE;  
				}  
				// The camera is told to write to a file at the external-storage root.
				// onActivityResult for TAKE_PICTURE reads it back from there.
				Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),fileName));  
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
				startActivityForResult(openCameraIntent, REQUEST_CODE);  
				break;  
  
			case CHOOSE_PICTURE:  
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);  
				if(crop){  
					REQUEST_CODE = CROP;  
				}else{  
					REQUEST_CODE = CHOOSE_PICTURE;  
				}  
				// Asks for any image type from the external media store, and the result comes back
				// as a content Uri.
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");   
				startActivityForResult(openAlbumIntent, REQUEST_CODE);  
				break;  
  
			}   
		}   
	});  
	builder.create().show();   
	}
	
	/*
	 * 问题类型条目
	 */
	@SuppressLint("SimpleDateFormat")
	class getCategoryItemListThread extends Thread{
		public Context ctxContext;
		public Handler uiHandler;
		public int categoryId;
		public getCategoryItemListThread(Context content,Handler handler,int categoryId){
			ctxContext = content;
			uiHandler = handler;
			this.categoryId = categoryId;
		}
		@Override
		public void run() {
			// Posts the "list" field of the reply, parsed as a JSONArray, as what=10. Any failure,
			// including a missing "list" key, posts what=-1 with a network-check message.
			try{
				NetConnectService  netConn = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getCategoryItemList.do?verifyCode=YOUR_VERIFY_CODE";
				netConn.setEntityParams("categoryId", String.valueOf(categoryId));
				netConn.setEntityParams("start", String.valueOf(0));
				// Asks for items 0 to 20000, so one request returns the whole category.
				netConn.setEntityParams("limit", String.valueOf(20000));
				netConn.connect(queryURLString);
				netConn.parse();
				JSONObject jsonobject = netConn.getJsonObject();
				JSONArray jsonArray = new JSONArray(jsonobject.getString("list"));
				Message sendmsg = Message.obtain();
				sendmsg.what=10;
				sendmsg.obj=jsonArray;
				uiHandler.sendMessage(sendmsg);
			}catch(Exception ex){
				ex.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	/*
	 * code:checkType
	 */
	class getDictionaryListForComboCheckType extends Thread{
		public Context ctxContext;
		public Handler uiHandler;
		public getDictionaryListForComboCheckType(Context content,Handler handler){
			ctxContext = content;
			uiHandler = handler;
		}
		@Override
		public void run() {
			// Dictionary lookup by a code in the query string. A reply array is posted as what=6,
			// no array posts what=-1 with a not-found text, and an exception posts what=-1 with a
			// network text.
			try{
				NetConnectService  netConn = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=YOUR_VERIFY_CODE" +
						"&code=checkType";
				netConn.connect(queryURLString);
				netConn.parse();
				JSONArray jsonArray = netConn.getJSONArray();
				if(jsonArray!=null){
					Message sendmsg = Message.obtain();
					sendmsg.what=6;
					sendmsg.obj=jsonArray;
					uiHandler.sendMessage(sendmsg);
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what=-1;
					sendmsg.obj="未找到对应检查类型";
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception ex){
				ex.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	// Same pattern as the checkType lookup but for code checkWay, posting the array as what=7.
	class getDictionaryListForCombocheckWay extends Thread{
		public Context ctxContext;
		public Handler uiHandler;
		public getDictionaryListForCombocheckWay(Context content,Handler handler){
			ctxContext = content;
			uiHandler = handler;
		}
		@Override
		public void run() {
			try{
				NetConnectService  netConn = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=YOUR_VERIFY_CODE" +
						"&code=checkWay";
				netConn.connect(queryURLString);
				netConn.parse();
				JSONArray jsonArray = netConn.getJSONArray();
				if(jsonArray!=null){
					Message sendmsg = Message.obtain();
					sendmsg.what=7;
					sendmsg.obj=jsonArray;
					uiHandler.sendMessage(sendmsg);
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what=-1;
					sendmsg.obj="未找到对应检查类型";
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception ex){
				ex.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	//问题类型
	class getDictionaryListForComboProblemCategory extends Thread{
		public Context ctxContext;
		public Handler uiHandler;
		public getDictionaryListForComboProblemCategory(Context content,Handler handler){
			ctxContext = content;
			uiHandler = handler;
		}
		@Override
		public void run() {
			try{
				NetConnectService  netConn = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=YOUR_VERIFY_CODE" +
						"&code=problemCategory";
				netConn.connect(queryURLString);
				netConn.parse();
				JSONArray jsonArray = netConn.getJSONArray();
				if(jsonArray!=null){
					Message sendmsg = Message.obtain();
					// 0x8 is decimal 8, so this reply reaches the problem-type branch of the
					// handler.
					sendmsg.what=0x8;
					sendmsg.obj=jsonArray;
					uiHandler.sendMessage(sendmsg);
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what=-1;
					sendmsg.obj="未找到问题类型";
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception ex){
				ex.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	// Sends the name as a body parameter and posts matching units as what=1. No array or a failure
	// posts what=-1.
	class queryUnitByNameThead extends Thread{
		public Context ctxContext;
		public String queryString;
		public Handler uiHandler;
		public queryUnitByNameThead(Context content,String queryName,Handler handler){
			ctxContext = content;
			queryString = queryName;
			uiHandler = handler;
		}
		@Override
		public void run() {
			try{
				NetConnectService  netConn = new NetConnectService();
				netConn.setEntityParams("name", queryString);
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/queryUnitByName.do?verifyCode=YOUR_VERIFY_CODE";
				netConn.connect(queryURLString);
				netConn.parse();
				JSONArray jsonArray = netConn.getJSONArray();
				if(jsonArray!=null){
					Message sendmsg = Message.obtain();
					sendmsg.what=1;
					sendmsg.obj=jsonArray;
					uiHandler.sendMessage(sendmsg);
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what=-1;
					sendmsg.obj="未找到对应部门";
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception ex){
				ex.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	// Same request as queryUnitByNameThead but posts what=5, the code the handler turns into the
	// department spinner dialog.
	class queryLuoShiUnitByNameThead extends Thread{
		public Context ctxContext;
		public String queryString;
		public Handler uiHandler;
		public queryLuoShiUnitByNameThead(Context content,String queryName,Handler handler){
			ctxContext = content;
			queryString = queryName;
			uiHandler = handler;
		}
		@Override
		public void run() {
			try{
				NetConnectService  netConn = new NetConnectService();
				netConn.setEntityParams("name", queryString);
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/queryUnitByName.do?verifyCode=YOUR_VERIFY_CODE";
				netConn.connect(queryURLString);
				netConn.parse();
				JSONArray jsonArray = netConn.getJSONArray();
				if(jsonArray!=null){
					Message sendmsg = Message.obtain();
					sendmsg.what=5;
					sendmsg.obj=jsonArray;
					uiHandler.sendMessage(sendmsg);
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what=-1;
					sendmsg.obj="未找到对应部门";
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception ex){
				ex.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	/**
	 *问题分项
	 */
	class getDictionaryListForComboproblemClass extends Thread{
		public Context ctxContext;
		public Handler uiHandler;
		public getDictionaryListForComboproblemClass(Context content,Handler handler){
			ctxContext = content;
			uiHandler = handler;
		}
		@Override
		public void run() {
			// Fetches code problemClass and posts it as what=13. A failure only prints, with no
			// message posted, so the user sees no reply.
			try{
				NetConnectService  netConn = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=YOUR_VERIFY_CODE" +
						"&code=problemClass";
				netConn.connect(queryURLString);
				netConn.parse();
				JSONArray jsonArray = netConn.getJSONArray();
				if(jsonArray!=null){
					Message sendmsg = Message.obtain();
					sendmsg.what=13;
					sendmsg.obj=jsonArray;
					uiHandler.sendMessage(sendmsg);
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what=-1;
					sendmsg.obj="未找到问题分项";
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception ex){
				// No error message is posted here, so a failed fetch gives the user no feedback.
				ex.printStackTrace();
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	/*
	 * 获取风险类别
	 */
	class getDictionaryListForComboproblemRiskType extends Thread{
		public Context ctxContext;
		public Handler uiHandler;
		public int professionType;
		public getDictionaryListForComboproblemRiskType(Context content,Handler handler,int professionType){
			ctxContext = content;
			uiHandler = handler;
			this.professionType = professionType;
		}
		@Override
		public void run() {
			// The profession type is sent as a body parameter, so the risk list depends on the
			// department chosen.
			try{
				final NetConnectService  netConn = new NetConnectService();
				netConn.setEntityParams("professionType", String.valueOf(professionType));
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getRiskListForCombo.do?verifyCode=YOUR_VERIFY_CODE" ;
				netConn.connect(queryURLString);
				netConn.parse();
				final JSONArray jsonArray = netConn.getJSONArray();
				if(jsonArray!=null){
					Message sendmsg = Message.obtain();
					sendmsg.what=9;
					sendmsg.obj=jsonArray;
					uiHandler.sendMessage(sendmsg);
				}
				else{
					// An empty reply still posts what=9 with a null obj, so the risk dialog still
					// opens.
					Message sendmsg = Message.obtain();
					sendmsg.what=9;
					sendmsg.obj=null;
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception ex){
				ex.printStackTrace();
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	/**
	 * 铁路车次
	 */
	@SuppressLint("SimpleDateFormat")
	class getRailwayDictionaryListForComboThread extends Thread{
		public Context ctxContext;
		public String scanString;
		public Handler uiHandler;
		public getRailwayDictionaryListForComboThread(Context content,Handler handler,String scanString){
			ctxContext = content;
			uiHandler = handler;
			this.scanString = scanString;
		}
		@Override
		public void run() {
			try{
				NetConnectService  netConn = new NetConnectService();
				// The code is sent both as a body parameter and in the query string, along with
				// the scanned name. Only a non-null array is posted, as what=14.
				netConn.setEntityParams("code", "trainNumber");
				netConn.setEntityParams("name", scanString);
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=YOUR_VERIFY_CODE&code=trainNumber";
				netConn.connect(queryURLString);
				netConn.parse();
				JSONArray jsonArray = netConn.getJSONArray();
				if(jsonArray!=null){
					Message sendmsg = Message.obtain();
					sendmsg.what=14;
					sendmsg.obj=jsonArray;
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception ex){
				ex.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	/*
	 * code:problemDivide
	 */
	@SuppressLint("SimpleDateFormat")
	class getProblemDivideDictionaryListForComboThread extends Thread{
		public Context ctxContext;
		public Handler uiHandler;
		public getProblemDivideDictionaryListForComboThread(Context content,Handler handler){
			ctxContext = content;
			uiHandler = handler;
		}
		@Override
		public void run() {
			// Fetches code problemDivide and posts it as what=15. With no array or on failure
			// nothing is posted, and the divide confirm retries.
			try{
				NetConnectService  netConn = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getDictionaryListForCombo.do?verifyCode=YOUR_VERIFY_CODE&code=problemDivide";
				netConn.connect(queryURLString);
				netConn.parse();
				JSONArray jsonArray = netConn.getJSONArray();
				if(jsonArray!=null){
					Message sendmsg = Message.obtain();
					sendmsg.what=15;
					sendmsg.obj=jsonArray;
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	
	//查询铁路局车站
	class getStationListForCombo extends Thread{
		public Context ctxContext;
		public Handler uiHandler;
		public getStationListForCombo(Context content,Handler handler){
			ctxContext = content;
			uiHandler = handler;
		}
		@Override
		public void run() {
			// No parameters are sent. A reply is posted as what=2, no array posts a not-found
			// text, and a failure posts a network text.
			try{
				NetConnectService  netConn = new NetConnectService();
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getStationListForCombo.do?verifyCode=YOUR_VERIFY_CODE";
				netConn.connect(queryURLString);
				netConn.parse();
				JSONArray jsonArray = netConn.getJSONArray();
				if(jsonArray!=null){
					Message sendmsg = Message.obtain();
					sendmsg.what=2;
					sendmsg.obj=jsonArray;
					uiHandler.sendMessage(sendmsg);
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what=-1;
					sendmsg.obj="未找到对应车站";
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception ex){
				ex.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	//获取线名
	class getLineNameThread extends Thread{
		public Context ctxContext;
		public Handler uiHandler;
		public String query;
		public getLineNameThread(Context content,String query,Handler handler){
			ctxContext = content;
			uiHandler = handler;
			this.query = query;
		}
		@Override
		public void run() {
			// Sends lineName and posts matches as what=2, the same code the station lookup uses.
			try{
				NetConnectService  netConn = new NetConnectService();
				netConn.setEntityParams("lineName", query);
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getLineListForCombo.do?verifyCode=YOUR_VERIFY_CODE";
				netConn.connect(queryURLString);
				netConn.parse();
				JSONArray jsonArray = netConn.getJSONArray();
				if(jsonArray!=null){
					Message sendmsg = Message.obtain();
					sendmsg.what=2;
					sendmsg.obj=jsonArray;
					uiHandler.sendMessage(sendmsg);
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what=-1;
					sendmsg.obj="未找到线路";
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception ex){
				ex.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	//getTaskCatetoryList ---检测项目
	class getUnitTaskCatetoryList extends Thread{
		public Context ctxContext;
		public Handler uiHandler;
		public getUnitTaskCatetoryList(Context content,Handler handler){
			ctxContext = content;
			uiHandler = handler;
		}
		@Override
		public void run() {
			try{
				NetConnectService  netConn = new NetConnectService();
				// Reads the profession type from USERInfo, not from the department chosen on this
				// screen.
				netConn.setEntityParams("professionType", String.valueOf(USERInfo.professionType));
				String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getTaskCatetoryList.do?verifyCode=YOUR_VERIFY_CODE";
				netConn.connect(queryURLString);
				netConn.parse();
				JSONArray jsonArray = netConn.getJSONArray();
				if(jsonArray!=null){
					Message sendmsg = Message.obtain();
					sendmsg.what=3;
					sendmsg.obj=jsonArray;
					uiHandler.sendMessage(sendmsg);
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what=-1;
					sendmsg.obj="未找到对应检查项目";
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception ex){
				ex.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
// Uploads saved photos one request per file. When done it clears the shared photo maps and posts a
// completion message as what=12.
@SuppressLint("UseSparseArrays")
class MySendFileThread extends Thread{
		public Context ctxContext;
		private Handler uiHandler;
		private HashMap<Integer,String> fileList = new HashMap<Integer,String>();
		private HashMap<Integer,String> uuidList = new HashMap<Integer,String>();
		/**
		 * The maps passed in are kept in fields, but run reads ProblemType.savePictureList and
		 * savePictureUUID directly.
		 */
		public MySendFileThread(Context context,Handler uiHandler,HashMap<Integer,String> fileList,HashMap<Integer,String> uuidHashMap){
			this.ctxContext=context;
			this.uiHandler=uiHandler;
			this.fileList=fileList;
			this.uuidList=uuidHashMap;
		}
		@SuppressLint("UseSparseArrays")
		@Override
		public void run() {
			super.run();
			String httpUrl = "";
			Iterator<Map.Entry<Integer, String>> iterfileList = ProblemType.savePictureList.entrySet().iterator();
			Iterator<Map.Entry<Integer, String>> iteruuidList = ProblemType.savePictureUUID.entrySet().iterator();
			// Walks both maps in step and stops when either runs out. A pair is uploaded only when
			// the entries reached at the same step share a key: keys 3 and 3 upload file 3 under
			// uuid 3, while keys 3 and 5 skip that step.
			while(iterfileList.hasNext()&&iteruuidList.hasNext()){
				Object entryFile = iterfileList.next();
				Object keyFile = ((Map.Entry<Integer, String>)entryFile).getKey();
				Object valFile = ((Map.Entry<Integer, String>)entryFile).getValue();
				Object entryUuId = iteruuidList.next();
				Object keyUuid = ((Map.Entry<Integer, String>)entryUuId).getKey();
				Object valUuid = ((Map.Entry<Integer, String>)entryUuId).getValue();
				if(Integer.parseInt(keyFile.toString())==Integer.parseInt(keyUuid.toString())){
					File file = new File(valFile.toString());
					if(file.exists()){
						try {
							// The uuid plus ".jpg" goes in the query string, and the raw file
							// bytes form the request body.
							httpUrl = "http://203.0.113.10:8298/WTGL/mobile/uploadProblemImg.do?verifyCode=YOUR_VERIFY_CODE&uuid="+valUuid.toString()+".jpg";
							HttpPost request = new HttpPost(httpUrl);
							HttpClient httpClient = new SystemDefaultHttpClient();
							FileEntity entity = new FileEntity(file, "binary/octet-stream");
							request.setEntity(entity); 
							entity.setContentEncoding("binary/octet-stream");
							HttpResponse response = httpClient.execute(request);  
							response.getStatusLine().getStatusCode();
						} catch (Exception e) {
							// A failed upload posts an error toast, and the loop goes on to the
							// next pair.
							e.printStackTrace();
							Message sendmsg = Message.obtain();
				     		sendmsg.what=-1;
				     		sendmsg.obj="上传图片失败,请检测网络是否正常!";
				     		uiHandler.sendMessage(sendmsg);
						}
					}
				}
			}
			// Both maps are cleared and what=12 is posted after the loop, even when some uploads
			// failed or were skipped.
			ProblemType.savePictureList.clear();
    		ProblemType.savePictureUUID.clear();
    		Message sendmsg = Message.obtain();
     		sendmsg.what=12;
     		sendmsg.obj="图片上传成功!";
     		uiHandler.sendMessage(sendmsg);
		}
	}
// Sends userName as a body parameter. A reply is posted as what=16, no array posts a not-found
// text, and a failure posts a network text.
class getAllPersonList extends Thread{
	public String query;
	public Context ctxContext;
	public Handler uiHandler;
	public getAllPersonList(Context content,String query,Handler handler){
		ctxContext = content;
		uiHandler = handler;
		this.query = query;
	}
	@Override
	public void run() {
		try{
			NetConnectService  netConn = new NetConnectService();
			netConn.setEntityParams("userName", this.query);
			String queryURLString = "http://203.0.113.10:8298/WTGL/mobile/getAllPersonList.do?verifyCode=YOUR_VERIFY_CODE";
			netConn.connect(queryURLString);
			netConn.parse();
			JSONArray jsonArray = netConn.getJSONArray();
			if(jsonArray!=null){
				Message sendmsg = Message.obtain();
				sendmsg.what=16;
				sendmsg.obj=jsonArray;
				uiHandler.sendMessage(sendmsg);
			}else{
				Message sendmsg = Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="未查询到检查人";
				uiHandler.sendMessage(sendmsg);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			Message sendmsg = Message.obtain();
			sendmsg.what=-1;
			sendmsg.obj="请检查网络是否连通";
			uiHandler.sendMessage(sendmsg);
			System.out.println("请检查网络是否连通！");
		}
	}
}
	class getProblemItemList extends Thread{
		public Context ctxContext;
		public String queryString;
		public Handler uiHandler;
		public getProblemItemList(Context content,String query,Handler handler){
			ctxContext = content;
			uiHandler = handler;
			queryString = query;
		}
		@Override
		public void run() {
			try{
				NetConnectService  netConn = new NetConnectService();
				String queryURLString ="http://203.0.113.10:8298/WTGL/mobile/getProblemItemList.do?verifyCode=YOUR_VERIFY_CODE";
				netConn.setEntityParams("name", queryString);
				// Sets a timeout of 20000 for this request only, then posts matches as what=4.
				netConn.setTimeout(20000);
				netConn.connect(queryURLString);
				netConn.parse();
				JSONArray jsonArray = netConn.getJSONArray();
				if(jsonArray!=null){
					Message sendmsg = Message.obtain();
					sendmsg.what=4;
					sendmsg.obj=jsonArray;
					uiHandler.sendMessage(sendmsg);
				}else{
					Message sendmsg = Message.obtain();
					sendmsg.what=-1;
					sendmsg.obj="未找到对应问题性质";
					uiHandler.sendMessage(sendmsg);
				}
			}catch(Exception ex){
				ex.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what=-1;
				sendmsg.obj="请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
				System.out.println("请检查网络是否连通！");
			}
		}
	}
	
	// Only calls through to the base class, and no field is refreshed on resume.
	@Override
	public void onResume() {
		super.onResume();
	}
	// The hardware back key shows the same save prompt and validation chain as the save button.
	// Any change to the checks there must be copied here.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first press, so holding the key does not stack up
		// dialogs.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0){
			AlertDialog alertDialog = new AlertDialog.Builder(ShowProblemActivity.this)
			.setTitle("修改确认")
			.setMessage("是否保存问题修改")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(questionDiscriptionEditText.getText()!=null&&
							questionDiscriptionEditText.getText().toString()!=""&&
							questionDiscriptionEditText.getText().toString().length()!=0){
						if(questionDiscriptionEditText.getText().toString().length()<10){
							questionDiscriptionEditText.requestFocus();
							Toast.makeText(context, "问题描述信息长度不能少于10", Toast.LENGTH_SHORT).show();
						}else if(modifyDepartment.getText()!=null&&
								modifyDepartment.getText().toString()!=""&&
								modifyDepartment.getText().toString().length()!=0){
							if(questionTypeEditText.getText()!=null&&
									questionTypeEditText.getText().toString()!=""&&
									questionTypeEditText.getText().toString().length()!=0){
								if(emergencyTypeEditText.getText()!=null&&
										emergencyTypeEditText.getText().toString()!=""&&
										emergencyTypeEditText.getText().toString().length()!=0){
									if(questionLevelEditText.getText()!=null&&
											questionLevelEditText.getText().toString()!=""&&
											questionLevelEditText.getText().toString().length()!=0){
										if(questionDivideEditText.getText()!=null&&
												questionDivideEditText.getText().toString()!=""&&
												questionDivideEditText.getText().toString().length()!=0){
											if(checkDepartmentProfessionType==58&&
													(trainBelongsEditText.getText()==null||trainBelongsEditText.getText().toString()==""||trainBelongsEditText.getText().toString().length()==0)){
												trainBelongsEditText.requestFocus();
												Toast.makeText(context, "请确定所属车务", Toast.LENGTH_SHORT).show();
											}else{
												if(needFeedBackCheckBox.isChecked()||edmodifyTimeEditText.getText()!=null&&
														edmodifyTimeEditText.getText().toString()!=""&&
														edmodifyTimeEditText.getText().toString().length()!=0){
													if(needFeedBackCheckBox.isChecked()||modifyRequestEditText.getText()!=null&&
															modifyRequestEditText.getText().toString()!=""&&
															modifyRequestEditText.getText().toString().length()!=0){
														if(!needFeedBackCheckBox.isChecked()&&modifyRequestEditText.getText().toString().length()<4){
															modifyRequestEditText.requestFocus();
															Toast.makeText(context, "整改要求长度不能少于4", Toast.LENGTH_SHORT).show();
														}else if(!railwayOutsideCheckBox.isChecked()&&(questionLevelEditText.getText().toString().equals("A")||
																	   questionLevelEditText.getText().toString().equals("B")||
																	   questionLevelEditText.getText().toString().equals("C")||
																	   questionLevelEditText.getText().toString().equals("D"))&&!examineCheckBox.isChecked()){
											 	    						examineCheckBox.requestFocus();
											 	    						Toast.makeText(context, "问题分项(即问题级别)为A、B、C、D的非路外问题必须勾选上考核", Toast.LENGTH_SHORT).show();
														}else{
															ProblemType.checkProblemList.remove(position);
															ProblemType.checkProblemList.add(position, addCheckProblem);
															ProblemType.list.remove(position);
															ProblemType.list.add(position, addCheckProblem.getProblemCategoryAllName());
															Intent intent = new Intent();
															setResult(RESULT_OK, intent);
															finish();
															}
														}else{
															modifyRequestEditText.requestFocus();
															Toast.makeText(context, "请确定整改要求", Toast.LENGTH_SHORT).show();
														}
													}else{
														edmodifyTimeEditText.requestFocus();
														Toast.makeText(context, "请确定整改时限", Toast.LENGTH_SHORT).show();
													}
												}
											}else{
												questionDivideEditText.requestFocus();;
												Toast.makeText(context, "请确定其他归类", Toast.LENGTH_SHORT).show();
											}
										}else{
											questionLevelEditText.requestFocus();
											Toast.makeText(context, "请确定问题分项", Toast.LENGTH_SHORT).show();
										}
									}else{
										emergencyTypeEditText.requestFocus();
										Toast.makeText(context, "请确定风险类型", Toast.LENGTH_SHORT).show();
									}
								}else{
									questionTypeEditText.requestFocus();
									Toast.makeText(context, "请确定问题类型", Toast.LENGTH_SHORT).show();
								}
							}else{
								modifyDepartment.requestFocus();
								Toast.makeText(context, "请确定落实部门", Toast.LENGTH_SHORT).show();
							}
						}else{
							questionDiscriptionEditText.requestFocus();
							Toast.makeText(context, "请输入问题描述信息", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ProblemType.list.remove(position);
						ProblemType.list.add(position, ProblemType.checkProblemList.get(position).getProblemCategoryAllName());
						finish();
					}
				})
				.create();
			alertDialog.show();
			// Consuming the event stops the default back action, so the screen closes only through
			// finish() in the dialog.
			return true;
		}
		// Other keys return false without calling super, so no further handling of them happens in
		// this method.
		return false;
	}
}
