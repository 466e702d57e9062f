/*
 * Shows a one-tile grid whose click asks the server for "other advice" entries and opens the
 * attached PDF. The click sends a DownloadThread request and shows a progress dialog. The reply
 * reaches otherHandler: code 19 carries a JSON array of entries, and for each PDF attachment the
 * handler opens a copy already on disk, brings forward a download already running, or pings for a
 * server path and then starts a GetFileFromServerThread. Code 5 opens a finished download in
 * MuPDFActivity, and negative codes show a toast and open the question form. Running downloads are
 * tracked in the static DownloadFileList, and server paths are shared through static
 * SystemConstant fields.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.dorvarel.activity.MyEmpConsultQuestionSubmitActivity;
import com.dorvarel.widgets.CustomProgressDialog;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGridOtherAdviceAdapter extends BaseAdapter
{

	/**
	 * img_text, img_sub_text and imgs are parallel by position and must keep the same length,
	 * because getCount uses img_text while getView indexes all three.
	 */
	public String[] img_text = { "其他咨询建议" };

    public String[] img_sub_text = { "其他咨询建议" };
    
    public int[] imgs = {R.drawable.other_advice};
	
	private Context mContext;
	
	/**
	 * Static, so every adapter instance shares it; code 19 searches it by target file so that a
	 * second click on a file still downloading shows that thread's progress instead of starting
	 * another download.
	 */
	public static  ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	
	public static GetFileFromServerThread downloadThread,completeThread;
	
	public String typeId;
	
	private String fileName;
	
	private String url;
	
	private String urlString;
	
	/**
	 * Local folder where downloaded attachments are expected; code 19 checks it for an existing
	 * copy before downloading.
	 */
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "InformationSystem/download");
	
	private boolean isDispose1 = false;
	
	public MyGridOtherAdviceAdapter(Context context)
	{
		mContext = context;
	}
	
	private Handler pingHandler1 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(!isDispose1)
			{
				isDispose1 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(otherHandler);
			}
			else
			{
				return;
			}
		}
	};

	public void startReadyDownload(Handler handler)
	{

		// agencyServerPath must already be set, which the ping handlers do just before calling
		// this. For a path P and an encoded url U, the request goes to P/file/proxy.do?url=U.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile+url;
		// Reads the url and fileName fields at call time, so callers set them first.
		downloadThread = new GetFileFromServerThread(mContext, urlString,
				fileName, url, handler, completeThread,DownloadFileList);
		downloadThread.start();
		// Registered after start so that later lookups in code 19 find this download by its file.
		DownloadFileList.add(downloadThread);
	}	

	// Ping reply for one attachment; only the first reply starts its download.
	@SuppressLint("HandlerLeak")
	private Handler pingHandlerFor(final Handler handler, final String fileUrl, final String name)
	{
		return new Handler()
		{
			private boolean isDispose = false;

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (!isDispose)
				{
					isDispose = true;
					SystemConstant.agencyServerPath = (String) msg.obj;
					// Restores the values captured for this entry, because the shared fields may
					// have been overwritten by later loop entries before the ping reply arrives.
					url = fileUrl;
					fileName = name;
					startReadyDownload(handler);
				}
			}
		};
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler otherHandler = new Handler()
	{
		@SuppressLint("DefaultLocale") 
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Every message dismisses the dialog opened by initDownload, including error and
			// completion codes.
			stopProgressDialog();
			
			// Codes -1 to -4 all show the message text and then open the question form with the
			// three category extras, so a missing attachment leads the user to ask a question
			// instead.
			if (msg.what == -1 || msg.what == -2 || msg.what==-3 || msg.what==-4) {
				String res = (String) msg.obj;
				Toast.makeText(mContext,res, Toast.LENGTH_SHORT).show();
				Intent downInfor = new Intent(mContext,MyEmpConsultQuestionSubmitActivity.class);
				downInfor.putExtra("qqlx1", "咨询建议");
				downInfor.putExtra("qqlx2", "其他意见");
				downInfor.putExtra("qqlx3", "其他咨询建议");
				mContext.startActivity(downInfor);
			}
			if (msg.what == 1) {
		
				Toast.makeText(mContext,"登录成功", Toast.LENGTH_SHORT).show();
		
			}
			if (msg.what == 5) {
		
				DownloadFileList.remove(completeThread);
				// For code 5 the message carries the path of the finished file, which is opened
				// only if it really exists.
				String filename = (String) msg.obj;
				File downloadFile = new File(filename);
				if (downloadFile.exists()) {
					Uri uri = Uri.parse(filename);
					Intent pdfInfor = new Intent(mContext,
							MuPDFActivity.class);
					pdfInfor.setAction(android.content.Intent.ACTION_VIEW);
					pdfInfor.setData(uri);
		    		pdfInfor.putExtra("qqlx1", "咨询建议");
		    		pdfInfor.putExtra("qqlx2", "其他意见");
		    		pdfInfor.putExtra("qqlx3", "其他咨询建议");
		    		pdfInfor.putExtra("typeId", typeId);
					mContext.startActivity(pdfInfor);
				}
			}
			if (msg.what == 19) {
				Object obj = msg.obj;
				// A null or empty payload is reported as "file not found" through a -1 message
				// sent back to this handler.
				if (obj != null
						&& !"".equals(obj.toString())) {
					try {
						JSONArray jsonArray = new JSONArray(obj.toString());
		
						if (jsonArray != null && jsonArray.length() > 0) {
							boolean found = false;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								try {
									// If the key is missing, getString throws, and the catch below
									// reports "not found" for that entry.
									if (jsonObject.getString("FJ") == null) {
										continue;
									}
									try
									{		
										
										// An entry without ID keeps the typeId from an earlier
										// entry.
										typeId = jsonObject.getString("ID");
										
									}
									catch(Exception e)
									{
										
									}
									String urlStringText = jsonObject.getString("FJ");
									url = null;
									try {
										// Encoded because it is later appended as the url query
										// parameter of the proxy request.
										url = URLEncoder.encode(urlStringText, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									
									// Only entries whose attachment path ends in PDF, in any case,
									// are used; for "docs/a/report.pdf" the encoded form still
									// ends in "pdf", so it passes.
									if (url.toUpperCase().endsWith("PDF") == false) {
										continue;
									}
									found = true;
									// The local name is the last path segment, so
									// "docs/a/report.pdf" becomes "report.pdf" inside directory.
									String name[] = urlStringText.toString().split("/");
									fileName = name[name.length - 1].replace("/", "");
									File file = new File(directory, fileName);
									for (int q = 0; q < DownloadFileList.size(); q++) {
										if (DownloadFileList.get(q).getFile().equals(file)) {
											DownloadFileList.get(q).startProgress();
											// Returning here also skips every remaining entry and
											// the final not-found check.
											return;
										}
									}
									// An existing copy opens at once and the loop moves on, so
									// each PDF entry already on disk opens its own viewer.
									if (file.exists()) {
										 
										Uri uri = Uri.parse(file.getPath());
										Intent pdfInfor = new Intent(
												mContext,
												MuPDFActivity.class);
										pdfInfor.setAction(android.content.Intent.ACTION_VIEW);
										pdfInfor.setData(uri);

							    		try{							    		 
								    		        pdfInfor.putExtra("qqlx1", "咨询建议");
								    		        pdfInfor.putExtra("qqlx2", "其他意见");
								    		        pdfInfor.putExtra("qqlx3", "其他咨询建议");
								    		        pdfInfor.putExtra("typeId", typeId);
								    		  
							    		} catch(Exception e){} 
							    			mContext.startActivity(pdfInfor);
										
										continue;
									} 
								} catch (Exception e) {
									// Marking found keeps the check after the loop from sending a
									// second not-found message for the same reply.
									found = true;
									Message sendmsg = Message
											.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									otherHandler.sendMessage(sendmsg);
									continue;
								}
								 
								// Reached only when the file is neither downloading nor present on
								// disk. The ping picks a server path, and its reply then starts
								// the download with this entry's fileName and url.
								try
								{
									isDispose1 = false;
									// Each entry gets its own one-shot ping handler, so several
									// PDFs in one reply can each start a download.
									AsyncTask.PingServerTask ping = new AsyncTask.PingServerTask(pingHandlerFor(otherHandler, url, fileName));
		        					 ping.pingServer();
		        				}
		        				catch(Exception e)
		        				{
		        					
		        				}
							} 
							// No entry had a PDF attachment.
							if (!found) {
								Message sendmsg = Message
										.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								otherHandler.sendMessage(sendmsg);
							}
						} else {
							Message sendmsg = Message
									.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							otherHandler.sendMessage(sendmsg);
						}
					} catch (JSONException e) {
						Message sendmsg = Message
								.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						otherHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg = Message
							.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					otherHandler.sendMessage(sendmsg);
				}
			}
		}
	};

	
    
    /**
     * Created lazily and set back to null when dismissed, so each request builds a new dialog.
     */
    private CustomProgressDialog progressDialog = null;
	
	/**
	 * The thread posts its result to downloadhandler; the dialog shown here stays up until that
	 * handler's first message.
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString)
	{
			DownloadThread downThread = new DownloadThread(
				downloadhandler,
					nameValuePairList,urlString, new DownloadTaskNetObserve(
                        downloadhandler));
            downThread.start();
            startProgressDialog();
       
	}


	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item, parent, false); 
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// Only the single tile gets a click listener; the request URL is rebuilt from serverPath
		// on each click.
		if(position==0)
		{			
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
		    		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		    		nameValuePairList.add(new BasicNameValuePair("infoType","其他意见"));		
		    		SystemConstant.DownloadModuleDynamicXXZCInfor = SystemConstant.serverPath+"/mobile/queryPublicInfoXXZC.do";		    	
		    		initDownload(otherHandler,nameValuePairList,SystemConstant.DownloadModuleDynamicXXZCInfor);		
				}
			});
		}
		return convertView;
	}
	
	
	/**
	 * progressDialog 显示
	 */
	private void startProgressDialog() {
		// Reuses the dialog when one is already showing, so repeated clicks do not stack dialogs.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * progressDialog 消失
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
