/*
 * Binds InputBroadActivity's buttons: it stores the activate button in btnView and routes clicks
 * on both buttons to active and choose. unbind is allowed once, and it clears the field and both
 * listeners.
 */
package com.evlanor.yichujifa.pro.plugin.input;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InputBroadActivity_ViewBinding implements Unbinder {

    private InputBroadActivity target;

    private View btnActiveView;
    private View btnChooseView;

    @UiThread
    public InputBroadActivity_ViewBinding(InputBroadActivity target) {
        // Uses the window's decor view as the root, so both IDs are looked up in the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InputBroadActivity_ViewBinding(final InputBroadActivity target, View source) {
        this.target = target;

        // Butterknife throws if the view is absent; the description string names the field and
        // method in that error.
        View view = Utils.findRequiredView(source, R.id.btn_active, "field 'btnView' and method 'active'");
        target.btnView = Utils.castView(view, R.id.btn_active, "field 'btnView'", Button.class);
        btnActiveView = view;
        // The debouncing listener ignores clicks that follow too closely after a previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.active();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_choose, "method 'choose'");
        btnChooseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.choose();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InputBroadActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of touching
        // cleared views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.btnView = null;

        // Removing the listeners stops the button views from holding onto the activity through the
        // anonymous click handlers.
        btnActiveView.setOnClickListener(null);
        btnActiveView = null;
        btnChooseView.setOnClickListener(null);
        btnChooseView = null;
    }
}
