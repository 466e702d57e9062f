/*
 * Lists the course materials of one category as an expandable list. Each group is a book fetched
 * from the server, and its children are that book's file URLs. A background query thread posts
 * JSON results to the main-thread handler, which appends them to the parallel groupArray and
 * childArray lists that the adapter reads. Tapping a child opens a local copy in a PDF, PPT or
 * video viewer; if there is no local copy, it pings the server and then starts a download through
 * a proxy URL, tracked in a static list. Long-pressing a child adds the book to or removes it from
 * the user's collection, as a check request followed by an insert or delete request.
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
import android.view.ViewGroup.LayoutParams;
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

/**
 * onCreate reads the filters from the Intent. init must run before loadData because the query
 * reads the search box. The handler must be assigned before any query thread starts, because each
 * thread keeps the handler reference it is given.
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class ProfessionalBookActivity extends BaseActivity {

	private ExpandableListView expandableLi_railway_professional_books;
	private EditText editText_professional_book_name;
	private ImageButton ib_seachspe_bookname;
	BaseExpandableListAdapter baseadapter;
	// Books in server order. Index i here matches index i of childArray, so every append to one
	// list must be paired with an append to the other, or getChildrenCount would read the wrong
	// list.
	private List<Book> groupArray;
	private List<List<String>> childArray;

	Context context;
	// Filters taken from the launching Intent and sent unchanged with every query, searches
	// included.
	String bigTypeCode = "";
	String bookTypes = "";
	String title = "";
	// type goes to the video player as its "type" extra. typeId holds the file name of the last
	// tapped row and is passed to every viewer.
	public String type;
	public String typeId;
	// fileName and url describe the last tapped row. The click handler sets them, and
	// startReadyDownload reads them later when the ping reply arrives, so a second tap before that
	// reply replaces the download target.
	private String fileName;
	private String urlString;
	private String url;
	// 文件夹
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "InformationSystem/download");
	// Static, so every instance of this activity shares one list of running downloads. Tapping a
	// file already in it shows that download's progress again instead of starting another, and
	// leaving the screen stops and empties them all.
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	public static GetFileFromServerThread downloadThread;
	public static GetFileFromServerThread completeThread;
	Handler handler;
	private TextView tvFavorate;
	private TextView tvCancel;
	private PopupWindow popupWindow;
	// Group of the long-pressed row, kept so the collection handlers can read the book id when
	// their asynchronous replies arrive.
	private int groupPostionSelect;// 选中行
	// When 0, the PDF and PPT viewers also get readType "study".
	private int indexPro;
	/**
	 * ping服务器后来的不处理
	 */
	private boolean isDispose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professional_books);
		context = this;
		// A missing extra is passed on as null to the query thread; indexPro defaults to 0 when
		// absent.
		bigTypeCode = getIntent().getStringExtra("bigTypeCode");
		bookTypes = getIntent().getStringExtra("bookTypes");
		title = getIntent().getStringExtra("title");
		indexPro = getIntent().getIntExtra("indexPro", 0);
		type = "视频学习";
		initTitle();
		// init creates the lists and the adapter and finds the search box that loadData reads, so
		// it has to come first.
		init();
		// Main-thread handler for both the book query and the file downloads. 2 adds results; 5, 6
		// and 7 report a finished PDF, PPT or other file; -1 and -2 carry a message to show. Every
		// message first dismisses the progress dialog.
		handler = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == 2) {
					JSONArray bookJsonArray = (JSONArray) msg.obj;
					// Each array element becomes one group. Results are appended, which is why the
					// search button clears both lists before querying again.
					for (int i = 0; i < bookJsonArray.length(); i++) {
						try {
							Book book = new Gson().fromJson(
									bookJsonArray.get(i).toString(), Book.class);
							groupArray.add(book);
							// A book with no fileType still gets an empty child list, keeping the
							// two lists the same length.
							if (book.getFileType() != null) {
								List<String> tempList = new ArrayList<String>();
								// Children are collected in a fixed order, urlPart1 through
								// urlPart5 and then url, skipping null or empty ones. For example,
								// urlPart1 "a/x.pdf" and urlPart3 "b/y.mp4" with nothing else
								// gives ["a/x.pdf", "b/y.mp4"].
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
								childArray.add(tempList);
							} else {
								childArray.add(new ArrayList<String>());
							}

						} catch (JSONException e) {
							// An element that cannot be read adds neither a group nor a child
							// list, so the two lists stay aligned.
							e.printStackTrace();
						}
					}
					baseadapter.notifyDataSetChanged();
					topTitle.cancel();
				} else if (msg.what == 5) {
					// The downloaded path arrives in msg.obj. The list is invalidated so rows
					// redraw in the downloaded colour, and the PDF viewer opens only if the file
					// is really on disk.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					baseadapter.notifyDataSetInvalidated();
					if (new File(fileString).exists()) {
						Uri uri = Uri.parse(fileString);

						Intent intent = new Intent(context,
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", typeId);
						if (indexPro == 0) {
							intent.putExtra("readType", "study");
						}
						intent.setData(uri);
						startActivity(intent);
					}

				} else if (msg.what == 6) {
					// Same steps as the PDF case, but the file opens in the presentation viewer.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					baseadapter.notifyDataSetInvalidated();
					if (new File(fileString).exists()) {
						Uri uri = Uri.parse(fileString);
						Intent intent = new Intent(context, com.obrotia.poiandroid.MainActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.putExtra("typeId", typeId);
						if (indexPro == 0) {
							intent.putExtra("readType", "study");
						}
						intent.setData(uri);
						startActivity(intent);
					}

				} else if (msg.what == 7) {
					// Other file types are not opened; only the message text is shown.
					DownloadFileList.remove(completeThread);
					String fileString = (String) msg.obj;
					baseadapter.notifyDataSetInvalidated();
					Toast.makeText(context, fileString, Toast.LENGTH_SHORT).show();

				} else if (msg.what == -1) {
					// -1 comes from a failed query and -2 from an empty one, both sent by
					// QueryProfessionalBooksThread.
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();
					topTitle.cancel();
				} else if (msg.what == -2) {
					String notifyString = (String) msg.obj;
					Toast.makeText(context, notifyString, Toast.LENGTH_SHORT).show();
					topTitle.cancel();
				}
			}
		};
		// Runs only after handler is set, since the thread keeps the handler it receives.
		loadData();
		// Tells the user that long-pressing a child row adds that courseware to, or removes it
		// from, their collection.
		showNoticeDialog("长按子列表某行可收藏或取消收藏相应课件");
	}

	// Starts the first query with the current search text, normally empty at this point, and shows
	// the progress dialog that the handler dismisses on the reply.
	private void loadData() {
		QueryProfessionalBooksThread professionalBooksThread = new QueryProfessionalBooksThread(
				context, bigTypeCode, bookTypes, editText_professional_book_name.getText().toString(),
				handler);
		professionalBooksThread.start();
		startProgressDialog();
	}

	// Shows a titled dialog whose single button only closes it.
	protected void showNoticeDialog(String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void init() {
		groupArray = new ArrayList<Book>();
		childArray = new ArrayList<List<String>>();
		expandableLi_railway_professional_books = (ExpandableListView) findViewById(R.id.expandableLi_railway_professional_books);
		initbaseadapter();
		expandableLi_railway_professional_books.setAdapter(baseadapter);
		editText_professional_book_name = (EditText) findViewById(R.id.editText_professional_book_name);
		ib_seachspe_bookname = (ImageButton) findViewById(R.id.ib_seachspe_bookname);
		ib_seachspe_bookname = (ImageButton) findViewById(R.id.ib_seachspe_bookname);
		ib_seachspe_bookname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A search discards the current results before querying again with the typed text.
				// Unlike loadData, it shows no progress dialog.
				groupArray.clear();
				childArray.clear();
				QueryProfessionalBooksThread professionalBooksThread = new QueryProfessionalBooksThread(
						context, bigTypeCode, bookTypes, editText_professional_book_name.getText().toString(),
						handler);
				professionalBooksThread.start();
			}
		});

	}

	@SuppressLint({ "InflateParams", "DefaultLocale", "SdCardPath" })
	private void initbaseadapter() {

		// The adapter reads groupArray and childArray directly, so those lists should change only
		// on the main thread and be followed by a notify call.
		baseadapter = new BaseExpandableListAdapter() {

			@Override
			public int getGroupCount() {

				return groupArray.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// Relies on childArray having an entry for every group.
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

			@Override
			public long getGroupId(int groupPosition) {
				// Ids are plain positions, which is why hasStableIds returns false.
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
			public View getGroupView(final int groupPosition,
					boolean isExpanded, View convertView, ViewGroup parent) {

				final Book book = groupArray.get(groupPosition);
				TextView tv_professional;
				// The row's TextView is cached in the view tag, so recycled rows skip
				// findViewById.
				if (convertView == null) {
					convertView = LayoutInflater.from(
							ProfessionalBookActivity.this).inflate(
							R.layout.xlistview_railway_pro, null);
					tv_professional = (TextView) convertView
							.findViewById(R.id.tv_professional);
					convertView.setTag(tv_professional);
				} else {
					tv_professional = (TextView) convertView.getTag();
				}
				tv_professional.setText(book.getTitle());
				tv_professional.setTextSize(16);
				tv_professional.setTextColor(getResources().getColor(
						R.color.blueMain));
				tv_professional.setPadding(40, 10, 0, 10);
				return convertView;
			}

			@Override
			public View getChildView(final int groupPosition,
					final int childPosition, boolean isLastChild,
					View convertView, ViewGroup parent) {
				// The child row's views are cached in a Holder in the tag, the same way.
				Holder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(
							ProfessionalBookActivity.this).inflate(
							R.layout.xlistview_railway_pro_books, null);
					holder = new Holder();
					holder.tv_professional_books_image = (ImageView) convertView
							.findViewById(R.id.tv_professional_books_image);
					holder.tv_professional_books = (TextView) convertView
							.findViewById(R.id.tv_professional_books);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}

				final String urlStringText = childArray.get(groupPosition).get(
						childPosition);
				// The display name is the last path segment; for example, "files/ch1/intro.pdf"
				// gives "intro.pdf". String.split drops trailing empty pieces, so "a/b/" gives
				// "b".
				String name[] = urlStringText.toString().split("/");
				String rowFileName = name[name.length - 1].replace("/", "");
				// The shared fields are set only by the click handler below, for the row actually
				// tapped.
				holder.tv_professional_books.setText(rowFileName);

				holder.tv_professional_books.setTextColor(getResources()
						.getColor(R.color.blacktext));
				// A readable file of that name in the download folder counts as downloaded and
				// turns the text blue.
				File file = new File(directory, rowFileName);
				if (file.exists() && file.canRead()) {
					holder.tv_professional_books.setTextColor(getResources()
							.getColor(R.color.blue));
				}
				// Icons are chosen by the upper-cased name's ending, so "notes.pdf" and
				// "NOTES.PDF" both get the book icon; every other name is treated as a video.
				if (rowFileName.toUpperCase().endsWith("PDF")) {
					holder.tv_professional_books_image
							.setImageResource(R.drawable.book);
				} else if (rowFileName.toUpperCase().endsWith("PPT")) {
					holder.tv_professional_books_image
							.setImageResource(R.drawable.book);
				} else {
					holder.tv_professional_books_image
							.setImageResource(R.drawable.video_image);
					if (file.exists() && file.canRead()) {
						String fileNamePre = file.getName();
						// The thumbnail shares the video's base name, e.g. "lesson.mp4" gives
						// "lesson.jpg"; a name without a dot keeps its whole name as the base.
						int dotIndex = fileNamePre.lastIndexOf(".");
						String bitName = (dotIndex >= 0 ? fileNamePre.substring(0,
								dotIndex) : fileNamePre)
								+ ".jpg";
						File fileBitName = new File(directory, bitName);
						// A saved thumbnail is loaded; if reading it fails, the default video icon
						// stays.
						if (fileBitName.exists() && fileBitName.canRead()) {
							// 缩略图已存在
							Bitmap bitmap;
							try {
								bitmap = ImageUtil.readBitMap(fileBitName
										.getAbsolutePath());
								if (bitmap != null) {
									holder.tv_professional_books_image
											.setImageBitmap(bitmap);
								}
							} catch (Exception e) {
							}
						} else {
							// 截图
							MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							// Takes a frame from the local video, shows it, and saves it as the
							// thumbnail so later redraws read the saved JPEG instead of decoding
							// the video again. The retriever is released on every path through the
							// finally block.
							try {
								retriever.setDataSource(file.getAbsolutePath());
								Bitmap bitmap = retriever.getFrameAtTime();
								holder.tv_professional_books_image
										.setImageBitmap(bitmap);
								saveMyBitmap(bitName, bitmap);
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

				// Records this row's file as the current target in the shared fields. It then
				// either shows an active download's progress again, opens the local copy, or pings
				// the server to start a download.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						url = null;
						try {
							// The URL is percent-encoded because it is sent as a query value to
							// the proxy. Letters and dots survive encoding, so the extension
							// checks below still see an ending such as "INTRO.PDF".
							url = URLEncoder.encode(urlStringText, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						String name[] = urlStringText.toString().split("/");
						fileName = name[name.length - 1].replace("/", "");
						// The file name doubles as the id passed to every viewer.
						typeId = fileName;

						// pdf打开文件
						if (url.toUpperCase().endsWith("PDF")) {
							File file = new File(directory, fileName);
							// A running download for the same file only has its progress shown
							// again, so one file is never downloaded twice at once.
							for (int indexP = 0; indexP < DownloadFileList
									.size(); indexP++) {
								if (DownloadFileList.get(indexP).getFile()
										.equals(file)) {
									DownloadFileList.get(indexP)
											.startProgress();
									return;
								}
							}
							// Clearing isDispose lets the next ping reply start the download; the
							// reply, not this tap, calls startReadyDownload.
							if (!file.exists()) {
								isDispose = false;
								PingServerTask ping = new PingServerTask(
										pingHandler);
								ping.pingServer();
							} else {
								Uri uri = Uri.parse(file.getPath());
								// 打开pdf
								Intent intent = new Intent(context,
										MuPDFActivity.class);
								intent.putExtra("typeId", typeId);
								if (indexPro == 0) {
									intent.putExtra("readType", "study");
								}
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(uri);
								startActivity(intent);
							}

						} else if (url.toUpperCase().endsWith("PPT")) {
							// ppt打开文件
							File file = new File(directory, fileName);
							for (int indexP = 0; indexP < DownloadFileList
									.size(); indexP++) {
								if (DownloadFileList.get(indexP).getFile()
										.equals(file)) {
									DownloadFileList.get(indexP)
											.startProgress();
									return;
								}
							}
							if (!file.exists()) {
								isDispose = false;
								PingServerTask ping = new PingServerTask(
										pingHandler);
								ping.pingServer();
							} else {
								// 打开ppt
								Uri uri = Uri.parse(file.getPath());

								Intent intent = new Intent(context,
										com.obrotia.poiandroid.MainActivity.class);
								intent.setAction(Intent.ACTION_VIEW);
								intent.putExtra("typeId", typeId);
								if (indexPro == 0) {
									intent.putExtra("readType", "study");
								}
								intent.setData(uri);
								startActivity(intent);
							}

						} else if (url.toUpperCase().endsWith("FLV")
								|| url.toUpperCase().endsWith("MP4")
								|| url.toUpperCase().endsWith("3GP")
								|| url.toUpperCase().endsWith("AVI")
								|| url.toUpperCase().endsWith("RM")
								|| url.toUpperCase().endsWith("WMV")
								|| url.toUpperCase().endsWith("MKV")
								|| url.toUpperCase().endsWith("RMVB")
								|| url.toUpperCase().endsWith("MPEG")) {
							// These video endings match the list in startReadyDownload; a name
							// with none of them falls through to the last branch.
							File file = new File(directory, fileName);
							for (int indexP = 0; indexP < DownloadFileList
									.size(); indexP++) {
								if (DownloadFileList.get(indexP).getFile()
										.equals(file)) {
									DownloadFileList.get(indexP)
											.startProgress();
									return;
								}
							}
							if (!file.exists()) {
								isDispose = false;
								PingServerTask ping = new PingServerTask(
										pingHandler);
								ping.pingServer();
							} else {
								// 播放本地视频
								String filePath = "file:///sdcard/InformationSystem/download/"
										+ fileName;
								// A local video is played from its file URI under the download
								// folder rather than through the proxy.
								Intent intent = new Intent();
								intent.setClass(
										ProfessionalBookActivity.this,
										VideoViewDemo.class);
								intent.putExtra("type", type);
								intent.putExtra("typeId", typeId);
								intent.putExtra("path", filePath);
								startActivity(intent);
							}

						} else {
							// Any other type is only downloaded; once it exists locally, a tap
							// just shows where it is saved.
							File file = new File(directory, fileName);
							for (int indexP = 0; indexP < DownloadFileList
									.size(); indexP++) {
								if (DownloadFileList.get(indexP).getFile()
										.equals(file)) {
									DownloadFileList.get(indexP)
											.startProgress();
									return;
								}
							}
							if (!file.exists()) {
								isDispose = false;
								PingServerTask ping = new PingServerTask(
										pingHandler);
								ping.pingServer();
							} else {
								Toast.makeText(context,
										"文件保存于" + file.getAbsolutePath(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});

				// Shows a popup offering to add or remove the row's book. Returning true consumes
				// the press, so it does not also count as a click.
				convertView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						View popView = getLayoutInflater().inflate(
								R.layout.layout_long_click_dialog, null);
						tvFavorate = (TextView) popView
								.findViewById(R.id.tv_favorate);
						tvFavorate
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The popup is dismissed and dropped first. groupPosition
										// is saved so the reply handler can read the same book's
										// id later.
										popupWindow.dismiss();
										popupWindow = null;
										groupPostionSelect = groupPosition;
										List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
										// The user is identified by EM_IDCARD, or by personCard
										// when EM_IDCARD is null.
										nameValuePairList
												.add(new BasicNameValuePair(
														"idCard",
														SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
																: SystemConstant.person.EM_IDCARD));
										nameValuePairList
												.add(new BasicNameValuePair(
														"bookId",
														groupArray
																.get(groupPostionSelect)
																.getId() + ""));
										// Both choices first ask whether the book is already
										// collected; the handler passed in decides afterwards
										// whether to insert or delete.
										SystemConstant.IsHaveBookCollection = SystemConstant.serverPath
												+ "/mobile/isHaveBookCollection.do";
										initDownload(hasInserHandler,
												nameValuePairList,
												SystemConstant.IsHaveBookCollection);
									}
								});
						tvCancel = (TextView) popView
								.findViewById(R.id.tv_cancel);
						tvCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
								popupWindow = null;
								groupPostionSelect = groupPosition;
								List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
								nameValuePairList
										.add(new BasicNameValuePair(
												"idCard",
												SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
														: SystemConstant.person.EM_IDCARD));
								nameValuePairList
										.add(new BasicNameValuePair(
												"bookId",
												groupArray
														.get(groupPostionSelect)
														.getId() + ""));
								SystemConstant.IsHaveBookCollection = SystemConstant.serverPath
										+ "/mobile/isHaveBookCollection.do";
								initDownload(hasDeleteHandler,
										nameValuePairList,
										SystemConstant.IsHaveBookCollection);
							}
						});
						// Sizes the popup to the inflated layout's own content.
						popupWindow = new PopupWindow(popView,
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						popupWindow.setAnimationStyle(R.style.PopAnimStyle);
						popupWindow.setOutsideTouchable(true);
						// A background drawable is set so that, together with setOutsideTouchable,
						// a touch outside the popup closes it.
						popupWindow
								.setBackgroundDrawable(new BitmapDrawable());
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						// Places the popup one row height above the pressed row: a row whose top
						// is at 600 px with a height of 80 px gives y = 520.
						popupWindow.showAtLocation(v, Gravity.TOP, 0,
								location[1] - v.getHeight());
						return true;
					}
				});
				return convertView;
			}

			@Override
			public boolean isChildSelectable(int groupPosition,
					int childPosition) {
				return true;
			}

		};
	}

	// Builds the top bar from the Intent's title, with a back control that finishes the activity.
	private void initTitle() {
		TopTitle titleView = new TopTitle(this);
		titleView.setMiddleTitleText(title)
				.setMiddleTitleBgRes(R.color.blueMain)
				.setLeftImageRes(R.drawable.back)
				.setLeftText(getResources().getString(R.string.back))
				.setLeftTextOrImageListener(backOnClickListener);
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 开始下载文档或其他
	 */
	public void startReadyDownload() {
		// Called from pingHandler after agencyServerPath has been set from the ping reply. The
		// download URL is that base plus "/file/proxy.do?url=" followed by the encoded row URL.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath
				+ "/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile + url;
		// The thread gets the main handler, which later receives 5, 6 or 7, and the shared list,
		// to which it is added right after starting.
		downloadThread = new GetFileFromServerThread(context, urlString,
				fileName, url, handler, completeThread, DownloadFileList);
		downloadThread.start();
		DownloadFileList.add(downloadThread);
		// Videos are streamed from the proxy URL at once while the download runs alongside.
		if (url.toUpperCase().endsWith("FLV")
				|| url.toUpperCase().endsWith("MP4")
				|| url.toUpperCase().endsWith("3GP")
				|| url.toUpperCase().endsWith("AVI")
				|| url.toUpperCase().endsWith("RM")
				|| url.toUpperCase().endsWith("WMV")
				|| url.toUpperCase().endsWith("MKV")
				|| url.toUpperCase().endsWith("RMVB")
				|| url.toUpperCase().endsWith("MPEG")) {
			Intent intent = new Intent();
			intent.setClass(ProfessionalBookActivity.this, VideoViewDemo.class);
			intent.putExtra("type", type);
			intent.putExtra("typeId", typeId);
			intent.putExtra("path", urlString);
			startActivity(intent);
		}
	}

	// Writes the bitmap as a JPEG at quality 30 into the download folder under bitName, replacing
	// any file of that name. Flush and close failures are only logged.
	public void saveMyBitmap(String bitName, Bitmap mBitmap) {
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
		// 在 编 程 中 使 用 Bitmap 的 compress 方 法 将 bitmap 的 数 据 输 出 到 文 件 中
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

	/** 服务器与本地的文件长度对比 */
	public boolean compareLength(File file, String urlString) {
		// Returns true only when the local length equals the server's Content-Length. Asking for
		// identity encoding keeps that header equal to the raw byte count. A connection error, or
		// a missing length reported as -1, gives false.
		boolean result = false;
		try {
			URL url = new URL(urlString);
			URLConnection con = url.openConnection();
			con.setRequestProperty("Accept-Encoding", "identity");
			con.connect();
			int contentLength = con.getContentLength();
			if (file.length() == contentLength) {
				result = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops every tracked download, deletes its partial file, empties the shared list and
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回按钮
			for (int index = 0; index < DownloadFileList.size(); index++) {
				DownloadFileList.get(index).setStop(true);
				try {
					if (DownloadFileList.get(index).getFile().exists()) {
						DownloadFileList.get(index).getFile().delete();
					}
				} catch (Exception e) {
				}
			}
			DownloadFileList.clear();
			finish();
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// 退出时关闭线程和删除不完整文件
		for (int index = 0; index < DownloadFileList.size(); index++) {
			// Same cleanup as the back key, for exits that bypass it. Because the list is static,
			// this also stops downloads started by any other instance.
			DownloadFileList.get(index).setStop(true);
			try {
				if (DownloadFileList.get(index).getFile().exists()) {
					DownloadFileList.get(index).getFile().delete();
				}
			} catch (Exception e) {
			}
		}
		DownloadFileList.clear();
		super.onDestroy();
	}

	class Holder {
		TextView tv_professional_books;
		ImageView tv_professional_books_image;
	}

	// Created on demand and set back to null when dismissed, so each start builds a fresh dialog.
	private CustomProgressDialog progressDialog = null;

	/**
	 * 根据条件查询书
	 */
	class QueryProfessionalBooksThread extends Thread {

		public Context ctxContext;
		public Handler uiHandler;
		public String bigTypeCode;
		public String bookTypes;
		/**
		 * title here holds the search box text, not the screen title.
		 */
		public String title;

		public QueryProfessionalBooksThread(Context content,
				String bigTypeCode, String bookTypes,String title, Handler handler) {
			ctxContext = content;
			this.bigTypeCode = bigTypeCode;
			this.bookTypes = bookTypes;
			this.title = title;
			uiHandler = handler;

		}

		/**
		 * Runs off the main thread and reports only through uiHandler: 2 with the JSON array, -2
		 * when the array is null or empty, and -1 on any exception.
		 */
		public void run() {
			try {
				NetConnectService service = new NetConnectService();
				// The endpoint is rebuilt from serverPath on every run and stored in the shared
				// constant.
				SystemConstant.QueryBookOnCondition = SystemConstant.serverPath
						+ "/mobile/queryBookWhere.do";
				String queryURLString = SystemConstant.QueryBookOnCondition;
				// The title filter is sent only when the search box has text; an empty search
				// sends just the two category filters.
				if (title != null && title.length() > 0) {
					service.setEntityParams("title", title);
				}
				service.setEntityParams("bigTypeCode", bigTypeCode);
				service.setEntityParams("bookTypes", bookTypes);
				service.connect(queryURLString);
				service.parse();
				JSONArray jsonArray = service.getJSONArray();
				if (jsonArray != null && jsonArray.length() > 0) {
					Message sendmsg = Message.obtain();
					sendmsg.what = 2;
					sendmsg.obj = jsonArray;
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

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();

	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/***************************************************收藏相关**********************************************************************/
	private Handler hasInserHandler;
	private Handler hasDeleteHandler;
	private Handler insertOrDelateHandler;

	/**
	 * 新建一个线程完成对象上传并下载
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		// Posts the name-value pairs to urlString on a new DownloadThread. The thread and its
		// network observer both report to the given handler, so the caller picks how the reply is
		// handled by choosing which handler to pass.
		DownloadThread downloadThread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, new DownloadTaskNetObserve(
						downloadhandler));
		downloadThread.start();
	}

	{
		// Instance initializer, run during construction, so all three collection handlers exist
		// before any long-press uses them. hasInserHandler handles the check before adding: on
		// reply 19, a state of "-1" shows the server's message, and any other state goes on to the
		// insert request.
		hasInserHandler = new Handler() {

			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					// 19 carries the JSON reply text. Null or empty replies are ignored, and parse
					// failures are swallowed.
					Object obj = msg.obj;
					if (obj != null && !"".equals(obj.toString())) {
						try {
							MessageObject messageObjectReturn = new Gson()
									.fromJson(obj.toString(),
											MessageObject.class);
							if (messageObjectReturn != null
									&& messageObjectReturn.getMessage() != null) {
								if (messageObjectReturn.getState().equals("-1")) {
									Toast.makeText(context,
											messageObjectReturn.getMessage(), Toast.LENGTH_SHORT)
											.show();
								}else{
									List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
									nameValuePairList
											.add(new BasicNameValuePair(
													"idCard",
													SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
															: SystemConstant.person.EM_IDCARD));
									// The book id is read again through groupPostionSelect, so a
									// long-press on another group before this reply arrives
									// changes which book is inserted.
									nameValuePairList.add(new BasicNameValuePair(
											"bookId", groupArray
													.get(groupPostionSelect).getId() + ""));
									// 服务器访问路径与服务器请求功能
									SystemConstant.InsertBookCollection = SystemConstant.serverPath
											+ "/mobile/insertBookCollection.do";
									initDownload(insertOrDelateHandler,
											nameValuePairList,
											SystemConstant.InsertBookCollection);
								}
							}
						} catch (Exception e) {

						}
					}

				}
			}
		};
		
		// Counterpart of the add check for removal: here a state of "-1" goes on to the delete
		// request, and any other state just shows the server's message.
		hasDeleteHandler = new Handler() {

			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object obj = msg.obj;
					if (obj != null && !"".equals(obj.toString())) {
						try {
							MessageObject messageObjectReturn = new Gson()
									.fromJson(obj.toString(),
											MessageObject.class);
							if (messageObjectReturn.getState().equals("-1")) {
								List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
								nameValuePairList.add(new BasicNameValuePair(
										"idCard",
										SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard
												: SystemConstant.person.EM_IDCARD));
								nameValuePairList.add(new BasicNameValuePair(
										"bookId", groupArray
												.get(groupPostionSelect).getId() + ""));
								// 服务器访问路径与服务器请求功能
								SystemConstant.DeleteBookCollention = SystemConstant.serverPath
										+ "/mobile/deleteBookCollection.do";
								initDownload(insertOrDelateHandler,
										nameValuePairList,
										SystemConstant.DeleteBookCollention);
							} else {
								Toast.makeText(context,
										messageObjectReturn.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}

						} catch (Exception e) {

						}
					}

				}
			}
		};
		
		// Handles the reply to the insert or delete request itself, showing the server's message
		// when there is one.
		insertOrDelateHandler = new Handler() {

			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				if (msg.what == -1 || msg.what == -2 || msg.what == -3
						|| msg.what == -4) {
					String messageString = (String) msg.obj;
					Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();

				} else if (msg.what == 1) {
					Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 19) {
					Object obj = msg.obj;
					if (obj != null && !"".equals(obj.toString())) {
						try {
							MessageObject messageObjectReturn = new Gson()
									.fromJson(obj.toString(),
											MessageObject.class);
							if (messageObjectReturn != null
									&& messageObjectReturn.getMessage() != null) {
									Toast.makeText(context,
											messageObjectReturn.getMessage(), Toast.LENGTH_SHORT)
											.show();
								}
						} catch (Exception e) {

						}
					}

				}
				
			}
		};
	}
	/**
	 * ping服务器
	 */
	Handler pingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only the first reply after a tap starts a download; isDispose is set at once so
			// later replies are ignored. The reply's obj becomes the proxy base that
			// startReadyDownload uses.
			if (!isDispose) {
				isDispose = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload();
			}
		}
	};
}
