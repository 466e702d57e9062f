/*
 * Lets the user remove people from a list handed in by the caller and returns what remains.
 * onCreate decodes the "personInfor" extra, a JSON array, into PersonInfor objects with Gson. The
 * inner adapter reads that same personInforList directly, so removing an entry and calling
 * notifyDataSetChanged redraws the rows. Each row's delete button asks for confirmation in a
 * SweetAlertDialog before removing its entry. Leaving by the title-bar back control or the
 * hardware back key serializes the current list into the "result" extra and finishes with
 * RESULT_OK. The caller therefore receives the edited list.
 */
package com.veldadex.zgjc.activity;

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
import com.veldadex.zgjc.Element.PersonInfor;
import com.veldadex.zgjc.view.TopTitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/*
*  可删除的人员列表
* */
public class PersonInforDeleteActivity extends AppCompatActivity {
  private  Context mContext;
  private ArrayList<PersonInfor> personInforList=new ArrayList<PersonInfor>();
  private ListView problem_infor_list_query;
  private StringAdapter mStringAdapter;
  /**
   * Holds the parsed extra; it is only read while onCreate builds personInforList.
   */
  JSONArray jsonArrayPerson= new JSONArray();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     mContext=this;
     setContentView(R.layout.activity_problem_find_query);
    try {
      // Malformed JSON throws JSONException, which is caught. The list then keeps the entries
      // decoded before the failure, possibly none.
      jsonArrayPerson = new JSONArray(getIntent().getStringExtra("personInfor"));
      for (int i=0;i<jsonArrayPerson.length();i++)
      {
        // For an object element, getString returns its JSON text, which Gson then decodes into a
        // PersonInfor.
        String personInforJson=jsonArrayPerson.getString(i);
        PersonInfor PersonInfor1= new Gson().fromJson(personInforJson,PersonInfor.class);
        personInforList.add(PersonInfor1);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
      // Parsing finishes first, so the list is already filled when initView attaches the adapter.
      initTopTitle();
      initView();
      setListeners();
  }

    private void setListeners() {

    }

    private void initView() {
     problem_infor_list_query=(ListView) findViewById(R.id.problem_infor_list_query);
     mStringAdapter=new StringAdapter(mContext);
     problem_infor_list_query.setAdapter(mStringAdapter);
    }

    /***
     * 初始化标题
     */
  private void initTopTitle() {
      TopTitleView topTitleView = new TopTitleView(this);

      topTitleView.setLeftImageRes(R.drawable.back);
      topTitleView.setLeftText(getResources().getString(R.string.back));
      topTitleView.setMiddleTitleText("联合检查人");
      // Back from the title bar returns the same result as the hardware back key, so both exits
      // report deletions.
      topTitleView.setLeftTextOrImageListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent intent = new Intent();
              intent.putExtra("result",new Gson().toJson(personInforList));
              setResult(RESULT_OK,intent);
              finish();

          }
      });
  }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, not auto-repeats. false is returned in every case.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent();
            intent.putExtra("result",new Gson().toJson(personInforList));
            setResult(RESULT_OK,intent);
            finish();
        }
        return false;
    }

    class StringAdapter extends BaseAdapter{
        private Context mContext;
        private LayoutInflater mInflater;
        public StringAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }
        public int getCount() {
            return personInforList.size() > 0 ? personInforList.size() : 0;
        }

        public Object getItem(int position) {

            return personInforList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given and caches its child views in a ViewHolder tag. This way
         * findViewById runs only when a row is first inflated.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.item_person_delete_list, parent,false);
                 holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.unitName = (TextView) convertView.findViewById(R.id.tv_unit);
                holder.job = (TextView) convertView.findViewById(R.id.tv_job);
                holder.ibDelete = (ImageButton)convertView.findViewById(R.id.ib_seachspe_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String name =  personInforList.get(position).getPersonName();
            String unitName = personInforList.get(position).getAllName();
            String job = personInforList.get(position).getJob();
            holder.name.setText("姓名："+name);
            holder.unitName.setText("单位："+unitName);
            // A null job is shown as an empty value, while name and unit are concatenated as they
            // are.
            holder.job.setText("职务："+(job==null?"":job));
           // The listener is set again on every bind, so a recycled row's button acts on the
           // position and name of its current data.
           holder.ibDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("温馨提示")
                                    .setContentText("删除检查人:"+name)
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
                                            // Removes by the position captured at bind time. The
                                            // refresh re-binds every row, so later items shift up.
                                            // For example, deleting position 0 of three puts the
                                            // former items 1 and 2 at 0 and 1, with new listeners.
                                            personInforList.remove(position);
                                            mStringAdapter.notifyDataSetChanged();
                                            // Turns the same dialog into a success notice and
                                            // clears both click listeners, leaving only a confirm
                                            // button.
                                            sDialog.setContentText("删除成功")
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
         * Holds the four row views looked up when a row is inflated, stored in the row's tag.
         */
        public class ViewHolder {
            ImageButton ibDelete;
            TextView name,unitName,job;
        }
    }
}
