/*
 * Shows a four-tile grid of policy topics and, when a tile is tapped, asks the server for that
 * topic's documents, then opens a PDF attachment in MuPDFActivity or falls back to the
 * question-submit screen. Each tile passes its own Handler to a DownloadThread and shows a
 * progress dialog; that handler dismisses the dialog and dispatches on msg.what. For a document
 * list (what 19) the handler builds a local file under directory from each entry's FJ path. It
 * then resumes a matching thread in the static DownloadFileList, opens the file if it is already
 * on disk, or pings for a server path and starts a GetFileFromServerThread through
 * startReadyDownload. The fields url, fileName and typeId are shared by all handlers, so
 * startReadyDownload reads whichever values were written last.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;
import AsyncTask.GetFileFromServerThread;
import AsyncTask.PingServerTask;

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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields hold the context, the dialog and the most recent download target; the static
 * fields are shared by every adapter instance in the process.
 */
public class MyGridEmployeeSalaryAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Threads started by startReadyDownload are added here. The what-19 branches search it by
	 * target File to reuse a running download, and the what-5 branches remove completeThread from
	 * it.
	 */
	public static ArrayList<GetFileFromServerThread> DownloadFileList = new ArrayList<GetFileFromServerThread>();
	/**
	 * downloadThread is replaced on each startReadyDownload call. completeThread is handed to
	 * every new thread and is the entry the what-5 branches remove from DownloadFileList.
	 */
	public static GetFileFromServerThread downloadThread, completeThread;
	/**
	 * url holds the FJ path after URL encoding, so it can be appended as the proxy's query value;
	 * urlString is the full proxy address built from it.
	 */
	private String urlString, url;
	/**
	 * Last path segment of the attachment; together with directory it names the local file, and it
	 * is passed to the download thread.
	 */
	private String fileName;
	/**
	 * Copied from the ID of each attachment entry processed, so it holds the last one read; an
	 * entry without ID leaves the previous value. It is sent to MuPDFActivity as the typeId extra.
	 */
	public String typeId;

	/**
	 * 显示的文字标题
	 */
	public String[] img_text = { "工资咨询", "奖金咨询", "休假咨询",
			"高职生招录政策" };

	/**
	 * img_text, img_sub_text and imgs are parallel arrays indexed by grid position. getCount takes
	 * its size from img_text, so the other two must be at least as long; all three hold four
	 * entries.
	 */
	public String[] img_sub_text = { "工资政策咨询", "奖金政策咨询", "休假政策咨询",
			"高职生招录政策咨询" };

	/**
	 * 内部图片资源
	 */
	public int[] imgs = { R.drawable.salary_pol, R.drawable.safety_goal, R.drawable.liter_acti,
			R.drawable.person_infor,  };

	/**
	 * Local folder for downloaded files, InformationSystem/download under external storage. A file
	 * here is identified by directory plus fileName, and running downloads are matched against
	 * that File.
	 */
	File directory = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/" + "InformationSystem/download");

	public MyGridEmployeeSalaryAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Builds the proxy address from agencyServerPath and the current url field, then starts a
	 * GetFileFromServerThread for fileName that is given handler. Callers must set url, fileName
	 * and agencyServerPath first.
	 */
	public void startReadyDownload(Handler handler) {
		// Rebuilt on every call because a ping reply may have just replaced agencyServerPath.
		// Example: server path P and url upload%2Fa.pdf give P/file/proxy.do?url=upload%2Fa.pdf.
		SystemConstant.DownloadFile = SystemConstant.agencyServerPath+"/file/proxy.do?url=";
		urlString = SystemConstant.DownloadFile + url;
		downloadThread = new GetFileFromServerThread(mContext, urlString,
				fileName, url, handler, completeThread, DownloadFileList);
		downloadThread.start();
		// Registered after start, so the what-19 branches can find this file's thread and call
		// startProgress on it instead of starting a second download.
		DownloadFileList.add(downloadThread);
	}

	/**
	 * Pings the server with a handler of its own, so each pending file keeps its address and name
	 * until the reply arrives.
	 */
	@SuppressLint("HandlerLeak")
	private void pingAndDownload(final String fileUrl, final String file,
			final Handler handler) throws Exception {
		// The Handler is created per call, so its guard and the captured fileUrl and file belong
		// to this request only. It binds to the calling thread's Looper, which here is the one
		// running the tile handlers.
		new PingServerTask(new Handler() {
			private boolean isDispose = false;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only the first reply is used; later replies for the same ping are ignored.
				if (!isDispose) {
					isDispose = true;
					// The reply's obj becomes the shared server path before startReadyDownload
					// reads it. url and fileName are rewritten from the captured values because
					// other entries may have changed these fields since the ping was sent.
					SystemConstant.agencyServerPath = (String) msg.obj;
					url = fileUrl;
					fileName = file;
					startReadyDownload(handler);
				}
			}
		}).pingServer();
	}

	/**
	 * Starts a DownloadThread with the handler, parameters and address, then shows the progress
	 * dialog; each tile handler dismisses the dialog at the start of handleMessage.
	 */
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		DownloadThread privateLetterThread = new DownloadThread(downloadhandler,
				nameValuePairList, urlString, new DownloadTaskNetObserve(
						downloadhandler));
		privateLetterThread.start();
		this.startProgressDialog();
	}

	@Override
	public int getCount() {
		// Four tiles, the length of img_text.
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer; there is no separate data object per
		// tile.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is; only a missing one is inflated, without attaching it to
		// parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		}

		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// position indexes all three parallel arrays, so it must stay below getCount.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// Each of positions 0 to 3 installs its own listener, so a recycled view never keeps the
		// listener of the tile it showed before.
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new parameter list is built per click. Positions 0 to 2 send the same
					// infoType value and differ only in the handler that receives the result;
					// position 3 sends its own value.
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType",
							"劳资政策咨询"));
					// The query address is rebuilt from serverPath on each click and stored in a
					// shared SystemConstant field before being passed on.
					SystemConstant.DownloadModuleDynamicXXZCInfor = 
							SystemConstant.serverPath
							+ "/mobile/queryPublicInfoXXZC.do";
					// salaryHandler answers for the first tile and labels the fallback screen with
					// that tile's topic.
					initDownload(salaryHandler, nameValuePairList,
							SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		}

		else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					nameValuePairList.add(new BasicNameValuePair("infoType",
							"劳资政策咨询"));
					SystemConstant.DownloadModuleDynamicXXZCInfor = 
							SystemConstant.serverPath
							+ "/mobile/queryPublicInfoXXZC.do";
					// Same request as the first tile; only bonusHandler differs.
					initDownload(bonusHandler, nameValuePairList,
							SystemConstant.DownloadModuleDynamicXXZCInfor);
				}
			});
		}

		else if (position == 2) {
				convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
							nameValuePairList.add(new BasicNameValuePair(
									"infoType", "劳资政策咨询"));
							SystemConstant.DownloadModuleDynamicXXZCInfor = 
									SystemConstant.serverPath
									+ "/mobile/queryPublicInfoXXZC.do";
							// Same request again, answered by holidayHandler.
							initDownload(holidayHandler, nameValuePairList,
									SystemConstant.DownloadModuleDynamicXXZCInfor);
						}
					});
		}

		else if (position == 3) {
				convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
							// The only tile whose infoType differs from the others.
							nameValuePairList.add(new BasicNameValuePair(
									"infoType", "高职生招录政策"));
							SystemConstant.DownloadModuleDynamicXXZCInfor = 
									SystemConstant.serverPath
									+ "/mobile/queryPublicInfoXXZC.do";
							// employeeHandler answers for this tile.
							initDownload(employeeHandler, nameValuePairList,
									SystemConstant.DownloadModuleDynamicXXZCInfor);
						}
					});
		}
		return convertView;
	}
	
	/**
	 * Handles every message for the first tile after dismissing the dialog. Codes -1 to -4 show
	 * msg.obj as a toast and open the question-submit screen with four category extras; 1 shows a
	 * toast; 5 opens a finished download; 19 parses the document list. Other codes only dismiss
	 * the dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler salaryHandler = new Handler() {
		@SuppressLint("DefaultLocale") @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//加载动画
			MyGridEmployeeSalaryAdapter.this.stopProgressDialog();
			// msg.obj must be a String here. The handler itself sends -1 with a not-found text, so
			// every failure path of the what-19 branch ends in this branch.
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) {
				String messageString = (String) msg.obj;
				Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(mContext,
						MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "劳资政策咨询");
				intent.putExtra("qqlx4", "工资咨询");
				mContext.startActivity(intent);
			} else if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

			} else if (msg.what == 5) {
				// A finished download: its path arrives as a String in msg.obj and is opened only
				// if the file exists; otherwise nothing more happens.
				MyGridEmployeeSalaryAdapter.DownloadFileList.remove(completeThread);
				String fileString = (String) msg.obj;
				File file = new File(fileString);
				if (file.exists()) {
					// The plain file path is parsed into a Uri without a scheme and passed as the
					// intent data.
					Uri path = Uri.parse(fileString);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(path);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "劳资政策咨询");
					intent.putExtra("qqlx4", "工资咨询");
					intent.putExtra("typeId",typeId);
					mContext.startActivity(intent);

				}

			} else if (msg.what == 19) {
				// msg.obj is expected to be the text of a JSON array whose entries carry FJ and
				// ID. A null or empty obj, text that is not a JSON array, or an empty array each
				// post a single -1 message back to this handler.
				Object result = msg.obj;
				if (result != null && !"".equals(result.toString())) {
					try {
						JSONArray array = new JSONArray(result.toString());
						if (array != null && array.length() > 0) {
							// Set when an entry yields a PDF or fails. Entries with non-PDF
							// attachments leave it unchanged, so a list of only such entries ends
							// in one not-found message.
							boolean found = false;
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								try {

									// getString throws JSONException when FJ is missing, which the
									// catch below turns into a not-found message for this entry.
									if (object.getString("FJ") != null) {

										try {
											// A missing ID is ignored and typeId keeps its earlier
											// value.
											typeId=object.getString("ID");
										} catch (Exception e) {
										}

										String result1 = object
												.getString("FJ");
										url = null;
										try {

											// Encoding turns the path into one query value.
											// Example: FJ upload/docs/rule.pdf becomes
											// upload%2Fdocs%2Frule.pdf; letters are unchanged, so
											// the upper-cased suffix test below still sees PDF.
											url = java.net.URLEncoder.encode(
													result1, "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										// Only names ending in PDF in any letter case are handled.
										// Any other attachment is skipped.
										if (url
												.toUpperCase()
												.endsWith(
														"PDF".toUpperCase())) {
											found = true;
											String[] b = result1.toString()
													.split("/");
											// The local name is the last segment of the raw path:
											// upload/docs/rule.pdf splits into upload, docs and
											// rule.pdf, giving rule.pdf.
											fileName = b[b.length - 1].replace(
													"/", "");
											File file = new File(directory,
													fileName);

											// If a thread for the same local File is already
											// registered, startProgress is called on it instead of
											// starting another download.
											for (int index = 0; index < MyGridEmployeeSalaryAdapter.DownloadFileList
													.size(); index++) {
												if (MyGridEmployeeSalaryAdapter.DownloadFileList
														.get(index).getFile()
														.equals(file)) {

													MyGridEmployeeSalaryAdapter.DownloadFileList
															.get(index)
															.startProgress();

													// Returns from handleMessage, so the remaining
													// entries are not processed and no not-found message
													// is sent.
													return;

												}
											}
											// Already downloaded: opened directly in MuPDFActivity
											// with this tile's category extras and the current
											// typeId.
											if (file.exists()) {
												Uri path = Uri.parse(file
														.getPath());
												Intent intent = new Intent(
														mContext,
														MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(path);
												try {
													intent.putExtra("qqlx1",
															"咨询建议");
													intent.putExtra("qqlx2",
															"民生实事");
													intent.putExtra("qqlx3",
															"劳资政策咨询");
													intent.putExtra("qqlx4",
															"工资咨询");
													intent.putExtra("typeId",typeId);
												} catch (Exception e) {
												}

												mContext.startActivity(intent);
											} else {

												// Reached only when the file is neither being
												// downloaded nor on disk; an exception while
												// starting the ping is dropped and sends no message.
												try {
													// Pings with a handler of its own that keeps this
													// entry's file, so the reply starts this download.
													pingAndDownload(url, fileName, salaryHandler);
												} catch (Exception e) {

												}

											}
										}
									}
								} catch (Exception e) {
									// Any exception while handling this entry posts one not-found
									// message and marks the list as handled, so the check after
									// the loop adds no second one; each failing entry posts its
									// own message.
									found = true;
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									salaryHandler.sendMessage(sendmsg);
								}
							}
							// No entry carried a PDF attachment or failed.
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								salaryHandler.sendMessage(sendmsg);
							}
						} else {
							// Empty array: the same not-found message.
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							salaryHandler.sendMessage(sendmsg);
						}
					} catch (JSONException e) {
						// Text that is not a JSON array.
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						salaryHandler.sendMessage(sendmsg);
					}
				} else {
					// No document text at all.
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					salaryHandler.sendMessage(sendmsg);
				}
			}
		}
	};

	/**
	 * Same flow as salaryHandler for the second tile; only the topic extra differs, and its
	 * not-found and download messages come back to bonusHandler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler bonusHandler = new Handler() {
		@SuppressLint({ "HandlerLeak", "DefaultLocale" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//加载动画
			MyGridEmployeeSalaryAdapter.this.stopProgressDialog();
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) {
				String messageString = (String) msg.obj;
				Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(mContext,
						MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "劳资政策咨询");
				// Topic extra for this tile, also sent with the opened PDF.
				intent.putExtra("qqlx4", "奖金咨询");
				mContext.startActivity(intent);
			} else if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				// Finished download for this tile, opened only if the file exists.
				MyGridEmployeeSalaryAdapter.DownloadFileList.remove(completeThread);
				String fileString = (String) msg.obj;
				File file = new File(fileString);
				if (file.exists()) {
					Uri path = Uri.parse(fileString);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(path);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "劳资政策咨询");
					intent.putExtra("qqlx4", "奖金咨询");
					intent.putExtra("typeId",typeId);

					mContext.startActivity(intent);
				}

			} else if (msg.what == 19) {
				// Document list, parsed as in salaryHandler; failures post -1 back to
				// bonusHandler.
				Object result = msg.obj;

				if (result != null && !"".equals(result.toString())) {
					try {
						JSONArray array = new JSONArray(result.toString());
						if (array != null && array.length() > 0) {
							boolean found = false;
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								try {
									if (object.getString("FJ") != null) {

										try {
											typeId=object.getString("ID");
										} catch (Exception e) {
										}
										String result1 = object
												.getString("FJ");
										url = null;
										try {

											url = java.net.URLEncoder.encode(
													result1, "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}

										if (url
												.toUpperCase()
												.endsWith(
														"PDF".toUpperCase())) {
											found = true;
											String[] b = result1.toString()
													.split("/");
											fileName = b[b.length - 1].replace(
													"/", "");
											File file = new File(directory,
													fileName);
											for (int index = 0; index < MyGridEmployeeSalaryAdapter.DownloadFileList
													.size(); index++) {
												if (MyGridEmployeeSalaryAdapter.DownloadFileList
														.get(index).getFile()
														.equals(file)) {

													MyGridEmployeeSalaryAdapter.DownloadFileList
															.get(index)
															.startProgress();

													// Leaves handleMessage once a registered download of
													// the same file is found.
													return;
												}
											}
											if (file.exists()) {
												Uri path = Uri.parse(file
														.getPath());
												Intent intent = new Intent(
														mContext,
														MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(path);
												try {
													intent.putExtra("qqlx1",
															"咨询建议");
													intent.putExtra("qqlx2",
															"民生实事");
													intent.putExtra("qqlx3",
															"劳资政策咨询");
													intent.putExtra("qqlx4",
															"奖金咨询");
													intent.putExtra("typeId",
															typeId);
												} catch (Exception e) {
												}

												mContext.startActivity(intent);
											} else {

												try {
													// Missing file: ping, then download with
													// bonusHandler passed to the download thread.
													pingAndDownload(url, fileName, bonusHandler);
												} catch (Exception e) {

												}

											}
										}
									}
								} catch (Exception e) {
									found = true;
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									bonusHandler.sendMessage(sendmsg);
								}
							}
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								bonusHandler.sendMessage(sendmsg);
							}
						} else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							bonusHandler.sendMessage(sendmsg);
						}
					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						bonusHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					bonusHandler.sendMessage(sendmsg);
				}
			}
		}
	};

	/**
	 * Third tile's handler, with the same branches as salaryHandler and its own topic extra.
	 */
	@SuppressLint("HandlerLeak")
	private Handler holidayHandler = new Handler() {
		@SuppressLint({ "HandlerLeak", "DefaultLocale" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//加载动画
			MyGridEmployeeSalaryAdapter.this.stopProgressDialog();
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) {
				String messageString = (String) msg.obj;

				Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(mContext,
						MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "劳资政策咨询");
				intent.putExtra("qqlx4", "休假咨询");
				mContext.startActivity(intent);
			} else if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

			} else if (msg.what == 5) {
				MyGridEmployeeSalaryAdapter.DownloadFileList.remove(completeThread);
				String fileString = (String) msg.obj;
				File file = new File(fileString);
				if (file.exists()) {
					Uri path = Uri.parse(fileString);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(path);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "劳资政策咨询");
					intent.putExtra("qqlx4", "休假咨询");
					intent.putExtra("typeId",typeId);

					mContext.startActivity(intent);

				}

			} else if (msg.what == 19) {
				Object result = msg.obj;

				if (result != null && !"".equals(result.toString())) {
					try {
						// Document list, parsed as in salaryHandler; failures post -1 back to
						// holidayHandler.
						JSONArray array = new JSONArray(result.toString());
						if (array != null && array.length() > 0) {
							boolean found = false;
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								try {
									if (object.getString("FJ") != null) {

										try {
											typeId=object.getString("ID");
										} catch (Exception e) {
										}

										String result1 = object
												.getString("FJ");
										url = null;
										try {

											url = java.net.URLEncoder.encode(
													result1, "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}

										if (url
												.toUpperCase()
												.endsWith(
														"PDF".toUpperCase())) {
											found = true;
											String[] b = result1.toString()
													.split("/");
											fileName = b[b.length - 1].replace(
													"/", "");
											File file = new File(directory,
													fileName);
											for (int index = 0; index < MyGridEmployeeSalaryAdapter.DownloadFileList
													.size(); index++) {
												if (MyGridEmployeeSalaryAdapter.DownloadFileList
														.get(index).getFile()
														.equals(file)) {

													MyGridEmployeeSalaryAdapter.DownloadFileList
															.get(index)
															.startProgress();

													// Leaves handleMessage once a registered download of
													// the same file is found.
													return;
												}
											}
											if (file.exists()) {
												Uri path = Uri.parse(file
														.getPath());
												Intent intent = new Intent(
														mContext,
														MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(path);
												try {
													intent.putExtra("qqlx1",
															"咨询建议");
													intent.putExtra("qqlx2",
															"民生实事");
													intent.putExtra("qqlx3",
															"劳资政策咨询");
													intent.putExtra("qqlx4",
															"休假咨询");
													intent.putExtra("typeId",
															typeId);
												} catch (Exception e) {
												}

												mContext.startActivity(intent);
											} else {

												try {
													// Missing file: ping, then download with
													// holidayHandler passed to the download thread.
													pingAndDownload(url, fileName, holidayHandler);
												} catch (Exception e) {

												}

											}
										}
									}
								} catch (Exception e) {
									found = true;
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									holidayHandler.sendMessage(sendmsg);
								}
							}
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								holidayHandler.sendMessage(sendmsg);
							}
						} else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							holidayHandler.sendMessage(sendmsg);
						}
					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						holidayHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					holidayHandler.sendMessage(sendmsg);
				}
			}
		}
	};

	/**
	 * Fourth tile's handler, with the same branches as salaryHandler; its topic extra matches this
	 * tile's infoType value.
	 */
	@SuppressLint("HandlerLeak")
	private Handler employeeHandler = new Handler() {
		@SuppressLint({ "HandlerLeak", "DefaultLocale" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//加载动画
			MyGridEmployeeSalaryAdapter.this.stopProgressDialog();
			if (msg.what == -1 || msg.what == -2 || msg.what == -3
					|| msg.what == -4) {
				String messageString = (String) msg.obj;

				Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(mContext,
						MyEmpConsultQuestionSubmitActivity.class);
				intent.putExtra("qqlx1", "咨询建议");
				intent.putExtra("qqlx2", "民生实事");
				intent.putExtra("qqlx3", "劳资政策咨询");
				intent.putExtra("qqlx4", "高职生招录政策");
				mContext.startActivity(intent);
			} else if (msg.what == 1) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();

			} else if (msg.what == 5) {
				MyGridEmployeeSalaryAdapter.DownloadFileList.remove(completeThread);
				String fileString = (String) msg.obj;
				File file = new File(fileString);
				if (file.exists()) {
					Uri path = Uri.parse(fileString);
					Intent intent = new Intent(mContext, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(path);
					intent.putExtra("qqlx1", "咨询建议");
					intent.putExtra("qqlx2", "民生实事");
					intent.putExtra("qqlx3", "劳资政策咨询");
					intent.putExtra("qqlx4", "高职生招录政策");
					intent.putExtra("typeId",typeId);
					mContext.startActivity(intent);
				}

			} else if (msg.what == 19) {
				Object result = msg.obj;

				if (result != null && !"".equals(result.toString())) {
					try {
						// Document list, parsed as in salaryHandler; failures post -1 back to
						// employeeHandler.
						JSONArray array = new JSONArray(result.toString());
						if (array != null && array.length() > 0) {
							boolean found = false;
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								try {
									if (object.getString("FJ") != null) {

										try {
											typeId=object.getString("ID");
										} catch (Exception e) {
										}

										String result1 = object
												.getString("FJ");
										url = null;
										try {

											url = java.net.URLEncoder.encode(
													result1, "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}

										if (url
												.toUpperCase()
												.endsWith(
														"PDF".toUpperCase())) {
											found = true;
											String[] b = result1.toString()
													.split("/");
											fileName = b[b.length - 1].replace(
													"/", "");
											File file = new File(directory,
													fileName);
											for (int index = 0; index < MyGridEmployeeSalaryAdapter.DownloadFileList
													.size(); index++) {
												if (MyGridEmployeeSalaryAdapter.DownloadFileList
														.get(index).getFile()
														.equals(file)) {

													MyGridEmployeeSalaryAdapter.DownloadFileList
															.get(index)
															.startProgress();

													// Leaves handleMessage once a registered download of
													// the same file is found.
													return;
												}
											}
											if (file.exists()) {
												Uri path = Uri.parse(file
														.getPath());
												Intent intent = new Intent(
														mContext,
														MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(path);
												try {
													intent.putExtra("qqlx1",
															"咨询建议");
													intent.putExtra("qqlx2",
															"民生实事");
													intent.putExtra("qqlx3",
															"劳资政策咨询");
													intent.putExtra("qqlx4",
															"高职生招录政策");
													intent.putExtra("typeId",
															typeId);
												} catch (Exception e) {
												}

												mContext.startActivity(intent);
											} else {

												try {
													// Missing file: ping, then download with
													// employeeHandler passed to the download thread.
													pingAndDownload(url, fileName, employeeHandler);
												} catch (Exception e) {

												}

											}
										}
									}
								} catch (Exception e) {
									found = true;
									Message sendmsg = Message.obtain();
									sendmsg.what = -1;
									sendmsg.obj = "未找到相关文件";
									employeeHandler.sendMessage(sendmsg);
								}
							}
							if (!found) {
								Message sendmsg = Message.obtain();
								sendmsg.what = -1;
								sendmsg.obj = "未找到相关文件";
								employeeHandler.sendMessage(sendmsg);
							}
						} else {
							Message sendmsg = Message.obtain();
							sendmsg.what = -1;
							sendmsg.obj = "未找到相关文件";
							employeeHandler.sendMessage(sendmsg);
						}
					} catch (JSONException e) {
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = "未找到相关文件";
						employeeHandler.sendMessage(sendmsg);
					}
				} else {
					Message sendmsg = Message.obtain();
					sendmsg.what = -1;
					sendmsg.obj = "未找到相关文件";
					employeeHandler.sendMessage(sendmsg);
				}
			}
		}
	};

	/**
	 * Once-only guard for pingHandler1. It is set when the first answer arrives.
	 */
	private boolean isDispose1 = false;

	// Receives the reachable server path from the ping and starts the pending download once
	private Handler pingHandler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The ping may answer more than once. This flag lets only the first answer start a
			// download.
			if (!isDispose1) {
				isDispose1 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(salaryHandler);
			}
		}

	};
	
	/**
	 * Guard for pingHandler2, like isDispose1. It is never reset in this code, so pingHandler2
	 * starts at most one download per adapter.
	 */
	private boolean isDispose2 = false;

	/**
	 * Like pingHandler1, but the download is given bonusHandler; it uses whatever url and fileName
	 * were written last.
	 */
	private Handler pingHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!isDispose2) {
				isDispose2 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(bonusHandler);
			}
		}

	};
	
	/**
	 * Guard for pingHandler3, never reset here.
	 */
	private boolean isDispose3 = false;

	/**
	 * Like pingHandler1, but the download is given holidayHandler.
	 */
	private Handler pingHandler3 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!isDispose3) {
				isDispose3 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(holidayHandler);
			}
		}

	};
	
	/**
	 * Guard for pingHandler4, never reset here.
	 */
	private boolean isDispose4 = false;

	/**
	 * Like pingHandler1, but the download is given employeeHandler.
	 */
	private Handler pingHandler4 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!isDispose4) {
				isDispose4 = true;
				SystemConstant.agencyServerPath = (String) msg.obj;
				startReadyDownload(employeeHandler);
			}
		}

	};

	/**
	 * Created lazily by startProgressDialog and set back to null on dismissal, so each show after
	 * a stop builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("加载中...");
		}

		// Called on every tap even if a dialog is already visible; a second tap before any message
		// arrives reuses the same dialog.
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog exists, so the extra calls made for self-posted not-found
	 * messages have no effect.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next startProgressDialog creates a fresh dialog.
			progressDialog = null;
		}
	}
}
