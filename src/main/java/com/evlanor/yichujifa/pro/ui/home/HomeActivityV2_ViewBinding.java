/*
 * Binds HomeActivityV2's fab field to the view with id fab and routes its clicks through a
 * debouncing listener to onAddFabClick. unbind reverses both steps and can run only once per
 * binding.
 */
package com.evlanor.yichujifa.pro.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeFloatingActionButton;

public class HomeActivityV2_ViewBinding implements Unbinder {
    private HomeActivityV2 target;

    private View fabView;

    @UiThread
    public HomeActivityV2_ViewBinding(HomeActivityV2 target) {
        // The one-argument form searches the window's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeActivityV2_ViewBinding(final HomeActivityV2 target, View source) {
        this.target = target;

        View view;
        // Throws when the id is missing; the description string names the field and method in that
        // error.
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onAddFabClick'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", ThemeFloatingActionButton.class);
        // Kept so unbind can remove the click listener.
        fabView = view;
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
        HomeActivityV2 target = this.target;
        // A second unbind fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fab = null;

        // Clearing the listener drops the anonymous class's captured reference to the activity.
        fabView.setOnClickListener(null);
        fabView = null;
    }
}
