/*
 * Shows a hierarchy of designer views as an expandable tree list, built from a list of component
 * nodes that each pair a component with its live View. buildNode recurses through the nodes. It
 * makes a group entry when the component is a ColoredViewComponent and its view is a ViewGroup,
 * and a leaf entry otherwise. Each entry's layout id matches one binder's layout id, which pairs
 * group entries with GroupNodeBinder and leaf entries with ViewNodeBinder. Rows show the view's
 * registered type name and the "名称" value from the AttributeMap stored as the view's tag.
 * refresh() rebuilds the whole tree from the same node list.
 */
package com.xq.yichujifa.uidesign.uidesign.project.inflater.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xq.yichujifa.uidesign.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import v4.AttributeMap;
import app.ui.component.ColoredViewComponent;
import app.ui.component.ComponentFactory;
import app.ui.component.ComponentNodes;
import app.ui.component.ViewComponent;
import parser.LayoutParser;
import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;
import tellh.com.recyclertreeview_lib.LayoutItemType;

public class ViewListAdapterV2 extends TreeViewAdapter {
    private Context context;
    /**
     * Held by reference, so refresh() picks up entries added to or removed from this list after
     * construction.
     */
    private ArrayList<ComponentNodes.ComponentNode> nodes;

    public ViewListAdapterV2(Context context, ArrayList<ComponentNodes.ComponentNode> nodes) {
        // buildNodes is static because the tree must exist before super returns and before any
        // field is set; a null list gives an empty tree.
        super(buildNodes(nodes), Arrays.asList(new TreeViewBinder[]{new ViewNodeBinder(), new GroupNodeBinder()}));
        this.nodes = nodes;
        this.context = context;
    }

    // Returns the registered name of the view's class, or its simple class name if none is registered.
    private static String findViewName(View view) {
        // Iterates the shared components map while holding its lock, so other code that
        // synchronizes on the same map cannot change it mid-loop.
        synchronized (LayoutParser.components) {
            for (String key : LayoutParser.components.keySet()) {
                ComponentFactory componentFactory = LayoutParser.components.get(key);
                // Compares classes with ==, so only the exact registered class matches; a view
                // whose class extends a registered class falls through to its own simple name.
                if (componentFactory instanceof ViewComponent && ((ViewComponent) componentFactory).getViewClass() == view.getClass()) {
                    return key;
                }
            }
        }
        return view.getClass().getSimpleName();
    }

    /**
     * Children come from component.getChildren(), not from the ViewGroup's own child views. A
     * ViewGroup whose component is not a ColoredViewComponent becomes a leaf with no children
     * shown.
     */
    private static TreeNode buildNode(ComponentNodes.ComponentNode component) {
        if (component.component instanceof ColoredViewComponent) {
            View view = component.view;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                ArrayList<ComponentNodes.ComponentNode> children = component.getChildren();
                TreeNode parent = new TreeNode<>(new GroupViewNode(group));
                for (int i = 0; i < children.size(); i++) {
                    parent.addChild(buildNode(children.get(i)));
                }
                return parent;
            }
        }
        return new TreeNode<>(new LeafViewNode(component.view));
    }

    private static List<TreeNode> buildNodes(ArrayList<ComponentNodes.ComponentNode> nodes) {
        List<TreeNode> result = new ArrayList<>();
        // Treats a null list like an empty one, so construction and refresh() never fail on it.
        if (nodes == null) {
            return result;
        }
        for (int i = 0; i < nodes.size(); i++) {
            result.add(buildNode(nodes.get(i)));
        }
        return result;
    }

    public static String getViewName(View view) {
        return findViewName(view);
    }

    /**
     * Rebuilds every TreeNode from the current node list and passes them to the library's refresh,
     * because the tree built earlier is a separate snapshot.
     */
    public void refresh() {
        refresh(buildNodes(nodes));
    }

    /**
     * Binds rows for group entries, inflating view_group_item with an expand arrow, a type label
     * and a name label.
     */
    public static class GroupNodeBinder extends TreeViewBinder<GroupNodeBinder.ViewHolder> {
        @Override
        public GroupNodeBinder.ViewHolder provideViewHolder(View view) {
            return new GroupNodeBinder.ViewHolder(view);
        }

        @Override
        public void bindView(GroupNodeBinder.ViewHolder holder, int position, TreeNode treeNodeItem) {
            GroupViewNode node = (GroupViewNode) treeNodeItem.getContent();
            if (node.group != null) {
                // The arrow turns 90 degrees for an expanded node and rests at 0 when collapsed;
                // for example, a node returns 90 while open.
                final int rotateDegree = treeNodeItem.isExpand() ? 90 : 0;
                ViewHolder.iconOf(holder).setRotation(rotateDegree);
                ViewHolder.valueOf(holder).setText(getViewName(node.group));
                // Requires the group's tag to be an AttributeMap; any other tag type throws
                // ClassCastException here.
                String name = ((AttributeMap) node.group.getTag()).getValue("名称");
                ViewHolder.nameOf(holder).setText(name);
            }
            // A group with no children, such as an empty layout, counts as a leaf. Its arrow
            // becomes INVISIBLE rather than GONE, so it keeps its space and the labels stay
            // aligned with other rows.
            boolean isLeaf = treeNodeItem.isLeaf();
            ImageView iconView = ViewHolder.iconOf(holder);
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
         * Caches the three child views of view_group_item once, so binding does no lookups.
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
     * Binds rows for leaf entries using view_item, which has only a type label and a name label.
     */
    public static class ViewNodeBinder extends TreeViewBinder<ViewNodeBinder.ViewHolder> {
        @Override
        public ViewHolder provideViewHolder(View view) {
            return new ViewHolder(view);
        }

        @Override
        public void bindView(ViewHolder holder, int position, TreeNode treeNodeItem) {
            LeafViewNode node = (LeafViewNode) treeNodeItem.getContent();
            if (node.view != null) {
                holder.valueView.setText(getViewName(node.view));
            }
            // Like the group binder, this expects the view's tag to be an AttributeMap holding the
            // "名称" attribute.
            String name = ((AttributeMap) node.view.getTag()).getValue("名称");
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
     * Returns view_item, the same id as ViewNodeBinder, which is how a leaf entry reaches that
     * binder.
     */
    public static class LeafViewNode implements LayoutItemType {
        public View view;

        public LeafViewNode(View view) {
            this.view = view;
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_item;
        }
    }

    /**
     * Returns view_group_item to match GroupNodeBinder; holds the ViewGroup so the binder can read
     * its tag and class.
     */
    public static class GroupViewNode implements LayoutItemType {
        public ViewGroup group;

        public GroupViewNode(ViewGroup group) {
            this.group = group;
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_group_item;
        }
    }
}
