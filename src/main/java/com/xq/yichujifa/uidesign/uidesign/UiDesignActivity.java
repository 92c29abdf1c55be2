/*
 * Runs a visual layout editor. It reads a layout file whose path comes from the "layout" intent
 * extra, inflates it through LayoutParser into a canvas inside uiLayout, and tracks each designed
 * view as a ComponentNode in the shared nodes list. Selection arrives from EventBus events or from
 * taps in the tree list, and it places a highlight box, four edge handles and a position label
 * over the chosen view. Attribute edits happen in the end drawer and are applied when a drawer
 * closes. Menu actions add, delete, preview and save views, and toXml turns the canvas back into
 * markup. onCreate must find the toolbar and drawer before initDesignCanvas runs, because
 * initViews uses both.
 */
package com.xq.yichujifa.uidesign.uidesign;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xq.yichujifa.uidesign.R;
import com.xq.yichujifa.uidesign.uidesign.project.inflater.widget.AttrListAdapter;
import com.xq.yichujifa.uidesign.uidesign.project.inflater.widget.ViewListAdapterV2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import parser.LayoutParser;
import util.LayoutFiles;

import v4.AttributeMap;
import app.ui.component.BackgroundComponent;
import app.ui.component.ColoredViewComponent;
import app.ui.component.ComponentNodes.ComponentNode;
import app.ui.component.MoveViewEvent;
import app.ui.component.ViewComponent;
import t4.SelectViewEvent;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

/**
 * Acts as click, touch, drawer and tree-node listener itself, so one instance handles canvas taps,
 * drawer closes and view-list clicks.
 */
public class UiDesignActivity extends BaseActivity implements View.OnClickListener, DrawerLayout.DrawerListener, TreeViewAdapter.OnTreeNodeListener, View.OnTouchListener {
    /**
     * Returns 0 because onCreate sets the content view itself with setContentView.
     */
    @Override
    public int getLayoutResId() {
        return 0;
    }
    private TextView positionLabel;
    public DrawerLayout drawerLayout;
    public View editOverlay;
    /**
     * Placed on the selected view's edges: left and right handles get only an X, top and bottom
     * handles get only a Y.
     */
    private View leftHandle, topHandle, rightHandle, bottomHandle;
    /**
     * Root ViewGroup inflated from the layout file. computeAbsoluteX and computeAbsoluteY stop
     * climbing here, and toXml walks its children.
     */
    private ViewGroup canvas;
    public RecyclerView attrList, viewList;
    public Toolbar toolbar;
    public FrameLayout uiLayout;
    /**
     * Highlight box that is moved to, and in selectView resized to, the selected view.
     */
    public View selectedView;
    /**
     * One entry per designed view, shared with LayoutParser.create and ViewListAdapterV2. Lookups
     * scan it linearly by view identity or by selection flag.
     */
    public ArrayList<ComponentNode> nodes = new ArrayList<>();
    /**
     * Stays null until initDesignCanvas runs and supplies the root attributes used by the
     * attribute panel, the drawer close handler and toXml.
     */
    public LayoutParser designTree = null;
    private File layoutFile;

    /**
     * Writes the root attributes into the opening tag, then each top-level canvas child in view
     * order. A container holding one leaf gives the opening tag, the container's tag, the
     * self-closing leaf tag, the container's close and the root close, each followed by a newline.
     */
    private String toXml() {
        StringBuilder sb = new StringBuilder("<界面");

        designTree.getRootAttributes().writeTo(sb);
        sb.append(">\n");
        for (int i = 0; i < canvas.getChildCount(); i++) {
            appendNodeXml(sb, findNodeByView(canvas.getChildAt(i)));
        }
        sb.append("</界面>");

        return sb.toString();
    }

    /**
     * Treats ColoredViewComponent nodes as containers: their view is cast to ViewGroup and the
     * children are written recursively in view-hierarchy order, not in nodes-list order. Every
     * other component becomes a self-closing tag.
     */
    private void appendNodeXml(StringBuilder sb, ComponentNode cn) {
        if (cn.component instanceof ColoredViewComponent) {
            sb.append("<" + (cn.component.getTagName()));
            cn.props.getAttributes().writeTo(sb);
            sb.append(">");
            sb.append("\n");
            for (int i = 0; i < ((ViewGroup) cn.view).getChildCount(); i++)
                appendNodeXml(sb, findNodeByView(((ViewGroup) cn.view).getChildAt(i)));
            sb.append("</" + (cn.component.getTagName()));
            sb.append(">");
        } else {
            sb.append("<" + (cn.component.getTagName()));
            cn.props.getAttributes().writeTo(sb);
            sb.append("/>");
        }
        //gotta add a newline so the format gets preserved
        sb.append("\n");
    }

    /**
     * These static accessors expose private state and helpers to code that holds only an activity
     * reference, such as the add-component dialog listener below.
     */
    public static float getAbsoluteX(UiDesignActivity activity, View view) {
        return activity.computeAbsoluteX(view);
    }

    public static float getAbsoluteY(UiDesignActivity activity, View view) {
        return activity.computeAbsoluteY(view);
    }

    public static View getLeftHandle(UiDesignActivity activity) {
        return activity.leftHandle;
    }


    public static View getRightHandle(UiDesignActivity activity) {
        return activity.rightHandle;
    }


    public static View getTopHandle(UiDesignActivity activity) {
        return activity.topHandle;
    }


    public static View getBottomHandle(UiDesignActivity activity) {
        return activity.bottomHandle;
    }


    public static TextView getPositionLabel(UiDesignActivity activity) {
        return activity.positionLabel;
    }


    public static ComponentNode getSelectedNode(UiDesignActivity activity) {
        return activity.findSelectedNode();
    }

    public static String uniqueNameFor(UiDesignActivity activity, String base) {
        return activity.generateUniqueName(base);
    }

    public static ViewGroup getCanvas(UiDesignActivity activity) {
        return activity.canvas;
    }

    /**
     * Returns the first node whose props report selected, or null when there is none. selectView
     * deselects every other node, so normally at most one matches.
     */
    private ComponentNode findSelectedNode() {
        for (ComponentNode node : nodes) {
            if (node.props.isSelected()) {
                return node;
            }
        }
        return null;
    }

    /**
     * Matches by reference equality and returns null when the view is not tracked in nodes.
     */
    private ComponentNode findNodeByView(View v) {
        for (ComponentNode node : nodes) {
            if (node.view == v) {
                return node;
            }
        }
        return null;
    }

    /**
     * The counter starts at 1, so the bare base is never returned. With base "Button", where
     * "Button1" is taken and "Button2" is free, the result is "Button2".
     */
    private String generateUniqueName(String base) {
        int i = 1;
        while (isNameUsed(base + i))
            i++;
        return base + i;
    }

    /**
     * Adds getX of the view and of each ancestor until it reaches canvas or a null parent, which
     * gives an offset relative to the canvas. A view at x=10 inside a container at x=40 on the
     * canvas yields 50.
     */
    private float computeAbsoluteX(View v) {
        float x = v.getX();
        if (v.getParent() != null && v.getParent() != canvas)
            x += computeAbsoluteX((View) v.getParent());
        return x;
    }

    private float computeAbsoluteY(View v) {
        float y = v.getY();
        if (v.getParent() != null && v.getParent() != canvas)
            y += computeAbsoluteY((View) v.getParent());
        return y;
    }

    /**
     * Uses the node's own "名称" attribute when present and otherwise falls back to its component's
     * default "名称", so a node with no explicit name still reserves the default.
     */
    private boolean isNameUsed(String str) {
        for (ComponentNode node : nodes) {
            if (node.props.getAttributes().has("名称")) {
                if (node.props.getAttributes().get("名称").equals(str)) {
                    return true;
                }
            } else if (node.component.defaultAttributes.get("名称").equals(str)) {
                return true;
            }
        }
        return false;
    }

    private void openLeftDrawer(View v) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Fills every key of BackgroundComponent.DEFAULT_PROPS missing from the root attribute map
     * without overwriting keys already there, then shows that map in the end drawer.
     */
    private void showAttrPanel() {
        AttributeMap defaults = BackgroundComponent.DEFAULT_PROPS;
        AttributeMap props = designTree.getRootAttributes();

        for (String primaryName : defaults.keys()) {
            if (props.has(primaryName)) continue;
            props.put(primaryName, BackgroundComponent.DEFAULT_PROPS.get(primaryName));
        }
        ((AttrListAdapter) attrList.getAdapter()).setAttributes(props);
        drawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * Does the same for the selected node, with its component's defaults. Nothing opens when no
     * node is selected.
     */
    private void showSelectedAttrs() {
        ComponentNode selectedNode = findSelectedNode();
        ViewComponent component = selectedNode != null ? selectedNode.component : null;
        AttributeMap props = selectedNode != null ? selectedNode.props.getAttributes() : null;
        if (selectedNode != null) {
            List<String> names = component.defaultAttributes.keys();
            List<String> names2 = props.keys();
            for (String primaryName : names) {
                if (names2.contains(primaryName)) continue;
                props.put(primaryName, component.defaultAttributes.get(primaryName));
            }
            ((AttrListAdapter) attrList.getAdapter()).setAttributes(props);
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    private void refreshViewList() {
        ((ViewListAdapterV2) viewList.getAdapter()).refresh();
    }

    /**
     * initViews must run first because it sets layoutFile, which readText needs, and the attribute
     * adapter. The root style goes onto uiLayout, not onto the inflated canvas. Any failure is
     * reported as a long toast plus a stack trace.
     */
    public void initDesignCanvas() {
        try {
            initViews();
            designTree = LayoutParser.create(UiDesignActivity.this, nodes);
            canvas = designTree.inflate(LayoutFiles.readText(layoutFile));
            uiLayout.addView(canvas);
            LayoutParser.rootComponent.applyStyle(UiDesignActivity.this, uiLayout, designTree.getRootAttributes());
            viewList = findViewById(R.id.views);
            viewList.setLayoutManager(new LinearLayoutManager(this));
            viewList.setAdapter(new ViewListAdapterV2(UiDesignActivity.this, nodes));
            ((ViewListAdapterV2) viewList.getAdapter()).setOnTreeNodeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rotates by -90 when expanding and +90 when collapsing, so an expand followed by a collapse
     * brings the arrow back to its starting angle.
     */
    @Override
    public void onToggle(boolean isExpand, RecyclerView.ViewHolder node) {
        ImageView arrow = ((ViewListAdapterV2.GroupNodeBinder.ViewHolder) node).getIconView();
        int degrees = isExpand ? -90 : 90;
        arrow.animate().rotationBy(degrees).start();
    }


    /**
     * Tree content is either a LeafViewNode carrying a view or a GroupViewNode carrying a group.
     * Either is mapped to its ComponentNode, whose props are passed straight to selectView. Groups
     * also animate their arrow with the expansion state they are about to take.
     */
    @Override
    public boolean onClick(TreeNode node, RecyclerView.ViewHolder vh) {
        synchronized (nodes) {
            selectView(node.getContent() instanceof ViewListAdapterV2.LeafViewNode ? findNodeByView(((ViewListAdapterV2.LeafViewNode) node.getContent()).view).props : findNodeByView(((ViewListAdapterV2.GroupViewNode) node.getContent()).group).props);
            if (!node.isLeaf())
                onToggle(!node.isExpand(), vh);
        }
        return false;
    }

    /**
     * Repositions the highlight and handles to follow a dragged view but keeps the box's size. A
     * view at x=50 with width 100 puts the right handle at 150.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void moveView(MoveViewEvent event) {
        float x = computeAbsoluteX(event.view);
        float y = computeAbsoluteY(event.view);
        selectedView.setX(x);
        selectedView.setY(y);


        leftHandle.setX(x);
        rightHandle.setX(event.view.getWidth() + x);

        topHandle.setY(y);
        bottomHandle.setY(event.view.getHeight() + y);

        positionLabel.setText("左边:\t\t" + (int) x + "\t\t\t\t顶边:\t\t" + (int) y);
    }

    /**
     * Deselects every node, hides the overlay and hides the two menu items that act on a
     * selection.
     */
    public void clearSelection() {
        for (ComponentNode node : nodes) {
            node.props.deselect();
        }
        editOverlay.setVisibility(View.GONE);
        toolbar.getMenu().findItem(R.id.action_preprotry).setVisible(false);
        toolbar.getMenu().findItem(R.id.action_delete).setVisible(false);
    }

    /**
     * Only taps on the uiLayout background clear the selection. Selection of designed views comes
     * through selectView.
     */
    @Override
    public void onClick(View view) {
        if (view == uiLayout) {
            clearSelection();
        }
    }

    /**
     * setContentView must precede the findViewById calls, and toolbar and drawerLayout must be set
     * before initDesignCanvas because initViews registers the drawer listener and resets the
     * navigation listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_design);
        // Registered before the canvas is built so SelectViewEvent and MoveViewEvent posts reach this
        // activity. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        uiLayout = findViewById(R.id.UILayout);
        uiLayout.setOnClickListener(this);
        uiLayout.setOnTouchListener(this);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawablelayout);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        setSupportActionBar(toolbar);
        initDesignCanvas();
    }

    /**
     * Notifies the tree adapter before opening the start drawer so the list reflects the current
     * nodes.
     */
    public void onNavigationClick(View v) {
        viewList.getAdapter().notifyDataSetChanged();
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_ui_design, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs when either drawer closes. It reapplies attributes and layout to the selected view so
     * edits from the attribute panel take effect, or reapplies the root style to uiLayout when
     * nothing is selected.
     */
    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        ComponentNode selectedNode = findSelectedNode();
        ViewComponent component = selectedNode != null ? selectedNode.component : null;
        AttributeMap props = selectedNode != null ? selectedNode.props.getAttributes() : null;
        if (selectedNode != null) {
            try {
                component.applyAttributes(selectedNode.view, props);
                component.applyLayout(selectedNode.view, props);
                // The 200 ms delay gives the view time to lay out with its new attributes before
                // its position, width and height are read for the overlay.
                selectedNode.view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editOverlay.setVisibility(View.VISIBLE);
                        float x = computeAbsoluteX(selectedNode.view);
                        float y = computeAbsoluteY(selectedNode.view);
                        selectedView.setX(x);
                        selectedView.setY(y);


                        leftHandle.setX(x);
                        rightHandle.setX(selectedNode.view.getWidth() + x);

                        topHandle.setY(y);
                        bottomHandle.setY(selectedNode.view.getHeight() + y);

                        positionLabel.setText("左边:\t\t" + (int) x + "\t\t\t\t顶边:\t\t" + (int) y);


                        ViewGroup.LayoutParams lp = selectedView.getLayoutParams();
                        lp.width = selectedNode.view.getWidth();
                        lp.height = selectedNode.view.getHeight();
                        selectedView.setLayoutParams(lp);
                    }
                }, 200);
            } catch (Exception e) {
                // An attribute that fails to apply is shown as a dialog with the exception
                // message. The overlay is left as it was.
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle("错误");
                b.setMessage(e.getMessage());
                b.setPositiveButton("确定", null);
                b.show();
            }
        } else
            LayoutParser.rootComponent.applyStyle(UiDesignActivity.this, uiLayout, designTree.getRootAttributes());
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // Refreshes the tree list whenever either drawer opens.
        refreshViewList();
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Back closes the end drawer first, then the start drawer, one per press. Only when both are
     * closed does the default back handling run.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
                return true;
            } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_preprotry) {
            showSelectedAttrs();
        } else if (id == R.id.activity_preprotry) {
            showAttrPanel();
        } else if (id == R.id.activity_preview) {
            // Passes the serialized XML text in the "layout" extra to MainActivity, whereas this
            // activity reads that extra as a file path.
            startActivity(new Intent(toolbar.getContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("layout", toXml()));
        } else if (id == R.id.action_add) {
            // The choices are the keys of LayoutParser.components, and the selected key serves as
            // both the component lookup and the base for its unique name.
            final String[] names = LayoutParser.components.keySet().toArray(new String[0]);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("添加组件").setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ComponentNode parentNode = getSelectedNode(UiDesignActivity.this);
                                ViewComponent component = (ViewComponent) LayoutParser.components.get(names[which]);
                                // Writes the unique name into the shared component's defaults
                                // before copyAttributes, so the new node's copy carries a name
                                // such as "Button2" when "Button1" exists.
                                component.defaultAttributes.put("名称", uniqueNameFor(UiDesignActivity.this, names[which]));
                                ComponentNode newNode = component.createNode(UiDesignActivity.this, component.copyAttributes(), true);
                                // A new view nests inside the selected node only when that node is
                                // a container. Otherwise it goes directly onto the canvas.
                                if (parentNode != null && parentNode.component instanceof ColoredViewComponent) {
                                    parentNode.addChild(newNode);
                                    ((ViewGroup) parentNode.view).addView(newNode.view);
                                } else
                                    getCanvas(UiDesignActivity.this).addView(newNode.view);
                                nodes.add(newNode);
                            } catch (Exception e) {
                                // Maps the ScrollView single-child exception from addView to a
                                // dedicated message. Because the exception comes before nodes.add,
                                // the new node is not tracked.
                                Toast message = e.toString().contains("ScrollView can host only one direct child") ? Toast.makeText(UiDesignActivity.this, "滚动容器只能拥有一个子组件", Toast.LENGTH_SHORT) : Toast.makeText(UiDesignActivity.this, e.toString(), Toast.LENGTH_SHORT);
                                message.show();
                            }
                        }
                    }
            );
            builder.show();
        } else if (id == R.id.action_delete) {
            // The delete item becomes visible only after selectView, so a node is expected to be
            // selected here. The selection is cleared before the node leaves nodes and its view is
            // detached from whichever parent holds it.
            ComponentNode selectedNode = findSelectedNode();
            clearSelection();
            nodes.remove(selectedNode);
            ((ViewGroup) selectedNode.view.getParent()).removeView(selectedNode.view);
            refreshViewList();
        } else if (id == R.id.action_save) {
            // Overwrites the source file with the current canvas serialized by toXml.
            LayoutFiles.writeText(layoutFile, toXml());
        }

        return false;
    }

    /**
     * Returning true consumes every touch, so the view's own click handling never fires. ACTION_UP
     * is therefore forwarded to onClick by hand.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP)
            onClick(v);
        return true;
    }

    /**
     * Marks the matching props selected and deselects every other node in the same pass, then
     * moves and resizes the highlight box to the view's canvas-relative bounds. The menu items are
     * shown even when no node matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectView(SelectViewEvent props) {
        for (
                ComponentNode
                next : nodes) {
            if (next.props == props) {
                props.select();
                editOverlay.setVisibility(View.VISIBLE);

                float x = computeAbsoluteX(next.view);
                float y = computeAbsoluteY(next.view);
                selectedView.setX(x);
                selectedView.setY(y);


                leftHandle.setX(x);

                rightHandle.setX(next.view.getWidth() + x);

                topHandle.setY(y);
                bottomHandle.setY(next.view.getHeight() + y);

                positionLabel.setText("左边:\t\t" + (int) x + "\t\t\t\t顶边:\t\t" + (int) y);

                ViewGroup.LayoutParams lp = selectedView.getLayoutParams();
                lp.width =
                        props.getView().getWidth();
                lp.height =
                        props.getView().getHeight();
                selectedView.setLayoutParams(lp);
            } else {
                next.props.deselect();
            }
        }
        toolbar.getMenu().findItem(R.id.action_preprotry).setVisible(true);
        toolbar.getMenu().findItem(R.id.action_delete).setVisible(true);
    }


    public void initViews() {
        // The "layout" extra is read as a file path, so it must be present when the activity
        // starts.
        layoutFile = new File(getIntent().getStringExtra("layout"));
        attrList = findViewById(R.id.attr_edit);
        attrList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty map. showAttrPanel and showSelectedAttrs later supply
        // the maps to edit.
        attrList.setAdapter(new AttrListAdapter(UiDesignActivity.this, new AttributeMap()));
        selectedView = findViewById(R.id.selectedView);

        leftHandle = findViewById(R.id.left);
        rightHandle = findViewById(R.id.right);
        topHandle = findViewById(R.id.top);
        bottomHandle = findViewById(R.id.bottom);

        drawerLayout.addDrawerListener(this);
        // Replaces the navigation listener set in onCreate, so the navigation button opens the
        // start drawer without notifying the tree adapter.
        toolbar.setNavigationOnClickListener(v -> openLeftDrawer(v));
    }
}
