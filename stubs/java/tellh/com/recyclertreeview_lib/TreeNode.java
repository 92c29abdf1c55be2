/*
 * Stand-in for the RecyclerTreeView library (tellh), which no registry serves: one node of the
 * tree, with its content, its children and whether they are shown.
 */
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T extends LayoutItemType> {
    private final T content;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private boolean expand;

    public TreeNode(T content) {
        this.content = content;
    }

    public TreeNode<T> addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
        return this;
    }

    public T getContent() {
        return content;
    }

    public List<TreeNode> getChildList() {
        return children;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpand() {
        return expand;
    }

    public void toggle() {
        expand = !expand;
    }

    /** How deep the node lies: 0 for a root. */
    public int getHeight() {
        return parent == null ? 0 : parent.getHeight() + 1;
    }
}
