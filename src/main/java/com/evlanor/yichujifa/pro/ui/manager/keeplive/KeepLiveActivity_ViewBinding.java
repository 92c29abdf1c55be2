/*
 * ButterKnife binder for KeepLiveActivity. The constructor looks up views under a root view,
 * stores them into the activity's fields and attaches debounced click listeners that call
 * helpHowToRoot and joinBattery. unbind reverses all of this. It may run only once per instance.
 */
package com.evlanor.yichujifa.pro.ui.manager.keeplive;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class KeepLiveActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null value marks the bindings as already cleared.
     */
    private KeepLiveActivity target;

    /**
     * The clicked views are kept so that unbind can detach their listeners.
     */
    private View itemRootHelpView;
    private View joinBatteryView;

    @UiThread
    public KeepLiveActivity_ViewBinding(KeepLiveActivity target) {
        // The window's decor view is the search root, so the activity's content view must already
        // be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public KeepLiveActivity_ViewBinding(final KeepLiveActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, with the given description, if the id is
        // absent from the layout.
        target.item_root = Utils.findRequiredView(source, R.id.item_root, "field 'item_root'");
        target.item_battery = Utils.findRequiredView(source, R.id.item_battery, "field 'item_battery'");
        view = Utils.findRequiredView(source, R.id.item_root_help, "method 'helpHowToRoot'");
        itemRootHelpView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a double tap calls the target method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.helpHowToRoot();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_join_battery, "method 'joinBattery'");
        joinBatteryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.joinBattery();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        KeepLiveActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.item_root = null;
        target.item_battery = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer keep it reachable.
        itemRootHelpView.setOnClickListener(null);
        itemRootHelpView = null;
        joinBatteryView.setOnClickListener(null);
        joinBatteryView = null;
    }
}
