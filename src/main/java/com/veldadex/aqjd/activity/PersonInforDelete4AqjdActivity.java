/*
 * Shows a list of people decoded from a JSON array passed in the launching intent, lets the user
 * delete entries after a confirmation dialog, and hands the remaining list back as JSON. onCreate
 * parses the "personInfor" extra into personInfor4AqjdList with Gson, then builds the title bar
 * and the list view. The inner adapter reads that same list directly, so deletions made in the
 * dialog change both the rows shown and the result returned. The title bar's left button and the
 * back key each serialize the current list into the "result" extra with RESULT_OK before
 * finishing.
 */
package com.veldadex.aqjd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.veldadex.aqjd.Element.PersonInfor4Aqjd;
import com.veldadex.aqjd.view.TopTitle4AqjdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PersonInforDelete4AqjdActivity  extends AppCompatActivity {
    private Context mContext;
    private ListView problem_infor_list_query;
    private StringAdapter mStringAdapter;

    /**
     * Shared by the adapter and both exit paths, so it is the single source for the displayed rows
     * and for the returned JSON.
     */
    private ArrayList<PersonInfor4Aqjd> personInfor4AqjdList = new ArrayList<>();
    JSONArray jsonArrayPerson = new JSONArray();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_problem_find_query_aqjd);

        // If the extra is not a valid JSON array, the JSONException is caught and logged, leaving
        // the list with whatever entries were added before the failure, possibly none.
        try {
            jsonArrayPerson = new JSONArray(getIntent().getStringExtra("personInfor"));
            for (int i = 0; i < jsonArrayPerson.length(); i++) {
                // Each element is read back as its JSON text and decoded on its own by Gson into
                // one PersonInfor4Aqjd.
                String problemStr = jsonArrayPerson.getString(i);
                PersonInfor4Aqjd personInfor4Aqjd = new Gson().fromJson(problemStr, PersonInfor4Aqjd.class);
                personInfor4AqjdList.add(personInfor4Aqjd);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initTopTitle();
        initView();
        setListeners();
    }

    private void setListeners() {
    }

    private void initView() {
        problem_infor_list_query = (ListView) findViewById(R.id.problem_infor_list_query);
        mStringAdapter = new StringAdapter(mContext);
        problem_infor_list_query.setAdapter(mStringAdapter);
    }

    private void initTopTitle() {
        TopTitle4AqjdView topTitle = new TopTitle4AqjdView(this);
        topTitle.setLeftImageRes(R.drawable.back);
        topTitle.setLeftText(this.getResources().getString(R.string.back));
        topTitle.setMiddleTitleText("联合检查人");

        topTitle.setLeftTextOrImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The result carries the list as it stands after any deletions; for example, three
                // people passed in and one deleted gives a two-element JSON array.
                intent.putExtra("result",new Gson().toJson(personInfor4AqjdList));
                setResult(Activity.RESULT_OK,intent);
                finish();

            }
        });

    }

    //返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event is handled, so repeated events from a held key do not set the
        // result and finish again.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("result",new Gson().toJson(personInfor4AqjdList));
            setResult(Activity.RESULT_OK,intent);
           finish();
        }
        // Returns false in every case, so this method never marks a key event as consumed.
        return false;
    }

    class StringAdapter extends BaseAdapter {

        public StringAdapter(Context context) {
            // Assigns the adapter's own mContext, which shadows the activity field of the same
            // name; the confirmation dialog is built with this one.
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        private Context mContext;
        private LayoutInflater mInflater;

        @Override
        public int getCount() {
            // The ternary just yields the list size, so an empty list gives zero rows.
            return personInfor4AqjdList.size() > 0 ?personInfor4AqjdList.size() : 0;

        }

        @Override
        public Object getItem(int position) {
            return personInfor4AqjdList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so ids of later rows shift after a deletion.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
         final ViewHolder holder;
            // New rows are inflated and their views looked up once into a ViewHolder kept as the
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_person_delete_list_aqjd, parent,
                        false);

                holder = new ViewHolder();
                holder.name = ((TextView) convertView.findViewById(R.id.tv_name));
                holder.unitName = ((TextView) convertView.findViewById(R.id.tv_unit));
                holder.job=(TextView) convertView.findViewById(R.id.tv_job);
                holder.ibDelete = ((ImageButton) convertView
                        .findViewById(R.id.ib_seachspe_delete));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final because the click listener captures it for the dialog text.
            final String stringName =(personInfor4AqjdList.get(position)).getPersonName();
            String stringUnitName =(personInfor4AqjdList.get(position)).getAllName();
            String stringjob=(personInfor4AqjdList.get(position)).getJob();
            holder.name.setText("姓名："+stringName);
            holder.unitName.setText("单位："+stringUnitName);
            // A null job shows as empty text, while a null name or unit is printed as "null" by
            // string concatenation.
            holder.job.setText("职务："+(stringjob==null?"":stringjob));
            // The listener is set again on every bind so a recycled row's button refers to the
            // position it now shows.
            holder.ibDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("删除检查人:" + stringName)
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Removes by the position captured when the row was bound,
                                    // then notifyDataSetChanged rebinds the rows; deleting
                                    // position 1 of 3 leaves two rows at positions 0 and 1.
                                    personInfor4AqjdList.remove(position);
                                    mStringAdapter.notifyDataSetChanged();
                                    // The same dialog is switched to a success state with both
                                    // listeners cleared, so confirming again no longer deletes
                                    // anything.
                                    sDialog
                                            .setContentText("删除成功")
                                            .setConfirmText("确定")
                                            .showCancelButton(false)
                                            .setCancelClickListener(null)
                                            .setConfirmClickListener(null)
                                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                }
                            })
                            .show();
                }
            });
            return convertView;
        }

        /**
         * Holds the four views looked up once for each inflated row.
         */
        public class ViewHolder {
            TextView name;
            TextView unitName;
            TextView job;
            ImageButton ibDelete;
        }
    }
}
