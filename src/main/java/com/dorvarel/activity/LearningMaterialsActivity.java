/*
 * Shows a paged, searchable list of learning materials fetched from the server, and starts
 * downloads of chosen files. getData runs a background thread that posts page, limit and the
 * search text to queryURLString, then reports back to handler by message code. On success handler
 * appends parsed Book entries to the shared static TextBookMaterial.textBookList, which the
 * adapter reads directly; on an empty or failed page it rolls the page counter back. Refresh,
 * search and load-more each set page, then keep or replace that list, before calling getData.
 * Downloads run in GetFileFromServerThread instances held in the static DownloadFileList, which
 * the back key and onDestroy stop and clear.
 */
package com.dorvarel.activity;

import AsyncTask.GetFileFromServerThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.widgets.CustomProgressDialog;
import com.dorvarel.xlistview.XListView;
import com.drarolio.element.Book;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;
import com.widget.util.TextBookMaterial;

import io.vov.vitamio.demo.VideoViewDemo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 类名: LearningMaterialsActivity
 * <p/>
 * 功能: 学习资料  
 * <p/>
 *
 */
@SuppressLint("SimpleDateFormat")
public class LearningMaterialsActivity extends BaseActivity implements
		XListView.IXListViewListener {

	/**
	 * Next page number to request, starting at 1; load-more advances it before the request, and
	 * handler moves it back when that page comes back empty or fails.
	 */
	private int page = 1;
	private int limit = 25;
	/**
	 * Time of the last refresh as text; onRefresh shows this old value before replacing it, so the
	 * first refresh shows an empty label.
	 */
	private String strtime = "";
	/**
	 * When set, the next load-more restarts from page 1 instead of advancing; handler clears it
	 * after each successful page.
	 */
	private boolean istrue = false;
	private EditText editText_materials_name;

	XListView xlistview_studymaterials;
	private BaseAdapter baseAdapter;

	
	@SuppressLint("SdCardPath")
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"InformationSystem/download");
	String queryURLString=null,title=null;
	/**
	 * Lets pingHandler act on its first message only, so startReadyDownload runs at most once per
	 * activity instance.
	 */
	private boolean isDispose;
	/**
	 * Static, so every instance of this activity shares one list of downloads; startReadyDownload
	 * adds threads and handler removes completeThread on codes 5, 6 and 7.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread downloadThread,completeThread;
	/**
	 * These describe the file to download: code becomes the fileId query parameter, and the ending
	 * of formatString decides whether the video player is opened.
	 */
	private String fileName, formatString;
	private int code;
	public String typeId,type;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_materials);
		context = this;
		// A missing or empty URL extra falls back to the text-book paging endpoint, and the static
		// SystemConstant field is overwritten with it.
		queryURLString = this.getIntent().getStringExtra("queryURLString");
		if(queryURLString == null||("").equals(queryURLString)){
			SystemConstant.GetTextBooksByPageList = SystemConstant.serverPath + "/mobile/queryTextBooksByPage.do";
			queryURLString = SystemConstant.GetTextBooksByPageList;
		}
		title =  this.getIntent().getStringExtra("title");
		type = "视频学习";
		if(title == null||"".equals(title)){
			title  =  this.getResources().getString(R.string.mylibrary);
		}
		initTitle();
		// getData must run only after handler is assigned below, because the fetch thread copies
		// the handler reference when it is constructed.
		init();
		
		/** 从服务器中取得云书包中的文档的列表并显示在listview */
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every reply, whether success or error, closes the loading dialog that getData
				// opened.
				stopProgressDialog();
				if (msg.what == 2) {

					try{
					// Code 2 carries a non-empty page; each element is a JSON string mapped to a
					// Book with Gson and appended, so pages accumulate. If any element fails to
					// parse, the rest of that page is skipped.
					JSONArray jsonReturnArray = (JSONArray) msg.obj;
					try {
						for (int k = 0; k < jsonReturnArray.length(); k++) {
							String bookString = jsonReturnArray.getString(k);
							Book b = new Gson().fromJson(bookString, Book.class);
							TextBookMaterial.textBookList.add(b);
					       }
					   } catch (JSONException e) {
						   e.printStackTrace();
					    }
					}catch(Exception e){}
					baseAdapter.notifyDataSetChanged();

					xlistview_studymaterials.stopRefresh();
					xlistview_studymaterials.stopLoadMore();
					topTitle.cancel();
					// Clearing istrue makes the next load-more advance the page normally.
					istrue = false;
				}else if (msg.what == 5) {
					// Code 5 carries a local file path; completeThread leaves the running list
					// and, if the file exists, it opens in MuPDFActivity with typeId and the study
					// reading flag.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					baseAdapter.notifyDataSetInvalidated();
					Uri uri = Uri.parse(fileString);
					File file = new File(fileString);
					if(file.exists()){
						 Intent intent = new Intent(context, MuPDFActivity.class);
						 intent.setAction(Intent.ACTION_VIEW);
						 intent.putExtra("typeId", typeId);
						 intent.putExtra("readType", "study"); //学习资料阅读的标志
					     intent.setData(uri);
					     startActivity(intent);
					}
				}else if (msg.what == 6) {
					// Code 6 takes the same steps but opens the file in the MainActivity of the
					// poiandroid package.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					baseAdapter.notifyDataSetInvalidated();
					File file = new File(fileString);
					if(file.exists()){
						 Uri uri = Uri.parse(fileString);
						 Intent intent = new Intent(context,com.obrotia.poiandroid.MainActivity.class);
						 intent.setAction(Intent.ACTION_VIEW);
						 intent.putExtra("typeId", typeId);
						 	intent.putExtra("readType", "study"); //学习资料阅读的标志
						 intent.setData(uri);
						 startActivity(intent);
					}
				}else if(msg.what == 7){
					// Code 7 only drops completeThread and shows the text it carries.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					baseAdapter.notifyDataSetInvalidated();
					Toast.makeText(context, fileString, Toast.LENGTH_SHORT).show();
					
				}else if (msg.what == -1) {
					// Code -1 means the request threw, and arg1 is the page that was asked for.
					// The counter goes back only if that page is past 1 and is still current: a
					// failed page 3 while page is 3 leaves page at 2, so the next load-more asks
					// for 3 again.
					if (msg.arg1 > 1 && msg.arg1 == page) {
						page--;
					}
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();
					baseAdapter.notifyDataSetChanged();
					xlistview_studymaterials.setSelection(TextBookMaterial.textBookList.size() - 1);
					xlistview_studymaterials.stopRefresh();
					xlistview_studymaterials.stopLoadMore();
					topTitle.cancel();
				} else if (msg.what == -2) {
					// Code -2 means the page came back null or empty; stepping back means the next
					// load-more retries that number. For example, an empty page 4 sets page to 3,
					// and the next load-more requests 4 again.
					if (page > 1) {
						page--;
					}
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();
					baseAdapter.notifyDataSetChanged();
					xlistview_studymaterials.setSelection(TextBookMaterial.textBookList.size() - 1);
					xlistview_studymaterials.stopRefresh();
					xlistview_studymaterials.stopLoadMore();
					topTitle.cancel();
				}

			}
		};
		
	    pingHandler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		// The first message's obj becomes agencyServerPath, the host that
	    		// startReadyDownload builds its URL from, and that download starts; later messages
	    		// are ignored.
	    		if(!isDispose){
	    			isDispose = true;
	    			SystemConstant.agencyServerPath =  (String) msg.obj;
	    			startReadyDownload();
	    		}
	    	}
	    };


		/** 刷新或重新打开界面时读取该页面的书籍列表并显示在页面上 */
		getData();
	}

	Handler pingHandler;
	/**
	 * Builds the download URL from agencyServerPath and code, starts a GetFileFromServerThread
	 * with fileName, formatString and handler, and records the thread in DownloadFileList. A
	 * formatString ending in PDF or PPT does nothing more here; any other format, e.g. DOC or MP4,
	 * also opens VideoViewDemo with the same URL as path, since only those two endings are
	 * checked.
	 */
	public void startReadyDownload(){
		SystemConstant.downloadTextBooks = SystemConstant.agencyServerPath+"/file/downloadFile.do";
		String queryURL = SystemConstant.downloadTextBooks + "?fileId="+code;
		downloadThread = new GetFileFromServerThread(context,queryURL ,fileName, formatString, handler,completeThread,DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
		if(formatString.endsWith("PDF")||formatString.endsWith("PPT")){
		
		}else { //视频或其他格式转向播放器
		   Intent i = new Intent();
		i.setClass(this, VideoViewDemo.class);
		i.putExtra("typeId", typeId);
		i.putExtra("type", type);
		i.putExtra("path",queryURL);
		startActivity(i);
		}
	}
	
	@Override
	public void onRefresh() {
		// The label receives the previous refresh time before strtime is updated, so each pull
		// shows when the list was last refreshed.
		xlistview_studymaterials.setRefreshTime(strtime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strtime = formatter.format(curDate);
		page = 1;
		// A new list replaces the shared one; the adapter reads TextBookMaterial.textBookList on
		// every call, so it sees the replacement after notifyDataSetChanged.
		TextBookMaterial.textBookList = new ArrayList<Book>();
		baseAdapter.notifyDataSetChanged();
		getData();

	}

	/** 从服务器中取得云书包中的文档的列表并显示在listview */
	private void getData() {
		// The thread copies page and the current search text at this moment, so a request already
		// running is not affected by later changes; handler dismisses the dialog shown after
		// start.
		GetTextBooksByPageListFromServer gtbbp = new GetTextBooksByPageListFromServer(context, page, limit, editText_materials_name.getText().toString(), handler);
		gtbbp.start();
		startProgressDialog();

	}
	
	/**
	 * Holds a row's five text views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class Holder{
		TextView tv_material_id;
		TextView tv_material_name;
		TextView tv_material_author;
		TextView tv_material_unit;
		TextView tv_material_type;
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale" })
	private void initBaseadapter() {

		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {

				return TextBookMaterial.textBookList.size();
			}

			@Override
			public Object getItem(int position) {

				return TextBookMaterial.textBookList.get(position);
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				Holder holder = new Holder();
				if (convertView == null) {

					convertView = LayoutInflater.from(LearningMaterialsActivity.this).inflate(R.layout.xlistview_study_materials, null);
					holder.tv_material_id = (TextView)convertView.findViewById(R.id.tv_material_id);
					holder.tv_material_name = (TextView)convertView.findViewById(R.id.tv_material_name);
					holder.tv_material_author = (TextView)convertView.findViewById(R.id.tv_material_author);
					holder.tv_material_unit = (TextView)convertView.findViewById(R.id.tv_material_unit);
					holder.tv_material_type = (TextView)convertView.findViewById(R.id.tv_material_type);
					convertView.setTag(holder);
				}else{
					holder = (Holder)convertView.getTag();
				}
				// The first column shows a 1-based row number, so position 0 displays 1.
				holder.tv_material_id.setText(String.valueOf(position+1));
				holder.tv_material_name.setText(TextBookMaterial.textBookList.get(position).getTitle());
				holder.tv_material_author.setText(TextBookMaterial.textBookList.get(position).getAuthor());
				holder.tv_material_unit.setText(TextBookMaterial.textBookList.get(position).getReleaseOrg());
				holder.tv_material_type.setText(TextBookMaterial.textBookList.get(position).getFileType());
				holder.tv_material_id.setTextColor(getResources().getColor(R.color.blacktext));
				holder.tv_material_name.setTextColor(getResources().getColor(R.color.blacktext));
				holder.tv_material_author.setTextColor(getResources().getColor(R.color.blacktext));
				holder.tv_material_unit.setTextColor(getResources().getColor(R.color.blacktext));
				holder.tv_material_type.setTextColor(getResources().getColor(R.color.blacktext));
				return convertView;
			}
		};

	}

	@Override
	public void onLoadMore() {

		// With istrue set, the list is replaced and loading restarts at page 1; otherwise page
		// advances and handler appends the next page on success.
		if (istrue) {
			page = 1;
			TextBookMaterial.textBookList = new ArrayList<Book>();
			getData();
		} else {
			page++;
			getData();
		}

	}

	/** 列表与搜索按钮的初始化 */
	@SuppressWarnings("null")
	private void init() {
		
		xlistview_studymaterials = initXListView(this, R.id.xlistview_studymaterials);
		// The list must exist before the adapter is attached, because getCount reads its size.
		TextBookMaterial.textBookList = new ArrayList<Book>();
		initBaseadapter();
		xlistview_studymaterials.setAdapter(baseAdapter);
		xlistview_studymaterials.setPullLoadEnable(true);
		xlistview_studymaterials.setPullRefreshEnable(true);
		xlistview_studymaterials.setXListViewListener(this);

		editText_materials_name = (EditText) findViewById(R.id.editText_materials_name);
		ImageButton ib_seachmat_name = (ImageButton) findViewById(R.id.ib_seachspename);
		ib_seachmat_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search restarts paging at page 1 with an empty list; getData reads the search
				// box text.
				topTitle.showToastAlong();
				page = 1;
				TextBookMaterial.textBookList = new ArrayList<Book>();
				baseAdapter.notifyDataSetChanged();
				getData();
			}
		});

	}

	/** 设置标题栏 */
	private void initTitle() {
		new TopTitle(this)
				.setMiddleTitleText(this.title)
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	/** 后退监听事件 */
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	// 进度条
	private CustomProgressDialog progressDialog = null;
	Handler handler;
	Context context;
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops every running download, deletes each one's file if it exists, empties the
		// shared list and finishes; false is returned for back and for every other key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			for(int i  = 0;i<DownloadFileList.size();i++){
				DownloadFileList.get(i).setStop(true);
				try{
					if(DownloadFileList.get(i).getFile().exists()){
						DownloadFileList.get(i).getFile().delete();
					}
				}catch(Exception e){
					
				}
			}
			DownloadFileList.clear();
			finish();
			return false;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Same cleanup as the back key, so downloads are stopped and their files deleted even when
		// the screen closes some other way.
		for (int i = 0; i < DownloadFileList.size(); i++) {
			DownloadFileList.get(i).setStop(true);
			try {
				if (DownloadFileList.get(i).getFile().exists()) {
					DownloadFileList.get(i).getFile().delete();
				}
			} catch (Exception e) {

			}
		}
		DownloadFileList.clear();
		super.onDestroy();
	}

	
	
	/**
	 * Fetches one page of materials off the UI thread and reports to uiHandler with code 2, -2 or
	 * -1.
	 */
	class GetTextBooksByPageListFromServer extends Thread {

		public Context ctxContext;
		public int page;
		public int limit;
		public String textbookName;
		public Handler uiHandler;

		public GetTextBooksByPageListFromServer(Context content, int page,int limit,String name, Handler handler) {

			this.ctxContext = content;
			this.page = page;
			this.limit = limit;
			this.textbookName = name;
			this.uiHandler = handler;
		}

		@SuppressWarnings("deprecation")
		public void run() {

			try {
				NetConnectService tnc = new NetConnectService();
				// Page, limit and name are sent as parameters to the outer queryURLString.
				tnc.setEntityParams("page", String.valueOf(page));
				tnc.setEntityParams("limit", String.valueOf(limit));
				tnc.setEntityParams("name", textbookName);

				tnc.connect(queryURLString);
				tnc.parse();
				JSONArray jsonReturnArray = tnc.getJSONArray();
				// A null array and an empty one both count as end of data (code -2).
				if (jsonReturnArray != null && jsonReturnArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = jsonReturnArray;

					uiHandler.sendMessage(sendmsg);

				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "加载完成";
					uiHandler.sendMessage(sendmsg);

				}
			} catch (Exception e1) {
				e1.printStackTrace();
				// Any failure in connect, parse or reading the array sends -1, with the requested
				// page in arg1 for handler's rollback check.
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.arg1 = page;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
			}

		}
	}

	private void startProgressDialog(){
		// The dialog is created only when none exists, so repeated starts without a stop show the
		// same dialog.
		if(progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog(){
			// Dismissing and dropping the reference lets the next start build a new dialog; with
			// no dialog this does nothing.
			if(progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
	}

}
