/*
 * Runs a designed layout outside the editor. onCreate sets a bare FrameLayout as content,
 * loadLayout builds the widget tree from the "layout" extra and attaches its views, then
 * runCallBack invokes an optional action carried in the intent configuration. A build failure is
 * shown as a toast and leaves the frame empty. findNode and getRootNode expose the built tree to
 * other code.
 */
package com.xq.yichujifa.uidesign.uidesign.v2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.File;

import com.xq.yichujifa.uidesign.uidesign.BaseActivity;

import app.ui.widget.ComponentBase;
import app.ui.widget.PageLayout;

import callback.ActionCallback;
import intent.ConfigIntentBuilder;

public class RunActivity extends BaseActivity {

    private FrameLayout layout;
    private LayoutTreeBuilder treeBuilder;
    private PageLayout rootNode;

    private void loadLayout() {
        // The "layout" extra holds the JSON text itself (UiDesignActivity.openPreview, scripts)
        // or the path of a layout file (the script list).
        String layoutExtra = getIntent().getStringExtra("layout");
        // isFile() is false for JSON text, so any extra that is not an existing file path is
        // parsed as JSON directly.
        treeBuilder = new File(layoutExtra).isFile() ? new LayoutTreeBuilder(new File(layoutExtra), this)
                : new LayoutTreeBuilder(layoutExtra, this);
        try {
            this.rootNode = treeBuilder.createRoot();
            // The root view is created and added to the frame, then children are attached, and
            // attributes are applied last. UiDesignActivity.setupViewTree uses the same order.
            View rootView = rootNode.initView(this);
            layout.addView(rootView);
            rootNode.attachChildViews(this);
            rootNode.applyAttributes();
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    private void runCallBack() {
        Intent intent = getIntent();
        final ConfigIntentBuilder configIntentBuilder = ConfigIntentBuilder.fromIntent(intent);
        if(configIntentBuilder == null) return;
        final ActionCallback callBack = (ActionCallback) configIntentBuilder.get("callBack");
        // The callback runs after loadLayout, so it can reach the built tree through findNode. It
        // receives this activity and a null argument.
        if(callBack != null){
            callBack.call(this, null);
        }
    }

    @Override
    public int getLayoutResId() {
        // No resource layout is used; onCreate builds the content view itself.
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(Color.WHITE, true);
        layout = new FrameLayout(this);
        setContentView(layout);
        loadLayout();
        runCallBack();
    }

    public ComponentBase findNode(String name) {
        return rootNode.findByName(name);
    }

    public PageLayout getRootNode() {
        return rootNode;
    }
}
