/*
 * Renders a leaf row of the capture tree. bindView takes the NodeInfo from the node's
 * CaptureNodeItem, puts the shortened class name in the label and the node id in the name view.
 * Unlike the group row, it has no arrow and reads no expand state.
 */
package com.evlanor.yichujifa.pro.plugin.monitor.captures.ui;

import android.view.View;
import android.widget.TextView;

import com.evlanor.yichujifa.pro.R;

import tellh.com.recyclertreeview_lib.TreeViewBinder;
import tellh.com.recyclertreeview_lib.TreeNode;

import app.capture.CaptureNodeItem;

public class NodeItemBinder extends TreeViewBinder<NodeItemBinder.ViewHolder> {
    @Override
    public int getLayoutId() {
        return R.layout.plugin_monitor_captrue_activity_node;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int i, TreeNode treeNodeItem) {
        // Only CaptureNodeItem content passes this cast; TreeNodeAdapter.buildNode creates that
        // item just for nodes with no children.
        NodeInfo nodeInfo = ((CaptureNodeItem) treeNodeItem.getContent()).getNode();
        StringBuilder sb = new StringBuilder();
        sb.append(nodeInfo.className);
        sb.append("");
        // Strip common package prefixes for a shorter label
        String replace = sb.toString().replace("android.widget.", "").replace("android.view.", "").replace("androidx.appcompat.widget.", "").replace("androidx.appcompat.view.", "");
        viewHolder.label.setText(replace);
        ViewHolder.getNameView(viewHolder).setText(nodeInfo.id);
    }

    @Override
    public ViewHolder provideViewHolder(View view) {
        return new ViewHolder(view);
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView label;
        private TextView nameView;

        public ViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.value);
            this.nameView = (TextView) view.findViewById(R.id.name);
        }

        /**
         * Static accessor for the private name view, used by bindView.
         */
        public static TextView getNameView(ViewHolder viewHolder) {
            return viewHolder.nameView;
        }
    }
}
