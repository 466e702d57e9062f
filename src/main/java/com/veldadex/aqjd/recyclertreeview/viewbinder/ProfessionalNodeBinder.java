/*
 * Binds Professional4Aqjd tree nodes to list rows. provideViewHolder wraps each inflated row view
 * once, so the arrow and name views are looked up only one time. bindView then fills those views
 * for each node shown.
 */
package com.veldadex.aqjd.recyclertreeview.viewbinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.aqjd.activity.R;
import com.veldadex.aqjd.bean.Professional4Aqjd;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

/**
 * 专业列表行
 */
public class ProfessionalNodeBinder extends TreeViewBinder<ProfessionalNodeBinder.ViewHolder> {
    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // INVISIBLE hides the arrow on leaf nodes but keeps its space, so a leaf's name lines up
        // with rows that show an arrow.
        holder.ivArrow.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        // The cast assumes every node handed to this binder holds a Professional4Aqjd; any other
        // content throws ClassCastException.
        holder.tvName.setText(((Professional4Aqjd) node.getContent()).getName());
    }

    @Override
    public int getLayoutId() {
        // Returns the same id as Professional4Aqjd.getLayoutId, so keep the two in step.
        return R.layout.item_professional_aqjd;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        public ImageView ivArrow;
        public TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
        }
    }
}
