/*
 * Lists GJZBean.ListBean rows with three text fields and an editable field, and lets a long press
 * mark or unmark a row. getView inflates item_gjz_no_lv, fills the views from the bean at that
 * position, and tints the row according to the bean's needDelete flag. A text watcher copies edits
 * into the bean, and a long-click listener flips needDelete and the tint together. Because the
 * beans are the elements of the caller's list, both the typed text and the marks are visible to
 * its owner.
 */
package com.dorvarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvarel.element.GJZBean;
import com.obrotia.poiandroid.R;

import java.util.List;

public class GJZNoLvAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list; edits and needDelete marks are written straight into its elements.
     */
    private List<GJZBean.ListBean> mDatas;

    public GJZNoLvAdapter(Context context, List<GJZBean.ListBean> mDatas) {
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
        // The position is used as the id, so ids follow list order rather than the data.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A new row view is inflated on every call; recycled views are not reused.
        if (true) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_gjz_no_lv, null);
            viewHolder.tvZHMC = view.findViewById(R.id.tvZHMC);
            viewHolder.tvGJZ = view.findViewById(R.id.tvGJZ);
            viewHolder.tvJLDW = view.findViewById(R.id.tvJLDW);
            viewHolder.editSL = view.findViewById(R.id.editSL);
            viewHolder.ll_all = view.findViewById(R.id.ll_all);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final GJZBean.ListBean bean = mDatas.get(position);
        viewHolder.tvZHMC.setText(bean.getZaihaiName());
        viewHolder.tvGJZ.setText(bean.getKeywordsName());
        viewHolder.tvJLDW.setText(bean.getSsgUnit());
        // The text is set before the watcher is added, so loading the value does not trigger a
        // write-back.
        viewHolder.editSL.setText(bean.getNumber());
        // The tint is recomputed from needDelete on each bind, so a marked row keeps its tint when
        // it is drawn again; an unmarked row gets a white background.
        if (bean.isNeedDelete()) {
            viewHolder.ll_all.setBackgroundColor(Color.parseColor("#505E89A4"));
        } else {
            viewHolder.ll_all.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        viewHolder.editSL.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copies the field's full text into the bean after every change, including an
                // empty string.
                mDatas.get(position).setNumber(viewHolder.editSL.getText().toString());
            }
        });
        viewHolder.ll_all.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The flag and the background are flipped together to keep them in step. The
                // captured bean is the same object held in mDatas, so the mark also reaches the
                // list's owner.
                if (bean.isNeedDelete()) {
                    viewHolder.ll_all.setBackgroundColor(Color.parseColor("#ffffff"));
                    bean.setNeedDelete(false);
                } else {
                    viewHolder.ll_all.setBackgroundColor(Color.parseColor("#505E89A4"));
                    bean.setNeedDelete(true);
                }
                // Returning false leaves the long click unconsumed, so under Android's rules other
                // long-click handling may still run after the toggle.
                return false;
            }
        });
        return view;
    }

    /**
     * Caches the row's views, including the container whose background shows the mark.
     */
    public class ViewHolder {
        TextView tvZHMC;
        TextView tvGJZ;
        TextView tvJLDW;
        EditText editSL;
        LinearLayout ll_all;
    }
}
