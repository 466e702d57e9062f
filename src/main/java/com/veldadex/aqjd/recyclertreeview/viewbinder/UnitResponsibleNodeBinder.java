package com.veldadex.aqjd.recyclertreeview.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.aqjd.Element.WorkUnit4Aqjd;
import com.veldadex.aqjd.activity.R;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

/**
 * 责任部门树的行：勾选即选中该部门
 */
public class UnitResponsibleNodeBinder extends TreeViewBinder<UnitResponsibleNodeBinder.ViewHolder> {
    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        holder.ivArrow.setRotation(node.isExpand() ? 90 : 0);
        holder.ivArrow.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        final WorkUnit4Aqjd workUnit = (WorkUnit4Aqjd) node.getContent();
        holder.tvName.setText(workUnit.getName());
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(workUnit.isSelected);
        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workUnit.isSelected = ((CheckBox) v).isChecked();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_unit_aqjd;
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
