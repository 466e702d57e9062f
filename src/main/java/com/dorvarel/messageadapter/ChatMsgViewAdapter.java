/*
 * Binds a list of chat messages to one row layout that holds both an incoming (left) and an
 * outgoing (right) bubble, showing one and hiding the other per message. Each message type decides
 * what its bubble shows: 0 shows text, 1 shows a downscaled local image, and 2 shows an audio
 * placeholder. Taps on a bubble's text or image read the row position from the view's tag. They
 * then play audio, open a full-screen image, or, for certificate messages with status "已制作", show
 * a confirmation dialog. Confirming sends a status update through a background download thread
 * whose replies come back to the adapter's handler, which shows toasts and refreshes the history
 * screen.
 */
package com.dorvarel.messageadapter;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvarel.activity.ShowHistoryActivity;
import com.obrotia.poiandroid.R;
import com.widget.time.ImageDetailsActivity;
import com.widget.util.SystemConstant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Row side is chosen from the message's incoming flag, not from the two constants declared below.
 */
@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class ChatMsgViewAdapter extends BaseAdapter {
	/** 聊天消息列表适配器 */

	public static interface IMsgViewType {
		/** 对方发来的消息或图片 */
		int IMVT_COM_MSG = 0;
		/** 本人发出去的消息或图片 */
		int IMVT_TO_MSG = 1;

	}

	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();

	// The caller's list is kept by reference, and every position handed to the adapter or stored
	// in a tag indexes straight into it.
	private List<ChatMsgEntity> coll;

	private LayoutInflater mInflater;

	/**
	 * 语音播放
	 */
	MediaPlayer player;
	/**
	 * 以下组件以控制气泡框的布局
	 */
	private View rightView;
	// Both bubble fields are overwritten on every getView call, so they only ever point at the
	// most recently bound row.
	private View leftView;
    // Holds the popup layout of the most recent dialog; its button listeners clear that layout's
    // animation.
    private LinearLayout ll_popup;
	private Context ctx;

	public ChatMsgViewAdapter(
			Context context,
			List<ChatMsgEntity> coll) {
		super();
		this.ctx = context;
		this.coll = coll;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay stable if the list is reordered.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every row uses the same layout, so a recycled view can be reused as is; only a missing
		// one is inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.chatting_item_msg_text_view, null);
		}
		// Click listeners are wired on both bubbles before the side is chosen, so the hidden
		// bubble still carries the current position.
		setContentAudio(convertView, position);
		setContentImage(convertView, position);
		// ChatMsgEntity是透过getMsgIsComIn来辨识自己显示他人发过来
		// 亦或本人发出去的消息或图文
		ChatMsgEntity entity = coll.get(position);
		// An incoming message fills the left bubble, and anything else fills the right.
		boolean left = entity.getMsgIsComIn();
		if (left) {
			leftView = convertView.findViewById(R.id.ll_left);
			leftView.setVisibility(View.VISIBLE);
			rightView = convertView.findViewById(R.id.ll_right);
			rightView.setVisibility(View.GONE);
			showLeftView(convertView, entity);

		} else {
			leftView = convertView.findViewById(R.id.ll_left);
			leftView.setVisibility(View.GONE);
			rightView = convertView.findViewById(R.id.ll_right);
			rightView.setVisibility(View.VISIBLE);
			showRightView(convertView, entity);
		}
		return convertView;
	}

	private void setContentAudio(final View convertView, final int position) {

		TextView tv_chatContent = (TextView) convertView
				.findViewById(R.id.tv_chatcontentL);
		// The position goes into the tag because the row is recycled; the listener reads the tag
		// at click time rather than capturing a value from an older bind.
		tv_chatContent.setTag(position);
		tv_chatContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAudio(convertView, (Integer) v.getTag());
			}
		});

		TextView tv_chatContent1 = (TextView) convertView
				.findViewById(R.id.tv_chatcontent);
		tv_chatContent1.setTag(position);
		tv_chatContent1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAudio(convertView, (Integer) v.getTag());
			}
		});
	}

	/**
	 * 
	 * @Description: 语音播放
	 */
	@SuppressLint("InflateParams")
	private void playAudio(final View convertView, int pos) {
		// A negative tag means no valid row, so taps are ignored.
		if (pos <= -1)
			return;

		final ChatMsgEntity entity = coll.get(pos);

		// Type 2 is audio, with the local path stored in the image-path field; each tap creates a
		// new player and only prepares it synchronously before starting.
		if (entity.getMsgType() == 2) {
			String path = entity.getImageLocalPath();
			try {
				player = new MediaPlayer();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer media) {
						// The player releases itself when playback ends, so the field may point to
						// a released player afterwards.
						media.release();
					}
				});
				player.setDataSource(path);
				player.prepare();
				player.start();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (entity.getMsgType() == 0) {

			// Only messages of the certificate-reissue type with status "已制作" get a confirmation
			// dialog; other type 0 taps do nothing.
			if (entity.getType() != null
					&& entity.getType().equals("岗位培训合格证补办")) {
				if (entity.getStatus() != null && entity.getStatus().equals("已制作")) {
					View viewSelect = mInflater.inflate(R.layout.item_verify,
							null);

					viewSelect.setFocusable(true);
					viewSelect.setFocusableInTouchMode(true);
					ll_popup = (LinearLayout) viewSelect
							.findViewById(R.id.selectway_ll_popup);
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							ctx);
					builder.setTitle("岗位培训合格证补办确认领取提示");
					// The dialog is created before the listeners so they can capture it and cancel
					// it.
					final AlertDialog alertDialog = builder.create();

					RelativeLayout parentSelect = (RelativeLayout) viewSelect
							.findViewById(R.id.selectway_RelativeLayout);
					Button btnVerify = (Button) viewSelect
							.findViewById(R.id.selectway_item_verify);
					Button btCancel = (Button) viewSelect
							.findViewById(R.id.selectway_item_cancel);

					// Tapping the layout around the popup cancels the dialog just like the cancel
					// button does.
					parentSelect.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (alertDialog != null)
								alertDialog.cancel();
							ll_popup.clearAnimation();
						}
					});

					btnVerify.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ll_popup.clearAnimation();
							if (alertDialog != null)
								alertDialog.cancel();

							// A null session id is treated as an expired login, so no request is
							// sent.
							if (SystemConstant.person.sid != null) {
								List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
								// The message id is sent both as the record ID and as FK, and
								// S_STATUS marks it "已领取".
								nameValuePairList.add(new BasicNameValuePair(
										"ID", entity.getId())); // ID
								nameValuePairList.add(new BasicNameValuePair(
										"S_STATUS", "已领取")); // 数据状态
								nameValuePairList.add(new BasicNameValuePair(
										"FK", entity.getId())); // 领取证明

								// 操作人信息及权限控制
								nameValuePairList
										.add(new BasicNameValuePair(
												"CDPERSON",
												SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
														: SystemConstant.person.EM_NAME)); // 制单人
								// Each operator field prefers the EM_* or *NAME value and falls
								// back to the personName, unitName or departName value when it is
								// null; both account fields carry EM_ID.
								nameValuePairList
										.add(new BasicNameValuePair(
												"CDEMID", SystemConstant.person.EM_ID)); // 设置数据采集系统账号
								nameValuePairList
										.add(new BasicNameValuePair(
												"EMID", SystemConstant.person.EM_ID)); // 设置数据采集系统账号
								
								nameValuePairList
										.add(new BasicNameValuePair(
												"CDDEP",
												SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName
														: SystemConstant.person.DWNAME)); // 制单单位
								nameValuePairList
										.add(new BasicNameValuePair(
												"CDBM",
												SystemConstant.person.BMNAME == null ? SystemConstant.person.departName
														: SystemConstant.person.BMNAME)); // 制单部门
								nameValuePairList
										.add(new BasicNameValuePair(
												"DQUSER",
												SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName
														: SystemConstant.person.EM_NAME)); // 当前用户
								nameValuePairList
										.add(new BasicNameValuePair(
												"DQDEP",
												SystemConstant.person.DWNAME == null ? SystemConstant.person.unitName
														: SystemConstant.person.DWNAME)); // 当前用户单位
								nameValuePairList
										.add(new BasicNameValuePair(
												"DQBM",
												SystemConstant.person.BMNAME == null ? SystemConstant.person.departName
														: SystemConstant.person.BMNAME)); // 当前用户部门

								// The shared update URL is rebuilt from the server path on every
								// confirm before it is passed to the download thread.
								SystemConstant.UpdateAPP_NBLC_INFOR = SystemConstant.serverPath
										+ "/mobile/updateAPP_NBLC_INFOR.do";
								// The reply goes to this adapter's handler, not to the activity.
								initDownload(handler, nameValuePairList,
										SystemConstant.UpdateAPP_NBLC_INFOR);
							} else {
								Toast.makeText(ctx, "登录已超时，请重新登录",
										Toast.LENGTH_SHORT).show();
							}
						}
					});

					btCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ll_popup.clearAnimation();
							if (alertDialog != null)
								alertDialog.cancel();
						}
					});

					alertDialog.setView(viewSelect, 0, 0, 0, 0);
					alertDialog.show();

					alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							// 屏蔽 Home 键
							switch (keyCode) {
							// Consuming the Home key code keeps key events from dismissing the
							// dialog through it.
							case KeyEvent.KEYCODE_HOME:
								return true;
							}
							return false;
						}
					});

					// The slide-in animation starts after show() so the popup is already attached.
					ll_popup.startAnimation(AnimationUtils.loadAnimation(ctx,
							R.anim.activity_translate_in));
				}
			}

		}
	}

	private void setContentImage(View convertView, int position) {

		ImageView tv_chatImage = (ImageView) convertView
				.findViewById(R.id.iv_chat_imageL);
		// This uses the same tag trick as the text bubbles.
		tv_chatImage.setTag(position);
		tv_chatImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImageDetail((Integer) v.getTag());
			}
		});

		ImageView tv_chatImage1 = (ImageView) convertView
				.findViewById(R.id.iv_chat_image);
		tv_chatImage1.setTag(position);
		tv_chatImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImageDetail((Integer) v.getTag());
			}
		});
	}

	private void showImageDetail(int pos) {
		if (pos <= -1)
			return;

		ChatMsgEntity entity = coll.get(pos);

		// Only image messages (type 1) open the detail screen, passing the local file path.
		if (entity.getMsgType() == 1) {

			String path = entity.getImageLocalPath();
			Intent intent = new Intent(ctx, ImageDetailsActivity.class);
			intent.putExtra("image_path", path);
			ctx.startActivity(intent);

		}
	}

	/**
	 * 
	 * @Description: 填充右边气泡框的内容
	 * @param convertView
	 * @param entity
	 */
	private void showRightView(View convertView, ChatMsgEntity entity) {

		// 隐藏图片
		convertView.findViewById(R.id.iv_chat_image).setVisibility(View.GONE);

		// 显示消息
		convertView.findViewById(R.id.tv_chatcontent).setVisibility(
				View.VISIBLE);

		// 发送时间
		((TextView) convertView.findViewById(R.id.tv_sendtime))
				.setText(entity.getDate());
		// 用户名
		((TextView) convertView.findViewById(R.id.tv_username))
				.setText(entity.getName());
		// 消息内容
		((TextView) convertView.findViewById(R.id.tv_chatcontent))
				.setText(entity.getText());

		// For image messages the text set above is hidden again. The visibility resets at the top
		// of this method matter because a recycled row may still show a previous image.
		if (entity.getMsgType() == 1) {

			// 隐藏消息部分
			convertView.findViewById(R.id.tv_chatcontent).setVisibility(
					View.GONE);

			// 图片消息部分
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.iv_chat_image);
			iv.setVisibility(View.VISIBLE);
			// Decoding runs on the UI thread during binding, which is why the loader samples down
			// hard.
			Bitmap bitmap = getLoacalBitmap(entity.getImageLocalPath());
			iv.setImageBitmap(bitmap);

		} else if (entity.getMsgType() == 2) {

			((TextView) convertView.findViewById(R.id.tv_chatcontent))
					.setText("---音频数据---");
		}
	}

	/**
	 * 
	 * @Description: 填充左边气泡框的内容
	 * @param convertView
	 * @param entity
	 */
	private void showLeftView(View convertView, ChatMsgEntity entity) {

		// 隐藏图片消息部分
		convertView.findViewById(R.id.iv_chat_imageL).setVisibility(View.GONE);

		// 显示文字消息部分
		convertView.findViewById(R.id.tv_chatcontentL).setVisibility(
				View.VISIBLE);

		// 发送时间
		((TextView) convertView.findViewById(R.id.tv_sendtimeL))
				.setText(entity.getDate());

		// 用户名
		((TextView) convertView.findViewById(R.id.tv_usernameL))
				.setText(entity.getName());

		// 消息内容
		((TextView) convertView.findViewById(R.id.tv_chatcontentL))
				.setText(entity.getText());

		if (entity.getMsgType() == 1) {
			// 隐藏消息部分
			convertView.findViewById(R.id.tv_chatcontentL).setVisibility(
					View.GONE);
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.iv_chat_imageL);
			iv.setVisibility(View.VISIBLE);

			Bitmap bitmap = getLoacalBitmap(entity.getImageLocalPath());

			// The image is only replaced when decoding succeeds.
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			}

		} else if (entity.getMsgType() == 2) {

			((TextView) convertView.findViewById(R.id.tv_chatcontentL))
					.setText("---音频数据---");
		}

	}

	/**
	 * 等比缩放图片
	 * 
	 * @param src
	 *            源位图
	 * @param destWidth
	 *            要缩放到的宽度
	 * @param destHeight
	 *            要缩放到的高度
	 * @return 黑色背景填充后的位图
	 */

	@SuppressWarnings("unused")
	public Bitmap resizeBitmap(Bitmap src, int destWidth, int destHeight) {
		// A null source or a zero target dimension yields null rather than throwing.
		if (null == src || destWidth == 0 || destHeight == 0) {
			return null;
		}

		int w = src.getWidth(), h = src.getHeight();
		Bitmap newb;
		int temp = 0;
		int x = destWidth, y = destHeight;
		// The ratios use integer division. For a 100x200 target and a 300x400 source, y/x is 2 and
		// h/w is 1, so temp is 1 and the width branch runs.
		temp = y / x - h / w;
		if (temp > 0)// 按照宽度进行缩放，显示完整宽度
		{
			// Continuing that example, h1 = 300*200/100 = 600, so a 300x600 black canvas is made
			// and the source is drawn 100 pixels down, centred vertically.
			int h1 = w * y / x;
			newb = Bitmap.createBitmap(w, h1, Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newb);
			cv.drawColor(Color.BLACK);
			cv.drawBitmap(src, 0, (h1 - h) / 2, null);
			// Nothing is drawn between save and restore, so the pair does not change the output.
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();

		} else// 按照高度进行缩放
		{
			// Here the source height is kept and the width is padded to match the target ratio,
			// with the source centred horizontally.
			int w1 = x * h / y;
			newb = Bitmap.createBitmap(w1, h, Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newb);
			cv.drawColor(Color.BLACK);
			cv.drawBitmap(src, (w1 - w) / 2, 0, null);
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
		}
		return newb;
	}

	/**
	 * 大图读取
	 * 
	 * @return Bitmap
	 */

	private Bitmap getLoacalBitmap(String url) {
		// This is a two-pass decode: first only the bounds are read, then the real bitmap is
		// decoded with a sample size.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// With inJustDecodeBounds set, this call only fills outWidth and outHeight.
		BitmapFactory.decodeFile(url, options);

		final int outWidth = options.outWidth;
		final int outHeight = options.outHeight;
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = 1;

		int reqWidth = 60;
		int reqHeight = 60;

		// If the bounds could not be read, the sample size stays at 1.
		if (outWidth != 0 && outHeight != 0 && reqWidth != 0 && reqHeight != 0) {
			// The sample size averages the two per-axis ratios to a 60x60 target. For a 1200x900
			// image, (20 + 15) / 2 = 17. Images under 60 pixels on both sides give 0.
			int sampleSize = (outWidth / reqWidth + outHeight / reqHeight) / 2;
			options.inSampleSize = sampleSize;
		}

		// This must be cleared, or the second decode would again return no pixels.
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(url, options);
	}

	// Receives the results posted by the download thread started in initDownload.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("DefaultLocale")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 下载出错
			case -1:
			// Codes -1 to -4 all carry a displayable error string in obj, which is shown as a
			// toast.
			case -2:
			case -3:
			case -4: {
				String messageString = (String) msg.obj;
				Toast.makeText(ctx, messageString, Toast.LENGTH_SHORT).show();
			}
				break;

			// 完结当前流程
			case 19:
				Object userData = msg.obj;
				// An empty or null reply shows nothing at all.
				if (userData != null && !"".equals(userData.toString())) {
					try {
						JSONObject js = new JSONObject(userData.toString());
						// Only a "success" value of exactly "true" shows the server message and
						// refreshes the history list; any other value is silently ignored.
						if (js.getString("success").equals("true")) {
							Toast.makeText(ctx, js.getString("message"),
									Toast.LENGTH_SHORT).show();
							ShowHistoryActivity.initRefreshData();
						}
					} catch (Exception e) {
						// A reply that is not valid JSON, or lacks one of the keys, is shown raw
						// instead.
						Toast.makeText(ctx, userData.toString(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	// Each call starts a new thread, and the observer reports network state to the same handler
	// that gets the result.
	public void initDownload(Handler downloadhandler,
			List<NameValuePair> nameValuePairList, String urlString) {
		new DownloadThread(downloadhandler, nameValuePairList, urlString,
				new DownloadTaskNetObserve(downloadhandler)).start();
	}
}
