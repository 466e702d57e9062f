/*
 * Shows one meeting notice, passed in as JSON in the "meetingInfo" intent extra, and lets the user
 * respond to it. onCreate parses the notice and builds two Handlers on the main thread. It then
 * fills the views through initTitle and init, and starts a CancelReasonThread whose reply reaches
 * cancelHandler. Button clicks start a SubmitThread that posts the server reply to handler; a code
 * 20 reply shows the server's "msg", sets RESULT_OK and closes the screen. A non-empty cancel
 * reason switches the whole screen into a cancellation notice with a single confirm button. Both
 * threads read the login identity from the static SystemConstant.person and write their request
 * URL into static SystemConstant fields.
 */
package com.dorvarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dyr.custom.CustomDialog;
import com.employee.element.MeetingAdditionalFeatures;
import com.employee.element.MeetingInfo;
import com.google.gson.Gson;
import com.dorvarel.layout.TopTitle;
import com.valvador.acitivity.service.PartyNetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: PersonalPartyNoticeDetailActivity.java
 * @Package com.dorvarel.activity
 * @Description: 个人中心会议通知详细信息的
 */
@SuppressLint("CutPasteId")
public class PersonalPartyNoticeDetailActivity extends BaseActivity {

    /**
     * Bound in init by findViewById; onCreate calls init after setContentView, so these are null
     * before then.
     */
    TextView meetingTitle, treeName, meetingAddr, meetingTime, createPersonName, other_persons, meetingContent, meetingRequest;
    TextView hostPerson, tv_reason, btn_no, btn_yes;
    /**
     * Made visible only when the notice carries a cancel reason, and hidden otherwise.
     */
    private LinearLayout reasonLinearLayout;
    /**
     * Receives SubmitThread replies on the main thread; code 20 shows the server message and
     * closes the screen with RESULT_OK.
     */
    private Handler handler;
    /**
     * Receives the CancelReasonThread reply; code 19 fills curs from the returned list.
     */
    private Handler cancelHandler;
    private Context mContext;
    private MeetingInfo meetingInfo;
    /**
     * Starts as an empty list, so the adapter's getCount returns 0 and never meets null when the
     * notice has no additional features.
     */
    private ArrayList<MeetingAdditionalFeatures> mMeetingAdditionalFeaturesCount = new ArrayList<MeetingAdditionalFeatures>();
    private ListView my_regularoty_fm_listView;
    TextView card;
    private BaseAdapter baseAdapter;
    /**
     * Names from the dictionary reply, one per list entry; stays null if the list is empty or the
     * reply never parses.
     */
    private String[] curs;


    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_notice_detail);
        mContext = this;
        // The activity requires the "meetingInfo" extra to hold MeetingInfo JSON, since every
        // later step reads meetingInfo.
        meetingInfo = new Gson().fromJson(getIntent().getStringExtra("meetingInfo"), MeetingInfo.class);

        // The list is replaced only when it is non-null and non-empty; otherwise the initial empty
        // list is kept.
        if (meetingInfo.getMfList() != null && meetingInfo.getMfList().size() > 0) {
            mMeetingAdditionalFeaturesCount = meetingInfo.getMfList();
        }

        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // thread, so Toast, setResult and finish in handleMessage run on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // For codes -1 to -4, obj is a ready-to-show String; the threads in this class
                // send -2 with either an error text or the raw unparsed reply.
                if (msg.what == -1
                        || msg.what == -2
                        || msg.what == -3
                        || msg.what == -4) {
                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 20) {
                    // Code 20 carries the parsed server reply; if it has no "msg" key, getString
                    // throws and the toast, setResult and finish are all skipped, so the screen
                    // stays open.
                    JSONObject response = (JSONObject) msg.obj;
                    try {
                        Toast.makeText(mContext, response.getString("msg").toString(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // The empty result Intent plus RESULT_OK tells the caller that the
                        // response was sent and accepted.
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };         //提交信息的
        // Same error and code 20 handling as handler, plus code 19 for the dictionary list fetched
        // by CancelReasonThread.
        cancelHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == -1
                        || msg.what == -2
                        || msg.what == -3
                        || msg.what == -4) {
                    String messageString = (String) msg.obj;
                    Toast.makeText(mContext, messageString, Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 19) {
                    try {
                        JSONObject response = (JSONObject) msg.obj;
                        // getString on the "list" value returns its JSON text, which is then
                        // parsed again as an array; for example,
                        // {"list":[{"name":"A"},{"name":"B"}]} yields curs = {"A","B"}.
                        String data_list = response.getString("list");
                        JSONArray jsonArray = new JSONArray(data_list);
                        // An empty array leaves curs unassigned rather than making a zero-length
                        // array.
                        if (jsonArray.length() != 0) {
                            curs = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                curs[i] = jsonArray.getJSONObject(i).getString("name");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 20) {
                    JSONObject response = (JSONObject) msg.obj;
                    try {
                        Toast.makeText(mContext, response.getString("msg").toString(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        initTitle();
        init();
        // Requests entries 0 to 99 of dictionary code "reasonLeave"; it is started after init, so
        // the views already exist when the reply arrives.
        new CancelReasonThread(cancelHandler, 0, 100, "reasonLeave").start();
    }

    private void initTitle() {
        // The same non-null, non-empty cancel-reason test is used in init, so the title and the
        // buttons always agree on which mode the screen is in.
        if (meetingInfo.getCancelReason() != null && !meetingInfo.getCancelReason().equals("")) {
            new TopTitle(PersonalPartyNoticeDetailActivity.this)
                    .setMiddleTitleText("会议取消通知")
                    .setLeftImageRes(R.drawable.back)
                    .setLeftTextOrImageListener(backOnClickListener);
        } else {
            new TopTitle(PersonalPartyNoticeDetailActivity.this)
                    .setMiddleTitleText("会议通知")
                    .setLeftImageRes(R.drawable.back)
                    .setLeftTextOrImageListener(backOnClickListener);
        }
    }

    private void init() {
        meetingTitle = (TextView) findViewById(R.id.meetingTitle);
        treeName = (TextView) findViewById(R.id.treeName);
        meetingAddr = (TextView) findViewById(R.id.meetingAddr);
        meetingTime = (TextView) findViewById(R.id.meetingTime);
        createPersonName = (TextView) findViewById(R.id.createPersonName);
        other_persons = (TextView) findViewById(R.id.other_persons);
        meetingContent = (TextView) findViewById(R.id.meetingContent);
        meetingRequest = (TextView) findViewById(R.id.meetingRequest);
        hostPerson = (TextView) findViewById(R.id.hostPerson);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        btn_no = (TextView) findViewById(R.id.btn_no);
        btn_yes = (TextView) findViewById(R.id.btn_yes);
        reasonLinearLayout = (LinearLayout) findViewById(R.id.reasonLinearLayout);

        // Only the title has a null guard; the other fields go to setText as the notice holds
        // them.
        meetingTitle.setText(meetingInfo.getZbTitle() == null ? "" : meetingInfo.getZbTitle());
        treeName.setText(meetingInfo.getTreeName());
        meetingAddr.setText(meetingInfo.getMeetingAddr());
        meetingTime.setText(meetingInfo.getMeetingTime());
        createPersonName.setText(meetingInfo.getCreatePersonName());
        other_persons.setText(meetingInfo.getJoinMeetingPerson());
        hostPerson.setText(meetingInfo.getHostPerson());
        meetingContent.setText(meetingInfo.getMeetingContent());
        meetingRequest.setText(meetingInfo.getRequirement());
        // Cancellation mode: the leave button is removed, and "确认" sends isJoin -2 with empty text
        // to acknowledge the cancellation.
        if (meetingInfo.getCancelReason() != null && !meetingInfo.getCancelReason().equals("")) {
            reasonLinearLayout.setVisibility(View.VISIBLE);
            tv_reason.setText("取消原因：" + meetingInfo.getCancelReason());
            btn_no.setVisibility(View.GONE);
            btn_yes.setText("确认");
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    SubmitThread pst = new SubmitThread(handler, meetingInfo.getId(), -2, "");
                    pst.start();
                }
            });
        } else {
            reasonLinearLayout.setVisibility(View.GONE);
            tv_reason.setVisibility(View.GONE);
            // Normal mode: "确定参会" sends isJoin 0 with an optional remark, and the leave button
            // sends isJoin 1 with a required reason.
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The dialog body is inflated with no parent, and my_reason is declared final
                    // so the button callback can read it when pressed.
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View v = inflater.inflate(R.layout.sure_remark, null);
                    final EditText my_reason = (EditText) v.findViewById(R.id.my_reason);

                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setContentView(v);
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确定参会", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The remark may be empty; whatever is typed is sent as the text
                            // parameter.
                            SubmitThread pst = new SubmitThread(handler, meetingInfo.getId(), 0, my_reason.getText().toString() == null ? "" : my_reason.getText().toString());
                            pst.start();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });

            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View v = inflater.inflate(R.layout.cancel_reason_input, null);
                    final EditText my_reason = (EditText) v.findViewById(R.id.my_reason);

                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle("温馨提示");
                    builder.setContentView(v);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // dismiss and submit happen only when the reason is non-empty; an
                            // empty reason moves focus back to the input and shows a prompt
                            // instead.
                            if (my_reason.getText().toString().equals("") || my_reason.getText().toString().equals(null)) {
                                my_reason.requestFocus();
                                Toast.makeText(mContext, "请输入请假事由", Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                SubmitThread pst = new SubmitThread(handler, meetingInfo.getId(), 1, my_reason.getText().toString());
                                pst.start();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        }
        // The list is created by BaseActivity's initListView; the adapter reads
        // mMeetingAdditionalFeaturesCount directly, so it must be built after onCreate has set
        // that list.
        my_regularoty_fm_listView = this.initListView(this, R.id.my_regularoty_fm_listView);
        initBaseadapter();
        my_regularoty_fm_listView.setAdapter(baseAdapter);
    }

    @SuppressLint({"ViewHolder", "InflateParams", "SdCardPath", "DefaultLocale"})
    private void initBaseadapter() {
        // Lists the notice's additional features, one row per MeetingAdditionalFeatures entry,
        // each opening MyPartyEventActivity for that feature.
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mMeetingAdditionalFeaturesCount.size();
            }

            @Override
            public Object getItem(int position) {
                return mMeetingAdditionalFeaturesCount.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row id is simply the position, because the entries carry no id of their own.
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                // A row is inflated only when there is no view to recycle; its ViewHolder is
                // stored in the tag so recycled rows skip the findViewById lookups.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_meeting_add, null);
                    holder = new ViewHolder();
                    holder.tv_frame_name = (TextView) convertView.findViewById(R.id.tv_frame_name);
                    holder.tv_frame_handle = (ImageButton) convertView.findViewById(R.id.tv_frame_handle);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.tv_frame_name.setText(mMeetingAdditionalFeaturesCount.get(position).getTypeStr());
                // Listeners are set again on every bind, so a recycled row opens the item at its
                // current position rather than the one it first showed.
                holder.tv_frame_handle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(mContext, MyPartyEventActivity.class);
                        // The feature's type string is passed as "moduleName"; tapping the button
                        // and tapping the row behave the same.
                        intent2.putExtra("moduleName", mMeetingAdditionalFeaturesCount.get(position).getTypeStr());
                        mContext.startActivity(intent2);
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(mContext, MyPartyEventActivity.class);
                        intent2.putExtra("moduleName", mMeetingAdditionalFeaturesCount.get(position).getTypeStr());
                        mContext.startActivity(intent2);
                    }
                });
                return convertView;
            }
        };
    }

    /**
     * @Title: PersonalPartyNoticeDetailActivity.java
     * @Package com.dorvarel.activity
     * @Description: 获取请假原因的线程
     */
    class CancelReasonThread extends Thread {
        /**
         * The constructor overwrites the start and limit defaults of 0 and 50; onCreate passes 0
         * and 100.
         */
        public Handler mHandler;
        public int start = 0;
        public int limit = 50;
        public String code;

        public CancelReasonThread(Handler handler, int start, int limit, String code) {
            this.mHandler = handler;
            this.start = start;
            this.limit = limit;
            this.code = code;
        }

        @Override
        public void run() {
            try {
                PartyNetConnectService pc = new PartyNetConnectService();
                // Rebuilds the static query URL from PartyRequestServer on each run and then reads
                // it back, so the URL follows the current server setting.
                SystemConstant.QueryCancelReason = SystemConstant.PartyRequestServer + "mobile/mobileGetDictionaryList.do";
                String queryURLString = SystemConstant.QueryCancelReason;
                // EM_IDCARD is preferred and personCard is the fallback; if both are null or
                // empty, the user counts as logged out and no request is sent.
                String sfzh = (SystemConstant.person.EM_IDCARD == null) ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD;
                if (sfzh != null && !"".equals(sfzh)) {
                    // Only start, limit and code are sent; the identity is checked but is not
                    // passed as a parameter.
                    pc.setEntityParams("start", String.valueOf(start));
                    pc.setEntityParams("limit", String.valueOf(limit));
                    pc.setEntityParams("code", code);
                    pc.connect(queryURLString);
                    pc.parse();
                    String resultString = pc.getString();
                    try {
                        // A JSON reply goes out as code 19; a reply that is not JSON goes out as
                        // code -2, and its raw text is shown as a toast.
                        JSONObject jo = new JSONObject(resultString);
                        Message sendmsg = Message.obtain();
                        sendmsg.what = 19;
                        sendmsg.obj = jo;
                        mHandler.sendMessage(sendmsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message sendmsg = Message.obtain();
                        sendmsg.what = -2;
                        sendmsg.obj = resultString;
                        mHandler.sendMessage(sendmsg);
                    }
                } else {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = -2;
                    sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
                    mHandler.sendMessage(sendmsg);
                }
            } catch (Exception e) {
                Message sendmsg = Message.obtain();
                sendmsg.what = -2;
                sendmsg.obj = "请检查网络是否连通";
                mHandler.sendMessage(sendmsg);
            }
        }
    }


    /**
     * @Title: PersonalPartyNoticeDetailActivity.java
     * @Package com.dorvarel.activity
     * @Description: 会议请假的提交网络
     */
    class SubmitThread extends Thread {
        public Handler mHandler;
        /**
         * Response code chosen by the clicked button: -2 acknowledges a cancellation, 0 confirms
         * attendance, and 1 asks for leave.
         */
        public int isJoin;
        public String text;
        public String id;

        public SubmitThread(Handler handler, String id, int isJoin, String text) {
            this.mHandler = handler;
            this.isJoin = isJoin;
            this.text = text;
            this.id = id;
        }

        @Override
        public void run() {
            try {
                PartyNetConnectService pc = new PartyNetConnectService();
                // Rebuilds the static submit URL from PartyRequestServer on each run before
                // reading it back.
                SystemConstant.userMeetingJoin = SystemConstant.PartyRequestServer + "/mobile/userMettingJoin.do";
                String queryURLString = SystemConstant.userMeetingJoin;
                // Same identity rule as CancelReasonThread: EM_IDCARD first, then personCard, and
                // an empty value sends the login-expired message instead.
                String sfzh = (SystemConstant.person.EM_IDCARD == null) ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD;
                if (sfzh != null && !"".equals(sfzh)) {
                    // Sends the identity as "card", the meeting id, isJoin as a decimal string,
                    // and the reason or remark as "text".
                    pc.setEntityParams("card", sfzh);
                    pc.setEntityParams("id", id);
                    pc.setEntityParams("isJoin", "" + isJoin);
                    pc.setEntityParams("text", text);
                    pc.connect(queryURLString);
                    pc.parse();
                    String resultString = pc.getString();
                    try {
                        // Only a reply that parses as JSON reaches the handler as code 20; the
                        // handler then closes the screen if that reply has a "msg".
                        JSONObject jo = new JSONObject(resultString);
                        Message sendmsg = Message.obtain();
                        sendmsg.what = 20;
                        sendmsg.obj = jo;
                        mHandler.sendMessage(sendmsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message sendmsg = Message.obtain();
                        sendmsg.what = -2;
                        sendmsg.obj = resultString;
                        mHandler.sendMessage(sendmsg);
                    }
                } else {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = -2;
                    sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
                    mHandler.sendMessage(sendmsg);
                }
            } catch (Exception e) {
                Message sendmsg = Message.obtain();
                sendmsg.what = -2;
                sendmsg.obj = "请检查网络是否连通";
                mHandler.sendMessage(sendmsg);
            }
        }
    }

    /**
     * Holds one row's views so that recycled rows can be rebound without further lookups.
     */
    class ViewHolder {
        TextView tv_frame_name;
        ImageButton tv_frame_handle;
    }

    /**
     * Closes the screen without calling setResult, so the caller receives the default
     * RESULT_CANCELED.
     */
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


}
