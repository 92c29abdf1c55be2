/*
 * Copies an accessibility node tree into plain objects, depth first, so it can still be shown
 * after the live nodes change. Text fields become Strings, and a missing one stays null.
 */
package com.evlanor.yichujifa.pro.plugin.monitor.captures.ui;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/** A snapshot of one accessibility node and its children, kept after the window changes. */
public class NodeInfo {
    public String className;
    public String id;
    public String text;
    public String description;
    public boolean clickable;
    private final Rect bounds = new Rect();
    private final List<NodeInfo> children = new ArrayList<>();

    public static NodeInfo of(AccessibilityNodeInfo node) {
        NodeInfo info = new NodeInfo();
        info.className = node.getClassName() == null ? null : node.getClassName().toString();
        info.id = node.getViewIdResourceName();
        info.text = node.getText() == null ? null : node.getText().toString();
        info.description = node.getContentDescription() == null ? null : node.getContentDescription().toString();
        info.clickable = node.isClickable();
        // Fills the final bounds Rect in place.
        node.getBoundsInScreen(info.bounds);
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            // Null children are skipped, so an index here can differ from the same child's index
            // in the live node.
            if (child != null) info.children.add(of(child));
        }
        return info;
    }

    /**
     * Returns the stored Rect itself, so changing it changes this snapshot.
     */
    public Rect getBoundsInScreen() {
        return bounds;
    }

    public int getChildCount() {
        return children.size();
    }

    public List<NodeInfo> getChildren() {
        return children;
    }

    public NodeInfo getChild(int index) {
        return children.get(index);
    }
}
