/*
 * Backs an eleven-tile home grid: parallel label and drawable arrays feed getView, and each
 * position gets a click listener that starts its own activity. Tile 6 first shows a PopWindow
 * built on the Activity from the two-argument constructor, and tile 9 passes a path containing the
 * encrypted idCard to a web-view activity. Binding tile 10 starts a GetNeedDoListThread, which
 * sends the server's JSON reply to the adapter's handler. The handler counts the entries in
 * result.list and shows that number on a BadgeView attached to the tile's tv_number view.
 */
package com.veldadex.aqjd.com.gridview.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.jauker.widget.BadgeView;
import com.veldadex.aqjd.activity.CheckInforQuery4AqjdActivity;
import com.veldadex.aqjd.activity.CheckProblemFindCancelNew4AqjdActivity;
import com.veldadex.aqjd.activity.DialTelephone4AqjdActivity;
import com.veldadex.aqjd.activity.HList4AqjdActivity;
import com.veldadex.aqjd.activity.LeaderSubmitInforActivity;
import com.veldadex.aqjd.activity.NeedDoTaskQuery4AqjdActivity;
import com.veldadex.aqjd.activity.NormalSafeProblem4AqjdActivity;
import com.veldadex.aqjd.activity.NotificationManage4AqjdActivity;
import com.veldadex.aqjd.activity.PersonalCompleteQuery4AqjdActivity;
import com.veldadex.aqjd.activity.ProblemDescriptionNoDial4AqjdActivity;
import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.activity.RewardQuery4AqjdActivity;
import com.veldadex.aqjd.activity.TechRegulWebView4AqjdActivity;
import com.veldadex.aqjd.utils.BlowFish;
import com.veldadex.aqjd.utils.HttpUrlConnectionUtils;
import com.veldadex.aqjd.utils.SystemConstant4Aqjd;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGridHomeQuickAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * img_text and imgs are parallel with eleven entries each; getCount uses img_text.length, so
	 * imgs must never be shorter.
	 */
	public String[] img_text = { "检查信息录入", "检查信息查询", "问题销号", "个人量化", "\"三书\"管理",
			"一般安全问题", "紧急安全问题", "安全问题查询", "奖励分级查询","技术规章", "待办任务" };
	public int[] imgs = { R.drawable.home_quick_crade_check_write,
			R.drawable.home_quick_crade_check_query,
			R.drawable.home_quick_crade_cancle_number,
			R.drawable.home_quick_crade_quantization,R.drawable.notice_book,
			R.drawable.home_quick_employee_normal,
			R.drawable.home_quick_employee_emergency,
			R.drawable.home_quick_employee_query,
			R.drawable.home_quick_employee_reward,R.drawable.techpdf,
			R.drawable.home_quick_wait_deal };

	/**
	 * Assigned only when position 10 is bound, and read by handleMessage when a successful reply
	 * arrives.
	 */
	private BadgeView badgeView;
	/**
	 * Only the two-argument constructor sets this field; tile 6 passes it to PopWindow.Builder, so
	 * that tile relies on this constructor being used.
	 */
	private Activity activity;
	private File picture ;

	public MyGridHomeQuickAdapter(Context context,Activity activity) {
		mContext = context;
		this.activity=activity;
	}
	
	public MyGridHomeQuickAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {

		return img_text.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Created on the thread that constructs the adapter and processed on that thread's looper;
	 * what == 1 carries the JSONObject reply, and any other code carries a String to show as a
	 * toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// A reply without a "success" key is ignored without any message.
					boolean hasSuccess = jsonObject.has("success");
					if (hasSuccess) {
						boolean successMessage = jsonObject
								.getBoolean("success");
						if (successMessage) {
							// result is a JSON string that is parsed again, and its "list" field
							// is read as a string and parsed into a JSONArray; for example, a list
							// of 3 tasks sets the badge to 3.
							String result = jsonObject.getString("result");
							try {
								JSONObject jsonObjectResult = new JSONObject(
										result);
								JSONArray jsonArray = new JSONArray(
										jsonObjectResult.getString("list"));
								badgeView.setBadgeCount(jsonArray.length());
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							// optString returns an empty string when "msg" is absent, so the toast
							// may show no text.
							String returnMsg = jsonObject.optString("msg");
							Toast.makeText(mContext, returnMsg,
									Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Reached with what == -2 from GetNeedDoListThread when the connection produced no
				// JSON.
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}

		}
	};

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item_more_aqjd, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
		TextView tv_number = BaseViewHolder.get(convertView, R.id.tv_number);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);

		// Each branch replaces the listener a recycled view may still carry, so the click matches
		// the tile's current position.
		if (position == 0) {
			// 检查信息录入
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							LeaderSubmitInforActivity.class);
					mContext.startActivity(intent);

				}
			});

		} else if (position == 1) {
			// 检查信息查询
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent1 = new Intent(mContext,
							CheckInforQuery4AqjdActivity.class);
					mContext.startActivity(intent1);

				}
			});

		} else if (position == 2) {
			// 问题销号
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent1 = new Intent(mContext,
							CheckProblemFindCancelNew4AqjdActivity.class);
					mContext.startActivity(intent1);

				}
			});

		} else if (position == 3) {
			// 个人量化
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent1 = new Intent(mContext,
							PersonalCompleteQuery4AqjdActivity.class);
					mContext.startActivity(intent1);
				}
			});

		} else if (position == 4) {
			// 通知管理
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent1 = new Intent(mContext,
							NotificationManage4AqjdActivity.class);
					mContext.startActivity(intent1);

				}
			});

		} else if (position == 5) {
			// 一般安全问题
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent4 = new Intent(
							mContext,
							NormalSafeProblem4AqjdActivity.class);
					mContext.startActivity(intent4);

				}
			});
		} else if (position == 6) {
			// 紧急安全问题
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// The first two actions open different activities depending on whether the
					// problem was already reported; the Warning-styled cancel action has no
					// listener and only closes the popup.
					PopWindow popWindow = new PopWindow.Builder(activity)
					.setStyle(PopWindow.PopWindowStyle.PopUp)
					.setTitle("问题报告情况确认")
					.addItemAction(new PopItemAction("尚未报告", PopItemAction.PopItemStyle.Normal,
									new PopItemAction.OnClickListener() {
										@Override
										public void onClick() {
											Intent intent6 = new Intent(
													mContext,
													DialTelephone4AqjdActivity.class);
											mContext.startActivity(intent6);

										}
									}))
									.addItemAction(new PopItemAction("已经报告", PopItemAction.PopItemStyle.Normal,
													new PopItemAction.OnClickListener() {
														@Override
														public void onClick() {
															Intent intent7 = new Intent(
																	mContext,
																	ProblemDescriptionNoDial4AqjdActivity.class);
															mContext.startActivity(intent7);

														}
													}))
													.addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Warning))
													.create();

									popWindow.show();

				}
			});

		} else if (position == 7) {
			// 安全问题查询
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext, HList4AqjdActivity.class);
					mContext.startActivity(intent2);

				}
			});
		} else if (position == 8) {
			// 奖励分级查询
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent3 = new Intent(mContext, RewardQuery4AqjdActivity.class);
					mContext.startActivity(intent3);

				}
			});
		} else if (position == 9) {
			// 技术规章
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent3 = new Intent(mContext, TechRegulWebView4AqjdActivity.class);

					// person_map must hold a non-null idCard here, because toString is called
					// without a check; the value goes through BlowFish.encrypt and is appended to
					// the query string.
					String path = "http://203.0.113.10:8820/mobileRemoteView?type=technologyRegulationSearch&idCardString="
							+ BlowFish.encrypt(SystemConstant4Aqjd.person_map.get("idCard").toString());
					intent3.putExtra("path", path);
					mContext.startActivity(intent3);

				}
			});
		} else if (position == 10) {
			// Runs on every bind of position 10, so each rebind sends a new request (start 0,
			// limit 999) and creates a new BadgeView targeting tv_number. When handler's looper is
			// the thread calling getView, the reply is handled only after getView returns, by
			// which time badgeView has been assigned.
			new GetNeedDoListThread(handler, 0, 999).start();
			badgeView = new BadgeView(mContext);
			badgeView.setTargetView(tv_number);
			badgeView.setBadgeGravity(Gravity.LEFT | Gravity.BOTTOM);
			iv.getMeasuredHeight();

			// 待办任务
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent = new Intent(mContext,
							NeedDoTaskQuery4AqjdActivity.class);
					mContext.startActivity(intent);

				}
			});
		}

		return convertView;
	}

	/**
	 * Performs the pending-task request off the caller's thread and reports the outcome to
	 * mHandler as a single Message.
	 */
	class GetNeedDoListThread extends Thread {

		private Handler mHandler;
		private int start;
		private int limit;

		public GetNeedDoListThread(Handler handler, int start, int limit) {
			mHandler = handler;
			this.start = start;
			this.limit = limit;
		}

		@Override
		public void run() {
			super.run();
			String path = "http://203.0.113.10:8797/file/proxyDate.do";
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			HashMap<String, Object> stringMap = new HashMap<String, Object>();
			stringMap.put("methodCode", "getPersonalTask");
			// idCard is sent only when the key exists; without it the request still goes out,
			// carrying just the other fields.
			if (SystemConstant4Aqjd.person_map.containsKey("idCard")) {
				stringMap.put("idCard",
						SystemConstant4Aqjd.person_map.get("idCard").toString());
			}
			// The three definition names are sent as one comma-separated string, not as an array.
			stringMap
					.put("inDefinitionName",
							"CheckNotification,SuperviseNotification,SuperviseCommand");
			stringMap.put("start", start);
			stringMap.put("limit", limit);

			// The task query is nested under "sql" in the outer parameter map, with empty where
			// and order clauses.
			paramsMap.put("code", "KYS_WS");
			paramsMap.put("login", "[\"10.192.111.79\",\"USERNAME\",\"PASSWORD\"]");
			paramsMap.put("sql", stringMap);
			paramsMap.put("where", "");
			paramsMap.put("order", "");
			HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(
					path, paramsMap);
			connectionUtils.connect();
			// Any non-null JSON is sent with what == 1, even when success is false; that case is
			// handled by handleMessage, while a null result becomes what == -2 with a busy
			// message.
			JSONObject jsonObject = connectionUtils.getJsonObjectResult();
			if (jsonObject != null) {
				Message message = Message.obtain();
				message.what = 1;
				message.obj = jsonObject;
				mHandler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.what = -2;
				message.obj = "服务器忙，请稍后...";
				mHandler.sendMessage(message);
			}
		}

	}
}
