/*
 * Shows ten transport figures read from one server reply. onCreate sets up the handler, then init
 * binds the ten TextViews and initData requests the data with no parameters. initDownload starts
 * the request thread and shows a progress dialog, which the handler dismisses on the first message
 * of any code. A code 19 reply is a JSON object whose keys, in pairs ending _D and _Y, fill the
 * matching views, while codes -1 to -4 carry a text that is toasted.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyRaiwayTransManaActivity extends BaseActivity {
	
	private Context mContext;
	// 获取布局文件
	private TextView text_trans_income, text_goods_send, text_passen_send, text_conv_trevol, text_truck_number,text_trans_income_y, text_goods_send_y, text_passen_send_y, text_conv_trevol_y, text_truck_number_y;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_railway_trans_mana);
		mContext = this;

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 清除下载提示框
				stopProgressDialog();
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					String messageString = (String)msg.obj;
					Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 1) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				}
				else if (msg.what == 19) {
					Object userData = msg.obj;
					if (userData != null && !"".equals(userData.toString())) {
						try {
							// If the reply is not a JSON object, the outer catch prints the stack
							// trace and no view changes.
							JSONObject getObject = new JSONObject(userData.toString());
							// Each key is read in its own try, so a key missing from the reply
							// makes getString throw and skips only that view; the other views
							// still fill.
							try{
								if(getObject.getString("KH2_D") != null){
									text_trans_income.setText(getObject.getString("KH2_D"));
								}
							}catch(Exception e){
							}
							
							try{
								if(getObject.getString("SBZDH_D") != null){
									text_goods_send.setText(getObject.getString("SBZDH_D"));
								}
							}catch(Exception e){
							}
							
							try{
								if(getObject.getString("SBZDR_D") != null){
									text_passen_send.setText(getObject.getString("SBZDR_D"));
								}
							}catch(Exception e){
							}
							
							try{
								if(getObject.getString("ZB1_D") != null){
									text_conv_trevol.setText(getObject.getString("ZB1_D"));
								}
							}catch(Exception e){
							}
							
							try{
								if(getObject.getString("ZX1_D") != null){
									text_truck_number.setText(getObject.getString("ZX1_D"));
								}
							}catch(Exception e){
							}
							try{
								if(getObject.getString("KH2_Y") != null){
									text_trans_income_y.setText(getObject.getString("KH2_Y"));
								}
							}catch(Exception e){
							}
							try{
								if(getObject.getString("SBZDH_Y") != null){
									text_goods_send_y.setText(getObject.getString("SBZDH_Y"));
								}
							}catch(Exception e){
							}
							try{
								if(getObject.getString("SBZDR_Y") != null){
									text_passen_send_y.setText(getObject.getString("SBZDR_Y"));
								}
							}catch(Exception e){
							}
							try{
								if(getObject.getString("ZB1_Y") != null){
									text_conv_trevol_y.setText(getObject.getString("ZB1_Y"));
								}
							}catch(Exception e){
							}
							try{
								if(getObject.getString("ZX1_Y") != null){
									text_truck_number_y.setText(getObject.getString("ZX1_Y"));
								}
							}catch(Exception e){
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
			}
		};
		
		initTitle();
		init();
	}
	
	private void initTitle() {
		TopTitle titleLayout = new TopTitle(this);
		titleLayout.setMiddleTitleText(getResources().getString(R.string.trans_manager))
				.setMiddleTitleBgRes(R.color.blueMain).setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}
	
	private void init() {
		text_trans_income = (TextView)findViewById(R.id.text_trans_income);
		text_goods_send = (TextView)findViewById(R.id.text_goods_send);
		text_passen_send = (TextView)findViewById(R.id.text_passen_send);
		text_conv_trevol = (TextView)findViewById(R.id.text_conv_trevol);
		text_truck_number = (TextView)findViewById(R.id.text_truck_number);
		text_trans_income_y = (TextView)findViewById(R.id.text_trans_income_y);
		text_goods_send_y = (TextView)findViewById(R.id.text_goods_send_y);
		text_passen_send_y = (TextView)findViewById(R.id.text_passen_send_y);
		text_conv_trevol_y = (TextView)findViewById(R.id.text_conv_trevol_y);
		text_truck_number_y = (TextView)findViewById(R.id.text_truck_number_y);
		// Called last so all ten views are bound before a reply can fill them.
		initData();
	}
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@SuppressLint("SimpleDateFormat")
	public void initData() {
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		// Rebuilds the shared endpoint constant from the current serverPath before each request.
		SystemConstant.GetTransportManage = SystemConstant.serverPath + "/mobile/queryTransportInfo.do";
		initDownload(handler, nameValuePairList, SystemConstant.GetTransportManage);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler;
	
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList, String urlString) {
		DownloadThread downloadThread = new DownloadThread(downloadhandler,nameValuePairList, urlString, new DownloadTaskNetObserve(downloadhandler));
		downloadThread.start();
		// The dialog is shown after the thread starts; the handler's first message, whatever its
		// code, closes it.
		startProgressDialog();
	}
	
	// 下载进度显示
	private CustomProgressDialog progressDialog = null;
	/**
	 * Reuses an existing dialog if one is still open, so repeated calls show a single dialog
	 * rather than stacking new ones.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next startProgressDialog builds a fresh dialog.
			progressDialog = null;
		}
	}
}
