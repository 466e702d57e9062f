/*
 * Shows GJZBean.ListBean rows in a list, each with three text fields, an editable text field and a
 * check box, and writes user input back into the same bean objects. For each position, getView
 * inflates item_gjz_lv, fills the views from the bean, and then attaches listeners that store the
 * check state and typed text into mDatas. The caller's list therefore reflects edits without any
 * separate save step.
 */
package com.dorvarel.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvarel.element.GJZBean;
import com.obrotia.poiandroid.R;

import java.util.List;

public class GJZLvAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list reference passed by the caller is kept as-is, so row edits change its elements in
     * place and getCount and getItem read it directly.
     */
    private List<GJZBean.ListBean> mDatas;

    public GJZLvAdapter(Context context, List<GJZBean.ListBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an item's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A new row view is inflated on every call; recycled views are not reused.
        if (true) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_gjz_lv, null);
            viewHolder.tvZHMC = view.findViewById(R.id.tvZHMC);
            viewHolder.tvGJZ = view.findViewById(R.id.tvGJZ);
            viewHolder.tvJLDW = view.findViewById(R.id.tvJLDW);
            viewHolder.editSL = view.findViewById(R.id.editSL);
            viewHolder.checkBox = view.findViewById(com.hmy.popwindow.R.id.checkbox);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Values are set before the listeners are attached, so filling the new views does not fire
        // them and write the same data straight back.
        final GJZBean.ListBean bean = mDatas.get(position);
        viewHolder.tvZHMC.setText(bean.getZaihaiName());
        viewHolder.tvGJZ.setText(bean.getKeywordsName());
        viewHolder.tvJLDW.setText(bean.getSsgUnit());
        viewHolder.editSL.setText(bean.getNumber());
        viewHolder.checkBox.setChecked(bean.isChecked());
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The position captured at bind time selects the element, so the check state lands
                // on the bean this row was filled from.
                mDatas.get(position).setChecked(b);
            }
        });
        viewHolder.editSL.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The full field text is stored after every edit, so the bean always holds the
                // latest string, including an empty one once the field is cleared.
                mDatas.get(position).setNumber(viewHolder.editSL.getText().toString());
            }
        });
        return view;
    }

    /**
     * Holds the row's child views and is attached to the row through setTag.
     */
    public class ViewHolder {
        TextView tvZHMC;
        TextView tvGJZ;
        TextView tvJLDW;
        EditText editSL;
        CheckBox checkBox;
    }
}
