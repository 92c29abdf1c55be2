/*
 * Binds the activity's image, outline and list views by ID into its public fields, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view. A missing or
 * mistyped view fails inside the required-view lookups.
 */
package com.evlanor.yichujifa.pro.plugin.monitor.captures.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;

public class CaptrueActivity_ViewBinding implements Unbinder {
    private CaptrueActivity target;

    @UiThread
    public CaptrueActivity_ViewBinding(CaptrueActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CaptrueActivity_ViewBinding(CaptrueActivity target, View source) {
        this.target = target;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.rect = Utils.findRequiredView(source, R.id.rect, "field 'rect'");
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'",
                RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CaptrueActivity target = this.target;
        // The target is cleared before the fields, so a second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.imageView = null;
        target.rect = null;
        target.recyclerView = null;
    }
}
