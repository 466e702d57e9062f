/*
 * Binds each tree row to an arrow, a name and a checkbox, and leaves subclasses to say how an
 * item's name is read and where its selected flag lives. bindView sets the arrow's rotation and
 * visibility from the node's expand and leaf state. It then syncs the checkbox to the item and
 * writes user changes straight back to it. Every row uses the item_unit layout.
 */
package com.veldadex.zgjc.recyclertreeview.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.zgjc.activity.R;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

/**
 * 可勾选树的节点：箭头、名称、勾选框（勾选即选中该节点）；子类给出节点的名称和选中标记
 */
public abstract class CheckNodeBinder<T> extends TreeViewBinder<CheckNodeBinder.ViewHolder> {
    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // An expanded node turns the arrow 90 degrees; a leaf hides the arrow but keeps its space,
        // so names stay aligned.
        holder.ivArrow.setRotation(node.isExpand() ? 90 : 0);
        holder.ivArrow.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        // The cast is unchecked, so the node content must be of the subclass's item type;
        // otherwise a ClassCastException appears when a subclass method receives the item.
        final T item = (T) node.getContent();
        holder.tvName.setText(getName(item));
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not write it into the item that row showed before.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(isSelected(item));
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSelected(item, isChecked);
            }
        });
    }

    protected abstract String getName(T item);

    protected abstract boolean isSelected(T item);

    protected abstract void setSelected(T item, boolean selected);

    @Override
    public int getLayoutId() {
        return R.layout.item_unit;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private ImageView ivArrow;
        private TextView tvName;
        private CheckBox cbSelect;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.cbSelect = (CheckBox) rootView.findViewById(R.id.cb_select);
        }

        public ImageView getIvArrow() {
            return ivArrow;
        }
    }
}
