/*
 * Lets the user mark up a photo with red freehand strokes and text labels, then submits it as a
 * problem report with an image. The image comes from the "imagePath" extra, or later from a picked
 * content Uri. It is decoded at reduced size and copied into the mutable alteredBitmap, which
 * canvas draws into. onTouch records the last touch point and draws segments during moves; the
 * long-click listener uses startDateTime and endDateTime to tell a hold from a drag before asking
 * for text to draw at that point. Submission runs in order: the save dialog writes the JPEGs and
 * starts MySendPictureFileThread for the FTP task; finishTask starts MySendMessageThread; handler
 * shows the server's answer and closes the activity.
 */
package com.welbelix.activity;

import AsyncTask.FtpTask;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvarel.activity.BaseActivity;
import com.valvador.acitivity.service.NetConnectService;
import com.obrotia.poiandroid.R;
import com.dormemex.record.MessageEntity;
import com.widget.util.FileName;
import com.widget.util.ProblemType;
import com.widget.util.USERInfo;
import com.widget.util.VALIDATEUser;

import ftp.ContinueFTP;
import ftp.ServerConfig;

import imageUtil.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Acts as its own touch, click and long-click listener, and as the FtpTask observer whose
 * finishTask continues the upload chain.
 */
@SuppressLint("SimpleDateFormat")
public class TouchDrawDemoActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener,
																	View.OnLongClickListener,FtpTask.NetObserve{

	
	/**
	 * Red stroke paint shared by onTouch line drawing; rebuilt whenever alteredBitmap is rebuilt.
	 */
	private Paint paint;
	/**
	 * Always wraps the current alteredBitmap, so strokes land in the bitmap shown by mImageView.
	 */
	private Canvas canvas;
	private Bitmap alteredBitmap;
	/**
	 * Last recorded touch point: the start of the next stroke segment and the anchor where
	 * long-press text is drawn.
	 */
	private float downX;
	private float downY;
	private float upX;
	private float upY;
	private ImageView mImageView;
	private Context mContext;
	/**
	 * Decoded source image kept unchanged so the reset button can rebuild a clean alteredBitmap
	 * from it.
	 */
	private Bitmap chooseBitmap;
    Button saveBtn;
    Button backBtn;
	Button cancelBtn;
	Context context;
	/**
	 * Screen offset of the image view, read once in onCreate and added to both ends of every
	 * stroke segment.
	 */
	int[] location;
	
	/**
	 * Created in onCreate and handed to the worker threads; it receives their result codes and
	 * message text.
	 */
	Handler handler;
	private ProgressDialog mpDialog;
	
	private ContinueFTP ftp_2;
	/**
	 * Upper bound in pixels for the longer side of the copy that is uploaded.
	 */
	private final static int SIZE_SMALL =1200;
	
	/**
	 * Both names are filled during save and later sent as "fileName" and "uuidName" by
	 * MySendMessageThread.
	 */
	String localName = null;
	String serverName = null;
	
	/**
	 * Timing pair for hold detection: onTouch resets startDateTime on every move, and the
	 * long-click listener stamps endDateTime and compares them.
	 */
	Date startDateTime;
	Date endDateTime;
	/**
	 * When true, the next touch resets both timestamps; set again after each text dialog and each
	 * reset.
	 */
	boolean isFirstTime = true;
	
	/**
	 * Fixed-name copy at the storage root that is uploaded; finishTask deletes it once the FTP
	 * task reports back.
	 */
	File fileUploadTemp;
	
	Handler progresshandler;
	/**
	 * Must run before any touch or click, because every later method relies on the bitmaps,
	 * canvas, paint and handlers created here.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touch_main);
		
		mContext = this;
		
		location = new int[2];
		
		context = this;
		
		// Runs on the main thread. It always dismisses the upload progress dialog first, then
		// shows a dialog for the listed result codes; any other code is dropped silently.
		handler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(mpDialog!=null){
					mpDialog.cancel();
	                mpDialog=null;
	            }
				
				// Code 1 comes from MySendMessageThread when the server JSON has success true;
				// either button returns RESULT_OK and closes.
				if(msg.what ==1){
					String messageString = (String)msg.obj;
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("信息上传提示")
					       .setMessage(messageString)
					       .setCancelable(false)
					       .setPositiveButton("确定",new DialogInterface.OnClickListener() {
					    	   
							public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									setResult(RESULT_OK, intent);
									finish();	
							}
							
						})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();	
							}
						}).create();
					 AlertDialog alertDialog = builder.create();
					 alertDialog.show();
					 
				}else if (msg.what == -1||msg.what== -2||msg.what==-3||msg.what==-4||
						msg.what==-5||msg.what==-6||msg.what==0||msg.what==-7||msg.what==-11||
						msg.what==-12||msg.what==-13||msg.what==-14||msg.what==-15||msg.what==-20||msg.what==10) {
					String messageString = (String)msg.obj;
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("信息上传提示")
					       .setMessage(messageString)
					       .setCancelable(false)
					       .setPositiveButton("确定",new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								if(alteredBitmap!=null){
									alteredBitmap.recycle();
									alteredBitmap = null;
								}
								if(chooseBitmap!= null){
									chooseBitmap.recycle();
									chooseBitmap = null;
								}
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();
								
							}
						})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								if(alteredBitmap!=null){
									alteredBitmap.recycle();
									alteredBitmap = null;
								}
								if(chooseBitmap!= null){
									chooseBitmap.recycle();
									chooseBitmap = null;
								}
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();
							}
						}).create();
					 AlertDialog alertDialog = builder.create();
					 alertDialog.show();
				}
				
			}
		};
		
		saveBtn =(Button) findViewById(R.id.saveBtn);
		cancelBtn = (Button)findViewById(R.id.cancelBtn);
		backBtn = (Button)findViewById(R.id.backBtn);
		mImageView = (ImageView)findViewById(R.id.pickedImage);
		
		String imagePath = getIntent().getStringExtra("imagePath");
		
		chooseBitmap = ImageUtil.readBitMap(imagePath);
		
		int dw = getWindowManager().getDefaultDisplay().getWidth();
		int dh = getWindowManager().getDefaultDisplay().getHeight();
		
		// The bounds-only pass decodes no pixels and yields just outWidth and outHeight, so the
		// sample size can be chosen before the real decode allocates memory.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds= true;
		chooseBitmap = BitmapFactory.decodeFile(imagePath,opts);
		
		int bw = opts.outWidth;
		int bh = opts.outHeight;
		// Example: a 4000x3000 image on a 1080x1920 display gives widthRatio ceil(3.70)=4 and
		// heightRatio ceil(1.56)=2, so inSampleSize becomes 4. If both ratios are at most 1, the
		// default sample size is kept.
		int widthRatio = (int)Math.ceil((float)bw/ (float)dw);
		int heightRatio = (int)Math.ceil((float)bh/ (float)dh);
		
		if(widthRatio> 1|| heightRatio > 1){
			if(widthRatio>heightRatio){
				opts.inSampleSize=widthRatio;
			}else{
				opts.inSampleSize=heightRatio;
			}
		}
		opts.inJustDecodeBounds = false;
		chooseBitmap = BitmapFactory.decodeFile(imagePath,opts);
		
		Log.d("bitmap", "chooseBitmap is :"+chooseBitmap);
		// A blank mutable bitmap of the same size and config; drawing chooseBitmap into it gives a
		// copy that canvas can draw on.
		alteredBitmap = Bitmap.createBitmap(chooseBitmap.getWidth(), chooseBitmap.getHeight(),
											chooseBitmap.getConfig());
		canvas = new Canvas(alteredBitmap);

		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		// Text size is one fifteenth of the longer side, using integer division: a 1000x750 bitmap
		// gives 66.
		paint.setTextSize(alteredBitmap.getHeight()>alteredBitmap.getWidth()?
				alteredBitmap.getHeight()/15:alteredBitmap.getWidth()/15);
		Matrix matrix = new Matrix();
		canvas.drawBitmap(chooseBitmap, matrix, paint);
		
		mImageView.setImageBitmap(alteredBitmap);
		// The offset is read once here; it is not refreshed on layout changes.
		mImageView.getLocationOnScreen(location);
		mImageView.setOnTouchListener(this);	
		// The long-click listener installed is the inner ImageOnLongClick, not this activity's
		// onLongClick.
		mImageView.setOnLongClickListener(new ImageOnLongClick());
		
		saveBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		// Only logs the percentage that ContinueFTP posts in msg.obj; nothing on screen shows it.
		progresshandler = new Handler(){  
            @Override  
            public void handleMessage(Message msg) { 
            	Log.d("---------------上传进度", msg.obj+"%");
            }  
        };
		
		ftp_2=new ContinueFTP(context, progresshandler);
	}
	
	/**
	 * Opens the text dialog only if endDateTime is later than startDateTime. Before any touch,
	 * both dates are null; the resulting exception is swallowed, and false is returned.
	 */
	@Override
	@SuppressLint("InflateParams")
	public boolean onLongClick(View view) {
		try {
			Log.d("ImageOnLongClick", "ImageOnLongClick()");
			if(endDateTime.getTime()-startDateTime.getTime()>0){
				
				isFirstTime = true;
				startDateTime = new Date();
				endDateTime = new Date();
				
				LayoutInflater factory = LayoutInflater.from(mContext); //提示框
				final View textEntryView = factory.inflate(R.layout.dialog_edit, null);
				new AlertDialog.Builder(mContext)
				.setTitle("输入信息提示")
				.setView(textEntryView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 按钮
					public void onClick(DialogInterface dialog, int which) {
						EditText editText = (EditText)textEntryView.findViewById(R.id.text_edit);
						String editString = editText.getText().toString();
						if(editString!=null||editString!=""){
							Toast.makeText(mContext, editString, Toast.LENGTH_SHORT).show();
							
							// The text goes at the last recorded touch point, and the bitmap
							// returned by ImageUtil.drawText becomes the displayed one.
							alteredBitmap =  ImageUtil.drawText(alteredBitmap,editString,(int)downX,(int)downY);
							mImageView.setImageBitmap(alteredBitmap);
						}	
					}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {// 按钮
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						}
						})            
					.show();		
			
			
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Treats a press as a hold only if more than 100 ms have passed since the last drag. Because
	 * onTouch resets startDateTime on each ACTION_MOVE, this filters out long clicks that fire
	 * during a drag.
	 */
	private class ImageOnLongClick implements View.OnLongClickListener{

		@SuppressLint("InflateParams")
		public boolean onLongClick(View view) {
			try {
				Log.d("ImageOnLongClick", "ImageOnLongClick()");
				endDateTime = new Date();
				// Example: the last move event is at t=1000 ms and the long click fires at t=1600
				// ms; 600 > 100, so the dialog opens. A click at t=1050 ms is ignored.
				if(endDateTime.getTime()-startDateTime.getTime()>100){
					
					// Resets timing so that the next touch starts from fresh timestamps instead of
					// the ones from this hold.
					isFirstTime = true;
					startDateTime = new Date();
					endDateTime = new Date();
					
					LayoutInflater factory = LayoutInflater.from(mContext); //提示框
					final View textEntryView = factory.inflate(R.layout.dialog_edit, null);
					new AlertDialog.Builder(mContext)
					.setTitle("输入信息提示")
					.setView(textEntryView)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 按钮
						public void onClick(DialogInterface dialog, int which) {
							EditText editText = (EditText)textEntryView.findViewById(R.id.text_edit);
							String editString = editText.getText().toString();
							// Only text with a positive length is drawn; an empty field leaves the
							// bitmap unchanged.
							if(editString!=null&&editString!=""&&editString!=" "&&editString.length()>0){
								alteredBitmap =  ImageUtil.drawText(alteredBitmap,editString,(int)downX,(int)downY);
								mImageView.setImageBitmap(alteredBitmap);
							}	
						}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {// 按钮
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							}
							})            
						.show();		
				
				
				}
			} catch (Exception e) {
			}
			// Returning false leaves the long press unconsumed.
			return false;
		}

	}  

	/**
	 * Returns false so that the view's own touch handling still sees every event; that handling is
	 * what fires the long-click listener.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		Log.d("touch_draw", "ontouch()");
		// On the first touch after startup, a dialog or a reset, both timestamps are set equal, so
		// no hold is measured before a real event.
		if(isFirstTime == true){
			startDateTime = new Date();
			endDateTime = new Date();
			isFirstTime = false;
		}
			
		switch(event.getAction()){
			
		// Both UP and DOWN only move the anchor point and stamp the time; no segment is drawn,
		// which keeps separate strokes from being joined.
		case MotionEvent.ACTION_UP:
			endDateTime = new Date();
			downX = event.getX();
			downY = event.getY();
			break;
			
		case MotionEvent.ACTION_DOWN:
			endDateTime = new Date();
			downX = event.getX();
			downY = event.getY();
			break;
			
		// Each move draws one segment from the previous point to the current one and then advances
		// the anchor. A drag therefore becomes a chain of short lines, all shifted by location.
		case MotionEvent.ACTION_MOVE:
		
			upX = event.getX();
			upY = event.getY();

			canvas.drawLine(downX+location[0], downY+location[1], upX+location[0], upY+location[1],
					paint);
			mImageView.invalidate();
			downX = upX;
			downY = upY;		
			//更新拖动刷新开始时间
			startDateTime = new Date();
			break;
		}
		return false;
	}
	/**
	 * Save needs a logged-in user (VALIDATEUser.personId); reset rebuilds the bitmap, and back
	 * closes without a result.
	 */
	@SuppressLint("SimpleDateFormat")
	public void onClick(View v) {
		Log.d("bitmap", "has onClick");
		switch(v.getId()){
		//报告结果
		case R.id.saveBtn:

			if(VALIDATEUser.personId!=null){
				SpannableStringBuilder spanStrContent = 
						new SpannableStringBuilder("提交问题后将无法修改删除");
				 ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255, 255, 0, 0));
				 spanStrContent.setSpan(span, 0, "提交问题后将无法修改删除".length(),
	                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				 	
				 AlertDialog.Builder builder = new AlertDialog.Builder(context);
				 builder.setMessage(spanStrContent);
				 builder.setTitle("提交问题确认提示");
				 builder.setCancelable(false);
				 builder.setPositiveButton("确定",
						 new DialogInterface.OnClickListener(){
					 public	void onClick(DialogInterface dialog,int which){
						 dialog.dismiss();	 
						if(alteredBitmap!=null){ 
							// Saves are kept in a TakePicture folder on external storage. The
							// folder is created only when storage reports MEDIA_MOUNTED.
							String pathString = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"TakePicture";
							
							if(checkSDCardAvailable()==true){
								File dir = new File(pathString);
								if(!dir.exists()){
									dir.mkdirs();
								}
							}
							
							// The file name is a fourteen-digit timestamp down to seconds, so two
							// saves in the same second write to the same file.
							SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
							
							String timeString = format.format(new Date());
							File fileTemp = new File(pathString,timeString+".jpg");
							
							if(!fileTemp.exists()){
								try {
									fileTemp.createNewFile();
								} catch (IOException e) {
									Toast.makeText(TouchDrawDemoActivity.this, "创建文件失败", Toast.LENGTH_SHORT).show();
								}
								
							}
							
							FileOutputStream fOut = null;
				
							 try {
								fOut  = new FileOutputStream(fileTemp);
								// The full-size edited bitmap is saved at JPEG quality 90. Failure
								// to open the stream aborts the save before any upload starts.
								alteredBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut );
							 } catch (FileNotFoundException e) {
								e.printStackTrace();
								Toast.makeText(TouchDrawDemoActivity.this, "创建文件失败", Toast.LENGTH_SHORT).show();
								return;
							 }
							
							 try {
								fOut.flush();
							 } catch (IOException e) {
								e.printStackTrace();
							 }
							
							 try {
								fOut.close();
								
								// Only the bare file name is kept; it is later reported to the
								// server as "fileName".
								localName = fileTemp.getName();
								
								
								// Re-reads the saved JPEG so the upload copy is built from exactly
								// what was written to disk.
								Bitmap bm = BitmapFactory.decodeFile(fileTemp.getAbsolutePath());
								
								// Scales the longer side down to SIZE_SMALL and keeps the aspect
								// ratio. Example: 2000x1500 becomes 1200 by 1500*1200/2000=900.
								// Square images and images within the limit are left as they are.
								if(bm.getWidth()>bm.getHeight()){
									if(bm.getWidth()>SIZE_SMALL){
										bm = Bitmap.createScaledBitmap(bm, SIZE_SMALL, bm.getHeight()*SIZE_SMALL/bm.getWidth(), false);
									}
								}else if(bm.getHeight()>bm.getWidth()){
									if(bm.getHeight()>SIZE_SMALL){
										bm = Bitmap.createScaledBitmap(bm, bm.getWidth()*SIZE_SMALL/bm.getHeight(), SIZE_SMALL, false);
									}
								}
								
								
								// The upload copy always uses the fixed name temp.jpg at the
								// storage root, so each save overwrites the last one.
								fileUploadTemp = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
										"temp.jpg");
								if(!fileUploadTemp.exists()){
									try {
										fileTemp.createNewFile();
									} catch (IOException e) {
										Toast.makeText(mContext, "创建文件失败", Toast.LENGTH_SHORT).show();
									}
									
								}
								FileOutputStream fUploadOut = null;
								 try {
									fUploadOut  = new FileOutputStream(fileUploadTemp);
								 } catch (FileNotFoundException e) {
									e.printStackTrace();
								 }
								bm.compress(Bitmap.CompressFormat.JPEG, 90, fUploadOut);
								 try {
									fUploadOut.flush();
								 } catch (IOException e) {
									e.printStackTrace();
								 }
								
								 try {
									fUploadOut.close();
								 } catch (IOException e) {
									e.printStackTrace();
								 }
								 // The scaled copy is freed once written; only the file on disk is
								 // needed for the upload.
								 if(bm!=null){
									 bm.recycle();
								 }
			// ------------------------------------ 上传消息的准备 ------------------------------------------	
								MessageEntity entity = new MessageEntity();
								// The entity's date is in getDate's format and its name comes from
								// USERInfo.userName.
								entity.setDate(getDate());
								entity.setName(USERInfo.userName);
								
								entity.setMsgType(1, false);
								
								// Twelve random characters are prefixed to "temp.jpg" to give a
								// unique remote name; the file goes under the fixed remote folder.
								serverName = FileName.getRandomString(12)+fileUploadTemp.getName();

								String serverPath ="/android/wtgl_zgb/"+serverName;
								
								entity.setImagePath(fileUploadTemp.getAbsolutePath(),serverPath);
								// The extension is removed after the image path is set, so the
								// entity keeps the full remote path and the server record gets
								// only the base name, e.g. "<12 chars>temp".
								serverName = serverName.substring(0,serverName.lastIndexOf("."));
								// The worker starts before the spinner is shown. The spinner is
								// later cancelled by handler, by finishTask when there is no user,
								// or by the worker's catch block.
								MySendPictureFileThread thread = new MySendPictureFileThread(entity,serverPath,
										fileUploadTemp.getAbsolutePath(),handler);
								thread.start();
								
								mpDialog = new ProgressDialog(context);
					            //设置ProgressDialog 进度条风格
					            mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					            //设置ProgressDialog 标题内容
					            mpDialog.setTitle("上传图片提示");
					           //设置ProgressDialog 消息内容
					           mpDialog.setMessage("努力上传图片中,请稍后...");
					           //设置ProgressDialog 进度是否不明确
					           mpDialog.setIndeterminate(false);
					           //设置ProgressDialog 对话框是否可取消
					           mpDialog.setCancelable(false);
					           //显示ProgressDialog对话框
					           mpDialog.show();  
							
							 } catch (IOException e) {
								e.printStackTrace();
							 }
						}
				
						}
					});
					
				 builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				 
				 AlertDialog dialog = builder.create();
				 dialog.show();
				 
			}else{
				Toast.makeText(TouchDrawDemoActivity.this, "无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
			}
			
			
			break;
		//重置
		case R.id.cancelBtn:
			// Discards all strokes and text by copying chooseBitmap into a new bitmap with a fresh
			// canvas and paint, then rebinding the listeners.
			if(chooseBitmap!=null){
				alteredBitmap = Bitmap.createBitmap(chooseBitmap.getWidth(), chooseBitmap.getHeight(),
						chooseBitmap.getConfig());
				canvas = new Canvas(alteredBitmap);
	
				paint = new Paint();
				paint.setColor(Color.RED);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(4);
				paint.setTextSize(alteredBitmap.getHeight()>alteredBitmap.getWidth()?
						alteredBitmap.getHeight()/15:alteredBitmap.getWidth()/15);
				Matrix matrix = new Matrix();
				canvas.drawBitmap(chooseBitmap, matrix, paint);
				
				mImageView.setImageBitmap(alteredBitmap);
				mImageView.setOnTouchListener(this);
				mImageView.setOnLongClickListener(new ImageOnLongClick());
		
				// Forces the next touch to reset the hold timestamps.
				isFirstTime = true;
				
			}
			break;
		//退回
		case R.id.backBtn:
			finish();
			break;
		}
	}
	/**
	 * 获取当前系统现在的时间
	 */
    private String getDate() {
    	 // Fields are not zero-padded: month 3, day 7, 09:05 produce "-3-7 9:5" after the year.
    	 // The month gets +1 because Calendar months start at 0.
    	 Calendar c = Calendar.getInstance();
    	 
    	 String year = String.valueOf(c.get(Calendar.YEAR));
    	 String month = String.valueOf(c.get(Calendar.MONTH)+1);
    	 String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    	 String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
    	 String mins = String.valueOf(c.get(Calendar.MINUTE));
    	 
    	 StringBuffer sbBuffer = new StringBuffer();
    	 sbBuffer.append(year +"-"+month+"-"+day+" "+hour+":"+mins);
      
    	 return sbBuffer.toString();
    }
    
    
    	
	/**
	 * Replaces the image with one chosen through a content Uri, using the same display-based
	 * sampling. Here the paint is fake bold, with a 2.5 stroke width and fixed text size 12.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		
		super.onActivityResult(requestCode, resultCode, intent);
		
		Log.d("bitmap", "requestCode is :"+requestCode);
		if(resultCode == RESULT_OK){
			
			Log.d("bitmap", "has result ok");
			Uri uri = intent.getData();
			
			 int dw = getWindowManager().getDefaultDisplay().getWidth();
			 int dh = getWindowManager().getDefaultDisplay().getHeight();
			 
			try {
				
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds= true;
				// The stream is opened again for the second decode because the bounds pass has
				// already consumed the first one.
				chooseBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null,opts);
				
				int bw = opts.outWidth;
				int bh = opts.outHeight;
				int widthRatio = (int)Math.ceil((float)bw/ (float)dw);
				int heightRatio = (int)Math.ceil((float)bh/ (float)dh);
				
				if(widthRatio> 1|| heightRatio > 1){
					if(widthRatio>heightRatio){
						opts.inSampleSize=widthRatio;
					}else{
						opts.inSampleSize=heightRatio;
					}
				}
				opts.inJustDecodeBounds = false;
				chooseBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri),null,opts);
				
				Log.d("bitmap", "chooseBitmap is :"+chooseBitmap);
				alteredBitmap = Bitmap.createBitmap(chooseBitmap.getWidth(), chooseBitmap.getHeight(),
													chooseBitmap.getConfig());
				canvas = new Canvas(alteredBitmap);

				paint = new Paint();
				paint.setFakeBoldText(true);
				paint.setColor(Color.RED);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2.5f);
				paint.setTextSize(12);
				Matrix matrix = new Matrix();
				canvas.drawBitmap(chooseBitmap, matrix, paint);
				
				mImageView.setImageBitmap(alteredBitmap);
				mImageView.setOnTouchListener(this);	
				mImageView.setOnLongClickListener(new ImageOnLongClick());
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} 
			
		}
		
	}
	
	/**
	 * 判断SDCard是否存在
	 */
    public static boolean checkSDCardAvailable(){
    	// True only when external storage is mounted read-write.
    	return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean result = false;  
        // Only the first back event of a press is handled: it shows an exit confirmation and
        // returns true to consume the key. All other keys return false.
        if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0)  
        {  
              
            AlertDialog alertDialog = (new AlertDialog.Builder(this))  
                .setTitle("退出拍照程序")  
                .setMessage("是否退出拍照程序")  
                .setIcon(android.R.drawable.star_on)  
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){  
  
                public void onClick(DialogInterface dialog, int which) {  
                      finish();  
                }  
                 })  
                 .setNegativeButton("取消", new DialogInterface.OnClickListener(){  
  
                public void onClick(DialogInterface dialog, int which) {  
                }  
                 }).create();  
            alertDialog.show();  
  
            result = true;  
        }  
        else  
        {  
            result = false;  
        }  
        return result;  
          
    }

	/**
	 * FtpTask observer callback, given the MessageEntity passed to execute. Only a non-null entity
	 * continues: the temp upload file is deleted and, if a user is logged in, the record thread
	 * starts.
	 */
	public void finishTask(Object userData) {
		MessageEntity entity = (MessageEntity)userData;
				if(entity!=null){
					
					if(fileUploadTemp.exists()){
						fileUploadTemp.delete();
					}
					
					if(VALIDATEUser.personId!=null){
						MySendMessageThread thread = new MySendMessageThread(localName, serverName,
								handler);
						thread.start();
					}else{
						if(mpDialog!=null){
				        	 mpDialog.cancel();
				             mpDialog = null;
				         }
						// Without a logged-in user, the spinner is closed here, since no record
						// thread will reach handler.
						Toast.makeText(this, "无法获取信息，请先登录", Toast.LENGTH_SHORT).show();
					}
					
				}
		
	}
	
   //发送普通问题
   class MySendMessageThread extends Thread {
	   private String localName;
	   private String serverName;
	   private Handler uiHandler;
	 
	   /**
	    * Takes copies of the names at start, so later saves do not change what this thread sends.
	    */
	   public MySendMessageThread(String localName,String serverName,Handler handler) {
		   this.localName = localName;
		   this.serverName = serverName;
		   uiHandler = handler;
	   }
	   
		@Override
		public void run() {
			super.run();
			
			try{
				// 此涉及到远程连接，因此可以将远程连接放在此处，最后调用parse()接口获取JSON数据
				NetConnectService service = new NetConnectService();
				
				// The user fields come from VALIDATEUser, and the problem fields from the shared
				// ProblemType.checkProblemDescription, which must be filled before saving.
				service.setEntityParams("userName", VALIDATEUser.getUserName());
				service.setEntityParams("personId", VALIDATEUser.getPersonId());
				service.setEntityParams("unitName", VALIDATEUser.getUnitName());
				service.setEntityParams("unitId", VALIDATEUser.getUnitId());
				service.setEntityParams("allUnitName", VALIDATEUser.getAllUnitName());
				
				service.setEntityParams("versionType", ProblemType.checkProblemDescription.getProblemVersion());
				// The emergency info is sent only when the problem version is the string "1".
				if (ProblemType.checkProblemDescription.getProblemVersion().equals("1")) {
					service.setEntityParams("emergencyInfo", ProblemType.checkProblemDescription.getEmergencyInfo());
				}
				service.setEntityParams("type", String.valueOf(ProblemType.checkProblemDescription.getProblemType()));
				service.setEntityParams("professionType",
						String.valueOf(ProblemType.checkProblemDescription.getProfessionType()));
				service.setEntityParams("professionTypeName",
						String.valueOf(ProblemType.checkProblemDescription.getProfessionName()));
				service.setEntityParams("category",
						String.valueOf(ProblemType.checkProblemDescription.getProblemCategoryId()));
				service.setEntityParams("categoryName",
						ProblemType.checkProblemDescription.getProblemCategoryAllName());
				service.setEntityParams("categoryAllName",
						ProblemType.checkProblemDescription.getProblemCategoryAllName());
				service.setEntityParams("address",
						ProblemType.checkProblemDescription.getFindPlace());
				service.setEntityParams("dateTime", 
						ProblemType.checkProblemDescription.getFindTime());
				service.setEntityParams("idCard",VALIDATEUser.getIdCard());
				service.setEntityParams("fileName",localName);
				service.setEntityParams("uuidName",serverName);
				
				service.setEntityParams("description",
						ProblemType.checkProblemDescription.getDescription());
				
				// Media type 1, matching the entity message type set during save.
				service.setEntityParams("mediaType", String.valueOf(1));
				
				String addProblemRecord = "http://203.0.113.10:8298/WTGL/mobile/addProblemRecord.do?verifyCode=YOUR_VERIFY_CODE";
				service.connect(addProblemRecord);
				
				// The JSON must be parsed before getJSONObject; a null object means no usable
				// reply.
				service.parse();
				JSONObject jo = service.getJSONObject();
				
				// Outcome codes for handler: success gives 1 with the server msg, a rejected
				// record gives -1 with the server msg, and no JSON or any exception gives -2 with
				// a network error text.
				if(jo!=null){
					if(jo.getBoolean("success")){
						Message sendmsg = Message.obtain();
						sendmsg.what = 1;
						sendmsg.obj = jo.getString("msg");
						uiHandler.sendMessage(sendmsg);
					}else{
						Message sendmsg = Message.obtain();
						sendmsg.what = -1;
						sendmsg.obj = jo.getString("msg");
						uiHandler.sendMessage(sendmsg);
					}
				}else{
					uiHandler.sendMessage(uiHandler.obtainMessage(-2, "上传信息失败,请检测网络是否正常!"));
				}
				
			}catch(Exception e){
				e.printStackTrace();				
				Message sendmsg = Message.obtain();
				sendmsg.what = -2;
				sendmsg.obj = "上传信息失败,请检测网络是否正常!";
				uiHandler.sendMessage(sendmsg);
				System.out.println(e.getMessage());
			} 
		}
   }
   /**
    * Only sets up and launches the FTP task from a new thread. Its result arrives later through
    * finishTask, not through this run method.
    */
   class MySendPictureFileThread extends Thread {
	    private Handler uiHandler;
	    private MessageEntity entity;
	    private String serverPath;
	    private String pathString;
	    
	    public MySendPictureFileThread(MessageEntity entity,String serverPath,
	    		String pathString,Handler uiHandler) {
	       this.entity = entity;
	       this.serverPath = serverPath;
	       this.pathString = pathString;
      	   this.uiHandler = uiHandler;
	    }
	 
		public void run() {
			super.run();
			
			try {
				// 发FTP上传上传图片信息
		           ftp_2 = new ContinueFTP(context,progresshandler);
		           FtpTask task = new FtpTask();
		           
		           task.setServerInf(ServerConfig.ftpServer,ServerConfig.ftpPort, 
		        		   			 ServerConfig.ftpUserName,ServerConfig.ftpUserPassword);
		           // This activity is passed in; it implements FtpTask.NetObserve and so provides
		           // finishTask. serverPath is the remote path and pathString the local temp.jpg
		           // path.
		           task.setLoadFile(TouchDrawDemoActivity.this,ftp_2,true,serverPath,pathString);
		           task.execute(entity);
			} catch (Exception e) {
					e.printStackTrace();
				
					// If the task cannot be set up or started, the spinner is dropped and code -2
					// sends handler to the failure dialog.
					if(mpDialog!=null){
			        	 mpDialog.cancel();
			             mpDialog = null;
			         }
					
				     Message sendmsg = Message.obtain();
				     sendmsg.what = -2;
					 sendmsg.obj = "上传图片失败,请检测网络是否正常!";
					 uiHandler.sendMessage(sendmsg);
					 System.out.println(e.getMessage());
			}  
		}
   }
}
