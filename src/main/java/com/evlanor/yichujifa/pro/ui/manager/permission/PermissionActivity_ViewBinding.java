/*
 * ButterKnife binder for PermissionActivity. It fills the activity's recyclerView and
 * swipeRefreshLayout fields from the layout and nulls them again on unbind. Nothing else is bound,
 * so there are no listeners to detach. Construction must come before unbind, and unbind may be
 * called only once.
 */
package com.evlanor.yichujifa.pro.ui.manager.permission;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.Utils;

public class PermissionActivity_ViewBinding implements Unbinder {
    private PermissionActivity target;

    @UiThread
    public PermissionActivity_ViewBinding(PermissionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or is not of the requested class.
        // The layout id is spelled recylerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recylerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionActivity target = this.target;
        // This guard makes repeated unbind calls fail loudly.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.swipeRefreshLayout = null;
    }
}
