// Stand-in for RecyclerTreeView (tellh) TreeNode: one node of the tree a TreeViewAdapter shows, holding its content and children.
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T> {
    private final T content;
    private final List<TreeNode> childList = new ArrayList<>();
    private TreeNode parent;
    private boolean expand;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public void addChild(TreeNode node) {
        node.parent = this;
        childList.add(node);
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public boolean isExpand() {
        return expand;
    }

    void toggle() {
        expand = !expand;
    }

    int getDepth() {
        return parent == null ? 0 : parent.getDepth() + 1;
    }
}
