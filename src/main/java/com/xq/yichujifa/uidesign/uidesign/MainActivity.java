/*
 * Hosts a layout built at runtime. onCreate sets a bare FrameLayout as content, inflates the path
 * from the "layout" intent extra with LayoutParser, adds the root and renders the parser's views,
 * then runs any ActionCallback passed through ConfigIntentBuilder. ComponentNode objects reach the
 * widgets list through EventBus, and the name lookups and bindWidget search that list. currentData
 * holds an AttributeMap that starts from BackgroundComponent defaults.
 */
package com.xq.yichujifa.uidesign.uidesign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;

import callback.ActionCallback;
import intent.ConfigIntentBuilder;

import parser.LayoutParser;

import exception.BuildException;

import app.ui.component.BackgroundComponent;
import app.ui.component.ComponentNodes.ComponentNode;
import app.ui.component.ViewComponent;

import v4.AttributeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    public FrameLayout contentLayout;
    public ViewGroup layoutRoot;
    /**
     * Passed to LayoutParser.parse and appended to by the EventBus handler addView(ComponentNode).
     */
    public ArrayList<ComponentNode> widgets = new ArrayList<>();
    /**
     * Kept so the callback from the last intent stays referenced after the builder is recycled.
     */
    private ActionCallback callback;
    private AttributeMap currentData = BackgroundComponent.createDefaultProps();
    
    /**
     * A node's own props supply "名称" when they have that key; otherwise the component's attributes
     * are used. The first match is returned, or null if none matches.
     */
    private ComponentNode findWidgetByName(String name) {
        for (ComponentNode node : widgets) {
            if (node.props.getAttributes().has("名称")) {
                if (node.props.getAttributes().getString("名称").equals(name))
                    return node;
            } else {
                if (node.component.attributes.getString("名称").equals(name))
                    return node;
            }
        }
        return null;
    }
    
    private ComponentNode findWidgetByView(View view) {
        for (ComponentNode node : widgets) {
            // Compared by identity, so only the exact view instance matches.
            if (node.view == view) return node;
        }
        return null;
    }

    private void handleIntentCallback() {
        System.err.println("performCreate");
        ConfigIntentBuilder builder = ConfigIntentBuilder.fromIntent(getIntent());
        // fromIntent gives null when the intent carries no config. The callback is invoked with
        // null arguments, and the builder is recycled only when a callback was found.
        if (builder != null) {
            ActionCallback actionCallback = (ActionCallback) builder.get("callBack");
            if (actionCallback != null) {
                callback  = actionCallback;
                actionCallback.invoke(null, null);
                builder.recycle();
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    public void addView(View view) {
        contentLayout.addView(view);
    }

    /**
     * EventBus delivers this on the main thread, and only while the activity is registered between
     * onCreate and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addView(ComponentNode node) {
        widgets.add(node);
    }
    
    public void bindWidget(View view, AttributeMap props) {
        ViewComponent component = findWidgetByName(props.getString("名称")).getComponent();
        if (component != null) {
            // The props are stored as the view's tag so findViewRecursive can later match the view
            // by its "名称" value; attributes are applied before binding.
            view.setTag(props);
            component.applyAttributes(view, props, false);
            component.bindView(view, props);
        }
    }
    
    public void deleteView(View view) {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            contentLayout.removeView(view);
            ComponentNode node = findWidgetByView(view);
            widgets.remove(node);
        }
    }
    
    public View findViewRecursive(View parent, String name) {
        // Depth-first search: a view is checked through its AttributeMap tag before its children,
        // which are visited in index order; the first match is returned.
        if (parent.getTag() instanceof AttributeMap) {
            if (((AttributeMap) parent.getTag()).getString("名称").equals(name)) return parent;
        }
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View foundView = findViewRecursive(viewGroup.getChildAt(i), name);
                if (foundView != null) return foundView;
            }
        }
        return null;
    }
    
    public View getViewByName(String name) {
        return findViewRecursive(contentLayout, name);
    }
    
    public AttributeMap getCurrentData() {
        return currentData;
    }
    
    public void setCurrentData(AttributeMap data) {
        currentData = data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is parsed and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        contentLayout = new FrameLayout(this);
        setContentView(contentLayout);
        try {
            LayoutParser parser = LayoutParser.parse(this, widgets);

            String path = getIntent().getStringExtra("layout");
            layoutRoot =  parser.inflate(path, false);

            contentLayout.addView(layoutRoot);
            LayoutParser.renderer.render(this, contentLayout, parser.getViews());
        } catch (BuildException e) {
            // A BuildException leaves the content layout without the inflated root and shows the
            // message in a long toast; the intent callback still runs.
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        handleIntentCallback();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes handleIntentCallback read the new intent instead of the one that first
        // started the activity.
        setIntent(intent);
        handleIntentCallback();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
}
