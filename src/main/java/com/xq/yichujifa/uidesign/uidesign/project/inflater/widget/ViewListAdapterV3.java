/*
 * Shows a page's widget hierarchy as an expandable tree list, built from the ComponentBase
 * children of a PageLayout rather than from live Views. buildRoots walks the page's top-level
 * children. buildGroupNode recurses into every ContainerWidget, so containers become group entries
 * at any depth and all other widgets become leaves. Each entry's layout id matches one binder's
 * id, which pairs groups with GroupNodeBinder and leaves with ViewNodeBinder. Rows show
 * getTypeName() and the "名称" attribute from getAttributes(). refresh() rebuilds the tree from the
 * same PageLayout.
 */
package com.xq.yichujifa.uidesign.uidesign.project.inflater.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xq.yichujifa.uidesign.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.widget.ComponentBase;
import app.ui.widget.ContainerWidget;
import app.ui.widget.PageLayout;
import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;
import tellh.com.recyclertreeview_lib.LayoutItemType;

public class ViewListAdapterV3 extends TreeViewAdapter {
    private PageLayout source;
    private Context context;
    private ArrayList<ComponentBase> nodes;

    public ViewListAdapterV3(Context context, PageLayout source) {
        // The tree is built from source before the fields are assigned, so source must be non-null
        // here because buildRoots calls getChildren() on it.
        super(buildRoots(source), Arrays.asList(new TreeViewBinder[]{new ViewNodeBinder(), new GroupNodeBinder()}));
        this.source = source;
        this.context = context;
    }

    private static List<TreeNode> buildRoots(PageLayout source) {
        List<ComponentBase> roots = source.getChildren();
        List<TreeNode> treeNodes = new ArrayList<>();
        for (ComponentBase root : roots) {
            // The type of the widget, not whether it currently has children, decides the kind of
            // entry; an empty ContainerWidget still becomes a group entry.
            if (root instanceof ContainerWidget) {
                treeNodes.add(buildGroupNode((ContainerWidget) root));
            } else {
                treeNodes.add(new TreeNode<>(new ViewNodeEntry(root)));
            }
        }
        return treeNodes;
    }

    /**
     * Recursion depth equals the nesting depth of containers. For example, a page holding a
     * container that holds another container and a button yields group, group, leaf.
     */
    private static TreeNode buildGroupNode(ContainerWidget node) {
        TreeNode treeNode = new TreeNode<>(new ViewGroupEntry(node));
        // getChildren() is cast to List<ComponentBase>, so every child is expected to be a
        // ComponentBase.
        for (ComponentBase child : (List<ComponentBase>) node.getChildren()) {
            if (child instanceof ContainerWidget) {
                treeNode.addChild(buildGroupNode((ContainerWidget) child));
            } else {
                treeNode.addChild(new TreeNode<>(new ViewNodeEntry(child)));
            }
        }
        return treeNode;
    }

    /**
     * Re-reads the page's current children and replaces the displayed tree, because the tree nodes
     * copy the structure only when built.
     */
    public void refresh() {
        refresh(buildRoots(source));
    }

    public static class GroupNodeBinder extends TreeViewBinder<GroupNodeBinder.ViewHolder> {
        @Override
        public GroupNodeBinder.ViewHolder provideViewHolder(View view) {
            return new GroupNodeBinder.ViewHolder(view);
        }

        @Override
        public void bindView(GroupNodeBinder.ViewHolder holder, int position, TreeNode treeNodeItem) {
            ViewGroupEntry node = (ViewGroupEntry) treeNodeItem.getContent();
            if (node.node != null) {
                // The arrow is at 90 degrees while expanded and 0 while collapsed.
                final int rotateDegree = treeNodeItem.isExpand() ? 90 : 0;
                ViewHolder.iconOf(holder).setRotation(rotateDegree);
                ViewHolder.valueOf(holder).setText(node.node.getTypeName());
                // Reads the "名称" attribute from the widget's attribute map rather than from a view
                // tag as the V2 adapter does.
                String name = node.node.getAttributes().getValue("名称");
                ViewHolder.nameOf(holder).setText(name);
            }
            boolean isLeaf = treeNodeItem.isLeaf();
            ImageView iconView = ViewHolder.iconOf(holder);
            // An empty container is a leaf in the tree, so its arrow is hidden but still takes up
            // space, keeping the labels aligned.
            if (isLeaf) {
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_group_item;
        }

        /**
         * Looks up the icon, type label and name label of view_group_item once per inflated row.
         */
        public static class ViewHolder extends TreeViewBinder.ViewHolder {
            private ImageView iconView;
            private TextView valueView;
            private TextView nameView;

            public ViewHolder(View rootView) {
                super(rootView);
                this.iconView = rootView.findViewById(R.id.icon);
                this.valueView = rootView.findViewById(R.id.value);
                nameView = rootView.findViewById(R.id.name);
            }

            public static ImageView iconOf(GroupNodeBinder.ViewHolder x) {
                return x.iconView;
            }

            public static TextView valueOf(GroupNodeBinder.ViewHolder x) {
                return x.valueView;
            }

            public static TextView nameOf(GroupNodeBinder.ViewHolder x) {
                return x.nameView;
            }

            public ImageView getIconView() {
                return iconView;
            }

            public TextView getValueView() {
                return valueView;
            }
        }
    }

    /**
     * Fills leaf rows from view_item with the widget's type name and its "名称" attribute.
     */
    public static class ViewNodeBinder extends TreeViewBinder<ViewNodeBinder.ViewHolder> {
        @Override
        public ViewHolder provideViewHolder(View view) {
            return new ViewHolder(view);
        }

        @Override
        public void bindView(ViewHolder holder, int position, TreeNode treeNodeItem) {
            ViewNodeEntry node = (ViewNodeEntry) treeNodeItem.getContent();
            if (node.node != null) {
                holder.valueView.setText(node.node.getTypeName());
            }
            String name = node.node.getAttributes().getValue("名称");
            ViewHolder.nameOf(holder).setText(name);
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_item;
        }

        public static class ViewHolder extends TreeViewBinder.ViewHolder {
            public TextView valueView;
            private TextView nameView;

            public ViewHolder(View rootView) {
                super(rootView);
                this.valueView = rootView.findViewById(R.id.value);
                nameView = rootView.findViewById(R.id.name);
            }

            public static TextView nameOf(ViewNodeBinder.ViewHolder x) {
                return x.nameView;
            }
        }
    }

    /**
     * Its view_item id matches ViewNodeBinder, so leaf entries are drawn by that binder.
     */
    public static class ViewNodeEntry implements LayoutItemType {
        public ComponentBase node;

        public ViewNodeEntry(ComponentBase node) {
            this.node = node;
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_item;
        }
    }

    /**
     * Its view_group_item id matches GroupNodeBinder; it stores the container as a plain
     * ComponentBase.
     */
    public static class ViewGroupEntry implements LayoutItemType {
        public ComponentBase node;

        public ViewGroupEntry(ComponentBase node) {
            this.node = node;
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_group_item;
        }
    }
}
