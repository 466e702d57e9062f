/*
 * Fetches from the server the problems that need rectification for the logged-in person's ID card
 * and shows them in a list. A background thread makes the request and posts the result as a
 * Message to a Handler on the main thread. Code 19 carries the parsed JSON reply, and the handler
 * turns it into ProblemsChange items and binds them to the list. Code -2 carries a text message
 * that is shown as a toast. The request starts in both onActivityCreated and onResume, so two
 * requests run when the fragment is first shown. Tapping a row's reform icon opens
 * PartyReformActivity for that problem.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorvarel.activity.PartyReformActivity;
import com.dorvarel.element.ProblemsChange;
import com.valvador.acitivity.service.PartyNetConnectService;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示需要整改的问题列表
 */
public class MyReformFragment extends Fragment {
    private ListView lv_check_programs;
    /**
     * Set in onCreateView from getActivity(); used for toasts, inflating rows and starting the
     * reform screen.
     */
    private Context mContext;

    /**
     * Created in onActivityCreated on the main thread, so handleMessage runs there and may touch
     * views; the worker threads only post to it.
     */
    private Handler handler;
    /**
     * The list the adapter shows; the handler clears and refills this same object, and changes it
     * only on the main thread.
     */
    private ArrayList<ProblemsChange> arrayList = new ArrayList<>();

    /**
     * Stays null until the first reply that has at least one item.
     */
    private MyAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the root layout's params are not applied.
        View view = inflater.inflate(R.layout.fragment_check_program_main_aqjd, null);
        mContext = getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is usable here because onCreateView has already returned the inflated view.
        lv_check_programs = (ListView) getView().findViewById(R.id.item_check_program_main);
        // Built after the list view is found, so handleMessage can always bind to it.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (msg.what == 19) {
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        boolean hasSuccess = jsonObject.has("success");
                        if (hasSuccess) {
                            boolean successMessage = jsonObject.getBoolean("success");
                            // The list is cleared before the success check, so a reply with
                            // success=false also empties the backing list; the adapter still holds
                            // the same list object and is notified here.
                            arrayList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                            if (successMessage) {
                                // The "msg" field holds the array as JSON text, not as a nested
                                // array; getString throws if it is missing, and that exception is
                                // caught below.
                                String result = jsonObject.getString("msg");
                                JSONArray jSONArray = new JSONArray(result);
                                arrayList.clear();

                                // An empty array leaves the old adapter in place over the
                                // now-cleared list, which was already notified above, so the
                                // list on screen shows no rows.
                                if (jSONArray.length() != 0) {
                                    for (int i = 0; i < jSONArray.length(); i++) {
                                        // Each element is taken as a string and mapped by Gson
                                        // onto ProblemsChange fields by name.
                                        ProblemsChange checkProgram = new Gson().fromJson(jSONArray.getString(i), ProblemsChange.class);
                                        arrayList.add(checkProgram);
                                    }
                                    // A new adapter is made over the same shared list each time,
                                    // so getView always reads from arrayList.
                                    adapter = new MyAdapter(arrayList);
                                    lv_check_programs.setAdapter(adapter);
                                }

                            } else {
                                // optString gives an empty string when "msg" is absent, so the
                                // toast may be blank.
                                String returnMsg = jsonObject.optString("msg");
                                Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String returnMsg = jsonObject.optString("msg");
                            Toast.makeText(mContext, returnMsg, Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        // A parse failure here leaves the list as it was cleared above.
                        e.printStackTrace();
                    }
                } else {
                    // Every other code the thread sends is -2, whose obj is always a String.
                    Toast.makeText(mContext, ((String) msg.obj), Toast.LENGTH_SHORT).show();
                }
            }

        };

        // First load, once the handler exists.
        new GetStudyNoticeInforThread(handler).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, for example after returning from the reform
        // screen.
        new GetStudyNoticeInforThread(handler).start();
    }

    /**
     * Does the blocking network call off the main thread and reports only through mHandler
     * messages.
     */
    class GetStudyNoticeInforThread extends Thread {
        public Handler mHandler;
        public String isNull;

        public GetStudyNoticeInforThread(Handler handler) {
            this.mHandler = handler;
        }

        @Override
        public void run() {
            try {
                PartyNetConnectService pncs = new PartyNetConnectService();
                // The endpoint is rebuilt from the server base on every run and stored in the
                // shared constant before use.
                SystemConstant.GetProblemListByDangId = SystemConstant.PartyRequestServer + "/mobile/getProblemListByDangId.do";
                String queryURLString = SystemConstant.GetProblemListByDangId;
                String sfzh;
                // EM_IDCARD is preferred. personCard is used only when EM_IDCARD is null, so an
                // empty EM_IDCARD is not replaced and goes on to the check below.
                if (SystemConstant.person.EM_IDCARD == null) {
                    sfzh = SystemConstant.person.personCard;
                } else {
                    sfzh = SystemConstant.person.EM_IDCARD;
                }
                // A missing card stops the request before any network call and asks the user to
                // log in again.
                if (sfzh == null || "".equals(sfzh)) {
                    Message sendmsg = Message.obtain();
                    sendmsg.what = -2;
                    sendmsg.obj = "提交失败，当前登录状态失效，请重新登录";
                    mHandler.sendMessage(sendmsg);
                    return;
                }
                pncs.setEntityParams("card", sfzh);

                String str;
                // The order is connect, then parse, then getString.
                pncs.connect(queryURLString);
                pncs.parse();
                str = pncs.getString();
                JSONObject jo;
                // A null or empty body sends no message, so the list stays unchanged and no toast
                // appears.
                if (str != null && !str.equals("")) {
                    try {
                        jo = new JSONObject(str);
                        Message sendmsg = Message.obtain();
                        sendmsg.what = 19;
                        sendmsg.obj = jo;
                        mHandler.sendMessage(sendmsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message sendmsg = Message.obtain();
                        sendmsg.what = -2;
                        sendmsg.obj = str;
                        mHandler.sendMessage(sendmsg);
                    }
                }
            } catch (Exception e) {
                // Any other exception in the block is reported as a generic network-connectivity
                // message.
                Message sendmsg = Message.obtain();
                sendmsg.what = -2;
                sendmsg.obj = "请检查网络是否连通";
                mHandler.sendMessage(sendmsg);
            }
        }
    }

    /**
     * Binds each ProblemsChange to one row, with a button that opens its rectification screen.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<ProblemsChange> arrayList;

        public MyAdapter(ArrayList<ProblemsChange> arrayList) {
            super();
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows; getItem likewise returns null.
            return arrayList == null ? 0 : arrayList.size();
        }

        @Override
        public Object getItem(int i) {

            return arrayList == null ? null : arrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id; the problem's own id is not used here.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;

            // A recycled row keeps its ViewHolder in the view tag, so only new rows are inflated.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_my_reform, null);
                holder = new ViewHolder();
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The lookups run on every bind, even for recycled rows, so the holder does not save
            // findViewById calls.
            holder.mRegisterUnit = (TextView) view.findViewById(R.id.registerUnit); //登记单位
            holder.mBrandName = (TextView) view.findViewById(R.id.brandName);   //威海品牌
            holder.mBelongUnit = (TextView) view.findViewById(R.id.belongUnit);  //所属党组织
            holder.mCreatePerson = (TextView) view.findViewById(R.id.createPerson);  //登记人
            holder.mPhoneNumber = (TextView) view.findViewById(R.id.phoneNumber);    //联系电话
            holder.mExistingProblem = (TextView) view.findViewById(R.id.existingProblem);   //存在问题
            holder.mFindTime = (TextView) view.findViewById(R.id.findTime);      //登记时间
            holder.mEndTime = (TextView) view.findViewById(R.id.endTime);        //当前状态

            holder.reform = (ImageView) view.findViewById(R.id.reform);     //整改

            holder.mRegisterUnit.setText(arrayList.get(i).getRegisterUnit());
            holder.mBrandName.setText(arrayList.get(i).getBrandName());
            holder.mBelongUnit.setText(arrayList.get(i).getBelongUnit());
            holder.mCreatePerson.setText(arrayList.get(i).getCreatePerson());
            holder.mPhoneNumber.setText(arrayList.get(i).getPhoneNumber());
            holder.mExistingProblem.setText(arrayList.get(i).getExistingProblem());
            holder.mFindTime.setText(arrayList.get(i).getFindTime());
            holder.mEndTime.setText(arrayList.get(i).getEndTime());

            // The listener is replaced on each bind. It captures this row's position i and reads
            // the list when clicked, so it opens whatever item is at that position at click time.
            holder.reform.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PartyReformActivity.class);
                    // The receiving activity reads the problem's id under the key "problemId".
                    intent.putExtra("problemId", arrayList.get(i).getId());
                    mContext.startActivity(intent);
                }
            });

            return view;
        }

        /**
         * Holds one row's views; it is stored as the row view's tag.
         */
        class ViewHolder {
            private TextView mRegisterUnit;   //登记单位
            private TextView mBrandName;   //威海品牌
            private TextView mBelongUnit;   //所属党组织
            private TextView mCreatePerson;  //登记人
            private TextView mPhoneNumber;   //联系电话
            private TextView mExistingProblem;   //存在问题
            private TextView mFindTime;   //登记时间
            private TextView mEndTime;    //当前状态
            private ImageView reform; //整改
        }
    }

}
