/*
 * Turns a NodeInfo hierarchy into tree-view nodes and registers the leaf and group binders with
 * the adapter. buildRootList wraps the root in a one-item list, and buildNode recurses through the
 * children.
 */
package com.evlanor.yichujifa.pro.plugin.monitor.captures.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;
import tellh.com.recyclertreeview_lib.TreeNode;

import app.capture.CaptureGroupItem;
import app.capture.CaptureNodeItem;

public class TreeNodeAdapter extends TreeViewAdapter {
    public TreeNodeAdapter(List<TreeNode> list) {
        super(list, Arrays.asList(new TreeViewBinder[]{new NodeItemBinder(), new NodeGroupItemBinder()}));
    }

    public static List<TreeNode> buildRootList(NodeInfo nodeInfo) {
        ArrayList arrayList = new ArrayList();
        if (nodeInfo == null) {
            // A null root yields an empty list, so the tree shows no rows.
            return arrayList;
        }
        arrayList.add(buildNode(nodeInfo, 0));
        return arrayList;
    }

    // Nodes with children become expandable groups, the rest plain leaf items
    public static TreeNode buildNode(NodeInfo nodeInfo, int depth) {
        // A positive child count makes a group even if every child is null and skipped, leaving it
        // childless. Example: a root with two leaf children gives a depth-0 group holding two
        // depth-1 leaf items.
        if (nodeInfo.getChildCount() > 0) {
            TreeNode treeNodeItem = new TreeNode(new CaptureGroupItem(nodeInfo, depth));
            for (int i = 0; i < nodeInfo.getChildCount(); i++) {
                if (nodeInfo.getChild(i) != null) {
                    treeNodeItem.addChild(buildNode(nodeInfo.getChild(i), depth + 1));
                }
            }
            return treeNodeItem;
        }
        return new TreeNode(new CaptureNodeItem(nodeInfo, depth));
    }
}
