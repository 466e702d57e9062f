// Stand-in for RecyclerTreeView (tellh) LayoutItemType: a node content naming the row layout it is shown with.
package tellh.com.recyclertreeview_lib;

public interface LayoutItemType {
    int getLayoutId();
}
