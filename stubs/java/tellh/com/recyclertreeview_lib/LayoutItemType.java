/*
 * Stand-in for the RecyclerTreeView library (tellh), which no registry serves: the content of a
 * tree row names the layout its row is shown with.
 */
package tellh.com.recyclertreeview_lib;

public interface LayoutItemType {
    int getLayoutId();
}
