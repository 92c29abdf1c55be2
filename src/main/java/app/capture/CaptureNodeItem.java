/*
 * Wraps a NodeInfo and its depth as a tree-view row that uses the node layout; it matches the
 * group row except for the layout it returns.
 */
package app.capture;

import tellh.com.recyclertreeview_lib.LayoutItemType;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.plugin.monitor.captures.ui.NodeInfo;

public class CaptureNodeItem implements LayoutItemType{

    public NodeInfo node;
    private int level;

    public CaptureNodeItem(NodeInfo node, int level) {
        this.node = node;
        this.level = level;
    }

    @Override
    public int getLayoutId() {
        return R.layout.plugin_monitor_captrue_activity_node;
    }

    public NodeInfo getNode() {
        return node;
    }

    public int getLevel() {
        return level;
    }

}
