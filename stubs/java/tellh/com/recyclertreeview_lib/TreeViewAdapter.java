// Stand-in for RecyclerTreeView (tellh) TreeViewAdapter: a RecyclerView adapter over a tree of TreeNodes; a click on a row tells the listener and then expands or collapses that node.
package tellh.com.recyclertreeview_lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        /** Called on a click on a node's row; return true to keep the node as it is (no expand/collapse). */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    private static final int INDENT_DP = 20;

    private final List<TreeNode> roots;
    private final List<? extends TreeViewBinder> binders;
    private final List<TreeNode> shown = new ArrayList<>();
    private OnTreeNodeListener onTreeNodeListener;

    /** roots stays the caller's list: nodes it adds later are shown after notifyDataSetChanged(). */
    public TreeViewAdapter(List<TreeNode> roots, List<? extends TreeViewBinder> binders) {
        this.roots = roots;
        this.binders = binders;
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    private void collect(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            shown.add(node);
            if (node.isExpand()) {
                collect(node.getChildList());
            }
        }
    }

    private TreeViewBinder binderOf(int layoutId) {
        for (TreeViewBinder binder : binders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        return binders.get(0);
    }

    @Override
    public int getItemCount() {
        shown.clear();
        collect(roots);
        return shown.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object content = shown.get(position).getContent();
        if (content instanceof LayoutItemType) {
            return binderOf(((LayoutItemType) content).getLayoutId()).getLayoutId();
        }
        return binders.get(0).getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderOf(viewType).provideViewHolder(itemView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final TreeNode node = shown.get(position);
        View itemView = holder.itemView;
        int indent = (int) (INDENT_DP * itemView.getResources().getDisplayMetrics().density);
        itemView.setPaddingRelative(node.getDepth() * indent, itemView.getPaddingTop(),
                itemView.getPaddingEnd(), itemView.getPaddingBottom());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (at == RecyclerView.NO_POSITION) {
                    return;
                }
                TreeNode clicked = shown.get(at);
                if (onTreeNodeListener != null && onTreeNodeListener.onClick(clicked, holder)) {
                    return;
                }
                int before = getItemCount();
                // Unlike the library's adapter, which calls onToggle after each expand or
                // collapse, this stub never calls the listener's onToggle.
                clicked.toggle();
                int after = getItemCount();
                if (after > before) {
                    notifyItemRangeInserted(at + 1, after - before);
                } else if (before > after) {
                    notifyItemRangeRemoved(at + 1, before - after);
                }
            }
        });
        binderOf(getItemViewType(position)).bindView(holder, position, node);
    }
}
