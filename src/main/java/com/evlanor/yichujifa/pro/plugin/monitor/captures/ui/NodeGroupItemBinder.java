/*
 * Renders a row for a capture-tree node that has children. bindView takes the NodeInfo from the
 * node's CaptureGroupItem, shortens its class name, rotates the arrow from the expand state and
 * shows the node id. The adapter inflates getLayoutId's layout, wraps it with provideViewHolder,
 * then calls bindView for each shown row.
 */
package com.evlanor.yichujifa.pro.plugin.monitor.captures.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanor.yichujifa.pro.R;

import tellh.com.recyclertreeview_lib.TreeViewBinder;
import tellh.com.recyclertreeview_lib.TreeNode;

import app.capture.CaptureGroupItem;

public class NodeGroupItemBinder extends TreeViewBinder<NodeGroupItemBinder.ViewHolder> {
    @Override
    public int getLayoutId() {
        return R.layout.plugin_monitor_captrue_activity_group;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int i, TreeNode treeNodeItem) {
        String str;
        // The cast holds only for nodes whose content is a CaptureGroupItem; any other content
        // throws ClassCastException.
        NodeInfo nodeInfo = ((CaptureGroupItem) treeNodeItem.getContent()).getNode();
        StringBuilder sb = new StringBuilder();
        // Appending an empty string changes nothing, so the label is the class name with each
        // listed prefix removed wherever it occurs, e.g. android.widget.TextView becomes TextView.
        sb.append(nodeInfo.className);
        sb.append("");
        // Strip common package prefixes for a shorter label
        String replace = sb.toString().replace("android.widget.", "").replace("android.view.", "").replace("androidx.appcompat.widget.", "").replace("androidx.appcompat.view.", "");
        // Arrow points down when expanded, right when collapsed
        if (treeNodeItem.isExpand()) {
            str = "0";
        } else {
            str = "-90";
        }
        // Both branches set an angle, so a reused row never keeps the previous node's rotation.
        viewHolder.arrow.setRotation((float) Integer.parseInt(str));
        viewHolder.label.setText(replace);
        ViewHolder.getNameView(viewHolder).setText(nodeInfo.id);
    }

    @Override
    public ViewHolder provideViewHolder(View view) {
        return new ViewHolder(view);
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        public ImageView arrow;
        public TextView label;
        private TextView nameView;

        public ViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.value);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.arrow = (ImageView) view.findViewById(R.id.icon);
        }

        public static TextView getNameView(ViewHolder viewHolder) {
            return viewHolder.nameView;
        }
    }
}
