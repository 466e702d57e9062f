package com.veldadex.aqjd.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import com.veldadex.aqjd.Element.CheckProblem4Aqjd;
import com.veldadex.aqjd.Element.ProblemBase4Aqjd;
import com.veldadex.aqjd.com.information.widgets.CustomProgressDialog;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderSubmitInforActivity extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener{
	
	private Button bt_problem_number;
	private Context mContext;
	private ProblemBase4Aqjd problemBase4Aqjd;
	private ArrayList<CheckProblem4Aqjd> checkProblem4AqjdList;
	/**
	 * Replies arrive here by what code: 1 submit message, 2 risk consequences, 3 risk list, 4
	 * submit with attachment list, 6 current date.
	 */
	private Handler handler;							// 处理提交、风险及日期等接口返回结果的Handler
	/**
	 * Each what 5 message means one chunk upload has finished.
	 */
	private Handler uploadHandler;						// 处理附件分片上传结果的Handler
	JSONArray jsonArrayList;
	JSONArray jsonArrayRiskConsequence;
	JSONArray jsonArrayRiskType;
	private String attachPath;
	private int index;
	private int indexPosition;
	long total;
	int lenth;
	String uuid;
	String exp;
	ArrayList<String> byteArrayList;
	Date currentDate;
	SimpleDateFormat sdf;

	private CustomProgressDialog progressDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_leader_submit_aqjd);
		/** 申请读取手机状态及读写存储的权限*/
		List<String> permissionList = new ArrayList<String>();
		if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
			permissionList.add(Manifest.permission.READ_PHONE_STATE);
		}if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}if(!permissionList.isEmpty()){
			String[] permissionArr = permissionList.toArray(new String[permissionList.size()]);
			// Request code 28 must match the case in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, permissionArr, 28);
		}
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is dismissed before any branch runs, so every reply, including
				// failures, clears it.
				stopProgressDialog();
				if(msg.what == 1){
					JSONObject obj;
					try {
						obj = (JSONObject) msg.obj;
						if(obj.has("success")){
							boolean success = obj.getBoolean("success");
							if(success){
								String problemList = obj.getString("msg");
								Toast.makeText(mContext,problemList, Toast.LENGTH_SHORT).show();
							}else{
								String errorMsg = obj.optString("msg");
								Toast.makeText(mContext,errorMsg, Toast.LENGTH_SHORT).show();
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else if(msg.what == 2){
					JSONObject obj;
					try {
						obj = (JSONObject) msg.obj;
						if(obj.has("success")){
							boolean success = obj.getBoolean("success");
							if(success){
								String result = obj.getString("result");
								jsonArrayRiskConsequence = new JSONArray(result);
							}else{
								String errorMsg = obj.optString("msg");
								Toast.makeText(mContext,errorMsg, Toast.LENGTH_SHORT).show();
							}
							// The risk list request (what 3) follows the risk consequence reply
							// whether or not that reply succeeded, so both lookups always run in
							// order.
							new GetProblemBaseRiskConsequenceList(handler, problemBase4Aqjd.getId(), "getProblemBaseRiskList", 3).start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else if(msg.what == 3){
					JSONObject obj;
					try {
						obj = (JSONObject) msg.obj;
						if(obj.has("success")){
							boolean success = obj.getBoolean("success");
							if(success){
								String result = obj.getString("result");
								jsonArrayRiskType = new JSONArray(result);
							}else{
								String errorMsg = obj.optString("msg");
								Toast.makeText(mContext,errorMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(msg.what == 4){
					JSONObject obj;
					try {
						obj = (JSONObject) msg.obj;
						// A reply without "success" is ignored.
						if(!obj.has("success")){

						}else{
							boolean success = obj.getBoolean("success");
							if(!success){
								String errorMsg = obj.getString("msg");
								Toast.makeText(mContext,errorMsg, Toast.LENGTH_SHORT).show();
							}else {
								String msgString = obj.getString("msg");
								try {
									String list = obj.getString("list");
									// An empty, null or "NULL" list means there are no attachments
									// to send. The submission is treated as finished, and local
									// state is cleared before closing.
									if(list!=null&&!"".equals(list)&&!"NULL".equals(list)){
										jsonArrayList = new JSONArray(list);
										if(jsonArrayList!=null&&jsonArrayList.length()>0){
											indexPosition = 0;
											String string = jsonArrayList.getString(indexPosition);
											// When attachPath is set, the first list entry uploads
											// that file. Later entries, handled in uploadHandler,
											// always read their file from checkProblem4AqjdList.
											if(attachPath!=null&&!"".equals(attachPath)){
												// List entries are split on "_". Field 3 is the
												// upload uuid, and in the other branch field 1 is
												// the problem position.
												String messageString[] = string.split("_");
												uuid = messageString[3];
												try {
													byteArrayList.clear();
													// A uuid of "NULL" in any letter case counts as
													// missing, as does an empty one. In this branch
													// nothing is uploaded and the screen closes.
													if(uuid!=null&&!"".equals(uuid)&&!"NULL".equals(uuid.toUpperCase())){
														File file = new File(attachPath);
														FileInputStream inputFile = new FileInputStream(file);
														byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
														// Number of chunks, rounded up. For example, a
														// 2500-byte file with a buffer size of 1000 gives 2
														// full chunks plus a remainder, so total is 3.
														total = file.length()/SystemConstant4Aqjd.bufferSize;
														if((file.length()%SystemConstant4Aqjd.bufferSize)!=0){
															total++;
														}
														String fileName = file.getName();
														exp = fileName.substring(fileName.lastIndexOf("."));
														// Each read becomes one Base64 chunk. NO_WRAP keeps
														// line breaks out of the encoded text. The last read
														// can be shorter than the buffer, so only lenth
														// bytes are copied.
														while ((lenth = inputFile.read(buffer)) != -1) {
															byte[] bufferRead = new byte[lenth];
															System.arraycopy(buffer,  0, bufferRead, 0, lenth);
															String bufferReadString = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
			
															byteArrayList.add(bufferReadString);
														}
														inputFile.close();
														index = 0;
														startProgressDialog();
														// Only the first chunk is sent here. The remaining
														// chunks are sent one at a time from uploadHandler
														// as each send reports back with what 5.
														new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
													}else{
														String errMsg = obj.optString("msg");
														Toast.makeText(mContext,errMsg, Toast.LENGTH_SHORT).show();
														finish();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												
											}else{
												String messageString[] = string.split("_");
												uuid = messageString[3];
												try {
													// The position in the entry is 1-based, hence the -1
													// when indexing checkProblem4AqjdList.
													int problemPosition = Integer.parseInt(messageString[1]);
													byteArrayList.clear();
													if(uuid!=null&&!"".equals(uuid)&&!"NULL".equals(uuid.toUpperCase())){
														File file = new File(checkProblem4AqjdList.get(problemPosition-1).getFilePath());
														FileInputStream inputFile = new FileInputStream(file);
														byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
														total = file.length()/SystemConstant4Aqjd.bufferSize;
														if((file.length()%SystemConstant4Aqjd.bufferSize)!=0){
															total++;
														}
														String fileName = file.getName();
														exp = fileName.substring(fileName.lastIndexOf("."));
														while ((lenth = inputFile.read(buffer)) != -1) {
															byte[] bufferRead = new byte[lenth];
															System.arraycopy(buffer,  0, bufferRead, 0, lenth);
															String bufferReadString = Base64.encodeToString(bufferRead, Base64.NO_WRAP);
			
															byteArrayList.add(bufferReadString);
														}
														inputFile.close();

														index = 0;
														startProgressDialog();
														new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}else{
											// An empty array is handled the same way as a missing
											// list: clear local state and close.
											Toast.makeText(mContext, msgString, Toast.LENGTH_SHORT).show();
											checkProblem4AqjdList.clear();
											bt_problem_number.setText(getString(R.string.problem_number));
											clearAllContent();
											finish();
										}
									}else{
										Toast.makeText(mContext, msgString, Toast.LENGTH_SHORT).show();
										checkProblem4AqjdList.clear();
										bt_problem_number.setText(getString(R.string.problem_number));
										clearAllContent();
										finish();
									}

								} catch (Exception e) {

								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(msg.what == 6){
					JSONObject obj;
					try {
						obj = (JSONObject) msg.obj;
						if(obj.has("success")){
							boolean success = obj.getBoolean("success");
							if(success){
								String result = obj.getString("result");
								JSONObject jsonObject = new JSONObject(result);
								try {
									// The server date is expected as yyyy-MM-dd. If parsing fails,
									// currentDate keeps its previous value.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									currentDate = sdf.parse(jsonObject.getString("currentDate"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								String errorMsg = obj.optString("msg");
								Toast.makeText(mContext,errorMsg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// Any other what value carries a plain String message rather than a
					// JSONObject.
					Toast.makeText(mContext,(String)msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		uploadHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 5){
					try {
						
						// While chunks remain at index, send the chunk at index. Once they run
						// out, move on to the next list entry.
						if(byteArrayList.size() > index){
							new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
						}else{
							// 当前附件已传完,继续上传列表中的下一个附件
							indexPosition++;
							// The next entry repeats the read-and-chunk steps with fresh uuid,
							// exp, total and chunk list. The final success toast only appears
							// after the last entry is done.
							if(indexPosition<jsonArrayList.length()){
								String string = jsonArrayList.getString(indexPosition);
								String messageString[] = string.split("_");
								uuid = messageString[3];
								try {
									int problemPosition = Integer.parseInt(messageString[1]);
									byteArrayList.clear();
									if(uuid!=null&&!"".equals(uuid)&&!"NULL".equals(uuid.toUpperCase())){
										File file = new File(checkProblem4AqjdList.get(problemPosition-1).getFilePath());
										FileInputStream inputFile = new FileInputStream(file);
										byte[] buffer = new byte[SystemConstant4Aqjd.bufferSize];
										total = file.length()/SystemConstant4Aqjd.bufferSize;
										if((file.length()%SystemConstant4Aqjd.bufferSize)!=0){
											total++;
										}
										String fileName = file.getName();
										exp = fileName.substring(fileName.lastIndexOf("."));
										while ((lenth = inputFile.read(buffer)) != -1) {
											byte[] bufferRead = new byte[lenth];
											System.arraycopy(buffer,  0, bufferRead, 0, lenth);
											String bufferReadString = Base64.encodeToString(bufferRead, Base64.NO_WRAP);

											byteArrayList.add(bufferReadString);
										}
										inputFile.close();

										index = 0;
										startProgressDialog();
										new UploadFileThread(uploadHandler, byteArrayList.get(index), uuid, exp, index, total).start();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else {
								// The "success" flag checked here comes from the reply to the last
								// chunk of the last attachment.
								try {
									stopProgressDialog();
									JSONObject obj = (JSONObject) msg.obj;
									if(obj.has("success")){
										byteArrayList.clear();
										boolean success = obj.getBoolean("success");
										if(success){
											String problemBaseMsg = "上传成功";
											Toast.makeText(mContext, problemBaseMsg, Toast.LENGTH_SHORT).show();
												finish();
										}else{
											String returnMsg = obj.optString("msg");
											Toast.makeText(mContext,returnMsg, Toast.LENGTH_SHORT).show();
									}
								}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					// Messages other than what 5 carry a String to show, and the upload chain
					// stops there.
					Toast.makeText(mContext,(String)msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};
		initTopTitle();
		initView();
		getData();
		setAdapters();
		setListeners();
		// The current date is fetched only after the views and listeners are set up, because the
		// reply is handled through handler.
		new GetCurrentDateThread(handler).start();
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("处理中...");
		}
		progressDialog.show();

	}

	/**
	 * 关闭ProgressDialog
	 */
	private void stopProgressDialog() {
		// Setting the field to null makes the next startProgressDialog create a new dialog instead
		// of reusing a dismissed one.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case 28:
			// An empty result array means the request was interrupted without an answer. That is
			// treated as an error and the screen closes.
			if(grantResults.length>0){
				for(int everyResult : grantResults){
					// One denied permission is enough to close the screen. The break stops
					// finish() from being called more than once.
					if(everyResult!=PackageManager.PERMISSION_GRANTED){
						Toast.makeText(this, "权限必须同意程序才能正常运行", Toast.LENGTH_LONG).show();
						finish();
						break;
					}
				}
			}else{
				Toast.makeText(this, "未知错误", Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		default:
			break;
		}
	}
}
