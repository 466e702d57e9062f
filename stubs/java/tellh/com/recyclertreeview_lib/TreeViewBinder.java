// Stand-in for RecyclerTreeView (tellh) TreeViewBinder: makes and fills the row of one kind of tree node.
package tellh.com.recyclertreeview_lib;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> {

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    public abstract int getLayoutId();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
