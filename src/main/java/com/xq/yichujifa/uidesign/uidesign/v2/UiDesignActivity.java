/*
 * Visual editor for one layout file. It builds the widget tree from the file named by the "layout"
 * extra into the design area, and lets the user select widgets by touch or from the tree drawer.
 * The selection is edited through an overlay rectangle, the attribute drawer and toolbar buttons.
 * selectedNode is the shared state, and selectNode and clearSelection keep it, the overlay and the
 * buttons consistent. Saving writes the tree back under the "界面" key, preview passes the same JSON
 * to RunActivity, and back asks before leaving.
 */
package com.xq.yichujifa.uidesign.uidesign.v2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.xq.yichujifa.uidesign.R;
import com.xq.yichujifa.uidesign.uidesign.BaseActivity;
import com.xq.yichujifa.uidesign.uidesign.project.inflater.widget.AttrListAdapter;
import com.xq.yichujifa.uidesign.uidesign.project.inflater.widget.ViewListAdapterV3;

import v4.AttributeMap;
import app.drag.DragTouchListener;
import geometry.RectUtil;
import app.ui.animation.ToastUtil;
import util.LayoutFiles;
import util.UnitUtil;
import app.ui.widget.ComponentBase;
import app.ui.widget.ContainerWidget;
import app.ui.widget.PageLayout;
import app.ui.widget.ViewWidget;

import java.io.File;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;

public class UiDesignActivity extends BaseActivity
        implements View.OnTouchListener, DrawerLayout.DrawerListener, TreeViewAdapter.OnTreeNodeListener, PopupMenu.OnMenuItemClickListener {

    private FrameLayout uiLayout;
    public RecyclerView viewList;

    private LayoutTreeBuilder treeBuilder;
    private PageLayout rootNode;
    private DragTouchListener uiHelper;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public RecyclerView attrList;
    /**
     * The selected widget, or null; it is never the root, because selectNode turns a root pick
     * into a cleared selection.
     */
    public ViewWidget<?> selectedNode;
    /**
     * Overlay placed over the selected widget's bounds inside the design area.
     */
    public View selectedView;
    private View editView;
    private PopupMenu moreMenu;

    private void openTreeDrawer(View v) {
        drawerLayout.openDrawer(Gravity.START);
    }

    private void showMoreMenu(View v) {
        // Created on first use, anchored to the more button, and reused afterwards.
        if (moreMenu == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            moreMenu = new PopupMenu(this, findViewById(R.id.item_view_more), Gravity.TOP);
            moreMenu.inflate(R.menu.design_ui_more);
            moreMenu.setOnMenuItemClickListener(this);
        }
        moreMenu.show();
    }

    private JSONObject buildProjectJson() {
        JSONObject json = new JSONObject();
        // The saved and previewed format: a single top-level "界面" entry, which is the key
        // LayoutTreeBuilder.createRoot requires.
        json.put("界面", rootNode.toJson());
        return json;
    }

    private void selectNode(ViewWidget<?> node) {
        if (node == null || node == rootNode) {//null 或者  是root 不允许选中 就清空
            clearSelection();
        } else {
            selectedNode = node;
            selectedView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.VISIBLE);
            findViewById(R.id.item_view_delete).setVisibility(View.VISIBLE);
            findViewById(R.id.item_view_clear).setVisibility(View.VISIBLE);
            // Add-into is offered only for containers and plain add only for leaf widgets.
            // addComponent puts new widgets inside a selected container, and otherwise into the
            // root.
            findViewById(R.id.item_view_add_into).setVisibility(node instanceof ContainerWidget ? View.VISIBLE : View.GONE);
            findViewById(R.id.item_view_add).setVisibility(node instanceof ContainerWidget ? View.GONE : View.VISIBLE);
            // The overlay takes the widget's current pixel size. WRAP_CONTENT is replaced on the
            // next two lines, and the size is 0 if the widget has not been laid out yet.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.width = node.getView().getWidth();
            params.height = node.getView().getHeight();
            System.out.println("selectNode  x=>" + node.getView().getX());
            System.out.println("selectNode  y=>" + node.getView().getY());
            // The position is converted into uiLayout coordinates with RectUtil, not taken from
            // getX/getY, which are relative to the widget's own parent and differ for nested
            // widgets.
            selectedView.setX(RectUtil.getRelativeX(node.getView(), uiLayout));
            System.out.println("rect  x=>" + selectedView.getX());
            selectedView.setY(RectUtil.getRelativeY(node.getView(), uiLayout));
            System.out.println("rect  y=>" + selectedView.getY());
            selectedView.setLayoutParams(params);
        }
    }

    private void bindTouch(ViewWidget node) {
        // Widgets added after loading get the same handler, so touching them selects them through
        // onTouch.
        node.setTouchListener(this::onTouch);
    }

    private void clearSelection() {
        selectedNode = null;
        selectedView.setVisibility(View.GONE);
        editView.setVisibility(View.GONE);
        findViewById(R.id.item_view_delete).setVisibility(View.GONE);
        findViewById(R.id.item_view_clear).setVisibility(View.GONE);
        findViewById(R.id.item_view_add).setVisibility(View.VISIBLE);
        findViewById(R.id.item_view_add_into).setVisibility(View.GONE);
    }

    private void deleteSelected(View v) {
        // Removal goes through the root, and the page is then re-laid out by reapplying its
        // attributes.
        rootNode.removeChild(selectedNode);
        clearSelection();
        rootNode.applyAttributes();
    }

    private void showAttrPanel(View view) {
        AttrListAdapter adapter = (AttrListAdapter) attrList.getAdapter();
        // Attribute edits reach the widget when the drawer closes, where onDrawerClosed reapplies
        // attributes.
        adapter.setAttributes(selectedNode.getAttributes());
        drawerLayout.openDrawer(Gravity.END);
    }

    private ViewWidget<?> findNodeAt(View view) {
        return rootNode.findByView(view);
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.drawablelayout);
        drawerLayout.addDrawerListener(this);
        attrList = findViewById(R.id.attr_edit);
        attrList.setLayoutManager(new LinearLayoutManager(this));
        attrList.setAdapter(new AttrListAdapter(this, new AttributeMap()));

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        editView = findViewById(R.id.item_view_edit);
        selectedView = findViewById(R.id.selectedView);
        uiLayout = findViewById(R.id.UILayout);
        findViewById(R.id.item_view_add).setOnClickListener(this::showAddDialog);
        findViewById(R.id.item_view_add_into).setOnClickListener(this::showAddDialog);
        findViewById(R.id.item_preview).setOnClickListener(this::openPreview);
        findViewById(R.id.item_view_edit).setOnClickListener(v -> showAttrPanel(v));
        findViewById(R.id.item_view_tree).setOnClickListener(v -> openTreeDrawer(v));
        findViewById(R.id.item_view_more).setOnClickListener(v -> showMoreMenu(v));
        findViewById(R.id.item_view_delete).setOnClickListener(v -> deleteSelected(v));
        findViewById(R.id.item_view_clear).setOnClickListener(v -> onClearClick(v));
    }

    private void loadLayout() {
        // Unlike in RunActivity, the extra must be a file path here; onMenuItemClick saves to the
        // same path.
        treeBuilder = new LayoutTreeBuilder(new File(getIntent().getStringExtra("layout")), this);
        try {
            this.rootNode = treeBuilder.createRoot();
            setupViewTree();
        } catch (Exception e) {
            // A layout that cannot be built is shown as an error and the designer closes.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void onClearClick(View v) {
        clearSelection();
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        super.onBackPressed();
    }

    private static void onExitCancelled(DialogInterface dialog, int which) {
    }

    private void selectAddedNode(ComponentBase node) {
        selectNode((ViewWidget) node);
    }

    private void addComponent(final String[] names, DialogInterface dialog, int which) {
        ComponentBase node = LayoutTreeBuilder.createControl(names[which]);
        // With no container selected the widget goes into the root page. A selected leaf widget
        // never receives children.
        if (selectedNode == null || !(selectedNode instanceof ContainerWidget)) {
            rootNode.addChild(this, node);
        } else {
            ((ContainerWidget) selectedNode).addChild(this, node);
            selectedNode.applyAttributes();
        }
        if (node instanceof ViewWidget) {
            bindTouch((ViewWidget) node);
            // Selection waits 500 ms because selectNode reads the new view's width and height,
            // which stay 0 until it has been laid out.
            uiLayout.postDelayed(() -> selectAddedNode(node), 500);
        }
    }

    private void setupViewTree() {
        View rootView = rootNode.initView(this);
        uiLayout.addView(rootView);
        // Attributes are applied only after all child views are attached, so the whole tree is in
        // place first.
        rootNode.attachChildViews(this);
        // Only the root gets the listener here; widgets added later get it through bindTouch.
        rootNode.setTouchListener(this);
        rootNode.applyAttributes();

        viewList = findViewById(R.id.views);
        viewList.setLayoutManager(new LinearLayoutManager(this));
        viewList.setAdapter(new ViewListAdapterV3(this, rootNode));
        ((ViewListAdapterV3) viewList.getAdapter()).setOnTreeNodeListener(this);
    }

    public void showAddDialog(View v) {
        // The page type is absent from this list, so it cannot be added through the dialog.
        final List<String> nameList = LayoutTreeBuilder.listControlNames();
        final String[] names = nameList.toArray(new String[0]);
        new AlertDialog.Builder(this)
                .setTitle("添加组件")
                .setItems(names, (dialog, which) -> addComponent(names, dialog, which))
                .show();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_ui_design;
    }

    /**
     * Moves the selected view in pixels and stores the position in dp as its 左边 and 顶边 attributes,
     * so a later applyAttributes or save keeps it. It needs a current selection.
     */
    public void updatePosition(float x, float y) {
        selectedNode.getView().setX(x);
        selectedNode.getView().setY(y);
        selectedNode.getAttributes()
                .put("左边", UnitUtil.pxToDp(x))
                .put("顶边", UnitUtil.pxToDp(y));
    }

    @Override
    public void setNavigationBarColor(@ColorInt int color) {
        // The window colour calls need API 21, so older devices keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(color);
        }
    }

    @Override
    public void setLightStatusBar(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (light) {
                // Setting this single flag replaces the other system UI flags on the decor view,
                // and 0 clears them all.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    @Override
    public void setStatusBarStyle(@ColorInt int color, boolean lightText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
        setLightStatusBar(lightText);
        setNavigationBarColor(color);
    }

    @Override
    public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
        ViewListAdapterV3.GroupNodeBinder.ViewHolder gholder = (ViewListAdapterV3.GroupNodeBinder.ViewHolder) holder;
        ImageView mIvArrow = gholder.getIconView();
        // The arrow turns by a relative 90 degrees per call, so its direction depends on calls
        // alternating in step with the expand state.
        int degree = isExpand ? -90 : 90;
        mIvArrow.animate().rotationBy(degree).start();
    }

    @Override
    public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
        // Tree entries are either leaf ViewNodeEntry or group ViewGroupEntry objects; both carry
        // the widget in their node field.
        ViewWidget<?> vw = (ViewWidget<?>) (node.getContent() instanceof ViewListAdapterV3.ViewNodeEntry ?
                ((ViewListAdapterV3.ViewNodeEntry) node.getContent()).node :
                ((ViewListAdapterV3.ViewGroupEntry) node.getContent()).node);
        selectNode(vw);
        if (!node.isLeaf()) {
            // The arrow is turned for the opposite of the node's current state, which is the state
            // it is switching to.
            onToggle(!node.isExpand(), holder);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Leaving always asks for confirmation, saved or not; only the positive button exits,
        // through super.onBackPressed.
        new android.app.AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("您还未保存，确定要退出吗？")
                .setPositiveButton("确定", (dialog, which) -> onExitConfirmed(dialog, which))
                .setNegativeButton("取消", (dialog, which) -> onExitCancelled(dialog, which))
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_design);
        setStatusBarStyle(Color.WHITE, true);
        initViews();
        loadLayout();
        uiHelper = new DragTouchListener(this);
    }

    @Override
    public void onDrawerClosed(@NonNull View view) {
        // Closing either drawer reapplies attributes, so attribute edits become visible. The
        // overlay moves to the widget's new position, but its size is not updated here.
        if (selectedNode != null) {
            selectedNode.applyAttributes();
            selectedView.setX(RectUtil.getRelativeX(selectedNode.getView(), uiLayout));
            selectedView.setY(RectUtil.getRelativeY(selectedNode.getView(), uiLayout));
        }
        rootNode.applyAttributes();
    }

    @Override
    public void onDrawerOpened(@NonNull View view) {
        ViewListAdapterV3 adapter = (ViewListAdapterV3) viewList.getAdapter();
        // Refreshed on every open so the tree shows widgets added or deleted since it was last
        // visible.
        adapter.refresh();
    }

    @Override
    public void onDrawerSlide(@NonNull View view, float v) {
    }

    @Override
    public void onDrawerStateChanged(int i) {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {      //监听返回键
        // Back closes an open drawer first, the attribute drawer before the tree drawer. Only when
        // both are closed does the key go on to onBackPressed and its exit prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
                return true;
            } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId()==R.id.action_save) {
            // Overwrites the file the layout was loaded from with the current tree.
            LayoutFiles.writeFile(getIntent().getStringExtra("layout"), buildProjectJson().toJSONString());
            ToastUtil.show("已保存");
        }else if(item.getItemId()==R.id.activity_preprotry) {
            AttrListAdapter adapter = (AttrListAdapter) attrList.getAdapter();
            // This item reuses the attribute drawer for the root page's own attributes.
            adapter.setAttributes(rootNode.getAttributes());
            drawerLayout.openDrawer(Gravity.END);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN selects the touched widget, and touching the root clears the selection.
        // Returning true consumes every event, so widgets do not run their own touch handling
        // while being designed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.selectNode(this.findNodeAt(v));
        }
        if (MotionEvent.ACTION_UP == event.getAction() && v == rootNode.getView()) {
            this.clearSelection();
        }
        return true;
    }

    public void openPreview(View v) {
        Intent intent = new Intent(this, RunActivity.class);
        // The preview gets JSON text rather than a path, so it shows unsaved edits; RunActivity
        // parses any extra that is not a file as JSON.
        intent.putExtra("layout", buildProjectJson().toJSONString());
        startActivity(intent);
    }
}
