/*
 * Shows the current user's brand applications in a list and opens a detail screen when a row is
 * tapped. Once the activity exists, a main-thread Handler is built and a background thread is
 * started. The thread posts the server reply to the handler as a message: what 19 with a parsed
 * JSONObject when the reply is readable, and -2 with a String otherwise. The handler fills the
 * shared arrayList from the reply and installs a fresh MyAdapter over that same list. The adapter
 * binds each PartyBrandApplication to a row and starts BrandItemInfoActivity with that item on
 * click.
 */
package com.dorvarel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.activity.BrandItemInfoActivity;
import com.dorvarel.element.PartyBrandApplication;
import com.valvador.acitivity.service.PartyNetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBrandsFragment extends Fragment {

    public static final String TAG = "CPMainFragment";
    /**
     * Created in onActivityCreated with no Looper argument, so it binds to that thread and
     * handleMessage runs on the main thread, where it may touch views.
     */
    private Handler handler;
    private ListView lv_check_programs;

    /**
     * Shared by reference with MyAdapter, so the handler's clear and add calls change the rows the
     * adapter reports.
     */
    private ArrayList<PartyBrandApplication> arrayList = new ArrayList<>();
    private Context mContext;
    private MyAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_program_main_aqjd, null);
        // Captured here and used later by toasts, row inflation and intent creation, so it must be
        // set before the handler or adapter run.
        mContext = getActivity();
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up here rather than in onCreateView because getView() returns the view only after
        // onCreateView has returned it.
        lv_check_programs = (ListView) getView().findViewById(R.id.item_check_program_main);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 19 is sent only with a JSONObject; every other code, which here is -2, carries a
                // String message for a toast.
                if (msg.what == 19) {

                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // A reply without a success key is treated as a failure and its msg is
                        // toasted; optString yields an empty string when msg is absent.
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            // Runs whenever success is present, so a false result also empties the
                            // backing list.
                            arrayList.clear();

                            if (successMessage) {// 如果code是true，msg有数据
                                // msg holds the array as a string, so it is read with getString
                                // and parsed again; for example "[{...},{...}]" gives two items.
                                String result = jsonObject.getString("msg");

                                JSONArray jsonArray = new JSONArray(result);
                                arrayList.clear();
                                // When the array is empty nothing is bound, and whatever adapter
                                // is already on the ListView stays set.
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++){
                                        // Each element is re-read as its JSON text and mapped by
                                        // Gson onto PartyBrandApplication fields by name.
                                        Gson gson = new Gson();
                                        PartyBrandApplication checkProgram =  gson.fromJson(jsonArray.getString(i),PartyBrandApplication.class);
                                        arrayList.add(checkProgram);
                                    }

                                    // A new adapter is built on every successful non-empty reply
                                    // instead of notifying the old one.
                                    adapter = new MyAdapter(arrayList);
                                    lv_check_programs.setAdapter(adapter);
                                }
                            } else {
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            Toast.makeText(mContext,returnMsg,Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any parse or cast failure, including a missing msg on success, is only
                        // logged and shows nothing to the user.
                        e.printStackTrace();
                    }
                } else {
                    // Casts to String, which matches the -2 messages sent by the thread.
                    Toast.makeText(mContext,(String) msg.obj,Toast.LENGTH_SHORT).show();
                }

            }
        };

        // Started only after the handler exists, since the thread may post to it straight away.
        GetStudyNoticeInforThread getNoticeThread = new GetStudyNoticeInforThread(handler);
        getNoticeThread.start();

    }

    /**
     * 获取当前用户的品牌申请列表
     */
    class GetStudyNoticeInforThread extends Thread {

        public Handler mHandler;
        public String isNull;

        public GetStudyNoticeInforThread(Handler handler) {
            // Every result path posts to this handler; run returns nothing.
            mHandler = handler;

        }

        @Override
        public void run() {

            try {


                PartyNetConnectService service = new PartyNetConnectService();
                String queryURLString;
                // Rebuilds the shared static URL from the server base on each run, so a changed
                // PartyRequestServer takes effect on the next request.
                SystemConstant.GetBrandInfoByUser= SystemConstant.PartyRequestServer
                        + "/mobile/getBrandInfoByUser.do";
                queryURLString = SystemConstant.GetBrandInfoByUser;

                // EM_IDCARD is preferred and personCard is used only when EM_IDCARD is null; an
                // empty EM_IDCARD is not replaced. If SystemConstant.person itself is null, the
                // resulting exception falls to the outer catch.
                String sfzh = null;
                if (SystemConstant.person.EM_IDCARD == null) {
                    sfzh = SystemConstant.person.personCard;
                } else {
                    sfzh = SystemConstant.person.EM_IDCARD;
                }


                // Without an ID number no request is made and the handler toasts a re-login
                // message.
                if (sfzh == null || "".equals(sfzh)) {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = -2;
                    sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
                    mHandler.sendMessage(sendmsg);
                } else {
                    // Sends the ID number as the card parameter; connect, parse and getString run
                    // in this order to obtain the reply text.
                    service.setEntityParams("card", sfzh);
                    service.connect(queryURLString);
                    service.parse();
                    String str = service.getString();


                    // A null or empty reply sends no message, so the screen keeps its current
                    // content.
                    if (str != null && !str.equals("")) {
                        try {


                            JSONObject jo = new JSONObject(str);

                            Message sendmsg = Message.obtain();
                            sendmsg.what = 19;
                            sendmsg.obj = jo;
                            mHandler.sendMessage(sendmsg);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Text that is not JSON is passed on as-is with -2, so the server's
                            // raw reply is shown as a toast.
                            Message sendmsg = Message.obtain();
                            sendmsg.what = -2;
                            sendmsg.obj = str;
                            mHandler.sendMessage(sendmsg);
                        }
                    }
                }
            } catch (Exception e) {
                // Any other exception, such as a connection failure, is reported with the fixed
                // network-check text.
                Message sendmsg = Message.obtain();
                sendmsg.what = -2;
                sendmsg.obj = "请检查网络是否连通";
                mHandler.sendMessage(sendmsg);
            }
        }
    }


    class MyAdapter extends BaseAdapter {

        /**
         * The same list object the fragment holds, not a copy.
         */
        private ArrayList<PartyBrandApplication> arrayList;

        public MyAdapter(ArrayList<PartyBrandApplication> arrayList) {
            this.arrayList = arrayList;
        }


        /**
         * A null list reports zero rows, so the ListView shows nothing instead of failing.
         */
        @Override
        public int getCount() {
            return arrayList == null ? 0 : arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList == null ? null : arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // A new row gets a fresh holder stored as its tag; a recycled row reuses the holder
            // from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_my_brands, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Views are looked up again on every call, so the holder always points at this row's
            // children.
            viewHolder.mTv_public_name = (TextView) convertView.findViewById(R.id.tv_public_name);
            viewHolder.mTv_create_party_name = (TextView) convertView.findViewById(R.id.tv_create_party_name);
            viewHolder.mTv_application_unitn = (TextView) convertView.findViewById(R.id.tv_application_unitn);
            viewHolder.mTv_create_person = (TextView) convertView.findViewById(R.id.tv_create_person);
            viewHolder.mTv_apply_time = (TextView) convertView.findViewById(R.id.tv_apply_time);
            viewHolder.mTv_main_story = (TextView) convertView.findViewById(R.id.tv_main_story);
            viewHolder.mTv_award_aondition = (TextView) convertView.findViewById(R.id.tv_award_aondition);
            viewHolder.mTv_basic_information = (TextView) convertView.findViewById(R.id.tv_basic_information);
            viewHolder.mTv_state = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.mTv_header = (TextView) convertView.findViewById(R.id.tv_header);
            viewHolder.mTv_public_name.setText(arrayList.get(position).getPUBLIC_NAME());
            viewHolder.mTv_create_party_name.setText(arrayList.get(position).getCREATE_PARTY_NAME());
            viewHolder.mTv_application_unitn.setText(arrayList.get(position).getAPPLICATION_UNIT());
            viewHolder.mTv_create_person.setText(arrayList.get (position).getCREATE_PERSON());
            viewHolder.mTv_apply_time.setText(arrayList.get(position).getAPPLY_TIME());
            viewHolder.mTv_main_story.setText(arrayList.get(position).getMAIN_STORY());
            viewHolder.mTv_award_aondition.setText(arrayList.get(position).getAWARD_CONDITION());
            viewHolder.mTv_basic_information.setText(arrayList.get(position).getBASIC_INFORMATION());
            // The header shows the creator, the same value as the create-person field.
            viewHolder.mTv_header.setText(arrayList.get(position).getCREATE_PERSON());
            // Maps state codes "0" to "7" to their status labels; getSTATE() must not be null
            // here, and any other code leaves mTv_state with the text it already had.
            if (arrayList.get(position).getSTATE().equals("0")) {
                viewHolder.mTv_state.setText("草稿");
            }

            else if(arrayList.get(position).getSTATE().equals("1")){
                viewHolder.mTv_state.setText("审核中");

            }
            else if(arrayList.get(position).getSTATE().equals("2")){
                viewHolder.mTv_state.setText("审核通过");

            }
            else if(arrayList.get(position).getSTATE().equals("3")){
                viewHolder.mTv_state.setText("审核不通过");

            }
            else if(arrayList.get(position).getSTATE().equals("4")){
                viewHolder.mTv_state.setText("待整改");

            }
            else if(arrayList.get(position).getSTATE().equals("5")){
                viewHolder.mTv_state.setText("整改成功");

            }
            else if(arrayList.get(position).getSTATE().equals("6")){
                viewHolder.mTv_state.setText("整改失败");

            }
            else if(arrayList.get(position).getSTATE().equals("7")){
                viewHolder.mTv_state.setText("已摘牌");

            }
            // The listener is reset on each bind so a recycled row opens the item at its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BrandItemInfoActivity.class);
                    // The cast requires PartyBrandApplication to implement Serializable; the item
                    // travels under the brandInfo key.
                    intent.putExtra("brandInfo", (Serializable) arrayList.get(position));
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the ten text views of one item_lv_my_brands row.
         */
        class ViewHolder {
            private TextView mTv_public_name;
            private TextView mTv_create_party_name;
            private TextView mTv_application_unitn;
            private TextView mTv_create_person;
            private TextView mTv_apply_time;
            private TextView mTv_main_story;
            private TextView mTv_award_aondition;
            private TextView mTv_basic_information;
            private TextView mTv_state;
            private TextView mTv_header;
        }
    }
}
