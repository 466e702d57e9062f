/*
 * Fills a four-tile quick-access grid whose taps open the four check-related activities directly,
 * with no identity check. Alongside the grid it holds a Handler and a worker thread for a badge
 * count: GetNeedDoListThread requests the user's personal tasks, reads the JSON reply and sends it
 * as a Message to the Handler, which parses out the task list and sets its length on badgeView.
 * The Handler runs on the thread that created the adapter, so toasts and badge updates happen
 * there while the network call stays on the worker.
 */
package com.veldadex.zgjc.com.gridview.home;

import com.norvilia.home.BaseViewHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jauker.widget.BadgeView;
import com.veldadex.zgjc.activity.CheckInforQueryActivity;
import com.veldadex.zgjc.activity.CheckProblemFindCancelNewActivity;
import com.veldadex.zgjc.activity.LeaderSubmitInforActivity;
import com.veldadex.zgjc.activity.PersonalCompleteQueryActivity;
import com.veldadex.zgjc.activity.R;
import com.veldadex.zgjc.utils.HttpUrlConnectionUtils;
import com.veldadex.zgjc.utils.SystemConstant;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGridHomeQuickAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stays null when the one-argument constructor is used.
     */
    private Activity activity;
    private File picture;
    private BadgeView badgeView;

    public MyGridHomeQuickAdapter(Context context) {
        mContext = context;
    }

    public MyGridHomeQuickAdapter(Context context, Activity activity) {
        mContext = context;
        this.activity = activity;
    }

    /**
     * Parallel to imgs by index; getCount follows this array, so both must keep four entries in
     * the same order.
     */
    public String[] img_text = new String[]{
            "检查信息录入", "检查信息查询", "问题销号",
            "个人量化"};
    public int[] imgs = new int[]{R.drawable.home_quick_crade_check_write,
            R.drawable.home_quick_crade_check_query, R.drawable.home_quick_crade_cancle_number,
            R.drawable.home_quick_crade_quantization};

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
            // Reuses a recycled cell when given one; this layout and its view ids differ from the
            // other grid adapters.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.grid_item_more_zg, parent, false);
        }
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
        TextView tv_number = BaseViewHolder.get(convertView, R.id.tv_number);

        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);


        // Listeners are reset on each bind because a recycled cell carries over the listener of
        // its previous position; unlike the identity-gated grid, these open their screens for any
        // user.
        if (position == 0) {
            //检查信息录入
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LeaderSubmitInforActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else if (position == 1) {
            //检查信息查询
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(mContext, CheckInforQueryActivity.class);
                    mContext.startActivity(intent1);
                }
            });
        } else if (position == 2) {
            //问题销号
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(mContext, CheckProblemFindCancelNewActivity.class);
                    mContext.startActivity(intent1);
                }
            });

        } else if (position == 3) {
            //个人量化完成情况
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(mContext, PersonalCompleteQueryActivity.class);
                    mContext.startActivity(intent1);
                }
            });

        }


        return convertView;
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the adapter; that thread must have one, as the main thread does.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries the reply JSONObject; any other value carries a String to show, as
            // the worker sends with -2 when there is no reply.
            if (msg.what == 1) {
                try {
                    //数据有加载（得到的是个人被分配工作的条数）
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    boolean hasSuccess = jsonObject.has("success");
                    // A reply that has no "success" key is dropped without any message.
                    if (hasSuccess) {
                        boolean successMessage = jsonObject.getBoolean("success");
                        if (successMessage) {
                            // "result" is itself a JSON string and is parsed a second time; for
                            // example a result of {"list":[a,b,c]} yields a three-element array,
                            // so the badge shows 3.
                            String result = jsonObject.getString("result");
                            try {
                                JSONObject jsonObjectResult = new JSONObject(result);
                                JSONArray jsonArray = new JSONArray(jsonObjectResult.getString("list"));
                                badgeView.setBadgeCount(jsonArray.length());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // When success is false, the server's "msg" text is shown as given.
                            String returnMsg = jsonObject.optString("msg");
                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The cast relies on every sender putting a String in obj for codes other than 1.
                Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }


        }
    };


    /**
     * Fetches one page of the user's personal tasks over HTTP on its own thread and reports the
     * outcome to the given Handler; start and limit are passed to the server unchanged.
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
            // Thread.run only calls a Runnable target, and none is given here, so this call does
            // nothing.
            super.run();
            String path = "http://203.0.113.10:8797/file/proxyDate2.do";
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            HashMap<String, Object> stringMap = new HashMap<String, Object>();
            stringMap.put("methodCode", "getPersonalTask");
            // idCard goes into the request only when person_map holds that key; otherwise the
            // request carries no idCard.
            if (SystemConstant.person_map.containsKey("idCard")) {
                stringMap.put("idCard", SystemConstant.person_map.get("idCard").toString());
            }

            stringMap.put("inDefinitionName", "CheckNotification,SuperviseNotification,SuperviseCommand");
            stringMap.put("start", start);
            stringMap.put("limit", limit);
            paramsMap.put("code", "KYS_WS");
            paramsMap.put("login", "[\"10.192.111.79\",\"demo_user\",\"PASSWORD_PLACEHOLDER\"]");
            // The method code and its arguments are nested under "sql", beside empty "where" and
            // "order" entries.
            paramsMap.put("sql", stringMap);
            paramsMap.put("where", "");
            paramsMap.put("order", "");
            HttpUrlConnectionUtils connectionUtils = new HttpUrlConnectionUtils(path, paramsMap);
            // Blocks this worker until the request finishes; a null result below is treated as a
            // failed request.
            connectionUtils.connect();

            JSONObject jsonObject = connectionUtils.getJsonObjectResult();
            if (jsonObject != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = jsonObject;
                mHandler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.what = -2;
                // A fixed server-busy text, shown as a toast by the Handler's non-1 branch.
                message.obj = "服务器忙，请稍后...";
                mHandler.sendMessage(message);
            }

        }
    }
}
