/*
 * Shows a captured screenshot next to a tree of the captured control nodes, and lets the user pick
 * a node from either side. On create, the grabber passed in the intent supplies the bitmap, the
 * root node for the tree adapter, and the flat node list built by collectNodes. A touch on the
 * image is scaled into capture coordinates, matched to the smallest node containing it, and
 * outlined by resizing and moving the rect view. A tap on the tree outlines that node as well.
 * Tapping the outline opens a reused bottom dialog with the node's attributes. Until the first
 * layout pass sets imageWidth and imageHeight, toScreenX and toScreenY return 0.
 */
package com.evlanor.yichujifa.pro.plugin.monitor.captures.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.popup.BottomDialog;
import app.ui.animation.ScreenUtils;
import app.capture.CaptureGroupItem;
import app.capture.CaptureNodeItem;

import intent.ConfigIntentBuilder;
import capture.ControlNodeGrabber;
import tellh.com.recyclertreeview_lib.TreeNode;

import java.util.ArrayList;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeViewAdapter;

public class CaptrueActivity extends BaseActivity implements TreeViewAdapter.OnTreeNodeListener, View.OnTouchListener {

    @BindView(R.id.imageView)
    public ImageView imageView;

    @BindView(R.id.rect)
    public View rect;

    @BindView(R.id.recycler)
    public RecyclerView recyclerView;

    private NodeInfoView nodeInfoView;
    private BottomDialog dialog;
    public TreeNodeAdapter adapter;
    private ControlNodeGrabber captureData;
    private int imageWidth, imageHeight;
    private List<TreeNode> treeNodes;
    /**
     * Flat list of all capture nodes in depth-first pre-order, filled once in onCreate and
     * searched on every touch.
     */
    private List<NodeInfo> nodes = new ArrayList<>();
    private boolean scaleInitialized = false;
    /**
     * Gap between the screen's left edge and the centered image, added to every outline's X
     * position.
     */
    private int offsetX = 0;

    /**
     * Collects every node whose screen bounds strictly contain the point, scanning from the end of
     * the list, then returns the one with the smallest area, or null if none match.
     */
    private NodeInfo findNodeAt(float dx, float dy) {
        List<NodeInfo> smaller = new ArrayList<>();
        for (int index = nodes.size() - 1; index > 0; index--) {
            if (containsPoint(nodes.get(index).getBoundsInScreen(), dx, dy))
                smaller.add(nodes.get(index));
        }
        return findSmallestNode(smaller);
    }

    /**
     * Keeps a node only when its area is strictly smaller, so on a tie the earlier list entry
     * wins. Because findNodeAt fills the list backwards, that is the node collected later, usually
     * the deeper one. Returns null for an empty list.
     */
    private NodeInfo findSmallestNode(List<NodeInfo> sml) {
        NodeInfo small = null;
        if (!sml.isEmpty())
            for (NodeInfo snn : sml) {
                if (small != null) {
                    Rect rs = small.getBoundsInScreen();
                    Rect r1 = snn.getBoundsInScreen();
                    if (r1.width() * r1.height() < rs.width() * rs.height())
                        small = snn;
                } else {
                    small = snn;
                }
            }
        return small;
    }

    /**
     * Adds the node and then recurses into its children, so parents always come before their
     * descendants. A null node is skipped.
     */
    private void collectNodes(NodeInfo nnn) {
        if (nnn == null)
            return;
        nodes.add(nnn);
        if (nnn.getChildCount() > 0)
            for (NodeInfo snn : nnn.getChildren()) {
                collectNodes(snn);
            }
    }

    private boolean containsPoint(Rect rect, float x, float y) {
        // Uses strict comparisons, so a point exactly on an edge is not inside.
        return x > rect.left && x < rect.right && y > rect.top && y < rect.bottom;
    }

    private void onRectClick(View view) {
        // The node comes from the tag that highlightNode set on the outline view.
        showNodeInfo((NodeInfo) rect.getTag());
    }

    private void onNavigationClick(View view) {
        DrawerLayout drawerlayout = findViewById(R.id.drawablelayout);
        drawerlayout.openDrawer(Gravity.LEFT);
    }

    private void showNodeInfo(NodeInfo node) {
        // The dialog and its content view are built once and reused, so later calls only swap the
        // node shown.
        if (dialog == null) {
            nodeInfoView = new NodeInfoView(this);
            dialog = new BottomDialog(this)
                    .setConfirmButton(false, "")
                    .setTitleText("控件属性(点击复制)")
                    .setContent(nodeInfoView);
        }
        nodeInfoView.setNode(node);
        dialog.show();
    }

    private void highlightNode(NodeInfo node) {
        // Keeps the node on the outline view so that a tap on it can show this node's details.
        rect.setTag(node);
        Rect bounds = node.getBoundsInScreen();
        ViewGroup.LayoutParams params = rect.getLayoutParams();
        // Scales capture-space bounds to image-view pixels. For example, with a 540-pixel-wide
        // view, a 1080-pixel capture and bounds.left of 200, the outline starts at 100 + offsetX.
        int width = (int) toScreenX(bounds.width());
        int height = (int) toScreenY(bounds.height());
        float sx = toScreenX(bounds.left) + offsetX;
        float sy = toScreenY(bounds.top);
        params.height = height;
        params.width = width;
        rect.setLayoutParams(params);
        rect.setX(sx);
        rect.setY(sy);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.plugin_monitor_captrue_activity;
    }

    @Override
    public void onToggle(boolean expanded, RecyclerView.ViewHolder holder) {
        ImageView arrow = ((NodeGroupItemBinder.ViewHolder) holder).arrow;
        // Rotates relative to the current angle, so expanding and collapsing in turn returns the
        // arrow to where it started.
        int deg = expanded ? 90 : -90;
        arrow.animate().rotationBy(deg).start();
    }

    @Override
    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
        NodeInfo nodeInfo;
        if (node.getContent() instanceof CaptureNodeItem) {
            nodeInfo = ((CaptureNodeItem) node.getContent()).getNode();
            highlightNode(nodeInfo);
        } else if (node.getContent() instanceof CaptureGroupItem) {
            nodeInfo = ((CaptureGroupItem) node.getContent()).getNode();
            highlightNode(nodeInfo);
        }
        // Only group nodes have an arrow to turn. It gets the opposite of the node's current
        // expand state.
        if (!node.isLeaf())
            onToggle(!node.isExpand(), holder);
        // Returning false leaves the click to the adapter's own handling.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureData = (ControlNodeGrabber) ConfigIntentBuilder.from(getIntent()).get("captures");
        treeNodes = TreeNodeAdapter.buildRootList(captureData.getRootNode());
        imageView.setImageBitmap(captureData.getBitmap());
        adapter = new TreeNodeAdapter(treeNodes);
        adapter.setOnTreeNodeListener(this);
        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Runs after every layout pass, so the view size stays current, while the centering offset
        // is computed only on the first pass.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageWidth = imageView.getWidth();
                imageHeight = imageView.getHeight();
                if (!scaleInitialized) {
                    // horizontal offset of the centered screenshot
                    offsetX = (ScreenUtils.getScreenWidth() - imageWidth) / 2;
                    scaleInitialized = true;
                }
            }
        });
        imageView.setOnTouchListener(this);
        rect.setOnClickListener(this::onRectClick);
        collectNodes(captureData.getRootNode());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float dx = event.getX();
        float dy = event.getY();
        // map view coordinates to screenshot coordinates
        NodeInfo node = findNodeAt(captureData.getWidth() / (imageWidth / dx), captureData.getHeight() / (imageHeight / dy));
        if (node != null)
            highlightNode(node);
        // Consumes every touch event, so each move along a drag runs a new search.
        return true;
    }

    public float toScreenX(float bx) {
        return (imageWidth / (float) captureData.getWidth()) * bx;
    }

    public float toScreenY(float by) {
        return (imageHeight / (float) captureData.getHeight()) * by;
    }
}
