/*
 * Wraps a NodeInfo and its depth as a tree-view row that uses the group layout; the level is fixed
 * at construction, while the public node field can still be reassigned.
 */
package app.capture;

import tellh.com.recyclertreeview_lib.LayoutItemType;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.plugin.monitor.captures.ui.NodeInfo;

public class CaptureGroupItem implements LayoutItemType{

    public NodeInfo node;
    private int level;

    public CaptureGroupItem(NodeInfo node, int level) {
        this.node = node;
        this.level = level;
    }

    @Override
    public int getLayoutId() {
        return R.layout.plugin_monitor_captrue_activity_group;
    }

    public NodeInfo getNode() {
        return node;
    }

    public int getLevel() {
        return level;
    }
}
