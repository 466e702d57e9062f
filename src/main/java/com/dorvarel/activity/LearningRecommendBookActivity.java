/*
 * Shows a server-supplied list of learning items as an expandable list, with one group per book
 * and one child row per non-empty file URL. A tap on a row opens a file that is already on disk in
 * a PDF, PPT or video viewer. If the file is missing, the tap first pings for a proxy path and
 * then starts a download through `startReadyDownload`. A long press offers add to or remove from
 * favorites: a check request goes out first, and its handler then sends the insert or delete
 * request, whose own handler may drop the book from the list. The fields `url`, `fileName`,
 * `typeId` and `groupPostionSelect` are written by the taps and read later by the asynchronous
 * handlers, and the static `DownloadFileList` tracks running downloads across instances.
 */
package com.dorvarel.activity;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.dyr.custom.CustomDialog;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.dorvarel.protocol.MessageObject;
import com.dorvarel.widgets.CustomProgressDialog;
import com.drarolio.element.Book;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import imageUtil.ImageUtil;

import io.vov.vitamio.demo.VideoViewDemo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class LearningRecommendBookActivity extends BaseActivity {

	/**
	 * Points at this activity; the handlers and the background query thread use it to show toasts
	 * and start activities.
	 */
	Context context;
	/**
	 * Handles the book query results (2, -1, -2) and the download outcomes (5 for PDF, 6 for PPT,
	 * 7 for any other result), and dismisses the progress dialog on every message.
	 */
	Handler handler;
	Handler pingHandler;
	/**
	 * Receives the favorites check reply: a state other than "-1" goes on to the insert request.
	 */
	private Handler hasInserHandler;			//收藏
	/**
	 * Receives the same check reply as the insert path but reads it the other way round: only a
	 * state of "-1" goes on to the delete request.
	 */
	private Handler hasDeleteHandler;			//取消收藏
	/**
	 * Both the insert and the delete request report here, so a success is handled the same way for
	 * either one.
	 */
	private Handler insertOrDelateHandler;		//插入、删除
	
	/**
	 * Stays parallel to childArray: index i of childArray holds the file URLs of book i, and
	 * getChildrenCount depends on this pairing.
	 */
	private List<Book> groupArray;
	private List<List<String>> childArray;
	private ExpandableListView expandableLi_railway_professional_books;
	/**
	 * Set only when a popup option is tapped; the replies, which arrive later, use it to index
	 * groupArray.
	 */
	private int groupPostionSelect;				//长按选中的母节点位置
	
	private EditText editText_professional_book_name;
	private ImageButton ib_seachspe_bookname;
	
	/**
	 * Fixed value that is passed as the "type" extra to the PPT and video viewers.
	 */
	public String type;
	/**
	 * Private and not reassigned anywhere, so every query asks for page 1 with up to 25 items.
	 */
	private int page=1;
	private int limit=25;
	/**
	 * Taken from the launching intent and used as-is by QueryProfessionalBooksThread.
	 */
	private String queryURLString;//查询书籍访问路径
	
	/**
	 * Holds the tapped file's last path segment and is passed as the "typeId" extra to every
	 * viewer.
	 */
	public String typeId;
	
	/**
	 * Each download started by startReadyDownload replaces this reference before it is added to
	 * DownloadFileList.
	 */
	public static GetFileFromServerThread downloadThread;		//一个下载文件的变量   标记。便于控制
	/**
	 * Passed to each new download thread and removed from DownloadFileList when handler gets code
	 * 5, 6 or 7.
	 */
	public static GetFileFromServerThread completeThread;		//一个下载文件的变量   标记。便于控制
	/**
	 * Static, so it outlives one activity instance; rows look a file up here by File equality to
	 * reopen that download's progress instead of starting a second one.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	
	BaseExpandableListAdapter baseadapter;
	/**
	 * Shown in the top bar; when it equals "我的收藏", a successful favorites change also removes the
	 * book from the list.
	 */
	private String title;						//标题
	
	/**
	 * Proxy download address built in startReadyDownload; videos also stream from it.
	 */
	private String urlString;					//网络请求路径
	private String fileName;					//文件名称
	/**
	 * Holds the URL-encoded child text, not a local path; the type checks and the proxy query both
	 * use it.
	 */
	private String url;							//预览文件路径
	/**
	 * Every download, row color and thumbnail lookup resolves file names against this folder.
	 */
	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "InformationSystem/download");		//文件夹名和Sd存储位置    取得相关信息用
	
	/**
	 * A new popup is built for each long press and set to null once either option is tapped.
	 */
	private PopupWindow popupWindow;
	private TextView tvFavorate,tvCancel;
	
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Created lazily by startProgressDialog and set back to null on dismiss, so each load gets a
	 * fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	
	@SuppressLint("HandlerLeak") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professional_books);
		context = this;
		type="视频学习";
		queryURLString = getIntent().getStringExtra("queryURLString");
		title=getIntent().getStringExtra("title");
		
		initTitle();
		// Creates the lists, the adapter and the search field; loadData reads that field.
		init();
		/* 说明：
		 * 查询列表的 handler，同时处理下载完成后的打开
		 */
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				// The array is appended, not swapped in, so a search clears both lists before it
				// queries again.
				if(msg.what == 2){
					JSONArray jsonList=(JSONArray)msg.obj;
					// A JSONException while reading one element skips only that element, and the
					// book is added only after it parses, so the two lists stay paired.
					for(int i=0;i<jsonList.length();i++){
						try {
							Book book = new Gson().fromJson(jsonList.get(i).toString(), Book.class);
							groupArray.add(book);
							// Books without a file type get an empty child list; for the rest, its
							// entries keep the fixed order part 1 to 5, then the main URL,
							// skipping null or empty ones.
							if(book .getFileType()!=null){
								List<String> tempList=new ArrayList<String>();
								if(book.getUrlPart1()!=null&&book.getUrlPart1().length()>0){
									tempList.add(book.getUrlPart1());
								}
								if(book.getUrlPart2()!=null&&book.getUrlPart2().length()>0){
									tempList.add(book.getUrlPart2());
								}
								if(book.getUrlPart3()!=null&&book.getUrlPart3().length()>0){
									tempList.add(book.getUrlPart3());
								}
								if(book.getUrlPart4()!=null&&book.getUrlPart4().length()>0){
									tempList.add(book.getUrlPart4());
								}
								if(book.getUrlPart5()!=null&&book.getUrlPart5().length()>0){
									tempList.add(book.getUrlPart5());
								}
								if(book.getUrl()!=null&&book.getUrl().length()>0){
									tempList.add(book.getUrl());
								}
								childArray.add(tempList);
							} else {
								childArray.add(new ArrayList<String>());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					baseadapter.notifyDataSetChanged();
					topTitle.cancel();
			    }else if(msg.what==5){		
			    	DownloadFileList.remove(completeThread);
			    	String fileString = (String) msg.obj;
			    	baseadapter.notifyDataSetInvalidated();
			    	if (new File(fileString).exists()) {
			    		//type pdf
			    		Uri uri = Uri.parse(fileString);
			    	    Intent intent=new Intent(context,MuPDFActivity.class); 
			    	    intent.setAction(Intent.ACTION_VIEW);
			    	    intent.putExtra("typeId", typeId);
			    	    intent.putExtra("readType", "study");
			    	    intent.setData(uri);
			    	    
			    	    startActivity(intent);
			    	}
			    }else if(msg.what==6){		
			    	DownloadFileList.remove(completeThread);
			    	String fileString = (String) msg.obj;
			    	baseadapter.notifyDataSetInvalidated();
			    	if (new File(fileString).exists()) {
			    		//type ppt
			    		Uri uri = Uri.parse(fileString);
			    	    Intent intent=new Intent(context,com.obrotia.poiandroid.MainActivity.class); 
			    	    intent.setAction(Intent.ACTION_VIEW);
			    	    intent.putExtra("typeId", typeId);
			    	    intent.putExtra("readType", "study");
			    	    intent.setData(uri);

			    	    startActivity(intent);
			    	}
			    }else if(msg.what==7){		
			    	DownloadFileList.remove(completeThread);
			    	String fileString = (String) msg.obj;
			    	baseadapter.notifyDataSetInvalidated();		
			    	Toast.makeText(context, fileString, Toast.LENGTH_SHORT).show();
			    }else if(msg.what==-1){
					String notifyString = (String) msg.obj;
					Toast.makeText(context,notifyString, Toast.LENGTH_SHORT).show();
					topTitle.cancel();
		    	}else if(msg.what == -2){
		    		String notifyString = (String) msg.obj;
					Toast.makeText(context,notifyString, Toast.LENGTH_SHORT).show();
					topTitle.cancel();
		    	}
			};
		};
	
		//收藏的handler
		hasInserHandler=new Handler(){
			@SuppressLint("DefaultLocale") @Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes -1 to -4 carry a ready-made message string in obj.
				if(msg.what==-1 || msg.what==-2 || msg.what==-3 || msg.what==-4){
					String messageString=(String)msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
				}
				else if(msg.what==1){
					Toast.makeText(context,"登录成功", Toast.LENGTH_SHORT).show();
				}
				else if(msg.what==19){
					Object userData=msg.obj;
					if (userData!=null && !"".equals(userData.toString())) {
						try{
							MessageObject messageObjectReturn =new Gson().fromJson(userData.toString(), MessageObject.class);
							if(messageObjectReturn!=null&&messageObjectReturn.getMessage()!=null){
								if (messageObjectReturn.getState().equals("-1")) {
									Toast.makeText(context, messageObjectReturn.getMessage(), Toast.LENGTH_SHORT).show();
								} else {//如果通过就执行，插入操作
									List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
									nameValuePairList.add(new BasicNameValuePair("idCard", SystemConstant.person.EM_IDCARD==null? SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
									// groupPostionSelect was set by the popup tap before the check
									// was sent, so this is the book that was long-pressed.
									nameValuePairList.add(new BasicNameValuePair("bookId", String.valueOf(groupArray.get(groupPostionSelect).getId())));
									SystemConstant.InsertBookCollection = SystemConstant.serverPath + "/mobile/insertBookCollection.do";
									initDownload(insertOrDelateHandler, nameValuePairList, SystemConstant.InsertBookCollection);
								}
							}
						}catch(Exception e){
						}
					}
				}
			};
		};
		
		//取消收藏的handler
		hasDeleteHandler=new Handler(){
			@SuppressLint("DefaultLocale") @Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if(msg.what==-1 || msg.what==-2 || msg.what==-3 || msg.what==-4){
					String messageString=(String)msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
				}
				else if(msg.what==1){
					Toast.makeText(context,"登录成功", Toast.LENGTH_SHORT).show();
				}
				else if(msg.what==19){
					Object userData=msg.obj;
					if (userData!=null && !"".equals(userData.toString())) {
						try{
							MessageObject messageObjectReturn =new Gson().fromJson(userData.toString(), MessageObject.class);
							// The reverse of the insert path: "-1" from the check leads to the
							// delete request, and any other state only shows the server message.
							if (messageObjectReturn.getState().equals("-1")) {
								List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
								nameValuePairList.add(new BasicNameValuePair("idCard", SystemConstant.person.EM_IDCARD==null? SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
								nameValuePairList.add(new BasicNameValuePair("bookId", String.valueOf(groupArray.get(groupPostionSelect).getId())));
								SystemConstant.DeleteBookCollention = SystemConstant.serverPath + "/mobile/deleteBookCollection.do";
								initDownload(insertOrDelateHandler, nameValuePairList, SystemConstant.DeleteBookCollention);
							} else {
								Toast.makeText(context, messageObjectReturn.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}catch(Exception e){
							
						}
					}
				}
			};
		};
		
		//插入、删除handler
		insertOrDelateHandler = new Handler() {
			@SuppressLint("DefaultLocale") @Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == -1 || msg.what == -2 || msg.what == -3 || msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object userData = msg.obj;
					if (userData != null && !"".equals(userData.toString())) {
						try {
							MessageObject messageObjectReturn = new Gson().fromJson(userData.toString(), MessageObject.class);
							if (messageObjectReturn == null || messageObjectReturn.getMessage() == null) {
								return;
							}
							// Only state "1" counts as success, and removal only happens on the
							// favorites screen, where a changed favorite no longer belongs in the
							// list.
							if (messageObjectReturn.getState().equals("1")) {
								if(title.equals("我的收藏")){
									Book book = groupArray.get(groupPostionSelect);
									// The URL list is rebuilt in the same order as in the query
									// handler so that List.equals matches the stored child list.
									// For example, part1 "a/x.pdf" plus url "a/y.mp4" rebuilds
									// [a/x.pdf, a/y.mp4], and the first equal list in childArray
									// is removed.
									if (book.getFileType() != null) {
										List<String> tempList = new ArrayList<String>();
										if (book.getUrlPart1() != null
												&& book.getUrlPart1().length() > 0) {
											tempList.add(book.getUrlPart1());
										}
										if (book.getUrlPart2() != null
												&& book.getUrlPart2().length() > 0) {
											tempList.add(book.getUrlPart2());
										}
										if (book.getUrlPart3() != null
												&& book.getUrlPart3().length() > 0) {
											tempList.add(book.getUrlPart3());
										}
										if (book.getUrlPart4() != null
												&& book.getUrlPart4().length() > 0) {
											tempList.add(book.getUrlPart4());
										}
										if (book.getUrlPart5() != null
												&& book.getUrlPart5().length() > 0) {
											tempList.add(book.getUrlPart5());
										}
										if (book.getUrl() != null
												&& book.getUrl().length() > 0) {
											tempList.add(book.getUrl());
										}
										childArray.remove(tempList);
									}
									// The group is removed after its child list so the adapter
									// reads matching lists when it is notified.
									groupArray.remove(book);
									baseadapter.notifyDataSetChanged();
								}
								Toast.makeText(context, messageObjectReturn.getMessage(), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, messageObjectReturn.getMessage(), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					}
				}
			};
		};
		
		/*
		 * 说明：
		 * 联网检测完成后，使用返回的代理服务器路径开始下载（只处理第一次结果）
		 */
		pingHandler	= new Handler(){
			// isDispose is reset to false on each tap that needs a download, so only the first
			// reply after that tap starts a download; obj becomes the global proxy path that
			// startReadyDownload reads.
			public void handleMessage(Message msg) { 
				super.handleMessage(msg);
				if(isDispose==false){
					isDispose=true;
					SystemConstant.agencyServerPath=(String)msg.obj;
					startReadyDownload();
				}
			}
		};
		// Called last so that handler and the views already exist when the first query runs.
		loadData();
		showNoticeDialog("长按子列表某行可收藏或取消收藏相应课件");
	}
	
	private void loadData(){
		// The search field is empty at first, so the first query sends no title and gets the
		// unfiltered list.
		new QueryProfessionalBooksThread(context,editText_professional_book_name.getText().toString(),handler).start();
		startProgressDialog();
	}
	
	protected void showNoticeDialog(String message) {
		// Shows a one-button message dialog that only closes itself.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);//构建消息对话框
		builder.setTitle("温馨提示");//设置标题
		builder.setMessage(message);//设置内容
		//设置确认按钮
		builder.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
		});
		builder.create().show();//显示
	}
	
	private void init(){
		// The lists must exist before the adapter is set, because the adapter reads them live on
		// every call.
		groupArray=new ArrayList<Book>();
		childArray=new ArrayList<List<String>>();
		expandableLi_railway_professional_books = (ExpandableListView) findViewById(R.id.expandableLi_railway_professional_books);
		initbaseadapter();
		expandableLi_railway_professional_books.setAdapter(baseadapter);
		//根据名称模糊搜索专业书籍
		editText_professional_book_name=(EditText) findViewById(R.id.editText_professional_book_name);
		ib_seachspe_bookname=(ImageButton) findViewById(R.id.ib_seachspe_bookname);
		// Search clears both lists together to keep them paired, then queries with the typed text;
		// unlike loadData, it shows no progress dialog.
		ib_seachspe_bookname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupArray.clear();
				childArray.clear();
				baseadapter.notifyDataSetChanged();
				new QueryProfessionalBooksThread(context,editText_professional_book_name.getText().toString(),handler).start();
			}
		});
	}
	
	@SuppressLint({ "InflateParams", "DefaultLocale", "SdCardPath" })
	private void initbaseadapter(){
		// Reads groupArray and childArray directly, so any change to them must be followed by a
		// notify call on this adapter.
		baseadapter=new BaseExpandableListAdapter(){

			@Override
			public int getGroupCount() {
				return groupArray.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				return childArray.get(groupPosition).size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return groupArray.get(groupPosition);
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return childArray.get(groupPosition).get(childPosition);
			}

			// Ids are plain positions and hasStableIds is false, so ids change whenever items are
			// removed.
			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// Reuses a recycled view by keeping its single TextView in the view's tag.
				Book book = groupArray.get(groupPosition);
				TextView tv_professional;
				if (convertView == null) {
					convertView = LayoutInflater.from(LearningRecommendBookActivity.this).inflate(
							R.layout.xlistview_railway_pro, null);
					tv_professional = (TextView) convertView.findViewById(R.id.tv_professional);
					convertView.setTag(tv_professional);
				} else {
					tv_professional = (TextView) convertView.getTag();
				}
				tv_professional.setText(book .getTitle());
				tv_professional.setTextSize(16);
				tv_professional.setTextColor(getResources().getColor(R.color.blueMain));
				tv_professional.setPadding(40,10,0,10);
				return convertView;
			}

			@Override
			public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
					View convertView, final ViewGroup parent) {
				//优化
				Holder holder = new Holder();
				if(convertView == null){
					convertView = LayoutInflater.from(LearningRecommendBookActivity.this).inflate(R.layout.xlistview_railway_pro_books, null);
					holder.tv_professional_books_image=(ImageView) convertView.findViewById(R.id.tv_professional_books_image);
					holder.tv_professional_books = (TextView) convertView.findViewById(R.id.tv_professional_books);
					convertView.setTag(holder);
				}else{
					holder = (Holder) convertView.getTag();
				}
				// The file name is the text after the last "/", e.g. ".../docs/a.pdf" gives
				// "a.pdf". The shared fileName and typeId fields are set only by the click handler
				// below, for the row actually tapped.
				final String urlStringText=childArray.get(groupPosition).get(childPosition);	
				String name[] = urlStringText.toString().split("/");
				String rowFileName = name[name.length - 1].replace("/", "");
				holder.tv_professional_books.setText(rowFileName);
				holder.tv_professional_books.setTextColor(getResources().getColor(R.color.blacktext));
				// A row whose file is already downloaded and readable is shown in blue.
				File fileString = new File(directory, rowFileName);
				if (fileString.exists() && fileString.canRead()){
					holder.tv_professional_books.setTextColor(getResources().getColor(R.color.blue));
				}
				// The suffix is checked case-insensitively and without the dot, so "Notes.pdf"
				// gives "NOTES.PDF" and counts as a book. Anything that is neither PDF nor PPT
				// gets the video icon.
				if(rowFileName.toUpperCase().endsWith("PDF")){
					holder.tv_professional_books_image.setImageResource(R.drawable.book);
				}else if(rowFileName.toUpperCase().endsWith("PPT")){
					holder.tv_professional_books_image.setImageResource(R.drawable.book);
				}else{
					holder.tv_professional_books_image.setImageResource(R.drawable.video_image);
					/*两个判断条件，第一防止图片出错，第二防止没有文件进行截取代码块*/
					if(fileString.exists() && fileString.canRead()){
						String fileNamePre=fileString.getName();
						int dotIndex=fileNamePre.lastIndexOf(".");
						String bitName=(dotIndex<0?fileNamePre:fileNamePre.substring(0,dotIndex))+".jpg";
						File fileBitName=new File(directory, bitName);
						Bitmap bitmap;
						if(fileBitName.exists() && fileBitName.canRead()){
							try {
								bitmap=ImageUtil.readBitMap(fileBitName.getAbsolutePath());
								if(bitmap!=null){
									holder.tv_professional_books_image.setImageBitmap(bitmap);
								}
							} catch (Exception e) {
							}          
						}else{
							// No cached image, so a frame is taken from the local file and saved
							// as the cache image. This runs while the row is being built, and the
							// retriever is released in finally on every path.
							MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							try {
								retriever.setDataSource(fileString.getAbsolutePath());
								bitmap=retriever.getFrameAtTime();
								holder.tv_professional_books_image.setImageBitmap(bitmap); 
								saveMyBitmap(bitName,bitmap);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (RuntimeException e) {
								e.printStackTrace();
							} finally {
							    try {
							        retriever.release();
							    } catch (Exception e) {
							        e.printStackTrace();
							    }
							}
						}
					}
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						/* 对文件路径进行 URL 编码 */
						url = null;
						try {
							url = URLEncoder.encode(urlStringText, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String name[] = urlStringText.toString().split("/");
						fileName = name[name.length - 1].replace("/", "");
						typeId=fileName=name[name.length - 1].replace("/", "");
						// Each type branch follows the same order: a download already in the list
						// only reopens its progress, a missing file triggers a ping, and a file on
						// disk opens directly.
						if (url.toUpperCase().endsWith("PDF")) {			//Pdf文件
							File fileString = new File(directory, fileName);
							for (int indexP = 0; indexP < DownloadFileList.size(); indexP++) {
								if (DownloadFileList.get(indexP).getFile().equals(fileString)) {
									DownloadFileList.get(indexP).startProgress();
									return;
								}
							}
							// The ping reply leads to startReadyDownload, which reads url and
							// fileName at that moment, so a second tap before the reply changes
							// what gets downloaded.
							if (!fileString.exists() ) {
								isDispose=false;
						    	PingServerTask ping=new PingServerTask(pingHandler);
						    	ping.pingServer();
							}else {
				    	   		Uri uri = Uri.parse(fileString.getPath());
				    	   		Intent intent=new Intent(context,MuPDFActivity.class);
				    	   		intent.putExtra("typeId", typeId);
				    	   		intent.putExtra("readType", "study");
				    	   		intent.setAction(Intent.ACTION_VIEW);
				    	   		intent.setData(uri);
				    	   		startActivity(intent);
				    		}
						} else if(url.toUpperCase().endsWith("PPT")){	//ppt文件
							File fileString = new File(directory, fileName);								
							for (int indexP = 0; indexP < DownloadFileList.size(); indexP++) {
								if (DownloadFileList.get(indexP).getFile().equals(fileString)) {
									DownloadFileList.get(indexP).startProgress();
									return;
								}
							}
							if (!fileString.exists()) {
								isDispose=false;
						    	PingServerTask ping=new PingServerTask(pingHandler);
						    	ping.pingServer();
							}else {
				    	   		Uri uri = Uri.parse(fileString.getPath());
				    	   		Intent intent=new Intent(context,com.obrotia.poiandroid.MainActivity.class);
				    	   		intent.setAction(Intent.ACTION_VIEW);
				    	   		intent.putExtra("typeId", typeId);
				    	   		intent.putExtra("readType", "study");
				    	   		intent.putExtra("type", type);
				    	   		intent.setData(uri);
				    	   		startActivity(intent);
				    		}
						}else if (url.toUpperCase().endsWith("FLV") || url.toUpperCase().endsWith("MP4")
								|| url.toUpperCase().endsWith("3GP") || url.toUpperCase().endsWith("AVI")
								|| url.toUpperCase().endsWith("RM") || url.toUpperCase().endsWith("WMV")
								|| url.toUpperCase().endsWith("MKV") || url.toUpperCase().endsWith("RMVB")
								|| url.toUpperCase().endsWith("MPEG")) {//进入vitamio视频播放器
							File fileString = new File(directory, fileName);
							for (int indexP = 0; indexP < DownloadFileList.size(); indexP++) {
								if (DownloadFileList.get(indexP).getFile().equals(fileString)) {
									DownloadFileList.get(indexP).startProgress();
									return;
								}
							}
							if (!fileString.exists()) {
								isDispose=false;
						    	PingServerTask ping=new PingServerTask(pingHandler);
						    	ping.pingServer();
							} else {
								// This path is built from a fixed sdcard prefix plus the name, not
								// from directory, and is passed to the player as a URI string.
								String path="file:///sdcard/InformationSystem/download/"+fileName;
								Intent intent = new Intent();       
								intent.setClass(LearningRecommendBookActivity.this, VideoViewDemo.class); 
								intent.putExtra("type", type);
							    intent.putExtra("typeId", typeId);
								intent.putExtra("path", path);
								startActivity(intent);
							}
						}else{//其他类型文件
							File fileString = new File(directory, fileName);
									for(int indexP=0;indexP<DownloadFileList.size();indexP++){				//判断是否正在下载。进度条隐藏时使用
										if(DownloadFileList.get(indexP).getFile().equals(fileString)){
											DownloadFileList.get(indexP).startProgress();
											return;
										}
									}
							
							if (!fileString.exists()) {
								isDispose=false;
						    	PingServerTask ping=new PingServerTask(pingHandler);
						    	ping.pingServer();
							} else {
								// Other files are not opened; the user only sees where the file is
								// saved.
								Toast.makeText(context,"文件保存于" + fileString.getAbsolutePath(),Toast.LENGTH_SHORT).show();
							}
						}
				      }
				});
				
				/*
				 * 说明：
				 * 可进行收藏、取消收藏
				 */
				final View convert = convertView;
				convertView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// The popup layout is inflated on each long press, and its two option
						// views are kept in the activity fields.
						final View popView = getLayoutInflater().inflate(R.layout.layout_long_click_dialog, null);
						//收藏
						tvFavorate = (TextView) popView.findViewById(R.id.tv_favorate);
						tvFavorate.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
								popupWindow = null;
								// Records the book only when an option is tapped, so the replies
								// use the book of the most recent option tap.
								groupPostionSelect = groupPosition;
								List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
								nameValuePairList.add(new BasicNameValuePair("idCard", SystemConstant.person.EM_IDCARD == null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
								nameValuePairList.add(new BasicNameValuePair("bookId", String.valueOf(groupArray.get(groupPostionSelect).getId())));
								// Both options send the same check request to
								// isHaveBookCollection; they differ only in which handler reads
								// the reply.
								SystemConstant.IsHaveBookCollection = SystemConstant.serverPath + "/mobile/isHaveBookCollection.do";
								initDownload(hasInserHandler, nameValuePairList, SystemConstant.IsHaveBookCollection);
							}
						});
						//取消收藏
						tvCancel = (TextView) popView.findViewById(R.id.tv_cancel);
						tvCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
								popupWindow = null;
								groupPostionSelect = groupPosition;
								List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
								nameValuePairList.add(new BasicNameValuePair("idCard", SystemConstant.person.EM_IDCARD == null?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
								nameValuePairList.add(new BasicNameValuePair("bookId", String.valueOf(groupArray.get(groupPostionSelect).getId())));
								SystemConstant.IsHaveBookCollection = SystemConstant.serverPath + "/mobile/isHaveBookCollection.do";
								initDownload(hasDeleteHandler, nameValuePairList, SystemConstant.IsHaveBookCollection);
							}
						});
						popupWindow = new PopupWindow(popView,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						popupWindow.setAnimationStyle(R.style.PopAnimStyle);
						popupWindow.setOutsideTouchable(true);
						popupWindow.setBackgroundDrawable(new BitmapDrawable());  
						int[] location = new int[2];  
						convert.getLocationOnScreen(location);
						// Shown at top gravity with y set to the row's screen top minus its
						// height, which places it about one row above the pressed row.
						popupWindow.showAtLocation(convert, Gravity.TOP, 0, location[1]-convert.getHeight());
						// Returning true consumes the long press so the row's click listener does
						// not also run.
						return true;
					}
				});
				return convertView;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
		};
	}
	
	/**
	 * View holder for child rows, kept in the row view's tag.
	 */
	class Holder{
		TextView tv_professional_books;
		ImageView tv_professional_books_image;
	}
		
	/**
	 * The back control in the title bar finishes the activity.
	 */
	private void initTitle() {
		new TopTitle(this)
				.setMiddleTitleText(title)
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}
	
	/**
	 * 线程类，查询所有专业书籍
	 */
	class QueryProfessionalBooksThread extends Thread {
		public Handler uiHandler;
		public Context ctxContext;
		public String title;
		public QueryProfessionalBooksThread(Context content,String title,Handler handler) {
			this.ctxContext = content;
			this.title=title;
			
			this.uiHandler = handler;
		}

		@Override
		public void run() {
			try {
				NetConnectService service=new NetConnectService();
				service.setEntityParams("page", String.valueOf(page));
				service.setEntityParams("limit", String.valueOf(limit));
				// The title parameter is sent only when non-empty, so an empty search asks for
				// everything.
				if(title!=null&&title.length()>0){
					service.setEntityParams("title", title);
				}
				service.connect(queryURLString);
				service.parse();
				JSONArray getJSONArray=service.getJSONArray();
				if (getJSONArray != null && getJSONArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = getJSONArray;
					uiHandler.sendMessage(sendmsg);
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -2;
					sendmsg.obj = "加载完成";
					uiHandler.sendMessage(sendmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message sendmsg = Message.obtain();
				sendmsg.what = -1;
				sendmsg.obj = "请检查网络是否连通";
				uiHandler.sendMessage(sendmsg);
			}
		}
	}
	
	/**
	 * Set to false by each tap that needs a download and set to true by the first ping reply that
	 * gets handled.
	 */
	private boolean isDispose;
	/**
	 * Builds the download address by appending the encoded url to the proxy path. For example,
	 * proxy "P" and url "a%2Fb.mp4" give "P/file/proxy.do?url=a%2Fb.mp4". The thread is added to
	 * DownloadFileList after it starts, so later taps on the same file find it there.
	 */
	@SuppressLint("DefaultLocale") public void startReadyDownload(){		
		SystemConstant.DownloadFile=SystemConstant.agencyServerPath+"/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile + url;		//网络下载路径	
		downloadThread = new GetFileFromServerThread(context, urlString,fileName, url, handler,completeThread,DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
		// For video types, the player opens on the proxy address right away, so playback streams
		// while the same file downloads to disk.
		if (url.toUpperCase().endsWith("FLV") || url.toUpperCase().endsWith("MP4")		
				|| url.toUpperCase().endsWith("3GP") || url.toUpperCase().endsWith("AVI")
				|| url.toUpperCase().endsWith("RM") || url.toUpperCase().endsWith("WMV")
				|| url.toUpperCase().endsWith("MKV") || url.toUpperCase().endsWith("RMVB")
				|| url.toUpperCase().endsWith("MPEG")) {
			Intent intent = new Intent();       
			intent.setClass(LearningRecommendBookActivity.this, VideoViewDemo.class); 
			intent.putExtra("type", type);
		    intent.putExtra("typeId", typeId);
			intent.putExtra("path", urlString);//传入解析地址
			startActivity(intent);
		}
	}
	/**
	 * Writes the bitmap into directory under bitName as a JPEG at quality 30; getChildView uses it
	 * as the thumbnail cache.
	 */
	public void saveMyBitmap(String bitName,Bitmap mBitmap) { 
		File f = new File(directory, bitName);
		try {
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Asks the server for Content-Length with identity encoding, so the length is the uncompressed
	 * size, and compares it with the local file's length. Unknown length (-1) and any exception
	 * both give false.
	 */
	public boolean compareLength(File file, String urlString) {
		try {
			URL url = new URL(urlString);
			URLConnection con = url.openConnection();
			con.setRequestProperty("Accept-Encoding", "identity");// 不压缩，取得真实长度
			con.connect();
			int contentLength = con.getContentLength();
			if (file.length() == contentLength)
				return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops every download still in the shared list and deletes its partial file before
		// it finishes; every key returns false whether or not it is Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			for(int index=0;index<DownloadFileList.size();index++){				//返回时停止所有下载，并删除未完成的文件
				DownloadFileList.get(index).setStop(true);
				try {
					if(DownloadFileList.get(index).getFile().exists()){
						DownloadFileList.get(index).getFile().delete();					//下载多少就删除多少
					}  
				} catch (Exception e) {
					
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
		// Same cleanup as Back; after a Back press the list is already empty, so this loop does
		// nothing.
		for(int index=0;index<DownloadFileList.size();index++){				//销毁时停止所有下载，并删除未完成的文件
			DownloadFileList.get(index).setStop(true);
			try {
				if(DownloadFileList.get(index).getFile().exists()){
					DownloadFileList.get(index).getFile().delete();					//下载多少就删除多少
				}  
			} catch (Exception e) {
				
			}
		}
		DownloadFileList.clear();
		super.onDestroy();
	}
	
	
	private void startProgressDialog(){
        // Created only when absent and shown on each call; stopProgressDialog nulls it, so the
        // next call makes a new one.
        if ( progressDialog ==null){
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }
	private void stopProgressDialog(){
        if ( progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
	/**
	 * Sends the name-value pairs to urlString on a new thread and delivers the result to
	 * downloadhandler; all three favorites steps go through here.
	 */
	public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString){
		 new DownloadThread(downloadhandler,nameValuePairList,urlString,new DownloadTaskNetObserve(downloadhandler)).start();
	};
}
