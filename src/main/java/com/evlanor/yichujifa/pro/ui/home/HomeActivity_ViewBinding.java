/*
 * Binds HomeActivity's bottom navigation view and fab by id, checking each view's type, and wires
 * fab clicks through a debouncing listener to onAddFabClick. unbind nulls both fields and removes
 * the listener, and can run only once per binding.
 */
package com.evlanor.yichujifa.pro.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeBottomNavigationView;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeFloatingActionButton;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    private View fabView;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target) {
        // The one-argument form searches the window's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType both locates and type-checks the view, throwing if either step
        // fails.
        target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bnve, "field 'bottomNavigationView'", ThemeBottomNavigationView.class);
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onAddFabClick'");
        // The fab is first found untyped so the same view can be cast for the field and kept in
        // fabView for unbind.
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", ThemeFloatingActionButton.class);
        fabView = view;
        // The debouncing listener ignores rapid repeated clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddFabClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeActivity target = this.target;
        // Throws if unbind already ran, since target is nulled just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomNavigationView = null;
        target.fab = null;

        // Removing the listener releases the anonymous class's captured reference to the activity.
        fabView.setOnClickListener(null);
        fabView = null;
    }
}
